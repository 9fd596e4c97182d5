package oracle.dbtools.crest.imports.erwin;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.logical.TVRelation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {
    private Design design;
    private LogicalDesign logical;
    private RelationalDesign relational;
    private static int PROGRESS_INCREMENT = 5;
    private static String ID_PREFIX_RELATION = "REL-";
    private static String ID_PREFIX_TABLE = "TAB-";
    private static String ID_PREFIX_PK_INDEX = "XPK-";
    private static String ID_PREFIX_FK_INDEX_ASSOCIATION = "FKI-";
    private static String ID_PREFIX_FK_INDEX_ASSOCIATION2 = "FK2-";
    private static int DO_SCRATCH_ENTITY_WIDTH = 200;
    private static int DO_SCRATCH_ENTITY_HEIGHT = 200;
    private static int DO_MTM_ENTITY_WIDTH = 200;
    private static int DO_MTM_ENTITY_HEIGHT = 100;
    private boolean createLogical;
    private boolean createRelational;
    private Map logicalObjects = new TreeMap();
    private Map relationalObjects = new TreeMap();
    private Map relationKey = new TreeMap();
    private List logicalFKElements = new ArrayList();
    private List relationalFKElements = new ArrayList();
    private List inheritanceObjects = new ArrayList();
    private List replacedAttributes = new ArrayList();
    private List manyToManyTables = new ArrayList();
    private TempRelationship tempRelationship;
    private String tempRelationshipID;
    private List transformWaitingList = new ArrayList();

    /**
     * This acts only when the rectangle has zero width or height. A matching transform entry comes
     * first: the bounds of the display object named by its design ref are used, and the first hit
     * returns.
     */
    private void setScratchLocation(TempStoredDisplay display,
        TempDrawingObject drawingObject) {
        Rectangle rectangle =
            drawingObject.getLocationRectangle();
        if ((rectangle.getWidth() == 0.0D) ||
            (rectangle.getHeight() == 0.0D)) {
            String modelObjectRef =
                drawingObject.getModelObjectRef();
            Iterator iterator =
                this.transformWaitingList.iterator();
            while (iterator.hasNext()) {
                TransformWaitingListEntry entry =
                    (TransformWaitingListEntry)iterator.next();
                if (entry.getScratchObjectRef().equalsIgnoreCase(modelObjectRef)) {
                    String designObjectRef = entry.getDesignObjectRef();
                    for (int i = 0; i < display.getDrawingObjects().size(); i++) {
                        TempDrawingObject displayObject =
                            display.getDrawingObject(i);
                        if (displayObject.getModelObjectRef().equalsIgnoreCase(designObjectRef)) {
                            rectangle.setBounds(displayObject.getLocationRectangle());
                            return;
                        }
                    }
                }
            }
            // With no anchor point the rectangle is left zero-sized.
            if (!"".equals(drawingObject.getAnchorPoint())) {
                Point anchorPoint =
                    getPoint(drawingObject.getAnchorPoint());
                // The coordinates are boxed from double, and intValue truncates toward zero.
                Double anchorX = anchorPoint.getX();
                Double anchorY = anchorPoint.getY();
                int x = anchorX.intValue();
                int y = anchorY.intValue();
                int width = DO_SCRATCH_ENTITY_WIDTH;
                int height = DO_SCRATCH_ENTITY_HEIGHT;
                // A fixed size replaces the 200 by 200 default in both dimensions.
                if (!"".equals(drawingObject.getFixedSizePoint())) {
                    Point sizePoint =
                        getPoint(drawingObject.getFixedSizePoint());
                    Double sizeX = sizePoint.getX();
                    Double sizeY = sizePoint.getY();
                    width = sizeX.intValue();
                    height = sizeY.intValue();
                }
                // center the object on its anchor point, clamped to the origin
                rectangle.setBounds(x - width / 2 > 0 ? x - width / 2 : 0,
                                               y - height / 2 > 0 ? y - height / 2 : 0, width,
                                               height);
            }
        }
    }

    /**
     * This shrinks an oversized rectangle to at most 200 by 100 while keeping its centre. Only the
     * dimension that exceeds its limit changes. For example, width 300 at x 100 becomes width 200
     * at x 150; integer division rounds an odd excess down, so width 301 moves x by 50.
     */
    private void setManyToManyLocation(TempDrawingObject drawingObject) {
        Rectangle rectangle =
            drawingObject.getLocationRectangle();
        if ((rectangle.getWidth() > DO_MTM_ENTITY_WIDTH) ||
            (rectangle.getHeight() > DO_MTM_ENTITY_HEIGHT)) {
            Double rectX = rectangle.getX();
            Double rectWidth = rectangle.getWidth();
            int x = rectX.intValue();
            int width = rectWidth.intValue();
            if (width > DO_MTM_ENTITY_WIDTH) {
                x +=
                        (width - DO_MTM_ENTITY_WIDTH) / 2;
                width = DO_MTM_ENTITY_WIDTH;
            }
            Double rectY = rectangle.getY();
            Double rectHeight = rectangle.getHeight();
            int y = rectY.intValue();
            int height = rectHeight.intValue();
            if (height > DO_MTM_ENTITY_HEIGHT) {
                y +=
                        (height - DO_MTM_ENTITY_HEIGHT) / 2;
                height = DO_MTM_ENTITY_HEIGHT;
            }
            rectangle.setBounds(x, y, width, height);
        }
    }

    private void setManyToManyPoints(TempDrawingObject drawingObject) {
        drawingObject.initPathCoordinates();
    }

    private void startRelationships(String uri,
        String localName, String qName, Attributes attributes)
        throws SAXException {
        if (qName.equalsIgnoreCase("Relationship_Groups")) {
            monitorProgress(Messages.getString("ERSAXParserv7x.ImportRelationships"),
                                 PROGRESS_INCREMENT);
            // The lists are reset at each group start, so parseInheritanceRelations sees only this
            // group's inheritance objects.
            this.inheritanceObjects = new ArrayList();
            this.replacedAttributes = new ArrayList();
            this.manyToManyTables = new ArrayList();
        } else if (qName.equalsIgnoreCase("Relationship")) {
            // Each Relationship start replaces the current id and holder. The child element ends
            // below fill that holder, and parseRelationship reads it at the matching end tag.
            this.tempRelationshipID = attributes.getValue("id");
            this.tempRelationship =
                    new TempRelationship(this.tempRelationshipID,
                                            attributes.getValue("name"));
        }
    }

    private void endRelationships(String uri, String localName,
        String qName) throws SAXException {
        if (qName.equalsIgnoreCase("Relationship_Groups")) {
            // This runs at the close of the group, after every relationship in it has stored its
            // relation or association in the object maps. Mappings are built only when both
            // designs are being created.
            if ((this.createLogical) && (this.createRelational)) {
                createMappings(this.design, this.logicalObjects,
                                  this.relationalObjects);
            }
            parseInheritanceRelations();
        } else if (qName.equalsIgnoreCase("Relationship")) {
            parseRelationship();
        } else if (qName.equalsIgnoreCase("Physical_Name")) {
            this.tempRelationship.setPhysicalName(getText());
        } else if (qName.equalsIgnoreCase("Type")) {
            this.tempRelationship.setType(getText());
        } else if (qName.equalsIgnoreCase("Parent_Entity_Ref")) {
            this.tempRelationship.setParentEntityRef(getText());
        } else if (qName.equalsIgnoreCase("Child_Entity_Ref")) {
            this.tempRelationship.setChildEntityRef(getText());
        } else if (qName.equalsIgnoreCase("Parent_To_Child_Verb_Phrase")) {
            this.tempRelationship.setParentToChildVerbPhrase(getText());
        } else if (qName.equalsIgnoreCase("Child_To_Parent_Verb_Phrase")) {
            this.tempRelationship.setChildToParentVerbPhrase(getText());
        } else if (qName.equalsIgnoreCase("Hide_In_Logical")) {
            this.tempRelationship.setHideInLogical(getText());
        } else if (qName.equalsIgnoreCase("Hide_In_Physical")) {
            this.tempRelationship.setHideInPhysical(getText());
        } else if (qName.equalsIgnoreCase("Cardinality")) {
            this.tempRelationship.setCardinality(getText());
        } else if ((qName.equalsIgnoreCase("Comment")) ||
                     (qName.equalsIgnoreCase("Note"))) {
            this.tempRelationship.setComment(getText());
        } else if (qName.equalsIgnoreCase("Null_Option_Type")) {
            this.tempRelationship.setNullOptionType(getText());
        } else if (qName.equalsIgnoreCase("Parent_Delete_Rule")) {
            this.tempRelationship.setParentDeleteRule(getText());
        } else if (qName.equalsIgnoreCase("Key_Group_Ref")) {
            this.tempRelationship.setRefKey(getText());
        }
    }

    private void parseRelationship() {
        String type =
            this.tempRelationship.getType();
        // Type "9" relationships become neither relations nor foreign keys. They are collected and
        // handled at the end of the group by parseInheritanceRelations.
        if ("9".equalsIgnoreCase(type)) {
            ERSAXParserv7x.IHObject inheritanceObject =
                new ERSAXParserv7x.IHObject(this.tempRelationshipID,
                                             this.tempRelationship.getName(),
                                             this.tempRelationship.getParentEntityRef(),
                                             this.tempRelationship.getChildEntityRef());
            if (!"".equals(this.tempRelationship.getPhysicalName())) {
                inheritanceObject.setPhysicalName(this.tempRelationship.getPhysicalName());
            }
            if (!"".equals(this.tempRelationship.getParentDeleteRule())) {
                inheritanceObject.setParentDeleteRule(this.tempRelationship.getParentDeleteRule());
            }
            if (!"".equals(this.tempRelationship.getComment())) {
                inheritanceObject.setComment(this.tempRelationship.getComment());
            }
            this.inheritanceObjects.add(inheritanceObject);
        } else {
            // The logical and relational branches run independently. A hide flag hides only when
            // it equals "true" ignoring case; any other text, including empty, leaves the
            // relationship shown.
            if ((this.createLogical) &&
                    (!"true".equalsIgnoreCase(this.tempRelationship.getHideInLogical()))) {
                parseRelation();
            }
            if ((this.createRelational) &&
                    (!"true".equalsIgnoreCase(this.tempRelationship.getHideInPhysical()))) {
                // On the relational side, type "4" becomes a table of its own rather than a
                // foreign key. The logical side still gets a relation for it, with both
                // cardinalities set to 0.
                if ("4".equalsIgnoreCase(type)) {
                    parseRelationalManyToMany();
                } else {
                    parseForeignKey();
                }
            }
        }
    }

    /**
     * Nothing is created, and nothing is stored under the relationship id, unless both ends are
     * already in logicalObjects as entities.
     */
    private void parseRelation() {
        DesignObject parentObject = (DesignObject)this.logicalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.logicalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Entity)) &&
                ((childObject instanceof Entity))) {
            Relation relation =
                this.logical.getRelationSet().createRelation(deriveObjectID(ID_PREFIX_RELATION,
                                                                                         this.tempRelationshipID));
            if (!"".equals(this.tempRelationship.getName())) {
                relation.setName(this.tempRelationship.getName());
            }
            if (!"".equals(this.tempRelationship.getComment())) {
                relation.setComment(this.tempRelationship.getComment());
            }
            Iterator iterator = this.logicalFKElements.iterator();
            while (iterator.hasNext()) {
                FKElement element = (FKElement)iterator.next();
                // Each FK attribute of this relationship is pointed at its parent attribute and
                // marks this relation as its generator. It is then recorded in replacedAttributes.
                if (element.getParentRelationshipID().equalsIgnoreCase(this.tempRelationshipID)) {
                    Attribute attribute =
                        (Attribute)this.logicalObjects.get(element.getID());
                    Attribute parentAttribute =
                        (Attribute)this.logicalObjects.get(element.getParentAttributeID());
                    if ((attribute != null) && (parentAttribute != null)) {
                        attribute.setReferedAttribute(parentAttribute.getObjectID());
                        attribute.setGeneratorID(relation.getObjectID());
                        this.replacedAttributes.add(attribute);
                    }
                }
            }
            // Change notification stays off while source, target and roles are set one by one, so
            // no partly set relation is ever reported.
            relation.setFireCardinalityChange(false);
            relation.setSourceEntity((Entity)parentObject);
            relation.setTargetEntity((Entity)childObject);
            boolean identifying = false;
            boolean optionalSource = true;
            boolean optionalTarget = true;
            int sourceCardinality = 1;
            int targetCardinality = 1;
            // If type or cardinality is empty, this block is skipped: the cardinalities,
            // optionality, identifying flag and verb phrases all keep whatever createRelation gave
            // them.
            if (!"".equals(this.tempRelationship.getType()) &&
                    !"".equals(this.tempRelationship.getCardinality())) {
                if ("7".equals(this.tempRelationship.getType())) {
                    identifying = false;
                    // Source optionality is false only for null option type "101". Target
                    // optionality is false only for cardinality "-2".
                    optionalSource = !"101".equals(this.tempRelationship.getNullOptionType());
                    optionalTarget = !"-2".equals(this.tempRelationship.getCardinality());
                    sourceCardinality = 1;
                    // Cardinality "-1" selects index 1 and any other value selects index 0. Only 0
                    // and 1 ever index CARDINALITY_CHOICES.
                    targetCardinality = "-1".equals(this.tempRelationship.getCardinality()) ? 1 : 0;
                } else if ("2".equals(this.tempRelationship.getType())) {
                    identifying = true;
                    optionalSource = true;
                    optionalTarget = !"-2".equals(this.tempRelationship.getCardinality());
                    sourceCardinality = 1;
                    targetCardinality = "-1".equals(this.tempRelationship.getCardinality()) ? 1 : 0;
                } else if ("4".equals(this.tempRelationship.getType())) {
                    identifying = false;
                    optionalSource = true;
                    optionalTarget = true;
                    sourceCardinality = 0;
                    targetCardinality = 0;
                }
                // A dominant role is set only when both cardinality indexes are 1. Type "4" sets
                // both to 0, so it never gets one.
                if ((sourceCardinality != 0) && (targetCardinality != 0)) {
                    relation.setDominantRole((Entity)parentObject);
                }
                relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[sourceCardinality]);
                relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[targetCardinality]);
                relation.setOptionalSource(optionalSource);
                relation.setOptionalTarget(optionalTarget);
                relation.setIdentifying(identifying);
                relation.setFireCardinalityChange(true);
                // Notification was switched off at the start, so the role settings above fired
                // nothing; setting the target cardinality to its own value after switching it back
                // on fires one change with all roles already in place.
                relation.setTargetCardinality(relation.getTargetCardinality());
                relation.setNameOnSource(this.tempRelationship.getParentToChildVerbPhrase());
                relation.setNameOnTarget(this.tempRelationship.getChildToParentVerbPhrase());
            }
            // The top view may be null; the connection and edge setup happen only when there is
            // one.
            TVRelation topView = (TVRelation)relation.getTopView();
            if (topView != null) {
                topView.addConnection();
                topView.resetEdgeParams();
            }
            // The relation is stored under the relationship id so later lookups by that id find
            // it.
            this.logicalObjects.put(this.tempRelationshipID, relation);
        }
    }

    private void parseRelationalManyToMany() {
        DesignObject parentObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Table)) &&
                ((childObject instanceof Table))) {
            String name =
                this.tempRelationship.getName();
            // The physical name is preferred. The logical name is used only when the physical name
            // is empty.
            if (!"".equals(this.tempRelationship.getPhysicalName())) {
                name =
                        this.tempRelationship.getPhysicalName();
            }
            Table table =
                this.relational.getTableSet().createTable(deriveObjectID(ID_PREFIX_TABLE,
                                                                                      this.tempRelationshipID));
            table.setName(name);
            this.relationalObjects.put(this.tempRelationshipID, table);
            this.manyToManyTables.add(this.tempRelationshipID);
            if (!"".equals(this.tempRelationship.getComment())) {
                table.setNotes(this.tempRelationship.getComment());
            }
            Index index =
                table.createIndex(deriveObjectID(ID_PREFIX_PK_INDEX,
                                                                   this.tempRelationshipID));
            index.setName(ID_PREFIX_PK_INDEX + name);
            // A side without a PK adds no association and no columns, but the index is still made
            // the PK at the end with whatever columns it holds.
            KeyObject parentPK = ((Table)parentObject).getPK();
            if (parentPK != null) {
                FKIndexAssociation association =
                    table.addFK(parentPK);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION,
                                                                         this.tempRelationshipID));
                // Each parent PK column is copied into the new table under the same name, linked
                // to its source through the association, and added to both the FK index and the PK
                // index. Parent columns come first, then child columns.
                for (int i = 0; i < parentPK.getElements().length;
                     i++) {
                    Column pkColumn =
                        (Column)parentPK.getElement(i);
                    Column column =
                        table.createColumn(pkColumn.getName());
                    pkColumn.copy(column);
                    column.addFKAssociation(pkColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                    index.add(column);
                }
                // Extra entries are keyed by replacing "+00000000" in the relationship id, so an
                // id ending "+00000000" is stored again ending "+00000001" for the parent
                // association, "+00000002" for the child association and "+00000003" for the
                // index. If the id lacks that text, replace leaves it unchanged and the put
                // overwrites the table entry stored under the plain id.
                this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                               "+00000001"),
                                              association);
            }
            KeyObject childPK = ((Table)childObject).getPK();
            if (childPK != null) {
                FKIndexAssociation association =
                    table.addFK(childPK);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION2,
                                                                         this.tempRelationshipID));
                for (int i = 0; i < childPK.getElements().length;
                     i++) {
                    Column pkColumn =
                        (Column)childPK.getElement(i);
                    Column column =
                        table.createColumn(pkColumn.getName());
                    pkColumn.copy(column);
                    column.addFKAssociation(pkColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                    index.add(column);
                }
                this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                               "+00000002"),
                                              association);
            }
            // makePK runs only after both sides have added their columns.
            index.makePK();
            this.relationalObjects.put(this.tempRelationshipID.replace("+00000000",
                                                                           "+00000003"),
                                          index);
        }
    }

    /**
     * Both ends must already be tables, and the referenced key group must be in relationalObjects;
     * otherwise nothing is added.
     */
    private void parseForeignKey() {
        DesignObject parentObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getParentEntityRef());
        DesignObject childObject = (DesignObject)this.relationalObjects.get(this.tempRelationship.getChildEntityRef());
        if ((parentObject != null) && (childObject != null) &&
                ((parentObject instanceof Table)) &&
                ((childObject instanceof Table))) {
            KeyObject refKey =
                (KeyObject)this.relationalObjects.get(this.tempRelationship.getRefKey());
            if (refKey != null) {
                FKIndexAssociation association =
                    ((Table)childObject).addFK(refKey);
                association.setObjectID(deriveObjectID(ID_PREFIX_FK_INDEX_ASSOCIATION,
                                                                         this.tempRelationshipID));
                // Naming prefers the physical name, then the logical name. If both are empty, no
                // name is set.
                if (!"".equals(this.tempRelationship.getPhysicalName())) {
                    association.setName(this.tempRelationship.getPhysicalName());
                } else if (!"".equals(this.tempRelationship.getName())) {
                    association.setName(this.tempRelationship.getName());
                }
                if (!"".equals(this.tempRelationship.getComment())) {
                    association.setComment(this.tempRelationship.getComment());
                }
                if (!"".equals(this.tempRelationship.getParentDeleteRule())) {
                    // Delete rule codes not listed here leave the rule unset.
                    if ("10005".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("CASCADE");
                    } else if ("9999".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("NO ACTION");
                    } else if ("10004".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("RESTRICT");
                    } else if ("10006".equalsIgnoreCase(this.tempRelationship.getParentDeleteRule())) {
                        association.setDeleteRule("SET NULL");
                    }
                }
                List fkElements =
                    getFKElements(this.relationalFKElements, this.tempRelationshipID);
                // The matching elements are copied to an array and the list is cleared so it can
                // be refilled in key member order. The list is a fresh one from getFKElements, so
                // clearing it leaves relationalFKElements intact.
                FKElement[] elements =
                    (FKElement[])fkElements.toArray(new FKElement[0]);
                fkElements.clear();
                // reorder the FK elements to follow the key member order
                Iterator iterator =
                    ((TempKey)this.relationKey.get(this.tempRelationship.getID())).getKeyMembers().iterator();
                while (iterator.hasNext()) {
                    TempKeyMember member =
                        (TempKeyMember)iterator.next();
                    for (int i = 0; i < elements.length;
                         i++) {
                        if (elements[i].id.equals(member.getAttributeRef())) {
                            fkElements.add(elements[i]);
                            break;
                        }
                    }
                }
                Map columnMap =
                    new HashMap();
                iterator = fkElements.iterator();
                while (iterator.hasNext()) {
                    FKElement element =
                        (FKElement)iterator.next();
                    if (element.getParentRelationshipID().equalsIgnoreCase(this.tempRelationshipID)) {
                        Column column =
                            (Column)this.relationalObjects.get(element.getID());
                        // If no column is stored under the element id, its physical ref is tried
                        // as the key instead.
                        if ((column == null) &&
                                (element.getPhysicalRef() != null)) {
                            column =
                                    (Column)this.relationalObjects.get(element.getPhysicalRef());
                        }
                        Column parentColumn =
                            (Column)this.relationalObjects.get(element.getParentAttributeID());
                        if ((column != null) && (parentColumn != null)) {
                            // Keyed by parent column object id; a later element that names the
                            // same parent column replaces the earlier one.
                            columnMap.put(parentColumn.getObjectID(),
                                                column);
                        }
                    }
                }
                // The association's columns follow the element order of the referenced key, not
                // the FK element order. Each key column finds its child column through the parent
                // column's object id.
                for (Column keyColumn :
                     (Collection<Column>)refKey.getElementsCollection()) {
                    Column column =
                        (Column)columnMap.get(keyColumn.getObjectID());
                    column.addFKAssociation(keyColumn,
                                                     association);
                    association.getLocalFKIndex().add(column);
                }
                // Mandatory flags are recomputed only after every column has joined the local
                // index.
                association.resetMandatoryUsingColumns();
                this.relationalObjects.put(this.tempRelationshipID,
                                              association);
            }
        }
    }

    /**
     * Collects the parent column names for one relationship, skipping elements whose parent column
     * is not in relationalObjects.
     */
    private List getFKColumnNames(List elements, String relationshipID) {
        List columnNames =
            new ArrayList();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            FKElement element =
                (FKElement)iterator.next();
            if (element.getParentRelationshipID().equalsIgnoreCase(relationshipID)) {
                Column column =
                    (Column)this.relationalObjects.get(element.getParentAttributeID());
                if (column != null) {
                    columnNames.add(column.getName());
                }
            }
        }
        return columnNames;
    }

    /**
     * Returns a new list holding the elements whose relationship id matches, ignoring case. The
     * input is left unchanged, and the result is empty when nothing matches.
     */
    private List getFKElements(List elements, String relationshipID) {
        List result =
            new ArrayList();
        Iterator iterator =
            elements.iterator();
        while (iterator.hasNext()) {
            FKElement element =
                (FKElement)iterator.next();
            if (element.getParentRelationshipID().equalsIgnoreCase(relationshipID)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Links a child attribute or column id to the parent attribute it refers to and the
     * relationship that produced it. The physical ref serves as the fallback lookup key in
     * parseForeignKey.
     */
    private class FKElement {
        private String id;
        private String parentAttributeID;
        private String parentRelationshipID;
        private String logicalRef;
        private String physicalRef;

        public FKElement(String id, String parentAttributeID,
                         String parentRelationshipID) {
            this.id = id;
            this.parentAttributeID = parentAttributeID;
            this.parentRelationshipID = parentRelationshipID;
        }

        public String getID() {
            return this.id;
        }

        public String getParentAttributeID() {
            return this.parentAttributeID;
        }

        public String getParentRelationshipID() {
            return this.parentRelationshipID;
        }

        public String getLogicalRef() {
            return this.logicalRef;
        }

        public void setLogicalRef(String logicalRef) {
            this.logicalRef = logicalRef;
        }

        public String getPhysicalRef() {
            return this.physicalRef;
        }

        public void setPhysicalRef(String physicalRef) {
            this.physicalRef = physicalRef;
        }
    }

    private class TempStoredDisplay {
        private String id;
        private String name;
        private List drawingObjects;

        public TempStoredDisplay(String id, String name) {
            this.id = id;
            this.name = name;
            this.drawingObjects = new ArrayList();
        }

        public String getID() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Replaces the list with a new empty one rather than clearing the old one.
         */
        public void initDrawingObjects() {
            this.drawingObjects = new ArrayList();
        }

        public List getDrawingObjects() {
            return this.drawingObjects;
        }

        public TempDrawingObject getDrawingObject(int i) {
            return (TempDrawingObject)this.drawingObjects.get(i);
        }

        public void addDrawingObject(TempDrawingObject drawingObject) {
            this.drawingObjects.add(drawingObject);
        }
    }

    /**
     * The scratch ref is "" until set. setScratchLocation matches it against a drawing object's
     * model ref, ignoring case.
     */
    private class TransformWaitingListEntry {
        private boolean sourceOfTransform;
        private String transformRef;
        private String designObjectRef;
        private String scratchObjectRef;

        public TransformWaitingListEntry(boolean sourceOfTransform,
                                         String transformRef,
                                         String designObjectRef) {
            this.sourceOfTransform = sourceOfTransform;
            this.transformRef = transformRef;
            this.designObjectRef = designObjectRef;
            this.scratchObjectRef = "";
        }

        public boolean isSourceOfTransform() {
            return this.sourceOfTransform;
        }

        public String getTransformRef() {
            return this.transformRef;
        }

        public String getDesignObjectRef() {
            return this.designObjectRef;
        }

        public void setScratchObjectRef(String scratchObjectRef) {
            this.scratchObjectRef = scratchObjectRef;
        }

        public String getScratchObjectRef() {
            return this.scratchObjectRef;
        }
    }

    /**
     * The attribute ref and sort order start as "". parseForeignKey orders FK elements by the
     * attribute ref.
     */
    private class TempKeyMember {
        private String id;
        private String name;
        private String attributeRef;
        private String sortOrder;

        public TempKeyMember(String id, String name) {
            this.id = id;
            this.name = name;
            this.attributeRef = "";
            this.sortOrder = "";
        }

        public String getID() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public void setAttributeRef(String attributeRef) {
            this.attributeRef = attributeRef;
        }

        public String getAttributeRef() {
            return this.attributeRef;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getSortOrder() {
            return this.sortOrder;
        }
    }
}
