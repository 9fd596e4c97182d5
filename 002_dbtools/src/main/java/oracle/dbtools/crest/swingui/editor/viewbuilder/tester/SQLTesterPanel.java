/*
 * Lays out a connection picker above a vertical split between a read-only SQL text area and a tab
 * pane of tester components. testSQL stores the SQL and database; selecting a tab or changing the
 * connection then runs panelChanged, which passes the current database and SQL to the selected
 * tab's component. The first tab stays enabled, while the others are disabled when no database is
 * chosen. The chosen database and the remembered tab index are static, so they carry over to later
 * panels.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.crest.swingui.editor.viewbuilder.Messages;
import oracle.ide.Context;
import oracle.ide.db.panels.sql.tester.TesterComponent;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.ideimpl.db.controls.DatabasePicker;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.controls.ConnectionPickerButton;
import oracle.jdeveloper.db.panels.GlobalConnectionPanelUI;

public class SQLTesterPanel extends JPanel {
    private final DatabasePicker m_picker;
    private final JTextArea m_txtSQL;
    private final JSplitPane m_pane;
    private final JTabbedPane m_tabPane;
    private final DBUIResourceHelper m_reshelp;
    /**
     * Kept in tab order, so a tab index selects its component; addPanel appends to both together.
     */
    private final List<TesterComponent> m_queryComps;
    /**
     * Shared by every panel, and reset to null in the constructor when its connection is no longer
     * in the picker menu.
     */
    private static Database m_db;
    private static int currentTab = 0;
    private String m_queryTxt;
    /**
     * False until testSQL runs, so tab and connection events during construction and setup start
     * no tests.
     */
    private boolean m_listen;

    public SQLTesterPanel() {
        m_picker = new DMDatabasePicker();
        m_txtSQL = new JTextArea();
        m_tabPane = new JTabbedPane();
        m_reshelp = new DBUIResourceHelper("SQLTesterPanel");
        m_queryComps = new ArrayList<TesterComponent>();
        setLayout(new GridBagLayout());
        m_reshelp.setName(m_tabPane, "TesterTabPane");
        m_tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panelChanged();
            }

        });
        // Tab 0 is the query panel built on the shared SQL text area; registered components are
        // added after it by DMSQLQueryTester.
        addPanel(new TestSQLQueryPanel(m_txtSQL));
        m_txtSQL.setFont(Font.decode("Monospaced"));
        m_pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                newChildPanel(m_txtSQL,
                        UIBundle.get("TESTSQL_SQL_LABEL"), "SQL", m_reshelp, this),
                m_tabPane);
        m_reshelp.setName(m_pane, "Split");
        // A weight of 0.5 gives the SQL area and the tabs equal shares of any extra height.
        m_pane.setResizeWeight(0.5D);
        if (m_picker != null) {
            m_picker.setContext(Context.newIdeContext());
            Component comp = m_picker.getComponent();

            // The casts expect a GlobalConnectionPanelUI holding a ConnectionPickerButton; any
            // exception is ignored and the remaining steps in this block are skipped.
            try {
                // sort the connection menu items by name
                ConnectionPickerButton picker = (ConnectionPickerButton) ((GlobalConnectionPanelUI) comp)
                        .getPicker();
                MenuElement[] mes = picker.getPopupMenu().getSubElements();
                // Items sort by text ignoring case, so "beta" comes before "Gamma".
                Arrays.sort(mes, new MenuItemComparator());
                picker.getPopupMenu().removeAll();
                // keep the remembered database only if its connection is still listed
                boolean test = false;
                String test_txt = null;
                if (m_db != null) {
                    test_txt = m_db.getConnectionName();

                }
                if (mes.length > 0) {
                    for (int i = 0; i < mes.length; i++) {
                        JMenuItem me = (JMenuItem) mes[i].getComponent();
                        picker.getPopupMenu().add(me);
                        // The remembered database is kept only if some item's text equals its
                        // connection name exactly; with an empty menu it is always reset.
                        if (test_txt != null && test_txt.equals(me.getText())) {
                            test = true;
                        }
                    }
                } else {
                    picker.getPopupMenu().add(
                            new JLabel(Messages
                                    .getString("SQLTesterPanel.NoConnections")));
                    ((GlobalConnectionPanelUI) comp).setEnabled(false);
                    ((GlobalConnectionPanelUI) comp).setEnabled(true);
                }
                if (!test) {
                    m_db = null;
                }
            } catch (Exception e) {
                // problem using jdev/extension non integrated method so no
                // harm no foul
            }
            // The constraints start at column 0 and are then moved to column 1, so the picker sits
            // in row 0, column 1 and stretches horizontally with weightx 1.
            GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0D,
                    0.0D, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 5), 0, 0);
            c.gridx += 1;
            c.insets.right = 0;
            c.weightx = 1.0D;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(comp, c);
            m_picker.addListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A new connection is stored and the selected tab is tested again at once.
                    m_db = m_picker.getDatabase();
                    panelChanged();
                }

            });
        }
        // The split pane spans both columns of row 1 and takes all extra space.
        add(m_pane, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    Component getDefaultFocusComponent() {
        return m_txtSQL;
    }

    void addPanel(TesterComponent comp) {
        m_queryComps.add(comp);
        m_tabPane.add(comp.getName(), comp.getComponent());
    }

    public JSplitPane getSplitPane() {
        return m_pane;
    }

    public JTabbedPane getTabbedPane() {
        return m_tabPane;
    }

    public static int getCurrentTab() {
        return currentTab;
    }

    public static void setCurrentTab(int currentTab) {
        SQLTesterPanel.currentTab = currentTab;
    }

    /**
     * Set the SQL to test, allowing a null Database to be set if unknown
     * 
     * @param db
     * @param sql
     */
    void testSQL(Database db, String sql) {
        // From here on, tab and connection changes run tests.
        m_listen = true;
        m_queryTxt = sql;
        // A given database wins; otherwise the remembered one is put back and its name shown on
        // the button. In both cases m_db is then reread from the picker and may become null.
        if (db != null) {
            m_picker.setDatabase(db);
        } else if (m_db != null) {
            m_picker.setDatabase(m_db);
            GlobalConnectionPanelUI comp = (GlobalConnectionPanelUI) m_picker
                    .getComponent();
            ((ConnectionPickerButton) comp.getPicker())
                    .setText(m_db.getConnectionName());
            comp.enableActiveComponents(true);
        }
        m_db = m_picker.getDatabase();
        // Switching to tab 0 runs panelChanged through the change listener; if tab 0 is already
        // selected no event fires, so it is called directly, and either way the test runs once.
        if (m_tabPane.getSelectedIndex() != 0) {
            m_tabPane.setSelectedIndex(0);
        } else {
            panelChanged();
        }
    }

    private void panelChanged() {
        if (m_listen) {
            int index = m_tabPane.getSelectedIndex();
            // Without a database, listening is switched off while tab 0 is selected so the
            // resulting event does not re-enter; finally restores it even if selection throws.
            if (m_db == null) {
                enableTabs(false);
                if (index != 0) {
                    try {
                        m_listen = false;
                        m_tabPane.setSelectedIndex(0);
                    } finally {
                        m_listen = true;
                    }
                }
            } else {
                enableTabs(true);
                // The tab index is also the list index because addPanel keeps the two in step.
                TesterComponent tc = (TesterComponent) m_queryComps
                        .get(index);
                tc.testSQL(m_db, m_queryTxt);
            }
        }
    }

    private void enableTabs(boolean enabled) {
        // Starting at 1 keeps the query tab usable without a database.
        for (int i = 1; i < m_tabPane.getTabCount(); i++) {
            m_tabPane.setEnabledAt(i, enabled);
        }
    }

    static JPanel newChildPanel(JTextArea contextField, String rkey,
            String name, DBUIResourceHelper reshelp, Component uiComp) {
        JLabel label = new JLabel();
        reshelp.resLabel(label, contextField, rkey, name);
        // The SQL area is read-only and takes the background of the given component.
        contextField.setEditable(false);
        contextField.setBackground(uiComp.getBackground());
        JScrollPane scroller = new JScrollPane(contextField);
        reshelp.setName(scroller, name + "Scroll");
        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BorderLayout(5, 5));
        newPanel.add(label, BorderLayout.NORTH);
        newPanel.add(scroller, BorderLayout.CENTER);
        return newPanel;
    }

    /**
     * Compares menu items by their text, ignoring case, for the sort in the constructor.
     */
    class MenuItemComparator implements Comparator {
        public int compare(Object m1, Object m2) {
            String s1 = ((JMenuItem) m1).getText();
            String s2 = ((JMenuItem) m2).getText();
            return s1.compareToIgnoreCase(s2);
        }

    }
}
