/*
 * Builds and runs the join editor dialog, which hosts a JoinEditorPanel for the node and its
 * property model and registers the help topic join_editor. The three-argument invoke vetoes
 * closing while the panel's doWork fails and returns the launcher's result. On a false result or
 * after an exception, which is reported in an error dialog, it calls the cancel hook.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class JoinEditorDialog {
  protected JEWTDialog _dlg;
  protected String wizName = "Edit join node";

  /**
   * The content panel is created here, and invoke reads it back from the dialog to attach the
   * close veto.
   */
  protected JEWTDialog buildDialog( Context context, JoinNode node, PropertyModel model ) {
    IdeMainWindow mainWindow = Ide.getMainWindow();

    JEWTDialog dialog = new JEWTDialog( mainWindow, wizName, 7 );
    dialog.setContent( new JoinEditorPanel( dialog, context, node, model ) );
    dialog.setTitle( DialogsLrb.get( "EDIT_DIALOG_TITLE" ) );
    // The help topic is registered on the content panel, not on the dialog itself.
    HelpSystem.getHelpSystem().registerTopic(( JComponent ) dialog.getContent(),
            "join_editor");
    return dialog;
  }

  public boolean invoke( Context context, JoinNode node ) {
    return true;
  }


  public boolean invoke( Context context, JoinNode node, PropertyModel model ) {
    boolean success = false;
    try {
      JEWTDialog dialog = buildDialog( context, node, model );
      dialog.setResizable( true );
      final JoinEditorPanel panel = ( JoinEditorPanel ) dialog.getContent();
      // A close that sets the closed property to true succeeds only if doWork applies the edits;
      // otherwise the veto keeps the dialog open.
      dialog.addVetoableChangeListener(new VetoableChangeListener() {
        public void vetoableChange( PropertyChangeEvent pce )
                throws PropertyVetoException {
          String name = pce.getPropertyName();
          Object newValue = pce.getNewValue();
          if (name.equals ("closed") &&
                  Boolean.TRUE.equals (newValue) &&
                          !panel.doWork ()) {
            // veto closing the dialog when the panel fails to apply its changes
            throw new PropertyVetoException ("panel", pce);
          }
        }
      });

      _dlg = dialog;
      if ( dialog != null ) {
        success = WizardLauncher.runDialog( dialog );
      }
    } catch ( Exception e ) {
      ExceptionDialog.showExceptionDialog( Ide.getMainWindow(), e, DialogsLrb.get( "ERROR_TITLE" ),
              WorkflowDialogLrb.get( "UNEXPECTED_ERROR_MESG" ), null );
    } finally {
      // Runs for a false launcher result and after an exception alike.
      if ( !success )
        cancel();
    }
    return success;
  }


  /**
   * Empty hook; subclasses can override it to react to an unsuccessful invoke.
   */
  protected void cancel() {
  }
}
