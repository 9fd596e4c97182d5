package oracle.dmt.dataminer.controls;

/**
 *  provides data structure which simulate a JTree node which contains 
 *  an icon, a checkbox and the user data*/
public abstract class CheckedIconData 
{
    /**the checkbox state*/
    private Boolean         _selected = false;
    
    /**the custom data*/
    private Object          _data;
    
    /**flag indicates if the checkbox is selectable, true by default*/
    private boolean         _isCheckBoxSelectable = true;
    
    /**flag indicates if the icon is displayed, default false*/
    private boolean         _hasIcon = false;
    
    /**the possible type of the icon for this node
     * there might be only a few types of icon at most, like datatype of numerical,
     * character and personal information types.
     * 0 means but no icon, 1 means the first one in the array of icons*/
    private int         _iconType = 0;
    
    /**
     * Icon type indexes an icon array from 1; 0 means no icon. The type is stored even when
     * hasIcon is false, and the checkbox starts unchecked and selectable.
     */
    public CheckedIconData(Object data, boolean hasIcon, int iconType) 
    {
        _data = data;
        _hasIcon = hasIcon;
        _iconType = iconType;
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
    
    /**
     * set the checked state
     * */
    public void setCheckedState(Boolean selected)
    {
        // Takes a boxed Boolean, so null can be stored and is returned as is by getCheckedState.
        _selected = selected;
    }
    
    /**
     * get the checked state
     * */
    public Boolean getCheckedState()
    {
        return _selected;
    }
    
    /** Returns labels to be shown.*/
    @Override
    public abstract String toString();
    
    public void setIsCheckBoxSelectable(boolean isSelectable)
    {
        _isCheckBoxSelectable = isSelectable;
    }
    
    public boolean isCheckBoxSelectable()
    {
        return _isCheckBoxSelectable;
    }
    /**
     * Only a display flag: the icon type is kept when this flag is turned off, so turning it back
     * on shows the same icon.
     */
    public boolean isHasIcon()
    {
        return _hasIcon;
    }
    public void setHasIcon(boolean hasIcon)
    {
        _hasIcon = hasIcon;
    }
    public void setIconType(int iconType)
    {
        _iconType = iconType;
    }
    public int getIconType()
    {
        return _iconType;
    }
}
