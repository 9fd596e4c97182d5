/*
 * Writes a foreign key arc: the owning table's ID, a mandatory flag and the list of member foreign
 * keys. canWrite records the arc for getRelativePath, which builds '<design name>/rel/<design part
 * path ID>/<arcPath>', or just arcPath before any arc is accepted.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * write a foreign key arc to XML
 *
 */
public class WXMLFKArc extends AbstractWXMLDesignObject {
    private FKArc arc = null;

    public WXMLFKArc(XMLPersistenceManager x) {
        super(x);
    }

    public boolean canWrite(Object obj) {
        if (obj instanceof FKArc) {
            arc = (FKArc)obj;
            return true;
        }
        return false;
    }

    public String getRelativePath() {
        final StringBuffer buf = new StringBuffer();
        if (arc != null){
            buf.append(arc.getDesignPart().getAppView().getDesignName()).append('/');
            buf.append("rel").append('/');
            buf.append(arc.getDesignPart().getPathIDString()).append('/');
        }
        buf.append(getConfiguration().get("arcPath"));
        return buf.toString();
    }

    protected void appendDesignObjectInfo(Element relix, DesignObject obj) {

        if (obj instanceof FKArc) {
            FKArc arc = (FKArc)obj;
            relix.setAttribute("table", StringUtilities.encodeAttributeValue(arc.getTable().getObjectID()));
            relix.setAttribute("mandatory", String.valueOf(arc.isMandatory()));
                    // Member keys are numbered from 1 in the arc's iteration order, e.g. three
                    // keys become fkey_1, fkey_2 and fkey_3, each mapped to its encoded object ID
                    // before appendProperties writes them under the name fkeys.
                    Map arcix = new TreeMap();
            int i = 0;
            for (Iterator iix = arc.getFkeys().iterator(); iix.hasNext(); ) {
                FKIndexAssociation association = (FKIndexAssociation)iix.next();
                i++;
                arcix.put("fkey_" + i, StringUtilities.encodeAttributeValue(association.getObjectID()));
            }
            appendProperties(relix, "fkeys", arcix);
        }
    }
}
