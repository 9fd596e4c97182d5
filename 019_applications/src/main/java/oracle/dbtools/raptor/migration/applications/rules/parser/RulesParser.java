/*
 * Reads a rules XML stream and loads what it declares into two shared registries. Each ruleset
 * child of a rulesfile root becomes a RuleSet added to Rules under its lowercased type, or under
 * ANY when it has no type. Each recognizer child becomes a Recognizer added to
 * FileTypeRecognizerRegistry. One DOMParser is created on first use and reset for later streams
 * until closeParser drops it. The URL variant ends by parsing through the single-argument version.
 */
package oracle.dbtools.raptor.migration.applications.rules.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.dbtools.raptor.migration.applications.recognisers.FileTypeRecognizerRegistry;
import oracle.dbtools.raptor.migration.applications.recognisers.Recognizer;
import oracle.dbtools.raptor.migration.applications.rules.Rules;
import oracle.ide.net.JarUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Example:  rules 
 * 
 * <rulesfile>
 *             <ruleset type="sybase"  target="sybase" enable="true" source="ohs" name="system" codetype="text">
 *               <required> 
 *                 <regex name="application list" recognizer="true" description="recognises the sybase source code like master..." codetype="text">
 *                <example><![CDATA[CODEHERE]]></example>
 *                 <expression><![CDATA[sybase|master\.\.\.]]></expression>                     
 *               </regex>
 *               </required>
 *               <rules>                          
 *                 <regex name="link table" recognizer="false" description="Replaces links with DB_LINK">
 *                   <example><![CDATA[CODEHERE]]></example>
 *                   <expression><![CDATA[([^\s]{1,50})master\.\.\.(sysmessages)([^\s]{0,50})(\s*)(\*\=){0,1}([^;]*)]]></expression>
 *                <replacement translator="yes"><![CDATA[CODEHERE]]></replacement>
 *                 </regex>
 *               </rules>
 *               <rules>                          
 *                 <regex name="link table" recognizer="false" description="Replaces links with DB_LINK">
 *                  <example><![CDATA[CODEHERE]]></example>
 *                   <expression><![CDATA[([^\s]{1,50})master\.\.\.(sysmessages)([^\s]{0,50})(\s*)(\*\=){0,1}([^;]*)]]></expression>
 *                <replacement translator="yes"><![CDATA[CODEHERE]]></replacement>
 *                 </regex>
 *               </rules>                 
 *             </ruleset>
 *             <recognizer name="sybase" description="recognises sybase files" active="true">
 *               <rules>                          
 *                 <regex name="contains sp_" recognizer="false" description="Replaces links with DB_LINK" codetype="txt">
 *                   <example><![CDATA[CODEHERE]]></example>
 *                   <expression><![CDATA[][]]></expression>
 *                <replacement translator="none"><![CDATA[[][]]></replacement>
 *                 </regex>
 *               </rules>
 *             </recognizer>
 *           </rulesfile>
 *
 */

public class RulesParser {
  /**
   * These are compared against lowercased node names, so they must stay lowercase.
   */
  private static String RULESET = "ruleset";
  private static String RECOGNIZER = "recognizer";
  private static String RULESFILE = "rulesfile";
  private DOMParser parser;

  public RulesParser()
  {
    super();
  }

  /**
   * Parses one fixed local file and prints the stack trace of any failure; finally closes the
   * stream whether or not parsing worked.
   */
  public static void main(String[] args) {
    File f = new File("d:/code/raptor_trunk/migrations/application/src/oracle/dbtools/raptor/migration/applications/rules/xml/sybase.xml");
    FileInputStream is = null;
    try {
      is = new FileInputStream(f);
      
      RulesParser m = new RulesParser();
      m.processXML(is);


    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void processRuleSet(Node rs) {
    RuleSet rules = new RuleSet(rs);
    // A ruleset without a type attribute is filed under ANY.
    if (rules.getType() == null) {
      Rules.getInstance().addRule("ANY", rules);
    } else {
      Rules.getInstance().addRule(rules.getType().toLowerCase(), rules);
    }
  }

  private void processRecognizer(Node rs) {
    Recognizer recognizer = new Recognizer(rs);
    // A recognizer that the registry already reports as contained is skipped.
    if (!FileTypeRecognizerRegistry.contains(recognizer))
      FileTypeRecognizerRegistry.registerRecognizer(recognizer);
  }

  public void processXML(InputStream is, URL url) throws Exception
  {
    String xmlName = JarUtil.getJarEntry(url);
    if ((xmlName != null) && (!xmlName.startsWith("/")))
    {
      xmlName = "/" + xmlName;
    }
    processXML(is);
  }

  public void processXML(InputStream is) throws Exception {
    // The parser is reused across calls; reset clears the previous document before the new parse.
    if (this.parser == null)
      this.parser = new DOMParser();
    else {
      this.parser.reset();
    }
    // Parsing runs with whitespace preservation off; RuleSet reads the first child of required as
    // its regex element.
    this.parser.setPreserveWhitespace(false);
    this.parser.parse(is);
    XMLDocument report = this.parser.getDocument();
    NodeList root = report.getChildNodes();
    // Only rulesfile children of the document are processed; other top-level nodes are ignored.
    for (int i = 0; i < root.getLength(); i++) {
      if (root.item(i).getNodeName().toLowerCase().equals(RULESFILE)) {
        processRulesFile(root.item(i));
      }
    }
  }

  private void processRulesFile(Node rs) {
    NodeList nl = rs.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++)
    {
      // Rulesets and recognizers are handled in document order. An exception from a RuleSet stops
      // the loop, and the rulesets already added stay in Rules.
      if (nl.item(i).getNodeName().toLowerCase().equals(RULESET))
      {
        processRuleSet(nl.item(i));
      }
      else if (nl.item(i).getNodeName().toLowerCase().equals(RECOGNIZER))
      {
        processRecognizer(nl.item(i));
      }
    }
  }

  /**
   * The next processXML call then builds a new parser.
   */
  public void closeParser() {
      parser = null;
  }

}
