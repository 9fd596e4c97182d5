/*
 * Imports an ERwin model file into the application's current design on a background thread. parse
 * stores the file, the version and the old design path, then starts Runner. Runner prepares the
 * design, shows a progress dialog and calls parseFile, which reads version 4 files as a DOM tree
 * for ERwinParserv4x, reads version 7 files with a SAX parser driving ERSAXParserv7x, and rejects
 * any other version. Runner then restores the design path and, on the Swing event thread, turns
 * the paused design settings back on. The remaining methods help read DOM elements, map objects,
 * and handle SAX events that build entities and attributes with comments from a shared text
 * buffer.
 */
package oracle.dbtools.crest.imports.erwin;

import java.awt.Dimension;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ERwinHandler extends DefaultHandler implements ERwinConstants {
	protected static final Logger LOGGER = new Logger(ERwinHandler.class);
	private ApplicationView appView;
	private ProgressDialog monitor;
	private File currentFile;
	private boolean inExistingDesign;
	private String oldDesignPath;
	private String designName;
	private Design design;
	
	/**
	 * Chooses the parser in parseFile: 4 uses DOM, 7 uses SAX, and any other value is rejected
	 * with an error in the import log.
	 */
	private int version = 0;
    String tempVal;
   //to maintain context
    Entity tempEntity;
    Attribute tempAttr;
    /**
     * inent is true between the start and end of an Entity element, and inattr between those of an
     * Attribute; endElement uses both flags to decide whether Comment text belongs to tempEntity
     * or tempAttr.
     */
    boolean inent = false;
    boolean inattr = false;
    boolean inrel = false;
    /**
     * Reset on every start tag, so at an end tag it holds only the characters since the most
     * recent start tag; for <Comment>abc</Comment> it holds "abc" when Comment ends.
     */
    CharArrayWriter text = new CharArrayWriter();
    
	/**
	 * The design is captured here, so Runner and the failure path use the design that was current
	 * at construction, while getDesign reads the current design again on each call.
	 */
	public ERwinHandler( ApplicationView appView, boolean inExistingDesign ) {
		this.appView = appView;
		this.inExistingDesign = inExistingDesign;
		design = appView.getCurrentDesign();
	}

	/**
	 * In an existing design the current design name is kept, and the passed name is ignored.
	 */
	protected void setDesignName( String designName ) {
		if( !inExistingDesign ) {
			this.designName = designName;
		}
		else {
			this.designName = appView.getDesignName();
		}
		// The design path is pointed at the temporary directory during the import; Runner later
		// sets it back to oldDesignPath for an existing design, or clears it for a new one.
		appView.getCurrentDesign().setDesignPath( ApplicationView.TEMP_DIR );
		// For a new design, any design already stored under the same name is deleted first, so the
		// import takes its place.
		if( !inExistingDesign && appView.designExists( designName ) ) {
			appView.deleteDesign( designName );
		}
		if( !inExistingDesign ) {
			appView.setDesignName( designName );
		}
		if(!inExistingDesign) {
			design.setFileName( this.designName );
		}
	}
	
	/**
	 * Only a regular file is processed; a directory or a missing path does nothing. The method
	 * returns at once, because parsing runs on a new thread, so the design is not yet filled when
	 * it returns.
	 */
	public void parse( File currentFile, int version ) {
		this.version = version;
		if( currentFile.isFile() ) {
			try {
				// Saved before the thread starts so Runner, or the unknown-version branch, can
				// restore it once setDesignName has changed the path.
				oldDesignPath = appView.getCurrentDesign().getDesignPath();
				this.currentFile = currentFile;

				Thread thread = new Thread( new Runner() );
				thread.start();
			}
			catch( Exception e ) {
				LOGGER.error( "ERwinHandler - Unable to parse file: " + currentFile.getAbsolutePath(), e );
			}
		}
	}

	private void parseFile( File file, ImportLogger logger ) {
		try {
			InputStream fis = new FileInputStream( file );
			InputStreamReader isr = new InputStreamReader( fis, "UTF-8" );
			InputSource is = new InputSource( isr );
			// A version 4 file is read fully into memory; the root must be named ERwin4, case
			// ignored, and a Model element must exist somewhere beneath it.
			if( version == 4 ) {
				try {
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					// do not resolve external entities of the imported file
					try {
						documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
						documentBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
						documentBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
					}
					catch( ParserConfigurationException p ) {
						LOGGER.error( p );
					}
					DocumentBuilder docBuilder = null;
					try {
						docBuilder = documentBuilderFactory.newDocumentBuilder();
					}
					catch( ParserConfigurationException p ) {
						LOGGER.error( p );
					}

					// A null builder means its creation failed; then nothing is parsed, and the
					// error goes only to LOGGER, not to the import log.
					if( docBuilder != null ) {
						Document document = docBuilder.parse( is );
						Element docElement = document.getDocumentElement();
						String docName = docElement.getNodeName();
						Element element = getElement( docElement, "Model" );
						if( docName.equalsIgnoreCase( "ERwin4" ) && element != null ) {
							new ERwinParserv4x( appView, inExistingDesign ).parseModel( file, logger, monitor, element );
						}
						else {
							logger.addError( "Error parsing ERwin 4.x file: " + file.getAbsolutePath() );
						}
					}
				}
				catch( Throwable t ) {
					LOGGER.error( "ERwinHandler - Unable to parse ERwin 4.x file: " + file.getAbsolutePath(), t );
					logger.addError( "Error parsing ERwin 4.x File..." );
				}
			}
			else {
				if( version==7) {
					try {
						System.out.println("start "+System.currentTimeMillis());
						// Application logging is switched off for the whole SAX parse and switched
						// back on in the finally block below, whether or not parsing fails.
						appView.canLogging = false;
						SAXParserFactory factory = SAXParserFactory.newInstance();
						// do not resolve external entities of the imported file
						try {
							factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						} catch (Exception fe) {
							LOGGER.error(fe);
						}
						SAXParser saxParser = null;
						ERSAXParserv7x dw = null;
						try {
							saxParser = factory.newSAXParser();
							dw = new ERSAXParserv7x(appView, inExistingDesign);
							// The SAX events go to ERSAXParserv7x, not to this object. A
							// SAXException's message is put into the import log, while
							// configuration and IO exceptions leave no entry.
							saxParser.parse(is, dw);
						} catch (SAXException se) {
							logger.addError(se.getMessage());
						} catch (ParserConfigurationException pce) {
						}	 catch (IOException ie) {
						} finally {
							// The parser's monitor is closed even when parsing throws, as long as
							// the parser object was created.
							if(dw !=null ) {
								dw.monitorClose();
							}
						}
						System.out.println("end "+System.currentTimeMillis());
					}
					catch( Throwable t ) {
						LOGGER.error( "ERwinHandler - Unable to parse ERwin 7.x file: " + file.getAbsolutePath(), t );
						logger.addError( "Error parsing ERwin 7.x File: " + file.getAbsolutePath() );
					} finally {
						ApplicationView.canLogging = true;
						// Sorting runs in the finally block, so it happens even after a failed
						// parse; getLogicalDesign reads the application's current design.
						getLogicalDesign().sortCollections();						
					}
				}
				else {
					// For an unknown version, nothing is read: the error is logged, the design
					// path set by setDesignName is put back, and the design field is cleared.
					logger.addError( "ERwinHandler - Unable to parse file: " + file.getAbsolutePath() );
					appView.getCurrentDesign().setDesignPath( oldDesignPath );
					design = null;
					System.gc();
				}
			}
			fis.close();
		}
		catch( Exception e ) {
			LOGGER.error( "ERwinHandler - Unable to parse file: " + file.getAbsolutePath(), e );
			logger.addError( "Error parsing File..." );
		}
	}

	/**
	 * Searches all descendants, not only direct children, and returns the first match in document
	 * order, or null when there is none.
	 */
	protected Element getElement( Element docElement, String namespaceURI, String tagName ) {
		NodeList nodes = docElement.getElementsByTagNameNS( namespaceURI, tagName );
		if( nodes.getLength() > 0 ) {
			return( (Element)nodes.item( 0 ));
		}
		return( null );
	}

	/**
	 * Same search without a namespace: tag names are matched at any depth, and the first match in
	 * document order is returned.
	 */
	protected Element getElement( Element docElement, String tagName ) {
		NodeList nodes = docElement.getElementsByTagName( tagName );
		if( nodes.getLength() > 0 ) {
			return( (Element)nodes.item( 0 ));
		}
		return( null );
	}

	/**
	 * Returns the value of the first child node of the first matching element; any exception, such
	 * as a missing element or an empty element with no child, yields null. For <Name>Foo</Name> it
	 * returns "Foo".
	 */
	protected String getElementValue( Element docElement, String tagName ) {
		try {
			return( getElement( docElement, tagName ).getFirstChild().getNodeValue() );
		}
		catch( Exception e ) {
			return( null );
		}
	}

	protected String getElementPropValue( Element docElement, String tagName ) {
		// The properties element is named after the element's own tag; for an <Entity> element it
		// searches for <EntityProps>, then for tagName inside it, and returns null if either is
		// missing.
		Element propsElement = getElement( docElement, docElement.getTagName() + "Props" );
		if( propsElement != null ) {
			return( getElementValue( propsElement, tagName ));
		}
		return( null );
	}

	/**
	 * Returns null instead of throwing when the element has no child node.
	 */
	protected String getValue( Element docElement ) {
		try {
			return( docElement.getFirstChild().getNodeValue() );
		}
		catch( Exception e ) {
			return( null );
		}
	}

	/**
	 * Returns every matching descendant node, in document order, in an untyped list; the list is
	 * empty when nothing matches.
	 */
	protected List getElements( Element docElement, String tagName ) {
		List elements = new ArrayList();
		NodeList nodes = docElement.getElementsByTagName( tagName );
		for( int i = 0; i < nodes.getLength(); i++ ) {
			elements.add( nodes.item( i ));
		}
		return( elements );
	}

	/**
	 * Pairs the objects stored under the same key in both maps. A key is skipped when either
	 * object is missing or either is deleted, and also when a mapping between the pair already
	 * exists, so repeated calls add no duplicates. A new mapping stamps the source's object ID on
	 * the target as its generator ID and records the creation time.
	 */
	protected void createMappings( Design design, Map sourceObjects, Map targetObjects ) {
		for( Object sourceID : sourceObjects.keySet() ) {
			DesignObject sourceObject = (DesignObject)sourceObjects.get( sourceID );
			DesignObject targetObject = (DesignObject)targetObjects.get( sourceID );
			if( sourceObject != null && targetObject != null ) {
				if( design.getExtendedMap().getMapping( sourceObject, targetObject ) == null ) {
					if( !isDeleted( sourceObject ) && !isDeleted( targetObject )) {
						XtdMapping mapping = design.getExtendedMap().createMapping( sourceObject, targetObject );
						((DesignObject)targetObject).setGeneratorID( sourceObject.getObjectID() );
						mapping.setCreationTime( System.currentTimeMillis() );
					}
				}
			}
		}
	}

	protected boolean isDeleted( DesignObject object ) {
		// A contained object whose container is null counts as deleted; objects that are not
		// contained are never treated as deleted.
		if( object instanceof ContainedObject ) {
			return( ((ContainedObject)object).getContainer() == null );
		}
		return false;
	}

	/**
	 * True when the UTF-8 form has more bytes than the string has chars, so any character outside
	 * ASCII makes it true: "abc" is 3 chars and 3 bytes, so false, while "é" is 1 char and 2
	 * bytes, so true.
	 */
	protected boolean isUTFString( String value ) {
		int len = value.length();
		try {
			int len2 = ((String)value).getBytes( "UTF-8" ).length;
			return len < len2;
		}
		catch( UnsupportedEncodingException e ) {
			return false;
		}
	}

	private Design getDesign() {
		return appView.getCurrentDesign();
	}

	private LogicalDesign getLogicalDesign() {
		return( getDesign().getLogicalDesign() );
	}

	/* ****************************************************************************** */
	/* Sax Parsing                                                                    */
	/* ****************************************************************************** */

	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
		// Clearing the buffer at each start tag keeps text from earlier elements out of the next
		// comment.
		text.reset();
		// Each Entity start tag, in any case, creates a new entity in the current logical design,
		// named from the tag's "name" attribute.
		if( qName.equalsIgnoreCase( "Entity" ) ) {
			tempEntity = getLogicalDesign().createEntity();
			tempEntity.setName( attributes.getValue( "name" ) );
			inent = true;
		}
		// Attribute tags count only after some entity has been created. tempEntity is not cleared
		// when an entity ends, so attributes always attach to the entity created most recently.
		if( tempEntity != null && qName.equalsIgnoreCase( "Attribute" ) ) {
			tempAttr = tempEntity.createAttribute();
			tempAttr.setName( attributes.getValue( "name" ) );
			inattr = true;
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName ) throws SAXException {
		// A Comment end tag inside an entity but outside an attribute sets the entity's comment;
		// inside an attribute it sets the attribute's comment. Blank text, after trimming, is
		// ignored.
		if( inent && !inattr ) {
			if( qName.equalsIgnoreCase( "Comment" ) ) {
				String text = getText();
				if( text != null && !"".equals( text ) ) {
					tempEntity.setComment( text );
				}
			}
			if( qName.equalsIgnoreCase( "Entity" ) ) {
				inent = false;
			}
		}
		else if( inent && inattr ) {
			if( qName.equalsIgnoreCase( "Comment" ) ) {
				String text = getText();
				if( text != null && !"".equals( text ) ) {
					tempAttr.setComment( text );
				}
			}
			if( qName.equalsIgnoreCase( "Attribute" ) ) {
				inattr = false;
			}
		}
	}

	@Override
	public void characters( char[] ch, int start, int length ) {
		// The parser may deliver one text node in several chunks, so each chunk is appended rather
		// than replacing the buffer.
		text.write( ch, start, length );
	}

	public String getText() {
		return text.toString().trim();
	}

    /**
     * Holds one parsed validation rule. The type is fixed at construction, and valueList keeps the
     * values sorted by their string key; adding a value that already exists replaces its meaning.
     */
    protected class ValidationRuleHolder {
    	private int type = 0;
    	
    	private String rule;
    	private String minValue;
    	private String maxValue;
    	private Map valueList = new TreeMap();
    	private String definition = "";
    	private String name = "";
    	
    	public ValidationRuleHolder( int type ) {
    		this.type = type;
    	}
    	
		public String getMaxValue() {
			return maxValue;
		}
		public void setMaxValue( String maxValue ) {
			this.maxValue = maxValue;
		}
		public String getMinValue() {
			return minValue;
		}
		public void setMinValue( String minValue ) {
			this.minValue = minValue;
		}
		public String getRule() {
			return rule;
		}
		public void setRule( String rule ) {
			this.rule = rule;
		}
		
		public int getType() {
			return type;
		}
		
		public Map getValueList() {
			return valueList;
		}
		
		public void addValue( String value, String meaning ) {
			valueList.put( value, meaning );
		}

		public String getDefinition() {
			return definition;
		}

		public void setDefinition( String definition ) {
			this.definition = definition;
		}

		public String getName() {
			return name;
		}

		public void setName( String name ) {
			this.name = name;
		}
    }
    
    /**
     * Pairs a parent ID with a child ID and an optional comment, which is empty by default.
     */
    protected class IHObject {
		private String parentID;
		private String childID;
		private String comment = "";
		
		public IHObject( String parentID, String childID ) {
			this.parentID = parentID;
			this.childID = childID;
		}
		
		public String getChildID() {
			return childID;
		}
		public String getParentID() {
			return parentID;
		}
		public String getComment() {
			return comment;
		}
		public void setComment( String comment ) {
			this.comment = comment;
		}
	}
    
    /**
     * Keeps a foreign-key element's own ID together with the IDs of its parent attribute and
     * parent relationship; all three are set only in the constructor.
     */
    protected class FKElement {
		private String id;
		private String parentAttributeID;
		private String parentRelationshipID;
		public FKElement( String id, String parentAttributeID, String parentRelationshipID ) {
			this.id = id;
			this.parentAttributeID = parentAttributeID;
			this.parentRelationshipID = parentRelationshipID;
		}
		public String getID() {
			return id;
		}
		public String getParentAttributeID() {
			return parentAttributeID;
		}
		public String getParentRelationshipID() {
			return parentRelationshipID;
		}
	}

	private class Runner implements Runnable {

		@Override
		public void run() {
			try {
				// A final copy lets the later event-thread task restore this design even if the
				// design field has been set to null during parsing.
				final Design importDesign = design;
				// Before parsing, diagrams are closed, tree updates and PK change propagation are
				// turned off, and automatic routing and box-in-box are disabled on both main
				// views; the task queued below turns tree updates and PK propagation back on.
				design.closeAllDiagrams();
				design.setDisableTreeUpdate( true );
				
				design.setPropagatePKChahges( false );

				design.getLogicalDesign().getMainView().setAutoRoute( false );
				design.getLogicalDesign().getMainView().setBoxInBox( false );
				design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();

				design.getRelationalDesign().getMainView().setAutoRoute( false );
				design.getRelationalDesign().getMainView().setBoxInBox( false );
				design.getRelationalDesign().getMainView().getWorkSpace().updateSettings();

				ImportLogger logger = new ImportLogger();
				try {
					// The monitor field must be set before parseFile, because the version 4 parser
					// is given this monitor.
					monitor = new ProgressDialog( appView, "", 0, 100);
					try {
						try {
							monitor.setNote( Messages.getString("ERwinHandler.ParseFile") );
							monitor.setProgress( 5 );
							parseFile( currentFile, logger );
							monitor.setProgress( 100 );
							if( inExistingDesign ) {
								appView.getCurrentDesign().setDesignPath( oldDesignPath );
							}
							else {
								appView.getCurrentDesign().setDesignPath( "" );
							}
							appView.synchronizeTitle();
						}
						finally {
							// Importing is switched off even when parsing throws, and the monitor
							// is then closed by the enclosing finally.
							appView.setImporting( false );
						}
					}
					finally {
						monitor.close();
					}
				}
				finally {
					// This task is queued on the Swing event thread whether or not the import
					// succeeded, and it runs after this thread's work, not at once.
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							Design design = importDesign;
							design.setPropagatePKChahges( true );

							design.getLogicalDesign().setMainViewVisible( true );

							design.getRelationalDesign().setMainViewVisible( true );

							design.setDisableTreeUpdate( false );

							appView.centerDesign();
						}
					});
				}
				// The import log report is shown only when the import-log setting is on, after the
				// progress dialog has closed.
				if( appView.getSettings().showImportLog() ) {
					LogReport report = new LogReport( appView );
					report.setLog( logger.generateReport( appView ) );
					report.showDialog( new Dimension( 750, 550 ) );
				}
			}
			catch( Exception e ) {
				// If an exception reaches this point, the whole design is destroyed, the field is
				// cleared and an error dialog is shown; parseFile catches its own parsing errors,
				// so these come from Runner's own steps.
				design.destroyAll( false );
				design = null;
				LOGGER.error( "Error Parsing File: " + designName, e );
				JOptionPane.showMessageDialog( Ide.getMainWindow(), Messages.getString("ERwinHandler.UnableToImportTheFile"), Messages.getString("ERwinHandler.ErrorImportingFile"), JOptionPane.ERROR_MESSAGE );
			}
		}
		
	};
}
