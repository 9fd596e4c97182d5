/*
 * Builds the HTML text of a browser report's two navigation pages: a frameset index page that
 * shows a table of contents beside a details page, and the table-of-contents page itself. The
 * index page names its frames "toc" and "details", and every link on the contents page targets
 * "details", so clicking a name loads the matching anchor of the details page in the right frame.
 * Contents entries come from parsing the report XML file and collecting the text of each element
 * with a given tag name; names are escaped before they go into links. Both methods return the
 * markup and write no files.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//Class used for generating the left side table of contents and the index page for HTML&Browser reports
public class ReportsHTMLTOC {

	private static final Logger LOGGER = new Logger(ReportsHTMLTOC.class);

	/**
	 * Appended between tags so the generated markup is spread over lines.
	 */
	private static final String NEW_LINE = "\n";

	// method used for creating the html index page that holds both the toc page
	// and the details page in a frameset
	public static StringBuffer createHTMLIndexPage(String tocPage, String detailsPage) {
		// The page names are inserted into src attributes as given, without escaping, so callers
		// pass plain file names or relative paths.
		StringBuffer htmlIndexContent = new StringBuffer();

		htmlIndexContent.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		htmlIndexContent.append(NEW_LINE);
		htmlIndexContent.append("<head>");
		htmlIndexContent.append(NEW_LINE);
		htmlIndexContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>");
		htmlIndexContent.append(NEW_LINE);
		// The title is the part of detailsPage before its first underscore, e.g.
		// "Tables_details.html" gives "Tables"; a name with no underscore makes indexOf return -1
		// and substring throw.
		htmlIndexContent.append("<title>" + detailsPage.substring(0, detailsPage.indexOf("_")) + "</title>");
		htmlIndexContent.append(NEW_LINE);
		htmlIndexContent.append("</head>");
		htmlIndexContent.append(NEW_LINE);
		// The left column holds the contents list at 20% of the width, and the details page gets
		// the remaining 80%.
		htmlIndexContent.append("<frameset cols=\"20%,80%\">");
		htmlIndexContent.append(NEW_LINE);
		// The frame name "details" matters because the contents links use target="details"; the
		// name "toc" is not referenced elsewhere in this class.
		htmlIndexContent.append("<frame name=\"toc\" src=\"" + tocPage + "\">");
		htmlIndexContent.append(NEW_LINE);
		htmlIndexContent.append("<frame name=\"details\" src=\"" + detailsPage + "\">");
		htmlIndexContent.append("</frameset>");
		htmlIndexContent.append(NEW_LINE);
		htmlIndexContent.append("</html>");

		return htmlIndexContent;
	}

	// method used for creating the html page that contains the
	// toc(table of contents) for the left side of the details page
	public static StringBuffer createHTMLTOCPage(String detailsPage, File xmlFile, String objectMarker) {
		// The page has a fixed header (styles, a filter script and a search box) followed by a div
		// with one link per object; that div is closed after the try block, so the page stays well
		// formed even when parsing fails.
		StringBuffer htmlTOCPageContent = new StringBuffer();

		htmlTOCPageContent.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append(
				"<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("<style>");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("div.tab div{height:21px;float:left;margin:0;}");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append(
				"div.tab div a{margin:0 8px;height:21px;line-height:21px;display:block;text-decoration:none;vertical-align:middle;float:left;}");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("</style>");
		htmlTOCPageContent.append(NEW_LINE);

		// Script behind the search box: $x resolves an id or an element, and $d_Find hides the
		// container, tests each element of the given tag against the typed text as a
		// case-insensitive regular expression, shows the matches, collapses the rest, then shows
		// the container again. Because the text is compiled as a regex, characters such as '.' or
		// '(' act as regex syntax.
		htmlTOCPageContent.append(
				"<script>\nfunction $x(pNd){\n\tvar lThis;\n\tswitch(typeof (pNd)){\n\t\tcase 'string':lThis = document.getElementById(pNd);break;\n\t\tcase 'object':lThis = pNd;break;\n\t\tdefault:return false;break;\n\t}\n\treturn (lThis.nodeType == 1)?lThis:false;\n}\nvar gRegex=false;\nvar gHeight=0;\nfunction $d_Find(pThis,pString,pTags,pClass){\n       if(!pTags){pTags = 'DIV';}\n       pThis = $x(pThis);\n       if(pThis){\n           var d=pThis.getElementsByTagName(pTags);\n           pThis.style.display=\"none\";\n           if(!gRegex){gRegex =new RegExp(\"test\");}\n           gRegex.compile(pString,\"i\");\n           for(var i=0,len=d.length ;i<len;i++){\n               if(gRegex.test(d[i].innerHTML)){\n                   d[i].style.display=\"table-row\";\n                   d[i].style.visiblilty=\"visible\";\n                   d[i].style.height=gHeight;\n               } else{\n                   if ( gHeight==0)  gHeight=d[i].style.height;\n                   d[i].style.height='0';\n                   d[i].style.display=\"none\";\n                   d[i].style.visiblilty=\"hidden\";\n               }\n           }\n       pThis.style.display=\"block\";\n   }\n   return;\n}\n</script>");
		htmlTOCPageContent.append(NEW_LINE);

		htmlTOCPageContent.append("<body>");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append(
				"<table id=\"toc_table\" width=\"100%\" style=\"empty-cells:show; font-family:Tahoma; font-size:small; text-align:left; vertical-align:top; word-wrap:break-word;\">");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("<tr>");
		htmlTOCPageContent.append(
				"<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\">Content</td>");
		htmlTOCPageContent.append("</tr>");
		htmlTOCPageContent.append(NEW_LINE);
		// Each key release filters the 'a' elements inside toc_list, the div opened below, by the
		// current input value.
		htmlTOCPageContent.append(
				"<tr><td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\"><input type=\"text\" onkeyup=\"$d_Find('toc_list',this.value,'a')\"/></td></tr>");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("<tr><td>&nbsp;</td></tr>");
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("</table>");

		// This id must match the id the search box passes to $d_Find.
		htmlTOCPageContent.append("<div id=\"toc_list\">");

		// get the name of the current objects to create the table of contents
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Names are collected first and written only after sorting, so the links appear
		// alphabetically rather than in document order.
		ArrayList<String> objectsNamesList = new ArrayList<String>();
		try {
			// do not resolve external entities of the report file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse reads the whole file into a DOM; a missing or malformed file ends up in one of
			// the catch blocks below.
			Document doc = db.parse(xmlFile);
			Element root = doc.getDocumentElement();

			// getElementsByTagName matches the marker at any depth under the root, in document
			// order; if nothing matches, the contents div is written with no links.
			NodeList allObjects = root.getElementsByTagName(objectMarker);
			if (allObjects != null && allObjects.getLength() > 0) {
				for (int counter = 0; counter < allObjects.getLength(); counter++) {
					Element curObj = (Element) allObjects.item(counter);
					// getTextContent joins all text beneath the element, so a marker element with
					// child elements yields their concatenated text.
					objectsNamesList.add(curObj.getTextContent());
				}
			}

			// sort items in objectsNamesList alphabetically
			Collections.sort(objectsNamesList);
			// add the names of the objects to the toc list
			for (String curObjName : objectsNamesList) {
				// Escaping happens after sorting, so the order follows the raw names in String's
				// case-sensitive natural order (uppercase before lowercase); duplicate names give
				// duplicate links.
				String escapedObjName = escapeHtml(curObjName);
				htmlTOCPageContent.append(NEW_LINE);
				// The same escaped name is used as the fragment after '#', so a link lands on the
				// right spot only where the details page has an anchor with that same text.
				htmlTOCPageContent.append("<div><a href=\"" + detailsPage + "#" + escapedObjName
						+ "\" target=\"details\">" + escapedObjName + "</a></div>");
			}

		} catch (ParserConfigurationException e) {
			// Failures are only logged, and the method still returns a complete page with an empty
			// contents list, because links are appended only after parsing and collection have
			// finished.
			LOGGER.error("Exception during report generation createHTMLTOCPage() " + e);
		} catch (SAXException e) {
			LOGGER.error("Exception during report generation createHTMLTOCPage() " + e);
		} catch (IOException e) {
			LOGGER.error("Exception during report generation createHTMLTOCPage() " + e);
		}

		htmlTOCPageContent.append("</div>");

		// FINAL CLOSING TAGS FOR TOC PAGE
		htmlTOCPageContent.append(NEW_LINE);
		htmlTOCPageContent.append("</body>");
		htmlTOCPageContent.append("</html>");

		return htmlTOCPageContent;
	}

	/**
	 * Replaces the five characters that are special in HTML text and attribute values with
	 * entities and copies every other character unchanged, e.g. a<b & 'c' becomes a&lt;b &amp;
	 * &#39;c&#39;; null gives an empty string.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		// Sized to the input length because most names need no escaping; the builder grows when
		// entities are added.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
