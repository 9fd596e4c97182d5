/*
 * Writes an FKIndexAssociation as one element holding its table, referenced table, referenced key,
 * local index, delete rule and mandatory and transferable flags. canWrite stores the accepted
 * association for getRelativePath, which gives '<design name>/rel/<path ID>/<fkeyPath>' once one
 * is set, else just fkeyPath.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * write an association to XML
 *
 */
public class WXMLForeignKey extends AbstractWXMLDesignObject {
    FKIndexAssociation fkey = null;
    public WXMLForeignKey(XMLPersistenceManager x) {
        super(x);
    }

    public boolean canWrite(Object obj) {
        // Exact class comparison, so subclasses of FKIndexAssociation are refused here although
        // appendDesignObjectInfo would accept them through instanceof; a null argument throws
        // NullPointerException.
        final boolean canW = obj.getClass() == FKIndexAssociation.class;
        if (canW){
            fkey = (FKIndexAssociation) obj;
        }
        return canW;
    }
    
    public String getRelativePath() {
        final StringBuffer buf = new StringBuffer();
        if (fkey != null){
            buf.append(fkey.getDesignPart().getAppView().getDesignName()).append('/');
            buf.append("rel").append('/');
            buf.append(fkey.getDesignPart().getPathIDString()).append('/');
        }
        buf.append(getConfiguration().get("fkeyPath"));
        return buf.toString();
    }

    protected void appendDesignObjectInfo(Element fkeyElement, DesignObject obj) {
        if (obj instanceof FKIndexAssociation) {
            FKIndexAssociation assoc = (FKIndexAssociation)obj;
            // Related objects are stored only by object ID; the delete rule is written unencoded
            // and the flags as 'true' or 'false'.
            fkeyElement.setAttribute("tableid",      StringUtilities.encodeAttributeValue(assoc.getTable().getObjectID()));
            fkeyElement.setAttribute("reftableid",   StringUtilities.encodeAttributeValue(assoc.getOriginalContainer().getObjectID()));
            fkeyElement.setAttribute("references",   StringUtilities.encodeAttributeValue(assoc.getKeyObject().getObjectID()));
            fkeyElement.setAttribute("localindexid", StringUtilities.encodeAttributeValue(assoc.getLocalFKIndex().getObjectID()));
            fkeyElement.setAttribute("delrule",      assoc.getDeleteRule());
            fkeyElement.setAttribute("mandatory",    String.valueOf(assoc.isMandatory()));
            fkeyElement.setAttribute("transferable", String.valueOf(assoc.isTransferable()));
        }
    }
}
