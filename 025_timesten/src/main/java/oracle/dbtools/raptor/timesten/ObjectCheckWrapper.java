/*
 * Implements IObjectCheck by handing each create, alter or drop check to one of two checkers,
 * picked on every call from the TimesTen version string of the object's database.
 */
package oracle.dbtools.raptor.timesten;

import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.IObjectCheck;
import oracle.dbtools.util.objectpriv.PermissionRegistry;

/**
 * This class is responsible for calling the correct permission check depending
 * on the TimesTen version of the database (7.x or later).
 * 
 */
public class ObjectCheckWrapper implements IObjectCheck
{
  private static final Logger _logger = Logger.getLogger(ObjectCheckWrapper.class.getPackage().getName());
  private IObjectCheck m_BOCheck = new BasicObjectCheck();
  private IObjectCheck m_OPCheck = new ObjectPrivilegeCheck();

  public boolean canCreate(DBObject dbo)
  {
    // The version is fetched on every call; a string starting with "07." or "7." routes to the
    // basic check, and any other version goes to the object privilege check.
    String ver = TimesTenUtil.ttVersion(dbo);

    if (ver.startsWith("07.") || ver.startsWith("7."))
      return m_BOCheck.canCreate(dbo);

    return m_OPCheck.canCreate(dbo);
  }

  public boolean canAlter(DBObject dbo)
  {
    String ver = TimesTenUtil.ttVersion(dbo);

    if (ver.startsWith("07.") || ver.startsWith("7."))
      return m_BOCheck.canAlter(dbo);

    return m_OPCheck.canAlter(dbo);
  }

  public boolean canDrop(DBObject dbo)
  {
    String ver = TimesTenUtil.ttVersion(dbo);

    if (ver.startsWith("07.") || ver.startsWith("7."))
      return m_BOCheck.canDrop(dbo);

    return m_OPCheck.canDrop(dbo);
  }

  /**
   * Registers this class under "TimesTen" for each supported object type, and again for the same
   * name with "_FOLDER" appended.
   */
  static void registerACLObject()
  {
    for (String o : TimesTenUtil.getSupportedObjects())
    {
      PermissionRegistry.registerHandler("TimesTen", o, ObjectCheckWrapper.class);
      PermissionRegistry.registerHandler("TimesTen", o + "_FOLDER", ObjectCheckWrapper.class);
    }
  }

}
