/*
 * Builds and runs a dialog that hosts a JoinColumnPanel for a join node, in two variants: one tied
 * to a parent join editor panel and one tied to a property model. Each invoke builds the dialog,
 * installs a listener that keeps it open while the panel cannot apply its changes, runs it through
 * WizardLauncher and returns the result, calling cancel on any other outcome. The panel created by
 * the last buildDialog stays reachable through getPanel.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class JoinColumnDialog {
  protected JEWTDialog _dlg;
  /**
   * Replaced by each buildDialog call and returned by getPanel.
   */
  protected JoinColumnPanel _panel;
  protected String wizName = "Edit join column";

  /**
   * Variant whose panel reads from and works with the parent editor panel.
   */
  protected JEWTDialog buildDialog( Context context, JoinNode node, JoinEditorPanel parent ) {
    IdeMainWindow mainWindow = Ide.getMainWindow();

    JEWTDialog dialog = new JEWTDialog( mainWindow, wizName, 7 );

    _panel = new JoinColumnPanel( dialog, context, node, parent );
    dialog.setContent( _panel );
    dialog.setTitle( DialogsLrb.get( "EDIT_COLUMN_DIALOG_TITLE" ) );

    return dialog;
  }

  public boolean invoke( Context context, JoinNode node, JoinEditorPanel parent ) {
    boolean success = false;
    try {
      JEWTDialog dialog = buildDialog( context, node, parent );
      // Only this variant sets a minimum size, 860 by 600.
      dialog.setMinimumSize(new Dimension( 860, 600 ));
      dialog.setResizable( true );
      final JoinColumnPanel panel = ( JoinColumnPanel ) dialog.getContent();
      // When the dialog reports its closed property becoming true, the panel's doWork applies the
      // edits; a false result throws a veto, so the dialog stays open for correction.
      dialog.addVetoableChangeListener(
              new VetoableChangeListener() {
                public void vetoableChange( PropertyChangeEvent pce ) throws PropertyVetoException {
                  String name = pce.getPropertyName();
                  Object newValue = pce.getNewValue();
                  if ( name.equals( "closed" ) &&
                          Boolean.TRUE.equals( newValue ) &&
                          !panel.doWork() ) {
                    // veto closing the dialog when the panel fails to apply its changes
                    throw new PropertyVetoException( "panel", pce );
                  }
                }
              } );


      _dlg = dialog;
      if ( dialog != null ) {
        success = WizardLauncher.runDialog( dialog );
      }
    } catch ( Exception e ) {
      ExceptionDialog.showExceptionDialog( Ide.getMainWindow(), e, DialogsLrb.get( "ERROR_TITLE" ),
              WorkflowDialogLrb.get( "UNEXPECTED_ERROR_MESG" ), null );
    } finally {
      // Runs after a false result and after any exception, which is first reported in an error
      // dialog.
      if ( !success )
        cancel();
    }
    return success;
  }

  /**
   * Variant whose panel works with the property model instead of a parent panel; it sets no
   * minimum size.
   */
  protected JEWTDialog buildDialog( Context context, JoinNode node, PropertyModel model ) {
    IdeMainWindow mainWindow = Ide.getMainWindow();

    JEWTDialog dialog = new JEWTDialog( mainWindow, wizName, 7 );

    _panel = new JoinColumnPanel( dialog, context, node, model );
    dialog.setContent( _panel );
    dialog.setTitle( DialogsLrb.get( "EDIT_COLUMN_DIALOG_TITLE" ) );

    return dialog;
  }

  public boolean invoke( Context context, JoinNode node, PropertyModel model ) {
    boolean success = false;
    try {
      JEWTDialog dialog = buildDialog( context, node, model );
      dialog.setResizable( true );
      final JoinColumnPanel panel = ( JoinColumnPanel ) dialog.getContent();
      // Same close veto as the parent variant: a failing doWork keeps the dialog open.
      dialog.addVetoableChangeListener(
              new VetoableChangeListener() {
                public void vetoableChange( PropertyChangeEvent pce ) throws PropertyVetoException {
                  String name = pce.getPropertyName();
                  Object newValue = pce.getNewValue();
                  if ( name.equals( "closed" ) &&
                          Boolean.TRUE.equals( newValue ) &&
                          !panel.doWork() ) {
                    // veto closing the dialog when the panel fails to apply its changes
                    throw new PropertyVetoException( "panel", pce );
                  }
                }
              } );


      _dlg = dialog;
      if ( dialog != null ) {
        success = WizardLauncher.runDialog( dialog );
      }
    } catch ( Exception e ) {
      ExceptionDialog.showExceptionDialog( Ide.getMainWindow(), e, DialogsLrb.get( "ERROR_TITLE" ),
              WorkflowDialogLrb.get( "UNEXPECTED_ERROR_MESG" ), null );
    } finally {
      if ( !success )
        cancel();
    }
    return success;
  }

  /**
   * Empty hook that invoke calls whenever it does not succeed; subclasses can override it.
   */
  protected void cancel() {
  }

  public JoinColumnPanel getPanel() {
    return _panel;
  }
}
