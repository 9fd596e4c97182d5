// Stand-in for the database driver: the driver's connection implementation type.
package oracle.jdbc.driver;

public interface OracleConnection extends oracle.jdbc.internal.OracleConnection
{
}
