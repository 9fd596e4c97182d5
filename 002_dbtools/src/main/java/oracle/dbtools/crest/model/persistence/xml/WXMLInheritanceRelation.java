/*
 * Writes an inheritance relation between two logical entities as two inheritance child elements,
 * one marked source and one target, each holding an entity ID. canWrite records the relation so
 * getRelativePath can return '<design name>/logical/<inheritancePath>'; before that it returns
 * only the configured path.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * write an Inheritance Relation to XML
 *
 */
public class WXMLInheritanceRelation extends AbstractWXMLDesignObject {
    InheritanceRelation relation = null;
    public WXMLInheritanceRelation(XMLPersistenceManager x) {
        super(x);
    }

    public boolean canWrite(Object obj) {
        // Only the exact InheritanceRelation class is accepted, not subclasses, and a null
        // argument throws NullPointerException.
        final boolean canW = obj.getClass() == InheritanceRelation.class;
        if (canW){
            relation = (InheritanceRelation) obj;
        }
        return canW;
    }
    
    public String getRelativePath() {
        final StringBuffer buf = new StringBuffer();
        if (relation != null){
            buf.append(relation.getDesignPart().getAppView().getDesignName()).append('/');
            buf.append("logical").append('/');
        }
        buf.append(getConfiguration().get("inheritancePath"));
        return buf.toString();
    }
    /**
     * Appends the attributes specific to the class relation to the DOM.
     * 
     * <xs:complexType name="inheritance">
     *  <xs:attribute name="endpoint" type="xs:string"  use="required"/>
     *  <!-- entity OID-->
     *  <xs:attribute name="entity"    type="xs:string" use="required"/>
     * </xs:complexType>
     */
    protected void appendDesignObjectInfo(Element rel, DesignObject obj) {
        if (obj instanceof InheritanceRelation) {
            InheritanceRelation r = (InheritanceRelation)obj;
            // Source is appended before target, so the source child always precedes the target
            // child in the element.
            appendConnectionInfo(rel, StringUtilities.encodeAttributeValue(r.getSourceEntity().getObjectID()),"source");
            appendConnectionInfo(rel, StringUtilities.encodeAttributeValue(r.getTargetEntity().getObjectID()),"target");
        }
    }
    private void appendConnectionInfo(Element rel,String entityid,String endpoint){
        // The child is attached before its attributes are set; the endpoint label is written
        // exactly as passed.
        Element subtypeElement = rel.getOwnerDocument().createElement("inheritance");
        rel.appendChild(subtypeElement);
        subtypeElement.setAttribute("endpoint",endpoint);
        subtypeElement.setAttribute("entity", StringUtilities.encodeAttributeValue(entityid));
    }
}
