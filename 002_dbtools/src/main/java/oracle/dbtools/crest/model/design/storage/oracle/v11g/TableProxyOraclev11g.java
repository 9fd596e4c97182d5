/*
 * Oracle 11g table proxy: it defaults XML storage to binary XML and adds a LOB storage type,
 * any-schema and non-schema flags, and a filesystem-like XML logging option. Each setter fires a
 * data change only when the value actually changes and passes its check. The two changed handlers
 * and the two add methods sort partitions into this table's partition templates, its regular
 * partitions, or the range subpartitions of a parent partition, and they assign 1-based positions.
 * The listener is removed around each position update and restored afterwards, so that setting a
 * position does not reach this proxy as a new change.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v11g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.TablePropertyDialogOraclev11g;

public class TableProxyOraclev11g extends TableProxyOraclev10g {
    
    /**
     * Both constructors set storeAs to BINARY_XML after the 10g constructor runs, overriding any
     * value it set.
     */
    public TableProxyOraclev11g(Table table, StorageDesign _storageDesign) {
        super(table, _storageDesign);
        this.storeAs = TableProxyOraclev11g.BINARY_XML;
    }
    
    public TableProxyOraclev11g(Design _design, String _owner, String _name, StorageDesign _storageDesign) {
        super(_design, _owner, _name, _storageDesign);
        this.storeAs = TableProxyOraclev11g.BINARY_XML;
    }   

    public static final String BINARY_XML = "BINARY XML";
    public static final String SECUREFILE = "SECUREFILE";
    public static final String BASICFILE = "BASICFILE";
    public static final String FILESYSTEM_LIKE_LOGGING = "FILESYSTEM_LIKE_LOGGING";
    
    /**
     * Allowed storeAs values for 11g; checkStoreAs builds its lookup set from this array on first
     * use and keeps it for all instances.
     */
    private static final String[] STORE_AS_CHOICES = new String[] {BINARY_XML, "CLOB", "OBJECT RELATIONAL"};
    private static Set storeAsSet = null;

    public static String[] getStoreAsValues11g() {
        return STORE_AS_CHOICES;
    }

    protected boolean checkStoreAs(String _value) {
        if (storeAsSet == null) {
            storeAsSet = new HashSet();
            storeAsSet.addAll(Arrays.asList(getStoreAsValues11g()));
        }
        return storeAsSet.contains(_value);
    }
    //
    // - lobStorageType
    //
    private static final String[] LOB_STORAGE_CHOICES = new String[] {"", SECUREFILE, BASICFILE};
    /**
     * Lookup set shared by all instances, built from LOB_STORAGE_CHOICES on the first
     * checkLobStorageType call.
     */
    private static Set lobStorageTypeSet = null;

    private String lobStorageType = "";
    public String getLobStorageType() {
        return lobStorageType;
    }
    /**
     * Accepts only "", SECUREFILE or BASICFILE, and fires a change only when the value differs
     * from the current one. Example: starting from "", SECUREFILE is stored and fires a change,
     * while "CLOB" or null fails the lookup and is ignored without error.
     */
    public void setLobStorageType(String _value) {
        if (!lobStorageType.equals(_value) && checkLobStorageType(_value)) {
            lobStorageType = _value;
            fireDataFieldChange();
        }
    }
    private boolean checkLobStorageType(String _value) {
        if (lobStorageTypeSet == null) {
            lobStorageTypeSet = new HashSet();
            lobStorageTypeSet.addAll(Arrays.asList(getLobStorageTypeValues()));
        }
        return lobStorageTypeSet.contains(_value);
    }
    public static String[] getLobStorageTypeValues() {
        return LOB_STORAGE_CHOICES;
    }    
    //
    // - allowAnySchema
    //
    private String allowAnySchema = "";
    public String getAllowAnySchema() {
        return allowAnySchema;
    }
    /**
     * Stores only an empty string or a value accepted by ConstantsOracle.checkYesNo; any other
     * value leaves the field unchanged.
     */
    public void setAllowAnySchema(String _value) {
        if (!allowAnySchema.equals(_value) && (ConstantsOracle.checkYesNo(_value) || "".equals(_value))) {
            allowAnySchema = _value;
            fireDataFieldChange();
        }
    }
    //
    // - allowNonSchema
    //
    private String allowNonSchema = "";
    public String getAllowNonSchema() {
        return allowNonSchema;
    }
    /**
     * Same acceptance rule as setAllowAnySchema.
     */
    public void setAllowNonSchema(String _value) {
        if (!allowNonSchema.equals(_value) && (ConstantsOracle.checkYesNo(_value) || "".equals(_value))) {
            allowNonSchema = _value;
            fireDataFieldChange();
        }
    }
    //
    // xmlTypeLogging
    //
    private static final String[] XMLTYPE_LOGGING_CHOICES = new String[] {"", "YES", "NO", FILESYSTEM_LIKE_LOGGING};
    /**
     * Logging choices offered for 11g, which add FILESYSTEM_LIKE_LOGGING to the empty, YES and NO
     * entries.
     */
    public static String[] getXmlTypeLoggingChoices11g() {
        return XMLTYPE_LOGGING_CHOICES;
    }    
	/**
	 * Runs the inherited setter first. If the field still differs from the value afterwards and
	 * the value is FILESYSTEM_LIKE_LOGGING, it is stored and a change is fired here; any other
	 * value is left to the inherited setter.
	 */
	public void setXmlTypeLogging(String _value) {
        super.setXmlTypeLogging(_value);
        if (!xmlTypeLogging.equals(_value)) {
            if (FILESYSTEM_LIKE_LOGGING.equals(_value)) {
                xmlTypeLogging = FILESYSTEM_LIKE_LOGGING;
                fireDataFieldChange();
            }
        }
    }

    /**
     * Handles a change on an 11g partition. A partition naming this table as its storage table
     * becomes one of this table's templates. A subpartition using this table's non-null partition
     * list is attached to its parent partition's range subpartitions. Both cases return without
     * calling the inherited handler, even when the subpartition belongs to another list; all other
     * events go to the inherited handler.
     */
    public void changed(StorageObject subject, ObjectChangeEvent event) {
        if (event.getAffected() instanceof PartitionOraclev11g) {
            
            PartitionOraclev11g partitionOfStorageTable = (PartitionOraclev11g) event.getAffected();
            if (partitionOfStorageTable.getPartOfStorageTable() == this) {
                //Partition template of this storage table
                partitionOfStorageTable.setParent(listStorageTemplates);
                listStorageTemplates.add(partitionOfStorageTable);
                
                // Position 0 marks an unplaced template, which is given the list size after the
                // add as a 1-based slot: with two templates already present, it gets position 3.
                if (partitionOfStorageTable.getPosition() == 0) {
                    partitionOfStorageTable.removeObjectListener(this);
                    partitionOfStorageTable.setPosition(listStorageTemplates.size());
                    partitionOfStorageTable.addObjectListener(this);
                }
                return;
            } else if (partitionOfStorageTable.getSubPartitionOf() != null) {
                //Sub-Partition of a storage table with a partition list
                if ((partitionOfStorageTable.getPartitionList() == this.partitionList) && (this.partitionList != null)) {
                    if (partitionOfStorageTable.getPosition() == 0) {
                        int newPosition = 0;
                        AbstractStorageObjectOracle subPartitionOf = partitionOfStorageTable.getSubPartitionOf();
                        if (subPartitionOf instanceof PartitionOraclev11g) {
                            PartitionOraclev11g partitionOraclev11g = (PartitionOraclev11g) subPartitionOf;
                            partitionOraclev11g.getRangeSubpartitions().add(partitionOfStorageTable);
                            newPosition = partitionOraclev11g.getRangeSubpartitions().size();
                        } else if (subPartitionOf instanceof ListPartitionOraclev11g) {
                            ListPartitionOraclev11g listPartitionOraclev11g = (ListPartitionOraclev11g) subPartitionOf;
                            listPartitionOraclev11g.getRangeSubpartitions().add(partitionOfStorageTable);
                            newPosition = listPartitionOraclev11g.getRangeSubpartitions().size();
                        }
                        // newPosition stays 0 when the parent is neither an 11g partition nor an
                        // 11g list partition, and the position is then left unset.
                        if (newPosition > 0) {
                            partitionOfStorageTable.removeObjectListener(this);
                            partitionOfStorageTable.setPosition(newPosition);
                            partitionOfStorageTable.addObjectListener(this);
                        }
                    }
                }
                return;
            }
        }
        super.changed(subject, event);
    }    

    public void changed(ModelObjectSet subject, ModelObjectSetEvent event){
        // On a type 0 set event for one of this table's templates, the template is dropped and the
        // rest are renumbered 1..n in list order, so positions stay contiguous: templates at 1, 2,
        // 3 that lose the second become 1, 2. The listener is removed last and the inherited
        // handler is skipped.
        if (event.isType(0) && (event.getAffected() instanceof PartitionOraclev11g)) {
            PartitionOraclev11g object = (PartitionOraclev11g) event.getAffected();
            if (object.getPartOfStorageTable() == this) {
                
                listStorageTemplates.remove(object);
                //Set the correct position attribute according to the new order of the collection
                for (int i = 0; i < listStorageTemplates.size(); i++) {
                    ModelObject templatePartition = listStorageTemplates.getElement(i);
                    if (templatePartition instanceof PartitionOracle) {
                        ((PartitionOracle) templatePartition).setPosition(i + 1);
                    }
                }
                object.removeObjectListener(this);
                return;
            }
        }
        super.changed(subject, event);
    }
    
    /**
     * Rebuilds membership in partitions from the design's set. A partition joins, with this proxy
     * listening to it, only if it uses this table's non-null partition list and is neither a
     * template nor a subpartition; every other partition is removed. The cast requires each
     * element to be an 11g partition.
     */
    protected void addPartFromDesign(StorageObjectSet subject){
        Iterator itrPartitions = subject.iterator();
        while (itrPartitions.hasNext()) {
            PartitionOraclev11g partition = (PartitionOraclev11g) itrPartitions.next();
            // Make sure the partition is related to the partition list of the table
            if ((partition.getPartitionList() == this.partitionList) && (this.partitionList != null) && partition.getPartOfStorageTable() == null && partition.getSubPartitionOf() == null) {
                partition.addObjectListener(this);
                partition.setParent(partitions);
                partitions.add(partition);
            }else{
                partitions.remove(partition);
            }
        }    
    }    
    /**
     * Same sorting for templates: partitions naming this table as their storage table are added
     * with a listener, and all others are removed from listStorageTemplates.
     */
    protected void addRangePartFromDesignToTemplates(StorageObjectSet subject){
        Iterator itrPartitions = subject.iterator();
        while(itrPartitions.hasNext()) {
            PartitionOraclev11g partition = (PartitionOraclev11g) itrPartitions.next();
            if (partition.getPartOfStorageTable() == this) {
                partition.addObjectListener(this);
                partition.setParent(listStorageTemplates);
                listStorageTemplates.add(partition);
            } else {
                listStorageTemplates.remove(partition);
            }
        }
    }

    /**
     * Opens the 11g property dialog only when none is visible; a call made while it is showing
     * does nothing.
     */
    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new TablePropertyDialogOraclev11g(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }    
    
}
