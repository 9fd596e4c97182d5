// Stand-in for the host IDE's database object model: makes the text of one token of a DDL template for an object.
package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObject;

public interface TokenGenerator
{
  String getToken(DBObject object);
}
