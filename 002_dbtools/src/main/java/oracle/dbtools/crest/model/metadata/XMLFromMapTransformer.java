/*
 * Turns a nested Map form of a model object into DOM XML, guided by the ClassDescription found for
 * the map's "class" entry. The static transformFromMap creates a new Document and hands the map to
 * the transformer registered for that class. The instance method builds one element and writes its
 * simple properties, the class-level property map and then its collections. Nested maps are handed
 * to the transformer registered for their own class. transformFromObjectToString and
 * transformMapToXMLFile serialize or save the resulting document. SKP_CLASS_NAME and SKP_DEFAULTS,
 * inherited from MDTransformer, control whether class attributes and default-valued properties are
 * written.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.geom.Point2D;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.metadata.ClassDescription.CollectionDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLFromMapTransformer extends MDTransformer implements MDXMLConstants {
	
	/**
	 * Returns null when the map has no class name, no class description or no registered
	 * transformer, or when a parser cannot be configured. A RuntimeException from the instance
	 * transform is not caught here and reaches the caller.
	 */
	public static Document transformFromMap(Map source) {
        Document result = null;
        
        try {
        	String className = getObjectClassName(source);
        	if(className!=null && !EMPTY_STR.equals(className)){
        		ClassDescription descr = getClassDecription(source);
        		if(descr!=null){
	        		XMLFromMapTransformer transformer = getXMLFromMapTransformer(className);
	                if(transformer!=null){
	                	DocumentBuilderFactory factory =
	         		       DocumentBuilderFactory.newInstance();
	               		DocumentBuilder docBuilder = factory.newDocumentBuilder();
	               		result = docBuilder.newDocument();
	               		// Passing a null tag names the root element after the class description's
	               		// xmlName.
	               		Element element = transformer.transformFromMap(source, null, result); 
	               		if(element!=null){
	               			result.appendChild(element);
	               		}
	            	}
        		}
        	}
        	
        } catch (ParserConfigurationException e) {
        }
        return result;
    }
	
	public static XMLFromMapTransformer getXMLFromMapTransformer(String source) {
		// The cast assumes the manager registered an XMLFromMapTransformer for this class name.
		return (XMLFromMapTransformer) ApplicationView.getInstance().getXMLTransformationManager().getXMLMapTransformationManager().getFromObjectTransformerFor(source);
    }

	/**
	 * Writes the class attribute unless SKP_CLASS_NAME is set.
	 */
	public Element transformFromMap(Map source, String tag, Document result) {
		return transformFromMap(source, tag, result, false);
	}

	/**
	 * Passing skipClassNameForClassProperty as true leaves out the class attribute, used when the
	 * enclosing collection already states the item class. Any exception is passed on as a runtime
	 * exception, so no partly built element comes back.
	 */
	public Element transformFromMap(Map source, String tag, Document result, boolean skipClassNameForClassProperty) {
        Element elem = null;
        try {
        	// A map with no known class description yields null, and callers then skip appending
        	// anything.
        	ClassDescription descr = getClassDecription(source);
        	if(descr!=null){
        		if(tag!=null){
        			elem = result.createElement(tag);
        		}
        		else{
        			elem = result.createElement(descr.getXmlName());
        		}
        		if(!SKP_CLASS_NAME&&!skipClassNameForClassProperty){
        			elem.setAttribute(CLASS, descr.getClassName());
        		}
        		// This call order fixes the order of child elements: properties first, then the
        		// propertyMap element, then one element per collection.
        		processProperties(source, elem, descr);
        		processClassPropertyMap(source, elem, descr);
        		processCollections(source, elem, descr);
        	}
        }
        catch (Exception ex) { 
            throw new RuntimeException(ex);
        }
        return elem;
    }	
    
	/**
	 * Each property description picks one branch. A rectangle becomes a bounds element, a property
	 * map or plain map becomes a wrapper of key/value items, and a simple, string or referred
	 * value becomes an attribute or a text child. Anything else is treated as a nested object map.
	 */
	private void processProperties(Map source, Element element, ClassDescription descr) {
		Document doc = element.getOwnerDocument();
		for(PropertyDescription propDescr: descr.getPropertiesList()){
			if(propDescr.isRectangle){
				Object rect = source.get(propDescr.xmlName);
				if(rect!=null&&rect instanceof Map){
					appendBounds(element, propDescr.xmlName , (Map)rect);
				}
			}else if(propDescr.isPropertyMap){
				// the property represents property map
				processPropertyAsPropertyMap(source, element, propDescr);
			}else if(propDescr.isMap){
				processMapProperty(source, element, propDescr);
			}
			else if(propDescr.isSimpleClass()||propDescr.isStringClass()||propDescr.isReferred()){
				// Simple values must be Strings, or a ClassCastException stops the whole transform
				// through the catch in transformFromMap.
				String value = (String)source.get(propDescr.xmlName);
				if(value!=null){
					// With SKP_DEFAULTS on, a value equal to the default ignoring case is left
					// out. For example, a default of "false" and a value "FALSE" writes nothing.
					if(!SKP_DEFAULTS||!value.equalsIgnoreCase(propDescr.defaultValue)){
						String encodedValue = StringUtilities.encodeAttributeValue(value);
						if(propDescr.isAttribute()){
							element.setAttribute(propDescr.xmlName, encodedValue);
						}
						else{
							Element innerProperty = doc.createElement(propDescr.xmlName);
							innerProperty.appendChild(doc.createTextNode(encodedValue));
							element.appendChild(innerProperty);
						}
					}
				}
			}
			else{
				// The child element is named after the property's xmlName, not the child class's
				// xmlName. A child class with no registered transformer is silently dropped.
				Map childMap = (Map) source.get(propDescr.xmlName);
				if(childMap!=null){
					XMLFromMapTransformer transformer = getXMLFromMapTransformer(getObjectClassName(childMap));
					if(transformer!=null){
						Element proxyElement = transformer.transformFromMap(childMap, propDescr.xmlName, doc);
	                    if(proxyElement!=null){
	                    	element.appendChild(proxyElement);
	                    }
					}
				}
			}
		}
	}

	/**
	 * The wrapper element is created only on the first non-null value, so a map whose values are
	 * all null writes nothing. Attribute names come from pmKeyName and pmValueName, so {"a":"1"}
	 * becomes <item k="a" v="1"/> when those names are k and v.
	 */
	private void processPropertyAsPropertyMap(Map source, Element element,
			PropertyDescription propDescr) {
		if(propDescr.isPropertyMap){
			Object pMap = source.get(propDescr.xmlName);
			if(pMap!=null&&pMap instanceof Map){
				Document doc = element.getOwnerDocument();
				Map pmMap = (Map)pMap;
				Element propElement = null;
				for(String name: (Set<String>)pmMap.keySet()){
					String value = (String) pmMap.get(name);
					if(value!=null){
						if(propElement==null){
							propElement = doc.createElement(propDescr.xmlName);
							element.appendChild(propElement);
						}
						Element inner = doc.createElement(propDescr.pmItemName);
						inner.setAttribute(propDescr.pmKeyName, StringUtilities.encodeAttributeValue(name));
						inner.setAttribute(propDescr.pmValueName, StringUtilities.encodeAttributeValue(value));
						propElement.appendChild(inner);
					}
				}
			}
		}
	}
	
	/**
	 * Same shape as a property map, but each entry always uses the fixed attribute names key and
	 * value.
	 */
	private void processMapProperty(Map source, Element element, PropertyDescription propDescr){
		if (propDescr.isMap) {
			Object pMap = source.get(propDescr.xmlName);
			if (pMap != null && pMap instanceof Map) {
				Document doc = element.getOwnerDocument();
				Map pmMap = (Map) pMap;
				Element propElement = null;
				for (String name : (Set<String>) pmMap.keySet()) {
					String value = (String) pmMap.get(name);
					if (value != null) {
						if (propElement == null) {
							propElement = doc.createElement(propDescr.xmlName);
							element.appendChild(propElement);
						}
						Element inner = doc.createElement(propDescr.pmItemName);
						inner.setAttribute(KEY, StringUtilities.encodeAttributeValue(name));
						inner.setAttribute(VALUE, StringUtilities.encodeAttributeValue(value));
						propElement.appendChild(inner);
					}
				}
			}
		}
	}
	
	/**
	 * Reads the map stored under "propertyMap" and writes each entry as a property element with
	 * name and value attributes. Unlike the two methods above, entries with null values are not
	 * skipped here.
	 */
	private void processClassPropertyMap(Map source, Element element, ClassDescription descr) {
		if(descr.isPropertyMap){
			Document doc = element.getOwnerDocument();
			Map pMap = (Map) source.get(PROPERTY_MAP);
			if(pMap!=null){
				Element propElement = null;
				for(String name: (Set<String>)pMap.keySet()){
					if(!skipProperty(name)){
						String value = (String) pMap.get(name);
						if(propElement==null){
							propElement = doc.createElement(PROPERTY_MAP);
							element.appendChild(propElement);
						}
						Element inner = doc.createElement(PROPERTY);
						inner.setAttribute(NAME, StringUtilities.encodeAttributeValue(name));
						inner.setAttribute(VALUE, StringUtilities.encodeAttributeValue(value));
						propElement.appendChild(inner);
					}
				}
			}
		}
	}

	private boolean skipProperty(String name) {
		// Always false, so every entry of the class property map is written.
		return false;
	}

	private void processCollections(Map source, Element element,
			ClassDescription descr) {
		// A missing or non-Collection value is skipped. An empty collection still writes an empty
		// element unless SKP_DEFAULTS is on.
		for(CollectionDescription collDescr: descr.getCollectionsList()){
			Object coll = source.get(collDescr.xmlName);
			if (coll != null && coll instanceof Collection) {
				if(!SKP_DEFAULTS||((Collection)coll).size()>0){
					if (collDescr.itemIsRef) {
						processCollectionWithRefs(source, (Collection) coll, element, collDescr);
					} else {
						processCollectionWithContained((Collection) coll, element, collDescr);
					}
				}
			}
		}
	}

	/**
	 * The collection element is always appended. Without listOfRefs, each String reference becomes
	 * its own item element. With it, all String references are joined by single spaces into one
	 * attribute, e.g. ["a","b"] gives refs="a b". Null and non-String entries are skipped in both
	 * cases.
	 */
	private void processCollectionWithRefs(Object source, Collection coll, Element element, CollectionDescription collDescr) {
		Document doc = element.getOwnerDocument();
		Element collElement = doc.createElement(collDescr.xmlName);
		element.appendChild(collElement);
		if(!collDescr.listOfRefs){
			// each reference is written as its own item element
			for(Object ref: coll){
				if(ref!=null && ref instanceof String){
					String refString = (String)ref;
					Element refElement = doc.createElement(collDescr.itemXmlName);
					refElement.appendChild(doc.createTextNode(refString));
					collElement.appendChild(refElement);
				}
				else{
					int f =0;
					f++;
				}
			}
		}else{
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for(Object ref: coll){
				if(ref!=null && ref instanceof String){
					String refString = (String)ref;
					if(refString!=null){
						if(first){
							sb.append(refString);
							first = false;
						}
						else{
							sb.append(' ').append(refString);
						}
					}
				}
			}
			collElement.setAttribute(collDescr.refsXMLName, sb.toString());
		}
	}

	private void processCollectionWithContained(
			Collection coll, Element element,
			CollectionDescription collDescr) {
		MDTransformer transformer = null;
		boolean first = true;
		Document doc = element.getOwnerDocument();
		Element collElement = doc.createElement(collDescr.xmlName);
		element.appendChild(collElement);
		boolean customObjectClass = false;
		boolean mapObject = collDescr.isMapItem;
		String prevClassName = null;
		String className = collDescr.itemClassName; 
		// A fixed item class is stated once on the collection element.
		if(className!=null&&!EMPTY_STR.equals(className)){
			collElement.setAttribute(CLASS, className);
		}
		
		// EngPropertyHolder items are written as name/selected elements. They are not Maps, so the
		// loop below passes over them.
		if(collDescr.isEngPropertyHolderItem){
			for(Object item: coll){
	        	if(item instanceof EngPropertyHolder){
	        		EngPropertyHolder it = (EngPropertyHolder)item;
	        		Element inner = doc.createElement(collDescr.itemXmlName);
	        		inner.setAttribute(NAME, it.getName());
	        		inner.setAttribute(SELECTED, String.valueOf(it.isSelected()));
	        		collElement.appendChild(inner);
	        	}
	        }					
		}
		
		if(!mapObject){
	        for(Object item: coll){
	        	if(item instanceof Map){
		        	String name;
		        	if(className!=null&&!EMPTY_STR.equals(className)){
		        		// the collection forces the item class
		        		name = className;
		        		((Map)item).put(CLASS, name);
		        		customObjectClass = true;
		        	}else{
		        		name = getObjectClassName((Map)item);
		        	}
		        	
		        	// The transformer is looked up again only when the class name differs from the
		        	// previous item's. For A, A, B there are two lookups. An item with a null
		        	// class name reuses the previous transformer.
		        	if(first || (prevClassName!=null&&name!=null&&!name.equals(prevClassName))){
		        		prevClassName = name;
		        		transformer = getXMLFromMapTransformer(prevClassName);
		        		first = false;
		        	}
		        	Element inner = null;
					if(transformer!=null){
						// An item whose class has no transformer, or no description, produces no
						// element and is dropped.
						inner = ((XMLFromMapTransformer)transformer).transformFromMap((Map)item, collDescr.itemXmlName, doc, customObjectClass);
					}
					if(inner!=null){
						collElement.appendChild(inner);
						
						// if item is view -- need view specifics - point and points
						processTopView(inner, (Map)item, collDescr);
					}
	        	}
	        }
		}
		// In map-item mode, each String key/value pair becomes an attribute of one item element.
		// Repeated appendChild calls only move the same node, so the item appears once. An item
		// with no String pairs is never appended.
		if(mapObject){
	        for(Object item: coll){
	        	if(item instanceof Map){
	        		boolean emptyElement = true;
	        		Map itemMap = (Map)item;
	        		Element inner = doc.createElement(collDescr.itemXmlName);
	        		Set<Entry> entries = itemMap.entrySet();
	        		for(Entry entry: entries){
	        			Object value = entry.getValue();
	        			Object key = entry.getKey();
	        			if(value!=null&&key!=null&&value instanceof String&&key instanceof String){ 
	        				String valueStr = StringUtilities.encodeAttributeValue((String)value);
	        				String keyStr = StringUtilities.encodeAttributeValue((String)key);
	        				inner.setAttribute(keyStr, valueStr);
	        				collElement.appendChild(inner);
	        			}
	        			
	        		}
	        	}
	        }
		}
	}

	/**
	 * Runs only for object-view, diagram-view or connector collections. Each non-empty id or type
	 * string from the map is copied onto the item element. A source or target view id marks the
	 * item as linked, so its points are written like a connector's.
	 */
	private void processTopView(Element inner, Map itemMap, CollectionDescription collDescr) {
		if(collDescr.isObjectViewItem||collDescr.isTVDiagramItem||collDescr.isTVConnectorItem){
			String oid = (String) itemMap.get(O_ID);
			String typeName = (String) itemMap.get(O_TYPE);
			String vid = (String) itemMap.get(V_ID);
			String dpv_id = (String) itemMap.get(DPV_ID);
			String vnum = (String) itemMap.get(V_NUM);
			String sourceViewID = (String) itemMap.get(VIEW_ID_SOURCE);
			String targetViewID = (String) itemMap.get(VIEW_ID_TARGET);
			boolean diagramItem = false;
			if(oid!=null&&!EMPTY_STR.equals(oid)){
				inner.setAttribute(O_ID, StringUtilities.encodeAttributeValue(oid));
			}
			if(typeName!=null&&!EMPTY_STR.equals(typeName)){
				inner.setAttribute(O_TYPE, StringUtilities.encodeAttributeValue(typeName));
			}
			if(vid!=null&&!EMPTY_STR.equals(vid)){
				inner.setAttribute(V_ID, StringUtilities.encodeAttributeValue(vid));
			}
			if(dpv_id!=null&&!EMPTY_STR.equals(dpv_id)){
				// When both are present, dpv_id is set after vid and overwrites it.
				inner.setAttribute(V_ID, StringUtilities.encodeAttributeValue(dpv_id));
			}
			if(vnum!=null&&!EMPTY_STR.equals(vnum)){
				inner.setAttribute(V_NUM, StringUtilities.encodeAttributeValue(vnum));
			}
			if(sourceViewID!=null&&!EMPTY_STR.equals(sourceViewID)){
				inner.setAttribute(VIEW_ID_SOURCE, StringUtilities.encodeAttributeValue(sourceViewID));
				diagramItem = true;
			}
			if(targetViewID!=null&&!EMPTY_STR.equals(targetViewID)){
				inner.setAttribute(VIEW_ID_TARGET, StringUtilities.encodeAttributeValue(targetViewID));
				diagramItem = true;
			}
			// handle points of connectors and items with source/target views
			
		if(collDescr.isTVConnectorItem||diagramItem){
			// Points must be a List; any other value type throws ClassCastException, which aborts
			// the whole transform.
			List points = (List)itemMap.get(POINTS); 
			if(points!=null){
				addCollectionOfPoints(inner, POINTS, points);
			}
		}
			
		}
		
		
	}

	/**
	 * 
	 * @param inner
	 *            - element (view) where bounds node has to be appended
	 * @param boundsName
	 *            - tag name of the bounds node
	 * @param rect
	 *            - map with x, y, width and height
	 */
	private void appendBounds(Element inner, String boundsName, Map rect) {
		// Nothing is written unless x is present. Other missing coordinates become the text "null"
		// through String.valueOf. A non-Integer value throws ClassCastException.
		if (rect != null) {
			Integer x = (Integer) rect.get(X);
			Integer y = (Integer) rect.get(Y);
			Integer width = (Integer) rect.get(WIDTH);
			Integer height = (Integer) rect.get(HEIGHT);
			if (x != null) {
				Document doc = inner.getOwnerDocument();
				Element containerBounds = doc.createElement(boundsName);
				containerBounds.setAttribute(X, String.valueOf(x));
				containerBounds.setAttribute(Y, String.valueOf(y));
				containerBounds.setAttribute(WIDTH, String.valueOf(width));
				containerBounds.setAttribute(HEIGHT, String.valueOf(height));
				inner.appendChild(containerBounds);
			}
		}
	}
	
	/**
	 * Entries that are not Point2D are skipped, so a non-empty list with none still writes an
	 * empty points element. Coordinates are truncated by the int cast: 12.7 gives 12 and -0.5
	 * gives 0.
	 */
	private void addCollectionOfPoints(Element parent, String collectionName, Collection points) {
		if (points.size() > 0) {
			Document doc = parent.getOwnerDocument();
			Element pointsElement = doc.createElement(collectionName);
			for (Object point : points) {
				if (point instanceof Point2D) {
					Element pointElement = doc.createElement(POINT);
					Point2D p2d = (Point2D) point;
					pointElement.setAttribute(X, String.valueOf((int) p2d.getX()));
					pointElement.setAttribute(Y, String.valueOf((int) p2d.getY()));
					pointsElement.appendChild(pointElement);
				}
			}
			parent.appendChild(pointsElement);
		}
	}	
	
	/**
	 * Serializes the document with indentation turned on. Returns null if the transformer cannot
	 * be created or the transform fails.
	 */
	public static String transformFromObjectToString(Map source) {
		String result = null;
		try{
		Document doc = transformFromMap(source);
		Transformer t = TransformerFactory.newInstance()
				.newTransformer();
	    t.setOutputProperty("indent", "yes");
	    DOMSource source1 = new DOMSource(doc);
	    StringWriter sw = new StringWriter();
	    StreamResult result1 = new StreamResult(sw);
		t.transform(source1, result1);
		StringBuffer sb1 = sw.getBuffer();
		result = sb1.toString();
		}
        catch (TransformerConfigurationException e) {
        } catch (TransformerException e) {
        }						
		return result;
	}
	
	public static String getObjectClassName(Map source) {
		if(source==null) return null;
		// A class entry that is not a String throws ClassCastException.
		return (String)source.get(CLASS);
	}
	
	public static ClassDescription getClassDecription(Map sourceMap){
		ClassDescription result = null;
		String className = getObjectClassName(sourceMap);
		if(className!=null&&!EMPTY_STR.equals(className)){
			// The lookup is made only for a non-empty class name; otherwise the result stays null.
			result = ApplicationView.getInstance().getXMLTransformationManager().getMetaDataManager().getClassDescription(className);
		}
		return result;
    }
	
	
	public Class getObjectClass(Map source) {
		String name = getObjectClassName(source);
		Class result = null;
		if(name!=null&&!EMPTY_STR.equals(name)){
			try {
				// Returns null when the class cannot be found or the name is absent.
				result = Class.forName(name);
			} catch (ClassNotFoundException e) {
			}
		}
		return result;
	}
	
	@Override
	public String transformFromObjectToString(Object source) {
		// Non-Map sources are not handled and give null.
		if(source instanceof Map){
			return transformFromObjectToString((Map)source);
		}
		return null;
	}

	public static void transformMapToXMLFile(Map map, String fullFileName, boolean recreateOfMissing) {
		// A null document from transformFromMap is passed through to saveDocument unchanged.
		XMLTransformationManager.saveDocument(fullFileName, transformFromMap(map), recreateOfMissing);
	}
}
