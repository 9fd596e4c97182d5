/*
 * Copies a table proxy's storage settings onto the matching proxy in a target
 * StorageDesignSqlServerv2k. The target proxy is found through the target's physical table with
 * the same name, and it is used only when this proxy is not raw. Triggers, database, user,
 * filegroup and text-image filegroup are each resolved by name in the target, and raw placeholders
 * are created for missing names. Check constraints, extended properties and comments are then
 * copied, and the target is marked not raw. A static helper tells whether a table already has a
 * check constraint of a given name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;

public class TableProxySqlServerv2k extends TableProxySqlServer {
	

	public TableProxySqlServerv2k(Table paramTable, StorageDesign paramStorageDesign) {
		super(paramTable, paramStorageDesign);
	}
	
	public TableProxySqlServerv2k(Design paramDesign, String paramString1, String paramString2, StorageDesign paramStorageDesign)
    {
       super(paramDesign, paramString1, paramString2, paramStorageDesign);
    }
	
	@Override
	public void copy(StorageDesign paramStorageDesign)
	{
		// The target table is found by this table's name, and its object ID then selects the
		// proxy. Nothing is copied when the target holds no table with that name.
		Table p_table=(Table)paramStorageDesign.getPhysicalDesign().getTableSet().getByName(getObject().getName());
		TableProxySqlServerv2k tableProxySqlServerv2k=null;
		
		// The physical-design lookup needs no cast, but the proxy-set lookup casts to
		// StorageDesignSqlServerv2k and throws ClassCastException for any other design.
		RelationalObjectProxy proxy=p_table == null ? null : ((StorageDesignSqlServerv2k)paramStorageDesign).getTableProxySet().getProxy(p_table.getObjectID());
		if(proxy!=null) {
			// proxy found, exists
            if(!isRawObject())
            {
               // not a raw object
            	tableProxySqlServerv2k =(TableProxySqlServerv2k)proxy;
            }
		}
		
		if(tableProxySqlServerv2k != null) {
			//proceed with copy of settings..
			
			tableProxySqlServerv2k.setName(getName());
			
			//do copy here
			TriggerSqlServerv2k triggerSqlServer=null;
			TriggerSqlServerv2k localTriggerSqlServer=null;
			
			// Each source trigger must be a TriggerSqlServerv2k. The matching target trigger,
			// found or created by name, is pointed at the target proxy and added to its trigger
			// list on every copy.
			for (Iterator localIterator2 = getTriggers().iterator(); localIterator2.hasNext();){
				triggerSqlServer=(TriggerSqlServerv2k)localIterator2.next();
				
 				localTriggerSqlServer=(TriggerSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getTriggerSet().getByName(triggerSqlServer.getName());
				if(localTriggerSqlServer == null)
				{	
					localTriggerSqlServer=(TriggerSqlServerv2k) ((StorageDesignSqlServerv2k)paramStorageDesign).getTriggerSet().createTrigger();
					
					localTriggerSqlServer.setName(triggerSqlServer.getName());
					localTriggerSqlServer.setRawObject(true);
                	
					// A new trigger carries only its name, the raw flag and this table link.
					localTriggerSqlServer.setTable(tableProxySqlServerv2k);
					
					tableProxySqlServerv2k.getTriggers().add(localTriggerSqlServer);
					
				} else {
					localTriggerSqlServer.setTable(tableProxySqlServerv2k);
					
                	//exists
                	tableProxySqlServerv2k.getTriggers().add(localTriggerSqlServer);
				}	
			}	
			
			//handle raw objects:
			if(getDatabase()!=null) {
				DataBaseSqlServerv2k localDatabaseSQLServer=(DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().getByName(getDatabase().getName());
				if(localDatabaseSQLServer == null)
				{
					localDatabaseSQLServer=(DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().createDataBase();
                    localDatabaseSQLServer.setName(getDatabase().getName());
                    localDatabaseSQLServer.setRawObject(true);
					
                    // As with the triggers, a missing database becomes a name-only placeholder
                    // flagged raw, and an existing one is shared by reference.
                    tableProxySqlServerv2k.setDatabase(localDatabaseSQLServer);
				} else {
					//exists
					tableProxySqlServerv2k.setDatabase(localDatabaseSQLServer);
				}	
			}
			
			if(getUser()!= null) {
				UserSqlServerv2k localUserSQLObject=(UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().getByName(getUser().getName());
				if(localUserSQLObject == null)
				{	
					localUserSQLObject=(UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().createUser();
					localUserSQLObject.setName(getUser().getName());
                    localUserSQLObject.setRawObject(true);
					
                    tableProxySqlServerv2k.setUser(localUserSQLObject);

				} else {
					//exists
					tableProxySqlServerv2k.setUser(localUserSQLObject);
				}
			}
			
			if(getFilegroup()!= null) {
				FileGroupSqlServerv2k localFileGroupSQLObject=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().getByName(getFilegroup().getName());
				if(localFileGroupSQLObject == null)
				{	
					localFileGroupSQLObject=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().createFileGroup();
					localFileGroupSQLObject.setName(getFilegroup().getName());
                    localFileGroupSQLObject.setRawObject(true);
					
                    tableProxySqlServerv2k.setFilegroup(localFileGroupSQLObject);
					
				} else {
					//exists
					tableProxySqlServerv2k.setFilegroup(localFileGroupSQLObject);
				}	
					
			
			}
			
			if(getTextImageFG()!= null) {
				FileGroupSqlServerv2k localFileGroupSQLObject=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().getByName(getTextImageFG().getName());
				if(localFileGroupSQLObject == null)
				{
					localFileGroupSQLObject=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().createFileGroup();
					localFileGroupSQLObject.setName(getTextImageFG().getName());
                    localFileGroupSQLObject.setRawObject(true);
					
                    tableProxySqlServerv2k.setTextImageFG(localFileGroupSQLObject);
					
				} else {
					//exists
					tableProxySqlServerv2k.setTextImageFG(localFileGroupSQLObject);
				}	
						
			}
			
			
			
			
			// Check constraints are rebuilt on the target proxy's table from name and rule only.
			// One already there with that name is kept and not appended again.
			for (Iterator localIterator3 = new ArrayList(((Table)getObject()).getCheckConstraints()).iterator(); localIterator3.hasNext();)
	            {
		               // The source list was copied into an ArrayList above. Adding to a
		               // check-constraint list during the loop therefore does not disturb this
		               // iteration, even when the source and target tables are the same object.
		               TableLevelConstraint localTableLevelConstraint1 = (TableLevelConstraint)localIterator3.next();
                	  // The constraints go onto the table held by the target proxy.
                	  Table localTable1 = (Table)tableProxySqlServerv2k.getObject();
		               if (hasCheckConstraint(localTable1, localTableLevelConstraint1.getName())) {
		            	   continue;
		               }
		               // For example, a source constraint "CK_QTY" with rule "qty > 0" becomes a
		               // new constraint with those two values only, and the reassigned variable
		               // then holds the new one.
		               localTableLevelConstraint1 = localTable1.createCheckConstraint(localTableLevelConstraint1.getName(), localTableLevelConstraint1.getRule());
		               localTable1.getCheckConstraints().add(localTableLevelConstraint1);
	            }
			
			// Extended properties are rebuilt from the source set's string form.
			tableProxySqlServerv2k.recreateExtPropertiesSet(getExtPropsSet().toString());
			tableProxySqlServerv2k.setComment(getComment());
			tableProxySqlServerv2k.setCommentInRDBMS(getCommentInRDBMS());
			
			// Cleared last, after every setting is in place.
			tableProxySqlServerv2k.setRawObject(false);
		}
	}

	/**
	 * Scans the table's check constraints in order and returns true at the first name equal to
	 * paramName. A null paramName always gives false, so an unnamed source constraint is always
	 * appended. For example, with "CK_A" and "CK_B" present, "CK_B" gives true and "CK_C" gives
	 * false.
	 */
	private static boolean hasCheckConstraint(Table paramTable, String paramName) {
		for (Iterator localIterator = paramTable.getCheckConstraints().iterator(); localIterator.hasNext();) {
			TableLevelConstraint localConstraint = (TableLevelConstraint)localIterator.next();
			if (paramName != null && paramName.equals(localConstraint.getName())) {
				return true;
			}
		}
		return false;
	}
	
}
