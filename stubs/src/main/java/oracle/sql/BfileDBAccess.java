// Stand-in for the database driver: what reads BFILE contents on the server; the driver's internal
// connection.
package oracle.sql;

public interface BfileDBAccess
{
}
