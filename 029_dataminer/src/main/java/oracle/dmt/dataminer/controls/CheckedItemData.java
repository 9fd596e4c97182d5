package oracle.dmt.dataminer.controls;

import oracle.ide.util.TriStateBoolean;

/**
 *  provides data structure which simulate a JTree node which containts a checkbox and the user data
 * */
public abstract class CheckedItemData 
{
    /**the custom data*/
    private Object          _data;
    
    /**
     * Armed and pressed only record mouse feedback state; they are separate from the checkbox
     * value held in _checkBoxState.
     */
    private boolean         _isArmed = false;
    private boolean         _isPressed = false;
    private boolean         _hasCheckBox = true;
    
    /**flag indicates if the checkbox is selectable*/
    private boolean         _isCheckBoxSelectable = true;
    
    /**
     * Three states allow a partial mark between TRUE and FALSE; a new item starts unchecked.
     */
    private TriStateBoolean _checkBoxState  = TriStateBoolean.FALSE;    
    
    public CheckedItemData(Object data) 
    {
        _data = data;
    }
    /**
     * set data 
     * */
    public void setData(Object data)
    {
        _data = data;
    }
    /** 
     * get data
     */
    public Object getData()
    {
        return  _data;
    }
    
    /** Returns labels to be shown.*/
    @Override
    public abstract String toString();
    
    public void setArmed(boolean flag)
    {
        _isArmed = flag;
    }
    public boolean isArmed()
    {
        return _isArmed;
    }
    
    public void setPressed(boolean flag)
    {
        _isPressed = flag;
    }
    public boolean isPressed()
    {
        return _isPressed;
    }
    public void setHasCheckBox(boolean hasCheckBox)
    {
        _hasCheckBox = hasCheckBox;
    }
    public boolean getHasCheckBox()
    {
        return _hasCheckBox;
    }
    /**
     * Selectable and having a checkbox are kept apart, so a box can be shown yet not be togglable.
     */
    public void setIsCheckBoxSelectable(boolean isSelectable)
    {
        _isCheckBoxSelectable = isSelectable;
    }
    public boolean isCheckBoxSelectable()
    {
        return _isCheckBoxSelectable;
    }
    public void setCheckBoxState(TriStateBoolean checkBoxState)
    {
        _checkBoxState = checkBoxState;
    }
    public TriStateBoolean getCheckBoxState()
    {
        return _checkBoxState;
    }
}
