/*
 * Sets up legend UI for a view, unloads it, reports loaded state.
 */
package oracle.dmt.dataminer.legend;

import oracle.ide.view.View;

public interface LegendImplementer 
{
    public void setupUI(View view) throws Exception;
    public void unloadUI() throws Exception;
    public boolean isLoaded();
}
