/*
 * Serializes an object to XML text written directly to a Writer, using the ClassDescription from
 * getClassDescription to decide which properties become attributes, which become child elements
 * and which collections become nested lists. The public entry points optionally write the XML
 * header, call the five-argument transformFromObject to emit the start tag, attributes, children
 * and collections, then write the end tag themselves. Child objects and collection items are
 * handed to whatever XMLObjToStreamTransformer the transformation manager registers for their
 * runtime class, so nesting recurses across transformers that all write to the same Writer. The
 * static flags includeLoggingProps and includeID, together with SKP_DEFAULTS and SKP_CLASS_NAME,
 * filter what is written.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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

/**
 * Transformer that writes design objects as XML text to a stream.
 */

public class XMLObjToStreamTransformer extends MDTransformer implements MDXMLConstants {

	/**
	 * Fragments for building tags by hand: a start tag is left open after its name so attributes
	 * can follow, and is then finished with CLOSE_CHAR for an element with children or
	 * SLASH_CLOSE_CHAR for an empty one.
	 */
	private static final String SLASH_CLOSE_CHAR = "/>";
	private static final String OPEN_CHAR_SLASH = "</";
	private static final String CLOSE_CHAR = ">";
	private static final String NEWLINE_OPEN_SLASH = "\n</";
	private static final String NEWLINE_OPEN = "\n<";
	/**
	 * Holds the single double-quote character that ends an attribute value.
	 */
	private static final String SLASHED_QUOTE = "\"";
	private static final String EQUAL_SLASH = "=\"";
	private static final String SPACE = " ";
	private static final String INNER_CLASS = "innerClass";
	
	/**
	 * Read by every instance, so changing it affects all output; when false, properties flagged as
	 * logging properties are dropped from both attributes and child elements.
	 */
	public static boolean includeLoggingProps = true;
	/**
	 * When false, any property whose XML name equals "id", ignoring case, is dropped from both
	 * attributes and child elements.
	 */
	public static boolean includeID = true;

	/**
	 * Only the Writer-only entry points write this header; the tagName variants used for nested
	 * children do not, so it appears once at the top.
	 */
	private static String header = "<?xml version = '1.0' encoding = 'UTF-8'?>";

	public void transformFromObject(Object inObject, Writer os) {
		transformFromObject(inObject, os, false);
	}

	/**
	 * Writes the header, then the root element named from the class description because tagName is
	 * null; an IOException from the Writer is rethrown as a RuntimeException.
	 */
	public void transformFromObject(Object inObject, Writer os, boolean includeExternal) {
		try {
			os.write(header);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		transformFromObject(inObject, (String) null, os, includeExternal);
	}

	/**
	 * Writes a complete element named tagName with no header, as done for nested child properties.
	 */
	public void transformFromObject(Object subject, String tagName, Writer os) {
		transformFromObject(subject, tagName, os, false);
	}

	/**
	 * Writes the element body, then the end tag using the name returned, so the output is a
	 * complete element.
	 */
	public void transformFromObject(Object subject, String tagName, Writer os, boolean includeExternal) {
		String closeTag = transformFromObject(subject, tagName, os, includeExternal, false);
		addCloseTag(closeTag, os);
	}

	/**
	 * Writes the start tag, attributes, child elements and collections, but not the end tag. It
	 * returns the name the caller must close, after adding anything else, such as connector
	 * points, inside the element. On any exception it throws and output may stop partway
	 * through the element.
	 */
	public String transformFromObject(Object subject, String tagName, Writer os, boolean includeExternal, boolean skipClass) {
		// Stays empty unless every step succeeds; any failure throws instead of returning.
		String closeTag = "";
		try {
			// get the class description for this object
			ClassDescription cd = getClassDescription();

			// create the element and write out the start tag.
			String lname = "";
			if (tagName != null) {
				addOpenTag(tagName, os);
			} else {
				boolean containsInner = false;
				lname = cd.getXmlName();
				// A '$' from a nested class name becomes '.', so Outer$Inner is written as
				// Outer.Inner with innerClass="true"; replace swaps every occurrence at once, so
				// the loop body runs at most once.
				while (lname.indexOf('$') > -1) {
					lname = lname.replace('$', '.');
					containsInner = true;
				}

				addOpenTag(lname, os);
				if (containsInner) {
					addAttribute(INNER_CLASS, "true", os);
				}
			}

			// add class attribute if required
			if (!SKP_CLASS_NAME && !skipClass) {
				addAttribute("class", cd.getClassName(), os);
			}

			// invoke the beforeTransform method
			invokeMethod(subject, cd.beforeTransform);
			// The external hook runs only when external properties are being written; both hooks
			// run after the start tag is opened but before any property is read, so whatever they
			// set shows up in the output.
			if (includeExternal) {
				invokeMethod(subject, cd.beforeTransformExt);
			}
			// After this call the start tag has been closed with ">", so no more attributes can be
			// added, only child content.
			processProperties(subject, os, cd, includeExternal);

			// The class-level property map is written before collections, which fixes the order of
			// child elements.
			processClassPropertyMap(subject, os, cd);
			processCollections(subject, os, cd, includeExternal);
			// Returns the name actually opened, so for a null tagName the caller closes the dotted
			// class name rather than the raw one.
			if (tagName != null) {
				closeTag = tagName;
			} else {
				closeTag = lname;
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return closeTag;
	}

	/**
	 * Writes the object as one self-closing element that holds only its attribute properties, for
	 * items whose class description has no elements or collections; it adds no diagram view
	 * attributes and closes with "/>", so the caller writes no end tag.
	 */
	public void transformFromObjectAttributesOnly(Object subject, String tagName, Writer os, boolean includeExternal, boolean skipClass) {
		String closeTag = "";
		try {
			// get the class description for this object
			ClassDescription cd = getClassDescription();

			// create the element and write out the start tag.
			String lname = "";
			if (tagName != null) {
				addOpenTag(tagName, os);
			} else {
				boolean containsInner = false;
				lname = cd.getXmlName();
				while (lname.indexOf('$') > -1) {
					lname = lname.replace('$', '.');
					containsInner = true;
				}

				addOpenTag(lname, os);
				if (containsInner) {
					addAttribute(INNER_CLASS, "true", os);
				}
			}

			// add class attribute if required
			if (!SKP_CLASS_NAME && !skipClass) {
				addAttribute("class", cd.getClassName(), os);
			}

			// invoke the beforeTransform method
			invokeMethod(subject, cd.beforeTransform);
			if (includeExternal) {
				invokeMethod(subject, cd.beforeTransformExt);
			}
			Iterator<ClassDescription.PropertyDescription> itPD = cd.getPropertiesList().iterator();
			ClassDescription.PropertyDescription nextPD;

			// write the attribute properties only
			while (itPD.hasNext()) {
				nextPD = itPD.next();
				if (nextPD.isAttribute()) {
					// A property is written only if it is an attribute, is not a logging property
					// unless includeLoggingProps, is not named id unless includeID, is not
					// external unless includeExternal, and has a non-null value.
					if ((!nextPD.isLoggingProp || includeLoggingProps)) {
						if (includeID || !"id".equalsIgnoreCase(nextPD.xmlName)) {
							if ((!nextPD.isExternalProperty) || includeExternal) {
								String value = getProperty(subject, nextPD);
								if (value != null) {
									// With SKP_DEFAULTS set, a value that matches its default
									// ignoring case is skipped; for example "TRUE" with a default
									// of "true" is not written.
									if (!SKP_DEFAULTS || !value.equalsIgnoreCase(nextPD.defaultValue)) {
										// The value is escaped here because addAttribute writes
										// its text unchanged.
										String encodedValue = (String) StringUtilities.encodeAttributeValue(value);
										addAttribute(nextPD.xmlName, encodedValue, os);

									}
								}
							}
						}
					}
				}
			}

			if (tagName != null) {
				closeTag = tagName;
			} else {
				closeTag = lname;
			}

			addCloseSlashChar(os);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Writes ' name="value"' exactly as given, with no escaping. Like every write helper below, it
	 * turns an IOException into a RuntimeException, so a failed write stops the whole
	 * transformation.
	 */
	private void addAttribute(String xmlName, String value, Writer os) {
		try {
			os.write(SPACE);
			os.write(xmlName);
			os.write(EQUAL_SLASH);
			os.write(value);
			os.write(SLASHED_QUOTE);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts a tag on a new line and leaves it open; the caller must add attributes and then
	 * finish with addCloseChar or addCloseSlashChar.
	 */
	private void addOpenTag(String xmlName, Writer os) {

		try {
			os.write(NEWLINE_OPEN);
			os.write(xmlName);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void addCloseTag(String xmlName, Writer os) {

		try {
			os.write(NEWLINE_OPEN_SLASH);
			os.write(xmlName);
			os.write(CLOSE_CHAR);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes a complete text-only element on one line, for example <name>value</name>, with the
	 * value inserted as given.
	 */
	private void addElement(String xmlName, String value, Writer os) {
		try {
			os.write(NEWLINE_OPEN);
			os.write(xmlName);
			os.write(">");
			os.write(value);
			os.write(OPEN_CHAR_SLASH);
			os.write(xmlName);
			os.write(CLOSE_CHAR);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void addCloseChar(Writer os) {
		try {
			os.write(CLOSE_CHAR);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Ends an empty element, so no separate end tag follows it.
	 */
	private void addCloseSlashChar(Writer os) {
		try {
			os.write(SLASH_CLOSE_CHAR);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}

	private void processProperties(Object subject, Writer element, ClassDescription cd) {
		processProperties(subject, element, cd, false);
	}

	/**
	 * Works in two passes over the same property list, because every attribute has to be written
	 * before the start tag's ">" and child elements can only come after it.
	 */
	private void processProperties(Object subject, Writer element, ClassDescription cd, boolean includeExternal) {
		Iterator<ClassDescription.PropertyDescription> itPD = cd.getPropertiesList().iterator();
		ClassDescription.PropertyDescription nextPD;

		// process attribute properties first.
		while (itPD.hasNext()) {
			nextPD = itPD.next();
			if (nextPD.isAttribute()) {
				if ((!nextPD.isLoggingProp || includeLoggingProps)) {
					if (includeID || !"id".equalsIgnoreCase(nextPD.xmlName)) {
						if ((!nextPD.isExternalProperty) || includeExternal) {
							String value = getProperty(subject, nextPD);
							if (value != null) {
								if (!SKP_DEFAULTS || !value.equalsIgnoreCase(nextPD.defaultValue)) {
									String encodedValue = (String) StringUtilities.encodeAttributeValue(value);
									addAttribute(nextPD.xmlName, encodedValue, element);
								}
							}
						}
					}
				}
			}
		}

		// add attributes for diagram objects
		addTopViewAttributes(element, subject);
		// The start tag closes only after the diagram view attributes are added; from here on,
		// everything written is child content.
		addCloseChar(element);

		// process element properties.
		itPD = cd.getPropertiesList().iterator();
		// Non-attribute properties are handled in this order of checks: rectangle, property map,
		// map, simple/string/referred value, and otherwise a nested object.
		while (itPD.hasNext()) {
			nextPD = itPD.next();
			if (!nextPD.isAttribute()) {
				if (!nextPD.isLoggingProp || includeLoggingProps) {
					if (includeID || !"id".equalsIgnoreCase(nextPD.xmlName)) {
						if ((!nextPD.isExternalProperty) || includeExternal) {
							// A rectangle becomes a self-closing bounds element; a value of any
							// other type under this flag writes nothing.
							if (nextPD.isRectangle) {
								Object value = getObjectForProperty(subject, nextPD);
								if (value != null) {
									if (value instanceof Rectangle) {
										appendBounds(element, nextPD.xmlName, (Rectangle) value);
									}
								}
							} else if (nextPD.isPropertyMap) {
								processPropertyAsPropertyMap(subject, element, nextPD);
							} else if (nextPD.isMap) {
								processMapProperty(subject, element, nextPD);
							} else if (nextPD.isSimpleClass() || nextPD.isStringClass() || nextPD.isReferred()) {
								String value = getProperty(subject, nextPD);
								if (value != null) {
									if (!SKP_DEFAULTS || !value.equalsIgnoreCase(nextPD.defaultValue)) {
										String encodedValue = (String) StringUtilities.encodeAttributeValue(value);
										if (!nextPD.isAttribute()) {
											addElement(nextPD.xmlName, encodedValue, element);
										}
									}
								}
							} else {
								// get transformer for the child object
								Object value = getObjectForProperty(subject, nextPD);
								if (value != null) {
									// The transformer is chosen by the value's runtime class; if
									// there is none, or it is not an XMLObjToStreamTransformer,
									// the property writes nothing. Otherwise the child element,
									// including its end tag, is written into the same Writer.
									MDTransformationManager.TrObjects tro = getTransformationManager().getTransformersFor(value.getClass());
									if (tro != null) {
										if (tro.getFromObjectToStreamTransformer() != null) {
											if (tro.getFromObjectToStreamTransformer() instanceof XMLObjToStreamTransformer) {
												((XMLObjToStreamTransformer) tro.getFromObjectToStreamTransformer()).transformFromObject(value, nextPD.xmlName, element, includeExternal);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The wrapper element is opened only on the first non-null value, so a map that is empty or
	 * holds only nulls writes nothing at all. Item, key and value names come from the property
	 * description; for example {a:"1", b:null} yields one item element carrying a and 1.
	 */
	private void processPropertyAsPropertyMap(Object subject, Writer element, ClassDescription.PropertyDescription pd) {
		if (pd.isPropertyMap) {
			Object value = getObjectForProperty(subject, pd);
			if (value != null) {
				if (value instanceof PropertyMap) {
					PropertyMap pm = (PropertyMap) value;
					boolean started = false;
					Iterator keys = pm.getPropertyNames();
					while (keys.hasNext()) {
						String thisKey = (String) keys.next();
						String thisvalue = pm.getProperty(thisKey);
						if (thisvalue != null) {
							if (!started) {
								addOpenTag(pd.xmlName, element);
								addCloseChar(element);
								started = true;
							}
							addOpenTag(pd.pmItemName, element);
							addAttribute(pd.pmKeyName, (String) StringUtilities.encodeAttributeValue(thisKey), element);
							addAttribute(pd.pmValueName, (String) StringUtilities.encodeAttributeValue(thisvalue), element);
							addCloseSlashChar(element);

						}
					}
					if (started) {
						addCloseTag(pd.xmlName, element);
					}

				}
			}

		}
	}

	/**
	 * Works like the property-map case but uses fixed "key" and "value" attribute names and writes
	 * each value with toString; null values are skipped, and if no value is written no wrapper
	 * appears.
	 */
	private void processMapProperty(Object subject, Writer element, ClassDescription.PropertyDescription pd) {
		if (pd.isMap) {
			Object value = getObjectForProperty(subject, pd);
			if (value != null) {
				if (value instanceof Map) {
					Map<String, Object> pm = (Map<String, Object>) value;
					boolean started = false;
					for (String thisKey : pm.keySet()) {
						Object thisvalue = pm.get(thisKey);
						if (thisvalue != null) {
							if (!started) {
								addOpenTag(pd.xmlName, element);
								addCloseChar(element);
								started = true;
							}
							addOpenTag(pd.pmItemName, element);
							addAttribute("key", (String) StringUtilities.encodeAttributeValue(thisKey), element);
							addAttribute("value", (String) StringUtilities.encodeAttributeValue(thisvalue.toString()), element);
							addCloseSlashChar(element);

						}
					}
					if (started) {
						addCloseTag(pd.xmlName, element);
					}

				}
			}

		}
	}

	/**
	 * Applies only when the class description is flagged as a property map and the subject itself
	 * is a PropertyMap; each entry becomes a property element with name and value attributes
	 * inside one propertyMap wrapper.
	 */
	private void processClassPropertyMap(Object subject, Writer element, ClassDescription cd) {
		if (cd.isPropertyMap) {
			if (subject instanceof PropertyMap) {
				PropertyMap pm = (PropertyMap) subject;
				Iterator keys = pm.getPropertyNames();
				boolean started = false;
				while (keys.hasNext()) {
					String thisKey = (String) keys.next();
					if (!skipProperty(thisKey)) {
						String thisvalue = pm.getProperty(thisKey);
						// The wrapper opens once, before the first property written, and is closed
						// after the loop only if it was opened.
						if (!started) {
							addOpenTag("propertyMap", element);
							addCloseChar(element);
							;
						}
						started = true;
						addOpenTag("property", element);
						addAttribute("name", (String) StringUtilities.encodeAttributeValue(thisKey), element);
						addAttribute("value", (String) StringUtilities.encodeAttributeValue(thisvalue), element);
						addCloseSlashChar(element);

					}
				}

				if (started) {
					addCloseTag("propertyMap", element);
				}
			}
		}

	}

	private boolean skipProperty(String key) {
		return false;
	}

	private void processCollections(Object subject, Writer element, ClassDescription cd) {
		processCollections(subject, element, cd, false);
	}

	/**
	 * External collections are included only when includeExternal is set. A null result or one
	 * that is not a Collection is skipped. With SKP_DEFAULTS set, an empty collection writes
	 * nothing; without it, it writes an empty wrapper element.
	 */
	private void processCollections(Object subject, Writer element, ClassDescription cd, boolean includeExternal) {

		// for each collection
		Iterator<ClassDescription.CollectionDescription> it = cd.getCollectionsList().iterator();
		while (it.hasNext()) {
			ClassDescription.CollectionDescription thisCollection = it.next();
			if (!thisCollection.isExternalCollection || includeExternal) {
				Object value = getCollection(subject, thisCollection);
				value = getObjectList(value, thisCollection);
				if (value != null) {
					if (value instanceof Collection) {
						// if we want to skip empty collections, check the size
						if (!SKP_DEFAULTS || ((Collection<?>) value).size() > 0) {
							// Reference collections write item IDs, while contained collections
							// write each item as a full nested element.
							if (thisCollection.itemIsRef) {
								processCollectionWithRefs(subject, (Collection<?>) value, element, thisCollection, includeExternal);
							} else {
								processCollectionWithContained((Collection<?>) value, element, thisCollection, includeExternal);
							}
						}
					}
				}
			}
		}
	}

	private void processCollectionWithRefs(Object subject, Collection<?> value, Writer element, ClassDescription.CollectionDescription cd) {
		processCollectionWithRefs(subject, value, element, cd, false);
	}

	/**
	 * Each item's ID comes from getObjectID for a ModelIDObject, otherwise from the subject when
	 * it is an ID_ObjectPropertyTranslator; items that yield no ID are left out.
	 */
	private void processCollectionWithRefs(Object subject, Collection<?> value, Writer element, ClassDescription.CollectionDescription cd, boolean includeExternal) {
		if (!cd.isExternalCollection || includeExternal) {
			addOpenTag(cd.xmlName, element);
			// Without listOfRefs, each ID becomes a text child of the wrapper element, for example
			// <refs><ref>A</ref><ref>B</ref></refs>, using this description's names.
			if (!cd.listOfRefs) {
				addCloseChar(element);
				for (Object item : value) {
					if (item != null) {
						String itemID = null;
						if (item instanceof ModelIDObject) {
							itemID = ((ModelIDObject) item).getObjectID();
						} else {
							if (subject instanceof ID_ObjectPropertyTranslator) {
								itemID = (String) ((ID_ObjectPropertyTranslator) subject).translateObjectToID(null, item);
							} else {
								int x = 0;
								// item cannot be translated to an ID
							}
						}
						if (itemID != null) {
							addElement(cd.itemXmlName, itemID, element);
						}
					}
				}

				addCloseTag(cd.xmlName, element);
			} else {
				// The IDs are joined with single spaces and no leading space; items A, B and C
				// give "A B C".
				StringBuffer sb = new StringBuffer();
				boolean firstItem = true;
				for (Object item : value) {
					String itemID = null;
					if (item instanceof ModelIDObject) {
						itemID = ((ModelIDObject) item).getObjectID();
					} else {
						if (subject instanceof ID_ObjectPropertyTranslator) {
							itemID = (String) ((ID_ObjectPropertyTranslator) subject).translateObjectToID(null, item);
						} else {
							int x = 0;
							// item cannot be translated to an ID
						}
					}
					if (itemID != null) {
						if (firstItem) {
							sb.append(itemID);
							firstItem = false;
						} else {
							sb.append(' ').append(itemID);
						}
					}
				}
				String result = sb.toString();
				// The attribute is written even when no item produced an ID, in which case its
				// value is empty, and the element is then self-closed.
				addAttribute(cd.refsXMLName, result, element);
				addCloseSlashChar(element);
			}
		}
	}

	private void processCollectionWithContained(Collection<?> value, Writer element, ClassDescription.CollectionDescription cd) {
		processCollectionWithContained(value, element, cd, false);
	}

	private void processCollectionWithContained(Collection<?> value, Writer element, ClassDescription.CollectionDescription cd, boolean includeExternal) {
		if (!cd.isExternalCollection || includeExternal) {

			addOpenTag(cd.xmlName, element);
			boolean skipClass = false;
			// When the collection names its item class, that class is written once as itemClass on
			// the wrapper, and skipClass stops each item from repeating it as a class attribute.
			if ((cd.itemClassName != null) && (!"".equals(cd.itemClassName))) {
				skipClass = true;
				addAttribute("itemClass", cd.itemClassName, element);
			}
			addCloseChar(element);
			// Each property-holder item is written here as a self-closing entry with name and
			// selected; the general loop below still visits the same items.
			if (cd.isEngPropertyHolderItem) {
				for (Object item : value) {
					if (item instanceof EngPropertyHolder) {
						EngPropertyHolder eph = (EngPropertyHolder) item;

						addOpenTag(cd.itemXmlName, element);
						addAttribute("name", eph.getName(), element);
						addAttribute("selected", String.valueOf(eph.isSelected()), element);
						addCloseSlashChar(element);
					}
				}
			}

			// Because sameClass starts true, the first item triggers a lookup, and after that a
			// new lookup happens only when an item's class differs from the one before; for items
			// A, A, B that means one lookup for the first A and one for B.
			boolean sameClass = true;
			boolean isMapItem = cd.isMapItem;
			MDTransformationManager.TrObjects tro = null;
			Class currentClass = null;
			if (!isMapItem) {
				for (Object item : value) {

					// Finding a Map item does not stop this loop; the other items are still
					// transformed here, and every Map item is written in the second loop below.
					if (item instanceof Map) {
						isMapItem = true;
					} else {
						// look up the transformer again only when the item
						// class changes
						if (sameClass || (currentClass != null && !(item.getClass().equals(currentClass)))) {
							tro = getTransformationManager().getTransformersFor(item.getClass());
							sameClass = false;
							currentClass = item.getClass();
						}
						String closeTag = null;
						if (tro != null) {
							if (tro.getFromObjectToStreamTransformer() != null) {
								if (tro.getFromObjectToStreamTransformer() instanceof XMLObjToStreamTransformer) {

									XMLObjToStreamTransformer otf = (XMLObjToStreamTransformer) tro.getFromObjectToStreamTransformer();
									ClassDescription icd = otf.getClassDescription();
									// The full form is used for diagram views, which need view
									// attributes and connector points, for items with no class
									// description, and for classes that have elements or
									// collections; otherwise the attributes-only form self-closes
									// and closeTag stays null.
									if ((item instanceof TopView) || icd == null || icd.isHasElementsOrCollections()) {
										closeTag = otf.transformFromObject(item, cd.itemXmlName, element, includeExternal, skipClass);
									} else {
										otf.transformFromObjectAttributesOnly(item, cd.itemXmlName, element, includeExternal, skipClass);
									}
								}
							}
						}
						// closeTag is set only by the full form; connector points have to go
						// inside the element, before its end tag.
						if (closeTag != null) {
							// for connectors, add the points collection
							addConnectorPoints(element, item);
							addCloseTag(closeTag, element);
						}
					}
				}
			}
			// Each Map item becomes one self-closing element whose attributes are its entries with
			// String keys and values, so {name:"x", type:"y"} gives <item name="x" type="y"/>;
			// other entries are ignored and an empty map writes nothing.
			if (isMapItem) {
				for (Object item : value) {
					if (item instanceof Map) {
						boolean first = true;
						// got a map..add as attribute list
						Map map = (Map) item;
						if (map.entrySet().size() > 0) {
							addOpenTag(cd.itemXmlName, element);
							Set<Map.Entry> entrySet = map.entrySet();
							for (Map.Entry entry : entrySet) {
								Object vd = entry.getValue();
								Object kd = entry.getKey();
								if ((vd != null) && (kd != null)) {
									if ((vd instanceof String) && (kd instanceof String)) {
										addAttribute((String) StringUtilities.encodeAttributeValue((String) kd), (String) StringUtilities.encodeAttributeValue((String) vd), element);
									}
								}
							}
							addCloseSlashChar(element);
						}
					}
				}
			}
			// The wrapper is closed whether or not any item was written.
			addCloseTag(cd.xmlName, element);

		}
	}

	private void processTopView(Element element, Object value) {
		if (value instanceof TopView) {
			TopView tv = (TopView) value;
			DesignObject mo = tv.getModel();
			if (mo != null) {
				element.setAttribute("oid", (String) StringUtilities.encodeAttributeValue(mo.getObjectID()));
				if (mo instanceof DiagramView) {
					element.setAttribute("dpv_id", (String) StringUtilities.encodeAttributeValue(((DiagramView) mo).getDpvID()));
				} else {
					element.setAttribute("otype", (String) StringUtilities.encodeAttributeValue(mo.getObjectTypeName()));
				}
				if (tv instanceof ContainerView) {
					element.setAttribute("vid", (String) StringUtilities.encodeAttributeValue(tv.getViewID()));
					if (tv.getViewNumber() != 0) {
						element.setAttribute("vnum", String.valueOf(tv.getViewNumber()));
					}
				} else if (tv instanceof TVConnector) {
					// connector: record the views at both ends
					TVConnector tvc = (TVConnector) tv;
					ConnectionInterface cd = (ConnectionInterface) tvc.getModel();
					if (cd.getSourceObject() != null && cd.getTargetObject() != null) {
						if (tvc.getSourceTopView() != null && tvc.getTargetTopView() != null) {
							element.setAttribute("vid_source", (String) StringUtilities.encodeAttributeValue(tvc.getSourceTopView().getViewID()));
							element.setAttribute("vid_target", (String) StringUtilities.encodeAttributeValue(tvc.getTargetTopView().getViewID()));
						}
					}
				}
			}
		}

	}

	/**
	 * Only connectors get a points child, built from getActualPoints.
	 */
	private void addConnectorPoints(Writer element, Object value) {
		// if it is a connector, add the points
		if (value instanceof TVConnector) {
			TVConnector tvc = (TVConnector) value;
			Collection points = tvc.getActualPoints();
			addCollectionOfPoints(element, "points", points);
		}
	}

	/**
	 * Adds oid from the model's ID, then dpv_id for a DiagramView model or otype for any other.
	 * Container views also get vid, plus vnum only when it is non-zero. Connectors get vid_source
	 * and vid_target only when both model ends and both view ends are present. Nothing is added
	 * when the view has no model.
	 */
	private void addTopViewAttributes(Writer element, Object value) {
		if (value instanceof TopView) {
			TopView tv = (TopView) value;
			DesignObject mo = tv.getModel();
			if (mo != null) {
				addAttribute("oid", (String) StringUtilities.encodeAttributeValue(mo.getObjectID()), element);
				if ((mo instanceof DiagramView)) {
					addAttribute("dpv_id", (String) StringUtilities.encodeAttributeValue(((DiagramView) mo).getDpvID()), element);
				} else {
					addAttribute("otype", (String) StringUtilities.encodeAttributeValue(mo.getObjectTypeName()), element);
				}
				if (tv instanceof ContainerView) {
					addAttribute("vid", (String) StringUtilities.encodeAttributeValue(tv.getViewID()), element);
					if (tv.getViewNumber() != 0) {
						addAttribute("vnum", String.valueOf(tv.getViewNumber()), element);
					}
				} else if (tv instanceof TVConnector) {
					// connector: record the views at both ends
					TVConnector tvc = (TVConnector) tv;
					ConnectionInterface cd = (ConnectionInterface) tvc.getModel();
					if (cd.getSourceObject() != null && cd.getTargetObject() != null) {
						if (tvc.getSourceTopView() != null && tvc.getTargetTopView() != null) {
							addAttribute("vid_source", (String) StringUtilities.encodeAttributeValue(tvc.getSourceTopView().getViewID()), element);
							addAttribute("vid_target", (String) StringUtilities.encodeAttributeValue(tvc.getTargetTopView().getViewID()), element);
						}
					}
				}
			}
		}

	}

	/**
	 * A Rectangle(10, 20, 30, 40) becomes one self-closing element with x="10" y="20" width="30"
	 * height="40".
	 */
	private void appendBounds(Writer element, String xmlName, Rectangle bounds) {

		addOpenTag(xmlName, element);
		addAttribute("x", String.valueOf(bounds.x), element);
		addAttribute("y", String.valueOf(bounds.y), element);
		addAttribute("width", String.valueOf(bounds.width), element);
		addAttribute("height", String.valueOf(bounds.height), element);
		addCloseSlashChar(element);
	}

	/**
	 * An empty collection writes nothing. Entries that are not Point2D are skipped, and
	 * coordinates are cut toward zero by the int cast, so 12.7 becomes 12 and -3.9 becomes -3.
	 */
	private void addCollectionOfPoints(Writer pointsNode, String xmlName, Collection points) {
		if (points.size() > 0) {
			addOpenTag(xmlName, pointsNode);
			addCloseChar(pointsNode);
			for (Object obj : points) {
				if (obj instanceof Point2D) {
					addOpenTag("point", pointsNode);
					Point2D point = (Point2D) obj;
					addAttribute("x", String.valueOf((int) (point.getX())), pointsNode);
					addAttribute("y", String.valueOf((int) (point.getY())), pointsNode);
					addCloseSlashChar(pointsNode);
				}
			}
			addCloseTag(xmlName, pointsNode);
		}
	}

	@Override
	public String transformFromObjectToString(Object subject) {
		return "";
	}

}
