// Stand-in for the host IDE's structure library: something that keeps its properties in a HashStructure (preferences, project settings).
package oracle.javatools.data;

public interface PropertyStorage
{
  HashStructure getProperties();
}
