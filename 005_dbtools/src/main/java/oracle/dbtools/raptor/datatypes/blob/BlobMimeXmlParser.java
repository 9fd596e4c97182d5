package oracle.dbtools.raptor.datatypes.blob;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import oracle.dbtools.raptor.utils.ExceptionHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This helper class parses magic Number Data Source and queries for mime and
 * the respective application for the blob.
 */
public class BlobMimeXmlParser extends DefaultHandler implements IBlobMimeXmlParser
{
    /**
     * Constructs an uninitialized parser.
     */
    public BlobMimeXmlParser()
    {
        super();

    }

    /**
     * Constructs the parser class variables. Obtains literal bytes and checks
     * against the data source.
     * 
     * @param blobStream
     *            The first 520 blob bytes.
     * @throws IOException
     */
    public BlobMimeXmlParser(InputStream blobStream) throws IOException
    {
        super();
        initializeBlobParser(blobStream);
    }

    /**
     * Each call starts a fresh match list and clears results from an earlier call.
     */
    @Override
    public void initializeBlobParser(InputStream blobStream) throws IOException
    {
        mimeType = new ArrayList<BlobMimeType>();
        m_mimeType = null;
        m_applicationType = null;
        m_extension = null;
        m_description = null;
        // If the stream cannot be read or reset, no XML parsing or matching happens and the mime
        // type stays unsupported.
        m_isMimeTypeSupported = getHexStream(blobStream);
        if (m_isMimeTypeSupported)
        {
            parseBlobXML(getHexMimeString());
            // Matching must follow parsing, since it walks the list that the parse fills.
            getMimeAndApplicationType();
        }
    }

    /**
     * Stores the mime type elements in a ArrayList. Parses the xml file and
     * stores the types in to the ArrayList.
     */
    private boolean parseBlobXML(String magicString)
    {
        // The blob's hex string has to be stored before parsing so the match step can compare
        // against it.
        setMagicNumber(magicString);

        SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            factory.newSAXParser().parse(getMimeMagicNumberXmlFile().openStream(), this);
        } catch (SAXException sex)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, sex.getStackTrace()[0].toString(), sex);
            ExceptionHandler.handleException(sex);
        } catch (ParserConfigurationException sex)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, sex.getStackTrace()[0].toString(), sex);
            ExceptionHandler.handleException(sex);
        } catch (IOException sex)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, sex.getStackTrace()[0].toString(), sex);
            ExceptionHandler.handleException(sex);
        } // end of try-catch
        // Parse failures are logged and reported but still give true, leaving whatever entries
        // were read before the failure.
        return true;
    }

    /**
     * Method executes the actual match for literal bytes and populates the
     * mime type, application type, extension and description variables.
     */
    private boolean getMimeAndApplicationType()
    {

        // Entries are tried in file order and the first match wins, so more specific signatures
        // must come earlier in the XML.
        for (BlobMimeType blobMime : mimeType) {
            if(compareMagicNumber(blobMime.getMagicNumber(),blobMime.getMagicNumberLength()))
            {
                if (0 == blobMime.getOffset()) {
                    setMimeType(blobMime.getMimeType());
                    setApplicationType(blobMime.getApplicationType());
                    setExtension(blobMime.getExtension());
                    setDescription(blobMime.getDescription());
                    break;
                }
                // If we need to validate the offset number
                else if  (compareOffsetNumber(blobMime.getOffset(),blobMime.getOffsetNumber(),blobMime.getOffsetNumberLength()))
                {
                    setMimeType(blobMime.getMimeType());
                    setApplicationType(blobMime.getApplicationType());
                    setExtension(blobMime.getExtension());
                    setDescription(blobMime.getDescription());
                    break;
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Text is reset on each start tag, so an element with no characters ends with an empty
        // value rather than the previous element's text.
        tempVal = "";
        if (qName.equalsIgnoreCase("match"))
        {

            // Create a new BlobMimeType and put it in BlobMimeType ArrayList
            tempBlobMime = new BlobMimeType();
        }
        else if (qName.equalsIgnoreCase("MagicNumber"))
        {
            // Get offset and length attributes if length is greater than Zero
            if (attributes.getLength() > 0)
            {
                // Attribute values are parsed with Integer.parseInt, so a missing or non-numeric
                // attribute stops the parse with an exception.
                tempBlobMime.setOffset(Integer.parseInt(attributes.getValue("offset")));
                tempBlobMime.setMagicNumberLength(Integer.parseInt(attributes.getValue("length")));
            }
        }
        else if (qName.equalsIgnoreCase("OffsetNumber"))
        {
            // Get offset and length attributes if length is greater than Zero
            if (attributes.getLength() > 0)
            {
                tempBlobMime.setOffsetNumberLength(Integer.parseInt(attributes.getValue("length")));
                tempBlobMime.setOffsetNumber(attributes.getValue("OffsetNumber"));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ac, int i, int j) throws SAXException
    {
        // Text split across several callbacks is joined into one value.
        tempVal = tempVal + new String(ac, i, j);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // An end tag before any match start tag would hit a null entry; the XML must open each
        // match first.
        if (qName.equalsIgnoreCase("match"))
        {
            mimeType.add(tempBlobMime);
        }
        else if (qName.equalsIgnoreCase("datatype"))
        {
        }
        else if (qName.equalsIgnoreCase("offset"))
        {
            tempBlobMime.setOffset(Integer.parseInt(tempVal));
        }
        else if (qName.equalsIgnoreCase("OffsetNumber"))
        {
            tempBlobMime.setOffsetNumber(tempVal);
        }
        else if (qName.equalsIgnoreCase("length"))
        {
            tempBlobMime.setMagicNumberLength(Integer.parseInt(tempVal));
        }
        else if (qName.equalsIgnoreCase("MagicNumber"))
        {
            tempBlobMime.setMagicNumber(tempVal);
        }
        else if (qName.equalsIgnoreCase("Mimetype"))
        {
            tempBlobMime.setMimeType(tempVal);
        }
        else if (qName.equalsIgnoreCase("Extension"))
        {
            tempBlobMime.setExtension(tempVal);
        }
        else if (qName.equalsIgnoreCase("Application"))
        {
            tempBlobMime.setApplicationType(tempVal);
        }
        else if (qName.equalsIgnoreCase("Description"))
        {
            tempBlobMime.setDescription(tempVal);
        }
    }

    /**
     * Method which compares the exact or starting bytes magic number. It
     * returns if the anchor magic literal bytes match with the blob literal.
     */
    private boolean compareMagicNumber(String magicNumber, int magicNumberlength)
    {
        String magicnumberblob = getMagicNumber();

        // To determine the substring length
        String magicNumbers = magicnumberblob.substring(0, magicNumberlength);

        if (magicnumberblob.substring(0, magicNumberlength).equals(magicNumber))
        {
            return true;
        }
        return false;
    }

    /**
     * Method which compares the relative bytes number with offset. It returns if the
     * anchor/regular magic literal bytes match with the data source.
     */
    private boolean compareOffsetNumber(int offset, String magicNumber, int length)
    {
        String magicnumberblob = getMagicNumber();

        // To determine the substring offset and length
        String offsetValue = magicnumberblob.substring(offset*2, (offset*2) + length);

        if (magicnumberblob.substring(offset*2, (offset*2) + length).equals(magicNumber))
        {
            return true;
        }
        return false;
    }

    @Override
    public String getMagicNumber()
    {
        return m_magicNumber;
    }

    private void setMagicNumber(String magicNumber)
    {
        this.m_magicNumber = magicNumber;
    }

    @Override
    public String getExtension()
    {
        return m_extension;
    }

    private void setExtension(String extension)
    {
        this.m_extension = extension;
    }

    @Override
    public String getMimeType()
    {
        return m_mimeType;
    }

    private void setMimeType(String mimeType)
    {
        this.m_mimeType = mimeType;
    }

    @Override
    public String getApplicationType()
    {
        return m_applicationType;
    }

    private void setApplicationType(String applicationType)
    {
        this.m_applicationType = applicationType;
    }
    /**
     * @param description the m_description to set
     */
    private void setDescription(String description) {
        m_description = description;
    }

    /**
     * @return the m_description
     */
    @Override
    public String getDescription() {
        return m_description;
    }

    @Override
    public boolean isMimeTypeSupported()
    {
        return m_isMimeTypeSupported;
    }

    /**
     * @return the XML File.
     */
    private URL getMimeMagicNumberXmlFile()
    {
        return this.getClass().getResource("/oracle/dbtools/raptor/datatypes/blob/MimeMagicNumber.xml"); //$NON-NLS-1$
    }

    /**
     * The helper method to get the byte input stream and convert it into the
     * hex string to form magic literal bytes.
     */
    private boolean getHexStream(InputStream inputStream) throws IOException
    {
        try
        {
            // Bytes that read does not fill stay zero and become "00" pairs in the hex string.
            byte[] blobContent = new byte[NO_OF_BYTES];
            inputStream.mark(NO_OF_BYTES + 1);
            inputStream.read(blobContent);
            setHexMimeString(getHexString(blobContent));
            // This is required for streaming to the next consumer.
            inputStream.reset();
        } catch (IOException ioException)
        {
            return false;
        }
        return true;
    }

    /**
     * This method creates a hex String Buffer.
     */
    public String getHexString(byte data[]) throws UnsupportedEncodingException
    {
        byte[] hexChars = new byte[2 * data.length];
        int outputPos = 0;
        for (byte chr : data)
        {
            // Masking with 0xFF stops sign extension, so negative bytes index the table from 0 to
            // 15.
            int bits = chr & 0xFF;
            hexChars[outputPos++] = HEX_CHAR_TABLE[bits >> 4];
            hexChars[outputPos++] = HEX_CHAR_TABLE[bits & 0x0f];
        }
        return new String(hexChars, "ASCII"); //$NON-NLS-1$
    }

    /**
     * Sets the hex string of the leading blob bytes.
     */
    public void setHexMimeString(String hexMimeString)
    {
        this.m_hexMimeString = hexMimeString;
    }

    /**
     * @return the m_hexMimeString
     */
    public String getHexMimeString()
    {
        return m_hexMimeString;
    }

    private static final byte[] HEX_CHAR_TABLE =
    { (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
            (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F' };

    private static final int NO_OF_BYTES = 520;

    private String m_hexMimeString = null;

    ArrayList<BlobMimeType> mimeType;
    private String tempVal;
    private BlobMimeType tempBlobMime;

    // Variable holds the literal magic number from the data source.
    private String m_magicNumber = null;

    // We need the mime types to be assigned to the member variables to be used
    // outside.
    private String m_mimeType = null;
    private String m_applicationType = null;
    private String m_extension = null;
    private String m_description = null;

    private boolean m_isMimeTypeSupported = false;

}
