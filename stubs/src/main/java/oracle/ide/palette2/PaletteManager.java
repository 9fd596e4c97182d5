// Stand-in for the host IDE framework: the component palette, a side panel listing the items of the
// pages the registered page providers give for the current editor's context. Choosing an item hands
// it to the editor (a PaletteManager.ItemListener), which places it where the user clicks next.
package oracle.ide.palette2;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;

public class PaletteManager implements EditorListener
{
  /** An editor that places the palette items chosen while it is current. */
  public interface ItemListener
  {
    void paletteItemSelected(PaletteItem item);
  }

  private static final PaletteManager s_instance = new PaletteManager();

  private final List<PalettePageProvider> _providers = new ArrayList<PalettePageProvider>();
  private final DefaultListModel<PaletteItem> _items = new DefaultListModel<PaletteItem>();
  private final JList<PaletteItem> _list = new JList<PaletteItem>(_items);
  private final JScrollPane _panel = new JScrollPane(_list);
  private Editor _editor;

  public static PaletteManager getPaletteManager()
  {
    return s_instance;
  }

  private PaletteManager()
  {
    _panel.setName("Component Palette");
    _list.setCellRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
      {
        return super.getListCellRendererComponent(list, ((PaletteItem) value).getName(), index, selected, focus);
      }
    });
    _list.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        PaletteItem item = _list.getSelectedValue();
        if (item != null && _editor instanceof ItemListener)
          ((ItemListener) _editor).paletteItemSelected(item);
      }
    });
  }

  public void registerPalettePageProvider(PalettePageProvider provider)
  {
    if (_providers.isEmpty())
      EditorManager.getEditorManager().addEditorListener(this);
    _providers.add(provider);
  }

  /** The items the palette lists now. */
  public List<PaletteItem> getItems()
  {
    List<PaletteItem> l = new ArrayList<PaletteItem>();
    for (int i = 0; i < _items.size(); i++)
      l.add(_items.get(i));
    return l;
  }

  /** Lists the items of the editor's pages and shows the palette when there are any. */
  public void editorActivated(Editor editor)
  {
    _editor = editor;
    _items.clear();
    for (PalettePageProvider p : _providers)
    {
      PalettePages pages = editor.getContext() != null ? p.createPalettePages(editor.getContext()) : null;
      if (pages == null)
        continue;
      for (PalettePage page : pages.getPages())
      {
        if (page instanceof DefaultPalettePage)
          for (PaletteItem item : ((DefaultPalettePage) page).getItems())
            _items.addElement(item);
      }
    }
    JTabbedPane area = Ide.getMainWindow() != null ? Ide.getMainWindow().getDockArea() : null;
    if (area == null)
      return;
    if (!_items.isEmpty() && area.indexOfComponent(_panel) < 0)
      area.addTab(_panel.getName(), _panel);
    else if (_items.isEmpty() && area.indexOfComponent(_panel) >= 0)
      area.remove(_panel);
    if (!_items.isEmpty())
      area.setSelectedComponent(_panel);
  }

  public void editorDeactivated(Editor editor)
  {
  }

  public void editorOpened(Editor editor)
  {
  }

  public void editorClosed(Editor editor)
  {
    if (editor == _editor)
    {
      _editor = null;
      _items.clear();
    }
  }
}
