/*
 * Holds the MeasureFolder objects of a design part and creates them. Each new folder is registered
 * with the design before it is added to the set.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class MeasureFolderSet extends DesignObjectSet {
    private static final Object[] PROTO_TYPE = new MeasureFolder[0];

    /**
     * Constructor.
     * 
     * @param part the design part for which this set was defined.
     */
    public MeasureFolderSet(DesignPart part) {
        super(part);
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getProtoTypeArray()
     */
    protected Object[] getProtoTypeArray() {
        return PROTO_TYPE;
    }

    /**
     * @see oracle.dbtools.crest.model.design.DesignObjectSet#getDefaultNamePrefix()
     */
    protected String getDefaultNamePrefix() {
        return "MeasureFolder";
    }

    /**
     * The ID, design and parent are set, and the folder registered with the design, before add,
     * which is the step that set listeners such as other folders react to.
     */
    public MeasureFolder createMeasureFolder(String id) {
        MeasureFolder ret = new MeasureFolder(getDesignPart());
        ret.setObjectID(id);
        ret.setDesign(getDesign());
        ret.setParent(this);
        getDesign().addDesignObject(ret);
        add(ret);
        return ret;
    }

    public MeasureFolder createMeasureFolder(String id, MeasureFolder parentFolder) {
        MeasureFolder ret = new MeasureFolder(getDesignPart());
        ret.setObjectID(id);
        ret.setDesign(getDesign());
        ret.setParent(this);
        // Setting the parent folder before add lets the parent's changed handler, which checks
        // parentFolder, file the new folder under its subfolders.
        ret.setParentFolder(parentFolder);
        getDesign().addDesignObject(ret);
        add(ret);
        return ret;
    }
}
