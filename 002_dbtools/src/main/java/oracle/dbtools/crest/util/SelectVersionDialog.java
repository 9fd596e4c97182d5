/*
 * Lets the user pick one design in a modal dialog that shows designs on the left and the selected
 * design's version details on the right. showDialog builds the dialog, fills the design list, and
 * blocks in setVisible until the dialog goes away, then returns the chosen design. Selecting a
 * design row fires a listener that rebuilds the right-hand list from that design's fields. OK
 * stores the selected design as the result; Cancel and Escape dispose the dialog and closing the
 * window hides it, none of which sets the result, so it stays null.
 */
package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager.DesignDescriptor;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectVersionDialog extends JDialog
{
  private static final String KEY_ESCAPE = "ESCAPE";
  private JTable jtable;
  private JTable desTable;
  /**
   * Stays null unless OK is pressed while a design row is selected.
   */
  private DesignDescriptor result = null;
  /**
   * Backing lists for the two table models; the models read them directly on every call, so init
   * creates each list before its table.
   */
  private List elmList;
  private List desList;

  /**
   * Bound to the Escape key in the constructor; disposing ends the modal setVisible call in
   * showDialog with no result set.
   */
  private Action escapeAction = new AbstractAction()
  {
    public void actionPerformed(ActionEvent e)
    {
      dispose();
    }
  };

  /**
   * One row of the version table; a null checkout user is stored as an empty string so the cell
   * shows blank.
   */
  private class Version
  {
    int version;
    String date;
    String checkout_by;

    public Version(int version, String date, String checkout_by)
    {
      this.version = version;
      this.date = date;
      if (checkout_by == null)
        this.checkout_by = "";
      else
        this.checkout_by = checkout_by;
    }
  }

  private class ElementTableModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 3;
    }

    public int getRowCount()
    {
      return elmList.size();
    }

    public String getColumnName(int col)
    {
      if (col == 0)
        return Messages.getString("SelectVersionDialog.Version");
      else if (col == 1)
        return Messages.getString("SelectVersionDialog.Date");
      else if (col == 2)
        return Messages.getString("SelectVersionDialog.SelectVersionDialog.CheckoutBy");
      return "";
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }

    public Class getColumnClass(int col)
    {
      // Derives the column's class from the row-0 value, so column 0 reports Integer and the other
      // two String.
      return getValueAt(0, col).getClass();
    }

    public Object getValueAt(int row, int col)
    {
      Version d = (Version)elmList.get(row);
      if (col == 0)
        return (Integer)d.version;
      else if (col == 1)
        return (String)d.date;
      else if (col == 2)
        return (String)d.checkout_by;
      // Reached only for a column index outside the three declared columns.
      return new Integer(row * col);
    }
  }

  private class DesignTableModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      return desList.size();
    }

    public String getColumnName(int col)
    {
      if (col == 0)
        return Messages.getString("SelectVersionDialog.DesignName");
      else if (col == 1)
        return Messages.getString("SelectVersionDialog.Comment");
      return "";
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }

    public Class getColumnClass(int col)
    {
      return getValueAt(0, col).getClass();
    }

    public Object getValueAt(int row, int col)
    {
      DesignDescriptor d = (DesignDescriptor)desList.get(row);
      if (col == 0)
        return (String)d.name;
      else if (col == 1)
        return (String)d.short_description;
      return new Integer(row * col);
    }
  }

  public SelectVersionDialog(Frame owner)
  {
    super(owner, Messages.getString("SelectVersionDialog.SelectDesignAndRepositoryVersion"), true);
    getContentPane().add(init(), BorderLayout.CENTER);
    getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);

    // Escape is registered on the content pane with the ancestor-of-focus condition, so it works
    // while focus is on any component inside the dialog.
    int when = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
    JComponent rootPane = (JComponent)getContentPane();
    InputMap inputMap = rootPane.getInputMap(when);
    ActionMap actionMap = rootPane.getActionMap();
    inputMap.put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);
    actionMap.put(KEY_ESCAPE, escapeAction);

    pack();
    // The fixed size set after pack overrides the packed size; the divider at 342 pixels splits
    // this width roughly in half.
    setSize(new Dimension(700, 350));
    CommonUtil.centerOnScreen(this);
  }

  private void loadVersions(DesignDescriptor des)
  {
    // The version list holds at most one entry, built from the descriptor's own sequence, creation
    // date and checkout user.
    elmList.clear();
    try
    {
      elmList.add(0, new Version(des.v_sequence, des.date_created, des.checkout_by));
    } catch (Exception e)
    {}
    // The list changes without any table-model event being fired, and updateUI refreshes the
    // table's view of it.
    jtable.updateUI();
    if (elmList.size() > 0)
      jtable.setRowSelectionInterval(0, 0);
  }

  private void loadDesigns(List l)
  {
    try
    {
      for (Iterator i = l.iterator(); i.hasNext();)
      {
        DesignDescriptor d = (DesignDescriptor)i.next();
        desList.add(d);
      }
      desTable.updateUI();
      // Selecting row 0 fires the selection listener from init, which loads the first design's
      // version before the dialog is shown.
      if (desList.size() > 0)
        desTable.setRowSelectionInterval(0, 0);
    } catch (Exception e)
    {}
  }


  private JPanel init()
  {
    JPanel panel = new JPanel(new BorderLayout());
    desList = new ArrayList();
    desTable = new JTable(new DesignTableModel());
    desTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    desTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {

      public void valueChanged(ListSelectionEvent e)
      {
        int row = SelectVersionDialog.this.desTable.getSelectedRow();
        // Guards against a cleared selection (-1) and against a row index past the end of the
        // list.
        if (!(row == -1 || desList.size() <= 0 || row >= desList.size()))
        {
          DesignDescriptor des = (DesignDescriptor)desList.get(row);
          loadVersions(des);
        }
      }
    });
    JScrollPane p1 = new JScrollPane(desTable);
    elmList = new ArrayList();
    jtable = new JTable(new ElementTableModel());

    jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DefaultTableCellRenderer center = new DefaultTableCellRenderer();
    center.setHorizontalAlignment(JLabel.CENTER);

    jtable.getColumnModel().getColumn(0).setCellRenderer(center);
    jtable.getColumnModel().getColumn(1).setCellRenderer(center);
    // Version and date columns are capped at 60 and 120 pixels, leaving the remaining width to the
    // checkout column.
    jtable.getColumnModel().getColumn(0).setPreferredWidth(60);
    jtable.getColumnModel().getColumn(0).setMaxWidth(60);
    jtable.getColumnModel().getColumn(1).setPreferredWidth(120);
    jtable.getColumnModel().getColumn(1).setMaxWidth(120);
    JScrollPane p2 = new JScrollPane(jtable);

    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, p1, p2);
    splitPane.setDividerLocation(342);
    panel.add(splitPane);
    return panel;
  }

  public JPanel getBottomPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton ok = new JButton(Messages.getString("SelectVersionDialog.OK"));
    ok.setMnemonic(KeyEvent.VK_O);
    ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        DesignDescriptor des = null;
        int row = SelectVersionDialog.this.desTable.getSelectedRow();
        // With no selected row, des stays null and the dialog returns null just as Cancel would.
        if (!(row == -1 || desList.size() <= 0 || row >= desList.size()))
        {
          des = (DesignDescriptor)desList.get(row);
        }
        SelectVersionDialog.this.result = des;
        SelectVersionDialog.this.dispose();
      }
    });
    // Making OK the default button lets Enter confirm the selection.
    getRootPane().setDefaultButton(ok);
    panel.add(ok);
    JButton cancel = new JButton(Messages.getString("SelectVersionDialog.Cancel"));
    cancel.setMnemonic(KeyEvent.VK_C);
    cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SelectVersionDialog.this.dispose();
      }
    });
    panel.add(cancel);
    return panel;
  }

  public DesignDescriptor getResult()
  {
    return result;
  }

  /**
   * The dialog is modal, so setVisible does not return until it is hidden or disposed; only then
   * is the result read.
   */
  public static DesignDescriptor showDialog(Frame owner, List list)
  {
    SelectVersionDialog dialog = new SelectVersionDialog(owner);
    dialog.loadDesigns(list);
    dialog.setVisible(true);
    return dialog.getResult();
  }

}
