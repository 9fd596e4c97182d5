/*
 * Sorts extracted ODBC metadata objects into a table list and a view list, shows each list on its
 * own tab, and gathers the user's selections from both. initSpecificObjects fills the lists by a
 * case-insensitive type match and drops every other type. addTabs builds the two tabs only once,
 * and getCurrentList follows the selected tab index. One shared instance is kept until
 * clearInstance resets it.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.odbc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;

public class DBMExtractionWizardODBC extends AbstractDBMExtractionWizardImpl {

    public DBMExtractionWizardODBC(DBMExtractionWizard dbmExtractionWizard) {
        super(dbmExtractionWizard);
    }

    /**
     * Shared instance. Later getInstance calls return it and ignore their wizard argument until
     * clearInstance sets it back to null.
     */
    private static DBMExtractionWizardODBC impl;

    public static AbstractDBMExtractionWizardImpl getInstance(
            DBMExtractionWizard dbmExtractionWizard) {
        if (impl == null) {
            impl = new DBMExtractionWizardODBC(dbmExtractionWizard);
        }
        return impl;
    }
    
    public static void clearInstance() {
        impl = null;
    }

    /**
     * Tab 0 maps to tables and tab 1 to views. Any other index, including -1 when no tab is
     * selected, falls back to tables.
     */
    protected List getCurrentList() {
        switch (getTabbedPane().getSelectedIndex()) {
        case 0:
            return lsTables;
        case 1:
            return lsViews;
        default:
            return lsTables;
        }
    }

    protected void addTabs() {
        // tbTables stays non-null after the first call, so repeated calls add no duplicate tabs.
        if (tbTables == null) {
            tbTables = addTab(tbTables, lsTables, Messages
                    .getString("DBMExtractionWizardODBC.Tables")); //$NON-NLS-1$
            tbViews = addTab(tbViews, lsViews, Messages
                    .getString("DBMExtractionWizardODBC.Views")); //$NON-NLS-1$

        }
    }

    protected void updateTables() {
        fireDataChanged(tbTables, tbViews);
        tbTables.updateUI();
        tbViews.updateUI();

    }

    /**
     * Selected tables come before selected views in the result. An empty list means nothing is
     * selected.
     */
    public List getSelectedObjects() {
        List l = new ArrayList();

        for (Iterator iterator = lsTables.iterator(); iterator.hasNext();) {
            DBObject o = (DBObject) iterator.next();
            if (o.isSelected()) {
                l.add(o);
            }
        }

        for (Iterator iterator = lsViews.iterator(); iterator.hasNext();) {
            DBObject o = (DBObject) iterator.next();
            if (o.isSelected()) {
                l.add(o);
            }
        }
        return l;
    }

	protected void clearAll() {
		lsTables.clear();
		lsViews.clear();
	}

	protected void initSpecificObjects( List objects) {
        // Clearing first stops a repeated call from doubling entries. An object typed "SYNONYM"
        // matches neither branch and is skipped.
        clearAll();
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            DBObject object = (DBObject) iterator.next();
            String objectType = (object).getType();
            if (objectType.equalsIgnoreCase("TABLE")) { //$NON-NLS-1$
                lsTables.add(object);
            } else if (objectType.equalsIgnoreCase("VIEW")) { //$NON-NLS-1$
                lsViews.add(object);
            }
        }
    }
}
