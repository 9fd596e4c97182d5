/*
 * Serializes a model object to XML text by appending to a StringBuilder, guided by the
 * ClassDescription this transformer holds for its class. A top-level call clears one static
 * buffer, writes the XML declaration and then the root element. The five-argument
 * transformFromObject writes a start tag, its attributes, '>', the child elements and the
 * collections, and leaves the end tag to its caller so that extra content, such as connector
 * points, can go in first. Nested objects and collection items are written by whichever
 * transformer the transformation manager returns for their runtime class, so the code recurses
 * through the object graph. Two public static flags filter logging properties and the id property
 * for every instance and every call.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class XMLObjToStringBuilderTransformer extends MDTransformer
		implements MDXMLConstants {

	/**
	 * Opening tags and standalone closing tags start on a new line through these prefixes, while
	 * the inline end tag written by addElement uses OPEN_CHAR_SLASH without a newline.
	 */
	private static final String OPEN_CHAR_SLASH = "</";
	private static final String NEWLINE_OPENCHAR_SLASH = "\n"
			+ OPEN_CHAR_SLASH;
	private static final String NEWLINE_OPENCHAR = "\n<";
	/**
	 * Holds an equals sign followed by an opening double quote, which addAttribute places between
	 * an attribute name and its value.
	 */
	private static final String EQUAL_SLASH = "=\"";
	private static final String INNER_CLASS = "innerClass";
	private static final String XML_VERSION_1_0_ENCODING_UTF_8 = "<?xml version = '1.0' encoding = 'UTF-8'?>"; //$NON-NLS-1$

	/**
	 * If 'true' we include properties that are declared as logging
	 * properties
	 */
	public static boolean includeLoggingProps = true;

	/**
	 * If 'false' we do not include ID property
	 */
	public static boolean includeID = true;

	/**
	 * Re-use the buffer
	 */
	private static StringBuilder sb = new StringBuilder(4096);

	/**
	 * Same as passing includeExternal false, so properties and collections flagged as external are
	 * left out and the external before-method is not invoked.
	 */
	public StringBuilder transformFromObject(Object obj) {
		return transformFromObject(obj, false);
	}

	/**
	 * Returns the shared static buffer itself rather than a copy. Its text is replaced by the next
	 * top-level call through any instance, so callers that keep the result should use
	 * transformFromObjectToString or copy it.
	 */
	public StringBuilder transformFromObject(Object obj,
			boolean includeExternal) {

		// The buffer outlives each call, so without this reset successive documents would be
		// concatenated.
		sb.delete(0, sb.length()); // reset buffer

		sb.append(XML_VERSION_1_0_ENCODING_UTF_8);
		// A null name makes the root tag come from the class description's XML name.
		transformFromObject(obj, null, sb, includeExternal);

		return sb;
	}

	/**
	 * Writes a complete element into the caller's buffer without resetting it and without adding
	 * an XML declaration, which is how nested objects are embedded.
	 */
	public void transformFromObject(Object obj, String nameToUse,
			StringBuilder sb) {
		transformFromObject(obj, nameToUse, sb, false);
	}

	/**
	 * Completes the element by appending the end tag for whatever name the five-argument form
	 * opened and returned.
	 */
	public void transformFromObject(Object obj, String nameToUse,
			StringBuilder sb, boolean includeExternal) {

		String closingTag = transformFromObject(obj, nameToUse, sb,
				includeExternal, false);

		addCloseTag(closingTag, sb);
	}

	/**
	 *
	 * @param obj
	 * @param nameToUse
	 * @param sb
	 * @param includeExternal
	 * @return -- closing tag
	 */

	public String transformFromObject(Object obj, String nameToUse,
			StringBuilder sb, boolean includeExternal, boolean skipClassAttr) {

		String closingTag = "";
		// Any exception from the before-methods, the property reads or the nested transformers is
		// rethrown wrapped in a RuntimeException, so a failure anywhere in the graph aborts the
		// whole document and leaves partial text in the buffer.
		try {
			// The description comes from this transformer, not from obj's class, and nested
			// objects get their own transformer from the manager.
			ClassDescription classDescription = getClassDescription();
			String xmlName = "";

			if (nameToUse != null) {
				addOpenTag(nameToUse, sb);
			} else {
				boolean hasDollar = false;
				xmlName = classDescription.getXmlName();
				// Turns nested class names into tag names, e.g. Outer$Inner becomes the tag
				// Outer.Inner and gets innerClass="true". replace converts every '$' at once, so
				// the loop body runs a single time.
				while (xmlName.indexOf('$') > -1) {
					xmlName = xmlName.replace('$', '.');
					hasDollar = true;
				}
				addOpenTag(xmlName, sb);
				if (hasDollar) {
					// this is an inner class, so we will set an attribute
					// innerClass = "true"
					addAttribute(INNER_CLASS, "true", sb);
				}
			}

			// Attributes must be appended here, before processProperties writes the '>' that ends
			// the start tag. The class attribute is omitted when SKP_CLASS_NAME is set or when the
			// enclosing collection has already declared an itemClass.
			if (!SKP_CLASS_NAME && !skipClassAttr) {
				addAttribute("class", classDescription.getClassName(), sb);
			}

			// Call 'before' method
			invokeMethod(obj, classDescription.beforeTransform);

			// Call 'before' method -- external
			if (includeExternal) {
				// Both before-methods run ahead of any property read, and the external one runs
				// only when external content is included.
				invokeMethod(obj, classDescription.beforeTransformExt);
			}

			// Order matters: processProperties ends the start tag, so the property map and the
			// collections written after it land inside this element as children.
			processProperties(obj, sb, classDescription, includeExternal);

			processClassPropertyMap(obj, sb, classDescription);

			processCollections(obj, sb, classDescription, includeExternal);

			// The closing tag itself is added by the caller
			if (nameToUse != null) {
				closingTag = nameToUse;
			} else {
				closingTag = xmlName;
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Returns the name that was opened.
		return closingTag;
	}

	/**
	 * The value is appended as given; callers encode it with StringUtilities.encodeAttributeValue
	 * where needed. For example, addAttribute("x", "10") appends x="10" preceded by a space.
	 */
	private void addAttribute(String attrName, String attrValue, StringBuilder sb) {
		sb.append(' ').append(attrName).append(EQUAL_SLASH)
				.append(attrValue).append('"');
	}

	/**
	 * Leaves the tag open with no '>' so attributes can still follow, and each caller must later
	 * append '>' or '/>'.
	 */
	private void addOpenTag(String eTag, StringBuilder sb) {
		sb.append(NEWLINE_OPENCHAR).append(eTag);
	}

	private void addCloseTag(String eTag, StringBuilder sb) {
		sb.append(NEWLINE_OPENCHAR_SLASH).append(eTag).append('>');
	}

	/**
	 * Writes a whole element with text content and does not encode the value, e.g. name and T1
	 * give a new line followed by <name>T1</name>.
	 */
	private void addElement(String eTag, String eValue, StringBuilder sb) {
		sb.append(NEWLINE_OPENCHAR).append(eTag).append('>').append(eValue)
				.append(OPEN_CHAR_SLASH).append(eTag).append('>');
	}

	private void addCloseChar(StringBuilder sb) {
		sb.append('>');
	}

	/**
	 * Adds attributes
	 *
	 * @param currObj
	 * @param currElement
	 * @param propDescription
	 */
	private void processProperties(Object currObj, StringBuilder currElement,
			ClassDescription propDescription) {

		processProperties(currObj, currElement, propDescription, false);
	}

	/**
	 * Makes two passes over the same property list. The first writes attribute properties into the
	 * still-open start tag, '>' is then appended, and the second writes every other kind of
	 * property as child elements. The logging, id and external filters apply in both passes.
	 */
	private void processProperties(Object currObj, StringBuilder currElement,
			ClassDescription propDescription, boolean includeExternal) {
		/*
		 * We set all the properties that handle as attributes. Logging
		 * properties are only included when requested.
		 */
		for (ClassDescription.PropertyDescription prop : propDescription.getPropertiesList()) {

			if (prop.isAttribute()
					&& (!(prop.isLoggingProp) || includeLoggingProps)
					&& (!("id".equalsIgnoreCase(prop.xmlName)) || includeID)
					&& (!prop.isExternalProperty || includeExternal)) {

				// A null value leaves the attribute out. When SKP_DEFAULTS is set, a value equal
				// to the declared default, ignoring case, is also left out, e.g. default false and
				// value FALSE.
				String strValue = getProperty(currObj, prop);

				if (strValue != null
						&& (!SKP_DEFAULTS || !strValue
								.equalsIgnoreCase(prop.defaultValue))) {
					String encodedValue = StringUtilities.encodeAttributeValue(strValue);
					addAttribute(prop.xmlName, encodedValue, currElement);
				}
			}
		}

		// Add attributes that are specific to TopView
		addTopViewAttributes(currElement, currObj);

		// Ends the start tag, so every attribute, including the TopView ones, must be written
		// before this point.
		currElement.append('>');

		// Process the properties that are not attributes. In XML
		// these would be sub-elements
		for (ClassDescription.PropertyDescription prop : propDescription.getPropertiesList()) {

			// Skip the logging properties
			if (prop.isLoggingProp && !includeLoggingProps) {
				continue;
			}

			if (!includeID && "id".equalsIgnoreCase(prop.xmlName)) {
				continue;
			}

			if (prop.isExternalProperty && !includeExternal) {
				continue;
			}

			// A Rectangle value becomes a self-closing bounds element, and a value of any other
			// type is dropped.
			if (prop.isRectangle) {
				Object obj = getObjectForProperty(currObj, prop);
				if (obj != null && obj instanceof Rectangle) {
					appendBounds(currElement, prop.xmlName, (Rectangle) obj);
				}
			} else // process property as property map
			if (prop.isPropertyMap) {
				processPropertyAsPropertyMap(currObj, currElement, prop);
			} else // process map that is a simple property
			if (prop.isMap) {
				processMapProperty(currObj, currElement, prop);
			} else
			// Simple properties without wrapper class
			if (prop.isSimpleClass() || prop.isStringClass()|| prop.isReferred()) {

				// Applies the same null and default checks as the attribute pass. Attribute
				// properties also reach this branch but are written as elements only when they are
				// not attributes, so nothing is written twice.
				String strValue = getProperty(currObj, prop);

				if (strValue != null
						&& (!SKP_DEFAULTS || !strValue
								.equalsIgnoreCase(prop.defaultValue))) {
					String encodedValue = StringUtilities
							.encodeAttributeValue(strValue);
					if (!prop.isAttribute()) {
						addElement(prop.xmlName, encodedValue, currElement);
					}
				}
			} else {
				// We deal the other properties (complex/list)?
				Object obj = getObjectForProperty(currObj, prop);
				if (obj != null) {
					// The transformer is chosen by the value's runtime class. If none is
					// registered, or it is not a string-builder transformer, the property is
					// silently omitted; otherwise the nested element is written under prop.xmlName
					// and closed.
					MDTransformationManager.TrObjects trObjs = getTransformationManager()
							.getTransformersFor(obj.getClass());
					if (trObjs != null && trObjs.getFromObjectTransformer() != null) {
						if (trObjs.getFromObjectTransformer() instanceof XMLObjToStringBuilderTransformer) {
							MDTransformer mdt = trObjs.getFromObjectTransformer();
							((XMLObjToStringBuilderTransformer) mdt)
									.transformFromObject(obj, prop.xmlName, currElement,
											includeExternal);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes a PropertyMap-valued property as a wrapper holding one self-closing item per non-null
	 * value, with configurable item, key and value names. The wrapper opens at the first non-null
	 * value, so an empty map or one holding only nulls writes nothing. Example: with xmlName
	 * props, names item, key and value, and entries a=1 and b=null, the output is <props>, then
	 * <item key="a" value="1"/>, then </props>.
	 */
	private  void processPropertyAsPropertyMap(Object currObj,
			StringBuilder currElement, ClassDescription.PropertyDescription prop) {
		if (!prop.isPropertyMap) {
			return;
		}
		PropertyMap pm;
		Iterator<String> iterator;
		String key;
		String propValue;
		Object obj = getObjectForProperty(currObj, prop);
		if (obj != null && obj instanceof PropertyMap) {
			pm = (PropertyMap) obj;
			iterator = pm.getPropertyNames();
			boolean pmOpen = false;
			while (iterator.hasNext()) {
				key = iterator.next();
				propValue = pm.getProperty(key);
				if (propValue != null) {
					if (!pmOpen) {
						addOpenTag(prop.xmlName,
								currElement);
						addCloseChar(currElement);
						pmOpen = true;
					}

					addOpenTag(prop.pmItemName, currElement);

					addAttribute(prop.pmKeyName,
							StringUtilities.encodeAttributeValue(key),
							currElement);

					addAttribute(prop.pmValueName,
							StringUtilities.encodeAttributeValue(propValue),
							currElement);

					currElement.append("/>");
				}
			}
			if (pmOpen) {
				addCloseTag(prop.xmlName,
						currElement);
			}
		}
	}

	/**
	 * Works like processPropertyAsPropertyMap but for a java.util.Map. The attribute names are
	 * fixed as key and value, values are written through toString, and null values are skipped.
	 * The loop casts each key to String, so any other key type throws ClassCastException, which
	 * transformFromObject wraps in a RuntimeException.
	 */
	private void processMapProperty(Object currObj, StringBuilder currElement,
			ClassDescription.PropertyDescription prop) {

		if (!prop.isMap) {
			return;
		}

		Map<String, Object> map;
		Object obj = getObjectForProperty(currObj, prop);

		String key;
		Object mapValue;
		if (obj != null && obj instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> objMap = (Map<String, Object>) obj;

			map = objMap;
			boolean mapOpen = false;
            for (String s : map.keySet()) {
                // Key is-- supposed to be a String
                key = s;
                mapValue = map.get(key);
                if (mapValue != null) {
                    if (!mapOpen) {
                        addOpenTag(prop.xmlName, currElement);
                        addCloseChar(currElement);
                        mapOpen = true;
                    }
                    addOpenTag(prop.pmItemName, currElement);
                    addAttribute("key",
                            StringUtilities.encodeAttributeValue(key), currElement);
                    addAttribute("value", StringUtilities
                                    .encodeAttributeValue(mapValue.toString()),
                            currElement);
                    currElement.append("/>");
                }
            }
			if (mapOpen) {
				addCloseTag(prop.xmlName, currElement);
			}
		}
	}

	/**
	 * If this class has a "property map' where each property is an attribute,
	 * we add an element 'propertyMap' and add each property with its name and
	 * value in a 'property' element
	 *
	 * @param currObj
	 * @param currElement
	 * @param classDescription
	 */
	private void processClassPropertyMap(Object currObj,
			StringBuilder currElement, ClassDescription classDescription) {
		// Applies only when the description marks the class as a property map and the object
		// really is a PropertyMap. Values are not null-checked here, unlike the per-property maps,
		// and the propertyMap wrapper appears only when at least one name is written.
		if (classDescription.isPropertyMap && (currObj instanceof PropertyMap)) {
			Iterator<String> iterator;
			String key;
			String propValue;
			PropertyMap pm = (PropertyMap) currObj;
			iterator = pm.getPropertyNames();
			boolean pmOpen = false;
			while (iterator.hasNext()) {
				key = iterator.next();
				if (skipProperty(key)) {
					continue;
				}
				propValue = pm.getProperty(key);

				if (!pmOpen) {
					addOpenTag("propertyMap", currElement);

					addCloseChar(currElement);
					pmOpen = true;
				}
				addOpenTag("property", currElement);

				addAttribute("name", StringUtilities
						.encodeAttributeValue(key), currElement);

				addAttribute("value",
						StringUtilities.encodeAttributeValue(propValue),
						currElement);
				currElement.append("/>");
			}
			if (pmOpen) {
				addCloseTag("propertyMap", currElement);
			}

		}

	}

	/**
	 * Returns false for every key, so no name of a class property map is filtered out.
	 */
	private  boolean skipProperty(String key) {
		return false;
	}

	/**
	 * Adds sub-elements
	 *
	 * @param currObj
	 * @param currElement
	 * @param propDescription
	 */

	private void processCollections(Object currObj, StringBuilder currElement,
			ClassDescription propDescription) {
		processCollections(currObj, currElement, propDescription, false);
	}

	/**
	 * Writes one child element per collection description, after all properties and the class
	 * property map. Collections whose items are referenced by ID go to processCollectionWithRefs,
	 * and all others to processCollectionWithContained.
	 */
	private void processCollections(Object currObj, StringBuilder currElement,
			ClassDescription propDescription, boolean includeExternal) {
		for (ClassDescription.CollectionDescription collDesc : propDescription
				.getCollectionsList()) {

			if (collDesc.isExternalCollection && !includeExternal) {
				continue;
			}

			Object listObj = getCollection(currObj, collDesc);

			// Deal with non-list properties
			listObj = getObjectList(listObj, collDesc);

			// Only a Collection is written, so a null or non-collection result from getObjectList
			// skips this description. An empty collection is skipped when SKP_DEFAULTS is set and
			// otherwise still produces its wrapper element.
			if (listObj != null && listObj instanceof Collection<?>) {

				// If an empty list, and we are skipping defaults, then skip it
				if (SKP_DEFAULTS && ((Collection<?>) listObj).size() <= 0) {
					continue;
				}

				if (collDesc.itemIsRef) {
					// If each item is a reference
					// to a sub-element, then we
					// create a series of ids
					processCollectionWithRefs(currObj, (Collection<?>) listObj,
							currElement, collDesc, includeExternal);
				} else {
					// Each
					processCollectionWithContained((Collection<?>) listObj,
							currElement, collDesc, includeExternal);
				}
			}
		}
	}

	/**
	 * Given a list of ids generates an XML in the form:
	 * <collName itemName="ref1 ref2 ref3">
	 *
	 * @param collDesc
	 * @param currElement
	 */
	private void processCollectionWithRefs(Object currObj, Collection<?> col,
			StringBuilder currElement, ClassDescription.CollectionDescription collDesc) {

		processCollectionWithRefs(currObj, col, currElement, collDesc, false);
	}

	/**
	 * Writes the IDs of the items rather than the items themselves. With listOfRefs false, each ID
	 * becomes its own item element inside the wrapper. With listOfRefs true, the IDs are joined
	 * into one attribute of a self-closing element, e.g. IDs A and B with xmlName tables and
	 * refsXMLName refs give <tables refs="A B"/>. IDs are not encoded.
	 */
	private void processCollectionWithRefs(Object currObj, Collection<?> col,
			StringBuilder currElement, ClassDescription.CollectionDescription collDesc,
			boolean includeExternal) {

		// Returns before anything is appended, so an excluded external collection leaves no trace
		// in the output.
		if (collDesc.isExternalCollection && !includeExternal) {
			return;
		}

		addOpenTag(collDesc.xmlName, currElement);

		if (!collDesc.listOfRefs) {
			// We use separate items
			currElement.append('>');
			for (Object e : col) {
				if (e == null) {
					continue;
				}
				String val = null;
				// An item that is a ModelIDObject supplies its own object ID. Otherwise the owning
				// object, if it is an ID_ObjectPropertyTranslator, translates the item into an ID.
				if (e instanceof ModelIDObject) {
					val = ((ModelIDObject) e).getObjectID();
				} else {
					if (currObj instanceof ID_ObjectPropertyTranslator) {
						val = ((ID_ObjectPropertyTranslator) currObj)
								.translateObjectToID(null, e);
					} else {
						int i = 0;
						i++;
					}
				}
				addElement(collDesc.itemXmlName, val, currElement);
			}
			addCloseTag(collDesc.xmlName, currElement);
		} else {
			// We list the ids in the list
			StringBuffer strb = new StringBuffer();
			boolean first = true;
			for (Object e : col) {
				String val = null;
				if (e instanceof ModelIDObject) {
					val = ((ModelIDObject) e).getObjectID();
				} else {
					if (currObj instanceof ID_ObjectPropertyTranslator) {
						val = ((ID_ObjectPropertyTranslator) currObj)
								.translateObjectToID(null, e);
					} else {
						int i = 0;
						i++;
					}
				}

				// Items without an ID are left out, and the first flag keeps the separator off the
				// front, so the IDs are separated by single spaces. If no item yields an ID, the
				// attribute is written empty.
				if (val != null) {
					if (first) {
						strb.append(val);
						first = false;
					} else {
						strb.append(' ').append(val);
					}
				}
			}

			String propValue = strb.toString();
			addAttribute(collDesc.refsXMLName, propValue, currElement);
			// Close the tag
			currElement.append("/>");
		}
	}

	/**
	 * Processes collections in which items are entities
	 */

	private void processCollectionWithContained(Collection<?> col,
			StringBuilder currElement, ClassDescription.CollectionDescription collDesc) {
		processCollectionWithContained(col, currElement, collDesc, false);
	}

	/**
	 * Writes contained items in full, in this order: an optional itemClass attribute on the
	 * wrapper, then EngPropertyHolder summaries, then each non-map item through its own
	 * transformer, then each map item as one element of attributes, and finally the wrapper's end
	 * tag. An empty collection therefore gives an empty wrapper.
	 */
	private void processCollectionWithContained(Collection<?> col,
			StringBuilder currElement, ClassDescription.CollectionDescription collDesc,
			boolean includeExternal) {

		if (collDesc.isExternalCollection && !includeExternal) {
			return;
		}

		addOpenTag(collDesc.xmlName, currElement);

		boolean hasItemClass = false;
		// When the collection names its item class, that class is written once here and every item
		// is told to skip its own class attribute.
		if (collDesc.itemClassName != null && !"".equals(collDesc.itemClassName)) {
			hasItemClass = true;
			addAttribute("itemClass", collDesc.itemClassName, currElement);
		}

		currElement.append('>');

		// Holder items are written as name and selected pairs with the name unencoded, and items
		// of other types are ignored by this loop.
		if (collDesc.isEngPropertyHolderItem) {
			for (Object e : col) {
				if (e instanceof EngPropertyHolder) {
					EngPropertyHolder engPropHolder = (EngPropertyHolder) e;

					addOpenTag(collDesc.itemXmlName, currElement);
					addAttribute("name", engPropHolder.getName(), currElement);
					addAttribute("selected",
							String.valueOf(engPropHolder.isSelected()),
							currElement);
					currElement.append("/>");
				}
			}
		}

		MDTransformationManager.TrObjects trObjs = null;
		boolean firstTr = true;
		Class<?> lastClass = null;
		boolean isMapItem = collDesc.isMapItem;
		if (!isMapItem) {
			// Here we just get the members. We do NOT add the
			// close tag
			for (Object e : col) {
				// Map items are deferred to the map pass below; finding one switches that pass on
				// even when the description did not request it.
				if (e instanceof java.util.Map<?, ?>) {
					// bypass
					isMapItem = true;
					continue;
				}
				// The transformer is looked up for the first item and again only when an item's
				// class differs from the previous item's, e.g. items of classes A, A, B, B, A
				// cause three lookups.
				if (firstTr
						|| (lastClass != null && !e.getClass().equals(
								lastClass))) {
					// Obtain a transformation class for the first item in
					// the list
					// We will use the same class for all the items in the
					// list those
					// are of the same class

					trObjs = getTransformationManager()
							.getTransformersFor(e.getClass());
					firstTr = false;
					lastClass = e.getClass();
				}

				String closingTag = null;

				// An item without a registered string-builder transformer is skipped entirely,
				// because closingTag stays null.
				if (trObjs != null && trObjs.getFromObjectTransformer() != null) {
					if (trObjs.getFromObjectTransformer() instanceof XMLObjToStringBuilderTransformer) {
						MDTransformer mdt = trObjs
								.getFromObjectTransformer();
						closingTag = ((XMLObjToStringBuilderTransformer) mdt)
								.transformFromObject(e,
										collDesc.itemXmlName,
										currElement, includeExternal,
										hasItemClass);
					}
				}
				// The recursive call returns the tag name instead of closing it precisely so that
				// connector points can be inserted after the item's children and before its end
				// tag.
				if (closingTag != null) {
					// We add the points that are used to draw
					// the connector
					addConnectorPoints(currElement, e);
					// Add the closing tag
					addCloseTag(closingTag, currElement);
				}
			}
		}

		// Transform the map items
		if (isMapItem) {
			for (Object e : col) {

				if (e == null) {
					continue;
				}
				if (!(e instanceof Map<?, ?>)) {
					continue;
				}

				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) e;
				// Each non-empty map becomes one self-closing element whose attribute names are
				// the map keys, in the map's iteration order, e.g. with itemXmlName item,
				// {name=T1, kind=table} gives <item name="T1" kind="table"/>. Entries with null or
				// non-String keys or values are dropped.
				if (m.entrySet().size() > 0) {

					// This is an array of strings
					// Each entry is an attribute. The key is the attribute
					// name and the value
					// is the attribute value
					addOpenTag(collDesc.itemXmlName, currElement);
					for (Map.Entry<String, Object> entry : m.entrySet()) {
						Object value = entry.getValue();
						Object key = entry.getKey();
						if (value == null || key == null) {
							continue;
						}
						// Key and value should be strings-- we
						// do not hope for something else
						if (!(value instanceof String)
								|| !(key instanceof String)) {
							continue;
						}
						addAttribute(
								StringUtilities
										.encodeAttributeValue((String) key),
								StringUtilities
										.encodeAttributeValue((String) value),
								currElement);
					}
					currElement.append("/>");
				}
			}
		}

		// Always written to match the open tag above, even when no item produced output.
		addCloseTag(collDesc.xmlName, currElement);
	}

	/**
	 * Sets on a DOM Element the same attributes, under the same conditions, that
	 * addTopViewAttributes appends to the text buffer.
	 */
	private void processTopView(Element cElement, Object currObj) {

		if (currObj instanceof TopView) {
			TopView tv = (TopView) currObj;
			DesignObject dataObj = tv.getModel();
			if (dataObj != null) {
				cElement.setAttribute("oid", StringUtilities
						.encodeAttributeValue(dataObj.getObjectID()));

				if (dataObj instanceof DiagramView) {
					cElement.setAttribute("dpv_id",
							StringUtilities
									.encodeAttributeValue(((DiagramView) dataObj)
											.getDpvID()));
				} else {
					cElement.setAttribute("otype",
							StringUtilities.encodeAttributeValue(dataObj
									.getObjectTypeName()));
				}

				if (tv instanceof ContainerView) {

					cElement.setAttribute("vid",
							StringUtilities
									.encodeAttributeValue(((ContainerView) tv)
											.getViewID()));
					if (((ContainerView) tv).getViewNumber() != 0) {
						cElement.setAttribute("vnum", String
								.valueOf(((ContainerView) tv).getViewNumber()));
					}
				} else if (tv instanceof TVConnector) {
					TVConnector connTV = (TVConnector) tv;
					ConnectionInterface conn = (ConnectionInterface) connTV
							.getModel();
					if (conn.getSourceObject() != null
							&& conn.getTargetObject() != null) {
						if (((TVConnector)tv).getSourceTopView() != null && ((TVConnector)tv).getTargetTopView() != null) {
							ContainerView classSource = (ContainerView) ((TVConnector) tv).getSourceTopView();
							ContainerView classTarget = (ContainerView) ((TVConnector) tv).getTargetTopView();

							cElement.setAttribute("vid_source",
									StringUtilities.encodeAttributeValue(classSource
											.getViewID()));
							cElement.setAttribute("vid_target",
									StringUtilities.encodeAttributeValue(classTarget
											.getViewID()));
						}
					}
				}
			}
		}
	}

	/**
	 * Called after a connector item's own content, so the points element becomes that item's last
	 * child; other items get nothing.
	 */
	private void addConnectorPoints(StringBuilder currElement, Object currObj) {

		if (currObj instanceof TVConnector) {
			TVConnector tvc = (TVConnector) currObj;
			Collection<Point2D> col = tvc.getActualPoints();
			addCollectionOfPoints(currElement, "points", col);
		}
	}

	/**
	 * Runs during the attribute pass of processProperties, before the start tag is closed. A view
	 * with no model gets none of these attributes, and a model that is a DiagramView gets dpv_id
	 * instead of otype.
	 */
	private void addTopViewAttributes(StringBuilder currElement, Object currObj) {

		if (currObj instanceof TopView) {
			TopView tv = (TopView) currObj;
			DesignObject dataObj = tv.getModel();
			if (dataObj != null) {
				addAttribute("oid", StringUtilities
						.encodeAttributeValue(dataObj.getObjectID()),
						currElement);

				if (dataObj instanceof DiagramView) {
					addAttribute("dpv_id", StringUtilities
							.encodeAttributeValue(((DiagramView) dataObj)
									.getDpvID()), currElement);
				} else {
					addAttribute("otype", StringUtilities
							.encodeAttributeValue(dataObj
									.getObjectTypeName()), currElement);
				}

				if (tv instanceof ContainerView) {

					addAttribute("vid", StringUtilities
							.encodeAttributeValue(((ContainerView) tv)
									.getViewID()), currElement);
					// A view number of 0 is treated as unset and left out.
					if (((ContainerView) tv).getViewNumber() != 0) {
						addAttribute("vnum", String
								.valueOf(((ContainerView) tv).getViewNumber()),
								currElement);
					}
				} else if (tv instanceof TVConnector) {
					// Source and target view IDs are written only when both ends exist in the
					// model and both end views are present. The end views are cast to
					// ContainerView.
					TVConnector connTV = (TVConnector) tv;
					ConnectionInterface conn = (ConnectionInterface) connTV
							.getModel();
					if (conn.getSourceObject() != null
							&& conn.getTargetObject() != null) {
						if (((TVConnector)tv).getSourceTopView() != null && ((TVConnector)tv).getTargetTopView() != null) {
							ContainerView classSource = (ContainerView) ((TVConnector) tv).getSourceTopView();
							ContainerView classTarget = (ContainerView) ((TVConnector) tv).getTargetTopView();

							addAttribute("vid_source", StringUtilities
									.encodeAttributeValue(classSource
											.getViewID()), currElement);
							addAttribute("vid_target", StringUtilities
									.encodeAttributeValue(classTarget
											.getViewID()), currElement);
						}
					}
				}
			}
		}
	}

	/**
	 * Example: a Rectangle at 10,20 of size 300 by 40 under the name bounds gives <bounds x="10"
	 * y="20" width="300" height="40"/> on a new line.
	 */
	private void appendBounds(StringBuilder currElement, String nodeName,
			Rectangle rect) {
		addOpenTag(nodeName, currElement);
		addAttribute("x", String.valueOf(rect.x), currElement);
		addAttribute("y", String.valueOf(rect.y), currElement);
		addAttribute("width", String.valueOf(rect.width), currElement);
		addAttribute("height", String.valueOf(rect.height), currElement);
		currElement.append("/>");
	}

	/**
	 * Nothing is written for an empty collection, and non-Point2D entries are skipped. Coordinates
	 * are truncated toward zero by the int cast, e.g. 12.7 becomes 12 and -3.9 becomes -3.
	 */
	private void addCollectionOfPoints(StringBuilder currElement,
			String collName, Collection<?> collection) {
		if (collection.size() > 0) {
			addOpenTag(collName, currElement);
			currElement.append('>');
			for (Object p : collection) {
				if (p instanceof Point2D) {
					addOpenTag("point", currElement);

					Point2D pnt = (Point2D) p;
					addAttribute("x", String.valueOf((int) pnt.getX()),
							currElement);
					addAttribute("y", String.valueOf((int) pnt.getY()),
							currElement);
					currElement.append("/>");
				}
			}
			addCloseTag(collName, currElement);
		}
	}

	@Override
	public String transformFromObjectToString(Object obj) {
		return transformFromObjectToString(obj, false);
	}

	public String transformFromObjectToString(Object obj,
			boolean includeExternal) {
		// The toString below copies the shared buffer into an independent String, so the result
		// survives later transforms that reset the buffer.
		StringBuilder sb = transformFromObject(obj, includeExternal);

		return sb.toString();
	}
}
