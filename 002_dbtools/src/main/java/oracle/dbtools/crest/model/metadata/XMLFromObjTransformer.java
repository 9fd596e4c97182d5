/*
 * Serializes an in-memory model object into an XML DOM tree, or into indented XML text, by
 * following the property and collection descriptions of this transformer's ClassDescription. The
 * public transformFromObject entry points build one element per object. processProperties,
 * processClassPropertyMap and processCollections then fill in attributes and children, in that
 * order. Nested objects and collection items are handed to whichever XMLFromObjTransformer the
 * transformation manager registers for their runtime class, so the tree is built by recursion
 * across transformers. Shared MDTransformer switches (SKP_DEFAULTS, SKP_CLASS_NAME, includeID,
 * includeLoggingProps) decide what is left out.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.metadata.ClassDescription.CollectionDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLFromObjTransformer
 *   Class for transforming POJOs (objects) into a XML DOM structure
 *   
 */

public class XMLFromObjTransformer extends MDTransformer implements MDXMLConstants {

	/**
	 * Transform an object into a XML DOM object
	 * @param obj
	 * @return
	 */
	public Document transformFromObject(Object obj) {
		// Delegates with external properties and collections excluded.
		return transformFromObject(obj,false);		
	}

	/**
	 * Transform an object into a XML DOM object
	 * @param obj - object from which XML structure will be created
	 * @param includeExternal - if true then include external properties and collections into transformed XML 
	 * @return
	 */
	public Document transformFromObject(Object obj, boolean includeExternal) {
		// Stays null if the parser factory cannot be configured, because that exception is
		// swallowed; callers must handle a null result.
		Document doc = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = db.newDocument();
			// A null name makes the root element take its name from the class description.
			Element element = transformFromObject(obj, null, doc, includeExternal);
			if (element!=null)
				doc.appendChild(element);
		} catch (ParserConfigurationException ex) {
		} 		
		return doc;
	}
	
	/**
	 * Same as the four-argument form with includeExternal false, so external properties and
	 * collections are omitted.
	 */
	public Element transformFromObject(Object obj, String name, Document doc) {
		return transformFromObject(obj,name,doc,false);		
	}
	
	/**
	 * Transform an object into a XML DOM object
	 * @param obj - object from which XML structure will be created
	 * @param name - element name to be used in XML
	 * @param doc - used to create XML using "doc"
	 * @param includeExternal - if true then include external properties and collections into transformed XML
	 * @return
	 */
	public Element transformFromObject(Object obj, String name, Document doc, boolean includeExternal) {
		// Writes the class attribute unless SKP_CLASS_NAME is set.
		return transformFromObject(obj,name,doc,includeExternal,false);
	}
	// skipClassAttr - if true then attribute "class" is not written
	public Element transformFromObject(Object obj, String name, Document doc, boolean includeExternal, boolean skipClassAttr) {
		// The element name comes from this transformer's own class description, not from obj's
		// class, so obj must match what this transformer was registered for.
		Element resultElem = null;
		try {
			ClassDescription classDescr = getClassDescription();
			if (name!=null) {
				resultElem = doc.createElement(name); 
			} else {
				// Inner-class XML names carry '$', which becomes '.', and the element is then
				// marked with innerClass="true"; for example "Outer$Inner" becomes element
				// Outer.Inner.
				boolean is_inner_class = false;					
				String xml_name = classDescr.getXmlName();
				// String.replace swaps every '$' at once, so this loop body runs at most one time.
				while (xml_name.indexOf('$')>-1) {
					xml_name = xml_name.replace('$','.');	
					is_inner_class = true;
				}
				resultElem = doc.createElement(xml_name);
				if (is_inner_class) resultElem.setAttribute("innerClass","true");
			}
			// Collection items that already declare itemClass on their parent pass
			// skipClassAttr=true, so the class name is not written twice.
			if (!SKP_CLASS_NAME && !skipClassAttr)
				resultElem.setAttribute("class",classDescr.getClassName());
			// The beforeTransform hook runs before any values are read, so it can prepare state on
			// obj; the external hook runs only when external data is requested.
			invokeMethod(obj,classDescr.beforeTransform);
			if (includeExternal) invokeMethod(obj,classDescr.beforeTransformExt);
			// This call order fixes the child order in the XML: properties first, then the
			// class-level property map, then collections.
			processProperties(obj,resultElem,classDescr,includeExternal);
			processClassPropertyMap(obj,resultElem,classDescr);
			processCollections(obj,resultElem,classDescr,includeExternal);
		} catch (Exception ex) {
			// Any failure, including reflection errors from the hooks or getters, is rethrown
			// unchecked with the original exception as its cause.
			throw new RuntimeException(ex);
		}		
		return resultElem;
	}
	
	/**
	 * Convenience overload that excludes external properties.
	 */
	private void processProperties(Object obj, Element elem, ClassDescription classDescr) {
		processProperties(obj,elem,classDescr,false);
	}
	/**
	 * Each property goes to exactly one branch, checked in this order: rectangle, PropertyMap,
	 * Map, scalar (simple, string or referred), and otherwise nested object.
	 */
	private void processProperties(Object obj, Element elem, ClassDescription classDescr, boolean includeExternal) {
		Document doc = elem.getOwnerDocument();
		List<PropertyDescription> propList = classDescr.getPropertiesList();
		for(PropertyDescription pd : propList) {
			if (pd.isLoggingProp && !MDTransformer.includeLoggingProps) continue; // skip logging properties if it's not instructed
			// With includeID off, a property whose XML name is "id" in any letter case is never
			// written.
			if (MDTransformer.includeID==false) {
				if ("id".equalsIgnoreCase(pd.xmlName)) continue;
			}
			if (pd.isExternalProperty && !includeExternal) continue;
			if (pd.isRectangle) {
				Object rectObj = getObjectForProperty(obj,pd);
				if (rectObj!=null
					&& rectObj instanceof Rectangle) {
					appendBounds(elem,pd.xmlName,(Rectangle)rectObj);
				}
			} 
			else if (pd.isPropertyMap) {
				processPropertyAsPropertyMap(obj,elem,pd);
			}
			else if (pd.isMap) {
				processMapProperty(obj,elem,pd);
			}
			else if (pd.isSimpleClass() 
					 || pd.isStringClass()
					 || pd.isReferred()) {				
				String value = getProperty(obj,pd);
				if (value!=null) {
					// With SKP_DEFAULTS on, a value equal to the declared default, ignoring case,
					// is left out entirely; for example "NO" is dropped when the default is "no".
					if (SKP_DEFAULTS && value.equalsIgnoreCase(pd.defaultValue)) continue;
					value = StringUtilities.encodeAttributeValue(value);

					// The property description decides whether the value goes into an attribute or
					// into a child element holding a text node.
					if (pd.isAttribute()) {
						elem.setAttribute(pd.xmlName, value);
					} else {
						Element e = doc.createElement(pd.xmlName);
						e.appendChild(doc.createTextNode(value));
						elem.appendChild(e);
					}
				}
			} else {
				// Nested objects are serialized by the transformer registered for their runtime
				// class, using the property's XML name as the element name. If no
				// XMLFromObjTransformer is registered, the property is left out silently.
				Object nestedObject = getObjectForProperty(obj,pd);
				if (nestedObject!=null) {
					MDTransformationManager.TrObjects trObjs = 
								getTransformationManager().getTransformersFor(nestedObject.getClass());
					if (trObjs!=null 
						&& trObjs.getFromObjectTransformer()!=null
						&& trObjs.getFromObjectTransformer() instanceof XMLFromObjTransformer) {
						Element nestedElement = 
						  ((XMLFromObjTransformer)trObjs.getFromObjectTransformer()).transformFromObject(nestedObject,pd.xmlName,doc,includeExternal);
						if (nestedElement!=null)
							elem.appendChild(nestedElement);
					}
				}				
			}
		}				
	}
	
	/**
	 * Writes a PropertyMap-valued property as a wrapper element holding one item per entry. Item,
	 * key and value names all come from the property description.
	 */
	private void processPropertyAsPropertyMap(Object obj, Element elem, PropertyDescription pdesc) {
		if (pdesc.isPropertyMap) {
			Object propObj = getObjectForProperty(obj,pdesc);
			if (propObj!=null && propObj instanceof PropertyMap) {
		    Document doc = elem.getOwnerDocument();
				PropertyMap pm = (PropertyMap)propObj;
				Element pElem = null;
				Iterator<String> names = pm.getPropertyNames();
				while(names.hasNext()) {
					String pname = names.next();
					String pvalue = pm.getProperty(pname);
					if (pvalue==null) continue;
					// The wrapper element is created only when the first non-null value is met, so
					// an empty map or an all-null map adds nothing to the XML.
					if (pElem==null) {
			      pElem = doc.createElement(pdesc.xmlName);
						elem.appendChild(pElem);
					}
					Element child = doc.createElement(pdesc.pmItemName);
					child.setAttribute(pdesc.pmKeyName,StringUtilities.encodeAttributeValue(pname));
					child.setAttribute(pdesc.pmValueName,StringUtilities.encodeAttributeValue(pvalue));
					pElem.appendChild(child);
				}
			}
		}
	}

	/**
	 * Like the PropertyMap form, but the attribute names are fixed as "key" and "value". Keys are
	 * cast to String, so the map must use String keys; values are written with toString.
	 */
	private void processMapProperty(Object obj, Element elem, PropertyDescription pdesc) {
		if (pdesc.isMap) {
			Object propObj = getObjectForProperty(obj,pdesc);
			if (propObj!=null && propObj instanceof Map) {
		    Document doc = elem.getOwnerDocument();
				Map pm = (Map)propObj;
				Element pElem = null;
				Set keys = pm.keySet();
				for(Object onekey : keys) {
					Object pvalue = pm.get(onekey);
					if (pvalue==null) continue;
					// Created lazily, so a map whose values are all null adds no wrapper element.
					if (pElem==null) {
			      pElem = doc.createElement(pdesc.xmlName);
						elem.appendChild(pElem);
					}
					Element child = doc.createElement(pdesc.pmItemName);
					child.setAttribute("key",StringUtilities.encodeAttributeValue((String)onekey));
					child.setAttribute("value",StringUtilities.encodeAttributeValue(pvalue.toString()));
					pElem.appendChild(child);
				}
			}
		}
	}
	
	/**
	 * Applies only when obj is itself a PropertyMap and its description says so. Entries become
	 * property elements with name and value attributes under a single propertyMap element.
	 */
	private void processClassPropertyMap(Object obj, Element elem, ClassDescription classDescr) {
		if (classDescr.isPropertyMap && obj instanceof PropertyMap) {
		    Document doc = elem.getOwnerDocument();
				PropertyMap pm = (PropertyMap)obj;
				Element pElem = null;
				Iterator<String> names = pm.getPropertyNames();
				while(names.hasNext()) {
					String pname = names.next();
					// Unlike processPropertyAsPropertyMap, null values are not filtered out here;
					// only skipProperty can drop an entry.
					if (skipProperty(pname)) continue;
					String pvalue = pm.getProperty(pname);
					if (pElem==null) {
			      pElem = doc.createElement("propertyMap");
						elem.appendChild(pElem);
					}
					Element child = doc.createElement("property");
					child.setAttribute("name",StringUtilities.encodeAttributeValue(pname));
					child.setAttribute("value",StringUtilities.encodeAttributeValue(pvalue));
					pElem.appendChild(child);
				}				
		}
	}
	
	// methods to hardcode some instructions
	private boolean skipProperty(String pname) {
		// Always returns false, so no entry is skipped today.
		return false;
	}
	
	/**
	 * Convenience overload that excludes external collections.
	 */
	private void processCollections(Object obj, Element elem, ClassDescription classDescr) {
		processCollections(obj,elem,classDescr,false);
	}

	private void processCollections(Object obj, Element elem, ClassDescription classDescr, boolean includeExternal) { 
		List<CollectionDescription> collList = classDescr.getCollectionsList();
		for (CollectionDescription coldesc : collList) {
			if (coldesc.isExternalCollection && !includeExternal) continue;
			// The raw getter result is passed through getObjectList before use; anything that is
			// not a Collection afterwards is skipped.
			Object collObj = getCollection(obj,coldesc);
			collObj = getObjectList(collObj, coldesc);
			if (collObj==null || !(collObj instanceof Collection)) continue;
			// With SKP_DEFAULTS on, empty collections produce no element; otherwise an empty
			// wrapper element is written.
			if (SKP_DEFAULTS && ((Collection)collObj).size()<=0) continue;
			// itemIsRef selects writing references (IDs) instead of serializing the items in full.
			if (coldesc.itemIsRef)
				processCollectionWithRefs(obj,(Collection)collObj,elem,coldesc,includeExternal);
			else
				processCollectionWithContained((Collection)collObj,elem,coldesc,includeExternal);
			
		}
	}
	
	/**
	 * Convenience overload that excludes external collections.
	 */
	private void processCollectionWithRefs(Object obj, Collection coll, Element elem, CollectionDescription coldesc) {
		processCollectionWithRefs(obj,coll,elem,coldesc,false);
	}
	private void processCollectionWithRefs(Object obj, Collection coll, Element elem, CollectionDescription coldesc, boolean includeExternal) {
		// Repeats the external check from processCollections so callers of this method directly
		// get the same filtering.
		if (coldesc.isExternalCollection && !includeExternal) return;
		Document doc = elem.getOwnerDocument();
		Element collElem = doc.createElement(coldesc.xmlName);
		elem.appendChild(collElem);
		// Two layouts: one child element per item holding its ID as text, or all IDs joined into
		// one attribute of the collection element.
		if (!coldesc.listOfRefs) {
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object arrObj = it.next();
				if (arrObj==null) continue;
				String key = null;	
				// An item's ID comes from the item itself when it is a ModelIDObject, or else from
				// the owning object when that object can translate items to IDs.
				if (arrObj instanceof ModelIDObject) {
					key = ((ModelIDObject)arrObj).getObjectID();
				}
				else if (obj instanceof ID_ObjectPropertyTranslator) {
					ID_ObjectPropertyTranslator t = (ID_ObjectPropertyTranslator)obj;
					key = t.translateObjectToID(null,arrObj);
				} else {
					int i=0;
					i++;
				}
				Element el = doc.createElement(coldesc.itemXmlName);
				el.appendChild(doc.createTextNode(key));
				collElem.appendChild(el);				
			}
		} else {
			// Null keys are skipped, and single spaces separate the rest; for example items with
			// IDs A, B and C give the attribute value "A B C".
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object arrObj = it.next();
				String key = null;	
				if (arrObj instanceof ModelIDObject) {
					key = ((ModelIDObject)arrObj).getObjectID();
				}
				else if (obj instanceof ID_ObjectPropertyTranslator) {
					ID_ObjectPropertyTranslator t = (ID_ObjectPropertyTranslator)obj;
					key = t.translateObjectToID(null,arrObj);
				} else {
					int i=0;
					i++;
				}
				if (key!=null) {
					if (first) { sb.append(key); first = false; }
					else { sb.append(' '); sb.append(key); }
				}
			}
			// The attribute is written even when no key was found, with an empty string as its
			// value.
			collElem.setAttribute(coldesc.refsXMLName,sb.toString());
		}
	}
	
	/**
	 * Convenience overload that excludes external collections.
	 */
	private void processCollectionWithContained(Collection coll, Element elem, CollectionDescription coldesc) {
		processCollectionWithContained(coll,elem,coldesc,false);
	}
	private void processCollectionWithContained(Collection coll, Element elem, CollectionDescription coldesc, boolean includeExternal) {
		if (coldesc.isExternalCollection && !includeExternal) return;
		Document doc = elem.getOwnerDocument();
		Element collElem = doc.createElement(coldesc.xmlName);
		// A non-empty itemClassName is written once on the collection element, and items then omit
		// their own class attribute.
		boolean giveItemClassName = false;
		if (coldesc.itemClassName!=null
				&& !("".equals(coldesc.itemClassName))) {
			giveItemClassName = true;
			collElem.setAttribute("itemClass",coldesc.itemClassName);
		}
		elem.appendChild(collElem);
		
		// Engineering property holders are written only as name and selected attributes; items of
		// other types are ignored in this pass.
		if (coldesc.isEngPropertyHolderItem) {
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object arrObj = it.next();
				if (arrObj==null 
						|| !(arrObj instanceof EngPropertyHolder)) continue;
				EngPropertyHolder holder = (EngPropertyHolder)arrObj;
				Element el = doc.createElement(coldesc.itemXmlName);
				el.setAttribute("name",holder.getName());
				el.setAttribute("selected",String.valueOf(holder.isSelected()));
				collElem.appendChild(el);
			}
		}

		// The first pass serializes non-Map items through their registered transformers. Any Map
		// item switches on the second pass instead of being handled here.
		boolean is_first = true;
		Class objClass = null;
		boolean isMap = coldesc.isMapItem;
		MDTransformationManager.TrObjects trObjs = null;
		if (!isMap)	{
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object arrObj = it.next();
				if (arrObj instanceof Map) {	// check is it a Map
					isMap = true;
					continue;
				}
				// The transformer lookup is redone only when the item class changes, so a run of
				// items of the same class shares one lookup.
				if (is_first 
					|| objClass==null
					|| !arrObj.getClass().equals(objClass)) {
					trObjs = getTransformationManager().getTransformersFor(arrObj.getClass());
					is_first = false;
					objClass = arrObj.getClass();
				}
				Element nestedElement = null;
				if (trObjs!=null 
					&& trObjs.getFromObjectTransformer()!=null
					&& trObjs.getFromObjectTransformer() instanceof XMLFromObjTransformer) {
					nestedElement = 
					  ((XMLFromObjTransformer)trObjs.getFromObjectTransformer()).transformFromObject(arrObj,coldesc.itemXmlName,doc,includeExternal,giveItemClassName);
				}
				if (nestedElement!=null) {
					collElem.appendChild(nestedElement);
					// View objects get extra ID attributes added after their normal serialization.
					processTopView(nestedElement,arrObj); // for containers and connectors
				}
			}
		}
		// Each Map item becomes one element whose attributes are its String-to-String entries;
		// entries with null or non-String keys or values are ignored.
		if (isMap) {
			Iterator it = coll.iterator();
			while(it.hasNext()) {
				Object arrObj = it.next();
				if (!(arrObj instanceof Map)) continue;
				Map mapProp = (Map)arrObj;
				Element el = doc.createElement(coldesc.itemXmlName);
				Set arrKeys = mapProp.entrySet();
				Iterator arrIt = arrKeys.iterator();
				while(arrIt.hasNext()) {
					Map.Entry entry = (Map.Entry)arrIt.next();
					Object entryValue = entry.getValue();
					Object entryKey = entry.getKey();
					if (entryValue==null || entryKey==null) continue;
					if (!(entryValue instanceof String) || !(entryKey instanceof String)) continue;
					String key = StringUtilities.encodeAttributeValue((String)entryKey);
					String value = StringUtilities.encodeAttributeValue((String)entryValue);
					el.setAttribute(key,value);
					// appendChild on a node that is already attached first removes it, so the
					// element appears once. A map with no usable entries adds no element.
					collElem.appendChild(el);
				}						
			}			
		}
	}
	
	/**
	 * Adds identity attributes to a view's element: the model object ID, plus dpv_id for diagram
	 * views or otype for anything else.
	 */
	private void processTopView(Element elem, Object arrObj) {
		// append IDs to element for views
		if (arrObj instanceof TopView) {
			TopView tv = (TopView)arrObj;
			DesignObject dobj = tv.getModel();
			if (dobj!=null) {
				elem.setAttribute("oid",StringUtilities.encodeAttributeValue(dobj.getObjectID()));
				if (dobj instanceof DiagramView) 
					elem.setAttribute("dpv_id",StringUtilities.encodeAttributeValue(((DiagramView)dobj).getDpvID()));
				else
					elem.setAttribute("otype",StringUtilities.encodeAttributeValue(dobj.getObjectTypeName()));
				if (tv instanceof ContainerView) {
					elem.setAttribute("vid",StringUtilities.encodeAttributeValue(tv.getViewID()));
					// A view number of zero is never written, so the attribute is missing rather
					// than "0".
					if (tv.getViewNumber()!=0) // do not store zero-number for view
						elem.setAttribute("vnum",String.valueOf(tv.getViewNumber()));
				} else 
				if (tv instanceof TVConnector) {
					TVConnector tvc = (TVConnector)tv;
					// The connector's model is cast to ConnectionInterface, so any TVConnector
					// model must implement it.
					ConnectionInterface ci = (ConnectionInterface)tvc.getModel();
					if (ci.getSourceObject()==null || ci.getTargetObject()==null) {
						// skip unfinished connectors
					} else
					if (tvc.getSourceTopView()==null || tvc.getTargetTopView()==null) {
						// skip unfinished connectors
					} else {
						// Source and target view IDs and the bend points are written only when
						// both ends exist in the model and in the view.
						elem.setAttribute("vid_source",StringUtilities.encodeAttributeValue(tvc.getSourceTopView().getViewID()));		
						elem.setAttribute("vid_target",StringUtilities.encodeAttributeValue(tvc.getTargetTopView().getViewID()));		
						addCollectionOfPoints(elem,"points",tvc.getActualPoints());
					}
				}
			}
		}
	}
	
	/**
	 * Writes a rectangle as an element named after the property, with integer x, y, width and
	 * height attributes.
	 */
	private void appendBounds(Element parent, String propName, Rectangle bounds) {
		Document doc = parent.getOwnerDocument();
		Element boundsElem = doc.createElement(propName);
		boundsElem.setAttribute("x", String.valueOf(bounds.x));
		boundsElem.setAttribute("y", String.valueOf(bounds.y));
		boundsElem.setAttribute("width", String.valueOf(bounds.width));
		boundsElem.setAttribute("height", String.valueOf(bounds.height));
		parent.appendChild(boundsElem);
	}
	
	private void addCollectionOfPoints(Element parent, String propName, Collection points) {
		// An empty collection adds nothing. A non-empty one always adds the wrapper element, even
		// when no item is a Point2D.
		if (points.size()<=0) return;
		Document doc = parent.getOwnerDocument();
		Element boundsElem = doc.createElement(propName);
		Iterator it = points.iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			if (!(obj instanceof Point2D)) continue;
			Element pointElem = doc.createElement("point");
			// Coordinates are truncated toward zero by the int cast; for example 10.7 becomes 10
			// and -2.5 becomes -2.
			pointElem.setAttribute("x", String.valueOf((int)((Point2D)obj).getX()));
			pointElem.setAttribute("y", String.valueOf((int)((Point2D)obj).getY()));
			boundsElem.appendChild(pointElem);
		}
		parent.appendChild(boundsElem);
	}
	
	/**
	 * Transform an object into a XML String
	 * @param obj
	 * @return
	 */
	@Override
	public String transformFromObjectToString(Object obj) {
		// Delegates with external properties and collections excluded.
		return transformFromObjectToString(obj,false);
	}
	/**
	 * Transform an object into a XML String
	 * @param obj
	 * @return
	 */
	public String transformFromObjectToString(Object obj, boolean includeExternal) {
		String result = null;
		Document doc = null;
		try {
			// Builds the DOM first, then serializes it through the default JAXP identity
			// transformer with indentation turned on.
			doc = transformFromObject(obj,includeExternal);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(stringWriter);
			transformer.transform(source, streamResult);
			StringBuffer sb = stringWriter.getBuffer();
			result = sb.toString();
		} catch (TransformerConfigurationException e) {
		} catch (TransformerException e) {
		} 
		// Stays null when the transformer cannot be created or serialization fails, because both
		// exceptions are swallowed.
		return result;
	}
	
	
	/**
	 * Delegates with external properties and collections excluded.
	 */
	public Document transformListOfObject(List lst, String flagName) {
		return transformListOfObject(lst,flagName,false);
	}
	/**
	 * Wraps several objects under one root element. Every item is serialized with this
	 * transformer's own class description, not with a transformer looked up per item.
	 */
	public Document transformListOfObject(List lst, String flagName, boolean includeExternal) {
		Document doc = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = db.newDocument();
			Element mainElement = null;
			// A null or empty flagName falls back to the root name "objects".
			if (flagName!=null && !"".equals(flagName)) {
				mainElement = doc.createElement(flagName);
			} else {
				mainElement = doc.createElement("objects");
			}
			if (mainElement!=null) {
				doc.appendChild(mainElement);

				Iterator it = lst.iterator();
				while(it.hasNext()) {
					Object obj = it.next();
					// A null name makes each item's element take the XML name from this
					// transformer's class description.
					Element el = transformFromObject(obj,null,doc,includeExternal);
					if (el!=null)
						mainElement.appendChild(el);				
				}				
			}
		} catch (ParserConfigurationException ex) {
		} 		
		// Null if the document builder could not be configured.
		return doc;
	}

}
