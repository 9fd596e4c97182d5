/*
 * Compares two contained objects with domains, left and right, property by property, and copies
 * the chosen differences from left to right; either side may be null when an object exists on only
 * one side. initPropertiesList appends one holder per property to the inherited propertiesList.
 * When both sides exist and their values differ, it usually marks that holder as modified and
 * selected. copyPropertiesFromLeftToRight later walks the same list and, for each selected holder,
 * writes the left value onto the right object. The two static helpers turn a use code into a
 * localized label or into the name of the referenced type.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;

public abstract class COPropertiesComparator extends PropertiesComparator {    
    
    /**
     * Typed copies of the objects passed to the superclass, kept so the code below can reach the
     * domain-specific accessors; null means that side is absent.
     */
    private ContainedObjectWithDomain left_co = null;
    private ContainedObjectWithDomain right_co = null;
    
    public COPropertiesComparator(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        super(left_co, right_co);
        this.left_co = left_co;
        this.right_co = right_co;
    }


    /**
     * Returns the localized label for use codes 0 to 4 and an empty string for any other code; for
     * example, 3 returns the StructuredType message.
     */
    public static String decodeDataTypeKindToString(short decodeinit) {
        if (decodeinit == 0) { // Domain
            return Messages.getString("COPropertiesComparator.Domain");
        } else if (decodeinit == 1) { // LogicalType
            return Messages.getString("COPropertiesComparator.LogicalType");
        } else if (decodeinit == 2) { // DistinctType
            return Messages.getString("COPropertiesComparator.DistinctType");
        } else if (decodeinit == 3) { // StructuredType
            return Messages.getString("COPropertiesComparator.StructuredType");
        } else if (decodeinit == 4) { // CollectionType
            return Messages.getString("COPropertiesComparator.CollectionType");
        }
        return "";
    }
    
    /**
     * Gets type of referent object that depends on use
     * @return type
     */
    public static String getType(ContainedObjectWithDomain processedCO) {
        // Starts from the data type of the design's default domain, so an unknown use code, or a
        // missing distinct, structured or collection type, falls back to that value.
        String type = processedCO.getDesign().getDomainSet().getDefaultDomain().getDataType().toString();
        short use = processedCO.getUse();
        // Use 0 replaces the default only when a domain is actually set.
        if (use == 0 && processedCO.getDomain() != null) {
            type = processedCO.getDomain().getName();
        } else if (use == 1) {
            type =  processedCO.getLogicalDatatype().getName();                
        } else if (use == 2) {
            if (processedCO.getDistinctType() != null) {
                type = processedCO.getDistinctType().getName();
            }                              
        } else if (use == 3) {
            if (processedCO.getStructuredType() != null) {
                // A reference keeps the structured type's name with a "REF " prefix; for example,
                // a type named ADDR becomes "REF ADDR".
                if (processedCO.isReference()) type = "REF " + processedCO.getStructuredType().getName();
                else type = processedCO.getStructuredType().getName();                    
            }                              
        } else if (use == 4) {
            if (processedCO.getCollectionType() != null) {
                type = processedCO.getCollectionType().getName();
            }                              
        } 
        return type;
    }
    
    /**
     * Holders are appended in a fixed order: name, data type and use, mandatory, not-null name,
     * default, check name, domain-constraint flag, constraints, comments, source type, computed,
     * formula and substitution. Some of these rows are skipped by the conditions below.
     */
    protected void initPropertiesList() {

        initNameProperty();  
        // The engineering comparator adds the data type and use rows to the same list, so they sit
        // right after the name row.
        EngCOPropertiesComparator.processDataTypeAndUse(propertiesList,left_co,right_co);
        
        // Mandatory is shown as the negation of nulls allowed, so a side that allows nulls reads
        // "false". An absent side reads as an empty string.
        EngPropertyHolder tmp = new PropertyHolder(MANDATORY);
        tmp.setDDLHolder(true);
        tmp.setLeftValue(left_co != null ? String.valueOf(!left_co.getNullsAllowed()) : "");
        tmp.setRightValue(right_co != null ? String.valueOf(!right_co.getNullsAllowed()) : "");
        if (left_co != null && right_co != null) {
            if (left_co.getNullsAllowed() != right_co.getNullsAllowed()) {
                // When both sides are foreign key elements, the row is marked the same way, but
                // "(FK)" is added to the right value to show the column belongs to a foreign key.
                if(left_co.isFKElement()&&right_co.isFKElement()){
                    tmp.setModified(true);
                    tmp.setSelected(true);
                    tmp.setRightValue(tmp.getRightValue()+ "(FK)");
                }else{
                tmp.setModified(true);
                tmp.setSelected(true);
                }
            }
        }
        propertiesList.add(tmp);
        
        // This row exists only when both sides are Column instances; other contained objects have
        // no not-null constraint name.
        if (left_co != null && left_co instanceof Column && right_co != null && right_co instanceof Column) {
            Column left_not_null_Col = (Column) left_co;            
            Column right_not_null_Col = (Column) right_co;
            
            tmp = new PropertyHolder(NNC_NAME);
            tmp.setDDLHolder(true);
            String leftNotNullConstraintName = left_not_null_Col.getNotNullConstraintName();
            // Null names become empty strings so that the case-insensitive compare below can run,
            // and "NN_A" versus "nn_a" is not treated as a difference.
            if (leftNotNullConstraintName == null) leftNotNullConstraintName = "";  //$NON-NLS-1$
            String rightNotNullConstraintName = right_not_null_Col.getNotNullConstraintName();
            if (rightNotNullConstraintName == null) rightNotNullConstraintName = "";    //$NON-NLS-1$
            tmp.setLeftValue(leftNotNullConstraintName);
            tmp.setRightValue(rightNotNullConstraintName);
            if (!leftNotNullConstraintName.equalsIgnoreCase(rightNotNullConstraintName)) {
                tmp.setModified(true);
                tmp.setSelected(true);
            }
            propertiesList.add(tmp);
        }
        
        tmp = new PropertyHolder(DEFAULT_VALUE);
        tmp.setDDLHolder(true);
        tmp.setLeftValue(left_co != null ? left_co.getDefaultValue() : "");   //$NON-NLS-1$
        tmp.setRightValue(right_co != null ? right_co.getDefaultValue() : ""); //$NON-NLS-1$
        if (left_co != null && right_co != null) {
            // Default values are compared case-sensitively, unlike the constraint name above.
            if (!left_co.getDefaultValue().equals(right_co.getDefaultValue())) {
                tmp.setModified(true);
                tmp.setSelected(true);
            }
        }
        propertiesList.add(tmp);
        
        
        // In DDL-only mode, the check constraint name row is left out when the left side takes its
        // constraints from the domain.
        boolean check = true;
        if (left_co != null && right_co != null) {
            if (left_co.getUseDomainConstraints() && DDL_ONLY == true) {
                check = false;               
            }
        }
        if (check == true) propertiesList.add(EngCOPropertiesComparator.createCheckConstrNamePH(left_co,right_co));
        
        // Rows that only matter to the model and not to DDL, such as this flag and the source type
        // below, are built only when DDL_ONLY is false.
        if(!DDL_ONLY){
            tmp = new PropertyHolder(EngPropertiesComparator.USE_DOMAIN_CONSTRAINT);     
            tmp.setLeftValue(left_co != null ? String.valueOf(left_co.getUseDomainConstraints()) : ""); //$NON-NLS-1$
            tmp.setRightValue(right_co != null ? String.valueOf(right_co.getUseDomainConstraints()) : ""); //$NON-NLS-1$
            if (left_co != null && right_co != null) {
                if ( left_co.getUseDomainConstraints() != right_co.getUseDomainConstraints() ) {
                    tmp.setModified(true);
                    tmp.setSelected(true);
                }
            }
            propertiesList.add(tmp); 
        }
        // Explicit check, range and LOV constraint rows appear only when at least one present side
        // defines its own constraints instead of using the domain's.
        if ((left_co != null && !left_co.getUseDomainConstraints()) || (right_co != null && !right_co.getUseDomainConstraints())) {
            EngPropertyHolder tmp5 = EngCOPropertiesComparator.createCheckConstrPH(left_co,right_co);
            EngPropertyHolder tmp6 = EngCOPropertiesComparator.createRangeConstrPH(left_co,right_co);
            EngPropertyHolder tmp7 = EngCOPropertiesComparator.createLOVConstraintPH(left_co,right_co);
            // When any of the three constraint rows differs but the conditions are judged
            // consistent, all three are deselected. They still show as modified, but none is
            // copied unless the user selects it.
            if (tmp5.isModified() || tmp6.isModified() || tmp7.isModified()) {
                if (EngCOPropertiesComparator.isConstrCondConsistent(left_co,right_co)){
                    tmp5.setSelected(false);
                    tmp6.setSelected(false);
                    tmp7.setSelected(false);
                }
            }
            propertiesList.add(tmp5);
            propertiesList.add(tmp6);
            propertiesList.add(tmp7);
        }
        // Comment and note rows come from the superclass and are placed between the constraint
        // rows and the source type row.
        initCommentsAndNotes();
        if(!DDL_ONLY){
            tmp = new PropertyHolder(SOURCE_TYPE);     
            tmp.setLeftValue(left_co != null ? left_co.getSourceType() : ""); //$NON-NLS-1$
            tmp.setRightValue(right_co != null ? right_co.getSourceType() : ""); //$NON-NLS-1$
            if (left_co != null && right_co != null) {
                if (!left_co.getSourceType().equals(right_co.getSourceType())) {
                    tmp.setModified(true);
                    tmp.setSelected(true);
                }
            }
            propertiesList.add(tmp); 
        }
        // The computed row is added when either side is a Column.
        if ((left_co instanceof Column) || (right_co instanceof Column) ) {
            tmp = new PropertyHolder(COMPUTED);     
            tmp.setLeftValue(left_co != null ? String.valueOf((((Column)left_co).isComputed())) : ""); //$NON-NLS-1$
            tmp.setRightValue(right_co != null ? String.valueOf((((Column)right_co).isComputed())) : ""); //$NON-NLS-1$
            if (left_co != null && right_co != null) {
                // isComputed returns an object, so the values are compared with equals instead of
                // !=.
                if ( !((Column)left_co).isComputed().equals(((Column)right_co).isComputed()) ) {
                    tmp.setModified(true);
                    tmp.setSelected(true);
                }
            }   
            propertiesList.add(tmp);
        }      
               
        // The formula description row is always built and compared case-sensitively, like the
        // default value.
        tmp = new PropertyHolder(FORMULA_DESC);     
        tmp.setLeftValue(left_co != null ? left_co.getFormulaDesc() : ""); //$NON-NLS-1$
        tmp.setRightValue(right_co != null ? right_co.getFormulaDesc() : ""); //$NON-NLS-1$
        if (left_co != null && right_co != null) {
            if ( !left_co.getFormulaDesc().equals(right_co.getFormulaDesc()) ) {
                tmp.setModified(true);
                tmp.setSelected(true);
            }
        }
        propertiesList.add(tmp);
        
        tmp = new PropertyHolder(TYPE_SUBSTITUTION);     
        tmp.setLeftValue(left_co != null ? String.valueOf(left_co.isAllowSubtypeSubstitution()) : ""); //$NON-NLS-1$
        tmp.setRightValue(right_co != null ? String.valueOf(right_co.isAllowSubtypeSubstitution()) : ""); //$NON-NLS-1$
        if (left_co != null && right_co != null) {
            if ( left_co.isAllowSubtypeSubstitution() != right_co.isAllowSubtypeSubstitution() ) {
                tmp.setModified(true);
                tmp.setSelected(true);
            }
        }
        propertiesList.add(tmp);
    } 
    
    /**
     * Copies based on compare checks properties from left to right
     */
    @Override
    protected void copyPropertiesFromLeftToRight() {
        // Nothing is copied unless both sides exist.
        if (left_co != null && right_co != null) {
            
            // The right object is made writeable only for the length of the copy and set back at
            // the end of this block.
            right_co.setTemporaryWriteable(true);
            
            // copy the properties handled by the superclass first
            super.copyPropertiesFromLeftToRight();       
            // Dispatches on the name of each selected holder. Any of the three data type rows
            // copies the whole data type, so selecting several of them repeats the same copy.
            for (EngPropertyHolder tmp : (List<EngPropertyHolder>) propertiesList) {
                if (tmp.isSelected()) {
                    if (tmp.getName().equals(DATA_TYPE) || tmp.getName().equals(DATA_TYPE_KIND)
                            || tmp.getName().equals(NATIVE_DATA_TYPE)) {
                        MergingModels.copyDataTypeFromCOWD_To_COWD(left_co, right_co, true);
                    } else if (tmp.getName().equals(TYPE_SUBSTITUTION)) {
                        right_co.setAllowSubtypeSubstitution(left_co.isAllowSubtypeSubstitution());
                    } else if (tmp.getName().equals(MANDATORY)) {
                        right_co.setNullsAllowed(left_co.getNullsAllowed());
                    } else if (tmp.getName().equals(NNC_NAME)) {
                        if (right_co instanceof Column && left_co instanceof Column) {
                            ((Column) right_co).setNotNullConstraintName(((Column) left_co).getNotNullConstraintName());
                        }
                    } else if (tmp.getName().equals(DEFAULT_VALUE)) {
                        right_co.setDefaultValue(left_co.getDefaultValue());
                    } else if (tmp.getName().equals(USES_DEFUALT_VALUE)) {
                        right_co.setUsesDefaultValue(left_co.getUsesDefaultValue());
                    } else if (tmp.getName().equals(SOURCE_TYPE)) {
                        right_co.setSourceType(left_co.getSourceType());
                    } else if (tmp.getName().equals(COMPUTED)) {
                        ((Column) right_co).setComputed( ((Column) left_co).isComputed());
                    } else if (tmp.getName().equals(FORMULA_DESC)) {
                        right_co.setFormulaDesc(left_co.getFormulaDesc());
                    } else if (tmp.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT_NAME)) {
                        // The check constraint name row copies the object's constraint name.
                        right_co.setConstraintName(left_co.getConstraintName());
                    } else if (tmp.getName().equals(EngPropertiesComparator.USE_DOMAIN_CONSTRAINT)) {
                        right_co.setUseDomainConstraints(left_co.getUseDomainConstraints());
                    } else if (tmp.getName().equals(EngPropertiesComparator.CHECK_CONSTRAINT)) {                        
                        EngCOPropertiesComparator.copyCheckConstraint(left_co, right_co);                        
                    } else if (tmp.getName().equals(EngPropertiesComparator.RANGE_CONSTRAINT)) {                        
                        EngCOPropertiesComparator.copyRangeConstraint(left_co, right_co);                        
                    } else if (tmp.getName().equals(EngPropertiesComparator.LOV_CONSTRAINT)) {
                        EngCOPropertiesComparator.copyLOVConstraint(left_co, right_co);
                    } 
                }                
            }
            // Restores the right object to its normal write state once every selected row has been
            // applied.
            right_co.setTemporaryWriteable(false);
        }
    }   

}
