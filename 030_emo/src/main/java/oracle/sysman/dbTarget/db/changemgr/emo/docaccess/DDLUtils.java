package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DDL helpers: running a DDL stylesheet over a document, and preparing differences documents.
 * <p>
 * A differences document is the right-hand definition marked with the left-hand one: an element
 * only on the left has src="1", one only on the right src="2", and a value that differs keeps
 * the left value in value1 while its text holds the right value.
 */
public class DDLUtils
{
  /**
   * Runs the transform's stylesheet over the document with the parameters the flags set.
   * @return the output, or null when there is no stylesheet or the transform fails
   */
  public static String generateDDL(int objType, XMLDocument doc, int transform, int flags,
    CMXSLTransformInfo ti, String versionStr)
  {
    String ddl = null;
    if (ti != null && doc != null)
    {
      XSLProcessor proc = ti.getProcessor();
      try
      {
        // The parameters are set before the run, since the stylesheet reads them while the
        // processor runs it.
        XMLAccessor.setTransformParams(proc, flags, versionStr);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        proc.processXSL(ti.getStylesheet(), doc, bos);
        // The output bytes are read back as UTF-8. A failed transform is only printed and leaves
        // ddl null.
        ddl = bos.toString("UTF-8");
      }
      catch (XSLException xsle)
      {
        System.out.println("Transform " + transform + " failed for object type " + objType
          + ": " + xsle.getMessage());
      }
      catch (UnsupportedEncodingException uee)
      {
      }
    }
    return ddl;
  }

  /**
   * Reduces a differences document to one side's definition, in place: side 1 keeps the left
   * definition, side 2 the right one. The diff markings are removed.
   */
  public static void prepDiffDocForCreateDDL(XMLNode doc, int side)
  {
    if (doc == null)
    {
      return;
    }
    // Side 1 drops src="2" elements. Any other side value is treated as side 2 and drops src="1".
    String dropSrc = (side == 1) ? "2" : "1";
    NodeList marked = CMXMLUtils.selectNodes(doc, "//*[@src or @value1]");
    for (int i = 0; marked != null && i < marked.getLength(); i++)
    {
      XMLElement e = (XMLElement)marked.item(i);
      if (dropSrc.equals(e.getAttribute(SRC)))
      {
        // a removed element's marked descendants go with it
        Node parent = e.getParentNode();
        if (parent != null)
        {
          parent.removeChild(e);
        }
        continue;
      }
      // Side 1 puts the left value back from value1. Side 2 already holds the right value as text.
      if (e.hasAttribute(VALUE1) && side == 1)
      {
        CMXMLUtils.setRelativeTextNodeValue(e, null, e.getAttribute(VALUE1));
      }
      e.removeAttribute(SRC);
      e.removeAttribute(VALUE1);
      // All three markings are removed, so no diff attribute is left in either side's definition.
      e.removeAttribute(XPATH);
    }
  }

  /**
   * Swaps the sides of a differences document, in place: src 1 and 2 are exchanged and each
   * value1 trades places with its element's text.
   */
  public static void flipXmlDoc(XMLDocument doc, int objType)
  {
    NodeList marked = CMXMLUtils.selectNodes(doc, "//*[@src or @value1]");
    for (int i = 0; marked != null && i < marked.getLength(); i++)
    {
      XMLElement e = (XMLElement)marked.item(i);
      String src = e.getAttribute(SRC);
      // Elements without src, which only have value1, keep no src. Only 1 and 2 are swapped.
      if ("1".equals(src))
      {
        e.setAttribute(SRC, "2");
      }
      else if ("2".equals(src))
      {
        e.setAttribute(SRC, "1");
      }
      if (e.hasAttribute(VALUE1))
      {
        String left = e.getAttribute(VALUE1);
        String right = CMXMLUtils.selectTextValue(e, ".");
        // E.g. value1="10" with text "20" becomes value1="20" with text "10". Missing text is
        // stored as an empty value1; the attribute is not removed.
        e.setAttribute(VALUE1, (right == null) ? "" : right);
        CMXMLUtils.setRelativeTextNodeValue(e, null, left);
      }
    }
  }

  /**
   * The compatibility level of the database, given to the stylesheets as VERSION; the database
   * version when the parameter cannot be read.
   */
  public static String getTargetCompatibleVersion(CMConnection dbConn)
    throws SQLException
  {
    String version = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The compatible parameter can be lower than the release the driver reports, so it is
      // preferred when it can be read.
      stmt = dbConn.prepareStatement("select value from v$parameter where name = ?");
      stmt.setString(1, "compatible");
      rs = stmt.executeQuery();
      if (rs.next())
      {
        version = rs.getString(1);
      }
    }
    catch (SQLException se)
    {
      // the parameter view is not readable for this user
    }
    finally
    {
      CMConnection.close(stmt, rs);
    }
    // This covers both an unreadable view and a missing row. An error from getVersion is not
    // caught here and reaches the caller.
    if (version == null)
    {
      version = dbConn.getVersion();
    }
    return version;
  }

  private static final String SRC = "src";
  private static final String VALUE1 = "value1";
  private static final String XPATH = "xpath";
}
