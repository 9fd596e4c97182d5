package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * The Class CustomDialog.
 * 
 * Abstract panel used for the main JDialog in a view.
 * 
 */
public abstract class CustomDialog extends JPanel {
  /** The Constant KEY_ESCAPE. */
  public static final String KEY_ESCAPE = "ESCAPE"; // NOI18N
  
  /** The Constant KEY_F1. */
  public static final String KEY_F1 = "KEY_F1"; // NOI18N
  
  /** The action help. */
  private Action actionHelp;
  
  /** The action On escape. */
  private Action actionEscape;
  
  /** The application view. */
  private ApplicationView applicationView;

  /**
   * Instantiates a new custom dialog.
   * 
   * @param app the app
   */
  public CustomDialog(ApplicationView app) {
    this.applicationView = app;
    setLayout(new BorderLayout());
  }

  /**
   * Show help.
   */
  protected void showHelp() {
    HelpManager.showTopic(getDialog(), getHelpIndex());
  }

  /**
   * Gets the dialog.
   * 
   * @return the dialog
   */
  protected abstract Window getDialog();

  /**
   * Close.
   */
  protected abstract void close();

  /**
   * Gets the help index.
   * 
   * @return the help index
   */
  protected abstract String getHelpIndex();

  /**
   * Can close.
   * 
   * @return true, if successful
   */
  protected boolean canClose() {
    return true;
  }

  /**
   * Gets the help action.
   * 
   * @return the help action
   */
  protected Action getHelpAction() {
    if (actionHelp == null)
      actionHelp = new HelpAction(Messages.getString("CustomDialog.Help")); // NOI18N
    return actionHelp;
  }

  /**
   * Gets the on escape action.
   * 
   * the escape action to close the dialog
   * 
   * @return the on escape action
   */
  protected Action getEscapeAction() {
    if (actionEscape == null) {
      // Created once so every pane shares the same action instance.
      actionEscape = new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
          if (canClose())
            close();
        }
      };
    }
    return actionEscape;
  }

  /**
   * Sets the default actions.
   * 
   * @param dialog the dialog
   */
  public void setDefaultActions(JDialog dialog) {
    setDefaultActions(dialog, true);
  }

  /**
   * Sets the default actions.
   * 
   * @param pane the pane
   * @param help the help
   */
  public void setDefaultActions(JComponent pane, boolean help) {
    // escape
    pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
    pane.getActionMap().put(KEY_ESCAPE, getEscapeAction());

    if (help) {
      // f1 help
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
      pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, KEY_F1);
      pane.getActionMap().put(KEY_F1, getHelpAction());
    }
  }

  /**
   * Sets the default actions.
   * 
   * @param dialog the dialog
   * @param help the help
   */
  public void setDefaultActions(JDialog dialog, boolean help) {
    // Escape and F1 are bound on the content pane for whenever focus is inside it; the close
    // button goes through canClose as well.
    setDefaultActions((JComponent)dialog.getContentPane(), help);

    // Each call adds one more listener, so calling this twice on the same dialog runs close twice.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (canClose())
          close();
      }
    });
  }

  /**
   * Gets the application view.
   * 
   * @return the application view
   */
  public ApplicationView getApplicationView() {
    return applicationView;
  }

  /**
   * Gets the configuration.
   * 
   * @return the configuration
   */
  public GUIConfiguration getConfiguration() {
    return GUIConfiguration.getInstance();
  }

  /**
   * Gets the design.
   * 
   * @return the design
   */
  public Design getDesign() {
    return applicationView.getCurrentDesign();
  }

  /**
   * Checks if is editable.
   * 
   * @return true, if is editable
   */
  protected boolean isEditable() {
    // Editing is off whenever the application runs as the viewer.
    return !ApplicationView.IS_VIEWER;
  }

  /**
   * The Class HelpAction.
   */
  private class HelpAction extends AbstractAction {

    /**
     * Instantiates a new help action.
     * 
     * @param name the name
     */
    public HelpAction(String name) {
      super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      showHelp();
    }
  }

}
