/*
 * Models one relational table column, and above all its role as a foreign key column. Each FK
 * association the column takes part in is kept as an FKColRefNode in allrefs, identified either by
 * an association id or by an association reference. A primary reference (fkAssociationId,
 * referencedColumnId, fkAssociationReference) is set when the first node arrives and moves to the
 * first remaining node after removals. Associations are resolved only among the FK indexes of the
 * column's own container, and referenced columns are then looked up in each association's remote
 * table. Domain, use and data type getters follow the primary referenced column, recursively along
 * the chain, unless a depth-first walk over the referenced columns finds a path back to this
 * column; constraint accessors go to the domain when domain constraints are in use. The rest
 * copies or imports column properties, finds the logical attributes mapped to the column, and
 * holds UI defaults, privacy flags and auto-increment settings.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeSet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.relational.ColumnPropertiesDialogEx;

/**
 * A relational column. A foreign key column keeps one reference node per
 * FK association it takes part in; each node holds the referenced (delegate)
 * column and the association. Domain and data type are taken over from the
 * referenced column as long as that does not lead into a circular reference.
 */
public class Column extends ContainedObjectWithDomain implements ObjectListener, ConstrainedObject  {
	
    public static final String TYPE_NAME = "Column";
    public static final String DISPLAY_AS_TEXT="Text";
    public static final String DISPLAY_AS_COMBOBOX="Combo Box";
    public static final String DISPLAY_AS_TEXTAREA="Text Area";
    public static final String DISPLAY_AS_SELECTLIST="Select List";
    public static final String DISPLAY_AS_RADIOGROUP="Radio Group";
    public static final String DISPLAY_AS_CHECKBOX="Checkbox";
    public static final String DISPLAY_AS_OTHER="Other";    
    /**
     * Internal values stored in defaultDisplayAs. The default is DISPLAY_AS_TEXT, and
     * hasAssignedUIDefaults treats any other value as a user setting.
     */
    public static final String[] DISPLAY_AS_INTERNAL=new String[] {DISPLAY_AS_TEXT,DISPLAY_AS_TEXTAREA,DISPLAY_AS_SELECTLIST,DISPLAY_AS_COMBOBOX, 
    																DISPLAY_AS_RADIOGROUP, DISPLAY_AS_CHECKBOX, DISPLAY_AS_OTHER}; 
    /**
     * Localized labels, read through Messages once when the class is initialized; the array is
     * fixed after that.
     */
    public static final String[] DISPLAY_AS_DISPLAY=new String[] {Messages.getString("Column.Text"),Messages.getString("Column.ComboBox"),Messages.getString("Column.TextArea"),Messages.getString("Column.SelectList"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    															  Messages.getString("Column.RadioGroup"), Messages.getString("Column.Checkbox"), Messages.getString("Column.Other")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Key under which getFKAssociationMaps stores a node's referenced column id and from which
     * addFKAssociationMaps reads it back, so both sides must use the same key.
     */
    private static String REFERRED_COLUMN="referredColumn";
    /**
     * Key for the association id in those same maps.
     */
    private static String FK_ASSOCIATION="fkAssociation";
    /**
     * True for columns made with the plain constructor. Both FK constructors set it to false, and
     * copy carries it over to the target.
     */
    private boolean previousColumn=true;
    	
    // FKColRefNode entries: one per referenced column / FK association
    private Collection allrefs=new ArrayList();
/**
 * Id of the primary FK association. The delegating getters (getDomain, getUse, getDataType and the
 * rest) follow the referenced column only while this is non-null, so a column made with the
 * reference-based constructor keeps its own values until this is set.
 */
private String fkAssociationId;
    /**
     * Primary association reference. removeFKAssociation(FKIndexAssociationReference) compares it
     * by identity, not by id.
     */
    private FKIndexAssociationReference fkAssociationReference;
    private String referencedColumnId; // the column that we refer to.
    /**
     * Explicitly set delegate. When it is null, getDelegate falls back to the column resolved
     * through the primary association, and isAdapterLoaded reports false.
     */
    private Column delegate=null;               // the Column: delegate of the current one. 
    /**
     * Combined with isAdapterLoaded: isFKPlaceHolderColumn is true only while this flag is set and
     * no delegate has been loaded.
     */
    private boolean realFKPlaceHolder=false;	// if it is a temp object - a place holder for an FK column.
    private boolean computed = false;   
    private String abbreviation="";
    
    String engAttributeID="none";
    // UI Defaults
	private String defaultLabel;
	private String defaultFormatMask;
	private Integer defaultFormDisplayWidth;
	private Integer defaultFormMaximumWidth;
	private Integer defaultFormHeight;
	private String defaultHelpText;
	private boolean defaultReadOnly;
	/**
	 * The initial values of the UI default fields are the baseline that hasAssignedUIDefaults
	 * compares against, so changing an initializer here means changing that method too.
	 */
	private boolean defaultDisplayedOnReports=true;
	private boolean defaultDisplayedOnForms=true;
	private String defaultDisplayAs= DISPLAY_AS_TEXT;
	
	/**
	 * Boxed, so null means the flag was never set; copy passes the boxed value through unchanged.
	 */
	private Boolean containsPII;
	private Boolean containsSensitiveInformation;
	private Boolean maskData;
	
	/**
	 * Auto-increment settings are plain values that copy transfers one by one, while
	 * setIdentityColumn also updates the sibling columns of the parent table.
	 */
	private boolean autoIncrementColumn;  
    private boolean identityColumn; 
    private boolean autoIncrementGenerateAlways=false;
    /**
     * The start value is kept as a string with initial value 1; increment is 1, the cache is
     * disabled and ordering is on until set otherwise.
     */
    private String autoIncrementStartWith="1";
    private Integer autoIncrementIncrementBy=1;
    private String autoIncrementMinValue;
    private String autoIncrementMaxValue;
    private boolean autoIncrementCycle=false;
    private boolean autoIncrementDisableCache=true;
    private Integer autoIncrementCache;
    private boolean autoIncrementOrder=true;
    
    private String autoIncrementSequenceName;
    private String autoIncrementTriggerName;
    private boolean autoIncrementGenerateTrigger=true;
    
    private String notNullConstraintName; 

    /**
     * One reference of an FK column. A node is identified by fkAssocId or, when that is null, by
     * the id of fkAssociationRef's object; getRefColAndAssocIDs, getAllDelegatesAndFK and
     * getAllFKs copy that id into fkAssocId. remoteTableId and remoteKeyId are filled only by
     * getRefColAndAssocIDs.
     */
    public class FKColRefNode{
    	public String fkAssocId;
    	public String refColumnId;
    	public String remoteTableId;
    	public String remoteKeyId;
    	public FKIndexAssociationReference fkAssociationRef;
    }
	 
    // Constructor
    public Column (DesignPart owner)
    {
        super(owner);
    }	
	
    /**
     * Builds an FK column from an association reference. Only the delegate's id is kept, not the
     * delegate itself, and fkAssociationId stays null. As a result getReferencedColumn returns
     * null, and the getters guarded by fkAssociationId use this column's own values until an id is
     * assigned.
     */
    public Column(DesignPart owner, Column delegate, FKIndexAssociationReference assocRef) {
    	super(owner);
    	this.fkAssociationReference=assocRef;
    	this.referencedColumnId = delegate.getObjectID();
    	// The base node holds only the reference. Its fkAssocId is filled in later, from the
    	// reference's object, by the resolving methods.
    	FKColRefNode baseNode=new FKColRefNode();
    	baseNode.fkAssociationRef=assocRef;
    	baseNode.refColumnId = delegate.getObjectID();
    	allrefs.add(baseNode);
    	setPreviousColumn(false);
    }
    
    /**
     * Id-based variant: the association id is stored both as the primary id and on the base node,
     * so the delegating getters can follow the referenced column at once.
     */
    public Column(DesignPart owner, Column delegate, FKIndexAssociation assoc) {
    	super(owner);
    	this.fkAssociationId=assoc.getObjectID();
    	this.referencedColumnId = delegate.getObjectID();
    	FKColRefNode baseNode=new FKColRefNode();
    	baseNode.fkAssocId=assoc.getObjectID();
    	baseNode.refColumnId = delegate.getObjectID();
    	allrefs.add(baseNode);
    	setPreviousColumn(false);
    }
  
    /** adds a reference to delegateColumn through assoc */
    public void addFKAssociation(Column delegateColumn, FKIndexAssociation assoc) {
    	String id=assoc.getObjectID();
    	addFKAssociation(delegateColumn.getObjectID(), id);
    }
    
    /**
     * Every existing node that matches assocID ignoring case, by its own id or by its reference's
     * object id, gets delColID as its referenced column; a node is appended only when none
     * matches. Example: with nodes [A to c1], addFKAssociation("c2", "a") repoints node A to c2
     * and adds nothing, while addFKAssociation("c2", "B") adds a second node.
     */
    public void addFKAssociation(String delColID,String assocID) {
    	// the first reference also becomes the primary one
    	if (allrefs.size() == 0) {
    		fkAssociationId=assocID;
    		referencedColumnId=delColID;
    	}
    	// There is no break on a match: the loop goes on, so that duplicate nodes for one
    	// association are all repointed.
    	boolean found=false;
    	Iterator it=allrefs.iterator();
    	while (it.hasNext()) {
    		FKColRefNode ftst=(FKColRefNode)it.next(); 
    		if (ftst.fkAssocId != null && ftst.fkAssocId.equalsIgnoreCase(assocID)) {
    			ftst.refColumnId=delColID;
				found=true;
    		} else {
    			// node known only by its association reference
    			if (ftst.fkAssociationRef != null && assocID.equalsIgnoreCase(ftst.fkAssociationRef.getObject().getObjectID())) {
    				ftst.refColumnId=delColID;
    				found=true;
    			}
    		}
    	}
    	
    	if (!found) {
    		// A node appended here carries the association id only and no reference object.
    		FKColRefNode nd=new FKColRefNode();
    		nd.fkAssocId=assocID;
    		nd.refColumnId=delColID;
    		allrefs.add(nd);
		}
    }   
 
    public String getObjectTypeName() {
        return TYPE_NAME;
    }
    /**
     * Read from the preferences under the key "column id prefix".
     */
    public String getIDPrefix() {
        return getPreference("column id prefix");
    }
    
    /**
     * Counts nodes, not resolved associations, so a column whose node ids no longer resolve still
     * counts as an FK column.
     */
    public boolean isFKColumn() {
    	return getAssociationsCount() > 0;
    }
    
    public boolean isFKElement() {
    	return isFKColumn();
    }

    /**
     * Tries the primary id first, then each node in list order, by its id and then by its
     * reference's object id. Resolution goes through getFKIndexAssociation(String), so only FK
     * indexes of this column's own container are found; null is returned when nothing resolves.
     */
    public FKIndexAssociation getFKIndexAssociation() {
    	FKIndexAssociation fk=null;
    	if (fkAssociationId != null) {
    		fk = getFKIndexAssociation(fkAssociationId);
    	}
    	if (fk != null) {
    		return fk;
    	}
    	
    	// fall back to the first resolvable reference node
    	if (allrefs.size() > 0) {
        	Iterator it=allrefs.iterator();
        	while (it.hasNext()) {
        		FKColRefNode ftst=(FKColRefNode)it.next(); 
        		if (ftst.fkAssocId != null) {
        			fk = getFKIndexAssociation(ftst.fkAssocId);
						if (fk != null) {
							return fk;
						}
        		}
        		if (ftst.fkAssociationRef != null) {
        			if (ftst.fkAssociationRef.getObject() != null) {
        				fk = getFKIndexAssociation(ftst.fkAssociationRef.getObject().getObjectID());
        			}
        			if (fk != null) {
        				return fk;
        			}
        		}
        	}
    	}
    	
    	
        return null;
    }
    
    /**
     * A place holder column is one flagged as such whose delegate has not been loaded yet;
     * setDelegate with a non-null column turns this off.
     */
    public boolean isFKPlaceHolderColumn() {
    	return isRealFKPlaceHolder() && !isAdapterLoaded();
    }

    public boolean isAdapter()
    {
        return false;
    }
    
    public String toString()
    {
        return getName();
    }
    public boolean isPreviousColumn() {
		return previousColumn;
	}

	public void setPreviousColumn(boolean previousColumn) {
		this.previousColumn = previousColumn;
	}
	
	
    /**
     * counts the number of associations it references.
     * @return number of reference nodes
     */
    public int getAssociationsCount() {
		return allrefs.size();
	}

	/**
	 * Matches any node, whatever its association, whose referenced column id equals refColumn's id
	 * ignoring case.
	 */
	public boolean isReferingTo(Column refColumn) {
    	Iterator it=allrefs.iterator();
        String delID=refColumn.getObjectID();    	
    	while (it.hasNext()) {
    		FKColRefNode ftst=(FKColRefNode)it.next();
    		if (ftst.refColumnId != null && refColumn != null) {
    			if (ftst.refColumnId.equalsIgnoreCase(delID)) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * we refer to refColum (through FKIndexAssociation assoc)
     * @param assoc fkassociation we are checking 
     * @param refColumn  column we refer to in the assoc (through FKIndexAssociation assoc)
     * @return true if refColumn is referenced through assoc
     */
    public boolean isReferingTo(FKIndexAssociation assoc, Column refColumn) {
        String assID=assoc.getObjectID();
        Iterator it=allrefs.iterator();
        String delID=refColumn.getObjectID();    	
    	while (it.hasNext()) {
    		FKColRefNode ftst=(FKColRefNode)it.next();
    		if (ftst.refColumnId != null && refColumn != null) {
    			if (ftst.refColumnId.equalsIgnoreCase(delID)) {
    				if (assID.equals(ftst.fkAssocId)) {
    					return true;	
    				}
    			}
    		}
    	}
    	return false;
    }
   
    /**
     * Works over an array snapshot because removeFKAssociation removes from allrefs; iterating
     * allrefs directly while removing would throw ConcurrentModificationException. Each matching
     * node is removed by its id if it has one, else by its reference, and the primary reference
     * moves accordingly.
     */
    public void removeReferencesTo(Column refColumn) {
    	FKColRefNode[] ndarray = (FKColRefNode[])allrefs.toArray(new FKColRefNode[0]);
    	String colID=refColumn.getObjectID();
    	for (int i=0;i<ndarray.length;i++) {
    		if (ndarray[i].refColumnId != null) {
    			if (ndarray[i].refColumnId.equalsIgnoreCase(colID)) {
    				if (ndarray[i].fkAssocId != null) {
    					removeFKAssociation(ndarray[i].fkAssocId);
    				} else {
    					if (ndarray[i].fkAssociationRef != null) {
    						removeFKAssociation(ndarray[i].fkAssociationRef);
    					}
    				}
    			}
    		}
    	}
    }
   
    /**
     * the column referenced through the primary FK association, looked up in its remote table.
     */
    public Column getReferencedColumn() {
    	// Resolves the primary reference only. Both primary ids must be set, the association must
    	// be found among this container's FK indexes, and the column is then looked up by id in
    	// that association's remote table; any missing step yields null.
    	if (referencedColumnId != null) {
        	if (fkAssociationId != null) {
        		FKIndexAssociation assoc=getFKIndexAssociation(fkAssociationId);
        		if (assoc != null) {
            		if (assoc.getRemoteTable() != null) {
            			return(Column)assoc.getRemoteTable().getElementByID(referencedColumnId);
            		}
            	}
        	}
        }
    	return null;
    }
    /**
     * Returns at the first node whose id (or, lacking one, its reference's object id) equals fk's
     * id ignoring case, has a referenced column id, and resolves to an association with a remote
     * table. The remote table's lookup result is returned even if it is null.
     */
    public Column getReferencedColumn(FKIndexAssociation fk) {
    	String assID=fk.getObjectID();
    	Iterator it=allrefs.iterator();
    	
    	while (it.hasNext()) {
    		FKColRefNode ftst=(FKColRefNode)it.next();
    		// Nodes created from an association reference alone have no fkAssocId; they match by
    		// the id of their reference's object.
    		String nodeAssocId = ftst.fkAssocId;
    		if (nodeAssocId == null && ftst.fkAssociationRef != null && ftst.fkAssociationRef.getObject() != null) {
    			nodeAssocId = ftst.fkAssociationRef.getObject().getObjectID();
    		}
    		if (nodeAssocId != null && nodeAssocId.equalsIgnoreCase(assID) && ftst.refColumnId != null) {
		        FKIndexAssociation fki=getFKIndexAssociation(nodeAssocId);
		        if (fki != null) {
		        	Table remoteTable=fki.getRemoteTable();
		        	if (remoteTable != null) {
		        		return (Column)remoteTable.getElementByID(ftst.refColumnId);
		        	}
		        }
    		}
    	}
        return null;
    }
    
    /**
     * return the FKINDEXASSOCIATION that refers to a certain column.
     * we assume that only one fkindex refers to any by column.
     * @param col remote referred column.
     * @return the FKIndexAssociation that refers to a column col. (can be null)
     */
    public FKIndexAssociation getAssocToColumn(Column col) {
        // Returns at the first node whose referenced column id matches col's. An id-based node is
        // resolved in this container, which may give null even when a later node would match; a
        // reference-only node returns its reference's object without any lookup.
        FKColRefNode[] ndarray = (FKColRefNode[])allrefs.toArray(new FKColRefNode[0]);
    	for (int i=0;i<ndarray.length;i++) {
    		if (ndarray[i].refColumnId.equalsIgnoreCase(col.getObjectID())) {
    			if (ndarray[i].fkAssocId != null) {
    				return getFKIndexAssociation(ndarray[i].fkAssocId);
    			} else {
    				if (ndarray[i].fkAssociationRef != null) {
    					return (FKIndexAssociation)ndarray[i].fkAssociationRef.getObject();
    				}
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Fills in, for each FKAssociation referred by this column, the remote table and key IDs
     * @return the reference nodes
     */
    public Collection getRefColAndAssocIDs() {
    	// Updates the nodes in place and returns allrefs itself, not a copy. A node whose id or
    	// reference resolves gets the remote table and key ids of its association; a
    	// reference-only node also gets its fkAssocId filled, so later lookups take the id path.
    	// Unresolved fields get the literal string "null", and such a node then counts as id-based
    	// in later calls.
    	Iterator it=allrefs.iterator();
    	while (it.hasNext()) {
        	FKColRefNode baseNode=(FKColRefNode)it.next();
    		if (baseNode.fkAssocId != null) {
                FKIndexAssociation dlg=getFKIndexAssociation(baseNode.fkAssocId); 
                if (dlg != null) {
                	baseNode.remoteTableId=dlg.getRemoteTable().getObjectID();
                	baseNode.remoteKeyId=dlg.getKeyObject().getObjectID();
                } else {
                	baseNode.remoteTableId="null";    // NO DELEGATE - > SEED COL!
                	baseNode.remoteKeyId="null";    // NO DELEGATE - > SEED COL!
                }
        	} else {
        		// the association may be known only by its reference
            	if (baseNode.fkAssociationRef != null) {
            		baseNode.fkAssocId=baseNode.fkAssociationRef.getObject().getObjectID();
                    FKIndexAssociation dlg=getFKIndexAssociation(baseNode.fkAssocId); 
                    if (dlg != null) {
                    	baseNode.remoteTableId=dlg.getRemoteTable().getObjectID();
                    	baseNode.remoteKeyId=dlg.getKeyObject().getObjectID();
                    } else {
                    	baseNode.remoteTableId="null";    // NO DELEGATE - > SEED COL!
                    	baseNode.remoteKeyId="null";    // NO DELEGATE - > SEED COL!
                    }
            	} else {
                	baseNode.fkAssocId="null";    // NO DELEGATE - > SEED COL!
                	baseNode.remoteKeyId="null";    // NO DELEGATE - > SEED COL!
                	baseNode.remoteTableId="null";    // NO DELEGATE - > SEED COL!
            	}
        	}
    	}
    	return allrefs;
    }
 
    /**
     * Gets a list of FK_And_Delegate_Holders.  
     *  If this Column is FK, each FK_And_Delegate_Holder will hold the delegate column and 
     *  the relative link.
     * @return list of delegates and FKs
     */
    public List getAllDelegatesAndFK() {
    	// Builds one holder per node whose association resolves in this container and whose
    	// referenced column is found in that association's remote table. Other nodes are skipped,
    	// the list keeps allrefs order, and reference-only nodes get their fkAssocId filled as a
    	// side effect.
    	List ret=new ArrayList();
    	
    	Iterator it=allrefs.iterator();
    	while (it.hasNext()) {
    		FKColRefNode baseNode=(FKColRefNode)it.next();
    		FKIndexAssociation fk=null;
    		if (baseNode.fkAssocId != null) {
    			fk=getFKIndexAssociation(baseNode.fkAssocId);
    		} else {
    			if (baseNode.fkAssociationRef != null) {
    				baseNode.fkAssocId=baseNode.fkAssociationRef.getObject().getObjectID();
    				fk=getFKIndexAssociation(baseNode.fkAssocId);
    			}
    		}
    		if (fk != null && baseNode.refColumnId != null) {
            	Column delc=(Column)fk.getRemoteTable().getElementByID(baseNode.refColumnId);
            	if (delc != null) {
            		FK_And_Delegate_Holder fkdh=new FK_And_Delegate_Holder();
            		fkdh.delegateColumn=delc;
            		fkdh.fk=fk;
            		ret.add(fkdh);
            	}
    		}
    	}
    	return ret;
    }
    
    /**
     * Same resolution as getAllDelegatesAndFK without the column lookup. The result keeps allrefs
     * order, and the arc, mandatory, optional and relation checks below see only associations that
     * resolve.
     */
    public List getAllFKs() {
    	List ret=new ArrayList();
    	
    	Iterator it=allrefs.iterator();
    	while (it.hasNext()) {
    		FKColRefNode baseNode=(FKColRefNode)it.next();
    		FKIndexAssociation fk=null;
    		if (baseNode.fkAssocId != null) {
    			fk=getFKIndexAssociation(baseNode.fkAssocId);
    		} else {
    			if (baseNode.fkAssociationRef != null) {
    				baseNode.fkAssocId=baseNode.fkAssociationRef.getObject().getObjectID();
    				fk=getFKIndexAssociation(baseNode.fkAssocId);
    			}
    		}
    		if (fk != null) {
    			ret.add(fk);
            }
            }
    	return ret;
    }
    
    public boolean isInFKinArc() {
    	List l=getAllFKs();
    	Iterator it=l.iterator();
    	while (it.hasNext()) {
    		FKIndexAssociation fk=(FKIndexAssociation)it.next();
            if (fk.isInArc()) {
            	return true;
            }
    	}
    	return false;
    }
    
    /**
     * Optional and mandatory are tested separately, so a column in two FKs can be in an optional
     * one and a mandatory one at once.
     */
    public boolean isInOptionalFK() {
    	return (getOptionalFK() != null);
    }

    public boolean isInMandatoryFK() {
    	List l=getAllFKs();
    	Iterator it=l.iterator();
    	while (it.hasNext()) {
    		FKIndexAssociation fk=(FKIndexAssociation)it.next();
            if (fk.isMandatory()) {
            	return true;
            }
    	}
    	return false;
    }

    /**
     * Returns the first non-mandatory association in node order.
     */
    public FKIndexAssociation getOptionalFK() {
    	List l=getAllFKs();
    	Iterator it=l.iterator();
    	while (it.hasNext()) {
    		FKIndexAssociation fk=(FKIndexAssociation)it.next();
            if (!fk.isMandatory()) {
            	return fk;
            }
    	}
    	return null;
    }

  
    /**
     * equalsIgnoreCase(null) is false, so a node without an id falls through to its reference
     * test.
     */
    public boolean isPartOfFKIndexAssociation(FKIndexAssociation fkAss) {
        FKColRefNode[] ndArray = (FKColRefNode[])allrefs.toArray(new FKColRefNode[0]);
        String fkid=fkAss.getObjectID();
    	for (int i=0;i<ndArray.length;i++) {
    		// A node matches by its association id or by the id of its reference's object.
    		if (fkid.equalsIgnoreCase(ndArray[i].fkAssocId)) {
    			return true;
    		} else {
        		if (ndArray[i].fkAssociationRef != null && fkid.equalsIgnoreCase(ndArray[i].fkAssociationRef.getObject().getObjectID())) {
        			return true;
        		}
    		}
    	}
    	return false;
    }
        

    /**
     * The id path adds the lookup result as it is, so the returned collection can hold null for an
     * id that no longer resolves; the reference path adds the reference's object without any
     * lookup.
     */
    public Collection getFKAssociationsForDelegate(String delColID) {
    	Collection ret=new ArrayList();
    	
    	Iterator it=allrefs.iterator();
    	while (it.hasNext()) {
    		FKColRefNode node=(FKColRefNode)it.next();
    		if (node.fkAssocId != null) {
    			if (node.refColumnId.equalsIgnoreCase(delColID)) {
        			ret.add(getFKIndexAssociation(node.fkAssocId));	
    			}
    		} else {
        		if (node.fkAssociationRef != null && node.fkAssociationRef.getObject() != null) {
        	        if (node.refColumnId.equalsIgnoreCase(delColID)) {
        	        	ret.add(node.fkAssociationRef.getObject());
        	        }
        		}
    		}
    	}
    	return ret;
    }
    
    /**
     * The referenced column is read before the primary fields are cleared, because
     * getReferencedColumn needs them. Its data type is then copied into this column through
     * MergingModels, so the column keeps the type it showed while following the reference. The
     * primary test is by identity of the reference object.
     */
    public void removeFKAssociation(FKIndexAssociationReference fkAss) {
		if (fkAssociationReference == fkAss) {
    		Column lastDel=getReferencedColumn(); 
    		fkAssociationReference=null;
    		fkAssociationId=null;
    		referencedColumnId=null; // the Column column that we refer to.
    		if (lastDel != null) {
    			MergingModels.copyDataTypeFromCOWD_To_COWD(lastDel, this, false);
    		}
    	}
		if (allrefs.size() >0) {
	    	// Only the first node matching by reference identity, or by identity of the
	    	// references' objects, is removed.
	    	FKColRefNode[] ndArray = (FKColRefNode[])allrefs.toArray(new FKColRefNode[0]);
	    	for (int i=0;i<ndArray.length;i++) {
	    		if ((fkAss == ndArray[i].fkAssociationRef) || (fkAss.getObject() != null && ndArray[i].fkAssociationRef != null && fkAss.getObject() == ndArray[i].fkAssociationRef.getObject())) {
	    			allrefs.remove(ndArray[i]);
	    			break;
	    		}
	    	}

	    	// The primary reference moves to the first remaining node. When no node remains, the
	    	// primary fields are left as they were, unlike in the String variant.
	    	Iterator it=allrefs.iterator();
	    	if (it.hasNext()) {
	    		FKColRefNode node = (FKColRefNode)it.next();
	    		fkAssociationReference=node.fkAssociationRef;
	    		fkAssociationId=node.fkAssocId;
	    		referencedColumnId=node.refColumnId;
	    	} 
		}
    }
    
    /**
     * Same flow keyed by id, ignoring case, against the node id or the reference's object id.
     * Example: with nodes [a1 to c1, a2 to c2] and primary a1, removeFKAssociation("A1") copies
     * into this column the data type of the column resolved for a1, drops the a1 node, and makes
     * a2 and c2 the primary pair.
     */
    public void removeFKAssociation(String fkid) {
    	if (fkAssociationId != null && fkAssociationId.equalsIgnoreCase(fkid)) {
    		Column lastDel=getReferencedColumn(); 
    		fkAssociationReference=null;
    		fkAssociationId=null;
    		referencedColumnId=null; // the Column column that we refer to.
    		if (lastDel != null) {
    			MergingModels.copyDataTypeFromCOWD_To_COWD(lastDel, this, false);
    		}
    	}
		if (allrefs.size() >0) {
	    	FKColRefNode[] ndArray = (FKColRefNode[])allrefs.toArray(new FKColRefNode[0]);
	    	for (int i=0;i<ndArray.length;i++) {
	    		if ((fkid.equalsIgnoreCase(ndArray[i].fkAssocId)) || (ndArray[i].fkAssociationRef != null && ndArray[i].fkAssociationRef.getObject() != null && fkid.equalsIgnoreCase(ndArray[i].fkAssociationRef.getObject().getObjectID()))) {
	    			allrefs.remove(ndArray[i]);
	    			break;
	    		}
	    	}

	    	Iterator it=allrefs.iterator();
	    	if (it.hasNext()) {
	    		FKColRefNode node = (FKColRefNode)it.next();
	    		fkAssociationReference=node.fkAssociationRef;
	    		fkAssociationId=node.fkAssocId;
	    		referencedColumnId=node.refColumnId;
	    	} else {
	    		// With no node left the primary fields are cleared, so isFKColumn turns false and
	    		// the delegating getters fall back to this column's own values.
	    		fkAssociationReference=null;
	    		fkAssociationId=null;
	    		referencedColumnId=null;
	    	}
		}
    }

	
    /**
     * Looks only among the keys of this column's own container; the first FK index whose
     * association id equals fkid ignoring case wins. Returns null when the column has no
     * container, so a detached column resolves no association at all.
     */
    private FKIndexAssociation getFKIndexAssociation(String fkid) {
    	if (getContainerWithKeyObject()==null) {
    		return null;
    	}
    	Index[] indices = (Index[])getContainerWithKeyObject().getKeys();
        for(int i=0;i<indices.length;i++)
        {
            if(indices[i].isFK() 
                    && indices[i].getFKAssociation().getObjectID().equalsIgnoreCase(fkid))
            {
                return indices[i].getFKAssociation();
            }
        }
        return null;
    }
    
    public class DelegateHolder{
    	public String fkid;
    	
    	public String delegateID;
    }
    

    
    /**
     * check all fk and their delegates.
     * finds out whether following the referenced columns leads back to this column.
     */
    List checkedCols;
    /**
     * Depth-first walk over the referenced columns, found by id through the design rather than
     * through associations. checkedCols is a field shared with testColumn and replaced at each
     * call, so each referenced column is entered at most once per walk. Only a path back to this
     * column counts: with A to B, B to C and C to B, A reports false, while with A to B and B to
     * A, A reports true. The node list is read through getRefColAndAssocIDs, which also fills node
     * fields.
     */
    public boolean hasCircularRef() {
    	boolean ret=false;

    	checkedCols=new ArrayList();
    	
        if (isFKColumn()) {
			Iterator it=getRefColAndAssocIDs().iterator();
			while (it.hasNext()) {
				FKColRefNode fkn=(FKColRefNode)it.next();
				
				Column refrred=(Column)getDesign().getDesignObject(fkn.refColumnId);
				// Nodes whose column id does not resolve in the design are skipped.
				if (refrred != null) {
					if (this == refrred) {
						// interesting, we ARE refering to ourself.
						return true;
					}
					if (checkedCols.contains(refrred)) {
						continue;
					}					
					checkedCols.add(refrred);
					ret=testColumn(refrred);
					if (ret) {
						return ret;		// break the loops!
					}
				}
			}
        }
        return ret;
    }
    
    /**
     * recursive step of hasCircularRef
     * @param col    delegate.
     * @return  whether col leads back to this column through columns not yet in checkedCols.
     */
    private boolean testColumn(Column col) {
    	// Comparisons are made against this, the column hasCircularRef started from, not against
    	// col. A cycle among other columns therefore ends once all its members are in checkedCols.
    	boolean ret=false;
		if (col.isFKColumn()) {
			Iterator it=col.getRefColAndAssocIDs().iterator();
			while (it.hasNext()) {
				FKColRefNode fkn=(FKColRefNode)it.next();
				
				Column refrred=(Column)getDesign().getDesignObject(fkn.refColumnId);
				if (refrred != null) {
					if (this == refrred) {
						// interesting, we ARE refering to ourself.
						return true;
					}
					if (checkedCols.contains(refrred)) {
						continue;
					}					
					checkedCols.add(refrred);
					ret=testColumn(refrred);
					if (ret) {
						return ret;		// break the loops!
					}
				}
			}
		}
		return ret;
    }
    
    /**
     * Follows the primary referenced column when the primary ids are set, the referenced id is not
     * this column's own id, the column resolves and no cycle is found. The referenced column
     * applies the same rule, so the domain comes from the end of the chain. Each call runs a full
     * cycle walk and resolves the referenced column up to twice.
     */
    public Domain getDomain()
    {
    	if (fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())) {
    		//watchout for corupted cases. if the delegate column of this is actually us! recursive refer to itself. Dodgy to create
    		//a infiite loop. and logically wrong.
    		if (getReferencedColumn() != null && !hasCircularRef()) {
                return getReferencedColumn().getDomain();
    		} else {
                return super.getDomain();
    		}
    	} 
       	return super.getDomain();
    }
    
    /**
     * Same rule as getDomain, so an FK column reports the use of the column it refers to.
     */
    public short getUse()
    {
    	if (fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())) {
    		//watchout for corupted cases. if the delegate column of this is actually us! recursive refer to itself. Dodgy to create
    		//a infiite loop. and logically wrong.
    		if (getReferencedColumn() != null && !hasCircularRef()) {
                return getReferencedColumn().getUse();
    		} else {
                return super.getUse();
    		}
    	} 
        return super.getUse();
    }
    
    /**
     * Besides the getDomain rule, the own type is kept when the resolved use is 3 and the column
     * is a reference, and when the referenced column is an OID column. getUse may itself come from
     * the referenced column, so the use test reflects the whole chain.
     */
    public Datatype getDataType()
    {
        if (fkAssociationId != null && referencedColumnId != null && !referencedColumnId.equalsIgnoreCase(getObjectID())
                && ((getUse() != 3) || (!isReference())) && getReferencedColumn() != null 
                && !getReferencedColumn().isOid() && !hasCircularRef()) {
            return getReferencedColumn().getDataType();
        }
        return super.getDataType();
    }
    
    /**
     * Follows the referenced column under the getDomain rule, for the given RDBMS.
     */
    public Datatype getDataType(String rdbms)
    {
        if (fkAssociationId != null && referencedColumnId != null 
        		&& !referencedColumnId.equalsIgnoreCase(getObjectID()) && getReferencedColumn() != null && !hasCircularRef())
        {
            return getReferencedColumn().getDataType(rdbms);
        }
        return super.getDataType(rdbms);
    }
    
    /**
     * Parameters such as size follow the referenced column under the same rule, so they match the
     * referenced type.
     */
    public String getDataTypeParameter(String name)
    {
        if (fkAssociationId != null && referencedColumnId != null 
        		&& !referencedColumnId.equalsIgnoreCase(getObjectID()) && getReferencedColumn() != null && !hasCircularRef())
        {
            return getReferencedColumn().getDataTypeParameter(name);
        }
        return super.getDataTypeParameter(name);
    }
    
    public String getDatatypeString(String rdbms)
    {
        if (fkAssociationId != null && referencedColumnId != null 
        		&& !referencedColumnId.equalsIgnoreCase(getObjectID()) && getReferencedColumn() != null && !hasCircularRef())
        {
            return getReferencedColumn().getDatatypeString(rdbms);
        }
        return super.getDatatypeString(rdbms);
    }
    
    /**
     * Builds the display text. A structured type used as a reference gives "REF " plus the type; a
     * distinct type is returned by bare name for RDBMS type names with the prefix tested below,
     * and is otherwise replaced by its RDBMS-specific type. A suffix then names the type source:
     * use 0 adds the domain in braces, 1 the logical type in brackets, 2 the distinct type in
     * brackets. Example: if the type prints as T and use is 0 with domain D, the text is "T {D}".
     */
    public String getDatatypeText()
    {
        String text = "";
        
        Datatype d = null;
        
        d = getDataType();
        
        if(d instanceof StructuredType && isReference())
        {
            return "REF " + d.toString();
        }
        else if(d instanceof DistinctType)
        {
            
            // The RDBMS type comes from the column's selected target. That branch returns early,
            // so no suffix is added for those names.
            String rdbms = getSelectedRDBMSType().toString();
            if(rdbms.startsWith("DB2"))  //$NON-NLS-1$
                return d.getName();
            else
                d = getDataType(rdbms);
        }       
        
        if(d != null)
        {
            text = d.toString();
        }
        
        // getUse is called again for each branch, and for an FK column each call may run the cycle
        // walk.
        if(getUse() == 0)
        {
            text += " {" + getDomain().getName() + "}";   //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if(getUse() == 1)
        {
            text += " [" + getLogicalDatatype().getName() + "]";  //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if(getUse() == 2)
        {
            DistinctType ds = getDistinctType();
            if(ds != null)
            {
                text += " [" + ds.getName() + "]";  //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
        return text;
    }
    
    public LogicalDatatype getLogicalDatatype()
    {
        if (fkAssociationId != null && referencedColumnId != null 
        		&& !referencedColumnId.equalsIgnoreCase(getObjectID()) && getReferencedColumn() != null && !hasCircularRef())
        {
            return getReferencedColumn().getLogicalDatatype();
        }
        return super.getLogicalDatatype();
    }
    
    public DistinctType getDistinctType()
    {
        if (fkAssociationId != null && referencedColumnId != null 
        		&& !referencedColumnId.equalsIgnoreCase(getObjectID()) && getReferencedColumn() != null && !hasCircularRef())
        {
            return getReferencedColumn().getDistinctType();
        }
        return super.getDistinctType();
    }

    /**
     * With domain constraints in use, AVTs, value list and check constraint are read and written
     * on the domain returned by getDomain. For an FK column that can be the referenced column's
     * domain, so changes go there rather than to this column.
     */
    public void addAVT(AVT avt)
    {
        if (getUseDomainConstraints())
        {
            getDomain().addAVT(avt);
        }
        else
        {
            super.addAVT(avt);
        }
    }

    public Set getAVTs()
    {
        // Reads from the same place that addAVT writes to.
        if (getUseDomainConstraints())
        {
            return getDomain().getAVTs();
        }
        return super.getAVTs();
    }
    
    public void removeAVT(AVT avt)
    {
        if (getUseDomainConstraints())
        {
            getDomain().removeAVT(avt);
        }
        else
        {
            super.removeAVT(avt);
        }
    }
    
    public void clearAVTs()
    {
        if (getUseDomainConstraints())
        {
            getDomain().clearAVTs();
        }
        else
        {
            super.clearAVTs();
        }
    }
    
    /**
     * Fixed string, independent of the column's AVTs.
     */
    public String getAVTString()
    {
        return (String)"View";  //$NON-NLS-1$
    }
    
    public ConstraintEnumeration getValueList()
    {
        // Routed like the AVTs.
        if (getUseDomainConstraints())
        {
            return getDomain().getValueList();
        }
        return super.getValueList();
    }
    
    public void setValueList(ConstraintEnumeration vl)
    {
        if (getUseDomainConstraints())
        {
            getDomain().setValueList(vl);
        }
        else
        {
            super.setValueList(vl);
        }
    }
    
    public CheckConstraint getCheck()
    {
        // Routed like the AVTs.
        if (getUseDomainConstraints())
        {
            return getDomain().getCheck();
        }
        return super.getCheck();
    }
    
    public void setCheck(CheckConstraint check)
    {
        if (getUseDomainConstraints())
        {
            getDomain().setCheck(check);
        }
        else
        {
            super.setCheck(check);
        }
    }
	/**
	 * Set the delegate straight from the design object id (referencedColumnId)
	 *
	 */
	public void loadDelegate() {
		// Resolves by referencedColumnId through the design, not through the association, so the
		// lookup does not depend on the association being found in this container.
		setDelegate((Column)getDesign().getDesignObject(referencedColumnId));
	}
   
	public boolean isAdapterLoaded() { 
		return (delegate != null);
	}
	
	public void setDelegate(Column dlg) {
		delegate=dlg;
	}
	
	/**
	 * An explicitly loaded delegate wins over the association lookup.
	 */
	public Column getDelegate() {
		if (delegate != null) {
			return delegate;
		} else {
			return getReferencedColumn();
		}
	}
   	
    /**
     * Unlike getDomain, this needs only a resolvable referenced column and no cycle. It then
     * writes the domain to the referenced column and leaves this column's own domain untouched.
     */
    public void setDomain(Domain dom)
    {
        if (getReferencedColumn() != null && !hasCircularRef())
        {	
            getReferencedColumn().setDomain(dom);
        }
        else
        {
            super.setDomain(dom);
        }
    }

	/**
	 * whether this column is only a place holder for an FK column
	 */
	private boolean isRealFKPlaceHolder() {
		return realFKPlaceHolder;
	}

	
	/**
	 * marks this column as a place holder for an FK column
	 * @param val place holder flag
	 */
	public void setRealFKPlaceHolder(boolean val) {
		realFKPlaceHolder = val;
	}
	
	/**
	 * False only when the generator id is not the user-generated marker and no attribute with that
	 * id exists in the logical design's attribute set.
	 */
	public boolean hasAliveGenerator() {
	    AttributeSet allAttrs=getDesign().getLogicalDesign().getAttributeSet();
	    if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()) && allAttrs.getObjectByID(getGeneratorID()) == null ) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * At most one dialog per column: nothing happens while isDialogVisible is true, and the
	 * properties are loaded before show.
	 */
	public void showPropertyDialog() {
		if(!isDialogVisible()) {
			ColumnPropertiesDialogEx cpd= new ColumnPropertiesDialogEx(getDesign().getAppView(), this, false);
			cpd.initProperties(this);                   
			cpd.show();
		}
	} 
    /**
     * Returns the Attribute this column is mapped to, or else the one
     * that generated it or was generated by it.
     * 
     * @return the attribute, or null
     */
    public Attribute getEngAttribute() {
        // Lookup order: the first mapping to the logical design, creating the collector if needed;
        // then the generator object; then, unless the generator id is the user-generated marker,
        // the attribute with that id; finally the attribute generated by this column. The first
        // non-null result is returned.
        List mappings = getRMExtendedMap().getOrCreateCollector(this).getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
        // Only the first mapping is consulted here.
        if (mappings.size() > 0) {
            XtdMapping map = (XtdMapping)mappings.get(0);
            Object attrObj = map.getObjectMappedTo(this);
            if (attrObj !=null) {
                return (Attribute)attrObj;
            }
        }
        
        Object ob = null;
        Attribute  attr=(Attribute)getGenerator();
        if (attr == null) {
            if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
                attr=(Attribute)(getDesign().getLogicalDesign().getAttributeSet().getObjectByID(getGeneratorID()));
            }
            if (attr == null) {
               AttributeSet attrs=getDesign().getLogicalDesign().getAttributeSet();
               attr=(Attribute)attrs.getObjectGeneratedBy(getObjectID());
            }
        }
        return attr;
    }
    
    /**
     * Returns the first mapped attribute whose container is ent, compared by identity, or null
     * when none is found. Unlike getEngAttribute, it does not fall back to generators.
     */
    public Attribute getEngAttribute(Entity ent) {
        Attribute ret=null;
        List mappings = getRMExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        if (mappings.size() > 0) {
            for (int i=0;i<mappings.size();i++) {
                XtdMapping map = (XtdMapping)mappings.get(i);
                Object attrObj = map.getObjectMappedTo(this);
                if (attrObj !=null) {
                    Attribute attr= (Attribute)attrObj;
                    if (attr.getContainerWithKeyObject() == ent) {
                        return attr;
                    }
                }
            }
        }
        return ret;
    }
    /**
     * get the mapping of this column to an attribute of a specific entity.
     * @param ent the entity
     * @return the mapping, or null
     */
    public XtdMapping getMappingFor(Entity ent) {
        // Same search as getEngAttribute(Entity) but returns the mapping itself; a null entity
        // yields null.
        if (ent != null) {
        List mappings = getRMExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
        if (mappings.size() > 0) {
            for (int i=0;i<mappings.size();i++) {
                XtdMapping map = (XtdMapping)mappings.get(i);
                Object attrObj = map.getObjectMappedTo(this);
                if (attrObj !=null) {
                    Attribute attr= (Attribute)attrObj;
                    if (attr.getContainerWithKeyObject() == ent) {
                        return map;
                    }
                }
            }
        }
        }
        return null;
    }
    
    /**
     * Collects every mapping of this column whose attribute lies in ent; a null entity yields an
     * empty list.
     */
    public List getMappingsFor(Entity ent) {
        List maps=new ArrayList();
        if (ent != null) {
            List mappings = getRMExtendedMap().getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
            if (mappings.size() > 0) {
                for (int i=0;i<mappings.size();i++) {
                    XtdMapping map = (XtdMapping)mappings.get(i);
                    Object attrObj = map.getObjectMappedTo(this);
                    if (attrObj !=null) {
                        Attribute attr= (Attribute)attrObj;
                        if (attr.getContainerWithKeyObject() == ent) {
                            maps.add(map);
                        }
                    }
                }
            }
        }
        return maps;
    }
	
	public boolean canCopy()
    {
        return true;
    }
    
    /**
     * Copies this column's properties into d, which must be a Column. Values are read through the
     * getters, so for an FK column the domain, use and types copied are those resolved through the
     * referenced column, while the FK references themselves are not copied.
     */
    public void copy(DesignObject d)
    {
        Column ec = (Column)d;
        
        super.copy(ec);
        
        ec.setOid(isOid());
        ec.setNullsAllowed(getNullsAllowed());
        ec.setUse(getUse());
            
        // Only the type source selected by use is copied: 0 domain, 1 logical type, 3 structured
        // type, 4 collection type, 2 distinct type.
        if(getUse() == 0)
        {
            ec.setDomain(getDomain());
        }
        else if(getUse() == 1)
        {
            ec.setLogicalDatatype(getLogicalDatatype());
        }
        else if(getUse() == 3)
        {
            ec.setStructuredType(getStructuredType());
            
            // The target's own subtype list is cleared and refilled, so it ends with exactly the
            // source's entries.
            List l = ec.getPermittedSubTypes();
            l.clear();
            
            l.addAll(getPermittedSubTypes());
        }
        else if(getUse() == 4)
        {
            ec.setCollectionType(getCollectionType());
        }
        else if(getUse() == 2)
        {
            ec.setDistinctType(getDistinctType());
        }
        ec.setReference(isReference());
     
            
        // Size, precision and scale are copied only for a logical type.
        if(getUse() == 1)
        {
            ec.setDataTypeParameter("size", getSize());
            ec.setDataTypeParameter("precision", getPrecision());
            ec.setDataTypeParameter("scale", getScale());
        }
         
        
        ec.setPreviousColumn(isPreviousColumn());
        ec.setUsesDefaultValue(getUsesDefaultValue());
        ec.setUseDomainConstraints(getUseDomainConstraints());
        ec.setConstraintName(getConstraintName());
        ec.setNotNullConstraintName(getNotNullConstraintName());
        ec.setDefaultValue(getDefaultValue());
        
        ec.setSourceType(getSourceType());
        ec.setComputed(isComputed());
        ec.setFormulaDesc(getFormulaDesc());
        ec.setScopeId(getScopeId());
        ec.setAllowSubtypeSubstitution(isAllowSubtypeSubstitution());
        ec.setAbbreviation(getAbbreviation());
		ec.setDefaultLabel(getDefaultLabel());
		ec.setDefaultFormatMask(getDefaultFormatMask());
		ec.setDefaultFormDisplayWidth(getDefaultFormDisplayWidth());
		ec.setDefaultFormMaximumWidth(getDefaultFormMaximumWidth());
		ec.setDefaultFormHeight(getDefaultFormHeight());
		ec.setDefaultHelpText(getDefaultHelpText());
		ec.setDefaultReadOnly(isDefaultReadOnly());
		ec.setDefaultDisplayedOnReports(isDefaultDisplayedOnReports());
		ec.setDefaultDisplayedOnForms(isDefaultDisplayedOnForms());
		ec.setDefaultDisplayAs(getDefaultDisplayAs());
        ec.setContainsPII(isContainsPII());
        ec.setContainsSensitiveInformation(isContainsSensitiveInformation());
        ec.setMaskData(isMaskData());
        
        ec.setAutoIncrementColumn(isAutoIncrementColumn());
        ec.setIdentityColumn(isIdentityColumn());
        ec.setAutoIncrementGenerateAlways(isAutoIncrementGenerateAlways());
        ec.setAutoIncrementStartWith(getAutoIncrementStartWith());
        ec.setAutoIncrementIncrementBy(getAutoIncrementIncrementBy());
        ec.setAutoIncrementMinValue(getAutoIncrementMinValue());
        ec.setAutoIncrementMaxValue(getAutoIncrementMaxValue());
        ec.setAutoIncrementCycle(isAutoIncrementCycle());
        ec.setAutoIncrementDisableCache(isAutoIncrementDisableCache());
        ec.setAutoIncrementCache(getAutoIncrementCache());
        ec.setAutoIncrementOrder(isAutoIncrementOrder());
        ec.setAutoIncrementSequenceName(getAutoIncrementSequenceName());
        ec.setAutoIncrementTriggerName(getAutoIncrementTriggerName());
        ec.setAutoIncrementGenerateTrigger(isAutoIncrementGenerateTrigger());

        // When domain constraints are used, the constraints live on the domain, so nothing is
        // copied at column level.
        if(!getUseDomainConstraints())
        {
            EngCOPropertiesComparator.copyCheckConstraint(this, ec);
            EngCOPropertiesComparator.copyRangeConstraint(this, ec);
            EngCOPropertiesComparator.copyLOVConstraint(this, ec);        
        }
        
        
        // the delegates are not copied.

    }
    
    /**
     * Imports this column into a column of another design. Besides the properties, the domain is
     * matched by name in the target design and the constraints are rebuilt as new objects; the
     * source id and design are recorded on the target.
     */
    public void importColumn(DesignObject d)
    {
        Column ec = (Column)d;
        
        super.copy(ec);
        
         // The target takes this column's design object set.
         ec.setDesignObjectSet(getDesignObjectSet());
        ec.setUnique(isUnique());
        ec.setNullsAllowed(getNullsAllowed());
        ec.setUse(getUse());
        ec.setReference(isReference());
                
        if(getDomain()!=null)
        {
            Domain domain = getDomain();
            // A domain with the same name in the target design is reused; only when none exists is
            // a copy of the source domain added to the target domain set.
            Domain d1 = (Domain)ec.getDesign().getDomainSet().getByName(domain.getName());
            if(d1 != null)
            {
                ec.setDomain(d1);
            }
            else
            {
                
                // A new copy of the source domain, so the source domain stays in its own design.
                Domain ec2 = ec.getDesign().getDomainSet().createDomain();
                domain.copyTo(ec2);
                ec2.setDesign(ec.getDesign());
                ec2.setOwnerDesign(ec.getDesign());
                ec2.setDirty(true);
                ec.getDesign().getDomainSet().add(ec2);
                ec.setDomain(ec2);
            }
            
        }
        // Unlike copy, the logical type and the size, precision and scale are set whatever the
        // use.
        ec.setLogicalDatatype(getLogicalDatatype());
        ec.setDataTypeParameter("size", getSize());
        ec.setDataTypeParameter("precision", getPrecision());
        ec.setDataTypeParameter("scale", getScale());
                
        ec.setUsesDefaultValue(getUsesDefaultValue());
        // Set before the constraints below, so that setCheck, addAVT and setValueList on the
        // target route to the target column itself and not to its domain.
        ec.setUseDomainConstraints(getUseDomainConstraints());
        ec.setDefaultValue(getDefaultValue());
        ec.setComputed(isComputed());
        ec.setSourceType(getSourceType());
        ec.setFormulaDesc(getFormulaDesc());
        ec.setScopeId(getScopeId());
        ec.setAllowSubtypeSubstitution(isAllowSubtypeSubstitution());
        
        if(!getUseDomainConstraints())
        {
            CheckConstraint check = getCheck();
            if(check!=null)
            {
                CheckConstraint cc  = new CheckConstraint();
                // The new constraint is attached first and then filled by copyTo; it takes the
                // target's design if it has none.
                ec.setCheck(cc);
                if(ec.getCheck().getDesign() == null)
                    ec.getCheck().setDesign(ec.getDesign());
                check.copyTo(cc);
            }
        }
        if(!getUseDomainConstraints())
        {
            Iterator iter = getAVTs().iterator();
            while (iter.hasNext())
            {
                AVT oldavt = (AVT)iter.next();
                // New AVT objects carry the begin, end and description values, so the target
                // shares no AVT with the source.
                AVT newavt = new AVT(oldavt.getBeginValue(),oldavt.getEndValue(),oldavt.getDescription());
                ec.addAVT(newavt);
            }
            // Copied only when the source list has elements; the target gets a new enumeration if
            // it has none.
            if(getValueList() != null && getValueList().getElements().length > 0)
            {
                if(ec.getValueList() == null)
                    ec.setValueList(new ConstraintEnumeration());
                getValueList().copyTo(ec.getValueList());
            }
        }
        
        ec.setImportedId(getObjectID());
        ec.setImportedDesign(getDesign());
        // the delegates are not copied.

    }
    
    
    /**
     * a column is atomic unless it is of a structured type (a reference to
     * a structured type counts as atomic).
     */
    public boolean isAtomic() {
    	return (getStructuredType() == null || isReference());
    }
    
    /**
     * Follows getDelegate from link to link (an explicit delegate, or else the primary referenced
     * column) until a column that is not an FK column is reached, and returns it. Null is returned
     * when this is not an FK column, when a link is missing, or when a column is visited twice.
     * Example: A to B to C, with C not an FK column, gives C; A to B to A gives null.
     */
    public Column getOriginatingColumn() {
    	if (!isFKColumn()) {
    		return null;
    	}
    	
    	List visited = new ArrayList();
    	visited.add(this);
    	Column current=getDelegate();
    	if ( current != null) {
    		boolean done = false;
    		while (!done) {
    			visited.add(current);
    			if (current.isFKColumn()) {
    				// A missing delegate ends the walk with null, as a loop does.
    				current=current.getDelegate();
    				if (current == null || visited.contains(current)) {
    					current=null;
    					done = true;
    				}
    			} else {
    				done = true;
    			}
    		}
    	}
    	return current;
    }

    /**
     * get the orig column, starting from the stated foreign key explicitly.
     * @param assoc    fk to use. 
     * @return the column at the end of the delegate chain, or null on a loop.
     */
    public Column getOriginatingColumn(FKIndexAssociation assoc) {
    	// Same walk, but the first hop goes through assoc's node instead of the primary reference;
    	// later hops use getDelegate.
    	if (!isFKColumn()) {
    		return null;
    	}
    	
    	List visited = new ArrayList();
    	visited.add(this);
    	Column current=getReferencedColumn(assoc);
    	boolean done = (current == null);
    	while (!done) {
    		// An association whose referenced column cannot be resolved yields null.
    		visited.add(current);
    		if (current.isFKColumn()) {
    			current=current.getDelegate();
    			if (current == null || visited.contains(current)) {
    				current=null;
    				done = true;
    			}
    		} else {
    			done = true;
    		}
    	}
    	
    	
    	return current;
    }
    
    /** checks whether this column should be engineered with the given mapping;
     * FK columns without a mapping to the mapped entity are decided by their first FK.
     * 
     * @param map mapping of the table
     * @return true if the column should be engineered
     */
    public boolean shouldBeEngineered(XtdMapping map) {
    	// Applies to an FK column whose table maps to an entity and which has no mapping of its
    	// own for that entity. There the first resolved FK decides: false if the FK is not
    	// engineerable and has no relation for the entity; false if the remote index is neither
    	// engineerable nor mapped; true if the remote index is not mapped; otherwise membership in
    	// map's columns. No resolved FK gives true. All other cases test whether map's column list
    	// holds this column's id.
    	if (isFKColumn()) {
			DesignObject attrEr1=map.getObjectMappedTo(getContainerWithKeyObject());
			if ((attrEr1!= null && attrEr1 instanceof Entity)) {
				Entity ent1=(Entity)attrEr1;
				// "good enough" check.
				if (getMappingFor(ent1) == null) {
					Iterator it=getAllFKs().iterator();
					while (it.hasNext()) {
						FKIndexAssociation fk=(FKIndexAssociation)it.next();
						if (!fk.shouldBeEngineered() && fk.getEngRelation(ent1) == null) {
							return false;
						}
						
						Index rindex=fk.getRemoteIndex();

						// return false - if the rindex is not engineerable and not mapped to the entity.
						if (!rindex.shouldBeEngineered() && rindex.getMappingFor(ent1)== null) {
							return false;
						}
						if (rindex.getMappingFor(ent1) == null) {
							return true;
						}
						//else, the rindex is mapped - use this map.
						List cols=map.getColumns();
						return cols.contains(getObjectID());
					}
					return true;
				}
			}		
    	}
    	List cols=map.getColumns();
    	return cols.contains(getObjectID());
    }
    
    /**
     * also registers this column as listener of the structured type
     * @param at the structured type
     */
	public void setStructuredType(StructuredType at)
    {
    	//dont listen if backup design.
        super.setStructuredType(at);
        // The parent call runs first. The column then listens to the type only when it has a
        // container and that container is not a backup.
        if (at != null && getContainerWithKeyObject() != null 
        		&& !getContainerWithKeyObject().isBackup()) {
            at.addObjectListener(this);
        }
    }
    
	/**
	 * True once any UI default differs from its initial value, for example after setting
	 * defaultDisplayAs to DISPLAY_AS_COMBOBOX or defaultDisplayedOnForms to false.
	 */
	public boolean hasAssignedUIDefaults() {
		return	defaultLabel!=null ||
				defaultFormatMask!=null ||
				defaultFormDisplayWidth!=null ||
				defaultFormMaximumWidth!=null ||
				defaultFormHeight!=null ||
				defaultHelpText!=null ||
				defaultReadOnly!=false ||
				defaultDisplayedOnReports!=true ||
				defaultDisplayedOnForms!=true ||
				!DISPLAY_AS_TEXT.equals(defaultDisplayAs);
	}

	public void setAbbreviation(String abbr){
		abbreviation=abbr;
	}
	
	public String getAbbreviation(){
		return abbreviation;
	}
	
	public void setComputed(Boolean v){
		computed = v;
	}
	
	public Boolean isComputed(){
		return computed;
	}

	public String getDefaultLabel() {
		return defaultLabel;
	}

	public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}

	public String getDefaultFormatMask() {
		return defaultFormatMask;
	}

	public void setDefaultFormatMask(String defaultFormatMask) {
		this.defaultFormatMask = defaultFormatMask;
	}

	public Integer getDefaultFormDisplayWidth() {
		return defaultFormDisplayWidth;
	}

	public void setDefaultFormDisplayWidth(Integer defaultFormDisplayWidth) {
		this.defaultFormDisplayWidth = defaultFormDisplayWidth;
	}

	public Integer getDefaultFormMaximumWidth() {
		return defaultFormMaximumWidth;
	}

	public void setDefaultFormMaximumWidth(Integer defaultFormMaximumWidth) {
		this.defaultFormMaximumWidth = defaultFormMaximumWidth;
	}

	public Integer getDefaultFormHeight() {
		return defaultFormHeight;
	}

	public void setDefaultFormHeight(Integer defaultFormHeight) {
		this.defaultFormHeight = defaultFormHeight;
	}

	public String getDefaultHelpText() {
		return defaultHelpText;
	}

	public void setDefaultHelpText(String defaultHelpText) {
		this.defaultHelpText = defaultHelpText;
	}

	public boolean isDefaultReadOnly() {
		return defaultReadOnly;
	}

	public void setDefaultReadOnly(boolean defaultReadOnly) {
		this.defaultReadOnly = defaultReadOnly;
	}

	public boolean isDefaultDisplayedOnReports() {
		return defaultDisplayedOnReports;
	}

	public void setDefaultDisplayedOnReports(boolean defaultDisplayedOnReports) {
		this.defaultDisplayedOnReports = defaultDisplayedOnReports;
	}

	public boolean isDefaultDisplayedOnForms() {
		return defaultDisplayedOnForms;
	}

	public void setDefaultDisplayedOnForms(boolean defaultDisplayOnForms) {
		this.defaultDisplayedOnForms = defaultDisplayOnForms;
	}

	public String getDefaultDisplayAs() {
		return defaultDisplayAs;
	}

	public void setDefaultDisplayAs(String defaultDisplayAs) {
		this.defaultDisplayAs = defaultDisplayAs;
	}

	public Boolean isContainsPII() {
		return containsPII;
	}

	public void setContainsPII(Boolean containsPII) {
		this.containsPII = containsPII;
	}

	public Boolean isContainsSensitiveInformation() {
		return containsSensitiveInformation;
	}

	public void setContainsSensitiveInformation(Boolean containsSensitiveInformation) {
		this.containsSensitiveInformation = containsSensitiveInformation;
	}

	public Boolean isMaskData() {
		return maskData;
	}

	public void setMaskData(Boolean maskData) {
		this.maskData = maskData;
	}
	
    /**
     * Serializes the id-based nodes as maps with the keys REFERRED_COLUMN and FK_ASSOCIATION.
     * getRefColAndAssocIDs runs first, so reference-only nodes gain an id and are included, while
     * nodes whose id does not resolve in this container are left out. An exception ends the scan,
     * and the maps collected so far are returned.
     */
    public List getFKAssociationMaps() {
        List allMaps=new ArrayList();
        try{
            Collection colls=getRefColAndAssocIDs();
            Iterator it= colls.iterator();
            while (it.hasNext()) {
                FKColRefNode node=(FKColRefNode)it.next();
                if (node.fkAssocId != null && getFKIndexAssociation(node.fkAssocId) !=null) {
                    // TreeMap orders the two keys by name; addFKAssociationMaps reads them with
                    // get, so their order does not matter.
                    Map map=new TreeMap();
                    map.put(REFERRED_COLUMN, node.refColumnId);
                    map.put(FK_ASSOCIATION, node.fkAssocId);
                    allMaps.add(map);
                }
            }
        } catch (Exception e) {}
        return allMaps;
    }
    
    /**
     * Inverse of getFKAssociationMaps. Entries that are not maps or lack either key are skipped,
     * and each pair goes through addFKAssociation, so an association already present is repointed
     * rather than added twice.
     */
    public void addFKAssociationMaps(List maps) {
    	Iterator it=maps.iterator();
    	while (it.hasNext()) {
    		Object obj=it.next();
    		if (obj instanceof Map) {
    			Map map=(Map)obj;
    			String refCol=(String)map.get(REFERRED_COLUMN);
    			String fkID=(String)map.get(FK_ASSOCIATION);
    			if (refCol != null && fkID != null) {
                    addFKAssociation(refCol, fkID);
                }
            }
        }
    }
	
	@Override
	public void setDirty(boolean dirty) {
		super.setDirty(dirty);
	}

	/**
	 * Result element of getAllDelegatesAndFK: the resolved delegate column paired with the
	 * association it is reached through.
	 */
	public class FK_And_Delegate_Holder{
		public Column delegateColumn;
		public FKIndexAssociation fk;
	}
	

	public boolean isAutoIncrementColumn() {
		return autoIncrementColumn;
	}

	public void setAutoIncrementColumn(boolean autoIncrementColumn) {
		this.autoIncrementColumn = autoIncrementColumn;
	}

	public boolean isIdentityColumn() {
		return identityColumn;
	}

	/**
	 * Setting true clears the flag on every other column of the parent table, so after the call
	 * only this column of the table carries it; setting false touches only this column. The parent
	 * must be a Table and its elements Columns.
	 */
	public void setIdentityColumn(boolean identityColumn) {
		if (identityColumn) {
			Table table = (Table)this.getParent();
			if (table != null) {
				for (Object object : table.getElementsCollection()) {
					if (object != this) {
						((Column)object).setIdentityColumn(false);
					}
				}
			}
		}
		this.identityColumn = identityColumn;
	}

	public boolean isAutoIncrementGenerateAlways() {
		return autoIncrementGenerateAlways;
	}

	public void setAutoIncrementGenerateAlways(boolean autoIncrementGenerateAlways) {
		this.autoIncrementGenerateAlways = autoIncrementGenerateAlways;
	}

	public String getAutoIncrementStartWith() {
		return autoIncrementStartWith;
	}

	public void setAutoIncrementStartWith(String autoIncrementStartWith) {
		this.autoIncrementStartWith = autoIncrementStartWith;
	}

	public Integer getAutoIncrementIncrementBy() {
		return autoIncrementIncrementBy;
	}

	public void setAutoIncrementIncrementBy(Integer autoIncrementIncrementBy) {
		this.autoIncrementIncrementBy = autoIncrementIncrementBy;
	}

	public String getAutoIncrementMinValue() {
		return autoIncrementMinValue;
	}

	public void setAutoIncrementMinValue(String autoIncrementMinValue) {
		this.autoIncrementMinValue = autoIncrementMinValue;
	}

	public String getAutoIncrementMaxValue() {
		return autoIncrementMaxValue;
	}

	public void setAutoIncrementMaxValue(String autoIncrementMaxValue) {
		this.autoIncrementMaxValue = autoIncrementMaxValue;
	}

	public boolean isAutoIncrementCycle() {
		return autoIncrementCycle;
	}

	public void setAutoIncrementCycle(boolean autoIncrementCycle) {
		this.autoIncrementCycle = autoIncrementCycle;
	}

	public boolean isAutoIncrementDisableCache() {
		return autoIncrementDisableCache;
	}

	public void setAutoIncrementDisableCache(boolean autoIncrementDisableCache) {
		this.autoIncrementDisableCache = autoIncrementDisableCache;
	}

	public Integer getAutoIncrementCache() {
		return autoIncrementCache;
	}

	public void setAutoIncrementCache(Integer autoIncrementCache) {
		this.autoIncrementCache = autoIncrementCache;
	}

	public boolean isAutoIncrementOrder() {
		return autoIncrementOrder;
	}

	public void setAutoIncrementOrder(boolean autoIncrementOrder) {
		this.autoIncrementOrder = autoIncrementOrder;
	}

	public String getAutoIncrementSequenceName() {
		return autoIncrementSequenceName;
	}

	public void setAutoIncrementSequenceName(String autoIncrementSequenceName) {
		this.autoIncrementSequenceName = autoIncrementSequenceName;
	}

	public String getAutoIncrementTriggerName() {
		return autoIncrementTriggerName;
	}

	public void setAutoIncrementTriggerName(String autoIncrementTriggerName) {
		this.autoIncrementTriggerName = autoIncrementTriggerName;
	}

	public boolean isAutoIncrementGenerateTrigger() {
		return autoIncrementGenerateTrigger;
	}

	public void setAutoIncrementGenerateTrigger(boolean autoIncrementGenerateTrigger) {
		this.autoIncrementGenerateTrigger = autoIncrementGenerateTrigger;
	}

	public String getNotNullConstraintName() {
		return notNullConstraintName;
	}

	public void setNotNullConstraintName(String notNullConstraintName) {
		this.notNullConstraintName = notNullConstraintName;
	}
	
	/**
	 * True when another resolved FK of this column (not thisFK, compared by identity) is tied to
	 * rel through generator ids in either direction: the FK was generated by rel, or rel was
	 * generated by the FK.
	 */
	public boolean hasOtherFK_forRelation(FKIndexAssociation thisFK, Relation rel) {
		List l = getAllFKs();
		Iterator it = l.iterator();
		while(it.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation)it.next();
			if (fk != thisFK) {
			  boolean isOther = fk.getGeneratorID().equals(rel.getObjectID()) || rel.getGeneratorID().equals(fk.getObjectID());
			  if (isOther) {
				  return true;  // another FK of this column belongs to the same relation.
			  }
			}
		}
		return false;
	}
	
    /**
     * The design part must be a RelationalDesign; every mapping lookup in this class goes through
     * this map.
     */
    public RMExtendedMap getRMExtendedMap() {
    	return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
    }
}
