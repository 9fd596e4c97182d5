package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Class TriggerSetSqlServer.
 */

public abstract class TriggerSetSqlServer extends StorageObjectSet {

	/**
	 * The Object array prototype array
	 */
	private static final Object[] PROTO_ARRAY = new TriggerSqlServer[] {};

	/**
	 * Get the prototype array
	 * @return Object[]
	 */
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/**
	 * Create trigger in the set
	 * @return TriggerSqlServer
	 */
	public TriggerSqlServer createTrigger(){
		return createTrigger(null);
	}
	
	/**
	 * Create trigger in the set
	 * @param name
	 * @return TriggerSqlServer
	 */
	public TriggerSqlServer createTrigger(String name){
		return (TriggerSqlServer)createElement(name);
	}
	
	/**
	 * @see StorageObjectSet#getDefaultNamePrefix()
	 * @return String
	 */
	public String getDefaultNamePrefix() {
		// This is the prefix the set uses for default names of new triggers.
		return "Trg";
	}

}
