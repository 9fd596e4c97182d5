/*
 * Properties dialog for a multidimensional model that keeps all ModelPropertiesDialogEx behaviour
 * unchanged and only supplies its own help index key.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class MultidimensionalModelPropertiesDialog extends ModelPropertiesDialogEx {
    public MultidimensionalModelPropertiesDialog(ApplicationView av, ModelIDObject design) {
        super(av, design);
    }
    
    protected String getHelpIndex() {
        return "MULTIDIMENSIONAL_MODEL_PROPERTIES_DIALOG";
    }
}
