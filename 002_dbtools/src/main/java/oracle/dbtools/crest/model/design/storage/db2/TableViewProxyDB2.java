/*
 * Represents a DB2 view in a storage design, with an owner, a label of at most 30 characters, a
 * check-option scope and a folder of synonyms. Both constructors build the synonym folder, listen
 * to the design's synonym set and then scan the existing synonyms. From then on, set events and
 * object change events keep the folder holding exactly the synonyms whose getView is this proxy.
 * The folder is the proxy's single tree child, and getLongName qualifies the view name with an
 * owner or schema name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.TableViewPropertyDialogDB2;

public class TableViewProxyDB2 extends TableViewProxy implements OwnedObject, ModelObjectSetListener, StorageObjectListener {

    /**
     * Created lazily by getOwnedObjectImpl, so it stays null until the owner is first read or set.
     */
    private OwnedObjectImpl ownedObjectImpl = null;

    /** 
     * The label string (limited to 30 characters)
     */
    private String labelOn = "";

    public static final String CASCADED_CHECK_OPTIONS = "CASCADED";
    public static final String LOCAL_CHECK_OPTIONS = "LOCAL";
    /**
     * Returned directly by getAvailableCheckOptionScopes. setCheckOptionScope accepts any value
     * and does not check it against this list.
     */
    public static String[] availableCheckOptionScopes = {
        CASCADED_CHECK_OPTIONS,
        LOCAL_CHECK_OPTIONS
    };
    private String checkOptionScope = CASCADED_CHECK_OPTIONS;

    /**
     * Tree folder for the synonyms of this view, kept in step by the listener methods below.
     */
    private StorageObjectCollection synonyms;

    /**
     * The folder's parent class and the "setView" method name are set on the synonym collection.
     * The listener is registered before the scan, so synonyms added afterwards are also caught.
     */
    public TableViewProxyDB2(TableView dup, StorageDesign design) {
        super(dup, design);
        synonyms = new StorageObjectCollection(((AbstractStorageDesignDB2) design).getSynonymSet());
        synonyms.setParent(this);
        synonyms.setName(Messages.getString("TableViewProxyDB2.Synonyms"));
        synonyms.setClassForParent(TableViewProxyDB2.class);
        synonyms.setSetMethod("setView");
        synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) design).getSynonymSet().addSetListener(this);
        // The scan attaches synonyms that already point at this view and registers this proxy as a
        // listener on each of them.
        addSynonymsFromDesign(((AbstractStorageDesignDB2) design).getSynonymSet());
    }

    public TableViewProxyDB2(Design design, String id, String shortname, StorageDesign storage) {
        super(design, id, shortname, storage);
        synonyms = new StorageObjectCollection(((AbstractStorageDesignDB2) storage).getSynonymSet());
        synonyms.setParent(this);
        synonyms.setName(Messages.getString("TableViewProxyDB2.Synonyms"));
        synonyms.setClassForParent(TableViewProxyDB2.class);
        synonyms.setSetMethod("setView");
        synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) storage).getSynonymSet().addSetListener(this);
        addSynonymsFromDesign(((AbstractStorageDesignDB2) storage).getSynonymSet());
    }

    /**
     * For type 1 events the synonym gets this proxy as a listener and is then put into or taken
     * out of the folder according to its view. For type 0 events it is taken out and the listener
     * is dropped.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        if (event.isType(1)) {
            if (event.getAffected() instanceof SynonymDB2) {
                SynonymDB2 synonom = (SynonymDB2) event.getAffected();
                synonom.addObjectListener(this);
                if (synonom.getView() != null && synonom.getView() == this) {
                    synonom.setParent(synonyms);
                    synonyms.add(synonom);
                } else {
                    synonyms.remove(synonom);
                }
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof SynonymDB2) {
                SynonymDB2 synonom = (SynonymDB2) event.getAffected();
                synonyms.remove(synonom);
                synonom.removeObjectListener(this);
            }
        }
    }

    /**
     * Handles changes to a single synonym. When its view is set to this proxy it moves into the
     * folder, and when its view points elsewhere or is null it leaves the folder.
     */
    public void changed(StorageObject set, ObjectChangeEvent event) {
        if (event.getAffected() instanceof SynonymDB2) {
            SynonymDB2 synonom = (SynonymDB2) event.getAffected();
            if (synonom.getView() != null && synonom.getView() == this) {
                synonom.setParent(synonyms);
                synonyms.add(synonom);
            } else {
                synonyms.remove(synonom);
            }
        }
    }

    /**
     * Exactly one child, the synonym folder at index 0. getChild returns null for any other index,
     * and getIndexForChild returns -1 for any other object.
     */
    public int getNumberOfChildren() {
        return 1;
    }

    public ModelObject getChild(int i) {
        switch (i) {
            case 0:
                return synonyms;
            default:
                return null;
        }
    }

    public Object getChildPlain(int i) {
        return getChild(i);
    }

    public int getIndexForChild(ModelObject object) {
        if (object == synonyms) {
            return 0;
        } else {
            return -1;
        }
    }

    public int getIndexForChild(Object object) {
        if (object == synonyms) {
            return 0;
        } else {
            return -1;
        }
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Empties the folder only, leaving the synonyms in the design's synonym set.
     */
    public void clearChildren() {
        synonyms.removeAll();
    }

    /**
     * Fires NAME_CHANGED because getLongName includes the owner name.
     */
    public void setOwner(Owner owner) {
        getOwnedObjectImpl().setOwner(owner);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public Owner getOwner() {
        return getOwnedObjectImpl().getOwner();
    }

    /**
     * On first use the holder is created and bound to the design's owner set, so both getOwner and
     * setOwner can call this at any time.
     */
    private OwnedObjectImpl getOwnedObjectImpl() {
        if (ownedObjectImpl == null) {
            ownedObjectImpl = new OwnedObjectImpl();
            ownedObjectImpl.setOwnerSet(((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet());
        }
        return ownedObjectImpl;
    }

    /** 
     * @return String
     */
    public String getLongName() {
        // With no usable owner, the owner is looked up through the schema object of the underlying
        // view. Example: schema owner SALES and view V1 give "SALES.V1". With an explicit owner HR
        // the result is "HR.V1".
        if (getOwner() == null || getOwner().isNullInstance() || "".equalsIgnoreCase(getOwner().getName())) {
            SchemaObject table = ((ContainerObject) getObject()).getSchemaObject();
            if (table != null) {
                StorageObject o = ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet().getBySchemaObject(table);
                // When no owner maps to the schema, the schema's long name is used only while the
                // storage design is closed. When it is open, the name falls through to super.
                if (o == null || o.isNullInstance()) {
                    // storage design not open yet, use the schema name
                    if (!getStorageDesign().isOpen()) {
                        return new StringBuffer(table.getLongName()).append('.').append(getName()).toString();
                    }
                } else {
                    return new StringBuffer(o.getLongName()).append('.').append(getName()).toString();
                }
            }
        } else {
            return new StringBuffer(getOwner().getLongName()).append('.').append(getName()).toString();
        }
        return super.getLongName();
    }

    public void setLabelOn(String value) {
        // Values longer than 30 characters are ignored without fire or error, and a null value
        // throws NullPointerException.
        if (value.length() <= 30) {
            labelOn = value;
            fireDataFieldChange();
        }
    }

    public String getLabelOn() {
        return labelOn;
    }

    public static String[] getAvailableCheckOptionScopes() {
        return availableCheckOptionScopes;
    }

    public void setCheckOptionScope(String value) {
        checkOptionScope = value;
        fireDataFieldChange();
    }

    public String getCheckOptionScope() {
        return checkOptionScope;
    }

    public void showPropertyDialog() {
        // Returns early while a dialog is already visible, so each proxy opens only one dialog.
        if (isDialogVisible()) {
            return;
        }
        TableViewPropertyDialogDB2 dlg = new TableViewPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this);
        dlg.show();
    }

    /**
     * Every synonym in the set gets this proxy as a listener, including synonyms of other views.
     * The remove call in the else branch drops any that no longer point here.
     */
    protected void addSynonymsFromDesign(StorageObjectSet synonymSet) {
        Iterator i = synonymSet.iterator();
        while (i.hasNext()) {
            SynonymDB2 synonom = (SynonymDB2) i.next();
            synonom.addObjectListener(this);
            if (synonom.getView() != null && synonom.getView() == this) {
                synonom.setParent(synonyms);
                synonyms.add(synonom);
            } else {
                synonyms.remove(synonom);
            }
        }
    }

    public StorageObjectCollection getSynonyms() {
        return synonyms;
    }

    /**
     * A null map means nothing to clear. Otherwise any synonym whose object id is not a key in
     * oldIds is removed.
     */
    public void clearMergableStructure(Map oldIds) {
        if (oldIds == null) {
            return;
        }
        List al = new ArrayList();
        synonyms.addAllElementsTo(al);
        // The loop runs over a copy of the folder, so the removals made by remove(true) do not
        // change the collection being walked.
        for (Iterator i = al.iterator(); i.hasNext();) {
            StorageObject object = (StorageObject) i.next();
            if (oldIds.get(object.getObjectID()) == null) {
                object.remove(true);
            }
        }
    }

    /**
     * Creates the synonym through the folder and then sets its view to this proxy, which ties it
     * to this view.
     */
    public SynonymDB2 createSynonym() {
        SynonymDB2 ret = (SynonymDB2) synonyms.createElement(null);
        ret.setView(this);
        return ret;
    }
}
