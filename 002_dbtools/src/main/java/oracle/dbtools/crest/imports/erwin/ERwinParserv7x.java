/*
 * Imports a parsed version 7.x data-model XML document into the current design. It fills the
 * logical model (entities, attributes, candidate keys, relations, entity views), the relational
 * model (tables, columns, indexes, foreign keys, table views) and their diagrams. parseModel runs
 * fixed passes in order: proxies, defaults, validation rules, domains, fonts, entities, views,
 * mappings, relationships, subject-area diagrams, then inheritance. Each pass stores what it
 * creates in shared maps keyed by the document's element id. Later passes resolve references only
 * through those maps, so a reference is found only if its pass has already run.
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
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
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
 * <h3>Import parser for ERwin model files</h3>
 * <p>
 * This class parses ERwin model files (Version 7.x)
 * </p>
 */
public class ERwinParserv7x extends ERwinHandler implements ERwinConstantsv7x
{
  /**
   * The design that is current when the parser is constructed; every created object, domain,
   * mapping and RDBMS site selection goes into it.
   */
  private Design design;

  /**
   * Logical part of the design, cached at construction; entities, entity views and relations are
   * created through it.
   */
  private LogicalDesign logical;

  /**
   * Relational part of the design, cached at construction; tables and table views are created
   * through it.
   */
  private RelationalDesign relational;

  /** keeps the proxy elements by their ID */
  private Map proxyObjects = new TreeMap();

  /**
   * Transform scratch object elements collected from every stored display in parseSubjectArea,
   * keyed by their id attribute; a later element with the same id replaces the earlier one.
   */
  private Map transformScratchObjects = new TreeMap();

  /**
   * Document domain id to the Domain chosen in parseDomain; attributes and columns resolve
   * Parent_Domain_Ref through it, which is why domains are parsed before entities.
   */
  private Map domains = new TreeMap();

  /**
   * Document id to logical object: entities, entity views, attributes, candidate keys and
   * relations share this single id space, and parseDisplay finds diagram objects and relationship
   * edges through it.
   */
  private Map logicalObjects = new TreeMap();

  /**
   * The same document ids mapped to relational objects: tables, table views, columns, indexes and
   * FK associations. An entity present in both models sits under one id in both maps, which is how
   * the createMappings calls can pair them.
   */
  private Map relationalObjects = new TreeMap();

  /**
   * Font id to the AWT Font built in parseModel; read when entity titles, attribute or column
   * fonts and notes are styled, so fonts must be parsed before entities.
   */
  private Map fonts = new TreeMap();

  /**
   * Stays true until the first display of the main subject area with logical display level "1" is
   * laid into the main logical view; while still true at the end, parseModel rearranges that
   * diagram automatically instead.
   */
  private boolean isMainLogical = true;

  /**
   * Relational twin of isMainLogical, cleared by the first main-subject-area display with physical
   * display level "1".
   */
  private boolean isMainRelational = true;

  /* default settings for model objects */
  private String defaultNameFontID;

  /**
   * Model-wide fallbacks read from the defaults block, each a decimal string or null;
   * setFontAndColor uses the name font, name color, fill and outline when an entity gives none of
   * its own.
   */
  private String defaultNameColor;

  private String defaultFillColor;

  private String defaultOutlineColor;

  /**
   * Fallback attribute font and color used by setAttributeFontAndColor, and the font fallback also
   * used by parseFontsAndColors for drawing objects.
   */
  private String defaultAttributeFontID;

  private String defaultAttributeColor;

  /* list of views that need to be created after all entities have been parsed */
  private List logicalViews = new ArrayList();

  /**
   * Entity elements of type "17" that became table views; their columns are filled in
   * parseTableViews after every table and column exists, because view columns refer to columns of
   * other tables.
   */
  private List relationalViews = new ArrayList();

  /**
   * One FK entry per logical attribute that has both a Parent_Attribute_Ref and a
   * Parent_Relationship_Ref; parseRelation scans it for entries matching a relationship id.
   */
  private List logicalFKElements = new ArrayList();

  /**
   * Relational counterpart of logicalFKElements, filled by parseColumns and scanned by
   * parseForeignKey and getFKColumnNames.
   */
  private List relationalFKElements = new ArrayList();

  /**
   * One IHObject per relationship of type "9", holding its parent and child ids and comment;
   * parseInheritanceRelations consumes it at the end of the import.
   */
  private List ihObjects = new ArrayList();

  /**
   * Default id to its Server_Value text, holding only defaults that are not built in;
   * parseAttributes and parseColumns look up Default references here.
   */
  private Map defaultValues = new TreeMap();

  /**
   * Validation rule id to ValidationRuleHolder, typed 0 for a user rule, 1 for a range and 2 for a
   * value list, as built in parseValidationRules.
   */
  private Map validationRules = new TreeMap();

  /** list of Attributes that refer to a parent attribute through a relation */
  private List replacedAttributes = new ArrayList();

  /**
   * The design, logical part and relational part are captured once here, so a parser instance
   * always writes into the design that was current when it was built; withoutUI is passed on to
   * the handler unchanged.
   */
  public ERwinParserv7x(ApplicationView top, boolean withoutUI)
  {
    super(top, withoutUI);
    design = top.getCurrentDesign();
    logical = design.getLogicalDesign();
    relational = design.getRelationalDesign();
  }

  /**
   * Parses the ERwin model.
   */
  public void parseModel(File file, ImportLogger summary, ProgressDialog prog, Element model, Element proxy)
  {
    // The whole import runs inside one try. Any exception stops the remaining passes, is logged
    // with the file path and adds one generic error to the summary. Objects created before the
    // failure stay in the design. The progress note and value advance from 5 up to 90 as the
    // passes run.
    try
    {
      if (model != null)
      {
        // Target_Server picks a storage design family and Target_Server_Version a version within
        // it. An unrecognised version falls back to the family's first listed type. An
        // unrecognised server id leaves rdbmsType null, so the design's selected RDBMS site is
        // left as it was.
        Element modelProps = getElement(model, "ModelEnvProps");
        String serverID = getElementValue(modelProps, "Target_Server");
        String serverVersion = getElementValue(modelProps, "Target_Server_Version");
        RDBMSType rdbmsType = null;
        
        if (serverID.equalsIgnoreCase("1075858978"))
        {
          if (serverVersion.equals("7"))
          {
            rdbmsType = StorageDesignDB2v70.RDBMS_TYPE;
          }
          else if (serverVersion.equals("8"))
          {
            rdbmsType = StorageDesignDB2v80.RDBMS_TYPE;
          }
          else
          {
            rdbmsType = StorageDesignDB2v70.RDBMS_TYPE;
          }
        }
        else if (serverID.equalsIgnoreCase("1075858979"))
        {
          // Example: this server id with version "10" selects the second storage type of the
          // branch, while version "12" falls through to the first, StorageDesignOraclev9i.
          if (serverVersion.equals("9"))
          {
            rdbmsType = StorageDesignOraclev9i.RDBMS_TYPE;
          }
          else if (serverVersion.equals("10"))
          {
            rdbmsType = StorageDesignOraclev10g.RDBMS_TYPE;
          }
          else if (serverVersion.equals("11"))
          {
            rdbmsType = StorageDesignOraclev11g.RDBMS_TYPE;
          }
          else
          {
            rdbmsType = StorageDesignOraclev9i.RDBMS_TYPE;
          }
        }
        else if (serverID.equalsIgnoreCase("1075859016"))
        {
          if (serverVersion.equals("2000"))
          {
            rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
          }
          else if (serverVersion.equals("2005"))
          {
            rdbmsType = StorageDesignSqlServerv2k5.RDBMS_TYPE;
          }
          else
          {
            rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
          }
        }
        else if (serverID.equalsIgnoreCase("1075858977"))
        {
          if (serverVersion.equals("7"))
          {
            rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
          }
          else if (serverVersion.equals("8"))
          {
            rdbmsType = StorageDesignUDBv81.RDBMS_TYPE;
          }
          else
          {
            rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
          }
        }
        
        if (rdbmsType != null)
        {
          // The first storage site of the chosen type in the design becomes the selected one.
          design.setSelectedRDBMSSite(design.getFirstOfType(rdbmsType));
        }
        
        String modelName = model.getAttribute("name");
        if (modelName != null)
        {
          setDesignName(modelName);
        }
        prog.setNote(Messages.getString("ERwinHandler.ParseModelProxies"));
        prog.setProgress(5);
        // Proxies are indexed before subject areas, which read each display's logical and physical
        // display level through its Proxy_Short_Id.
        if (proxy != null)
          parseProxyObjects(proxy);
        prog.setNote(Messages.getString("ERwinHandler.ParseDefaultValues"));
        prog.setProgress(10);
        // Defaults and validation rules are loaded before domains and entities, because
        // parseDomain, parseAttributes and parseColumns resolve them by id at the moment they meet
        // a reference.
        Element defaultValuesElement = getElement(model, "Default_Groups");
        if (defaultValuesElement != null)
          parseDefaultValues(defaultValuesElement);
        prog.setNote(Messages.getString("ERwinHandler.ParseValidationRules"));
        prog.setProgress(15);
        Element validationRulesElement = getElement(model, "Validation_Rule_Groups");
        if (validationRulesElement != null)
          parseValidationRules(validationRulesElement);
        prog.setNote(Messages.getString("ERwinHandler.ParseDomains"));
        prog.setProgress(20);
        // Child domain id to its Parent_Domain_Ref, recorded by parseDomain only for domains
        // without their own Logical_Data_Type.
        Map domainParents = new TreeMap();
        Element domainElem = getElement(model, "Domain_Groups");
        if (domainElem != null)
        {
          List domainGroups = getElements(domainElem, "Domain");
          Iterator it = domainGroups.iterator();
          while (it.hasNext())
          {
            Element domain = (Element) it.next();
            parseDomain(domain, domainParents, summary);
          }
        }
        /* set the parent domains to the inherited ones */
        Object[] childDomainIDs = domainParents.keySet().toArray();
        // Each child follows parent links up to an id that has no entry of its own, then copies
        // that root's logical datatype, size, precision and scale. Example: A→B and B→C, with C
        // typed NUMBER(10,2), gives both A and B NUMBER with precision 10 and scale 2. If the root
        // id is not in the domains map, the child is left unchanged.
        for (int i = 0; i < childDomainIDs.length; i++)
        {
          Object childID = childDomainIDs[i];
          Object parentID = domainParents.get(childID);
          Object rootID = parentID;
          while (domainParents.get(rootID) != null)
          {
            rootID = domainParents.get(rootID);
          }
          Domain child = (Domain) domains.get(childID);
          if (child != null)
          {
            Domain root = (Domain) domains.get(rootID);
            if (root != null)
            {
              child.setLogicalDatatype(root.getLogicalDatatype());
              child.setDataTypeParameter("size", root.getDataTypeParameter("size"));
              child.setDataTypeParameter("precision", root
                .getDataTypeParameter("precision"));
              child.setDataTypeParameter("scale", root.getDataTypeParameter("scale"));
            }

          }
        }

        prog.setNote(Messages.getString("ERwinHandler.ParseFonts"));
        prog.setProgress(25);
        // Fonts are built before entities because setFontAndColor and setAttributeFontAndColor
        // look them up by id while entities are created.
        Element fontsElem = getElement(model, "Font_Groups");
        if (fontsElem != null)
        {
          List fontGroups = getElements(fontsElem, "Font");
          Iterator it = fontGroups.iterator();
          while (it.hasNext())
          {
            Element font = (Element) it.next();
            String fontID = font.getAttribute("id");
            String fontName = font.getAttribute("name");
            Element fontProps = getElement(font, "FontProps");
            String fontSize = getElementValue(fontProps, "Font_Size");
            String fontBold = getElementValue(fontProps, "Is_Font_Bold");
            String fontItalic = getElementValue(fontProps, "Is_Font_Italic");
            // A Font_Size that is absent or not an integer leaves the font at 10 points.
            int fontSizeInt = 10;
            try
            {
              fontSizeInt = Integer.parseInt(fontSize);
            }
            catch (NumberFormatException ex)
            {
              // do nothing
            }
            // Style flags are ORed: bold and italic give Font.BOLD | Font.ITALIC, which is 3. Any
            // value other than "true" (ignoring case) leaves that flag off.
            int style = Font.PLAIN;
            if ("true".equalsIgnoreCase(fontBold))
            {
              style |= Font.BOLD;
            }
            if ("true".equalsIgnoreCase(fontItalic))
            {
              style |= Font.ITALIC;
            }

            Font aFont = new Font(fontName, style, fontSizeInt);
            fonts.put(fontID, aFont);
          }
        }
        Element defaultsAndColorsElem = getElement(model, "Default_Fonts_And_Colors_Groups");
        if (defaultsAndColorsElem != null)
        {
          Element defaultsElem = getElement(defaultsAndColorsElem, "Default_Fonts_And_Colors");
          if (defaultsElem != null)
          {
            // Each default stays null when its element is absent, and the styling methods then
            // keep the object's own defaults for that property.
            Element defaultsPropsElem = getElement(defaultsAndColorsElem, "Default_Fonts_And_ColorsProps");
            defaultNameFontID = getElementValue(defaultsPropsElem, "Default_Entity_Name_Font_Ref");
            defaultNameColor = getElementValue(defaultsPropsElem, "Default_Entity_Name_Color");
            defaultFillColor = getElementValue(defaultsPropsElem, "Default_Entity_Fill_Color");
            defaultOutlineColor = getElementValue(defaultsPropsElem, "Default_Entity_Outline_Color");
            defaultAttributeFontID = getElementValue(defaultsPropsElem, "Default_Owned_Attribute_Font_Ref");
            defaultAttributeColor = getElementValue(defaultsPropsElem, "Default_Owned_Attribute_Color");
          }
        }

        prog.setNote(Messages.getString("ERwinHandler.ParseEntitiesAndTables"));
        prog.setProgress(30);
        // Entity parsing creates the logical and relational objects with their attributes,
        // columns, keys and indexes, and queues FK members and views; every later pass depends on
        // the maps filled here.
        Element entityElem = getElement(model, "Entity_Groups");
        if (entityElem != null)
        {
          List entityGroups = getElements(entityElem, "Entity");
          Iterator it = entityGroups.iterator();
          while (it.hasNext())
          {
            Element entity = (Element) it.next();
            parseEntity(entity);
          }
        }
        prog.setNote(Messages.getString("ERwinHandler.ParseViews"));
        prog.setProgress(60);
        // Views are filled only after all entities, so a view attribute or column can refer to an
        // entity that appears later in the document.
        parseEntityViews();
        parseTableViews();

        // create the mappings between logical and relational objects
        prog.setNote(Messages.getString("ERwinHandler.CreateMappings"));
        prog.setProgress(75);
        // The first mapping pass sees entities, tables, attributes, columns, keys and indexes;
        // relations and FK associations do not exist yet.
        createMappings(design, logicalObjects, relationalObjects);
        prog.setNote(Messages.getString("ERwinHandler.ParseRelationships"));
        prog.setProgress(80);
        // Relationships come after entities because both ends and all FK members are resolved from
        // the maps and from the queued FK elements.
        Element relationshipElem = getElement(model, "Relationship_Groups");
        if (relationshipElem != null)
        {
          List relationshipGroups = getElements(relationshipElem, "Relationship");
          Iterator it = relationshipGroups.iterator();
          while (it.hasNext())
          {
            Element relationship = (Element) it.next();
            parseRelationship(relationship);
          }
        }
        // The second pass also sees the relations and FK associations just added under their
        // relationship ids. The many-to-many and roll-up transforms then add mappings from their
        // own elements.
        createMappings(design, logicalObjects, relationalObjects);
        createMany2ManyMapping(getElement(model, "Many_To_Many_Transform_Groups"));
        createSuperTypeSubTypeMapping(getElement(model, "Supertype_Subtype_Roll_Up_Transform_Groups"));
        prog.setNote(Messages.getString("ERwinHandler.RearrangeLayouts"));
        prog.setProgress(90);

        // Subject areas are laid out after relationships, so parseDisplay can find views for
        // relations and FK associations and give their edges stored bend points.
        Element subjectAreaElements = getElement(model, "Subject_Area_Groups");
        if (subjectAreaElements != null)
        {
          List subjectAreaGroups = getElements(subjectAreaElements, "Subject_Area");
          Iterator it = subjectAreaGroups.iterator();
          while (it.hasNext())
          {
            Element subjectElement = (Element) it.next();
            parseSubjectArea(subjectElement);
          }
        }
        // Inheritance links are resolved after all diagrams have been laid out; they refer only to
        // entities already in logicalObjects.
        parseInheritanceRelations();
        // rearrange layouts
        if (isMainLogical)
        {
          // Automatic layout runs only when no main-subject-area display supplied positions for
          // the main logical diagram.
          design.getLogicalDesign().rearrangeEntities();
          design.getLogicalDesign().rearrangeViews();
          design.getLogicalDesign().getMainView().setAutoRoute(true);
          design.getLogicalDesign().getMainView().getWorkSpace().updateSettings();
        }
        if (isMainRelational)
        {
          ((DPVRelational) design.getRelationalDesign().getMainView()).rearrangeNewDiagram();
          // Same rule for the relational diagram, keyed on isMainRelational.
          design.getRelationalDesign().rearrangeViews();
          design.getRelationalDesign().getMainView().setAutoRoute(true);
          design.getRelationalDesign().getMainView().getWorkSpace().updateSettings();

        }
      }
    }
    catch (Exception ex)
    {
      // Only LOGGER receives the exception detail; the summary gets a fixed message.
      LOGGER.error("ERwinHandler - Unable to parse file: " + file.getAbsolutePath(), ex);
      summary.addError("Error parsing File...");
    }

  }

  /**
   * Resolves queued inheritance links, walking from the end so that removing the current entry
   * does not shift the entries still to be visited. For an entry whose child is a known entity,
   * the parent passed to setHierarchicalParent comes from getParentEntity with this entry's parent
   * id. If getParentEntity finds nothing, no parent is set. The entry is removed either way;
   * entries whose child is unknown stay in the list.
   */
  private void parseInheritanceRelations()
  {
    for (int i = ihObjects.size() - 1; i >= 0; i--)
    {
      IHObject ih = (IHObject) ihObjects.get(i);
      String parentID = ih.getParentID();
      String childID = ih.getChildID();
      Entity child = (Entity) logicalObjects.get(childID);
      if (child != null)
      {
        Entity parent = getParentEntity(parentID);
        if (parent != null)
        {
          child.setHierarchicalParent(parent);
          Relation rel = child.getInheritanceRelation();
          // The inheritance relation can be null, so the queued comment is copied only when one
          // exists.
          if (rel != null)
          {
            rel.setComment(ih.getComment());
          }
        }
        ihObjects.remove(ih);
      }
    }
  }

  /**
   * Scans the still-queued entries in order. The first one whose child id equals the argument,
   * ignoring case, wins, and that entry's parent id is looked up in logicalObjects. It returns
   * null when no entry matches or the id maps to nothing.
   */
  private Entity getParentEntity(String childID)
  {
    Iterator it = ihObjects.iterator();
    while (it.hasNext())
    {
      IHObject ih = (IHObject) it.next();
      if (ih.getChildID().equalsIgnoreCase(childID))
      {
        return (Entity) logicalObjects.get(ih.getParentID());
      }
    }
    return null;
  }

  /**
   * Builds a Color from an int whose lowest byte is red, then green, then blue, the reverse of
   * Color(int). Example: 255 (0x0000FF) gives red 255, green 0, blue 0, while new Color(255) would
   * be pure blue.
   */
  private Color reverseRGB(int rgb)
  {
    return new Color((rgb >> 0) & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF);
  }

  /**
   * Reads "x1 y1 x2 y2" separated by spaces into a Rectangle with width x2-x1 and height y2-y1.
   * Example: "100 50 300 200" gives x 100, y 50, width 200, height 150. A null string gives an
   * all-zero rectangle.
   */
  private Rectangle parseCoordinates(String rect)
  {
    Rectangle r = new Rectangle();
    if (rect != null)
    {
      StringTokenizer st = new StringTokenizer(rect, " ");
      int coords[] = new int[4];
      int i = 0;
      while (st.hasMoreTokens())
      {
        String coord = st.nextToken();
        try
        {
          // A token that fails to parse is logged and leaves its slot 0, but the index still
          // advances, so the following tokens keep their positions.
          coords[i] = Integer.parseInt(coord);

        }
        catch (NumberFormatException ex)
        {
          LOGGER.error("ERwinHandler.parseCoordinates(): Unable to parse coordinates", ex);
        }
        i++;
      }
      r.x = coords[0];
      r.y = coords[1];
      r.width = coords[2] - coords[0];
      r.height = coords[3] - coords[1];
    }
    return r;
  }

  /**
   * Looks the rule up by id and applies it according to the holder type; an unknown id or type
   * does nothing. Type 0 sets a new check constraint holding the rule text. Type 1 adds an AVT
   * with the rule's minimum, maximum and definition. Type 2 adds every value and definition pair
   * to the object's value list, creating the list only when the object has none.
   */
  private void applyValidationRule(String ruleRef, ConstrainedObject obj)
  {
    ValidationRuleHolder ruleHolder = (ValidationRuleHolder) validationRules.get(ruleRef);
    if (ruleHolder != null)
    {
      switch (ruleHolder.getType())
      {
      case 0: // user rule
      {
        CheckConstraint check = new CheckConstraint();
        check.setDesign(design);
        GenericConstraint g = new GenericConstraint();
        check.add(g, ruleHolder.getRule());
        obj.setCheck(check);
        break;
      }
      case 1: // range rule
      {
        AVT avt = new AVT();
        avt.setBeginValue(ruleHolder.getMinValue());
        avt.setEndValue(ruleHolder.getMaxValue());
        avt.setDescription(ruleHolder.getDefinition());
        obj.addAVT(avt);
        break;
      }
      case 2: // value list rule
      {
        Iterator it = ruleHolder.getValueList().keySet().iterator();
        while (it.hasNext())
        {
          Object key = it.next();
          Object val = ruleHolder.getValueList().get(key);
          if (obj.getValueList() == null)
          {
            obj.setValueList(new ConstraintEnumeration());
          }
          obj.getValueList().add(key, (String) val);
        }
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * Splits a type string into name and parameters. "NUMBER(10,2)" gives precision 10 and scale 2,
   * and "VARCHAR(30)" gives size 30. Absent parameters stay "0", and a "0" parameter is never set,
   * with size taking priority over precision. When no logical datatype matches the name, the
   * domain is left untouched and the summary gets a warning.
   */
  private void parseDataType(Domain domain, String dataType, ImportLogger summary)
  {

    String name = dataType.trim();
    String size = "0";
    String prec = "0";
    String scale = "0";
    int separator = dataType.indexOf('(');
    if (separator > -1)
    {
      name = dataType.substring(0, separator).trim();
      // The parameter text runs from after '(' up to, but not including, the last character of the
      // trimmed string, which is taken to be the closing parenthesis.
      String parameters = dataType.substring(separator + 1, dataType.trim().length() - 1).trim();
      separator = parameters.indexOf(',');
      // A comma separates precision from scale; without one the whole parameter text is the size.
      if (separator > -1)
      {
        prec = parameters.substring(0, separator).trim();
        scale = parameters.substring(separator + 1).trim();
      }
      else
      {
        size = parameters;
      }
    }
    // The name is first normalised through StandardDatatypeNames, then turned into a logical type
    // name, and finally into the design's LogicalDatatype object looked up by that name.
    name = StandardDatatypeNames.getUsedDatatypeName(name);
    String logType = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(name);
    LogicalDatatype type = design.getLogicalDatatypeSet().getLogTypeByName(logType);
    if (type != null)
    {
      domain.setLogicalDatatype(type);
      if (!"0".equalsIgnoreCase(size))
      {
        domain.setDataTypeParameter("size", size);
      }
      else if (!"0".equalsIgnoreCase(prec))
      {
        domain.setDataTypeParameter("precision", prec);
        domain.setDataTypeParameter("scale", scale);
      }
    }
    else
    {
      summary.addWarning("Unable to find Logical DataType for: " + name);
    }
  }

  /**
   * Creates a foreign key for one relationship when both ends are tables. The parent's referenced
   * key is its PK, or else a unique-constraint index, whose columns match this relationship's
   * member columns by name and in order. Without such a key, no FK is created. Member columns are
   * linked to their parent columns, and the association is stored under the relationship id for
   * diagrams and the second mapping pass.
   */
  private void parseForeignKey(Element rel, String id, String parentID, String childID, String name, String comment)
  {
    DesignObject parent = (DesignObject) relationalObjects.get(parentID);
    DesignObject child = (DesignObject) relationalObjects.get(childID);
    if ((parent != null) && (child != null) && (parent instanceof Table) && (child instanceof Table))
    {
      List columnNames = getFKColumnNames(relationalFKElements, id);
      Index pkIndex = getUniqueIndexForColumnNames((Table) parent, columnNames);
      if (pkIndex != null)
      {
        FKIndexAssociation assoc = ((Table) child).addFK(pkIndex);
        // A null or empty physical name keeps whatever name addFK gave the association.
        if ((name != null) && (!"".equalsIgnoreCase(name)))
        {
          assoc.setName(name);
        }
        if (comment != null)
          assoc.setComment(comment);
        // Members whose own column or parent column was not created, for example because it is
        // hidden in the physical model, are skipped.
        Iterator it = relationalFKElements.iterator();
        while (it.hasNext())
        {
          FKElement element = (FKElement) it.next();
          if (element.getParentRelationshipID().equalsIgnoreCase(id))
          {
            Column fkColumn = (Column) relationalObjects.get(element.getID());
            Column pkColumn = (Column) relationalObjects.get(element.getParentAttributeID());
            if ((fkColumn != null) && (pkColumn != null))
            {
              fkColumn.addFKAssociation(pkColumn, assoc);
              assoc.getLocalFKIndex().add(fkColumn);
            }
          }
        }
        relationalObjects.put(id, assoc);
      }
    }
  }

  /**
   * Collects the names of the columns whose queued FK entry belongs to the relationship, in queue
   * order, which is document order. Entries whose column is missing from relationalObjects
   * contribute no name.
   */
  private List getFKColumnNames(List fkElements, String relationshipID)
  {
    List names = new ArrayList();
    Iterator it = fkElements.iterator();
    while (it.hasNext())
    {
      FKElement element = (FKElement) it.next();
      if (element.getParentRelationshipID().equalsIgnoreCase(relationshipID))
      {
       Column column = (Column) relationalObjects.get(element.getID());
       if (column != null)
       {
        names.add(column.getName());
       }
      }
    }
    return names;
  }

  /**
   * Tries the primary key first, then every key whose index state is "Unique Constraint" (set by
   * parseIndexes for AK groups), returning the first whose columns match. It returns null when
   * none matches, which stops the FK from being created.
   */
  private Index getUniqueIndexForColumnNames(Table table, List columnNames)
  {
    Index pk = (Index) table.getPK();
    if ((pk != null))
    {
      if (isIndexForColumnNames(pk, columnNames))
      {
        return pk;
      }
    }
    Index[] keys = (Index[]) table.getKeys();
    for (int i = 0; i < keys.length; i++)
    {
      if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint"))
      {
        if (isIndexForColumnNames(keys[i], columnNames))
        {
          return keys[i];
        }
      }
    }
    return null;
  }

  /**
   * Matches only when the counts are equal and each position holds the same name, ignoring case.
   * Example: an index on (ORDER_ID, LINE_NO) matches ["order_id", "LINE_NO"] but not ["LINE_NO",
   * "ORDER_ID"].
   */
  private boolean isIndexForColumnNames(Index index, List columnNames)
  {
    Column[] columns = (Column[]) index.getElements();
    if (columns.length != columnNames.size())
      return false;
    for (int i = 0; i < columns.length; i++)
    {
      if (!columns[i].getName().equalsIgnoreCase((String) columnNames.get(i)))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Applies entity-level colors and the title font to a logical or relational container. Each
   * color is the object's own decimal value if present, otherwise the model default, otherwise
   * nothing. A value that fails to parse, or is negative, is skipped. These ints go straight to
   * Color(int), so the low byte is blue, unlike parseFontsAndColors, which uses reverseRGB.
   */
  private void setFontAndColor(DesignObject obj, String fillColor, String outlineColor, String fontRef,
      String fontColor)
  {
    int fill = -1;
    try
    {
      if (fillColor != null)
      {
        fill = Integer.parseInt(fillColor);
      }
      else if (defaultFillColor != null)
      {
        fill = Integer.parseInt(defaultFillColor);
      }
    }
    catch (NumberFormatException ex)
    {
      // do nothing
    }
    if (fill >= 0)
    {
      Color c = new Color(fill);
      // Any applied color switches off the object's default coloring, so the explicit color is the
      // one shown.
      obj.setUseDefaultColor(false);
      obj.setBackgroundColor(c);
    }

    int outline = -1;
    try
    {
      if (outlineColor != null)
      {
        outline = Integer.parseInt(outlineColor);
      }
      else if (defaultOutlineColor != null)
      {
        outline = Integer.parseInt(defaultOutlineColor);
      }
    }
    catch (NumberFormatException ex)
    {
      // do nothing
    }
    if (outline >= 0)
    {
      Color c = new Color(outline);
      obj.setUseDefaultColor(false);
      obj.setForegroundColor(c);
    }

    int font = -1;
    try
    {
      if (fontColor != null)
      {
        font = Integer.parseInt(fontColor);
      }
      else if (defaultNameColor != null)
      {
        font = Integer.parseInt(defaultNameColor);
      }
    }
    catch (NumberFormatException ex)
    {
      // do nothing
    }
    // The font color is applied after the outline color, so when both resolve, the font color is
    // the foreground that remains.
    if (font >= 0)
    {
      Color c = new Color(font);
      obj.setUseDefaultColor(false);
      obj.setForegroundColor(c);
    }
    // When isUTFString reports true for the object's name, the imported font is not used. Instead,
    // the title font family becomes Dialog, keeping the current style and size.
    if (!isUTFString(obj.getName()))
    {
      Font f = null;
      if (fontRef != null)
      {
        // The default font is used only when fontRef itself is null; a reference that is not in
        // the fonts map gives null and leaves the title font unchanged.
        f = (Font) fonts.get(fontRef);
      }
      else if (defaultNameFontID != null)
      {
        f = (Font) fonts.get(defaultNameFontID);
      }
      if ((f != null) && (obj instanceof EditableFonts))
      {
        ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(f);
      }
    }
    else
    {
      if (obj instanceof EditableFonts)
      {
        FontObject fo = ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE);
        fo.setFont(new Font("Dialog", fo.getFont().getStyle(), fo.getFont().getSize()));
      }
    }
  }

  /**
   * Sets the attribute font object (logical) or the column font object (relational) of the
   * container, not a per-attribute style. Callers call it once per attribute, passing the
   * container, so the color and font resolved by the last attribute, its own or the default, are
   * the ones that stay.
   */
  private void setAttributeFontAndColor(DesignObject obj, String fontRef, String fontColor, boolean isAttribute)
  {
    String fontID;
    if (isAttribute)
    {
      fontID = EditableFonts.FO_ATTRIBUTE;
    }
    else
    {
      fontID = EditableFonts.FO_COLUMN;
    }
    int font = -1;
    try
    {
      if (fontColor != null)
      {
        font = Integer.parseInt(fontColor);
      }
      else if (defaultAttributeColor != null)
      {
        font = Integer.parseInt(defaultAttributeColor);
      }
    }
    catch (NumberFormatException ex)
    {
      // do nothing
    }
    if (font >= 0)
    {
      Color c = new Color(font);
      if (obj instanceof EditableFonts)
      {
        ((EditableFonts) obj).getFontObject(fontID).setColor(c);
      }
    }
    // With a name that isUTFString flags, the title font object is switched to Dialog, while the
    // attribute or column font object keeps its font.
    if (!isUTFString(obj.getName()))
    {
      Font f = null;
      if (fontRef != null)
      {
        f = (Font) fonts.get(fontRef);
      }
      else if (defaultAttributeFontID != null)
      {
        f = (Font) fonts.get(defaultAttributeFontID);
      }
      if ((f != null) && (obj instanceof EditableFonts))
      {
        ((EditableFonts) obj).getFontObject(fontID).setFont(f);
      }
    }
    else
    {
      if (obj instanceof EditableFonts)
      {
        FontObject fo = ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE);
        fo.setFont(new Font("Dialog", fo.getFont().getStyle(), fo.getFont().getSize()));
      }
    }
  }

  /**
   * Turns each stored display of a subject area into a diagram. Whether a display is logical,
   * physical or both comes from its proxy's DisplayLevel_Logical and DisplayLevel_Physical, found
   * by Proxy_Short_Id. A display whose proxy is missing feeds neither model.
   */
  private void parseSubjectArea(Element subject)
  {
    String subjectName = subject.getAttribute("name");
    Element subjectProps = getElement(subject, "Subject_AreaProps");
    String isMain = getElementValue(subjectProps, "Is_Main_Subject_Area");
    Element displayGroups = getElement(subject, "Stored_Display_Groups");
    if (displayGroups != null)
    {
      List displays = getElements(displayGroups, "Stored_Display");
      Iterator it = displays.iterator();
      while (it.hasNext())
      {
        Element display = (Element) it.next();
        String displayName = display.getAttribute("name");
        Element props = getElement(display, "Stored_DisplayProps");
        String proxyID = getElementValue(props, "Proxy_Short_Id");
        Element proxy = (Element) proxyObjects.get(proxyID);
        String logicalLevel = null;
        String physicalLevel = null;
        if (proxy != null)
        {
          logicalLevel = getElementPropValue(proxy, "DisplayLevel_Logical");
          physicalLevel = getElementPropValue(proxy, "DisplayLevel_Physical");
        }
        // In the main subject area, the first qualifying display lays out the main view itself.
        // Each later display gets a subordinate view that is copied from the main view and named
        // after the display.
        if ((isMain != null) && ("true".equalsIgnoreCase(isMain)))
        {
          if ((logicalLevel != null) && ("1".equalsIgnoreCase(logicalLevel)))
          {
            if (isMainLogical)
            {
              parseDisplay(display, logical.getMainView(), false);
              isMainLogical = false;
            }
            else
            {
              DesignPartView sub = logical.getMainView().addSubordinateView();
              logical.getMainView().copyToDPV(sub, false);
              sub.setName(displayName);
              parseDisplay(display, sub, false);
            }
          }
          if ((physicalLevel != null) && ("1".equalsIgnoreCase(physicalLevel)))
          {
            if (isMainRelational)
            {
              parseDisplay(display, relational.getMainView(), false);
              isMainRelational = false;
            }
            else
            {
              DesignPartView sub = relational.getMainView().addSubordinateView();
              relational.getMainView().copyToDPV(sub, false);
              sub.setName(displayName);
              parseDisplay(display, sub, false);
            }
          }
        }
        else
        {
          // In any other subject area, the first display creates a subview named after the subject
          // area and parses it with synonyms. Later displays become subordinate views named after
          // themselves. Because the lookup is by name, two subject areas with the same name share
          // one subview.
          if ((logicalLevel != null) && ("1".equalsIgnoreCase(logicalLevel)))
          {
            DesignPartView sub = logical.getSubViewByName(subjectName);
            if (sub == null)
            {
              sub = logical.createDesignPartSubView();
              sub.setName(subjectName);
              parseDisplay(display, sub, true);
            }
            else
            {
              DesignPartView subPart = sub.addSubordinateView();
              sub.copyToDPV(subPart, false);
              subPart.setName(displayName);
              parseDisplay(display, subPart, false);
            }
          }
          if ((physicalLevel != null) && ("1".equalsIgnoreCase(physicalLevel)))
          {
            DesignPartView sub = relational.getSubViewByName(subjectName);
            if (sub == null)
            {
              sub = relational.createDesignPartSubView();
              sub.setName(subjectName);
              parseDisplay(display, sub, true);
            }
            else
            {
              DesignPartView subPart = sub.addSubordinateView();
              sub.copyToDPV(subPart, false);
              subPart.setName(displayName);
              parseDisplay(display, subPart, false);
            }
          }
        }
        // Scratch objects are collected for every display, including displays that produced no
        // diagram.
        Element transformObjects = getElement(display, "Transform_Scratch_Object_Groups");
        if (transformObjects != null)
        {
          List objects = getElements(transformObjects, "Transform_Scratch_Object");
          Iterator objIt = objects.iterator();
          while (objIt.hasNext())
          {
            Element next = (Element) objIt.next();
            String id = next.getAttribute("id");
            transformScratchObjects.put(id, next);
          }
        }
      }
    }
  }

  /**
   * Lays out one stored display on a view. It positions entity or table views, adds stored bend
   * points to relationship edges, and turns rectangles and ellipses into notes. Auto-routing and
   * box-in-box are switched off first, so the stored positions and points are used as given.
   */
  private void parseDisplay(Element display, DesignPartView view, boolean createSynonyms)
  {
    view.setAutoRoute(false);
    view.setBoxInBox(false);
    view.getWorkSpace().updateSettings();
    Element entityElems = getElement(display, "Drawing_Object_Entity_Groups");
    if (entityElems != null)
    {
      List entityDisplays = getElements(entityElems, "Drawing_Object_Entity");
      Iterator it = entityDisplays.iterator();
      while (it.hasNext())
      {
        Element entityDisplay = (Element) it.next();
        Element entityProps = getElement(entityDisplay, "Drawing_Object_EntityProps");
        String bounds = getElementValue(entityProps, "Location_Rectangle");
        // Model_Object_Ref carries the same document id used as key in logicalObjects and
        // relationalObjects; the view's design part decides which map is searched.
        String id = getElementValue(entityProps, "Model_Object_Ref");
        Rectangle rect = parseCoordinates(bounds);
        TopView top = null;
        DesignObject obj = null;
        if (view.getDesignPart() instanceof LogicalDesign)
          obj = (DesignObject) logicalObjects.get(id);
        else
          obj = (DesignObject) relationalObjects.get(id);
        if (obj != null)
        {
          parseFontsAndColors(entityDisplay, obj);
          ContainerView tv = null;
          // For a new subview, the object's top view is copied into this view as a synonym and
          // given the stored bounds, then gets its relation or FK connectors and type
          // substitutions and is synchronized. Otherwise only the object's existing view on this
          // diagram is moved.
          if (createSynonyms)
          {
            top = obj.getTopView();
            tv = ((ContainerView) top).createViewSynonim(view);
            if (tv != null)
            {
              if ((tv != null) && (tv.getCellView() != null))
              {
                tv.getCellView().setNewBounds(rect);
              }
              else if (tv != null)
              {
                tv.setBounds(rect);
              }
              if (view.getDesignPart() instanceof LogicalDesign)
              {
                if (tv instanceof TVEntity)
                {
                  ((TVEntity) tv).addTVRelations();
                }
                tv.addTVTypeSubstitutions();

                view.synchronizeSynonymWithDisplays(tv);
              }
              else
              {
                if (tv instanceof TVTable)
                {
                  ((TVTable) tv).addTVFKRelations();
                }
                tv.addTVTypeSubstitutions();

                view.synchronizeSynonymWithDisplays(tv);
              }
            }
          }
          else
          {
            // If the object has no view on this diagram, or that view has no cell view yet, the
            // stored bounds are not applied.
            tv = (ContainerView) obj.getFirstViewForDPV(view);
            if ((tv != null) && (tv.getCellView() != null))
              tv.getCellView().setNewBounds(rect);
          }

        }
      }
    }
    // The view is made visible before relationship edges are handled, since edge points are
    // applied through cell views.
    view.setVisible(true);
    Element relationshipElems = getElement(display, "Drawing_Object_Relationship_Groups");
    if (relationshipElems != null)
    {
      List relationshipDisplays = getElements(relationshipElems, "Drawing_Object_Relationship");
      Iterator it = relationshipDisplays.iterator();
      while (it.hasNext())
      {
        Element relationshipDisplay = (Element) it.next();
        Element relationshipProps = getElement(relationshipDisplay, "Drawing_Object_RelationshipProps");
        String id = getElementValue(relationshipProps, "Model_Object_Ref");
        DesignObject obj = null;
        TVConnector tv = null;
        if (view.getDesignPart() instanceof LogicalDesign)
          obj = (Relation) logicalObjects.get(id);
        else
          obj = (FKIndexAssociation) relationalObjects.get(id);
        if (obj != null)
        {
          // Only relations and FK associations that already have a connector on this diagram get
          // points. Any exception while adding them is swallowed, so a single edge cannot abort
          // the rest of the display.
          tv = (TVConnector) obj.getFirstViewForDPV(view);
          if (tv != null)
          {
            try
            {
              EdgeView v = (EdgeView) tv.getCellView();
              // When the connector has no cell view of its own, the cell view of its edge is used.
              if ((v == null) && (tv.getEdge() != null))
              {
                v = (EdgeView) (tv.getEdge()).getCellView();
              }
              if (v != null)
              {
                List points = getPoints(relationshipProps);
                Iterator pointIt = points.iterator();
                while (pointIt.hasNext())
                {
                  Point p = (Point) pointIt.next();
                  // Each stored point is converted by DiagramConstants.createPoint and appended to
                  // the connector's points, and the full list is then handed to the workspace for
                  // that edge.
                  tv.getEdgePoints().add(DiagramConstants.createPoint(p));
                }
                view.getWorkSpace().addPoints((DefaultEdge) v.getCell(), tv.getEdgePoints());
                v.update();
              }
            }
            catch (Exception ex)
            { // do nothing
            }
          }
        }
      }
    }
    // Rectangles and ellipses go into one list and are both turned into notes the same way.
    List rectangleDisplays = new ArrayList();
    Element rectangleElems = getElement(display, "Drawing_Object_Rectangle_Groups");
    if (rectangleElems != null)
    {
      List rectElems = getElements(rectangleElems, "Drawing_Object_Rectangle");
      Iterator it = rectElems.iterator();
      while (it.hasNext())
      {
        Element rect = (Element) it.next();
        rectangleDisplays.add(rect);
      }
    }
    Element ellipseElems = getElement(display, "Drawing_Object_Ellipse_Groups");
    if (ellipseElems != null)
    {
      List ellElems = getElements(ellipseElems, "Drawing_Object_Ellipse");
      Iterator it = ellElems.iterator();
      while (it.hasNext())
      {
        Element ellipse = (Element) it.next();
        rectangleDisplays.add(ellipse);
      }
    }
    Iterator recs = rectangleDisplays.iterator();
    while (recs.hasNext())
    {
      Element rectElem = (Element) recs.next();
      String text = getElementPropValue(rectElem, "Text");
      String bounds = getElementPropValue(rectElem, "Location_Rectangle");
      String fontID = getElementPropValue(rectElem, "Font_Ref");
      String fontColor = getElementPropValue(rectElem, "Font_Color");
      String fillColor = getElementPropValue(rectElem, "Fill_Color");
      String outlineColor = getElementPropValue(rectElem, "Outline_Color");
      // A note is created for every shape, whether or not it has a Text value.
      Note note = (Note) view.getDesignPart().createNote();
      note.setText(text);
      TopView v = (TopView) note.getFirstViewForDPV(view);
      if (v == null)
      {
        v = view.createTopViewFor(note);
      }
      Rectangle rect = parseCoordinates(bounds);
      if (v != null)
      {
        if (v.getCellView() != null)
        {
          v.getCellView().setNewBounds(rect);
        }
        else
        {
          v.setBounds(rect);
        }
      }
      // parseFontsAndColors first applies byte-reversed colors. The explicit font, font color,
      // fill and outline below then override them, using Color(int) directly.
      parseFontsAndColors(rectElem, note);
      if (fontID != null)
      {
        Font f = (Font) fonts.get(fontID);
        if (f != null)
          note.getFontObject(EditableFonts.FO_TITLE).setFont(f);
      }
      try
      {
        if (fontColor != null)
        {
          int fc = Integer.parseInt(fontColor);
          Color c = new Color(fc);
          note.getFontObject(EditableFonts.FO_TITLE).setColor(c);
        }
      }
      catch (NumberFormatException ex)
      {
        // do nothing
      }
      try
      {
        if (fillColor != null)
        {
          int fc = Integer.parseInt(fillColor);
          Color c = new Color(fc);
          note.setUseDefaultColor(false);
          note.setBackgroundColor(c);
        }
      }
      catch (NumberFormatException ex)
      {
        // do nothing
      }
      try
      {
        if (outlineColor != null)
        {
          int oc = Integer.parseInt(outlineColor);
          Color c = new Color(oc);
          note.setUseDefaultColor(false);
          note.setForegroundColor(c);
        }
      }
      catch (NumberFormatException ex)
      {
        // do nothing
      }

      // A note view without a cell view is not on the diagram yet, so it is added at its bounds
      // and synchronized with the displays.
      if ((v != null) && (v.getCellView() == null))
      {
        view.add(v, v.getBounds());
        view.synchronizeSynonymWithDisplays(v);
      }
    }

  }

  /**
   * Applies a drawing object's display font and colors to its model object, passing every color
   * through reverseRGB. The font comes from Font_Ref or the default attribute font and is rebuilt
   * from its name, size and bold flag.
   */
  private void parseFontsAndColors(Element display, DesignObject obj)
  {
    String fontColor = getElementPropValue(display, "Font_Color");
    String fillColor = getElementPropValue(display, "Fill_Color");
    String outlineColor = getElementPropValue(display, "Outline_Color");
    String outlineStyle = getElementPropValue(display, "Outline_Style");
    String fontRef = getElementPropValue(display, "Font_Ref");

    Font font = null;
    String fontName = null;
    int fontSize = 10;
    Boolean bold = false;
    Boolean italic = false;

    if (fontRef != null)
      font = (Font) fonts.get(fontRef);
    else if (defaultAttributeFontID != null)
      font = (Font) fonts.get(defaultAttributeFontID);
    // Without a resolved font, fontName stays null and the title font is left as it was.
    if (font != null)
    {
      fontName = font.getName();
      fontSize = font.getSize();
      bold = font.isBold();
    }
    if (fontName != null)
    {
      Font f = new Font(fontName, (bold.booleanValue() ? Font.BOLD : 0) | (italic.booleanValue() ? Font.ITALIC : 0),
          fontSize);
      if (obj instanceof EditableFonts)
      {
        ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(f);
      }
    }
    if (fontColor != null)
    {
      try
      {
        int color = Integer.parseInt(fontColor);
        if (obj instanceof EditableFonts)
        {
          ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setColor(reverseRGB(color));
        }
      }
      catch (NumberFormatException e)
      {
      }
    }
    if (fillColor != null)
    {
      try
      {
        int color = Integer.parseInt(fillColor);
        // Fill is applied only to objects that implement EditableFonts.
        if (obj instanceof EditableFonts)
        {
          obj.setUseDefaultColor(false);
          obj.setBackgroundColor(reverseRGB(color));
        }
      }
      catch (NumberFormatException e)
      {
      }
    }
    if (outlineColor != null)
    {
      try
      {
        int color = Integer.parseInt(outlineColor);
        // The outline color is applied only when Outline_Style is "0"; any other style, or none,
        // leaves the foreground unchanged.
        if ("0".equalsIgnoreCase(outlineStyle))
        {
          obj.setUseDefaultColor(false);
          obj.setForegroundColor(reverseRGB(color));
        }
      }
      catch (NumberFormatException e)
      {
      }
    }
  }

  /**
   * Reads relationship bend points from indices 1 through size-3, skipping the first entry and the
   * last two. Example: six coordinates give at most the entries at indices 1, 2 and 3. A value
   * equal to the one just read is skipped, and a pair that fails to parse is dropped.
   */
  private List getPoints(Element relationshipProps)
  {
    List pts = new ArrayList();
    Element ptsContainer = getElement(relationshipProps, "Relationship_Coordinates_Array");
    List points = getElements(ptsContainer, "Relationship_Coordinates");
    String lastLocation = "";
    for (int i = 1; i < points.size() - 2; i++)
    {
      String location = getValue((Element) points.get(i));
      if (!lastLocation.equalsIgnoreCase(location))
      {
        lastLocation = location;
        // Each value is "x y" split at the first space; "120 340" gives Point(120, 340).
        String x = location.substring(0, location.indexOf(' '));
        String y = location.substring(location.indexOf(' ') + 1);
        try
        {
          int coordX = Integer.parseInt(x);
          int coordY = Integer.parseInt(y);
          Point pt = new Point(coordX, coordY);
          pts.add(pt);
        }
        catch (NumberFormatException e)
        {
          // ignore
        }
      }
    }
    return pts;
  }

  /**
   * Chooses the design domain for a document domain. "<unknown>" in any case maps to the default
   * domain; otherwise a domain with the same name is reused, or a new one is created with a fixed
   * file name. The domain is registered under the element id, and then either its datatype is
   * parsed or its parent is recorded, and its validation rule is applied.
   */
  private void parseDomain(Element domain, Map domainParents, ImportLogger summary)
  {
    String ID = domain.getAttribute("id");
    String name = domain.getAttribute("name");
    Domain sysDomain = null;
    if ("<unknown>".equalsIgnoreCase(name))
    {
      // use unknown domain
      sysDomain = design.getDomainSet().getDefaultDomain();
    }
    if (sysDomain == null)
    {
      // Reusing a domain by name means an existing domain of the design receives the imported
      // datatype and rule.
      sysDomain = (Domain) design.getDomainSet().getByName(name);
    }
    if (sysDomain == null)
    {
      sysDomain = design.getDomainSet().createDomain();
      sysDomain.setName(name);
      sysDomain.setFileName("ERwin_domains");
    }
    domains.put(ID, sysDomain);
    // parse logicalDatatype and parameters
    Element domainProps = getElement(domain, "DomainProps");
    String dataType = getElementValue(domainProps, "Logical_Data_Type");
    // A domain with its own datatype never records a parent; a domain with neither a datatype nor
    // a parent gets no datatype.
    if (dataType != null)
    {
      parseDataType(sysDomain, dataType, summary);
    }
    else
    {
      String parent = getElementValue(domainProps, "Parent_Domain_Ref");
      if (parent != null)
      {
        domainParents.put(ID, parent);
      }
    }
    String rule = getElementValue(domainProps, "Validation_Rule_Ref");
    if (rule != null)
    {
      applyValidationRule(rule, sysDomain);
    }
  }

  /**
   * Dispatches one relationship. Type "9" is queued as inheritance and creates neither a relation
   * nor an FK. Otherwise a logical relation is built unless Hide_In_Logical is "true", and a
   * foreign key unless the type is "4" or Hide_In_Physical is "true". Example: a type "4"
   * relationship that is not hidden gives only a logical relation.
   */
  private void parseRelationship(Element relationship)
  {
    String id = relationship.getAttribute("id");
    String name = relationship.getAttribute("name");
    Element relProps = getElement(relationship, "RelationshipProps");
    String physicalName = getElementValue(relProps, "Physical_Name");
    // Without a Physical_Name, the FK takes the relationship's logical name.
    if (physicalName == null)
    {
      physicalName = name;
    }
    String comment = getElementValue(relProps, "Comment");
    String parent = getElementValue(relProps, "Parent_Entity_Ref");
    String child = getElementValue(relProps, "Child_Entity_Ref");
    String logical = getElementValue(relProps, "Hide_In_Logical");
    String physical = getElementValue(relProps, "Hide_In_Physical");
    String relType = getElementValue(relProps, "Type");
    if ("9".equalsIgnoreCase(relType))
    {
      IHObject ih = new IHObject(parent, child);
      if (comment != null)
      {
        ih.setComment(comment);
      }
      ihObjects.add(ih);
    }
    else
    {
      if ((logical == null) || (!"true".equalsIgnoreCase(logical)))
      {
        parseRelation(relationship, id, parent, child, name, comment);
      }
      if (!"4".equalsIgnoreCase(relType))
      {
        if ((physical == null) || (!"true".equalsIgnoreCase(physical)))
        {
          parseForeignKey(relationship, id, parent, child, physicalName, comment);
        }
      }
    }
  }

  /**
   * Builds a logical relation between the two entities resolved from the parent and child ids;
   * nothing is created if either end is missing or is not an Entity. Every attribute queued with
   * this relationship id is pointed at its parent attribute, given the relation as its generator,
   * and added to replacedAttributes.
   */
  private void parseRelation(Element rel, String id, String parent, String child, String name, String comment)
  {
    DesignObject source = (DesignObject) logicalObjects.get(parent);
    DesignObject target = (DesignObject) logicalObjects.get(child);
    if ((source != null) && (target != null) && (source instanceof Entity) && (target instanceof Entity))
    {
      Relation relation = logical.createRelation();
      Iterator it = logicalFKElements.iterator();
      while (it.hasNext())
      {
        FKElement element = (FKElement) it.next();
        if (element.getParentRelationshipID().equalsIgnoreCase(id))
        {
          Attribute att = (Attribute) logicalObjects.get(element.getID());
          Attribute parentAtt = (Attribute) logicalObjects.get(element.getParentAttributeID());
          if ((att != null) && (parentAtt != null))
          {
            att.setReferedAttribute(parentAtt.getObjectID());
            att.setGeneratorID(relation.getObjectID());
            replacedAttributes.add(att);
          }
        }
      }
      if ((name != null) && (!"".equalsIgnoreCase(name)))
      {
        relation.setName(name);
      }
      if (comment != null)
        relation.setComment(comment);
      relation.setSourceEntity((Entity) source);
      relation.setTargetEntity((Entity) target);
      String relType = getElementPropValue(rel, "Type");
      String relCard = getElementPropValue(rel, "Cardinality");
      String nullType = getElementValue(rel, "Null_Option_Type");
      boolean identifying = false;
      boolean optionalSource = true;
      boolean optionalTarget = true;
      // indexes into Relation.CARDINALITY_CHOICES
      int sourceCardinality = 1;
      int targetCardinality = 1;
      if ((relType != null) && (relCard != null))
      {
        if ("7".equalsIgnoreCase(relType)) // Regular
        {
          identifying = false;
          // Null_Option_Type "101" makes the source mandatory; any other value, or none, leaves it
          // optional.
          if ("101".equalsIgnoreCase(nullType)) // mandatory
          {
            optionalSource = false;
          }
          else
          {
            optionalSource = true;
          }
          // Example for a regular relation: Cardinality "-1" gives target index 1, target
          // optional; "-2" gives index 0 with a mandatory target; any other value gives index 0,
          // optional.
          if ("-1".equalsIgnoreCase(relCard))
          {
            targetCardinality = 1;
          }
          else
          {
            targetCardinality = 0;
          }
          if ("-2".equalsIgnoreCase(relCard))
          {
            optionalTarget = false;
          }
        }
        else if ("2".equalsIgnoreCase(relType)) // Identifying
        {
          identifying = true;
          optionalSource = false;
          if ("-1".equalsIgnoreCase(relCard))
          {
            targetCardinality = 1;
          }
          else
          {
            targetCardinality = 0;
          }
          if ("-2".equalsIgnoreCase(relCard))
          {
            optionalTarget = false;
          }
        }
        else if ("4".equalsIgnoreCase(relType)) // Many2Many (Logical Only)
        {
          sourceCardinality = 0;
          targetCardinality = 0;
        }
        relation.setIdentifying(identifying);
        relation.setOptionalSource(optionalSource);
        relation.setOptionalTarget(optionalTarget);
        // The source cardinality is set with change firing off, and firing is switched back on
        // before the target cardinality is set.
        relation.setFireCardinalityChange(false);
        relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[sourceCardinality]);
        relation.setFireCardinalityChange(true);
        relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[targetCardinality]);
      }
      // If the relation already has a top view, it is connected and its edge parameters are reset,
      // so the diagram shows the new link.
      TVRelation tv = (TVRelation) relation.getTopView();
      if (tv != null)
      {
        tv.addConnection();
        tv.resetEdgeParams();
      }
      // The relation is registered only when it was built, so a relationship with missing ends is
      // found neither by parseDisplay nor by the second mapping pass.
      logicalObjects.put(id, relation);
    }
  }

  /**
   * Creates up to two objects for one entity element, a logical one and a relational one, both
   * registered under the element's id. Type "17" yields an EntityView and a TableView, filled
   * later; any other type yields an Entity with attributes and keys and a Table with columns,
   * indexes and check constraints. An empty name yields neither.
   */
  private void parseEntity(Element entity)
  {
    String id = entity.getAttribute("id");
    String name = entity.getAttribute("name");
    Element entityProps = getElement(entity, "EntityProps");
    String type = getElementValue(entityProps, "Type");
    String physicalName = getElementValue(entityProps, "Physical_Name");
    String physicalOnly = getElementValue(entityProps, "Is_Physical_Only");
    String logicalOnly = getElementValue(entityProps, "Is_Logical_Only");
    String inLogical = getElementValue(entityProps, "Hide_In_Logical");
    String inPhysical = getElementValue(entityProps, "Hide_In_Physical");
    String comment = getElementValue(entityProps, "Definition");
    String fillColor = getElementValue(entityProps, "Fill_Color");
    String outlineColor = getElementValue(entityProps, "Outline_Color");
    String fontRef = getElementValue(entityProps, "Default_Entity_Name_Font_Ref");
    String fontColor = getElementValue(entityProps, "Default_Entity_Name_Color");
    String tableComment = null;
    String owner = null;
    String tableName = null;

    tableComment = getElementValue(entityProps, "Comment");
    // A missing physical name, or the "%EntityName()" macro, becomes the logical name.
    if (physicalName == null || "%EntityName()".equalsIgnoreCase(physicalName))
    {
      physicalName = name;
    }
    // The logical part is skipped when Is_Physical_Only or Hide_In_Logical is "true", ignoring
    // case.
    if ((physicalOnly == null || !"true".equalsIgnoreCase(physicalOnly))
        && (inLogical == null || !"true".equalsIgnoreCase(inLogical)) && !"".equalsIgnoreCase(name))
    {// not physical only
      if ("17".equalsIgnoreCase(type)) // this is a view
      {
        EntityView view = logical.createEntityView(name);
        logicalObjects.put(id, view);
        if (comment != null)
          view.setComment(comment);
        if (tableComment != null)
          view.setNotes(tableComment);
        setFontAndColor(view, fillColor, outlineColor, fontRef, fontColor);
        logicalViews.add(entity);
      }
      else // this is a table
      {
        Entity logEntity = logical.createEntity(name);
        logicalObjects.put(id, logEntity);
        if (comment != null)
          logEntity.setComment(comment);
        if (tableComment != null)
          logEntity.setNotes(tableComment);
        // Attributes are parsed before keys because parseKeys resolves key members from the
        // attributes just registered.
        parseAttributes(entity, logEntity);
        parseKeys(entity, logEntity);
        setFontAndColor(logEntity, fillColor, outlineColor, fontRef, fontColor);
      }
    }
    // The relational part is skipped when Is_Logical_Only or Hide_In_Physical is "true"; the table
    // name is the physical name whenever that is non-empty.
    if ((logicalOnly == null || !"true".equalsIgnoreCase(logicalOnly))
        && (inPhysical == null || !"true".equalsIgnoreCase(inPhysical)) && !"".equalsIgnoreCase(name))
    {
      String tblName = name;
      if ((physicalName != null) && (!"".equalsIgnoreCase(physicalName)))
      {
        tblName = physicalName;
      }

      if ("17".equalsIgnoreCase(type)) // this is a view
      {
        TableView view = relational.createTableView(tblName);

        relationalObjects.put(id, view);
        if (comment != null)
          view.setComment(comment);
        if (tableComment != null)
          view.setNotes(tableComment);
        setFontAndColor(view, fillColor, outlineColor, fontRef, fontColor);
        relationalViews.add(entity);
      }
      else // this is a table
      {
        Table table = relational.createTable(tblName);
        relationalObjects.put(id, table);
        if (comment != null)
          table.setComment(comment);
        if (tableComment != null)
          table.setNotes(tableComment);

        // Columns are parsed before indexes for the same reason: index members are resolved from
        // the column ids just registered.
        parseColumns(entity, table);
        parseIndexes(entity, table);
        // Only user rules (type 0) become table check constraints, named after the rule; range and
        // value-list rules referenced here are not applied to the table.
        List ruleRefs = getElements(entityProps, "Validation_Rule_Ref");
        Iterator it = ruleRefs.iterator();
        while (it.hasNext())
        {
          Element ref = (Element) it.next();
          String ruleRef = getValue(ref);
          ValidationRuleHolder rule = (ValidationRuleHolder) validationRules.get(ruleRef);
          if (rule != null)
          {
            if (rule.getType() == 0)
            {
              table.addCheckConstraint(table.createCheckConstraint(rule.getName(), rule.getRule()));
            }
          }
        }
        setFontAndColor(table, fillColor, outlineColor, fontRef, fontColor);
      }
    }
  }

  /**
   * Fills each queued entity view with its attributes, looking the view up again by id; an id that
   * does not map to a view is skipped.
   */
  private void parseEntityViews()
  {
    Iterator it = logicalViews.iterator();
    while (it.hasNext())
    {
      Element entity = (Element) it.next();
      String id = entity.getAttribute("id");
      EntityView view = (EntityView) logicalObjects.get(id);
      if (view != null)
      {
        parseViewAttributes(entity, view);
      }
    }
  }

  /**
   * Fills each queued table view with its columns, in the same way as parseEntityViews does for
   * the logical side.
   */
  private void parseTableViews()
  {
    Iterator it = relationalViews.iterator();
    while (it.hasNext())
    {
      Element entity = (Element) it.next();
      String id = entity.getAttribute("id");
      TableView view = (TableView) relationalObjects.get(id);
      if (view != null)
      {
        parseViewColumns(entity, view);
      }
    }
  }

  /**
   * Turns key groups into candidate keys. Groups whose type starts with "IF", ignoring case, are
   * skipped, and a group whose members resolve to no attribute creates nothing. A "PK" group is
   * made the primary key. Each key is registered under its group id.
   */
  private void parseKeys(Element entity, Entity logEntity)
  {
    Element keyElement = getElement(entity, "Key_Group_Groups");
    List keys = getElements(keyElement, "Key_Group");
    Iterator it = keys.iterator();
    while (it.hasNext())
    {
      Element key = (Element) it.next();
      String id = key.getAttribute("id");
      String name = key.getAttribute("name");
      Element keyProps = getElement(key, "Key_GroupProps");
      String type = getElementValue(keyProps, "Key_Group_Type");
      String comment = getElementValue(keyProps, "Definition");
      if (!type.toUpperCase().startsWith("IF")) // key groups of type IF* are skipped
      {
        List logAtt = getAttributes(key, true);

        if (logAtt.size() > 0)
        {

          CandidateKey candKey = logEntity.createCandidateKey();
          candKey.setName(name);
          logicalObjects.put(id, candKey);
          if (comment != null)
          {
            candKey.setComment(comment);
          }
          Iterator atts = logAtt.iterator();
          while (atts.hasNext())
          {
            Attribute att = (Attribute) atts.next();
            candKey.add(att);
          }
          if ("PK".equalsIgnoreCase(type))
          {
            candKey.makePK();
          }
        }
      }
    }
  }

  /**
   * Resolves each member's Attribute_Ref, in member order, through the logical or the relational
   * map. Refs that resolve to nothing, such as those of hidden attributes, are dropped.
   */
  private List getAttributes(Element key, boolean isLogical)
  {
    List atts = new ArrayList();
    Element memberElement = getElement(key, "Key_Group_Member_Groups");
    if (memberElement != null)
    {
      List members = getElements(memberElement, "Key_Group_Member");
      Iterator it = members.iterator();
      while (it.hasNext())
      {
        Element member = (Element) it.next();
        Element keyProps = getElement(member, "Key_Group_MemberProps");
        String ref = getElementValue(keyProps, "Attribute_Ref");
        Object obj = null;
        if (isLogical)
        {
          obj = logicalObjects.get(ref);
        }
        else
        {
          obj = relationalObjects.get(ref);
        }
        if (obj != null)
        {
          atts.add(obj);
        }
      }
    }
    return atts;
  }

  /**
   * Creates an Attribute for each attribute element not hidden in the logical model and registers
   * it under its id. An attribute with both a parent attribute ref and a parent relationship ref
   * is also queued as an FK member for parseRelation.
   */
  private void parseAttributes(Element entity, Entity logEntity)
  {
    Element atts = getElement(entity, "Attribute_Groups");
    if (atts != null)
    {
      List attList = getElements(atts, "Attribute");
      Iterator it = attList.iterator();
      while (it.hasNext())
      {
        Element att = (Element) it.next();
        String id = att.getAttribute("id");
        String name = att.getAttribute("name");
        Element attProps = getElement(att, "AttributeProps");
        String inLogical = getElementValue(attProps, "Hide_In_Logical");
        if (inLogical != null && "true".equalsIgnoreCase(inLogical))
          continue;
        String logParent = getElementValue(attProps, "Parent_Attribute_Ref");
        String logRel = getElementValue(attProps, "Parent_Relationship_Ref");

        if (logParent != null && logRel != null)
        {
          logicalFKElements.add(new FKElement(id, logParent, logRel));
        }
        Attribute logAtt = logEntity.createAttribute(name);
        logicalObjects.put(id, logAtt);
        String comment = getElementValue(attProps, "Definition");
        if (comment != null)
          logAtt.setComment(comment);
        // Null_Option_Type "0" allows nulls and any other value forbids them; when it is absent,
        // the created attribute keeps its default.
        String nullType = getElementValue(attProps, "Null_Option_Type");
        if (nullType != null)
        {
          if ("0".equalsIgnoreCase(nullType))
          {
            logAtt.setNullsAllowed(true);
          }
          else
          {
            logAtt.setNullsAllowed(false);
          }
        }
        String domainRef = getElementValue(attProps, "Parent_Domain_Ref");
        if (domainRef != null)
        {
          Domain domain = (Domain) domains.get(domainRef);
          if (domain != null)
          {
            // A resolved domain sets use to 0 before the domain is assigned; an unresolved domain
            // ref leaves both unchanged.
            logAtt.setUse((short) 0);
            logAtt.setDomain(domain);
          }
        }
        String validationRuleRef = getElementValue(attProps, "Validation_Rule_Ref");
        if (validationRuleRef != null)
        {
          // The attribute's own validation rule switches off the domain's constraints for it
          // before the rule is applied.
          logAtt.setUseDomainConstraints(false);
          applyValidationRule(validationRuleRef, logAtt);
        }
        String defaultValueRef = getElementValue(attProps, "Default");
        if (defaultValueRef != null)
        {
          // A Default ref that is not in defaultValues, such as a built-in default, is ignored.
          String defaultValue = (String) defaultValues.get(defaultValueRef);
          if (defaultValue != null)
          {
            logAtt.setDefaultValue(defaultValue);
          }
        }
        setAttributeFontAndColor(logEntity, getElementValue(attProps, "Font_Ref"),
            getElementValue(attProps, "Font_Color"), true);
      }
    }
  }

  /**
   * Each non-hidden view attribute either carries an expression, aliased with the view's name, or
   * references an existing attribute. A reference supplies the datatype text and entity and
   * registers that entity as one of the view's sources. After all attributes are added, the
   * generated SQL is stored as the view's user-defined SQL.
   */
  private void parseViewAttributes(Element entity, EntityView view)
  {
    Element atts = getElement(entity, "Attribute_Groups");
    if (atts != null)
    {
      List attList = getElements(atts, "Attribute");
      Iterator it = attList.iterator();
      while (it.hasNext())
      {
        Element att = (Element) it.next();
        String name = att.getAttribute("name");
        Element attProps = getElement(att, "AttributeProps");
        String inLogical = getElementValue(attProps, "Hide_In_Logical");
        if (inLogical != null && "true".equalsIgnoreCase(inLogical))
          continue;
        String viewDesfinition = getElementValue(attProps, "View_Expression");
        AttributeView logAtt = new AttributeView(logical);
        logAtt.setName(name);
        logAtt.setDesign(design);
        view.add(logAtt);
        logAtt.setContainer(view);
        if (viewDesfinition != null)
        {
          logAtt.setExpression(viewDesfinition);
          logAtt.setEntityAlias(view.getName());
        }
        else
        {
          String ref = getElementValue(attProps, "Parent_Attribute_Ref");
          if (ref != null)
          {
            Attribute refAtt = (Attribute) logicalObjects.get(ref);
            if (refAtt != null)
            {
              logAtt.setReferencedAttribute(refAtt);
              logAtt.setDataType(refAtt.getDataType().toString());
              logAtt.setEntity((Entity) refAtt.getContainer());
              view.addToContainers(refAtt.getContainer(), refAtt.getContainer().getName());
            }
          }
        }
        setAttributeFontAndColor(view, getElementValue(attProps, "Font_Ref"), getElementValue(attProps, "Font_Color"),
            true);
      }
      view.setUserDefinedSQL(view.generateSQL());
    }
  }

  /**
   * Relational mirror of parseViewAttributes. Columns hidden in the physical model are skipped,
   * and the column name is the Physical_Name, falling back to the logical name when it is absent
   * or the "%AttName" macro.
   */
  private void parseViewColumns(Element entity, TableView view)
  {
    Element atts = getElement(entity, "Attribute_Groups");
    if (atts != null)
    {
      List attList = getElements(atts, "Attribute");
      Iterator it = attList.iterator();
      while (it.hasNext())
      {
        Element att = (Element) it.next();
        String name = att.getAttribute("name");
        Element attProps = getElement(att, "AttributeProps");
        String inPhysical = getElementValue(attProps, "Hide_In_Physical");
        if (inPhysical != null && "true".equalsIgnoreCase(inPhysical))
          continue;
        String viewDesfinition = getElementValue(attProps, "View_Expression");
        String physName = getElementValue(attProps, "Physical_Name");
        if (physName == null || "%AttName".equalsIgnoreCase(physName))
        {
          physName = name;
        }
        ColumnView relAtt = new ColumnView(relational);
        relAtt.setName(physName);
        relAtt.setDesign(design);
        view.add(relAtt);
        relAtt.setContainer(view);
        if (viewDesfinition != null)
        {
          relAtt.setExpression(viewDesfinition);
          relAtt.setTableAlias(view.getName());
        }
        else
        {
          String ref = getElementValue(attProps, "Parent_Attribute_Ref");
          if (ref != null)
          {
            Column colAtt = (Column) relationalObjects.get(ref);
            if (colAtt != null)
            {
              relAtt.setReferencedColumn(colAtt);
              relAtt.setDataType(colAtt.getDataType().toString());
              relAtt.setTable((Table) colAtt.getContainer());
              view.addToContainers(colAtt.getContainer(), colAtt.getContainer().getName());
            }
          }
        }
        setAttributeFontAndColor(view, getElementValue(attProps, "Font_Ref"), getElementValue(attProps, "Font_Color"),
            false);
      }
      view.setUserDefinedSQL(view.generateSQL());
    }
  }

  /**
   * Turns the table's key groups into indexes, with the same "IF" and no-member skips as
   * parseKeys. "PK" groups become the primary key. Groups whose type starts with "AK" get the
   * state "Unique Constraint", which getUniqueIndexForColumnNames needs in order to accept them as
   * FK targets. Other types keep the index's default state.
   */
  private void parseIndexes(Element entity, Table relTable)
  {
    Element keyElement = getElement(entity, "Key_Group_Groups");
    if (keyElement != null)
    {
      List keys = getElements(keyElement, "Key_Group");
      Iterator it = keys.iterator();
      while (it.hasNext())
      {
        Element key = (Element) it.next();
        String id = key.getAttribute("id");
        String name = key.getAttribute("name");
        Element keyProps = getElement(key, "Key_GroupProps");
        String type = getElementValue(keyProps, "Key_Group_Type");
        String comment = getElementValue(keyProps, "Definition");
        if (!type.toUpperCase().startsWith("IF")) // key groups of type IF* are skipped
        {
          List relAtt = getAttributes(key, false);
          if (relAtt.size() > 0)
          {

            Index index = relTable.createIndex();
            index.setName(name);
            relationalObjects.put(id, index);
            if (comment != null)
            {
              index.setComment(comment);
            }
            Iterator atts = relAtt.iterator();
            while (atts.hasNext())
            {
              Column att = (Column) atts.next();
              index.add(att);
            }
            if ("PK".equalsIgnoreCase(type))
            {
              index.makePK();
            }
            else if (type.toUpperCase().startsWith("AK"))
            {
              index.setIndexState("Unique Constraint");
            }
          }
        }
      }
    }
  }

  /**
   * Creates a Column for each attribute element not hidden in the physical model. The name is
   * Physical_Name with "%AttName" replaced by the logical name, and an absent or empty value falls
   * back to that name. Example: attribute "Customer Id" with physical name "CUST_ID" gives column
   * CUST_ID.
   */
  private void parseColumns(Element entity, Table relTable)
  {
    Element atts = getElement(entity, "Attribute_Groups");
    if (atts != null)
    {
      List attList = getElements(atts, "Attribute");
      Iterator it = attList.iterator();
      while (it.hasNext())
      {
        Element att = (Element) it.next();
        String id = att.getAttribute("id");
        String name = att.getAttribute("name");
        Element attProps = getElement(att, "AttributeProps");
        String inPhysical = getElementValue(attProps, "Hide_In_Physical");
        if (inPhysical != null && "true".equalsIgnoreCase(inPhysical))
          continue;
        String physName = getElementValue(attProps, "Physical_Name");
        if (physName != null)
        {
          if ("%AttName".equalsIgnoreCase(physName))
            physName = name;
        }
        String colName = name;
        if ((physName != null) && (!"".equalsIgnoreCase(physName)))
        {
          colName = physName;
        }
        String relParent = getElementValue(attProps, "Parent_Attribute_Ref");
        String relRel = getElementValue(attProps, "Parent_Relationship_Ref");

        // Columns with both parent refs are queued as FK members for parseForeignKey.
        if (relParent != null && relRel != null)
        {
          relationalFKElements.add(new FKElement(id, relParent, relRel));
        }
        Column relAtt = relTable.createColumn(colName);
        relationalObjects.put(id, relAtt);
        String comment = getElementValue(attProps, "Definition");
        if (comment != null)
          relAtt.setComment(comment);
        String nullType = getElementValue(attProps, "Null_Option_Type");
        if (nullType != null)
        {
          if ("0".equalsIgnoreCase(nullType))
          {
            relAtt.setNullsAllowed(true);
          }
          else
          {
            relAtt.setNullsAllowed(false);
          }
        }
        String domainRef = getElementValue(attProps, "Parent_Domain_Ref");
        if (domainRef != null)
        {
          Domain domain = (Domain) domains.get(domainRef);
          if (domain != null)
          {
            relAtt.setUse((short) 0);
            relAtt.setDomain(domain);
          }
        }
        String validationRuleRef = getElementValue(attProps, "Validation_Rule_Ref");
        if (validationRuleRef != null)
        {
          relAtt.setUseDomainConstraints(false);
          applyValidationRule(validationRuleRef, relAtt);
        }
        String defaultValueRef = getElementValue(attProps, "Default");
        if (defaultValueRef != null)
        {
          String defaultValue = (String) defaultValues.get(defaultValueRef);
          if (defaultValue != null)
          {
            // Unlike attributes, columns are also flagged as using their default value.
            relAtt.setUsesDefaultValue(true);
            relAtt.setDefaultValue(defaultValue);
          }
        }
        setAttributeFontAndColor(relTable, getElementValue(attProps, "Font_Ref"),
            getElementValue(attProps, "Font_Color"), false);
      }
    }
  }

  /**
   * For each many-to-many transform, maps each of its two relations to the association table,
   * recording the relation's source and target entity ids. When both relations map, the table's
   * generator id ends up set from the second relation.
   */
  private void createMany2ManyMapping(Element transformGroups)
  {
    if (transformGroups != null)
    {
      List transformElements = getElements(transformGroups, "Many_To_Many_Transform");
      Iterator it = transformElements.iterator();
      while (it.hasNext())
      {
        Element transform = (Element) it.next();
        Element props = getElement(transform, "Many_To_Many_TransformProps");
        String tableRef = getElementValue(props, "Many_To_Many_Association_Table_Ref");
        Table table = (Table) relationalObjects.get(tableRef);

        String relation1Ref = getElementValue(props, "Relationship_1_Ref");
        Relation relation1 = (Relation) logicalObjects.get(relation1Ref);

        String relation2Ref = getElementValue(props, "Relationship_2_Ref");
        Relation relation2 = (Relation) logicalObjects.get(relation2Ref);

        if (relation1 != null && table != null)
        {
          XtdMapping xtdMap = (XtdMapping) design.getExtendedMap().createMapping(relation1, table);
          xtdMap.setRealSourceEntityID(relation1.getSourceEntity().getObjectID());
          xtdMap.setRealTargetEntityID(relation1.getTargetEntity().getObjectID());
          table.setGeneratorID(relation1.getObjectID());
          xtdMap.setCreationTime(System.currentTimeMillis());
        }
        if (relation2 != null && table != null)
        {
          XtdMapping xtdMap = (XtdMapping) design.getExtendedMap().createMapping(relation2, table);
          xtdMap.setRealSourceEntityID(relation2.getSourceEntity().getObjectID());
          xtdMap.setRealTargetEntityID(relation2.getTargetEntity().getObjectID());
          table.setGeneratorID(relation2.getObjectID());
          xtdMap.setCreationTime(System.currentTimeMillis());
        }
      }
    }
  }

  private void createSuperTypeSubTypeMapping(Element transformGroups)
  {
    if (transformGroups != null)
    {
      List transformElements = getElements(transformGroups, "Supertype_Subtype_Roll_Up_Transform");
      Iterator it = transformElements.iterator();
      while (it.hasNext())
      {
        Element transform = (Element) it.next();
        Element props = getElement(transform, "Supertype_Subtype_Roll_Up_TransformProps");
        String parentEntityRef = getElementValue(props, "Parent_Table_Ref");
        String tableRef = getElementValue(props, "Denormalized_Table_In_Roll_Up_Ref");
        if (parentEntityRef != null && tableRef != null)
        {
          Entity entity = null;
          Table table = (Table) relationalObjects.get(tableRef);
          if (entity != null && table != null)
          {
            XtdMapping xtdMap = design.getExtendedMap().getMapping(entity, table);
            if (xtdMap == null)
            {
              xtdMap = (XtdMapping) design.getExtendedMap().createMapping(entity, table);
              table.setGeneratorID(entity.getObjectID());
              xtdMap.setCreationTime(System.currentTimeMillis());
            }
            DesignObject entityPK = entity.getPK();
            DesignObject tablePK = table.getPK();
            if (entityPK != null && tablePK != null)
            {
              xtdMap = design.getExtendedMap().getMapping(entityPK, tablePK);
              if (xtdMap == null)
              {
                xtdMap = (XtdMapping) design.getExtendedMap().createMapping(entityPK, tablePK);
                tablePK.setGeneratorID(entityPK.getObjectID());
                xtdMap.setCreationTime(System.currentTimeMillis());
              }
            }
          }
        }
        // Each roll-up association maps its source logical object to its target relational object
        // only if no mapping exists yet and isDeleted reports false for both; the table's
        // generator id is then set to the source's document id string.
        Element subTypeElement = getElement(transform, "Roll_Up_Subtransform_Groups");
        if (subTypeElement != null)
        {
          List rollUps = getElements(subTypeElement, "Roll_Up_Subtransform");
          Iterator rollUpIt = rollUps.iterator();
          while (rollUpIt.hasNext())
          {
            Element rollUp = (Element) rollUpIt.next();
            Element associationGroup = getElement(rollUp, "Association_Groups");
            if (associationGroup != null)
            {
              List associations = getElements(associationGroup, "Association");
              Iterator assocIt = associations.iterator();
              while (assocIt.hasNext())
              {
                Element assoc = (Element) assocIt.next();
                Element assocProps = getElement(assoc, "AssociationProps");
                String source = getElementValue(assocProps, "Source_Object_Ref");
                String target = getElementValue(assocProps, "Target_Object_Ref");
                DesignObject entityObject = (DesignObject) logicalObjects.get(source);
                DesignObject tableObject = (DesignObject) relationalObjects.get(target);
                if (entityObject != null && tableObject != null)
                {
                  XtdMapping xtdMap = design.getExtendedMap().getMapping(entityObject, tableObject);
                  if (xtdMap == null && !isDeleted(entityObject) && !isDeleted(tableObject))
                  {
                    xtdMap = (XtdMapping) design.getExtendedMap().createMapping(entityObject, tableObject);
                    tableObject.setGeneratorID(source);
                    xtdMap.setCreationTime(System.currentTimeMillis());
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Keeps only user defaults, those whose Built_In_Id is absent or "0", storing their Server_Value
   * text. A default without a Server_Value is not stored.
   */
  private void parseDefaultValues(Element defaultsElement)
  {
    List defaults = getElements(defaultsElement, "Default");
    Iterator it = defaults.iterator();
    while (it.hasNext())
    {
      Element defaultElement = (Element) it.next();
      String id = defaultElement.getAttribute("id");
      Element props = getElement(defaultElement, "DefaultProps");
      String builtIn = getElementValue(props, "Built_In_Id");
      if (builtIn != null && !"0".equalsIgnoreCase(builtIn))
      {
        continue;
      }
      String value = getElementValue(props, "Server_Value");
      if (value != null)
      {
        defaultValues.put(id, value);
      }
    }
  }

  /**
   * Builds rule holders by Type. An absent type or "0" gives a user rule from Logical_User_Rule.
   * "1" gives a range, kept only when both Min_Value and Max_Value exist. "2" gives a value list
   * from each Valid_Value's name and Definition, stored even when empty. Rules of any other type
   * are not stored, so references to them are ignored.
   */
  private void parseValidationRules(Element ruleElements)
  {
    List rules = getElements(ruleElements, "Validation_Rule");
    Iterator it = rules.iterator();
    while (it.hasNext())
    {
      Element ruleElement = (Element) it.next();
      String id = ruleElement.getAttribute("id");
      String name = ruleElement.getAttribute("name");
      String type = getElementValue(getElement(ruleElement, "Validation_RuleProps"), "Type");
      String definition = getElementValue(ruleElement, "Definition");
      if (type != null && !"0".equalsIgnoreCase(type))
      {
        if ("1".equalsIgnoreCase(type))
        {
          String minValue = getElementValue(ruleElement, "Min_Value");
          String maxValue = getElementValue(ruleElement, "Max_Value");
          if (minValue != null && maxValue != null)
          {
            ValidationRuleHolder holder = new ValidationRuleHolder(1);
            holder.setName(name);
            holder.setMinValue(minValue);
            holder.setMaxValue(maxValue);
            if (definition != null)
            {
              holder.setDefinition(definition);
            }
            validationRules.put(id, holder);
          }
        }
        else if ("2".equalsIgnoreCase(type))
        {
          Element values = getElement(ruleElement, "Valid_Value_Groups");
          if (values != null)
          {
            ValidationRuleHolder holder = new ValidationRuleHolder(2);
            holder.setName(name);
            validationRules.put(id, holder);
            List valueList = getElements(values, "Valid_Value");
            Iterator valIt = valueList.iterator();
            while (valIt.hasNext())
            {
              Element val = (Element) valIt.next();
              holder.addValue(val.getAttribute("name"), getElementValue(val, "Definition"));
            }
          }
        }
      }
      else
      {
        String rule = getElementValue(ruleElement, "Logical_User_Rule");
        if (rule != null)
        {
          ValidationRuleHolder holder = new ValidationRuleHolder(0);
          holder.setName(name);
          holder.setRule(rule);
          validationRules.put(id, holder);
        }
      }
    }
  }

  /**
   * Registers the proxy root and every stored-display proxy under their ids in one map, so a
   * Proxy_Short_Id equal to the root's id resolves to the root element itself.
   */
  private void parseProxyObjects(Element proxyElement)
  {
    String id = proxyElement.getAttribute("id");
    proxyObjects.put(id, proxyElement);
    Element proxies = getElement(proxyElement, "Stored_Display_Proxy_Object_Groups");
    if (proxies != null)
    {
      List proxyList = getElements(proxies, "Stored_Display_Proxy_Object");
      Iterator it = proxyList.iterator();
      while (it.hasNext())
      {
        Element proxy = (Element) it.next();
        String proxyID = proxy.getAttribute("id");
        proxyObjects.put(proxyID, proxy);
      }
    }
  }
}
