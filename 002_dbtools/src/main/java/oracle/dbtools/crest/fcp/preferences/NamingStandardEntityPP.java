/*
 * Shows and edits the ordered list of entity name-part rules as a two-column table, with a word
 * type picked from a combo box and a mandatory flag shown as a checkbox. onEntry fills a local
 * working list from the shared settings, the toolbar buttons add, remove and reorder entries of
 * that list, and the table model reads and writes it directly. onExit writes the working list back
 * into both the settings object and the NamingStandardPreferences taken from the context's
 * property storage. In viewer mode the toolbar and table are disabled, so nothing can be changed.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.ide.panels.TraversableContext;

/**
 * Preferences panel for naming standard settings - entity tab
 */
final class NamingStandardEntityPP extends AbstractPP {
    private static final long serialVersionUID = -7477470211636757188L;
    private static final String BTN_ADD = Messages.getString("OptionsDialog.Add");
    private static final String BTN_REMOVE = Messages.getString("OptionsDialog.Remove");
    private static final String BTN_UP = Messages.getString("OptionsDialog.MoveUp");
    private static final String BTN_DOWN = Messages.getString("OptionsDialog.MoveDown");
    private static final String NAME_PART = Messages.getString("OptionsDialog.NamePart");
    private static final String MANDATORY = Messages.getString("OptionsDialog.Mandatory");

    private JTable entityTable;
    /**
     * Working list of WordRule objects behind the table; edits here reach the settings only when
     * onExit runs.
     */
    private final List entitiesList = new ArrayList();

    private JCheckBox checkBox = new JCheckBox();
    /**
     * Checkbox editor for column 1, the mandatory flag.
     */
    private DefaultCellEditor optionalEditor = new DefaultCellEditor(checkBox);

    private JPanel main;

  public NamingStandardEntityPP() {
    setHelpID("NAMING_STANDARD_ENTITY_PREFS_PANEL");
    
    this.main = new JPanel(new GridBagLayout());

    // the toolbar holds the buttons for adding/removing elements of the list
    final JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
    toolbar.setFloatable(false);
    toolbar.addSeparator();
    JPanel toolbarPanel = new JPanel(new BorderLayout());

    // create buttons
    GUIConfiguration guiConf = GUIConfiguration.getInstance();
    final JButton addButton = new JButton(guiConf.getIcon("ADD_ICON", 16));
    addButton.setToolTipText(BTN_ADD);
    final JButton removeButton = new JButton(guiConf.getIcon("REMOVE_ICON", 16));
    removeButton.setToolTipText(BTN_REMOVE);
    final JButton moveUpButton = new JButton(guiConf.getIcon("MOVE_UP_ICON", 16));
    moveUpButton.setToolTipText(BTN_UP);
    final JButton moveDownButton = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", 16));
    moveDownButton.setToolTipText(BTN_DOWN);

    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        addToTable(entityTable, entitiesList);
      }

    });

    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        removeFromTable(entityTable, entitiesList);
      }

    });

    moveUpButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        moveElementUp(entityTable, entitiesList);
      }

    });

    moveDownButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        moveElementDown(entityTable, entitiesList);
      }

    });

    // put buttons inside toolbar
    toolbar.add(addButton);
    toolbar.add(removeButton);
    toolbar.addSeparator();
    toolbar.add(moveUpButton);
    toolbar.add(moveDownButton);
    toolbarPanel.add(toolbar);

    // construct list of name parts
    this.entityTable = new JTable(new EntityTableModel());
    final JTableHeader tableHeader = this.entityTable.getTableHeader();
    tableHeader.setReorderingAllowed(false);
    tableHeader.setResizingAllowed(false);
    // The combo box offers the display values of namePartMap, not its keys, so setValueAt has to
    // map the chosen text back to a key.
    this.entityTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor((new JComboBox(AbstractPP.namePartMap.values().toArray()))));
    this.entityTable.getColumnModel().getColumn(1).setCellEditor(this.optionalEditor);
    this.entityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // put all panels together
    this.main.add(toolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(
            5, 5, 5, 5), 0, -1));
    this.main.add(new JScrollPane(this.entityTable), new GridBagConstraints(0,
        1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
    this.add(this.main, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5,
            5, 5, 5), 0, -1));
    // When ApplicationView.IS_VIEWER is set, every toolbar component and the table itself are
    // disabled, which blocks all edits even though the model reports every cell as editable.
    getApplicationView(); 	if(ApplicationView.IS_VIEWER) {
	    Component[] components =   toolbar.getComponents();
	    for (int i = 0; i < components.length; i++) {
	    	components[i].setEnabled(false);
	    }
	    toolbar.validate();
	    this.entityTable.setEnabled(false);
	}


  }

  /**
   * @see oracle.dbtools.crest.fcp.preferences.AbstractPP#onEntry(oracle.ide.panels.TraversableContext)
   */
  public void onEntry(TraversableContext arg0) {
    this.entitiesList.clear();

    // Each stored rule is added as the result of its copy() call rather than as the stored object,
    // so editing in the panel works on the list's own entries.
    final Iterator iter = ((List) this.settings.getNamingStandardRule().getEntitiesList()).iterator();
    while (iter.hasNext()) {
      this.entitiesList.add(((WordRule)iter.next()).copy());
    }

    // updateUI makes the table re-read the model, because the model never fires change events
    // itself.
    this.entityTable.updateUI();
  }

  /**
   * @see oracle.dbtools.crest.fcp.preferences.AbstractPP#onExit(oracle.ide.panels.TraversableContext)
   */
  public void onExit(TraversableContext arg0) {
    // Both target lists are cleared and refilled with the same WordRule objects held in
    // entitiesList.
    this.settings.getNamingStandardRule().getEntitiesList().clear();
    this.settings.getNamingStandardRule().getEntitiesList().addAll(this.entitiesList);
    
    NamingStandardPreferences prefs = getNamingStandardPreferences(arg0);
    prefs.getNamingStandardRule().getEntitiesList().clear();
    prefs.getNamingStandardRule().getEntitiesList().addAll(this.entitiesList);
    // Called only after the refill, so it works from the final entity list.
    prefs.rebuildHashStructure();
  }

  private void addToTable(JTable table, List list) {
    // Used as the word type when no valid row is selected. Otherwise the selected row's type is
    // reused, e.g. with row 2 of 4 selected and holding type T, a non-mandatory rule of type T is
    // appended as row 4, at the end rather than after the selection.
    String selection = "Prime Word";

    final int selIndex = table.getSelectedRow();
    if (selIndex > -1 && selIndex < list.size()) {
      selection = ((WordRule)list.get(selIndex)).getWordType();
    }

    list.add(new WordRule(selection, false));
    table.updateUI();
  }

  private void moveElementUp(JTable table, List list) {
    final int selIndex = table.getSelectedRow();
    // Row 0 cannot move up, and no selection (-1) is ignored. The selection then follows the moved
    // row.
    if (selIndex > 0) {
      final Object swap = list.get(selIndex);
      moveToIndex(list, (WordRule)swap, selIndex - 1);
      table.changeSelection(selIndex - 1, 0, false, false);
    }
  }

  private void moveElementDown(JTable table, List list) {
    final int selIndex = table.getSelectedRow();
    // The last row cannot move down, and no selection is ignored.
    if (selIndex > -1 && selIndex + 1 < list.size()) {
      final Object swap = list.get(selIndex);
      moveToIndex(list, (WordRule)swap, selIndex + 1);
      table.changeSelection(selIndex + 1, 0, false, false);
      table.updateUI();
    }
  }

  /**
   * Removes the rule, then inserts it at index in the shortened list, so index is its final
   * position. For [A,B,C], moving A to 1 gives [B,C] and then [B,A,C]. Returns false without
   * change if the rule is absent or index is out of range. Both callers ignore the result.
   */
  private boolean moveToIndex(List list, WordRule o, int index) {
    if (list.contains(o) && list.size() > index && index >= 0) {
      list.remove(o);
      list.add(index, o);
      return true;
    }
    return false;
  }

  private void removeFromTable(JTable table, List list) {
    final int selIndex = table.getSelectedRow();
    // Removes the selected row only when the selection is a valid index; with no selection (-1) or
    // an empty list nothing changes.
    if (selIndex != -1 && list.size() > 0 && selIndex < list.size()) {
      list.remove(list.get(selIndex));
      table.updateUI();
    }
  }

  private NamingStandardPreferences getNamingStandardPreferences(
      TraversableContext context) {
    return NamingStandardPreferences.getInstance(context.getPropertyStorage());
  }

  /**
   * Table model that reads the enclosing panel's entitiesList directly, so list changes show once
   * the table refreshes.
   */
  class EntityTableModel extends AbstractTableModel {

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
      return 2;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
      return NamingStandardEntityPP.this.entitiesList.size();
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
      if (column == 0) {
        return NamingStandardEntityPP.NAME_PART;
      } else {
        return NamingStandardEntityPP.MANDATORY;
      }
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int,
     *      int)
     */
    public Object getValueAt(int row, int column) {
      final WordRule nsr = (WordRule)NamingStandardEntityPP.this.entitiesList.get(row);
      if (column == 0) {
        // Column 0 shows the display text mapped from the rule's stored word type.
        return AbstractPP.namePartMap.get(nsr.getWordType());
      } else if (column == 1) {
        return Boolean.valueOf(nsr.isMandatory());
      }

      // Only reached for a column other than 0 or 1, which getColumnCount never produces.
      return Integer.valueOf(row * column);
    }

    /**
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object,
     *      int, int)
     */
    public void setValueAt(Object value, int row, int column) {
      // Rows beyond the table's current row count are ignored.
      if (row < NamingStandardEntityPP.this.entityTable.getRowCount()) {
        final WordRule nsr = (WordRule)NamingStandardEntityPP.this.entitiesList.get(row);
        if (column == 0) {
          // Stays empty if no map value equals the chosen text, so the word type then becomes an
          // empty string.
          String origValue = "";
          for (Iterator iter = AbstractPP.namePartMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Linear search of namePartMap for the first entry whose display value equals the
            // edited value. Its key is what gets stored.
            if (entry.getValue().equals(value)) {
              origValue = (String)entry.getKey();
              break;
            }
          }
          nsr.setWordType(origValue);
        } 
        if (column == 1) {
          // The checkbox editor supplies a Boolean for this column.
          nsr.setMandatory(((Boolean)value).booleanValue());
        } 
      }
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
      // The class is taken from row 0's value: the map value's class for column 0 and Boolean for
      // column 1, which lets the table draw column 1 as checkboxes.
      return this.getValueAt(0, column).getClass();
    }

    /**
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int,
     *      int)
     */
    public boolean isCellEditable(int arg0, int arg1) {
      // Every cell reports itself as editable. Read-only viewing relies on the table being
      // disabled in the constructor.
      return true;
    }
  }
}
