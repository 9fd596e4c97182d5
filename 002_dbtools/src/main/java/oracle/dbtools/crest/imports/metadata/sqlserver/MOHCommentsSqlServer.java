/*
 * Imports SQL Server descriptions and extended properties into an already-built storage design.
 * generate walks every table proxy and view proxy that has both a database and a user. For each
 * one it runs catalog queries through fn_listextendedproperty on the given connection. Tables get
 * a property query and a comment query for themselves, then the same pair for each of their column
 * proxies and index proxies; views get only their own pair. Each query string begins with USE of
 * the bracketed database name, and results go either into the proxies (setProps) or into the model
 * objects behind them (setComment).
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHCommentsSqlServer extends AbstractMOHandler {

    /**
     * Returned by getType to identify what this handler imports.
     */
    protected static final String OBJECT_TYPE = "COMMENTS";
    /**
     * Shared by every query method to log SQL failures before moving on to the next object.
     */
    private static final Logger LOGGER = new Logger(MOHCommentsSqlServer.class);

    public MOHCommentsSqlServer(AbstractDBMExtractionHandler par, ApplicationView vw) {
        super(par, vw);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    /** Doubles single quotes so the value can be placed inside a T-SQL string literal. */
    private static String escape(String value) {
        // A value such as a'b becomes a''b, which keeps the quote inside the literal; null passes
        // through as null, and StringBuffer.append then writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /** Wraps the value in brackets as a T-SQL identifier, doubling any closing bracket. */
    private static String quoteName(String value) {
        // Example: Sales]DB becomes [Sales]]DB], so the whole name stays one identifier after USE;
        // null returns null.
        return value == null ? null : "[" + value.replace("]", "]]") + "]";
    }

    @Override
    public void generate(Connection c, List elements, ImportLogger log) throws Exception {
        // The cast requires the relational design's storage design to be the SQL Server variant;
        // any other type fails here with ClassCastException before any query runs.
        StorageDesignSqlServer ss = (StorageDesignSqlServer)getDesign().getRelationalDesign().getStorageDesign();
        
        //tables
        for (Iterator it2 = ss.getTableProxySet().iterator(); it2.hasNext();) {
            TableProxySqlServer tp = (TableProxySqlServer)it2.next();
            // Proxies lacking a database or user are skipped entirely, since both names are needed
            // to build the USE target and the owner argument of every query.
            if (tp != null &&
                tp.getDatabase() != null &&
                tp.getUser() != null) {
                // Only the database name is bracketed here; the owner name is passed unquoted and
                // becomes a string literal inside each query builder instead.
                String currentDatabase = quoteName(tp.getDatabase().getName());
                String currentUser = tp.getUser().getName();

                // Table-level work comes first, then every column, then every index; each call
                // opens its own statement and closes it, so the one connection is used for one
                // query at a time.
                initExtendedProps(tp,currentDatabase,currentUser, c);
                initComments(tp,currentDatabase,currentUser, c);

                ColumnProxy[] cproxies = tp.getColumnProxies();
                // getColumnProxies must return a non-null array here, since its length is read
                // without a check; each element is cast to the SQL Server column proxy.
                for (int m = 0; m < cproxies.length; m++) {
                    initExtendedProps(tp,(ColumnProxySqlServer)cproxies[m],currentDatabase,currentUser, c);
                    initComments(tp,(ColumnProxySqlServer)cproxies[m],currentDatabase,currentUser, c);
                }
                IndexProxy[] iproxies = tp.getIndexProxies();
                for (int m = 0; m < iproxies.length; m++) {
                    initExtendedProps(tp,(IndexProxySqlServer)iproxies[m],currentDatabase,currentUser, c);
                    initComments(tp,(IndexProxySqlServer)iproxies[m],currentDatabase,currentUser, c);
                }
            }
        }
        
        //views
        for (Iterator it2 = ss.getTableViewProxySet().iterator(); it2.hasNext();) {
            TableViewProxySqlServer tp = (TableViewProxySqlServer)it2.next();
            if (tp != null &&
                tp.getDataBase() != null &&
                tp.getUser() != null) {
                String currentDatabase = quoteName(tp.getDataBase().getName());
                String currentUser = tp.getUser().getName();
    
                // quoteName returns null only for a null name, so this check passes whenever the
                // view's database and user have names.
                if (currentDatabase != null &&
                    currentUser != null ) {
                    initExtendedProps(tp,currentDatabase,currentUser, c);
                    initComments(tp,currentDatabase,currentUser, c);
                }
            }
        }
        
    }

    /**
     * Reads every extended property of the table except MS_Description and hands each row to the
     * proxy as two setProps calls, name then value. The call is fn_listextendedproperty(NULL,
     * 'user', owner, 'table', name, null, null): NULL asks for all property names, and the
     * trailing nulls keep the lookup at the table rather than one of its columns or indexes.
     */
    private void initExtendedProps(TableProxySqlServer table,String db,String owner, Connection connection) throws Exception {
        // The statement is created outside the try, so a failure in createStatement propagates out
        // of generate instead of being logged.
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            // The database name, already quoted as an identifier, goes after USE, so the batch
            // runs in that database before the SELECT.
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            // The CONVERTs cut names to 30 characters and values to 256, so a 300-character
            // property value arrives as its first 256 characters.
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(30), [name]) AS [Property Name], CONVERT(VARCHAR(256), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty(NULL,'user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",null,null)").append(' ');
            sb.append("WHERE").append(' ');
            // MS_Description is left out here because initComments reads it separately into the
            // model comment.
            sb.append("name <> 'MS_Description'").append(' ');
            // A SQLException from running the query is logged and leaves r null, so no properties
            // are set, the statement is still closed, and the exception does not reach generate.
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            // Each row yields two setProps calls, so a table with properties A=1 and B=2 sends A,
            // 1, B, 2 in that order; pairing names with values depends on that sequence.
            while (r.next()) {
                String pn = r.getString(1);
                String pv = r.getString(2);
                table.setProps(pn);
                table.setProps(pv);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Reads the table's MS_Description extended property and stores it as the comment of the Table
     * model object behind the proxy; a table without that property returns no rows and keeps its
     * existing comment.
     */
    private void initComments(TableProxySqlServer table,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            // VARCHAR(2000) limits the comment: a 2500-character description is stored as its
            // first 2000 characters.
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(2000), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            // Passing 'MS_Description' as the first argument filters by property name, so at most
            // one row is expected at this level; if more came back, the last one read would become
            // the comment.
            sb.append("::fn_listextendedproperty('MS_Description','user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",null,null)").append(' ');
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                // getObject must return a Table for this cast to hold; each row overwrites the
                // previous comment.
                String  comment  = r.getString(1);
                ((Table)table.getObject()).setComment(comment);;
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Same as the table version but with level-1 type 'view', so the properties come from the view
     * of that name under the owner and go to the view proxy.
     */
    private void initExtendedProps(TableViewProxySqlServer table,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(30), [name]) AS [Property Name], CONVERT(VARCHAR(256), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty(NULL,'user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'view',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",null,null)").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("name <> 'MS_Description'").append(' ');
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                String pn = r.getString(1);
                String pv = r.getString(2);
                table.setProps(pn);
                table.setProps(pv);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Reads the view's MS_Description and writes it to the TableView model object; the proxy's
     * getObject must return a TableView for the cast to hold.
     */
    private void initComments(TableViewProxySqlServer table,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(2000), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty('MS_Description','user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'view',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",null,null)").append(' ');
            // As with tables, a failed query is only logged, so the view simply keeps whatever
            // comment it already had.
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                String  comment  = r.getString(1);
                ((TableView)table.getObject()).setComment(comment);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Column-level variant: the level-2 pair 'column' and the column name narrow
     * fn_listextendedproperty to that single column of the table, and the properties go to the
     * column proxy rather than the table proxy.
     */
    private void initExtendedProps(TableProxySqlServer table,ColumnProxySqlServer col,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(30), [name]) AS [Property Name], CONVERT(VARCHAR(256), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty(NULL,'user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            // The table name is still needed as the level-1 name, because a column is addressed
            // through its table.
            sb.append(",'column', ").append(' ');
            sb.append('\'').append(escape(col.getName())).append('\'').append(' ');
            sb.append(")").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("name <> 'MS_Description'").append(' ');
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                String pn = r.getString(1);
                String pv = r.getString(2);
                // Same name-then-value pairing as for tables, stored on the column proxy.
                col.setProps(pn);
                col.setProps(pv);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Copies the column's MS_Description into the Column model object; a column with no
     * description returns no rows and its existing comment is left untouched.
     */
    private void initComments(TableProxySqlServer table,ColumnProxySqlServer col,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(2000), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty('MS_Description','user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",'column', ").append(' ');
            sb.append('\'').append(escape(col.getName())).append('\'').append(' ');
            sb.append(")").append(' ');
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                // getObject must return a Column here; with the 2000-character CONVERT, longer
                // descriptions are cut.
                String  comment  = r.getString(1);
                ((Column)col.getObject()).setComment(comment);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Index-level variant: level 2 becomes 'index' with the index name, still under 'table' and
     * the table name at level 1, and the properties land on the index proxy.
     */
    private void initExtendedProps(TableProxySqlServer table,IndexProxySqlServer idx,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(30), [name]) AS [Property Name], CONVERT(VARCHAR(256), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty(NULL,'user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",'index', ").append(' ');
            sb.append('\'').append(escape(idx.getName())).append('\'').append(' ');
            sb.append(")").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("name <> 'MS_Description'").append(' ');
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                String pn = r.getString(1);
                String pv = r.getString(2);
                // Pairs go to the index proxy in the same name, value order.
                idx.setProps(pn);
                idx.setProps(pv);
            }
        }
        if (s != null) {
            s.close();
        }
    }

    /**
     * Copies the index's MS_Description to the Index model object behind the proxy, with the same
     * 2000-character limit and last-row-wins behaviour as the other comment readers.
     */
    private void initComments(TableProxySqlServer table,IndexProxySqlServer idx,String db,String owner, Connection connection) throws Exception {
        Statement s = connection.createStatement();
        ResultSet r = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append("USE").append(' ');
            sb.append(db).append(' ');
            sb.append("SELECT").append(' ').append("CONVERT(VARCHAR(2000), [value]) AS [Property vCharValue]").append(' ');
            sb.append("FROM").append(' ');
            sb.append("::fn_listextendedproperty('MS_Description','user'"
                + ",").append(' ');
            sb.append('\'').append(escape(owner)).append('\'').append(' ');
            sb.append(","
                + "").append(' ');
            sb.append("'table',"
                + "").append(' ');
            sb.append('\'').append(escape(table.getName())).append('\'').append(' ');
            sb.append(",'index', ").append(' ');
            sb.append('\'').append(escape(idx.getName())).append('\'').append(' ');
            sb.append(")").append(' ');
            // Any SQLException here is only logged, so to the caller an index without a
            // description and a failed query look the same.
            r = s.executeQuery(sb.toString());
        } catch (SQLException exception) {
            LOGGER.error("MOHCommentsSqlServer.generate():", exception);
        }
        if (r != null) {
            while (r.next()) {
                String  comment  = r.getString(1);
                ((Index)idx.getObject()).setComment(comment);;
            }
        }
        if (s != null) {
            s.close();
        }
    }
}
