/*
 * Runs a multi-page wizard that sets up a model apply, then generates output columns when the user
 * finishes. runWizard builds an ApplyWizardModel from the calling panel, context and output-column
 * settings. It preselects what it can, chooses which pages to show, and links the page steps into
 * a state machine. It then shows the wizard in a dialog owned by the nearest ancestor dialog or
 * frame. The pages share the same ApplyWizardModel, and on commit the commit method generates the
 * output columns under a progress dialog.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.WizardLrb;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.ExceptionDialog;

public class ApplyWizard {

    static final String STATE_NODE   = "node";
    /**
     * STATE_MODEL and STATE_OUTPUT are the transition targets that link the steps: the node page
     * leads to STATE_MODEL, and the model page leads to STATE_OUTPUT, which is the final state.
     */
    static final String STATE_MODEL  = "model";
    static final String STATE_OUTPUT = "output";
    
    // Property names used to determine whether a wizard page is dirty or not
    static final String KEY_NODE_PAGE_DIRTY   = "nodeDirty";
    static final String KEY_MODEL_PAGE_DIRTY  = "modelDirty";
    static final String KEY_OUTPUT_PAGE_DIRTY = "outputDirty";

    /**
     * The helper's result is cast to ImageIcon so that runWizard can pass its Image to the wizard
     * as the banner picture.
     */
    private final ImageIcon WIZARD_IMAGE = (ImageIcon)UIResourceHelper.getImageIcon(
        getClass(),
        WorkflowDialogLrb.get("WIZARD_IMAGE"));

    private Context _context;
    private ApplyWizardModel _wizModel;
    private ApplyModelsPanel _parent;
    private ApplyOutputColumnsType _applyOutputColumns;
    
    public ApplyWizard() {
        super();
    }

    
    /**
     * The parent must be an ApplyModelsPanel or the cast throws ClassCastException. The fields are
     * reassigned on every call, and the method returns the launcher's result, or false if the
     * state machine cannot be built.
     */
    public boolean runWizard( Component parent, Context ctxt, 
                              ApplyOutputColumnsType applyOutputColumns) {
        _context = ctxt;
        _parent = (ApplyModelsPanel)parent;
        _applyOutputColumns = applyOutputColumns;
        
        _wizModel = new ApplyWizardModel( _parent, _context, _applyOutputColumns);

        FSMBuilder fb = new FSMBuilder();
        Object m = null;
        boolean includeNodePage = true;
        boolean includeModelPage = true;

        // Check if there is only one model node.
        List availModelNodes = _wizModel.getAvailModelNodes();
        // With exactly one available model node, the node page is skipped and that node is
        // preselected; with zero or several nodes, the node page becomes the start state.
        if ( availModelNodes.size()==1){
            includeNodePage = false;
            _wizModel.setSelectedModelNode( (AbstractNode)availModelNodes.get(0));
            
            // If exactly one output model is marked for output, select it
            List<RefModelType> outModels = ((ModelProvider)availModelNodes.get(0)).getOutputModels();
            List<RefModelType> selmodels = new ArrayList<RefModelType>();
            int countModels = 0;
            for( RefModelType outModel : outModels){
                if (outModel.isUseForOutput()){
                    countModels +=1;
                    selmodels.add( outModel);
                }
            }
            // A model is preselected only when exactly one is flagged for output; for example,
            // three models with two flagged leave the selection empty for the user to choose.
            if (countModels==1){
                _wizModel.setSelectedModels(selmodels);
            }            
        }


        if ( includeNodePage ) {
            fb.newStartState(new Step( 
                                    DialogsLrb.get("PAGE_NODE_TITLE"), 
                                    ApplyNodePage.class, 
                                    "dm_node_html"),
                             STATE_MODEL);
        }

        // The first page shown must be the start state, so the model page becomes a plain state
        // only when the node page comes before it, and otherwise starts the machine.
        if (includeModelPage) {
            Step step = new Step( 
                                DialogsLrb.get("PAGE_MODEL_TITLE"), 
                                ApplyModelPage.class, 
                                "dm_model_html");
            if (includeNodePage) {
                fb.newState(STATE_MODEL, step, STATE_OUTPUT);
            } else {
                fb.newStartState( step, STATE_OUTPUT);
            }
        }
        
        // The output settings page is the single final state and is reached from the model page's
        // transition.
        fb.newFinalState( STATE_OUTPUT, 
                            new Step( DialogsLrb.get("PAGE_OUTPUT_TITLE"), 
                                       ApplySettingsPage.class, 
                            "dm_output_html"));      
        
        try {
            // Build the finite state machine (FSM) based on the FSM builder.
            FSM                fsm  = fb.getFSM();
            Namespace          ns   = new Namespace();
            // The pages share the wizard model through this namespace under the key "wizardModel",
            // and setWizard gives the model a reference back to the running wizard.
            ns.put( "wizardModel", _wizModel);
            FSMWizard          wiz  = new FSMWizard( fsm, ns);
            _wizModel.setWizard( wiz);
            wiz.setWelcomePageAdded( true);
            wiz.setFinishPageAdded( true);
            wiz.setWizardTitle( DialogsLrb.get("APPLY_WIZ_NAME"));            
            wiz.setShowStepNumber( true);
            wiz.updateImage( WIZARD_IMAGE.getImage());
            wiz.setDefaultWizardSize( 1);

            // Create a WizardDialog with the FSM Wizard as a content pane.
            WizardDialog dialog;
            // Parenting the wizard to an enclosing dialog, when there is one, keeps it tied to
            // that dialog rather than to the top-level frame.
            Dialog ownerDialog = DialogUtil.getAncestorDialog( parent);
            if ( ownerDialog != null ) {
                dialog = wiz.getDialog( ownerDialog);
            }
            else {
                Frame ownerFrame = DialogUtil.getAncestorFrame( parent);
                dialog = wiz.getDialog( ownerFrame);
            }
            // Finishing the wizard triggers output-column generation through commit, and
            // cancelling records the cancellation on the wizard model; the check and rollback
            // hooks do nothing.
            wiz.addCommitListener( new CommitListener() {
                public void checkCommit(ApplyEvent applyEvent)
                      throws TraversalException
                {
                }

                public void commit(ApplyEvent applyEvent)
                      throws TraversalException
                {
                    ApplyWizard.this.commit();
                }

                public void rollback(ApplyEvent applyEvent)
                {
                }

                public void cancel(ApplyEvent applyEvent)
                {
                    ApplyWizard.this.getModel().setWizardCancelled( true);
                }
            });
            return WizardLauncher.runDialog( dialog);
        
        } catch ( FSMInvalidException e ) {
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                                 e, 
                                                 WizardLrb.get("WIZARD_FAILURE_TITLE"), 
                                                 WizardLrb.get("WIZARD_FAILURE_MSG"));
        } 
        return false;
      
    } //runWizard


    ApplyWizardModel getModel() {
        return _wizModel;
    } //getModel

    /**
     * Generates the output columns on the shared wizard model inside a ProgressRunnable, which
     * shows the title and message set below while the work runs.
     */
    private void commit() {
        final ApplyWizardModel wizardModel = getModel();
        class CommitThread extends ProgressRunnable	
        {
            private boolean canceled;
 
            /**
             * The boolean from generateOutputColumns is boxed and returned as this task's result.
             */
            protected Object doWork() throws Exception {
                boolean sts=true;

                 sts = wizardModel.generateOutputColumns();

                return Boolean.valueOf(sts);
            }  //doWork


            protected void finish( Object obj) {    
            }  // finish
  
 
            /**
             * The base cancellation runs first, and then the local flag is set so that isCanceled
             * reports it.
             */
            protected void doCancel()
            {
                super.doCancel();
                canceled = true;
            } 
 

            public boolean isCanceled() {
                return canceled;
            } 
        } 

        CommitThread commitThread = new CommitThread();
        commitThread.setTitle( DialogsLrb.get("APPLY_WIZ_TITLE"));
        commitThread.setMessage( DialogsLrb.get("APPLY_WIZ_GENERATE_OUTPUT"));

        
        try { 
            // Any exception thrown out of start is shown in the same failure dialog that runWizard
            // uses, so commit itself never throws.
            commitThread.start( true);
        } catch ( Exception e ) {
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                                 e, 
                                                 WizardLrb.get("WIZARD_FAILURE_TITLE"), 
                                                 WizardLrb.get("WIZARD_FAILURE_MSG"));
        }
         
            
    }  //commit
    
} //class ApplyWizard
