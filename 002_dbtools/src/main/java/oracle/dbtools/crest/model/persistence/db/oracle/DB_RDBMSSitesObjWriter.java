/*
 * Persists RDBMS site sets as rows keyed by OID and OVID, with their XML in a BLOB column. A set
 * without an OID is inserted, as is every set in the list path while
 * AbstractRepositoryManager.INITIAL_WRITE_TODB is set; otherwise the row with the matching OVID is
 * updated. No type column is written, and ids are copied onto the set only where it still lacks
 * them. The set's own setDirty(false) marks it clean. The list path shares one insert, one lazily
 * prepared update and one registration statement across all elements and closes them at the end.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

/**
 * Writes RDBMSSites to DB   
 */

public class DB_RDBMSSitesObjWriter extends AbstractDBWriter {

	public DB_RDBMSSitesObjWriter(OracleRepositoryManager repositoryManager) {
		 super(repositoryManager);
	}
	
	/**
	 * Accepts only RDBMSSiteSet instances, the same type both write methods test for.
	 */
	public boolean canHandle(Object o) {
		return (o instanceof RDBMSSiteSet);
	}
	
	/**
	 * Example: a set with OID null and OVID "X" gets a fresh OID and is inserted with OVID "X". A
	 * set with both ids present is updated where ovid equals its OVID.
	 */
	protected void writeObjectToDB(Object o) throws SQLException{
		
		String xml = repositoryManager.getXML(o);
		String NULL = "null";
		if (o instanceof RDBMSSiteSet) {
			OraclePreparedStatement createPS = null;
			PreparedStatement updatePS = null;
		    try{
	              RDBMSSiteSet set = (RDBMSSiteSet)o; 
	              String userRef = set.getName();
	              Connection con = getConnection();
                  String tableName = getTableName(o);
	              String oid = set.getRepositoryOID();
	              boolean create = false;
	              if (oid == null) {            
		               oid = (new GUID()).toString();
		               create = true;
	              }
	              String ovid = set.getRepositoryOVID();		              
	              if (ovid == null ) {
	            	 ovid = (new GUID()).toString();
	              } 
	              
	              BLOB BLOB ;
	              BLOB = getBLOB(xml,con);

	if (create) {
	
		String sql = "insert into " + tableName + 
       " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )"; 
					
        createPS = (OraclePreparedStatement)con.prepareStatement(sql);
					// A null name is stored as the text "null" by String.valueOf.
					createPS.setString(1, String.valueOf(userRef));
					createPS.setString(2, oid);
					createPS.setString(3, ovid);
					createPS.setObject(4, BLOB);
					int count = createPS.executeUpdate();
					// The ids were read from the set just above, so these null checks hold exactly
					// when a GUID was generated for that slot. Registration passes false, as the
					// mapping writer does.
					if (count == 1) {			
					 if (set.getRepositoryOID() == null) 
						 set.setRepositoryOID(oid);
					 if (set.getRepositoryOVID() == null) 
						 set.setRepositoryOVID(ovid); 
					 WriteManager.registerObject(oid, ovid, con,false); 
					 set.setDirty(false);
					 }  
	} 
	else {
	//update the record		   		
     String updateSql = 
      "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
     " where ovid = ?"; 
     updatePS = con.prepareStatement(updateSql);
     updatePS.setString(1, set.getName());
	 updatePS.setObject(2, BLOB);
     updatePS.setString(3, ovid);
	 updatePS.executeUpdate(); 
                         }
	
	// Clears the flag again after either branch, so an insert that did not report one row still
	// leaves the set marked clean.
	set.setDirty(false);
  } finally {
	  		JDBCUtils.close(createPS);
	  		JDBCUtils.close(updatePS);
			}
			                                          }
			                                          }
    
 /**
  * Does nothing for an empty list. Otherwise the registration statement is prepared before the try
  * and closed in its finally block.
  */
 public void writeObjectsToDB(List objectList) throws SQLException {

        PreparedStatement updatePS = null;
        PreparedStatement createPS = null;
        int count = 0;        

    if (objectList.size() > 0) {
    	PreparedStatement registerSitePS = WriteManager.prepareRegisterStatement(getConnection(), false);
    try	{
		  Object o = objectList.get(0);   
		  Connection con = getConnection();
          // Every element is written to the table chosen from the first element.
          String tableName = getTableName(o);
          String updateSql =
                  "update " + tableName+ " set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? " +
          " where ovid = ?"; 
		  String sql = "insert into " + tableName + 
          " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )";
		
          createPS = con.prepareStatement(sql);
          for (int i = 0; i < objectList.size(); i++) {
			Object ob = objectList.get(i);            //will be just one type
			// The type check is made on the first element, so the whole list is either written or
			// skipped.
			if (o instanceof RDBMSSiteSet) {             // this is the object to write
				RDBMSSiteSet set = (RDBMSSiteSet)ob;
				boolean create = false;
                String oid = set.getRepositoryOID();
			    String ovid = set.getRepositoryOVID();		  
			    // While the initial-write flag is set, every set is inserted with the OID and OVID
			    // it already carries, and no GUIDs are generated. Otherwise only a missing OID
			    // forces an insert, and a missing OVID is filled in either way.
			    if (AbstractRepositoryManager.INITIAL_WRITE_TODB) {
			    	create = true; }
			    else {
		            		  if (oid == null) {           
				                       oid = (new GUID()).toString();
				                       create = true;
		              } 
		              
				            	 if (ovid == null ) {
                                     ovid = (new GUID()).toString();
			              } 
			      }
            	  
 	      BLOB BLOB = getBLOB(repositoryManager.getXML(set),con);                          
	   		  // The insert statement prepared before the loop is rebound for each new set. The
	   		  // update statement is prepared on the first existing set and reused.
	   		  if (create) {					
			 createPS.setString(1,set.getName()); 
			 createPS.setString(2,oid);
			 createPS.setString(3, ovid);
			 createPS.setObject(4, BLOB); 
			 count = createPS.executeUpdate();
			 if (count == 1) { 			
			 if (set.getRepositoryOID() == null) 
				 set.setRepositoryOID(oid);
			 if (set.getRepositoryOVID() == null) 
				 set.setRepositoryOVID(ovid); 
			 // Uses the shared registration statement rather than the connection.
			 WriteManager.registerObject(oid, ovid, registerSitePS); 			
                          }	
		 } else {
		//update the record		   		
			 if (updatePS == null) 
			 updatePS = con.prepareStatement(updateSql);
			 updatePS.setString(1, set.getName());
			 updatePS.setObject(2, BLOB); 
			 updatePS.setString(3, ovid);
			 updatePS.executeUpdate(); 
	        	}
	         set.setDirty(false);
                                                                          }      
			                                   }
			} finally {
		  		if (createPS != null)
		  		    createPS.close();	
		  		if (updatePS != null)
		  	  	    updatePS.close();
		  	  	if (registerSitePS != null)
		  	  	    registerSitePS.close();
		                }		
			                          }
			}
}
