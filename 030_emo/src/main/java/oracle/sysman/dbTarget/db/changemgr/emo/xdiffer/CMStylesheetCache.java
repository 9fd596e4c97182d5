/*
 * Loads XSL stylesheet documents by numeric object type code and parses each one once, keeping the
 * parsed document and its URL in two maps keyed by that code. Files come from a directory prefix
 * when no servlet context was given, or from the web application's resources when one was.
 * getCMXSLStylesheet finds or loads the document, sets up the caller's processor with the stored
 * URL as base URL, enables warnings and passes the parameters, then builds a stylesheet. Without a
 * servlet context, setXslPath must be called before the first load.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXMLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXSLUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

/**
 * CMStylesheetCache
 *
 * This class pools the XSLStylesheet with a given processor instance.
 * The processor instance is held by the caller
 *
 */

public class CMStylesheetCache
{

  public static final String S_CMKUROLE = "cmkurole.xsl";
  public static final String S_CMKUSYN = "cmkusyn.xsl";
  public static final String S_CMKUTABLE = "cmkutable.xsl";
	public static final String S_CMKUUSER = "cmkuuser.xsl";
  public static final String S_CMKUTRIG = "cmkutrig.xsl";
  public static final String S_CMKUPROC = "cmkuproc.xsl";
  public static final String S_CMKUTBLSPC = "cmkutblspc.xsl";
  public static final String S_CMKUMVIEW = "cmkumview.xsl";
  public static final String S_CMKUVIEW = "cmkuview.xsl";
  public static final String S_CMKUPROFIL = "cmkuprofil.xsl";
  public static final String S_CMKUROLLBK = "cmkurollbk.xsl";
  public static final String S_CM_MVIEW_LOG = "cmkumviewl.xsl";
  public static final String S_CMKUUDT    = "cmkufull.xsl";
  public static final String CMXSL = "cmxsl";


  /**
   * When non-null, stylesheets are read as web resources and m_xslRoot is ignored.
   */
  private ServletContext m_svltCtx;
  /**
   * Joined directly to the file name with no separator, so it needs its own trailing separator.
   */
  private String m_xslRoot;
  private HashMap m_xslCache;
  /**
   * Holds the URL each document was parsed from, so it can be handed to the processor as its base
   * URL.
   */
  private HashMap m_xslURLCache;

  public void setXslPath(String path)
  {
    m_xslRoot = path;
  }

  public CMStylesheetCache(ServletContext svltCtx)
  {
    m_xslRoot = null;
    m_svltCtx = svltCtx;
    m_xslCache = new HashMap();
    m_xslURLCache = new HashMap();
  }

  /**
   * Get XSLStylesheet Document
   * @param processor The XSLProcessor instance
   * @param param The XSL parameters
   * @param otype The object type
   */
  public XSLStylesheet getCMXSLStylesheet(XSLProcessor processor,
			CMXSLParameter param[],
			int otype)
    throws NullPointerException
  {
    if(processor==null)
      throw new NullPointerException();

    XMLDocument xsldoc = null;
    // Boxes otype so it matches the Integer keys stored by newXSLDocAndSaveInCache.
    Integer key = new Integer(otype);

    if (m_xslCache != null)
      xsldoc = (XMLDocument) m_xslCache.get(key);
    // A failed load returns null and stores nothing, so the next call for the same code tries
    // again.
    if (null == xsldoc) {
      xsldoc = newXSLDocAndSaveInCache(otype);
    }

    URL xslURL = (URL) m_xslURLCache.get(key);
    try {
      processor.setBaseURL(xslURL);
      processor.showWarnings(true);
      if(param != null)
	for(int i=0;i<param.length;i++) {
	  CMXSLParameter xslParam = param[i];
	  if (xslParam == null)
	    continue;
	  processor.setParam("", xslParam.getName(), xslParam.getValue());
	}
      // A new stylesheet is built on every call; only the parsed document is reused. Any exception
      // is printed and null is returned.
      return processor.newXSLStylesheet(xsldoc);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  private XMLDocument newXSLDocAndSaveInCache(int otype)
  {
    URL xslURL;
    if (m_svltCtx == null) {
      // For example, path "/x/" and otype 3 give "/x/cmkutrig.xsl".
      String xslfile = m_xslRoot + getCMStylesheetName(otype);
      xslURL = CMXMLUtils.createURL(xslfile);
    } else {
      xslURL = CMXMLUtils.getResource(m_svltCtx, CMXSLUtils.WEBAPPS_XSL_PATH+CMXSLUtils.FILE_SEPARATER+CMXSL+CMXSLUtils.FILE_SEPARATER+getCMStylesheetName(otype));
    }

    try
      {
	DOMParser parser = new DOMParser();
	parser.setPreserveWhitespace(false);
	parser.parse(xslURL);
	XMLDocument xsldoc = parser.getDocument();
	// Both maps are written only after the parse succeeds, so they always hold the same keys.
	m_xslCache.put(new Integer(otype), xsldoc);
	m_xslURLCache.put(new Integer(otype), xslURL);
	return xsldoc;
      } catch(Throwable t2) {
      t2.printStackTrace();
    }
    return null;
  }

  /**
   * Codes 5 to 8 all map to cmkuproc.xsl.
   */
  public static String getCMStylesheetName(int typecode)
  {
    if (0==typecode)
      return "cmkutable.xsl";
    else if (1==typecode)
      return "cmkuindex.xsl";
    else if (2==typecode)
      return "cmkuview.xsl";
    else if (3==typecode)
      return "cmkutrig.xsl";
    else if (4==typecode)
      return "cmkusyn.xsl";
    else if (7==typecode || 8==typecode || 5==typecode || 6==typecode)
      return "cmkuproc.xsl";
    else if (9==typecode)
      return "cmkuseq.xsl";
    else if (10==typecode)
      return "cmkudblink.xsl";
    else if (11==typecode)
      return "cmkumview.xsl";
    else if (12==typecode)
      return "cmkumviewl.xsl";
    else if (13==typecode)
      return "cmkuclus.xsl";
    else if (14==typecode)
      return "cmkutblspc.xsl";
    else if (15==typecode)
      return "cmkurollbk.xsl";
    else if (16==typecode)
    	return "cmkuuser.xsl";
    else if (17==typecode)
    	return "cmkurole.xsl";
    else if (18==typecode)
    	return "cmkuprofil.xsl";
    else if (19 == typecode)
      return "cmkufull.xsl";
    // Reached for any code other than 0 to 19, such as 20 or -1.
    return null;
  }

}
