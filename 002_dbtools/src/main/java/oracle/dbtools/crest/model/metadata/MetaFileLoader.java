/*
 * Loads metadata XML documents from the extension directory. A class name is cut down to its
 * simple name and mapped to <base dir>/xmlmetadata/<name>.xml. The file is read as UTF-8 and
 * parsed with one DocumentBuilder that every call shares, built once in a static initializer. Each
 * failure that loadFile checks for makes it return null instead of throwing.
 */
package oracle.dbtools.crest.model.metadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetaFileLoader {

	private static final Logger LOGGER = new Logger(MetaFileLoader.class);
	
	/**
	 * Stays null if the factory cannot create a builder; loadFile then returns null for every
	 * file.
	 */
	public static DocumentBuilder DOCUMENT_BUILDER;
	
	static{
		DOCUMENT_BUILDER = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
        try {
        	// A configuration failure here is swallowed, leaving DOCUMENT_BUILDER null rather than
        	// failing class loading.
        	DOCUMENT_BUILDER = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }		
	}
	
	public static void main(String[] args) {
	}
	
	/**
	 * The argument is a class name, not a path; getFileName turns it into the file location. A
	 * missing file gives null with nothing logged.
	 */
	static public Document loadFile(String fileName) {
        Document doc = null;

        if (DOCUMENT_BUILDER != null) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(getFileName(fileName));
            } catch (FileNotFoundException e) {
                if (ApplicationView.debugMode) {
                }
            }
            if (is != null) {
                InputStreamReader ir = null;
                try {
                    // The charset is given explicitly so the file is decoded as UTF-8 whatever the
                    // platform default is.
                    ir = new InputStreamReader(is, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                	LOGGER.error("MetaFileLoader: InputStreamReader(is, XMLConstants.ENCODING_UTF8)", e);
                }
                if (ir != null) {
                    InputSource inputSource = new InputSource(ir);
                    try {
                        // On a parse or read error, doc stays null, but the reader is still closed
                        // below.
                        doc = DOCUMENT_BUILDER.parse(inputSource);
                    } catch (SAXException e) {
                    	LOGGER.error("MetaFileLoader: DOCUMENT_BUILDER.parse(inputSource)", e);
                    } catch (IOException e) {
                    	LOGGER.error("MetaFileLoader: InputSource(reader)", e);
                    }
                    try {
                        // Closing the InputStreamReader also closes the FileInputStream it wraps.
                        ir.close();
                    } catch (IOException e) {
                    	LOGGER.error("MetaFileLoader: reader.close()", e);
                    }
                }
            }
        }
        return doc;
    }        	
	
    /**
     * Example: "a.b.Outer$Inner" keeps "Outer$Inner" after the last '.', then '$' becomes '.',
     * giving <base>/xmlmetadata/Outer.Inner.xml. A name with no '.' is kept whole, because
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    private static String getFileName(String classFileName) {
        String fileNameResource = classFileName;
        fileNameResource = fileNameResource.substring(fileNameResource.lastIndexOf('.') + 1);
        if (fileNameResource.indexOf('$') > -1) {
            fileNameResource = fileNameResource.replace('$', '.');
        }
        // create file from extension dir for search mechanism
        String generalPath = Extension.getBaseDir();
        // The base directory comes from Extension.getBaseDir(); the result is absolute, so it does
        // not depend on the working directory.
        File baseDir = new File(generalPath);
        File dir = new File(baseDir, "xmlmetadata");
        File file = new File(dir, fileNameResource + ".xml");
        return file.getAbsolutePath();
	}
}
