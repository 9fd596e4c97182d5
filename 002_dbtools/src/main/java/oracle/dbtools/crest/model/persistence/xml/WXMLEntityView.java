/*
 * Serializes a logical view (EntityView) and its AttributeView columns into DOM elements. canWrite
 * remembers the accepted view in a field that getRelativePath reads, so the path depends on the
 * last successful canWrite call. appendDesignObjectInfo writes view-level attributes, then child
 * elements in a fixed order: containers, userDefined, optional userDefinedSQL and where, groupby
 * when its list is non-empty, optional having, and orderby. appendContainedObjectInfo describes
 * one column, storing its links to tables, views and attributes as object IDs.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLEntityView extends AbstractWXMLDesignObject {
    /**
     * Set by canWrite and read only by getRelativePath; a rejected object does not clear it.
     */
    EntityView ev = null;
    public WXMLEntityView(XMLPersistenceManager x) {
        super(x);
    }

    public boolean canWrite(Object obj) {
        if (obj instanceof EntityView){
            ev = (EntityView)obj;
            return true;
        }
        return false;
    }
    
    /**
     * Yields '<design name>/logical/<tableViewPath>' once a view was accepted, else only the
     * configured tableViewPath.
     */
    public String getRelativePath() {
        final StringBuffer buf = new StringBuffer();
        if (ev != null){
            buf.append(ev.getDesignPart().getAppView().getDesignName()).append('/');
            buf.append("logical").append('/');
        }
        buf.append(getConfiguration().get("tableViewPath"));
        return buf.toString();
    }

    /**
     * Ignores objects that are not EntityView; the query parts below go into text nodes rather
     * than attributes.
     */
    protected void appendDesignObjectInfo(Element xmlObject, DesignObject obj) {
        if (obj instanceof EntityView) {
            EntityView ev = (EntityView)obj;
            final Document doc = xmlObject.getOwnerDocument();
            xmlObject.setAttribute("viewtype", ev.getViewType());
            if (ev.getBasedOnStructuredType() != null) {
                xmlObject.setAttribute("structuredType", StringUtilities
                        .encodeAttributeValue(ev.getBasedOnStructuredType()
                                .getObjectID()));
            }
            xmlObject.setAttribute("allow_type_substitution", String.valueOf(ev.isAllowTypeSubstitution()));
            // The containers element is appended even when the view uses none, leaving it empty;
            // each used container adds one child carrying its object ID and alias.
            Element containers = doc.createElement("containers");
            xmlObject.appendChild(containers);
            for (AbstractView.ContainerHolder ch: (List<AbstractView.ContainerHolder>) ev.getUsedContainers()) {
                appendContainerInfo(doc, containers,StringUtilities.encodeAttributeValue(ch.getContainer().getObjectID()), ch.getAlias());
            }
            // Concatenation turns the value into its string form even when it is null, so
            // userDefined is always written, unlike the SQL, where and having elements, which are
            // skipped when null.
            final String userDefined = ev.getUserDefined() + "";
            Element userDefinedElem = doc.createElement("userDefined");
            userDefinedElem.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(userDefined)));
            xmlObject.appendChild(userDefinedElem);
            final String userDefinedSQL = ev.getUserDefinedSQL();
            if (userDefinedSQL != null) {
                Element userDefinedSQLElem = doc.createElement("userDefinedSQL");
                userDefinedSQLElem.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(userDefinedSQL)));
                xmlObject.appendChild(userDefinedSQLElem);
            }
            final String where = ev.getWhere();
            if (where != null) {
                Element whereElem = doc.createElement("where");
                whereElem.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(where)));
                xmlObject.appendChild(whereElem);
            }
            // Called between where and having, so in document order groupby follows where and
            // precedes having when they exist.
            appendGroupBy(xmlObject, doc.createElement("groupby"),ev.getGroupByList());
            final String having = ev.getHaving();
            if (having != null) {
                Element havingElem = doc.createElement("having");
                havingElem.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(having)));
                xmlObject.appendChild(havingElem);
                
            }
            // orderby is always appended, empty when the view has no ordering columns.
            Element orderBy = doc.createElement("orderby"); 
            xmlObject.appendChild(orderBy);
           
            for (ContainedObject co: (List<ContainedObject>) ev.getOrderByList()) {
                String order = ev.getSortOrder(StringUtilities.encodeAttributeValue(co.getObjectID()));
                if (order == "") order = "ASC";
                
                // Every order-by entry must be an AttributeView or the cast throws. The owner ID
                // prefers the entity, then the view, then the container: a column with no entity
                // but with a view gets the view's ID.
                AttributeView a = (AttributeView)co;
                String ocid = a.getEntity() != null ? a.getEntity().getObjectID()
                        : a.getView() != null ? a.getView().getObjectID() : a.getContainer().getObjectID();
                appendOrderByInfo(doc, orderBy, co.getObjectID(), co.getName(), ocid, order);
            }
        }
    }

    /**
     * The ids and the name are encoded here, so callers pass them unencoded.
     */
    protected final Element appendOrderByInfo(Document doc, Element order, String oid, String name, String ocid, String sort) {
        // Creates one columnview child under the given orderby element and returns it; sortorder
        // is set as given, without encoding.
        Element colView = doc.createElement("columnview");
        colView.setAttribute("objectid", StringUtilities.encodeAttributeValue(oid));
        colView.setAttribute("name", StringUtilities.encodeAttributeValue(name));
        colView.setAttribute("cid", StringUtilities.encodeAttributeValue(ocid));
        colView.setAttribute("sortorder", sort);
        order.appendChild(colView);
        return colView;
    }
    
    protected final Element appendContainerInfo(Document doc, Element containers, String cid, String alias) {
        // Adds one container child with its alias and cid, encoding both, and returns it.
        Element container = doc.createElement("container");
        container.setAttribute("alias", StringUtilities.encodeAttributeValue(alias));
        container.setAttribute("cid", StringUtilities.encodeAttributeValue(cid));
        containers.appendChild(container);
        return container;
    }

    protected void appendContainedObjectInfo(Element xmlObject, ContainedObject containedObject) {
        // Only AttributeView objects may be passed. tableid and reference are always set, and
        // dttype is the structured type's ID or an empty string; alias, tableAlias, refcolumn,
        // table, view, expression and datatype children appear only when their values are
        // non-null.
        AttributeView a = (AttributeView)containedObject;
        final Document doc = xmlObject.getOwnerDocument(); 
        xmlObject.setAttribute("tableid", StringUtilities.encodeAttributeValue(a.getContainer().getObjectID()));
        xmlObject.setAttribute("reference", String.valueOf(a.isReference()));
        xmlObject.setAttribute("dttype",
                a.getStructuredType() != null ? StringUtilities.encodeAttributeValue(a.getStructuredType()
                        .getObjectID()): "");
        appendScopeInfo(xmlObject, a);
        final String alias = a.getAlias();
        if (alias != null) {
            Element al = doc.createElement("alias");
            al.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(alias)));
            xmlObject.appendChild(al);
        }
        final String talias = a.getEntityAlias();
        if (talias != null) {
            Element tal = doc.createElement("tableAlias");
            tal.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(talias)));
            xmlObject.appendChild(tal);
        }
        // Both the referenced attribute and its ID must be non-null before refcolumn is written;
        // the table and view blocks below use the same two-step check.
        if (a.getReferencedAttribute() != null){
            String attr = a.getReferencedAttribute().getObjectID();
            if (attr != null) {
                Element al = doc.createElement("refcolumn");
                al.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(attr)));
                xmlObject.appendChild(al);
            }
        }
        if (a.getEntity() != null){
            String attr = a.getEntity().getObjectID();
            if (attr != null) {
                Element al = doc.createElement("table");
                al.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(attr)));
                xmlObject.appendChild(al);
            }
        }
        if (a.getView() != null){
            String attr = a.getView().getObjectID();
            if (attr != null) {
                Element al = doc.createElement("view");
                al.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(attr)));
                xmlObject.appendChild(al);
            }
        }
        final String formula = a.getExpression();
        if (formula != null) {
            Element f = doc.createElement("expression");
            f.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(formula)));
            xmlObject.appendChild(f);
        }
        final String dataType = a.getDataType();
        if (dataType != null) {
            Element f = doc.createElement("datatype");
            f.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(dataType)));
            xmlObject.appendChild(f);
            
        }
    }
    
    private void appendGroupBy(Element xmlObject, Element groupBy,
			List groupByList) {
    	// Writes nothing for an empty list. Null entries are skipped, but groupby is still
    	// appended once the list has any entry, so a list holding only nulls yields an empty
    	// groupby element.
    	if (groupByList.size() > 0){
			for (Iterator iter = groupByList.iterator(); iter.hasNext();) {
				AttributeView column = (AttributeView) iter.next();
				if(column != null){
					final Document doc = xmlObject.getOwnerDocument();
					Element cvElem = doc.createElement("cv_id");
					cvElem.setAttribute("value",StringUtilities.encodeAttributeValue(column.getObjectID()));
					groupBy.appendChild(cvElem);
				}
			}
			xmlObject.appendChild(groupBy);
    	}
	}
}
