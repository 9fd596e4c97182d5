/*
 * Writes the application view's custom design rule scripts and custom libraries to a UTF-8 XML
 * file in the system types path, and reads that file back into the same view. saveCustomDRScripts
 * builds the whole document as text and hands it to saveData. loadCustomDRScripts parses the file
 * with external entities and external DTD loading turned off, then passes the DOM to loadData.
 * loadData rebuilds the libraries before the scripts, because each script finds its library by
 * name in the freshly loaded library list. Any failure on save or load is logged and not thrown to
 * the caller.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRCustomValidationScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class handles the persistence of the custom Design Rules Scripts.
 * 
 */
public class CustomDesignRulesPersistence {

	/**
	 * The name of the XML file with the Custom Design Rule Scripts.
	 */
	public static final String DRCS_FILE_NAME = "dr_custom_scripts.xml";
	/**
	 * Source of the custom script and library lists on save, and the owner of those same lists
	 * that loadData replaces.
	 */
	private ApplicationView appView;
	/**
	 * Log entries from this class are attributed to XMLPersistenceManager.
	 */
	private static final Logger LOGGER = new Logger(
			XMLPersistenceManager.class);

	public CustomDesignRulesPersistence(ApplicationView appView) {
		this.appView = appView;
	}

	public void saveCustomDRScripts() {

		Iterator it2 = this.appView.getCustomDesignRules().iterator();
		// The document starts with the configured "xml.documenttype" header text, followed by the
		// dr_custom_scripts root element.
		StringBuffer sb = new StringBuffer(MDConfiguration.getDefaultInstance()
				.get("xml.documenttype"));
		sb.append("\n");
		sb.append("<").append("dr_custom_scripts").append(">");
		// Iterate the DRCustomScripts
		while (it2.hasNext()) {
			DRCustomScript obj = (DRCustomScript) it2.next();
			sb.append("\n");
			sb.append("\t").append("<").append("scr").append(' ');
			sb.append("id=\"").append(obj.getRuleId()).append("\"").append(' ');
			sb.append("name=\"").append(StringUtilities.encodeAttributeValue(obj.getName())).append("\"")
									.append(' ');
			sb.append("object=\"").append(obj.getObject()).append("\"")
					.append(' ');
			sb.append("engine=\"").append(obj.getEngineName()).append("\"")
					.append(' ');
			// A null result type, library, function or script is written as an empty string, so
			// every attribute and the script element are always present.
			sb.append("type=\"")
					.append(obj.getResultType() != null ? obj.getResultType()
							: "").append("\"").append(' ');
			sb.append("var=\"").append(obj.getVariable()).append("\"")
					.append(' ');
			// Only the library's name is stored; loadData links it back by matching this name
			// against the loaded libraries.
			sb.append("library=\"")
					.append(StringUtilities.encodeAttributeValue(obj.getLibrary() != null ? obj.getLibrary().getName() : ""))
					.append("\"").append(' ');
			sb.append("method=\"")
					.append(StringUtilities.encodeAttributeValue(obj.getFunction() != null ? obj.getFunction() : ""))
					.append("\"").append(' ');
			sb.append("purpose=\"").append(StringUtilities.encodeAttributeValue(obj.getPurpose())).append("\"")
					.append(' ');
			sb.append(">");

			sb.append("\n");
			sb.append("\t\t").append("<").append("script").append(">");
			sb.append("\n");
			// The script body goes inside CDATA. loadData concatenates the element's text and
			// trims it, so the newline and tab indentation written around it do not survive a
			// round trip.
			sb.append("\t\t\t")
					.append("<![CDATA[")
					.append(obj.getScript() != null ? obj.getScript() : "")
					.append("]]>");
			sb.append("\n");
			sb.append("\t\t").append("</").append("script").append(">");

			sb.append("\n");
			sb.append("\t").append("</").append("scr").append(">");

		}

		// Libraries are written after all scripts, but loadData reads every lib element first, so
		// this order does not affect loading.
		Iterator it4 = this.appView.getCustomLibraries().iterator();
		sb.append("\n");
		// Iterate the DRLibraries
		while (it4.hasNext()) {

			DRLibrary obj = (DRLibrary) it4.next();
			sb.append("\n");
			sb.append("\t").append("<").append("lib").append(' ');
			sb.append("id=\"").append(obj.getLibraryId()).append("\"")
					.append(' ');
			sb.append("name=\"").append(StringUtilities.encodeAttributeValue(obj.getName())).append("\"")
					.append(' ');
			sb.append("engine=\"").append(obj.getEngine()).append("\"")
					.append(' ');

			Iterator it3 = obj.getFunctions().iterator();
			StringBuffer temp = new StringBuffer();
			// Each function is prefixed with a comma, and replaceFirst below strips the leading
			// one; for example, functions a and b give ",a,b" and then "a,b", while an empty list
			// gives an empty attribute.
			while (it3.hasNext()) {
				String func = (String) it3.next();
				temp.append("," + func);
			}
			sb.append("methods=\"").append(StringUtilities.encodeAttributeValue(temp.toString()).replaceFirst(",", "")).append("\"")
					.append(' ');
			sb.append(">");

			sb.append("\n");
			sb.append("\t\t").append("<").append("script").append(">");
			sb.append("\n");
			sb.append("\t\t\t").append("<![CDATA[").append(obj.getScript())
					.append("]]>");
			sb.append("\n");
			sb.append("\t\t").append("</").append("script").append(">");

			sb.append("\n");
			sb.append("\t").append("</").append("lib").append(">");
		}
		sb.append("\n");
		sb.append("</").append("dr_custom_scripts").append(">");

		this.saveData(sb);

	}

	private void saveData(StringBuffer sb) {

		// Each save overwrites DRCS_FILE_NAME in the default system types path, using the variant
		// of that path lookup that takes no settings.
		try {
			// Save data to file
			FileOutputStream fos = new FileOutputStream(new File(
					XMLTransformationManager.getDefaultSystemTypesPath(),
					DRCS_FILE_NAME));
			OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
			out.write(sb.toString());
			out.close();
		} catch (Exception ex) {
			// The caller is not told about a failure; it only reaches the log.
			LOGGER.error("Unable to save Design Rule Custom Scripts: ", ex);
		}

	}

	/**
	 * If the file does not exist, the view's lists are left untouched. A read or parse error is
	 * logged, and loadData never runs.
	 */
	public void loadCustomDRScripts(Settings settings) {

		try {
			File file = new File(
					XMLTransformationManager.getDefaultSystemTypesPath(
							settings), CustomDesignRulesPersistence.DRCS_FILE_NAME);

			if (file.exists()) {

				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");

				InputSource is = new InputSource(isr);

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// Do not resolve external entities or DTDs
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				Document doc = db.parse(is);

				this.loadData(doc);

			}
		} catch (Exception ex) {
			LOGGER.error("Unable to load Design Rule Custom Scripts: ", ex);
		}

	}

	/**
	 * Builds the new objects in local lists and then replaces the view's lists, libraries first
	 * and scripts second.
	 */
	private void loadData(Document doc) {

		ArrayList libs = new ArrayList();
		// getElementsByTagName returns every lib element in the document, in document order.
		NodeList libNodes = doc.getElementsByTagName("lib");
		int totalLib = libNodes.getLength();
		for (int cnt = 0; cnt < totalLib; cnt++) {

			Element el = (Element) libNodes.item(cnt);
			// Only the name attribute is decoded; id and engine are used as written.
			DRLibrary obj = new DRLibrary(
					StringUtilities.decodeAttributeValue(el.getAttribute("name")),
					el.getAttribute("id"));
			obj.setEngine(el.getAttribute("engine"));
			obj.setFunctions(new ArrayList());
			obj.setScriptEngineManager(this.appView.getScriptEngineManager());

			// StringTokenizer drops empty tokens, so "a,,b" yields two functions and an empty
			// methods attribute yields none.
			StringTokenizer st = new StringTokenizer(
					StringUtilities.decodeAttributeValue(el.getAttribute("methods")),
							",");
			while (st.hasMoreTokens()) {
				obj.getFunctions().add(st.nextToken());
			}

			// The text of every child node, both the whitespace and the script element's CDATA, is
			// joined together and then trimmed.
			NodeList children = el.getChildNodes();
			StringBuffer sbScript = new StringBuffer();
			for (int ic = 0; ic < children.getLength(); ic++) {
				sbScript.append(children.item(ic).getTextContent());
			}
			obj.setScript(sbScript.toString().trim());

			libs.add(obj);
		}

		// The libraries are replaced before the script loop because each script's library lookup
		// below walks getCustomLibraries.
		this.appView.getCustomLibraries().clear();
		this.appView.getCustomLibraries().addAll(libs);

		ArrayList temp2 = new ArrayList();
		NodeList nodes = doc.getElementsByTagName("scr");
		int totalScr = nodes.getLength();
		for (int cnt = 0; cnt < totalScr; cnt++) {

			Element el = (Element) nodes.item(cnt);

			String purpose = el.getAttribute("purpose");

			// The purpose attribute chooses the script class; an element whose purpose is neither
			// "transformation" nor "validation", or is empty, is skipped.
			if (purpose.equals("transformation")) {
				// Transformation Script
				DRCustomScript obj = new DRCustomScript(
						StringUtilities.decodeAttributeValue(el.getAttribute("name")),
						el.getAttribute("id"),
						el.getAttribute("purpose"));
				obj.setObject(el.getAttribute("object"));
				obj.setEngineName(el.getAttribute("engine"));
				obj.setResultType(el.getAttribute("type"));
				obj.setVariable(el.getAttribute("var"));

				// The first library whose name equals the decoded library attribute is linked; if
				// none matches, setLibrary is never called.
				Iterator it = this.appView.getCustomLibraries().iterator();
				while (it.hasNext()) {
					DRLibrary lib = (DRLibrary) it.next();
					if (lib.getName().equals(StringUtilities.decodeAttributeValue(el.getAttribute("library")))) {
						obj.setLibrary(lib);
						break;
					}
				}
				obj.setFunction(StringUtilities.decodeAttributeValue(el.getAttribute("method")));
				obj.setScriptEngineManager(this.appView.getScriptEngineManager());
				NodeList children = el.getChildNodes();
				StringBuffer sbScript = new StringBuffer();
				for (int ic = 0; ic < children.getLength(); ic++) {
					sbScript.append(children.item(ic).getTextContent());
				}
				obj.setScript(sbScript.toString().trim());
				temp2.add(obj);

			} else if (purpose.equals("validation")) {
				// Validation Scripts
				DRCustomValidationScript obj = new DRCustomValidationScript(
						StringUtilities.decodeAttributeValue(el.getAttribute("name")),
						el.getAttribute("id"), el.getAttribute("purpose"));
				obj.setObject(el.getAttribute("object"));
				obj.setEngineName(el.getAttribute("engine"));
				obj.setResultType(el.getAttribute("type"));
				obj.setVariable(el.getAttribute("var"));

				// Same library lookup by name as for transformation scripts.
				Iterator it = this.appView.getCustomLibraries().iterator();
				while (it.hasNext()) {
					DRLibrary lib = (DRLibrary) it.next();
					if (lib.getName().equals(StringUtilities.decodeAttributeValue(el.getAttribute("library")))) {
						obj.setLibrary(lib);
						break;
					}
				}
				obj.setFunction(StringUtilities.decodeAttributeValue(el.getAttribute("method")));
				obj.setScriptEngineManager(this.appView.getScriptEngineManager());
				NodeList children = el.getChildNodes();
				StringBuffer sbScript = new StringBuffer();
				for (int ic = 0; ic < children.getLength(); ic++) {
					sbScript.append(children.item(ic).getTextContent());
				}
				obj.setScript(sbScript.toString().trim());
				temp2.add(obj);

			}

		}

		// The loaded scripts replace the view's custom design rules.
		this.appView.getCustomDesignRules().clear();
		this.appView.getCustomDesignRules().addAll(temp2);
	}

	/**
	 * Returns the first descendant element with the given tag, in document order, or null when
	 * there is none.
	 */
	public Element getFirstElementByTagName(String tag, Element base) {
		NodeList list = base.getElementsByTagName(tag);
		if (list.getLength() > 0) {
			return (Element) list.item(0);
		}
		return null;
	}

}
