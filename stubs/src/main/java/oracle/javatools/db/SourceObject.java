// Stand-in for the host IDE's database object model: an object defined by source text.
package oracle.javatools.db;

public interface SourceObject extends SchemaObject
{
}
