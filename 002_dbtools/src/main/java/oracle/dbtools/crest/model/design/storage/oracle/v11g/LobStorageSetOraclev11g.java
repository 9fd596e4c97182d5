/*
 * Creates v11g LOB storage elements for this set. Each one is given the set's storage design, the
 * supplied ID, a generated name and the design, then added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageSetOraclev10g;

public class LobStorageSetOraclev11g extends LobStorageSetOraclev10g
{
	public LobStorageSetOraclev11g()
	{
		super();
	}
	
    @Override
    public ModelIDObject createElement(String newID)
    {
        LobStorageOraclev11g lobStorage = new LobStorageOraclev11g();
        lobStorage.setStorageDesign(getStorageDesign());
        lobStorage.setObjectID(newID);
        lobStorage.setName(createName());
        lobStorage.setDesign(getDesign());

        add(lobStorage);
        return lobStorage;
    }
	
}
