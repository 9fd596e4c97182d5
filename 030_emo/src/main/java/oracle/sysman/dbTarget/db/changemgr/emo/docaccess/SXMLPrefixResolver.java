package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.NSResolver;

/**
 * Resolves the "sxml" prefix used in the XPath expressions of the accessors to the namespace of
 * SXML documents.
 */
public class SXMLPrefixResolver implements NSResolver
{
  public static final String SXML_NAMESPACE = "http://xmlns.oracle.com/ku";

  /**
   * Only the sxml prefix resolves; any other prefix, null included, yields null.
   */
  public String resolveNamespacePrefix(String prefix)
  {
    if (CMXMLUtils.SXML_NS_PREFIX.equals(prefix))
    {
      return SXML_NAMESPACE;
    }
    return null;
  }
}
