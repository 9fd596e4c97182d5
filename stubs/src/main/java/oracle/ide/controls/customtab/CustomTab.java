// Stand-in for the host IDE framework: a strip of tabs over a list model of CustomTabPages; a click
// selects a tab, a closeable tab has a close button that runs the close action with the page as source.
package oracle.ide.controls.customtab;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomTab extends JPanel
{
  private final ListModel<?> _model;
  private final EventListenerList _selectionListeners = new EventListenerList();
  private int _selected = -1;
  private Action _closeAction;

  public CustomTab(ListModel<?> model, int tabDirection)
  {
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    _model = model;
    _model.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        rebuild();
      }

      public void intervalRemoved(ListDataEvent e)
      {
        if (_selected >= _model.getSize())
          _selected = _model.getSize() - 1;
        rebuild();
      }

      public void contentsChanged(ListDataEvent e)
      {
        rebuild();
      }
    });
    rebuild();
  }

  public void setCompressible(boolean compressible)
  {
  }

  public void setGradientHighlight(boolean gradient)
  {
  }

  public void setCloseAction(Action action)
  {
    _closeAction = action;
  }

  public void addSelectionListener(ListSelectionListener l)
  {
    _selectionListeners.add(ListSelectionListener.class, l);
  }

  public int getSelectedPage()
  {
    return _selected;
  }

  public void setSelectedPage(int index)
  {
    if (index == _selected)
      return;
    _selected = index;
    rebuild();
    ListSelectionEvent e = new ListSelectionEvent(this, index, index, false);
    for (ListSelectionListener l : _selectionListeners.getListeners(ListSelectionListener.class))
      l.valueChanged(e);
  }

  public CustomTabPage getPage(int index)
  {
    return index >= 0 && index < _model.getSize() ? (CustomTabPage) _model.getElementAt(index) : null;
  }

  public int searchPage(CustomTabPage page)
  {
    for (int i = 0; i < _model.getSize(); i++)
    {
      if (_model.getElementAt(i) == page)
        return i;
    }
    return -1;
  }

  /** The index of the tab under the point, or -1. */
  public int getPageAt(Point p)
  {
    Component c = getComponentAt(p);
    return c == null || c == this ? -1 : getComponentZOrder(c);
  }

  public void removePage(CustomTabPage page)
  {
    rebuild();
  }

  /** Repaints the strip after a page's label or icon changed. */
  public void whenTabChanged()
  {
    rebuild();
  }

  private void rebuild()
  {
    removeAll();
    for (int i = 0; i < _model.getSize(); i++)
    {
      final int index = i;
      final CustomTabPage page = (CustomTabPage) _model.getElementAt(i);
      JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
      tab.setBorder(BorderFactory.createEtchedBorder());
      tab.setOpaque(i == _selected);
      JLabel label = new JLabel(page.getLabel(), page.getIcon(), JLabel.LEFT);
      if (page instanceof DefaultCustomTabPage)
        label.setToolTipText(((DefaultCustomTabPage) page).getTooltip());
      tab.add(label);
      if (page.isCloseable())
      {
        JButton close = new JButton("x");
        close.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        close.addActionListener(e -> {
          if (_closeAction != null)
            _closeAction.actionPerformed(new ActionEvent(page, ActionEvent.ACTION_PERFORMED, "close"));
        });
        tab.add(close);
      }
      MouseAdapter click = new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          if (e.getButton() == MouseEvent.BUTTON1)
            setSelectedPage(index);
          for (java.awt.event.MouseListener l : CustomTab.this.getMouseListeners())
            l.mousePressed(convert(e));
        }

        public void mouseReleased(MouseEvent e)
        {
          for (java.awt.event.MouseListener l : CustomTab.this.getMouseListeners())
            l.mouseReleased(convert(e));
        }
      };
      tab.addMouseListener(click);
      label.addMouseListener(click);
      add(tab);
    }
    revalidate();
    repaint();
  }

  private MouseEvent convert(MouseEvent e)
  {
    MouseEvent c = javax.swing.SwingUtilities.convertMouseEvent(e.getComponent(), e, this);
    return new MouseEvent(this, c.getID(), c.getWhen(), c.getModifiersEx(), c.getX(), c.getY(), c.getClickCount(),
                          c.isPopupTrigger(), c.getButton());
  }
}
