package oracle.dmt.dataminer.filter;

import oracle.ide.view.View;

/**
 Interface to be implemented by the filter page GUI returned through a
 FilterPageProvider.
 
 @see FilterPageProvider
 */
public interface FilterImplementer {
    /**  This is called by the Filter window when the current consumer view
         changes and the UI has not been loaded yet. */
    public void setupUI(View view) throws Exception;
    /**  This is called by the Filter window when the consumer view is
         closed or the window is hidden. */
    public void unloadUI() throws Exception;
    /** Determines whether the UI has been loaded or not. Returns
     * <code>true</code> if it has been loaded. */
    boolean isLoaded();
}
