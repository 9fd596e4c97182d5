package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.keyboard.KeyStrokeContext;

/**
 * Small helpers for panels, dialogs and key strokes.
 */
public class UIUtils
{
  /** Button set bit for an Apply button, besides the dialog's OK (1), Cancel (2) and Help (4). */
  public static final int BUTTON_APPLY = JEWTDialog.BUTTON_APPLY;

  private UIUtils()
  {
  }

  public static void makeTitledBorder(JComponent component, String title)
  {
    component.setBorder(BorderFactory.createTitledBorder(title));
  }

  /**
   * Puts the text on the system clipboard.
   */
  public static void setClipboard(String text)
  {
    StringSelection selection = new StringSelection(text);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
  }

  /**
   * Shows the action's accelerator, when it has one, after its name in its tool tip.
   */
  public static void setupAccelerator(IdeAction action)
  {
    Object ks = action.getValue(Action.ACCELERATOR_KEY);
    Object name = action.getValue(Action.NAME);
    if (ks instanceof KeyStroke && !isUndefined((KeyStroke)ks) && name != null)
    {
      KeyStroke stroke = (KeyStroke)ks;
      String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
      String key = KeyEvent.getKeyText(stroke.getKeyCode());
      action.putValue(Action.SHORT_DESCRIPTION, StringUtils.stripMnemonic(name.toString()) + " (" + (modifiers.length() > 0 ? modifiers + "+" : "") + key + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
  }

  /**
   * @return true for a key stroke that names no key at all
   */
  public static boolean isUndefined(KeyStroke ks)
  {
    return ks.getKeyCode() == KeyEvent.VK_UNDEFINED && ks.getKeyChar() == KeyEvent.CHAR_UNDEFINED;
  }

  /**
   * @return true for a key stroke that is the accelerator of a menu item of an open frame
   */
  public static boolean isAccelerator(KeyStroke ks)
  {
    for (Frame frame : Frame.getFrames())
    {
      JMenuBar bar = frame instanceof JFrame && frame.isDisplayable() ? ((JFrame)frame).getJMenuBar() : null;
      for (int i = 0; bar != null && i < bar.getMenuCount(); i++)
      {
        if (isAccelerator(bar.getMenu(i), ks))
        {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isAccelerator(JMenuItem item, KeyStroke ks)
  {
    if (item == null)
    {
      return false;
    }
    if (ks.equals(item.getAccelerator()))
    {
      return true;
    }
    if (item instanceof JMenu)
    {
      JMenu menu = (JMenu)item;
      for (int i = 0; i < menu.getItemCount(); i++)
      {
        if (isAccelerator(menu.getItem(i), ks))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Builds a dialog around the panel.
   *
   * @param listener told of OK and Apply; null leaves OK to just close the dialog
   * @param buttons the buttons: OK (1), Cancel (2), Help (4) and Apply (BUTTON_APPLY)
   */
  public static JEWTDialog createPanelDialog(JPanel panel, String title, final ActionListener listener, int buttons)
  {
    final JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, buttons);
    if (listener != null)
    {
      dialog.addActionListener(listener);
    }
    dialog.setResizable(true);
    return dialog;
  }

  /**
   * Builds a dialog (OK, Cancel, Help) with one tab a panel, titled by titles in order.
   *
   * @param listener told of OK; null leaves OK to just close the dialog
   * @param help shows the help for the Help button
   */
  public static JEWTDialog createTabbedPanelDialog(JPanel[] panels, String[] titles, String title,
                                                   ActionListener listener, HelpProvider help)
  {
    JTabbedPane tabs = new JTabbedPane();
    for (int i = 0; i < panels.length; i++)
    {
      tabs.addTab(titles[i], panels[i]);
    }
    if (help != null)
    {
      tabs.putClientProperty("JEWT.HelpProvider", help);
    }
    JPanel content = new JPanel(new BorderLayout());
    content.add(tabs, BorderLayout.CENTER);
    return createPanelDialog(content, title, listener, JEWTDialog.BUTTON_DEFAULT | JEWTDialog.BUTTON_HELP);
  }

  /**
   * @param resizable whether the user may resize the dialog
   */
  public static JEWTDialog createPanelDialog(JPanel panel, String title, ActionListener listener, boolean resizable)
  {
    JEWTDialog dialog = createPanelDialog(panel, title, listener, JEWTDialog.BUTTON_DEFAULT);
    dialog.setResizable(resizable);
    return dialog;
  }

  /**
   * Shows the panel in a modal dialog with OK and Cancel.
   *
   * @return true when closed with OK
   */
  public static boolean showPanelAsDialog(JPanel panel, String title, ActionListener listener)
  {
    return showPanelAsDialog(panel, title, listener, JEWTDialog.BUTTON_DEFAULT);
  }

  public static boolean showPanelAsDialog(JPanel panel, String title, ActionListener listener, int buttons)
  {
    return createPanelDialog(panel, title, listener, buttons).runDialog();
  }

  /** Shows the panel in a modal dialog with Apply and Cancel; the listener closes it on Apply. */
  public static boolean showPanelAsDialog(JPanel panel, String title, ActionListener listener, boolean resizable)
  {
    return showPanelAsDialog(panel, title, listener, BUTTON_APPLY | JEWTDialog.BUTTON_CANCEL, resizable);
  }

  public static boolean showPanelAsDialog(JPanel panel, String title, ActionListener listener, int buttons, boolean resizable)
  {
    JEWTDialog dialog = createPanelDialog(panel, title, listener, buttons);
    dialog.setResizable(resizable);
    return dialog.runDialog();
  }
  /**
   * Shows the panels as tabs of a modal dialog (OK, Cancel, Help).
   *
   * @param listener told of OK; null leaves OK to just close the dialog
   * @param tabListener told when another tab is chosen, or null
   * @return true when closed with OK
   */
  public static boolean showPanelAsTabbedDialog2(JPanel[] panels, String[] titles, String title, ActionListener listener,
                                                 HelpProvider help, ChangeListener tabListener)
  {
    JEWTDialog dialog = createTabbedPanelDialog(panels, titles, title, listener, help);
    if (tabListener != null && panels.length > 0 && panels[0].getParent() instanceof JTabbedPane)
    {
      ((JTabbedPane)panels[0].getParent()).addChangeListener(tabListener);
    }
    return dialog.runDialog();
  }

  /**
   * Binds the accelerators of the definition file to the commands' actions in the component, so
   * the keys run them while the condition holds (e.g. JComponent.WHEN_FOCUSED).
   *
   * @param file the accelerator definition file, a resource path
   */
  public static void addIdeKeyBindings(JComponent component, int condition, String file)
  {
    KeyStrokeContext context = Ide.getKeyStrokeContextRegistry().getContext(file);
    InputMap keys = Ide.getSettings().getKeyStrokeOptions().getLocalKeyMap(context);
    if (keys.keys() == null)
    {
      Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(UIUtils.class.getClassLoader(), file);
      keys = Ide.getSettings().getKeyStrokeOptions().getLocalKeyMap(context);
    }
    KeyStroke[] strokes = keys.keys();
    for (int i = 0; strokes != null && i < strokes.length; i++)
    {
      Object cmdId = keys.get(strokes[i]);
      IdeAction action = cmdId != null ? IdeAction.find((Integer) cmdId) : null;
      if (action != null)
      {
        component.getInputMap(condition).put(strokes[i], cmdId);
        component.getActionMap().put(cmdId, action);
      }
    }
  }

  /**
   * Keeps the pane's font the look and feel's editor font when the look and feel changes.
   */
  public static void addFontListener(final JEditorPane pane)
  {
    UIManager.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        if ("lookAndFeel".equals(evt.getPropertyName()) && UIManager.getFont("EditorPane.font") != null) //$NON-NLS-1$ //$NON-NLS-2$
        {
          pane.setFont(UIManager.getFont("EditorPane.font")); //$NON-NLS-1$
        }
      }
    });
  }
}
