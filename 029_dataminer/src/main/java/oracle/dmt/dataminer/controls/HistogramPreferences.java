/*
 * Typed accessors for histogram bin counts per data kind (numeric, categorical, date), stored in
 * one HashStructure found or created under a fixed key in a PropertyStorage. Each count defaults
 * to 10 when unset.
 */
package oracle.dmt.dataminer.controls;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class HistogramPreferences extends HashStructureAdapter
{
  
  private static final String DATA_KEY =
    "oracle.dmt.dataminer.controls.HistogramPreferences";
  
  public static final String BIN_NUMBER_NUMERIC = "histogram_bin_number_numeric";
  public static final String BIN_NUMBER_CATEGORIC = "histogram_bin_number_categoric";
  public static final String BIN_NUMBER_DATE = "histogram_bin_number_date";
  
  /**
   * Reads from the global IDE preferences.
   */
  static HistogramPreferences getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }
  
  private HistogramPreferences (HashStructure data)
  {
    super(data);
  }

  public static HistogramPreferences getInstance(
    PropertyStorage store)
  {
    // Instances built on the same storage wrap the same structure, so a count set through one
    // instance is seen by all.
    HashStructure data = findOrCreate(store, DATA_KEY);
    return new HistogramPreferences(data);
  }

  public void setNumberOfNumericBins(int bins)
  {
    _hash.putInt("number_of_numeric_bins", bins);
  }
  
  public int getNumberOfNumericBins()
  {
    return _hash.getInt("number_of_numeric_bins", 10);
  }

  public void setNumberOfCategoricBins(int bins)
  {
    _hash.putInt("number_of_categoric_bins", bins);
  }
  
  public int getNumberOfCategoricBins()
  {
    return _hash.getInt("number_of_categoric_bins", 10);
  }

  public void setNumberOfDateBins(int bins)
  {
    _hash.putInt("number_of_date_bins", bins);
  }
  
  public int getNumberOfDateBins()
  {
    return _hash.getInt("number_of_date_bins", 10);
  }
}
