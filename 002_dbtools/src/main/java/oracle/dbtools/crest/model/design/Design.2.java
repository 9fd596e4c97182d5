package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.engineering.FWDEngineering;
import oracle.dbtools.crest.model.design.engineering.ReverseEngineering;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;

/**
 * The model representing the design.
 */
public class Design extends ModelIDObject implements ModelObjectSetListener,
        NamingConstants {
    /**
     * Read once when the class loads, so the system design name does not follow a later locale
     * change.
     */
    private static final String SYSTEM_DESIGN = Messages.getString("Design.System");
    /**
     * Held in a HashSet, so adding the same listener twice registers it once.
     */
    private final Set listeners = new HashSet();
    
    // References
    private FWDEngineering fwdEngineering;
    private ReverseEngineering revEngineering;
    /**
     * Ids map to top-level design objects. As a TreeMap with natural ordering, keys stay sorted
     * and a null key cannot be looked up.
     */
    private final Map idMap = new TreeMap();
    private RelationalDesignSet pdesignSet; // physical design
    private MultidimensionalDesignSet mddSet; // multidimensional dimension designs
    private MergingModels mergingModels;
    
    private ApplicationView appView;
    
    /**
     * Rekeys an object after its id changes. Null or empty old ids are ignored. An id held
     * directly in idMap is moved to the new key; if the new id is null or empty, the object is
     * only removed. An id not in idMap that contains '#' is passed to the container named by its
     * top part.
     */
    public void updateDesignObjectId(String oldId, String newId) {
        if (oldId != null && !"".equalsIgnoreCase(oldId)) {
            Object obj = idMap.get(oldId);
            if (obj != null){
                idMap.remove(oldId);
                // A null or empty new id leaves the object unregistered instead of storing it
                // under an empty key.
                if (newId != null && !"".equalsIgnoreCase(newId)) 
                    idMap.put(newId , obj);
            }
            else if (oldId.indexOf('#') > -1){
                // local ids have the form "<top id>#<local part>"
                String topId = getTopDesignObjectId(oldId);
                // The cast requires the object registered under the top id to be a
                // ContainerObject. An unknown top id yields null, and the update is then skipped.
                ContainerObject cObject = (ContainerObject)getTopDesignObject(topId);
                if (cObject != null){
                    cObject.updateLocalObjectId(oldId, newId);
                }
            }
        }
    }
    
    /**
     * Returns the part before the first '#', or the whole id when there is none. For example,
     * "T1#C5" gives "T1" and "T1" stays "T1". The id must not be null.
     */
    public  String getTopDesignObjectId(String localId){
        String result = null;
        int index = -1;
        if ((index = localId.indexOf('#')) > -1) {
            result = localId.substring(0, index);
        } else {
            result = localId;
        }
        return result;
    }
    
    public  DesignObject getTopDesignObject(String topId){
        // Looks up top-level ids only; local ids must go through getTopDesignObjectId first.
        // Returns null for an unknown id.
        return (DesignObject)idMap.get(topId);
    }
    
    public FWDEngineering getFWDEngineering() {
        // Created on first use and then reused, so each design has one forward engineering
        // instance.
        if (fwdEngineering == null) {
            fwdEngineering = new FWDEngineering(this);
        }
        return fwdEngineering;
    }
    
    public ReverseEngineering getReverseEngineering() {
        // Created on first use and then reused for every reverse engineering run of this design.
        if (revEngineering == null) {
            revEngineering = new ReverseEngineering(this);
        }
        return revEngineering;
    }
    
    public void forwardEngineer(DesignPartView targetDesignPartView, Map options) {
        getFWDEngineering().execute(targetDesignPartView, options);
    }
    
    public void executeMerging(DesignPart targetDesignPart, Map options1, Map options2) {
        getMergingModels().execute(targetDesignPart, options1, options2);
    }
    
    private MergingModels getMergingModels() {
        // Created on first use; all merges of this design share one instance.
        if (mergingModels == null) {
            mergingModels = new MergingModels(this);
        }
        return mergingModels;
    }
  
    public void reverseEngineer(Map options) {
        getReverseEngineering().execute(options);
    }
    
    /**
     * Only the domain set counts here.
     */
    public Collection getStorableDesignObjects(){
        List result = new ArrayList();
        getDomainSet().addAllElementsTo(result);
        return result;
    }
    
    /**
     * Gathers top-level objects from the logical, data type, relational, multidimensional and
     * process designs, in that order. It includes attributes, columns, candidate keys and indexes
     * but not transformation packages or tasks themselves. Only their tasks' flows, notes and
     * transformations are included.
     */
    public Collection getAllTopLevelObjects(){
        List result = new ArrayList();
        //logical design
        getLogicalDesign().getEntitySet().addAllElementsTo(result);
        getLogicalDesign().getEntityViewSet().addAllElementsTo(result);
        getLogicalDesign().getAttributeSet().addAllElementsTo(result);
        getLogicalDesign().getGlobalCandidateKeySet().addAllElementsTo(result);
        getLogicalDesign().getRelationSet().addAllElementsTo(result);
        getLogicalDesign().getNoteSet().addAllElementsTo(result);
        
        //data types
        getDataTypesDesign().getDistinctTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getStructuredTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getCollectionTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getNoteSet().addAllElementsTo(result);
        
        //relational design
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            rd.getTableSet().addAllElementsTo(result);
            rd.getColumnSet().addAllElementsTo(result);
            rd.getTableSet().getGlobalIndexSet().addAllElementsTo(result);
            rd.getFKIndexAssociationSet().addAllElementsTo(result);
            rd.getColumnViewSet().addAllElementsTo(result);
            rd.getTableViewSet().addAllElementsTo(result);
            rd.getNoteSet().addAllElementsTo(result);
        }
        
        // Multidimensional design
        Iterator mit = getMultidimensionalDesigns().iterator();
        while (mit.hasNext()) {
            MultidimensionalDesign mdd = (MultidimensionalDesign)mit.next();
            mdd.getCubeSet().addAllElementsTo(result);
            mdd.getDimensionSet().addAllElementsTo(result);
            mdd.getHierarchySet().addAllElementsTo(result);
            mdd.getLevelSet().addAllElementsTo(result);
            mdd.getMeasureSet().addAllElementsTo(result);
            mdd.getRollupLinkSet().addAllElementsTo(result);
            mdd.getSliceSet().addAllElementsTo(result);
            mdd.getNoteSet().addAllElementsTo(result);
            mdd.getMeasureFolderSet().addAllElementsTo(result);
        }
        
        // Process design
        getProcessModel().getRecordStructureSet().addAllElementsTo(result);
        getProcessModel().getExternalDataSet().addAllElementsTo(result);
        getProcessModel().getEventSet().addAllElementsTo(result);
        getProcessModel().getInfoStructureSet().addAllElementsTo(result);
        getProcessModel().getInfoStoreSet().addAllElementsTo(result);
        getProcessModel().getRoleSet().addAllElementsTo(result);
        Iterator dit = getProcessModel().getDataFlowDesigns().iterator();
        while (dit.hasNext()) {
            DataFlowDesign dfd = (DataFlowDesign)dit.next();
            dfd.getProcessSet().addAllElementsTo(result);
            dfd.getExternalAgentSet().addAllElementsTo(result);
            dfd.getFlowSet().addAllElementsTo(result);
            dfd.getNoteSet().addAllElementsTo(result);
        }
        Iterator ait = getProcessModel().getTransformationPackageSet().iterator();
        while (ait.hasNext()) {
            TransformationPackage tp = (TransformationPackage)ait.next();            
            Iterator tit = tp.getTransformationTaskSet().iterator();
            while (tit.hasNext()) {
                TransformationTask task = (TransformationTask)tit.next();
                task.getFlowSet().addAllElementsTo(result);
                task.getNoteSet().addAllElementsTo(result);
                task.getTransformationSet().addAllElementsTo(result);
            }
        }
        return result;
    }
    
    /**
     * Gathers what is stored: change requests, business info, data types, logical, relational,
     * multidimensional and process objects. Unlike getAllTopLevelObjects, it adds each
     * transformation package and task itself, and it leaves out attributes, columns, candidate
     * keys and indexes.
     */
    public List getAllStorableObjects() {
        List result = new ArrayList();
        
        getChangeRequestSet().addAllElementsTo(result);
               
        // BusinessInfoDesign
        getBusinessInfoDesign().getEmailSet().addAllElementsTo(result);
        getBusinessInfoDesign().getLocationSet().addAllElementsTo(result);
        getBusinessInfoDesign().getPhoneSet().addAllElementsTo(result);
        getBusinessInfoDesign().getUrlSet().addAllElementsTo(result);
        getBusinessInfoDesign().getContactSet().addAllElementsTo(result);
        getBusinessInfoDesign().getResPartySet().addAllElementsTo(result);
        getBusinessInfoDesign().getDocumentSet().addAllElementsTo(result);
        
        // DataTypes
        getDataTypesDesign().getDistinctTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getStructuredTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getCollectionTypeSet().addAllElementsTo(result);
        getDataTypesDesign().getNoteSet().addAllElementsTo(result);
        
        // LogicalDesign
        getLogicalDesign().getEntitySet().addAllElementsTo(result);
        getLogicalDesign().getEntityViewSet().addAllElementsTo(result);
        getLogicalDesign().getRelationSet().addAllElementsTo(result);
        getLogicalDesign().getInheritanceRelationSet().addAllElementsTo(result);
        getLogicalDesign().getArcSet().addAllElementsTo(result);
        getLogicalDesign().getNoteSet().addAllElementsTo(result);
        
        // RelationalDesign
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            rd.getSchemaObjectSet().addAllElementsTo(result);
            rd.getTableSet().addAllElementsTo(result);
            rd.getTableViewSet().addAllElementsTo(result);
            rd.getArcSet().addAllElementsTo(result);
            rd.getFKIndexAssociationSet().addAllElementsTo(result);
            rd.getNoteSet().addAllElementsTo(result);
        }
        
        // Multidimensional Design
        Iterator mit = getMultidimensionalDesigns().iterator();
        while (mit.hasNext()) {
            MultidimensionalDesign mdd = (MultidimensionalDesign)mit.next();
            mdd.getLevelSet().addAllElementsTo(result);
            mdd.getRaggedHLinkSet().addAllElementsTo(result);
            mdd.getDimensionSet().addAllElementsTo(result);
            mdd.getSliceSet().addAllElementsTo(result);
            mdd.getCubeSet().addAllElementsTo(result);
            mdd.getRollupLinkSet().addAllElementsTo(result);
            mdd.getHierarchySet().addAllElementsTo(result);
            mdd.getMeasureFolderSet().addAllElementsTo(result);
            mdd.getSQLAccessToAWSet().addAllElementsTo(result);
            mdd.getNoteSet().addAllElementsTo(result);
        }
        
        // Process design
        getProcessModel().getRecordStructureSet().addAllElementsTo(result);
        getProcessModel().getEventSet().addAllElementsTo(result);
        getProcessModel().getInfoStructureSet().addAllElementsTo(result);
        getProcessModel().getInfoStoreSet().addAllElementsTo(result);
        getProcessModel().getRoleSet().addAllElementsTo(result);
        
        Iterator dfit = getProcessModel().getDataFlowDesigns().iterator();
        while (dfit.hasNext()) {
            DataFlowDesign dfd = (DataFlowDesign)dfit.next();
            dfd.getExternalAgentSet().addAllElementsTo(result);
            dfd.getProcessSet().addAllElementsTo(result);
            dfd.getFlowSet().addAllElementsTo(result);
            dfd.getNoteSet().addAllElementsTo(result);
        }
        
        Iterator ait = getProcessModel().getTransformationPackageSet().iterator();
        while (ait.hasNext()) {
            TransformationPackage tp = (TransformationPackage)ait.next();            
            result.add(tp);
            Iterator tit = tp.getTransformationTaskSet().iterator();
            while (tit.hasNext()) {
                TransformationTask task = (TransformationTask)tit.next();
                result.add(task);
                task.getTransformationSet().addAllElementsTo(result);
                task.getFlowSet().addAllElementsTo(result);
                task.getNoteSet().addAllElementsTo(result);
            }
        }
        
        return result;
    }
    
    // ------------------------------------------------------------------------
    // Implementation of ModelObject

    public ApplicationView getAppView() {
        return appView;
    }

    /**
     * Must equal the number of cases in getChild and getIndexForChild.
     */
    public int getNumberOfChildren() {
        return 8;
    }

    public ModelObject getChild(int index) {
        // Indices 0 to 7 must stay in step with getIndexForChild. Cases 1 and 2 return the fields
        // as they are, which may still be null.
        switch (index) {
            case 0: return getLogicalDesign();
            case 1: return mddSet;
            case 2: return pdesignSet;
            case 3: return getDomainSet();
            case 4: return getDataTypesDesign();
            case 5: return getProcessModel();
            case 6: return getBusinessInfoDesign();
            case 7: return getChangeRequestSet();
            default: return null;
        }
    }

    public int getIndexForChild(ModelObject child) {
        // Matches by identity, not equals. Returns -1 when the object is not a direct child.
        if(child == getLogicalDesign()) return 0;
        if(child == mddSet) return 1;
        if(child == pdesignSet) return 2;
        if(child == getDomainSet()) return 3;
        if(child == getDataTypesDesign()) return 4;
        if(child == getProcessModel()) return 5;
        if(child == getBusinessInfoDesign()) return 6;
        if(child == getChangeRequestSet()) return 7;
        return -1;
    }

    public boolean isLeaf() {
        // A design always has children, even when all of its sets are empty.
        return false;
    }
    
    // ------------------------------------------------------------------------
    // Other public methods
    
    public static String getSystemDesignName() {
        return SYSTEM_DESIGN;

    }

    public void addDesignListener(DesignListener listener) {
        listeners.add(listener);
    }

    public void removeDesignListener(DesignListener listener) {
        listeners.remove(listener);
    }

    protected void fireNameChange() {
        // Listeners hear of the rename first. Owner references are then reset on every top-level
        // object, and the browser panel is updated last. An application view must be set before
        // this is called.
        fireDesignChange(new DesignEvent(DesignEvent.NAME_CHANGED));
        resetOwner();
        getAppView().getBrowserPanel().updateDesignName();
    }
    
    protected void fireDesignChange(DesignEvent event) {
        event.setDesign(this);
        // Notifies from a snapshot array, so a listener may add or remove listeners during
        // designChanged without disturbing the loop. The HashSet gives no fixed notification
        // order.
        DesignListener[] listenerArray = (DesignListener[])
        listeners.toArray(DesignListener.ARRAY_PROTOTYPE);
        for (int i = 0; i < listenerArray.length; i++) {
            listenerArray[i].designChanged(event);
        }
    }
    
    private void resetOwner() {
        // Sets the owner design on every ModelIDObject returned by getAllTopLevelObjects. It then
        // does the same for the top-level objects of each relational design's open storage
        // designs; storage designs that are not open are not touched.
        Collection colToReset = getAllTopLevelObjects();
        Iterator cit = colToReset.iterator();
        while(cit.hasNext()) {
            Object obj = cit.next();
            if (obj instanceof ModelIDObject) {
                ((ModelIDObject)obj).setOwnerDesign(this);
            }
        }
        Iterator rit = getRelationalDesigns().iterator();
        while (rit.hasNext()) {
            RelationalDesign rd = (RelationalDesign)rit.next();
            StorageDesign[] sds = rd.getStorageDesignFactory().getOpenStorageDesigns();
            for (int j = 0; j < sds.length; j++) {
                Iterator sit = sds[j].getAllTopLevelObjects().iterator();
                while (sit.hasNext()) {     
                    Object sobj = sit.next();
                    if (sobj instanceof ModelIDObject) {
                        ((ModelIDObject)sobj).setOwnerDesign(this);
                    }
                }
            }
        }
    }
    
    public void resetDomains(){
        // Sets the owner design on the domains only; other objects keep their current owner.
        Iterator cit = getStorableDesignObjects().iterator();
        while(cit.hasNext()) {
            Object obj = cit.next();
            if (obj instanceof ModelIDObject) {
                ((ModelIDObject)obj).setOwnerDesign(this);
            }
        }
    }
    
    /**
     * Remove dataTypeSize that it does not damage dataTypePrecision.
     * @param set the objects to fix
     */
    public static void fixDataTypeSize(DesignObjectSet set) {
        // Static and applied per element. When both size and precision are non-empty, the size is
        // cleared; for example, size "10" with precision "2" leaves size null and precision "2".
        // If either is empty, nothing changes. Any exception on an element, including from the
        // setter, skips only that element.
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            try {
                ContainedObjectWithDomain obj = (ContainedObjectWithDomain) iterator
                        .next();
                String dataTypeSize = obj.getDataTypeSize();
                String dataTypePrecision = obj.getDataTypePrecision();
                if (dataTypeSize != null && !"".equals(dataTypeSize) //$NON-NLS-1$
                        && dataTypePrecision != null
                        && !"".equals(dataTypePrecision)) { //$NON-NLS-1$
                    obj.setDataTypeSize(null);
                }
            } catch (Exception e) {
                // objects without a domain are skipped
            }
        }
    }
}
