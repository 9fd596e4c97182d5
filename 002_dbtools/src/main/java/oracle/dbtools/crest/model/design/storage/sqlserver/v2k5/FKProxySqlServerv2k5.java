/*
 * Models a SQL Server 2005 foreign key proxy. It keeps the allowed referential actions, checks ON
 * values against them, opens the version-specific property dialog, and copies its settings onto
 * the same-named proxy in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.FKPropertyDialogSqlServerv2k5;

public class FKProxySqlServerv2k5 extends FKProxySqlServer {
    
    public static final String SET_NULL="SET NULL";
    public static final String SET_DEFAULT="SET DEFAULT";
    
    /**
     * The four accepted ON UPDATE / ON DELETE actions, in the order that getOnChoices and
     * getOnValues expose them.
     */
    public static final String[] ON_CHOICES = {"NO ACTION", "CASCADE", SET_NULL, SET_DEFAULT};
    
    /**
     * Arrays.asList gives a fixed-size list backed by ON_CHOICES, so it always matches the array's
     * entries.
     */
    private static List onList = Arrays.asList(ON_CHOICES);
    
    /**
     * Built on the first checkOn call and then shared by every instance.
     */
    private static Set onSet = null;
    
    public FKProxySqlServerv2k5(Design design, String objectID, String name, StorageDesign storageDesign) {
        super(design, objectID, name, storageDesign);
    }

    public FKProxySqlServerv2k5(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }
    
    public void showPropertyDialog(){
        if(!isDialogVisible()){
            (new FKPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this)).show();
        }
    }
    
    public static String[] getOnChoices() {
        return ON_CHOICES;
    }
    
    /**
     * Membership is an exact, case-sensitive match against the choices. For example, "CASCADE"
     * returns true, while "cascade" or "SET  NULL" with two spaces returns false.
     */
    protected boolean checkOn(String on) {
        if (onSet == null) {
            onSet = new HashSet();
            onSet.addAll(Arrays.asList(getOnChoices()));
        }
        return onSet.contains(on);
    }
    
    public static List getOnValues() {
        return onList;
    }
    
    /**
     * Only updates an existing proxy: the target set is searched by this proxy's name, and nothing
     * is created when no match is found. When this object is raw, nothing is copied either.
     */
    public void copy (StorageDesign design) {
        // check whether have corresponding data for this object from design to be compared with
        FKProxySqlServerv2k5 fkProxy = null;
        // The target must be a StorageDesignSqlServerv2k5, or the cast fails.
        IndexProxy indexProxy = ((StorageDesignSqlServerv2k5)design).getFKProxySet().getByName(getName());
        if (indexProxy != null) {
            if (!isRawObject()) {
                // get corresponding object from design to be compared with
                fkProxy =(FKProxySqlServerv2k5)indexProxy;
            }
        }
        
        if (fkProxy != null) {
            fkProxy.setName(getName());
            fkProxy.setOnUpdate(getOnUpdate());
            fkProxy.setOnDelete(getOnDelete());
            fkProxy.setForReplication(getForReplication());
            fkProxy.setComment(getComment());
            // The copied proxy is marked as no longer raw.
            fkProxy.setRawObject(false);
        }
    }
    
    
    
} //end class FKProxySqlServerv2k5
