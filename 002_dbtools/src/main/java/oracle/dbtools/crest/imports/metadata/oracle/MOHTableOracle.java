/*
 * Imports the tables chosen from an Oracle data dictionary into the relational and storage
 * designs. Each selected DBObject is the shared carrier: createTable stores the new Table and its
 * TableProxyOracle on it, and every later phase reads them back from the same list. Each phase
 * builds its own prepared statement, binds owner and name per table, and closes it at the end. A
 * failed query for one table is logged and that table is skipped for that phase, while the other
 * tables go on. The dbaUser flag, fixed at construction, picks the dba_ or all_ views for every
 * query.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Imports tables from the Oracle data dictionary. generate creates all selected tables first, then
 * reads their columns (initColumns, given by the version subclass), their primary, unique and
 * check constraints and indexes, and last the foreign keys, whose referenced keys may belong to a
 * table later in the selection.
 */
public abstract class MOHTableOracle extends MOHTable {

    private static final Logger LOGGER = new Logger(MOHTableOracle.class);

    /**
     * When true, the dba_ views are queried; otherwise the all_ views, which show only the objects
     * the connection can access.
     */
    protected boolean dbaUser = false;

    /**
     * Leaves dbaUser false, so all queries use the all_ views.
     */
    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView applicationView) {
        super(dbmeHandler, applicationView);
    }

    public MOHTableOracle(AbstractDBMExtractionHandler dbmeHandler, ApplicationView applicationView, boolean dbaUser) {
        super(dbmeHandler, applicationView);
        this.dbaUser = dbaUser;
    }

    /**
     * Creates the columns of the tables; each DBObject in tables carries its new Table.
     */
    protected abstract void initColumns(Connection connection, List tables) throws Exception;

    /**
     * Stores the number as its decimal text, so a value of 38 is set as "38" under paramName.
     */
    protected void setParameter(Column column, String paramName, int value) {
        column.setDataTypeParameter(paramName, Integer.toString(value));
    }

    /**
     * The order of the four phases after the loop matters: key columns are found by name among the
     * table's columns, initIndexes skips names that a key already gave, and initForeignKeys finds
     * a referenced key by its index name.
     */
    public void generate(Connection connection, List selectedObjects, ImportLogger log) throws Exception {
        TimeLog.log("Tables begin");
        List tables = new ArrayList();

        // With dbaUser false this builds "SELECT
        // a.TABLESPACE_NAME,a.TEMPORARY,a.LOGGING,c.COMMENTS FROM all_all_tables
        // a,all_tab_comments c WHERE a.OWNER= ? AND a.TABLE_NAME= ? AND a.OWNER=c.OWNER AND
        // a.TABLE_NAME=c.TABLE_NAME"; being an inner join, a table with no row in the comments
        // view returns no row at all.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("a.").append("TABLESPACE_NAME").append(',');
        sql.append("a.").append("TEMPORARY").append(',');
        sql.append("a.").append("LOGGING").append(',');
        sql.append("c.").append("COMMENTS").append(' ');
        sql.append("FROM").append(' ');
        sql.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ').append("a").append(',');
        sql.append(dbaUser ? "dba_tab_comments" : "all_tab_comments").append(' ').append("c").append(' ');
        sql.append("WHERE").append(' ');
        sql.append("a.").append("OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("OWNER").append('=').append("c.").append("OWNER").append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("TABLE_NAME").append('=').append("c.").append("TABLE_NAME");
        PreparedStatement pstmt_table = connection.prepareStatement(sql.toString());

        // Objects of other types are ignored, compared with OBJECT_TYPE without regard to case.
        for (int i = 0; i < selectedObjects.size(); i++) {
            DBObject to = (DBObject)selectedObjects.get(i);
            if (!OBJECT_TYPE.equalsIgnoreCase(to.getType())) {
                continue;
            }
            // The table is created before its query runs, so it enters the design even when the
            // query fails or finds nothing.
            Table table = createTable(to);

            ResultSet table_rs = null;
            // A failing query is logged and not rethrown; table_rs then stays null and the table
            // is kept without properties or comment.
            try {
                pstmt_table.setString(1, to.getSchema());
                pstmt_table.setString(2, to.getName());
                table_rs = pstmt_table.executeQuery();
            } catch (Exception e) {
                LOGGER.error("MOHTableOracle.generate():", e);
            }
            if (table_rs != null) {
                // Only the first row is used; columns 1 to 3 match the select list order
                // tablespace, temporary, logging.
                if (table_rs.next()) {
                    initProperties(to, table_rs.getString(1), table_rs.getString(2), table_rs.getString(3));
                    String comment = table_rs.getString(4);
                    if (comment != null) {
                        table.setCommentInRDBMS(comment);
                    }
                }
                table_rs.close();
            }
            // Every table of the right type is added, counted and marked handled, whether or not
            // its row was found.
            tables.add(to);
            log.incrementImportedStatements();
            addToHandledObjects(to);
        }
        pstmt_table.close();

        // Columns must exist before the constraint, index and foreign key phases, which all look
        // columns up by name on the table.
        initColumns(connection, tables);
        initConstraints(connection, tables);
        initIndexes(connection, tables);
        initForeignKeys(connection, tables);
        TimeLog.log("Tables end");
    }

    /**
     * Creates the table in its schema, with the user of that schema, and ties it to its object type
     * when it is an object table.
     */
    private Table createTable(DBObject to) {
        // The proxy is fetched by the new table's object ID and may be null; later steps check for
        // that.
        StorageDesignOracle storageDesign = (StorageDesignOracle)getStorageDesign();
        String schemaName = to.getSchema();
        Table table = getDesign().getRelationalDesign().createTable();
        table.setSchema(schemaName);
        TableProxyOracle tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());

        // An existing user of the schema's name is reused; otherwise one is created, named after
        // the schema and stamped with an empty first argument.
        UserOracle user = (UserOracle)storageDesign.getUserSet().getByName(schemaName);
        if (user == null) {
            user = (UserOracle)storageDesign.getUserSet().createElement(null);
            user.setName(schemaName);
            stampModelObject(user, "", schemaName);
        }
        // The schema object is found or created the same way, by the schema name in the table's
        // relational design.
        SchemaObjectSet schemaObjectSet = ((RelationalDesign)table.getDesignPart()).getSchemaObjectSet();
        SchemaObject schemaObject = (SchemaObject)schemaObjectSet.getByName(schemaName);
        if (schemaObject == null) {
            schemaObject = schemaObjectSet.createSchemaObject(null);
            schemaObject.setName(schemaName);
            stampModelObject(schemaObject, "", schemaName);
        }
        // A user already tied to a schema object keeps that link; only an unlinked user is tied to
        // this one.
        if (user.getSchemaObject() == null) {
            user.setSchemaObject(schemaObject);
        }
        // The proxy names its user only when the user belongs to another schema.
        if (tableProxy != null && user.getSchemaObject() != schemaObject) {
            // A user created or linked above points at this schema object, so only an existing
            // user tied to a different schema object is set on the proxy.
            tableProxy.setUser(user);
        }
        table.setSchemaObject(schemaObject);
        table.setName(to.getName());

        // For an object table the type is looked up by name and owner; if the proxy or its type is
        // missing the table stays a plain table.
        if (to.getTypeName() != null) {
            StructuredTypeProxy typeProxy = ((StructuredTypeProxySetOracle)storageDesign.getStructuredTypeProxySet()).getByLongName(to.getTypeName(), to.getTypeOwner());
            if (typeProxy != null && typeProxy.getStructuredType() != null) {
                table.setBasedOnStructuredType(typeProxy.getStructuredType());
            }
        }
        // Later phases read the table and proxy from the DBObject, so both must be stored before
        // generate returns to its loop.
        to.setTable(table);
        to.setTableProxy(tableProxy);
        stampModelObject(table, to);
        return table;
    }

    /**
     * Tablespace, TEMPORARY ('Y' or 'N') and LOGGING ('YES' or 'NO') of the table.
     */
    private void initProperties(DBObject to, String tableSpaceName, String temporary, String logging) {
        // Without a proxy none of the storage properties can be kept, so all three values are
        // dropped.
        TableProxyOracle tableProxy = (TableProxyOracle)to.getTableProxy();
        if (tableProxy == null) {
            return;
        }
        // Only a tablespace already present in the storage design by that name is linked; an
        // unknown name is ignored.
        if (tableSpaceName != null) {
            TableSpaceOracle tableSpace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(tableSpaceName);
            if (tableSpace != null) {
                tableProxy.setTableSpace(tableSpace);
            }
        }
        if (temporary != null) {
            // "Y" or "y" gives "YES"; "N" and any other value give "NO".
            tableProxy.setTemporary("Y".equalsIgnoreCase(temporary) ? "YES" : "NO");
        }
        if (logging != null) {
            // The value is kept in upper case, so "yes" becomes "YES".
            tableProxy.setLogging(logging.toUpperCase());
        }
    }

    /**
     * Shared by the constraint and foreign key phases; ordering by POSITION makes the foreign key
     * columns and the referenced key columns line up index by index.
     */
    private PreparedStatement prepareKeyColumns(Connection connection) throws Exception {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ').append("COLUMN_NAME").append(' ');
        sql.append("FROM").append(' ').append(dbaUser ? "dba_cons_columns" : "all_cons_columns").append(' ');
        sql.append("WHERE").append(' ').append("OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("CONSTRAINT_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("ORDER BY").append(' ').append("POSITION");
        return connection.prepareStatement(sql.toString());
    }

    /**
     * The columns of one constraint in key order; names the table does not have are skipped.
     */
    private List getKeyColumns(PreparedStatement pstmt_keycol, String owner, String constraintName, Table table) throws Exception {
        // A column name the table lacks is skipped, so the list can be shorter than the
        // constraint; initForeignKeys depends on comparing these lengths.
        List columns = new ArrayList();
        pstmt_keycol.setString(1, owner);
        pstmt_keycol.setString(2, constraintName);
        ResultSet rs = pstmt_keycol.executeQuery();
        while (rs.next()) {
            Column column = (Column)table.getElementByName(rs.getString(1));
            if (column != null) {
                columns.add(column);
            }
        }
        rs.close();
        return columns;
    }

    /**
     * Primary and unique keys become indexes with those states; check constraints become table
     * check constraints, except the generated NOT NULL checks, which the columns already hold.
     * On an object table the primary key columns become the OID key instead.
     */
    private void initConstraints(Connection connection, List tables) throws Exception {
        // Ordering by type then name gives C before P before U, so check constraints come first,
        // then the primary key, then unique keys.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("CONSTRAINT_NAME").append(',');
        sql.append("CONSTRAINT_TYPE").append(',');
        sql.append("SEARCH_CONDITION").append(',');
        sql.append("GENERATED").append(' ');
        sql.append("FROM").append(' ').append(dbaUser ? "dba_constraints" : "all_constraints").append(' ');
        sql.append("WHERE").append(' ').append("OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("CONSTRAINT_TYPE").append(' ').append("IN").append(' ');
        sql.append('(').append("'P'").append(',').append("'U'").append(',').append("'C'").append(')').append(' ');
        sql.append("ORDER BY").append(' ').append("CONSTRAINT_TYPE").append(',').append("CONSTRAINT_NAME");
        PreparedStatement pstmt_cons = connection.prepareStatement(sql.toString());
        PreparedStatement pstmt_keycol = prepareKeyColumns(connection);

        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            DBObject to = (DBObject)iter.next();
            Table table = to.getTable();
            ResultSet rs = null;
            try {
                pstmt_cons.setString(1, to.getSchema());
                pstmt_cons.setString(2, to.getName());
                rs = pstmt_cons.executeQuery();
            } catch (Exception e) {
                LOGGER.error("MOHTableOracle.initConstraints():", e);
            }
            if (rs == null) {
                continue;
            }
            while (rs.next()) {
                String name = rs.getString(1);
                String type = rs.getString(2);
                if ("C".equalsIgnoreCase(type)) {
                    String condition = rs.getString(3);
                    // A system-named check ending in IS NOT NULL, such as "ID" IS NOT NULL, is
                    // dropped; the same condition under a user-given name is kept as a check
                    // constraint.
                    boolean generated = "GENERATED NAME".equalsIgnoreCase(rs.getString(4));
                    if (condition != null && !(generated && condition.toUpperCase().endsWith("IS NOT NULL"))) {
                        table.addCheckConstraint(table.createCheckConstraint(name, condition));
                    }
                    // Check constraints need no key columns, so the column query is not run for
                    // them.
                    continue;
                }
                List columns = getKeyColumns(pstmt_keycol, to.getSchema(), name, table);
                // On an object table the primary key does not become a new index; its columns are
                // added to the OID key and the OID is marked as primary key.
                if ("P".equalsIgnoreCase(type) && table.isBST()) {
                    if (columns.size() > 0) {
                        table.getOidPKColumns().addAll(columns);
                        table.setOidIsPK(true);
                    }
                    // An existing primary key index takes the constraint name, so a foreign key
                    // can later find it by that name.
                    if (table.getPK() != null) {
                        ((Index)table.getPK()).setName(name);
                    }
                    continue;
                }
                // The index carries the constraint name; initIndexes and initForeignKeys both rely
                // on that name to recognise the key.
                Index index = table.createIndex();
                index.setName(name);
                for (Iterator it = columns.iterator(); it.hasNext();) {
                    index.add((Column)it.next());
                }
                index.setIndexState("P".equalsIgnoreCase(type) ? "Primary Constraint" : "Unique Constraint");
                stampModelObject(index, to.getSchema(), name);
            }
            rs.close();
        }
        pstmt_keycol.close();
        pstmt_cons.close();
    }

    /**
     * Indexes that are not the index of a key read before, and not the hidden LOB indexes.
     */
    private void initIndexes(Connection connection, List tables) throws Exception {
        // Excludes LOB indexes; rows are ordered by index name.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("OWNER").append(',');
        sql.append("INDEX_NAME").append(',');
        sql.append("UNIQUENESS").append(' ');
        sql.append("FROM").append(' ').append(dbaUser ? "dba_indexes" : "all_indexes").append(' ');
        sql.append("WHERE").append(' ').append("TABLE_OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("INDEX_TYPE").append(' ').append("<>").append(' ').append("'LOB'").append(' ');
        sql.append("ORDER BY").append(' ').append("INDEX_NAME");
        PreparedStatement pstmt_ind = connection.prepareStatement(sql.toString());

        // Index columns are read by index owner and name, since the index owner read above is what
        // is bound here, not the table schema.
        sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("COLUMN_NAME").append(',');
        sql.append("DESCEND").append(' ');
        sql.append("FROM").append(' ').append(dbaUser ? "dba_ind_columns" : "all_ind_columns").append(' ');
        sql.append("WHERE").append(' ').append("INDEX_OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("INDEX_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("ORDER BY").append(' ').append("COLUMN_POSITION");
        PreparedStatement pstmt_indcol = connection.prepareStatement(sql.toString());

        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            DBObject to = (DBObject)iter.next();
            Table table = to.getTable();
            List indexes = new ArrayList();
            ResultSet rs = null;
            try {
                pstmt_ind.setString(1, to.getSchema());
                pstmt_ind.setString(2, to.getName());
                rs = pstmt_ind.executeQuery();
            } catch (Exception e) {
                LOGGER.error("MOHTableOracle.initIndexes():", e);
            }
            if (rs == null) {
                continue;
            }
            // Rows are collected first and the result set closed before any column query runs for
            // this table.
            while (rs.next()) {
                String name = rs.getString(2);
                // a key read before already stands for its own index
                if (table.getIndexByName(name) == null) {
                    // Each entry holds owner, index name and uniqueness, read back as ind[0],
                    // ind[1] and ind[2].
                    indexes.add(new String[] {rs.getString(1), name, rs.getString(3)});
                }
            }
            rs.close();

            for (Iterator it = indexes.iterator(); it.hasNext();) {
                String[] ind = (String[])it.next();
                Index index = table.createIndex();
                index.setName(ind[1]);
                pstmt_indcol.setString(1, ind[0]);
                pstmt_indcol.setString(2, ind[1]);
                ResultSet col_rs = pstmt_indcol.executeQuery();
                while (col_rs.next()) {
                    // Expressions of function based indexes have no column of that name.
                    Column column = (Column)table.getElementByName(col_rs.getString(1));
                    if (column != null) {
                        index.add(column);
                        // Only DESC is set explicitly; other columns keep the index's default sort
                        // order.
                        if ("DESC".equalsIgnoreCase(col_rs.getString(2))) {
                            index.setColumnSortOrder(column, "DESC");
                        }
                    }
                }
                col_rs.close();
                // A UNIQUE index gets the unique plain state; a non-unique one keeps its default
                // state.
                if ("UNIQUE".equalsIgnoreCase(ind[2])) {
                    index.setIndexState("Unique Plain Index");
                }
                stampModelObject(index, to.getSchema(), ind[1]);
            }
        }
        pstmt_indcol.close();
        pstmt_ind.close();
    }

    /**
     * Foreign keys whose referenced key belongs to a table imported in the same run or already in
     * the design; the others are left out.
     */
    private void initForeignKeys(Connection connection, List tables) throws Exception {
        // Joins each referential constraint a of the table to the key b it references, through
        // R_OWNER and R_CONSTRAINT_NAME, returning the referenced owner, table and key name.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("a.").append("CONSTRAINT_NAME").append(',');
        sql.append("a.").append("DELETE_RULE").append(',');
        sql.append("b.").append("OWNER").append(',');
        sql.append("b.").append("TABLE_NAME").append(',');
        sql.append("b.").append("CONSTRAINT_NAME").append(' ');
        sql.append("FROM").append(' ');
        sql.append(dbaUser ? "dba_constraints" : "all_constraints").append(' ').append("a").append(',');
        sql.append(dbaUser ? "dba_constraints" : "all_constraints").append(' ').append("b").append(' ');
        sql.append("WHERE").append(' ').append("a.").append("OWNER").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ').append("a.").append("CONSTRAINT_TYPE").append('=').append("'R'").append(' ');
        sql.append("AND").append(' ').append("b.").append("OWNER").append('=').append("a.").append("R_OWNER").append(' ');
        sql.append("AND").append(' ').append("b.").append("CONSTRAINT_NAME").append('=').append("a.").append("R_CONSTRAINT_NAME").append(' ');
        sql.append("ORDER BY").append(' ').append("a.").append("CONSTRAINT_NAME");
        PreparedStatement pstmt_fk = connection.prepareStatement(sql.toString());
        PreparedStatement pstmt_keycol = prepareKeyColumns(connection);

        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            DBObject to = (DBObject)iter.next();
            Table table = to.getTable();
            List fks = new ArrayList();
            ResultSet rs = null;
            try {
                pstmt_fk.setString(1, to.getSchema());
                pstmt_fk.setString(2, to.getName());
                rs = pstmt_fk.executeQuery();
            } catch (Exception e) {
                LOGGER.error("MOHTableOracle.initForeignKeys():", e);
            }
            if (rs == null) {
                continue;
            }
            // Each row is kept as constraint name, delete rule, referenced owner, referenced table
            // and referenced key name, indexed 0 to 4 below.
            while (rs.next()) {
                fks.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)});
            }
            rs.close();

            for (Iterator it = fks.iterator(); it.hasNext();) {
                String[] fk = (String[])it.next();
                // The referenced key is found by its constraint name among the referenced table's
                // indexes; if the table or key is not in the design, the foreign key is skipped.
                Table refTable = findTable(tables, fk[2], fk[3]);
                Index refKey = refTable == null ? null : refTable.getIndexByName(fk[4]);
                if (refKey == null) {
                    continue;
                }
                // The foreign key columns are read under the table's own schema, the referenced
                // columns under the referenced owner.
                List fkColumns = getKeyColumns(pstmt_keycol, to.getSchema(), fk[0], table);
                List refColumns = getKeyColumns(pstmt_keycol, fk[2], fk[4], refTable);
                // Columns are paired by position, so a count mismatch, such as two foreign key
                // columns against one referenced column found, would pair them wrongly and the
                // foreign key is skipped.
                if (fkColumns.size() != refColumns.size()) {
                    continue;
                }
                FKIndexAssociation fka = table.addFK(refKey);
                fka.setName(fk[0]);
                fka.getLocalFKIndex().setName(fk[0]);
                // The delete rule is kept as the dictionary gives it, for example CASCADE; a null
                // rule leaves the default.
                if (fk[1] != null) {
                    fka.setDeleteRule(fk[1]);
                }
                // The i-th foreign key column is tied to the i-th referenced column and also added
                // to the local foreign key index.
                for (int i = 0; i < fkColumns.size(); i++) {
                    Column fkCol = (Column)fkColumns.get(i);
                    fkCol.addFKAssociation((Column)refColumns.get(i), fka);
                    fka.getLocalFKIndex().add(fkCol);
                }
                stampModelObject(fka, to.getSchema(), fk[0]);
            }
        }
        pstmt_keycol.close();
        pstmt_fk.close();
    }

    /**
     * The table of that schema and name, first among the tables of this run, then in the design.
     */
    private Table findTable(List tables, String schema, String name) {
        // Tables of this run are searched first, by exact, case-sensitive name and schema.
        for (Iterator iter = tables.iterator(); iter.hasNext();) {
            DBObject to = (DBObject)iter.next();
            if (to.getName().equals(name) && to.getSchema().equals(schema)) {
                return to.getTable();
            }
        }
        // Otherwise the whole table set of the design is scanned; null is returned when nothing
        // matches.
        Object[] all = getDesign().getRelationalDesign().getTableSet().toArray();
        for (int i = 0; i < all.length; i++) {
            Table table = (Table)all[i];
            if (name.equals(table.getName()) && schema.equals(table.getSchema())) {
                return table;
            }
        }
        return null;
    }
}
