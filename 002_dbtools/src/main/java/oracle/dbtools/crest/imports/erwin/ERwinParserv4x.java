/*
 * Builds a design from an already parsed XML model element. Default values, validation rules,
 * domains, fonts and colors are read first, then entities and tables with their attributes,
 * columns, keys and indexes, then relationships, cross-model mappings, stored diagram layouts and
 * inheritance links. Each pass stores what it creates in id-keyed maps (domains, logicalObjects,
 * relationalObjects, colors, fonts, defaultValues, validationRules) that later passes read, so
 * parseModel's order of steps is required: a lookup made before its map is filled quietly finds
 * nothing. Elements whose objects depend on others (view entities, foreign key members,
 * inheritance pairs) are parked in lists and resolved in a later pass. The only warning written to
 * the import log comes from parseDataType.
 */
package oracle.dbtools.crest.imports.erwin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.constraint.GenericConstraint;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.ImportLogger;

import org.w3c.dom.Element;

/**
 * Parser for ERwin Files version 4.x
 */
public class ERwinParserv4x extends ERwinHandler implements ERwinConstantsv4x {
    /**
     * Current design and its logical and relational parts, cached by the constructor; every object
     * the parser creates is added to these parts.
     */
    private Design design;
    private LogicalDesign logical;
    private RelationalDesign relational;
    /**
     * Domain element id to Domain, filled by parseDomain. parseModel walks it to copy inherited
     * datatypes, and parseAttributes and parseColumns look up Parent_Domain ids here. Several ids
     * can map to one Domain when domains share a name.
     */
    private Map domains = new TreeMap();
    /**
     * Source element id to logical object. Entities, entity views, attributes, candidate keys and
     * relations all share this one map, so each lookup casts to the type it expects. A relation is
     * added under its relationship id only after parseRelation succeeds.
     */
    private Map logicalObjects = new TreeMap();
    /**
     * Source element id to relational object: tables, table views, columns, indexes and foreign
     * key associations. A column is stored under its attribute element id, so Parent_Attribute and
     * key member ids resolve here as well as in logicalObjects.
     */
    private Map relationalObjects = new TreeMap();
    /**
     * Color and font element ids mapped to the AWT objects built in parseModel. setFontAndColor,
     * setAttributeFontAndColor and note parsing resolve ids through these maps, and an unknown id
     * leaves the target unchanged.
     */
    private Map colors = new TreeMap();
    private Map fonts = new TreeMap();
    /**
     * True until the first stored logical display of the main subject area is applied to the main
     * view; later displays of that area then become subordinate views. If it is still true after
     * all subject areas, parseModel lays out the main logical view automatically. isMainRelational
     * plays the same role for the relational side.
     */
    private boolean isMainLogical = true;
    private boolean isMainRelational = true;
    /**
     * Fallback element ids from the default fonts and colors group. setFontAndColor and
     * setAttributeFontAndColor use them when an object names no id of its own. They stay null when
     * the group is absent.
     */
    private String defaultNameFontID;
    private String defaultNameColorID;
    private String defaultFillColorID;
    private String defaultOutlineColorID;
    private String defaultAttributeFontID;
    private String defaultAttributeColorID;
    /**
     * Entity elements of the view type, kept so that parseEntityViews can parse their attributes
     * after every entity exists. A view attribute refers to an attribute of another entity through
     * Parent_Attribute. relationalViews does the same for table views.
     */
    private java.util.List logicalViews = new ArrayList();
    private java.util.List relationalViews = new ArrayList();
    /**
     * Foreign key records (own id, parent attribute id, parent relationship id) collected while
     * attributes and columns are parsed. parseRelation and parseForeignKey scan them by
     * relationship id, so both lists must be complete before relationships are parsed.
     */
    private java.util.List logicalFKElements = new ArrayList();
    private java.util.List relationalFKElements = new ArrayList();
    /**
     * Inheritance pairs recorded by parseRelationship and resolved last by
     * parseInheritanceRelations, which removes each pair once its child entity is found.
     */
    private java.util.List ihObjects = new ArrayList();
    /**
     * Default value id to server value text, and validation rule id to ValidationRuleHolder. Both
     * maps are filled first in parseModel because domains, attributes and columns only hold
     * references to these ids.
     */
    private Map defaultValues = new TreeMap();
    private Map validationRules = new TreeMap();
    private java.util.List replacedAttributes = new ArrayList(); //attributes that have FK relations

    /**
     * Takes the design currently open in the application view and caches it with its logical and
     * relational parts for all later passes.
     */
    public ERwinParserv4x(ApplicationView appView, boolean import4) {
        super(appView, import4);
        design = appView.getCurrentDesign();
        logical = design.getLogicalDesign();
        relational = design.getRelationalDesign();
    }

    /**
     * Runs every import pass over the model root in a fixed order, updating the progress dialog
     * between passes. A null root does nothing. Any exception stops the remaining passes, is
     * logged with the file path, and is reported to the import log as one generic error. Objects
     * already added to the design by earlier passes stay in it. The file argument is used only for
     * that log message.
     */
    public void parseModel(File file, ImportLogger importFrame, ProgressDialog progressDlg, Element modelrootElem) {
        try {
            if (modelrootElem != null) {
                // DOM getAttribute returns an empty string when the attribute is absent, so a
                // model without a target server keeps the default storage type set below.
                String targetServer = modelrootElem.getAttribute("TargetServer");

                // The first assignment is the default. It is replaced only when the attribute
                // matches one of the three codes compared below; any other code, or none, keeps
                // it.
                RDBMSType type = StorageDesignDB2v70.RDBMS_TYPE;
                if (targetServer.equalsIgnoreCase("192")) {
                    type = StorageDesignUDBv71.RDBMS_TYPE;
                } else if (targetServer.equalsIgnoreCase("174")) {
                    type = StorageDesignOraclev9i.RDBMS_TYPE;
                } else if (targetServer.equalsIgnoreCase("172")) {
                    type = StorageDesignSqlServerv2k.RDBMS_TYPE;
                }

                // Makes the first storage site of the chosen type in the design the active one.
                design.setSelectedRDBMSSite(design.getFirstOfType(type));

                // The model name, when present, becomes the design name.
                Element modelPropsElem = getElement(modelrootElem, "ModelProps");
                String designName = getElementValue(modelPropsElem, "Name");
                if (designName != null) {
                    setDesignName(designName);
                }

                //parse default value and validation rule objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseDefaultValues"));
                progressDlg.setProgress(10);

                // Default values and validation rules come before domains because parseDomain,
                // parseAttributes and parseColumns resolve references into defaultValues and
                // validationRules as they go.
                Element defaultValuesElem = getElement(modelrootElem, "Default_Value_Groups");
                if (defaultValuesElem != null) {
                    parseDefaultValues(defaultValuesElem);
                }

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseValidationRules"));
                progressDlg.setProgress(15);

                Element validationRulesElem = getElement(modelrootElem, "Validation_Rule_Groups");
                if (validationRulesElem != null) {
                    parseValidationRules(validationRulesElem);
                }

                //parse domain objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseDomains"));
                progressDlg.setProgress(20);
                // Maps a domain id to its Parent_Domain id for each domain that declares no
                // datatype of its own. parseDomain fills it, and the loop below resolves it once
                // every domain exists.
                Map parents = new TreeMap();
                Element domainsElem = getElement(modelrootElem, "Domain_Groups");
                if (domainsElem != null) {
                    Iterator it = getElements(domainsElem, "Domain").iterator();

                    while (it.hasNext()) {
                        Element domainElem = (Element) it.next();
                        parseDomain(domainElem, parents, importFrame);
                    }
                }

                // Resolves each inherited datatype by following the parent chain to the first id
                // that has no parent entry, then copying that domain's logical type, size,
                // precision and scale. Example: A points to B, B points to C, and C has a
                // datatype. For A the walk goes to B and then to C; parents.get(C) is null, so A
                // receives C's type. A domain whose final ancestor is unknown is left as created.
                Object[] ids = parents.keySet().toArray();

                for (int i = 0; i < ids.length; i++) {
                    Object id = ids[i];
                    Object parent = parents.get(id);
                    while (parents.get(parent) != null) {
                        parent = parents.get(parent);
                    }

                    Domain domain = (Domain) domains.get(id);
                    if (domain != null) {
                        Domain parentDomain = (Domain) domains.get(parent);
                        if (parentDomain != null) {
                            domain.setLogicalDatatype(parentDomain.getLogicalDatatype());
                            domain.setDataTypeParameter("size", parentDomain.getDataTypeParameter("size"));
                            domain.setDataTypeParameter("precision", parentDomain.getDataTypeParameter("precision"));
                            domain.setDataTypeParameter("scale", parentDomain.getDataTypeParameter("scale"));
                        }
                    }
                }

                //parse font objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseFonts"));
                progressDlg.setProgress(15);
                // A font size falls back to 10 when it is missing or not an integer, because
                // Integer.parseInt also throws NumberFormatException for null. Bold and italic are
                // the text true, compared without case, and are combined bitwise, so setting both
                // gives Font.BOLD | Font.ITALIC.
                Element fontsElem = getElement(modelrootElem, "Font_Groups");
                if (fontsElem != null) {
                    Iterator it = getElements(fontsElem, "Font").iterator();
                    while (it.hasNext()) {
                        Element fontElem = (Element) it.next();
                        String id = fontElem.getAttribute("id");
                        String name = getElementValue(fontElem, "Font_Name");
                        String size = getElementValue(fontElem, "Font_Size");
                        String bold = getElementValue(fontElem, "Font_Bold");
                        String italic = getElementValue(fontElem, "Font_Italic");

                        int sz = 10;
                        try {
                            sz = Integer.parseInt(size);
                        } catch (NumberFormatException ignored) {
                        }
                        int style = Font.PLAIN;
                        if ("true".equalsIgnoreCase(bold)) {
                            style = style | Font.BOLD;
                        }
                        if ("true".equalsIgnoreCase(italic)) {
                            style = style | Font.ITALIC;
                        }
                        Font font = new Font(name, style, sz);
                        fonts.put(id, font);
                    }
                }

                //parse color objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseColors"));
                progressDlg.setProgress(20);
                // Each color is read from its Name attribute through parseRGB, which expects the
                // three components inside parentheses.
                Element colorsElem = getElement(modelrootElem, "Color_Groups");
                if (colorsElem != null) {
                    Iterator it = getElements(colorsElem, "Color").iterator();
                    while (it.hasNext()) {
                        Element colorElem = (Element) it.next();
                        String id = colorElem.getAttribute("id");
                        String colorString = colorElem.getAttribute("Name");
                        int[] rgb = parseRGB(colorString);
                        // The Color constructor rejects any component outside 0 to 255 with
                        // IllegalArgumentException, which would end the import through
                        // parseModel's handler.
                        Color color = new Color(rgb[0], rgb[1], rgb[2]);
                        colors.put(id, color);
                    }
                }

                // The default font and color ids must be read before entities because
                // setFontAndColor falls back to them while entities and tables are created.
                Element objectGroups = getElement(modelrootElem, "Default_Fonts_and_Colors_Object_Groups");
                if (objectGroups != null) {
                    defaultNameFontID = getElementValue(objectGroups, "Default_Entity_Name_Font");
                    defaultNameColorID = getElementValue(objectGroups, "Default_Entity_Name_Color");
                    defaultFillColorID = getElementValue(objectGroups, "Default_Entity_Fill_Color");
                    defaultOutlineColorID = getElementValue(objectGroups, "Default_Entity_Outline_Color");
                    defaultAttributeFontID = getElementValue(objectGroups, "Default_Owned_Attribute_Font");
                    defaultAttributeColorID = getElementValue(objectGroups, "Default_Owned_Attribute_Color");
                }

                //parse entity and table objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseEntitiesAndTables"));
                progressDlg.setProgress(30);
                // The entity pass creates the logical and relational objects with their
                // attributes, columns, keys and indexes. Every later pass looks these up by
                // element id.
                Element entitiesElem = getElement(modelrootElem, "Entity_Groups");
                if (entitiesElem != null) {
                    Iterator it = getElements(entitiesElem, "Entity").iterator();
                    while (it.hasNext()) {
                        Element entityElem = (Element) it.next();
                        parseEntity(entityElem);
                    }
                }

                //parse views

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseViews"));
                progressDlg.setProgress(60);
                // View entities are completed only now, once every referenced attribute and column
                // exists.
                parseEntityViews();
                parseTableViews();

                //create mappings between logical and relational objects

                progressDlg.setNote(Messages.getString("ERwinHandler.CreateMappings"));
                progressDlg.setProgress(75);
                // First mapping run, with the entities, tables, attributes, columns, keys and
                // indexes stored so far.
                createMappings(design, logicalObjects, relationalObjects);

                //parse relationship objects

                progressDlg.setNote(Messages.getString("ERwinHandler.ParseRelationships"));
                progressDlg.setProgress(80);
                // Relationships need the attributes, columns, indexes and foreign key records from
                // the entity pass: parseRelation links attributes, and parseForeignKey looks for a
                // matching parent key.
                Element relationshipsElem = getElement(modelrootElem, "Relationship_Groups");
                if (relationshipsElem != null) {
                    Iterator it = getElements(relationshipsElem, "Relationship").iterator();
                    while (it.hasNext()) {
                        Element relationshipElem = (Element) it.next();
                        parseRelationship(relationshipElem);
                    }
                }

                // Runs again so that the relations and foreign key associations just stored under
                // relationship ids are also passed to createMappings.
                createMappings(design, logicalObjects, relationalObjects);

                //create N:M and Super & Sub Type mapping

                Element n2mElem = getElement(modelrootElem, "Many_To_Many_Transform_Groups");
                // Either transform group may be absent; both mapping methods accept a null element
                // and then do nothing.
                createMany2ManyMapping(n2mElem);

                Element superSubElem = getElement(modelrootElem, "Supertype_Subtype_Roll_Up_Groups");
                createSuperTypeSubTypeMapping(superSubElem);

                //parse subject areas and their displays

                progressDlg.setNote(Messages.getString("ERwinHandler.RearrangeLayouts"));
                progressDlg.setProgress(90);
                // Subject areas come after relationships because parseDisplay positions the
                // connectors of the relations and foreign keys stored by then.
                Element subjectAreaElem = getElement(modelrootElem, "Subject_Area_Groups");
                if (subjectAreaElem != null) {
                    Iterator it = getElements(subjectAreaElem, "Subject_Area").iterator();
                    while (it.hasNext()) {
                        Element subjectAreaElement = (Element) it.next();
                        parseSubjectArea(subjectAreaElement);
                    }
                }

                // The inheritance pairs collected during relationship parsing are applied here, as
                // the last change to the model.
                parseInheritanceRelations();

                // A main view that received no stored display from any subject area is rearranged
                // automatically and gets auto-routing. A main view that did receive one keeps the
                // stored positions, with the auto-routing that parseDisplay turned off.
                if (isMainLogical) {
                    design.getLogicalDesign().rearrangeEntities();
                    design.getLogicalDesign().rearrangeViews();
                    design.getLogicalDesign().getMainView().setAutoRoute(true);
                    design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
                }
                if (isMainRelational) {
                    ((DPVRelational) design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
                    design.getRelationalDesign().rearrangeViews();
                    design.getRelationalDesign().getMainView().setAutoRoute(true);
                    design.getRelationalDesign().getMainView().getWorkSpace().updateSettings();
                }
            }

        } catch (Exception e) {
            // The exception is not passed on to the caller.
            LOGGER.error("ERwinHandler - Unable to parse file: " + file.getAbsolutePath(), e);
            importFrame.addError("Error parsing File...");

        }
    }

    /**
     * Links each child entity to its hierarchical parent. The list is walked from the end so that
     * removing the current pair does not shift pairs not yet visited. The parent comes from
     * getParentEntity, which looks for another pair whose child id equals this pair's parent id
     * and takes that pair's parent. Example: pairs (E1, S) and (S, E2), where S has no entry in
     * logicalObjects. For (S, E2) the lookup of S finds (E1, S), so E2 gets E1 as its parent.
     */
    private void parseInheritanceRelations() {
        for (int i = ihObjects.size() - 1; i >= 0; i--) {
            IHObject ihObject = (IHObject) ihObjects.get(i);
            String parentID = ihObject.getParentID();
            String childID = ihObject.getChildID();

            // A pair whose child id has no logical object stays in the list, so it remains
            // available to getParentEntity for later pairs.
            Entity childEntity = (Entity) logicalObjects.get(childID);
            if (childEntity != null) {

                Entity parentEntity = getParentEntity(parentID);

                if (parentEntity != null) {
                    childEntity.setHierarchicalParent(parentEntity);
                    // The pair's comment goes onto the inheritance relation the child exposes
                    // after its parent is set, when there is one.
                    Relation inheritanceRel = childEntity.getInheritanceRelation();
                    if (inheritanceRel != null) {
                        inheritanceRel.setComment(ihObject.getComment());
                    }
                }
                // A pair is removed once its child entity exists, whether or not a parent entity
                // was found.
                ihObjects.remove(ihObject);
            }
        }
    }

    /**
     * Returns the logical object for the parent id of the first pair whose child id equals the
     * given id, ignoring case. Returns null when no pair matches or when that parent id is not in
     * logicalObjects. parseInheritanceRelations passes a pair's parent id here.
     */
    private Entity getParentEntity(String childID) {
        for (Iterator it = ihObjects.iterator(); it.hasNext(); ) {
            IHObject ihObject = (IHObject) it.next();
            if (ihObject.getChildID().equalsIgnoreCase(childID)) {
                return (Entity) logicalObjects.get(ihObject.getParentID());
            }
        }

        return null;
    }

    /**
     * Extracts up to three integers from the text that starts after the first '(' and stops before
     * the last character, split at commas. Example: "(255,0,128)" gives 255, 0 and 128. A token
     * that is not an integer leaves its slot 0, and fewer than three tokens leave the remaining
     * slots 0.
     */
    private int[] parseRGB(String colorString) {
        int[] rgb = new int[3];
        String rgbStr = colorString.substring(colorString.indexOf('(') + 1, colorString.length() - 1);
        StringTokenizer st = new StringTokenizer(rgbStr, ",");

        int i = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            try {
                rgb[i] = Integer.parseInt(token);
            } catch (NumberFormatException ignored) {
            }
            i++;

        }
        return rgb;
    }

    /**
     * Decodes a packed integer color whose lowest byte is red, the next byte green and the third
     * byte blue. Example: 33023 is 0x0080FF, giving red 255, green 128 and blue 0. Bits above the
     * third byte are ignored.
     */
    private Color reverseRGB(int value) {
        int R = (value >> 0) & 255;
        int G = (value >> 8) & 255;
        int B = (value >> 16) & 255;

        return new Color(R, G, B);
    }

    /**
     * Reads a location written as four integers between one leading and one trailing character, in
     * the order top, left, bottom, right, and turns it into a Rectangle. Example:
     * "(10,20,110,220)" gives x 20, y 10, width 200 and height 100. A null location gives an empty
     * rectangle at the origin. An unparsable token is logged and counts as 0.
     */
    private Rectangle parseCoordinates(String coord) {
        Rectangle rect = new Rectangle();
        if (coord != null) {
            coord = coord.substring(1, coord.length() - 1);
            StringTokenizer st = new StringTokenizer(coord, ",");
            int i = 0;
            int[] data = new int[4];
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                try {
                    data[i] = Integer.parseInt(token);
                } catch (NumberFormatException e) {
                    LOGGER.error("ERwinHandler.parseCoordinates(): Unable to parse coordinates", e);
                }
                i++;
            }

            rect.y = data[0];
            rect.x = data[1];
            rect.height = data[2] - data[0];
            rect.width = data[3] - data[1];
        }

        return rect;
    }

    /**
     * Copies a parsed validation rule onto a domain, attribute or column according to the holder's
     * type. A user rule becomes the object's check constraint and replaces any earlier one. A
     * range is added as an AVT with min, max and definition. An enumeration adds each value with
     * its definition. An unknown rule id does nothing, so validationRules must be filled before
     * this runs.
     */
    private void applyValidationRule(String ruleID, ConstrainedObject cObject) {
        ValidationRuleHolder rule = (ValidationRuleHolder) validationRules.get(ruleID);

        if (rule != null) {
            switch (rule.getType()) {
                case 0: //logical user rule
                    CheckConstraint check = new CheckConstraint();
                    check.setDesign(design);
                    check.add(new GenericConstraint(), rule.getRule());
                    cObject.setCheck(check);
                    break;

                case 1: //min/max range
                    AVT avt = new AVT();
                    avt.setBeginValue(rule.getMinValue());
                    avt.setEndValue(rule.getMaxValue());
                    avt.setDescription(rule.getDefinition());
                    cObject.addAVT(avt);
                    break;

                case 2: //enumerated values
                    Iterator it = rule.getValueList().keySet().iterator();
                    while (it.hasNext()) {
                        Object key = it.next();
                        Object obj = rule.getValueList().get(key);
                        // The enumeration is created only when the first value arrives, and an
                        // existing one is reused. A rule with no values therefore leaves the
                        // object's list untouched, and new values are added to any already
                        // present.
                        if (cObject.getValueList() == null) {
                            cObject.setValueList(new ConstraintEnumeration());
                        }
                        cObject.getValueList().add(key, (String) obj);
                    }
                    break;

            }
        }
    }

    /**
     * Splits a datatype string into a type name and optional parameters. The name is mapped
     * through StandardDatatypeNames and MappingDatatypeNameLogicalDataType to a logical datatype
     * name, which is set on the domain. One parameter is a size; two are precision and scale.
     * Example: "NUMBER(10,2)" gives type NUMBER, precision 10 and scale 2; "VARCHAR(20)" gives
     * size 20; a bare name leaves all three at "0". If no logical datatype has that name, the
     * domain keeps its old type and a warning is logged.
     */
    private void parseDataType(Domain domain, String dataType, ImportLogger importFrame) {
        String type = dataType.trim();
        String size = "0";
        String precision = "0";
        String scale = "0";

        int i = dataType.indexOf('(');
        if (i > -1) {
            type = dataType.substring(0, i).trim();
            // Keeps the text between the opening parenthesis and the last character, which is
            // expected to close it.
            dataType = dataType.substring(i + 1, dataType.trim().length() - 1).trim();
            i = dataType.indexOf(',');
            if (i > -1) {
                precision = dataType.substring(0, i).trim();
                scale = dataType.substring(i + 1).trim();
            } else {
                size = dataType;
            }
        }

        String dbDT = StandardDatatypeNames.getUsedDatatypeName(type);
        String logDT = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(dbDT);

        LogicalDatatype logDataType = design.getLogicalDatatypeSet().getLogTypeByName(logDT);
        if (logDataType != null) {
            domain.setLogicalDatatype(logDataType);
            // "0" marks an absent value, so size takes precedence, and precision and scale are set
            // only when no size was given. A size or precision actually written as 0 is also
            // treated as absent.
            if (!"0".equalsIgnoreCase(size)) {
                domain.setDataTypeParameter("size", size);
            } else if (!"0".equalsIgnoreCase(precision)) {
                domain.setDataTypeParameter("precision", precision);
                domain.setDataTypeParameter("scale", scale);
            }
        } else {
            importFrame.addWarning("Unable to find Logical DataType for: " + dbDT);
        }
    }

    /**
     * Creates a relational foreign key from the child table to the parent table for one
     * relationship. The child columns listed for the relationship in relationalFKElements give a
     * list of names. The parent's primary key, or a unique constraint with the same names in the
     * same order, becomes the referenced key. If there is no such key, or either end is not a
     * table, nothing is created and the relationship id stays out of relationalObjects, so
     * parseDisplay later finds no connector for it.
     */
    private void parseForeignKey(Element relationshipElem, String relID, String parentID, String childID, String relationshipName, String comment) {
        DesignObject parentObj = (DesignObject) relationalObjects.get(parentID);
        DesignObject childObj = (DesignObject) relationalObjects.get(childID);

        if ((parentObj != null && childObj != null) && (parentObj instanceof Table && childObj instanceof Table)) {
            Table parentTable = (Table) parentObj;
            Table childTable = (Table) childObj;

            List fkColumnNames = getFKColumnNames(relationalFKElements, relID);
            Index parentIndex = getUniqueIndexForColumnNames(parentTable, fkColumnNames);

            if (parentIndex != null) {
                // addFK creates the association on the child table. Each matching record then
                // pairs a child column with its parent column and adds the child column to the
                // association's local index, in record order.
                FKIndexAssociation assoc = childTable.addFK(parentIndex);
                if (relationshipName != null && !"".equalsIgnoreCase(relationshipName)) {
                    assoc.setName(relationshipName);
                }
                if (comment != null) {
                    assoc.setComment(comment);
                }
                Iterator it = relationalFKElements.iterator();
                while (it.hasNext()) {
                    FKElement fk = (FKElement) it.next();
                    if (fk.getParentRelationshipID().equalsIgnoreCase(relID)) {
                        Column childField = (Column) relationalObjects.get(fk.getID());
                        Column parentField = (Column) relationalObjects.get(fk.getParentAttributeID());

                        if (childField != null && parentField != null) {
                            childField.addFKAssociation(parentField, assoc);
                            assoc.getLocalFKIndex().add(childField);
                        }
                    }
                }

                // Stored under the relationship id so that parseDisplay can find its connector and
                // the second createMappings call receives it.
                relationalObjects.put(relID, assoc);
            }
        }
    }

    /**
     * Collects, in record order, the names of the child columns in the records that belong to the
     * relationship. A record whose column was not created, for example because it was hidden in
     * the physical model, is skipped and shortens the list.
     */
    private java.util.List getFKColumnNames(java.util.List fkList, String relID) {
        java.util.List list = new ArrayList();

        Iterator it = fkList.iterator();
        while (it.hasNext()) {
            FKElement fk = (FKElement) it.next();
            if (fk.getParentRelationshipID().equalsIgnoreCase(relID)) {
                Column field = (Column) relationalObjects.get(fk.getID());

                if (field != null) {
                    list.add(field.getName());
                }
            }
        }

        return list;
    }

    /**
     * Looks for the parent key a foreign key can reference: the primary key first, then any index
     * whose state is the text Unique Constraint, which parseIndexes sets for alternate keys.
     * Returns the first index that isIndexForColumnNames accepts, or null.
     */
    private Index getUniqueIndexForColumnNames(Table table, java.util.List columns) {
        //check primary key first
        Index pkIndex = (Index) table.getPK();
        if (pkIndex != null) {
            if (isIndexForColumnNames(pkIndex, columns)) {
                return pkIndex;
            }
        }
        //look for unique constraint
        Index[] indexes = (Index[]) table.getKeys();
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i].getIndexState().equalsIgnoreCase("Unique Constraint")) {
                if (isIndexForColumnNames(indexes[i], columns)) {
                    return indexes[i];
                }
            }
        }

        return null;
    }

    /**
     * Matches only when the index has exactly as many columns as the list and each column name
     * equals the list entry at the same position, ignoring case. Example: an index on (A, B)
     * matches the list [a, b] but not [B, A]. An empty list matches only an index with no columns.
     */
    private boolean isIndexForColumnNames(Index index, java.util.List columns) {
        Column[] indexCol = (Column[]) index.getElements();

        if (indexCol.length != columns.size()) {
            return false;
        }

        for (int i = 0; i < indexCol.length; i++) {
            if (!indexCol[i].getName().equalsIgnoreCase((String) columns.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies an entity's or table's own colors and font, each resolved from its id or, when the
     * object names none, from the matching default id. Fill becomes the background and outline the
     * foreground; either one found switches the object off its default colors. The name color and
     * font go to the title font object of objects with editable fonts. For names that isUTFString
     * accepts, the title font becomes the Dialog logical font with its current style and size, and
     * no font id is used.
     */
    private void setFontAndColor(DesignObject obj, String fillColorID, String lineColorID, String fontID, String fontColorID) {
        Color color = null;
        if (fillColorID != null) {
            color = (Color) colors.get(fillColorID);
        } else if (defaultFillColorID != null) {
            color = (Color) colors.get(defaultFillColorID);
        }
        if (color != null) {
            obj.setUseDefaultColor(false);
            obj.setBackgroundColor(color);
        }

        color = null;
        if (lineColorID != null) {
            color = (Color) colors.get(lineColorID);
        } else if (defaultOutlineColorID != null) {
            color = (Color) colors.get(defaultOutlineColorID);
        }
        if (color != null) {
            obj.setUseDefaultColor(false);
            obj.setForegroundColor(color);
        }

        color = null;
        if (fontColorID != null) {
            color = (Color) colors.get(fontColorID);
        } else if (defaultNameColorID != null) {
            color = (Color) colors.get(defaultNameColorID);
        }
        if (color != null) {
            if (obj instanceof EditableFonts) {
                ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setColor(color);
            }
        }

        if (isUTFString(obj.getName())) {
            if (obj instanceof EditableFonts) {
                FontObject fontObj = ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE);
                fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
            }
        } else {
            Font font = null;
            if (fontID != null) {
                font = (Font) fonts.get(fontID);
            } else if (defaultNameFontID != null) {
                font = (Font) fonts.get(defaultNameFontID);
            }
            if (font != null) {
                if (obj instanceof EditableFonts) {
                    ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(font);
                }
            }
        }
    }

    /**
     * Applies an attribute's or column's font and color to the font object of its container, which
     * is the entity, table or view passed in. Logical containers use the attribute font object and
     * others the column font object. The method is called once per attribute, so the last
     * attribute naming a font or color decides what the container shows. Ids fall back to the
     * default attribute font and color ids.
     */
    private void setAttributeFontAndColor(DesignObject obj, String fontID, String colorID, boolean logicalObject) {
        Color color = null;
        String fontObject = null;

        if (logicalObject) {
            fontObject = EditableFonts.FO_ATTRIBUTE;
        } else {
            fontObject = EditableFonts.FO_COLUMN;
        }

        if (colorID != null) {
            color = (Color) colors.get(colorID);
        } else if (defaultAttributeColorID != null) {
            color = (Color) colors.get(defaultAttributeColorID);
        }
        if (color != null) {
            if (obj instanceof EditableFonts) {
                ((EditableFonts) obj).getFontObject(fontObject).setColor(color);
            }
        }

        if (isUTFString(obj.getName())) {
            if (obj instanceof EditableFonts) {
                FontObject fontObj = ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE);
                fontObj.setFont(new Font("Dialog", fontObj.getFont().getStyle(), fontObj.getFont().getSize()));
            }
        } else {
            Font font = null;
            if (fontID != null) {
                font = (Font) fonts.get(fontID);
            } else if (defaultAttributeFontID != null) {
                font = (Font) fonts.get(defaultAttributeFontID);
            }
            if (font != null) {
                if (obj instanceof EditableFonts) {
                    ((EditableFonts) obj).getFontObject(fontObject).setFont(font);
                }
            }
        }
    }

    /**
     * Applies the stored displays of one subject area. A display whose Display_Physical_Level is
     * "0" goes to the logical model; any other value sends it to the relational model. In the main
     * subject area, the first display on each side is applied to the main view itself and clears
     * isMainLogical or isMainRelational. Later displays become subordinate views that copy the
     * main view and take the display's name. In a named area, the first display creates a subview
     * named after the area, using synonym views.
     */
    private void parseSubjectArea(Element subjectAreaElem) {
        String areaName = subjectAreaElem.getAttribute("Name");
        Element dispGroupsElem = getElement(subjectAreaElem, "Stored_Display_Groups");

        if (dispGroupsElem != null) {
            Iterator it = getElements(dispGroupsElem, "Stored_Display").iterator();
            while (it.hasNext()) {
                Element dispElem = (Element) it.next();
                Element display = getElement(dispElem, "Stored_DisplayProps");
                String name = getElementValue(display, "Name");
                String physical = getElementValue(display, "Display_Physical_Level");
                if ("<Main Subject Area>".equalsIgnoreCase(areaName)) {
                    if ("0".equalsIgnoreCase(physical)) {
                        if (isMainLogical) {
                            parseDisplay(dispElem, logical.getMainView(), false);
                            isMainLogical = false;
                        } else {
                            DesignPartView subDPV = logical.getMainView().addSubordinateView();
                            logical.getMainView().copyToDPV(subDPV, false);
                            subDPV.setName(name);
                            parseDisplay(dispElem, subDPV, false);
                        }
                    } else {
                        if (isMainRelational) {
                            parseDisplay(dispElem, relational.getMainView(), false);
                            isMainRelational = false;
                        } else {
                            DesignPartView subDPV = relational.getMainView().addSubordinateView();
                            relational.getMainView().copyToDPV(subDPV, false);
                            subDPV.setName(name);
                            parseDisplay(dispElem, subDPV, false);
                        }
                    }
                } else {
                    if ("0".equalsIgnoreCase(physical)) {
                        // The subview is found by area name, so a second display of the same area
                        // is added as a subordinate copy of the subview the first one created.
                        DesignPartView subDPV = logical.getSubViewByName(areaName);
                        if (subDPV == null) {
                            subDPV = logical.createDesignPartSubView();
                            subDPV.setName(areaName);
                            parseDisplay(dispElem, subDPV, true);
                        } else {
                            DesignPartView subDPV1 = subDPV.addSubordinateView();
                            subDPV.copyToDPV(subDPV1, false);
                            subDPV1.setName(name);
                            parseDisplay(dispElem, subDPV1, false);
                        }
                    } else {
                        DesignPartView subDPV = relational.getSubViewByName(areaName);
                        if (subDPV == null) {
                            subDPV = relational.createDesignPartSubView();
                            subDPV.setName(areaName);
                            parseDisplay(dispElem, subDPV, true);
                        } else {
                            DesignPartView subDPV1 = subDPV.addSubordinateView();
                            subDPV.copyToDPV(subDPV1, false);
                            subDPV1.setName(name);
                            parseDisplay(dispElem, subDPV1, false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Positions the objects, connectors and notes of one stored display on a design part view.
     * Objects are looked up in logicalObjects or relationalObjects according to which design part
     * owns the view, and ids with no object are skipped. When synonim is set, each object gets a
     * new view in this view along with its connectors and type substitutions. Otherwise the
     * object's existing view here is only moved.
     */
    private void parseDisplay(Element displayElem, DesignPartView dpv, boolean synonim) {
        // Auto-routing and box-in-box are switched off before any bounds or bend points are set.
        // parseModel switches auto-routing back on only for main views that received no stored
        // display.
        dpv.setAutoRoute(false);
        dpv.setBoxInBox(false);
        dpv.getWorkSpace().updateSettings();

        Element entityGroupsElem = getElement(displayElem, "Drawing_Object_Entity_Groups");
        if (entityGroupsElem != null) {
            Iterator it = getElements(entityGroupsElem, "Drawing_Object_Entity").iterator();
            while (it.hasNext()) {
                Element entityElem = (Element) it.next();
                Element entity = getElement(entityElem, "Drawing_Object_EntityProps");
                String coord = getElementValue(entity, "DO_Location");
                String refObj = getElementValue(entity, "DO_Reference_Object");

                Rectangle bounds = parseCoordinates(coord);
                DesignObject obj = null;
                if (dpv.getDesignPart() instanceof LogicalDesign) {
                    obj = (DesignObject) logicalObjects.get(refObj);
                } else {
                    obj = (DesignObject) relationalObjects.get(refObj);
                }
                if (obj != null) {
                    // Display-level font and color settings are applied to the model object
                    // itself, on top of what setFontAndColor set during the entity pass.
                    parseFontsAndColors(entityElem, obj);

                    ContainerView cv = null;
                    if (synonim) {
                        cv = ((ContainerView) obj.getTopView()).createViewSynonim(dpv);

                        if (cv != null) {
                            // The bounds go to the cell view when one exists, otherwise straight
                            // to the container view.
                            if (cv.getCellView() != null) {
                                cv.getCellView().setNewBounds(bounds);
                            } else {
                                cv.setBounds(bounds);
                            }
                            if (dpv.getDesignPart() instanceof LogicalDesign) {
                                if (cv instanceof TVEntity) {
                                    ((TVEntity) cv).addTVRelations();
                                }
                                cv.addTVTypeSubstitutions();

                                dpv.synchronizeSynonymWithDisplays(cv);
                            } else {
                                if (cv instanceof TVTable) {
                                    ((TVTable) cv).addTVFKRelations();
                                }
                                cv.addTVTypeSubstitutions();

                                dpv.synchronizeSynonymWithDisplays(cv);
                            }
                        }

                    } else {
                        // Without synonyms, the object's first view in this view is reused; a view
                        // without a cell view is left where it was.
                        cv = (ContainerView) ((obj).getFirstViewForDPV(dpv));
                        if (cv != null) {
                            if (cv.getCellView() != null) {
                                cv.getCellView().setNewBounds(bounds);
                            }
                        }
                    }

                }
            }
        }

        // The view is made visible after all object views are placed and before connectors are
        // processed.
        dpv.setVisible(true);

        // For each connector, the relation or foreign key stored under the referenced id is looked
        // up. The bend points from getPoints are appended to its connector's edge points and
        // pushed to the edge view. Any exception during that work is swallowed, so one connector
        // that cannot be placed does not stop the rest.
        Element relGroupsElem = getElement(displayElem, "Drawing_Object_Relationship_Groups");
        if (relGroupsElem != null) {
            Iterator it = getElements(relGroupsElem, "Drawing_Object_Relationship").iterator();
            while (it.hasNext()) {
                Element relationshipElem = (Element) it.next();
                Element relationship = getElement(relationshipElem, "Drawing_Object_RelationshipProps");
                String refObj = getElementValue(relationship, "DO_Reference_Object");

                DesignObject obj = null;
                if (dpv.getDesignPart() instanceof LogicalDesign) {
                    obj = (Relation) logicalObjects.get(refObj);
                } else {
                    obj = (FKIndexAssociation) relationalObjects.get(refObj);
                }
                if (obj != null) {
                    TVConnector tvc = (TVConnector) obj.getFirstViewForDPV(dpv);
                    if (tvc != null) {
                        try {
                            EdgeView edgeView = (EdgeView) tvc.getCellView();

                            // When the connector has no cell view of its own, the view of its edge
                            // is used instead.
                            if (edgeView == null && tvc.getEdge() != null) {
                                edgeView = (EdgeView) tvc.getEdge().getCellView();
                            }

                            if (edgeView != null) {

                                Iterator itPoints = getPoints(relationship).iterator();
                                while (itPoints.hasNext()) {
                                    Point point = (Point) itPoints.next();
                                    tvc.getEdgePoints().add(DiagramConstants.createPoint(point));
                                }
                                //update edge view with the parsed points
                                dpv.getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), tvc.getEdgePoints());
                                edgeView.update();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }

        //parse notes
        java.util.List notes = new ArrayList();
        // Rectangles, rounded rectangles and ellipses are all imported the same way, as notes.
        Element rectangleObjElem = getElement(displayElem, "Drawing_Object_Rectangle_Groups");
        if (rectangleObjElem != null) {
            notes.addAll(getElements(rectangleObjElem, "Drawing_Object_Rectangle"));
        }
        Element roundRectangleObjElem = getElement(displayElem, "Drawing_Object_Round_Rectangle_Groups");
        if (roundRectangleObjElem != null) {
            notes.addAll(getElements(roundRectangleObjElem, "Drawing_Object_Round_Rectangle"));
        }
        Element ellipseObjElem = getElement(displayElem, "Drawing_Object_Ellipse_Groups");
        if (ellipseObjElem != null) {
            notes.addAll(getElements(ellipseObjElem, "Drawing_Object_Ellipse"));
        }

        Iterator it = notes.iterator();
        while (it.hasNext()) {
            Element noteElem = (Element) it.next();
            String noteText = getElementValue(noteElem, "DO_Text");
            String coord = getElementValue(noteElem, "DO_Location");
            String fontID = getElementValue(noteElem, "Drawing_Object_Font");
            String fontColorID = getElementValue(noteElem, "Drawing_Object_Font_Color");
            String fillColor = getElementValue(noteElem, "Drawing_Object_Fill_Color");
            String outlineColor = getElementValue(noteElem, "Drawing_Object_Outline_Color");
            String outlineStyle = getElementValue(noteElem, "DO_Outline_Style");

            // Each shape creates a new note in the design part. If the note has no view in this
            // view yet, one is created for it.
            Note note = dpv.getDesignPart().createNote();
            note.setText(noteText);
            TopView tv = note.getFirstViewForDPV(dpv);
            if (tv == null) {
                tv = dpv.createTopViewFor(note);
            }

            Rectangle rect = parseCoordinates(coord);

            if (tv != null) {
                if (tv.getCellView() != null) {
                    tv.getCellView().setNewBounds(rect);
                } else {
                    tv.setBounds(rect);
                }
            }

            // Display-level values are applied first, and the explicit font, font color, fill and
            // outline ids below override them when they resolve.
            parseFontsAndColors(noteElem, note);

            if (fontID != null) {
                Font font = (Font) fonts.get(fontID);
                if (font != null) {
                    note.getFontObject(EditableFonts.FO_TITLE).setFont(font);
                }
            }

            if (fontColorID != null) {
                Color color = (Color) colors.get(fontColorID);
                if (color != null) {
                    note.getFontObject(EditableFonts.FO_TITLE).setColor(color);
                }
            }
            if (fillColor != null) {
                Color color = (Color) colors.get(fillColor);
                if (color != null) {
                    note.setUseDefaultColor(false);
                    note.setBackgroundColor(color);
                }
            }
            // The outline color is applied only when the outline style is "0", the same rule
            // parseFontsAndColors uses.
            if (outlineColor != null) {
                if ("0".equalsIgnoreCase(outlineStyle)) {
                    Color color = (Color) colors.get(outlineColor);
                    if (color != null) {
                        note.setUseDefaultColor(false);
                        note.setForegroundColor(color);
                    }
                }
            }


            // A view created without a cell view is added to the view at its bounds and
            // synchronized with the other displays.
            if (tv != null) {
                if (tv.getCellView() == null) {
                    dpv.add(tv, tv.getBounds());
                    dpv.synchronizeSynonymWithDisplays(tv);
                }
            }

        }
    }

    /**
     * Reads display-level font and color overrides from a drawing object element. A font is built
     * only when a font name is given, with size 10 if the size is missing or not numeric. The bold
     * and italic values are parsed as integers and ORed into the AWT style bits. Colors are packed
     * integers decoded by reverseRGB. The outline color counts only when the outline style is "0".
     */
    private void parseFontsAndColors(Element objectElem, DesignObject obj) {
        String fontName = getElementValue(objectElem, "DO_Font_Name");
        String fontSize = getElementValue(objectElem, "DO_Font_Size");
        String fontColor = getElementValue(objectElem, "DO_Font_Color");
        String fontBold = getElementValue(objectElem, "DO_Font_Bold");
        String fontItalic = getElementValue(objectElem, "DO_Font_Italic");
        String backgroundColor = getElementValue(objectElem, "DO_Background_Color");
        String outlineColor = getElementValue(objectElem, "DO_Outline_Color");
        String outlineStyle = getElementValue(objectElem, "DO_Outline_Style");

        if (fontName != null) {
            int sz = 10;
            if (fontSize != null) {
                try {
                    sz = Integer.parseInt(fontSize);
                } catch (NumberFormatException ignored) {
                }
            }
            int style = Font.PLAIN;
            if (fontBold != null) {
                try {
                    style = style | Integer.parseInt(fontBold);
                } catch (NumberFormatException ignored) {
                }
            }
            if (fontItalic != null) {
                try {
                    style = style | Integer.parseInt(fontItalic);
                } catch (NumberFormatException ignored) {
                }
            }
            Font font = new Font(fontName, style, sz);
            if (obj instanceof EditableFonts) {
                ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(font);
            }
        }

        if (fontColor != null) {
            int color = Integer.parseInt(fontColor);
            if (obj instanceof EditableFonts) {
                ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setColor(reverseRGB(color));
            }
        }

        // A background color that does not parse is ignored. One that does parse also switches the
        // object off its default colors.
        if (backgroundColor != null) {
            try {
                int bkg = Integer.parseInt(backgroundColor);
                obj.setUseDefaultColor(false);
                obj.setBackgroundColor(reverseRGB(bkg));
            } catch (NumberFormatException ignored) {
            }
        }

        if (outlineColor != null) {
            if ("0".equalsIgnoreCase(outlineStyle)) {
                try {
                    int out = Integer.parseInt(outlineColor);
                    obj.setUseDefaultColor(false);
                    obj.setForegroundColor(reverseRGB(out));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * Builds connector bend points from the DO_Relationship_Path elements, skipping the first
     * element and the last two; with six elements, only indexes 1, 2 and 3 are read. Each value is
     * the text Token.getValBetweenBrackets returns, split at the first comma into x and y. A value
     * equal to the previous one is skipped, and a pair that does not parse as two integers adds no
     * point. Fewer than four elements give an empty list.
     */
    private java.util.List getPoints(Element relationshipElem) {
        java.util.List list = new ArrayList();

        java.util.List points = getElements(relationshipElem, "DO_Relationship_Path");
        String data = "";
        for (int i = 1; i < points.size() - 2; i++) {
            String value = Token.getValBetweenBrackets(((Element) points.get(i)).getFirstChild().getNodeValue());

            if (!data.equalsIgnoreCase(value)) {
                data = value;

                String xV = value.substring(0, value.indexOf(','));
                String yV = value.substring(value.indexOf(',') + 1);

                int x = 0;
                int y = 0;
                try {
                    x = Integer.parseInt(xV);
                    y = Integer.parseInt(yV);
                    list.add(new Point(x, y));
                } catch (NumberFormatException e) {
                }
            }
        }
        return list;
    }

    /**
     * Finds or creates the Domain for one domain element. The name <unknown> maps to the design's
     * default domain, an existing domain with the same name is reused, and otherwise a new one is
     * created with a fixed file name. The Domain is stored under the element id before its type is
     * set. A Datatype is parsed directly; without one, a Parent_Domain id is recorded in parents
     * for parseModel to resolve. A validation rule reference is applied through
     * applyValidationRule.
     */
    private void parseDomain(Element domainElem, Map parents, ImportLogger importFrame) {
        String id = domainElem.getAttribute("id");
        String name = domainElem.getAttribute("Name");

        Domain domain = null;

        // If the design has no default domain, the lookup by name below is tried next.
        if ("<unknown>".equalsIgnoreCase(name)) {
            domain = design.getDomainSet().getDefaultDomain();
        }

        if (domain == null) {
            domain = (Domain) design.getDomainSet().getByName(name);
        }

        if (domain == null) {
            domain = design.getDomainSet().createDomain();
            domain.setName(name);
            domain.setFileName("ERwin_domains");
        }

        domains.put(id, domain);

        Element properties = getElement(domainElem, "DomainProps");

        String datatype = getElementValue(properties, "Datatype");

        if (datatype != null) {
            parseDataType(domain, datatype, importFrame);
        } else {
            String parentDomain = getElementValue(properties, "Parent_Domain");

            if (parentDomain != null) {
                parents.put(id, parentDomain);
            }
        }

        String validationRule = getElementValue(properties, "Validation_Rule_Ref");
        if (validationRule != null) {
            applyValidationRule(validationRule, domain);
        }
    }

    /**
     * Routes one relationship by its Type value. Inheritance ("9") is recorded as a pair for
     * parseInheritanceRelations. Any other type becomes a logical relation unless hidden in the
     * logical model. Except for many-to-many ("4"), it also becomes a foreign key unless hidden in
     * the physical model. The foreign key takes the Physical_Name, falling back to the logical
     * name.
     */
    private void parseRelationship(Element relationshipElem) {
        String relID = relationshipElem.getAttribute("id");

        String relationshipName = getElementValue(relationshipElem, "Name");
        String physicalName = getElementValue(relationshipElem, "Physical_Name");
        if (physicalName == null) {
            physicalName = relationshipName;
        }
        String comment = getElementValue(relationshipElem, "Note");

        String parentID = getElementValue(relationshipElem, "Relationship_Parent_Entity");
        String childID = getElementValue(relationshipElem, "Relationship_Child_Entity");

        String logicalVisibility = getElementValue(relationshipElem, "Hide_in_Logical");
        String physicalVisibility = getElementValue(relationshipElem, "Hide_in_Physical");

        String type = getElementValue(relationshipElem, "Type");

        if ("9".equalsIgnoreCase(type)) { //inheritance
            IHObject ihObj = new IHObject(parentID, childID);
            if (comment != null) {
                ihObj.setComment(comment);
            }
            ihObjects.add(ihObj);
        } else {
            if ((logicalVisibility == null || !"true".equalsIgnoreCase(logicalVisibility))) {
                parseRelation(relationshipElem, relID, parentID, childID, relationshipName, comment);
            }
            // A many-to-many relationship gets no direct foreign key; createMany2ManyMapping later
            // maps it to its association table.
            if ((!"4".equalsIgnoreCase(type))) { //many-to-many
                if ((physicalVisibility == null || !"true".equalsIgnoreCase(physicalVisibility))) {
                    parseForeignKey(relationshipElem, relID, parentID, childID, physicalName, comment);
                }
            }
        }

    }

    /**
     * Creates a logical relation from the parent entity (source) to the child entity (target),
     * provided both ids resolve to entities. For each foreign key record of this relationship
     * whose two attributes exist, the child attribute refers to the parent attribute and records
     * the relation as its generator. Optionality, the identifying flag and the cardinalities are
     * set only when both Type and Cardinality are present.
     */
    private void parseRelation(Element relationshipElem, String relID, String parentID, String childID, String relationshipName, String comment) {
        DesignObject parentObj = (DesignObject) logicalObjects.get(parentID);
        DesignObject childObj = (DesignObject) logicalObjects.get(childID);

        if ((parentObj != null && childObj != null) && (parentObj instanceof Entity && childObj instanceof Entity)) {
            // The relation is created before the foreign key records are scanned because each
            // child attribute stores the relation's object id as its generator.
            Relation relation = logical.createRelation();
            Iterator it = logicalFKElements.iterator();
            while (it.hasNext()) {
                FKElement fkElement = (FKElement) it.next();
                if (fkElement.getParentRelationshipID().equalsIgnoreCase(relID)) {
                    Attribute childAtt = (Attribute) logicalObjects.get(fkElement.getID());
                    Attribute parentAtt = (Attribute) logicalObjects.get(fkElement.getParentAttributeID());

                    if (childAtt != null && parentAtt != null) {
                        childAtt.setReferedAttribute(parentAtt.getObjectID());
                        childAtt.setGeneratorID(relation.getObjectID());
                        replacedAttributes.add(childAtt);
                    }
                }
            }

            if (relationshipName != null && !"".equalsIgnoreCase(relationshipName)) {
                relation.setName(relationshipName);
            }
            if (comment != null) {
                relation.setComment(comment);
            }

            relation.setSourceEntity((Entity) parentObj);
            relation.setTargetEntity((Entity) childObj);

            String relationshipType = getElementValue(relationshipElem, "Type");

            String relationshipCardinality = getElementValue(relationshipElem, "Cardinality");

            String noNulls = getElementValue(relationshipElem, "Relationship_No_Nulls");

            boolean identifying = false;
            boolean sourceOptionality = true;
            boolean targetOptionality = true;
            // indexes into Relation.CARDINALITY_CHOICES
            int sourceCard = 1;
            int targetCard = 1;

            // For type "7" the relation is non-identifying, and the source is optional unless
            // Relationship_No_Nulls is "101". For type "2" it is identifying with a mandatory
            // source. In both cases, Cardinality "-1" selects target index 1, any other value
            // selects index 0, and only "-2" makes the target mandatory. Example: type "2" with
            // cardinality "-2" gives an identifying relation, mandatory source, target index 0 and
            // mandatory target. Type "4" uses index 0 at both ends; any other type keeps the
            // initial values.
            if (relationshipType != null && relationshipCardinality != null) {
                if ("7".equalsIgnoreCase(relationshipType)) {
                    identifying = false;
                    if ("101".equalsIgnoreCase(noNulls)) {
                        sourceOptionality = false;
                    } else {
                        sourceOptionality = true;
                    }
                    if ("-1".equalsIgnoreCase(relationshipCardinality)) {
                        targetCard = 1;
                    } else {
                        targetCard = 0;
                    }
                    if ("-2".equalsIgnoreCase(relationshipCardinality)) {
                        targetOptionality = false;
                    } else {
                        targetOptionality = true;
                    }
                } else if ("2".equalsIgnoreCase(relationshipType)) { //identifying
                    identifying = true;
                    sourceOptionality = false;

                    if ("-1".equalsIgnoreCase(relationshipCardinality)) {
                        targetCard = 1;
                    } else {
                        targetCard = 0;
                    }
                    if ("-2".equalsIgnoreCase(relationshipCardinality)) {
                        targetOptionality = false;
                    } else {
                        targetOptionality = true;
                    }
                } else if ("4".equalsIgnoreCase(relationshipType)) { //many-to-many
                    sourceCard = 0;
                    targetCard = 0;
                }

                relation.setIdentifying(identifying);
                relation.setOptionalSource(sourceOptionality);
                relation.setOptionalTarget(targetOptionality);
                // Change firing is off while the source cardinality is set and back on for the
                // target, so only the target assignment fires a cardinality change.
                relation.setFireCardinalityChange(false);
                relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[sourceCard]);
                relation.setFireCardinalityChange(true);
                relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[targetCard]);

            }

            TVRelation rel = (TVRelation) relation.getTopView();

            if (rel != null) {
                rel.addConnection();
                rel.resetEdgeParams();
            }

            // Stored under the relationship id only on success, where parseDisplay,
            // createMany2ManyMapping and the second createMappings call can reach it.
            logicalObjects.put(relID, relation);
        }

    }

    /**
     * Creates the logical and the relational object for one entity element, each stored under the
     * same element id in its own map. The logical side is skipped when Physical_Only or
     * Hide_in_Logical is true, the relational side when Logical_Only or Hide_in_Physical is true,
     * and both when the name is empty. Type "17" makes an entity view and a table view, kept in
     * logicalViews and relationalViews for later completion. Any other type makes an entity with
     * attributes and keys and a table with columns, indexes and checks.
     */
    private void parseEntity(Element entityElem) {
        String id = entityElem.getAttribute("id");
        String name = entityElem.getAttribute("Name");

        Element properties = getElement(entityElem, "EntityProps");

        String type = getElementValue(properties, "Type");

        String physicalName = getElementValue(properties, "Physical_Name");

        // The variables are named opposite to the flags they read: Physical_Only suppresses the
        // logical object and Logical_Only the relational one.
        String logicalVisibility = getElementValue(properties, "Physical_Only");
        String physicalVisibility = getElementValue(properties, "Logical_Only");

        String logicalHiddenObject = getElementValue(properties, "Hide_in_Logical");
        String physicalHiddenObject = getElementValue(properties, "Hide_in_Physical");

        String definition = getElementValue(properties, "Definition");
        String fillColor = getElementValue(properties, "Entity_Fill_Color");
        String lineColor = getElementValue(properties, "Entity_Outline_Color");

        String fontID = getElementValue(properties, "Entity_Name_Font");
        String fontColorID = getElementValue(properties, "Entity_Name_Color");

        String viewWhere = getElementValue(properties, "View_Where");
        String viewGroupBy = getElementValue(properties, "View_Group_By");
        String viewHaving = getElementValue(properties, "View_Having");

        if ((logicalVisibility == null || !"true".equalsIgnoreCase(logicalVisibility))) {
            if ((logicalHiddenObject == null || !"true".equalsIgnoreCase(logicalHiddenObject))) {
                if (!"".equalsIgnoreCase(name)) {
                    if ("17".equalsIgnoreCase(type)) { //if view, create EntityView
                        EntityView entityView = logical.createEntityView(name);
                        logicalObjects.put(id, entityView);

                        if (definition != null) {
                            entityView.setComment(definition);
                        }

                        String notes = parseNotes(properties);
                        entityView.setNotes(notes);

                        if (viewWhere != null) {
                            entityView.setWhere(viewWhere);
                        }
                        if (viewGroupBy != null) {
                            entityView.setGroupBy(viewGroupBy);
                        }
                        if (viewHaving != null) {
                            entityView.setHaving(viewHaving);
                        }

                        setFontAndColor(entityView, fillColor, lineColor, fontID, fontColorID);

                        logicalViews.add(entityElem);
                    } else {
                        Entity entity = logical.createEntity(name);
                        logicalObjects.put(id, entity);

                        if (definition != null) {
                            entity.setComment(definition);
                        }

                        String notes = parseNotes(properties);
                        entity.setNotes(notes);

                        // Attributes must exist before keys because parseKeys resolves key members
                        // by attribute id.
                        parseAttributes(entityElem, entity);
                        parseKeys(entityElem, entity);

                        setFontAndColor(entity, fillColor, lineColor, fontID, fontColorID);

                    }
                }
            }
        }

        if ((physicalVisibility == null || !"true".equalsIgnoreCase(physicalVisibility))) {
            if ((physicalHiddenObject == null || !"true".equalsIgnoreCase(physicalHiddenObject))) {
                if ((!"".equalsIgnoreCase(name))) {
                    // The table or table view takes the physical name when it is non-empty; the
                    // logical object already created keeps the entity name.
                    if (physicalName != null && !"".equalsIgnoreCase(physicalName)) {
                        name = physicalName;
                    }

                    if ("17".equalsIgnoreCase(type)) { //if view, create TableView
                        TableView tableView = relational.createTableView(name);
                        relationalObjects.put(id, tableView);

                        if (definition != null) {
                            tableView.setComment(definition);
                        }

                        String notes = parseNotes(properties);
                        tableView.setNotes(notes);

                        if (viewWhere != null) {
                            tableView.setWhere(viewWhere);
                        }
                        if (viewGroupBy != null) {
                            tableView.setGroupBy(viewGroupBy);
                        }
                        if (viewHaving != null) {
                            tableView.setHaving(viewHaving);
                        }

                        setFontAndColor(tableView, fillColor, lineColor, fontID, fontColorID);

                        relationalViews.add(entityElem);
                    } else {
                        Table table = relational.createTable(name);
                        relationalObjects.put(id, table);

                        if (definition != null) {
                            table.setComment(definition);
                        }

                        String notes = parseNotes(properties);
                        table.setNotes(notes);

                        // Columns come before indexes for the same reason: index members are
                        // resolved by column id.
                        parseColumns(entityElem, table);
                        parseIndexes(entityElem, table);

                        // Each Valid_Rule child holds a rule id. Only rules of the user rule type
                        // become table check constraints; ranges and enumerations referenced here
                        // are ignored.
                        java.util.List checks = getElements(properties, "Valid_Rule");
                        Iterator it = checks.iterator();
                        while (it.hasNext()) {
                            Element checkElem = (Element) it.next();
                            String checkID = checkElem.getFirstChild().getNodeValue();

                            ValidationRuleHolder check = (ValidationRuleHolder) validationRules.get(checkID);
                            if (check != null && check.getType() == 0) {
                                table.addCheckConstraint(table.createCheckConstraint(check.getName(), check.getRule()));
                            }
                        }

                        setFontAndColor(table, fillColor, lineColor, fontID, fontColorID);
                    }
                }

            }
        }
    }

    /**
     * Completes each entity view now that all entities exist; an element whose view was not stored
     * is skipped. parseTableViews does the same for table views through parseViewColumns.
     */
    private void parseEntityViews() {
        Iterator it = logicalViews.iterator();
        while (it.hasNext()) {
            Element entityElem = (Element) it.next();
            String id = entityElem.getAttribute("id");
            EntityView view = (EntityView) logicalObjects.get(id);
            if (view != null) {
                parseViewAttributes(entityElem, view);
            }
        }
    }

    private void parseTableViews() {
        Iterator it = relationalViews.iterator();
        while (it.hasNext()) {
            Element entityElem = (Element) it.next();
            String id = entityElem.getAttribute("id");
            TableView view = (TableView) relationalObjects.get(id);
            if (view != null) {
                parseViewColumns(entityElem, view);
            }
        }
    }

    /**
     * Joins Note, Note_2 and Note_3 in that order. A blank line is inserted between each part and
     * the text collected so far, unless that text is still empty. Example: Note "a" and Note_3 "c"
     * give a, a blank line, then c. No notes give an empty string.
     */
    private String parseNotes(Element propertiesElem) {
        String notes = "";

        String note = getElementValue(propertiesElem, "Note");
        String note2 = getElementValue(propertiesElem, "Note_2");
        String note3 = getElementValue(propertiesElem, "Note_3");

        if (note != null) {
            notes = note;
        }
        if (note2 != null) {
            if ("".equalsIgnoreCase(notes)) {
                notes = note2;
            } else {
                notes = notes + "\n\n" + note2;
            }
        }
        if (note3 != null) {
            if ("".equalsIgnoreCase(notes)) {
                notes = note3;
            } else {
                notes = notes + "\n\n" + note3;
            }
        }
        return notes;
    }

    /**
     * Creates candidate keys on an entity from its key groups. Keys whose type starts with IF are
     * skipped. A key is created only when at least one member resolves in logicalObjects, so a key
     * made only of hidden attributes disappears. Members are added in listed order, a type of
     * exactly PK makes the key primary, and each key is stored under its id.
     */
    private void parseKeys(Element entityElem, Entity entity) {
        Element keyGroupGroupsElem = getElement(entityElem, "Key_Group_Groups");
        java.util.List keys = getElements(keyGroupGroupsElem, "Key_Group");

        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Element keyElem = (Element) it.next();

            String id = keyElem.getAttribute("id");
            String name = keyElem.getAttribute("Name");

            Element properties = getElement(keyElem, "Key_GroupProps");

            String keyType = getElementValue(properties, "Key_Group_Type");

            String definition = getElementValue(properties, "Definition");

            if (keyType.toUpperCase().startsWith("IF")) {
                continue; //don't parse inversion entries
            }

            java.util.List attributes = getAttributes(keyElem, true);
            if (attributes.size() > 0) {
                CandidateKey ck = entity.createCandidateKey();
                ck.setName(name);
                logicalObjects.put(id, ck);

                if (definition != null) {
                    ck.setComment(definition);
                }

                String notes = parseNotes(properties);
                ck.setNotes(notes);

                Iterator itAtt = attributes.iterator();
                while (itAtt.hasNext()) {
                    Attribute attribute = (Attribute) itAtt.next();
                    ck.add(attribute);
                }

                if ("PK".equalsIgnoreCase(keyType)) {
                    ck.makePK();
                }

            }
        }
    }

    /**
     * Resolves key members by their column reference id in logicalObjects or relationalObjects.
     * Unresolved members are dropped, and the rest keep their order.
     */
    private java.util.List getAttributes(Element keyElem, boolean logical) {
        java.util.List list = new ArrayList();

        Element membersElem = getElement(keyElem, "Key_Group_Member_Groups");
        if (membersElem != null) {
            Iterator it = getElements(membersElem, "Key_Group_Member").iterator();

            while (it.hasNext()) {
                Element memberElem = (Element) it.next();

                String attID = getElementValue(memberElem, "Key_Group_Member_Column");

                Object attribute = null;
                if (logical) {
                    attribute = logicalObjects.get(attID);
                } else {
                    attribute = relationalObjects.get(attID);
                }
                if (attribute != null) {
                    list.add(attribute);
                }
            }
        }

        return list;
    }

    /**
     * Creates one attribute for each element not hidden in the logical model and stores it under
     * the element id. An attribute with both Parent_Attribute and Parent_Relationship also gets a
     * foreign key record for parseRelation. Null_Option "0" allows nulls, any other value forbids
     * them, and absence leaves the default. A known domain id sets the domain. A validation rule
     * reference turns domain constraints off and applies the rule. A default reference is resolved
     * through defaultValues.
     */
    private void parseAttributes(Element entityElem, Entity entity) {
        Element attributeGroupsElem = getElement(entityElem, "Attribute_Groups");

        if (attributeGroupsElem != null) {
            java.util.List attributes = getElements(attributeGroupsElem, "Attribute");

            Iterator it = attributes.iterator();
            while (it.hasNext()) {
                Element attrElem = (Element) it.next();
                String id = attrElem.getAttribute("id");
                String name = attrElem.getAttribute("Name");

                Element properties = getElement(attrElem, "AttributeProps");

                String logicalHiddenObject = getElementValue(properties, "Hide_in_Logical");

                //only unhidden attributes imported
                if ((logicalHiddenObject == null || !"true".equalsIgnoreCase(logicalHiddenObject))) {
                    String parentAttID = getElementValue(properties, "Parent_Attribute");
                    String parentRelID = getElementValue(properties, "Parent_Relationship");

                    if (parentAttID != null && parentRelID != null) { //FK parsing
                        logicalFKElements.add(new FKElement(id, parentAttID, parentRelID));
                    }

                    Attribute attribute = entity.createAttribute(name);
                    logicalObjects.put(id, attribute);

                    String definition = getElementValue(properties, "Definition");
                    if (definition != null) {
                        attribute.setComment(definition);
                    }

                    String optionality = getElementValue(properties, "Null_Option");
                    if (optionality != null) {
                        if ("0".equalsIgnoreCase(optionality)) {
                            attribute.setNullsAllowed(true);
                        } else {
                            attribute.setNullsAllowed(false);
                        }
                    }

                    String notes = parseNotes(properties);
                    attribute.setNotes(notes);

                    String domain = getElementValue(properties, "Parent_Domain");
                    if (domain != null) {
                        Domain d = (Domain) domains.get(domain.trim());
                        if (d != null) {
                            attribute.setUse((short) 0);
                            attribute.setDomain(d);
                        }
                    }

                    String check = getElementValue(properties, "Validation_Rule_Ref");
                    if (check != null) {
                        attribute.setUseDomainConstraints(false);
                        applyValidationRule(check, attribute);
                    }

                    String def = getElementValue(properties, "Default");
                    if (def != null) {
                        // A reference to a built-in default, which parseDefaultValues does not
                        // store, resolves to null and is ignored.
                        String defaultValue = (String) defaultValues.get(def);
                        if (defaultValue != null) {
                            attribute.setDefaultValue(defaultValue);
                        }
                    }

                    setAttributeFontAndColor(entity, getElementValue(properties, "Attribute_Font"), getElementValue(properties, "Attribute_Color"), true);
                }
            }
        }
    }

    /**
     * Adds the attributes of an entity view, each as a new AttributeView. An attribute with a
     * View_Expression keeps that expression, with the view name as table alias. Otherwise its
     * Parent_Attribute is looked up; when found, the view attribute references it, copies its
     * datatype text and adds the owning entity to the view's containers. The user-defined SQL is
     * generated once, after all attributes, and only if the attribute group exists.
     */
    private void parseViewAttributes(Element entityElem, EntityView entityView) {
        Element attributeGroupsElem = getElement(entityElem, "Attribute_Groups");

        if (attributeGroupsElem != null) {
            java.util.List attributes = getElements(attributeGroupsElem, "Attribute");

            Iterator it = attributes.iterator();
            while (it.hasNext()) {
                Element attrElem = (Element) it.next();
                String name = attrElem.getAttribute("Name");

                Element properties = getElement(attrElem, "AttributeProps");
                String logicalHiddenObject = getElementValue(properties, "Hide_in_Logical");

                //only unhidden attributes imported
                if ((logicalHiddenObject == null || !"true".equalsIgnoreCase(logicalHiddenObject))) {
                    String expression = getElementValue(properties, "View_Expression");

                    AttributeView attribute = new AttributeView(logical);
                    attribute.setName(name);
                    attribute.setDesign(design);
                    entityView.add(attribute);

                    if (expression != null) {
                        attribute.setExpression(expression);
                        attribute.setTableAlias(entityView.getName());
                    } else {
                        String parentAttID = getElementValue(properties, "Parent_Attribute");
                        if (parentAttID != null) {
                            Attribute pa = (Attribute) logicalObjects.get(parentAttID);
                            if (pa != null) {
                                attribute.setReferencedColumn(pa);
                                attribute.setDataType((pa.getDataType()).toString());
                                attribute.setContainer(entityView);
                                attribute.setEntity((Entity) pa.getContainer());
                                entityView.addToContainers(pa.getContainer(), pa.getContainer().getName());
                            }
                        }
                    }

                    setAttributeFontAndColor(entityView, getElementValue(properties, "Attribute_Font"), getElementValue(properties, "Attribute_Color"), true);

                }
            }
            entityView.setUserDefinedSQL(entityView.generateSQL());
        }
    }

    /**
     * Relational counterpart of parseViewAttributes for table views. Columns not hidden in the
     * physical model are named by Physical_Name when given. A Parent_Attribute id resolves to the
     * column created from that attribute, because parseColumns stores columns under attribute ids.
     */
    private void parseViewColumns(Element entityElem, TableView tableView) {
        Element attributeGroupsElem = getElement(entityElem, "Attribute_Groups");

        if (attributeGroupsElem != null) {
            java.util.List attributes = getElements(attributeGroupsElem, "Attribute");

            Iterator it = attributes.iterator();
            while (it.hasNext()) {
                Element attrElem = (Element) it.next();
                String name = attrElem.getAttribute("Name");

                Element properties = getElement(attrElem, "AttributeProps");
                String physicalHiddenObject = getElementValue(properties, "Hide_in_Physical");

                //only unhidden attributes imported
                if ((physicalHiddenObject == null || !"true".equalsIgnoreCase(physicalHiddenObject))) {
                    String expression = getElementValue(properties, "View_Expression");

                    String physicalName = getElementValue(properties, "Physical_Name");
                    String columnName = name;
                    if (physicalName != null) {
                        columnName = physicalName;
                    }

                    ColumnView column = new ColumnView(relational);
                    column.setName(columnName);
                    column.setDesign(design);
                    tableView.add(column);
                    column.setContainer(tableView);

                    if (expression != null) {
                        column.setExpression(expression);
                        column.setTableAlias(tableView.getName());
                    } else {
                        String parentAttID = getElementValue(properties, "Parent_Attribute");
                        if (parentAttID != null) {
                            Column pc = (Column) relationalObjects.get(parentAttID);
                            if (pc != null) {
                                column.setReferencedColumn(pc);
                                column.setDataType((pc.getDataType()).toString());
                                column.setTable((Table) pc.getContainer());
                                tableView.addToContainers(pc.getContainer(), pc.getContainer().getName());
                            }
                        }
                    }

                    setAttributeFontAndColor(tableView, getElementValue(properties, "Attribute_Font"), getElementValue(properties, "Attribute_Color"), false);
                }
            }
            tableView.setUserDefinedSQL(tableView.generateSQL());
        }
    }

    /**
     * Creates indexes on a table from its key groups, skipping types that start with IF and keys
     * with no resolved column. The type PK makes the primary key. A type starting with AK sets the
     * state Unique Constraint, which getUniqueIndexForColumnNames looks for. Any other type leaves
     * a plain index.
     */
    private void parseIndexes(Element entityElem, Table table) {
        Element keyGroupGroupsElem = getElement(entityElem, "Key_Group_Groups");

        if (keyGroupGroupsElem != null) {
            java.util.List keys = getElements(keyGroupGroupsElem, "Key_Group");

            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Element keyElem = (Element) it.next();

                String id = keyElem.getAttribute("id");
                String name = keyElem.getAttribute("Name");

                Element properties = getElement(keyElem, "Key_GroupProps");

                String keyType = getElementValue(properties, "Key_Group_Type");

                String definition = getElementValue(properties, "Definition");

                if (keyType.toUpperCase().startsWith("IF")) {
                    continue; //don't parse inversion entries
                }

                java.util.List columns = getAttributes(keyElem, false);
                if (columns.size() > 0) {
                    Index index = table.createIndex();
                    index.setName(name);

                    relationalObjects.put(id, index);

                    if (definition != null) {
                        index.setComment(definition);
                    }

                    String notes = parseNotes(properties);
                    index.setNotes(notes);

                    Iterator itCols = columns.iterator();
                    while (itCols.hasNext()) {
                        Column column = (Column) itCols.next();
                        index.add(column);
                    }

                    if ("PK".equalsIgnoreCase(keyType)) {
                        index.makePK();
                    } else if (keyType.toUpperCase().startsWith("AK")) {
                        index.setIndexState("Unique Constraint");
                    }

                }
            }
        }
    }

    /**
     * Creates one column for each attribute element not hidden in the physical model. The column
     * is named by a non-empty Physical_Name, or else the attribute name, and is stored under the
     * attribute's element id. Foreign key records, nullability, domain, validation rule and
     * default follow the same rules as parseAttributes. The one difference is that a resolved
     * default also marks the column as using a default value.
     */
    private void parseColumns(Element entityElem, Table table) {
        Element attributeGroupsElem = getElement(entityElem, "Attribute_Groups");

        if (attributeGroupsElem != null) {
            java.util.List attributes = getElements(attributeGroupsElem, "Attribute");

            Iterator it = attributes.iterator();
            while (it.hasNext()) {
                Element attrElem = (Element) it.next();
                String id = attrElem.getAttribute("id");
                String name = attrElem.getAttribute("Name");

                Element properties = getElement(attrElem, "AttributeProps");
                String physicalHiddenObject = getElementValue(properties, "Hide_in_Physical");

                //only unhidden attributes imported
                if ((physicalHiddenObject == null || !"true".equalsIgnoreCase(physicalHiddenObject))) {
                    String physicalName = getElementValue(properties, "Physical_Name");
                    String columnName = name;
                    if (physicalName != null && !"".equalsIgnoreCase(physicalName)) {
                        columnName = physicalName;
                    }

                    String parentAttID = getElementValue(properties, "Parent_Attribute");
                    String parentRelID = getElementValue(properties, "Parent_Relationship");

                    if (parentAttID != null && parentRelID != null) { //FK parsing
                        relationalFKElements.add(new FKElement(id, parentAttID, parentRelID));
                    }

                    Column column = table.createColumn(columnName);
                    relationalObjects.put(id, column);

                    String definition = getElementValue(properties, "Definition");
                    if (definition != null) {
                        column.setComment(definition);
                    }

                    String optionality = getElementValue(properties, "Null_Option");
                    if (optionality != null) {
                        if ("0".equalsIgnoreCase(optionality)) {
                            column.setNullsAllowed(true);
                        } else {
                            column.setNullsAllowed(false);
                        }
                    }

                    String notes = parseNotes(properties);
                    column.setNotes(notes);

                    String domain = getElementValue(properties, "Parent_Domain");
                    if (domain != null) {
                        Domain d = (Domain) domains.get(domain);
                        if (d != null) {
                            column.setUse((short) 0);
                            column.setDomain(d);
                        }
                    }

                    String check = getElementValue(properties, "Validation_Rule_Ref");
                    if (check != null) {
                        column.setUseDomainConstraints(false);
                        applyValidationRule(check, column);
                    }

                    String def = getElementValue(properties, "Default");
                    if (def != null) {
                        String defaultValue = (String) defaultValues.get(def);
                        if (defaultValue != null) {
                            column.setUsesDefaultValue(true);
                            column.setDefaultValue(defaultValue);
                        }
                    }

                    setAttributeFontAndColor(table, getElementValue(properties, "Attribute_Font"), getElementValue(properties, "Attribute_Color"), false);
                }
            }
        }
    }

    /**
     * Maps each many-to-many relation to its association table. When both ids resolve, an extended
     * mapping is created and given the relation's real source and target entity ids, and the table
     * is marked as generated by the relation.
     */
    private void createMany2ManyMapping(Element modelElement) {
        if (modelElement != null) {
            java.util.List mappings = getElements(modelElement, "Many_To_Many_Transform");

            Iterator it = mappings.iterator();
            while (it.hasNext()) {
                Element mapElement = (Element) it.next();
                String logicalID = getElementValue(mapElement, "MTM_ManyToMany_Relationship");
                String relationalID = getElementValue(mapElement, "MTM_Association_Table");

                Relation relation = (Relation) logicalObjects.get(logicalID);
                Table table = (Table) relationalObjects.get(relationalID);

                if ((relation != null && table != null)) {
                    XtdMapping xtdMap = design.getExtendedMap().createMapping(relation, table);

                    xtdMap.setRealSourceEntityID(relation.getSourceEntity().getObjectID());
                    xtdMap.setRealTargetEntityID(relation.getTargetEntity().getObjectID());

                    table.setGeneratorID(relation.getObjectID());

                    xtdMap.setCreationTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Maps a supertype entity to its rolled-up table, then their primary keys, then column pairs.
     * Each mapping is created only if none exists yet. Column pairs are matched by position
     * between the left and right id lists, and only when both lists have the same length. A pair
     * is mapped only when both ids resolve and isDeleted reports neither as deleted. The mapped
     * relational object is marked as generated by its logical one.
     */
    private void createSuperTypeSubTypeMapping(Element modelElement) {
        if (modelElement != null) {
            java.util.List mappings = getElements(modelElement, "Supertype_Subtype_Roll_Up");

            Iterator it = mappings.iterator();
            while (it.hasNext()) {
                Element mapElement = (Element) it.next();
                String logicalID = getElementValue(mapElement, "D2T_Parent_Table");
                String relationalID = getElementValue(mapElement, "D2TUp_Denormalized_Table");

                if (logicalID != null && relationalID != null) {
                    Entity entity = (Entity) logicalObjects.get(logicalID);
                    Table table = (Table) relationalObjects.get(relationalID);

                    if ((entity != null && table != null)) {
                        if (design.getExtendedMap().getMapping(entity, table) == null) {
                            XtdMapping xtdMap = design.getExtendedMap().createMapping(entity, table);

                            table.setGeneratorID(entity.getObjectID());

                            xtdMap.setCreationTime(System.currentTimeMillis());
                        }

                        DesignObject logicalPK = entity.getPK();
                        DesignObject relationalPK = table.getPK();

                        if ((logicalPK != null && relationalPK != null) && design.getExtendedMap().getMapping(logicalPK, relationalPK) == null) {
                            XtdMapping xtdMap = design.getExtendedMap().createMapping(logicalPK, relationalPK);
                            relationalPK.setGeneratorID(logicalPK.getObjectID());

                            xtdMap.setCreationTime(System.currentTimeMillis());
                        }
                    }
                }

                // The column lists are read even when the entity or table ids were missing.
                java.util.List logicalElements = getElements(mapElement, "Left_Column_in_Xform_ID_Map");
                java.util.List relationalElements = getElements(mapElement, "Right_Column_in_Xform_ID_Map");

                if (logicalElements.size() == relationalElements.size()) {
                    for (int i = 0; i < logicalElements.size(); i++) {
                        String leftColumn = ((Element) logicalElements.get(i)).getFirstChild().getNodeValue();
                        String rightColumn = ((Element) relationalElements.get(i)).getFirstChild().getNodeValue();

                        DesignObject lo = (DesignObject) logicalObjects.get(leftColumn);
                        DesignObject ro = (DesignObject) relationalObjects.get(rightColumn);

                        if ((lo != null && ro != null)) {
                            if (design.getExtendedMap().getMapping(lo, ro) == null) {
                                if (!isDeleted(lo) && !isDeleted(ro)) {
                                    XtdMapping xtdMap = design.getExtendedMap().createMapping(lo, ro);
                                    ro.setGeneratorID(lo.getObjectID());
                                    xtdMap.setCreationTime(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the Server_Value of each default value by id. An entry whose Is_Builtin is present
     * and anything other than false, ignoring case, is skipped, as is an entry without a server
     * value.
     */
    private void parseDefaultValues(Element defaultValuesElem) {
        Iterator it = getElements(defaultValuesElem, "Default_Value").iterator();
        while (it.hasNext()) {
            Element defaultValueElem = (Element) it.next();
            String id = defaultValueElem.getAttribute("id");

            String builtin = getElementValue(defaultValueElem, "Is_Builtin");
            if (builtin != null && !"false".equalsIgnoreCase(builtin)) {
                continue;
            }
            String value = getElementValue(defaultValueElem, "Server_Value");
            if (value != null) {
                defaultValues.put(id, value);
            }
        }
    }

    /**
     * Builds a ValidationRuleHolder for each rule according to its Type. A missing Type or "0"
     * keeps the Logical_User_Rule text. "1" keeps min and max, which are both required, along with
     * the definition. "2" collects each Valid_Value name with its definition. Rules of other
     * types, or without their required parts, are not stored, so later references to them do
     * nothing.
     */
    private void parseValidationRules(Element validationRulesElem) {
        Iterator it = getElements(validationRulesElem, "Validation_Rule").iterator();
        while (it.hasNext()) {
            Element validationRuleElem = (Element) it.next();
            String id = validationRuleElem.getAttribute("id");
            String name = validationRuleElem.getAttribute("Name");

            String type = getElementValue(validationRuleElem, "Type");

            String definition = getElementValue(validationRuleElem, "Definition");

            if (type == null || "0".equalsIgnoreCase(type)) { //logical user rule
                String rule = getElementValue(validationRuleElem, "Logical_User_Rule");
                if (rule != null) {
                    ValidationRuleHolder validationRule = new ValidationRuleHolder(0);
                    validationRule.setName(name);
                    validationRule.setRule(rule);
                    validationRules.put(id, validationRule);
                }
            } else if ("1".equalsIgnoreCase(type)) {
                String min = getElementValue(validationRuleElem, "Validation_Rule_Min_Value");
                String max = getElementValue(validationRuleElem, "Validation_Rule_Max_Value");
                if (min != null && max != null) {
                    ValidationRuleHolder validationRule = new ValidationRuleHolder(1);
                    validationRule.setName(name);
                    validationRule.setMinValue(min);
                    validationRule.setMaxValue(max);
                    if (definition != null) {
                        validationRule.setDefinition(definition);
                    }
                    validationRules.put(id, validationRule);
                }
            } else if ("2".equalsIgnoreCase(type)) {
                Element valueGroupElem = getElement(validationRuleElem, "Valid_Value_Groups");
                if (valueGroupElem != null) {
                    // An enumeration is stored as soon as its value group exists, even if the
                    // group holds no values.
                    ValidationRuleHolder enums = new ValidationRuleHolder(2);
                    enums.setName(name);
                    validationRules.put(id, enums);

                    Iterator itValues = getElements(valueGroupElem, "Valid_Value").iterator();
                    while (itValues.hasNext()) {
                        Element validValueElem = (Element) itValues.next();
                        String valueName = validValueElem.getAttribute("Name");
                        String valueDef = getElementValue(validValueElem, "Definition");
                        enums.addValue(valueName, valueDef);
                    }
                }
            }
        }
    }
}
