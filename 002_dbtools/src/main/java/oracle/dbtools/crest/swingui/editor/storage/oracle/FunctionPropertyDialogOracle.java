/*
 * Property dialog for Oracle functions: the generic PL/SQL dialog with a fixed caption and no
 * notes tab.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class FunctionPropertyDialogOracle extends DefaultPropertyDialogOracle
{
    public FunctionPropertyDialogOracle(ApplicationView av, StorageDesign sd, StorageObject so)
    {
        super(av, sd, so);
    }
    
    /**
     * Returns a constant because the superclass constructor calls this before this class's own
     * fields are initialized.
     */
    protected boolean showNotesTab()
    {
        return false;
    }
    
    public String getCaption()
    {
        return Messages.getString("FunctionPropertyDialogOracle.FunctionProperties"); //$NON-NLS-1$
    }
}
