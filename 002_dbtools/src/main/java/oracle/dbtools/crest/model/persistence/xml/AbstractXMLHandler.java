package oracle.dbtools.crest.model.persistence.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.wrapperpool.PMWPoolMap;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AbstractXMLHandler is the base class upon which the reading/writing logic for
 * a given model object is based.
 * 
 * It provides utility functions:
 * <ul>
 * <li>Creating standard *.xmd documents</li>
 * <li>Appending comments and properties to a parent</li>
 * <li>Reading properties lists</li>
 * <li>Pretty-printing the text format needed</li>
 * </ul>
 */
public abstract class AbstractXMLHandler implements XMLConstants {

	/**
	 * Literal text "null", distinct from a Java null reference.
	 */
	public static final String NULL_STR = "null";
	public static final DocumentBuilder DOCUMENT_BUILDER;
	private static final Logger LOGGER = new Logger(AbstractXMLHandler.class);
	static {
		DocumentBuilder dBuilder = null;
		try {
			dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LOGGER.error("Can not instantiate XML parser in AbstractXMLHandler (DOCUMENT_BUILDER) " + e);
		}
		// If the parser could not be configured, this stays null. createDocument then catches the
		// failure and returns null.
		DOCUMENT_BUILDER = dBuilder;
	}

	public static final String DOC_VERSION = "2.0";
	public static final String NEWLINE = System.getProperty("line.separator");

	private XMLPersistenceManager persistenceMgr;

	public AbstractXMLHandler(final XMLPersistenceManager persistenceMgr) {
		this.persistenceMgr = persistenceMgr;
	}

	/**
	 * Gets the relative File Path, based on the current working directory, of
	 * the file that this instance handles
	 * 
	 * @return Relative path.
	 */
	public abstract String getRelativePath();

	/**
	 * Gets the relative File Path of the file that this instance handles.
	 * By default the model is ignored and {@link #getRelativePath()} is used.
	 * 
	 * @param model
	 *            The model object.
	 * @return Relative path.
	 */
	public String getRelativePath(final Object model) {
		return getRelativePath();
	}

	/**
	 * Gets the filename which can be used with
	 * java.io.File(getRelativePath(), getFilename)
	 */
	public String getFilename(final Object model) {
		// The default filename is the model's toString(), or the literal "null" for a null model.
		return String.valueOf(model);
	}

	/**
	 * Whether this handler can write the given model object.
	 * 
	 * @param model The model object.
	 * @return true if the model object can be written by this handler.
	 */
	public abstract boolean canWrite(final Object model);

	/**
	 * Only String models, treated as file URLs, can be readable by default. Any other type gives
	 * false.
	 */
	public boolean canRead(final Object model) {
		if (model instanceof String) {
			return canRead((String) model);
		}
		return false;
	}

	public abstract boolean canRead(String fileURL);

	protected MDConfiguration getConfiguration() {
		return MDConfiguration.getDefaultInstance();
	}

	/**
	 * Returns the instance of the persistence manager.
	 */
	public XMLPersistenceManager getPersistenceManager() {
		return persistenceMgr;
	}

	/**
	 * A default method for creating a *.xmd document with a "metadatadoc"
	 * root element.
	 * 
	 * @return the xmd Document with no children/information.
	 */
	protected Document createDocument() {
		return createDocument("metadatadoc");
	}

	protected Document createDocument(String xmlRoot) {
		Document doc = null;
		try {
			// Any failure is logged and null is returned, so callers must handle a null document.
			doc = DOCUMENT_BUILDER.newDocument();
			// This value is always null for a new document and is replaced on the next line.
			Element root = doc.getDocumentElement();
			// Create the root element with the given tag name.
			root = doc.createElement(xmlRoot);
			root.setAttribute("version", getVersion());
			doc.appendChild(root);
		} catch (Exception ex) {
			LOGGER.error("problem creating document. AbstractXMLHandler.createDocument(): ", ex);
		}
		return doc;
	}

	/**
	 * Shorthand for this.getPersistenceManager().getPMWPoolMap()
	 * 
	 * @return the persistence manager's pool map.
	 */
	public final PMWPoolMap getPMWPoolMap() {
		return getPersistenceManager().getPMWPoolMap();
	}

	/**
	 * Gets the first child of the given parent element, that has tagname equal
	 * to the given String.
	 *
	 * @param parent
	 *            The element for which a first child with a tag equal to the
	 *            tagName is wanted.
	 * @param tagName
	 *            The tagName to look for.
	 * @return The first child with the given tagName.
	 */
	public static Element getFirstChildByTagName(Element parent, String tagName) {
		// Returns null when no direct child element has the tag. Only direct children are
		// searched, not deeper descendants.
		Element toRet = null;
		NodeList children = parent.getChildNodes();
		int numKids = children.getLength();
		Node kid = null;
		for (int i = 0; i < numKids; i++) {
			kid = children.item(i);
			if (kid.getNodeType() == Node.ELEMENT_NODE && ((Element) kid).getTagName().equals(tagName)) {
				toRet = (Element) kid;
				break;
			}
		}
		return toRet;

	}

	/**
	 * Appends a comment to the given element's end. A newline is included
	 * automatically before and after the comment. Equivalent to calling
	 * appendComment(toAppendTo, comment, 0)
	 *
	 * @param toAppendTo
	 *            The Element to append the Comment to.
	 * @param comment
	 *            The String comment to appended.
	 */
	protected void appendComment(Element toAppendTo, String comment) {
		appendComment(toAppendTo, comment, 0);
	}

	/**
	 * Appends a comment to the given element's end. A newline is included
	 * automatically before and after the comment. The comment is appended at
	 * the given tabLevel (each level is 1 tab)
	 *
	 * @param toAppendTo
	 *            The Element to append the Comment to.
	 * @param comment
	 *            The String comment to appended.
	 * @param tabLevel
	 *            the level of indentation - each level is 1 tab
	 */
	protected void appendComment(Element toAppendTo, String comment, int tabLevel) {
		StringBuffer sb = new StringBuffer();
		sb.append(NEWLINE);
		for (int i = 0; i < tabLevel; i++) {
			sb.append('\t');
		}
		sb.append("<!-- ").append(comment).append(" -->");
		sb.append(NEWLINE);
		// The comment goes in as a text node holding the markup, not as a DOM Comment node. The
		// StringBuffer printer writes it out verbatim, but a standard serializer would escape the
		// angle brackets.
		toAppendTo.appendChild(toAppendTo.getOwnerDocument().createTextNode(sb.toString()));
	}

	/**
	 * Sets a String to be shown in the status bar from part of the process of
	 * creating, reading or writing an object.
	 * <p>
	 * This version just calls through to the persistenceMgr
	 */
	protected void showStatusMessage(String msg) {
		getPersistenceManager().showStatusMessage(msg);
	}

	/**
	 * Gives the version of the *.xmd file that we are creating.
	 * 
	 * @return The current version of the XML file format.
	 */
	protected String getVersion() {
		return DOC_VERSION;
	}

	public void prettyPrint(final Document doc, PrintWriter writer) {
		Element root = doc.getDocumentElement();
		print(root, 0, writer);
		writer.println();
		writer.flush();
	}

	public void prettyPrint(final Document doc) {
		// The writer is flushed but never closed, so System.out stays open.
		PrintWriter pw = new PrintWriter(System.out);
		prettyPrint(doc, pw);
	}

	public String prettyPrint(final Document doc, StringBuffer writer) {
		Element root = doc.getDocumentElement();
		print(root, 0, writer);
		// Output is appended to the given buffer, so any existing contents stay in front of the
		// document.
		return writer.toString();
	}

	public void prettyPrint(final Document doc, OutputStream stream) {
		// The stream is not closed here. The caller still owns it and must close it.
		PrintWriter pw = new PrintWriter(stream);
		prettyPrint(doc, pw);
	}

	protected void print(Element e, int tabLevel, StringBuffer writer) {
		// Only the root call (tabLevel 0) writes the configured document-type header. Nested calls
		// write a line break and indentation instead.
		if (tabLevel == 0) {
			writer.append(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
			writer.append(NEWLINE);
		} else {
			printlvl(tabLevel, writer);
		}
		writer.append('<');
		writer.append(e.getTagName());
		NamedNodeMap n = e.getAttributes();

		int count = n.getLength();
		// The null check on n comes after n.getLength() has already been called, so it cannot stop
		// a null map here.
		for (int i = 0; n != null && i < count; i++) {
			writer.append(' ');
			writer.append(n.item(i).getNodeName());
			writer.append("=\"");
			writer.append(n.item(i).getNodeValue());
			writer.append('"');
		}

		// Finished with the attributes; now for the children

		// Recur through each of the nodes children (if any)

		NodeList children = e.getChildNodes();
		boolean hasChildren = children != null && 0 < children.getLength();
		int elemCount = 0;
		if (hasChildren) {
			writer.append('>');

			Node child = null;
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				if (child instanceof Element) {
					elemCount++;
					print((Element) child, tabLevel + 1, writer);
				} else {
					print(child, tabLevel + 1, writer);
				}
			}
		}
		// Line break and indentation come before the closing tag only when at least one child is
		// an element. An element with only text children closes on the same line, e.g.
		// <a>text</a>.
		if (elemCount > 0) {// element children, so new line and indentation before the closing tag.
			printlvl(tabLevel, writer);
		}

		if (hasChildren) {
			writer.append("</");
			writer.append(e.getTagName());
			writer.append('>');
		} else {
			writer.append(" />");
		}
	}

	protected void print(Element e, int tabLevel, PrintWriter writer) {
		// Unlike the StringBuffer version, this output never writes the xml.documenttype header.
		// Every element, including the root, starts on a new line.
		printlvl(tabLevel, writer);
		writer.print('<');
		writer.print(e.getTagName());
		NamedNodeMap n = e.getAttributes();

		int count = n.getLength();
		for (int i = 0; n != null && i < count; i++) {
			writer.print(' ');
			writer.print(n.item(i).getNodeName());
			writer.print("=\"");
			writer.print(n.item(i).getNodeValue());
			writer.print('"');
		}

		// Finished with the attributes; now for the children

		// Recur through each of the nodes children (if any)

		NodeList children = e.getChildNodes();
		boolean hasChildren = children != null && 0 < children.getLength();
		int elemCount = 0;
		if (hasChildren) {
			writer.print('>');

			Node child = null;
			for (int i = 0; i < children.getLength(); i++) {
				child = children.item(i);
				if (child instanceof Element) {
					elemCount++;
					print((Element) child, tabLevel + 1, writer);
				} else {
					print(child, tabLevel + 1, writer);
				}

			}
		}
		if (elemCount > 0) {// element children, so new line and indentation before the closing tag.
			printlvl(tabLevel, writer);
		}

		if (hasChildren) {
			writer.print("</");
			writer.print(e.getTagName());
			writer.print('>');

		} else {
			writer.print(" />");
		}
		// Flushing after every element makes partial output visible as it is written, at the cost
		// of one flush per element.
		writer.flush();
	}

	protected void printlvl(int tabLevel, PrintWriter writer) {
		writer.println();

		for (int i = 0; i < tabLevel; i++) {
			writer.print('\t');
		}
	}

	protected void printlvl(int tabLevel, StringBuffer writer) {

		writer.append(NEWLINE);

		for (int i = 0; i < tabLevel; i++) {
			writer.append('\t');
		}
	}

	protected void print(Node n, int tabLevel, PrintWriter writer) {
		// Non-element children are written with getNodeValue(), as in the StringBuffer version.
		writer.print(n.getNodeValue());
	}

	protected void print(Node n, int tabLevel, StringBuffer writer) {
		// getNodeValue() is written raw, so comment text added by appendComment comes out as
		// literal "<!-- ... -->" markup.
		writer.append(n.getNodeValue());
	}

	protected void print(Node n, PrintWriter writer) {
		print(n, 0, writer);
	}

	/**
	 * Takes the given map and creates from it a properties element.
	 *
	 * @param toAppendTo
	 *            the element that the properties element will be appended to.
	 * @param propertiesTag
	 *            The tag for the created element.
	 * @param properties
	 *            The map filled with properties to be made a XML element.
	 */
	protected void appendProperties(Element toAppendTo, String propertiesTag, Map properties) {
		Element toRet = toAppendTo.getOwnerDocument().createElement(propertiesTag);

		// Keys are copied to an array first, so the loop does not iterate over the map's live key
		// set. Every key and value must be a String or the cast fails. A null value is passed to
		// encodeAttributeValue as is.
		Object[] keys = properties.keySet().toArray();
		String key = null, value = null;
		for (int i = 0; i < keys.length; i++) {
			key = (String) keys[i];
			value = (String) properties.get(key);
			// We don't want any mention of
			// DialogVisible making it into the xmd output files.
			if (!key.equalsIgnoreCase("object.property.auto.DialogVisible")) {
				Element parameter = toAppendTo.getOwnerDocument().createElement("parameter");
				toRet.appendChild(parameter);
				appendProperty(parameter, key, value);
			}
		}
		toAppendTo.appendChild(toRet);
	}

	protected void appendProperty(Element parameter, String name, String value) {
		parameter.setAttribute("name", name);
		parameter.setAttribute("value", encodeAttributeValue(value));
	}

	/**
	 * reads in the properties list, from the root-level properties tag, and
	 * populates all the properties found into the given map
	 * 
	 * @param root
	 *            containing the properties tag that contains parameter
	 *            sub-elements
	 *            <p>
	 *            upto caller to distinguish between null and empty
	 */
	protected void readPropertiesListLocateRoot(Element root, PropertyMap propMap) {
		// getElementsByTagName searches all descendants in document order. The first "properties"
		// element at any depth is used, not only a direct child of root.
		NodeList tags = root.getElementsByTagName("properties");
		if (tags.getLength() > 0) {
			readPropertiesList((Element) tags.item(0), propMap);
		}
	}

	/**
	 * reads in the list of properties contained in the element, and
	 * populates all the properties found into the given map
	 * 
	 * @param root containing parameter sub-elements
	 * 
	 * <p>
	 * upto caller to distinguish between null and empty
	 */
	protected void readPropertiesList(Element root, PropertyMap propMap) {
		// This also gathers "parameter" elements nested at any depth below root, not only its
		// direct children.
		NodeList parameters = root.getElementsByTagName("parameter");
		Element param = null;
		int numParams = parameters.getLength();
		for (int i = 0; i < numParams; i++) {
			param = (Element) parameters.item(i);
			doReadPropertyFromParameterElement(param, propMap);
		}
	}

	/**
	 * A null root is ignored here, while the two-argument overload would throw on it.
	 */
	protected void readPropertiesList(Element root, PropertyMap propMap, StorageObject storageObj) {
		if (root != null) {
			NodeList parameters = root.getElementsByTagName("parameter");
			Element param = null;
			int numParams = parameters.getLength();
			for (int i = 0; i < numParams; i++) {
				param = (Element) parameters.item(i);
				doReadPropertyFromParameterElement(param, propMap, storageObj);
			}
		}
	}

	private void doReadPropertyFromParameterElement(Element param, PropertyMap propMap) {
		String name = param.getAttribute("name");
		String value = null;

		// Make sure we ignore the Read-only property
		if (!name.equalsIgnoreCase("object.property.auto.ReadOnly")) {
			value = param.getAttribute("value");
			propMap.setProperty(name, decodeAttributeValue(value));
		}
	}

	private void doReadPropertyFromParameterElement(Element param, PropertyMap propMap, StorageObject storageObj) {
		StorageDesign storageDesign = storageObj.getStorageDesign();
		String name = param.getAttribute("name");
		String value = null;

		// Make sure we ignore the Read-only property
		if (!name.equalsIgnoreCase("object.property.auto.ReadOnly")) {
			value = param.getAttribute("value");

			// IDs are remapped before the value is decoded, so the map lookup runs against the
			// encoded text as stored in the file.
			value = replaceIDsInValue(value, storageDesign);
			propMap.setProperty(name, decodeAttributeValue(value));
		}
	}

	// Replace the list of IDs that are comma separated in the value.
	private String replaceIDsInValue(String value, StorageDesign storageDesign) {
		// Returns the value unchanged when it is null or when the storage design has no
		// correspondence map. Otherwise each ID in the value is looked up in that map and swapped
		// for the mapped object's ID.
		String toRet = value;

		if (value != null) {
			Map correspondingIDs = storageDesign.getCorrespondenceMap();

			// Only a comma after the first character takes the list path. A value starting with a
			// comma, such as ",a", is looked up whole as a single ID. StringTokenizer drops empty
			// tokens, so "a,,b" comes back as "a,b".
			if (value.indexOf(',') > 0 && correspondingIDs != null) {
				toRet = "";
				StringTokenizer strTokenizer = new StringTokenizer(value, ",");
				String token = null, trimToken = null;
				ModelIDObject sourceObject = null;

				boolean isFirstToken = true;
				while (strTokenizer.hasMoreTokens()) {
					token = strTokenizer.nextToken();
					trimToken = token.trim();

					sourceObject = (ModelIDObject) correspondingIDs.get(trimToken);

					// A token that is unmapped, or maps to the same ID, is kept as read with its
					// original spacing. Only a token that gets replaced loses its surrounding
					// whitespace. For example, "a, b" with b mapped to c becomes "a,c".
					if (sourceObject != null && !trimToken.equals(sourceObject.getObjectID()))
						token = sourceObject.getObjectID();

					if (isFirstToken) {
						toRet = token;
						isFirstToken = false;
					} else {
						toRet += "," + token;
					}
				}

			} else {
				if (correspondingIDs != null) {
					ModelIDObject sourceObject = (ModelIDObject) correspondingIDs.get(value);

					if (sourceObject != null)
						toRet = sourceObject.getObjectID();
				}
			}
		}

		return toRet;
	}

	/**
	 * Simple wrapper for {@link StringUtilities#encodeAttributeValue(String)}.
	 *
	 * @param attrValue
	 *            the String to be encoded
	 * @return The encoded <code>attrValue</code>.
	 */
	public static String encodeAttributeValue(String attrValue) {
		return StringUtilities.encodeAttributeValue(attrValue);
	}

	/**
	 * Simple wrapper for {@link StringUtilities#decodeAttributeValue(String)}.
	 *
	 * @param attrValue
	 *            the String to be decoded
	 * @return The decoded <code>attrValue</code>.
	 */
	public static String decodeAttributeValue(String attrValue) {
		return StringUtilities.decodeAttributeValue(attrValue);
	}

}
