/*
 * Models a relational table inside a SQL Server storage design, holding the storage settings and
 * child folders a table needs there. Both constructors rebuild the column proxies from the table's
 * atomic nested columns, sort existing key proxies into foreign, primary and unique key folders,
 * and fill a trigger folder. They then register with the design's proxy, trigger and instance
 * descriptor column sets, so the changed callbacks keep those folders in step as objects are
 * added, deleted or moved to another table. The tree shows four folders after the base class
 * children. Database, owner and filegroup settings are exposed through property wrappers, and the
 * owner prefixes the long name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.TablePropertyDialogSqlServer;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableProxySqlServer extends TableProxy
        implements ModelObjectSetListener, StorageObjectListener, PropertiesPropagator {
    /**
     * Holds either the database passed to setDatabase or, when that is null, the design's null
     * instance if one exists.
     */
    private DataBaseSqlServer database;
    private UserSqlServer owner;
    private FileGroupSqlServer filegroup;
    private FileGroupSqlServer textImageFG;
    private StorageObjectCollection fkeys;
    private StorageObjectCollection pkeys;
    private StorageObjectCollection ukeys;
    private StorageObjectCollection triggers;
    private StorageObjectCollection instDescriptorCols;
    private SchemaSqlServer schema;
    /**
     * Comma-and-space joined text of extPropsSet, recomputed by setProps; starts empty.
     */
    private String props = "";
    private InlineList extPropsSet = null;
    private List propertyWrapperList = null;
    /**
     * May be null; clearMergableStructure skips it in that case.
     */
    protected StorageObjectCollection synonyms;

    public TableProxySqlServer(Table dbObject, StorageDesign design) {
        super(dbObject, design);
        // With no type substitution, the columns built by the superclass are dropped and replaced
        // by the existing proxies of the table's atomic nested columns.
        if (dbObject.getTypeSubstitution() == null) {
            columns.removeAll();
            addColumnsFromSuccessor(dbObject);
        }
        // Add fkeys folder
        fkeys = new StorageObjectCollection();
        fkeys.setParent(this);
        fkeys.setName(Messages.getString("TableProxyOracle.ForeignKeys"));
        fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
        // Add pkeys folder
        pkeys = new StorageObjectCollection();
        pkeys.setParent(this);
        pkeys.setName(Messages.getString("TableProxyOracle.PrimaryKeys"));
        pkeys.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON", 16));
        // Add ukeys folder
        ukeys = new StorageObjectCollection();
        ukeys.setParent(this);
        ukeys.setName(Messages.getString("TableProxyOracle.UniqueKeys"));
        ukeys.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
        // Add objects in folders
        addIndProxiesFromDesign(((StorageDesignSqlServer) design).getFKProxySet());
        ((StorageDesignSqlServer) design).getFKProxySet().addSetListener(this);
        addIndProxiesFromDesign(((StorageDesignSqlServer) design).getPKProxySet());
        ((StorageDesignSqlServer) design).getPKProxySet().addSetListener(this);
        addIndProxiesFromDesign(((StorageDesignSqlServer) design).getUniqueProxySet());
        ((StorageDesignSqlServer) design).getUniqueProxySet().addSetListener(this);
        // triggers
        triggers = new StorageObjectCollection(((StorageDesignSqlServer) design).getTriggerSet());
        triggers.setParent(this);
        triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
        triggers.setClassForParent(TableProxySqlServer.class);
        triggers.setSetMethod("setTable");
        triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
        ((StorageDesignSqlServer) design).getTriggerSet().addSetListener(this);
        addTriggersFromDesign(((StorageDesignSqlServer) design).getTriggerSet());
       
        // Members are added or dropped by the changed handlers when an event reports a column
        // whose table is this proxy.
        instDescriptorCols = new StorageObjectCollection(((StorageDesignSqlServer) design).getInstanceDescriptorColumnSet());
        ((StorageDesignSqlServer) design).getInstanceDescriptorColumnSet().addSetListener(this);
        
        // A null argument selects the design's null database instance when there is one, and a
        // data field change is fired.
        setDatabase(null);
    }

    /**
     * Same steps as the other constructor, but the table is resolved through getObject() after the
     * superclass has looked it up by id.
     */
    public TableProxySqlServer(Design design, String id, String name, StorageDesign storageDesign) {
        super(design, id, name, storageDesign);
        Table dbObject = (Table) getObject();
        if (dbObject.getTypeSubstitution() == null) {
            columns.removeAll();
            addColumnsFromSuccessor(dbObject);
        }
        // Add fkeys folder
        fkeys = new StorageObjectCollection();
        fkeys.setParent(this);
        fkeys.setName(Messages.getString("TableProxyOracle.ForeignKeys"));
        fkeys.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON", 16));
        // Add pkeys folder
        pkeys = new StorageObjectCollection();
        pkeys.setParent(this);
        pkeys.setName(Messages.getString("TableProxyOracle.PrimaryKeys"));
        pkeys.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON", 16));
        // Add ukeys folder
        ukeys = new StorageObjectCollection();
        ukeys.setParent(this);
        ukeys.setName(Messages.getString("TableProxyOracle.UniqueKeys"));
        ukeys.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
        // Add objects in folders
        addIndProxiesFromDesign(((StorageDesignSqlServer) storageDesign).getFKProxySet());
        ((StorageDesignSqlServer) storageDesign).getFKProxySet().addSetListener(this);
        addIndProxiesFromDesign(((StorageDesignSqlServer) storageDesign).getPKProxySet());
        ((StorageDesignSqlServer) storageDesign).getPKProxySet().addSetListener(this);
        addIndProxiesFromDesign(((StorageDesignSqlServer) storageDesign).getUniqueProxySet());
        ((StorageDesignSqlServer) storageDesign).getUniqueProxySet().addSetListener(this);
        // triggers
        triggers = new StorageObjectCollection(((StorageDesignSqlServer) storageDesign).getTriggerSet());
        triggers.setParent(this);
        triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
        triggers.setClassForParent(TableProxySqlServer.class);
        triggers.setSetMethod("setTable");
        triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
        ((StorageDesignSqlServer) storageDesign).getTriggerSet().addSetListener(this);
        addTriggersFromDesign(((StorageDesignSqlServer) storageDesign).getTriggerSet());
        
        instDescriptorCols = new StorageObjectCollection(((StorageDesignSqlServer) storageDesign).getInstanceDescriptorColumnSet());
        ((StorageDesignSqlServer) storageDesign).getInstanceDescriptorColumnSet().addSetListener(this);

        setDatabase(null);
    }

    /**
     * Only columns that already have a proxy in the storage design are taken; each proxy is
     * reparented to the column folder and renamed to match its column.
     */
    private void addColumnsFromSuccessor(Table dbObject) { // Add proxies for successor columns
        Collection elements = dbObject.getAllNestedElements();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Column column = (Column) iterator.next();
            if (column.isAtomic()) {
                ColumnProxy proxy = (ColumnProxy) getStorageDesign().getProxy(column);

                if (proxy != null) {
                    proxy.setParent(columns);
                    columns.add(proxy);
                    proxy.setName(column.getName());

                }
            }
        }

    }
    
    /**
     * Tells whether some clustered index, primary key or unique key other than currIP exists,
     * comparing by identity. Example: with only a clustered primary key, passing that key returns
     * false, and passing a plain index returns true. Every member of pkeys and ukeys is cast to
     * the SQL Server proxy type.
     */
    public boolean existClusteredIndex(IndexProxy currIP){
    	
    	for (IndexProxy ip : getIndexProxies()){
    		if (ip != null && ip != currIP && ip.isClustered())
    			return true;
    	}
    	for (Iterator iterator = pkeys.iterator(); iterator.hasNext();) {
    		PKProxySqlServer pk = (PKProxySqlServer) iterator.next();
    		if (pk != currIP && pk.isClustered())
    			return true;
    	}
    	for (Iterator iterator = ukeys.iterator(); iterator.hasNext();) {
    		UniqueProxySqlServer uk = (UniqueProxySqlServer) iterator.next();
    		if (uk != currIP && uk.isClustered())
    			return true;
    	}
    	return false;
    }
    
    /**
     * Counts every clustered plain index, primary key and unique key with no exclusion. Example: a
     * clustered primary key plus one clustered plain index gives 2.
     */
    public int getClusteredIndexCount(){
    	
    	int n = 0;
    	for (IndexProxy ip : getIndexProxies()){
    		if (ip != null && ip.isClustered())
    			n++;
    	}
    	for (Iterator iterator = pkeys.iterator(); iterator.hasNext();) {
    		PKProxySqlServer pk = (PKProxySqlServer) iterator.next();
    		if (pk.isClustered())
    			n++;
    	}
    	for (Iterator iterator = ukeys.iterator(); iterator.hasNext();) {
    		UniqueProxySqlServer uk = (UniqueProxySqlServer) iterator.next();
    		if (uk.isClustered())
    			n++;
    	}
    	return n;
    }
    
    /**
     * True when another column has data type name uniqueidentifier and RowGuidCol YES, both
     * matched ignoring case. Every column proxy is cast to ColumnProxySqlServer.
     */
    public boolean existRowGuidColUniqueID(ColumnProxySqlServer currCP){
    	
    	for (ColumnProxy cp : getColumnProxies()){
    		if (cp != null && cp != currCP && ((ColumnProxySqlServer) cp).getDataTypeName().equalsIgnoreCase("uniqueidentifier") && ((ColumnProxySqlServer) cp).getRowGuidCol().equalsIgnoreCase("YES"))
    			return true;
    	}    	
    	return false;
    }

    /**
     * Four folders follow the base children. Example: with 3 base children the total is 7; index 6
     * is pkeys, 5 fkeys, 4 ukeys, 3 triggers, and 0 to 2 go to the superclass.
     */
    @Override
    public int getNumberOfChildren() {
        return super.getNumberOfChildren() + 4;
    }

    @Override
    public ModelObject getChild(int i) {
        if (i == getNumberOfChildren() - 1) {
            return pkeys;
        }
        if (i == getNumberOfChildren() - 2) {
            return fkeys;
        }
        if (i == getNumberOfChildren() - 3) {
            return ukeys;
        }
        if (i == getNumberOfChildren() - 4) {
            return triggers;
        }
        return super.getChild(i);
    }

    /**
     * Inverse of getChild; the folders are matched by identity and must keep the same offsets as
     * getChild.
     */
    @Override
    public int getIndexForChild(ModelObject child) {
        if (child == pkeys) {
            return getNumberOfChildren() - 1;
        }
        if (child == fkeys) {
            return getNumberOfChildren() - 2;
        }
        if (child == ukeys) {
            return getNumberOfChildren() - 3;
        }
        if (child == triggers) {
            return getNumberOfChildren() - 4;
        }
        return super.getIndexForChild(child);
    }

    /**
     * Same mapping as the ModelObject overload, so both lookups agree for the folder objects.
     */
    @Override
    public int getIndexForChild(Object child) {
        if (child == pkeys) {
            return getNumberOfChildren() - 1;
        }
        if (child == fkeys) {
            return getNumberOfChildren() - 2;
        }
        if (child == ukeys) {
            return getNumberOfChildren() - 3;
        }
        if (child == triggers) {
            return getNumberOfChildren() - 4;
        }
        return super.getIndexForChild(child);
    }

    /** Shows a property dialog for a table */
    @Override
    public void showPropertyDialog() {
        // Opens a new dialog only when no property dialog is already visible for this object.
        if (!isDialogVisible()) {
            new TablePropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    @Override
    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent evt) {
        // event type 1: object added, 0: object deleted
        if (evt.isType(1)) {
            if (evt.getAffected() instanceof ColumnProxy) {
                ColumnProxy proxy = (ColumnProxy) evt.getAffected();
                // A column proxy is taken only when its column's container with key object is this
                // proxy's table.
                if (getObject() == ((Column) proxy.getObject()).getContainerWithKeyObject()) {
                    columns.add(evt.getAffected());
                }
            } else if (evt.getAffected() instanceof IndexProxy) {
                IndexProxy indProxy = (IndexProxy) evt.getAffected();
                Index index = (Index) indProxy.getObject();
                if (getObject() == index.getContainerWithKeyObject()) {
                    // Order matters: the first matching key kind wins
                    if (index.isFK() && !fkeys.contains(indProxy)) {
                        indProxy.setParent(fkeys);
                        fkeys.add(indProxy);
                    } else if (index.isPK() && !pkeys.contains(indProxy)) {
                        indProxy.setParent(pkeys);
                        pkeys.add(indProxy);
                    } else if (index.isUnique() && !ukeys.contains(indProxy)) {
                        indProxy.setParent(ukeys);
                        ukeys.add(indProxy);
                    } else {
                        // Any index that did not go to a key folder becomes a plain index, unless
                        // it is already listed there.
                        if (!indexes.contains(indProxy)) {
                            indProxy.setParent(indexes);
                            indexes.add(evt.getAffected());
                        }
                    }
                }
                /* Triggers */ else if (evt.getAffected() instanceof TriggerSqlServer) {
                    TriggerSqlServer t = (TriggerSqlServer) evt.getAffected();
                    t.addObjectListener(this);
                    if (t.getTable() == this) {
                        t.setParent(triggers);
                        triggers.add(t);
                    } else {
                        triggers.remove(t);
                    }
                }

            }
        } else if (evt.isType(0)) {
            if (evt.getAffected() instanceof ColumnProxy) {
                // Columns are removed by the wrapped column's object id, not by proxy reference.
                columns.remove((((ColumnProxy) evt.getAffected()).getObject()).getObjectID());
            } else if (evt.getAffected() instanceof IndexProxy) {
                // A deleted index proxy is taken out of every folder that holds it, so a wrong
                // earlier placement still gets cleaned up.
                IndexProxy tmp = (IndexProxy) evt.getAffected();
                if (indexes.contains(tmp)) {
                    indexes.remove(evt.getAffected());
                }
                if (pkeys.contains(tmp)) {
                    pkeys.remove(evt.getAffected());
                }
                if (ukeys.contains(tmp)) {
                    ukeys.remove(evt.getAffected());
                }
                if (fkeys.contains(tmp)) {
                    fkeys.remove(evt.getAffected());
                }
            } /* Triggers */ else if (evt.getAffected() instanceof TriggerSqlServer) {
                // The listener is detached so the deleted trigger no longer reports changes to
                // this proxy.
                TriggerSqlServer t = (TriggerSqlServer) evt.getAffected();
                triggers.remove(t);
                t.removeObjectListener(this);
            }
        }
    }

    /**
     * Runs when a trigger or instance descriptor column this proxy listens to changes, and
     * rechecks its table each time. Example: a trigger moved from table A to table B is removed by
     * A's handler and added by B's, since every table proxy listens to every trigger.
     */
    @Override
    public void changed(StorageObject source, ObjectChangeEvent evt) {
        if (evt.getAffected() instanceof TriggerSqlServer) {
            TriggerSqlServer t = (TriggerSqlServer) evt.getAffected();
            if (t.getTable() == this) {
                t.setParent(triggers);
                triggers.add(t);
            } else {
                triggers.remove(t);
            }
        } else if (evt.getAffected() instanceof InstanceDescriptorColumnSqlServer) {
            InstanceDescriptorColumnSqlServer idc = (InstanceDescriptorColumnSqlServer) evt.getAffected();
            // A column pointing at this table is reparented and added; any other is removed, which
            // also covers a column moved away.
            if (idc.getTable() == this) {
                idc.setParent(instDescriptorCols);
                instDescriptorCols.add(idc);
            } else {
                instDescriptorCols.remove(idc);
            }
        }
    }

    @Override
    public void changed(ModelObjectSet set, ModelObjectSetEvent evt) {
        // event type 1: object added, 0: object deleted
        if (evt.isType(1)) {
            if (evt.getAffected() instanceof TriggerSqlServer) {
                TriggerSqlServer t = (TriggerSqlServer) evt.getAffected();
                t.addObjectListener(this);
                if (t.getTable() == this) {
                    t.setParent(triggers);
                    triggers.add(t);
                } else {
                    triggers.remove(t);
                }
            } else if (evt.getAffected() instanceof InstanceDescriptorColumnSqlServer) {
                InstanceDescriptorColumnSqlServer idc = (InstanceDescriptorColumnSqlServer) evt.getAffected();
                idc.addObjectListener(this);
                if (idc.getTable() == this) {
                    idc.setParent(instDescriptorCols);
                    instDescriptorCols.add(idc);
                } else {
                    instDescriptorCols.remove(idc);
                }
            }
        } else if (evt.isType(0)) {
            // On deletion the object leaves the folder and this proxy stops listening to it.
            if (evt.getAffected() instanceof TriggerSqlServer) {
                TriggerSqlServer t = (TriggerSqlServer) evt.getAffected();
                triggers.remove(t);
                t.removeObjectListener(this);
            } else if (evt.getAffected() instanceof InstanceDescriptorColumnSqlServer) {
                InstanceDescriptorColumnSqlServer idc = (InstanceDescriptorColumnSqlServer) evt.getAffected();
                instDescriptorCols.remove(idc);
                idc.removeObjectListener(this);
            }
        }
    }

    /**
     * Places only foreign, primary and unique key proxies whose index belongs to this table. Order
     * decides kind: an index flagged as both foreign and primary goes to fkeys. Proxies of any
     * other index are left untouched here.
     */
    private void addIndProxiesFromDesign(RelationalObjectProxySet proxies) {
        for (Iterator iterator = proxies.iterator(); iterator.hasNext(); ) {
            IndexProxy indProxy = (IndexProxy) iterator.next();
            Index i = (Index) indProxy.getObject();
            if (getObject() == i.getContainerWithKeyObject()) {
                if (i.isFK()) {
                    indProxy.setParent(fkeys);
                    fkeys.add(indProxy);
                } else if (i.isPK()) {
                    indProxy.setParent(pkeys);
                    pkeys.add(indProxy);
                } else if (i.isUnique()) {
                    indProxy.setParent(ukeys);
                    ukeys.add(indProxy);
                }
            }
        }
    }

    /**
     * @return the database
     */
    public DataBaseSqlServer getDatabase() {
        return database;
    }

    /**
     * @param database the database to set
     */
    public void setDatabase(DataBaseSqlServer database) {
        // if database not set use null instance
        if (database == null && ((StorageDesignSqlServer) getStorageDesign()).getDataBaseSet().hasNullInstance()) {
            this.database = (DataBaseSqlServer) ((StorageDesignSqlServer) getStorageDesign()).getDataBaseSet().getNullInstance();
        } else {
            this.database = database;
        }
        fireDataFieldChange();
    }

    public FileGroupSqlServer getFilegroup() {
        return filegroup;
    }

    public void setFilegroup(FileGroupSqlServer filegroup) {
        this.filegroup = filegroup;
        fireDataFieldChange();
    }

    /**
     * @return the owner
     */
    public UserSqlServer getUser() {
        return owner;
    }

    /**
     * @param owner the owner to set
     */
    public void setUser(UserSqlServer owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public FileGroupSqlServer getTextImageFG() {
        return textImageFG;
    }

    public void setTextImageFG(FileGroupSqlServer textImageFG) {
        this.textImageFG = textImageFG;
        fireDataFieldChange();
    }

    /**
     * Attaches this proxy as a listener to every trigger in the set, then keeps only those whose
     * table is this proxy.
     */
    protected void addTriggersFromDesign(StorageObjectSet triggerSet) {
        for (Iterator iterator = triggerSet.iterator(); iterator.hasNext(); ) {
            TriggerSqlServer t = (TriggerSqlServer) iterator.next();
            t.addObjectListener(this);
            if (t.getTable() == this) {
                t.setParent(triggers);
                triggers.add(t);
            } else {
                triggers.remove(t);
            }
        }
    }

    public InlineList getExtPropsSet() {
        // Created on first use, so callers never see null.
        if (extPropsSet == null) {
            extPropsSet = new InlineList();
        }
        return extPropsSet;
    }

    public String getProps() {
        return props;
    }

    /**
     * While the design loads, newProps is a whole comma-separated list that replaces the set;
     * otherwise it is appended as one entry. Example: loading "a, b,c" gives props "a, b, c";
     * later setProps("d") gives "a, b, c, d".
     */
    public void setProps(String newProps) {
        if (getStorageDesign().isLoading()) {
            recreateExtPropertiesSet(newProps);
        } else {
            addExtProperty(newProps);
        }
        props = getExtPropsSet().toString();
        fireDataFieldChange();
    }

    private void addExtProperty(String extProp) {
        getExtPropsSet().add(extProp);
    }

    protected void recreateExtPropertiesSet(String s) {
        // The old list is cleared and then replaced by a fresh one. StringTokenizer skips empty
        // fields between adjacent commas, and each token is trimmed.
        getExtPropsSet().clear();
        StringTokenizer tk = new StringTokenizer(s, ",");
        extPropsSet = new InlineList();
        while (tk.hasMoreTokens()) {
            getExtPropsSet().add(tk.nextToken().trim());
        }
    }

    /**
     * Vector whose text form joins its entries with a comma and space; an empty list yields "".
     * Entries must be Strings, since each one is cast.
     */
    public class InlineList extends Vector {
        @Override
        public String toString() {
            StringBuffer stringBuffer = new StringBuffer();
            boolean firstTime = true;
            for (Iterator iterator = this.iterator(); iterator.hasNext(); ) {
                if (!firstTime) {
                    stringBuffer.append(", ");
                } else {
                    firstTime = false;
                }
                stringBuffer.append((String) iterator.next());
            }
            return stringBuffer.toString();
        }
    } /* End Class InlineList */


    public StorageObjectCollection getFkeys() {
        return fkeys;
    }

    /**
     * Replaces only the reference; the new collection is not reparented and no change event fires.
     * The other folder setters behave the same.
     */
    public void setFkeys(StorageObjectCollection fkeys) {
        this.fkeys = fkeys;
    }

    public StorageObjectCollection getPkeys() {
        return pkeys;
    }

    public void setPkeys(StorageObjectCollection pkeys) {
        this.pkeys = pkeys;
    }

    @Override
    public StorageObjectCollection getTriggers() {
        return triggers;
    }

    public void setTriggers(StorageObjectCollection triggers) {
        this.triggers = triggers;
    }

    public StorageObjectCollection getUkeys() {
        return ukeys;
    }

    public void setUkeys(StorageObjectCollection ukeys) {
        this.ukeys = ukeys;
    }

    /**
     * Builds a new array each call from the table's keys, skipping primary, unique and foreign
     * keys. Each remaining key's proxy is looked up by object id, and keys without a proxy are
     * left out.
     */
    @Override
    public IndexProxy[] getIndexProxies() {
        KeyObject[] keyObjects = ((Table) getObject()).getKeys();
        Collection proxies = new ArrayList();
        IndexProxy proxy;
        for (int i = 0; i < keyObjects.length; i++) {
            proxy = null;
            if (!keyObjects[i].isPK() && !keyObjects[i].isUnique() && !keyObjects[i].isFK()) {
                proxy = (IndexProxy) getStorageDesign().getIndexProxySet()
                        .getProxy(keyObjects[i].getObjectID());
            }
            if (proxy != null) {
                proxies.add(proxy);
            }
        }
        return (IndexProxy[]) proxies.toArray(new IndexProxy[0]);
    }

    @Override
    public StorageObject getUserSchema() {
        return getUser();
    }

	public StorageObjectCollection getInstanceDescriptorCols() {
		return instDescriptorCols;
	}
	/**
	 * Create new instance descriptor column
	 */
	public InstanceDescriptorColumnSqlServer createInstanceDescriptorCol() {
		if (instDescriptorCols.getStorageObjectSet() != null) {
			return (InstanceDescriptorColumnSqlServer) instDescriptorCols.createElement(null);
		}
		return null;
	}
    
    public SchemaSqlServer getSchema() {
        return schema;
    }

    public void setSchema(SchemaSqlServer schema) {
        this.schema = schema;
    } 

    /**
     * Empties both the property list and its text without firing a change event.
     */
    public void clear() {
        getExtPropsSet().removeAllElements();
        props = "";
    }

    @Override
    public void remove() {
        // Remove triggers referring to this table
        Object[] triggerArray = triggers.toArray();

        for (int i = 0; i < triggerArray.length; i++) {
            TriggerSqlServer trigger = (TriggerSqlServer) triggerArray[i];
            trigger.remove();
            trigger.setTable(null);
            triggers.remove(trigger);
        }
        // Remove the table's storage object
        super.remove();
    }


    @Override
    public int getMaxNameLength() {
        // 128 characters is the identifier length limit in SQL Server.
        return 128;
    }

    @Override
    public List getPropertyWrapperList() {
        // Built once and cached. Each wrapper names its getter and setter as strings, so renaming
        // those methods breaks the mapping.
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            propertyWrapperList.add(new PropertyWrapper("Database", this, "getDatabase", "setDatabase", DataBaseSqlServer.class));
            propertyWrapperList.add(new PropertyWrapper("Owner", this, "getUser", "setUser", UserSqlServer.class));
            propertyWrapperList.add(new PropertyWrapper("Filegroup", this, "getFilegroup", "setFilegroup", FileGroupSqlServer.class));
            propertyWrapperList.add(new PropertyWrapper("TEXTIMAGE group", this, "getTextImageFG", "setTextImageFG", FileGroupSqlServer.class));
        }
        return propertyWrapperList;
    }
    
    @Override
    public boolean shouldBeDroppedIndirectly() {
    	// With the design-wide flag on, the table follows its database: it drops indirectly when
    	// the database is drop-enabled or is itself dropped indirectly.
    	if(Design.USE_DROP_DEPENDENCY) {
    		// No database means no indirect drop; setDatabase may leave it null when no null instance exists.
    		return getDatabase() != null && (getDatabase().isDropEnabled() || getDatabase().shouldBeDroppedIndirectly());
    	} else {
    		return false;
    	}
    }
    
    @Override
    public void clearMergableStructure(Map objectsDropped) {
    	// Triggers and any synonyms are gathered into one list first, so removals do not change
    	// the folders being walked. Each object whose id is not a key of objectsDropped is
    	// removed. A null map does nothing.
    	if( objectsDropped != null) {
    		List objets = new ArrayList();
    		triggers.addAllElementsTo(objets);
    		if( synonyms != null ) {
    			synonyms.addAllElementsTo(objets);
    		}
    		for (StorageObject obj: (List<StorageObject>) objets) {
    			if( objectsDropped.get(obj.getObjectID()) == null) {
    				obj.remove(true);
    			}
    		}
    	}
    }

    @Override
    public String getLongName() {
        // Name sources are tried in order: the owner, then the user mapped from the table's schema
        // object, then, only while the design is not open, the schema object itself, then the
        // superclass. Example: owner long name "dbo" and name "Orders" give "dbo.Orders".
        if (getUser() != null) {
            StringBuffer sb = new StringBuffer(getUser().getLongName());
            sb.append('.').append(getName());
            return sb.toString();
        }
        SchemaObject schemaObject = ((ContainerObject)getObject()).getSchemaObject();
        if (schemaObject != null) {
            StorageObject owner = ((StorageDesignSqlServer) getStorageDesign()).getUserSet().getBySchemaObject(schemaObject);
            if (owner != null) {
                StringBuffer sb = new StringBuffer(owner.getLongName());
                sb.append('.').append(getName());
                return sb.toString();
            }
            if (!getStorageDesign().isOpen()) {
                StringBuffer sb = new StringBuffer(schemaObject.getLongName());
                sb.append('.').append(getName());
                return sb.toString();
            }
        }
        return super.getLongName();
    }

}
