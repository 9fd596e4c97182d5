/*
 * Keeps two item-sets viewer preferences, maximum items and minimum support, in one hash node
 * under DATA_KEY, which is found or created in the given property storage. The getters fall back
 * to 10 and 1.0 while nothing has been stored. The no-argument getInstance reads from the IDE-wide
 * preferences.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class ARItemSetsSettings extends DataMinerPreferenceSettings
{
  protected static final String DATA_KEY = "oracle.dmt.dataminer.mviewer.ARItemSetsSettings";

  static ARItemSetsSettings getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }
  
  private ARItemSetsSettings(HashStructure hash)
  {
    super(hash);
  }

  public static ARItemSetsSettings getInstance(PropertyStorage storage)
  {
    return new ARItemSetsSettings(
        findOrCreate(storage, DATA_KEY));
  }

  public void setMaximumItems(int maximum)
  {
    _hash.putInt("maximum_items", maximum);
  }

  public int getMaximumItems()
  {
    return _hash.getInt("maximum_items", 10);
  }
  
  public void setMinimumSupport(double minSupport)
  {
    _hash.putDouble("minimum_support", minSupport);
  }

  public double getMinimumSupport()
  {
    return _hash.getDouble("minimum_support", 1.0);
  }
}
