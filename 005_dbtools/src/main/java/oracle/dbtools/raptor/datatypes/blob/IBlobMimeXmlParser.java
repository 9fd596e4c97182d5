/*
 * Contract for identifying a blob's type from its leading bytes; initializeBlobParser must run
 * before any getter.
 */
package oracle.dbtools.raptor.datatypes.blob;

import java.io.IOException;
import java.io.InputStream;

/**
 * The BlobMimeType client interface for Mime XML in Raptor.
 * 
 */
public interface IBlobMimeXmlParser {

    public void initializeBlobParser(InputStream blobStream) throws IOException;
    
    public String getMagicNumber();

    public String getExtension();

    public String getMimeType();

    public String getApplicationType();

    public String getDescription();

    /**
     * In BlobMimeXmlParser, true means the leading bytes were read, not that a type was matched.
     */
    public boolean isMimeTypeSupported();

}
