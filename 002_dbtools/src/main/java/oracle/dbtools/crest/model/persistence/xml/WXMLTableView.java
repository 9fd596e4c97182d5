/*
 * Serializes a relational table view into XML elements for the persistence manager. canWrite
 * records the view in a field that getRelativePath later reads, so canWrite must run first for the
 * path to include the design and part folders. appendDesignObjectInfo writes the view-level data:
 * structured type, containers, user-defined SQL, where, group by, having, order by and script
 * hooks. appendContainedObjectInfo writes each column view's attributes and references. The helper
 * methods build the repeated container, group-by and order-by child elements.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLTableView extends AbstractWXMLDesignObject {

	/**
	 * Set by canWrite and read by getRelativePath; it stays null until a TableView passes
	 * canWrite, and a later rejected object does not clear the last accepted view.
	 */
	TableView view = null;

	public WXMLTableView(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	@Override
	public boolean canWrite(Object o) {
		// Returns true only for TableView instances and, as a side effect, remembers the view so
		// the following getRelativePath call can build its folder path.
		boolean ret = o instanceof TableView;
		if (ret) {
			view = (TableView) o;
		}

		return ret;
	}

	@Override
	public String getRelativePath() {
		StringBuffer tmp = new StringBuffer();
		// Without a remembered view the path is just the configured tableViewPath. With one, it is
		// prefixed by the design name, a fixed rel folder and the part's path ID; for example,
		// design D, path ID P and tableViewPath tv give D/rel/P/tv.
		if(view != null){
			tmp.append(view.getDesignPart().getAppView().getDesignName()).append('/').append("rel").append('/').append(view.getDesignPart().getPathIDString()).append('/');
		}
		tmp.append(getConfiguration().get("tableViewPath"));
		return tmp.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element e, DesignObject dob) {
		if (dob instanceof TableView) {
			TableView tableView = (TableView) dob;
			Document d = e.getOwnerDocument();


			// oid_text is written only for views based on a structured type, and even then only
			// when the text is non-null and non-empty.
			if (tableView.getBasedOnStructuredType() != null) {
				e.setAttribute("structuredType", StringUtilities.encodeAttributeValue(tableView
						.getBasedOnStructuredType().getObjectID()));
				if (tableView.getOidText() != null && !"".equalsIgnoreCase(tableView.getOidText())) {
					e.setAttribute("oid_text", StringUtilities.encodeAttributeValue(tableView.getOidText()));
				}
			}

			e.setAttribute("allow_type_substitution", String.valueOf(tableView.isAllowTypeSubstitution()));

			// The containers element is appended even when the view uses no containers; each used
			// container becomes a child carrying its encoded object ID and alias.
			Element containers = d.createElement("containers");
			e.appendChild(containers);
			Iterator iterContainer = tableView.getUsedContainers().iterator();
			while (iterContainer.hasNext()) {
				Object obj = iterContainer.next();
				AbstractView.ContainerHolder holder = (AbstractView.ContainerHolder) obj;
				appendContainerInfo(d, containers, StringUtilities.encodeAttributeValue(holder.getContainer().getObjectID()),
						StringUtilities.encodeAttributeValue(holder.getAlias()));
			}


			// Concatenation with an empty string turns the value into text, so the userDefined
			// element is always written, unlike the SQL, where and having elements below, which
			// are skipped when null.
			String userDefinedText =  tableView.getUserDefined() + "";
			Element userDefinedNode = d.createElement("userDefined");
			userDefinedNode.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(userDefinedText)));
			e.appendChild(userDefinedNode);

			String userDefinedSQLText = tableView.getUserDefinedSQL();
			if (userDefinedSQLText != null) {
				Element userDefinedSQLNode = d.createElement("userDefinedSQL");
				userDefinedSQLNode.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(userDefinedSQLText)));
				e.appendChild(userDefinedSQLNode);
			}

			String whereCondition = tableView.getWhere();
			if (whereCondition != null) {
				Element whereNode = d.createElement("where");
				whereNode.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(whereCondition)));
				e.appendChild(whereNode);
			}
			
			// The groupby element is created here but attached to e only inside appendGroupBy, and
			// only when the group-by list is non-empty.
			Element gb = d.createElement("groupby");
			appendGroupBy(e, gb, tableView.getGroupByList());

			
			String having = tableView.getHaving();
			if (having != null) {
				Element havingNode = d.createElement("having");
				havingNode.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(having)));
				e.appendChild(havingNode);
			}

			// orderby is always appended; each order-by column becomes a columnview child in list
			// order.
			Element orderBy = d.createElement("orderby");
			e.appendChild(orderBy);

			Iterator iterOrderBy = tableView.getOrderByList().iterator();
			while (iterOrderBy.hasNext()) {
				ContainedObject co = (ContainedObject) iterOrderBy.next();
				String coID = StringUtilities.encodeAttributeValue(co.getObjectID());
				String coName = StringUtilities.encodeAttributeValue(co.getName());
				String sortOrder = tableView.getSortOrder(coID);
				sortOrder = (sortOrder == "") ? "ASC" : sortOrder;

				// The cid recorded for an ordered column is its table's ID when it has a table,
				// otherwise its view's ID, otherwise its container's ID; the casts assume every
				// order-by entry is a ColumnView.
				if (((ColumnView) co).getTable() != null) {
					appendOrderByInfo(d, orderBy, coID, coName,	StringUtilities.encodeAttributeValue(((ColumnView) co).getTable().getObjectID()), sortOrder);
				} else if (((ColumnView) co).getView() != null) {
					appendOrderByInfo(d, orderBy, coID, coName,	StringUtilities.encodeAttributeValue(((ColumnView) co).getView().getObjectID()), sortOrder);
				} else {
					appendOrderByInfo(d, orderBy, coID, coName,	StringUtilities.encodeAttributeValue(((ColumnView) co).getContainer().getObjectID()), sortOrder);
				}
			}
			
			// The six script hooks are handed to appendScriptInfo in this fixed order, after all
			// the query parts.
			appendScriptInfo(e, "beforeDrop", tableView.getBeforeDrop());
			appendScriptInfo(e, "beforeCreate", tableView.getBeforeCreate());
			appendScriptInfo(e, "beforeAlter", tableView.getBeforeAlter());
			appendScriptInfo(e, "afterCreate", tableView.getAfterCreate());
			appendScriptInfo(e, "afterAlter", tableView.getAfterAlter());
			appendScriptInfo(e, "endOfScript", tableView.getEndOfScript());
		}
	}

	/**
	 * Builds one columnview element under parentNode with encoded objectid, name and cid plus the
	 * sort order as given, and returns it.
	 */
	protected final Element appendOrderByInfo(Document d, Element parentNode, String columnViewID, String name,
			String cID, String sortOrder) {

		Element orderby = d.createElement("columnview");
		orderby.setAttribute("objectid", StringUtilities.encodeAttributeValue(columnViewID));
		orderby.setAttribute("name", StringUtilities.encodeAttributeValue(name));
		orderby.setAttribute("cid", StringUtilities.encodeAttributeValue(cID));
		orderby.setAttribute("sortorder", sortOrder);
		parentNode.appendChild(orderby);

		return orderby;
	}

	/**
	 * Adds a cv_id child holding the object ID of each non-null column view. Null entries are
	 * skipped, so a list of only nulls still attaches an empty groupby element, while an empty
	 * list attaches nothing.
	 */
	private void appendGroupBy(Element parentNode, Element gb, List<ColumnView> list) {
		Document document = parentNode.getOwnerDocument();
		if(list.size() > 0) {
			Iterator<ColumnView> iter = list.iterator();
			while(iter.hasNext()) {
				ColumnView cview = (ColumnView) iter.next();
				if (null != cview) {
					Element element = document.createElement("cv_id");
					element.setAttribute("value", cview.getObjectID());
					gb.appendChild(element);
				}
			}
			parentNode.appendChild(gb);
		}
		
	}
	
	/**
	 * Builds one container element under parentNode with the encoded alias and container ID as
	 * cid, and returns it.
	 */
	protected final Element appendContainerInfo(Document d, Element parentNode, String tID, String alias) {
		Element container = d.createElement("container");
		container.setAttribute("alias", StringUtilities.encodeAttributeValue(alias));
		container.setAttribute("cid", StringUtilities.encodeAttributeValue(tID));
		parentNode.appendChild(container);

		return container;
	}

	@Override
	protected void appendContainedObjectInfo(Element e, ContainedObject co) {
		// The cast assumes every contained object of a table view is a ColumnView; any other type
		// fails here.
		ColumnView colView = (ColumnView) co;

		Document d = e.getOwnerDocument();
		e.setAttribute("tableid", StringUtilities.encodeAttributeValue(colView.getContainer().getObjectID()));
		e.setAttribute("reference", String.valueOf(colView.isReference()));
		// dttype is always present and holds an empty string when the column has no structured
		// type.
		e.setAttribute("dttype", colView.getStructuredType() != null ? StringUtilities.encodeAttributeValue(colView
				.getStructuredType().getObjectID()) : "");
		appendScopeInfo(e, colView);

		// Each child element from here on is written only when its source value is non-null, so
		// readers must treat every one of them as optional.
		String alias = colView.getAlias();
		if (alias != null) {
			Element aliasN = d.createElement("alias");
			aliasN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(alias)));
			e.appendChild(aliasN);
		}
		
		String tableAlias = colView.getTableAlias();
		if(tableAlias != null) {
			Element aliasN = d.createElement("tableAlias");
			aliasN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(tableAlias)));
			e.appendChild(aliasN);
		}

		// refcolumn needs both a referenced column and a non-null ID on it; the same two-level
		// check applies to ref_column_view, table and view below.
		if (colView.getReferencedColumn() != null) {
			String refCol = colView.getReferencedColumn().getObjectID();
			if (refCol != null) {
				Element refColN = d.createElement("refcolumn");
				refColN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(refCol)));
				e.appendChild(refColN);
			}
		}

		if (colView.getReferencedColumnView() != null) {
			String refColumnView = colView.getReferencedColumnView().getObjectID();
			if (refColumnView != null) {
				Element refColumnViewN = d.createElement("ref_column_view");
				refColumnViewN.appendChild(d.createTextNode(StringUtilities
						.encodeAttributeValue(refColumnView)));
				e.appendChild(refColumnViewN);
			}
		}

		if (colView.getTable() != null) {
			String tableID = colView.getTable().getObjectID();
			if (tableID != null) {
				Element tableIDN = d.createElement("table");
				tableIDN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(tableID)));
				e.appendChild(tableIDN);
			}
		}

		if (colView.getView() != null) {
			String viewID = colView.getView().getObjectID();
			if (viewID != null) {
				Element viewIDN = d.createElement("view");
				viewIDN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(viewID)));
				e.appendChild(viewIDN);
			}
		}
		
		String expression = colView.getExpression();
		if (expression != null) {
			Element aliasN = d.createElement("expression");
			aliasN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(expression)));
			e.appendChild(aliasN);
		}
		
		String dataType = colView.getDataType();
		if (dataType != null) {
			Element aliasN = d.createElement("datatype");
			aliasN.appendChild(d.createTextNode(StringUtilities.encodeAttributeValue(dataType)));
			e.appendChild(aliasN);
		}

	}
}
