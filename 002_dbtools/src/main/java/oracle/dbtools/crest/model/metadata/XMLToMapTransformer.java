/*
 * Parses saved XML and rebuilds it as nested maps, following class descriptions from the metadata
 * manager. The stream entry point parses the input into a DOM and passes the root element to the
 * element-level transformToMap. That method finds the class description, indexes the element's
 * child elements and attributes by name through loadElements, then fills each described property,
 * the optional property map and each collection. Nested objects and collection items recurse back
 * into transformToMap, so a class unknown to the metadata manager leaves its map with at most the
 * class entry.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a saved object into a map-based object tree, the form XMLFromMapTransformer writes back:
 * the "class" entry names the class, simple properties are Strings, nested objects and items are
 * maps, collections are lists, bounds are maps of x, y, width and height.
 */
public class XMLToMapTransformer extends MDTransformer implements MDXMLConstants {

	private static final Logger LOGGER = new Logger(XMLToMapTransformer.class);

	/**
	 * Fills target from the XML in stream; compressed streams are inflated first. Nothing is
	 * filled when the stream cannot be parsed.
	 */
	public static void transformToMap(Map target, InputStream stream, boolean compressed) {
		try {
			// The inflater wraps the raw stream, so a compressed stream read without the flag, or
			// a plain one read with it, fails during parsing and is only logged.
			InputStream in = compressed ? new InflaterInputStream(stream) : stream;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The parser is told not to load external DTDs or resolve external entities, so the
			// document is read from the stream alone.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(in);
			transformToMap(target, doc.getDocumentElement());
		} catch (Exception e) {
			// A failure after parsing, in the element pass, can leave target partly filled,
			// because entries are put as they are read.
			LOGGER.error("transformToMap: ", e);
		}
	}

	/**
	 * Fills target from element. The class comes from the element's class attribute, or from an
	 * entry target already has.
	 */
	public static void transformToMap(Map target, Element element) {
		// For a missing attribute, getAttribute returns the empty string, not null, which is why
		// the empty case falls back to the class already in target.
		String className = element.getAttribute(CLASS);
		if (EMPTY_STR.equals(className)) {
			className = (String) target.get(CLASS);
		} else {
			target.put(CLASS, className);
		}
		if (className == null || EMPTY_STR.equals(className)) {
			return;
		}
		ClassDescription descr = ApplicationView.getInstance().getXMLTransformationManager().getMetaDataManager()
				.getClassDescription(className);
		if (descr == null) {
			return;
		}
		// Child elements and attributes share one name index. An attribute overwrites a child
		// element of the same name, and when a child tag repeats, only the last one is kept.
		Map<String, Object> loaded = loadElements(element);
		for (ClassDescription.PropertyDescription pd : descr.getPropertiesList()) {
			processProperty(target, loaded, pd);
		}
		if (descr.isPropertyMap) {
			Object pm = loaded.get(PROPERTY_MAP);
			// Only a property map stored as a child element is read; one that appears as an
			// attribute is ignored.
			if (pm instanceof Element) {
				target.put(PROPERTY_MAP, readPairs((Element) pm, PROPERTY, NAME, VALUE));
			}
		}
		for (ClassDescription.CollectionDescription cd : descr.getCollectionsList()) {
			Object coll = loaded.get(cd.xmlName);
			// Every described collection gets an entry, an empty list when the XML has none, so
			// readers never find a collection missing.
			target.put(cd.xmlName, coll instanceof Element ? readCollection((Element) coll, cd) : new ArrayList());
		}
	}

	private static void processProperty(Map target, Map<String, Object> loaded, ClassDescription.PropertyDescription pd) {
		Object o = loaded.get(pd.xmlName);
		// The old XML name is tried only when the current name is absent, so files written under a
		// renamed property still load.
		if (o == null && pd.oldXmlName != null) {
			o = loaded.get(pd.oldXmlName);
		}
		if (o == null) {
			// a value equal to the default is not written, so a missing one is the default
			if ((pd.isSimpleClass() || pd.isStringClass()) && pd.defaultValue != null) {
				target.put(pd.xmlName, pd.defaultValue);
			}
			return;
		}
		// A match that is not an element is an attribute node; its decoded value is stored as a
		// string.
		if (!(o instanceof Element)) {
			target.put(pd.xmlName, StringUtilities.decodeAttributeValue(((Node) o).getNodeValue()));
			return;
		}
		Element elem = (Element) o;
		if (pd.isRectangle) {
			Map rect = new HashMap();
			// Bad or missing coordinates fall back to 0 and sizes to 20. For example, a missing
			// width attribute gives the empty string, valueOf throws, and parseInt returns 20.
			rect.put(X, parseInt(elem.getAttribute(X), 0));
			rect.put(Y, parseInt(elem.getAttribute(Y), 0));
			rect.put(WIDTH, parseInt(elem.getAttribute(WIDTH), 20));
			rect.put(HEIGHT, parseInt(elem.getAttribute(HEIGHT), 20));
			target.put(pd.xmlName, rect);
		} else if (pd.isPropertyMap) {
			target.put(pd.xmlName, readPairs(elem, pd.pmItemName, pd.pmKeyName, pd.pmValueName));
		} else if (pd.isMap) {
			target.put(pd.xmlName, readPairs(elem, pd.pmItemName, KEY, VALUE));
		} else if (pd.isSimpleClass() || pd.isStringClass() || pd.isReferred()) {
			// An element with no child yields the empty string. Only the first child node is read,
			// so text broken by a comment keeps just its first piece.
			Node text = elem.getFirstChild();
			target.put(pd.xmlName, text == null ? EMPTY_STR : StringUtilities.decodeAttributeValue(text.getNodeValue()));
		} else {
			Map child = new HashMap();
			// The declared class is preset so the child can omit its class attribute; a class
			// attribute that is present still overrides it in transformToMap.
			if (pd.className != null) {
				child.put(CLASS, pd.className);
			}
			transformToMap(child, elem);
			target.put(pd.xmlName, child);
		}
	}

	private static List readCollection(Element collElem, ClassDescription.CollectionDescription cd) {
		List items = new ArrayList();
		// References saved as one space-separated attribute become a list of ID strings: "a1 b2"
		// gives [a1, b2]. A missing attribute gives an empty list.
		if (cd.itemIsRef && cd.listOfRefs) {
			StringTokenizer refs = new StringTokenizer(collElem.getAttribute(cd.refsXMLName), " ");
			while (refs.hasMoreTokens()) {
				items.add(refs.nextToken());
			}
			return items;
		}
		// The collection element's class attribute, if it has one, is the default class for every
		// item that lacks its own.
		String itemClass = collElem.getAttribute(CLASS);
		for (Element item : childElements(collElem, cd.itemXmlName)) {
			if (cd.itemIsRef) {
				Node text = item.getFirstChild();
				// Reference items with no text are skipped rather than added as null.
				if (text != null) {
					items.add(text.getNodeValue());
				}
			} else if (cd.isEngPropertyHolderItem) {
				EngPropertyHolder holder = new EngPropertyHolder(item.getAttribute(NAME));
				// Only the exact TRUE constant marks a holder as selected; any other value, or a
				// missing attribute, leaves it unselected.
				holder.setSelected(TRUE.equals(item.getAttribute(SELECTED)));
				items.add(holder);
			} else if (cd.isMapItem) {
				Map map = new HashMap();
				NamedNodeMap attrs = item.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					map.put(StringUtilities.decodeAttributeValue(attrs.item(i).getNodeName()),
							StringUtilities.decodeAttributeValue(attrs.item(i).getNodeValue()));
				}
				items.add(map);
			} else {
				Map map = new HashMap();
				if (!EMPTY_STR.equals(itemClass)) {
					map.put(CLASS, itemClass);
				}
				transformToMap(map, item);
				if (cd.isObjectViewItem || cd.isTVDiagramItem || cd.isTVConnectorItem) {
					readTopView(map, item, cd);
				}
				items.add(map);
			}
		}
		return items;
	}

	/**
	 * The object, type and view IDs of a view, diagram or connector item, and the points of a
	 * connector or of an item between two views.
	 */
	private static void readTopView(Map map, Element item, ClassDescription.CollectionDescription cd) {
		String[] keys = { O_ID, O_TYPE, V_ID, V_NUM, VIEW_ID_SOURCE, VIEW_ID_TARGET };
		for (int i = 0; i < keys.length; i++) {
			String value = item.getAttribute(keys[i]);
			// Empty attributes are left out, so a missing key means the attribute was absent or
			// blank.
			if (!EMPTY_STR.equals(value)) {
				map.put(keys[i], StringUtilities.decodeAttributeValue(value));
			}
		}
		// Points are read for connectors and for any item that names a source or target view;
		// other items get no POINTS entry.
		if (cd.isTVConnectorItem || map.containsKey(VIEW_ID_SOURCE) || map.containsKey(VIEW_ID_TARGET)) {
			List points = new ArrayList();
			for (Element pointsElem : childElements(item, POINTS)) {
				for (Element point : childElements(pointsElem, POINT)) {
					// Coordinates are parsed as integers, so a saved value such as 12.5 fails to
					// parse and becomes 0.
					points.add(new Point2D.Double(parseInt(point.getAttribute(X), 0), parseInt(point.getAttribute(Y), 0)));
				}
			}
			map.put(POINTS, points);
		}
	}

	/**
	 * When keys repeat, the last item's value is kept.
	 */
	private static Map readPairs(Element parent, String itemName, String keyName, String valueName) {
		Map map = new HashMap();
		for (Element item : childElements(parent, itemName)) {
			map.put(StringUtilities.decodeAttributeValue(item.getAttribute(keyName)),
					StringUtilities.decodeAttributeValue(item.getAttribute(valueName)));
		}
		return map;
	}

	/**
	 * Only direct children with exactly this tag name are matched; deeper elements with the same
	 * tag are not picked up.
	 */
	private static List<Element> childElements(Element parent, String tagName) {
		List<Element> result = new ArrayList<Element>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && ((Element) child).getTagName().equals(tagName)) {
				result.add((Element) child);
			}
		}
		return result;
	}

	private static Map<String, Object> loadElements(Element parent) {
		Map<String, Object> result = new HashMap<String, Object>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.put(((Element) child).getTagName(), child);
			}
		}
		NamedNodeMap attrs = parent.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			result.put(attrs.item(i).getNodeName(), attrs.item(i));
		}
		return result;
	}

	/**
	 * Integer.valueOf also throws NumberFormatException on null, so the default covers null, empty
	 * and non-numeric input alike. Surrounding spaces also make the parse fail.
	 */
	private static Integer parseInt(String value, int defaultValue) {
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return Integer.valueOf(defaultValue);
		}
	}

	/**
	 * A map is written back by the map writer registered for its class.
	 */
	@Override
	public String transformFromObjectToString(Object obj) {
		// Any object that is not a map gives null.
		if (obj instanceof Map) {
			return XMLFromMapTransformer.transformFromObjectToString((Map) obj);
		}
		return null;
	}
}
