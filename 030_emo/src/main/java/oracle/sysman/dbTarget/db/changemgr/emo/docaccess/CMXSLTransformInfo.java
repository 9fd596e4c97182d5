/*
 * Pairs a stylesheet with the processor that applies it; DDLUtils.generateDDL sets the processor's
 * parameters, then runs the stylesheet over a document.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

/**
 * A loaded stylesheet together with the processor that runs it.
 */
public class CMXSLTransformInfo
{
  public CMXSLTransformInfo(XSLStylesheet ss, XSLProcessor proc)
  {
    m_stylesheet = ss;
    m_processor = proc;
  }

  public XSLStylesheet getStylesheet()
  {
    return m_stylesheet;
  }

  public XSLProcessor getProcessor()
  {
    return m_processor;
  }

  private XSLStylesheet m_stylesheet = null;
  private XSLProcessor m_processor = null;
}
