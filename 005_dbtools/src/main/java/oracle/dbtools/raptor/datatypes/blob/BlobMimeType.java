package oracle.dbtools.raptor.datatypes.blob;

/**
 * The BlobMimeType helper class for Mime XML in Raptor.
 * 
 */
public class BlobMimeType {

    public BlobMimeType() {
    }

    /**
     * Builds an entry from a magic number and its length; offset, offset number and the text
     * fields stay at their defaults of zero or null.
     */
    public BlobMimeType(int magicNumberlength, String magicNumber) {
        m_magicNumberLength = magicNumberlength;
        m_magicNumber = magicNumber;
    }

    /**
     * @return the m_magicNumber
     */
    public String getMagicNumber() {
        return m_magicNumber;
    }

    /**
     * @param magicNumber the m_magicNumber to set
     */
    public void setMagicNumber(String magicNumber) {
        m_magicNumber = magicNumber;
    }



    /**
     * @return the magicNumberlength
     */
    public int getMagicNumberLength() {
        return m_magicNumberLength;
    }

    /**
     * @param magicNumberlength the magicNumberlength to set
     */
    public void setMagicNumberLength(int magicNumberlength) {
        m_magicNumberLength = magicNumberlength;
    }

    /**
     * @return the m_mimeType
     */
    public String getMimeType() {
        return m_mimeType;
    }

    /**
     * @param mimeType the m_mimeType to set
     */
    public void setMimeType(String mimeType) {
        m_mimeType = mimeType;
    }

    /**
     * @return the m_applicationType
     */
    public String getApplicationType() {
        return m_applicationType;
    }

    /**
     * @param applicationType the m_applicationType to set
     */
    public void setApplicationType(String applicationType) {
        m_applicationType = applicationType;
    }

    /**
     * @return the m_offsetNumberLength
     */
    public int getOffsetNumberLength() {
        return m_offsetNumberLength;
    }

    /**
     * @param offsetNumberLength the m_offsetNumberLength to set
     */
    public void setOffsetNumberLength(int offsetNumberLength) {
        m_offsetNumberLength = offsetNumberLength;
    }

    /**
     * @return the m_offsetNumber
     */
    public String getOffsetNumber() {
        return m_offsetNumber;
    }

    /**
     * @param offsetNumber the m_offsetNumber to set
     */
    public void setOffsetNumber(String offsetNumber) {
        m_offsetNumber = offsetNumber;
    }

    /**
     * @return the m_extension
     */
    public String getExtension() {
        return m_extension;
    }

    /**
     * @param extension the m_extension to set
     */
    public void setExtension(String extension) {
        m_extension = extension;
    }

    /**
     * @return the m_offset
     */
    public int getOffset() {
        return m_offset;
    }

    /**
     * @param offset the m_offset to set
     */
    public void setOffset(int offset) {
        m_offset = offset;
    }

    /**
     * @param description the m_description to set
     */
    public void setDescription(String description) {
        m_description = description;
    }

    /**
     * @return the m_description
     */
    public String getDescription() {
        return m_description;
    }

    
    /**
     * Every field is printed as is, so unset text fields print as "null"; the offset fields are
     * left out.
     */
    @SuppressWarnings("nls")
    @Override
    public String toString() {
        StringBuffer strbuffer = new StringBuffer();

        strbuffer.append("Magic Number and Mime Types - ");

        strbuffer.append("MagicNumberLength:" + this.getMagicNumberLength());
        strbuffer.append(", ");

        strbuffer.append("MagicNumber:" + this.getMagicNumber());
        strbuffer.append(", ");

        strbuffer.append("Mime Type:" + this.getMimeType());
        strbuffer.append(", ");

        strbuffer.append("Extension:" + this.getExtension());
        strbuffer.append(", ");

        strbuffer.append("Application Type:" + this.getApplicationType());
        strbuffer.append(", ");
        
        strbuffer.append("Description:" + this.getDescription());
        strbuffer.append(".");
        

        return strbuffer.toString();
    }

    /**
     * A length counts hex characters of the magic number, two per byte, since it is compared
     * against a prefix of the blob's hex string.
     */
    private int m_magicNumberLength = 0;
    /**
     * An offset of zero means only the leading magic number is checked; any other value is a byte
     * offset at which the offset number must also match.
     */
    private int m_offset = 0;
    private String m_magicNumber = null;
    private String m_mimeType = null;
    private String m_applicationType = null;
    /**
     * Length in hex characters of the offset number, which is compared starting at twice the
     * offset.
     */
    private int m_offsetNumberLength = 0;
    private String m_offsetNumber = null;
    private String m_extension = null;
    private String m_description = null;
    
}
