/*
 * Reads the Oracle data dictionary to follow foreign keys from selected tables to the tables that
 * reference them. getAllObjects adds those child tables to the shared tableObjects and
 * selectedObjects lists, and can walk down through every level. generateFKs_fromChilds rebuilds,
 * in a design model, the foreign keys from child tables to parent tables when both tables are
 * already in that model. Both methods run one prepared statement repeatedly, binding the parent
 * owner and name. getTable maps a dictionary owner and table name onto a model table.
 */
package oracle.dbtools.crest.fcp.extension;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.util.logging.Logger;

public class SubordinateTablesOracle extends SubordinateTablesReader {
	private static final Logger LOGGER = new Logger(SubordinateTablesOracle.class);
	public SubordinateTablesOracle(Connection conn,List importObjects){
		super(conn,importObjects);
	}


	/**
	 * Returns the selection with child tables added. Each query row is a table that owns an 'R'
	 * (foreign key) constraint pointing at a 'P' or 'U' constraint of the bound parent, matched on
	 * both constraint name and owner. Nothing is queried when no tables were selected. A SQL error
	 * is logged, and the list gathered so far is returned.
	 */
	public List getAllObjects(boolean refresh){
		PreparedStatement ps = null;
		if(tableObjects.size() > 0){
			try {
				String qry = "select a.owner,a.table_name" + " from "
                    + "sys.all_constraints a,"
                    + "(select owner,constraint_name from sys.all_constraints where owner = ? and table_name = ? and constraint_type in ('P','U')) b " + " where "
                    + "a.constraint_type = 'R' and a.r_constraint_name = b.constraint_name and a.r_owner = b.owner";
                // The loop walks a copy, so new tables can be added to tableObjects while
                // iteration continues. With refresh set, new tables also go onto this copy and are
                // queried in turn, which picks up grandchildren and deeper descendants.
                List itemsCopy = new ArrayList();
                itemsCopy.addAll(tableObjects);
                ps = connection.prepareStatement(qry);
                for(int i = 0 ; i < itemsCopy.size(); i++){
                    DBObject obj = (DBObject) itemsCopy.get(i);                        
                    ps.setString(1,obj.getSchema());
                    ps.setString(2,obj.getName());
                    ResultSet rs = null;
                    rs = ps.executeQuery();
                    if(rs != null){
                  	  while(rs.next()){
                      String usr = rs.getString(1);
                      String tbl = rs.getString(2);
                      // Skipping tables already in tableObjects prevents duplicates and ends the
                      // walk on cyclic references. For example, if A references B and B references
                      // A, starting from A adds B once, and querying B then finds A already
                      // present.
                      if(!hasDBObject(tableObjects,usr,tbl)){
                   	   DBObject obj1 = new DBObject(true,tbl,"TABLE",usr);
                   	   if(refresh)
                   		   itemsCopy.add(obj1);
                   	   tableObjects.add(obj1);
                   	   selectedObjects.add(obj1);
                      }
                  	  }
                  	  rs.close();
                    }
                }
			} catch (SQLException e) {
        		LOGGER.error("SubordinateTablesOracle.getAllObjects():", e);
			}finally{
				if(ps != null)
					try {
						ps.close();
					} catch (SQLException e) {
		        		LOGGER.error("SubordinateTablesOracle.getAllObjects():", e);
					}
			}
		}
		return selectedObjects;
	}
   /**
    * Adds to the model each dictionary foreign key whose parent and child tables both resolve
    * through getTable. It uses the given connection and selection rather than the fields. The
    * parent's index named by the referenced constraint becomes the FK target. Keys whose
    * constraint name already names an index on the child table are left alone.
    */
   public void generateFKs_fromChilds(Connection connection, List selectedObjects,Design design, RDBMSSite site){
	   List tables = new ArrayList();
	   for(Iterator besob = selectedObjects.iterator();besob.hasNext();){
		   DBObject obj = (DBObject) besob.next();
		   if("TABLE".equalsIgnoreCase(obj.getType())){
			   tables.add(obj);
		   }
	   }
	   PreparedStatement ps = null;
	   PreparedStatement ps_col = null;
	   if(tables.size() > 0){
		   try {
			   String qry = "select a.owner,a.table_name, a.constraint_name, a.delete_rule,a.r_constraint_name, a.deferred, a.deferrable " + " from "
			   + "sys.all_constraints a,"
			   + "(select owner,constraint_name from sys.all_constraints where owner = ? and table_name = ? and constraint_type in ('P','U')) b " + " where "
			   + "a.constraint_type = 'R' and a.r_constraint_name = b.constraint_name and a.r_owner = b.owner";
			   List itemsCopy = new ArrayList();
			   itemsCopy.addAll(tables);
			   ps = connection.prepareStatement(qry);
			   for(int i = 0 ; i < itemsCopy.size(); i++){
				   DBObject obj = (DBObject) itemsCopy.get(i);
				   Table initTbl = getTable(obj.getSchema(), obj.getName(), design, site);
				   if (initTbl != null){
					   ps.setString(1,obj.getSchema());
					   ps.setString(2,obj.getName());
					   ResultSet rs = null;
					   rs = ps.executeQuery();
					   if(rs != null){
						   while(rs.next()){
							   String usr = rs.getString(1);
							   String tbl = rs.getString(2);
							   Table lTbl = getTable(usr, tbl, design, site);
							   if (lTbl != null) {
								   String cnstnm = rs.getString(3);
								   String delete_rule = rs.getString(4);
								   String rcnst_na = rs.getString(5);
								   Index index = initTbl.getIndexByName(rcnst_na);
								   if (index != null) {
									   if (lTbl.getIndexByName(cnstnm) == null) {
										   FKIndexAssociation fk = lTbl.addFK(index);
										   fk.setName(cnstnm);
										   fk.getLocalFKIndex().setName(cnstnm);
										   fk.setDeleteRule(delete_rule);
										   // The column statement is prepared once, on the first
										   // key created, and then reused. The instanceof test is
										   // false only while ps_col is still null.
										   if (!(ps_col instanceof PreparedStatement)) {
											   String qry_cols = "select column_name from all_cons_columns where owner = ? and table_name = ? and constraint_name = ? order by position";
											   ps_col = connection.prepareStatement(qry_cols);
										   }
										   ps_col.setString(1, usr);
										   ps_col.setString(2, tbl);
										   ps_col.setString(3, cnstnm);
										   ResultSet rs_col = null;
										   rs_col = ps_col.executeQuery();
										   if (rs_col != null) {
											   // Child columns come back ordered by position and
											   // pair with the parent index's elements in the same
											   // order, so FK columns (DEPT_ID, LOC_ID) map to
											   // index elements 0 and 1. A row with no index
											   // element at its position is skipped.
											   int indexCount = 0;
											   while (rs_col.next()) {
												   Column lcol = (Column) lTbl.getElementByName(rs_col.getString(1));
												   Column rcol = null;
												   try {
													   rcol = (Column) index.getElement(indexCount);
												   } catch (Exception e) {
													   continue;
												   }
												   if ((lcol != null) && (rcol != null)) {
													   lcol.addFKAssociation(rcol, fk);
													   fk.getLocalFKIndex().add(lcol);
												   }
												   indexCount++;
											   }
											   rs_col.close();
										   }
										   fk.resetMandatoryUsingColumns();
										   fk.resetEdgeParams();
									   }                  		   
								   }
							   }
						   }
						   rs.close();
					   }
				   }
			   }
		   } catch (SQLException e) {
			   LOGGER.error("SubordinateTablesOracle.getAllObjects():", e);
		   }finally{
			   try {
				   if(ps != null)
					   ps.close();
				   if(ps_col != null)
					   ps_col.close();
			   } catch (SQLException e) {
				   LOGGER.error("SubordinateTablesOracle.getAllObjects():", e);
			   }
		   }
	   }
   }
   private Table getTable(String schema, String tablename, Design design, RDBMSSite site) {
	   RelationalDesign rd = design.getRelationalDesign();
	   if (rd != null) {
		   Iterator it = rd.getStorageDesign(site).getTableProxySet().iterator();
		   while (it.hasNext()) {
			   TableProxy tp = (TableProxy)it.next();
			   StorageObject so = tp.getUserSchema();
			   // The schema comes from the proxy's user schema, or from the table's SCHEMA
			   // property when the proxy has none.
			   String aSchemaName = "";
			   if (so != null) {
				   aSchemaName = so.getName();
			   }
			   Table tbl = (Table)tp.getObject();
			   if (so == null) {
				   aSchemaName = tbl.getProperty("SCHEMA");
			   }
			   // Schema and table name are compared case-insensitively, and the first matching
			   // proxy wins. A proxy with no schema at all matches on table name alone.
			   if ((aSchemaName != null) && (aSchemaName.equalsIgnoreCase(schema)) && tablename.equalsIgnoreCase(tp.getName())) {
				   return tbl;
			   }
			   if ((aSchemaName == null) && (tablename.equalsIgnoreCase(tp.getName()))) {
				   return tbl;
			   }
		   }
	   }
	   return null;
   }
}
