package oracle.dbtools.raptor.extract.models;

import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.ExtractResources;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * The objects of an export, a copy or a deploy, with their options. List 0 holds every entry;
 * startProcess sorts them into the lists the steps run, each numbered as the DDL command it takes:
 * 1 create all, 2 create before the data, 3 create after it, 4 drop, 5 truncate, 6 enable and 7
 * disable constraints, 8 data, 9 scripts before and 10 scripts after.
 * <p>
 * Lists are filtered by codes: 100 metadata extracted, 101 data extracted, 102 script file
 * selected, 103 in the source, 104 in the destination, 105 not in the destination, 106 a data
 * object, 107 preselected, 108 metadata selected, 109 data selected.
 */
public class ExtractListModel {
    /**
     * Eleven lists, indexed by list number: 0 holds every entry and sortLists fills 1 to 10 from
     * it.
     */
    private ArrayList<ExtractObject>[] _lists = newLists();
    private DDLFormat _ddlFormat;
    private DDLTypes _ddlTypes;
    private ExtractDataFormat _dataFormat;
    private String _sourceConnName = "";
    private String _destConnName = "";
    private String[] _schemas = new String[0];
    private String[] _tablespaces;
    private String _globalWhere = "";
    private boolean _allowLobs = true;
    private Map<String, Object> _properties = new HashMap<String, Object>();

    public ExtractListModel() {
    }

    /**
     * A grid's rows to export: one query entry on the grid's connection, not preselected (the
     * wizard takes the DDL kinds from the preselected entries' objects, and a query has none).
     */
    public ExtractListModel(JTable table, String connName) {
        setSourceConnName(connName);
        ExtractObject eo = new ExtractObject(table, this);
        eo.isSelectedData(true);
        eo.isExtractData(true);
        eo.isDataObject(true);
        _lists[0].add(eo);
    }

    /**
     * The objects selected in the navigator, their data selected too where they hold rows.
     */
    public ExtractListModel(DBObject[] objects) {
        // Only the first object names the source connection. With an empty array or a null first
        // object, the name stays "".
        if (objects.length > 0 && objects[0] != null) {
            setSourceConnName(objects[0].getConnectionName());
        }
        for (DBObject dbo : objects) {
            ExtractObject eo = new ExtractObject(dbo, this);
            // A data object gets its rows selected as well as its metadata.
            boolean data = isDataType(dbo.getObjectType());
            eo.isPreSelected(true);
            eo.isSelectedMetaData(true);
            eo.isSelectedData(data);
            eo.isDataObject(data);
            eo.isExistsSource(true);
            _lists[0].add(eo);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ExtractObject>[] newLists() {
        // Java cannot create a generic array, so a raw one is made and filled. 11 is list 0 plus
        // lists 1 to 10.
        ArrayList<ExtractObject>[] lists = new ArrayList[11];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<ExtractObject>();
        }
        return lists;
    }

    private static boolean isDataType(String type) {
        for (String dataType : DDLTypes.DATA_OBJECT_TYPES) {
            // A kind listed with spaces also matches its name with underscores, so "A B" matches
            // both "A B" and "A_B".
            if (dataType.equals(type) || dataType.replace(" ", "_").equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static DefaultMutableTreeNode getSummaryBooleanItem(String label, boolean value) {
        return new DefaultMutableTreeNode(label + ": " + (value ? "true" : "false"));
    }

    public DefaultMutableTreeNode getSummaryGlobalWhere() {
        return new DefaultMutableTreeNode(ExtractResources.getString(ExtractResources.EO_PRED_GLOBAL_WHERE) + ": " + _globalWhere);
    }

    public String getGlobalWhere() {
        return _globalWhere;
    }

    public DDLFormat getDDLFormat() {
        return _ddlFormat;
    }

    public void setDDLFormat(DDLFormat format) {
        _ddlFormat = format;
    }

    public DDLTypes getDDLTypes() {
        if (_ddlTypes == null) {
            _ddlTypes = new DDLTypes();
        }
        return _ddlTypes;
    }

    public void setDDLTypes(DDLTypes types) {
        _ddlTypes = types;
    }

    public ExtractDataFormat getDataFormat() {
        return _dataFormat;
    }

    public void setDataFormat(ExtractDataFormat format) {
        _dataFormat = format;
    }

    public Object getPropertyValue(String key) {
        return _properties.get(key);
    }

    public void setProperty(String key, Object value) {
        _properties.put(key, value);
    }

    public String getSourceConnName() {
        return _sourceConnName;
    }

    public void setSourceConnName(String connName) {
        // Null is stored as "" so the length checks below need no null test. Only entries already
        // in list 0 get the new name.
        _sourceConnName = connName == null ? "" : connName;
        for (ExtractObject eo : _lists[0]) {
            eo.setSourceConnName(_sourceConnName);
        }
    }

    public Connection getSourceConn() {
        return connection(_sourceConnName);
    }

    public String getSourceConnUser() {
        return user(getSourceConn());
    }

    public boolean isSourceConnOracle() {
        // An empty name returns false without asking Connections.
        return _sourceConnName.length() > 0 && Connections.getInstance().isOracle(_sourceConnName);
    }

    public boolean isSourceConnTimesTen() {
        return _sourceConnName.length() > 0 && Connections.getInstance().isTimesTen(_sourceConnName);
    }

    public String getDestConnName() {
        return _destConnName;
    }

    public void setDestConnName(String connName) {
        _destConnName = connName == null ? "" : connName;
        for (ExtractObject eo : _lists[0]) {
            eo.setDestConnName(_destConnName);
        }
    }

    public Connection getDestConn() {
        // No destination name gives null without a lookup, as does a failed lookup.
        return _destConnName.length() > 0 ? connection(_destConnName) : null;
    }

    public String getDestConnUser() {
        return user(getDestConn());
    }

    private static Connection connection(String connName) {
        try {
            return Connections.getInstance().getConnection(connName);
        } catch (Exception e) {
            return null;
        }
    }

    private static String user(Connection conn) {
        try {
            // Never null: a missing connection or failing metadata gives "".
            return conn == null ? "" : conn.getMetaData().getUserName();
        } catch (Exception e) {
            return "";
        }
    }

    public String[] getSchemas() {
        return _schemas;
    }

    /**
     * The schemas are those the entries' objects belong to.
     */
    public void setSchemas() {
        // Keeps first-seen order and drops duplicate schemas. Entries with no object or no schema
        // add nothing, and an empty list gives an empty array.
        LinkedHashSet<String> schemas = new LinkedHashSet<String>();
        for (ExtractObject eo : _lists[0]) {
            if (eo.getDBObject() != null && eo.getDBObject().getSchemaName() != null) {
                schemas.add(eo.getDBObject().getSchemaName());
            }
        }
        _schemas = schemas.toArray(new String[0]);
    }

    public void setSchemas(String[] schemas) {
        _schemas = schemas;
    }

    public String[] getTablespaces() {
        return _tablespaces;
    }

    /**
     * Restricts the objects listed to those with segments in the tablespaces.
     */
    public void setTablespaces(String[] tablespaces) {
        _tablespaces = tablespaces;
    }

    public void setSelectedExtractObjects(List<ExtractObject> objects) {
        // Replaces every entry. Lists 1 to 10 keep their old contents until the next startProcess.
        _lists[0].clear();
        for (ExtractObject eo : objects) {
            eo.isPreSelected(true);
            eo.isSelectedMetaData(true);
            _lists[0].add(eo);
        }
    }

    public boolean isDataEnabled() {
        return _dataFormat != null && _dataFormat.isExportEnabled();
    }

    /**
     * Whether the data's selects take the LOB columns, as the data format chosen allows.
     */
    public boolean isAllowLobs() {
        return _allowLobs;
    }

    public void isAllowLobs(boolean allowLobs) {
        _allowLobs = allowLobs;
    }

    public boolean isTypeQuery() {
        // Only the first entry decides whether the model is a query export.
        return !_lists[0].isEmpty() && _lists[0].get(0).getType() == ExtractObject.TYPE_QUERY;
    }

    public boolean isTypeDBO() {
        return !isTypeQuery();
    }

    /**
     * Every entry was chosen by the user.
     */
    public boolean isPreSelected() {
        // The empty check is needed because an empty list would otherwise pass as 0 == 0.
        return !_lists[0].isEmpty() && getList(0, new int[] { 107 }).size() == _lists[0].size();
    }

    /**
     * Every entry was chosen by the user and holds rows.
     */
    public boolean isPreSelectedDataExtractable() {
        return isPreSelected() && getList(0, new int[] { 106 }).size() == _lists[0].size();
    }

    public boolean isSelectedData() {
        return !getList(0, new int[] { 109 }).isEmpty();
    }

    public boolean isSelectedMetaData() {
        return !getList(0, new int[] { 108 }).isEmpty();
    }

    /**
     * Selects the rows of the entries given, and of no other, for extraction.
     */
    public void setSelectExtractData(List<ExtractObject> objects) {
        for (ExtractObject eo : _lists[0]) {
            // Entries not in the given list are deselected. Given entries that are not in list 0
            // are ignored.
            eo.isSelectedData(objects.contains(eo));
        }
    }

    /**
     * Selects the metadata of the entries whose objects the URLs give (adding an entry for an
     * object the list lacks), and of no other.
     */
    public void setSelectExtractMetaData(List<URL> urls) {
        // Objects the list lacks are added first, with metadata extraction on, so the loop below
        // can select them.
        for (URL url : urls) {
            if (getDBObject(url) == null) {
                getOrAddExtractObject(new DBObject(url), new int[] { 100 });
            }
        }
        for (ExtractObject eo : _lists[0]) {
            // Entries without an object, such as queries and scripts, always end up deselected.
            eo.isSelectedMetaData(eo.getDBObject() != null && urls.contains(eo.getDBObject().getURL()));
        }
    }

    public void clearSelectExtractData() {
        for (ExtractObject eo : _lists[0]) {
            eo.isSelectedData(false);
        }
    }

    public void clearSelectExtractMetaData() {
        for (ExtractObject eo : _lists[0]) {
            eo.isSelectedMetaData(false);
        }
    }

    public ArrayList<ExtractObject> getList(int list) {
        // The index must be 0 to 10.
        return _lists[list];
    }

    /**
     * The entries of the list that pass every filter code.
     */
    public ArrayList<ExtractObject> getList(int list, int[] filters) {
        ArrayList<ExtractObject> result = new ArrayList<ExtractObject>();
        for (ExtractObject eo : _lists[list]) {
            boolean pass = true;
            for (int filter : filters) {
                // No filters passes every entry. An unknown code fails every entry, because isFlag
                // returns false for it.
                pass = pass && isFlag(eo, filter);
            }
            if (pass) {
                result.add(eo);
            }
        }
        return result;
    }

    public ArrayList<URL> getListURLs(int list, int[] filters) {
        ArrayList<URL> urls = new ArrayList<URL>();
        for (ExtractObject eo : getList(list, filters)) {
            // The object's URL comes before the entry's own. Entries with neither are left out.
            URL url = eo.getDBObject() != null ? eo.getDBObject().getURL() : eo.getUrl();
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    public ArrayList<ExtractObject> getListForType(List<ExtractObject> list, String type) {
        ArrayList<ExtractObject> result = new ArrayList<ExtractObject>();
        for (ExtractObject eo : list) {
            if (eo.getDBObject() != null && type.equals(eo.getDBObject().getObjectType())) {
                result.add(eo);
            }
        }
        return result;
    }

    public ArrayList<URL> getURLListForType(List<URL> urls, String type) {
        ArrayList<URL> result = new ArrayList<URL>();
        for (URL url : urls) {
            String base = DBURLFormatHelper.getBaseType(url);
            // A base type may carry '+' for a space, so "A+B" matches the type "A B".
            if (base != null && (base.equals(type) || base.replace('+', ' ').equals(type))) {
                result.add(url);
            }
        }
        return result;
    }

    public boolean isExistsForType(List<URL> urls, String type) {
        return !getURLListForType(urls, type).isEmpty();
    }

    /**
     * The object of an entry with the URL; null when no entry has it.
     */
    public DBObject getDBObject(URL url) {
        for (ExtractObject eo : _lists[0]) {
            // The URL must not be null.
            if (eo.getDBObject() != null && url.equals(eo.getDBObject().getURL())) {
                return eo.getDBObject();
            }
        }
        return null;
    }

    /**
     * The entry of the object, added when there is none, with the flags of the codes set: 100
     * extract metadata, 101 extract data, 103 in the source, 104 in the destination.
     */
    public ExtractObject getOrAddExtractObject(DBObject dbo, int[] flags) {
        ExtractObject found = null;
        for (ExtractObject eo : _lists[0]) {
            // An entry matches on qualified name and kind together, so two objects of one name but
            // different kinds get separate entries.
            if (eo.getDBObject() != null && eo.getDBObject().checkQualifiedNameEquals(dbo)
                && eo.getDBObject().getObjectType().equals(dbo.getObjectType())) {
                found = eo;
                break;
            }
        }
        if (found == null) {
            found = new ExtractObject(dbo, this);
            // A new entry is only marked as a data object or not. Selection is left off, and the
            // flags below are the only others set.
            found.isDataObject(isDataType(dbo.getObjectType()));
            _lists[0].add(found);
        }
        for (int flag : flags) {
            switch (flag) {
            case 100:
                found.isExtractMetaData(true);
                break;
            case 101:
                found.isExtractData(true);
                break;
            case 103:
                found.isExistsSource(true);
                break;
            case 104:
                found.isExistsDest(true);
                break;
            // Codes 102 and 105 to 109 are filters only and set nothing here.
            default:
                break;
            }
        }
        return found;
    }

    private static boolean isFlag(ExtractObject eo, int filter) {
        switch (filter) {
        case 100:
            return eo.isExtractMetaData();
        case 101:
            return eo.isExtractData();
        case 102:
            return eo.isSelectedFile();
        case 103:
            return eo.isExistsSource();
        case 104:
            return eo.isExistsDest();
        case 105:
            return !eo.isExistsDest();
        case 106:
            return eo.isDataObject();
        case 107:
            return eo.isPreSelected();
        case 108:
            return eo.isSelectedMetaData();
        case 109:
            return eo.isSelectedData();
        default:
            // Unknown codes never match.
            return false;
        }
    }

    /**
     * The first entry whose rows are exported.
     */
    public ExtractObject getFirstDataObject() {
        for (ExtractObject eo : _lists[0]) {
            // A query entry counts even with no data flags set.
            if (eo.getType() == ExtractObject.TYPE_QUERY || eo.isExtractData() || eo.isSelectedData()) {
                return eo;
            }
        }
        return null;
    }

    /**
     * Adds the source's objects of the chosen types, then sorts the entries into the lists.
     */
    public void startProcess() {
        // 103 is the in-the-source code.
        new ExtractReconciler(this).reconcileTypesAndObjects(103);
        sortLists();
    }

    /**
     * Sorts the selected entries only, adding nothing but their dependents.
     */
    public void startProcessReconcileObjects() {
        new ExtractReconciler(this).reconcileObjects(103);
        sortLists();
    }

    public void reconcileDestFromSource() {
        new ExtractReconciler(this).reconcileDestFromSource();
    }

    /**
     * The objects of the kinds of the style (1 create, 2 before the data, 3 after it, 4 drop, 5 to
     * 7 tables), kind by kind in the style's order; drops in reverse.
     */
    public ArrayList<ExtractObject> getCreateProcessList(List<ExtractObject> objects, int style) {
        ArrayList<ExtractObject> result = new ArrayList<ExtractObject>();
        for (String type : getDDLTypes().getTypes(style)) {
            for (ExtractObject eo : objects) {
                // Every entry must have an object; sortLists passes only entries that do.
                String objectType = eo.getDBObject().getObjectType();
                if (type.equals(objectType) || type.replace(' ', '_').equals(objectType)) {
                    // Drops are put in front, which reverses the whole order. With kinds [T1, T2]
                    // and objects a (T1) and b (T2), creates give [a, b] and drops give [b, a], so
                    // dependents are dropped before what they depend on.
                    result.add(style == 4 ? 0 : result.size(), eo);
                }
            }
        }
        return result;
    }

    /**
     * Fills lists 1 to 10 from list 0: each DDL list in the order of its kinds, the drops in
     * reverse, the data entries and the scripts.
     */
    private void sortLists() {
        // The lists are cleared so that running startProcess again does not duplicate entries.
        for (int i = 1; i < _lists.length; i++) {
            _lists[i].clear();
        }
        ArrayList<ExtractObject> meta = new ArrayList<ExtractObject>();
        for (ExtractObject eo : _lists[0]) {
            if (eo.getType() == ExtractObject.TYPE_DBO && eo.isExtractMetaData() && eo.getDBObject() != null) {
                meta.add(eo);
            }
        }
        // The list number is also the DDL style, so lists 5 to 7 take their table kinds from the
        // DDL types.
        for (int list = 1; list <= 7; list++) {
            _lists[list].addAll(getCreateProcessList(meta, list));
        }
        for (ExtractObject eo : _lists[0]) {
            // An entry can be in a DDL list and in the data list at once. The data list keeps list
            // 0's order.
            if (eo.getType() == ExtractObject.TYPE_QUERY || (eo.getType() == ExtractObject.TYPE_DBO && eo.isExtractData())) {
                _lists[8].add(eo);
            } else if (eo.getType() == ExtractObject.TYPE_PRESCRIPT) {
                _lists[9].add(eo);
            } else if (eo.getType() == ExtractObject.TYPE_POSTSCRIPT) {
                _lists[10].add(eo);
            }
        }
    }
}
