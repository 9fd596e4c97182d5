/*
 * Converts a Domain into XML content on an element the caller supplies, instead of producing a
 * document of its own. writeDocument returns null, and domain files are assembled by
 * WXMLDomainFile through appendDomainInfo. For each domain it writes value ranges as avt elements,
 * non-empty datatype parameters, check and value-list constraints, synonym, dimension and file
 * attributes, and a logical type reference. getDocumentAsString wraps the same content in a
 * standalone domain document for a single domain.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLDomain extends AbstractWXMLDesignObject
{
    public WXMLDomain(XMLPersistenceManager manager)
    {
        super(manager);
    }

    /**
     * used from WXMLDomainFile when writing a domain file.
     */
    public void appendDomainInfo(Element parent, Domain domain)
    {
        // Passes the parent's owner document together with the parent to the inherited
        // three-argument appendDesignObjectInfo.
        appendDesignObjectInfo(parent.getOwnerDocument(), parent, domain);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.persistence.PersistenceWriter#getDocumentAsString(java.lang.Object)
     */
    public String getDocumentAsString(Object object)
    {
        // The object must be a Domain; the result is the pretty-printed text of a fresh document
        // whose root is domain.
        Document doc = createDocument("domain");
        appendDomainInfo(doc.getDocumentElement(), (Domain)object);
        return prettyPrint(doc, new StringBuffer());
    }

    protected void appendDesignObjectInfo(Element parent, DesignObject details)
    {
       if (details instanceof Domain)
        {
            Domain domain = (Domain)details;
            // The logical datatype must be non-null, because its id and name are read without a
            // check.
            LogicalDatatype logicalDatatype = domain.getLogicalDatatype();
            // The logicaltype element is created first but appended last, after the avt,
            // parameters and constraint children, so it ends up as the final child.
            Element lt = parent.getOwnerDocument().createElement("logicaltype");
            lt.setAttribute("oid", StringUtilities.encodeAttributeValue(logicalDatatype.getObjectID()));
            lt.setAttribute("name", StringUtilities.encodeAttributeValue(logicalDatatype.getName()));
            appendAVT(parent, domain);
            appendDataTypeParameters(parent, domain);
            if (domain.getCheck() != null)
            {
                appendConstraint(parent, domain.getCheck());
            }
            if (domain.getValueList()!=null)
            {
                appendConstraint(parent, domain.getValueList());
            }
            parent.setAttribute("synonym", StringUtilities.encodeAttributeValue(domain.getSynonym()));
            parent.setAttribute("dimension", StringUtilities.encodeAttributeValue(domain.getDimension()));
            parent.setAttribute("file", domain.getFileName());
            parent.appendChild(lt);
           
        }
    }

    protected void appendDataTypeParameters(Element parent, Domain domain)
    {
        Iterator paramEnum = domain.getDataTypeParameterNames();
        // No parameters element is written when the domain has no parameter names. If there are
        // names but every value is null or empty, an empty parameters element holding only its
        // comment is still written.
        if (paramEnum.hasNext())
        {
            Element parameters = parent.getOwnerDocument().createElement("parameters");
            appendComment(parameters, "Default values for named parameters, passed on to logical datatypes");            
            while (paramEnum.hasNext())
            {
                String name = (String)paramEnum.next();
                String propertyValue = domain.getDataTypeParameter(name);
                if (propertyValue != null && !"".equals(propertyValue))
                {
                    Element paramEl = parent.getOwnerDocument().createElement("parameter");
                    parameters.appendChild(paramEl);
                    paramEl.setAttribute("name", name);
                    paramEl.setAttribute("value", StringUtilities.encodeAttributeValue(propertyValue));
                }
            }
            parent.appendChild(parameters);
        }
    }

    public boolean canWrite(Object o)
    {
        return o instanceof Domain;
    }

    public String getRelativePath()
    {
        StringBuffer sb = new StringBuffer();
        // The path is the current design name, a slash and the configured domainPath value.
        sb.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(
                getConfiguration().get("domainPath"));
        return sb.toString();
    }

    public String getFilenameFor(Object o)
    {
        return ((Domain)o).getFileName();
    }

    /**
     * Domains are written through WXMLDomainFile; this writer produces no document of its own.
     */
    public Document writeDocument(Object arg0)
    {
        return null;
    }

    /**
     * Append a constraint to an element. Overridden in WXMLDomain, as the topmost element shall have a "type"-attribute
     */
    protected void appendConstraint(Element parent, Constraint divisionConstraint)
    {
        // Each constraint gets its own constraint element with a type attribute; enumerations also
        // get a properties element listing their parameters.
        Element element = createElement(parent, "constraint");
        element.setAttribute("type", encodeAttributeValue(divisionConstraint.getType()));            

        // appendConstraintInfo is empty in this class, so it adds content only where a subclass
        // overrides it.
        appendConstraintInfo(element, divisionConstraint);
        
        if (divisionConstraint instanceof ConstraintEnumeration)
        {
            appendConstraintEnumeration(element, (ConstraintEnumeration)divisionConstraint);
        }
    }

    private void appendConstraintEnumeration(Element child, ConstraintEnumeration constraint)
    {        
        Element parametersEl = child.getOwnerDocument().createElement("properties");
        for (Iterator it = constraint.getPropertyNames(); it.hasNext();)
        {
            String propertyName = (String)it.next();            
            String propertyValue = (String)constraint.getProperty(propertyName);
            // The DialogVisible property is excluded, matched without regard to case; every other
            // property becomes a parameter element.
            if (! propertyName.equalsIgnoreCase("object.property.auto.DialogVisible"))
            {
                Element parameterEl = child.getOwnerDocument().createElement("parameter");
                parametersEl.appendChild(parameterEl);
                appendProperty(parameterEl, propertyName, propertyValue);
                String desc = "";
                // The description is looked up by the property's value, not its name, and is the
                // empty string when the map has no entry.
                if (constraint.getValuesDescriptionMap().containsKey(propertyValue))
                    desc = (String) constraint.getValuesDescriptionMap().get(propertyValue);
                parameterEl.setAttribute("desc", encodeAttributeValue(desc));
            }
        }
        child.appendChild(parametersEl);
    }
    
    protected void appendConstraintInfo(Element elem, Constraint constraint)
    {
    }   
    
    protected void appendAVT(Element parent, Domain domain)
    {
        // The sort order is always written as an attribute, even when there are no AVTs.
        parent.setAttribute("avt_sort_order", String.valueOf(domain.getAVTSortOrder()));

        Iterator iterator = domain.getAVTs().iterator();
        // Each AVT becomes an avt element with encoded beginvalue, endvalue and description
        // children.
        if (iterator.hasNext())
        {
            while (iterator.hasNext())
            {
                AVT avt = (AVT)iterator.next();

                Element child = createElement(parent, "avt");

                // begin - value
                Element beginValueElement = child.getOwnerDocument().createElement("beginvalue");
                beginValueElement.appendChild(child.getOwnerDocument().createTextNode(
                        StringUtilities.encodeAttributeValue(avt.getBeginValue())));
                child.appendChild(beginValueElement);

                // end - value
                Element endValueElement = child.getOwnerDocument().createElement("endvalue");
                endValueElement.appendChild(child.getOwnerDocument().createTextNode(
                        StringUtilities.encodeAttributeValue(avt.getEndValue())));
                child.appendChild(endValueElement);

                // description
                Element descrElement = child.getOwnerDocument().createElement("description");
                descrElement.appendChild(child.getOwnerDocument().createTextNode(
                        StringUtilities.encodeAttributeValue(avt.getDescription())));
                child.appendChild(descrElement);
            }
        }
        else
        {
            // no avts: write a single entry with empty values
            Element child = createElement(parent, "avt");
            // The placeholder has the same three children as a real AVT, so every domain gets at
            // least one avt element.
            Element beginValueElement = child.getOwnerDocument().createElement("beginvalue");
            beginValueElement.appendChild(child.getOwnerDocument().createTextNode(""));
            child.appendChild(beginValueElement);

            // end - value
            Element endValueElement = child.getOwnerDocument().createElement("endvalue");
            endValueElement.appendChild(child.getOwnerDocument().createTextNode(""));
            child.appendChild(endValueElement);

            // description
            Element descrElement = child.getOwnerDocument().createElement("description");
            descrElement.appendChild(child.getOwnerDocument().createTextNode(""));
            child.appendChild(descrElement);

        }

    }
}
