/*
 * Serializes a logical-model Entity and its Attribute children into DOM elements for XML
 * persistence. canWrite both tests the object and remembers it in a field, and getRelativePath
 * reads that field, so the path reflects the last entity canWrite accepted; before any accepted
 * call it is only the configured entity path. appendDesignObjectInfo writes entity-level
 * attributes plus a parent child element, while appendContainedObjectInfo writes one attribute's
 * details through a chain of append helpers, some inherited and some private here.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Write an Entity to XML.
 *
 */
public class WXMLEntity extends AbstractWXMLDesignObject {
    /**
     * Last Entity accepted by canWrite; only getRelativePath reads it, and a later false result
     * from canWrite leaves it unchanged.
     */
    private Entity e = null;

    public WXMLEntity(XMLPersistenceManager x) {
        super(x);
    }

    /**
     * Accepts Entity and its subclasses and records the object as a side effect; a null argument
     * fails instanceof and returns false.
     */
    public boolean canWrite(Object obj) {
        if (obj instanceof Entity){
            e = (Entity)obj;
            return true;
        }
        return false;
    }
    /**
     * Builds '<design name>/logical/<entityPath>' when an entity was recorded, e.g. design 'Sales'
     * with entityPath 'entity' gives 'Sales/logical/entity'; with none recorded only the
     * configured value is returned.
     */
    public String getRelativePath() {
        final StringBuffer buf = new StringBuffer();
        if (e != null){
            buf.append(e.getDesignPart().getAppView().getDesignName()).append('/');
            buf.append("logical").append('/');
        }
        buf.append(getConfiguration().get("entityPath"));
        return buf.toString();
    }

    /**
     * Non-Entity objects add nothing; the local e shadows the field, so the element describes the
     * object passed in, not the one remembered by canWrite.
     */
    protected void appendDesignObjectInfo(Element entity, DesignObject obj) {
        if (obj instanceof Entity) {
            Entity e = (Entity)obj;
            entity.setAttribute("entitytype", e.getTypeID());

            // Optional text values such as scope, abbreviation, short name, synonyms, owner and
            // source are set only when non-null and non-empty, so an absent value leaves no
            // attribute at all rather than an empty one.
            String scope = e.getScope();
            if (scope != null && ! "".equalsIgnoreCase(scope) ) {
                entity.setAttribute("scope", StringUtilities.encodeAttributeValue(scope));
            }
            if (e.getBasedOnStructuredType() != null) {
                entity.setAttribute("structuredType", StringUtilities
                        .encodeAttributeValue(e.getBasedOnStructuredType()
                                .getObjectID()));
            }

            String abbr = e.getPreferredAbbreviation();
            if (abbr != null && ! "".equalsIgnoreCase(abbr) ) {
                entity.setAttribute("pref_abbreviation", StringUtilities.encodeAttributeValue(abbr));
            }
            String shortname = e.getShortName();
            if (shortname != null && ! "".equalsIgnoreCase(shortname)) {
                entity.setAttribute("short_name", StringUtilities.encodeAttributeValue(shortname));
            }
            // Unlike the optional values, the substitution flag and strategy name are set on every
            // entity, the flag as 'true' or 'false'.
            entity.setAttribute("allow_type_substitution", String.valueOf(e.isAllowTypeSubstitution()));
            entity.setAttribute("strategy", e.getFwdEngineeringStrategyName());


            String synonym = e.getSynonym();
            if (synonym != null && ! "".equalsIgnoreCase(synonym) ) {
                entity.setAttribute("synonym", StringUtilities.encodeAttributeValue(synonym));
            }
            String synonyms = e.getSynonymToDisplay();
            if (synonyms != null && ! "".equalsIgnoreCase(synonyms) ) {
                entity.setAttribute("synonym_to_display", StringUtilities.encodeAttributeValue(synonyms));
            }
            String owner = e.getOwner();
            if (owner != null && ! "".equalsIgnoreCase(owner) ) {
                entity.setAttribute("owner", StringUtilities.encodeAttributeValue(owner));
            }
            String source = e.getSource();
            if (source != null && ! "".equalsIgnoreCase(source) ) {
                entity.setAttribute("entsource", StringUtilities.encodeAttributeValue(source));
            }
            // A parent element is always appended; inherits tells whether an id follows, so an
            // entity without a hierarchical parent gets VALUE_FALSE and no id.
            Element parent = createElement(entity,"parent");
            entity.appendChild(parent);
            if (e.hasHierarchicalParent()) {
                parent.setAttribute("inherits", VALUE_TRUE);
                parent.setAttribute("id", StringUtilities
                        .encodeAttributeValue(e.getHierarchicalParent()
                                .getObjectID()));
            } else {
                parent.setAttribute("inherits", VALUE_FALSE);
            }
            // Volume and growth figures are written on every entity as decimal strings, e.g. an
            // expected volume of 500 becomes '500', and zero is written as '0' rather than
            // omitted.
            entity.setAttribute("minVolumes",         new Integer(e.getMinVolumes()).toString());
            entity.setAttribute("expectedVolumes",    new Integer(e.getExpectedVolumes()).toString());
            entity.setAttribute("maxVolumes",         new Integer(e.getMaxVolumes()).toString());
            entity.setAttribute("growthPercent",      new Integer(e.getGrowthPercent()).toString());
            entity.setAttribute("growthType",         e.getGrowthType());
            entity.setAttribute("normalForm",         e.getNormalForm());
            entity.setAttribute("adequatelyNormalized", e.getAdequatelyNormalized());
          
        }
    }
    /**
     * Appends the attributes specific to the class attribute to the DOM.
     *
     * @param xmlObject The DOM element that will contains the attribute info.
     * @param containedObject The class attribute object.
     */
    protected void appendContainedObjectInfo(Element xmlObject, ContainedObject containedObject) {
        // The cast admits only Attribute instances; any other ContainedObject throws
        // ClassCastException. The call order fixes the order of any child elements the helpers
        // append, e.g. logicaltype before use before sourcetype.
        Attribute i = (Attribute)containedObject;
        appendDataTypeInfo(xmlObject, i);
        appendReferenceInfo(xmlObject, i.isReference());
        appendLogicalTypeInfo(xmlObject, i.getLogicalDatatype());
        appendUseDomainInfo(xmlObject,i.getUse());
        appendSourceTypeInfo(xmlObject,i.getSourceType());
        appendFormulaDescInfo(xmlObject,i.getFormulaDesc());
        appendSubtypeSubstitutionInfo(xmlObject,i.isAllowSubtypeSubstitution());
        appendRestrictedSubstitutionInfo(xmlObject,i);
        appendScopeInfo(xmlObject,i);
        appendPreferredAbbreviationInfo(xmlObject,i.getPreferredAbbreviation());
        appendSource(xmlObject,i.getSource());
    }
    
    /**
     * Adds nothing when the attribute has no logical datatype; otherwise records the type's name
     * and object ID, both encoded.
     */
    protected void appendLogicalTypeInfo(Element node, LogicalDatatype loDt) {
    	//<logicaltype dttype="" oid="EAF4A60C78DA48479E953AAE0D0D4638"/>
    	if (loDt != null){
	    	Document doc = node.getOwnerDocument();
	        Element ltdt = doc.createElement("logicaltype");
	        ltdt.setAttribute("dttype",StringUtilities.encodeAttributeValue(loDt.getName()));
	        ltdt.setAttribute("oid", StringUtilities.encodeAttributeValue(loDt.getObjectID()));
	        node.appendChild(ltdt);
    	}
    }
    
    protected void appendUseDomainInfo(Element node,short useType) {
    	//<use value="domain">
    	Document doc = node.getOwnerDocument();
        Element ltdt = doc.createElement("use");
        // Maps the use code to a label: 0 domain, 1 logical type, 2 distinct type, 3 structured
        // type, 4 collection type; any other code, e.g. 7, still appends a use element but without
        // a value attribute.
        if (useType == 0)
        	 ltdt.setAttribute("value","domain");
        else if (useType == 1)
        	 ltdt.setAttribute("value","logical type");
        else if (useType == 2)
        	 ltdt.setAttribute("value","distinct type");
        else if (useType == 3)
	       	 ltdt.setAttribute("value","structured type");
        else if (useType == 4)
	       	 ltdt.setAttribute("value","collection type");
        node.appendChild(ltdt);    
    }
    
    private void appendSourceTypeInfo(Element node, String sourceType) {
    	//<sourcetype sort="VARCHAR(23)"/>
    	Document doc = node.getOwnerDocument();
        Element ltdt = doc.createElement("sourcetype");
        // Appended for every attribute, and the string goes into the sort attribute without
        // passing through encodeAttributeValue.
        ltdt.setAttribute("sort",sourceType);
        node.appendChild(ltdt);
    }
    
    private void appendFormulaDescInfo(Element node, String formulaDesc) {
    	//<formula desc=""/>
    	Document doc = node.getOwnerDocument();
        Element ltdt = doc.createElement("formula");
        ltdt.setAttribute("desc", StringUtilities.encodeAttributeValue(formulaDesc));
        node.appendChild(ltdt);
    }
    
    
    /**
     * Unlike the neighbouring helpers, nothing is appended for a null or empty abbreviation.
     */
    private void appendPreferredAbbreviationInfo(Element node, String preferredAbbr){
    	if (preferredAbbr != null && ! "".equalsIgnoreCase(preferredAbbr) ) {
	    	//<pref_abbreviation abbreviation=""/>
	    	Document doc = node.getOwnerDocument();
	        Element ltdt = doc.createElement("pref_abbreviation");
	        ltdt.setAttribute("abbreviation",StringUtilities.encodeAttributeValue(preferredAbbr));
	        node.appendChild(ltdt);
    	}
    }

    private void appendSource(Element node, String source) {
    	//<source value=""/>
    	Document doc = node.getOwnerDocument();
        // The source element is appended for every attribute, whatever its value.
        Element ltdt = doc.createElement("source");
        ltdt.setAttribute("value", StringUtilities.encodeAttributeValue(source));
        node.appendChild(ltdt);
    }

}
