/*
 * Panel on an import wizard page for listing the dump files to read, as a two-column table.
 * setDirectories must be called before onEntry for the directory combo and the default row to have
 * values. onEntry reads the saved rows from the shared model under the export wizard's
 * KEY_EXPORT_OBJECTS key. It offers EXPDAT%U.DMP the first time and appends a blank row. onExit
 * commits any open edit and keeps only fully filled rows. Going forward, it refuses the first
 * half-filled row or an empty list. It then saves the rows to the model, in whichever direction
 * the wizard moves.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.imp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp.DpExpWizMain;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Table of the dump files to import, a row each: the directory object (picked from the
 * directories given by setDirectories) and the file name. The rows are kept in the list model
 * under IMP_OUTPUTDIRFILESIZE as {directory, file name, size} arrays, as the scan reads them.
 */
public class ImportDirectoriesUI extends JPanel {

    private static final long serialVersionUID = 1L;
    private JComboBox _localCombo = new JComboBox();
    /**
     * Empty until setDirectories is called; while it is empty, onEntry adds no default row and the
     * combo stays empty.
     */
    private String[] _directories = new String[0];
    private JTable _table = new JTable();
    private ExtractListModel _listModel = null;

    public ImportDirectoriesUI() {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(DpWizardArb.getString("IMP_CHOOSE_INPUT_FILES")));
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
            (ArrayList<String[]>)DpWizCommon.getOrInitializeList(_listModel, "IMP_OUTPUTDIRFILESIZE", new ArrayList<String[]>());
        // The first time, the export wizard's default file in DATA_PUMP_DIR (or the first directory).
        if (dumpList.size() == 0 && _directories.length > 0) {
            // DATA_PUMP_DIR is chosen when present; otherwise the first directory. For example,
            // {X, DATA_PUMP_DIR} gives DATA_PUMP_DIR and {X, Y} gives X.
            String dir = _directories[0];
            for (String curDir : _directories) {
                if (curDir.equals("DATA_PUMP_DIR")) {
                    dir = curDir;
                }
            }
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
        // Unlike the export table, the loop does not stop at a half-filled row. Going back, such
        // rows are skipped and the rows after them are still kept.
        for (int index = 0; index < model.getRowCount(); index++) {
            String dir = (String)model.getValueAt(index, 0);
            String fileName = (String)model.getValueAt(index, 1);
            boolean noDir = dir == null || dir.equals("");
            boolean noFile = fileName == null || fileName.trim().equals("");
            if (noDir && noFile) {
                continue;
            }
            // A half filled row is an error going forward.
            if ((noDir || noFile) && tc.getDirection() == 1) {
                // The message uses a one-based row number: index 1 is shown as row 2.
                throw new TraversalException(DpWizardArb.format("EXP_EMPTY_DIR_TEXT", new Object[] { index + 1 }),
                                             DpWizardArb.getString("EXP_EMPTY_DIR_TITLE"));
            }
            if (!noDir && !noFile) {
                dumpList.add(new String[] { dir, fileName.trim(), "" });
            }
        }
        // Going forward, at least one complete row is needed.
        if (tc.getDirection() == 1 && dumpList.size() == 0) {
            throw new TraversalException(DpWizardArb.getString("IMP_NO_INPUT_FILES"), DpWizardArb.getString("IMP_CHOOSE_INPUT_FILES"));
        }
        // Replaces the saved list with the table's complete rows, even when going back.
        _listModel.setProperty("IMP_OUTPUTDIRFILESIZE", dumpList);
    }
}
