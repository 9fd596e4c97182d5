package oracle.dmt.dataminer.legend;

import java.awt.Component;

/**
 * Each provider will supply one or more legend pages to the legend window.
 *
 * Legend data will be presented in these provided pages.
 */
public abstract class LegendPage 
{
    /**
     * Legend page must also supply the GUI for display.
     *
     * This will be a main map view for example.
     * It is up to the implementor of the Legend Page to make sure that the component that
     * is returned from the getGUI() call is visible.  Exceptions can be thrown if there are errors.  If this method
     * returns a null value then there is no gui available.
     * @return - the gui Component to be displayed.
     */
    public abstract Component getGUI();
}
