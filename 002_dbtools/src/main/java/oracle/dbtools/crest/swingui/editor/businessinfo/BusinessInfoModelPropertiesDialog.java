/*
 * Business-information variant of the extended model properties dialog; besides passing its
 * constructor arguments through, it only supplies its own help topic key.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class BusinessInfoModelPropertiesDialog extends ModelPropertiesDialogEx {

    public BusinessInfoModelPropertiesDialog(ApplicationView view, ModelIDObject selection) {
        super(view, selection);
    }

    public BusinessInfoModelPropertiesDialog(ApplicationView view, ModelIDObject selection, boolean modifiable) {
        super(view, selection, modifiable);
    }

    @Override
    protected String getHelpIndex() {
        // A fixed key that is the same for both constructors.
        return "BUSINESS_INFORMATION_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }
}
