package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import javax.servlet.ServletContext;

/**
 * What an XMLAccessor asks of its client: where the stylesheets are, the transform
 * parameter flags to use and the change mode for edits.
 */
public interface XMLAccessorClient
{
  /**
   * Root directory that holds the stylesheet folder, or null to load them as resources.
   */
  public String getXslRoot();

  /**
   * Servlet context to load the stylesheets from, or null.
   */
  public ServletContext getServletContext();

  /**
   * Flags for generating DDL from stored SXML for the given object type.
   */
  public int getSXMLToDDLTransformParamFlags(int type);

  /**
   * Flags for the given object type and transform.
   */
  public int getTransformParamFlags(int type, int transformType);

  /**
   * 0 records edits as diff markings, 1 edits the document in place.
   */
  public int getChangeMode();
}
