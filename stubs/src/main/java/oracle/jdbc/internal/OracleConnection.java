// Stand-in for the database driver: the driver's internal connection type, which also serves the
// LOB and BFILE contents.
package oracle.jdbc.internal;

import oracle.sql.BfileDBAccess;
import oracle.sql.BlobDBAccess;

public interface OracleConnection extends oracle.jdbc.OracleConnection, BlobDBAccess, BfileDBAccess
{
}
