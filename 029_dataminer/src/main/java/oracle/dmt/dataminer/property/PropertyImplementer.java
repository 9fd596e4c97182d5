/*
 * Lifecycle of a page's UI: PropertyWindow calls setupUI with the owning view when the page is not
 * loaded, and unloadUI when it is.
 */
package oracle.dmt.dataminer.property;

import oracle.ide.view.View;

public interface PropertyImplementer {
	
	public abstract void setupUI(View propertyOwner) throws Exception;

	public abstract void unloadUI() throws Exception;
	
	public abstract boolean isLoaded();
}
