/*
 * Holds one ruleset element: its attributes, one required Regex and the Regex entries under rules,
 * all read at construction. The required regex comes from the first child of the required element,
 * and the list comes from the regex children of rules. RulesParser stores each RuleSet in Rules
 * under its type. getExpressions(boolean) splits the list by each Regex's recognizer flag, and
 * compileExpressions compiles the listed patterns.
 */
package oracle.dbtools.raptor.migration.applications.rules.parser;

import java.util.ArrayList;

import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RuleSet
  {
  /**
   * Returned and replaced as is by the accessors, so a caller that adds to getExpressions()
   * changes this set.
   */
  private ArrayList<Regex> m_expressions = new ArrayList<Regex>();

  private String m_name;
  private String m_description;
  private String m_type;
  private String m_target;
  private boolean m_enable;
  private String m_source = "ANY";
  private String m_codeType;
  /**
   * The constructor does not read this; it changes only through setRecognizer(String).
   */
  private boolean m_recognizer = false;
  private Regex m_required;


  public RuleSet(Node node) {
    this.setType(XMLHelper.getAttributeNode(node, "type"));
    this.setTarget(XMLHelper.getAttributeNode(node, "target"));
    this.setEnabled(XMLHelper.getAttributeNode(node, "enable"));
    this.setSource(XMLHelper.getAttributeNode(node, "source"));
    this.setName(XMLHelper.getAttributeNode(node, "name"));
    this.setCodeType(XMLHelper.getAttributeNode(node, "codetype"));
    this.setDescription(XMLHelper.getAttributeNode(node, "description"));

    // A ruleset without a required element stops construction with a RuntimeException, and that
    // exception also ends RulesParser's loop.
    if (XMLHelper.getChildNode(node, "required") == null) {
      System.err.println("Missing required xml element");
      throw new RuntimeException("No Required Regex in xml");
    }

    // The first child node of required is taken as the regex element, so no other node may come
    // before it.
    Node n = XMLHelper.getChildNode(node, "required").getFirstChild();
    Regex req = new Regex(n);
    this.setRequiredExpression(req);

    // Only the first rules element is read. A missing rules element leaves the expression list
    // empty.
    n = node.hasChildNodes() ? XMLHelper.getChildNode(node, "rules") : null;
    if (n != null) {
      NodeList nl = n.getChildNodes();
      Object regex = null;
      for (int i = 0; i < nl.getLength(); i++) {
        // Element names are matched exactly here, unlike in Regex, so only lowercase regex
        // children are read.
        if (nl.item(i).getNodeName().equals("regex")) {
          this.addExpression(new Regex(nl.item(i)));
        }
      }
    }
  }

  public final String getName() {
    return this.m_name;
  }

  public final void setName(String name) {
    this.m_name = name;
  }

  public final String getDescription() {
     return this.m_description;
  }

  public final void setDescription(String description) {
      this.m_description = description;
   }

  public final String getType() {
    return this.m_type;
  }

  public final void setType(String m_type) {
    this.m_type = m_type;
  }

  public final String getTarget() {
    return this.m_target;
  }

  public final void setTarget(String m_target) {
    this.m_target = m_target;
  }

  public final boolean isEnabled() {
    return this.m_enable;
  }

  public final void setEnabled(boolean m_enable) {
    this.m_enable = m_enable;
  }

  /**
   * Only true, ignoring case and surrounding blanks, enables the set; any other text disables it.
   */
  public final void setEnabled(String enable) {
    if (enable.toLowerCase().trim().equals("true"))
      this.m_enable = true;
    else {
      this.m_enable = false;
    }
  }

  public final String getSource() {
    return this.m_source;
  }

  public final void setSource(String m_source) {
    this.m_source = m_source;
  }

  public final String getCodeType() {
    return this.m_codeType;
  }

  public final void setCodeType(String m_codeType) {
    this.m_codeType = m_codeType;
  }

  public final ArrayList<Regex> getExpressions() {
    return this.m_expressions;
  }

  public final void setExpressions(ArrayList<Regex> m_expressions) {
    this.m_expressions = m_expressions;
  }

  public final Regex getRequiredExpression() {
    return this.m_required;
  }

  public final void setRequiredExpression(Regex required) {
    this.m_required = required;
  }

  public final void addExpression(Regex regex) {
    this.m_expressions.add(regex);
  }

  /**
   * Returns a new list holding the same Regex objects: the recognizers when recog is true, and the
   * others when it is false.
   */
  public final ArrayList<Regex> getExpressions(boolean recog) {
    ArrayList<Regex> rules = new ArrayList<Regex>();
    for (Regex regex : getExpressions()) {
      if ((recog) && (regex.isRecognizer()))
        rules.add(regex);
      if ((!recog) && (!regex.isRecognizer())) {
        rules.add(regex);
      }
    }
    return rules;
  }

  /**
   * Only the rules list is compiled; the required expression is left as it is.
   */
  public void compileExpressions() {
    ArrayList<Regex> regexes = getExpressions();
    for (Regex regex : regexes)
      regex.generatePattern();
  }

  public void setRecognizer(String recognizer)
  {
    if ((recognizer != null) && (recognizer.toLowerCase().trim().equals("true")))
    {
      this.m_recognizer = true;
    }else
    {
      this.m_recognizer = false;
    }
  }

  public final boolean isRecognizer()  {
    return m_recognizer;
  }
}
