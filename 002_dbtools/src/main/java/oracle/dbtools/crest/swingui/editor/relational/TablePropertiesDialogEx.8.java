package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	private static final String NAME = Messages
			.getString("TablePropertiesDialogEx.Name");//$NON-NLS-1$
	
	private Table table;

	private JTextField tfAbbreviation;
	private List<Column> columnsList;
	private List<Index> foreignKeys;

	/**
	 * Raised by checkbox edits in the key tables and by the primary key Engineer and Generate
	 * boxes.
	 */
	private boolean	stealthChange			= false;
	
	/**
	 * Checkbox cell editor for the key tables that raises stealthChange whenever an edit is
	 * committed. The flag is set before the superclass runs, so it is raised even if stopping the
	 * edit is refused.
	 */
	class StealthCBCellEditor extends DefaultCellEditor
	{
		StealthCBCellEditor()
		{
			super(new JCheckBox());
		}
		public boolean stopCellEditing()
		{
			stealthChange			= true;
			return super.stopCellEditing();
		}
	}

	/**
	 * Adds a tab only for each non-null area, in the order Notes, Comments, Comments in RDBMS.
	 * Each added area gets word wrapping and the given enabled state. With all three null, the
	 * pane has no tabs.
	 */
	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes,
			JTextArea comments, JTextArea commentsInRDBMS, boolean enabled) {
		JTabbedPane tpNotesComments = new JTabbedPane();
	
		if (notes != null) {
			notes.setEnabled(enabled);
			notes.setLineWrap(true);
			notes.setWrapStyleWord(true);
			tpNotesComments.addTab(Messages.getString("TablePropertiesDialogEx.Notes"), //$NON-NLS-1$
					new JScrollPane(notes));
		}
	
		if (comments != null) {
			comments.setEnabled(enabled);
			comments.setLineWrap(true);
			comments.setWrapStyleWord(true);
			tpNotesComments.addTab(Messages.getString("TablePropertiesDialogEx.Comments"), //$NON-NLS-1$
					new JScrollPane(comments));
		}
		if (commentsInRDBMS != null) {
			commentsInRDBMS.setEnabled(enabled);
			commentsInRDBMS.setLineWrap(true);
			commentsInRDBMS.setWrapStyleWord(true);
			tpNotesComments.addTab(Messages
					.getString("TablePropertiesDialogEx.CommentsInRDBMS"), //$NON-NLS-1$
					new JScrollPane(commentsInRDBMS));
		}
	
		return tpNotesComments;
	}

	private static final String PRIMARY_KEY_TAB_NAME = Messages
			.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle");//$NON-NLS-1$
	private JPanel pnPrimaryKey;
	private JTextField tfPrimaryKeyName;
	private PKColumnsPanel primaryKeyColumnsPanel;
	private JTextArea taPrimaryKeyNotes;
	private JTextArea taPrimaryKeyComments;
	private JTextArea taPrimaryKeyCommentsInRDBMS;
	private Index primaryKey;
	private JCheckBox chPrimaryKeyEngineer;
	private JCheckBox chPrimaryKeyGenerate;

	/**
	 * Built once on first request. Later calls return the same panel.
	 */
	protected JPanel getPrimaryKeyPanel() {
		if (pnPrimaryKey == null) {
			pnPrimaryKey = createPage(PRIMARY_KEY_TAB_NAME);
			JPanel pnOuter = new JPanel();
			pnOuter.setLayout(new BorderLayout(10, 10));
			JPanel pnContent = createPrimaryKeyContentsPanel();
			pnOuter.add(pnContent);
			JPanel pnToolbar = createPrimaryKeyToolbarPanel(primaryKey);
			pnOuter.add(pnToolbar, BorderLayout.NORTH);
			pnPrimaryKey.add(pnOuter);
		}
		return pnPrimaryKey;
	}

	private JPanel createPrimaryKeyContentsPanel() {
		JPanel pnContents = new JPanel();
		pnContents.setLayout(new BorderLayout());

		// True only when the selected RDBMS type is one of the two SQL Server storage designs.
		// Only then do the column panels show ASC/DESC.
		boolean showASC_DESC = ((getDesignObject().getDesignPart()
				.getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE) || (getDesignObject()
				.getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)); 

		primaryKeyColumnsPanel = new PKColumnsPanel(
				(Index) ((Table) getDesignObject()).getPK(),
				isEditable(), getPreferredIconSize(), showASC_DESC) {
			// The first column added creates the primary key. A non-empty name field is used as
			// the key name. Otherwise a name is derived from the table name and abbreviation and
			// written back into the field, so later focus-loss renames act on this same index.
			@Override
			public void onAddColumn(Column column) {

				String tableName = TablePropertiesDialogEx.this.table.getName();
				String tableAbbr = TablePropertiesDialogEx.this.table.getAbbreviation();
				String pkName = tfPrimaryKeyName.getText();

				if (TablePropertiesDialogEx.this.primaryKey == null) {
					if (StringUtilities.isNotEmpty(pkName)) {
						TablePropertiesDialogEx.this.primaryKey = createAndAddIndex(
								AbstractEditorConstants.PRIMARY_CONSTRAINT,
								pkName);
					} else {
						TablePropertiesDialogEx.this.primaryKey = createAndAddIndex(
								AbstractEditorConstants.PRIMARY_CONSTRAINT,
								tableName, tableAbbr);
						tfPrimaryKeyName.setText(TablePropertiesDialogEx.this.primaryKey.getName());
					}
				}

				// primaryKey is non-null here, because the block above assigns it whenever it was
				// null.
				updatePKStatus(column, true, tableName, tableAbbr,
						TablePropertiesDialogEx.this.primaryKey.getName());
			}

			@Override
			public void onRemoveColumn(Column column) {

				// A null name is passed when a column is removed, and primaryKey itself is kept
				// even after its last column goes.
				updatePKStatus(column, false, TablePropertiesDialogEx.this.table.getName(),
						TablePropertiesDialogEx.this.table.getAbbreviation(), null);
			}
		};

		pnContents.add(primaryKeyColumnsPanel, BorderLayout.NORTH);

		JPanel pnOptions = new JPanel();
		pnOptions.setLayout(new BorderLayout(10, 10));

		chPrimaryKeyEngineer = new JCheckBox();
		chPrimaryKeyEngineer.setPreferredSize(getDefaultSize());
		chPrimaryKeyEngineer.setText(Messages
				.getString("TablePropertiesDialogEx.Engineer")); //$NON-NLS-1$
		chPrimaryKeyEngineer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stealthChange			= true;
			}
		});
		pnOptions.add(chPrimaryKeyEngineer, BorderLayout.WEST);
		chPrimaryKeyGenerate = new JCheckBox();
		chPrimaryKeyGenerate.setPreferredSize(getDefaultSize());
		chPrimaryKeyGenerate.setText(Messages
				.getString("TablePropertiesDialogEx.Generate")); //$NON-NLS-1$
		chPrimaryKeyGenerate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stealthChange			= true;
			}
		});
		pnOptions.add(chPrimaryKeyGenerate);

		taPrimaryKeyNotes = new JTextArea();
		taPrimaryKeyComments = new JTextArea();
		taPrimaryKeyCommentsInRDBMS = new JTextArea();

		JPanel pnNotes = new JPanel();
		pnNotes.setLayout(new BorderLayout());
		pnNotes.add(createNotesCommentsTabbedPane(taPrimaryKeyNotes,
				taPrimaryKeyComments, taPrimaryKeyCommentsInRDBMS, true));
		pnNotes.add(pnOptions, BorderLayout.NORTH);

		pnContents.add(pnNotes);

		JPanel pnMain = new JPanel();
		pnMain.setLayout(new BorderLayout());

		tfPrimaryKeyName = new JTextField();
		tfPrimaryKeyName.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (primaryKey != null)
					primaryKey.setName(tfPrimaryKeyName.getText());
			}
		});
		addRowToPanel(pnMain, NAME, tfPrimaryKeyName, null, BorderLayout.NORTH);
		pnMain.add(pnContents);

		return pnMain;
	}

	private static final String UNIQUE_KEYS_TAB_NAME = Messages
			.getString("TablePropertiesDialogEx.UniqueConstraints");//$NON-NLS-1$
	private JPanel pnUniqueKeys;
	private JTable tbUniqueKeys;
	private List<Index> uniqueKeys;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private JTextArea taUniqueKeyNotes;
	private JTextArea taUniqueKeyComments;
	private JTextArea taUniqueKeyCommentsInRDBMS;

	protected JPanel getUniqueKeysPanel() {
		if (pnUniqueKeys == null) {
			// The same list backs the table model and the toolbar, so add, remove and move up/down
			// all change the rows shown.
			uniqueKeys = new ArrayList<>();
			tbUniqueKeys = new IndexesTable(
					new UniqueKeysTableModel(uniqueKeys,
							Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.UNIQUE_CONSTRAINT);
				}

				@Override
				public void onSelectionChanged() {
					// Save runs before init so that edits to the previously selected key are
					// stored before the detail fields are reloaded. Reversing the order would drop
					// those edits.
					saveSelectedUniqueKeyProperties();
					initSelectedUniqueKeyProperties();
				}
			};

			tbUniqueKeys.getColumnModel().getColumn(1).setPreferredWidth(300);

            // Columns 2 and 3 are the checkbox columns of UniqueKeysTableModel. These indices must
            // follow that model's column order.
            TableColumn tableCol	=  tbUniqueKeys.getColumnModel().getColumn(2);
            tableCol.setCellEditor(new StealthCBCellEditor());
			tableCol.setPreferredWidth(40);
            tableCol	=  tbUniqueKeys.getColumnModel().getColumn(3);
            tableCol.setCellEditor(new StealthCBCellEditor());
			tableCol.setPreferredWidth(40);

			pnUniqueKeys = createPage(UNIQUE_KEYS_TAB_NAME);
			JPanel pnOuter = new JPanel();
			pnOuter.setLayout(new BorderLayout());
			pnOuter.add(createUKContentsPanel());
			JPanel pnToolbar = createIndexToolbarPanel(UNIQUE_CONSTRAINT,
					uniqueKeys, tbUniqueKeys);
			pnOuter.add(pnToolbar, BorderLayout.NORTH);
			pnUniqueKeys.add(pnOuter);
		}
		return pnUniqueKeys;
	}

	private JPanel createUKContentsPanel() {
		JPanel pnContents = new JPanel();
		pnContents.setLayout(new BorderLayout());

		boolean showASC_DESC = ((getDesignObject().getDesignPart()
				.getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE) || (getDesignObject()
				.getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)); 

		uniqueKeysColumnsPanel = new UKColumnsPanel(null, isEditable(),
				getPreferredIconSize(), showASC_DESC);
		pnContents.add(uniqueKeysColumnsPanel, BorderLayout.NORTH);

		taUniqueKeyNotes = new JTextArea();
		taUniqueKeyComments = new JTextArea();
		taUniqueKeyCommentsInRDBMS = new JTextArea();
		JTabbedPane tpNotesComments = createNotesCommentsTabbedPane(
				taUniqueKeyNotes, taUniqueKeyComments, taUniqueKeyCommentsInRDBMS);
		pnContents.add(tpNotesComments);

		// make dialog
		JPanel pnMain = new JPanel();
		pnMain.setLayout(new BorderLayout());
		pnMain.add(new JScrollPane(tbUniqueKeys), BorderLayout.NORTH);
		pnMain.add(pnContents);

		return pnMain;
	}

	private static final String INDEX_KEYS_TAB_NAME = Messages
			.getString("TablePropertiesDialogEx.Indexes");//$NON-NLS-1$
	private List<Index> allIndexesList;
	/** list of indexKeys **/
	private List<Index> indexKeys;
	private JPanel pnIndexes;
	private JTable tbIndexKeys;

	protected JPanel getIndexesPanel() {
		if (pnIndexes == null) {
			allIndexesList = new ArrayList<Index>();
			indexKeys = new ArrayList<Index>();
			// foreignKeys is created here, so it stays null until the indexes page is built.
			foreignKeys = new ArrayList<Index>();
			tbIndexKeys = new IndexesTable(new IndexesTableModel(indexKeys,
					Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.PLAIN_INDEX);
				}

				@Override
				public void onSelectionChanged() {
					// Same order as for unique keys: store the old selection first, then load the
					// new one.
					saveSelectedIndexKeyProperties();
					initSelectedIndexKeyProperties();
				}
			};

			tbIndexKeys.getColumnModel().getColumn(1).setPreferredWidth(200);

            TableColumn tableCol;
            tableCol	=  tbIndexKeys.getColumnModel().getColumn(2);
            tableCol.setCellEditor(new StealthCBCellEditor());
			tableCol.setPreferredWidth(60);
            tableCol	=  tbIndexKeys.getColumnModel().getColumn(3);
            tableCol.setCellEditor(new StealthCBCellEditor());
			tableCol.setPreferredWidth(60);
            tableCol	=  tbIndexKeys.getColumnModel().getColumn(4);
            tableCol.setCellEditor(new StealthCBCellEditor());
			tableCol.setPreferredWidth(80);
			// Column 5 keeps its default editor and does not raise stealthChange.
			tableCol	=  tbIndexKeys.getColumnModel().getColumn(5);
			tableCol.setPreferredWidth(60);

			pnIndexes = createPage(INDEX_KEYS_TAB_NAME);
			JPanel pnOuter = new JPanel();
			pnOuter.setLayout(new BorderLayout());
			pnOuter.add(createIXContentsPanel());
			JPanel pnToolbar = createIndexToolbarPanel(PLAIN_INDEX, indexKeys,
					tbIndexKeys);
			pnOuter.add(pnToolbar, BorderLayout.NORTH);
			pnIndexes.add(pnOuter);
		}
		return pnIndexes;
	}

	/**
	 * Inside this method, table is the JTable parameter, not the Table field. The Properties
	 * button is always present. Add, remove and move buttons exist only when the dialog is
	 * editable.
	 */
	protected JPanel createIndexToolbarPanel(final String indexType,
			final List<Index> indexes, final JTable table) {
		GUIConfiguration config = GUIConfiguration.getInstance();

		final JButton btnProperties = new JButton(config.getIcon("EDIT_ICON",
				getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showIndexPropertiesDialog(indexType);
			}
		});

		JToolBar tbPrimaryKey = new JToolBar(JToolBar.HORIZONTAL);
		tbPrimaryKey.setFloatable(false);
		tbPrimaryKey.add(btnProperties);

		if (isEditable()) {
			MoveUpDownListJTable js = new MoveUpDownListJTable(indexes, table);
			final JButton btnAdd = new JButton(config.getIcon("ADD_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// New keys are named from the current name and abbreviation fields of the
					// dialog, not from the model.
					createAndAddIndex(indexType, tfName.getText(), tfAbbreviation.getText());
				}
			});

			final JButton btnRemove = new JButton(config.getIcon("REMOVE_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSelectedIndex(indexType);
					// Remove disables itself after deleting. It comes back only through the
					// selection or property listeners below.
					btnRemove.setEnabled(false);
				}
			});

			JButton btnUp = new JButton(config.getIcon("MOVE_UP_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnUp.setToolTipText(BTN_MOVE_UP);
			btnUp.addActionListener(js.new MoveUpAction());

			JButton btnDown = new JButton(config.getIcon("MOVE_DOWN_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnDown.setToolTipText(BTN_MOVE_DOWN);
			btnDown.addActionListener(js.new MoveDownAction());

			table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							// An empty list disables both buttons. A selection of -1 or one past
							// the list end leaves them unchanged. An OID key can be neither
							// removed nor edited.
							if (indexes.isEmpty()) {
								btnRemove.setEnabled(false);
								btnProperties.setEnabled(false);
							} else {
								int selectedRow = table.getSelectedRow();
								if (selectedRow > -1 && selectedRow < indexes.size()) {
									if (indexes.get(selectedRow).isOidKey()) {
										btnRemove.setEnabled(false);
										btnProperties.setEnabled(false);
									} else {
										btnRemove.setEnabled(true);
										btnProperties.setEnabled(true);
									}
								}
							}
						}
					});

			table.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Any bound property change on the table resets both buttons from list
					// emptiness alone.
					if (indexes.isEmpty()) {
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					} else {
						btnRemove.setEnabled(true);
						btnProperties.setEnabled(true);
					}
				}
			});

			// double click shows the index properties dialog; a single click
			// on a spatial index disables the remove button
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && table.getSelectedRow() != -1) {
						showIndexPropertiesDialog(AbstractEditorConstants.PLAIN_INDEX);
					} else if (e.getClickCount() == 1) {
						int selectedRow = table.getSelectedRow();

						if (selectedRow != -1 && indexes.size() > 0) {
							if (selectedRow < indexes.size()) {
								// This only disables. Re-enabling is left to the listeners above.
								if (indexes.get(selectedRow).isSpatialIndex()) {
									btnRemove.setEnabled(false);
								}
							}
						}
					}
				}
			});

			tbPrimaryKey.addSeparator();
			tbPrimaryKey.add(btnAdd);
			tbPrimaryKey.add(btnRemove);
			tbPrimaryKey.add(btnUp);
			tbPrimaryKey.add(btnDown);
		}

		JPanel pnToolbarPrimaryKey = new JPanel(new GridLayout(1, 2));
		// Fixed preferred size of 325 by 35 pixels for the toolbar strip.
		pnToolbarPrimaryKey.setPreferredSize(new Dimension(325, 35));
		pnToolbarPrimaryKey.add(tbPrimaryKey);
		return pnToolbarPrimaryKey;
	}

	private ColumnGroupExpressionPanel columnGroupExpressionPanel;
	private JTextArea taColumnGroupNotes;
	List<Column> alteredColumnList = new ArrayList<Column>();

	/**
	 * Removes from alteredColumnList every column already named in any column group, including the
	 * one being loaded. Names are matched against object IDs, ignoring case. For example, [A, B,
	 * C] with B grouped becomes [A, C]. columnsList must be non-null. Only the first occurrence of
	 * a duplicated entry is removed for each matching ID.
	 */
	private void loadColumnGroupsColumns(Table.ColumnGroup columnGroup) {
		Iterator<?> it = table.getColumnGroupsSet()
				.iterator();

		while (it.hasNext()) {
			Table.ColumnGroup cg = (Table.ColumnGroup) it.next();
			List<String> cols = cg.getColumns();

			for (String str : cols) {
				for (Column column : columnsList) {
					if (column.getObjectID().equalsIgnoreCase(str)) {
						if (alteredColumnList.contains(column)) {
							alteredColumnList.remove(alteredColumnList
									.indexOf(column));
						}
					}
				}
			}
		}

		columnGroupExpressionPanel.init(columnGroup, columnsList,
				alteredColumnList);

		taColumnGroupNotes.setText(columnGroup.getNote());
	}

	/**
	 * A null group is ignored. getSelectedColumns must return an ArrayList, or the cast throws
	 * ClassCastException.
	 */
	private void saveColumnGroupProperties(Table.ColumnGroup columnGroup) {
		if (columnGroup != null) {
			ArrayList<Column> resultColumnsArray = (ArrayList<Column>) columnGroupExpressionPanel
					.getSelectedColumns();
			ArrayList<String> result = new ArrayList<String>();

			for (Column cg : resultColumnsArray) {
				result.add(cg.getObjectID());
			}

			// The ID list is replaced in place, not reassigned, so holders of getColumns() see the
			// new contents.
			columnGroup.getColumns().clear();
			columnGroup.getColumns().addAll(result);
			columnGroup.setNote(taColumnGroupNotes.getText());
			columnGroup.setName(columnGroup.getName());
			// A group left with no columns is removed from the table. Any other group is added,
			// including one that is already present.
			if (columnGroup.getColumns().size() > 0) {
				table.addColumnGroup(columnGroup);
			} else {
				table.removeColumnGroup(columnGroup);
			}
		}
	}

}
