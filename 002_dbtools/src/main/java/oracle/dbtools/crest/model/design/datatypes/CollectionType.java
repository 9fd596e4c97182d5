/*
 * Models a collection data type, either ARRAY or COLLECTION, with a maximum element count and one
 * element type held in a TypeElement that is built on first use. It listens to the design's
 * CollectionTypeSet: when the collection type that its element refers to is removed, it drops its
 * element so that a default one is built again. DataTypeWrapper passes precision, scale, size,
 * type ID and the reference flag through to the current element, and setElementType keeps an
 * existing wrapper pointing at it. copy, getStorageName and showPropertyDialog fill in the
 * DesignObject side.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.io.File;
import java.io.IOException;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.datatypes.CollectionTypePropertiesDialogEx;

public class CollectionType extends AbstractDTObject implements oracle.dbtools.crest.model.design.datatypes.Datatype, SetListener
{
    /**
     * These are static but not final; each instance copies their values into TYPES when it is
     * created.
     */
    public static String TYPE_ARRAY = "ARRAY";
    public static String TYPE_COLLECTION = "COLLECTION";


    private String[] TYPES = {TYPE_ARRAY, TYPE_COLLECTION};
    /**
     * New instances start as ARRAY.
     */
    private String type = TYPES[0];
    private TypeElement elementType = null;
    /**
     * Starts at 1; setMaxElement stores any int without checking it.
     */
    private int maxElement = 1;
    /**
     * Stays null until getDataTypeWrapper is first called.
     */
    DataTypeWrapper dataTypeWrapper;

    public final static String TYPE_NAME = "CollectionType";

    public CollectionType(DesignPart part)
    {
        // Registering with the CollectionTypeSet is what lets changed() hear when another
        // collection type is removed.
        super(part);
        ((DataTypesDesign)part).getCollectionTypeSet().addSetListener(this);
    }

    public int getByteSize()
    {
        return 0;
    }

    public String getSize()
    {
        return "";
    }

    public String getIDPrefix()
    {
        return TYPE_NAME;
    }

    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject()
    {
        return true;
    }

    public String getType()
    {
        return type;
    }

    public void setDataTypeID(String typeID)
    {
        // Goes through getElementType, so it creates a default element first if none exists.
        getElementType().setTypeID(typeID);
    }

    public void setType(String type)
    {
        // Any string is stored; isArrayType treats everything that is not ARRAY (any case) as a
        // collection, and a null type makes isArrayType throw NullPointerException.
        this.type = type;
    }

    public TypeElement getElementType()
    {
        if (elementType == null)
        {
            // The lazy element needs a design with a domain set: it starts out typed with the
            // default domain and has this object as parent.
            elementType = new TypeElement(getDesignPart(), null);
            elementType.setDesign(getDesign());
            elementType.setType(getDesign().getDomainSet().getDefaultDomain());
            elementType.setParent(this);
        }
        return elementType;
    }

    public DesignObject getDataType()
    {
        return getElementType().getType();
    }

    public void setElementType(TypeElement elementType)
    {
        this.elementType = elementType;
        // With a wrapper present, passing null here makes getElementType build a new default
        // element at once, so the wrapper never holds null.
        if (dataTypeWrapper != null)
            dataTypeWrapper.typeElement = getElementType();
    }

    public void addElementType(DesignObject elementType)
    {
        getElementType().setType(elementType);
    }

    public int getMaxElement()
    {
        return maxElement;
    }

    public void setMaxElement(int max)
    {
        this.maxElement = max;
    }

    public void showPropertyDialog()
    {
        // The guard stops a second properties dialog from opening while one is already showing.
        if (!isDialogVisible())
        {
            CollectionTypePropertiesDialogEx dialog = new CollectionTypePropertiesDialogEx(getDesign().getAppView(), this);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public void changed(DesignObjectSet set, oracle.dbtools.crest.model.SetEvent e)
    {
        if (set instanceof CollectionTypeSet)
        {
            // When the collection type used as the element type is deleted, the element is reset;
            // the next getElementType call (made at once when a wrapper exists) rebuilds it using
            // the default domain.
            if (e.isRemoved())
            {
                CollectionType ct = (CollectionType) e.getAffected();
                if (getElementType().getType() == ct)
                {
                    setElementType(null);
                }
            }
        }
    }

    public boolean isArrayType()
    {
        // Compares ignoring case, so a type of array or Array also counts as an array type.
        return type.equalsIgnoreCase(TYPES[0]);
    }

    public void setArrayType()
    {
        setType(TYPES[0]);
    }

    public void setCollectionType()
    {
        setType(TYPES[1]);
    }

    public void copy(DesignObject clone)
    {
        CollectionType ct = (CollectionType) clone;
        // Base fields are copied first; the clone then gets this object's kind and max element
        // count.
        super.copy(ct);
        ct.setType(getType());
        ct.setMaxElement(getMaxElement());
        // Passes this element's type ID as the clone's type ID, so the clone gets its own
        // element whose type ID is taken from this element's type ID.
        ct.setDataTypeID(getElementType().getTypeID());
    }

    public String getStorageName()
    {
        try
        {
            // Builds storagePath/collectiontype/objectID.xml and makes it canonical; an
            // IOException leaves the method returning null.
            return new File(getDesignPart().getStoragePath(), "collectiontype/" + getObjectID() + ".xml").getCanonicalPath();
        }
        catch (IOException e)
        {
        }
        return null;
    }

    public DataTypeWrapper getDataTypeWrapper()
    {
        // Wraps whatever element exists on the first call; if setElementType later replaces the
        // element, this wrapper is pointed at the current one.
        if (dataTypeWrapper == null)
            dataTypeWrapper = new DataTypeWrapper(getElementType());
        return dataTypeWrapper;
    }

    /**
     * An inner class with no state of its own: every call reads or writes whatever TypeElement the
     * typeElement field holds at that moment.
     */
    public class DataTypeWrapper
    {
        TypeElement typeElement;

        private DataTypeWrapper(TypeElement typeElement)
        {
            this.typeElement = typeElement;
        }

        public int getPrecision()
        {
            return typeElement.getPrecision();
        }

        public void setPrecision(int precision)
        {
            typeElement.setPrecision(precision);
        }

        public int getScale()
        {
            return typeElement.getScale();
        }

        public void setScale(int scale)
        {
            typeElement.setScale(scale);
        }

        public String getSize()
        {
            return typeElement.getSize();
        }

        public void setSize(String size)
        {
            typeElement.setSize(size);
        }

        public void setTypeID(String typeID)
        {
            typeElement.setTypeID(typeID);
        }

        public String getTypeID()
        {
            return typeElement.getTypeID();
        }

        public boolean isReference()
        {
            return typeElement.isReference();
        }

        public void setReference(boolean reference)
        {
            typeElement.setReference(reference);
        }
    }

    public boolean hasProxyToDelete()
    {
        // Always true for collection types.
        return true;
    }
}
