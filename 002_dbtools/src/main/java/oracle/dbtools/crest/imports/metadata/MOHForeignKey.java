/*
 * Rebuilds foreign keys between tables already in the relational design, using JDBC imported-key
 * metadata. generate walks every design table and reads its imported keys. It groups the rows into
 * FKHelper records through getFKHelperFor, one record per referenced table and key name. A second
 * pass resolves each group's referenced index, creates any missing columns on both sides, finds or
 * adds the FK association on the scanned table, maps the delete rule and links each column pair.
 * Referenced tables and their indexes are only looked up, never created, so they must already be
 * in the design.
 */
package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHAlterTableOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class MOHForeignKey extends AbstractMOHandler {
    public static final String  OBJECT_TYPE   = "FOREIGN KEY";
    
    public MOHForeignKey(AbstractDBMExtractionHandler dbmeHandler,ApplicationView view) {
        super(dbmeHandler, view);
    }
    
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Asks the driver for the keys of tab that reference other tables, with catalog null and the
     * schema taken from the table's "schema" property.
     */
    protected ResultSet getImportedKeys(DatabaseMetaData dbmd, Table tab) throws Exception {
        return dbmd.getImportedKeys(null, (String)tab.getProperty("schema"),tab.getName());
    }
    
    /**
     * Groups imported-key rows. It returns the helper already made for the same referenced table
     * (matched by identity) whose key name equals fkName ignoring case. When fkName is null or
     * empty, it returns the first helper for that table. Otherwise a fresh helper is appended to
     * fkHelpers and returned. Example: two rows of FK_ORD_CUST yield one helper holding both
     * column pairs, while FK_A and FK_B to the same table yield two helpers.
     */
    private FKHelper getFKHelperFor(Table pkTable, List<FKHelper> fkHelpers, String fkName) {
        for (FKHelper fkHelper : fkHelpers) {
            if (fkHelper.pkTable == pkTable) {
                if (fkName != null && !"".equals(fkName)) {
                    if (fkName.equalsIgnoreCase(fkHelper.fk_NAME)) {
                        return fkHelper;
                    }
                }
                else {
                    return fkHelper;
                }
            }
        }
        FKHelper newHelper = new FKHelper();
        newHelper.pkTable = pkTable;
        fkHelpers.add(newHelper);
        return newHelper;
    }
    
    public void generate(Connection dbJdbcConn, List objectsInUserSelection, ImportLogger logger) throws Exception {
        DatabaseMetaData dbmd = dbJdbcConn.getMetaData();
        // Every table in the design is scanned, not only the entries in objectsInUserSelection.
        Object[] tables = getDesign().getRelationalDesign().getTableSet().toArray();
        for (int i = 0; i < tables.length; i++) {
            Table tab = (Table)tables[i];
            ResultSet rs=getImportedKeys(dbmd, tab);
            // Helpers are made per scanned table, so one group never mixes keys from different
            // child tables.
            List<FKHelper> fkHelpers = new ArrayList<FKHelper>();
            if (rs != null) {
                while (rs.next()) {
                    // In the JDBC getImportedKeys layout, column 3 is the referenced (primary key)
                    // table, 4 its column, 8 the local foreign key column, 11 the delete rule, 12
                    // the FK name and 13 the referenced key's name. So fkTableName here names the
                    // parent table.
                    String fkTableName = rs.getString(3);
                    String pkColName = rs.getString(4);
                    String fkColName = rs.getString(8);
                    String deleteRule = rs.getString(11);
                    String fkName = rs.getString(12);
                    String pkName = rs.getString(13);
                    
                    // A referenced table that is not in the design gives null, and that row is
                    // dropped.
                    Table fkTable = (Table)getDesign().getRelationalDesign().getTableSet().getByName(fkTableName);
                    if (fkTable != null) { // otherwise could be an external
                                           // table
                        FKHelper aFKHelper = getFKHelperFor(fkTable,fkHelpers,fkName);
                        // Every row of one key carries the same names and rule, so overwriting
                        // these fields on each row leaves them as they were after the first row.
                        aFKHelper.fk_NAME = fkName;
                        aFKHelper.pk_NAME = pkName;
                        aFKHelper.fkDELETE_RULE = deleteRule;
                        // Names are added to both lists together, keeping them parallel: entry j
                        // of pkColNames pairs with entry j of fkColNames. A row without a local
                        // column adds to neither list.
                        if (fkColName != null) {
                            aFKHelper.fkColNames.add(fkColName);
                            aFKHelper.pkColNames.add(pkColName);
                        }
                        else {
                            System.out.println("Unable to find FK column!");
                        }
                    }
                }
                rs.close();
                Iterator<FKHelper> iter = fkHelpers.iterator();
                while (iter.hasNext()) {
                    FKHelper aFKHelper = iter.next();
                    Index toIndex = null;
                    // Despite its name, this is the referenced table stored in the helper.
                    Table fkTable = aFKHelper.pkTable;
                    if (fkTable != null) {
                        // Without a referenced key name, the target index is a unique index
                        // matched on the referenced column names; with a name, it is looked up
                        // directly. If neither finds an index, toIndex stays null and no
                        // association is made for this key.
                        if (aFKHelper.pk_NAME == null) {
                            toIndex = SHAlterTableOraclev10g.getUniqueIndexForColumnNames(fkTable, aFKHelper.pkColNames);
                        }
                        else {
                            toIndex = (Index)fkTable.getIndexByName(aFKHelper.pk_NAME);
                        }
                        FKIndexAssociation fka = null;
                        Column pkCol = null;
                        if (toIndex != null) {
                            for (int j = 0; j < aFKHelper.fkColNames.size(); j++) {
                                String pkColName = (String)aFKHelper.pkColNames.get(j);
                                if (pkColName != null) {
                                    // A referenced column missing from the parent table is
                                    // created, stamped and appended to the target index, so the
                                    // pair can still be linked.
                                    pkCol = (Column)fkTable.getElementByName(pkColName);
                                    if (pkCol == null) {
                                        pkCol = fkTable.createColumn();
                                        pkCol.setName(pkColName);
                                        stampModelObject(pkCol, fkTable.getName(), pkColName);
                                        toIndex.add(pkCol);
                                    }
                                }
                                String fkColName = (String)aFKHelper.fkColNames.get(j);
                                // The local column belongs to the scanned table tab and is
                                // likewise created when absent.
                                Column fkCol = (Column)tab.getElementByName(fkColName);
                                if (fkCol == null) {
                                    fkCol = tab.createColumn();
                                    fkCol.setName(fkColName);
                                    stampModelObject(fkCol, tab.getName(), fkColName);
                                }
                                // fka is kept across column pairs: once it is found or created on
                                // the first pair, later pairs of the same key reuse it.
                                String fk_NAME = aFKHelper.fk_NAME;
                                if (fk_NAME != null) {
                                    // An association already on the table under the same name,
                                    // ignoring case, is reused instead of adding a second one.
                                    FKIndexAssociation[] fkas = tab.getFKAssociations();
                                    for (int k = 0; k < fkas.length; k++) {
                                        FKIndexAssociation fkax = fkas[k];
                                        if (fkax.getName().equalsIgnoreCase(fk_NAME)) {
                                            fka = fkax;
                                            break;
                                        }
                                    }
                                }
                                if (fka == null) {
                                    fka = tab.addFK(toIndex);
                                    if (fk_NAME != null) {
                                        fka.setName(fk_NAME);
                                        fka.getLocalFKIndex().setName(fk_NAME);
                                        stampModelObject(fka, tab.getSchema(), fk_NAME);
                                    }
                                    // Defaults to 3, DatabaseMetaData.importedKeyNoAction, because
                                    // Integer.valueOf throws on an empty, null or non-numeric rule
                                    // and the catch keeps the default. Example: "0"
                                    // (importedKeyCascade) gives CASCADE and "" gives NO ACTION. 4
                                    // (importedKeySetDefault) matches no case and leaves the rule
                                    // unset.
                                    int delRule = 3;
                                    try {
                                        delRule = Integer.valueOf(aFKHelper.fkDELETE_RULE);
                                    }
                                    catch (Exception e) {
                                    }
                                    switch (delRule) {
                                        case DatabaseMetaData.importedKeyNoAction:
                                            fka.setDeleteRule("NO ACTION");
                                            break;
                                        case DatabaseMetaData.importedKeyCascade:
                                            fka.setDeleteRule("CASCADE");
                                            break;
                                        case DatabaseMetaData.importedKeyRestrict:
                                            fka.setDeleteRule("RESTRICT");
                                            break;
                                        case DatabaseMetaData.importedKeySetNull:
                                            fka.setDeleteRule("SET NULL");
                                            break;
                                    }
                                }
                                // Links the local column to its referenced column and appends it
                                // to the association's local index, in pair order.
                                fkCol.addFKAssociation(pkCol, fka);
                                fka.getLocalFKIndex().add(fkCol);
                            } // for columns
                        }
                        // Derived settings are refreshed once per key, after all its columns are
                        // linked. When no target index was found, fka is null and nothing is
                        // touched.
                        if (fka != null) {
                            fka.resetMandatoryUsingColumns();
                            fka.resetEdgeParams();
                        }
                    } // if fkTable != null
                } // while
            }
        }
    }
    
    // helper class
    private static class FKHelper {
        /**
         * Referenced column names; parallel to fkColNames by index, and an entry may be null.
         */
        public List  pkColNames = new ArrayList();
        public List  fkColNames = new ArrayList();
        /**
         * Holds the JDBC delete rule as text; an empty or null value makes generate fall back to
         * NO ACTION.
         */
        public String fkDELETE_RULE = "";
        public String fk_NAME = null;
        public String pk_NAME = null;
        /**
         * The referenced table, compared by identity in getFKHelperFor.
         */
        public Table pkTable = null;
    }
    
}
