package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class ListStorageTemplatePartitionSetOracle extends StorageObjectSet{

	/**
	 * Empty typed array used as the element type prototype for the set.
	 */
	private static final Object[] PROTO_ARRAY = new ListStorageTemplatePartitionOracle[0];
	
	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public ListStorageTemplatePartitionOracle createListStorageTemplatePartition() {
		return createListStorageTemplatePartition(null);
	}
	
	/**
	 * Create a list template partition and add it to the set
	 * @param name
	 * @return the new partition
	 */
	public ListStorageTemplatePartitionOracle createListStorageTemplatePartition(String name){
		// A null name is passed through for the set to choose a default name, prefixed as below.
		return (ListStorageTemplatePartitionOracle)createElement(name);
	}
	
	/**
	 * get the default name prefix.
	 */
	@Override
	public String getDefaultNamePrefix(){
		return "ListSubpart"; //$NON-NLS-1$
	}
	
}
