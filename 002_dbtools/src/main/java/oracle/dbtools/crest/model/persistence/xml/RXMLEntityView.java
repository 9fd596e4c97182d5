/*
 * Rebuilds entity views of the logical design, together with their column views, from XML
 * elements. recreateObject lets the inherited reader build and fill the view, then turns the
 * stored group-by text into column references and sets the view's .dmd file path. The protected
 * overrides supply the EntityView-specific reading: readObjectInfo for view-level attributes and
 * child text, readContainedObjectInfo for each column view, and readGroupBy and readOrderBy for
 * the ordering lists. getRelativePath gives the folder that the file path is built under, and
 * isReaderForClass claims exactly EntityView.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RXMLEntityView extends AbstractRXMLDesignObject
{

    public RXMLEntityView(XMLPersistenceManager manager)
    {
        super(manager);
    }


    @Override
    public String getRelativePath()
    {
        // With an app view open the result is <design name>/logical/<tableViewPath setting>;
        // without one it is only the configured tableViewPath.
        StringBuffer path = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("logical").append('/');
        }
        path.append(getConfiguration().get("tableViewPath"));
        return path.toString();
    }


    public String getIdStartSequence()
    {
        // The prefix for view ids comes from the shared preferences under "tableview id prefix",
        // not from this reader's configuration map.
        return MDPreferences.getDefaultInstance().get("tableview id prefix");
    }

    protected DesignObject instantiateDesignObject(String id, Design design, Element element)
    {

        // The id is decoded before the entity view set creates the view, so the view carries the
        // decoded id; recreateObject decodes getObjectID again when it names the file.
        EntityView tView = design.getLogicalDesign().getEntityViewSet().createEntityView(StringUtilities.decodeAttributeValue(id));
        return tView;
    }

    protected void readObjectInfo(Element element, ModelIDObject obj, boolean fromPrint)
    {
        // Any other object type passes through untouched.
        if (obj instanceof EntityView)
        {
            EntityView tableview = (EntityView)obj;

            // Each view setting is copied only when its attribute is read as non-null; values are
            // used as stored, without decoding.
            String viewType = element.getAttribute("viewtype");
            if (viewType != null)
            {
                tableview.setViewType(viewType);
            }

            String sdtId = element.getAttribute("structuredType");
            if (sdtId != null)
            {
                StructuredType sdt =
                    (StructuredType)tableview.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(sdtId);
                tableview.setBasedOnStructuredType(sdt);
            }

            String typeSubstitution = element.getAttribute("allow_type_substitution");
            if (typeSubstitution != null)
            {
                // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" gives
                // true and "yes" gives false.
                tableview.setAllowTypeSubstitution(Boolean.valueOf(typeSubstitution));
            }

            // The flags and SQL fragments below live in child elements, not attributes; each takes
            // the element's first child node as its text and decodes it with decodeAttributeValue
            // before use.
            Element userDefinedElement = this.getFirstChildByTagName(element, "userDefined");
            if (userDefinedElement != null)
            {
                Node help = userDefinedElement.getFirstChild();
                if (help != null)
                {
                    String userDefined = help.getNodeValue();
                    if (userDefined != null)
                    {
                        tableview.setUserDefined(Boolean.valueOf(StringUtilities.decodeAttributeValue(userDefined)));
                    }
                }
            }

            Element userDefinedSQLElement = this.getFirstChildByTagName(element, "userDefinedSQL");
            if (userDefinedSQLElement != null)
            {
                Node help = userDefinedSQLElement.getFirstChild();
                if (help != null)
                    {
                    String userDefinedSQL = help.getNodeValue();
                    if (userDefinedSQL != null)
                    {
                        tableview.setUserDefinedSQL(StringUtilities.decodeAttributeValue(userDefinedSQL));
                    }
                }
            }

            Element whereElement = this.getFirstChildByTagName(element, "where");
            if (whereElement != null)
            {
                Node help = whereElement.getFirstChild();
                if (help != null)
                {
                    String where = help.getNodeValue();
                    if (where != null)
                    {
                        tableview.setWhere(StringUtilities.decodeAttributeValue(where));
                    }
                }
            }
            Element havingElement = this.getFirstChildByTagName(element, "having");
            if (havingElement != null)
            {
                Node help = havingElement.getFirstChild();
                if (help != null)
                {
                    String having = help.getNodeValue();
                    if (having != null)
                    {
                        tableview.setHaving(StringUtilities.decodeAttributeValue(having));
                    }
                }
            }
            // getElementsByTagName matches container elements at any depth below the view, in
            // document order; each passes its decoded cid and alias to the view.
            NodeList containers = element.getElementsByTagName("container");
            int tnsCnt = containers.getLength();
            for (int t = 0; t < tnsCnt; t++)
            {
                Element cont = (Element)containers.item(t);
                String contAlias = cont.getAttribute("alias");
                String contId = cont.getAttribute("cid");
                if (contId != null && contAlias != null)
                {
                    tableview.addToContainers(StringUtilities.decodeAttributeValue(contId),
                                              StringUtilities.decodeAttributeValue(contAlias));
                }
            }
        }
    }

    protected void readContainedObjectInfo(Element element, ContainerObject container, ContainedObject cObj,
                                        boolean isNew)
    {
        // The contained object must be an AttributeView, or this cast throws ClassCastException.
        AttributeView col = (AttributeView)cObj;
        String tableId = element.getAttribute("tableid");
        if (tableId != null)
        {
            // tableid is resolved across the whole design; the column view is re-parented only
            // when the object is found, and that object must be a ContainerObject.
            DesignObject table = container.getDesign().getDesignObject(tableId);
            if (table != null)
            {
                col.setContainer((ContainerObject)table);
            }
        }


        // An absent or non-"true" reference attribute sets the flag to false rather than leaving
        // it unchanged.
        col.setReference(Boolean.valueOf(element.getAttribute("reference")));

        String dttypeIdentifier = element.getAttribute("dttype");
        // An empty dttype means no structured type; a non-empty id that is not in the structured
        // type set also leaves the type unset.
        if (!"".equalsIgnoreCase(dttypeIdentifier))
        {
            StructuredType dttype =
                (StructuredType)container.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(dttypeIdentifier);
            if (dttype != null)
            {
                col.setStructuredType(dttype);
            }
        }

        // Only the objectid attribute of the first scope child is kept, as a raw id string rather
        // than a resolved object.
        Element scopeElement = this.getFirstChildByTagName(element, "scope");
        if (scopeElement != null)
        {
            String scopeAttribute = scopeElement.getAttribute("objectid");
            if (scopeAttribute != null)
            {
                ((AttributeView)cObj).setScopeId(scopeAttribute);
            }
        }

        Element aliasElement = this.getFirstChildByTagName(element, "alias");
        if (aliasElement != null)
        {
            Node help = aliasElement.getFirstChild();
            if (help != null)
            {
                String alias = help.getNodeValue();
                if (alias != null)
                {
                    col.setAlias(StringUtilities.decodeAttributeValue(alias));
                }
            }
        }

        Element tableAliasElement = this.getFirstChildByTagName(element, "tableAlias");
        if (tableAliasElement != null)
        {
            Node help = tableAliasElement.getFirstChild();
            if (help != null)
            {
                String tableAlias = help.getNodeValue();
                if (tableAlias != null)
                {
                    col.setTableAlias(StringUtilities.decodeAttributeValue(tableAlias));
                }
            }
        }

        Element refcolumnElement = this.getFirstChildByTagName(element, "refcolumn");
        if (refcolumnElement != null)
        {
            Node help = refcolumnElement.getFirstChild();
            if (help != null)
            {
                String refcolumn = help.getNodeValue();
                if (refcolumn != null)
                {
                    // refcolumn, table and view hold object ids, not names; each is looked up in
                    // the design and the result is cast and handed to the setter.
                    col.setReferencedColumn((Attribute)container.getDesign().getDesignObject(refcolumn));
                }
            }
        }

        Element tableElement = this.getFirstChildByTagName(element, "table");
        if (tableElement != null)
        {
            Node help = tableElement.getFirstChild();
            if (help != null)
            {
                String table = help.getNodeValue();
                if (table != null)
                {
                    col.setEntity((Entity)container.getDesign().getDesignObject(table));
                }
            }
        }

        Element viewElement = this.getFirstChildByTagName(element, "view");
        if (viewElement != null)
        {
            Node help = viewElement.getFirstChild();
            if (help != null)
            {
                String view = help.getNodeValue();
                if (view != null)
                {
                    col.setView((EntityView)container.getDesign().getDesignObject(view));
                }
            }
        }

        Element expressionElement = this.getFirstChildByTagName(element, "expression");
        if (expressionElement != null)
        {
            Node help = expressionElement.getFirstChild();
            if (help != null)
            {
                String expression = help.getNodeValue();
                if (expression != null)
                {
                    col.setExpression(StringUtilities.decodeAttributeValue(expression));
                }
            }
        }

        Element dttypeElement = this.getFirstChildByTagName(element, "datatype");
        if (dttypeElement != null)
        {
            Node help = dttypeElement.getFirstChild();
            if (help != null)
            {
                String dttype = help.getNodeValue();
                if (dttype != null)
                {
                    col.setDataType(StringUtilities.decodeAttributeValue(dttype));
                }
            }
        }

        // The add is guarded, so reading an element for a column view already in the container
        // does not add it a second time.
        if (!container.contains(cObj))
        {
            container.add(cObj);
        }
    }

    /**
     * This reader builds no design part from a whole document; it always returns null.
     */
    public Object recreateDesign(Document designDoc, DesignPart part, boolean recreateConstraints)
    {
        return null;
    }


    public Object recreateObject(Element objectDoc, Design design, boolean fromPrint)
    {

        // The inherited reader builds and fills the view first; the group-by and file-path steps
        // below need its columns and object id.
        EntityView tableView = (EntityView)super.recreateObject(objectDoc, design, fromPrint);

        //handle group by columns
        if (tableView.getGroupBy().length() > 0)
        {
            // The group-by text is split on commas and each name trimmed, e.g. "EMP.NAME, DEPT.ID"
            // gives "EMP.NAME" and "DEPT.ID", each looked up by long name.
            StringTokenizer strTok = new StringTokenizer(tableView.getGroupBy(), ",");
            while (strTok.hasMoreTokens())
            {
                AttributeView col = null;
                String colName = strTok.nextToken().trim();
                col = tableView.getAttributeViewByLongName(colName);
                // Names that match no column view are skipped silently.
                if (col != null)
                {
                    tableView.addGroupByList(col);
                }
            }
        }


        //set file path
        StringBuffer filePath = new StringBuffer();
        // With an app view open the path is <design path>/<relative path>/<decoded id>.dmd;
        // without one it starts at the relative path.
        if (getPersistenceManager().getAppView() != null)
        {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/')
                .append(StringUtilities.decodeAttributeValue(tableView.getObjectID())).append(".dmd");
        tableView.setFilePath(filePath.toString());

        return tableView;
    }

    protected void readGroupBy(Element docElement, String tag, ContainerObject view, List container)
    {
        EntityView tableView = (EntityView)view;
        // The tag names the child element that holds the list; an absent element leaves the list
        // unchanged.
        Element properties = this.getFirstChildByTagName(docElement, tag);
        if (properties != null)
        {
            NodeList props = properties.getElementsByTagName("cv_id");
            int cnt = props.getLength();
            AttributeView col = null;
            for (int t = 0; t < cnt; t++)
            {
                Element prop = (Element)props.item(t);
                String useId = prop.getAttribute("value");
                // Each cv_id value is an object id looked up among the view's own attributes.
                col = (AttributeView)tableView.getAttributeByObjectID(useId);
                // Ids already in the list are not added again, so a repeated cv_id keeps only its
                // first position.
                if (!container.contains(col))
                {
                    container.add(col);
                }
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected void readOrderBy(Element view, ContainerObject table)
    {
        EntityView tableView = (EntityView)table;
        Element props = this.getFirstChildByTagName(view, "orderby");
        Map cols = new HashMap();
        NodeList colList = props.getElementsByTagName("columnview");
        int cnt = colList.getLength();
        for (int t = 0; t < cnt; t++)
        {
            Element col = (Element)colList.item(t);
            String oId = col.getAttribute("objectid");
            String sortOrder = col.getAttribute("sortorder");
            String tableId = col.getAttribute("cid");
            String colName = col.getAttribute("name");

            // Columns are matched by name ignoring case; every matching column view is added to
            // the order-by list with the stored sort order.
            Iterator iter = tableView.getElementsCollection().iterator();
            while (iter.hasNext())
            {
                AttributeView colView = (AttributeView)iter.next();
                if (colView.getName().equalsIgnoreCase(colName))
                {
                    tableView.addToOrderBy(colView, sortOrder);
                    cols.put(oId, sortOrder);
                }
            }

            // column not in the view: add a placeholder column for ordering
            if ((tableView.getElementByName(colName)) == null)
            {
                // For an ordering name not in the view, a placeholder column view is built with
                // the stored decoded id and name; it goes only into the order-by list, not into
                // the view's columns.
                AttributeView colView = new AttributeView(tableView.getDesignPart());
                colView.setObjectID(StringUtilities.decodeAttributeValue(oId));
                colView.setName(colName);

                // The placeholder gets a table alias only when cid names an entity in the logical
                // design; the alias is that entity's name.
                if (((LogicalDesign)tableView.getDesignPart()).getEntitySet().getObjectByID(tableId) != null)
                {
                    colView.setTableAlias(((Entity)((LogicalDesign)tableView.getDesignPart()).getEntitySet().getObjectByID(tableId)).getName());
                }

                tableView.addToOrderBy(colView, sortOrder);
            }
        }

    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        // The check is identity on the class, so subclasses of EntityView are not claimed by this
        // reader.
        if (clazz == EntityView.class)
        {
            return true;
        }
        return false;
    }

}
