// Stand-in for the database driver: the driver's internal prepared statement type.
package oracle.jdbc.internal;

public interface OraclePreparedStatement extends oracle.jdbc.OraclePreparedStatement
{
}
