/*
 * Builds XML files of numbered message payloads with DOM and looks payloads up again with SAX. On
 * the write side, setupIndexFile and startSequenceFile create empty documents from a lazily shared
 * builder, while writeOneSequence and addIndexLine append elements. finishSequenceFile and
 * finishIndexFile then attach each root and write the files under indexDirectory through
 * writeXmlFile. On the read side, oerr splits a code such as ORA-00942, getIndexFile parses
 * index.xml with a GetFile handler to pick a file name, and outputMatch parses that file with a
 * SAXHandler to collect the text. A separate single-document path (setup, writeOne, doit, finish,
 * setupSax) uses one fixed temporary file.
 */
package oracle.dbtools.raptor.utils.oerr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WriteXML {
	/**
	 * The DOM factory and builder are created on first use by setupIndexFile or startSequenceFile
	 * and reused for every later document; setup replaces them.
	 */
	private DocumentBuilderFactory factory = null;
	private DocumentBuilder builder = null;
	private Document document = null;
	private Document indexDocument = null;
	private Document sequenceDocument = null;
	private Element root = null;
	private Element indexRoot = null;
	private Element sequenceRoot = null;
	private SAXParserFactory _factory;
	/**
	 * Base directory for index.xml and the sequence files; set by setupIndexFile or getByIndex and
	 * read when building output paths and the non-local index URL.
	 */
	private URL indexDirectory;
	private String localBaseName = null;
	private String localFileSequence = null;
	private String localLanguage = null;
	
    /**
     * Writes the two sample payloads to the fixed temporary file, then parses that file back
     * looking for number 002.
     */
    public static void main(String args[]) throws Exception {
        WriteXML wrappedDocumentBuilder = new WriteXML();
        wrappedDocumentBuilder.doit();
        wrappedDocumentBuilder.getora("002");      
    }

    /**
     * Must run before addIndexLine and finishIndexFile, which use indexDocument and indexRoot
     * directly; a failure is only logged.
     */
    public void setupIndexFile (String indexDirectory) {
		try {
			this.indexDirectory = URLFactory.newDirURL(indexDirectory);
			if (factory == null) {
				factory = DocumentBuilderFactory.newInstance();
				factory.setCoalescing(true);
				builder = factory.newDocumentBuilder();
			}
			this.indexDocument = builder.newDocument();
			indexRoot= indexDocument.createElement("index");
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}
    
	/**
	 * The root element is named after baseName, so baseName must be a valid XML element name or
	 * createElement throws and the error is logged. All three arguments are kept for
	 * finishSequenceFile's file name.
	 */
	public void startSequenceFile (String baseName, String fileSequence, String lang) {
		try {
			this.localBaseName = baseName;
			this.localFileSequence=fileSequence;
			this.localLanguage=lang;
			if (factory == null) {
				factory = DocumentBuilderFactory.newInstance();
				factory.setCoalescing(true);
				builder = factory.newDocumentBuilder();
			}
			this.sequenceDocument = builder.newDocument();
			sequenceRoot= this.sequenceDocument.createElement(baseName);
		} catch (Exception ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}
	
	/**
	 * All five values are stored as attributes exactly as passed; setupIndexFile must have run
	 * first.
	 */
	public void addIndexLine (String baseName, String fileSequence, String lang, String min, String max) {
		Element e = indexDocument.createElement("fileIndex");
		e.setAttribute("basename", baseName);
		e.setAttribute("sequence",fileSequence );
		e.setAttribute("language", lang);
		e.setAttribute("min", min);
		e.setAttribute("max",max);
		indexRoot.appendChild(e);
	}
    
    
    @SuppressWarnings("unused")
	void getora (String errorvalue) { 
        setupSax(errorvalue);
    }

	@SuppressWarnings("unused")
	void getByIndex(String indexDirectory, String lang, String ora) { // e.g. 002
		this.indexDirectory = URLFactory.newDirURL(indexDirectory);
		long t = System.currentTimeMillis();
		String indexFile = getIndexFile(false,lang,ora);
		System.out.println(Messages.getString("WriteXML.9") + (System.currentTimeMillis()-t));
		long t1 = System.currentTimeMillis();
		String ret = outputMatch(false,indexFile,ora);
		System.out.println(Messages.getString("WriteXML.8") + (System.currentTimeMillis()-t1));
	}
	@SuppressWarnings("unused")
	public String oerr(String lerr) {
		String ret = "";
		String prefix = "";
		String number = "";

		int dash = lerr.indexOf('-');
		if (dash != -1) {
			prefix = lerr.substring(0, dash);
			String suffix = lerr.substring(dash + 1);
	    	if (suffix.matches("^[0-9]+")) {
	    		// grab the leading number and pass that through
		    	int i = 0;
		    	for (i = 0; i < suffix.length(); i++) {
		    	    if (!Character.isDigit(suffix.charAt(i))) {
		    	    	number = suffix.substring(0, i);
		    	    	break;
		    	    }
		    	}
		    	if (i == suffix.length()) {
		    		// all of the characters are digits.
		    		number = suffix;
		    	}
				ret = oerr(prefix, number);
	    	}
	    	
		}
		return ret;
	}
	
	/**
	 * Only the tns and ora prefixes, in any letter case, are looked up; any other prefix returns
	 * the message for key WriteXML.17. Both lookups read classpath resources, and any exception
	 * yields an empty string.
	 */
	public	String oerr(String prefix, String number) {
		String ret = "";
	    prefix = prefix.toLowerCase();//just in case. we use lower case
	    if (prefix.equals("tns") || prefix.equals("ora") ) {
	    	try {
	    		long t = System.currentTimeMillis();
	    		String indexFile = getIndexFile(true,prefix,number);
	    		System.out.println(Messages.getString("WriteXML.18") + (System.currentTimeMillis()-t));
	    		if (indexFile != null && indexFile != "") {
    				long t1 = System.currentTimeMillis();
    				ret =  outputMatch(true,indexFile,number);
    	    		System.out.println(Messages.getString("WriteXML.20") + (System.currentTimeMillis()-t1));
	    		}
	    	} catch (Exception e)  {
	    		return "";
	    	}
	    } else {
	    	ret = Messages.getString("WriteXML.17");
	    }
		return ret;
	}

	/**
	 * Returns the lookfor value that the GetFile handler, built from prefix and number, holds
	 * after a non-validating parse. With local true, index.xml is a classpath resource next to
	 * this class; otherwise it comes from indexDirectory. Errors are logged and give an empty
	 * string.
	 */
	private String getIndexFile(boolean local,String prefix,String number) {
		try {
			BufferedInputStream is = null;
			if (!local ) {
				URL url = URLFactory.newURL(indexDirectory,"index.xml");
				is = new BufferedInputStream(URLFileSystem.openInputStream(url));
			} else {
				InputStream iS = this.getClass().getResourceAsStream("index.xml");
				is = new BufferedInputStream(iS);
			}
			if (_factory==null) {
				_factory = SAXParserFactory.newInstance();
				_factory.setValidating(false);
			}
			final GetFile handler= new GetFile(prefix,number);
			GetFile dH =(GetFile) handler;
			long t = System.currentTimeMillis();
			_factory.newSAXParser().parse(is, dH);
			System.out.println("do parse:" + (System.currentTimeMillis()-t));
			return handler.lookfor;
		}  catch (Exception ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
		return "";
	}
	
	/**
	 * Returns the text the SAXHandler collects for number from the named classpath resource, or an
	 * empty string when that text is empty or any exception occurs.
	 */
	private String outputMatch (boolean local,String indexFile,String number) {
		String ret ="";
		try {
			BufferedInputStream is = null;
			InputStream iStream;
			if (local ) {
				System.out.println(indexFile);
				iStream = this.getClass().getResourceAsStream(indexFile);
				is = new BufferedInputStream(iStream);
			}
			if (_factory==null) {
				_factory = SAXParserFactory.newInstance();
				_factory.setValidating(false);
			}
			SAXHandler dHS = new SAXHandler(number);
			InputSource inputSource = new InputSource(is);
			inputSource.setEncoding("UTF-8");
			_factory.newSAXParser().parse(inputSource, dHS);
			System.out.println(dHS.lookfor.toString());
			if (dHS.lookfor.toString() !=null && !dHS.lookfor.toString().equals(""))
				ret = dHS.lookfor.toString();
		} catch (Exception ex) {
			return "";
		}
		return ret;
	}
        /**
         * Parses the fixed temporary file written by doit or finish and prints the text collected
         * for number; any exception is discarded without output.
         */
        void setupSax(String number) {

            try {
            	URL url = URLFactory.newFileURL("/tmp/reallyworks_");
            	BufferedInputStream is = new BufferedInputStream(URLFileSystem.openInputStream(url));
            	if (_factory==null) {
            		_factory = SAXParserFactory.newInstance();
            	}
            	_factory.setValidating(false);

               SAXHandler dH = new SAXHandler(number);

               _factory.newSAXParser().parse(is, dH);
               System.out.println(dH.lookfor.toString());
           } catch (Exception ex) {
        	   
           }
        }
    /**
     * Always makes a new factory, builder and document with an errors root, discarding earlier
     * single-file content.
     */
    void setup() throws Exception{
        factory = DocumentBuilderFactory.newInstance();
        factory.setCoalescing(true);
        builder = factory.newDocumentBuilder();
        document = builder.newDocument();
        root= document.createElement("errors");
    }
    void writeOneSequence (String ora, String payload) {
        Element e = sequenceDocument.createElement("payload");
        e.setAttribute("number", ora);
        e.appendChild(sequenceDocument.createTextNode(payload));
        sequenceRoot.appendChild(e);
    }
    
    /**
     * The payload goes in as a text node, so characters such as & and < are escaped on output, as
     * doit's second sample exercises.
     */
    void writeOne (String ora, String payload) {
        Element e = document.createElement("payload");
        e.setAttribute("number", ora);
        e.appendChild(document.createTextNode(payload));
        root.appendChild(e);
    }
    
    /**
     * Same data as writeOne, but as number and payload child elements inside a cover element.
     */
    void writeOnemanyelements (String ora, String payload) {
        Element cover = document.createElement("cover");
        Element e = document.createElement("number");
        e.appendChild(document.createTextNode(ora));
        cover.appendChild(e);
       
         e = document.createElement("payload");
        e.appendChild(document.createTextNode(payload));
        cover.appendChild(e);
        root.appendChild(cover);
    }
    void doit() {
        
        try {
            setup();
            
            writeOne("001","Payload1");
            writeOne("002","& <! Payload2 & <! ");
            // The root must be attached before writing, since only the document is serialized.
            document.appendChild(root);
            writeXmlFile(document,"/tmp/reallyworks_");
        } catch (Exception ex) {
       
        	 Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            System.exit(1);
        }
        
    }
 
    void finishSequenceFile() {
        try {
        	sequenceDocument.appendChild(sequenceRoot);
            // The path joins the string form of indexDirectory, the platform separator and the
            // stored parts; base ora, sequence 1 and language us give ora1us.xml.
            writeXmlFile(sequenceDocument,this.indexDirectory+File.separator+this.localBaseName+this.localFileSequence+this.localLanguage +".xml");
        } catch (Exception ex) {
        	 Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            System.exit(1);
        }
    }
    
    void finishIndexFile() {
        try {
        	indexDocument.appendChild(indexRoot);
            writeXmlFile(indexDocument,this.indexDirectory+File.separator+"index.xml");
        } catch (Exception ex) {
        	 Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            System.exit(1);
        }
    }
    void finish() {
        try {
        	document.appendChild(root);
            writeXmlFile(document,"/tmp/reallyworks_");
        } catch (Exception ex) {
        	 Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            System.exit(1);
        }
    }
    
    
    /**
     * Serializes the whole document with indentation into memory first, then writes that string
     * through URLFileSystem as UTF-8, so the file is opened only after the transform succeeds.
     * Errors are logged, not passed to the caller.
     */
    static public void writeXmlFile(Document doc, String filename) {
        try {
            // Prepare the DOM document for writing
        	Transformer transformer = TransformerFactory.newInstance().newTransformer();
            DOMSource source = new DOMSource(doc);
            // Prepare the output file
            URL file = URLFactory.newURL(filename);

            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Write the DOM document to the file
            StringWriter sw = new StringWriter();
            transformer.transform(source, new StreamResult(sw));
            sw.close();
            OutputStream stream = URLFileSystem.openOutputStream(file);
            OutputStreamWriter sf = new OutputStreamWriter(stream,"UTF-8");
            sf.write(sw.toString());
            sf.close();
            stream.close();
        }catch (TransformerConfigurationException e) {
        	Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }catch (TransformerException e) {
        	Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }catch (IOException e) {
        	Logger.getLogger(WriteXML.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

    }
}
