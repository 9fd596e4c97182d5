/*
 * Static helpers for foreign keys between relational tables. They build FK names from the design's
 * naming standard, test FK columns against the child table's primary key, and find columns with
 * compatible data types. They also turn memento column IDs back into Column objects and check a
 * proposed FK's columns, showing Swing dialogs on failure. The name builders call
 * ApplyNamingStandards.createFK_Name with a rising index until the name no longer clashes or stops
 * changing. checkRequiredProperties runs hasPKColumnsOnly and hasMandatoryColumns before it scans
 * the FKs of each column. No state is kept between calls.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * Utilities for FKs.
 */
public class FKUtilities {
    
    /**
     * The association's source object is taken as the child table and its target as the parent.
     * The parent's name, the design's naming rule, the design part name and the parent's
     * abbreviation go to createFK_Name with the caller's index, and the result is not checked for
     * duplicates.
     */
    public static String generateFKName(FKIndexAssociation fk, int index) {
        Table childTable = (Table) fk.getSourceObject();
        Table parentTable = (Table) fk.getTargetObject();

        return ApplyNamingStandards.createFK_Name(parentTable.getName(), childTable, index,
            parentTable.getDesign().getDLSettings().getNamingStandardRule(),
            parentTable.getDesignPart().getName(),
            parentTable.getAbbreviation());
    }
    
    public static String generateFKName(Table parentTable, Table childTable, List<FKIndexAssociation.FKMemento> list) {
        String parentName = parentTable.getName();       
        NamingStandardRule rule = parentTable.getDesign().getDLSettings().getNamingStandardRule();
        String designPartName = parentTable.getDesignPart().getName();  
        String parentAbbrev = parentTable.getAbbreviation();   
        String fkName = "";
        String prevName = null;

        // The index starts at the number of mementos already present, so with two mementos the
        // first try uses index 2.
        int index = list.size();
        while (true) {
            fkName = ApplyNamingStandards.createFK_Name(parentName, childTable, index, rule, designPartName, parentAbbrev);

            // If the naming rule does not use the index, raising it gives the same name again;
            // stopping when the name repeats prevents an endless loop, and the clashing name is
            // then returned.
            if (fkName.equals(prevName)) {
                break;
            }

            prevName = fkName;

            // Names are compared case-insensitively; on a clash the index is raised and the name
            // is built again.
            if (hasFK_Name(list, fkName)) {
                index++;
                continue;
            }

            break;
        }

        return fkName;
    }   

    /**
     * Linear scan of the memento names ignoring case; an empty list gives false.
     */
    public static boolean hasFK_Name(List<FKIndexAssociation.FKMemento> list, String fkName) {
        for (FKIndexAssociation.FKMemento mem : list) {
            if (mem.name.equalsIgnoreCase(fkName)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Same loop as the memento variant, but it passes the unique key to createFK_Name and checks
     * clashes against the parent's own FK associations. It starts at the association count minus
     * one, for example 2 when there are three associations, or -1 when there are none.
     */
    public static String generateFKName(Table parentRelational, Table childRelational, KeyObject uKey) {
        FKIndexAssociation[] fks = parentRelational.getFKAssociations();
        int index = fks.length - 1;
        String parentName = parentRelational.getName();       
        NamingStandardRule rule = parentRelational.getDesign().getDLSettings().getNamingStandardRule();
        String designPartName = parentRelational.getDesignPart().getName();  
        String parentAbbrev = parentRelational.getAbbreviation();   
        String fkName = "";
        String prevName = null;
        while (true) {
            fkName = ApplyNamingStandards.createFK_Name(parentName, childRelational, uKey, index, rule, designPartName, parentAbbrev);

            if (fkName.equals(prevName)) {
                break;
            }

            prevName = fkName;

            if (hasFK_Name(fks, fkName)) {
                index++;
                continue;
            }

            break;
        }

        return fkName;
    }   

    /**
     * Case-insensitive scan of the associations' getName values; an empty array gives false.
     */
    public static boolean hasFK_Name(FKIndexAssociation[] fks, String fkName) {
        for (int i = 0; i < fks.length; i++) {
            if (fks[i].getName().equalsIgnoreCase(fkName)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Test if the <code>Columns</code> are compatible.
     * 
     * @param c1
     * @param c2
     * @return
     */
    public static boolean compatibleColumns(Column c1, Column c2) {
        // When c1 is an OID column of a table based on a structured type, c2 is compatible only if
        // it references that type; otherwise the two data type names are compared ignoring case.
        if (c1.isOid() && c1.getContainerWithKeyObject().getBasedOnStructuredType() != null) {
            return c2.isRefToStructuredType(c1.getContainerWithKeyObject().getBasedOnStructuredType());
        }
        return c1.getDataType().getName().equalsIgnoreCase(c2.getDataType().getName());
    }
    
    
    /**
     * True when at least one column of the FK's local index belongs to the PK of the FK's
     * container; false when there is no PK or no local index.
     */
    public static boolean hasPKColumns(FKIndexAssociation fk) {
        KeyObject childPK = fk.getContainerWithKeyObject().getPK();
        if (childPK != null && fk.getLocalFKIndex() != null) {
            Iterator iter1 = fk.getLocalFKIndex().getElementsCollection().iterator();
            while (iter1.hasNext()) {
                if (childPK.contains((ContainedObject)(iter1.next()))) {
                    return true; 
                }
            }
        }
        return false;
    }

    /**
     * True only when every local index column is in the container's PK; a missing PK gives false.
     */
    public static boolean hasPKColumnsOnly(FKIndexAssociation fk) {
    	// PK only columns
        KeyObject childPK = fk.getContainerWithKeyObject().getPK();
        if (childPK == null) {
        	return false;
        }

        // When there is no local index, or it has no elements, the loop is skipped and true is
        // returned.
        if (childPK != null && fk.getLocalFKIndex() != null) {
            Iterator iter1 = fk.getLocalFKIndex().getElementsCollection().iterator();
            while (iter1.hasNext()) {
                if (!childPK.contains((ContainedObject)(iter1.next()))) {
                    return false; 
                }
            }
        }
        return true;
    }
    
	/**
	 * Check if all the given columns are part of the PK.
	 * @param fk
	 * @param columns
	 * @return
	 */
    public static boolean hasPKColumnsOnly(FKIndexAssociation fk, Column[] columns) {
    	// PK only columns
        KeyObject childPK = fk.getContainerWithKeyObject().getPK();
        if (childPK == null) {
        	return false;
        }

        // The given columns are checked rather than the index elements, but only when the FK has a
        // local index; otherwise, as with an empty array, the result is true.
        if (childPK != null && fk.getLocalFKIndex() != null) {
            for (Column c:columns) {
                if (!childPK.contains(c)) {
                    return false; 
                }
            }
        }
        return true;
    }
    
    /**
     * Get compatible <code>Columns</code> from a container with key object.
     * 
     * @param c - the container
     * @param col - the column
     * @return - compatible <code>Columns</code>
     */
    public static Column[] getCompatibleColumns(ContainerWithKeyObject c, Column col) {
        return getCompatibleColumns(c.getElementsCollection(), col);
    }
    
    /**
     * Get compatible <code>Columns</code> from a collection.
     * 
     * @param c - the collection
     * @param col - the column
     * @return - compatible <code>Columns</code>
     */
    public static Column[] getCompatibleColumns(Collection<Column> c, Column col) {
        // Matches are kept in collection order; col is passed first to compatibleColumns, so col's
        // OID and structured-type case decides the test.
        List prop = new ArrayList();
        for (Column aColumn : c) {
            if (compatibleColumns(col, aColumn)) {
                prop.add(aColumn);
            }
        }
        
        return (Column[])prop.toArray(new Column[0]);
    }
    
    /**
     * Returns true as soon as a column disallows nulls; an empty array gives false.
     */
    public static boolean hasMandatoryColumns(Column[] columns){
	    // checker whether FK contains any mandatory columns
	    boolean isOptional = true;
	    for (int i = 0; i < columns.length; i++) {
	        if (!columns[i].getNullsAllowed()) {
	            isOptional = false;
	            break;
	        }
	    }
	    return !isOptional;
    }
    
    /**
     * Check required properties for the Transferable FK.
     *   
     * @param parent the parent component for dialogs
     * @param columns the FK columns
     * @param fk the <code>Transferable FK</code>
     * @param isOptional - optional flag
     * @param transferable flag - false for Non Migrated Columns
     * @return true - Ok, false - Fail.
     */
    public static boolean checkRequiredProperties(Component parent, Column[] columns, FKIndexAssociation fk, boolean isOptional, boolean transferable) {
        
        // Checks run in order and the first failure ends the method: no columns, then any null
        // column slot, which getFKColumns leaves for unresolved IDs.
        if (columns == null || columns.length == 0) {
            JOptionPane.showMessageDialog(
                parent,
                formatMessage("ForeignKeyPropertiesDialogEx.IncompleteFKdefinition", fk.getName()),
                Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsAssignment"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        for (int i = 0; i < columns.length; i++) {
	        if (columns[i] == null) {
	            JOptionPane.showMessageDialog(
	                parent,
	                formatMessage("ForeignKeyPropertiesDialogEx.IncompleteFKdefinition", fk.getName()),
	                Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsAssignment"),
	                JOptionPane.ERROR_MESSAGE);
	            return false;
            }
        }

    	// An FK made only of PK columns is rejected when isOptional is false.
    	if (hasPKColumnsOnly(fk,columns) && !isOptional) {
            JOptionPane.showMessageDialog(
                parent,
                formatMessage("ForeignKeyPropertiesDialogEx.FKCannotBeOptional", fk.getName()),
                Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnsInPK"),
                JOptionPane.ERROR_MESSAGE);
            return false;
    	}

	    // checker whether FK contains any mandatory columns
    	if (hasMandatoryColumns(columns) && !isOptional) {
        
            // The user's Yes or No is returned directly, so when this branch is taken the
            // transferable collision loop below never runs.
            return JOptionPane.showConfirmDialog(
                parent,
                formatMessage("ForeignKeyPropertiesDialogEx.FKIsOptional", fk.getName()),
                Messages.getString("ForeignKeyPropertiesDialogEx.MandatoryFKColumns"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
        
        // Columns cannot be shared with FKs of a different transferable kind
        for (int i = 0; i < columns.length; i++) {
        	// Each other FK on a column must have the same transferable flag as the argument; fk
        	// itself is skipped by reference, and the first mismatch shows an error and fails.
        	Collection<FKIndexAssociation> fks = columns[i].getAllFKs(); // FK involved
        	for (FKIndexAssociation existingFK:fks) {
	        	if (existingFK != fk && existingFK.isTransferable() != transferable) {
		            // The FK name is placed into the resource text first, then a second
		            // MessageFormat pass over that text inserts the column name.
		            JOptionPane.showMessageDialog(parent,
		                    MessageFormat.format(formatMessage("ForeignKeyPropertiesDialogEx.Column", fk.getName()), columns[i].getName()),
		                    Messages.getString("ForeignKeyPropertiesDialogEx.FKColumnCollisionalUsage"),
		                    JOptionPane.ERROR_MESSAGE);
	        		return false;
	        	}
        	}
        }

        return true;
        
    }
    
    /**
     * Format the error message.
     * 
     * @param resourceName the resource name
     * @param param the parameter
     * @return formated message
     */
    public static String formatMessage(String resourceName, String param) {
        // The resource string is the MessageFormat pattern and param fills its first argument.
        return MessageFormat.format(Messages.getString(resourceName), param);
    }
    
    /**
     * Resolves against the memento's table only, with no list of new columns.
     */
    public static Column[] getFKColumns(FKIndexAssociation.FKMemento memento) {
        return getFKColumns(memento, null);
    }
    
    /**
     * The result has one slot per memento column ID, in order. Null IDs, and IDs found neither in
     * memento.table nor in newColumns, leave null slots.
     */
    public static Column[] getFKColumns(FKIndexAssociation.FKMemento memento, List<Column> newColumns) {
        Column columns[] = new Column[memento.columns.size()];
        
        for (int i = 0; i < memento.columns.size(); i++) {
            String colID = (String) memento.columns.get(i);
            Column fkColumn = null;
            
            if (colID != null) {
                fkColumn = (Column) memento.table.getElementByID(colID);

                // The newColumns list is searched only for IDs the table does not yet hold.
                if (fkColumn == null && newColumns != null) {
                    fkColumn = getColumn(colID, newColumns);
                }
            }

            columns[i] = fkColumn;
        }
        
        return columns;
    }
    
    /**
     * Unlike getFKColumns, this looks up IDs in the given table and drops unresolved ones, so the
     * array can be shorter than memento.columns.
     */
    public static Column[] getFKColumnsFromTable(FKIndexAssociation.FKMemento memento, Table table) {
        List cols = new ArrayList();
        
        for (int i = 0; i < memento.columns.size(); i++) {
            String colID = (String) memento.columns.get(i);
            Column fkColumn = null;
            
            if (colID != null) {
                fkColumn = (Column) table.getElementByID(colID);

                if (fkColumn != null) {
                    cols.add(fkColumn);
                }
            }
        }
        
        return (Column[]) cols.toArray(new Column[0]);
    }

    /**
     * Matches by object ID with equals, so objectID must not be null; the first match wins and
     * null means none matched.
     */
    public static Column getColumn(String objectID, List<Column> newColumns) {
        for (Column column : newColumns) {
            if (objectID.equals(column.getObjectID())) {
                return column;
            }
        }
        
        return null;
    }

    /**
     * True for an empty column list or for any null or empty ID, which marks the FK definition as
     * incomplete.
     */
    public static boolean containsEmptyColumns(FKIndexAssociation.FKMemento memento) {
        if (memento.columns.isEmpty()) {
            return true;
        }
        
        for (String fkColID : memento.columns) {
            if (fkColID == null || fkColID.equals("")) {
                return true;
            }
        }
        return false;
    }
}
