/*
 * Typed factory for hierarchies: createHierarchy delegates to the inherited createElement with the
 * given name, or with null from the no-argument form, and casts the result; new names default to
 * the "Hierarchy" prefix.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class HierarchySetOracle extends StorageObjectSet {
	
	private static final Object[] PROTO_ARRAY = new HierarchyOracle[]{};
	
	public HierarchyOracle createHierarchy() {
		return createHierarchy(null);
	}
	
	public HierarchyOracle createHierarchy(String name) {
		return (HierarchyOracle)createElement(name);
	}
	
	public String getDefaultNamePrefix() {
		return "Hierarchy"; //$NON-NLS-1$
	}
		
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}
	
}
