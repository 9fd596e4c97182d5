/*
 * Storage-side proxy for a table check constraint on a UDB table. It finds its logical
 * TableLevelConstraint by matching object IDs among the check constraints of the proxied table.
 * Its name follows that constraint's name unless a non-empty override has been set. The validation
 * and query-optimization setters accept only values from their public choice arrays and silently
 * ignore anything else.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class TableCheckConstraintProxyUDB extends AbstractStorageObjectDB2 {

    private TableProxyUDB table;
    /**
     * Defaults are ENFORCED and ENABLE, the first entries of the two choice arrays.
     */
    private String validation = ENFORCED;
    private String queryOptimization = ENABLE;

    public static final String ENFORCED = "ENFORCED";
    public static final String NOT_ENFORCED = "NOT ENFORCED";
    public static final String ENABLE = "ENABLE";
    public static final String DISABLE = "DISABLE";

    public static String[] validationChoices = {ENFORCED, NOT_ENFORCED};
    /**
     * Built lazily by checkValidation from validationChoices and shared by every instance.
     */
    private static Set validationSet = null;
    public static String[] queryOptimizationChoices = {ENABLE, DISABLE};
    private static Set queryOptimizationSet = null;
    
    public static final String TYPE_NAME="TChkConst";
    public static final String OLD_TYPE_NAME="TableCheckConstraint";

    public void showPropertyDialog() {
    }

    public TableCheckConstraintProxyUDB() {
    }
    
    public String getObjectTypeName() {
    	return TYPE_NAME;
    }

    public String getOldObjectTypeName() {
    	return OLD_TYPE_NAME;
    }

    public String getIDPrefix() {
        return "TCC";
    }

    /**
     * An own name wins only when nameChanged is set and the stored name is non-empty. Otherwise
     * the linked constraint's name is used. The result is "" when there is no table or no
     * constraint with this proxy's object ID.
     */
    public String getName() {
        if (isNameChanged()) {
            String result = super.getName();
            if (!"".equals(result)) {
                return result;
            }
        }

        TableLevelConstraint tableConstraint = getTableConstraint();
        if (tableConstraint != null) {
            return tableConstraint.getName();
        }
        return "";
    }

    public boolean setName(String nameIn) {
        boolean result = true;
        // Compares against the effective name, so passing the constraint's current name while no
        // override exists changes nothing here.
        if (!getName().equals(nameIn)) {
            result = super.setName(nameIn);
            if (result) {
                setNameChanged(true);
                setDirty(true);
            }
            // The change event fires even when super.setName refused the value.
            fireDataFieldChange();
        }

        // If the override now equals the constraint's name, nameChanged is cleared so the name
        // follows the constraint again. Example: constraint "CK1", setName("X") sets an override;
        // setName("CK1") stores "CK1", then finds it equal and clears the flag.
        if (isNameChanged()) {
            TableLevelConstraint tableConstraint = getTableConstraint();
            if (tableConstraint != null && getName().equals(tableConstraint.getName())) {
                setNameChanged(false);
                setDirty(true);
            }
        }
        return result;
    }

    protected boolean checkValidation(String str) {
        if (validationSet == null) {
            validationSet = new HashSet();
            validationSet.addAll(Arrays.asList(validationChoices));
        }

        return validationSet.contains(str);
    }
    protected boolean checkQueryOptimization(String str) {
        if (queryOptimizationSet == null) {
            queryOptimizationSet = new HashSet();
            queryOptimizationSet.addAll(Arrays.asList(queryOptimizationChoices));
        }

        return queryOptimizationSet.contains(str);
    }
    
    public String getQueryOptimization() {
        return queryOptimization;
    }

    public void setQueryOptimization(String queryOptimization) {
      // Values outside queryOptimizationChoices, including null, fail the set lookup and are
      // dropped without an event.
      if(checkQueryOptimization(queryOptimization)){
          this.queryOptimization=queryOptimization;
          fireDataFieldChange();
      }
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
      if(checkValidation(validation)){
          this.validation=validation;
          fireDataFieldChange();
      }
    }

    public TableProxyUDB getTable() {
        return table;
    }

    public void setTable(TableProxyUDB table) {
        this.table = table;
        // The table is also handed to setPAC_Element before listeners are told of the change.
        setPAC_Element(table);
        fireDataFieldChange();
    }

    public TableLevelConstraint getTableConstraint() {
        if (table != null) {
            // Assumes the proxied object is a Table. A constraint matches when its object ID
            // equals this proxy's, and the first match is returned.
            List constraintList = ((Table) table.getObject()).getCheckConstraints();
            for (Iterator it = constraintList.iterator(); it.hasNext();) {
                TableLevelConstraint tableLevelConstraintIn = (TableLevelConstraint) it.next();
                if (tableLevelConstraintIn.getObjectID().equals(getObjectID())) {
                    return tableLevelConstraintIn;
                }
            }
        }
        return null;
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("CONSTRAINT_ICON", 16);
    }

}
