/*
 * Properties dialog that runs in one of two modes chosen by _option: cost-benefit or cost matrix,
 * with cost matrix as the default. The mode selects the localized title and description, the
 * option set on the ModelPropertiesState, and which panel buildPanel creates. invoke with a model
 * builds that state and passes it to the inherited invoke.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Image;
import java.util.Locale;

import javax.swing.Icon;

import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialog;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class CostBenefitDialog extends AbstractPropertiesDialog {
    
    /**
     * Must be non-null, since every mode check calls _option.equals; the no-argument constructor
     * keeps COST_MATRIX.
     */
    ModelPropertiesState.OPTION _option = ModelPropertiesState.OPTION.COST_MATRIX;
    /* Dialog description and title */
    private String _DIALOG_DESCRIPTION;
    private String _DIALOG_TITLE;
    /**
     * Static, so it is shared by every instance; getIcon returns it as is.
     */
    private static Icon _icon;
    
    
    public CostBenefitDialog() {
        super();
    }
    
    /**
     * Constructor for Cost Matrix, or Cost-Benefit specific instance
     * @param option OPTION.COST_MATRIX or OPTION.COST_BENEFIT
     */
    public CostBenefitDialog(ModelPropertiesState.OPTION option) {
        super();
        _option = option;
    }

    protected String getHeaderTitle() {
        return getDialogTitle();
    }

    protected String getHeaderDescription() {
        // Any option other than COST_BENEFIT gets the cost matrix description.
        if (_option.equals(ModelPropertiesState.OPTION.COST_BENEFIT)) {
            /* Create dialog description */
            _DIALOG_DESCRIPTION =
                    DialogsLrb.get("COST_BENEFIT_DIALOG_DESCRIPTION");
        } else {
            /* Create dialog description */
            _DIALOG_DESCRIPTION =
                    DialogsLrb.get("COST_MATRIX_DIALOG_DESCRIPTION");
        }
        return _DIALOG_DESCRIPTION;

    }

    @Override
    protected String getDialogTitle() {
        // Looked up again on each call and stored in _DIALOG_TITLE; the header title and wizard
        // name both reuse this method.
        if (_option.equals(ModelPropertiesState.OPTION.COST_BENEFIT)) {
            /* Create dialog title */
            _DIALOG_TITLE = DialogsLrb.get("COST_BENEFIT_DIALOG_TITLE");
        } else {
            /* Create dialog title */
            _DIALOG_TITLE = DialogsLrb.get("COST_MATRIX_DIALOG_TITLE");
        }
        return _DIALOG_TITLE;
    }

    @Override
    protected String getWizardName() {
        return getDialogTitle();
    }

    /**
     * Invokes the dialog with a newly built state and returns its result.
     */
    public boolean invoke(Context context, ModelType model,
                          AbstractBuildNode parent,
                          DataSourceNodeType datasource) {
        // Each call builds a new state object, so no state is reused between invocations.
        ModelPropertiesState state =
            buildState(context, model, parent, datasource);
        return invoke(state);
    }

    protected Image getHeaderImage() {
        return (Image)getIcon();
    }


    /**
     * Create Model dialog state
     */
    protected ModelPropertiesState buildState(Context context,
                                              ModelType model,
                                              AbstractBuildNode parent,
                                              DataSourceNodeType datasource) {
        // The state uses the JVM's default locale.
        ModelPropertiesState state =
            new ModelPropertiesState(context, model, parent, datasource,
                                     Locale.getDefault());
        // Keeps the state's option in step with the panel that buildPanel creates for the same
        // _option.
        if (_option.equals(ModelPropertiesState.OPTION.COST_BENEFIT)) 
            state.setCostBenefitsOption();
        else 
            state.setCostMatrixOption();
        
        return state;
    }

    /** Custom logic for creating dialog panel */
    @Override
    protected AbstractPropertiesDialogPanel buildPanel() {
        
        // Both panels receive the dialog's traversable context.
        if (_option.equals(ModelPropertiesState.OPTION.COST_BENEFIT)) {
            return new CostBenefitsPanel(this.getTraversableContext());
        }        
        return  new CostMatrixPanel(this.getTraversableContext());
        
    }

    public Icon getIcon() {
        return _icon;
    }
}
