/*
 * Defines two Data Viewer source options, each holding text fetched from DataLrb when the constant
 * is created. toString returns that text, and fromString maps it back through a map that the
 * static block fills once.
 */
package oracle.dmt.dataminer.teditor.data;

import java.util.HashMap;
import java.util.Map;

/**
 * An enumerated type of the Data Viewer data source options.
 */
public enum DataSourceViewOption
{
  ACTUAL(DataLrb.get("DATA_VIEWER_DATASOURCE_ACTUAL")),
  CACHE(DataLrb.get("DATA_VIEWER_DATASOURCE_CACHE"));
    
  private final String translation;
  private static final Map<String, DataSourceViewOption> stringToEnum = new HashMap<String,DataSourceViewOption>();
  static
  {
    for(DataSourceViewOption name : DataSourceViewOption.values())
    {
       stringToEnum.put(name.toString(), name); 
    }
  }
  
  private DataSourceViewOption(String text)
  {
    this.translation = text;
  }
  
  /**
   * Looks up by the stored text, not by the constant name, and returns null for unknown text. If
   * both constants got equal text, CACHE would overwrite ACTUAL in the map.
   */
  public static DataSourceViewOption fromString(String reference)
  {
    return stringToEnum.get(reference);
  }

  @Override
  public String toString()
  {
    return translation;
  }
    
};
