/*
 * Serves SQL Server 2005 model objects that are marked for generation but not attached to any
 * database: defaults, roles, user-defined data, rules, tables, views, foreign keys, indexes,
 * permissions, schemas and XML schema collections. canHandle decides eligibility by checking the
 * object's own database. For foreign keys, indexes and permissions it checks the database of the
 * table or view the object belongs to. doAppend picks a type-specific builder by instanceof,
 * creates a fresh instance for the call and forwards the same buffer, object and preference flag
 * to it.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.IndexProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PermissionsSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RuleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;

/**
 * Holds no fields; any state belongs to the builders it creates on each call.
 */
public class SSBDefaultObjectsSqlServerv2k5 extends AbstractSSBSqlServer {

    /**
     * The first matching instanceof test decides which builder runs. An object that matches none
     * of the branches leaves the buffer unchanged.
     */
    protected void doAppend(StringBuffer sb, Object paremeter, boolean preference) {

        if (paremeter instanceof DefaultSqlServerv2k5) {
            // A new builder is created on every call, so no builder instance is shared between
            // objects.
            SSBDefaultSqlServerv2k5 ssbDefaultSqlServerv2k5 = new SSBDefaultSqlServerv2k5();
            ssbDefaultSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof RoleSqlServerv2k5) {
            SSBRoleSqlServerv2k5new ssbRoleSqlServerv2k5 = new SSBRoleSqlServerv2k5new();
            ssbRoleSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof UsedUserDefinedDatav2k5) {
            SSBUsedUserDefinedDataSqlServerv2k5 ssbUsedUserDefinedDataSqlServerv2k5 = new SSBUsedUserDefinedDataSqlServerv2k5();
            ssbUsedUserDefinedDataSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof RuleSqlServerv2k5) {
            SSBRuleSqlServerv2k5 ssbRuleSqlServerv2k5 = new SSBRuleSqlServerv2k5();
            ssbRuleSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof TableProxySqlServerv2k5) {
            SSBTableSqlServerv2k5 ssbTableSqlServerv2k5 = new SSBTableSqlServerv2k5();
            ssbTableSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof TableViewProxySqlServerv2k5) {
            SSBViewSqlServerv2k5 ssbViewSqlServerv2k5 = new SSBViewSqlServerv2k5();
            ssbViewSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof FKProxySqlServerv2k5) {
            SSBFKSqlServerv2k5 ssbFKSqlServerv2k5 = new SSBFKSqlServerv2k5();
            ssbFKSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof PermissionsSqlServerv2k5) {
            SSBPermissionsSqlServerv2k5 ssbPermissionsSqlServerv2k5 = new SSBPermissionsSqlServerv2k5();
            ssbPermissionsSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof SchemaSqlServerv2k5) {
            SSBSchemaSqlServerv2k5 ssbSchemaSqlServerv2k5 = new SSBSchemaSqlServerv2k5();
            ssbSchemaSqlServerv2k5.doAppend(sb, paremeter, preference);
        } else if (paremeter instanceof XMLSchemaCollectionSqlServerv2k5) {
            SSBXMLSchemaCollectionSqlServerv2k5 ssbXMLSchemaCollectionSqlServerv2k5 = new SSBXMLSchemaCollectionSqlServerv2k5();
            ssbXMLSchemaCollectionSqlServerv2k5.doAppend(sb, paremeter, preference);
        }

    }//end doAppend()

// -------------------------------------------------------------------------    
    
    public boolean canHandle(Object paremeter) {
        
        // Every type follows the same rule: true only when the object is marked for generation and
        // its database is null or a null instance. Any path that fails these tests falls through
        // to the final false.
        if (paremeter instanceof DefaultSqlServerv2k5) {
            if (((DefaultSqlServerv2k5) paremeter).isMarkedGenerate()) {
                // The null test comes first because isNullInstance is then called on the returned
                // database.
                if (((DefaultSqlServerv2k5) paremeter).getDataBase() == null || ((DefaultSqlServerv2k5) paremeter).getDataBase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof RoleSqlServerv2k5) {
            if (((RoleSqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((RoleSqlServerv2k5) paremeter).getDatabase() == null || ((RoleSqlServerv2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof UsedUserDefinedDatav2k5) {
            if (((UsedUserDefinedDatav2k5) paremeter).isMarkedGenerate()) {
                if (((UsedUserDefinedDatav2k5) paremeter).getDatabase() == null || ((UsedUserDefinedDatav2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof SchemaSqlServerv2k5) {
            if (((SchemaSqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((SchemaSqlServerv2k5) paremeter).getDatabase() == null || ((SchemaSqlServerv2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof RuleSqlServerv2k5) {
            if (((RuleSqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((RuleSqlServerv2k5) paremeter).getDatabase() == null || ((RuleSqlServerv2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof TableProxySqlServerv2k5) {
            if (((TableProxySqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((TableProxySqlServerv2k5) paremeter).getDatabase() == null || ((TableProxySqlServerv2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof TableViewProxySqlServerv2k5) {
            if (((TableViewProxySqlServerv2k5) paremeter).isMarkedGenerate()) {
                // Views, like defaults, are read through getDataBase, while most other types use
                // getDatabase.
                if (((TableViewProxySqlServerv2k5) paremeter).getDataBase() == null || ((TableViewProxySqlServerv2k5) paremeter).getDataBase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof FKProxySqlServerv2k5) {
            if (((FKProxySqlServerv2k5) paremeter).isMarkedGenerate()) {
                // Foreign keys are judged by the database of their table proxy, which is cast to
                // TableProxySqlServerv2k5 before its database is read.
                if (((TableProxySqlServerv2k5) ((FKProxySqlServerv2k5) paremeter).getTableProxy()).getDatabase() == null || ((TableProxySqlServerv2k5) ((FKProxySqlServerv2k5) paremeter).getTableProxy()).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof IndexProxySqlServerv2k5) {
            // Index proxies follow the same rule as foreign keys, going through their table
            // proxy's database.
            if (((IndexProxySqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((TableProxySqlServerv2k5) ((IndexProxySqlServerv2k5) paremeter).getTableProxy()).getDatabase() == null || ((TableProxySqlServerv2k5) ((IndexProxySqlServerv2k5) paremeter).getTableProxy()).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof XMLSchemaCollectionSqlServerv2k5) {
            if (((XMLSchemaCollectionSqlServerv2k5) paremeter).isMarkedGenerate()) {
                if (((XMLSchemaCollectionSqlServerv2k5) paremeter).getDatabase() == null || ((XMLSchemaCollectionSqlServerv2k5) paremeter).getDatabase().isNullInstance()) {
                    return true;
                }
            }
        } else if (paremeter instanceof PermissionsSqlServerv2k5) {
            if (((PermissionsSqlServerv2k5) paremeter).isMarkedGenerate()) {
                PermissionsSqlServerv2k5 permissionsSqlServerv2k5 = (PermissionsSqlServerv2k5) paremeter;

                // A permission attached to neither a table nor a view counts as free of any
                // database and is accepted at once.
                if (permissionsSqlServerv2k5.getTable() == null && permissionsSqlServerv2k5.getView() == null) {
                    return true;
                }

                // When both a table and a view are set, only the table's database is checked,
                // because the view test sits in the else branch.
                if (permissionsSqlServerv2k5.getTable() != null) {
                    if (permissionsSqlServerv2k5.getTable().getDatabase() == null || permissionsSqlServerv2k5.getTable().getDatabase().isNullInstance()) {
                        return true;
                    }
                } else if (permissionsSqlServerv2k5.getView() != null) {
                    if (permissionsSqlServerv2k5.getView().getDataBase() == null || permissionsSqlServerv2k5.getView().getDataBase().isNullInstance()) {
                        return true;
                    }
                }
            }
        }

        // Unlisted types, objects not marked for generation and objects tied to a real database
        // all return false here.
        return false;
    }//end canHandle()
    //--------------------------------------------------------------------------    
}//end class
//end file
//--------------------------------------------------------------------------
