/*
 * Copies a unique proxy's settings onto the proxy of the same name in a target
 * StorageDesignSqlServerv2k. Its filegroup is resolved by name, with a raw placeholder created
 * when missing. Fill factor and comments are then copied, and the target is marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;

public class UniqueProxySqlServerv2k extends UniqueProxySqlServer {

	public UniqueProxySqlServerv2k(Index paramIndex, StorageDesign paramStorageDesign) {
		super(paramIndex, paramStorageDesign);
	}

	public UniqueProxySqlServerv2k(Design paramDesign, String paramString1, String paramString2, StorageDesign paramStorageDesign)
    {
       super(paramDesign, paramString1, paramString2, paramStorageDesign);
    }
	
	@Override
	public void copy(StorageDesign paramStorageDesign)
	{
			
		// Here the existing target is used only when this proxy is not raw. A missing target is never
		// created, so in that case nothing is copied.
		UniqueProxySqlServerv2k uniqueProxySqlServerv2k=null;
		
		// Unlike the table and view proxies, this one is looked up directly by proxy name in the
		// unique-proxy set, not through a physical object's ID.
		IndexProxy localIndexProxy=((StorageDesignSqlServerv2k)paramStorageDesign).getUniqueProxySet().getByName(getName());
		if(localIndexProxy!=null) {
			// index found, exists
            if(!isRawObject())
            {
               // is not a raw object
            	uniqueProxySqlServerv2k =(UniqueProxySqlServerv2k)localIndexProxy;
            }
		}
		
		//proceed
		if(uniqueProxySqlServerv2k !=null) {
			uniqueProxySqlServerv2k.setName(getName());
			
			//set/create  filebroup
			FileGroupSqlServerv2k localFileGroupSqlServerv2k;
			
			if(getFilegroup()!=null) {
					localFileGroupSqlServerv2k=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().getByName(getFilegroup().getName());
					if(localFileGroupSqlServerv2k==null) {
						localFileGroupSqlServerv2k=(FileGroupSqlServerv2k)((StorageDesignSqlServerv2k)paramStorageDesign).getFileGroupSet().createFileGroup();
						localFileGroupSqlServerv2k.setName(getFilegroup().getName());
					
						localFileGroupSqlServerv2k.setRawObject(true);
					
					} 
					// Sits outside the null check, so a found filegroup and a newly created
					// placeholder are both assigned.
					uniqueProxySqlServerv2k.setFilegroup(localFileGroupSqlServerv2k);
			}
			
			
            // Fill factor is copied as it is, with no range check here.
            uniqueProxySqlServerv2k.setFillFactor(getFillFactor());
            
            uniqueProxySqlServerv2k.setComment(getComment());
            uniqueProxySqlServerv2k.setCommentInRDBMS(getCommentInRDBMS());
            
            // Cleared last, once filegroup, fill factor and comments are set.
            uniqueProxySqlServerv2k.setRawObject(false);
			
				
		}
	}
	
	
	
	
}
