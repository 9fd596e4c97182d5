/*
 * Keeps the DB2 storage settings for one relational table in a storage design: owner, tablespace,
 * audit and capture options, volumes, growth rates, and the table's trigger, synonym and instance
 * descriptor column folders. Both constructors register the proxy as a set listener on the
 * design-wide trigger, synonym and instance descriptor column sets, and as an object listener on
 * members it sees. The changed callbacks then move each object into or out of this table's folders
 * whenever its table reference changes. Space estimation runs as a chain: average record length
 * and usable page size give records per page, then page counts, then kilobytes. Nearly every
 * setter ends with fireDataFieldChange so editors and listeners see the new value.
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
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageEvent;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.TablePropertyDialogDB2;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * A DB2 table definition within a storage design.
 *
 * @see StorageDesign
 * @see ModelObject
 * @see DesignObject
 * @see Table
 * @see Column
 */

public class TableProxyDB2 extends TableProxy implements OwnedObject, ModelObjectSetListener, PropertiesPropagator {

    /**
     * Choice lists shown by editors; the ccsid and audit fields start with the first entry of
     * their lists.
     */
    protected static final String[] CCSID;
    protected static final String[] AUDIT_CHOICES;
    protected static final String[] DATA_CAPTURE_VALUES;

    static {
        CCSID = new String[] { "", "ASCII", "EBCDIC", "UNICODE" };
        AUDIT_CHOICES = new String[] { "NONE", "CHANGES", "ALL" };
        DATA_CAPTURE_VALUES = new String[] { "NONE", "CHANGES" };
    };

    /**
     * One event instance shared by every table proxy; setPrimaryQuantity points its affected
     * object at the proxy that changed before firing it.
     */
    public static final StorageEvent PRIMARY_QTY_CHANGED = new StorageEvent("Primary quantity changed");

    /**
     * Created lazily by getOwnedObjectImpl, so read it through that method rather than the field.
     */
    protected OwnedObjectImpl ownedObjectImpl;
    protected String label = "";
    /**
     * Only used once the matching Changed flag is set; until then the getters read the table's min
     * and max volume strings.
     */
    protected long initialRowNumber = 0L;
    protected long maxRowNumber = 0L;
    protected boolean initialRowNumberChanged = false;
    protected boolean maxRowNumberChanged = false;

    protected boolean freepageExcluded = false;

    /**
     * Yearly update rates, each accepted from 0 to 10000; net growth is always recomputed from
     * insert minus delete, never set directly.
     */
    protected float annualUpdateRateInsert = 0.00f;
    protected float annualUpdateRateDelete = 0.00f;
    protected float annualUpdateRateNetGrowth = 0.0f;

    /**
     * Active group percentages, each accepted from 0 to 100 by checkActiveGroup.
     */
    protected float activeGroupInsert = 0.0f;
    protected float activeGroupDelete = 0.0f;
    protected float activeGroupData = 0.0f;

    protected int growthHorizon = 0;

    protected static String[] growthMethodChoices = { "Random", "Refresh", "Resume" };
    protected String growthMethod = growthMethodChoices[0];

    /**
     * These start at -1, but their setters clamp negative input to 0, so -1 can only be the
     * initial value.
     */
    protected long numberOfRows = -1;
    protected int recordLength = -1;
    protected int numberOfPages = -1;
    protected int percentageOfPages = -1;
    protected int primaryQuantity;
    protected int secondaryQuantity;

    /**
     * Flags read by editors; no shown method uses them when computing quantities.
     */
    protected boolean calculatePrimaryQuantity = true;
    protected boolean calculateSecondaryQuantity = true;

    protected String audit = AUDIT_CHOICES[0];
    protected boolean dataCapture = false;
    protected boolean dropRestrict = false;
    protected String createdBy = "";
    protected int obid = 0;
    protected boolean excludeFreepage = false;
    protected String editProc = "";

    protected String validProc = "";
    protected String ccsid = CCSID[0];
    protected TableSpaceDB2 tableSpace = null;

    /**
     * getUsablePageSize and the page-count methods compare insertMethod to IMLOAD
     * case-insensitively to apply free-space reductions.
     */
    public static final String IMINSERT = "SQL Insert";

    public static final String IMLOAD = "Load/Reorg";

    protected static String[] insertMethodChoices = { IMINSERT, IMLOAD };
    protected String insertMethod = IMINSERT;

    /**
     * Percentage of the declared byte size counted for varchar and vargraphic columns when
     * usePCTFilling is true.
     */
    protected int pctFilling = 66;
    protected boolean usePCTFilling = false;

    /**
     * Built on first call to getPropertyWrapperList and reused afterwards.
     */
    private List propertyWrapperList = null;

    protected StorageObjectCollection tablePartitions;
    protected StorageObjectCollection triggers;
    protected StorageObjectCollection synonyms;
    protected StorageObjectCollection instDescriptorCols;

    protected static Logger LOGGER = new Logger(TableProxyDB2.class);

    /**
     * Child count seen by tree views: indexes below 2 come from the superclass, 2 is the synonym
     * folder and 3 the trigger folder.
     */
    int numbChildren = 4;

    /**
     * Create a new table proxy for the given table.
     */
    public TableProxyDB2(Table table, StorageDesign storageDesign) {
        // The superclass sets up the column and index collections that addColumnsFromSuccessor
        // fills next.
        super(table, storageDesign);
        // Columns are copied in only when the table has no type substitution; the same condition
        // guards column additions in the set callback.
        if (table.getTypeSubstitution() == null)
            addColumnsFromSuccessor(table);
        // The trigger folder is backed by the design's trigger set and named, iconed and linked
        // back to this class so new members get setTable called on them.
        triggers = new StorageObjectCollection(((AbstractStorageDesignDB2) storageDesign).getTriggerSet());
        triggers.setParent(this);
        triggers.setName(Messages.getString("AbstractStorageDesignDB2.Triggers"));
        triggers.setClassForParent(TableProxyDB2.class);
        triggers.setSetMethod("setTable");
        triggers
                .setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) storageDesign).getTriggerSet().addSetListener(this);
        // Runs after registering for set events, so triggers already in the design are sorted into
        // this folder now and later additions arrive through changed.
        addTriggersFromDesign(((AbstractStorageDesignDB2) storageDesign).getTriggerSet());
        // The synonym folder is built the same way as the trigger folder and filled from the
        // existing synonym set.
        synonyms = new StorageObjectCollection(((AbstractStorageDesignDB2) storageDesign).getSynonymSet());
        synonyms.setParent(this);
        synonyms.setName(Messages.getString("TableViewProxyDB2.Synonyms"));
        synonyms.setClassForParent(TableProxyDB2.class);
        synonyms.setSetMethod("setTable");
        synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) storageDesign).getSynonymSet().addSetListener(this);
        addSynonymsFromDesign(((AbstractStorageDesignDB2) storageDesign).getSynonymSet());

        // Unlike the other two folders, this one is not filled from the existing set here; it
        // gains members only through the listener callbacks and createInstanceDescriptorColumn.
        instDescriptorCols = new StorageObjectCollection(
                ((AbstractStorageDesignDB2) storageDesign).getInstanceDescriptorColumnSet());
        ((AbstractStorageDesignDB2) storageDesign).getInstanceDescriptorColumnSet().addSetListener(this);
    }

    /**
     * Construct a new design object to be contained within the specified
     * design.
     *
     * @param design the parent design object.
     * @param elementTypeName the name of the model element type.
     * @param objectName  the name of the design object.
     */
    public TableProxyDB2(Design design, String elementTypeName, String objectName, StorageDesign storageDesign) {
        // Same wiring as the other constructor, but the table comes from the object the superclass
        // created for the given design and names.
        super(design, elementTypeName, objectName, storageDesign);
        Table t = (Table) getObject();
        if (t.getTypeSubstitution() == null)
            addColumnsFromSuccessor(t);
        triggers = new StorageObjectCollection(((AbstractStorageDesignDB2) storageDesign).getTriggerSet());
        triggers.setParent(this);
        triggers.setName(Messages.getString("AbstractStorageDesignDB2.Triggers"));
        triggers.setClassForParent(TableProxyDB2.class);
        triggers.setSetMethod("setTable");
        triggers
                .setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) storageDesign).getTriggerSet().addSetListener(this);
        addTriggersFromDesign(((AbstractStorageDesignDB2) storageDesign).getTriggerSet());
        synonyms = new StorageObjectCollection(((AbstractStorageDesignDB2) storageDesign).getSynonymSet());
        synonyms.setParent(this);
        synonyms.setName(Messages.getString("TableViewProxyDB2.Synonyms"));
        synonyms.setClassForParent(TableProxyDB2.class);
        synonyms.setSetMethod("setTable");
        synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
        ((AbstractStorageDesignDB2) storageDesign).getSynonymSet().addSetListener(this);
        addSynonymsFromDesign(((AbstractStorageDesignDB2) storageDesign).getSynonymSet());

        instDescriptorCols = new StorageObjectCollection(
                ((AbstractStorageDesignDB2) storageDesign).getInstanceDescriptorColumnSet());
        ((AbstractStorageDesignDB2) storageDesign).getInstanceDescriptorColumnSet().addSetListener(this);
    }

    /**
     * Walks every nested element, keeps the atomic columns, and attaches the already existing
     * proxy for each; a column with no proxy in the storage design is skipped rather than created.
     */
    private void addColumnsFromSuccessor(Table table) {
        List elems = table.getAllNestedElements();
        Iterator iter = elems.iterator();
        while (iter.hasNext()) {
            Column col = (Column) iter.next();
            if (col.isAtomic()) {
                ColumnProxy cp = (ColumnProxy) getStorageDesign().getProxy(col);
                if (cp != null) {
                    cp.setParent(columns);
                    columns.add(cp);
                    // The proxy takes the column's current name so the folder shows the relational
                    // name.
                    cp.setName(col.getName());
                }
            }
        }
    }

    /**
     * Fixed at four; getChild and getIndexForChild depend on synonyms and triggers being the last
     * two slots.
     */
    public int getNumberOfChildren() {
        return numbChildren;
    }

    /**
     * Example: with four children, index 3 gives triggers, 2 gives synonyms and 0 or 1 are
     * resolved by the superclass.
     */
    public ModelObject getChild(int index) {
        if (index == numbChildren - 1) {
            return triggers;
        } else if (index == numbChildren - 2) {
            return synonyms;
        } else {
            return super.getChild(index);
        }
    }

    /**
     * Identity comparison, so only these exact folder instances map to slots 2 and 3.
     */
    public int getIndexForChild(ModelObject mo) {
        if (mo == triggers) {
            return numbChildren - 1;
        } else if (mo == synonyms) {
            return numbChildren - 2;
        } else {
            return super.getIndexForChild(mo);
        }
    }

    /**
     * Object overload kept in step with the ModelObject version above.
     */
    public int getIndexForChild(Object o) {
        if (o == triggers) {
            return numbChildren - 1;
        } else if (o == synonyms) {
            return numbChildren - 2;
        } else {
            return super.getIndexForChild(o);
        }
    }

    /**
     * Collect those triggers of the design that belong to this table.
     */
    protected void addTriggersFromDesign(StorageObjectSet triggerSet) {

        // Every trigger gets this proxy as object listener, even ones for other tables, so a later
        // change of its table reference reaches changed and can move it here.
        Iterator iter = triggerSet.iterator();
        while (iter.hasNext()) {
            TriggerDB2 tr = (TriggerDB2) iter.next();
            tr.addObjectListener(this);
            // Only a trigger whose table is this very proxy is adopted; all others are removed in
            // case they were here before.
            if ((tr.getTable() != null) && (tr.getTable() == this)) {
                tr.setParent(triggers);
                triggers.add(tr);
            } else
                triggers.remove(tr);
        }
    }

    /**
     * Same adopt-or-remove pass as for triggers, applied to the design's synonyms.
     */
    private void addSynonymsFromDesign(StorageObjectSet synonymSet) {
        Iterator iter = synonymSet.iterator();
        while (iter.hasNext()) {
            SynonymDB2 syn = (SynonymDB2) iter.next();
            syn.addObjectListener(this);
            if ((syn.getTable() != null) && (syn.getTable() == this)) {
                syn.setParent(synonyms);
                synonyms.add(syn);
            } else
                synonyms.remove(syn);
        }
    }

    /**
     * A table rename also renames the tablespace when the settings ask for one tablespace per
     * table.
     */
    public void changed(DesignObject object, ObjectChangeEvent objectChangeEvent) {
        super.changed(object, objectChangeEvent);
        if (objectChangeEvent.isType(ObjectChangeEvent.NAME_CHANGED)) {
            synchronizeTableSpaceName();
        }

    }

    public void synchronizeTableSpaceName() {
        // Nothing happens unless that setting is on, a tablespace is assigned and no other
        // definition uses it, so shared tablespaces keep their names.
        if (getDesign().getAppView().getSettings().newDB2TableSpacePerTable()) {
            TableSpaceDB2 tSpace = getTableSpace();
            if (tSpace != null && !tSpace.isUsedInOtherDefinitions(this)) {
                String tableSpaceRule = getDesign().getAppView().getSettings().getNamingRuleTablespaceDB2();
                // The new name comes from the tablespace naming rule applied to the table name and
                // its design part name, and the storage template name is then brought in line.
                tSpace.setName(
                        ApplyNamingStandards.createTableSpaceDB2_Name(getObject().getName(), tableSpaceRule,
                                getObject().getDesignPart().getName()));
                tSpace.synchronizeStorageTemplateName();
            }
        }
    }

    public void changed(RelationalObjectProxySet relationalObjectProxySet, ModelObjectSetEvent modelObjectSetEvent) {
        // 1: item added, 0: item removed
        if (modelObjectSetEvent.isType(1)) {

            // A new column proxy is taken only if its column is one of this table's nested
            // elements, and then it is parented here and linked back to this table.
            if (modelObjectSetEvent.getAffected() instanceof ColumnProxy) {
                ColumnProxy proxy = (ColumnProxy) modelObjectSetEvent.getAffected();
                if (((Table) getObject()).getTypeSubstitution() == null) {
                    if (((Table) getObject()).getAllNestedElements().contains(proxy.getObject())) {
                        proxy.setParent(columns);
                        columns.add(modelObjectSetEvent.getAffected());
                        proxy.setPAC_Element(this);
                    }
                }
            } else if (modelObjectSetEvent.getAffected() instanceof IndexProxy) {
                IndexProxy proxy = (IndexProxy) modelObjectSetEvent.getAffected();
                // Index proxies are accepted only when this table is the index's key container;
                // the contains check keeps a duplicate add from filing it twice.
                if (getObject() == ((Index) proxy.getObject()).getContainerWithKeyObject()) {
                    proxy.addObjectListener(this);
                    if (!indexes.contains(proxy)) {
                        addIndexProxyWithoutCheck(proxy);
                    }
                }
            }

        } else if (modelObjectSetEvent.isType(0)) {
            if (modelObjectSetEvent.getAffected() instanceof ColumnProxy) {
                ColumnProxy proxy = (ColumnProxy) modelObjectSetEvent.getAffected();
                // Columns are removed by the column's object ID, not by the proxy instance.
                columns.remove(proxy.getObject().getObjectID());
            } else if (modelObjectSetEvent.getAffected() instanceof IndexProxy) {
                IndexProxy proxy = (IndexProxy) modelObjectSetEvent.getAffected();
                // The listener is dropped first, then the proxy is removed from whichever of the
                // two index folders holds it.
                proxy.removeObjectListener(this);
                if (indexes.contains(proxy)) {
                    indexes.remove(modelObjectSetEvent.getAffected());
                }
                if (integrityIndexes.contains(proxy)) {
                    integrityIndexes.remove(modelObjectSetEvent.getAffected());
                }
            }
        }
    }

    /**
     * Called when an individual object this proxy listens to changes; each kind is re-sorted by
     * comparing its table reference to this proxy.
     */
    public void changed(StorageObject storageObject, ObjectChangeEvent objectChangeEvent) {
        if (objectChangeEvent.getAffected() instanceof TriggerDB2) {
            TriggerDB2 trigger = (TriggerDB2) objectChangeEvent.getAffected();
            if ((trigger.getTable() != null) && (trigger.getTable() == this)) {
                trigger.setParent(triggers);
                triggers.add(trigger);
            } else
                triggers.remove(trigger);

        } else if (objectChangeEvent.getAffected() instanceof SynonymDB2) {
            SynonymDB2 synonym = (SynonymDB2) objectChangeEvent.getAffected();
            if ((synonym.getTable() != null) && (synonym.getTable() == this)) {
                synonym.setParent(synonyms);
                // Synonyms and instance descriptor columns also get this proxy as their element
                // link when adopted; triggers only get their parent set.
                synonym.setPAC_Element(this);
                synonyms.add(synonym);
            } else
                synonyms.remove(synonym);
        } else if (objectChangeEvent.getAffected() instanceof InstanceDescriptorColumnDB2) {
            InstanceDescriptorColumnDB2 idCol = (InstanceDescriptorColumnDB2) objectChangeEvent.getAffected();
            if ((idCol.getTable() != null) && (idCol.getTable() == this)) {
                idCol.setParent(instDescriptorCols);
                idCol.setPAC_Element(this);
                instDescriptorCols.add(idCol);
            } else
                instDescriptorCols.remove(idCol);
        } else if (objectChangeEvent.getAffected() instanceof IndexProxyDB2) {
            IndexProxyDB2 proxy = (IndexProxyDB2) objectChangeEvent.getAffected();
            // Acts only on this table's indexes whose status group actually changed, so ordinary
            // edits do not move them.
            if ((getObject() == ((Index) proxy.getObject()).getContainerWithKeyObject())
                    && (proxy.getOldStatusGroup() != proxy.getStatusGroup())) {
                // status group 1 holds the integrity indexes
                if (1 == proxy.getOldStatusGroup()) {
                    // The index leaves the folder of its old group, and addIndexProxyWithoutCheck
                    // then files it by its new group.
                    integrityIndexes.justRemove(proxy);
                } else {
                    indexes.justRemove(proxy);
                }
                addIndexProxyWithoutCheck(proxy);
            }

        }

    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
     */
    public void changed(ModelObjectSet modelObjectSet, ModelObjectSetEvent modelObjectSetEvent) {
        // Type 1 is an addition to a design-wide set and type 0 a removal, matching the comment in
        // the relational callback.
        if (modelObjectSetEvent.isType(1)) {

            if (modelObjectSetEvent.getAffected() instanceof TriggerDB2) {
                TriggerDB2 trigger = (TriggerDB2) modelObjectSetEvent.getAffected();
                // The listener is added before the ownership test so that a trigger created for
                // another table can still move here if reassigned.
                trigger.addObjectListener(this);
                if ((trigger.getTable() != null) && (trigger.getTable() == this)) {
                    trigger.setParent(triggers);
                    triggers.add(trigger);
                } else
                    triggers.remove(trigger);

            } else if (modelObjectSetEvent.getAffected() instanceof SynonymDB2) {
                SynonymDB2 synonym = (SynonymDB2) modelObjectSetEvent.getAffected();
                synonym.addObjectListener(this);
                if ((synonym.getTable() != null) && (synonym.getTable() == this)) {
                    synonym.setParent(synonyms);
                    synonym.setPAC_Element(this);
                    synonyms.add(synonym);
                } else
                    synonyms.remove(synonym);
            } else if (modelObjectSetEvent.getAffected() instanceof InstanceDescriptorColumnDB2) {
                InstanceDescriptorColumnDB2 idCol = (InstanceDescriptorColumnDB2) modelObjectSetEvent.getAffected();
                // Same pattern as triggers and synonyms: listen first, then adopt or remove
                // according to the column's table.
                idCol.addObjectListener(this);
                if ((idCol.getTable() != null) && (idCol.getTable() == this)) {
                    idCol.setParent(instDescriptorCols);
                    idCol.setPAC_Element(this);
                    instDescriptorCols.add(idCol);
                } else
                    instDescriptorCols.remove(idCol);
            }

        } else if (modelObjectSetEvent.isType(0)) {
            // On removal from the design the object leaves this folder and this proxy stops
            // listening to it.
            if (modelObjectSetEvent.getAffected() instanceof TriggerDB2) {
                TriggerDB2 trigger = (TriggerDB2) modelObjectSetEvent.getAffected();
                triggers.remove(trigger);
                trigger.removeObjectListener(this);
            } else if (modelObjectSetEvent.getAffected() instanceof SynonymDB2) {
                SynonymDB2 synonym = (SynonymDB2) modelObjectSetEvent.getAffected();
                synonyms.remove(synonym);
                synonym.removeObjectListener(this);
            } else if (modelObjectSetEvent.getAffected() instanceof InstanceDescriptorColumnDB2) {
                InstanceDescriptorColumnDB2 idCol = (InstanceDescriptorColumnDB2) modelObjectSetEvent.getAffected();
                instDescriptorCols.remove(idCol);
                idCol.removeObjectListener(this);
            }
        }
    }

    /**
     * Fires a general update and then the shared primary quantity event, so listeners of either
     * kind are told.
     */
    public void setPrimaryQuantity(int quantity) {
        primaryQuantity = quantity;
        fireUpdate();
        PRIMARY_QTY_CHANGED.setAffected(this);
        fireChange(PRIMARY_QTY_CHANGED);
    }

    public int getPrimaryQuantity() {
        return primaryQuantity;
    }

    /**
     * The secondary quantity only fires the ordinary data field change.
     */
    public void setSecondaryQuantity(int quantity) {
        secondaryQuantity = quantity;
        fireDataFieldChange();
    }

    public int getSecondaryQuantity() {
        return secondaryQuantity;
    }

    /**
     * Fires NAME_CHANGED because getLongName is built from the owner.
     */
    public void setOwner(Owner owner) {
        getOwnedObjectImpl().setOwner(owner);
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public Owner getOwner() {
        return getOwnedObjectImpl().getOwner();
    }

    /**
     * The implementation is bound to the storage design's owner set the first time it is needed.
     */
    private OwnedObjectImpl getOwnedObjectImpl() {
        if (ownedObjectImpl == null) {
            ownedObjectImpl = new OwnedObjectImpl();
            ownedObjectImpl.setOwnerSet(((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet());
        }
        return ownedObjectImpl;
    }

    /**
     * Set label.
     */
    public void setLabel(String value) {
        label = value;
        fireDataFieldChange();
    }

    /**
     * Get label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Accepts 1 through 4294967294; zero, negatives and anything larger return false.
     */
    public boolean checkMaxRowNumber(long value) {
        if (value < 1) {
            return false;
        } else if (value > 4294967294L) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Out-of-range values are ignored silently: no field change, no flag and no event.
     */
    public void setMaxRowNumber(long value) {
        if (checkMaxRowNumber(value)) {
            maxRowNumber = value;
            maxRowNumberChanged = true;
            fireDataFieldChange();
        }
    }

    /**
     * Until a valid value is set, the table's max volumes string is parsed, and Long.parseLong
     * throws NumberFormatException if that string is not a number.
     */
    public long getMaxRowNumber() {
        if (!getMaxRowNumberChanged())
            return Long.parseLong(((Table) getObject()).getMaxVolumes());
        else
        {
            return (long) maxRowNumber;
        }
    }

    public int getPctfree() {
        // Free percentage from initial versus max rows, truncated: 250 initial and 1000 max give
        // (1 - 0.25) * 100 = 75.
        return (int) ((1D - (double) this.getInitialRowNumber() / this.getMaxRowNumber()) * 100);
    }

    public void setFreepageExcluded(boolean value) {
        this.freepageExcluded = value;
        fireDataFieldChange();
    }

    public boolean getFreepageExcluded() {
        return this.freepageExcluded;
    }

    /**
     * Accepts 0 through 10000 inclusive.
     */
    public boolean checkAnnualUpdateRateGroup(float value) {
        if (value < 0) {
            return false;
        } else if (value > 10000.00f) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Setting either rate recomputes net growth before the change notification, so listeners see
     * both values updated.
     */
    public void setAnnualUpdateRateInsert(float value) {
        if (checkAnnualUpdateRateGroup(value)) {
            annualUpdateRateInsert = value;
            setAnnualUpdateRateNetGrowth();
            fireDataFieldChange();
        }
    }

    public float getAnnualUpdateRateInsert() {
        return annualUpdateRateInsert;
    }

    public void setAnnualUpdateRateDelete(float value) {
        if (checkAnnualUpdateRateGroup(value)) {
            annualUpdateRateDelete = value;
            setAnnualUpdateRateNetGrowth();
            fireDataFieldChange();
        }
    }

    public float getAnnualUpdateRateDelete() {
        return annualUpdateRateDelete;
    }

    /**
     * Net growth is insert minus delete and can be negative: 10 and 30 give -20, while 120 and 20
     * give 100.
     */
    private void setAnnualUpdateRateNetGrowth() {
        annualUpdateRateNetGrowth = getAnnualUpdateRateInsert() - getAnnualUpdateRateDelete();
        fireDataFieldChange();
    }

    public float getAnnualUpdateRateNetGrowth() {
        return this.annualUpdateRateNetGrowth;
    }

    /**
     * Accepts 0 through 100 inclusive.
     */
    public boolean checkActiveGroup(float value) {
        if (value < 0.0f) {
            return false;
        } else if (value > 100.0f) {
            return false;
        } else {
            return true;
        }
    }

    public void setActiveGroupInsert(float value) {
        if (checkActiveGroup(value)) {
            activeGroupInsert = value;
            fireDataFieldChange();
        }
    }

    public float getActiveGroupInsert() {
        return activeGroupInsert;
    }

    public void setActiveGroupDelete(float value) {
        if (checkActiveGroup(value)) {
            activeGroupDelete = value;
            fireDataFieldChange();
        }
    }

    public float getActiveGroupDelete() {
        return activeGroupDelete;
    }

    public void setActiveGroupData(float value) {
        if (checkActiveGroup(value)) {
            activeGroupData = value;
            fireDataFieldChange();
        }
    }

    public float getActiveGroupData() {
        return activeGroupData;
    }

    /**
     * Accepts 0 through 999999 inclusive.
     */
    public boolean checkGrowthHorizon(int value) {
        if (value < 0) {
            return false;
        } else if (value > 999999) {
            return false;
        } else {
            return true;
        }
    }

    public void setGrowthHorizon(int value) {
        if (checkGrowthHorizon(value)) {
            growthHorizon = value;
            fireDataFieldChange();
        }
    }

    public int getGrowthHorizon() {
        return growthHorizon;
    }

    /**
     * Any string is stored; the value is not checked against growthMethodChoices.
     */
    public void setGrowthMethod(String value) {
        growthMethod = value;
        fireDataFieldChange();

    }

    public String getGrowthMethod() {
        return growthMethod;
    }

    public void setNumberOfRows(long value) {
        numberOfRows = value;
        fireDataFieldChange();

    }

    public long getNumberOfRows() {
        return numberOfRows;
    }

    /**
     * Same 1 to 4294967294 range as the max row check.
     */
    public boolean checkInitialRowNumber(long value) {
        if (value < 1) {
            return false;
        } else if (value > 4294967294L) {
            return false;
        } else {
            return true;
        }
    }

    public void setInitialRowNumber(long value) {
        // The max is raised first so that initial never exceeds max; for example, max 500 and
        // initial 800 set max to 800, then initial to 800.
        if (this.getMaxRowNumber() < value) {
            this.setMaxRowNumber(value);
        }
        if (checkInitialRowNumber(value)) {
            initialRowNumber = value;
            initialRowNumberChanged = true;
            fireDataFieldChange();
        }
    }

    public long getInitialRowNumber() {
        // Falls back to the table's min volumes string until an initial value has been set, with
        // the same parse rule as the max getter.
        if (!getInitialRowNumberChanged())
            return Long.parseLong(((Table) getObject()).getMinVolumes());
        else
            return (long) initialRowNumber;
    }

    public boolean getInitialRowNumberChanged() {
        return initialRowNumberChanged;
    }

    /**
     * Clearing a flag makes the getter read the table's volume string again while the stored
     * number is kept.
     */
    public void setInitialRowNumberChanged(boolean enabled) {
        initialRowNumberChanged = enabled;
    }

    public boolean getMaxRowNumberChanged() {
        return maxRowNumberChanged;
    }

    public void setMaxRowNumberChanged(boolean enabled) {
        maxRowNumberChanged = enabled;
    }

    public void setRecordLength(int value) {

        // Negative input is stored as 0.
        if (value >= 0) {
            recordLength = value;
        } else {
            recordLength = 0;
        }

        fireDataFieldChange();
    }

    public int getRecordLength() {
        return recordLength;
    }

    /**
     * Same clamping as the record length: negatives become 0.
     */
    public void setNumberOfPages(int value) {

        if (value >= 0) {
            numberOfPages = value;
        } else {
            numberOfPages = 0;
        }

        fireDataFieldChange();

    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    /**
     * Same clamping: negatives become 0.
     */
    public void setPercentageOfPages(int value) {

        if (value >= 0) {
            percentageOfPages = value;
        } else {
            percentageOfPages = 0;
        }

        fireDataFieldChange();

    }

    public int getPercentageOfPages() {
        return percentageOfPages;
    }

    public boolean getCalculatePrimaryQuantity() {
        return calculatePrimaryQuantity;
    }

    public void setCalculatePrimaryQuantity(boolean value) {
        calculatePrimaryQuantity = value;
        fireDataFieldChange();

    }

    public boolean getCalculateSecondaryQuantity() {
        return calculateSecondaryQuantity;
    }

    public void setCalculateSecondaryQuantity(boolean value) {
        calculateSecondaryQuantity = value;
        fireDataFieldChange();

    }

    /**
     * Any string is stored; it is not matched against AUDIT_CHOICES.
     */
    public void setAudit(String value) {
        audit = value;
        fireDataFieldChange();

    }

    public String getAudit() {
        return audit;
    }

    public void setDataCapture(boolean value) {
        dataCapture = value;
        fireDataFieldChange();

    }

    public boolean getDataCapture() {
        return dataCapture;
    }

    public void setDropRestrict(boolean value) {
        dropRestrict = value;
        fireDataFieldChange();

    }

    public boolean getDropRestrict() {
        return dropRestrict;
    }

    /**
     * Cluster type and drop restrict are one stored flag, so setting either changes both getters.
     */
    public void setClusterType(boolean value) {
        setDropRestrict(value);
    }

    public boolean getClusterType() {
        return getDropRestrict();
    }

    public void setCreatedBy(String value) {
        createdBy = value;
        fireDataFieldChange();

    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setObid(int value) {
        obid = value;
        fireDataFieldChange();

    }

    public int getObid() {
        return obid;
    }

    public void setExcludeFreepage(boolean value) {
        excludeFreepage = value;
        fireDataFieldChange();

    }

    public boolean getExcludeFreepage() {
        return excludeFreepage;
    }

    public static String[] getGrowthMethodChoices() {
        return growthMethodChoices;
    }

    public static String[] getAuditChoices() {
        return AUDIT_CHOICES;
    }

    public String getEditProc() {
        return editProc;
    }

    public void setEditProc(String value) {
        this.editProc = value;
        fireDataFieldChange();

    }

    public String getValidProc() {
        return validProc;
    }

    public void setValidProc(String value) {
        this.validProc = value;
        fireDataFieldChange();

    }

    public String getCcsid() {
        return ccsid;
    }

    /**
     * Stored as given; not matched against the CCSID list.
     */
    public void setCcsid(String value) {
        this.ccsid = value;
        fireDataFieldChange();

    }

    public static String[] getCcsidValues() {
        return CCSID;
    }

    public static String[] getDataCaptureValues() {
        return DATA_CAPTURE_VALUES;
    }

    public TableSpaceDB2 getTableSpace() {
        return tableSpace;
    }

    /**
     * Null when no tablespace is assigned; otherwise the tablespace's database.
     */
    public DataBaseDB2 getDataBase() {
        if (tableSpace == null) {
            return null;
        }
        return tableSpace.getDataBase();
    }

    /**
     * Returns the first partitioned DB2 index in index proxy order, or null when none is
     * partitioned.
     */
    private IndexProxyDB2 getPartIndex() {
        IndexProxy[] indList = getIndexProxies();
        for (int i = 0; i < indList.length; i++) {
            IndexProxy indexProxy = indList[i];
            if (indexProxy instanceof IndexProxyDB2) {
                IndexProxyDB2 indexProxyDB2 = (IndexProxyDB2) indexProxy;
                if (indexProxyDB2.isPartitioned()) {
                    return indexProxyDB2;
                }
            }
        }
        return null;
    }

    /**
     * Setting the same tablespace again does nothing and fires no event.
     */
    public void setTableSpace(TableSpaceDB2 value) {

        if (tableSpace != value) {
            IndexProxyDB2 partInd = getPartIndex();
            // The old tablespace loses its partition index and its max partition count is reset to
            // 0, but only if that index is this table's partitioned index.
            if ((tableSpace != null) && (tableSpace.getPartIndex() == partInd)) {
                tableSpace.setPartIndex(null);
                tableSpace.setMaxPartitionCount(0);
            }
            // The new tablespace, when not null, takes this table's partitioned index if there is
            // one.
            tableSpace = value;
            if (partInd != null && tableSpace != null) {
                tableSpace.setPartIndex(partInd);
            }
            fireDataFieldChange();
        }
    }

    /**
     * Opens the property dialog only when none is already visible for this object.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            TablePropertyDialogDB2 newTableDialog = new TablePropertyDialogDB2(getDesign().getAppView(),
                    getStorageDesign(), this);
            newTableDialog.show();
        }
    }

    /**
     * Estimates the row size in bytes from the table's elements for the DB2 data types, then
     * applies a floor of 32.
     */
    public long getAverageRecordLength() {

        // Each row starts at 8 bytes before any column is counted.
        int recordLength = 8; //define here overhead bytes
        Column[] cols = (Column[]) ((Table) getObject()).getElements();

        for (int i = 0; i < cols.length; i++) {
            // check for variable length column (varchar)
            if (cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("varchar")
                    || cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("vargraphic")) {

                // Varchar and vargraphic columns count either pctFilling percent of their byte
                // size or, when that option is off, the average length from their DB2 column
                // proxy; for example, a 100-byte varchar at 66 adds 66.
                if (isUsePCTFilling()) {
                    try {
                        recordLength += (cols[i].getDataType(getRDBMSType().toString()).getByteSize() * pctFilling) / 100;
                    } catch (Exception e) {
                        // When the byte size cannot be obtained the column adds nothing, and the
                        // error is logged with the type name.
                        LOGGER.error("Error in TableProxyDB2.getAverageRecordLength() - unsuported data type"
                                + cols[i].getDataType(getRDBMSType().toString()).getName());
                    }
                } else
                    recordLength += ((getColumnProxy(cols[i])).getAverageLength());

            } else {
                try {
                    // Fixed-length columns add their full byte size.
                    recordLength += (cols[i].getDataType(getRDBMSType().toString()).getByteSize()); //add the size
                } catch (Exception e) {
                    LOGGER.error("Error in TableProxyDB2.getAverageRecordLength() - unsuported data type"
                            + cols[i].getDataType(getRDBMSType().toString()).getName());
                }
            }
            //update record length
            if (cols[i].getNullsAllowed())
                recordLength += 1; //add byte for Null

            // Blob, clob and dbclob columns add a further 17 bytes on top of what the checks above
            // counted.
            if (cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("blob")
                    || cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("clob")
                    || cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("dbclob"))

            {
                recordLength += 17; //add 17 bytes for a LOB column
            }
        }

        // Results of 32 or less return 32: a table with one non-null 4-byte column gives 12, so
        // 32.
        if (recordLength > 32)
            return recordLength;
        else
            return 32;

    }

    /**
     * Looks up the DB2 column proxy by the column's object ID in the storage design's column proxy
     * set.
     */
    public ColumnProxyDB2 getColumnProxy(Column col) {
        return (ColumnProxyDB2) ((AbstractStorageDesignDB2) getStorageDesign()).getColumnProxySet()
                .getProxy(col.getObjectID());
    }

    /**
     * True as soon as any element's DB2 type is longvarchar or longvargraphic.
     */
    public boolean hasLongColumn() {
        Column[] cols = (Column[]) ((Table) getObject()).getElements();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("longvarchar")
                    || cols[i].getDataType(getRDBMSType().toString()).getName().equalsIgnoreCase("longvargraphic")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Usable bytes per page start from the tablespace buffer pool when both are set, and from 4056
     * otherwise.
     */
    public int getUsablePageSize() {
        int usedPagesize = 0;
        // testing if the reference for the tablespace set to the table is null, if not get the pagesize
        if (getTableSpace() != null && getTableSpace().getBufferPool() != null)
            usedPagesize = getTableSpace().getBufferPool().usablePageSize();
        else
            usedPagesize = 4056;

        // An empty edit procedure takes 10 bytes off: 4056 becomes 4046.
        if (getEditProc().equalsIgnoreCase("")) {
            usedPagesize = usedPagesize - 10;
        }
        // For Load/Reorg the tablespace template's PCTFREE is reserved, for example 4046 * 90 /
        // 100 = 3641 at 10 percent; without a template 5 percent is reserved, giving 3843.
        if (IMLOAD.equalsIgnoreCase(getInsertMethod())) {
            if (getTableSpace() != null && getTableSpace().getStorageTemplate() != null) {
                usedPagesize = (usedPagesize * (100 - getTableSpace().getStorageTemplate().getPctFree())) / 100;
            } else
                usedPagesize = (usedPagesize * 95) / 100;
        }

        return usedPagesize;

    }

    /**
     * Buffer pool page size when the tablespace and its pool are set, otherwise 4096.
     */
    public int getPageSize() {
        int pageSize = 0;
        if (getTableSpace() != null && getTableSpace().getBufferPool() != null)
            pageSize = getTableSpace().getBufferPool().pageSize();
        else
            pageSize = 4096; //is the default pageSize Value

        return pageSize;

    }

    public static String[] getInsertMethodChoices() {
        return insertMethodChoices;
    }

    public String getInsertMethod() {
        return insertMethod;
    }

    /**
     * Any string is stored, but only an exact case-insensitive match with IMLOAD triggers the load
     * adjustments.
     */
    public void setInsertMethod(String value) {
        insertMethod = value;
        fireDataFieldChange();

    }

    // return the numbers of records per page
    public int getNumberRecordsPerPage() {
        // The row limit per page is 255 unless an assigned tablespace supplies its own MAXROWS.
        int maxRowsInPage = 255;
        if (getTableSpace() != null) {
            maxRowsInPage = getTableSpace().getMaxRows();
        }
        // Rounds up: 3641 usable bytes over a 100-byte record gives ceil(36.41) = 37, then takes
        // the smaller of that and the limit.
        int value = Math
                .min(maxRowsInPage, (int) Math.ceil(((float) getUsablePageSize() / (float) getAverageRecordLength())));

        // Whatever path is taken, the result never exceeds 255 or the tablespace limit.
        if (value <= 255 && (value <= maxRowsInPage)) {
            return value;
        } else {
            if (maxRowsInPage > 255) {
                return 255;
            } else {
                return maxRowsInPage;
            }

        }
    }

    /**
     * Pages for the initial rows: at least 3, then grown for free pages under Load/Reorg, then
     * shrunk by compression.
     */
    public int getInitialNumberUsedPages() {

        // Example: 1000 rows at 37 per page gives ceil(27.03) = 28 pages, kept because it exceeds
        // 3.
        int initialPageNumber = Math.max(3,
                ((int) Math.ceil((float) getInitialRowNumber() / (float) getNumberRecordsPerPage())));

        if (IMLOAD.equalsIgnoreCase(getInsertMethod()) && getTableSpace() != null
                && getTableSpace().getStorageTemplate() != null) {
            int free = getTableSpace().getStorageTemplate().getFreePage();
            if (free > 0) {
                // With one free page every n pages the count grows by (1 + n) / n and rounds up; n
                // = 4 turns 28 into 35.
                initialPageNumber = (int) Math.ceil(initialPageNumber * ((double) ((1d + free) / free)));
            }
        }

        // the number of pages will be influenced from the compression rate of the tablespace
        if (getTableSpace() != null && getTableSpace().isCompress()) {
            // Compression takes its ratio off with integer division: a ratio of 40 turns 35 into
            // 21, and this step can bring the count below 3.
            initialPageNumber = (initialPageNumber * (100 - getTableSpace().getCompressionRatio())) / 100;
        }

        return initialPageNumber;

    }

    /**
     * Same calculation as the initial page count but driven by the max row number.
     */
    public int getMaxNumberUsedPages() {
        // at least 3 pages are counted
        int maxPageNumber = Math.max(3,
                ((int) Math.ceil((float) getMaxRowNumber() / (float) getNumberRecordsPerPage())));

        // Free page expansion applies only under Load/Reorg with a tablespace that has a storage
        // template, and only when its free page value is positive.
        if (IMLOAD.equalsIgnoreCase(getInsertMethod()) && getTableSpace() != null
                && getTableSpace().getStorageTemplate() != null) {
            int free = getTableSpace().getStorageTemplate().getFreePage();
            if (free > 0) {
                maxPageNumber = (int) Math.ceil(maxPageNumber * ((double) ((1d + free) / free)));
            }
        }

        // the number of pages will be influenced from the compression rate of the tablespace
        if (getTableSpace() != null && getTableSpace().isCompress()) {
            // Compression reduction, as in the initial page count, applied last.
            maxPageNumber = (maxPageNumber * (100 - getTableSpace().getCompressionRatio())) / 100;
        }

        return maxPageNumber;
    }

    public int getMaxStorageKB() {

        // Kilobytes per page use integer division, so a 4096-byte page counts 4 KB and 35 pages
        // give 140.
        return ((getPageSize() / 1024) * getMaxNumberUsedPages());
    }

    public int getInitialStorageKB() {

        // Same conversion for the initial page count.
        return ((getPageSize() / 1024) * getInitialNumberUsedPages());
    }

    public int getPctFilling() {
        return pctFilling;
    }

    public void setPctFilling(int value) {
        pctFilling = value;
        fireDataFieldChange();

    }

    public boolean isUsePCTFilling() {
        return usePCTFilling;
    }

    public void setUsePCTFilling(boolean value) {
        this.usePCTFilling = value;
        fireDataFieldChange();

    }

    /**
     * Case-insensitive name match over the column proxies; returns the first hit, or null when no
     * name matches.
     */
    public ColumnProxyDB2 getColumn(String value) {
        for (int i = 0; i < getColumnProxies().length; i++) {
            if (value.equalsIgnoreCase(getColumnProxies()[i].getName())) {
                return (ColumnProxyDB2) getColumnProxies()[i];
            }

        }
        return null;
    }

    protected void addIndexProxyWithoutCheck(IndexProxy proxy) {
        // status group 1 holds the integrity indexes
        if (1 == ((IndexProxyDB2) proxy).getStatusGroup()) {
            // Status group 1 indexes go to the integrity folder with this table as their element
            // link; others are filed by the superclass.
            proxy.setParent(integrityIndexes);
            integrityIndexes.add(proxy);
            proxy.setPAC_Element(this);
        } else {
            super.addIndexProxyWithoutCheck(proxy);
        }
    }

    public List getIntegrityIndexes() {
        // Returns a new list each call, so changing it does not change the folder; getIntIndexes
        // gives the folder itself.
        List list = new ArrayList();
        integrityIndexes.addAllElementsTo(list);
        return list;
    }

    public StorageObjectCollection getIntIndexes() {
        return integrityIndexes;
    }

    /**
     * The owner serves as the user schema.
     */
    public StorageObject getUserSchema() {
        return getOwner();
    }

    public StorageObjectCollection getInstDescriptorCols() {
        return instDescriptorCols;
    }

    public StorageObjectCollection getSynonyms() {
        return synonyms;
    }

    public StorageObjectCollection getTriggers() {
        return triggers;
    }

    /**
     * Answers false unless drop dependencies are enabled in the design.
     */
    public boolean shouldBeDroppedIndirectly() {
        if (Design.USE_DROP_DEPENDENCY) {
            // When a database is present it decides alone, even if a tablespace is also set;
            // otherwise the tablespace decides.
            if (getDataBase() != null) {
                return getDataBase().isDropEnabled() || getDataBase().shouldBeDroppedIndirectly();
            } else if (getTableSpace() != null) {
                return getTableSpace().isDropEnabled() || getTableSpace().shouldBeDroppedIndirectly();
            }
        }
        return false;
    }

    public List getPropertyWrapperList() {
        // Eight properties are exposed; each wrapper names the getter and setter of this class, so
        // renaming those methods must be matched here.
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            propertyWrapperList
                    .add(new PropertyWrapper("Owner", this, "getOwner", "setOwner", Owner.class));
            propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace",
                    oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2.class));
            propertyWrapperList.add(new PropertyWrapper("Edit Proc", this, "getEditProc", "setEditProc", String.class));
            propertyWrapperList
                    .add(new PropertyWrapper("Valid Proc", this, "getValidProc", "setValidProc", String.class));
            propertyWrapperList.add(new PropertyWrapper("Audit", this, "getAudit", "setAudit", String.class));
            propertyWrapperList.add(new PropertyWrapper("Data Capture", this, "getDataCapture", "setDataCapture",
                    Boolean.TYPE));
            propertyWrapperList.add(new PropertyWrapper("Drop Restrict", this, "getDropRestrict", "setDropRestrict",
                    Boolean.TYPE));
            propertyWrapperList.add(new PropertyWrapper("CCSID", this, "getCcsid", "setCcsid", String.class));
        }
        return propertyWrapperList;
    }

    /**
     * Copies the triggers to an array first because each loop pass removes from the folder being
     * walked.
     */
    public void remove() {
        Object[] trigs = triggers.toArray();

        for (int i = 0; i < trigs.length; i++) {
            TriggerDB2 trigger = (TriggerDB2) trigs[i];
            // Each trigger is removed from the design and detached from this table before the
            // table itself goes.
            trigger.remove();
            trigger.setTable(null);
            triggers.remove(trigger);
        }
        super.remove();
    }

    /**
     * A null map leaves everything in place.
     */
    public void clearMergableStructure(Map fkToTablesMap) {
        if (fkToTablesMap != null) {
            // Triggers and synonyms are gathered into one list first so they can be removed while
            // walking it.
            List storObjs = new ArrayList();
            triggers.addAllElementsTo(storObjs);
            synonyms.addAllElementsTo(storObjs);
            Iterator it = storObjs.iterator();
            while (it.hasNext()) {
                StorageObject stgObj = (StorageObject) it.next();
                // Objects whose ID is not a key in the map are removed.
                if (fkToTablesMap.get(stgObj.getObjectID()) == null) {
                    stgObj.remove(true);
                }
            }
        }
    }

    public void clearNoneMergableStructure() {
        // Partitions are cleared only when that collection has been set.
        if (tablePartitions != null)
            tablePartitions.removeAll();
    }

    /**
     * ignoring name
     */
    public SynonymDB2 createSynonym() {
        // The new synonym is tied to this table both as its table and as its element link.
        SynonymDB2 synonym = (SynonymDB2) synonyms.createElement(null);
        synonym.setTable(this);
        synonym.setPAC_Element(this);
        return synonym;
    }

    /**
     * ignoring name
     */
    public InstanceDescriptorColumnDB2 createInstanceDescriptorColumn() {
        // Built the same way as createSynonym, in the instance descriptor column folder.
        InstanceDescriptorColumnDB2 instDescrCol = (InstanceDescriptorColumnDB2) instDescriptorCols
                .createElement(null);
        instDescrCol.setTable(this);
        instDescrCol.setPAC_Element(this);
        return instDescrCol;
    }

    public String getLongName() {
        // An owner that is set and not the null instance gives the form OWNER.TABLE.
        if ((getOwner() != null) && !getOwner().isNullInstance()) {
            StringBuffer sb = new StringBuffer(getOwner().getLongName());
            sb.append('.').append(getName());
            return sb.toString();
        } else {
            // Without one, the table's schema is mapped to an owner through the storage design's
            // owner set.
            SchemaObject sch = ((Table) getObject()).getSchemaObject();
            if (sch != null) {
                StorageObject stOb = ((AbstractStorageDesignDB2) getStorageDesign()).getOwnerSet()
                        .getBySchemaObject(sch);
                if ((stOb != null) && !stOb.isNullInstance()) {
                    StringBuffer sb = new StringBuffer(stOb.getLongName());
                    sb.append('.').append(getName());
                    return sb.toString();
                } else {
                    // If no owner maps, the schema's own long name is used only while the storage
                    // design is not open.
                    if (!getStorageDesign().isOpen()) {
                        StringBuffer sb = new StringBuffer(sch.getLongName());
                        sb.append('.').append(getName());
                        return sb.toString();
                    }
                }
            }
        }
        // Every other case falls back to the superclass long name.
        return super.getLongName();
    }

}
