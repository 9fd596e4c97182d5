/*
 * Row object for one candidate in an import: it holds a selection flag, the model object whose
 * toString gives the display name, the target to import into, a type string, an extra payload
 * object and a status text. All of these can be changed through setters after construction.
 */
package oracle.dbtools.crest.imports.cwddesigner;

/**
 * Main class for representing CWD objects during the import process
 */
public class CWDDesignObj {

	
	private boolean isSelected;
	  private Object model;
	  private Object importTo;
	  private String type;
	  private Object object;
	  /**
	   * Starts empty. NAME_EXIST and ID_EXIST are the status strings this class defines.
	   */
	  private String status = "";
	  
	  
	  public static final String NAME_EXIST = "Name exist";
	  public static final String ID_EXIST = "Id exist";
	  

	    /**
	     * @return {@link #type}
	     */
	    public String getType() {
	        return type;
	    }

	    /**
	     * Sets the {@link #type}
	     *
	     * @param ntype
	     */
	    public void setType(String ntype) {
	        type = ntype;
	    }
	  public CWDDesignObj(boolean isSelected, Object model, Object importTo, String attributeName) {
	    // With no payload given, the object field holds a single space string.
	    this(isSelected, model, importTo, attributeName, " ");
	  }

	  public CWDDesignObj(boolean isSelected, Object model, Object importTo, String attributeName, Object o) {
	    this.isSelected = isSelected;
	    this.model = model;
	    this.importTo = importTo;
	    this.type = attributeName;
	    this.object = o;
	  }

	  public Object getModel() {
	    return model;
	  }

	  public void setModel(Object model) {
	    this.model = model;
	  }

	  /**
	   * Returns an empty string when there is no model.
	   */
	  public String getName() {
	    if (model != null) {
	      return model.toString();
	    }

	    return "";
	  }

	  public boolean isSelected() {
	    return isSelected;
	  }

	  public void setSelected(boolean selected) {
	    isSelected = selected;
	  }

	  public Object getImportTo() {
	    return importTo;
	  }

	  public void setImportTo(Object importTo) {
	    this.importTo = importTo;
	  }

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
}
