/*
 * Builds and runs a two-page wizard that defines new text transformations or edits existing ones
 * on a build-text node, and applies the result when the user finishes. runWizard stores its
 * arguments and creates a TransformWizardModel. It then wires a two-state machine whose pages find
 * that model in a shared namespace under "wizardModel", and shows the dialog. The commit listener
 * calls commit(), which runs the model's updateNode under a progress dialog, and cancelling flags
 * the model as cancelled. getModel returns null until runWizard has been called.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Dialog;
import java.util.List;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.WizardLrb;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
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
 * Controller for Transformations wizard.
 */
public class TransformWizard {
  /**
   * State names for the wizard's state machine; STATE_NEWCOLUMN is the link from the start state
   * to the final state.
   */
  static final String STATE_TRANSFORM = "Transform";
  static final String STATE_NEWCOLUMN = "NewColumn";

  static final String KEY_TRANSFORM_PAGE_DIRTY = "TransformDirty";
  static final String KEY_NEWCOLUMN_PAGE_DIRTY = "NewColumnDirty";

  private final ImageIcon WIZARD_IMAGE =
    UIResourceHelper.getImageIcon(getClass(), WorkflowDialogLrb.get("WIZARD_IMAGE"));
  private WorkflowBuildTextNodePropertyProxyModel _propertyModel;
  private Context _context;
  private TransformWizardModel _wizModel;
  private BuildTextPanel _parent;
  private BuildTextNode _node;
  private TextNodeType _textNodeType;

  public TransformWizard() {
    super();
  }

  /**
   * Launch Transformations wizard.
   * @return true if wizard was committed; false otherwise
   */
  public boolean runWizard(BuildTextPanel parent, PropertyModel propertyModel,
                           Context context, BuildTextNode node, TextNodeType textNodeType, List<TransformationSourceAttribute> selectedAttributes) {

    // Throws ClassCastException if a property model of any other type is passed in.
    _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)propertyModel;
    _context = context;
    _parent = parent;
    _node = node;
    _textNodeType = textNodeType;
    
    // The model is created before the state machine because it must be placed in the namespace the
    // step pages receive.
    _wizModel = new TransformWizardModel(_parent, _propertyModel, _context, node, _textNodeType,
                                         selectedAttributes);

    FSMBuilder bdr = new FSMBuilder();
    Step step = null;

    // define transit steps   
    step = new Step(DialogsLrb.get("TRANSFORM_WIZ_PAGE_TRANSFORM"), TextTransColumnSettingPage.class ,
                    "transform_wiz_page_transform_html");
    // start step
    bdr.newStartState(step, STATE_NEWCOLUMN);
    
    // The start state shows the transform settings page and leads to STATE_NEWCOLUMN, which the
    // final state binds to this output-columns page, so the user sees settings first and output
    // names second.
    step = new Step(DialogsLrb.get("TRANSFORM_WIZ_PAGE_NEWCOLUMNS"), TextTransColumnOutputPage.class ,
                    "transform_wiz_page_newcolumns_html");
    // final step
    bdr.newFinalState(STATE_NEWCOLUMN, step);
 
    try {
      // Building the machine can raise FSMInvalidException; it is caught below, reported in a
      // dialog, and the method returns false.
      FSM fsm = bdr.getFSM();
      // define the data to go along
      Namespace msgs = new Namespace();
      // add the wizard model object to the namespace,
      // so that it can be used by Step instances
      msgs.put("wizardModel", _wizModel);

      FSMWizard wizard = new FSMWizard(fsm, msgs);
      // save the wizard to the model, it will be used later
      _wizModel.setWizard(wizard);      
      wizard.setWelcomePageAdded(true);
      wizard.setFinishPageAdded(true);

      wizard.setWizardTitle(DialogsLrb.get("TRANSFORM_WIZ_TITLE"));

      wizard.setShowStepNumber(true);
      wizard.updateImage(WIZARD_IMAGE.getImage());

      wizard.setDefaultWizardSize(1);
      WizardDialog dlg;
      // The wizard dialog is parented to the panel's nearest enclosing dialog, or to its frame
      // when the panel sits in no dialog.
      Dialog ancestor = DialogUtil.getAncestorDialog(parent);
      if (ancestor != null)
        dlg = wizard.getDialog(ancestor);
      else
        dlg = wizard.getDialog(DialogUtil.getAncestorFrame(parent));

      // Only commit and cancel act: checkCommit never throws, so finishing is never vetoed, and
      // rollback does nothing.
      wizard.addCommitListener(new CommitListener() {
                                 public void checkCommit(ApplyEvent applyEvent) throws TraversalException {
                                 }

                                 public void commit(ApplyEvent applyEvent) throws TraversalException {
                                   // Qualified with the outer class because CommitListener
                                   // declares its own commit(ApplyEvent).
                                   TransformWizard.this.commit();
                                 }

                                 public void rollback(ApplyEvent applyEvent) {
                                 }

                                 public void cancel(ApplyEvent applyEvent) {
                                   getModel().setWizardCancelled(true);
                                 }
                               });

      // The caller receives this result directly; per the method contract it is true only when the
      // wizard was committed.
      return WizardLauncher.runDialog(dlg);
    } catch (FSMInvalidException e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          WizardLrb.get("WIZARD_FAILURE_TITLE"),
                                          WizardLrb.get("WIZARD_FAILURE_MSG"));
    }
    // Reached only when the state machine could not be built.
    return false;
  }

  TransformWizardModel getModel() {
    return _wizModel;
  }

  /**
   * Applies the model's working copies to the node by running updateNode inside a
   * ProgressRunnable, which shows the title and message set below.
   */
  private void commit() {

    final TransformWizardModel wizardModel = getModel();

    final class CommitThread extends ProgressRunnable {
      private boolean canceled;

      protected Object doWork() throws Exception {
        boolean success = true;
        try {
          // Any failure in updateNode is rethrown unchanged, so it leaves doWork to be handled by
          // ProgressRunnable.
          wizardModel.updateNode();
        } catch (Throwable e) {
          throw e;
        }
        return success;
        }

      protected void finish(Object result) {
        
      }

      protected void doCancel() {
          super.doCancel();
          canceled = true;
      }
      
      public boolean isCanceled() {
          return canceled;
      }
    }
    CommitThread commitRunnable = new CommitThread();
    commitRunnable.setTitle(DialogsLrb.get("TRANSFORM_WIZ_TITLE"));
    commitRunnable.setMessage(DialogsLrb.get("TRANSFORM_WIZ_APPLY_TRANSFORMS")); 
    try {
        // Exceptions thrown while starting the runnable are shown in the same failure dialog that
        // runWizard uses.
        commitRunnable.start(true);
    } catch (Exception e) {
      // Unlikely, but inform user
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          WizardLrb.get("WIZARD_FAILURE_TITLE"),
                                          WizardLrb.get("WIZARD_FAILURE_MSG"));
    }
  }
}
