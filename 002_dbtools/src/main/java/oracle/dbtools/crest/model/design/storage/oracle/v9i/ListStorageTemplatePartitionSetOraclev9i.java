/*
 * A factory set that builds each new list-partition template as the v9i class, so the templates it
 * creates open the v9i property dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionSetOracle;

public class ListStorageTemplatePartitionSetOraclev9i
  extends ListStorageTemplatePartitionSetOracle {

    public ListStorageTemplatePartitionSetOraclev9i() {
	super();
    }

    public ModelIDObject createElement(String objectID) {
	ListStorageTemplatePartitionOraclev9i lstp = new ListStorageTemplatePartitionOraclev9i(getStorageDesign());
	lstp.setObjectID(objectID);
	// The name comes from createName, and add registers the element in this set before it is
	// returned.
	lstp.setName(createName());	
	lstp.setDesign(getDesign());
	add(lstp);
	return lstp;
    }

}
