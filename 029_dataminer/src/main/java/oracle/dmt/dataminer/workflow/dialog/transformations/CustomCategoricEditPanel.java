/*
 * Lets a user sort categorical values into named bins. A left table lists the bins and a right
 * table lists the values of the selected bin, with buttons to add, rename and remove bins and to
 * move values between a bin and a catch-all other bin. The constructor maps each bin name to its
 * values, gives every unclaimed value to the other bin and appends that bin last. Handlers change
 * the map's lists in place and install fresh table models, since the models copy their data;
 * selection handlers and the cell editor then recompute which buttons are enabled. A caller runs
 * doWork, which commits any open edit and validates, then reads getResults and getOtherValue.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Implements CellEditorListener so the add-bin handler can register the panel on the editor of a
 * freshly added bin and re-enable the bin buttons when that edit ends.
 */
public class CustomCategoricEditPanel extends JPanel implements CellEditorListener {

    /**
     * These strings are fetched once, when the class loads, and are shared by every instance; the
     * two labels title the tables and their single columns.
     */
    static String _bins_label =
        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BINS");
    static String _bin_assignments_label =
        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ASSIGNMENTS");
    /**
     * A bin whose name equals this text is locked: its cell is not editable, and while it is
     * selected every bin and assignment button is disabled.
     */
    static String _null_value = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
    /**
     * generateName builds new bin names as this start text, a counter, then the end text.
     */
    static String _name_template_start =
        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_START");
    static String _name_template_end =
        XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_DEFAUT_BIN_NAME_TEMPLATE_END");

    /**
     * Bin names in display order, with the other bin last after construction. Renames are written
     * only to the table model, so every handler that changes bins first refreshes this vector from
     * the model.
     */
    private Vector<String> _bins = new Vector<String>();
    /**
     * Used only during construction: maps each value from valueList to whether some bin definition
     * already lists it.
     */
    private Map<String, Boolean> _distinctValues =
        new HashMap<String, Boolean>();

    /**
     * Bin name to its list of values; the other bin's list holds the values not yet assigned.
     * Handlers move values between a bin's list and the other list by mutating these lists in
     * place, so table models built from them must be rebuilt after each change.
     */
    private Map<String, List<String>> mapBinBinAssignments =
        new HashMap<String, List<String>>();
    /**
     * Filled by doWork with one pair per bin except the other bin; getResults hands out this same
     * vector.
     */
    private Vector<NameValuePair> results = new Vector<NameValuePair>();

    /**
     * Name of the catch-all bin; renaming that bin in the table replaces this value in
     * stopCellEditing.
     */
    private String _otherValue;

    /**
     * binDefinitions supplies each bin's name and its values, valueList all distinct values, and
     * otherValue the catch-all bin's name.
     */
    public CustomCategoricEditPanel(Vector<NameValuePair> binDefinitions,
                                    List<String> valueList, String otherValue) {
        _otherValue = otherValue;

        // Every known value starts as unclaimed.
        for (String value : valueList) {
            _distinctValues.put(value, false);
        }
        // If two definitions share a name, the later list replaces the earlier one in the map
        // while _bins lists the name twice.
        for (NameValuePair nvp : binDefinitions) {
            _bins.add(nvp.getName());
            mapBinBinAssignments.put(nvp.getName(),
                                     ConverterHelper.objectToStringList(nvp.getValue()));
            // Values in a definition that are missing from valueList stay in that bin's list but
            // do not affect what the other bin receives.
            for (String value :
                 ConverterHelper.objectToStringList(nvp.getValue())) {
                Boolean bFound = _distinctValues.get(value);
                if (null != bFound && !bFound) {
                    _distinctValues.put(value, true);
                }
            }
        }
        // The other bin is appended after all definitions, so it is the last row of the bins
        // table.
        _bins.add(_otherValue);

        // Autoboxed false is Boolean.FALSE, so the identity test picks each value no definition
        // listed, in HashMap iteration order rather than valueList order. Example: valueList a, b,
        // c and one bin X holding a gives the other bin b and c.
        List otherList = new ArrayList<String>();
        for (String value : _distinctValues.keySet()) {
            if (_distinctValues.get(value) == Boolean.FALSE) {
                otherList.add(value);
            }
        }
        mapBinBinAssignments.put(_otherValue, otherList);

        // Order matters: initComponents creates the split pane that initUI fills, and initRes
        // loads the labels and icons that initUI puts on the buttons.
        initComponents();
        initRes();
        initUI();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Builds a split pane holding two empty placeholder panels; initUI later replaces both
        // sides and moves the divider.
        jSplitPane = new JSplitPane();
        jPanelBins = new JPanel();
        jPanelAssignments = new JPanel();

        jSplitPane.setDividerLocation(230);

        GroupLayout jPanelBinsLayout =
            new GroupLayout(jPanelBins);
        jPanelBins.setLayout(jPanelBinsLayout);
        jPanelBinsLayout.setHorizontalGroup(jPanelBinsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                                                                                                                       229,
                                                                                                                       Short.MAX_VALUE));
        jPanelBinsLayout.setVerticalGroup(jPanelBinsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                                                                                                                     324,
                                                                                                                     Short.MAX_VALUE));

        jSplitPane.setLeftComponent(jPanelBins);

        GroupLayout jPanelAssignmentsLayout =
            new GroupLayout(jPanelAssignments);
        jPanelAssignments.setLayout(jPanelAssignmentsLayout);
        jPanelAssignmentsLayout.setHorizontalGroup(jPanelAssignmentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                                                                                                                                     245,
                                                                                                                                     Short.MAX_VALUE));
        jPanelAssignmentsLayout.setVerticalGroup(jPanelAssignmentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
                                                                                                                                   324,
                                                                                                                                   Short.MAX_VALUE));

        jSplitPane.setRightComponent(jPanelAssignments);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         400,
                                                                                                         Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSplitPane,
                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                       300,
                                                                                                       Short.MAX_VALUE));
    }// </editor-fold>


    private ComponentWithTitlebar<JComponent> jAttributesComponentBins =
        new ComponentWithTitlebar<JComponent>();
    private ComponentWithTitlebar<JComponent> jAttributesComponentAssignments =
        new ComponentWithTitlebar<JComponent>();
    private JLabel jAttributesComponentBinsLabel;
    private JLabel jAttributesComponentAssignmentsLabel;
    /**
     * Any edit started on this table, including one begun by the table itself, first disables the
     * bin buttons.
     */
    private GenericTable _jBinsTable = new GenericTableEditBin();
    private GenericTable _jBinAssignmentsTable = new GenericTableTooltip();


    /**
     * Creates the titlebar labels and, once per class, the two shared button icons.
     */
    public void initRes() {
        jAttributesComponentBinsLabel =
                new JLabel(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_BINS"));
        jAttributesComponentAssignmentsLabel =
                new JLabel(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ASSIGNMENTS"));

        // The icons are static, so only the first instance loads them and later instances reuse
        // them.
        if (_editIcon == null) {
            // The add icon's resource path is resolved relative to the PIComponentPanel class.
            Class myClass = PIComponentPanel.class;
            _editIcon = InspectorArb.getIcon(24);
            _addIcon =
                    UIResourceHelper.getImageIcon(myClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));

        }
    }


    /**
     * Builds both titled tables with their control bars and wires every button and selection
     * handler; it needs initComponents and initRes to have run first.
     */
    public void initUI() {
        ControlBar controlBar1 = new ControlBar();
        editBinsBtn = new JButton(_editIcon);
        editBinsBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EDIT_BIN_DEFINITION"));
        controlBar1.add(editBinsBtn);
        addBinsBtn = new JButton(_addIcon);
        addBinsBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_BIN_DEFINITION"));
        controlBar1.add(addBinsBtn);
        removeBinsBtn = new JButton(OracleIcons.getIcon("delete.png"));
        removeBinsBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_REMOVE_BIN_DEFINITION"));
        controlBar1.add(removeBinsBtn);
        jAttributesComponentBins.setControlBar(controlBar1);
        ControlBar controlBar2 = new ControlBar();
        addBinAssignmentsBtn = new JButton(_addIcon);
        addBinAssignmentsBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_BIN_ASSIGNMENT"));
        controlBar2.add(addBinAssignmentsBtn);
        removeBinAssignmentsBtn = new JButton(OracleIcons.getIcon("delete.png"));
        removeBinAssignmentsBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_REMOVE_BIN_ASSIGNMENT"));
        controlBar2.add(removeBinAssignmentsBtn);
        jAttributesComponentAssignments.setControlBar(controlBar2);
        // Replaces the placeholder panels from initComponents.
        jSplitPane.setLeftComponent(jAttributesComponentBins);
        jSplitPane.setRightComponent(jAttributesComponentAssignments);
        jSplitPane.setDividerLocation(180);

        // The model copies _bins, so later changes to _bins reach the table only through a new
        // model.
        BinsTableModel tm = new BinsTableModel(_bins);
        _jBinsTable.setModel(tm);
        _jBinsTable.setSorted(false);
        _jBinsTable.setFillsViewportHeight(true);
        // The handler is registered before row 0 is selected below, so that selection loads row
        // 0's assignments; the enable states set after it override some of the handler's choices.
        _jBinsTable.getSelectionModel().addListSelectionListener(new SelectedBinSelectionHandler(_jBinsTable));
        // Single selection keeps the handlers' habit of reading only the first selected row
        // correct.
        _jBinsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Renderer and editor are set on the column object; the handlers that swap models install
        // them again afterwards.
        TableColumn firstColumn = _jBinsTable.getColumnModel().getColumn(0);
        firstColumn.setCellRenderer(new CustomCellRenderer());
        CustomCellEditor cellEditor = new CustomCellEditor(new JTextField());
        firstColumn.setCellEditor(cellEditor);
        _jBinsTable.setSelectedRowInModel(0);
        JScrollPane jScrollPane1 = new JScrollPane(_jBinsTable);
        jAttributesComponentBins.setComponent(jScrollPane1);
        jAttributesComponentBins.setLabel(jAttributesComponentBinsLabel);
        // Headers are removed; the titlebar labels name the tables instead.
        _jBinsTable.setTableHeader(null);
        jScrollPane1.setColumnHeaderView(null);

        editBinsBtn.setEnabled(true);
        // New bins start empty and doWork rejects empty bins, so adding a bin is allowed only
        // while some value is still unassigned.
        boolean doEnableAddBin =
            !mapBinBinAssignments.get(_otherValue).isEmpty();
        addBinsBtn.setEnabled(doEnableAddBin);
        // Row 0 is the other bin only when no other bin exists, and then nothing can be removed.
        // _bins always holds the other bin, so row 0 exists.
        removeBinsBtn.setEnabled(!_otherValue.equals(tm.getDataVector().get(0)));


        removeBinsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int selectedRowInModel =
                        _jBinsTable.getSelectedRowInModel();
                    BinsTableModel model =
                        (BinsTableModel)_jBinsTable.getModel();
                    // Refresh from the model so that renames made since the last change are
                    // included before looking up the bin.
                    _bins = new Vector<String>(model.getDataVector());
                    String binToBeDeleted = _bins.get(selectedRowInModel);
                    List currentBinAssignments = mapBinBinAssignments.get(binToBeDeleted);
                    List otherAssignments =
                        mapBinBinAssignments.get(_otherValue);
                    // The removed bin's values go to the end of the other list, so no value is
                    // lost.
                    if (null != currentBinAssignments &&
                        !currentBinAssignments.isEmpty()) {
                        otherAssignments.addAll(currentBinAssignments);
                    }
                    mapBinBinAssignments.remove(binToBeDeleted);
                    // Vector.remove with an object drops only the first equal entry.
                    _bins.remove(binToBeDeleted);
                    // JTable rebuilds its columns for a new model by default, so the renderer and
                    // editor are installed again below.
                    BinsTableModel tm = new BinsTableModel(_bins);
                    _jBinsTable.setModel(tm);

                    TableColumn firstColumn =
                        _jBinsTable.getColumnModel().getColumn(0);
                    firstColumn.setCellRenderer(new CustomCellRenderer());
                    CustomCellEditor cellEditor = new CustomCellEditor(new JTextField());
                    firstColumn.setCellEditor(cellEditor);
                    // Keeps the same row index when it still exists, otherwise the previous row.
                    // Example: removing B at row 1 from A, B, Other leaves two rows, and row 1
                    // (Other) is selected.
                    if (selectedRowInModel < tm.getRowCount()) {
                        _jBinsTable.setSelectedRowInModel(selectedRowInModel);
                    } else {
                        _jBinsTable.setSelectedRowInModel(selectedRowInModel -
                                                          1);
                    }
                }
            });

        addBinsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    BinsTableModel model =
                        (BinsTableModel)_jBinsTable.getModel();
                    _bins = new Vector<String>(model.getDataVector());
                    // generateName scans _bins, so the refresh above must come first.
                    final String binName = generateName();
                    int otherPosition = _bins.indexOf(_otherValue);
                    // Inserting at the other bin's index shifts the other bin down one row.
                    _bins.insertElementAt(binName,
                                          otherPosition); // keep the other value as the last item


                    BinsTableModel tm = new BinsTableModel(_bins);
                    _jBinsTable.setModel(tm);

                    TableColumn firstColumn =
                        _jBinsTable.getColumnModel().getColumn(0);
                    firstColumn.setCellRenderer(new CustomCellRenderer());
                    CustomCellEditor cellEditor = new CustomCellEditor(new JTextField());
                    firstColumn.setCellEditor(cellEditor);
                    ArrayList<String> assignmentsAdd = new ArrayList<String>();
                    // The new bin starts with no values.
                    mapBinBinAssignments.put(binName, assignmentsAdd);
                    // The new bin sits just before the other bin, which is last, so its row is the
                    // count minus two; for A, New, Other that is row 1.
                    final int row = _jBinsTable.getRowCount() - 2;
                    _jBinsTable.setSelectedRowInModel(row);
                    // On the next event-queue turn the bin buttons are disabled and the new name
                    // cell opens. The panel listens to this editor so that editingStopped or
                    // editingCanceled re-enable the buttons, and focus moves to the text field.
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                disableButtons();
                                _jBinsTable.editCellAt(row, 0,
                                                       new EventObject(_jBinsTable));
                                AbstractCellEditor customCellEditor =
                                    (AbstractCellEditor)_jBinsTable.getCellEditor(row, 0);
                                // A new CustomCellEditor is created on each add, so the panel is
                                // registered once per editor; edits started by the edit button
                                // rely on restoreButtonsState inside the editor instead.
                                customCellEditor.addCellEditorListener(CustomCategoricEditPanel.this);
                                customCellEditor.shouldSelectCell(new ListSelectionEvent(_jBinsTable,
                                                                                         row,
                                                                                         row,
                                                                                         true));

                                WorkflowUtils.compositeRequestFocus((JTextField)_jBinsTable.getEditorComponent());
                            }
                        });
                }
            });


        // Opens the first selected bin for renaming on the next event-queue turn;
        // GenericTableEditBin.editCellAt disables the bin buttons as the edit begins.
        editBinsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    final int[] selectedRowsInModel =
                        _jBinsTable.getSelectedRowsInModel();
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                _jBinsTable.editCellAt(selectedRowsInModel[0],
                                                       0,
                                                       new EventObject(_jBinsTable));
                                ((AbstractCellEditor)_jBinsTable.getCellEditor(selectedRowsInModel[0],
                                                                               0)).shouldSelectCell(new ListSelectionEvent(_jBinsTable,
                                                                                                                           selectedRowsInModel[0],
                                                                                                                           selectedRowsInModel[0],
                                                                                                                           true));

                                WorkflowUtils.compositeRequestFocus((JTextField)_jBinsTable.getEditorComponent());
                            }
                        });
                }
            });


        // The assignments table starts with the list of row 0: the first bin, or the other bin if
        // there are no others.
        BinAssignmentsTableModel tm2 =
            new BinAssignmentsTableModel(mapBinBinAssignments.get(tm.getDataVector().get(0)));
        _jBinAssignmentsTable.setModel(tm2);
        _jBinAssignmentsTable.setSorted(false);
        _jBinAssignmentsTable.setFillsViewportHeight(true);
        _jBinAssignmentsTable.getSelectionModel().addListSelectionListener(new SelectedAssignmentSelectionHandler(_jBinAssignmentsTable));
        JScrollPane jScrollPane2 = new JScrollPane(_jBinAssignmentsTable);
        jAttributesComponentAssignments.setComponent(jScrollPane2);
        jAttributesComponentAssignments.setLabel(jAttributesComponentAssignmentsLabel);
        _jBinAssignmentsTable.setTableHeader(null);
        jScrollPane2.setColumnHeaderView(null);

        // Removing assignments stays off until the selection handler sees assignment rows
        // selected.
        removeBinAssignmentsBtn.setEnabled(false);
        boolean doEnable = !mapBinBinAssignments.get(_otherValue).isEmpty();
        addBinAssignmentsBtn.setEnabled(doEnable);

        // Moves each selected value from the selected bin's list to the end of the other list.
        // Example: bin A holds x, y, z; selecting x and z leaves A with y and adds x and z to the
        // other bin.
        removeBinAssignmentsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int[] element =
                        _jBinsTable.getSelectedRowsInModel(); //should be only one element
                    BinsTableModel model =
                        (BinsTableModel)_jBinsTable.getModel();
                    Vector<String> binNames =
                        new Vector<String>(model.getDataVector());
                    String binName = binNames.get(element[0]);
                    List assignmentsRemove =
                        mapBinBinAssignments.get(binName);
                    List assignmentsAdd =
                        mapBinBinAssignments.get(_otherValue);

                    int[] element2 =
                        _jBinAssignmentsTable.getSelectedRowsInModel();
                    BinAssignmentsTableModel modelAns =
                        (BinAssignmentsTableModel)_jBinAssignmentsTable.getModel();
                    // getDataVector returns a copy, so a new model is built from the updated list below
                    Vector<String> assignments =
                        new Vector<String>(element2.length);
                    for (int i = 0; i < element2.length; i++) {
                        // The indexes refer to the unchanged table model, so removing entries from
                        // the bin's list inside the loop does not shift them.
                        String mm =
                            modelAns.getDataVector().get(element2[i]);
                        assignments.add(mm);
                        // List.remove with an object removes only the first equal entry.
                        assignmentsRemove.remove(mm);
                        assignmentsAdd.add(mm);
                    }

                    // A new model is needed because the current one holds a copy of the old list.
                    BinAssignmentsTableModel tm2 =
                        new BinAssignmentsTableModel(assignmentsRemove);
                    _jBinAssignmentsTable.setModel(tm2);
                    // The moved values give the other bin content again, so adding bins and
                    // assignments can be re-enabled.
                    boolean doEnable =
                        !mapBinBinAssignments.get(_otherValue).isEmpty();
                    addBinsBtn.setEnabled(doEnable);
                    addBinAssignmentsBtn.setEnabled(doEnable);
                }
            });

        addBinAssignmentsBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int[] element =
                        _jBinsTable.getSelectedRowsInModel(); //should be only one element
                    BinsTableModel model =
                        (BinsTableModel)_jBinsTable.getModel();
                    java.util.List binNames =
                        new Vector<String>(model.getDataVector());
                    String binName = (String)binNames.get(element[0]);
                    // Looked up by the name in the table model, which already reflects committed
                    // renames.
                    List assignmentsAdd =
                        mapBinBinAssignments.get(binName); // here we add the new assignments
                    List assignmentsRemove =
                        mapBinBinAssignments.get(_otherValue);
                    BinAssignmentsDialog dlg = new BinAssignmentsDialog();

                    // The dialog is offered the unassigned values. Only when invoke returns true
                    // do the chosen values move from the other list to this bin; otherwise both
                    // lists stay as they were, though the table is still rebuilt.
                    if (dlg.invoke(assignmentsRemove)) {
                        List sel = dlg.getSelValues();
                        assignmentsAdd.addAll(sel);
                        assignmentsRemove.removeAll(sel);
                    }

                    BinAssignmentsTableModel tm2 =
                        new BinAssignmentsTableModel(assignmentsAdd);
                    _jBinAssignmentsTable.setModel(tm2);
                    // An open bin-name edit is committed here, which runs CustomCellEditor's
                    // rename checks.
                    if (null != _jBinsTable.getCellEditor()) {
                        _jBinsTable.getCellEditor().stopCellEditing();
                    }

                    // If the dialog took the last unassigned value, adding bins and assignments is
                    // turned off.
                    boolean doEnable =
                        !mapBinBinAssignments.get(_otherValue).isEmpty();
                    addBinsBtn.setEnabled(doEnable);
                    addBinAssignmentsBtn.setEnabled(doEnable);
                }
            });


    }

    /**
     * Turns off the three bin buttons while a name is being edited; the assignment buttons are
     * left as they are. It is called from GenericTableEditBin.editCellAt and from the add-bin
     * handler.
     */
    private void disableButtons() {
        addBinsBtn.setEnabled(false);
        removeBinsBtn.setEnabled(false);
        editBinsBtn.setEnabled(false);

    }

    /**
     * Runs for the editor that the add-bin handler registered; re-enables the bin buttons, with
     * adding allowed only while values remain unassigned.
     */
    public void editingStopped(ChangeEvent changeEvent) { // editing was stopped with OK (pressing the enter key...)

        boolean doEnable = !mapBinBinAssignments.get(_otherValue).isEmpty();
        addBinsBtn.setEnabled(doEnable);
        removeBinsBtn.setEnabled(true);
        editBinsBtn.setEnabled(true);
    }

    /**
     * Same re-enabling as editingStopped, since a cancelled new bin keeps its generated name.
     */
    public void editingCanceled(ChangeEvent changeEvent) {
        //this happen when the Escape  key is pressed.


        boolean doEnable = !mapBinBinAssignments.get(_otherValue).isEmpty();
        addBinsBtn.setEnabled(doEnable);
        removeBinsBtn.setEnabled(true);
        editBinsBtn.setEnabled(true);


    }

    //calculate a new unused bin name
    private String generateName() {
        // The counter starts at 1. For each bin holding both markers in order, the text from the
        // start marker to the end marker is parsed and can raise the counter; parse failures are
        // ignored. Candidates are then tried upward until one is not an existing name. Example: if
        // the names for 1 and 2 exist and the counter stays 1, the loop tries 1 and 2 and returns
        // the name for 3.
        String str;
        int ord = 1;

        Map<String, String> names = new HashMap<String, String>();
        for (String bin : _bins) {
            names.put(bin, bin); //create a map that have all the names used do far.
            //check whether they are "New bins" and update the counter.
            int iStart = bin.indexOf(_name_template_start); //check whether this is a bin
            int iEnd = bin.indexOf(_name_template_end);
            if (iStart != -1 && iEnd != -1 && iStart < iEnd) {
                String ss = bin.substring(iStart, iEnd);
                try {
                    int nn = Integer.parseInt(ss);
                    if (nn >= ord) {
                        ord = nn;
                    }
                } catch (Exception e) {
                }
            }
        }
        str = new StringBuilder(_name_template_start).append(ord).append(_name_template_end).toString();

        // bExist is true when the candidate is free, so the loop ends on the first unused name.
        boolean bExist = false;
        while (!bExist) {
            bExist = null == names.get(str);
            if (!bExist) {
                ord = ord + 1;
                str =
new StringBuilder(_name_template_start).append(ord).append(_name_template_end).toString();
            }
        }
        return str;
    }

    private boolean isNameExists(String str) {
        Map<String, String> names = new HashMap<String, String>();
        for (String bin : _bins) {
            names.put(bin, bin); //create a map that have all the names used do far.
        }
        return (null == names.get(str));
    }

    private JPanel jPanelAssignments;
    private JPanel jPanelBins;
    private JSplitPane jSplitPane;
    // End of variables declaration
    protected JButton removeBinsBtn;
    protected JButton editBinsBtn;
    protected JButton addBinsBtn;
    protected JButton removeBinAssignmentsBtn;
    protected JButton addBinAssignmentsBtn;
    protected static Icon _editIcon;
    private static Icon _addIcon;

    /**
     * Commits any open edit, then builds results from the bins in table order; returns false after
     * showing an error if a bin is empty.
     */
    public boolean doWork() {
        // Committing first makes a pending rename reach the map and the model; if the editor
        // refuses a blank name, the old name stays in use.
        if (null != _jBinsTable.getCellEditor()) {
            _jBinsTable.getCellEditor().stopCellEditing();
        }
        results.clear();

        BinsTableModel model = (BinsTableModel)_jBinsTable.getModel();
        Vector<String> binNames = new Vector<String>(model.getDataVector());
        // Table order sets the result order; the other bin is skipped, and only its name is
        // exposed, through getOtherValue.
        for (String name : binNames) {
            if (name.equals(_otherValue)) {
                continue;
            }
            List al = mapBinBinAssignments.get(name);
            // Every other bin needs at least one value. The first empty one shows an error and
            // returns false, leaving results with the bins before it; for A holding x, then empty
            // B, then Other, results holds only A.
            if (null != al && !al.isEmpty()) {
                NameValuePair nvp = new NameValuePair(name, al);
                // The pairs are appended to results, which is a field and is cleared above.
                results.add(nvp);
            } else {
                MessageDialog.error(Ide.getMainWindow(),
                                    XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_NO_ASSIGNMENT"),
                                    XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                    null);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the vector doWork fills; its content is complete only after doWork returns true.
     */
    public Vector<NameValuePair> getResults() {
        return results;
    }

    /**
     * May differ from the constructor argument if the other bin was renamed.
     */
    public String getOtherValue() {
        return _otherValue;
    }

    /**
     * Adds nothing to the default renderer; it is installed again with the editor after each model
     * swap.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            Component result =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
            return result;
        }
    }


    /**
     * Disables the bin buttons before the superclass decides whether the cell can be edited at
     * all.
     */
    private class GenericTableEditBin extends GenericTableTooltip {
        @Override
        public boolean editCellAt(int row, int column, EventObject e) {

            disableButtons();
            boolean bValue = (super.editCellAt(row, column, e));
            return bValue;
        }
    }

    /**
     * Text-field editor for bin names that validates renames, keeps the map keys and _otherValue
     * in step with the model, and recomputes button states when editing ends.
     */
    private class CustomCellEditor extends DefaultCellEditor implements KeyListener {
        private String oldValue;
        /**
         * Tells restoreButtonsState that the other bin is being renamed, so adding assignments
         * stays off meanwhile.
         */
        private boolean editingOtherValue = false;
        public CustomCellEditor(final JTextField textField) {
            super(textField);
            textField.addKeyListener(this);

        }

        /**
         * Escape recomputes the buttons; the table's own Escape handling cancels the edit.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                restoreButtonsState(editingOtherValue);
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       int row, int column) {

            Component component =
                super.getTableCellEditorComponent(table, value, isSelected,
                                                  row, column);
            // The flag is true only when the cell about to be edited holds the current other-bin
            // name.
            oldValue = (String)value;
            // The flag is recomputed each time an edit starts, so it reflects only the bin being
            // edited.
            editingOtherValue = oldValue != null && oldValue.equals(_otherValue);
            return component;

        }

        @Override
        public boolean stopCellEditing() {
            // The row comes from the selection, and the old name from the model, which still holds
            // the unchanged name at this point.
            int row = _jBinsTable.getSelectedRowInModel();
            String oldName = (String)_jBinsTable.getModel().getValueAt(row, 0);
            String newName = ((JTextField)editorComponent).getText();
            // Checks run in order: blank names are rejected, then a name already in the map is
            // either the unchanged name or a duplicate, and any other name is a rename.
            if (newName == null || newName.trim().isEmpty()) {
                // an empty name keeps the editor open
                return false;
            } else if (null != mapBinBinAssignments.get(newName)) {
                if (oldName.equals(newName.trim())) { // user clicked on a bin name and the  enter key. nothing happen

                    // Writing the old name back makes the table store it unchanged when editing
                    // stops.
                    delegate.setValue(oldName);
                    restoreButtonsState(editingOtherValue);
                    return super.stopCellEditing();
                }
                // A duplicate shows an error and reverts to the old name, yet still ends editing.
                // Example: with bins A and B, renaming A to B keeps A.
                MessageDialog.error(Ide.getMainWindow(),
                                    XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_EDIT_ERROR_DUPLICATE_NAME"),
                                    XformDialogsLrb.get("CUSTOM_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                    null);
                delegate.setValue(oldName);
                restoreButtonsState(editingOtherValue);
                return super.stopCellEditing();

            }
            // The values move under the new key as a copy of the old list, and the old key is
            // dropped.
            List al = mapBinBinAssignments.get(oldName);
            mapBinBinAssignments.put(newName, new ArrayList(al));
            mapBinBinAssignments.remove(oldName);

            // Renaming the other bin updates _otherValue so later lookups of the unassigned list
            // use the new key.
            if (editingOtherValue) {
                _otherValue = newName;
                restoreButtonsState(editingOtherValue);
                editingOtherValue = false;
            } else {
                restoreButtonsState(editingOtherValue);
            }

            // The superclass ends editing, after which the table stores the editor's text in the
            // model through setValueAt.
            return super.stopCellEditing();
        }
    }

    /**
     * Reloads the assignments table for the selected bin and sets the bin buttons by its kind. The
     * null-value bin locks everything; the other bin can be renamed but neither removed nor given
     * assignments; a regular bin allows all, with adding only while values remain unassigned. The
     * remove-assignment button is left unchanged.
     */
    private void restoreButtonsState(Boolean otherValueEditInProgress) {

        int[] element =
            _jBinsTable.getSelectedRowsInModel(); //should be only one element
        BinsTableModel model = (BinsTableModel)_jBinsTable.getModel();
        java.util.List binNames =
            new Vector<String>(model.getDataVector());
        String binName = (String)binNames.get(element[0]);
        boolean enableRemoveBins;
        boolean enableAddBin;
        boolean enableAddAssignment;
        boolean enableEditBin;
        BinAssignmentsTableModel tm2 =
            new BinAssignmentsTableModel(mapBinBinAssignments.get(binName));


        if (binName.equals(_null_value)) {
            enableAddBin = false;
            enableRemoveBins = false;
            enableEditBin = false;
            enableAddAssignment = false;
        } else if (binName.equals(_otherValue)) {
            enableRemoveBins = false;
            enableEditBin = true;
            enableAddBin = !mapBinBinAssignments.get(_otherValue).isEmpty();
            enableAddAssignment = false;
        } else {
            enableEditBin = true;
            enableRemoveBins = true;
            enableAddBin = !mapBinBinAssignments.get(_otherValue).isEmpty();
            enableAddAssignment = enableAddBin;
        }
        _jBinAssignmentsTable.setModel(tm2);
        removeBinsBtn.setEnabled(enableRemoveBins);
        addBinsBtn.setEnabled(enableAddBin);
        editBinsBtn.setEnabled(enableEditBin);
        if (otherValueEditInProgress) { // while editing the _otherValue we don't allow to add elements from the other side
            addBinAssignmentsBtn.setEnabled(false);
        } else {
            addBinAssignmentsBtn.setEnabled(enableAddAssignment);
        }
    }

    /**
     * Runs on each selection change of the bins table and keeps the assignments table and all bin
     * and add-assignment buttons in step with the selected bin.
     */
    class SelectedBinSelectionHandler implements ListSelectionListener {
        GenericTable jAttributesTable;

        SelectedBinSelectionHandler(GenericTable table) {
            jAttributesTable = table;
        }

        public void valueChanged(ListSelectionEvent e) {

            int r = 0, c = 0, start = 0, end = 0;
            BinsTableModel model =
                (BinsTableModel)jAttributesTable.getModel();

            ListSelectionModel LSM = (ListSelectionModel)e.getSource();
            Object newValue = null;
            boolean enableRemoveBins, enableAddBin, enableAddAssignment;
            BinAssignmentsTableModel tm2;
            boolean enableEditBin;

            // With no bin selected, the assignments table is emptied and all four buttons are
            // turned off.
            if (LSM.isSelectionEmpty()) {
                enableAddAssignment = enableRemoveBins = enableAddBin =
                        enableEditBin = false;
                tm2 = new BinAssignmentsTableModel();
            } else {
                int[] element =
                    jAttributesTable.getSelectedRowsInModel(); //should be only one element
                java.util.List binNames = model.getDataVector();
                String binName = (String)binNames.get(element[0]);
                // A name missing from the map gives a null list, which the model treats as empty.
                tm2 = new BinAssignmentsTableModel(mapBinBinAssignments.get(binName));



                if (binName.equals(_null_value)) {
                    enableAddBin = false;
                    enableRemoveBins = false;
                    enableEditBin = false;
                    enableAddAssignment = false;
                } else {
                    enableEditBin = true;
                    enableRemoveBins = !binName.equals(_otherValue);
                    enableAddBin =
                            !mapBinBinAssignments.get(_otherValue).isEmpty();
                    // Assignments can be added only to a regular bin and only while the other list
                    // has values; with the other list empty, adding bins and adding assignments
                    // are both off.
                    enableAddAssignment = enableAddBin && enableRemoveBins;
                }
            } // end of isSelectionEmpty() else
            _jBinAssignmentsTable.setModel(tm2);
            removeBinsBtn.setEnabled(enableRemoveBins);
            addBinsBtn.setEnabled(enableAddBin);
            editBinsBtn.setEnabled(enableEditBin);
            addBinAssignmentsBtn.setEnabled(enableAddAssignment);
        }
    }


    /**
     * Runs on each selection change of the assignments table and sets both assignment buttons.
     */
    class SelectedAssignmentSelectionHandler implements ListSelectionListener {
        GenericTable jBinAssignmentsTable;

        SelectedAssignmentSelectionHandler(GenericTable table) {
            jBinAssignmentsTable = table;
        }

        /*
         * @desc updatesGUI
         *
         */
        public void valueChanged(ListSelectionEvent e) {

            boolean enableRemove = false;
            boolean enableAdd = false;


            ListSelectionModel LSM = (ListSelectionModel)e.getSource();

            if (LSM.isSelectionEmpty()) {
                enableRemove = enableAdd = false;
            } else {
                int[] element =
                    _jBinsTable.getSelectedRowsInModel(); //should be only one element
                BinsTableModel modelx =
                    (BinsTableModel)_jBinsTable.getModel();
                java.util.List binNames =
                    new Vector<String>(modelx.getDataVector());
                String binName = (String)binNames.get(element[0]);
                // For the null-value bin and the other bin both buttons stay off: values leave the
                // other bin only by being added to a regular bin.
                if (binName.equals(_null_value)) {
                    enableRemove = false;
                    enableAdd = false;
                } else if (!binName.equals(_otherValue)) {
                    int[] elementAns =
                        jBinAssignmentsTable.getSelectedRowsInModel(); //could be one or more
                    enableRemove = elementAns.length > 0;
                    enableAdd =
                            !mapBinBinAssignments.get(_otherValue).isEmpty();
                }

            } // end of isSelectionEmpty() else
            removeBinAssignmentsBtn.setEnabled(enableRemove);
            addBinAssignmentsBtn.setEnabled(enableAdd);
        }
    }

    /**
     * Holds its own copy of the bin names. getDataVector returns a fresh copy each time, so
     * changing a returned vector never reaches the table; handlers build a new model instead.
     */
    class BinsTableModel extends GenericBaseTableModel {
        private String[] _columnNames;
        protected List<String> _data = new ArrayList<String>();

        BinsTableModel(Vector<String> bins) {
            if (null != bins && !bins.isEmpty()) {
                for (String entry : bins) {
                    _data.add(entry);
                }
            }
            setRowCount(_data.size());
            _columnNames = new String[] { _bins_label }; //Bins
            setColumnIdentifiers(_columnNames);
            setColumnCount(_columnNames.length);
        }

        public String getColumnName(int col) {
            if (_columnNames != null && col < _columnNames.length) {
                return _columnNames[col];
            } else {
                return "";
            }
        }

        protected String[] getColumnNames() {
            return _columnNames;
        }

        public int getRowCount() {
            return (_data != null) ? _data.size() : 0;
        }

        public Vector<String> getDataVector() {
            Vector<String> binsVector = new Vector<String>();
            binsVector.addAll(_data);
            return binsVector;
        }

        /**
         * Returns the index of the row with the given name, or -1.
         * @param colName
         * @return
         */
        public int getRow(String colName) {
            // Compares with equals and returns the first matching index.
            for (int index = 0; index < _data.size(); index++) {
                if (_data.get(index).equals(colName)) {
                    return index;
                }
            }
            return -1;
        }

        public void clearRows() {
            _data.clear();
            this.setRowCount(0);
            fireTableDataChanged();
        }

        /**
         * Receives the committed editor text and stores its string form; no change event is fired
         * here.
         */
        public void setValueAt(Object value, int row, int col) {
            _data.set(row, value.toString());
        }

        /**
         * Rows beyond the data read as an empty string instead of throwing.
         */
        public Object getValueAt(int row, int col) {
            if (_data.isEmpty()) {
                return "";
            }
            if (row >= _data.size()) {
                return "";
            }
            Object cellValue = _data.get(row);
            return (cellValue != null ? cellValue : "");
        }

        public Class getColumnClass(int c) {
            return String.class;
        }


        public javax.swing.table.TableModel getModel() {
            return this;
        }


        // the null value bin is not editable
        public boolean isCellEditable(int row, int col) {
            String targetName = (String)getValueAt(row, col);

            if (targetName.equals(_null_value)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Read-only list of one bin's values, copied when the model is built; handlers replace the
     * model whenever that list changes.
     */
    class BinAssignmentsTableModel extends GenericBaseTableModel {
        private String[] _columnNames;
        protected List<String> _data = new ArrayList<String>();

        /**
         * An empty model, used when no bin is selected.
         */
        BinAssignmentsTableModel() {
            this(new ArrayList<String>());
        }

        /**
         * A null or empty list gives zero rows.
         */
        BinAssignmentsTableModel(List<String> data) {
            if (null != data && !data.isEmpty()) {
                for (String entry : data) {
                    _data.add(entry);
                }
            }
            setRowCount(_data.size());
            _columnNames = new String[] { _bin_assignments_label }; //Assignments
            setColumnIdentifiers(_columnNames);
            setColumnCount(_columnNames.length);
        }

        public String getColumnName(int col) {
            if (_columnNames != null && col < _columnNames.length) {
                return _columnNames[col];
            } else {
                return "";
            }
        }

        protected String[] getColumnNames() {
            return _columnNames;
        }


        public int getRowCount() {
            return (_data != null) ? _data.size() : 0;
        }

        /**
         * Returns a new vector on each call; the remove-assignment handler relies on the model
         * staying unchanged while it edits the map's lists.
         */
        public Vector<String> getDataVector() {
            Vector<String> v = new Vector<String>();
            for (String data : _data) {
                v.add(data);
            }
            return v;
        }

        /**
         * Returns the index of the row with the given value, or -1.
         * @param colName
         * @return
         */
        public int getRow(String colName) {
            for (int index = 0; index < _data.size(); index++) {
                if (_data.get(index).equals(colName)) {
                    return index;
                }
            }
            return -1;
        }

        public void clearRows() {
            _data.clear();
            this.setRowCount(0);
            fireTableDataChanged();
        }

        /**
         * Not reached through editing, since no cell of this model is editable.
         */
        public void setValueAt(Object v, int row, int col) {
            _data.set(row, (String)v);
        }

        public Object getValueAt(int row, int col) {
            if (_data.isEmpty()) {
                return "";
            }
            if (row >= _data.size()) {
                return "";
            }
            Object cellValue = _data.get(row);
            return (cellValue != null ? cellValue : "");
        }

        public Class getColumnClass(int c) {
            return String.class;
        }


        public javax.swing.table.TableModel getModel() {
            return this;
        }


        // assignments are never edited in place
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }
}
