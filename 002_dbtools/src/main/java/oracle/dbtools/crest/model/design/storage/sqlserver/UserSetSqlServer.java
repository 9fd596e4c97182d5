/*
 * Abstract set of UserSqlServer objects, with factory methods and name checks scoped to each
 * database. contains matches by identity, or by the same database and login objects plus a name
 * equal ignoring case. containsName and containsLongName report whether another member of the same
 * database already uses a given name or long name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class UserSetSqlServer
  extends StorageObjectSet
{
  private static final Object[] PROTO_ARRAY = new UserSqlServer[0];
  
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
  
  public UserSqlServer createUser()
  {
    return createUser(null);
  }
  
  public UserSqlServer createUser(String name)
  {
    return (UserSqlServer)createElement(name);
  }
  
  public String getDefaultNamePrefix()
  {
    return "U";
  }
  
  public boolean contains(UserSqlServer user)
  {
    for (Iterator iter = iterator(); iter.hasNext();)
    {
      UserSqlServer newuser = (UserSqlServer)iter.next();
      // Database and login are compared by reference and names ignoring case. So "Bob" and "bob"
      // with the same login in one database match, but two distinct login objects do not.
      if ((newuser == user) || (
        (newuser.getDatabase() == user.getDatabase()) && 
        (newuser.getLogin() == user.getLogin()) && 
        (newuser.getName().equalsIgnoreCase(user.getName())))) {
        return true;
      }
    }
    return false;
  }
  
  public boolean containsName(ModelObject mo, String name)
  {
    // Objects that are not users give false. mo itself is skipped, so a user keeping its own name
    // is not reported as a clash.
    if ((mo instanceof UserSqlServer))
    {
      UserSqlServer checkMember = (UserSqlServer)mo;
      for (UserSqlServer member : (List<UserSqlServer>)this.elements) {
        if ((mo != member) && (member.getDatabase() == checkMember.getDatabase()))
        {
          if (name.equalsIgnoreCase(member.getName())) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public boolean containsLongName(ModelObject mo, String name)
  {
    if ((mo instanceof UserSqlServer))
    {
      UserSqlServer checkMember = (UserSqlServer)mo;
      for (UserSqlServer member : (List<UserSqlServer>)this.elements) {
        if ((mo != member) && (member.getDatabase() == checkMember.getDatabase()))
        {
          // Same check as containsName, but against each member's long name.
          if (name.equalsIgnoreCase(member.getLongName())) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
