// Stand-in for the host IDE's database object model: marks an in-memory database.
package oracle.javatools.db.timesten;

import oracle.javatools.db.Database;

public interface TimesTenDatabase extends Database
{
}
