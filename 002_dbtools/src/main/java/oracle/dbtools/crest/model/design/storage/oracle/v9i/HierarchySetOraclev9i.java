/*
 * Creates Oracle 9i hierarchies: each one gets the storage design, the given object ID, a
 * generated name and the design, and is added to this set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchySetOracle;

public class HierarchySetOraclev9i extends HierarchySetOracle {

	@Override
	public ModelIDObject createElement(String obj) {
		HierarchyOraclev9i hierarchy = new HierarchyOraclev9i();

		hierarchy.setStorageDesign(this.getStorageDesign());
		hierarchy.setObjectID(obj);
		hierarchy.setName(this.createName());
		hierarchy.setDesign(this.getDesign());

		this.add(hierarchy);

		return hierarchy;
	}
}
