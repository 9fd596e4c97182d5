/*
 * Runs a two-step wizard for applying transformations to a transformation node and reports how it
 * ended. The wizard is built inside a task that runs under a progress bar, then shown modally.
 * runWizard stores its arguments in fields and creates an ApplyTransformWizardModel from them.
 * Both steps reach that model through the wizard namespace. A commit listener closes the model
 * and, on finish, calls commit; on cancel it first marks the model cancelled. The column getters
 * and isGeneratStats read _wizModel, so they need runWizard to have built it first.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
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

public class ApplyTransformWizard {

    /**
     * Loaded once per instance from the resource key and passed to the wizard as its side image
     * while the wizard is built.
     */
    private final ImageIcon WIZARD_IMAGE =
        UIResourceHelper.getImageIcon(getClass(), WorkflowDialogLrb.get("WIZARD_IMAGE"));

    /**
     * State names for the state machine built in runWizard; the start state and STATE_TRANSFORM
     * both name STATE_COLUMNS, which is the final state holding step two.
     */
    protected final static String STATE_TRANSFORM = "transforms";

    protected final static String STATE_COLUMNS = "columns";

    protected final static String KEY_TABLE_PAGE_DIRTY = "tableDirty";

    public final static String KEY_COLUMNS_PAGE_DIRTY = "columnsDirty";

    protected Context _context;

    protected ApplyTransformWizardModel _wizModel;

    protected Component _parent;

    protected TransformationNode _node;

    protected AbstractDataNode _parentNode;

    protected TransformationNodeType _nodeType;

    /**
     * Shared between runWizard and the CreateWizardTask: the task marks it done, so it must be
     * assigned before start is called.
     */
    private ProgressBar progressBar;

    /**
     * Records the editor that was current just before the wizard dialog opens.
     */
    private Editor _editor;

    private List<TransformationSourceAttribute> _selectedSourceColumns;

    /**
     * Passed to the model, and when true it forces isGeneratStats to return false.
     */
    private boolean isPI = false;

    public ApplyTransformWizard() {
    }

    public ApplyTransformWizard(boolean isPI) {
        this.isPI = isPI;
    }

    ApplyTransformWizardModel getModel() {
        return _wizModel;
    }

    public List<MapTransformedSource> getEditedXformedColumns() {
        return _wizModel.getEditedXformedColumns();
    }

    public List<MapTransformedSource> getNonEditedXformedColumns() {
        return _wizModel.getNonEditedXformedColumns();
    }

    public List<MapTransformedSource> getAllXformedColumns() {
        return _wizModel.getAllXformedColumns();
    }

    /**
     * Returns true only when all three checks pass. For example, with isPI false and the model's
     * checkbox hidden, the result is false even if generate-on-finish was set.
     */
    public boolean isGeneratStats() {
        if (isPI)
            return false;
        if (!_wizModel.isCheckBoxVisible())
            return false;
        return _wizModel.isGenerateStatsOnFinish();
    }

    protected String getWizardTitle() {
        return XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_NAME");
    }

    protected void initWizardModel() {
        // The fields read here are assigned in CreateWizardTask.run just before this call, so it
        // must not run earlier.
        assert (_nodeType instanceof TransformationNodeType);
        _wizModel =
                new ApplyTransformWizardModel(_parent, _context, _node, _nodeType, _parentNode,
                                              _selectedSourceColumns, isPI);
    }

    public boolean runWizard(Component parent, Context context, TransformationNode node,
                             AbstractDataNode parentNode, TransformationNodeType nodeType,
                             List<TransformationSourceAttribute> selectedSourceColumns) {
        try {
            // Runs as the progress bar's task. It copies the arguments into fields, builds the
            // model, state machine and dialog, and keeps wizard and wd for runWizard to read after
            // waitUntilDone.
            class CreateWizardTask implements Runnable {

                private WizardDialog wd;

                private FSMWizard wizard;

                public FSMWizard getWizard() {
                    return wizard;
                }

                public WizardDialog getWizardDialog() {
                    return wd;
                }

                public void run() {
                    _context = context;
                    _parent = parent;
                    _node = node;
                    _parentNode = parentNode;
                    _nodeType = nodeType;
                    _selectedSourceColumns = selectedSourceColumns;
                    initWizardModel();
                    FSMBuilder builder = new FSMBuilder();
                    Step step =
                        new Step(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_STEP_ONE"),
                                 ApplyTransformWizardStepOne.class,
                                 "dm_apply_transform_choose_transfrom_step_html");
                    // The start state and STATE_TRANSFORM reuse the same step-one Step object.
                    builder.newStartState(step, STATE_COLUMNS);
                    builder.newState(STATE_TRANSFORM, step, STATE_COLUMNS);
                    builder.newFinalState(STATE_COLUMNS,
                                          new Step(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_STEP_TWO"),
                                                   ApplyTransformWizardStepTwo.class,
                                                   "dm_apply_transform_choose_columns_step_html"));
                    try {
                        FSM fsm = builder.getFSM();
                        // Steps look up the shared model under the "wizardModel" key, so the key
                        // must match what the step pages use.
                        Namespace namespace = new Namespace();
                        namespace.put("wizardModel", _wizModel);
                        wizard = new FSMWizard(fsm, namespace);
                        _wizModel.setWizard(wizard);
                        wizard.setWelcomePageAdded(false);
                        wizard.setFinishPageAdded(false);
                        wizard.setWizardTitle(getWizardTitle());
                        wizard.setShowStepNumber(true);
                        wizard.updateImage(WIZARD_IMAGE.getImage());
                        wizard.setDefaultWizardSize(1);
                        // The dialog is owned by the nearest dialog around parent, or by its frame
                        // when there is none.
                        Dialog ancestorDialog = DialogUtil.getAncestorDialog(parent);
                        if (ancestorDialog != null) {
                            wd = wizard.getDialog(ancestorDialog);
                        } else {
                            Frame ancestorFrame = DialogUtil.getAncestorFrame(parent);
                            wd = wizard.getDialog(ancestorFrame);
                        }
                        // Keeps the dialog at least 800 by 800 pixels.
                        wd.setMinimumSize(new Dimension(800, 800));
                    } catch (FSMInvalidException e) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                            XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FAILURE_TITLE"),
                                                            XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FAILURE_MSG"));
                    }
                    // Outside the inner try, so the bar is marked done whether or not building
                    // failed, which lets waitUntilDone return.
                    progressBar.setDoneStatus();
                }
            }
            CreateWizardTask task = new CreateWizardTask();
            // Assigned before start because the task's run reads this field.
            progressBar = new ProgressBar(Ide.getMainWindow(), "", task, true);
            progressBar.setCancelable(true);
            progressBar.start(XformDialogsLrb.get("INIT_WIZARD_MSG"), "");
            progressBar.waitUntilDone();
            // If the user cancelled during initialisation, the dialog is never shown and the
            // result is false.
            if (progressBar.hasUserCancelled()) {
                return false;
            }
            WizardDialog wizardDialog = task.getWizardDialog();
            // The listener is added after the task finishes, since only then does the wizard
            // object exist.
            task.getWizard().addCommitListener(new CommitListener() {

                @Override
                public void checkCommit(ApplyEvent event) throws TraversalException {
                }

                @Override
                public void commit(ApplyEvent event) throws TraversalException {
                    // The model is closed before commit runs, so commit works on the closed model.
                    getModel().close();
                    ApplyTransformWizard.this.commit();
                }

                @Override
                public void rollback(ApplyEvent event) {
                }

                @Override
                public void cancel(ApplyEvent event) {
                    // The cancelled flag is set before close, so close can see it.
                    getModel().setWizardCancelled(true);
                    getModel().close();
                }
            });
            _editor = EditorManager.getEditorManager().getCurrentEditor();
            // Result of the modal dialog as returned by WizardLauncher.runDialog.
            return WizardLauncher.runDialog(wizardDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void commit() {
        // Only when the model holds no transformed columns does it ask the model to prepare the
        // result column list, passing null.
        if (_wizModel.getAllXformedColumns().isEmpty())
            _wizModel.prepareResultColumnsList(null);

    }
}
