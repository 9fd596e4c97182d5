// Stand-in for the host IDE's database object model: makes the DDL that creates or drops objects.
package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.property.PropertyManager;

public abstract class DDLGenerator extends PropertyManager
{
  public abstract DDL getCreateDDL(DDLOptions options, DBObject[] objects);

  public abstract DDL getDropDDL(DDLOptions options, DBObject[] objects);
}
