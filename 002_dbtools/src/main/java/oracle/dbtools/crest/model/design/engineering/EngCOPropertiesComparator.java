/*
 * Builds the property rows that compare two column-like objects carrying a data type, then copies
 * the selected rows from the left object onto the right one. initPropertiesList appends rows in a
 * fixed order: name (plus name translation when the design applies naming standards), data type
 * and its kind, mandatory, default value, check constraint name and the use-domain-constraints
 * flag. The check, range and LOV rows follow only when a present side does not use domain
 * constraints, then comments and notes, source type, formula and type substitution. Each row holds
 * left and right display strings, and the rows this class builds are marked as differences only
 * when both objects exist. copyPropertiesFromLeftToRight later walks the same rows and writes each
 * selected left value into the right object.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.AbstractConstraint;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

public abstract class EngCOPropertiesComparator extends EngPropertiesComparator {

    private static final Logger LOGGER = new Logger(Settings.class);
    /**
     * Typed copies of the two compared objects, kept next to the superclass's own references.
     * Either may be null; that side then shows as an empty string, and none of the rows built here
     * is marked modified.
     */
    private ContainedObjectWithDomain left_co;
    private ContainedObjectWithDomain right_co;

    public EngCOPropertiesComparator(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        super(left_co, right_co);
        this.left_co = left_co;
        this.right_co = right_co;
    }

    /**
     * Picks a label from the use code: 0 domain, 1 logical type, 2 distinct type (only when one is
     * set), 3 structured and 4 collection. Any other code, or 2 without a distinct type, gives an
     * empty string. Example: use 1 with a logical type named VARCHAR gives "Logical
     * Type(VARCHAR)".
     */
    public static String decodeDataTypeKindToString(ContainedObjectWithDomain co) {
        short use = co.getUse();
        if (use == 0) {
            return "Domain(" + co.getDomain().getName() + ")";
        } else if (use == 1) {
            return "Logical Type(" + co.getLogicalDatatype().getName() + ")";
        } else if (use == 2 && co.getDistinctType() != null) {
            return "Distinct Type(" + co.getDistinctType().getName() + ")";
        } else if (use == 3) {
            return "Structured Type";
        } else if (use == 4) {
            return "Collection Type";
        }
        return "";
    }

    /**
     * Starts from the data type of the design's default domain as a fallback, then overrides it by
     * use code. If the default domain cannot be reached, the error is logged and the fallback
     * stays "". Use 0 overrides only when a domain is set, and uses 2, 3 and 4 only when their
     * related type is set, so a missing type leaves the fallback. Example: use 3 with the
     * reference flag and a structured type ADDR_T gives "REF ADDR_T".
     */
    public static String getType(ContainedObjectWithDomain co) {
        String type = "";
        try {
            type = co.getDesign().getDomainSet().getDefaultDomain().getDataType().toString();
        } catch (Exception e) {
            LOGGER.error("EngCOPropertiesComparator: Unable to get default domain: ", e);
        }
        short use = co.getUse();
        if (use == 0 && co.getDomain() != null) {
            type = co.getDataType().toString();
        } else if (use == 1) {
            type = co.getDataType().toString();
        } else if (use == 2) {
            if (co.getDistinctType() != null) {
                type = co.getDataType().toString();
            }
        } else if (use == 3) {
            if (co.getStructuredType() != null) {
            	if(co.isReference())
                    type = "REF " + co.getStructuredType().getName();
            	else
            		type = co.getStructuredType().getName();
            }
        } else if (use == 4) {
            if (co.getCollectionType() != null) type = co.getCollectionType().getName();
        }
        return type;
    }

    /**
     * Only two VARCHAR2 types with equal size text can pass. The "CHAR" test is case-sensitive,
     * while the units equality ignores case. Example: size 20 with BYTE against BYTE gives true,
     * and BYTE against CHAR gives false. Units that differ with neither side CHAR still give true.
     */
    private static boolean isDatatypeCompatible(ContainedObjectWithDomain left, ContainedObjectWithDomain right) {
        Datatype typeLeft = left.getDataType();
        Datatype typeRight = right.getDataType();
        //VARCHAR2 with the same size is compatible unless the units differ and one side uses CHAR
        if (typeLeft.getName().equalsIgnoreCase(typeRight.getName())) {
            if (typeLeft.getName().equalsIgnoreCase("VARCHAR2")
                    && left.getSizeOnly().equalsIgnoreCase(right.getSizeOnly())) {
                
            	String unitsLeft = left.getUnits();
                String unitsRight = right.getUnits();
                if (!unitsLeft.equalsIgnoreCase(unitsRight)
                    && ("CHAR".equals(unitsLeft) || "CHAR".equals(unitsRight))) {
                	return false;
                }
                
                return true;
            }
        }
        return false;
    }

    /**
     * Appends exactly two rows, DATA_TYPE then DATA_TYPE_KIND. The kind row is not flagged as a
     * DDL holder, unlike the type row.
     */
    public static void processDataTypeAndUse(List propertiesList, ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {

        String leftType = left_co != null ? getType(left_co) : "";
        String rightType = right_co != null ? getType(right_co) : "";
        String leftTypeDesc = left_co != null ? decodeDataTypeKindToString(left_co) : "";
        String rightTypeDesc = right_co != null ? decodeDataTypeKindToString(right_co) : "";
        EngPropertyHolder ph = new EngPropertyHolder(DATA_TYPE);
        ph.setDDLHolder(true);
        ph.setLeftValue(leftType);
        ph.setRightValue(rightType);
        if (left_co != null && right_co != null) {
            if (!leftType.equals(rightType)) {
                ph.setModified(true);
                ph.setSelected(true);
                // A compatible VARCHAR2 pair stays marked modified so the difference is shown, but
                // it is deselected, so the copy step leaves the right type alone by default.
                if (isDatatypeCompatible(left_co, right_co)) {
                    ph.setSelected(false);
                }
            }
        }
        propertiesList.add(ph);
        boolean showDataTypeKind = false;
        // The kind option is read from the left object's app view settings, or from the right's
        // when the left is null, and stays false when both are null.
        if (left_co != null) {
            showDataTypeKind = left_co.getDesignPart().getAppView().getSettings().isUseDataTypeKindInCompare();
        } else if (right_co != null) {
            showDataTypeKind = right_co.getDesignPart().getAppView().getSettings().isUseDataTypeKindInCompare();
        }
        ph = new EngPropertyHolder(DATA_TYPE_KIND);
        ph.setLeftValue(leftTypeDesc);
        ph.setRightValue(rightTypeDesc);
        if (left_co != null && right_co != null) {
            if (!leftTypeDesc.equals(rightTypeDesc)) {
                ph.setModified(true);
                // DDL_ONLY is a static flag shared through PropertiesComparator. With it set, or
                // with the option off, a kind difference is shown but is read-only, filtered and
                // never selected.
                if (showDataTypeKind == false || PropertiesComparator.DDL_ONLY) {
                    ph.setEditable(false);
                    ph.setFiltered(true);
                } else {
                    ph.setSelected(true);
                }
            }
        }
        propertiesList.add(ph);
    }

    protected void initPropertiesList() {
        initNameProperty();
        // initNameProperty and initNameTranslationProperty come from the superclass and add their
        // rows to the same inherited propertiesList before the rows built here.
        if (getDesign().isApplyNameStandardization()) {
            initNameTranslationProperty(); // ApplyNamingStandards
        }
        processDataTypeAndUse(propertiesList, left_co, right_co);
        EngPropertyHolder ph = new EngPropertyHolder(MANDATORY);
        ph.setDDLHolder(true);
        // Mandatory is shown as the negation of nullsAllowed, so "true" means nulls are not
        // allowed.
        ph.setLeftValue(left_co != null ? String.valueOf(!left_co.getNullsAllowed()) : "");
        ph.setRightValue(right_co != null ? String.valueOf(!right_co.getNullsAllowed()) : "");
        if (left_co != null && right_co != null) {

            if (left_co.getNullsAllowed() != right_co.getNullsAllowed()) {
                // When both sides are foreign-key elements, a nullability difference is only
                // shown: the right value gets "(FK)" appended, and the row is read-only,
                // unselected and not marked modified. The copy step therefore never changes it.
                if (left_co.isFKElement() && right_co.isFKElement()) {
                    ph.setEditable(false);
                    ph.setSelected(false);
                    ph.setRightValue(ph.getRightValue() + "(FK)");
                } else {
                    ph.setSelected(true);
                    ph.setModified(true);
                }
            }
        }
        propertiesList.add(ph);

        ph = new EngPropertyHolder(DEFAULT_VALUE);
        ph.setDDLHolder(true);
        ph.setLeftValue(left_co != null ? left_co.getDefaultValue() : "");
        ph.setRightValue(right_co != null ? right_co.getDefaultValue() : "");
        if (left_co != null && right_co != null) {
            if (!left_co.getDefaultValue().equals(right_co.getDefaultValue())) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        propertiesList.add(ph);

        // The check constraint name row is added whatever the use-domain-constraints flags are.
        propertiesList.add(createCheckConstrNamePH(left_co, right_co));
        ph = new EngPropertyHolder(USE_DOMAIN_CONSTRAINT);
        ph.setLeftValue(left_co != null ? String.valueOf(left_co.getUseDomainConstraints()) : "");
        ph.setRightValue(right_co != null ? String.valueOf(right_co.getUseDomainConstraints()) : "");
        if (left_co != null && right_co != null) {
            if (left_co.getUseDomainConstraints() != right_co.getUseDomainConstraints()) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        propertiesList.add(ph);
        // The constraint detail rows appear when any present side has domain constraints turned
        // off. When both sides use domain constraints, or both are null, the rows are omitted, so
        // their copy branches cannot run.
        if ((left_co != null && !left_co.getUseDomainConstraints()) || (right_co != null && !right_co.getUseDomainConstraints())) {
            propertiesList.add(createCheckConstrPH(left_co, right_co));
            propertiesList.add(createRangeConstrPH(left_co, right_co));
            propertiesList.add(createLOVConstraintPH(left_co, right_co));
        }
        // Comments and notes rows from the superclass sit between the constraint rows and the
        // source type row.
        initCommentsAndNotes();
        String sourceTypeLeft = "";
        ph = new EngPropertyHolder(SOURCE_TYPE);
        if (left_co != null) {
            sourceTypeLeft = left_co.getSourceType();
            //for formula we have "Derived" source type
            if (((left_co.getFormulaDesc().length() > 0) && (!sourceTypeLeft.equalsIgnoreCase("Aggregate"))))
                sourceTypeLeft = "Derived";
        }
        ph.setLeftValue(sourceTypeLeft);
        ph.setRightValue(right_co != null ? right_co.getSourceType() : "");
        if (left_co != null && right_co != null) {
            // The comparison uses the adjusted left value and is case-sensitive.
            if (!sourceTypeLeft.equals(right_co.getSourceType())) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        propertiesList.add(ph);
        ph = new EngPropertyHolder(FORMULA_DESC);
        ph.setLeftValue(left_co != null ? left_co.getFormulaDesc() : "");
        ph.setRightValue(right_co != null ? right_co.getFormulaDesc() : "");
        if (left_co != null && right_co != null) {
            if (!left_co.getFormulaDesc().equals(right_co.getFormulaDesc())) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        propertiesList.add(ph);
        ph = new EngPropertyHolder(TYPE_SUBSTITUTION);
        ph.setLeftValue(left_co != null ? String.valueOf(left_co.isAllowSubtypeSubstitution()) : "");
        ph.setRightValue(right_co != null ? String.valueOf(right_co.isAllowSubtypeSubstitution()) : "");
        if (left_co != null && right_co != null) {
            if (left_co.isAllowSubtypeSubstitution() != right_co.isAllowSubtypeSubstitution()) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        propertiesList.add(ph);
    }

    /**
     * Does nothing unless both objects exist. The right object is made temporarily writable around
     * the superclass copy and the walk over every row. Unselected rows are skipped, and names not
     * listed here are left to the superclass.
     */
    protected void copyPropertiesFromLeftToRight() {
        if (left_co != null && right_co != null) {
            right_co.setTemporaryWriteable(true);
            super.copyPropertiesFromLeftToRight();
            for (Iterator<EngPropertyHolder> iterator = propertiesList.iterator(); iterator.hasNext(); ) {
                EngPropertyHolder holder = iterator.next();
                if (holder.isSelected()) {
                    // Either type row copies the whole type definition: domain, logical type,
                    // parameters, structured and distinct type, and the reference flag, with the
                    // use code set last. If both rows are selected, the same copy simply runs
                    // twice.
                    if (holder.getName().equals(DATA_TYPE) || holder.getName().equals(DATA_TYPE_KIND)) {
                        right_co.setDomain(left_co.getDomain());
                        right_co.setLogicalDatatype(left_co.getLogicalDatatype());
                        right_co.copyParametersFrom(left_co);
                        right_co.setStructuredType(left_co.getStructuredType());
                        right_co.setDistinctType(left_co.getDistinctType());
                        right_co.setReference(left_co.isReference());
                        right_co.setUse(left_co.getUse());
                    } else if (holder.getName().equals(TYPE_SUBSTITUTION)) {
                        right_co.setAllowSubtypeSubstitution(left_co.isAllowSubtypeSubstitution());
                    } else if (holder.getName().equals(MANDATORY)) {
                        right_co.setNullsAllowed(left_co.getNullsAllowed());
                    } else if (holder.getName().equals(DEFAULT_VALUE)) {
                        right_co.setDefaultValue(left_co.getDefaultValue());
                    } else if (holder.getName().equals(SOURCE_TYPE)) {
//	                	we may be moving a *leftcolumnn* that's really a derived attribute up
//	                	to the child and we need to preserve that intent so we just copy over 
//	                	the overridden getter for source type
                        right_co.setSourceType(holder.getLeftValue());
                    } else if (holder.getName().equals(FORMULA_DESC)) {
                        // The SOURCE_TYPE row comes before FORMULA_DESC in the list, so this step
                        // runs later. For a right Attribute with a non-empty formula whose source
                        // type is not "Aggregate", its "Derived" replaces whatever the source type
                        // row just copied.
                        right_co.setFormulaDesc(left_co.getFormulaDesc());
	                	if (((right_co instanceof Attribute) && (right_co.getFormulaDesc().length() > 0))
	                			&& (!((ContainedObjectWithDomain)right_co).getSourceType().equalsIgnoreCase("Aggregate"))) 
                		((ContainedObjectWithDomain)right_co).setSourceType("Derived");
                    } else if (holder.getName().equals(CHECK_CONSTRAINT_NAME)) {
                        right_co.setConstraintName(left_co.getConstraintName());
                    } else if (holder.getName().equals(USE_DOMAIN_CONSTRAINT)) {
                        right_co.setUseDomainConstraints(left_co.getUseDomainConstraints());
                    } else if (holder.getName().equals(CHECK_CONSTRAINT)) {
                        // These three branches delegate to the static helpers below, which also
                        // honour DDL_ONLY.
                        copyCheckConstraint(left_co, right_co);
                    } else if (holder.getName().equals(RANGE_CONSTRAINT)) {
                        copyRangeConstraint(left_co, right_co);
                    } else if (holder.getName().equals(LOV_CONSTRAINT)) {
                        copyLOVConstraint(left_co, right_co);
                    }
                }
            }
            right_co.setTemporaryWriteable(false);

        }
    }

    /**
     * Null sides give "". Names are compared ignoring case, so "CK_A" against "ck_a" is not a
     * difference.
     */
    public static EngPropertyHolder createCheckConstrNamePH(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        EngPropertyHolder ph = new EngPropertyHolder(CHECK_CONSTRAINT_NAME);
        ph.setDDLHolder(true);
        String nameLeft = "";
        if (left_co != null) {
            nameLeft = left_co.getConstraintName();
        }
        String nameRight = "";
        if (right_co != null) {
            nameRight = right_co.getConstraintName();
        }
        ph.setLeftValue(nameLeft);
        ph.setRightValue(nameRight);
        if (left_co != null && right_co != null) {
            if (!nameLeft.equalsIgnoreCase(nameRight)) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        return ph;
    }

    /**
     * Each side's check text comes from its constraint's implementation for that side's selected
     * RDBMS site type. The "%COLUMN%" placeholder is replaced by that object's own name. Example:
     * "%COLUMN% > 0" on SALARY shows "SALARY > 0". The same check on differently named columns
     * therefore compares as different text.
     */
    public static EngPropertyHolder createCheckConstrPH(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        String text_left = "";
        EngPropertyHolder ph = new EngPropertyHolder(CHECK_CONSTRAINT);
        ph.setDDLHolder(true);
        if (left_co != null && left_co.getCheck() != null) {
            text_left = left_co.getCheck().getImplementation(left_co.getDesignPart().getSelectedRDBMSSite().getType());
            text_left = text_left.replace("%COLUMN%", left_co.getName());
            ph.setLeftValue(text_left);
        } else {
            ph.setLeftValue("");
        }
        String text_right = "";
        if (right_co != null && right_co.getCheck() != null) {
            text_right = right_co.getCheck().getImplementation(right_co.getDesignPart().getSelectedRDBMSSite().getType());
            text_right = text_right.replace("%COLUMN%", right_co.getName());
            ph.setRightValue(text_right);
        } else {
            ph.setRightValue("");
        }
        if (left_co != null && right_co != null) {
            if (!ph.getLeftValue().equals(ph.getRightValue())) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        return ph;

    }

    /**
     * Each side shows its value list as one string, or "" when the object or its list is missing,
     * and the strings are compared exactly.
     */
    public static EngPropertyHolder createLOVConstraintPH(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        EngPropertyHolder ph = new EngPropertyHolder(LOV_CONSTRAINT);
        ph.setDDLHolder(true);
        String text_left = null;
        if (left_co != null && left_co.getValueList() != null) {
            ph.setLeftValue(left_co.getValueList().getValuesAsString());
        } else {
            ph.setLeftValue("");
        }
        String text_right = null;
        if (right_co != null && right_co.getValueList() != null) {
            ph.setRightValue(right_co.getValueList().getValuesAsString());
        } else {
            ph.setRightValue("");
        }

        if (left_co != null && right_co != null) {
            if (!ph.getLeftValue().equals(ph.getRightValue())) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        return ph;

    }

    /**
     * Displays the AVT strings, but the modified decision comes from haveEqualAVTs, which looks
     * only at begin and end values. A change in description alone is not marked.
     */
    public static EngPropertyHolder createRangeConstrPH(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        EngPropertyHolder ph = new EngPropertyHolder(RANGE_CONSTRAINT);
        ph.setDDLHolder(true);
        if (left_co != null) {
            ph.setLeftValue(getAVTsToString(left_co));
        } else {
            ph.setLeftValue("");
        }
        if (right_co != null) {
            ph.setRightValue(getAVTsToString(right_co));
        } else {
            ph.setRightValue("");
        }
        if (left_co != null && right_co != null) {
            if (!haveEqualAVTs(left_co, right_co)) {
                ph.setModified(true);
                ph.setSelected(true);
            }
        }
        return ph;
    }

    /**
     * Compares the full constraint text each side generates for its upper-cased name, with a
     * missing side giving "". The result is true only on an exact match.
     */
    public static boolean isConstrCondConsistent(ContainedObjectWithDomain left_co, ContainedObjectWithDomain right_co) {
        String text_left = "";
        String text_right = "";
        if (left_co != null) {
            text_left = left_co.getConstraintsText(left_co.getName().toUpperCase());
        }
        if (right_co != null) {
            text_right = right_co.getConstraintsText(right_co.getName().toUpperCase());
        }
        return text_left.equals(text_right) ? true : false;
    }

    /**
     * Appends each AVT's value string followed by ",\n ", then cuts at the last comma, which is
     * always the trailing separator. Example: "1-5" and "7" build "1-5,\n 7,\n ", which becomes
     * "1-5,\n 7". An empty set gives "".
     */
    private static String getAVTsToString(ContainedObject attr) {
        StringBuffer sb = new StringBuffer();
        for (AVT avt : (Set<AVT>) attr.getAVTs()) {
            sb.append(avt.getValuesAsString()).append(",").append("\n ");
        }
        int lastIndexOfComma = sb.lastIndexOf(",");
        if (lastIndexOfComma > 0) {
            return sb.substring(0, lastIndexOfComma).trim();
        }
        return sb.toString().trim();
    }

    /**
     * Pairs entries by position in each set's iteration order, so equal AVTs visited in a
     * different order count as different. A count mismatch or any non-AVT entry also gives false.
     */
    private static boolean haveEqualAVTs(ContainedObject leftObj, ContainedObject rightObj) {

        Object[] avts_left = leftObj.getAVTs().toArray();
        Object[] avts_right = rightObj.getAVTs().toArray();
        if (avts_left.length != avts_right.length) {
            return false;
        }
        for (int i = 0; i < avts_left.length; i++) {
            if (!(avts_left[i] instanceof AVT) || !(avts_right[i] instanceof AVT)) {
                return false;
            }
            AVT avt_left = (AVT) avts_left[i];
            AVT avt_right = (AVT) avts_right[i];
            if (!avt_left.getBeginValue().equals(avt_right.getBeginValue()) || !avt_left.getEndValue().equals(avt_right.getEndValue())) {
                return false;

            }
        }
        return true;
    }

    /**
     * Under DDL_ONLY, the right object first stops using domain constraints. A missing left check
     * clears the right one. Otherwise the right's existing check is reused, or a new one is
     * created on the left object's design, attached, and then filled by copyTo.
     */
    public static void copyCheckConstraint(ContainedObject left, ContainedObject right) {

        if(PropertiesComparator.DDL_ONLY) {
          right.setUseDomainConstraints(false);
        } 
       
        AbstractConstraint cc_left = left.getCheck();
        if (cc_left == null) {
            right.setCheck(null);
            return;
        }
        AbstractConstraint cc_right = right.getCheck();
        if (cc_right == null) {
            cc_right = new CheckConstraint();
            cc_right.setDesign(left.getDesign());
        }
        right.setCheck((CheckConstraint) cc_right);
        cc_left.copyTo(cc_right);
    }

    /**
     * Follows the same steps as copyCheckConstraint, except a newly created value list takes the
     * right object's design.
     */
    public static void copyLOVConstraint(ContainedObject left, ContainedObject right) {
    
        if(PropertiesComparator.DDL_ONLY) {
          right.setUseDomainConstraints(false);
        } 
        
        AbstractConstraint cc_left = left.getValueList();
        if (cc_left == null) {
            right.setValueList(null);
            return;
        }
        AbstractConstraint cc_right = right.getValueList();
        if (cc_right == null) {
            cc_right = new ConstraintEnumeration();
            cc_right.setDesign(right.getDesign());
        }
        right.setValueList((ConstraintEnumeration) cc_right);
        cc_left.copyTo(cc_right);

    }

    /**
     * Clears the right object's AVTs and adds new AVT objects built from the left begin value, end
     * value and description, so the two objects share no AVT instances.
     */
    public static void copyRangeConstraint(ContainedObject left, ContainedObject right) {

        if(PropertiesComparator.DDL_ONLY) {
          right.setUseDomainConstraints(false);
        } 
    
        Iterator it_left = left.getAVTs().iterator();
        right.getAVTs().clear();
        while (it_left.hasNext()) {
            AVT avt_left = (AVT) it_left.next();
            AVT avt_right = new AVT(avt_left.getBeginValue(), avt_left.getEndValue(), avt_left.getDescription());
            right.addAVT(avt_right);
        }

    }
}
