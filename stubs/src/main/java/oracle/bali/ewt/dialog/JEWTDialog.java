// Stand-in for the host IDE's dialog toolkit: a modal dialog around a content panel with OK,
// Cancel, Help and custom buttons. Closing it fires a vetoable "closed" change (new value TRUE);
// a veto keeps it open. OK closes a dialog with no action listeners; with some, OK and Apply only
// fire to them ("OK", "apply"): they close the dialog themselves when its input is taken, and that
// close counts as not cancelled; Close closes it as OK does, firing nothing.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JEWTDialog extends JDialog
{
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;
  public static final int BUTTON_APPLY = 8;
  public static final int BUTTON_CLOSE = 16;
  public static final int BUTTON_DEFAULT = BUTTON_OK | BUTTON_CANCEL;

  private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private final JPanel _custom = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final JButton _ok = new JButton("OK");
  private final JButton _cancel = new JButton("Cancel");
  private final JButton _help = new JButton("Help");
  private final JButton _apply = new JButton("Apply");
  private final JButton _close = new JButton("Close");
  private final VetoableChangeSupport _veto = new VetoableChangeSupport(this);
  private final List<ActionListener> _actionListeners = new ArrayList<ActionListener>();
  private Component _content;
  private Component _initialFocus;
  private int _buttonMask;
  private int _defaultButton = BUTTON_OK;
  private boolean _cancelled = true;
  private boolean _confirmed;
  private Dimension _maximumInitialSize;

  public JEWTDialog()
  {
    this((Window) null, (Component) null, BUTTON_DEFAULT);
  }

  public JEWTDialog(Frame owner, String title)
  {
    this(owner, title, BUTTON_DEFAULT);
  }

  public JEWTDialog(Frame owner, String title, int buttonMask)
  {
    this((Window) owner, (Component) null, buttonMask);
    setTitle(title);
  }

  public JEWTDialog(Dialog owner, String title, int buttonMask)
  {
    this((Window) owner, (Component) null, buttonMask);
    setTitle(title);
  }

  public JEWTDialog(Window owner, String title, int buttonMask)
  {
    this(owner, (Component) null, buttonMask);
    setTitle(title);
  }

  public JEWTDialog(Window owner, Component content, int buttonMask)
  {
    super(owner, ModalityType.APPLICATION_MODAL);
    JPanel south = new JPanel(new BorderLayout());
    south.add(_custom, BorderLayout.WEST);
    south.add(_buttons, BorderLayout.EAST);
    getContentPane().add(south, BorderLayout.SOUTH);
    _ok.addActionListener(e -> {
      if (_actionListeners.isEmpty())
      {
        closeDialog(true);
        return;
      }
      _cancelled = false;
      _confirmed = true;
      ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK");
      for (ActionListener l : new ArrayList<ActionListener>(_actionListeners))
        l.actionPerformed(ev);
    });
    _cancel.addActionListener(e -> cancel());
    _apply.addActionListener(e -> {
      _cancelled = false;
      _confirmed = true;
      ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "apply");
      for (ActionListener l : new ArrayList<ActionListener>(_actionListeners))
        l.actionPerformed(ev);
    });
    _close.addActionListener(e -> closeDialog(true));
    _buttons.add(_apply);
    _buttons.add(_close);
    _buttons.add(_ok);
    _buttons.add(_cancel);
    _buttons.add(_help);
    setButtonMask(buttonMask);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        cancel();
      }
    });
    if (content != null)
      setContent(content);
  }

  public void setContent(Component content)
  {
    if (_content != null)
      getContentPane().remove(_content);
    _content = content;
    getContentPane().add(content, BorderLayout.CENTER);
  }

  public Component getContent()
  {
    return _content;
  }

  public void setDialogHeader(DialogHeader header)
  {
    getContentPane().add(header, BorderLayout.NORTH);
  }

  public int getButtonMask()
  {
    return _buttonMask;
  }

  public void setButtonMask(int mask)
  {
    _buttonMask = mask;
    _ok.setVisible((mask & BUTTON_OK) != 0);
    _cancel.setVisible((mask & BUTTON_CANCEL) != 0);
    _help.setVisible((mask & BUTTON_HELP) != 0);
    _apply.setVisible((mask & BUTTON_APPLY) != 0);
    _close.setVisible((mask & BUTTON_CLOSE) != 0);
  }

  public int getDefaultButton()
  {
    return _defaultButton;
  }

  public void setDefaultButton(int button)
  {
    _defaultButton = button;
    getRootPane().setDefaultButton(button == BUTTON_CANCEL ? _cancel : button == BUTTON_OK ? _ok : null);
  }

  public void setOKButtonEnabled(boolean enabled)
  {
    _ok.setEnabled(enabled);
  }

  public void setCancelButtonText(String text)
  {
    _cancel.setText(text);
  }

  public void addCustomButton(AbstractButton button)
  {
    _custom.add(button);
  }

  public void setInitialFocus(Component component)
  {
    _initialFocus = component;
  }

  /** Gives the initial focus to the button BUTTON_OK, BUTTON_CANCEL or BUTTON_HELP. */
  public void setInitialFocus(int button)
  {
    setInitialFocus(button == BUTTON_OK ? _ok : button == BUTTON_CANCEL ? _cancel : button == BUTTON_HELP ? _help : null);
  }

  public Component getInitialFocus()
  {
    return _initialFocus;
  }

  public void setMaximumInitialSize(Dimension size)
  {
    _maximumInitialSize = size;
  }

  public void setMaximumInitialSize(int width, int height)
  {
    setMaximumInitialSize(new Dimension(width, height));
  }

  public void setPreferredSize(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
  }

  public void setMinimumSize(int width, int height)
  {
    setMinimumSize(new Dimension(width, height));
  }

  public void addActionListener(ActionListener l)
  {
    _actionListeners.add(l);
  }

  public void addVetoableChangeListener(VetoableChangeListener l)
  {
    _veto.addVetoableChangeListener(l);
  }

  /** Whether the dialog was last closed other than with OK. */
  public boolean isCancelled()
  {
    return _cancelled;
  }

  /**
   * Closes the dialog; with OK (also after OK or Apply was pressed), unless a listener vetoes the
   * "closed" change (a cancel is not checked).
   */
  public void closeDialog(boolean ok)
  {
    boolean was = _cancelled;
    _cancelled = !ok && !_confirmed;
    try
    {
      if (!_cancelled)
        _veto.fireVetoableChange("closed", Boolean.FALSE, Boolean.TRUE);
    }
    catch (PropertyVetoException e)
    {
      _cancelled = was;
      return;
    }
    _confirmed = false;
    setVisible(false);
  }

  private void cancel()
  {
    _confirmed = false;
    closeDialog(false);
  }

  /** Closes the dialog, as cancelled or as with OK. */
  public void dismissDialog(boolean cancelled)
  {
    closeDialog(!cancelled);
  }

  /** Shows the dialog and returns whether it was closed with OK. */
  public boolean runDialog()
  {
    _cancelled = true;
    _confirmed = false;
    pack();
    if (_maximumInitialSize != null)
      setSize(Math.min(getWidth(), _maximumInitialSize.width), Math.min(getHeight(), _maximumInitialSize.height));
    setLocationRelativeTo(getOwner());
    if (_initialFocus != null)
      _initialFocus.requestFocusInWindow();
    setVisible(true);
    return !_cancelled;
  }
}
