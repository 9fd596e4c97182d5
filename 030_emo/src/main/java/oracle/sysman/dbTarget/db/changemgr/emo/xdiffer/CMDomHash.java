package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Computes digests of DOM nodes.
 */
public class CMDomHash
{

  public CMDomHash()
  {
    try
    {
      // If the algorithm cannot be loaded, m_md stays null; every digest call then catches the
      // NullPointerException and returns null.
      m_md = MessageDigest.getInstance(s_digest_algo);
    }
    catch(Exception e)
    {
      if(s_log.isDebugEnabled())
        e.printStackTrace();
    }
  }

  /**
   * Set logicalCompare to control the method getDIgest function
   * @param logical boolean value to control the behaviour of method
   * getDigest which is used to create digests.
   */
  void setLogicalCompare(boolean logical)
  {
    m_logicalCompare = logical;
  }

  /**
   * Returns the byte[] hash of a Node
   * @param node The Node being hashed
   */
  public byte[] getDOMHash(Node node) {
      return getDOMHash(node, false);
  }

  /**
   * Returns the byte[] hash of a Node
   * @param node The Node being hashed
   * @param checkDef If True, then check if the Element has a attribute
   *                 COMPUTE_CONSTR_DEF. If this is false then the
   *                 Element does not qualify for the digest generation.
   */
  public byte[] getDOMHash(Node node, boolean checkDef) {
    byte[] retValue = null;
    // Only element and text nodes get a digest. Comments, processing instructions and other node
    // types give null, and a parent's digest of such a child fails.
    switch(node.getNodeType())
      {
      case Node.ELEMENT_NODE:
        retValue = getDigestElementNode((XMLElement)node, checkDef);
	break;
      case Node.TEXT_NODE:
	retValue = getDigestTextNode((XMLText)node);
	break;
      default:
        // Do Nothing
      }
    return retValue;
  }

  /**
   * Generates the MD5 byte[] for a Text Node. m_md should be set
   * during constructore
   * @param node XMLText node
   * @return byte[] digest for TextNode. On Error returns <code>null</code>
   */
  public byte[] getDigestTextNode(XMLText node,boolean logicalText)
  {
    try
      {
	String text = node.getData().trim();
        if(logicalText)
	  text = VxxString.getLogicalSQLString(VxxString.insertSpacesForParenthesis(text));
	// Text digests start with the 4-byte prefix 0,0,0,3, while element digests start with
	// writeInt(1), which is 0,0,0,1. This keeps a text node from hashing the same as an element
	// with matching bytes.
	m_md.update((byte) 0);
	m_md.update((byte) 0);
	m_md.update((byte) 0);
	m_md.update((byte) 3);
	// Text is trimmed and then encoded as UTF-16 big-endian without a byte order mark, so leading
	// and trailing whitespace never changes the digest.
	m_md.update(text.getBytes(s_unicodebigunmarked));
	return m_md.digest();
      }
    catch(Exception e)
      {
	if(s_log.isDebugEnabled())
	  e.printStackTrace();
      }
    return null;
  }

  /**
   * Generates the MD5 byte[] for a Text Node. m_md should be set
   * during constructore
   * @param node XMLText node
   * @return byte[] digest for TextNode. On Error returns <code>null</code>
   */

  public byte[] getDigestTextNode(XMLText node)
  {
    return getDigestTextNode(node,false);
  }

  /**
   * Generates a MD5 byte[] for the DOM Tree from the root
   * for the DOM
   * @param node XMLElement Node for which the hash is being calculated
   * @return byte[] corresponding to the hash of Node
   */
  public byte[] getDigestElementNode(XMLElement node)
  {
     return getDigestElementNode(node,false);
  }
  /**
   * Generates a MD5 byte[] for the DOM Tree from the root
   * for the DOM
   * @param node XMLElement Node for which the hash is being calculated
   * @param checkConstrDef If True, then the attribute of Element
   *                       COMPUTE_CONSTR_DEF will be checked for
   *                       TRUE to include in the digest.
   * @return byte[] corresponding to the hash of Node
   */
  public byte[] getDigestElementNode(XMLElement node, boolean checkConstrDef)
  {
    try
      {
        String tagName = node.getTagName();
        boolean condition = false;
        // Only when logical compare is on, the text children of a CONDITION element are normalised
        // as SQL before hashing.
        if(m_logicalCompare)
           condition = "CONDITION".equals(tagName);
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
	dos.writeInt(1);
	dos.write(tagName.getBytes(s_unicodebigunmarked));
	// Two zero bytes end the tag name, which is one UTF-16 null character, before the children's
	// digests are appended.
	dos.write(0);
	dos.write(0);
	NodeList nl = node.getChildNodes();
	int len = nl.getLength();
	for(int i=0; i < len; i++)
          {
            Node n = nl.item(i);

            // If checkConstrDef option is set then skip child elements whose
            // COMPUTE_CONSTR_DEF attribute is not TRUE
            if (!checkConstrDef || n == null || n.getNodeType() != Node.ELEMENT_NODE ||
		"TRUE".equalsIgnoreCase((((XMLElement)n).getAttribute("COMPUTE_CONSTR_DEF"))))
	      if(condition && (n != null && n.getNodeType() == Node.TEXT_NODE))
                dos.write(getDigestTextNode((XMLText)n,true));
              else
                dos.write(getDOMHash(n));
          }
	dos.close();
	// The message digest is shared and reset by digest(), so child digests must be finished before
	// the parent's bytes are fed in. The buffer makes sure of this, and it also means one instance
	// must not be used by two threads.
	m_md.update(baos.toByteArray());
	return m_md.digest();
      }
    catch(Exception e)
      {
	if(s_log.isDebugEnabled())
	  e.printStackTrace();
      }
    return null;
  }

  /**
   * Return if two hash values are equal or not
   * @param hash1 the first hash value
   * @param hash2 the second hash value
   * @return boolean is equals or not
   */
  public static boolean hashValueEquals(byte[] hash1, byte[] hash2)
  {
    // Either hash being null throws NullPointerException; arrays of different lengths are never
    // equal.
    int l1 = hash1.length;
    int l2 = hash2.length;

    if(l1 == l2)
      {
        for(int i=0; i<l1; i++)
 	{
	  if(hash1[i] != hash2[i])
            return false;
        }
      }
    else
      {
        return false;
      }
    return true;
  }

  private static Category s_log = Category.getInstance(CMDomHash.class);
  private static String s_property_hash = "DOMHash";
  private static String s_digest_algo = "MD5";
  private static String s_unicodebigunmarked = "UnicodeBigUnmarked";
  private MessageDigest m_md;
  private boolean m_logicalCompare = false;
}
