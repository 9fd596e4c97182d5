/*
 * Base for readers that widen an import selection with related tables. It keeps the caller's
 * selection list itself, not a copy, so additions appear in the caller's list. It also keeps a
 * separate list of just the TABLE entries, matched case-insensitively.
 */
package oracle.dbtools.crest.fcp.extension;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.DBObject;

public abstract class SubordinateTablesReader {
	 /**
	   * List of selected objects.
	   */
	 protected List selectedObjects;
	 protected Connection connection;
	 protected List tableObjects;
	 
	 public SubordinateTablesReader(Connection conn, List importObjects){
		 selectedObjects = importObjects;
		 connection = conn;
		 tableObjects = new ArrayList();
		 for(Iterator besob = importObjects.iterator();besob.hasNext();){
			   DBObject obj = (DBObject) besob.next();
			   if("TABLE".equalsIgnoreCase(obj.getType())){
				   tableObjects.add(obj);
			   }
		   }
	 }

	 public List getAllObjects(boolean refresh){
		 return selectedObjects;
	 }
	 
	 /**
	  * Compares schema and name without regard to case. usr and tbl must be non-null, because they
	  * are the receivers of the comparisons.
	  */
	 protected boolean hasDBObject(List itms, String usr, String tbl){
		 for(Iterator besobs = itms.iterator();besobs.hasNext();){
			 DBObject obj = (DBObject) besobs.next();
			 if( usr.equalsIgnoreCase(obj.getSchema()) && tbl.equalsIgnoreCase(obj.getName()))
				 return true;
		 }
		 return false;
	 }
}
