package oracle.dbtools.raptor.extract.ui.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.ExtractResources;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.util.ResourceUtils;

/**
 * Chooses the tables whose rows an export takes: the tables of a schema (or of a tablespace) of
 * the source connection are looked up into the model, and each one's rows are selected and
 * restricted by a WHERE clause in the table below. On exit the selection fills the model's data
 * list.
 */
public class SelectDataPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * One tablespace name is bound; rows come ordered by owner and then table, and the lookup adds
     * the tables in that order.
     */
    private static final String TABLESPACE_TABLES =
        "select owner, table_name from all_tables where tablespace_name = ? order by owner, table_name"; //$NON-NLS-1$

    private ExtractListModel _model;
    private DDLTypes _ddlTypes;
    private boolean _addMultipleSchemas = false;
    private boolean _addTableSpace = false;
    /**
     * Empty arrays rather than null, so updatePanel can loop over the names without a null check;
     * the setters below keep this rule.
     */
    private String[] _schemaNames = new String[0];
    private String[] _tablespaceNames = new String[0];

    private final JLabel _namesLabel = new JLabel();
    private final JComboBox<String> _names = new JComboBox<String>();
    private final MultiDataPanel _data = new MultiDataPanel();

    public SelectDataPanel() {
        super(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(_namesLabel);
        top.add(_names);
        JButton lookup = new JButton();
        ResourceUtils.resButton(lookup, ExtractResources.getString("DATA_LOOKUP")); //$NON-NLS-1$
        // The lookup button passes true, so the chosen name's tables are added to the model before
        // the panel is refreshed.
        lookup.addActionListener(e -> updatePanel(true));
        top.add(lookup);
        add(top, BorderLayout.NORTH);
        add(_data.getPanel(), BorderLayout.CENTER);
    }

    public JPanel getPanel() {
        return this;
    }

    public void setDataObjects(ExtractListModel model) {
        _model = model;
    }

    public void setDDLTypes(DDLTypes types) {
        _ddlTypes = types;
    }

    /**
     * Whether every schema given is offered, or only the first.
     */
    public void setAddMultipleSchemas(boolean multiple) {
        _addMultipleSchemas = multiple;
    }

    /**
     * Whether tables are looked up by tablespace rather than by schema.
     */
    public void setAddTableSpace(boolean tablespace) {
        _addTableSpace = tablespace;
    }

    public void setMultipleSchemaNames(String[] names) {
        _schemaNames = names != null ? names : new String[0];
    }

    public void setTablespaceNames(String[] names) {
        _tablespaceNames = names != null ? names : new String[0];
    }

    /**
     * Offers the schemas or tablespaces and shows the model's data objects.
     */
    public void updatePanel() {
        String[] names = _addTableSpace ? _tablespaceNames : _schemaNames;
        _namesLabel.setText(ExtractResources.getString(_addTableSpace ? "DATA_TABLESPACE" : "DATA_SCHEMA")); //$NON-NLS-1$ //$NON-NLS-2$
        // removeAllItems drops the selection, so it is kept here and restored after the rebuild.
        // In this non-editable combo, a name no longer offered is not selected again.
        Object chosen = _names.getSelectedItem();
        _names.removeAllItems();
        // Without multiple schemas only index 0 is offered. An empty array offers nothing, and the
        // lookup then does nothing.
        for (int i = 0; i < names.length && (_addMultipleSchemas || i == 0); i++) {
            _names.addItem(names[i]);
        }
        if (chosen != null) {
            _names.setSelectedItem(chosen);
        }
        _data.setDataObjects(_model);
    }

    /**
     * As updatePanel; with lookup, the tables of the chosen schema or tablespace are first added to
     * the model.
     */
    public void updatePanel(boolean lookup) {
        // Without a model or a chosen name nothing is looked up, but the panel is still refreshed.
        if (lookup && _model != null && _names.getSelectedItem() != null) {
            for (DBObject dbo : lookupTables((String) _names.getSelectedItem())) {
                _model.getOrAddExtractObject(dbo, new int[] { 103 });
            }
        }
        updatePanel();
    }

    private List<DBObject> lookupTables(String name) {
        List<DBObject> tables = new ArrayList<DBObject>();
        Connection conn = _model.getSourceConn();
        // Without a source connection nothing is found, so the model is left as it is.
        if (conn == null) {
            return tables;
        }
        if (!_addTableSpace) {
            // The types set on this panel take precedence over the model's own.
            DDLTypes types = _ddlTypes != null ? _ddlTypes : _model.getDDLTypes();
            List<DBObject> found = DDLGenerator.getInstance().getSchemaObjects(conn, name, "TABLE", //$NON-NLS-1$
                                                                               types.getTypes(false).get("TABLE")); //$NON-NLS-1$
            // A null result counts as no tables.
            if (found != null) {
                tables.addAll(found);
            }
            return tables;
        }
        // Statement and result set are closed on every path. A SQLException is logged, and the
        // tables read before it are still returned.
        try (PreparedStatement stmt = conn.prepareStatement(TABLESPACE_TABLES)) {
            stmt.setString(1, name);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // The owner and table name of each row build a navigator URL: the source
                    // connection, the owner, the type TABLE, and then the table name.
                    URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", _model.getSourceConnName(), null, //$NON-NLS-1$
                                                                                rs.getString(1), "TABLE"), rs.getString(2)); //$NON-NLS-1$
                    tables.add(new DBObject(url));
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        }
        return tables;
    }

    /**
     * Fills the model's data list with the entries whose rows are selected.
     */
    public void onExit() {
        // Without a model there is nothing to fill, so the wizard step passes through.
        if (_model == null) {
            return;
        }
        // The panel's types go into the model before reconciling, so the model works with the same
        // types the lookup used.
        if (_ddlTypes != null) {
            _model.setDDLTypes(_ddlTypes);
        }
        // A default format is supplied so that reconciling never starts without one.
        if (_model.getDDLFormat() == null) {
            _model.setDDLFormat(new DDLFormat());
        }
        _model.startProcessReconcileObjects();
    }
}
