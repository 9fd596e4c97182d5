/*
 * Pairs an attribute full name with a bin number, and two instances are equal when both parts
 * match; the fields are package-visible and can also be changed through the setters.
 */
package oracle.dmt.dataminer.server.model;

// Utility class to identify bins
public class AttributeBinIdentifier {
  AttributeBinIdentifier(String p_attribute_fullname, int p_bin_id) {
    this._attribute_fullname = p_attribute_fullname;
    this._bin_id = p_bin_id;
  }
  
  /**
   * Compares the names with compareTo, so both names must be non-null; an object of another type,
   * or null, gives false.
   */
  public boolean equals(Object obj) {
    boolean result = false;
    
    if (obj instanceof AttributeBinIdentifier){
      AttributeBinIdentifier tmpBinId = (AttributeBinIdentifier)obj;
      if ((tmpBinId.getAttribute_fullname().compareTo(getAttribute_fullname()) == 0) &&
          (tmpBinId.getBin_id() == getBin_id())) {
          result = true;
       }
    }
      
     return result;  
  }
  
  public void setBin_id(int p_bin_id) {
    this._bin_id = p_bin_id;
  }

  public int getBin_id() {
    return _bin_id;
  }
  
  public void setAttribute_fullname(String p_attribute_fullname) {
    this._attribute_fullname = p_attribute_fullname;
  }
  
  public String getAttribute_fullname() {
    return _attribute_fullname;
  }
  
  // identify the bin
  String _attribute_fullname;
  
  // used to define the bin instance
  int _bin_id;
}
