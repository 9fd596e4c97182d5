// Stand-in for the database driver: what reads and writes BLOB contents on the server; the
// driver's internal connection.
package oracle.sql;

public interface BlobDBAccess
{
}
