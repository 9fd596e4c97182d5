/*
 * Builds and runs a two-step wizard, table choice and then column choice, for a data source node,
 * and writes the choices back to the node in one command transaction. runWizard stores the parent,
 * context and node, then creates the DataSourceWizardModel and the state machine inside a task
 * that runs behind a cancelable progress bar. The model reaches the pages under the namespace key
 * "wizardModel". Finish fires the commit listener, which closes the model and calls commit; Cancel
 * marks the model cancelled and closes it. commit prepares undoable changes for the table, the
 * column map, the SQL expression and a unique node name, then revalidates the node.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.dialogs.ProgressRunnable;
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

/**
 * An object which implements the wizard for creating new DataSourceNodes for
 * Data Miner workflows.
 *
 */
public class DataSourceWizard {
  /**
   * Both the start state and this state show the table step and lead to STATE_COLUMNS, which is
   * the final state.
   */
  protected final static String STATE_TABLE         = "table";

  protected final static String STATE_COLUMNS       = "columns";

  // Property names
  protected final static String KEY_TABLE_PAGE_DIRTY = "tableDirty";
  public final static String KEY_COLUMNS_PAGE_DIRTY  = "columnsDirty";

  // UI resources

  private final ImageIcon WIZARD_IMAGE   = UIResourceHelper.getImageIcon (getClass (),
                                                                          WorkflowDialogLrb.get ("WIZARD_IMAGE"));


  /**
   * These fields are reassigned inside CreateWizardTask.run on every runWizard call; commit reads
   * _node and _context later.
   */
  protected Context                 _context;
  protected DataSourceWizardModel   _wizModel;
  protected Component               _parent;

  protected AbstractDataNode        _node;

  /**
   * The field is shared between runWizard and the task, which marks it done when run ends so that
   * waitUntilDone can return.
   */
  private ProgressBar                    progressBar;

  /**
   * The editor is captured before the dialog opens. Name checks only run when it is a
   * WorkflowEditor.
   */
  private Editor                         _editor;

  /**
   * initWizardModel copies this flag into the model, so setTableExists must be called before
   * runWizard to take effect.
   */
  protected boolean _tableExists = true;

  /**
   * Get the title of the wizard.
   * Subclasses may override.
   */
  protected String getWizardTitle()
  {
    return DataDialogsLrb.get ("DATA_SOURCE_WIZ_NAME");
  }

  protected void initWizardModel()
  {
    // The node type is only checked when assertions are enabled.
    assert _node instanceof DataSourceNode;
    _wizModel = new DataSourceWizardModel (_parent, _context, _node);
    _wizModel.setTableExists(_tableExists);
  }

  public boolean runWizard(final Component parent,
                           final Context context,
                           final AbstractDataNode node)
  {
    try
    {

      // Builds the model, the state machine and the dialog, and keeps the wizard and dialog so
      // runWizard can read them after waiting.
      class CreateWizardTask implements Runnable
      {
        private WizardDialog wd;
        private FSMWizard    wizard;

        /** Returns the wizard that was created. */
        public FSMWizard getWizard()
        {
          return wizard;
        }

        /** Returns the wizard dialog that was created. */
        public WizardDialog getWizardDialog()
        {
          return wd;
        }

        public void run() {
          _context = context;
          _parent  = parent;
          _node    = node;

          // The model must exist before the namespace is filled, because the namespace carries the
          // model reference.
          initWizardModel();
          FSMBuilder bd = new FSMBuilder();

          Step tableStep = new Step(
              DataDialogsLrb.get("DATA_SOURCE_WIZ_TABLE_TITLE"),
              TableChooserAndViewerPane.class,
              "dm_datasourcetable_html");

          bd.newStartState(tableStep, STATE_COLUMNS);
          bd.newState(STATE_TABLE, tableStep, STATE_COLUMNS);

          Step columnsStep = new Step(DataDialogsLrb.get ("DATA_SOURCE_WIZ_COLUMNS_TITLE"),
                                      DataSourceAttributesPanel.class,
                                      "dm_datasource_edit_columns");

          bd.newFinalState(STATE_COLUMNS, columnsStep);

          try
          {
            FSM fsm = bd.getFSM();
            Namespace namespace = new Namespace ();
            namespace.put ("wizardModel", _wizModel);
            wizard = new FSMWizard (fsm, namespace);
            _wizModel.setWizard (wizard);
            wizard.setWelcomePageAdded (false);
            wizard.setFinishPageAdded (false);
            wizard.setWizardTitle (getWizardTitle ());
            wizard.setShowStepNumber (true);
            wizard.updateImage (WIZARD_IMAGE.getImage ());
            wizard.setDefaultWizardSize(1);
            // The wizard is parented to the enclosing dialog if there is one, otherwise to the
            // enclosing frame, so it opens over the window it was launched from.
            Dialog ancestor = DialogUtil.getAncestorDialog(parent);
            if(ancestor != null) {
              wd = wizard.getDialog (ancestor);
            } else {
              Frame ancestorFrame = DialogUtil.getAncestorFrame(parent);
              wd = wizard.getDialog (ancestorFrame);
            }

          }
          catch (FSMInvalidException ex)
          {
            // After an invalid state machine, wizard and wd remain null.
            ExceptionDialog.showExceptionDialog (Ide.getMainWindow (),
                                                 ex,
                                                 DataDialogsLrb.get ("DATA_SOURCE_FAILURE_TITLE"),
                                                 DataDialogsLrb.get ("DATA_SOURCE_FAILURE_MSG"));
          }
          // This call sits after the try, so it is reached both after success and after an
          // FSMInvalidException.
          progressBar.setDoneStatus();
        }

      }

      CreateWizardTask task = new CreateWizardTask ();
      progressBar = new ProgressBar(Ide.getMainWindow (), "", task, true);
      progressBar.setCancelable(true);
      progressBar.start(DataDialogsLrb.get("INIT_WIZARD_MSG"), "");

      // If the user cancels while the wizard is being built, false is returned without showing any
      // dialog.
      progressBar.waitUntilDone();
      if(progressBar.hasUserCancelled())
        return false;

      // If building failed, getWizard returns null and the next call throws; the outer catch
      // prints the exception and returns false.
      final WizardDialog wizardDialog = task.getWizardDialog();

      task.getWizard().addCommitListener(new CommitListener()
      {

        public void checkCommit(ApplyEvent event) throws TraversalException {
        }

        public void commit(ApplyEvent event) throws TraversalException {
          // Closing the model first closes the registered table-selection page before the node is
          // updated.
          getModel().close();
          DataSourceWizard.this.commit ();
        }

        public void rollback(ApplyEvent event) {
        }

        public void cancel(ApplyEvent event) {
          // The cancelled flag is set before closing, so listeners on the model see the
          // cancellation.
          getModel().setWizardCancelled(true);
          getModel().close();
        }
      });

      _editor = EditorManager.getEditorManager ().getCurrentEditor ();
      // The launcher's result is returned as the wizard's outcome.
      return WizardLauncher.runDialog (wizardDialog);
    }
    catch (Exception ex)
    {
      ex.printStackTrace ();
      return false;
    }
  }

  DataSourceWizardModel getModel()
  {
    return _wizModel;
  }

  /**
   * Slashes become underscores and the name is trimmed. If that name is taken, the numeric
   * suffixes 1, 2 and so on are tried until a free name is found. For example, if "SALES" and
   * "SALES1" both exist, the result is "SALES2". A 30-character base is cut to 27 characters
   * before the suffix is added.
   */
  private String generateNodeName(String nodeName) {
    String temp = StringUtils.getReplacedString(nodeName, "/", "_").trim ();
    if (isDuplicateName (temp)) {
      StringBuffer nameBuffer = new StringBuffer (temp);
      boolean duplicateName = true;
      int nameIndex = 1;
      while (duplicateName) {
        // Start again from the base name so that only one suffix is appended
        nameBuffer.setLength (0);
        nameBuffer.append (temp);
        if (nameBuffer.length () > 27) {
          // Truncate the node name so the numeric suffix still fits
          nameBuffer.setLength (27);
          nameBuffer.trimToSize ();
        }
        nameBuffer.append (String.valueOf (nameIndex));
        if (isDuplicateName (nameBuffer.toString ())) {
          nameIndex++;
        } else {
          temp = nameBuffer.toString ();
          duplicateName = false;
        }
      }
    }
    return temp;
  }

  /**
   * Without a WorkflowEditor, every name counts as free.
   */
  private boolean isDuplicateName(String name) {
    boolean duplicateName = false;
    if (_editor instanceof WorkflowEditor) {
      duplicateName = ((WorkflowEditor)_editor).doesNodeNameAlreadyExist (name);
    }
    return duplicateName;
  }

  /**
   * Called when the "Finish" button is pressed.
   * Subclasses may override.
   */
  @SuppressWarnings("oracle.jdeveloper.java.optimize-import")
  protected void commit ()
  {
    // The model is read once, before the progress task starts, and the task uses that instance.
    final DataSourceWizardModel wizardModel = getModel ();

    class CommitThread extends ProgressRunnable {
      private boolean canceled = false;

      @Override
      protected Object doWork() throws Exception {
        // The task always returns TRUE; failures are shown in a dialog inside doWork rather than
        // returned.
        Object returnValue = Boolean.valueOf(true);

        // The transaction is ended in the finally block, so it is closed even when preparing a
        // change throws.
        CommandProcessor.getInstance ().beginTrans (DataDialogsLrb.get ("TABLE_CHOOSER_TRANSACTION_NAME"));

        try
        {
          OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) _node.getUndoFilter ();

          // The map keys each selected column by its name.
          HashMap selectedColumnsHash = wizardModel.getSelectedColumnsHash ();

          AbstractDataNode.TablePropertyValue tpv =
              new AbstractDataNode.TablePropertyValue (wizardModel.getSelectedTable().getSchema (),
                                                       wizardModel.getSelectedTable ().getTableName (),
                                                       selectedColumnsHash);

          List<ComplexProperty> propList = new ArrayList<ComplexProperty> ();
          propList.add (new ComplexProperty ("dataSourceTable", tpv));

          // Only these node types get the SQL expression property, and the old expression is
          // stored with it for undo.
          if(_node instanceof DataSourceNode || _node instanceof UpdateTableNode) {
            ComplexProperty cp = new ComplexProperty ("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
            cp.setOldData (_node.getSQLExpression ());
            propList.add (cp);
          }

          undoFilter.prepareUndoComplexPropertyList (_node, _context, propList);

          // The node name comes from the selected table name, made unique among the editor's node
          // names.
          String uniqueNodeName = generateNodeName (wizardModel.getSelectedTable ().getTableName ());

          undoFilter.prepareUndo (_node, _context, "name", uniqueNodeName);

          final boolean fireChangeEvent = true;
          // Validation runs after the changes are prepared and fires a change event.
          _node.validate(fireChangeEvent);
        }
        catch(Exception ex)
        {
          // Errors are reported to the user and not rethrown, so the transaction still ends in the
          // finally block.
          ExceptionDialog.showExceptionDialog (Ide.getMainWindow (),
                                               ex,
                                               DataDialogsLrb.get("DATA_SOURCE_FAILURE_TITLE"),
                                               DataDialogsLrb.get("DATA_SOURCE_FAILURE_MSG"),
                                               null);
        }
        finally
        {
          CommandProcessor.getInstance ().endTrans ();
        }

        return returnValue;
      }

      protected void finish(Object result) {
      }

      @Override
      protected void doCancel() {
        super.doCancel();
        canceled = true;
      }

      public boolean isCanceled() {
        return canceled;
      }
    }

    CommitThread commitThread = new CommitThread();
    commitThread.setTitle (getWizardTitle ());
    commitThread.setMessage (DataDialogsLrb.get ("DATA_SOURCE_WIZ_UPDATE"));
    try {
      // Errors from starting the task are shown with the same failure title and message.
      commitThread.start(true);
    }
    catch(Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
        ex,
        DataDialogsLrb.get("DATA_SOURCE_FAILURE_TITLE"),
        DataDialogsLrb.get("DATA_SOURCE_FAILURE_MSG"));
    }

  }

  /**
   * @param tableExists
   * @see oracle.dmt.dataminer.workflow.dialog.data.DataSourceWizardModel#setTableExists(boolean)
   */
  public void setTableExists(boolean tableExists) {
    // The value is only read by initWizardModel, so it applies to the next runWizard call.
    _tableExists = tableExists;
  }
}
