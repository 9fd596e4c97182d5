/*
 * Copies a view proxy's settings onto the matching proxy in a target StorageDesignSqlServerv2k,
 * and builds the view's qualified long name. The copy finds the target proxy through the target's
 * physical view of the same name and uses it only when this proxy is not raw. It then resolves
 * indexes on the view, triggers, database and user by name, creating raw placeholders for missing
 * ones. View options, definition, extended properties and comments follow, and the target is
 * marked not raw last. getLongName prefixes the name with an owner taken from the user, from a
 * user matched to the schema, or from the schema itself.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;

public class TableViewProxySqlServerv2k extends TableViewProxySqlServer {
	
	public TableViewProxySqlServerv2k(TableView paramTableView, StorageDesign paramStorageDesign) {
		super(paramTableView, paramStorageDesign);
	}
	
	public TableViewProxySqlServerv2k(Design paramDesign, String paramString1, String paramString2, StorageDesign paramStorageDesign)
    {
       super(paramDesign, paramString1, paramString2, paramStorageDesign);
    }
	
	@Override
	public void copy(StorageDesign paramStorageDesign)
	{
		// The target view is found by name, and its object ID then selects the proxy. If the target
		// has no view with this name, nothing is copied.
		TableView p_tableview=(TableView)((StorageDesignSqlServerv2k)paramStorageDesign).getPhysicalDesign().getTableViewSet().getByName(getObject().getName());
		TableViewProxySqlServerv2k tableViewProxySqlServerv2k=null;
		
		RelationalObjectProxy proxy=p_tableview==null ? null : ((StorageDesignSqlServerv2k)paramStorageDesign).getTableViewProxySet().getProxy(p_tableview.getObjectID());
		if(proxy!=null) {
			// proxy found, exists
            if(!isRawObject())
            {
               // not a raw object
            	tableViewProxySqlServerv2k =(TableViewProxySqlServerv2k)proxy;
            }
		}
		
		//proceed
		
		if(tableViewProxySqlServerv2k !=null) {
			tableViewProxySqlServerv2k.setName(getName());
			
			
			// set indexes
			IndexOnViewSqlServerv2k  indexOnViewSqlServerv2k;
			IndexOnViewSqlServerv2k localIndexOnViewSqlServerv2k;
			
			// Each source index must be an IndexOnViewSqlServerv2k. Its target counterpart is
			// found or created by name and then pointed at the target proxy.
			for(Iterator localIterator1=getIndexesOnView().iterator(); localIterator1.hasNext();){
				indexOnViewSqlServerv2k = (IndexOnViewSqlServerv2k)localIterator1.next();
				
				localIndexOnViewSqlServerv2k= (IndexOnViewSqlServerv2k)((StorageDesignSqlServerv2k) paramStorageDesign).getIndexOnViewSet().getByName(indexOnViewSqlServerv2k.getName());
				if(localIndexOnViewSqlServerv2k ==null) {
					// not found create, add as raw object
					
					localIndexOnViewSqlServerv2k= (IndexOnViewSqlServerv2k)((StorageDesignSqlServerv2k) paramStorageDesign).getIndexOnViewSet().createIndexOnView();
					localIndexOnViewSqlServerv2k.setName(indexOnViewSqlServerv2k.getName());
					
					localIndexOnViewSqlServerv2k.setRawObject(true);

					localIndexOnViewSqlServerv2k.setView(tableViewProxySqlServerv2k);
					// addIndexesFromDesign receives the whole index-on-view set, not just this
					// index, and is called after setView on each pass.
					tableViewProxySqlServerv2k.addIndexesFromDesign(((StorageDesignSqlServerv2k) paramStorageDesign).getIndexOnViewSet());
									
				} else {
					// exists already..
					localIndexOnViewSqlServerv2k.setView(tableViewProxySqlServerv2k);
					tableViewProxySqlServerv2k.addIndexesFromDesign(((StorageDesignSqlServerv2k) paramStorageDesign).getIndexOnViewSet());
					                							
				}	
			}
			
			// set triggers
			TriggerSqlServerv2k trigger;
			TriggerSqlServerv2k localTriggerSqlServerv2k;
			
			// Triggers follow the same pattern as the indexes: each is found or created by name
			// and linked with setView, then the whole trigger set is handed to
			// addTriggersFromDesign on each pass.
			for(Iterator localIterator1=getTriggers().iterator(); localIterator1.hasNext();){
				trigger = (TriggerSqlServerv2k)localIterator1.next();
				
				localTriggerSqlServerv2k= (TriggerSqlServerv2k)((StorageDesignSqlServerv2k) paramStorageDesign).getTriggerSet().getByName(trigger.getName());
				if(localTriggerSqlServerv2k ==null) {
					// not found create, add as raw object
					
					localTriggerSqlServerv2k= (TriggerSqlServerv2k)((StorageDesignSqlServerv2k) paramStorageDesign).getTriggerSet().createTrigger();
					localTriggerSqlServerv2k.setName(trigger.getName());
					
					localTriggerSqlServerv2k.setRawObject(true);

					// A new trigger is tied to the view with setView, whereas table triggers use
					// setTable.
					localTriggerSqlServerv2k.setView(tableViewProxySqlServerv2k);
					tableViewProxySqlServerv2k.addTriggersFromDesign(((StorageDesignSqlServerv2k) paramStorageDesign).getTriggerSet());
									
				} else {
					// exists already..
					localTriggerSqlServerv2k.setView(tableViewProxySqlServerv2k);
					tableViewProxySqlServerv2k.addTriggersFromDesign(((StorageDesignSqlServerv2k) paramStorageDesign).getTriggerSet());
					                							
				}	
			}
				
			DataBaseSqlServerv2k localDataBaseSqlServer;
			
			// The getter here is getDataBase, not getDatabase. A missing database becomes a
			// name-only raw placeholder, and an existing one is shared.
			if(getDataBase()!=null) {
				localDataBaseSqlServer = (DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().getByName(getDataBase().getName());
				if(localDataBaseSqlServer == null) {
					//not found create
					localDataBaseSqlServer =(DataBaseSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getDataBaseSet().createDataBase();
					localDataBaseSqlServer.setName(getDataBase().getName());
					
					
					localDataBaseSqlServer.setRawObject(true);
					
					tableViewProxySqlServerv2k.setDataBase(localDataBaseSqlServer);
					
				} else {
					// exists
					tableViewProxySqlServerv2k.setDataBase(localDataBaseSqlServer);
				}
			}
			
			// User owner
			UserSqlServerv2k localUserSqlServer;
			
			// The owning user is resolved the same way, and its long name then leads the view's
			// name in getLongName.
			if(getUser()!=null) {
				localUserSqlServer = (UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().getByName(getUser().getName());
				if(localUserSqlServer == null) {
					//not found create
					localUserSqlServer =(UserSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getUserSet().createUser();
					localUserSqlServer.setName(getUser().getName());
					
					
					localUserSqlServer.setRawObject(true);
					
					tableViewProxySqlServerv2k.setUser(localUserSqlServer);
					
				} else {
					// exist add to user
					tableViewProxySqlServerv2k.setUser(localUserSqlServer);
				}
			}

			
			
			tableViewProxySqlServerv2k.setCheckOption(getCheckOption());
			tableViewProxySqlServerv2k.setEncryption(getEncryption());
			tableViewProxySqlServerv2k.setSchemaBinding(getSchemaBinding());
			tableViewProxySqlServerv2k.setViewMetaData(getViewMetaData());
			
			// DefinitionInSQL
			tableViewProxySqlServerv2k.setDefinition(getDefinition());
			
			// extprops
			tableViewProxySqlServerv2k.recreateExtPropertiesSet(getExtPropsSet().toString());
			tableViewProxySqlServerv2k.setComment(getComment());
			tableViewProxySqlServerv2k.setCommentInRDBMS(getCommentInRDBMS());
								
			// Cleared only after every setting has been copied.
			tableViewProxySqlServerv2k.setRawObject(false);
				
		}
	}

	@Override
	public String getLongName()
  {
    // An assigned user wins: a user whose long name is "dbo" and a view named "V1" give "dbo.V1".
    if (getUser() != null)
    {
      return new StringBuffer(getUser().getLongName()).append('.').append(getName()).toString();
    }

    // Without a user, the wrapped object is cast to ContainerObject, which throws
    // ClassCastException if it is not one.
    ContainerObject containerObject = (ContainerObject)getObject();

    SchemaObject localSchemaObject = containerObject.getSchemaObject();
    if (localSchemaObject != null)
    {
       // Looks for a user in this design's user set that is linked to the view's schema object.
       // This requires the storage design to be a StorageDesignSqlServer.
       StorageObject localUser=((StorageDesignSqlServer)getStorageDesign()).getUserSet().getBySchemaObject(localSchemaObject);
       if (localUser != null) {
         return new StringBuffer(localUser.getLongName()).append('.').append(getName()).toString();
       }
       // With no such user, the schema's own long name is used, but only while the storage design
       // is not open. An open design falls through to the inherited long name.
       if (!getStorageDesign().isOpen())
       {
         return new StringBuffer(localSchemaObject.getLongName()).append('.').append(getName()).toString();
       }
    }
    // Also reached when the view has no schema object.
    return super.getLongName();
  }
	
}
