/*
 * Builds and caches reflective metadata (ClassDescription objects) for model classes from XML
 * descriptors fetched by MetaFileLoader. getClassDescription serves from the classesMap cache or
 * calls addClassDescription, which finds the descriptor for the class or its nearest superclass
 * that has one. It then clones a declared parent description and layers this descriptor's
 * processing hooks, properties, collections, collection orders and property dependencies on top.
 * Names from the XML are bound to public Method objects by scanning the class's getMethods(), and
 * properties are finally reordered by a depth-first dependency sort. That sort keeps its progress
 * in instance fields shared between sortObjects and addToSorted.
 */
package oracle.dbtools.crest.model.metadata;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.metadata.ClassDescription.CollectionDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaDataManager implements MDXMLConstants 
{
	/**
	 * Cache keyed by fully qualified class name; a parent description loaded recursively through
	 * getClassDescription is stored under its own name before the child that asked for it.
	 */
	HashMap<String, ClassDescription> classesMap = new HashMap<>(); 
	/**
	 * Class name loaded in processMethods; properties whose type is assignable to it and has no
	 * shared translator get idObjecttranslator set.
	 */
	public static final String MODEL_ID_OBJECT = "oracle.dbtools.crest.model.ModelObject";
	public static final String TV_DIAGRAM = "oracle.dbtools.crest.swingui.TVDiagramView";
	public static final String RECTANGLE = "java.awt.Rectangle";
	public static final String STRING = "java.lang.String";
	/**
	 * Primitive type names that getClass maps straight to primitive Class objects, because
	 * Class.forName cannot load them.
	 */
	static final String SHORT = "short";
	static final String INT = "int";
	static final String BOOLEAN = "boolean";
	static final String LONG = "long";
	static final String DOUBLE = "double";
	static final String FLOAT = "float";
	
	/**
	 * Searched in array order by getPropertyTranslatorFor, which returns the first translator
	 * whose canHandleClass accepts the type, so order decides the winner when several accept.
	 */
	private static PropertyTranslator[]        sharedTranslators = 
	{
        new PropertyMapWrapper.StringPropertyTranslator(),
        new PropertyMapWrapper.ShortPropertyTranslator(),
        new PropertyMapWrapper.IntegerPropertyTranslator(),
        new PropertyMapWrapper.LongPropertyTranslator(),
        new PropertyMapWrapper.FloatPropertyTranslator(),
        new PropertyMapWrapper.DoublePropertyTranslator(),
        new PropertyMapWrapper.BooleanPropertyTranslator(),
        new PropertyMapWrapper.ColorPropertyTranslator()
	};
	
	/**
	 * Work lists for sortObjects/addToSorted, cleared at the start of each sort: sortedObjects
	 * holds the result order, tracedObjects every object visited, used to spot a cycle.
	 */
	private List sortedObjects = new ArrayList();
	private List tracedObjects = new ArrayList();
	/**
	 * Set by addToSorted when a dependency cycle is found; makes the sort stop and leave the list
	 * unchanged.
	 */
	boolean cyclicRef = false;
	boolean error = false;
	boolean valid = false;
	

	/**
	 * Loading Table also loads and caches any parent descriptions, so the loop prints every cached
	 * description with its property count, not only Table's.
	 */
	public static void main(String[] args) 
	{
		MetaDataManager m = new MetaDataManager();
		m.getClassDescription("oracle.dbtools.crest.model.design.relational.Table");
		for(ClassDescription cd:m.classesMap.values())
		{
			System.out.println(cd.toString() + "  " +cd.getPropertiesList().size());
			for (PropertyDescription pd:cd.getPropertiesList())
				System.out.println("-- " + pd.toString());
		}
	}
	
	
	
	/**
	 * Returns null when no descriptor exists for the class or any superclass; nothing is cached in
	 * that case, so a later call tries to load again.
	 */
	public ClassDescription getClassDescription(String className)
	{
		ClassDescription cd = classesMap.get(className);
		if (cd == null)
		{
			cd = addClassDescription(className);
		}
		return cd;
	}
	
	/**
	 * Builds one description and caches it only when a descriptor was found; the steps run in a
	 * fixed order because method binding, collection ordering and dependency sorting each need the
	 * lists filled by the steps before them.
	 */
	private ClassDescription addClassDescription (String className)
	{
		ClassDescription cd = null;
		//get node from xml file for className
		Document d = MetaFileLoader.loadFile(className);
		// No descriptor of its own: walk up the superclass chain until one is found or Object is
		// reached.
		if (d == null)
		{
			Class so = null;
			try {
				// If the class cannot be loaded, so stays null, the superclass search is skipped
				// and the method returns null.
				so = Class.forName(className);
			} catch (ClassNotFoundException e1) 
			{
			}
			//search superclass for xml file
			if (so != null && !so.equals(java.lang.Object.class))
			{
				// Example: C extends B extends A and only A has a descriptor; B and A are tried in
				// turn, and A's XML is used but stored under C's name by setClassName below.
				while (d == null)
				{
					so = so.getSuperclass();
					if (so.equals(java.lang.Object.class))
						break;
					d = MetaFileLoader.loadFile(so.getName());
				}
			}
		}
		
		if (d != null)
		{
			Element useNode = d.getDocumentElement(); // get element
			String checkName = useNode.getTagName();
			if (!checkName.equalsIgnoreCase(className))
			{
			}
			
			// With a parentClass attribute the description starts as a clone of the parent's; this
			// descriptor's properties and collections then replace same-named inherited entries.
			String parentClass = useNode.getAttribute("parentClass");
			if (parentClass != null && !"".equals(parentClass))
			{
				try {
					Class.forName(className);
				} catch (ClassNotFoundException e1) 
				{
				}
				ClassDescription parentCD = getClassDescription(parentClass);
				if (parentCD != null)
				{
					try {
						cd = (ClassDescription)parentCD.clone();
					} catch (CloneNotSupportedException e) 
					{
					}
				}
				
			}
			
			// No parent given, or the parent was not found or could not be cloned: start from an
			// empty description.
			if (cd == null)
				cd = new ClassDescription();
			
			// The flag is only ever set true here, so a value inherited from the cloned parent is
			// kept when the attribute is absent.
			String isPmap = useNode.getAttribute("isPropertyMap");
			if (isPmap != null && "true".equals(isPmap))
			{
				cd.isPropertyMap = true;
			}
			
			
			// Collects only properties declared in this descriptor, so methods are resolved just
			// for them; inherited entries keep whatever the cloned parent holds.
			List<PropertyDescription> createAfterList2 = new ArrayList<PropertyDescription>();;
			
			// Set after cloning so a cloned parent description carries the child's name.
			cd.setClassName(className);
			String xmlName = useNode.getAttribute("xmlName");
			if (xmlName != null && !"".equals(xmlName))
			{
				cd.setXmlName(xmlName);
			}
			
			String beforeTransformName = null;
			String beforeTransformExtName = null;
			String afterInitName = null;
			String afterInitExtName = null;
			
			// getElementsByTagName matches all descendants in document order; only the first
			// processing element is read.
			NodeList nodeList = useNode.getElementsByTagName("processing");
			if (nodeList.getLength()>0)
			{
				Element node = (Element)nodeList.item(0);
				beforeTransformName = node.getAttribute("beforeTransform");
				if (beforeTransformName != null && !"".equals(beforeTransformName))
				{
					cd.beforeTransformName = beforeTransformName;
				}
				
				beforeTransformExtName = node.getAttribute("beforeTransformExt");
				if (beforeTransformExtName != null && !"".equals(beforeTransformExtName))
				{
					cd.beforeTransformExtName = beforeTransformExtName;
				}
				
				afterInitName = node.getAttribute("afterInit");
				if (afterInitName != null && !"".equals(afterInitName))
				{
					cd.afterInitName = afterInitName;
				}
				
				afterInitExtName = node.getAttribute("afterInitExt");
				if (afterInitExtName != null && !"".equals(afterInitExtName))
				{
					cd.afterInitExtName = afterInitExtName;
				}
				String createAllEtfirst = node.getAttribute("createAllExtItemsFirst");
				if (createAllEtfirst != null && "true".equals(createAllEtfirst))
				{
					cd.isCreateAllExtItemsFirst = true;
				}
			}
			
			
			// Each property element is handled in document order; processProperty appends to both
			// the description and createAfterList2.
			nodeList = useNode.getElementsByTagName("property");
			int pn = nodeList.getLength();
			for (int i=0; i<pn; i++)
			{
				Element child = (Element)nodeList.item(i);
				processProperty(child, cd, createAfterList2);
			}
		
			//process pairs method-property
			Method[] methods = null;
			Class useClass = null;;
			try {
				// getMethods yields public methods, inherited ones included. If the class cannot
				// be loaded, all hook and property binding is skipped, and the remaining steps
				// still run.
				useClass = Class.forName(className);
				methods = useClass.getMethods();
				if (createAfterList2.size() >0)
				{
					processMethods(cd, createAfterList2, methods);
				}
				// Hooks are looked up only for names given in this descriptor; each must be a
				// public no-argument method, and the first name match wins. Without a name the
				// fields keep what the cloned parent carried.
				if (beforeTransformName != null && !"".equals(beforeTransformName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (beforeTransformName.equals(m.getName()) && hasNoArgument(m))
						{
							cd.beforeTransform = m;
							break;
						}
					}
				}
				if (beforeTransformExtName != null && !"".equals(beforeTransformExtName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (beforeTransformExtName.equals(m.getName()) && hasNoArgument(m))
						{
							cd.beforeTransformExt = m;
							break;
						}
					}
				}
				if (afterInitName != null && !"".equals(afterInitName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (afterInitName.equals(m.getName()) && hasNoArgument(m))
						{
							cd.afterInit = m;
							break;
						}
					}
				}
				if (afterInitExtName != null && !"".equals(afterInitExtName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (afterInitExtName.equals(m.getName()) && hasNoArgument(m))
						{
							cd.afterInitExt = m;
							break;
						}
					}
				}
			} catch (ClassNotFoundException e) 
			{
			}
			
			//process collections
			List<CollectionDescription> createAfterCollList = new ArrayList<CollectionDescription>();;
			// Collections follow the same replace-then-append rule as properties.
			nodeList = useNode.getElementsByTagName("collection");
			int cn = nodeList.getLength();
			
			for (int i=0; i<cn; i++)
			{
				Element child = (Element)nodeList.item(i);
				processCollection(child, cd, createAfterCollList);
			}
			
			// processCollectionsOrder must run first, since it fills the contexts and name lists
			// that orderCollections turns into ordered lists.
			processCollectionsOrder(useNode, cd);
			orderCollections(cd);
			//process pairs method-collection
			if (createAfterCollList.size() >0)
			{
				Class c = null;
				try {
					// Binding after ordering still reaches the ordered lists, because they hold
					// the same CollectionDescription objects that are updated here.
					c = Class.forName(className);
					methods = c.getMethods();
					processMethodsForCollections(createAfterCollList, methods);
					
				} catch (ClassNotFoundException e) 
				{
				}
			}
			
			//process property dependencies
			nodeList = useNode.getElementsByTagName("propertyDependency");
			// Each propertyDependency element adds one edge; the sort runs only when at least one
			// dependency exists.
			int pdn = nodeList.getLength();
			for (int i=0; i<pdn; i++)
			{
				Element child = (Element)nodeList.item(i);
				processPropertyDependency(child, cd);
			}
			if (cd.propertiesDependency.size() >0)
			{
				sortObjects(cd.getPropertiesList(), cd.propertiesDependency);
			}
			// Called last, once properties and collections are final.
			cd.resetElementsAndCollectionsFlag();
		}
		if (cd != null)
		{
			classesMap.put(className, cd);
		}
		
		return cd;
	}

	/**
	 * Both propDef and dependOnProperty must name existing properties, otherwise the element is
	 * ignored. Several elements for the same propDef share one ObjectDependence; for example b
	 * depending on a and on c gives dependOn [a, c].
	 */
	private void processPropertyDependency(Element child,
			ClassDescription cd) 
	{
		PropertyDescription p1 = cd.getPropertyDescriptionByName(child.getAttribute("propDef"));
		if (p1 != null)
		{
			PropertyDescription p2 = cd.getPropertyDescriptionByName(child.getAttribute("dependOnProperty"));
			if (p2 != null)
			{
				 ObjectDependence od = getObjectDependence(p1, cd.propertiesDependency);
				 if (od == null)
				 {
					 od = new ObjectDependence(p1);
					 cd.propertiesDependency.add(od);
				 }
				 od.dependOn.add(p2);
			}
		}
	}

	/**
	 * An existing property with the same name (for example an inherited one) is removed and the
	 * new one appended, so a redefined property moves to the end of the list.
	 */
	private void processProperty(Element child, ClassDescription cd, 
			List<PropertyDescription> createAfterList) 
	{
		String name = child.getAttribute("name");
		PropertyDescription p = cd.getPropertyDescriptionByName(name);
		if (p!= null)
			cd.removePropertyDescription(p);
		
		p = new PropertyDescription();
		p.name = name;
		p.className = child.getAttribute("dataType");
		Class pClass = null;
		try {
			pClass = Class.forName(p.className);
		} catch (ClassNotFoundException e) 
		{
		}
		// isMap is set only when the declared type loads and implements Map.
		if (pClass != null && Map.class.isAssignableFrom(pClass))
			p.isMap = true;
		if ("java.awt.Rectangle".equals(p.className))
		{
			p.isRectangle = true;
		}
		// stringClass is only cleared here, never set true.
		if (!"java.lang.String".equals(p.className))
		{
			p.stringClass = false;
		}
		String isPmap = child.getAttribute("isPropertyMap");
		if (isPmap != null && "true".equals(isPmap))
		{
			p.isPropertyMap = true;
		}
		String isColor = child.getAttribute("colorProperty");
		if (isColor != null && "true".equals(isColor))
		{
			p.isColorProperty = true;
		}
		String isAftCollProc = child.getAttribute("processing");
		if (isAftCollProc != null && "afterColletions".equals(isAftCollProc))
		{
			p.isAfterCollectionProcessing = true;
		}
		String external = child.getAttribute("external");
		if (external != null && "true".equals(external))
		{
			p.isExternalProperty = true;
		}
		external = child.getAttribute("loggingProp");
		if (external != null && "true".equals(external))
		{
			p.isLoggingProp = true;
		}
		external = child.getAttribute("createdTimeProp");
		if (external != null && "true".equals(external))
		{
			p.isCreatedTimeProp = true;
		}
		String mc = child.getAttribute("mergeCompare");
		if (mc!= null && "true".equals(mc))
		{
			p.isMergeCompare = true;
		}
		
		String listOfRefs = child.getAttribute("listOfRefs");
		if (listOfRefs != null && "true".equals(listOfRefs))
		{
			p.isListOfRefs = true;
		}

		
		
		String str = child.getAttribute("itemXmlName");
		if (str != null && !"".equals(str))
		{
			p.pmItemName = str;
		}
		str = child.getAttribute("keyXmlName");
		if (str != null && !"".equals(str))
		{
			p.pmKeyName = str;
		}
		str = child.getAttribute("valueXmlName");
		if (str != null && !"".equals(str))
		{
			p.pmValueName = str;
		}
		str = child.getAttribute("createItem");
		if (str != null && !"".equals(str))
		{
			p.createPropertyName = str;
		}
		str = child.getAttribute("removeItem");
		if (str != null && !"".equals(str))
		{
			p.removePropertyName = str;
		}
		String createPmapStr = child.getAttribute("createPMap");
		if (createPmapStr != null && !"".equals(createPmapStr))
		{
			p.createPMapName = createPmapStr;
		}
		String bfcStr = child.getAttribute("beforeCollection");
		if (bfcStr != null && !"".equals(bfcStr))
		{
			p.beforeCollection = bfcStr;
		}
		String afcStr = child.getAttribute("afterCollection");
		if (afcStr != null && !"".equals(afcStr))
		{
			p.afterCollection = afcStr;
		}
		
		// Keeps only the text after the last space, e.g. "final java.util.List" becomes
		// "java.util.List".
		int index = p.className.lastIndexOf(' ');
		if (index > -1)
		{
			p.className = p.className.substring(index + 1);
		}
		p.xmlName = child.getAttribute("xmlName");
		// Any property whose xmlName is "id", in any letter case, is marked as the identifier.
		if ("id".equalsIgnoreCase(p.xmlName))
		{
			p.isID = true;
		}
		// DOM getAttribute returns "" for an absent attribute, so an empty oldXmlName is turned
		// into null.
		p.oldXmlName = child.getAttribute("oldXmlName");
		if ("".equals(p.oldXmlName))
		{
			p.oldXmlName = null;
		}
		
		// Falls back to xmlName when no presentationName is given.
		String ppn = child.getAttribute("presentationName");
		if (ppn != null && !"".equals(ppn))
		{
			p.presentationName = ppn;
		}
		else
		{
			p.presentationName = p.xmlName;
		}
		String xmlType = child.getAttribute("xmlType");
		// Any value other than "element", including an absent attribute (""), sets propType to 1.
		if (!xmlType.equals("element"))
		{
			p.propType = 1;
		}
		String reffered = child.getAttribute("reffered");
		if ("true".equals(reffered))
		{
			p.referred = true;
		}	
		p.getterName = child.getAttribute("getter");
		p.setterName = child.getAttribute("setter");
		// Because getAttribute never returns null, a missing defaultValue is stored as "".
		String defaultValue = child.getAttribute("defaultValue");
		if (defaultValue != null)
		{
			p.defaultValue = defaultValue;
		}	
		
		String ddlRelated = child.getAttribute("ddlRelated");
		if (ddlRelated != null && "true".equals(ddlRelated))
		{
			p.ddlRelated = true;
		}
		
		processCodedEnum(child, p);
		
		// The property goes to the description and to the caller's list for method binding.
		cd.getPropertiesList().add(p);
		createAfterList.add(p);

		
	}


	/**
	 * Debug-only diagnostics, run when ApplicationView.debugMode is on. A contained-class property
	 * is reported when its create name (createPMapName for property maps, createPropertyName
	 * otherwise) or removePropertyName is missing; Rectangle properties are not reported.
	 */
	private void checkpropertyClass(ClassDescription cd, PropertyDescription p) 
	{
		if (p.className.indexOf("java.util.List") > -1 || p.className.indexOf("java.util.Collection") > -1)
		{
			System.out.println(cd.getClassName()+ " ||  " + "pname="+ p.name + "  --  " + p.className);
		}
		if (p.isContainedClass())
		{
			if (p.isPropertyMap)
			{
				if ((p.createPMapName != null && p.removePropertyName == null) || p.createPMapName == null )
				{
					System.out.println("no removeProperty for PropMap -- " + cd.getClassName()+ " ||  " + "pname="+ p.name + "  --  " + p.className);
				}
				else if (p.createPMapName != null && p.removePropertyName != null)
				{
					
				}
			}
			else
			{
				if ((p.createPropertyName != null && p.removePropertyName == null) || p.createPropertyName == null )
				{
					if (!p.className.equals("java.awt.Rectangle"))
					System.out.println("no removeProperty -- " + cd.getClassName()+ " ||  " + "pname="+ p.name + "  --  " + p.className);
				}
				else if (p.createPropertyName != null && p.removePropertyName != null)
				{
					
				}
			}
			
		}
		
	}

	/**
	 * ln is capped at 1, so only the first codedEnum element is read; items with an empty code are
	 * skipped, and a missing value is stored as "".
	 */
	private void processCodedEnum(Element child, PropertyDescription p) 
	{
		NodeList list = child.getElementsByTagName("codedEnum");
		int ln = 1;
		ln = Math.min(ln, list.getLength());
		for (int i=0; i<ln; i++)
		{
			Element ele = (Element)list.item(i);
			NodeList m = ele.getElementsByTagName("item");
			int n = m.getLength();
			for (int j = 0; j<n; j++)
			{
				Element cc = (Element)m.item(j);
				String code = cc.getAttribute("code");
				if (code != null && !"".equals(code))
				{
					String val = cc.getAttribute("value");
					p.getCoddedEnumMap().put(code, val);
				}
			}
		}
	}



	/**
	 * Binds reflected methods for properties declared in this descriptor. A property map's creator
	 * must be a no-argument method named createPMapName whose return type is a PropertyMap.
	 */
	private void processMethods(ClassDescription cd, List<PropertyDescription> pdList, Method[] methods)
	{
		Class modelObject = null;
		Class returnTp;
		try {
			modelObject = Class.forName(MODEL_ID_OBJECT);
			
		} catch (ClassNotFoundException e) 
		{
		}
		for (PropertyDescription pd:pdList)
		{
			String methodPMapName = pd.createPMapName;
			if (pd.isPropertyMap )
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (methodPMapName.equals(m.getName()) && hasNoArgument(m))
					{
						returnTp = m.getReturnType();
						if (PropertyMap.class.isAssignableFrom(returnTp))
						{
							pd.createPMap = m;
							break;
						}
					}
				}
				
			}
			
			if (pd.isMap)
			{
			}
			
			String setterName = pd.setterName;
			String getterName = pd.getterName;
			// getClass resolves primitive names like "int", so a primitive getter can match; it
			// returns null when the type cannot be loaded.
			Class classType = getClass(pd.className);
			Method setter = null;
			Method getter = null;
			// Binding needs a resolvable type and a getter name, plus a setter name unless the
			// property is not referred. An absent getter attribute gives "", which matches no
			// method, so getter stays null.
			if (classType != null && getterName != null && (setterName != null || !pd.isReferred()))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					// The getter must return exactly the declared type; unlike collections there
					// is no fallback to a supertype.
					if (getterName.equals(m.getName()) && hasNoArgument(m) && m.getReturnType().equals(classType))
					{
						getter = m;
						break;
					}
				}
				
				if (!pd.isReferred() && pd.createPropertyName != null && !"".equals(pd.createPropertyName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						// Create and remove methods take no arguments and must return something
						// assignable to the declared type; pd.getter is stored here even when it
						// is null.
						if (pd.createPropertyName.equals(m.getName()) && hasNoArgument(m) && classType.isAssignableFrom(m.getReturnType()))
						{
							pd.createProperty = m;
							pd.stringClass = false;
							pd.getter = getter;
							break;
						}
					}
				}
					
				if (!pd.isReferred() && pd.removePropertyName != null && !"".equals(pd.removePropertyName))
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (pd.removePropertyName.equals(m.getName()) && hasNoArgument(m) && classType.isAssignableFrom(m.getReturnType()))
						{
							pd.removeProperty = m;
							pd.stringClass = false;
							pd.getter = getter;
							break;
						}
					}
				}	
			
				// Maps and property maps keep their getter even when no setter is found below.
				if (pd.isPropertyMap || pd.isMap)
				{
					pd.getter = getter;
				}
				
				if (getter != null)
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						// The setter takes exactly one parameter of the declared type and returns
						// void or boolean.
						if (setterName.equals(m.getName()) && hasSingleArgument(m) && hasVoidOrBooleanReturn(m) && m.getParameterTypes()[0].equals(classType))
						{
							setter = m;
							break;
						}
					}
				}
				else
				{
					// ERROR!!!!
					int a = 0;
					a++;
				}
				
				// Only a full getter/setter pair gets flags and a translator; e.g. an int property
				// gets simpleClass true and the translator that accepts int.class, if one does.
				if (getter != null && setter != null)
				{
					pd.setter = setter;
					pd.getter = getter;
					
					pd.simpleClass = isSimpleClas(classType);
					pd.stringClass = isStringClas(classType);
					
					// A type without a shared translator is handled by ID-object translation only
					// when it is assignable to the class named by MODEL_ID_OBJECT.
					PropertyTranslator pt = getPropertyTranslatorFor(classType);
					if (pt == null)
					{
						if (modelObject != null && modelObject.isAssignableFrom(classType))
						{
							pd.idObjecttranslator = true;
						}
					}
					else
					{
						pd.propertyTranslator = pt;
					}
				}
				else
				{
					// ERROR!!!!
					int a = 0;
					a++;
				}
				
			}
		// ERROR!!!!	
				else
				{
					int a = 0;
					a++;
				}
			
		// Runs for every declared property, whether or not binding succeeded.
		if (ApplicationView.debugMode)	
			checkpropertyClass(cd, pd);
		}
	}
	
	
	//---------------
	private void processCollection(Element child, ClassDescription cd,
			List<CollectionDescription> createAfterCollList) 
	{
		// Replaces a same-named inherited collection and appends the new one at the end; all
		// method names are stored as given, with "" when absent.
		String name = child.getAttribute("name");
		CollectionDescription p = cd.getCollectionDescriptionByName(name);
		if (p!= null)
			cd.removeCollectionDescription(p);
		
		p = new CollectionDescription();
		p.name = name;
		p.className = child.getAttribute("dataType");
	
		int index = p.className.lastIndexOf(' ');
		if (index > -1)
		{
			p.className = p.className.substring(index + 1);
		}
		p.xmlName = child.getAttribute("xmlName");
		p.itemXmlName = child.getAttribute("itemXmlName");
		
		p.itemClassName = child.getAttribute("itemClass");
		child.getAttribute("xmlType");
		child.getAttribute("reffered");
		
		String external = child.getAttribute("external");
		if (external != null && "true".equals(external))
		{
			p.isExternalCollection = true;
		}
		
		String itemIsRef = child.getAttribute("itemIsRef");
		if (itemIsRef != null && "true".equals(itemIsRef))
		{
			p.itemIsRef = true;
		}
		
		String createAllItemsFirst = child.getAttribute("createAllItemsFirst");
		if (createAllItemsFirst != null && "true".equals(createAllItemsFirst))
		{
			p.createAllItemsFirst = true;
		}
		
		external = child.getAttribute("objectViewItem");
		if (external != null && "true".equals(external))
		{
			p.isObjectViewItem = true;
		}
		
		external = child.getAttribute("physicalModelItem");
		if (external != null && "true".equals(external))
		{
			p.isPhysicalModelItem = true;
		}
		
		external = child.getAttribute("diagramViewItem");
		if (external != null && "true".equals(external))
		{
			p.isTVDiagramItem = true;
		}
		
		external = child.getAttribute("orderImportant");
		// isOrderImportant is cleared only by an explicit "false"; any other value keeps its
		// current setting.
		if (external != null && "false".equals(external))
		{
			p.isOrderImportant = false;
		}
		
		external = child.getAttribute("tvConnectorItem");
		if (external != null && "true".equals(external))
		{
			p.isTVConnectorItem = true;
		}
		
		external = child.getAttribute("proxyItem");
		if (external != null && "true".equals(external))
		{
			p.isProxyitem = true;
		}
		
		external = child.getAttribute("listOfRefs");
		if (external != null && "true".equals(external))
		{
			p.listOfRefs = true;
		}
		String nativeList = child.getAttribute("nativeList");
		if (nativeList != null && "true".equals(nativeList))
		{
			p.nativeList = true;
		}
		String orderTheList = child.getAttribute("orderTheList");
		if (orderTheList != null && "true".equals(orderTheList))
		{
			p.orderTheList = true;
		}
		
		String refsName = child.getAttribute("refsXMLName");
		if (refsName != null && !"".equals(refsName))
		{
			p.refsXMLName = refsName;
		}
		p.getterName = child.getAttribute("getter");
		p.setterName = child.getAttribute("setter");
		
		String mapItemStr = child.getAttribute("isMapItem");
		if (mapItemStr != null && "true".equalsIgnoreCase(mapItemStr))
		{
			p.isMapItem = true;
		}
		String engPropHolderItemStr = child.getAttribute("isEngPropertyHolderItem");
		if (engPropHolderItemStr != null && "true".equalsIgnoreCase(engPropHolderItemStr))
		{
			p.isEngPropertyHolderItem = true;
		}
		
		p.createItemName = child.getAttribute("createItem");
		p.addItemName = child.getAttribute("addItem");
		p.removeItemName = child.getAttribute("removeItem");
		p.applyListName = child.getAttribute("applyList");
		p.getItemByIDName = child.getAttribute("getItemByID");
		p.moveMethodName = child.getAttribute("moveMethod");
		p.preProcessName = child.getAttribute("preProcessMethod");
		
		cd.getCollectionsList().add(p);
		createAfterCollList.add(p);
	}



	private void processMethodsForCollections(List<CollectionDescription> createCollList, Method[] methods)
	{
		try {
			Class.forName(MODEL_ID_OBJECT);
		} catch (ClassNotFoundException e) 
		{
		}
		for (CollectionDescription pd:createCollList)
		{
			String setterName = pd.setterName;
			String getterName = pd.getterName;
			Class classType = getClass(pd.className);
			// classType is null when the class cannot be loaded, and the set check is then skipped.
			if (classType != null && ModelIDObjectSet.class.isAssignableFrom(classType))
			{
				pd.isIDObjectSet = true;
			}
			Method getter = null;
			// Two passes: first a getter returning exactly the declared type, then one whose
			// return type is a supertype, e.g. declared java.util.ArrayList matched by a getter
			// returning java.util.List.
			if (classType != null && getterName != null )
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (getterName.equals(m.getName()) && hasNoArgument(m) && m.getReturnType().equals(classType))
					{
						getter = m;
						break;
					}
				}
				if (getter == null)
				{
					for (int i=0; i<methods.length; i++)
					{
						Method m = methods[i];
						if (getterName.equals(m.getName()) && hasNoArgument(m) && m.getReturnType().isAssignableFrom(classType))
						{
							getter = m;
							break;
						}
					}
				}
				// Stored even when null, so an unmatched getter replaces any inherited one.
				pd.getter = getter;
				
				
			}
			else
			{
		// ERROR!!!!	
				int a = 0;
				a++;
			}
			// The item methods below are bound by name even when the collection type could not be
			// resolved; the first name match with the required argument count wins.
			if (pd.createItemName != null && !"".equals(pd.createItemName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					// createItem takes no arguments and must return a value.
					if (pd.createItemName.equals(m.getName()) && hasNoArgument(m) && !hasVoidReturn(m))
					{
						pd.createItem = m;
						break;
					}
				}
			}
			
			if (pd.removeItemName != null && !"".equals(pd.removeItemName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (pd.removeItemName.equals(m.getName()) && hasSingleArgument(m))
					{
						pd.removeItem = m;
						break;
					}
				}
			}
			
			if (pd.addItemName != null && !"".equals(pd.addItemName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (pd.addItemName.equals(m.getName()) && hasSingleArgument(m))
					{
						pd.addItem = m;
						break;
					}
				}
			}
			if (pd.applyListName != null && !"".equals(pd.applyListName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					// applyList takes one argument and must return void.
					if (pd.applyListName.equals(m.getName()) && hasSingleArgument(m) && hasVoidReturn(m))
					{
						pd.applyList = m;
						break;
					}
				}
			}
			if (pd.getItemByIDName != null && !"".equals(pd.getItemByIDName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (pd.getItemByIDName.equals(m.getName()) && hasSingleArgument(m) )
					{
						pd.getItemByID = m;
						break;
					}
				}
			}
			if (pd.moveMethodName != null && !"".equals(pd.moveMethodName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					// moveMethod is matched on name and a count of exactly two parameters only.
					if (pd.moveMethodName.equals(m.getName()) && hasTwoArguments(m) )
					{
						pd.moveMethod = m;
						break;
					}
				}
			}
			
			if (pd.preProcessName != null && !"".equals(pd.preProcessName))
			{
				for (int i=0; i<methods.length; i++)
				{
					Method m = methods[i];
					if (pd.preProcessName.equals(m.getName()) && hasNoArgument(m) )
					{
						pd.preProcess = m;
						break;
					}
				}
			}
			
		}

	}
	


	/**
	 * The has... helpers compare parameter counts or return types only, never parameter types.
	 */
	private boolean hasSingleArgument(Method m) 
	{
		return m.getParameterTypes().length == 1;
	}
	private boolean hasTwoArguments(Method m) 
	{
		return m.getParameterTypes().length == 2;
	}

	private boolean hasVoidOrBooleanReturn(Method m) 
	{
		return void.class.equals(m.getReturnType()) || boolean.class.equals(m.getReturnType());
	}

	private boolean hasVoidReturn(Method m) 
	{
		return void.class.equals(m.getReturnType());
	}

	private boolean hasNoArgument(Method m) {
		return m.getParameterTypes().length == 0;
	}
	
	
	/**
	 * Returns null when no shared translator accepts the type.
	 */
	private PropertyTranslator getPropertyTranslatorFor(Class<?> base) 
    {
        for (int i = 0; i < sharedTranslators.length; i++)
            if (sharedTranslators[i].canHandleClass(base))
                return sharedTranslators[i];
        return null;
    }
	
	/**
	 * "java.lang.Integer" loads the wrapper class, which is not equal to int.class, so the
	 * exact-type getter match in processMethods depends on how the descriptor spells the type.
	 */
	private Class getClass(String className) 
    {
		if (SHORT.equals(className))
		{
			return short.class;
		}
		if (INT.equals(className))
		{
			return int.class;
		}
		if (BOOLEAN.equals(className))
		{
			return boolean.class;
		}
		if (DOUBLE.equals(className))
		{
			return double.class;
		}
		if (FLOAT.equals(className))
		{
			return float.class;
		}
		if (LONG.equals(className))
		{
			return long.class;
		}
		
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
        }
        return null;
    }
	
	/**
	 * Six primitive types and their wrappers plus Color count as simple; String does not and is
	 * flagged by isStringClas instead.
	 */
	private boolean isSimpleClas(Class clazz)
	{
		if (clazz.equals(int.class) || clazz.equals(java.lang.Integer.class))
			return true;
		if (clazz.equals(short.class) || clazz.equals(java.lang.Short.class))
			return true;
		if (clazz.equals(double.class) || clazz.equals(java.lang.Double.class))
			return true;
		if (clazz.equals(float.class) || clazz.equals(java.lang.Float.class))
			return true;
		if (clazz.equals(long.class) || clazz.equals(java.lang.Long.class))
			return true;
		if (clazz.equals(boolean.class) || clazz.equals(java.lang.Boolean.class))
			return true;
		if (clazz.equals(Color.class))
			return true;
		return false;
	}
	
	private boolean isStringClas(Class clazz)
	{
		if (clazz.equals(java.lang.String.class))
			return true;
		return false;
	}
	
	/**
	 * Reorders objects in place so each comes after everything it depends on. Objects with no or
	 * empty dependencies go first in their original order, then each dependent is placed
	 * depth-first. Example: [c, a, b] with b on a and c on b gives [a] first, then c pulls in b,
	 * giving [a, b, c].
	 */
	private void sortObjects(List objects, List dependency)
	{
		sortedObjects.clear();
		tracedObjects.clear();
		cyclicRef = false;
		List lst = new ArrayList();
		for (Object o:objects)
		{
			ObjectDependence od = getObjectDependence(o, dependency);
			if (od != null)
			{
				if (od.dependOn.size() != 0)
				{
					lst.add(o);
				}
				else
				{
					sortedObjects.add(o);
					tracedObjects.add(o);
				}
			}
			else
			{
				sortedObjects.add(o);
				tracedObjects.add(o);
			}
		}
		
		// Dependents already placed by an earlier recursion return at once from addToSorted's
		// contains check.
		for (Object o:lst)
		{
			addToSorted(o, dependency);
			if (cyclicRef)
			{
				return;
			}
		}
		
		
		// The list is replaced only when every object was placed exactly once; after a cycle the
		// method has already returned, leaving the list as it was.
		if (sortedObjects.size() == objects.size())
		{
			objects.clear();
			objects.addAll(sortedObjects);
		}
		else
		{
			int a = 0;
			a++;
		}
		
		
	}

	/**
	 * A dependency that has been traced but is not yet sorted is on the current recursion path,
	 * which means a cycle. Example: a on b and b on a, with tracedObjects [a, b] when b looks at
	 * a, sets cyclicRef.
	 */
	private void addToSorted(Object o,  List dependency)
	{
		if (sortedObjects.contains(o))
			return;
		
		ObjectDependence od = getObjectDependence(o, dependency);
		if (od != null)
		{
			if (od.dependOn.size() == 0)
			{
				sortedObjects.add(o);
				tracedObjects.add(o);
				return;
			}
			else
			{
				tracedObjects.add(o);
				for (Object oj:od.dependOn)
				{
					if (tracedObjects.contains(oj) && !sortedObjects.contains(oj))
					{
						cyclicRef = true;
						error = true;
						valid = false;
						return;
					}
						
					if (!sortedObjects.contains(oj))
					{
						addToSorted(oj, dependency);
						if (cyclicRef)
							return;
					}
				}
				// Added after all its dependencies, which gives the dependency-first order.
				sortedObjects.add(o);
				return;
			}
		}
		else
		{
			sortedObjects.add(o);
			tracedObjects.add(o);
			return;
		}
	}
	
	/**
	 * Matches by identity (==), not equals, so the same PropertyDescription instance must be used
	 * when dependencies are built and when they are sorted.
	 */
	private ObjectDependence getObjectDependence(Object o, List dependency)
	{
		for (Object object:dependency)
		{
			ObjectDependence od = (ObjectDependence)object;
			if (od.object == o)
				return od;
		}
		
		return null;
	}
	
	
	/**
	 * Pairs an object with the objects that must come before it in the sorted order.
	 */
	class ObjectDependence
	{
		Object object ;
		List dependOn = new ArrayList();
		ObjectDependence(Object obj)
		{
			object = obj;
		}
	}
	

	/**
	 * Each collectionOrder element registers its context ("" when the attribute is absent) and
	 * stores its names under context+"collectionOrderNames"; an element with no names removes that
	 * entry, so a child descriptor can clear an inherited order, and a later element for the same
	 * context wins.
	 */
	private void processCollectionsOrder(Element child, ClassDescription cd) 
	{
		NodeList list = child.getElementsByTagName("collectionOrder");
		int len = list.getLength();
		if (len > 0)
		{
			for (int i=0; i<len; i++)
			{
				Element ele = (Element)list.item(i);
				String context = ele.getAttribute("context");
				if (!cd.getContexts().contains(context))
					cd.getContexts().add(context);
				
				NodeList l = ele.getElementsByTagName("collectionOrd");
				int n = l.getLength();
				if (n > 0)
				{
					List nms = new ArrayList();
					for (int j=0; j<n; j++)
					{
						Element colNode = (Element)l.item(j);
						String nmmm = colNode.getAttribute("name");
						if (nmmm != null && !"".equals(nmmm))
						{
							nms.add(nmmm);
						}
					}
					if (nms.size()>0)
						cd.getContextMap().put(context+"collectionOrderNames", nms);
					else
						cd.getContextMap().remove(context+"collectionOrderNames");
				}
				else
				{
					// no order for collections
					cd.getContextMap().remove(context+"collectionOrderNames");
				}
			}
		}
	}
	
	/**
	 * For each context, the named collections come first in listed order, unknown names are
	 * skipped, and the rest follow in list order. Example: collections [x, y, z] with names ["z",
	 * "q"] give [z, x, y], stored under context+"collectionOrder".
	 */
	private void orderCollections(ClassDescription cd) 
	{
		for (String context:(List<String>)cd.getContexts())
		{
			List nms = (List)cd.getContextMap().get(context+"collectionOrderNames");
			
			List names = new ArrayList();
			if (nms != null)
			{
				for (String name:(List<String>)nms)
				{
					CollectionDescription cpd = cd.getCollectionDescriptionByName(name);
					if (cpd != null)
						names.add(cpd);
				}
			}
			for (CollectionDescription c:cd.getCollectionsList())
			{
				if (!names.contains(c))
					names.add(c);
			}
			cd.getContextMap().put(context+"collectionOrder", names);
			
		}
	}

	
}
