package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMStylesheetCache;

/**
 * Names and places of the change management stylesheets. Every stylesheet of an object type is
 * named "cmku" + the type's short name + the transform's suffix + ".xsl", e.g. cmkutableddl.xsl
 * turns a table's SXML into DDL.
 */
public class CMXSLUtils
{
  /**
   * Folder of the stylesheets, below the web application root (or the xsl root).
   */
  public static final String WEBAPPS_XSL_PATH = "/WEB-INF/xsls";

  /**
   * Read from the running JVM, so it is "/" on Unix-like systems and "\" on Windows.
   */
  public static final String FILE_SEPARATER = System.getProperty("file.separator");

  /**
   * Stylesheet for full XML: to DDL, or to the alter or parse form of it.
   */
  public static String getStyleSheetName(int objType, boolean alter, boolean parse)
  {
    // Both flags give the suffix "altprs". Neither flag gives no suffix, which is the same file
    // name the CMXML stylesheet has.
    return name(objType, (alter ? "alt" : "") + (parse ? "prs" : ""));
  }

  /**
   * Stylesheet that turns full XML into SXML.
   */
  public static String getSxmlStyleSheetName(int objType)
  {
    return name(objType, "sxml");
  }

  /**
   * Stylesheet that turns SXML into DDL.
   */
  public static String getSxmlToDdlStyleSheetName(int objType)
  {
    return name(objType, "ddl");
  }

  /**
   * Stylesheet that remaps the schemas of full XML.
   */
  public static String getModifyFullXmlStyleSheetName(int objType)
  {
    return name(objType, "mod");
  }

  /**
   * Stylesheet that turns an SXML differences document into an ALTER_XML document.
   */
  public static String getAlterSxmlStyleSheetName(int objType)
  {
    return name(objType, "alxml");
  }

  /**
   * Stylesheet that turns an ALTER_XML document into DDL.
   */
  public static String getAlterSxmlToDdlStyleSheetName(int objType)
  {
    return name(objType, "alddl");
  }

  /**
   * Stylesheet that turns full XML into CMXML; these live in the cmxsl folder.
   */
  public static String getCmxmlStyleSheetName(int objType)
  {
    return CMStylesheetCache.getCMStylesheetName(objType);
  }

  private static String name(int objType, String suffix)
  {
    // When the type has no CMXML stylesheet this is null, and the short name becomes "obj" plus
    // the number: type 7 with "ddl" gives cmkuobj7ddl.xsl. For the substring to work, a mapped
    // name must start with four letters and end in ".xsl".
    String cmxml = CMStylesheetCache.getCMStylesheetName(objType);
    // the short name is the one of the CMXML stylesheet, e.g. "table" from cmkutable.xsl
    String shortName = (cmxml != null) ? cmxml.substring(4, cmxml.length() - 4) : "obj" + objType;
    return "cmku" + shortName + suffix + ".xsl";
  }
}
