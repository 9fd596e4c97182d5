/*
 * Secondary XML index of the SQL Server 2005 storage design: it opens its own property dialog and
 * copies itself into another design by name. Unlike the rule and schema copies, the copy never
 * creates a missing related object; it links the primary XML index only when the target already
 * holds a proxy of that name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.SXMLIndexPropertyDialogSqlServerv2k5;

/**
 * The SQLServer XML index implementation
 *
 */

public class SecondaryXmlIndexSqlServerv2k5 extends SecondaryXmlIndexSqlServer {
    @Override
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            SXMLIndexPropertyDialogSqlServerv2k5 dialog = new SXMLIndexPropertyDialogSqlServerv2k5(this.getDesign().getAppView(), getStorageDesign(), this);
            dialog.show();
        }
    }

    @Override
    public void copy(StorageDesign design) {
        SecondaryXmlIndexSqlServerv2k5 x = null;
        StorageObject sxo = (StorageObject)((StorageDesignSqlServerv2k5)design).getSecondaryXmlIndexSetv2k5().getByName(getName());
        if (sxo != null) {
            // A same-named target index is reused only when this index is not raw; for a raw one x
            // stays null and the copy does nothing.
            if (!isRawObject()) {
                x = (SecondaryXmlIndexSqlServerv2k5)sxo;
            }
        } else {
            x = (SecondaryXmlIndexSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getSecondaryXmlIndexSetv2k5().createXmlIndex();
        }
        if (x != null) {
            x.setName(getName());
            // The primary XML index is the target design's index proxy of the same name, when
            // this index has one and the target holds it.
            IndexProxySqlServer primary = getPrimaryXmlIndex() == null ? null : (IndexProxySqlServer)((StorageDesignSqlServerv2k5)design).getIndexProxySet().getByName(getPrimaryXmlIndex().getName());
            // With no match, the target index keeps whatever primary XML index it already had.
            if (primary != null) {
                x.setPrimaryXmlIndex(primary);
            }
            x.setIndexType(getIndexType());
            x.setComment(getComment());
            x.setRawObject(false);
        }           
    }
}
