/*
 * Persists XtdMapping objects, and ConnectionInterface objects passed one at a time, as rows
 * holding name, OID, OVID, source and target references and the XML in a BLOB column. A
 * single-object write of an XtdMapping is sent to the list path as a one-element list, so mappings
 * always run through the batch code. In both paths a missing OID marks a new row to insert with
 * fresh GUIDs. An existing object is updated by OVID. Inserted ids are stored on the object and
 * registered through WriteManager with the false flag.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

/**
 * Writes ConnectionInterfaces and XtdMappings to DB   
 *
 */

public class DB_XMappingWriter extends AbstractDBWriter {

	/**
	 * canHandle accepts XtdMapping; the single-object write handles both
	 * ConnectionInterface and XtdMapping.
	 */
	public DB_XMappingWriter(OracleRepositoryManager repositoryManager) {
		  super(repositoryManager);
	}
    
	public boolean canHandle(Object o) {
		if (o instanceof XtdMapping) {
			return true;
		}
		return false;
	}
	
	protected void writeObjectToDB(Object o) throws SQLException {
		
	   // Returning here keeps the XML lookup below from running for mappings, since the list path
	   // fetches their XML itself.
	   if (o instanceof XtdMapping) {
		   writeObjectsToDB(Collections.singletonList(o));
		   return;
	   }
       String xml = repositoryManager.getXML(o);
	   String NULL = "null";
	   // A ConnectionInterface is written here. An XtdMapping goes through the batch write above;
	   // any other object is skipped without any error.
	   if (o instanceof ConnectionInterface) {                                              
		 OraclePreparedStatement createPS = null;
		 PreparedStatement updatePS = null;
	     try{
			 DesignObject designObj = (DesignObject)o; 
			 String userRef = designObj.getName();
			 Connection con = getConnection();
			 String tableName = getTableName(o);
		    boolean create = false;
			String oid = designObj.getRepositoryOID();
			if (oid == null) {            
				oid = (new GUID()).toString();
				create = true;
			}
			String ovid = designObj.getRepositoryOVID();
			if (ovid == null ) {
				 ovid = (new GUID()).toString();
			} 
			 ConnectionInterface conn = (ConnectionInterface)o; 
			 // Source and target columns hold the repository OIDs of the interface's endpoint
			 // objects, so both endpoints must be set. String.valueOf stores a null OID as the
			 // text "null".
			 String source = conn.getSourceObject().getRepositoryOID();
			 String target = conn.getTargetObject().getRepositoryOID();
			 BLOB BLOB;
			 BLOB = getBLOB(xml,con);
		// Example: an interface with no OID gets new OID and OVID GUIDs and one insert. An
		// interface with both ids only has its name and XML replaced in the row whose ovid
		// matches, and its source and target are left as they are.
		if (create) {
			 String sql = "insert into " + tableName + " ( name, OID, OVID,source,target, created_by,date_created,v_sequence,xml_content) values (?,?,?,?,?, user, sysdate,1,? )"; 
			 createPS = (OraclePreparedStatement)con.prepareStatement(sql);
			   createPS.setString(1, String.valueOf(userRef));
			   createPS.setString(2, oid);
			   createPS.setString(3, ovid);
			   createPS.setString(4, String.valueOf(source));
			   createPS.setString(5, String.valueOf(target));
			   createPS.setObject(6, BLOB);
					int count = createPS.executeUpdate();
					if (count == 1) {
					  assignRepositoryIDs(designObj, oid, ovid);
					  WriteManager.registerObject(oid, ovid, con,false); 
					}
			  } else {
			//update the record
                String updateSql = 
                      "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
                " where ovid = ?";
                updatePS = con.prepareStatement(updateSql);
                updatePS.setString(1, designObj.getName());  
				updatePS.setObject(2, BLOB); 
				updatePS.setString(3, ovid);
				updatePS.executeUpdate();
			          }
					// Runs after either branch, whatever the insert's row count.
					clearDirtyFlag(designObj);
			} finally {
			  	JDBCUtils.close(createPS);
			  	JDBCUtils.close(updatePS);
			}				
		}
	}
	
    /**
     * An empty list does nothing. Otherwise the table and SQL come from the first element. The
     * insert statement is prepared once and the update statement on first need, and all three
     * statements are closed in the finally block.
     */
    public void writeObjectsToDB(List mappingList) throws SQLException {
        
	if (mappingList.size() > 0) {
	OraclePreparedStatement createPS = null;
	PreparedStatement updatePS = null;
	PreparedStatement registerMappingPS = WriteManager.prepareRegisterStatement(getConnection(), false);
    try	{
		  Object o = mappingList.get(0);   
		  Connection con = getConnection();
          String tableName = getTableName(o);
          String updateSql =
                     "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
               			" where ovid = ?"; 
		  String sql = "insert into " + tableName + 
          	" ( name, OID, OVID,source,target, created_by,date_created,v_sequence,xml_content) values (?,?,?,?,?, user, sysdate,1,? )";
          createPS = (OraclePreparedStatement)con.prepareStatement(sql);
          for (int i = 0; i < mappingList.size(); i++) {
			Object ob = mappingList.get(i);            // will be just one type
			// Testing the first element decides for the whole list whether any mapping is written.
			if (o instanceof XtdMapping) {             // this is the object to write
				XtdMapping mapping = (XtdMapping)ob;
				String oid = mapping.getRepositoryOID(); 
				boolean create = false;
				if (oid == null) {            
					 oid = (new GUID()).toString();
					 create = true;
				}
				String ovid = mapping.getRepositoryOVID();		              
				if (ovid == null ) {
					 ovid = (new GUID()).toString();
				} 
				// Source and target are the mapping's stored owner and target OIDs, bound without
				// the String.valueOf conversion used in the single-object path.
				String source = mapping.getOwnerRepOID();
				String target = mapping.getTargetRepOID();
				BLOB BLOB;
				BLOB = getBLOB(repositoryManager.getXML(mapping), con);
		  	if (create) {
				 createPS.setString(1,mapping.getName());
				 createPS.setString(2,oid);
				 createPS.setString(3, ovid);
			   	 createPS.setString(4,source); 
				 createPS.setString(5,target);	
				 createPS.setObject(6, BLOB);
				 // A count other than one skips assigning the ids and registering the mapping.
				 int count = createPS.executeUpdate();
				if (count == 1) {
				  assignRepositoryIDs(mapping, oid, ovid);
				  WriteManager.registerObject(oid, ovid, registerMappingPS); 
				  // In batch mode the dirty flag is cleared after a successful insert or after an
				  // update.
				  clearDirtyFlag(mapping);
				} 
		} else {
		//update the record
					if (updatePS == null) 
					updatePS = con.prepareStatement(updateSql);
					updatePS.setString(1, mapping.getName());
					updatePS.setObject(2, BLOB); 
					updatePS.setString(3, ovid);
					updatePS.executeUpdate();
					clearDirtyFlag(mapping);
				}
             }                                         
			} 
		}	finally {
			if (createPS != null)
		  		    createPS.close();	
		  	if (updatePS != null)
		  	  	    updatePS.close();
		  	if (registerMappingPS != null)
		  	  	    registerMappingPS.close();
		                }		
			}		
	   }	

   }
