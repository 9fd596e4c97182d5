package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * Properties dialog for a relational table. Pages are built lazily and refreshed from the shared
 * columnsList each time they are shown.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

  private static final String COLUMNS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Columns");
  private static final String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys");
  private static final String INDEX_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Indexes");
  private static final String UNIQUE_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.UniqueConstraints");
  private static final String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle");
  private static final String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups");
  
  private Table table;

  // General tab: components
  private JTextField tfLongName;
  private JTextField tfAbbreviation;
  private JComboBox cbSchemaObject;
  private JCheckBox chEngineer;
  private JTextField tfPKName;
  private JComboBox cbType;
  private JTextField tfScope;
  private JComboBox cbBaseOnStructuredType;
  private StructuredType st_type;

  // Columns tab: components
  private JPanel pnColumns;
  private List<Column> columnsList;
  private JTable tbColumns;
  private JTable coTable;
  private JButton bnCOAdd;
  private JButton bnCORemove;
  private List columnsListWithFK;
  private List<FKIndexAssociation.FKMemento> fkList;
  private JCheckBox chbIsPrimary;
  private JCheckBox chSpatialTable;
  private JCheckBox chTypeSubst;
  private JCheckBox chMarkGenerate;

  // Foreign keys tab: components
  private JTable tbForeignKeys;

  // Index keys tab: components
  private List<Index> indexKeys;
  private JTable tbIndexKeys;
  private IndexExpressionPanel indexExpressionPanel;

  private List<Index> uniqueKeys;
  private JTable tbUniqueKeys;
  private UKColumnsPanel uniqueKeysColumnsPanel;

  // Primary key tab: components
  private PKColumnsPanel primaryKeyColumnsPanel;
  private Index primaryKey;
  private JButton btnPKRemove;

  private ColumnGroupExpressionPanel columnGroupExpressionPanel;

  /**
   * Preferred size of the name label in the General page: 280 by 20 pixels.
   */
  private static final Dimension defaultSize = new Dimension(280, 20);

  /******************************* Renderers *********************************/
  class DataTypeCellRenderer extends JLabel implements TableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      Column column = (Column) value;
      setOpaque(true);
      if (isSelected) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }
      setHorizontalAlignment(JLabel.LEFT);
      setText(column.getDatatypeText());
      return this;
    }
  }

  /**
   * Shows a Boolean cell as a disabled check box, so it can't be toggled from the overview. A null
   * value would throw on unboxing.
   */
  class StatusCellRenderer extends JCheckBox implements TableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      setOpaque(true);
      if (isSelected) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }
      setHorizontalAlignment(JCheckBox.CENTER);
      setEnabled(false);
      setSelected(((Boolean) value).booleanValue());
      return this;
    }
  }

  /************** Enables the scope field only for temporary tables **********/
  private class TypeListener implements ActionListener
  {
    @Override
    public void actionPerformed( ActionEvent e )
    {
      if (  cbType.getSelectedItem() != null && 
    		((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY) )
      {
      	tfScope.setEnabled( true );	
      }
      else	
      {
      	tfScope.setEnabled( false ); 
      	// Clearing the text when the type changes away from temporary means a stale scope is never
      	// kept.
      	tfScope.setText( "" ); 
      }
    }
  }
  
  private void initGeneral() {
  	lbName.setPreferredSize(defaultSize);

	  JLabel label = new JLabel( LB_LONG_NAME );
	  label.setPreferredSize(getDefaultSize());
	  tfLongName = new JTextField();
	  tfLongName.setPreferredSize(getDefaultSize());
	  // The long name is shown read-only.
	  tfLongName.setEditable( false );
	  addRowToGeneralPanel( createRow( label, tfLongName ) );
	  
	  label = new JLabel( ABBREVIATION );
	  label.setPreferredSize(getDefaultSize());
	  tfAbbreviation = new JTextField();
	  tfAbbreviation.setPreferredSize(getDefaultSize());
	  addRowToGeneralPanel( createRow( label, tfAbbreviation ) );

	  label = new JLabel( LB_ENGINEER );
	  label.setPreferredSize(getDefaultSize());
	  chEngineer = new JCheckBox();
	  chEngineer.setPreferredSize(getDefaultSize());
	  addRowToGeneralPanel( createRow( label, chEngineer ) );
	  
	  // PK name
	  label = new JLabel( LB_PK_NAME );
	  label.setPreferredSize(getDefaultSize());
	  tfPKName = new JTextField();
	  // The primary key name is shown read-only here.
	  tfPKName.setEditable(false);
	  tfPKName.setPreferredSize(getDefaultSize());
	  addRowToGeneralPanel( createRow( label, tfPKName ) );
	  
    // table type
    label = new JLabel( LB_CL_TYPE );
    label.setPreferredSize(getDefaultSize());
    cbType = new JComboBox();
    cbType.setPreferredSize(getDefaultSize());
    cbType.setMaximumRowCount( 8 );
    cbType.addActionListener( new TypeListener() );
    addRowToGeneralPanel( createRow( label, cbType ) );

    // Temp table scope
    label = new JLabel( LB_TEMP_TABLE_SCOPE );
    label.setPreferredSize(getDefaultSize());
    tfScope = new JTextField();
    tfScope.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel( createRow( label, tfScope ) );

    // Based on structured type
    label = new JLabel( LB_BASED_ON_STRUCTURED_TYPE );
    label.setPreferredSize(getDefaultSize());
    cbBaseOnStructuredType = new JComboBox();
    cbBaseOnStructuredType.setPreferredSize(getDefaultSize());
    cbBaseOnStructuredType.setMaximumRowCount( 8 );
    addRowToGeneralPanel( createRow( label, cbBaseOnStructuredType ) );
    cbBaseOnStructuredType.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ev )
      {
        // The old st_type is still set at this point. The checks below depend on the previous
        // selection, so it is only replaced afterwards.
        Object item = cbBaseOnStructuredType.getSelectedItem();
        if (item != null) {
          // Moving from one structured type to another drops every index, because they were built
          // on the previous type's columns.
          if (st_type != null) {
            deleteAllIndexes();
            tbIndexKeys.updateUI();
          }
          // While a structured type is selected, columns can't be added or removed by hand.
          if (isEditable()) {
            bnCOAdd.setEnabled(false);
            bnCORemove.setEnabled(false);
          }
        } else if (isEditable()) {
          bnCOAdd.setEnabled(true);
          bnCORemove.setEnabled(true);
        }
        st_type = (StructuredType) item;
        boolean enableOidRelatedControls = st_type != null;
        enableOidPage(enableOidRelatedControls);
        // Type substitution is offered only when a structured type is set and the table has no
        // subtype substitutions yet.
        chTypeSubst.setEnabled(enableOidRelatedControls && table.getSubTypeSubstitutions().size() == 0);
        enableColumnOptions(true, 3);
      }
    } );

    // Schema object
    label = new JLabel( SCHEMA );
    label.setPreferredSize(getDefaultSize());
    cbSchemaObject = new JComboBox();
    cbSchemaObject.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel( createRow( label, cbSchemaObject ) );

    label = new JLabel( Messages.getString("TablePropertiesDialogEx.RegisterAsSpatialTable") );
    label.setPreferredSize(getDefaultSize());
    chSpatialTable = new JCheckBox();
    chSpatialTable.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel( createRow( label, chSpatialTable ) );

    label = new JLabel( Messages.getString("TablePropertiesDialogEx.OidIsPrimaryKey") );
    label.setPreferredSize(getDefaultSize());
    chbIsPrimary = new JCheckBox();
    chbIsPrimary.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel(createRow(label, chbIsPrimary));

    label = new JLabel( Messages.getString("TablePropertiesDialogEx.AllowTypeSubstitution") );
    label.setPreferredSize(getDefaultSize());
    chTypeSubst = new JCheckBox();
    chTypeSubst.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel(createRow(label, chTypeSubst));

    label = new JLabel( Messages.getString("TablePropertiesDialogEx.GenerateInDDL") );
    label.setPreferredSize(getDefaultSize());
    chMarkGenerate = new JCheckBox();
    chMarkGenerate.setPreferredSize(getDefaultSize());
    addRowToGeneralPanel( createRow( label, chMarkGenerate ) );
  }

  @Override
  protected void showComponent(Component component) {
    // Stores the column being edited before the page switches.
    setPreviousSelectedColumn();
    String tabName = component.getName();
    if (tabName.equals(PRIMARY_KEY_TAB_NAME)) {
      primaryKeyColumnsPanel.init(columnsList);
    } else if (tabName.equals(UNIQUE_KEYS_TAB_NAME)) {
      // The detail panel is only initialised directly when no row was auto-selected. When a first
      // row is selected, the detail is not reset to the plain column list.
      if (!selectFirstRow(tbUniqueKeys, uniqueKeys)) {
        uniqueKeysColumnsPanel.init(columnsList);
      }
    } else if (tabName.equals(INDEX_KEYS_TAB_NAME)) {
      if (!selectFirstRow(tbIndexKeys, indexKeys)) indexExpressionPanel.init(columnsList);
    } else if (tabName.equals(FOREIGN_KEY_TAB_NAME)) {
      selectFirstRow(tbForeignKeys, fkList);
    } else if (tabName.equals(COLUMNS_TAB_NAME)) {
      selectFirstRow(coTable, columnsList);
    } else if (tabName.equals(COLUMN_GROUP_TAB_NAME)) {
      columnGroupExpressionPanel.init(columnsList);
    }
    super.showComponent(component);
  }

  /**
   * Selects row 0, column 1 only if nothing is selected and the list is not empty. Returns true
   * just when it made that selection.
   */
  protected boolean selectFirstRow(JTable table, List itemList) {
    if (table.getSelectedRow() == -1 && itemList.size() > 0) {
      table.updateUI();
      table.changeSelection(0, 1, false, false);
      table.requestFocus();
      return true;
    }
    return false;
  }

  @Override
	protected void initTree(DefaultMutableTreeNode root) {
		// The order of these calls is the order of pages in the navigation tree.
		addToTree(root, getGeneralPanel()); 
		addToTree(root, getColumnsPanel());
		addToTree(root, getPrimaryKeyPanel()); 
		addToTree(root, getUniqueKeysPanel());
		addToTree(root, getIndexesPanel());
		addToTree(root, getTableLevelConstraintsPanel()); 
		addToTree(root, getForeignKeysPanel());
		addToTree(root, getNestedColumnsPanel()); 
		addToTree(root, getVolumesPanel());
		addToTree(root, getSpatialPanel());
		addToTree(root, getColumnGroupsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel()); 
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getScriptPanel()); 
		addToTree(root, getDynamicPropertiesPanel()); 
		addToTree(root, getSummaryPanel());

		getTree().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent ev) {
				// On the very first selection there is no old path, so none of this runs.
				TreePath path = ev.getOldLeadSelectionPath();
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					String tabName = ((JPanel) node.getUserObject()).getName();
					// Unique key edits are saved when leaving that page, before the new page is
					// handled.
					if (tabName.equals(UNIQUE_KEYS_TAB_NAME)) saveSelectedUniqueKeyProperties();
					path = ev.getNewLeadSelectionPath();
					node = (DefaultMutableTreeNode) path.getLastPathComponent();
					tabName = ((JPanel) node.getUserObject()).getName();
					if (tabName.equals(INDEX_KEYS_TAB_NAME)) initSelectedIndexKeyProperties();
					if (isEditable() && tabName.equals(PRIMARY_KEY_TAB_NAME)) {
            // Remove is enabled only while a primary key exists.
            btnPKRemove.setEnabled(primaryKey != null);
					}
				}
			}
		});
	}

  /**
   * The notNullsAllowed argument is the inverse of the stored flag: true makes the column
   * mandatory.
   */
  private void updateAllowNullsStatus(Column column, boolean notNullsAllowed) {
    boolean oldNullsAllowed = column.getNullsAllowed();
    column.setNullsAllowed(!notNullsAllowed);
    if (column.isFKColumn()) stopCellEditing(tbForeignKeys);
    // Only a change from nullable to not null matters. A foreign key with a SET NULL delete rule
    // and no nullable column left could no longer set anything to null.
    if (oldNullsAllowed && notNullsAllowed) {
      final List fKeysOnColumn = ((Table) column.getContainerWithKeyObject()).getFKeysOnColumn(column);
      List<FKIndexAssociation> keysWithSetNullRule = new ArrayList<FKIndexAssociation>();
      for (FKIndexAssociation fkIndexAssociation : (List<FKIndexAssociation>) fKeysOnColumn) {
        if ("SET NULL".equals(fkIndexAssociation.getDeleteRule()) && !fkIndexAssociation.hasColumnWithAllowNulls()) {
          keysWithSetNullRule.add(fkIndexAssociation);
        }
      }
      if (keysWithSetNullRule.size() > 0) {
        String message = Messages.getString("TablePropertiesDialogEx.DeleteRuleWillChange");
        for (FKIndexAssociation fkIndexAssociation : keysWithSetNullRule) {
          message += "\n" + fkIndexAssociation.getName();
        }
        String title = Messages.getString("TablePropertiesDialogEx.FKDeleteRuleChange");
        int res = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION);
        // If the user cancels, the column goes back to nullable, which was its old value on this
        // path.
        if (res != JOptionPane.OK_OPTION) {
          column.setNullsAllowed(true);
        } else {
          for (FKIndexAssociation fkIndexAssociation : keysWithSetNullRule) {
            // If the user confirms, the affected keys switch to RESTRICT so the delete rule stays
            // valid.
            fkIndexAssociation.setDeleteRule("RESTRICT");
          }
        }
      }
    }
  }

  /**
   * Adds the column to, or removes it from, the primary key. The key is created on first use, and
   * the PK page is refreshed at the end.
   */
  private void updatePKStatus(Column column, boolean includeToPrimaryKey, String tableName, String tableAbbreviation, String constraintName) {
    if (includeToPrimaryKey) {
      // A column in a foreign key that is part of an arc can't join the primary key. The dialog
      // stops here with no change.
      if (column.isInFKinArc()) {
        String message = Messages.getString("TablePropertiesDialogEx.ColumnBelongsToFKInARC");
        String title = Messages.getString("TablePropertiesDialogEx.ColumnInFKInArc");
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
        return;
      } else if (column.isInOptionalFK()) {
        String message = Messages.getString("TablePropertiesDialogEx.TheColumnBelongsToOptionalFK");
        String title = Messages.getString("TablePropertiesDialogEx.ColumnInOptionalFK");
        // A primary key column can't be null, so joining it makes the column's optional foreign
        // keys mandatory. Answering No leaves everything unchanged.
        int res = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message, title, JOptionPane.YES_NO_OPTION);
        if (res != JOptionPane.YES_OPTION) {
          return;
        }
        List<FKIndexAssociation> allFKs = column.getAllFKs();
        for (FKIndexAssociation fk : allFKs) {
          if (!fk.isMandatory()) {
            fk.setMandatory(true);
            // Edge parameters are reset after mandatory changes, since that flag drives how the
            // relationship is drawn.
            fk.resetEdgeParams();
          }
        }
      }
    }
    Index key = getPKIndex();
    if (key == null && includeToPrimaryKey) {
      key = createAndAddIndex(PRIMARY_CONSTRAINT, tableName, tableAbbreviation);
      // With no name given, the name comes from the naming standard. For example, "{table}_PK"
      // with table EMP gives EMP_PK. Placeholders missing from the pattern are left alone.
      if (!StringUtilities.isNotEmpty(constraintName)) {
        constraintName = table.getDesign().getDLSettings().getNamingStandardRule().getPkConstr();
        constraintName = constraintName.replaceAll("\\{table\\}", tableName);
        constraintName = constraintName.replaceAll("\\{table abbr\\}", tableAbbreviation);
        constraintName = constraintName.replaceAll("\\{column\\}", column.getName());
        constraintName = constraintName.replaceAll("\\{column abbr\\}", column.getAbbreviation().trim());
      }
      key.setName(constraintName);
    }
    if (key != null) {
      if (!includeToPrimaryKey) {
        // Removing the last column leaves an empty key object in place.
        key.remove(column);
      } else {
        if (!key.contains(column)) {
          key.add(column);
        }
        // Primary key columns are always made not null.
        if(column.getNullsAllowed())
          column.setNullsAllowed( false );
      }
    }
    initPrimaryKeyProperties();
  }

  protected JPanel getColumnsPanel()
  {
  	// The overview table is built only once. The tabbed pane and its pages are created on every
  	// call.
  	if (pnColumns == null)
  	{
      pnColumns = new JPanel( new BorderLayout() );

      columnsList = new ArrayList<Column>();
      columnsListWithFK = new ArrayList<Column>();

      DataModel model = new DataModel();
      tbColumns = new ColumnTable( model );
      tbColumns.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );

      // column widths
      TableColumn column = tbColumns.getColumnModel().getColumn( 0 );
      column.setPreferredWidth( 30 );
      column.setMaxWidth( 50 );
      column.setMinWidth( 25 );
      column = tbColumns.getColumnModel().getColumn( 1 );
      column.setPreferredWidth( 400 );
      column = tbColumns.getColumnModel().getColumn( 2 );
      column.setCellRenderer( new DataTypeCellRenderer() );
      column.setPreferredWidth( 300 );
      // Columns 3 to 5 hold Boolean flags.
      column = tbColumns.getColumnModel().getColumn( 3 );
      column.setCellRenderer( new StatusCellRenderer() );
      column = tbColumns.getColumnModel().getColumn( 4 );
      column.setCellRenderer( new StatusCellRenderer() );
      column = tbColumns.getColumnModel().getColumn( 5 );
      column.setCellRenderer( new StatusCellRenderer() );

      JScrollPane scrollPane = new JScrollPane( tbColumns );
      JPanel panel = new JPanel( new BorderLayout() );
      panel.add( scrollPane );
      pnColumns.add( panel );
  	}
  	
	JTabbedPane tbpane = new JTabbedPane();
    tbpane.addTab( Messages.getString("TablePropertiesDialogEx.Details"), createExtendedColumnPanel() ); //$NON-NLS-1$
    tbpane.addTab( Messages.getString("TablePropertiesDialogEx.Overview"), pnColumns ); //$NON-NLS-1$
    tbpane.addTab( ColumnPropertiesDialogEx.SECURITY, createColumnsSecurityPanel());

    JPanel pane = createPage( COLUMNS_TAB_NAME );
    pane.add(tbpane);
    tbpane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ev) {
        // Stores the column being edited when switching between Details, Overview and Security.
        setPreviousSelectedColumn();
      }
    });
    return pane;
  }

  private void setColumnSelected() {
    int row = coTable.getSelectedRow();
    // The row must also be inside columnsList, because the table can briefly hold more rows than
    // the list.
    if (row != -1 && columnsList.size() > 0 && row < columnsList.size()) {
      Column column = columnsList.get(row);
      initSelectedColumnOptions(column, true);
    }
  }

}
