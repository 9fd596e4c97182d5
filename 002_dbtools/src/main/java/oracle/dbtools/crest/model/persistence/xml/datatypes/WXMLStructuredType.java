/*
 * Serializes structured data types to XML, including their elements, methods and method
 * parameters. canWrite remembers a matching type for getRelativePath, which must be called after
 * it. appendDesignObjectInfo writes a visibility flag and the type's flags, and
 * appendContainedElements builds a contained section for the type elements followed by a methods
 * section. Each element and method is written through the inherited appendDesignObjectInfo
 * overload and then gets its own attributes property set. Each parameter and the return value
 * become child elements of their method's element.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLStructuredType extends AbstractWXMLDesignObject implements DTConstants {

         private StructuredType structuredType = null;

	/**
	 * @param manager
	 *           The PersistenceManager to be used.
	 */
	public WXMLStructuredType(XMLPersistenceManager manager)
	{
		super(manager);
	}

	@Override
	public boolean canWrite(Object object)
	{
		boolean result = object instanceof StructuredType;
		// Remembering the type here is what lets getRelativePath prefix the design name; a
		// non-matching object keeps the previous type.
		if (result) {
			structuredType = (StructuredType)object;
		}
		return result;
	}

	@Override
	public String getRelativePath()
	{
		StringBuffer sb = new StringBuffer();
		
		if (structuredType != null) {
			String appName = structuredType.getDesignPart().getAppView().getDesignName();
			sb.append(appName).append('/');
			sb.append("datatypes").append('/');
		}
		sb.append(getConfiguration().get("structuredtypePath"));
		return sb.toString();
	}
	
	@Override
	protected void appendDesignObjectInfo(Element element, DesignObject obj) {
		if (obj instanceof StructuredType) {
			StructuredType strut = (StructuredType)obj;
			// Visible is true only when the type has a view in its design's main view and is
			// itself marked visible; a hidden type shown there still writes false.
			element.setAttribute("visible", String.valueOf(obj.getFirstViewForDPV(obj.getDesignPart().getMainView()) != null && obj.isVisible()));
			Map properties = new TreeMap();
			// A type without a parent is written as the text null, so the key is always present.
			properties.put("parent_type", String.valueOf((strut.getParentType() != null) ? StringUtilities.encodeAttributeValue(strut.getParentType().getObjectID()) : "null"));
			properties.put("final", String.valueOf(strut.isFinal()));
			properties.put("instantiable", String.valueOf(strut.isInstantiable()));
			properties.put("predefined", String.valueOf(strut.isPredefined()));
			appendProperties(element, "attributes", properties);
		}
	}


	@Override
	protected void appendContainedElements(Document doc, Element elem, DesignObject obj) {
		// Both sections are always created, so a type with no elements or methods still writes
		// empty contained and methods elements.
		Element contElem = doc.createElement("contained");
		elem.appendChild(contElem);
		TypeElement items [] = ((StructuredType)obj).getElements();
		for (int i = 0; i < items.length; i++) {
			appendElementInfo(doc, contElem, items[i]);
		}
		Element methElem = doc.createElement("methods");
		elem.appendChild(methElem);
		Method[] methods = ((StructuredType)obj).getMethods();
		for (int i = 0; i < methods.length; i++) {
			appendMethodInfo(doc, methElem, methods[i]);			
		}		
	}

	private Element appendElementInfo(Document doc, Element parent, TypeElement element) {
		// The inherited overload builds the element for the type element, and this method appends
		// it to the parent itself before adding the properties.
		Element elem = appendDesignObjectInfo(doc, parent, element);
		parent.appendChild(elem);      
		Map properties = new TreeMap();              
		properties.put("reference", String.valueOf(element.isReference()));
		// A missing type is written as the text null rather than omitting the typeid key.
		properties.put("typeid", (element.getType() != null) ? StringUtilities.encodeAttributeValue(element.getType().getObjectID()) : "null");
		properties.put("size", String.valueOf(element.getSize()));
		properties.put("Scale", String.valueOf(element.getScale()));
		properties.put("Precision", String.valueOf(element.getPrecision()));
		properties.put("mandatory", String.valueOf(element.isMandatory()));
		appendProperties(elem, "attributes", properties);
		return elem;
	}

	private Element appendMethodInfo(Document doc, Element parent, Method method) {
		Element elem = appendDesignObjectInfo(doc, parent, method);
		parent.appendChild(elem);
		Map properties = new TreeMap();              
		properties.put("constructor", String.valueOf(method.isConstructor()));
		// When no method is overridden, the overrided_method entry is written as the text null.
		properties.put("overrided_method", (method.getOverridedMethod() != null) ? StringUtilities.encodeAttributeValue(method.getOverridedMethod().getObjectID()) : "null");
		properties.put("body", method.getBody());
		appendProperties(elem, "attributes", properties);
		properties = new TreeMap();
		List <MethodParam> params = method.getParameters();
		// Parameters are written in the order the method's list returns them, each as a
		// methodparam child of the method element.
		for (MethodParam para : params) {
			appendParamInfo(doc, elem, para, "methodparam");
		}
		MethodParam returnValue = method.getReturnValue();
		// A method without a return value simply gets no return_value child.
		if (returnValue != null) {
			appendParamInfo(doc, elem, returnValue, "return_value");
		}
		return elem;
	}

	private Element appendParamInfo(Document doc, Element parent, MethodParam param, String elementName) {
		// Parameters do not go through appendDesignObjectInfo; their id and name are stored as
		// ordinary properties instead.
		Element pe = doc.createElement(elementName);
		parent.appendChild(pe);
		Map properties = new TreeMap();              
		properties.put("id", param.getObjectID());
		properties.put("name", param.getName());
		properties.put("typeid", (param.getType() != null) ? StringUtilities.encodeAttributeValue(param.getType().getObjectID()) : "null");
		properties.put("size", String.valueOf(param.getSize()));
		properties.put("Scale", String.valueOf(param.getScale()));
		properties.put("Precision", String.valueOf(param.getPrecision()));	
		properties.put("reference", String.valueOf(param.isReference()));	
		appendProperties(pe, "attributes", properties);
		return pe;
	}
}
