/*
 * Persists storage objects as rows with their XML in a BLOB column. An object with no repository
 * OID yet gets a new row, and any other object updates the row whose OVID matches. The
 * single-object and list paths run the same steps: read the XML, fill in missing identifiers with
 * fresh GUIDs, and bind name, type, ids and BLOB. After an insert of exactly one row they store
 * the ids on the object and register them through WriteManager, then clear the dirty flag. The
 * list path prepares its insert, update and registration statements once and reuses them for every
 * element.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

/**
 * Writes storage objects to DB   
 *
 */

public class DB_PhysObjWriter extends AbstractDBWriter {
   
	public DB_PhysObjWriter(OracleRepositoryManager repositoryManager) {
	  super(repositoryManager);
	 }

	/**
	 * A missing OID is what marks the object as new. A missing OVID alone only gets a fresh GUID,
	 * and the update is then keyed on that new OVID. The XML is read before the type test, so it
	 * is fetched even for objects that are then skipped.
	 */
	protected void writeObjectToDB(Object o) throws SQLException {
		
		String xml = repositoryManager.getXML(o);
		String NULL = "null";
		 if (o instanceof StorageObject) {
				OraclePreparedStatement createPS = null;
				PreparedStatement updatePS = null;
			    try{
		              RepositoryObject ro = (RepositoryObject)o; 
		              String userRef = ro.getName();
		              Connection con = getConnection();
	                  String tableName = getTableName(o);
		              String oid = ro.getRepositoryOID();
		              boolean create = false;
		              if (oid == null) {            
			               oid = (new GUID()).toString();
			               create = true;
		              }
		              String ovid = ro.getRepositoryOVID();		              
		              if (ovid == null ) {
		            	 ovid = (new GUID()).toString();
		              } 
		              
		              BLOB BLOB ;
		              // The BLOB is built on the same connection before branching, so insert and
		              // update bind the same content.
		              BLOB = getBLOB(xml,con);

      		if (create) {
						
				String type = getRepositoryManager().getObjectType(ro);
				String sql = "insert into " + tableName + 
           " ( name,type, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?,?, user, sysdate,1,? )"; 
						
            createPS = (OraclePreparedStatement)con.prepareStatement(sql);
						// String.valueOf turns a null name into the text "null" here, whereas the
						// update binds the name as it is.
						createPS.setString(1, String.valueOf(userRef));
						createPS.setString(2, String.valueOf(type));
						createPS.setString(3, oid);
						createPS.setString(4, ovid);
						createPS.setObject(5, BLOB);
						int count = createPS.executeUpdate();
						// Ids are copied onto the object and registered only when exactly one row
						// was inserted; storage objects pass true to WriteManager.
						if (count == 1) {
						assignRepositoryIDs(ro, oid, ovid);
						WriteManager.registerObject(oid, ovid, con,true); 			
       }	
		   	} else {
		//update the record		   		
            String updateSql = 
            "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
            " where ovid = ?"; 
            updatePS = con.prepareStatement(updateSql);
            updatePS.setString(1, ro.getName());
       		updatePS.setObject(2, BLOB); 
	     	updatePS.setString(3, ovid);
       		updatePS.executeUpdate(); 
	                                 }
				
				   // Runs after either branch, including an insert that reported a row count other
				   // than one.
				   clearDirtyFlag(ro);
					} finally {
			  		// Only one of the two statements is prepared per call; both are handed to
			  		// JDBCUtils.close.
			  		JDBCUtils.close(createPS);
			  		JDBCUtils.close(updatePS);
					}				
			                                           }
			                                           }
    public boolean canHandle(Object o) {
		if ( o instanceof StorageObject)return true;
		return false;
		}
		
	
    /**
     * An empty list returns without doing anything. The registration statement is prepared once
     * for the whole list and closed in the finally block with the others.
     */
    public void writeObjectsToDB(List objectList) throws SQLException {
        PreparedStatement createPS = null;
        PreparedStatement updatePS = null;
        int count = 0;          
	    if (objectList.size() > 0) {
	    	PreparedStatement registerObjectPS = WriteManager.prepareRegisterStatement(getConnection(), true);
	    try	{
			  Object o = objectList.get(0);   
			  Connection con = getConnection();
	          // The table name and both SQL texts come from the first element, so every element is
	          // written to that one table.
	          String tableName = getTableName(o);
	          String updateSql =
            "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
            " where ovid = ?"; 

			  String sql = "insert into " + tableName + 
           " ( name,type, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?,?, user, sysdate,1,? )";
			
         createPS = con.prepareStatement(sql);
         for (int i = 0; i < objectList.size(); i++) {
			Object ob = objectList.get(i);            //will be just one type
			// The type test looks at the first element, so either every element is cast and
			// written or none is.
			if (o instanceof StorageObject) {             // this is the object to write
				RepositoryObject ro = (RepositoryObject)ob;
  	boolean create = false;		
	String oid = ro.getRepositoryOID();
		 if (oid == null ) {
		    oid = (new GUID()).toString();
			    create = true;
	                  }
 String ovid = ro.getRepositoryOVID();		  
  if (ovid == null ) {
    ovid = (new GUID()).toString();
	                  } 
 	     // The type is looked up for every element, though only the insert binds it.
 	     String type = getRepositoryManager().getObjectType(ro);
 	     BLOB BLOB = getBLOB(repositoryManager.getXML(ro),con);                          
	  	 // New objects reuse the insert statement prepared before the loop. The update statement
	  	 // is created when the first existing object appears and is reused after that.
	  	 if (create) {					
		 createPS.setString(1,ro.getName());
		 createPS.setString(2,type);
		 createPS.setString(3,oid);
	     createPS.setString(4, ovid);
		 createPS.setObject(5, BLOB);
					
		 count = createPS.executeUpdate();
		 if (count == 1) {
		 assignRepositoryIDs(ro, oid, ovid);
		 // Registration reuses the batch statement rather than the connection.
		 WriteManager.registerObject(oid, ovid, registerObjectPS); 			
             }	
		 } else {
		//update the record		   		
		 if (updatePS == null) 
		 updatePS = con.prepareStatement(updateSql);
		 updatePS.setString(1, ro.getName());
		 updatePS.setObject(2, BLOB); 
		 updatePS.setString(3, ovid);
		 updatePS.executeUpdate(); 
				 }
				
			clearDirtyFlag(ro);                                         }       // create or update the record	
			                                   }
			} finally {
		  		if (createPS != null)
		  		    createPS.close();	
		  		if (updatePS != null)
		  	  	    updatePS.close();
		  	  	if (registerObjectPS != null)
		  	  	 	registerObjectPS.close();
		                }		
			                          }
			}

}
