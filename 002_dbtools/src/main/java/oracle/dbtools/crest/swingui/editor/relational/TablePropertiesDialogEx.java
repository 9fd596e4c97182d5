/*
 * Edits a relational table through a multi-page properties dialog that works mostly on a copy of
 * the table. initProperties copies the original table into `table`. It sorts the copy's keys into
 * primary, unique, plain and foreign lists, wraps each foreign key in an FKMemento and fills every
 * page's controls. The per-item detail editors follow a save-previous, load-next pattern driven by
 * table selection listeners: the item on show must be written back before another is loaded,
 * before a properties dialog opens and before the dialog closes. These editors cover the selected
 * column, foreign key, index, unique key, primary key, check constraint and column group.
 * setProperties writes the lists back into the copy in a fixed order and, when a change is
 * detected, posts and applies a TableUpdateEdit against the original table. canExit flushes all
 * editors and rejects incomplete key or constraint definitions, and onCancel restores the key
 * element lists captured by preserveKeysStructure.
 */
package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.TLConstraintEditor;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.undo.relational.TableUpdateEdit;
import oracle.ide.Ide;
import javax.swing.JOptionPane;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import java.text.MessageFormat;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRTableCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRTableValidCharacters;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import java.awt.event.ActionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import java.awt.BorderLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import oracle.dbtools.crest.model.design.Design;
import java.awt.FlowLayout;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import java.awt.GridLayout;
import javax.swing.JToolBar;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.DefaultCellEditor;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import java.util.Enumeration;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation.FKMemento;
import oracle.dbtools.crest.swingui.editor.IndexesCellRenderer;
import oracle.dbtools.crest.swingui.editor.TFCellEditor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import javax.swing.JList;
import javax.swing.table.DefaultTableModel;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import javax.swing.JDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.impact.ImpA_Table;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import javax.swing.ComboBoxModel;
import oracle.dbtools.crest.util.options.PreferredDomain;
import javax.swing.table.AbstractTableModel;
import java.util.Collection;
import java.awt.Point;
import javax.swing.DefaultComboBoxModel;

/**
 * The widgets used here but not declared here, such as tfName, taComments, taNotes, taBeforeDrop,
 * chGenerateScript, dynamicPropertiesTable and pnButtons, are inherited from
 * AbstractPropertiesDialog. The overridden hooks below (initProperties, setProperties, canExit,
 * initTree, showComponent, onCancel) plug this table's pages and rules into that shared dialog
 * frame.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

    /**
     * Working copy built in initProperties with new Table plus oldTable.backupTo. Every page edits
     * this copy; the original only changes through the TableUpdateEdit built in applyTableUpdates,
     * or through the generate flags copied directly when no other change is found.
     */
    private Table table;

  // General tab: components
  private JTextField tfLongName;
    private JTextField tfAbbreviation;
    private JComboBox cbSchemaObject;
    private JCheckBox chEngineer;
    private JTextField tfPKName;

    private JComboBox cbType;

    private JTextField tfScope;

    //Based on structured type
    private JComboBox cbBaseOnStructuredType;
    /**
     * Structured type the table is currently based on. It is set in initProperties for tables
     * based on a structured type and on every change of the base-type combo. A non-null previous
     * value makes a new, non-null combo choice delete all primary, unique and plain indexes.
     */
    private StructuredType st_type;

  // Columns tab: components
  private JPanel pnColumns;
    private JPanel pnForeignKeys;
    private JPanel pnNestedColumns;
    private JPanel pnTableLevelConstraints;
    private JPanel pnVolumes;

	/**
	 * Columns in the order shown on the Columns page. setProperties moves each table column to its
	 * index in this list and deletes table columns that are neither in it nor among the
	 * foreign-key columns recorded at load time.
	 */
	private java.util.List<Column> columnsList;
    private JTable tbColumns;
    private JTable coTable;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;

    /**
     * Running number for generated "Column_n" names. generateColumnName resets it from the list
     * size whenever the list is not empty.
     */
    private int counter = 0;
    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    //Foreign Keys 
    private List columnsListWithFK;
    /**
     * Indexes that addIndex classified as foreign keys. setProperties' clean-up pass never removes
     * these, even though they are not in allIndexesList's PK, UK or plain lists.
     */
    private List<Index> foreignKeys;
    /** local field for the foreign key list. */
    private List<FKIndexAssociation.FKMemento> fkList;

    // Nested Columns Tab (refs)
    private List nestedColumnsList;
    /**
     * Read-only table of nested columns; a double-click opens the chosen column's own property
     * dialog.
     */
    private JTable ntable;

    // Table level constraints 
    private TLConstraintEditor editor;
    /**
     * Volume fields are plain text fields and are stored as text through setMinVolumes,
     * setExpectedVolumes, setMaxVolumes and setGrowthPercent without parsing.
     */
    private JTextField tfMinVolume;
    private JTextField tfExpected;
    private JTextField tfMaximum;
    private JTextField tfGrowthPercent;
    /**
     * Localized growth-period labels. They are paired by position with YMD_INTERNAL, so both
     * arrays must keep the same order: initProperties translates internal to localized and
     * setProperties translates back.
     */
    private static final String YMD[] = {
        Messages.getString("TablePropertiesDialogEx.Year"),
        Messages.getString("TablePropertiesDialogEx.Month"),
        Messages.getString("TablePropertiesDialogEx.Day")
    };

	/**
	 * Stored (non-localized) growth-period values, index-aligned with YMD.
	 */
	private static final String[] YMD_INTERNAL = { "Year", "Month", "Day" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private JComboBox cbYearMonthDay;
    /**
     * Localized normal-form labels, paired by position with NF_INTERNAL in the same way as YMD and
     * YMD_INTERNAL.
     */
    private static final String NF[] = {
        Messages.getString("TablePropertiesDialogEx.None"),
        Messages.getString("TablePropertiesDialogEx.First"),
        Messages.getString("TablePropertiesDialogEx.Second"),
        Messages.getString("TablePropertiesDialogEx.Third"),
        Messages.getString("TablePropertiesDialogEx.Fourth")
    };

	/**
	 * Stored normal-form values, index-aligned with NF; adding an entry needs a matching localized
	 * entry at the same index.
	 */
	private static final String[] NF_INTERNAL = new String[] { "None", "First", "Second", "Third", "Fourth" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private JComboBox cbNormalForm;
    private JTextArea taColumnComments;
    private JTextArea taColumnNotes;
    private JTextArea taColumnCommentsInRDBMS;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JComboBox cbDatatype;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JPanel pnRef;
    /**
     * Column whose values are currently loaded in the Details editor. setPreviousSelectedColumn
     * writes the editor back into this column, and initSelectedColumnOptions replaces it with the
     * next column. Null means the editor holds no column.
     */
    private Column selectedColumn = null;
    /** check box for PK column in the column table */
    private JCheckBox chbPK;
    /** check box for FK column in the column table */
    private JCheckBox chbFK;
    /**
     * Mandatory check box of the Details editor; it is locked (disabled) while the column is in
     * the primary key or is a foreign-key element.
     */
    private JCheckBox chbMandatory;
    /**
     * Kept as a field so removeSelectedColumnFromPK can run the same PK update logic directly,
     * passing a null event.
     */
    private ActionListener chbPKActionListener;

    /**
     * Kept as a field so updateDTComboBox can detach it while refilling the combo in logical-type
     * mode and attach it again in a finally block.
     */
    private ActionListener cbDatatypeActionListener;

    /**
     * Set by updateLogicalDatatypeOptions when the chosen logical type shows a size field.
     * setPreviousSelectedColumn then stores size, and otherwise precision and scale when
     * precisionEnabled is set.
     */
    private boolean sizeEnabled = false;

    /**
     * True until the first time domain mode fills the type combo; at that moment the "preferred"
     * check box takes its state from the application settings.
     */
    private boolean initialUseDomainPreferredList = true;
    private boolean initialUseLogicalTypePreferredList = true;
    /**
     * Reused result list of getCurrentPreferredDomains. It is cleared on every call, so callers
     * copy it before the next call.
     */
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    /**
     * Domains shown in preferred mode although they are not preferred, because a loaded column
     * uses them. Entries are never cleared, so domains of columns visited earlier stay listed.
     */
    private List<Domain> additionalPreferredDomains = new ArrayList<Domain>();
    private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList<LogicalDatatype>();

    /**
     * Set when the chosen logical type shows precision and scale fields; read together with
     * sizeEnabled by setPreviousSelectedColumn.
     */
    private boolean precisionEnabled = false;

    private JCheckBox chbReference;

    private JComboBox cbUnits;
    private JComboBox cbAdequatelyNormalized;
    /**
     * Snapshot of each non-FK key's element list, keyed by the key object. preserveKeysStructure
     * fills it, and restoreKeysStructure uses it on cancel to undo element changes made to the
     * copy's keys.
     */
    private final Map keyMap = new HashMap();

    private JCheckBox chbIsPrimary;

    private JCheckBox chSpatialTable;
    private JCheckBox chTypeSubst;
    private JCheckBox chMarkGenerate;
    private JPanel pnSpatialProp;

	/**
	 * Spatial definitions shown on the spatial page; setProperties replaces the table's spatial
	 * definitions with this list's contents.
	 */
	private java.util.List sList;
    private JTable sTable;
    private JButton btnAddDimension;
    private JButton btnRemoveDimension;

    /**
     * Classification type resolved from the type combo's name in setProperties; when no type
     * matches, the table's type ID is set to an empty string.
     */
    private ClassificationType classType = null;

	/**
	 * The model table the dialog was opened for. It receives the edit in applyTableUpdates and is
	 * used for naming checks, impact analysis and generating FK names.
	 */
	private Table oldTable;
    private JTree tree;

    /**
     * Makes sure FK mementos are loaded into fkList only on the first initProperties call, so
     * later calls do not append duplicate foreign keys.
     */
    private boolean firstInit = true;

    private JPanel pnColumnsSecurity;
    private JTable tbColumnsSecurity;

    //Foreign Keys 
    private JButton btnFKProperties;
    /**
     * Remove button of the foreign-key toolbar; enabled only while a row inside fkList is
     * selected.
     */
    private JButton btnFKRemove;

    //Foreign Key Properties 
    private JTextArea taFKComments;
    private JTextArea taFKNotes;
    private JCheckBox chFKMandatory;
    private JCheckBox chFKTransferable;
    private JCheckBox chFKInArc;
    private FKTableModel fkModel;
    /**
     * Holds the local columns chosen for the selected foreign key, one slot per column of the
     * referenced key; saveSelectedFKProperties reads its array into the memento.
     */
    private FKColumnsTableModel fkColumnsTableModel;

    private FKColumnsCellEditor fkColumnsCellEditor;

    private JComboBox cbReferencedTable;
    private JComboBox cbReferencedConstraint;
    /**
     * Memento whose values fill the foreign-key detail controls; saveSelectedFKProperties writes
     * those controls back into it.
     */
    private FKIndexAssociation.FKMemento selectedFK;
    /**
     * True once the foreign-key detail controls have been enabled; canExit only runs the per-FK
     * required-property checks when this is set.
     */
    private boolean fkPropertiesEnabled;

	/**
	 * Rebuilt in setProperties as every FK memento that is neither being created nor removed, and
	 * passed to TableUpdateEdit for update.
	 */
	private java.util.List<FKIndexAssociation.FKMemento> fkListForUpdate = new ArrayList<FKIndexAssociation.FKMemento>();

	/**
	 * Mementos of foreign keys added in this dialog session; removeFKColumn takes a memento out of
	 * here rather than queuing it for removal.
	 */
	private java.util.List<FKIndexAssociation.FKMemento> fkListForCreate = new ArrayList<FKIndexAssociation.FKMemento>();

	/**
	 * Mementos of foreign keys that existed before the dialog and were removed; TableUpdateEdit
	 * receives them as the keys to delete.
	 */
	private java.util.List<FKIndexAssociation.FKMemento> fkListForRemove = new ArrayList<FKIndexAssociation.FKMemento>();
    /**
     * True while initSelectedFKOptions loads controls, so the combo and column editor listeners do
     * not rename the FK, save it or mark it dirty during loading.
     */
    private boolean initializingSelectedFK;

  // Foreign keys tab: components
  private JTable tbForeignKeys;
    /**
     * Editable grid of the selected foreign key's columns; its column 1 uses fkColumnsCellEditor
     * to pick a local column per referenced column.
     */
    private JTable tbForeignKeyColumnsTable;
	/**
	 * Foreign keys changed inline on this page and not yet applied. showFKPropertiesDialog refuses
	 * to open for them, and setProperties empties the set.
	 */
	private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();
	/**
	 * Set by edits that are recorded outside the working table, such as check box cell editors,
	 * delete rule edits, FK mandatory, transferable and arc flags, FK comment and note text, and
	 * PK engineer and generate flags. It forces applyTableUpdates even when the table comparison
	 * finds no difference, and is reset at the end of setProperties.
	 */
	private boolean stealthChange = false;		

    //Indexes tab
    private List<Index> allIndexesList;

	/**
	 * Starts as a copy of allIndexesList in setProperties. Keys dropped from the table are taken
	 * out, and the rest have their memento edits restored before the list goes to TableUpdateEdit.
	 */
	private java.util.List<Index> indexesForUpdate;

  // Index keys tab: components
  private List<Index> indexKeys;
    private JPanel pnIndexes;
    private JTable tbIndexKeys;
    private IndexExpressionPanel indexExpressionPanel;
    private JCheckBox chIndexExpression;
    private JTextArea taIndexNotes;
    private JTextArea taIndexComments;
    private JTextArea taIndexCommentsInRDBMS;
    /**
     * Plain index shown in the Indexes detail editor; saveSelectedIndexKeyProperties writes the
     * editor into its IndexMemento.
     */
    private Index selectedIndexKey;

    //Unique keys
    private List<Index> uniqueKeys;
    private JPanel pnUniqueKeys;
    private JTable tbUniqueKeys;
    private UKColumnsPanel uniqueKeysColumnsPanel;
    private JTextArea taUniqueKeyNotes;
    private JTextArea taUniqueKeyComments;
    private JTextArea taUniqueKeyCommentsInRDBMS;
    /**
     * Unique key shown in the unique-constraint detail editor; the editor's columns, notes and
     * comments are stored in its IndexMemento.
     */
    private Index selectedUniqueKey;

    //Primary details
    private JPanel pnPrimaryKey;
    private JTextField tfPrimaryKeyName;

  // Primary key tab: components
  private PKColumnsPanel primaryKeyColumnsPanel;
    private JTextArea taPrimaryKeyNotes;
    private JTextArea taPrimaryKeyComments;
    private JTextArea taPrimaryKeyCommentsInRDBMS;
    /**
     * Primary-key index of the copy, or null. addIndex sets it and removeIndex clears it, and the
     * PK toolbar buttons follow that state.
     */
    private Index primaryKey;
    private JCheckBox chPrimaryKeyEngineer;
    private JCheckBox chPrimaryKeyGenerate;

    private JButton btnPKProperties;
    private JButton btnPKRemove;

    private ButtonGroup datatypeGroup;

    //Types
    private final int INIT = 0;
    /**
     * Mode values passed to enableColumnOptions: INIT (0) enables every type kind, while ADD,
     * DELETE and INIT_SELECTED (1 to 3) only enable kinds that have defined types. Some calls pass
     * the literal 2 or 3 instead of these names.
     */
    private final int ADD = 1;
    private final int DELETE = 2;
    /**
     * Mode 3 is also what initGeneral's base-type listener and initSelectedColumnOptions pass as a
     * literal.
     */
    private final int INIT_SELECTED = 3;
    /**
     * Counts of distinct, structured and collection types are read once when the dialog object is
     * built. Types added while it is open do not change which type radio buttons are enabled.
     */
    private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
    private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
    private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();

    private JTable tbTableLevelConstraints;

	/**
	 * Check constraints edited on the constraints page. setProperties deletes table constraints
	 * missing from this list and adds the listed ones to the table.
	 */
	private java.util.List<TableLevelConstraint> tableLevelConstraints;
    private JTextArea taValidationRule;
    /**
     * Check constraint whose rule is in taValidationRule; its rule is saved back when the row
     * selection changes, in canExit and in setProperties.
     */
    private TableLevelConstraint selectedTableLevelConstraint;

    private JPanel pnColumnGroups;
    private ColumnGroupExpressionPanel columnGroupExpressionPanel;
    private JTextArea taColumnGroupNotes;
    /**
     * Column groups on the Column Groups page, loaded from the table in initProperties and
     * extended by createAndAddColumngroup.
     */
    private List<Table.ColumnGroup> columnGroupList;
    private JTable tbColumnGroupTable;
    /**
     * Group whose columns and note are in the group editor. The selection listener saves it before
     * loading the next group, and canExit saves it too.
     */
    private Table.ColumnGroup lastSelectedColumnGroup;
    private Table.ColumnGroup currentSelectedColumnGroup;
    
    /**
     * Running number for "ColumnGroup_n" names, reset from the list size when the list is not
     * empty.
     */
    private int cgCounter  = 0; 
    /**
     * Row last selected in the column-group table, or -1 when nothing is selected.
     */
    private int currentrowIndex;
    /**
     * Columns offered to the column-group editor. loadColumnGroupsColumns removes every column
     * that already belongs to a group; new and pasted columns are appended.
     */
    List<Column> alteredColumnList = new ArrayList<Column>();
    private JButton btnRemoveColumnGroup;

	/**
	 * Groups removed on the Column Groups page; canExit removes each of them from the working
	 * table before validation.
	 */
	private java.util.List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();

    /**
     * Maps each default RDBMS type of the design to its name, filled in initProperties.
     */
    private TreeMap typesRDBMSSites = new TreeMap();
    /**
     * The application's default RDBMS type as read from the settings in initProperties.
     */
    private int defaultRDBMStype;

    /**
     * Defaults of the selected logical type read from its LT default values map in
     * updateLogicalDatatypeOptions and used to prefill empty size, precision and scale fields.
     */
    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;
    private static final String VALIDATION_RULE = Messages.getString("TablePropertiesDialogEx.ValidationRule"); //$NON-NLS-1$
    private static final String INTERVAL_STRING = " ";
	private static final String NAME = Messages
			.getString("TablePropertiesDialogEx.Name");//$NON-NLS-1$
    private final static String COLUMNS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Columns");
    private final static String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys");

	private static final String INDEX_KEYS_TAB_NAME = Messages
			.getString("TablePropertiesDialogEx.Indexes");//$NON-NLS-1$

	private static final String UNIQUE_KEYS_TAB_NAME = Messages
			.getString("TablePropertiesDialogEx.UniqueConstraints");//$NON-NLS-1$

	private final static String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle"); //$NON-NLS-1$
    private final static String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups");

    /**
     * Naming options chosen in the last "apply naming rules" run; they preset the check boxes the
     * next time the selection dialog opens.
     */
    ApplyNamingStandards applyNS;

	
	/**
	 * Domain picked by setDefaultDatatype. In preferred mode it is the first item ever listed
	 * unless an item named "unknown" (any case) is listed, which then takes its place; in full
	 * mode only the "unknown" item sets it.
	 */
	private Object domainDefaultDataType=null;
	/**
	 * Logical type counterpart of domainDefaultDataType, set the same way when updateDTComboBox
	 * fills logical types.
	 */
	private Object logicalDefaultDataType=null;
    /**
     * Trimmed settings text compared, ignoring case, with each type radio button's label in
     * addColumn to pick the datatype kind for new columns.
     */
    private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();

    /**
     * When checked, the type combo lists only preferred domains or logical types plus the ones
     * loaded columns already use; its state is written back to the application settings.
     */
    private JCheckBox chbUsePreferredList;
    /**
     * Logical type of the selected column, remembered by updateDTComboBox and reselected after the
     * combo has been refilled.
     */
    private LogicalDatatype selLogicalDatatype = null;

  /**
   * Preferred size shared by general-page labels, fields and combos.
   */
  private static final Dimension defaultSize = new Dimension(280, 20);

    /**
     * The field initializers, which query the design's type sets and settings, run after super
     * returns and before initGeneral builds the General page rows.
     */
    public TablePropertiesDialogEx(ApplicationView app, DesignObject designObject) {
        super(app, designObject);
        initGeneral();
    }

    @Override
    public String getCaption() {
        return Messages.getString("TablePropertiesDialogEx.TableProperties");
    }

    @Override
    protected int getMinimumWidth() {
        return 880;
    }

    @Override
    protected int getMinimumHeight() {
        return 540;
    }

    /**
     * Only a Table gets loaded. The steps are: pick a diagram view, copy the table, fill the
     * General page, sort columns and keys into lists, load FK mementos once, load constraints,
     * volumes and scripts, snapshot keys, and reset the detail editors. The schema combo and
     * dynamic properties are refilled after the if block.
     */
    @Override
    public void initProperties(DesignObject designObject) {

        if (designObject instanceof Table) {
            // Kept as the target that setProperties later updates through TableUpdateEdit.
            oldTable = (Table) designObject;

            // The current diagram view is used when it shows this table's design part; otherwise
            // the part's main view is used. The chosen view is passed to FK backup and FK memento
            // creation.
            DesignPartView dpv = getAppView().getCurrentDPV();
            if (dpv == null || dpv.getDesignPart() != designObject.getDesignPart()) {
                dpv = designObject.getDesignPart().getMainView();
            }

            // A fresh Table in the same design part becomes the working copy that every page
            // edits.
            table = new Table(oldTable.getDesignPart());

            //Backup in temporary 
            oldTable.backupTo(table);

            // Foreign keys are copied separately from backupTo and need the chosen diagram view.
            oldTable.backupFKeysTO(table, dpv);

            initDefaults();

            // Long name is shown read-only (tfLongName is not editable).
            tfLongName.setText(table.getLongName());

            tfAbbreviation.setText(table.getAbbreviation());
            chEngineer.setSelected(table.getShouldEngineer());

            // Without a primary key the read-only PK name field is blanked rather than left with
            // an earlier value.
            if (table.getPK() != null) {
                tfPKName.setText(table.getPK().getName());
            } else {
                tfPKName.setText("");
            }

            // Classification type names come from the design's settings; the combo stores names,
            // which setProperties turns back into a type ID.
            String[] _type_ = getDesignObject().getDesign().getDLSettings().getClassificationTypeNames();
            fillComboItems(_type_, cbType, false);

            // The table's type ID is translated to a name so the combo can select it; an unknown
            // ID selects whatever the settings lookup returns.
            String t_name = getDesignObject().getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID());
            cbType.setSelectedItem(t_name);

            tfScope.setText(table.getScope());

            //Enable-disable Scope field
            if ((cbType.getSelectedItem() != null) && (((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY))) {
                // Scope is only meaningful for a temporary table, using the same rule as
                // TypeListener; for any other type the stored scope is shown blank and disabled.
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText("");
            }

            // Structured types offered as a base are those that are instantiable or have at least
            // one subtype.
            List structTypes = new ArrayList();
            Set structSet = table.getDesign().getDataTypesDesign().getStructuredTypeSet();
            for (Iterator iter = structSet.iterator(); iter.hasNext();) {
                StructuredType t = (StructuredType) iter.next();
                if (t.isInstantiable() || t.getAllSubTypes().size() > 0) {
                    structTypes.add(t);
                }
            }

            // The table's current base type is added even when it fails that test, so the combo
            // can still show the existing setting.
            if (table.getBasedOnStructuredType() != null && !structTypes.contains(table.getBasedOnStructuredType())) {
                structTypes.add(table.getBasedOnStructuredType());
            }

            // The trailing true asks fillComboItems for an empty choice as well, judging by the
            // null selection used for "not based on a structured type" elsewhere.
            fillComboItems(structTypes.toArray(), cbBaseOnStructuredType, true);
            cbBaseOnStructuredType.setSelectedItem(table.getBasedOnStructuredType());

            // The base type is locked when the table takes part in type substitution or foreign
            // keys reference it, because changing it would change the columns those rely on.
            if ((table != null) && (table.isPartOfTypeSubstHierarchy() || table.isReferencedByFKs())) {
                cbBaseOnStructuredType.setEnabled(false);
            }

            // fill lists of columns used below
            columnsListWithFK.clear();
            // Both lists are cleared because initProperties may run again on the same dialog.
            columnsList.clear();

            // Columns whose isFKColumn is true at load time go to columnsListWithFK. setProperties
            // never deletes those, even if they are absent from columnsList.
            Column[] table_data = (Column[]) table.getElements();
            for (int j = 0; j < table_data.length; j++) {
                Column col = (Column) table_data[j];

                if (col.isFKColumn()) {
                    columnsListWithFK.add(col);
                }
            }
            // columnsList keeps the table's own column order, which setProperties later imposes
            // back on the table.
            columnsList.addAll(Arrays.asList(table_data));
            // Every loaded column starts as available to column groups; loadColumnGroupsColumns
            // later removes the grouped ones.
            alteredColumnList.addAll(columnsList);

            // Column groups are copied into the page's list; a null set leaves the list unchanged.
            List colGroupsSet = table.getColumnGroupsSet();
            if (colGroupsSet != null) {
                for (Iterator it = colGroupsSet.iterator(); it.hasNext();) {
                    Table.ColumnGroup cg = (Table.ColumnGroup) it.next();
                    columnGroupList.add(cg);
                }
            }

            // FK mementos are loaded only once per dialog, so reopening initProperties cannot
            // append duplicate foreign keys to fkList.
            if (firstInit) {
                firstInit = false;
                // prepare details for ui
                FKIndexAssociation[] fka = table.getFKAssociations();
                for (int ii = 0; ii < fka.length; ii++) {
                    // When a foreign key's own properties dialog is open, its memento is taken
                    // from that dialog, so both dialogs share the same pending values; otherwise a
                    // fresh memento is made for the chosen view.
                    if (fka[ii].isDialogVisible()) {
                        ForeignKeyPropertiesDialogEx fkp = ((ForeignKeyPropertiesDialogEx) fka[ii].getPropertiesDialog());
                        fkList.add(fkp.getFKMemento());
                    } else {
                        fkList.add(fka[ii].getFKMemento(dpv));
                    }

                }

            }
            // Nested columns are listed read-only; they are not written back in setProperties.
            nestedColumnsList.addAll(table.getNestedElements());
            // addIndex sorts each key into primaryKey, uniqueKeys, foreignKeys or indexKeys and
            // also into allIndexesList.
            Index[] ik = (Index[]) table.getKeys();
            addIndexes(ik);

            // For a table based on a structured type, the OID-as-PK box reflects the original
            // table, not the copy.
            if (table.isBST()) {
                st_type = table.getBasedOnStructuredType();
                boolean is_oid = oldTable.isOidIsPK();
                chbIsPrimary.setSelected(is_oid);
            }

            //Table Level Constraints
            List l = table.getCheckConstraints();
            // Check constraints are copied into the editable list; setProperties later reconciles
            // the table with it.
            for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                TableLevelConstraint tlc = (TableLevelConstraint) iterator.next();
                tableLevelConstraints.add(tlc);
            }

            // Volume values are shown as stored text.
            tfMinVolume.setText(table.getMinVolumes());
            tfExpected.setText(table.getExpectedVolumes());
            tfMaximum.setText(table.getMaxVolumes());
            tfGrowthPercent.setText(table.getGrowthPercent());
            // Stored internal values are translated into localized combo labels using the
            // index-aligned arrays.
            cbYearMonthDay.setSelectedItem(translate(table.getGrowthType(), YMD_INTERNAL, YMD));
            cbNormalForm.setSelectedItem(translate(table.getNormalForm(), NF_INTERNAL, NF));
            cbAdequatelyNormalized.setSelectedItem(translate(table.getAdequatelyNormalized(), YES_NO_INTERNAL, YES_NO));

            // Script texts are loaded into the inherited script page areas.
            taBeforeDrop.setText(table.getBeforeDrop());
            taBeforeCreate.setText(table.getBeforeCreate());
            taAfterCreate.setText(table.getAfterCreate());
            taEndOfScript.setText(table.getEndOfScript());

            chGenerateScript.setSelected(table.getShouldGenerateScript());

            // Snapshot taken after loading so that onCancel can restore every non-FK key's element
            // list to this state.
            preserveKeysStructure(table);
            chSpatialTable.setSelected(table.isSpatialTable());
            chTypeSubst.setSelected(table.isAllowTypeSubstitution());
            chMarkGenerate.setSelected(table.isMarkedGenerate());
            // Spatial definitions are copied into sList, which the spatial page edits.
            sList.addAll(table.getSpatialDefinitions());

            // Inherited loaders fill the measurement, change request, responsible party and
            // document pages.
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();

            // When no column row is selected, getSelectedRow is -1 and this passes false, which
            // disables the Details editor and blanks its fields.
            enableColumnOptions((columnsList.size() > 0) ? coTable.getSelectedRow() > 0 : false, INIT);
            // The PK page and the index and unique key detail editors are refreshed from the
            // loaded keys; with no selection the latter two start disabled.
            initPrimaryKeyProperties();
            initSelectedIndexKeyProperties();
            initSelectedUniqueKeyProperties();

            // The settings' default RDBMS type is stored next to the design's named RDBMS types.
            defaultRDBMStype = getAppView().getSettings().getDefaultRDBMSType();

            // Each RDBMS type of the design is stored by type in the TreeMap, so later lookups are
            // sorted by type.
            Collection rdbmdSet = this.getDesignObject().getDesign().getDefaultRDBMSTypeSet().getValueSet();
            for (Iterator it1 = rdbmdSet.iterator(); it1.hasNext();) {
                RDBMSType rdbmsType = (RDBMSType) it1.next();
                typesRDBMSSites.put(rdbmsType.getType(), rdbmsType.getName());
            }
        }

        // Schema Objects list
        RelationalDesign design = (RelationalDesign) table.getDesignPart();
        // Schema objects of the relational design are listed with an empty choice, and the table's
        // current schema is selected.
        fillComboItems(design.getSchemaObjectSet().toArray(), cbSchemaObject, true);
        cbSchemaObject.setSelectedItem(table.getSchemaObject());

        // Dynamic properties are rebuilt from the copy's name/value pairs on every call, so no
        // previous entries remain.
        dynamicPropertiesList.clear();

        Iterator names = table.getPropertyNames();
        while (names.hasNext()) {
            String name = (String) names.next();
            String value = table.getProperty(name);
            DynamicProperty p = new DynamicProperty(name, value);
            dynamicPropertiesList.add(p);
        }
        // updateUI makes the properties table pick up the rebuilt list.
        dynamicPropertiesTable.updateUI();
    }

    /**
     * In read-only mode the OID-as-PK box keeps its current enabled state.
     */
    private void enableOidPage(boolean b) {
        if (isEditable()) {
            chbIsPrimary.setEnabled(b);
        }
    }



	/**
	 * Commits the dialog back to the model. Editors are flushed first, then general fields, keys,
	 * columns, volumes, check constraints, scripts, spatial data, FK mementos and dynamic
	 * properties are written into the copy. Finally the change test decides between a full
	 * TableUpdateEdit and copying only generate flags, and naming rules are checked.
	 */
	@Override
	protected void setProperties() {
		// Open cell editors are stopped first so values being typed in any grid reach their models
		// before they are read below.
		stopCellEditing(sTable);
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		stopCellEditing(dynamicPropertiesTable);
		if (selectedColumn != null) {
			initSelectedColumnOptions(selectedColumn, true);
		}
		// Writes the Details editor (name, type, comments) into the selected column before
		// columnsList is read.
		setPreviousSelectedColumn();
		// The selected schema object, possibly null for the empty choice, becomes the table's
		// schema.
		table.setSchemaObject((SchemaObject) (cbSchemaObject.getSelectedItem()));

		table.setName(this.tfName.getText());

		table.setComment(this.taComments.getText());
		table.setCommentInRDBMS(this.taCommentsInRDBMS.getText());
		table.setNotes(this.taNotes.getText());
		table.setShouldEngineer(chEngineer.isSelected());
		table.setPKName(tfPKName.getText());
		table.setScope(tfScope.getText());
		table.setAbbreviation(tfAbbreviation.getText());
		// The combo holds names, so the classification type is looked up by name; an unknown or
		// empty name stores an empty type ID.
		classType = getDesignObject().getDesign().getDLSettings().getClassificationTypeByName((String) cbType.getSelectedItem());
		if (classType != null) {
			table.setTypeID(classType.getTypeID());
		} else {
			table.setTypeID(""); //$NON-NLS-1$
		}
		// A null combo selection clears the structured base type.
		table.setBasedOnStructuredType((StructuredType) (cbBaseOnStructuredType.getSelectedItem()));
		// The OID check box decides whether the object identifier serves as primary key.
		table.setOidIsPK(chbIsPrimary.isSelected());
		// First modify the keys
		indexesForUpdate = new ArrayList<Index>(allIndexesList);
		// Any key of the copy that is no longer in the dialog's key lists was deleted on a page.
		// Foreign keys and the OID key are excluded because they are not managed by those lists.
		Index[] indexs = (Index[]) table.getKeySet().toArray();
		for (int i = 0; i < indexs.length; i++) {
			Index index = indexs[i];
			if (!allIndexesList.contains(index) && !foreignKeys.contains(index) && !index.isOidKey() && !index.isFK()) {
				// The deleted key's columns are detached before the key itself is removed from the
				// table.
				ContainedObject[] elements = index.getElements();
				for (int j = 0; j < elements.length; j++) {
					Object o = elements[j];
					if (o instanceof Column) {
						index.remove((Column) o);
					}
				}
				// Removed keys are also dropped from indexesForUpdate, so TableUpdateEdit only
				// updates keys that still exist.
				table.remove(index);
				indexesForUpdate.remove(index);
			}
		}
		// Keys created in the dialog but not yet in the table are added now, and their memento
		// takes the new object ID. Afterwards each key in indexesForUpdate is restored from its
		// memento, so its pending changes are applied by TableUpdateEdit rather than here.
		for (Index index : allIndexesList) {
			if (!table.getKeySet().contains(index)) {
				table.add(index);
				// The memento ID must match the key's object ID so the update can locate the key
				// later.
				index.getIndexMemento().id = index.getObjectID();
			}
		}
		// Remove all modifications of the indexesForUpdate as they will be applied in the edit object.
		for (Index index : indexesForUpdate)
			index.restoreFromMemento(index.getIndexMemento());
		// Key order is rebuilt as PK first, then unique keys, then plain indexes, each in page
		// order. For a table based on a structured type the PK is taken from the table itself.
		// addAndApplyOrderFromList then imposes that order on the key set.
		List list = new ArrayList();
		// For a BST table the PK index is taken from the table itself.
		if (table.isBST())
			primaryKey = (Index) table.getPK();
		// Without a PK the order list starts with the unique keys.
		if (primaryKey != null) {
			list.add(primaryKey);
		}
		list.addAll(uniqueKeys);
		list.addAll(indexKeys);
		((IndexSet) (table.getKeySet())).addAndApplyOrderFromList(list);

		// Columns are only reconciled for ordinary tables; a table based on a structured type has
		// its columns reloaded instead.
		if (!table.isBST()) {
			// The array is taken before any table changes so the loop below sees the dialog's
			// order.
			Object[] os = columnsList.toArray();
			Column[] elements = (Column[]) table.getElements();
			for (int i = 0; i < elements.length; i++) {
				Column column = elements[i];
				// A table column is deleted only when it is in neither the dialog list nor the FK
				// columns recorded at load time.
				if (!columnsList.contains(column) && !columnsListWithFK.contains(column)) {
					column.remove();
				}
			}
			// Each column is moved to its list position, new ones after being added. Example: list
			// [B, A, C] with C new moves B to 0 and A to 1, then adds C and moves it to 2.
			for (int i = 0; i < os.length; i++) {
				Object o = os[i];
				if (o instanceof Column) {
					// Columns not yet in the table are added first so moveToIndex has something to
					// move.
					if (!table.getElementsCollection().contains(o)) {
						table.add((Column) o);
						((Column) o).moveToIndex(i);
					} else
						((Column) o).moveToIndex(i);
				}
			}
		} else {
			// For a table based on a structured type the column list is reloaded from the table,
			// and the key lists are rebuilt from the table's keys so all pages match the type's
			// structure.
			columnsList.clear();
			columnsList.addAll(Arrays.asList((Column[]) table.getElements()));
			alteredColumnList.addAll(columnsList);
			// Clearing first avoids duplicate entries when addIndexes re-adds the same keys.
			removeAllIndexes();
			addIndexes((Index[]) table.getKeys());
			initPrimaryKeyProperties();
		}
		// Volumes and growth settings are stored as typed, without numeric validation.
		table.setMinVolumes(tfMinVolume.getText());
		table.setExpectedVolumes(tfExpected.getText());
		table.setMaxVolumes(tfMaximum.getText());
		table.setGrowthPercent(tfGrowthPercent.getText());
		// Localized combo labels are translated back to the internal values by reversing the
		// arrays passed to translate.
		table.setGrowthType(translate((String) cbYearMonthDay.getSelectedItem(), YMD, YMD_INTERNAL));
		table.setNormalForm(translate((String) cbNormalForm.getSelectedItem(), NF, NF_INTERNAL));
		table.setAdequatelyNormalized(translate((String) cbAdequatelyNormalized.getSelectedItem(), YES_NO, YES_NO_INTERNAL));

		// The rule text being edited belongs to the selected constraint and must be saved before
		// the constraint list is reconciled.
		if (selectedTableLevelConstraint != null) {
			saveSelectedTableLevelConstraint();
		}
		// The table's constraints are copied into an array first, because remove() changes the
		// table's set during the loop.
		Object[] os = table.getCheckConstraints().toArray();
		for (int i = 0; i < os.length; i++) {
			// Constraints deleted on the page are removed from the table.
			if (!tableLevelConstraints.contains(os[i])) {
				((TableLevelConstraint) os[i]).remove();
			}
		}
		// Every listed constraint is handed to addCheckConstraint, including those the table
		// already has.
		for (TableLevelConstraint constraint : tableLevelConstraints) {
			table.addCheckConstraint(constraint);
		}

		preserveKeysStructure(table);// Keeps the element lists of the non-FK keys.

		// Inherited writers store measurements, change requests, responsible parties and documents
		// into the copy.
		setMeasurements(table);
		setChangeRequests(table);
		setResponsibleParties(table);
		setDocuments(table);
		// If the PK was deleted in the dialog, the table's PK reference is cleared too.
		if (getPKIndex() == null && table.getPK() != null) {
			table.setPK(null);
		}
		// Script texts are copied into the copy's script properties.
		table.setBeforeDrop(taBeforeDrop.getText());

		table.setBeforeCreate(taBeforeCreate.getText());
		table.setAfterCreate(taAfterCreate.getText());
		table.setEndOfScript(taEndOfScript.getText());

		table.setShouldGenerateScript(chGenerateScript.isSelected());
		tbColumns.updateUI();
		coTable.updateUI();
		tbIndexKeys.updateUI();
		tbForeignKeys.updateUI();
		// Spatial flags and type substitution come straight from their check boxes.
		table.setSpatialTable(chSpatialTable.isSelected());
		table.setAllowTypeSubstitution(chTypeSubst.isSelected());
		table.setMarkedGenerate(chMarkGenerate.isSelected());
		// Spatial definitions are replaced wholesale by the page's list.
		table.getSpatialDefinitions().clear();
		table.getSpatialDefinitions().addAll(sList);
		tfLongName.setText(table.getLongName());
		tfLongName.setText(table.getLongName());
		// The FK editor is saved into its memento, then every FK association is reset from its
		// memento before the FK lists are built.
		saveSelectedFKProperties();
		for (FKIndexAssociation.FKMemento memento : fkList)
			memento.fk.resetFromMemento(memento);

		// The PK editor is saved into the PK memento; the PK is then restored from that memento so
		// TableUpdateEdit sees consistent state.
		savePrimaryKeyProperties();
		if (primaryKey != null)
			primaryKey.restoreFromMemento(primaryKey.getIndexMemento());
		// Example: fkList holds F1, F2, F3; F3 was created and F4, an older key, was removed.
		// Create stays [F3], remove stays [F4], and update becomes [F1, F2].
		fkListForCreate.removeAll(fkListForRemove);
		// Update starts as every memento still listed and then loses the ones being created or
		// removed.
		fkListForUpdate = new ArrayList<FKIndexAssociation.FKMemento>(fkList);
		fkListForUpdate.removeAll(fkListForCreate);
		fkListForUpdate.removeAll(fkListForRemove);
		// Stops an open edit in the column-group table so a typed group name is not lost.
		if (tbColumnGroupTable != null && tbColumnGroupTable.getRowCount() > 0 && tbColumnGroupTable.getCellEditor() != null) {
			tbColumnGroupTable.getCellEditor().stopCellEditing();
		}

		// Dynamic properties are cleared and rewritten so deleted rows disappear from the table.
		table.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			table.setProperty(property.getName(), property.getValue());
		}
		// A table shown for the first time gets its create edit posted before the update edit.
		if (oldTable.showForFirstTime()) {
			((RelationalDesign) oldTable.getDesignPart()).postTableCreateEdit(oldTable);
		}
		// The full update runs when a stealth flag is set, when the XML comparison of original and
		// copy reports a difference, or when any FK list is non-empty.
		if (stealthChange || !oldTable.getAppView().getXMLTransformationManager().equal(oldTable, table, false) || fkChanges()) {
			applyTableUpdates();

		} else {
			// With nothing else changed, only the table's and each key's generate flag are copied
			// to the original, without an undoable edit.
			oldTable.setMarkedGenerate(chMarkGenerate.isSelected());
			for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext();) {
				Index index = (Index) iterator.next();
				// Keys are matched to the original table's keys by object ID; keys unknown to the
				// original are skipped.
				Index indexByID = this.oldTable.getIndexByID(index.getObjectID());
				if (indexByID != null) {
					indexByID.setMarkedGenerate(index.isMarkedGenerate());
				}
			}
		}
		// The diagram is repainted, and the dirty and stealth markers are reset so the next apply
		// starts clean.
		repaintCurrentDiagram();
		dirtyMementos.clear();
		stealthChange = false;
		// Naming design rules run after the update, on the original table and the dialog's
		// columns.
		checkNamingOptions();
	}

	/**
	 * Because fkListForUpdate holds every FK not being created or removed, a table with any
	 * foreign key makes this return true.
	 */
	private boolean fkChanges() {
		if (fkListForUpdate.isEmpty() && fkListForCreate.isEmpty() && fkListForRemove.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Builds one TableUpdateEdit from the original, the copy, the surviving indexes, the three FK
	 * lists and the copy's column groups.
	 */
	private void applyTableUpdates() {
		TableUpdateEdit edit = new TableUpdateEdit(this.oldTable, this.table, indexesForUpdate, fkListForUpdate, fkListForCreate, fkListForRemove, table.getColumnGroupsSet());
		// The edit is posted to the design part's undo manager before it is applied.
		oldTable.getDesignPart().postUndoableEdit(edit);
		// The undo manager is locked while applyUpdates runs and unlocked in the finally block
		// even if applying throws.
		oldTable.getDesignPart().getUndoManager().setLocked(true);
		try {
			edit.applyUpdates();
		} finally {
			oldTable.getDesignPart().getUndoManager().setLocked(false);
		}
	}

	@Override
	protected Dimension getDefaultSize() {
		return defaultSize;
	}

	/**
	 * Behaves exactly like the inherited apply.
	 */
	@Override
	protected void onApply() {
		super.onApply();
	}

	/**
	 * Runs before the dialog closes. All editors are flushed into their objects or mementos,
	 * queued column groups are removed, then the inherited checks and the key and constraint
	 * checks decide; the first failure keeps the dialog open.
	 */
	@Override
	protected boolean canExit() {
		// stop editing
		stopCellEditing(sTable);
		// The same grids as in setProperties are stopped, except the dynamic properties table.
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);

		// Every detail editor is saved so the checks below see what is on screen.
		saveSelectedFKProperties();
		saveSelectedIndexKeyProperties();
		saveSelectedUniqueKeyProperties();
		savePrimaryKeyProperties();
		saveSelectedTableLevelConstraint();
		// A null last group is ignored by saveColumnGroupProperties.
		saveColumnGroupProperties(lastSelectedColumnGroup);
		if (selectedColumn != null) {
			initSelectedColumnOptions(selectedColumn, true);
		}
		// The column editor is written back into the selected column.
		setPreviousSelectedColumn();

		// Groups removed on the Column Groups page are taken out of the copy here, before the
		// inherited checks.
		for (Table.ColumnGroup group : columnGroupsForRemovalList)
			table.removeColumnGroup(group);
		if (super.canExit()) {
			// An existing PK needs both a name and at least one selected column, or closing is
			// refused with an error on the PK page.
			if (primaryKey != null && (!StringUtilities.isNotEmpty(primaryKey.getName()) || primaryKeyColumnsPanel.getSelectedColumns().isEmpty())) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.IncompletePKDefinition"), PRIMARY_KEY_TAB_NAME, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			// FK checks only run once the FK detail controls have been enabled, meaning the FK
			// page has been used.
			if (fkPropertiesEnabled)
				for (FKIndexAssociation.FKMemento memento : fkList) {
					// Each FK's column IDs are resolved against the dialog's columns and checked
					// together with its mandatory and transferable flags.
					if (!FKUtilities.checkRequiredProperties(Ide.getMainWindow(), FKUtilities.getFKColumns(memento, columnsList), memento.fk, memento.mandatory, memento.transferable))
						return false;
				}
			// Unique keys, indexes and check constraints are checked last.
			if (!checkRequiredProperties())
				return false;

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false at the first incomplete definition after showing an error naming it. A unique
	 * key needs columns; a plain index needs an expression or columns; a check constraint needs
	 * both a name and a rule.
	 */
	protected boolean checkRequiredProperties() {
		// UK completeness is judged from the memento, which holds the unsaved column choices.
		for (Index index : uniqueKeys) {
			if (index.getIndexMemento().columns.isEmpty()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteUKDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		for (Index index : indexKeys) {
			IndexMemento indexMemento = index.getIndexMemento();
			// An expression-only index passes with no columns, as does a column index with no
			// expression.
			if (!StringUtilities.isNotEmpty(indexMemento.expression) && indexMemento.columns.isEmpty()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteIxDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.IxColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		for (TableLevelConstraint constraint : tableLevelConstraints) {
			// Example: a constraint named CHK_1 with an empty rule fails and the message names
			// CHK_1.
			if (!StringUtilities.isNotEmpty(constraint.getName()) || !StringUtilities.isNotEmpty(constraint.getRule())) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteTLCDefinition"), constraint.getName()), Messages.getString("TablePropertiesDialogEx.TLCColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		return true;
	}

	/** Checks some SQL naming options */
	protected void checkNamingOptions() {
		//TABLE
		checkDesignRule(new DRTableMaxNameLength(), oldTable);
		// Table name rules (length, case, valid characters) are checked on the original table,
		// which already holds the applied name.
		checkDesignRule(new DRTableCaseType(), oldTable);
		checkDesignRule(new DRTableValidCharacters(), oldTable);

		//COLUMNS
		DRColumnMaxNameLength drColumnMaxNameLength = new DRColumnMaxNameLength();
		DRColumnCaseType drColumnCaseType = new DRColumnCaseType();
		DRColumnValidCharacters drColumnValidCharacters = new DRColumnValidCharacters();
		for (Column col : columnsList) {
			checkDesignRule(drColumnMaxNameLength, col);
			checkDesignRule(drColumnCaseType, col);
			checkDesignRule(drColumnValidCharacters, col);
		}
	}

	/**
	 * Records a copy of each non-FK key's elements into keyMap, so restoreKeysStructure can undo
	 * later element changes. keyMap is cleared first, so only the latest snapshot counts.
	 */
	private void preserveKeysStructure(ContainerWithKeyObject obj) {
		// Clearing drops snapshots of keys that no longer exist.
		keyMap.clear();
		KeyObject[] keys = obj.getKeys();
		for (int i = 0; i < keys.length; i++) {
			// Foreign keys are skipped because their changes go through FK mementos instead.
			if (!keys[i].isFK()) {//FK are kept separately...
				java.util.List list = new ArrayList();
				ContainedObject[] elements = keys[i].getElements();
				for (int j = 0; j < elements.length; j++)
					list.add(elements[j]);
				keyMap.put(keys[i], list);
			}
		}
	}

	@Override
	protected String getHelpIndex() {
		return "TABLE_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

    // ---------------------------------------------------------------------
    // Cell renderers and editors.
    // ---------------------------------------------------------------------

    class DataTypeCellRenderer extends JLabel implements TableCellRenderer {
        /**
         * The overview model returns the Column object itself for column 2, so the renderer casts
         * the value and shows its datatype text, using selection colours when selected.
         */
        public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean b1,
                                                       int row, int col) {
            Column col1 = (Column)o;
            
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            
            setHorizontalAlignment(LEFT);
            
            // getDatatypeText yields the display form of the column's type.
            setText(col1.getDatatypeText()); // Datatype Name
            return this;
        }
    }

  /**
   * Shows a Boolean model value as a centered, disabled check box, so the overview's PK, FK and M
   * columns are display-only.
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
      // The model value must be a Boolean; the PK, FK and mandatory columns of DataModel always
      // return one.
      setSelected(((Boolean) value).booleanValue());
      return this;
    }
  }
    
    /**
     * Enables the scope field only for a temporary table type, comparing names ignoring case; any
     * other type disables and blanks it.
     */
    private class TypeListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // A null selection falls into the else branch and clears the scope.
            if (cbType.getSelectedItem() != null && 
                ((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) { 
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText(""); //$NON-NLS-1$
            }
        }
    }
  
  /**
   * Builds the General page rows in display order: name, long name, abbreviation, engineer flag,
   * PK name, classification type, temporary scope, base structured type, schema and the spatial,
   * OID, substitution and generate check boxes.
   */
  private void initGeneral() {
  	lbName.setPreferredSize(defaultSize);

	  JLabel label = new JLabel( LB_LONG_NAME );
	  label.setPreferredSize(getDefaultSize());
	  tfLongName = new JTextField();
	  tfLongName.setPreferredSize(getDefaultSize());
	  // Long name is display-only.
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
	  // PK name is display-only here; the PK page edits the name.
	  tfPKName.setEditable(false);
	  tfPKName.setPreferredSize(getDefaultSize());
	  addRowToGeneralPanel( createRow( label, tfPKName ) );
	  
    // table type
    label = new JLabel( LB_CL_TYPE );
    label.setPreferredSize(getDefaultSize());
    cbType = new JComboBox();
    cbType.setPreferredSize(getDefaultSize());
    cbType.setMaximumRowCount( 8 );
    // TypeListener keeps the scope field in step with the chosen classification type.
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
    // Reacts to a new base structured type. Switching from one type to another drops all indexes,
    // and column add and remove are disabled while any type is chosen. The OID box and
    // substitution box follow whether a type is set, and the column editor's enable state is
    // recomputed.
    cbBaseOnStructuredType.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ev )
      {
        Object item = cbBaseOnStructuredType.getSelectedItem();
        // A chosen type disables column add and remove; clearing it enables them again in edit
        // mode.
        if (item != null) {
          // Indexes are only dropped when a type was already set, so the first choice keeps
          // existing keys.
          if (st_type != null) {
            deleteAllIndexes();
            tbIndexKeys.updateUI();
          }
          if (isEditable()) {
            bnCOAdd.setEnabled(false);
            bnCORemove.setEnabled(false);
          }
        } else if (isEditable()) {
          bnCOAdd.setEnabled(true);
          bnCORemove.setEnabled(true);
        }
        // The new type is recorded after the old one was checked above.
        st_type = (StructuredType) item;
        boolean enableOidRelatedControls = st_type != null;
        enableOidPage(enableOidRelatedControls);
        // Type substitution is only offered when a type is set and the table has no subtype
        // substitutions.
        chTypeSubst.setEnabled(enableOidRelatedControls && table.getSubTypeSubstitutions().size() == 0);
        // Mode 3 re-enables type kinds only where types exist, and disables the editor's type
        // controls while the table is based on a structured type.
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

  /**
   * Flushes the column editor and prepares the page being shown. Key pages select their first row
   * when nothing is selected, so their selection listeners load the detail editor; otherwise the
   * column chooser panels are reset with the current column list.
   */
  @Override
  protected void showComponent(Component component) {
    // Leaving a page saves the Details editor, so renamed columns appear with their new names on
    // the key pages.
    setPreviousSelectedColumn();
    String tabName = component.getName();
    // The PK panel always gets the current column list, which may have changed on the Columns
    // page.
    if (tabName.equals(PRIMARY_KEY_TAB_NAME)) {
      primaryKeyColumnsPanel.init(columnsList);
    } else if (tabName.equals(UNIQUE_KEYS_TAB_NAME)) {
      // When a row gets selected the selection listener loads the key, so the panel only needs a
      // plain reset otherwise.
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
      // The group editor is reset with the current columns on every visit.
      columnGroupExpressionPanel.init(columnsList);
    }
    super.showComponent(component);
  }

  /**
   * Returns true only when it made a selection, that is when nothing was selected and the list has
   * items; the selection goes to row 0, column 1 and the table takes focus.
   */
  protected boolean selectFirstRow(JTable table, List itemList) {
    if (table.getSelectedRow() == -1 && itemList.size() > 0) {
      table.updateUI();
      // changeSelection fires the table's selection listeners, which load the first item into the
      // page's detail editor.
      table.changeSelection(0, 1, false, false);
      table.requestFocus();
      return true;
    }
    return false;
  }

  /**
   * Pages appear in the navigation tree in the order of these calls.
   */
  @Override
	protected void initTree(DefaultMutableTreeNode root) {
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

		// When the tree selection changes, leaving the unique-key page saves the selected UK;
		// arriving on the Indexes page reloads the index editor; arriving on the PK page sets the
		// remove button from whether a PK exists.
		getTree().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent ev) {
				// With no previous page there is nothing to save, so the whole handler is skipped.
				TreePath path = ev.getOldLeadSelectionPath();
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					String tabName = ((JPanel) node.getUserObject()).getName();
					// Only the unique-key page needs saving on leave; other pages save through
					// their own listeners.
					if (tabName.equals(UNIQUE_KEYS_TAB_NAME)) saveSelectedUniqueKeyProperties();
					// The new path is read only after the old one has been handled.
					path = ev.getNewLeadSelectionPath();
					node = (DefaultMutableTreeNode) path.getLastPathComponent();
					tabName = ((JPanel) node.getUserObject()).getName();
					if (tabName.equals(INDEX_KEYS_TAB_NAME)) initSelectedIndexKeyProperties();
					// btnPKRemove is only built in edit mode, which is why isEditable is tested
					// first.
					if (isEditable() && tabName.equals(PRIMARY_KEY_TAB_NAME)) {
            btnPKRemove.setEnabled(primaryKey != null);
					}
				}
			}
		});
	}

  /**
   * Applies the mandatory box to a column's nullability. When a nullable column becomes mandatory,
   * its foreign keys using the SET NULL delete rule and left with no nullable column are listed,
   * and the user must agree to switch them to RESTRICT or the column stays nullable.
   */
  private void updateAllowNullsStatus(Column column, boolean notNullsAllowed) {
    boolean oldNullsAllowed = column.getNullsAllowed();
    // Nullability is the inverse of the mandatory flag.
    column.setNullsAllowed(!notNullsAllowed);
    // An open FK grid editor is stopped so its delete rule cell shows fresh choices for the
    // changed column.
    if (column.isFKColumn()) stopCellEditing(tbForeignKeys);
    // Only a real nullable-to-mandatory change needs the delete rule check.
    if (oldNullsAllowed && notNullsAllowed) {
      final List fKeysOnColumn = ((Table) column.getContainerWithKeyObject()).getFKeysOnColumn(column);
      List<FKIndexAssociation> keysWithSetNullRule = new ArrayList<FKIndexAssociation>();
      for (FKIndexAssociation fkIndexAssociation : (List<FKIndexAssociation>) fKeysOnColumn) {
        // Example: FK_X with delete rule SET NULL on column C only; once C is mandatory FK_X has
        // no nullable column and is listed.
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
        // The confirm dialog lists each affected FK name on its own line.
        int res = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION);
        if (res != JOptionPane.OK_OPTION) {
          // Cancelling reverts the column to nullable, leaving the delete rules unchanged.
          column.setNullsAllowed(true);
        } else {
          for (FKIndexAssociation fkIndexAssociation : keysWithSetNullRule) {
            // Agreeing changes each listed FK's delete rule to RESTRICT.
            fkIndexAssociation.setDeleteRule("RESTRICT");
          }
        }
      }
    }
  }

  /**
   * Adds a column to or removes it from the primary key. A column in an FK arc is refused, and a
   * column in an optional FK needs the user's consent to make its FKs mandatory. The PK is created
   * when missing, and PK columns are forced non-null before the PK page is refreshed.
   */
  private void updatePKStatus(Column column, boolean includeToPrimaryKey, String tableName, String tableAbbreviation, String constraintName) {
    if (includeToPrimaryKey) {
      // Arc FK columns cannot enter the PK; the method returns before any change.
      if (column.isInFKinArc()) {
        String message = Messages.getString("TablePropertiesDialogEx.ColumnBelongsToFKInARC");
        String title = Messages.getString("TablePropertiesDialogEx.ColumnInFKInArc");
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title, JOptionPane.ERROR_MESSAGE);
        return;
      } else if (column.isInOptionalFK()) {
        String message = Messages.getString("TablePropertiesDialogEx.TheColumnBelongsToOptionalFK");
        String title = Messages.getString("TablePropertiesDialogEx.ColumnInOptionalFK");
        int res = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message, title, JOptionPane.YES_NO_OPTION);
        if (res != JOptionPane.YES_OPTION) {
          return;
        }
        // Every optional FK on the column becomes mandatory and its diagram edge is refreshed.
        List<FKIndexAssociation> allFKs = column.getAllFKs();
        for (FKIndexAssociation fk : allFKs) {
          if (!fk.isMandatory()) {
            fk.setMandatory(true);
            fk.resetEdgeParams();
          }
        }
      }
    }
    // The PK is looked up in allIndexesList, so a PK added in this dialog is found too.
    Index key = getPKIndex();
    // A new PK first gets a generated name, which is replaced when a constraint name is given or
    // derived from the template below.
    if (key == null && includeToPrimaryKey) {
      key = createAndAddIndex(PRIMARY_CONSTRAINT, tableName, tableAbbreviation);
      // Without a given name the naming standard template is filled: {table}, {table abbr},
      // {column} and {column abbr} are replaced. Example: template "{table}_PK" for table ORDERS
      // gives ORDERS_PK.
      if (!StringUtilities.isNotEmpty(constraintName)) {
        constraintName = table.getDesign().getDLSettings().getNamingStandardRule().getPkConstr();
        // replaceAll takes regular expressions, so the braces are escaped.
        constraintName = constraintName.replaceAll("\\{table\\}", tableName);
        constraintName = constraintName.replaceAll("\\{table abbr\\}", tableAbbreviation);
        constraintName = constraintName.replaceAll("\\{column\\}", column.getName());
        constraintName = constraintName.replaceAll("\\{column abbr\\}", column.getAbbreviation().trim());
      }
      // The name decided above overrides the generated name.
      key.setName(constraintName);
    }
    if (key != null) {
      if (!includeToPrimaryKey) {
        // Unchecking removes the column from an existing PK; with no PK nothing happens.
        key.remove(column);
      } else {
        // A column already in the PK is not added twice.
        if (!key.contains(column)) {
          key.add(column);
        }
        // PK columns may not allow nulls.
        if(column.getNullsAllowed())
          column.setNullsAllowed( false );
      }
    }
    initPrimaryKeyProperties();
  }

  /**
   * Returns the Columns page with three tabs: Details (list plus editor), Overview (read-only
   * grid) and Security. The overview grid and both column lists are created only on the first
   * call.
   */
  protected JPanel getColumnsPanel()
  {
  	// The lists are created together with the overview, so initProperties must run after this page
  	// has been built.
  	if (pnColumns == null)
  	{
      pnColumns = new JPanel( new BorderLayout() );

      // columnsList is shared by every page's model, so it is created once and only cleared later.
      columnsList = new ArrayList<Column>();
      columnsListWithFK = new ArrayList<Column>();

      DataModel model = new DataModel();
      // ColumnTable adds tooltips for the PK column.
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
      // Column 2 renders the Column object's datatype text; columns 3 to 5 render read-only check
      // boxes.
      column.setCellRenderer( new DataTypeCellRenderer() );
      column.setPreferredWidth( 300 );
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
  	
	// The Details tab is built first because createExtendedColumnPanel creates coTable, which
	// later code uses.
	JTabbedPane tbpane = new JTabbedPane();
    tbpane.addTab( Messages.getString("TablePropertiesDialogEx.Details"), createExtendedColumnPanel() ); //$NON-NLS-1$
    tbpane.addTab( Messages.getString("TablePropertiesDialogEx.Overview"), pnColumns ); //$NON-NLS-1$
    tbpane.addTab( ColumnPropertiesDialogEx.SECURITY, createColumnsSecurityPanel());

    JPanel pane = createPage( COLUMNS_TAB_NAME );
    pane.add(tbpane);
    // Switching tabs saves the Details editor so the Overview and Security grids show current
    // names and types.
    tbpane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent ev) {
        setPreviousSelectedColumn();
      }
    });
    return pane;
  }

  /**
   * Loads the selected row's column into the Details editor, which first saves the previous
   * column; rows outside the list are ignored.
   */
  private void setColumnSelected() {
    int row = coTable.getSelectedRow();
    // During updates the selection can point past the list end, so it is checked against the size.
    if (row != -1 && columnsList.size() > 0 && row < columnsList.size()) {
      Column column = columnsList.get(row);
      initSelectedColumnOptions(column, true);
    }
  }
    
    /**
     * Listener for Use Preferred List Check changes.  Updates the data type column according to the conditions
     *
     */
    private class UsePreferredListListener implements ActionListener {

        /**
         * Saves the current column before the combo is refilled, because the refill can clear the
         * combo selection the save reads.
         */
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedColumn();
            updateDTComboBox();
        }
    }

    /**
     * Pastes copied columns at the end, then loads the selected row into the editor.
     */
    private class COPasteAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            coPasteColumns();
            setColumnSelected();
        }
    }

    /**
     * Saves the editor first so copied columns carry the names and types just typed.
     */
    private class COCopyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedColumn();
            coCopyColumns();
        }
    }

    /**
     * Deletes the selected rows of the Details list; FK columns are skipped.
     */
    private class CORemoveAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteColumn(coTable);
        }
    }

    /**
     * The event is passed on so addColumn can read the Shift and Ctrl modifiers.
     */
    private class COAddAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            addColumn(e);
        }
    }

    /**
     * Opens the full column properties dialog for the selected row.
     */
    private class COPropertiesAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            showColumnPropertiesDialog();
        }
    }

    /**
     * Switching the datatype kind refills the combo and then selects that kind's default type.
     */
    private class RBActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateDTComboBox();
            setDefaultDatatype();
        }
    }

    /**
     * Column list table model.
     */
    public class ColumnModel extends AbstractColumnModel {
        /**
         * Three-column list model over columnsList: row number, name and the generic datatype
         * string.
         */
        public ColumnModel() {
        	super();
        }
        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
        	if(column == 2) {
        		return Messages.getString("TablePropertiesDialogEx.DataType");
        	} else {
        		return super.getColumnName(column);
        	}
        }

        @Override
        public Object getValueAt(int row, int col) {
            Column column = (Column) columnsList.get(row);

            // Column 2 shows a datatype string; the other columns come from AbstractColumnModel.
            if (col == 2) {
                return column.getGenericDatatypeString();
            } else {
            	return super.getValueAt(row, col);
            }
		}
    }



    // creates column definition extended panel
    private JPanel createExtendedColumnPanel() {

        // Builds the column list with its toolbar on the left and the Details editor on the right,
        // then fills the type combo once for the initial kind.
        JPanel pnMain = new JPanel(new BorderLayout());

        // coTable replaces any earlier instance, since this method runs on every getColumnsPanel
        // call.
        coTable = new JTable(new ColumnModel());

        // Multiple rows can be selected for copy and delete; the editor follows the lead row.
        coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumn tbCol;

        tbCol = coTable.getColumnModel().getColumn(0);
        tbCol.setPreferredWidth(30);
        tbCol.setMaxWidth(50);
        tbCol.setMinWidth(25);

        // A single click loads the clicked row into the editor; a double click also opens the full
        // properties dialog.
        coTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setColumnSelected();

                if (e.getClickCount() == 2) {
                    showColumnPropertiesDialog();
                }
            }
        });

        JScrollPane coTableScrollPane = new JScrollPane(coTable);

        JPanel pnColumnsToolBar = new JPanel(new GridLayout(1, 2));
        pnColumnsToolBar.setPreferredSize(new Dimension(250, 35));

        // The properties button exists in every mode; the others only in edit mode.
        GUIConfiguration guiConf = GUIConfiguration.getInstance();
        final JButton bnCOProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
        bnCOProperties.setToolTipText(BTN_PROPERTIES);
        bnCOProperties.addActionListener(new COPropertiesAction());

        // Editing buttons and their enablement listeners are only created in edit mode.
        if (isEditable()) {
            // Moves rows within columnsList and coTable for the up and down buttons.
            MoveUpDownListJTable moveupDownList = new MoveUpDownListJTable(columnsList, coTable);

            StringBuilder sbTooltip = new StringBuilder();

            // The add button tooltip is HTML with one paragraph per hint.
            sbTooltip.append("<html><body>").append(Messages.getString("TablePropertiesDialogEx.AddTip1")).append(
            	"<p>").append(Messages.getString("TablePropertiesDialogEx.AddTip2")).append(
                "<p>").append(Messages.getString("TablePropertiesDialogEx.AddTip3")).append("</body>").append(
                "</html>");

            bnCOAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
            bnCOAdd.setToolTipText(sbTooltip.toString());
            bnCOAdd.addActionListener(new COAddAction());

            bnCORemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
            bnCORemove.setToolTipText(BTN_REMOVE);
            bnCORemove.addActionListener(new CORemoveAction());

            bnCOUp = new JButton(guiConf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
            bnCOUp.setToolTipText(BTN_MOVE_UP);
            bnCOUp.addActionListener(moveupDownList.new MoveUpAction());

            bnCODown = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
            bnCODown.setToolTipText(BTN_MOVE_DOWN);
            bnCODown.addActionListener(moveupDownList.new MoveDownAction());

            bnCOCopy = new JButton(guiConf.getIcon("COPY_ICON", getPreferredIconSize()));
            bnCOCopy.setToolTipText(Messages.getString("TablePropertiesDialogEx.CopySelectedColumns"));
            bnCOCopy.addActionListener(new COCopyAction());

            bnCOPaste = new JButton(guiConf.getIcon("PASTE_ICON", getPreferredIconSize()));
            bnCOPaste.setToolTipText(Messages.getString("TablePropertiesDialogEx.PasteCopiedColumnsAtTheEnd"));
            bnCOPaste.addActionListener(new COPasteAction());

            // Enables the toolbar from list state: nothing works on an empty list, and remove and
            // move stay disabled while the table is based on a structured type. Each selection
            // change also loads the selected column.
            ListSelectionListener lsl = new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent lse) {

                    if (columnsList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        bnCOProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        // A table based on a structured type takes its columns from the type, so
                        // they cannot be removed or reordered here.
                        if (cbBaseOnStructuredType.getSelectedItem() != null) {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        } else {
                            bnCORemove.setEnabled(true);
                            bnCOUp.setEnabled(true);
                            bnCODown.setEnabled(true);
                        }

                        bnCOProperties.setEnabled(true);

                        // Loading here keeps the editor on the selected row however the selection
                        // changed.
                        setColumnSelected();
                    }
                }
            };

            coTable.getSelectionModel().addListSelectionListener(lsl);
            // Repeats the enablement logic on property changes of the table, without loading a
            // column.
            coTable.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (columnsList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        bnCOProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        if (cbBaseOnStructuredType.getSelectedItem() != null) {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        } else {
                            bnCORemove.setEnabled(true);
                            bnCOUp.setEnabled(true);
                            bnCODown.setEnabled(true);
                        }

                        bnCOProperties.setEnabled(true);
                    }
                }
            });
            // Once the selection settles, remove and properties follow whether anything is
            // selected; with a structured base type, remove and move stay off.
            coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Adjusting events are skipped so the buttons are only updated once per
                    // selection gesture.
                    if (!e.getValueIsAdjusting()) {
                        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                        if (cbBaseOnStructuredType.getSelectedItem() == null) {
                            if (lsm.isSelectionEmpty()) {
                                bnCORemove.setEnabled(false);
                                bnCOProperties.setEnabled(false);
                            } else {
                                bnCORemove.setEnabled(true);
                                bnCOProperties.setEnabled(true);
                            }
                        } else {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        }
                    }
                }
            });
        }

        // The properties button comes first and the editing buttons follow in edit mode.
        JToolBar tbColumnsToolBar = new JToolBar(JToolBar.HORIZONTAL);
        tbColumnsToolBar.setFloatable(false);
        tbColumnsToolBar.add(bnCOProperties);

        if (isEditable()) {
            tbColumnsToolBar.addSeparator();
            tbColumnsToolBar.add(bnCOAdd);
            tbColumnsToolBar.add(bnCORemove);
            tbColumnsToolBar.add(bnCOUp);
            tbColumnsToolBar.add(bnCODown);
            tbColumnsToolBar.addSeparator();
            tbColumnsToolBar.add(bnCOCopy);
            tbColumnsToolBar.add(bnCOPaste);
        }

        pnColumnsToolBar.add(tbColumnsToolBar);

        JPanel pnColumns = new JPanel(new BorderLayout());

        pnColumns.setBorder(BorderFactory.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnsL")));
        pnColumns.add(pnColumnsToolBar, BorderLayout.NORTH);
        pnColumns.add(coTableScrollPane);

        pnMain.add(pnColumns, BorderLayout.CENTER);

        // The Delete key removes the selected rows like the remove button, even in read-only mode.
        coTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteColumn(coTable);
                }
            }
        });


        final JPanel pnColumnProperties = new JPanel(new BorderLayout());

        pnColumnProperties.setBorder(BorderFactory.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnProperties")));

        JPanel pnEast = new JPanel(new BorderLayout());

        Dimension d1 = new Dimension(60, 20);
        Dimension d2 = new Dimension(120, 20);
        JLabel lbName = new JLabel(LB_NAME);
        lbName.setPreferredSize(d2);

        tfColumnName = new JTextField();
        // Up and Down in the name field move the selection; Down on the last row adds a new column
        // unless the application runs as a viewer.
        tfColumnName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    moveUp();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    moveDown();
                }
            }
        });

        // Preferred widths for the type combo and the size, precision and scale fields.
        Dimension d4 = new Dimension(180, 20);
        Dimension d3 = new Dimension(260, 20);
        tfColumnName.setPreferredSize(d3);

        JPanel temp = new JPanel(new BorderLayout());

        temp.add(createRow(lbName, tfColumnName), BorderLayout.NORTH);
        temp.add(new JPanel(), BorderLayout.CENTER);
        pnEast.add(temp, BorderLayout.NORTH);

        // One listener serves all five datatype kind buttons.
        ActionListener rbActionListener = new RBActionListener();

        rbDomain = new JRadioButton(LB_DOMAIN);
        rbLogical = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Logical"));
        rbDistinct = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Distinct"));
        rbStructured = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Structured"));
        rbCollection = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Collection"));
        rbDomain.addActionListener(rbActionListener);
        rbLogical.addActionListener(rbActionListener);
        rbDistinct.addActionListener(rbActionListener);
        rbStructured.addActionListener(rbActionListener);
        rbCollection.addActionListener(rbActionListener);

        // The group keeps exactly one kind selected.
        datatypeGroup = new ButtonGroup();
        datatypeGroup.add(rbDomain);
        datatypeGroup.add(rbLogical);
        datatypeGroup.add(rbDistinct);
        datatypeGroup.add(rbStructured);
        datatypeGroup.add(rbCollection);

        JPanel pnDTRadioButtons1 = new JPanel(new GridLayout(1, 0));

        pnDTRadioButtons1.add(rbDomain);
        pnDTRadioButtons1.add(rbLogical);
        pnDTRadioButtons1.add(rbDistinct);

        JPanel pnDTRadioButtons2 = new JPanel(new GridLayout(1, 0));

        pnDTRadioButtons2.add(rbStructured);
        pnDTRadioButtons2.add(rbCollection);
        pnDTRadioButtons2.add(new JPanel());

        JLabel tfType = new JLabel(LB_DATATYPE);
        tfType.setPreferredSize(d2);

        JPanel pnDTRadioButtons = new JPanel(new GridLayout(0, 1));
        JLabel tfEmpty = new JLabel();
        tfEmpty.setPreferredSize(d2);

        pnDTRadioButtons.add(createRow(tfType, pnDTRadioButtons1));
        pnDTRadioButtons.add(createRow(tfEmpty, pnDTRadioButtons2));

        pnEast.add(pnDTRadioButtons, BorderLayout.CENTER);

        JPanel pnSouthEast = new JPanel(new BorderLayout(0, 10));
        JPanel pnSouth = new JPanel(new BorderLayout());

        pnSouth.add(pnSouthEast, BorderLayout.CENTER);
        pnEast.add(pnSouth, BorderLayout.SOUTH);

        JLabel tfDatatype = new JLabel(LB_TYPE);
        tfDatatype.setPreferredSize(d2);

        // Lists domains, logical types, distinct, structured or collection types depending on the
        // selected kind.
        cbDatatype = new JComboBox();
        cbDatatype.setPreferredSize(d4);
        cbDatatype.setMaximumRowCount(20);

        JLabel lbUPL = new JLabel(Messages.getString("TablePropertiesDialogEx.Preferred"));
        lbUPL.setHorizontalAlignment(SwingConstants.CENTER);

        Dimension d = new Dimension(lbUPL.getPreferredSize().width + 10, lbUPL.getPreferredSize().height);
        lbUPL.setPreferredSize(d);
        // The preferred check box toggles between the preferred list and the full list for domains
        // and logical types.
        chbUsePreferredList = new JCheckBox();

        UsePreferredListListener usePreferredListListener = new UsePreferredListListener();
        chbUsePreferredList.addActionListener(usePreferredListListener);
        temp = new JPanel(new BorderLayout());

        temp.add(new JPanel(), BorderLayout.NORTH);
        temp.add(createRow(tfDatatype, cbDatatype), BorderLayout.CENTER);
        temp.add(createRow(lbUPL, chbUsePreferredList), BorderLayout.EAST);
        pnSouthEast.add(temp, BorderLayout.NORTH);

        // Holder whose content updateLogicalDatatypeOptions swaps between the size panel, the
        // precision and scale panel, the reference panel or nothing.
        pnDType = new JPanel(new BorderLayout());
        pnDType.setPreferredSize(new Dimension(200, 50));

        JLabel tfDTSize = new JLabel(" " + LB_SIZE);
        tfDTSize.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTSize.setPreferredSize(d2);

        // Size is free text because it may carry a unit.
        ifDTSize = new JTextField();

        ifDTSize.setPreferredSize(d3);

        pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTSize.add(createRow(tfDTSize, ifDTSize));

        pnDType.add(pnDTSize, BorderLayout.NORTH);

        pnSouthEast.add(pnDType, BorderLayout.CENTER);

    	JLabel lbUnits = new JLabel(Messages.getString("TablePropertiesDialogEx.Units"));
        lbUnits.setHorizontalAlignment(SwingConstants.LEFT);
    	lbUnits.setPreferredSize(d2);

    	// Unit choices come from LogicalDatatype.UNITS; entry 0 means no unit is stored.
    	cbUnits = new JComboBox(LogicalDatatype.UNITS);

        cbUnits.setPreferredSize(new Dimension(60, 20));
    	temp = new JPanel(new BorderLayout());

    	temp.add(createRow(lbUnits, cbUnits), BorderLayout.WEST);
        temp.add(new JPanel(), BorderLayout.CENTER);
        pnDTSize.add(temp);

        // Runs on each type combo change. It decides whether the chosen type may be part of a
        // primary or unique key: logical types are checked through canBeUsedForPK on their
        // physical type for the design's selected RDBMS, while structured types (for non-OID
        // columns) and collections are not allowed. A disallowed type removes the column from the
        // PK and every UK with warnings, and the UK editor is refreshed.
        cbDatatypeActionListener = new ActionListener() {
            LogicalDatatype sel;

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean allowNullsNotPK = true;
                String exceptionLabel = null;

                // For logical types the size, precision and scale fields are rebuilt first.
                if(rbLogical.isSelected()) {
                    updateLogicalDatatypeOptions();

                    sel = (LogicalDatatype) cbDatatype.getSelectedItem();
                    if (sel !=  null) {
                        // OID columns skip the check and stay allowed.
                        if (selectedColumn !=  null && !selectedColumn.isOid()) {
                            exceptionLabel = sel.getName();
                            final Design design = getDesignObject().getDesign();
                            final LogicalDatatype ldt = (LogicalDatatype) design.getLogicalDatatypeSet().getByName(exceptionLabel);
                            // The logical type is looked up again by name and converted to a
                            // physical type for the selected RDBMS to test PK usage.
                            allowNullsNotPK = LogicalDatatype.canBeUsedForPK(ldt.createDataType(design.getSelectedRDBMSType().getName(), new HashMap<>()).getName());
                        } else if (selectedColumn != null) {
                            allowNullsNotPK = true;
                        }
                    }
                } else if (rbStructured.isSelected()){
                    // Non-OID columns of a structured type cannot be key columns.
                    if (selectedColumn !=  null && !selectedColumn.isOid()) {
                        allowNullsNotPK = false;
                        exceptionLabel = Messages.getString("TablePropertiesDialogEx.Structured");
                    }
                } else if (rbCollection.isSelected()) {
                    // Collection columns can never be key columns.
                    allowNullsNotPK = false;
                    exceptionLabel = Messages.getString("TablePropertiesDialogEx.Collection");
                }
                // The exception label (type name or kind) appears in the warnings about removed
                // key columns.
                if (!allowNullsNotPK) {
                    removeSelectedColumnFromPK(exceptionLabel);
                    removeSelectedColumnFromUK(exceptionLabel);
                } else {
                    // An allowed type re-enables the PK box in edit mode.
                    chbPK.setEnabled(isEditable());
                }

                // The UK editor is reloaded so a column removed from a UK disappears from the
                // panel.
                initSelectedUniqueKeyProperties();
                uniqueKeysColumnsPanel.refresh();
            }
        };
        cbDatatype.addActionListener(cbDatatypeActionListener);

        JLabel tfDTPrecision = new JLabel(LB_PRECISION);
        tfDTPrecision.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTPrecision.setPreferredSize(d2);

        // Precision and scale are integer-only fields.
        ifDTPrecision = new JIntegerField();

        ifDTPrecision.setPreferredSize(d3);

        pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTScale.add(createRow(tfDTPrecision, ifDTPrecision));

        JLabel tfDTScale = new JLabel(LB_SCALE);
        tfDTScale.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTScale.setPreferredSize(d2);

        ifDTScale = new JIntegerField();

        ifDTScale.setPreferredSize(d3);

        pnDTScale.add(createRow(tfDTScale, ifDTScale));

        // Holds the Reference check box shown for structured types.
        pnRef = new JPanel(new GridLayout(0, 1, 0, 10));

        JLabel lbEmpty = new JLabel("");
        lbEmpty.setHorizontalAlignment(SwingConstants.CENTER);
        lbEmpty.setPreferredSize(d1);

        // Marks a structured-type column as a REF instead of an embedded object.
        chbReference = new JCheckBox(Messages.getString("TablePropertiesDialogEx.Reference"));

        ifDTSize.setPreferredSize(d3);
        pnRef.add(createRow(lbEmpty, chbReference));

        JPanel pnSouthWest = new JPanel(new GridLayout(0, 1));
        pnSouth.add(pnSouthWest, BorderLayout.SOUTH);

        pnSouthWest.add(new JPanel());

        // Adds or removes the selected column from the PK. A PK column is forced mandatory and
        // locked, and unchecking unlocks mandatory unless the column is an FK element.
        chbPK = new JCheckBox(Messages.getString("TablePropertiesDialogEx.PK"));
        // The listener ignores its event, so removeSelectedColumnFromPK can call it with null.
        chbPKActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (selectedColumn !=  null) {
                    updatePKStatus(selectedColumn, chbPK.isSelected(), tfName.getText().trim(), tfAbbreviation.getText().trim(), null);

                    // Mandatory is forced because PK columns cannot allow nulls.
                    if (chbPK.isSelected()) {
                        chbMandatory.setSelected(true);
                        chbMandatory.setEnabled(false);
                    } else {
                        // FK element columns keep mandatory locked, because their nullability
                        // follows the foreign key.
                        if (!selectedColumn.isFKElement()) {
                            chbMandatory.setEnabled(true);
                        }
                    }
                }
            }
        };
        chbPK.addActionListener(chbPKActionListener);

        // FK state is display-only; it comes from foreign key membership.
        chbFK = new JCheckBox(Messages.getString("TablePropertiesDialogEx.FK"));
        chbFK.setEnabled(false);

        chbMandatory = new JCheckBox(Messages.getString("TablePropertiesDialogEx.Mandatory"));
        // Applies the mandatory box to the selected column, including the SET NULL delete rule
        // check.
        chbMandatory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (selectedColumn !=  null) {
                    updateAllowNullsStatus(selectedColumn, chbMandatory.isSelected());
                }
            }
        });

        temp = new JPanel(new GridLayout(1, 0));

        temp.add(chbPK);
        temp.add(chbFK);
        temp.add(chbMandatory);

        lbEmpty = new JLabel("");
        lbEmpty.setPreferredSize(d1);

        pnSouthWest.add(createRow(lbEmpty, temp));

        // Comments, RDBMS comments and notes of the selected column are edited in three tabs.
        JTabbedPane tpComments = new JTabbedPane();

        taColumnComments = new JTextArea();
        taColumnComments.setLineWrap(true);
        taColumnComments.setWrapStyleWord(true);

        taColumnNotes = new JTextArea();
        taColumnNotes.setLineWrap(true);
        taColumnNotes.setWrapStyleWord(true);

        taColumnCommentsInRDBMS = new JTextArea();
        taColumnCommentsInRDBMS.setLineWrap(true);
        taColumnCommentsInRDBMS.setWrapStyleWord(true);

        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.Comments"), new JScrollPane(taColumnComments));
        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(taColumnCommentsInRDBMS));
        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.Notes"), new JScrollPane(taColumnNotes));
        tpComments.setPreferredSize(new Dimension(300, 100));


        JPanel pnEastN = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnEastN.add(pnEast);
        pnColumnProperties.add(pnEastN, BorderLayout.NORTH);
        pnColumnProperties.add(tpComments, BorderLayout.CENTER);
        pnMain.add(pnColumnProperties, BorderLayout.EAST);

        // Fills the type combo once so the editor has a consistent initial state.
        updateDTComboBox();

        return pnMain;

    }

    /**
     * Adds header-cell tooltips to the security grid based on the model column under the mouse,
     * which stays correct if columns are reordered.
     */
    class SecurityTable extends JTable {
        SecurityTable(TableModel model) {
            super(model);
        }
        @Override
        public String getToolTipText(MouseEvent e) {
            java.awt.Point p = e.getPoint();
            // View column indexes are converted to model indexes so reordered columns still show
            // the right tooltip.
            int modelColumn = convertColumnIndexToModel(columnAtPoint(p));
            if (modelColumn == 2) {
                return ColumnPropertiesDialogEx.CONTAINS_PII;
            }
            else if (modelColumn == 3) {
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
            }
            else if (modelColumn == 4) {
                return ColumnPropertiesDialogEx.MASK_DATA;
            }
            else {
              // Other columns use the table's default tooltip, which takes no event.
              return super.getToolTipText();
            }
          }
    }

    /**
     * Removes the selected column from the primary key because its new type cannot be a key
     * column. A warning naming the previous type appears only if the column really was in the PK,
     * and the PK box is unchecked and locked in either case.
     */
    private void removeSelectedColumnFromPK(String previousName) {
        if (primaryKey != null) {
            // The warning is shown only when the column is actually part of the PK.
            if (primaryKey.contains(selectedColumn)) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PKColumnRemoved"), 
                                                                       previousName),  
                                             Messages.getString("TablePropertiesDialogEx.PKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
            }            
        }
        
        // The box is unchecked before the listener runs so updatePKStatus is asked to remove the
        // column.
        chbPK.setSelected(false);
        chbPK.setEnabled(false);
        // Reuses the PK listener so removal, mandatory handling and the PK page refresh stay
        // identical to a manual uncheck.
        chbPKActionListener.actionPerformed(null);
    }
    
    /**
     * Removes the selected column from every unique key's memento, where pending UK column lists
     * live, and then shows one warning listing the affected keys.
     */
    private void removeSelectedColumnFromUK(String previousName) {
        StringBuilder sb = new StringBuilder();
        for (Index uk : uniqueKeys) {
            IndexMemento mem = uk.getIndexMemento();
            // Membership is tested on the memento, so unsaved UK edits are included.
            if (mem.contains(selectedColumn)) {
                mem.remove(selectedColumn);
                logIndexColumnRemoved(mem.name, sb);
            }
        }
        
        // No warning appears when no unique key held the column.
        if (sb.length() > 0) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.UKColumnRemoved"), 
                                                                                previousName,  sb.toString()),  
                                          Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Appends a name to a comma-separated list. Example: UK_A then UK_B gives "UK_A, UK_B".
     */
    private void logIndexColumnRemoved(String indexName, StringBuilder sb) { 
        // A separator is only needed before names after the first.
        if (sb.length() > 0 ) {
            sb.append(", ");
        }
        sb.append(indexName);
    }
    
    /**
     * Builds the Security tab once. Columns 2 to 4 (PII, sensitive, mask) are edited through a
     * shared yes/no combo that also allows an empty value.
     */
    private JPanel createColumnsSecurityPanel() {
        if (pnColumnsSecurity == null) {
            pnColumnsSecurity = new JPanel(new BorderLayout());
            // One combo instance backs the editors of all three security columns.
            JComboBox cbYesNo = new JComboBox(EMPTY_STRING_YES_NO); 

            tbColumnsSecurity = new SecurityTable(new SecurityPropertiesDataModel());
            tbColumnsSecurity.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            TableColumn column = null;
            column = tbColumnsSecurity.getColumnModel().getColumn( 0 );
            
            column.setPreferredWidth( 30 );
            column.setMaxWidth( 50 );
            column.setMinWidth( 25 );
            
            column = tbColumnsSecurity.getColumnModel().getColumn( 1 );
            column.setPreferredWidth( 300 );
            
            // The same DefaultCellEditor combo is used by each column; only one cell is edited at
            // a time.
            tbColumnsSecurity.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(cbYesNo));              
            
            tbColumnsSecurity.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbYesNo));            
            
            tbColumnsSecurity.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(cbYesNo));

            JScrollPane spTable = new JScrollPane(tbColumnsSecurity);
           
            JPanel pnTable = new JPanel(new BorderLayout());
            pnTable.add(spTable);
            
            pnColumnsSecurity.add(pnTable);
        }
        return pnColumnsSecurity;
    }
    
    /**
     * Selects the previous row and loads it into the editor; the first row has no predecessor.
     */
    private void moveUp() {
        int row = coTable.getSelectedRow();
        // Row 0 and no selection (-1) leave the selection unchanged.
        if (row > 0) {
            coTable.getSelectionModel().setSelectionInterval(row-1, row-1);
            setColumnSelected();
        }
    }
    
    /**
     * Selects the next row, or on the last row adds a new column outside viewer mode.
     */
    private void moveDown() {
        int row = coTable.getSelectedRow();
        if (row > -1) {
            // Rows before the last simply move down.
            if (row < columnsList.size()-1) {
                coTable.getSelectionModel().setSelectionInterval(row+1, row+1);
                setColumnSelected();
            } else if (!ApplicationView.IS_VIEWER) {
                if (row == columnsList.size()-1) addColumn(null);
            }
        }
    }
    
    /**
     * Rebuilds size, precision and scale controls for the selected logical type. The type is
     * converted to a physical type for the table's selected RDBMS. Implicitly sized types show no
     * fields, packed sized types show precision and scale, and other types show size when hasSize
     * holds, replaced by precision and scale when hasPrecision or hasScale holds. Any exception
     * while reading one setting disables only that field.
     */
    private void updateLogicalDatatypeOptions() {
        ifDTSize.setText((""));
        ifDTPrecision.setText((""));
        ifDTScale.setText((""));
        cbUnits.setSelectedIndex(0);
        cbUnits.setEnabled(false);
        // Start from an empty holder with size and precision flags off.
        pnDType.removeAll();
        pnDType.updateUI();
        sizeEnabled = false;
        precisionEnabled = false;
        
        // With no logical type chosen the fields stay blank and hidden.
        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
        if (ld == null) return;
        
        // Defaults from the logical type fill fields that would otherwise be empty; without a map
        // the previous defaults remain.
        Map ltDefaultValues = ld.getLTDefaultValues();
        if (ltDefaultValues != null) {
            precisionDefaultValue = (String)ltDefaultValues.get("precision_default_value");
            sizeDefaultValue = (String)ltDefaultValues.get("size_default_value");
            scaleDefaultValue = (String)ltDefaultValues.get("scale_default_value");
        }
        
        // Physical mapping properties of the logical type feed createDataType.
        Map props = ld.getToPhysical();
        
        // The physical type decides which parameters apply for the current RDBMS.
        MDDataType dt = ld.createDataType(table.getSelectedRDBMSType().getName(), props);
        // Implicitly sized types take defaults only; all three fields are filled and disabled and
        // no panel is shown.
        if (dt instanceof MDImplicitSized) {
            ifDTSize.setText((sizeDefaultValue));
            ifDTSize.setEnabled(false);
            
            ifDTPrecision.setText((precisionDefaultValue));
            ifDTPrecision.setEnabled(false);
            
            ifDTScale.setText((scaleDefaultValue));
            ifDTScale.setEnabled(false);
            
            pnDType.removeAll(); 
            pnDType.updateUI();
            sizeEnabled = false;
            precisionEnabled = false;
        } else if (dt instanceof MDPackedSized) {
            // Packed sized types fix size to its default and edit precision and scale.
            ifDTSize.setText((sizeDefaultValue));
            ifDTSize.setEnabled(false);
            pnDType.removeAll(); 
            pnDType.add(pnDTScale, BorderLayout.NORTH);
            pnDType.updateUI();
            sizeEnabled = false;
            precisionEnabled = true;
            
            // A stored precision of 0 leaves the field for the default to fill in edit mode.
            try {
                // A non-zero physical precision is shown as is.
                if (dt.getPrecision() != 0) {
                    ifDTPrecision.setText((""+dt.getPrecision()));
                }
                if (isEditable()) {
                    ifDTPrecision.setEnabled(true);
                    if (ifDTPrecision.getText().trim().length() == 0) {
                        ifDTPrecision.setText((precisionDefaultValue));
                    }
                }
            } catch (Exception ex) {
                ifDTPrecision.setEnabled(false);
            }
            
            try {
                if (dt.getScale() != 0) {
                    ifDTScale.setText((""+dt.getScale()));
                }
                if (isEditable()) {
                    ifDTScale.setEnabled(true);
                    if (ifDTScale.getText().trim().length() == 0) {
                        ifDTScale.setText((scaleDefaultValue));
                    }
                }
            } catch (Exception ex) {
                ifDTScale.setEnabled(false);
            }
        } else {
            // Size is handled first; a later precision or scale step can replace the size panel
            // with the precision and scale panel.
            try {
                // Types without a size disable the size field.
                if (dt.hasSize()) {
                    // A size of "0" means none is set, so the default is shown instead.
                    if (!dt.getSize().equalsIgnoreCase("0")) {
                        if (isEditable()) {
                            cbUnits.setEnabled(true);
                        }
                        // A size holding a unit after one space, such as a number followed by a
                        // unit name, is split into field text and unit choice.
                        String[] data = dt.getSize().split(" ");
                        ifDTSize.setText((data[0]));
                        if (data.length == 2)
                            cbUnits.setSelectedItem(data[1]);
                    } else {
                        // Units stay selectable even when the default size is shown.
                        ifDTSize.setText((sizeDefaultValue));
                        if (isEditable()) {
                            cbUnits.setEnabled(true);
                        }                    }
                    if (isEditable()) {
                        ifDTSize.setEnabled(true);
                    }
                    pnDType.removeAll(); 
                    pnDType.add(pnDTSize, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = true;
                    precisionEnabled = false;
                } else {
                    ifDTSize.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTSize.setEnabled(false);
            }
            
            // If both size and precision apply, this step replaces the size panel, so the
            // precision and scale panel is the one shown.
            try {
                if (dt.hasPrecision()) {
                    if (dt.getPrecision() != 0) {
                        ifDTPrecision.setText((""+dt.getPrecision()));
                    }
                    if (isEditable()) {
                        ifDTPrecision.setEnabled(true);
                        if (ifDTPrecision.getText().trim().length() == 0) {
                            ifDTPrecision.setText((precisionDefaultValue));
                        }
                    }
                    // The precision and scale panel replaces whatever panel was there.
                    pnDType.removeAll(); 
                    pnDType.add(pnDTScale, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = false;
                    precisionEnabled = true;
                } else {
                    ifDTPrecision.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTPrecision.setEnabled(false);
            }
            
            // Scale also opens the precision and scale panel, so a type with scale but no
            // precision still shows both fields.
            try {
                if (dt.hasScale()) {
                    if (dt.getScale() != 0) {
                        ifDTScale.setText((""+dt.getScale()));
                    }
                    if (isEditable()) {
                        ifDTScale.setEnabled(true);
                        if (ifDTScale.getText().trim().length() == 0) {
                            ifDTScale.setText((scaleDefaultValue));
                        }
                    }
                    // Same panel as for precision; sizeEnabled is reset so
                    // setPreviousSelectedColumn stores precision and scale.
                    pnDType.removeAll(); 
                    pnDType.add(pnDTScale, BorderLayout.NORTH);
                    pnDType.updateUI();
                    sizeEnabled = false;
                    precisionEnabled = true;
                } else {
                    ifDTScale.setEnabled(false);
                }
            } catch (Exception ex) {
                ifDTScale.setEnabled(false);
            }
        }
    }
    
    /**
     * Writes the Details editor back into selectedColumn: a unique name, the datatype kind and
     * type with its parameters, and the three comment texts, then repaints both column grids. With
     * no selected column it does nothing.
     */
    private void setPreviousSelectedColumn() {
        if (selectedColumn != null) {
            int i = 0;
            // The name text is tried as typed first, then with numeric suffixes.
            String name = tfColumnName.getText();
            String modifiedString = name;
            // append "_1", "_2", ... until the name is unique
            while(columnExists(modifiedString) && !selectedColumn.getName().equalsIgnoreCase(tfColumnName.getText())){
                // Example: renaming to ID while another column is ID gives ID_1, or ID_2 if ID_1
                // also exists; keeping the column's own name skips the loop.
                i++;
                modifiedString = name.concat("_").concat(Integer.toString(i));
            }
            // The resolved name is written even when unchanged.
            selectedColumn.setName(modifiedString);
            
            // use: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection
            if (rbDomain.isSelected()) {
                // Domain kind stores the chosen domain; a null combo selection stores null.
                selectedColumn.setUse((short) 0);
                selectedColumn.setDomain((Domain)cbDatatype.getSelectedItem());
            } else if (rbLogical.isSelected()) {
                // clear size, precision and scale before applying the new values
                selectedColumn.setDataTypeParameter("size", "");
                // Old parameters are cleared before logical-type parameters are written again.
                selectedColumn.setDataTypeParameter("precision", "");
                selectedColumn.setDataTypeParameter("scale", "");
                
                // Logical kind stores the logical type itself; size, precision and scale follow.
                selectedColumn.setUse((short) 1);
                selectedColumn.setLogicalDatatype((LogicalDatatype)cbDatatype.getSelectedItem());

                // Defaults of the chosen type decide which parameters are stored; no selection
                // uses an empty map, so all defaults are null.
                Map ltDefaultValues = (cbDatatype.getSelectedItem() != null) ? ((LogicalDatatype)cbDatatype.getSelectedItem()).getLTDefaultValues() : new HashMap();
                String precisionDefaultValue = (String)ltDefaultValues.get("precision_default_value");
                
                // Missing or empty default precision counts as 0 in the comparison below.
                int precisionDefaultInt = (precisionDefaultValue == null || precisionDefaultValue.isEmpty()) ? 0 : new Integer((String)ltDefaultValues.get("precision_default_value")).intValue();
                String sizeDefaultValue = (String)ltDefaultValues.get("size_default_value");
                
                String scaleDefaultValue = (String)ltDefaultValues.get("scale_default_value");

                int scaleDefaultInt = (scaleDefaultValue == null || scaleDefaultValue.isEmpty()) ? 0 : new Integer((String)ltDefaultValues.get("scale_default_value")).intValue();
                                
                // Only the parameter group that updateLogicalDatatypeOptions displayed is stored.
                if (sizeEnabled) {
                    String size = ifDTSize.getText();

                    // A size equal to the type's default, or empty, is stored as empty so the
                    // default applies. Example: default 20, field 20 clears all three parameters;
                    // field 50 stores "50".
                    if ( !size.equals("") && !size.equals(sizeDefaultValue)) {
						// Index 0 of the unit combo means no unit; any later choice is appended
						// after a space, as in "50" plus a unit.
						if(cbUnits.getSelectedIndex() > 0)
						{
                            selectedColumn.setDataTypeParameter("size", size + ' ' + cbUnits.getSelectedItem());
						}
                        else {
                            selectedColumn.setDataTypeParameter("size", size);
                        }
                    } 
                    else {
                        // Clearing all three parameters keeps the column on the logical type's
                        // defaults.
                        selectedColumn.setDataTypeParameter("size", "");
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                } else if (precisionEnabled) {
                    // Size is cleared whenever precision and scale are used.
                    selectedColumn.setDataTypeParameter("size", "");
                    // Precision and scale are only stored when they differ from the defaults as a
                    // pair. Example: defaults 10 and 2 with fields 10 and 2 store empty values;
                    // fields 12 and 2 store "12" and "2".
                    if (!((ifDTPrecision.getIntValue() == precisionDefaultInt) && (ifDTScale.getIntValue() == scaleDefaultInt))) {
                        selectedColumn.setDataTypeParameter("precision", String.valueOf(ifDTPrecision.getIntValue()));
                        selectedColumn.setDataTypeParameter("scale", String.valueOf(ifDTScale.getIntValue()));
                    } else {
                        selectedColumn.setDataTypeParameter("precision", "");
                        selectedColumn.setDataTypeParameter("scale", "");
                    }
                }
            } else if (rbDistinct.isSelected()) {
                // Distinct kind stores the distinct type.
                selectedColumn.setUse((short) 2);
                selectedColumn.setDistinctType((DistinctType)cbDatatype.getSelectedItem());
            } else if (rbStructured.isSelected()) {
                // Structured kind stores the type and whether the column is a reference.
                selectedColumn.setUse((short) 3);
                selectedColumn.setStructuredType((StructuredType)cbDatatype.getSelectedItem());
                // The reference flag only matters for structured columns.
                selectedColumn.setReference(chbReference.isSelected());
            } else if (rbCollection.isSelected()) {
                selectedColumn.setUse((short) 4);
                selectedColumn.setCollectionType((CollectionType)cbDatatype.getSelectedItem());
            }

            // Comment texts are copied whatever the datatype kind.
            selectedColumn.setComment(taColumnComments.getText());
            selectedColumn.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
            selectedColumn.setNotes(taColumnNotes.getText());
            // Both column grids repaint so new names and types show at once.
            coTable.updateUI();
            tbColumns.updateUI();
        }
    }
    
    /**
     * Loads a column into the Details editor. When asked, it first writes back the previous
     * column, and it returns early if that column is already loaded. It then sets the kind radio
     * button, refills the combo, selects the column's type, loads parameters, flags and comments,
     * and locks controls for FK and PK columns.
     */
    private void initSelectedColumnOptions(Column selectedColumn, boolean setPreviousSelectedColumn) {
        // Reloading the same column with save requested would overwrite the column with the
        // editor's current values, so nothing happens.
        if (setPreviousSelectedColumn && this.selectedColumn == selectedColumn) {
            return;
        }
        
        // Passing false skips the save, as done after an external dialog changed the column.
        if (setPreviousSelectedColumn) {
            setPreviousSelectedColumn();
        }
        // The field is updated before enableColumnOptions and updateDTComboBox, which read it.
        this.selectedColumn = selectedColumn;
        // Mode 3 enables only kinds that have types, and all editing is blocked while the table is
        // based on a structured type.
        enableColumnOptions(isEditable(), 3);

        tfColumnName.setText((selectedColumn.getName()));
        // use: 0 domain, 1 logical, 2 distinct, 3 structured, 4 collection
        switch (selectedColumn.getUse()) {
            // Logical kind: the combo is refilled, then the column's size, precision and scale are
            // loaded into the fields.
            case 1 :
                rbLogical.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getLogicalDatatype()));
                
                // Size parsing failures are ignored, leaving whatever the refill put in the field.
                try {
                    if (isEditable()) {
                        cbUnits.setEnabled(true);
                    }
                    // A stored size like "50 X" fills the field with 50 and the unit combo with X.
                    String[] data = selectedColumn.getSize().split(" ");
                    ifDTSize.setText((data[0]));
                    if (data.length == 2) 
                        cbUnits.setSelectedItem(data[1]); 
                } catch (Exception ex) {
                }
                
                try {
                    // A precision of 0 or less is shown as an empty field; unparsable text is
                    // ignored.
                    ifDTPrecision.setValue((Integer.parseInt(selectedColumn.getPrecision()) > 0 ? Integer.parseInt(selectedColumn.getPrecision()) : null));
                } catch (Exception ex) {
                }
                
                try {
                    // A scale of 0 is shown as an empty field; negative scales are shown.
                    ifDTScale.setValue((Integer.parseInt(selectedColumn.getScale()) != 0 ? Integer.parseInt(selectedColumn.getScale()) : null));
                } catch (Exception ex) {
                }
                
                break;
            case 2:
                rbDistinct.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDistinctType()));
                break;
            case 3:
                rbStructured.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getStructuredType()));
                chbReference.setSelected(selectedColumn.isReference());
                break;
            case 4:
                rbCollection.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getCollectionType()));
                break;
            // Domain kind selects the column's domain.
            case 0:
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDomain()));
                break;
            // An unknown use value is shown as domain kind.
            default:                //change last usage to domain
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem((selectedColumn.getDomain()));
        }
        
        // PK state comes from the dialog's key list, not the column, so PK changes that are not
        // applied yet are shown.
        chbPK.setSelected(isPK(selectedColumn));
        chbFK.setSelected(selectedColumn.isFKElement());
        chbMandatory.setSelected(!selectedColumn.getNullsAllowed());
        taColumnComments.setText((selectedColumn.getComment()));
        taColumnCommentsInRDBMS.setText((selectedColumn.getCommentInRDBMS()));
        taColumnNotes.setText(selectedColumn.getNotes());
        
        // Columns that are foreign-key elements have their type and mandatory controls locked.
        disableFKColumnOptions(selectedColumn);
        
        
        // PK and FK columns keep mandatory locked; their nullability is governed by the key.
        if (isPK(selectedColumn) || selectedColumn.isFKElement()) {
            chbMandatory.setEnabled(false);
        }
        
        // Focus goes to the name field with its text selected, ready to be retyped.
        coTable.updateUI();
        tfColumnName.selectAll();
        tfColumnName.requestFocus();
    }

    /**
     * True when any PK index in allIndexesList contains the column, so unapplied PK edits count.
     */
    private boolean isPK(ContainedObject columnSelected) {
        for (KeyObject key : allIndexesList) {
            if (key.isPK() && key.contains(columnSelected)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Enables or disables the Details editor. Name and type controls also need the table not to be
     * based on a structured type, while mandatory, comments and the reference box follow only
     * `enable`. Mode 0 enables all type kinds; modes 1 to 3 enable only kinds with types and fall
     * back to domain if the chosen kind becomes unavailable. Disabling also clears every field.
     */
    private void enableColumnOptions(boolean enable, int mode) {
        // A structured base type supplies the columns, so their names and types cannot be edited
        // here.
        boolean enableTypeBaseOnStructured = cbBaseOnStructuredType.getSelectedItem() != null;
        // editable covers name and type controls; enable alone covers flags and comments.
        boolean editable = enable && !enableTypeBaseOnStructured;
        tfColumnName.setEnabled(editable);
        rbDomain.setEnabled(editable);
        rbLogical.setEnabled(editable);
        
        // mode 0 enables every type kind; modes 1-3 only the kinds that have defined types
        if (mode == 0) {
            // Mode 0 does not check the type counts.
            rbStructured.setEnabled(editable);
            rbDistinct.setEnabled(editable);
            rbCollection.setEnabled(editable);
        }
        else 
            if (mode == 1 || mode == 2 || mode == 3){
                // Kinds without any defined type cannot be chosen.
                if (structuredTypesCount > 0) {
                    rbStructured.setEnabled(editable);
                } else {
                    rbStructured.setEnabled(false);
                }
                
                if (distinctTypesCount > 0) {
                    rbDistinct.setEnabled(editable);
                } else {
                    rbDistinct.setEnabled(false);
                }
                
                if (collectionTypesCount > 0) {
                    rbCollection.setEnabled(editable);
                } else {
                    rbCollection.setEnabled(false);
                }
                
                // If the selected kind was just disabled, domain is selected instead so the combo
                // shows something valid.
                if ((rbStructured.isSelected() && !rbStructured.isEnabled()) ||
                    (rbDistinct.isSelected() && !rbDistinct.isEnabled()) ||
                    (rbCollection.isSelected() && !rbCollection.isEnabled())) {
                    rbDomain.setSelected(true);
                }
            }
        // Type parameter controls follow editable; updateLogicalDatatypeOptions and
        // disableFKColumnOptions may narrow this again afterwards.
        cbDatatype.setEnabled(editable);
        ifDTSize.setEnabled(editable);
        cbUnits.setEnabled(editable);
        ifDTPrecision.setEnabled(editable);
        ifDTScale.setEnabled(editable);
        chbPK.setEnabled(editable);
        // Mandatory follows enable only; PK and FK locking happens later in
        // initSelectedColumnOptions.
        chbMandatory.setEnabled(enable);
        taColumnComments.setEnabled(enable);
        taColumnCommentsInRDBMS.setEnabled(enable);
        taColumnNotes.setEnabled(enable);
        chbReference.setEnabled(enable);
        // A disabled editor shows no column, so domain kind is selected and every field is
        // emptied.
        if (!enable) {
            rbDomain.setSelected(true);
            updateDTComboBox();
            tfColumnName.setText((""));
            ifDTSize.setText((""));
            cbUnits.setSelectedIndex(0);
            ifDTPrecision.setText((""));
            ifDTScale.setText(("")); 
            taColumnComments.setText(("")); 
            taColumnCommentsInRDBMS.setText(("")); 
            taColumnNotes.setText("");
        }
    }

	/**
	 * Locks type editing for FK element columns and for tables based on a structured type, and
	 * locks mandatory for FK elements. In read-only mode it leaves every control as it is.
	 */
	private void disableFKColumnOptions(Column column) {
		if (!isEditable())
			return;
		// inFKChanged is true when the column is not an FK element and may be changed.
		boolean inFKChanged = column.isFKElement() ? false : true;
		// 1 when a structured base type is set, 0 otherwise.
		int isStructuredSelected = cbBaseOnStructuredType.getSelectedItem()==null?0:1;

		// Type kind buttons need both an editable column and no structured base type.
		rbDomain.setEnabled(inFKChanged&&isStructuredSelected==0);
		rbLogical.setEnabled(inFKChanged&&isStructuredSelected==0);
		// Structured, distinct and collection kinds additionally need at least one defined type.
		if (inFKChanged && (structuredTypesCount) > 0) {
			rbStructured.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbStructured.setEnabled(false);
		}
		if (inFKChanged && (distinctTypesCount) > 0) {
			rbDistinct.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbDistinct.setEnabled(false);
		}
		if (inFKChanged && (collectionTypesCount) > 0) {
			rbCollection.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbCollection.setEnabled(false);
		}
		cbDatatype.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTSize.setEnabled(inFKChanged&&isStructuredSelected==0);
		cbUnits.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTPrecision.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTScale.setEnabled(inFKChanged&&isStructuredSelected==0);
		// Mandatory ignores the base type and only depends on FK membership.
		chbMandatory.setEnabled(inFKChanged);
	}

	/**
	 * Refills the type combo for the selected kind. Domains and logical types come from the
	 * preferred list plus types that loaded columns already use, or from the full design set.
	 * Distinct, structured and collection kinds list the design's types, and structured also shows
	 * the reference box. In logical mode the selected column's stored size, precision and scale
	 * are put back into enabled fields.
	 */
	private void updateDTComboBox(){
		// The combo and the parameter holder are emptied first, so no entries or panels remain
		// from the previous kind.
		cbDatatype.removeAllItems();
		pnDType.removeAll();
		pnDType.updateUI();
		// Domain kind: the column's own domain is preferred, otherwise the design's default
		// domain.
		if (rbDomain.isSelected()){
			Domain domainToSelect=null;
			if (selectedColumn != null) 
				domainToSelect = selectedColumn.getDomain();
			// A column without a domain starts at the design's default domain.
			if (domainToSelect == null)
				domainToSelect = getDesignObject().getDesign().getDomainSet().getDefaultDomain();
			// The preferred box takes the settings value only the first time domains are shown.
			if (initialUseDomainPreferredList){
				chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
				initialUseDomainPreferredList = false;
			}
			// Preferred mode: preferred domains come first, then extra domains used by columns.
			if (chbUsePreferredList.isSelected()){
				List preferredDomains = new ArrayList();
				List current = getCurrentPreferredDomains();
				preferredDomains.addAll(current);
				// The loop leaves the domain to select in additionalPreferredDomains exactly when
				// it matches no preferred domain's object ID; a match removes it and stops.
				if (current.size() > 0){
					// Each mismatch before the match adds the domain, and the match then removes
					// it again.
					for (Iterator iter = current.iterator(); iter.hasNext();) {
						Domain next = (Domain) iter.next();
						if(domainToSelect != null){
							if (next.getObjectID().equalsIgnoreCase(domainToSelect.getObjectID())){
								if (additionalPreferredDomains.contains(domainToSelect))
									additionalPreferredDomains.remove(domainToSelect);
								break;
							}else if (!additionalPreferredDomains.contains(domainToSelect)){
								additionalPreferredDomains.add(domainToSelect);
							}
						}
					}
				}else if (!additionalPreferredDomains.contains(domainToSelect)){
					additionalPreferredDomains.add(domainToSelect);
				}
				// Extra domains follow the preferred ones, so the column's current domain can
				// always be selected.
				preferredDomains.addAll(additionalPreferredDomains);
				Iterator addDom = preferredDomains.iterator();
				while (addDom.hasNext()) {
					Object object = (Object) addDom.next();
					cbDatatype.addItem(object);
					// The first listed domain becomes the default unless an "unknown" domain is
					// listed, which wins.
					if(domainDefaultDataType==null)
						domainDefaultDataType=object;
					// The name is compared ignoring case.
					if(object.toString().equalsIgnoreCase("unknown"))
						domainDefaultDataType=object;
				}
				cbDatatype.setSelectedItem(domainToSelect);
				// The checkbox state is saved back to the settings, so it applies to later
				// dialogs.
				getAppView().getSettings().setUsePreferredDomains(true);
			}else{
				// Full mode lists every domain of the design.
				Iterator addDom = getDesignObject().getDesign().getDomainSet().iterator();
				while (addDom.hasNext()) {
					Object object = (Object) addDom.next();
					cbDatatype.addItem(object);
					if(object.toString().equalsIgnoreCase("unknown"))
						domainDefaultDataType=object;
				}
				cbDatatype.setSelectedItem(domainToSelect);
				// The settings remember that the full list is in use.
				getAppView().getSettings().setUsePreferredDomains(false);
			}
		} else if (rbLogical.isSelected()){  
			// Column parameters are read before the refill so they can be put back afterwards.
			String size="";
			String precision="";
			String scale="";
			String units="";
			try{
				// The type listener is detached so refilling and reselecting do not trigger
				// key-eligibility checks and warnings.
				cbDatatype.removeActionListener(cbDatatypeActionListener);
				selLogicalDatatype = null;
				// Without a selected column the parameters stay empty and no type is preselected.
				if (selectedColumn != null) {
					selLogicalDatatype = selectedColumn.getLogicalDatatype();
					size = selectedColumn.getDataTypeParameter("size");
					precision = selectedColumn.getDataTypeParameter("precision");
					scale = selectedColumn.getDataTypeParameter("scale");
					// size may carry its unit after a space
					String[] sizeUnits = size.split(" ");
					// Only a size with exactly one space is split into number and unit.
					if (sizeUnits.length==2){
						size=sizeUnits[0];
						units=sizeUnits[1];
					}
				}
				// The preferred box takes the settings value only the first time logical types are
				// shown.
				if (initialUseLogicalTypePreferredList){
					chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
					initialUseLogicalTypePreferredList = false;
				}
				// Preferred mode mirrors the domain logic: preferred logical types first, then
				// extra ones used by columns.
				if (chbUsePreferredList.isSelected()){
					List preferredLogicalDatatypes = new ArrayList();
					List current = getCurrentPreferredLogicalDatatypes();
					preferredLogicalDatatypes.addAll(current);
					// The loop leaves the column's logical type in the extra list exactly when no
					// preferred type has the same object ID.
					if (current.size() > 0){
						for (Iterator iter = current.iterator(); iter.hasNext();) {
							LogicalDatatype next = (LogicalDatatype) iter.next();
							if (selLogicalDatatype != null){
								if (next.getObjectID().equalsIgnoreCase(selLogicalDatatype.getObjectID())){
									if (additionalPreferredLogicalTypes.contains(selLogicalDatatype))
										additionalPreferredLogicalTypes.remove(selLogicalDatatype);
									break;
								}else if (!additionalPreferredLogicalTypes.contains(selLogicalDatatype)){
									additionalPreferredLogicalTypes.add(selLogicalDatatype);
								}
							}
						}
					}else if (selLogicalDatatype != null && !additionalPreferredLogicalTypes.contains(selLogicalDatatype)){
						additionalPreferredLogicalTypes.add(selLogicalDatatype);
					}
					// Extra logical types are appended after the preferred ones.
					preferredLogicalDatatypes.addAll(additionalPreferredLogicalTypes);
					Iterator addLogical = preferredLogicalDatatypes.iterator();
					while (addLogical.hasNext()) {
						Object object = (Object) addLogical.next();
						cbDatatype.addItem(object);
						if(logicalDefaultDataType==null)
							logicalDefaultDataType=object;
						if(object.toString().equalsIgnoreCase("unknown"))
							logicalDefaultDataType=object;
					}
					// The checkbox state is saved back to the settings.
					getAppView().getSettings().setUsePreferredLogicalTypes(true);
				}else{
					Iterator addLogical = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();
					while (addLogical.hasNext()) {
						Object object = (Object) addLogical.next();
						cbDatatype.addItem(object);
						if(object.toString().equalsIgnoreCase("unknown"))
							logicalDefaultDataType=object;
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(false);
				}
			}finally{
				// Reattached in finally so the listener returns even if filling throws.
				cbDatatype.addActionListener(cbDatatypeActionListener);
				// The column's logical type is reselected; if the combo lacks it the selection
				// stays unchanged.
				cbDatatype.setSelectedItem(selLogicalDatatype);
				// Stored parameters go back only into enabled fields; empty values become null,
				// and parse failures are ignored.
				if (ifDTSize.isEnabled())
					try {
						ifDTSize.setText((size==null|| size=="")?null:size);
					} catch (Exception e) {
					}
				// Integer.parseInt on null throws, which the catch absorbs, so an empty precision
				// leaves the field unchanged.
				if (ifDTPrecision.isEnabled())
					try {
						ifDTPrecision.setValue(Integer.parseInt((precision==null||precision=="")?null:precision));
					} catch (Exception e) {
					}
				if (ifDTScale.isEnabled())
					try {
						ifDTScale.setValue(Integer.parseInt((scale==null||scale=="")?null:scale));
					} catch (Exception e) {
					}
				if (cbUnits.isEnabled())
					cbUnits.setSelectedItem(units);
			}
		} else if (rbDistinct.isSelected()){ 
			// Distinct, structured and collection kinds always list the full design set.
			Iterator addDistinct = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();
			while (addDistinct.hasNext()) {
				Object object = (Object) addDistinct.next();
				cbDatatype.addItem(object);
			}
		} else if (rbStructured.isSelected()){ 
			Iterator addStructured = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
			while (addStructured.hasNext()) {
				Object object = (Object) addStructured.next();
				cbDatatype.addItem(object);
			}
			// Structured kind shows the Reference box, unchecked by default.
			pnDType.add(pnRef);
			chbReference.setSelected(false);
		} else if (rbCollection.isSelected()){ 
			Iterator addStructured = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator();
			while (addStructured.hasNext()) {
				Object object = (Object) addStructured.next();
				cbDatatype.addItem(object);
			}
		}
		// Makes the combo repaint with its new items.
		cbDatatype.updateUI();
	}
	/**
	 * Deletes the selected rows of the Details list, FK columns excepted, clears both grids'
	 * selections and disables the editor. The editor's column is dropped without being saved.
	 */
	private void deleteColumn(JTable collTable) {
		// The coTable rows are used whatever table is passed.
		deleteTableRow(coTable, columnsList);
		tbColumns.clearSelection();
		tbColumns.updateUI();
		coTable.clearSelection();
		coTable.updateUI();
		// Clearing the field keeps setPreviousSelectedColumn from writing into a deleted column.
		selectedColumn = null;
		// With the selection cleared, getSelectedRow is -1, so this disables the editor and blanks
		// its fields.
		enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, 2);
		// Refreshes the FK page in case a deleted column was part of the selected foreign key.
		initSelectedFKOptions();

	}
	/**
	 * Opens the full column properties dialog for the selected Details row. The editor is saved
	 * first so the dialog sees current values, and it is reloaded afterwards without saving so the
	 * dialog's changes are shown.
	 */
	private void showColumnPropertiesDialog(){
		int selectedRow = coTable.getSelectedRow();
		// No selection means no dialog.
		if (selectedRow == -1) return;
		// Saved before the bounds check so pending edits are not lost even when the row is
		// invalid.
		setPreviousSelectedColumn();
		if ( columnsList.size() <= 0 || selectedRow >= columnsList.size() ) return; 
		Column baseColumn = (Column)columnsList.get(selectedRow);
		// A column whose dialog is already open does not get a second dialog.
		if (baseColumn.isDialogVisible()) return;
		// The column dialog opens modally.
		baseColumn.showModal = true;
		// The preferred-list state is passed on so the column dialog lists the same types.
		ColumnPropertiesDialogEx cpe = new ColumnPropertiesDialogEx(this,getAppView(),baseColumn,chbUsePreferredList.isSelected());
		cpe.initProperties(baseColumn);
		cpe.show();
		// false reloads without writing the editor back, since the dialog already updated the
		// column.
		if (selectedColumn!=null)
			initSelectedColumnOptions(selectedColumn, false);
	}

	/**
	 * Creates a new column with a fresh GUID and generated name. Shift inserts it before the
	 * selected row, Ctrl after it, and otherwise it is appended; it is then selected in all three
	 * grids and loaded. Its datatype kind is taken from the settings and it becomes available to
	 * column groups.
	 */
	private void addColumn(ActionEvent e){
		boolean shiftPressed = false;
		boolean ctrlPressed = false;
		// A null event, as from the Down key, means no modifiers.
		if (e != null){
			shiftPressed = (e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
			ctrlPressed = (e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		}
		// The row and size are read before the list changes.
		int selectedRow = coTable.getSelectedRow();
		int initialSize = columnsList.size();
		Column tColumn = new Column(table.getDesignPart());
		// A new GUID gives the column an object ID that FK and group references can use.
		tColumn.setObjectID(new GUID().toString());
		tColumn.setName(generateColumnName());
		tColumn.setDesign(table.getDesign());
		tColumn.setContainer(table);
		tColumn.setDesignObjectSet(table.getColumnSet());
		// Appending is the default position.
		int rowToSelect = initialSize;
		if (selectedRow > -1){
			// Example: with five columns and row 2 selected, Shift inserts at 2, Ctrl inserts at
			// 3, and Ctrl on row 4 appends.
			if (shiftPressed){
				if (initialSize == 0) columnsList.add(tColumn);
				else{ 
					columnsList.add(selectedRow, tColumn);
					rowToSelect = selectedRow;
				}
			}
			else if (ctrlPressed){
				// Ctrl on the last row appends because there is no later position to insert at.
				if (initialSize == 0 || initialSize - 1 == selectedRow) columnsList.add(tColumn);
				else{
					columnsList.add(selectedRow + 1, tColumn);
					rowToSelect = selectedRow + 1;
				}
			}
			else columnsList.add(tColumn);
		}else columnsList.add(tColumn);

		// All three grids are refreshed and moved to the new row.
		tbColumns.updateUI();
		tbColumnsSecurity.updateUI();
		coTable.updateUI();
		tbColumns.changeSelection(rowToSelect, 1, false, false);
		tbColumnsSecurity.changeSelection(rowToSelect, 1, false, false);
		coTable.changeSelection(rowToSelect, 1, false, false);

		// Loading with save first writes the previously selected column back.
		initSelectedColumnOptions(tColumn, true);

		// The radio button whose label matches the stored default kind, ignoring case, is
		// selected, and its default type is applied.
		Enumeration radioButtons = datatypeGroup.getElements();
		while (radioButtons.hasMoreElements()) {
			JRadioButton jRadioButton = (JRadioButton) radioButtons.nextElement();
			if (jRadioButton.getText().trim().equalsIgnoreCase(storedColumnDefaultDatatype)){
				jRadioButton.setSelected(true);
				updateDTComboBox();
				setDefaultDatatype();
			}
		}
		// Mode 1 re-enables the editor, limiting kinds to those with types.
		enableColumnOptions(true, 1);
		// New columns are not in any group yet, so groups may use them.
		alteredColumnList.add(tColumn);
	}
	/**
	 * Selects the default remembered for the current kind; other kinds keep their current
	 * selection.
	 */
	private void setDefaultDatatype() {
		if (rbDomain.isSelected()) {
			cbDatatype.setSelectedItem(domainDefaultDataType);
		}else if (rbLogical.isSelected()) {
			cbDatatype.setSelectedItem(logicalDefaultDataType);
		}
	}
	/**
	 * Replaces the application-wide copy buffer with the selected columns in row order; the paste
	 * button is enabled when anything was copied.
	 */
	private void coCopyColumns(){
		// The buffer is emptied first, so only this copy is pasted.
		getAppView().clearCopiedObjects();
		int[] selectedRows=coTable.getSelectedRows();  
		for (int i = 0; i < selectedRows.length;i++) {
			int selectedRow = selectedRows[i];
			Column copiedColumn=null;
			// Rows outside the list are skipped.
			if (selectedRow >-1 && selectedRow<columnsList.size()){
				copiedColumn = columnsList.get(selectedRow);
				getAppView().addCopiedObject(copiedColumn);
			}
		}
		bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
	}
	/**
	 * Appends a copy of every Column in the copy buffer, each with a free name, and selects the
	 * last row. Other objects in the buffer are ignored.
	 */
	private void coPasteColumns(){
		List copiedObjects=getAppView().getCopiedObjects();
		for (Object object : copiedObjects) {
			if(object instanceof Column){
				Column sourceObject=(Column)object;
				Column copiedObject=new Column(table.getDesignPart());
				// The name is chosen before the copy so it does not clash with existing columns.
				copiedObject.setName(generatePastedColumnName(sourceObject.getName()));
				String name = copiedObject.getName();
				copiedObject.setDesign(table.getDesign());
				copiedObject.setContainer(table);
				copiedObject.setDesignObjectSet(table.getColumnSet());
				// copy() fills the new column from the source, so the chosen name is set again
				// after it.
				sourceObject.copy(copiedObject);
				copiedObject.setName(name);
				columnsList.add(copiedObject);
				alteredColumnList.add(copiedObject);
			}
		}
		// Grids only need refreshing when the buffer held something.
		if (copiedObjects.size() > 0){
			coTable.updateUI();
			tbColumns.updateUI();			
			tbColumns.changeSelection(columnsList.size() - 1, 1, false, false);
			coTable.changeSelection(columnsList.size() - 1, 1, false, false);
		}
	}
	/**
	 * Returns "Column_n" with n one past the list size, then raised until no column has that name
	 * (ignoring case). Example: three columns give Column_4, or Column_5 if Column_4 exists. With
	 * an empty list n continues from the counter's last value.
	 */
	protected String generateColumnName() {
		String columnName = "Column"; 
		int c = 0;
		// The pre-increment means the first name of an empty list is Column_1 on a new dialog.
		if (columnsList.size() == 0) columnName += "_" + ++counter;
		else{
			// The counter follows the list size, so names stay close to row numbers.
			counter = columnsList.size() + 1;
			columnName += "_" + counter;
		}
		// Clashing names are skipped by raising the counter.
		while (columnExists(columnName)) {
			columnName = "Column_" + ++counter; 
		}
		return columnName;
	}
	/**
	 * Returns the base name when unused; otherwise a suffix starts at the number of columns whose
	 * name contains the base name and rises until unused. Example: base ID with columns ID and
	 * ID_1 tries ID_2 first.
	 */
	protected String generatePastedColumnName(String baseName) {
		String columnName = baseName; 
		// An unused name is kept unchanged.
		if (!columnExists(columnName)){
			return columnName;
		}
		int i = 0;
		// Substring matching counts every name containing the base name, not just exact ones.
		for (Column d:columnsList){
			if (d.getName().indexOf(baseName) >= 0) i++; 
		}
		// The suffix is joined with an underscore.
		columnName = baseName+ "_" + i; 
		while (columnExists(columnName)) {
			i++;
			columnName = baseName + "_" + i; 
		}
		return columnName;
	}
	/**
	 * Name comparison ignores case, matching how names are compared elsewhere in the dialog.
	 */
	private boolean columnExists(String columnName){
		for (int i = 0; i < columnsList.size(); i++) {
			Column column = columnsList.get(i);
			if(columnName.equalsIgnoreCase(column.getName())) return true;
		}
		return false;
	}
	/**
	 * Builds the Foreign Keys page once. fkList must exist before the contents panel builds its
	 * model, and the contents panel must exist before the toolbar, which attaches a listener to
	 * tbForeignKeys.
	 */
	protected JPanel getForeignKeysPanel() {
		if (pnForeignKeys == null) {
			pnForeignKeys = createPage(FOREIGN_KEY_TAB_NAME);
			// Created here, before FKTableModel receives it, so model and dialog share the same
			// list.
			fkList = new ArrayList<FKMemento>();

			JPanel pnContents = new JPanel(new BorderLayout());
			// Creates tbForeignKeys, which createFKToolbarPanel needs next.
			pnContents.add(createFKContentsPanel(), BorderLayout.CENTER);
			pnContents.add(createFKToolbarPanel(), BorderLayout.NORTH);
			pnForeignKeys.add(pnContents);
		}
		return pnForeignKeys;
	}
	
	/**
	 * Builds the FK toolbar with properties, add and remove buttons. Add and remove only appear in
	 * edit mode, and properties and remove start disabled until a row is selected.
	 */
	private JPanel createFKToolbarPanel() {
		JPanel pnToolbar = new JPanel(new GridLayout(1, 2));
		pnToolbar.setPreferredSize(new Dimension(325, 35));
		GUIConfiguration gc = GUIConfiguration.getInstance();
		btnFKProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
		btnFKProperties.setToolTipText(BTN_PROPERTIES);
		btnFKProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveSelectedFKProperties();
				showFKPropertiesDialog();
			}
		});
		// Enabled later by changeFKButtonsStatus when a valid row is selected.
		btnFKProperties.setEnabled(false);

		// The button state only tracks selection in edit mode.
		if (isEditable()){
			tbForeignKeys.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					changeFKButtonsStatus();
				}
			});
		}
		// Adding creates a memento for a new FK with a generated name.
		JButton btnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
		btnAdd.setToolTipText(BTN_ADD);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFKColumn(e);
			}
		});
		btnFKRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
		btnFKRemove.setToolTipText(BTN_REMOVE);
		btnFKRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFKColumn();
			}
		});
		// Remove starts disabled until a row is selected.
		btnFKRemove.setEnabled(false);

		JToolBar tbToolBar = new JToolBar(JToolBar.HORIZONTAL);
		tbToolBar.setFloatable(false);
		tbToolBar.add(btnFKProperties);
		if (isEditable()){
			tbToolBar.addSeparator();
			tbToolBar.add(btnAdd);
			tbToolBar.add(btnFKRemove);
		}
		pnToolbar.add(tbToolBar);

		return pnToolbar;
	}
	/**
	 * Adds a new foreign key to the page: an association on the copy with a name generated from
	 * the original table, recorded for creation and marked dirty, then selected so its controls
	 * load.
	 */
	private void addFKColumn(ActionEvent event) {
		// Stops an open name edit first so it does not land on the new row.
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation fk=new FKIndexAssociation(table);
		// The name is generated against the original table and the current FK list, with no
		// referenced table yet.
		String fkName=FKUtilities.generateFKName(oldTable, null, fkList);
		fk.setName(fkName);
		// A null view is used because no diagram edge exists for the new key.
		FKMemento fkMemento = fk.getFKMemento(null);
		fkList.add(fkMemento);
		// Listed for creation so TableUpdateEdit creates it.
		fkListForCreate.add(fkMemento);
		tbForeignKeys.updateUI();
		tbForeignKeys.changeSelection(fkList.size() - 1, 1, false, false);
		tbForeignKeys.requestFocus();
		// A new FK stays dirty until the next apply, so its properties dialog is refused until
		// then.
		dirtyMementos.add(fkMemento);
	}
	/**
	 * Removes the selected FK from the page. A key created in this session is just dropped from
	 * the create list; an existing key is queued for removal. The FK controls are then disabled.
	 */
	private void removeFKColumn() {     
		// Assumes a row is selected, which the remove button's enablement provides.
		FKMemento fkMemento = ((FKMemento) fkList.get(tbForeignKeys.getSelectedRow()));
		// remove returns false when the memento was not newly created, so it is then queued for
		// deletion.
		if(!fkListForCreate.remove(fkMemento))
			fkListForRemove.add(fkMemento);
		fkList.remove(tbForeignKeys.getSelectedRow());
		// A removed key no longer blocks its properties dialog.
		dirtyMementos.remove(fkMemento);
		Object selectedValue = null;
		tbForeignKeys.clearSelection();
		tbForeignKeys.updateUI();
		// Disabling the FK controls also clears the referenced table choice.
		setFKPropertiesEnabled(false);
	}
    
    /**
     * Check box cell editor that sets stealthChange whenever an edit is committed, so flag edits
     * force a full update in setProperties.
     */
    class StealthCBCellEditor extends DefaultCellEditor {
        
        StealthCBCellEditor() {
            super(new JCheckBox());
        }
        
        /**
         * Marks the change before committing the value.
         */
        public boolean stopCellEditing() {
            stealthChange = true;
            return super.stopCellEditing();
        }
    }
    
    /**
     * Plain JTable subclass used for the FK list.
     */
    class ForeignKeyTable extends JTable {
        ForeignKeyTable(TableModel fkTableModel) {
            super(fkTableModel);
        }
    }
	
	
	/**
	 * Deletes the selected rows of a column list. Rows are collected first, so indexes stay valid
	 * during collection, and FK columns are skipped. Each deleted column is also removed from the
	 * PK, UK and index column panels, and the FK page is refreshed.
	 */
	private void deleteTableRow(JTable table, List list) {
		// Commits any open edit before rows are read.
		stopCellEditing(table);
		// Selected rows are read before any removal, because removal shifts indexes.
		int[] selectedRows = table.getSelectedRows();
		List selectedItems = new ArrayList();
		for (int i = 0; i < selectedRows.length; i++) {
			int rowIndex = selectedRows[i];
			if (rowIndex == -1) {
				continue;
			}
			if (list.size() <= 0) {
				continue;
			}
			if (rowIndex >= list.size()) {
				continue;
			}
			Object selectedItem = list.get(rowIndex);				
			// FK columns are kept because their lifetime follows the foreign key.
			if (selectedItem instanceof Column
					&& ((Column) selectedItem).isFKColumn()){
				// FK columns are not deleted here
				continue;
			}
			selectedItems.add(selectedItem);
		}
		// Items are cast to Column, so this is only used with column lists.
		for (Object selectedItem : selectedItems) {
			Column column = (Column) selectedItem;
			list.remove(column);
			// The key panels drop the column from their chosen columns.
			primaryKeyColumnsPanel.removeSelectedColumn(column);
			uniqueKeysColumnsPanel.removeSelectedColumn(column);
			indexExpressionPanel.getIndexColumnsPanel().removeSelectedColumn(column);				
			// The FK selection reloads in case the column belonged to it.
			initSelectedFKOptions();
			tbForeignKeys.updateUI();
		}		
	}

	/**
	 * Properties and remove are enabled only while the selected row lies inside fkList.
	 */
	private void changeFKButtonsStatus() {
		int selectedRow = tbForeignKeys.getSelectedRow();
		// Example: five FKs with row 4 selected enables both; no selection (-1) disables both.
		boolean e = ((selectedRow < fkList.size()) && (selectedRow != -1)) ? true : false;
		btnFKProperties.setEnabled(e);
		btnFKRemove.setEnabled(e);		
	}

	/**
	 * Stacks the FK list and detail controls above the columns grid and the notes area.
	 */
	private JPanel createFKContentsPanel() {

		JPanel fkPanel = new JPanel(new BorderLayout(10, 10));

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.add(createFKTopPanel(),BorderLayout.NORTH);

		panel.add(createFKBottomPanel(),BorderLayout.CENTER);

		fkPanel.add(panel, BorderLayout.CENTER);

		return fkPanel;
	}

	/**
	 * FK name table on top, referenced table, constraint and flags below it.
	 */
	private JPanel createFKTopPanel() {
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.add(createFKNamesTable(), BorderLayout.NORTH);
		panel.add(createFKPropertiesPanel(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds the referenced table and constraint combos and the flag check boxes, all disabled
	 * until setFKPropertiesEnabled.
	 */
	private JPanel createFKPropertiesPanel() {

		JPanel panel = new JPanel(new GridLayout(0, 1, 10, 10));

		cbReferencedTable = new JComboBox();
		cbReferencedTable.setPreferredSize(getDefaultSize());
		cbReferencedTable.setMaximumRowCount(8);
		cbReferencedTable.setEnabled(false);
		// Choosing a referenced table lists its PK and UK constraints and regenerates the FK name
		// for that table; outside initialization the FK editor is then saved and marked dirty.
		cbReferencedTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Table selectedTable = (Table) cbReferencedTable.getSelectedItem();
				if (selectedTable != null) {
					// Only primary and unique constraints can be referenced; a null list empties
					// the constraint combo.
					List pkList = selectedTable.getPKandUKConstraints();
					if (pkList != null) {
						fillComboItems(pkList.toArray(), cbReferencedConstraint, false);
					}
					else {
						cbReferencedConstraint.removeAllItems();
					}
					// The name is only regenerated for user changes, not while the selected FK is
					// being loaded.
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table, selectedTable, fkList);
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				} else {
					// Without a referenced table no constraint can be chosen, and the name is
					// regenerated without a table.
					cbReferencedConstraint.removeAllItems();
					cbReferencedConstraint.setSelectedItem(null);
					// The regenerated name is shown at once in the name column.
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table, null, fkList);
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				}
				// Saving here keeps the memento in step with the new table and constraint choice.
				if (!initializingSelectedFK){
					saveSelectedFKProperties();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		addRowToPanel(panel,
				Messages.getString("TablePropertiesDialogEx.ReferencedTable"),
				cbReferencedTable);

		cbReferencedConstraint = new JComboBox();
		cbReferencedConstraint.setPreferredSize(getDefaultSize());
		cbReferencedConstraint.setMaximumRowCount(8);
		cbReferencedConstraint.setEnabled(false);
		// A user's constraint choice resets the columns grid and marks the FK dirty.
		cbReferencedConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Loading an FK sets the constraint itself and must not reset the grid.
				if (!initializingSelectedFK) {
					refreshFKColumnsTableData();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		// IndexesCellRenderer renders the constraint entries.
		cbReferencedConstraint.setRenderer(new IndexesCellRenderer());
		addRowToPanel(panel,
				Messages.getString("TablePropertiesDialogEx.ReferencedConstraint"), //$NON-NLS-1$
				cbReferencedConstraint);
		
		panel.add(createCheckboxesPanel());

		return panel;
	}

	/**
	 * Resets the FK columns grid to one empty slot per column of the chosen referenced key.
	 * Example: a two-column unique key gives two null slots to fill. With no key both model and
	 * editor get null.
	 */
	private void refreshFKColumnsTableData() {
		Column[] fkColumns = null;
		// The referenced constraint is read straight from the combo.
		Index remoteKey = (Index)cbReferencedConstraint.getSelectedItem();
		if (remoteKey != null) {
			// The array length equals the referenced key's column count; all slots start null.
			fkColumns = new Column[remoteKey.getElements().length];
		}
		// Model and cell editor get the same array, so a choice in the editor lands in the model's
		// slot.
		fkColumnsTableModel.init(fkColumns, remoteKey);
		fkColumnsCellEditor.init(fkColumns, remoteKey);
		fkColumnsTableModel.fireTableDataChanged();
	}



	/**
	 * The mandatory, transferable and in-arc check boxes each set stealthChange when clicked,
	 * since their values are only read into the memento on save.
	 */
	private JPanel createCheckboxesPanel() {
		JPanel checkboxesPanel = new JPanel(new GridLayout(1, 3, 10, 10));

		chFKMandatory = new JCheckBox();
		chFKMandatory.setPreferredSize(getDefaultSize());
		chFKMandatory.setEnabled(false);
		chFKMandatory.setText(Messages
				.getString("TablePropertiesDialogEx.Mandatory")); //$NON-NLS-1$
		// The flag is tracked, and the value itself is stored by saveSelectedFKProperties.
		chFKMandatory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Mandatory
			}
		});
		checkboxesPanel.add(chFKMandatory);

		chFKTransferable = new JCheckBox();
		chFKTransferable.setPreferredSize(getDefaultSize());
		chFKTransferable.setEnabled(false);
		chFKTransferable.setText(Messages
				.getString("TablePropertiesDialogEx.Transferable")); //$NON-NLS-1$	
		chFKTransferable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Transferable
			}
		});
		checkboxesPanel.add(chFKTransferable);

		chFKInArc = new JCheckBox();
		chFKInArc.setPreferredSize(getDefaultSize());
		// In-arc starts disabled; setFKPropertiesEnabled does not change it.
		chFKInArc.setEnabled(false);
		chFKInArc
				.setText(Messages.getString("TablePropertiesDialogEx.InArc")); //$NON-NLS-1$
		chFKInArc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Arc;
			}
		});
		checkboxesPanel.add(chFKInArc);
		return checkboxesPanel;
	}

	/**
	 * Builds the FK name grid. Column 1 edits the name, column 3 the delete rule and column 4 a
	 * flag through a stealth editor. A double click opens the properties dialog, and a settled
	 * selection saves the previous FK and loads the new one.
	 */
	private JScrollPane createFKNamesTable() {

		// The model is backed by fkList, so list changes show after updateUI.
		fkModel = new FKTableModel(fkList);
		tbForeignKeys = new ForeignKeyTable(fkModel);
		tbForeignKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// In read-only mode the whole grid is disabled.
		if (!isEditable()) {
			tbForeignKeys.setEnabled(false);
		}

		TableColumn column = tbForeignKeys.getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMaxWidth(30);
		column = tbForeignKeys.getColumnModel().getColumn(1);
		// The name column edits through a text field editor.
		column.setCellEditor(new TFCellEditor(new JTextField()));
		column.setPreferredWidth(200);
		column = tbForeignKeys.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);
		column = tbForeignKeys.getColumnModel().getColumn(3);
		// Delete rule choices depend on whether the FK has a nullable column.
		column.setCellEditor(new FKDeleteRuleCB());
		column.setPreferredWidth(100);
		column = tbForeignKeys.getColumnModel().getColumn(4);
		// Flag edits in column 4 set stealthChange.
		column.setCellEditor(new StealthCBCellEditor());
		column.setPreferredWidth(40);		

		// A double click only opens the dialog when the properties button is enabled.
		tbForeignKeys.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					if (btnFKProperties.isEnabled()) {
						showFKPropertiesDialog();
					}
				}
			}
		});

		// Once the selection settles, the FK controls are enabled on first use (or only filled in
		// read-only mode). The previous FK is saved, its row's column 2 is repainted, and the new
		// FK is loaded.
		tbForeignKeys.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {				
				// Adjusting events are skipped so the save and load happen once per selection.
				if (!e.getValueIsAdjusting()) {
					// Enabling happens only once; later selections reuse enabled controls.
					if (!fkPropertiesEnabled) {
						if (isEditable()) {
							setFKPropertiesEnabled(true);
						}else {
							setFKPropertiesEnabled(false);
							// In read-only mode the table combo is still filled so the referenced
							// table can be shown.
							fillComboItems(((RelationalDesign) getDesignObject().getDesignPart()).getTableSet().toArray(), cbReferencedTable, true);
						}
					} 
					// selectedFK still points at the previous FK, so this saves it before the
					// switch.
					saveSelectedFKProperties();
					// Both rows touched by the selection change repaint their column 2.
					fkModel.fireTableCellUpdated(e.getFirstIndex(), 2);
					fkModel.fireTableCellUpdated(e.getLastIndex(), 2);				
					// The returned memento becomes selectedFK for later saves.
					selectedFK = initSelectedFKOptions();
				}
			}
		});

		fkColumnsTableModel = new FKColumnsTableModel();
		
		tbForeignKeys.setPreferredScrollableViewportSize(new Dimension(500,80));
		JScrollPane scrollPane = new JScrollPane(tbForeignKeys);

		return scrollPane;
	}

	/**
	 * Enables or disables the FK detail controls and records the state in fkPropertiesEnabled.
	 * Enabling refills the referenced table combo from the design's tables; disabling clears its
	 * selection.
	 */
	private void setFKPropertiesEnabled(boolean enabled) {

		cbReferencedTable.setEnabled(enabled);
		cbReferencedConstraint.setEnabled(enabled);
		chFKMandatory.setEnabled(enabled);
		chFKTransferable.setEnabled(enabled);
		taFKComments.setEnabled(enabled);
		taFKNotes.setEnabled(enabled);

		// The design's table list is reloaded on each enable, so tables added meanwhile appear.
		if (enabled) {
			fillComboItems(((RelationalDesign) getDesignObject().getDesignPart()).getTableSet()
					.toArray(), cbReferencedTable, true);
		} else {
			// Clearing the table choice fires the combo listener, which empties the constraint
			// combo.
			cbReferencedTable.setSelectedItem(null);
		}

		// canExit reads this flag to decide whether FK checks run.
		fkPropertiesEnabled = enabled;
	}

	/**
	 * Opens the FK's own properties dialog for the selected row. An FK edited inline and not yet
	 * applied is refused with a message: "incomplete" when some of its column slots are empty,
	 * otherwise "modified". After the dialog closes with OK the list and the FK controls reload.
	 */
	private void showFKPropertiesDialog() {		
		// Dirty FKs are refused because the dialog would work from stale values.
		if (dirtyMementos.contains(selectedFK)) {
			// The message key depends on whether the memento still has empty column slots.
			String templateKey = FKUtilities.containsEmptyColumns(selectedFK) ? "TablePropertiesDialogEx.IncompleteFKdefinition"
					: "TablePropertiesDialogEx.FKModified";
			String msg = FKUtilities.formatMessage(templateKey, selectedFK.name);
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
							msg,
							FKUtilities
									.formatMessage(
											"TablePropertiesDialogEx.FKColumnsAssignment",
											selectedFK.name),
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Rows outside fkList are ignored.
		int rowIndex = tbForeignKeys.getSelectedRow();
		if (rowIndex == -1) return;
		if (fkList.isEmpty()) return;
		if (rowIndex >= fkList.size()) return;
		// An open name edit is committed before the dialog copies the memento.
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation.FKMemento memento = fkList.get(rowIndex);
		FKIndexAssociation fk = memento.fk;
		// A second dialog for the same FK is not opened; the new one takes the table's modality.
		if (!fk.isDialogVisible()) {
			fk.showModal = table.showModal;
		} else {
			return; // don't show multiple dialogs for a single FK;
		}
		// The dialog edits the memento and reports whether it was confirmed.
		boolean dialogOK = fk.showPropertyDialog(memento, this);
		// Only a confirmed dialog refreshes the page.
		if (dialogOK) {
			tbForeignKeys.updateUI();
			initSelectedFKOptions();
		}
	}

	/**
	 * Copies the FK controls into selectedFK: referenced table, referenced key and its ID, one
	 * column ID per referenced column (null for an empty slot), flags and texts. Nothing happens
	 * when no FK is selected.
	 */
	private void saveSelectedFKProperties() {
		if (selectedFK != null) {
			// A null table combo choice stores no referenced table.
			selectedFK.remoteTable = (Table) cbReferencedTable.getSelectedItem();
			Index remoteKey = (Index) cbReferencedConstraint.getSelectedItem();
			// The key is stored even when null, but its ID is only updated for a real key.
			selectedFK.remoteKey = remoteKey;
			// With no key the previous key ID stays in the memento.
			if (remoteKey != null) {
				selectedFK.remoteKeyID = remoteKey.getObjectID();							
			}
			// Columns are replaced, not merged, so removed choices do not remain.
			selectedFK.columns.clear();
			Column[] fkColumns = fkColumnsTableModel.getFkColumns();
			if (fkColumns != null){
				for (int i = 0; i < fkColumns.length; i++) {
					// Slots keep their positions; an empty slot stores null so the pairing with
					// referenced columns is preserved.
					selectedFK.columns.add(fkColumns[i]!=null?fkColumns[i].getObjectID():null);
				}
			}
			// Flags and texts come straight from the controls.
			selectedFK.mandatory = chFKMandatory.isSelected();
			selectedFK.transferable = chFKTransferable.isSelected();
			selectedFK.notes = taFKNotes.getText();
			selectedFK.comments = taFKComments.getText();
		}
	}

	/**
	 * Loads the selected row's FK memento into the controls and returns it, or returns null when
	 * nothing valid is selected. The columns grid is rebuilt from the memento's column IDs; with
	 * no referenced table it is emptied.
	 */
	private FKIndexAssociation.FKMemento initSelectedFKOptions() {
		try {
			// Set before anything changes, so combo listeners fired by the loading below do
			// nothing.
			initializingSelectedFK = true;
			int rowIndex = tbForeignKeys.getSelectedRow();
			// The early returns still run the finally block, which resets the flag.
			if (rowIndex == -1) return null;
			if (fkList.size() <= 0) return null;
			if (rowIndex >= fkList.size()) return null;

			FKIndexAssociation.FKMemento fk = fkList.get(rowIndex);
			Index remoteKey = fk.remoteKey;
			
			Table remoteTable = fk.remoteTable;
			// Column IDs are only resolved when a referenced table is set.
			if (remoteTable != null) {
				// Resolves the memento's column IDs against the dialog's columns, so new columns
				// can be chosen.
				Column[] fkColumns = FKUtilities.getFKColumns(fk, columnsList);
				fkColumnsTableModel.init(fkColumns, remoteKey);
				fkColumnsCellEditor.init(fkColumns, remoteKey);
				fkColumnsTableModel.fireTableDataChanged();
			} else {
				// Without a referenced table the grid has no rows.
				fkColumnsTableModel.init(null, null);
				fkColumnsCellEditor.init(null, null);
				fkColumnsTableModel.fireTableDataChanged();
			}
			// Selecting the table refills the constraint combo before the key is selected from it.
			cbReferencedTable.setSelectedItem(remoteTable);
			cbReferencedConstraint.setSelectedItem(remoteKey);

			chFKMandatory.setSelected(fk.mandatory);
			chFKTransferable.setSelected(fk.transferable);
			// In-arc reflects whether the memento has an arc.
			chFKInArc.setSelected(fk.arc != null);
			taFKNotes.setText(fk.notes);
			taFKComments.setText(fk.comments);
			return fk;
		} finally {
			// Always cleared, including after early returns and exceptions.
			initializingSelectedFK = false;
		}
	}

	/**
	 * Builds the FK columns grid, whose column 1 picks a local column per referenced column, next
	 * to the FK notes and comments.
	 */
	private JPanel createFKBottomPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 10));
		// This model replaces the one made in createFKNamesTable, so the grid and the saving code
		// share it.
		fkColumnsTableModel = new FKColumnsTableModel();
		tbForeignKeyColumnsTable = new JTable(fkColumnsTableModel);

		if (!isEditable()) {
			tbForeignKeyColumnsTable.setEnabled(false);
		}

		// Choosing a local column makes its nullability follow the FK's mandatory flag. If it is
		// the column in the Details editor, the editor is saved and reloaded so the change shows.
		fkColumnsCellEditor = new FKColumnsCellEditor(columnsList) {
			public void onSelectedColumnChanged(Column column) {
				// A mandatory FK makes the column not null; an optional one makes it nullable.
				column.setNullsAllowed(!selectedFK.mandatory);
				// Only the column loaded in the Details editor needs a refresh.
				if (column == selectedColumn) {
					setPreviousSelectedColumn();
					initSelectedColumnOptions(column, false);
				}
			}
		};
		// Leaving the combo commits the cell edit so the choice is not lost.
		JComboBox columnCombo = (JComboBox) fkColumnsCellEditor.getComponent();
		columnCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Commits the choice into the columns grid model.
				stopCellEditing(tbForeignKeyColumnsTable);				
			}
		});
		// A user choice marks the selected FK dirty.
		columnCombo.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Choices made while loading do not count.
				if (!initializingSelectedFK) {					
					dirtyMementos.add(selectedFK);
				}
			}
		});
		
		tbForeignKeyColumnsTable.getColumnModel().getColumn(1)
				.setCellEditor(fkColumnsCellEditor);
		
		
		tbForeignKeyColumnsTable.setPreferredScrollableViewportSize(new Dimension(80,80));
		JScrollPane fkColumnsScrollPane = new JScrollPane(
				tbForeignKeyColumnsTable);
		panel.add(fkColumnsScrollPane);

		taFKComments = new JTextArea();
		// The text at focus gain is compared at focus loss, so any edit sets stealthChange.
		taFKComments.addFocusListener(new FocusListener() {
			String oldComments = "";
			@Override
			public void focusGained(FocusEvent e) {
				oldComments = taFKComments.getText();				
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				// Unchanged text does not set the flag.
				if (!oldComments.equals(taFKComments.getText())) {
					stealthChange = true;
				}
			}
		});

		taFKNotes = new JTextArea();
		taFKNotes.addFocusListener(new FocusListener() {
			String oldNotes = "";
			@Override
			public void focusGained(FocusEvent e) {
				oldNotes = taFKNotes.getText();				
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (!oldNotes.equals(taFKNotes.getText())) {
					stealthChange = true;
				}
			}
		});
		// Notes and comments only; no RDBMS comments tab for foreign keys.
		JTabbedPane notesTabbedPane = createNotesCommentsTabbedPane(taFKNotes, taFKComments, null);

		panel.add(notesTabbedPane);

		return panel;
	}

	/**
	 * Three-area overload that creates disabled areas; the matching setXxxPropertiesEnabled method
	 * enables them when an item is selected.
	 */
	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea ta,
			JTextArea taComments, JTextArea taProperties){
		return createNotesCommentsTabbedPane(ta, taComments, taProperties, false);
	}

	/**
	 * Creates a tab for each non-null area in the order notes, comments, RDBMS comments, with line
	 * wrapping at word boundaries and the given enabled state.
	 */
	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea notes,
			JTextArea comments, JTextArea commentsInRDBMS, boolean enabled) {
		JTabbedPane tpNotesComments = new JTabbedPane();
	
		// A null area gets no tab.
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

	/**
	 * Builds the PK page once: name, column chooser, engineer and generate flags, notes and
	 * comments, and a toolbar with properties and remove.
	 */
	protected JPanel getPrimaryKeyPanel() {
		if (pnPrimaryKey == null) {
			pnPrimaryKey = createPage(PRIMARY_KEY_TAB_NAME);
			JPanel pnOuter = new JPanel();
			pnOuter.setLayout(new BorderLayout(10, 10));
			JPanel pnContent = createPrimaryKeyContentsPanel();
			pnOuter.add(pnContent);
			// primaryKey is handed to the toolbar, which ignores it and reads the field instead.
			JPanel pnToolbar = createPrimaryKeyToolbarPanel(primaryKey);
			pnOuter.add(pnToolbar, BorderLayout.NORTH);
			pnPrimaryKey.add(pnOuter);
		}
		return pnPrimaryKey;
	}

	/**
	 * Builds the PK contents. Adding a column creates the PK if needed, named from the name field
	 * or generated when the field is empty; removing a column goes through updatePKStatus.
	 */
	private JPanel createPrimaryKeyContentsPanel() {
		JPanel pnContents = new JPanel();
		pnContents.setLayout(new BorderLayout());

		// Sort-order controls are shown only when the design part's selected RDBMS type equals one
		// of the two storage design type constants compared here.
		boolean showASC_DESC = ((getDesignObject().getDesignPart()
				.getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE) || (getDesignObject()
				.getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)); 

		// The panel starts from the original table's PK, and initPrimaryKeyProperties later
		// switches it to the copy's PK.
		primaryKeyColumnsPanel = new PKColumnsPanel(
				(Index) ((Table) getDesignObject()).getPK(),
				isEditable(), getPreferredIconSize(), showASC_DESC) {
			// Called when a column is added in the chooser.
			@Override
			public void onAddColumn(Column column) {

				String tableName = TablePropertiesDialogEx.this.table.getName();
				String tableAbbr = TablePropertiesDialogEx.this.table.getAbbreviation();
				String pkName = tfPrimaryKeyName.getText();

				// The PK is created on the first added column.
				if (TablePropertiesDialogEx.this.primaryKey == null) {
					// A typed name is used as is.
					if (StringUtilities.isNotEmpty(pkName)) {
						TablePropertiesDialogEx.this.primaryKey = createAndAddIndex(
								AbstractEditorConstants.PRIMARY_CONSTRAINT,
								pkName);
					} else {
						// Without a typed name a name is generated, then shown in the name field.
						TablePropertiesDialogEx.this.primaryKey = createAndAddIndex(
								AbstractEditorConstants.PRIMARY_CONSTRAINT,
								tableName, tableAbbr);
						tfPrimaryKeyName.setText(TablePropertiesDialogEx.this.primaryKey.getName());
					}
				}

				// The PK's current name is passed so updatePKStatus does not rename it.
				updatePKStatus(column, true, tableName, tableAbbr,
						TablePropertiesDialogEx.this.primaryKey.getName());
			}

			// Removing a column passes a null name, which is unused when removing.
			@Override
			public void onRemoveColumn(Column column) {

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
		// The engineer flag is read into the PK memento on save; clicking marks the change.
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
		// The name is applied to the PK when the field loses focus, and again on save.
		tfPrimaryKeyName.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Without a PK the typed name is kept until a column creates one.
				if (primaryKey != null)
					primaryKey.setName(tfPrimaryKeyName.getText());
			}
		});
		// The name row sits above the contents.
		addRowToPanel(pnMain, NAME, tfPrimaryKeyName, null, BorderLayout.NORTH);
		pnMain.add(pnContents);

		return pnMain;
	}

	/**
	 * Builds the unique-key page once. Its table deletes the selected UK on the Delete key and
	 * saves the previous UK before loading the new one on each selection change.
	 */
	protected JPanel getUniqueKeysPanel() {
		if (pnUniqueKeys == null) {
			// uniqueKeys is created here, so this page must be built before addIndex files unique
			// keys.
			uniqueKeys = new ArrayList<>();
			// The table model is backed by uniqueKeys.
			tbUniqueKeys = new IndexesTable(
					new UniqueKeysTableModel(uniqueKeys,
							Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.UNIQUE_CONSTRAINT);
				}

				@Override
				public void onSelectionChanged() {
					// Save first so the previous UK's editor values go to its memento before the
					// editor is refilled.
					saveSelectedUniqueKeyProperties();
					initSelectedUniqueKeyProperties();
				}
			};

			tbUniqueKeys.getColumnModel().getColumn(1).setPreferredWidth(300);

            // Flag columns 2 and 3 use stealth editors so their edits force a full update.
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
			// Properties, add, remove and move buttons act on uniqueKeys through the shared
			// toolbar builder.
			JPanel pnToolbar = createIndexToolbarPanel(UNIQUE_CONSTRAINT,
					uniqueKeys, tbUniqueKeys);
			pnOuter.add(pnToolbar, BorderLayout.NORTH);
			pnUniqueKeys.add(pnOuter);
		}
		return pnUniqueKeys;
	}

	/**
	 * UK contents: the key table on top, then the column chooser and the notes and comments tabs.
	 */
	private JPanel createUKContentsPanel() {
		JPanel pnContents = new JPanel();
		pnContents.setLayout(new BorderLayout());

		boolean showASC_DESC = ((getDesignObject().getDesignPart()
				.getSelectedRDBMSType() == StorageDesignSqlServerv2k.RDBMS_TYPE) || (getDesignObject()
				.getDesignPart().getSelectedRDBMSType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)); 

		// The chooser starts with no key; initSelectedUniqueKeyProperties fills it.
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

	/**
	 * Builds the Indexes page once and creates allIndexesList, indexKeys and foreignKeys. This
	 * page must be built before initProperties, since addIndex uses those lists.
	 */
	protected JPanel getIndexesPanel() {
		if (pnIndexes == null) {
			// The three key lists are created here.
			allIndexesList = new ArrayList<Index>();
			indexKeys = new ArrayList<Index>();
			foreignKeys = new ArrayList<Index>();
			// The table model is backed by indexKeys only; primary, unique and foreign keys are
			// not listed here.
			tbIndexKeys = new IndexesTable(new IndexesTableModel(indexKeys,
					Ide.getMainWindow())) {
				@Override
				public void onDeleteKeyPressed() {
					deleteSelectedIndex(AbstractEditorConstants.PLAIN_INDEX);
				}

				@Override
				public void onSelectionChanged() {
					saveSelectedIndexKeyProperties();
					initSelectedIndexKeyProperties();
				}
			};

			tbIndexKeys.getColumnModel().getColumn(1).setPreferredWidth(200);

            // Columns 2 to 4 are flag columns with stealth editors.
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
			// Column 5 is display-only here.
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
	 * Builds the toolbar shared by the unique-key and index pages. Add creates a key of the given
	 * type named from the table name and abbreviation, and remove deletes the selected one.
	 * Properties and remove are disabled for OID keys, and a single click on a spatial index
	 * disables remove.
	 */
	protected JPanel createIndexToolbarPanel(final String indexType,
			final List<Index> indexes, final JTable table) {
		GUIConfiguration config = GUIConfiguration.getInstance();

		// Properties is available in both modes.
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

		// Editing buttons and their listeners exist only in edit mode.
		if (isEditable()) {
			// Moves entries within the given list and table.
			MoveUpDownListJTable js = new MoveUpDownListJTable(indexes, table);
			final JButton btnAdd = new JButton(config.getIcon("ADD_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			// The key name is generated from the current name and abbreviation fields, not the
			// applied table name.
			btnAdd.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createAndAddIndex(indexType, tfName.getText(), tfAbbreviation.getText());
				}
			});

			final JButton btnRemove = new JButton(config.getIcon("REMOVE_ICON",
					getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			// Remove deletes the selected key and then disables itself until the next selection.
			btnRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSelectedIndex(indexType);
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

			// The buttons follow the selection: an empty list disables both, and an OID key row
			// disables both so it cannot be removed or edited here.
			table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						@Override
						public void valueChanged(ListSelectionEvent e) {
							if (indexes.isEmpty()) {
								btnRemove.setEnabled(false);
								btnProperties.setEnabled(false);
							} else {
								int selectedRow = table.getSelectedRow();
								if (selectedRow > -1 && selectedRow < indexes.size()) {
									// OID keys belong to the type's object identifier and are kept
									// read-only here.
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

			// On any property change of the table the buttons re-enable whenever the list is not
			// empty.
			table.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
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
					// A double click with a row selected opens the properties dialog.
					if (e.getClickCount() == 2 && table.getSelectedRow() != -1) {
						showIndexPropertiesDialog(indexType);
					} else if (e.getClickCount() == 1) {
						int selectedRow = table.getSelectedRow();

						if (selectedRow != -1 && indexes.size() > 0) {
							if (selectedRow < indexes.size()) {
								// Spatial indexes cannot be removed from this page.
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
		pnToolbarPrimaryKey.setPreferredSize(new Dimension(325, 35));
		pnToolbarPrimaryKey.add(tbPrimaryKey);
		return pnToolbarPrimaryKey;
	}

	/**
	 * Loads a group into the group editor. Every column already referenced by any group (matched
	 * by object ID, ignoring case) is removed from alteredColumnList before the editor is filled,
	 * and the group's note is shown.
	 */
	private void loadColumnGroupsColumns(Table.ColumnGroup columnGroup) {
		// Groups are read from the table copy, so only groups already saved to it count.
		Iterator<?> it = table.getColumnGroupsSet()
				.iterator();

		while (it.hasNext()) {
			Table.ColumnGroup cg = (Table.ColumnGroup) it.next();
			List<String> cols = cg.getColumns();

			// Each ID is compared with every column in the list, so the cost grows with groups
			// times columns.
			for (String str : cols) {
				for (Column column : columnsList) {
					if (column.getObjectID().equalsIgnoreCase(str)) {
						// A grouped column is taken out of the available list once.
						if (alteredColumnList.contains(column)) {
							alteredColumnList.remove(alteredColumnList
									.indexOf(column));
						}
					}
				}
			}
		}

		// The editor gets the group, all columns and the columns still available.
		columnGroupExpressionPanel.init(columnGroup, columnsList,
				alteredColumnList);

		// The note follows the columns.
		taColumnGroupNotes.setText(columnGroup.getNote());
	}

	/**
	 * Writes the editor's chosen columns (as object IDs) and note into the group. A group with
	 * columns is added to the table and an empty one is removed from it, so only non-empty groups
	 * reach the table.
	 */
	private void saveColumnGroupProperties(Table.ColumnGroup columnGroup) {
		if (columnGroup != null) {
			// The editor's selection is assumed to be an ArrayList of columns.
			ArrayList<Column> resultColumnsArray = (ArrayList<Column>) columnGroupExpressionPanel
					.getSelectedColumns();
			ArrayList<String> result = new ArrayList<String>();

			// Groups store column object IDs, not Column references.
			for (Column cg : resultColumnsArray) {
				result.add(cg.getObjectID());
			}

			// The group's columns are replaced, not merged.
			columnGroup.getColumns().clear();
			columnGroup.getColumns().addAll(result);
			columnGroup.setNote(taColumnGroupNotes.getText());
			// The name is set to itself; renames are made in the group table.
			columnGroup.setName(columnGroup.getName());
			// Example: a group left with no columns is removed from the table even if it was there
			// before.
			if (columnGroup.getColumns().size() > 0) {
				table.addColumnGroup(columnGroup);
			} else {
				table.removeColumnGroup(columnGroup);
			}
		}
	}



  /**
   * Builds the Column Groups page once. Selecting a row enables the editor, saves the previous
   * group and loads the chosen one; no selection disables the editor.
   */
  protected JPanel getColumnGroupsPanel() {
    if (pnColumnGroups == null) {
      columnGroupList = new ArrayList<Table.ColumnGroup>();
      // The model is backed by columnGroupList.
      tbColumnGroupTable = new ColumnGroupsTable(new ColumnGroupsTableModel(columnGroupList, Ide.getMainWindow())) {
        @Override
        public void onDeleteKeyPressed() {
          // Do Nothing
        }

        @Override
        public void onSelectionChanged() {
          // Remembers the row for later use.
          currentrowIndex = tbColumnGroupTable.getSelectedRow();
          JList allColumnsList = columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
          // Without a selected row the editor is disabled and nothing is loaded.
          if (currentrowIndex > -1) {
            allColumnsList.setEnabled(true);
            taColumnGroupNotes.setEnabled(true);
          } else {
            allColumnsList.setEnabled(false);
            taColumnGroupNotes.setEnabled(false);
            allColumnsList.clearSelection();
            // no row selected, so there is no group to load
            return;
          }
          // The group is taken from the model's list at the selected row.
          currentSelectedColumnGroup = (Table.ColumnGroup) ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList().get(tbColumnGroupTable.getSelectedRow());
          // The previous group is saved before the editor shows another group.
          if (lastSelectedColumnGroup != null) {
            saveColumnGroupProperties(lastSelectedColumnGroup);
          }
          // Loading also removes grouped columns from the available list.
          loadColumnGroupsColumns(currentSelectedColumnGroup);
          // This group is saved when the next selection happens.
          lastSelectedColumnGroup = currentSelectedColumnGroup;
          btnRemoveColumnGroup.setEnabled(true);
          columnGroupExpressionPanel.updateUI();
        }
      };
      // In read-only mode the group table is disabled.
      if (!isEditable()) {
        tbColumnGroupTable.setEnabled(false);
      }
      pnColumnGroups = createPage(COLUMN_GROUP_TAB_NAME);
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(createColumnGroupsContentsPanel());
      panel.add(createColumnGroupToolbarPanel(columnGroupList, tbColumnGroupTable), BorderLayout.NORTH);
      pnColumnGroups.add(panel);
    }
    return pnColumnGroups;
  }

  /**
   * Builds the group toolbar. Add creates a group and selects the new last row, and remove queues
   * the selected groups for removal on close. The remove button follows whether groups exist.
   */
  protected JPanel createColumnGroupToolbarPanel(final List<Table.ColumnGroup> items, final JTable table) {
    GUIConfiguration config = GUIConfiguration.getInstance();
    // The editor's list and chosen columns are captured once for the listeners below.
    final JList allColumnsList = columnGroupExpressionPanel.getColumnGroupColumnsPanel().getAllColumnsList();
    final List selectedColumnsList = columnGroupExpressionPanel.getSelectedColumns();
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    if (isEditable()) {
      JButton addButton = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize()));
      addButton.setToolTipText(BTN_ADD);
      // Adding selects the new row, which loads it into the editor.
      addButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          // The name and abbreviation arguments are passed along; the group name comes from
          // generateColumnGroupName.
          createAndAddColumngroup(tfName.getText(), tfAbbreviation.getText());
          // The new group is always the last row.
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
      // Removing queues the groups, drops them from the model list and selects the first remaining
      // row.
      btnRemoveColumnGroup.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          // An open name edit is committed before rows are read.
          if (tbColumnGroupTable.getCellEditor() != null) {
            tbColumnGroupTable.getCellEditor().stopCellEditing();
          }
          int[] selectedRows = tbColumnGroupTable.getSelectedRows();
          List columnGroupList = ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList();
          for (int i = 0; i < selectedRows.length; i++) {
            // Groups are queued so canExit removes them from the table.
            Table.ColumnGroup colGroup = (Table.ColumnGroup) columnGroupList.get(selectedRows[i]);
            columnGroupsForRemovalList.add(colGroup);
          }
          // removeAll also drops any group queued earlier that is still listed.
          columnGroupList.removeAll(columnGroupsForRemovalList);
          // Selecting row 0 loads the first remaining group.
          if (columnGroupList.size() > 0) {
            tbColumnGroupTable.setRowSelectionInterval(0, 0);
            allColumnsList.setEnabled(true);
          } else {
            // With no groups left the editor is emptied and disabled.
            selectedColumnsList.clear();
            allColumnsList.clearSelection();
            allColumnsList.setEnabled(false);
          }
          columnGroupExpressionPanel.updateUI();
          tbColumnGroupTable.updateUI();
        }
      });
      // Remove is enabled whenever the list has groups.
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
   * Builds the PK toolbar. Both buttons start disabled; addIndex enables them when a PK appears
   * and removeIndex disables them again. The argument is not used.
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
    // Enabled by addIndex once a PK exists.
    btnPKProperties.setEnabled(false);
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);
    toolBar.add(btnPKProperties);
    // Remove exists only in edit mode, so code that touches btnPKRemove checks isEditable first or
    // relies on it being built.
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

  /**
   * Loads the selected plain index into the Indexes editor: columns or expression, notes and
   * comments from its memento. The editor is disabled when nothing is selected.
   */
  private void initSelectedIndexKeyProperties() {
    // The selection is read from tbIndexKeys; an invalid row gives null.
    selectedIndexKey = getSelectedIndexKey();
    indexExpressionPanel.init(selectedIndexKey, columnsList);
    // With no index the fields keep their old texts but are disabled.
    boolean valid = selectedIndexKey != null;
    if (valid) {
      IndexMemento indexMemento = selectedIndexKey.getIndexMemento();
      // The expression box is checked when the memento holds a non-empty expression.
      chIndexExpression.setSelected(StringUtilities.isNotEmpty(indexMemento.expression));
      taIndexNotes.setText(indexMemento.notes);
      taIndexComments.setText(indexMemento.comments);
      taIndexCommentsInRDBMS.setText(indexMemento.comments_in_rdbms);
    }
    // Enables or disables the notes, comments and expression controls together.
    setIndexPropertiesEnabled(valid);
  }

  /**
   * Loads the selected unique key into the UK editor from its memento, or disables the editor when
   * nothing is selected.
   */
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
   * Shows the PK, or resets the PK page to empty values when none exists.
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
      // Without a PK the chooser shows the columns with none chosen.
      primaryKeyColumnsPanel.init(columnsList);
      tfPrimaryKeyName.setText(null);
      chPrimaryKeyEngineer.setSelected(false);
      chPrimaryKeyGenerate.setSelected(false);
      taPrimaryKeyNotes.setText(null);
      taPrimaryKeyComments.setText(null);
      taPrimaryKeyCommentsInRDBMS.setText(null);
    }
  }

  /**
   * Saves the Indexes editor into the selected index's memento. In expression mode the column list
   * is emptied and the expression text stored; otherwise the expression is emptied and each chosen
   * column is stored with its sort order.
   */
  private void saveSelectedIndexKeyProperties() {
    if (selectedIndexKey != null) {
      IndexMemento indexMemento = selectedIndexKey.getIndexMemento();
      // Columns are cleared in both modes, so an expression index keeps no columns.
      indexMemento.columns.clear();
      // The expression box decides which representation the index keeps.
      if (chIndexExpression.isSelected()) {
        indexMemento.expression = indexExpressionPanel.getIndexExpressionText();
      } else {
        indexMemento.expression = "";
        for (Column column : indexExpressionPanel.getSelectedColumns()) {
          // Each entry pairs a column object ID with its current sort order on the index.
          indexMemento.columns.add(indexMemento.new ColWr(column.getObjectID(), selectedIndexKey.getColumnSortOrder(column)));
        }
      }
      indexMemento.notes = taIndexNotes.getText();
      indexMemento.comments = taIndexComments.getText();
      indexMemento.comments_in_rdbms = taIndexCommentsInRDBMS.getText();
    }
  }

  /**
   * Saves the UK editor: chosen columns with sort order, no expression, and the texts, into the
   * selected UK's memento.
   */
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

  /**
   * Saves the PK page: the name is set on the index directly, while columns, flags and texts go to
   * its memento.
   */
  private void savePrimaryKeyProperties() {
    if (primaryKey != null) {
      // The name is applied straight to the index; everything else goes to the memento.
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

  /**
   * Only the rule is saved here; the name is edited in the grid.
   */
  private void saveSelectedTableLevelConstraint() {
    if (selectedTableLevelConstraint != null) {
      selectedTableLevelConstraint.setRule(taValidationRule.getText());
    }
  }

  /**
   * The Indexes editor controls are enabled together.
   */
  private void setIndexPropertiesEnabled(boolean enabled) {
    chIndexExpression.setEnabled(enabled);
    taIndexNotes.setEnabled(enabled);
    taIndexComments.setEnabled(enabled);
    taIndexCommentsInRDBMS.setEnabled(enabled);
  }

  /**
   * The UK editor's text areas are enabled together.
   */
  private void setUniqueKeyPropertiesEnabled(boolean enabled) {
    taUniqueKeyNotes.setEnabled(enabled);
    taUniqueKeyComments.setEnabled(enabled);
    taUniqueKeyCommentsInRDBMS.setEnabled(enabled);
  }

  /**
   * Builds the Indexes contents: the index table on top, the expression check box, column chooser
   * and notes tabs below.
   */
  private JPanel createIXContentsPanel() {
    JPanel rightPanel = new JPanel(new BorderLayout());
    JPanel topRightPanel = new JPanel(new BorderLayout());
    // The chooser starts with no index; initSelectedIndexKeyProperties fills it.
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
    // Toggling the box switches the panel between expression and column views.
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

  /**
   * Builds the Column Groups contents: the group table on top, the column chooser and a notes tab
   * below.
   */
  private JPanel createColumnGroupsContentsPanel() {
    JPanel rightPanel = new JPanel(new BorderLayout());
    JPanel topRightPanel = new JPanel(new BorderLayout());
    // The chooser starts with no group; loadColumnGroupsColumns fills it.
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
   * Opens the index properties dialog for the PK, the selected UK or the selected plain index.
   * Grid edits are saved to the memento first, the dialog opens modally on that memento, and
   * afterwards the matching page reloads.
   */
  private void showIndexPropertiesDialog(String type) {
    Index index = null;
    // The PK needs no saving here because the dialog opens from its memento as saved by
    // savePrimaryKeyProperties.
    if (PRIMARY_CONSTRAINT.equals(type)) {
      index = primaryKey;
    } else if (UNIQUE_CONSTRAINT.equals(type)) {
      // The UK grid edit and editor are saved so the dialog starts from them.
      stopCellEditing(tbUniqueKeys);
      saveSelectedUniqueKeyProperties();
      index = getSelectedUniqueKey();
    } else {
      stopCellEditing(tbIndexKeys);
      saveSelectedIndexKeyProperties();
      index = getSelectedIndexKey();
    }
    // Nothing happens when no key is selected.
    if (index != null) {
      // An index whose dialog is already open does not get a second one.
      if (!index.isDialogVisible()) {
        // The index dialog opens modally.
        index.showModal = true;
        IndexPropertiesDialogEx indexPropertiesDialog = new IndexPropertiesDialogEx(this, getAppView(), index);
        // The dialog gets the dialog's column list, including unapplied columns.
        indexPropertiesDialog.setColumnsList(columnsList);
        indexPropertiesDialog.initProperties(index.getIndexMemento());
        // show blocks until the modal dialog closes.
        indexPropertiesDialog.show(); // show as Modal dialog.
        // refresh values in main dialog
        if (index.isPK()) {
          // Reloads the page of the key's type.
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
   * Returns the index at the selected Indexes row, or null for no selection or a row past the list
   * end.
   */
  private Index getSelectedIndexKey() {
    int selectedRow = tbIndexKeys.getSelectedRow();
    if (selectedRow != -1 && indexKeys.size() > 0 && selectedRow < indexKeys.size()) {
      return indexKeys.get(selectedRow);
    }
    return null;
  }

  /**
   * Returns the unique key at the selected row, or null when the row is outside uniqueKeys.
   */
  private Index getSelectedUniqueKey() {
    int selectedRow = tbUniqueKeys.getSelectedRow();
    if (selectedRow != -1 && uniqueKeys.size() > 0 && selectedRow < uniqueKeys.size()) {
      return uniqueKeys.get(selectedRow);
    }
    return null;
  }

  /**
   * Assumes a row is selected; the model's list is indexed directly.
   */
  private Table.ColumnGroup getSelectedColumnGroup() {
    return (Table.ColumnGroup) ((ColumnGroupsTableModel) tbColumnGroupTable.getModel()).getColumnGroupList().get(tbColumnGroupTable.getSelectedRow());
  }

  /**
   * Removes the PK, every unique key and every plain index from the dialog lists; foreign keys
   * stay.
   */
  private void deleteAllIndexes() {
    deleteIndexes(PRIMARY_CONSTRAINT, true);
    deleteIndexes(UNIQUE_CONSTRAINT, true);
    deleteIndexes(PLAIN_INDEX, true);
  }

  /**
   * Removes only the key selected on that type's page.
   */
  private void deleteSelectedIndex(String type) {
    deleteIndexes(type, false);
  }

  /**
   * Removes keys of one type from the dialog lists. The PK is removed when it exists; for unique
   * or plain indexes either all are removed or the selected row's key, and the page's selection is
   * cleared. The table copy changes later in setProperties.
   */
  private void deleteIndexes(String type, boolean doForAll) {
    // PK removal ignores doForAll since there is at most one.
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
      // Commits any open grid edit first.
      stopCellEditing(table);
      // The list is iterated while removeIndex removes from it; this path is only reached through
      // deleteAllIndexes.
      if (doForAll) {
        for (Index index : (List<Index>) tableDataList) {
          removeIndex(index);
        }
      } else {
        // Assumes a row is selected, which the remove button's enablement ensures.
        removeIndex((Index) tableDataList.get(table.getSelectedRow()));
      }
      table.clearSelection();
      table.updateUI();
    }
  }

    /**
     * Deletes the selected check constraint.
     */
    private class RemoveConstraintAction implements ActionListener {
        public void actionPerformed(ActionEvent actionEvent) {
            deleteConstraint();
        }
    }

    /**
     * Generates a key name from the naming standard. A PK name is built in one step. Unique and
     * plain index names start the counter at the number of existing keys and raise it while the
     * name is taken; the loop also stops when the generator returns the same name twice, as with a
     * template that ignores the counter.
     */
    private String generateIndexName(String key_type, String key_name, String constraintSuffix) {
        int k = 0;
        Object[] keys;
        String newName;
        // Holds the previous attempt so a repeated result can end the loop.
        String newName_1 = null;
        
        // PK names need no counter.
        if(PRIMARY_CONSTRAINT.equals(key_type)) {
             newName = ApplyNamingStandards.createPK_Name(key_name, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), constraintSuffix);
        }
        else {
            if(UNIQUE_CONSTRAINT.equals(key_type)) {
                keys = uniqueKeys.toArray();
                k = keys.length;
                // Example: two unique keys start k at 2; if the name for k = 2 is taken, k = 3 is
                // tried.
                do {
                    newName = ApplyNamingStandards.createUK_Name(null, k, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), key_name, constraintSuffix);
                    // An unchanged result means further counters will not help, so that name is
                    // used.
                    if(newName.equals(newName_1)) {
                        break;
                    }
                    else {
                        newName_1 = newName;
                        k++;
                    }
                } while(hasInd_Name(keys, newName));                
            }
            else {
                 keys = indexKeys.toArray();
                 k = keys.length;
                 do {
                     newName = ApplyNamingStandards.createIndexName(key_name, k, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), constraintSuffix);
                     if(newName.equals(newName_1)) {
                         break;
                     }
                     else {
                         newName_1 = newName;
                         k++;
                     }
                 } while(hasInd_Name(keys, newName));                
            }
        }
        
        return newName;
    }
    
    /**
     * Generates a name for the key type and creates the key.
     */
    private Index createAndAddIndex(String key_type, String key_name, String constraintSuffix) {
        String newName = generateIndexName(key_type, key_name, constraintSuffix);
        
        return createAndAddIndex(key_type, newName);
    }
    
    /**
     * Creates a key of the given type on the copy, adds it to the dialog lists through addIndex
     * and, for unique and plain keys, selects its new row.
     */
    private Index createAndAddIndex(String key_type, String indexName) {
        Index index;
        
        index = new Index(table.getDesignPart());
        index.setName(indexName);
        // The key joins the table copy at once; setProperties later removes keys that are no
        // longer listed.
        table.add(index);

        // A PK is only flagged and listed; addIndex enables the PK buttons.
        if(PRIMARY_CONSTRAINT.equals(key_type)) {
            index.setPK(true);
            addIndex(index);
        }
        else {
            if(UNIQUE_CONSTRAINT.equals(key_type)) {
                index.setUnique(true);
                addIndex(index);
                // An open edit is stopped before the new row is selected.
                stopCellEditing(tbUniqueKeys);            
    
                tbUniqueKeys.updateUI();
                tbUniqueKeys.changeSelection(uniqueKeys.size()-1, 1, false, false);
                tbUniqueKeys.requestFocus();
            }
            else {
                addIndex(index);
                stopCellEditing(tbIndexKeys);            
    
                tbIndexKeys.updateUI();
                tbIndexKeys.changeSelection(indexKeys.size()-1, 1, false, false);
                tbIndexKeys.requestFocus();
            }
        }
        
        return index;
    }
    
    /**
     * Returns the first PK in allIndexesList, or null; pages use it instead of the table's PK so
     * unapplied PK changes count.
     */
    private Index getPKIndex() {
        for(Iterator i = allIndexesList.iterator(); i.hasNext(); ) {
            Index index = (Index)i.next();
            if(index.isPK()) {
                return index;
            }
        }
        return null;
    }

   /**
    * Creates an empty column group with a generated name and lists it. It reaches the table only
    * when saveColumnGroupProperties finds it has columns.
    */
   private Table.ColumnGroup createAndAddColumngroup(String prefix, String constraintSuffix) {
        // Groups are inner objects of the copy; the empty string is replaced by the generated
        // name.
        Table.ColumnGroup cg = table.new ColumnGroup("");
        cg.setName(generateColumnGroupName());
        columnGroupList.add(cg);
        tbColumnGroupTable.updateUI();
     
        return cg;
    }
    
    /**
     * Returns "ColumnGroup_n" with n one past the list size (or the next counter value for an
     * empty list), raised until no group has that name, ignoring case. Example: two groups give
     * ColumnGroup_3.
     */
    protected String generateColumnGroupName() {
        String tmpName = "ColumnGroup";
        
        // The counter follows the list size when groups exist.
        if (columnGroupList.size() != 0) {
            cgCounter = columnGroupList.size();
            cgCounter++;
            tmpName = tmpName.concat("_").concat(Integer.toString(cgCounter));
        } else {
            // For an empty list the counter continues from its last value.
            cgCounter++;
            tmpName = tmpName.concat("_").concat(Integer.toString(cgCounter));
        }

        // Clashing names are skipped.
        while (columnGroupExists(tmpName)) {
            cgCounter++;
            tmpName = "ColumnGroup" + "_" + cgCounter;
        }                  
        
        return tmpName;
    }

    /**
     * Group name comparison ignores case.
     */
    private boolean columnGroupExists(String cgName) {
        for (int i = 0; i < columnGroupList.size(); i++) {
            Table.ColumnGroup cg = (Table.ColumnGroup)(columnGroupList.get(i));
            if (cgName.equalsIgnoreCase(cg.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the read-only nested columns page once. A double click or the properties button opens
     * a column's own dialog.
     */
    protected JPanel getNestedColumnsPanel() {
        if (pnNestedColumns == null) {
            pnNestedColumns = createPage(Messages.getString("TablePropertiesDialogEx.NestedColumns")); //$NON-NLS-1$

            nestedColumnsList = new ArrayList();
            NestedDataModel model = new NestedDataModel();
            ntable = new JTable(model);
            ntable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ntable.getColumnModel().getColumn(0).setPreferredWidth(400);
            ntable.getColumnModel().getColumn(1).setPreferredWidth(300);
            // A double click opens the column's dialog unless it is already open; the dialog takes
            // the table's modality.
            ntable.addMouseListener(new MouseAdapter() { 
                public void mouseClicked(MouseEvent e) {
                   if(e.getClickCount() == 2) {
                       int n = ntable.getSelectedRow();
                       if(n != -1 && nestedColumnsList.size() > 0 && n < nestedColumnsList.size()) {
                           final Column c = (Column) nestedColumnsList.get(n);
                           if(!c.isDialogVisible()){
                               // The nested column's dialog follows the table's modality.
                               c.showModal = table.showModal;   
                               c.showPropertyDialog();
                           }
                       }
                    }
                } 
            });
            // Column 2 is fetched but nothing is set on it.
            ntable.getColumnModel().getColumn(2);
            final JScrollPane scrollPane = new JScrollPane(ntable);
            JPanel toolPanel = new JPanel(new GridLayout(1,2));
            toolPanel.setPreferredSize(new Dimension(325,35));
            
            final GUIConfiguration cfg = GUIConfiguration.getInstance();

            final JButton btnProperties = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);

            // Properties follows whether the list has entries.
            ntable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if(nestedColumnsList.isEmpty()) {
                        btnProperties.setEnabled(false);
                    }
                    else {
                        btnProperties.setEnabled(true);
                    }
                }
            });
            ntable.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    if(nestedColumnsList.isEmpty()) {
                        btnProperties.setEnabled(false);
                    }
                    else {
                        btnProperties.setEnabled(true);
                    }
                }
            });

            btnProperties.addActionListener(new ColumnPropertiesAction());
            
            JToolBar propertiesToolBar = new JToolBar(JToolBar.HORIZONTAL);
            propertiesToolBar.setFloatable(false);
            propertiesToolBar.add(btnProperties) ;
            toolPanel.add(propertiesToolBar);

            JPanel p = new JPanel(new BorderLayout());
            p.add(toolPanel, java.awt.BorderLayout.NORTH);
            p.add(scrollPane);
            pnNestedColumns.add(p);            
        }
        return pnNestedColumns;        
    }


    /**
     * Builds the check constraint page once. The grid shows row number, editable name and rule;
     * selecting a row saves the previous rule and loads the selected rule into the text area, and
     * Delete or the remove button deletes it.
     */
    protected JPanel getTableLevelConstraintsPanel() {
        if (pnTableLevelConstraints == null) {
            pnTableLevelConstraints = createPage(Messages.getString("TablePropertiesDialogEx.TableLevelConstraints")); //$NON-NLS-1$

            JPanel panel = new JPanel(new BorderLayout());
            JPanel buttonPanel = new JPanel(new GridLayout(1,2));
            final GUIConfiguration cfg = GUIConfiguration.getInstance();

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            
            final JButton btnAdd = new JButton(cfg.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new AddConstraintAction());
            
            final JButton btnRemove = new JButton(cfg.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnRemove.setToolTipText(BTN_REMOVE);
            btnRemove.addActionListener(new RemoveConstraintAction());
            btnRemove.setEnabled(false);

            if(isEditable()) {
               toolBar.addSeparator();
               toolBar.add(btnAdd);
               toolBar.add(btnRemove);
            }
            buttonPanel.add(toolBar);

            tableLevelConstraints = new ArrayList<TableLevelConstraint>();
            
            // Model over tableLevelConstraints: column 0 row number, column 1 name (editable),
            // column 2 rule.
            final DefaultTableModel tableModel = new DefaultTableModel() { 
                public int getColumnCount() { return 3;}
                public String getColumnName(int index) {
                    if(index == 1) {
                        return NAME;
                    }
                    else {
                        if(index == 2) {
                            return VALIDATION_RULE;
                        }
                        else {
                            return " "; //$NON-NLS-1$
                        }
                    }
                }

                // The row count always reflects the live list.
                public int getRowCount() { return tableLevelConstraints.size(); }
                public Class getColumnClass(int columnIndex) { return getValueAt( 0, columnIndex ).getClass();}

                // Row numbers are 1-based.
                public Object getValueAt(int row, int column) {
                    if(column == 0)
                        return new Integer(row + 1);
                    else if (column == 1) {
                        return tableLevelConstraints.get(row).getName();
                    } else if (column == 2) {
                        return tableLevelConstraints.get(row).getRule();
                    } else {
                        // Columns past 2 do not exist in this three-column model.
                        int a = row * column;
                        return new Integer(a);
                    }
                }

                // Only names are edited in the grid; rules go through the text area.
                public boolean isCellEditable( int row, int col ) {
                    return col == 1;
                }
                
                // Name edits go straight to the constraint object.
                public void setValueAt(Object obj, int row, int col) {
                    if(col == 1) {
                        tableLevelConstraints.get(row).setName((String)obj);
                    }
                }
            };
            
            tbTableLevelConstraints = new JTable(tableModel);
            
            
            TableColumn col = tbTableLevelConstraints.getColumnModel().getColumn(0);
            col.setPreferredWidth(30);
            col.setMaxWidth(50);
            col.setMinWidth(25);

            tbTableLevelConstraints.setPreferredScrollableViewportSize(new Dimension(500, 160));
            tbTableLevelConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


            //Create a listener for table selection changes
            ListSelectionModel lsm = tbTableLevelConstraints.getSelectionModel();
            // Selection changes in edit mode save the previous rule, repaint the touched rows'
            // rule cells and load the new rule.
            lsm.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent arg0) {
                    // Read-only mode never loads rules into the text area.
                    if(isEditable() && !arg0.getValueIsAdjusting()) {
                        int selectedRow = tbTableLevelConstraints.getSelectedRow();
                        if(selectedRow == -1) {
                            // selection model empty
                            btnRemove.setEnabled(false);
                        }
                        else {
                            // selection model not empty
                            btnRemove.setEnabled(true);
                            // The previous constraint's rule is saved before the text area is
                            // refilled.
                            if(selectedTableLevelConstraint != null) {
                                saveSelectedTableLevelConstraint();
                                tableModel.fireTableCellUpdated(arg0.getFirstIndex(), 2);
                                tableModel.fireTableCellUpdated(arg0.getLastIndex(), 2);
                            }
                            // The selected constraint and its rule become the editor state.
                            selectedTableLevelConstraint = tableLevelConstraints.get(selectedRow);
                            taValidationRule.setText(selectedTableLevelConstraint.getRule());
                        }
                    }
                }
            });
            
            JPanel taPanel = new JPanel(new BorderLayout());
            taPanel.setBorder(BorderFactory.createTitledBorder(VALIDATION_RULE));
            taValidationRule = new JTextArea();
            taPanel.add(new JScrollPane(taValidationRule));

            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(new JScrollPane(tbTableLevelConstraints), BorderLayout.NORTH);
            tablePanel.add(taPanel);

            panel.add(buttonPanel, BorderLayout.NORTH);
            panel.add(tablePanel, BorderLayout.CENTER);
            pnTableLevelConstraints.add(panel, BorderLayout.CENTER);
            

            // The Delete key removes the selected constraint.
            tbTableLevelConstraints.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent e) {
                    switch(e.getKeyCode()) {

                        case KeyEvent.VK_DELETE: {
                            deleteConstraint();
                            break;
                        }

                        default:
                    }
                }
            });
        }
        
        return pnTableLevelConstraints;
    }    

    /**
     * Edits the selected constraint's name and rule through the shared constraint editor dialog
     * and repaints the grid when confirmed.
     */
    private void editClick() {
        TableLevelConstraint tlc = tableLevelConstraints.get(tbTableLevelConstraints.getSelectedRow());
        if(tlc != null) {

               getTLConstraintEditor().setName(tlc.getName());
               getTLConstraintEditor().setRule(tlc.getRule());
               if(getTLConstraintEditor().showDialog()) {
                   tlc.setName(getTLConstraintEditor().getName());
                   tlc.setRule(getTLConstraintEditor().getRule());
                   tbTableLevelConstraints.repaint();
               }
        }
    }

    /**
     * Creates the constraint editor once; it is read-only when the dialog is.
     */
    private TLConstraintEditor getTLConstraintEditor() {
        if(editor == null) {
            editor = new TLConstraintEditor(table.getDesign().getAppView(), this.table.getDesignPart(), !isEditable());
        }
        
        return editor;
    }

    /**
     * Removes the selected constraint from the list, clears the rule editor and selection; the
     * table is updated in setProperties.
     */
    private void deleteConstraint() {
        int selectedRow = tbTableLevelConstraints.getSelectedRow();
        // nothing to delete when no row is selected
        if(selectedRow == -1) {
            return;
        }
        // The constraint leaves only the dialog list; setProperties removes it from the table.
        tableLevelConstraints.remove(selectedRow);
        selectedTableLevelConstraint = null;
        taValidationRule.setText(null);
        tbTableLevelConstraints.clearSelection();
        tbTableLevelConstraints.updateUI();
    }       


    /**
     * Builds the volumes page once: minimum, expected and maximum volumes, growth percent and
     * period, normal form and adequately normalized.
     */
    protected JPanel getVolumesPanel() {
        if (pnVolumes == null) {
            pnVolumes = createPage(Messages.getString("TablePropertiesDialogEx.VolumeProperties")); //$NON-NLS-1$

            JPanel vPanel = new JPanel(new BorderLayout());
            JPanel vnPanel = new JPanel(new BorderLayout(10,10));
            vnPanel.setBorder(BorderFactory.createTitledBorder(LB_VOLUMES));

            JPanel v1Panel = new JPanel(new GridLayout(0,1,10,10));
            
            JLabel l1 = new JLabel(LB_MIN_VOLUME);
            l1.setPreferredSize(getDefaultSize());
            tfMinVolume = new JTextField();
            tfMinVolume.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfMinVolume));
            
            l1 = new JLabel(LB_EXPECTED);
            l1.setPreferredSize(getDefaultSize());
            tfExpected = new JTextField();
            tfExpected.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfExpected));

            l1 = new JLabel(LB_MAXIMUM);
            l1.setPreferredSize(getDefaultSize());
            tfMaximum = new JTextField();
            tfMaximum.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfMaximum));

            vnPanel.add(v1Panel, java.awt.BorderLayout.NORTH);


            JPanel ndfPanel = new JPanel(new BorderLayout(10,10));
            JPanel v2Panel = new JPanel(new GridLayout(0,1,10,10));
            JPanel rnPanel = new JPanel(new BorderLayout(10,10));
            rnPanel.setBorder(BorderFactory.createTitledBorder(LB_GROWTH_RATE));            
            
            l1 = new JLabel(LB_GROWTH_PERCENT);
            l1.setPreferredSize(getDefaultSize());
            tfGrowthPercent = new JTextField();
            tfGrowthPercent.setPreferredSize(getDefaultSize());
            v2Panel.add(createRow(l1, tfGrowthPercent));

            l1 = new JLabel(LB_YEAR_MONTH_DAY);
            l1.setPreferredSize(getDefaultSize());
            // The growth period combo shows localized labels.
            cbYearMonthDay = new JComboBox(YMD);
            cbYearMonthDay.setPreferredSize(getDefaultSize());
            cbYearMonthDay.setMaximumRowCount(8);
            v2Panel.add(createRow(l1, cbYearMonthDay));

            JPanel normalFormPanel = new JPanel(new GridLayout(0,1,10,10));
            JPanel fnPanel = new JPanel(new BorderLayout(10,10));

            l1 = new JLabel(LB_NORMAL_FORM);
            l1.setPreferredSize(getDefaultSize());
            cbNormalForm = new JComboBox(NF);
            cbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm.setMaximumRowCount(8);
            normalFormPanel.add(createRow(l1, cbNormalForm), java.awt.BorderLayout.NORTH);

            l1 = new JLabel(LB_ADEQUATELY_NORMALIZED);
            l1.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized = new JComboBox(YES_NO);
            cbAdequatelyNormalized.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized.setMaximumRowCount(8);
            normalFormPanel.add(createRow(l1, cbAdequatelyNormalized), java.awt.BorderLayout.CENTER);
            
            rnPanel.add(v2Panel, java.awt.BorderLayout.NORTH);
            ndfPanel.add(rnPanel, java.awt.BorderLayout.NORTH);
            
            fnPanel.add(normalFormPanel, java.awt.BorderLayout.NORTH);
            ndfPanel.add(fnPanel, java.awt.BorderLayout.CENTER);
            
            vPanel.add(vnPanel, java.awt.BorderLayout.NORTH);
            vPanel.add(ndfPanel, java.awt.BorderLayout.CENTER);
            pnVolumes.add(vPanel, java.awt.BorderLayout.CENTER);
        }
        return pnVolumes;
    }



    /**
     * Puts each non-FK key's elements back to the snapshot in keyMap. Elements absent from the
     * snapshot are removed, then each snapshot element is moved to its snapshot position. Example:
     * snapshot [A, B], current [B, C, A]: C is removed giving [B, A], then A is moved to 0 giving
     * [A, B]. Finally a PK missing from the dialog clears the container's PK.
     */
    private void restoreKeysStructure(ContainerWithKeyObject c) {
        KeyObject[] keys = c.getKeys();
        for(int i = 0; i < keys.length; i++) {
            if(!keys[i].isFK()) {
                // Keys created after the snapshot have no entry and are skipped.
                List keyList = (List)keyMap.get(keys[i]);
                if(keyList != null) {
                    List kElements = (List)keys[i].getElementsCollection();
                    ContainedObject[] objs = keys[i].getElements();
                    // Removal works on the element collection while iterating over an array copy.
                    for(int k = 0; k < objs.length; k++) {
                        if(keyList.indexOf(objs[k]) < 0) {
                            kElements.remove(objs[k]);
                        }
                    }

                    // An element missing from the current list has index -1, so it is removed (a
                    // no-op) and inserted at its position.
                    for(int k = 0; k < keyList.size(); k++) {
                        ContainedObject obj = (ContainedObject)keyList.get(k);
                        if(k != kElements.indexOf(obj)) {
                            kElements.remove(obj);
                            kElements.add(k, obj);
                        }
                    }

                }
                
            }
        }
        // Same rule as in setProperties: no PK in the dialog means no PK reference.
        if(getPKIndex() == null && c.getPK() != null) {
            c.setPK(null);
        }
    }
    
    /**
     * Restores key structures and then links each spatial definition back to its index.
     */
    protected void removeIndexElements() {
        // Restoring first means the spatial links point at keys in their restored state.
        restoreKeysStructure(table);
        
        Set indexList = table.getKeySet();
        for(Iterator i = indexList.iterator(); i.hasNext(); ) {
            Index index = (Index)i.next();
            // Keys without a spatial definition are skipped.
            SpatialColumnDefObject sc = index.getSpatialColumnDefiniton();
            if(sc != null) {
                ((SpatialColumnDefObject)sc).setSpatialIndex(index);
            }
        }
    }

    @Override
    protected void onCancel()     {
        removeIndexElements();          //restore the key structure before cancelling
        super.onCancel();
    }  

    /**
     * get the spatial table panel
     */
    private JPanel getSpatialPanel(){
        // Builds the spatial page once. A double click or the properties button opens a
        // definition's dialog; in edit mode, add and remove maintain sList.
        if (pnSpatialProp == null) {
            pnSpatialProp = createPage(Messages.getString("TablePropertiesDialogEx.SpatialProperties")); //$NON-NLS-1$
            JPanel panel = new JPanel(new BorderLayout(10, 10));
            
            JPanel topPanel = new JPanel(new BorderLayout(10, 10));
            
            sList = new ArrayList();
            
            // The model reads sList directly.
            sTable = new JTable(new SpatialTableModel());
            sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double click on a valid row opens its dialog after committing index and UK grid
            // edits.
            sTable.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        if (me.getClickCount() == 2) {
                            int selectedRow = sTable.getSelectedRow();
                            if ((selectedRow > -1) && (sList.size() > 0) && selectedRow < sList.size()) {                                
                                // Grid edits are committed so the dialog sees current index names.
                                stopCellEditing(tbUniqueKeys);
                                stopCellEditing(tbIndexKeys);
                                SpatialColumnDefObject column = (SpatialColumnDefObject)sList.get(selectedRow);
                                SpatialColDefPropertiesDialog sDialog = new SpatialColDefPropertiesDialog(getAppView(), table, columnsList,
                                                                                                          allIndexesList,
                                                                                                          !isEditable());
                                sDialog.initProperties(column);
                                sDialog.showDialog();
                                tbIndexKeys.updateUI();
                                sTable.updateUI();
                            }
                        }
                    }
                });                 
            JScrollPane sp = new JScrollPane( sTable );
            
            JPanel pnSpatial = new JPanel(new GridLayout(1, 2));
            pnSpatial.setPreferredSize(new Dimension(325, 35));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            JButton btnPropertiesDimension = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnPropertiesDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Properties")); //$NON-NLS-1$
            
            btnPropertiesDimension.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int selectedRow = sTable.getSelectedRow();
                        if ((selectedRow > -1) && (sList.size() > 0) && selectedRow < sList.size()) {                                
                            stopCellEditing(tbIndexKeys);
                            stopCellEditing(tbUniqueKeys);
                            SpatialColumnDefObject column = (SpatialColumnDefObject)sList.get(selectedRow);
                            SpatialColDefPropertiesDialog sDialog = new SpatialColDefPropertiesDialog(getAppView(), table, columnsList,                                                                                                  allIndexesList,                                                                                                  !isEditable());
                            sDialog.initProperties(column);
                            sDialog.showDialog();
                            tbIndexKeys.updateUI();
                            sTable.updateUI();
                        }
                    }
                });
            
            if (isEditable()) {
                // add dimension button
                btnAddDimension = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnAddDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Add")); //$NON-NLS-1$
                btnAddDimension.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The new definition is named from the next row number.
                            SpatialColumnDefObject column = new SpatialColumnDefObject(table);
                            // Example: with two definitions the new one is named from 3.
                            String name = column.createName(sList.size() + 1);
                            column.setName(name);
                            sList.add(column);
                            // update the table object
                            sTable.updateUI();
                        }
                    });
                
                // remove dimension button
                btnRemoveDimension = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnRemoveDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Remove")); //$NON-NLS-1$
                // Remove stays disabled until a row is selected.
                btnRemoveDimension.setEnabled(false);
                btnRemoveDimension.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            int selectedRow = sTable.getSelectedRow();
                            if (selectedRow != -1 && sList.size() > 0 && selectedRow < sList.size()) {
                                sList.remove(selectedRow);
                                btnRemoveDimension.setEnabled(false);
                                // update the table object
                                sTable.updateUI();
                            }
                        }
                    });
                // Remove follows whether a row is selected.
                sTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                        public void valueChanged(ListSelectionEvent e) {
                            btnRemoveDimension.setEnabled(sTable.getSelectedRow() > -1);
                        }

                    });

            }
            
            JToolBar tbSpatialButtons = new JToolBar(JToolBar.HORIZONTAL);
            tbSpatialButtons.setFloatable(false);
            tbSpatialButtons.add(btnPropertiesDimension);
            if (isEditable()) {
                tbSpatialButtons.addSeparator();
                tbSpatialButtons.add(btnAddDimension);
                tbSpatialButtons.add(btnRemoveDimension);

            }
            pnSpatial.add(tbSpatialButtons);

            sp.setPreferredSize(new Dimension(325, 100));
            
            JPanel spatialPanel = new JPanel(new BorderLayout());
            spatialPanel.setBorder(BorderFactory.
                                   createTitledBorder(Messages.getString("TablePropertiesDialogEx.SpatialProperties"))); //$NON-NLS-1$
            
            spatialPanel.add(pnSpatial, BorderLayout.NORTH);
            spatialPanel.add(sp);
            panel.add(topPanel, BorderLayout.NORTH);
            panel.add(spatialPanel, BorderLayout.CENTER);
            
            pnSpatialProp.add(panel);
        }
        return pnSpatialProp;
    }

    /**
     * Minimum width of the navigation tree.
     */
    @Override
    protected int getMinimumTreeWidth() {
    	return 190;
    }

    /**
     * True when any DesignObject in the array has the name, ignoring case; null and non-design
     * entries are skipped.
     */
    private boolean hasInd_Name(Object[] columns,String name){
        for (int i = 0; i < columns.length; i++ ) {
            // Keys are compared by name only.
            if (columns[i] != null && columns[i] instanceof DesignObject ){
                DesignObject column = (DesignObject)columns[i];
                if (column.getName().equalsIgnoreCase(name)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * checks to see if the table constraint exists given the list of TableLevelConstraint objects.
     * @param objList List of TableLevelConstraint objects.
     * @param ConstrName String name of constraint.
     * @return true if constraint exists else false.
     */
    private boolean hasTableCheck_Name(List<TableLevelConstraint> objList,String ConstrName){
        // instanceof is always true for non-null entries of this typed list.
        for (TableLevelConstraint d: objList) {
            if ((d instanceof TableLevelConstraint) && (d.getName().equalsIgnoreCase(ConstrName))) {
                    return true;
            }
        }
        return false;
    }

    /**
     * Adds a button that lets the user choose which naming rules to apply. The last choices preset
     * the dialog, and a confirmed choice is stored in applyNS and applied to the dialog's items.
     */
    @Override
    protected void addEditModeButtons() {
    	// The action opens the naming rule selection dialog for this design.
    	AbstractAction applyNamingRules = new AbstractAction(Messages.getString("TablePropertiesDialogEx.NamingRules")){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ApplyNamingStandardSelection asrs = new ApplyNamingStandardSelection(getAppView(), (RelationalDesign)table.getDesignPart());
				((JDialog)asrs.getDialog()).setTitle(Messages.getString("TablePropertiesDialogEx.ApplyNamingRules"));
				// The previous choices preset the check boxes.
				if (applyNS != null){
					asrs.chbColumnCHC.setSelected(applyNS.applyToColumnCHC);
					asrs.chbFK.setSelected(applyNS.applyToFK);
					asrs.chbIndex.setSelected(applyNS.applyToIndex);
					asrs.chbPK.setSelected(applyNS.applyToPK);
					asrs.chbCHC.setSelected(applyNS.applyToTableCHC);
					asrs.chbUC.setSelected(applyNS.applyToUC);
					asrs.chbColumnFK.setSelected(applyNS.applyToFKColumn);
				}
				asrs.getDialog().setVisible(true);
				// Only a confirmed selection applies rules.
				if (asrs.applyNamingRules){
					// The naming standard object is created once and reused.
					if (applyNS == null){
						applyNS = new ApplyNamingStandards(table.getDesign().getDLSettings().getNamingStandardRule());
					}
					applyNS.applyToColumnCHC = asrs.chbColumnCHC.isSelected();
					applyNS.applyToFK = asrs.chbFK.isSelected();
					applyNS.applyToIndex = asrs.chbIndex.isSelected();
					applyNS.applyToPK = asrs.chbPK.isSelected();
					applyNS.applyToTableCHC = asrs.chbCHC.isSelected();
					applyNS.applyToUC = asrs.chbUC.isSelected();
					applyNS.applyToFKColumn = asrs.chbColumnFK.isSelected();
					applyNamingRules(applyNS);
				}
			}
    		
    	};
    	JButton btnApplyNamingRules = new JButton(applyNamingRules);
    	btnApplyNamingRules.setMnemonic(KeyEvent.VK_N);
    	btnApplyNamingRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
    	pnButtons.add(btnApplyNamingRules);
	}
    
	/**
	 * Renames dialog items by naming standards, using the name and abbreviation fields as they are
	 * now. Column check constraints, FKs, indexes, the PK, table check constraints, unique keys
	 * and FK columns are each handled when their option is set; grids are repainted afterwards.
	 */
	private void applyNamingRules(ApplyNamingStandards applyNamingStandards) {
		// Open edits are committed so renamed items are not overwritten by editor values.
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		String tableName = tfName.getText();
		String abbrev = tfAbbreviation.getText();
		// Each column's check constraint is renamed.
		if (applyNamingStandards.applyToColumnCHC){
			for (Column column: columnsList){
				applyNamingStandards.applyToColumnCheckConstraint(column,tableName,abbrev);
			}
		}
		// FK names use a running index that counts only FKs with a referenced table.
		int chcIndex = 0;
		if (applyNamingStandards.applyToFK){
			NamingStandardRule NSRule = applyNamingStandards.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fk: fkList){
				// FKs without a referenced table keep their names and do not advance the index.
				if (fk.remoteTable!= null){
					fk.name = ApplyNamingStandards.createFK_Name(tableName,fk.remoteTable,fk.remoteKey,chcIndex,NSRule, fk.fk.getDesignPart().getName(),abbrev);
					chcIndex++;
				}
			}
		}
		// Plain indexes get their position as index.
		if (applyNamingStandards.applyToIndex){
			int i = 0;
			for (Index index: indexKeys){
				applyNamingStandards.applyToIndex(index, i, tableName, abbrev);
				i++;
			}
		}
		// The PK is renamed and the PK page reloaded.
		if (applyNamingStandards.applyToPK){
			Index pk = getPK(allIndexesList);
			if (pk != null){
				applyNamingStandards.applyToPK(pk,tableName,abbrev);
				initPrimaryKeyProperties();
			}
		}
		if (applyNamingStandards.applyToTableCHC){
			int i = 0;
			for (TableLevelConstraint chc: tableLevelConstraints){
				applyNamingStandards.applyToTableCheckConstraint(chc, i, tableName, abbrev);
				i++;
			}
		}
		if (applyNamingStandards.applyToUC){
			int i = 0;
			for (Index uc: uniqueKeys){
				applyNamingStandards.applyToUK(uc,i, tableName, abbrev);
				i++;
			}
		}
		// Each FK column is renamed after the referenced key column at the same position.
		if (applyNamingStandards.applyToFKColumn){
			NamingStandardRule NSRule = applyNamingStandards.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fk: fkList){
				if (fk.remoteTable!= null){
					List columns = fk.columns;
					// The referenced key's elements pair with fk.columns by position.
					ContainedObject[] references = fk.remoteKey.getElements();
					for (int i = 0; i < columns.size(); i++ ) {
						// Column IDs are resolved against the dialog's columns.
						Column column = FKUtilities.getColumn((String)columns.get(i), columnsList);
						column.setName(ApplyNamingStandards.createFKColumnName((Column)references[i],NSRule));
					}
				}
			}
		} 
		tbForeignKeys.updateUI();
		tbIndexKeys.updateUI();
		tbUniqueKeys.updateUI();
		tbTableLevelConstraints.updateUI();
	}

	/**
	 * Returns the first PK in the list, or null.
	 */
	private Index getPK(List l) {
		List<Index> allIndexesList2 = l;
		for (Index index: (List<Index>)allIndexesList2){
			if (index.isPK()){
				return index;
			}
		}
		return null;
	}

	/**
	 * Collects the indexes whose state equals UNIQUE_CONSTRAINT.
	 */
	private List getUC_List(List l) {
		List<Index> allIndexesList2 = l;
		List uc = new ArrayList();
		for (Index index: (List<Index>)allIndexesList2){
			// Index state is compared as a string.
			if (index.getIndexState().equals(UNIQUE_CONSTRAINT)){
				uc.add(index);
			}
		}
		return uc;
	}

    /**
     * Get impact analysis panel
     */
    private JPanel getImpactAnalysisPanel() {
        // Builds the impact analysis page. Double-clicking a node with an object opens its dialog;
        // one without an object toggles expansion.
        JPanel panel = createPage(IMPACT_ANALYSIS);
        tree = new JTree();
        // A click count of 50 keeps double clicks from toggling nodes, so the listener decides
        // what happens.
        tree.setToggleClickCount(50);
        
        tree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    if (me.getClickCount() == 2) {
                        TreePath tp = tree.getClosestPathForLocation(me.getPoint().x, me.getPoint().y);
                        Object child = tp.getLastPathComponent();
                        // Only ModelIdObjectSelection nodes react.
                        if (child instanceof ModelIdObjectSelection) {
                            ModelIdObjectSelection sel = (ModelIdObjectSelection)child;
                            ModelIDObject selObj = sel.getObject();
                            // The event is consumed so the tree does not handle it again.
                            if (selObj != null) {
                                me.consume();
                                selObj.showPropertyDialog();
                            }
                            else {
                                if (tree.isCollapsed(tp))
                                    tree.expandPath(tp);
                                else
                                    tree.collapsePath(tp);                              
                                me.consume();
                            }
                        }                       
                    }
                }
            });
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }


    /**
     * Attaches the will-expand listener and builds the impact model for the table.
     */
    @Override
    protected JTree initImpactAnalysisTreeModel() {
        // The dialog itself listens for expansion.
        tree.addTreeWillExpandListener(this);
        // The model is built for the design's registered table, or the original when none is
        // found.
        CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(new ImpA_Table(getTableForIA(), null, true), false);
        ImpactTreeRenderer renderer = new ImpactTreeRenderer();
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        return tree;
    }
    
    /**
     * Looks the table up in the design by object ID and falls back to oldTable when it is not
     * found.
     */
    private Table getTableForIA() {
        RelationalDesign design = (RelationalDesign)oldTable.getDesignPart();
        // Lookup by object ID finds the registered table even if oldTable is another instance.
        Table res = (Table)design.getTableSet().getObjectByID(oldTable.getObjectID());
        return (res != null ? res : oldTable);
    }

    /**
     * Commits the open cell edit of a table, if any, so its value reaches the model.
     */
    private static void stopCellEditing(final JTable table) {
        final int column = table.getEditingColumn();
        final int row = table.getEditingRow();
        // Both indexes are -1 when nothing is being edited.
        if (column > -1 && row > -1) {
            table.getCellEditor(row, column).stopCellEditing();
        }
    }
    
    /**
     * Removes a key from the dialog lists. A PK clears primaryKey and disables both PK buttons;
     * otherwise it leaves uniqueKeys or indexKeys.
     */
    private void removeIndex(Index key) {
        allIndexesList.remove(key);
        // A PK is handled before unique, so a key flagged as both counts as PK.
        if (key.isPK()) {
            primaryKey = null;
            btnPKProperties.setEnabled(false);
            btnPKRemove.setEnabled(false);
        } else if (key.isUnique()) {
            uniqueKeys.remove(key);
        } else {
            indexKeys.remove(key);
        }
    }
    
    /**
     * Empties every key list, including foreign keys, and disables the PK buttons; used before
     * rebuilding from the table.
     */
    private void removeAllIndexes() {
        allIndexesList.clear();
        primaryKey = null;
        uniqueKeys.clear();
        indexKeys.clear();
        foreignKeys.clear();
        btnPKProperties.setEnabled(false);
        btnPKRemove.setEnabled(false);
    }
    
    /**
     * Files a key into allIndexesList and exactly one typed list, tested in the order PK, unique,
     * FK, plain. A PK also enables the PK buttons (remove only in edit mode).
     */
    private void addIndex(Index key) {     
        allIndexesList.add(key);
        // A PK replaces any previous primaryKey.
        if (key.isPK()) {
            primaryKey = key;
            btnPKProperties.setEnabled(true);
            if (isEditable())
                btnPKRemove.setEnabled(true);
        } else if (key.isUnique()) {
            uniqueKeys.add(key);
        } else if (key.isFK()) {
            foreignKeys.add(key);
        } else {
            indexKeys.add(key);
        }
    }

    /**
     * Adds keys in array order, so list order follows the table's key order.
     */
    private void addIndexes(Index[] keys) {
        for (Index key : keys)
            addIndex(key);
    } 

    /**
     * True when any item of the combo model equals the element.
     */
    public boolean containsElement(ComboBoxModel model, Object element) {
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            if (model.getElementAt(i).equals(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of domains that are both in the domain design and also listed in the Preferred Domains Setting
     * @return List of preferred domains
     */
    private List getCurrentPreferredDomains() {
        // Returns the design's domains whose object ID matches, ignoring case, a preferred domain
        // in the settings, in design order. The list is the reused field, cleared on each call.
        currentPreferredDomainList.clear();
        for (Iterator it = getDesignObject().getDesign().getDomainSet().iterator();it.hasNext();){
            Domain nextDomain = (Domain)it.next();
            // A settings entry with the domain's ID is built only for the comparison.
            PreferredDomain nextSettingsDomain = new PreferredDomain();
            nextSettingsDomain.setObjectId(nextDomain.getObjectID());
            // Each domain is compared with every preferred entry; duplicate entries in the
            // settings would list a domain twice.
            for (PreferredDomain nextPreferredDomain : getAppView().getSettings().getPreferredDomains()){
                if (nextSettingsDomain.getObjectId().equalsIgnoreCase(nextPreferredDomain.getObjectId()))
                    currentPreferredDomainList.add(nextDomain);
            }
        }
        return currentPreferredDomainList;
    }

    /**
     * Returns a list of logical datatypes found in the current design and preferred list
     * @return List of Preferred Logical Datatypes from the current Design
     */
    private List getCurrentPreferredLogicalDatatypes() {
        // Returns the design's logical types matching preferred types by object ID, ignoring case,
        // in design order, using the reused list field.
        currentPreferredLogicalTypeList.clear();
        for (Iterator it = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();it.hasNext();){
            LogicalDatatype nextLogicalType = (LogicalDatatype)it.next();
            // Each design type is checked against every preferred type.
            for (LogicalDatatype nextPreferredType : getAppView().getSettings().getPreferredLogicaltypes()){
                if (nextLogicalType.getObjectID().equalsIgnoreCase(nextPreferredType.getObjectID()))
                    currentPreferredLogicalTypeList.add(nextLogicalType);
            }
        }
        return currentPreferredLogicalTypeList;
    }
    
    // ---------------------------------------------------------------------
    // Spatial column table model.
    // ---------------------------------------------------------------------
    public class SpatialTableModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
            return sList.size();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
                return TablePropertiesDialogEx.NAME;
            else if (column == 1)
                return Messages.getString("TablePropertiesDialogEx.SpatialColumnFunctionExpression"); //$NON-NLS-1$
            else
                return ""; //$NON-NLS-1$
            
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        /**
         * Column 0 is the name; column 1 is the function expression for function definitions,
         * otherwise the spatial column or an empty string.
         */
        public Object getValueAt(int row, int col) {
            SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(row);
            if (col == 0) {
                return sc.getName();
            } else if (col == 1) {  
                // Function definitions show their expression instead of a column.
                if(sc.isFunction()){
                    return sc.getFuncExpression();           
                } 
                else { 
                    if (sc.getSpatialColumn() != null) return sc.getSpatialColumn();
                    else return ""; //$NON-NLS-1$
                } 
            }
            // Only two columns exist, so other column indexes are not requested.
            return new Integer(row * col);
        }
        
        /**
         * Only the name column would be written; cells are not editable in this model.
         */
        public void setValueAt(Object value, int row, int col) {
            SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(row);
            if (col == 0) {
                sc.setName((String)value);
            } 
        }
    }
    
    /**
     * Read-only model over the nested columns: name, datatype, PK, FK and mandatory.
     */
    public class NestedDataModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 5;
        }
        
        public int getRowCount() {
            return nestedColumnsList.size();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
              return TablePropertiesDialogEx.NAME;
            else if (column == 1)
              return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$
            else if (column == 2)
              return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
            else if (column == 3)
              return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
            else if (column == 4)
              return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
            else
              return "";
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        /**
         * Values are read from the column each time.
         */
        public Object getValueAt(int row, int col) {
            Column column = (Column)nestedColumnsList.get(row);
            
            if (col == 0) {
                return column.getName();
            } else if (col == 1) {
                // A reference to a structured type is shown with a REF prefix, as in "REF
                // ADDRESS_T".
                if (column.getDataType() instanceof StructuredType &&
                    column.isReference()) {
                    return "REF " + column.getDataType().toString(); //$NON-NLS-1$
                } else
                    return column.getDataType().toString();
                
            } else if (col == 2) {
                // PK and FK come from the column's own flags, not from the dialog's key lists.
                return column.isPKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 3) {
                return column.isFKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 4) {
                // mandatory
                return (Boolean)! column.getNullsAllowed();
            }
            return new Integer(row * col);
        }
    }

    
    /**
     * Six-column model for the overview grid: row number, name, datatype, PK, FK and mandatory.
     */
    public class DataModel extends AbstractColumnModel {
        
        public int getColumnCount() {
            return 6;
        }
        
        public String getColumnName(int column) {
            if (column == 2)
                return Messages.getString("TablePropertiesDialogEx.DataType");
            else if (column == 3)
                return Messages.getString("TablePropertiesDialogEx.PK");
            else if (column == 4)
                return Messages.getString("TablePropertiesDialogEx.FK");
            else if (column == 5)
                return Messages.getString("TablePropertiesDialogEx.M");
            else
                return super.getColumnName(column);
        }
    
        /**
         * Column 2 returns the Column object for DataTypeCellRenderer; PK is decided from the
         * dialog's PK index so unapplied changes show.
         */
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                return column;
            } else if (col == 3) {
                // With no PK, every column shows PK false.
                Index pkIndex = getPKIndex();
                if (pkIndex != null) {
                    return pkIndex.contains(column) ? Boolean.TRUE : Boolean.FALSE;
                }
                return Boolean.FALSE;
            } else if (col == 4) {
                return column.isFKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 5) {
                return (Boolean)! column.getNullsAllowed();
            }
            return super.getValueAt(row, col);
        }
    }
    
    /**
     * Security grid model over columnsList. Columns 2 to 4 hold tri-state PII, sensitive and mask
     * values, shown as YES, NO or empty and editable through combos.
     */
    public class SecurityPropertiesDataModel extends AbstractColumnModel {
        
        public int getColumnCount() {
            return 5;
        }
        
        /**
         * Security columns are editable; name and row number follow the parent model.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            if(col == 2 || col == 3 || col == 4)
                return true;
            return super.isCellEditable(row, col);
        }
        
        public String getColumnName(int column) {
            if (column == 2){
                return ColumnPropertiesDialogEx.CONTAINS_PII_SHORT;
            } else if (column == 3){
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION_MINIMAL;
            } else if (column == 4){
                return ColumnPropertiesDialogEx.MASK_DATA_MINIMAL;
            }
            return super.getColumnName(column);
        }
                
        /**
         * A null Boolean is shown as an empty string, so "not set" differs from NO.
         */
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                Boolean containsPII = column.isContainsPII();
                // Example: containsPII null shows "", true shows YES.
                return (containsPII == null ? "" : (containsPII ? YES : NO)); //$NON-NLS-1$
            } else if (col == 3) {
                Boolean containsSensitiveInformation = column.isContainsSensitiveInformation();
                return (containsSensitiveInformation == null ? "" : //$NON-NLS-1$
                        (containsSensitiveInformation ? YES : NO));
            } else if (col == 4) {
                Boolean maskData = column.isMaskData();
                return (maskData == null ? "" : (maskData ? YES : NO)); //$NON-NLS-1$
            }
            return super.getValueAt(row, col);
        }
        /**
         * Stores YES as TRUE, NO as FALSE and anything else, such as the empty choice, as null.
         */
        @Override
        public void setValueAt(Object aValue, int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                // The value is compared with YES and NO in turn.
                column.setContainsPII(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            } else if (col == 3) {
                column.setContainsSensitiveInformation(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            } else if (col == 4) {
                column.setMaskData(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            }

        }
    }
        
    /**
     * Base model over columnsList: row count is the list size, column 0 is the 1-based row number
     * and column 1 the name.
     */
    public abstract class AbstractColumnModel extends AbstractTableModel {
        public int getRowCount() {
            return columnsList.size();
        }
        
        public Class getColumnClass(int columnIndex) {
            // The class is taken from row 0's value.
            return getValueAt(0, columnIndex).getClass();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
                return " "; //$NON-NLS-1$
            else if (column == 1)
                return TablePropertiesDialogEx.NAME;
            else
                return "";
        }
        
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 0) {
                // Row numbers start at 1.
                return new Integer(row + 1);
            } else if (col == 1) {
                return column.getName();
            } 
            return new Integer(row * col);
        }
        
    }
    
    /**
     * Opens the column properties dialog for the selected overview row, after committing any
     * overview edit.
     */
    private class ColumnPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The overview grid's selection is used, not the Details list.
            int selRow = tbColumns.getSelectedRow();
            if (selRow == -1 || columnsList.size() <= 0 || selRow >= columnsList.size()) {
                return;
            }
            stopCellEditing(tbColumns);
            Column col = (Column)columnsList.get(selRow);
            if(!col.isDialogVisible()){
                // The dialog is modal when the table's dialog is modal or the table is shown for
                // the first time.
                col.showModal = table.showModal ||  table.showForFirstTime();
                ColumnPropertiesDialogEx cpd = 
                    new ColumnPropertiesDialogEx(TablePropertiesDialogEx.this, getAppView(), col, 
                                                 chbUsePreferredList.isSelected());
                cpd.initProperties(col);
                cpd.show();
            }
        }
    }

    /**
     * Overview grid with custom tooltips: column 3 explains PK membership, column 5 shows none,
     * and the others use the default.
     */
    class ColumnTable extends JTable {
        ColumnTable(TableModel columnModel) {
            super(columnModel);
        }

        /**
         * For a non-PK cell the message names the column; for a PK cell an HTML list gives the PK
         * name and its columns.
         */
        public String getToolTipText(MouseEvent event) {
            String key = null;
            Point p = event.getPoint();
            int row = rowAtPoint(p);
            int col = convertColumnIndexToModel(columnAtPoint(p));
            Column column = (Column)columnsList.get(row);
            // Column indexes are model indexes, so reordering does not change the tooltip.
            if (col == 3) {
                // The PK cell value is a Boolean from DataModel.
                if (!(Boolean)getModel().getValueAt(row, 3)) {
                    key = MessageFormat.format(Messages.getString("TablePropertiesDialogEx.ColumnDoesntBelongToFK"), //$NON-NLS-1$
                        new Object[] {column.getName()});
                } else {
                    String tooltip = ""; //$NON-NLS-1$
                    Index pkIndex = getPKIndex();
                    if (pkIndex != null) {
                        tooltip = "<html><body>" + //$NON-NLS-1$
                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PrimaryKey"), //$NON-NLS-1$
                            new Object[] {pkIndex.getName()}) + "<p>" + //$NON-NLS-1$
                        Messages.getString("TablePropertiesDialogEx.PKColumnsL"); //$NON-NLS-1$
                        for (Column colres : (Collection<Column>)pkIndex.getElementsCollection()) {
                            tooltip = tooltip + "<p>" + "  " + colres.getName(); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        tooltip = tooltip + "</body>" + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
                    } 
                    key = tooltip;
                }
            } else if (col != 5) {
                // Column 5 returns null, so no tooltip appears.
                key = super.getToolTipText(event);
            }
            return key;
        }
    }
    
    // Cell editor for foreign key delete rules.
    class FKDeleteRuleCB extends DefaultCellEditor {
        
        /**
         * Combo shared by every delete rule edit; its model is replaced per row.
         */
        JComboBox cbox;
        {
            // The instance initializer runs after the super constructor, so the combo already
            // exists.
            cbox = (JComboBox)getComponent();
        }
        
        FKDeleteRuleCB() {
            super(new JComboBox());
        }
        
        /**
         * Lists the FK's own delete rule choices when any of its columns allows nulls, or the
         * restricted list otherwise, and preselects the memento's rule.
         */
        public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int col) {
            FKIndexAssociation.FKMemento fk = (FKIndexAssociation.FKMemento)fkList.get(row);
            // Rules that set nulls only make sense when a column can hold null.
            if (hasColumnWithAllowNulls(fk)) {
                DefaultComboBoxModel model = new DefaultComboBoxModel(fk.fk.getDeleteRuleChoices());
                cbox.setModel(model);
            } else {
                // FKs with only mandatory columns get the rule list without the null-setting rule.
                DefaultComboBoxModel model = new DefaultComboBoxModel(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL);
                cbox.setModel(model);
            }
            cbox.setSelectedItem(fk.deleteRule);
            
            return cbox;
        }
        
        /**
         * Looks up each FK column ID in the FK's table; IDs that resolve to no column are skipped.
         */
        private boolean hasColumnWithAllowNulls(FKIndexAssociation.FKMemento fk) {
            
            // Iterate through Foreign Key's columns.
            for (String id : fk.columns) {
                
                // Get Parent Column object from ID.
                Column col = (Column)fk.table.getElementByID(id);
                // One nullable column is enough.
                if (col != null && col.getNullsAllowed())
                    return true;
            }
            return false;
        }
        
        /**
         * Committing a delete rule counts as a stealth change.
         */
        public boolean stopCellEditing() {
            stealthChange = true;
            return super.stopCellEditing();
        }
    }
    
    // Table level constraint add/remove actions.
    private class AddConstraintAction implements ActionListener {
        /**
         * Generates an unused constraint name, opens the constraint editor with it and, on OK,
         * creates the constraint on the copy, lists it and selects its row.
         */
        public void actionPerformed(ActionEvent event) {
            String tmpName = tfName.getText();
            // The counter starts at the current number of constraints.
            int count = tableLevelConstraints.size();
            String name = null, nameAttempt = "";
            // generate names until an unused one is found or the generator stops producing new ones
            do {
                // The name comes from the naming standard using the name field, the design part
                // name and the copy's abbreviation; the loop stops when the name is free or the
                // generator returns the same name twice.
                nameAttempt = ApplyNamingStandards.createTableCheckName(tmpName, count,
                    table.getDesign().getDLSettings().getNamingStandardRule(),
                    table.getDesignPart().getName(), table.getAbbreviation() );
                // A repeated result means the template ignores the counter, so that name is used.
                if (nameAttempt.equals(name)) {
                    break;
                } else {
                    name = nameAttempt;
                    ++count;
                }
            } while (hasTableCheck_Name(tableLevelConstraints, name));
            
            // The editor is cleared so it holds no values from the previous constraint.
            getTLConstraintEditor().clear();
            getTLConstraintEditor().setName(name);
            // Only a confirmed editor creates the constraint.
            if (getTLConstraintEditor().showDialog()) {
                // The constraint is created through the working copy with the editor's name and
                // rule.
                TableLevelConstraint newCheck = 
                    table.createCheckConstraint(getTLConstraintEditor().getName(), getTLConstraintEditor().getRule());
                tableLevelConstraints.add(newCheck);
                
                // The new row is selected so its rule loads into the text area.
                tbTableLevelConstraints.changeSelection(tableLevelConstraints.size()-1, 1, false, false);
                tbTableLevelConstraints.updateUI();
            }
        }
    }
}
