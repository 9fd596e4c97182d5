/*
 * Creates v11g partition lists for this set. Each new element gets the set's storage design, the
 * supplied ID, a name from createName and the design, and is added before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListSetOracle;

public class PartitionListSetOraclev11g extends PartitionListSetOracle
{
	
	public PartitionListSetOraclev11g()
	{
		super();
	}
	

    @Override
    public ModelIDObject createElement(String newID)
    {
        PartitionListOraclev11g partition = new PartitionListOraclev11g(getStorageDesign());
        partition.setObjectID(newID);
        partition.setName(createName());
        partition.setDesign(getDesign());

        add(partition);
        return partition;
    }

	
}
