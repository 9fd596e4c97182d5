/*
 * Models one attribute of a structured type: it holds the owning type, a data type that is either
 * a cached object or a pending object ID resolved lazily by getType, optional size, precision,
 * scale and units, and a reference flag. getDatatypeDescriptor sorts the resolved type into the
 * TYPE_ constants, and for a collection it works from the descriptor of the collection's element.
 * formatDataType and getDataType(String) turn the type into a display string or a
 * database-specific string. When the type is a structured type, or a collection of one,
 * updateReference keeps a DTReference linking that type to the owner. setReferenceRelationID can
 * queue a task on the design part so that creating the link is retried later.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.datatypes.TypeElementPropertiesDialogEx;

public class TypeElement extends DesignObject implements DataTypeObject {
    public static final String TYPE_NAME = "TypeElement";
    /**
     * Owning structured type; it is also the target of any reference relation and the prefix in
     * getLongName.
     */
    private StructuredType structuredType;
    private boolean isReference;
    
    /**
     * Cached type object; it may be a Domain, LogicalDatatype, DistinctType, StructuredType or
     * CollectionType, and the string and descriptor methods branch on which one it is.
     */
    private DesignObject type;
    /**
     * ID of a type not yet resolved, where empty means nothing is pending; getType clears it once
     * the object is found, and getTypeID falls back to it while type is null.
     */
    private String typeID = "";
    private String size;
    private int precision;
    private int scale;

    /**
     * Link drawn from a referenced structured type to the owner; updateReference(StructuredType)
     * creates, reuses or removes it.
     */
    private DTReference referenceRelation;

    /**
     * One event instance reused by setReference and setType for every change notification they
     * fire.
     */
    protected ObjectChangeEvent sharedEvent= new ObjectChangeEvent("ChangeEvent");


     //  params names and labels
    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_PRECISION = "precision";
    public static final String PARAM_SIZE = "size";
     //types
    public static final int TYPE_NONE_COMPLEX = 0; // TypeElement is  none of [TYPE_REFERENCE, TYPE_STRUCT_COMPOSITION, TYPE_COLLECTION]
    public static final int TYPE_REFERENCE = 1; //        TypeElement is of complex type (Struct) with additional info - isRefence as property of TypeElement
    public static final int TYPE_STRUCT_COMPOSITION = 2;//         TypeElement is of complex type (Struct) and isRefernce is false
    public static final int TYPE_COLLECTION_OF_REFS = 3;           // TypeElement is of complex Collection TypeElement and .getElementType.getDatatypeDescrptor is Reference
    public static final int TYPE_COLLECTION_OF_EMBEDDED_STR = 4; // TypeElement is of complex Collection TypeElement and .getElementType.getDatatypeDescrptor is StructComp
    public static final int TYPE_COLLECTION_OF_COLLECTION_TYPE = 5; // TypeElement is of Collection TypeElement and .getElementType.getType is CollectionType
    public static final int TYPE_COLLECTION_OF_BASIC_TYPE = 6; // TypeElement is of Collection TypeElement and .getElementType.getType is not One of StructuredTYpe or CollectionType: is Domain or DistinctType or LogDtype
                        
   
    /**
     * Initial value only: getDatatypeDescriptor recomputes the field before each return.
     */
    private int datatypeDescriptor =TYPE_COLLECTION_OF_EMBEDDED_STR;
    private  boolean mandatory=false;
    /**
     * ID to give a newly created reference relation; getReferenceRelationID prefers the live
     * relation's ID over this one.
     */
    private String referenceRelationID = null;
    /**
     * Set only when getType resolves to a Domain; setType does not update it.
     */
    private Domain domain;

    /**
     * Appended after the size, separated by a space, in both type strings.
     */
    private String units;

    public TypeElement(DesignPart part, StructuredType parent) {
        super(part);
        //if not loading then sets mandatory to true unless nullsAllowed
        if (part.getDesign().getAppView()!=null&&!ApplicationView.importing&&!part.getDesign().isMerging()) {
            setMandatory(!part.getDesign().getAppView().getSettings().getNullsAllowed());
        }
        structuredType= parent;
    }

    public void setStructuredType(StructuredType structuredType) {
        this.structuredType = structuredType;
    }

    public StructuredType getStructuredType() {
        return structuredType;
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


    public boolean isReference() {
        return isReference;
    }

    /**
     * Fires the shared change event only when the flag actually flips; the reference relation is
     * not touched here, so updateReference must be called to rebuild it.
     */
    public void setReference(boolean isReference) {
        if(this.isReference!=isReference) {
            this.isReference=isReference;
            this.fireChange(sharedEvent);
        }
    }


    /**
     * Drops the reference relation first through updateReference(null), then detaches from the
     * owner, then runs the base removal.
     */
    public void remove() {
        this.updateReference(null);         
        if (structuredType!=null) {
            structuredType.remove(this);
        }
        if(referenceRelation!=null) {
            referenceRelation.setTypeElement(null);
            referenceRelation.remove();
            referenceRelation=null;
        }
        super.remove();
    }
    
    /**
     * With no pending ID and no cached type, the design's default domain is taken and the
     * descriptor computed. With a pending ID the object is looked up, and on success the ID is
     * cleared so later calls return the cached object; a failed lookup leaves type null and keeps
     * the ID for the next call.
     */
    public DesignObject getType() {
        if("".equalsIgnoreCase(typeID)) {
            if (type==null) {
                type=getDesign().getDomainSet().getDefaultDomain();
                domain = (Domain)type;

                setDataTypeDescriptor();
            }
        } else {
            type=getDesign().getDesignObject(typeID);
            if(type!=null) {
                typeID="";

                if (type instanceof Domain)
                    domain = (Domain)type;
            }
        }
        return type;
    }


    /**
     * Replaces the cached object but does not clear a pending typeID or refresh domain, the
     * descriptor or the reference relation.
     */
    public void setType(DesignObject typeObject) {
        if(type!=typeObject) {
            type = typeObject;
            this.fireChange(sharedEvent);
        }
    }

    /**
     * Null and plain types give TYPE_NONE_COMPLEX, and a structured type splits on isReference. A
     * collection is classified through its element: for example, an element that is a REF to a
     * structured type yields TYPE_COLLECTION_OF_REFS.
     */
    private void setDataTypeDescriptor() {
        // call getType() to initialize
        getType();

        if (type==null)
            datatypeDescriptor=TYPE_NONE_COMPLEX;
        else if(type instanceof StructuredType &&isReference) {
            datatypeDescriptor=TYPE_REFERENCE;
        }
        else if(type instanceof StructuredType &&! isReference) {
                datatypeDescriptor=TYPE_STRUCT_COMPOSITION;
        }
        else if(type instanceof CollectionType) {
            // The element's descriptor is recomputed here, and a nested collection element is
            // caught by the CollectionType check further down.
            TypeElement CUT_elemType=((CollectionType) type).getElementType();
            if(CUT_elemType.getDatatypeDescriptor()==TYPE_REFERENCE) {
                datatypeDescriptor=TYPE_COLLECTION_OF_REFS;
            } else if(CUT_elemType.getDatatypeDescriptor()==TYPE_STRUCT_COMPOSITION) {
               datatypeDescriptor=TYPE_COLLECTION_OF_EMBEDDED_STR;
            } else if(CUT_elemType.getType() instanceof CollectionType) {
                datatypeDescriptor=TYPE_COLLECTION_OF_COLLECTION_TYPE;
            } else {
                datatypeDescriptor=TYPE_COLLECTION_OF_BASIC_TYPE;
            }
        }
        else {
            datatypeDescriptor=TYPE_NONE_COMPLEX;
        }
    }
    /**
     * A structured type, or a collection whose element is structured, gets a relation unless the
     * design is loading; any other type loses its relation. The cached field is read directly, so
     * an unresolved type counts as neither. The hierarchy change is fired in every case.
     */
    public void updateReference() {
        if (this.type instanceof StructuredType) {
            StructuredType sttp= (StructuredType)type;
           //if not loading update reference
          if (!this.getDesign().isLoading()){
           updateReference(sttp);
          }
        } else if (this.type instanceof CollectionType) {
            DesignObject cuto= ((CollectionType)type).getElementType().getType();
            if (cuto instanceof StructuredType) {
                StructuredType sttp= (StructuredType)cuto;
                if (!this.getDesign().isLoading()) 
                updateReference(sttp);
            }
         } else {
             // datatype changed -> delete a relation (if exists one)
            updateReference(null);
        }
        this.fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
    }


    @Override
    public String getDataType() {
        return formatDataType();
    }


    /**
     * Domains, logical types and distinct types delegate to LogicalDatatype.createDataType for
     * dbName, passing a map with size, precision and scale as strings. Structured and collection
     * types use their names, with REF in front for a reference, and an unresolved type gives NONE.
     */
    public String getDataType(String dbName) {
        String size="";
        int   precision=0, scale=0;
        String typeStr="NONE";

         if(getType()!=null) {
            if (getType() instanceof Domain) {
                Domain d=(Domain)getType();
                LogicalDatatype dt = d.getLogicalDatatype();

                    // create name -> specific to physical modell
                    Map ch=new TreeMap();
                    ch.put(PARAM_SIZE, ""+d.getSize());
                    ch.put(PARAM_PRECISION, ""+d.getPrecision());
                    ch.put(PARAM_SCALE, ""+d.getScale());

                    typeStr=dt.createDataType(dbName, ch).toString();
                } else if (getType() instanceof LogicalDatatype) {
                    // Only this branch reads the element's own fields; with size "20" and units
                    // "U" the size entry becomes "20 U".
                    String s = this.size;
                    int    p= this.precision;
                    int    n=this.scale;

                    Map ch=new TreeMap();
                    ch.put(PARAM_SIZE, ""+s);
                    if (getUnits()!=null&&getUnits().length()>0) {
                        ch.put(PARAM_SIZE, ""+s+" "+ getUnits());
                    }
                    ch.put(PARAM_PRECISION, ""+p);
                    ch.put(PARAM_SCALE, ""+n);
                    return ((LogicalDatatype)getType()).createDataType(dbName, ch).toString();
                } else if ( getType() instanceof DistinctType) {
                    DistinctType dt = (DistinctType)getType();
                    // A distinct type without a logical datatype falls through with typeStr still
                    // NONE.
                    if (dt.getLogicalDataType()!=null) {
                        String s = dt.getSize();
                        int    p= dt.getPrecision();
                        int    n=dt.getScale();

                        Map ch=new TreeMap();
                        ch.put(PARAM_SIZE, ""+ s);
                        ch.put(PARAM_PRECISION, ""+ p);
                        ch.put(PARAM_SCALE, ""+ n);
                        return dt.getLogicalDataType().createDataType(dbName, ch).toString();
                    }
                }
                else if (getType() instanceof StructuredType) {
                    if (isReference) {
                        typeStr="REF "+ getType().getName();
                    } else {
                        typeStr=getType().getName();
                    }
                }
                else if (getType() instanceof CollectionType) {
                    typeStr=getType().getName();
                }

            StringBuffer dtStringBuffer = new StringBuffer(typeStr);
            boolean hasParams=false;
            
            if (((size!=null && !size.equals(""))|| precision>0 ||scale>0))
                hasParams=true;

            if (hasParams)  dtStringBuffer.append('(');
            String comma = "";
            if (size!=null && !size.equals("")) {
                dtStringBuffer.append(size);
                comma=", ";
            }
            if (precision>0) {
                dtStringBuffer.append(comma).append(precision);
                comma=", ";
            }
            if (scale>0) {
                dtStringBuffer.append(comma).append(scale);
            }
            if (hasParams) dtStringBuffer.append(')');
            return dtStringBuffer.toString();

        }
        return "NONE";
         }

    /**
     * Builds the display string from names rather than database forms: a domain gives just its
     * name, and a logical or distinct type gives the logical type's name with a bracketed suffix.
     * For example, size "20" with units "U" gives NAME (20 U), and an empty size with precision 10
     * and scale 2 gives NAME (10, 2). A null or empty size and a zero precision or scale are left
     * out, and if all are left out no brackets appear.
     */
    private String formatDataType() {
        String size="";
        int   precision=0, scale=0;
        String typeStr="NONE";
         if(getType()!=null) {
            if (getType() instanceof Domain) {
                typeStr=((Domain)getType()).getName();
            } else if (getType() instanceof LogicalDatatype) {
                 size = this.size;
                 precision= this.precision;
                scale=this.scale;
                typeStr=((LogicalDatatype)getType()).getName();
            }
            else if ( getType() instanceof DistinctType) {
                DistinctType dt = (DistinctType)getType();
                // Without a logical datatype the locals stay empty and the result is NONE.
                if (dt.getLogicalDataType()!=null) {
                    size = dt.getSize();
                    precision= dt.getPrecision();
                    scale=dt.getScale();
                    typeStr=dt.getLogicalDataType().getName();
                }
            }
            else if (getType() instanceof StructuredType) {
                if (isReference) {
                   typeStr="REF "+ getType().getName();
               } else {
                   typeStr=getType().getName();
               }
           }
            else if (getType() instanceof CollectionType) {
               typeStr=((CollectionType)getType()).getName();
            }
            StringBuffer dtStringBuffer = new StringBuffer(typeStr);
            boolean hasParams=false;
            
            if (((size!=null && !size.equals(""))|| precision>0 ||scale>0))
                hasParams=true;

            if (hasParams)
                dtStringBuffer.append(" (");
            String comma = "";
            if (size!=null && !size.equals("")) {
                    dtStringBuffer.append(size);
                 // The units come from this element, so they are appended after a distinct type's
                 // size as well.
                 if (getUnits()!=null&&getUnits().length()>0) {
                   dtStringBuffer.append(" "+ getUnits());
                 }
                comma=", ";
            }
            if (precision>0) {
                dtStringBuffer.append(comma).append(precision);
                comma=", ";
            }
            if (scale>0) {
                dtStringBuffer.append(comma).append(scale);
            }
            if (hasParams)
                dtStringBuffer.append(')');
            return dtStringBuffer.toString();

        }
        return "NONE";
    }

    /**
     * Opens the properties dialog for this element unless one is already visible.
     */
    public void showPropertyDialog() {
        if(!isDialogVisible()) {
            TypeElementPropertiesDialogEx dialog = new TypeElementPropertiesDialogEx(getDesign().getAppView(), this, false);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int _v) {
        this.precision = _v;
    }

    public int getScale() {
        return this.scale;
    }

    public void setScale(int _v) {
        this.scale = _v;
    }
    public String getSize() {
        return this.size;
    }

    public void setSize(String _v) {
        this.size = _v;
    }


    /**
     * The cast requires the target to be a TypeElement; the owner and reference relation are not
     * copied.
     */
    public void copy(DesignObject target) {
        super.copy(target);
        TypeElement attr = (TypeElement)target;
        attr.setMandatory(isMandatory());
        copyDataType(attr);
    }
    /**
     * getType() resolves a pending ID before the object is copied; on the target, setType and
     * setReference fire change events only if the values differ.
     */
    public void copyDataType(TypeElement attr) {
        attr.setType(getType());
        attr.setSize(getSize());
        attr.setPrecision(getPrecision());
        attr.setScale(getScale());
        attr.setUnits(getUnits());
        attr.setReference(isReference());
     }

/**
 * With null, any existing relation is detached and removed. Otherwise an existing relation is
 * reused and only redrawn when its source is the cached type, or, for a collection, when the
 * collection's getDataType is that source. Any other existing relation is detached and removed,
 * and a new one is built from sttp to the owner.
 */
protected void updateReference(StructuredType sttp) {
        if (sttp== null) {
            if (referenceRelation!=null) {
                referenceRelation.setTypeElement(null);
                referenceRelation.remove();
                referenceRelation=null;
            }
        } else {
            if (referenceRelation!=null) {
                if (referenceRelation.getSourceDTObject()==type) {
                    referenceRelation.updatePresentation();
                    return;
                } else if (type instanceof CollectionType) {
                    if (((CollectionType)type).getDataType() ==referenceRelation.getSourceDTObject()) {
                        referenceRelation.updatePresentation();
                        return;
                    }
                }
                referenceRelation.setTypeElement(null);
                referenceRelation.remove();
            }

            referenceRelation = getDesign().getDataTypesDesign().createDTReference();
            // Reusing the stored ID lets the new relation carry the ID given through
            // setReferenceRelationID.
            if (referenceRelationID!=null &&!"".equals(referenceRelationID)) {
                 referenceRelation.setObjectID(referenceRelationID);
            }
            referenceRelation.setTypeElement(this);
            referenceRelation.setSourceDTObject(sttp);
            referenceRelation.setTargetDTObject(structuredType);

            referenceRelation.updatePresentation();
        }
    }

    public DTReference getReferenceRelation() {
        return this.referenceRelation;
    }

    /**
     * Replaces the link without removing the old relation or changing its source and target.
     */
    public void setReferenceRelation(DTReference _v) {
        this.referenceRelation = _v;
    }


    /**
     * Requires an owner, since a null structuredType throws NullPointerException; an owner ADDRESS
     * and an element CITY give ADDRESS.CITY.
     */
    public String getLongName() {
        return structuredType.getName().concat(".").concat(getName());
     }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    /**
     * Returns the cached object's ID when there is one, otherwise the pending ID.
     */
    public String getTypeID() {
        if (type!=null) {
            return type.getObjectID();
        }  else {
            return this.typeID;
        }
    }

    /**
     * Recomputes on every call, which can also trigger type resolution through getType.
     */
    public int getDatatypeDescriptor() {
        setDataTypeDescriptor();
        return datatypeDescriptor;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


        /**
     * Overwritten behavior for isReadOnly, to support that a TypeElement
     * can be read-only because of being parent StructuredType-object read-only
     * @return true if StructuredType.isReadOnly is true, or if DesignObject
     * isReadOnly returns true.
     */
    public boolean isReadOnly() {
        if (this.getStructuredType()!=null) {
            if (this.getStructuredType().isReadOnly()) {
                return true;
            }
        }
        return super.isReadOnly();
    }
 
    /**
     * Deferred step queued by setReferenceRelationID; execute retries the creation and reports
     * success only if a relation then exists.
     */
    public class CreateReferenceRelationTask implements Task {
	private static final String TASK_NAME="create ReferenceRelation task";
        TypeElement te;

        CreateReferenceRelationTask(TypeElement ate) {
            te= ate;
        }

        public boolean execute() {
            te.createReferenceRelation();
            return (te.referenceRelation!=null);
        }

        public String toString() {
            return TASK_NAME;
        }
    }


     public String getReferenceRelationID() {
        if (referenceRelation!=null) {
            return referenceRelation.getObjectID();
        }
        return referenceRelationID;
    }

    /**
     * Stores the ID and tries to build the relation at once; if that produced no relation, a retry
     * task is queued.
     */
    public void setReferenceRelationID(String relId) {
        referenceRelationID = relId;
        if (referenceRelationID!=null&&(referenceRelation==null)) {
            createReferenceRelation();
        }

        if (this.referenceRelationID!=null&&(referenceRelation==null)) {
            // TypAssoz have been not read yet. -> postpone to a time when IDs are set
            this.getDesignPart().addTask(new CreateReferenceRelationTask(this));
        }
    }

     /**
      * Works like updateReference() but without the loading check, so it also builds the relation
      * while the design is loading.
      */
     public void updateReferenceNew() {
        if (this.type instanceof StructuredType) {
            updateReference((StructuredType)type);
        } else if (this.type instanceof CollectionType) {
            DesignObject cuto= ((CollectionType)type).getElementType().getType();
            if (cuto instanceof StructuredType) {
                updateReference((StructuredType)cuto);
            }
        } else {
             // datatype changed -> delete a relation (if exists one)
            updateReference(null);
        }
        this.fireChange(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED);
    }

    /**
     * Does nothing when getType returns null; getType may resolve a pending ID or fall back to the
     * default domain here.
     */
    private void createReferenceRelation() {
        if (getType()!=null) {
            updateReferenceNew();
        }
    }

    /**
     * Null until getType resolves a Domain.
     */
    public Domain getDomain() {
        return domain;
    }
    public String getUnits() {
        return units;
    }

    public void setUnits(String _v) {
        this.units = _v;
    }

 }
