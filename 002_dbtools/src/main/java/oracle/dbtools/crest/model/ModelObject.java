package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * An abstract representation of an object appearing on a diagram, a template or a report. It
 * provides visibility into options and preferences, selected database, object relationships, and
 * tree management.
 */
public abstract class ModelObject implements LongNameObject {

    // the parent element for this object in the model tree, often a ModelObjectSet but not
    // necessarily a ModelObject
    protected Object parent;

    private Icon icon = null; // Icon used to represent this object in the tree

    private String sourceConnName = ""; // For reverse engineered items, this is the name of the
                                        // source connection
    private String sourceObjSchema = ""; // For reverse engineered items, this is the schema of the
                                         // source object
    private String sourceObjName = ""; // For reverse engineered items, this is the name of the
                                       // source object
    private String sourceDDLFile = ""; // For DDL import tiems, this is the name of the DDL file
                                       // from which the object was imported

    protected Design design;

    private ModelObjectSet objectSet = null; //optional parent

    protected String name = ""; // The short name of the element

    /**
     * Sets the design for which this object is specified
     * 
     * @param design The Design to which this element appertains
     */
    public void setDesign(Design design) {
        this.design = design;
    }

    /**
     * Returns the design for which this object is specified
     * 
     * @return the design on which this object appears
     */
    public Design getDesign() {
        return design;
    }

    /**
     * Returns the view of the application containing this model
     */
    public ApplicationView getAppView() {
        // Returns null when no design has been set, so callers must test the result before using
        // it.
        return design != null ? design.getAppView() : null;
    }

    /**
     * returns the configuration from the MDApplicationView for the current model
     */
    public String getConfiguration(String key) {

        // Unlike getAppView, this assumes a design with an application view is set; without one
        // this throws a NullPointerException.
        return getDesign().getAppView().getMDConfiguration().get(key);
    }

    /**
     * returns the preference from the MDApplicationView for the current model
     */
    public String getPreference(String key) {

        return getDesign().getAppView().getPreference().get(key);
    }

    /**
     * Return the set of preferences available for this Model
     */
    public MDPreferences getPreferences() {
        return getDesign().getAppView().getPreference();
    }

    /**
     * Returns the type of the RDBMS to which the current design is targeted
     * 
     * @return the RDBMS type
     */
    public RDBMSType getSelectedRDBMSType() {
        // Follows the design's selected site, so it fails the same way getSelectedRDBMSSite does
        // when no design is set.
        return getSelectedRDBMSSite().getType();
    }

    /**
     * Returns the RDBMS site to which the current design is targeted
     * 
     * @return the RDBMS site.
     */
    public RDBMSSite getSelectedRDBMSSite() {
        // Requires a design; a detached object throws here instead of returning null.
        return getDesign().getSelectedRDBMSSite();
    }

    /**
     * returns the number of children. The default implementation is to return zero meaning 'no
     * children'
     * 
     * @return this objects number of children
     */
    public int getNumberOfChildren() {
        // nothing by default
        return 0;
    }

    /**
     * Returns a subItem of this item
     * 
     * @param index the position of this child
     * @return null as this class by default has no children
     */
    public ModelObject getChild(int index) {
        // nothing by default
        return null;
    }

    /**
     * return the actual child, for all normal ModelObjects return a ModelObject child
     */
    public Object getChildPlain(int index) {
        return getChild(index);
    }

    /**
     * return the index to the given child object. The default implementation is to return -1
     * meaning 'not a child'
     * 
     * @param child the object whose index you want
     * @return -1 as this class by default has no children
     */
    public int getIndexForChild(ModelObject child) {
        // nothing by default
        return -1;
    }

    /**
     * return the index to the given child object.
     */
    public int getIndexForChild(Object o) {
        return -1;
    }

    /**
     * return true iff this object does not have any children. This is used to determine whether to
     * show the child indicator in the object tree
     * 
     * @return true as this is a leaf by default
     */
    public boolean isLeaf() {
        // true by default
        return true;
    }

    /**
     * returns true iff this is a collection of objects
     * 
     * @return false by default
     */
    public boolean isObjectCollection() {
        // false by default
        return false;
    }

    /**
     * Returns an array representing the path through the tree to this element
     */
    public final Object[] getPath() {
        // The list is filled from the root downwards, so element 0 is the topmost ModelObject
        // ancestor and the last element is this object.
        List path = new ArrayList();
        addToPath(path);
        return path.toArray();
    }

    /**
     * Prepends this object and then recurses upwards. The walk stops at the first parent that is
     * not a ModelObject, so such a parent never appears in the path.
     */
    public final List addToPath(List lst) {
        lst.add(0, this);
        // The instanceof test already rejects null; a parent that is a plain Object ends the path
        // here.
        if (getParent() != null && getParent() instanceof ModelObject) {
            ((ModelObject) getParent()).addToPath(lst);
        }
        return lst;
    }

    public boolean hasAlternatePaths() {
        return false;
    }

    public Object[][] getAlternatePaths() {
        // Objects without alternate paths report exactly one path, their own.
        return new Object[][] { getPath() };
    }

    /**
     * Returns the parent entity for this entity, a collection for containers or an object for
     * schemas (otherwise null)
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Sets the parent entity for this entity, a collection for containers or an object for schemas
     * (otherwise null).
     */
    public void setParent(Object theParent) {
        this.parent = theParent;
    }

    /**
     * Returns the full name of the ModelObject. By default this is the same as
     * {@link ModelObject#getName()}.
     *
     * @return The full name of the element
     */
    public String getLongName() {
        return getName();
    }

    /**
     * A name is generated lazily only when the field is null and an object set exists. An empty
     * string is kept as it is, and with no object set null is returned.
     */
    public String getName() {
        if ((name == null) && (objectSet != null)) {
            // createName advances the set's counter, so the generated name is stored in the field
            // and this only happens once.
            name = objectSet.createName();
        }
        return name;
    }

    /**
     * Returns <code>true</code> iff the receiving object is writeable. Subclass instances
     * sometimes cannot be modified after specific life cycle events.
     */
    public boolean isWriteable() {
        return true;
    }

    /**
     * Returns <code>true</code> iff no other element of the object set already uses the given
     * name (or long name). Always true when there is no object set.
     *
     * @see #isWriteable()
     */
    public boolean allowName(String _n, boolean longNameCheck) {
        // With no object set there is nothing to clash with, so any name, including null, is
        // accepted.
        if (objectSet == null) {
            return true;
        }
        if (longNameCheck) {
            // The object itself is excluded from the search, so keeping its current name is
            // allowed. The test ignores case.
            return !objectSet.containsLongName(this, _n);
        } else {
            return !objectSet.containsName(this, _n);
        }
    }

    /**
     * Returns <code>true</code> iff the receiving object is writeable and modifies the name.
     * Subclass instances sometimes cannot be modfied after specific life cycle events.
     *
     * @see #isWriteable()
     */
    public boolean setName(String _n) {
        // The name is stored only when the object is writeable and no sibling uses the name,
        // ignoring case; otherwise the field is left unchanged.
        if (isWriteable() && allowName(_n, false)) {
            name = _n;
            return true;
        }
        return false;
    }

    /**
     * Returns the long name of the ModelObject.
     *
     * @return The long name of the ModelObject.
     */
    public String toString() {
        return getLongName();
    }

    /**
     * Gets the icon associated with this object
     *
     * @return An icon representing this object
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Sets the icon associated with this object
     * 
     * @param value The icon used to represent this object
     */
    public void setIcon(Icon value) {
        icon = value;
    }

    /**
     * Returns the object set of this object if there is one
     * 
     * @return this object's object set or null if there is none
     */
    public ModelObjectSet getObjectSet() {
        return objectSet;
    }

    /**
     * Update the object set property
     * 
     * @param objectSet the objectSet to set
     */
    public void setObjectSet(ModelObjectSet objectSet) {
        this.objectSet = objectSet;
    }

    public String getSourceConnName() {
        return sourceConnName;
    }

    public void setSourceConnName(String sourceConnName) {
        this.sourceConnName = sourceConnName;
    }

    public String getSourceObjSchema() {
        return sourceObjSchema;
    }

    public void setSourceObjSchema(String sourceObjSchema) {
        this.sourceObjSchema = sourceObjSchema;
    }

    public String getSourceObjName() {
        return sourceObjName;
    }

    public void setSourceObjName(String sourceObjName) {
        this.sourceObjName = sourceObjName;
    }

    public String getSourceDDLFile() {
        return sourceDDLFile;
    }

    public void setSourceDDLFile(String sourceDDLFile) {
        this.sourceDDLFile = sourceDDLFile;
    }

}
