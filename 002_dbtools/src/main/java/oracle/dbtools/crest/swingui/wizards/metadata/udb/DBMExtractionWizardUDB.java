package oracle.dbtools.crest.swingui.wizards.metadata.udb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;

/**
 * UDB extraction wizard page: one tab for each object type, in the order of TYPES; tables and
 * views use the lists of the base class.
 */
public class DBMExtractionWizardUDB extends AbstractDBMExtractionWizardImpl {

    private static final String[] TYPES = { TABLE, VIEW, ALIAS, "SUMMARY TABLE", "TYPED TABLE", "TYPE", DATATYPE, TABLESPACE, BUFFERPOOL, "PARTITION GROUP", USERGROUP, OWNER, PROCEDURE };

    private static final String[] TAB_KEYS = { "Tables", "Views", "Aliases", "SummaryTables", "TypedTables", "Types", "Datatypes", "Tablespaces", "Bufferpools", "PartitionGroups", "UserGroups", "Owners", "Procedures" };

    private static DBMExtractionWizardUDB impl;

    private List[] lists = new List[TYPES.length];

    private JTable[] tables = new JTable[TYPES.length];

    public DBMExtractionWizardUDB(DBMExtractionWizard wizard) {
        super(wizard);
        lists[0] = lsTables;
        lists[1] = lsViews;
        for (int i = 2; i < TYPES.length; i++) {
            lists[i] = new ArrayList();
        }
    }

    /**
     * One shared instance; later calls ignore their wizard argument until clearInstance resets it.
     */
    public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wizard) {
        if (impl == null) {
            impl = new DBMExtractionWizardUDB(wizard);
        }
        return impl;
    }

    public static void clearInstance() {
        impl = null;
    }

    protected List getCurrentList() {
        // Tab index i shows lists[i]; with no tab selected the table list is used.
        int index = getTabbedPane().getSelectedIndex();
        return index < 0 ? lsTables : lists[index];
    }

    protected void addTabs() {
        // tbTables doubles as the "tabs already added" flag.
        if (tbTables == null) {
            for (int i = 0; i < TYPES.length; i++) {
                tables[i] = addTab(tables[i], lists[i], Messages.getString("DBMExtractionWizardUDB." + TAB_KEYS[i])); //$NON-NLS-1$
            }
            tbTables = tables[0];
            tbViews = tables[1];
        }
    }

    protected void updateTables() {
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                tables[i].updateUI();
            }
        }
    }

    public List getSelectedObjects() {
        List l = new ArrayList();
        // Selected objects in tab order, each list in its own order.
        for (int i = 0; i < lists.length; i++) {
            for (Iterator it = lists[i].iterator(); it.hasNext();) {
                DBObject o = (DBObject) it.next();
                if (o.isSelected()) {
                    l.add(o);
                }
            }
        }
        return l;
    }

    protected void clearAll() {
        for (int i = 0; i < lists.length; i++) {
            lists[i].clear();
        }
    }

    protected void initSpecificObjects(List objects) {
        clearAll();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            DBObject object = (DBObject) it.next();
            // Types match ignoring case; objects of any other type are dropped.
            for (int i = 0; i < TYPES.length; i++) {
                if (TYPES[i].equalsIgnoreCase(object.getType())) {
                    lists[i].add(object);
                    break;
                }
            }
        }
    }
}
