/*
 * Holds the PermissionsOracle entries of a storage design. New entries come from the inherited
 * createElement and are cast to PermissionsOracle. Lookups by role or user name walk the elements
 * in order and return the first match.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public  abstract class PermissionsSetOracle extends StorageObjectSet implements StorageObjectSetOracle
{
  private static final Object[] PROTO_ARRAY = new PermissionsOracle[0];

  
  public PermissionsSetOracle() {
    super();
  }

  public PermissionsOracle createPermissions() {
    return createPermissions(null);
  }
  public PermissionsOracle createPermissions(String minimalName) {
   return (PermissionsOracle) createElement(minimalName);
  }
  
  public String getDefaultNamePrefix() {
    return "Permissions";
  }

  public Object[] getProtoTypeArray() {
   return PROTO_ARRAY;
  }
  
  /**
   * Both names are trimmed and compared case-sensitively, and entries with no role are skipped. A
   * null name, or no match, gives null.
   */
  public PermissionsOracle getByRoleName(String roleName) {
    PermissionsOracle permission;
    if (roleName != null) {
      for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
        permission = (PermissionsOracle) iterator.next();
        if (permission.getRole() != null && permission.getRole().getName().trim().equals(roleName.trim()))
          return permission;
      }
    }
    return null;
  }
  
  /**
   * Same rules as getByRoleName, applied to each entry's user.
   */
  public PermissionsOracle getByUserName(String userName) {
    PermissionsOracle permission;
    if (userName != null) {
      for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
        permission = (PermissionsOracle) iterator.next();
        if (permission.getUser() != null && permission.getUser().getName().trim().equals(userName.trim()))
          return permission;
      }
    }
    return null;
  }
}
