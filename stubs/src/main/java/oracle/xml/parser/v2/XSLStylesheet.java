// Stand-in for the XML parser's compiled XSLT stylesheet: holds the JDK's compiled templates.
package oracle.xml.parser.v2;

import javax.xml.transform.Templates;

/**
 * A stylesheet ready to run, made by {@link XSLProcessor#newXSLStylesheet}.
 */
public class XSLStylesheet
{
  final Templates m_templates;

  XSLStylesheet(Templates templates)
  {
    m_templates = templates;
  }
}
