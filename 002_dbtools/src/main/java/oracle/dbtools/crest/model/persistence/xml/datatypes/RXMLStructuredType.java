/*
 * Rebuilds a structured data type from an XML document. The document element's "object" child
 * becomes the StructuredType. Each "object" under "contained" becomes a TypeElement, and each
 * "object" under "methods" becomes a Method with its parameters and optional return value.
 * Children and methods are attached to the type as they are created, so the type must exist first.
 * References to other types (parent type, element type, parameter type, overridden method) are
 * linked directly when the design already holds them; otherwise the parent type and type IDs are
 * only recorded as IDs.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLStructuredType extends AbstractRXMLDesignObject implements DTConstants{
	private static final Logger LOGGER = new Logger(RXMLStructuredType.class);

	public RXMLStructuredType(XMLPersistenceManager manager) {
		super(manager);
	}

	protected DesignObject instantiateDesignObject(
		String id, Design design, Element eDesignObject) {
		// Boolean.valueOf gives false for a missing attribute or any value other than "true" in
		// any case, so the type is hidden unless the XML says otherwise.
		boolean bVisible = Boolean.valueOf(eDesignObject.getAttribute("visible")).booleanValue();

		return design.getDataTypesDesign().getStructuredTypeSet().createStructuredType(
				StringUtilities.decodeAttributeValue(id), bVisible);
	}

	/**
	 * Any NullPointerException during loading, for example from a missing "object" element, is
	 * logged as a warning and null is returned instead of the type.
	 */
	public Object recreateObject(Document document, Design design, boolean generateNewID) {
		
		try {
			// The type is created first because every type element and method below is added to
			// it.
			StructuredType result = (StructuredType)recreateObject(getFirstChildByTagName(
					document.getDocumentElement(),"object"),design, generateNewID);
	
			//We load STTypeElements
			Element ePrimitiveTypes = getFirstChildByTagName(document.getDocumentElement(), "contained");
	
			if (ePrimitiveTypes != null) {
				// getElementsByTagName searches all descendants, not only direct children, so
				// every nested "object" under "contained" is read as a type element, in document
				// order.
				NodeList nodeList = ePrimitiveTypes.getElementsByTagName("object");
				int iLength = nodeList.getLength();
				for (int i = 0; i < iLength; i++) {
					Element eTypeElement = (Element)nodeList.item(i);
	
					String id = eTypeElement.getAttribute("id");
	
					// Instantiation adds the element to the parent; readElementInfo then fills in
					// its attributes and resolves its type through the parent's design.
					TypeElement typeElement = instantiateTypeElement(id, design, result, eTypeElement);
					readElementInfo(eTypeElement, typeElement,  generateNewID, design, result);
				}
			}
			//We load methods
			Element methods = getFirstChildByTagName(document.getDocumentElement(), "methods");
			if (methods != null) {
				NodeList nodeList = methods.getElementsByTagName("object");
				int iLength = nodeList.getLength();
				for (int i = 0; i < iLength; i++) {
					Element eMethod = (Element)nodeList.item(i);
	
					String id = eMethod.getAttribute("id");
	
					Method method = instantiateMethod(id, design, result, eMethod);
					readMethodInfo(eMethod, method,  generateNewID, design, result);
				}
			}
			return result;
		}
		catch (NullPointerException npe)
		{
			// incomplete document: nothing is returned
			LOGGER.warn(npe.getMessage(), npe);
		}
		return null;
	}
	
	/**
	 * @param objectElement - XML objectElement
	 * @param design - current design to which the structured type should belong
	 * @param generateNewID
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject#recreateObject
	 */
	public Object recreateObject(Element objectElement, Design design, boolean generateNewID) {
		
		// The base class reads the common object data; this override adds the structured-type
		// attributes and the file path.
		StructuredType structuredType = (StructuredType)super.recreateObject(objectElement,design, generateNewID);
		Map attributes = getProperties(objectElement, "attributes");
		
		structuredType.setVisible(Boolean.valueOf(objectElement.getAttribute("visible")).booleanValue());
		String parent_type = (String) attributes.get("parent_type");
		parent_type = StringUtilities.decodeAttributeValue(parent_type);
		// The text "null" in any case marks a type without a supertype.
		if(!"null".equalsIgnoreCase(parent_type)){
			
			// A parent already loaded in the design is linked directly; otherwise only its ID is
			// kept on the type.
			StructuredType parentType = (StructuredType)structuredType.getDesign().getDesignObject(parent_type);
			if(parentType != null)
				structuredType.setParentType(parentType,false);
			else{
				structuredType.setParentTypeID(parent_type);
			}
		}
		// A missing flag reads as false, because Boolean.valueOf(null) is false.
		String isFinal = (String) attributes.get("final");
		structuredType.setFinal(Boolean.valueOf(isFinal).booleanValue());
		String isInstantiable = (String) attributes.get("instantiable");
		structuredType.setInstantiable(Boolean.valueOf(isInstantiable).booleanValue());
		String isPredefined = (String) attributes.get("predefined");
		structuredType.setPredefined(Boolean.valueOf(isPredefined).booleanValue());

		// Example: with design path D, design name N, configured structuredtypePath P and object
		// ID X, the path is D/N/datatypes/P/X.dmd; with no app view it is P/X.dmd.
		StringBuffer sbpath = new StringBuffer();
		if (getPersistenceManager().getAppView() != null)
		{
			sbpath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}			
		sbpath.append(getRelativePath()).append('/').append(structuredType.getObjectID()).append(".dmd");
		structuredType.setFilePath(sbpath.toString());

		return structuredType;
	}

	/**
	 * Structured types are not read as a whole design part here; the result is null.
	 */
	public Object recreateDesign(Document document, DesignPart designPart, boolean generateNewID) {
		// Empty implementation
		return null;
	}

	/**
	 * Design name and a fixed "datatypes" folder are prefixed only when an app view exists, e.g.
	 * N/datatypes/P, otherwise just P.
	 */
	public String getRelativePath() {
		StringBuffer sbpath = new StringBuffer();
		if (getPersistenceManager().getAppView() != null)
		{
			sbpath.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("datatypes").append('/');
		}			
		sbpath.append(getConfiguration().get("structuredtypePath"));
		return sbpath.toString();
	}

	public boolean isReaderForClass(Class c) {
		// An exact class match, so subclasses of StructuredType are not claimed by this reader.
		return c == StructuredType.class;
	}
	
	private TypeElement instantiateTypeElement(
			String id, Design design, StructuredType parent, Element eTypeElement) {
		TypeElement typeElement = new TypeElement(parent.getDesignPart(),parent);
		// The id is stored as given, unlike instantiateMethod, which decodes it first.
		typeElement.setObjectID(id);
		typeElement.setDesign(parent.getDesign());
		
		// Add TypeElement to its collection types of parent StructuredType
		parent.add(typeElement);

		return typeElement;
	}
	
	private Method instantiateMethod(String id, Design design, StructuredType parent, Element eMethod) {
		Method method = new Method(parent.getDesignPart(),parent);
		method.setObjectID(StringUtilities.decodeAttributeValue(id));
		method.setDesign(parent.getDesign());
		
		// Add Method to the methods of parent StructuredType
		parent.addMethod(method);

		return method;
	}

	/**
	 * Reads the TypeElement information from the TypeElement Element.
	 * @param element the Element containing the TypeElement to be read
	 * @param typeElement the TypeElement to fill with the read information
	 * @param newID a flag controlling if new ID should be generated for the new object
	 */
	private void readElementInfo(Element element, TypeElement typeElement, boolean newID, Design design, DesignObject parent) {
		//Read basic information
		readBasicObjectInfo(element, typeElement, newID);
		Map attributes = getProperties(element, "attributes");
		// Determine if the TypeElement is reference
		String reference = (String) attributes.get("reference");
		// Only "true" in any case marks the element as a reference; missing gives false.
		typeElement.setReference(Boolean.valueOf(reference).booleanValue());

		{
			//Try to get type info
			String typeid = (String) attributes.get("typeid");
			typeid = StringUtilities.decodeAttributeValue(typeid);
			// A typeid of "null" leaves the type unset; a type found in the design is linked,
			// otherwise only its ID is stored.
			if (!"null".equalsIgnoreCase(typeid)) {
				DesignObject type = parent.getDesign().getDesignObject(typeid);
				if (type != null) {
					typeElement.setType(type);
				} else {
					typeElement.setTypeID(typeid);
				}
			}
		}
		
		// The size stays a string; any NumberFormatException from setSize is ignored and the size
		// is left as it was.
		try {
			String size = (String) attributes.get("size");
			typeElement.setSize(size);
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		
		try {
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric value
			// such as "abc", so the scale is then left unchanged; note the capitalised key
			// "Scale".
			int scale = Integer.parseInt( (String) attributes.get("Scale"));
			typeElement.setScale(scale);
		} catch (NumberFormatException nfe) {
			// do nothing
		}

		try {
			int precision = Integer.parseInt( (String) attributes.get("Precision"));
			typeElement.setPrecision(precision);
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		
		// Missing or non-"true" values leave the element optional.
		String bMandatory = (String) attributes.get("mandatory");
		typeElement.setMandatory(Boolean.valueOf(bMandatory).booleanValue());
	}

	/**
	 * Reads the Method information from the Method Element.
	 * @param element the Element containing the Method to be read
	 * @param newID a flag controlling if new ID should be generated for the new object
	 */
	private void readMethodInfo(Element element, Method method, boolean newID, Design design, DesignObject parent) {
		//Read basic information
		readBasicObjectInfo(element, method, newID);
		Map attributes = getProperties(element, "attributes");
		
		// Constructor
		String constructor = (String) attributes.get("constructor");
		method.setConstructor(Boolean.valueOf(constructor).booleanValue());
		// OverridedMethod
		String overrided_method = (String) attributes.get("overrided_method");
		// Unlike type IDs, this value is not decoded, and nothing is recorded when the overridden
		// method is not yet in the design.
		if (!"null".equalsIgnoreCase(overrided_method)) {
			DesignObject type = parent.getDesign().getDesignObject(overrided_method);
			if (type != null) {
				method.setOverridedMethod((Method)type);
			}
		}		
		// Body
		String body = (String) attributes.get("body");
		method.setBody(body);
		
		{
		//Parameters
			NodeList nl = element.getElementsByTagName("methodparam");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element ep = (Element)nl.item(i);
				MethodParam mp = new MethodParam(method.getDesignPart());
				// The design must be set before readParamInfo, which resolves the parameter type
				// through parame.getDesign().
				mp.setDesign(method.getDesign());
				readParamInfo(ep, method, mp);
				method.addParameter(mp);
			}
		}
		{
		//Return value
			Element ep = getFirstChildByTagName(element, "return_value");
			if (ep != null)
			{
				MethodParam mp = new MethodParam(method.getDesignPart());
				mp.setDesign(method.getDesign());
				readParamInfo(ep, method, mp);
				method.setReturnValue(mp);
			}
		}
	}

	private void readParamInfo(Element element, Method method, MethodParam parame) {
		Map attributes = getProperties(element, "attributes");

		String name = (String) attributes.get("name");
		parame.setName(name);

		{
			//Try to get type info
			String typeid = (String) attributes.get("typeid");
			typeid = StringUtilities.decodeAttributeValue(typeid);
			// Same rule as for type elements: "null" means no type, unknown types keep only their
			// ID.
			if (!"null".equalsIgnoreCase(typeid)) {
				DesignObject type = parame.getDesign().getDesignObject(typeid);
				if (type != null) {
					parame.setType(type);
				} else {
					parame.setTypeID(typeid);
				}
			}
		}
		

		String id = (String)attributes.get("id");
		// The ID is applied only when the attribute exists; otherwise no ID is set here.
		if (id != null)
		{
			parame.setObjectID(id);
		}
			
		try {
			String size = (String) attributes.get("size");
			parame.setSize(size);
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		
		try {
			// A missing or non-numeric "Scale" or "Precision" leaves that value unchanged.
			int scale = Integer.parseInt( (String) attributes.get("Scale"));
			parame.setScale(scale);
		} catch (NumberFormatException nfe) {
			// do nothing
		}

		try {
			int precision = Integer.parseInt( (String) attributes.get("Precision"));
			parame.setPrecision(precision);
		} catch (NumberFormatException nfe) {
			// do nothing
		}

		String reference = (String) attributes.get("reference");
		// Missing or non-"true" gives a non-reference parameter.
		parame.setReference(Boolean.valueOf(reference).booleanValue());
	}	
}
