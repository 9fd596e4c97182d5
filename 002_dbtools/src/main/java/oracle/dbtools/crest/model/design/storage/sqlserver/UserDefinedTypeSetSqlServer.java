/*
 * Abstract set of UserDefinedTypeSqlServer objects. It creates types through createElement with an
 * optional name, gives the default prefix and a 16-pixel domain icon, and finds the type bound to
 * a given logical Domain by matching domain names.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class UserDefinedTypeSetSqlServer
  extends StorageObjectSet
{
  public static final Object[] PROTO_ARRAY = new oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer[0];
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer createType()
  {
    // Passes a null name to createElement.
    return createType(null);
  }
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer createType(String name)
  {
    return (oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer)createElement(name);
  }
  
  public String getDefaultNamePrefix()
  {
    return "UserDefinedType";
  }
  
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
  
  public oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer getUserDefinedType(Domain domain)
  {
    // Linear scan returning the first type whose domain name equals domain.getName() ignoring
    // case, or null. Because getDomain turns an empty domain into "BigNumber", a type with no
    // domain matches a Domain named "BigNumber".
    for (Iterator it = iterator(); it.hasNext();)
    {
      oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer uDefinedType = (oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer)it.next();
      if (uDefinedType.getDomain().equalsIgnoreCase(domain.getName())) {
        return uDefinedType;
      }
    }
    return null;
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("DOMAIN_ICON", 16);
  }
}
