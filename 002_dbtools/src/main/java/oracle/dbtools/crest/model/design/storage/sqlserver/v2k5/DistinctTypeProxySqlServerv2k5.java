/*
 * Supplies the SQL Server 2005 variant of a distinct type proxy. Both constructors pass their
 * arguments straight to the shared SQL Server superclass. The only added behaviour is opening the
 * 2005-specific property dialog, bound to the design's application view, the storage design and
 * this proxy.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DistinctTypeProxySqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.DistinctTypeProxyPropertyDialogSqlServerv2k5;

public class DistinctTypeProxySqlServerv2k5 extends DistinctTypeProxySqlServer {
    
    public DistinctTypeProxySqlServerv2k5(Design design, String objectID, String name, StorageDesign storageDesign) {
        super(design, objectID, name, storageDesign);
    }
    
    public DistinctTypeProxySqlServerv2k5 (DesignObject designObject, StorageDesign storageDesign) {
        super (designObject, storageDesign);
    }
    
    @Override
    public void showPropertyDialog(){
        // The visibility check stops a second dialog for this proxy from opening while one is
        // already shown.
        if(!isDialogVisible()){
            (new DistinctTypeProxyPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this)).show();
        }
    }
    
} //end class DistinctTypeProxySqlServerv2k5
