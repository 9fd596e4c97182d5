/*
 * Base for Oracle property tabs, matching the dialog base: the constructor forwards its arguments
 * unchanged to the generic tab.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyTab;

public abstract class AbstractPropertyTabOracle extends AbstractPropertyTab
{
    public AbstractPropertyTabOracle(ApplicationView av, StorageDesign sd, StorageObject so)
    {
        super(av, sd, so);
    }
    
    /**
     * Casts the inherited design to the Oracle type; null passes through, and any other design
     * type throws ClassCastException.
     */
    public StorageDesignOracle getStorageDesign()
    {
        return (StorageDesignOracle)storageDesign;
    }
}
