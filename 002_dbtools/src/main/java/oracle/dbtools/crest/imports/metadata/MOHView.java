/*
 * Imports views from JDBC metadata as TableViews. extract lists the views of each selected schema.
 * generate checks that each listed view exists and creates it in the design. It then tries to
 * fetch the view's SQL text from information_schema.views through getViewDefinition and adds one
 * view element per reported column. The two prepared statements are shared across views within one
 * generate call and closed at its end. The outcome of the information_schema query decides whether
 * later views try it again.
 */
package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class MOHView extends AbstractMOHandler {
    /**
     * Used for views with a schema; prepared on first use and reused until generate closes it.
     */
    PreparedStatement viewDefSt = null;
    /**
     * Used for views without a schema, with the same lifetime as viewDefSt.
     */
    PreparedStatement nullSchemaSt = null;
    public static final String OBJECT_TYPE = "VIEW";

    public MOHView(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler, view);
    }
    
    public String getType() {
        return OBJECT_TYPE;
    }
    
    /**
     * With isSchemaName true, the entry names a schema and all its views are listed; otherwise it
     * names one view, and the call finds only that view.
     */
    protected ResultSet getTables(DatabaseMetaData dbmd, DBObject aDBObject, boolean isSchemaName) throws Exception {
        ResultSet rs;
        if (isSchemaName) {
            rs = dbmd.getTables(null, aDBObject.getName(), "%", new String[] {OBJECT_TYPE});
        }
        else {
            rs = dbmd.getTables(null, aDBObject.getSchema(),aDBObject.getName(), new String[] {OBJECT_TYPE});
        }
        return rs;
    }
    
    protected ResultSet getColumns(DatabaseMetaData dbmd, DBObject aDBObject) throws Exception {
       return dbmd.getColumns(null, aDBObject.getSchema(), aDBObject.getName(), "%");
    }
    
    /**
     * Rows are not re-checked for type or a null name. A null schema falls back to the schema
     * entry's name.
     */
    public List extract(Connection dbJdbcConn, List objectsInUserSelection) throws Exception {
        List rv = new ArrayList();
        DatabaseMetaData dbmd = dbJdbcConn.getMetaData();
        Iterator schemas = objectsInUserSelection.iterator();
        while (schemas.hasNext()) {
            DBObject schemaDBO = (DBObject)schemas.next();
            if (schemaDBO.isSelected()) {
                ResultSet tables = getTables(dbmd,schemaDBO, true);
                while (tables.next()) {
                    String TABLE_NAME = tables.getString("TABLE_NAME");
                    String TABLE_SCHEM = tables.getString(2);
                    if (TABLE_SCHEM == null) {
                        TABLE_SCHEM = schemaDBO.getName();
                    }
                    DBObject nextTableDBO = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), TABLE_NAME, OBJECT_TYPE,TABLE_SCHEM);
                    rv.add(nextTableDBO);
                }
                tables.close();
            }
        }
        return rv;
    }
    
        public void generate(Connection dbJdbcConn, List objectsInUserSelection, ImportLogger logger) throws Exception {
        // Cleared so each call prepares its statements on the connection it is given.
        viewDefSt = null;
        nullSchemaSt = null;
        boolean check4SupportInformation_Schema = true;
        DatabaseMetaData dbmd = dbJdbcConn.getMetaData();
        String dbPrdName = dbmd.getDatabaseProductName().toUpperCase();
        String syntaxProvider = null;
        // The first provider whose name is a case-insensitive prefix of the product name wins.
        // When none matches, views get no syntax provider.
        for (int j = 0; j < AbstractView.DB_SYNTAX_PROVIDERS.length; j++) {
            if (dbPrdName.startsWith(AbstractView.DB_SYNTAX_PROVIDERS[j].toUpperCase())) {
                syntaxProvider = AbstractView.DB_SYNTAX_PROVIDERS[j];
                break;
            }
        }
        for (int i = 0; i < objectsInUserSelection.size(); i++) {
            DBObject aDBO = (DBObject)objectsInUserSelection.get(i);
            if (OBJECT_TYPE.equalsIgnoreCase(aDBO.getType())) {
                ResultSet tables =  getTables(dbmd,aDBO, false);
                // A listed view that the driver no longer reports is not created, but it is still
                // counted by the logger below.
                if (tables.next()) {
                tables.close();
                TableView tview =  getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
                tview.setSchema(aDBO.getSchema());
                tview.setName(aDBO.getName());
                stampModelObject(tview,aDBO);
                // The first view always tries the query; later views try it only if the support
                // flag says the previous attempt succeeded. getViewDefinition records success or
                // an SQLException in that flag, so after one failure no further definitions are
                // fetched in this call.
                if (check4SupportInformation_Schema|| isSupportInformation_Schema()) {
                   check4SupportInformation_Schema = false;
                   getViewDefinition(dbJdbcConn,tview,aDBO);
                    // The syntax provider is set unless the view's SQL text is the empty string.
                    if (syntaxProvider != null && !"".equals(tview.getUserDefinedSQL())) {
                        tview.setSyntaxProvider(syntaxProvider);
                    }
                }
                
                ResultSet cols =  getColumns(dbmd,aDBO);
                if (cols != null) {
                    while (cols.next()) {
                        // Only the column name, JDBC column 4, is used; it becomes both the
                        // element's name and its alias.
                        String colName = cols.getString(4);
                        cols.getString(5);
                        cols.getString(7);
                        cols.getString(10);
                        cols.getString(9);
                        AbstractViewElement avecol= tview.createViewElement(tview.getDesignPart());
                        avecol.setName(colName);
                        stampModelObject(avecol,tview.getName(), colName);
                        avecol.setDesign(tview.getDesign());
                        avecol.setAlias(colName);
                        avecol.setContainer(tview);
                        tview.add(avecol);
                    }
                    cols.close();
                }
                }
                else {
                    if (tables != null)
                        tables.close();
                }
                logger.incrementImportedStatements();
            }
        }
        // Closes the statements cached by getViewDefinition and clears the fields.
        if (viewDefSt != null) {
            viewDefSt.close();
            viewDefSt = null;
        }
        if (nullSchemaSt != null) {
            nullSchemaSt.close();
            nullSchemaSt = null;
        }
    }
    
    /**
     * Reads the view's SQL from information_schema.views. It matches on name and schema when the
     * entry has a non-empty schema, and on name alone otherwise. The first row's text is wrapped
     * as "CREATE VIEW <name> \nAS \n<text>" and the view is marked user-defined. Success, even
     * with no matching row, sets the information-schema support flag. An SQLException clears the
     * flag and is printed rather than thrown.
     */
    private void getViewDefinition(Connection dbJdbcConn,TableView view,DBObject aDBO) {
        try {
            ResultSet rs = null;
            if (aDBO.getSchema() != null && !"".equals(aDBO.getSchema())) {
                if (viewDefSt == null) {
                        viewDefSt =
                                dbJdbcConn.prepareStatement("select view_definition from information_schema.views where table_name = ? and table_schema = ?");

                }
                viewDefSt.setString(1, aDBO.getName());
                viewDefSt.setString(2, aDBO.getSchema());
                rs = viewDefSt.executeQuery();
            } else {
                if (nullSchemaSt == null) {
                    nullSchemaSt =
                            dbJdbcConn.prepareStatement("select view_definition from information_schema.views where table_name = ?");
                }
                nullSchemaSt.setString(1, aDBO.getName());
                rs = nullSchemaSt.executeQuery();
            }
            if (rs != null) {
                    if (rs.next()) {
                        String sql = rs.getString(1);
                    String ddl = "CREATE VIEW " + view.getName();
                    view.setUserDefinedSQL(ddl + " \nAS \n" + sql);
                    view.setUserDefined(true);
                }
                rs.close();
            }
            setSupportInformation_Schema(true);
        } catch (SQLException e) {
            setSupportInformation_Schema(false);
            e.printStackTrace();
        }
    }
}
