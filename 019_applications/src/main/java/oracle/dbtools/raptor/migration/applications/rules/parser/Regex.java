/*
 * Builds one rule expression from a regex XML element. It reads the element's attributes and the
 * texts of its example, replacement, recommendation and expression children, plus the attributes
 * of the expression element (a parameter count and Pattern option names) and of the replacement
 * element (translator). The option names are kept in a Properties table, and getPatternOptions
 * turns them into java.util.regex flag bits for getPattern(). getPattern(int), generatePattern and
 * setPattern share m_pattern, so whichever fills it first decides what getPattern(int) later
 * returns. getExpressionWithParameters appends a parameter-list pattern from RegexUtil when the
 * parameter count is positive.
 */
package oracle.dbtools.raptor.migration.applications.rules.parser;

import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Regex
{
  private  static final String DOTALL = "dotall";
  private  static final String CANON_EQ = "canon_eq";
  private  static final String UNIX_LINES = "unix_lines";
  private  static final String CASE_INSENSITIVE = "case_insensitive";
  private  static final String COMMENTS = "comments";
  private  static final String MULTILINE = "multiline";
  private  static final String LITERAL = "literal";
  private  static final String UNICODE_CASE = "unicode_case";
  /**
   * Keyed by the lowercase option names above. Only the presence of a key matters, so an attribute
   * such as multiline="false" still turns that flag on.
   */
  private Properties patternOptions = new Properties();
  private String m_name;
  private String m_description;
  private boolean m_recognizer;
  private String m_codeType;
  private String m_exampleCode;
  private String m_expression;
  private String m_replacement;
  private String m_translatorSet;
  private Pattern m_pattern;
  private String m_multiLine;
  /**
   * Number of call arguments the expression expects; zero or less means the expression is used as
   * written.
   */
  private int m_params = 0;
  private int m_caseSensitive = 2;
  private String m_recommendation;

  /**
   * Child element and attribute names are lowercased before comparison, so Expression or
   * CASE_INSENSITIVE match too.
   */
  public Regex(Node node) {
      setName(XMLHelper.getAttributeNode(node, "name"));
      setDescription(XMLHelper.getAttributeNode(node, "description"));
      setRecognizer(XMLHelper.getAttributeNode(node, "recognizer"));
      setCodeType(XMLHelper.getAttributeNode(node, "codetype"));
      setExampleCode(XMLHelper.getNodeValue(node, "example"));
      setReplacement(XMLHelper.getNodeValue(node, "replacement"));
      setRecommendation(XMLHelper.getNodeValue(node, "recommendation"));
      setExpression(XMLHelper.getNodeValue(node, "expression"));
      
      NodeList nl = node.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++) {
        // Every child is scanned, not just the first expression element, so attributes of a later
        // expression element add to or overwrite those of an earlier one.
        if (nl.item(i).getNodeName().toLowerCase().equals("expression")) {
          NamedNodeMap nlm = nl.item(i).getAttributes();
          for (int j = 0; j < nlm.getLength(); j++) {
            String nodeName = nlm.item(j).getNodeName();
            String nodeValue = nlm.item(j).getNodeValue();
            // A non-numeric params value makes Integer.parseInt throw NumberFormatException, which
            // leaves the constructor and no Regex is built.
            if (nodeName.toLowerCase().equals("params"))
                setParams(Integer.parseInt(nodeValue));
            if (nodeName.toLowerCase().equals(CASE_INSENSITIVE)) {
              patternOptions.put(CASE_INSENSITIVE, nodeValue);
            }
            if (nodeName.toLowerCase().equals(MULTILINE)) {
              patternOptions.put(MULTILINE, nodeValue);
            }
            if (nodeName.toLowerCase().equals(UNIX_LINES)) {
              patternOptions.put(UNIX_LINES, nodeValue);
            }
            if (nodeName.toLowerCase().equals(UNICODE_CASE)) {
              patternOptions.put(UNICODE_CASE, nodeValue);
            }
            if (nodeName.toLowerCase().equals(COMMENTS)) {
              patternOptions.put(COMMENTS, nodeValue);
            }
            if (nodeName.toLowerCase().equals(DOTALL)) {
              patternOptions.put(DOTALL, nodeValue);
            }
            if (nodeName.toLowerCase().equals(LITERAL)) {
              patternOptions.put(LITERAL, nodeValue);
            }
            if (nodeName.toLowerCase().equals(CANON_EQ)) {
              patternOptions.put(CANON_EQ, nodeValue);
            }
          }
      }
      // Only the translator attribute of a replacement element is kept; isTranslatorSet later
      // reports whether it is non-empty.
      if (nl.item(i).getNodeName().toLowerCase().equals("replacement")) {
        NamedNodeMap nlm = nl.item(i).getAttributes();
        for (int j = 0; j < nlm.getLength(); j++) {
          String nodeName = nlm.item(j).getNodeName();
          String nodeValue = nlm.item(j).getNodeValue();
          if (nodeName.toLowerCase().equals("translator"))
              setTranslator(nodeValue);
        }
      }
    }
  }

    /**
     * Returns false when none of the regex special characters appears
     * after the first character of the expression.
     */
    public boolean isRegex() {
        // indexOf gives -1 when a character is absent and 0 when it is first, and both count as no
        // match here. For example "^abc" gives false, while "a^b" gives true.
        String exp=getExpression();
        if (exp.indexOf("\\")    <= 0 && exp.indexOf("(")  <= 0 && 
            exp.indexOf(")")     <= 0 && exp.indexOf("^")  <= 0 && 
            exp.indexOf("$")     <= 0 && exp.indexOf("[")  <= 0 && 
            exp.indexOf("+")     <= 0 && exp.indexOf("*")  <= 0 && 
            exp.indexOf("]")     <= 0) {
            return false;
        }
        return true;
    }
    
    public final Pattern getPattern(int flag) {
        // Compiles only when nothing is stored yet. Once generatePattern, setPattern or
        // getPattern() has filled m_pattern, the flag argument is ignored and the stored pattern
        // is returned; a flag of -1 compiles without flags.
        if (m_pattern == null) {
            if (flag==-1)
                m_pattern = Pattern.compile(getExpression());
            else
                m_pattern = Pattern.compile(getExpression(), flag);
            
        }
        return m_pattern;
    }

    /**
     * Unlike getPattern(int), this recompiles on every call with the XML options and replaces the
     * stored pattern, so a later getPattern(int) returns this one.
     */
    public final Pattern getPattern() {
        if (getPatternOptions() != 0) {
            m_pattern = Pattern.compile(getExpression(), getPatternOptions());
        }
        else {
            m_pattern = Pattern.compile(getExpression());
        }
        return m_pattern;
    }

    /**
     * ORs one Pattern constant for each stored option. For example, case_insensitive and dotall
     * present give CASE_INSENSITIVE | DOTALL = 2 | 32 = 34.
     */
    private int getPatternOptions() {
        int po = 0;
        if (isCaseInsensitive())
            po |= Pattern.CASE_INSENSITIVE;
        if (isMultiLine())
            po |= Pattern.MULTILINE;
        if (isDotAll())
            po |= Pattern.DOTALL;
         
        if (isUnixLines())
            po |= Pattern.UNIX_LINES;
        if (isCommentsOn())
            po |= Pattern.COMMENTS;
        if (isLiteralOn())
            po |= Pattern.LITERAL;
        if (isUnicodeCaseOn())
            po |= Pattern.UNICODE_CASE;
        if (isCanonEqOn())
            po |= Pattern.CANON_EQ;
        
        return po;
    }

    public final boolean isMultiLine() {
        if (patternOptions.get(MULTILINE) != null) 
            return true;
        return false;
    }

    private boolean isCanonEqOn() {
        if (patternOptions.get(CANON_EQ) != null) 
            return true;
        return false;
    }

    private boolean isUnicodeCaseOn() {
        if (patternOptions.get(UNICODE_CASE) != null) 
            return true;
        return false;
    }

    private boolean isLiteralOn() {
        if (patternOptions.get(LITERAL) != null) 
            return true;
        return false;
    }

    private boolean isCommentsOn() {
        if (patternOptions.get(COMMENTS) != null) 
            return true;
        return false;
    }

    private boolean isUnixLines() {
        if (patternOptions.get(UNIX_LINES) != null) 
            return true;
        return false;
    }

    private boolean isDotAll() {
        if (patternOptions.get(DOTALL) != null) 
            return true;
        return false;
    }

    public final void setPattern(Pattern pattern) {
    this.m_pattern = pattern;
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

  public final boolean isRecognizer() {
      return m_recognizer;
  }
  
  public final void setRecognizer(boolean recognizer) {
      m_recognizer = recognizer;
  }
  
  /**
   * Null, or any text other than true (ignoring case and surrounding blanks), clears the flag; "
   * TRUE " sets it, "yes" does not.
   */
  public void setRecognizer(String value) {
    if ((value != null) && (value.toLowerCase().trim().equals("true")))
      setRecognizer(true);
    else 
        setRecognizer(false);
  }

  public final String getcodeType() {
    return this.m_codeType;
  }

  public final void setCodeType(String codeType) {
    this.m_codeType = codeType;
  }

  public final String getExampleCode() {
    return this.m_exampleCode;
  }

  public final void setExampleCode(String exampleCode) {
    this.m_exampleCode = exampleCode;
  }

  public final String getExpression() {
      return this.m_expression;
  }

    /**
     * With params 2, "dblogin" becomes dblogin followed by RegexUtil's two-parameter list, which
     * matches a call such as "( a , b )".
     */
    public final String getExpressionWithParameters(){
        if (this.hasParams())
           return RegexUtil.getExpression(this.getParams(), this.m_expression);
        else
            return this.m_expression;
    }
    
  public final void setExpression(String expression) {
    this.m_expression = expression;
  }

  public final String getReplacement() {
    return this.m_replacement;
  }

  public final void setReplacement(String replacement) {
    this.m_replacement = replacement;
  }

  /**
   * Null and the empty string both count as unset, but a string of spaces counts as set.
   */
  public final boolean isTranslatorSet() {
    if ((this.m_translatorSet != null) && (!this.m_translatorSet.equals("")))
      return true;
    return false;
  }

  public final void setTranslator(String translatorSet) {
    this.m_translatorSet = translatorSet;
  }

  /**
   * Compiles without the XML options, and only when the expression is non-empty. On a compile
   * failure the name and expression are printed to standard output, and m_pattern keeps its
   * previous value, which is null if nothing was compiled before.
   */
  public final void generatePattern() {
    if ((getExpression() == null) || (getExpression().equals(""))) {
      return;
    }
    try {
      this.m_pattern = Pattern.compile(getExpression());
    } catch (Exception e) {
         System.out.println(MessageFormat.format("Pattern compilation failed for: {0} : {1}", getName(), getExpression()));
    }
  }

  public boolean hasParams()
  {
    return (m_params > 0);
  }

  /**
   * Negative counts read from the XML are reported as 0.
   */
  public int getParams()
  {
    if (hasParams())
      return m_params;
    return 0;
  }

  public void setParams(int value)
  {
    m_params = value;
  }

    public boolean isCaseInsensitive() {
        if (patternOptions.get(CASE_INSENSITIVE) != null) 
            return true;
        return false;
    }

    public String getRecommendation() {
        return m_recommendation;
    }

    public void setRecommendation(String m_recommendation) {
        this.m_recommendation = m_recommendation;
    }

    /**
     * Text made only of blanks counts as no recommendation.
     */
    public boolean hasRecommendation() {
        if (m_recommendation != null &&
            !m_recommendation.trim().equals(""))
            return true;
        return false;
    }
}
