/*
 * Models an arc, a group of relations attached to one entity, and keeps both sides of each link in
 * step. Adding a relation records it, subscribes the arc to its events and sets the relation's
 * arc; removing undoes all three. When a member relation reports its own removal, the arc drops it
 * and removes itself once at most one relation is left. The arc is stored as "arc/<id>.xml" under
 * the design part's storage path.
 */
package oracle.dbtools.crest.model.design.logical;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.logical.ArcPropertiesDialogEx;

public class Arc extends ContainerObject implements ObjectListener {
    private Entity entity;
    /**
     * Holds Relation objects with no duplicates; addRelation enforces this with its contains
     * check.
     */
    private List relations = new ArrayList();
    private int sizeIndex;
    public static final String TYPE_NAME = "Arc";

    public Arc(DesignPart designPart) {
        super(designPart);
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        // The arcExists check stops the entity's addArc from adding this arc a second time.
        if (entity != null && !entity.arcExists(this)) {
            entity.addArc(this);
        }
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     *  Adds a relation to the Arc object and registers the Arc as its listener
     *
     *@param  relation  The relation to be added
     */
    public void addRelation(Relation relation) {
        if (!relations.contains(relation)) {
            relations.add(relation);
            relation.addObjectListener(this);
            relation.setArc(this);
        }
    }

    /**
     *  Removes a relation from the Arc object
     *
     *@param  relation  The relation to be removed
     */
    public void removeRelation(Relation relation) {
        // Runs all three steps even if the relation was not a member.
        relations.remove(relation);
        relation.removeObjectListener(this);
        relation.setArc(null);
    }

    public void clearRelations() {
        // Only empties the list; unlike removeRelation, it neither unsubscribes from the relations
        // nor clears their arc.
        relations.clear();
    }

    /**
     *  Gets the relations of the Arc object
     *
     *@return    The relations
     */
    public List getRelations() {
        // Returns the live list, so callers' changes bypass the listener and back-reference
        // handling.
        return relations;
    }

    public boolean containsRelation(Relation relation) {
        return relations.contains(relation);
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

    public int getSizeIndex() {
        return sizeIndex;
    }

    public void setSizeIndex(int sizeIndex) {
        this.sizeIndex = sizeIndex;
    }

    public void changed(DesignObject subject, ObjectChangeEvent eventType) {
        if (subject instanceof Relation && eventType == ObjectChangeEvent.OBJECT_REMOVED) {
            removeRelation((Relation)subject);
            // An arc with one relation or none is removed as a whole.
            if (relations.size() <= 1)
                remove();
        }
    }

    public void remove() {
        // The list is copied first because removeRelation changes it during the loop.
        Object[] os = relations.toArray();
        for (int i = os.length - 1; i >= 0; i--) {
            removeRelation((Relation)os[i]);
        }
        // Called only after every relation has been detached.
        super.remove();
    }

    public void showPropertyDialog() {
        // Prevents a second property dialog for the same arc.
        if (!isDialogVisible()) {
            ArcPropertiesDialogEx dialog = new ArcPropertiesDialogEx(getDesign().getAppView(),
                    this);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public boolean shouldBeEngineered() {
        return false;
    }

    protected void clearStructure() {

    }

    public ContainedObject createContainedObject(String string) {
        return null;
    }

    public DesignObjectSet getContainedSet() {
        return null;
    }

    protected void updateStructure() {

    }

    public String getStorageName() {
        try {
            return new File(getDesignPart().getStoragePath(), "arc/" + getObjectID() + ".xml").
                    getCanonicalPath();
        } catch (IOException e) {
            // A path that cannot be made canonical yields null.
            return null;
        }
    }
}
