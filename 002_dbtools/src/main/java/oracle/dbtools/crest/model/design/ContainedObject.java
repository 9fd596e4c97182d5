/*
 * Models an element that lives inside a ContainerObject. It holds the element's nullability,
 * uniqueness, check and value-list constraints, AVTs, source type, scope reference and a tree of
 * nested objects. Most setters that test isWriteable() ignore changes on objects that can't be
 * written, and isReadOnly() asks the container first. setParentObject keeps each parent's
 * nestedObjects list in step, getName builds a dotted path through the parents, and remove() tears
 * down the children before it hands off to the superclass and the container. Dirty flags and
 * object-ID changes are passed up to the container.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.model.LongNameObject;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public abstract class ContainedObject
  extends DesignObject
  implements LongNameObject, ObjectListener
{
  /**
   * Owning container, or null when the element is unattached. getLongName, isReadOnly, getIndex,
   * getParent, setDirty and setObjectID all branch on it.
   */
  private ContainerObject container;
  /**
   * Defaults to true; the constructor may replace it with the application's nulls-allowed setting.
   */
  private boolean nullAllowed = true;
  private boolean unique = false;
  private String constraintName;
  protected boolean useDomainConstraints = true;
  private CheckConstraint check;
  private ConstraintEnumeration valueList;
  /**
   * A TreeSet with no comparator, so every AVT added must have a natural ordering, and duplicates
   * are judged by compareTo.
   */
  private Set avts = new TreeSet();
  private StructuredType structuredType = null;
  private CollectionType collectionType = null;
  
  public static final String NLS_TYPE_MANUAL = Messages.getString("ContainedObject.Manual");
  public static final String NLS_TYPE_SYSTEM = Messages.getString("ContainedObject.System");
  public static final String NLS_TYPE_DERIVED = Messages.getString("ContainedObject.Derived");
  public static final String NLS_TYPE_AGGREGATE = Messages.getString("ContainedObject.Aggregate");

  /**
   * Display labels indexed in parallel with SOURCE_TYPE_STATES_INTERNAL (index 0 is empty, 1 is
   * Manual, and so on), so both arrays must keep the same order.
   */
  public static final String[] SOURCE_TYPE_STATES_DISPLAY = {
		  "", //$NON-NLS-1$
		  NLS_TYPE_MANUAL,
		  NLS_TYPE_SYSTEM,
		  NLS_TYPE_DERIVED,
		  NLS_TYPE_AGGREGATE };
  
  public static final String TYPE_MANUAL = "Manual"; //$NON-NLS-1$
  public static final String TYPE_SYSTEM = "System"; //$NON-NLS-1$
  public static final String TYPE_DERIVED = "Derived"; //$NON-NLS-1$
  public static final String TYPE_AGGREGATE = "Aggregate"; //$NON-NLS-1$
  
  /**
   * Internal source-type values, and also the only values that setSourceType accepts.
   */
  public static final String[] SOURCE_TYPE_STATES_INTERNAL = {
		  "", //$NON-NLS-1$
		  TYPE_MANUAL,
		  TYPE_SYSTEM,
		  TYPE_DERIVED,
		  TYPE_AGGREGATE };

  /**
   * Lazily built lookup set shared by all instances and filled from SOURCE_TYPE_STATES_INTERNAL on
   * first use.
   */
  private static Set sourceTypeSet = null;
  
  private String sourceType = ""; //$NON-NLS-1$
  private String formulaDesc = ""; //$NON-NLS-1$
  
  /**
   * Scratch buffer reused by getLongName, which resets its length on every call.
   */
  private StringBuffer buffer = new StringBuffer();
  private String synonym = "";
  private String structAttributeID = ""; //$NON-NLS-1$
  private boolean oid = false;
  protected String scopeId = null;
  /**
   * Children whose parentObject is this element; addNestedObject keeps out duplicates.
   */
  private List nestedObjects = new ArrayList();
  private ContainedObject parentObject;
  
  private int avtSortOrder = 0;

  private String referedAttribute;
  /**
   * standard constructor called by subclasses
   * 
   * @param pDpart
   *          containing design part
   */
  public ContainedObject(DesignPart pDpart)
  {
    super(pDpart);
    
    // Copies the default nullability from the application settings only when an application view
    // exists; otherwise it stays true.
    if (pDpart.getDesign().getAppView() != null)
        this.setNullsAllowed(pDpart.getDesign().getAppView().getSettings().getNullsAllowed());
  }
  
  public void setContainer(ContainerObject c)
  {
    // Ignored when the object isn't writeable; a non-null container also hands its backup flag to
    // this element.
    if (isWriteable()) {
      this.container = c;
      if(this.container != null) { // take over the container's backup flag
    	  setBackup(this.container.isBackup());
      }
    }
  }
  
  public ContainerObject getContainer()
  {
    return this.container;
  }
  
  public boolean belongsTo(ContainerObject pContainer)
  {
    return getContainer() == pContainer;
  }
  
  public void setNullsAllowed(boolean pNullAllowed)
  {
    // Acts and fires NULLS_ALLOWED_CHANGED only on a real change. Allowing nulls also clears
    // unique: unique=true followed by setNullsAllowed(true) leaves unique=false. Disallowing nulls
    // leaves unique as it is.
    if ((isWriteable()) && (pNullAllowed != this.nullAllowed))
    {
      this.nullAllowed = pNullAllowed;
      if (pNullAllowed) {
        this.unique = false;
      }
      fireChange(ObjectChangeEvent.NULLS_ALLOWED_CHANGED);
    }
  }
  
  public boolean getNullsAllowed()
  {
    return this.nullAllowed;
  }
  
  /**
   * Doesn't look at nullability and fires no change event.
   */
  public void setUnique(boolean pUnique)
  {
    if (isWriteable()) {
      this.unique = pUnique;
    }
  }
  
  public String getConstraintName()
  {
	  // A null name is reported as an empty string.
	  if (this.constraintName != null)
		  return this.constraintName;
	  else
		  return "";
  }
  
  public void setConstraintName(String sName)
  {
    if (isWriteable()) {
      this.constraintName = sName;
    }
  }
  
  public boolean getUseDomainConstraints()
  {
    return this.useDomainConstraints;
  }
  
  public void setUseDomainConstraints(boolean pUseDomainConstraints)
  {
    // Fires ATTRIBUTE_DOMAIN_CHANGED only when the flag actually flips.
    if ((isWriteable()) && (this.useDomainConstraints != pUseDomainConstraints))
    {
      this.useDomainConstraints = pUseDomainConstraints;
      fireChange(ObjectChangeEvent.ATTRIBUTE_DOMAIN_CHANGED);
    }
  }
  
  public CheckConstraint getCheck()
  {
    return this.check;
  }
  
  public void setCheck(CheckConstraint pcheck)
  {
    if (isWriteable())
    {
      this.check = pcheck;
      // Attaches the check constraint to this element's design so it resolves against the same
      // model.
      if (this.check != null) {
        this.check.setDesign(getDesign());
      }
    }
  }
  
  public void addAVT(AVT pavt)
  {
    if (!this.avts.contains(pavt)) {
      this.avts.add(pavt);
    }
  }
  
  public Set getAVTs()
  {
    return this.avts;
  }
  
  public void removeAVT(AVT pavt)
  {
    if (this.avts.contains(pavt)) {
      this.avts.remove(pavt);
    }
  }
  
  public void clearAVTs()
  {
    this.avts.clear();
  }
  
  public ConstraintEnumeration getValueList()
  {
    return this.valueList;
  }
  
  /**
   * Applies regardless of isWriteable(), unlike setCheck; a non-null list is bound to this
   * element's design.
   */
  public void setValueList(ConstraintEnumeration pList)
  {
    this.valueList = pList;
    if (this.valueList != null) {
      this.valueList.setDesign(getDesign());
    }
  }
  
  public boolean isUnique()
  {
    return this.unique;
  }
  
  /**
   * Joins the container name and getName() with a dot, for example container "EMP" and name "ID"
   * give "EMP.ID". A nested element's name is already dotted, so the result can be
   * "EMP.ADDR.CITY".
   */
  public String getLongName()
  {
    this.buffer.setLength(0);
    if (this.container != null)
    {
      this.buffer.append(this.container.getName());
      this.buffer.append('.');
    }
    this.buffer.append(getName());
    return this.buffer.toString();
  }
  
  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }
  
  /**
   * A read-only container makes every element it holds read-only.
   */
  public boolean isReadOnly()
  {
    if ((getContainer() != null) && (getContainer().isReadOnly())) {
      return true;
    }
    return super.isReadOnly();
  }
  
  public boolean isFKElement()
  {
    return false;
  }
  
  public boolean isContainedObject()
  {
    return true;
  }
  
  public ContainedObject getDelegateElement()
  {
    return null;
  }
  
  /**
   * Returns -1 when there is no container, so getPositionInContainerOneBased then yields 0.
   */
  public int getIndex()
  {
    if (getContainer() != null) {
      return getContainer().getIndexOf(this);
    }
    return -1;
  }
  
  public int getPositionInContainerOneBased()
  {
    return getIndex() + 1;
  }
  
  public void moveToIndex(int pIndex)
  {
    if (getContainer() != null) {
      getContainer().moveToIndex(this, pIndex);
    }
  }
  
  public Object getParent()
  {
    if (getContainer() != null) {
      return getContainer();
    }
    return super.getParent();
  }
  
  /**
   * Order matters. The element first leaves its parent's nested list, then removes its children
   * and clears the parent link. The being-removed flag is sampled before super.remove(), and the
   * container is asked to drop this element only if that flag was false beforehand.
   */
  public void remove()
  {
    if (parentObject != null)
    	parentObject.removeNestedObject(this);
    removeNestedObjects();
    parentObject = null;
    boolean fire = !getIsBeingRemoved();
    super.remove();
    if ((fire) && (getContainer() != null)) {
      getContainer().remove(this);
    }
  }
  
  public void removeNestedObjects()
  {
	  // Iterates over an array copy because each child's remove() calls removeNestedObject on this
	  // element, which changes the list during the loop.
	  Object[] nestedObjects = this.nestedObjects.toArray();
	  for (int i=0;i<nestedObjects.length;i++)
		  ((ContainedObject)nestedObjects[i]).remove();
  }
  
  public void changed(DesignObject o, ObjectChangeEvent e)
  {
    // Reapplies the plain name from super.getName() rather than the dotted nested form that this
    // class's getName() returns.
    if (e.isType(ObjectChangeEvent.NAME_CHANGED)) {
      setName(super.getName());
    }
  }
  
  public String getSynonym()
  {
    return this.synonym;
  }
  
  public void setSynonym(String sSynonym)
  {
    // Fires NAME_CHANGED only when the synonym actually changes.
    if (!this.synonym.equals(sSynonym)) 
    {
      this.synonym = sSynonym;
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }
  

  public boolean hasRepresentationInDPV(DesignPartView pDpv) {
    // Requires a container; the call is made on getContainer() without a null check.
    return getContainer().hasRepresentationInDPV(pDpv);
  }

  /**
   * Case-sensitive membership test against the internal values, the empty string included; display
   * labels and null don't match.
   */
  private boolean checkSourceType(String pStateName)
  {
    boolean toReturn = false;
    if (sourceTypeSet == null) {
      sourceTypeSet = new HashSet();
      sourceTypeSet.addAll(Arrays.asList(SOURCE_TYPE_STATES_INTERNAL));
    }
    toReturn = sourceTypeSet.contains(pStateName);
    
    return toReturn;
  }

  public String getFormulaDesc()
  {
    return this.formulaDesc;
  }

  public void setFormulaDesc(String sDesc)
  {
    // Equal values return early; any other value, null included, is stored as given.
    if ((sDesc != null) && (sDesc.equals(this.formulaDesc))) {
      return;
    }

    this.formulaDesc = sDesc;
  }
  
  public String getSourceType()
  {
    return this.sourceType;
  }

  public void setSourceType(String sourceTypeStateIn)
  {
    // Unknown values are silently ignored. For example, "Derived" is accepted, but "derived" and
    // null leave the current value unchanged.
    if ((sourceTypeStateIn != null) && (sourceTypeStateIn.equals(this.sourceType))) {
      return;
    }

    if (checkSourceType(sourceTypeStateIn))
    {
      this.sourceType = sourceTypeStateIn;
    }

  }

  public String getStructAttributeID()
  {
    return this.structAttributeID;
  }

  public void setStructAttributeID(String stringIn)
  {
    // Normalizes null to an empty string so getStructAttributeID never returns null.
    if (stringIn != null)
    {
      this.structAttributeID = stringIn;
    }
    else
    {
      this.structAttributeID = ""; //$NON-NLS-1$
    }
  }
  
  public boolean isOid()
  {
    return oid;
  }

  public void setOid(boolean oid)
  {
    this.oid = oid;
  }
  
  public String getScopeId()
  {
    return scopeId;
  }
  
  public void setScopeId(String scopeId)
  {
    this.scopeId = scopeId ;
  }
  
  /**
   * Returns null when no scope id is set; otherwise it looks the id up in the design and casts the
   * result, so an object of another type throws ClassCastException.
   */
  public ContainerObject getScope()
  {
    DesignObject pDO = null;
    if (this.scopeId == null)
    {
      return null;
    }  
    pDO = getDesign().getDesignObject(this.scopeId);
    
    return (ContainerObject) (ContainerObject)pDO;
  }

  public StructuredType getStructuredType() {
	return structuredType;
  }

  public void setStructuredType(StructuredType structuredType) {
	this.structuredType = structuredType;
  }
  
  public ContainedObject getParentObject()
  {
	  return parentObject;
  }

  public void setParentObject(ContainedObject parentObject)
  {
	// Detaches from the previous parent before registering with the new one. Passing null simply
	// detaches, and passing the same parent re-adds it, which addNestedObject ignores.
	if ((this.parentObject != parentObject) && (this.parentObject != null))
		this.parentObject.removeNestedObject(this);
	this.parentObject = parentObject;
	if (this.parentObject != null)
		this.parentObject.addNestedObject(this);
  }

  public void addNestedObject(ContainedObject co)
  {
	  if (!nestedObjects.contains(co))
		  nestedObjects.add(co);
  }
  
  public void removeNestedObject(ContainedObject co)
  {
	  nestedObjects.remove(co);
  }

  /**
   * Atomic means that no structured type is assigned.
   */
  public boolean isAtomic() {
	  return getStructuredType() == null;
  }
  
  public boolean isNested() {
	  return parentObject != null;
  }
  
  public String getName()
  {
	  // Recursive. Parent "ADDR" and own name "CITY" give "ADDR.CITY", and each further level adds
	  // another prefix.
	  if (isNested())
		  return parentObject.getName() + "." + super.getName();
	  return super.getName();
  }

	public CollectionType getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(CollectionType collectionType) {
		this.collectionType = collectionType;
	}

	public String getSize() {
		return "";
	}
	
	/**
	 * Fetches the deleted mappings for this element in the container's design part and returns the
	 * first one that isMappingForContainer accepts for the container's ID, or null.
	 */
	public XtdMapping getDeletedMapping(ContainerObject c) {
		
		String cID = c.getObjectID();
		List mappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, c.getDesignPartId());
		if (mappings.size() > 0) {
			for (int i=0;i<mappings.size();i++) {
				XtdMapping m = (XtdMapping)mappings.get(i);
				if (m.isMappingForContainer(cID))
					return m;
			}
		}
		return null;
		
	}
	
	/**
	 * For each mapping, first tests the recreated container ID, then the container ID derived from
	 * the deleted ID, and returns the first match. cID must be non-null because equals is called
	 * on it.
	 */
	public XtdMapping getDeletedMapping(String cID, String designPartID) {
		
		List mappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
		if (mappings.size() > 0) {
			for (int i=0;i<mappings.size();i++) {
				XtdMapping m = (XtdMapping)mappings.get(i);
				if (cID.equals(m.getRecreatedContainerID()))
					return m;
				if (cID.equals(ContainerObject.getContainerID_From(m.getDeletedID())))
					return m;
			}
		}
		return null;
		
	}
  
  public void setDirty(boolean pDirty)
  {
    super.setDirty(pDirty);
    // Only a true flag is passed up to the container; clearing dirty leaves the container as it
    // is.
    if ((pDirty) && (getContainer() != null)) {
      getContainer().setDirty(pDirty);
    }
  }
  
  public int getAVTSortOrder()
  {
    return avtSortOrder;
  }

  public void setAVTSortOrder(int sortOrder)
  {
    avtSortOrder = sortOrder;
  }
  
  public List getNestedObjects()
	{
	  return nestedObjects;
	}
  
  /**
   * The id type is matched case-insensitively; when there is no type match or no object is found,
   * the superclass resolves the id.
   */
  public Object translateIdToObject(String id_type, String id)
  {
	  DesignObject toReturn = null;
	  if ("structuredType".equalsIgnoreCase(id_type))
		  toReturn = (DesignObject)getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(id);
	  else if ("collectionType".equalsIgnoreCase(id_type))
		  toReturn = (DesignObject)getDesign().getDataTypesDesign().getCollectionTypeSet().getObjectByID(id);
	  
	  if (toReturn != null)
		  return toReturn;
	  return super.translateIdToObject(id_type, id);
  }
  
  public AVT createAVT()
  {
  	return new AVT();
  }
  
  /**
   * Returns a new list in the set's sort order, so changing the list doesn't change the stored
   * AVTs.
   */
  public List getAVTList()
  {
  	List allAVTs = new ArrayList();
  	
  	for (AVT avt: (Set<AVT>)getAVTs()) {
  		allAVTs.add(avt); 
  	}
  	
  	return allAVTs;
  }

  /**
   * Replaces the set's contents; the TreeSet re-sorts the incoming AVTs and drops duplicates.
   */
  public void applyAVTList(List avts)
  {
    this.avts.clear();
    this.avts.addAll(avts);
  }
  
  /**
   * The old id is captured before super.setObjectID. The first id, for example null to "A", is
   * registered in the container's local map; a later change, for example "A" to "B", re-keys that
   * entry. Setting the same id does nothing to the container.
   */
  public void setObjectID(String newid)
  { 
    String oldid = getObjectID();
    super.setObjectID(newid);
    ContainerObject parentContainer = getContainer();
    if (parentContainer != null && oldid == null){
    	parentContainer.putInLocalIDMap(newid,this);
    }
    
    if (parentContainer != null && newid != null && oldid != null && !newid.equals(oldid))
    {
    	parentContainer.updateLocalObjectId(oldid, newid);
    }
  } 
  
  public String getReferedAttribute() {
	return referedAttribute;
  }

  public void setReferedAttribute(String referedAttribute) {
	  this.referedAttribute = referedAttribute;
  }

  /**
   * Inverse of setNullsAllowed, so setMandatory(false) also clears unique.
   */
  public void setMandatory(boolean isMandatory) {
	  setNullsAllowed(!isMandatory);
  }

  public boolean isMandatory() {
	  return !getNullsAllowed();
  }
}
