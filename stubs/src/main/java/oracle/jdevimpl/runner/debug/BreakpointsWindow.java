// Stand-in for the host IDE's debugger: the window listing the breakpoints, with its toolbar.
package oracle.jdevimpl.runner.debug;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.controls.Toolbar;

class BreakpointsWindow
{
  private final DefaultListModel<String> _breakpoints = new DefaultListModel<String>();
  private Toolbar toolbar;
  private JPanel _gui;

  /** The panel, made on first use: the toolbar (Delete All) over the list. */
  Component getGUI()
  {
    if (_gui == null)
    {
      toolbar = new Toolbar();
      javax.swing.JButton deleteAll = new javax.swing.JButton("Delete All");
      deleteAll.addActionListener(e -> _breakpoints.clear());
      toolbar.add(deleteAll);
      _gui = new JPanel(new BorderLayout());
      _gui.add(toolbar, BorderLayout.NORTH);
      _gui.add(new JScrollPane(new JList<String>(_breakpoints)), BorderLayout.CENTER);
    }
    return _gui;
  }
}
