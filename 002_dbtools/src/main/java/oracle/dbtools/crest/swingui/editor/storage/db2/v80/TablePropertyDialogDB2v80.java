/*
 * Builds a tabbed Swing property dialog for a DB2 version 8 table storage object and copies values
 * between its widgets and that object. The constructor builds the space-calculation tab and then
 * calls initProperties, which reads every displayed value from the TableProxyDB2v80 kept in table.
 * setProperties later writes the widget contents back to that same object. Several tabs edit
 * working copies rather than the model: the partitioning-key lists, the partitions list and eList
 * of instance descriptor columns reach the model only inside setProperties. Inner listener classes
 * keep the widgets consistent between those two calls, for example by recomputing net growth or by
 * enabling the Add and Remove buttons.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TablePartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableSpaceDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.AbstractDB2PropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.InstanceDescriptorColumnPropertyDialogDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.swingui.editor.storage.db2.PermissionsPropertyDialogDB2;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Dialog for displaying TableProxyDB2 properties.
 */
public class TablePropertyDialogDB2v80 extends AbstractDB2PropertyDialog {
	
	/**
	 * The storage object being edited, cast from the constructor argument. initProperties reads
	 * from it, setProperties writes to it, and initSpaceCalcs does nothing while it is still null.
	 */
	protected TableProxyDB2v80 table;
	
	// General tab
	protected JComboBox cbOwner;
	/**
	 * When the selection changes, ComboListener copies the chosen table space's database into
	 * cbDataBase, which the user cannot change directly.
	 */
	protected JComboBox cbTableSpace;
	protected JComboBox cbDataBase;
	protected JIntegerField ifObid;
	protected JTextField tfEditProc;
	protected JTextField tfValidProc;
	protected JComboBox cbAudit;
	protected JComboBox cbDataCapture;
	protected JComboBox cbRestrictOnDrop;
	protected JComboBox cbCCSID;
	protected JTextField tfLabel;
	
	// Columns tab
	protected JPanel columns;
	protected JPanel indices;
	
	// Catalog Stats tab
	protected JPanel catalogStats;
	
	// Design Stats tab
	protected JPanel designStats;
	
	protected JList columnList;
	protected JList indexList;
	
	protected DefaultListModel columnListModel;
	protected DefaultListModel indexListModel;
	
	protected JIntegerField ifCARDF;
	protected JTextField tfCreatedBy;
	protected JIntegerField ifRecLength;
	protected JIntegerField ifNPAGES;
	protected JIntegerField ifPCTPAGES;
	protected JIntegerField ifMaxRows;
	protected JIntegerField ifInitialRows;
	/**
	 * Changes to the insert and delete rates fire AURFieldListener, which rewrites dfAURNetGrowth
	 * as insert minus delete.
	 */
	protected JDecimalField dfAURInsert;
	protected JDecimalField dfAURDelete;
	/**
	 * Display-only result of the two annual update rates; setProperties never writes it back to
	 * the table.
	 */
	protected JDecimalField dfAURNetGrowth;
	protected JDecimalField dfAGInsert;
	protected JDecimalField dfAGDelete;
	protected JDecimalField dfAGData;
	protected JIntegerField ifGrowthHorizon;
	protected JIntegerField ifPCTFilling;
	protected JComboBox cbGrowthMethod; 
	protected JComboBox cbInsertMethod;
	protected JTextPane taSpaceCalcs;
	protected JPanel spaceCalcs;
	/**
	 * Toggles whether ifPCTFilling can be edited, through CheckBoxListener and setPCTFillingUse.
	 */
	protected JCheckBox chbUsePCTFilling;
	protected JScrollPane spSpaceCalcs;
	protected JScrollPane spColumns;
	protected JScrollPane spIndices;
	protected JIntegerField ifNumParts;
	protected JComboBox cbPartitioned;
	protected JComboBox cbMaterializedQuery;
	protected JComboBox cbTableAccess;
	protected JComboBox cbMQStatus;
	protected JComboBox cbMQMaintenance;
	protected JComboBox cbMQQueryOptimization;
	protected JComboBox cbMQIdentityColumnAttr;
	protected JComboBox cbMQColumnDefaults;
	protected JPanel materializedQuery; 
	protected JPanel partitioningKey;
	protected JTextArea queryArea;
	
	/**
	 * Columns of the table that are not in the partitioning key. Together with
	 * selectedColumnsModel it holds each column exactly once after initProperties, and the Add and
	 * Remove buttons move columns between the two.
	 */
	private DefaultListModel allColumnsModel;
	private JList allColumnsList;
	private JButton bnAdd;
	private JButton bnRemove;
	private JTable selectedColumnsTable;
	/**
	 * Rows of column name and sort order that make up the partitioning key; setProperties reads
	 * them as "name,order" strings through getRows.
	 */
	private IndexTableModel selectedColumnsModel;
	
    /**
     * Original comment text of the underlying model object, captured in initProperties so that
     * setProperties can tell whether the user changed it (compared ignoring case).
     */
    private String comment;
    private String commentInRDBMS;
    private JPanel partitionsOrder;
	/**
	 * Working order of the table partitions. setProperties rebuilds the model's partition set from
	 * this order and numbers the partitions from 1.
	 */
	private DefaultListModel partitionsModel;
	private JList partitionsList;
	private JButton bnPermissions;
	/**
	 * Permissions dialog, created on the first click of bnPermissions and reused on later clicks,
	 * so it keeps its state while this dialog lives.
	 */
	private PermissionsPropertyDialogDB2 dialog;
	private JPanel instDescriptorPanel;
	/**
	 * Working copy of the instance descriptor columns shown in etable. Add, Remove and the move
	 * buttons change only this list; setProperties then reconciles the model's descriptor set with
	 * it.
	 */
	private List eList;
	private JTable etable;
	
	/**
	 * Last number used by generateName. It persists across calls, so repeated adds while eList is
	 * empty keep counting up instead of restarting.
	 */
	private int attrCounter=0;

	/**
	 * The cast requires the storage object to be a TableProxyDB2v80; any other type throws
	 * ClassCastException. The order below matters: the space-calculation tab must exist before
	 * initProperties, because initProperties calls initSpaceCalcs, which writes into taSpaceCalcs.
	 * pack must size the dialog before it is centred on screen.
	 */
	public TablePropertyDialogDB2v80(ApplicationView av, StorageDesign design, StorageObject table) {
		super(av, design, table);
		 
		this.table = (TableProxyDB2v80) table;
		setHeight(620);
        initCommentsView(245);
        initCommentsInRDBMS(250);
        initSpaceCalcsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}
	
	public String getCaption() {
		return Messages.getString("TablePropertyDialogDB2v80.TableProperties");
	}
	
	/**
	 * Adds the General tab rows from top to bottom. Each init method places its label and widget
	 * at a fixed y offset 30 pixels below the previous row (Owner at 50, Label at 350, Table
	 * Access at 470), so a new row means shifting the offsets of the rows after it. initSpaceCalcs
	 * adds no row here; it only fills the text pane once table is set. The propagate button
	 * appears only in editable dialogs, while the permissions button is always added.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initTableSpace();
		initDataBase();
		initOBID();
		initEditProc();
		initValidProc();
		initAudit();
		initDataCapture();
		initRestrictOnDrop();
		initCCSID();
		initLabel();
		initSpaceCalcs();
		initPartitioned();
		initNumParts();
		initHasMaterializedQuery();
		initTableAccess();
		if (isEditable())
			initPropagatePropsButton();
		initPermissionsButton();
	}

	/**
	 * Adds the 'Owner' widget.
	 */
	protected void initOwner() {
		// The small "..." button opens the property dialog of the owner selected in cbOwner; it
		// does nothing when the selection is empty or is not an Owner.
		JButton bnBrowse = new JButton("...");
		bnBrowse.setPreferredSize(new Dimension(30, 20));
		bnBrowse.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.OwnerProperties"));
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		general.add(bnBrowse);
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Owner"));
		general.add(l);
		
		cbOwner = new JComboBox();
		setBG(cbOwner);
		if (getStorageDesign() != null)
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
		// The owner named PUBLIC is taken out of the combo choices, so it cannot be picked as the
		// table owner here.
		cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
		// The combo is 40 pixels narrower than the name field; the 30-pixel browse button shares
		// its row.
		cbOwner.setPreferredSize(new Dimension((int)(tfName.getPreferredSize().width-40), 20));
		
		general.add(cbOwner);
		
		setLabelConstraints(l, 50);
		setObjectConstraints(cbOwner, getDialogWidth()-15-(int)tfName.getPreferredSize().width, 50);
		setObjectConstraints(bnBrowse, 50);
		
		bnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = cbOwner.getSelectedItem();
				if (o != null && o instanceof Owner)
					((Owner)o).showPropertyDialog();
			}
		});
	}
	
	/**
	 * Adds the 'Table Space' widget.
	 */
	protected void initTableSpace() {
		// Same layout as the owner row: a browse button that opens the selected table space's
		// property dialog, and a combo filled from the design's table space set.
		JButton bnBrowse = new JButton("...");
		bnBrowse.setPreferredSize(new Dimension(30, 20));
		bnBrowse.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.TablespaceProperties"));
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		general.add(bnBrowse);
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.TableSpace"));
		general.add(l);
		
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null)
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		cbTableSpace.setPreferredSize(new Dimension((int)(tfName.getPreferredSize().width-40), 20));
		// ComboListener keeps cbDataBase in step with whatever table space is chosen here,
		// including the selection made by initProperties.
		cbTableSpace.addActionListener(new ComboListener());
		
		general.add(cbTableSpace);
		
		setLabelConstraints(l, 80);
		setObjectConstraints(cbTableSpace, getDialogWidth()-15-(int)tfName.getPreferredSize().width, 80);
		setObjectConstraints(bnBrowse, 80);
		
		bnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = cbTableSpace.getSelectedItem();
				if (o != null && o instanceof TableSpaceDB2)
					((TableSpaceDB2)o).showPropertyDialog();
			}
		});
	}
	
	/**
	 * Adds the 'Database' widget.
	 * The combobox is disabled.
	 */
	protected void initDataBase() {
		JButton bnBrowse = new JButton("...");
		bnBrowse.setPreferredSize(new Dimension(30, 20));
		bnBrowse.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.DataBaseProperties"));
		bnBrowse.setMargin(new Insets(0, 0, 5, 0));
		general.add(bnBrowse);
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.DataBase"));
		general.add(l);
		
		cbDataBase = new JComboBox();
		setBG(cbDataBase);
		if (getStorageDesign() != null)
			fillComboItems(getStorageDesign().getDataBaseSet().toArray(), cbDataBase);
		cbDataBase.setPreferredSize(new Dimension((int)(tfName.getPreferredSize().width-40), 20));
		// Disabled because the database follows the selected table space through ComboListener.
		// The browse button beside it still opens the selected database's properties.
		cbDataBase.setEnabled(false);
		
		general.add(cbDataBase);
		
		setLabelConstraints(l, 110);
		setObjectConstraints(cbDataBase, getDialogWidth()-15-(int)tfName.getPreferredSize().width, 110);
		setObjectConstraints(bnBrowse, 110);
		
		bnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = cbDataBase.getSelectedItem();
				if (o != null && o instanceof DataBaseDB2)
					((DataBaseDB2)o).showPropertyDialog();
			}
		});
	}
	
	protected void initOBID() {
	      JLabel l = new JLabel("OBID");
	      general.add(l);
	      
	        // OBID is edited as an integer; setProperties stores it through getIntValue.
	        ifObid = new JIntegerField(0, 26);
	      general.add(ifObid);
	      
	      setLabelConstraints(l, 140);
	      setObjectConstraints(ifObid, 140);
	}
	
	protected void initEditProc() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.EditProc"));
	      general.add(l);
	      
	        tfEditProc = new JTextField("", 26);
	      general.add(tfEditProc);
	      
	      setLabelConstraints(l, 170);
	      setObjectConstraints(tfEditProc, 170);
	}
	
	protected void initValidProc() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.ValidProc"));
	      general.add(l);
	      
	        tfValidProc = new JTextField("", 26);
	      general.add(tfValidProc);
	      
	      setLabelConstraints(l, 200);
	      setObjectConstraints(tfValidProc, 200);
	}
	
	protected void initAudit() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Audit"));
	      general.add(l);
	      
	      // The choices come from TableProxyDB2. initProperties selects the model's value, and
	      // setProperties stores the selection converted with String.valueOf.
	      cbAudit = new JComboBox(TableProxyDB2.getAuditChoices());
	      setBG(cbAudit);
	      cbAudit.setPreferredSize(tfName.getPreferredSize());
	      
	      general.add(cbAudit);
	      
	      setLabelConstraints(l, 230);
	      setObjectConstraints(cbAudit, 230);
	}
	
	protected void initDataCapture() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.DataCapture"));
	      general.add(l);
	      
	      // Data capture is a boolean in the model. Index 1 of getDataCaptureValues stands for
	      // true and index 0 for false in both initProperties and setProperties, so the order of
	      // that array matters.
	      cbDataCapture = new JComboBox(TableProxyDB2.getDataCaptureValues());
	      setBG(cbDataCapture);
	      cbDataCapture.setPreferredSize(tfName.getPreferredSize());
	      
	      general.add(cbDataCapture);
	      
	      setLabelConstraints(l, 260);
	      setObjectConstraints(cbDataCapture, 260);
	}
	
	protected void initRestrictOnDrop() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.DropRestrict"));
	      general.add(l);
	      
	      // YES_NO[0] means restrict-on-drop is on. setProperties compares the selection against
	      // YES_NO[0] ignoring case to get the boolean back.
	      cbRestrictOnDrop = new JComboBox(YES_NO);
	      setBG(cbRestrictOnDrop);
	      cbRestrictOnDrop.setPreferredSize(tfName.getPreferredSize());
	      
	      general.add(cbRestrictOnDrop);
	      
	      setLabelConstraints(l, 290);
	      setObjectConstraints(cbRestrictOnDrop, 290);
	}
	
	protected void initCCSID() {
	      JLabel l = new JLabel("CCSID");
	      general.add(l);
	      
	      // CCSID is chosen from a fixed value list and stored as the string form of the
	      // selection.
	      cbCCSID = new JComboBox(TableProxyDB2.getCcsidValues()); 
	      setBG(cbCCSID);
	      cbCCSID.setPreferredSize(tfName.getPreferredSize());
	      
	      general.add(cbCCSID);
	      
	      setLabelConstraints(l, 320);
	      setObjectConstraints(cbCCSID, 320);
	}
	
	protected void initLabel() {
	      JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Label"));
	      general.add(l);
	      
	        tfLabel = new JTextField("", 26);
	      general.add(tfLabel);
	      
	      setLabelConstraints(l, 350);
	      setObjectConstraints(tfLabel, 350);
	}

	/**
	 * Adds the tabs after General in this order: catalog stats, design stats, materialized query,
	 * partitioning key, partitions order and instance descriptor. Tab positions follow the call
	 * order.
	 */
	protected void addTabs() {
		initCatalogStatsView();
		initDesignStatsView();
		initMaterializedQueryView();
		initPartitioningKeyView();
		initPartitionsOrderView();
		initInstanceDescriptorView();
	}
	
    private void initInstanceDescriptorView() {
    	// initProperties enables or disables this tab by looking up this panel's index in the
    	// pane, so the panel reference must stay the one added here.
    	instDescriptorPanel = new JPanel();
        String resource=Messages.getString("TablePropertyDialogDB2v80.InstanceDescriptor");
        getPane().addTab(resource, instDescriptorPanel);  
        initInstanceDescriptor();
    }
	
	private void initInstanceDescriptor() {
		// ElementModel reads rows straight from eList, so code that changes eList calls updateUI
		// on etable to repaint it.
		ElementModel model = new ElementModel();
		eList=new ArrayList();
		etable = new JTable(model);
		int mode = ListSelectionModel.SINGLE_SELECTION;
		etable.setSelectionMode(mode);
		etable.setFocusTraversalKeysEnabled(false);
		etable.getColumnModel().getColumn(0).setPreferredWidth(400);
		etable.getColumnModel().getColumn(1).setPreferredWidth(300);
		etable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click does the same as the Properties button: it opens the descriptor
				// column's dialog, but only for a row inside eList and only if that column's
				// dialog is not already showing.
				if (e.getClickCount() == 2) {
					int row=etable.getSelectedRow();
					if(row !=-1 && eList.size()>0 && row<eList.size()){
						InstanceDescriptorColumnDB2 col=(InstanceDescriptorColumnDB2)eList.get(row);
						if(!col.isDialogVisible()){
							InstanceDescriptorColumnPropertyDialogDB2 pdlg=new InstanceDescriptorColumnPropertyDialogDB2(getAppView(),table.getStorageDesign(),col);
							pdlg.initProperties();
							pdlg.show();
						}
					}
				}
			}
		});
		JScrollPane scrollpane = new JScrollPane(etable);
		// The toolbar holds Properties, then a separator, then Add, Remove, Move Up and Move Down;
		// unlike the partitions tab, these buttons are added whether or not the dialog is
		// editable.
		JPanel ptoolbar = new JPanel(new GridLayout(1, 0));
		
		GUIConfiguration config = GUIConfiguration.getInstance();
		JButton propertiesButton = new JButton(config.getIcon("PROPERTIES_ICON", 16));
		propertiesButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.Properties"));
		propertiesButton.addActionListener(new PropertiesAction());
		
		JButton addButton = new JButton(config.getIcon("ADD_ICON", 16));
		addButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.Add"));
		addButton.addActionListener(new AddAction());
		JButton removeButton = new JButton(config.getIcon("REMOVE_ICON", 16));
		removeButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.Remove"));
		removeButton.addActionListener(new RemoveAction());
		
		JButton moveUpButton = new JButton(config.getIcon("MOVE_UP_ICON", 16));
		moveUpButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.MoveUp"));
		moveUpButton.addActionListener(new MoveUpColAction());
		JButton moveDownButton = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
		moveDownButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.MoveDown"));
		moveDownButton.addActionListener(new MoveDownColAction());
		
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.add(propertiesButton);
		toolbar.addSeparator();
		toolbar.add(addButton);
		toolbar.add(removeButton);
		toolbar.add(moveUpButton);
		toolbar.add(moveDownButton);
		ptoolbar.add(toolbar);	
		ptoolbar.setPreferredSize(new Dimension(395, 30));
		scrollpane.setPreferredSize(new Dimension(395, 490));
		
		instDescriptorPanel.add(ptoolbar,BorderLayout.NORTH);
		instDescriptorPanel.add(scrollpane);
	}
	
	/**
	 * Builds the name "InstanceDescriptorCol_N" for a new descriptor column. With a non-empty
	 * list, N starts at size + 1; with 3 entries the first try is "InstanceDescriptorCol_4". With
	 * an empty list, N is attrCounter + 1, so it keeps rising across adds. If the name is already
	 * taken (compared ignoring case), the loop strips everything after the last underscore and
	 * tries the next number, for example "_4" taken gives "_5".
	 */
	protected String generateName(){
		String mul="InstanceDescriptorCol";
		int  num=eList.size();
		if(num!=0){
			attrCounter=num+1;
			mul=mul.concat("_").concat(Integer.toString(attrCounter)); 
		}
		else{
			attrCounter++;
			mul=mul.concat("_").concat(Integer.toString(attrCounter));
		}
		while(instDescrExists(mul)){
			attrCounter++;
			// Cutting at the last underscore keeps the prefix intact, because the prefix itself
			// contains no underscore.
			mul=mul.substring(0, mul.lastIndexOf("_"));
			mul=mul.concat("_").concat(Integer.toString(attrCounter));
		}
		return mul;
	}
	/**
	 * Matches ignoring case against the names in eList only; columns the user has removed from
	 * eList no longer count as taken.
	 */
	private boolean instDescrExists(String n){
		for(int i=0;i<eList.size();i++){
			if(n.equalsIgnoreCase(((InstanceDescriptorColumnDB2)eList.get(i)).getName()))
				return true;
		}
		return false;
	}
	/**
	 * Moves an element of eList to position i and returns true. It returns false and leaves the
	 * list unchanged when the element is not in the list or i is outside 0..size-1. Removing first
	 * and then inserting at i leaves the element exactly at i; for [A,B,C], moving C to 0 gives
	 * [A,B] and then [C,A,B].
	 */
	public boolean moveElementToIndex(InstanceDescriptorColumnDB2 inst,int i){
		if(eList.contains(inst) && eList.size()>i && i>=0){
			eList.remove(inst);
			eList.add(i,inst);
			return true;
		}
		return false;
	}
    protected void initMaterializedQueryView() {
    	materializedQuery = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.MaterializedQuery");
        getPane().addTab(resource, materializedQuery);
        
        initMaterializedQuery();
    }
    
    private void initMaterializedQuery() {
    	initMQQueryDefinition();
    	initMQStatus();
    	initMQMaintenance();
    	initMQQueryOptimization();
    	initMQIdentityColumnAttr();
    	initMQColumnDefaults();
    }
    
    /**
     * The query definition is a line-wrapped text area in a 340-pixel-high scroll pane starting at
     * y 30. It is saved verbatim by setProperties.
     */
    private void initMQQueryDefinition() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Query"));
        materializedQuery.add(l);
        setLabelConstraints(getMaterializedQueryLayout(), l, 10);
        
    	queryArea = new JTextArea();
    	JScrollPane scrollTextPane = new JScrollPane(queryArea);
    	scrollTextPane.setPreferredSize(new Dimension(395, 340));
    	scrollTextPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	queryArea.setLineWrap(true);
    	materializedQuery.add(scrollTextPane);
    	setObjectConstraints(getMaterializedQueryLayout(), scrollTextPane, 10, 30);
    }
    
    protected SpringLayout getMaterializedQueryLayout() {
        return (SpringLayout)materializedQuery.getLayout();
    }
    
    /**
     * The five materialized-query combos use fixed state lists from TableProxyDB2v80. Their rows
     * start at y 390, below the query area that ends at 370, and are spaced 30 pixels apart like
     * the General tab.
     */
    private void initMQStatus() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Status"));
        materializedQuery.add(l);
        
    	cbMQStatus = new JComboBox(TableProxyDB2v80.MQ_STATUS_STATES);
    	setBG(cbMQStatus);
    	cbMQStatus.setPreferredSize(tfName.getPreferredSize());
    	materializedQuery.add(cbMQStatus);
    	
    	setLabelConstraints(getMaterializedQueryLayout(), l, 390);
    	setObjectConstraints(getMaterializedQueryLayout(), cbMQStatus, 390);
    }
    
    private void initMQMaintenance() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Maintenance"));
        materializedQuery.add(l);
        
    	cbMQMaintenance = new JComboBox(TableProxyDB2v80.MQ_MAINTENANCE_STATES);
    	setBG(cbMQMaintenance);
    	cbMQMaintenance.setPreferredSize(tfName.getPreferredSize());
    	materializedQuery.add(cbMQMaintenance);
    	
    	setLabelConstraints(getMaterializedQueryLayout(), l, 420);
    	setObjectConstraints(getMaterializedQueryLayout(), cbMQMaintenance, 420);
    }
    
    private void initMQQueryOptimization() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.QueryOptimization"));
        materializedQuery.add(l);
        
    	cbMQQueryOptimization = new JComboBox(TableProxyDB2v80.MQ_QUERY_OPTIMIZATION_STATES);
    	setBG(cbMQQueryOptimization);
    	cbMQQueryOptimization.setPreferredSize(tfName.getPreferredSize());
    	materializedQuery.add(cbMQQueryOptimization);
    	
    	setLabelConstraints(getMaterializedQueryLayout(), l, 450);
    	setObjectConstraints(getMaterializedQueryLayout(), cbMQQueryOptimization, 450);
    }
    
    private void initMQIdentityColumnAttr() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.IdentityColumnAttr"));
        materializedQuery.add(l);
    	
    	cbMQIdentityColumnAttr = new JComboBox(TableProxyDB2v80.MQ_IDENTITY_COLUMN_ATTR_STATES);
    	setBG(cbMQIdentityColumnAttr);
    	cbMQIdentityColumnAttr.setPreferredSize(tfName.getPreferredSize());
    	materializedQuery.add(cbMQIdentityColumnAttr);
    	
    	setLabelConstraints(getMaterializedQueryLayout(), l, 480);
    	setObjectConstraints(getMaterializedQueryLayout(), cbMQIdentityColumnAttr, 480);
    }
    
    private void initMQColumnDefaults() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.ColumnDefaults"));
        materializedQuery.add(l);
    	
    	cbMQColumnDefaults = new JComboBox(TableProxyDB2v80.MQ_COLUMN_DEFAULTS_STATES);
    	setBG(cbMQColumnDefaults);
    	cbMQColumnDefaults.setPreferredSize(tfName.getPreferredSize());
    	materializedQuery.add(cbMQColumnDefaults);
    	
    	setLabelConstraints(getMaterializedQueryLayout(), l, 510);
    	setObjectConstraints(getMaterializedQueryLayout(), cbMQColumnDefaults, 510);
    }

    protected void initPartitioningKeyView() {
        // Uses SpringLayout, so getPartitioningKeyLayout can cast the panel's layout back to
        // SpringLayout.
        partitioningKey = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.PartitioningKey");
        getPane().addTab(resource, partitioningKey);
        initPartitioningKey();
    }
    
    private void initPartitionsOrderView(){
        partitionsOrder = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.PartitionsOrder");
        getPane().addTab(resource, partitionsOrder);
        initPartitionsOrder();
    }
    
    /**
     * The Properties button is always present. The move buttons exist only in editable dialogs, so
     * a read-only dialog can inspect partitions but not reorder them.
     */
    private void initPartitionsOrder() {
    	JPanel toolbarPanel = new JPanel(new GridLayout(1 ,2));
    	toolbarPanel.setPreferredSize(new Dimension(325, 35));
    	
		GUIConfiguration config = GUIConfiguration.getInstance();
		JButton propertiesButton = new JButton(config.getIcon("PROPERTIES_ICON", 16));
		propertiesButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.Properties"));
		propertiesButton.addActionListener(new PartitionPropertiesAction());
		
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.add(propertiesButton);
		
		if (isEditable()) {
			JButton moveUpButton = new JButton(config.getIcon("MOVE_UP_ICON", 16));
			moveUpButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.MoveUp"));
			moveUpButton.addActionListener(new MoveUpAction());
			JButton moveDownButton = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
			moveDownButton.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.MoveDown"));
			moveDownButton.addActionListener(new MoveDownAction());
			
			toolbar.addSeparator();
			toolbar.add(moveUpButton);
			toolbar.add(moveDownButton);
		}
    	
    	toolbarPanel.add(toolbar);
    	partitionsOrder.add(toolbarPanel, BorderLayout.NORTH);
    	
    	// Starts empty; initProperties fills it from the table's partitions each time it runs.
    	partitionsModel = new DefaultListModel();
    	partitionsList = new JList(partitionsModel); 
    	JScrollPane scrollPane = new JScrollPane(partitionsList);
    	scrollPane.setPreferredSize(new Dimension(400, 490));
    	scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	partitionsOrder.add(scrollPane);
    	setObjectConstraints(getPartitionsOrderLayout(), scrollPane, 6, 40);
    }
    
    protected SpringLayout getPartitionsOrderLayout() {
        return (SpringLayout)partitionsOrder.getLayout();
    }
    
    /**
     * The partitioning-key tab has the unselected columns on top, the selected-column table with
     * sort orders below, and Add and Remove between them at y 260; the order of these calls
     * matches that layout.
     */
    private void initPartitioningKey(){
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }
    
    private void initAllColumnsList(){
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AllColumns"));
        partitioningKey.add(l);
        
        allColumnsModel = new DefaultListModel();
    	allColumnsList = new JList(allColumnsModel);
    	// The custom renderer shows ColumnProxy names, because the list holds ColumnProxy objects
    	// rather than strings.
    	allColumnsList.setCellRenderer(new AllListColumnsCellRenderer());
    	allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
    	JScrollPane scrollPane = new JScrollPane(allColumnsList);
    	scrollPane.setPreferredSize(new Dimension(395, 210));
    	scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	partitioningKey.add(scrollPane);
        
        setLabelConstraints(getPartitioningKeyLayout(), l, 12, 14);
    	setObjectConstraints(getPartitioningKeyLayout(), scrollPane, 10, 38);
    }
    
    private void initSelectedColumnsList(){
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.SelectedColumns"));
        partitioningKey.add(l);
        
        // The model is a DefaultTableModel subclass, so rows added with addRow land in its
        // dataVector, which getRows walks.
        selectedColumnsTable = new JTable(new IndexTableModel());
        selectedColumnsModel = (IndexTableModel)selectedColumnsTable.getModel();
        
        // Column 1 is the sort-order column and gets the ASC/DESC combo editor.
        setUpSortOrderColumn(selectedColumnsTable.getColumnModel().getColumn(1));
    	selectedColumnsTable.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
    	JScrollPane scrollPane = new JScrollPane(selectedColumnsTable);
    	scrollPane.setPreferredSize(new Dimension(395, 200));
    	scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	partitioningKey.add(scrollPane);
        
        setLabelConstraints(getPartitioningKeyLayout(), l, 12, 305-7);
    	setObjectConstraints(getPartitioningKeyLayout(), scrollPane, 10, 322);
    }
    
    private void initButtons(){
    	bnAdd = new JButton(Messages.getString("TablePropertyDialogDB2v80.Add"));
    	bnAdd.addActionListener(new AddColumnsActionListener());
    	// Both buttons start disabled. The two selection handlers enable them, and only while the
    	// dialog is editable, so in read-only dialogs they stay disabled.
    	bnAdd.setEnabled(false);
    	partitioningKey.add(bnAdd);
    	setObjectConstraints(getPartitioningKeyLayout(), bnAdd, 150, 260);
    	
    	bnRemove = new JButton(Messages.getString("TablePropertyDialogDB2v80.Remove"));
    	bnRemove.setEnabled(false);
    	bnRemove.addActionListener(new RemoveColumnsActionListener());
    	partitioningKey.add(bnRemove);
    	setObjectConstraints(getPartitioningKeyLayout(), bnRemove, 210, 260);
    	
    	equalizeButtonSizes(bnAdd, bnRemove);
    }
    
    protected SpringLayout getPartitioningKeyLayout() {
        return (SpringLayout)partitioningKey.getLayout();
    }
    
    /**
     * Partitioned is a yes/no choice; setProperties rebuilds the partition set only when this
     * combo reads YES.
     */
    protected void initPartitioned() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.Partitioned"));
        general.add(l);
        
        cbPartitioned = new JComboBox(YES_NO);
        setBG(cbPartitioned);
        cbPartitioned.setPreferredSize(tfName.getPreferredSize());
        
        general.add(cbPartitioned);
        
        setLabelConstraints(l, 380);
        setObjectConstraints(cbPartitioned, 380);
    }
    
    protected void initNumParts() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.NumParts"));
        general.add(l);
        
        ifNumParts = new JIntegerField(0, 26);
        // The number of partitions is shown read-only, and setProperties does not write it back.
        ifNumParts.setEditable(false);
        general.add(ifNumParts);
        
        setLabelConstraints(l, 410);
        setObjectConstraints(ifNumParts, 410);
    }
    
    protected void initHasMaterializedQuery () {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.MaterializedQueryL"));
        general.add(l);
        
        cbMaterializedQuery = new JComboBox(YES_NO);
        setBG(cbMaterializedQuery);
        cbMaterializedQuery.setPreferredSize(tfName.getPreferredSize());
        
        general.add(cbMaterializedQuery);
        
        setLabelConstraints(l, 440);
        setObjectConstraints(cbMaterializedQuery, 440);
    }
    
    /**
     * Table access uses the fixed TABLE_ACCESS_STATES list and is stored as the selected string.
     */
    protected void initTableAccess() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.TableAccess"));
        general.add(l);
        
        cbTableAccess = new JComboBox(TableProxyDB2v80.TABLE_ACCESS_STATES);
        setBG(cbTableAccess);
        cbTableAccess.setPreferredSize(tfName.getPreferredSize());
        
        general.add(cbTableAccess);
        
        setLabelConstraints(l, 470);
        setObjectConstraints(cbTableAccess, 470);
    }
	
	private void initPropagatePropsButton() {
    	JButton bnSort = new JButton(Messages.getString("TablePropertyDialogDB2v80.PropagateProperties"));
    	bnSort.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
    	
    	// The propagation targets are all table proxies in the storage design except the table
    	// being edited, copied into a new list so the design's set is not changed.
    	bnSort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List destination = new ArrayList();
				destination.addAll(getStorageDesign().getTableProxySet().getElements());
			    destination.remove(table);
			    
				new PropertiesPropagationDialog(getAppView(), table, destination).showDialog();
			}
    	});
    	
    	general.add(bnSort);		 
        setObjectConstraints(bnSort, 10, 515);
    }
	
	private void initPermissionsButton() {
    	bnPermissions = new JButton(Messages.getString("TablePropertyDialogDB2v80.Permissions"));
    	bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
    	bnPermissions.addActionListener(new PermissionsListener());
		 
		general.add(bnPermissions);		 
	    setObjectConstraints(bnPermissions, 265, 515);
    }
				  
	/**
	 * Makes sort-order cells editable through a combo holding ASC and DESC, and adds tooltips to
	 * the cells and header. The header tooltip is only set when the column already has its own
	 * DefaultTableCellRenderer header renderer; a column without one gets no header tooltip.
	 */
	public void setUpSortOrderColumn(TableColumn sportOrderColumn) {
	        // Set up the editor for the sort order cells.
	    JComboBox _comboBox = new JComboBox();
	    _comboBox.addItem("ASC");
	    _comboBox.addItem("DESC");
	    _comboBox.setSelectedItem("ASC");
	    sportOrderColumn.setCellEditor(new DefaultCellEditor(_comboBox));
	        
	    //Set up tool tips for the sort order cells.
	    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	    renderer.setToolTipText(Messages.getString("TablePropertyDialogDB2v80.ClickForComboBox"));
	    sportOrderColumn.setCellRenderer(renderer);
	          
	    //Set up tool tip for the sort order column header.
	    TableCellRenderer headerRenderer = sportOrderColumn.getHeaderRenderer();
	    if (headerRenderer instanceof DefaultTableCellRenderer) {
	       ((DefaultTableCellRenderer)headerRenderer).setToolTipText(Messages.getString("TablePropertyDialogDB2v80.ClickSortOrder"));
	    }
	}
    
	/**
	 * Adds the 'Catalog Stats' tab contents.
	 */
    private void initCatalogStatsView() {
    	catalogStats = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.CatalogStats");
        getPane().addTab(resource, catalogStats);
        
        initCatalogStats();
    }
	
	/**
	 * Adds the 'Design Stats' tab contents.
	 */
    private void initDesignStatsView() {
    	designStats = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.DesignStats");
        getPane().addTab(resource, designStats);
        
        initDesignStats();
    }
    
    /**
     * Catalog stats rows run from y 20 to y 140 in 30-pixel steps in the order called here.
     */
    private void initCatalogStats() {
    	initCARDF();
    	initCreatedBy();
    	initRecLength();
    	initNPAGES();
    	initPCTPAGES();
    }
    
    /**
     * Design stats rows run from y 20 to y 350 in 30-pixel steps; initUsePCTFilling must stay last
     * because it places its widgets at y 350 by hand.
     */
    private void initDesignStats() {
    	initMaxRows();
    	initInitialRows();
    	initAURInsert();
    	initAURDelete();
    	initAURNetGrowth();
    	initAGInsert();
    	initAGDelete();
    	initAGData();
    	initGrowthHorizon();
    	initGrowthMethod();
    	initInsertMethod();    	
    	initUsePCTFilling();
    }
    
    protected SpringLayout getCatalogStatsLayout() {
        return (SpringLayout)catalogStats.getLayout();
    }
    
    protected SpringLayout getDesignStatsLayout() {
        return (SpringLayout)designStats.getLayout();
    }
    
    private void initCARDF() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.NumberOfRows"));
        catalogStats.add(l);
        
        ifCARDF = new JIntegerField(0, 26);
        catalogStats.add(ifCARDF);
        
        setLabelConstraints(getCatalogStatsLayout(), l, 20);
        setObjectConstraints(getCatalogStatsLayout(), ifCARDF, 20);
    }
    
    private void initCreatedBy() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.CreatedBy"));
        catalogStats.add(l);
        tfCreatedBy = new JTextField("", 26);
        catalogStats.add(tfCreatedBy);
       setLabelConstraints(getCatalogStatsLayout(), l, 50);
       setObjectConstraints(getCatalogStatsLayout(), tfCreatedBy, 50);
    }
    
    private void initRecLength() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.RecordLength"));
       catalogStats.add(l);
       ifRecLength = new JIntegerField(0, 26);
       catalogStats.add(ifRecLength);
       setLabelConstraints(getCatalogStatsLayout(), l, 80);
       setObjectConstraints(getCatalogStatsLayout(), ifRecLength, 80);
    }
    
    private void initNPAGES() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.NumberOfPages"));
       catalogStats.add(l);
       ifNPAGES = new JIntegerField(0,26);
       catalogStats.add(ifNPAGES);
       setLabelConstraints(getCatalogStatsLayout(), l, 110);
       setObjectConstraints(getCatalogStatsLayout(), ifNPAGES, 110);
    }
    
    private void initPCTPAGES() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.PCTPages"));
       catalogStats.add(l);
       ifPCTPAGES = new JIntegerField(0, 26);
       catalogStats.add(ifPCTPAGES);
       setLabelConstraints(getCatalogStatsLayout(), l, 140);
       setObjectConstraints(getCatalogStatsLayout(), ifPCTPAGES, 140);
    }
    
    private void initMaxRows() {
        JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.MaxRows"));
        designStats.add(l);
        
        ifMaxRows = new JIntegerField(0, 26);
        designStats.add(ifMaxRows);
        
        setLabelConstraints(getDesignStatsLayout(), l, 20);
        setObjectConstraints(getDesignStatsLayout(), ifMaxRows, 20);
    }
    
    private void initInitialRows() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.InitialRows"));
       designStats.add(l);    
       ifInitialRows = new JIntegerField(0, 26);
       designStats.add(ifInitialRows);
       setLabelConstraints(getDesignStatsLayout(), l, 50);
       setObjectConstraints(getDesignStatsLayout(), ifInitialRows, 50);
    }
    
    private void initAURInsert() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AURInsert"));
       designStats.add(l);
       
       // Both rate fields share a new AURFieldListener, so editing either one recomputes net
       // growth.
       dfAURInsert = new JDecimalField(0.0, 26);
       dfAURInsert.addActionListener(new AURFieldListener());
       designStats.add(dfAURInsert);
       
       setLabelConstraints(getDesignStatsLayout(), l, 80);
       setObjectConstraints(getDesignStatsLayout(), dfAURInsert, 80);
    }
    
    private void initAURDelete() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AURDelete"));
       designStats.add(l);
       
       dfAURDelete = new JDecimalField(0.0, 26);
       dfAURDelete.addActionListener(new AURFieldListener());
       designStats.add(dfAURDelete);
       
       setLabelConstraints(getDesignStatsLayout(), l, 110);
       setObjectConstraints(getDesignStatsLayout(), dfAURDelete, 110);
    }
    
    private void initAURNetGrowth() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AURNetGrowth"));
       designStats.add(l);
       
       dfAURNetGrowth = new JDecimalField(0.0, 26);
       dfAURNetGrowth.setEditable(false);
       designStats.add(dfAURNetGrowth);
       
       setLabelConstraints(getDesignStatsLayout(), l, 140);
       setObjectConstraints(getDesignStatsLayout(), dfAURNetGrowth, 140);
    }
    
    private void initAGInsert() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AGInsert"));
       designStats.add(l);
       
       dfAGInsert = new JDecimalField(0.0, 26);
       designStats.add(dfAGInsert);
       
       setLabelConstraints(getDesignStatsLayout(), l, 170);
       setObjectConstraints(getDesignStatsLayout(), dfAGInsert, 170);
    }
    
    private void initAGDelete() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AGDelete"));
       designStats.add(l);
       
       dfAGDelete = new JDecimalField(0.0, 26);
       designStats.add(dfAGDelete);
       
       setLabelConstraints(getDesignStatsLayout(), l, 200);
       setObjectConstraints(getDesignStatsLayout(), dfAGDelete, 200);
    }
    
    private void initAGData() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.AGData"));
       designStats.add(l);
       dfAGData = new JDecimalField(0.0, 26);
       designStats.add(dfAGData);
       
       setLabelConstraints(getDesignStatsLayout(), l, 230);
       setObjectConstraints(getDesignStatsLayout(), dfAGData, 230);
    }
    
    private void initGrowthHorizon() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.GrowthHorizon"));
       designStats.add(l);
       ifGrowthHorizon = new JIntegerField(0, 26);
       designStats.add(ifGrowthHorizon);
       
       setLabelConstraints(getDesignStatsLayout(), l, 260);
       setObjectConstraints(getDesignStatsLayout(), ifGrowthHorizon, 260);
    }
    
    private void initGrowthMethod() {
    	JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.GrowthMethod"));
    	designStats.add(l);
    	
		cbGrowthMethod = new JComboBox(TableProxyDB2.getGrowthMethodChoices());
		setBG(cbGrowthMethod);
		cbGrowthMethod.setPreferredSize(tfName.getPreferredSize());
		designStats.add(cbGrowthMethod);
    	
    	setLabelConstraints(getDesignStatsLayout(), l, 290);
    	setObjectConstraints(getDesignStatsLayout(), cbGrowthMethod, 290);		
    }
    
	protected void initSpaceCalcsView(){
		// The space-calculation tab holds a read-only, left-aligned text pane that initSpaceCalcs
		// fills. It is built in the constructor, after the base dialog is set up and before
		// initProperties.
		spaceCalcs = new JPanel(new SpringLayout());
        String resource=Messages.getString("TablePropertyDialogDB2v80.SpaceCalcs");
        getPane().addTab(resource, spaceCalcs); 
    	    	
    	taSpaceCalcs = new JTextPane();
    	SimpleAttributeSet attributes = new SimpleAttributeSet();
    	StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_LEFT);
    	taSpaceCalcs.setParagraphAttributes(attributes, true);
        spSpaceCalcs = new JScrollPane(taSpaceCalcs);
        spSpaceCalcs.setPreferredSize(new Dimension(395, 520));
        spSpaceCalcs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        spaceCalcs.add(spSpaceCalcs);
        
        setObjectConstraints(getSpaceCalcsLayout(), spSpaceCalcs, 10, 12);
        
        taSpaceCalcs.setEditable(false);
    }
	
	protected SpringLayout getSpaceCalcsLayout() {
        return (SpringLayout)spaceCalcs.getLayout();
    }
	
    private void initInsertMethod() {
    	JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.InsertMethod"));
    	designStats.add(l);
    	
		cbInsertMethod = new JComboBox(TableProxyDB2.getInsertMethodChoices());
		setBG(cbInsertMethod);
		cbInsertMethod.setPreferredSize(tfName.getPreferredSize());
		designStats.add(cbInsertMethod);
    	
    	setLabelConstraints(getDesignStatsLayout(), l, 320);
    	setObjectConstraints(getDesignStatsLayout(), cbInsertMethod, 320);		
    }
	
	/**
	 * Pads a text with spaces to a length of at least 30 characters
	 * and ends it with a tab.
	 * 
	 * @param prolog the prolog text
	 * @return	the formatted text
	 */
	private String formatText(String prolog) {
		// The label gets one space and is then padded with spaces to 30 characters before the tab.
		// "Pages" (5 chars) becomes "Pages" plus 25 spaces and a tab; a label of 30 or more
		// characters gets just the single space and the tab.
		StringBuffer sb = new StringBuffer(prolog);
		sb.append(' ');
		while (sb.length() < 30)
			sb.append(' ');
		sb.append("\t");
		
		return sb.toString();
	}
	
	/**
	 * Formats an integer value as a string with fixed length.
	 * All strings have the same length and thus integer values
	 * can be easily aligned in a text area.
	 * 
	 * @param i	the integer value
	 * @return	the formatted string
	 */
	private String formatInt(int i) {
		// Left-pads with spaces to a width of 15 so that numbers line up on their right edge. 1234
		// becomes 11 spaces followed by "1234"; a number with 15 or more digits gets no padding.
		StringBuffer sb = new StringBuffer();
		String s = Integer.toString(i);
		for (int j = 0; j < 15-s.length(); j++)
			sb.append(' ');
		sb.append(s);
		return sb.toString();
	}
	
	/**
	 * Rebuilds the whole space-calculation text each time: initial and maximum used pages. If the
	 * table has a table space, it adds that space's name, its storage template if present,
	 * proposed PRIQTY and SECQTY, the template's current values, and any remarks. When table is
	 * still null the pane is left untouched.
	 */
	protected void initSpaceCalcs() {
		if(table != null){
			StringBuffer sb = new StringBuffer();
			
			sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.InitialPagesUsed"))).append(formatInt(table.getInitialNumberUsedPages())).append("\n");
			sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.MaxPagesUsed"))).append(formatInt(table.getMaxNumberUsedPages())).append("\n\n");
			
			
			if (table.getTableSpace() != null) {
				sb.append(Messages.getString("TablePropertyDialogDB2v80.ForTablespace")).append(table.getTableSpace().getName());
				sb.append('\n');
				if (table.getTableSpace().getStorageTemplate() != null) {
					sb.append("(" + Messages.getString("TablePropertyDialogDB2v80.StorageTemplate")).append(table.getTableSpace().getStorageTemplate().getName());
					sb.append(")\n");
				}
				
				sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.ProposedPRIQTY"))).append(formatInt(table.getTableSpace().getProposedPRIQTY())).append("\n");
				sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.ProposedSECQTY"))).append(formatInt(table.getTableSpace().getProposedSECQTY())).append("\n");
			
				// Current quantities come from the storage template, so they are shown only when
				// the table space has one.
				if (table.getTableSpace().getStorageTemplate() != null) {
					sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.CurrentPRIQTY"))).append(formatInt(table.getTableSpace().getStorageTemplate().getSgPriqty())).append("\n");
					sb.append(formatText(Messages.getString("TablePropertyDialogDB2v80.CurrentSECQTY"))).append(formatInt(table.getTableSpace().getStorageTemplate().getSgSeqty())).append("\n");
				}
				
				String remarks = table.getTableSpace().getProposedQTYRemarks(); 
				// The remarks block is added only when the remarks string is not empty.
				if (!remarks.equals("")) {
					sb.append(Messages.getString("TablePropertyDialogDB2v80.RemarksOnProposedPRIQTYAndSECQTY")).append(remarks);
				}
			}
		  taSpaceCalcs.setText(sb.toString());
		}
	}
	
	/**
	 * Places the checkbox, the "PCT filling" label and the percentage field on row y 350 at x 175,
	 * 220 and 290 by setting SpringLayout constraints directly, because three widgets share one
	 * row. The field is three columns wide.
	 */
	private void initUsePCTFilling() {
       JLabel l = new JLabel(Messages.getString("TablePropertyDialogDB2v80.UsePCTFillingForVarTypes"));
       designStats.add(l);
       
       chbUsePCTFilling = new JCheckBox("");
       chbUsePCTFilling.addActionListener(new CheckBoxListener());
       designStats.add(chbUsePCTFilling);
       
       setLabelConstraints(getDesignStatsLayout(), l, 350);
       SpringLayout.Constraints cc = getDesignStatsLayout().getConstraints(chbUsePCTFilling);
       
       cc.setX(Spring.constant(175));
       cc.setY(Spring.constant(350));
       
       JLabel l1 = new JLabel(Messages.getString("TablePropertyDialogDB2v80.PCTFilling"));
       SpringLayout.Constraints sc = getDesignStatsLayout().getConstraints(l1);
       sc.setX(Spring.constant(220));
       sc.setY(Spring.constant(350));
       
       designStats.add(l1);
       
       ifPCTFilling = new JIntegerField(0, 3);
       setBG(ifPCTFilling);
       designStats.add(ifPCTFilling);
       
       cc = getDesignStatsLayout().getConstraints(ifPCTFilling);
       cc.setX(Spring.constant(290));
       cc.setY(Spring.constant(350));   
       // The field starts disabled; initProperties then applies the model's use flag.
       setPCTFillingUse(false);
    }
    
    /**
     * Sets both editable and enabled, so a disabled field is also greyed out, not merely
     * read-only.
     */
    protected void setPCTFillingUse(boolean use) {
    	ifPCTFilling.setEditable(use);
    	ifPCTFilling.setEnabled(use);
    }

	/**
	 * Copies every model value into the widgets tab by tab, then splits the table's columns
	 * between the partitioning-key lists, loads comments and partitions, and refreshes the space
	 * calculations. Selecting the table space here also drives cbDataBase through ComboListener,
	 * so the explicit database selection that follows sets the value directly.
	 */
	public void initProperties() {
		initCaption(table.getName());
		// General Tab
		tfName.setText(table.getName());
		selectObject(cbOwner, table.getOwner());
		selectObject(cbTableSpace, table.getTableSpace());
		selectObject(cbDataBase, table.getDataBase());
		
		ifObid.setValue(table.getObid());
		tfEditProc.setText(table.getEditProc());
		tfValidProc.setText(table.getValidProc());
		cbAudit.setSelectedItem(table.getAudit());
		// true maps to index 1 of the data capture values and false to index 0, matching the
		// comparison in setProperties.
		cbDataCapture.setSelectedItem(table.getDataCapture() 
				? TableProxyDB2.getDataCaptureValues()[1] 
				: TableProxyDB2.getDataCaptureValues()[0]);
		
		// true maps to YES_NO[0] and false to YES_NO[1].
		cbRestrictOnDrop.setSelectedItem(table.getDropRestrict() ? YES_NO[0] : YES_NO[1]);
		cbCCSID.setSelectedItem(table.getCcsid());
		tfLabel.setText(table.getLabel());		
		ifNumParts.setValue(table.getNumParts());
		cbPartitioned.setSelectedItem(translateYesNoForDisplay(table.getPartitioned()));
		cbMaterializedQuery.setSelectedItem(translateYesNoForDisplay(table.getMaterializedQuery()));
		cbTableAccess.setSelectedItem(table.getTableAccess());
		
		// Catalog Stats tab
		ifCARDF.setValue(table.getNumberOfRows());
		tfCreatedBy.setText(table.getCreatedBy());
		ifRecLength.setValue(table.getRecordLength());
		ifNPAGES.setValue(table.getNumberOfPages());
		ifPCTPAGES.setValue(table.getPercentageOfPages());
		
		// Design Stats tab
		ifMaxRows.setValue(table.getMaxRowNumber());
		ifInitialRows.setValue(table.getInitialRowNumber());
		dfAURInsert.setValue(table.getAnnualUpdateRateInsert());
		dfAURDelete.setValue(table.getAnnualUpdateRateDelete());
		dfAURNetGrowth.setValue(table.getAnnualUpdateRateNetGrowth());
		dfAGInsert.setValue(table.getActiveGroupInsert());
		dfAGDelete.setValue(table.getActiveGroupDelete());
		dfAGData.setValue(table.getActiveGroupData());
		ifGrowthHorizon.setValue(table.getGrowthHorizon());
		cbGrowthMethod.setSelectedItem(table.getGrowthMethod());
		cbInsertMethod.setSelectedItem(table.getInsertMethod());
		ifPCTFilling.setValue(table.getPctFilling());
		chbUsePCTFilling.setSelected(table.isUsePCTFilling());
		// The checkbox and the field's enabled state are set from the same flag so that they agree
		// before any user click.
		setPCTFillingUse(table.isUsePCTFilling());
		
		// Materialized Query Tab
		queryArea.setText(table.getMqQueryDefinition());
    	cbMQStatus.setSelectedItem(table.getMqStatus());
    	cbMQMaintenance.setSelectedItem(table.getMqMaintenance());
    	cbMQQueryOptimization.setSelectedItem(table.getMqQueryOptimization());
    	cbMQIdentityColumnAttr.setSelectedItem(table.getMqIdentityColumnAttr());
    	cbMQColumnDefaults.setSelectedItem(table.getMqColumnDefaults());
    	
        Table tb = (Table) table.getObject();
        // The instance descriptor tab is enabled only for a root table that isBST; only then is
        // eList filled from the table's descriptor columns. For any other table eList stays empty
        // and the tab is disabled.
        if (tb.isRoot() && tb.isBST()) {
			int bstTabIndex = getPane().indexOfComponent(instDescriptorPanel);
			if (bstTabIndex > -1) {
				getPane().setEnabledAt(bstTabIndex, true);
	        }
	        eList.addAll((table.getInstDescriptorCols().getElementsList()));
        } else {
			int bstTabIndex = getPane().indexOfComponent(instDescriptorPanel);
			if (bstTabIndex > -1) {
				getPane().setEnabledAt(bstTabIndex, false);
	        }
        }
    	
    	// fill columns panes
    	allColumnsModel.clear();
    	// A column whose object ID is in the partitioning key set goes to the selected table with
    	// its stored sort order. Every other column goes to the all-columns list, so each column
    	// appears in exactly one of the two.
    	ColumnProxy[] columns = table.getColumnProxies();
    	for (int i = 0; i < columns.length; i++) {
    		if (table.getPartitioningKeySet().contains(columns[i].getObjectID())) {
    			selectedColumnsModel.addRow(new Object[]{columns[i].getName(),table.getPartKeySortOrder(columns[i].getObjectID())});
    		} else {
    			allColumnsModel.addElement(columns[i]);
    		}
    	}
    	
        comment = table.getObject().getComment();
        commentInRDBMS = table.getObject().getCommentInRDBMS();
        // When the table carries its own changed comment, that text is shown; otherwise the model
        // object's comment is shown. The same rule applies to the RDBMS comment below.
        if(table.isCommentChanged()){
		  getCommentsList().insert(table.getComment(), 0);
        }else{
		  getCommentsList().insert(comment,0);
        }
        if(table.isCommentInRDBMSChanged()){
		  taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
        }
        else{
		  taCommentsInRDBMS.insert(commentInRDBMS,0);		
        }
        // Refreshed here because the space calculations depend on the table space now loaded into
        // the model.
        initSpaceCalcs();
        
        partitionsModel.clear();
        // Only TablePartitionDB2 entries are shown; any other element makes the cast throw, and
        // the catch skips that element.
        Iterator secondaryColumns = table.getTablePartitions().iterator();
    	while (secondaryColumns.hasNext()) {
            try{
                TablePartitionDB2 secCol = (TablePartitionDB2)secondaryColumns.next();
	    		partitionsModel.addElement(secCol);
            } catch (ClassCastException e) {
		    	// do nothing
		    }
    	}
	}
	
	/**
	 * Writes the widget values back to table in the same tab order as initProperties, then
	 * rebuilds the partitioning key, partitions, comments and instance descriptor columns from the
	 * working copies. Nothing happens when table is null.
	 */
	protected void setProperties() {
		if (table != null) {
			table.setName(tfName.getText());
			
			Object o = cbOwner.getSelectedItem();
			// Any selection that is not an Owner, including an empty one, clears the owner.
			if (o instanceof Owner)
				table.setOwner((Owner)o);
			else
				table.setOwner(null);
			
			o = cbTableSpace.getSelectedItem();
			// Only a TableSpaceDB2v80 is accepted; any other selection sets the table space to
			// null.
			if (o instanceof TableSpaceDB2v80) {
				table.setTableSpace((TableSpaceDB2v80)o);
			} else
				table.setTableSpace(null);
			
			table.setObid(ifObid.getIntValue());
			table.setEditProc(tfEditProc.getText());
			table.setValidProc(tfValidProc.getText());
			o = cbAudit.getSelectedItem();
			table.setAudit(String.valueOf(o));
			o = cbDataCapture.getSelectedItem();
			// True only when the selection equals index 1 of the data capture values, ignoring
			// case, mirroring initProperties.
			boolean bDataCaptureValue = String.valueOf(o).equalsIgnoreCase(TableProxyDB2.getDataCaptureValues()[1]);
			table.setDataCapture(bDataCaptureValue);
			o = cbRestrictOnDrop.getSelectedItem();
			boolean bDropRestrict = String.valueOf(o).equalsIgnoreCase(YES_NO[0]);
			table.setDropRestrict(bDropRestrict);
			o = cbCCSID.getSelectedItem();
			table.setCcsid(String.valueOf(o));
			table.setLabel(tfLabel.getText());
			
			String s = (String)cbPartitioned.getSelectedItem();
			table.setPartitioned(translateYesNoForStorage(s));
			
			s = (String)cbMaterializedQuery.getSelectedItem();
			table.setMaterializedQuery(translateYesNoForStorage(s));
			
			s = (String)cbTableAccess.getSelectedItem();
			table.setTableAccess(s);
			
			// Catalog Stats tab
			table.setNumberOfRows(ifCARDF.getIntValue());
			table.setCreatedBy(tfCreatedBy.getText());
			table.setRecordLength(ifRecLength.getIntValue());
			table.setNumberOfPages(ifNPAGES.getIntValue());
			table.setPercentageOfPages(ifPCTPAGES.getIntValue());
			
			// Design Stats tab
			table.setMaxRowNumber(ifMaxRows.getIntValue());
			table.setInitialRowNumber(ifInitialRows.getIntValue());
			table.setAnnualUpdateRateInsert(dfAURInsert.getFloatValue());
			table.setAnnualUpdateRateDelete(dfAURDelete.getFloatValue());
			table.setActiveGroupInsert(dfAGInsert.getFloatValue());
			table.setActiveGroupDelete(dfAGDelete.getFloatValue());
			table.setActiveGroupData(dfAGData.getFloatValue());
			table.setGrowthHorizon(ifGrowthHorizon.getIntValue());
			s = (String)cbGrowthMethod.getSelectedItem();
			table.setGrowthMethod(s);
			s = (String)cbInsertMethod.getSelectedItem();
			table.setInsertMethod(s);
			table.setPctFilling(ifPCTFilling.getIntValue());
			table.setUsePCTFilling(chbUsePCTFilling.isSelected());
			
			// Materialized Query Tab
	    	table.setMqQueryDefinition(queryArea.getText());
	    	table.setMqStatus((String)cbMQStatus.getSelectedItem());
	    	table.setMqMaintenance((String)cbMQMaintenance.getSelectedItem());
	    	table.setMqQueryOptimization((String)cbMQQueryOptimization.getSelectedItem());
	    	table.setMqIdentityColumnAttr((String)cbMQIdentityColumnAttr.getSelectedItem());
	    	table.setMqColumnDefaults((String)cbMQColumnDefaults.getSelectedItem());
	    	
	    	// Columns tab
	    	Object[] cr = selectedColumnsModel.getRows();
	    	table.clear();
	    	String columnName = null;
	    	String sortOrder = null;
	    	for (int i = 0; i < cr.length; i++) {
	    		Object row = cr[i];
	    		if (row instanceof String) {
	    			StringTokenizer st = new StringTokenizer(row.toString(), ",");
	    			if (st.hasMoreTokens())
	    				columnName = st.nextToken().trim();
	    			
	    			if (st.hasMoreTokens()) {
	    				sortOrder = st.nextToken().trim();
	    				ColumnProxy col = table.getColumnProxyByName(columnName);
	    				if( col != null) {
		    				table.setPartitioningKey(col.getObjectID());
		    				table.setPartitioningKey(sortOrder);
	    				}
	    			}
	    		}
	    	}
	    	
	    	// Partitions are rebuilt only when Partitioned reads YES. The size is read once into
	    	// i, and the loop removes element 0 that many times, so the set is emptied even as it
	    	// shrinks.
	    	if (((String)cbPartitioned.getSelectedItem()).equalsIgnoreCase(YES)) {
		    	int i = table.getTablePartitions().size();
		    	for (int j = 0; j < i; j++) {
		    		table.getTablePartitions().justRemove(table.getTablePartitions().getElement(0));
		    	}

		    	// Partitions are re-added in list order with a 1-based number; the third entry
		    	// becomes partition 3. Each one registers table as an object listener and gets the
		    	// table's partition set as parent.
		    	for(int k = 0; k < partitionsModel.toArray().length; k++){
					if (partitionsModel.get(k) instanceof TablePartitionDB2){
						TablePartitionDB2 tp = (TablePartitionDB2) partitionsModel.get(k);
						tp.addObjectListener(table);
						tp.setPartNumber(k + 1);
						tp.setParent(table.getTablePartitions());
						table.getTablePartitions().add(tp);
					}
				}
	    	}
	    	
            // A comment is stored and flagged as changed only when it is non-empty and differs
            // from the original ignoring case. Otherwise the stored comment is cleared and the
            // flag reset, so initProperties falls back to the model object's comment. The RDBMS
            // comment below follows the same rule.
            String s1=getCommentsList().getText();
            if(StringUtilities.isNotEmpty(s1) && !comment.equalsIgnoreCase(s1)){
                table.setComment(s1);
                table.setCommentChanged(true);
            }
            else{
                table.setComment("");
                table.setCommentChanged(false);
            }
            String s2=taCommentsInRDBMS.getText();
            if(StringUtilities.isNotEmpty(s2) && !commentInRDBMS.equalsIgnoreCase(s2)){
                table.setCommentInRDBMS(s2);
                table.setCommentInRDBMSChanged(true);
            }
            else{
                table.setCommentInRDBMS("");
                table.setCommentInRDBMSChanged(false);
            }
            
            // Recomputed after the table space and design stats have been written, so the text
            // reflects the saved values.
            initSpaceCalcs();
            
            // First removes from the model each descriptor column that the user removed from
            // eList. It walks a snapshot array from the end, so removals do not disturb the walk.
            Object[] objs=table.getInstDescriptorCols().toArray();
            for(int i=objs.length-1;i>=0;i--){
            	InstanceDescriptorColumnDB2 inst=(InstanceDescriptorColumnDB2)objs[i];
            	if(!eList.contains(inst)){
            		inst.remove();
            	}
            }
            // Then walks eList in order. A column not yet in the table's set is added to the
            // design's descriptor set and attached to the table; an existing one is moved to index
            // i, so the model ends up in the order shown in etable.
            objs=eList.toArray();
            for(int i=0;i<objs.length;i++){
            	Object o1=objs[i];
        		if(o1 instanceof InstanceDescriptorColumnDB2){
        			if(!table.getInstDescriptorCols().contains((InstanceDescriptorColumnDB2)o1)){
        				getStorageDesign().getInstanceDescriptorColumnSet().addInstanceDescriptorColumn((InstanceDescriptorColumnDB2)o1);
        				((InstanceDescriptorColumnDB2)o1).setTable(table);
        			}
        			else{
        				table.getInstDescriptorCols().moveElementToIndex((InstanceDescriptorColumnDB2)o1, i);
        			}
        		}
            }
		}
	}
	
	/**
	 * Keeps the percentage field's enabled state equal to the checkbox on every click.
	 */
	private class CheckBoxListener implements ActionListener {

		/*(non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			setPCTFillingUse(chbUsePCTFilling.isSelected()); 	
		}
	}	
	
	private class AURFieldListener implements ActionListener {

		/*(non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent a) {
	       // Net growth is insert minus delete; insert 12.5 and delete 2.5 give 10.0. It is
	       // recomputed only when one of the two fields fires an action event.
	       dfAURNetGrowth.setValue(dfAURInsert.getFloatValue() - dfAURDelete.getFloatValue());
		}
	}	
	
	private class ComboListener implements ActionListener {

		/*(non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Selecting a TableSpaceDB2 also selects that space's database in the disabled
			// database combo; a null selection or any other object leaves the database as it is.
			Object o = ((JComboBox)e.getSource()).getSelectedItem();
			if (o != null && o instanceof TableSpaceDB2) {
				TableSpaceDB2 ts = (TableSpaceDB2)o;
				cbDataBase.setSelectedItem(ts.getDataBase()); 	
			}
		}
	}	

	
    /**
     * Table model for the partitioning-key column list, with two columns: column name and sort
     * order. Cells are editable only while the dialog is editable. Rows live in
     * DefaultTableModel's dataVector, which setData replaces directly.
     */
    class IndexTableModel extends DefaultTableModel {
    	String[] cNames = {Messages.getString("TablePropertyDialogDB2v80.ColumnName"),Messages.getString("TablePropertyDialogDB2v80.SortOrder")};

        public boolean isCellEditable(int row, int col) {
        	return isEditable();
        }

        public String getColumnName(int col) {
          return cNames[ col ];
        }

        public int getColumnCount() { return cNames.length; }

        /**
         * A null dataVector counts as zero rows instead of failing.
         */
        public int getRowCount() { return dataVector == null ? 0 : dataVector.size(); }

        public void setData(Vector data) { dataVector = data; }

        public Vector getData() { return dataVector; }

        public Class getColumnClass(int col){
        	return getValueAt(0, col).getClass();
        }

        /**
         * Returns the values of one column, top to bottom, with one entry per row.
         */
        public Object[] getColumnData(int col) {
        	int rcount = selectedColumnsModel.getRowCount();
        	Object[] col_data = new Object[rcount];
	    	for (int i = 0; i < rcount; i++) {
	    		col_data[i]=getValueAt(i,col);
	    	}
	    	return col_data;
        }
        /**
         * Flattens each row into "name,order" for setProperties. A null or empty sort order
         * becomes ASC, so a row ("ID", "") yields "ID,ASC" and ("ID", "DESC") yields "ID,DESC".
         */
        public Object[] getRows() {
        	int rcount = selectedColumnsModel.getRowCount();
        	Object[] cols_data = new Object[rcount];
	    	for (int i = 0; i < rcount; i++) {
	    		String s="";
	    		if( getValueAt(i,1)==null || ((String)getValueAt(i,1)).equalsIgnoreCase("")) {
	    			s = (String)getValueAt(i,0) + "," + "ASC";
	    			
	    		}
	    		else
	    			s = (String)getValueAt(i,0) + "," + (String)getValueAt(i,1);
	    		cols_data[i] = s;
	    	}
	    	return cols_data;
        }
    }
    
    private class PermissionsListener implements ActionListener{

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// The permissions dialog is built on the first click only; later clicks show the same
			// instance.
			if (dialog == null)
				dialog = new PermissionsPropertyDialogDB2(getAppView(), getStorageDesign(), table);

			dialog.show();
		}
    	
    }
    private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	// Ignores events while the selection is still changing. Remove is enabled exactly when
        	// at least one row is selected, and only in editable dialogs.
        	if (isEditable() && !e.getValueIsAdjusting()) {
		        if (selectedColumnsTable.getSelectedRowCount() == 0) {
			        bnRemove.setEnabled(false);
		        } else {
			        bnRemove.setEnabled(true);
		        }
        	}
        }
    }    
    
    private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
        	// Add is enabled exactly when the all-columns list has a selection, and only in
        	// editable dialogs.
        	if (isEditable() && !e.getValueIsAdjusting()) {
		        if (allColumnsList.getSelectedIndex() == -1) {
			        bnAdd.setEnabled(false);
		        } else {
			        bnAdd.setEnabled(true);
		        }
        	}
        }
    }    
    
    private class RemoveColumnsActionListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent a) {
			if (selectedColumnsModel.getRowCount() > 0) {
	        	int[] selectedIndices = selectedColumnsTable.getSelectedRows();
	        	// remove from the end so the remaining indices stay valid
	        	for(int i = selectedIndices.length - 1; i >= 0; i-- ){
		        	// The column is looked up by its name and appended to the end of the
		        	// all-columns list, not put back at its original position.
		        	String selectedRow = (String)selectedColumnsModel.getValueAt(selectedIndices[i],0);
		        	allColumnsModel.addElement(table.getColumn(selectedRow));
		        	selectedColumnsModel.removeRow(selectedIndices[i]);
	        	}
			}
		}
    }
    
    private class AddColumnsActionListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent a) {
			// Each selected column leaves the all-columns list and becomes a row with an empty
			// sort order, which getRows later reads as ASC.
			if (!allColumnsModel.isEmpty()) {
	        	Object[] cols = allColumnsList.getSelectedValues();
	        	for(int i = 0; i < cols.length; i++ ){
	        		ColumnProxy currentColumn = (ColumnProxy)cols[i];
	        		allColumnsModel.removeElement(currentColumn);
	        		selectedColumnsModel.addRow(new String[]{currentColumn.getName(),""});
	        	}	        	
			}
		}
    }

    
    class AllListColumnsCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(
                                           JList list,              // the list
                                           Object value,            // value to display
                                           int index,               // cell index
                                           boolean isSelected,      // is the cell selected
                                           boolean cellHasFocus)    // does the cell have focus
        {
        	// The list holds ColumnProxy objects, so the cell shows the column name with a leading
        	// space. The colours are borrowed from selectedColumnsTable so that both column lists
        	// look alike. One label is reused for every cell.
        	ColumnProxy s = (ColumnProxy)value;
            setText(" " + s.getName());
            setOpaque(true);
            if (isSelected) {
                setBackground(selectedColumnsTable.getSelectionBackground());
            } else {
                setBackground(selectedColumnsTable.getBackground());
            }
            return this;
        }
    }
	private class PartitionPropertiesAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	Object o = (TablePartitionDB2)partitionsList.getSelectedValue();
	    	// Opens the selected partition's property dialog only when a partition is selected and
	    	// its dialog is not already showing.
	    	if (o != null && o instanceof TablePartitionDB2 && !((TablePartitionDB2)o).isDialogVisible()) {
            	TablePartitionPropertyDialogDB2v80 pdlg = new TablePartitionPropertyDialogDB2v80(getAppView(), getStorageDesign(), (TablePartitionDB2)o);
			
            	pdlg.show();
	    	}
	    }
	}
	
	private class MoveUpAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	// Walks selected indices in ascending order, swapping each with its predecessor, so a
	    	// selected block moves up as a unit: with rows 2 and 3 selected, row 2 moves to 1 and
	    	// then row 3 moves to 2. Index 0 is skipped because it has no predecessor. The
	    	// selection is cleared afterwards.
	    	int[] selected = partitionsList.getSelectedIndices();
	    	for(int i = 0; i < selected.length; i++){
		    	if(selected[i]!= -1 && selected[i] > 0){
		    		TablePartitionDB2 curr = (TablePartitionDB2)partitionsModel.get(selected[i]);
		    		TablePartitionDB2 prev = (TablePartitionDB2)partitionsModel.get(selected[i]-1);
		    		partitionsModel.setElementAt(curr,selected[i]-1);
		    		partitionsModel.setElementAt(prev,selected[i]);
		    	}
	    	}
    		partitionsList.clearSelection();
	    	partitionsList.updateUI();	    		
	    }
	}
	
	private class MoveDownAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int[] selected = partitionsList.getSelectedIndices();
	    	// Walks selected indices from the end, so a selected block moves down as a unit: with
	    	// rows 2 and 3 selected, row 3 moves to 4 first and then row 2 moves to 3. The last
	    	// row is skipped because it has no successor.
	    	for(int i = selected.length - 1; i >= 0; i--){
		    	if(selected[i]!= -1 && partitionsModel.size()-1 > selected[i]){
		    		TablePartitionDB2 curr = (TablePartitionDB2)partitionsModel.get(selected[i]);
		    		TablePartitionDB2 next = (TablePartitionDB2)partitionsModel.get(selected[i]+1);
		    		partitionsModel.setElementAt(curr,selected[i]+1);
		    		partitionsModel.setElementAt(next,selected[i]);
		    	}
	    	}
    		partitionsList.clearSelection();
    		partitionsList.updateUI();	    		
	    }
	}
    /**
     * Read-only two-column view of eList, with column 0 for the name and column 1 for the data
     * type. The row count is always the current size of eList, so it tracks changes once the table
     * repaints.
     */
    public class ElementModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int col) {
			if(col==0){
			return Messages.getString("TablePropertyDialogDB2v80.Name");
			}
			else if(col==1){
			return Messages.getString("TablePropertyDialogDB2v80.Datatype");	
			}
			return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
		
		/**
		 * Columns 0 and 1 return the descriptor's name and data type; any other column index
		 * yields row times col as an Integer.
		 */
		public Object getValueAt(int row, int col) {
		  InstanceDescriptorColumnDB2 er = (InstanceDescriptorColumnDB2) eList.get(row);
		  if(col==0)
		  return er.getName();
		  if(col==1)
		  return er.getDataType();
		  return new Integer(row*col);
		}


	}
	
    private class AddAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	// The new column is named by generateName and tied to the table's design, but it
	    	// exists only in eList until setProperties adds it to the design's descriptor set.
	    	InstanceDescriptorColumnDB2 newcol=new InstanceDescriptorColumnDB2();
	    	newcol.setName(generateName());
	    	newcol.setDesign(table.getDesign());

			eList.add(newcol);	
			etable.updateUI();
	    }
	}
    private class RemoveAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	// Removes the selected column from eList only; setProperties later removes it from the
	    	// model.
	    	int row=etable.getSelectedRow();
	    	if(row !=-1 && eList.size()>0 && row<eList.size()){
	    		InstanceDescriptorColumnDB2 col=(InstanceDescriptorColumnDB2)eList.get(row);
	    		eList.remove(col);
	    		etable.updateUI();
	    	}
	    }
	}

    private class PropertiesAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int row=etable.getSelectedRow();
	    	if(row !=-1 && eList.size()>0 && row<eList.size()){
	    		// Opens the descriptor column's dialog with its properties loaded, unless that
	    		// dialog is already visible.
	    		InstanceDescriptorColumnDB2 col=(InstanceDescriptorColumnDB2)eList.get(row);
	    		if(!col.isDialogVisible()){
	    			InstanceDescriptorColumnPropertyDialogDB2 pdlg=new InstanceDescriptorColumnPropertyDialogDB2(getAppView(),table.getStorageDesign(),col);
	    			pdlg.initProperties();
					pdlg.show();
	    		}
	    	}
	    }
	}
    private class MoveUpColAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int row=etable.getSelectedRow();
	    	// Moves the selected column up one place and moves the selection with it. On row 0 the
	    	// target index is -1, which moveElementToIndex rejects, so the list stays unchanged.
	    	if(row >-1 && row<eList.size()){
	    		InstanceDescriptorColumnDB2 col=(InstanceDescriptorColumnDB2)eList.get(row);
	    		moveElementToIndex(col,row-1);
	    		etable.changeSelection(row-1, 0, false, false);
	    		etable.updateUI();
	    		
	    	}
	    }
	}
    private class MoveDownColAction implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	    	int row=etable.getSelectedRow();
	    	if(row >-1 && row<eList.size()){
	    		// Moves the selected column down one place. On the last row the target index
	    		// equals the list size, which moveElementToIndex rejects, leaving the list
	    		// unchanged.
	    		InstanceDescriptorColumnDB2 col=(InstanceDescriptorColumnDB2)eList.get(row);
	    		moveElementToIndex(col,row+1);
	    		etable.changeSelection(row+1, 0, false, false);
	    		etable.updateUI();
	    		
	    	}
	    }
	}
}
