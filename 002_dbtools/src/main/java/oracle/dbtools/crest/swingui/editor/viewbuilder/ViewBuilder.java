/*
 * Edits a relational view definition through a modal dialog of eight tabs: source tables, selected
 * columns, WHERE, GROUP BY, HAVING, ORDER BY, a read-only SQL preview and free-text DDL. getDialog
 * builds the widgets once, then on each call empties and reloads three working lists
 * (containerList, columnViewList, orderByList) and the "available" list models from the TableView
 * passed to the constructor. Button and selection listeners edit those lists, which also back the
 * three table models, and generateWhere, generateGroupBy and generateSQL turn them into SQL text.
 * OK and Apply commit any open cell edit, validate aliases with canExit and only then write the
 * lists back to the view in setProperties. Cancel discards the working lists, and the next
 * getDialog call rebuilds them from the view.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder;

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
import java.util.Collection;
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
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;

/**
 * The panel itself is never placed in the dialog: getDialog fills the dialog's content pane with
 * the general panel and the button panel, which are held in fields of this object.
 */
public class ViewBuilder extends JPanel {
public static final String MODIFY_LABEL =Messages.getString("ViewBuilder.Modify");
public static final String ADD_LABEL    =Messages.getString("ViewBuilder.Add");


/**
 * Built lazily by the first getDialog call and reused afterwards, so the widget tree and its
 * listeners exist only once per ViewBuilder.
 */
protected JDialog dialog;
protected JPanel buttonPanel;
protected JTabbedPane tpane;
protected JPanel general;
/**
 * Every tab panel is created with a SpringLayout, which getPanelLayout relies on when it casts;
 * CommonUtil then places each child at fixed x,y offsets.
 */
protected JPanel tablesPanel = new JPanel(new SpringLayout());
protected JPanel columnsPanel = new JPanel(new SpringLayout());
protected JPanel wherePanel = new JPanel(new SpringLayout());
protected JPanel groupByPanel = new JPanel(new SpringLayout());
protected JPanel havingPanel = new JPanel(new SpringLayout());
protected JPanel orderByPanel = new JPanel(new SpringLayout());
protected JPanel previewPanel = new JPanel(new SpringLayout());
protected JPanel ddlPanel   =   new JPanel(new SpringLayout());
protected JTextArea sqlArea = new JTextArea();
protected JTextArea defineDDLArea = new JTextArea();
protected JTextArea whereArea = new JTextArea();
protected JTextArea groupByArea = new JTextArea();
protected JTextArea havingArea = new JTextArea();
/**
 * Its selected state picks which branch setProperties takes (stored free-text DDL or rebuilt
 * builder state), and the custom tables return no cell editor while it is selected.
 */
protected JCheckBox defineDDLChBox;

protected JButton defineWhere;
//Tables
protected JTable allTablesTable;
/**
 * Holds the Table and TableView objects offered for the FROM clause; initProperties fills it and
 * clear empties it.
 */
protected DefaultListModel allTablesModel;
protected JList allTablesList;
protected SelectedTablesTable selectedTablesTable;
protected JButton bnAddTables;
protected JButton bnRemoveTables;
/**
 * These two button fields are assigned again by initSelectedColumnsList and
 * initSelectedColumnsOrderByList, so after getDialog they refer to the order-by tab's move
 * buttons.
 */
protected JButton bnMoveUpTable;
protected JButton bnMoveDownTable;
/**
 * ContainerElement rows in FROM order; SelectedTablesModel reads it for every row, and its order
 * decides both the FROM list and the pair order in generateWhere.
 */
private List containerList = new ArrayList();

//Columns
protected DefaultListModel allColumnsModel;
protected JList allColumnsList;
protected JTable selectedColumnsTable;
protected JButton bnAddColumns;
protected JButton bnRemoveColumns;
protected JButton bnNewExpression;
/**
 * ColumnElement rows in the view's column order; backs SelectedColumnsModel and is written back to
 * the view by setProperties.
 */
private List columnViewList = new ArrayList();

//Order By
protected DefaultListModel allColumnsOrderByModel;
protected JList allColumnsOrderByList;
protected SelectedOrderByColumnsTable selectedOrderByColumnsTable;
protected JButton bnAddOrderByColumns;
protected JButton bnRemoveOrderByColumns;
protected JButton bnNewOrderByColumns;
/**
 * OrderByElement rows in ORDER BY order; backs SelectedOrderByColumnsModel.
 */
private List orderByList = new ArrayList();

/**
 * Set only when initProperties receives a TableView; while it is null, setProperties does nothing.
 */
protected TableView view;
protected RelationalDesign design;
/**
 * The object loaded on every getDialog call; the same object is reloaded each time the dialog is
 * shown.
 */
private ContainerObject contObject;
/**
 * ColumnAlias entries for expression columns, which belong to no table or view; checkOrderByModel
 * uses them to put expressions back in the order-by choices, and column removal finds them by
 * identity.
 */
private List expressionList = new ArrayList(); 

public ViewBuilder(ContainerObject obj){
	contObject = obj;
}

    /**
     * Builds the widgets on the first call only; every call recentres the dialog, empties the
     * working state and reloads it from contObject. The init methods must run before
     * initProperties because they create the list models and tables that initProperties fills.
     */
    public JDialog getDialog(ApplicationView mainView) {
        if (dialog == null) {
            dialog = new JDialog(mainView.getFrame(), Messages.getString("ViewBuilder.ViewBuilder"));
            general = new JPanel(new BorderLayout());
            dialog.getContentPane().add(general, BorderLayout.CENTER);
            dialog.getContentPane().add(getButtonPanel(), BorderLayout.EAST);

            tpane = new JTabbedPane();

            general.add(tpane, BorderLayout.CENTER);

            tpane.addTab("Tables", tablesPanel);  //$NON-NLS-1$
            tpane.addTab(Messages.getString("ViewBuilder.Columns"), columnsPanel);  //$NON-NLS-1$  //$NON-NLS-1$
            tpane.addTab(Messages.getString("ViewBuilder.Where"), wherePanel);  //$NON-NLS-1$  //$NON-NLS-1$
            tpane.addTab(Messages.getString("ViewBuilder.GroupByT"), groupByPanel);  //$NON-NLS-1$  //$NON-NLS-1$
            tpane.addTab(Messages.getString("ViewBuilder.Having"), havingPanel);  //$NON-NLS-1$ 
            tpane.addTab(Messages.getString("ViewBuilder.OrderBy"), orderByPanel);  //$NON-NLS-1$  //$NON-NLS-1$
            tpane.addTab(Messages.getString("ViewBuilder.Preview"), previewPanel);  //$NON-NLS-1$ 
            tpane.addTab(Messages.getString("ViewBuilder.DefineDDL"), ddlPanel);  //$NON-NLS-1$  //$NON-NLS-1$
            // TabChangeListener identifies tabs by position (3 for GROUP BY, 6 for the preview),
            // so the order of the addTab calls above fixes those indices.
            tpane.addChangeListener(new TabChangeListener());
            
            initTablesPane();
            initColumnsPane();
            initWherePane();
            initGroupByPane();
            initHavingPane();
            initOrderByPane();
            initPreviewPane();
            initDefineDDLPane();
            
           // A modal dialog blocks the caller of setVisible until OK or Cancel disposes it; the
           // size is fixed and resizing is turned off.
           dialog.setModal(true);
            dialog.setSize(new Dimension(775,355));
            dialog.setResizable(false);
        }
        CommonUtil.centerOnScreen(dialog);
        // Without this, each reopening would append the view's tables and columns again to the
        // lists left over from the last session.
        clear();
        initProperties(contObject);
        
        return dialog;
    }

    /**
     * Builds the OK / Apply / Cancel column once and caches it; the buttons act on the shared
     * dialog and working lists.
     */
    protected JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            JPanel p = new JPanel(new GridLayout(3, 1, 5, 5));

            JButton okB = new JButton(Messages.getString("ViewBuilder.OK"));  //$NON-NLS-1$
            okB.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
            		 // Commits any cell still being edited in the three grids so a typed alias or
            		 // expression reaches the working lists before canExit validates them.
            		 stopTableCellEditing(selectedTablesTable);
            		 stopTableCellEditing(selectedColumnsTable);
            		 stopTableCellEditing(selectedOrderByColumnsTable);
            		 if (canExit()) {
            		     // OK saves and closes; Apply below runs the same steps but leaves the
            		     // dialog open for more edits.
            		     setProperties();
                         dialog.dispose();
                     }
            	}
             
            });
            okB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            okB.setMnemonic(KeyEvent.VK_O);

            JButton applyB = new JButton(Messages.getString("ViewBuilder.Apply"));  //$NON-NLS-1$
            applyB.addActionListener(new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
            		stopTableCellEditing(selectedTablesTable);
            		stopTableCellEditing(selectedColumnsTable);
            		stopTableCellEditing(selectedOrderByColumnsTable);
                    if (canExit()) {
                        setProperties();
                    }
            	}
             
            });
            applyB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            applyB.setMnemonic(KeyEvent.VK_A);

            JButton cancelB = new JButton(Messages.getString("ViewBuilder.Cancel"));  //$NON-NLS-1$
            cancelB.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent e) {
                    // Closes without calling setProperties, so the view keeps its old definition;
                    // the unsaved working lists are emptied by clear on the next getDialog.
                    dialog.dispose();
            	}
            	
            });
            cancelB.setMnemonic(KeyEvent.VK_C);
            cancelB.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            
            okB.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            applyB.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            cancelB.setPreferredSize(MessageDialogs.BUTTON_SIZE);
           
            p.add(okB);
            p.add(applyB);
            p.add(cancelB);
            buttonPanel.add(p, BorderLayout.NORTH);
        }

        return buttonPanel;
    }

    /**
     * Only valid for panels created with a SpringLayout, such as the eight tab panels; any other
     * layout makes the cast fail.
     */
    protected SpringLayout getPanelLayout(JPanel p) {
        return (SpringLayout)p.getLayout();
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
     * Places the join-generating button at (10,12) and the free-text WHERE area below it at y 42;
     * the area's text is used verbatim by generateSQL and setProperties.
     */
    protected void initWherePane() {
      defineWhere = new JButton(Messages.getString("ViewBuilder.InsertJoinClauseForFK"));  //$NON-NLS-1$
      defineWhere.addActionListener(new WhereListener());
      wherePanel.add(defineWhere);
      CommonUtil.setObjectConstraints(this.getPanelLayout(this.wherePanel), defineWhere, 10, 12);
      JScrollPane sp = new JScrollPane(whereArea);
      sp.setPreferredSize(new Dimension(645,255));
      sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      wherePanel.add(sp);
      CommonUtil.setObjectConstraints(this.getPanelLayout(this.wherePanel), sp,10, 42);     	
    }
    
    protected void initGroupByPane() {
    	JScrollPane sp = new JScrollPane(groupByArea);
        // Read-only because its text is regenerated from the GroupBy check boxes of the column
        // grid whenever the GROUP BY or preview tab is selected.
        groupByArea.setEditable(false);
    	sp.setPreferredSize(new Dimension(645,285));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        groupByPanel.add(sp);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.groupByPanel), sp,10, 12);
    }   
    
    protected void initHavingPane(){
       JScrollPane sp = new JScrollPane(havingArea);
       sp.setPreferredSize(new Dimension(645,285));
       sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
       havingPanel.add(sp);
       CommonUtil.setObjectConstraints(this.getPanelLayout(this.havingPanel), sp,10, 12);
    }
    
    protected void initOrderByPane() {
       initAllColumnsOrderByList();
       initSelectedColumnsOrderByList();
       initColumnsOrderByButtons();
    }
    
    protected void initPreviewPane(){
    	JScrollPane sp = new JScrollPane(sqlArea);
    	sp.setPreferredSize(new Dimension(645,285));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        previewPanel.add(sp);
        // The preview area is disabled, so it only displays the text that TabChangeListener and
        // initProperties put in it.
        sqlArea.setEnabled(false);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.previewPanel), sp,10, 12);

    }
    protected void initDefineDDLPane(){
    	defineDDLChBox = new JCheckBox(Messages.getString("ViewBuilder.UserDefinedDDL"));  //$NON-NLS-1$
    	// CheckBoxListener switches the whole builder on or off according to this box.
    	defineDDLChBox.addActionListener(new CheckBoxListener());
    	ddlPanel.add(defineDDLChBox);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.ddlPanel), defineDDLChBox,10, 12);
        JScrollPane sp = new JScrollPane(defineDDLArea);
        sp.setPreferredSize(new Dimension(645,255));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        ddlPanel.add(sp);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.ddlPanel), sp,10, 42);

    }
    
    /**
     * Builds the available-tables list at the left of the Tables tab; selecting an entry enables
     * the Add button through AllListTablesSelectionHandler.
     */
    protected void initAllTablesList() {
    	JLabel iAllTablesLabel = new JLabel(Messages.getString("ViewBuilder.AvailableTables"));  //$NON-NLS-1$  //$NON-NLS-1$
    	tablesPanel.add(iAllTablesLabel); 
    	    	
    	allTablesModel = new DefaultListModel();
    	allTablesList = new JList(allTablesModel);
    	allTablesList.getSelectionModel().addListSelectionListener(new AllListTablesSelectionHandler());
    	JScrollPane sp = new JScrollPane(allTablesList);
    	sp.setPreferredSize(new Dimension(210,265));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tablesPanel.add(sp);
        CommonUtil.setLabelConstraints((SpringLayout)this.getPanelLayout(this.tablesPanel), iAllTablesLabel, 12, 14);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.tablesPanel), sp,10, 32);        
    }
    	
    /**
     * The move buttons get their actions from a MoveUpDownListJTable built over containerList and
     * this table, so reordering works on the same list object the model reads.
     */
    protected void initSelectedTablesList() {    
    	selectedTablesTable = new SelectedTablesTable();
    	selectedTablesTable.setModel(new SelectedTablesModel());
    	JPanel panel=new JPanel(new BorderLayout());
    	JToolBar tb=new JToolBar();

    	GUIConfiguration guiConf=GUIConfiguration.getInstance();

        MoveUpDownListJTable lst=new MoveUpDownListJTable(containerList,selectedTablesTable);

    	this.bnMoveUpTable=new JButton(guiConf.getIcon("MOVE_UP_ICON", 16));
    	this.bnMoveUpTable.setToolTipText(Messages.getString("ViewBuilder.MoveUp"));
    	this.bnMoveUpTable.addActionListener(lst.new MoveUpAction());
		tb.add(bnMoveUpTable);

    	this.bnMoveDownTable=new JButton(guiConf.getIcon("MOVE_DOWN_ICON", 16));
    	this.bnMoveDownTable.setToolTipText(Messages.getString("ViewBuilder.MoveDown"));
    	this.bnMoveDownTable.addActionListener(lst.new MoveDownAction());
		tb.add(bnMoveDownTable);
        
		panel.add(tb,BorderLayout.NORTH);
		
		// Enables Remove only while at least one row of the selected tables grid is selected.
		selectedTablesTable.getSelectionModel().addListSelectionListener(new SelectedTablesHandler());
		
    	JScrollPane sp = new JScrollPane(selectedTablesTable);
    	sp.setPreferredSize(new Dimension(325,248));
	    panel.add(sp,BorderLayout.CENTER);
	    
        
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tablesPanel.add(panel);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.tablesPanel), panel,332, 14);        
    }
    
    /**
     * Add and Remove start disabled and are switched by the selection handlers of the two lists.
     */
    protected void initTablesButtons(){
    	bnAddTables=new JButton(ADD_LABEL);
    	bnAddTables.addActionListener(new AddTablesActionListener());
    	bnAddTables.setPreferredSize(new Dimension(90,26));
    	bnAddTables.setEnabled(false);
    	tablesPanel.add(bnAddTables);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.tablesPanel), this.bnAddTables,232, 32);
    	
    	bnRemoveTables=new JButton(Messages.getString("ViewBuilder.Remove"));  //$NON-NLS-1$
    	bnRemoveTables.setEnabled(false);
    	bnRemoveTables.addActionListener(new RemoveTablesActionListener());
    	bnRemoveTables.setPreferredSize(new Dimension(90,26));
    	tablesPanel.add(bnRemoveTables);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.tablesPanel), this.bnRemoveTables,232, 62);
    }
    
    protected void initAllColumnsList() {
    	JLabel iAllColumnsLabel = new JLabel(Messages.getString("ViewBuilder.AvailableColumns"));  //$NON-NLS-1$  //$NON-NLS-1$
    	columnsPanel.add(iAllColumnsLabel);
    	allColumnsModel = new DefaultListModel();
    	allColumnsList = new JList(allColumnsModel);
    	allColumnsList.setCellRenderer(new AllListColumnsCellRenderer());
    	allColumnsList.getSelectionModel().addListSelectionListener(new AllListColumnsSelectionHandler());
    	JScrollPane sp = new JScrollPane(allColumnsList);
    	sp.setPreferredSize(new Dimension(210,265));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsPanel.add(sp);
        CommonUtil.setLabelConstraints((SpringLayout)this.getPanelLayout(this.columnsPanel), iAllColumnsLabel, 12, 14);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.columnsPanel), sp,10, 32);
        
    }
    	
    /**
     * Builds the three-column grid of selected columns: expression or column text, alias, and a
     * GroupBy check box.
     */
    protected void initSelectedColumnsList() {
        selectedColumnsTable = new JTable();
        selectedColumnsTable.setModel(new SelectedColumnsModel());
        // With this client property JTable stops the edit when focus leaves the table, so a value
        // being typed is committed when the user clicks another control.
        selectedColumnsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$

        TableColumn column;

        for (int i = 0; i < 3; i++) {
            column=selectedColumnsTable.getColumnModel().getColumn(i);
            switch (i) {
	        case 0:
	        	// Column 0 is editable only for expression rows (see
	        	// SelectedColumnsModel.isCellEditable); the editor shows the expression or name
	        	// text.
	        	column.setCellEditor(new ExpressionCellEditor());
	        	column.setPreferredWidth(120);
        		break;
            case 1:
            	column.setCellRenderer(new LabelTableCellRenderer());
            	column.setCellEditor(new TextCellEditor());
            	column.setPreferredWidth(60);
            break;
            case 2:
            	column.setCellRenderer(new CheckBoxTableCellRenderer());
                column.setCellEditor(new CheckBoxEditor());
                
                column.setPreferredWidth(40);
                break;
            }
            
        }
          
    	JPanel panel=new JPanel(new BorderLayout());
    	JToolBar tb=new JToolBar();

    	GUIConfiguration guiConf=GUIConfiguration.getInstance();

        MoveUpDownListJTable lst=new MoveUpDownListJTable(columnViewList,selectedColumnsTable);

    	this.bnMoveUpTable=new JButton(guiConf.getIcon("MOVE_UP_ICON", 16));
    	this.bnMoveUpTable.setToolTipText(Messages.getString("ViewBuilder.MoveUp"));
    	this.bnMoveUpTable.addActionListener(lst.new MoveUpAction());
		tb.add(bnMoveUpTable);

    	this.bnMoveDownTable=new JButton(guiConf.getIcon("MOVE_DOWN_ICON", 16));
    	this.bnMoveDownTable.setToolTipText(Messages.getString("ViewBuilder.MoveDown"));
    	this.bnMoveDownTable.addActionListener(lst.new MoveDownAction());
		tb.add(bnMoveDownTable);
        
		panel.add(tb,BorderLayout.NORTH);
          
        selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedColumnsHandler());
        JScrollPane sp = new JScrollPane(selectedColumnsTable);
        sp.setPreferredSize(new Dimension(325,248));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        panel.add(sp);
        columnsPanel.add(panel);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.columnsPanel), panel,332, 14);
          
    }
    /**
     * Commits a pending edit in the selected-columns grid only; generateSQL and setProperties call
     * it so they read the typed value rather than the old one.
     */
    private void stopEdit(){
    	int col = selectedColumnsTable.getEditingColumn();
    	int row = selectedColumnsTable.getEditingRow();
    	if(col > -1 && row > -1){
    	   TableCellEditor ce = selectedColumnsTable.getCellEditor(row, col);
    	   if(ce != null)ce.stopCellEditing();

    	}
    }
    
    /**
     * The New button (free expression row) starts disabled and is switched by enableAll; Add and
     * Remove follow the list and grid selections.
     */
    protected void initColumnsButtons(){
    	bnAddColumns=new JButton(ADD_LABEL);
    	bnAddColumns.addActionListener(new AddColumnsActionListener());
    	bnAddColumns.setPreferredSize(new Dimension(90,26));
    	bnAddColumns.setEnabled(false);
    	columnsPanel.add(bnAddColumns);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.columnsPanel), this.bnAddColumns,232, 32);
    
    	bnNewExpression=new JButton(Messages.getString("ViewBuilder.New"));  //$NON-NLS-1$
    	bnNewExpression.setEnabled(false);
    	bnNewExpression.addActionListener(new NewExpressionActionListener());
    	bnNewExpression.setPreferredSize(new Dimension(90,26));
    	columnsPanel.add(bnNewExpression);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.columnsPanel), this.bnNewExpression,232, 62);
    	
    	bnRemoveColumns=new JButton(Messages.getString("ViewBuilder.Remove"));  //$NON-NLS-1$
    	bnRemoveColumns.setEnabled(false);
    	bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
    	bnRemoveColumns.setPreferredSize(new Dimension(90,26));
    	columnsPanel.add(bnRemoveColumns);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.columnsPanel), this.bnRemoveColumns,232, 92);

    }
    
    /**
     * Available columns for ORDER BY; filled with the same table columns as the Columns tab plus
     * the view's expression columns.
     */
    protected void initAllColumnsOrderByList() {
    	JLabel iAllColumnsLabel = new JLabel(Messages.getString("ViewBuilder.AvailableColumns"));  //$NON-NLS-1$  //$NON-NLS-1$
    	orderByPanel.add(iAllColumnsLabel);
    	allColumnsOrderByModel = new DefaultListModel();
    	allColumnsOrderByList = new JList(allColumnsOrderByModel);
    	allColumnsOrderByList.setCellRenderer(new AllListOrderByColumnsCellRenderer());
    	allColumnsOrderByList.getSelectionModel().addListSelectionListener(new AllListColumnsOrderBySelectionHandler());
    	JScrollPane sp = new JScrollPane(allColumnsOrderByList);
    	sp.setPreferredSize(new Dimension(210,265));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        orderByPanel.add(sp);
        CommonUtil.setLabelConstraints((SpringLayout)this.getPanelLayout(this.orderByPanel), iAllColumnsLabel, 12, 14);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.orderByPanel), sp,10, 32);
    }
    
    /**
     * Order-by grid with a text column and a sort column whose editor is a combo of ASC and DESC.
     */
    protected void initSelectedColumnsOrderByList() {
    	selectedOrderByColumnsTable = new SelectedOrderByColumnsTable();
    	selectedOrderByColumnsTable.setModel(new SelectedOrderByColumnsModel());
    	JPanel panel=new JPanel(new BorderLayout());
    	JToolBar tb=new JToolBar();

    	GUIConfiguration guiConf=GUIConfiguration.getInstance();

        MoveUpDownListJTable lst=new MoveUpDownListJTable(orderByList,selectedOrderByColumnsTable);

    	this.bnMoveUpTable=new JButton(guiConf.getIcon("MOVE_UP_ICON", 16));
    	this.bnMoveUpTable.setToolTipText(Messages.getString("ViewBuilder.MoveUp"));
    	this.bnMoveUpTable.addActionListener(lst.new MoveUpAction());
		tb.add(bnMoveUpTable);

    	this.bnMoveDownTable=new JButton(guiConf.getIcon("MOVE_DOWN_ICON", 16));
    	this.bnMoveDownTable.setToolTipText(Messages.getString("ViewBuilder.MoveDown"));
    	this.bnMoveDownTable.addActionListener(lst.new MoveDownAction());
		tb.add(bnMoveDownTable);
        
		panel.add(tb,BorderLayout.NORTH);
		
		selectedOrderByColumnsTable.getSelectionModel().addListSelectionListener(new SelectedOrderByColumnsHandler());
		
		TableColumn column;
    	
        for (int i = 0; i < 2; i++) {
            column=selectedOrderByColumnsTable.getColumnModel().getColumn(i);
            if (i==0) {
	        	column.setPreferredWidth(120);
            } else if (i==1) {
            	column.setPreferredWidth(60);
            	column.setCellEditor(new ComboCellEditor());
            }
            
        }
    	
    	JScrollPane sp = new JScrollPane(selectedOrderByColumnsTable);
    	sp.setPreferredSize(new Dimension(325,248));
	    panel.add(sp,BorderLayout.CENTER);
	    
        
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        orderByPanel.add(panel);
        CommonUtil.setObjectConstraints(this.getPanelLayout(this.orderByPanel), panel,332, 14);        
        
    }
    
    protected void initColumnsOrderByButtons(){
    	bnAddOrderByColumns=new JButton(ADD_LABEL);
    	bnAddOrderByColumns.addActionListener(new AddOrderByColumnsActionListener());
    	bnAddOrderByColumns.setPreferredSize(new Dimension(90,26));
    	bnAddOrderByColumns.setEnabled(false);
    	orderByPanel.add(bnAddOrderByColumns);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.orderByPanel), bnAddOrderByColumns,232, 32);
    
    	bnNewOrderByColumns=new JButton(Messages.getString("ViewBuilder.New"));  //$NON-NLS-1$
    	bnNewOrderByColumns.setEnabled(false);
    	bnNewOrderByColumns.addActionListener(new NewOrderByColumnsActionListener());
    	bnNewOrderByColumns.setPreferredSize(new Dimension(90,26));
    	orderByPanel.add(bnNewOrderByColumns);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.orderByPanel), bnNewOrderByColumns,232, 62);
    	
    	bnRemoveOrderByColumns=new JButton(Messages.getString("ViewBuilder.Remove"));  //$NON-NLS-1$
    	bnRemoveOrderByColumns.setEnabled(false);
    	bnRemoveOrderByColumns.addActionListener(new RemoveOrderByColumnsActionListener());
    	bnRemoveOrderByColumns.setPreferredSize(new Dimension(90,26));
    	orderByPanel.add(bnRemoveOrderByColumns);
    	CommonUtil.setObjectConstraints(this.getPanelLayout(this.orderByPanel), bnRemoveOrderByColumns,232, 92);

    }
    
    
    /**
     * Formats an identifier for the generated SQL: with a storage design its getFormatedName
     * decides; without one a name containing a space is trimmed and wrapped in double quotes, so
     * order items becomes "order items", while EMP stays EMP. Needs view to be set, so it is only
     * reached after initProperties has loaded a TableView.
     */
    private String appendQuotes(String tt){
    	String t = tt;
    	final StorageDesign storage = ((RelationalDesign)view.getDesignPart()).getStorageDesign();
    	if (storage != null){
    		t = storage.getFormatedName(tt);
    	}else{
    		if(t.trim().indexOf(' ') > -1){
    			t = "\"" + t.trim() + "\"";
    		}
    	}
    	return t;
    }
 
    /**
     * Builds join conditions from the foreign keys between the selected tables. Every pair (i, j)
     * with i before j in containerList is checked; TableView entries are skipped. Each key column
     * produces one line, for example E.DEPT_ID = D.ID when EMP with alias E has a key to DEPT with
     * alias D, and the lines are joined with a newline and AND.
     */
    protected String generateWhere(){
       StringBuffer sb = new StringBuffer();
       // 1 until the first condition is written, so the AND separator goes only between
       // associations and never before the first.
       int IsFirst = 1;
       int args = 0;
       Object arr[] = containerList.toArray();
       // Stops one short of the end because the last table has no later partner; with zero or one
       // table the loop does not run and the result is an empty string.
       for(int i=0;i<arr.length - 1;i++){
    	  ContainerElement el =   (ContainerElement)arr[i];
    	  ContainerObject obj =  el.getContainerObject();
    	  if(obj instanceof Table){
    		  Table table1 = (Table)el.getContainerObject();
    		  String aliasName1 = el.getContainerAlias();
    		  
    		  for(int j=i+1;j<arr.length;j++){
    	    	  ContainerElement el1 =   (ContainerElement)arr[j];
    	    	  ContainerObject obj1 =  el1.getContainerObject();
    	    	  if(obj1 instanceof Table){
    	    		  Table table2 = (Table) el1.getContainerObject();
    	              String aliasName2 = el1.getContainerAlias();
    	              
    		    	  // Keys from table1 to table2 are used first; table2's keys to table1 are
    		    	  // consulted only when table1 has none toward table2, and in that case
    		    	  // table2's alias leads each equation.
    		    	  if(table1.getFKIndexAssociationsWith(table2).length > 0){
    		    		  FKIndexAssociation[] tableas = table1.getFKIndexAssociationsWith(table2);
    		    		  
    		    		  for(int k=0;k<tableas.length;k++){
        		    		  if(IsFirst == 0){
        		    			  sb.append("\n");
        		    			  sb.append("AND ");
        		    		  }else{
        		    			  IsFirst = 0;
        		    		  }
        		    		  // A multi-column key yields one equation per column, all joined with
        		    		  // AND.
        		    		  Column []  cols = tableas[k].getColumns();
    		    			  for(int jj=0;jj<cols.length;jj++){
   		    				  if(jj > 0){
			    				  sb.append("\n");
								  sb.append("AND ");
							  }
							  // An empty alias leaves the column unqualified instead of producing
							  // a leading dot.
							  if(!aliasName1.trim().equalsIgnoreCase("")){
								  sb.append(appendQuotes(aliasName1));
								  sb.append('.');
							  }
							  sb.append(appendQuotes(cols[jj].getName()));
		    				  args ++;
							  sb.append(" = ");
							  if(!aliasName2.trim().equalsIgnoreCase("")){
								  sb.append(appendQuotes(aliasName2));
								  sb.append('.');
							  }
							  sb.append(appendQuotes(cols[jj].getReferencedColumn(tableas[k]).getName()));
    		    			  }
    		    		  }
    		    	  }else if(table2.getFKIndexAssociationsWith(table1).length > 0){
    		    		  FKIndexAssociation[] tableas = table2.getFKIndexAssociationsWith(table1);
    		    		  for(int k=0;k<tableas.length;k++){
    		    			  if(IsFirst == 0){
      		    			  sb.append("\n");
      		    			  sb.append("AND ");
    		    			  }else{
    		    				  IsFirst = 0;
    		    			  }
        		    		  Column [] cols  = tableas[k].getColumns();
    		    			  for(int jj=0;jj<cols.length;jj++){
   		    				  if(jj > 0){
			    				  sb.append("\n");
								  sb.append("AND ");
							  }
							  if(!aliasName2.trim().equalsIgnoreCase("")){
								  sb.append(appendQuotes(aliasName2));
								  sb.append('.');
							  }
		    				  sb.append(appendQuotes(cols[jj].getName()));
		    				  args ++;
							  sb.append(" = ");
							  if(!aliasName1.trim().equalsIgnoreCase("")){
								  sb.append(appendQuotes(aliasName1));
								  sb.append('.');
							  }
		    				  sb.append(appendQuotes(cols[jj].getReferencedColumn(tableas[k]).getName()));
    		    			  }
    		    		  }
    		    	  }
    	    	  }
    		  }
    	  }
    	  
	  }

        return sb.toString();

    }
    /**
     * Lists the GROUP BY items of the rows whose GroupBy box is ticked, in grid order, separated
     * by a comma and newline; for example two ticked rows E.DEPT_ID and the expression SAL*12 give
     * E.DEPT_ID, then SAL*12 on the next line.
     */
    protected String generateGroupBy(){
    	StringBuffer sb = new StringBuffer();
    	int IsFirst = 1;
    	
    	Iterator it = columnViewList.iterator();
    	while(it.hasNext()){
    		ColumnElement c = (ColumnElement)it.next();
    		if(c.getGroupBy()){
    		  if(IsFirst == 0){
     			  sb.append(",");
     			  sb.append("\n");
     		  }else{
     			  IsFirst = 0;
     		  }
    		  sb.append(getGroupByValue(c.getColumnView()));
    		}
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Assembles the full CREATE VIEW statement from the working lists and text areas: header
     * column list, SELECT list, FROM, WHERE, GROUP BY, HAVING, ORDER BY and a closing semicolon.
     * Returns an empty string when the column grid has no rows.
     */
    protected String generateSQL(){
    	stopEdit();
        final StringBuffer sb = new StringBuffer();
    	if(selectedColumnsTable.getRowCount() > 0){
        sb.append("CREATE VIEW ");
        sb.append(appendQuotes(this.view.getName()));
    	
        int args = 0;
        Iterator it = columnViewList.iterator() ; 
    	while(it.hasNext()){
    		ColumnElement tt = (ColumnElement)it.next();
    		ColumnView t = (ColumnView)tt.getColumnView();
    		// The column header list uses the alias typed in the grid, as apply stores it on the
    		// ColumnView (a column from another view with no grid alias takes that column's
    		// alias), and finally the referenced column name.
    		String col_alias = tt.getAlias().trim();
    		if("".equals(col_alias) && t.getReferencedColumnView() != null){
    			col_alias=((ColumnView)t.getReferencedColumnView()).getAlias();
    		}
    	    // Rows whose text form is blank are left out of the header list and get no separator,
    	    // so the header stays aligned with the SELECT list.
    	    if(!t.toString().trim().equalsIgnoreCase("")){
	    		if(args == 0){
	    			sb.append("\n");
	    		    sb.append("  (");
			    }
		    	else sb.append(",\n   ");
		    	sb.append(' ');
		    	if(!col_alias.trim().equalsIgnoreCase("")){
		    		sb.append(appendQuotes(col_alias));
		    	}
		    	else {
		    		 sb.append(appendQuotes(t.getReferencedName()));
		    	}
	    		args++;
    		}
    	}
    		// Closes the header list even when every row was skipped.
    		sb.append(' ');
    		sb.append(')');
    		  sb.append("\n");
              sb.append("AS SELECT\n   ");
       int args1=0;
       Iterator it1 = columnViewList.iterator();
       
       while(it1.hasNext()){
    	  ColumnElement t = (ColumnElement)it1.next();
    	  // Builds the SELECT list in grid order; rows with blank text are skipped just as in the
    	  // header.
    	  if(!t.getColumnView().toString().equalsIgnoreCase("")){
	    	  if(args1 > 0)sb.append(",\n   ");
	    	  sb.append(' ');
	    	  String alias = t.getAlias().trim();
	    	  ColumnView tele = t.getColumnView();
	    	  
	    	  // Without a table alias the row is an expression (written with the grid alias), or a
	    	  // column shown by its ColumnView alias or else its name. With a table alias, plain
	    	  // columns are written as alias.column and the ColumnView's own alias is appended
	    	  // afterwards.
	    	  if(tele.getTableAlias().equalsIgnoreCase("")){
	    			 if(!tele.getExpression().equals("")){
	    				 sb.append(tele.getExpression());
                         if(!"".equals(alias))
                           sb.append(" ").append(alias);
	    			 }else
	    				if(!t.getColumnView().getAlias().equalsIgnoreCase("")){
	    				  
	    					sb.append(appendQuotes(t.getColumnView().getAlias()));
	    				}else sb.append(appendQuotes(t.getColumnView().getName()));
	    	  }else {
	    		  String taname = t.getColumnView().getTableAlias().trim();
	    		  if(!tele.getExpression().equals("")){
	    			  sb.append(tele.getExpression());
                      if(!"".equals(alias))
                        sb.append(" ").append(alias);
	    		  }else
	    			  if(!"".equals(taname)){
	    				  sb.append(appendQuotes(taname) + "." + appendQuotes(t.getColumnView().getReferencedName()));
	    			  }else
	    				  sb.append(appendQuotes(t.getColumnView().getReferencedName()));
                  if(t.getColumnView().getAlias().length() > 0){
                	  sb.append(' ').append(appendQuotes(t.getColumnView().getAlias()));
                  }
	    	  }
	    	  
	    	  args1++;
    	  }
       }
      // Each FROM entry is the quoted container name, a space and its quoted alias, one per line
      // with comma separators; entries whose container is null still count for the separators.
      if(containerList.size() > 0){

            if(containerList.size() > 0){
            	sb.append("\n");
                sb.append(" FROM ");
                sb.append("\n");
               
            }
            Iterator it2 = containerList.iterator();
            int args2 = 0;
            while(it2.hasNext()){
            	ContainerElement tt = (ContainerElement)it2.next();
	       			 if(args2 > 0)sb.append(",\n    ");
	       		     else sb.append("    ");
            	if(tt.getContainerObject() != null){
            	  String t = tt.getContainerObject().getName();
            	  String alias = tt.getContainerAlias();
            	  sb.append(appendQuotes(t));
            	  sb.append(' ');
            	  sb.append(appendQuotes(alias));
            	}
            	args2++;
            }
        }
      // The WHERE text is copied as typed, with no quoting; blank or whitespace-only text omits
      // the clause.
      if(!whereArea.getText().trim().equalsIgnoreCase("")){
          sb.append("\n");
          sb.append(" WHERE ");
          sb.append("\n");
	       		 sb.append("    ");
          sb.append(whereArea.getText());
          
      }
      // The area only decides whether a GROUP BY clause appears; its items are recomputed from the
      // GroupBy flags, which match the area once a tab change has refreshed it.
      if(!groupByArea.getText().trim().equalsIgnoreCase("")){
          sb.append("\n");
    	  sb.append(" GROUP BY ");
    	  sb.append("\n");
    	  int IsFirst = 1;
    	  Iterator groupIt = columnViewList.iterator();
	         sb.append("    ");
    	  while(groupIt.hasNext()){
    		ColumnElement c = (ColumnElement)groupIt.next();
    		if(c.getGroupBy()){
    		  if(IsFirst == 0){
     			  sb.append(",");
     			  sb.append("\n");
     		    	  sb.append("    ");
     		  }else{
     			  IsFirst = 0;
     		  }
    		  sb.append(getGroupByValue(c.getColumnView()));
    		}
    	  }
      }
      // HAVING is copied verbatim like WHERE and left out when blank.
      if(!havingArea.getText().trim().equalsIgnoreCase("")){
          sb.append("\n");
          sb.append(" HAVING ");
          sb.append("\n");
	         sb.append("    ");
          sb.append(havingArea.getText());
      }
      
      // For each order-by row the label is the grid alias of the selected column with the same
      // name (compared without case), otherwise the row's own name, followed by its sort word; a
      // new row whose sort is still empty produces only the label.
      if(orderByList.size() > 0){
    	  sb.append("\n");
          sb.append(" ORDER BY ");
          sb.append("\n");
          int orderArgs =0;
          Iterator orderIt = orderByList.iterator();
          while(orderIt.hasNext()){
        	  OrderByElement t = (OrderByElement)orderIt.next();
        	  String label = "";
        	  String sort = t.getSort();
        	  Iterator it_ = columnViewList.iterator();
        	 
        	  while(it_.hasNext()){
        		  ColumnElement cl = (ColumnElement)it_.next();
        		  if(t.getContainedObject().getName().equalsIgnoreCase(cl.getColumnView().getName())){
        			  label = cl.getAlias();
        			  break;
        		  }
        	  }
        	  if(label.equalsIgnoreCase("")){
        		  label = (String)t.getContainedObject().getName();
        	  }
        	  if(orderArgs > 0) 
        		  sb.append(",\n   ");
        	  else sb.append("   ");
        	  sb.append(' ');
        	  sb.append(label);
        	  sb.append(' ');
        	  sb.append(sort);
        	  orderArgs++;
          }
          sb.append("\n");
      }
      // The semicolon is added only inside the non-empty branch, so an empty grid yields an empty
      // string rather than a bare ";".
      sb.append(';');
      
    	}
      
        return sb.toString();
    }
  /**
   * Loads the editor from a TableView; for any other object nothing happens and view stays
   * unchanged. Fills the available tables (every table and every other view), the selected columns
   * with their GroupBy flags, the clause texts, the used containers with their columns, and
   * finally the order-by rows and either the preview or the stored DDL.
   */
  public void initProperties(final ContainerObject obj){
	  if(obj instanceof TableView){
		 view =(TableView)obj; 
         design = (RelationalDesign)view.getDesignPart();
		 final TableSet table_set = design.getTableSet();
		 final TableViewSet view_set = design.getTableViewSet();
		 
		 
		 // The view being edited is excluded from its own list of sources.
		 Iterator it = table_set.iterator();
		 while(it.hasNext())allTablesModel.addElement(it.next());
		 it = view_set.iterator();
		 while(it.hasNext()){
			 final TableView tv = (TableView)it.next();
			 if(tv != view)allTablesModel.addElement(tv);
		 }
		 for(int i=0;i<view.getColumns().length;i++){
			 final ColumnView selected =(ColumnView)view.getColumns()[i];
			 // A column's GroupBy box starts ticked when the view's group-by list contains that
			 // ColumnView.
			 if(view.getGroupByList().contains(selected))columnViewList.add(new ColumnElement(selected , selected.getAlias(), true));
			 else columnViewList.add(new ColumnElement(selected , selected.getAlias(), false));
			 // Columns carrying an expression are registered in expressionList and offered for
			 // ordering, using their table alias as the prefix.
			 if(!selected.getExpression().equalsIgnoreCase("")){
				final ColumnAlias cl = new ColumnAlias(selected,selected.getTableAlias()); 
				expressionList.add(cl);
			    allColumnsOrderByModel.addElement(cl);
			 }
		 }
		 enableAll(!view.getUserDefined());
		 whereArea.setText(view.getWhere());
		 groupByArea.setText(view.getGroupBy());
		 havingArea.setText(view.getHaving());
		 
		 
		 
		 // Each used container adds its columns to both available lists tagged with its alias,
		 // then becomes a FROM row; a holder whose container is null is dropped from the view's
		 // container map instead.
		 Iterator tit = view.getUsedContainers().iterator();
		 
		 while(tit.hasNext()){
			 final AbstractView.ContainerHolder holder = (AbstractView.ContainerHolder)tit.next();
			 final String alias = (String)(holder.getAlias());
			 final ContainerObject cnt_obj = (ContainerObject)holder.getContainer();
			 final ContainedObject [] conObject = cnt_obj != null?cnt_obj.getElements():null;
			 if(conObject != null){
				 for(int j=0;j<conObject.length;j++){
					 final ContainedObject col = (ContainedObject) conObject[j];
					 allColumnsModel.addElement(new ColumnAlias(col,alias));
					 allColumnsOrderByModel.addElement(new ColumnAlias(col,alias));
				 }
			 }
			 if(cnt_obj != null)containerList.add(new ContainerElement(cnt_obj,alias));
			 else view.getContainerMap().remove(alias);
		 }
		 
		 
		 // For builder-made views the order-by rows are rebuilt with the sort text stored under
		 // each column's object ID, and the preview is generated; for user-defined views the DDL
		 // box is ticked and the stored SQL is shown.
		 if(!view.getUserDefined()){
			 
			 final Iterator it_ = view.getOrderByList().iterator();
			 while(it_.hasNext()){
		       final ColumnView vi = (ColumnView)it_.next();
		       orderByList.add(new OrderByElement(vi,view.getOrderByMap().get(vi.getObjectID()).toString()));
			 }
			 
		     String export = generateSQL();
		 	 sqlArea.setText(export);
		 	 defineDDLChBox.setSelected(false);
			 defineDDLArea.setEnabled(false);
			 defineDDLArea.setText("");
		 }else{
		 	 defineDDLChBox.setSelected(true);
			 defineDDLArea.setEnabled(true);
			 defineDDLArea.setText(view.getUserDefinedSQL());
		 }
	  }
  }
  /**
   * Writes the dialog state back to the view and marks it dirty; does nothing while view is null.
   */
  protected void setProperties(){
	  if(view != null){
		  stopEdit();
		  if(defineDDLChBox.isSelected()){
			view.setUserDefined(true);
			String userSql = defineDDLArea.getText();
			// Renames the view when getViewName finds a name in the typed DDL; otherwise the
			// current name is kept.
			if(!getViewName(userSql).trim().equalsIgnoreCase("")){
				view.setName(getViewName(userSql));
			}
			view.setUserDefinedSQL(userSql);
			// A user-defined view keeps no builder state: columns, sources, ordering, grouping and
			// clause texts are all cleared before the DDL is handed to the view.
			view.removeAllElements();
			view.removeAllFromElements();
			view.removeAllFromOrderBy();
			view.removeAllGroupByList();
			view.setWhere("");
			view.setGroupBy("");
			view.setHaving("");
			// Collapses runs of whitespace, including newlines, to single spaces before passing
			// the text on, so "CREATE  VIEW\n  V" becomes "CREATE VIEW V".
			userSql=userSql.replaceAll("\\s+", " ");
			userSql=userSql.replaceAll(" +", " ");
			view.getColumns(userSql);
		  }else{
		      view.setUserDefined(false);
		      // The generated statement is stored in the same property that holds free-text DDL;
		      // the user-defined flag tells the two apart.
		      view.setUserDefinedSQL(generateSQL());
			  // The view's sources are replaced by the FROM rows in grid order, each with its
			  // alias.
			  view.removeAllFromElements();
			  Iterator it = containerList.iterator();
			  while(it.hasNext()){
				  ContainerElement cont = (ContainerElement)it.next();
				  view.addToContainers(cont.getContainerObject(),cont.getContainerAlias());
			  }
			  // View columns that have a name but no longer match any grid row by name (compared
			  // without case) are passed to view.clear before the column list is rebuilt; columns
			  // with a blank name are not checked.
			  final Collection cols = view.getElementsCollection();
			  final List removeCols = new ArrayList();
			  Iterator cit = cols.iterator();
			  while(cit.hasNext()){
               final ColumnView colView = (ColumnView)cit.next();
               if(!colView.getName().trim().equalsIgnoreCase("")){
	               Iterator colit = columnViewList.iterator();
		           boolean storeCol = false;	 
		           while(colit.hasNext()){
		        	  final ColumnElement col = (ColumnElement)colit.next();
		        	  if(col.getColumnView().getName().equalsIgnoreCase(colView.getName())){
		        		  storeCol = true;
		        		  break;
		        	  }
		           }
		           if(!storeCol)removeCols.add(colView);
               }
			  }
			  cit=removeCols.iterator();
			  while(cit.hasNext())view.clear((ColumnView)cit.next());
			  
			  // Rebuilds the columns and the group-by list in grid order. Only named rows are
			  // added to the view, but every row goes into cols_ for the reordering below.
			  view.removeAllElements();
			  view.removeAllGroupByList();
			  final List cols_ = new ArrayList();
			  Iterator colit = columnViewList.iterator();
			  
			  while(colit.hasNext()){
				  ColumnElement col = (ColumnElement)colit.next();
				  cols_.add(col.getColumnView());
				  if(!col.getColumnView().getName().equalsIgnoreCase("")){
					  // A column taken from another view with an empty grid alias inherits that
					  // column's alias; every other named row gets the grid alias, empty or not.
					  if(col.getColumnView().getReferencedColumnView() != null){
						  if(col.getAlias().equalsIgnoreCase(""))
							  col.getColumnView().setAlias(((ColumnView)col.getColumnView().getReferencedColumnView()).getAlias());
						  else col.getColumnView().setAlias(col.getAlias());
					  }
					  else col.getColumnView().setAlias(col.getAlias());
					  view.add(col.getColumnView());
					  if(col.getGroupBy())
						  view.addGroupByList(col.getColumnView());
				  }
			  }
			  // Puts each column at its grid position so the view's element order follows the grid
			  // even if add appended elsewhere.
			  for(int i=0;i<cols_.size();i++)
				  view.moveToIndex((ContainedObject)cols_.get(i),i);
			  view.removeAllFromOrderBy();
			  it = orderByList.iterator();
			  
			  while(it.hasNext()){
			   final OrderByElement cont = (OrderByElement)it.next();
			   view.addToOrderBy(cont.getContainedObject(),cont.getSort());
			  }
			  view.setWhere(whereArea.getText());
			  view.setGroupBy(generateGroupBy());
			  view.setHaving(havingArea.getText());
		  }
		  
		
      view.setDirty(true);
	  }
  }
  
  /**
   * Empties the lists in place rather than replacing them, because the MoveUpDownListJTable
   * helpers were given these list objects; each loop keeps removing the first element until the
   * list is empty.
   */
  protected void clear(){
    allTablesModel.clear();
    Iterator it = containerList.iterator();
    while(it.hasNext()){
    	containerList.remove(0);
    }
    
    allColumnsModel.clear();
    int cnt = selectedColumnsTable.getRowCount();
    for(int i=0;i<cnt;i++){
    	columnViewList.remove(0);
    }
    allColumnsOrderByModel.clear();
    it = orderByList.iterator();
    while(it.hasNext()){
    	orderByList.remove(0);
    }
    
  }
  /**
   * Takes the word after the first standalone VIEW (case ignored) as the name. For "CREATE VIEW
   * HR.EMP_V AS ..." the word HR.EMP_V has two dot parts, so only the second, EMP_V, passed
   * through Token.getValBetweenSquareBrackets, is returned; a name without a dot is returned as
   * is. If two whitespace characters follow VIEW, the next split element is empty, the result is
   * "", and the caller keeps the old name.
   */
  private String getViewName(String userSql){
	  String value = "";
	  String view_name = "";
	  
	  final String [] arr = userSql.split("\\s");
	  for(int i=0;i<arr.length;i++){
		  if(arr[i].equalsIgnoreCase("VIEW") && i + 1 < arr.length){
			  view_name = arr[i+1];
			  break;
		  }
	  }
	  
	  StringTokenizer token = new StringTokenizer(view_name,".");
	  if(token.countTokens() == 2){
		value = Token.getValBetweenSquareBrackets(token.nextToken().trim());
		value = Token.getValBetweenSquareBrackets(token.nextToken().trim());
	  }else value = view_name;
	  
	  return value;
  }
  
  /**
   * Turns the builder controls on or off together. When turning them off it also clears every
   * selection, which makes the selection handlers disable the Add and Remove buttons.
   */
  private void enableAll(boolean value){
	  whereArea.setEnabled(value);
	  groupByArea.setEnabled(value);
	  havingArea.setEnabled(value);
	  
	  allTablesList.setEnabled(value);
	  allColumnsList.setEnabled(value);
	  bnNewExpression.setEnabled(value);
	  
	  selectedTablesTable.setEnabled(value);
	  selectedColumnsTable.setEnabled(value);
	  selectedOrderByColumnsTable.setEnabled(value);
	  bnNewOrderByColumns.setEnabled(value);
	  allColumnsOrderByList.setEnabled(value);
	  
	  
	  if(!value){
		  allTablesList.setSelectedIndices(new int[]{});
		  allColumnsList.setSelectedIndices(new int[]{});
		  allColumnsOrderByList.setSelectedIndices(new int[]{});
		  selectedTablesTable.clearSelection();
		  selectedColumnsTable.clearSelection();
		  selectedOrderByColumnsTable.clearSelection();
	  }
	  
  }
  
  
  /**
   * Validates before saving and shows an error dialog for the first problem found. Two FROM rows
   * clash when both aliases are non-empty and equal, or both are empty and the container names are
   * equal; a non-empty alias is never compared with an empty one.
   */
  protected boolean canExit(){
	  
   Object [] conListArr = containerList.toArray();
   for(int i=0;i<conListArr.length - 1 ;i++){
	   int j=i+1;
	   final ContainerObject containerObject = ((ContainerElement)conListArr[i]).getContainerObject();
	   String containerObjectAlias = ((ContainerElement)conListArr[i]).getContainerAlias();	   
	   for(;j<conListArr.length;j++){
		   final ContainerObject containerObject_ = ((ContainerElement)conListArr[j]).getContainerObject();
		   String containerObjectAlias_ = ((ContainerElement)conListArr[j]).getContainerAlias();
		   
		   if(!containerObjectAlias_.equalsIgnoreCase("") && !containerObjectAlias.equalsIgnoreCase("")){
		       if(containerObjectAlias_.equalsIgnoreCase(containerObjectAlias)){
			      JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreTablesWithEqualNames"),Messages.getString("ViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$
			      return false;
		    	}
		   }else if(containerObjectAlias_.equalsIgnoreCase("") && containerObjectAlias.equalsIgnoreCase("")){
			    if(containerObject.getName().equalsIgnoreCase(containerObject_.getName())){
			    	JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreTablesWithEqualNames"),Messages.getString("ViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$
			    	return false;
			    }
		   }
	   }
   }
   
   // Each column row is first checked for an expression without an alias, then compared with every
   // later row for a duplicate output name.
   Object [] colViewListArr = columnViewList.toArray();
   for(int i=0;i<=(colViewListArr.length - 1);i++){
	   int j=i+1;
	   final ColumnView columnView = ((ColumnElement)colViewListArr[i]).getColumnView();
	   final String alias = ((ColumnElement)colViewListArr[i]).getAlias();
	   if(!checkExpression(columnView.getExpression(),alias)){
		   JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreColumnExpressionsWithoutAnAlias"),Messages.getString("ViewBuilder.EmptyAlias"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$  //$NON-NLS-1$
		   return false;
	   }
	   for(;j<=(colViewListArr.length - 1);j++){
		   final ColumnView columnView_ = ((ColumnElement)colViewListArr[j]).getColumnView();
		   String alias_ = ((ColumnElement)colViewListArr[j]).getAlias();
		   // Two rows without aliases clash when their referenced names match; for example two
		   // EMP.ID columns with no aliases fail even if they come from different tables.
		   if(alias_.equalsIgnoreCase("") && alias.equalsIgnoreCase("")){
			   if(columnView.getReferencedName().equalsIgnoreCase(columnView_.getReferencedName())){
				   JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreColumnsWithEqualNames"),Messages.getString("ViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE );  //$NON-NLS-1$  //$NON-NLS-1$ 
				   return false;
			   }
		   }else {
			   // If at least one alias is set, the rows clash when the aliases are equal, or when
			   // one row has no alias and the other's alias equals the first row's column name,
			   // for example an unaliased NAME next to a column aliased NAME.
			   if(alias_.equalsIgnoreCase(alias)){
				   JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreColumnsWithEqualNames"),Messages.getString("ViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$
				   return false;
			   }else if((alias.equalsIgnoreCase("") && alias_.equalsIgnoreCase(columnView.getName())) || (alias_.equalsIgnoreCase("") && alias.equalsIgnoreCase(columnView_.getName()))){
				   JOptionPane.showMessageDialog(dialog,Messages.getString("ViewBuilder.ThereAreColumnsWithEqualNames"),Messages.getString("ViewBuilder.WrongAlias"), JOptionPane.ERROR_MESSAGE );  //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$  //$NON-NLS-1$
				   return false;
			   }
			   
		   }
	   }
   }
   
   
   return true;
	  
  }
  
  /**
   * The getters return the live working lists, so changes made through them show in the grids
   * after the next repaint.
   */
  public List getColumnViewList(){
	  return columnViewList;
  }
  /**
   * Replacing a list here changes what the models and generators read, but the
   * MoveUpDownListJTable helpers keep the list object they were given at build time.
   */
  public void setColumnViewList(List list){
	  columnViewList = list;
  }
  
  public List getContainerList(){
	  return containerList;
  }
  public void setContainerList(List list){
	  containerList = list;
  }
  
  /**
   * Text for column 0 of the column grid: a column with a table alias shows as NAME(ALIAS),
   * otherwise as NAME(CONTAINER) when a container is referenced; an expression row shows its
   * expression, and anything else its referenced name.
   */
  private String getValue(ColumnView col){
	  final String refName = col.getReferencedName();
	  final ContainerObject refContainer = col.getReferencedContainer();
	  if(!col.getTableAlias().equalsIgnoreCase(""))
		  return refName + "(" + col.getTableAlias() + ")";
	  if(refContainer != null)
		  return refName + "(" + refContainer.getName() + ")";
	  if(!col.getExpression().equalsIgnoreCase(""))
		  return col.getExpression();
	  return refName;
  }
  
  /**
   * An expression is grouped by its text; a plain column becomes the quoted name, prefixed by the
   * quoted table alias and a dot when the alias is not empty.
   */
  private String getGroupByValue(ColumnView col){
	  if(!"".equals(col.getExpression()))
		  return col.getExpression();
	  final String name = appendQuotes(col.getName());
	  if(!col.getTableAlias().equalsIgnoreCase(""))
		  return appendQuotes(col.getTableAlias()) + "." + name;
	  return name;
  }
  
  // expression columns must stay available for ordering
  private void checkOrderByModel(){
	  Iterator it = expressionList.iterator();
	  while(it.hasNext()){
		  final ColumnAlias cl = (ColumnAlias)it.next();
		  if(!allColumnsOrderByModel.contains(cl))allColumnsOrderByModel.addElement(cl);
	  }
  }
  
  /**
   * Finds the registered entry for an expression column by object identity; returns null for
   * columns taken from tables or views.
   */
  private ColumnAlias getColumnAlias(ColumnView col){
	  Iterator it = expressionList.iterator();
	  while(it.hasNext()){
		  final ColumnAlias cl = (ColumnAlias)it.next();
		  if(cl.getCol() == col)return cl;
	  }
	  return null;
  }
  
  // an expression needs an alias
  private boolean checkExpression(String expression,String alias){
	  if(!expression.equalsIgnoreCase("") && alias.equalsIgnoreCase(""))return false;
	  return true;
  }
  
  /**
   * Commits the edit in progress for any grid; without it a value still in the editor would not
   * reach the model before validation.
   */
  private void stopTableCellEditing(JTable table){
	  int row = table.getEditingRow();
	  int col = table.getEditingColumn();
	  if(row > -1 && col > -1)table.getCellEditor().stopCellEditing();
  }
  
  /**
   * Refreshes derived text on tab switches: selecting the preview (index 6) regenerates the GROUP
   * BY area and the whole statement, and selecting GROUP BY (index 3) regenerates only the GROUP
   * BY text.
   */
  public class TabChangeListener implements ChangeListener{
	  public void stateChanged(ChangeEvent e){
          if(tpane.getSelectedComponent() == tpane.getComponentAt(6)){
        	  groupByArea.setText(generateGroupBy());
        	  sqlArea.setText(generateSQL());
          }else if(tpane.getSelectedComponent() == tpane.getComponentAt(3)){
        	  groupByArea.setText(generateGroupBy());
          }
	  }
  }
  
  /**
   * One FROM row: the chosen table or view and the alias used for it in the SQL and for tagging
   * its columns.
   */
  class ContainerElement{
	  ContainerObject containerObject;
	  String containerAlias;
	  
	  public ContainerElement(ContainerObject obj,String alias){
		 containerObject = obj;
		 containerAlias = alias;
	  }
	  
	  public ContainerObject getContainerObject(){
		  return containerObject;
	  }
	  
	  public void setContainer(ContainerObject obj){
		  containerObject = obj;
	  }
	  
	  public String getContainerAlias(){
		  return containerAlias;
	  }
	  
	  public void setContainerAlias(String alias){
		  containerAlias = alias;
	  }
  }
  /**
   * One grid row: the ColumnView, the alias typed in the grid (copied to the ColumnView only by
   * setProperties) and the GroupBy flag, which defaults to false with the two-argument
   * constructor.
   */
  class ColumnElement{
	  ColumnView columnView;
	  String alias;
	  boolean groupBy;
	  
	  public ColumnElement(ColumnView view,String alias){
		  columnView = view;
		  this.alias = alias;
	  }
	  public ColumnElement(ColumnView view,String alias,boolean groupByValue){
		  this(view,alias);
		  groupBy = groupByValue;
	  }
	  
	  public ColumnView getColumnView(){
		  return columnView;
	  }
	  
	  public void setColumnView(ColumnView view){
		  columnView = view;
	  }
	  
	  public String getAlias(){
		  return alias;
	  }
	  
	  public void setAlias(String value){
		  alias = value;
	  }
	  
	  public boolean getGroupBy(){
		  return groupBy;
	  }
	  
	  public void setGroupBy(boolean value){
		  groupBy = value;
	  }
  }
   /**
    * One ORDER BY row: a ColumnView and its sort word, which is ASC for added columns and empty
    * for new expression rows until the user picks one.
    */
   class OrderByElement{
	   ContainedObject containedObject;
	   String sort;
	   
	   public OrderByElement(ContainedObject contObject,String value){
		   containedObject = contObject;
		   sort = value;
	   }
	   
	   public ContainedObject getContainedObject(){
		   return containedObject;
	   }
	   
	   public void setContainedObject(ContainedObject contObject){
		   containedObject = contObject;
	   }
	   
	   public String getSort(){
		   return sort;
	   }
	   
	   public void setSort(String value){
		   sort  = value;
	   }
   }
  
 /**
  * Puts the generated join conditions at the top of the WHERE area, above any existing text on a
  * new line; each click adds them again.
  */
 private class WhereListener implements ActionListener{
  public void actionPerformed(ActionEvent e) {
	  if(whereArea.getText().trim().equalsIgnoreCase("")){
		  whereArea.setText(generateWhere());
	  }else{
		 whereArea.setText(generateWhere() + "\n" + whereArea.getText()); 
	  }
 }
 }
 
 /**
  * Ticking the box copies the current generated statement into the DDL area as a starting point
  * and disables the builder; unticking clears the DDL text and re-enables the builder, repainting
  * the column grid.
  */
 private class CheckBoxListener implements ActionListener{
     public void actionPerformed(ActionEvent e) {
    	 defineDDLArea.setEnabled(defineDDLChBox.isSelected());
    	 enableAll(!defineDDLChBox.isSelected());
    	 if(defineDDLChBox.isSelected()){
    		 defineDDLArea.setText(generateSQL());
    	 }else{
    		 defineDDLArea.setText("");
    		 selectedColumnsTable.updateUI();
    	 }
     }
 }
 class AllListTablesSelectionHandler implements ListSelectionListener {
     

    /**
     * Acts only on the final selection event and enables Add exactly when something is selected.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() == false) {
            if (allTablesList.getSelectedIndex() == -1) {
                //No selection, disable button.
            	bnAddTables.setEnabled(false);

            } else {
                bnAddTables.setEnabled(true);
            }
        }
     }

  }
 
 /**
  * Adds each selected table or view as a FROM row with a fresh alias, and offers each of its
  * columns in both available lists tagged with that alias; the same object can be added more than
  * once under different aliases.
  */
 class AddTablesActionListener implements ActionListener{
     public void actionPerformed(ActionEvent e) {
    	 if(!allTablesModel.isEmpty()){
	    	Object [] obj = allTablesList.getSelectedValues();
 		    for(int i=0;i<obj.length;i++){
 		    	
 		    	ContainerObject table = (ContainerObject)obj[i];
 		    	String aliasContainer = generateAlias(table);
 		    	containerList.add((new ContainerElement(table,aliasContainer)));
 		    	selectedTablesTable.updateUI();
 		    	
 		    	if(table instanceof Table){
	 		    	for(int jj=0;jj<((Table)table).getElements().length;jj++){
	 		    		final Column tableCol = (Column)((Table)table).getElements()[jj];
	 		    		allColumnsModel.addElement(new ColumnAlias(tableCol, aliasContainer));
	 		    		allColumnsOrderByModel.addElement(new ColumnAlias(tableCol, aliasContainer));
	 		    	}
 		       }else if(table instanceof TableView){
 		    		for(int jj=0;jj<((TableView)table).getColumns().length;jj++){
 		    			final ColumnView viewCol = (ColumnView)((TableView)table).getColumns()[jj];
 		    			allColumnsModel.addElement(new ColumnAlias(viewCol, aliasContainer));
 		    			allColumnsOrderByModel.addElement(new ColumnAlias(viewCol, aliasContainer));
 		    		}
 		    		
 		       }
 		    	
 		    }
    	 }
    }
    /**
     * Returns the container name when no FROM row uses it as an alias, otherwise the name plus "v"
     * plus the first free number: with EMP and EMPv1 taken, EMP becomes EMPv2. At most list.size()
     * suffixes are tried, and since one of the taken aliases is the bare name, fewer than that can
     * collide.
     */
    private String generateAlias(ContainerObject obj){
   	 final List list = new ArrayList();
   	 Iterator containList = containerList.iterator();
        while(containList.hasNext()){
       	ContainerElement ce = (ContainerElement)containList.next();
       	list.add(ce.getContainerAlias());
       }
        if(!list.contains(obj.getName())){
       	  return obj.getName();
        }else{
   		  StringBuffer ssb = new StringBuffer(obj.getName());
   		  obj.getName();
   		  ssb.append("v");
   		  int ct = ssb.length();
   		  for(int c=1;c<=list.size();c++){
   		     ssb.setLength(ct);
   		     ssb.append(c);
   		     String val = ssb.toString();
   		     if(!list.contains(val)){
   		    	return val; 
   		     }
   		  }
   		 
   	  
       }
        return null;
   }
 }
 /**
  * Removes the selected FROM rows together with everything derived from them: their entries in
  * both available lists and the selected columns and order-by rows built from their columns.
  */
 class RemoveTablesActionListener implements ActionListener{
     public void actionPerformed(ActionEvent e) {
    	 
    	 if(containerList.size() > 0){
    		 final List del = new ArrayList();
    		 // The rows are collected first and removed afterwards, because removing by index
    		 // while walking the selection would shift the later indices.
    		 int rows[] = selectedTablesTable.getSelectedRows();
    		 for(int i=0;i<rows.length;i++){
    			 ContainerElement el = (ContainerElement)containerList.get(rows[i]);
    			 del.add(el);
    		 }
    		 Iterator delList = del.iterator();
    		 while(delList.hasNext()){
    			 final ContainerElement containerElement = (ContainerElement)delList.next();
    			 final ContainerObject cont = containerElement.getContainerObject();
    			 if(cont instanceof Table){
    			  for(int i=0;i<cont.getElements().length;i++){
    				 final Column table_col = (Column)cont.getElements()[i];
     	    		 final Enumeration columnEnumeration = allColumnsModel.elements();
     	    		 
     	    		 while(columnEnumeration.hasMoreElements()){
     	    			 final ColumnAlias col_al = (ColumnAlias)columnEnumeration.nextElement();
     	    			 if(col_al.getCol() == table_col && containerElement.getContainerAlias().equalsIgnoreCase(col_al.getTableAlias()))
     	    				 allColumnsModel.removeElement(col_al);
     	    		 }
     	    		 
     	    		 Iterator selectedColumnsList = columnViewList.iterator();
     	    		 
     	    		 while(selectedColumnsList.hasNext()){
     	    			 final ColumnElement col_view = (ColumnElement)selectedColumnsList.next();
     	    			  // A selected column belongs to the removed table when it references this
     	    			  // table column, is in the edited view or no view, and has the table or
     	    			  // the edited view as its container; only the first match is removed, and
     	    			  // the break also keeps the iterator from being used after the list has
     	    			  // changed.
     	    			  if(col_view.getColumnView().getReferencedColumn() == table_col && (col_view.getColumnView().getView() == null || col_view.getColumnView().getView() == view) && (col_view.getColumnView().getContainer() == cont || col_view.getColumnView().getContainer() == view)) {
     	    				 columnViewList.remove(col_view);
     	    				 selectedColumnsTable.updateUI();
     	    				 break;
         	    		 }
     	    		 }
     	    		 
     	             final Enumeration allColumnsOrderByModelEnum = allColumnsOrderByModel.elements();
     	    		 
     	             while(allColumnsOrderByModelEnum.hasMoreElements()){
     	    			 final ColumnAlias col_al = (ColumnAlias)allColumnsOrderByModelEnum.nextElement();
     	    			 if(col_al.getCol() == table_col && containerElement.getContainerAlias().equalsIgnoreCase(col_al.getTableAlias()))
     	    				 allColumnsOrderByModel.removeElement(col_al);
     	    		 }
     	    		 
     	    		 Iterator selectedOrderByColsList = orderByList.iterator();
    	    		 
    	    		 while(selectedOrderByColsList.hasNext()){
    	    			 final OrderByElement col_1 = (OrderByElement)selectedOrderByColsList.next();
    	    			    ColumnView col_view = (ColumnView)col_1.getContainedObject();
    	    			    
    	    			  if(col_view.getReferencedColumn() == table_col && (col_view.getView() == null || col_view.getView() == view) && (col_view.getContainer() == cont || col_view.getContainer() == view)) {
    	    				 // Removing through the iterator allows every matching order-by row to
    	    				 // go in one pass.
    	    				 selectedOrderByColsList.remove();
    	    				 selectedOrderByColumnsTable.updateUI();
        	    		 }
    	    		 }
    		    }
    			}else if(cont instanceof TableView){
    				for(int i=0;i<((TableView)cont).getColumns().length;i++){
   					 final ColumnView view_col = (ColumnView)((TableView)cont).getColumns()[i];
    	    		 final Enumeration columnEnumeration = allColumnsModel.elements();
    	    		 
    	    		 while(columnEnumeration.hasMoreElements()){
    	    			 final ColumnAlias col_al = (ColumnAlias)columnEnumeration.nextElement();
    	    			 if(col_al.getCol() == view_col && containerElement.getContainerAlias().equalsIgnoreCase(col_al.getTableAlias()))
    	    				 allColumnsModel.removeElement(col_al);
    	    		 }
    	    		 
    	    		 Iterator selectedColumnsList = columnViewList.iterator();
    	    		 
    	    		 while(selectedColumnsList.hasNext()){
    	    			 final ColumnElement col_view = (ColumnElement)selectedColumnsList.next();
    	    			  // For a removed view, selected columns match by their referenced base
    	    			  // column and by the FROM row's alias, not by object identity.
    	    			  if(col_view.getColumnView().getReferencedColumn() == view_col.getReferencedColumn() && containerElement.getContainerAlias().equalsIgnoreCase(col_view.getColumnView().getTableAlias())){
    	    				 columnViewList.remove(col_view);
    	    				 selectedColumnsTable.updateUI();
        	    			 break;
        	    		 }
    	    		 }
    	    		 
    	             final Enumeration allColumnsOrderByModelEnum = allColumnsOrderByModel.elements();
    	    		 
    	             while(allColumnsOrderByModelEnum.hasMoreElements()){
    	    			 final ColumnAlias col_al = (ColumnAlias)allColumnsOrderByModelEnum.nextElement();
    	    			 if(col_al.getCol() == view_col && containerElement.getContainerAlias().equalsIgnoreCase(col_al.getTableAlias()))
    	    				 allColumnsOrderByModel.removeElement(col_al);
    	    		 }
    	    		 
    	    		 Iterator selectedOrderByColsList = orderByList.iterator();
    	    		 
    	    		 while(selectedOrderByColsList.hasNext()){
    	    			 final OrderByElement col_1 = (OrderByElement)selectedOrderByColsList.next();
    	    			    ColumnView col_view = (ColumnView)col_1.getContainedObject();
    	    			    
    	    			  if(col_view.getReferencedColumn() == view_col.getReferencedColumn() && containerElement.getContainerAlias().equalsIgnoreCase(((ColumnView)col_1.getContainedObject()).getTableAlias())){
    	    				 selectedOrderByColsList.remove();
    	    				 selectedOrderByColumnsTable.updateUI();
        	    		 }
    	    		 }
    		    }
    	      }
    			 containerList.remove(containerElement);
    			 selectedTablesTable.updateUI();
        	 }
    	 }
    }
 }
 class SelectedTablesHandler implements ListSelectionListener {
	 public void valueChanged(ListSelectionEvent e) {
	        if (selectedTablesTable.getSelectedRow()>-1) {
	        	bnRemoveTables.setEnabled(true);
	        } else {
	        	bnRemoveTables.setEnabled(false);
	        }
	    }
	 
 }
 
 class AllListColumnsSelectionHandler implements ListSelectionListener {
     

     public void valueChanged(ListSelectionEvent e) {
         if (e.getValueIsAdjusting() == false) {
             if (allColumnsList.getSelectedIndex() == -1) {
                 //No selection, disable button.
            	 bnAddColumns.setEnabled(false);

             } else {
            	 bnAddColumns.setEnabled(true);
             }
         }
      }

   }
 
 /**
  * Turns each selected available column into a new ColumnView owned by the edited view and appends
  * it to the grid. A base-table column keeps its table, data type and referenced column; a view
  * column keeps the source view, the source ColumnView and that column's base column. The alias of
  * the source entry becomes the table alias.
  */
 class AddColumnsActionListener implements ActionListener{
  public void actionPerformed(ActionEvent e){
	  if(!allColumnsModel.isEmpty()){
		  Object [] obj = allColumnsList.getSelectedValues();
		  for(int i=0;i<obj.length;i++){
			ColumnView col= null; 
			ColumnAlias colAlias = (ColumnAlias)obj[i];
			if(colAlias.getCol() instanceof Column){
			  col = new ColumnView(design);
			  col.setReferencedColumn((Column)colAlias.getCol());
			  col.setName(((Column) colAlias.getCol()).getName());
			  col.setDesign(view.getDesign());
			  col.setTable(((Table) colAlias.getCol().getContainer()));
			  col.setContainer(view);
			  col.setTableAlias(((ColumnAlias)colAlias).getTableAlias());
			  col.setDataType(((Column) colAlias.getCol()).getDataType().toString());

			  columnViewList.add(new ColumnElement(col,col.getAlias()));
			  selectedColumnsTable.updateUI();
			}else if(colAlias.getCol() instanceof ColumnView){
			  col = new ColumnView(design);
			  col.setReferencedColumn(((ColumnView) colAlias.getCol()).getReferencedColumn());
			  col.setName(((ColumnView) colAlias.getCol()).getName());
			  col.setDesign(view.getDesign());
			  col.setReferencedColumnView(((ColumnView) colAlias.getCol()));
			  col.setView(((TableView) colAlias.getCol().getContainer()));
			  col.setContainer(view);
			  col.setTableAlias(((ColumnAlias)colAlias).getTableAlias());

			  columnViewList.add(new ColumnElement(col,col.getAlias()));
			  selectedColumnsTable.updateUI();
			}
		  }
	  }
  }
 }
 
 class SelectedColumnsHandler implements ListSelectionListener {
     

     public void valueChanged(ListSelectionEvent e) {
         if (selectedColumnsTable.getSelectedRow()>-1) {
        	 bnRemoveColumns.setEnabled(true);
         } else {
        	 bnRemoveColumns.setEnabled(false);
         }
     }

  }
 
 /**
  * Removes the selected grid rows; when a row is an expression, its registration, its entry in the
  * order-by choices and any order-by rows using the same ColumnView are removed too.
  */
 class RemoveColumnsActionListener implements ActionListener{
  public void actionPerformed(ActionEvent e){
      if(columnViewList.size() > 0){
    	 final List columns = new ArrayList();
     
		 int rows[] = selectedColumnsTable.getSelectedRows();
		 for(int i=0;i<rows.length;i++){
			 final ColumnElement el = (ColumnElement)columnViewList.get(rows[i]);
			 columns.add(el);
		 }
		 Iterator delList = columns.iterator();
		 while(delList.hasNext()){
			final ColumnElement columnOb = (ColumnElement)delList.next();
			columnViewList.remove(columnOb);
			final ColumnAlias colAlias = getColumnAlias(columnOb.getColumnView());
			if(colAlias != null){
			 expressionList.remove(colAlias);
             allColumnsOrderByModel.removeElement(colAlias);
             
             // Walks backwards so removing a row does not shift the rows still to be checked.
             for(int i=(orderByList.size() - 1);i>=0;i--){
                 OrderByElement obj = (OrderByElement)orderByList.get(i);
                 if(obj.getContainedObject() == colAlias.getCol()){
                	 orderByList.remove(obj); 
                	 selectedOrderByColumnsTable.updateUI();
                 }
             }
			}
		 }
		 selectedColumnsTable.updateUI();
		 selectedColumnsTable.clearSelection();
     }
     
  }
 }
 
 /**
  * Adds an empty expression row; it is registered in expressionList so it can be offered for
  * ordering once its text is typed.
  */
 class NewExpressionActionListener implements ActionListener{
	 public void actionPerformed(ActionEvent e){
		 final ColumnView col = new ColumnView(design);
		 col.setExpression("");
		 col.setName("");
		 col.setDesign(view.getDesign());
		 col.setContainer(view);
		 columnViewList.add(new ColumnElement(col,col.getAlias()));
		 selectedColumnsTable.updateUI();
		 expressionList.add(new ColumnAlias(col,col.getAlias()));
	 }
 }
  
 /**
  * Shows the expression of a ColumnView when it has one and its name otherwise; any other value is
  * shown as text, with null shown as empty.
  */
 class ExpressionCellEditor extends DefaultCellEditor{
	 JTextField tfield;
	 ExpressionCellEditor(){
		 super(new JTextField());
		 tfield = (JTextField)getComponent();
	 }
  public Component getTableCellEditorComponent(JTable table,Object value,boolean IsSelected,int row,int column){
	  if(value instanceof ColumnView){
	    final ColumnView view = (ColumnView)value;
	    if(!view.getExpression().equalsIgnoreCase(""))
	      tfield.setText(view.getExpression());
        else tfield.setText(view.getName());
	  }else tfield.setText(value==null?"":""+value.toString());
	  tfield.setBorder(null);
	  return tfield;
  } 
 }
 
 /**
  * For a ColumnView whose table alias equals the edited view's name the expression is edited;
  * every other value is edited as its text form.
  */
 class TextCellEditor extends DefaultCellEditor{
	 JTextField tfield;
	 TextCellEditor(){
		 super(new JTextField());
		 tfield = (JTextField)getComponent();
	 }
  public Component getTableCellEditorComponent(JTable table,Object value,boolean IsSelected,int row,int column){
	  if(value instanceof ColumnView){
		 if(((ColumnView)value).getTableAlias().equalsIgnoreCase(view.getName()))
		  tfield.setText(((ColumnView)value).getExpression());
		 else tfield.setText(value==null?"":""+value.toString());
	  } else tfield.setText(value==null?"":""+value.toString());
	  tfield.setBorder(null);
	  return tfield;
  } 
 }

 /**
  * Pairs a column (a Column or a ColumnView) with the alias of the source it was picked from. It
  * does not override equals, so contains and removeElement on the list models compare entries by
  * identity.
  */
 class ColumnAlias{
	 ContainedObject col;
	 String tableAlias;
	 
	 public ColumnAlias(ContainedObject cl,String tableAlias){
		 col = cl;
		 this.tableAlias = tableAlias;
	 } 
	 
	 public String getTableAlias(){
		 return tableAlias;
	 }
	 
	 public void setTableAlias (String al){
		 tableAlias = al;
	 }
	 
	 public ContainedObject getCol(){
		 return col;
	 }
	 
	 public void setCol(ContainedObject co){
		 col = co;
	 }
 }
 /**
  * Displays an available column as ALIAS.COLUMN, or CONTAINER.COLUMN when the alias is empty; a
  * ColumnView with a non-blank alias shows that alias instead of its name. Colours are taken from
  * the selected tables grid.
  */
 class AllListColumnsCellRenderer extends JLabel implements ListCellRenderer{

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean IsSelected, boolean cellHasFocus) {
		ColumnAlias col = (ColumnAlias)value;
		String tableAlias = col.getTableAlias();
        String colName = col.getCol().getName(); //$NON-NLS-1$
        if (col.getCol() instanceof ColumnView){
        	String label = ((ColumnView)col.getCol()).getAlias().trim();
			if(!"".equals(label)){
				colName = label;
			}
        	
        }
		StringBuffer sb = null;
		if(!tableAlias.equalsIgnoreCase("")){
			sb = new StringBuffer(tableAlias).append(".").append(colName);
		}else if(col.getCol() instanceof Column){
			sb = new StringBuffer(col.getCol().getContainer().getName()).append(".").append(colName);
		}else if(col.getCol() instanceof ColumnView){
			sb = new StringBuffer(col.getCol().getContainer().getName()).append(".").append(colName);
		}
		
        if(sb !=null ) {
        	setText(sb.toString());
        }
        setOpaque(true);
	    if(IsSelected){
	    	setBackground(selectedTablesTable.getSelectionBackground());
	   		setForeground(Color.WHITE);
	   }else{
	    	setBackground(selectedTablesTable.getBackground());
	    	setForeground(selectedTablesTable.getForeground());
		}
		return this;
	}
	 
 }

 /**
  * Table model over columnViewList: column 0 is the display text from getValue, column 1 the grid
  * alias, column 2 the GroupBy flag.
  */
 class SelectedColumnsModel extends AbstractTableModel{
	 public int getColumnCount(){return 3;}
	 public int getRowCount(){return columnViewList.size();}
	 public String getColumnName(int col){
		 if(col == 0)return Messages.getString("ViewBuilder.ColumnsExpression"); //$NON-NLS-1$
		 if(col == 1)return Messages.getString("ViewBuilder.Alias"); //$NON-NLS-1$
		 if(col == 2)return Messages.getString("ViewBuilder.GroupBy"); //$NON-NLS-1$
		 return "";
	 }
	 /**
	  * The class is taken from the value in row 0, so the renderer type follows the first row
	  * (String for the text columns, Boolean for GroupBy).
	  */
	 public Class getColumnClass(int col){return getValueAt(0,col).getClass();}
	 /**
	  * Column 0 can be edited only for expression rows, that is rows with neither a source table
	  * nor a source view; alias and GroupBy are always editable.
	  */
	 public boolean isCellEditable(int row, int col){
		 if(col == 0){
             final ColumnElement el = (ColumnElement)columnViewList.get(row);			 
		     if((el.getColumnView().getTable() != null)||(el.getColumnView().getView() != null))
			    return false;
		 }
		 return true;
	 }
	 /**
	  * Text typed in column 0 becomes both the expression and the name of the row's ColumnView,
	  * then checkOrderByModel puts the expression back among the order-by choices if it was
	  * missing.
	  */
	 public void setValueAt(Object value, int row, int col){
		 final ColumnElement el = (ColumnElement)columnViewList.get(row);
		  if(col ==0 ){
		    if(value instanceof ColumnView)
		    	el.setColumnView((ColumnView)value);
		    else{
		    	final ColumnView v  = el.getColumnView();
		        v.setExpression((String)value);
		        v.setName((String)value);
		        checkOrderByModel();
		    }
		  }
		  else if (col == 1) el.setAlias((String)value);
		  else if (col == 2) el.setGroupBy((Boolean)value);
	 }
	 public Object getValueAt(int row,int col){
		 
        final ColumnElement el = (ColumnElement)columnViewList.get(row);
		if(col == 0)return getValue(el.getColumnView());
		if(col == 1)return el.getAlias();
		if(col == 2)return el.getGroupBy();
		
		return new Integer(row*col);
	}
	
 }
 
 /**
  * Draws the GroupBy Boolean as a centred check box with the grid's selection or normal
  * background.
  */
 class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer{

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean IsSelected, boolean hasFocus, int row,
			int column) {
	    setOpaque(true);		
		if(IsSelected){
			setBackground(table.getSelectionBackground());
		}else{
			setBackground(table.getBackground());
		}
	    setHorizontalAlignment(SwingConstants.CENTER);
	    setSelected(((Boolean)value).booleanValue());
		return this;
	}
	
 }
 
 /**
  * Draws the alias cell; for a ColumnView aliased with the view's own name it shows the
  * expression. The final colours come from the available tables list.
  */
 class LabelTableCellRenderer extends JLabel implements TableCellRenderer{
	 
	 public Component getTableCellRendererComponent(JTable table,
			Object value, boolean IsSelected, boolean hasFocus, int row,
			int column) {
	    setOpaque(true);		
		if(IsSelected){
			setBackground(table.getSelectionBackground());
		}else{
			setBackground(table.getBackground());
		}
		
		setHorizontalAlignment(SwingConstants.LEFT);
	    if(value instanceof ColumnView){
		   if(((ColumnView)value).getTableAlias().equalsIgnoreCase(view.getName()))
            setText(((ColumnView)value).getExpression());
		   else setText(value==null?"":""+value.toString());
		}else setText(value==null?"":""+value.toString());
	        setOpaque(true);
		    if(IsSelected){
		    	setBackground(allTablesList.getSelectionBackground());
		   		setForeground(Color.WHITE);
		   }else{
		    	setBackground(allTablesList.getBackground());
		    	setForeground(allTablesList.getForeground());
			}
	    	
	        return this;
	    }
		
	}
 
 
 /**
  * Edits the GroupBy flag with a centred check box; the value stored is the Boolean that
  * setValueAt casts.
  */
 class CheckBoxEditor extends DefaultCellEditor{
	 JCheckBox cbox;
	 CheckBoxEditor(){
		 super(new JCheckBox());
		 cbox = (JCheckBox)getComponent();
         cbox.setHorizontalAlignment(SwingConstants.CENTER);		
	 }
	 
 }
 
 /**
  * Table model over containerList: column 0 is the container (read-only), column 1 its alias.
  */
 class SelectedTablesModel extends AbstractTableModel{
	 public int getColumnCount(){return 2;}
	 public int getRowCount(){return containerList.size();}
	 public String getColumnName(int col){
		 if(col == 0)return Messages.getString("ViewBuilder.Tables"); //$NON-NLS-1$
		 if(col == 1)return Messages.getString("ViewBuilder.Alias"); //$NON-NLS-1$
		 return "";
	 }
	 public Class getColumnClass(int col){return getValueAt(0,col).getClass();}
	 public boolean isCellEditable(int row, int col){
		 if(col == 0)
			 return false;
		 else return true;
	 }
	 public void setValueAt(Object value, int row, int col){
		 final ContainerElement el = (ContainerElement)containerList.get(row);
		 if(col ==0 ) el.setContainer((ContainerObject)value);
		 if (col == 1)
		 {
			 String val = el.getContainerAlias();
			 el.setContainerAlias((String)value);
			 // A new alias is pushed into the available lists and selected rows that still carry
			 // the old one, so later SQL and removal matching use the new alias.
			 checkModelsForValues(el,val,(String)value);
		 }
	 }
	 public Object getValueAt(int row,int col){
        final ContainerElement el = (ContainerElement)containerList.get(row);
		if(col == 0)return el.getContainerObject();
		if(col == 1)return el.getContainerAlias();
		return new Integer(row*col);
	}
 }
 
 /**
  * While the DDL box is ticked no editor is returned, which prevents editing; otherwise the alias
  * column gets a fresh text editor and other columns get the table's current editor.
  */
 class SelectedTablesTable extends JTable{
	 public TableCellEditor getCellEditor(int row,int col){
		if(!defineDDLChBox.isSelected()){ 
		 if(col == 1)
		    return new TextCellEditor();
		 else return super.getCellEditor();
		}
		return null;
	 }
 }
 
 /**
  * Same gating as SelectedTablesTable; column 0 gets a text editor and the sort column a fresh
  * ASC/DESC combo.
  */
 class SelectedOrderByColumnsTable extends JTable{
 	public TableCellEditor getCellEditor(int row,int col){
 		if(!defineDDLChBox.isSelected()){
 		  if(col == 0)
	 	    return new TextCellEditor();
	       else return new ComboCellEditor();
 		}
 		return null;
 	}
 }
 
 /**
  * Each edit builds a new ASC/DESC model, and the combo opens on ASC, the model's first item,
  * whatever the cell held.
  */
 class ComboCellEditor extends DefaultCellEditor{
	 JComboBox cbox;
	 ComboCellEditor(){
		 super(new JComboBox());
		 cbox = (JComboBox)getComponent();
	 }
	 
  public Component getTableCellEditorComponent(JTable table,Object value,boolean IsSelected,int row,int column){
	  cbox.setModel(new DefaultComboBoxModel(new String[]{"ASC","DESC"}));
	  return cbox;
  } 
 }
 /**
  * Shows an order-by choice as ALIAS.NAME, or only NAME when the alias is empty, which is the case
  * for expressions.
  */
 class AllListOrderByColumnsCellRenderer extends JLabel implements ListCellRenderer{
	 

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean IsSelected, boolean cellHasFocus) {
		ColumnAlias col = (ColumnAlias)value;
		String tableAlias = col.getTableAlias();
        String colName = col.getCol().getName(); //$NON-NLS-1$
		StringBuffer sb = null;
		if(!tableAlias.equalsIgnoreCase("")){
			sb = new StringBuffer(tableAlias).append(".").append(colName);
		}else{
			sb = new StringBuffer(colName);
		}
		
        if(sb !=null ) {
        	setText(sb.toString());
        }
        setOpaque(true);
	    if(IsSelected){
	    	setBackground(selectedTablesTable.getSelectionBackground());
	   		setForeground(Color.WHITE);
	   }else{
	    	setBackground(selectedTablesTable.getBackground());
	    	setForeground(selectedTablesTable.getForeground());
		}
		return this;
	}

}
 /**
  * Adds a blank order-by row with an empty sort; its text cell is editable because it has no table
  * or view.
  */
 class NewOrderByColumnsActionListener implements ActionListener{
	 public void actionPerformed(ActionEvent e){
		 final ColumnView col = new ColumnView(design);
		 col.setExpression("");
		 col.setName("");
		 col.setDesign(view.getDesign());
		 col.setContainer(view);
		 
		 orderByList.add(new OrderByElement(col,""));
		 selectedOrderByColumnsTable.updateUI();
	 }
 }
 /**
  * Like the Columns tab's Add, but builds order-by rows with sort ASC; for a view column only the
  * source ColumnView and view are recorded, not its base column or data type.
  */
 class AddOrderByColumnsActionListener implements ActionListener{
	  public void actionPerformed(ActionEvent e){
		  if(!allColumnsOrderByModel.isEmpty()){
			  Object [] obj = allColumnsOrderByList.getSelectedValues();
			  for(int i=0;i<obj.length;i++){
				ColumnView col= null; 
				ColumnAlias colAlias = (ColumnAlias)obj[i];
				if(colAlias.getCol() instanceof Column){
				  col = new ColumnView(design);
				  col.setReferencedColumn((Column)colAlias.getCol());
				  col.setName(((Column) colAlias.getCol()).getName());
				  col.setDesign(view.getDesign());
				  col.setTable(((Table) colAlias.getCol().getContainer()));
				  col.setContainer(view);
				  col.setTableAlias(((ColumnAlias)colAlias).getTableAlias());
				  col.setDataType(((Column) colAlias.getCol()).getDataType().toString());
	
				  orderByList.add(new OrderByElement(col,"ASC"));
				  selectedOrderByColumnsTable.updateUI();
				}else if(colAlias.getCol() instanceof ColumnView){
				  col = new ColumnView(design);
				  col.setReferencedColumnView(colAlias.getCol());
				  col.setName(colAlias.getCol().getName());
				  col.setDesign(view.getDesign());
				  col.setView(((TableView) colAlias.getCol().getContainer()));
				  col.setContainer(view);
				  col.setTableAlias(((ColumnAlias)colAlias).getTableAlias());

				  orderByList.add(new OrderByElement(col,"ASC"));
				  selectedOrderByColumnsTable.updateUI();
				}
			  }
		  }
	  }
	 }
 /**
  * Enables Add for ordering only when the final selection is not empty.
  */
 class AllListColumnsOrderBySelectionHandler implements ListSelectionListener {
	     

	     public void valueChanged(ListSelectionEvent e) {
	         if (e.getValueIsAdjusting() == false) {
	             if (allColumnsOrderByList.getSelectedIndex() == -1) {
	                 //No selection, disable button.
	            	 bnAddOrderByColumns.setEnabled(false);

	             } else {
	            	 bnAddOrderByColumns.setEnabled(true);
	             }
	         }
	      }

 }
 class SelectedOrderByColumnsHandler implements ListSelectionListener {
     

     public void valueChanged(ListSelectionEvent e) {
         if (selectedOrderByColumnsTable.getSelectedRow()>-1) {
        	 bnRemoveOrderByColumns.setEnabled(true);
         } else {
        	 bnRemoveOrderByColumns.setEnabled(false);
         }
     }

  }
 /**
  * Collects the selected order-by rows first and removes them afterwards so index shifts do not
  * matter, then repaints and clears the selection.
  */
 class RemoveOrderByColumnsActionListener implements ActionListener{
	  public void actionPerformed(ActionEvent e){
	      if(orderByList.size() > 0){
	    	 final List columns = new ArrayList();
	     
			 int rows[] = selectedOrderByColumnsTable.getSelectedRows();
			 for(int i=0;i<rows.length;i++){
				 final OrderByElement el = (OrderByElement)orderByList.get(rows[i]);
				 columns.add(el);
			 }
			 Iterator delList = columns.iterator();
			 while(delList.hasNext()){
				final OrderByElement columnOb = (OrderByElement)delList.next();
				orderByList.remove(columnOb);
			 }
			 selectedOrderByColumnsTable.updateUI();
			 selectedOrderByColumnsTable.clearSelection();
	     }
	     
	  }
	 }
 
 /**
  * Table model over orderByList: column 0 is the ColumnView, column 1 its sort word; text typed in
  * column 0 of an expression row sets both its expression and its name.
  */
 class SelectedOrderByColumnsModel extends AbstractTableModel{
	 public int getColumnCount(){return 2;}
	 public int getRowCount(){return orderByList.size();}
	 public String getColumnName(int col){
		 if(col == 0)return Messages.getString("ViewBuilder.ColumnsExpression"); //$NON-NLS-1$
		 if(col == 1)return Messages.getString("ViewBuilder.Sort"); //$NON-NLS-1$
		 return "";
	 }
	 public Class getColumnClass(int col){return getValueAt(0,col).getClass();}
	 public boolean isCellEditable(int row, int col){
		 final OrderByElement el = (OrderByElement)orderByList.get(row);
		 if(col == 0){
	         if((((ColumnView)el.getContainedObject()).getTable() != null)||(((ColumnView)el.getContainedObject()).getView() != null))
		          return false;
		 }
		 return true;
	 }
	 public void setValueAt(Object value, int row, int col){
		 final OrderByElement el = (OrderByElement)orderByList.get(row);
		  if(col ==0 ){
		    if(value instanceof ColumnView)
		    	el.setContainedObject((ColumnView)value);
		    else{
		    	final ColumnView v  = (ColumnView)el.getContainedObject();
		        v.setExpression((String)value);
		        v.setName((String)value);
		    }
		  }
		  else if (col == 1) el.setSort((String)value); 
	 }
	 public Object getValueAt(int row,int col){
	        final OrderByElement el = (OrderByElement)orderByList.get(row);
			if(col == 0)return el.getContainedObject();
			if(col == 1)return el.getSort();
			return new Integer(row*col);
		}
 }

/**
 * Applies an alias rename to the rows derived from the renamed FROM row. Available entries match
 * when their alias equals the old one and their column's container has the same name; setElementAt
 * makes the list repaint.
 */
private void checkModelsForValues(ContainerElement containerElement,String previous,String current)
{
	for (int i=0;i<allColumnsModel.size();i++)
	{
		ColumnAlias col_al=(ColumnAlias)allColumnsModel.elementAt(i);
		if (col_al.getTableAlias().equalsIgnoreCase(previous) && col_al.getCol().getContainer().getName().equalsIgnoreCase(containerElement.getContainerObject().getName()))
		{
    		 col_al.setTableAlias(current);
    		 allColumnsModel.setElementAt(col_al, i);
		}
	}
	       
	Iterator selectedColumnsList = columnViewList.iterator();
	while(selectedColumnsList.hasNext()){
	  final ColumnElement col_view = (ColumnElement)selectedColumnsList.next();
	  // Since && binds tighter than ||, a column from a table matches on both the old alias and
	  // the table name, while a column from a view matches on the view's name alone.
	  if ((col_view.getColumnView().getTableAlias().equalsIgnoreCase(previous) 
			  && col_view.getColumnView().getTable()!=null && col_view.getColumnView().getTable().getName().equalsIgnoreCase(containerElement.getContainerObject().getName()))
				  || col_view.getColumnView().getView()!=null 
				  && col_view.getColumnView().getView().getName().equalsIgnoreCase(containerElement.getContainerObject().getName()))
	  {
		  col_view.getColumnView().setTableAlias(current);
	  }
	}

	for (int i=0;i<allColumnsOrderByModel.size();i++)
	{
		ColumnAlias col_al=(ColumnAlias)allColumnsOrderByModel.elementAt(i);
		if (col_al.getTableAlias().equalsIgnoreCase(previous) && col_al.getCol().getContainer().getName().equalsIgnoreCase(containerElement.getContainerObject().getName()))
		{
			col_al.setTableAlias(current);
    		allColumnsOrderByModel.setElementAt(col_al, i);
		}
	}
	
	Iterator selectedOrderByColsList = orderByList.iterator();
	while(selectedOrderByColsList.hasNext()){
	    final OrderByElement col_1 = (OrderByElement)selectedOrderByColsList.next();
	    ColumnView col_view = (ColumnView)col_1.getContainedObject();
	    // Order-by rows follow the same two-part test as the selected columns above.
	    if (
	    		(col_view.getTableAlias().equalsIgnoreCase(previous) 
	    				&& col_view.getTable()!=null && col_view.getTable().getName().equalsIgnoreCase(containerElement.getContainerObject().getName())) 
	    		|| col_view.getView()!=null && col_view.getView().getName().equalsIgnoreCase(containerElement.getContainerObject().getName()))
	    {
	    	col_view.setTableAlias(current);
	    }
	}
	
}

}
