/*
 * Names one attribute and a direction for ordering query results, carries a separate use flag, and
 * renders the pair as an SQL sort term.
 */
package oracle.dmt.dataminer.server.model;

public class SortSpec
{
    public static int SORT_ASCENDING = 1;
    public static int SORT_DECENDING = 2;
    
    private String _attributeName;
    private int    _sortDirection;  
    private boolean _useIt;    
    
    private static final String SQL_ASCENDING    = "ASC";
    private static final String SQL_DESCENDING   = "DESC";
    
    public SortSpec (String attributeName, int sortDirection) 
           throws Exception
    {
        // The use flag defaults to true.
        this (attributeName, sortDirection, true);
    }
    
    /**
     * A null or empty attribute name throws an Exception with a ModelLrb message, but the
     * direction is only asserted, so without assertions any int is accepted.
     */
    public SortSpec (String attributeName, int sortDirection, boolean useIt)
        throws Exception
    {
        if (attributeName == null)
        {
            throw new Exception (ModelLrb.get("SORT_ATTRIBUTE_NAME_ERROR"));
        } else if (attributeName.length() == 0)
        {
            throw new Exception (ModelLrb.get("SORT_ATTRIBUTE_NAME_ERROR"));
        }
        
        assert ((sortDirection == SORT_ASCENDING) || (sortDirection == SORT_DECENDING)):
            "Sort Spec sort direction must be valid value";
        
        _attributeName = attributeName;
        _sortDirection = sortDirection;    
        
        _useIt = useIt;
    }
    
    public String getAttributeName ()
    {
        return _attributeName;
    }
    
    public int getSortDirection ()
    {
        return _sortDirection;
    }
    
    /**
     * Any direction other than SORT_ASCENDING renders as DESC, and a trailing space is kept:
     * ("AGE", SORT_DECENDING) gives "AGE DESC ".
     */
    public String getSortSQLString ()
    {        
        String sqlString =  _attributeName + " " + 
                            (isAscending() ? SQL_ASCENDING : SQL_DESCENDING) + " ";
        
        return sqlString;
    }
    
    public boolean isAscending()
    {
        return (_sortDirection == SORT_ASCENDING);
    }
    
    public boolean isDecending()
    {
        return (_sortDirection == SORT_DECENDING);
    }
    
    public void setAttributeName (String attribute)
    {
        _attributeName = attribute;
    }
    
    /**
     * Not checked, unlike the constructor's assertion.
     */
    public void setSortDirection (int sortDirection)
    {
        _sortDirection = sortDirection;
    }
    
    public void setUseIt (boolean value) 
    {
        _useIt = value;
    }
    
    public boolean isUseIt ()
    {
        return _useIt;
    }
    
}
