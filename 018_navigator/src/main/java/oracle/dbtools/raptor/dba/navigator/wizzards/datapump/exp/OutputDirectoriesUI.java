/*
 * Panel on an export wizard page for editing the dump files as a two-column table. setDirectories
 * must be called before onEntry for the directory combo and the default row to have values.
 * onEntry loads the saved rows from the shared model, adds a default file the first time, and
 * appends a blank row. It then fills the directory combo used as column 0's editor. onExit commits
 * any open edit, collects the filled rows, and refuses a forward move on a half-filled row or when
 * no rows are filled. It then saves the collected rows to the model, in whichever direction the
 * wizard moves.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Table of the export's dump files, a row each: the directory object (picked from the
 * directories given by setDirectories) and the file name. The rows are kept in the list model
 * under DP_EXP_OUTDIRFILESIZE as {directory, file name, size} arrays.
 */
public class OutputDirectoriesUI extends JPanel {

    private static final long serialVersionUID = 1L;
    private JComboBox _localCombo = new JComboBox();
    /**
     * Empty until setDirectories is called; while it is empty, onEntry adds no default row and the
     * combo stays empty.
     */
    private String[] _directories = new String[0];
    private JTable _table = new JTable();
    private ExtractListModel _listModel = null;

    public OutputDirectoriesUI() {
        super(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setPreferredSize(new Dimension(400, 120));
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setDirectories(String[] directories) {
        _directories = directories;
    }

    public void onEntry(TraversableContext tc) {
        _listModel = (ExtractListModel)tc.get(DpExpWizMain.KEY_EXPORT_OBJECTS);
        ArrayList<String[]> dumpList =
            (ArrayList<String[]>)DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.EXP_OUTDIRFILESIZE,
                                                                 new ArrayList<String[]>());
        // The first time, one file in DATA_PUMP_DIR, or else in the first directory there is.
        if (dumpList.size() == 0 && _directories.length > 0) {
            // DATA_PUMP_DIR is chosen when present; otherwise the first directory. For example,
            // {X, DATA_PUMP_DIR} gives DATA_PUMP_DIR and {X, Y} gives X.
            String dir = _directories[0];
            for (String curDir : _directories) {
                if (curDir.equals("DATA_PUMP_DIR")) {
                    dir = curDir;
                }
            }
            // %U numbers the files Data Pump writes.
            dumpList.add(new String[] { dir, "EXPDAT%U.DMP", "" });
        }
        // Only directory and file name are shown; onExit writes the size element back as "".
        DefaultTableModel model =
            new DefaultTableModel(new String[] { DpWizardArb.getString("EXP_DIRECTORIES"),
                                                 DpWizardArb.getString("EXP_FILE_NAMES") }, 0);
        for (String[] data : dumpList) {
            model.addRow(new Object[] { data[0], data[1] });
        }
        // An empty row to add another file.
        model.addRow(new Object[] { null, null });
        // Emptied first so re-entering the page does not list each directory twice.
        _localCombo.removeAllItems();
        for (String dir : _directories) {
            _localCombo.addItem(dir);
        }
        _table.setModel(model);
        // Column 0 is edited with the directory combo; file names use the table's default text
        // editor.
        _table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(_localCombo));
    }

    public void onExit(TraversableContext tc) throws TraversalException {
        // Commits the value still being typed, so the loop below reads it rather than the old one.
        if (_table.getCellEditor() != null) {
            _table.getCellEditor().stopCellEditing();
        }
        TableModel model = _table.getModel();
        ArrayList<String[]> dumpList = new ArrayList<String[]>();
        // -1 means no half-filled row; otherwise it is the index of the first one.
        int rowRequired = -1;
        for (int index = 0; index < model.getRowCount(); index++) {
            String dir = (String)model.getValueAt(index, 0);
            String fileName = (String)model.getValueAt(index, 1);
            boolean noDir = dir == null || dir.equals("");
            boolean noFile = fileName == null || fileName.trim().equals("");
            // A wholly empty row is left out; a half filled one is an error.
            if (noDir && noFile) {
                continue;
            }
            if (noDir || noFile) {
                // The loop stops here, so rows after a half-filled one are not collected.
                rowRequired = index;
                break;
            }
            dumpList.add(new String[] { dir, fileName.trim(), "" });
        }
        // Errors are raised only going forward. Going back saves whatever rows were collected.
        if (tc.getDirection() == 1) {
            if (rowRequired != -1) {
                // The message uses a one-based row number: the third row is index 2, shown as 3.
                throw new TraversalException(DpWizardArb.format("EXP_EMPTY_DIR_TEXT", new Object[] { rowRequired + 1 }),
                                             DpWizardArb.getString("EXP_EMPTY_DIR_TITLE"));
            }
            if (dumpList.size() == 0) {
                throw new TraversalException(DpWizardArb.getString("EXP_OUTPUT_INFO_TEXT"),
                                             DpWizardArb.getString("EXP_OUTPUT_INFO_LABEL"));
            }
        }
        // Replaces the saved list with the table's current filled rows.
        _listModel.setProperty(DpExpWizMain.EXP_OUTDIRFILESIZE, dumpList);
    }
}
