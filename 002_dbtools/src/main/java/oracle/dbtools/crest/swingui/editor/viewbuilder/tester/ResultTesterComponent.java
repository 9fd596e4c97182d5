/*
 * Runs a query into a result set grid shown in one tester tab. Each test first closes the previous
 * model, then points the table at the database's qualified name and the SQL, places it in a scroll
 * pane on the panel and opens it. Any failure is logged and leaves an empty label with the model
 * closed.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.ide.db.panels.sql.tester.TesterComponent;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;

public class ResultTesterComponent implements TesterComponent {
    private final JPanel m_panel;
    private final ResultSetTable m_table;

    public ResultTesterComponent() {
        m_panel = new JPanel(new BorderLayout());
        m_table = new ResultSetTable();
        m_panel.setName("ResultTesterComponent");
        m_table.setName("ResultTesterComponent.ResultSetTable");

    }

    /**
     * Test the sql as an SQL query. Set the query on the resultset table and
     * open it.
     * 
     **/

    public void testSQL(Database db, String sql) {
        // Closing first drops the previous grid and model, so a null database leaves the tab
        // empty.
        close();
        if (db != null) {
            try {
                m_table.setQuery(db.getQualifiedName(), sql, null, null);
                showOnPanel(new JScrollPane(m_table),
                        BorderLayout.CENTER);
                m_table.open(true);
            } catch (Exception ex) {
                DBLog.getLogger(this).log(Level.SEVERE,
                        "Failure in ResultSetTable", ex);
                // An empty label replaces the grid so rows from an earlier run are not left on
                // screen.
                showOnPanel(new JLabel(), BorderLayout.NORTH);
                close();
            }
        }
    }

    private void showOnPanel(Component c, Object constraints) {
        // Removing all children first keeps one child at a time; revalidate and repaint make a
        // visible panel show the change.
        m_panel.removeAll();
        m_panel.add(c, constraints);
        m_panel.revalidate();
        m_panel.repaint();
    }

    public Component getComponent() {
        return m_panel;
    }

    public String getName() {
        return "Query Results";
    }

    public void close() {
        m_panel.removeAll();
        try {
            // Errors while closing are swallowed so a test can always carry on after the close.
            m_table.closeModel();
        } catch (Exception ex) {
            // errors while closing the model are ignored
        }
    }
}
