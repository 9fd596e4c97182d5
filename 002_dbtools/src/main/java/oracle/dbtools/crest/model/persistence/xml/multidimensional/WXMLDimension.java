/*
 * Writes a Dimension into an XML element. canWrite records the dimension, and getRelativePath
 * prefixes the configured dimensionPath with "designName/multidimensional/<encoded design part
 * ID>/", so canWrite must accept a dimension first. appendDesignObjectInfo writes the description
 * and two flags as sorted properties, then a calculated_members element with one child for each
 * permanent calculated member.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLDimension extends AbstractWXMLDesignObject implements MDConstants {
    public WXMLDimension(XMLPersistenceManager xmlMgr) {
        super(xmlMgr);
    }

    /**
     * Set only by canWrite and read by getRelativePath. With no accepted dimension, the path is
     * just the configured dimensionPath.
     */
    private Dimension _dim = null;

    public boolean canWrite(Object value) {
        boolean result = (value instanceof Dimension);
        if (result) {
            _dim = (Dimension)value;
        }
        return result;
    }

    public String getRelativePath() {
        StringBuffer fs = new StringBuffer();
        if (_dim != null) {
            fs.append(_dim.getDesignPart().getAppView().getDesignName()).append('/')
            .append("multidimensional").append('/')
            .append(StringUtilities.encodeAttributeValue(_dim.getDesignPart().getObjectID())).append('/');
            
        }
        fs.append(getConfiguration().get("dimensionPath"));
        return fs.toString();
    }
    
    protected void appendDesignObjectInfo(Element objectNode,DesignObject value) {
        if (value instanceof Dimension) {
            Dimension dim = (Dimension)value;

            // set Attributes
            Map hm = new TreeMap();
            // String.valueOf turns a null description into the text "null", and description is not
            // encoded here.
            hm.put("description",String.valueOf(dim.getDescription()));
            hm.put("timedimension",String.valueOf(dim.isTimeDimension()));
            hm.put("use_natural_keys",String.valueOf(dim.isUseNaturalKeys()));
            appendProperties(objectNode, "attributes", hm);
            // calculated members
            appendClacMembers(objectNode,dim);
        }
    }
    
    private void appendClacMembers(Element parent,Dimension dim) {
        // The container is always written, even when the dimension has no calculated members.
        Element e = parent.getOwnerDocument().createElement("calculated_members");
     
            List cmList = dim.getPermanentCalcMembers() ;
            for (Iterator i = cmList.iterator(); i.hasNext();) {
                Dimension.PermanentCalcMember pcm = (Dimension.PermanentCalcMember) i.next();
                Element ae = parent.getOwnerDocument().createElement("calculated_member");
                // Comparing with "" just tests for emptiness. An empty name or expression omits
                // that attribute, so a member can be written as a bare element.
                if (pcm.getName()!= null && !"".equalsIgnoreCase(pcm.getName())) {
                    ae.setAttribute("name", StringUtilities.encodeAttributeValue(pcm.getName()));
                }
                if (pcm.getExpression()!= null && !"".equalsIgnoreCase(pcm.getExpression())) {
                    ae.setAttribute("expression", StringUtilities.encodeAttributeValue(pcm.getExpression()));
                }
                e.appendChild(ae);
            }
 
        // The container is attached to the parent only after all of its children have been added.
        parent.appendChild(e);
        
   
    }

}
