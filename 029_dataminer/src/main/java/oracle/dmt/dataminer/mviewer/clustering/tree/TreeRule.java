package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.clustering.tree.model.ClusterTreeSDMModel;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.server.model.PredicateRowData;
import oracle.dmt.dataminer.server.model.RuleRowData;

public class TreeRule
{    
    private static String ruleSeparatorIf = ClusteringTreeEditorLrb.get("RULE_SEPARATOR_IF");
    private static String ruleSeparatorAnd = ClusteringTreeEditorLrb.get("RULE_SEPARATOR_AND");
    private static String ruleSeparatorThen = ClusteringTreeEditorLrb.get("RULE_SEPARATOR_THEN");
    private static String ruleSeparatorRoot = "";  // unused
    private static Map<String, String> mathSymbolsHtml = new HashMap<String, String>();    // a map of math symbols to HTML characters
    private static Map<String, String> reverseMathSymbolsHtml = new HashMap<String, String>(); // reverse symbols
    private static Map<String, String> mathSymbols = new HashMap<String, String>();    // a map of math symbols
    private static Map<String, String> reverseMathSymbols = new HashMap<String, String>(); // reverse symbols
    private static Map<String, String> categoricalOperators = new HashMap<String, String>();    // simple map of categorical operators
    
    private static final String GT = ">";
    private static final String LT = "<";
    private static final String GTE = ">=";
    private static final String LTE = "<=";
    private static final String GREATER = ">";
    private static final String LESS = "<";
    private static final String EQUAL = "=";
    private static final String ISIN = "IN";
    private static final String ISNOTIN = "NOT IN";
    private static final String IS = "IS";
    private static final String ISNOT = "IS NOT";
    private static final String I1 = "  ";
    private static final String I2 = "    ";
    private static final String I3 = "      ";
    private static final String SPACE = " ";

    static
    {        
        // HTML replacements are written without a trailing semicolon and are used inside predicate
        // strings placed in table cells.
        mathSymbolsHtml.put(GT, "&gt");
        mathSymbolsHtml.put(LT, "&lt");
        mathSymbolsHtml.put(GTE, "&gt" + "=");
        mathSymbolsHtml.put(LTE, "&lt" + "=");
        mathSymbolsHtml.put(EQUAL, EQUAL);
        // The reverse maps mirror the symbol for the bound written left of the field in a range,
        // so "x > 10" reads "10 < x".
        reverseMathSymbolsHtml.put(GT, "&lt");
        reverseMathSymbolsHtml.put(LT, "&gt");
        reverseMathSymbolsHtml.put(GTE, "&lt" + "=");
        reverseMathSymbolsHtml.put(LTE, "&gt" + "=");
        reverseMathSymbolsHtml.put(EQUAL, EQUAL);

        mathSymbols.put(GT, GT);
        mathSymbols.put(LT, LT);
        mathSymbols.put(GTE, GREATER + EQUAL);
        mathSymbols.put(LTE, LESS + EQUAL);
        mathSymbols.put(EQUAL, EQUAL);
        reverseMathSymbols.put(GT, LT);
        reverseMathSymbols.put(LT, GT);
        reverseMathSymbols.put(GTE, LESS + EQUAL);
        reverseMathSymbols.put(LTE, GREATER + EQUAL);
        reverseMathSymbols.put(EQUAL, EQUAL);
        
        // Categorical operators are shown with localized wording, not the raw SQL keyword.
        categoricalOperators.put(ISIN, ClusteringTreeEditorLrb.get("RULE_IS_IN_COMPARISON"));
        categoricalOperators.put(IS, ClusteringTreeEditorLrb.get("RULE_IS_COMPARISON"));
        categoricalOperators.put(ISNOTIN, ClusteringTreeEditorLrb.get("RULE_IS_NOT_IN_COMPARISON"));
        categoricalOperators.put(ISNOT, ClusteringTreeEditorLrb.get("RULE_IS_NOT_COMPARISON"));
    }
    
    /***
     * if this is the second part of a rule (e.g. x > ab and x <= cd): one operator must be
     * "<" or "<=" and the other ">" or ">=", and the existing element must not have a secondary rule yet
     *
     * @param newElem the newly constructed element
     * @param existElem the element already stored for the same field
     * @return true if newElem completes a range with existElem
     */
    private static boolean isSecondaryRule(RuleElement newElem, RuleElement existElem)
    {
        // Both elements must already have an operator set, or the equals calls fail.
        String expOperator = existElem.getOperator();
        String newOperator = newElem.getOperator();
        // A range is only built once per field: once the existing element has a secondary rule, a
        // third bound on the same field fails this test and, not being IN, is dropped by the
        // caller.
        return ((expOperator.equals(GT) || expOperator.equals(GTE)) &&
                (newOperator.equals(LT) || newOperator.equals(LTE)) &&
                existElem.getSecondaryRule() == null) ||
               ((expOperator.equals(LT) || expOperator.equals(LTE)) &&
                (newOperator.equals(GT) || newOperator.equals(GTE)) &&
                existElem.getSecondaryRule() == null);
    }

    public TreeRule()
    {
        super();
    }

    /***
     * Accepts a node and returns a formatted string containing all the rules
     * leading to the node.
     * @param node
     * @param html
     * @param maxRules - Allows to specify maximum number of rules
     * @return
     */
    public static String getRulesHtml(TreeNode node, boolean html, int maxRules)
    {
        String rules = "";
        // predicate example: [x > 10 AND x <= 100 AND y IN (red, blue, green)]
        Map<String, RuleElement> rulesMap = new LinkedHashMap<String, RuleElement>();
        RuleRowData ruleData = node.getData().getRule();
        // A node without rule data gets only the localized "none" text, without a table.
        if (ruleData == null)
            return "<html>" + ClusteringTreeEditorLrb.get("RULES_NONE") + "</html>"; // no rules
        Vector<PredicateRowData> antecedent = ruleData.getAntecedent();

        /* Create the rules and store in the map.  After this, secondary rules will be aggregated (e.g. ranges)
         * However multi-valued attributes must still be appended for each instance.
         * Map is indexed by field name, so multiple map entries with same field key will be
         * consolidated after this for-loop
         */
        List<RuleElement> rules2 =
            getAllRules(node, antecedent, maxRules);
        // rules2 is already grouped per field in top-item order, so a secondary bound always meets
        // its primary here.
        for (RuleElement newRule : rules2) 
        {
            // Entries are keyed by qualified attribute name, so predicates on one field collapse
            // into a single displayed row.
            if (rulesMap.containsKey(newRule.getField()))
            {
                RuleElement expRule = rulesMap.get(newRule.getField());
                if (isSecondaryRule(newRule, expRule)) 
                {
                    // Set of "GT or GTE" and "LT or LTE"
                    expRule.setSecondaryRule(newRule);
                }
                else
                {
                    // Only IN values merge; the lists are joined with ", ". Any other repeated
                    // operator on a field, beyond a range pair, is discarded.
                    if (newRule.getOperator().equals(ISIN)) 
                    {
                        // Only IN attributs can append multiple value
                        expRule.setExpression(expRule.getExpression() + ", " +
                                              newRule.getExpression());
                    }
                }
            }
            else
            {
                rulesMap.put(newRule.getField(), newRule);
            }
     
        }

        
        // The map keeps the order of first appearance, so rows follow the node's top-item order
        // that getAllRules produced.
        rules = "<html>\n";
        Collection<RuleElement> col = (Collection<RuleElement>)rulesMap.values();
        rules += getRulesHtmlTable(col, node, html, true);
        rules += "</html>\n";
            
        return rules;
    }

    /***
     * Accepts a node and renders html for the split predicate for the node, if one exists.
     * Include the current predicate conditions for this node as well (which is the negation of the split predicate)
     *
     * @param node
     * @param html
     * @return
     */
    public static String getSplitRulesHtml(TreeNode node, boolean html)
    {
        String rules = ""; // result
        // predicate example: [x > 10 AND x <= 100 AND y IN (red, blue, green)]
        Map<String, RuleElement> rulesMap = new LinkedHashMap<String, RuleElement>();
        
        TreeNode parentNode = node.findParentNode();
        // The root has no parent split, so this returns plain "None", not HTML.
        if (parentNode == null)
            return "None"; // no predicate
        boolean complementRules = false;
        ClusterTreeSDMModel model = (ClusterTreeSDMModel)node.getModel();
        // A node on the other side of its parent's split is described by the negation of the split
        // predicate.
        if (!model.isSplitPredicateForNode(node))    // this is the NOT(...) portion
            complementRules = true;

        List<RuleElement> rules2 =
            getAllRules(node, parentNode.getData().getSplit_predicate(), 0);
        
        for (RuleElement newRule : rules2) 
        {
            if (rulesMap.containsKey(newRule.getField()))
            {
                RuleElement expRule = rulesMap.get(newRule.getField());
                if (isSecondaryRule(newRule, expRule)) 
                {
                    // Set of "GT or GTE" and "LT or LTE"
                    expRule.setSecondaryRule(newRule);
                }
                else
                {
                    if (newRule.getOperator().equals(ISIN)) 
                    {
                        // Only IN attributs can append multiple value
                        expRule.setExpression(expRule.getExpression() + ", " +
                                              newRule.getExpression());
                    }
                }
            }
            else
            {
                rulesMap.put(newRule.getField(), newRule);
            }
     
        }

        Collection<RuleElement> col = (Collection<RuleElement>)rulesMap.values();
        // The complement flips the operators of the primary rule elements
        if (complementRules)
            complementAllRules(col);
        
        rules = "<html>\n" + ClusteringTreeEditorLrb.get("CLUSTER_SPLIT_PREDICATE") + "<br>";
        rules += getRulesHtmlTable(col, node, html, false);
        rules += "</html>\n";
            
        return rules;
    }

    /***
     * Accepts a collection of rule elements and replaces their operators with the complements.
     * The operator of a secondary rule is passed through the complement twice.
     * @param ruleElements
     */
    private static void complementAllRules(Collection<RuleElement> ruleElements)
    {
        for (RuleElement re : ruleElements)
        {
            re.setOperator(getComplementOperator(re.getOperator()));
            RuleElement secondaryRule = re.getSecondaryRule();
            if (secondaryRule != null)
            {
                // Complementing twice gives back the original operator, so only the primary
                // operator of a range changes here.
                secondaryRule.setOperator(getComplementOperator(getComplementOperator(secondaryRule.getOperator())));
            }
        }
    }

    /***
     * Returns the complement to the operator.
     *
     * @param operator
     * @return
     */
    private static String getComplementOperator(String operator)
    {
        // compute the complement of a conditional operator
        if (operator.equals(GT)) return LTE;
        if (operator.equals(LT)) return GTE;
        if (operator.equals(LTE)) return GT;
        if (operator.equals(GTE)) return LT;
        if (operator.equals(ISIN)) return ISNOTIN;
        if (operator.equals(IS)) return ISNOT;
        // Operators outside these six, including "=", throw here, so complementing a split that
        // uses one aborts the rendering.
        throw new RuntimeException("Unexpected operator encountered");
    }
    
    
    /***
     * Accepts a node and returns all the antecedent rules
     * @param node
     * @return
     */
    private static List<RuleElement> getAllRules(TreeNode node, Vector<PredicateRowData> antecedent, int maxRules)
    {
        List<RuleElement> result = new ArrayList<RuleElement>();    // the list to be returned as all rules
        RuleElement newRule;
        String field;
        
        // arrange predicates by field
        Map<String, List<PredicateRowData>> splitPredicateMap = new HashMap();
        // Groups predicates per qualified field while keeping their antecedent order inside each
        // group.
        for (int i = 0; i < antecedent.size(); i++)
        {
            PredicateRowData predicate = antecedent.get(i);
            field = TreeNode.getQualifiedAttributeName(predicate);
            List<PredicateRowData> predicates = splitPredicateMap.get(field);
            if (predicates != null)
                predicates.add(predicate);
            else
            {
                predicates = new ArrayList<PredicateRowData>();
                predicates.add(predicate);
                splitPredicateMap.put(field, predicates);
            }
        }
        

        // Iterate topItems for this node in their order; a non-zero maxRules limits the number of attributes
        int limit = 0;
        // Output order follows the node's top items, not the antecedent order. Fields with
        // predicates that are not among the top items are skipped entirely.
        for (String key : node.getTopItems().keySet())
        {
            List<PredicateRowData> predicates = splitPredicateMap.get(key); 
            if (predicates == null)
                continue;
                
            for (PredicateRowData predicate : predicates)
            {
                newRule = constructRuleElement(predicate);
                result.add(newRule);
            }    

            // maxRules counts attributes, not predicates, and only attributes that had predicates.
            // For example, maxRules 2 keeps every predicate of the first two matching fields. Zero
            // means no limit.
            if (maxRules != 0 && ++limit >= maxRules)
                break;
                
        }

        return result;
    }

    /***
     * Accepts a collection of rules and formats them in HTML into a table/
     * Optionally shows the "if, and, and then" prefixes
     *
     * @param collection
     * @param node
     * @param html
     * @param showRuleSeparators
     * @return
     */
    private static String getRulesHtmlTable(Collection<RuleElement> collection, TreeNode node, boolean html, boolean showRuleSeparators)
    {
        String result, separator = "";
        int colon = 0;
        // The split-predicate view has no IF/AND/THEN column, so its table gets a fixed width of
        // 400.
        if (showRuleSeparators)
            result = I1 + "<table>\n";
        else
            result = I1 + "<table width=\"400\">\n";

        // iterate and append the rules in the HTML table
        for (RuleElement rule: collection) {
            String predicateString = getFormattedPredicateString(rule);
            if (showRuleSeparators)
                separator = (colon++ == 0) ? ruleSeparatorIf : ruleSeparatorAnd;
            result += getTableRow(true, predicateString, separator, html);
        }
        
        // add consequent
        if (showRuleSeparators)
        {
            // The consequent row is only shown for the full rule view, naming the node's cluster
            // id.
            separator = ruleSeparatorThen;
            result += getTableRow(true, ClusteringTreeEditorLrb.get("RULE_CONSEQUENT") + " " + node.getData().getCluster_id(),
                                  separator, html);
        }
        
         result += I1 + "</table>\n";
         
         return result;
    }
                    
    private static String getTableRow(boolean rule, String predicate, String separator, boolean html)
    {
        String result = "";
        String ruleString = rule ? separator : "";
        // When html is false, the predicate cell gets nowrap so long predicates stay on one line.
        String joinTag = html ? "" : "nowrap";
        
        result += I2 + "<tr>\n";
        result += I3 + "<td align=\"left\" valign=\"top\" " +
                    "style=\"" + "font-family: monospace" + "\">" +
                            "<b>" + ruleString + "</b></td>\n";
        result += I3 + "<td style=\"" + "font-family: monospace" + "\" " +
                            joinTag + ">" + predicate + "</td>\n";
        result += I2 + "</tr>\n";
        
        return result;
    }
    
    private static String getMathSymbolForOperator(String oper, boolean reverse, boolean html)
    {
        String result;
        // Operators are trimmed before lookup. An operator missing from the map yields null, which
        // is then concatenated as text.
        oper = oper.trim();
        Map<String, String> symbols;
        
        if (html)
            symbols = reverse ? reverseMathSymbolsHtml : mathSymbolsHtml;
        else
            symbols = reverse ? reverseMathSymbols : mathSymbols;
        
        result = symbols.get(oper);
        return result;
    }

    public static String getFormattedPredicateString(RuleElement ruleElement)
    {
        // A max of 0 means the predicate is never truncated.
        return getFormattedPredicateString(ruleElement, 0);
    }
    
    /***
     * Accepts a RuleElement, which could include a secondary predicate element (which yields a range predicate)
     * and returns a formatted string for the element.
     * Returned string has complete reference.  HTML is coded to avoid rendering issues.
     *
     * @param ruleElement
     * @param max
     * @return
     */
    public static String getFormattedPredicateString(RuleElement ruleElement, int max)
    {
        // Defaults to HTML-escaped symbols.
        return getFormattedPredicateString(ruleElement, true, max);
    }

    public static String getFormattedPredicateString(RuleElement ruleElement, 
                                                     boolean html, int max)
    {
        String result = "";
        String operator = ruleElement.getOperator();
        
        // Categorical operators take the localized wording and wrap the value list in parentheses.
        // They never use the range layout, even if a secondary rule is set.
        if (operator.equals(ISIN) || operator.equals(IS) ||
            operator.equals(ISNOTIN) || operator.equals(ISNOT))
        {
            result += ruleElement.getField() + SPACE;
            result += categoricalOperators.get(ruleElement.getOperator()) + SPACE;
            result += "(" + ruleElement.getExpression() + ")";
        }
        else if (ruleElement.getSecondaryRule() == null)
        {
            result += ruleElement.getField() + SPACE;
            result += getMathSymbolForOperator(ruleElement.getOperator(), false, html) + SPACE;
            result += ruleElement.getExpression();
        }
        else if (ruleElement.getSecondaryRule() != null)
        {
            RuleElement secondaryRule = ruleElement.getSecondaryRule();
            // startsWith covers both "<" and "<=". For a primary "x <= 100" with secondary "x >
            // 10", the HTML result is "10 &lt x &lt= 100": the secondary bound is written first
            // with its symbol mirrored.
            if (ruleElement.getOperator().startsWith(LT))
            {   // complete a "LT" predicate
                result += secondaryRule.getExpression() + SPACE;
                result += getMathSymbolForOperator(secondaryRule.getOperator(), true, html) + SPACE;
                result += ruleElement.getField() + SPACE;
                result += getMathSymbolForOperator(ruleElement.getOperator(), false, html) + SPACE;
                result += ruleElement.getExpression();
            }
            else if (ruleElement.getOperator().startsWith(GT))
            {   // complete a "GT" predicate
                // Same layout from the other side. A primary "x > 10" with secondary "x <= 100"
                // gives "10 &lt x &lt= 100" in HTML.
                result += ruleElement.getExpression() + SPACE;
                result += getMathSymbolForOperator(ruleElement.getOperator(), true, html) + SPACE;
                result += secondaryRule.getField() + SPACE;
                result += getMathSymbolForOperator(secondaryRule.getOperator(), false, html)  + SPACE;
                result += secondaryRule.getExpression();
            }
            else
                throw new RuntimeException("Unexpected expression");
        }
        // Truncation appends " ...", so the result can be up to max + 4 characters long. For
        // example, max 10 on a 25-character predicate gives 14 characters. A max of zero or less
        // disables it.
        if (max > 0 && result.length() > max)
            result = result.substring(0,max) + " ...";
        
        return result;
    }

    /***
     * formatted expression does not include attributes
     *
     * @param ruleElement the rule element to format
     * @param max
     * @return
     */
    public static String getFormattedExpressionString(RuleElement ruleElement, int max)
    {
        String result = "";

        // Elements that carry a secondary rule match neither branch, so ranges come back as an
        // empty string.
        if (ruleElement.getOperator().equals(ISIN) || ruleElement.getOperator().equals(IS))
        {
            result += categoricalOperators.get(ruleElement.getOperator()) + SPACE;
            result += "(" + ruleElement.getExpression() + ")";
        }
        else if (ruleElement.getSecondaryRule() == null)
        {
            result += getMathSymbolForOperator(ruleElement.getOperator(), false, false) + SPACE;
            result += ruleElement.getExpression();
        }
        if (max > 0 && result.length() > max)
            result = result.substring(0,max) + " ...";

        return result;
    }

    /***
     * Accepts a PredicateRowData returns a new RuleElement.
     * @param predicate
     * @return
     */
    private static RuleElement constructRuleElement(PredicateRowData predicate)
    {
        RuleElement rule = new RuleElement();
        
        // A non-null string attribute value means the predicate is categorical, so its value is
        // quoted.
        if (predicate.getAttribute_str_value() != null)
            rule.setExpression("\"" + predicate.getValue() + "\"");
        else
            rule.setExpression(predicate.getValue());
        rule.setField(TreeNode.getQualifiedAttributeName(predicate));
        rule.setOperator(predicate.getConditional_operator());
        return rule;
    }

    /***
     * An instance of RuleElement class describes a conditional predicate for a node. Eg:
     * age <= 5
     */
    public static class RuleElement
    {
        String field = null; // attribute part of a rule
        String operator = null; // operator of a rule. eg, <, <=, =, IS, IN, etc.
        String expression = null; // expression part of a rule including value
        RuleElement secondaryRule = null;   // used to describe the "other" conditional (ex: x > a and x <= b)

        public RuleElement()
        {
            super();
        }

        public void setField(String field)
        {
            this.field = field;
        }

        public String getField()
        {
            return field;
        }

        public void setOperator(String operator)
        {
            this.operator = operator;
        }

        public String getOperator()
        {
            return operator;
        }

        public void setExpression(String expression)
        {
            this.expression = expression;
        }

        public String getExpression()
        {
            return expression;
        }
        
        public void setSecondaryRule(RuleElement secondary)
        {
            this.secondaryRule = secondary;
        }
        
        public RuleElement getSecondaryRule()
        {
            return this.secondaryRule;
        }
    }    
}
