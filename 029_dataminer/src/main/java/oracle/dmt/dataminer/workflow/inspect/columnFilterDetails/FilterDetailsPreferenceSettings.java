package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class FilterDetailsPreferenceSettings extends DataMinerPreferenceSettings 
{


	/**
	 * Key of the preference node that holds these settings; changing it orphans values already
	 * stored under the old key.
	 */
	protected final static String DATA_KEY = "oracle.dmt.dataminer.workflow.preferences.FilterDetailsPreferenceSettings";


	/**
	 *  If only the IDE preferences are to be satisfactory, use this
	 *  method to initialize a settings object.
	 */
	static FilterDetailsPreferenceSettings getInstance()
	  {
	    return getInstance(Preferences.getPreferences());
	  }

	  /**
	   * Convenience method for quickly obtaining a settings object instance.
	   *  @param ps Property store to initialize.
	   */
	  public static FilterDetailsPreferenceSettings getInstance(PropertyStorage ps)
	  {
	    // findOrCreate returns the existing node for DATA_KEY or adds one, so repeated calls share
	    // the same stored values.
	    FilterDetailsPreferenceSettings s = 
	      new FilterDetailsPreferenceSettings(findOrCreate(ps, DATA_KEY));
	    return s;
	  }

	  /**
	   * Standard hash table constructor.
	   */
	  private FilterDetailsPreferenceSettings(HashStructure hash)
	  {
	    super(hash);
	  }

// Here onwards are the preferences set like Automatic / manual Generation of settings

	  /**
	   * Convenience accessor for the automatic setting
	   */
	  public void setAutomaticSetting(boolean s)
	  {
	    // Stored under "automatic_setting"; the getter must read the same key.
	    _hash.putBoolean("automatic_setting", s);
	  }

	  public boolean getAutomaticSetting()
	  {
	    // When nothing has been stored yet, automatic is the default.
	    return _hash.getBoolean("automatic_setting", true);
	  }

}
