/*
 * Base for the encodings, holding an encoding type and a MIME type that are fixed at construction.
 */
package oracle.dbtools.util.encoding;

public abstract class Encoding {
    
  private EncodingType m_encodingType;
  private MimeType m_mimeTypeType;    
  
    
  public Encoding(EncodingType encodingType, MimeType mimeType) {    
    super();
    m_encodingType = encodingType;
    m_mimeTypeType = mimeType;    
  }
    
    
  public EncodingType getEncodingType(){
    return m_encodingType;
  }
      
    
  public MimeType getMimeType() {
    return m_mimeTypeType;
  }
      
    
  /**
   * Only unencoded content whose MIME id begins with "application/" is stored as binary.
   * Everything else, including any Base64 or URI encoding, is stored as text.
   */
  public static StorageType getStorageType(EncodingType encoding, MimeType mimeType) {
      
    if (encoding.equals(EncodingType.ENCODING_NONE) && 
        mimeType.getId().startsWith("application/")) {
      
      return StorageType.STORAGE_BINARY;
        
    } else {    
      return StorageType.STORAGE_TEXT;        
    }        
  }

}
