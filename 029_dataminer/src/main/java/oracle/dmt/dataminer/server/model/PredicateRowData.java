/*
 * Holds one predicate of a mining rule (attribute name, subname, conditional operator, numeric or
 * string value, support and confidence) and renders it as display text. Rows are built field by
 * field or copied from a generated DmPredicate, and createPredicatesFromDmPredicates converts a
 * whole DmPredicates list, which is how RuleRowData fills its antecedent and consequent.
 * getFullAttributeName chooses which name parts appear, and getFullPredicate joins that name with
 * the operator and getValue according to a RuleContentOption.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmPredicate;
import oracle.dmt.dataminer.generated.server.DmPredicates;
import oracle.dmt.dataminer.utils.NumericFormat;

public class PredicateRowData 
{
    
    /**
     * Selects which name parts getFullAttributeName returns: the name alone, name plus subname
     * joined by a dot, or the subname alone.
     */
    public static enum NameContent {NC_NAME_ONLY,
                                    NC_NAME_SUBNAME_ONLY,
                                    NC_SUBNAME_ONLY};
    
    private String _attribute_name;
    private String _attribute_subname;
    private String _conditional_operator;
    private Double _attribute_num_value;
    private String _attribute_str_value;
    private Double _attribute_support;
    private Double _attribute_confidence;
    
    /**
     * Starts with empty strings and zeros rather than null, so getValue on a fresh row formats 0
     * instead of falling back to the string value.
     */
    public PredicateRowData ()
    {
        _attribute_name          = "";
        _attribute_subname       = "";
        _conditional_operator    = "";
        _attribute_num_value     = new Double (0);
        _attribute_str_value     = "";
        _attribute_support       = new Double (0);
        _attribute_confidence    = new Double (0);
    }
    
    /**
     * Stores every argument as given, nulls included; the strOperator argument becomes the string
     * value, not the operator.
     */
    public PredicateRowData (String attributeName, 
                             String attributeSubname, 
                             String cOperator, 
                             Double value, 
                             String strOperator, 
                             Double support, 
                             Double confidence)
    {
        _attribute_name          = attributeName;
        _attribute_subname       = attributeSubname;
        _conditional_operator    = cOperator;
        _attribute_num_value     = value;
        _attribute_str_value     = strOperator;
        _attribute_support       = support;
        _attribute_confidence    = confidence;  
    }
    
    /**
     * Unlike the no-argument constructor, any field missing from the DmPredicate becomes null
     * here, so later readers must handle null subname, value, support and confidence.
     */
    public PredicateRowData (DmPredicate predicate) throws Exception
    {
        try {
            _attribute_name = predicate.getAttributeName();
            
            if (predicate.getAttributeSubname () != null) 
                _attribute_subname = predicate.getAttributeSubname ();
            else
                _attribute_subname = null;
            
            _conditional_operator = predicate.getConditionalOperator();
            
            // The generated number is unboxed with doubleValue and autoboxed into a new Double, so
            // the row does not keep the generated object.
            if (predicate.getAttributeNumValue () != null)
                _attribute_num_value = predicate.getAttributeNumValue().doubleValue();
            else
                _attribute_num_value = null;
            
            if (predicate.getAttributeStrValue() != null)
                _attribute_str_value = predicate.getAttributeStrValue();
            else
                _attribute_str_value = null;
            
            if (predicate.getAttributeSupport () != null)
                _attribute_support = predicate.getAttributeSupport().doubleValue ();
            else
                _attribute_support = null;
            
            if (predicate.getAttributeConfidence () != null)                            
                _attribute_confidence = predicate.getAttributeConfidence().doubleValue ();
            else
                _attribute_confidence = null;
            
        }
        catch (Exception ex) {
            // Rethrows the same exception unchanged, so any failure from a DmPredicate getter
            // reaches the caller as is.
            throw ex;
            
        }
    }
    
    /**
     * Walks indices 0 to length()-1 in order, so the vector keeps the source order; an empty
     * DmPredicates yields an empty vector, and an exception from any element aborts the whole
     * conversion.
     */
    public static Vector <PredicateRowData> createPredicatesFromDmPredicates (DmPredicates predicates) throws Exception
    {
    
        Vector <PredicateRowData> rdPredicates = new Vector <PredicateRowData> ();
        
        for (int i = 0; i < predicates.length(); i++)
        {
            DmPredicate predicate = predicates.getElement(i);
            rdPredicates.add (new PredicateRowData (predicate)); 
        } 
                
        
        return rdPredicates;
        
    }
    
    
    public void setAttribute_name (String attributeName)
    {
        _attribute_name = attributeName;
    }
    
    public String getAttribute_name ()
    {
        return _attribute_name;
    }
    
    public void setAttribute_subname (String attributeSubname)
    {
        _attribute_subname = attributeSubname;
    }
    
    public String getAttribute_subname ()
    {
        return _attribute_subname;
    }
    
    public void setConditional_operator (String conditionalOperator)
    {
        _conditional_operator = conditionalOperator;
    }
    
    public String getConditional_operator ()
    {
        return _conditional_operator;
    }
    
    public void setAttribute_num_value (Double num_value)
    {
        _attribute_num_value = num_value;
    }
    
    public Double getAttribute_num_value ()
    {
        return _attribute_num_value;
    }
    
    public void setAttribute_str_value (String str_value)
    {
        _attribute_str_value = str_value;
    }
    
    public String getAttribute_str_value ()
    {
        return _attribute_str_value;
    }
    
    public void setAttribute_support (Double aSupport)
    {
        _attribute_support = aSupport;
    }
    
    public  Double getAttribute_support ()
    {
        return _attribute_support;
    }
    
    public void setAttribute_confidence (Double aConfidence)
    {
        _attribute_confidence = aConfidence;
    }
    
    public Double getAttribute_confidence ()
    {
        return _attribute_confidence;
    }
    
    public String getFullAttributeName()
    {
        return getFullAttributeName(NameContent.NC_NAME_SUBNAME_ONLY);
    }
    
    /**
     * Returns the empty string unless a case assigns a value, for example when NC_SUBNAME_ONLY
     * meets a null subname.
     */
    public String getFullAttributeName(NameContent content)
    {
        String attr = "";
        
        switch (content)
        {
            case NC_NAME_ONLY:
                    attr =_attribute_name;
                    break;
                
            case NC_NAME_SUBNAME_ONLY:
                    attr =_attribute_name;
                    // A blank subname counts as absent: name "AGE" with subname "  " gives "AGE",
                    // while subname "Y" gives "AGE.Y".
                    if (_attribute_subname != null && _attribute_subname.trim().length() != 0)              
                        attr = _attribute_name + "." + _attribute_subname;
                    break;
                
            case NC_SUBNAME_ONLY:
                    // A null subname leaves attr as "", whereas an empty or blank non-null subname
                    // is returned as it is.
                    if (_attribute_subname != null)
                        attr = _attribute_subname;
                    break;
                
            default:
                    attr = "";
                    break;
         }
            
        return attr;
    }
    
    /**
     * The numeric value wins whenever it is non-null, even if a string value is also set; the
     * string value is returned only when the number is null, and that may itself be null.
     */
    public String getValue()
    {
        if (_attribute_num_value != null)
            return NumericFormat.format (_attribute_num_value.doubleValue (),
                                                 true,
                                                 8) + "";
        else
            return _attribute_str_value;     
    }
    
    /**
     * Both value-bearing options place one space after the name but none between operator and
     * value, so name "AGE", operator ">=", null number and string "30" give "AGE >=30".
     */
    public String getFullPredicate (RuleContentOption ruleContentOption)
    {
        String rule = "";
        
        switch (ruleContentOption)
        {
            case NAME_SUBNAME_VALUE : 
                    rule = getFullAttributeName(NameContent.NC_NAME_SUBNAME_ONLY) + 
                           " " + 
                           _conditional_operator + 
                           getValue();
                    break;
                
            case NAME_SUBNAME :
                    rule = getFullAttributeName(NameContent.NC_NAME_SUBNAME_ONLY);   
                    break;
                
            case SUBNAME :
                    rule = getFullAttributeName(NameContent.NC_SUBNAME_ONLY);
                    break;
                
            // SUBNAME_VALUE is the last case, so the missing break has no effect; a null subname
            // leaves the text starting with a space.
            case SUBNAME_VALUE :
                    rule = getFullAttributeName(NameContent.NC_SUBNAME_ONLY) +
                           " " +
                           _conditional_operator +
                           getValue();
                    
        
        }
        
        return rule;
    }
    
    /**
     * Uses the most complete form, name.subname followed by operator and value.
     */
    public String getFullPredicate ()
    {
        return getFullPredicate(RuleContentOption.NAME_SUBNAME_VALUE);
    }
}
