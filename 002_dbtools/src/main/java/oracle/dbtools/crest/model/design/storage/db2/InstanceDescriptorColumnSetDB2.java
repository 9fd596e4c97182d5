/*
 * Holds the DB2 instance descriptor columns. createElement builds a new column, and
 * addInstanceDescriptorColumn takes in an existing one. Both wire in this set's storage design and
 * design, give the column a generated name and then add it.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class InstanceDescriptorColumnSetDB2 extends StorageObjectSet {
	private static final Object[] PROTO_ARRAY = new InstanceDescriptorColumnDB2[0];

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public InstanceDescriptorColumnDB2 createDescCol() {
		return createDescCol(null);
	}

	public InstanceDescriptorColumnDB2 createDescCol(String id) {
		return (InstanceDescriptorColumnDB2) createElement(id);
	}

	@Override
	public String getDefaultNamePrefix() {
		return "DescrCol";
	}

    @Override
    public ModelIDObject createElement(String objectId) {
        // Overrides the inherited creation, so each new element is an InstanceDescriptorColumnDB2
        // with its name taken from createName.
        InstanceDescriptorColumnDB2 instanceDescriptorColumn = new InstanceDescriptorColumnDB2();

        instanceDescriptorColumn.setStorageDesign(getStorageDesign());
        instanceDescriptorColumn.setObjectID(objectId);
        instanceDescriptorColumn.setName(createName());
        instanceDescriptorColumn.setDesign(getDesign());
        // The column is added only after all its fields are set, so the set never holds a
        // half-built element.
        add(instanceDescriptorColumn);

        return instanceDescriptorColumn;
    }
    
    
    public void addInstanceDescriptorColumn(InstanceDescriptorColumnDB2 instanceDescriptorColumn) {
        // The column's earlier id and name are replaced, so an adopted column never keeps either
        // one.
        instanceDescriptorColumn.setObjectID(null);

        instanceDescriptorColumn.setName(createName());

        instanceDescriptorColumn.setStorageDesign(getStorageDesign());
        instanceDescriptorColumn.setDesign(getDesign());
        add(instanceDescriptorColumn);

    }
}
