/*
 * Storage-side proxy for a foreign-key index in a UDB design. It keeps ON DELETE and ON UPDATE
 * rules and accepts only values from fixed choice arrays. It builds column-list text for the key's
 * own columns and for the referenced index's columns, which it reaches through the index's FK
 * association. The referenced table's long name comes from the table proxy with the same object
 * ID. Its name follows the FK association unless renamed, and change events from observed storage
 * objects are re-fired as its own.
 */
package oracle.dbtools.crest.model.design.storage.udb;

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
import oracle.dbtools.crest.swingui.editor.storage.udb.FKPropertyDialogUDB;

public class FKProxyUDB extends IndexProxy implements StorageObjectListener {

    /**
     * Order matters: element 0 is the initial rule for each new proxy, so both rules start as NO
     * ACTION.
     */
    private static final String[] ON_DELETE = { "NO ACTION", "RESTRICT", "CASCADE", "SET NULL" };
    private static final String[] ON_UPDATE = { "NO ACTION", "RESTRICT" };

    /**
     * Fixed-size list views over the choice arrays, handed out by getOnDeleteValues and
     * getOnUpdateValues.
     */
    private static List onDeleteList = Arrays.asList(ON_DELETE);
    private static List onUpdateList = Arrays.asList(ON_UPDATE);

    /**
     * Lookup sets shared by all instances, built on the first call to checkOnDelete or
     * checkOnUpdate.
     */
    private static Set onDeleteSet = null;
    private static Set onUpdateSet = null;

    //-------------------------------------------------------------------------

    private String 	onDelete	= ON_DELETE[0];
    private String 	onUpdate 	= ON_UPDATE[0];


    /* Contants Types */
    public final static String TYPE_NAME = "FKey";

    //------------------------------------------------------------------------

    public FKProxyUDB(Index index, StorageDesign storageDesign) {
        super(index, storageDesign);
    }

    public FKProxyUDB(Design design, String objectID, String name, StorageDesign storageDesign) {
        super(design, objectID, name, storageDesign);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
        return "ForeignKey";
    }
    //------------------------------------------------------------------------

    public void changed(StorageObject object, ObjectChangeEvent event) {
        // Every change event from an observed storage object is passed on unchanged as this
        // proxy's own change.
        fireChange(event);
    }

    //------------------------------------------------------------------------

    public Table getFKTable() {
        Index index = (Index)getIndex();
        // Assumes the index has an FK association; the remote table is the table the key refers
        // to.
        return index.getFKAssociation().getRemoteTable();
    }

    public String getColumns() {
        return getColumns(null);
    }

    /**
     * Names are joined by ",\n" and each is prefixed by five spaces, so columns A and B give "
     * A,\n     B". With a storage design each name first goes through getFormatedName, while the
     * no-argument form uses raw names. No columns give "".
     */
    public String getColumns(StorageDesign storageDesign) {
        ColumnProxy[] columns = getColumnProxies();
        StringBuffer buffer = new StringBuffer();

        boolean addComma = false;
        for (int i=0; i < columns.length; i++) {
            // The flag puts the separator before every name except the first.
            if (addComma) {
                buffer.append(",\n");
            } else {
                addComma = true;
            }

            String name = columns[i].getName();

            if (storageDesign != null)
                name = storageDesign.getFormatedName(name);
            buffer.append("     ").append(name);
        }

        return buffer.toString();
    }

    public String getReferenceTable() {
        // Finds the table proxy whose id matches the referenced table's object ID and casts it to
        // TableProxyUDB to read its long name.
        TableProxyUDB table = (TableProxyUDB)getStorageDesign().getTableProxySet().getProxy(getFKTable().getObjectID());
        return table.getLongName();
    }

    public String getReferenceColumns() {
        return getReferenceColumns(null);
    }

    /**
     * Formats the same way as getColumns, but over the referenced index's elements instead of this
     * key's column proxies.
     */
    public String getReferenceColumns(StorageDesign storageDesign) {
        Index remoteIndex = ((Index)getIndex()).getFKAssociation().getRemoteIndex();
        // The cast assumes the remote index's elements are Column objects.
        Column[] elements = (Column[])remoteIndex.getElements();
        StringBuffer buffer = new StringBuffer();

        boolean addComma = false;
        for (int i=0; i < elements.length; i++) {
            if (addComma) {
                buffer.append(",\n");
            } else {
                addComma = true;
            }
            String name = elements[i].getName();

            if (storageDesign != null)
                name = storageDesign.getFormatedName(name);

           buffer.append("     ").append(name);
        }
        return buffer.toString();

    }

    public Column[] getRefColumns() {
        Index remoteIndex = ((Index)getIndex()).getFKAssociation().getRemoteIndex();
        return (Column[])remoteIndex.getElements();
    }

    //------------------------------------------------------------------------

    public static String[] getOnDeleteChoices() {
        // Returns the shared array itself, so changing its contents changes the choices and the
        // default rule for every instance.
        return ON_DELETE;
    }

    public static String[] getOnUpdateChoices() {
        return ON_UPDATE;
    }

    protected boolean checkOnDelete(String onDelete) {
    	// Built from the choice array once; later calls reuse it, so later changes to that array
    	// are not picked up.
    	if (onDeleteSet == null) {
    		onDeleteSet = new HashSet();
    		onDeleteSet.addAll(Arrays.asList(getOnDeleteChoices()));
    	}

    	return onDeleteSet.contains(onDelete);
    }

    public void setOnDelete(String onDelete) {
        // Any value outside ON_DELETE, including null or a different letter case, is dropped
        // silently: the old rule stays and no event fires.
        if (checkOnDelete(onDelete)) {
            this.onDelete = onDelete;
            fireDataFieldChange();
        }
    }

    public String getOnDelete() {
        return onDelete;
    }

    protected boolean checkOnUpdate(String onUpdate) {
    	if (onUpdateSet == null) {
    		onUpdateSet = new HashSet();
    		onUpdateSet.addAll(Arrays.asList(getOnUpdateChoices()));
    	}

    	return onUpdateSet.contains(onUpdate);
    }

    public void setOnUpdate(String onUpdate) {
    	// Same check for the update rule: only NO ACTION and RESTRICT pass, so "CASCADE" leaves
    	// onUpdate unchanged.
    	if (checkOnUpdate(onUpdate)) {
    		this.onUpdate = onUpdate;
    		fireDataFieldChange();
    	}
    }

    public String getOnUpdate() {
        return onUpdate;
    }

    public static java.util.List getOnUpdateValues() {
        return onUpdateList;
    }

    public static java.util.List getOnDeleteValues() {
        return onDeleteList;
    }

    //------------------------------------------------------------------------

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new FKPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public String getName() {
        // Once the name has been changed explicitly, the stored name is used; otherwise the name
        // is derived again on every call.
        if (isNameChanged()) {
            return super.getName();
        } else {
            String name = null;
            Index index = (Index)getObject();
            // An FK with an association takes the association's name, anything else takes the
            // index's own name, and either one then goes through applyNameSubstitution.
            if (index.isFK() && index.getFKAssociation() != null)
                name = index.getFKAssociation().getName();
            else
                name = index.getName();
            return applyNameSubstitution(name);
        }
    }
}
