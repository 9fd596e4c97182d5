// Stand-in for the host IDE's controls library: a text field offering completions from its insight providers in a popup list.
package oracle.javatools.controls.completionfield;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CompletionTextField extends JTextField
{
  // Shows the completion popup of a completion text field.
  public class PopupHandler
  {
    private final List<FieldInsightProvider> _providers = new ArrayList<FieldInsightProvider>();
    private final JPopupMenu _popup = new JPopupMenu();
    private boolean _alignWithField;

    public void registerInsightProvider(FieldInsightProvider provider)
    {
      _providers.add(provider);
    }

    public void setAlignWithField(boolean align)
    {
      _alignWithField = align;
    }

    public void setInsightVisible(boolean visible)
    {
      _popup.setVisible(false);
      if (!visible)
        return;
      final int offset = getCaretPosition();
      for (final FieldInsightProvider p : _providers)
      {
        if (!p.handlesInsight(getDocument(), offset))
          continue;
        Object[] data = p.getInsightData(getDocument(), offset);
        if (data == null || data.length == 0)
          return;
        final JList<Object> list = new JList<Object>(data);
        if (p.getCellRenderer() != null)
          list.setCellRenderer(p.getCellRenderer());
        list.addMouseListener(new MouseAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            if (list.getSelectedValue() != null)
              p.completeInsight(getDocument(), offset, list.getSelectedValue());
            _popup.setVisible(false);
          }
        });
        _popup.removeAll();
        _popup.add(new JScrollPane(list));
        int x = _alignWithField ? 0 : Math.max(0, getCaret().getMagicCaretPosition() != null ?
          getCaret().getMagicCaretPosition().x : 0);
        _popup.show(CompletionTextField.this, x, getHeight());
        requestFocusInWindow();
        return;
      }
    }
  }

  private final PopupHandler _handler = new PopupHandler();

  public CompletionTextField()
  {
    addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        for (FieldInsightProvider p : _handler._providers)
          if (p.isAutoPopupChar(e.getKeyChar()))
          {
            SwingUtilities.invokeLater(() -> _handler.setInsightVisible(true));
            return;
          }
      }
    });
  }

  public PopupHandler getPopupHandler()
  {
    return _handler;
  }
}
