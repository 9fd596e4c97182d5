// Stand-in for the host IDE's connection store registry: hears of stores added and removed.
package oracle.jdeveloper.db;

public interface StoreListener
{
  void storeAdded(String id);

  void storeRemoved(String id);
}
