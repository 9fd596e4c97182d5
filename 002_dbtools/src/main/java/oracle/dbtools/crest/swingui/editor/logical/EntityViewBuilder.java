/*
 * Builds a modal dialog that edits an entity view of a logical design. The user picks source
 * entities or views with aliases, then selected attributes or expressions with aliases and
 * group-by flags, WHERE, HAVING and ORDER BY items, or hand-written DDL instead. getDialog builds
 * the tabs once and, on every call, empties the working lists and reloads them from the container
 * object through initProperties. The table models read four working lists live, and the action
 * listeners edit those lists and call updateUI. generateSQL renders the state as CREATE VIEW text;
 * OK and Apply commit open cell edits, validate with canExit and write back through setProperties.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.EntityViewSet;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;

/**
 * One builder is tied to the container object given at construction and is reused across getDialog
 * calls, which rebuild all working lists each time.
 */
public class EntityViewBuilder extends JPanel {

	public static final String MODIFY_LABEL = Messages.getString("EntityViewBuilder.Modify"); //$NON-NLS-1$
	public static final String ADD_LABEL = Messages.getString("EntityViewBuilder.Add"); //$NON-NLS-1$

	/**
	 * Created lazily by getDialog and reused; OK and Cancel only dispose it, so the next getDialog
	 * returns the same window with reloaded contents.
	 */
	protected JDialog dialog;

	protected JPanel buttonPanel;

	protected JTabbedPane tpane;

	protected JPanel general;

	// panels
	protected JPanel tablesPanel = new JPanel(new SpringLayout());

	/**
	 * Every tab panel is built with SpringLayout because getPanelLayout casts each panel's layout
	 * to SpringLayout when placing components.
	 */
	protected JPanel columnsPanel = new JPanel(new SpringLayout());

	protected JPanel wherePanel = new JPanel(new SpringLayout());

	protected JPanel groupByPanel = new JPanel(new SpringLayout());

	protected JPanel havingPanel = new JPanel(new SpringLayout());

	protected JPanel orderByPanel = new JPanel(new SpringLayout());

	protected JPanel previewPanel = new JPanel(new SpringLayout());

	protected JPanel ddlPanel = new JPanel(new SpringLayout());

	// preview
	protected JTextArea sqlArea = new JTextArea();

	/**
	 * Holds hand-written CREATE VIEW text; it is enabled only while defineDDLChBox is ticked, and
	 * its content is what setProperties stores for a user-defined view.
	 */
	protected JTextArea defineDDLArea = new JTextArea();

	protected JTextArea whereArea = new JTextArea();

	/**
	 * Mirrors generateGroupBy and is refreshed when the Group By tab is selected; group-by columns
	 * are chosen through the check boxes of the attribute table, not typed here.
	 */
	protected JTextArea groupByArea = new JTextArea();

	protected JTextArea havingArea = new JTextArea();

	/**
	 * Its state decides which branch setProperties takes, and while it is ticked the
	 * selected-tables and order-by tables return no cell editor.
	 */
	protected JCheckBox defineDDLChBox;

	protected JButton defineWhere;

	// tables frame
	protected DefaultListModel allTablesModel;

	/**
	 * Offers every entity and every other entity view of the design; initProperties fills it and
	 * leaves the edited view itself out.
	 */
	protected JList allTablesList;

	/**
	 * Shows containerList through SelectedTablesModel, with the source in column 0 and its
	 * editable alias in column 1.
	 */
	protected SelectedTablesTable selectedTablesTable;

	protected JButton bnAddTables;

	protected JButton bnRemoveTables;

	/**
	 * Reassigned by initSelectedTablesList, initSelectedColumnsList and
	 * initSelectedColumnsOrderByList, so once getDialog has built all panes it refers to the
	 * button made last, in the order-by toolbar; bnMoveDownTable is reassigned the same way.
	 */
	protected JButton bnMoveUpTable;
	
	protected JButton bnMoveDownTable;
	
	/**
	 * Chosen sources in FROM order, as ContainerElement pairs of container and alias; the move
	 * buttons reorder this list directly, and generateSQL and canExit walk it in that order.
	 */
	private List containerList = new ArrayList();

	// columns frame
	protected DefaultListModel allColumnsModel;

	/**
	 * Offers ColumnAlias entries for the columns of each chosen source; entries are added when a
	 * source is added or loaded and removed when the source is removed.
	 */
	protected JList allColumnsList;

	/**
	 * Plain JTable over attributeViewList with three columns: attribute or expression, alias and
	 * group-by flag.
	 */
	protected JTable selectedColumnsTable;

	protected JButton bnAddColumns;

	protected JButton bnRemoveColumns;

	protected JButton bnNewExpression;

	/**
	 * Rows of the attribute table as AttributeElement objects, in SELECT order; alias and group-by
	 * flag live on the row and reach the AttributeView only in setProperties.
	 */
	private List attributeViewList = new ArrayList();

	// orderBy frame
	protected DefaultListModel allColumnsOrderByModel;

	/**
	 * Order-by candidates: the same source columns as allColumnsList plus the expressions
	 * registered from expressionList.
	 */
	protected JList allColumnsOrderByList;
	
	protected SelectedOrderByColumnsTable selectedOrderByColumnsTable;

	protected JButton bnAddOrderByColumns;

	protected JButton bnRemoveOrderByColumns;
	
	protected JButton bnNewOrderByColumns;

	/**
	 * ORDER BY items as OrderByElement pairs of an AttributeView and a sort string, which is ASC
	 * or DESC, or empty for items created with New.
	 */
	private List orderByList = new ArrayList();

	/**
	 * Set only by initProperties when the container object is an EntityView; setProperties does
	 * nothing while it is null.
	 */
	protected EntityView view;

	/**
	 * Logical design of the edited view; every AttributeView created by the add and new actions is
	 * built against it.
	 */
	protected LogicalDesign design;

	/**
	 * Object passed at construction; every getDialog call reloads the dialog from it.
	 */
	private ContainerObject contObject;

	/**
	 * ColumnAlias wrappers of expression attribute views, used to offer them as order-by
	 * candidates and to find them again when their row is removed. ColumnAlias does not override
	 * equals, so contains and remove on these lists compare by identity.
	 */
	private List expressionList = new ArrayList();
	
	public EntityViewBuilder(ContainerObject cObject) {
		this.contObject = cObject;
	}

	/**
	 * The first call builds the window, tabs, panes and buttons; every call then recentres it,
	 * empties the working lists with clear and refills them from contObject. The order clear then
	 * initProperties matters, because initProperties only appends: without clear, a second opening
	 * would list every source and attribute twice. The dialog is modal, so showing it blocks the
	 * caller until OK or Cancel disposes it.
	 */
	public JDialog getDialog(ApplicationView view) {
		if (dialog == null) {
			dialog = new JDialog(view.getFrame(), Messages.getString("EntityViewBuilder.ViewBuilder")); //$NON-NLS-1$
			general = new JPanel(new BorderLayout());
			dialog.getContentPane().add(general, BorderLayout.CENTER);
			dialog.getContentPane().add(getButtonPanel(), BorderLayout.EAST);
			tpane = new JTabbedPane();
			general.add(tpane, BorderLayout.CENTER);

			// The order in which tabs are added fixes the indices that TabChangeListener checks:
			// index 3 is Group By and index 6 is Preview. Inserting a tab before them shifts both.
			tpane.addTab(Messages.getString("EntityViewBuilder.Entities"), tablesPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.Attributes"), columnsPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.Where"), wherePanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.GroupBy"), groupByPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.Having"), havingPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.OrderBy"), orderByPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.Preview"), previewPanel); //$NON-NLS-1$
			tpane.addTab(Messages.getString("EntityViewBuilder.DefineDDL"), ddlPanel); //$NON-NLS-1$
			tpane.addChangeListener(new TabChangeListener());
			// The init methods create the list models, tables and buttons that initProperties,
			// enableAll and the listeners use later, so they must run before the first
			// initProperties call below.
			initTablesPane();
			initColumnsPane();
			initWherePane();
			initGroupByPane();
			initHavingPane();
			initOrderByPane();
			initPreviewPane();
			initDefineDDLPane();

			dialog.setModal(true);
			dialog.setSize(new Dimension(775, 355));
			dialog.setResizable(false);
		}
		CommonUtil.centerOnScreen(dialog);
		clear();
		initProperties(contObject);
		return dialog;
	}

	/**
	 * Built once and kept; the three buttons stack in a three-row grid anchored at the top of the
	 * east side of the dialog.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			JPanel bnPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			// OK

			JButton okButton = new JButton(Messages.getString("EntityViewBuilder.OK")); //$NON-NLS-1$
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Commits any cell still being edited in all three tables, so a typed alias,
					// expression or sort reaches the working lists before canExit checks them;
					// without this step the last edit would be lost.
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedTablesTable);
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedColumnsTable);
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedOrderByColumnsTable);
					// On a conflict canExit has already shown its message, so the dialog stays
					// open and nothing is written.
					if (EntityViewBuilder.this.canExit()) {
						EntityViewBuilder.this.setProperties();
						EntityViewBuilder.this.dialog.dispose();
					}
				}
			});

			okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			okButton.setMnemonic(KeyEvent.VK_O);
			// APPLY
			JButton applyButton = new JButton(Messages.getString("EntityViewBuilder.Apply")); //$NON-NLS-1$
			// Same sequence as OK but the dialog stays open, so editing can continue after the
			// view has been updated.
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedTablesTable);
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedColumnsTable);
					EntityViewBuilder.this.stopTableCellEditing(EntityViewBuilder.this.selectedOrderByColumnsTable);

					if (EntityViewBuilder.this.canExit()) {
						EntityViewBuilder.this.setProperties();
					}

				}
			});
			applyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			applyButton.setMnemonic(KeyEvent.VK_A);
			// CANCEL
			JButton cancelButton = new JButton(Messages.getString("EntityViewBuilder.Cancel")); //$NON-NLS-1$
			
			// Closes without writing; the edits left in the working lists last only until the next
			// getDialog clears and reloads them.
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					dialog.dispose();
				}
			});
			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			applyButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnPanel.add(okButton);
			bnPanel.add(applyButton);
			bnPanel.add(cancelButton);
			buttonPanel.add(bnPanel, BorderLayout.NORTH);
		}
		return buttonPanel;
	}

	/**
	 * Casts without checking, so it works only for panels built with SpringLayout, which every tab
	 * panel field is.
	 */
	protected SpringLayout getPanelLayout(JPanel panel) {
		return (SpringLayout) panel.getLayout();
	}

	protected void initTablesPane() {
		initAllTablesList();
		initSelectedTablesList();
		initTablesButtons();
	}

	protected void initColumnsPane() {
		initAllColumnsList();
		initSelectedColumnsList();
		initColumnsButtons();
	}

	/**
	 * The WHERE text is typed freely and copied verbatim into both the generated SQL and the view.
	 */
	protected void initWherePane() {
		JScrollPane sp = new JScrollPane(whereArea);
		sp.setPreferredSize(new Dimension(334 + 311, 285));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		wherePanel.add(sp);
		CommonUtil.setObjectConstraints(getPanelLayout(wherePanel), sp, 10, 12);
	}

	protected void initGroupByPane() {
		JScrollPane sp = new JScrollPane(groupByArea);
		// The group-by text is derived from the check boxes of the attribute table, so this area
		// is not editable.
		groupByArea.setEditable(false);
		sp.setPreferredSize(new Dimension(334 + 311, 285));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		groupByPanel.add(sp);
		CommonUtil.setObjectConstraints(getPanelLayout(groupByPanel), sp, 10, 12);
	}

	protected void initHavingPane() {
		JScrollPane sp = new JScrollPane(havingArea);
		sp.setPreferredSize(new Dimension(334 + 311, 285));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		havingPanel.add(sp);
		CommonUtil.setObjectConstraints(getPanelLayout(havingPanel), sp, 10, 12);
	}

	protected void initOrderByPane() {
		initAllColumnsOrderByList();
		initSelectedColumnsOrderByList();
		initColumnsOrderByButtons();
	}

	protected void initPreviewPane() {
		JScrollPane sp = new JScrollPane(sqlArea);
		sp.setPreferredSize(new Dimension(334 + 311, 285));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		previewPanel.add(sp);
		// Disabled, so the preview cannot be edited; its text is regenerated each time the Preview
		// tab is selected.
		sqlArea.setEnabled(false);
		CommonUtil.setObjectConstraints(getPanelLayout(previewPanel), sp, 10, 12);
	}

	/**
	 * Puts the check box at the top and the DDL text area 30 pixels lower; ticking the box
	 * switches the whole builder into hand-written DDL mode through CheckBoxListener.
	 */
	protected void initDefineDDLPane() {
		defineDDLChBox = new JCheckBox(Messages.getString("EntityViewBuilder.UserDefinedDDL")); //$NON-NLS-1$
		defineDDLChBox.addActionListener(new CheckBoxListener());
		ddlPanel.add(defineDDLChBox);
		CommonUtil.setObjectConstraints(getPanelLayout(ddlPanel), defineDDLChBox, 10, 12);
		JScrollPane sp = new JScrollPane(defineDDLArea);
		sp.setPreferredSize(new Dimension(334 + 311, 255));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		ddlPanel.add(sp);
		CommonUtil.setObjectConstraints(getPanelLayout(ddlPanel), sp, 10, 42);
	}

	protected void initAllTablesList() {
		JLabel tableLabel = new JLabel(Messages.getString("EntityViewBuilder.AvailableEntities")); //$NON-NLS-1$
		tablesPanel.add(tableLabel);
		allTablesModel = new DefaultListModel();
		allTablesList = new JList(allTablesModel);
		// The selection listener enables Add only while at least one available source is selected.
		allTablesList.getSelectionModel().addListSelectionListener(new AllListTablesSelectionHandler());
		JScrollPane sp = new JScrollPane(allTablesList);
		sp.setPreferredSize(new Dimension(210, 265));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tablesPanel.add(sp);
		CommonUtil.setLabelConstraints(getPanelLayout(tablesPanel), tableLabel, 12, 14);
		CommonUtil.setObjectConstraints(getPanelLayout(tablesPanel), sp, 10, 32);
	}

	/**
	 * Wires the table, its model and a MoveUpDownListJTable bound to containerList; the move
	 * buttons reorder containerList itself, so the FROM order in generateSQL follows the visible
	 * row order.
	 */
	protected void initSelectedTablesList() {
		selectedTablesTable = new SelectedTablesTable();
		
		
		
		selectedTablesTable.setModel(new SelectedTablesModel());
		JPanel panelTable = new JPanel(new BorderLayout());
		JToolBar pToolbar_s = new JToolBar();
		GUIConfiguration guic = GUIConfiguration.getInstance();
		MoveUpDownListJTable moveRow = new MoveUpDownListJTable(containerList,
				selectedTablesTable);
		bnMoveUpTable = new JButton(guic.getIcon(
				"MOVE_UP_ICON", 16)); //$NON-NLS-1$
		bnMoveUpTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveUp")); //$NON-NLS-1$
		bnMoveUpTable.addActionListener(moveRow.new MoveUpAction());
		pToolbar_s.add(bnMoveUpTable);

		bnMoveDownTable = new JButton(guic.getIcon(
				"MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
		bnMoveDownTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveDown")); //$NON-NLS-1$

		bnMoveDownTable.addActionListener(moveRow.new MoveDownAction());
		pToolbar_s.add(bnMoveDownTable);
		panelTable.add(pToolbar_s, BorderLayout.NORTH);
		
		// Enables Remove only while a row of this table is selected.
		selectedTablesTable.getSelectionModel().addListSelectionListener(new SelectedTablesHandler());
		JScrollPane sp = new JScrollPane(selectedTablesTable);
		sp.setPreferredSize(new Dimension(325, 248));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelTable.add(sp, BorderLayout.CENTER);
		tablesPanel.add(panelTable);
		CommonUtil.setObjectConstraints(getPanelLayout(tablesPanel), panelTable, 332, 14);
	}

	/**
	 * Both buttons start disabled; the selection handlers of the two lists switch them on.
	 */
	protected void initTablesButtons() {
		bnAddTables = new JButton(ADD_LABEL);
		bnAddTables.addActionListener(new AddTablesActionListener());
		bnAddTables.setPreferredSize(new Dimension(90, 26));
		bnAddTables.setEnabled(false);
		tablesPanel.add(bnAddTables);
		CommonUtil.setObjectConstraints(getPanelLayout(tablesPanel), bnAddTables, 232, 32);
		bnRemoveTables = new JButton(Messages.getString("EntityViewBuilder.Remove")); //$NON-NLS-1$
		bnRemoveTables.setEnabled(false);
		bnRemoveTables.addActionListener(new RemoveTablesActionListener());
		bnRemoveTables.setPreferredSize(new Dimension(90, 26));
		tablesPanel.add(bnRemoveTables);
		CommonUtil.setObjectConstraints(getPanelLayout(tablesPanel), bnRemoveTables, 232, 62);
	}

	protected void initAllColumnsList() {
		JLabel allColumnsLabel = new JLabel(Messages.getString("EntityViewBuilder.AvailableAttributes")); //$NON-NLS-1$
		columnsPanel.add(allColumnsLabel);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		// The custom renderer shows each ColumnAlias as alias.column instead of its default
		// toString.
		allColumnsList.setCellRenderer(new AllListColumnsCellRenderer());
		allColumnsList.getSelectionModel().addListSelectionListener(new AllListColumnsSelectionHandler());
		JScrollPane sp = new JScrollPane(allColumnsList);
		sp.setPreferredSize(new Dimension(210, 265));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columnsPanel.add(sp);
		CommonUtil.setLabelConstraints(getPanelLayout(columnsPanel), allColumnsLabel, 12, 14);
		CommonUtil.setObjectConstraints(getPanelLayout(columnsPanel), sp, 10, 32);
	}

	protected void initSelectedColumnsList() {
		selectedColumnsTable = new JTable();
		selectedColumnsTable.setModel(new SelectedAttributesModel());
		// Makes the table stop editing when it loses focus, so a typed alias or expression is
		// committed when the user clicks elsewhere.
		selectedColumnsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$

		/* a mettre table renderer */
		TableColumn columnEx = null;
		// The three passes match the three columns of SelectedAttributesModel: column 0 gets the
		// expression editor, column 1 a text editor with a label renderer for the alias, and
		// column 2 a centred check box for the group-by flag.
		for (int i = 0; i < 3; ++i) {
			columnEx = selectedColumnsTable.getColumnModel().getColumn(i);
			switch (i) {
			case 0: {
				/* Attributes Expression Column */
				columnEx.setCellEditor(new EntityViewBuilder.ExpressionCellEditor());
				columnEx.setPreferredWidth(120);
				break;
			}
			case 1: {
				/* Alias column */
				columnEx.setCellRenderer(new LabelTableCellRenderer());
				columnEx.setCellEditor(new EntityViewBuilder.TextCellEditor());
				columnEx.setPreferredWidth(60);
				break;
			}
			case 2: {
				/* Groupby column */
				columnEx.setCellRenderer(new CheckBoxTableCellRenderer());
				columnEx.setCellEditor(new EntityViewBuilder.CheckBoxEditor());
				columnEx.setPreferredWidth(40);
				break;
			}
			}
		}

		JPanel panelTable = new JPanel(new BorderLayout());
		JToolBar pToolbar_s = new JToolBar();
		GUIConfiguration guic = GUIConfiguration.getInstance();
		// These move buttons reorder attributeViewList, which is the SELECT order used by
		// generateSQL and the element order set by setProperties.
		MoveUpDownListJTable moveRow = new MoveUpDownListJTable(attributeViewList,
				selectedColumnsTable);
		bnMoveUpTable = new JButton(guic.getIcon(
				"MOVE_UP_ICON", 16)); //$NON-NLS-1$
		bnMoveUpTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveUp")); //$NON-NLS-1$
		bnMoveUpTable.addActionListener(moveRow.new MoveUpAction());
		pToolbar_s.add(bnMoveUpTable);

		bnMoveDownTable = new JButton(guic.getIcon(
				"MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
		bnMoveDownTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveDown")); //$NON-NLS-1$

		bnMoveDownTable.addActionListener(moveRow.new MoveDownAction());
		pToolbar_s.add(bnMoveDownTable);
		panelTable.add(pToolbar_s, BorderLayout.NORTH);
		
		selectedColumnsTable.getSelectionModel().addListSelectionListener(new EntityViewBuilder.SelectedColumnsHandler());
		JScrollPane sp = new JScrollPane(selectedColumnsTable);
		sp.setPreferredSize(new Dimension(325, 248));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelTable.add(sp, BorderLayout.CENTER);
		columnsPanel.add(panelTable);
		CommonUtil.setObjectConstraints(getPanelLayout(columnsPanel), panelTable, 332, 14);
	}

	/**
	 * Add waits for a selection in the available list and Remove for a selected row; New starts
	 * disabled and is switched on by enableAll when the view is not user-defined.
	 */
	protected void initColumnsButtons() {
		bnAddColumns = new JButton(ADD_LABEL);
		bnAddColumns.addActionListener(new AddColumnsActionListener());
		bnAddColumns.setPreferredSize(new Dimension(90, 26));
		bnAddColumns.setEnabled(false);
		columnsPanel.add(bnAddColumns);
		CommonUtil.setObjectConstraints(getPanelLayout(columnsPanel), bnAddColumns, 232, 32);
		bnNewExpression = new JButton(Messages.getString("EntityViewBuilder.New")); //$NON-NLS-1$
		bnNewExpression.setEnabled(false);
		bnNewExpression.addActionListener(new NewExpressionActionListener());
		bnNewExpression.setPreferredSize(new Dimension(90, 26));
		columnsPanel.add(bnNewExpression);
		CommonUtil.setObjectConstraints(getPanelLayout(columnsPanel), bnNewExpression, 232, 62);
		bnRemoveColumns = new JButton(Messages.getString("EntityViewBuilder.Remove")); //$NON-NLS-1$
		bnRemoveColumns.setEnabled(false);
		bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
		bnRemoveColumns.setPreferredSize(new Dimension(90, 26));
		columnsPanel.add(bnRemoveColumns);
		CommonUtil.setObjectConstraints(getPanelLayout(columnsPanel), bnRemoveColumns, 232, 92);
	}

	protected void initAllColumnsOrderByList() {
		JLabel allColumnsLabel = new JLabel(Messages.getString("EntityViewBuilder.AvailableAttributes")); //$NON-NLS-1$
		orderByPanel.add(allColumnsLabel);
		allColumnsOrderByModel = new DefaultListModel();
		allColumnsOrderByList = new JList(allColumnsOrderByModel);
		// This renderer differs from the attribute list renderer: with a blank table alias it
		// shows the bare name, and it never substitutes an attribute view's alias.
		allColumnsOrderByList.setCellRenderer(new AllListOrderByColumnsCellRenderer());
		allColumnsOrderByList.getSelectionModel().addListSelectionListener(new AllListColumnsOrderBySelectionHandler());
		JScrollPane sp = new JScrollPane(allColumnsOrderByList);
		sp.setPreferredSize(new Dimension(210, 265));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		orderByPanel.add(sp);
		CommonUtil.setLabelConstraints(getPanelLayout(orderByPanel), allColumnsLabel, 12, 14);
		CommonUtil.setObjectConstraints(getPanelLayout(orderByPanel), sp, 10, 32);
	}

	protected void initSelectedColumnsOrderByList() {
		selectedOrderByColumnsTable = new SelectedOrderByColumnsTable();
		selectedOrderByColumnsTable.setModel(new SelectedOrderByColumnsModel());
		
		JPanel panelTable = new JPanel(new BorderLayout());
		JToolBar pToolbar_s = new JToolBar();
		GUIConfiguration guic = GUIConfiguration.getInstance();
		// These move buttons reorder orderByList, which fixes the ORDER BY sequence in generateSQL
		// and setProperties.
		MoveUpDownListJTable moveRow = new MoveUpDownListJTable(orderByList,
				selectedOrderByColumnsTable);
		bnMoveUpTable = new JButton(guic.getIcon(
				"MOVE_UP_ICON", 16)); //$NON-NLS-1$
		bnMoveUpTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveUp")); //$NON-NLS-1$
		bnMoveUpTable.addActionListener(moveRow.new MoveUpAction());
		pToolbar_s.add(bnMoveUpTable);

		bnMoveDownTable = new JButton(guic.getIcon(
				"MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
		bnMoveDownTable.setToolTipText(Messages
				.getString("EntityViewBuilder.MoveDown")); //$NON-NLS-1$

		bnMoveDownTable.addActionListener(moveRow.new MoveDownAction());
		pToolbar_s.add(bnMoveDownTable);
		panelTable.add(pToolbar_s, BorderLayout.NORTH);
		
		selectedOrderByColumnsTable.getSelectionModel().addListSelectionListener(new SelectedOrderByColumnsHandler());
		TableColumn columnEx = null;
		// Only column widths are set here; the cell editors come per column from
		// SelectedOrderByColumnsTable.getCellEditor.
		for (int i = 0; i < 2; ++i) {
			columnEx = selectedOrderByColumnsTable.getColumnModel().getColumn(i);
			if (i == 0)
				columnEx.setPreferredWidth(120);
			else if (i == 1)
				columnEx.setPreferredWidth(60);
		}
		JScrollPane sp = new JScrollPane(selectedOrderByColumnsTable);
		sp.setPreferredSize(new Dimension(325, 248));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelTable.add(sp, BorderLayout.CENTER);
		orderByPanel.add(panelTable);
		CommonUtil.setObjectConstraints(getPanelLayout(orderByPanel), panelTable, 332, 14);
	}

	/**
	 * Same three-button layout as the attribute pane; New adds an empty expression item with an
	 * empty sort.
	 */
	protected void initColumnsOrderByButtons() {
		bnAddOrderByColumns = new JButton(ADD_LABEL);
		bnAddOrderByColumns.addActionListener(new AddOrderByColumnsActionListener());
		bnAddOrderByColumns.setPreferredSize(new Dimension(90, 26));
		bnAddOrderByColumns.setEnabled(false);
		orderByPanel.add(bnAddOrderByColumns);
		CommonUtil.setObjectConstraints(getPanelLayout(orderByPanel), bnAddOrderByColumns, 232, 32);
		bnNewOrderByColumns = new JButton(Messages.getString("EntityViewBuilder.New")); //$NON-NLS-1$
		bnNewOrderByColumns.setEnabled(false);
		bnNewOrderByColumns.addActionListener(new NewOrderByColumnsActionListener());
		bnNewOrderByColumns.setPreferredSize(new Dimension(90, 26));
		orderByPanel.add(bnNewOrderByColumns);
		CommonUtil.setObjectConstraints(getPanelLayout(orderByPanel), bnNewOrderByColumns, 232, 62);
		bnRemoveOrderByColumns = new JButton(Messages.getString("EntityViewBuilder.Remove")); //$NON-NLS-1$
		bnRemoveOrderByColumns.setEnabled(false);
		bnRemoveOrderByColumns.addActionListener(new EntityViewBuilder.RemoveOrderByColumnsActionListener());
		bnRemoveOrderByColumns.setPreferredSize(new Dimension(90, 26));
		orderByPanel.add(bnRemoveOrderByColumns);
		CommonUtil.setObjectConstraints(getPanelLayout(orderByPanel), bnRemoveOrderByColumns, 232, 92);
	}

	/**
	 * Wraps the name in double quotes when its trimmed form contains a space, so order date comes
	 * back quoted while ORDER_DATE is returned unchanged. A name with only leading or trailing
	 * spaces is not quoted.
	 */
	private String appendQuotes(String s) {
		if (s.trim().indexOf(' ')>-1) {				
			return "\""+s+"\"";
		} 
		return s;
	}
	
	/**
	 * Becomes true as soon as one attribute row has its group-by flag set; generateSQL uses it to
	 * decide whether to emit a GROUP BY clause at all.
	 */
	private boolean hasGroupBy() {
		for (Iterator iter = attributeViewList.iterator(); iter.hasNext();) {
			AttributeElement element = (AttributeElement) iter.next();
			if (element.getGroupBy()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Joins the group-by rows in list order, separated by ",\n". Gives "" when no row is flagged.
	 * Each item is an expression as-is, otherwise the referenced name, qualified by the entity
	 * alias when one is set; each part quoted if it has a space.
	 */
	protected String generateGroupBy() {
		StringBuffer groupByText = new StringBuffer();
		boolean first = true;
		for (Iterator iter = attributeViewList.iterator(); iter.hasNext();) {
			AttributeElement element = (AttributeElement) iter.next();
			if (element.getGroupBy()) {
				if (first) {
					first = false;
				} else {
					groupByText.append(",");
					groupByText.append("\n");
				}
				AttributeView tmpAttr = element.getAttributeView();
				// An alias made only of spaces counts as no alias once it is trimmed.
				String entityAlias = tmpAttr.getEntityAlias().trim();
				if (!tmpAttr.getExpression().equals("")) {
					groupByText.append(tmpAttr.getExpression());
				} else if (!"".equals(entityAlias)) {
					groupByText.append(appendQuotes(entityAlias) + "." + appendQuotes(tmpAttr.getReferencedName()));
				} else {
					groupByText.append(appendQuotes(tmpAttr.getReferencedName()));
				}
			}
		}
		return groupByText.toString();
	}

	/**
	 * Returns an empty string when the attribute table has no rows. Otherwise it builds CREATE
	 * VIEW with the view name, a column list and AS SELECT, then FROM, WHERE, GROUP BY, HAVING and
	 * ORDER BY parts where each has content, ending with a semicolon. Example: view V, source EMP
	 * aliased E and one blank-alias row for attribute ID give CREATE VIEW V, then ( ID ), then AS
	 * SELECT E.ID, then FROM EMP E;, each on its own line.
	 */
	protected String generateSQL() {
		StringBuffer sql = new StringBuffer();
		if (selectedColumnsTable.getRowCount() > 0) {
			// Commits a pending cell edit first, so an alias or expression still in the editor
			// appears in the generated text.
			stopTableCellEditing(selectedColumnsTable);
			sql = new StringBuffer("CREATE VIEW "); //$NON-NLS-1$
			sql.append(appendQuotes(view.getName()));
			// generate view columns
			boolean first = true;
			int i = 0;
			// First pass writes the view's column list: each row contributes its alias, with the
			// fallback below, or else its referenced name, quoted when it contains a space.
			for (Iterator iter = attributeViewList.iterator(); iter.hasNext(); ++i) {
				AttributeElement element = (AttributeElement) iter.next();
				AttributeView tmpAttr = (AttributeView) element.getAttributeView();
				// The row's alias is used, as apply stores it on the attribute view. A blank row
				// alias of an attribute taken from another view falls back to that view column's
				// alias, as in apply.
				String alias = element.getAlias().trim();
				if ("".equals(alias) && tmpAttr.getReferencedColumnView() != null){  //$NON-NLS-1$
					alias = ((AttributeView)tmpAttr.getReferencedColumnView()).getAlias();
				}
				// Rows whose attribute view prints as blank are skipped here and in the SELECT
				// list, and commas are written only between rows actually emitted.
				if (!tmpAttr.toString().trim().equalsIgnoreCase(""))
				{
					if (first) {
						first = false;
						sql.append("\n"); //$NON-NLS-1$
						sql.append("  ("); //$NON-NLS-1$
					} else {
						sql.append(",\n   "); //$NON-NLS-1$
					}
					sql.append(' ');
					if (!(alias.trim()).equalsIgnoreCase("")){
						sql.append(appendQuotes(alias));	
					}else{
						sql.append(appendQuotes(tmpAttr.getReferencedName()));
					}
				}
			}
			// append select
			sql.append(' ');
			sql.append(')');
			sql.append("\n"); //$NON-NLS-1$
			sql.append("AS SELECT\n   "); //$NON-NLS-1$
			// Second pass writes the SELECT list; the counter i advances only for rows written, so
			// a comma precedes every item except the first emitted one.
			i = 0;
			for (Iterator iter = attributeViewList.iterator(); iter.hasNext();) {
				AttributeElement element = (AttributeElement) iter.next();
				String alias = element.getAlias().trim();
				AttributeView tmpView = element.getAttributeView();
				if (!element.getAttributeView().toString().equalsIgnoreCase("")){
					if (i > 0) {
						sql.append(",\n   "); //$NON-NLS-1$
					}
					sql.append(' ');
					// Without an entity alias, an expression is written followed by the row alias
					// if there is one. Otherwise the attribute view's own alias is written when
					// the row alias is blank, and its name when the row alias is set.
					if (element.getAttributeView().getEntityAlias().equalsIgnoreCase("")){
						if (!tmpView.getExpression().equals("")){
							sql.append(tmpView.getExpression());
							if (!"".equals(alias)){						
								sql.append(" ").append(alias);
							}
						}else{
							if (element.getAlias().equalsIgnoreCase("")) {
								sql.append(appendQuotes(element.getAttributeView().getAlias()));
							}else{
								sql.append(appendQuotes(element.getAttributeView().getName()));
							}
						}
										
					}else{
						// With an entity alias, an expression is written as is plus the row alias;
						// otherwise entityAlias.referencedName is written, each part quoted as
						// needed, such as E.ID. An alias of only spaces falls back to the bare
						// referenced name.
						String entityAlias = (element.getAttributeView().getEntityAlias().trim());
						if(!tmpView.getExpression().equals("")){
							sql.append(tmpView.getExpression());
							if (!"".equals(alias)){						
								sql.append(" ").append(alias);
							}
						}else{
							if (!"".equals(entityAlias)){
								sql.append(appendQuotes(entityAlias) + "." + 
										appendQuotes(element.getAttributeView().getReferencedName())); //$NON-NLS-1$
							}else{
								sql.append(appendQuotes(element.getAttributeView().getReferencedName())); 
							}
						}
						
					}
					
					i++;
				}
			}

			// append tables
			if (containerList.size() > 0) {
				if (containerList.size() > 0) {
					sql.append("\n"); //$NON-NLS-1$
					sql.append(" FROM \n");  //$NON-NLS-1$
				}
				i = 0;
				for (Iterator iter = containerList.iterator(); iter.hasNext(); ++i) {
					ContainerElement element = (ContainerElement) iter.next();
					if (i > 0) {
						sql.append(",\n    "); //$NON-NLS-1$
					}else{
						sql.append("    ");
					}
					// Each source is written as its name, plus the alias only when the alias
					// differs from the trimmed name ignoring case: EMP aliased EMP gives EMP, and
					// EMP aliased E gives EMP E.
					if (element.getContainerObject() != null) {
						String table_name = element.getContainerObject().getName();
						String alias = element.getContainerAlias();
						sql.append(appendQuotes(table_name));
						if (!table_name.trim().equalsIgnoreCase(alias)) {
							sql.append(' ');
							sql.append(appendQuotes(alias));
						}
					}
				}
			}
			// append where
			if (!(whereArea.getText().trim()).equalsIgnoreCase("")) { //$NON-NLS-1$
				// WHERE text, and HAVING text below, is inserted verbatim whenever it has
				// non-space content; no quoting or checking is applied.
				sql.append("\n"); //$NON-NLS-1$
				sql.append(" WHERE \n"); //$NON-NLS-1$
				sql.append("    ");
				sql.append(whereArea.getText());
			}
			// append groupby
			if (hasGroupBy()) {
				sql.append("\n"); //$NON-NLS-1$
				sql.append(" GROUP BY \n");
				sql.append(generateGroupBy());
			}
			// append having
			if (!(havingArea.getText().trim()).equalsIgnoreCase("")) { //$NON-NLS-1$
				sql.append("\n"); //$NON-NLS-1$
				sql.append(" HAVING \n"); //$NON-NLS-1$
				sql.append("    ");
				sql.append(havingArea.getText());
			}
			// append orderBy
			if (orderByList.size() > 0) {
				sql.append("\n"); //$NON-NLS-1$
				sql.append(" ORDER BY \n"); //$NON-NLS-1$
				i = 0;
				// Each item's name is matched, ignoring case, against the names of the attribute
				// rows; the first match's row alias is used, otherwise the item's own name.
				// Example: item SAL sorted DESC with a row SAL aliased SALARY gives the line
				// SALARY DESC. An item created with New has an empty sort and leaves only a
				// trailing space.
				for (Iterator iter = orderByList.iterator(); iter.hasNext(); ++i) {
					OrderByElement element = (OrderByElement) iter.next();
					String alias = ""; //$NON-NLS-1$
					String sort = element.getSort();
					for (Iterator iterator = attributeViewList.iterator(); iterator.hasNext();) {
						AttributeElement element1 = (AttributeElement) iterator.next();
						if (element.getContainedObject().getName().equalsIgnoreCase(element1.getAttributeView().getName())) {
							alias = element1.getAlias();
							break;
						}
					}
					if (alias.equalsIgnoreCase("")) //$NON-NLS-1$
					{
						alias = element.getContainedObject().getName();
					}
					if (i > 0) {
						sql.append(",\n   "); //$NON-NLS-1$
					}else{
						sql.append("   ");
					}
					sql.append(' ');
					sql.append(appendQuotes(alias));
					sql.append(' ');
					sql.append(sort);
				}
				sql.append("\n"); //$NON-NLS-1$
			}
			sql.append(';');
		}
		return sql.toString();
	}

	/**
	 * Appends to the models and lists without emptying them, so clear must run first, as getDialog
	 * does; nothing happens unless the object is an EntityView. It loads the design's sources, the
	 * view's attribute rows and the WHERE, GROUP BY and HAVING text. For a generated view it also
	 * loads the used containers, their columns and the order-by items, then renders the preview; a
	 * user-defined view instead loads its stored DDL.
	 */
	public void initProperties(ContainerObject cObject) {
		if (cObject instanceof EntityView) {
			view = (EntityView) cObject;
			// populate allEntities and allEntityviews
			design = (LogicalDesign) view.getDesignPart();
			EntitySet entities = design.getEntitySet();
			EntityViewSet views = design.getEntityViewSet();
			for (Iterator iter = entities.iterator(); iter.hasNext();) {
				allTablesModel.addElement(iter.next());
			}
			for (Iterator iter = views.iterator(); iter.hasNext();) {
				EntityView tmpv = (EntityView) iter.next();
				// The edited view is excluded from the available sources by identity, so it cannot
				// be chosen as its own source.
				if (tmpv != view) {
					allTablesModel.addElement(tmpv);
				}
			}
			// populate attribute elements

			for (int i = 0; i < view.getElements().length; ++i) {
				AttributeView tmpAttr = (AttributeView) view.getElements()[i];
				// A row starts flagged for group-by when the view's group-by list contains that
				// attribute view.
				if (view.getGroupByList().contains(tmpAttr)) {
					attributeViewList.add(new AttributeElement(tmpAttr,tmpAttr.getAlias(), true));
				} else {
					attributeViewList.add(new AttributeElement(tmpAttr, tmpAttr.getAlias(),false));
				}
				//register expressions; plain columns are added with their containers
				if (!tmpAttr.getExpression().equalsIgnoreCase("")){
					ColumnAlias ca = new ColumnAlias(tmpAttr, tmpAttr.getTableAlias());
					expressionList.add(ca);
					// add to order by list
					allColumnsOrderByModel.addElement(ca);
				}				
			}
			// Enables the structured editing controls only for a generated view; in DDL mode they
			// stay disabled until the check box is cleared.
			enableAll(!view.getUserDefined());
			//populate where
			whereArea.setText(view.getWhere());
			//populate groupby
			groupByArea.setText(view.getGroupBy());
			//populate having
			havingArea.setText(view.getHaving());
			
			//populate used containers and their attributes
			if (!view.getUserDefined()) {
				for (Iterator iter = view.getUsedContainers().iterator(); iter.hasNext();) {
					AbstractView.ContainerHolder ch = (AbstractView.ContainerHolder) iter.next();
					String alias = ch.getAlias();
					ContainerObject obj = ch.getContainer();
					// A used container that no longer resolves is removed from the view's
					// container map under its alias; none of its columns are offered and it is not
					// added as a source.
					if (obj != null) {
						ContainedObject columns[] = obj.getElements();
						for (int i = 0; i < columns.length; ++i) {
							ContainedObject column = columns[i];
							allColumnsModel.addElement(new ColumnAlias(column, alias));
							allColumnsOrderByModel.addElement(new ColumnAlias(column, alias));
						}
					}
					if (obj != null) {
						containerList.add(new ContainerElement(obj, alias));
					} else {
						view.getContainerMap().remove(alias);
					}
				}
				// populateorderby
				List viewList = view.getOrderByList();
				for (Iterator itr = viewList.iterator(); itr.hasNext();) {
					AttributeView attr = (AttributeView) itr.next();
					// Expects every attribute in the view's order-by list to have an entry in the
					// order-by map under its object ID; the string form of that entry becomes the
					// sort.
					orderByList.add(new OrderByElement(attr, view.getOrderByMap().get(attr.getObjectID()).toString()));
				}
				//create sql
				sqlArea.setText(generateSQL());
				defineDDLChBox.setSelected(false);
				defineDDLArea.setEnabled(false);
				defineDDLArea.setText("");
			} else {
				defineDDLChBox.setSelected(true);
				defineDDLArea.setEnabled(true);
				defineDDLArea.setText(view.getUserDefinedSQL());
			}
		}
	}

	/**
	 * Writes the dialog state into the view and marks it dirty; OK and Apply call it only after
	 * canExit passes. DDL mode stores the typed text, renames the view from it when a name can be
	 * read, clears every structured part and lets the view parse its elements from the text.
	 * Generated mode stores generateSQL as the DDL, rebuilds containers, attributes, group-by list
	 * and order-by items from the working lists, and copies the WHERE, generated GROUP BY and
	 * HAVING text.
	 */
	protected void setProperties() {
		stopTableCellEditing(selectedTablesTable);
		stopTableCellEditing(selectedColumnsTable);
		stopTableCellEditing(selectedOrderByColumnsTable);
		if (view != null) {
			if (defineDDLChBox.isSelected()) {
				view.setUserDefined(true);
				String sql = defineDDLArea.getText();
				// A blank name from getViewName keeps the current name; this happens with no VIEW
				// word, nothing after it, or two whitespace characters after it.
				if (!((getViewName(sql)).trim().equalsIgnoreCase(""))){
					view.setName(getViewName(sql)); //$NON-NLS-1$
				}
				view.setUserDefinedSQL(sql); //$NON-NLS-1$
				view.removeAllElements();
				view.removeAllFromElements();
				view.removeAllFromOrderBy();
				view.removeAllGroupByList();
				view.setWhere("");
				view.setGroupBy("");
				view.setHaving("");
				// Newlines become spaces, and runs of three and then two spaces are shortened,
				// before the text is handed to the view for parsing.
				view.getElements(sql.replaceAll("\n", " ").replaceAll("   ", " ").replaceAll("  ", " "));
			} else {
				view.setUserDefined(false);
				view.setUserDefinedSQL(generateSQL());
				//add containerobject to container_map
				view.removeAllFromElements();
				for (Iterator iter = containerList.iterator(); iter.hasNext();) {
					ContainerElement element = (ContainerElement) iter.next();
					view.addToContainers(element.getContainerObject(), element.getContainerAlias());
				}
				//remove non selected elements
				List removedElements = new ArrayList();
				// An existing attribute view with a non-blank name is released through view.clear
				// when no row has the same name, ignoring case. The candidates are gathered into a
				// separate list first, so the element collection is not changed while it is being
				// iterated.
				for (Iterator iter = view.getElementsCollection().iterator(); iter.hasNext();) {
					AttributeView av = (AttributeView) iter.next();
					if (!av.getName().trim().equalsIgnoreCase("")) {
						boolean somethingSelected = false;
						for (Iterator iterator = attributeViewList.iterator(); iterator.hasNext();) {
							AttributeElement element = (AttributeElement) iterator.next();
							if (element.getAttributeView().getName().equalsIgnoreCase(av.getName())) {
								somethingSelected = true;
								break;
							}
						}
						if (!somethingSelected)
							removedElements.add(av);
					}
				}
				for (Iterator iterator = removedElements.iterator(); iterator.hasNext();) {
					AttributeView unSelAttr = (AttributeView) iterator.next();
					view.clear(unSelAttr);
				}
				// Elements and the group-by list are emptied and then rebuilt from
				// attributeViewList, so the view's element order becomes the table's row order.
				view.removeAllElements();
				view.removeAllGroupByList();
				//associate all elements in attributeViewList
				for (Iterator iter = attributeViewList.iterator(); iter.hasNext();) {
					AttributeElement element = (AttributeElement) iter.next();
					// Rows with an empty name are not stored; a row created with New keeps an
					// empty name until an expression is typed into it.
					if (!element.getAttributeView().getName().equalsIgnoreCase("")) { //$NON-NLS-1$
						
						// The row alias becomes the attribute view's alias; for a column taken
						// from another view, a blank row alias falls back to that view column's
						// alias.
						if(element.getAttributeView().getReferencedColumnView()==null){
							element.getAttributeView().setAlias(element.getAlias());
						}else{
							if (element.getAlias().equalsIgnoreCase("")){
								element.getAttributeView().setAlias(((AttributeView)element.getAttributeView().getReferencedColumnView()).getAlias());
							}else{
								element.getAttributeView().setAlias(element.getAlias());
							}
						}
						
						view.add(element.getAttributeView());
						if (element.getGroupBy())
							view.addGroupByList(element.getAttributeView());	
					}
				}
				//set orderby parameters of the containerObject
				view.removeAllFromOrderBy();
				// Order-by entries are rebuilt in orderByList order, each with its sort string.
				for (Iterator iter = orderByList.iterator(); iter.hasNext();) {
					OrderByElement element = (OrderByElement) iter.next();
					view.addToOrderBy(element.getContainedObject(), element.getSort());
				}
				//add Where
				view.setWhere(whereArea.getText());
				// Group-by text is regenerated from the flags instead of being read from the
				// read-only area, so it is current even if the Group By tab was never opened.
				view.setGroupBy(generateGroupBy());
				view.setHaving(havingArea.getText());
			}
			view.setDirty(true);
		}
	}

	/**
	 * Called by getDialog before initProperties. The container and order-by lists are emptied by
	 * removing their first element repeatedly, and the attribute list by removing as many entries
	 * as its table reports rows, which equals the list size because SelectedAttributesModel reads
	 * that list.
	 */
	protected void clear() {
		allTablesModel.clear();
		for (Iterator iter = (containerList).iterator(); iter.hasNext();) {
			containerList.remove(0);
		}
		allColumnsModel.clear();
		int rowCount = selectedColumnsTable.getRowCount();
		for (int i = 0; i < rowCount; ++i) {
			attributeViewList.remove(0);
		}
		allColumnsOrderByModel.clear();
		for (Iterator iter = (orderByList).iterator(); iter.hasNext();) {
			orderByList.remove(0);
		}
	}

	/**
	 * Returns the word after the first VIEW, in any case, in the text split at single whitespace
	 * characters, or an empty string. When that word holds exactly one dot, the part after the dot
	 * is passed through Token.getValBetweenSquareBrackets and that result is returned. So CREATE
	 * VIEW V2 AS gives V2, and CREATE VIEW S.V AS gives the helper's result for V.
	 */
	private String getViewName(String input) {
		String view_name = "";
		StringTokenizer tck;
		String[] words = input.split("\\s");
		//find name after view
		int i;
		for (i = 0; i < words.length; ++i) {
			if (words[i].equalsIgnoreCase("VIEW") && i + 1 < words.length) {
				view_name = words[i+1];
				break;
			}
		}
		tck = new StringTokenizer(view_name, ".");
		if (tck.countTokens()==2){
			Token.getValBetweenSquareBrackets(tck.nextToken().trim());
			view_name          = Token.getValBetweenSquareBrackets(tck.nextToken().trim());
		}
		return view_name;
	}

	/**
	 * Switches the structured editing controls on or off together for DDL mode; the Add and Remove
	 * buttons are not set directly. When disabling, it clears every list and table selection,
	 * which lets the selection handlers turn Add and Remove off.
	 */
	private void enableAll(boolean enabled) {
		whereArea.setEnabled(enabled);
		groupByArea.setEnabled(enabled);
		havingArea.setEnabled(enabled);
		allTablesList.setEnabled(enabled);
		allColumnsList.setEnabled(enabled);
		bnNewExpression.setEnabled(enabled);
		selectedTablesTable.setEnabled(enabled);
		selectedColumnsTable.setEnabled(enabled);
		selectedOrderByColumnsTable.setEnabled(enabled);
		bnNewOrderByColumns.setEnabled(enabled);
		allColumnsOrderByList.setEnabled(enabled);
		if (!enabled) {
			allTablesList.setSelectedIndices(new int[] {});
			allColumnsList.setSelectedIndices(new int[] {});
			allColumnsOrderByList.setSelectedIndices(new int[] {});
			selectedTablesTable.clearSelection();
			selectedColumnsTable.clearSelection();
			selectedOrderByColumnsTable.clearSelection();
		}
	}

	/**
	 * Shows an error message and returns false at the first conflict. Two sources conflict when
	 * both aliases are non-blank and equal ignoring case, or when both aliases are blank and the
	 * container names are equal; a blank alias is never compared with a non-blank one.
	 */
	protected boolean canExit() {
		// Generate errors when there are 2 views/tables with equal names or
		// 2 aliass with equal names
		Object objects[] = containerList.toArray();
		for (int i = 0; i < objects.length - 1; ++i) {
			int k = i + 1;
			ContainerObject containerObj1 = ((ContainerElement) objects[i]).getContainerObject();
			String contAlias1 = ((ContainerElement) objects[i]).getContainerAlias();
			for (int j = k; j < objects.length; ++j) {
				ContainerObject containerObj2 = ((ContainerElement) objects[j]).getContainerObject();
				String contAlias2 = ((ContainerElement) objects[j]).getContainerAlias();
				if (!contAlias2.equalsIgnoreCase("") && !contAlias1.equalsIgnoreCase("") && contAlias2.equalsIgnoreCase(contAlias1)) {
					JOptionPane.showMessageDialog(dialog,
							Messages.getString("EntityViewBuilder.EntitiesWithEqualNames"), //$NON-NLS-1$
							Messages.getString("EntityViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					return false;
				} else if (contAlias2.equalsIgnoreCase("") && contAlias1.equalsIgnoreCase("") && containerObj1.getName().equalsIgnoreCase(containerObj2.getName())) {
					JOptionPane.showMessageDialog(dialog,
							Messages.getString("EntityViewBuilder.EntitiesWithEqualNames"), //$NON-NLS-1$
							Messages.getString("EntityViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					return false;
				}
			}
		}
		// Generate errors when there are 2 columns/attributedViews with equal names
		objects = attributeViewList.toArray();
		// Each row first passes checkExpression, so an expression with a blank alias fails, even
		// on the last row. It is then compared with every later row: equal referenced names with
		// both aliases blank, equal aliases, or one blank alias whose row's name equals the other
		// alias all fail. Example: a blank-alias row for attribute ID followed by a row aliased id
		// fails.
		for (int i = 0; i <= objects.length - 1; ++i) {
			int k = i + 1;
			AttributeView attribute1 = ((AttributeElement) objects[i]).getAttributeView();
			String attrAlias1 = ((AttributeElement) objects[i]).getAlias();
			if(checkExpression(attribute1.getExpression(), attrAlias1)){
				for (int j = k; j <= objects.length - 1; ++j) {
					AttributeView attribute2 = ((AttributeElement) objects[j]).getAttributeView();
					String attrAlias2 = ((AttributeElement) objects[j]).getAlias();
					if (attrAlias2.equalsIgnoreCase("") && attrAlias1.equalsIgnoreCase("")) {
						if (attribute1.getReferencedName().equalsIgnoreCase(attribute2.getReferencedName())) {
							JOptionPane.showMessageDialog(dialog,
									Messages.getString("EntityViewBuilder.AttributesWithEqualNames"), //$NON-NLS-1$
									Messages.getString("EntityViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
							return false;
						}
					} else if (attrAlias2.equalsIgnoreCase(attrAlias1)) {
						JOptionPane.showMessageDialog(dialog,
								Messages.getString("EntityViewBuilder.AttributesWithEqualNames"), //$NON-NLS-1$
								Messages.getString("EntityViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						return false;
					} 
					else if ((attrAlias1.equalsIgnoreCase("") && attrAlias2.equalsIgnoreCase(attribute1.getName())) 
							|| (attrAlias2.equalsIgnoreCase("") && attrAlias1.equalsIgnoreCase(attribute2.getName()))){
						JOptionPane.showMessageDialog(dialog,
								Messages.getString("EntityViewBuilder.AttributesWithEqualNames"), //$NON-NLS-1$
								Messages.getString("EntityViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						return false;
					}
				}
			}else{
				JOptionPane.showMessageDialog(dialog,
						Messages.getString("EntityViewBuilder.AttributeExpressionsWithoutAlias"), //$NON-NLS-1$
						Messages.getString("EntityViewBuilder.EmptyAlias"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds every selected source to containerList under a generated alias and lists its columns,
	 * tagged with that alias, in both available-column models. Entities contribute their
	 * attributes and views their attribute views; adding the same source twice lists its columns
	 * twice under different aliases.
	 */
	class AddTablesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (!allTablesModel.isEmpty()) {
				Object tables[] = allTablesList.getSelectedValues();
				for (int i = 0; i < tables.length; ++i) {
					ContainerObject object = (ContainerObject) tables[i];
					String alias = generateAlias(object);
					containerList.add(new ContainerElement(object, alias));
					selectedTablesTable.updateUI();
					if (object instanceof Entity) {
						for (int k = 0; k < object.getElements().length; ++k) {
							Attribute column = (Attribute) object.getElements()[k];
							allColumnsModel.addElement(new ColumnAlias(column, alias));
							allColumnsOrderByModel.addElement(new ColumnAlias(column, alias));
						}
					} else if (object instanceof EntityView) {
						for (int k = 0; k < object.getElements().length; ++k) {
							AttributeView column = (AttributeView) object.getElements()[k];
							allColumnsModel.addElement(new ColumnAlias(column, alias));
							allColumnsOrderByModel.addElement(new ColumnAlias(column, alias));
						}
					}
				}
			}
		}

		/**
		 * Uses the source name when no existing alias equals it exactly; otherwise it uses the
		 * name plus v plus the first free number from 1. Example: with EMP and EMPv1 in use,
		 * adding EMP yields EMPv2. The name itself is among the existing aliases, so at most size
		 * minus one of the size candidates can be taken; the loop always finds one and the null
		 * return is not reached.
		 */
		private String generateAlias(ContainerObject object) {
			List existentAliases = new ArrayList();
			for (Iterator iter = containerList.iterator(); iter.hasNext();) {
				ContainerElement element = (ContainerElement) iter.next();
				existentAliases.add(element.getContainerAlias());
			}
			if (!existentAliases.contains(object.getName())) {
				return object.getName();
			} else {
				StringBuffer newAlias = new StringBuffer(object.getName());
				newAlias.append("v"); //$NON-NLS-1$
				int l = newAlias.length();
				for (int i = 1; i <= existentAliases.size(); ++i) {
					newAlias.setLength(l);
					newAlias.append(i);
					String newAliasStr = newAlias.toString();
					if (!existentAliases.contains(newAliasStr))
						return newAliasStr;
				}
			}
			return null;
		}
	}

	/**
	 * Removes the selected sources and everything derived from them: their entries in both
	 * available-column models, matching attribute rows and matching order-by items. Selected rows
	 * are resolved to elements first, because removing by index inside the loop would shift the
	 * later rows.
	 */
	class RemoveTablesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (containerList.size() > 0) {
				List elemToRemove = new ArrayList();
				int rows[] = selectedTablesTable.getSelectedRows();
				for (int i = 0; i < rows.length; ++i) {
					elemToRemove.add(containerList.get(rows[i]));
				}
				for (Iterator iterator = elemToRemove.iterator(); iterator.hasNext();) {
					ContainerElement element = (ContainerElement) iterator.next();
					ContainerObject object = element.getContainerObject();
					if (object instanceof Entity) {
						for (int i = 0; i < object.getElements().length; ++i) {
							Attribute column = (Attribute) object.getElements()[i];
							//remove from allColumnsModel
							for (Enumeration en = allColumnsModel.elements(); en.hasMoreElements();) {
								ColumnAlias so = (ColumnAlias) en.nextElement();
								// An entry matches only when it wraps this very column and carries
								// the removed source's alias, so the same entity added under
								// another alias keeps its entries.
								if (so.getCol() == column && element.getContainerAlias().equalsIgnoreCase(so.getTableAlias())) {
									allColumnsModel.removeElement(so);
								}
							}
							//remove from attributeViewList
							for (Iterator iterator2 = attributeViewList.iterator(); iterator2.hasNext();) {
								AttributeElement ae = (AttributeElement) iterator2.next();
								// A row matches when it references this column and belongs to the
								// edited view or to no view. The loop stops right after the
								// removal, so at most one row per column goes and the iterator is
								// not advanced after the list has changed.
								if (ae.getAttributeView().getReferencedColumn() == column && (ae.getAttributeView().getView() == null || ae.getAttributeView().getView() == view) && (ae.getAttributeView().getContainer() == object || ae.getAttributeView().getContainer() == view)) {
									attributeViewList.remove(ae);
									selectedColumnsTable.updateUI();
									break;
								}
							}
							//remove from allColumnsOrderByModel
							for (Enumeration en = allColumnsOrderByModel.elements(); en.hasMoreElements();) {
								ColumnAlias so = (ColumnAlias) en.nextElement();
								if (so.getCol() == column && element.getContainerAlias().equalsIgnoreCase(so.getTableAlias())) {
									allColumnsOrderByModel.removeElement(so);
								}
							}
							//remove from orderByModel
							for (Iterator iterator3 = orderByList.iterator(); iterator3.hasNext();) {
								OrderByElement ordel = (OrderByElement) iterator3.next();
								AttributeView att = (AttributeView) ordel.getContainedObject();
								// Order-by items are removed through the iterator, so every
								// matching item goes, not just the first.
								if (att.getReferencedColumn() == column && (att.getView() == null || att.getView() == view) && (att.getContainer() == object || att.getContainer() == view)) {
									iterator3.remove();
									selectedOrderByColumnsTable.updateUI();
								}
							}
						}
					} else if (object instanceof EntityView) {
						for (int i = 0; i < object.getElements().length; ++i) {
							AttributeView attr = (AttributeView) object.getElements()[i];
							//remove from allColumnsModel
							for (Enumeration en = allColumnsModel.elements(); en.hasMoreElements();) {
								ColumnAlias so = (ColumnAlias) en.nextElement();
								if (so.getCol() == attr && element.getContainerAlias().equalsIgnoreCase(so.getTableAlias())) {
									allColumnsModel.removeElement(so);
								}
							}
							//remove from attributeViewList
							for (Iterator iterator2 = attributeViewList.iterator(); iterator2.hasNext();) {
								AttributeElement ae = (AttributeElement) iterator2.next();
								// For a source view, rows match by the referenced column of the
								// view's attribute together with the source alias.
								if (ae.getAttributeView().getReferencedColumn() == attr.getReferencedColumn() && element.getContainerAlias().equalsIgnoreCase(ae.getAttributeView().getTableAlias())) {
									attributeViewList.remove(ae);
									selectedColumnsTable.updateUI();
									break;
								}
							}
							//remove from allColumnsOrderByModel
							for (Enumeration en = allColumnsOrderByModel.elements(); en.hasMoreElements();) {
								ColumnAlias so = (ColumnAlias) en.nextElement();
								if (so.getCol() == attr && element.getContainerAlias().equalsIgnoreCase(so.getTableAlias())) {
									allColumnsOrderByModel.removeElement(so);
								}
							}
							//remove from orderByModel
							for (Iterator iterator3 = orderByList.iterator(); iterator3.hasNext();) {
								OrderByElement ordel = (OrderByElement) iterator3.next();
								if (((AttributeView) ordel.getContainedObject()).getReferencedColumn() == attr.getReferencedColumn() && element.getContainerAlias().equalsIgnoreCase(((AttributeView) ordel.getContainedObject()).getTableAlias())) {
									iterator3.remove();
									selectedOrderByColumnsTable.updateUI();
								}
							}
						}
					}
					// remove from containerList
					containerList.remove(element);
					selectedTablesTable.updateUI();
				}
			}
		}
	}

	class AllListTablesSelectionHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			// Reacts only to the final event of a selection change; besides Add it toggles the
			// move buttons currently held in bnMoveUpTable and bnMoveDownTable.
			if (event.getValueIsAdjusting() == false) {
				if (allTablesList.getSelectedIndex() == -1) {
					// No selection, disable buttons.
					bnAddTables.setEnabled(false);
					bnMoveUpTable.setEnabled(false);
					bnMoveDownTable.setEnabled(false);
				} else {
					// Selection, enable buttons.
					bnAddTables.setEnabled(true);
					bnMoveUpTable.setEnabled(true);
					bnMoveDownTable.setEnabled(true);
				}
			}
		}
	}

	class SelectedTablesHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (selectedTablesTable.getSelectedRow() > -1) {
				// Selection, enable buttons.
				bnRemoveTables.setEnabled(true);
			} else {
				// No selection, disable buttons.
				bnRemoveTables.setEnabled(false);
			}
		}
	}

	/**
	 * Creates a fresh AttributeView for each selected ColumnAlias and appends a row for it, with
	 * the source alias as entity alias, a row alias taken from the new view's alias, and group-by
	 * off. An entity attribute links the new view to that attribute, its entity and its data type.
	 * A column of another view links to that view column, its view and its referenced attribute.
	 */
	class AddColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (!allColumnsModel.isEmpty()) {
				Object objects[] = allColumnsList.getSelectedValues();
				for (int i = 0; i < objects.length; ++i) {
					ColumnAlias object = (ColumnAlias) objects[i];
					ContainedObject column = object.getCol();
					if (column instanceof Attribute) {
						AttributeView tmpAttr = new AttributeView(design);
						tmpAttr.setReferencedAttribute((Attribute)column);
						tmpAttr.setName(((Attribute) column).getName());
						tmpAttr.setDesign(view.getDesign());
						tmpAttr.setEntity((Entity) column.getContainer());
						tmpAttr.setContainer(view);
						tmpAttr.setEntityAlias(object.getTableAlias());
						tmpAttr.setDataType(((Attribute) column).getDataType().toString());
						attributeViewList.add(new AttributeElement(tmpAttr, tmpAttr.getAlias(),false));
						selectedColumnsTable.updateUI();
					}else if(column instanceof AttributeView){
						AttributeView tmpAttr = new AttributeView(design);
						tmpAttr.setReferencedAttribute((Attribute)((AttributeView)column).getReferencedAttribute());
						tmpAttr.setName(column.getName());
						tmpAttr.setDesign(view.getDesign());
						tmpAttr.setReferencedColumnView((ContainedObject)column);
						tmpAttr.setView((EntityView)column.getContainer());
						tmpAttr.setContainer(view);
						tmpAttr.setEntityAlias(object.getTableAlias());
						attributeViewList.add(new AttributeElement(tmpAttr, tmpAttr.getAlias(),false));
						selectedColumnsTable.updateUI();
					}
				}
			}
		}
	}

	/**
	 * Rows are collected before removal so later indices stay valid. When a removed row is a
	 * registered expression, its ColumnAlias leaves expressionList and the order-by candidates,
	 * and order-by items pointing at the same attribute view are removed by walking backwards, so
	 * each removal leaves the indices still to visit unchanged.
	 */
	class RemoveColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (attributeViewList.size() > 0) {
				List elemToRemove = new ArrayList();
				int rows[] = selectedColumnsTable.getSelectedRows();
				// construct removed list
				for (int i = 0; i < rows.length; ++i) {
					elemToRemove.add(attributeViewList.get(rows[i]));
				}
				// remove from attributeViewList
				for (Iterator iterator1 = elemToRemove.iterator(); iterator1.hasNext();) {
					AttributeElement acelem = (AttributeElement) iterator1.next();
					attributeViewList.remove(acelem);
					//so if there are in order by
					ColumnAlias cola = getColumnAlias(acelem.getAttributeView());
					if (cola != null) {
						expressionList.remove(cola);
						//remove the expression from combos
						allColumnsOrderByModel.removeElement(cola);
						//remove the expression from orderby list						
						for (int i = orderByList.size()-1; i >= 0; i--) {
							OrderByElement oba = (OrderByElement) orderByList.get(i);
							if (oba.getContainedObject()==cola.getCol()){
								orderByList.remove(oba);
								selectedOrderByColumnsTable.updateUI();
							}							
						}						
					}
				}
				/* update table content of selected object */
				selectedColumnsTable.updateUI();
				selectedColumnsTable.clearSelection();
			}
		}
	}

	/**
	 * Ticking seeds the DDL area with the currently generated SQL so editing starts from the
	 * present state, and unticking empties it; enableAll puts the structured controls into the
	 * opposite state.
	 */
	private class CheckBoxListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			defineDDLArea.setEnabled(defineDDLChBox.isSelected());
			enableAll(!defineDDLChBox.isSelected());
			if (defineDDLChBox.isSelected()) {
				defineDDLArea.setText(generateSQL());
			} else {
				defineDDLArea.setText("");
			}
		}
	}

	class AllListColumnsSelectionHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting() == false) {
				if (allColumnsList.getSelectedIndex() == -1) {
					// No selection, disable buttons.
					bnAddColumns.setEnabled(false);
				} else {
					// Selection, enable buttons.
					bnAddColumns.setEnabled(true);
				}
			}
		}
	}

	class SelectedColumnsHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (selectedColumnsTable.getSelectedRow() > -1) {
				// Selection, enable buttons.
				bnRemoveColumns.setEnabled(true);
			} else {
				// No selection, disable buttons.
				bnRemoveColumns.setEnabled(false);
			}
		}
	}

	/**
	 * Appends an empty expression row owned by the view and registers it in expressionList, but
	 * not yet among the order-by candidates; checkOrderByModel adds it there once an expression is
	 * typed into the row.
	 */
	class NewExpressionActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			AttributeView tmpAttr = new AttributeView(design);
			tmpAttr.setExpression("");
			tmpAttr.setName(""); //$NON-NLS-1$
			tmpAttr.setDesign(view.getDesign());
			tmpAttr.setContainer(view);
			attributeViewList.add(new AttributeElement(tmpAttr, tmpAttr.getAlias(),false));
			selectedColumnsTable.updateUI();
			//register the expression
			expressionList.add(new ColumnAlias(tmpAttr, tmpAttr.getAlias()));
		}

	}

	/**
	 * Renders a ColumnAlias as alias.name, or just the name when the alias is blank; colours are
	 * taken from selectedTablesTable, and items turn grey while the list is disabled.
	 */
	class AllListOrderByColumnsCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {

			ColumnAlias object = (ColumnAlias)value;
			String alias = object.getTableAlias();
			String cName = object.getCol().getName();
			StringBuffer text = null;
			if (!alias.equalsIgnoreCase("")) { //$NON-NLS-1$
				text = new StringBuffer(alias).append(".").append(cName); //$NON-NLS-1$
			} else {
				text = new StringBuffer(cName);
			}
			setText(text.toString());
			setOpaque(true);
			if (isSelected) {
				setBackground(selectedTablesTable.getSelectionBackground());
			} else {
				setBackground(selectedTablesTable.getBackground());
			}
			if (!list.isEnabled()) {
				setForeground(Color.GRAY);
			} else {
				setForeground(list.getForeground());
			}
			return this;
		}
	}

	/**
	 * Like the order-by renderer, but an attribute view with a non-blank alias is shown by that
	 * alias, and a blank table alias falls back to the owning container's name, giving for example
	 * EMP.ID.
	 */
	class AllListColumnsCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			ColumnAlias object = (ColumnAlias) value;
			String alias = object.getTableAlias();
			String cName = object.getCol().getName();
			if(object.getCol() instanceof AttributeView){
				String tmp = ((AttributeView)object.getCol()).getAlias().trim();
				if(!"".equals(tmp)){
					cName = tmp;
				}		
			}					
			StringBuffer text = null;
			if (!alias.equalsIgnoreCase("")) {  //$NON-NLS-1$
				text = new StringBuffer(alias).append(".").append(cName); //$NON-NLS-1$
			} else {
				text = new StringBuffer(object.getCol().getContainer().getName()).append(".").append(cName); //$NON-NLS-1$
			}
			setText(text.toString());
			setOpaque(true);
			if (isSelected) {
				setBackground(selectedTablesTable.getSelectionBackground());
			} else {
				setBackground(selectedTablesTable.getBackground());
			}
			if (!list.isEnabled()) {
				setForeground(Color.GRAY);
			} else {
				setForeground(list.getForeground());
			}
			return this;
		}
	}

	// A container for holding custom editor components.
	class ComboCellEditor extends DefaultCellEditor {
		/**
		 * The combo box passed to the superclass constructor, kept so each edit can give it a new
		 * model.
		 */
		JComboBox cbox = (JComboBox) getComponent();

		ComboCellEditor() {
			super(new JComboBox());
		}

		// Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			// A fresh model with ASC and DESC is set on every edit; a new DefaultComboBoxModel
			// selects its first entry, so the combo opens on ASC whatever the current sort is.
			cbox.setModel(new DefaultComboBoxModel(new String[] {"ASC", "DESC"}));
			return cbox;
		}
	}

	/**
	 * Pairs a column, either an entity Attribute or an AttributeView, with the source alias under
	 * which it is offered; the alias is mutable so renaming a source can retag the entries in
	 * place.
	 */
	class ColumnAlias {
		ContainedObject col;

		String tableAlias;

		public ColumnAlias(ContainedObject col, String tableAlias) {
			super();
			this.col = col;
			this.tableAlias = tableAlias;
		}

		public String getTableAlias() {
			return tableAlias;
		}

		public void setTableAlias(String tableAlias) {
			this.tableAlias = tableAlias;
		}

		public ContainedObject getCol() {
			return col;
		}

		public void setCol(ContainedObject col) {
			this.col = col;
		}
	}

	/**
	 * Selected rows are resolved to elements before removal, so the index shifts caused by each
	 * removal do not matter.
	 */
	class RemoveOrderByColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (orderByList.size() > 0) {
				List elemToRemove = new ArrayList();
				int rows[] = selectedOrderByColumnsTable.getSelectedRows();
				for (int i = 0; i < rows.length; ++i) {
					elemToRemove.add(orderByList.get(rows[i]));
				}
				for (Iterator iterator = elemToRemove.iterator(); iterator.hasNext();) {
					OrderByElement element = (OrderByElement) iterator.next();
					orderByList.remove(element);
				}
				/* update table content of selected object */
				selectedOrderByColumnsTable.updateUI();
				selectedOrderByColumnsTable.clearSelection();
			}
		}
	}

	/**
	 * An entity attribute gets a new AttributeView built as in AddColumnsActionListener; an
	 * attribute view, such as a view column or a registered expression, is used directly. Each new
	 * item is sorted ASC.
	 */
	class AddOrderByColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (!allColumnsOrderByModel.isEmpty()) {
				Object objects[] = allColumnsOrderByList.getSelectedValues();
				for (int i = 0; i < objects.length; ++i) {
					ColumnAlias object = (ColumnAlias) objects[i];
					ContainedObject column = object.getCol();
					if (column instanceof Attribute){
						AttributeView tmpAttr = new AttributeView(design);
						tmpAttr.setReferencedAttribute((Attribute)column);
						tmpAttr.setName(((Attribute) column).getName());
						tmpAttr.setDesign(view.getDesign());
						tmpAttr.setEntity((Entity) column.getContainer());
						tmpAttr.setContainer(view);
						tmpAttr.setEntityAlias(object.getTableAlias());
						tmpAttr.setDataType(((Attribute) column).getDataType().toString());
						//add to orderByList
						orderByList.add(new OrderByElement(tmpAttr, "ASC")); //$NON-NLS-1$
						selectedOrderByColumnsTable.updateUI();
					}
					else if(column instanceof AttributeView){
						//add to orderByList
						orderByList.add(new OrderByElement(column, "ASC")); //$NON-NLS-1$
						selectedOrderByColumnsTable.updateUI();
					}	
				}
			}
		}
	}

	/**
	 * Adds an empty, editable expression item with an empty sort; its text is typed into column 0
	 * of the order-by table.
	 */
	class NewOrderByColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			AttributeView tmpAttr = new AttributeView(design);
			tmpAttr.setExpression("");
			tmpAttr.setName(""); //$NON-NLS-1$
			tmpAttr.setDesign(view.getDesign());
			tmpAttr.setContainer(view);
			//add to orderByList
			orderByList.add(new OrderByElement(tmpAttr, ""));
			selectedOrderByColumnsTable.updateUI();
		}
	}

	class SelectedOrderByColumnsHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (selectedOrderByColumnsTable.getSelectedRow() > -1) {
				// Selection, enable buttons.
				bnRemoveOrderByColumns.setEnabled(true);
			} else {
				// No selection, disable buttons.
				bnRemoveOrderByColumns.setEnabled(false);
			}
		}
	}

	class AllListColumnsOrderBySelectionHandler implements javax.swing.event.ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting() == false) {
				if (allColumnsOrderByList.getSelectedIndex() == -1) {
					// No selection, disable buttons.
					bnAddOrderByColumns.setEnabled(false);
				} else {
					// Selection, enable buttons.
					bnAddOrderByColumns.setEnabled(true);
				}
			}
		}
	}

	/**
	 * One ORDER BY item: the attribute view or expression to sort by and its sort keyword.
	 */
	class OrderByElement {
		ContainedObject containedObject;

		String sort;

		public OrderByElement(ContainedObject containedObject, String sort) {
			super();
			this.containedObject = containedObject;
			this.sort = sort;
		}

		public ContainedObject getContainedObject() {
			return containedObject;
		}

		public void setContainedObject(ContainedObject containedObject) {
			this.containedObject = containedObject;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}
	}

	/**
	 * One FROM source and its alias; alias edits go through checkModelsForValues, so dependent
	 * entries follow the change.
	 */
	class ContainerElement {
		ContainerObject containerObject;

		String containerAlias;

		public ContainerElement(ContainerObject containerObject, String alias) {
			super();
			this.containerObject = containerObject;
			this.containerAlias = alias;
		}

		public ContainerObject getContainerObject() {
			return containerObject;
		}

		public void setContainerObject(ContainerObject containerObject) {
			this.containerObject = containerObject;
		}

		public String getContainerAlias() {
			return containerAlias;
		}

		public void setContainerAlias(String alias) {
			this.containerAlias = alias;
		}
	}

	/**
	 * One row of the attribute table; alias and group-by flag stay here while editing and reach
	 * the AttributeView only in setProperties.
	 */
	class AttributeElement {
		AttributeView attributeView;

		String alias;
		
		boolean groupBy;

		public AttributeElement(AttributeView attributeView, String alias, boolean groupBy) {
			super();
			this.attributeView = attributeView;
			this.alias = alias;
			this.groupBy = groupBy;
		}

		public AttributeView getAttributeView() {
			return attributeView;
		}

		public void setAttributeView(AttributeView attributeView) {
			this.attributeView = attributeView;
		}

		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}
		
		public boolean getGroupBy() {
			return groupBy;
		}
		
		public void setGroupBy(boolean groupBy) {
			this.groupBy = groupBy;
		}
	}

	/**
	 * Returns a fresh text editor for the alias column and no editor in DDL mode, which blocks
	 * alias edits while the view is user-defined.
	 */
	class SelectedTablesTable extends JTable {

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if (!defineDDLChBox.isSelected()) {
				switch (column) {
				case 1: {
					return new EntityViewBuilder.TextCellEditor();
					}
				default: {
					// Other columns get the table's current editor; column 0 is never edited
					// because the model marks it read-only.
					return super.getCellEditor();
				}
				}
			}
			return null;
		}

	}

	/**
	 * Adapts containerList for the table: column 0 holds the read-only source object and column 1
	 * its alias.
	 */
	class SelectedTablesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return containerList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("EntityViewBuilder.Entities"); //$NON-NLS-1$
			} else if (col == 1) {
				return Messages.getString("EntityViewBuilder.Alias"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// Takes the column class from the first row, so a call needs at least one row to be
			// present.
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int row, int column) {
			if (column == 0) {
				return false;
			}
			return true;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			ContainerElement te = (ContainerElement) containerList.get(rowIndex);
			if (columnIndex == 0) {
				te.setContainerObject((ContainerObject) value);
			}
			if (columnIndex == 1) {
				String oldAlias = te.getContainerAlias();
				// An alias edit goes through checkModelsForValues, which retags the column lists,
				// attribute rows and order-by items as well as storing the new alias.
				checkModelsForValues(te, oldAlias, (String) value);
			}
		}

		public Object getValueAt(int row, int column) {
			ContainerElement te = (ContainerElement) containerList.get(row);
			if (column == 0) {
				return te.getContainerObject();
			}
			if (column == 1) {
				return te.getContainerAlias();
			}
			return new Integer(row * column);
		}
	}

	/**
	 * Renames a source alias everywhere it is used. This covers ColumnAlias entries in both
	 * available lists that carry the old alias and belong to a container of the same name, and
	 * attribute rows whose table alias and entity match or whose view has the source's name.
	 * Order-by items are matched the same way. Example: renaming EMP from E to X turns E.ID into
	 * X.ID in the lists and in the generated SQL.
	 */
	private void checkModelsForValues(ContainerElement te, String oldAlias, String newAlias) {

		for (int i = 0; i < allColumnsModel.size(); ++i) {
			ColumnAlias ca = (ColumnAlias) allColumnsModel.elementAt(i);
			if (ca.getTableAlias().equalsIgnoreCase(oldAlias) && ca.getCol().getContainer().getName().equalsIgnoreCase(te.getContainerObject().getName())) {
				ca.setTableAlias(newAlias);
				allColumnsModel.setElementAt(ca, i);
			}
		}
		te.setContainerAlias(newAlias);
		for (Iterator iterator2 = attributeViewList.iterator(); iterator2.hasNext();) {
			AttributeElement ae = (AttributeElement) iterator2.next();
			if ((ae.getAttributeView().getTableAlias().equalsIgnoreCase(oldAlias) && ae.getAttributeView().getEntity()!=null && ae.getAttributeView().getEntity().getName().equalsIgnoreCase(te.getContainerObject().getName())) 
					|| (ae.getAttributeView().getView()!=null && ae.getAttributeView().getView().getName().equalsIgnoreCase(te.getContainerObject().getName()))) {
				ae.getAttributeView().setEntityAlias(newAlias);							
			}
		}
		for (int i = 0; i < allColumnsOrderByModel.size(); ++i) {
			ColumnAlias ca = (ColumnAlias) allColumnsOrderByModel.elementAt(i);
			if (ca.getTableAlias().equalsIgnoreCase(oldAlias) && ca.getCol().getContainer().getName().equalsIgnoreCase(te.getContainerObject().getName())) {
				ca.setTableAlias(newAlias);
				allColumnsOrderByModel.setElementAt(ca, i);
			}
		}
		for (Iterator itrObr = orderByList.iterator(); itrObr.hasNext();) {
			OrderByElement obe = (OrderByElement) itrObr.next();
			if ((((AttributeView)obe.getContainedObject()).getTableAlias().equalsIgnoreCase(oldAlias) && ((AttributeView)obe.getContainedObject()).getEntity()!=null && ((AttributeView)obe.getContainedObject()).getEntity().getName().equalsIgnoreCase(te.getContainerObject().getName()))
					|| (((AttributeView)obe.getContainedObject()).getView()!=null && ((AttributeView)obe.getContainedObject()).getView().getName().equalsIgnoreCase(te.getContainerObject().getName()))) {
				((AttributeView)obe.getContainedObject()).setTableAlias(newAlias);
			}
		}
	}

	/**
	 * Edits column 0 of the attribute table, showing the expression when there is one and the name
	 * otherwise; only expression rows reach it, since isCellEditable refuses rows tied to an
	 * entity or a view.
	 */
	class ExpressionCellEditor extends DefaultCellEditor {
		JTextField tfield = (JTextField) getComponent();

		ExpressionCellEditor() {
			super(new JTextField());
		}

		public java.awt.Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			if (value instanceof AttributeView) {
				if (!((AttributeView) value).getExpression().equalsIgnoreCase("")) {
					tfield.setText(((AttributeView) value).getExpression());
				} else {
					tfield.setText(((AttributeView) value).getName());
				}
			} else {
				tfield.setText(value == null ? "" : ("" + value.toString()));
			}
			tfield.setBorder(null);
			return tfield;
		}
	}

	/**
	 * Plain text editor for aliases and order-by text; an AttributeView whose entity alias equals
	 * the view name shows its expression instead of its toString.
	 */
	class TextCellEditor extends DefaultCellEditor {
		JTextField tfield = (JTextField) getComponent();

		TextCellEditor() {
			super(new JTextField());
		}

		public java.awt.Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			if (value instanceof AttributeView && ((AttributeView) value).getEntityAlias().equalsIgnoreCase(view.getName())) {
				tfield.setText(((AttributeView) value).getExpression());
			} else {
				tfield.setText(value == null ? "" : ("" + value.toString()));
			}
			tfield.setBorder(null);
			return tfield;
		}
	}

	/**
	 * Column 0 gets a text editor for expression items and column 1 the ASC/DESC combo; in DDL
	 * mode no editor is returned.
	 */
	class SelectedOrderByColumnsTable extends JTable {

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if (!defineDDLChBox.isSelected()) {
				switch (column) {
				case 0: {
					return new EntityViewBuilder.TextCellEditor();
					}
				default: {
					return new EntityViewBuilder.ComboCellEditor();
				}
				}
			}
			return null;
		}

	}

	/**
	 * Adapts orderByList for the table: column 0 holds the attribute view or expression and column
	 * 1 the sort string.
	 */
	class SelectedOrderByColumnsModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return orderByList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("EntityViewBuilder.AttributesExpression");
			} else if (col == 1) {
				return Messages.getString("EntityViewBuilder.Sort");
			}
			return ""; //$NON-NLS-1$
		}

		public Object getValueAt(int row, int column) {
			OrderByElement te = (OrderByElement) orderByList.get(row);
			if (column == 0) {
				return te.getContainedObject();
			}
			if (column == 1) {
				return te.getSort();
			}
			return new Integer(row * column);
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The item text is editable only when its attribute view belongs to neither a table
			// nor a view, which means typed expressions; the sort column is always editable.
			OrderByElement te = (OrderByElement) orderByList.get(rowIndex);
			if (columnIndex == 0 ) {
				if ( ((AttributeView) te.getContainedObject()).getTable() != null || ((AttributeView) te.getContainedObject()).getView() != null)
					return false;
			}
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Typed text becomes both the expression and the name of the item's attribute view,
			// and generateSQL orders by that name, so the expression is written.
			OrderByElement te = (OrderByElement) orderByList.get(row);
			if (column == 0) {
				if (value instanceof AttributeView) {
					te.setContainedObject((AttributeView) value);
				} else {
					AttributeView tmpAttr = (AttributeView) te.getContainedObject();
					tmpAttr.setExpression((String) value);
					tmpAttr.setName((String) value);
				}

			} else if (column == 1) {
				te.setSort((String) value);
			}
		}
	}

	/**
	 * Adapts attributeViewList for the table: column 0 shows the label from getValue, column 1 the
	 * row alias, and column 2 the group-by flag as a Boolean.
	 */
	class SelectedAttributesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return attributeViewList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("EntityViewBuilder.AttributesExpression");
			} else if (col == 1) {
				return Messages.getString("EntityViewBuilder.Alias");
			} else if (col == 2) {
				return Messages.getString("EntityViewBuilder.Groupby");
			}
			return ""; //$NON-NLS-1$
		}

		public Object getValueAt(int row, int column) {
			AttributeElement te = (AttributeElement) attributeViewList.get(row);
			if (column == 0) {
				return getValue(te.getAttributeView());
			}
			if (column == 1) {
				return te.getAlias();
			}
			if (column == 2) {
				return te.getGroupBy();
			}
			return new Integer(row * column);
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Column 0 is editable only for free expression rows, which have neither an entity nor
			// a view.
			if (columnIndex == 0) {
				AttributeElement te = (AttributeElement) attributeViewList.get(rowIndex);
				if (te.getAttributeView().getEntity() != null || te.getAttributeView().getView() != null)
					return false;
			}
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			AttributeElement te = (AttributeElement) attributeViewList.get(row);
			if (column == 0) {
				if (value instanceof AttributeView) {
					te.setAttributeView((AttributeView) value);
				} else {
					// A typed expression becomes both the expression and the name, so
					// setProperties keeps the row and canExit can compare names; checkOrderByModel
					// then offers registered expressions for ordering.
					AttributeView tmpAttr = (AttributeView) te.getAttributeView();
					tmpAttr.setExpression((String) value);
					tmpAttr.setName((String) value);
					checkOrderByModel();
				}
			} else if (column == 1) {
				te.setAlias((String) value);
			} else if (column == 2) {
				// The check box editor delivers a Boolean, which is unboxed into the flag.
				te.setGroupBy((Boolean) value);
			}
		}

	}

	/**
	 * Builds the column 0 label: the referenced name with the entity alias in parentheses, else
	 * with the referenced container's name, else the expression, else the bare referenced name.
	 * Example: ID from a source aliased E shows as ID(E).
	 */
	private String getValue(AttributeView av) {
		String rCol = av.getReferencedName();
		ContainerObject rCont = av.getReferencedContainer();
		if (!av.getEntityAlias().equalsIgnoreCase("")) {
			return rCol + "(" + av.getEntityAlias() + ")";
		} else if (rCont != null) {
			return rCol + "(" + rCont.getName() + ")";
		} else if (!av.getExpression().equalsIgnoreCase("")) {
			return av.getExpression();
		} else {
			return rCol;
		}
	}

	// A container for holding custom editor components.
	class CheckBoxEditor extends DefaultCellEditor {
		/**
		 * Kept to reach the check box, which is centred to match CheckBoxTableCellRenderer.
		 */
		JCheckBox cbox = (JCheckBox) getComponent();

		CheckBoxEditor() {
			super(new JCheckBox());
			cbox.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	/**
	 * Renders the alias column with the table's selection colours, applying the same expression
	 * rule as TextCellEditor.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			if (value instanceof AttributeView && ((AttributeView) value).getEntityAlias().equalsIgnoreCase(view.getName())) {
				setText(((AttributeView) value).getExpression());
			} else {
				setText(value == null ? "" : ("" + value.toString()));
			}
			return this;
		}
	}

	// Component used for cell renderer.

	class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {

		// This method is called each time a cell in a column
		// using this renderer needs to be rendered.

		public Component getTableCellRendererComponent(JTable table,
				Object
				objValue,
				boolean
				isSelected,
				boolean
				hasFocus,
				int
				iRow,
				int
				iColumn) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			// Expects a Boolean cell value, which column 2 of SelectedAttributesModel returns.
			setSelected(((Boolean) objValue).booleanValue());
			return this;
		}
	}

	/**
	 * Adds each registered expression that is not yet listed to the order-by candidates; contains
	 * compares by identity, so an entry is never added twice.
	 */
	private void checkOrderByModel() {

		for (Iterator itrExpr = expressionList.iterator(); itrExpr.hasNext();) {
			ColumnAlias exp = (ColumnAlias) itrExpr.next();
			if (!allColumnsOrderByModel.contains(exp)) {
				allColumnsOrderByModel.addElement(exp);
			}
		}
	}

	/**
	 * Finds the ColumnAlias that wraps exactly this attribute view, or returns null when the row
	 * is not a registered expression.
	 */
	private ColumnAlias getColumnAlias(AttributeView attrView) {
		for (Iterator itr= expressionList.iterator(); itr.hasNext();) {
			ColumnAlias colAlias = (ColumnAlias) itr.next();
			if (colAlias.getCol() == attrView) {
				return colAlias;				
			}
		}
		return null;		
	}

	/**
	 * Returns false only for a non-empty expression with an empty alias, which canExit reports as
	 * an expression without alias.
	 */
	private boolean checkExpression(String expr, String alias){
		if (!expr.equalsIgnoreCase("") && alias.equalsIgnoreCase("")){
			return false;
		}
	return true;
	}

	/**
	 * Commits the value of an open cell editor to the model; when no edit is in progress both
	 * indices are -1 and nothing happens.
	 */
	private void stopTableCellEditing(JTable table) {

		int rowIndex = table.getEditingRow();
		int columnIndex = table.getEditingColumn();
		if (rowIndex > -1 && columnIndex > -1) {
			table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Refreshes derived text when its tab is shown: index 6, Preview, gets generateSQL and index
	 * 3, Group By, gets generateGroupBy.
	 */
	public class TabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent changeEvent) {
			if (tpane.getSelectedComponent() == tpane.getComponentAt(6)) {
				sqlArea.setText(generateSQL());
			} else if (tpane.getSelectedComponent() == tpane.getComponentAt(3)) {
				groupByArea.setText(generateGroupBy());
			} 			
		}
	}

	/**
	 * Returns the live working list, not a copy, so changes made through it show up in the
	 * attribute table.
	 */
	public List getAttributeViewList() {
		return attributeViewList;
	}

	public List getContainerList() {
		return containerList;
	}

	/**
	 * Replaces the list that SelectedTablesModel, generateSQL and setProperties read.
	 */
	public void setContainerList(List containerList) {
		this.containerList = containerList;
	}
}
