/*
 * Shows a side-by-side comparison of two relational designs and lets the user merge the selected
 * differences, preview change DDL, or stamp new objects with import connection details. A
 * CompareModelToModel engine builds the comparison trees, the comparator and object maps, the
 * tables that must be recreated and the columns whose data type changed, and this dialog shows
 * them in two mirrored trees plus a set of tabs. Selection, expansion and vertical scrolling in
 * one tree are copied to the other, with flags that stop the copy from bouncing back. Selecting a
 * node loads its property comparator into the details table. Merge, Refresh and column remapping
 * all edit the shared comparatorsMap, recreateTables and columns state that the tabs and the merge
 * read.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.AbstractMerging;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareModelToModel;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.compare.Filter;
import oracle.dbtools.crest.model.design.compare.FilteredSelection;
import oracle.dbtools.crest.model.design.compare.IndexComparator;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;
import oracle.dbtools.crest.swingui.ddl.SyntaxDocument;
import oracle.dbtools.crest.swingui.ddl.SyntaxOffDocument;
import oracle.dbtools.crest.swingui.editor.DDLExceptionPropertyDialog;
import oracle.dbtools.crest.swingui.editor.SelectObjectDialog;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.compare.CompareMappingObject;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;

public class CompareModelsDialog extends CustomDialog implements TreeSelectionListener, TreeExpansionListener, AdjustmentListener {

    /**
     * The two designs under comparison; merge() installs targetDesign into the application's
     * current design and merges sourceDesign into it.
     */
    private RelationalDesign sourceDesign;
    private RelationalDesign targetDesign;
    private JPanel leftTreePanel;
    private JPanel rightTreePanel;
    /**
     * Navigation models that wrap the engine's left and right roots; they are kept so that
     * unregisterListeners() can detach them when the dialog goes away.
     */
    private CompareTreeNavigationDesign leftNavDesign;
    private CompareTreeNavigationDesign rightNavDesign;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel optionsTab;
    /**
     * Built at field time over recreateTables, so its editing state can be read by the DDL type
     * listener and the DDL Preview button even before its tab is added.
     */
    private JTable recreateTab = new JTable(new RecreateTablesdModel());
    private JTable dataTypeTab;
    private JScrollPane detailsSP;
    private MyJTree leftTree;
    private MyJTree rightTree;
    /**
     * Starts with an empty model; valueChanged() replaces the model with a new CompareModel each
     * time a tree node is selected.
     */
    private JTable compareTable = new JTable();
    private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
    private ModifiableCellRenderer propertyNamerenderer = new ModifiableCellRenderer();
    /**
     * Root of the left comparison tree; merge() applies its checkbox selections to the engineering
     * objects before merging.
     */
    private CompareObjectSelection leftRoot;
    /**
     * Comparator and object maps taken from the current engine and handed to executeMerging();
     * resetNodes() swaps comparator entries in comparatorsMap when a column is remapped.
     */
    private Map comparatorsMap;
    /**
     * TableSelection nodes shown as rows of the recreate tab; refilled by initTrees() and then
     * edited by resetNodes() and DataTypeTransformModel.
     */
    private java.util.List recreateTables = new ArrayList();
    /**
     * Column selection nodes whose data type changed, shown as rows of the data type tab;
     * resetNodes() appends to it and re-sorts it by long name.
     */
    private java.util.List columns = new ArrayList();

    private JDialog dialog;
    private JPanel buttonPanel;
    private Map objectsMap;
    private Settings settings;

    private JCheckBox chUseDataTypeKind = new JCheckBox(Messages.getString("CompareModelsDialog.UseDataTypeKindProperty"));   //$NON-NLS-1$
    private JCheckBox chUseSchemaProperty = new JCheckBox(Messages.getString("CompareModelsDialog.UseSchemaProperty"));   //$NON-NLS-1$
    private JCheckBox chUseColumnsOrderProperty = new JCheckBox(Messages.getString("CompareModelsDialog.UseColumnsOrderProperty"));   //$NON-NLS-1$
    private JCheckBox chCaseSensitiveNames = new JCheckBox(Messages.getString("CompareModelsDialog.CaseSensitiveNames"));   //$NON-NLS-1$
    private JCheckBox chUseGenInDDL = new JCheckBox(Messages.getString("CompareModelsDialog.UseGenerateInDDLSettings"));   //$NON-NLS-1$

    private JTabbedPane optionsPanel = new JTabbedPane();
    private JComboBox  cbDDLType = new JComboBox(DDLGenerationOptions.DDL_TYPES);
    private JCheckBox   chIncludeComments = new JCheckBox(Messages.getString("CompareModelsDialog.IncludeComments")); //$NON-NLS-1$
    private JLabel lbUnloadDirectory = new JLabel(Messages.getString("CompareModelsDialog.UnloadDirectoryLabel")); //$NON-NLS-1$
    private JTextField tfUnloadDirectory = new JTextField();

    private JTextField tfDateFormat = new JTextField();
    private JTextField tfTimestampFormat = new JTextField();
    private JTextField tfTimestampTZFormat = new JTextField();
    
    /**
     * Working copy of the application's DDL exception list that backs eTable; the add and remove
     * buttons change this copy and the application list together.
     */
    private List eList;
    private JTable eTable;
    /**
     * Last number handed out by generateNumber(); it only grows within one dialog instance.
     */
    private int counter = 0;
    /**
     * These options are static, so they are shared by every dialog instance and stay set after the
     * dialog closes; ddlPreview() and the DDL Preview button write them and other code reads them
     * through the static getters.
     */
    private static boolean includeComments = false;
    private static boolean backupOption = false;
    private static boolean unloadStrategy;
    /**
     * Set by ddlPreview() to 1 when the replace-existing-files box is ticked and to 2 otherwise; 2
     * is also the value before any preview.
     */
    private static int replaceOption = 2;
    private boolean disableDDLPreview; 
    private JCheckBox   chReplaceOption = new JCheckBox(Messages.getString("CompareModelsDialog.ReplaceExistingFiles")); //$NON-NLS-1$

    private JButton button;
    /**
     * Filter menu items: item shows everything, item1 to item3 show new, deleted and modified
     * objects, and the two filter listeners keep item checked whenever none of the others is.
     */
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowAllObjects"));//$NON-NLS-1$
    JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowNewObjects"));//$NON-NLS-1$
    JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowDeletedObjects"));//$NON-NLS-1$
    JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowModifiedObjects"));//$NON-NLS-1$
    private JPopupMenu menu;
    private JButton bnSynchronize;
    private JButton bnMerge;
    private JButton bnDDLPreview;
    /**
     * isNewModel with modelsSwapped decides what Close discards; modelsSwapped also disables Merge
     * and is needed for Synchronize to appear.
     */
    private boolean isNewModel;
    private boolean modelsSwapped;
    /**
     * Storage designs that were open before the comparison; Close deletes any open storage design
     * that is not in this list.
     */
    private List oldStorageDesigns = null;
    private boolean importing = false;
    private CompareModelToModel leftEngineer = null;
    /**
     * Value of PropertiesComparator.DDL_ONLY when the dialog was built; Refresh and Merge force
     * the static flag to true while they run if this was true, and restore the previous value
     * afterwards.
     */
    private boolean ddlOnly = false;
    /**
     * Passed unchanged to every CompareModelToModel the dialog builds, so a refresh compares the
     * same set of objects.
     */
    private Map selectedIDs;

    private static final Logger LOGGER = new Logger(CompareModelsDialog.class);

    /**
     * Vertical scroll bars of the two tree scroll panes; adjustmentValueChanged() copies the value
     * of one to the other.
     */
    JScrollBar leftSB;
    JScrollBar rightSB;
    /**
     * Tree whose event started the current mirroring; getOtherTree() picks the tree to update from
     * it.
     */
    MyJTree startTree = null;
    // Guards against re-entrant synchronization between the two trees
    boolean started = false;
    /**
     * Separate flags for scrolling and selection, so that each kind of mirroring blocks only its
     * own echo event while expansion mirroring uses started.
     */
    boolean sb_started = false;
    boolean sel_started = false;
    List list = new ArrayList();

    /**
     * Every constructor delegates to the nine-argument one; the short forms pass false for the
     * missing flags and null for selectedIDs and oldStorageDesigns.
     */
    public CompareModelsDialog(ApplicationView view, RelationalDesign sourceDesign, RelationalDesign targetDesign,
    		boolean disableDDLPreview) {
        this(view, sourceDesign, targetDesign, disableDDLPreview, false, false, false, null, (List) null);
    }
    
    public CompareModelsDialog(ApplicationView view, RelationalDesign sourceDesign, RelationalDesign targetDesign,
    		boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped,
    		boolean canSynchronize, Map selectedIDs) {
        this(view, sourceDesign, targetDesign, disableDDLPreview, isNewModel, modelsSwapped, canSynchronize, selectedIDs, (List) null);
    }
    
    public CompareModelsDialog(ApplicationView view, RelationalDesign sourceDesign, RelationalDesign targetDesign,
    		boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped, List oldStorageDesigns) {
        this(view, sourceDesign, targetDesign, disableDDLPreview, isNewModel, modelsSwapped, false, null, oldStorageDesigns);
    }
    
    public CompareModelsDialog(ApplicationView view, RelationalDesign sourceDesign, RelationalDesign targetDesign,
            boolean disableDDLPreview, boolean isNewModel, boolean modelsSwapped,
            boolean canSynchronize, Map selectedIDs, List oldStorageDesigns) {
        // Builds the UI first and the comparison engine last; initTrees() needs leftTree,
        // rightTree and recreateTab to exist, and the Synchronize and Merge states need the
        // buttons from getButtonPanel().
        super(view);

        // Snapshot of the static flag before any Refresh or Merge changes it, so those actions can
        // put it back.
        ddlOnly = PropertiesComparator.DDL_ONLY;
        settings = view.getSettings();
        this.sourceDesign = sourceDesign;
        this.targetDesign = targetDesign;
        this.disableDDLPreview = disableDDLPreview;
        this.isNewModel = isNewModel;
        this.modelsSwapped = modelsSwapped;
        this.oldStorageDesigns = oldStorageDesigns;
        this.selectedIDs = selectedIDs;
        
        initLeftTreePanel();
        initRightTreePanel();

        leftTreePanel.setPreferredSize(new Dimension(350, 400));
        rightTreePanel.setPreferredSize(new Dimension(350, 400));
        leftTreePanel.setMinimumSize(new Dimension(350, 200));
        rightTreePanel.setMinimumSize(new Dimension(350, 200));
        tabbedPane.setPreferredSize(new Dimension(700, 200));
        detailsSP = new JScrollPane(compareTable);
        
        // Double-clicking a value cell opens a text diff of the left and right values of that
        // property row.
        compareTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    
                    int idx = compareTable.getSelectedColumn();
                    // Only columns 2 and 3 hold the left and right values; column 0 gives the
                    // dialog title.
                    if (idx==2 || idx ==3) {
                        int idxRow = compareTable.getSelectedRow();
                        String title = (String)compareTable.getModel().getValueAt(idxRow, 0);
                        Object source = compareTable.getModel().getValueAt(idxRow, 2);
                        Object target = compareTable.getModel().getValueAt(idxRow, 3);
                        // A diff is shown only when both values are strings and at least one of
                        // them is non-empty; two empty strings or any non-string value are
                        // ignored.
                        if (source instanceof String && target instanceof String && 
                                (!"".equalsIgnoreCase((String)source) || !"".equalsIgnoreCase((String)target))) {
                            TextCompareDialog dlg = new TextCompareDialog(getApplicationView(), (String)source, (String)target);
                            dlg.setTitle(title);
                            dlg.showDialog();
                        }
                    }
                }
            }
        });
        detailsSP.setPreferredSize(new Dimension(700, 200));
        JSplitPane trees = new JSplitPane();
        trees.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        trees.setLeftComponent(leftTreePanel);
        trees.setRightComponent(rightTreePanel);
        // A divider location of -1 lets the split pane place the divider from the preferred sizes,
        // and a resize weight of 0.5 gives each tree half of any extra width.
        trees.setDividerLocation(-1);
        trees.setResizeWeight(0.5);

        
        JSplitPane treesAndDetails = new JSplitPane();
        treesAndDetails.setOrientation(JSplitPane.VERTICAL_SPLIT);
        treesAndDetails.setLeftComponent(trees);
        treesAndDetails.setRightComponent(tabbedPane);

        initToolbar();
        
        add(treesAndDetails, BorderLayout.CENTER);
        tabbedPane.add(Messages.getString("CompareModelsDialog.Details"), detailsSP); //$NON-NLS-1$
        // getButtonPanel() creates bnSynchronize, bnMerge and bnDDLPreview, which the end of this
        // constructor configures, so this call must come first.
        add(getButtonPanel(), BorderLayout.SOUTH);
        
        // The option, recreate, data type, date format and DDL exception tabs, and the date format
        // fields, exist only when DDL preview is allowed.
        if (!disableDDLPreview) {
            addTabs();
            Design design = view.getCurrentDesign();
            tfDateFormat.setText(design.getEngDateFormat());
            tfTimestampFormat.setText(design.getEngTimestampFormat());
            tfTimestampTZFormat.setText(design.getEngTimestampWTZFormat());
        }
        // The popup offers a single item that maps a new column onto a deleted one; selectedNode
        // is set by PopupListener just before the popup is shown.
        popupMenuMapToColumn.add(mapColumn);
        mapColumn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              if (selectedNode!=null) {
                  mapColumn(selectedNode);
              }
                              
          }
        });
        

        initToolbar();

        // If the stored DDL type differs from the combo's current index, this fires the DDL type
        // listener; recreateTables is still empty here, so the unload warning cannot appear.
        cbDDLType.setSelectedIndex(DDLGenerationOptions.getDDLType());
        // The Generate in DDL box is loaded from settings only in addOptionsTab(), so when DDL
        // preview is disabled the engine is built with it unticked.
        CompareModelToModel engineer = new CompareModelToModel(sourceDesign, targetDesign, modelsSwapped,
        		chUseGenInDDL.isSelected(), selectedIDs);

        leftEngineer = engineer;
        comparatorsMap = engineer.getComparatorsMap();
        objectsMap = engineer.getObjectsMap();
        
        initTrees();
        // Synchronize is visible only for swapped models when the caller allows it, and enabled
        // only if there are new objects and DDL preview is enabled; bnDDLPreview was enabled or
        // disabled in getButtonPanel() from the target platform.
        if (modelsSwapped && canSynchronize) {
            bnSynchronize.setVisible(true);
            if (!leftEngineer.getNewMappings().isEmpty() && bnDDLPreview.isEnabled()) {
                bnSynchronize.setEnabled(true);
            } else {
                bnSynchronize.setEnabled(false);
            }
        } else {
            bnSynchronize.setVisible(false);
            bnSynchronize.setEnabled(false);
        }
        bnMerge.setEnabled(!modelsSwapped);
    }

    /**
     * Reloads the trees and tab lists from leftEngineer; both the constructor and Refresh call it
     * after installing a new engine.
     */
    private void initTrees() {
        recreateTables.clear();
        columns.clear();
        // The trees are rebuilt only when the source design is loaded; the recreate and data type
        // lists are refilled either way.
        if (sourceDesign.isLoaded()) {
            resetLeftTree(leftEngineer.getRelationalRoot());
            resetRightTree(leftEngineer.getRightRelationalRoot());    
        }
        recreateTables.addAll(leftEngineer.getTablesToRecreate());
        columns.addAll(leftEngineer.getColumnsWithChangedDataType());
        if (!disableDDLPreview) {
            // A new DDL editor is made on each call so that the preview uses the current engine
            // instead of the one from before a Refresh.
            fileMakerEditor = new CDDLFileMakerEditor(getApplicationView(), leftEngineer);
            getApplicationView().initLineTerminator();
            fileMakerEditor.setStorageDesignSelection(sourceDesign.getSelectedRDBMSSite());
        }
        // The recreate table is redrawn directly, because recreateTables was changed in place
        // without firing model events.
        recreateTab.updateUI();
    }

    public String getCaption() {
        return Messages.getString("CompareModelsDialog.CompareModels");
    }
    
    /**
     * Puts the Filter button in the north area; the popup opens at the mouse press point inside
     * the button.
     */
    private void initToolbar() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button = new JButton(Messages.getString("CompareModelsDialog.Filter"));
        button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                getPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
            }


        });

        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        panel.add(button);
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Builds the filter menu once and attaches its listeners; later calls return the same menu.
     */
    private JPopupMenu getPopupMenu() {
        if (menu== null) {
            menu = new JPopupMenu();
            item.addActionListener(new ShowAllListener());
            // Show all starts checked and disabled, so the user can only leave it by ticking one
            // of the specific filters.
            item.setSelected(true);
            item.setEnabled(false);
            PopupMenuListener l = new PopupMenuListener();
            item1.addActionListener(l);
            item2.addActionListener(l);
            item3.addActionListener(l);
            menu.add(item);
            menu.add(item1);
            menu.add(item2);
            menu.add(item3);
        }
        
        return menu;
    }
    
    /**
     * Lays out the DDL options tab and installs the DDL type listener; addOptionsTab() must
     * already have created optionsTab.
     */
    private void initOptions() {
        optionsTab.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "")); //$NON-NLS-1$
        optionsTab.setLayout(new GridBagLayout());
        JPanel unloadDirPanel = new JPanel(new BorderLayout());
        tfUnloadDirectory.setPreferredSize(new Dimension(250, 20));
        tfUnloadDirectory.setToolTipText(Messages.getString("CompareModelsDialog.ServerSideDirectory")); //$NON-NLS-1$
        tfUnloadDirectory.setText(getDesign().getUnloadDirectory());
        unloadDirPanel.add(lbUnloadDirectory, BorderLayout.WEST);
        unloadDirPanel.add(tfUnloadDirectory);
        optionsTab.add(chIncludeComments, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 22), 10, 0));
        optionsTab.add(cbDDLType, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 82), 20, 0));
        optionsTab.add(chReplaceOption, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 82), 20, 0));
        optionsTab.add(unloadDirPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 39), 3, 0));
        chIncludeComments.setSelected(false);
        chReplaceOption.setSelected(false);
        // Reacts to a DDL type change: it enables or disables the last tab, stores the type
        // globally, and handles tables that use an unload backup.
        cbDDLType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The last tab is the DDL exceptions tab, because addTabs() adds it last; it is
                // enabled only for a type index above 0.
                tabbedPane.setEnabledAt(tabbedPane.getTabCount() - 1, cbDDLType.getSelectedIndex() > 0);
                DDLGenerationOptions.setDDLType(cbDDLType.getSelectedIndex());
                int column =recreateTab.getEditingColumn();
                int row =recreateTab.getEditingRow();
                // An open cell editor in the recreate table is stopped first so that its pending
                // backup value is committed before the list is checked.
                if (column>-1 && row>-1)  recreateTab.getCellEditor(row, column).stopCellEditing();
                // Index 0 or no selection does not allow unload backups; if any table uses one,
                // the user can continue or cancel.
                if (cbDDLType.getSelectedIndex() <= 0 && isUnloadSelected()) {
                    Object[] options = {Messages.getString("CompareModelsDialog.Continue"), Messages.getString("CompareModelsDialog.Cancel")}; //$NON-NLS-1$ //$NON-NLS-2$
                    int res = JOptionPane.showOptionDialog(CompareModelsDialog.this, Messages.getString("CompareModelsDialog.BackupStrategyReset"), Messages.getString("CompareModelsDialog.Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                    if (res != JOptionPane.YES_OPTION) {
                        // On cancel the combo goes back to index 1, which fires this listener
                        // again with an index above 0, so no second warning is shown.
                        cbDDLType.setSelectedIndex(1);
                    } else {
                        // On continue, every table that uses an unload or per-partition unload
                        // backup is switched to a rename backup.
                        Iterator it = recreateTables.iterator();
                        while (it.hasNext()) {
                            TableSelection tableSelection = (TableSelection) it.next();
                            if (tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) || tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION) ) {
                                tableSelection.setBackupOption(TableSelection.BACKUP_RENAME);
                            }
                        }
                    }
                }
            }

        });
    }
    
    /**
     * Sets the filter on each direct child of the root only; deeper nodes are not touched here,
     * and both trees receive the same Filter instance.
     */
    private void setFilter(JTree tree, Filter filter) {
        CompareObjectSelection root = (CompareObjectSelection) tree.getModel().getRoot();
        int count = root.getNumberOfChildren();
        for (int i = 0; i < count; i++) {
            ((FilteredSelection) root.getChild(i)).setFilter(filter);
        }
    }

    /**
     * Builds the left tree, which has checkbox rendering and editing; tree selection, expansion
     * and scroll listeners feed the mirroring methods.
     */
    private void initLeftTreePanel() {
        leftTreePanel = new JPanel(new BorderLayout());
        leftTree = new MyJTree();
        // The left tree is editable so that CompareCheckEditor can toggle node selection; the
        // right tree is not.
        leftTree.setEditable(true);
        CompareTreeRenderer renderer = new CompareTreeRenderer(true);
        leftTree.setCellRenderer(renderer);
        CompareCheckEditor editor = new CompareCheckEditor(true);
        leftTree.setCellEditor(editor);
        JScrollPane sp = new JScrollPane(leftTree);
        leftTreePanel.add(sp, BorderLayout.CENTER);
        leftTree.addTreeSelectionListener(this);
        leftTree.addTreeExpansionListener(this);
        leftSB = sp.getVerticalScrollBar();
        leftSB.addAdjustmentListener(this);
        leftTree.addMouseListener(new PopupListener());
    }

    /**
     * Installs a new left root, clears its modified status and wraps it in a fresh navigation
     * model; leftRoot is what merge() later applies.
     */
    private void resetLeftTree(CompareObjectSelection selection) {
        this.leftRoot = selection;
        selection.resetModifiedStatus();
        leftNavDesign = new CompareTreeNavigationDesign(selection);
        leftTree.setModel(leftNavDesign);
        leftTree.addMouseListener(new PopupListener());
    }
    
    /**
     * Builds the right tree for display only: checkboxes are hidden and there is no cell editor.
     */
    private void initRightTreePanel() {
        rightTreePanel = new JPanel(new BorderLayout());
        rightTree = new MyJTree();
        CompareTreeRenderer renderer = new CompareTreeRenderer(false);
        renderer.setShowCheckbox(false);
        rightTree.setCellRenderer(renderer);
        JScrollPane sp = new JScrollPane(rightTree);
        rightTreePanel.add(sp, BorderLayout.CENTER);
        rightTree.addTreeSelectionListener(this);
        rightTree.addTreeExpansionListener(this);
        rightSB = sp.getVerticalScrollBar();
        rightSB.addAdjustmentListener(this);
    }

    /**
     * Same as resetLeftTree() for the right tree, without storing the root or adding a popup
     * listener.
     */
    private void resetRightTree(CompareObjectSelection selection) {
        selection.resetModifiedStatus();
        rightNavDesign = new CompareTreeNavigationDesign(selection);
        rightTree.setModel(rightNavDesign);
    }
    
    /**
     * Detaches both navigation models; both must already have been built by initTrees().
     */
    private void unregisterListeners() {
        leftNavDesign.unregisterAsListener();
        rightNavDesign.unregisterAsListener();
    }
    /**
     * The order matters: the DDL exceptions tab must be last for the DDL type listener, and
     * initOptions() needs the panel from addOptionsTab().
     */
    private void addTabs() {
        addOptionsTab();
        initOptions();
        addRecreatedTab();
        addDataTypeTab();
        addDateTimeTab();
        addDDLExceptionsTab();
    }
    
    /**
     * The panel's enabled state follows the DDL type index at the moment the tab is added.
     */
    private void addDDLExceptionsTab() {
        tabbedPane.add(Messages.getString("CompareModelsDialog.OracleErrorsToMask"), initDDLExceptionsPanel()).setEnabled(cbDDLType.getSelectedIndex() > 0); //$NON-NLS-1$
    }
    /**
     * Adds the Options tab, with the DDL options sub-tab filled later by initOptions() and a
     * compare options sub-tab built here.
     */
    private void addOptionsTab() {
        tabbedPane.add(Messages.getString("CompareModelsDialog.Options"), optionsPanel);
        
        optionsTab = new JPanel();
        optionsPanel.add(Messages.getString("CompareModelsDialog.DDLOptions"), optionsTab);
        JButton bnRefresh = new JButton(Messages.getString("CompareModelsDialog.RefreshTrees")); //$NON-NLS-1$
        bnRefresh.setMnemonic(KeyEvent.VK_R);
        bnRefresh.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
        // Refresh builds a new engine with the current compare options and rebuilds both trees and
        // both tab lists from it.
        bnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The static DDL_ONLY flag is restored in finally, so an exception during
                // comparison cannot leave it forced to true.
                boolean oldDDLOnly = PropertiesComparator.DDL_ONLY;
                if (ddlOnly) {
                    PropertiesComparator.DDL_ONLY = true;
                }
                try {
                    CompareModelToModel engineer = new CompareModelToModel(sourceDesign, targetDesign, modelsSwapped,
                    		chUseGenInDDL.isSelected(), selectedIDs);
                    leftEngineer = engineer;
                    comparatorsMap = engineer.getComparatorsMap();
                    objectsMap = engineer.getObjectsMap();
                    initTrees();
                } finally {
                    PropertiesComparator.DDL_ONLY = oldDDLOnly;
                }
            }
        });
        JPanel compOptions = new JPanel();
        compOptions.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "")); //$NON-NLS-1$
        compOptions.setLayout(new GridBagLayout());

        compOptions.add(chUseGenInDDL, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 22), 10, 0));
        compOptions.add(chUseDataTypeKind, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 22), 10, 0));
        compOptions.add(chUseSchemaProperty, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 22), 10, 0));
        compOptions.add(chUseColumnsOrderProperty, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 22), 10, 0));

        compOptions.add(chCaseSensitiveNames, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 22), 10, 0));

        chUseGenInDDL.setToolTipText(Messages.getString("CompareModelsDialog.UseGenInDDLToolTip"));
        // The Generate in DDL option can be changed, and is loaded from settings, only when
        // DDL_ONLY is set.
        chUseGenInDDL.setEnabled(PropertiesComparator.DDL_ONLY);
        if (PropertiesComparator.DDL_ONLY) {
        	chUseGenInDDL.setSelected(settings.isUseGenInDDLInCompare());
        }
        chUseDataTypeKind.setSelected(settings.isUseDataTypeKindInCompare());
        chUseSchemaProperty.setSelected(settings.isUseSchemaPropertyInCompare());
        chUseColumnsOrderProperty.setSelected(settings.isUseColumnsOrderPropertyInCompare());
        chCaseSensitiveNames.setSelected(settings.isCaseSensitiveNamesInCompare());
        chUseGenInDDL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	settings.setUseGenInDDLInCompare(chUseGenInDDL.isSelected());
            }
        });
        chUseDataTypeKind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	settings.setUseDataTypeKindInCompare(chUseDataTypeKind.isSelected());
            }
        });
        chUseSchemaProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	settings.setUseSchemaPropertyInCompare(chUseSchemaProperty.isSelected());
            }
        });
        chUseColumnsOrderProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	settings.setUseColumnsOrderPropertyInCompare(chUseColumnsOrderProperty.isSelected());
            }
        });
        chCaseSensitiveNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	settings.setCaseSensitiveNamesInCompare(chCaseSensitiveNames.isSelected());
            }
        });

        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridBagLayout());
        panel1.add(compOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(16, 12, 0, 10), 4, 25));
        panel1.add(bnRefresh, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));

        optionsPanel.add(Messages.getString("CompareModelsDialog.CompareOptions"), panel1);
    }
    
    protected void setObjectConstraints(SpringLayout layout, Component component, int x, int y) {
        SpringLayout.Constraints cons = layout.getConstraints(component);
        cons.setX(Spring.constant(x));
        cons.setY(Spring.constant(y));
    }
    
    /**
     * Merges the selected differences into the application's current design, after copying the
     * unload directory and date format fields into it.
     */
    private void merge() {
        // Auto routing on the target's main view is switched off during the merge and switched
        // back on in finally, even if merging throws.
        boolean autoRoute = targetDesign.getMainView().isAutoRoute();
        if (autoRoute) {
            targetDesign.getMainView().setAutoRoute(false);
            targetDesign.getMainView().getWorkSpace().updateSettings();
        }
        try {
	        getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
            getDesign().setRelationalDesign(targetDesign);
            
            getDesign().setEngDateFormat(tfDateFormat.getText());
            getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
            getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
            ApplicationView.log(Messages.getString("CompareModelsDialog.MergeModels")); //$NON-NLS-1$
            // Selected deleted objects are removed from the target first, then selections are
            // applied to engineering, and only then does the merge run over the comparator and
            // object maps.
            deleteSelected(getDeletedMappings());
            leftRoot.applySelectionToEngineering();
            getDesign().executeMerging(sourceDesign, comparatorsMap, objectsMap);
            if (getDesign().getName().startsWith("Untitled") && isImporting()) {
            	// Take over the source design's file name instead of the "Untitled" one
            	getDesign().setFileName(sourceDesign.getDesign().getFileName());
            }
            getDesign().getRelationalDesign().setMainViewVisible(true);
            
            // Diagrams produced by an import are rearranged: first the main view, then every
            // display placeholder of that view.
            if (importing) {
                ((DPVRelational) getDesign().getRelationalDesign().getMainView()).rearrangeNewDiagram();
                Iterator<?> iter = getDesign().getRelationalDesign().getMainView().getDisplays().iterator();
                while (iter.hasNext()) {
                    DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder) iter.next();
                    ((DPVRelational) placeHolder.getDesignPartView()).rearrangeNewDiagram();
                }
            }
        } finally {
            if (autoRoute) {
                targetDesign.getMainView().setAutoRoute(true);
                targetDesign.getMainView().getWorkSpace().updateSettings();
            }
        }
        // A modal dialog detaches the navigation model listeners here after merging.
        if (((JDialog)getDialog()).isModal()) {
            unregisterListeners();
        }
    }



    /**
     * For each deleted mapping that is ticked, removes the target object linked through the
     * corresponding node; objects that are neither design nor storage objects, and nodes with no
     * correspondent or object, are skipped.
     */
    private void deleteSelected(List deletedItems) {
        Iterator it = deletedItems.iterator();
        while (it.hasNext()) {
            CompareObjectSelection selection = (CompareObjectSelection) it.next();
            if (selection.isSelected()) {
                CompareObjectSelection correspondentSelection = selection.getCorrespondentNode();
                if (correspondentSelection != null && correspondentSelection.getObject()!=null) {
                    if (correspondentSelection.getObject() instanceof DesignObject) {
                        DesignObject object = (DesignObject) correspondentSelection.getObject();
                        if (object != null) {
                            object.remove();
                        }
                    } else if (correspondentSelection.getObject() instanceof StorageObject) {
                        StorageObject object = (StorageObject) correspondentSelection.getObject();
                        if (object != null) {
                            object.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the selection into the other tree and then shows the chosen node's property
     * comparator in the details table while keeping the user's column widths.
     */
    public void valueChanged(TreeSelectionEvent e) {
            // The mirrored selection fires this method on the other tree; it rebuilds the table
            // for the corresponding node first, and this call then rebuilds it again for the
            // clicked node, so the clicked node's comparator is what stays.
            synchroizeSelection(e);
        TreePath treePath = e.getPath();
        Object last = treePath.getLastPathComponent();
        if (last instanceof CompareObjectSelection) {
            // Widths are saved before the model is replaced, because setModel rebuilds the columns
            // at default widths; on the first selection the empty table has 0 columns, so nothing
            // is saved or restored.
            int colWidths[] = { 0, 0, 0, 0 };
        	boolean validWidths = compareTable.getColumnModel() != null;
            int numCols = 4;
            if (validWidths) {
                numCols = compareTable.getColumnModel().getColumnCount();
                for (int i = 0; i < numCols; i++) {
                    colWidths[i] = compareTable.getColumnModel().getColumn(i).getWidth();
				}
            }
            PropertiesComparator comp = ((CompareObjectSelection) last).getPropertiesComparator();
            compareTable.setModel(new CompareModel(comp));
            compareTable.getColumnModel().getColumn(1);
            TableColumn colSelected = compareTable.getColumnModel().getColumn(1);
            colSelected.setPreferredWidth(60);
            colSelected.setWidth(60);
            colSelected.setMaxWidth(70);
            colSelected.setCellRenderer(selRenderer);
            compareTable.getColumnModel().getColumn(0).setCellRenderer(propertyNamerenderer);
            // Saved widths are applied after the fixed width of the Selected column, so once
            // widths have been saved they replace the 60 set above.
            if (validWidths) {
                for (int i = 0; i < numCols; i++) {
                    compareTable.getColumnModel().getColumn(i).setWidth(colWidths[i]);
                    compareTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
				}
            }
            compareTable.updateUI();
        }
    }
    
    public void treeCollapsed(TreeExpansionEvent e) {
        processExpEvent(e, false);
    }
    public void treeExpanded(TreeExpansionEvent e) {
        processExpEvent(e, true);
    }
    /**
     * Copies an expand or collapse to the corresponding path in the other tree; the started flag
     * makes the echo event from the other tree do nothing.
     */
    void processExpEvent(TreeExpansionEvent e, boolean expanded) {
        Object o = e.getSource();
        if (o instanceof JTree && !started) {
            startTree = (MyJTree)o;
            started = true;
            CompareObjectSelection path = (CompareObjectSelection) e.getPath().getLastPathComponent();
            // The other tree's path is built from the node's correspondent, so every node reached
            // here must have a correspondent.
            TreePath correspPath = new TreePath(path.getCorrespondentNode().getPath());
            MyJTree other = getOtherTree(startTree);
            other.setExpandedState(correspPath, expanded);
            started = false;
        }
    }
    /**
     * Returns the right tree for the left one and the left tree for anything else.
     */
    MyJTree getOtherTree(JTree tree) {
        if (tree== leftTree) {
            return rightTree;
        }
        return leftTree;
    }

    /**
     * Returns an empty list before any engine exists, so merge() can call deleteSelected() safely
     * at any point.
     */
    private List getDeletedMappings() {
        if (leftEngineer != null) {
            return leftEngineer.getDeletedMappings();
        }
        return new ArrayList();
    }
    
   
    
    /**
     * Sets the other scroll bar to the same value; for example, scrolling the left tree to 120
     * sets the right bar to 120, and the echo event is ignored because sb_started is true.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object src = e.getSource();
        if (src instanceof JScrollBar && !sb_started) {
            JScrollBar sb = (JScrollBar)src;
            if (sb == leftSB) {
                sb_started = true;
                rightSB.setValue(leftSB.getValue());
                sb_started = false;
            } else if (sb == rightSB) {
                sb_started = true;
                leftSB.setValue(rightSB.getValue());
                sb_started = false;
            }
        }
    }
    
    /**
     * Selects the corresponding node in the other tree; sel_started blocks only the mirroring step
     * of the echo event, not its details table update.
     */
    private void synchroizeSelection(TreeSelectionEvent e) {
        Object src = e.getSource();
        if (src instanceof JTree && !sel_started) {
            startTree = (MyJTree)src;
            sel_started = true;
            CompareObjectSelection path = (CompareObjectSelection) e.getPath().getLastPathComponent();
            TreePath correspPath = new TreePath(path.getCorrespondentNode().getPath());
            MyJTree other = getOtherTree(startTree);
            other.setSelectionPath(correspPath);
            sel_started = false;
        }
    }

    /**
     * Handles the Show all item: ticking it clears the specific filters and applies NO_FILTER to
     * both trees, and the item always ends checked.
     */
    class ShowAllListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (item.isSelected()) {
                item.setEnabled(false);
                item1.setSelected(false);
                item2.setSelected(false);
                item3.setSelected(false);
                Filter filter = new Filter();
                filter.addFilter(EngFilter.NO_FILTER);
                setFilter(leftTree, filter);
                setFilter(rightTree, filter);
                leftTree.updateUI();
                rightTree.updateUI();
            } else {
                item.setEnabled(true);
            }
            item.setSelected(true);
        }
    }
    /**
     * Rebuilds the filter from the three specific items, adding one state filter for each ticked
     * item, and applies it to both trees.
     */
    class PopupMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Filter filter = new Filter();
            if (item1.isSelected() || item2.isSelected() || item3.isSelected()) {
                item.setSelected(false);
            }
            if (item1.isSelected()) {
                filter.addFilter(EngFilter.STATE_NEW_FILTER);
            }
            if (item2.isSelected()) {
                filter.addFilter(EngFilter.STATE_DELETED_FILTER);
            }
            if (item3.isSelected()) {
                filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);
            }
            item.setEnabled(true);
            // When no specific item is ticked, the filter falls back to NO_FILTER and Show all is
            // checked and disabled again.
            if (!(item1.isSelected() ||  item2.isSelected() || item3.isSelected() )) {
                filter.addFilter(EngFilter.NO_FILTER);
                item.setSelected(true);
                item.setEnabled(false);
            }
            setFilter(leftTree, filter);
            setFilter(rightTree, filter);
            leftTree.updateUI();
            rightTree.updateUI();
        }
    }
    
    /**
     * The override lets this dialog, in the same package, call JTree's protected setExpandedState
     * on the other tree.
     */
    class MyJTree extends JTree {
        public MyJTree(TreeModel model) {
            super(model);
        }
        public MyJTree() {
            super();
        }
        protected void setExpandedState(TreePath path, boolean state) {
            super.setExpandedState(path, state);
        }
    }

    /**
     * Draws the Selected column as a centered checkbox that is enabled only for modified
     * properties, using the table's selection background on selected rows.
     */
    class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            boolean sel = ((Boolean) value).booleanValue();
            if (table.getModel() instanceof CompareModel) {
                EngPropertyHolder holder = (EngPropertyHolder) ((CompareModel) table.getModel()).getPropertiesList().get(row);
                setOpaque(true);
                setHorizontalAlignment(JLabel.CENTER);
                setSelected(sel);
              
                if (holder.isModified()) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
                
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
               }
            return this;
        }
   
    }
    /**
     * Draws property names in red when the property is modified; on a selected row only unmodified
     * names switch to the selection foreground, so changed properties stay red.
     */
    class ModifiableCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (table.getModel() instanceof CompareModel) {
                EngPropertyHolder holder = (EngPropertyHolder) ((CompareModel) table.getModel()).getPropertiesList().get(row);
                setOpaque(true);
                setText(holder.getName());
                

                if (holder.isModified()) {
                    setForeground(Color.RED);
                } else {
                    setForeground(table.getForeground());
                }
                
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    if (!holder.isModified()) {
                        setForeground(table.getSelectionForeground());
                    }
                } else {
                    setBackground(table.getBackground());
                }
            }
            setHorizontalAlignment(JLabel.LEFT);
            return this;
        }
    }
    /**
     * Four-column view of one PropertiesComparator: property name, selected flag, left value and
     * right value, with the header of columns 2 and 3 taken from the comparator's names.
     */
    public class CompareModel extends AbstractTableModel {
        private PropertiesComparator comp;

        CompareModel(PropertiesComparator comp) {
            this.comp = comp;
        }

        
        public List getPropertiesList() {
            return comp.getPropertiesList();
        }

        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return comp.getPropertiesList().size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("CompareModelsDialog.Property"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("CompareModelsDialog.Selected"); //$NON-NLS-1$
            } else if (columnIndex == 2) {
                return comp.getLeftName();
            } else if (columnIndex == 3) {
                return comp.getRightName();
            }
            return ""; //$NON-NLS-1$
        }

        /**
         * Only the Selected column is editable, and only for properties the holder marks as
         * editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                return ((EngPropertyHolder) comp.getPropertiesList().get(rowIndex)).isEditable();
            }
            return false;
        }

        /**
         * The column class comes from the value in row 0, so the checkbox editor and renderer
         * depend on the first row's Boolean in column 1.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            EngPropertyHolder holder = (EngPropertyHolder) comp.getPropertiesList().get(rowIndex);
            if (columnIndex == 0) {
                return holder.getName();
            } else if (columnIndex == 1) {
                return holder.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            } else if (columnIndex == 2) {
                return holder.getLeftValue();
            } else if (columnIndex == 3) {
                return holder.getRightValue();
            }
            // Fallback for column indexes outside 0 to 3; with four columns a JTable never asks
            // for it.
            return new Integer(rowIndex * columnIndex);
        }

        /**
         * Writes the checkbox state straight into the property holder, which is what merge and DDL
         * generation later read.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                ((EngPropertyHolder) comp.getPropertiesList().get(rowIndex)).setSelected(((Boolean) aValue).booleanValue());
            }
        }
    }


    /**
     * Drops the navigation model listeners when the window is closed or disposed, matching what
     * a non-modal merge leaves undone.
     */
    class ClosingListener extends WindowAdapter {
        public void windowClosed(WindowEvent e) {
            unregisterListeners();
        }
    }

    /**
     * Creates the window once, with dispose on close, a ClosingListener, and this panel as its
     * content.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), getCaption());
           dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.addWindowListener(new ClosingListener());
            dialog.addComponentListener(new ComponentAdapter() {
                // Keeps the window at least 720 by 600 by resizing it back up; for example, a
                // resize to 600 by 800 becomes 720 by 800.
                public void componentResized(ComponentEvent e) {
                    int width = dialog.getWidth();
                    int height = dialog.getHeight();
                    int minWidth = Math.max(720, width);
                    int minHeight = Math.max(600, height);
                    dialog.setSize(minWidth, minHeight);
                }

            });
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
        }
        return dialog;
    }
    
    protected void close() {
        getDialog().dispose();
    }

    protected String getHelpIndex() {
        return "COMPARE_DIALOG";
    }

    /**
     * Calls getDialog(), so setting the modality also creates the window if it does not exist yet.
     */
    public void setModal(boolean isModal) {
        ((JDialog)getDialog()).setModal(isModal);
    }

    /**
     * Centers the window before showing it; with a modal dialog this call blocks until the window
     * is hidden.
     */
    public void show() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }
    
    /**
     * Creates the Synchronize, Merge, DDL Preview, Close and Help buttons on first call; the
     * constructor relies on this to set their states.
     */
    protected JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            bnSynchronize = new JButton(Messages.getString("CompareModelsDialog.SyncNewObjects")); //$NON-NLS-1$
            bnSynchronize.setToolTipText(Messages.getString("CompareModelsDialog.SyncNewObjectsToolTip")); //$NON-NLS-1$
            bnSynchronize.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Becomes true when at least one object is stamped, and only then is a
                    // confirmation shown.
                    boolean synchronized_ = false;
                    Iterator<?> iter = leftEngineer.getNewMappings().iterator();
                    while (iter.hasNext()) {
                        CompareObjectSelection selection = (CompareObjectSelection) iter.next();
                        if (selection.isSelected()) {
                            ModelObject modObj = (ModelObject) selection.getObject();
                            // Only ticked new objects with an empty source connection name are
                            // stamped, so objects that already carry a connection keep it.
                            if ("".equals(modObj.getSourceConnName())) { //$NON-NLS-1$
                                String objSchema = ""; //$NON-NLS-1$
                                if (modObj instanceof Column) {
                                    objSchema = ((Column) modObj).getContainer().getName();
                                } else if (modObj instanceof Index) {
                                    objSchema = ((Index) modObj).getContainerObject().getSchema();
                                } else if (modObj instanceof FKIndexAssociation) {
                                    objSchema = ((FKIndexAssociation) modObj).getContainerWithKeyObject().getSchema();
                                } else if (modObj instanceof CheckConstraint) {
                                    // A check constraint takes its schema from the container name
                                    // of its parent, which is cast to Column here.
                                    objSchema = ((Column) ((CheckConstraint) modObj).getParent()).getContainer().getName();
                                } else if (modObj instanceof TableLevelConstraint) {
                                    objSchema = ((TableLevelConstraint) modObj).getTable().getSchema();
                                } else if (modObj instanceof DesignObject) {
                                    objSchema = ((DesignObject) modObj).getSchema();
                                }
                                // The object's own name is used as the source object name, and ID
                                // objects are marked dirty after stamping.
                                stampModelObject(modObj, objSchema, modObj.getName());
                                if (modObj instanceof ModelIDObject) {
                                    ((ModelIDObject)modObj).setDirty(true);
                                }
                                synchronized_ = true;
                            }
                        }
                    }
                    if (synchronized_) {
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                      Messages.getString("CompareModelsDialog.SyncNewObjectsOk")); //$NON-NLS-1$
                    }
                }

                // Stamps the object with the connection name of the design's current import
                // connection stamp; nothing happens if there are no stamps or the index is below
                // 0.
                private void stampModelObject(ModelObject modObj, String objSchema, String objName) {
                    RelationalDesign design = modObj.getDesign().getRelationalDesign();
                    // An empty schema falls back to the stamp's connection user.
                    if (!design.getImportConnectionStamps().isEmpty() && design.getImportConnectionStampIndex() > -1) {
                        DBConnectionStamp csDetails = design.getImportConnectionStamp(design.getImportConnectionStampIndex());
                        modObj.setSourceConnName(csDetails.getConnName());
                        if (!"".equals(objSchema)) { //$NON-NLS-1$
                            modObj.setSourceObjSchema(objSchema);
                        } else {
                            modObj.setSourceObjSchema(csDetails.getConnUser());
                        }
                        modObj.setSourceObjName(objName);
                    }
                    
                }
            });
            bnMerge = new JButton(Messages.getString("CompareModelsDialog.Merge"));
            bnMerge.setMnemonic(KeyEvent.VK_M);
            bnMerge.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Merges with DDL_ONLY forced as the constructor found it, restores the flag
                    // in finally, and then closes the window.
                    getApplicationView().setMerging(true);
                    boolean oldDDLOnly = PropertiesComparator.DDL_ONLY;
                    if (ddlOnly) {
                        PropertiesComparator.DDL_ONLY = true;
                    }
                    try {
                        merge();
                    } finally {
                        PropertiesComparator.DDL_ONLY = oldDDLOnly;
                    }
                    close();
                }
            });

            JButton bnClose = new JButton(Messages.getString("CompareModelsDialog.Close"));
            bnClose.setMnemonic(KeyEvent.VK_C);
            bnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Close on a new, unswapped model removes the target relational design
                    // entirely; otherwise, when oldStorageDesigns is given, it deletes every
                    // storage design opened after the comparison began.
                    if (isNewModel && !modelsSwapped) {
                        targetDesign.setIsDeleting(true);
                        targetDesign.getDesign().removeRelationalDesign(targetDesign);
                    } else if (oldStorageDesigns != null) {
                        StorageDesign[] allStorageDesigns;
                        if (modelsSwapped) {
                            allStorageDesigns = sourceDesign.getStorageDesignFactory().getOpenStorageDesigns();
                        } else {
                            allStorageDesigns = targetDesign.getStorageDesignFactory().getOpenStorageDesigns();
                        }
                        // Storage designs are read from the source when models are swapped and
                        // from the target otherwise, and each one is visited from last to first.
                        for (int i=allStorageDesigns.length-1; i>=0; i--) {
                            StorageDesign sd = allStorageDesigns[i];
                            if (!oldStorageDesigns.contains(sd)) {
                                sd.delete(false);
                            }
                        }
                    }
                    close();
                }
            });
            
            bnDDLPreview = new JButton(Messages.getString("CompareModelsDialog.DDLPreview"));
            bnDDLPreview.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Pending cell edits in both tabs are committed so the selections applied
                    // below include them.
                    int column =recreateTab.getEditingColumn();
                    int row =recreateTab.getEditingRow();
                    if (column>-1 && row>-1) recreateTab.getCellEditor(row, column).stopCellEditing();
                    column =dataTypeTab.getEditingColumn();
                    row =dataTypeTab.getEditingRow();
                    if (column>-1 && row>-1) dataTypeTab.getCellEditor(row, column).stopCellEditing();
                    // Selections are applied to engineering before DDL is generated, so the
                    // preview reflects the current checkboxes.
                    leftEngineer.applySelectionToEngineering();
                    Iterator it = recreateTables.iterator();
                    boolean unloadOptionFound = false;
                    boolean correctUnloadDirectoryFound = true;
                    // Every table with an unload or per-partition unload backup needs a directory,
                    // either the global field or its own; the first table with both blank stops
                    // the preview with an error.
                    if (recreateTables.size() > 0) {
                        while (it.hasNext()) {
                            TableSelection tableSelection = (TableSelection) it.next();
                            if (tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) || tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION) ) {
                                unloadOptionFound = true;
                                if (!isCorrectUnloadDir(tableSelection)) {
                                    correctUnloadDirectoryFound = false;
                                    break;
                                }
                            }
                        }
                        if (unloadOptionFound && !correctUnloadDirectoryFound) {
                            JOptionPane.showMessageDialog(getDialog(), Messages.getString("CompareModelsDialog.NoUnloadDir"), Messages.getString("CompareModelsDialog.ErrGenerateDDL"), JOptionPane.ERROR_MESSAGE ); //$NON-NLS-1$ //$NON-NLS-2$
                            return;
                        }
                    }
                    // The static unload flag records whether any table uses an unload backup, for
                    // use during DDL generation.
                    if (unloadOptionFound) {
                        CompareModelsDialog.setUnloadStatement(true);
                    } else {
                        CompareModelsDialog.setUnloadStatement(false);
                    }
                    ddlPreview();
                }
            });
            int platform = targetDesign.getSelectedRDBMSSite().getType().getType();
            // The button is enabled only when preview is not disabled and the target's platform
            // type code is 7, 8 or 9.
            bnDDLPreview.setEnabled(!disableDDLPreview && platform >= 7 && platform < 10);
            JButton bnHelp = new JButton(getHelpAction());
            bnHelp.setMnemonic(KeyEvent.VK_H);
            
            
            bnSynchronize.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            bnMerge.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bnDDLPreview.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            
            buttonPanel.add(bnSynchronize);
            buttonPanel.add(bnMerge);
            buttonPanel.add(bnDDLPreview);
            buttonPanel.add(bnClose);
            buttonPanel.add(bnHelp);
        }
        return buttonPanel;
    }

    /**
     * Copies the unload directory and date formats into both designs and sets the static DDL
     * options, then generates DDL on a new thread and shows it in the DDL editor.
     */
    protected void ddlPreview() {
        sourceDesign.getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
        sourceDesign.getDesign().setEngDateFormat(tfDateFormat.getText());
        sourceDesign.getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
        sourceDesign.getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
        targetDesign.getDesign().setUnloadDirectory(tfUnloadDirectory.getText());
        targetDesign.getDesign().setEngDateFormat(tfDateFormat.getText());
        targetDesign.getDesign().setEngTimestampFormat(tfTimestampFormat.getText());
        targetDesign.getDesign().setEngTimestampWTZFormat(tfTimestampTZFormat.getText());
        setIncludeComments(chIncludeComments.isSelected());
        if (chReplaceOption.isSelected()) {
            setReplaceOption(1);
        } else {
            setReplaceOption(2);
        }
        // Generation runs off the calling thread with a 0 to 100 progress dialog; the finally
        // blocks close the progress dialog, run the error check and show the editor even when
        // generation fails.
        new Thread() {
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
				ProgressDialog progressDialog = new ProgressDialog(getDesign().
					      getAppView(), "", 0, 100);
				progressDialog.setParentComponent(getDialog());
				try {
				    // The old text is cleared and the scroll pane hidden while the new document is
				    // built, then shown again once it is set.
				    fileMakerEditor.getEditorPane().setText("");
				    fileMakerEditor.getDDLFileMaker().generateDDLContent(progressDialog);
				    fileMakerEditor.getScrollPane().setVisible(false);
				    int length = fileMakerEditor.getDDLFileMaker().getTextSize();
				    boolean genericDocument = false;
				
				    // When the generated text is longer than 1,000,000 characters the user may
				    // choose a SyntaxOffDocument instead of a SyntaxDocument.
				    if (length > 1000000) {
				        if (JOptionPane.showConfirmDialog(CompareModelsDialog.this,
				                                          Messages.getString("CompareModelsDialog.LongDDLText"),
				                                          Messages.getString("CompareModelsDialog.SelectAnOption"),
				                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				            genericDocument = true;
				        }
				    }
				    // The whole content is inserted at offset 0 with the pane's logical style; a
				    // BadLocationException is logged and the pane keeps its old document.
				    JTextPane dlg = (JTextPane) fileMakerEditor.getEditorPane();
				    Document document;
				    if (genericDocument) {
				        document = new SyntaxOffDocument();
				    } else {
				        document = new SyntaxDocument();
				    }
				    try {
				        document.insertString(0, fileMakerEditor.getDDLFileMaker().getContent(),
				                              dlg.getLogicalStyle());
				        dlg.setDocument(document);
				    } catch (BadLocationException ex) {
				        LOGGER.error("CompareModelsDialog.OKAction", ex);
				    }
				    fileMakerEditor.getScrollPane().setVisible(true);
				} finally {
				    progressDialog.close();
				    fileMakerEditor.getDDLFileMaker().checkErrors(fileMakerEditor);
				}
            } finally {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                fileMakerEditor.getDialog().setVisible(true);
            } 
        }}.start();
    }
    
    /**
     * Builds the DDL exceptions tab: a three-column table over eList and a toolbar to edit, add
     * and remove entries.
     */
    private JPanel initDDLExceptionsPanel() {
        JPanel exceptPanel = new JPanel(new BorderLayout());

        // eList is a copy of the application's exception list, so adding or removing here must
        // also update the application list, as the buttons do.
        eList = new ArrayList(getApplicationView().getDDLExceptionList().getDDLExceptions());
        eTable = new JTable(new DDLExceptionsModel());
        eTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        eTable.getColumnModel().getColumn(0).setPreferredWidth(5);
        eTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        eTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int index = eTable.getSelectedRow();
                    // The index checks cover a double-click with no row selected and a selection
                    // beyond the list end.
                    if (index != -1 && eList.size() > 0 && index < eList.size()) {
                        DDLException selError = (DDLException) eList.get(index);
                        DDLExceptionPropertyDialog dlg =
                            new DDLExceptionPropertyDialog(getApplicationView(), selError, (JDialog)getDialog());
                        dlg.initProperties();
                        dlg.showDialog();
                        eTable.updateUI();
                    }
                }
            }
        });
        JScrollPane sp = new JScrollPane(eTable);

        JPanel box = new JPanel(new GridLayout(1, 2));

        GUIConfiguration instance = GUIConfiguration.getInstance();
        JButton bnEdit = new JButton(instance.getIcon("EDIT_ICON", 16)); //$NON-NLS-1$
        bnEdit.setToolTipText(Messages.getString("CompareModelsDialog.ViewProperties")); //$NON-NLS-1$
        bnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = eTable.getSelectedRow();
                if (index != -1 && eList.size() > 0 && index < eList.size()) {
                    DDLException selError = (DDLException) eList.get(index);
                    DDLExceptionPropertyDialog dlg =
                        new DDLExceptionPropertyDialog(getApplicationView(), selError, (JDialog)getDialog());
                    dlg.initProperties();
                    dlg.showDialog();
                    eTable.updateUI();
                }
            }
        });

        JButton bnAdd = new JButton(instance.getIcon("ADD_ICON", 16)); //$NON-NLS-1$
        bnAdd.setToolTipText(Messages.getString("CompareModelsDialog.AddDDLException")); //$NON-NLS-1$
        bnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new exception gets the next free number and an empty description, and is added
                // to eList only if the application list accepts it.
                DDLException error = new DDLException(generateNumber(), ""); //$NON-NLS-1$
                if (getApplicationView().getDDLExceptionList().addDDLException(error)) {
                    eList.add(error);
                    eTable.updateUI();
                }
            }
        });

        JButton bnRemove = new JButton(instance.getIcon("REMOVE_ICON", 16)); //$NON-NLS-1$
        bnRemove.setToolTipText(Messages.getString("CompareModelsDialog.RemoveDDLException")); //$NON-NLS-1$
        bnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = eTable.getSelectedRow();
                if (index != -1 && eList.size() > 0 && index < eList.size()) {
                    DDLException selError = (DDLException) eList.get(index);
                    // The entry is removed from both the local copy and the application list.
                    eList.remove(selError);
                    getApplicationView().getDDLExceptionList().removeDDLException(selError);
                    eTable.updateUI();
                }
            }
        });
        
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.add(bnEdit);
        toolBar.addSeparator();
        toolBar.add(bnAdd);
        toolBar.add(bnRemove);
        box.add(toolBar);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(box, BorderLayout.NORTH);
        panel.add(sp);
        exceptPanel.add(panel);

        return exceptPanel;
    }
    
    /**
     * Picks a number not used by any entry in eList: with entries the search starts at size plus
     * one, and with none it continues from counter.
     */
    protected int generateNumber() {

        int ret = 0;
        int size = eList.size();
        if (size != 0) {
            counter = size + 1;
            ret = counter;
        } else {
            counter++;
            ret = counter;
        }

        // For example, entries numbered 1, 2 and 4 give size 3, so counter becomes 4, which
        // exists, and the result is 5.
        while (numberExists(ret)) {
            counter++;
            ret = counter;
        }
        return ret;
    }
    
    /**
     * Linear scan of eList for an entry with the given number.
     */
    private boolean numberExists(int nr) {
        for (int i = 0; i < eList.size(); i++) {
            DDLException error = (DDLException) eList.get(i);
            if (nr == error.getNumber()) {
                return true;
            }
        }
        return false;

    }

    public static void setIncludeComments(boolean include) {
        includeComments = include;
    }

    public static boolean isIncludeComments() {
        return includeComments;
    }

    public static void setBackup(boolean include) {
        backupOption = include;
    }

    public static boolean isBackup() {
        return backupOption;
    }

    /**
     * Tree node under the mouse when the popup was last shown; the Map to column action reads it.
     */
    private CompareObjectSelection selectedNode;


    private JPopupMenu popupMenuMapToColumn = new JPopupMenu();
    private JMenuItem mapColumn = new JMenuItem(Messages.getString("CompareModelsDialog.MapToExistingColumn"));

    /**
     * DDL editor recreated by initTrees(); it stays null when DDL preview is disabled.
     */
    private CDDLFileMakerEditor fileMakerEditor;
    
    /**
     * Lets the user pick one of the deleted columns beside the selected new column, then rewires
     * the trees and records the mapping in the design's compare mapping settings.
     */
    private void mapColumn(CompareObjectSelection selectedNode) {
        List dropColumnNodes = getDropColumnNodes((CompareObjectSelection)selectedNode.getCorrespondentNode().getParent());
        if (dropColumnNodes.size()>0) {
            SelectObjectDialog dlg = new SelectObjectDialog(getApplicationView().getFrame(), Messages.getString("CompareModelsDialog.SelectColumn"), dropColumnNodes);
            dlg.setVisible(true);
            // A null result from the selection dialog means nothing was chosen, and the trees are
            // left unchanged.
            CompareObjectSelection node = (CompareObjectSelection) dlg.getSelectedObject();
            if (node!=null) {
                resetNodes(selectedNode, node);
                addToCompareMapping(selectedNode, node);
            }
        }
    }
    

    
    /**
     * Records a mapping built from the table and column names of the two nodes; nothing is
     * recorded if either node has no table node.
     */
    private void addToCompareMapping(CompareObjectSelection selectedNode, CompareObjectSelection dropColumn) {
        CompareObjectSelection selectedTableNode = selectedNode.getTableNode();
        CompareObjectSelection dropTableNode = dropColumn.getTableNode();
        if (selectedTableNode != null && dropTableNode != null) {
            String originalSchemaName = selectedTableNode.getObject().getName();
            String originalTableName = dropTableNode.getObject().getName();
            String originalColumnName = selectedNode.getObject().getName();
            String modifiedColumnName = dropColumn.getObject().getName();
            CompareMappingObject mapObj = new CompareMappingObject(originalSchemaName, originalColumnName, originalTableName, modifiedColumnName);
            getApplicationView().getCurrentDesign().getDLSettings().getCompareMapping().addCompareMappingObject(mapObj);
        }
    } 
    /**
     * Turns a new column plus a deleted column into one modified column: both sides share a new
     * ColumnComparator, the deleted node pair is removed, and the dependent table, index and data
     * type state are recomputed.
     */
    private void resetNodes(CompareObjectSelection selectedNode, CompareObjectSelection dropNode) {
        CompareObjectSelection correspondentNode = (CompareObjectSelection) selectedNode.getCorrespondentNode();
        Column column = (Column)dropNode.getObject();
        if (column != null) {
            // The new column's old comparator is replaced in comparatorsMap by the new one,
            // keeping merge in step with the trees.
            comparatorsMap.remove(selectedNode.getPropertiesComparator().getID());
            correspondentNode.setObject(column);
            correspondentNode.setName(null);
            correspondentNode.presetStatus(ModelIdObjectSelection.STATE_MODIFIED);
            selectedNode.presetStatus(ModelIdObjectSelection.STATE_MODIFIED);
            selectedNode.setSelected(true);
            ColumnComparator propertiesComparator = new ColumnComparator((Column) selectedNode.getObject(), column);
            correspondentNode.setPropertiesComparator(propertiesComparator);
            selectedNode.setPropertiesComparator(propertiesComparator);
            comparatorsMap.put(propertiesComparator.getID(), propertiesComparator);
            // A column whose data type differs now appears in the data type tab, added once and
            // kept sorted by long name.
            if (propertiesComparator.isDataTypeChanged() && !columns.contains(correspondentNode)) {
                columns.add(correspondentNode);
                Collections.sort(columns, ModelObjectSet.LONG_NAME_COMPARATOR);
                if (dataTypeTab != null) {
                    dataTypeTab.updateUI();
                }
            }
            
            // The deleted column's comparator and both of its nodes are removed, so it is no
            // longer dropped on merge.
            comparatorsMap.remove(dropNode.getPropertiesComparator().getID());
            ((CompareObjectSelection)dropNode.getParent()).removeChild(dropNode);
            CompareObjectSelection correspondentDropNode = (CompareObjectSelection)dropNode.getCorrespondentNode();
            CompareObjectSelection dropColumnsNode = (CompareObjectSelection)correspondentDropNode.getParent();
            dropColumnsNode.removeChild(correspondentDropNode);
            // The global object map links the new column's ID to the existing column object, so
            // merging updates that column instead of creating one.
            AbstractMerging.getObjectsMap().put(selectedNode.getObject().getObjectID(), dropNode.getObject());
            
            // Column order and index comparisons are recomputed for the table, because the mapped
            // column now counts as an existing one.
            TableSelection selTable = (TableSelection) dropColumnsNode.getParent();
            if (selTable != null) {
                ((TableComparator) selTable.getPropertiesComparator()).presetColumnsOrder();
                List indexNodes = new ArrayList();
                getIndexNodes(indexNodes, selTable);
                for (int i = 0; i < indexNodes.size(); i++) {
                    CompareObjectSelection index = (CompareObjectSelection) indexNodes.get(i);
                    ((IndexComparator) index.getPropertiesComparator()).presetColumnsOrder();
                    // Indexes that no longer differ are reset to unchanged, unticked and not
                    // editable on both sides.
                    if (!index.isModified()) {
                        index.presetStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                        index.setSelected(false);
                        index.setEditable(false);
                        correspondentNode = (CompareObjectSelection) index.getCorrespondentNode();
                        correspondentNode.presetStatus(ModelIdObjectSelection.STATE_UNCHANGED);
                        correspondentNode.setSelected(false);
                        correspondentNode.setEditable(false);
                    }
                }
                
                // The table leaves the recreate list when the remapping means it no longer needs
                // to be recreated.
                TableSelection staticSelTable = (TableSelection) selTable.getCorrespondentNode();
                if (!staticSelTable.isRecreateTable()) {
                    recreateTables.remove(staticSelTable);
                    recreateTab.updateUI();
                }
            }
        }
    }

    /**
     * Collects index nodes at any depth below node, without descending into an index node.
     */
    private void getIndexNodes(List indexNodes, CompareObjectSelection node) {
        int size = node.getNumberOfChildren();
        for (int i = 0; i < size; i++) {
            CompareObjectSelection selNode = (CompareObjectSelection) node.getChild(i);
            if (selNode.getObject() instanceof Index) {
                indexNodes.add(selNode);
            } else {
                getIndexNodes(indexNodes, selNode);
            }
        }
    }


    /**
     * Returns the direct children of a table node whose status is deleted; this list is both the
     * popup's enable test and the choice list in mapColumn().
     */
    private List getDropColumnNodes(CompareObjectSelection tableNode) {
        List columns = new ArrayList();
        int num = tableNode.getNumberOfChildren();
        for (int i=0; i <num; i++) {
            CompareObjectSelection child = (CompareObjectSelection) tableNode.getChild(i);
            if (child.getStatus() == ModelIdObjectSelection.STATE_DELETED) {
                columns.add(child);
            }
        }
        return columns;
    }
    
    /**
     * Shows the Map to column popup for the node under the mouse, enabling the item only for a new
     * column whose table has deleted columns on the other side.
     */
    class PopupListener extends MouseAdapter {

        private TreePath treePath;

        private void showPopupMenu(MouseEvent e, Object source) {
            JTree treeSrc = (JTree) source;
            treePath = treeSrc.getPathForLocation(e.getX(), e.getY());
            if (treePath != null) {
                Object sourceNode = treePath.getLastPathComponent();
                if (sourceNode instanceof CompareObjectSelection) {
                    CompareObjectSelection selection =
                        (CompareObjectSelection) sourceNode;
                    selectedNode = selection;
                    if (shouldProcess(selection)) {
                        mapColumn.setEnabled(true);
                    } else {
                        mapColumn.setEnabled(false);
                    }
                    popupMenuMapToColumn.show(treeSrc, e
                                          .getX(), e.getY());
                }
            }
        }

        /**
         * True only for a new Column node whose corresponding node's parent has at least one
         * deleted child.
         */
        private boolean shouldProcess(CompareObjectSelection selection) {
            if (selection.getStatus() == ModelIdObjectSelection.STATE_NEW && selection.getObject() instanceof Column) {
                CompareObjectSelection correspondentNode = (CompareObjectSelection) selection.getCorrespondentNode();
                List columnNodes = getDropColumnNodes((CompareObjectSelection)correspondentNode.getParent());
                if (columnNodes.size()>0) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Popup triggers arrive on press on non-Windows systems and on release on Windows, so each
         * handler reacts on one platform only.
         */
        public void mousePressed(MouseEvent e) {
            if (!OSEnvironment.isWindows()) {
                Object src = e.getSource();
                if (e.isPopupTrigger() && src instanceof JTree) {
                    showPopupMenu(e, src);
                }
            }
        }
        public void mouseReleased(MouseEvent e) {
            if (OSEnvironment.isWindows()) {
                Object src = e.getSource();
                if (e.isPopupTrigger() && src instanceof JTree) {
                    showPopupMenu(e, src);
                }
            }
        }

    }
    
    /**
     * Three-column view over eList: the selected flag, which is the only editable column, the
     * number as text, and the description.
     */
    public class DDLExceptionsModel extends AbstractTableModel {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return eList.size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("CompareModelsDialog.Selected"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("CompareModelsDialog.Type"); //$NON-NLS-1$
            } else if (columnIndex == 2) {
                return Messages.getString("CompareModelsDialog.Description"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 0;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DDLException error = (DDLException) eList.get(rowIndex);
            if (columnIndex == 0) {
                return Boolean.valueOf(error.isSelected());
            } else if (columnIndex == 1) {
                return String.valueOf(error.getNumber());
            } else if (columnIndex == 2) {
                return error.getDescription();
            }
            return new Integer(rowIndex * columnIndex);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            DDLException error = (DDLException) eList.get(rowIndex);
            if (columnIndex == 0) {
                error.setSelected(((Boolean) aValue).booleanValue());
            } 
        }
    }
    /**
     * Five-column view over recreateTables: table name, backup strategy, data restore, script
     * execution and unload directory.
     */
    public class RecreateTablesdModel extends AbstractTableModel {

        public int getColumnCount() {
            return 5;
        }
        
        public int getRowCount() {
            return recreateTables.size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("CompareModelsDialog.Table"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("CompareModelsDialog.BackupStrategy"); //$NON-NLS-1$
            } else if (columnIndex == 2) {
                return Messages.getString("CompareModelsDialog.DataRestore"); //$NON-NLS-1$
            } else if (columnIndex == 3) {
                return Messages.getString("CompareModelsDialog.ScriptExecution"); //$NON-NLS-1$
            } else if (columnIndex == 4) {
                return Messages.getString("CompareModelsDialog.UnloadDirectory"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        /**
         * Column 0 is read-only, and script execution can be edited only when the DDL type index
         * is above 0.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 0) return false;
            if (columnIndex == 3) {
                return cbDDLType.getSelectedIndex() > 0;
             }
            return true;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        /**
         * A table proxy shows its user schema joined directly to its name, a table shows its name,
         * and other objects show their long name; nodes without an object show the node name.
         */
        private String getName(CompareObjectSelection selection) {
            if (selection.getObject() != null) {
                if (selection.getObject() instanceof TableProxy) {
                    return ((TableProxy) selection.getObject()).getUserSchema() + selection.getObject().getName();
                } else if (selection.getObject() instanceof Table) {
                    return selection.getObject().getName();
                } else {
                    return selection.getObject().getLongName();
                }
            }
            return selection.getName();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TableSelection selection = (TableSelection) recreateTables.get(rowIndex);
            if (columnIndex == 0) {
                    return getName(selection);
            }
            if (columnIndex == 1) {
                return selection.getBackupOption();
            }
            if (columnIndex == 2) {
                return selection.getRestoreOption();
            }
            if (columnIndex == 3) {
                    return selection.getScriptExecuteOption();
            }
            if (columnIndex == 4) {
                    return selection.getUnloadDirectory();
            }
            
            return new Integer(rowIndex * columnIndex);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            TableSelection selection = (TableSelection) recreateTables.get(rowIndex);
            if (columnIndex == 1) {
                selection.setBackupOption((String) aValue);
            } else if (columnIndex == 2) {
                selection.setRestoreOption((String) aValue);
            } else if (columnIndex == 3) {
                selection.setScriptExecuteOption((String) aValue);
            } else if (columnIndex == 4) {
                selection.setUnloadDirectory((String) aValue);
            }
        }
    }
    /**
     * Five-column view over columns: current and new data type, a recreate-table flag and a
     * conversion expression, with only the last two editable.
     */
    public class DataTypeTransformModel extends AbstractTableModel {

        public int getColumnCount() {
            return 5;
        }
        public int getRowCount() {
            return columns.size();
        }

        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("CompareModelsDialog.Column"); //$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("CompareModelsDialog.CurrentDataType"); //$NON-NLS-1$
            } else if (columnIndex == 2) {
                return Messages.getString("CompareModelsDialog.NewDataType"); //$NON-NLS-1$
            } else if (columnIndex == 3) {
                return Messages.getString("CompareModelsDialog.RecreateTable"); //$NON-NLS-1$
            } else if (columnIndex == 4) {
                return Messages.getString("CompareModelsDialog.ConversionExpression"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex < 3) {
                return false;
            }
            return true;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        private String getName(CompareObjectSelection selection) {
                if (selection.getObject() != null) {
                    if (selection.getObject() instanceof TableProxy) {
                        return ((TableProxy) selection.getObject()).getUserSchema() + selection.getObject().getName();
                    } else if (selection.getObject() instanceof Table) {
                        return selection.getObject().getName();
                    } else {
                        return selection.getObject().getLongName();
                    }
                }
                return selection.getName();
         }

        public Object getValueAt(int rowIndex, int columnIndex) {
            CompareObjectSelection selection = (CompareObjectSelection) columns.get(rowIndex);
            if (columnIndex == 0) {
                    return getName(selection);
            }
            if (columnIndex == 3) {
                return Boolean.valueOf(((ColumnComparator) selection.getPropertiesComparator()).isTableShouldBeRecreated());
            }
            if (columnIndex == 4) {
                return selection.getDataTypeConversion();
            }
            // The current type is the right value of the data type property and the new type is
            // the left value.
            if (columnIndex == 1) {
                return ((EngPropertyHolder)((ColumnComparator) selection.getPropertiesComparator()).getPropertyHolderByName(PropertiesComparator.DATA_TYPE)).getRightValue();
            }
            if (columnIndex == 2) {
                return ((EngPropertyHolder)((ColumnComparator) selection.getPropertiesComparator()).getPropertyHolderByName(PropertiesComparator.DATA_TYPE)).getLeftValue();
            }
            
            return new Integer(rowIndex * columnIndex);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            CompareObjectSelection selection = (CompareObjectSelection) columns.get(rowIndex);
            if (columnIndex == 3) {
                boolean recreateTableFlag = ((Boolean) aValue).booleanValue();
                resetRecreateFlag(selection, recreateTableFlag);
                updateTableList(selection, recreateTableFlag);
            } else if (columnIndex == 4) {
                selection.setDataTypeConversion((String)aValue);
            }
        }
        /**
         * Sets the recreate flag on every listed column of the same table, because recreation
         * applies to the whole table, then refreshes the rows.
         */
        private void resetRecreateFlag(CompareObjectSelection selection, boolean recreateTableFlag) {
            Column column = (Column)selection.getObject();
            Table table = (Table)column.getContainerWithKeyObject();
            Iterator it =columns.iterator();
            while (it.hasNext()) {
                CompareObjectSelection node = (CompareObjectSelection) it.next();
                Column selColumn = (Column) node.getObject();
                if ((Table)selColumn.getContainerWithKeyObject() == table) {
                    ((ColumnComparator) node.getPropertiesComparator()).setTableShouldBeRecreated(recreateTableFlag);
                }
            }
            this.fireTableDataChanged();
        }

        /**
         * The table node is the grandparent of the column node; it is added to recreateTables
         * once, and removed only when the table does not need recreating for another reason.
         */
        private void updateTableList(CompareObjectSelection selection, boolean recreateTableFlag) {
            TableSelection tableNode = (TableSelection) ((CompareObjectSelection) selection.getParent()).getParent();
            if (recreateTableFlag) {
                if (!recreateTables.contains(tableNode)) {
                    recreateTables.add(tableNode);
                    recreateTab.updateUI();
                }
            } else {
                if (!tableNode.isRecreateTable()) {
                    recreateTables.remove(tableNode);
                    recreateTab.updateUI();
                }
            }
        }
    }
    
    /**
     * Installs editors for the recreate tab: a per-row backup strategy editor and fixed combos for
     * restore and script options.
     */
    private void addRecreatedTab() {
        JComboBox backupCombo = new JComboBox(TableSelection.getRestoreOptions());
        JComboBox scriptsCombo = new JComboBox(TableSelection.getScriptExecuteOptions());
        recreateTab.getColumnModel().getColumn(1).setCellEditor(new BackupStrategyCellEditor());
        recreateTab.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(backupCombo));
        recreateTab.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(scriptsCombo));
        recreateTab.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getButton() ==  MouseEvent.BUTTON3) {
                }
            }
        });
        tabbedPane.add(Messages.getString("CompareModelsDialog.TablesRecreated"), new JScrollPane(recreateTab)); //$NON-NLS-1$
    }

    /**
     * Rebuilds the backup choices for the edited row from the table's target proxy: rename, then
     * unload and per-partition unload when allowed, then none.
     */
    class BackupStrategyCellEditor extends DefaultCellEditor{
        /**
         * Field initializers run after the super call, so cbox is the combo passed to the
         * superclass constructor.
         */
        JComboBox cbox = (JComboBox)getComponent();
        BackupStrategyCellEditor() {
            super(new JComboBox());
        }
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            TableProxy proxy = ((TableComparator) ((TableSelection) recreateTables.get(row)).getPropertiesComparator()).getTargetTableProxy();
            java.util.List backupOptions = new ArrayList();
            if (proxy != null) {
                backupOptions.add(TableSelection.BACKUP_RENAME);
                // Unload choices appear only for a DDL type above 0 and a proxy set up for unload,
                // and per-partition unload also needs per-partition support; a null proxy gives an
                // empty list.
                if (cbDDLType.getSelectedIndex() > 0 && proxy.isUnload()) {
                    backupOptions.add(TableSelection.BACKUP_UNLOAD);
                    if (proxy.isUnloadPerPartition()) {
                        backupOptions.add(TableSelection.BACKUP_UNLOAD_PARTITION);
                    }
                }
                backupOptions.add(TableSelection.NONE);
            }
            cbox.setModel(new DefaultComboBoxModel(backupOptions.toArray()));
            return cbox;
        }

    }
    private void addDataTypeTab() {
        dataTypeTab = new JTable(new DataTypeTransformModel());
        tabbedPane.add(Messages.getString("CompareModelsDialog.DataTypeConversion"), new JScrollPane(dataTypeTab)); //$NON-NLS-1$
    }

    /**
     * Adds the date and time format sub-tab whose fields ddlPreview() and merge() copy into the
     * designs.
     */
    private void addDateTimeTab() {
        JPanel panel = new JPanel();
        JPanel compOptions = new JPanel();
        optionsPanel.add(Messages.getString("CompareModelsDialog.DateTimeFormat"), panel);
        panel.setLayout(new GridBagLayout());
        compOptions.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "")); //$NON-NLS-1$
        compOptions.setLayout(new GridBagLayout());
        panel.add(compOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(16, 12, 0, 10), 4, 25));
        compOptions.add(createRow(Messages.getString("CompareModelsDialog.DateFormat"), getDesign().getEngDateFormat(), tfDateFormat), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 39), 3, 0)); //$NON-NLS-1$
        compOptions.add(createRow(Messages.getString("CompareModelsDialog.TimestampFormat"), getDesign().getEngTimestampFormat(), tfTimestampFormat), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 39), 3, 0));
        compOptions.add(createRow(Messages.getString("CompareModelsDialog.TimestampTZFormat"), getDesign().getEngTimestampWTZFormat(), tfTimestampTZFormat), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 39), 3, 0));
    }
    
    /**
     * Builds a label and field row and fills the field with value, overwriting text set earlier
     * from the design.
     */
    protected JPanel createRow(String description, String value, JTextField field) {
        JPanel row = new JPanel(new BorderLayout());
        JLabel label = new JLabel(description);
        label.setPreferredSize(new Dimension(240, 20));
        field.setPreferredSize(new Dimension(250, 20));
        field.setText(value);
        row.add(label, BorderLayout.WEST);
        row.add(field);
        return row;
    }

    public static void setUnloadStatement(boolean flag) {
        unloadStrategy = flag;
    }

    public static boolean getUnloadStatement() {
        return unloadStrategy;
    }
    /**
     * False only when both the global unload directory field and the table's own directory are
     * blank after trimming.
     */
    private boolean isCorrectUnloadDir(TableSelection selection) {
        if (tfUnloadDirectory.getText().trim().equals("") && selection.getUnloadDirectory().trim().equals("")) return false;
        return true;
    }
    
    /**
     * True as soon as one recreated table uses an unload or per-partition unload backup.
     */
    private boolean isUnloadSelected() {
        Iterator it = recreateTables.iterator();
        while (it.hasNext()) {
            TableSelection tableSelection = (TableSelection) it.next();
            if (tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD) || tableSelection.getBackupOption().equals(TableSelection.BACKUP_UNLOAD_PARTITION) ) {
                return true;
            }
        }
        return false;
    }

    public static int getReplaceOption() {
        return replaceOption;
    }

    public static void setReplaceOption(int replaceOption) {
        CompareModelsDialog.replaceOption = replaceOption;
    }

    public boolean isImporting() {
        return importing;
    }

    public void setImporting(boolean importing) {
        this.importing = importing;
    }
}
