/*
 * Builds and shows a two-page wizard for defining a stoplist, then reports whether the user
 * finished it. runWizard stores its arguments and creates a StoplistWizardModel from them. It
 * hands that model to the pages through the wizard namespace under the key "wizardModel", and the
 * model receives the wizard through setWizard. A state machine leads from the definition page to
 * the review page, which is the final state, and welcome and finish pages are added around them.
 * Finishing calls commit, which runs a progress task under the wizard title; cancelling marks the
 * shared model as cancelled.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Dialog;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.WizardLrb;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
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

/**
 * Implements a wizard for defining a stoplist.
 */
public class StoplistWizard
{
    static final String STATE_DEFINITION = "Definition";
    /**
     * Name of the review state: the start state names it as its successor and the final state is
     * registered under it, so both uses must carry the same string.
     */
    static final String STATE_REVIEW = "Review";

    static final String KEY_DEFINITION_PAGE_DIRTY  = "definitionDirty";
    static final String KEY_REVIEW_PAGE_DIRTY = "reviewDirty";

    /**
     * Loaded for each wizard instance from resources next to this class; its image is placed on
     * the intro page.
     */
    private final ImageIcon WIZARD_IMAGE = UIResourceHelper.getImageIcon(
                                                            this.getClass(),
                                                            WorkflowDialogLrb.get("WIZARD_IMAGE"));
    private WorkflowBuildTextNodePropertyProxyModel _propertyModel;
    private Context _context;
    private StoplistWizardModel _wizModel;
    private JPanel _parent;
    private BuildTextNode _node;


    /**
     * This method is called to run the wizard.
     *
     * @param parent - the parent panel.
     * @param propertyModel - an instance of WorkflowBuildTextNodePropertyProxyModel.
     * @param context - the context.
     * @param node - a BuildTextNode object.
     * @param baseName - base name of new stoplist.
     */
    public boolean runWizard(JPanel parent, PropertyModel propertyModel, Context context, BuildTextNode node, String baseName)
    {
        _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)propertyModel;
        _context = context;
        _parent = parent;
        _node = node;
        // The model derives its default stoplist name from baseName and from the stoplists held by
        // parent when it is constructed, so parent must already hold them here.
        _wizModel = new StoplistWizardModel(_parent, _propertyModel, _context, node, baseName);

        // build the FSM
        FSMBuilder fsmBuilder = new FSMBuilder();

        // ADD START PAGE
        fsmBuilder.newStartState(new Step(DialogsLrb.get("STOPLIST_WIZ_PAGE_DEFINITION"),
                                          StoplistDefinitionPage.class, "stoplist_wiz_page_definition_html"),
                                    STATE_REVIEW);

        // ADD REVIEW PAGE
        fsmBuilder.newFinalState(STATE_REVIEW,
                                 new Step(DialogsLrb.get("STOPLIST_WIZ_PAGE_REVIEW"),
                                          StoplistReviewPage.class, "stoplist_wiz_page_review_html"));


        FSMWizard wizard = null;

        FSM fsm = null;
        try
        {
            // getFSM throws FSMInvalidException if the states do not form a valid machine; the
            // catch below shows the error, and the method then returns false.
            fsm = fsmBuilder.getFSM();

            // get the FSMWizard and WizardDialog
            Namespace namespace = new Namespace();
            namespace.put("wizardModel", _wizModel);
            wizard = new FSMWizard(fsm, namespace);

            // The wizard needs the namespace holding the model before it exists, so the model is
            // given the wizard only afterwards, leaving each referring to the other.
            _wizModel.setWizard(wizard);

            // ! EWT USAGE !
            // we want a welcome page (this is the intro page)
            wizard.setWelcomePageAdded(true);
            // we always want a finish page
            wizard.setFinishPageAdded(true);
            // set the title and description for the wizard
            wizard.setWizardTitle(DialogsLrb.get("STOPLIST_WIZ_TITLE"));

            wizard.setShowStepNumber(true);

            // update the image in the intro page.
            wizard.updateImage(WIZARD_IMAGE.getImage());
            wizard.setDefaultWizardSize(1);

            // The dialog is owned by the enclosing dialog when parent sits inside one, and
            // otherwise by the enclosing frame.
            Dialog ancestor = DialogUtil.getAncestorDialog(parent);
            WizardDialog dlg = null;
            if(ancestor != null)
            {
                dlg = wizard.getDialog(ancestor);
            }
            else
            {
                dlg = wizard.getDialog(DialogUtil.getAncestorFrame(parent));
            }

            // The Finish button runs commit().
            wizard.addCommitListener(new CommitListener()
                {
                public void checkCommit(ApplyEvent e) throws TraversalException
                {
                }
                
                // Runs when the user presses Finish.
                public void commit(ApplyEvent e) throws TraversalException
                {
                    StoplistWizard.this.commit();
                }
                
                public void rollback(ApplyEvent e)
                {
                }
                
                // Marks the model for this run as cancelled, which fires a wizardCancelled
                // property change on it.
                public void cancel(ApplyEvent e)
                {
                    StoplistWizardModel mdl = getModel();
                    mdl.setWizardCancelled(true); 
                }
                });
                      
        // The caller receives WizardLauncher's result for the dialog; the false at the end is
        // reached only when building the state machine failed.
        return WizardLauncher.runDialog(dlg);

        }
        catch (FSMInvalidException e)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                WizardLrb.get("WIZARD_FAILURE_TITLE"),
                                                WizardLrb.get("WIZARD_FAILURE_MSG"));
        }
        
        return false;
    }

    /**
     * Package-private accessor that the cancel handler uses to reach the model built by the
     * current runWizard call.
     */
    StoplistWizardModel getModel()
    {
        return _wizModel;
    }

    /**
     * Runs a CommitThread under a progress display titled like the wizard and showing the stopword
     * import message; any exception from starting it is shown in an error dialog instead of
     * propagating to the Finish handler.
     */
    private void commit()
    {
        class CommitThread extends ProgressRunnable
        {
            private boolean canceled;
            
            @Override
            protected Object doWork() throws Exception
            {
               return true;
            }

            protected void finish(Object object) 
            {
            }
            
            @Override
            protected void doCancel()
            {
                super.doCancel();
                // Recorded after the base cancel, so isCanceled reports that the user cancelled.
                canceled = true;
            }
            
            public boolean isCanceled()
            {
                return canceled;
            }
        }
        
        CommitThread thread = new CommitThread();
        thread.setTitle(DialogsLrb.get("STOPLIST_WIZ_TITLE"));
        thread.setMessage(DialogsLrb.get("STOPLIST_WIZ_IMPORT_STOPWORDS"));
        
        try
        {
            thread.start(true);
        }
        catch (Exception e)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                WizardLrb.get("WIZARD_FAILURE_TITLE"),
                                                WizardLrb.get("WIZARD_FAILURE_MSG"));
        }
    }
}
