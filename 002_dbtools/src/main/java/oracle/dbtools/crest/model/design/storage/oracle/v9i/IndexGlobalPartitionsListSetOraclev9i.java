/*
 * Factory set for v9i global index partition lists: createElement makes a list with the given
 * object ID and a generated name, ties it to this set's storage design and design, adds it and
 * returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListSetOracle;

public class IndexGlobalPartitionsListSetOraclev9i extends IndexGlobalPartitionsListSetOracle {

    public IndexGlobalPartitionsListSetOraclev9i() {
    }

	public ModelIDObject createElement(String objectID) {
		IndexGlobalPartitionsListOraclev9i elem = new IndexGlobalPartitionsListOraclev9i();
		elem.setStorageDesign(getStorageDesign());
		elem.setObjectID(objectID);
		elem.setName(createName());
		elem.setDesign(getDesign());
		add(elem);
		return elem;
	}

}
