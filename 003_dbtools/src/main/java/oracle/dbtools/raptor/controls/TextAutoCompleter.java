/*
 * Attaches to a text component by storing itself as a client property, listening to its document
 * and rebinding Down, Up, Enter and Escape in its focused input map. The keys drive a popup list
 * while typing stays in the text. Every edit schedules showPopup, which refills the list through
 * updateListData and reopens the popup below the component only when that returns true and the
 * list is not empty.
 */
package oracle.dbtools.raptor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Offers completions for a text component in a list popped up below it. The list is refilled by
 * updateListData as the text changes; Down opens it or moves down, Up moves up, Enter or a click accepts
 * the selected item through acceptListItem, Escape closes it.
 */
abstract public class TextAutoCompleter
{
  private static final String AUTOCOMPLETER = "AUTOCOMPLETER"; //$NON-NLS-1$

  protected final JTextComponent textComp;
  protected final JList list = new JList();
  private final JPopupMenu popup = new JPopupMenu();

  public TextAutoCompleter(JTextComponent comp)
  {
    textComp = comp;
    textComp.putClientProperty(AUTOCOMPLETER, this);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The list and popup are not focusable, so the text component keeps focus and its key bindings
    // keep working while the popup is open.
    list.setFocusable(false);
    JScrollPane scroll = new JScrollPane(list);
    scroll.setBorder(null);
    popup.setBorder(null);
    popup.add(scroll);
    popup.setFocusable(false);

    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        acceptSelected();
      }
    });
    textComp.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        showPopupLater();
      }

      public void removeUpdate(DocumentEvent e)
      {
        showPopupLater();
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
    });
    bind(KeyEvent.VK_DOWN, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (popup.isVisible())
        {
          move(1);
        }
        else
        {
          showPopup();
        }
      }
    });
    bind(KeyEvent.VK_UP, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        move(-1);
      }
    });
    // The Enter action the component already had is captured, so Enter still does its usual job
    // when no popup is open.
    Object enterKey = textComp.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    final Action enterAction = enterKey == null ? null : textComp.getActionMap().get(enterKey);
    bind(KeyEvent.VK_ENTER, new AbstractAction()
    {
      public boolean isEnabled()
      {
        // When neither case applies the action is disabled, so the Enter key can pass on to other
        // bindings.
        return popup.isVisible() || (enterAction != null && enterAction.isEnabled());
      }

      public void actionPerformed(ActionEvent e)
      {
        if (popup.isVisible())
        {
          acceptSelected();
        }
        else if (enterAction != null)
        {
          enterAction.actionPerformed(e);
        }
      }
    });
    bind(KeyEvent.VK_ESCAPE, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        popup.setVisible(false);
      }
    });
  }

  private void bind(int keyCode, AbstractAction action)
  {
    // Each name is AUTOCOMPLETER plus the key code, for example AUTOCOMPLETER40 for Down, so each
    // key gets its own action-map entry.
    String name = AUTOCOMPLETER + keyCode;
    textComp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, 0), name);
    textComp.getActionMap().put(name, action);
  }

  private void move(int step)
  {
    // Clamps to the list bounds. With 5 items and item 4 selected, a step of 1 stays at 4; with
    // nothing selected (-1), Up gives -2, which is clamped to 0.
    int index = Math.max(0, Math.min(list.getModel().getSize() - 1, list.getSelectedIndex() + step));
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  private void acceptSelected()
  {
    if (popup.isVisible())
    {
      popup.setVisible(false);
      acceptListItem(list.getSelectedValue());
    }
  }

  private void showPopupLater()
  {
    // the document is being changed: wait until it is done
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Checked again when the task runs, since focus may have moved or the component may have
        // been hidden before it runs.
        if (textComp.isShowing() && textComp.hasFocus())
        {
          showPopup();
        }
      }
    });
  }

  private void showPopup()
  {
    // Hidden first, so that updateListData returning false or leaving the list empty closes any
    // popup already open.
    popup.setVisible(false);
    if (textComp.isEnabled() && updateListData() && list.getModel().getSize() > 0)
    {
      // At most 10 rows tall: 25 matches show 10 rows with a scrollbar, while 3 matches show 3
      // rows.
      list.setVisibleRowCount(Math.min(list.getModel().getSize(), 10));
      popup.show(textComp, 0, textComp.getHeight());
    }
  }

  /**
   * Takes the chosen item into the text component.
   */
  protected abstract void acceptListItem(Object item);

  /**
   * Fills the list for the current text.
   *
   * @return true when the list should be shown
   */
  protected abstract boolean updateListData();
}
