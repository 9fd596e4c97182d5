package oracle.dbtools.crest.swingui.wizards.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;

/**
 * An extraction wizard page with one tab for each object type, in the order of its types; tables
 * and views use the lists of the base class. Each tab's title is the message of the page's key
 * prefix and the tab's key.
 */
public abstract class TypeTabsDBMExtractionWizardImpl extends AbstractDBMExtractionWizardImpl {

    private final String[] types;

    private final String[] tabKeys;

    private final String keyPrefix;

    private final List[] lists;

    private final JTable[] tables;

    protected TypeTabsDBMExtractionWizardImpl(DBMExtractionWizard wizard, String keyPrefix, String[] types, String[] tabKeys) {
        super(wizard);
        this.keyPrefix = keyPrefix;
        this.types = types;
        this.tabKeys = tabKeys;
        lists = new List[types.length];
        tables = new JTable[types.length];
        lists[0] = lsTables;
        lists[1] = lsViews;
        for (int i = 2; i < types.length; i++) {
            lists[i] = new ArrayList();
        }
    }

    protected List getCurrentList() {
        // Tab index i shows lists[i]; with no tab selected the table list is used.
        int index = getTabbedPane().getSelectedIndex();
        return index < 0 ? lsTables : lists[index];
    }

    protected void addTabs() {
        // tbTables doubles as the "tabs already added" flag.
        if (tbTables == null) {
            for (int i = 0; i < types.length; i++) {
                tables[i] = addTab(tables[i], lists[i], Messages.getString(keyPrefix + tabKeys[i])); //$NON-NLS-1$
            }
            tbTables = tables[0];
            tbViews = tables[1];
        }
    }

    protected void updateTables() {
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                fireDataChanged(tables[i]);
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
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(object.getType())) {
                    lists[i].add(object);
                    break;
                }
            }
        }
    }
}
