/*
 * Builds the DDL generation options dialog for one RDBMS site. The user picks which storage
 * objects to generate and which to emit drop statements for, edits name substitution patterns and
 * the object types they apply to, chooses which tables' custom scripts to include, and maintains a
 * list of DDL exceptions; OK then starts DDL generation for the attached file maker editor. Check
 * boxes on the Option tab and the selection-tab table models write markedGenerate and dropEnabled
 * flags straight onto the design's objects as the user clicks. Substitution patterns and script
 * choices, by contrast, are kept in working lists and copied back only on OK. The get...SetSize
 * helpers look up the selected site's per-vendor object sets and store them in fields, and each
 * table model reads whichever of those fields is non-null, so a helper must run before the
 * matching view is built.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.FKProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.designrules.DesignRuleView;
import oracle.dbtools.crest.swingui.editor.DDLExceptionPropertyDialog;
import oracle.dbtools.crest.swingui.editor.relational.TablePropertiesDialogEx;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Panel that becomes the content pane of the JDialog built lazily in getDialog. Every tab,
 * listener and working list is built in the constructor. The selected site passed there stays
 * fixed for the panel's lifetime, because no other code assigns selectedRDBMSSite.
 */
public class DDLGenerationOptions extends CustomDialog 
{
	/**
	 * Codes of the three DDL kinds. They equal the positions of DDL_REGULAR, DDL_INTERACTIVE and
	 * DDL_BATCH in DDL_TYPES, because the combo box's selected index is stored unchanged as
	 * ddlType. So REGULAR_DDL is index 0, and any value above 0 enables the DDL exceptions tab.
	 */
	public static final int REGULAR_DDL = 0;
	public static final int ADVANCED_DDL = 1;
	public static final int ADVANCED_CL_DDL = 2;
	
	public static final String DDL_REGULAR = Messages.getString("DDLGenerationOptions.RegularDDL");
	public static final String DDL_INTERACTIVE = Messages.getString("DDLGenerationOptions.AdvancedInteractiveDDL");
	public static final String DDL_BATCH = Messages.getString("DDLGenerationOptions.AdvancedCLDDL");
	/**
	 * Items of the DDL type combo box; their order must stay in step with REGULAR_DDL,
	 * ADVANCED_DDL and ADVANCED_CL_DDL, since the index is the stored code.
	 */
	public static final Object[] DDL_TYPES = {DDL_REGULAR, DDL_INTERACTIVE, DDL_BATCH};
	

	/**
	 * Tool tip texts given to the add and remove buttons that each init...View method builds for
	 * its selection tab.
	 */
	private final static String SELECT_ALL = Messages.getString("DDLGenerationOptions.SelectAll");

	private final static String DESELECT_ALL = Messages.getString("DDLGenerationOptions.DeselectAll");

	/**
	 * Column headers shared by every two-column selection model: column 0 is the generate check
	 * box, column 1 the object name.
	 */
	private final static String SELECTED = Messages.getString("DDLGenerationOptions.Selected");

	private final static String NAME = Messages.getString("DDLGenerationOptions.Name");

	/**
	 * Storage design class names compared with the selected site's type in getProcSetSize,
	 * getTriggersSetSize, getTablespaceSetSize and getDBSetSize, to decide which concrete
	 * StorageDesign subclass to cast to. A site whose class name matches none of them makes those
	 * helpers return 0.
	 */
	private final static String SD_DB2_70 = StorageDesignDB2v70.RDBMS_TYPE.getStorageDesignClassName();
	private final static String SD_DB2_80 = StorageDesignDB2v80.RDBMS_TYPE.getStorageDesignClassName();

	private final static String SD_UDB_71 = StorageDesignUDBv71.RDBMS_TYPE.getStorageDesignClassName();
	private final static String SD_UDB_81 = StorageDesignUDBv81.RDBMS_TYPE.getStorageDesignClassName();

	private final static String SD_ORACLE_9i = StorageDesignOraclev9i.RDBMS_TYPE.getStorageDesignClassName();
	private final static String SD_ORACLE_10g = StorageDesignOraclev10g.RDBMS_TYPE.getStorageDesignClassName();
	private final static String SD_ORACLE_11g = StorageDesignOraclev11g.RDBMS_TYPE.getStorageDesignClassName();

	private final static String SD_SQL_SERVER_2K = StorageDesignSqlServerv2k.RDBMS_TYPE.getStorageDesignClassName();

	/**
	 * Window holding this panel. It is null until getDialog first runs, and the same JDialog is
	 * returned after that.
	 */
	private JDialog dialog;
	/**
	 * Editor whose DDL file maker runs the generation on OK and whose text pane receives the
	 * result. Its dialog must be a Frame, because the constructor casts it to use as owner.
	 */
	private DDLFileMakerEditor fileMakerEditor;
	
	/**
	 * physicalObjects holds the Option tab's generate check boxes, tpane the five top-level tabs,
	 * and selection one tab per checked object kind, added and removed by the check box listeners.
	 */
	private JPanel physicalObjects;
	private JTabbedPane tpane;
	private JTabbedPane selection;
	private JPanel objectGroups;
	private JPanel objectsPanel;
	private JPanel bottomPanel;
	/**
	 * Kept as a field because the Tables generate box is created in physicalObjectsAdd; the other
	 * generate boxes are local to that method.
	 */
	private JCheckBox chTables;
	
	/**
	 * Table and view proxy sets of the selected site, reassigned from the storage design whenever
	 * a Tables or Views check box changes state. TablesModel and TableViewsModel read these fields
	 * directly.
	 */
	private TableProxySet tableSet;
	private TableViewProxySet tableViewSet;
	/**
	 * Per-vendor database sets, filled by getDBSetSize, which nulls all four first. DatabasesModel
	 * uses the first non-null one in the order DB2, Oracle, SQL Server, UDB.
	 */
	private DataBaseSetDB2 dbSetDB2;
	private DataBaseSetOracle dbSetOracle;
	private DataBaseSetSqlServer dbSetSQLServer;
	private DataBaseSetUDB dbSetUDB;
	/**
	 * Site whose storage design supplies every object set. The constructor also hands it to the
	 * relational design.
	 */
	private RDBMSSite selectedRDBMSSite;
	
	/**
	 * indexesSet is refreshed by getIndexesSetSize for any vendor. For foreign keys, getFKSetSize
	 * clears all five FK fields and then fills exactly one: a vendor proxy set or, as the
	 * fallback, fkSet, the relational design's FK index associations.
	 */
	private IndexProxySet indexesSet;
	private FKIndexAssociationSet fkSet;
	private FKProxySetDB2 fkProxySetDB2;
	private FKProxySetOracle fkProxySetOracle;
	private FKProxySetSqlServer fkProxySetSQLServer;
	private FKProxySetUDB fkProxySetUDB;
	/**
	 * Filled by getTablespaceSetSize, which nulls all three first. Only DB2, Oracle and UDB
	 * designs have a branch there, so for a SQL Server site all three stay null and the tablespace
	 * tab shows no rows.
	 */
	private TableSpaceSetDB2 tablespaceSetDB2;
	private TableSpaceSetOracle tablespaceSetOracle;
	private TableSpaceSetUDB tablespaceSetUDB;
	
	/**
	 * Filled by getTriggersSetSize, which, unlike the tablespace and database helpers, does not
	 * null the fields first. Since the site never changes, each call reassigns the same field.
	 */
	private TriggerSetDB2 triggersSetDB2;
	private TriggerSetOracle triggersSetOracle;
	private TriggerSetSqlServer triggersSetSQLServer;
	private TriggerSetUDB triggersSetUDB;
	
	
	/**
	 * Filled by getProcSetSize in the same way as the trigger sets: the field matching the site is
	 * assigned on each call, and the others are never touched.
	 */
	private StoredProcedureSetDB2 procSetDB2;
	private StoredProcedureSetOracle procSetOracle;
	private StoredProcedureSetSqlServer procSetSQLServer;
	private StoredProcedureSetUDB procSetUDB;
	private JButton bnCancel;
	private JCheckBox chDropTable;
	private JCheckBox chDropDatabase;
	private JCheckBox chDropTableSpace;
	private JCheckBox chDropIndex;
	private JCheckBox chDropFK;
	private JCheckBox chDropView;
	/**
	 * Whether generated DDL includes comments. Being static, it persists across dialog instances
	 * and is written on OK through setIncludeComments. The check box always opens unchecked,
	 * whatever this value holds.
	 */
	public static boolean includeComments = false;
	/**
	 * Selected DDL kind, one of the codes above. It is written by the combo box listener as soon
	 * as the selection changes and again on OK, so a choice made before Cancel still persists. The
	 * combo box itself always opens on its first item.
	 */
	private static int ddlType = REGULAR_DDL;
    private JCheckBox chIncludeComments;
    /**
     * Enabled only for Oracle storage designs; see canSelect.
     */
    private JComboBox cbDDLType;
    private JButton bnDesRules;
    /**
     * Owner frame of the JDialog and parent of the progress dialog used during generation.
     */
    private Frame owner;
    /**
     * True only while physicalObjectsAdd preselects the generate check boxes. During that time the
     * listeners build their selection tabs but return before setting markedGenerate on every
     * object, so the flags the design already holds are shown unchanged.
     */
    private boolean first;
	
	/**
	 * Working copy of the application's DDL exception list shown in the fifth tab. Add and remove
	 * update this list and the application's list together.
	 */
	private List eList;
	private JTable eTable;
	/**
	 * Number most recently produced by generateNumber; see that method for how it moves.
	 */
	private int counter=0;

	/**
	 * Applied to the current design on OK. It starts unchecked every time the dialog opens.
	 */
	private JCheckBox chApplyNameSubstitution;

	private static final String BTN_ADD                   = Messages.getString("DDLGenerationOptions.Add");
	private static final String BTN_REMOVE                = Messages.getString("DDLGenerationOptions.Remove");

	private static final Logger LOGGER = new Logger(DDLGenerationOptions.class);

	/**
	 * Preferred heights used by every init...View method: toolbarHeight for the toolbar panel and
	 * tableHeight for the scroll pane, both 360 pixels wide.
	 */
	int toolbarHeight = 5;
	int tableHeight = 335;

	/**
	 * Components of the Name Substitution tab. substitutionList holds copies of the settings'
	 * patterns and replaces the contents of the settings list only on OK.
	 */
	private JPanel              substPanel;
	private List                substitutionList;
	private JTable              tbSubstituiton;
	private JButton             bnAddColumn;
	private JButton             bnRemoveColumn;
	private JButton             bnSelectAll;
	private JButton             bnDeselectAll;
	/**
	 * Replaced in createObjectTypesPanel by the storage design's list of name substitution object
	 * types. ObjectTypesModel toggles the entries of that list directly.
	 */
	private List		        objectTypesList = new ArrayList();
	private JTable	tbObjectTypes;
	private Settings settings;
	/**
	 * One InsertionObject for each table that has any custom script. The include flag is edited in
	 * the fourth tab and written back to the tables by setProperties on OK.
	 */
	private List insertionList;
	private JTable insertionTable;
	
	
	/**
	 * Builds every tab in an order the listeners depend on. The drop panel comes first; its
	 * listeners assign tableSet, tableViewSet and the vendor sets when its boxes are cleared. Then
	 * come the settings, the combo box and the tab panes, and finally physicalObjectsAdd, whose
	 * listeners insert tabs into selection and read those sets.
	 */
	public DDLGenerationOptions(ApplicationView apw, Design design, RDBMSSite selectedRDBMSSite, DDLFileMakerEditor fmEditor)
	{
		super(apw);
		// Registers the site with the relational design before any object set is fetched.
		// getDesign is the design held by the CustomDialog base.
		getDesign().getRelationalDesign().setSelectedRDBMSSite(selectedRDBMSSite);
		this.selectedRDBMSSite = selectedRDBMSSite;
		fileMakerEditor = fmEditor;
		// Throws ClassCastException if the editor's dialog is not a Frame. The owner is used for
		// the JDialog and as parent of the progress dialog.
		owner = (Frame)fmEditor.getDialog();
		
		setLayout(new BorderLayout());

		// Option tab: three rows holding the generate check boxes, the drop check boxes and the
		// bottom panel.
		objectGroups = new JPanel(new GridLayout(3, 0));
		
		// Three rows with columns computed from the count, so the eight generate boxes form three
		// columns: ceil(8 / 3) = 3.
		physicalObjects = new JPanel(new GridLayout(3, 0));
		physicalObjects.setBorder(BorderFactory.createTitledBorder(Messages.getString("DDLGenerationOptions.PhysicalObjects"))); //$NON-NLS-1$
		objectGroups.add(physicalObjects, BorderLayout.NORTH);
		
		objectGroups.add(initDropPanel());
		// Must be read before initNameSubstitutionPanel copies the substitution patterns from
		// these settings, and OK writes the edited patterns back into the same object.
		settings = this.getDesign().getDLSettings();
		// Absolute positions in a SpringLayout: each component below is pinned by
		// setObjectConstraints at x 5 and at y 5, 30, 55 and 80, giving 25-pixel rows.
		bottomPanel = new JPanel(new SpringLayout());
		
		chIncludeComments = new JCheckBox(Messages.getString("DDLGenerationOptions.IncludeComments")); //$NON-NLS-1$
		setObjectConstraints(bottomPanel, chIncludeComments, 5, 5);
		chIncludeComments.setSelected(false);
		bottomPanel.add(chIncludeComments);
		
		chApplyNameSubstitution = new JCheckBox(Messages.getString("DDLGenerationOptions.ApplyNameSubstitution")); //$NON-NLS-1$
		chApplyNameSubstitution.setSelected(false);
		setObjectConstraints(bottomPanel, chApplyNameSubstitution, 5, 30);
		bottomPanel.add(chApplyNameSubstitution);
		
		cbDDLType = new JComboBox(DDL_TYPES);
		setObjectConstraints(bottomPanel, cbDDLType, 5, 55);
		// The DDL kind can be changed only for Oracle storage designs. For any other design the
		// combo box stays disabled on its first item, regular DDL.
		cbDDLType.setEnabled(canSelect());
		cbDDLType.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			// Index 4 is the fifth tab added below, the DDL exceptions tab, usable only for the
			// advanced kinds (index 1 or 2). tpane is assigned later in this constructor, which
			// works because this listener runs only on a later user selection.
			tpane.setEnabledAt(4, cbDDLType.getSelectedIndex() > 0);
			ddlType = cbDDLType.getSelectedIndex();
		}
		});		 
		bottomPanel.add(cbDDLType);
		
		bnDesRules= new JButton(Messages.getString("DDLGenerationOptions.DesignRules")); //$NON-NLS-1$
		bnDesRules.setIcon(getConfiguration().getIcon("DESIGN_RULES_ICON", 16)); //$NON-NLS-1$
		bnDesRules.setMnemonic(KeyEvent.VK_R);
		bnDesRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		bnDesRules.addActionListener(new DesignRulesAction());
		setObjectConstraints(bottomPanel, bnDesRules, 5, 80);
		bottomPanel.add(bnDesRules);	
		
		objectGroups.add(bottomPanel);
		
		// Tabs, one per checked object kind, with their titles shown along the bottom edge.
		selection = new JTabbedPane();
		selection.setTabPlacement(SwingConstants.BOTTOM);

		tpane = new JTabbedPane();
		add(tpane, BorderLayout.CENTER); //$NON-NLS-1$
		tpane.addTab(Messages.getString("DDLGenerationOptions.Option"), objectGroups); //$NON-NLS-1$
		tpane.addTab(Messages.getString("DDLGenerationOptions.Selection"), selection); //$NON-NLS-1$
		// These panel builders run inside addTab in the order shown. initNameSubstitutionPanel
		// needs settings, which is assigned above, and initInsertionPanel walks the relational
		// design's tables.
		tpane.addTab(Messages.getString("DDLGenerationOptions.NameSubstitution"), initNameSubstitutionPanel());
		tpane.addTab(Messages.getString("DDLGenerationOptions.IncludeTableScripts"), initInsertionPanel());
		tpane.add(Messages.getString("DDLGenerationOptions.OracleErrorsToMask"), initDDLExceptionsPanel());
		// Starts disabled, because the combo box opens on regular DDL.
		tpane.setEnabledAt(4,cbDDLType.getSelectedIndex() >0);
		
		// Must come after selection and tpane exist, because preselecting the check boxes inside
		// fires listeners that insert tabs into selection.
		physicalObjectsAdd();

		// Right-aligned OK, Cancel and Help buttons. OK runs OKAction; Cancel discards open cell
		// edits and closes.
		JPanel bnpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton bnOK = new JButton(Messages.getString("DDLGenerationOptions.OK")); //$NON-NLS-1$
		bnOK.addActionListener(new OKAction());
		bnOK.setMnemonic(KeyEvent.VK_O);
		
		bnCancel = new JButton(Messages.getString("DDLGenerationOptions.Cancel")); //$NON-NLS-1$
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		
		// Uses the base dialog's help action, keyed by getHelpIndex.
		JButton bnHelp = new JButton(getHelpAction()); 
		bnHelp.setMnemonic(KeyEvent.VK_H);
		
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		bnpanel.add(bnOK);
		bnpanel.add(bnCancel);
		
		bnpanel.add(bnHelp);
		add(bnpanel, BorderLayout.SOUTH);
	}

	/**
	 * True when the relational design's current storage design is an Oracle one. This gates the
	 * DDL type combo box.
	 */
	private boolean canSelect(){
		return getDesign().getRelationalDesign().getStorageDesign() instanceof StorageDesignOracle;
	}


	/**
	 * Disposes the window. getDialog creates the window first if it was never built.
	 */
	@Override
	protected void close() {
		getDialog().dispose();
	}

	/**
	 * Help topic key passed to the base dialog's help action.
	 */
	@Override
	protected String getHelpIndex() {
		return "DDL_GENERATION_OPTIONS_DIALOG";
	}

	/**
	 * Builds the DDL exceptions tab: a three-column table over eList, with a toolbar to edit, add
	 * and remove entries. Every action repaints with updateUI, because DDLExceptionsModel fires no
	 * change events of its own.
	 */
	private JPanel initDDLExceptionsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		// Only the list is new. Its DDLException elements are the objects returned by
		// getDDLExceptions, so the check box and the property dialog edit those objects in place.
		eList = new ArrayList(getApplicationView().getDDLExceptionList().getDDLExceptions());
		eTable = new JTable(new DDLExceptionsModel());
		eTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Narrow check box column and a wide description column.
		TableColumn col = eTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(5);
		col = eTable.getColumnModel().getColumn(2);
		col.setPreferredWidth(200);
		// A double-click opens the property dialog for the selected row, the same as the edit
		// button. A selection of -1, or one beyond eList, is ignored. The cast to JDialog holds
		// because getDialog always builds a JDialog.
		eTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int colIndex = eTable.getSelectedRow(); 
					if ((colIndex != -1) && (eList.size() > 0) && (colIndex < eList.size())) {
						DDLException exp = (DDLException)eList.get(colIndex);
						DDLExceptionPropertyDialog dlg = new DDLExceptionPropertyDialog(getApplicationView(), exp, (JDialog)getDialog());
						dlg.initProperties();
						dlg.showDialog();
						// Repaints so that changes made in the property dialog appear.
						eTable.updateUI();
					}
				}
			}
		});
		JScrollPane scrollStorage = new JScrollPane(eTable);
		
		// Create the button panel
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		JButton bnEdit = new JButton(gui.getIcon("EDIT_ICON", 16));
		bnEdit.setToolTipText(Messages.getString("DDLGenerationOptions.ViewProperties"));
		bnEdit.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				int colIndex = eTable.getSelectedRow(); 
				if ((colIndex != -1) && (eList.size() > 0) && (colIndex < eList.size())) {
					DDLException exp = (DDLException)eList.get(colIndex);
					DDLExceptionPropertyDialog dlg = new DDLExceptionPropertyDialog(getApplicationView(), exp, (JDialog)getDialog());
					dlg.initProperties();
					dlg.showDialog();
					eTable.updateUI();
				}
			}
		});
		
		// Adds a new exception with a fresh number and an empty description. It goes into eList
		// only if the application list accepts it, so the two lists stay in step; if it is
		// rejected, nothing changes.
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(Messages.getString("DDLGenerationOptions.AddDDLException"));
		btnAdd.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				DDLException exp = new DDLException(generateNumber(), ""); //$NON-NLS-1$
				boolean ok = getApplicationView().getDDLExceptionList().addDDLException(exp);
				if (ok) {
					eList.add(exp);
					eTable.updateUI();
				}
			}
		});
		
		// Removes the selected exception from eList and from the application's list. Without a
		// valid selection nothing happens.
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(Messages.getString("DDLGenerationOptions.RemoveDDLException"));
		btnRemove.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				int colIndex = eTable.getSelectedRow(); 
				if ((colIndex != -1) && (eList.size() > 0) && (colIndex < eList.size())) {
					DDLException exp = (DDLException)eList.get(colIndex);
					eList.remove(exp);
					getApplicationView().getDDLExceptionList().removeDDLException(exp);
					eTable.updateUI();
				}
			}
		});
		
		toolBar.add(bnEdit);
		toolBar.addSeparator();
		toolBar.add(btnAdd);
		toolBar.add(btnRemove);
		tbPanel.add(toolBar);
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(tbPanel, BorderLayout.NORTH);
		main.add(scrollStorage);
		panel.add(main);
		return panel;
	}
	
	/**
	 * Picks a number for a new DDL exception that no entry in eList uses. With a non-empty list it
	 * starts at size + 1; with an empty list it continues from counter + 1. It then steps up by
	 * one until the number is free. Example: numbers 1, 2, 4 give size 3, a start of 4, 4 is
	 * taken, so the result is 5; numbers 1, 2, 7 return 4 directly. counter always ends equal to
	 * the returned number.
	 */
	protected int generateNumber() {
		int number = 0;
		int size;
		size = eList.size();
		if (size != 0) {
			counter = size + 1;
			number = counter;
		} else {
			counter++;
			number = counter;
		}
		while (numberExists(number)) {
			counter++;
			number = counter;
		}
		return number;
	}

	/**
	 * Linear scan of eList comparing exception numbers.
	 */
	private boolean numberExists(int number){
		for(int i=0;i<eList.size();i++){
			if(number==((DDLException)eList.get(i)).getNumber()) return true;
		}
		return false;
	}
	
	/**
	 * Pins a component at a fixed x, y inside a SpringLayout panel; its width and height follow
	 * the component's own size. The panel's layout must be a SpringLayout, or the cast throws
	 * ClassCastException.
	 */
	private void setObjectConstraints(JPanel panel, Component component, int x, int y)
	{
		SpringLayout layout = (SpringLayout) panel.getLayout();
		SpringLayout.Constraints constraints = layout.getConstraints(component);
		constraints.setX(Spring.constant(x));
		constraints.setY(Spring.constant(y));
	}
	
	/**
	 * Builds the drop options group: six check boxes, each pushing dropEnabled onto every object
	 * of one kind in the selected site. They are created checked and cleared at the end, which
	 * fires every listener once. So opening the dialog clears the drop flag on all those objects
	 * and also fills the table, view, FK, index, tablespace and database set fields.
	 */
	private JPanel initDropPanel() {
		// Two fixed columns with rows added as needed, so the six boxes form three rows in the
		// order they are added below.
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DDLGenerationOptions.DropOptions"))); //$NON-NLS-1$
		chDropFK = new JCheckBox(Messages.getString("DDLGenerationOptions.ForeignKeys"), true); //$NON-NLS-1$
		chDropFK.addItemListener(new ItemListener() {
             public void itemStateChanged(ItemEvent e) {
            	// Called for its side effect: it clears all FK set fields and fills the one
            	// matching the site, which decides the branch taken below.
            	getFKSetSize();
              Object[] elements;
              // Checked: with fkSet, each association is flagged; otherwise each vendor proxy and
              // the object behind it, via getObject(), are both flagged.
              if (((JCheckBox) e.getSource()).isSelected()){
            	  if (fkSet != null){
	            	  for (int i = 0; i<fkSet.size(); i++){
	            		  ((FKIndexAssociation) fkSet.getElement(i)).setDropEnabled(true);
	            	  }
            	  } else {
            	  if (fkProxySetOracle != null) {
            		  elements = fkProxySetOracle.getElements().toArray();
            		  for (int i = 0; i<elements.length; i++) {
            			  FKProxyOracle fkProxyOracle = ((FKProxyOracle)elements[i]);
            			  fkProxyOracle.getObject().setDropEnabled(true);
            			  fkProxyOracle.setDropEnabled(true);
            		  }
            	  }
            	  else if (fkProxySetSQLServer != null) {
            		  elements = fkProxySetSQLServer.getElements().toArray();
            		  for (int i = 0; i<elements.length; i++) {
            			  FKProxySqlServer fkProxySQLServer = ((FKProxySqlServer)elements[i]);
            			  fkProxySQLServer.getObject().setDropEnabled(true);
            			  fkProxySQLServer.setDropEnabled(true);
            		  }
            	  }
            	  else if (fkProxySetUDB != null) {
            		  elements = fkProxySetUDB.getElements().toArray();
            		  for (int i = 0; i<elements.length; i++) {
            			  FKProxyUDB fkProxyUDB = ((FKProxyUDB)elements[i]);
            			  fkProxyUDB.setDropEnabled(true);
            			  fkProxyUDB.getObject().setDropEnabled(true);
            		  }
            	  }
            	  else if (fkProxySetDB2 != null) {
            		  elements = fkProxySetDB2.getElements().toArray();
            		  for (int i = 0; i<elements.length; i++) {
            			  FKProxyDB2 fkProxyDB2 = ((FKProxyDB2)elements[i]);
            			  fkProxyDB2.setDropEnabled(true);
            			  fkProxyDB2.getObject().setDropEnabled(true);
            		  }
            	  }
            	  }
              } else {
            	  // Cleared: the same targets are flagged false. After getFKSetSize only one of
            	  // the sets is non-null, so only one loop does any work.
            	  if (fkSet != null){
	            	  for (int i = 0; i<fkSet.size(); i++){
	            		  ((FKIndexAssociation) fkSet.getElement(i)).setDropEnabled(false);
	            	  }
            	  } 
	              if (fkProxySetOracle != null) {
	            	  elements = fkProxySetOracle.getElements().toArray();
	        		  for (int i = 0; i<elements.length; i++) {
	        			  FKProxyOracle fkProxyOracle = ((FKProxyOracle)elements[i]);
	        			  fkProxyOracle.setDropEnabled(false);
	        			  fkProxyOracle.getObject().setDropEnabled(false);
	        		  }
	        	  }
	        	  else if (fkProxySetSQLServer != null) {
	        		  elements = fkProxySetSQLServer.getElements().toArray();
	        		  for (int i = 0; i<elements.length; i++) {
	        			  FKProxySqlServer fkProxySQLServer = ((FKProxySqlServer)elements[i]);
	        			  fkProxySQLServer.setDropEnabled(false);
	        			  fkProxySQLServer.getObject().setDropEnabled(false);
	        		  }
	        	  }
	        	  else if (fkProxySetUDB != null) {
	        		  elements = fkProxySetUDB.getElements().toArray();
	        		  for (int i = 0; i<elements.length; i++) {
	        			  FKProxyUDB fkProxyUDB = ((FKProxyUDB)elements[i]);
	        			  fkProxyUDB.setDropEnabled(false);
	        			  fkProxyUDB.getObject().setDropEnabled(false);
	        		  }
	        	  }
	        	  else if (fkProxySetDB2 != null) {
	        		  elements = fkProxySetDB2.getElements().toArray();
	        		  for (int i = 0; i<elements.length; i++) {
	        			  FKProxyDB2 fkProxyDB2 = ((FKProxyDB2)elements[i]);
	        			  fkProxyDB2.setDropEnabled(false);
	        			  fkProxyDB2.getObject().setDropEnabled(false);
	        		  }
	        	  }
              }
             }
		});
		
		// Index drop box. It refreshes indexesSet, copies its elements to an array and updates
		// only the elements that are IndexProxy, setting the flag on both the proxy and its
		// underlying object.
		chDropIndex = new JCheckBox(Messages.getString("DDLGenerationOptions.Indexes"), true); //$NON-NLS-1$
		chDropIndex.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getIndexesSetSize();
            Object[] elements = indexesSet.getElements().toArray();
          if (((JCheckBox) e.getSource()).isSelected()){
            for (int i = 0; i<size; i++){
            	if (elements[i] instanceof IndexProxy){
            		IndexProxy ip = (IndexProxy) elements[i];
            		ip.setDropEnabled(true);
            		ip.getObject().setDropEnabled(true);
            	}
            }
          } else {
            for (int i = 0; i<size; i++){
            	if (elements[i] instanceof IndexProxy){
            			IndexProxy ip = (IndexProxy) elements[i];
            			ip.setDropEnabled(false);
              			ip.getObject().setDropEnabled(false);
            	}
            }
          }
         }
		});
		
		// View drop box. It re-fetches the view proxy set from the storage design on every change
		// and flags each proxy; the field it assigns is the one TableViewsModel reads.
		chDropView = new JCheckBox(Messages.getString("DDLGenerationOptions.Views"), true); //$NON-NLS-1$
		chDropView.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
          if (((JCheckBox) e.getSource()).isSelected()){
        	  tableViewSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableViewProxySet();
            for(int i=0; i<tableViewSet.size(); i++) {
                ((TableViewProxy)tableViewSet.getChild(i)).setDropEnabled(true);
            }
          } else {
        	  tableViewSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableViewProxySet();
            for(int i=0; i<tableViewSet.size(); i++) {
                ((TableViewProxy)tableViewSet.getChild(i)).setDropEnabled(false);
            }
          }
         }
		});
		
		// Table drop box. Same pattern over the table proxy set; clearing it during construction
		// is what first assigns tableSet for TablesModel.
		chDropTable = new JCheckBox(Messages.getString("DDLGenerationOptions.Tables"), true); //$NON-NLS-1$
		chDropTable.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
          if (((JCheckBox) e.getSource()).isSelected()){
        	  tableSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableProxySet();
            for(int i=0; i<tableSet.size(); i++) {
                ((TableProxy)tableSet.getChild(i)).setDropEnabled(true);
            }
          } else {
        	  tableSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableProxySet();
              for(int i=0; i<tableSet.size(); i++) {
                  ((TableProxy)tableSet.getChild(i)).setDropEnabled(false);
              }              
          }
         }
		});
		
		// Tablespace drop box. getTablespaceSetSize leaves at most one vendor field non-null, and
		// the if-chain inside the loop picks that field for each index. For a site with no
		// tablespace branch the size is 0 and the loop never runs.
		chDropTableSpace = new JCheckBox(Messages.getString("DDLGenerationOptions.Tablespaces"), true); //$NON-NLS-1$
		chDropTableSpace.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getTablespaceSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
            for(int i=0; i<size; i++) {
                if(tablespaceSetDB2 != null){
                    ((TableSpaceDB2)tablespaceSetDB2.getElement(i)).setDropEnabled(true);
                }
                else if(tablespaceSetOracle != null){
                    ((TableSpaceOracle)tablespaceSetOracle.getElement(i)).setDropEnabled(true);
                }
                else if(tablespaceSetUDB != null){
                    ((TableSpaceUDB)tablespaceSetUDB.getElement(i)).setDropEnabled(true);
                }
            }
          } else {
              for(int i=0; i<size; i++) {
                  if(tablespaceSetDB2 != null){
                      ((TableSpaceDB2)tablespaceSetDB2.getElement(i)).setDropEnabled(false);
                  }
                  else if(tablespaceSetOracle != null){
                      ((TableSpaceOracle)tablespaceSetOracle.getElement(i)).setDropEnabled(false);
                  }
                  else if(tablespaceSetUDB != null){
                      ((TableSpaceUDB)tablespaceSetUDB.getElement(i)).setDropEnabled(false);
                  }
              }
          }
         }
		});
		
		// Database drop box. Same pattern over the four vendor database sets filled by
		// getDBSetSize.
		chDropDatabase = new JCheckBox(Messages.getString("DDLGenerationOptions.Databases"), true); //$NON-NLS-1$
		chDropDatabase.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getDBSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
              for (int i = 0; i<size; i++){
                  if(dbSetDB2 != null){
                      ((DataBaseDB2)dbSetDB2.getElement(i)).setDropEnabled(true);
                  }
                  else if (dbSetOracle != null)
                      ((DataBaseOracle)dbSetOracle.getElement(i)).setDropEnabled(true);
                  else if (dbSetSQLServer != null)
                      ((DataBaseSqlServer)dbSetSQLServer.getElement(i)).setDropEnabled(true);
                  else if (dbSetUDB != null)
                      ((DataBaseUDB)dbSetUDB.getElement(i)).setDropEnabled(true);
              }
          } else {            
              for (int i = 0; i<size; i++){
                  if(dbSetDB2 != null){
                      ((DataBaseDB2)dbSetDB2.getElement(i)).setDropEnabled(false);
                  }
                  else if (dbSetOracle != null)
                      ((DataBaseOracle)dbSetOracle.getElement(i)).setDropEnabled(false);
                  else if (dbSetSQLServer != null)
                      ((DataBaseSqlServer)dbSetSQLServer.getElement(i)).setDropEnabled(false);
                  else if (dbSetUDB != null)
                      ((DataBaseUDB)dbSetUDB.getElement(i)).setDropEnabled(false);	 
              }
          }
         }			
		});
		
		
		// Added in this order into two columns: Tables | Views, Indexes | Databases, Foreign Keys
		// | Tablespaces.
		panel.add(chDropTable);

		panel.add(chDropView);
		
		panel.add(chDropIndex);
		
		panel.add(chDropDatabase);
		
		panel.add(chDropFK);
		
		panel.add(chDropTableSpace);
		// Clearing the boxes that were created checked fires each listener with a deselect. That
		// clears dropEnabled on every object of those kinds and fills the set fields later used by
		// the selection tabs; creating the boxes unchecked would skip both.
		chDropTable.setSelected(false);
		chDropView.setSelected(false);
		chDropIndex.setSelected(false);
		chDropDatabase.setSelected(false);
		chDropFK.setSelected(false);
		chDropTableSpace.setSelected(false);
		return panel;
	}
	
	/**
	 * Builds the eight generate check boxes on the Option tab. Checking one builds or rebuilds
	 * that kind's tab in selection and, once construction is over, marks every object of that kind
	 * for generation. Clearing one unmarks them all and removes its tab by title.
	 */
	private void physicalObjectsAdd(){  
		chTables = new JCheckBox(Messages.getString("DDLGenerationOptions.Tables")); //$NON-NLS-1$
		chTables.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
          // Checked: rebuilds the Tables tab first. During construction (first) it returns here
          // and keeps the stored marks; tableSet is already assigned because the Tables drop box
          // was cleared in initDropPanel.
          if (((JCheckBox) e.getSource()).isSelected()){
            initTablesView();
            if (first) return;
    		tableSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableProxySet();
            for (int i = 0; i<tableSet.size(); i++){
            	((TableProxy)tableSet.getChild(i)).setMarkedGenerate(true);
            }
          } else  {
        	  tableSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableProxySet();
              for (int i = 0; i<tableSet.size(); i++){
                  ((TableProxy)tableSet.getChild(i)).setMarkedGenerate(false);
              }        	  
        	  // Removes any selection tab whose title equals the localized Tables title, ignoring
        	  // case.
        	  for (int i = 0; i<selection.getTabCount() ; i++){
	              if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Tables"))){ //$NON-NLS-1$
	            	  selection.removeTabAt(i);
	              }
              }
          }
         }
      });
		
		// Generate box for indexes. Each element is matched on its vendor proxy class, and
		// anything that is not a DB2, Oracle or SQL Server proxy is cast to the UDB proxy. The
		// flag is set on the object behind the proxy.
		JCheckBox chIndexes = new JCheckBox(Messages.getString("DDLGenerationOptions.Indexes")); //$NON-NLS-1$
		chIndexes.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // The helper runs before the branch, so both the check and the uncheck loops index the
            // same fresh snapshot of indexesSet.
            int size = getIndexesSetSize();
            Object[] elements = indexesSet.getElements().toArray();
          if (((JCheckBox) e.getSource()).isSelected()){
        	initIndexesView();
            if (first) return;
            for (int i = 0; i<size; i++){
            	if (elements[i] instanceof IndexProxyDB2){
            		((IndexProxyDB2)elements[i]).getObject().setMarkedGenerate(true);
            	} else {
            		if (elements[i] instanceof IndexProxyOracle){
	            		((IndexProxyOracle)elements[i]).getObject().setMarkedGenerate(true);
	            	} else 
	            		if (elements[i] instanceof IndexProxySqlServer){
	                		((IndexProxySqlServer)elements[i]).getObject().setMarkedGenerate(true);
	                	}
	            		else{
	                		((IndexProxyUDB)elements[i]).getObject().setMarkedGenerate(true);
	            		}
            	}
            }
          } else {
            for (int i = 0; i<size; i++){
            	if (elements[i] instanceof IndexProxyDB2){
            		((IndexProxyDB2)elements[i]).getObject().setMarkedGenerate(false);
            	} else {
            		if (elements[i] instanceof IndexProxyOracle){
	            		((IndexProxyOracle)elements[i]).getObject().setMarkedGenerate(false);
	            	} else
	            		if (elements[i] instanceof IndexProxySqlServer){
	                		((IndexProxySqlServer)elements[i]).getObject().setMarkedGenerate(false);
	                	}
	            		else{
	                		((IndexProxyUDB)elements[i]).getObject().setMarkedGenerate(false);
	            		}
            	}
            }
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Indexes"))){ //$NON-NLS-1$
		            selection.removeTabAt(i);
		        }
	        }
          }
         }
		});
		
		
		// Generate box for foreign keys. getFKSetSize selects which set is in use. Checking marks
		// every association or proxy; clearing first removes the Foreign Keys tab and then unmarks
		// them.
		JCheckBox chFK = new JCheckBox(Messages.getString("DDLGenerationOptions.ForeignKeys")); //$NON-NLS-1$
		chFK.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            getFKSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
            initFKView();
            if (first) return;
              if (fkSet != null){
	              for (int i = 0; i<fkSet.size(); i++){
	            	  ((FKIndexAssociation) fkSet.getElement(i)).setMarkedGenerate(true);
	              }
              } else 
            if (fkProxySetOracle != null){
           	  Object[] elements = fkProxySetOracle.getElements().toArray();
            	for (int i = 0; i<elements.length; i++){
            		((FKProxyOracle)elements[i]).setMarkedGenerate(true);
            	}
            }
            else 
            if (fkProxySetSQLServer != null){
            	Object[] elements = fkProxySetSQLServer.getElements().toArray();
            	for (int i = 0; i<elements.length; i++){
            		((FKProxySqlServer)elements[i]).setMarkedGenerate(true);
            	}
            }
            else 
            if (fkProxySetUDB != null){
            	Object[] elements = fkProxySetUDB.getElements().toArray();
            	for (int i = 0; i<elements.length; i++){
            		((FKProxyUDB)elements[i]).setMarkedGenerate(true);
            	}
            }
            else 
            if (fkProxySetDB2 != null){
            	Object[] elements = fkProxySetDB2.getElements().toArray();
            	for (int i = 0; i<elements.length; i++){
            		((FKProxyDB2)elements[i]).setMarkedGenerate(true);
            	}
            }
          } else {
	        for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.ForeignKeys"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
            if (fkSet != null){
	              for (int i = 0; i<fkSet.size(); i++){
	            	  ((FKIndexAssociation) fkSet.getElement(i)).setMarkedGenerate(false);
	              }
	        } 
	            if (fkProxySetOracle != null){
	            		Object[] elements = fkProxySetOracle.getElements().toArray();
	            		for (int i = 0; i<elements.length; i++){
	            			((FKProxyOracle)elements[i]).setMarkedGenerate(false);
	            		}
	            } else 
	            if (fkProxySetSQLServer != null){
	            		Object[] elements = fkProxySetSQLServer.getElements().toArray();
	            		for (int i = 0; i<elements.length; i++){
	            			((FKProxySqlServer)elements[i]).setMarkedGenerate(false);
	            		}
	            }
	            else 
	            if (fkProxySetUDB != null){
	            		Object[] elements = fkProxySetUDB.getElements().toArray();
	            		for (int i = 0; i<elements.length; i++){
	            			((FKProxyUDB)elements[i]).setMarkedGenerate(false);
	            		}
	            }
	            else 
	            if (fkProxySetDB2 != null){
	            		Object[] elements = fkProxySetDB2.getElements().toArray();
	            		for (int i = 0; i<elements.length; i++){
	            			((FKProxyDB2)elements[i]).setMarkedGenerate(false);
	            		}
	            }
          }
         }
		});
		
		// Generate box for tablespaces. The helper's returned size bounds the loop, and the
		// non-null vendor field picks the element type.
		JCheckBox chTableSpace = new JCheckBox(Messages.getString("DDLGenerationOptions.Tablespaces")); //$NON-NLS-1$
		chTableSpace.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getTablespaceSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){    
            initTablespacesView();
            if (first) return;
            for (int i = 0; i<size; i++){
            	if (tablespaceSetDB2 != null){
            		((TableSpaceDB2)tablespaceSetDB2.getElement(i)).setMarkedGenerate(true);
            	} else if (tablespaceSetOracle != null){
                ((TableSpaceOracle)tablespaceSetOracle.getElement(i)).setMarkedGenerate(true);
                } else if (tablespaceSetUDB != null){
                    ((TableSpaceUDB)tablespaceSetUDB.getElement(i)).setMarkedGenerate(true);
                }
            }
          } else {
              for (int i = 0; i<size; i++){
                  if (tablespaceSetDB2 != null){
                      ((TableSpaceDB2)tablespaceSetDB2.getElement(i)).setMarkedGenerate(false);
                  } else if (tablespaceSetOracle != null){
                      ((TableSpaceOracle)tablespaceSetOracle.getElement(i)).setMarkedGenerate(false);
                  } else if (tablespaceSetUDB != null){
                      ((TableSpaceUDB)tablespaceSetUDB.getElement(i)).setMarkedGenerate(false);
                  }
              }
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Tablespaces"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
          }
         }
		});
		
		// Generate box for databases, driven by getDBSetSize in the same way as tablespaces.
		JCheckBox chDatabase = new JCheckBox(Messages.getString("DDLGenerationOptions.Databases")); //$NON-NLS-1$
		chDatabase.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getDBSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
            initDatabasesView();
            if (first) return;
            for (int i = 0; i<size; i++){
            	if (dbSetDB2 != null){
            		((DataBaseDB2)dbSetDB2.getElement(i)).setMarkedGenerate(true);
            	} else if (dbSetOracle != null){
            		((DataBaseOracle)dbSetOracle.getElement(i)).setMarkedGenerate(true);
            	} else if (dbSetSQLServer != null){
            		((DataBaseSqlServer)dbSetSQLServer.getElement(i)).setMarkedGenerate(true);
            	} else if (dbSetUDB != null){
            		((DataBaseUDB)dbSetUDB.getElement(i)).setMarkedGenerate(true);
            	}
            }
          } else {            
            for (int i = 0; i<size; i++){
                if (dbSetDB2 != null){
                    ((DataBaseDB2)dbSetDB2.getElement(i)).setMarkedGenerate(false);
                } else if (dbSetOracle != null){
                    ((DataBaseOracle)dbSetOracle.getElement(i)).setMarkedGenerate(false);
                } else if (dbSetSQLServer != null){
                    ((DataBaseSqlServer)dbSetSQLServer.getElement(i)).setMarkedGenerate(false);
                } else if (dbSetUDB != null){
                    ((DataBaseUDB)dbSetUDB.getElement(i)).setMarkedGenerate(false);
                }
            }
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Databases"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
          }
         }
		});

		// Generate box for views. As with tables, during construction tableViewSet already comes
		// from the cleared Views drop box.
		JCheckBox chView = new JCheckBox(Messages.getString("DDLGenerationOptions.Views")); //$NON-NLS-1$
		chView.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
          if (((JCheckBox) e.getSource()).isSelected()){
            initTableViewsView();
            if (first) return;
       	    tableViewSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableViewProxySet();
            for (int i = 0; i<tableViewSet.size(); i++){
            	((TableViewProxy)tableViewSet.getChild(i)).setMarkedGenerate(true);
            }
            // Builds the Views tab again after the marks are set, replacing the tab built at the
            // top of this branch.
            initTableViewsView();
          } else {
        	tableViewSet = getDesign().getRelationalDesign().getStorageDesign(selectedRDBMSSite).getTableViewProxySet();
            for (int i = 0; i<tableViewSet.size(); i++){
                ((TableViewProxy)tableViewSet.getChild(i)).setMarkedGenerate(false);
            }            
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Views"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
          }
         }
      });

		// Generate box for triggers, driven by getTriggersSetSize.
		JCheckBox chTriggers = new JCheckBox(Messages.getString("DDLGenerationOptions.Triggers")); //$NON-NLS-1$
		chTriggers.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
           int size = getTriggersSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
            initTriggersView();
            if (first) return;
            for (int i = 0; i<size; i++){
                if (triggersSetDB2 != null){
                    ((TriggerDB2)triggersSetDB2.getElement(i)).setMarkedGenerate(true);
                } else if (triggersSetOracle != null){
                    ((TriggerOracle)triggersSetOracle.getElement(i)).setMarkedGenerate(true);
                } else if (triggersSetSQLServer != null){
                    ((TriggerSqlServer)triggersSetSQLServer.getElement(i)).setMarkedGenerate(true);
                } else if (triggersSetUDB != null){
                    ((TriggerUDB)triggersSetUDB.getElement(i)).setMarkedGenerate(true);
                }
            }
          } else {
            for (int i = 0; i<size; i++){
	            if (triggersSetDB2 != null){
	                ((TriggerDB2)triggersSetDB2.getElement(i)).setMarkedGenerate(false);
	            } else if (triggersSetOracle != null){
	                ((TriggerOracle)triggersSetOracle.getElement(i)).setMarkedGenerate(false);
	            } else if (triggersSetSQLServer != null){
	                ((TriggerSqlServer)triggersSetSQLServer.getElement(i)).setMarkedGenerate(false);
	            } else if (triggersSetUDB != null){
	                ((TriggerUDB)triggersSetUDB.getElement(i)).setMarkedGenerate(false);
	            }
            }
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Triggers"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
          }
         }
      });

		// Generate box for stored procedures, driven by getProcSetSize.
		JCheckBox chProcedures = new JCheckBox(Messages.getString("DDLGenerationOptions.Procedures")); //$NON-NLS-1$
		chProcedures.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int size = getProcSetSize();
          if (((JCheckBox) e.getSource()).isSelected()){
            initProcView();
            if (first) return;
            for (int i = 0; i<size; i++){
                if (procSetDB2 != null){
                    ((StoredProcedureDB2)procSetDB2.getElement(i)).setMarkedGenerate(true);
                } else if (procSetOracle != null){
                    ((StoredProcedureOracle)procSetOracle.getElement(i)).setMarkedGenerate(true);
                } else if (procSetSQLServer != null){
                    ((StoredProcedureSqlServer)procSetSQLServer.getElement(i)).setMarkedGenerate(true);
                } else if (procSetUDB != null){
                    ((StoredProcedureUDB)procSetUDB.getElement(i)).setMarkedGenerate(true);
                }
            }
          } else {
            for (int i = 0; i<size; i++){
                if (procSetDB2 != null){
                    ((StoredProcedureDB2)procSetDB2.getElement(i)).setMarkedGenerate(false);
                } else if (procSetOracle != null){
                    ((StoredProcedureOracle)procSetOracle.getElement(i)).setMarkedGenerate(false);
                } else if (procSetSQLServer != null){
                    ((StoredProcedureSqlServer)procSetSQLServer.getElement(i)).setMarkedGenerate(false);
                } else if (procSetUDB != null){
                    ((StoredProcedureUDB)procSetUDB.getElement(i)).setMarkedGenerate(false);
                }
            }
            for (int i = 0; i<selection.getTabCount() ; i++){
	            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Procedures"))){ //$NON-NLS-1$
	            	selection.removeTabAt(i);
	            }
	        }
          }
         }
      });
		
		// Preselects all eight boxes with first set, so their listeners only build tabs. Each tab
		// index is clamped to the current tab count; in this order the tabs end as Tables 0,
		// Indexes 1, Foreign Keys 2, Views 3, Databases 4, Tablespaces 5, Procedures 6 and
		// Triggers 7.
		first = true;
		chTables.setSelected(true);
		chIndexes.setSelected(true);
		chFK.setSelected(true);
		chView.setSelected(true);
		chDatabase.setSelected(true);
		chTableSpace.setSelected(true);
		chProcedures.setSelected(true);
		chTriggers.setSelected(true);
		// From here on, checking a box also marks every object of its kind.
		first = false;
		
		// Three rows filled left to right: Tables, Views, Procedures; Indexes, Databases,
		// Triggers; Foreign Keys, Tablespaces.
		physicalObjects.add(chTables);
		physicalObjects.add(chView);
		physicalObjects.add(chProcedures);	
		physicalObjects.add(chIndexes);
		physicalObjects.add(chDatabase);
		physicalObjects.add(chTriggers);
		physicalObjects.add(chFK);
		physicalObjects.add(chTableSpace);
	}
	/**
	 * Finds the stored procedure set by comparing the site's storage design class name with each
	 * known one. It then casts the design to that class, stores the set in the matching vendor
	 * field and returns its size, or 0 if no name matches.
	 */
	protected int getProcSetSize() {
	    int size = 0;
	    if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_70)){
	        procSetDB2 = ((StorageDesignDB2v70)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetDB2.size();
	    } else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_80)){
	        procSetDB2 = ((StorageDesignDB2v80)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetDB2.size();
	    } else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_9i)){
	        procSetOracle = ((StorageDesignOraclev9i)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetOracle.size();
	    }
	    else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_10g)){
            procSetOracle = ((StorageDesignOraclev10g)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
            size = procSetOracle.size();
        }
	    else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_11g)){
		 	procSetOracle = ((StorageDesignOraclev11g) getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
		        size = procSetOracle.size();
		  }
	    else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_SQL_SERVER_2K)){
	        procSetSQLServer = ((StorageDesignSqlServerv2k)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetSQLServer.size();
	    }
	    else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_71)){
	        procSetUDB = ((StorageDesignUDBv71)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetUDB.size();
	    }
	    else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_81)){
	        procSetUDB = ((StorageDesignUDBv81)getDesign().getStorageDesign(selectedRDBMSSite)).getStoredProcedureSet();
	        size = procSetUDB.size();
	    }
        return size;
    }

    /**
     * Same class-name dispatch as getProcSetSize, applied to trigger sets.
     */
    protected int getTriggersSetSize() {
        int size = 0;
        if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_70)){
            triggersSetDB2 = ((StorageDesignDB2v70)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetDB2.size();
        } else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_80)){
            triggersSetDB2 = ((StorageDesignDB2v80)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetDB2.size();
        } else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_9i)){
            triggersSetOracle = ((StorageDesignOraclev9i)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetOracle.size();
        }
        else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_10g)){
            triggersSetOracle = ((StorageDesignOraclev10g)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetOracle.size();
        }
        else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_11g)){
		 	triggersSetOracle = ((StorageDesignOraclev11g)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
		        size = triggersSetOracle.size();
		  }
        else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_SQL_SERVER_2K)){
            triggersSetSQLServer = ((StorageDesignSqlServerv2k)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetSQLServer.size();
        }
        else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_71)){
            triggersSetUDB = ((StorageDesignUDBv71)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetUDB.size();
        }
        else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_81)){
            triggersSetUDB = ((StorageDesignUDBv81)getDesign().getStorageDesign(selectedRDBMSSite)).getTriggerSet();
            size = triggersSetUDB.size();
        }
        return size;
    }

	/**
	 * Clears all three tablespace fields first so that the model and listeners see only this
	 * site's set. Only DB2, Oracle and UDB designs have a branch here.
	 */
	protected int getTablespaceSetSize() {
		int size = 0;
		tablespaceSetDB2 = null;
		tablespaceSetOracle = null;
		tablespaceSetUDB = null;
		if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_70)){
			tablespaceSetDB2 = ((StorageDesignDB2v70)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
			size = tablespaceSetDB2.size();
		} else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_80)){
			tablespaceSetDB2 = ((StorageDesignDB2v80)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
			size = tablespaceSetDB2.size();
		} else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_9i)){
			tablespaceSetOracle = ((StorageDesignOraclev9i)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
			size = tablespaceSetOracle.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_10g)){
			tablespaceSetOracle = ((StorageDesignOraclev10g)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
			size = tablespaceSetOracle.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_11g)){
		 	tablespaceSetOracle = ((StorageDesignOraclev11g)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
		        size = tablespaceSetOracle.size();
		  }
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_71)){
		    tablespaceSetUDB = ((StorageDesignUDBv71)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
		    size = tablespaceSetUDB.size();
		} else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_81)){
		    tablespaceSetUDB = ((StorageDesignUDBv81)getDesign().getStorageDesign(selectedRDBMSSite)).getTableSpaceSet();
		    size = tablespaceSetUDB.size();
		}
		return size;
	}

	/**
	 * Index proxies come from the generic storage design API, so one field serves every vendor.
	 * The vendor split happens per element, in the listeners and in IndexesModel.
	 */
	protected int getIndexesSetSize() {
		indexesSet = getDesign().getStorageDesign(selectedRDBMSSite).getIndexProxySet();
		return indexesSet.size();
	}
	
	/**
	 * Clears every FK field and fills exactly one, returning its size. Oracle, SQL Server and UDB
	 * sites are recognised by a case-sensitive prefix of the site name, and DB2 only by one
	 * storage design class name. Any other site uses the FK index associations of the
	 * application's current design.
	 */
	protected int getFKSetSize() {
	fkProxySetOracle = null;
    fkProxySetSQLServer = null;
    fkProxySetUDB = null;
    fkProxySetDB2 = null;
    fkSet = null;
		if (selectedRDBMSSite.getName().startsWith("ORACLE")) {
			fkProxySetOracle = ((StorageDesignOracle)getDesign().getStorageDesign(selectedRDBMSSite)).getFKProxySet();
			return fkProxySetOracle.size();
		}
		else if (selectedRDBMSSite.getName().startsWith("SQLServer")){
			fkProxySetSQLServer = ((StorageDesignSqlServer)getDesign().getStorageDesign(selectedRDBMSSite)).getFKProxySet();
			return fkProxySetSQLServer.size();
		}
		else if (selectedRDBMSSite.getName().startsWith("UDB")){
		    fkProxySetUDB = ((StorageDesignUDB)getDesign().getStorageDesign(selectedRDBMSSite)).getFKProxySet();
		    return fkProxySetUDB.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_80)){
		    fkProxySetDB2 = ((StorageDesignDB2v80)getDesign().getStorageDesign(selectedRDBMSSite)).getFKProxySet();
            return fkProxySetDB2.size();
        }
		else {
		    fkSet = getApplicationView().getCurrentDesign().getRelationalDesign().getFKIndexAssociationSet();
		    return fkSet.size();
		}
	}
	
	/**
	 * Clears the four database fields, then fills the one matching the site's storage design class
	 * name and returns its size, or 0 if none matches.
	 */
	protected int getDBSetSize() {
		int size = 0;
		dbSetDB2 = null;
	    dbSetOracle = null;
	    dbSetSQLServer = null;
	    dbSetUDB = null;
		if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_70)){
			dbSetDB2 = ((StorageDesignDB2v70)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
			size = dbSetDB2.size();
		} else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_DB2_80)){
			dbSetDB2 = ((StorageDesignDB2v80)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
			size = dbSetDB2.size();
		} else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_9i)){
			dbSetOracle = ((StorageDesignOraclev9i)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
			size = dbSetOracle.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_10g)){
			dbSetOracle = ((StorageDesignOraclev10g)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
			size = dbSetOracle.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_ORACLE_11g)){
		 	dbSetOracle = ((StorageDesignOraclev11g)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
		        size = dbSetOracle.size();
		  }
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_SQL_SERVER_2K)){
		    dbSetSQLServer = ((StorageDesignSqlServerv2k)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
		    size = dbSetSQLServer.size();
		}
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_71)){
            dbSetUDB = ((StorageDesignUDBv71)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
            size = dbSetUDB.size();
        }
		else if (selectedRDBMSSite.getType().getStorageDesignClassName().equals(SD_UDB_81)){
            dbSetUDB = ((StorageDesignUDBv81)getDesign().getStorageDesign(selectedRDBMSSite)).getDataBaseSet();
            size = dbSetUDB.size();
        }
		return size;
	}

	/**
	 * Builds the JDialog once, with the editor's frame as owner, this panel as content pane and a
	 * fixed, non-resizable 400 x 450 size centred on screen. Later calls return the same window.
	 */
	@Override
	public Window getDialog()
	{
		if (dialog == null)
		{
			dialog = new JDialog(owner, Messages.getString("DDLGenerationOptions.DDLGenerationOptions"));
			dialog.setContentPane(this);
			dialog.setSize(400, 450);
			dialog.setResizable(false);
			setDefaultActions(dialog);
			CommonUtil.centerOnScreen(dialog);
		}
		return dialog;
	}
	
	/**
	 * Builds a fresh FKModel table for the Foreign Keys tab on each call, replacing any tab with
	 * the same title. The model reads whichever FK set getFKSetSize last filled, and objectsPanel
	 * is left pointing at the newest panel.
	 */
	protected void initFKView(){
		FKModel model = new FKModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		tbPanel.add(toolBar);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		// Drops the earlier tab with this title so that repeated checks do not stack duplicates.
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.ForeignKeys"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		// The preferred slot is clamped to the tab count: with only Tables present (count 1),
		// index 2 becomes 1 and the tab goes last.
		int index = 2;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.ForeignKeys"), null, objectsPanel, Messages.getString("DDLGenerationOptions.ForeignKeys"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Procedures tab, built the same way as the FK tab over ProcModel, preferred at index 6.
	 */
	protected void initProcView(){
	    ProcModel model = new ProcModel();
	    JTable table = new JTable(model);
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    TableColumn col = table.getColumnModel().getColumn(1);
	    col.setPreferredWidth(300);
	    JScrollPane scrollStorage = new JScrollPane(table);
	    JPanel tbPanel = new JPanel(new GridLayout(1, 2));
	    // force the tbPanel to the preferred size
	    tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
	    GUIConfiguration gui = GUIConfiguration.getInstance();
	    JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
	    btnAdd.setToolTipText(SELECT_ALL);
	    JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
	    btnRemove.setToolTipText(DESELECT_ALL);
	    
	    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
	    toolBar.setFloatable(false);
	    tbPanel.add(toolBar);
	    // force the table to a preferred size
	    scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
	    objectsPanel = new JPanel();
	    objectsPanel.add(scrollStorage);
	    for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Procedures"))){ //$NON-NLS-1$
                    selection.removeTabAt(i);
            }
	    }
	    int index = 6;
	    int max = selection.getComponentCount();
	    if (index > max) {
	        index = max;
	    }
	    selection.insertTab(Messages.getString("DDLGenerationOptions.Procedures"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Procedures"), index); //$NON-NLS-1$
	    table.updateUI();
	}

    /**
     * Triggers tab over TriggersModel, preferred at index 7, the last slot.
     */
    protected void initTriggersView(){
        TriggersModel model = new TriggersModel();
        JTable table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth(300);
        JScrollPane scrollStorage = new JScrollPane(table);
        JPanel tbPanel = new JPanel(new GridLayout(1, 2));
        // force the tbPanel to the preferred size
        tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
        GUIConfiguration gui = GUIConfiguration.getInstance();
        JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
        btnAdd.setToolTipText(SELECT_ALL);
        JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
        btnRemove.setToolTipText(DESELECT_ALL);
        
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        tbPanel.add(toolBar);
        // force the table to a preferred size
        scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
        objectsPanel = new JPanel();
        objectsPanel.add(scrollStorage);
        for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Triggers"))){ //$NON-NLS-1$
                    selection.removeTabAt(i);
            }
        }
        int index = 7;
        int max = selection.getComponentCount();
        if (index > max) {
            index = max;
        }
        selection.insertTab(Messages.getString("DDLGenerationOptions.Triggers"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Triggers"), index); //$NON-NLS-1$
        table.updateUI();
    }

	/**
	 * Indexes tab over IndexesModel, preferred at index 1, right after Tables.
	 */
	protected void initIndexesView(){
		IndexesModel model = new IndexesModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		tbPanel.add(toolBar);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Indexes"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		int index = 1;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.Indexes"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Indexes"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Tablespaces tab over TablespacesModel, preferred at index 5.
	 */
	protected void initTablespacesView(){
		TablespacesModel model = new TablespacesModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		tbPanel.add(toolBar);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Tablespaces"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		int index = 5;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.Tablespaces"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Tablespaces"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Databases tab over DatabasesModel, preferred at index 4.
	 */
	private void initDatabasesView(){
		DatabasesModel model = new DatabasesModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		tbPanel.add(toolBar);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Databases"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		int index = 4;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.Databases"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Databases"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Views tab over TableViewsModel, preferred at index 3.
	 */
	private void initTableViewsView(){
		TableViewsModel model = new TableViewsModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		tbPanel.add(toolBar);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Views"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		int index = 3;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.Views"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Views"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Tables tab over TablesModel at index 0, which never needs clamping.
	 */
	private void initTablesView(){
		TablesModel model = new TablesModel();
		JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(300);
		JScrollPane scrollStorage = new JScrollPane(table);
		JPanel tbPanel = new JPanel(new GridLayout(1, 2));
		// force the tbPanel to the preferred size
		tbPanel.setPreferredSize(new Dimension(360, toolbarHeight));
		GUIConfiguration gui = GUIConfiguration.getInstance();
		JButton btnAdd = new JButton(gui.getIcon("ADD_ICON", 16));
		btnAdd.setToolTipText(SELECT_ALL);
		JButton btnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16));
		btnRemove.setToolTipText(DESELECT_ALL);
		
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		// force the table to a preferred size
		scrollStorage.setPreferredSize(new Dimension(360, tableHeight));
		objectsPanel = new JPanel();
		objectsPanel.add(scrollStorage);
		for (int i = 0; i<selection.getTabCount() ; i++){
            if (selection.getTitleAt(i).equalsIgnoreCase(Messages.getString("DDLGenerationOptions.Tables"))){ //$NON-NLS-1$
            		selection.removeTabAt(i);
            }
		}
		int index = 0;
		int max = selection.getComponentCount();
		if (index > max) {
			index = max;
		}
		selection.insertTab(Messages.getString("DDLGenerationOptions.Tables"), null, objectsPanel, Messages.getString("DDLGenerationOptions.Tables"), index); //$NON-NLS-1$
		table.updateUI();
	}

	/**
	 * Two-column model over tableSet: an editable generate check box and a read-only name. Rows
	 * map to tableSet children by index, and edits go straight to the proxies with no change
	 * events fired.
	 */
	public class TablesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return tableSet.size();
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		/**
		 * Taken from the value in row 0, so column 0 reports Boolean, which JTable renders and
		 * edits as a check box, and column 1 reports String.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Unknown columns return rowIndex * columnIndex; the model only has columns 0 and 1.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			TableProxy tp = (TableProxy)tableSet.getChild(rowIndex);
			switch(columnIndex) {
				case 0 :
					return tp.isMarkedGenerate();
				case 1 :
					return tp.getName();
			}
			return new Integer(rowIndex*columnIndex);
		}
		
		/**
		 * The inherited setValueAt does nothing in AbstractTableModel; the work is writing the
		 * generate flag onto the proxy.
		 */
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				TableProxy tp = (TableProxy)tableSet.getChild(rowIndex);
				tp.setMarkedGenerate(((Boolean)o).booleanValue());
			}
		}
	}

	/**
	 * Same shape as TablesModel, over tableViewSet.
	 */
	public class TableViewsModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return tableViewSet.size();
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			TableViewProxy tvp = (TableViewProxy)tableViewSet.getChild(rowIndex);
			switch(columnIndex) {
				case 0 :
					return tvp.isMarkedGenerate();
				case 1 :
					return tvp.getName();
			}
			return new Integer(rowIndex*columnIndex);
		}
		
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				TableViewProxy tvp = (TableViewProxy)tableViewSet.getChild(rowIndex);
				tvp.setMarkedGenerate(((Boolean)o).booleanValue());
			}
		}
	}

	/**
	 * Database model. Each method uses the first non-null set in the order DB2, Oracle, SQL
	 * Server, UDB, as filled by getDBSetSize.
	 */
	public class DatabasesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
            if(dbSetDB2 != null)
                return dbSetDB2.size();
			else if(dbSetOracle != null)
    			return dbSetOracle.size();
            else if(dbSetSQLServer != null)
                return dbSetSQLServer.size();            
            else if(dbSetUDB != null)
                return dbSetUDB.size();
		    else   
		    	return 0;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Any case that is not DB2, Oracle or SQL Server is read from the UDB set.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(dbSetDB2!=null){
				DataBaseDB2 db = (DataBaseDB2)dbSetDB2.getElement(rowIndex);
				switch(columnIndex) {
					case 0 :
						return db.isMarkedGenerate();
					case 1 :
						return db.getName();
				}
				return new Integer(rowIndex*columnIndex);
			}
			else if(dbSetOracle!=null){
        		DataBaseOracle db = (DataBaseOracle)dbSetOracle.getElement(rowIndex);
				switch(columnIndex) {
					case 0 :
						return db.isMarkedGenerate();
					case 1 :
						return db.getName();
				}
				return new Integer(rowIndex*columnIndex);
            }
            if(dbSetSQLServer!=null){
                DataBaseSqlServer db = (DataBaseSqlServer)dbSetSQLServer.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return db.isMarkedGenerate();
                    case 1 :
                        return db.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else{
                DataBaseUDB db = (DataBaseUDB)dbSetUDB.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return db.isMarkedGenerate();
                    case 1 :
                        return db.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
		}
		
		/**
		 * Writes the generate flag to the database at this row in the same vendor order used for
		 * reading.
		 */
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				if(dbSetDB2!=null){
					DataBaseDB2 db = (DataBaseDB2)dbSetDB2.getElement(rowIndex);
					db.setMarkedGenerate(((Boolean)o).booleanValue());
				}
				else if(dbSetOracle!=null){
	        		DataBaseOracle db = (DataBaseOracle)dbSetOracle.getElement(rowIndex);
					db.setMarkedGenerate(((Boolean)o).booleanValue());
	            }
                else if(dbSetSQLServer!=null){
                    DataBaseSqlServer db = (DataBaseSqlServer)dbSetSQLServer.getElement(rowIndex);
                    db.setMarkedGenerate(((Boolean)o).booleanValue());
                }
                else{
                    DataBaseUDB db = (DataBaseUDB)dbSetUDB.getElement(rowIndex);
                    db.setMarkedGenerate(((Boolean)o).booleanValue());
                }				
			}
		}
	}

	/**
	 * Stored procedure model. It picks the vendor set in the order DB2, Oracle, SQL Server, UDB,
	 * and shows no rows when getProcSetSize assigned none.
	 */
	public class ProcModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
            if(procSetDB2 != null)
                return procSetDB2.size();
            else if(procSetOracle != null)
                return procSetOracle.size();
            else if(procSetSQLServer != null)
                return procSetSQLServer.size();
            else if(procSetUDB != null)
                return procSetUDB.size();
		    return 0;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
            if(procSetDB2!=null){
                StoredProcedureDB2 proc = (StoredProcedureDB2)procSetDB2.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return proc.isMarkedGenerate();
                    case 1 :
                        return proc.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else if(procSetOracle!=null){
                StoredProcedureOracle proc = (StoredProcedureOracle)procSetOracle.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return proc.isMarkedGenerate();
                    case 1 :
                        return proc.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else if(procSetSQLServer!=null){
                StoredProcedureSqlServer proc = (StoredProcedureSqlServer)procSetSQLServer.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return proc.isMarkedGenerate();
                    case 1 :
                        return proc.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else{
                StoredProcedureUDB proc = (StoredProcedureUDB)procSetUDB.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return proc.isMarkedGenerate();
                    case 1 :
                        return proc.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
		}

		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
                if(procSetDB2!=null)
                    ((StoredProcedureDB2)procSetDB2.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
                else if(procSetOracle!=null)
                    ((StoredProcedureOracle)procSetOracle.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
                else if(procSetSQLServer!=null)
                    ((StoredProcedureSqlServer)procSetSQLServer.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
                else
                    ((StoredProcedureUDB)procSetUDB.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
			}
		}
	}

	/**
	 * Trigger model, with the same vendor order as ProcModel over the trigger fields.
	 */
	public class TriggersModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
            if(triggersSetDB2!=null)
                return triggersSetDB2.size();
            else if(triggersSetOracle!=null)
                return triggersSetOracle.size();
            else if(triggersSetSQLServer!=null)
                return triggersSetSQLServer.size();
            else if(triggersSetUDB!=null)
                return triggersSetUDB.size();
            return 0;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
            if(triggersSetDB2 != null){
                TriggerDB2 trigger = (TriggerDB2)triggersSetDB2.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return trigger.isMarkedGenerate();
                    case 1 :
                        return trigger.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else if(triggersSetOracle != null){
                TriggerOracle trigger = (TriggerOracle)triggersSetOracle.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return trigger.isMarkedGenerate();
                    case 1 :
                        return trigger.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else if(triggersSetSQLServer != null){
                TriggerSqlServer trigger = (TriggerSqlServer)triggersSetSQLServer.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return trigger.isMarkedGenerate();
                    case 1 :
                        return trigger.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
            else{
                TriggerUDB trigger = (TriggerUDB)triggersSetUDB.getElement(rowIndex);
                switch(columnIndex) {
                    case 0 :
                        return trigger.isMarkedGenerate();
                    case 1 :
                        return trigger.getName();
                }
                return new Integer(rowIndex*columnIndex);
            }
		}

		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				if(triggersSetDB2!=null)
				    ((TriggerDB2)triggersSetDB2.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
				else if(triggersSetOracle!=null)
				    ((TriggerOracle)triggersSetOracle.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
				else if(triggersSetSQLServer!=null)
                    ((TriggerSqlServer)triggersSetSQLServer.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
                else
                    ((TriggerUDB)triggersSetUDB.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
			}
		}
	}

	/**
	 * Index model over indexesSet. Each cell read copies the set's elements into an array, so row
	 * order follows the set's iteration order.
	 */
	public class IndexesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return indexesSet.size();
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		/**
		 * Dispatches on the proxy class, and anything that is not DB2, Oracle or SQL Server is
		 * cast to the UDB proxy. The flag is read from the proxy itself.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object[] elements = indexesSet.getElements().toArray();
			if (elements[rowIndex] instanceof IndexProxyDB2){
				IndexProxyDB2 ip = (IndexProxyDB2)elements[rowIndex];
				switch(columnIndex) {
					case 0 :
						return ip.isMarkedGenerate();
					case 1 :
						return ip.getName();
				}
				return new Integer(rowIndex*columnIndex);
			} else {
				if(elements[rowIndex] instanceof IndexProxyOracle){
					IndexProxyOracle ip = (IndexProxyOracle)elements[rowIndex];
					switch(columnIndex) {
						case 0 :
							return ip.isMarkedGenerate();
						case 1 :
							return ip.getName();
					}
					return new Integer(rowIndex*columnIndex);
				}
				else if(elements[rowIndex] instanceof IndexProxySqlServer){
                    IndexProxySqlServer ip = (IndexProxySqlServer)elements[rowIndex];
                    switch(columnIndex) {
                        case 0 :
                            return ip.isMarkedGenerate();
                        case 1 :
                            return ip.getName();
                    }
                    return new Integer(rowIndex*columnIndex);
				}
                else{
                    IndexProxyUDB ip = (IndexProxyUDB)elements[rowIndex];
                    switch(columnIndex) {
                        case 0 :
                            return ip.isMarkedGenerate();
                        case 1 :
                            return ip.getName();
                    }
                    return new Integer(rowIndex*columnIndex);
                }
			}
		}
		
		/**
		 * Writes the flag on the object behind the proxy, the same target the Indexes generate box
		 * uses.
		 */
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				Object[] elements = indexesSet.getElements().toArray();
				if (elements[rowIndex] instanceof IndexProxyDB2){
					((IndexProxyDB2)elements[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
				} else {
					if(elements[rowIndex] instanceof IndexProxyOracle){
						((IndexProxyOracle)elements[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					}
					else if(elements[rowIndex] instanceof IndexProxySqlServer){
                        ((IndexProxySqlServer)elements[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					}
					else {
						((IndexProxyUDB)elements[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					}
				}
			}
		}
	}

	/**
	 * Tablespace model. It uses the DB2, Oracle or UDB set, whichever getTablespaceSetSize left
	 * non-null, and shows 0 rows when none is set.
	 */
	public class TablespacesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
		    if(tablespaceSetDB2 != null)
		        return tablespaceSetDB2.size();
			else if(tablespaceSetOracle != null)
			    return tablespaceSetOracle.size();
			else if(tablespaceSetUDB != null)
                return tablespaceSetUDB.size();
			return 0;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
		    if(tablespaceSetDB2 != null){
		        TableSpaceDB2 ts = (TableSpaceDB2)tablespaceSetDB2.getElement(rowIndex);
		        switch(columnIndex) {
                    case 0 :
                        return ts.isMarkedGenerate();
                    case 1 :
                        return ts.getName();
                }
                return new Integer(rowIndex*columnIndex);
			} else if(tablespaceSetOracle != null) {
			    TableSpaceOracle ts = (TableSpaceOracle)tablespaceSetOracle.getElement(rowIndex);
                switch(columnIndex) {
                case 0 :
                    return ts.isMarkedGenerate();
                case 1 :
                    return ts.getName();
                }
                return new Integer(rowIndex*columnIndex);
            } else {
			    TableSpaceUDB ts = (TableSpaceUDB)tablespaceSetUDB.getElement(rowIndex);
	            switch(columnIndex) {
	            case 0 :
	                return ts.isMarkedGenerate();
	            case 1 :
	                return ts.getName();
	            }
	            return new Integer(rowIndex*columnIndex);
			}
		
		}
		
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
		        if(tablespaceSetDB2 != null)
		              ((TableSpaceDB2)tablespaceSetDB2.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
				else if(tablespaceSetOracle != null)
			            ((TableSpaceOracle)tablespaceSetOracle.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
				else
		            ((TableSpaceUDB)tablespaceSetUDB.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
			}
		}
	}

	/**
	 * FK model. fkSet takes precedence, then the Oracle, SQL Server, UDB and DB2 proxy sets;
	 * getFKSetSize leaves only one of them non-null.
	 */
	public class FKModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if (fkSet != null){
				return fkSet.size();
			}
			else if (fkProxySetOracle != null)
				return fkProxySetOracle.size();
			else if (fkProxySetSQLServer != null)
				return fkProxySetSQLServer.size();
			else if (fkProxySetUDB != null)
			    return fkProxySetUDB.size();
			else if (fkProxySetDB2 != null)
			    return fkProxySetDB2.size();
			
			else return 0;
		}

		public String getColumnName(int column) {
			switch(column) {
				case 0 :
					return SELECTED;
				case 1 :
					return NAME;
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return false;
			} 
			return true;
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (fkSet != null){
				FKIndexAssociation fka = (FKIndexAssociation) fkSet.getElement(rowIndex);
				switch(columnIndex) {
					case 0 :
						return fka.isMarkedGenerate();
					case 1 :
						return fka.getName();
				}
				return new Integer(rowIndex*columnIndex);
			}
			else
				if (fkProxySetOracle != null) {
					// Proxy sets are read through an array copy of getElements, so row order
					// follows that collection's iteration order, while fkSet is read by index.
					FKProxyOracle fpo = (FKProxyOracle)fkProxySetOracle.getElements().toArray()[rowIndex];
					switch(columnIndex) {
					case 0 :
						return fpo.isMarkedGenerate();
					case 1 :
					    return fpo.getName();
					}
					return new Integer(rowIndex*columnIndex);
            	}
				else
				if (fkProxySetSQLServer != null) {
					FKProxySqlServer fpo = (FKProxySqlServer)fkProxySetSQLServer.getElements().toArray()[rowIndex];
					switch(columnIndex) {
					case 0 :
						return fpo.isMarkedGenerate();
					case 1 :
					    return fpo.getName();
					}
					return new Integer(rowIndex*columnIndex);
            	}
				else
                if (fkProxySetUDB != null) {
                    FKProxyUDB fpo = (FKProxyUDB)fkProxySetUDB.getElements().toArray()[rowIndex];
                    switch(columnIndex) {
                    case 0 :
                        return fpo.isMarkedGenerate();
                    case 1 :
                        return fpo.getName();
                    }
                    return new Integer(rowIndex*columnIndex);
                }
				else
				if (fkProxySetDB2 != null) {
                    FKProxyDB2 fpo = (FKProxyDB2)fkProxySetDB2.getElements().toArray()[rowIndex];
                    switch(columnIndex) {
                    case 0 :
                        return fpo.isMarkedGenerate();
                    case 1 :
                        return fpo.getName();
                    }
                    return new Integer(rowIndex*columnIndex);
				}
            	
				else return new Integer(rowIndex*columnIndex);
		}
		
		/**
		 * For proxies the flag is written through getObject(), on the object behind the proxy; for
		 * fkSet it goes on the association itself.
		 */
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			super.setValueAt(o, rowIndex, columnIndex);
			if (columnIndex == 0) {
				if (fkSet != null){
					((FKIndexAssociation) fkSet.getElement(rowIndex)).setMarkedGenerate(((Boolean)o).booleanValue());
				}
				else
					if (fkProxySetOracle != null)
                		((FKProxyOracle)fkProxySetOracle.getElements().toArray()[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					else
					if (fkProxySetSQLServer != null)
                		((FKProxySqlServer)fkProxySetSQLServer.getElements().toArray()[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					else
					    if (fkProxySetUDB != null)
		                    ((FKProxyUDB)fkProxySetUDB.getElements().toArray()[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
					else
                		if (fkProxySetDB2 != null)
                            ((FKProxyDB2)fkProxySetDB2.getElements().toArray()[rowIndex]).getObject().setMarkedGenerate(((Boolean)o).booleanValue());
            				
			}
		}
	}

	/**
	 * Opens the design rule view for the current design's relational model, parented to this
	 * dialog.
	 */
	private void showDesignRules () {
		DesignRuleView designRuleView = new DesignRuleView(getApplicationView(), getApplicationView().getCurrentDesign().getRelationalDesign(), null);
		designRuleView.getDialog((JDialog)getDialog()).setVisible(true);
	}
	
	private class DesignRulesAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			showDesignRules();
		}
	}
	
	/**
	 * Discards unfinished cell edits, then closes. Substitution patterns and script flags are left
	 * untouched, but generate and drop flags, object type choices, DDL exception edits and ddlType
	 * were applied as the user clicked, and they remain.
	 */
	private class CancelAction implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
            cancelTableEditing(tbSubstituiton);
            cancelTableEditing(insertionTable);
			close();
		}
	}

	/**
	 * Commits the dialog's working state into the design and settings, then starts generation.
	 */
	private class OKAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
            // Commits any cell still being edited, so the typed value reaches substitutionList or
            // insertionList before those lists are copied.
            stopTableEditing(tbSubstituiton);
            stopTableEditing(insertionTable);
            // Writes each listed table's include-scripts flag.
            setProperties();
			setIncludeComments(chIncludeComments.isSelected());
			setDDLType(cbDDLType.getSelectedIndex());
            // Replaces the settings' patterns with the dialog's working copies, including rows
            // added or removed here.
            settings.getSubstitutionList().clear();
            settings.getSubstitutionList().addAll(substitutionList);
			getApplicationView().getCurrentDesign().setApplyNameSubstitution(chApplyNameSubstitution.isSelected());
			// Generation runs on a separate thread so the dialog can be disposed at once; the
			// thread still reads the settings stored just above, so they must be written before
			// start(). The editor and the messages are handled on the event thread.
			fileMakerEditor.getEditorPane().setText("");
			new Thread() {
				@Override
				public void run() {
					// Shows a wait cursor over this panel for the whole run; the outer finally
					// restores the default even if generation throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try{				
						ProgressDialog pd = new ProgressDialog(getDesign().getAppView(), "", 0, 100);
						pd.setParentComponent(owner);
						try {
							// Runs on this background thread and reports progress through pd.
							fileMakerEditor.getDDLFileMaker().generateDDLContent(pd);
							// invokeAndWait blocks this thread until the editor holds the new
							// document, so pd is closed and errors are checked only after the text
							// is in place.
							SwingUtilities.invokeAndWait(new Runnable() { public void run() {
								fileMakerEditor.getScrollPane().setVisible(false);
								boolean useSimpleDoc = false;
								// Above 1000000, as reported by getTextSize, the user is asked;
								// answering yes loads the text into a SyntaxOffDocument instead of
								// a SyntaxDocument. At or below that size no question is asked.
								if (fileMakerEditor.getDDLFileMaker().getTextSize() > 1000000 ) {
									if (JOptionPane.showConfirmDialog(DDLGenerationOptions.this, Messages.getString("DDLGenerationOptions.LongDDLText"), Messages.getString("DDLGenerationOptions.SelectAnOption"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {//$NON-NLS-1$ //$NON-NLS-2$
										useSimpleDoc = true;
									}
								}
								JTextPane tp = (JTextPane) fileMakerEditor.getEditorPane();
							     Document doc;
							
							     if(useSimpleDoc){
							    	 doc = new SyntaxOffDocument();
							     }
							     else{
							         doc = new SyntaxDocument();
							     }
								try {
									// The text goes into the new document before it is attached to
									// the pane, so the pane is swapped once. A
									// BadLocationException is only logged, and the pane keeps its
									// old document.
									doc.insertString(doc.getLength(), fileMakerEditor.getDDLFileMaker().getContent(), tp.getLogicalStyle());
								    tp.setDocument(doc);
								} catch (BadLocationException ble) {
									LOGGER.error("DDLGenerationOptions.OKAction", ble);
								}
								fileMakerEditor.getScrollPane().setVisible(true);
							}});
						} catch (InterruptedException | InvocationTargetException e) {
							LOGGER.error("DDLGenerationOptions.OKAction", e);
						} finally {
							// The progress dialog is closed on every path, and checkErrors is
							// queued on the event thread after the editor update.
							pd.close();
							SwingUtilities.invokeLater(new Runnable() { public void run() {
								fileMakerEditor.getDDLFileMaker().checkErrors(fileMakerEditor);
							}});
						}
					} finally {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}.start();
			// Disposes right after start, while generation is still running.
			getDialog().dispose();
			
		}

	}

	/**
	 * Three-column model over eList: an editable selection check box, the exception number shown
	 * as text, and the description. Writes go straight to the DDLException objects.
	 */
	public class DDLExceptionsModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int columnIndex) {
			switch(columnIndex) {
				case 0 :
					return Messages.getString("DDLGenerationOptions.Selected");
				case 1 :
					return Messages.getString("DDLGenerationOptions.Type");
				case 2 :
					return Messages.getString("DDLGenerationOptions.Description");
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
		    return (columnIndex == 0);
		}

		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			DDLException exp = (DDLException)eList.get(rowIndex);
			switch(columnIndex) {
				case 0 :
					return exp.isSelected();
				case 1 :
					return String.valueOf(exp.getNumber());
				case 2 :
		            return exp.getDescription();		            
			}
			return new Integer(rowIndex*columnIndex);
		}
		
		public void setValueAt(Object o, int rowIndex, int columnIndex) {
			DDLException exp = (DDLException)eList.get(rowIndex);
			if (columnIndex == 0) {
				exp.setSelected(((Boolean)o).booleanValue());
			}
		}
	}
	
	/**
	 * Static accessors for the options stored on OK, shared by every instance of the dialog.
	 */
	public static boolean isIncludeComments() {
		return includeComments;
	}

	/**
	 * @param includeComments The includeComments to set.
	 */
	public static void setIncludeComments(boolean includeComments) {
		DDLGenerationOptions.includeComments = includeComments;
	}

	
	/**
	 * @return Returns the ddlType.
	 */
	public static int getDDLType() {
		return ddlType;
	}

	
	/**
	 * @param ddlType The ddlType to set.
	 */
	public static void setDDLType(int ddlType) {
		DDLGenerationOptions.ddlType = ddlType;
	}

	/**
	 * Name Substitution tab: an inner tab pane with the pattern editor and the object type list.
	 */
	private JPanel initNameSubstitutionPanel(){
	    substPanel = new JPanel(new BorderLayout());

	    JTabbedPane tabbedPane = new JTabbedPane();

	    JPanel substitutionPanel = createSubstitutionPanel();
	    JPanel objectTypesPanel = createObjectTypesPanel();
        tabbedPane.add(Messages.getString("DDLGenerationOptions.NameSubstitution"), substitutionPanel);
        tabbedPane.add(Messages.getString("DDLGenerationOptions.ObjectTypes"), objectTypesPanel);
        substPanel.add(tabbedPane);
	    return substPanel;
	}

	private JPanel createSubstitutionPanel(){
        JPanel substituitonPanel = new JPanel(new BorderLayout());
        substituitonPanel.setBackground(Color.WHITE);
        createSubstitutionDefaultsPanel(substituitonPanel);
        return substituitonPanel;
	}

    /**
     * Copies each settings pattern into a new SubstitutionPattern, so edits in the dialog do not
     * touch the settings until OK replaces the settings list contents. It then builds the
     * five-column table with add, remove, select-all and deselect-all buttons.
     */
    private void createSubstitutionDefaultsPanel(JPanel defaultsPanel) {
        substitutionList = new ArrayList();
        //noinspection unchecked
        for (SubstitutionPattern pattern : (List<SubstitutionPattern>) settings.getSubstitutionList()) {
            SubstitutionPattern pattern1 = new SubstitutionPattern(pattern.getSourceString(), pattern.getReplacementString(), pattern.isSelected(), pattern.isCaseSensitive(), pattern.getComments());
            substitutionList.add(pattern1);
        }
        SubstitutionModel model = new SubstitutionModel();
        tbSubstituiton = new JTable(model);
        tbSubstituiton.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollTypes = new JScrollPane(tbSubstituiton);
        JPanel tbPanel = new JPanel(new GridLayout(1, 2));
        // force the tbPanel to the preferred size
        tbPanel.setPreferredSize(new Dimension(325, 35));

        GUIConfiguration gui = GUIConfiguration.getInstance();
                 
        bnAddColumn = new JButton(gui.getIcon("ADD_ICON", getPreferredIconSize()));
        bnAddColumn.setToolTipText(BTN_ADD);
        bnAddColumn.addActionListener(new AddSubstitutionAction());
        
        bnRemoveColumn = new JButton(gui.getIcon("REMOVE_ICON", getPreferredIconSize()));
        bnRemoveColumn.setToolTipText(BTN_REMOVE);
        bnRemoveColumn.addActionListener(new RemoveSubstitutionAction());
        
        bnSelectAll = new JButton(gui.getIcon("SELECT_ALL", getPreferredIconSize()));
		bnSelectAll.setToolTipText(Messages.getString("DDLGenerationOptions.SelectAll")); 
		bnSelectAll.addActionListener(new SelectAllSubstitutionAction());
		
		bnDeselectAll = new JButton(gui.getIcon("DESELECT_ALL", getPreferredIconSize()));
		bnDeselectAll.setToolTipText(Messages.getString("DDLGenerationOptions.DeselectAll"));
		bnDeselectAll.addActionListener(new DeselectAllSubstitutionAction());

		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.addSeparator();
        toolBar.add(bnAddColumn);
        toolBar.add(bnRemoveColumn);
        toolBar.addSeparator();
        toolBar.add(bnSelectAll);
        toolBar.add(bnDeselectAll);
        
        tbPanel.add(toolBar);

        // Fixed preferred size of 410 x 261 for the toolbar and table block.
        JPanel substPanel = new JPanel(new BorderLayout());
        substPanel.add(tbPanel, BorderLayout.NORTH);
        substPanel.setPreferredSize(new Dimension(410, 261));
        substPanel.add(scrollTypes);

        defaultsPanel.add(substPanel);
    }
    
    /**
     * Icon size in pixels for the substitution toolbar buttons.
     */
    private int getPreferredIconSize() {
        return 16;
    }

	/**
	 * Object types tab. The list comes from the selected site's storage design, and check box
	 * edits in ObjectTypesModel set the selected flag on its entries directly.
	 */
	private JPanel createObjectTypesPanel(){
        JPanel objectTypesPanel = new JPanel(new BorderLayout());
        objectTypesPanel.setBackground(Color.WHITE);
        objectTypesList = getDesign().getStorageDesign(selectedRDBMSSite).getNameSubstitutionTypesList();
        ObjectTypesModel model = new ObjectTypesModel();
        tbObjectTypes = new JTable(model);
        tbObjectTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn col = tbObjectTypes.getColumnModel().getColumn(0);
        col.setPreferredWidth(5);
        col = tbObjectTypes.getColumnModel().getColumn(1);
        col.setPreferredWidth(300);
        JScrollPane scrollTypes = new JScrollPane(tbObjectTypes);
        objectTypesPanel.add(scrollTypes);
        return objectTypesPanel;
    }

    /**
     * Two columns: an editable selected flag and the read-only type name of each
     * StorageDesign.ObjectType.
     */
    public class ObjectTypesModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return objectTypesList.size();
        }

        public String getColumnName(int column) {
            switch(column) {
                case 0 :
                    return Messages.getString("DDLGenerationOptions.Selected");
                case 1 :
                    return Messages.getString("DDLGenerationOptions.Type");
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 0);
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            StorageDesign.ObjectType type = (StorageDesign.ObjectType)objectTypesList.get(rowIndex);
            switch(columnIndex) {
                case 0 :
                    return type.isSelected();
                case 1 :
                    return type.getTypeName();
            }
            return new Integer(rowIndex*columnIndex);
        }

        public void setValueAt(Object o, int rowIndex, int columnIndex) {
            StorageDesign.ObjectType type = (StorageDesign.ObjectType)objectTypesList.get(rowIndex);
            if (columnIndex == 0) {
                type.setSelected(((Boolean)o).booleanValue());
            }
        }
    }
    
	/**
	 * Marks every working pattern selected, then repaints.
	 */
	private class SelectAllSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			for (SubstitutionPattern pattern : (List<SubstitutionPattern>)substitutionList) {
				pattern.setSelected(true);
			}
			DDLGenerationOptions.this.tbSubstituiton.updateUI();
		}
		
	}
	/**
	 * Removes the selected pattern from the working list; without a valid selection nothing
	 * happens.
	 */
	private class RemoveSubstitutionAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			int colIndex = DDLGenerationOptions.this.tbSubstituiton.getSelectedRow(); 
			if ((colIndex != -1) && (DDLGenerationOptions.this.substitutionList.size() > 0) && (colIndex < DDLGenerationOptions.this.substitutionList.size())){
				SubstitutionPattern pattern = (SubstitutionPattern)DDLGenerationOptions.this.substitutionList.get(colIndex);
				DDLGenerationOptions.this.substitutionList.remove(pattern);
				DDLGenerationOptions.this.tbSubstituiton.updateUI();
			}
		}
	}
	/**
	 * Appends an empty pattern and moves the selection to it.
	 */
	private class AddSubstitutionAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			SubstitutionPattern pattern = new SubstitutionPattern();
			substitutionList.add(pattern);
			// The row count already includes the new pattern, so this is its index: with 3
			// patterns, adding one gives 4 rows and index 3. changeSelection also scrolls to that
			// row.
			int colIndex = DDLGenerationOptions.this.tbSubstituiton.getRowCount() - 1;
			DDLGenerationOptions.this.tbSubstituiton.changeSelection(colIndex, 0, false, false);
			DDLGenerationOptions.this.tbSubstituiton.updateUI();
		}
	}
	
	/**
	 * Clears the selected flag on every working pattern, then repaints.
	 */
	private class DeselectAllSubstitutionAction implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			for (SubstitutionPattern pattern : (List<SubstitutionPattern>)substitutionList) {
				pattern.setSelected(false);
			}
			DDLGenerationOptions.this.tbSubstituiton.updateUI();
		}
	}

    /**
     * Five editable columns over substitutionList: selected, case sensitive, source string,
     * replacement string and comments. The column class comes from row 0's values.
     */
    public class SubstitutionModel extends AbstractTableModel {

        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            return substitutionList.size();
        }

        public String getColumnName(int column) {
            switch(column) {
                case 0 :
                    return Messages.getString("DDLGenerationOptions.Selected"); //$NON-NLS-1$
                case 1 :
                    return Messages.getString("DDLGenerationOptions.CaseSensitive"); //$NON-NLS-1$
                case 2 :
            		return Messages.getString("DDLGenerationOptions.Old"); //$NON-NLS-1$
                case 3 :
            		return Messages.getString("DDLGenerationOptions.New"); //$NON-NLS-1$
                case 4 :
                	return Messages.getString("DDLGenerationOptions.Comments");
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            SubstitutionPattern pattern = (SubstitutionPattern)substitutionList.get(rowIndex);
            switch(columnIndex) {
                case 0 :
                    return pattern.isSelected();
                case 1 :
                    return pattern.isCaseSensitive();
                case 2 :
                	return pattern.getSourceString();
                case 3 :
                	return pattern.getReplacementString();
                case 4 :
                	return pattern.getComments();
            }
            return new Integer(rowIndex*columnIndex);
        }

        /**
         * Routes each column to the matching setter on the working copy; the settings are not
         * touched until OK.
         */
        public void setValueAt(Object o, int rowIndex, int columnIndex) {
            SubstitutionPattern pattern = (SubstitutionPattern)substitutionList.get(rowIndex);
            if (columnIndex == 0) {
                pattern.setSelected(((Boolean)o).booleanValue());
            } else if (columnIndex == 1) {
                pattern.setCaseSensitive(((Boolean)o).booleanValue()); 
            } else if (columnIndex == 2) {
            	pattern.setSourceString(checkValue((String)o, true));
            } else if (columnIndex == 3) {
            	pattern.setReplacementString(checkValue((String)o, false));
            } else if (columnIndex == 4) {
            	pattern.setComments((String)o);
            }
        }
        
        private String checkValue(String str, boolean ok) {
        	return str;
        }
    }
	
	/**
	 * True when any of the four script texts is non-blank after trimming, which decides whether a
	 * table appears in the scripts tab.
	 */
	private boolean checkForScripts(Table table) {
		return !table.getBeforeDrop().trim().equals("") ||
			   !table.getBeforeCreate().trim().equals("") ||
			   !table.getAfterCreate().trim().equals("") ||
			   !table.getEndOfScript().trim().equals("");
	}
	
	/**
	 * Scripts tab. It lists only tables that have a custom script, with the include flag first
	 * taken from getShouldGenerateScript.
	 */
	private JPanel initInsertionPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		insertionList = new ArrayList();	
		Iterator tables = this.getDesign().getRelationalDesign().getTableSet().iterator();
		while (tables.hasNext()) {
			Table table = (Table)tables.next();
			if (checkForScripts(table)) {
				InsertionObject object = new InsertionObject(table, table.getShouldGenerateScript());
				insertionList.add(object);
			}
		}
		
		InsertionModel model = new InsertionModel();
		insertionTable = new JTable(model);
		insertionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A double-click on the name column opens the table's properties. Afterwards the row is
		// dropped if all scripts are now blank; otherwise its flag is reloaded from the table,
		// replacing an unsaved check in that row.
		insertionTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int colIndex = insertionTable.getSelectedColumn(); 
					int rowIndex = insertionTable.getSelectedRow();
					if ((rowIndex != -1) && (colIndex == 1)) {
						if ((insertionList.size() > 0) && (rowIndex < insertionList.size())){
							InsertionObject object = (InsertionObject)insertionList.get(rowIndex); 
							Table table = object.getObject();
							// Set before the properties dialog is built, so that dialog opens
							// modal.
							table.showModal = true;
							TablePropertiesDialogEx dlg = new TablePropertiesDialogEx(getApplicationView(), table);
							dlg.initProperties(table);
							dlg.show();
							if(!checkForScripts(table)){
								insertionList.remove(object);
							}
							else {
								object.setObject(table);
								object.setSelected(table.getShouldGenerateScript());
							}
							insertionTable.updateUI();
						}
					}
				}
			}
		});
		TableColumn col = insertionTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(100);
		col = insertionTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(200);
		JScrollPane scrollTypes = new JScrollPane(insertionTable);
		panel.add(scrollTypes);
		return panel;
	}
	
    /**
     * Two columns: an editable include-scripts flag and the read-only table name.
     */
    public class InsertionModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            switch(column) {
                case 0 :
                    return Messages.getString("DDLGenerationOptions.InsertScripts");
                case 1 :
                    return Messages.getString("DDLGenerationOptions.Name");
            }
            return ""; //$NON-NLS-1$
        }

        public int getRowCount() {
            return insertionList.size();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return (columnIndex == 0);
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            InsertionObject object = (InsertionObject)insertionList.get(rowIndex);
            switch(columnIndex) {
                case 0 :
                    // Reads the field directly; the isSelected() accessor returns the same value.
                    return object.isSelected;
                case 1 :
                    return object.getObject().getName();
            }
            return new Integer(rowIndex*columnIndex);
        }

        public void setValueAt(Object o, int rowIndex, int columnIndex) {
            InsertionObject object = (InsertionObject)insertionList.get(rowIndex); 
            if (columnIndex == 0) {
            	object.setSelected(((Boolean)o).booleanValue());
            }
        }
    }
	
    /**
     * Pairs a table with the include-scripts choice made in this dialog. The choice reaches the
     * table only through setProperties on OK.
     */
    class InsertionObject {
    	Table object;
    	boolean isSelected = false;
    	
    	public InsertionObject(Table object, boolean isSelected) {
    		this.isSelected = isSelected;
    		this.object = object;
    	}
    	
		public boolean isSelected() {
			return isSelected;
		}
		/**
		 * @param isSelected The isSelected to set.
		 */
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		/**
		 * @return Returns the object.
		 */
		public Table getObject() {
			return object;
		}
		/**
		 * @param object The object to set.
		 */
		public void setObject(Table object) {
			this.object = object;
		}
    }
    
    /**
     * Discards an edit in progress; getEditingRow and getEditingColumn are -1 when no cell is
     * being edited.
     */
    private void cancelTableEditing(JTable table) {
    	int col = table.getEditingColumn();
    	int row = table.getEditingRow();
    	if ((col > -1) && (row > -1)) {
    		table.getCellEditor(row, col).cancelCellEditing();
    	}
    }

    /**
     * Commits an edit in progress, so the model's setValueAt receives the typed value.
     */
    private void stopTableEditing(JTable table) {
    	int col = table.getEditingColumn();
    	int row = table.getEditingRow();
    	if ((col > -1) && (row > -1)) {
    		table.getCellEditor(row, col).stopCellEditing();
    	}
    }
    
	/**
	 * Copies each row's flag into its table's shouldGenerateScript; tables not listed keep their
	 * flag.
	 */
	private void setProperties(){
		InsertionObject object;
		for(int i=0; i<insertionList.size(); i++) {
			object = (InsertionObject)insertionList.get(i);
			(object.getObject()).setShouldGenerateScript(object.isSelected);
		}
	}

	/**
	 * Returns the design held by the CustomDialog base.
	 */
	@Override
	public Design getDesign(){
		return super.getDesign();
	}

}
