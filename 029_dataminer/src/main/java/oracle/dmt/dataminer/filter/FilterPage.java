package oracle.dmt.dataminer.filter;

import java.awt.Component;

/**
   A FilterPage is supplied by a registered FilterPageProvider and shown
   in the Filter window.
   @see FilterPageProvider
 */
public abstract class FilterPage {
    
    /** Defines a method that must be extended to return the Component
    displayed in the Filter window.
    
    @return An instance of <code>Component</code> for the Filter window.
    
    */
    public abstract Component getGUI();
}
