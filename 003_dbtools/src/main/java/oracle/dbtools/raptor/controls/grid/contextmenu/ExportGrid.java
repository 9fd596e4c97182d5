package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;

/**
 * Singleton context-menu item of the result set grids: writes all the grid's rows, as the grid shows
 * them, to a file of comma separated values the user chooses.
 */
public class ExportGrid extends GridContextMenuItem {
    private static ExportGrid _instance = null;
    public static final String _cmdExportGrid = "cmdExportGrid"; //$NON-NLS-1$
    public static final int _cmdIdExportGrid = Ide.findOrCreateCmdID(_cmdExportGrid);
    private IdeAction _actionExportGrid;

    private ExportGrid() {
        _actionExportGrid = createAction(_cmdIdExportGrid, RSTCMMessages.getString("ExportGrid.0"), null); //$NON-NLS-1$
    }

    public static ExportGrid getInstance() {
        if (_instance == null) {
            _instance = new ExportGrid();
        }
        return _instance;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        return _table instanceof ResultSetTable && _table.getGridModel() != null;
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        menu.add(menu.createMenuItem(_actionExportGrid));
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() != _cmdIdExportGrid || !(_table instanceof ResultSetTable)) {
            return false;
        }
        JFileChooser chooser = new JFileChooser();
        String name = ((ResultSetTable)_table).getDefaultExportName();
        chooser.setSelectedFile(new File((name != null ? name : "export") + ".csv")); //$NON-NLS-1$ //$NON-NLS-2$
        if (chooser.showSaveDialog(Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION) {
            try {
                export(_table, chooser.getSelectedFile());
            } catch (Exception e) {
                Logger.warn(getClass(), e);
            }
        }
        return true;
    }

    /**
     * Fetches the rows not fetched yet, then writes the shown columns of every row.
     */
    static void export(RaptorGridTable table, File file) throws Exception {
        AbstractRaptorGridModel model = table.getGridModel();
        model.fetchAllRows(false);
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < table.getColumnCount(); c++) {
                line.append(c > 0 ? "," : "").append(csv(table.getColumnName(c))); //$NON-NLS-1$ //$NON-NLS-2$
            }
            out.println(line);
            for (int r = 0; r < model.getLoadedRowCount(); r++) {
                line.setLength(0);
                for (int c = 0; c < table.getColumnCount(); c++) {
                    int column = table.convertColumnIndexToModel(c);
                    Object data = model.getRowModel(r).getRow().get(column).getCellData();
                    line.append(c > 0 ? "," : "").append(data != null ? csv(model.getDisplayValueAt(r, column, Integer.MAX_VALUE)) : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
                out.println(line);
            }
        }
    }

    private static String csv(String value) {
        return "\"" + value.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    public boolean update(IdeAction ideAction, Context context) {
        ideAction.setEnabled(_table != null && _table.getGridModel() != null);
        return true;
    }
}
