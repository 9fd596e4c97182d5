/*
 * Process-wide registry of legend page providers, reached through getInstance, that appends
 * providers in call order.
 */
package oracle.dmt.dataminer.legend;

import java.util.ArrayList;
import java.util.List;

public final class Legend 
{
  private static Legend _singleton = new Legend();

  //keep a list of all available/installed legend page providers.
  private List<LegendPageProvider> legendPageProviders;

  public static Legend getInstance()
  {
    return _singleton;
  }


  public void addLegendPageProvider(LegendPageProvider provider)
  {
    if( legendPageProviders == null )
      legendPageProviders = new ArrayList<LegendPageProvider>(); 
    legendPageProviders.add(provider);
  }

  /**
   * Null until the first provider is added; the internal list itself is returned, so callers'
   * changes alter the registry.
   */
  public List<LegendPageProvider> getLegendPageProviders()
  {
    return legendPageProviders;
  }
}
