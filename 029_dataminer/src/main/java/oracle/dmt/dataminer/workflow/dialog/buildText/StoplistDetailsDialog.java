/*
 * Shows a stoplist's details panel in a resizable IDE dialog and reports whether it was confirmed.
 * Each invoke overload first calls its matching buildDialog, which creates a fresh
 * StoplistDetailsPanel, stores it in _panel and sets the localized title. invoke then attaches a
 * veto listener that runs that panel's doWork when the dialog closes, and finally runs the dialog.
 * The two paths differ only in the source of the panel: a workflow text node with its context, or
 * a property model.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Generic dialog used to show stoplist details.
 */
public class StoplistDetailsDialog {
  /**
   * Set by invoke after the veto listener is attached, and replaced on each call. It stays null
   * until the first invoke gets that far.
   */
  protected JEWTDialog _dlg;
  /**
   * Replaced by every buildDialog call. The veto listeners read this field when the event fires,
   * not when they were attached, so they act on the most recently built panel.
   */
  protected StoplistDetailsPanel _panel;
  /**
   * Passed to the JEWTDialog constructor. Both buildDialog overloads then call setTitle with the
   * bundle text for STOPLIST_DETAILS_TITLE.
   */
  protected String wizName = "Stoplist Details";

  /**
   * Builds the stoplist details dialog for a text node.
   */
  protected JEWTDialog buildDialog(Context context, AbstractTextNode tn,
                                   JPanel parent, StoplistType stplist,
                                   boolean editable) {
    JEWTDialog wiz;
    IdeMainWindow mainWindow = Ide.getMainWindow();
    // Flags start at 4 and are widened by bitwise OR. Editable yields 4|2|1 = 7, read-only yields
    // 4|0x10 = 20, so the two results share only the bit for 4.
    int modality = 4;
    if (editable) {
      modality =
          modality | 2 | 1;
    } else {
      modality = modality | 0x10;
    }
    wiz = new JEWTDialog(mainWindow, wizName, modality);

    // Keeping the new panel in _panel lets the veto listener and getPanel reach the same instance
    // that was set as the dialog's content.
    _panel =
        new StoplistDetailsPanel(context, tn, parent, stplist, editable);
    wiz.setContent(_panel);
    wiz.setTitle(DialogsLrb.get("STOPLIST_DETAILS_TITLE"));
    return wiz;
  }

  public boolean invoke(Context context, AbstractTextNode tn,
                         JPanel parent, StoplistType stplist,
                         boolean editable) {
    boolean ok = false;
    try {
      JEWTDialog wiz;
      wiz = buildDialog(context, tn, parent, stplist, editable);
      wiz.setResizable(true);

      // vetoable listener for OK button
      wiz.addVetoableChangeListener(new VetoableChangeListener() {
          // Only a "closed" change whose new value is Boolean.TRUE is checked. Other property
          // changes, and closes with false or null, pass without calling doWork. When doWork
          // returns false, the thrown veto cancels the change, so the dialog stays open.
          public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
            String prop = evt.getPropertyName();
            Object value = evt.getNewValue();
            if (prop.equals("closed") && Boolean.TRUE.equals(value)) {
              if (!_panel.doWork()) {
                throw new PropertyVetoException("panel", evt);
              }
            }
          }
        });
      this._dlg = wiz;

      if (wiz != null) {
        // The dialog's result becomes the return value; ok stays false if this line is never
        // reached.
        ok = WizardLauncher.runDialog(wiz);
      }
    } catch (Exception e) {
      // Any exception from building, wiring or running the dialog is shown to the user instead of
      // propagating, and the method then returns false.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
                                          WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                          null);
    }
    return ok;
  }

  /**
   * Builds the stoplist details dialog for a property model.
   */
  protected JEWTDialog buildDialog(PropertyModel pm,
                                   JPanel parent, StoplistType stplist,
                                   boolean editable) {
    JEWTDialog wiz;
    IdeMainWindow mainWindow = Ide.getMainWindow();
    // Same flag arithmetic as the context overload: 7 when editable, 20 otherwise.
    int modality = 4;
    if (editable) {
      modality =
          modality | 2 | 1;
    } else {
      modality = modality | 0x10;
    }
    wiz = new JEWTDialog(mainWindow, wizName, modality);

    // Built from the property model instead of a context and text node; everything else matches
    // the other overload.
    _panel =
        new StoplistDetailsPanel(pm, parent, stplist, editable);
    wiz.setContent(_panel);
    wiz.setTitle(DialogsLrb.get("STOPLIST_DETAILS_TITLE"));

    return wiz;
  }

  public boolean invoke(PropertyModel pm, JPanel parent, StoplistType stplist,
                        boolean editable) {
    boolean ok = false;
    try {
      JEWTDialog wiz;
      wiz = buildDialog(pm, parent, stplist, editable);
      wiz.setResizable(true);

      //vetoable listener for OK button
      wiz.addVetoableChangeListener(new VetoableChangeListener() {
          public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
            String prop = evt.getPropertyName();
            Object value = evt.getNewValue();
            if (prop.equals("closed") && Boolean.TRUE.equals(value)) {
              // Same rule as the context overload: a false result from doWork vetoes the close and
              // keeps the dialog open.
              if (!_panel.doWork()) {
                throw new PropertyVetoException("panel", evt);
              }
            }
          }
        });
      this._dlg = wiz;

      if (wiz != null) {
        ok = WizardLauncher.runDialog(wiz);
      }

    } catch (Exception e) {
      // Failures are handled as in the context overload: they are shown in an error dialog and the
      // method returns false.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DialogsLrb.get("ERROR_TITLE"),
                                          WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                          null);
    }
    return ok;
  }

  /**
   * Returns the panel from the most recent buildDialog, or null if none has run. After an invoke
   * that failed once the panel was built, it can hold a panel whose dialog was never shown.
   */
  public StoplistDetailsPanel getPanel() {
    return _panel;
  }
}
