// Stand-in for the host IDE's database object model: an object stored at the top level of the database (a schema or an object in a schema).
package oracle.javatools.db;

public interface SystemObject extends DBObject
{
}
