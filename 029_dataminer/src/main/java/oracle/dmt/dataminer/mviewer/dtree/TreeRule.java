/*
 * Turns the split conditions stored on decision tree nodes into readable rule text, mostly as HTML
 * tables. getPredicate reads a schema node's first simple, set or compound predicate into
 * Predicate and RuleElement holders, keeping any surrogate conditions of a compound one.
 * getAllPredicates climbs from a node towards the root collecting those conditions, and
 * getRulesHtml merges them per field, joining opposite numeric bounds into one range, before
 * rendering IF/AND rows and a THEN row with the node's score. Formatting relies on static symbol
 * and label tables that are filled once when the class loads, and can cut the text to a maximum
 * length.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.mviewer.dt.schema.Array;
import oracle.dmt.dataminer.mviewer.dt.schema.CompoundPredicate;
import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dt.schema.SimplePredicate;
import oracle.dmt.dataminer.mviewer.dt.schema.SimpleSetPredicate;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;

public class TreeRule
{
  /**
   * Row labels come from the resource bundle; the first condition row gets the IF label and each
   * later one the AND label.
   */
  private static String ruleSeparatorIf =
    DecisionTreeEditorLrb.get("RULE_SEPARATOR_IF");
  private static String ruleSeparatorAnd =
    DecisionTreeEditorLrb.get("RULE_SEPARATOR_AND");
  /**
   * Labels the score row whenever at least one condition precedes it.
   */
  private static String ruleSeparatorThen =
    DecisionTreeEditorLrb.get("RULE_SEPARATOR_THEN");
  /**
   * Used as the score row's label when a node has no conditions, as with the root, so only the
   * score is shown.
   */
  private static String ruleSeparatorRoot = "";
  /**
   * Four symbol tables keyed by operator name: plain or HTML-escaped, normal or reversed. The
   * reversed forms serve when the bound is written to the left of the field, so "X greaterThan 5"
   * reads as "5 < X".
   */
  private static Map<String, String> mathSymbolsHtml =
    new HashMap<String, String>();
  private static Map<String, String> reverseMathSymbolsHtml =
    new HashMap<String, String>();
  private static Map<String, String> mathSymbols = new HashMap<String, String>();
  private static Map<String, String> reverseMathSymbols =
    new HashMap<String, String>();
  /**
   * Maps the categorical operators "isIn" and "is" to their localized comparison words.
   */
  private static Map<String, String> categoricalOperators =
    new HashMap<String, String>();
  /**
   * Operator names exactly as they appear in the schema predicates; these four are the only keys
   * of the symbol tables.
   */
  private static final String GT = "greaterThan"; // ">"
  private static final String LT = "lessThan"; // "<"
  private static final String GTE = "greaterOrEqual"; // ">="
  private static final String LTE = "lessOrEqual"; // "<="
  /**
   * Prefixes tested with startsWith, so "greater" matches both greaterThan and greaterOrEqual.
   */
  private static final String GREATER = "greater";
  private static final String LESS = "less";
  private static final String EQUAL = "equal";
  private static final String ISIN = "isIn";
  private static final String IS = "is";
  /**
   * Indentation units for the generated HTML: one, two and three levels.
   */
  private static final String I1 = "  ";
  private static final String I2 = I1 + I1;
  private static final String I3 = I2 + I1;
  private static final String SPACE = " ";

  static
  {

    mathSymbolsHtml.put(GT, "&gt");
    mathSymbolsHtml.put(LT, "&lt");
    mathSymbolsHtml.put(GTE, "&gt=");
    mathSymbolsHtml.put(LTE, "&lt=");

    reverseMathSymbolsHtml.put(GT, "&lt");
    reverseMathSymbolsHtml.put(LT, "&gt");
    reverseMathSymbolsHtml.put(GTE, "&lt=");
    reverseMathSymbolsHtml.put(LTE, "&gt=");

    mathSymbols.put(GT, ">");
    mathSymbols.put(LT, "<");
    mathSymbols.put(GTE, ">=");
    mathSymbols.put(LTE, "<=");

    // This plain-text table maps each operator to its flipped symbol, matching the HTML reversed
    // forms above.
    reverseMathSymbols.put(GT, "<");
    reverseMathSymbols.put(LT, ">");
    reverseMathSymbols.put(GTE, "<=");
    reverseMathSymbols.put(LTE, ">=");

    categoricalOperators.put(ISIN,
                             DecisionTreeEditorLrb.get("RULE_IS_IN_COMPARISON"));
    categoricalOperators.put(IS, DecisionTreeEditorLrb.get("RULE_IS_COMPARISON"));
  }

  /**
   * True when the two operators bound the same field from opposite sides, one lower bound and one
   * upper bound, and the original has no secondary rule yet. Example: original "X greaterThan 5"
   * and new "X lessOrEqual 10" gives true; "X greaterThan 5" and "X greaterOrEqual 3" gives false.
   */
  private static boolean isSecondaryRule(RuleElement predicate,
                                         RuleElement originalPredicate)
  {
    boolean isSecondaryRule = false;

    String originalOper = originalPredicate.getOperator();
    String newOper = predicate.getOperator();

    if (((originalOper.equals(GT) || originalOper.equals(GTE)) &&
         (newOper.equals(LT) || newOper.equals(LTE))) ||
        (((originalOper.equals(LT) || originalOper.equals(LTE))) &&
         (newOper.equals(GT) || newOper.equals(GTE))))
    {

      // Can have only one secondary rule
      if (originalPredicate.getSecondaryRule() == null)
      {
        isSecondaryRule = true;
      }
    }
    return isSecondaryRule;
  }

  /**
   * A prefix test: every greater*, less* and equal* operator counts as numeric, while the
   * categorical "isIn" and "is" do not.
   */
  private static boolean isNumericOperator(String operator)
  {
    if (operator.startsWith(GREATER) || operator.startsWith(LESS) ||
        operator.startsWith(EQUAL))
    {
      return true;
    }
    return false;
  }

  /**
   * Collects the node's own condition and those of its ancestors, then keeps one entry per field.
   * The first kept entry for a field is the one nearest the node; a later opposite bound on the
   * same field is attached to it as its secondary rule, and any other repeat is dropped. The
   * result is wrapped in html tags.
   */
  public static String getRulesHtml(TreeNode treeNode, boolean clickable)
  {
    String rules = "";

    LinkedHashMap<String, RuleElement> uniquePredicates =
      new LinkedHashMap<String, RuleElement>();

    // Get the predicates from the parent nodes
    List<RuleElement> predicates = TreeRule.getAllPredicates(treeNode);

    // Search for combinable rules and remove duplicate and redundant rules
    Iterator<RuleElement> it = predicates.iterator();
    while (it.hasNext())
    {
      RuleElement predicate = it.next();

      if (uniquePredicates.containsKey(predicate.getField()))
      {
        RuleElement originalPredicate =
          uniquePredicates.get(predicate.getField());

        if (isSecondaryRule(predicate, originalPredicate))
        {
          originalPredicate.setSecondaryRule(predicate);
        }
        // Re-inserting moves the field to the end of the LinkedHashMap's order, so after the
        // reversal below it is listed where its outermost occurrence was. Example: collected [A,
        // B, A'] gives map order B, A, reversed to A, B.
        if (isNumericOperator(originalPredicate.getOperator()))
        {
          // "greater" or "less"
          uniquePredicates.remove(originalPredicate.getField());
          uniquePredicates.put(originalPredicate.getField(), originalPredicate);
        }
      }
      else
      {
        uniquePredicates.put(predicate.getField(), predicate);
      }
    }

    rules = "<html>\n";

    // Copies the map values into a new list so the order can be reversed.
    List<RuleElement> list =
      Collections.list(Collections.enumeration(uniquePredicates.values()));

    // The conditions were gathered from the node upwards; reversing lists them from the top of the
    // tree down to the node.
    Collections.reverse(list);
    rules = rules + getRulesHtmlTable(list, treeNode, clickable);

    rules = rules + "</html>\n";
    return rules;
  }

  /**
   * Renders every collected condition without merging or de-duplication, in the order gathered,
   * node first.
   */
  private static String getUnoptimizedRulesHtml(TreeNode treeNode,
                                                boolean clickable)
  {
    String rules = "";

    rules = "<html>\n";

    List<RuleElement> predicates = getAllPredicates(treeNode);
    rules = rules + getRulesHtmlTable(predicates, treeNode, clickable);

    rules = rules + "</html>\n";
    return rules;
  }

  /**
   * The table has one row per condition and then a score row taken from the node's data. With no
   * conditions that score row carries the empty root label.
   */
  private static String getRulesHtmlTable(Collection<RuleElement> predicates,
                                          TreeNode treeNode, boolean clickable)
  {
    String rules = "";

    rules = I1 + "<table>\n";
    int count = 0;
    Iterator<RuleElement> it = predicates.iterator();
    while (it.hasNext())
    {
      RuleElement predicate = it.next();
      String formattedExpression =
        TreeRule.getFormattedPredicateString(predicate);
      String ruleLabel = (count == 0) ? ruleSeparatorIf : ruleSeparatorAnd;

      rules = rules + getTableRow(true, formattedExpression, ruleLabel, clickable);
      count++;
    }
    String ruleLabel = (predicates.size() > 0) ? ruleSeparatorThen : ruleSeparatorRoot;
    rules =
        rules + getTableRow(true, treeNode.getData().getScore(), ruleLabel, clickable);

    rules = rules + I1 + "</table>\n";
    return rules;
  }

  /**
   * Returns an empty list when the node has no split predicate. Otherwise the node's condition is
   * followed by each ancestor's in turn, stopping before the node whose parent is null. Example:
   * for root, a, b, node the result is node, b, a.
   */
  private static List<RuleElement> getAllPredicates(TreeNode treeNode)
  {
    List<RuleElement> predicates = new ArrayList<RuleElement>();
    Predicate splitPredicate = TreeRule.getPredicate(treeNode.getData());

    if (splitPredicate != null)
    {
      predicates.add(splitPredicate.getRuleElement());

      treeNode = treeNode.findParentNode();
      while (treeNode != null && treeNode.findParentNode() != null)
      {
        splitPredicate = TreeRule.getPredicate(treeNode.getData());
        predicates.add(splitPredicate.getRuleElement());

        treeNode = treeNode.findParentNode();
      }
    }
    return predicates;
  }

  /**
   * Lists only the surrogate conditions of the node's own split, numbered "1:", "2:" and so on;
   * the primary condition is not shown. The table is empty when the node has no predicate or no
   * surrogates.
   */
  public static String getSurrogateRulesHtml(TreeNode treeNode, boolean clickable)
  {
    String rules = "<html>\n" + I1 + "<table>\n";
    int count = 1;
    Predicate predicate = TreeRule.getPredicate(treeNode.getData());

    // A node should always have a primary split predicate
    if (predicate != null)
    {
      List<RuleElement> predicates = predicate.getSurrogates();
      Iterator<RuleElement> it = predicates.iterator();
      while (it.hasNext())
      {
        RuleElement ssPredicate = it.next();
        String prearedPredicate =
          TreeRule.getFormattedPredicateString(ssPredicate);
        String label = (count++) + ":";

        rules = rules + getTableRow(true, prearedPredicate, label, clickable);
      }
    }
    rules = rules + I1 + "</table>\n";
    rules = rules + "</html>\n";
    return rules;
  }

  /**
   * Builds one row of two monospace cells: the bold label and the data. When HTML is false the
   * label cell is left empty.
   */
  private static String getTableRow(boolean HTML, String data, String label,
                                    boolean noWrap)
  {
    String tableRow = "";
    String label_parm = (HTML) ? label : "";
    String wrapParm = (noWrap) ? "" : "nowrap";

    tableRow = tableRow + I2 + "<tr>\n";

    tableRow =
        tableRow + I3 + "<td align=\"left\" valign=\"top\"" + " " + "style=\"font-family: monospace\"" +
        "><b>" + label_parm + "</b></td>\n";

    tableRow = tableRow + I3 + "<td " + "style=\"font-family: monospace\"" +
               " " + wrapParm + ">" + data + "</td>\n";

    tableRow = tableRow + I2 + "</tr>\n";

    return tableRow;
  }

  /**
   * Returns the primary condition together with its surrogates.
   */
  public static Predicate getPredicate(Node predicate)
  {
    return getPredicate(predicate, true);
  }

  /**
   * Returns only the primary condition; later items of a compound predicate are neither read nor
   * checked.
   */
  public static Predicate getPredicateNoSurrogates(Node predicate)
  {
    return getPredicate(predicate, false);
  }

  /**
   * Uses the first entry of the node's predicate list that is a compound, set or simple predicate,
   * and ignores the rest. Returns null if there is none.
   */
  private static Predicate getPredicate(Node node, boolean withSurrogates)
  {
    Predicate p = null;
    List list = null;
    for (Object keyObject : node.getSimplePredicateOrSimpleSetPredicateOrCompoundPredicate())
    {
      if (keyObject instanceof CompoundPredicate)
      {
        CompoundPredicate compound = (CompoundPredicate)keyObject;
        String operator = compound.getBooleanOperator();
        list = compound.getSimplePredicateOrSimpleSetPredicate();
        // In a compound predicate the first item is the primary condition. Any further item is
        // accepted only when the boolean operator is "surrogate", and otherwise a RuntimeException
        // is thrown.
        int i = 0;
        for (Object item : list)
        {
          // Check for Primary
          if (i == 0)
          {
            p = constructPredicate(item);
            if (!withSurrogates)
            {
              break; // done
            }
          }
          // Check for Surrogate(s)
          else if (i >= 1 && operator != null &&
                   operator.equals("surrogate"))
          {
            RuleElement surrogate = constructRuleElement(item);
            p.addSurrogate(surrogate);
          }
          else
          {
            throw new RuntimeException("Unexpected rule metadata contents");
          }
          i++;
        }
        // Leaves the outer loop, so only the first compound predicate is read.
        break; // done
      }
      else if (keyObject instanceof SimpleSetPredicate)
      {
        SimpleSetPredicate ssPredicate = (SimpleSetPredicate)keyObject;
        p = constructPredicate(ssPredicate);
        break; // done
      }
      else if (keyObject instanceof SimplePredicate)
      {
        SimplePredicate simplePredicate = (SimplePredicate)keyObject;
        p = constructPredicate(simplePredicate);
        break; // done
      }
    }
    return p;
  }

  /**
   * Gives the field of the first predicate that yields one. For a compound predicate it uses the
   * first nested item, which is its primary condition.
   */
  public static String getSplitField(Node node)
  {
    String splitField = null;
    for (Object keyObject : node.getSimplePredicateOrSimpleSetPredicateOrCompoundPredicate())
    {
      if (keyObject instanceof CompoundPredicate)
      {
        CompoundPredicate containerObj = (CompoundPredicate)keyObject;
        List list = containerObj.getSimplePredicateOrSimpleSetPredicate();
        Object obj = list.get(0);
        if (obj instanceof SimpleSetPredicate)
        {
          SimpleSetPredicate ssPredicate = (SimpleSetPredicate)obj;
          splitField = ssPredicate.getField();
        }
        else if (obj instanceof SimplePredicate)
        {
          SimplePredicate simplePredicate = (SimplePredicate)obj;
          splitField = simplePredicate.getField();
        }
      }
      else if (keyObject instanceof SimpleSetPredicate)
      {
        splitField = ((SimpleSetPredicate)keyObject).getField();
      }
      else if (keyObject instanceof SimplePredicate)
      {
        splitField = ((SimplePredicate)keyObject).getField();
      }
      if (splitField != null)
      {
        break;
      }
    }
    return splitField;
  }

  // Looks up the symbol for an operator, optionally HTML-escaped and/or reversed
  private static String getMathSymbolForOperator(String operator,
                                                 boolean reverse,
                                                 boolean HTML)
  {
    // Chooses one of the four symbol tables from the two flags. Only the four relational operator
    // names are keys.
    Map ops;
    if (HTML)
    {
      ops = (reverse) ? reverseMathSymbolsHtml : mathSymbolsHtml;
    }
    else
    {
      ops = (reverse) ? reverseMathSymbols : mathSymbols;
    }
    return (String)ops.get(operator);
  }

  /**
   * Defaults to HTML output with no truncation.
   */
  public static String getFormattedPredicateString(RuleElement predicate)
  {
    return getFormattedPredicateString(predicate, 0);
  }

  public static String getFormattedPredicateString(RuleElement predicate,
                                                   int maxTargetDisplayLength)
  {
    return getFormattedPredicateString(predicate, true, maxTargetDisplayLength);
  }

  /**
   * Returns the formatted predicate string. 
   *
   * @param predicate
   * @param HTML           If true, then output is HTML</br>
   *                       If false, then less/greater than and equal
   *                       symbols use plain math symbols
   *
   * @param maxTargetDisplayLength If maxTargetDisplayLength is greater than 0
   *                               then display only maxTargetDisplayLength of the target
   *                               value characters
   * @return formatted predicate string
   */
  public static String getFormattedPredicateString(RuleElement predicate,
                                                    boolean HTML,
                                                    int maxTargetDisplayLength)
  {
    // Produces one of three shapes: "field word (values)" for categorical operators, "field symbol
    // value" for a single bound, or a range with the lower bound first.
    String formattedExpression = "";
    String mathSymbol = null;
    if (predicate.getOperator().equals(ISIN) || predicate.getOperator().equals(IS))
    {
      formattedExpression = formattedExpression + predicate.getField() + " ";
      String op = categoricalOperators.get(predicate.getOperator());
      formattedExpression = formattedExpression + op + " ";
      formattedExpression =
          formattedExpression + "(" + predicate.getExpression() + ")";
    }
    else if (predicate.getSecondaryRule() == null)
    {
      formattedExpression = formattedExpression + predicate.getField() + " ";
      mathSymbol =
          TreeRule.getMathSymbolForOperator(predicate.getOperator(), false,
                                            HTML);
      formattedExpression = formattedExpression + mathSymbol + " ";
      formattedExpression =
          formattedExpression + predicate.getExpression();
    }

    else
    {
      if (predicate.getSecondaryRule() != null)
      {
        RuleElement secondaryPredicate = predicate.getSecondaryRule();
        // For "X lessOrEqual 10" with secondary "X greaterThan 5", the secondary is printed
        // reversed to the left: "5 < X <= 10".
        if (predicate.getOperator().startsWith("less"))
        {
          formattedExpression =
              formattedExpression + secondaryPredicate.getExpression() + " ";
          mathSymbol = TreeRule.getMathSymbolForOperator(secondaryPredicate.getOperator(),
                                                         true, HTML);
          formattedExpression = formattedExpression + mathSymbol + " ";
          formattedExpression =
              formattedExpression + predicate.getField() + " ";
          mathSymbol =
              TreeRule.getMathSymbolForOperator(predicate.getOperator(), false,
                                                HTML);
          formattedExpression = formattedExpression + mathSymbol + " ";
          formattedExpression =
              formattedExpression + predicate.getExpression();
        }
        else if (predicate.getOperator().startsWith("greater"))
        {
          formattedExpression =
              formattedExpression + predicate.getExpression() + " ";
          mathSymbol =
              TreeRule.getMathSymbolForOperator(predicate.getOperator(), true, HTML);
          formattedExpression = formattedExpression + mathSymbol + " ";
          formattedExpression =
              formattedExpression + secondaryPredicate.getField() + " ";
          mathSymbol = TreeRule.getMathSymbolForOperator(secondaryPredicate.getOperator(),
                                                         false, HTML);
          formattedExpression = formattedExpression + mathSymbol + " ";
          formattedExpression =
              formattedExpression + secondaryPredicate.getExpression();
        }
        else
        {
          throw new RuntimeException("Unexpected expression");
        }
      }
      else
      {
        throw new RuntimeException("Unexpected expression");
      }
    }
    // Cuts the text after maxTargetDisplayLength characters and appends " ...". Example, max 6:
    // "AGE <= 30" becomes "AGE <= ...". In HTML mode the escaped symbols count toward the length,
    // for example "&lt" as three characters.
    if (maxTargetDisplayLength > 0 &&
        formattedExpression.length() > maxTargetDisplayLength)
    {
      formattedExpression =
          formattedExpression.substring(0, maxTargetDisplayLength) + " ...";
    }
    return formattedExpression;
  }

  /**
   * Like getFormattedPredicateString but without the field name and always with plain symbols. It
   * formats only the categorical and the single-bound cases.
   */
  public static String getFormattedExpressionString(RuleElement predicate,
                                                    int maxTargetDisplayLength)
  {
    String formattedExpression = "";
    String mathSymbol = null;
    if (predicate.getOperator().equals(ISIN) || predicate.getOperator().equals(IS))
    {
      String op = categoricalOperators.get(predicate.getOperator());
      formattedExpression = formattedExpression + op + " ";
      formattedExpression =
          formattedExpression + "(" + predicate.getExpression() + ")";
    }
    else if (predicate.getSecondaryRule() == null)
    {
      mathSymbol =
          TreeRule.getMathSymbolForOperator(predicate.getOperator(), false,
                                            false);
      formattedExpression = formattedExpression + mathSymbol + " ";
      formattedExpression =
          formattedExpression + predicate.getExpression();
    }

    if (maxTargetDisplayLength > 0 &&
        formattedExpression.length() > maxTargetDisplayLength)
    {
      formattedExpression =
          formattedExpression.substring(0, maxTargetDisplayLength) + " ...";
    }
    return formattedExpression;
  }

  /**
   * Wraps the rule element in a new Predicate whose surrogate list starts empty.
   */
  private static Predicate constructPredicate(Object object)
  {
    Predicate predicate = new Predicate();
    predicate.setPredicate(constructRuleElement(object));
    return predicate;
  }

  /**
   * A simple predicate supplies field, operator and value. A set predicate supplies field, its
   * boolean operator and its array values joined with spaces. Any other object leaves every field
   * null.
   */
  private static RuleElement constructRuleElement(Object object)
  {
    RuleElement ruleElement = new RuleElement();

    if (object instanceof SimplePredicate)
    {
      SimplePredicate simplePredicate = (SimplePredicate)object;
      ruleElement.setField(simplePredicate.getField());
      ruleElement.setOperator(simplePredicate.getOperator());
      ruleElement.setExpression(simplePredicate.getValue());
    }
    else if (object instanceof SimpleSetPredicate)
    {
      SimpleSetPredicate setPredicate = (SimpleSetPredicate)object;
      ruleElement.setField(setPredicate.getField());
      ruleElement.setOperator(setPredicate.getBooleanOperator());
      String valueString = "";
      List listOfNumbers = setPredicate.getArray();
      // Each value gets a leading space, and a space is added after every value but the last.
      // Example: values a, b, c give " a  b  c", shown as "( a  b  c)".
      for (int i = 0; i < listOfNumbers.size(); i++)
      {
        Array a = (Array)listOfNumbers.get(i);
        valueString = valueString + " " + a.getValue();
        if (i != listOfNumbers.size() - 1)
        {
          valueString = valueString + " ";
        }
      }
      ruleElement.setExpression(valueString);
    }
    return ruleElement;
  }

  /**
   * A primary condition plus its surrogate conditions, kept in the order they were read.
   */
  public static class Predicate
  {
    RuleElement predicate = null;
    List<RuleElement> surrogates = new ArrayList<RuleElement>();

    public Predicate()
    {
    }

    public void setPredicate(RuleElement predicate)
    {
      this.predicate = predicate;
    }

    public RuleElement getRuleElement()
    {
      return predicate;
    }

    public void addSurrogate(RuleElement surrogate)
    {
      surrogates.add(surrogate);
    }

    /**
     * Returns the internal list itself, so changes made through it affect this Predicate.
     */
    public List<RuleElement> getSurrogates()
    {
      return surrogates;
    }
  }

  /**
   * One condition: field, operator name and value text. The secondary rule is the opposite bound
   * on the same field, which getRulesHtml attaches when it merges two bounds into one range.
   */
  public static class RuleElement
  {
    String field = null;
    String operator = null;
    String expression = null;
    /**
     * Set at most once, because isSecondaryRule refuses once this is non-null.
     */
    RuleElement secondaryRule = null;

    public RuleElement()
    {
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

    public void setSecondaryRule(RuleElement rule)
    {
      secondaryRule = rule;
    }

    public RuleElement getSecondaryRule()
    {
      return secondaryRule;
    }


  }
}
