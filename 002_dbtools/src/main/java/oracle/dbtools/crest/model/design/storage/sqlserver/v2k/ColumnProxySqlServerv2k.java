/*
 * SQL Server 2000 column proxy whose copy method carries its storage properties into the matching
 * proxy of another storage design. The target column is found by this proxy's column name in the
 * target physical design, and its proxy is found by that column's object ID.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;

public class ColumnProxySqlServerv2k
        extends ColumnProxySqlServer
{
    public ColumnProxySqlServerv2k(Column obj, StorageDesign design)
    {
        super(obj, design);
    }


    public ColumnProxySqlServerv2k(Design parentDesign, String objectName, String objectID, StorageDesign design) {
        super(parentDesign, objectName, objectID, design);
    }



    public void copy(StorageDesign newStorageDesign)
    {
        StorageDesignSqlServerv2k toSd = (StorageDesignSqlServerv2k)newStorageDesign;
        Column destColumn = (Column)toSd.getPhysicalDesign().getColumnSet().getByName(getObject().getName());
        ColumnProxySqlServerv2k cp = null;
        // A missing column yields no proxy and a raw source is never copied, so in either case the
        // target stays unchanged.
        RelationalObjectProxy proxy = (destColumn == null) ? null : ((StorageDesignSqlServerv2k)newStorageDesign).getColumnProxySet().getProxy(destColumn.getObjectID());
        if ((proxy != null) && (!isRawObject()))
        {
            cp = (ColumnProxySqlServerv2k)proxy;
        }
        if (cp != null)
        {
            cp.setName(getName());
            cp.setDefineDefault(getDefineDefault());
            cp.setDefaultValue(getDefaultValue());
            if (getDefaultObject() != null)
            {
                // Defaults are matched by name in the target design; if none exists, a raw
                // placeholder default with that name is created there, so the column refers to an
                // object in its own design.
                DefaultSqlServerv2k existing = (DefaultSqlServerv2k)((StorageDesignSqlServerv2k)newStorageDesign).getDefaultSet().getByName(getDefaultObject().getName());
                if (existing == null)
                {
                    existing = (DefaultSqlServerv2k)((StorageDesignSqlServerv2k)newStorageDesign).getDefaultSet().createDefault();
                    existing.setName(getDefaultObject().getName());
                    existing.setRawObject(true);
                    cp.setDefaultObject(existing);
                }
                else
                {
                    cp.setDefaultObject(existing);
                }
            }
            cp.setAsIdentity(getAsIdentity());
            cp.setIdentitySeed(getIdentitySeed());
            cp.setIdentityIncrement(getIdentityIncrement());
            cp.setIdentityForReplication(getIdentityForReplication());
            cp.setComputed(getComputed());
            cp.setComputedChanged(isComputedChanged());
            cp.setFormula(getFormula());
            cp.setFormulaChanged(isFormulaChanged());
            cp.setCollation(getCollation());
            // Extended properties travel as their string form and are parsed back into the
            // target's set.
            cp.recreateExtPropertiesSet(getExtPropsSet().toString());
            cp.setComment(getComment());
            cp.setCommentInRDBMS(getCommentInRDBMS());
            // The target now holds real data, so it is no longer marked raw.
            cp.setRawObject(false);
        }
    }
}
