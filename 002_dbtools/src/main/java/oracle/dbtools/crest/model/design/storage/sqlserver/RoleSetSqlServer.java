package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * Set of SqlServer roles; names are unique per database, not across the whole set.
 */
public abstract class RoleSetSqlServer extends StorageObjectSet {

  private static final Object[] PROTO_ARRAY  = new RoleSqlServer[0];
  
  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }
  

  /**
   * Create a new SqlServer role using a unique generated name. The user is
   * NOT prompted for a name.
   */
  public RoleSqlServer createRole() {
    return createRole(null);
  }


  public RoleSqlServer createRole(String roleName) {
    return (RoleSqlServer) createElement(roleName);
  }

  public String getDefaultNamePrefix() {
    return "Role";
  }



  /**
   * Returns true if the container has an element with the specified name. The
   * oneself
   * element is not considered (is ignored) in this search.
   */
  public boolean containsName(ModelObject oneself, String name) {
    if (oneself instanceof RoleSqlServer) {
      RoleSqlServer roleSqlServer = (RoleSqlServer) oneself;

      for (RoleSqlServer el : (List<RoleSqlServer>) elements) {
        // Only roles of the same database, compared by reference, count as clashes.
        if (oneself != el && roleSqlServer.getDatabase() == el.getDatabase()) {
          // Name comparison ignores case.
          if (name.equalsIgnoreCase(el.getName())) {
            return true;
          }
        }
      }
    }


    return false;
  }
  
  /**
   * Returns true if the container has an element with the specified long name.
   * The oneself element is not considered (is ignored) in this search.
   */
  public boolean containsLongName(ModelObject oneself, String name) {
    // Returns false for any object that is not a role, so non-roles never clash.
    if (oneself instanceof RoleSqlServer) {
      RoleSqlServer roleSqlServer = (RoleSqlServer) oneself;

      for (RoleSqlServer el : (List<RoleSqlServer>) elements) {
        if (oneself != el && roleSqlServer.getDatabase() == el.getDatabase()) {
          if (name.equalsIgnoreCase(el.getLongName())) {
            return true;
          }
        }
      }
    }

    return false;
  }


}
