package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Wrapper class for an array of elements in the CHANGEMGR_DB_OBJECT_XML.
 */
public class XMLIndexColumnsAccessor extends XMLColumnAccessor
{
    /**
     * Constructs a new, empty instance that is not yet connected to a document.
     */
    public XMLIndexColumnsAccessor()
    {
    }

    /**
     * Constructs an instance connected to the node in the CHANGEMGR_DB_OBJECT_XML.
     *
     * @param xmlRoot the head of the subtree in the CHANGEMGR_DB_OBJECT_XML.
     * @param accessorClient the client that will receive notifications of
     *    changes to the CHANGEMGR_DB_OBJECT_XML object.
     */
    public XMLIndexColumnsAccessor(XMLNode xmlRoot, XMLAccessorClient accessorClient)
            throws XMLAccessorException
    {
        super(xmlRoot, accessorClient);
    }
    private static String COL_LIST = "COL_LIST";
    private static String COL_LIST_ITEM =  "COL_LIST_ITEM";

    /**
     * Returns the path from an anchor node to the path that selects the list
     * items.
     *
     * @return path from an anchor node to the list items
     */
    public static String getColumnItemsPath()
    {
        // Selects every column item under any direct child of INDEX, so both kinds of index column
        // list are matched.
        return "/sxml:INDEX/*/sxml:" + COL_LIST + "/sxml:" + COL_LIST_ITEM;
    }

    public String getDataType(){
    	// Index column items carry no data type, so a fixed placeholder is returned.
    	return "UNKNOWN";
    }
    public String getPosition(){
    	// Index columns have no position element here, so null is returned.
    	return null;
    }
    
    public boolean getIsDesc()
    {
        // A column is descending only when the DESC element is present; its text is not read.
        return nodeExists(X_DESC);
    }

    protected String getTypePathElement()
    {
        return COL_LIST;
    }
    private static String X_DESC = "sxml:DESC";
    
    public String toString()
    {
        return "   Name: " + getColumnName() + "\n" +
        "    Descending: " + YorN(getIsDesc()) + "\n" ;
    }
}
