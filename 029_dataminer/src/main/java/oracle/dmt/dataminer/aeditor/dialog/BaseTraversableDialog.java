/*
 * Subclasses supply the panel, texts, image and cancel action. invoke stores the state in a shared
 * Namespace, loads it, builds the dialog and returns the result of WizardLauncher.runDialog. The
 * OK work runs inside a vetoable listener on the dialog's "closed" property, so throwing
 * PropertyVetoException is what keeps the dialog open after bad input. cancel runs whenever invoke
 * does not end confirmed, including when setup throws.
 */
package oracle.dmt.dataminer.aeditor.dialog;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.ValidationException;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Runs a modal dialog over one traversable panel whose DialogState the panel finds in the
 * dialog's traversable context under KEY_DIALOG_STATE. Closing with OK lets the panel write its
 * input into the state, which must then validate; a failed validation keeps the dialog open.
 */
public abstract class BaseTraversableDialog
{
  public static final String KEY_DIALOG_STATE = "dialogState";

  protected JEWTDialog _dlg;

  /**
   * Holds the state under KEY_DIALOG_STATE; every traversable context made from it sees this same
   * data.
   */
  private final Namespace _data = new Namespace();

  protected TraversableContext getTraversableContext()
  {
    // Each call makes a new context, but all of them wrap the same Namespace, so values the panel
    // writes persist.
    return new TraversableContext(_data, 1);
  }

  public DialogState getState()
  {
    // Null until invoke has put a state, and getUserObject then throws NullPointerException.
    return (DialogState)_data.get(KEY_DIALOG_STATE);
  }

  public Object getUserObject()
  {
    return getState().getUserObject();
  }

  protected abstract JPanel buildPanel();

  protected abstract String getHeaderTitle();

  protected abstract String getHeaderDescription();

  protected abstract String getDialogTitle();

  protected abstract String getWizardName();

  protected abstract Image getHeaderImage();

  protected abstract void cancel();

  /**
   * Loads the state, shows the dialog and, on OK, finishes the state.
   * @return true if the dialog was confirmed
   */
  public boolean invoke(final DialogState state)
  {
    boolean ok = false;
    // The state is put before load and buildPanel, so both buildPanel and getState already see it.
    _data.put(KEY_DIALOG_STATE, state);
    try
    {
      state.load();
      final JPanel panel = buildPanel();
      final JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), getWizardName(), 7);
      dlg.setContent(panel);
      dlg.setTitle(getDialogTitle());
      DialogHeader header = new DialogHeader(getHeaderDescription(), getHeaderImage());
      dlg.setDialogHeader(header);
      dlg.setResizable(true);
      dlg.addVetoableChangeListener(new VetoableChangeListener()
        {
          public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
          {
            // Only a change of "closed" to true is acted on; every other property change passes
            // without a veto.
            if (!"closed".equals(pce.getPropertyName()) || !Boolean.TRUE.equals(pce.getNewValue()))
              return;
            try
            {
              if (panel instanceof Traversable)
                ((Traversable)panel).onExit(getTraversableContext());
              state.validate();
              // finish runs only when the state reports changes and the user confirms; otherwise
              // nothing is thrown and the dialog still closes.
              if (state.isModified() && state.confirm(dlg))
                state.finish();
            }
            catch (ValidationException ex)
            {
              MessageDialog.error(dlg, ex.getMessage(), getHeaderTitle(), null);
              // The veto stops the close after the message is shown, so the user can correct the
              // input.
              throw new PropertyVetoException(ex.getMessage(), pce);
            }
            catch (Exception ex)
            {
              ExceptionDialog.showExceptionDialog(dlg, ex);
              // String.valueOf turns a null message into text for the veto.
              throw new PropertyVetoException(String.valueOf(ex.getMessage()), pce);
            }
          }
        });
      _dlg = dlg;
      ok = WizardLauncher.runDialog(dlg);
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
    }
    finally
    {
      if (!ok)
        cancel();
    }
    return ok;
  }
}
