/*
 * Reads the common identity and metadata of a model object from its XML element into a
 * ModelIDObject. It covers repository ids, checkout state, name, alter history, comment, notes,
 * generator id, a "properties" block of named parameters and the saved design-object version.
 * readBasicObjectInfo fills these fields, then calls readObjectInfo, which does nothing here so
 * subclasses can read their own data afterwards. recreateObject only delegates to
 * AbstractXMLReader.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractRXMLModelIDObject extends AbstractXMLReader {
	
	public AbstractRXMLModelIDObject(XMLPersistenceManager manager) {
		super(manager);
	}
	
	@Override
	public Object recreateObject(Object container, Design design, boolean increaseReferenceCounter) {
		return super.recreateObject(container, design, increaseReferenceCounter);
	}
	
	/**
	 * Hook run at the end of readBasicObjectInfo; override it to read subclass-specific content
	 * once the common fields are set.
	 */
	protected void readObjectInfo(Element element, ModelIDObject object, boolean increaseReferenceCounter) {
		// nothing to do
	}
	
	protected void readBasicObjectInfo(Element element, ModelIDObject object, boolean increaseReferenceCounter) {
		String rep_oid = element.getAttribute("rep_oid");
		// getAttribute returns an empty string for an absent attribute, so both an absent
		// attribute and the text "null" (any case) leave the repository id untouched.
		if (!"".equalsIgnoreCase(rep_oid) && !"null".equalsIgnoreCase(rep_oid)) {
			object.setRepositoryOID(rep_oid);
		}
		String rep_ovid = element.getAttribute("rep_ovid");
		if (!"".equalsIgnoreCase(rep_ovid) && !"null".equalsIgnoreCase(rep_ovid)) {
			object.setRepositoryOVID(rep_ovid);
		}
		String checkedOut = element.getAttribute("is_checkedout");
		// Boolean.valueOf gives true only for "true" ignoring case, so any other non-empty text
		// sets false.
		if (!"".equalsIgnoreCase(checkedOut)) {
			object.setCheckedOut(Boolean.valueOf(checkedOut));
		}
		// Set without a check, so an absent attribute stores an empty string.
		object.setCheckedOutBy(element.getAttribute("checkedout_by"));
		
		Element uElement = getFirstChildByTagName(element, "name");
		if (uElement != null && uElement.getFirstChild() != null) {
			object.setName(StringUtilities.decodeAttributeValue(uElement.getFirstChild().getNodeValue()));
		}
		// getElementsByTagName searches all descendants, which can include alter elements of
		// nested objects; the parent check below keeps only direct children.
		final NodeList alterL = element.getElementsByTagName("alter");
        for (int chi = 0, len = alterL.getLength(); chi < len; chi++) {
            final Element alter = (Element) alterL.item(chi);
            // Skip if the element is not a child of the current element.
            if (!alter.getParentNode().equals(element)) {
                continue;
            }
            // Each direct alter child goes to readChange together with its type attribute.
            readChange(alter, object, alter.getAttribute("type"));
        }
		uElement = getFirstChildByTagName(element, "comment");
		if(uElement != null){
			Node first = uElement.getFirstChild();
			if(first != null){
				String value = first.getNodeValue();
				if (value != null) {
                    object.setComment(StringUtilities.decodeAttributeValue(value));
				}
			}
		}
	
		uElement = getFirstChildByTagName(element, "notes");
		if(uElement != null){
			Node first = uElement.getFirstChild();
			if(first != null){
				String value = first.getNodeValue();
				if (value != null) {
					object.setNotes(StringUtilities.decodeAttributeValue(value));
				}
			}
		}
	
		uElement = getFirstChildByTagName(element, "generator");
		if(uElement != null){
			Node first = uElement.getFirstChild();
			if(first != null){
				String value = first.getNodeValue();
				if (value != null) {
					// Stored as raw text, without the decoding applied to name, comment and notes.
					object.setGeneratorID(value);
				}
			}
		}
	
		uElement = getFirstChildByTagName(element, "properties");
		if(uElement != null){
	
			// Also a descendant search; uElement is reused for each parameter from here on.
			NodeList parameterL = uElement.getElementsByTagName("parameter");
			int size = parameterL.getLength();
			for (int i = 0; i < size; i++) {
				uElement = (Element) parameterL.item(i);
				String name = uElement.getAttribute("name");
				String value = StringUtilities.decodeAttributeValue(uElement.getAttribute("value"));
				// Names match ignoring case, and unknown names are skipped. Type-specific names
				// apply only when the object has that type, e.g. "schema" is ignored unless the
				// object is a ContainerObject.
				if (name.equalsIgnoreCase("design.owner")) {
					object.setOwnerDesignName(value);
				} else if (name.equalsIgnoreCase("object.existsinrepository")) {
					// Any value but "true", including an empty one, marks the object as not
					// persisted.
					if ("true".equalsIgnoreCase(value)) {
						object.setPersisted(true);
					} else {
						object.setPersisted(false);
					}					
				} else if (name.equalsIgnoreCase("property.comment.rdbms")) {
					object.setCommentInRDBMS(value);
				} else if (name.equalsIgnoreCase("object.property.defaultvalue")) {
					if (object instanceof ContainedObjectWithDomain) {
						((ContainedObjectWithDomain) object).setDefaultValue(value);
					}
				} else if (name.equalsIgnoreCase("object.property.usesdefault")) {
					if (object instanceof ContainedObjectWithDomain) {
						if ("true".equalsIgnoreCase(value)) {
							((ContainedObjectWithDomain) object).setUsesDefaultValue(true);
						} else {
							((ContainedObjectWithDomain) object).setUsesDefaultValue(false);
						}
					}
				} else if (name.equalsIgnoreCase("refers.attribute")) {
					if (object instanceof ContainedObject) {
						((ContainedObject) object).setReferedAttribute(value);
					}
				} else if (name.equalsIgnoreCase("schema")) {
					if (object instanceof ContainerObject) {
						((ContainerObject) object).setSchema(value);
					}
				} else if (name.equalsIgnoreCase("object.property.relation.connection.src.name")) {
					if (object instanceof Relation) {
						((Relation) object).setNameOnSource(value);
					}
				} else if (name.equalsIgnoreCase("object.property.relation.connection.tgt.name")) {
					if (object instanceof Relation) {
						((Relation) object).setNameOnTarget(value);
					}
				}
			}
		}
		if(object instanceof DesignObject){
			// Only the first des_obj_version in document order among all descendants is used.
			NodeList nl = element.getElementsByTagName("des_obj_version");
	        if(nl != null && nl.getLength() > 0) {    	
	    		String value = ((Element)nl.item(0)).getAttribute("version");
	    		if(value != null) {
	    			float fv = 0.0f;
	    			try {
	    				// For example "2.5" loads 2.5f. Text that cannot be parsed, such as "abc",
	    				// or an empty attribute throws NumberFormatException, so the catch loads
	    				// 0.0f.
	    				fv = Float.parseFloat(value);
	    				((DesignObject)object).setLoadedVersion(fv);
	    			}
	    			catch (NumberFormatException nfe) {
	    				((DesignObject)object).setLoadedVersion(0.0f);
	    			}
	    		}
	        }
		}
		// Called last so overrides see every common field already filled.
		readObjectInfo(element, object, increaseReferenceCounter);
	}
}
