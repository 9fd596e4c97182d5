/*
 * User-defined type for the v2k5 SQL Server storage model; copy transfers it into another storage
 * design by name. The database reference is resolved in the target by name, and a raw database is
 * created there when none exists. Name, domain, null type and comment are then set, and the result
 * is marked not raw.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;

public class UserDefinedTypeSqlServerv2k5 extends UserDefinedTypeSqlServer {

    public UserDefinedTypeSqlServerv2k5() {
        super();
    }

    /**
     * Copies this type by name into the target design, which must be a StorageDesignSqlServerv2k5.
     * When a same-named type exists, the copy writes into it only if this object is not raw. Otherwise
     * a new type is created.
     */
    public void copy(StorageDesign aDesign) {
        StorageObject tmpObj = null;
        UserDefinedTypeSqlServerv2k5 iUDT = null;

        tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getUserDefinedTypeSet().getByName(getName());
        if (tmpObj != null) {
            if (!isRawObject()) {
                iUDT = (UserDefinedTypeSqlServerv2k5) tmpObj;
            }
        } else {
            iUDT = (UserDefinedTypeSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getUserDefinedTypeSet().createType();
        }
        if (iUDT != null) {
            // A null database skips this block and leaves any database already set on an existing
            // target.
            if (getDatabase() != null) {
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().getByName(getDatabase().getName());
                if (tmpObj == null) {
                    DataBaseSqlServerv2k5 iDB = (DataBaseSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getDataBaseSet().createDataBase();
                    tmpObj = iDB;
                    iDB.setName(getDatabase().getName());
                    iDB.setRawObject(true);
                    iUDT.setDatabase(iDB);
                } else {
                    iUDT.setDatabase((DataBaseSqlServerv2k5) tmpObj);
                }
            }
            iUDT.setName(getName());
            // The domain is assigned as is, not looked up by name in the target design like the
            // database.
            iUDT.setDomain(getDomain());
            iUDT.setNullType(getNullType());
            iUDT.setComment(getComment());

            // Set last, after all fields, so a reused raw target becomes a complete type.
            iUDT.setRawObject(false);
        }
    }
}
