/*
 * The given search panel is set up at construction, and the add button copies its selected results
 * into a list model of URLs that the remove buttons edit and getUrlList reads out in order. The
 * setters only pass schema, tablespace, connection and type settings on to the search panel;
 * updatePanel then calls init(true) on it.
 */
package oracle.dbtools.raptor.ui.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.search.SearchPanel;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.ui.UiResources;

/**
 * A search panel beside a list of chosen objects: the objects found are moved into the list with
 * the buttons between them. The objects are kept as their URLs.
 */
public class SearchObjectsShuttlePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final SearchPanel _searchPanel;
    private final DefaultListModel<URL> _chosen = new DefaultListModel<URL>();
    private final JList<URL> _chosenList = new JList<URL>(_chosen);

    public SearchObjectsShuttlePanel(SearchPanel searchPanel) {
        super(new GridBagLayout());
        _searchPanel = searchPanel;
        // Called once here before layout; later setting changes go through init(true) in
        // updatePanel.
        _searchPanel.init();

        // Zero rows and one column stacks the buttons vertically at equal size, 5 pixels apart.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(button(UiResources.getString(UiResources.ADD_SELECTED), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the results selected at click time, in list order; with the contains test
                // each URL is added at most once, so adding the same result twice leaves one
                // entry.
                for (Object found : _searchPanel.getResultsList().getSelectedValuesList()) {
                    // The results may hold a message instead of objects.
                    if (found instanceof URL && !_chosen.contains(found)) {
                        _chosen.addElement((URL)found);
                    }
                }
            }
        }));
        buttons.add(button(UiResources.getString(UiResources.REMOVE_SELECTED), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selection is a new list, so removing from the model inside the loop does not
                // disturb it; removeElement drops the first equal entry.
                for (URL url : _chosenList.getSelectedValuesList()) {
                    _chosen.removeElement(url);
                }
            }
        }));
        buttons.add(button(UiResources.getString(UiResources.REMOVE_ALL), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _chosen.clear();
            }
        }));

        // Search panel in column 0 and chosen list in column 2 both have weight 1.0, so they share
        // extra space equally; the buttons in column 1 keep their preferred size, centred, with 5
        // pixels each side.
        add(_searchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(buttons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        add(new JScrollPane(_chosenList), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private static JButton button(String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Returns this panel itself, for callers that want it as a component.
     */
    public JComponent getPanel() {
        return this;
    }

    public void setAddMultipleSchemas(boolean b) {
        _searchPanel.setAddMultipleSchemas(b);
    }

    public void setMultipleSchemaNames(String[] names) {
        _searchPanel.setMultipleSchemas(names);
    }

    public void setAddTableSpace(boolean b) {
        _searchPanel.setAddTableSpace(b);
    }

    public void setConName(String connectionName) {
        _searchPanel.setConnectionName(connectionName);
    }

    /**
     * Searches, and offers, only the object types the DDL types take.
     */
    public void setDDLTypes(DDLTypes ddlTypes) {
        // The order is fixed by these tests, not by the caller; for example only table and view
        // set gives {TABLE, VIEW}, and none set gives an empty array. The same array goes to both
        // display and search.
        List<String> types = new ArrayList<String>();
        if (ddlTypes.getTable()) types.add(DDLTypes.TABLE);
        if (ddlTypes.getView()) types.add(DDLTypes.VIEW);
        if (ddlTypes.getMatView()) types.add(DDLTypes.MATVIEW);
        if (ddlTypes.getIndex()) types.add(DDLTypes.INDEX);
        if (ddlTypes.getSequence()) types.add(DDLTypes.SEQUENCE);
        if (ddlTypes.getSynonymn()) types.add(DDLTypes.SYNONYM);
        if (ddlTypes.getTrigger()) types.add(DDLTypes.TRIGGER);
        if (ddlTypes.getType()) types.add(DDLTypes.TYPE);
        if (ddlTypes.getFunction()) types.add(DDLTypes.FUNCTION);
        if (ddlTypes.getProcedure()) types.add(DDLTypes.PROCEDURE);
        if (ddlTypes.getPackSpec()) types.add(DDLTypes.PACKSPEC);
        if (ddlTypes.getPackBody()) types.add(DDLTypes.PACKBODY);
        if (ddlTypes.getDbLink()) types.add(DDLTypes.DBLINK);
        String[] names = types.toArray(new String[types.size()]);
        _searchPanel.setTypesForDisplay(names);
        _searchPanel.setTypesForSearch(names);
    }

    /**
     * The chosen objects, replacing those chosen before.
     */
    public void setList(List<URL> urls) {
        // Unlike the add button, no duplicate check is made, so repeated URLs in the argument stay
        // repeated.
        _chosen.clear();
        for (URL url : urls) {
            _chosen.addElement(url);
        }
    }

    /**
     * Builds the search panel again with the schemas, tablespaces, connection and types set since.
     */
    public void updatePanel() {
        _searchPanel.init(true);
    }

    /**
     * @return the chosen objects' URLs, in their order
     */
    public List<URL> getUrlList() {
        // A new list is returned, so changes to it leave the chosen model alone.
        List<URL> urls = new ArrayList<URL>();
        for (int i = 0; i < _chosen.size(); i++) {
            urls.add(_chosen.get(i));
        }
        return urls;
    }
}
