/*
 * Holds one association rule: its id, metrics (support, confidence, lift, antecedent and
 * consequent support, item count) and its antecedent and consequent as vectors of
 * PredicateRowData. The DmRule constructor copies each value, leaving null where the generated
 * rule has none, and converts both predicate lists through
 * PredicateRowData.createPredicatesFromDmPredicates. Every getFullAntecedent and getFullConsequent
 * overload funnels into one private joiner that renders each predicate with a RuleContentOption
 * and links them with AND, optionally followed by an HTML line break. getRuleAttributeValues
 * summarizes the antecedent per attribute in inner RuleAttributeValues objects.
 */
package oracle.dmt.dataminer.server.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmRule;

public class RuleRowData 
{

    private Integer _rule_id;
    private Double _rule_support;
    private Double _rule_confidence;
    private Double _rule_lift;
    private Double _antecedent_support;
    private Double _consequent_support;           
    private Integer _number_of_items;
    /**
     * The constructor and setters store the given vectors by reference, so later changes made
     * through the caller's vector show up in this rule's text.
     */
    private Vector <PredicateRowData> _antecedent;
    private Vector <PredicateRowData> _consequent;
    
    /**
     * Appended after AND only in multi-line mode, so the text is meant for HTML display.
     */
    private static final String BROWSER_NEXT_LINE = "<BR>";
    private static final String AND_CONSTANT = "AND";
    
    
    /**
     * Id 0, zero metrics and empty predicate vectors, so both getFull methods return "" until
     * predicates are added.
     */
    public RuleRowData ()
    {
        _rule_id = 0;
        _rule_support = new Double (0);
        _rule_confidence = new Double (0);
        _rule_lift = new Double (0);
        _antecedent_support = new Double (0);
        _consequent_support = new Double (0);
        _number_of_items = 0;
        
        _antecedent = new Vector <PredicateRowData> ();
        _consequent = new Vector <PredicateRowData> ();
                  
    }
    
    /**
     * Same defaults as the no-argument constructor except for the given id.
     */
    public RuleRowData (Integer rule_id)
    {
        _rule_id = rule_id;
        _rule_support = new Double (0);
        _rule_confidence = new Double (0);
        _rule_lift = new Double (0);
        _antecedent_support = new Double (0);
        _consequent_support = new Double (0);
        _number_of_items = 0;
        
        _antecedent = new Vector <PredicateRowData> ();
        _consequent = new Vector <PredicateRowData> ();
                 
    }
    
    /**
     * No copying or null checks: every argument, including either vector, is stored as passed.
     */
    public RuleRowData (Integer rule_id,
                        Double rule_support,
                        Double rule_confidence,
                        Double rule_lift,
                        Double antecedent_support,
                        Double consequent_support,                 
                        Integer number_of_items,
                        Vector <PredicateRowData> antecedent,
                        Vector <PredicateRowData> consequent)
                
    {
        _rule_id = rule_id;
        _rule_support = rule_support;
        _rule_confidence = rule_confidence;
        _rule_lift = rule_lift;
        _antecedent_support = antecedent_support;
        _consequent_support = consequent_support;
        _number_of_items = number_of_items;
        
        _antecedent = antecedent;
        _consequent = consequent;
        
    }
    
    /**
     * Each metric stays null when the DmRule lacks it; otherwise it is rewrapped in a new Integer
     * or Double.
     */
    public RuleRowData (DmRule rule) throws Exception 
    {
        
        try {
            if (rule.getRuleId () == null)
                _rule_id = null;
            else
                _rule_id = new Integer (rule.getRuleId().intValue ());
            
            if (rule.getRuleSupport () == null)
                _rule_support = null;
            else
                _rule_support = new Double (rule.getRuleSupport().doubleValue ());
            
            if (rule.getRuleConfidence () == null) 
                _rule_confidence = null;
            else
                _rule_confidence = new Double (rule.getRuleConfidence().doubleValue ());
            
            if (rule.getRuleLift () == null)
                _rule_lift = null;
            else
                _rule_lift = new Double (rule.getRuleLift().doubleValue ());
            
            if (rule.getAntecedentSupport () == null)
                _antecedent_support = null;
            else
                _antecedent_support = new Double (rule.getAntecedentSupport().doubleValue ());
            
            if (rule.getConsequentSupport () == null)
                _consequent_support = null;
            else
                _consequent_support = new Double (rule.getConsequentSupport().doubleValue ());

            if (rule.getNumberOfItems () == null)
                _number_of_items = null;
            else
                _number_of_items = new Integer (rule.getNumberOfItems().intValue ());
           
            if (rule.getNumberOfItems () == null)
                _number_of_items = null;
            else
                _number_of_items = new Integer (rule.getNumberOfItems().intValue ());
            
            // A missing antecedent or consequent leaves the vector null; getRuleAttributeValues
            // checks for that, but the getFull methods call iterator() directly and need a
            // non-null vector.
            if (rule.getAntecedent () == null)
                _antecedent = null;
            else 
                _antecedent = PredicateRowData.createPredicatesFromDmPredicates(rule.getAntecedent());
                
            if (rule.getConsequent () == null)
                _consequent = null;        
            else
                _consequent = PredicateRowData.createPredicatesFromDmPredicates(rule.getConsequent());
        }
        catch (Exception ex) {
            // Rethrows unchanged, so a failure in any getter or predicate conversion aborts
            // construction.
            throw ex;
            
        }
    }
    
    /**
     * Appends the separator only when another predicate follows, so there is no trailing AND and
     * an empty vector gives "". Two predicates "AGE >30" and "SEX =M" give "AGE >30 AND SEX =M",
     * or "AGE >30 AND<BR>SEX =M" when multiLines is true.
     */
    private String getFullPredicate (Vector <PredicateRowData> predicates, RuleContentOption ruleContentOption, boolean multiLines)
    {
        Iterator <PredicateRowData> predicateRows = predicates.iterator ();        
        StringBuffer predicateBuffer = new StringBuffer ();
        PredicateRowData predicate;
        
        while (predicateRows.hasNext ())
        {
            predicate = (PredicateRowData)predicateRows.next ();
            
            predicateBuffer.append(predicate.getFullPredicate (ruleContentOption));
            
            if (predicateRows.hasNext())
            {
                if (multiLines)
                    predicateBuffer.append(" " + AND_CONSTANT + BROWSER_NEXT_LINE);
                else
                    predicateBuffer.append(" " + AND_CONSTANT + " ");
            }    
        }        
                            
        return predicateBuffer.toString();
    }
    
    /**
     * Single-line form: predicates are separated by " AND " with no HTML break.
     */
    private String getFullPredicate (Vector <PredicateRowData> predicates, RuleContentOption ruleContentOption)
    {
        return getFullPredicate(predicates, ruleContentOption, false);
    }
    
    /**
     * Uses the full name.subname operator value rendering on one line.
     */
    public String getFullAntecedent ()
    {
        return getFullPredicate(_antecedent, RuleContentOption.NAME_SUBNAME_VALUE);
    }
    
    public String getFullAntecedent (RuleContentOption ruleContentOption)
    {
        return getFullPredicate(_antecedent, ruleContentOption);
    }
    
    public String getFullAntecedent (RuleContentOption ruleContentOption, boolean multiLines)
    {
        return getFullPredicate(_antecedent, ruleContentOption, multiLines);
    }
    
    public String getFullConsequent ()
    {
        return getFullPredicate(_consequent, RuleContentOption.NAME_SUBNAME_VALUE);
    }
    
    public String getFullConsequent (RuleContentOption ruleContentOption)
    {
        return getFullPredicate(_consequent, ruleContentOption);
    }
    
    public String getFullConsequent (RuleContentOption ruleContentOption, boolean multiLines)
    {
        return getFullPredicate(_consequent, ruleContentOption, multiLines);
    }
    
    public void setRule_id (Integer rule_id)
    {
        _rule_id = rule_id;
    }
    
    public Integer getRule_id ()
    {
        return _rule_id;
    }
    
    public void setRule_support (Double rule_support)
    {
        _rule_support = rule_support;
    }
    
    public Double getRule_support ()
    {
        return _rule_support;
    }
    
    public void setRule_confidence (Double confidence)
    {
        _rule_confidence = confidence;
    }
    
    public Double getRule_confidence ()
    {
        return _rule_confidence;
    }
    
    public void setRule_lift (Double rule_lift)
    {
        _rule_lift = rule_lift;
    }
    
    public Double getRule_lift ()
    {
        return _rule_lift;
    }
    
    public void setAntecedent_support (Double antecedent_support)
    {
        _antecedent_support = antecedent_support;
    }
    
    public Double getAntecedent_support ()
    {
        return _antecedent_support;
    }
    
    public void setConsequent_support (Double consequent_support)
    {
        _consequent_support = consequent_support;
    }
    
    public Double getConsequent_support ()
    {
        return _consequent_support;
    }   
    
    public void setNumber_of_items (Integer number_of_items)
    {
        _number_of_items = number_of_items;
    }
    
    public Integer getNumber_of_items ()
    {
        return _number_of_items;
    }
    
    public void setAntecedent (Vector <PredicateRowData> antecedent)
    {
        _antecedent = antecedent;
    }
    
    public Vector <PredicateRowData> getAntecedent ()
    {
        return _antecedent;
    }
    
    public void setConsequent (Vector <PredicateRowData> consequent)
    {
        _consequent = consequent;
    }
    
    public Vector <PredicateRowData> getConsequent ()
    {
        return _consequent;
    }
    
    /**
     * Only the antecedent is summarized. The map is keyed by
     * PredicateRowData.getFullAttributeName(), so two predicates on the same name and subname
     * collapse to one entry and the later one wins; a null or empty antecedent returns an empty
     * map.
     */
    public HashMap <String, RuleAttributeValues> getRuleAttributeValues ()
    {
        HashMap <String, RuleAttributeValues> rAttValues = new HashMap <String, RuleAttributeValues> ();
        Double confidence = null;        
        
        if (_antecedent != null && _antecedent.size() != 0)
        {
            Iterator <PredicateRowData> iaPredicates = _antecedent.iterator ();
            
            PredicateRowData predicate = null;
            while (iaPredicates.hasNext()) {
                predicate = (PredicateRowData)iaPredicates.next();
            
                // Copies the predicate's own confidence and support, which may be null when the
                // DmPredicate had none.
                RuleAttributeValues ruleAttributeValues = new RuleAttributeValues (predicate.getAttribute_name(),
                                                                                   predicate.getAttribute_subname(),
                                                                                   predicate.getAttribute_confidence(),
                                                                                   predicate.getAttribute_support());
            
                rAttValues.put (predicate.getFullAttributeName(), ruleAttributeValues);
            }
        }
        
                
        return rAttValues;
    }
    
    /**
     * A non-static inner class, so each instance needs an enclosing RuleRowData, as
     * getRuleAttributeValues provides.
     */
    public class RuleAttributeValues 
    {
        String _attribute_name;
        String _attribute_subName;
        Double _confidence;
        Double _support;      
        
        public RuleAttributeValues (String attribute_name,
                                    String attribute_subName,
                                    Double confidence,
                                    Double support) 
        {
            _attribute_name = attribute_name;
            _attribute_subName = attribute_subName;
            _confidence = confidence;
            _support = support;            
        }
        
        public void setAttribute_name (String attribute_name)
        {
            _attribute_name = attribute_name;
        }
    
        public String getAttribute_name ()
        {
            return _attribute_name;
        }
    
        public void setAttribute_subName (String attribute_subName)
        {
            _attribute_subName = attribute_subName;
        }
    
        public String getAttribute_subName ()
        {
            return _attribute_subName;
        }
    
        public void setConfidence (Double confidence)
        {
            _confidence = confidence;
        }
    
        public Double getConfidence ()
        {
            return _confidence;
        }
        
        /**
         * Tests only for null, unlike PredicateRowData: name "A" with subname "" gives "A.", and a
         * null subname gives just "A".
         */
        public String getFullAttributeName ()
        {
            String fullName = null;
            
            if (_attribute_subName != null)
                fullName = _attribute_name + "." + _attribute_subName;
            else
                fullName = _attribute_name; 
            
            return fullName;
        }
    
        public void setSupport (Double support)
        {
            _support = support;
        }
    
        public Double getSupport ()
        {
            return _support;
        }
        
        
        
    }

}
