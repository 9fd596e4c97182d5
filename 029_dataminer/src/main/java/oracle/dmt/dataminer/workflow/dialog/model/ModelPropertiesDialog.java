/*
 * Properties dialog for a model node that supplies localized header and window titles. It turns
 * the caller's context, model, workflow build node and data source node into a
 * ModelPropertiesState. It also builds a MainModelPropertiesPanel over the base class's
 * traversable context. invoke hands that state to the base class's invoke and returns its boolean
 * result.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Image;
import java.util.Locale;

import javax.swing.Icon;

import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class ModelPropertiesDialog extends AbstractPropertiesDialog {
    
    /**
     * The header title, the window title and the wizard name all come from the same resource key,
     * so all three show the same text.
     */
    private static final String _HEADER_TITLE = DialogsLrb.get("MODEL_PROPERTY_DIALOG_TITLE");
    
    private static final String _HEADER_DESCRIPTION =
            DialogsLrb.get("MODEL_PROPERTY_DIALOG_DESCRIPTION");
    
    private static final String _DIALOG_TITLE =  DialogsLrb.get("MODEL_PROPERTY_DIALOG_TITLE");
    
    private static Icon _icon;
    
    public ModelPropertiesDialog() {
        super();
    }

    protected String getHeaderTitle() {
        return _HEADER_TITLE;
    }

    protected String getHeaderDescription() {
        return _HEADER_DESCRIPTION;
    }

    @Override
    protected String getDialogTitle() {
        return _DIALOG_TITLE;
    }

    @Override
    protected String getWizardName() {
        return _HEADER_TITLE;
    }
    
    public boolean invoke(final Context node, ModelType modelNode, 
                          AbstractBuildNode workflowNode, DataSourceNodeType dataNode ) {
        return invoke(buildState(node, modelNode, workflowNode, dataNode));
    }

    protected Image getHeaderImage() {
        return (Image)getIcon();
    }

    /**
     * The state always takes the JVM default locale, which ModelNBBuildSettingsPanel then applies
     * to its number fields.
     */
    protected ModelPropertiesState buildState(Context context, ModelType node, 
                                           AbstractBuildNode workflowNode, DataSourceNodeType dataNode) {
        return new ModelPropertiesState(context, node, workflowNode, dataNode, Locale.getDefault() ) ;

    }

    @Override
    protected MainModelPropertiesPanel buildPanel() {
        return new MainModelPropertiesPanel(this.getTraversableContext());
    }

    public Icon getIcon() {
        return _icon;
    }
}
