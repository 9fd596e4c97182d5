package oracle.dbtools.crest.imports.metadata;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;

/**
 * A database object offered for import. It carries selection state and the two-way dependency
 * links between objects.
 */
public class DBObject
{
    private boolean selected;
    private String name;
    private String type;
    private String schema;
    private String catalog;
    private String specificName;
    private String status = "";
    private String comments = ""; // Comments on the object, if any, or "" otherwise.

    private boolean requiredSet = false;
    private List<DBObject> requiredBy = new Vector<DBObject>();
    private List<DBObject> requires = new Vector<DBObject>();

    private String typeName;
    private String superTypeName;
    private String typeCode;
    private String typeOwner;
    private String superTypeOwner;
    private boolean isFinal;
    private boolean instantiable = true;
    private TableProxy tableProxy;

    private String ID;

    private Table table;

    /* whethere the table is partitioned. */
    public boolean partitioned = false;
    /* whether the table has LOBs. */
    public boolean hasLOBs = false;
    
    private Object descrptiveObject = null;

    private int localMethods = -1;
    private int localAttributes = -1;
    
    private boolean processed = false;
    
    
    /**
     * The cached string to indicate the type name is not unique.
     */
    public static final String NAME_EXIST = "Type name exist";

    public String getSpecificName()
    {
        return specificName;
    }

    public void setSpecificName(String sn)
    {
        specificName = sn;
    }

    /**
     * Note that these constructors do not build the ID. getID builds it lazily instead.
     */
    public DBObject(boolean selected, String name)
    {
        this(selected, name, "", "");
    }

    public DBObject(boolean selected, String name, String type)
    {
        this(selected, name, type, "");
    }

    public DBObject(boolean selected, String name, String type, String schema)
    {
        this(selected, name, type, schema, "");
    }

    public DBObject(boolean selected, String name, String type, String schema, String sn)
    {
        this.selected = selected;
        this.name = name;
        this.type = type;
        this.schema = schema;
        
        specificName = sn;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        name = s;
        makeID();
    }
    
    private void makeID()
    {
        // The ID is only built once both schema and name are known
        if ((getSchema() != null) &&
            (getName() != null))
            ID = getSchema() + "." + getName();
    }

    /**
     * An object counts as selected when it is chosen directly or is required by a selected object.
     */
    public boolean isSelected()
    {
        return selected || isRequired();
    }
    
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    /**
     * This follows the requiredBy links recursively. Each object is visited at most once, so
     * cycles are handled.
     */
    public boolean isRequired()
    {
        return isRequired(new HashSet<DBObject>());
    }

    private boolean isRequired(Set<DBObject> visited)
    {
        if(selected) return true;
        if(!visited.add(this)) return false;
        
        for(DBObject o : requiredBy) {
            if(o != null && o.isRequired(visited)) return true;
        }
             
        return false;
    }
    
    /**
     * Both sides of the link are updated together, so requires and requiredBy always stay mirror
     * images. Adding a duplicate or a null does nothing.
     */
    public void addRequiredBy(DBObject o)
    {
        if(o != null && !requiredBy.contains(o)) {
            o.requires.add(this);
            requiredBy.add(o);
        }
    }

    public void removeRequiredBy(DBObject o)
    {
        if (o != null &&
            requiredBy.contains(o))
        {
            o.requires.remove(this);
            requiredBy.remove(o);
        }
    }
    
    public List<DBObject> getRequiredBy()
    {
        return Collections.unmodifiableList(requiredBy);
    }
    
    public void addRequires(DBObject o)
    {
        if(o != null && !requires.contains(o)) {
            requires.add(o);
            o.requiredBy.add(this);
        }
    }

    /**
     * This is the inverse of addRequires: it removes both directions of the link.
     */
    public void removeRequires(DBObject o)
    {
        if (o != null &&
            requires.contains(o))
        {
            requires.remove(o);
            o.requiredBy.remove(this);
        }
    }

    public List<DBObject> getRequires()
    {
        return Collections.unmodifiableList(requires);
    }

    public void setRequiredSet(boolean r)
    {
        requiredSet = r;
    }
    
    public boolean isRequiredSet()
    {
        return requiredSet;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSchema()
    {
        return schema;
    }

    public void setSchema(String schema)
    {
        this.schema = schema;
        makeID();
    }

    public String getSuperTypeName()
    {
        return superTypeName;
    }

    public void setSuperTypeName(String string)
    {
        superTypeName = string;
    }

    public String getSuperTypeOwner()
    {
        return superTypeOwner;
    }

    public void setSuperTypeOwner(String string)
    {
        superTypeOwner = string;
    }

    /**
     * Gives "schema.name.type" when the schema is non-empty, and only the name otherwise.
     */
    public String toString()
    {
        String rc;
        if ((getSchema() != null) && !(getSchema().equals("")))
        {
                rc = getSchema() + "." + getName() + "." + getType();
        }
        else
            rc = getName();
        
        return rc;
    }

    /**
     * @return the instantiable
     */
    public boolean isInstantiable() {
        return instantiable;
    }

    /**
     * @param instantiable the instantiable to set
     */
    public void setInstantiable(boolean instantiable) {
        this.instantiable = instantiable;
    }

    /**
     * @return the isFinal
     */
    public boolean isFinal() {
        return isFinal;
    }

    /**
     * @param isFinal the isFinal to set
     */
    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }


    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * @return the typeOwner
     */
    public String getTypeOwner() {
        return typeOwner;
    }

    /**
     * @param typeOwner the typeOwner to set
     */
    public void setTypeOwner(String typeOwner) {
        this.typeOwner = typeOwner;
    }

    /**
     * @return the typeCode
     */
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * @param typeCode the typeCode to set
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public TableProxy getTableProxy() {
        return tableProxy;
    }

    public void setTableProxy(TableProxy tableProxy) {
        this.tableProxy = tableProxy;
    }

    /**
     * The ID has the form "schema.name". With the defaults, schema "" and name "T" give ".T". It
     * throws only when the schema or the name is null.
     */
    public String getID()
    {
        if (ID == null)
            if ((getSchema() != null) &&
                (getName() != null))
                makeID();

        if (ID != null)
            return ID;

        throw new RuntimeException("Owner and name of the object are not set");
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    /**
     * @return the descrptiveObject
     */
    public Object getDescrptiveObject() {
        return descrptiveObject;
    }

    /**
     * @param descrptiveObject the descrptiveObject to set
     */
    public void setDescrptiveObject(Object descrptiveObject) {
        this.descrptiveObject = descrptiveObject;
    }


    /**
     * Get the comments on the object.
     * 
     * @return Object comments.
     */
    public String getComments()
    {
        return comments;
    }

    /**
     * Set comments on the object.
     * 
     * @param comment - Comments for the object.
     */
    public void setComments(String comment)
    {
        // A null comment is ignored, so comments never becomes null.
        if (comment != null)
            this.comments = comment;
    }

    /**
     * Get the name of the catalog the object belongs to.
     * 
     * @return Name of catalog.
     */
    public String getCatalog()
    {
        return catalog;
    }

    /**
     * Set the name of the catalog the object belongs to.
     * 
     * @param catalog - Name of catalog the object belongs to.
     */
    public void setCatalog(String catalog)
    {
        this.catalog = catalog;
    }

    /**
     * Get the number of local methods this type defines.
     * 
     * @return Number of local methods.
     */
    public int getLocalMethods()
    {
        return localMethods;
    }

    /**
     * Set the number of local methods this type defines.
     * 
     * @param count - Number of local methods.
     */
    public void setLocalMethods(int count)
    {
        localMethods = count;
    }

    /**
     * Get the number of local attributes this type defines.
     * 
     * @return Number of local attributes.
     */
    public int getLocalAttributes()
    {
        return localAttributes;
    }

    /**
     * Set the number of local attributes this type defines.
     * 
     * @param count - Number of local attributes.
     */
    public void setLocalAttributes(int count)
    {
        localAttributes = count;
    }

    /**
     * Get indication that the element has been processed or not.
     * @return true if it is processed, false otherwise.
     */
    public boolean isProcessed()
    {
        return this.processed;
    }

    /**
     * Set indication that the element is processed or not.
     * @param state - true if processess, false otherwise.
     */
    public void setProcessed(boolean state)
    {
        this.processed = state;
    }
}
