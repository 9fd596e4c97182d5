// Stand-in for the host IDE's structure library: base of typed views over a HashStructure.
package oracle.javatools.data;

public abstract class HashStructureAdapter
{
  protected final HashStructure _hash;

  protected HashStructureAdapter(HashStructure hash)
  {
    _hash = hash;
  }

  public void addStructureChangeListener(StructureChangeListener l)
  {
    _hash.addStructureChangeListener(l);
  }

  public void removeStructureChangeListener(StructureChangeListener l)
  {
    _hash.removeStructureChangeListener(l);
  }

  // The structure under key in the storage's properties, added empty when missing.
  public static HashStructure findOrCreate(PropertyStorage storage, String key)
  {
    return storage.getProperties().getOrCreateHashStructure(key);
  }

  public static HashStructure findOrCreate(HashStructure parent, String key)
  {
    return parent.getOrCreateHashStructure(key);
  }
}
