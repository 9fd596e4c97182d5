// Stand-in for the host IDE's connection picker: a button popping up the connections of a store to choose one.
package oracle.jdeveloper.db.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.jdeveloper.db.DatabaseConnections;

public class ConnectionPickerButton extends JButton
{
  private final JPopupMenu _popup = new JPopupMenu();

  public ConnectionPickerButton(final DatabaseConnections store)
  {
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _popup.show(ConnectionPickerButton.this, 0, getHeight());
      }
    });
    for (final String name : store.listConnections())
    {
      JMenuItem item = new JMenuItem(name);
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setText(name);
        }
      });
      _popup.add(item);
    }
  }

  public JPopupMenu getPopupMenu()
  {
    return _popup;
  }
}
