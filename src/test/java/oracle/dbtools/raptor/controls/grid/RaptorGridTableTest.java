/*
 * Tests RaptorGridTable over QueryModel, a small model that fetches from a plain JDBC connection.
 * The model runs its SQL, with the grid's sort as ORDER BY, on the first fetch, keeps the
 * ResultSet open between batches and counts rows with a separate COUNT(*) query. connect creates
 * and fills EMP once for the class. The tests then check row counts, sorting and refetching in the
 * new order, find highlighting, display of NULL cells, painting, and how the cell and header
 * context menus fill from mouse and keyboard events.
 */
package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.TaskException;

import oracle.ide.Context;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The result grid over rows fetched from the database stand-in: count rows, sort, find.
 */
public class RaptorGridTableTest {

    /**
     * Opened once in connect and shared by every test and every QueryModel; it is never closed
     * here.
     */
    private static Connection conn;

    /**
     * A grid model over one query, fetching batches through the model's task and ordering by the grid's sort.
     */
    static class QueryModel extends AbstractRaptorGridModel {
        /**
         * The query text, also used as the model's unique name and as the base of the count and
         * column queries.
         */
        private final String _sql;
        /**
         * Cursor kept open across fetch batches: null until the first fetch and again after
         * closeModel, which makes the next fetch rerun the query with the sort in force then.
         */
        private ResultSet _rs;
        /**
         * Built once from the query's metadata, then reused.
         */
        private List<GridColumn> _columns;

        QueryModel(String sql) {
            _sql = sql;
        }

        /**
         * Each task reads at most rows more rows from _rs and appends them. With 120 rows and
         * requests of 50, the batches add 50, 50 and 20, and the third sets _alRowsFetched when
         * next() returns false. Later tasks read nothing once that flag is set, and SQL errors
         * come back wrapped in TaskException.
         */
        protected RaptorTask<List<RaptorGridRowModel>> createFetchTask(String taskName, boolean showProgress, IRaptorTaskRunMode runMode, final int rows) {
            return new RaptorTask<List<RaptorGridRowModel>>(taskName, !showProgress, runMode) {
                protected List<RaptorGridRowModel> doWork() throws TaskException {
                    try {
                        if (_rs == null) {
                            // The ORDER BY is added only when the query is first run, so a sort
                            // change takes effect only after _rs is cleared.
                            String order = getSortString();
                            _rs = conn.createStatement().executeQuery(order == null ? _sql : _sql + " ORDER BY " + order); //$NON-NLS-1$
                        }
                        for (int i = 0; i < rows && !_alRowsFetched; i++) {
                            if (_rs.next()) {
                                List<RaptorGridCell> cells = new ArrayList<RaptorGridCell>();
                                for (int c = 1; c <= _rs.getMetaData().getColumnCount(); c++) {
                                    cells.add(new RaptorGridCell(_rs.getObject(c)));
                                }
                                // Appended at the current loaded count, so rows keep cursor order.
                                addRow(cells, getLoadedRowCount());
                            } else {
                                _alRowsFetched = true;
                            }
                        }
                    } catch (SQLException e) {
                        throw new TaskException(e);
                    }
                    // Returns the model's _data list, not a list of this batch alone.
                    return _data;
                }
            };
        }

        /**
         * The base class closes first; clearing _rs afterwards makes the next fetch task run the
         * query again.
         */
        public void closeModel() {
            super.closeModel();
            _rs = null;
        }

        /**
         * Wraps the query in SELECT COUNT(*), so the count needs no fetched rows and ignores
         * isFilter and the sort; EMP gives 120 however many rows are loaded. A SQL error becomes
         * IllegalStateException.
         */
        protected int findTotalRows(boolean isFilter) {
            try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM (" + _sql + ")")) { //$NON-NLS-1$ //$NON-NLS-2$
                rs.next();
                return rs.getInt(1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * On first call runs the query only to read its metadata, making one GridColumn per result
         * column in query order.
         */
        public List<GridColumn> getGridColumns() {
            if (_columns == null) {
                _columns = new ArrayList<GridColumn>();
                try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(_sql)) {
                    ResultSetMetaData md = rs.getMetaData();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        _columns.add(new GridColumn(md.getColumnName(c), false));
                    }
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
            return _columns;
        }

        /**
         * Joins each sorted column's 1-based position and direction with commas; SAL, the second
         * column, sorted DESCENDING gives 2 plus the direction, read by the test as 2 DESC. Only
         * the direction is taken from each sort parameter, and null means no sort, so the fetch
         * uses the bare query.
         */
        public String getSortString() {
            StringBuilder sb = new StringBuilder();
            for (GridColumn c : getGridColumns()) {
                if (c.getSortParameter() != null) {
                    // indexOf gives the column's place in the cached list.
                    sb.append(sb.length() > 0 ? ", " : "").append(getGridColumns().indexOf(c) + 1).append(' ').append(c.getSortParameter().getSortDir());
                }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        public String getModelUniqueName() {
            return _sql;
        }

        /**
         * No filtering here: no filter is ever applied, adds and removes do nothing, lookups give
         * null and each call to getAllFilters returns a new empty list.
         */
        public boolean isFilterApplied() {
            return false;
        }

        public void addFilter(RaptorGridFilter rgf) {
        }

        public void removeFilter(RaptorGridFilter rgf) {
        }

        public void removeFilter(int columnModelIndex) {
        }

        public RaptorGridFilter getFilter(int columnModelIndex) {
            return null;
        }

        public List<RaptorGridFilter> getAllFilters() {
            return new ArrayList<RaptorGridFilter>();
        }

        public void removeAllFilters() {
        }
    }

    /**
     * Runs once before the tests: loads the driver class, connects and creates EMP with 120 rows
     * named E1 to E120 whose SAL is (i % 7) * 100. SAL thus cycles 100, 200 ... 600, 0: E6 and E13
     * get 600, and every seventh row gets 0.
     */
    @BeforeClass
    public static void connect() throws Exception {
        System.setProperty("backend.h2.database", "mem:grid");
        Class.forName("oracle.jdbc.OracleDriver");
        conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "sa", "");
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE EMP (ENAME VARCHAR2(10), SAL NUMBER)");
            for (int i = 1; i <= 120; i++) {
                st.execute("INSERT INTO EMP VALUES ('E" + i + "', " + (i % 7) * 100 + ")");
            }
        }
    }

    @Test
    public void countSortFind() throws Exception {
        QueryModel model = new QueryModel("SELECT ENAME, SAL FROM EMP");
        RaptorGridTable table = new RaptorGridTable();
        table.setModel(model);
        model.open(null);
        // one batch is loaded; counting asks the database for all of them
        assertEquals(model.getFetchSize(), table.getLoadedRowCount());
        // The COUNT(*) result is 120 before all rows are fetched and stays 120 after fetchAllRows
        // sets the all-fetched flag.
        assertEquals(120, model.getTotalRows(false));
        model.fetchAllRows(false);
        assertTrue(model.allRowsFetched());
        assertEquals(120, model.getTotalRows(false));

        // sort by SAL descending: the model fetches again in the new order
        model.getGridColumns().get(1).setSortParameter(new GridColumnSortParameter(1, GridColumnSortParameter.SortDir.DESCENDING, GridColumnSortParameter.NullsOption.NONE));
        // The highest SAL is 600 (i % 7 == 6), so after the descending refetch the first row's SAL
        // is 600.
        model.refresh();
        assertEquals("2 DESC", table.getSortString());
        assertEquals(600, ((Number)((RaptorGridCell)model.getValueAt(0, 1)).getCellData()).intValue());

        // find among all rows: the names E1, E10..E19 and E100..E120 contain "E1"
        model.fetchAllRows(false);
        // All rows are loaded first, so the match count is 1 + 10 + 21 = 32; the search is then
        // kept as one entry in the table's search parameters.
        assertEquals(32, FinderHighlighter.highlight(table, "E1", true, false, false, false, false));
        assertEquals(1, table.getSearchParams(false).size());

        // a right-click on a cell fills the grid's context menu (count rows, single record, find)
        Context ctx = new Context();
        ctx.setProperty("RaptorGridTable", table);
        // No modifiers, point (1, 1), one click and popupTrigger true: a right-click on the first
        // cell.
        ctx.setEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, true));
        table.getContextMenu().prepareShow(ctx);
        assertTrue(table.getContextMenu().getGUI(false).getComponentCount() >= 3);
    }

    @Test
    public void nullCellsShowAndRowHighlightsPaint() throws Exception {
        // A second table on the shared connection, whose first inserted row has a NULL LOC.
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE NULL_DEPT (DNAME VARCHAR2(10), LOC VARCHAR2(10))");
            st.execute("INSERT INTO NULL_DEPT VALUES ('SALES', NULL)");
            st.execute("INSERT INTO NULL_DEPT VALUES ('OPS', 'DALLAS')");
        }
        QueryModel model = new QueryModel("SELECT DNAME, LOC FROM NULL_DEPT");
        RaptorGridTable table = new RaptorGridTable();
        table.setModel(model);
        model.open(null);
        assertEquals("", table.getDisplayValueAt(0, 1, Integer.MAX_VALUE));
        // a row highlight colours every cell of the matching row when the grid is painted
        assertEquals(1, FinderHighlighter.highlight(table, "SALES", true, false, false, true, false));
        table.clearSelection();
        table.setSize(200, 100);
        // Paints into an offscreen 200 by 100 image once the table has a size; the test passes as
        // long as paint throws nothing.
        table.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
    }

    @Test
    public void contextMenuBelowTheLastRowOrFromTheKeyboard() throws Exception {
        // SAL is 0 only where i is a multiple of 7 (7, 14 ... 119), so the grid holds 17 rows.
        QueryModel model = new QueryModel("SELECT ENAME, SAL FROM EMP WHERE SAL = 0");
        RaptorGridTable table = new RaptorGridTable();
        table.setModel(model);
        model.open(null);
        table.setSize(200, 2000);
        // a right-click below the last row, then the menu key on a selected row
        Context ctx = new Context();
        ctx.setProperty("RaptorGridTable", table);
        // A right-click at (10, 1900) falls below the rows; both the cell menu and the header menu
        // are prepared from it and must have at least two items.
        ctx.setEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 1900, 1, true));
        table.getContextMenu().prepareShow(ctx);
        assertTrue(table.getContextMenu().getGUI(false).getComponentCount() >= 2);
        table.getHeaderContextMenu().prepareShow(ctx);
        assertTrue(table.getHeaderContextMenu().getGUI(false).getComponentCount() >= 2);
        // Row 1, column 0 is selected before the menu key is pressed, and the keyboard menu must
        // then have at least three items.
        table.changeSelection(1, 0, false, false);
        ctx.setEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTEXT_MENU, KeyEvent.CHAR_UNDEFINED));
        table.getContextMenu().prepareShow(ctx);
        assertTrue(table.getContextMenu().getGUI(false).getComponentCount() >= 3);
    }
}
