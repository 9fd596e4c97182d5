/*
 * Builds a three-page backup wizard for the action's database connection. The pages are
 * properties, then RMAN processing, then summary, in that order. The model is created and
 * initialised from the same connection. On commit, the model runs its script with the connection
 * and the wizard title. Cancelling is handed to the model.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.awt.Image;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;

public class BasicBackupWizardAction extends AbstractWizardAction<BasicBackupModel> {
    
    @Override
    public String getTitle() {
        return DbaNavigatorResources.getString("BACKUP_WIZ_TITLE");
    }

    @Override
    protected Image getImage() {
        return DpWizardArb.getImage("WIZ_IMAGE");
    }

    @Override
    protected Image getLogoImage() {
        return DpWizardArb.getImage("WIZ_LOGO");
    }

    @Override
    protected FSMBuilder createFSMBuilder() {
        FSMBuilder builder = new FSMBuilder();
        
        final String FLOW = "SCRIPT";
        final String SUMMARY = "SUMMARY";
        
        Step step = new Step(DbaNavigatorResources.getString("BACKUP_WIZ_PROPERTIES_PAGE_TITLE"), BasicBackupPropertiesWizardPanel.class);
        Step step2 = new Step(DbaNavigatorResources.getString("BACKUP_WIZ_RMAN_PROCESSING_PAGE_TITLE"), RMANProcessingWizardPanel.class);
        Step step3 = new Step(DbaNavigatorResources.getString("BACKUP_WIZ_SUMMARY_PAGE_TITLE"), BasicBackupSummaryWizardPanel.class);
        // newStartState links the first step to the state named by FLOW. Each newState call names
        // a state, its step and the state after it, so the pages run properties, processing,
        // summary, and summary is the final state.
        builder.newStartState(step, FLOW);
        builder.newState(FLOW, step2, SUMMARY);
        builder.newFinalState(SUMMARY, step3);
        return builder;
    }

    @Override
    protected BasicBackupModel createModel() {
        BasicBackupModel model = new BasicBackupModel();
        // The model is initialised from the connection before it is returned, so it starts with
        // that connection's data.
        model.initBasicBackupModel(getConnection());
        return model;
    }

    @Override
    protected void commitActionTask(BasicBackupModel model, TaskResult taskResult) {
        // The fixed false flag, the connection and the title are passed on, and taskResult
        // receives the outcome.
        model.processScript(this.getConnection(), this.getTitle(), false, taskResult);
    }
 
    @Override
    protected void cancelActionTask(BasicBackupModel model) {
        model.cancelProcessScript();
    }

    @Override
    protected boolean isActionTaskCancellable() {
        // Declares the task cancellable, which pairs with cancelActionTask just above.
        return true;
    }

}
