/*
 * A modal Swing dialog edits the design's logical data types in three tabs: each logical type's
 * native type and size, precision and scale flags per RDBMS; the logical type each native type
 * name maps to; and user-defined native types per RDBMS. The constructor builds the per-RDBMS
 * lists that the second and third tabs edit in place. Add, Remove and Apply change the design's
 * type set at once. Save copies those lists out through static StandardDatatypeNames and
 * MappingDatatypeNameLogicalDataType calls and writes the types. In repository mode Save is
 * hidden, and check-out and check-in govern editing and writing.
 */
package oracle.dbtools.crest.swingui.admin.types;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractListModel;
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
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * Widgets are created lazily in getDialog, so every method that touches a button, list or Row must
 * run after the first getDialog call; the model lists built in the constructor exist from the
 * start.
 */
public class TypesAdmin extends CustomDialog {
    private static final Logger LOGGER = new Logger(TypesAdmin.class);

    private static final String EMPTY_VALUE = "";
    /**
     * Caps how many entries each native type dropdown shows before it scrolls.
     */
    private static final int DEFAULT_COMBO_MAX_ROW_COUNT = 20;

    /**
     * Holds the RDBMS name last handled; setTypesRDBMSSites, editableAll and the combo listener
     * overwrite it, and it is read only to pick the MDDataTypeFactory for that site.
     */
    private String currentRDBMS;
    /**
     * RDBMS names in the same order as dbtypes, so index i in both arrays names the same RDBMS;
     * Row lookups in elementProps use these names as keys.
     */
    private String[] typesRDBMSSites;
    /**
     * False after any edit that Save has not written yet; close asks for confirmation only while
     * it is false.
     */
    private boolean isSaved = true;
    /**
     * True while the Modify button acts as Apply; updateUD_NativeInAll also reads it to decide
     * whether to re-enable size and precision controls.
     */
    private boolean applyMode = false;

    private Design design;
    /**
     * Compared with "types" when a type is added, to choose the owner design name.
     */
    private String fileName;
    private JDialog dialog;

    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnModify;
    private JButton btnApply;

    private JButton btnSave;
    private JButton btnClose;


    private JPanel general;
    private JPanel addPanel;
    private JPanel listPanel;
    private JPanel propPanel;
    private JPanel buttonPanel;
    private JTabbedPane tabbed;
    private JPanel nativePanel;
    private JPanel nativeDBTPanel;

    /* All types list */
    private DefaultListModel allTypesModel;
    private JList allTypesList;
    private JList rdbmsJlist;
    private JList rdbmsDBTJlist;
    /* Types button panel */
    private JPanel typesButtonsPanel;
    /* Current mapping panel */
    private JPanel propSubPanelCurrentMapping;
    private JPanel pnDBButtons;
    /* Native data type combo */
    private JComboBox cbNativeDataType;
    /* Name text field */
    private JTextField tfName;
    /* Name panel */
    private JPanel propSubPanelName, propSubPanelNameLeft, propSubPanelNameRight;
    /* Current mappings panel(contains panels for all mappings)*/
    private JPanel propSubPanelMappings;
    /*
      Maps each RDBMS site name to its row of mapping components
      (native type combo, check boxes and default value fields).
    */
    private Hashtable elementProps = new Hashtable();
    /**
     * Snapshot of the design's default RDBMS types, taken once in the constructor; the left lists
     * of both native tabs and every per-site loop index into it.
     */
    private Object[] dbtypes;
    /**
     * For each RDBMS, a list of Holders sorted by native type name, one per canonical native name;
     * the second tab edits these Holders directly and Save pushes the changed ones to the mapping
     * table.
     */
    private Map/*<RDBMSType, List<Holder>*/ rdbmsMap = new TreeMap/*<RDBMSType, List<Holder>*/();
    /**
     * For each RDBMS, its user-defined native types; the third tab edits these objects in place
     * and getNativeDataTypes merges their names into the mapping combos.
     */
    private Map/*<RDBMSType, List<NativeDBType>*/ rdbmsNTMap = new TreeMap/*<RDBMSType, List<NativeDBType>*/();
    /**
     * Rows shown in the second tab; once an RDBMS is selected it refers to that RDBMS's list
     * inside rdbmsMap, so table edits land straight in rdbmsMap. Until then it is empty and the
     * table shows no rows.
     */
    private List currentMappings = new ArrayList();
    /**
     * Rows shown in the third tab; after an RDBMS is selected it refers to that RDBMS's list
     * inside rdbmsNTMap.
     */
    private List currentDBTList = new ArrayList();
    private JComboBox cbLogTypes;
    private JComboBox cbNativeTypeKinds;
    private JComboBox cbLogTypesInNT;
    /**
     * The logical type named "UNKNOWN"; it cannot be removed and its name cannot be edited, and in
     * the Holders it stands for "no mapping" at save time while the table shows it as an empty
     * cell.
     */
    private LogicalDatatype unknown;
    /**
     * True when a repository connection is up or the design came from the database; it adds the
     * check-out panel, hides Save and skips the undo done by doClose.
     */
    private boolean isDBRepos = false;
    private JButton bnCheckOut;
    private JButton bnCheckIn;
    /**
     * Types removed since the last Save; doClose puts them back when the dialog is left unsaved
     * outside repository mode.
     */
    private List lsDeleted = new ArrayList();
    /**
     * Types created since the last Save; Remove drops a type from here instead of recording it in
     * lsDeleted, and doClose removes what is left.
     */
    private List lsAdded = new ArrayList();
    JTable nativeLog;
    JTable nativeTypes;

    /**
     * TypesAdmin constructor
     */
    public TypesAdmin(ApplicationView view) {
        // Order matters: dbtypes must exist before the name array is sized and filled, and unknown
        // must be resolved before buildNativeToLogicalMappings, which compares each mapped type
        // against it.
        super(view);
        design = view.getCurrentDesign();
        dbtypes = design.getDefaultRDBMSTypeSet().toArray();
        typesRDBMSSites = new String[dbtypes.length];
        setTypesRDBMSSites(dbtypes);
        design.getSelectedRDBMSType();
        unknown = (LogicalDatatype) this.design.getLogicalDatatypeSet()
                                               .getByName("UNKNOWN");
        buildNativeToLogicalMappings();
        // for check out, check in
        AbstractRepositoryManager rm = design.getAppView()
                                             .getDBPersistenceManager()
                                             .getDBRepositoryManager();
        // Repository mode is fixed here for the dialog's lifetime; later changes in connection
        // state are not picked up.
        isDBRepos = rm.isConnected() || getDesign().isLoadFromDB();
    }

    @Override
    protected String getHelpIndex() {
        return "TYPE_ADMINISTRATION_DIALOG";
    }

    /**
     * Builds the whole dialog on the first call and reuses it afterwards; every call still reloads
     * the type list and the logical-type combos so they reflect the design's current set.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("TypesAdmin.TypesAdministration"), true /* modal */);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            general = new JPanel();
            tabbed = new JTabbedPane();
            general.setLayout(new BorderLayout());
            general.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            addPanel = new JPanel(new BorderLayout());
            addPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.LogicalTypes")));
            addPanel.setPreferredSize(new Dimension(350, 400));

            propPanel = new JPanel(new BorderLayout());
            propPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.LogicalTypeMappings")));
            // initAddPanel creates allTypesModel and the Add, Remove and Modify buttons, and
            // getButtonPanel creates btnApply; both must run before initPropPanel, whose
            // editableAll call enables or disables btnApply.
            initAddPanel();
            buttonPanel = getButtonPanel();
            initPropPanel();
            general.add(addPanel, BorderLayout.WEST);
            general.add(propPanel, BorderLayout.CENTER);
            tabbed.add(Messages.getString("TypesAdmin.LogicalTypesToNativeTypes"), general);
            // The user-defined types tab reads allTypesModel, which is still empty here; the
            // refreshTypesList and updateLogtypesCombo calls at the end of this method fill the
            // list and rebuild its logical-type combo.
            initNativePanel();
            initNativeDBtypePanel();
            JPanel pnTrueGeneral = new JPanel(new BorderLayout());
            pnTrueGeneral.add(tabbed, BorderLayout.CENTER);
            pnTrueGeneral.add(buttonPanel, BorderLayout.SOUTH);
            dialog.getContentPane()
                  .add(pnTrueGeneral);
            setDefaultActions(dialog);
            dialog.pack();
            // In repository mode editing starts enabled only when this user already holds the
            // checkout of the logical type set; otherwise Add, Remove and Modify and the
            // native-to-logical table are disabled.
            if (isDBRepos) {
                boolean flag = canDoCheckIn();
                enableButtons(flag);
                nativeLog.setEnabled(flag);
            } else {
                enableButtons(true);
            }
            dialog.setResizable(true);
            // Returning to the first tab rebuilds every site's native type combo, so user-defined
            // native types added or renamed in the third tab become selectable there.
            ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(ChangeEvent changeEvent) {
                    JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
                    if (sourceTabbedPane.getSelectedIndex() == 0) {
                        updateUD_NativeInAll();
                    }
                }
            };
            tabbed.addChangeListener(changeListener);
        }

        refreshTypesList();

        updateLogtypesCombo();
        return dialog;
    }

    public void showDialog() {
        // getDialog is called twice but builds the dialog only once; the second call just reloads
        // the list and combos again.
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    private void initAddPanel() {
        initAddSubPanels();
        initTypesButtons();
        initTypesPanel();
    }

    /**
     * The grid stacks the check-out row, when present, above the Add, Remove and Modify row at the
     * bottom of the left panel.
     */
    private void initAddSubPanels() {
        JPanel typesLeftPanel = new JPanel(new GridLayout(0, 1));
        if (isDBRepos) {
            pnDBButtons = new JPanel();
            initDBButtons();
            typesLeftPanel.add(pnDBButtons);
            bnCheckIn.setEnabled(canDoCheckIn());
            bnCheckOut.setEnabled(canDoCheckOut());
        }
        typesButtonsPanel = new JPanel();
        typesButtonsPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        listPanel = new JPanel(new BorderLayout());
        listPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        typesLeftPanel.add(typesButtonsPanel);
        addPanel.add(typesLeftPanel, BorderLayout.SOUTH);
        addPanel.add(listPanel);
    }

    /**
     * Builds the second tab: picking an RDBMS on the left swaps the table's rows to that RDBMS's
     * Holders, and the Logical Type column is edited through cbLogTypes.
     */
    private void initNativePanel() {
        nativePanel = new JPanel(new BorderLayout());
        nativePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rdbmsJlist = new JList(new RDBMSListModel());
        rdbmsJlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rdbmsJlist.addListSelectionListener(new RDBMSSelectionListener());
        JScrollPane schemaJScrollPane = new JScrollPane(rdbmsJlist);
        JPanel rdbmsLeftPanel = new JPanel(new BorderLayout());
        rdbmsLeftPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        rdbmsLeftPanel.setPreferredSize(new Dimension(230, 400));
        rdbmsLeftPanel.add(schemaJScrollPane);
        nativePanel.add(rdbmsLeftPanel, BorderLayout.WEST);
        cbLogTypes = new JComboBox();
        nativeLog = new JTable(new NativeTableModel());
        nativeLog.setRowHeight(nativeLog.getRowHeight() + 3);
        // The editor keeps this same combo instance, so updateLogtypesCombo can swap its model and
        // the editor offers the new choices without being rebuilt.
        nativeLog.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbLogTypes));

        JScrollPane mappingScrollPane = new JScrollPane(nativeLog);
        JPanel nativeRightPanel = new JPanel(new BorderLayout());
        nativeRightPanel.add(mappingScrollPane, BorderLayout.CENTER);
        nativePanel.add(nativeRightPanel, BorderLayout.CENTER);
        rdbmsLeftPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.RDBMSTypes")));
        nativeRightPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.Mappings")));
        tabbed.add(Messages.getString("TypesAdmin.NativeTypesToLogicalTypes"), nativePanel);

    }

    /**
     * Builds the third tab, whose table edits the NativeDBType objects of the RDBMS chosen on the
     * left; column 3 picks a kind from NativeDBType.getNT_Types and column 4 a logical type.
     */
    private void initNativeDBtypePanel() {
        nativeDBTPanel = new JPanel(new BorderLayout());
        nativeDBTPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rdbmsDBTJlist = new JList(new RDBMSListModel());
        rdbmsDBTJlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rdbmsDBTJlist.addListSelectionListener(new NTRDBMSSelectionListener());
        JScrollPane schemaJScrollPane = new JScrollPane(rdbmsDBTJlist);
        JPanel rdbmsLeftPanel = new JPanel(new BorderLayout());
        rdbmsLeftPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        rdbmsLeftPanel.setPreferredSize(new Dimension(230, 400));
        rdbmsLeftPanel.add(schemaJScrollPane);
        nativeDBTPanel.add(rdbmsLeftPanel, BorderLayout.WEST);


        cbNativeTypeKinds = new JComboBox(new DefaultComboBoxModel(NativeDBType.getNT_Types()));
        List logT = new ArrayList();
        // A leading null entry lets a user-defined native type be left without a logical type.
        logT.add(null);
        Enumeration elements = allTypesModel.elements();
        while (elements.hasMoreElements()) {
            Object object = elements.nextElement();
            logT.add(object);
        }
        cbLogTypesInNT = new JComboBox(new DefaultComboBoxModel(logT.toArray()));
        nativeTypes = new JTable(new NativeTypesModel());
        nativeTypes.setRowHeight(nativeTypes.getRowHeight() + 3);
        rdbmsDBTJlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nativeTypes.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(cbNativeTypeKinds));
        nativeTypes.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(cbLogTypesInNT));
        JScrollPane mappingScrollPane = new JScrollPane(nativeTypes);
        JPanel nativeRightPanel = new JPanel(new BorderLayout());

        JToolBar nativeToolBar = new JToolBar(JToolBar.HORIZONTAL);
        nativeToolBar.setFloatable(false);
        GUIConfiguration conf = GUIConfiguration.getInstance();
        JButton addTypeButton = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize()));
        addTypeButton.setToolTipText(AbstractPropertiesDialog.BTN_ADD);
        // add method
        addTypeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // A cell still being edited is committed first so its value goes into the row it
                // belongs to before the list grows and the table is redrawn.
                int row = nativeTypes.getSelectedRow();
                int col = nativeTypes.getSelectedColumn();
                if (row > -1 && col > -1) {
                    TableCellEditor tce = nativeTypes.getCellEditor(row, col);
                    if (tce != null) {
                        tce.stopCellEditing();
                    }
                }
                // The new row is appended to whichever list currentDBTList refers to; once an
                // RDBMS is selected on the left that is its list inside rdbmsNTMap, which Save
                // copies out.
                NativeDBType nativeType = new NativeDBType();
                nativeType.setName("native_type");
                currentDBTList.add(nativeType);
                nativeTypes.updateUI();
                // Moves the selection to the new last row, column 1, so it is in view.
                nativeTypes.changeSelection(currentDBTList.size() - 1, 1, false, false);
            }
        });
        JButton removeTypeButton = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize()));
        removeTypeButton.setToolTipText(AbstractPropertiesDialog.BTN_REMOVE);
        removeTypeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            }
        });
        nativeToolBar.add(addTypeButton);
        nativeToolBar.add(removeTypeButton);

        nativeRightPanel.add(nativeToolBar, BorderLayout.NORTH);
        nativeRightPanel.add(mappingScrollPane, BorderLayout.CENTER);
        nativeDBTPanel.add(nativeRightPanel, BorderLayout.CENTER);
        rdbmsLeftPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.RDBMSTypes")));
        nativeRightPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TypesAdmin.NativeTypes")));
        tabbed.add(Messages.getString("TypesAdmin.UserDefinedNativeTypes"), nativeDBTPanel);
        // commit cell edits when the table loses focus so that they are not lost.
        nativeTypes.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    protected int getPreferredIconSize() {
        return 16;
    }

    /**
     * Rebuilds the logical-type choices of the second and third tabs after the type set changes.
     */
    private void updateLogtypesCombo() {

        // Any open edit in the native-to-logical table is committed first so it is stored against
        // the old choices before the combo model is replaced.
        int row = nativeLog.getEditingRow();
        int col = nativeLog.getEditingColumn();
        if (row > -1 && col > -1) {
            TableCellEditor tce = nativeLog.getCellEditor(row, col);
            tce.stopCellEditing();
        }
        List stuff = new ArrayList();
        design.getLogicalDatatypeSet()
              .addAllElementsTo(stuff);
        // Choices are sorted by long name and a null entry is put first, so the empty choice
        // clears a mapping.
        Collections.sort(stuff,
                         ModelObjectSet.LONG_NAME_COMPARATOR);
        stuff.add(0, null);
        cbLogTypes.setModel(new DefaultComboBoxModel(stuff.toArray()));
        // The third tab's combo is rebuilt from the left-hand list in its order, once that tab
        // exists.
        if (cbLogTypesInNT != null) {
            stuff.clear();
            Enumeration elements = allTypesModel.elements();
            while (elements.hasMoreElements()) {
                Object object = elements.nextElement();
                stuff.add(object);
            }
            cbLogTypesInNT.setModel(new DefaultComboBoxModel(stuff.toArray()));
        }
    }

    private void enableButtons(boolean flag) {
        btnAdd.setEnabled(flag);
        btnRemove.setEnabled(flag);
        btnModify.setEnabled(flag);
    }

    private void initPropPanel() {
        initPropSubPanels();
        // Mapping controls start read-only; Add or Modify turns editing on.
        editableAll(false);
    }

    private void initPropSubPanels() {
        /* init sub panels for properties panel */
        /* name */
        propSubPanelName = new JPanel();
        propSubPanelName.setLayout(new BorderLayout());
        propSubPanelName.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        propPanel.add(propSubPanelName, BorderLayout.NORTH);
        propSubPanelNameLeft = new JPanel();
        propSubPanelNameLeft.setLayout(new GridLayout(2, 1));
        propSubPanelNameLeft.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        propSubPanelName.add(propSubPanelNameLeft, BorderLayout.WEST);
        propSubPanelNameRight = new JPanel();
        propSubPanelNameRight.setLayout(new GridLayout(2, 1));
        propSubPanelNameRight.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        propSubPanelName.add(propSubPanelNameRight, BorderLayout.CENTER);
        initSubPanelName();
        /* current mappings top */
        propSubPanelMappings = new JPanel();
        propSubPanelMappings.setLayout(new GridLayout(0, 1));
        propPanel.add(propSubPanelMappings);
        /* current mappings middle */
        for (int i = 0; i < typesRDBMSSites.length; i++) {
            propSubPanelCurrentMapping = new JPanel();
            propSubPanelCurrentMapping.setLayout(new FlowLayout());
            propSubPanelCurrentMapping.setBorder((BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            initSubPanelCurrentMapping(typesRDBMSSites[i], (RDBMSType) dbtypes[i]);
            propSubPanelMappings.add(propSubPanelCurrentMapping);
        }
    }

    private void initSubPanelName() {
        /* name */
        JLabel nameLbl = new JLabel(Messages.getString("TypesAdmin.Name"));
        propSubPanelNameLeft.add(nameLbl);
        tfName = new JTextField();
        tfName.setPreferredSize(new Dimension(180, 20));
        propSubPanelNameLeft.add(tfName);
    }

    /**
     * Creates one site's row: native type combo, precision, scale and size check boxes each with a
     * default value field, bundled in a Row and stored in elementProps under the RDBMS name, which
     * every later per-site lookup relies on.
     */
    private void initSubPanelCurrentMapping(String rdbms, RDBMSType type) {
        /* site-rdbms */
        JLabel rdbmsLbl = new JLabel(rdbms);
        rdbmsLbl.setPreferredSize(new Dimension(130, 20));
        propSubPanelCurrentMapping.add(rdbmsLbl);
        /* dataTypes for every rdbms */
        cbNativeDataType = new JComboBox(getNativeDataTypes(type));
        // Each selection in this combo runs AddTypesActionListener, which clears the row's check
        // boxes and default fields, so anything that selects a type here must fill those controls
        // afterwards.
        cbNativeDataType.addActionListener(new AddTypesActionListener());
        cbNativeDataType.setPreferredSize(new Dimension(160, 20));
        cbNativeDataType.setMaximumRowCount(DEFAULT_COMBO_MAX_ROW_COUNT);
        setBG(cbNativeDataType);
        // JCheckBox and JIntegerField for every type
        /* precision */
        JCheckBox precision = new JCheckBox(Messages.getString("TypesAdmin.Precision"), false);
        precision.setHorizontalAlignment(SwingConstants.RIGHT);
        // Precision and scale defaults use integer fields, while the size default is a plain text
        // field.
        JIntegerField tfPrecision = new JIntegerField();
        tfPrecision.setPreferredSize(new Dimension(40, 20));
        /* size */
        JCheckBox size = new JCheckBox(Messages.getString("TypesAdmin.Size"), false);
        size.setHorizontalAlignment(SwingConstants.RIGHT);
        JTextField tfSize = new JTextField();
        tfSize.setPreferredSize(new Dimension(40, 20));
        /* scale */
        JCheckBox scale = new JCheckBox(Messages.getString("TypesAdmin.Scale"), false);
        scale.setHorizontalAlignment(SwingConstants.RIGHT);
        JIntegerField tfScale = new JIntegerField();
        tfScale.setPreferredSize(new Dimension(40, 20));
        Row row = new Row(rdbms, (JComboBox) cbNativeDataType, size, scale, precision, tfPrecision, tfSize, tfScale);
        propSubPanelCurrentMapping.add(row.getType());
        propSubPanelCurrentMapping.add(row.getPrecision());
        propSubPanelCurrentMapping.add(row.getTfPrecision());
        propSubPanelCurrentMapping.add(row.getScale());
        propSubPanelCurrentMapping.add(row.getTfScale());
        propSubPanelCurrentMapping.add(row.getSize());
        propSubPanelCurrentMapping.add(row.getTfSize());
        elementProps.put(rdbms, row);
    }

    /**
     * Returns the predefined native names of the RDBMS plus the names of user-defined types of it
     * and of each parent, found through getParentType, without duplicates and sorted. Example:
     * predefined [B, C], own user types [A, C] and a parent with [D] give [A, B, C, D]. Each type
     * in that chain needs a list in rdbmsNTMap.
     */
    private String[] getNativeDataTypes(RDBMSType type) {
        List basicNames = Arrays.asList(StandardDatatypeNames.getPredefinedNativeDatatypes(type));
        List names = new ArrayList(basicNames);
        RDBMSType ort = type;
        while (ort != null) {
            List nativeDBT = (List) this.rdbmsNTMap.get(ort);
            Iterator tIt = nativeDBT.iterator();
            while (tIt.hasNext()) {
                String name = ((NativeDBType) tIt.next()).getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            ort = ort.getParentType();
        }
        String[] retValue;
        retValue = (String[]) names.toArray(new String[] {});
        Arrays.sort(retValue);
        return retValue;
    }

    // Called when we are saving object in memory
    protected boolean setProperties() {
        LogicalDatatype type = (LogicalDatatype) allTypesList.getSelectedValue();
        if (type == null) {
            // Generated IDs are retried until one is not used in the design's type set.
            String id =
                design.getAppView().getIDGenerator().createNewID();
            while (design.getLogicalDatatypeSet().containsId(id)) {
                id =
                        design.getAppView().getIDGenerator().createNewID();
            }
            type =
                    (LogicalDatatype) design.getLogicalDatatypeSet().createLogicalDatatype(id);
        }
        type.setName(tfName.getText());
        for (int i = 0; i < typesRDBMSSites.length; ++i) {
            // On a failed check the controls are re-enabled so the user can correct the row that
            // canApply put focus on.
            if (canApply(typesRDBMSSites[i]) == false) {
                editableAll(true);
                if (isDBRepos) {
                    getDesign().getLogicalDatatypeSet()
                               .setDirty(true);
                }
                return false;
            }
            String value = encodeString(typesRDBMSSites[i]);
            type.put(typesRDBMSSites[i], value);
            TreeMap defValues = getDefaultValues(typesRDBMSSites[i]);
            type.addDefaults(typesRDBMSSites[i], defValues);
            // Refreshing clears the list model and with it the selection, so the listener returns
            // early on the null selection; the type being written was already captured above.
            refreshTypesList();
            editableAll(false);

            if (this.isDBRepos) {
                this.getDesign().getLogicalDatatypeSet().setDirty(true);
            }
        }

        return true;
    }

    /**
     * Builds the mapping string for one site from its selected native type and check boxes, always
     * in the order size, precision, scale. A checked scale also adds precision: for a type X with
     * only scale checked the result is "X, precision, scale"; with nothing checked it is just "X".
     */
    private String encodeString(String rdbms) {
        String encoded = null;
        Row row = (Row) elementProps.get(rdbms);
        // example: CHAR, size, scale
        encoded = (String) row.getType().getSelectedItem();
        if (row.getSize()
               .isSelected() == true) {
            encoded = encoded.concat(", ")
                             .concat("size");
        }
        if (row.getPrecision()
               .isSelected() == true || row.getScale()
                                           .isSelected() == true) {
            encoded = encoded.concat(", ")
                             .concat("precision");
        }
        if (row.getScale()
               .isSelected() == true) {
            encoded = encoded.concat(", ")
                             .concat("scale");
        }
        return encoded;
    }

    private void initTypesPanel() {
        initTypes();
    }

    /**
     * Collects the non-blank default fields of one site into a sorted map under the keys
     * precision_default_value, size_default_value and scale_default_value; all-blank fields give
     * an empty map.
     */
    private TreeMap getDefaultValues(String rdbms) {
        TreeMap values = new TreeMap();
        Row row = (Row) elementProps.get(rdbms);
        if (row.getTfPrecision()
               .getText()
               .trim()
               .length() > 0) {
            values.put("precision_default_value", row.getTfPrecision()
                                                     .getText()
                                                     .trim());
        }
        if (row.getTfSize()
               .getText()
               .trim()
               .length() > 0) {
            values.put("size_default_value", row.getTfSize()
                                                .getText()
                                                .trim());
        }
        if (row.getTfScale()
               .getText()
               .trim()
               .length() > 0) {
            values.put("scale_default_value", row.getTfScale()
                                                 .getText()
                                                 .trim());
        }

        return values;
    }

    /**
     * Resets the add and remove tracking lists, creates the logical type list and wires its
     * selection to load the chosen type into the mapping panel.
     */
    private void initTypes() {
        lsDeleted.clear();
        lsAdded.clear();
        allTypesModel = new DefaultListModel();
        allTypesList = new JList(allTypesModel);
        allTypesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        allTypesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                LogicalDatatype selectedValue;
                selectedValue = (LogicalDatatype) allTypesList.getSelectedValue();
                // A null selection, such as during refreshTypesList clearing the model, is ignored
                // and leaves the fields as they are.
                if (selectedValue != null) {
                    clear();
                    applyMode = false;
                    btnModify.setText(Messages.getString("TypesAdmin.Modify"));
                    btnModify.setMnemonic('M');
                    // The UNKNOWN type can never be removed or modified; in repository mode other
                    // types can be changed only while this user holds the checkout.
                    if (selectedValue == unknown) {
                        btnRemove.setEnabled(false);
                        btnModify.setEnabled(false);
                    } else {
                        if (isDBRepos) {
                            boolean flag = canDoCheckIn();
                            btnRemove.setEnabled(flag);
                            btnModify.setEnabled(btnRemove.isEnabled());
                        } else {
                            btnRemove.setEnabled(true);
                            btnModify.setEnabled(true);
                        }
                    }
                    tfName.setText(selectedValue.getName());
                    Row row = null;
                    for (int i = 0; i < typesRDBMSSites.length; i++) {
                        String rdbms = typesRDBMSSites[i];
                        row = (Row) elementProps.get(typesRDBMSSites[i]);
                        Map logToPhysicalMap = (Map) selectedValue.getToPhysical();

                        // Each site is loaded on its own; a failure mapping one site's native type
                        // is logged and the remaining sites still load.
                        MDDataType mdt = selectedValue.createDataType(rdbms, logToPhysicalMap);
                        try {
                            setNativeType(rdbms, (RDBMSType) dbtypes[i], mdt);
                        } catch (RuntimeException x) {
                            LOGGER.error("Error mapping native types: " +
                                    selectedValue.getName() +
                                    " rdbms: " +
                                    rdbms, x);
                        }
                        // The stored mapping string is split into parts. Example: "X, precision,
                        // scale" gives three parts, so the branches below check precision and then
                        // scale; one part clears all three check boxes.
                        String physicalParts[] =
                            MDDataTypeFactory.tokenize((String) logToPhysicalMap.get(typesRDBMSSites[i]));
                        TreeMap defs =
                            (TreeMap) ((TreeMap) selectedValue.getDefaultValues())
                                              .get(typesRDBMSSites[i]);
                        // Default values are copied in before the check boxes are set. A site with
                        // no stored defaults has its default value fields emptied.
                        if (defs != null) {
                            setTfPrecision(row, (String) defs.get("precision_default_value"));
                            setTfSize(row, (String) defs.get("size_default_value"));
                            setTfScale(row, (String) defs.get("scale_default_value"));
                        } else {
                            setTfPrecision(row, EMPTY_VALUE);
                            setTfSize(row, EMPTY_VALUE);
                            setTfScale(row, EMPTY_VALUE);
                        }

                        if (physicalParts.length == 1) {
                            setSize(row, false);
                            setScale(row, false);
                            setPrecision(row, false);
                        } else if (physicalParts.length == 2) {
                            if (physicalParts[1].equalsIgnoreCase("size")) {
                                setSize(row, true);
                                setPrecision(row, false);
                                setScale(row, false);
                            } else if (physicalParts[1].equalsIgnoreCase("scale")) {
                                setSize(row, false);
                                setPrecision(row, false);
                                setScale(row, true);
                            } else if (physicalParts[1].equalsIgnoreCase("precision")) {
                                setSize(row, false);
                                setPrecision(row, true);
                                setScale(row, false);
                            }
                        } else if (physicalParts.length == 3) {
                            if (physicalParts[1].equalsIgnoreCase("size")) {
                                setSize(row, true);
                                setPrecision(row, false);
                                setScale(row, false);
                            } else if (physicalParts[1].equalsIgnoreCase("scale")) {
                                setSize(row, false);
                                setPrecision(row, false);
                                setScale(row, true);
                            } else if (physicalParts[1].equalsIgnoreCase("precision")) {
                                setSize(row, false);
                                setPrecision(row, true);
                                setScale(row, false);
                            }
                            if (physicalParts[2].equalsIgnoreCase("size")) {
                                setSize(row, true);
                            } else if (physicalParts[2].equalsIgnoreCase("scale")) {
                                setScale(row, true);
                            } else if (physicalParts[2].equalsIgnoreCase("precision")) {
                                setPrecision(row, true);
                            }
                        }
                    }
                    // The loaded row stays read-only until Modify is pressed.
                    editableAll(false);
                    if (selectedValue == unknown) {
                        tfName.setEnabled(false);
                        tfName.setEditable(false);
                    }
                }
            }
        });
        JScrollPane allTypesJScrollPane = new JScrollPane(allTypesList);
        listPanel.add(allTypesJScrollPane);
    }

    protected void setScale(Row row, boolean b) {
        row.getScale()
           .setSelected(b);
    }

    protected void setTfScale(Row row, String defaultValue) {
        row.getTfScale()
           .setText(defaultValue);
    }

    protected void setPrecision(Row row, boolean b) {
        row.getPrecision()
           .setSelected(b);
    }

    protected void setTfPrecision(Row row, String defaultValue) {
        row.getTfPrecision()
           .setText(defaultValue);
    }

    /**
     * Selects the combo entry equal to the type's name, ignoring case; with no match the previous
     * selection stays. The bound is recomputed from getNativeDataTypes on every pass, and any
     * runtime error is logged and rethrown wrapped for the caller to log.
     */
    protected void setNativeType(String rdbms, RDBMSType type, MDDataType mdt) throws RuntimeException {
        Row row = (Row) elementProps.get(rdbms);
        for (int i = 0; i < getNativeDataTypes(type).length; ++i) {
            try {
                if (((String) row.getType()
                                 .getItemAt(i)).equalsIgnoreCase(mdt.getName())) {
                    row.getType()
                       .setSelectedIndex(i);
                }
            } catch (RuntimeException x) {
                LOGGER.error("Error mapping native types!", x);
                throw new RuntimeException(x);
            }
        }
    }

    protected void setSize(Row row, boolean b) {
        row.getSize()
           .setSelected(b);
    }

    protected void setTfSize(Row row, String defaultValue) {
        row.getTfSize()
           .setText(defaultValue);
    }

    /**
     * Editing, Check In and the native types log are enabled, and Check Out disabled, exactly
     * while this user holds the checkout of the logical types.
     */
    private void refreshCheckOutButtons() {
        boolean flag = getDesign().getLogicalDatatypeSet().isCheckedOutByMe();
        enableButtons(flag);
        bnCheckIn.setEnabled(flag);
        bnCheckOut.setEnabled(!flag);
        nativeLog.setEnabled(flag);
    }

    /**
     * Both buttons recompute Add, Remove, Modify, check-in, check-out and table states after the
     * repository call, whatever its outcome.
     */
    protected void initDBButtons() {
        bnCheckOut = new JButton(Messages.getString("TypesAdmin.CheckOut"));
        bnCheckOut.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCheckOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkOut();
                refreshCheckOutButtons();
            }

        });

        bnCheckIn = new JButton(Messages.getString("TypesAdmin.CheckIn"));
        bnCheckIn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCheckIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                checkIn();
                refreshCheckOutButtons();

            }

        });

        pnDBButtons.add(bnCheckOut);
        pnDBButtons.add(bnCheckIn);
    }

    protected void initTypesButtons() {
        btnAdd = new JButton(Messages.getString("TypesAdmin.Add"));
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (design != null) {
                    clear();
                    // The new type appears in the list right after refreshTypesList, so it is
                    // already in the design's set; recording it in lsAdded lets an unsaved close
                    // take it out again.
                    LogicalDatatype type = (LogicalDatatype) design.getLogicalDatatypeSet().createLogicalDatatype(null);
                    lsAdded.add(type);
                    for (int i = 0; i < typesRDBMSSites.length; ++i) {
                        // Every site starts mapped to "UNKNOWN" so each has a stored mapping
                        // string when the row is loaded.
                        type.put(typesRDBMSSites[i], "UNKNOWN");
                    }

                    // Required so model can identify who owns this type
                    if ("types".equalsIgnoreCase(fileName)) {
                        type.setOwnerDesignName("System");
                    } else {
                        type.setOwnerDesignName(getApplicationView().getDesignName());
                    }
                    refreshTypesList();
                    // Selecting the type runs the list listener, which loads it read-only and
                    // resets applyMode; editing is turned on only after that, so the order of
                    // these calls matters.
                    allTypesList.setSelectedValue(type, true);
                    editableAll(true);
                    applyMode = true;
                    isSaved = false;
                    btnModify.setText(Messages.getString("TypesAdmin.Apply"));
                    btnModify.setMnemonic('Y');
                    updateLogtypesCombo();
                    nativeLog.updateUI();

                }
            }
        });
        btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnAdd.setMnemonic('A');
        typesButtonsPanel.add(btnAdd);

        btnRemove = new JButton(Messages.getString("TypesAdmin.Remove"));

        btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Removal happens at once on the design's set; a type that was added in this
                // session is just forgotten, while an older one is recorded for restore.
                LogicalDatatype value = (LogicalDatatype) allTypesList.getSelectedValue();
                if (design != null && value != null) {
                    // Removal is immediate. lsDeleted lets doClose restore the type if the dialog
                    // is closed unsaved outside repository mode.
                    if (!lsAdded.remove(value)) {
                        lsDeleted.add(value);
                    }
                    design.getLogicalDatatypeSet()
                          .remove(value);
                }
                refreshTypesList();
                clear();
                btnSave.setEnabled(true);
                isSaved = false;
                editableAll(false);
                applyMode = false;
                btnModify.setText(Messages.getString("TypesAdmin.Modify"));
                btnModify.setMnemonic('M');
                updateLogtypesCombo();
                // Clears references to the removed type in the rows of the second tab's current
                // table.
                nullifyUsagerofType(value);
                nativeLog.updateUI();
            }
        });

        btnRemove.setMnemonic('R');
        btnRemove.setEnabled(false);
        btnRemove.setPreferredSize(btnAdd.getPreferredSize());
        typesButtonsPanel.add(btnRemove);

        btnModify = new JButton(Messages.getString("TypesAdmin.Modify"));
        btnModify.addActionListener(new ActionListener() {
            // Toggles between Modify and Apply: in apply mode it writes the fields through apply()
            // and stays in apply mode when validation fails; otherwise it unlocks editing for the
            // selected type, keeping UNKNOWN's name locked.
            public void actionPerformed(ActionEvent actionEvent) {
                if (applyMode) {
                    boolean canApply = apply();
                    if (canApply) {
                        applyMode = false;
                        btnModify.setText(Messages.getString("TypesAdmin.Modify"));
                        btnModify.setMnemonic('M');

                    } else {
                        applyMode = true;
                        btnModify.setText(Messages.getString("TypesAdmin.Apply"));
                        btnModify.setMnemonic('A');
                    }
                    updateLogtypesCombo();
                    nativeLog.updateUI();
                } else {
                    boolean allowed = allTypesList.getSelectedIndex() > -1;
                    if (allowed) {
                        editableAll(true);
                        boolean enableName = allTypesList.getSelectedValue() != unknown;
                        if (!enableName) {
                            tfName.setEnabled(false);
                            tfName.setEditable(false);
                        }
                        applyMode = true;
                        btnModify.setText(Messages.getString("TypesAdmin.Apply"));
                        btnModify.setMnemonic('Y');
                    }
                }
            }
        });
        btnModify.setMnemonic('M');
        btnModify.setEnabled(false);
        btnModify.setPreferredSize(btnAdd.getPreferredSize());
        typesButtonsPanel.add(btnModify);
    }

    /**
     * Detaches a removed type from the Holders in currentMappings, that is, only the RDBMS now
     * shown in the second tab. A Holder whose type and oldtype were both the removed type ends
     * with type null and oldtype unknown; at Save null becomes unknown, equals oldtype, and no
     * mapping call is made for it.
     */
    private void nullifyUsagerofType(LogicalDatatype type) {
        Iterator it = currentMappings.iterator();
        while (it.hasNext()) {
            Holder h = (Holder) it.next();
            if (h.oldtype == type) {
                h.oldtype = unknown;
            }
            if (h.type == type) {
                h.type = null;
            }
        }


    }

    /**
     * Clearing the model fires a null selection before the list is refilled in the set's own
     * order.
     */
    protected void refreshTypesList() {
        allTypesModel.clear();
        if (design != null) {
            LogicalDatatype[] typeSet = (LogicalDatatype[]) design.getLogicalDatatypeSet()
                                                                  .toArray();
            for (int i = 0; i < typeSet.length; ++i) {
                LogicalDatatype type = typeSet[i];
                allTypesModel.addElement(type);
            }
        }
    }


    /**
     * Turns editing of the name and all mapping rows on or off. A check box and its field follow
     * value only when the box is checked; unchecked ones stay disabled. When turning editing on,
     * each site's native type is then probed through the factory to decide which controls apply.
     */
    protected void editableAll(boolean value) {
        tfName.setEnabled(value);
        tfName.setEditable(value);
        btnApply.setEnabled(value);
        for (int i = 0; i < typesRDBMSSites.length; i++) {
            Row row = (Row) elementProps.get(typesRDBMSSites[i]);
            row.getType()
               .setEnabled(value);
            if (row.getPrecision()
                   .isSelected() == true) {
                row.getPrecision()
                   .setEnabled(value);
                row.getTfPrecision()
                   .setEnabled(value);
            } else {
                row.getPrecision()
                   .setEnabled(false);
                row.getTfPrecision()
                   .setEnabled(false);
            }
            if (row.getSize()
                   .isSelected() == true) {
                row.getSize()
                   .setEnabled(value);
                row.getTfSize()
                   .setEnabled(value);
            } else {
                row.getSize()
                   .setEnabled(false);
                row.getTfSize()
                   .setEnabled(false);
            }
            if (row.getScale()
                   .isSelected() == true) {
                row.getScale()
                   .setEnabled(value);
                row.getTfScale()
                   .setEnabled(value);
            } else {
                row.getScale()
                   .setEnabled(false);
                row.getTfScale()
                   .setEnabled(false);
            }
            if (value == true) {
                currentRDBMS = typesRDBMSSites[i];
                String datatypeName = StandardDatatypeNames.getUsedDatatypeName((String) row.getType()
                                                                                            .getSelectedItem());
                MDDataTypeFactory tf1 =
                    MDDataTypeFactory.getInstance(currentRDBMS,
                                                  getApplicationView().getSettings());
                // The factory is probed in three ways: with precision and scale, then with a size
                // string, then with no arguments; the first that returns a type decides which
                // controls are enabled.
                AbstractDataType type = (AbstractDataType) tf1.createType(datatypeName, 1, 1);
                if (type != null) {
                    row.getScale()
                       .setEnabled(true);
                    row.getPrecision()
                       .setEnabled(true);
                    row.getSize()
                       .setEnabled(false);
                    row.getTfScale()
                       .setEnabled(true);
                    row.getTfPrecision()
                       .setEnabled(true);
                    row.getTfSize()
                       .setEnabled(false);
                } else {
                    type = (AbstractDataType) tf1.createType(datatypeName, "1");
                    if (type != null) {
                        row.getScale()
                           .setEnabled(false);
                        row.getPrecision()
                           .setEnabled(false);
                        row.getSize()
                           .setEnabled(true);
                        row.getTfScale()
                           .setEnabled(false);
                        row.getTfPrecision()
                           .setEnabled(false);
                        row.getTfSize()
                           .setEnabled(true);
                    } else {
                        type = (AbstractDataType) tf1.createType(datatypeName);
                        if (type != null) {
                            row.getScale()
                               .setEnabled(false);
                            row.getPrecision()
                               .setEnabled(false);
                            row.getSize()
                               .setEnabled(false);
                            row.getTfScale()
                               .setEnabled(false);
                            row.getTfPrecision()
                               .setEnabled(false);
                            row.getTfSize()
                               .setEnabled(false);
                        }
                    }
                }

                // Whatever type was found, its own hasScale, hasPrecision and hasSize answers
                // finally decide the enabled state and supply the tooltips, overriding the probe
                // branch above.
                if (type != null) {
                    row.getScale()
                       .setEnabled(type.hasScale());
                    row.getPrecision()
                       .setEnabled(type.hasPrecision());
                    row.getSize()
                       .setEnabled(type.hasSize());

                    row.getTfScale()
                       .setEnabled(type.hasScale());
                    row.getTfPrecision()
                       .setEnabled(type.hasPrecision());
                    row.getTfSize()
                       .setEnabled(type.hasSize());

                    row.getScale()
                       .setToolTipText(type.getScaleText());
                    row.getPrecision()
                       .setToolTipText(type.getPrecisionText());
                    row.getSize()
                       .setToolTipText(type.getSizeText());
                }
            }
        }
    }

    protected JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setPreferredSize(new Dimension(200, 35));
            buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

            JPanel pButtons = new JPanel(new GridLayout(1, 0, 5, 5));
            btnSave = new JButton(Messages.getString("TypesAdmin.Save"));
            btnSave.addActionListener(new ActionListener() {
                // Save pushes the native-to-logical mappings and the user-defined native types out
                // before writing the types, so the written file includes them; clearing lsAdded
                // and lsDeleted afterwards means a later close undoes nothing from before this
                // Save.
                public void actionPerformed(ActionEvent e) {
                    applyMappings();
                    applyUD_NativeTypes();
                    TypesAdmin.this.design.getAppView()
                                          .getPersistenceManager()
                                          .writeTypes(TypesAdmin.this.design);
                    isSaved = true;
                    btnSave.setEnabled(false);
                    editableAll(false);
                    // Turns saved UNKNOWN mappings back into null so the table shows them as empty
                    // cells again.
                    setUnknownToNull();
                    nativeLog.updateUI();
                    lsDeleted.clear();
                    lsAdded.clear();
                }
            });
            if (this.isDBRepos) {
                btnSave.setVisible(false);
            }

            btnApply = new JButton(Messages.getString("TypesAdmin.Apply"));
            btnApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // A successful write marks the dialog unsaved and enables Save; a failed
                    // validation disables Save and marks it saved, even if earlier edits are
                    // pending.
                    if (setProperties() == true) {
                        isSaved = false;
                        btnSave.setEnabled(true);
                    } else {
                        isSaved = true;
                        btnSave.setEnabled(false);
                    }

                }
            });
            btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            btnApply.setMnemonic('P');
            btnApply.setEnabled(false);
            btnSave.setPreferredSize(btnAdd.getPreferredSize());
            btnSave.setMnemonic('S');
            btnSave.setEnabled(false);
            btnClose = new JButton(Messages.getString("TypesAdmin.Close"));

            btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    close(getDialog());
                }
            });

            btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            btnClose.setMnemonic('C');

            JButton btnHelp = new JButton(getHelpAction());
            btnHelp.setMnemonic('H');
            btnHelp.setPreferredSize(btnAdd.getPreferredSize());
            pButtons.add(btnSave);
            pButtons.add(btnClose);
            pButtons.add(btnHelp);
            buttonPanel.add(pButtons, BorderLayout.EAST);
        }
        return buttonPanel;
    }

    /**
     * Does the same as the Apply button and returns whether the write passed validation, so Modify
     * can stay in apply mode on failure.
     */
    private boolean apply() {
        boolean flag = setProperties();
        if (flag) {
            isSaved = false;
            btnSave.setEnabled(true);
        } else {
            isSaved = true;
            btnSave.setEnabled(false);
        }
        return flag;
    }

    protected void close() {
        close(getDialog());
    }

    protected SpringLayout getPanelLayout(JPanel panel) {
        // Only valid for a panel laid out with SpringLayout; any other layout throws
        // ClassCastException.
        return (SpringLayout) panel.getLayout();
    }

    /**
     * Set the background color to white and make the font plain.
     *
     * @param component
     */
    public void setBG(Component component) {
        component.setBackground(Color.WHITE);
        if (component.getFont()
                     .isPlain() == false) {
            component.setFont(new Font(component.getFont()
                                                .getName(), Font.PLAIN,
                                       component.getFont()
                                                .getSize()));
        }
    }

    /**
     * Asks for confirmation only when there are unsaved changes; declining keeps the dialog open
     * with everything as it was.
     */
    public void close(Window window) {
        if (!isSaved) {
            if (closeConfirmed(window)) {
                doClose();
            }
        } else {
            doClose();
        }
    }

    /**
     * Discarding pending work outside repository mode: types created since the last Save are
     * removed again and removed types are put back, because Add and Remove change the design's set
     * at once. After a successful Save both lists are cleared, so this undoes nothing. In
     * repository mode the work stays in the design for check-in to write.
     */
    private void doClose() {
        if (design != null && !isDBRepos) {
            for (Iterator it = lsAdded.iterator(); it.hasNext();) {
                LogicalDatatype type = (LogicalDatatype) it.next();
                design.getLogicalDatatypeSet()
                      .remove(type);
            }
            for (Iterator it = lsDeleted.iterator(); it.hasNext();) {
                LogicalDatatype type = (LogicalDatatype) it.next();
                design.getLogicalDatatypeSet()
                      .add(type);
            }
        }
        // After this, refreshTypesList and Add see no design and do nothing.
        design = null;
        dialog.dispose();
    }

    private boolean closeConfirmed(Window window) {
        // In repository mode closing never asks, because changes stay in the design for check-in.
        if (this.isDBRepos) {
            return true;
        }
        String yes = Messages.getString("TypesAdmin.Yes");
        String no = Messages.getString("TypesAdmin.No");
        Object[] options = { yes, no };
        int ret =
                JOptionPane.showOptionDialog(window, Messages.getString("TypesAdmin.TypesNotSaved"),
                                             Messages.getString("TypesAdmin.QuitConfirmation"),
                                             JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
                                             yes);
        return ret == JOptionPane.YES_OPTION;
    }

    private void clear() {
        tfName.setText(EMPTY_VALUE);
    }

    /**
     * Fills this.typesRDBMSSites by index, so it must already be allocated with the argument's
     * length. currentRDBMS ends up as the last name, and stays unchanged for an empty array.
     */
    public void setTypesRDBMSSites(Object[] typesRDBMSSites) {
        for (int i = 0; i < typesRDBMSSites.length; i++) {
            this.typesRDBMSSites[i] = ((RDBMSType) typesRDBMSSites[i]).getName();
            this.currentRDBMS = ((RDBMSType) typesRDBMSSites[i]).getName();
        }
    }

    /**
     * Fills rdbmsMap and rdbmsNTMap for each RDBMS in dbtypes; lists are created only when
     * missing, so a second call appends to the existing ones.
     */
    public void buildNativeToLogicalMappings() {
        for (int i = 0; i < dbtypes.length; i++) {
            RDBMSType rdbmsType = (RDBMSType) dbtypes[i];
            String[] stdNames = StandardDatatypeNames.getAllPossibleDatatypes((RDBMSType) dbtypes[i]);
            List perRDBMS = (List) rdbmsMap.get(rdbmsType);
            if (perRDBMS == null) {
                perRDBMS = new ArrayList();
                rdbmsMap.put(rdbmsType, perRDBMS);
            }
            for (int j = 0; j < stdNames.length; j++) {
                String name = stdNames[j];
                // Only names that map back to themselves through getUsedDatatypeName and
                // getTransformedDatatypeName are kept, so each native type gets one Holder under
                // its canonical spelling.
                if (!name.equals("UNKNOWN")) {
                    String usedName = StandardDatatypeNames.getUsedDatatypeName(name);
                    String newName = StandardDatatypeNames.getTransformedDatatypeName(usedName, rdbmsType);
                    if (name.equals(newName)) {
                        LogicalDatatype dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbmsType, newName);
                        if (dt == null) {
                            dt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbmsType, name);
                        }
                        Holder h = new Holder(name);
                        // Both type and oldtype start at the current mapping. A mapping to UNKNOWN
                        // is shown as null while oldtype stays unknown, and a name without a
                        // mapping leaves both null.
                        if (dt != null) {
                            h.setType(dt);
                            h.oldtype = dt;
                            if (dt == unknown) {
                                h.setType(null);
                            }
                        }
                        perRDBMS.add(h);
                    }
                }
            }
            List perRDBMSNT = (List) rdbmsNTMap.get(rdbmsType);
            if (perRDBMSNT == null) {
                perRDBMSNT = new ArrayList();
                rdbmsNTMap.put(rdbmsType, perRDBMSNT);
            }
            List natives =
                StandardDatatypeNames.getUD_NativeTypesAsList(rdbmsType);
            for (int j = 0; j < natives.size(); j++) {
                NativeDBType nativeDBT = (NativeDBType) natives.get(j);
                String name = nativeDBT.getName();
                perRDBMSNT.add(nativeDBT);
                // The name at load time is recorded as the old name before any rename in the third
                // tab.
                nativeDBT.setOldName(name);
            }
            // Holders are sorted by native name and user-defined types by their own ordering,
            // which fixes the row order of both tables.
            Collections.sort(perRDBMS);
            Collections.sort(perRDBMSNT);
        }

    }

    /**
     * Pushes each changed Holder to the shared mapping table. Null first becomes unknown;
     * unchanged Holders are skipped; unknown removes the mapping and any other type adds it.
     * Example: type T, oldtype unknown adds name to T; type null, oldtype null becomes unknown and
     * removes the mapping. oldtype is then updated so a second Save skips it.
     */
    private void applyMappings() {
        for (int i = 0; i < dbtypes.length; i++) {
            RDBMSType rdbmsType = (RDBMSType) dbtypes[i];
            List perRDBMS = (List) rdbmsMap.get(rdbmsType);
            if (perRDBMS != null) {
                for (int j = 0; j < perRDBMS.size(); j++) {
                    Holder h = (Holder) perRDBMS.get(j);
                    if (h.type == null) {
                        h.type = unknown;
                    }
                    if (h.type == h.oldtype) {
                        continue;
                    }
                    if (h.type == unknown) {
                        MappingDatatypeNameLogicalDataType.removeNativeToLogicalMapping(rdbmsType, h.typeName);
                    } else {
                        MappingDatatypeNameLogicalDataType.addNativeToLogicalMapping(rdbmsType, h.typeName, h.type);
                    }
                    h.oldtype = h.type;
                }
            }
        }


    }

    /**
     * For each RDBMS, replaces the contents of its map inside StandardDatatypeNames' user-defined
     * table with the current list, keyed by type name; when two entries share a name the later one
     * wins.
     */
    private void applyUD_NativeTypes() {

        Map ud_nativeMap = StandardDatatypeNames.getUd_nativeMap();
        Iterator it = rdbmsNTMap.keySet()
                                .iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Map perRDBMS = (Map) ud_nativeMap.get(next);
            if (perRDBMS == null) {
                perRDBMS = new TreeMap();
                ud_nativeMap.put(next, perRDBMS);
            }
            List pairList = (List) rdbmsNTMap.get(next);
            if (pairList == null) {
                continue;
            }
            perRDBMS.clear();
            Iterator itList = pairList.iterator();
            while (itList.hasNext()) {
                Object pair = itList.next();
                NativeDBType dbt = (NativeDBType) pair;
                perRDBMS.put(dbt.getName(), dbt);
            }
        }

    }

    /**
     * Reverses the null-to-unknown step of applyMappings so the table shows UNKNOWN mappings as
     * empty again.
     */
    private void setUnknownToNull() {
        for (int i = 0; i < dbtypes.length; i++) {
            RDBMSType rdbmsType = (RDBMSType) dbtypes[i];
            List perRDBMS = (List) rdbmsMap.get(rdbmsType);
            if (perRDBMS != null) {
                for (int j = 0; j < perRDBMS.size(); j++) {
                    Holder h = (Holder) perRDBMS.get(j);
                    if (h.type == unknown) {
                        h.type = null;
                    }
                }
            }
        }
    }

    /**
     * Tries to check out the logical type set when the repository is connected. A lookup error or
     * another user's checkout only produces a message; checkOutObject runs in every connected case
     * and only its success marks the set as checked out by this user.
     */
    public void checkOut() {
        LogicalDatatypeSet innerModel = (LogicalDatatypeSet) getDesign().getLogicalDatatypeSet();
        AbstractRepositoryManager rm = design.getAppView()
                                             .getDBPersistenceManager()
                                             .getDBRepositoryManager();
        if (rm.isConnected()) {
            String coUser = null;
            try {
                coUser = rm.getCheckoutByUser(innerModel);
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                              new Object[] {
                                                      Messages.getString("TypesAdmin.ErrorInCheckout"),
                                                      e.getMessage() }, Messages.getString("TypesAdmin.CheckoutError"),
                                              JOptionPane.ERROR_MESSAGE);
            }

            if (coUser != null) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                              MessageFormat.format(Messages.getString("TypesAdmin.CheckoutBy"),
                                                                   innerModel.getName(), coUser),
                                              Messages.getString("TypesAdmin.CheckoutError"),
                                              JOptionPane.ERROR_MESSAGE);
                innerModel.setCheckedOut(true);
                innerModel.setCheckedOutByMe(false);
            }
            boolean ok = rm.checkOutObject(innerModel);
            if (ok) {
                innerModel.setCheckedOutByMe(ok);
            }

        }
    }

    /**
     * Checks in the logical type set. A dirty set prompts first: Yes pushes mappings and native
     * types and writes the set, Cancel stops, and No or closing the prompt checks in without
     * writing. A successful check-in clears both checkout flags.
     */
    public void checkIn() {
        LogicalDatatypeSet innerModel = getDesign().getLogicalDatatypeSet();
        AbstractRepositoryManager rm = design.getAppView()
                                             .getDBPersistenceManager()
                                             .getDBRepositoryManager();
        if (rm.isConnected()) {
            /*
             * Warn user if not saved.
             */
            if (innerModel.isDirty()) {
                int iRet =
                    JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                  MessageFormat.format(Messages.getString("TypesAdmin.NotSaved"),
                                                                       innerModel.getName()),
                                                  Messages.getString("TypesAdmin.ObjectNotSaved"),
                                                  JOptionPane.YES_NO_CANCEL_OPTION);
                if (iRet == JOptionPane.CANCEL_OPTION) {
                    /*
                     * Cancel: changes are not written and the object is not checked in
                     */
                    return;
                } else if (iRet == JOptionPane.YES_OPTION) {
                    applyMappings();
                    applyUD_NativeTypes();
                    rm.writeObject(innerModel);
                    innerModel.setDirty(false);
                }
            }

            boolean ok = rm.checkInObject(innerModel);
            if (ok) {
                innerModel.setCheckedOut(false);
                innerModel.setCheckedOutByMe(false);
            }
        }
    }

    /**
     * Check-out is possible only when nobody holds the set, the repository is connected and the
     * set has a repository OID.
     */
    private boolean canDoCheckOut() {
        boolean flag = false;
        LogicalDatatypeSet innerModel = getDesign().getLogicalDatatypeSet();
        AbstractRepositoryManager rm = design.getAppView()
                                             .getDBPersistenceManager()
                                             .getDBRepositoryManager();
        if (!innerModel.isCheckedOut() && rm.isConnected()) {
            flag = (innerModel.getRepositoryOID() != null);
        }
        return flag;
    }

    /**
     * Check-in is possible only when the set is checked out by this user, the repository is
     * connected and the set has a repository OID.
     */
    private boolean canDoCheckIn() {
        boolean flag = false;
        LogicalDatatypeSet innerModel = getDesign().getLogicalDatatypeSet();
        AbstractRepositoryManager rm = design.getAppView()
                                             .getDBPersistenceManager()
                                             .getDBRepositoryManager();
        if (innerModel.isCheckedOut() && rm.isConnected() && innerModel.isCheckedOutByMe()) {
            flag = (innerModel.getRepositoryOID() != null);
        }
        return flag;
    }

    /**
     * Rejects a site whose default value field is filled while its check box is cleared, checking
     * size, then scale, then precision; only the first problem is shown and gets focus.
     */
    private boolean canApply(String rdbms) {
        Row row = (Row) elementProps.get(rdbms);
        if (row.getSize()
               .isSelected() == false && row.getTfSize()
                                            .getText()
                                            .trim()
                                            .length() > 0) {
            MessageDialogs.showErrorMessage(this,
                                            MessageFormat.format(Messages.getString("TypesAdmin.SizeCheck"), rdbms));
            row.getTfSize()
               .requestFocus();
            return false;
        }
        if (row.getScale()
               .isSelected() == false && row.getTfScale()
                                            .getText()
                                            .trim()
                                            .length() > 0) {
            MessageDialogs.showErrorMessage(this,
                                            MessageFormat.format(Messages.getString("TypesAdmin.ScaleCheck"), rdbms));
            row.getTfScale()
               .requestFocus();
            return false;
        }
        if (row.getPrecision()
               .isSelected() == false && row.getTfPrecision()
                                            .getText()
                                            .trim()
                                            .length() > 0) {
            MessageDialogs.showErrorMessage(this,
                                            MessageFormat.format(Messages.getString("TypesAdmin.PrecisionCheck"),
                                                                 rdbms));
            row.getTfPrecision()
               .requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds every site's native type combo so it includes the current user-defined types while
     * keeping each row's selection, check boxes, default values and enabled states.
     */
    void updateUD_NativeInAll() {
        for (int i = 0; i < typesRDBMSSites.length; i++) {
            String rdbms = typesRDBMSSites[i];
            RDBMSType type = (RDBMSType) dbtypes[i];
            Row row = (Row) elementProps.get(rdbms);
            JComboBox cbx = row.getType();
            // All states are copied out first because setModel and setSelectedItem can run
            // AddTypesActionListener, which clears the row.
            Object value = cbx.getSelectedItem();
            boolean enabledPresicision = row.getPrecision()
                                            .isEnabled();
            boolean enabledScale = row.getScale()
                                      .isEnabled();
            boolean enabledSize = row.getSize()
                                     .isEnabled();
            boolean selectedPresicision = row.getPrecision()
                                             .isSelected();
            boolean selectedScale = row.getScale()
                                       .isSelected();
            boolean selectedSize = row.getSize()
                                      .isSelected();
            String strPresicision = row.getTfPrecision()
                                       .getText();
            String strScale = row.getTfScale()
                                 .getText();
            String strSize = row.getTfSize()
                                .getText();
            cbx.setModel(new DefaultComboBoxModel(getNativeDataTypes(type)));
            cbx.setSelectedItem(value);
            // State is restored only when the combo reports the same object as before; otherwise
            // the row keeps whatever the listener left.
            if (value == cbx.getSelectedItem()) {
                row.getScale()
                   .setEnabled(enabledScale);
                row.getPrecision()
                   .setEnabled(enabledPresicision);
                row.getSize()
                   .setEnabled(enabledSize);

                row.getTfScale()
                   .setEnabled(enabledScale);
                row.getTfPrecision()
                   .setEnabled(enabledPresicision);
                row.getTfSize()
                   .setEnabled(enabledSize);

                row.getTfPrecision()
                   .setText(strPresicision);
                row.getTfScale()
                   .setText(strScale);
                row.getTfSize()
                   .setText(strSize);

                row.getPrecision()
                   .setSelected(selectedPresicision);
                row.getScale()
                   .setSelected(selectedScale);
                row.getSize()
                   .setSelected(selectedSize);

                NativeDBType nativeDBType = StandardDatatypeNames.getNativeDBType(type, (String) value);
                // For a user-defined native type its flags win: without size the size controls are
                // cleared and disabled, and without precision both precision and scale are; while
                // editing, the supported ones are enabled.
                if (nativeDBType != null) {
                    if(!nativeDBType.isHasSize()) {
                        row.getSize().setSelected(false);
                        row.getSize().setEnabled(false);
                        row.getTfSize().setText(EMPTY_VALUE);
                        row.getTfSize().setEnabled(false);
                    }
                    if(!nativeDBType.isHasPrecision()) {
                        row.getPrecision().setSelected(false);
                        row.getScale().setSelected(false);
                        row.getPrecision().setEnabled(false);
                        row.getScale().setEnabled(false);
                        row.getTfPrecision().setText(EMPTY_VALUE);
                        row.getTfScale().setText(EMPTY_VALUE);
                        row.getTfPrecision().setEnabled(false);
                        row.getTfScale().setEnabled(false);
                    }
                    if (applyMode) {
                        if (nativeDBType.isHasSize()) {
                            row.getSize().setEnabled(true);
                            row.getTfSize().setEnabled(true);
                        }
                        if(nativeDBType.isHasPrecision()) {
                            row.getPrecision().setEnabled(true);
                            row.getTfPrecision().setEnabled(true);
                            row.getScale().setEnabled(true);
                            row.getTfScale().setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Renders a table cell as a combo box showing the cell's value as its selected item.
     */
    class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

        ComboBoxRenderer(Object[] items) {
            super(new DefaultComboBoxModel(items));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            setSelectedItem(value);
            return this;
        }
    }

    class RDBMSSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (rdbmsJlist.getSelectedValue() != null) {

                RDBMSType rdbmsType = (RDBMSType) rdbmsJlist.getSelectedValue();

                // The table now works directly on this RDBMS's Holder list, so edits need no
                // copying back.
                currentMappings = (List) rdbmsMap.get(rdbmsType);

                nativeLog.updateUI();
            }

        }
    }

    class NTRDBMSSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            if (rdbmsDBTJlist.getSelectedValue() != null) {

                RDBMSType rdbmsType = (RDBMSType) rdbmsDBTJlist.getSelectedValue();

                // The table now works directly on this RDBMS's list in rdbmsNTMap, so added or
                // edited rows are what Save copies out.
                currentDBTList = (List) rdbmsNTMap.get(rdbmsType);

                nativeTypes.updateUI();
            }

        }
    }

    /**
     * Exposes dbtypes to both RDBMS lists; it fires no change events, since dbtypes is fixed after
     * construction.
     */
    class RDBMSListModel extends AbstractListModel {

        public int getSize() {
            return dbtypes.length;
        }

        public Object getElementAt(int index) {
            if (index < dbtypes.length) {
                return dbtypes[index];
            } else {
                return null;
            }
        }
    }

    /**
     * Reacts to a new native type choice in one site's combo: it finds the Row that owns the
     * combo, clears its check boxes and default fields, and enables the controls the chosen type
     * supports.
     */
    class AddTypesActionListener implements ActionListener {
        AddTypesActionListener() {
        }

        public void actionPerformed(ActionEvent actionEvent) {
            Object objSource = actionEvent.getSource();
            JComboBox combo = (JComboBox) objSource;

            int j;
            for (j = 0; j < typesRDBMSSites.length; ++j) {
                Row row = (Row) elementProps.get(typesRDBMSSites[j]);

                if (!objSource.equals(row.getType())) {
                    continue;
                }
                currentRDBMS = typesRDBMSSites[j];

                String datatypeName = StandardDatatypeNames.getUsedDatatypeName((String) combo.getSelectedItem());
                MDDataTypeFactory tf1 =
                    MDDataTypeFactory.getInstance(currentRDBMS,
                                                  getApplicationView().getSettings());

                // Same three-step factory probe as editableAll; the first variant that returns a
                // type decides the initial enabled states.
                AbstractDataType type = (AbstractDataType) tf1.createType(datatypeName, 1, 1);

                row.getScale()
                   .setSelected(false);
                row.getPrecision()
                   .setSelected(false);
                row.getSize()
                   .setSelected(false);
                row.getTfScale()
                   .setText(EMPTY_VALUE);
                row.getTfPrecision()
                   .setText(EMPTY_VALUE);
                row.getTfSize()
                   .setText(EMPTY_VALUE);

                if (type != null) {

                    row.getScale()
                       .setEnabled(true);
                    row.getPrecision()
                       .setEnabled(true);
                    row.getSize()
                       .setEnabled(false);
                    row.getTfScale()
                       .setEnabled(true);
                    row.getTfPrecision()
                       .setEnabled(true);
                    row.getTfSize()
                       .setEnabled(false);

                } else {
                    type = (AbstractDataType) tf1.createType(datatypeName, "1");
                    if (type != null) {
                        row.getScale()
                           .setEnabled(false);
                        row.getPrecision()
                           .setEnabled(false);
                        row.getSize()
                           .setEnabled(true);
                        row.getTfScale()
                           .setEnabled(false);
                        row.getTfPrecision()
                           .setEnabled(false);
                        row.getTfSize()
                           .setEnabled(true);
                    } else {
                        type = (AbstractDataType) tf1.createType(datatypeName);
                        if (type != null) {
                            row.getScale()
                               .setEnabled(false);
                            row.getPrecision()
                               .setEnabled(false);
                            row.getSize()
                               .setEnabled(false);
                            row.getTfScale()
                               .setEnabled(false);
                            row.getTfPrecision()
                               .setEnabled(false);
                            row.getTfSize()
                               .setEnabled(true);
                        }
                    }
                }
                // A found type's hasScale, hasPrecision and hasSize answers then override the
                // probe result and supply the tooltips.
                if (type != null) {
                    row.getScale()
                       .setEnabled(type.hasScale());
                    row.getPrecision()
                       .setEnabled(type.hasPrecision());
                    row.getSize()
                       .setEnabled(type.hasSize());
                    row.getTfScale()
                       .setEnabled(type.hasScale());
                    row.getTfPrecision()
                       .setEnabled(type.hasPrecision());
                    row.getTfSize()
                       .setEnabled(type.hasSize());


                    row.getScale()
                       .setToolTipText(type.getScaleText());
                    row.getPrecision()
                       .setToolTipText(type.getPrecisionText());
                    row.getSize()
                       .setToolTipText(type.getSizeText());
                }
                // Only one Row owns the source combo, so the search stops after it.
                break;
            }
        }
    }

    /**
     * One native type name of an RDBMS in the second tab: type is the choice being edited and
     * oldtype the one last pushed to the mapping table, so Save touches only Holders where they
     * differ.
     */
    class Holder implements Comparable {

        String typeName;

        LogicalDatatype type;

        LogicalDatatype oldtype;

        Holder(String name) {
            typeName = name;
        }

        public int compareTo(Object o) {
            // Orders by native name; anything that is not a Holder compares as equal.
            return o instanceof Holder ? typeName.compareTo(((Holder) o).getTypeName()) : 0;
        }

        public String getTypeName() {
            return typeName;
        }

        public LogicalDatatype getType() {
            return type;
        }

        public void setType(LogicalDatatype type) {
            this.type = type;
        }
    }

    /**
     * Two-column view over currentMappings; only the Logical Type column can be edited.
     */
    class NativeTableModel extends AbstractTableModel {
        @Override
        public String getColumnName(int column) {
            return column == 0 ? Messages.getString("TypesAdmin.NativeType") :
                   Messages.getString("TypesAdmin.LogicalType");
        }

        @Override
        public boolean isCellEditable(int row, int column) {


            return column == 1;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return currentMappings.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Holder h = (Holder) currentMappings.get(rowIndex);
            if (columnIndex == 0) {
                return h.getTypeName();
            }
            if (columnIndex == 1) {
                return h.getType();
            }
            return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Holder h = (Holder) currentMappings.get(rowIndex);
            if (columnIndex == 1) {
                // Marks the dialog unsaved only when a different type object is chosen, and in
                // repository mode also marks the set dirty so check-in offers to write it.
                if ((LogicalDatatype) aValue != h.getType()) {
                    isSaved = false;
                    btnSave.setEnabled(true);
                    // mark the set dirty so the change goes to the repository
                    if (TypesAdmin.this.isDBRepos) {
                        TypesAdmin.this.getDesign().getLogicalDatatypeSet().setDirty(true);
                    }
                }
                h.setType((LogicalDatatype) aValue);
            }

        }

    }

    /**
     * Five-column view over currentDBTList: name, has size, has precision and scale, kind and
     * logical type.
     */
    class NativeTypesModel extends AbstractTableModel {
        String N_TYPE = Messages.getString("TypesAdmin.NativeType");
        String HAS_SIZE = Messages.getString("TypesAdmin.HasSize");
        String HAS_PRECISION = Messages.getString("TypesAdmin.HasPrecisionAndScale");
        String KIND = Messages.getString("TypesAdmin.Kind");
        String LOGICAL_TYPE = Messages.getString("TypesAdmin.LogicalType");
        String[] COL_NAMES = { N_TYPE, HAS_SIZE, HAS_PRECISION, KIND, LOGICAL_TYPE };

        @Override
        public String getColumnName(int column) {
            return COL_NAMES[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            NativeDBType type = (NativeDBType) currentDBTList.get(row);
            switch (column) {
            case 0:
                return true;
            case 1:
                // Size and precision exclude each other: has size is editable only while precision
                // is off and no kind is set, and has precision only while size is off and no kind
                // is set. Example: a row with has size on locks has precision, and also kind.
                return type.isHasPrecision() == false && "".equals(type.getTypeKind());
            case 2:
                return type.isHasSize() == false && "".equals(type.getTypeKind());
            case 3:
                return type.isHasPrecision() == false && type.isHasSize() == false;
            case 4:
                return true;
            }
            return true;
        }

        @Override
        public int getColumnCount() {
            return COL_NAMES.length;
        }

        @Override
        public int getRowCount() {
            return currentDBTList.size();
        }

        @Override
        public Object getValueAt(int row, int column) {
            NativeDBType type = (NativeDBType) currentDBTList.get(row);

            switch (column) {
            case 0:
                return type.getName();
            case 1:
                return type.isHasSize();
            case 2:
                return type.isHasPrecision();
            case 3:
                return type.getTypeKind();
            case 4:

                return type.getLogicalDatatype();
            }
            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // The old value is read first so a real change can be told apart from re-entering the
            // same value.
            Object oldValue = getValueAt(row, column);
            NativeDBType type = (NativeDBType) currentDBTList.get(row);
            switch (column) {
            case 0:
                type.setName((String) value);
                break;
            case 1:
                type.setHasSize((Boolean) value);
                break;
            case 2:
                type.setHasPrecision((Boolean) value);
                break;
            case 3:
                type.setTypeKind((String) value);
                break;
            case 4:
                type.setLogicalDatatype((LogicalDatatype) value);
                break;
            default:
                break;
            }
            // Setting a null value, such as the empty logical type, never marks the dialog
            // unsaved.
            if (value != null && !value.equals(oldValue)) {
                isSaved = false;
                btnSave.setEnabled(true);
            }

        }

        /**
         * Boolean columns make the table draw and edit those cells as check boxes; the logical
         * type column uses the LogicalDatatype class.
         */
        public Class getColumnClass(int column) {

            switch (column) {
            case 1:
            case 2:
                return Boolean.class;
            case 4:
                return LogicalDatatype.class;
            case 0:
            case 3:
            default:
                return String.class;
            }

        }
    }


}
