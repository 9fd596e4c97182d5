package oracle.dmt.dataminer.mviewer.arrules;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Exposes the filter preference settings for the Association Rules.
 */
public class ARRulesFilterSettings extends DataMinerPreferenceSettings
{
    /**
     * Key under which the association rules filter settings are stored.
     */
    protected static final String DATA_KEY =
      "oracle.dmt.dataminer.mviewer.ARRulesFilterSettings";

  /**
   * Gets the filter settings from the Preferences.
   * 
   * @return the settings
   */
    static ARRulesFilterSettings getInstance()
    {
        // Reads from the global preferences; use the other overload for a given storage.
        return getInstance(Preferences.getPreferences());
    }

    /**
     * Constructor.
     * 
     * @param hash
     *          Hash structure
     */
    private ARRulesFilterSettings(HashStructure hash)
    {
        super(hash);
    }
  
    /**
     * Gets the filter settings held in the given storage.
     * 
     * @param props
     *          the storage
     * 
     * @return the settings
     */
    public static ARRulesFilterSettings getInstance(PropertyStorage props)
    {
        // A new wrapper is made on each call; all of them share the hash found or created under
        // DATA_KEY.
        return new ARRulesFilterSettings(findOrCreate(props, DATA_KEY));
    }
  
    /**
     * Sets the minimum positive lift.
     * 
     * @param minimumLift
     *          minimum positive lift
     */
    public void setMinimumLift(double minimumLift)
    {
        _hash.putDouble("minimum_lift", minimumLift);
    }

    /**
     * Gets the minimum positive lift.
     * 
     * @return minimum positive lift
     */
    public double getMinimumLift()
    {
        // Default is 2 when nothing is stored.
        double d = _hash.getDouble("minimum_lift", 2);
        return d;
    }

    /**
     * Sets the maximum number of items.
     * 
     * @param maximumItems maximum number of items
     */
    public void setMaximumItems(int maximumItems)
    {
        _hash.putInt("maximum_items", maximumItems);
    }
    
    /**
     * Gets the maximum number of items.
     * 
     * @return maximum number of items
     */
    public int getMaximumItems()
    {
        // Default is 10; nothing here keeps it at or above the minimum.
        return _hash.getInt("maximum_items", 10);
    }
    
    /**
     * Sets the minimum number of items.
     * 
     * @param minimumItems minimum number of items
     */
    public void setMinimumItems(int minimumItems)
    {
        _hash.putInt("minimum_items", minimumItems);
    }
    
    /**
     * Gets the minimum number of items
     * 
     * @return minimum number of items
     */
    public int getMinimumItems()
    {
        // Default is 1.
        return _hash.getInt("minimum_items", 1);
    }

    /**
     * Set the minimum support.
     * 
     * @param support minimum support
     */
    public void setMinimumSupport(double support)
    {
        _hash.putDouble("minimum_support", support);
    }
    
    /**
     * Gets the minimum support.
     * 
     * @return minimum support
     */
    public double getMinimumSupport()
    {
        // Default is 0.01, stored as a fraction rather than a percent.
        return _hash.getDouble("minimum_support", 0.01);
    }
    
    /**
     * Set the minimum confidence.
     * 
     * @param confidence
     */
    public void setMinimumConfidence(double confidence)
    {
        _hash.putDouble("minimum_confidence", confidence);
    }
    
    /**
     * Get the minimum confidence.
     * 
     * @return minimum confidence
     */
    public double getMinimumConfidence()
    {
        // Default is 0.1, a fraction.
        return _hash.getDouble("minimum_confidence", 0.1);
    }

   
}
