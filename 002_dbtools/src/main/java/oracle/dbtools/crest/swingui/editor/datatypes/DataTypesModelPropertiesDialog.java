/*
 * Shows the shared model properties dialog for a data types model, passing each constructor's
 * arguments straight to ModelPropertiesDialogEx. Its only difference from that dialog is the help
 * index key it returns.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

/*
 * DataTypesModelPropertiesDialog --
 * based on ModelPropertiesDialogEx but use a different help index
 */
public class DataTypesModelPropertiesDialog extends ModelPropertiesDialogEx
{
    public DataTypesModelPropertiesDialog(ApplicationView appView, ModelIDObject modelObject)
    {
    	super(appView, modelObject);
    }
     
    public DataTypesModelPropertiesDialog(ApplicationView appView, ModelIDObject modelObject,
        boolean editable)
    {
    	super(appView, modelObject, editable);
    }
    
    @Override
    protected String getHelpIndex()
    {
        return "DATATYPES_MODEL_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }
}
