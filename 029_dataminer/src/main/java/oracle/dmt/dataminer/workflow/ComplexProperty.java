package oracle.dmt.dataminer.workflow;

/**
 * Complex propety is a way to specify that an attribute in a node type should be updated.
 */
public class ComplexProperty {

  private String _doPropertyName;
  private String _undoPropertyName;
  private Object _data;
  private Object _olddata;
  private boolean _forceUpdate = false;
  
  /*
   * Constructs a property with the same name used for the do and the undo function
   *
   * @param name      Property name 
   */
  public ComplexProperty(String name) {
    this._doPropertyName = name;
    this._undoPropertyName = name;
  }

  /*
   * Constructs a property with different names for the do and the undo function
   *
   * @param doName      Property name to be used for the do function 
   * @param undoName      Property name to be used for the undo function 
   * @param data      property value
   */
  public ComplexProperty(String doName, String undoName, Object data) {
    // The do and undo names can differ, so a change can be applied under one property and reverted
    // under another.
    this._doPropertyName = doName;
    this._undoPropertyName = undoName;
    this._data = data;
  }
  
  /*
   * Constructs a property with same name for the do and the undo function
   *
   * @param name      Property name to be used for the do and undo functions 
   * @param data      property value
   */
  public ComplexProperty(String name, Object data) {
    this._doPropertyName = name;
    this._undoPropertyName = name;
    this._data = data;
  }
  
   /*
   * Gets a property name to be used for the do function
   *
   * @return      String: name
   */ 
  public String getPropertyName() {
    return this._doPropertyName ;
  }

   /*
   * Sets a property 
   *
   * @param    Object: value
   */ 
  public void setData(Object data) {
    this._data = data;
  }

   /*
   * Gets a property 
   *
   * @return    Object: value
   */ 
  public Object getData() {
    return this._data;
  }
  
   /*
   * Overriding toString()
   *
   * @return    String: The property name to be used for the do function
   */ 
  public String toString() {
    return this.getPropertyName();
  
} 

 /*
   * Gets a property name to be used for the undo function
   *
   * @return      String: name
   */ 
  public String getUndoPropertyName() {
    return this._undoPropertyName ;
  }
  
  /*
   * Gets the property value prior to the current update. This only get used
   * when it is an undo action.
   *
   * @return      Object: value
   */ 
  public Object getOldData(){
    return this._olddata;
  }

  /*
   * Sets the property value prior to the current update. This is used when the
   * method is called as a do action. For the undo action this value is 
   * used as the current value.
   *
   * @param    Object: value
   */ 
 public void setOldData(Object data) {
    this._olddata = data;
}

  /*
   * Indicates whether a property is forced to be updated even if the value remains the same
   *
   * @param    boolean: value
   */ 
public void setForceUpdate(boolean force) {
    this._forceUpdate = force;
}

  /*
   * gets whether a property se to be forced to be updated value even if the value remains the same
   *
   * @return    boolean
   */ 
  public boolean isForceUpdate() {
    return this._forceUpdate;
}
}
