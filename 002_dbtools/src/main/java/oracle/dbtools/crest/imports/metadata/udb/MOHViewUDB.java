/*
 * Imports DB2 views into the design model in two steps. extract treats each selected input object
 * as a schema and lists that schema's views (catalog types V and W), with each view's row type
 * and, through the hierarchy join, its supertype, as new "VIEW" DBObjects. generate then takes
 * each "VIEW" object, reads its definition text, check option and remarks, and creates a TableView
 * in the relational design. It either binds the TableView to a structured type or derives columns
 * from the SQL, then sets the check option and schema on the matching UDB storage proxy. SQL
 * errors from a query are logged, and that object gets no rows.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

import sun.jdbc.odbc.JdbcOdbcConnection;

public class MOHViewUDB extends MOHView {
	
	private static final Logger LOGGER = new Logger(MOHViewUDB.class);

	public MOHViewUDB(AbstractDBMExtractionHandler adbmeh,
			      ApplicationView v) {
		super(adbmeh, v);
	}
	
	/**
	 * Only entries with isSelected() true are queried, and each one's name is bound as the schema.
	 * The result holds one new DBObject per view row, in query order, and is empty when nothing is
	 * selected or every query fails.
	 */
	@Override
	public List extract(Connection conn, List l) throws Exception {
		List result = new ArrayList();
			
		for(Iterator t = l.iterator(); t.hasNext();){
		DBObject object = (DBObject)t.next();
		if (object.isSelected()) {
			StringBuffer sb = new StringBuffer();

			sb.append("SELECT a.tabname,a.ROWTYPESCHEMA,a.ROWTYPENAME, ");
			sb.append("  b.super_schema, b.super_name ");
			// The left join keeps views that have no hierarchy row; for those, super_schema and
			// super_name come back null and are passed on as null supertype fields.
			sb.append(" from syscat.tables a left join syscat.hierarchies b ");
			sb.append("  on a.rowtypename = b.sub_name ");
			sb.append("  and a.rowtypeschema = b.sub_schema ");
			sb.append("WHERE TYPE in ('V','W') and tabschema  = ?");
			PreparedStatement st = conn.prepareStatement(sb.toString());

			ResultSet rs = null;

			try {
				   st.setString(1, object.getName());
				   rs = st.executeQuery();
			} catch (SQLException sqlEx) {
				  LOGGER.error("MOHViewUDB.extract(): " + sqlEx.getMessage());
			}
			if (rs != null) {

			while (rs.next()) {
				String name = rs.getString(1);
				String typeSchema = rs.getString(2);
				String typeName = rs.getString(3);
				String superSchema = rs.getString(4);
				String superName = rs.getString(5);
				// The new object's selection flag comes from isAllSelected(), and its schema is
				// the name of the input object being scanned.
				DBObject d = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, "VIEW", object.getName());
				d.setTypeName(typeName);
				d.setTypeOwner(typeSchema);
				d.setSuperTypeOwner(superSchema);
				d.setSuperTypeName(superName);
				result.add(d);
			}
			rs.close();
			}
			st.close();

			}
			
		}
		return result;
	}
	
	/**
	 * Only entries whose type is "VIEW", compared without case, are processed. Any other entry is
	 * neither counted nor marked handled.
	 */
	@Override
	public void generate(Connection conn, List l, ImportLogger importLogger) throws Exception {
		for(int i = 0; i < l.size(); i++){
			DBObject view = (DBObject)l.get(i);
			String name = view.getName();
			String schema = view.getSchema();
			if("VIEW".equalsIgnoreCase(view.getType())){
				StringBuffer svb = new StringBuffer();
				// the view text is joined with the table remarks to get the view comment
				svb.append("SELECT  V.VIEWNAME,V.VIEWCHECK,V.READONLY,V.TEXT ,t.REMARKS  ");
				svb.append("FROM syscat.VIEWS v,syscat.TABLES t ");
				// The view row and the table row are matched on schema and name, so the remarks
				// returned are those stored for the view in the tables catalog.
				svb.append("WHERE TABSCHEMA = ?");
				svb.append(" AND  TABNAME = ?");
				svb.append(" AND  t.TABSCHEMA = v.VIEWSCHEMA");
				svb.append(" AND  TABNAME = v.VIEWNAME");
				svb.append(" AND t.TYPE IN ('V','W')");
				PreparedStatement sv = conn.prepareStatement(svb.toString());
				ResultSet rsv = null;
			try {
				sv.setString(1, schema);
				sv.setString(2, name);
				rsv = sv.executeQuery();
			}catch (SQLException vex) {
				LOGGER.error("MOHViewUDB.generate():", vex);
				LOGGER.error("MOHViewUDB: name: " + name);
			}
			if(rsv != null){
			// Only the first matching row is used. If there is none, no TableView is created, but
			// the object is still counted and marked handled below.
			if(rsv.next()){
				// VIEWCHECK drives the storage proxy below: "N" leaves the check option off, "L"
				// turns it on with scope LOCAL, and any other value turns it on without setting a
				// scope.
				String check = rsv.getString(2);
				
				String userDefinedSql = "";
				// over ODBC the whole view text is read from the binary stream
				if(conn instanceof JdbcOdbcConnection){
					try{
							
							// The "\A" delimiter makes the scanner's single token the whole
							// stream. Any exception here, for example from a null or empty stream,
							// falls back to reading the column as a string.
							Scanner sc = new Scanner(rsv.getBinaryStream(4), "UTF-8").useDelimiter("\\A" );
							userDefinedSql = sc.next();
					}
					catch(Exception e){
							userDefinedSql = rsv.getString(4);
					}
							
					}
					else {
							userDefinedSql = rsv.getString(4);
					}
					  String remarks = rsv.getString(5);
					
					TableView tv = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
					tv.setName(name);
					tv.setSchema(schema);
					tv.setSyntaxProvider("DB2");
					// A view with a row type name is a typed view and is bound to the structured
					// type proxy found by type schema and name. If no proxy is found, it gets
					// neither a type nor parsed columns.
					if(view.getTypeName() != null){
						StructuredTypeProxySetUDB stpsu = (StructuredTypeProxySetUDB)getStorageDesign().getStructuredTypeProxySet();
						StructuredTypeProxy stp = stpsu.getBySchemaAndName(
								      view.getTypeOwner(), view.getTypeName());
						if(stp != null){
						   tv.setBasedOnStructuredType(stp.getStructuredType());
						}
					}else{
						tv.setUserDefined(true);
						// Whitespace is flattened before the columns are parsed. For example
						// "SELECT a,\n\tb" becomes "SELECT a,  b" and then "SELECT a, b" after the
						// double-space pass.
						tv.getColumns(userDefinedSql.toString().replaceAll("\n"," ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("   ", " ").replaceAll("  ", " "));
					}
					tv.setCommentInRDBMS(remarks);
					tv.setUserDefinedSQL(userDefinedSql);
					StorageDesign sd = getStorageDesign();
					if(sd != null && sd instanceof StorageDesignUDB){
						StorageDesignUDB sdu = (StorageDesignUDB)sd;
						// The storage proxy for the newly created view is looked up by the
						// TableView's object ID.
						TableViewProxyUDB mtv = (TableViewProxyUDB)sdu.getTableViewProxySet().getProxy(tv.getObjectID());
						if(!"N".equalsIgnoreCase(check)){
							mtv.setCheckOption(true);
							if("L".equalsIgnoreCase(check)){
								mtv.setCheckOptionScope("LOCAL");
							}
						}
						// If the schema name is not in the storage design's schema set, the
						// proxy's schema and owner are left unchanged.
						SchemaUDB scmA = (SchemaUDB)sdu.getSchemaSet().getByName(schema);
							if(scmA != null){
							   mtv.setSchema(scmA);
							   mtv.setOwner(scmA.getOwner());
						}
					}
				}
				rsv.close();
			}
			sv.close();
			// This runs even when the query failed or returned no row.
			importLogger.incrementImportedStatements();
			addToHandledObjects(view);
			}
		}
	}
}
