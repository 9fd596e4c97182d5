// Stand-in for the host IDE framework: shows one page in a modal OK/Cancel dialog; OK leaves the page
// (which may refuse with a TraversalException) and closes the dialog.
package oracle.ide.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JButton;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.Namespace;

public class TDialogLauncher
{
  private static Dimension s_defaultSize;

  private final Window _owner;
  private final String _title;
  private final Traversable _page;
  private final TraversableContext _context;
  private JEWTDialog _dialog;
  private JButton _ok;
  private boolean _pack;

  public TDialogLauncher(Window owner, String title, Traversable page, Namespace data)
  {
    _owner = owner;
    _title = title;
    _page = page;
    _context = new TraversableContext(data, TraversableContext.FORWARD_TRAVERSAL);
    _context.setDialogCallbacks(enable -> _ok.setEnabled(enable));
  }

  /** The size dialogs take when they are not packed. */
  public static void setPreferredDefaultInitialSize(Dimension size)
  {
    s_defaultSize = size;
  }

  public void setPackDialog(boolean pack)
  {
    _pack = pack;
  }

  public JEWTDialog initDialog()
  {
    if (_dialog == null)
    {
      _dialog = new JEWTDialog(_owner, _page.getComponent(), 0);
      _dialog.setTitle(_title);
      _ok = new JButton("OK");
      _ok.addActionListener(e -> {
        try
        {
          _page.onExit(_context);
          _dialog.closeDialog(true);
        }
        catch (TraversalException ex)
        {
          ex.showMessageDialog(_dialog);
        }
      });
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> _dialog.closeDialog(false));
      _dialog.addCustomButton(_ok);
      _dialog.addCustomButton(cancel);
      _dialog.getRootPane().setDefaultButton(_ok);
    }
    return _dialog;
  }

  /** Shows the dialog; true when it was closed with OK. */
  public boolean showDialog()
  {
    JEWTDialog dialog = initDialog();
    _page.onEntry(_context);
    if (!_pack && s_defaultSize != null)
      dialog.setPreferredSize(s_defaultSize);
    return dialog.runDialog();
  }

  public void dispose()
  {
    if (_dialog != null)
      _dialog.dispose();
  }
}
