package oracle.dmt.dataminer.legend;

/**
 * Implemetors of this class will provide various LegendPages to the LegendWindow.
 * The implementor will return a type that identifies the kind of provider.
 *
 * Adding a provider is as simple as extending the provider and adding it through
 * Legend.addLegendPageProvider(LegendPageProvider).
 */
public abstract class LegendPageProvider 
{
    /**
     * There may be a need to have multiple kinds of LegendPages, so providers will identify the type here.
     * @return Legend page Type
     */
    public abstract String getLegendType();

    /**
     * Implementor will supply a legend page.
     * There's lots of legend pages.  They will be added in the order received by the legend window.
     * @return - LegendPage - a single page of the legend 
     */
    public abstract LegendPage getLegendPage();
}
