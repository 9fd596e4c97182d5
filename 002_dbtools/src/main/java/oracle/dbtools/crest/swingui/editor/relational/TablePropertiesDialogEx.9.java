package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * Properties dialog for a table, with pages for indexes, unique keys, the primary key and column
 * groups. Edits to the selected key or group are written back to its IndexMemento or model object.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

  private static final String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups");

  private JTextField tfAbbreviation;

  private List<Column> columnsList;

  private List<Index> indexKeys;

  private JTable tbIndexKeys;

  private IndexExpressionPanel indexExpressionPanel;

  private JCheckBox chIndexExpression;

  private JTextArea taIndexNotes;

  private JTextArea taIndexComments;

  private JTextArea taIndexCommentsInRDBMS;

  private Index selectedIndexKey;

  private List<Index> uniqueKeys;

  private JTable tbUniqueKeys;

  private UKColumnsPanel uniqueKeysColumnsPanel;

  private JTextArea taUniqueKeyNotes;

  private JTextArea taUniqueKeyComments;

  private JTextArea taUniqueKeyCommentsInRDBMS;

  private Index selectedUniqueKey;

  private JTextField tfPrimaryKeyName;

  private PKColumnsPanel primaryKeyColumnsPanel;

  private JTextArea taPrimaryKeyNotes;

  private JTextArea taPrimaryKeyComments;

  private JTextArea taPrimaryKeyCommentsInRDBMS;

  private Index primaryKey;

  private JCheckBox chPrimaryKeyEngineer;

  private JCheckBox chPrimaryKeyGenerate;

  private JButton btnPKProperties;

  private JButton btnPKRemove;

  private JTextArea taValidationRule;

  private TableLevelConstraint selectedTableLevelConstraint;

  private JPanel pnColumnGroups;

  private ColumnGroupExpressionPanel columnGroupExpressionPanel;

  private JTextArea taColumnGroupNotes;

  private List<Table.ColumnGroup> columnGroupList;

  private JTable tbColumnGroupTable;

  private Table.ColumnGroup lastSelectedColumnGroup;

  private Table.ColumnGroup currentSelectedColumnGroup;

  private int currentrowIndex;

  private JButton btnRemoveColumnGroup;

  private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();



  /**
   * Builds the column groups page the first time it is asked for and returns the same panel
   * afterwards.
   */
  protected JPanel getColumnGroupsPanel() {
    if (pnColumnGroups == null) {
      columnGroupList = new ArrayList<Table.ColumnGroup>();
      tbColumnGroupTable = new ColumnGroupsTable(new ColumnGroupsTableModel(columnGroupList, Ide.getMainWindow())) {
        @Override
        public void onDeleteKeyPressed() {
          // Do Nothing
        }

        @Override
        public void onSelectionChanged() {
          // -1 means no row is selected.
          currentrowIndex = tbColumnGroupTable.getSelectedRow();
          JList allColumnsList = columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
          if (currentrowIndex > -1) {
            allColumnsList.setEnabled(true);
            taColumnGroupNotes.setEnabled(true);
          } else {
            allColumnsList.setEnabled(false);
            taColumnGroupNotes.setEnabled(false);
            // With no row selected the column list and notes are disabled. lastSelectedColumnGroup
            // is left as it was, so the next selection still saves into it.
            allColumnsList.clearSelection();
            // no row selected, so there is no group to load
            return;
          }
          // Reads the group through the table model so the row index matches what the table
          // displays.
          currentSelectedColumnGroup = (Table.ColumnGroup) ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList().get(tbColumnGroupTable.getSelectedRow());
          // The edits for the group being left must be saved before the new group is loaded into
          // the shared editors. Otherwise they are overwritten and lost.
          if (lastSelectedColumnGroup != null) {
            saveColumnGroupProperties(lastSelectedColumnGroup);
          }
          loadColumnGroupsColumns(currentSelectedColumnGroup);
          // Recorded after loading so the next selection change saves into this group.
          lastSelectedColumnGroup = currentSelectedColumnGroup;
          btnRemoveColumnGroup.setEnabled(true);
          columnGroupExpressionPanel.updateUI();
        }
      };
      // In read-only mode the table is disabled, and the toolbar below gets no add or remove
      // buttons.
      if (!isEditable()) {
        tbColumnGroupTable.setEnabled(false);
      }
      pnColumnGroups = createPage(COLUMN_GROUP_TAB_NAME);
      JPanel panel = new JPanel(new BorderLayout());
      // This must come before the toolbar. createColumnGroupToolbarPanel reads
      // columnGroupExpressionPanel, which is created here.
      panel.add(createColumnGroupsContentsPanel());
      panel.add(createColumnGroupToolbarPanel(columnGroupList, tbColumnGroupTable), BorderLayout.NORTH);
      pnColumnGroups.add(panel);
    }
    return pnColumnGroups;
  }

  /**
   * The add and remove buttons are created only when the dialog is editable, so
   * btnRemoveColumnGroup stays null otherwise.
   */
  protected JPanel createColumnGroupToolbarPanel(final List<Table.ColumnGroup> items, final JTable table) {
    GUIConfiguration config = GUIConfiguration.getInstance();
    final JList allColumnsList = columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
    final List selectedColumnsList = columnGroupExpressionPanel.getSelectedColumns();
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    if (isEditable()) {
      JButton addButton = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));
      addButton.setToolTipText(BTN_ADD);
      addButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          createAndAddColumngroup(tfName.getText(), tfAbbreviation.getText());
          // Selects the last row so the editors show the group just added.
          tbColumnGroupTable.getSelectionModel().setSelectionInterval(tbColumnGroupTable.getRowCount() - 1, tbColumnGroupTable.getRowCount() - 1);
          if (columnGroupList.size() > 0) {
            allColumnsList.setEnabled(true);
          } else {
            allColumnsList.setEnabled(false);
          }
        }
      });
      btnRemoveColumnGroup = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));
      btnRemoveColumnGroup.setToolTipText(BTN_REMOVE);
      btnRemoveColumnGroup.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          // Commits any open cell edit before rows are removed, so the edit is not applied to a
          // shifted row.
          if (tbColumnGroupTable.getCellEditor() != null) {
            tbColumnGroupTable.getCellEditor().stopCellEditing();
          }
          // All selected rows are collected first and removed in one call. Removing them one by
          // one would shift the later indices.
          int[] selectedRows = tbColumnGroupTable.getSelectedRows();
          List columnGroupList = ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList();
          for (int i = 0; i < selectedRows.length; i++) {
            Table.ColumnGroup colGroup = (Table.ColumnGroup) columnGroupList.get(selectedRows[i]);
            // Removed groups are kept in columnGroupsForRemovalList, which belongs to the dialog
            // and is not cleared here.
            columnGroupsForRemovalList.add(colGroup);
          }
          columnGroupList.removeAll(columnGroupsForRemovalList);
          if (columnGroupList.size() > 0) {
            // After a removal the first remaining group is selected. When none remain, the column
            // selection is emptied and the list is disabled.
            tbColumnGroupTable.setRowSelectionInterval(0, 0);
            allColumnsList.setEnabled(true);
          } else {
            selectedColumnsList.clear();
            allColumnsList.clearSelection();
            allColumnsList.setEnabled(false);
          }
          columnGroupExpressionPanel.updateUI();
          tbColumnGroupTable.updateUI();
        }
      });
      // Any property change on the table re-checks the list, so the remove button is enabled only
      // while groups exist.
      table.addPropertyChangeListener(new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent arg0) {
          if (items.isEmpty()) {
            btnRemoveColumnGroup.setEnabled(false);
          } else {
            btnRemoveColumnGroup.setEnabled(true);
          }
        }
      });
      toolBar.add(addButton);
      toolBar.add(btnRemoveColumnGroup);
    }
    JPanel pnToolbar = new JPanel(new GridLayout(1, 2));
    pnToolbar.setPreferredSize(new Dimension(325, 35));
    pnToolbar.add(toolBar);
    return pnToolbar;
  }
  /**
   * The properties button is always added but starts disabled. The remove button exists only in
   * editable mode.
   */
  protected JPanel createPrimaryKeyToolbarPanel(Index pKey) {
    GUIConfiguration config = GUIConfiguration.getInstance();
    btnPKProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize()));
    btnPKProperties.setToolTipText(BTN_PROPERTIES);
    btnPKProperties.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        showIndexPropertiesDialog(AbstractEditorConstants.PRIMARY_CONSTRAINT);
      }
    });
    btnPKProperties.setEnabled(false);
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    toolBar.add(btnPKProperties);
    if (isEditable()) {
      btnPKRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize()));
      btnPKRemove.setToolTipText(BTN_REMOVE);
      btnPKRemove.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          deleteSelectedIndex(AbstractEditorConstants.PRIMARY_CONSTRAINT);
        }
      });
      btnPKRemove.setEnabled(false);
      toolBar.addSeparator();
      toolBar.add(btnPKRemove);
    }
    JPanel pnToolbar = new JPanel(new GridLayout(1, 2));
    pnToolbar.setPreferredSize(new Dimension(325, 35));
    pnToolbar.add(toolBar);
    return pnToolbar;
  }

  private void initSelectedIndexKeyProperties() {
    selectedIndexKey = getSelectedIndexKey();
    // The panel is initialised even when nothing is selected, so it is cleared for a null key.
    indexExpressionPanel.init(selectedIndexKey, columnsList);
    boolean valid = selectedIndexKey != null;
    if (valid) {
      IndexMemento indexMemento = selectedIndexKey.getIndexMemento();
      // The expression checkbox is ticked only when the memento holds a non-empty expression.
      chIndexExpression.setSelected(StringUtilities.isNotEmpty(indexMemento.expression));
      taIndexNotes.setText(indexMemento.notes);
      taIndexComments.setText(indexMemento.comments);
      taIndexCommentsInRDBMS.setText(indexMemento.comments_in_rdbms);
    }
    setIndexPropertiesEnabled(valid);
  }

  private void initSelectedUniqueKeyProperties() {
    selectedUniqueKey = getSelectedUniqueKey();
    uniqueKeysColumnsPanel.init(selectedUniqueKey, columnsList);
    boolean valid = selectedUniqueKey != null;
    if (valid) {
      IndexMemento indexMemento = selectedUniqueKey.getIndexMemento();
      taUniqueKeyNotes.setText(indexMemento.notes);
      taUniqueKeyComments.setText(indexMemento.comments);
      taUniqueKeyCommentsInRDBMS.setText(indexMemento.comments_in_rdbms);
    }
    setUniqueKeyPropertiesEnabled(valid);
  }

  /**
   * With no primary key, every field is reset and the column panel gets only the table columns.
   */
  private void initPrimaryKeyProperties() {
    if (primaryKey != null) {
      primaryKeyColumnsPanel.init(primaryKey, columnsList);
      tfPrimaryKeyName.setText(primaryKey.getName());
      chPrimaryKeyEngineer.setSelected(primaryKey.getShouldEngineer());
      chPrimaryKeyGenerate.setSelected(primaryKey.isMarkedGenerate());
      taPrimaryKeyNotes.setText(primaryKey.getNotes());
      taPrimaryKeyComments.setText(primaryKey.getComment());
      taPrimaryKeyCommentsInRDBMS.setText(primaryKey.getCommentInRDBMS());
    } else {
      primaryKeyColumnsPanel.init(columnsList);
      tfPrimaryKeyName.setText(null);
      chPrimaryKeyEngineer.setSelected(false);
      chPrimaryKeyGenerate.setSelected(false);
      taPrimaryKeyNotes.setText(null);
      taPrimaryKeyComments.setText(null);
      taPrimaryKeyCommentsInRDBMS.setText(null);
    }
  }

  private void saveSelectedIndexKeyProperties() {
    if (selectedIndexKey != null) {
      IndexMemento indexMemento = selectedIndexKey.getIndexMemento();
      // Columns are always cleared. A memento then holds either an expression with no columns, or
      // columns with an empty expression.
      indexMemento.columns.clear();
      if (chIndexExpression.isSelected()) {
        indexMemento.expression = indexExpressionPanel.getIndexExpressionText();
      } else {
        indexMemento.expression = "";
        for (Column column : indexExpressionPanel.getSelectedColumns()) {
          // The sort order is read from the existing index for each column, so reordering or
          // reselecting columns keeps each column's order.
          indexMemento.columns.add(indexMemento.new ColWr(column.getObjectID(), selectedIndexKey.getColumnSortOrder(column)));
        }
      }
      indexMemento.notes = taIndexNotes.getText();
      indexMemento.comments = taIndexComments.getText();
      indexMemento.comments_in_rdbms = taIndexCommentsInRDBMS.getText();
    }
  }

  private void saveSelectedUniqueKeyProperties() {
    if (selectedUniqueKey != null) {
      IndexMemento indexMemento = selectedUniqueKey.getIndexMemento();
      indexMemento.columns.clear();
      indexMemento.expression = "";
      for (Column column : uniqueKeysColumnsPanel.getSelectedColumns()) {
        indexMemento.columns.add(indexMemento.new ColWr(column.getObjectID(), selectedUniqueKey.getColumnSortOrder(column)));
      }
      indexMemento.notes = taUniqueKeyNotes.getText();
      indexMemento.comments = taUniqueKeyComments.getText();
      indexMemento.comments_in_rdbms = taUniqueKeyCommentsInRDBMS.getText();
    }
  }

  private void savePrimaryKeyProperties() {
    if (primaryKey != null) {
      // The name is set on the index itself. The other values go into its memento.
      primaryKey.setName(tfPrimaryKeyName.getText());
      IndexMemento indexMemento = primaryKey.getIndexMemento();
      indexMemento.columns.clear();
      for (Column column : primaryKeyColumnsPanel.getSelectedColumns()) {
        indexMemento.columns.add(indexMemento.new ColWr(column.getObjectID(), primaryKey.getColumnSortOrder(column)));
      }
      indexMemento.engineer = chPrimaryKeyEngineer.isSelected();
      indexMemento.generate_in_DDL = chPrimaryKeyGenerate.isSelected();
      indexMemento.notes = taPrimaryKeyNotes.getText();
      indexMemento.comments = taPrimaryKeyComments.getText();
      indexMemento.comments_in_rdbms = taPrimaryKeyCommentsInRDBMS.getText();
    }
  }

  private void saveSelectedTableLevelConstraint() {
    if (selectedTableLevelConstraint != null) {
      selectedTableLevelConstraint.setRule(taValidationRule.getText());
    }
  }

  private void setIndexPropertiesEnabled(boolean enabled) {
    chIndexExpression.setEnabled(enabled);
    taIndexNotes.setEnabled(enabled);
    taIndexComments.setEnabled(enabled);
    taIndexCommentsInRDBMS.setEnabled(enabled);
  }

  private void setUniqueKeyPropertiesEnabled(boolean enabled) {
    taUniqueKeyNotes.setEnabled(enabled);
    taUniqueKeyComments.setEnabled(enabled);
    taUniqueKeyCommentsInRDBMS.setEnabled(enabled);
  }

  private JPanel createIXContentsPanel() {
    JPanel rightPanel = new JPanel(new BorderLayout());
    JPanel topRightPanel = new JPanel(new BorderLayout());
    indexExpressionPanel = new IndexExpressionPanel(null, isEditable(), getPreferredIconSize(), true);
    topRightPanel.add(indexExpressionPanel, BorderLayout.NORTH);
    taIndexNotes = new JTextArea();
    taIndexComments = new JTextArea();
    taIndexCommentsInRDBMS = new JTextArea();
    JTabbedPane tabbedPane = createNotesCommentsTabbedPane(taIndexNotes, taIndexComments, taIndexCommentsInRDBMS);
    topRightPanel.add(tabbedPane);
    chIndexExpression = new JCheckBox();
    chIndexExpression.setPreferredSize(getDefaultSize());
    chIndexExpression.setEnabled(false);
    chIndexExpression.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent arg0) {
        indexExpressionPanel.showExpressionPanel(chIndexExpression.isSelected());
      }
    });
    addRowToPanel(rightPanel, LB_INDEX_EXPRESSION, chIndexExpression, null, BorderLayout.NORTH);
    rightPanel.add(topRightPanel);
    JPanel innerPanel = new JPanel(new BorderLayout());
    innerPanel.add(new JScrollPane(tbIndexKeys), BorderLayout.NORTH);
    innerPanel.add(rightPanel);
    return innerPanel;

  }

  private JPanel createColumnGroupsContentsPanel() {
    JPanel rightPanel = new JPanel(new BorderLayout());
    JPanel topRightPanel = new JPanel(new BorderLayout());
    columnGroupExpressionPanel = new ColumnGroupExpressionPanel(null, isEditable(), getPreferredIconSize(), false);
    topRightPanel.add(columnGroupExpressionPanel, BorderLayout.NORTH);
    taColumnGroupNotes = new JTextArea();
    JTabbedPane tabbedPane = createNotesCommentsTabbedPane(taColumnGroupNotes, null, null);
    topRightPanel.add(tabbedPane);
    rightPanel.add(topRightPanel);
    JPanel innerPanel = new JPanel(new BorderLayout());
    innerPanel.add(new JScrollPane(tbColumnGroupTable), BorderLayout.NORTH);
    innerPanel.add(rightPanel);
    return innerPanel;
  }

  /**
   * For unique and plain indexes, the open cell edit is stopped and the edits are saved first, so
   * the properties dialog starts from the current values.
   */
  private void showIndexPropertiesDialog(String type) {
    Index index = null;
    if (PRIMARY_CONSTRAINT.equals(type)) {
      index = primaryKey;
    } else if (UNIQUE_CONSTRAINT.equals(type)) {
      stopCellEditing(tbUniqueKeys);
      saveSelectedUniqueKeyProperties();
      index = getSelectedUniqueKey();
    } else {
      stopCellEditing(tbIndexKeys);
      saveSelectedIndexKeyProperties();
      index = getSelectedIndexKey();
    }
    if (index != null) {
      // The guard keeps a second properties dialog from opening for an index whose dialog is
      // already visible.
      if (!index.isDialogVisible()) {
        index.showModal = true;
        IndexPropertiesDialogEx indexPropertiesDialog = new IndexPropertiesDialogEx(this, getAppView(), index);
        indexPropertiesDialog.setColumnsList(columnsList);
        indexPropertiesDialog.initProperties(index.getIndexMemento());
        // show() blocks because the dialog is modal. The refresh below runs after it closes and
        // reloads whatever the dialog changed.
        indexPropertiesDialog.show(); // show as Modal dialog.
        // refresh values in main dialog
        if (index.isPK()) {
          initPrimaryKeyProperties();
        } else if (index.isUnique()) {
          tbUniqueKeys.updateUI();
          initSelectedUniqueKeyProperties();
        } else {
          tbIndexKeys.updateUI();
          initSelectedIndexKeyProperties();
        }
      }
    }
  }

  /**
   * Returns null when no row is selected or when the row is outside indexKeys.
   */
  private Index getSelectedIndexKey() {
    int selectedRow = tbIndexKeys.getSelectedRow();
    if (selectedRow != -1 && indexKeys.size() > 0 && selectedRow < indexKeys.size()) {
      return indexKeys.get(selectedRow);
    }
    return null;
  }

  private Index getSelectedUniqueKey() {
    int selectedRow = tbUniqueKeys.getSelectedRow();
    if (selectedRow != -1 && uniqueKeys.size() > 0 && selectedRow < uniqueKeys.size()) {
      return uniqueKeys.get(selectedRow);
    }
    return null;
  }

  /**
   * A row must be selected. With none selected, get(-1) throws IndexOutOfBoundsException.
   */
  private Table.ColumnGroup getSelectedColumnGroup() {
    return (Table.ColumnGroup) ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList().get(tbColumnGroupTable.getSelectedRow());
  }

  /**
   * Removes the primary key, then every unique key, then every plain index.
   */
  private void deleteAllIndexes() {
    deleteIndexes(PRIMARY_CONSTRAINT, true);
    deleteIndexes(UNIQUE_CONSTRAINT, true);
    deleteIndexes(PLAIN_INDEX, true);
  }

  private void deleteSelectedIndex(String type) {
    deleteIndexes(type, false);
  }

  private void deleteIndexes(String type, boolean doForAll) {
    if (PRIMARY_CONSTRAINT.equals(type)) {
      if (primaryKey != null) {
        removeIndex(primaryKey);
        initPrimaryKeyProperties();
      }
    } else {
      JTable table = null;
      List tableDataList = null;
      if (UNIQUE_CONSTRAINT.equals(type)) {
        table = tbUniqueKeys;
        tableDataList = uniqueKeys;
      } else {
        table = tbIndexKeys;
        tableDataList = indexKeys;
      }
      // Commits any open cell edit before indexes are removed from the list the table displays.
      stopCellEditing(table);
      if (doForAll) {
        for (Index index : (List<Index>) tableDataList) {
          removeIndex(index);
        }
      } else {
        // A row must be selected here. getSelectedRow() returns -1 otherwise and get fails.
        removeIndex((Index) tableDataList.get(table.getSelectedRow()));
      }
      // The selection is cleared so a stale row index is not used to find a selected key
      // afterwards.
      table.clearSelection();
      table.updateUI();
    }
  }

}
