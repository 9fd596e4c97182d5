/*
 * Builds and runs a modal options dialog for DDL generation on a storage design. The user picks
 * which objects to create and drop, edits name-substitution patterns and object types, marks
 * tables whose script hooks to include, and keeps the list of DDL exceptions to mask. The
 * constructor assembles the tabbed content and the options strip; getDialog builds the window on
 * demand and showDialog shows it. Most edits stay in dialog-local lists until OK, when
 * setProperties and OKAction write them to the model, the settings and DDLGenerationOptions, then
 * start generation on a worker thread that fills the file maker editor. Cancel restores the tree
 * selection and drops pending cell edits, while DDL exception additions and removals take effect
 * at once.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.swingui.ddl.Messages;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.swingui.ddl.SyntaxOffDocument;
import oracle.dbtools.crest.swingui.designrules.DesignRuleView;
import oracle.dbtools.crest.swingui.editor.DDLExceptionPropertyDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Panel placed inside the JDialog returned by getDialog. Its fields hold the widgets and the
 * dialog-local lists that each tab's table model reads by row index.
 */
public class DDLSelectionDialog extends CustomDialog {
	/**
	 * Top-level tabs, added by initProperties in this order: create selection, drop selection,
	 * name substitution, table scripts, DDL exceptions. Index 4 is therefore the exceptions tab,
	 * which the DDL type combo enables and disables.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	/**
	 * Inner tabs of the create-selection page: a tree view first, then one table per object type
	 * the storage platform supports.
	 */
	private JTabbedPane selectionTabbedPane;
	
	String BTN_OK = Messages.getString("DDLSelectionDialog.OK");
	String BTN_APPLY = Messages.getString("DDLSelectionDialog.Apply");
	String BTN_CANCEL = Messages.getString("DDLSelectionDialog.Cancel");
	
	
	private JButton bnCancel;
	
	private JTree tree;
	private JPanel treePanel;
	
	private JPanel dropPanel;	
	
	/**
	 * Tree model whose root holds the per-type selection lists. initTreePanel casts the root to
	 * the platform-specific selection class; OK and Cancel cast it to ModelIdObjectSelection.
	 */
	private DDLTreeNavigationDesign stdes;
	private StorageDesign storageDesign;
	/**
	 * Frame the progress dialog is parented to during generation. It comes from the file maker
	 * editor's window, so that window has to be a JFrame.
	 */
	private JFrame owner;
	
	private JCheckBox chIncludeComments;
	private JComboBox cbDDLType;
	
	private JButton bnDesRules;
	
	private DDLFileMakerEditor fileMakerEditor;
	private DefaultListModel dropableModel;
	private JList dropableList;
	/**
	 * One Dropable per droppable set, filled once by initDropPanel. The JList shows an array built
	 * from it, but clicks toggle these same Dropable objects, so setProperties sees the choices.
	 */
	private List drpList = new ArrayList();
	
	private JDialog dialog;	
	
	private JPanel optionsPanel;
	
	/**
	 * Working copy of the application view's DDL exceptions, indexed by table row. The add and
	 * remove buttons keep it in step with the original list.
	 */
	private List eList;

	
	private JTable eTable;
		
	/**
	 * Last number handed out by generateNumber. It persists between calls, so repeated adds while
	 * the list is empty still move forward.
	 */
	private int counter = 0;		
		
	private JCheckBox chApplyNameSubstitution;
	
	private JPanel substPanel;
	/**
	 * Copies of the settings' substitution patterns. Table edits change only these copies, and OK
	 * copies them back into the settings.
	 */
	private List substitutionList;
	private JTable tbSubstituiton;
	private JButton bnAddColumn;
	private JButton bnRemoveColumn;
	private JButton bnSelectAll;
	private JButton bnDeselectAll;
	
	/**
	 * createObjectTypesPanel replaces this with the storage design's own list, so ticking a type
	 * changes that ObjectType object directly rather than a copy.
	 */
	private List objectTypesList = new ArrayList();
	private JTable tbObjectTypes;
	
	private static final String BTN_ADD=Messages.getString("DDLSelectionDialog.Add");
	private static final String BTN_REMOVE=Messages.getString("DDLSelectionDialog.Remove");

	/**
	 * Tables with at least one non-blank script hook, each paired with its include flag. On OK the
	 * flags are written back to the tables.
	 */
	private List insertionList = new ArrayList();
	private JTable insertionTable;

	
	/**
	 * Per-type lists taken from the tree root for the platform in use. They stay empty when the
	 * storage design is closed or the platform lacks the type, and their tabs are added only for
	 * matching platforms.
	 */
	private List triggerList = new ArrayList();
	private List packagesList = new ArrayList();
	private List packageBodiesList = new ArrayList();
	private List stProcList = new ArrayList();
	private List functionsList = new ArrayList();
	private List typeList = new ArrayList();
	private List aliasList = new ArrayList();
	
	private static final Logger LOGGER = new Logger(DDLSelectionDialog.class);
	
	/**
	 * Toolbar above the drop list holding the two global drop options, whose state setProperties
	 * copies into Design's static flags.
	 */
	JToolBar dropBar;
	JCheckBox chbDropGenerated;
	JCheckBox chbUseDropDependency;
	
	/**
	 * Design-level settings that supply the substitution patterns. This must be assigned before
	 * initProperties, which reads it while building the substitution tab.
	 */
	private Settings settings;
	
	/**
	 * Builds the tab area with the options strip under it, then the OK, Cancel and Help row, then
	 * fills the tabs. getOptionsPanel runs before initProperties because initProperties reads the
	 * DDL type combo to enable the exceptions tab.
	 */
	public DDLSelectionDialog(ApplicationView applicationView,StorageDesign storageDesign,DDLFileMakerEditor fileMakerEditor) {
		super(applicationView);
		this.fileMakerEditor = fileMakerEditor;
		owner = (JFrame)fileMakerEditor.getDialog();
		this.storageDesign = storageDesign;
		setLayout(new BorderLayout());
		
				
		JPanel panel = new JPanel(new BorderLayout());
		tabbedPane.setPreferredSize(new Dimension(750,470));		

		panel.add(tabbedPane,BorderLayout.CENTER);
		panel.add(getOptionsPanel(),BorderLayout.SOUTH);
		

		add(panel,BorderLayout.CENTER);	
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));		
		
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setMnemonic(KeyEvent.VK_O);
				
		bnCancel = new JButton(BTN_CANCEL);		
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());		
				
		JButton helpButton = new JButton(getHelpAction());
		helpButton.setMnemonic(KeyEvent.VK_H);				
		
		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		// Resolved through getDesign, which prefers the design of the storage design passed in.
		settings = getDesign().getDLSettings();
				
		buttonPanel.add(okButton);
		buttonPanel.add(bnCancel);
		buttonPanel.add(helpButton);
		
		add(buttonPanel,BorderLayout.SOUTH);		
		
		initProperties();
	}	
	
    /**
     * Returns the design owning the storage design when one was given, falling back to the
     * application's design only when the storage design is null.
     */
    public Design getDesign(){
		if (storageDesign!=null){
			return storageDesign.getDesign();
		}
		return super.getDesign();
		
	}

	
	@Override
	protected void close() {
		// Disposes the window; because getDialog sets the dialog as modal, this also releases a
		// showDialog call that is blocked waiting on it.
		getDialog().dispose();
	}
	
	/**
	 * Centers the dialog and shows it. Since the dialog is modal, this call blocks until OK,
	 * Cancel or the close box disposes it.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}
	
	@Override
	protected Window getDialog() {
		// Built once on first use: modal, disposed on close, owned by the file maker editor's
		// window, with this panel as its content. It is packed to the preferred sizes set in the
		// constructor.
		if (dialog == null) {

			dialog = new JDialog((Frame)fileMakerEditor.getDialog(),getCaption());
			dialog.setModal(true);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setDefaultActions(dialog);
			Container contentPane = dialog.getContentPane();
		    contentPane.add(this);
			dialog.pack();
		}
		return dialog;
	}
	
	
	@Override
	protected String getHelpIndex() {
		// Help topic key used by the Help button that the constructor builds from getHelpAction.
		return "DDL_GENERATION_OPTIONS_DIALOG";
	}
	
	public String getCaption() {
		return Messages.getString("DDLSelectionDialog.DDLGenerationOptions"); //$NON-NLS-1$
	}
	

	/**
	 * The call order fixes the top-level tab positions. Reordering these calls would move the
	 * exceptions tab away from index 4, which the enabling code expects.
	 */
	private void initProperties(){
		initTreePanel();
		initDropPanel();
		initNameSubstitutionPanel();
		initInsertionPanel();
		initDDLExceptionsPanel();		
	
		// Index 4 is the DDL exceptions tab. It opens enabled only when a DDL type other than the
		// first is selected, and the combo's listener keeps it in step afterwards.
		tabbedPane.setEnabledAt(4,cbDDLType.getSelectedIndex()>0);
		
	}

	/**
	 * Fills the table-scripts tab with every relational table that has script hooks, showing its
	 * include flag and name.
	 */
	private void initInsertionPanel() {
		JPanel insertionPanel = new JPanel(new BorderLayout());
		insertionPanel.setBackground(Color.WHITE);
		
		insertionList = new ArrayList();
		
		// The include flag starts from each table's current getShouldGenerateScript value.
		// setProperties writes it back on OK.
		for (Iterator iter = getDesign().getRelationalDesign().getTableSet().iterator(); iter.hasNext();) {
			Table obj = (Table)iter.next();
			if (checkForScripts(obj)){				
				InsertionObject io = new InsertionObject(obj,obj.getShouldGenerateScript());				
				
				insertionList.add(io);
			}
		}
		
		
		InsertionModel insertionModel = new InsertionModel();
		insertionTable = new JTable(insertionModel);
		insertionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A double-click on the name column opens the table's property dialog, then re-reads the
		// table so the row reflects any changed hooks.
		insertionTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int column = insertionTable.getSelectedColumn();
					int row = insertionTable.getSelectedRow();
					// Guards against no selection and against a row index beyond the list, for
					// example after rows were removed.
					if (row != -1 && column == 1 && insertionList.size() > 0 && row < insertionList.size()) {
						InsertionObject io = (InsertionObject)insertionList.get(row);
						Table table = io.getObject();						
						table.showModal = true;
						table.showPropertyDialog();
						// A table whose hooks were all cleared in its property dialog leaves the
						// list. Otherwise its include flag is reloaded from the table.
						if (!checkForScripts(table)){
							insertionList.remove(io);							
						}
						else{
							io.setObject(table);
							io.setSelected(table.getShouldGenerateScript());
						}
						// Repaints the table so a removed row disappears and a changed flag shows.
						insertionTable.updateUI();
					}
				}
			}
		});
		
		

		insertionTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		insertionTable.getColumnModel().getColumn(1).setPreferredWidth(200);

		
		
		
		insertionPanel.add(new JScrollPane(insertionTable));
		

		tabbedPane.add(Messages.getString("DDLSelectionDialog.IncludeTableScripts"), insertionPanel);//$NON-NLS-1$
		
	}

	/**
	 * True when any of the four script hooks holds more than white space. A table whose only hook
	 * is an after-create script counts; one with blanks in all four hooks does not.
	 */
	private boolean checkForScripts(Table table) {
		return !table.getBeforeDrop().trim().equals("") ||
		!table.getBeforeCreate().trim().equals("") ||
		!table.getAfterCreate().trim().equals("") ||
		!table.getEndOfScript().trim().equals("");		
	}

	/**
	 * Builds the name-substitution tab as two inner tabs: the pattern table and the object-type
	 * table.
	 */
	private void initNameSubstitutionPanel() {
		substPanel = new JPanel(new BorderLayout());
		
		JTabbedPane substTabbedPane = new JTabbedPane();
		
		JPanel substitutionPanel = createSubstitutionPanel();		
		JPanel objectTypesPanel = createObjectTypesPanel();
		
		substTabbedPane.add(Messages.getString("DDLSelectionDialog.NameSubstitution"), substitutionPanel);//$NON-NLS-1$
		substTabbedPane.add(Messages.getString("DDLSelectionDialog.ObjectTypes"), objectTypesPanel);//$NON-NLS-1$

		substPanel.add(substTabbedPane);
		tabbedPane.add(Messages.getString("DDLSelectionDialog.NameSubstitution"), substPanel);//$NON-NLS-1$
	}

	/**
	 * Shows the storage design's name-substitution object types with an editable selection check
	 * box and a read-only type name.
	 */
	private JPanel createObjectTypesPanel() {
		JPanel objectTypesPanel = new JPanel(new BorderLayout());
		objectTypesPanel.setBackground(Color.WHITE);
		
		objectTypesList = storageDesign.getNameSubstitutionTypesList();
		
		ObjectTypesModel otModel = new ObjectTypesModel();
		tbObjectTypes = new JTable(otModel);
		tbObjectTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbObjectTypes.getColumnModel().getColumn(0).setPreferredWidth(5);
		tbObjectTypes.getColumnModel().getColumn(1).setPreferredWidth(400);
		objectTypesPanel.add(new JScrollPane(tbObjectTypes));
		return objectTypesPanel;
	}

	/**
	 * Builds the create-selection page: a tree view tab, tabs common to every platform, then
	 * platform-specific tabs. Which tabs exist depends on the exact storage design subclass.
	 */
	private void initTreePanel(){
		selectionTabbedPane = new JTabbedPane();
		selectionTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		
		treePanel = new JPanel(new BorderLayout());
		DesignPartView oldView = null;
		
		// A sub view is used only when one is selected in the editor's combo and its name differs
		// from the relational design's name. Otherwise the tree covers the whole storage design.
		if ((DesignPartView)fileMakerEditor.getDesignSubViewCombo().getSelectedItem()!= null){
			if (!((DesignPartView)fileMakerEditor.getDesignSubViewCombo().getSelectedItem()).getName().equals(getDesign().getRelationalDesign().getName())){
			   oldView = (DesignPartView)fileMakerEditor.getDesignSubViewCombo().getSelectedItem();		   
			   stdes = new DDLTreeNavigationDesign(storageDesign,oldView);
			}else{
				stdes = new DDLTreeNavigationDesign(storageDesign);
			}
		}else{
			stdes = new DDLTreeNavigationDesign(storageDesign);
		}
		
		// oldView is null unless a differing sub view was chosen above.
		stdes.setSelectedSubView(oldView);		
		
		
		tree = new JTree(stdes);
		// Editable so that clicks reach DDLCheckEditor, which handles the check boxes in tree
		// cells.
		tree.setEditable(true);
		
		DDLNavigationTreeRenderer p = new DDLNavigationTreeRenderer();
		tree.setCellRenderer(p);
		
		DDLCheckEditor cer = new DDLCheckEditor();
				
		tree.setCellEditor(cer);
		
		
		JScrollPane treeScroller = new JScrollPane(tree);

		treePanel.add(treeScroller,BorderLayout.CENTER);


		
		
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.TreeView"), treePanel);
		
		// Tables, PK/UK constraints, indexes, foreign keys and views appear for every platform.
		// Constraints, indexes and foreign keys use the container table model; tables and views
		// use the object model.
		List tl = ((DDLSelectionLists)stdes.getRoot()).getTableList();
		JPanel tablesPanel = new JPanel(new BorderLayout());
		initObjectTab(tablesPanel,new JTable(),tl);
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Tables"), tablesPanel);//$NON-NLS-1$
		
		List cons = ((DDLSelectionLists)stdes.getRoot()).getConstraintList();
		JPanel constraintPanel = new JPanel(new BorderLayout());
		initContainerTab(constraintPanel,new JTable(),cons);		
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.PKUKConstraints"), constraintPanel);//$NON-NLS-1$
		
				
		List ndxl = ((DDLSelectionLists)stdes.getRoot()).getIndexList();
		JPanel indexesPanel = new JPanel(new BorderLayout());
		initContainerTab(indexesPanel, new JTable(),ndxl);		
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Indexes"), indexesPanel);//$NON-NLS-1$

		List fkl = ((DDLSelectionLists)stdes.getRoot()).getFkList();
		JPanel fkPanel = new JPanel(new BorderLayout());
		initContainerTab(fkPanel, new JTable(),fkl);		
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.ForeignKeys"), fkPanel);//$NON-NLS-1$
		
		List vl = ((DDLSelectionLists)stdes.getRoot()).getViewList();
		JPanel viewsPanel = new JPanel(new BorderLayout());
		initObjectTab(viewsPanel, new JTable(),vl);		
		selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Views"), viewsPanel);//$NON-NLS-1$

		// Platform-specific tabs are added only when the storage design is open. A closed design
		// shows just the common tabs.
		if (storageDesign.isOpen()){
			// DB2 and UDB designs all get an aliases tab. The alias list comes from a different
			// root class for UDB than for DB2.
			if ((storageDesign instanceof StorageDesignUDB)||
			    (storageDesign instanceof StorageDesignDB2v70)||
			    (storageDesign instanceof StorageDesignDB2v80)){
				
				if (storageDesign instanceof StorageDesignUDB){
				  aliasList = ((DDLSelectionUDBv71)stdes.getRoot()).getAliasList();
				}else if ((storageDesign instanceof StorageDesignDB2v70)||
						  (storageDesign instanceof StorageDesignDB2v80)){			
				  aliasList = ((DDLSelectionDB2)stdes.getRoot()).getAliasList();
				}
				
				JPanel aliasPanel = new JPanel(new BorderLayout());
				initObjectTab(aliasPanel, new JTable(),aliasList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Aliases"), aliasPanel);//$NON-NLS-1$
				
				// DB2 v70 and v80 also get auxiliary tables and stored procedures. UDB designs do
				// not enter this block and get their stored procedures in the Oracle/UDB block
				// below.
				if ((storageDesign instanceof StorageDesignDB2v70)||
					(storageDesign instanceof StorageDesignDB2v80)){			
				  
					List list = ((DDLSelectionDB2)stdes.getRoot()).getAuxTableList();			
				  
					JPanel auxTablePanel = new JPanel(new BorderLayout());
				    initObjectTab(auxTablePanel, new JTable(),list);		
				    selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.AuxTables"), auxTablePanel);//$NON-NLS-1$

				    stProcList = ((DDLSelectionDB2)stdes.getRoot()).getStoredProcedureList();
				    
				    JPanel stprocPanel = new JPanel(new BorderLayout());
				    initObjectTab(stprocPanel, new JTable(),stProcList);		
				    selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), stprocPanel);//$NON-NLS-1$

				}
			}
			
			// Oracle and UDB share the triggers, stored procedures and structured types tabs. The
			// lists behind them are filled from whichever root class matches the platform.
			if ((storageDesign instanceof StorageDesignOracle)||
				(storageDesign instanceof StorageDesignUDB)){			
				
				if (storageDesign instanceof StorageDesignOracle){				
					// For Oracle, the six lists are stored in fields and their tabs added below.
					// Clusters, dimensions, snapshots, synonyms and sequences get their tabs right
					// here.
					triggerList = ((DDLSelectionOraclev8i)stdes.getRoot()).getTriggerList();

					packagesList = ((DDLSelectionOraclev8i)stdes.getRoot()).getPackagesList();   
					
				    packageBodiesList = ((DDLSelectionOraclev8i)stdes.getRoot()).getPackageBodiesList();
				    
				    stProcList = ((DDLSelectionOraclev8i)stdes.getRoot()).getStoredProceduresList();
				   
				    functionsList = ((DDLSelectionOraclev8i)stdes.getRoot()).getFunctionsList();
				    
				    typeList = ((DDLSelectionOraclev8i)stdes.getRoot()).getTypeList();
				    
				    List list = ((DDLSelectionOraclev8i)stdes.getRoot()).getClusterList();
					
	                JPanel clusterplPanel = new JPanel(new BorderLayout());
	                initObjectTab(clusterplPanel,new JTable(), list);		
	                selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Clusters"), clusterplPanel);//$NON-NLS-1$

	                list = ((DDLSelectionOraclev8i)stdes.getRoot()).getDimensionList();	

	                JPanel dimensionPanel = new JPanel(new BorderLayout());
	                initObjectTab(dimensionPanel,new JTable(), list);		
	                selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Dimensions"), dimensionPanel);//$NON-NLS-1$
	                
	                list = ((DDLSelectionOraclev8i)stdes.getRoot()).getSnapshotList();
	                
	                JPanel snapshotPanel = new JPanel(new BorderLayout());
		            initObjectTab(snapshotPanel, new JTable(), list);		
		            selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Snapshots"), snapshotPanel);//$NON-NLS-1$
		            
		            list = ((DDLSelectionOraclev8i)stdes.getRoot()).getSynonymList();
		            
		            JPanel synonymPanel = new JPanel(new BorderLayout());
		            // Synonyms use the object model variant of the tab rather than the
		            // object-and-schema one.
		            initObjectModelTab(synonymPanel, new JTable(), list);		
		            selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Synonyms"), synonymPanel);//$NON-NLS-1$
		            
		            list = ((DDLSelectionOraclev8i)stdes.getRoot()).getSequenceList();
		            
		            JPanel sequencePanel =  new JPanel(new BorderLayout());
		            initObjectTab(sequencePanel, new JTable(), list);		
		            selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Sequences"), sequencePanel);//$NON-NLS-1$
		            
		            // Oracle 9i and 10g add bitmap join indexes (container model), external tables
		            // and collection types.
		            if ((storageDesign instanceof StorageDesignOraclev9i)||
		                 storageDesign instanceof StorageDesignOraclev10g){
		            	
		            	list = ((DDLSelectionOraclev8i)stdes.getRoot()).getBjList();
		            	
		                JPanel bjPanel = new JPanel(new BorderLayout());
		                initContainerTab(bjPanel, new JTable(), list);		
		                selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.BitmapJoinIndexes"), bjPanel);//$NON-NLS-1$
		                
		                list = ((DDLSelectionOraclev8i)stdes.getRoot()).getExtTableList();
		                
		                JPanel extTablesPanel = new JPanel(new BorderLayout());
		                initObjectTab(extTablesPanel, new JTable(), list);		
		                selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.ExternalTables"), extTablesPanel);//$NON-NLS-1$
		                
		                list = ((DDLSelectionOraclev8i)stdes.getRoot()).getCollTypeList();
		                
		                JPanel collTypesPanel = new JPanel(new BorderLayout());
		                initObjectTab(collTypesPanel, new JTable(), list);		
		                selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.CollectionTypes"), collTypesPanel);//$NON-NLS-1$
		                
		            }
				}else
				   if (storageDesign instanceof StorageDesignUDB){
					   triggerList = ((DDLSelectionUDBv71)stdes.getRoot()).getTriggerList();
					   stProcList = ((DDLSelectionUDBv71)stdes.getRoot()).getStoredProcedureList();
					   typeList = ((DDLSelectionUDBv71)stdes.getRoot()).getTypeList();
					   
				   }
				
				// Added for both Oracle and UDB, using whichever trigger list was filled above.
				JPanel triggersPanel = new JPanel(new BorderLayout());
				initContainerTab(triggersPanel, new JTable(), triggerList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Triggers"), triggersPanel);//$NON-NLS-1$				
					   
				// Packages and package bodies apply only to Oracle.
				if (storageDesign instanceof StorageDesignOracle){
				   JPanel packagesPanel = new JPanel(new BorderLayout());
				   initObjectTab(packagesPanel, new JTable(), packagesList);		
				   selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Packages"), packagesPanel);//$NON-NLS-1$
				
				   JPanel packageBodiesPanel = new JPanel(new BorderLayout());
				   initObjectTab(packageBodiesPanel, new JTable(), packageBodiesList);		
				   selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.PackageBodies"), packageBodiesPanel);//$NON-NLS-1$
				}				
				
				JPanel storedProceduresPanel = new JPanel(new BorderLayout());
			    initObjectTab(storedProceduresPanel, new JTable(), stProcList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), storedProceduresPanel);//$NON-NLS-1$
				
				if (storageDesign instanceof StorageDesignOracle){
				   JPanel functionsPanel = new JPanel(new BorderLayout());
				   initObjectTab(functionsPanel, new JTable(), functionsList);		
				   selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Functions"), functionsPanel);//$NON-NLS-1$
				}
				
				JPanel strTypesPanel = new JPanel(new BorderLayout());
			    initObjectTab(strTypesPanel, new JTable(), typeList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StructuredTypes"), strTypesPanel);//$NON-NLS-1$
				
				// UDB v8.1 also gets a sequences tab from its own root class.
				if (storageDesign instanceof StorageDesignUDBv81){
					List ul = ((DDLSelectionUDBv81)stdes.getRoot()).getSequenceList();
					JPanel sequencePanel = new JPanel(new BorderLayout());
					initObjectTab(sequencePanel, new JTable(), ul);		
				    selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Sequences"), sequencePanel);//$NON-NLS-1$
				}
			}
			
			// SQL Server designs get databases, triggers, defaults, roles, rules and stored
			// procedures, and then a users table built with a user-specific model.
			if (storageDesign instanceof StorageDesignSqlServer){
				List dl = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getDatabaseList();
				
				JPanel databasePanel = new JPanel(new BorderLayout());
				initObjectTab(databasePanel, new JTable(), dl);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Databases"), databasePanel);//$NON-NLS-1$
				
				triggerList = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getTriggerList();
				JPanel triggersPanel = new JPanel(new BorderLayout());
				initContainerTab(triggersPanel, new JTable(), triggerList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Triggers"), triggersPanel);//$NON-NLS-1$
				
				List dfl = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getDefaultList();
				JPanel defaultsPanel = new JPanel(new BorderLayout());
				initObjectTab(defaultsPanel, new JTable(), dfl);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Defaults"), defaultsPanel);//$NON-NLS-1$
				
				List rlm = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getRoleList();
				JPanel rolesPanel = new JPanel(new BorderLayout());
				initObjectTab(rolesPanel, new JTable(), rlm);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Roles"), rolesPanel);//$NON-NLS-1$
				
				List rul = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getRuleList();
				JPanel rulesPanel = new JPanel(new BorderLayout());
				initObjectTab(rulesPanel, new JTable(), rul);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Rules"), rulesPanel);//$NON-NLS-1$
				
				stProcList = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getProcedureList();
				JPanel storedprocPanel = new JPanel(new BorderLayout());
				initObjectTab(storedprocPanel, new JTable(), stProcList);		
				selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.StoredProcedures"), storedprocPanel);//$NON-NLS-1$
				
				List uml = ((DDLSelectionSqlServerv2k)stdes.getRoot()).getUserList();				
				
				JPanel usersPanel = new JPanel(new BorderLayout());				
				JTable userTable = new JTable();
				// The users panel is always built, but it is added only for v2k (titled Users) or
				// v2k5 (titled Schemas). Any other SQL Server subclass gets no such tab.
				DDLSelectionTabs tabs = new DDLSelectionTabs(usersPanel,userTable, uml);
				userTable.setModel(tabs.new UserModel(uml));
				setColumnWidth(userTable);				
				
				if (storageDesign instanceof StorageDesignSqlServerv2k){
				   selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Users"), usersPanel);//$NON-NLS-1$
				}else
				   if (storageDesign instanceof StorageDesignSqlServerv2k5){
				   selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Schemas"), usersPanel);//$NON-NLS-1$
				   
				   // v2k5 also adds synonyms, distinct types, domains and XML schema collections.
				   List sl = ((DDLSelectionSqlServerv2k5)stdes.getRoot()).getSynonymList();
				   
				   JPanel synonymPanel = new JPanel(new BorderLayout());
		           initObjectModelTab(synonymPanel, new JTable(), sl);		
		           selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.Synonyms"), synonymPanel);//$NON-NLS-1$
				   
				   List dstl = ((DDLSelectionSqlServerv2k5)stdes.getRoot()).getDistTypeList();
				   
				   JPanel dNtypesPanel = new JPanel(new BorderLayout());
		           initObjectTab(dNtypesPanel, new JTable(), dstl);		
		           selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.UDDTDistinctTypes"), dNtypesPanel);//$NON-NLS-1$
				   
				   List dml = ((DDLSelectionSqlServerv2k5)stdes.getRoot()).getDomainTypeList();
				   JPanel dtypesPanel = new JPanel(new BorderLayout());
		           initObjectTab(dtypesPanel, new JTable(), dml);		
		           selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.UDDTDomains"), dtypesPanel);//$NON-NLS-1$
				   
				   List ctl = ((DDLSelectionSqlServerv2k5)stdes.getRoot()).getCollTypeList();
				   JPanel ctypesPanel = new JPanel(new BorderLayout());
		           initObjectTab(ctypesPanel, new JTable(), ctl);		
		           selectionTabbedPane.addTab(Messages.getString("DDLSelectionDialog.XMLSchemaCollections"), ctypesPanel);//$NON-NLS-1$

				}
			}
		}
        

		// initTreePanel runs first, so this page becomes top-level tab 0.
		tabbedPane.add(Messages.getString("DDLSelectionDialog.CreateSelection"), selectionTabbedPane);//$NON-NLS-1$		
	}

	
	
	
	/**
	 * Builds the drop-selection tab: the two global drop options and a check-box list with one
	 * entry per droppable set of the design.
	 */
	private void initDropPanel(){
		
		dropBar = new JToolBar( JToolBar.HORIZONTAL);
		dropBar.setFloatable(false);
		
		dropableModel = new DefaultListModel();
		
		chbDropGenerated = new JCheckBox(Messages.getString("DDLSelectionDialog.DropGeneratedObjectsOnly"));
		// Both global drop flags are reset to true every time the panel is built, so the check
		// boxes always open ticked. setProperties writes the user's choice back.
		Design.DROP_GENERATED_OBJECTS_ONLY = true;
		chbDropGenerated.setSelected(Design.DROP_GENERATED_OBJECTS_ONLY);
		dropBar.add(chbDropGenerated);
		
		
		chbUseDropDependency = new JCheckBox(Messages.getString("DDLSelectionDialog.UseDropDependencies"));
		Design.USE_DROP_DEPENDENCY = true;
		chbUseDropDependency.setSelected(Design.USE_DROP_DEPENDENCY);
		dropBar.add(chbUseDropDependency);
		
		dropableList = new JList(dropableModel);		
		
		// An open storage design supplies its own droppable sets. A closed one falls back to its
		// physical design's sets, and with neither the list stays empty.
		List sets = null;
		if (storageDesign.isOpen()){
			sets = storageDesign.getDropableSets();
		}else{
			if (storageDesign.getPhysicalDesign()!=null){
			   sets = storageDesign.getPhysicalDesign().getDropableSets();
			}
		}
		
		if (sets != null) {
			for (Iterator iter = sets.iterator(); iter.hasNext();) {
				ModelObject element = (ModelObject) iter.next();
				Dropable d = new Dropable(element);
				drpList.add(d);
			}
		}
		
		dropableList.setListData(drpList.toArray());
		
		
		// Toggles a Dropable's flag on click and repaints only that cell. Nothing happens while
		// the list is disabled.
		MouseAdapter cbMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
               if (!dropableList.isEnabled()) return;
			   
			   JList list = (JList)e.getSource();
			   int index = list.locationToIndex(e.getPoint());
			   Rectangle cellBounds;
			   cellBounds = list.getCellBounds(index, index);
			   // locationToIndex returns the nearest cell even for a click below the last row, so
			   // the bounds test keeps such clicks from toggling it. With three rows, a click in
			   // the empty area beneath them maps to index 2 but falls outside that cell's bounds.
			   if (index > -1) {
			      Object val = list.getModel().getElementAt(index);
			      if (val != null && val instanceof Dropable) {
				     if (cellBounds.contains(e.getPoint())) {
					    Dropable rl = (Dropable)val;
					    rl.selected = !rl.selected;
					    list.repaint(cellBounds);
				     }
			      }
			   }
		    }
		};
		
		CBCellRenderer renderer = new CBCellRenderer();		
		
		dropableList.setCellRenderer(renderer);
					
		dropableList.addMouseListener(cbMouseListener);
		
		
		dropPanel = new JPanel(new BorderLayout());
		
		
		JScrollPane scrollpane = new JScrollPane();		
		scrollpane.getViewport().add(dropableList, null);
		
		dropPanel.add(dropBar,BorderLayout.NORTH);
		dropPanel.add(scrollpane,BorderLayout.CENTER);
   
		tabbedPane.add(Messages.getString("DDLSelectionDialog.DropSelection"), dropPanel);//$NON-NLS-1$
		
	}
	
	/**
	 * Builds the DDL exceptions tab: a table of the application view's exceptions with view, add
	 * and remove buttons. Changes to the underlying list apply immediately, not on OK.
	 */
	private void initDDLExceptionsPanel(){
		JPanel ddlExceptionPanel = new JPanel(new BorderLayout());
		
		// Copied so the table has a stable index order, while the application view's list stays
		// the one that add and remove really change.
		eList = new ArrayList(getApplicationView().getDDLExceptionList().getDDLExceptions());
		
        DDLExceptionsModel tm = new DDLExceptionsModel();		
		eTable = new JTable(tm); 
		eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		eTable.getColumnModel().getColumn(0).setPreferredWidth(5);		
		eTable.getColumnModel().getColumn(2).setPreferredWidth(200);		
		// A double-click opens the same property dialog as the view button for the selected
		// exception, then repaints to show edits.
		eTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
			    if (e.getClickCount() == 2) {                   
                    int row = eTable.getSelectedRow();
                    if (row != -1 && eList.size() > 0 && row < eList.size()) {			   
			           DDLException exc = (DDLException)eList.get(row);
			           DDLExceptionPropertyDialog pd = new DDLExceptionPropertyDialog(getApplicationView(),exc,(JDialog)getDialog());
			           pd.initProperties();
			           pd.showDialog();
			           eTable.updateUI();
                    } 
	               
			    }
		    }
			
		});
		
		JScrollPane scrollPane = new JScrollPane(eTable);
		JPanel eviewPanel = new JPanel(new GridLayout(1,2));	
		
		GUIConfiguration config = GUIConfiguration.getInstance();		
		
		JButton bnView = new JButton(config.getIcon("EDIT_ICON",16));//$NON-NLS-1$
		bnView.setToolTipText(Messages.getString("DDLSelectionDialog.ViewProperties"));//$NON-NLS-1$
		bnView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int row = eTable.getSelectedRow();
                  if (row != -1 && eList.size() > 0 && row < eList.size()) {
		             DDLException exc = (DDLException)eList.get(row);
		             DDLExceptionPropertyDialog pd = new DDLExceptionPropertyDialog(getApplicationView(),exc,(JDialog)getDialog());
		             pd.initProperties();
		             pd.showDialog();
		             eTable.updateUI();
                  }
		  	
			}
		});
		
		JButton bnAddException = new JButton(config.getIcon("ADD_ICON",16));//$NON-NLS-1$
		bnAddException.setToolTipText(Messages.getString("DDLSelectionDialog.AddDDLException"));//$NON-NLS-1$
		bnAddException.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
		       // New exceptions get the next unused number and an empty description. The row
		       // appears only if the application view's list accepted it.
		       DDLException exc = new DDLException(generateNumber(),"");
		       if (getApplicationView().getDDLExceptionList().addDDLException(exc)){
		    	  eList.add(exc);
			      eTable.updateUI();	
		       }
			}
		});
		
		JButton bnRemoveException = new JButton(config.getIcon("REMOVE_ICON",16));//$NON-NLS-1$
		bnRemoveException.setToolTipText(Messages.getString("DDLSelectionDialog.RemoveDDLException"));//$NON-NLS-1$
		// Removes the selected exception from both the working copy and the application view's
		// list straight away; Cancel does not bring it back.
		bnRemoveException.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){				
				int row = eTable.getSelectedRow();
                if (row != -1 && eList.size() > 0 && row < eList.size()) {
		             DDLException exc = (DDLException)eList.get(row);			
			         eList.remove(exc);
			         getApplicationView().getDDLExceptionList().removeDDLException(exc);
			         eTable.updateUI();
                }
				
			}
		});	
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);
		
		bar.add(bnView);
		bar.addSeparator();
		bar.add(bnAddException);
		bar.add(bnRemoveException);
		
		eviewPanel.add(bar);
		JPanel polymPanel = new JPanel(new BorderLayout());
		polymPanel.add(eviewPanel, BorderLayout.NORTH);
		polymPanel.add(scrollPane);
		ddlExceptionPanel.add(polymPanel);
		

		tabbedPane.add(Messages.getString("DDLSelectionDialog.OracleErrorsToMask"), ddlExceptionPanel);//$NON-NLS-1$
 	}
	
	public GUIConfiguration getConfiguration(){
		return GUIConfiguration.getInstance();
	}	

	
	/**
	 * Writes the dialog's drop, tree and script-inclusion choices into the model. OKAction calls
	 * it after committing open cell edits.
	 */
	private void setProperties(){
		Design.DROP_GENERATED_OBJECTS_ONLY = chbDropGenerated.isSelected();
		Design.USE_DROP_DEPENDENCY = chbUseDropDependency.isSelected();
		((ModelIdObjectSelection)stdes.getRoot()).applySelectionToObjects();
		
		
		
		// Every member of each droppable set gets its drop flag from that set's check box, so an
		// unticked set disables drop for all its members.
		for (Iterator iterator = drpList.iterator(); iterator.hasNext();) {
			Dropable d = (Dropable) iterator.next();
			Iterator it = null; 
			// Only the three set types below are walked. Any other collection is skipped, and its
			// members keep their current drop flag.
			if (d.collection instanceof ModelIDObjectSet){
				it = ((ModelIDObjectSet)d.collection).iterator();
			 } else
			 if (d.collection instanceof DesignObjectSet){
				it = ((DesignObjectSet)d.collection).iterator();
			 }else
			 if (d.collection instanceof RelationalObjectProxySet){
				it = ((RelationalObjectProxySet)d.collection).iterator();
			 }
			if (it!=null){
			   while (it.hasNext()) {
				   ModelIDObject object = (ModelIDObject) it.next();				   
				   object.setDropEnabled(d.selected);				  
				
			   }
			}
		}
		
		// Copies each listed table's include flag back to the table. Tables not in the list are
		// left as they were.
		for (Iterator iter = insertionList.iterator(); iter.hasNext();) {
			InsertionObject io = (InsertionObject) iter.next();
			io.getObject().setShouldGenerateScript(io.isSelected());
		}		
	}
	
	
	/**
	 * Creates the options strip on first call and returns the same panel afterwards. The
	 * constructor relies on this to create cbDDLType before initProperties.
	 */
	public JPanel getOptionsPanel(){
		if (optionsPanel == null){
			optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			optionsPanel.setBorder(BorderFactory.createEtchedBorder());
			
			bnDesRules = new JButton(Messages.getString("DDLSelectionDialog.DesignRules"));//$NON-NLS-1$
			bnDesRules.setIcon(getConfiguration().getIcon("DESIGN_RULES_ICON",16));//$NON-NLS-1$			
			bnDesRules.setMnemonic(KeyEvent.VK_R);			
			bnDesRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
			bnDesRules.addActionListener(new DesignRulesAction());
			
			
			chIncludeComments = new JCheckBox(Messages.getString("DDLSelectionDialog.IncludeComments"));//$NON-NLS-1$
			chIncludeComments.setSelected(false);		
			
			cbDDLType = new JComboBox(DDLGenerationOptions.DDL_TYPES);			
			// The DDL type can be chosen only for Oracle storage designs. For others the combo
			// stays disabled at its initial selection.
			cbDDLType.setEnabled(canSelect());
			cbDDLType.addActionListener(new ActionListener(){
				// A change takes effect in DDLGenerationOptions immediately, before OK, and
				// toggles the exceptions tab at index 4.
				public void actionPerformed(ActionEvent e){
					tabbedPane.setEnabledAt(4,cbDDLType.getSelectedIndex()>0);
					DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());
				}
			});
			
			chApplyNameSubstitution = new JCheckBox(Messages.getString("DDLSelectionDialog.ApplyNameSubstitution"));//$NON-NLS-1$
			chApplyNameSubstitution.setSelected(false);
			
			
			optionsPanel.add(bnDesRules);
			optionsPanel.add(chIncludeComments);
			optionsPanel.add(chApplyNameSubstitution);
			optionsPanel.add(cbDDLType);	
			
		}
		
		return optionsPanel;
	}

	
	private boolean canSelect() {
		return (storageDesign instanceof StorageDesignOracle);
	}

	
	/**
	 * Discards a cell edit in progress so its value is not written to the model. Editing row and
	 * column are -1 when no cell is being edited.
	 */
	private void cancelTableEditing(JTable table){		
		int col = table.getEditingColumn();  
        int row = table.getEditingRow();  
        if (col>-1&&row>-1){       
            table.getCellEditor(row,col).cancelCellEditing();
        }  
	}	
	
	
	/**
	 * Commits a cell edit in progress into the table model, so values typed but not yet confirmed
	 * are saved before OK reads the lists.
	 */
	private void stopTableEditing(JTable table){		
		int col = table.getEditingColumn();  
        int row = table.getEditingRow();  
        if (col>-1&&row>-1){       
            table.getCellEditor(row,col).stopCellEditing();
        }  
	}	
	
	
	/**
	 * Opens the design rule view for the physical design, owned by this dialog.
	 */
	private void showDesignRules(){
		DesignRuleView drView = new DesignRuleView(getApplicationView(),storageDesign.getPhysicalDesign(),null);
		drView.getDialog((JDialog)getDialog()).setVisible(true);
	}
	
	/**
	 * Generates an exception number not used in the list yet.
	 * @return newNumber
	 */
	protected int generateNumber(){
	    int newNumber;
	    
	    // Starts from the list size plus one, or from the next counter value when the list is
	    // empty, then steps up past taken numbers. With numbers 1, 2 and 4 in the list, size 3
	    // gives 4, which is taken, so 5 is returned.
	    int collSize = eList.size();
	    if (collSize!=0){
	      counter = collSize+1;
	      newNumber = counter;			
		}
		else{
			counter++;
			newNumber = counter;			
		}
		
		while (numberExists(newNumber)) {
			counter++;
			newNumber = counter;			
		}
		return newNumber;
	}
	
	/**
	 * Checks specified number.
	 * @param number
	 * @return true if this number exists.
	 */
	private boolean numberExists(int number){
		// Linear scan over the working copy, comparing each exception's number.
		for (int i=0;i<eList.size();i++){
			if (number == ((DDLException)eList.get(i)).getNumber()){
				return true;
			}
		}
			return false;
	}
	
	
    /**
     * Wraps the pattern table and its toolbar in a white panel for the name-substitution inner
     * tab.
     */
    private JPanel createSubstitutionPanel(){
    	JPanel leftPanel = new JPanel(new BorderLayout());
    	leftPanel.setBackground(Color.WHITE);
    	     	
    	createSubstitutionDefaultsPanel(leftPanel);
    	return leftPanel;
    }

	private void createSubstitutionDefaultsPanel(JPanel leftPanel) {
		
		substitutionList = new ArrayList();
    	List ssList = settings.getSubstitutionList();    	
    	
    	for (Iterator iter = ssList.iterator(); iter.hasNext();) {
			SubstitutionPattern pp = (SubstitutionPattern) iter.next();
			// Copied field by field, so table edits touch only the copy and Cancel leaves the
			// settings' patterns unchanged.
			SubstitutionPattern p = new SubstitutionPattern(pp.getSourceString(),pp.getReplacementString(),pp.isSelected(),pp.isCaseSensitive(),pp.getComments());
			substitutionList.add(p);
	     }
    		  	    	
    	SubstitutionModel tm = new SubstitutionModel();
        tbSubstituiton = new JTable(tm);
        tbSubstituiton.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        JScrollPane scrollPane = new JScrollPane(tbSubstituiton);
        JPanel viewPanel = new JPanel(new GridLayout(1,2));
		viewPanel.setPreferredSize(new Dimension(325,35));
		
		GUIConfiguration config = GUIConfiguration.getInstance();
		// Add, remove, select-all and deselect-all buttons act on substitutionList and then
		// repaint the table.
		bnAddColumn = new JButton(config.getIcon("ADD_ICON",getPreferredIconSize()));
		bnAddColumn.setToolTipText(BTN_ADD);
		bnAddColumn.addActionListener(new AddSubstitutionAction());
		bnRemoveColumn = new JButton(config.getIcon("REMOVE_ICON",getPreferredIconSize()));
		bnRemoveColumn.setToolTipText(BTN_REMOVE);
		bnRemoveColumn.addActionListener(new RemoveSubstitutionAction());
		bnSelectAll = new JButton(config.getIcon("SELECT_ALL",getPreferredIconSize()));
		bnSelectAll.setToolTipText(Messages.getString("DDLSelectionDialog.SelectAll"));
		bnSelectAll.addActionListener(new SelectAllSubstitutionAction());
		bnDeselectAll = new JButton(config.getIcon("DESELECT_ALL",getPreferredIconSize()));
		bnDeselectAll.setToolTipText(Messages.getString("DDLSelectionDialog.DeselectAll"));
		bnDeselectAll.addActionListener(new DeselectAllSubstitutionAction());
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		bar.setFloatable(false);
		bar.addSeparator();
		bar.add(bnAddColumn);
		bar.add(bnRemoveColumn);
		bar.addSeparator();
		bar.add(bnSelectAll);
		bar.add(bnDeselectAll);
		viewPanel.add(bar);
		
        JPanel subsPanel = new JPanel(new BorderLayout());
        subsPanel.add(viewPanel, BorderLayout.NORTH);
        subsPanel.setPreferredSize(new Dimension(410,261));
        subsPanel.add(scrollPane);
        leftPanel.add(subsPanel);
        
	}
	
	private int getPreferredIconSize(){
		return 16;
	}	
	
	/**
	 * Object tab: a sortable table using the object-and-schema model, sorted on column 1 at start.
	 */
	private void initObjectTab(JPanel leftPanel, JTable table,List list) {
		DDLSelectionTabs tabs = new DDLSelectionTabs(leftPanel,table, list);		
		
		table.setModel(tabs.new TableViewSchemaModel(list));
		table.setAutoCreateRowSorter(true);	
		WindowsTableHeader.setSortedHeader(table, 1);
		setColumnWidth(table);
        
	}	
	
	/**
	 * Same as initObjectTab but with the container model, used for constraints, indexes, foreign
	 * keys, triggers and bitmap join indexes.
	 */
	private void initContainerTab(JPanel leftPanel,JTable table,List list){		
		DDLSelectionTabs tabs = new DDLSelectionTabs(leftPanel,table, list);
				
		table.setModel(tabs.new ConstraintModel(list));
		table.setAutoCreateRowSorter(true);	
		WindowsTableHeader.setSortedHeader(table, 1);
		setColumnWidth(table);		
	}

	/**
	 * Same again with the plain object model, used for synonyms.
	 */
	private void initObjectModelTab(JPanel leftPanel, JTable table,List list){
		DDLSelectionTabs tabs = new DDLSelectionTabs(leftPanel,table, list);
		
		table.setModel(tabs.new ObjectModel(list));
		table.setAutoCreateRowSorter(true);	
		WindowsTableHeader.setSortedHeader(table, 1);
		setColumnWidth(table);		
		
	}
	
	/**
	 * Column 0 gets 60 pixels. Tables with more than two columns split 600 pixels between columns
	 * 1 and 2; two-column tables give column 1 all 600.
	 */
	private void setColumnWidth(JTable table){
		table.getColumnModel().getColumn(0).setPreferredWidth(60);
		if (table.getColumnModel().getColumnCount()>2){
           table.getColumnModel().getColumn(1).setPreferredWidth(300);
           table.getColumnModel().getColumn(2).setPreferredWidth(300);
		}else{
           table.getColumnModel().getColumn(1).setPreferredWidth(600);
		}
	}
	
	/**
	 * Pairs a table with its include flag for the scripts tab. setObject and setSelected refresh
	 * it after the table's property dialog closes.
	 */
	class InsertionObject{
		Table object;
		boolean isSelected = false; 		
		
		public InsertionObject(Table table,boolean isSelected){
			this.isSelected = isSelected;
			this.object = table;			
		}		

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public Table getObject() {
			return object;
		}

		public void setObject(Table object) {
			this.object = object;
		}
	}
	/**
	 * Table model over objectTypesList. Column 0 is the editable selection flag; column 1 is the
	 * read-only type name.
	 */
	public class ObjectTypesModel extends AbstractTableModel   
	   {   	   
		  public ObjectTypesModel() {
		  }

		  public int getColumnCount()   
		  {
		     return 2;
		  }

		  public int getRowCount()   
		  {
		     return objectTypesList.size();
		  }


		  public String getColumnName(int c)   
		  {  
			if (c == 0) {
				return Messages.getString("DDLSelectionDialog.Selected");
			} else
			if (c == 1) {
				return Messages.getString("DDLSelectionDialog.Type");
			} else 
			return "";
		  }


		  public boolean isCellEditable(int r, int c)   
		  {    
			  if (c==0){
				  return true;
			  }else{
				  return false;
			  }
			  
		  }

		  /**
		   * Taken from the value in row 0, so column 0 reports Boolean and JTable gives it a
		   * check-box renderer and editor.
		   */
		  public Class getColumnClass(int c)   
		  {  
		     return (getValueAt(0,c)).getClass();
		  }
		  
         
		  public Object getValueAt(int r, int c)   
		  {  
			 StorageDesign.ObjectType objectType = (StorageDesign.ObjectType)objectTypesList.get(r);		     
		     if (c==0){
		       return new Boolean(objectType.isSelected());
		     } else
		     if (c==1){
		     	return objectType.getTypeName();
		     }
		     return new Integer(r*c);
		  }   
		  
		  /**
		   * Only column 0 is written. The new value goes straight onto the storage design's
		   * ObjectType.
		   */
		  public void setValueAt(Object aValue, int r, int c){
			  StorageDesign.ObjectType objectType = (StorageDesign.ObjectType)objectTypesList.get(r);
			  if (c==0){ 
				 objectType.setSelected(((Boolean)aValue).booleanValue());				
			  }
		  }  	   
	   } 
	
	/**
	 * Table model over insertionList: editable include flag in column 0, table name in column 1.
	 */
	public class InsertionModel extends AbstractTableModel   
	   {   	   
		  public InsertionModel() {
		  }

		  public int getColumnCount()   
		  {
		     return 2;
		  }


		  public String getColumnName(int c)   
		  {  
			 if (c == 0) {
				return Messages.getString("DDLSelectionDialog.InsertScripts");
			 }else
		    if (c == 1) {
			   return Messages.getString("DDLSelectionDialog.Name");
		    } 
		    return "";
		  }

		  public int getRowCount()   
		  {
		     return insertionList.size();
		  }
		  
		  
		  public boolean isCellEditable(int r, int c)   
		  {    
			  if (c==0){
				  return true;
			  }else{
				  return false;
			  }
			  
		  }

		  public Class getColumnClass(int c)   
		  {  
		     return (getValueAt(0,c)).getClass();
		  }
		  
         
 		  public Object getValueAt(int r, int c)   
		  {  		     
 	         // Column 0 returns the flag field, autoboxed to Boolean, which getColumnClass turns
 	         // into a check-box column.
 	         InsertionObject io= (InsertionObject)insertionList.get(r);
			 
			 if (c==0){
		        return io.isSelected;
		     } else
		     if (c==1){		     	
		    	return io.getObject().getName();
		     }
		     return new Integer(r*c);
		  } 		  
		  
		  public void setValueAt(Object aValue, int r, int c){
			  InsertionObject io= (InsertionObject)insertionList.get(r);
			  if (c==0){
 				io.setSelected(((Boolean)aValue).booleanValue());				
			  }
		  }  	   
	   }
	/**
	 * Table model over substitutionList with five editable columns: selected, case sensitive, old
	 * text, new text and comments.
	 */
	public class SubstitutionModel extends AbstractTableModel   
	   {   	   
		  public SubstitutionModel() {
		  }

		  public int getColumnCount()   
		  {
		     return 5;
		  }

		  public int getRowCount()   
		  {
		     return substitutionList.size();
		  }


		  public String getColumnName(int c)   
		  {  
			if (c == 0) {
				return Messages.getString("DDLSelectionDialog.Selected");
			} else
			if (c == 1) {
				return Messages.getString("DDLSelectionDialog.CaseSensitive");
			} 
			else
			if (c == 2) {
				return Messages.getString("DDLSelectionDialog.Old");
			}
			else
				if (c == 3) {
					return Messages.getString("DDLSelectionDialog.New");
				} 
				else
			if (c == 4) {
				return Messages.getString("DDLSelectionDialog.Comments");
			}
			return "";
		  }


		  public boolean isCellEditable(int r, int c)   
		  {    
			return true;
		  }

		  public Class getColumnClass(int c)   
		  {  
		     return (getValueAt(0,c)).getClass();
		  }
		  
         
		  public Object getValueAt(int r, int c)   
		  {  
			 SubstitutionPattern subs = (SubstitutionPattern)substitutionList.get(r);		     
		     if (c==0){
		       return new Boolean(subs.isSelected());
		     } else
		     if (c==1){
		        return new Boolean(subs.isCaseSensitive());	
		     }else
				if (c==2){
		     	return subs.getSourceString();
			} else 
			     if (c==3){
			     	return subs.getReplacementString();
			} 
			if (c == 4) {
				return subs.getComments();
			}
			return new Integer(r*c);
		  }
		  
		  /**
		   * The Boolean columns set flags, column 4 stores the comment as given, and text columns
		   * 2 and 3 pass through checkValue.
		   */
		  public void setValueAt(Object aValue, int r, int c){
			  SubstitutionPattern subs = (SubstitutionPattern)substitutionList.get(r);
			  if (c==0){ 
				 subs.setSelected(((Boolean)aValue).booleanValue());				
			  }else
				if (c==1){ 
				 subs.setCaseSensitive(((Boolean)aValue).booleanValue());
			  } else
				  if (c==4) {
					subs.setComments((String)aValue);

			    } else
				if (c==2){
				 subs.setSourceString(checkValue(((String)aValue),true));
				} else
				if (c==3){
					subs.setReplacementString(checkValue(((String)aValue),false));
				}
				
			
		  }   
		  
		  /**
		   * Returns the value unchanged; the flag tells whether it is the source or the
		   * replacement column.
		   */
		  private String checkValue(String string, boolean source) {
			  return string;
		}

	   } 
	
	
	/**
	 * Opens the design rules view from the options strip.
	 */
	private class DesignRulesAction implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			showDesignRules();
		}
		
	}	
	
	/**
	 * Commits the dialog's choices, starts DDL generation on a worker thread and closes the
	 * dialog.
	 */
	private class OKAction implements ActionListener{		
		public void actionPerformed(ActionEvent e){
			// Open cell edits are committed first, so the lists read below hold what the user
			// typed.
			stopTableEditing(tbSubstituiton);
			stopTableEditing(insertionTable);
			
			setProperties();			
			DDLGenerationOptions.setIncludeComments(chIncludeComments.isSelected());
			DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());
			
			// The settings' list is cleared and refilled with the dialog's copies, so patterns
			// removed in the dialog disappear from the settings.
			settings.getSubstitutionList().clear();
			settings.getSubstitutionList().addAll(substitutionList);
			// Turned on just for this generation; the worker's outer finally switches it off again
			// whether generation succeeds or fails.
			getApplicationView().getCurrentDesign().setApplyNameSubstitution(chApplyNameSubstitution.isSelected());
			// Generation runs on a separate thread so that close() below can dispose this modal
			// dialog and return at once. The thread generates while showing a progress dialog; the
			// editor of fileMakerEditor and the messages are then handled on the event thread.
			fileMakerEditor.getEditorPane().setText("");
			// Runs generation off the event thread. All editor updates are handed back to the
			// event thread through SwingUtilities.
			Thread th = new Thread(){
				public void run(){
					   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					   try{						   
						   // Progress runs from 0 to 100 and is parented to the editor's frame,
						   // because this dialog is disposed right after the thread starts.
						   ProgressDialog progressDialog = new ProgressDialog(getApplicationView(),"",0,100);						   
			               progressDialog.setParentComponent(owner);
				           try{
				               fileMakerEditor.getDDLFileMaker().generateDDLContent(progressDialog);
				               // invokeAndWait makes the worker wait until the editor holds the
				               // new document, so the progress dialog is closed only afterwards.
				               SwingUtilities.invokeAndWait(new Runnable(){ public void run(){
					               fileMakerEditor.getScrollPane().setVisible(false);
					               int textSize = fileMakerEditor.getDDLFileMaker().getTextSize();
					               boolean syntaxOff = false;
				               
					               // Above 1,000,000 characters the user may pick a document
					               // without syntax highlighting. Answering Yes selects
					               // SyntaxOffDocument, while No or a smaller text keeps
					               // SyntaxDocument.
					               if (textSize>1000000){
					            	   if (JOptionPane.showConfirmDialog(DDLSelectionDialog.this,Messages.getString("DDLGenerationOptions.LongDDLText"),
					            			    Messages.getString("DDLGenerationOptions.SelectAnOption"),JOptionPane.YES_NO_OPTION)== JOptionPane.YES_OPTION){
					            		   syntaxOff = true;
					            	   }
					               }
				               
					               JTextPane editorPane = (JTextPane)fileMakerEditor.getEditorPane();
					               Document doc = (syntaxOff)? new SyntaxOffDocument() : new SyntaxDocument();
				               
					               try {  
						              // The whole generated text is inserted at offset 0 into a
						              // fresh document, which then replaces the editor's document
						              // in one step. The scroll pane is hidden meanwhile and shown
						              // again afterwards.
						              doc.insertString(0,fileMakerEditor.getDDLFileMaker().getContent(),editorPane.getLogicalStyle());
						              editorPane.setDocument(doc);
					               } catch (BadLocationException e) {
						              LOGGER.error("DDLSelectionDialog.OKAction",e);
					               } 
					               fileMakerEditor.getScrollPane().setVisible(true);
				               }});
			               } catch (InterruptedException | InvocationTargetException e) {
				               LOGGER.error("DDLSelectionDialog.OKAction",e);
			               } finally{
			                  // The progress dialog is always closed, and the error check is
			                  // queued on the event thread after the editor update.
			                  progressDialog.close();
			                  SwingUtilities.invokeLater(new Runnable(){ public void run(){
			                  	fileMakerEditor.getDDLFileMaker().checkErrors(fileMakerEditor);
			                  }});
                           }
	                   }finally{
		                  // Restores the cursor and switches name substitution off even if
		                  // generation threw.
		                  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		                  getApplicationView().getCurrentDesign().setApplyNameSubstitution(false);
		               }
	               }
	           };
	           th.start();	           
		       // Disposes this dialog while the worker is still generating.
		       close();
		}
		
	}
	
	
	/**
	 * Undoes tree and tab selection changes on the model, discards open cell edits and closes.
	 * Substitution copies and insertion flags are simply not written back.
	 */
	private class CancelAction implements ActionListener{
		
		public void actionPerformed(ActionEvent e){			
			((ModelIdObjectSelection)stdes.getRoot()).restoreOldSelectionToObjects();
			cancelTableEditing(tbSubstituiton);
			cancelTableEditing(insertionTable);
			close();
		}
	}
	
	/**
	 * Appends an empty pattern and selects its row; after the add, getRowCount() - 1 is the new
	 * row's index.
	 */
	private class AddSubstitutionAction implements ActionListener{
		public void actionPerformed(ActionEvent e){
			SubstitutionPattern subs = new SubstitutionPattern();
			substitutionList.add(subs);
			int row = tbSubstituiton.getRowCount()-1;			
			tbSubstituiton.changeSelection(row,0,false,false);
			tbSubstituiton.updateUI();
		}
	}
	/**
	 * Removes the selected pattern from the dialog's copy only. The settings change on OK.
	 */
	private class RemoveSubstitutionAction implements ActionListener{
		public void actionPerformed(ActionEvent e){
			int row = tbSubstituiton.getSelectedRow();
			if (row != -1 && substitutionList.size() > 0 && row < substitutionList.size()) {                 
				SubstitutionPattern ss = (SubstitutionPattern)substitutionList.get(row);
				substitutionList.remove(ss);
				tbSubstituiton.updateUI();
			}		            
		}
	}
	
	/**
	 * Ticks every pattern in the copy and repaints.
	 */
	private class SelectAllSubstitutionAction implements ActionListener{
		public void actionPerformed(ActionEvent e){
		    for (Iterator iter = substitutionList.iterator(); iter.hasNext();) {
				SubstitutionPattern pattern = (SubstitutionPattern) iter.next();
				pattern.setSelected(true);
			}		    
		  tbSubstituiton.updateUI();	 
		}
	}
	/**
	 * Clears every pattern's selected flag in the copy and repaints.
	 */
	private class DeselectAllSubstitutionAction implements ActionListener{
		public void actionPerformed(ActionEvent e){
			for (Iterator iter = substitutionList.iterator(); iter.hasNext();) {
				SubstitutionPattern pattern = (SubstitutionPattern) iter.next();
				pattern.setSelected(false);
			}
			tbSubstituiton.updateUI();	 
		}
	}
	
	/**
	 * One droppable set with its check-box state. It starts unticked, so unless the user ticks it,
	 * setProperties disables drop for its members.
	 */
	class Dropable{		
		boolean selected = false;		
		ModelObject collection;	
		
		Dropable(ModelObject s){	
			this.collection = s;	
		}
		
		/**
		 * Shown as the list text. A null collection shows as an empty label.
		 */
		public String toString(){
			if (collection!=null){
				return collection.getName();
			}
			return "";
		}
	}
	
	
	/**
	 * Reuses one check box for every list cell, taking the text and tick from the Dropable and the
	 * colors, font and enabled state from the list.
	 */
	class CBCellRenderer extends JCheckBox implements ListCellRenderer{
	    
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	    {
	       setText(value.toString());
		   setSelected(((Dropable)value).selected);
		
		   setEnabled(list.isEnabled());
		   setFont(list.getFont());
		   setBackground(list.getBackground());
		   setForeground(list.getForeground());
		   setOpaque(true);
		   return this;
	    }
	}
	/**
	 * Table model over eList: editable selection flag, exception number shown as text, and
	 * description.
	 */
	public class DDLExceptionsModel extends AbstractTableModel {
		
		public int getColumnCount()   
		  {
		     return 3;
		  }


		  public int getRowCount()   
		  {
		     return eList.size();
		  }


		  public String getColumnName(int c)   
		  {  
			if (c == 0) {
				return Messages.getString("DDLSelectionDialog.Selected");
			} else
			if (c == 1) {
				return Messages.getString("DDLSelectionDialog.Type");
			} else
				 if (c == 2) {
					  return Messages.getString("DDLSelectionDialog.Description");
					} 
			return "";
		  }


		  public boolean isCellEditable(int r, int c)   
		  {    
			  if (c==0){
				  return true;
			  }else{
				  return false;
			  }			  
		  }

		  public Class getColumnClass(int c)   
		  {  
		     return (getValueAt(0,c)).getClass();
		  }
		  
         
		  public Object getValueAt(int r, int c)   
		  {  
			  DDLException exc = (DDLException)eList.get(r);		     
		     if (c==0){
		       return new Boolean(exc.isSelected());
		     } else
		     if (c==1){
		        // The number is shown as a string, so the type column sorts and renders as text.
		        return new String(String.valueOf(exc.getNumber()));				
		     }else
				if (c==2){
		     	return exc.getDescription();
			} 
			return new Integer(r*c);
		  }

		
		  
		/**
		 * Only the selection flag is editable. It is set on the DDLException object shared with
		 * the application view's list.
		 */
		public void setValueAt(Object aValue, int r, int c) {
			DDLException exc = (DDLException) eList.get(r);
			 if (c==0){ 
			     exc.setSelected(((Boolean)aValue).booleanValue());				
			 }
			
		}
		   
	}
}
