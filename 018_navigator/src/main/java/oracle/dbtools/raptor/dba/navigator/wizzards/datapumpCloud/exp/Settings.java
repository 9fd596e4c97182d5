/*
 * Stores the details of a last cloud export in an XML file named after a UUID inside the
 * Resource.raptorUser directory. getLastExport and setLastExport each reload the file while
 * holding a static lock shared by all instances. loadFromFile sets the instance's document and
 * rootNode, which the node helpers then read and change. Writing deletes the file, recreates a
 * skeleton with empty elements, appends CDATA content and saves the document. Reading collects the
 * text of fixed child elements and of the File/FileName/FileSize entries into a CloudExport.
 * Failures are logged at WARNING instead of being thrown.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.util.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Settings {

	private Document document = null;

	private Node rootNode = null;

	/**
	 * The directory part of the path; the public constructor appends the file name.
	 */
	private String settingFile = Resource.raptorUser.getAbsolutePath()
			+ File.separator;

	/**
	 * Static, so all instances serialise file access, even for different UUIDs.
	 */
	private static Object LOCK = new Object();
	
	protected String uuid = null; 

	private Settings() {

	}
	
	/**
	 * For example, uuid "abc" gives the path <raptorUser>/abc.xml.
	 */
	public Settings(String uuid){
		this.settingFile += uuid + ".xml";
		this.uuid = uuid;
	}

	/**
	 * A failed delete is only logged, and the caller continues.
	 */
	private void deleteFile(){
		try{
			File outputFile = new File(settingFile);
			if(outputFile.exists()){
				outputFile.delete();
			}
		}catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
	}
	
	/**
	 * A file that cannot be read or parsed is overwritten with an empty skeleton and read again;
	 * the result is false when the write or reread fails or when there is no DataPumpExport
	 * element.
	 */
	private boolean loadFromFile() {

		boolean isexists = readFromXml(settingFile);
		if (!isexists) {
			try {

				String initData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DataPumpExport>"
						+ "<ConnectionName/>"
						+ "<JobName/>"
						+ "<Date/>"
						+ "<Directory/>"
						+ "<UUID/>"
						+ "<Files/>"
						+ "</DataPumpExport>";

				OutputStreamWriter writer = new OutputStreamWriter(
						new FileOutputStream(settingFile), "UTF-8");
				writer.write(initData);

				writer.flush();
				writer.close();

			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
						e.getStackTrace()[0].toString(), e);
				return false;
			}
			if (!readFromXml(settingFile)) {
				return false;
			}
		}
		// getXmlChildNode returns its own argument when no child matches, so getting the document
		// back means the root element is missing.
		rootNode = getXmlChildNode(document, "DataPumpExport");
		if (rootNode == document) {
			return false;
		}
		return true;

	}

	/**
	 * Writes the whole document as indented UTF-8 XML, with the text of every listed element
	 * emitted as CDATA sections.
	 */
	private void save() {

		try {

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();

			Properties properties = new Properties();
			properties.put("method", "xml");
			properties.put("encoding", "UTF-8");
			properties.put("indent", "yes");

			String list = new String(
					"ConnectionName JobName Date UUID Directory FileName Files File FileSize");

			properties.put("cdata-section-elements", list);
			transformer.setOutputProperties(properties);

			
			DOMSource ref = new DOMSource(document);
			File outputFile = new File(settingFile);
			FileOutputStream strWriter = new FileOutputStream(outputFile);
			if (strWriter != null) {
				transformer.transform(ref, new StreamResult(strWriter));
			}
			strWriter.flush();
			strWriter.close();

		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
	}

	/**
	 * Missing elements give empty strings, and any exception gives null.
	 */
	public CloudExport getLastExport() {

		try {
			CloudExport exp = null;
			synchronized (LOCK) {
				this.loadFromFile();
				exp = new CloudExport(getNodeContent("ConnectionName"),
						getNodeContent("JobName"), getNodeContent("Date"),
						getNodeContent("Directory"),  getNodeContent("UUID"), null, null);

				getListNodeContent("Files", exp);
			}
			return exp;
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
		return null;

	}

	/**
	 * The file is deleted first so loadFromFile writes a fresh skeleton; setNodeContent appends
	 * text, so values would pile up from earlier saves without this.
	 */
	public void setLastExport(CloudExport exp) {
		try {
			synchronized (LOCK) {
				this.deleteFile();
				this.loadFromFile();
				this.setNodeContent("ConnectionName", exp.getConnName());
				this.setNodeContent("JobName", exp.getJName());
				this.setNodeContent("Date", exp.getDate());
				this.setNodeContent("Directory", exp.getDir());
				this.setNodeContent("UUID", exp.getUUID());
				this.setListNodeContent("Files", exp);
				this.save();
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}

	}
	
	/**
	 * Returns null for a null list; parsing stops at the first non-numeric entry and keeps only
	 * the values before it, so ["10","x","5"] gives [10].
	 */
	private ArrayList<Long> toArrayListLong(ArrayList<String> list) {
		if (list == null){
			return  null;
		}
		ArrayList<Long> lst =  new ArrayList<Long>();
		try {
			for(String s: list) {
				lst.add(Long.parseLong(s));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Returns the first direct child whose node name matches, or the node itself as a not-found
	 * marker; callers test for that marker by identity.
	 */
	private Node getXmlChildNode(Node node, String name) {
		if (node == null) {
			return null;
		}

		Node currentNode = node.getFirstChild();

		do {
			String localName = currentNode.getNodeName();
			// Names are compared by value against the node name, because the parser is not
			// namespace-aware and getLocalName would return null.
			if (name.equals(localName)) {
				return currentNode;
			}
			currentNode = currentNode.getNextSibling();

		} while (currentNode != null);

		return node;

	}

	/**
	 * Returns "" when the root or the named child is missing.
	 */
	private String getNodeContent(String name) {
		if (rootNode == null) {
			return "";
		}

		Node node = getXmlChildNode(rootNode, name);
		if (node == rootNode) {
			return "";
		}
		return node.getTextContent();
	}

	/**
	 * Only File elements directly under the named element are read; FileName and FileSize are
	 * collected on their own, so the two lists can differ in length.
	 */
	private void getListNodeContent(String name, CloudExport exp) {
		ArrayList<String> fileNames = new ArrayList<String>();
		ArrayList<String> fileSize = new ArrayList<String>();

		if (rootNode == null) {
			return;
		}

		Node filesNode = getXmlChildNode(rootNode, name);
		if (filesNode == rootNode) {
			return;
		}
		NodeList nlFiles = filesNode.getChildNodes();

		int len = nlFiles.getLength();
		for (int i = 0; i < len; i++) {
			Node fileNode = nlFiles.item(i);
			if (fileNode instanceof Element
					&& ((Element) fileNode).getTagName().equals("File")) {

				NodeList nlFileItems = fileNode.getChildNodes();

				int len2 = nlFileItems.getLength();
				for (int j = 0; j < len2; j++) {
					Node itemNode = nlFileItems.item(j);
					if (itemNode instanceof Element
							&& ((Element) itemNode).getTagName().equals(
									"FileName")) {
						fileNames.add(itemNode.getTextContent());
					}
					if (itemNode instanceof Element
							&& ((Element) itemNode).getTagName().equals(
									"FileSize")) {
						fileSize.add(itemNode.getTextContent());
					}
				}
			}
		}

		exp.setFileNames(fileNames);
		exp.setFileSize(toArrayListLong(fileSize) );

	}

	/**
	 * The file sizes are read by the same index as the names, so exp must hold at least as many
	 * sizes as file names.
	 */
	private void setListNodeContent(String name, CloudExport exp) {
		if (rootNode == null) {
			return;
		}

		Node filesNode = getXmlChildNode(rootNode, name);
		if (filesNode == rootNode) {
			return;
		}

		NodeList listNode = filesNode.getChildNodes();

		for (int j = listNode.getLength() - 1; j > 0; j--) {
			Node item = listNode.item(j);
			filesNode.removeChild(item);
		}

		for (int i = 0; i < exp.getFileNames().size(); i++) {
			Element fileNode = rootNode.getOwnerDocument().createElement(
					"File");
			Element fileName = rootNode.getOwnerDocument().createElement(
					"FileName");
			fileName.appendChild(document.createCDATASection(exp.getFileNames().get(i)));
			Element fileSize = rootNode.getOwnerDocument().createElement("FileSize");
			fileSize.appendChild(document.createCDATASection(exp.getFileSize().get(i).toString()));
			
			fileNode.appendChild(fileName);
			fileNode.appendChild(fileSize);
			filesNode.appendChild(fileNode);
		}

	}

	/**
	 * Appends a CDATA child and leaves any existing content in place.
	 */
	private void setNodeContent(String name, String content) {

		if (rootNode == null) {
			return;
		}

		Node node = getXmlChildNode(rootNode, name);
		if (node == rootNode) {
			return;
		}

		node.appendChild(document.createCDATASection(content));
	}

	/**
	 * Any failure, such as a missing or unparseable file, returns false and leaves document as it
	 * was.
	 */
	private boolean readFromXml(String settingFile2) {

		try {
			FileInputStream fileIS = new FileInputStream(new File(settingFile2));
			document = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(fileIS);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
