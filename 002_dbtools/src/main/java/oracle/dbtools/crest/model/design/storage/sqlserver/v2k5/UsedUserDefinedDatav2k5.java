/*
 * Copies a used user-defined data object into another storage design, matching by name. The target
 * must be a StorageDesignSqlServerv2k5, or the casts throw ClassCastException. The target looks up
 * each referenced object by name: the database, distinct type proxy, user-defined type, schema,
 * default and rule. When a reference is absent, a new object of the same name is created in the
 * target, marked raw and linked. The copied object itself ends marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;

public class UsedUserDefinedDatav2k5 extends UsedUserDefinedData {

    public UsedUserDefinedDatav2k5() {
        super();
    }

    @Override
    public void copy(StorageDesign aDesign) {
        StorageObject tmpObj = null;
        UsedUserDefinedDatav2k5 iUDD = null;
        // getByName may return null, which selects the create branch below.
        tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getUsedUserDefinedDataSet().getByName(getName());
        if (tmpObj != null) {
            // An existing same-named target is overwritten only when this source is not raw; a raw
            // source leaves iUDD null, and nothing at all is copied.
            if (!isRawObject()) {
                iUDD = (UsedUserDefinedDatav2k5) tmpObj;
            }
        } else {
           // No match, so a new element is created through the target set; its name is set on the
           // next step.
           iUDD =  (UsedUserDefinedDatav2k5) ((StorageDesignSqlServerv2k5)aDesign).getUsedUserDefinedDataSet().createUsedUserDefinedData();
        }
        if (iUDD != null) {
            iUDD.setName(getName());

            // Example: this object's database is named DB1. If the target has no DB1, a new
            // database DB1 is created there with raw set to true and linked; otherwise the
            // existing DB1 is linked.
            if (getDatabase() != null) {
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().getByName(getDatabase().getName());
                if (tmpObj == null) {
                    DataBaseSqlServerv2k5 iDB = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().createDataBase();
                    tmpObj = iDB;
                    iDB.setName(getDatabase().getName());
                    iDB.setRawObject(true);
                    iUDD.setDatabase(iDB);
                } else {
                    iUDD.setDatabase((DataBaseSqlServerv2k5) tmpObj);
                }
            }
            // Same lookup-or-create pattern, but the set is cast to DistinctTypeSetSqlServerv2k5
            // both for the lookup and for createProxy, which is called with null.
            if (getDistinctTypeProxy() != null) {
                tmpObj = (StorageObject) ((DistinctTypeSetSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDistinctTypeProxySet()).getByName(getDistinctTypeProxy().getName());
                if (tmpObj == null) {
                    DistinctTypeProxySqlServerv2k5 iDTProxy = (DistinctTypeProxySqlServerv2k5) ((DistinctTypeSetSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDistinctTypeProxySet()).createProxy(null);
                    tmpObj = iDTProxy;
                    iDTProxy.setName(getDistinctTypeProxy().getName());
                    iDTProxy.setRawObject(true);
                    iUDD.setDistinctTypeProxy(iDTProxy);
                } else {
                    iUDD.setDistinctTypeProxy((DistinctTypeProxySqlServerv2k5)tmpObj);
                }
            }
            // Same pattern for the user-defined type, schema, default and rule. Each null
            // reference skips its block and leaves whatever an existing target already holds.
            if (getUserDefinedType() != null) {

                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getUserDefinedTypeSet().getByName(getUserDefinedType().getName());
                if (tmpObj == null) {
                    UserDefinedTypeSqlServerv2k5 iUDT = (UserDefinedTypeSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getUserDefinedTypeSet().createType();
                    tmpObj = iUDT;
                    iUDT.setName(getUserDefinedType().getName());
                    iUDT.setRawObject(true);
                    iUDD.setUserDefinedType(iUDT);
                } else {
                    iUDD.setUserDefinedType((UserDefinedTypeSqlServerv2k5) tmpObj);
                }
            }
            if (getSchema() != null) {  
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getSchemaSet().getByName(getSchema().getName());
                if (tmpObj == null) {
                    SchemaSqlServerv2k5 iS = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getSchemaSet().createSchema();
                    tmpObj = iS;
                    iS.setName(getSchema().getName());
                    iS.setRawObject(true);
                    iUDD.setSchema(iS);
                } else {
                    iUDD.setSchema((SchemaSqlServerv2k5) tmpObj);
                }
            }
            if (getDefaultObject() != null) {    
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getDefaultSet().getByName(getDefaultObject().getName());
                if (tmpObj == null) {
                    DefaultSqlServerv2k5 iDfl = (DefaultSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDefaultSet().createDefault();
                    tmpObj = iDfl;
                    iDfl.setName(getDefaultObject().getName());
                    iDfl.setRawObject(true);
                    iUDD.setDefaultObject(iDfl);
                } else {
                    iUDD.setDefaultObject((DefaultSqlServerv2k5) tmpObj);
                }
            }
            if (getRuleObject() != null) {    
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getRuleSet().getByName(getRuleObject().getName());
                if (tmpObj == null) {
                    RuleSqlServerv2k5 iRl = (RuleSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getRuleSet().createRule();
                    tmpObj = iRl;
                    iRl.setName(getRuleObject().getName());
                    iRl.setRawObject(true);
                    iUDD.setRuleObject(iRl);
                } else {
                    iUDD.setRuleObject((RuleSqlServerv2k5) tmpObj);
                }
            }
            // Extended properties pass through their string form and are rebuilt in the target's
            // set.
            iUDD.recreateExtPropertiesSet(getExtPropsSet().toString());
            iUDD.setComment(getComment());
            iUDD.setCommentInRDBMS(getCommentInRDBMS());

            // Cleared last, after every field is written, so a target that was a raw object
            // becomes a full one.
            iUDD.setRawObject(false);
        }
    }
}
