/*
 * Collects the settings for exporting a multidimensional model to an Oracle analytic workspace in
 * a modal Swing dialog with two tabs. The General tab holds the default schema, the dimensional,
 * relational and storage models, the workspace name, export mode, populate flag, output XML file
 * and a JDBC connection; the second tab lists cubes and their precalculated slices to tick.
 * showDialog lazily wraps the panel in a modal JDialog, blocks until OK or Cancel disposes it, and
 * returns the result flag. OK runs checkSettings, which validates the fields, opens the connection
 * and copies the choices into the fields the getters return. The selectedObjects list is shared by
 * buildSelected, the table model and both renderers, and the caller closes the connection through
 * closeConnection.
 */
package oracle.dbtools.crest.exports.oracleaw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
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
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.multidimensional.CubePropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.FCPConnectionDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Panel content for the export options dialog. The JDialog that shows it is created on demand by
 * getDialog rather than by the constructor.
 */
public class AWExportOptions extends CustomDialog {
    private File logicalFile = null;

    /**
     * Created once by getDialog and reused by close and showDialog.
     */
    private JDialog dialog;
    /**
     * Set by the OK and Cancel handlers and returned by showDialog once the modal dialog closes.
     */
    private boolean result;
    private DefaultListModel listModel;
    private static final int FIELD_WIDTH = 150;
    private static final int FIELD_HEIGHT = 20;

    /**
     * Labels and most fields are 230 by 20 pixels. The XML file field is 150 wide so that it and
     * its 30-pixel browse button fit together inside the 230-pixel toolbar row.
     */
    private Dimension prefDimension = new Dimension(230, FIELD_HEIGHT);

    private Dimension filePrefDimension = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    private JTextField tfSchema;
    private JTextField tfAWName;
    private JTextField tfXMLFile;
    private JComboBox cbMDM;
    private JComboBox cbRelDes;
    private JComboBox cbStorage;
    private JComboBox cbConn;
    private JComboBox cbExpMode;

    private Design design;
    private RelationalDesign physicalDesign;
    private StorageDesign storageDesign;
    private MultidimensionalDesign multidimensionalDesign;
    private String schema = "";
    private Connection connection;
    private String aWName;
    private JCheckBox chPopulate;
    /**
     * Initial value returned by getExportMode until checkSettings overwrites it with the combo
     * selection, which starts on a different entry.
     */
    private String exportMode = OracleAWExporter.EXPORT_RECREATE_AW;
    private JTabbedPane tabbed;
    private DBMExtractionController controller;
    /**
     * Static, so every dialog instance in the session starts the XML file chooser in the folder of
     * the last saved selection.
     */
    private static File lastFolder = null;
    private static final Logger LOGGER = new Logger(AWExportOptions.class);
    /**
     * Model whose cubes are currently listed. The combo listener compares against it so that
     * reselecting the same model does not rebuild the list and reset the user's ticks.
     */
    MultidimensionalDesign currentMDM;
    JTable selectedTable;
    /**
     * Rows of the cubes-and-slices table as SelObject entries, each cube followed directly by its
     * precalculated slices.
     */
    private List selectedObjects = new ArrayList();

    /**
     * Builds the General tab row by row, then the cubes-and-slices tab and the button row. The
     * constructor reads the current design from the application view, so that design must exist
     * when the dialog is created.
     */
    public AWExportOptions(ApplicationView av) {
        super(av);
        setLayout(new BorderLayout());
        result = false;
        this.design = av.getCurrentDesign();

        JPanel mainPanel = new JPanel(new BorderLayout());
        tabbed = new JTabbedPane();
        // ------------ Start of 'General' panel --------------
        JPanel generalPanel = new JPanel(new GridLayout(0, 1));
        generalPanel.setBorder(BorderFactory.createTitledBorder(""));
        JLabel ldSchema = new JLabel(Messages.getString("AWExportOptions.DefaultSchema"));
        ldSchema.setPreferredSize(prefDimension);
        ldSchema.setToolTipText(Messages.getString("AWExportOptions.UsedForDimensionalIObjectsAndTables"));
        tfSchema = new JTextField("");
        tfSchema.setPreferredSize(prefDimension);
        tfSchema.setToolTipText(Messages.getString("AWExportOptions.UsedForDimensionalObjectsAndTables"));
        generalPanel.add(newRow(ldSchema, tfSchema));

        // Dimensional model combo box
        MultidimensionalDesign multidesign = design.getMultidimensionalDesign();
        JLabel ldMDMOdel = new JLabel(Messages.getString("AWExportOptions.DimensionalModel"));
        ldMDMOdel.setPreferredSize(prefDimension);
        // Offers every multidimensional design and preselects the design's current one, which also
        // becomes currentMDM.
        cbMDM = new JComboBox(design.getMultidimensionalDesigns().toArray());
        cbMDM.setFont(cbMDM.getFont().deriveFont(Font.PLAIN));
        cbMDM.setPreferredSize(prefDimension);
        cbMDM.setSelectedItem(multidesign);
        generalPanel.add(newRow(ldMDMOdel, cbMDM));
        currentMDM = multidesign;
        // Runs before the table exists; buildSelected skips the UI refresh while selectedTable is
        // null, and the table reads the already filled list when initSelectedObjectsTab creates
        // it.
        buildSelected();
        cbMDM.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selected = cbMDM.getSelectedItem();
                // Identity comparison, because the combo fires an action event even when the same
                // item is picked again.
                if (selected != currentMDM) {
                    currentMDM = (MultidimensionalDesign) selected;
                    buildSelected();
                }
            }
        });

        // Relational model combo box
        JLabel ldRelOdel = new JLabel(Messages.getString("AWExportOptions.RelationalModel"));

        // The leading null entry gives the combo a no-model choice. A combo model built from a
        // non-empty array starts with its first item selected, so null is the default.
        List relations = new ArrayList();
        relations.add(null);
        design.getRelationalDesigns().addAllElementsTo(relations);

        ldRelOdel.setPreferredSize(prefDimension);
        cbRelDes = new JComboBox(relations.toArray());
        // Size 2 means exactly one relational design exists, so it is preselected. With two or
        // more the null entry stays selected, and with none the list is just [null].
        if (relations.size() == 2) {
            cbRelDes.setSelectedItem(relations.get(1));
        }
        cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        cbRelDes.setPreferredSize(prefDimension);
        generalPanel.add(newRow(ldRelOdel, cbRelDes));

        // Converted relational model combo box
        JLabel ldStorageModel = new JLabel(Messages.getString("AWExportOptions.OracleModel"));
        ldStorageModel.setPreferredSize(prefDimension);
        // The storage combo starts empty and is filled only once a relational design is selected.
        cbStorage = new JComboBox();
        cbStorage.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        cbStorage.setPreferredSize(prefDimension);
        cbStorage.setSelectedItem(null);
        generalPanel.add(newRow(ldStorageModel, cbStorage));
        // For the single relational design just preselected, lists its open Oracle 10g storage
        // designs after a null entry, and selects the design when exactly one qualifies. Example:
        // storages [10g A, other B] gives [null, A], so A is selected.
        if (relations.size() == 2) {
            Object sel = cbRelDes.getSelectedItem();
            if (sel != null && sel instanceof RelationalDesign) {
                RelationalDesign red = (RelationalDesign) sel;
                List storagesList = new ArrayList();
                storagesList.add(null);
                StorageDesign[] storages = red.getStorageDesignFactory().getOpenStorageDesigns();
                for (int i = 0; i < storages.length; i++) {
                    StorageDesign sd = storages[i];
                    if (sd instanceof StorageDesignOraclev10g) {
                        storagesList.add(sd);
                    }
                }
                cbStorage.setModel(new DefaultComboBoxModel(storagesList.toArray()));
                if (storagesList.size() == 2) {
                    cbStorage.setSelectedItem(storagesList.get(1));
                }
            } else if (sel == null) {
                cbStorage.setModel(new DefaultComboBoxModel(new Object[]{}));
            }
        }

        // AW name
        JLabel ldAWName = new JLabel(Messages.getString("AWExportOptions.OracleAWName"));
        ldAWName.setPreferredSize(prefDimension);
        ldAWName.setToolTipText(Messages.getString("AWExportOptions.TheNameOfOracleAW"));
        tfAWName = new JTextField("");
        tfAWName.setPreferredSize(prefDimension);
        tfAWName.setToolTipText(Messages.getString("AWExportOptions.TheNameOfOracleAW"));
        generalPanel.add(newRow(ldAWName, tfAWName));

        // Export mode
        JLabel ldExpMode = new JLabel(Messages.getString("AWExportOptions.ExportMode"));
        ldExpMode.setPreferredSize(prefDimension);
        // Export mode choices come from the exporter's constants, with the new-calculated-measures
        // mode preselected.
        cbExpMode = new JComboBox(OracleAWExporter.EXPORT_TYPES);
        cbExpMode.setFont(cbMDM.getFont().deriveFont(Font.PLAIN));
        cbExpMode.setPreferredSize(prefDimension);
        cbExpMode.setSelectedItem(OracleAWExporter.EXPORT_NEW_CALC_MEASURES);
        generalPanel.add(newRow(ldExpMode, cbExpMode));

        // Populate AW cubes checkbox
        JLabel ldPopulate = new JLabel(Messages.getString("AWExportOptions.PopulateCreatedCubes"));
        ldPopulate.setPreferredSize(prefDimension);
        chPopulate = new JCheckBox();
        chPopulate.setPreferredSize(prefDimension);
        // Cube population is on by default; isPopulateCubes reads the box live rather than a copy
        // taken on OK.
        chPopulate.setSelected(true);
        generalPanel.add(newRow(ldPopulate, chPopulate));

        // Output XML file
        JLabel ldXML = new JLabel(Messages.getString("AWExportOptions.OutputXMLFile"));
        ldXML.setPreferredSize(prefDimension);
        ldXML.setToolTipText(Messages.getString("AWExportOptions.OutputXMLFileForMetadataDefinitions"));
        tfXMLFile = new JTextField("");
        tfXMLFile.setPreferredSize(filePrefDimension);
        tfXMLFile.setToolTipText(Messages.getString("AWExportOptions.OutputXMLFileForMetadataDefinitions"));
        JButton xmlBrowse = new JButton("...");
        xmlBrowse.setPreferredSize(new Dimension(30, FIELD_HEIGHT));
        xmlBrowse.setToolTipText(Messages.getString("AWExportOptions.SelectOutputXMLFile"));
        xmlBrowse.setMargin(new Insets(0, 0, 5, 0));
        JToolBar toolBar = new JToolBar();
        toolBar.setBorder(BorderFactory.createEmptyBorder());
        toolBar.setPreferredSize(prefDimension);
        toolBar.add(tfXMLFile);
        toolBar.add(xmlBrowse);
        toolBar.setFloatable(false);
        generalPanel.add(newRow(ldXML, toolBar));
        // The chooser returns the current text when cancelled, so the field only changes on an
        // approved choice.
        xmlBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfXMLFile.setText(getOutputFileName());
            }
        });
        JLabel ldJDBCConnection = new JLabel(Messages.getString("AWExportOptions.JDBCConnection"));
        ldJDBCConnection.setPreferredSize(prefDimension);
        cbConn = new JComboBox();
        // set a special renderer so the connection names are shown
        cbConn.setRenderer(new ComboBoxRenderer());
        // Fills the combo with JDBC connections and leaves none selected, so the user must pick
        // one unless exporting metadata to a file.
        updateConnections();
        cbConn.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        cbConn.setPreferredSize(prefDimension);
        generalPanel.add(newRow(ldJDBCConnection, cbConn));
        JLabel ldAddConn = new JLabel(Messages.getString("AWExportOptions.NewJDBCConnection"));
        ldAddConn.setPreferredSize(prefDimension);
        JButton btnAddConn = new JButton(Messages.getString("AWExportOptions.Create"));
        btnAddConn.setPreferredSize(prefDimension);
        btnAddConn.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        generalPanel.add(newRow(ldAddConn, btnAddConn));
        btnAddConn.addActionListener(new AddAction());
        JLabel ldtestConn = new JLabel(Messages.getString("AWExportOptions.TestSelectedConnection"));
        ldtestConn.setPreferredSize(prefDimension);
        JButton btnTestConn = new JButton(Messages.getString("AWExportOptions.Test"));
        btnTestConn.setPreferredSize(prefDimension);
        btnTestConn.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        generalPanel.add(newRow(ldtestConn, btnTestConn));
        btnTestConn.addActionListener(new TestAction());

        // Listener to refill the storage design list if the
        // relational design has been changed
        cbRelDes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object sel = cbRelDes.getSelectedItem();
                if (sel != null && sel instanceof RelationalDesign) {
                    RelationalDesign red = (RelationalDesign) sel;
                    List storagesList = new ArrayList();
                    storagesList.add(null);
                    StorageDesign[] storages = red.getStorageDesignFactory().getOpenStorageDesigns();
                    for (int i = 0; i < storages.length; i++) {
                        StorageDesign sd = storages[i];
                        if (sd instanceof StorageDesignOraclev10g) {
                            storagesList.add(sd);
                        }
                    }
                    cbStorage.setModel(new DefaultComboBoxModel(storagesList.toArray()));

                } else if (sel == null) {
                    cbStorage.setModel(new DefaultComboBoxModel(new Object[]{}));
                }
            }
        });

        // ------------ Buttons panel --------------
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnOk = new JButton(Messages.getString("AWExportOptions.OK"));
        btnOk.setMnemonic(KeyEvent.VK_O);
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog stays open when validation fails; checkSettings has already shown the
                // warning or error.
                result = checkSettings();
                if (result) {
                    close();
                }
            }
        });
        buttonPanel.add(btnOk);

        JButton btnCansel = new JButton(Messages.getString("AWExportOptions.Cancel"));
        btnCansel.setMnemonic(KeyEvent.VK_C);
        btnCansel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel reports false regardless of what was entered.
                result = false;
                close();
            }
        });
        buttonPanel.add(btnCansel);

        JButton btnHelp = new JButton(getHelpAction());
        btnHelp.setMnemonic(KeyEvent.VK_H);
        buttonPanel.add(btnHelp);

        btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnCansel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        tabbed.add(Messages.getString("AWExportOptions.General"), generalPanel);
        // Added after the General tab so it becomes the second tab.
        initSelectedObjectsTab();
        mainPanel.add(tabbed, BorderLayout.CENTER);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(mainPanel);

    }

    /**
     * Disposing the modal dialog ends the blocking setVisible call in showDialog.
     */
    protected void close() {
        (getDialog()).dispose();
    }

    /**
     * Builds the modal, non-resizable dialog on first use, owned by the application frame and
     * centered on screen. Later calls return the same dialog.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("AWExportOptions.ExportToOracleAWOptions"));
            dialog.setModal(true);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }

    protected String getHelpIndex() {
        return "EXPORT_TO_ORACLE_AW_DIALOG";
    }

    /**
     * Blocks on the modal dialog until OK or Cancel closes it, then reports whether the settings
     * passed validation.
     */
    public boolean showDialog() {
        (getDialog()).setVisible(true);
        return result;
    }

    /**
     * Rebuilds the rows from the combo's current dimensional model: each cube is ticked by default
     * and its precalculated slices follow unticked. Example: cube A with slices s1 and s2, then
     * cube B, gives rows A true, s1 false, s2 false, B true. A null model leaves the list empty.
     */
    private void buildSelected() {
        selectedObjects.clear();
        MultidimensionalDesign mm = (MultidimensionalDesign) cbMDM.getSelectedItem();
        if (mm != null) {
            for (Iterator it = mm.getCubeSet().iterator(); it.hasNext(); ) {
                Cube c = (Cube) it.next();
                SelObject d = new SelObject();
                d.selected = true;
                d.object = c;
                selectedObjects.add(d);
                for (Slice s : (List<Slice>) c.getPrecalculatedSlices()) {
                    SelObject d2 = new SelObject();
                    d2.selected = false;
                    d2.object = s;
                    selectedObjects.add(d2);
                }
            }
        }
        // The table model fires no change events, so the table is refreshed by hand once it
        // exists.
        if (selectedTable != null) {
            selectedTable.updateUI();
        }
    }

    /**
     * Builds the table over selectedObjects and puts it in the second tab. Column 0 holds the tick
     * and column 1 the cube or slice name.
     */
    private void initSelectedObjectsTab() {
        selectedTable = new JTable(new SelAttributesModel());
        selectedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        SelAttributesRenderer renderer = new SelAttributesRenderer();
        selectedTable.setDefaultRenderer(Object.class, renderer);
        selectedTable.getTableHeader().setReorderingAllowed(false);
        
        selectedTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent me) {
                // A double click opens the modal properties dialog for the cube or slice in the
                // selected row. The bounds check guards against a stale selection after the list
                // was rebuilt.
                if (me.getClickCount() == 2) {
                    int row = selectedTable.getSelectedRow();
                    if (row != -1 && selectedObjects.size() > 0 && row < selectedObjects.size()) {
                        SelObject sel = (SelObject)selectedObjects.get(row);
                        if (sel.object instanceof Cube) {
                            CubePropertiesDialogEx dialog2 = new CubePropertiesDialogEx(getApplicationView(), sel.object);
                            dialog2.initProperties(sel.object);
                            dialog2.setModal(true);
                            dialog2.setVisible(true);
                        } else if (sel.object instanceof Slice) {
                            SlicePropertiesDialogEx dialog2 = new SlicePropertiesDialogEx(getApplicationView(), sel.object);
                            dialog2.initProperties(sel.object);
                            dialog2.setModal(true);
                            dialog2.setVisible(true);                            
                        }
                    }
                }
            }
         });

        JScrollPane spAttrs = new JScrollPane(selectedTable);
        spAttrs.setPreferredSize(new Dimension(325,410));
        
        
        JPanel tabElementsPanel = new JPanel();
        
        tabElementsPanel.add(spAttrs);
        
        
        // With auto resize off, the widths 60 and 262 fill the 325-pixel scroll pane almost
        // exactly, leaving room for its border.
        selectedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        Object render = null;
        selectedTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        selectedTable.getColumnModel().getColumn(1).setPreferredWidth(262);
        
        tabbed.addTab(Messages.getString("AWExportOptions.CubesAndSlices"), tabElementsPanel);
    }

    public File getLogicalFile() {
        return logicalFile;
    }


    public Object[] getRelationalFiles() {
        return listModel.toArray();
    }

    /**
     * Closes the connection if it is still open and forgets it. If close throws, the error is
     * logged and the field keeps its reference.
     */
    public void closeConnection() {
        if (connection != null) {
            try {
                if (!connection.isClosed()) {
                    connection.close();
                }
                connection = null;
            } catch (Exception e) {
                LOGGER.error("Unable to close the connection", e);
            }
        }
    }


    /**
     * Opens a connection from the selected connection properties, showing a wait cursor and
     * restoring it in finally whatever the outcome. Any earlier connection is closed first, so
     * repeated OK attempts reopen rather than accumulate connections.
     */
    private boolean initConnection() {
        // wait cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            closeConnection();
            Properties conn = getSelectedConnectionProperties();
            // With no connection selected, this succeeds only in metadata-to-file mode, which
            // needs no database.
            if (conn == null) return OracleAWExporter.EXPORT_METADATA_TO_FILE.equals(exportMode);
            try {
                connection = DatabaseConnections.getInstance().getConnection(conn);
            } catch (Exception e) {
                // A connection failure is shown to the user and keeps the dialog open.
                MessageDialogs.showErrorMessage(e.getLocalizedMessage());
                return false;
            }
            return connection != null;

        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }
    }

    /**
     * Validates in order: schema, workspace name, connection choice, opening the connection, then
     * relational model, stopping at the first failure. Empty text fails, but whitespace-only text
     * passes. A null storage design is accepted.
     */
    private boolean checkSettings() {
        schema = tfSchema.getText();
        exportMode = (String) cbExpMode.getSelectedItem();
        if ("".equalsIgnoreCase(schema)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          Messages.getString("AWExportOptions.SetDefaultSchema"),
                                          Messages.getString("AWExportOptions.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        aWName = tfAWName.getText();
        if ("".equalsIgnoreCase(aWName)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          Messages.getString("AWExportOptions.SetTheNameOfAnalyticalWorkspace"),
                                          Messages.getString("AWExportOptions.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // A connection is required in every export mode except writing metadata to a file.
        if (cbConn.getSelectedItem() == null && !OracleAWExporter.EXPORT_METADATA_TO_FILE.equals(exportMode)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          Messages.getString("AWExportOptions.SelectJDBCConnection"),
                                          Messages.getString("AWExportOptions.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Opened before the relational model check, so if that check fails the connection stays
        // open until the next OK attempt or closeConnection.
        if (!initConnection()) {
            return false;
        }
        physicalDesign = (RelationalDesign) cbRelDes.getSelectedItem();
        if (physicalDesign == null) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          Messages.getString("AWExportOptions.SelectRelationalModel"),
                                          Messages.getString("AWExportOptions.Warning"),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        storageDesign = (StorageDesign) cbStorage.getSelectedItem();
        multidimensionalDesign = (MultidimensionalDesign) cbMDM.getSelectedItem();

        return true;
    }

    /**
     * Puts a label and its field side by side in a default flow-layout row.
     */
    private JPanel newRow(JLabel label, Component field) {
        JPanel rowPanel = new JPanel();
        rowPanel.add(label);
        rowPanel.add(field);
        return rowPanel;
    }

    public RelationalDesign getPhysicalDesign() {
        return physicalDesign;
    }

    public String getSchema() {
        return schema;
    }

    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    public MultidimensionalDesign getMultidimensionalDesign() {
        return multidimensionalDesign;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getAWName() {
        return aWName;
    }

    /**
     * Created on first request and then reused.
     */
    public DBMExtractionController getController() {
        if (controller == null) {
            controller = new DBMExtractionController(getApplicationView());
        }
        return controller;
    }

    /**
     * The combo holds only Properties entries, so the result is null exactly when nothing is
     * selected. Any exception from the cast is swallowed and also yields null.
     */
    private Properties getSelectedConnectionProperties() {
        Properties conProps = null;
        try {
            conProps = (Properties) cbConn.getSelectedItem();
        } catch (Exception e) {

        }
        return conProps;
    }

    // This method refreshes combo box which displays connections
    private void updateConnections() {
        List filtered = new ArrayList();
        for (Properties conn : ConnectionInfo.getAllConnections(DatabaseConnections.getInstance(), true)) {
            // keep only JDBC connections
            if (ConnectionInfo.getConnectionType(conn) == 1) {
                filtered.add(conn);
            }
        }
        cbConn.setModel(new DefaultComboBoxModel(filtered.toArray()));
        cbConn.setSelectedItem(null);
    }

    /**
     * Shows a save chooser for XML files and returns the chosen path, or the field's current text
     * if the user does not approve.
     */
    private String getOutputFileName() {
        URLFilter filter =
                new URLFilter() {
                    // Directories are accepted so the user can navigate; among files only names
                    // ending in .xml are shown.
                    public boolean accept(URL url) {
                        File f = new File(url.getPath());
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();

                    }

                    public String toString() {
                        return Messages.getString("AWExportOptions.XMLFiles");
                    }
                };
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(0);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs(false);
        chooser.setURLFilter(filter);
        // Starting folder precedence: last folder saved to in this session, then the application's
        // default save path, then the user's home directory.
        if (lastFolder != null) {
            chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
        } else {
            String savePath = getApplicationView().getSettings().getDefaultSavePath();
            if (savePath != null && savePath.length() > 0) {
                chooser.setSelectedURL(URLFactory.newDirURL(savePath));
            } else {
                URL url = getApplicationView().getUserHomeDirectory();
                if (url != null)
                    chooser.setSelectedURL(url);
            }
        }
        String name = tfXMLFile.getText();
        // Appends .xml only to a non-blank name with no extension. Example: cube becomes cube.xml,
        // while cube.txt and cube.XML stay unchanged.
        if (!"".equals(name.trim()) && !name.toLowerCase().endsWith(".xml") && name.indexOf('.') < 0) {
            name += ".xml";
        }
        chooser.setFileNameURL(name);
        int status = chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("AWExportOptions.SaveToXMLFile"));
        // Status 0 is treated as approval. The chosen file's parent folder is remembered for the
        // next chooser.
        if (status == 0) {
            File file = new File(chooser.getSelectedURL().getPath());
            if (file != null) {
                lastFolder = file.getParentFile();
                return file.toString();
            }
        }
        return tfXMLFile.getText();
    }

    /**
     * Returns the live row list, including ticks changed in the table, not a copy.
     */
    public List getSelectedObjects() {
        return selectedObjects;
    }

    public boolean isPopulateCubes() {
        return chPopulate.isSelected();
    }
    /**
     * Read live from the text field, unlike schema or workspace name, which are copied on OK.
     */
    public String getFileName() {
        return tfXMLFile.getText();
    }

    public String getExportMode() {
        return exportMode;
    }

    /**
     * One table row: the cube or slice and whether the user ticked it for export.
     */
    class SelObject {
        boolean selected = false;
        DesignObject object;

        /**
         * Maps the wrapped object to a type label, or a single space for anything other than a
         * cube or slice.
         */
        String getType() {
            if (object instanceof Cube){
                return "Cube";
            }
            if (object instanceof Slice){
                return "Slice";
            }
            return " ";
        }
    }
    /**
     * Table model read directly from selectedObjects, so the row count always matches the list
     * size.
     */
    private class SelAttributesModel extends AbstractTableModel {
        final String COL_NAMES[] = {Messages.getString("AWExportOptions.Selected"), Messages.getString("AWExportOptions.CubeSlice")};
        public int getColumnCount() {
            return COL_NAMES.length;
        }
        public int getRowCount() {
            return selectedObjects.size();
        }
        public String getColumnName( int column ) {
            return COL_NAMES[column];
        }
        /**
         * Only the tick column is editable; names are read-only.
         */
        public boolean isCellEditable( int rowIndex, int columnIndex ) {
            if (columnIndex > 0) {
                return false;
            }
            return true;
        }
        /**
         * Declaring column 0 as Boolean makes the table edit it with a check box.
         */
        public Class getColumnClass( int columnIndex ) {
            if (columnIndex == 0) {
                return Boolean.class;
            }
            return String.class;
        }
        /**
         * Stores ticks back into the row's SelObject and ignores edits to other columns or
         * non-Boolean values.
         */
        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            if (columnIndex != 0) {
                return;
            }
            SelObject d = (SelObject)selectedObjects.get(rowIndex);
            if (aValue instanceof Boolean) {
                d.selected = ((Boolean) aValue).booleanValue();
            }
        }

        /**
         * Slice names are indented five spaces so they appear nested under their cube. For a Level
         * object column 0 shows the text level instead of a flag; rows built by buildSelected hold
         * only cubes and slices.
         */
        public Object getValueAt( int rowIndex, int columnIndex ) {
            SelObject d = (SelObject)selectedObjects.get(rowIndex);
            if (columnIndex == 1 ) {
                if (d.object instanceof Slice) {
                    return "     " + d.object.getName();
                } else {
                    return d.object.getName();
                }
            }
            if (columnIndex == 0 && d.object instanceof Level) {
                return "level";
            }
            if (columnIndex == 0) {
                return d.selected;
            }
            return new Integer(rowIndex * columnIndex);
        }
    }
    /**
     * Picks the cell component per row and colours slice rows light gray with white text. Other
     * rows stay white on black, so row selection does not change their colours.
     */
    public class SelAttributesRenderer extends DefaultTableCellRenderer {

        SelAttributesCBRenderer cbRenderer = (new SelAttributesCBRenderer());

        public Component getTableCellRendererComponent( JTable table,
                                                        Object value, boolean isSelected, boolean hasFocus, int row,
                                                        int column ) {
                      SelObject d = (SelObject)selectedObjects.get(row);
                      Component res = null;
                      // the selection column of cubes and slices
                      // uses the check box renderer

                      if (d.object instanceof Level || column != 0) {                   
                        res = super.getTableCellRendererComponent( table, value, isSelected,
                                                                   hasFocus, row, column );
                      }
                      else {
                        res = cbRenderer.getTableCellRendererComponent( table, value, isSelected,
                                                                   hasFocus, row, column );           
                      }
                      Color bg = Color.WHITE;
                      Color fg =  Color.BLACK;
                      if (d.object instanceof Slice) {
                        bg =  Color.LIGHT_GRAY;
                        fg =  Color.WHITE;
                      }
                      res.setBackground(bg);
                      res.setForeground(fg);
                      return res;
        }
    }
    /**
     * A single shared check box reused for every tick cell. Its state comes from the row's
     * SelObject rather than from the value argument.
     */
    public class SelAttributesCBRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus,
                                                        int rowIndex, int colIndex ) {
            SelObject d = (SelObject)selectedObjects.get(rowIndex);
            setSelected(d.selected);
            return this;
        }
    }

    /**
     * Tests whichever connection is selected, passing null if none is chosen.
     */
    private class TestAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            FCPConnectionDialog.testConnection(getSelectedConnectionProperties());
        }
    }

    /**
     * Opens the dialog for creating a connection, then reloads the combo so a new JDBC connection
     * appears. Errors are logged, not shown.
     */
    private class AddAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                FCPConnectionDialog.showConnectionDialog(true);
                updateConnections();
            } catch (Exception ex) {
                LOGGER.error(ex);
            }
        }
    }

    /**
     * Opaque, so the selection and list background colours set here are actually painted.
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer {

        public ComboBoxRenderer() {
            setOpaque(true);

        }

        /**
         * Displays each Properties entry by its connection name. For a null value the label keeps
         * whatever text it last showed.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            Properties conn = (Properties) value;
            if (conn != null) {
                setText(ConnectionInfo.getConnectionName(conn));
            }
            return this;
        }
    }
}
