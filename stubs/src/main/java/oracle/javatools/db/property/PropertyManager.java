// Stand-in for the host IDE's database object model: reads and writes the properties of database objects for a provider; the DDL generators are property managers.
package oracle.javatools.db.property;

public abstract class PropertyManager
{
}
