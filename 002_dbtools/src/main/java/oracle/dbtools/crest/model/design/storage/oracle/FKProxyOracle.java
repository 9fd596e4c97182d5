/*
 * Storage-side proxy for a foreign key index of the relational model. It carries Oracle constraint
 * state (initially, deferrable, rely, enable, validate) and an optional exceptions table. The
 * local column list comes from the proxy's own column proxies. The referenced table and columns
 * are reached through the index's FK association to its remote table and remote index, and the
 * table's long name is looked up in the storage design's table proxy set. The state setters store
 * only values that pass validation, then fire a data field change. Storage object events this
 * proxy receives are re-fired as its own.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.FKPropertyDialogOraclev9i;

public class FKProxyOracle extends IndexProxy implements StorageObjectListener {

    /**
     * The first entry is the default of initially.
     */
    private static final String[] INITIALLY = new String[] { "IMMEDIATE", "DEFERRED" };

    private static List initiallyList = Arrays.asList(INITIALLY);

    private static Set initiallySet = null;
    private String initially = INITIALLY[0];
    /**
     * The yes/no options are "YES"/"NO" strings validated by ConstantsOracle.checkYesNo in their
     * setters.
     */
    private String deferrable = "NO";
    private String rely = "NO";
    private String enable = "YES";
    private String validate = "YES";

    private TableProxyOracle exceptionsTable = null;

    public FKProxyOracle(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }

    public FKProxyOracle(Design design, String _namespace, String id, StorageDesign storage) {
        super(design, _namespace, id, storage);
    }

    @Override
    public String getObjectTypeName() {
        return "ForeignKey";
    }

    public void changed(StorageObject obj, ObjectChangeEvent event) {
        // Each event is passed on unchanged, so this proxy's listeners also see changes of the
        // storage objects it observes.
        fireChange(event);
    }

    public String getColumns() {
        return getColumns(null);
    }

    /**
     * Each name is preceded by five spaces, and names are joined by ",\n". With a design, names go
     * through getFormatedName; without one, only names containing a space are double-quoted.
     * Example: columns ID and ORDER NO with no design give "     ID,\n     \"ORDER NO\"". With no
     * columns the result is "".
     */
    public String getColumns(StorageDesign design) {

        ColumnProxy[] columns = getColumnProxies();

        StringBuffer sb = new StringBuffer();
        // Starts false so the separator goes only between names, never before the first.
        boolean isComma = false;
        for (int i = 0; i < columns.length; i++) {
            if (isComma)
                sb.append(",\n");
            else
                isComma = true;
            String colName = columns[i].getName();
            if (design != null) {
                colName = design.getFormatedName(colName);
            }
            else if (colName.indexOf(' ') > -1) {
                colName = "\"" + colName + "\"";
            }
            sb.append("     ").append(colName);
        }
        return sb.toString();
    }

    public Table getFKTable() {
        return getIndex().getFKAssociation().getRemoteTable();
    }

    public String getReferenceTable() {
        // The proxy is found by the remote table's object ID; when there is no proxy for it, "" is
        // returned.
        TableProxyOracle tp = (TableProxyOracle) getStorageDesign().getTableProxySet().getProxy(getFKTable().getObjectID());
        if (tp != null) {
            return tp.getLongName();
        }
        return "";
    }

    public String getReferenceColumns() {
        return getReferenceColumns(null);
    }

    public String getReferenceColumns(StorageDesign design) {

        // Names come from the remote index (the referenced key), formatted the same way as
        // getColumns.
        Column[] columns = (Column[]) getIndex().getFKAssociation().getRemoteIndex().getElements();

        StringBuffer sb = new StringBuffer();
        boolean isComma = false;
        for (int i = 0; i < columns.length; i++) {
            if (isComma)
                sb.append(",\n");
            else
                isComma = true;
            String colName = columns[i].getName();
            if (design != null) {
                colName = design.getFormatedName(colName);
            } else if (colName.indexOf(' ') > -1) {
                colName = "\"" + colName + "\"";
            }
            sb.append("     ").append(colName);
        }
        return sb.toString();
    }

    public Column[] getRefColumns() {
        return (Column[]) getIndex().getFKAssociation().getRemoteIndex().getElements();
    }

    public static String[] getInitiallyChoices() {
        return INITIALLY;
    }

    protected boolean checkInitially(String initiallyParam) {
        // Static and shared by all instances; it is filled from INITIALLY on first use.
        if (initiallySet == null) {
            initiallySet = new HashSet();
            initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
        }
        return initiallySet.contains(initiallyParam);
    }

    public void setInitially(String _initially) {
        if (checkInitially(_initially)) {
            this.initially = _initially;
            fireDataFieldChange();
        }
    }

    public String getInitially() {
        return initially;
    }

    public void setRely(String _rely) {
        if (ConstantsOracle.checkYesNo(_rely)) {
            this.rely = _rely;
            fireDataFieldChange();
        }
    }

    public String getRely() {
        return rely;
    }

    public void setDeferrable(String _deferrable) {
        if (ConstantsOracle.checkYesNo(_deferrable)) {
            this.deferrable = _deferrable;
            fireDataFieldChange();
        }
    }

    public String getDeferrable() {
        return deferrable;
    }

    public void setEnable(String _enable) {
        if (ConstantsOracle.checkYesNo(_enable)) {
            this.enable = _enable;
            fireDataFieldChange();
        }
    }

    public String getEnable() {
        return enable;
    }

    public void setValidate(String _validate) {
        if (ConstantsOracle.checkYesNo(_validate)) {
            this.validate = _validate;
            fireDataFieldChange();
        }
    }

    public String getValidate() {
        return validate;
    }

    public TableProxyOracle getExceptionsTable() {
        return exceptionsTable;
    }

    public void setExceptionsTable(TableProxyOracle table) {
        exceptionsTable = table;
        fireDataFieldChange();
    }

    public static List getInitiallyValues() {
        return initiallyList;
    }

    @Override
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            // A new dialog opens only when none is already visible.
            new FKPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    @Override
    public int getMaxNameLength() {
        return 30;
    }

    @Override
    public String getName() {
        // A name changed by the user is kept. Otherwise the name comes from the index, or from its
        // FK association when the index is a foreign key that has one, and then passes through
        // applyNameSubstitution.
        if(isNameChanged()){
        	return super.getName();
        }
    	Index index = (Index) this.getObject();
        String name = index.getName();
        if (index.isFK() && index.getFKAssociation() != null) {
            name = index.getFKAssociation().getName();
        }
        return applyNameSubstitution(name);
    }


}
