/*
 * Holds the storage-level settings of one relational table in a UDB v8.1 storage design and keeps
 * its child collections in step with the design's shared sets. Each constructor builds a staging
 * table collection and a check constraint collection, registers this proxy as a listener on the
 * matching design sets, and adopts the members whose table is already this proxy. The changed
 * callbacks then add, move or drop columns, indexes, triggers, staging tables and check
 * constraints as set or object events arrive. Staging tables are only allowed while summary query
 * is YES and the refresh option is the first state, so both summary setters re-check that rule.
 * copy replays the settings onto the same-named table's proxy in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableCheckConstraintListener;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraintEvent;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StagingTableUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TablePropertyDialogUDBv81;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Acts both as a listener on the design's storage sets and on the table's level constraints, so it
 * must stay registered with those sets for its collections to track changes made elsewhere in the
 * design.
 */
public class TableProxyUDBv81 extends TableProxyUDB implements TableCheckConstraintListener, PropertiesPropagator {

    /**
     * Holds YES or NO; setRestrictOnDrop ignores any value that checkYesNo rejects, so this keeps
     * its previous value instead.
     */
    protected String restrictOnDrop = "NO";
    /**
     * Same YES/NO rule as restrictOnDrop, applied by setValueCompression.
     */
    protected String valueCompression = "NO";
    protected boolean organizeByDimensions = false;
    /**
     * Free text with no validation; an empty string is the default.
     */
    protected String dimensions = "";
    
    /**
     * Flag plus three free-text remote fields; copy transfers all four together.
     */
    protected boolean useRemoteOptions = false;
    protected String roRemoteServer = "";
    protected String roRemoteSchema = "";
    protected String roRemoteTabName = "";
    
    /**
     * Only values from validationChoices are accepted by setValidation; others leave this
     * unchanged.
     */
    private String validation = "ENFORCED";
    /**
     * Only values from queryOptimizationChoices are accepted by setQueryOptimization.
     */
    private String queryOptimization = "ENABLE";
    
    public static final String ENFORCED     = "ENFORCED";
    public static final String NOT_ENFORCED = "NOT ENFORCED";
    public static final String ENABLE       = "ENABLE";
    public static final String DISABLE      = "DISABLE";
    
    /**
     * Public and non-final, so changing the array before the first checkValidation call changes
     * which values are accepted; after that the cached set no longer follows the array.
     */
    public static String[] validationChoices = new String[] { ENFORCED, NOT_ENFORCED }; 
    /**
     * Built lazily by checkValidation and shared by every instance.
     */
    private static Set validationSet = null;
    public static String[] queryOptimizationChoices = new String[] { ENABLE, DISABLE }; 
    /**
     * Built lazily by checkQueryOptimization and shared by every instance.
     */
    private static Set queryOptimizationSet = null;
    
    /**
     * Cached on first call to getPropertyWrapperList and reused afterwards.
     */
    private List propertyWrapperList = null;
    
	/**
	 * Wraps an existing table; storageModel must be a StorageDesignUDBv81 or the casts below throw
	 * ClassCastException.
	 */
	public TableProxyUDBv81(Table table, StorageDesign storageModel) {
        super(table, storageModel);        
        // The collection is tied to the design's staging table set, and setSetMethod names the
        // setter that links a staging table to its owning table proxy.
        this.stagingTables = new StorageObjectCollection(((StorageDesignUDBv81) storageModel).getStagingTableSet());
        this.stagingTables.setParent(this);
        this.stagingTables.setName(Messages.getString("TableProxyUDBv81.StagingTables"));
        this.stagingTables.setClassForParent(TableProxyUDB.class);
        this.stagingTables.setSetMethod("setTable");
        // At most one staging table may belong to this table.
        this.stagingTables.setAllowedNumberOfElements(1);
        this.stagingTables.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
        ((StorageDesignUDBv81) storageModel).getStagingTableSet().addSetListener(this);
        // Registration as a listener happens before the initial scan so that later events on the
        // set also reach this proxy.
        this.addStagingTablesFromDesign(((StorageDesignUDBv81) storageModel).getStagingTableSet());
        
        // summaryQuery and summaryRefreshOptions come from the superclass constructor and must be
        // non-null here; disabling also empties the collection just filled if the rule does not
        // hold.
        if(this.summaryQuery.equalsIgnoreCase("YES") && this.summaryRefreshOptions.equalsIgnoreCase(SUMMARY_REFRESH_OPTIONS_STATES[0])) {
            this.enableStagingTables();
        } else {
            this.disableStagingTables();
        }
        
        // Unlike stagingTables, this collection is not bound to a design set; members are added
        // one by one from the design's check constraint set.
        this.tableCheckConstraints = new StorageObjectCollection();
        this.tableCheckConstraints.setParent(this);
        this.tableCheckConstraints.setName(Messages.getString("TableProxyOracle.TableCheckConstraints"));
        this.tableCheckConstraints.setIcon(GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON", 16));
        ((StorageDesignUDBv81) storageModel).getTableCheckConstraintSet().addSetListener(this);
        // Adopts existing check constraint proxies, then asks the set to create proxies for the
        // table's check constraints.
        this.addTableCheckConstraintFromDesign(((StorageDesignUDBv81) storageModel).getTableCheckConstraintSet());
	}
	
    /**
     * Same setup as the other constructor, for a proxy identified by schema and table name rather
     * than by a Table object.
     */
    public TableProxyUDBv81(Design design, String schemaName,
            String tableName, StorageDesign storageModel) {
        super(design, schemaName, tableName, storageModel);
        this.stagingTables = new StorageObjectCollection(((StorageDesignUDBv81) storageModel).getStagingTableSet());
        this.stagingTables.setParent(this);
        this.stagingTables.setName(Messages.getString("TableProxyUDBv81.StagingTables"));
        this.stagingTables.setClassForParent(TableProxyUDB.class);
        this.stagingTables.setSetMethod("setTable");
        this.stagingTables.setAllowedNumberOfElements(1);
        this.stagingTables.setIcon(GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16));
        ((StorageDesignUDBv81) storageModel).getStagingTableSet().addSetListener(this);
        this.addStagingTablesFromDesign(((StorageDesignUDBv81) storageModel).getStagingTableSet());

        if(this.summaryQuery.equalsIgnoreCase("YES") && this.summaryRefreshOptions.equalsIgnoreCase(SUMMARY_REFRESH_OPTIONS_STATES[0])) {
            this.enableStagingTables();
        } else {
            this.disableStagingTables();
        }
        
        this.tableCheckConstraints = new StorageObjectCollection();
        this.tableCheckConstraints.setParent(this);
        this.tableCheckConstraints.setName(Messages.getString("TableProxyOracle.TableCheckConstraints"));
        this.tableCheckConstraints.setIcon(GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON", 16));
        ((StorageDesignUDBv81) storageModel).getTableCheckConstraintSet().addSetListener(this);
        this.addTableCheckConstraintFromDesign(((StorageDesignUDBv81) storageModel).getTableCheckConstraintSet());
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
        // Notifies listeners of the change, unlike setOrganizeByDimensions just below.
        this.fireDataFieldChange();
    }

    public boolean getOrganizeByDimensions() {
        return organizeByDimensions;
    }

    public void setOrganizeByDimensions(boolean organizeByDimensions) {
        // Listeners are not notified here.
        this.organizeByDimensions = organizeByDimensions;
    }

    public String getRestrictOnDrop() {
        return restrictOnDrop;
    }

    public void setRestrictOnDrop(String restrictOnDrop) {
        // Invalid values are dropped silently and no change event is fired.
        if(checkYesNo(restrictOnDrop)) {
            this.restrictOnDrop = restrictOnDrop;
            this.fireDataFieldChange();
        }
    }

    public String getValueCompression() {
        return valueCompression;
    }

    public void setValueCompression(String valueCompression) {
        if(checkYesNo(valueCompression)) {
            this.valueCompression = valueCompression;
            this.fireDataFieldChange();
        }
    }

    public boolean getUseRemoteOptions() {
        return this.useRemoteOptions;
    }

    public void setUseRemoteOptions(boolean useRemoteOptions) {
        // Listeners are not notified here, unlike the three remote text setters.
        this.useRemoteOptions = useRemoteOptions;
    }

    public String getRoRemoteSchema() {
        return roRemoteSchema;
    }

    public void setRoRemoteSchema(String roRemoteSchema) {
        this.roRemoteSchema = roRemoteSchema;
        this.fireDataFieldChange();
    }

    public String getRoRemoteServer() {
        return roRemoteServer;
    }

    public void setRoRemoteServer(String roRemoteServer) {
        this.roRemoteServer = roRemoteServer;
        this.fireDataFieldChange();
    }

    public String getRoRemoteTabName() {
        return roRemoteTabName;
    }

    public void setRoRemoteTabName(String roRemoteTabName) {
        this.roRemoteTabName = roRemoteTabName;
        this.fireDataFieldChange();
    }
    
    @Override
    public void showPropertyDialog() {
        // Opens at most one dialog at a time: a second call while the dialog is visible does
        // nothing.
        if(!isDialogVisible()) {
            new TablePropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
    
    /**
     * Every element is cast to StagingTableUDBv81, so the set must contain only that type. This
     * proxy listens on each staging table, including ones owned by other tables, so that a later
     * change of owner reaches changed(StorageObject, ObjectChangeEvent).
     */
    private void addStagingTablesFromDesign(StorageObjectSet stagingTables2) {
        for(Iterator i = stagingTables2.iterator(); i.hasNext();) {
            StagingTableUDBv81 st = (StagingTableUDBv81)i.next();
            st.addObjectListener(this);
            // Owner is compared by identity; a staging table pointing to another table is removed
            // from this collection in case it was here before.
            if(st.getTable() != null && st.getTable() == this) {
                st.setParent(this.stagingTables);
                this.stagingTables.add(st);
            } else {
                this.stagingTables.remove(st);
            }
        }
    }
    
    public int getNumberOfChildren() {
        // Adds the staging table and check constraint folders to the superclass children.
        return super.getNumberOfChildren() + 2;
    }

    /**
     * Positions are relative to getNumberOfChildren, which this class enlarges by two. For
     * example, if the superclass reports 5 children, the total is 7, staging tables sit at index 4
     * and check constraints at index 3; every other index goes to the superclass.
     */
    public ModelObject getChild(int i) {
        if(i == this.getNumberOfChildren() - 3) { return stagingTables; }
        if(i == this.getNumberOfChildren() - 4) { return tableCheckConstraints; }
        return super.getChild(i);
    }

    /**
     * Must stay the inverse of getChild so tree navigation finds the same positions.
     */
    public int getIndexForChild(ModelObject modelobject) {
        if(modelobject == stagingTables) {return this.getNumberOfChildren()-3;}
        if(modelobject == tableCheckConstraints) {return this.getNumberOfChildren()-4;}
        return super.getIndexForChild(modelobject);
    }
    
    /**
     * Overload for plain objects with the same mapping as the ModelObject version.
     */
    public int getIndexForChild(Object obj) {
        if(obj == stagingTables) {return this.getNumberOfChildren()-3;}
        if(obj == tableCheckConstraints) {return this.getNumberOfChildren()-4;}
        return super.getIndexForChild(obj);
    }
    
    /**
     * Handles additions and removals on the relational proxy sets: columns and indexes are only
     * taken when their underlying object belongs to this proxy's table.
     */
    public void changed(RelationalObjectProxySet source, ModelObjectSetEvent evt) {
        // event type 1: element added, 0: element removed
        if(evt.isType(1)) {
            if(evt.getAffected() instanceof ColumnProxy) {
                ColumnProxy column = (ColumnProxy) evt.getAffected();
                // The column's owning container is compared by identity with the table this proxy
                // wraps.
                if(this.getObject() == ((Column) column.getObject()).getContainerWithKeyObject()) {
                    columns.add(evt.getAffected());
                }
            } else if(evt.getAffected() instanceof IndexProxy) {
                IndexProxy index = (IndexProxy)evt.getAffected();
                if(this.getObject() == ((Index) index.getObject()).getContainerWithKeyObject()) {
                    // Foreign key indexes go to fkeys and the rest to indexes; the contains checks
                    // keep a repeated add event from creating duplicates.
                    if(((Index) index.getObject()).isFK()) {
                        if(!fkeys.contains(index)) {
                            index.setParent(fkeys);
                            fkeys.add(evt.getAffected());
                        }
                    } else {
                        if(!indexes.contains(index)) {
                            index.setParent(indexes);
                            indexes.add(evt.getAffected());
                        }
                    }
                }
            } else if(evt.getAffected() instanceof TriggerUDB) {
                TriggerUDB trigger = (TriggerUDB)evt.getAffected();
                trigger.addObjectListener(this);
                // Same owner rule as for staging tables: adopt if this proxy owns it, otherwise
                // make sure it is not listed here.
                if(trigger.getTable() != null && trigger.getTable() == this) {
                    trigger.setParent(this.triggers);
                    this.triggers.add(trigger);
                } else {
                    this.triggers.remove(trigger);
                }
            } else if(evt.getAffected() instanceof StagingTableUDB) {
                StagingTableUDB stagingTable = (StagingTableUDB)evt.getAffected();
                stagingTable.addObjectListener(this);
                if(stagingTable.getTable() != null && stagingTable.getTable() == this) {
                    stagingTable.setParent(this.stagingTables);
                    this.stagingTables.add(stagingTable);
                } else {
                    this.stagingTables.remove(stagingTable);
                }
            }
        } else if(evt.isType(0)) {
            if(evt.getAffected() instanceof ColumnProxy) {
                // Columns are removed by the object ID of the underlying column, not by the proxy
                // itself.
                columns.remove(((ColumnProxy) evt.getAffected()).getObject().getObjectID());
            } else if(evt.getAffected() instanceof IndexProxy) {
                IndexProxy index = (IndexProxy)evt.getAffected();
                // An index is checked against both lists because the removal event does not say
                // which one held it.
                if(indexes.contains(index)) {
                    indexes.remove(evt.getAffected());
                }
                if(fkeys.contains(index)) {
                    fkeys.remove(evt.getAffected());
                }
            } else if(evt.getAffected() instanceof TriggerUDB) {
                TriggerUDB trigger = (TriggerUDB)evt.getAffected();
                this.triggers.remove(trigger);
                // Stops listening so a removed trigger no longer moves itself back through object
                // events.
                trigger.removeObjectListener(this);
            } else if(evt.getAffected() instanceof StagingTableUDB) {
                StagingTableUDB stagingTable = (StagingTableUDB)evt.getAffected();
                this.stagingTables.remove(stagingTable);
                stagingTable.removeObjectListener(this);
            }
        }
    }
    
    /**
     * Called when a member object changes, typically its owning table; the member is adopted or
     * dropped according to its current owner, so reassigning it moves it between table proxies.
     */
    public void changed(StorageObject source, ObjectChangeEvent evt) {
        if(evt.getAffected() instanceof TriggerUDB) {
            TriggerUDB trigger = (TriggerUDB)evt.getAffected();
            if(trigger.getTable() != null && trigger.getTable() == this) {
                trigger.setParent(this.triggers);
                this.triggers.add(trigger);
            } else {
                this.triggers.remove(trigger);
            }
        } else if(evt.getAffected() instanceof StagingTableUDB) {
            StagingTableUDB stagingTable = (StagingTableUDB)evt.getAffected();
            if(stagingTable.getTable() != null && stagingTable.getTable() == this) {
                stagingTable.setParent(this.stagingTables);
                this.stagingTables.add(stagingTable);
            } else {
                this.stagingTables.remove(stagingTable);
            }
        } else if(evt.getAffected() instanceof TableCheckConstraintProxyUDB) {
            TableCheckConstraintProxyUDB tcck = (TableCheckConstraintProxyUDB) evt.getAffected();
            if(tcck.getTable() != null && tcck.getTable() == this) {
                // Any other constraint here with the same name, compared case-insensitively, is
                // dropped before the changed one is added, so a name appears at most once.
                this.removeExisting(tcck);
                tcck.setParent(this.tableCheckConstraints);
                this.tableCheckConstraints.add(tcck);
            } else {
                this.tableCheckConstraints.remove(tcck);
            }
        }
    }
    
    /**
     * Walks backwards so removing an element does not shift the indices still to visit. Example:
     * elements C1, c1 (the incoming one) and C2 give removal of C1 only; c1 is skipped by identity
     * and C2 differs by name.
     */
    private void removeExisting(TableCheckConstraintProxyUDB tcck) {
        for(int i = this.tableCheckConstraints.size() - 1; i >= 0; i--) {
            TableCheckConstraintProxyUDB table = (TableCheckConstraintProxyUDB) this.tableCheckConstraints.getElement(i);
            if(table != tcck && table.getName().equalsIgnoreCase(tcck.getName())) {
                this.tableCheckConstraints.remove(table);
            }
        }
    }

    /**
     * Handles additions and removals on the design's storage sets, including check constraints;
     * newly added members get this proxy as an object listener before their owner is checked.
     */
    public void changed(ModelObjectSet source, ModelObjectSetEvent evt) {
        if(evt.isType(1)) {
            if(evt.getAffected() instanceof TriggerUDB) {
                TriggerUDB trigger = (TriggerUDB)evt.getAffected();
                trigger.addObjectListener(this);
                if(trigger.getTable() != null && trigger.getTable() == this) {
                    trigger.setParent(this.triggers);
                    this.triggers.add(trigger);
                } else {
                    this.triggers.remove(trigger);
                }
            } else if(evt.getAffected() instanceof StagingTableUDB) {
                StagingTableUDB stagingTable = (StagingTableUDB)evt.getAffected();
                stagingTable.addObjectListener(this);
                if(stagingTable.getTable() != null && stagingTable.getTable() == this) {
                    stagingTable.setParent(this.stagingTables);
                    this.stagingTables.add(stagingTable);
                } else {
                    this.stagingTables.remove(stagingTable);
                }
            } else if(evt.getAffected() instanceof TableCheckConstraintProxyUDB) {
                TableCheckConstraintProxyUDB tcck = (TableCheckConstraintProxyUDB)evt.getAffected();
                tcck.addObjectListener(this);
                // Ownership is decided by the constraint's table reference, compared by identity.
                if(tcck.getTable() != null && tcck.getTable() == this) {
                    tcck.setParent(this.tableCheckConstraints);
                    this.tableCheckConstraints.add(tcck);
                } else {
                    this.tableCheckConstraints.remove(tcck);
                }
            }
        } else if(evt.isType(0)) {
            if(evt.getAffected() instanceof TriggerUDB) {
                TriggerUDB trigger = (TriggerUDB)evt.getAffected();
                this.triggers.remove(trigger);
                trigger.removeObjectListener(this);
            } else if(evt.getAffected() instanceof StagingTableUDB) {
                StagingTableUDB stagingTable = (StagingTableUDB)evt.getAffected();
                this.stagingTables.remove(stagingTable);
                stagingTable.removeObjectListener(this);
            } else if(evt.getAffected() instanceof TableCheckConstraintProxyUDB) {
                TableCheckConstraintProxyUDB tcck = (TableCheckConstraintProxyUDB)evt.getAffected();
                this.tableCheckConstraints.remove(tcck);
                // Stops listening so the removed constraint no longer reaches this proxy.
                tcck.removeObjectListener(this);
            }
        }        
    }
    
    /**
     * Reacts to check constraints being added to or removed from the underlying table by asking
     * the design's check constraint set to create or drop the matching proxy, with this proxy as
     * owner; the casts require a UDB v8.1 storage design.
     */
    public void changed(TableLevelConstraint source,
            TableLevelConstraintEvent evt) {
        if(evt.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_ADDED)) {
            ((TableCheckConstraintProxySetUDBv81) ((StorageDesignUDBv81) getStorageDesign()).getTableCheckConstraintSet()).addTableCheckConstraint(this, source);
        } else if(evt.isType(TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED)) {
            ((TableCheckConstraintProxySetUDBv81) ((StorageDesignUDBv81) getStorageDesign()).getTableCheckConstraintSet()).removeTableCheckConstraint(this, source);
        } 
    }
    
    public StorageObjectCollection getStagingTables() {
        return this.stagingTables;
    }
    
    /**
     * Allows new staging tables to be created under this table.
     */
    private void enableStagingTables() {
        this.stagingTables.setForbiddenCreateElement(false);        
    }
    
    private void disableStagingTables() {
        // Forbids new staging tables and clears the existing ones from this collection.
        this.stagingTables.setForbiddenCreateElement(true);        
        this.stagingTables.removeAll();
    }

    /**
     * Invalid values are ignored; a valid one is stored by the superclass and the staging table
     * rule is re-evaluated against the current refresh option.
     */
    public void setSummaryQuery(String queryValue) {
        if(checkYesNo(queryValue)) {
            super.setSummaryQuery(queryValue);
            // The comparison is case-insensitive, so "yes" and "YES" both enable staging tables.
            if(queryValue.equalsIgnoreCase("YES") 
                    && this.summaryRefreshOptions.equalsIgnoreCase(SUMMARY_REFRESH_OPTIONS_STATES[0])) {
                this.enableStagingTables();
            } else {
                this.disableStagingTables();
            }
        }
    }
    
    /**
     * Invalid options are ignored; a valid one is stored and the staging table rule re-evaluated.
     * Example: summary query "YES" with the first entry of SUMMARY_REFRESH_OPTIONS_STATES enables
     * staging tables, while any other option disables them and clears the collection.
     */
    public void setSummaryRefreshOptions(String refreshOptions) {
        if(this.checkSummaryRefreshOptions(refreshOptions)) {
            this.summaryRefreshOptions = refreshOptions;

            if(this.summaryQuery.equalsIgnoreCase("YES") 
                    && this.summaryRefreshOptions.equalsIgnoreCase(SUMMARY_REFRESH_OPTIONS_STATES[0])) {
                this.enableStagingTables();
            } else {
                this.disableStagingTables();
            }
            // Fired after the staging table state is settled, so listeners see a consistent
            // collection.
            this.fireDataFieldChange();
        }
    }
    
    /**
     * Match is exact and case-sensitive because a HashSet is used: "ENFORCED" passes, "enforced"
     * does not, and null is rejected.
     */
    protected boolean checkValidation(String other) {
        if (validationSet == null) {
            validationSet = new HashSet();
            validationSet.addAll(Arrays.asList(validationChoices));
        }
        return validationSet.contains(other);
    }
    
    /**
     * Same lazy, case-sensitive check as checkValidation, against ENABLE and DISABLE.
     */
    protected boolean checkQueryOptimization(String other) {
        if (queryOptimizationSet == null) {
            queryOptimizationSet = new HashSet();
            queryOptimizationSet.addAll(Arrays.asList(queryOptimizationChoices));
        }
        return queryOptimizationSet.contains(other);
    }

    public String getQueryOptimization() {
        return queryOptimization;
    }

    public void setQueryOptimization(String qOpt) {
        if(checkQueryOptimization(qOpt)) {
            this.queryOptimization = qOpt;
            this.fireDataFieldChange();
        }
    }
    
    public String getValidation() {
        return validation;
    }

    public void setValidation(String v) {
        if(checkValidation(v)) {
            this.validation = v;
            this.fireDataFieldChange();
        }
    }
    
    /**
     * Two passes: first adopt proxies in the set that already point at this table, skipping ones
     * already held; then ask the set to add a proxy for each check constraint of the underlying
     * Table. The cast of tcck requires a TableCheckConstraintProxySetUDBv81, and getObject must
     * return a Table.
     */
    private void addTableCheckConstraintFromDesign(TableCheckConstraintProxySetUDB tcck) {
        for(Iterator i = tcck.iterator(); i.hasNext();) {
            TableCheckConstraintProxyUDB tc = (TableCheckConstraintProxyUDB) i.next();
            if(tc.getTable() != null && tc.getTable() == this) {
                if(!this.tableCheckConstraints.contains(tc)) {
                    tc.setParent(this.tableCheckConstraints);
                    this.tableCheckConstraints.add(tc);
                }
            }
        }
        for(Iterator i = ((Table) this.getObject()).getCheckConstraints().iterator(); i.hasNext();) {
            TableLevelConstraint tlc = (TableLevelConstraint)i.next();
            ((TableCheckConstraintProxySetUDBv81) tcck).addTableCheckConstraint(this, tlc);
            // One change event per table constraint, plus one more after the loop, so a table with
            // no check constraints still fires once.
            this.fireDataFieldChange();
        }
        this.fireDataFieldChange();
    }
    
    public StorageObjectCollection getTableCheckConstraints() {
        return this.tableCheckConstraints;
    }

    public int getMaxNameLength() {
        // Fixed limit of 128 characters for table names in this storage type.
        return 128;
    }

    /**
     * Lists eleven properties; each wrapper takes getter and setter names as strings, so those
     * names must match methods of this class and renaming a method requires updating the string
     * here.
     */
    public List getPropertyWrapperList() {
        if(this.propertyWrapperList == null) {
            this.propertyWrapperList = new ArrayList();
            this.propertyWrapperList.add(new PropertyWrapper("Schema", this, "getSchema", "setSchema", SchemaUDB.class));
            this.propertyWrapperList.add(new PropertyWrapper("Part. Key Hashing", this, "getPartKeyHashing", "setPartKeyHashing", Boolean.TYPE));
            this.propertyWrapperList.add(new PropertyWrapper("TableSpace", this, "getTableSpace", "setTableSpace", TableSpaceUDB.class));
            this.propertyWrapperList.add(new PropertyWrapper("Index TableSpace", this, "getIndexInTableSpace", "setIndexInTableSpace", TableSpaceUDB.class));
            this.propertyWrapperList.add(new PropertyWrapper("Long TableSpace", this, "getLongInTableSpace", "setLongInTableSpace", TableSpaceUDB.class));
            this.propertyWrapperList.add(new PropertyWrapper("Initial Logging", this, "getInitialLogging", "setInitialLogging", Boolean.TYPE));
            this.propertyWrapperList.add(new PropertyWrapper("Data Capture", this, "getDataCapture", "setDataCapture", String.class));
            this.propertyWrapperList.add(new PropertyWrapper("Federated", this, "getFederated", "setFederated", String.class));
            this.propertyWrapperList.add(new PropertyWrapper("Summary Query", this, "getSummaryQuery", "setSummaryQuery", String.class));
            this.propertyWrapperList.add(new PropertyWrapper("Restrict On Drop", this, "getRestrictOnDrop", "setRestrictOnDrop", String.class));
            this.propertyWrapperList.add(new PropertyWrapper("Value Compression", this, "getValueCompression", "setValueCompression", String.class));
        }
        return this.propertyWrapperList;
    }

    /**
     * Copies this table's storage settings onto the proxy of the same-named table in another
     * storage design. Nothing is copied when no such table exists there.
     */
    public void copy(StorageDesign storageDesign) {
        // The target table is found by this table's name, so a table renamed in one design has no
        // counterpart in the other.
        Table refTable = (Table) storageDesign.getPhysicalDesign().getTableSet().getByName(getObject().getName());
        TableProxyUDBv81 tableProxy = null;
        RelationalObjectProxy tableProxy_ = refTable == null ? null : ((StorageDesignUDBv81)storageDesign).getTableProxySet().getProxy(refTable.getObjectID());
        // When this proxy is a raw object, tableProxy stays null and nothing is copied.
        if(tableProxy_ != null && !this.isRawObject()) tableProxy = (TableProxyUDBv81) tableProxy_;
        if(tableProxy != null) {
            // Copies this proxy's name onto the target proxy, which may differ from the table name
            // used for the lookup.
            tableProxy.setName(this.getName());
            for(Iterator i = this.getTableCheckConstraints().iterator(); i.hasNext();) {
                TableCheckConstraintProxyUDBv81 tableCheckConstraintProxy = (TableCheckConstraintProxyUDBv81)i.next();
                // Existing constraints in the target design are matched by name; a missing one is
                // created as a raw object carrying only its name and owner.
                TableCheckConstraintProxyUDBv81 _tableCheckConstraintProxy = (TableCheckConstraintProxyUDBv81) ((StorageDesignUDBv81)storageDesign).getTableCheckConstraintSet().getByName(tableCheckConstraintProxy.getName());
                if(_tableCheckConstraintProxy == null) {
                    _tableCheckConstraintProxy = (TableCheckConstraintProxyUDBv81) ((StorageDesignUDBv81)storageDesign).getTableCheckConstraintSet().createTableCheckConstraintProxy();
                    _tableCheckConstraintProxy.setName(tableCheckConstraintProxy.getName());
                    _tableCheckConstraintProxy.setRawObject(true);
                    _tableCheckConstraintProxy.setTable(tableProxy);
                    // Rescans the whole set after each reassignment so the target's collection
                    // picks up the newly owned constraint.
                    tableProxy.addTableCheckConstraintFromDesign(((StorageDesignUDBv81)storageDesign).getTableCheckConstraintSet());
                } else {
                    _tableCheckConstraintProxy.setTable(tableProxy);
                    tableProxy.addTableCheckConstraintFromDesign(((StorageDesignUDBv81)storageDesign).getTableCheckConstraintSet());
                }
            }
            // The summary query and refresh option are set before the staging tables are assigned:
            // each setter that disallows staging tables removes them from the design.
            tableProxy.setSummaryQuery(this.getSummaryQuery());
            // Staging tables are only kept by the target if these two values together allow them.
            tableProxy.setSummaryRefreshOptions(this.getSummaryRefreshOptions());
            for(Iterator i = this.getStagingTables().iterator(); i.hasNext();) {
                StagingTableUDBv81 stagingTableUDBv81 = (StagingTableUDBv81)i.next();
                // Matched by name in the target design; a missing staging table is created raw
                // with only its name and owner.
                StagingTableUDBv81 _stagingTableUDBv81 = (StagingTableUDBv81) ((StorageDesignUDBv81)storageDesign).getStagingTableSet().getByName(stagingTableUDBv81.getName());
                if(_stagingTableUDBv81 == null) {
                    _stagingTableUDBv81 = (StagingTableUDBv81) ((StorageDesignUDBv81)storageDesign).getStagingTableSet().createStagingTable();
                    _stagingTableUDBv81.setName(stagingTableUDBv81.getName());
                    _stagingTableUDBv81.setRawObject(true);
                    _stagingTableUDBv81.setTable(tableProxy);
                    tableProxy.addStagingTablesFromDesign(((StorageDesignUDBv81)storageDesign).getStagingTableSet());
                } else {
                    _stagingTableUDBv81.setTable(tableProxy);
                    tableProxy.addStagingTablesFromDesign(((StorageDesignUDBv81)storageDesign).getStagingTableSet());
                }
            }
            // Triggers follow the same pattern: reuse by name or create a raw one, assign the
            // target table, then rescan the trigger set.
            for(Iterator i = this.triggers.iterator(); i.hasNext();) {
                TriggerUDBv81 triggerUDBv81 = (TriggerUDBv81)i.next();
                TriggerUDBv81 _triggerUDBv81 = (TriggerUDBv81) ((StorageDesignUDBv81)storageDesign).getTriggerSet().getByName(triggerUDBv81.getName());
                if(_triggerUDBv81 == null) {
                    _triggerUDBv81 = (TriggerUDBv81) ((StorageDesignUDBv81)storageDesign).getTriggerSet().createTrigger();
                    _triggerUDBv81.setName(triggerUDBv81.getName());
                    _triggerUDBv81.setRawObject(true);
                    _triggerUDBv81.setTable(tableProxy);
                    tableProxy.addTriggersFromDesign(((StorageDesignUDBv81)storageDesign).getTriggerSet());
                } else {
                    _triggerUDBv81.setTable(tableProxy);
                    tableProxy.addTriggersFromDesign(((StorageDesignUDBv81)storageDesign).getTriggerSet());
                }
            }
            // A schema missing in the target design is created raw under the same name; when this
            // proxy has no schema, the target keeps its own.
            if(this.getSchema() != null) {
                SchemaUDBv81 _schemaUDBv81 = (SchemaUDBv81) ((StorageDesignUDBv81)storageDesign).getSchemaSet().getByName(this.getSchema().getName());
                if(_schemaUDBv81 == null) {
                    _schemaUDBv81 = (SchemaUDBv81) ((StorageDesignUDBv81)storageDesign).getSchemaSet().createSchema();
                    _schemaUDBv81.setName(this.getSchema().getName());
                    _schemaUDBv81.setRawObject(true);
                    tableProxy.setSchema(_schemaUDBv81);
                } else {
                    tableProxy.setSchema(_schemaUDBv81);
                }
            }
            tableProxy.setPartKeyHashing(this.getPartKeyHashing());
            // Each of the three tablespace references is resolved by name in the target design,
            // creating a raw tablespace when absent; a null reference here leaves the target's
            // value unchanged.
            if(this.getTableSpace() != null) {
                TableSpaceUDBv81 _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().getByName(this.getTableSpace().getName());
                if(_tableSpaceUDBv81 == null) {
                    _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().createTableSpace();
                    _tableSpaceUDBv81.setName(this.getTableSpace().getName());
                    _tableSpaceUDBv81.setRawObject(true);
                    tableProxy.setTableSpace(_tableSpaceUDBv81);
                } else {
                    tableProxy.setTableSpace(_tableSpaceUDBv81);
                }
            }
            if(this.getIndexInTableSpace() != null) {
                TableSpaceUDBv81 _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().getByName(this.getIndexInTableSpace().getName());
                if(_tableSpaceUDBv81 == null) {
                    _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().createTableSpace();
                    _tableSpaceUDBv81.setName(this.getIndexInTableSpace().getName());
                    _tableSpaceUDBv81.setRawObject(true);
                    tableProxy.setIndexInTableSpace(_tableSpaceUDBv81);
                } else {
                    tableProxy.setIndexInTableSpace(_tableSpaceUDBv81);
                }
            }
            if(this.getLongInTableSpace() != null) {
                TableSpaceUDBv81 _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().getByName(this.getLongInTableSpace().getName());
                if(_tableSpaceUDBv81 == null) {
                    _tableSpaceUDBv81 = (TableSpaceUDBv81) ((StorageDesignUDBv81)storageDesign).getTableSpaceSet().createTableSpace();
                    _tableSpaceUDBv81.setName(this.getLongInTableSpace().getName());
                    _tableSpaceUDBv81.setRawObject(true);
                    tableProxy.setLongInTableSpace(_tableSpaceUDBv81);
                } else {
                    tableProxy.setLongInTableSpace(_tableSpaceUDBv81);
                }
            }
            tableProxy.setInitialLogging(this.getInitialLogging());
            tableProxy.setDataCapture(this.getDataCapture());
            tableProxy.setFederated(this.getFederated());
            // These two go through checkYesNo, so a value it rejects leaves the target's previous
            // value.
            tableProxy.setRestrictOnDrop(this.getRestrictOnDrop());
            tableProxy.setValueCompression(this.getValueCompression());
            
            // The column list is rebuilt on the target from the string form of this proxy's column
            // set.
            tableProxy.recreateColumnListSet(this.getColumnSet().toString());
            tableProxy.setSummaryQueryDefinition(this.getSummaryQueryDefinition());
            tableProxy.setSummaryStatus(this.getSummaryStatus());
            tableProxy.setSummaryMaintenance(this.getSummaryMaintenance());
            tableProxy.setSummaryQueryOptimization(this.getSummaryQueryOptimization());
            tableProxy.setSummaryIdentityColumn(this.getSummaryIdentityColumn());
            tableProxy.setSummaryCopyColumnDefaults(this.getSummaryCopyColumnDefaults());
            
            tableProxy.setReplicated(this.getReplicated());
            
            tableProxy.setUseRemoteOptions(this.getUseRemoteOptions());
            tableProxy.setRoRemoteServer(this.getRoRemoteServer());
            tableProxy.setRoRemoteSchema(this.getRoRemoteSchema());
            tableProxy.setRoRemoteTabName(this.getRoRemoteTabName()); 
            tableProxy.setOrganizeByDimensions(this.getOrganizeByDimensions());
            tableProxy.setDimensions(this.getDimensions());
            tableProxy.setComment(this.getComment());
            tableProxy.setCommentInRDBMS(this.getCommentInRDBMS());

            // Cleared last, after all settings are in place; objects created above during the copy
            // stay marked raw.
            tableProxy.setRawObject(false);
        }
    }
}
