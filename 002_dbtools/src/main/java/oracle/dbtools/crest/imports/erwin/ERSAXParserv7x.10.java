package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.GenericConstraint;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for erwin 7.x files. Start events create temp holders from the id and name
 * attributes, and end events fill them from element text and turn completed ones into design
 * objects. Each temp holder is a single slot, so end handlers write into the holder created most
 * recently.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {
    // the design model
    private Design design;

    // Progress monitor increment
    private static int PROGRESS_INCREMENT = 5;

    // ID prefix for new objects. IDs have the possibility to collide with erwin
    // IDS, which is no good, so we add a prefix and change the IDs.
    private static String ID_PREFIX_FK_INDEX_ASSOCIATION = "FKI-";
    /**
     * The unprefixed erwin ID stays the key in the temporary maps; only the created design objects
     * carry the prefixed IDs.
     */
    private static String ID_PREFIX_INHERITANCE_RELATION = "IHR-";
    private static String ID_PREFIX_STORED_PROCEDURE = "PRC-";

    // Oracle storage design
    private StorageDesignOracle oracleStorage = null;

    // Logical object collection
    private boolean createLogical;
    /**
     * Keyed by erwin ID strings in natural order, so a null key throws a NullPointerException on
     * put.
     */
    private Map logicalObjects = new TreeMap();

    // Relational object collection
    private boolean createRelational;
    private Map relationalObjects = new TreeMap();
    private List relationalFKElements = new ArrayList();

    // Inheritance object collection
    private List inheritanceObjects = new ArrayList();
    
    /**
     * Temp object holders
     */
    // Default
    private Map defaultValues = new TreeMap();
    /**
     * A new start element replaces this holder, and later end elements write into whichever holder
     * is current.
     */
    private TempDefaultValue tempDefaultValue;
    private String tempDefaultValueID;
    // Validation rules
    private Map validationRules = new TreeMap();
    private TempValidationRule tempValidationRule;
    private String tempValidationRuleID;    
    // Stored procedures
    private Map storedProcedures = new TreeMap();
    private TempPLSQLSource tempStoredProcedure;
    private String tempStoredProcedureID;
    // Many to Many Transform
    private TempMTMTransform tempMTMTransform;
    private String tempMTMTransformID;
    // RollUp transform
    private Map rollUpTransforms = new TreeMap();
    private TempRollUpTransform tempRollUpTransform;
    private String tempRollUpTransformID;
    private TempRollUpSubTransform tempRollUpSubTransform;
    private String tempRollUpSubTransformID;
    
    // Temporary members
    private String tempSourceObjectRef;
    private String tempTargetObjectRef;
    
    // the schema waiting list
    private List schemaWaitingList = new ArrayList();
    
    /**
     * New helper classes
     */
    // This is the SchemaWaitingListEntry class. It is used to hold a reference of
    // the design object itself and the schema that owns it.
    private class SchemaWaitingListEntry {
    	private String schemaName;
    	private Object object;
    	
    	
    	/**
    	 * Pairs a design object, relational proxy or storage object with the name of its schema.
    	 * Each getter returns null when the wrapped object is of another type, so callers must
    	 * test which getter answers.
    	 */
    	public SchemaWaitingListEntry(String schemaName, Object object) {
    		this.schemaName = schemaName;
    		this.object = object;
    	}
    	
    	
    	public String getSchemaName() {
    		return schemaName;
    	}
    	
    	
    	public DesignObject getDesignObject() {
    		if (object instanceof DesignObject)
    			return (DesignObject)object;
    		else
    			return null;
    	}
    	
    	public RelationalObjectProxy getProxyObject() {
    		if (object instanceof RelationalObjectProxy)
    			return (RelationalObjectProxy)object;
    		else
    			return null;
    	}
    	
    	public StorageObject getStorageObject() {
    		if (object instanceof StorageObject)
    			return (StorageObject)object;
    		else
    			return null;
    	}
    }

    /**
     * Default values
     */
    // Inner class for default value management. This class is used to temporary 
    // store the Default Group data from input stream.
    private class TempDefaultValue {
        private String id;
        private String name;
        private int builtIn;
        private String serverValue;
        
        
        /**
         * builtIn starts at 0 and serverValue at "", and these stand when the file omits
         * Built_In_Id or Server_Value.
         */
        public TempDefaultValue(String id, String name)  {
            this.id = id;
            this.name = name;
            builtIn = 0;
            serverValue = "";
        }
        
        
        public String getID() {
            return id;
        }
        
        
        public String getName() {
            return name;
        }
        
        
        public int getBuiltIn() {
            return builtIn;
        }
        
        
        public void setBuiltIn(int builtIn) {
            this.builtIn = builtIn;
        }
        
        
        public String getServerValue() {
            return serverValue;
        }
        
        
        public void setServerValue(String serverValue) {
            this.serverValue = serverValue;
        }
    }

    /**
     * Column Foreign Key Associations
     */
    private class FKElement {
        private String id;
        
        private String parentAttributeID;
        private String parentRelationshipID;
        
        private String logicalRef;
        private String physicalRef;
        
        
        /**
         * id is the local column ID and parentAttributeID the referenced parent column ID; both
         * are looked up in relationalObjects when the FK is wired. parentRelationshipID is
         * compared with the inheritance ID to pick the elements of one FK.
         */
        public FKElement(String id, String parentAttributeID, String parentRelationshipID) {
            this.id = id;
            
            this.parentAttributeID = parentAttributeID;
            this.parentRelationshipID = parentRelationshipID;
        }
        
        
        public String getID() {
            return id;
        }
        
        
        public String getParentAttributeID() {
            return parentAttributeID;
        }
        
        
        public String getParentRelationshipID() {
            return parentRelationshipID;
        }
        
        
        public String getLogicalRef() {
            return logicalRef;
        }
        
        
        public void setLogicalRef(String logicalRef) {
            this.logicalRef = logicalRef;
        }
        
        
        public String getPhysicalRef() {
            return physicalRef;
        }
        
        
        public void setPhysicalRef(String physicalRef) {
            this.physicalRef = physicalRef;
        }
    }

    /**
     * Search for an unique index with the given column name list.
     * This method finds only the PK and the "Unique Constraint" keys.
     */
    private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
        // First check the Primary Key
        Index ind = (Index)table.getPK();
        // The primary key is tried before the unique constraint keys, so when both cover the same
        // columns the PK is returned.
        if (ind != null && isIndexForColumnNames_No_ColumnOrder(ind, columnNames))
            return ind;

        // And the keys next
        Index[] keys = (Index[])table.getKeys();
        for (int i=0; i < keys.length; i++) {
            // Keys qualify only when their index state is "Unique Constraint", ignoring case.
            // Column order does not matter here: key (A, B) matches the list ("b", "a").
            if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint") &&
                isIndexForColumnNames_No_ColumnOrder(keys[i], columnNames))
                return keys[i];
        }
        
        // If no index found, return null
        return null;
    }

    /**
     * Checks whether the index consists of the given columns.
     * The order of the index columns and the columnNames must be the same.
     */
    private boolean isIndexForColumnNames(Index index, List columnNames) {
        // The simple ones first
        Column[] columns = (Column[])index.getElements();
        // Length is compared first so the positional loop never reads past the end of columnNames.
        // Names must then match position by position, ignoring case, so (A, B) does not match
        // ("b", "a").
        if (columns.length != columnNames.size())
            return false;
        
        // Check every index column with the given column name list
        for (int i = 0; i < columns.length; i++)
            if (!(columns[i].getName().equalsIgnoreCase((String)columnNames.get(i))))
                return false;
        
        // Index confirmed
        return true;
    }
    private boolean isIndexForColumnNames_No_ColumnOrder(Index index, List columnNames) {
        // The simple ones first
        Column[] columns = (Column[])index.getElements();
        // Lengths must be equal, and then every index column must appear somewhere in the list,
        // ignoring case.
        if (columns.length != columnNames.size())
            return false;
        
        // Check every index column with the given column name list
        boolean is_column_present = false;
        for (int i = 0; i < columns.length; i++) {
        	is_column_present = false; 
            for (int j = 0; j < columnNames.size(); j++) {
                if (columns[i].getName().equalsIgnoreCase((String)columnNames.get(j))){
                	is_column_present = true;
                }
            }
            if (!is_column_present){
            	return false;	
            }
   
        }
      
        
        // Index confirmed
        return true;
    }
    /**
     * This method creates the inheritances based on using the
     * FK Index Associations instead of EntityToEntityLink used in the XE.
     */
    private void parseInheritanceRelations() {
        // Walks backwards because entries are removed inside the loop. Removing entry i leaves
        // every lower index in place, so no entry is skipped. Removal also shrinks what
        // getParentEntity and getParentTable can see, so entries at higher indices are resolved
        // while lower ones are still listed.
        for (int i = inheritanceObjects.size() - 1; i >= 0; i--) {
            boolean remove = false;
            
            IHObject ihObject = (IHObject)inheritanceObjects.get(i);
            
            // First get the child and parent entities
            String id = ihObject.getID();
            String parentID = ihObject.getParentID();
            String childID = ihObject.getChildID();
            
            // The entry is marked for removal as soon as the child entity is found, whether or not
            // a parent is found. With both sections enabled, finding the child in either one is
            // enough to drop the entry.
            if (createLogical) {
                // Try to find the child entity
                Entity child = (Entity)logicalObjects.get(childID);
                
                // If we found it, we continue, else we skip it
                if (child != null) {
                    // We have the child, now find the parent
                    Entity parent = getParentEntity(parentID);
                    
                    // If we found both, we set it
                    if (parent != null) {
                        // We set it with the sdk method "setHierarchicalParent"
                        child.setHierarchicalParent(parent);
                        
                        // Set the ID of the created inheritance relation
                        Relation inheritanceRelation = child.getInheritanceRelation();
                        // The new relation gets an ID derived from the "IHR-" prefix and the erwin
                        // ID, so it cannot clash with erwin IDs. It is then stored in
                        // logicalObjects under the unprefixed erwin ID, so later references by
                        // that ID still resolve.
                        inheritanceRelation.setObjectID(deriveObjectID(ID_PREFIX_INHERITANCE_RELATION, id));
                        if (!"".equals(ihObject.getComment()))
                            inheritanceRelation.setComment(ihObject.getComment());
                        
                        // Now the inheritance object in the temp list is done,
                        // the logical object ID table must be updated
                        logicalObjects.put(id, inheritanceRelation);
                    }
                    
                    // Remove the object from the list later
                    remove = true;
                }
            }
            
            if (createRelational) {
                Table child = (Table)relationalObjects.get(childID);
                
                // Once the child table is found, the entry is marked for removal, even when the
                // parent table or a matching unique index is missing and no FK gets created.
                if (child != null) {
                    // We have the child, now find the parent
                    Table parent = getParentTable(parentID);
                    
                    // If we found both, we set it
                    if (parent != null) {
                        // Before adding the FK Association, we have to find the
                        // appropriate index. This is done by asking for the temp
                        // list of columns (from the relational section).
                        // If no matching index is found, no FK is created.
                        Index pindex = getUniqueIndexForColumnNames(
                                parent,
                                getFKColumnNames(relationalFKElements, id));
                        // Without a PK or unique key over exactly the FK column names, the FK is
                        // skipped and id is never added to relationalObjects.
                        if (pindex != null) {
                            // We found the index, now adding the FK Link
                            FKIndexAssociation fkAss = child.addFK(pindex);
        
                            // Now set the ID
                            fkAss.setObjectID(
                                    deriveObjectID(
                                            ID_PREFIX_FK_INDEX_ASSOCIATION,
                                            id));
        
                            // Set the name of the fk, if there is one
                            if (!"".equals(ihObject.getPhysicalName()))
                                fkAss.setName(ihObject.getPhysicalName());
                            else if (!"".equals(ihObject.getName()))
                                fkAss.setName(ihObject.getName());
        
                            // And the comment
                            if (!"".equals(ihObject.getComment()))
                                fkAss.setComment(ihObject.getComment());
        
                            // Set the RI actions
                            if (!"".equals(ihObject.getParentDeleteRule())) {
                                // Only these four codes are mapped, compared as strings. Any other
                                // non-empty code leaves the delete rule untouched.
                                if ("10005".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("CASCADE");
                                else if ("9999".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("NO ACTION");
                                else if ("10004".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("RESTRICT");
                                else if ("10006".equalsIgnoreCase(ihObject.getParentDeleteRule()))
                                    fkAss.setDeleteRule("SET NULL");
                            }
        
                            // Now the new FK Link must be set on each column
                            for (Iterator it = relationalFKElements.iterator(); it.hasNext();) {
                                FKElement fkElement = (FKElement)it.next();
        
                                // Only FK elements whose parent relationship ID equals this
                                // inheritance ID (ignoring case) belong to this FK. Elements whose
                                // local or parent column is not in relationalObjects are skipped,
                                // so the FK index can end up with fewer columns than the key it
                                // references.
                                if (fkElement.getParentRelationshipID().equalsIgnoreCase(id)) {
                                    // Find the column in the local table
                                    Column lc = (Column)relationalObjects.get(fkElement.getID());
                                    // Find the column in the parent table
                                    Column pc = (Column)relationalObjects.get(fkElement.getParentAttributeID());
                                    
                                    // If found, the FK column links are set
                                    if (lc != null && pc != null) {
                                        lc.addFKAssociation(pc, fkAss);
                                        
                                        // We have to add the column to the FK index
                                        fkAss.getLocalFKIndex().add(lc);
                                    }
                                }
                            }
        
                            // Now the inheritance object in the temp list is done,
                            // the relational object ID table must be updated too
                            relationalObjects.put(id, fkAss);
                        }
                    }
                    
                    // Remove the object from the list later
                    remove = true;
                }
            }
            
            // Now we are finished to create the inheritance, we can delete it
            // from the temporary inheritance list
            if (remove)
                inheritanceObjects.remove(ihObject);
        }
    }

    /**
     * Helper method for searching the parent entity by its ID
     */
    private Entity getParentEntity(String id) {
        // Returns the logical object stored under the parent ID of the first still-listed
        // inheritance entry whose child ID equals id, ignoring case. Returns null when no entry
        // matches or nothing is stored under that parent ID.
        for (Iterator it = inheritanceObjects.iterator(); it.hasNext();) {
            IHObject ihObject = (IHObject)it.next();
            
            if (ihObject.getChildID().equalsIgnoreCase(id)) {
                Entity parent = (Entity)logicalObjects.get(ihObject.getParentID());
                return parent;
            }
        }
        
        return null;
    }

    /**
     * The same, helper method for searching the parent table by its ID
     */
    private Table getParentTable(String id) {
        // Same lookup as getParentEntity, but against the relational objects, so a Table or null
        // is returned.
        for (Iterator it = inheritanceObjects.iterator(); it.hasNext();) {
            IHObject ihObject = (IHObject)it.next();
            
            if (ihObject.getChildID().equalsIgnoreCase(id)) {
                Table parent = (Table)relationalObjects.get(ihObject.getParentID());
                return parent;
            }
        }
        
        return null;
    }

    /**
     * Helper functions
     */
    
    // Collects the Default elements from the start element events
    private void startDefaultValues(String docName, String elementName,
			String name, Attributes attrs)
			throws SAXException {
    	// We start a new default group
		if (elementName.equalsIgnoreCase("Default_Groups")) {
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportDefaults"),
					PROGRESS_INCREMENT); //$NON-NLS-1$
			// Create a new map for storing the defaults
			defaultValues = new TreeMap();
		} else // For every default value, we create a new temp default value
		// holder
		if (elementName.equalsIgnoreCase("Default")) { //$NON-NLS-1$
			// Get the ID
			tempDefaultValueID = attrs.getValue("id"); //$NON-NLS-1$
			// Create the temp object
			tempDefaultValue = new TempDefaultValue(
					tempDefaultValueID, attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	/**
	 * Starting a Validation_Rule_Groups element replaces the whole rule map, so rules from an
	 * earlier group are no longer found by applyValidationRule.
	 */
	private void startValidationRules(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of validation rules
		if (elementName.equalsIgnoreCase("Validation_Rule_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportValidationRules"), PROGRESS_INCREMENT); //$NON-NLS-1$

			// Create the validation rule map
			validationRules = new TreeMap();
		} else
		// For every validation rule, we create a new temp validation rule
		// holder
		if (elementName.equalsIgnoreCase("Validation_Rule")) { //$NON-NLS-1$
			// Get the ID
			tempValidationRuleID = attrs.getValue("id"); //$NON-NLS-1$

			// And create a new temp validation rule structure
			tempValidationRule = new TempValidationRule(tempValidationRuleID,
					attrs.getValue("name")); //$NON-NLS-1$
		} else // Properties for creating the valid values
		if (elementName.equalsIgnoreCase("Valid_Value_Groups")) { //$NON-NLS-1$
			// Requires an earlier Validation_Rule start, since tempValidationRule still refers to
			// the last rule started. Valid value names and definitions are kept as parallel
			// entries from here on.
			tempValidationRule.initValidValues();
		} else if (elementName.equalsIgnoreCase("Valid_Value")) { //$NON-NLS-1$
			// attrs.getValue returns null when the name attribute is missing, and that null is
			// stored as the name.
			tempValidationRule.addValidValueName(attrs
					.getValue("name")); //$NON-NLS-1$
			// An empty definition is added with each name, so a later Definition inside this
			// Valid_Value can overwrite the latest entry. A Valid_Value without a Definition keeps
			// "".
			tempValidationRule
					.addValidValueDefinition("");
		}
	}

	private void startStoredProcedures(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of stored procedures
		if (elementName.equalsIgnoreCase("Stored_Procedure_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportStoredProcedures"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// First check the stored procedure
		if (elementName.equalsIgnoreCase("Stored_Procedure")) { //$NON-NLS-1$
			// Get the ID
			tempStoredProcedureID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp storage object
			tempStoredProcedure = new TempPLSQLSource(
					tempStoredProcedureID, attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	private void startManyToManyTransforms(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of Many-To-Many transforms
		if (elementName.equalsIgnoreCase("Many_To_Many_Transform_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportManyToManyTransforms"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// First check the M2M transform
		if (elementName.equalsIgnoreCase("Many_To_Many_Transform")) { //$NON-NLS-1$
			// Get the ID
			tempMTMTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp transform
			tempMTMTransform = new TempMTMTransform(tempMTMTransformID,
					attrs.getValue("name")); //$NON-NLS-1$
		}
	}

	private void startRollUpTransforms(String docName,
			String elementName, String name, Attributes attrs)
			throws SAXException {
		// now we start a new group of Supertype-Subtype Roll Up transform
		if (elementName
				.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform_Groups")) {//$NON-NLS-1$
			// Monitor output
			monitorProgress(
					Messages.getString("ERSAXParserv7x.ImportRollUpTransforms"), PROGRESS_INCREMENT); //$NON-NLS-1$
		} else
		// We found a new one of the roll up transform
		if (elementName
				.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform")) { //$NON-NLS-1$
			// Get the ID
			tempRollUpTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp roll up transform object
			tempRollUpTransform = new TempRollUpTransform(
					tempRollUpTransformID, attrs.getValue("name")); //$NON-NLS-1$
		} else
		// We found an roll up subtransform object
		if (elementName.equalsIgnoreCase("Roll_Up_Subtransform")) { //$NON-NLS-1$
			// Get the ID
			tempRollUpSubTransformID = attrs.getValue("id"); //$NON-NLS-1$
			// Create a temp subroll up transform object
			tempRollUpSubTransform = new TempRollUpSubTransform(
					tempRollUpSubTransformID, attrs.getValue("name")); //$NON-NLS-1$
		} else if (elementName.equalsIgnoreCase("Association")) { //$NON-NLS-1$
			// reset the association IDs
			tempSourceObjectRef = "";
			// Reset at each Association start, so an association lacking a Source_Object_Ref or
			// Target_Object_Ref records "" instead of the previous association's reference.
			tempTargetObjectRef = "";
		}
	}
    
	// This function extracts the Default elements from the file  
	private void endDefaultValues(String docName, String elementName,
            String name) throws SAXException {
        // The holder is stored only at the closing Default tag, after its child elements filled it
        // in. A Default without an id attribute gives a null key, which a TreeMap with natural
        // ordering rejects with a NullPointerException.
        if (elementName.equalsIgnoreCase("Default")) { //$NON-NLS-1$
            // Store the completed default value under its ID
            defaultValues.put(tempDefaultValueID, tempDefaultValue);
        } else
        // We only care for the built in id
        if (elementName.equalsIgnoreCase("Built_In_Id")) { //$NON-NLS-1$
            try {
                // A non-numeric Built_In_Id is ignored, and the value keeps its constructor
                // default of 0.
                tempDefaultValue.setBuiltIn(Integer.parseInt(getText()));
            } catch (NumberFormatException e) {
                // If there is any error, we ignore it
            }
        } else
        // We only care for the server value
        if (elementName.equalsIgnoreCase("Server_Value")) { //$NON-NLS-1$
            tempDefaultValue.setServerValue(getText());
        }
    }

    private void endValidationRules(String docName, String elementName,
			String name) throws SAXException {
		// Only if we have a complete rule, we store it in the
		// temporary map
		if (elementName.equalsIgnoreCase("Validation_Rule")) {//$NON-NLS-1$
			// We reached the end of the rule, store the rule structure in the
			// map. Notice, that the rule id stores the previous assigned id
			validationRules.put(tempValidationRuleID, tempValidationRule);
		} else // Now we store all other properties beginning from definition
		// If the definition appears inside the valid values group, then ignore
		// it here
		if (elementName.equalsIgnoreCase("Definition") //$NON-NLS-1$
				&& stack.search("Valid_Value") == -1) { //$NON-NLS-1$
			// A Definition outside any Valid_Value is the rule's own description.
			tempValidationRule.setDefinition(getText());
		} else if (elementName.equalsIgnoreCase("Type")) { //$NON-NLS-1$
			try {
				// A non-numeric Type is ignored, leaving the rule's type as it was.
				tempValidationRule.setType(Integer.parseInt(getText()));
			} catch (NumberFormatException e) {
				// If there is any error, we ignore it
			}
		} else if (elementName.equalsIgnoreCase("Logical_User_Rule")) { //$NON-NLS-1$
			tempValidationRule.setUserRule(getText());
		} else if (elementName.equalsIgnoreCase("Min_Value")) { //$NON-NLS-1$
			tempValidationRule.setMinValue(getText());
		} else if (elementName.equalsIgnoreCase("Max_Value")) { //$NON-NLS-1$
			tempValidationRule.setMaxValue(getText());
		} else
		// In case of the valid value definition, just call the
		// method from the validation rule
		if (elementName.equalsIgnoreCase("Definition") //$NON-NLS-1$
				&& stack.search("Valid_Value") != -1) { //$NON-NLS-1$
			// Reached only for a Definition enclosed by Valid_Value. The earlier Definition branch
			// excludes that case, so a valid value's text never overwrites the rule's own
			// definition.
			tempValidationRule.setValidValueDefinition(getText());
		}
	}

    /**
     * This method applies the validation rule to a given object, mostly a column
     */
    private void applyValidationRule(ConstrainedObject object, String rule) {
        // Get the validation rule holder
        ValidationRuleHolder vRule = (ValidationRuleHolder)validationRules.get(rule);
        
        // If found, apply it
        if (vRule != null) {
            // Set the columns validation rule
            switch (vRule.getType()) {
                // Rule IDs not in validationRules are ignored. Type 0 sets a check constraint, 1
                // adds a min/max range, 2 adds the valid values, and any other type adds nothing.
                case 0:
                    // check constraint
                    CheckConstraint chk = new CheckConstraint();
                    chk.setDesign(design);
                    chk.add(new GenericConstraint(), vRule.getRule());
                    object.setCheck(chk);
                    break;
                case 1:
                    // value range
                    AVT avt = new AVT();
                    avt.setBeginValue(vRule.getMinValue());
                    avt.setEndValue(vRule.getMaxValue());
                    avt.setDescription(vRule.getDefinition());
                    object.addAVT(avt);
                    break;
                case 2:
                    // list of valid values
                    Map validValueList = vRule.getValueList();
                    // The value list is created only when the first valid value is added, so a
                    // rule with no valid values leaves the object's list as it was.
                    for (Iterator it = validValueList.keySet().iterator(); it.hasNext();) {
                        Object key = it.next();
                        String value = (String) validValueList.get(key);
                        if (object.getValueList() == null)
                            object.setValueList(new ConstraintEnumeration());
                        object.getValueList().add(key, value);                    
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * The stored procedure is created at the closing Stored_Procedure tag, after its child
     * elements filled the temp holder, and is discarded when there is no Oracle storage design.
     * Its object ID is derived with the "PRC-" prefix, while storedProcedures keys it by the
     * unprefixed erwin ID. A non-empty schema name is parked in schemaWaitingList rather than
     * applied right away.
     */
    private void endStoredProcedures(String docName, String elementName,
            String name) throws SAXException {
        // If the procedure object is done, we create the stored procedure
        if (elementName.equalsIgnoreCase("Stored_Procedure")) { //$NON-NLS-1$
            // The oracle storage must be available to create a stored procedure
            if (oracleStorage != null)
                parseStoredProcedure();
        } else 
        if (elementName.equalsIgnoreCase("Definition")) { //$NON-NLS-1$
            tempStoredProcedure.setDefinition(getText());
        } else
        if (elementName.equalsIgnoreCase("Schema_Name")) { //$NON-NLS-1$
            tempStoredProcedure.setSchemaName(getText());
        } else
        if (elementName.equalsIgnoreCase("Type")) { //$NON-NLS-1$
            tempStoredProcedure.setType(getText());
        } else
        if (elementName.equalsIgnoreCase("Template_Code")) { //$NON-NLS-1$
            // Here we store the templated code of the stored procedure
            tempStoredProcedure.setCodeKeyword("PROCEDURE");
            // The code keyword set just above is always PROCEDURE, whatever the Type element held.
            tempStoredProcedure.setTemplateCode(getText());
        }
    }
    
    /**
     * StoredProcedure handling.
     */
    private void parseStoredProcedure() {
        // Create the proc at first
        StoredProcedureOracle proc = oracleStorage.getStoredProcedureSet().createStoredProcedure(
                deriveObjectID(ID_PREFIX_STORED_PROCEDURE, tempStoredProcedureID));

        // Now add the source if any defined
        if (!"".equals(tempStoredProcedure.getTemplateCode()))
            proc.setSource(tempStoredProcedure.getTemplateCode());
            
        // Set the name
        proc.setName(tempStoredProcedure.getName());
        
        // Now add the comment
        if (!"".equals(tempStoredProcedure.getDefinition()))
            proc.setComment(tempStoredProcedure.getDefinition());
        
        // Check the schema name
        if (!"".equals(tempStoredProcedure.getSchemaName()))
            schemaWaitingList.add(new SchemaWaitingListEntry(tempStoredProcedure.getSchemaName(), proc));
        
        // And add it to the temporary storage
        storedProcedures.put(tempStoredProcedureID, proc);
    }
    
    /**
     * M:M mappings are built only when both logical and relational sections are being created,
     * because each one joins a logical relation to a table.
     */
    private void endManyToManyTransforms(String docName, String elementName,
            String name) throws SAXException {
        // If the m2m object is done, we create a new Xtd Mapping for it
        if (elementName.equalsIgnoreCase("Many_To_Many_Transform")) { //$NON-NLS-1$
            // Create the m:m mapping only if Logical and relational sections
            // are selected for parsing
            if (createLogical && createRelational)
                parseMTMTransform();
        } else
        // Get the other mapping elements
        if (elementName.equalsIgnoreCase("Many_To_Many_Association_Table_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setAssociationTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Relationship_1_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setRelationshipRef_1(getText());
        } else
        if (elementName.equalsIgnoreCase("Relationship_2_Ref")) { //$NON-NLS-1$
            tempMTMTransform.setRelationshipRef_2(getText());
        }
    }
    
    /**
     * M:M Xtd Mapping handling.
     */
    private void parseMTMTransform() {
        // First get the associated table
        Table table = (Table)relationalObjects.get(tempMTMTransform.getAssociationTableRef());

        // Then the two relations
        Relation relation_1 = (Relation)logicalObjects.get(tempMTMTransform.getRelationshipRef_1());
        Relation relation_2 = (Relation)logicalObjects.get(tempMTMTransform.getRelationshipRef_2());
        
        // If all are found, we can create the transforms
        if (relation_1 != null && table != null) {
            // Each relation is mapped independently; a missing relation or table just skips that
            // mapping.
            XtdMapping mapping = design.getExtendedMap().createMapping(relation_1, table);
            mapping.setRealSourceEntityID(relation_1.getSourceEntity().getObjectID());
            mapping.setRealTargetEntityID(relation_1.getTargetEntity().getObjectID());
        	
            // Set the generator ID
            table.setGeneratorID(relation_1.getObjectID());
            
            // And now set the creation time
            mapping.setCreationTime(System.currentTimeMillis());
        }
        
        // When both relations exist, the table's generator ID ends up as relation_2's ID, since
        // this assignment runs last.
        if (relation_2 != null && table != null) {
            XtdMapping mapping = design.getExtendedMap().createMapping(relation_2, table);
            mapping.setRealSourceEntityID(relation_2.getSourceEntity().getObjectID());
            mapping.setRealTargetEntityID(relation_2.getTargetEntity().getObjectID());
            
            // Set the generator ID
            table.setGeneratorID(relation_2.getObjectID());
            
            // And now set the creation time
            mapping.setCreationTime(System.currentTimeMillis());
        }
    }
    
    private void endRollUpTransforms(String docName, String elementName,
            String name) throws SAXException {
        // If the RUP object is done, we store it and update the waiting list
        if (elementName.equalsIgnoreCase("Supertype_Subtype_Roll_Up_Transform")) { //$NON-NLS-1$
            // Only if Logical and relational sections are selected for parsing
            if (createLogical && createRelational) {
	            // Add the Roll Up Transform object to the completed list
	            rollUpTransforms.put(tempRollUpTransformID, tempRollUpTransform);
            	// Called only after the transform has been put into rollUpTransforms. When either
            	// section is disabled, nothing is stored and this is not called.
            	updateTransformWaitingList();
            }
        } else
        // Get the other roll up mapping elements
        if (elementName.equalsIgnoreCase("Parent_Table_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setParentTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Parent_Table_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setScratchParentTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Denormalized_Table_In_Roll_Up_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setDenormalizedTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Denormalized_Table_In_Roll_Up_Ref")) { //$NON-NLS-1$
            tempRollUpTransform.setScratchDenormalizedTableRef(getText());
        } else
        // We have the end of the Roll Up subtransform, so save the
        // new object to the temporary list
        if (elementName.equalsIgnoreCase("Roll_Up_Subtransform")) { //$NON-NLS-1$
            // The subtransform is attached at its closing tag, after its child table refs and
            // associations were read.
            tempRollUpTransform.addTempRollUpSubTransform(tempRollUpSubTransform);
        } else
        // Now we have to assign the references to the current object
        if (elementName.equalsIgnoreCase("Association")) { //$NON-NLS-1$
            // A result of -1 means no Roll_Up_Subtransform encloses this Association, so the
            // references belong to the transform itself. Otherwise they belong to the current
            // subtransform.
            if (stack.search("Roll_Up_Subtransform") == -1) {
                // not inside the Rollup sub transform list, we have
                // to delegate parsing to the parent Rollup transform object
                tempRollUpTransform.addSourceAssociation(tempSourceObjectRef);
                tempRollUpTransform.addTargetAssociation(tempTargetObjectRef);
            } else {
                // we are inside the Roll Up sub transform object
                tempRollUpSubTransform.addSubSourceAssociation(tempSourceObjectRef);
                tempRollUpSubTransform.addSubTargetAssociation(tempTargetObjectRef);
            }
        } else
        if (elementName.equalsIgnoreCase("Child_Table_Ref")) { //$NON-NLS-1$
            tempRollUpSubTransform.setChildTableRef(getText());
        } else
        if (elementName.equalsIgnoreCase("Scratch_Child_Table_Ref")) { //$NON-NLS-1$
            tempRollUpSubTransform.setScratchChildTableRef(getText());
        } else
        // Now get the associations references for both regular and sub transform
        // lists
        if (elementName.equalsIgnoreCase("Source_Object_Ref")) { //$NON-NLS-1$
            // Only captured here; the references are consumed when the enclosing Association
            // closes.
            tempSourceObjectRef = getText();
        } else
        if (elementName.equalsIgnoreCase("Target_Object_Ref")) { //$NON-NLS-1$
            tempTargetObjectRef = getText();
        }
    }
}
