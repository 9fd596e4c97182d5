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

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

    private Table table;
    private JTextField tfLongName;
    private JTextField tfAbbreviation;
    private JComboBox cbSchemaObject;
    private JCheckBox chEngineer;
    private JTextField tfPKName;

    private JComboBox cbType;

    private JTextField tfScope;

    //Based on structured type
    private JComboBox cbBaseOnStructuredType;
    private StructuredType st_type;

    //Columns Tab
    private JPanel pnColumns;
    private JPanel pnForeignKeys;
    private JPanel pnNestedColumns;
    private JPanel pnTableLevelConstraints;
    private JPanel pnVolumes;
    private List<Column> columnsList;
    private JTable tbColumns;
    private JTable coTable;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;

    private int counter = 0;
    protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    //Foreign Keys 
    private List columnsListWithFK;
    private List<Index> foreignKeys;
    private List<FKIndexAssociation.FKMemento> fkList;

    // Nested Columns Tab (refs)
    private List nestedColumnsList;
    private JTable ntable;

    // Table level constraints 
    private TLConstraintEditor editor;
    private JTextField tfMinVolume;
    private JTextField tfExpected;
    private JTextField tfMaximum;
    private JTextField tfGrowthPercent;
    /**
     * Localized labels, kept in the same order as YMD_INTERNAL, which holds the values actually
     * stored on the table.
     */
    private static final String YMD[] = {
        Messages.getString("TablePropertiesDialogEx.Year"),
        Messages.getString("TablePropertiesDialogEx.Month"),
        Messages.getString("TablePropertiesDialogEx.Day")
    };
    private static final String YMD_INTERNAL[] = {"Year", "Month", "Day"};
    private JComboBox cbYearMonthDay;
    /**
     * Localized labels, kept in the same order as NF_INTERNAL; position 0 is "None".
     */
    private static final String NF[] = {
        Messages.getString("TablePropertiesDialogEx.None"),
        Messages.getString("TablePropertiesDialogEx.First"),
        Messages.getString("TablePropertiesDialogEx.Second"),
        Messages.getString("TablePropertiesDialogEx.Third"),
        Messages.getString("TablePropertiesDialogEx.Fourth")
    };
    private static final String NF_INTERNAL[] = {"None", "First", "Second", "Third", "Fourth"};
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
    private Column selectedColumn = null;

    private JCheckBox chbPK;
    private JCheckBox chbFK;
    private JCheckBox chbMandatory;
    private ActionListener chbPKActionListener;

    private ActionListener cbDatatypeActionListener;
    private boolean sizeEnabled = false;

    private boolean initialUseDomainPreferredList = true;
    private boolean initialUseLogicalTypePreferredList = true;
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    private List<Domain> additionalPreferredDomains = new ArrayList<Domain>();
    private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList<LogicalDatatype>();

    private boolean precisionEnabled = false;

    private JCheckBox chbReference;

    private JComboBox cbUnits;
    private JComboBox cbAdequatelyNormalized;

    private final Map keyMap = new HashMap();

    private JCheckBox chbIsPrimary;

    private JCheckBox chSpatialTable;
    private JCheckBox chTypeSubst;
    private JCheckBox chMarkGenerate;
    private JPanel pnSpatialProp;
    private List sList;
    private JTable sTable;
    private JButton btnAddDimension;
    private JButton btnRemoveDimension;

    private ClassificationType classType = null;

    private Table oldTable;
    private JTree tree;

    private boolean firstInit = true;

    private JPanel pnColumnsSecurity;
    private JTable tbColumnsSecurity;

    //Foreign Keys 
    private JButton btnFKProperties;
    private JButton btnFKRemove;

    //Foreign Key Properties 
    private JTextArea taFKComments;
    private JTextArea taFKNotes;
    private JCheckBox chFKMandatory;
    private JCheckBox chFKTransferable;
    private JCheckBox chFKInArc;
    private FKTableModel fkModel;
    private FKColumnsTableModel fkColumnsTableModel;

    private FKColumnsCellEditor fkColumnsCellEditor;

    private JComboBox cbReferencedTable;
    private JComboBox cbReferencedConstraint;
    private FKIndexAssociation.FKMemento selectedFK;
    private boolean fkPropertiesEnabled;
    private  List<FKIndexAssociation.FKMemento> fkListForUpdate = new ArrayList<FKIndexAssociation.FKMemento>();
    private  List<FKIndexAssociation.FKMemento> fkListForCreate = new ArrayList<FKIndexAssociation.FKMemento>();
    private  List<FKIndexAssociation.FKMemento> fkListForRemove = new ArrayList<FKIndexAssociation.FKMemento>();
    private boolean initializingSelectedFK;
    private JTable tbForeignKeys;
    private JTable tbForeignKeyColumnsTable;
    private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();
    private boolean stealthChange = false;

    //Indexes tab
    private List<Index> allIndexesList;
    private List<Index> indexesForUpdate;
    private List<Index> indexKeys;
    private JPanel pnIndexes;
    private JTable tbIndexKeys;
    private IndexExpressionPanel indexExpressionPanel;
    private JCheckBox chIndexExpression;
    private JTextArea taIndexNotes;
    private JTextArea taIndexComments;
    private JTextArea taIndexCommentsInRDBMS;
    private Index selectedIndexKey;

    //Unique keys
    private List<Index> uniqueKeys;
    private JPanel pnUniqueKeys;
    private JTable tbUniqueKeys;
    private UKColumnsPanel uniqueKeysColumnsPanel;
    private JTextArea taUniqueKeyNotes;
    private JTextArea taUniqueKeyComments;
    private JTextArea taUniqueKeyCommentsInRDBMS;
    private Index selectedUniqueKey;

    //Primary details
    private JPanel pnPrimaryKey;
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

    private ButtonGroup datatypeGroup;

    //Types
    private final int INIT = 0;
    private final int ADD = 1;
    private final int DELETE = 2;
    private final int INIT_SELECTED = 3;
    /**
     * These counts are read once while the dialog is built. Field initializers run after the super
     * constructor returns and before initGeneral(), so types added or removed later are not
     * reflected here.
     */
    private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
    private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
    private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();

    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;
    private JTextArea taValidationRule;
    private TableLevelConstraint selectedTableLevelConstraint;

    private JPanel pnColumnGroups;
    private ColumnGroupExpressionPanel columnGroupExpressionPanel;
    private JTextArea taColumnGroupNotes;
    private List<Table.ColumnGroup> columnGroupList;
    private JTable tbColumnGroupTable;
    private Table.ColumnGroup lastSelectedColumnGroup;
    private Table.ColumnGroup currentSelectedColumnGroup;
    private int cgCounter = 0;
    private int currentrowIndex;
    List<Column> alteredColumnList = new ArrayList<Column>();
    private JButton btnRemoveColumnGroup;
    private List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();

    private TreeMap typesRDBMSSites = new TreeMap();
    private int defaultRDBMStype;

    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;

    private static final String VALIDATION_RULE = Messages.getString("TablePropertiesDialogEx.ValidationRule");
    private static final String INTERVAL_STRING = " ";
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name");
    private final static String COLUMNS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Columns");
    private final static String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys");
    private final static String INDEX_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.Indexes");
    private final static String UNIQUE_KEYS_TAB_NAME = Messages.getString("TablePropertiesDialogEx.UniqueConstraints");
    private final static String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle");
    private final static String COLUMN_GROUP_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ColumnGroups");

    ApplyNamingStandards applyNS;

    private Object domainDefaultDataType;
    private Object logicalDefaultDataType;
    /**
     * The stored default datatype is trimmed here, so surrounding blanks in the setting never
     * reach datatype lookups.
     */
    private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();

    private JCheckBox chbUsePreferredList;
    private LogicalDatatype selLogicalDatatype = null;

    private static final Dimension defaultSize = new Dimension(280, 20);

    /**
     * initGeneral() runs after all field initializers, including the type counts and the default
     * datatype read from settings.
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

    @Override
    public void initProperties(DesignObject designObject) {

        if (designObject instanceof Table) {
            oldTable = (Table) designObject;

            // Use the current diagram view only when it shows the same design part as the table.
            // Otherwise use that part's main view, so foreign key state is taken against a view
            // that holds this table.
            DesignPartView dpv = getAppView().getCurrentDPV();
            if (dpv == null || dpv.getDesignPart() != designObject.getDesignPart()) {
                dpv = designObject.getDesignPart().getMainView();
            }

            // The dialog edits this copy rather than the table it was opened for. All fields below
            // are filled from the copy, so the original table stays untouched until the dialog
            // writes changes back.
            table = new Table(oldTable.getDesignPart());

            //Backup in temporary 
            oldTable.backupTo(table);

            oldTable.backupFKeysTO(table, dpv);

            initDefaults();

            tfLongName.setText(table.getLongName());

            tfAbbreviation.setText(table.getAbbreviation());
            chEngineer.setSelected(table.getShouldEngineer());

            // A table without a primary key shows an empty name rather than a stale one.
            if (table.getPK() != null) {
                tfPKName.setText(table.getPK().getName());
            } else {
                tfPKName.setText("");
            }

            String[] _type_ = getDesignObject().getDesign().getDLSettings().getClassificationTypeNames();
            fillComboItems(_type_, cbType, false);

            String t_name = getDesignObject().getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID());
            cbType.setSelectedItem(t_name);

            tfScope.setText(table.getScope());

            //Enable-disable Scope field
            if ((cbType.getSelectedItem() != null) && (((String) cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY))) {
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText("");
            }

            List structTypes = new ArrayList();
            Set structSet = table.getDesign().getDataTypesDesign().getStructuredTypeSet();
            for (Iterator iter = structSet.iterator(); iter.hasNext();) {
                StructuredType t = (StructuredType) iter.next();
                // Only structured types that can be instantiated, or that have subtypes, are
                // offered as a base type.
                if (t.isInstantiable() || t.getAllSubTypes().size() > 0) {
                    structTypes.add(t);
                }
            }

            // The table's current base type is added even when it fails the filter above.
            // Otherwise setSelectedItem could not show it.
            if (table.getBasedOnStructuredType() != null && !structTypes.contains(table.getBasedOnStructuredType())) {
                structTypes.add(table.getBasedOnStructuredType());
            }

            fillComboItems(structTypes.toArray(), cbBaseOnStructuredType, true);
            cbBaseOnStructuredType.setSelectedItem(table.getBasedOnStructuredType());

            // The base type is locked while the table is part of a type substitution hierarchy or
            // is referenced by foreign keys.
            if ((table != null) && (table.isPartOfTypeSubstHierarchy() || table.isReferencedByFKs())) {
                cbBaseOnStructuredType.setEnabled(false);
            }

            // fill lists of columns used below
            columnsListWithFK.clear();
            columnsList.clear();

            // The cast requires getElements() to return an array whose runtime type is Column[].
            // Any other array type throws ClassCastException here.
            Column[] table_data = (Column[]) table.getElements();
            for (int j = 0; j < table_data.length; j++) {
                Column col = (Column) table_data[j];

                if (col.isFKColumn()) {
                    columnsListWithFK.add(col);
                }
            }
            // columnsList keeps the table's element order. alteredColumnList starts with the same
            // columns.
            columnsList.addAll(Arrays.asList(table_data));
            alteredColumnList.addAll(columnsList);

            List colGroupsSet = table.getColumnGroupsSet();
            if (colGroupsSet != null) {
                for (Iterator it = colGroupsSet.iterator(); it.hasNext();) {
                    Table.ColumnGroup cg = (Table.ColumnGroup) it.next();
                    columnGroupList.add(cg);
                }
            }

            // Foreign key mementos are collected only on the first call. A later call to
            // initProperties therefore does not add the same keys to fkList again.
            if (firstInit) {
                firstInit = false;
                // prepare details for ui
                FKIndexAssociation[] fka = table.getFKAssociations();
                for (int ii = 0; ii < fka.length; ii++) {
                    // When a foreign key already has its own properties dialog open, take the
                    // memento from that dialog so its pending edits are kept. Otherwise build a
                    // fresh memento against the chosen view.
                    if (fka[ii].isDialogVisible()) {
                        ForeignKeyPropertiesDialogEx fkp = ((ForeignKeyPropertiesDialogEx) fka[ii].getPropertiesDialog());
                        fkList.add(fkp.getFKMemento());
                    } else {
                        fkList.add(fka[ii].getFKMemento(dpv));
                    }

                }

            }
            nestedColumnsList.addAll(table.getNestedElements());
            Index[] ik = (Index[]) table.getKeys();
            addIndexes(ik);

            if (table.isBST()) {
                // The OID-as-primary-key flag is read from the original table, not from the copy.
                st_type = table.getBasedOnStructuredType();
                boolean is_oid = oldTable.isOidIsPK();
                chbIsPrimary.setSelected(is_oid);
            }

            //Table Level Constraints
            List l = table.getCheckConstraints();
            for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                TableLevelConstraint tlc = (TableLevelConstraint) iterator.next();
                tableLevelConstraints.add(tlc);
            }

            tfMinVolume.setText(table.getMinVolumes());
            tfExpected.setText(table.getExpectedVolumes());
            tfMaximum.setText(table.getMaxVolumes());
            tfGrowthPercent.setText(table.getGrowthPercent());
            // translate maps a stored internal value to its localized label by position. YMD must
            // stay index-aligned with YMD_INTERNAL, and NF with NF_INTERNAL. For example, internal
            // "Month" at index 1 shows YMD[1].
            cbYearMonthDay.setSelectedItem(translate(table.getGrowthType(), YMD_INTERNAL, YMD));
            cbNormalForm.setSelectedItem(translate(table.getNormalForm(), NF_INTERNAL, NF));
            cbAdequatelyNormalized.setSelectedItem(translate(table.getAdequatelyNormalized(), YES_NO_INTERNAL, YES_NO));

            taBeforeDrop.setText(table.getBeforeDrop());
            taBeforeCreate.setText(table.getBeforeCreate());
            taAfterCreate.setText(table.getAfterCreate());
            taEndOfScript.setText(table.getEndOfScript());

            chGenerateScript.setSelected(table.getShouldGenerateScript());

            preserveKeysStructure(table);
            chSpatialTable.setSelected(table.isSpatialTable());
            chTypeSubst.setSelected(table.isAllowTypeSubstitution());
            chMarkGenerate.setSelected(table.isMarkedGenerate());
            sList.addAll(table.getSpatialDefinitions());

            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();

            // With an empty column list the column options are always disabled. INIT tells
            // enableColumnOptions that this is the initial setup.
            enableColumnOptions((columnsList.size() > 0) ? coTable.getSelectedRow() > 0 : false, INIT);
            initPrimaryKeyProperties();
            initSelectedIndexKeyProperties();
            initSelectedUniqueKeyProperties();

            defaultRDBMStype = getAppView().getSettings().getDefaultRDBMSType();

            Set rdbmdSet = this.getDesignObject().getDesign().getDefaultRDBMSTypeSet();
            for (Iterator it1 = rdbmdSet.iterator(); it1.hasNext();) {
                RDBMSType rdbmsType = (RDBMSType) it1.next();
                // Keyed by RDBMS type. The TreeMap keeps the entries sorted by that key, and a
                // repeated type keeps the last name read.
                typesRDBMSSites.put(rdbmsType.getType(), rdbmsType.getName());
            }
        }

        // Schema Objects list
        RelationalDesign design = (RelationalDesign) table.getDesignPart();
        fillComboItems(design.getSchemaObjectSet().toArray(), cbSchemaObject, true);
        cbSchemaObject.setSelectedItem(table.getSchemaObject());

        // Dynamic properties are rebuilt from the copy's property names, so rows from an earlier
        // call are discarded first.
        dynamicPropertiesList.clear();

        Iterator names = table.getPropertyNames();
        while (names.hasNext()) {
            String name = (String) names.next();
            String value = table.getProperty(name);
            DynamicProperty p = new DynamicProperty(name, value);
            dynamicPropertiesList.add(p);
        }
        dynamicPropertiesTable.updateUI();
    }

    /**
     * In a read-only dialog the checkbox's enabled state is left as it is.
     */
    private void enableOidPage(boolean b) {
        if (isEditable()) {
            chbIsPrimary.setEnabled(b);
        }
    }

}
