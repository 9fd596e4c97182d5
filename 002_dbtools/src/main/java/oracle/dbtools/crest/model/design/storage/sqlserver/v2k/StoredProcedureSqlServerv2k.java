/*
 * Copies a stored procedure into a target storage design, which must be a
 * StorageDesignSqlServerv2k or the casts throw ClassCastException. The target procedure is looked
 * up by name. A missing one is created, an existing one is reused only when this procedure is not
 * raw, and otherwise nothing is copied. The database and owner are then resolved by name in the
 * target, with raw placeholders created for names not yet there. Body and comment are copied last,
 * and the target is marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;

public class StoredProcedureSqlServerv2k extends StoredProcedureSqlServer {

	public StoredProcedureSqlServerv2k(StorageDesign paramStorageDesign) {
		super(paramStorageDesign);
	}

	@Override
	public void copy(StorageDesign paramStorageDesign) {
		StoredProcedureSqlServerv2k storedProcedureSqlServerv2k=null;
		
		StorageObject localStoredProcedureSqlServerv2k=(StorageObject)( (StorageDesignSqlServerv2k)paramStorageDesign).getStoredProcedureSet().getByName(getName());
		if(localStoredProcedureSqlServerv2k!=null)
			
		{
			// When a procedure of this name already exists and this one is raw, the target stays
			// null and the existing procedure is left untouched.
			if(!isRawObject())
			{	
				//exists, not raw object
				storedProcedureSqlServerv2k=(StoredProcedureSqlServerv2k)localStoredProcedureSqlServerv2k;
			}
		} else{
			// A missing procedure is created even when this one is raw, and it is still marked not
			// raw at the end.
			storedProcedureSqlServerv2k =(StoredProcedureSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getStoredProcedureSet().createStoredProcedure();
		}	
		//proceed
		if(storedProcedureSqlServerv2k!=null) {
			storedProcedureSqlServerv2k.setName(getName());
			
			if(getDatabase() !=null) {
				DataBaseSqlServerv2k localDataBaseSqlServerv2k=null;
				localDataBaseSqlServerv2k=(DataBaseSqlServerv2k)( (StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().getByName(getDatabase().getName());
				if(localDataBaseSqlServerv2k ==null) {
					localDataBaseSqlServerv2k=(DataBaseSqlServerv2k)( (StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().createDataBase();
					
                    localDataBaseSqlServerv2k.setName(getDatabase().getName());
                    // The placeholder database carries only the name and is flagged raw.
                    localDataBaseSqlServerv2k.setRawObject(true);
                    
                    storedProcedureSqlServerv2k.setDatabase(localDataBaseSqlServerv2k);
					
				} else {
					//exists, we are referencing it
					storedProcedureSqlServerv2k.setDatabase(localDataBaseSqlServerv2k);
				}	
			}
			if(getOwner()!= null) {
				UserSqlServerv2k localUserSqlServer=null;
				localUserSqlServer=(UserSqlServerv2k)( (StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().getByName(getOwner().getName());
				if(localUserSqlServer ==null) {
					localUserSqlServer=(UserSqlServerv2k)( (StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().createUser();
                    localUserSqlServer.setName(getOwner().getName());
                    localUserSqlServer.setRawObject(true);
                    storedProcedureSqlServerv2k.setOwner(localUserSqlServer);
				} else {
					//exists, we are referencing it
					storedProcedureSqlServerv2k.setOwner(localUserSqlServer);
				}	
			}
				
			//set properties
			storedProcedureSqlServerv2k.setBody(getBody());
			storedProcedureSqlServerv2k.setComment(getComment());
			
			//rawobject set to false
			storedProcedureSqlServerv2k.setRawObject(false);
		}
	}
}
