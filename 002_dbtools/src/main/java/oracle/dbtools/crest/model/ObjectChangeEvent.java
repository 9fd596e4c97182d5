/*
 * Defines a fixed set of shared event instances, each one named by a text description, which model
 * code passes along when an object changes. Each constant is a single static instance, so its
 * affected object is global state: setAffected on a constant overwrites whatever the last sender
 * stored, and clearEvents sets it back to null on the constants it lists. isType counts two events
 * as the same kind when they are the same object or their descriptions match with case ignored, so
 * new ObjectChangeEvent("name changed") matches NAME_CHANGED. If the argument to isType is null,
 * it throws NullPointerException when it reads the other event's description.
 */
package oracle.dbtools.crest.model;

/** Class ObjectChangeEvent is used to describe the reason why events are being fired that indicate an object
  * has been changed, such as attribute name change, or unicity constraint change.
  *
 */
public class ObjectChangeEvent {
    // changes on object level
    public static final ObjectChangeEvent NAME_CHANGED = new ObjectChangeEvent("Name changed");
    /**
     * Its description differs from NAME_CHANGED's, so isType tells the two apart even though both
     * are about names.
     */
    public static final ObjectChangeEvent DESIGN_OBJECT_NAME_CHANGED = new ObjectChangeEvent("Design Object Name Changed");

    /**
     * The relation and connection constants that follow are separate instances, and a listener
     * matches one only by identity or by its exact description with case ignored.
     */
    public static final ObjectChangeEvent CONNECTION_ADDED = new ObjectChangeEvent("Relation.Connection added");
    public static final ObjectChangeEvent CONNECTION_REMOVED = new ObjectChangeEvent("Relation.Connection removed");
    public static final ObjectChangeEvent ENTITY_IN_RELATION_REMOVED = new ObjectChangeEvent("Entity in relation removed");
    public static final ObjectChangeEvent RELATION_ENDPOINT_CHANGED = new ObjectChangeEvent("Relation end point changed");
    public static final ObjectChangeEvent RELATION_OPTIONALITY_CHANGED = new ObjectChangeEvent("Relation optionality changed");
    public static final ObjectChangeEvent RELATION_CARDINALITY_CHANGED = new ObjectChangeEvent("Relation cardinality changed");
    /**
     * isType compares only the description text, so changing any of these strings changes which
     * separately built events match the constant.
     */
    public static final ObjectChangeEvent NULLS_ALLOWED_CHANGED = new ObjectChangeEvent("Nulls allowed changed");
    public static final ObjectChangeEvent UNICITY_CHANGED = new ObjectChangeEvent("Uniqueness changed");
    /**
     * ATTRIBUTE_DOMAIN_CHANGED, USE_DOMAIN_CHANGED and DOMAIN_CHANGED have different descriptions,
     * so isType never treats one of them as another.
     */
    public static final ObjectChangeEvent ATTRIBUTE_DOMAIN_CHANGED = new ObjectChangeEvent("Attribute domain changed");
    public static final ObjectChangeEvent USE_DOMAIN_CHANGED = new ObjectChangeEvent("Attribute use domain changed");
    public static final ObjectChangeEvent COMMENT_CHANGED = new ObjectChangeEvent("Comment changed");
    public static final ObjectChangeEvent NOTES_CHANGED = new ObjectChangeEvent("Notes changed");
    public static final ObjectChangeEvent READ_WRITE_CHANGED = new ObjectChangeEvent("Read write access changed");
    public static final ObjectChangeEvent ROOT_CHANGED = new ObjectChangeEvent("Root changed");
    public static final ObjectChangeEvent CHANGER_CHANGED = new ObjectChangeEvent("Changer changed");
    /**
     * The primary key and key constants down to KEY_CHANGED_NO_UNIQUE all have different
     * descriptions, so a listener that wants any key change must test for each one.
     */
    public static final ObjectChangeEvent PK_CHANGED = new ObjectChangeEvent("Primary key changed");
    public static final ObjectChangeEvent PK_REMOVED = new ObjectChangeEvent("Primary key removed");
    public static final ObjectChangeEvent KEY_CHANGED_TO_PK = new ObjectChangeEvent("Key changed (became PK)");
    public static final ObjectChangeEvent KEY_CHANGED_NO_PK = new ObjectChangeEvent("Key changed (No longer PK)");
    public static final ObjectChangeEvent KEY_CHANGED_TO_UNIQUE = new ObjectChangeEvent("Key changed (became Unique)");
    public static final ObjectChangeEvent KEY_CHANGED_NO_UNIQUE= new ObjectChangeEvent("Key changed (No longer Unique");
    public static final ObjectChangeEvent DOMAIN_CHANGED = new ObjectChangeEvent("Domain changed");
    public static final ObjectChangeEvent ORGANIZATIONAL_SIZE_CHANGED = new ObjectChangeEvent("Partitioning or Segmenting size changed");
    public static final ObjectChangeEvent MAGNITUDE_VALUE_CHANGED = new ObjectChangeEvent("Magnitude value changed");
    public static final ObjectChangeEvent MEMBER_CLUSTER_VALUE_CHANGED = new ObjectChangeEvent("Memeber cluster value changed");
    public static final ObjectChangeEvent HIERARCHICAL_PARENT_CHANGED  = new ObjectChangeEvent("Hierarchical parent changed");
    public static final ObjectChangeEvent PHYSICAL_ORGANIZATION_CHANGED  = new ObjectChangeEvent("Tablespace changed to Partitioned/Segmented/Plain");
    /**
     * PK_NAME_CHANGED is separate from PK_CHANGED, so a listener for primary key changes does not
     * see name changes unless it tests for both.
     */
    public static final ObjectChangeEvent PK_NAME_CHANGED = new ObjectChangeEvent("Name for PK changed");
    public static final ObjectChangeEvent COMMENT_IN_RDBMS_CHANGED = new ObjectChangeEvent("Comment in RDBMS has changed");
    // changes on collection level
    public static final ObjectChangeEvent OBJECT_REMOVED = new ObjectChangeEvent("Object has been removed from model");
    /**
     * A sender that reuses one of these constants must set the affected object just before firing
     * it, because the field still holds whatever the previous sender stored.
     */
    public static final ObjectChangeEvent ELEMENT_ADDED = new ObjectChangeEvent("Element has been added");
    public static final ObjectChangeEvent ELEMENT_REMOVED = new ObjectChangeEvent("Element has been removed");
    public static final ObjectChangeEvent ADD_FK = new ObjectChangeEvent("Foreign Key added");
    public static final ObjectChangeEvent FKINDEX_ADDED = new ObjectChangeEvent("Foreign Key Index  added");
    public static final ObjectChangeEvent FKINDEX_REMOVED = new ObjectChangeEvent("Foreign Key Index  removed");
    public static final ObjectChangeEvent TOPVIEW_REMOVED = new ObjectChangeEvent("TopView Synonim  removed");
    public static final ObjectChangeEvent LOGICALDATATYPE_CHANGED = new ObjectChangeEvent("LogicalDatatype changed");
    /**
     * Added and removed variants are separate instances, so a listener that handles both must test
     * for each.
     */
    public static final ObjectChangeEvent TRANSFORMATIONTASK_ADDED = new ObjectChangeEvent("Transformation Task Added");
    public static final ObjectChangeEvent TRANSFORMATIONTASK_REMOVED = new ObjectChangeEvent("Transformation Task Removed");
    public static final ObjectChangeEvent PARENTFOLDER_CHANGED = new ObjectChangeEvent("Parent Folder Changed");
   public static final ObjectChangeEvent TYPE_CHANGED = new ObjectChangeEvent("Type Changed");
   public static final ObjectChangeEvent PROCESS_DECOMPOSED = new ObjectChangeEvent("Process Decomposed");
	public static final ObjectChangeEvent PREDEFINED_STATUS_CHANGED = new ObjectChangeEvent("Predefined status changed");
	public static final ObjectChangeEvent FK_ATTRIBUTES_CHANGED = new ObjectChangeEvent("FK Attributes changed");
	public static final ObjectChangeEvent USE_DEFAULT_CHANGED= new ObjectChangeEvent("Use default changed");
	public static final ObjectChangeEvent SCHEMA_CHANGED = new ObjectChangeEvent("Schema changed");
	/**
	 * SetEvent has its own SORT_COLLECTION constant; the two belong to different classes and
	 * cannot be used in each other's place.
	 */
	public static final ObjectChangeEvent SORT_COLLECTION = new ObjectChangeEvent("Sort Collection");

    /**
     * The constructor replaces this empty default. Passing null leaves description null, and
     * isType on that event then throws NullPointerException unless it is compared with itself.
     */
    private String description = "";
    /**
     * This field is not final and is not reset automatically: on a shared constant it keeps the
     * last object set until setAffected or clearEvents replaces it.
     */
    private Object affected;

    /**
     * The constructor is public, so code can build events outside the constant set. Such an event
     * still matches a constant through isType when the descriptions are equal with case ignored.
     */
    public ObjectChangeEvent(String theDesc) {
        super();
        this.description = theDesc;
    }

    //return the event description
    public String getDescription() {
        return description;
    }

    /**
     * Returns the description, so logging an event prints its text instead of an object identity.
     */
    public String toString() {
        return getDescription();
    }

    // affected object
    public void setAffected(Object obj) {
        // Called on a constant, this changes shared state: any code holding that constant sees the
        // new value, so set it right before firing and read it while handling the event.
        affected = obj;
    }

    public Object getAffected() {
        // May be null after clearEvents, or if no sender has set it yet.
        return affected;
    }

    // test if this is of the given type
    public boolean isType(ObjectChangeEvent other) {
        // first check for reference equality
        if (this.equals(other))
            return true;
        // check same description
        return description.equalsIgnoreCase(other.getDescription());
    }

    /**
     * Sets the affected object of the constants listed below to null, so these shared instances no
     * longer hold references to model objects.
     */
    public static void clearEvents() {
        // Order does not matter here, since each call clears only one field.
        ObjectChangeEvent.DOMAIN_CHANGED.setAffected(null);
        ObjectChangeEvent.NAME_CHANGED.setAffected(null);
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(null);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(null);
        ObjectChangeEvent.ENTITY_IN_RELATION_REMOVED.setAffected(null);
        ObjectChangeEvent.RELATION_ENDPOINT_CHANGED.setAffected(null);
        ObjectChangeEvent.RELATION_OPTIONALITY_CHANGED.setAffected(null);
        ObjectChangeEvent.RELATION_CARDINALITY_CHANGED.setAffected(null);
        ObjectChangeEvent.NULLS_ALLOWED_CHANGED.setAffected(null);
        ObjectChangeEvent.UNICITY_CHANGED.setAffected(null);
        ObjectChangeEvent.ATTRIBUTE_DOMAIN_CHANGED.setAffected(null);
        ObjectChangeEvent.USE_DOMAIN_CHANGED.setAffected(null);
        ObjectChangeEvent.COMMENT_CHANGED.setAffected(null);
        ObjectChangeEvent.NOTES_CHANGED.setAffected(null);
        ObjectChangeEvent.READ_WRITE_CHANGED.setAffected(null);
        ObjectChangeEvent.ROOT_CHANGED.setAffected(null);
        ObjectChangeEvent.CHANGER_CHANGED.setAffected(null);
        ObjectChangeEvent.PK_CHANGED.setAffected(null);
        ObjectChangeEvent.PK_REMOVED.setAffected(null);
        ObjectChangeEvent.KEY_CHANGED_TO_PK.setAffected(null);
        ObjectChangeEvent.KEY_CHANGED_NO_PK.setAffected(null);
        ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE.setAffected(null);
        ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE.setAffected(null);
        ObjectChangeEvent.ORGANIZATIONAL_SIZE_CHANGED.setAffected(null);
        ObjectChangeEvent.MAGNITUDE_VALUE_CHANGED.setAffected(null);
        ObjectChangeEvent.MEMBER_CLUSTER_VALUE_CHANGED.setAffected(null);
        ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED.setAffected(null);
        ObjectChangeEvent.PHYSICAL_ORGANIZATION_CHANGED.setAffected(null);
        ObjectChangeEvent.COMMENT_IN_RDBMS_CHANGED.setAffected(null);
        ObjectChangeEvent.PK_NAME_CHANGED.setAffected(null);
        ObjectChangeEvent.OBJECT_REMOVED.setAffected(null);
        ObjectChangeEvent.ELEMENT_ADDED.setAffected(null);
        ObjectChangeEvent.ELEMENT_REMOVED.setAffected(null);
        ObjectChangeEvent.ADD_FK.setAffected(null);
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(null);
        ObjectChangeEvent.FKINDEX_REMOVED.setAffected(null);
        ObjectChangeEvent.TOPVIEW_REMOVED.setAffected(null);
        ObjectChangeEvent.LOGICALDATATYPE_CHANGED.setAffected(null);
        ObjectChangeEvent.TRANSFORMATIONTASK_ADDED.setAffected(null);
        ObjectChangeEvent.TRANSFORMATIONTASK_REMOVED.setAffected(null);
        ObjectChangeEvent.PARENTFOLDER_CHANGED.setAffected(null);
        ObjectChangeEvent.TYPE_CHANGED.setAffected(null);
        ObjectChangeEvent.PROCESS_DECOMPOSED.setAffected(null);
        ObjectChangeEvent.PREDEFINED_STATUS_CHANGED.setAffected(null);
        ObjectChangeEvent.FK_ATTRIBUTES_CHANGED.setAffected(null);
         ObjectChangeEvent.USE_DEFAULT_CHANGED.setAffected(null);
         // A newly added constant is not reset here unless a line for it is added to this list.
         ObjectChangeEvent.SCHEMA_CHANGED.setAffected(null);

     }

}
