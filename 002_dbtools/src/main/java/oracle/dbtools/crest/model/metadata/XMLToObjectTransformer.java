/*
 * Loads XML design metadata into existing model objects, steered by the ClassDescription of the
 * target's class. Input is parsed once into a DOM. transformToObject(Element) then indexes the
 * element's child elements and attributes by name and applies plain properties, the property map
 * and collections in a fixed order. It recurses into nested objects and collection items through
 * the transformer that the transformation manager returns for each class. Collections are
 * reconciled against what the target already holds: items are found by ID or view attributes,
 * reused or created, and old items missing from the XML are removed. Static flags, shared by every
 * instance, control whether created times are read and whether an unchanged reload keeps its
 * changed time.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDOMImplementation;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLToObjectTransformer extends MDTransformer implements MDXMLConstants {
	/**
	 * Static and shared by every transformer: when false, processProperty skips any property
	 * flagged as a created-time property, so the object keeps its current value.
	 */
	public static boolean processCreatedTime = true; // we will process the createdTime attributes if true 
	
	/**
	 * Static switch read by transformToObject(Object, Document): when true, a non-dirty
	 * ModelIDObject loaded without external processing keeps its original changedTime if reloading
	 * leaves its serialized form unchanged.
	 */
	public static boolean checkForChanges = false; // store check if e's changedTime should be changed  
	
	private static final Logger LOGGER = new Logger( XMLToObjectTransformer.class );
	  
	/**
	 * One builder created in the static block and reused by every parse in this class; it stays
	 * null if the factory cannot create a builder.
	 */
	public static DocumentBuilder DOCUMENT_BUILDER = null;
	static DOMParser parser = null;
	static XMLDOMImplementation domimpl = null;
	
	static {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and external DTDs are not loaded
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
			}
			// A failure to set one of the features above is ignored, so the builder is still
			// created. If creation itself fails, DOCUMENT_BUILDER stays null, and later parse
			// calls fail inside the catch of transformToObject(Object, InputSource).
			try {
				DOCUMENT_BUILDER = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
			}
	}
	
	/**
	 * Finds the transformers registered for the object's runtime class and delegates serialization
	 * to the from-object transformer, cast to this class. Returns null when no such transformer
	 * exists.
	 */
	@Override
	public String transformFromObjectToString(Object obj) {
		
		final MDTransformationManager.TrObjects trObjects = getTransformationManager().getTransformersFor(obj.getClass());
		XMLToObjectTransformer tr = (XMLToObjectTransformer)trObjects.getFromObjectTransformer();
		if (tr != null) {
			return tr.transformFromObjectToString(obj);			
		}
		
		return null;
	}
	
	/**
	 * Wraps the XML text in an InputSource and loads it with processExternal false. The reader is
	 * closed after the load returns.
	 */
	public void transformToObject(Object obj, String xml) {
		
		StringReader reader = new StringReader (xml);
		
		transformToObject(obj, new InputSource(reader));
		reader.close();
	}
	
	public void transformToObject(Object obj, File file) throws FileNotFoundException, UnsupportedEncodingException  {
		transformToObject(obj, file, false);
	}
	
	/**
	 * The file is always decoded as UTF-8, whatever encoding the XML declaration names, because
	 * the parser receives a character stream and not bytes. A failure while closing the reader is
	 * ignored.
	 */
	public void transformToObject(Object obj, File file, boolean processExternal) throws FileNotFoundException, UnsupportedEncodingException  {
		
		InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		
		if (reader != null) {

			transformToObject(obj, new InputSource(reader), processExternal);
			
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		
	}
	
	public void transformToObject(Object obj, InputSource source) {
		transformToObject(obj, source, false);
	}
	
	/**
	 * When parsing fails, the object is left untouched, Design.openFailed() is signalled and the
	 * error is logged with the object's name and storage name where available. Only a successfully
	 * parsed document reaches the element-level load.
	 */
	public void transformToObject(Object obj, InputSource source, boolean processExternal) {
		Document document = null;
		try {
			document = DOCUMENT_BUILDER.parse(source);
		} 
		catch (Exception e) {
			Design.openFailed();
			if (obj instanceof StorableObject) {
				StorableObject so = (StorableObject)obj;
				LOGGER.error("Can not parse file for " + so.getName() + " in file " + so.getStorageName() + "\n" , e);
			} else {
				LOGGER.error("Can not parse file:", e );
			}
			if (obj instanceof ModelIDObject ) {
				System.out.println(((ModelIDObject) obj).getObjectID() + "  " + ((ModelIDObject) obj).getName());
			}
		}
		
		if (document != null) {
			transformToObject(obj, document, processExternal);
		}
		
	}
	
	public void transformToObject(Object obj, Document doc) {
		transformToObject(obj, doc, false);
	}
	
	/**
	 * With checkForChanges on, processExternal off and a non-dirty ModelIDObject target, the
	 * object is serialized before and after loading. MDTransformer.includeLoggingProps and
	 * includeID are turned off for both serializations, so timestamps and IDs cannot make the two
	 * strings differ.
	 */
	public void transformToObject(Object obj, Document doc, boolean processExternal) {
		Element documentElement = doc.getDocumentElement();
		if (documentElement != null) {
			ModelIDObject objTobeSaved = null;
			String objToBeSavedStrXML = null; 
			Object xml = null;
			String origChangedTime = null;
			// The snapshot is only taken for a non-dirty object. A dirty object already has
			// unsaved changes, so its changedTime is never restored here.
			if (!processExternal && checkForChanges && obj instanceof ModelIDObject) {
				objTobeSaved = (ModelIDObject) obj;
				if (!objTobeSaved.isDirty()) {
					try {
						MDTransformer.includeLoggingProps = false;
						MDTransformer.includeID = false;
						objToBeSavedStrXML = transformFromObjectToString(obj);
						origChangedTime = objTobeSaved.getChangedTime();
					} finally {
						MDTransformer.includeLoggingProps = true;
						MDTransformer.includeID = true;
					}
				}
			}
			// The load runs between the two snapshots. If it throws, the second snapshot and the
			// restore are skipped.
			transformToObject(obj, documentElement, processExternal);
			if (objToBeSavedStrXML != null && objTobeSaved != null && origChangedTime != null) {
				String objToBeSavedStrXMLFinal = objToBeSavedStrXML;
				String objTobeLoadedStrXML = null;
				try {
					MDTransformer.includeLoggingProps = false;
					MDTransformer.includeID = false;
					objTobeLoadedStrXML = transformFromObjectToString(obj);
				} finally {
					MDTransformer.includeLoggingProps = true;
					MDTransformer.includeID = true;
				}
				// If the loaded content matches what was there before, the original changedTime is
				// restored. The static flags are restored in finally so a failed
				// serialization cannot leave them switched off.
				if (objToBeSavedStrXMLFinal.equals(objTobeLoadedStrXML)) {
					objTobeSaved.setChangedTime(origChangedTime);				
				}
			}
		}
	}
	
	/**
	 * Loads one element into target in a fixed order. First the plain properties and the property
	 * map are set, then external items when requested. Next comes each collection, together with
	 * the properties tied to it. Properties marked for after-collection processing follow, then
	 * the logging properties, and last the afterInit hooks. Properties are sorted into the three
	 * deferred lists while the plain ones are applied at once.
	 */
	public void transformToObject(Object target, Element documentElement, boolean processExternal) {
		ClassDescription clsDescr = getClassDescription();
		// Index of child elements and attributes by name. Every later lookup by xmlName goes
		// through this map instead of searching the DOM again.
		Map<String, Object> loadedElements = loadElements(documentElement);
		final ArrayList<ClassDescription.PropertyDescription> loggingProps = new ArrayList<ClassDescription.PropertyDescription>();
		final ArrayList<ClassDescription.PropertyDescription> afterCollectionProc = new ArrayList<ClassDescription.PropertyDescription>();
		final ArrayList<ClassDescription.PropertyDescription> aroundCollection = new ArrayList<ClassDescription.PropertyDescription>();
		  
		final List<ClassDescription.PropertyDescription> propertiesList = clsDescr.getPropertiesList();
		for (ClassDescription.PropertyDescription propDescr : propertiesList) {
			if (propDescr.isExternalProperty && !processExternal) {
				continue;
			}
			if (propDescr.isLoggingProp) {
				loggingProps.add(propDescr);
			} else if (propDescr.isAfterCollectionProcessing) {
				// Both the logging and the after-collection lists hold only properties already
				// filtered for external use in this loop.
				afterCollectionProc.add(propDescr); // there should be no isLoggingProp
			} else if (propDescr.beforeCollection != null && !"".equals(propDescr.beforeCollection) ||
					   propDescr.afterCollection != null && !"".equals(propDescr.afterCollection) ) {
				// A property naming a beforeCollection or afterCollection runs only when that
				// collection is processed. If the name matches no collection, or the collection is
				// skipped as external, the property is never set. A property naming both runs
				// twice.
				aroundCollection.add(propDescr);
			} else {
				processProperty(target, loadedElements, documentElement, propDescr, processExternal);
			}
		}
		
		processClassPropertyMap(target, loadedElements, clsDescr);

		// creates all known project Items first (external Items) - they can be referenced 
		if (processExternal && clsDescr.isCreateAllExtItemsFirst) {
			createAllExtItemsFirst(target, loadedElements, documentElement, clsDescr, processExternal);
		}
		
		final List<ClassDescription.CollectionDescription> collectionsList = clsDescr.getCollectionsList();
		for (ClassDescription.CollectionDescription collectionDescr : collectionsList) {
			if (collectionDescr.isExternalCollection && !processExternal) {
				continue;
			}
			// preProcess is invoked on the target before anything of this collection, including
			// its beforeCollection properties, is applied.
			if (collectionDescr.preProcess != null) {
				invokeMethod(target, collectionDescr.preProcess);
			}
			
			processBeforeCollection(target, loadedElements, documentElement, collectionDescr, aroundCollection, processExternal);
			
			// creates all item but referenced first (normal DB objects) for correct resolving references
			if (collectionDescr.createAllItemsFirst) {
				// A first pass creates or finds every item and registers it, so that references
				// between items resolve. The following processCollection pass finds the same items
				// again through getOrCreateObject and loads their content.
				createAllItemsFirst(target, loadedElements, documentElement, collectionDescr, processExternal);
			}
			
			processCollection(target, loadedElements, documentElement, collectionDescr, processExternal);
			
			processAfterCollection(target, loadedElements, documentElement, collectionDescr, aroundCollection, processExternal);
		}
		
		for (ClassDescription.PropertyDescription propDescr : afterCollectionProc) {
			if (propDescr.isExternalProperty && !processExternal) {
				continue;
			}
			processProperty(target, loadedElements, documentElement, propDescr, processExternal);
		}

		// process loggingProps
		// createdTime and changedTime must be processed as the last - they can be changed by other setters again  
		for (ClassDescription.PropertyDescription propDescr : loggingProps) {
			processProperty(target, loadedElements, documentElement, propDescr, processExternal);
		}		
		// afterInit runs on every load; afterInitExt runs only for external loads and after
		// afterInit.
		invokeMethod(target, clsDescr.afterInit);
		if (processExternal) {
			invokeMethod(target, clsDescr.afterInitExt);
		}
	}

	/**
	 * Scans every around-collection property for each collection, so the cost grows with
	 * properties times collections. Order among matching properties follows the class
	 * description's property list.
	 */
	private void processBeforeCollection(Object target, Map<String, Object> loadedElements, Element documentElement,
			ClassDescription.CollectionDescription collectionDescr, final ArrayList<ClassDescription.PropertyDescription> aroundCollection, boolean processExternal) {
		for (ClassDescription.PropertyDescription propDescr: aroundCollection) {
			// The property runs only before the collection whose name matches beforeCollection.
			if (propDescr.beforeCollection != null && collectionDescr.name != null && collectionDescr.name.equals(propDescr.beforeCollection)) {
				processProperty(target, loadedElements, documentElement, propDescr, processExternal);
			}
		}
	}

	/**
	 * Mirror of processBeforeCollection: matching properties run once the collection has been
	 * reconciled and, where configured, ordered.
	 */
	private void processAfterCollection(Object target, Map<String, Object> loadedElements, Element documentElement,
			ClassDescription.CollectionDescription collectionDescr, final ArrayList<ClassDescription.PropertyDescription> aroundCollection, boolean processExternal) {
		for (ClassDescription.PropertyDescription propDescr: aroundCollection) {
			if (propDescr.afterCollection != null && collectionDescr.name != null && collectionDescr.name.equals(propDescr.afterCollection)) {
				processProperty(target, loadedElements, documentElement, propDescr, processExternal);
			}
		}
	}

	/**
	 * Only for class descriptions flagged isPropertyMap and targets that are PropertyMaps. The map
	 * is cleared even when no propertyMap element exists, so a document without one leaves the map
	 * empty. Each property element with a non-empty name sets one decoded name/value pair, and a
	 * later duplicate name overwrites an earlier one.
	 */
	private void processClassPropertyMap(Object target, Map<String, Object> loadedElements,
			ClassDescription clsDescr) {
		if (clsDescr.isPropertyMap && target instanceof PropertyMap) {
			final PropertyMap propMap = (PropertyMap) target;
			final Element elem = (Element)loadedElements.get("propertyMap");
			propMap.clearProperties();
			if (elem != null) {
				// getElementsByTagName matches property elements at any depth below propertyMap,
				// not only direct children.
				NodeList props = elem.getElementsByTagName("property");
				int len = props.getLength();
				if (len > 0) {
					String key,value;
					Element element;
					for (int i = 0; i < len; i++) {
						element = (Element)props.item(i);
						key = element.getAttribute("name");
						if (key != null && !"".equals(key)) {
							value = element.getAttribute("value");
							propMap.setProperty(StringUtilities.decodeAttributeValue(key), StringUtilities.decodeAttributeValue(value));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Resolves the property's XML node by xmlName, falling back to oldXmlName so older documents
	 * still load. Rectangles, property maps, maps and nested objects are handled by their own
	 * paths and return early. Simple, string and referred properties take the element's first
	 * child text. Attribute nodes supply their value. A property absent from the document gets its
	 * default.
	 */
	private void processProperty( Object target, Map<String, Object> loadedElements, Element parent, ClassDescription.PropertyDescription propDescr, boolean processExternal) {
		if (propDescr.isCreatedTimeProp && !processCreatedTime) {
			return;
		}
		boolean isDefault = false;
		final String xmlName = propDescr.xmlName;
		Object o = loadedElements.get(xmlName);
		if (o == null && propDescr.oldXmlName != null) {
			o = loadedElements.get(propDescr.oldXmlName); 
		}
		
		String propElemIsText = null;
		if (o != null) {
			if (o instanceof Element) {
				Element propElem = (Element) o;
				// Checked in this order: a property flagged both as rectangle and as map is
				// treated as a rectangle.
				if (propDescr.isRectangle) {
					processRectangle(propElem, target, propDescr);
					return;
				} else if (propDescr.isPropertyMap) {
					processPropertyAsPropertyMap(target, propElem, propDescr);
					return;
				} else if (propDescr.isMap) {
					processMapProperty(target, propElem, propDescr);
					return;
				} else if (propDescr.isSimpleClass() || propDescr.isStringClass() || propDescr.isReferred() ) {
					// Only the first child node is read. For mixed content, or an element that
					// begins with a comment, that node's value is used as the text, not the full
					// text content.
					Node firstChild = propElem.getFirstChild();
					if (firstChild != null) {
						propElemIsText = firstChild.getNodeValue();						
					}
					// we have a worker - property but !isSimpleClass (it is a class-definition in xml) - 
					// so we must set all its properties 
				} else if (!propDescr.isReferred()) {
					// Nested object: reuse the object the getter returns, or create one through
					// createProperty. Then load it recursively with the transformer registered for
					// its class. It is set back on the target only when a setter is described. Any
					// failure along the way leaves the property unchanged.
					Object objForProp = getObjectForProperty(target, propDescr);
					if (objForProp == null && propDescr.createProperty != null) {
						objForProp = createObject(target, propDescr.createProperty);
					}
					
					if (objForProp != null) {
						final Class<? extends Object> clazz = objForProp.getClass();
						final MDTransformationManager.TrObjects trObjects = getTransformationManager().getTransformersFor(clazz);
						if (trObjects != null && trObjects.getFromObjectTransformer() != null) {
							final MDTransformer fromObjectTransformer = trObjects.getFromObjectTransformer();
							// The nested load happens only when the class's from-object
							// transformer is an XMLFromObjTransformer; otherwise the element is
							// ignored.
							if (fromObjectTransformer instanceof XMLFromObjTransformer) {
								XMLToObjectTransformer tr = (XMLToObjectTransformer)trObjects.getToObjectTransformer();
								if (tr != null) {
									tr.transformToObject(objForProp, propElem, processExternal);
									if (propDescr.setter != null) {
										setObjectForProperty(target, propDescr, objForProp);
									}
								}
							}
						}
					}
					return;
				}				
			} else if (o instanceof Node) {
				propElemIsText = ((Node)o).getNodeValue();
			}
		} else {
			isDefault = true;
		}

		if (isDefault) {
			// Reached only when neither xmlName nor oldXmlName is present.
			setDefaultProperty(target, propDescr);
		} else {
			String strValue = "";
			if (propElemIsText == null) {
				strValue = ""; // if there is <test/> the value is null and we should assign an empty String
					           // - the other option is setNull and it is hard to decide for the arbitrary property  
			} else {
				strValue = StringUtilities.decodeAttributeValue(propElemIsText);
				// ID and list-of-ref values go through the target's replaceIDsInValue after
				// decoding, so any ID mapping the target keeps is applied before setProperty sees
				// the value.
				if ((propDescr.isID || propDescr.isListOfRefs) && target instanceof ModelIDObject) {
					strValue = ((ModelIDObject)target).replaceIDsInValue(strValue);
				}
			}
			setProperty(target, strValue, propDescr);
		}
	}
	
	/**
	 * An existing map is cleared and refilled in place. A map that had to be created through
	 * createPMap is filled first and then set on the target. Item tag and key/value attribute
	 * names come from the property description. Items with an empty key are skipped; a missing
	 * value attribute reads as an empty string.
	 */
	private void processPropertyAsPropertyMap(Object target, Element propElem, ClassDescription.PropertyDescription propDescr) {
		Object propMapObj = this.getObjectForProperty(target, propDescr);
		boolean setPropMapObj = false;
		if (propMapObj == null) {
			// If createPMap yields something that is not a PropertyMap, nothing is loaded and
			// nothing is set.
			propMapObj = createObject(target, propDescr.createPMap);
			setPropMapObj = true;
		}
		if (propMapObj instanceof PropertyMap) {
			NodeList props = propElem.getElementsByTagName(propDescr.pmItemName);
			int len = props.getLength();
			String key,value;
			Element elem;
			PropertyMap pm = (PropertyMap)propMapObj;
			if (!setPropMapObj) {
				pm.clearProperties();
			}
			for (int i = 0; i < len; i++) {
				elem = (Element)props.item(i);
				key = elem.getAttribute(propDescr.pmKeyName);
				value = elem.getAttribute(propDescr.pmValueName);
				if (key != null && value != null && !"".equals(key)) {
					pm.setProperty(StringUtilities.decodeAttributeValue(key), StringUtilities.decodeAttributeValue(value));
				}
			}
			if (setPropMapObj) {
				setObjectForProperty( target, propDescr, propMapObj);
			}
		}
	}
	
	/**
	 * Adds entries into the Map the getter already returns; it never creates or clears that map,
	 * so entries not in the XML survive. Key and value attributes are always named key and value.
	 * Items with an empty key are skipped, and a later duplicate key overwrites an earlier one.
	 */
	private void processMapProperty(Object target, Element propElem, ClassDescription.PropertyDescription propDescr) {
		Object mapObj = this.getObjectForProperty(target, propDescr);
		if (mapObj != null && mapObj instanceof Map) {
			NodeList props = propElem.getElementsByTagName(propDescr.pmItemName);
			int len = props.getLength();
			String key,value;
			Element elem;
			Map map = (Map)mapObj;
			for (int i = 0; i < len; i++) {
				elem = (Element)props.item(i);
				key = elem.getAttribute("key");
				value = elem.getAttribute("value");
				if (key != null && value != null && !"".equals(key)) {
					map.put(StringUtilities.decodeAttributeValue(key), StringUtilities.decodeAttributeValue(value));
				}
			}
		}
	}
	
	/**
	 * Copies the target's current items into a new list, the candidates for removal after
	 * reloading. Working on a copy keeps later removals from disturbing iteration. Returns the
	 * shared immutable empty list when the collection is missing, empty or of another type, so
	 * callers must only read the result.
	 */
	private List getCollectionToFill(Object target, ClassDescription.CollectionDescription collectionDescr) {
		List objectsToDelete = null;
		Object coll = getCollection(target, collectionDescr);
		if (coll != null) {
			if (coll instanceof Collection) {
				Collection objColl = (Collection)coll;
				int sz = objColl.size();
				if (sz > 0) {
					objectsToDelete = new ArrayList();
					objectsToDelete.addAll(objColl);
				}
			} else if (coll instanceof ElementSet) {
				ElementSet elemSet = (ElementSet)coll;
				int sz = elemSet.size();
				if (sz > 0) {
					ArrayList elements = new ArrayList();
					elemSet.addAllElementsTo(elements);
					objectsToDelete = elements;
				}				
			}
		}
		if (objectsToDelete == null) {
			objectsToDelete = Collections.EMPTY_LIST;
		}
		return objectsToDelete;
		
	}
	
	/**
	 * Reconciles one collection with the XML. With no collection element, every existing item is
	 * treated as removed, or applyList receives an empty list for map-item collections. Otherwise
	 * items are loaded or resolved into newItems and handed to orderAndClearList or applyList.
	 */
	private void processCollection( Object target, Map<String, Object> loadedElements, Element parent, ClassDescription.CollectionDescription collectionDescr, boolean processExternal) {
		final String xmlName = collectionDescr.xmlName;
		final Element collectionElem = (Element)loadedElements.get(xmlName);
		if (collectionElem == null) {
			if (canProcessCollectionItem(collectionDescr))
				orderAndClearList(target, collectionDescr, getCollectionToFill(target, collectionDescr), Collections.EMPTY_LIST);
			else if (collectionDescr.isMapItem && collectionDescr.applyList != null) {
				applyList(target, collectionDescr.applyList, Collections.EMPTY_LIST);
			}
		} else {
			if (canProcessCollectionItem(collectionDescr)) {
				List oldItemsToDelete = getCollectionToFill(target, collectionDescr);
				ArrayList newItems = new ArrayList();
				if (!collectionDescr.itemIsRef) {
					processCollectionWithContained(target, collectionElem, collectionDescr, newItems, oldItemsToDelete, processExternal);
				} else {
					processCollectionWithRefs(target, collectionElem, collectionDescr, newItems);
				}
				if (collectionDescr.applyList == null) {
					orderAndClearList(target, collectionDescr, oldItemsToDelete, newItems);
				} else {
					applyList(target, collectionDescr.applyList, newItems);
				}
			} else if (collectionDescr.isMapItem && collectionDescr.applyList != null) {
				// Map-item collections turn each item element's attributes into a decoded
				// name-to-value map. For example, an item element with attributes a="1" and b="2"
				// yields {a=1, b=2}. Elements without attributes are skipped, and applyList is not
				// called when no item element exists.
				NodeList props = collectionElem.getElementsByTagName(collectionDescr.itemXmlName);
				int len = props.getLength();
				
				if (len > 0) {
					NamedNodeMap attrs;
					Element elem;
					List maps = new ArrayList();
					for (int i = 0; i < len; i++) {
						elem = (Element)props.item(i);
						attrs = elem.getAttributes();
						int l = attrs.getLength();
						if (l > 0) {
							Map m = new HashMap();
							String nana,nava,key,val;
							Node node;
							for (int j = 0; j < l; j++) {
								node = attrs.item(j);
								nana = node.getNodeName();
								nava = node.getNodeValue();
								key = StringUtilities.decodeAttributeValue(nana);
								val = StringUtilities.decodeAttributeValue(nava);
								m.put(key, val);
							}
							maps.add(m);
						}
					}
					applyList(target, collectionDescr.applyList, maps);
				}
			}
		}
	}

	/**
	 * First pass for createAllItemsFirst collections: items are created or found and registered,
	 * but their XML content is not loaded. Reference collections are skipped, so for them the old
	 * items are reconciled against an empty list.
	 */
	private void createAllItemsFirst( Object target, Map<String, Object> loadedElements, Element parent, ClassDescription.CollectionDescription collectionDescr, boolean processExternal) {
		final String xmlName = collectionDescr.xmlName;
		final Element collectionElem = (Element)loadedElements.get(xmlName);
		if (collectionElem != null && canProcessCollectionItem(collectionDescr)) { 
			List oldItemsToDelete = getCollectionToFill(target, collectionDescr);
			ArrayList newItems = new ArrayList();
			if (!collectionDescr.itemIsRef) {
				createAllContained(target, collectionElem, collectionDescr, newItems, oldItemsToDelete, processExternal);
			}
			if (collectionDescr.applyList == null) {
				orderAndClearList(target, collectionDescr, oldItemsToDelete, newItems);
			} else {
				applyList(target, collectionDescr.applyList, newItems);
			}
		} 
	}

	/**
	 * Same first pass as createAllItemsFirst, applied to every external collection of the class at
	 * once, before any collection is processed.
	 */
	private void createAllExtItemsFirst(Object target, Map<String, Object> loadedElements, Element parent, ClassDescription modelObjClassDescription, boolean processExternal) {
		for (ClassDescription.CollectionDescription cDescr : modelObjClassDescription.getCollectionsList()) {
			if (cDescr.isExternalCollection && processExternal) {
				final String xmlName = cDescr.xmlName;
				final Element collectionElem = (Element)loadedElements.get(xmlName);
				if (collectionElem != null && canProcessCollectionItem(cDescr)) { 
					List oldItemsToDelete = getCollectionToFill(target, cDescr);
					ArrayList newItems = new ArrayList();
					if (!cDescr.itemIsRef) {
						createAllContained(target, collectionElem, cDescr, newItems, oldItemsToDelete, processExternal);
					}
					if (cDescr.applyList == null) {
						orderAndClearList(target, cDescr, oldItemsToDelete, newItems);
					} else {
						applyList(target, cDescr.applyList, newItems);
					}
				} 
			}
		}
	}

	/**
	 * Finds or creates one item per item element and registers it through addItem when one is
	 * described, without loading the element's content.
	 */
	private void createAllContained( Object target, Element collectionElem, ClassDescription.CollectionDescription collectionDescr, List targetItems, List oldItemsToDelete, boolean processExternal) {
		final String contXmlName = collectionDescr.itemXmlName;
		NodeList props = collectionElem.getElementsByTagName(contXmlName);
		int len = props.getLength();
		Element itemElem;
		
		for (int i = 0; i < len; i++) {
			itemElem = (Element)props.item(i);
			Object item = getOrCreateObject(target, itemElem, collectionDescr, oldItemsToDelete);
			if (item != null) {
				if (collectionDescr.addItem != null) {
					addItem(target, collectionDescr.addItem, item);
				}
				targetItems.add(item);
			}
		}
	} 
	
	/**
	 * Full load of contained items. Each item element is resolved through getOrCreateObject,
	 * loaded recursively, given its connector points, registered through addItem and recorded in
	 * targetItems. Elements that resolve to null are skipped.
	 */
	private void processCollectionWithContained( Object target, Element collectionElem, ClassDescription.CollectionDescription collectionDescr, List targetItems, List oldItemsToDelete, boolean processExternal) {
		XMLToObjectTransformer elemTr = null;
		final String contXmlName = collectionDescr.itemXmlName;
		NodeList props = collectionElem.getElementsByTagName(contXmlName);
		int len = props.getLength();
		Element itemElem;
		
		for (int i = 0; i < len; i++) {
			itemElem = (Element)props.item(i);
			Object item = getOrCreateObject(target, itemElem, collectionDescr, oldItemsToDelete);
			if (item != null) {
				try {
					// A StorageDesign is flagged as loading for the length of its own load; the
					// finally block clears the flag and opens it even if loading throws.
					if (item instanceof StorageDesign) {
						((StorageDesign) item).setLoading(true);
					}
					// The item transformer is looked up for the first resolved item's class and
					// then reused for every later item of this collection.
					if (elemTr == null) {
						elemTr = (XMLToObjectTransformer)getTransformationManager().getTransformersFor(item.getClass()).getToObjectTransformer();
					}
					if (elemTr != null) {
						elemTr.transformToObject(item, itemElem, processExternal);
					}
	
					processTopView(item, itemElem);
					
					if (collectionDescr.addItem != null) {
						addItem(target, collectionDescr.addItem, item);
					}
					targetItems.add(item);
				} finally {
					if (item instanceof StorageDesign) {
						((StorageDesign)item).setLoading(false);
						((StorageDesign) item).setOpen(true);
					}
				}
			}
		}
	} 
	
	private void processTopView(Object item, Element containedElement) {
		if (item instanceof TopView) {
		} 
		if (item instanceof TVConnector) {
			processPointsCollection(containedElement, item);
		}
		else if (item instanceof ContainerView) {
			
		}
	}
	
	/**
	 * Each value that parses replaces its default until the first failure. Parsing stops at that
	 * failure and the remaining values keep their defaults. For example, x="5" with a bad y gives
	 * a rectangle (5, 0, 20, 20). The rectangle is always set, even after a warning.
	 */
	private void processRectangle(Element xml, Object target, ClassDescription.PropertyDescription propDescr) {
		String xStr = xml.getAttribute("x");
		String yStr = xml.getAttribute("y");
		String widthStr = xml.getAttribute("width");
		String heightStr = xml.getAttribute("height");
		int x = 0,y = 0,width = 20,height = 20;
		
		try {
			x = Integer.valueOf(xStr).intValue();
			y = Integer.valueOf(yStr).intValue();
			width = Integer.valueOf(widthStr).intValue();
			height = Integer.valueOf(heightStr).intValue();
		} catch (Exception e) {
			LOGGER.warn( e.getMessage(), e );
		}
		final Rectangle rect = new Rectangle(x, y, width, height);
		setObjectForProperty(target, propDescr, rect);
	}
	
	/**
	 * Replaces the connector's edge points with the point elements under its direct points child,
	 * in document order. Coordinates that do not parse stay 0; with x="10" and a bad y the point
	 * is (10, 0). The cell view is refreshed only after the whole list is rebuilt.
	 */
	private void processPointsCollection(Element xml, Object target) {
		if (target instanceof TVConnector) {
			final TVConnector tv = (TVConnector)target; 
			Element pointsElem = getFirstChildByTagName( xml, "points");
			if (pointsElem != null) {
				final NodeList points = pointsElem.getElementsByTagName( "point");
				List edgePoints = tv.getEdgePoints();
				edgePoints.clear();
					Element point;
				int len = points.getLength();
				for (int i = 0; i < len; i++) {
					point =  (Element) points.item( i);
					String xStr = point.getAttribute( "x");
					String yStr = point.getAttribute( "y");
					int x = 0, y = 0;
					try {
						x = Integer.valueOf( xStr).intValue();
						y = Integer.valueOf( yStr).intValue();
					} catch (Exception e) {
					}
					// TVConnector can contain only DiagramPoints
					edgePoints.add( DiagramConstants.createPoint( new Point( x,y)));
				}
				tv.applyEdgePointsToCellView();
			}
		}
	}
	
	/**
	 * Looks only at direct children, unlike getElementsByTagName, and returns the first element
	 * whose tag equals tagName exactly, or null.
	 */
	public static Element getFirstChildByTagName(Element parent, String tagName)
	{
		NodeList nodes = parent.getChildNodes();
		int len = nodes.getLength();
		for (int i=0; i<len;i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if (((Element)n).getTagName().equals(tagName))
				{
					return (Element)n;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Resolution order: view, connector, diagram and physical-model collections use their own
	 * finders and may return null. Other items are looked up by the element's ID through
	 * getItemByID, the owning design, the storage design, or the previous items. When that fails,
	 * proxy items come only from the target's ID translator. Other items try the translator and
	 * are then created through createItem.
	 */
	private Object getOrCreateObject( Object target, Element containedElement, ClassDescription.CollectionDescription collectionDescr, List previousContained) {
		if (collectionDescr.isObjectViewItem && target instanceof DesignPartView) {
			return getOrCreateTopView((DesignPartView)target, containedElement, collectionDescr);
		}

		if (collectionDescr.isTVConnectorItem && target instanceof DesignPartView) {
			return getOrCreateTVConnector((DesignPartView)target, containedElement, collectionDescr);
		}		
		
		if (collectionDescr.isTVDiagramItem && target instanceof DesignPartView) {
			return getOrCreateTVDiagram((DesignPartView)target, containedElement, collectionDescr);
		}		
		if (collectionDescr.isPhysicalModelItem && target instanceof RelationalDesign) {
			return getOrCreateStorageDesign((RelationalDesign)target, containedElement, collectionDescr);
		}		
		
		Object item = null;
		final String id = getID(containedElement);
		if (id != null) {
			if (collectionDescr.getItemByID != null) {
				item = getItemByID(target, collectionDescr.getItemByID, id);
			} else if (target instanceof DesignObject || target instanceof DesignPart) {
				// Any DesignObject or DesignPart target is looked up through its design, so the
				// item is found even if it currently belongs to another owner.
				item = ((ModelIDObject)target).getDesign().getDesignObject(id);
			} else if (target instanceof StorageObject) {
				item = ((StorageObject)target).getStorageDesign().getStorageObject(id);
			} else if (target instanceof StorageDesign) {
				item = ((StorageDesign)target).getStorageObject(id);
			} else if (item == null) {
				item = getItemByID(previousContained, id, collectionDescr);
			}
		}

		if (item == null) {
			if (collectionDescr.isProxyitem) {
				if (target instanceof ID_ObjectPropertyTranslator) {
					item = ((ID_ObjectPropertyTranslator)target).translateIdToObject(null, id);
				}
			} else {
				// The translator is skipped when a getItemByID method exists; for item types with
				// such a method a failed lookup goes straight to creation.
				if (collectionDescr.getItemByID == null && target instanceof ID_ObjectPropertyTranslator) { // do not call on design - a lot of objects
					item = ((ID_ObjectPropertyTranslator)target).translateIdToObject(collectionDescr.itemXmlName, id);
				}
				if (item == null) {
					item = createItem(target, collectionDescr.createItem);
				}
			}			
		}
		// Whatever the path, a ModelIDObject result takes the element's ID, so a newly created
		// item keeps the ID written in the XML.
		if (item instanceof ModelIDObject) {
			((ModelIDObject) item).setObjectID(id);
		}
		return item;
	}
	
	/**
	 * Linear search of the previously contained items by object ID.
	 */
	Object getItemByID(List list, final String id, final ClassDescription.CollectionDescription collectionDescr) {
		for (Object object : list) {
			if (object instanceof ModelIDObject) {
				if (((ModelIDObject) object).getObjectID().equals(id)) {
					return object;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Finds the design object named by the oid attribute. For transformation tasks it falls back
	 * to the in/out parameter or info store lookup chosen by otype. Then it reuses the object's
	 * view matching vid and vnum for this diagram or creates a new one. A vnum that is not an
	 * integer counts as 0. The view is added to the diagram if absent and always gets the vid.
	 */
	private Object getOrCreateTopView(final DesignPartView target, Element containedElement, ClassDescription.CollectionDescription collectionDescr) {
		if (collectionDescr.isObjectViewItem) {
			String devObjID = containedElement.getAttribute("oid");
			devObjID = StringUtilities.decodeAttributeValue(devObjID);
			DesignObject dobj = target.getDesignPart().getDesign().getDesignObject(devObjID);
			if (dobj == null && target.getDesignPart() instanceof TransformationTask) {
				String otype = containedElement.getAttribute("otype");
				otype = StringUtilities.decodeAttributeValue(otype);
				if ("InOutParams".equalsIgnoreCase(otype)) {
					dobj = ((TransformationTask)target.getDesignPart()).getInOutParamsObjectById(devObjID);
				} else if ("InfoStore".equalsIgnoreCase(otype)) {
					dobj = ((TransformationTask)target.getDesignPart()).getInfoStoreSet().getObjectByID(devObjID);
				}
			}
			
			if (dobj != null) {
				String id = containedElement.getAttribute("vid");
				id = StringUtilities.decodeAttributeValue(id);
				String viewNum = containedElement.getAttribute("vnum");
				viewNum = StringUtilities.decodeAttributeValue(viewNum);
				int num = 0;
				try {
					num = Integer.valueOf(viewNum);
				} catch (NumberFormatException e) {
				}
				TopView topView = dobj.getTopViewByID(target, id, num);
				if (topView == null) {
					topView = target.createTopViewForGlobal(dobj);
				}
				if (!target.getTopviewsList().contains(topView)) {
					target.add(topView);
				}
				topView.setViewID(id);
				return topView;
			}
		}
		return null;
	}

	/**
	 * Recreates the diagram view named by oid and returns its first view in this diagram, creating
	 * one if needed. On diagrams other than the main one, the diagram's view is first removed from
	 * the main view.
	 */
	private Object getOrCreateTVDiagram(final DesignPartView target, Element containedElement, ClassDescription.CollectionDescription collectionDescr) {
		if (collectionDescr.isTVDiagramItem) {
			String oid = containedElement.getAttribute("oid");
			oid = StringUtilities.decodeAttributeValue(oid);
			DiagramView dv = target.getDesignPart().recreateDiagramView( oid);
			if (dv != null) {
				if (!target.isMainDiagram()) {
					target.getDesignPart().getMainView().removeViewFor(dv);
				}
				TopView viewFor = dv.getFirstViewForDPV(target);
				if (viewFor == null) {
					viewFor = target.createTopViewFor(dv);
				}
				return viewFor;
			}
		}
		return null;
	}

	/**
	 * Resolves the physical model's site by the siteID text. If no such site exists and a siteType
	 * element is present, a site is created with the stored name, type and ID plus the next path
	 * index. The storage design for the site is then fetched, marked as not temporary, and opened
	 * only if it already existed and the design is not new.
	 */
	private Object getOrCreateStorageDesign(final RelationalDesign target, Element containedElement, ClassDescription.CollectionDescription collectionDescr) {
		//get siteID
		String siteId = getFirstElementByTagName("siteID", containedElement).getTextContent();
		RDBMSSite rdbmsSite = target.getDesign().getRDBMSSiteSet().getByObjectID(siteId);
		if (rdbmsSite == null) {
			Element elem = getFirstElementByTagName("siteType", containedElement);
			if (elem != null) {
				String typeStr = elem.getTextContent(); 
				String siteId_ = getFirstElementByTagName("siteID", containedElement).getTextContent();
				String siteName = getFirstElementByTagName("siteName", containedElement).getTextContent();
				rdbmsSite = target.getDesign().getRDBMSSiteSet().createSite(siteName, target.getDesign());
				// Fallback type number used when siteType is not an integer.
				int typeInt = 9;
				try {
					typeInt = Integer.parseInt(typeStr);
				} catch (Exception e) {
				}
				rdbmsSite.setType(target.getDesign().getRDBMSTypeSet().get(typeInt));
				rdbmsSite.setObjectID(siteId_);
				rdbmsSite.setPathID(target.getDesign().getRDBMSSiteSet().nextIndex());
			}
		}
		
		if (rdbmsSite != null) {
			boolean existStorageDesign = target.getStorageDesignFactory().existStorageDesign(rdbmsSite);
			StorageDesign sd = target.getStorageDesign(rdbmsSite);
			if (sd != null) {
				sd.setTempModel(false);
				if (existStorageDesign && !target.getDesign().isNewDesign()) {
					sd.openStorageDesign();
				}
			}
			return sd;
		}
		return null;
	}

	/**
	 * Resolves the connection named by oid and binds its source and target views from vid_source
	 * and vid_target. Empty IDs and views that are not found keep the current binding. Returns the
	 * connection's view for this diagram, adding it if absent. Returns null when the object is
	 * missing, is not a connection, or lacks either end.
	 */
	private Object getOrCreateTVConnector(final DesignPartView dpv, Element containedElement, ClassDescription.CollectionDescription collectionDescr) {
		if (collectionDescr.isTVConnectorItem) {
			String devObjID = containedElement.getAttribute("oid");
			devObjID = StringUtilities.decodeAttributeValue(devObjID);
			DesignObject dobj = dpv.getDesignPart().getDesign().getDesignObject(devObjID);
			if (dobj != null && dobj instanceof ConnectionInterface ) {
				ConnectionInterface connectionI = (ConnectionInterface)dobj;
				String vidSource = containedElement.getAttribute("vid_source");
				String vidTarget = containedElement.getAttribute("vid_target");

				vidSource = StringUtilities.decodeAttributeValue(vidSource);
				vidTarget = StringUtilities.decodeAttributeValue(vidTarget);

				//target can be null if it is a proxy !!!
				if (connectionI.getSourceObject() != null && connectionI.getTargetObject() != null) {
					if (!vidSource.equals("")) {
						TopView sourceTv = connectionI.getSourceObject().getTopViewByID(dpv, vidSource);
						if (sourceTv != null) 
							connectionI.setSourceTopView(sourceTv);
					}

					if (!vidTarget.equals("")) {
						TopView targetTv = connectionI.getTargetObject().getTopViewByID(dpv, vidTarget);
						if (targetTv != null)
							connectionI.setTargetTopView(targetTv);
					}

					TopView topView = connectionI.getViewFor(dpv);
					if (topView != null && !dpv.getTopviewsList().contains(topView)) 
						dpv.add(topView);
					return topView;
				}
			}
		}
		return null;
	}	
	
	/**
	 * Reads IDs either from one attribute or from the text of item elements. Each ID is resolved
	 * through getItemByID and then through the target's translator. Only items found by the
	 * translator are registered here, through addItem or the native list. Every resolved item goes
	 * into targetItems for ordering, and unresolved IDs are dropped.
	 */
	private void processCollectionWithRefs( Object target, Element collectionElem, ClassDescription.CollectionDescription collectionDescr, List targetItems) {
		List refs = new ArrayList();
		if (collectionDescr.listOfRefs) {
			final String refsXMLName = collectionDescr.refsXMLName;
			final String listOfRefsStr = collectionElem.getAttribute(refsXMLName);
			String[] listOfRefs = null;
			if (listOfRefsStr != null && !"".equals(listOfRefsStr)) {
				// Split on single spaces: "A B C" gives [A, B, C], while "A  B" gives [A, "", B],
				// and the empty entry is passed on as an ID.
				listOfRefs = listOfRefsStr.split(" ");
				for (int i = 0; i < listOfRefs.length; i++) {
					refs.add(listOfRefs[i]);					
				}
			}
		} else {
			NodeList props = collectionElem.getElementsByTagName(collectionDescr.itemXmlName);
			int len = props.getLength();
			for (int i = 0; i < len; i++) {
					Element elem = (Element)props.item(i);
					Node node = elem.getFirstChild();
					if (node != null) {
						refs.add(node.getNodeValue());
					}
			}
		}
		Object item;
		List listItems = null;
		// The native list is written directly only when no addItem method is described.
		if (collectionDescr.nativeList && collectionDescr.addItem == null) {
			Object listCol = getCollection(target, collectionDescr);
			if (listCol instanceof List) {
				listItems = (List) listCol;
			}
		}
		for (Object object : refs) {
			item = getItemByID(target, collectionDescr.getItemByID, (String)object);
			
			if (item == null && target instanceof ID_ObjectPropertyTranslator) {
				item = ((ID_ObjectPropertyTranslator)target).translateIdToObject(collectionDescr.xmlName, (String)object);
				if (item != null ) {
					if (collectionDescr.addItem != null) {
						addItem(target, collectionDescr.addItem, item);
					} else if (collectionDescr.nativeList && listItems != null) {
						listItems.add(item);
					}
				}
			}
			
			if (item != null) {
				targetItems.add(item);
			}
		}
	}
	
	/**
	 * Nothing is removed or reordered for proxy collections. For others, each old item absent from
	 * orderedItems is removed through removeItem, ModelIDObject.remove() for owned items, or
	 * ContainerView.remove(false). The survivors are then ordered by applyList, by moveMethod with
	 * each item's index, or by replacing a native list's contents when orderTheList is set.
	 */
	private void orderAndClearList(Object target, ClassDescription.CollectionDescription collectionDescr, Collection itemsToDelete, List orderedItems) {
		if (collectionDescr.isProxyitem) {
			return;
		}
		for (Object object : itemsToDelete) {
			if (!orderedItems.contains(object)) {
				if (collectionDescr.removeItem != null) {
					removeItem(target, collectionDescr.removeItem, object);
				} else if (object instanceof ModelIDObject && !collectionDescr.itemIsRef) {
					((ModelIDObject)object).remove();
				} else if (object instanceof ContainerView) {
					((ContainerView)object).remove(false);
				}
			}
		}
		if (collectionDescr.applyList != null) {
			applyList(target, collectionDescr.applyList, orderedItems);
		} else if (collectionDescr.moveMethod != null) {
			for (int i = 0; i < orderedItems.size(); i++) {
				Object object = orderedItems.get(i);

				moveContained(target, collectionDescr.moveMethod, object,i); 
			}
		} else if (collectionDescr.nativeList && collectionDescr.orderTheList) {
			Object listObj = getCollection(target, collectionDescr);
			if (listObj instanceof List) {
				List list = (List) listObj;
				list.clear();
				list.addAll(orderedItems);
			}
		} else if (collectionDescr.isIDObjectSet) {
		}
	}

	/**
	 * Looks for the ID in the id attribute, then objectID, then IDREF, moving on when the earlier
	 * attribute is empty.
	 */
	private String getID(Element containedElement) {
		String id = containedElement.getAttribute("id");
		if (id == null || "".equals(id)) {
			id = containedElement.getAttribute("objectID");
			if (id != null && "".equals(id)) {
				id = containedElement.getAttribute("IDREF");
				if (id == null || "".equals(id)) {
					id = null;
				}
			}
		}
		return id;
	}

	/**
	 * Child elements are stored by tag name, then attributes by name. A repeated tag keeps only
	 * its last element, and an attribute overwrites a child element of the same name. Property
	 * lookups therefore see at most one node per name.
	 */
	private Map<String, Object> loadElements(Element parentElem) {
		Map<String, Object> returnMap = new HashMap();
		NodeList children = parentElem.getChildNodes();
		int len = children.getLength();
		Node child;
		for (int i = 0; i < len; i++) {
			child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				final Element element = (Element)child;
				final String tagName = element.getTagName();
				returnMap.put(tagName, element);
			}
		}
		NamedNodeMap attrs = parentElem.getAttributes();
		int lenAttrs = attrs.getLength(); 
		if (lenAttrs > 0) {
			for (int i = 0; i < lenAttrs; i++) {
				child = attrs.item(i);
				returnMap.put(child.getNodeName(), child);
			}
		}
		return returnMap;
	}  
}
