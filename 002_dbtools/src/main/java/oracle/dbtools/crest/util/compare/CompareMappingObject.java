package oracle.dbtools.crest.util.compare;

  /**
   * A mapping between a source object and a target object used by compare.
   */
  public class CompareMappingObject {

    private String sourceParentName;
    private String targetParentName;
    private String sourceObjectName;
    private String targetObjectName;
    /**
     * New mappings start selected.
     */
    private boolean isSelected = true;

    public CompareMappingObject( String sourceParentName, String sourceObjectName, String targetParentName, String targetObjectName)
    {
        this.sourceObjectName = sourceObjectName;
        this.targetObjectName = targetObjectName;
        this.sourceParentName = sourceParentName;
        this.targetParentName = targetParentName;
    }
    
    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getSourceObjectName() {
		return sourceObjectName;
	}

	public String getTargetObjectName() {
		return targetObjectName;
	}
	
	public String getSourceParentName() {
		return sourceParentName;
	}
	
	public String getTargetParentName() {
		return targetParentName;
	}	

	/**
     * @return the source object name
     */
    public String toString() {
    	return sourceObjectName;
    }
  }
