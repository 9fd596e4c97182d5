/*
 * Holds a roll-up relationship between a child and a parent object, with its child-to-parent
 * attributes, fact container, role-playing and sparse flags and a default aggregation operator
 * that starts as "SUM". The setters only assign fields and do not register the link with either
 * end. getFactEntity derives the fact container from the attributes or the child cube, and
 * getLink/getOrCreateLink tie the roll-up to a Link in the design's link set.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.multidimensional.RollupLinkPropertiesDialogEx;

public class RollupLink extends AbstractMDObject {

    public static final String TYPE_NAME = "RollupLink";
    /**
     * Typed as AbstractMDObject; getFactEntity derives a value only when the child is a Cube.
     */
    private AbstractMDObject childLevel, parentLevel;
    private List childToParentAttributes = new ArrayList();
    private ContainerObject factEntity;
    private boolean rolePlaying;
    /**
     * The setter accepts any string, null included.
     */
    private String defaultAggregationOperator = "SUM";
    private boolean sparseDimension = false;

    private Link link;

    public RollupLink(DesignPart designPart) {
        super(designPart);    
    } 

    public String getObjectTypeName() {
        return TYPE_NAME;
    } 

    public boolean isDesignLevelAccessibleObject() {
        return true;
    } 

    public String getIDPrefix() {
        return TYPE_NAME;
    } 

    public void showPropertyDialog() {
        // Opens a dialog only if none is currently visible.
        if (!isDialogVisible()) {
            RollupLinkPropertiesDialogEx propDialog = new RollupLinkPropertiesDialogEx(this.getDesign().getAppView(), this);
            propDialog.initProperties(this);
            propDialog.show();
        }
    }


    public AbstractMDObject getChildLevel() {
        return childLevel;
    }

    public void setChildLevel(AbstractMDObject childLevel) {
        this.childLevel = childLevel;
    }

    public AbstractMDObject getParentLevel() {
        return parentLevel;
    }

    public void setParentLevel(AbstractMDObject parentLevel) {
        this.parentLevel = parentLevel;
    }

    /**
     * Returns the live list; addChildToParentAttribute skips equal duplicates.
     */
    public List getChildToParentAttributes() {
        return childToParentAttributes;
    }

    public void addChildToParentAttribute(ContainedObject a) {
        if (!childToParentAttributes.contains(a)) {
            childToParentAttributes.add(a);
        }
    }

    public void removeChildToParentAttribute(ContainedObject a) {
        childToParentAttributes.remove(a);
    }

    public ContainerObject getFactEntity() {
        // Without a Cube child the result is null, even if a fact entity is cached.
        if(childLevel == null || !(childLevel instanceof Cube)) return null;
        
        if (factEntity != null) {
            return factEntity;
        }

        // Falls back to the first attribute's container, then to the cube's only fact entity; with
        // zero or several fact entities, e.g. two and no attributes, null is returned and nothing
        // is cached.
        if (childToParentAttributes.size() > 0) {
            factEntity = ((ContainedObject) childToParentAttributes.get(0)).getContainer();
            return factEntity;
        }
        
        Cube childCube = (Cube)childLevel;
        if(childCube.getFactEntities().size() == 1) {
        	factEntity = (ContainerObject)childCube.getFactEntities().get(0);
        	return factEntity;
        }
        
        return null;
    }

    public void setFactEntity(ContainerObject factEntity) {
        this.factEntity = factEntity;
    }

    public void setRolePlaying(boolean playing) {
        this.rolePlaying = playing;
    }

    public boolean isRolePlaying() {
        return this.rolePlaying;
    }

    public void setDefaultAggregationOperator(String operator) {
        this.defaultAggregationOperator = operator;
    }
    public String getDefaultAggregationOperator() {
        return this.defaultAggregationOperator;
    }

    public void setSparseDimension(boolean flag) {
        this.sparseDimension = flag;
    }
    public boolean isSparseDimension() {
        return this.sparseDimension;
    }

    /**
     * Scans the design's link set for a link whose rollup link is this one, the last match
     * winning; with no match the field stays null and the next call scans again.
     */
    public Link getLink() {
        if(link == null) {
            for (Iterator iter = ((MultidimensionalDesign) this.getDesignPart()).getLinkSet().iterator(); iter.hasNext();) {
                Link l = (Link)iter.next();
                if(l.getRollupLink() == this) {
                    link = l;
                }
            }
        }
        return link;
    }
    public String getStorageName() {
        try {
            // Storage path under the design part: id "R1" gives rolluplink/R1.xml as a canonical
            // path, or null on IOException.
            return new File(this.getDesignPart().getStoragePath(), "rolluplink/" + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            return null;
        }
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /**
     * Unlike getLink, does not scan the link set first; with no cached link it creates one through
     * createLink(null, this) and caches it.
     */
    public Link getOrCreateLink() {
        if(link == null) {
            link = getMultidimensionalDesign().getLinkSet().createLink(null, this);
        }   
        return link;
    }

    public void remove() {
        super.remove();
    }

}
