/*
 * Adds an "as locator" flag to the storage proxy of a method parameter, opens its property dialog,
 * and copies its settings onto the proxy with the same name in another storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.udb.MethodParamPropertyDialogUDB;

/**
 * Storage proxy for a method parameter.
 *
 */
public class MethodParamProxyUDB extends MethodParamProxy{
	/**
	 * False by default; it changes only through setAsLocator or copy.
	 */
	private boolean asLocator = false;
	
	 public MethodParamProxyUDB(MethodParam object, StorageDesign storageDesign) {
	        super(object, storageDesign);
	    }

	    public MethodParamProxyUDB(Design design, String type, String name, StorageDesign storageDesign) {
	        super(design, type, name, storageDesign);
	    }
	    
	  public void showPropertyDialog() {
	          // Skips opening when this proxy's dialog is already showing, so no second dialog
	          // appears.
	          if (!isDialogVisible()) {
	              MethodParamPropertyDialogUDB propertiesDialog = new MethodParamPropertyDialogUDB(getDesign().getAppView(), getStorageDesign(), this);
	              propertiesDialog.show();
	          }
	   }
	  /**
	     * @return the asLocator
	     */
	    public  boolean isAsLocator() {
		return asLocator;
	    }
	    /**
	     * @param asLocator the asLocator to set
	     */
	    public void setAsLocator(boolean asLocator) {
		this.asLocator = asLocator;
	    }
	    
	    /**
	     * 
	     * @param storageDesign
	     */
	    public void copy(StorageDesign storageDesign){
	    	MethodParamProxyUDB newAttr=null;
		    // The target is matched by name alone, so parameters that share a name across methods
		    // end up on the same proxy.
		    MethodParamProxy tmpAttr = ((StorageDesignUDB)storageDesign).getMethodParamProxySet().getByName(getName());
		    // Nothing is copied when the target design has no such proxy or when this proxy is
		    // still a raw object.
		    if (tmpAttr != null && !isRawObject()) {
				    newAttr = (MethodParamProxyUDB)tmpAttr;
		    }
		    
		    if (newAttr != null) {
		    	newAttr.setName(getName());
		    	newAttr.setAsLocator(isAsLocator());
		    	newAttr.setComment(getComment());
		    	// The target is marked as no longer raw once it has received the copied values.
		    	newAttr.setRawObject(false);
		    }
	    }
	
}
