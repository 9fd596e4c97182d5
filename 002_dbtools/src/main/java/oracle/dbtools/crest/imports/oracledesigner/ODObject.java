package oracle.dbtools.crest.imports.oracledesigner;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of the Oracle Designer repository (work area, application system or folder, entity,
 * table, view, domain ...) offered for import. It carries the selection state, the repository ids
 * (irid and ivid) and the container it was listed under.
 */
public class ODObject {
    /**
     * Only selected, description, status and the parent fields change after construction. Name,
     * type and irid have no setters.
     */
    private boolean selected;
    private String name;
    private String type;
    private String irid;
    private String description;
    private String status = "";
    private String parentName;
    private String parentID;

    /* version id of the object */
    public String ivid;
    /* irid of the work area the object is seen through */
    public String wa_irid;
    /* ivid of the folder the object was listed under */
    public String parent_ivid;
    /* 'APP' for an application system, 'FOL' for a folder */
    public String containerType;
    /* folder reference of an application system */
    public String parentAPP;
    /* branch the object is read from, null for the work area context */
    public ODExtractionHandler.Branch branch;
    public ODExtractionHandler.Branch sourceBranch;
    public String branchID;
    /* the branches of an application system, each with its own ivid */
    public List branches = new ArrayList();
    /* irid of the object a view is based on */
    public String objectReference;
    /* whether a view keeps its own select text */
    public boolean overrideSelectText = false;

    /**
     * Leaves the description null.
     */
    public ODObject(boolean selected, String name, String type, String irid) {
        this(selected, name, type, irid, null);
    }

    public ODObject(boolean selected, String name, String type, String irid, String description) {
        this.selected = selected;
        this.name = name;
        this.type = type;
        this.irid = irid;
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIrid() {
        return irid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null until setParentName is called.
     */
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }
}
