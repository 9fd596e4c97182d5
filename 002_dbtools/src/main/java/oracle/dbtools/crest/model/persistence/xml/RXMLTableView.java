package oracle.dbtools.crest.model.persistence.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A reader of TableView Model Object from XML.
 *
 */
public class RXMLTableView
    extends AbstractRXMLDesignObject {
    /**
     * Constructor
     * @param pPersistenceManager the XML persistence manager
     */
    public RXMLTableView(XMLPersistenceManager pPersistenceManager) {
        super(pPersistenceManager);
    }

    /**
     * Returns the relative path for all the tableview views of the currently opened design. 
     * The relative path is appened to the base path (program runs from).
     * 
     * @return the relative path to the model home directory
     */
    @Override
    public String getRelativePath() {
        // Old designs give "<designName>/relational/<relational object id>/", new ones
        // "<designName>/rel/<path id>/", e.g. "Sales/rel/R1/", followed by the configured
        // tableViewPath; without an application view only tableViewPath is returned.
        StringBuffer buffy = new StringBuffer();

        if (getPersistenceManager().getAppView() != null) {
            buffy.append(getPersistenceManager().getAppView().getDesignName()).append('/');
            if (isOldDesign()) {
                String relid = getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getObjectID();
                buffy.append("relational").append('/').append(relid).append('/');
            } else {
                String relid = getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getPathIDString();
                buffy.append("rel").append('/').append(relid).append('/');
            }
            
        }
        buffy.append(getConfiguration().get("tableViewPath"));
        return buffy.toString();
    }

    /**
     * That information must be placed in the DomainPreferences as a part of the Model Object Id configuration
     * 
     * @return the Id prefix for TableView view
     */
    @Override
    public String getIdStartSequence() {
        // The prefix comes from the default MDPreferences under the key "tableview id prefix".
        return MDPreferences.getDefaultInstance().get("tableview id prefix");
    }

    /**
     * Instantiate a <code>TableView</code> and add it to the Model Object tree.
     * 
     * @param pClass
     *            the required type of the Model object.
     * @param pDesign
     *            the Design to which the object is associated with
     * @param pElement
     *            the Element used to store/create the instance
     * @return the instance of the Model Object
     */
    @Override
    protected
    DesignObject instantiateDesignObject(String pClass, Design pDesign, Element pElement) {
        // The view is created through the table view set of pDesign's relational design; pElement
        // is not used here.
        return
            pDesign.getRelationalDesign().getTableViewSet().createTableView(StringUtilities.decodeAttributeValue(pClass));
    }

    /**
     * Read the TableView Model Object information from the XML Element.
     * 
     * @param pElement
     *            the XML Element in which we look up for the stored Model Object information
     * @param pObject
     *            the Model Object for which information is stored
     * @param pRekey
     *            flag to tell if the designobjects created by the this method are to be rekeyed
     */
    @Override
    protected void readObjectInfo(Element pElement, ModelIDObject pObject, boolean pRekey) {
        if (pObject instanceof TableView) {
            TableView tableview = (TableView)pObject;

            String tableViewDomainID = pElement.getAttribute("structuredType");
            if (tableViewDomainID != null) {
                tableview.setBasedOnStructuredType(
                    (StructuredType)pObject.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(tableViewDomainID));

                // The OID text is decoded and set only when the attribute is non-empty.
                String tableviewOidText = pElement.getAttribute("oid_text");
                if (tableviewOidText != null && !"".equalsIgnoreCase(tableviewOidText)) {
                    tableview.setOidText(StringUtilities.decodeAttributeValue(tableviewOidText));
                }
            }

            String typeSub = pElement.getAttribute("allow_type_substitution");
            if (typeSub != null) {
                // A missing attribute reads as an empty string and so sets false.
                tableview.setAllowTypeSubstitution(Boolean.valueOf(typeSub));
            }
            
            // For userDefined, userDefinedSQL, where and having only the first child node's value
            // is read; a missing or empty element leaves the property as it is.
            Element userDefinedElt = getFirstChildByTagName(pElement, "userDefined");
            if (userDefinedElt != null) {
                Node userDefinedNode = userDefinedElt.getFirstChild();
                if (userDefinedNode != null) {
                    String temp = userDefinedNode.getNodeValue();
                    if (temp != null) {
                        tableview.setUserDefined(Boolean.valueOf(StringUtilities.decodeAttributeValue(temp)));
                    }
                }
            }
            Element userDefinedSQLElt = getFirstChildByTagName(pElement, "userDefinedSQL");
            if (userDefinedSQLElt != null) {
                Node userDefinedSQLNode = userDefinedSQLElt.getFirstChild();
                if (userDefinedSQLNode != null) {
                    String temp = userDefinedSQLNode.getNodeValue();
                    if (temp != null) {
                        tableview.setUserDefinedSQL(StringUtilities.decodeAttributeValue(temp));
                    }
                }
            }
           
            Element whereElt = getFirstChildByTagName(pElement, "where");
            if (whereElt != null) {
                Node whereNode = whereElt.getFirstChild();
                if (whereNode != null) {
                    String temp = whereNode.getNodeValue();
                    if (temp != null) {
                        tableview.setWhere(StringUtilities.decodeAttributeValue(temp));
                    }
                }
            }
            Element havingElt = getFirstChildByTagName(pElement, "having");
            if (havingElt != null) {
                Node havingNode = havingElt.getFirstChild();
                if (havingNode != null) {
                    String temp = havingNode.getNodeValue();
                    if (temp != null) {
                        tableview.setHaving(StringUtilities.decodeAttributeValue(temp));
                    }
                }
            }
            
            //-----------------------Get the containers(Tables)  and assign them to tableView 
            NodeList nodes = pElement.getElementsByTagName("container");
            // The list holds container elements at any depth under pElement, not only direct
            // children, in document order.
            int size = nodes.getLength();
            for (int i = 0; i < size; i++) {

                Element child = (Element)nodes.item(i);
                String tmp_alias = StringUtilities.decodeAttributeValue(child.getAttribute("alias"));
                String cid = StringUtilities.decodeAttributeValue(child.getAttribute("cid"));

                if(cid != null && tmp_alias != null){
                    // Each container is added by its decoded id together with its decoded alias.
                    tableview.addToContainers(cid,tmp_alias);
                }
            }           
                        
            // The script is read after every other table view property.
            recreateScript(pElement, tableview);
        }
    }

    /**
     * Read the information about the ColumnView Model Object from the XML Element and recreate the associations with a Table Model Object(s)
     * (configured in the TableView definition) reading from all stored values the TableView definition and a reference to Column Model Object
     * (pTableRef) that requested the reading.
     * 
     * @param pElement
     *            the XML Element in which we look up for the stored Model Object information
     * @param pTableRef
     *            the Table Model Object for which it is requested to read information
     * @param pColumnViewRef
     *            the ColumnView Model Object for which information is stored
     * @param pRekey
     *            flag to tell if the designobjects created by the this method are to be rekeyed
     */
    @Override
    protected void readContainedObjectInfo(Element pElement, ContainerObject pTableRef, ContainedObject pColumnViewRef, boolean pRekey) {
        // The contained object must be a ColumnView; any other type fails this cast.
        ColumnView columnview = (ColumnView)pColumnViewRef;
        String tableid = pElement.getAttribute("tableid");
        if (tableid != null) {
            // The table id is resolved across the whole design; an id with no object leaves the
            // container unset.
            DesignObject table = pTableRef.getDesign().getDesignObject(tableid);
            if (table != null) {
                columnview.setContainer((ContainerObject)table);
            }
        }

        // Handle the reference
        columnview.setReference(Boolean.valueOf(pElement.getAttribute("reference")));

        // An empty dttype means the column view has no structured type; an id not found in the
        // structured type set is ignored.
        String tempStructuredType = pElement.getAttribute("dttype");
        
        if (!"".equalsIgnoreCase(tempStructuredType)) {
            StructuredType tempStructured =
                (StructuredType)pTableRef.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(tempStructuredType);
            if (tempStructured != null) {
                columnview.setStructuredType(tempStructured);
            }
        }
        // End Handling the reference
        
        // Handle the scope
        Element scopeElt = getFirstChildByTagName(pElement, "scope");
        if (scopeElt != null) {
            String objectid = scopeElt.getAttribute("objectid");
            if (objectid != null) {
                // The scope is kept as an id and is not resolved here.
                columnview.setScopeId(objectid);
            }
        }
        
        // Handle the name
        Element nameElt = getFirstChildByTagName(pElement, "name");
        if (nameElt != null) {
            Node nameNode = nameElt.getFirstChild();
            if (nameNode != null) {
                String temp = nameNode.getNodeValue();
                if (temp != null) {
                    columnview.setName(StringUtilities.decodeAttributeValue(temp));
                }
            }
        }
        
        // Handle the alias
        Element aliasElt = getFirstChildByTagName(pElement, "alias");
        if (aliasElt != null) {
            Node aliasNode = aliasElt.getFirstChild();
            if (aliasNode != null) {
                String temp = aliasNode.getNodeValue();
                if (temp != null) {
                    columnview.setAlias(StringUtilities.decodeAttributeValue(temp));
                }
            }
        }               

        // Handle the table alias
        Element tableAliasElt = getFirstChildByTagName(pElement, "tableAlias");
        if (tableAliasElt != null) {
            Node tableAliasNode = tableAliasElt.getFirstChild();
            if (tableAliasNode != null) {
                String temp = tableAliasNode.getNodeValue();
                if (temp != null) {
                    columnview.setTableAlias(StringUtilities.decodeAttributeValue(temp));
                }
            }
        }               
                  
        // Handle the refcolumn
        Element refColumnElt = getFirstChildByTagName(pElement, "refcolumn");
        if (refColumnElt != null) {
            Node refColumnNode = refColumnElt.getFirstChild();
            if (refColumnNode != null) {
                String refColumnID = refColumnNode.getNodeValue();
                if (refColumnID != null) {
                    // The id is resolved across the whole design and must belong to a Column,
                    // otherwise the cast fails.
                    Column refcolumn = (Column)pTableRef.getDesign().getDesignObject(refColumnID);
                    columnview.setReferencedColumn(refcolumn);
                }
            }
        }
        // End Handle the refcolumn

        // Handle the columnview refcolumn
        Element refColumnViewViewElt = getFirstChildByTagName(pElement, "ref_column_view");
        if (refColumnViewViewElt != null) {
            Node refColumnViewNode = refColumnViewViewElt.getFirstChild();
            if (refColumnViewNode != null) {
                String refColumnViewID = refColumnViewNode.getNodeValue();
                if (refColumnViewID != null) {
                    ContainedObject refcolumnview = (ContainedObject)pTableRef.getDesign().getDesignObject(refColumnViewID);
                    // if this is a direct hierarchy we may not have the referenced yet.
                    if(refcolumnview != null) {
                        columnview.setReferencedColumnView(refcolumnview);
                     }
                    // The id is stored in both cases, so a reference whose target is not read yet
                    // is not lost.
                    columnview.setReferencedColumnViewID(refColumnViewID);
                }
            }
        }
        // End Handling the columnview refcolumn

        // Handle the table
        Element tableElt = getFirstChildByTagName(pElement, "table");
        if (tableElt != null) {
            Node tableNode = tableElt.getFirstChild();
            if (tableNode != null) {
                String tempTableID = tableNode.getNodeValue();
                if (tempTableID != null) {
                    // As for refcolumn, the id must belong to a Table or the cast fails.
                    Table table = (Table)pTableRef.getDesign().getDesignObject(tempTableID);
                    columnview.setTable(table);
                }
            }
        }
        // End Handling the table

        // Handle the view
        Element viewElt = getFirstChildByTagName(pElement, "view");
        if (viewElt != null) {
            Node viewNode = viewElt.getFirstChild();
            if (viewNode != null) {
                String tempViewID = viewNode.getNodeValue();
                if (tempViewID != null) {
                    // The id must belong to a TableView or the cast fails.
                    TableView view = (TableView)pTableRef.getDesign().getDesignObject(tempViewID);
                    columnview.setView(view);
                }
            }
        }
        // End Handling the view

        // Handle the expression
        Element expressionElt = getFirstChildByTagName(pElement, "expression");
        if (expressionElt != null) {
            Node expressionNode = expressionElt.getFirstChild();
            if (expressionNode != null) {
                String temp = expressionNode.getNodeValue();
                if (temp != null) {
                    columnview.setExpression(StringUtilities.decodeAttributeValue(temp));
                }
            }
        }               

        // Handle the datatype
        Element dataTypeElt = getFirstChildByTagName(pElement, "datatype");
        if (dataTypeElt != null) {
            Node dataTypeNode = dataTypeElt.getFirstChild();
            if (dataTypeNode != null) {
                String temp = dataTypeNode.getNodeValue();
                if (temp != null) {
                    columnview.setDataType(StringUtilities.decodeAttributeValue(temp));
                }
            }
        }               

        // The containment check keeps a repeated read from adding the same column view twice.
        if (!pTableRef.contains(pColumnViewRef)) {
            pTableRef.add(pColumnViewRef);
        }
    }

    /**
     * This class is Read only for design object. Returns null always.
     * 
     * @param pObject
     *            the Object
     * @param pDesign
     *            the Design to which the document is associated with
     * @param pRekey
     *            flag to tell the designobjects created by the this method are to be rekeyed
     * @return null
     */
    @Override
    public Object recreateDesign(Document pObject, DesignPart pDesign, boolean pRekey) {
        return null;
    }

    /**
     * Recreate the Object from the XML definition and recreate the Model Object structure and state and returns it, if it is not null;
     * else null.
     * 
     * @param pObject
     *            the Object which definition will be reread in order to create the Model Objects and restore them to the stored state.
     * @param pDesign
     *            the Design to which the document is associated with
     * @param pRekey
     *            flag to telling designobjects created by the this method are to be rekeyed
     * @return the recreated Model Object
     */
    @Override
    public Object recreateObject(Element pObject, Design pDesign, boolean pRekey) {
        // The file path is the design path, the table view relative path, the decoded object id
        // and ".dmd", e.g. "D/Sales/rel/R1/<tableViewPath>/TV1.dmd"; the relative path follows the
        // current design, not pDesign.
        TableView lTableView = (TableView)super.recreateObject(pObject, pDesign, pRekey);
        StringBuffer buffy = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            buffy.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        buffy.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(lTableView.getObjectID())).append(".dmd");
        lTableView.setFilePath(buffy.toString());
        return lTableView;
    }
    
    /**
     * Adds the column views listed as cv_id entries under the pColumnViewReference element to
     * lGroupby in document order, skipping ids not found in this view and ids already in the list.
     */
    @Override
    protected void readGroupBy(Element pElement, String pColumnViewReference, ContainerObject pTableRef, List lGroupby) {
        TableView tableview = (TableView)pTableRef;
        Element groupbyelement = getFirstChildByTagName(pElement, pColumnViewReference);
        if (groupbyelement != null) {
            NodeList nodes = groupbyelement.getElementsByTagName("cv_id");
            int size = nodes.getLength();
            ColumnView temp = null;
            for (int i = 0; i < size; i++) {
                Element childNode = (Element)nodes.item(i);
                String oid = childNode.getAttribute("value");
                temp = tableview.getColumnByObjectID(oid);             
                if (temp != null && !lGroupby.contains(temp)) {
                    lGroupby.add(temp);
                }
            }
        }
    }

    /**
     * pElement must have an orderby child; without one getElementsByTagName is called on null.
     */
    @Override
    protected void readOrderBy(Element pElement, ContainerObject pContainerRef) {
        TableView tableview = (TableView)pContainerRef;
        Element orderby = getFirstChildByTagName(pElement, "orderby");
        Map orderbyTN = new HashMap();
        NodeList list = orderby.getElementsByTagName("columnview");
        int size = list.getLength();
        for (int i = 0; i < size; i++) {
            Element eObjectOrderby = (Element)list.item(i);
            String obid = StringUtilities.decodeAttributeValue(eObjectOrderby.getAttribute("objectid"));
            String sortorder = eObjectOrderby.getAttribute("sortorder");
            String cid = eObjectOrderby.getAttribute("cid");
            String cname = StringUtilities.decodeAttributeValue(eObjectOrderby.getAttribute("name"));
            // The first view column whose name matches cname, ignoring case, is added with the
            // stored sort order.
            Iterator iter = tableview.getElementsCollection().iterator();
            while (iter.hasNext()) {
                ColumnView column = (ColumnView)iter.next();
                if (column.getName().equalsIgnoreCase(cname)) {
                    tableview.addToOrderBy(column, sortorder);
                    orderbyTN.put(obid, sortorder);
                    break;
                }
            }

            if (tableview.getElementByName(cname) == null) {
                // No such column in the view: order by a column view built from the stored values
                ColumnView columnview = new ColumnView(tableview.getDesignPart());
                columnview.setObjectID(obid);
                columnview.setName(cname);
                // The stored cid is looked up undecoded in the relational design's table set; an
                // unknown cid leaves the table alias unset.
                Table table = (Table)((RelationalDesign)tableview.getDesignPart()).getTableSet().getObjectByID(cid);
                if (table != null) {
                    columnview.setTableAlias(((Table)((RelationalDesign)tableview.getDesignPart()).getTableSet().getObjectByID(cid)).getName());
                }
                tableview.addToOrderBy(columnview, sortorder);
            }
        }
    }

    /**
     * This class reads TableView and its ColumnViews.
     * 
     * @param pClass
     *            the class of the Model Object
     * @return true if the class is TableView
     */
    @Override
    public boolean isReaderForClass(Class pClass) {
        // Only the exact class matches; subclasses of TableView are not handled by this reader.
        return pClass == TableView.class;
    }
}
