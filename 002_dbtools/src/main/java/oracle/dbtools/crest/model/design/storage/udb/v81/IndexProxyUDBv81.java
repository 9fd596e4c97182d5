/*
 * Adds a collect-statistics setting to the v81 index storage proxy. Only the four fixed states are
 * accepted, and the proxy's editable properties are exposed as a cached list of property wrappers.
 * copy pushes this proxy's settings onto the index proxy in another StorageDesign that matches by
 * index name and then by object ID. Along the way it creates a raw schema there if the named one
 * is missing. At the end it marks the target as non-raw.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.IndexPropertyDialogUDBv81;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class IndexProxyUDBv81 extends IndexProxyUDB implements PropertiesPropagator
{
    /**
     * Starts as NONE; setCollectStatistics only replaces it with one of the
     * COLLECT_STATISTICS_STATES values.
     */
    protected String collectStatistics="NONE";
    // Collect Statistics
    public static final String NONE = "NONE";
    public static final String BASIC = "BASIC";
    public static final String DETAILED = "DETAILED";
    public static final String SAMPLED_DETAILED = "SAMPLED DETAILED";
    
    //COLLECT STATISTICS
    public static final String[] COLLECT_STATISTICS_STATES = new String[] { NONE, BASIC, DETAILED, SAMPLED_DETAILED };
    
    
    
    /**
     * Lookup set shared by every instance; left null until the first validity check fills it from
     * COLLECT_STATISTICS_STATES.
     */
    private static Set collectStatisticsSet = null;
    
    private List propertyWrapperList = null;
    
    /**
     * This constructor creates <code>IndexProxyUDBv81</code> for an existing <code>Index</code>.
     *
     * @param idx the Index
     * @param storage the target design.
     */
    public IndexProxyUDBv81(Index idx, StorageDesign storage)
    {
        super(idx,storage);
        
    }
    
    /**
     * This constructor creates <code>IndexProxyUDBv81</code> by name and object ID.
     *
     * @param design design this object belongs to
     * @param name name of the object
     * @param objectID object identifier
     * @param storage the Storage design underlying entity belongs to.
     */
    public IndexProxyUDBv81(Design design, String name,String objectID,StorageDesign storage)
    {
        super(design,name,objectID,storage);
        
    }
    
    
    /**
     * Builds the shared set on first use, then tests for an exact, case-sensitive match. For
     * example, "SAMPLED DETAILED" passes but "sampled detailed" fails, and null fails because no
     * null is ever stored.
     */
    protected boolean checkCollectStatistics(String collectStatistics)
    {
        
        if (collectStatisticsSet == null)
        {
            collectStatisticsSet = new HashSet();
            collectStatisticsSet.addAll(Arrays.asList(IndexProxyUDBv81.COLLECT_STATISTICS_STATES));
        }
        return collectStatisticsSet.contains(collectStatistics);
    }
    
    // Collect Statistics
    public String getCollectStatistics()
    {
        return collectStatistics;
    }
    
    /**
     * Values that fail checkCollectStatistics are dropped silently: the field keeps its old value
     * and no change event fires.
     */
    public void setCollectStatistics(String value)
    {
        
        if (checkCollectStatistics(value))
        {
            this.collectStatistics = value;
            // Fires only after the field has changed, so listeners see the new value.
            fireDataFieldChange();
        }
    }
    public void showPropertyDialog()
    {
        // Guards against opening a second dialog while isDialogVisible reports one is already
        // shown.
        if (!isDialogVisible())
        {
            new IndexPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }
    
    /**
     * Built on the first call and then cached, so later calls return the same six-entry list.
     */
    public List getPropertyWrapperList()
    {
        if (propertyWrapperList==null)
        {
            propertyWrapperList = new ArrayList();
            // Accessor names are plain strings, so renaming a getter or setter won't update these
            // entries.
            propertyWrapperList.add(new PropertyWrapper("Schema",this,"getSchema","setSchema",SchemaUDB.class));
            propertyWrapperList.add(new PropertyWrapper("Cluster",this,"getCluster","setCluster",boolean.class));
            propertyWrapperList.add(new PropertyWrapper("PCTFREE",this,"getPercentageFree","setPercentageFree",int.class));
            propertyWrapperList.add(new PropertyWrapper("Min % Used",this,"getMinimumPercentageUsed","setMinimumPercentageUsed",int.class));
            propertyWrapperList.add(new PropertyWrapper("Reverse Scan",this,"getReverseScanSupport","setReverseScanSupport",boolean.class));
            propertyWrapperList.add(new PropertyWrapper("Collect Statistics",this,"getCollectStatistics","setCollectStatistics",String.class));
            
            
        }
        return propertyWrapperList;
    }
    
    /**
     * Design must be a StorageDesignUDBv81, or the casts below throw ClassCastException.
     */
    public void copy(StorageDesign design)
    {
        // Looks the index up by name; idx is null and nothing is copied if the target has no
        // index of that name.
        Index idx = (Index) design.getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getName());
        IndexProxyUDBv81 proxy = null;
        // The target proxy is found by the index's object ID within the target's index proxy set,
        // not by name.
        RelationalObjectProxy tmp = idx == null ? null : ((StorageDesignUDBv81) design).getIndexProxySet().getProxy(idx.getObjectID());
        // Nothing is copied when this proxy is raw, even if a matching target proxy exists.
        if (tmp != null && !isRawObject()) {
            proxy = (IndexProxyUDBv81) tmp;
        }
        if (proxy != null)
        {
            //StorageObject
            proxy.setName(getName());
            
            //IndexProxyUDB
            if (getSchema() != null) {
                // Schemas are matched by name; a missing one is created in the target and flagged
                // raw so it stands as a placeholder.
                SchemaUDBv81 schema = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().getByName(getSchema().getName());
                if (schema == null) { //does not exist in physical design yet, create it
                    schema = (SchemaUDBv81)((StorageDesignUDBv81)design).getSchemaSet().createSchema();
                    schema.setName(getSchema().getName());
                    schema.setRawObject(true); //raw
                    proxy.setSchema(schema);
                } else {
                    proxy.setSchema(schema);
                }
            }
            proxy.setCluster(getCluster());
            proxy.setPercentageFree(getPercentageFree());
            proxy.setMinimumPercentageUsed(getMinimumPercentageUsed ());
            proxy.setReverseScanSupport(getReverseScanSupport());
            proxy.setCollectStatistics(getCollectStatistics());

            // Column, user group and user sets are handed over as their string forms and rebuilt
            // on the target.
            proxy.recreateColumnListSet(this.getColumnSet().toString());
            proxy.recreateUserGroupSet(this.getUserGroupSet().toString());
            proxy.recreateUserSet(this.getUserSet().toString());

            
            //DesignObject
            proxy.setComment(getComment());
            proxy.setCommentInRDBMS(getCommentInRDBMS());
            // Cleared last, after all fields are copied, so the target counts as a full copy.
            proxy.setRawObject(false);
        }
    }
    
}
