package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public abstract class AbstractMerging {       

    protected Design design;
    
    protected DesignPartView processedDPV;
    
    protected String targetDesPartID;

    protected Map comparatorsMap;
    
    /**
     * This map is static, so every merging instance shares it. Being a TreeMap, its keys are kept
     * sorted and must be mutually comparable.
     */
    protected static Map objectsMap = new TreeMap();

    public AbstractMerging(Design design) {
        this.design = design;
    }

    public abstract void execute(final Map compareResults);

    /**
     * Gets design objects which have representation in processed DPV.
     * @param objects a design object set with all the design objects 
     * @return formed array of DesignObjects
     */
    public DesignObject[] getProcessedObjects(DesignObjectSet objects) {
        // A null processed view is treated the same as the main view, so every object in the set
        // is returned.
        if (processedDPV == null || processedDPV == processedDPV.getDesignPart().getMainView()) {
            // main view does not depend on changes in a view, it is simply considered to contain all its objects
            return (DesignObject[]) objects.toArray();
        } else {            
            Collection tmpCol = new ArrayList();
            DesignObject obj;            
            for (Iterator it = objects.iterator(); it.hasNext();) {                
                obj = (DesignObject) it.next();
                if (obj.hasRepresentationInDPV(processedDPV)) tmpCol.add(obj);
            }
            // The set's prototype array gives the result the set's element type rather than
            // Object[], which is what lets the cast to DesignObject[] succeed.
            return (DesignObject[]) tmpCol.toArray(objects.getProtoArray());
        }
    }
    
    /**
     * Copies the graphical properties of the origin object to the new object.
     */
    public void setGraphicalPropertiesOnNewObject(ContainerObject origin, ContainerObject newObject) {
        // Graphical properties are read from the origin design's application view. When that view
        // is null, nothing is copied.
        View appView = origin.getDesign().getAppView();
        if (appView != null) {
            appView.setGraphicalPropsFor(newObject, appView.getGraphicalPropsFor(origin));
        }
    }

    /**
     * Returns true if the mapping owner object is changed after
     * creation of the mapping
     * @param mapping
     * @param obj this parameter is not used
     * @return true if the mapping owner object is changed after
     * creation of mapping 
     */
    public boolean isModified(XtdMapping mapping, DesignObject obj) {
        // The comparison is strict, so a change stamped at exactly the creation time does not
        // count as a modification.
        return mapping.getOwnerObject().getChange().getTime() > mapping.getCreationTime();
    }

    /**
     * Returns true if the mapping owner object or the mapping target object
     * is changed more than a small tolerance after creation of the mapping
     * @param mapping
     * @return true if either side of the mapping is changed after
     * creation of the mapping
     */
    public boolean isModified(XtdMapping mapping) {
        // A change on either side counts only when it is more than 2000 past creation. For
        // example, with creation at 10000, a change at 12000 is not modified, but one at 12001 is.
        long tolerance = 2000L;
        return mapping.getOwnerObject().getChange().getTime() > mapping.getCreationTime() + tolerance
            || mapping.getTargetObject().getChange().getTime() > mapping.getCreationTime() + tolerance;
    }

    public Map getComparatorsMap() {
        return comparatorsMap;
    }

    public static Map getObjectsMap() {
        return objectsMap;
    }
}
