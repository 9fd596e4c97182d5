/*
 * Shared string keys that the business info readers use to look up values in the property maps
 * taken from the metadata XML, plus the text forms of the two boolean values.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

/**
 * Constants used for parsing the metadata XML-files.
 * 
 */
public interface BIConstants
{
    /**
     * Booleans are stored as the text "1" and "0", not "true" and "false".
     */
    String BOOL_TRUE    = "1";

    String BOOL_FALSE   = "0";

    String BI_REFERENCE = "docreference";

    String BI_TYPE      = "type";

    String BI_RESPONSIBILITY = "responsibility";

    String BI_CONTACTS  = "contacts";

    String BI_EMAILS    = "emails";

    String BI_LOCATIONS = "locations";

    String BI_PHONES    = "phones";

    String BI_URLS      = "urls";    
    
    String BI_ADDRESS   = "address";
    
    String BI_CITY      = "city";
    
    String BI_POST_CODE = "postcode";
    
    String BI_AREA      = "area";
    
    String BI_COUNTRY   = "country";  
    
    String BI_NUMBER    = "number";
    
    String BI_URL       = "url";          
}
