/*
 * Imports an XMLA database definition into the application's current design. It builds logical
 * entities, views, candidate keys and relations from the data source view schema, then
 * multidimensional dimensions, levels, hierarchies, cubes, measures and links from the dimension
 * and cube sections. parse starts a background Runner, which shows a progress dialog, calls
 * parseFile, then rearranges the diagrams and restores the design path. parseFile runs
 * parseTables, parseDimensions and parseCubes in that order, because each later step looks up
 * objects that earlier steps stored in handledObjects under XML identifiers. Missing tables or
 * columns are reported as ImportLogger warnings instead of stopping the import.
 */
package oracle.dbtools.crest.imports.xmla;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.util.IdeUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each instance serves one import: handledObjects and dimensionAttributes are filled during the
 * parse and are not cleared anywhere in this class, so a second file parsed by the same instance
 * would still see the first file's keys.
 */
public class XMLAHandler implements XMLAConstants {

    private static final Logger LOGGER = new Logger(XMLAHandler.class);

    /**
     * Supplies the current design, its name and path, the design store and the owner window for
     * dialogs.
     */
    private ApplicationView appView;
    /**
     * Created by Runner before parseFile runs; parseFile writes progress notes to it, so parseFile
     * must not be called before Runner has set it.
     */
    private ProgressDialog monitor;
    /**
     * Set by parse just before the worker thread starts; Runner reads it from that thread.
     */
    private File currentFile;
    
    /**
     * When true, the import adds to the open design and keeps its name; when false, the Database
     * Name from the file becomes the design name and file name.
     */
    private boolean inExistingDesign;
    /**
     * Design path captured by parse before setDesignName switches it to the temporary directory.
     * Runner restores it at the end for an existing design, and parseFile restores it when the
     * Database element has no Name.
     */
    private String oldDesignPath;
    private String designName;
    /**
     * Taken from the application view in the constructor. parseFile sets it to null when the file
     * has no Database Name, and Runner does the same after destroying it on failure.
     */
    private Design design;


    /**
     * Registry that ties XML identifiers to created model objects. A table's schema name maps to
     * its Entity, "table:column" to an Attribute or a DummyObject for a logical column, a unique's
     * name to a CandidateKey, "table:keyref" to a Relation, a view's name to an EntityView, a
     * dimension ID to a Dimension, a key-column signature to a Level, and "MeasureGroup:" plus ID
     * to a Cube. As a TreeMap with natural ordering it needs non-null, mutually comparable keys;
     * the keys used here are Strings.
     */
    private Map handledObjects = new TreeMap();
    /**
     * Dimension Attribute elements keyed "dimensionID:attributeID", filled across all dimensions
     * so that reference dimension usages in cubes can reach attributes of other dimensions.
     */
    private Map dimensionAttributes = new TreeMap();
    
    
    /**
     * The design is read once here; later calls to appView.getCurrentDesign() in this class are
     * expected to return this same design, since path changes go through appView while model
     * building goes through this field.
     */
    public XMLAHandler(ApplicationView appView, boolean inExistingDesign) {
        this.appView = appView;
        this.inExistingDesign = inExistingDesign;
        this.design = appView.getCurrentDesign();
    }
    
    
    /**
     * Chooses the effective design name, switches the design to the temporary path and, for a new
     * design, renames the application view and file. When inExistingDesign is true, the stored
     * name stays that of the open design and only the path changes.
     */
    private void setDesignName(String designName) {
        if (!inExistingDesign) {
            this.designName = designName;
        } else {
            this.designName = appView.getDesignName();
        }
        // Runs in both modes; Runner later sets the path back to oldDesignPath for an existing
        // design, or to an empty path for a new one.
        appView.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
        
        // The check and the deletion use the name read from the file, not this.designName, so a
        // stored design with the file's name is removed even when importing into an existing
        // design with another name.
        if (appView.designExists(designName))
            appView.deleteDesign(designName);

        if (appView != null && !inExistingDesign)
            appView.setDesignName(designName);
        
        // Uses this.designName, which equals the parameter in this branch.
        if (!inExistingDesign)
            design.setFileName(this.designName);
    }


    /**
     * Returns at once and does all parsing on a new thread; a path that is not a regular file,
     * such as a directory or a missing path, is silently ignored. oldDesignPath and currentFile
     * are set before the thread starts because Runner reads both.
     */
    public void parse(File currentFile) {
        if (currentFile.isFile()) {
            try {
                oldDesignPath = appView.getCurrentDesign().getDesignPath();
                this.currentFile = currentFile;

                // A plain background thread, not the Swing event thread; Runner hands the view
                // visibility and centering work back to Swing with invokeLater.
                Thread thread = new Thread(new Runner());
                thread.start();
            } catch (Exception e) {
                LOGGER.error("XMLAHandler - Unable to parse file: " + currentFile.getAbsolutePath(), e);
            }
        }
    }


    /**
     * Reads the file as characters in the IDE encoding; because the InputSource carries a Reader,
     * the parser works on those characters and does not decode bytes by the encoding named in the
     * XML declaration. Only the first Database element is imported, and its name must be present
     * for anything to be built.
     */
    private void parseFile(File file, ImportLogger importLogger) {
        try {
            InputStream inputStream = new FileInputStream(file);
            InputSource inputSource = new InputSource(new InputStreamReader(inputStream, IdeUtil.getIdeEncoding()));

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs from the imported file
            try {
                // setFeature throws at the first name the parser implementation does not know, so
                // a failure here also skips the features on the following lines; the error is only
                // logged and parsing goes on with the factory's defaults for those features.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                LOGGER.error(e);
            }
            factory.setXIncludeAware(false);
            // The factory keeps its default non-namespace-aware mode, so tag and attribute names
            // such as "msprop:DbTableName" or "xsi:type" are matched later as literal prefixed
            // names.
            DocumentBuilder builder = null;
            try {
                try {
                    builder = factory.newDocumentBuilder();
                } catch (ParserConfigurationException e) {
                    LOGGER.error(e);
                }
                
                // When the builder could not be created, nothing is parsed and no error reaches
                // the import log; Runner still continues with the unchanged design.
                if (builder != null) {
                    Document document = builder.parse(inputSource);
                    NodeList databaseNodeList = document.getElementsByTagName("Database");
                    if (databaseNodeList.getLength() > 0) {
                        Element databaseElement = (Element) databaseNodeList.item(0);
                        // Searches all descendants, so this is the text of the first Name element
                        // in document order under Database, which is the database's own name only
                        // when it comes before nested elements with that tag.
                        String name = getElementValue(databaseElement, "Name");
                        String description = getElementValue(databaseElement, "Description");

                        // Without a name nothing is imported: the old design path is put back and
                        // the design field is dropped.
                        if (name != null) {
                            setDesignName(name);
                        
                            // The multidimensional model is named after the database and becomes
                            // the design's active multidimensional design, which parseDimensions
                            // and parseCubes then fill through design.getMultidimensionalDesign().
                            MultidimensionalDesign mdDesign = design.addMultidimensionalDesign(name);
                            mdDesign.setComment(description);
                            design.setMultidimensionalDesign(mdDesign);
                            
                            // Progress moves 20, 40, 60 here; Runner sets 10 before this method
                            // and 80 to 100 after it.
                            monitor.setNote(Messages.getString("XMLAHandler.ParseTables"));
                            monitor.setProgress(20);
                            // Tables must come first because dimensions and cubes resolve TableID
                            // values through entries this step registers; dimensions must come
                            // before cubes because cubes look up Dimension objects and
                            // dimensionAttributes.
                            parseTables(databaseElement, importLogger);
                            
                            
                            monitor.setNote(Messages.getString("XMLAHandler.ParseDimensions"));
                            monitor.setProgress(40);
                            parseDimensions(databaseElement, importLogger);
                            
                            monitor.setNote(Messages.getString("XMLAHandler.ParseCubes"));
                            monitor.setProgress(60);
                            parseCubes(databaseElement, importLogger);
                        } else {
                            appView.getCurrentDesign().setDesignPath(oldDesignPath);
                            design = null;
                            System.gc();
                        }
                    }
                }
            } finally {
                // Closes the stream whether parsing succeeded or threw, before the outer handler
                // logs the error.
                inputStream.close();
            }

        } catch (Exception e) {
            LOGGER.error("XMLAHandler - Unable to parse file: " + file.getAbsolutePath(), e);
            importLogger.addError("Error parsing File...");
        }
    }
    
    /**
     * The first object registered under a key wins. A duplicate key is only printed to standard
     * output and the new object is not registered, although it was already created in the design;
     * for example, a second table element with the same name keeps its Entity in the model but
     * later lookups by that name reach the first one.
     */
    private void addToHandledObjects(Object key, Object object) {
        if (!handledObjects.containsKey(key)) {
            handledObjects.put(key, object);
        } else {
            System.out.println(key + " - " + object);
        }
    }

    private String getElementValue(Element element, String name) {
        return getElementValue(element, name, false);
    }
    
    /**
     * Returns the text of the first matching element's first child node. getElementsByTagName
     * searches the whole subtree, so with parentOnly false the first match at any depth wins,
     * while parentOnly true skips matches that are not direct children. Example: a Dimension has
     * its own Type and its Attribute children have Type too; parentOnly true returns only the
     * Dimension's. An empty element has no first child, the resulting exception is swallowed and
     * null is returned, the same as for a missing element.
     */
    private String getElementValue(Element element, String name, boolean parentOnly) {
        try {
            NodeList nodeList = element.getElementsByTagName(name);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element childElement = (Element) nodeList.item(i);
                if (!parentOnly) {
                    return childElement.getFirstChild().getNodeValue();
                } else if (childElement.getParentNode() == element) {
                    return childElement.getFirstChild().getNodeValue();
                }
            }
            return null;
        } catch (Exception ee) {}
        return null;
    }

    /**
     * For every DataSourceView under the first DataSourceViews element, uses its first Schema and
     * makes four passes over it: tables and columns, unique constraints, key references, and
     * views. The order matters: uniques look up entities registered by the table pass, and key
     * references look up candidate keys registered by the unique pass.
     */
    private void parseTables(Element element, ImportLogger importLogger) {
        NodeList dataSourceViewNodeList = element.getElementsByTagName("DataSourceViews");
        if (dataSourceViewNodeList.getLength() > 0) {
            NodeList dataSourceViewList = ((Element) dataSourceViewNodeList.item(0)).getElementsByTagName("DataSourceView");
            for (int i = 0; i < dataSourceViewList.getLength(); i++) {
                NodeList schemaList = ((Element) dataSourceViewList.item(i)).getElementsByTagName("Schema");
                if (schemaList.getLength() > 0) {
                    Element schema = (Element) schemaList.item(0);
                    
                    // Parse Tables
                    List tables = getTableElements(schema);
                    Iterator iterator = tables.iterator();
                    while (iterator.hasNext()) {
                        Element tableElement = (Element) iterator.next();
                        // The schema name is the key used for lookups, matching the TableID values
                        // in dimensions and measures, while DbTableName becomes the visible entity
                        // name.
                        String name = tableElement.getAttribute("name");
                        String tableName = tableElement.getAttribute("msprop:DbTableName");
                        
                        // A table whose DbTableName already names an entity in the logical design
                        // is skipped completely, including its columns, so neither it nor its
                        // columns are registered under this schema name by this pass.
                        Object entityObj = design.getLogicalDesign().getEntitySet().getByName(tableName);
                        if (entityObj != null) continue;
                        Entity entity = design.getLogicalDesign().createEntity();
                        entity.setName(tableName);
                        
                        addToHandledObjects(name, entity);
                        
                        // Parse Columns
                        List columns = getColumnsElements(tableElement);
                        Iterator columnsIterator = columns.iterator();
                        while (columnsIterator.hasNext()) {
                            Element columnElement = (Element) columnsIterator.next();
                            String columnName = columnElement.getAttribute("name");
                            String isLogical = null;
                            if (columnElement.hasAttribute("msprop:IsLogical")) {
                                isLogical = columnElement.getAttribute("msprop:IsLogical");
                            }
                            String columnTableName = null;
                            if (columnElement.hasAttribute("msprop:DbColumnName")) {
                                columnTableName = columnElement.getAttribute("name");
                            } else {
                                columnTableName = columnName;
                            }
                            String columnDatatype = columnElement.getAttribute("type");
                            // The maxLength restriction value, or "" when the column has none,
                            // which setAttributeDataType treats as no size.
                            String columnMaxLen = getColumnMaxLength(columnElement);
                            
                            String expression = "";
                            if (columnElement.hasAttribute("msprop:ComputedColumnExpression")) {
                                expression = columnElement.getAttribute("msprop:ComputedColumnExpression");
                            }

                            // A logical column does not exist in the table, so no entity attribute
                            // is created; a DummyObject keeps its expression under "table:column",
                            // for example "Sales:Margin", where level and measure code later turn
                            // it into a calculated attribute or a formula measure.
                            if (isLogical != null && "True".equalsIgnoreCase(isLogical)) {
                                DummyObject dummy = new DummyObject(columnTableName);
                                dummy.setProperty("msprop:IsLogical", Boolean.TRUE);
                                dummy.setProperty("msprop:ComputedColumnExpression", expression);
                                addToHandledObjects(name + ":" + columnName, dummy);
                            } else {
                                // Physical columns become entity attributes, registered under
                                // "table:column" and typed from their XML schema type and length.
                                Attribute attribute = entity.createAttribute();
                                attribute.setName(columnTableName);
                                
                                addToHandledObjects(name + ":" + columnName, attribute);
                            
                                setAttributeDataType(attribute, columnDatatype, columnMaxLen);
                            }
                        }
                    }
                    
                    // Parse Unique
                    List uniques = getUniqueElements(schema);
                    Iterator uniqueIterator = uniques.iterator();
                    while (uniqueIterator.hasNext()) {
                        // The ConstraintName is preferred for the visible key name, but the key is
                        // always registered under the element's own name, because keyref "refer"
                        // attributes point to that name.
                        Element uniqueElement = (Element) uniqueIterator.next();
                        String name = uniqueElement.getAttribute("name");
                        String constraintName = uniqueElement.getAttribute("msdata:ConstraintName");
                        String primaryKey = uniqueElement.getAttribute("msdata:PrimaryKey");
                        
                        // Resolves the owning table from the selector xpath; a missing selector or
                        // a table skipped by the first pass leaves the unique unused.
                        String tableName = getTableForKey(uniqueElement);
                        if (tableName != null) {
                            Entity entity = (Entity) handledObjects.get(tableName);
                            if (entity != null) {
                                CandidateKey candidateKey = entity.createCandidateKey();
                                
                                if (!"".equalsIgnoreCase(constraintName)) {
                                    candidateKey.setName(constraintName);
                                } else {
                                    candidateKey.setName(name);
                                }
                                addToHandledObjects(name, candidateKey);
                                
                                // Attach Columns
                                List columnsForKey = getColumnsForKey(uniqueElement);
                                Iterator keyIterator = columnsForKey.iterator();
                                while (keyIterator.hasNext()) {
                                    String columnName = (String) keyIterator.next();
                                    // Field xpaths are matched against attribute names; a field
                                    // with no matching attribute is left out of the key without
                                    // any warning.
                                    Attribute attribute = (Attribute) entity.getElementByName(columnName);
                                    if (attribute != null) {
                                        candidateKey.add(attribute);
                                    }
                                }
                                
                                // Only a PrimaryKey value of "true" in any case turns the
                                // candidate key into the primary key; otherwise it stays a unique
                                // key.
                                if ("true".equalsIgnoreCase(primaryKey)) {
                                    candidateKey.makePK();
                                }
                            }
                        }
                    }
                    
                    // Parse KeyRef
                    List keyRefList = getKeyRefElements(schema);
                    Iterator keyRefIterator = keyRefList.iterator();
                    while (keyRefIterator.hasNext()) {
                        // Each keyref becomes a relation from the entity owning the referenced key
                        // (source) to the selector's table (target). Child columns are paired with
                        // key columns by position.
                        Element keyrefElement = (Element) keyRefIterator.next();
                        String keyRefName = keyrefElement.getAttribute("name");
                        String referer = keyrefElement.getAttribute("refer");
                        
                        String tableName = getTableForKey(keyrefElement);
                        if (tableName != null) {
                            Entity entity = (Entity) handledObjects.get(tableName);
                            // refer names a unique registered by the previous pass; when it is
                            // unknown, the name is printed to standard output and no relation is
                            // created.
                            CandidateKey candidateKey = (CandidateKey) handledObjects.get(referer);
                           
                            Entity candidateEntity = null;
                            if (candidateKey != null) {
                                candidateEntity = (Entity) candidateKey.getContainerObject();
                            } else {
                                System.out.println(referer);
                            }
                            if (candidateEntity != null && entity != null) {
                                Relation relation = design.getLogicalDesign().createRelation();
                                relation.setName(keyRefName);
                                
                                // Registered under "table:keyref" so equal constraint names on
                                // different tables do not collide.
                                addToHandledObjects(tableName + ":" + keyRefName, relation);
                                
                                List columnsForKey = getColumnsForKey(keyrefElement);
                                // Pairing happens only when the key has at least as many columns
                                // as the keyref. Example: key (OrderID, LineNo) and fields
                                // (OrderRef, LineRef) give OrderRef referring to OrderID and
                                // LineRef to LineNo, both marked as generated by this relation; a
                                // child field with no matching attribute is skipped but still uses
                                // up its position.
                                if (candidateKey.getElements().length >= columnsForKey.size()) {
                                    for (int j = 0; j < columnsForKey.size(); j++) {
                                        Attribute attribute = (Attribute) entity.getElementByName((String) columnsForKey.get(j));
                                        if (attribute != null) {
                                            Attribute referedAttribute = (Attribute) candidateKey.getElement(j);
                                            attribute.setReferedAttribute(referedAttribute.getObjectID());
                                            attribute.setGeneratorID(relation.getObjectID());
                                        }
                                    }
                                }

                                relation.setSourceEntity(candidateEntity);
                                relation.setTargetEntity(entity);
                                
                                // The source cardinality is set with change notification turned
                                // off and the target cardinality after turning it back on; the
                                // relation uses CARDINALITY_CHOICES entries 1 for the source and 0
                                // for the target.
                                relation.setFireCardinalityChange(false);
                                relation.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);
                                relation.setFireCardinalityChange(true);
                                relation.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);
                                // The relation may have no diagram view; then only the model
                                // relation exists and no connection is drawn.
                                TVRelation topView = (TVRelation) relation.getTopView();
                                if (topView != null) {
                                    topView.addConnection();
                                    topView.resetEdgeParams();
                                }
                            }
                        }
                    }
                    
                    // Parse Views
                    List views = getViewElements(schema);
                    Iterator viewsIterator = views.iterator();
                    while (viewsIterator.hasNext()) {
                        Element viewElement = (Element) viewsIterator.next();
                        String name = viewElement.getAttribute("name");
                        String viewName = viewElement.getAttribute("msprop:DbTableName");
                        String viewQueryDefinition = viewElement.getAttribute("msprop:QueryDefinition");

                        // Falls back to the schema name when DbTableName is missing; the view is
                        // still registered under the schema name so TableID lookups reach this
                        // EntityView.
                        if (viewName == null || "".equalsIgnoreCase(viewName)) {
                            viewName = name;
                        }
                        
                        EntityView entityView = design.getLogicalDesign().createEntityView();
                        entityView.setName(viewName);
                        
                        addToHandledObjects(name, entityView);
                        
                        // A non-empty query definition marks the view as a named query; the query
                        // text itself is not stored.
                        if (viewQueryDefinition != null && !"".equalsIgnoreCase(viewQueryDefinition)) {
                            entityView.setViewType("NAMED QUERY");
                        }
                        
                        // Parse Columns
                        List columns = getColumnsElements(viewElement);
                        Iterator columnsIterator = columns.iterator();
                        while (columnsIterator.hasNext()) {
                            Element columnElement = (Element) columnsIterator.next();
                            String columnName = columnElement.getAttribute("name");
                            String isLogical = null;
                            if (columnElement.hasAttribute("msprop:IsLogical")) {
                                isLogical = columnElement.getAttribute("msprop:IsLogical");
                            }
                            String columnTabeName = null;
                            if (columnElement.hasAttribute("msprop:DbColumnName")) {
                                columnTabeName = columnElement.getAttribute("name");
                            } else {
                                columnTabeName = columnName;
                            }
                            String columnDatatype = columnElement.getAttribute("type");
                            
                            String expression = "";
                            if (columnElement.hasAttribute("msprop:ComputedColumnExpression")) {
                                expression = columnElement.getAttribute("msprop:ComputedColumnExpression");
                            }

                            // In a view a logical column becomes a derived attribute view holding
                            // the expression, whereas in a table it becomes a DummyObject; level
                            // code therefore treats view columns as ordinary attributes.
                            if (isLogical != null && "True".equalsIgnoreCase(isLogical)) {
                                AttributeView attributeView = (AttributeView) entityView.createContainedObject(null);
                                attributeView.setEntityAlias(entityView.getName());
                                attributeView.setName(columnName);
                                
                                attributeView.setSourceType("Derived");
                                attributeView.setFormulaDesc(expression);
                                
                                addToHandledObjects(name + ":" + columnName, attributeView);
                            } else {
                                AttributeView attributeView = (AttributeView) entityView.createContainedObject(null);
                                attributeView.setEntityAlias(entityView.getName());
                                attributeView.setName(columnTabeName);
                            
                                addToHandledObjects(name + ":" + columnName, attributeView);
                            
                                // A column with an expression becomes derived and gets no data
                                // type; otherwise the type is mapped like in setAttributeDataType
                                // but without the length.
                                if (!"".equalsIgnoreCase(expression)) {
                                    setAttributeExpression(attributeView, expression);
                                } else {
                                    if ("".equalsIgnoreCase(columnDatatype)) {
                                        columnDatatype = "STRING";
                                    }
                                    
                                    // Example: "xs:int" becomes "int", which is then normalized
                                    // and mapped to a logical type name; when no mapping exists
                                    // the normalized name itself is stored.
                                    if (columnDatatype.startsWith("xs:")) {
                                        columnDatatype = columnDatatype.substring(3);
                                    }
                                    columnDatatype = StandardDatatypeNames.getUsedDatatypeName(columnDatatype);
                                    String nameLogicalDatatype = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(
                                            StorageDesignSqlServerv2k5.RDBMS_TYPE, columnDatatype);
                                    if (nameLogicalDatatype != null) {
                                        attributeView.setDataType(nameLogicalDatatype);
                                    } else {
                                        attributeView.setDataType(columnDatatype);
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
     * Returns the table named by the first selector's xpath. Example: ".//Customers" gives
     * "Customers"; an xpath without that prefix is returned unchanged, and a missing selector or
     * empty xpath gives null.
     */
    private String getTableForKey(Element element) {
        NodeList selectorList = element.getElementsByTagName("selector");
        if (selectorList.getLength() > 0) {
            String table = ((Element) selectorList.item(0)).getAttribute("xpath");
            if (!"".equalsIgnoreCase(table)) {
                if (table.startsWith(".//")) {
                    table = table.substring(3);
                }
                return table;
            }
        }
        return null;
    }
    
    /**
     * Returns the field xpaths in document order, unchanged and with empty ones dropped; the order
     * is what keyref pairing relies on.
     */
    private List getColumnsForKey(Element element) {
        List columnsForKey = new ArrayList();

        NodeList columnsList = element.getElementsByTagName("field");
        for (int i = 0; i < columnsList.getLength(); i++) {
            String column = ((Element) columnsList.item(i)).getAttribute("xpath");
            if (!"".equalsIgnoreCase(column)) {
                columnsForKey.add(column);
            }
        }
        return columnsForKey;
    }

    /**
     * Searches the whole schema, at any depth, for elements whose TableType is "Table" in any
     * case.
     */
    private List getTableElements(Element element) {
        List tables = new ArrayList();

        NodeList elementNodeList = element.getElementsByTagName("element");
        for (int i = 0; i < elementNodeList.getLength(); i++) {
            Element elementObj = (Element) elementNodeList.item(i);
            if (elementObj != null) {
                if (elementObj.hasAttribute("msprop:TableType")) {
                    if ("Table".equalsIgnoreCase(elementObj.getAttribute("msprop:TableType"))) {
                        tables.add(elementObj);
                    }
                }
            }
        }
        return tables;
    }

    /**
     * An element qualifies when its TableType is "View" in any case, or, failing that, when it
     * carries a QueryDefinition attribute.
     */
    private List getViewElements(Element element) {
        List tables = new ArrayList();

        NodeList elementNodeList = element.getElementsByTagName("element");
        for (int i = 0; i < elementNodeList.getLength(); i++) {
            Element elementObj = (Element) elementNodeList.item(i);
            if (elementObj != null) {
                if (elementObj.hasAttribute("msprop:TableType")
                        && "View".equalsIgnoreCase(elementObj.getAttribute("msprop:TableType"))) {
                    tables.add(elementObj);
                } else if (elementObj.hasAttribute("msprop:QueryDefinition")) {
                    tables.add(elementObj);
                }
            }
        }
        return tables;
    }
    
    /**
     * Every unique element in the schema in document order, without filtering.
     */
    private List getUniqueElements(Element element) {
        List uniques = new ArrayList();

        NodeList uniqueNodeList = element.getElementsByTagName("unique");
        for (int i = 0; i < uniqueNodeList.getLength(); i++) {
            Element uniqueElement = (Element) uniqueNodeList.item(i);
            uniques.add(uniqueElement);
        }
        return uniques;
    }
    
    /**
     * Every keyref element in the schema in document order; they are processed after all uniques,
     * so forward references between them work.
     */
    private List getKeyRefElements(Element element) {
        List keyRefs = new ArrayList();

        NodeList keyRefNodeList = element.getElementsByTagName("keyref");
        for (int i = 0; i < keyRefNodeList.getLength(); i++) {
            Element keyRefElement = (Element) keyRefNodeList.item(i);
            keyRefs.add(keyRefElement);
        }
        return keyRefs;
    }

    /**
     * Returns every descendant "element" node of the given element in document order.
     */
    private List getColumnsElements(Element element) {
        List columns = new ArrayList();

        NodeList elementNodeList = element.getElementsByTagName("element");
        for (int i = 0; i < elementNodeList.getLength(); i++) {
            Element elementObj = (Element) elementNodeList.item(i);
            if (elementObj != null) {
                columns.add(elementObj);
            }
        }
        return columns;
    }

    /**
     * Reads the value attribute of the first maxLength descendant, or returns "" when there is
     * none.
     */
    private String getColumnMaxLength(Element element) {
        NodeList simpleTypeNodeList = element.getElementsByTagName("maxLength");
        if (simpleTypeNodeList.getLength() > 0) {
            return ((Element) simpleTypeNodeList.item(0)).getAttribute("value");
        }
        return "";
    }

    /**
     * Maps an XML schema type to a logical datatype: empty becomes "STRING", an "xs:" prefix is
     * removed, the name is normalized, then looked up for StorageDesignSqlServerv2k5.RDBMS_TYPE.
     * Example: "xs:string" with length "50" gets the mapped logical type and a size parameter of
     * 50. An unmapped type is only logged to the application log, not the import log, and the
     * attribute keeps no datatype.
     */
    private void setAttributeDataType(Attribute attribute, String datatype, String length) {
        if ("".equalsIgnoreCase(datatype)) {
            datatype = "STRING";
        }
        
        if (datatype.startsWith("xs:")) {
            datatype = datatype.substring(3).trim();
        }
        datatype = StandardDatatypeNames.getUsedDatatypeName(datatype);
        LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
                StorageDesignSqlServerv2k5.RDBMS_TYPE, datatype);
        if (logicalDatatype != null) {
            attribute.setUse((short) 1);
            attribute.setLogicalDatatype(logicalDatatype);
            
            if (!"".equalsIgnoreCase(length)) {
                attribute.setDataTypeParameter("size", length);
            }
        } else {
            LOGGER.warn("XMLAHandler.setAttributeDataType() - Unable to find Logical DataType for: " + datatype);
        }
    }

    /**
     * Marks the object derived with the expression as its formula; an empty expression leaves it
     * unchanged.
     */
    private void setAttributeExpression(ContainedObject containedObject, String expression) {
        if (!"".equalsIgnoreCase(expression)) {
            containedObject.setSourceType("Derived");
            containedObject.setFormulaDesc(expression);
        }
    }

    
    /**
     * For every Dimension under the first Dimensions element this creates the Dimension, indexes
     * its attributes, builds the key level, walks each hierarchy bottom-up creating shared levels
     * and links, names the resulting hierarchies and adds a parent-child level. initFKLinks then
     * runs once after all dimensions, so it sees links from every dimension.
     */
    private void parseDimensions(Element element, ImportLogger importLogger) {
        NodeList dimensionsNodeList = element.getElementsByTagName("Dimensions");
        if (dimensionsNodeList.getLength() > 0) {
            NodeList dimensionNodeList = ((Element) dimensionsNodeList.item(0)).getElementsByTagName("Dimension");

            // Parse Dimensions
            for (int i = 0; i < dimensionNodeList.getLength(); i++) {
                Element dimensionElement = (Element) dimensionNodeList.item(i);
                
                // ID and Name are the first such descendants in document order; the ID is the key
                // cubes use in DimensionID and IntermediateCubeDimensionID.
                String id = getElementValue(dimensionElement, "ID");
                String name = getElementValue(dimensionElement, "Name");
                
                Dimension dimension = design.getMultidimensionalDesign().createDimension();
                dimension.setName(name);
                
                addToHandledObjects(id, dimension);
                
                // parentOnly keeps Attribute-level Type elements from being read as the
                // dimension's type; only "Time" in any case sets the time flag.
                String type = getElementValue(dimensionElement, "Type", true);
                if (type != null && "Time".equalsIgnoreCase(type)) {
                    dimension.setTimeDimension(true);
                }
                
                List attributes = getDimensionAttributes(dimensionElement);
                Iterator iterator = attributes.iterator();
                
                // Per-dimension index of attribute elements by ID, used for level keys,
                // relationships and key signatures inside this dimension only; dimensionAttributes
                // keeps the same elements for cube processing.
                Map attributeMap = new TreeMap();
                
                while (iterator.hasNext()) {
                    Element attributeElement = (Element) iterator.next();
                    String attrId = getElementValue(attributeElement, "ID");
                    attributeMap.put(attrId, attributeElement);
                    dimensionAttributes.put(id + ":" + attrId, attributeElement);
                }
                
                // Find Key Attribute
                String keyAttributeID = getAttributeIDByUsage(dimensionElement, "Key");
                
                // Find Attribute for Key Level
                Level keyLevel = null;
                // getKeyLevel creates the key level only when some hierarchy level uses the key
                // attribute; otherwise keyLevel stays null here and the hierarchy loop assigns
                // one.
                if (keyAttributeID != null) {
                    List hierarchies = getDimensionHierachies(dimensionElement);
                    keyLevel = getKeyLevel(keyAttributeID, hierarchies, id, importLogger, attributeMap);
                }
                
                // Parse Hierarchies
                Map createdHierarchies = new TreeMap();
                
                List hierachies = getDimensionHierachies(dimensionElement);
                Iterator hierachyIterator = hierachies.iterator();
                while (hierachyIterator.hasNext()) {
                    List createdHierarchyLevels = new ArrayList();
                    
                    Element hierachyElement = (Element) hierachyIterator.next();
                    String hierachyName = getElementValue(hierachyElement, "Name");
                    
                    List levels = getHierachyLevels(hierachyElement);
                    
                    AbstractMDTV prevLevelTV = null;
                    // Levels are walked from last to first, so each link runs from the more
                    // detailed level to the one above. Example: levels Year, Quarter, Month with
                    // key level Day gives Day to Month, Month to Quarter, Quarter to Year.
                    for (int j = levels.size() - 1; j >= 0; j--) {
                        boolean levlelExists = false;

                        Element levelElement = (Element) levels.get(j);
                        String levelName = getElementValue(levelElement, "Name");
                        String sourceAttributeID = getElementValue(levelElement, "SourceAttributeID");
                        
                        // Levels are shared across hierarchies by their key-column signature from
                        // generateUniqueID, such as "DimDate.MonthKey;". An existing level is
                        // reused and a differing level name is appended to its comment; an unknown
                        // SourceAttributeID gives the empty string as key.
                        Level level = (Level) handledObjects.get(generateUniqueID(sourceAttributeID, attributeMap));
                        if (level == null) {
                            level = design.getMultidimensionalDesign().createLevel();
                            level.setName(levelName);
                            addToHandledObjects(generateUniqueID(sourceAttributeID, attributeMap), level);
                        } else {
                            levlelExists = true;
                            if (!level.getName().equalsIgnoreCase(levelName)) {
                                level.setComment(level.getComment() + "\n" + levelName);
                            }
                        }

                        AbstractMDTV levelTV1 = null;
                        AbstractMDTV levelTV2 = null;
                        boolean hLinkExist = false;
                        // For the bottom level of the hierarchy, the link starts at the key level,
                        // unless this level is built on the key attribute or there is no key
                        // level, in which case it starts at the dimension itself.
                        if (prevLevelTV == null) {  // Find Key
                            if (keyLevel != null && !sourceAttributeID.equalsIgnoreCase(keyAttributeID)) {
                                levelTV1 = (AbstractMDTV) keyLevel.getTopView();
                                hLinkExist = keyLevel.getFirstLinkToTarget(level) != null;
                            } else {
                                levelTV1 = (AbstractMDTV) dimension.getTopView();
                                hLinkExist = dimension.getFirstLinkToTarget(level) != null;
                                // With no key level found earlier, the bottom level of the first
                                // hierarchy processed takes that role: its level key is cleared
                                // and refilled from the key attribute's columns.
                                if (keyLevel == null) {
                                    keyLevel = level;
                                    keyLevel.getLevelKey().clear();
                                    initLevelAttributes(keyLevel, keyAttributeID, attributeMap, importLogger);
                                }
                            }
                            levelTV2 = (AbstractMDTV) level.getTopView();
                        } else {
                            levelTV1 = prevLevelTV;
                            levelTV2 = (AbstractMDTV) level.getTopView();
                            hLinkExist = ((AbstractMDObject) prevLevelTV.getModel()).getFirstLinkToTarget(level) != null;
                        }
                        // Existing links, missing views and a view linked to itself are skipped,
                        // so hierarchies that share levels do not get duplicate links.
                        if (!hLinkExist && levelTV1 != null && levelTV2 != null && levelTV1 != levelTV2) {
                            Link hLink = design.getMultidimensionalDesign().createLink();
                            hLink.setSourceTV(levelTV1);
                            hLink.setTargetTV(levelTV2);
                            ((TVLink) hLink.getTopView()).addConnection();
                        }
                        
                        // The current level becomes the source for the next level up.
                        prevLevelTV = levelTV2;
                        
                        // Each list starts with the key level, which is non-null here because the
                        // first iteration assigns it, followed by the levels bottom-up without
                        // duplicates; this list is what identifies the hierarchy in the next step.
                        if (!createdHierarchyLevels.contains(keyLevel)) {
                            createdHierarchyLevels.add(keyLevel);
                        }
                        if (!createdHierarchyLevels.contains(level)) {
                            createdHierarchyLevels.add(level);
                        }
                        
                        // Only newly created levels get their key, name, value and related
                        // attributes, so a shared level keeps what its first hierarchy gave it.
                        if (!levlelExists) {
                            initLevelAttributes(level, sourceAttributeID, attributeMap, importLogger);
                        }
                    }
                    createdHierarchies.put(hierachyName, createdHierarchyLevels);
                }
                
                // Name Hierarchies
                Object[] keys = createdHierarchies.keySet().toArray();
                for (int k = 0; k < keys.length; k++) {
                    String hierarchyName = (String) keys[k];
                    List levels = (List) createdHierarchies.get(hierarchyName);
                    if (levels != null) {
                        Hierarchy hierarchyByLevels = design.getMultidimensionalDesign().getHierarchyDefinedByLevels(levels);
                        if (hierarchyByLevels != null) {
                            hierarchyByLevels.setName(hierarchyName);
                        }
                    }
                }

                // Parent-Child Hierarchies
                initParentChildHierarchy(dimensionElement, attributeMap, importLogger, dimension);
            }
            
            // Runs over every link in the multidimensional design, including links that existed
            // before this import.
            initFKLinks();
        }
    }

    /**
     * For each link between two levels on different entities, finds the foreign key attributes of
     * the source level's entity that point to the target level's entity. Each one is removed from
     * the source level's descriptive attributes and added as a child-to-parent attribute of the
     * link's rollup link. Example: a Product level on Product with CategoryID referencing
     * Category, linked to a Category level, makes CategoryID the join attribute instead of a
     * Product descriptive attribute.
     */
    private void initFKLinks() {
        Iterator it = design.getMultidimensionalDesign().getLinkSet().iterator();
        while (it.hasNext()) {
            Link link = (Link) it.next();
            AbstractMDObject sourceMDObject = link.getSourceMDObject();
            AbstractMDObject targetMDObject = link.getTargetMDObject();
            
            if (sourceMDObject instanceof Level && targetMDObject instanceof Level) {
                Level sourceLevel = (Level) sourceMDObject;
                Level targetLevel = (Level) targetMDObject;
                
                ContainerObject sourceEntity = sourceLevel.getLevelEntity();
                ContainerObject targetEntity = targetLevel.getLevelEntity();
                
                if (sourceEntity != null && targetEntity != null && sourceEntity != targetEntity) {
                    ContainedObject[] allAttributes = sourceEntity.getElements();
                    for (int i = 0; i < allAttributes.length; i++) {
                        ContainedObject containedObject = allAttributes[i];
                        if (containedObject.isFKElement()) {
                            Attribute attribute = (Attribute) containedObject;
                            // The foreign key must reference an attribute whose container is
                            // exactly the target entity; keys to any other entity are left as they
                            // are.
                            if (attribute.getDelegate() != null && attribute.getDelegate().getContainer() == targetEntity) {
                                SlowChangingAttribute slowChangingAttribute = sourceLevel.getSlowChangingAttribute(attribute, attribute.getName());
                                if (slowChangingAttribute != null) {
                                    sourceLevel.getSlowChangingAttributes().remove(slowChangingAttribute);
                                }
                                if (link.getRollupLink() != null) {
                                    link.getRollupLink().addChildToParentAttribute(attribute);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Handles a parent-child dimension: when an attribute has Usage "Parent", one value-based
     * level is created from it, with its parent key from the parent attribute's columns and its
     * level key from the key attribute's columns. The level is linked from the dimension and the
     * single-level hierarchy is named after the parent attribute. This level is not registered in
     * handledObjects.
     */
    private void initParentChildHierarchy(Element dimension, Map attributeMap, ImportLogger importLogger, Dimension dimensionObj) {
        String parentAttrID = getAttributeIDByUsage(dimension, "Parent");
        if (parentAttrID != null) {
            Element parentAttribute = (Element) attributeMap.get(parentAttrID);
            if (parentAttribute != null) {
                String name = getElementValue(parentAttribute, "Name");
                // The RootMemberIf text is passed unchanged as the level's root identification.
                String returnOnDemandLevelId = getElementValue(parentAttribute, "RootMemberIf");

                Level level = design.getMultidimensionalDesign().createLevel();
                level.setName(name);
                
                // Value BasedHierarchies
                level.setValueBasedHierarchy(true);

                // The parent-key call also reads the parent attribute's name column, value column
                // and relationships, just as for ordinary levels.
                initLevelAttributes(level, parentAttrID, attributeMap, importLogger, true);
                
                String keyAttrID = getAttributeIDByUsage(dimension, "Key");
                if (keyAttrID != null) {
                    initLevelAttributes(level, keyAttrID, attributeMap, importLogger);
                }
                
                if (returnOnDemandLevelId != null) {
                    level.setRootIdentification(returnOnDemandLevelId);
                }
                
                AbstractMDTV dimensionTV = (AbstractMDTV) dimensionObj.getTopView();
                AbstractMDTV parentTV = (AbstractMDTV) level.getTopView();
    
                if (dimensionTV != null && parentTV != null) {
                    Link hLink = design.getMultidimensionalDesign().createLink();
                    hLink.setSourceTV(dimensionTV);
                    hLink.setTargetTV(parentTV);
                    
                    ((TVLink) hLink.getTopView()).addConnection();
                }
                
                // Add Parent Hierarchy
                List parentHierarchylevels = new ArrayList();
                parentHierarchylevels.add(level);

                Hierarchy hierarchyByLevels = design.getMultidimensionalDesign().getHierarchyDefinedByLevels(parentHierarchylevels);
                if (hierarchyByLevels != null) {
                    hierarchyByLevels.setName(name);
                }
            }
        }
    }
    
    /**
     * Builds a signature of an attribute's key columns as "TableID.ColumnID;" pairs in XML order.
     * Example: key columns (DimDate, DateKey) and (DimDate, Year) give
     * "DimDate.DateKey;DimDate.Year;". An unknown id gives "", and a missing TableID or ColumnID
     * appears as the text "null".
     */
    private String generateUniqueID(String id, Map attributeMap) {
        String result = "";
        
        Element attribute = (Element) attributeMap.get(id);
        if (attribute != null) {
            // Parse Key Columns
            List keyColumns = getKeyColumns(attribute);
            Iterator iterator = keyColumns.iterator();
            while (iterator.hasNext()) {
                Element keyColumnElement = (Element) iterator.next();
                
                String tableID = getElementValue(keyColumnElement, "TableID");
                String columnID = getElementValue(keyColumnElement, "ColumnID");

                result += tableID + "." + columnID + ";";
            }
            return result;
        } else {
            return "";
        }
    }
    
    /**
     * Fills the level key rather than the parent key.
     */
    private void initLevelAttributes(Level level, String id, Map attributeMap, ImportLogger importLogger) {
        initLevelAttributes(level, id, attributeMap, importLogger, false);
    }
    /**
     * Fills a level from one dimension attribute. Key columns go to the level key or parent key,
     * and the first entity found becomes the level entity. The name and value columns become
     * descriptive attributes and the level's name and value columns, and related attributes' key
     * and name columns become descriptive attributes. A column that maps to a table's logical
     * column becomes a calculated attribute instead. A name or value column on a different entity
     * than the level entity ends the method early, leaving the remaining parts unprocessed.
     */
    private void initLevelAttributes(Level level, String id, Map attributeMap, ImportLogger importLogger, boolean parentKey) {
        Element attribute = (Element) attributeMap.get(id);
        if (attribute != null) {
            // Parse Key Columns
            List keyColumns = getKeyColumns(attribute);
            Iterator iterator = keyColumns.iterator();
            while (iterator.hasNext()) {
                Element keyColumnElement = (Element) iterator.next();
                
                String tableID = getElementValue(keyColumnElement, "TableID");
                String columnID = getElementValue(keyColumnElement, "ColumnID");

                // The registry may return an Entity or an EntityView here; both are used as
                // containers of named attributes.
                ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                if (entity == null) {
                    importLogger.addWarning("Entity: " + tableID + " Not Found", true);
                    continue;
                } else {
                    // The level entity is fixed by the first key column whose table is found;
                    // later key columns from other entities still join the level key.
                    if (level.getLevelEntity() == null) {
                        level.setLevelEntity(entity);
                    }
                }
                
                ContainedObject attr = entity.getElementByName(columnID);
                if (attr != null) {
                    if (parentKey) {
                        level.addToParentKey(attr);        
                    } else {
                        level.addToLevelKey(attr);
                    }
                } else {
                    importLogger.addWarning("Entity Attribute: " + columnID + " Not Found", true);
                }
            }
            
            
            // Parse Name Column
            Element nameColumnElement = getNameColumn(attribute);
            if (nameColumnElement != null) {
                String tableID = getElementValue(nameColumnElement, "TableID");
                String columnID = getElementValue(nameColumnElement, "ColumnID");

                ContainerObject entity = (ContainerObject) handledObjects.get(tableID);

                // Only tables register DummyObjects, so this branch is taken only for logical
                // columns of tables; logical columns of views were created as attribute views and
                // go through the else path.
                Object object = handledObjects.get(tableID + ":" + columnID);
                if (object != null && object instanceof DummyObject && ((DummyObject) object).hasProperty("msprop:IsLogical")) {
                    DummyObject dummyObject = (DummyObject) object;
                    String expression = (String) dummyObject.getProperty("msprop:ComputedColumnExpression");
                    if (expression != null) {
                        // The name and trimmed expression are checked so that a column reached
                        // through several levels or relationships yields one calculated attribute
                        // per level.
                        if (!level.hasCalculatedAttribute(columnID, expression.trim())) {
                            CalculatedAttribute attr = level.createCalculatedAttribute();
                            attr.setName(columnID);
                            
                            attr.setFunction(expression.trim());
                            level.addCalculatedAttribute(attr);
                        }
                    }
                } else if (entity == null) {
                    importLogger.addWarning("Entity: " + tableID + " Not Found", true);
                } else {
                    if (level.getLevelEntity() == null) {
                        level.setLevelEntity(entity);
                    } else {
                        // A name column from a different entity is reported and the method
                        // returns, so the value column and relationships of this attribute are not
                        // processed.
                        if (level.getLevelEntity() != entity) {
                            importLogger.addWarning("NameColumn Entity: " + tableID + " is differ from Level Entity: " + level.getLevelEntity().getName(), true);
                            return;
                        }
                    }
                    
                    ContainedObject attr = entity.getElementByName(columnID);
                    if (attr != null) {
                        // The column is added as a descriptive attribute only once, then set as
                        // the name column.
                        SlowChangingAttribute slowChangingAttribute = level.getSlowChangingAttribute(attr, attr.getName());
                        if (slowChangingAttribute == null) {
                            level.addDescriptiveAttribute( new SlowChangingAttribute(level, attr));
                        }
                        level.setNameColumn(attr);
                    } else {
                        importLogger.addWarning("Entity Attribute: " + columnID + " Not Found", true);
                    }
                }
            }
            
            // Parse Value Column
            Element valueColumnElement = getValueColumn(attribute);
            if (valueColumnElement != null) {
                String tableID = getElementValue(valueColumnElement, "TableID");
                String columnID = getElementValue(valueColumnElement, "ColumnID");

                ContainerObject entity = (ContainerObject) handledObjects.get(tableID);

                Object object = handledObjects.get(tableID + ":" + columnID);
                if (object != null && object instanceof DummyObject && ((DummyObject) object).hasProperty("msprop:IsLogical")) {
                    DummyObject dummyObject = (DummyObject) object;
                    String expression = (String) dummyObject.getProperty("msprop:ComputedColumnExpression");
                    if (expression != null) {
                        if (!level.hasCalculatedAttribute(columnID, expression.trim())) {
                            CalculatedAttribute attr = level.createCalculatedAttribute();
                            attr.setName(columnID);
                            
                            attr.setFunction(expression.trim());
                            level.addCalculatedAttribute(attr);
                        }
                    }
                } else if (entity == null) {
                    importLogger.addWarning("Entity: " + tableID + " Not Found", true);
                } else {
                    if (level.getLevelEntity() == null) {
                        level.setLevelEntity(entity);
                    } else {
                        if (level.getLevelEntity() != entity) {
                            importLogger.addWarning("ValueColumn Entity: " + tableID + " is differ from Level Entity: " + level.getLevelEntity().getName(), true);
                            return;
                        }
                    }
                    
                    ContainedObject attr = entity.getElementByName(columnID);
                    if (attr != null) {
                        SlowChangingAttribute slowChangingAttribute = level.getSlowChangingAttribute(attr, attr.getName());
                        if (slowChangingAttribute == null) {
                            level.addDescriptiveAttribute(new SlowChangingAttribute(level, attr));
                        }
                        level.setValueColumn(attr);
                    } else {
                        importLogger.addWarning("Entity Attribute: " + columnID + " Not Found", true);
                    }
                }
            }
            
            // Parse Attribute Relationships
            List relationships = getAttributeRelationships(attribute);
            Iterator iterator1 = relationships.iterator();
            while (iterator1.hasNext()) {
                Element relationshipElement = (Element) iterator1.next();
                
                String attributeID = getElementValue(relationshipElement, "AttributeID");
                
                Element relationAttribute = (Element) attributeMap.get(attributeID);
                
                if (relationAttribute != null) {
                    // Parse Key Columns
                    List keyColumns1 = getKeyColumns(relationAttribute);
                    Iterator iterator3 = keyColumns1.iterator();
                    while (iterator3.hasNext()) {
                        Element keyColumnElement = (Element) iterator3.next();
                        
                        String tableID = getElementValue(keyColumnElement, "TableID");
                        String columnID = getElementValue(keyColumnElement, "ColumnID");

                        ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                        if (entity == null) {
                            importLogger.addWarning("Entity: " + tableID + " Not Found", true);
                            continue;
                        } else {
                            if (level.getLevelEntity() == null) {
                                level.setLevelEntity(entity);
                            }
                        }
                        
                        // Columns are looked up in the level entity, not in the entity named by
                        // TableID; the TableID only has to exist in the registry, and a column
                        // missing from the level entity falls back to the logical-column check
                        // below.
                        ContainedObject attr = level.getLevelEntity().getElementByName(columnID);
                        if (attr != null) {
                            SlowChangingAttribute slowChangingAttribute = level.getSlowChangingAttribute(attr, attr.getName());
                            if (slowChangingAttribute == null) {
                                level.addDescriptiveAttribute(new SlowChangingAttribute(level, attr));
                            }
                        } else {
                            Object object1 = handledObjects.get(tableID + ":" + columnID);
                            if (object1 != null && object1 instanceof DummyObject) {
                                DummyObject dummyObject = (DummyObject) object1;
                                if (dummyObject != null && dummyObject.hasProperty("msprop:IsLogical")) {
                                    String expression = (String) dummyObject.getProperty("msprop:ComputedColumnExpression");
                                    // Unlike the name and value paths, this check compares the
                                    // untrimmed expression while the stored function is trimmed.
                                    if (expression != null && !level.hasCalculatedAttribute(columnID, expression)) {
                                        CalculatedAttribute attribute2 = level.createCalculatedAttribute();
                                        attribute2.setName(columnID);

                                        attribute2.setFunction(expression.trim());
                                        level.addCalculatedAttribute(attribute2);
                                    }
                                }
                            }
                        } 
                    }
                    
                    // Parse Name Column
                    Element nameColumnElement1 = getNameColumn(relationAttribute);
                    if (nameColumnElement1 != null) {
                        String tableID = getElementValue(nameColumnElement1, "TableID");
                        String columnID = getElementValue(nameColumnElement1, "ColumnID");
                        
                        ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                        Object object1 = handledObjects.get(tableID + ":" + columnID);
                        if (object1 != null && object1 instanceof DummyObject && ((DummyObject) object1).hasProperty("msprop:IsLogical")) {
                            DummyObject dummyObject = (DummyObject) object1;
                            String expression = (String) dummyObject.getProperty("msprop:ComputedColumnExpression");
                            if (expression != null && !level.hasCalculatedAttribute(columnID, expression.trim())) {
                                CalculatedAttribute attribute3 = level.createCalculatedAttribute();
                                attribute3.setName(columnID);
                                
                                attribute3.setFunction(expression.trim());
                                level.addCalculatedAttribute(attribute3);
                            }
                        } else if (entity == null) {
                            importLogger.addWarning("Entity: " + tableID + " Not Found", true);
                            continue;
                        } else {
                            if (level.getLevelEntity() == null) {
                                level.setLevelEntity(entity);
                            } else {
                                if (level.getLevelEntity() != entity) {
                                    return;
                                }
                            }
                            
                            ContainedObject attr = level.getLevelEntity().getElementByName(columnID);
                            if (attr != null) {
                                SlowChangingAttribute slowChangingAttribute = level.getSlowChangingAttribute(attr, attr.getName());
                                if (slowChangingAttribute == null) {
                                    level.addDescriptiveAttribute(new SlowChangingAttribute(level, attr));
                                }
                            } 
                        }
                    }
                }
            }
        } else {
            // The id is not in this dimension's attributes, for example a SourceAttributeID or
            // Usage attribute that the file does not define, or a null key attribute ID.
            importLogger.addWarning("Attribute: " + id + " Not Found", true);
        }
        
    }
    
    /**
     * First NameColumn descendant of the attribute in document order, or null.
     */
    private Element getNameColumn(Element attribute) {
        NodeList nameColumnNodeList1 = attribute.getElementsByTagName("NameColumn");
        if (nameColumnNodeList1.getLength() > 0) {
            Element nameColumnElement = (Element) nameColumnNodeList1.item(0); // Name Column
            return nameColumnElement;
        }
        return null;
    }
    /**
     * First ValueColumn descendant of the attribute in document order, or null.
     */
    private Element getValueColumn(Element attribute) {
        NodeList nameColumnNodeList1 = attribute.getElementsByTagName("ValueColumn");
        if (nameColumnNodeList1.getLength() > 0) {
            Element valueColumnElement = (Element) nameColumnNodeList1.item(0); // Value Column
            return valueColumnElement;
        }
        return null;
    }
    
    /**
     * KeyColumn elements of the first KeyColumns descendant only, in document order; an attribute
     * without key columns yields an empty list.
     */
    private List getKeyColumns(Element attribute) {
        List keyColumns = new ArrayList();
        
        NodeList keyColumnsNodeList = attribute.getElementsByTagName("KeyColumns");
        if (keyColumnsNodeList.getLength() > 0) {
            NodeList keyColumnNodeList = ((Element) keyColumnsNodeList.item(0)).getElementsByTagName("KeyColumn");
            for (int i = 0; i < keyColumnNodeList.getLength(); i++) {
                Element keyColumnElement = (Element) keyColumnNodeList.item(i);
                keyColumns.add(keyColumnElement);
            }
        }
        return keyColumns;
    }
    
    /**
     * AttributeRelationship elements of the first AttributeRelationships descendant, in document
     * order.
     */
    private List getAttributeRelationships(Element attribute) {
        List relationships = new ArrayList();
        
        NodeList attributeRelationshipsList = attribute.getElementsByTagName("AttributeRelationships");
        if (attributeRelationshipsList.getLength() > 0) {
            NodeList attributeRelationshipList = ((Element) attributeRelationshipsList.item(0)).getElementsByTagName("AttributeRelationship");
            for (int i = 0; i < attributeRelationshipList.getLength(); i++) {
                Element attributeRelationshipElement = (Element) attributeRelationshipList.item(i);
                relationships.add(attributeRelationshipElement);
            }
        }
        return relationships;
    }
    
    /**
     * Attribute elements of the first Attributes descendant; used both for database dimensions and
     * for dimension usages inside measure groups.
     */
    private List getDimensionAttributes(Element dimension) {
        List attributes = new ArrayList();

        NodeList attributesList = dimension.getElementsByTagName("Attributes");
        if (attributesList.getLength() > 0) {
            NodeList attributeList = ((Element) attributesList.item(0)).getElementsByTagName("Attribute");
            for (int i = 0; i < attributeList.getLength(); i++) {
                Element attribute = (Element) attributeList.item(i);
                attributes.add(attribute);
            }
        }
        return attributes;
    }
    /**
     * Returns the ID of the first attribute whose Usage equals type in any case, for example "Key"
     * or "Parent"; attributes without a Usage element are passed over, and null means no attribute
     * has that usage.
     */
    private String getAttributeIDByUsage(Element dimension, String type) {
        NodeList attributesList = dimension.getElementsByTagName("Attributes");
        if (attributesList.getLength() > 0) {
            NodeList attributeList = ((Element) attributesList.item(0)).getElementsByTagName("Attribute");
            for (int i = 0; i < attributeList.getLength(); i++) {
                Element attribute = (Element) attributeList.item(i);
                String usage = getElementValue(attribute, "Usage");
                if (usage != null && type.equalsIgnoreCase(usage)) {
                    return getElementValue(attribute, "ID");
                }
            }
        }
        return null;
    }
    
    /**
     * Scans hierarchies in order and their levels top to bottom for the first level built on the
     * key attribute, compared in any case. That level is created, registered under the key
     * attribute's column signature so the hierarchy walk in parseDimensions reuses it instead of
     * creating a twin, and filled from the key attribute. Returns null when no hierarchy contains
     * the key attribute.
     */
    private Level getKeyLevel(String attributeID, List hierachies, String dimensionID, ImportLogger importLogger, Map attributeMap ) {
        Iterator hierachyIterator = hierachies.iterator();
        while (hierachyIterator.hasNext()) {
            Element hierachyElement = (Element) hierachyIterator.next();
            List levels = getHierachyLevels(hierachyElement);
            for (int j = 0; j < levels.size(); j++) {
                Element levelElement = (Element) levels.get(j);
                String levelName = getElementValue(levelElement, "Name");
                String sourceAttributeID = getElementValue(levelElement, "SourceAttributeID");
                
                if (attributeID.equalsIgnoreCase(sourceAttributeID)) {
                    Level level = design.getMultidimensionalDesign().createLevel();
                    level.setName(levelName);
                    
                    addToHandledObjects(generateUniqueID(attributeID, attributeMap), level);
                    
                    initLevelAttributes(level, sourceAttributeID, attributeMap, importLogger);
                    return level;
                }
            }
            
        }
        return null;
    }

    
    /**
     * Hierarchy elements of the first Hierarchies descendant of the dimension, in document order.
     */
    private List getDimensionHierachies(Element dimension) {
        List hierachies = new ArrayList();

        NodeList hierachiesList = dimension.getElementsByTagName("Hierarchies");
        if (hierachiesList.getLength() > 0) {
            NodeList hierachyList = ((Element) hierachiesList.item(0)).getElementsByTagName("Hierarchy");
            for (int i = 0; i < hierachyList.getLength(); i++) {
                Element hierachyElement = (Element) hierachyList.item(i);
                hierachies.add(hierachyElement);
            }
        }
        return hierachies;
    }
    /**
     * Level elements of the hierarchy's first Levels descendant in document order, top level first
     * as parseDimensions assumes when it walks them backwards.
     */
    private List getHierachyLevels(Element hierachy) {
        List levels = new ArrayList();

        NodeList levelsList = hierachy.getElementsByTagName("Levels");
        if (levelsList.getLength() > 0) {
            NodeList levelList = ((Element) levelsList.item(0)).getElementsByTagName("Level");
            for (int i = 0; i < levelList.getLength(); i++) {
                Element levelElement = (Element) levelList.item(i);
                levels.add(levelElement);
            }
        }
        return levels;
    }

    
    /**
     * Imports every Cube under the first Cubes element; the cube element itself yields no model
     * object, only its measure groups do.
     */
    private void parseCubes(Element element, ImportLogger importLogger) {
        NodeList cubesNodeList = element.getElementsByTagName("Cubes");
        if (cubesNodeList.getLength() > 0) {
            NodeList cubeList = ((Element) cubesNodeList.item(0)).getElementsByTagName("Cube");
            int length = cubeList.getLength();
            for (int i = 0; i < length; i++) {
                Element cubeElement = (Element) cubeList.item(i);
                parseCube(cubeElement, importLogger);
            }
        }
    }
    
    /**
     * The cube's dimension list, taken from its first Dimensions descendant, maps cube dimension
     * IDs to database dimensions for every measure group of this cube.
     */
    private void parseCube(Element cubeElement, ImportLogger importLogger) {
        List cubeDimensionsVector = getDimensionsElements(cubeElement);
        
        List measureGroups = getMeasureGroupElements(cubeElement);
        
        for (int i = 0; i < measureGroups.size(); i++) {
            Element measureGroupElement = (Element) measureGroups.get(i);
            parseMeasureGroup(measureGroupElement, cubeDimensionsVector, importLogger);
        }
    }
    
    /**
     * True only when the group has at least one measure and every measure has a RowBinding source;
     * such groups are skipped. Example: three measures of which two use RowBinding gives false, so
     * the group is imported. A group with no measures gives false.
     */
    private boolean isRowBindingCube(Element measureGroupElement) {
        boolean isRowBinding = true;
        
        List measuresVector = getMeasuresElements(measureGroupElement);
        for (Iterator iterator = measuresVector.iterator(); iterator.hasNext();) {
            Element measureElement = (Element) iterator.next();
            // Once one measure fails, the remaining measures are not checked.
            isRowBinding = isRowBinding && isRowBindingMeasure(measureElement);
        }
        return isRowBinding && measuresVector.size() > 0;
    }
    private boolean isRowBindingMeasure(Element measureElement) {
        NodeList sourcesList = measureElement.getElementsByTagName("Source");
        for (int i = 0; i < sourcesList.getLength(); i++) {
           Element element = (Element) sourcesList.item(i);
           // The attribute is matched by its literal prefixed name because the parser is not
           // namespace-aware.
           if (element.hasAttribute("xsi:type") && "RowBinding".equalsIgnoreCase(element.getAttribute("xsi:type"))) {
               return true;
           }
        }
        return false;
    }
    
    /**
     * Only a Source that is a direct child of the measure group counts; Source elements inside
     * measures or dimensions are ignored.
     */
    private boolean isLinkedCube(Element element) {
        NodeList sourcesList = element.getElementsByTagName("Source");
        for (int i = 0; i < sourcesList.getLength(); i++) {
            Element sourceElement = (Element) sourcesList.item(i);
            if (sourceElement.getParentNode() == element) return true;
        }
        return false;
    }
    
    
    /**
     * Turns a measure group into a Cube with measures, fact entities and links to its dimensions.
     * Linked and row-binding groups are skipped entirely. A cube is reused when one was registered
     * for this group ID or when the design already has a cube with the group's name.
     */
    private void parseMeasureGroup(Element measureGroupElement, List cubeDimensionsVector, ImportLogger importLogger ) {
        String measureGroupID = getElementValue(measureGroupElement, "ID");
        String measureGroupName = getElementValue(measureGroupElement, "Name");
        
        if (!isLinkedCube(measureGroupElement) && !isRowBindingCube(measureGroupElement)) {
            Cube cube = (Cube) handledObjects.get("MeasureGroup:" + measureGroupID);
            if (cube == null) {
                // A cube found by name is used without being registered under the measure group
                // key.
                cube = (Cube) design.getMultidimensionalDesign().getCubeSet().getByName(measureGroupName);
                if (cube == null) {
                    cube = design.getMultidimensionalDesign().createCube();
                    cube.setName(measureGroupName);
                    
                    addToHandledObjects("MeasureGroup:" + measureGroupID, cube);
                }
            }
            // Parse Measures
            List measuresElements = getMeasuresElements(measureGroupElement);
            for (int j = 0; j < measuresElements.size(); j++) {
                Element measureElement = (Element) measuresElements.get(j);
                String measureName = getElementValue(measureElement, "Name");
                String aggregateFunctionValue = getElementValue(measureElement, "AggregateFunction");
                
                // A measure whose name the cube already has is left untouched, including its
                // aggregation and fact column.
                Object obj = cube.getMeasureByName(measureName);
                if (obj == null) {
                    Measure measure = design.getMultidimensionalDesign().createMeasure();
                    measure.setName(measureName);
                    
                    cube.addMeasure(measure);
                    
                    // Add Aggregate Function
                    String af = "SUM";
                    if (aggregateFunctionValue != null) {
                        af = aggregateFunctionValue;
                    }
                    
                    Measure.AggregateFunction def = measure.createAggregateFunction(af);
                    measure.addAggregateFunction(def);
                    measure.setDefaultAggregationFunction(def);
                    
                    String mTableId = getElementValue(measureElement, "TableID");
                    String mColumnId = getElementValue(measureElement, "ColumnID");
                    // TableID and ColumnID are the first such descendants of the measure; without
                    // both the measure has no fact column and no fact entity.
                    if (mTableId != null && mColumnId != null) {
                        ContainerObject entity = (ContainerObject) handledObjects.get(mTableId);
                        if (entity == null) {
                            importLogger.addWarning("Entity: " + mTableId + " Not Found", true);
                            // Skips only this measure's binding; the measure itself has already
                            // been added to the cube.
                            continue;
                        }
                        
                        cube.addFactEntity(entity);
                        
                        ContainedObject attr = entity.getElementByName(mColumnId);
                        if (attr != null) {
                            measure.setMeasureFact(attr);
                        } else {
                            // A column not found as an attribute may be a logical column of a
                            // table, whose expression turns the measure into a custom computed
                            // formula.
                            DummyObject dummyObj = (DummyObject) handledObjects.get(mTableId + ":" + mColumnId);
                            if (dummyObj != null) {
                                String expression = (String) dummyObj.getProperty("msprop:ComputedColumnExpression");
                                if (expression != null) {
                                    measure.setFormula(true);
                                    measure.setCustomFormula(true);
                                    
                                    measure.setFormula(expression);
                                    
                                    measure.setOracleAWFormulaType(Measure.MS_COMPUTED_FORMULA);
                                }
                            } else {
                                importLogger.addWarning("Entity Attribute: " + mColumnId + " Not Found", true);
                            }
                        }
                    }
                }
            }
            
            // Parse Dimension Usage
            List dimensionsGroupList = getDimensionsElements(measureGroupElement);
            Iterator dgIterator = dimensionsGroupList.iterator();
            
            while (dgIterator.hasNext()) {
                Element dimensionGroupElement = (Element) dgIterator.next();
                
                String cubeDimensionID = getElementValue(dimensionGroupElement, "CubeDimensionID");
                
                String type = dimensionGroupElement.getAttribute("xsi:type");
                // A regular usage links the cube to the dimension; the rollup link is named
                // "cube-dimension.cubeDimensionName", for example "Sales-Date.Order Date". When a
                // rollup link with that name exists, nothing is added, which avoids duplicates on
                // repeated usages.
                if (type.equalsIgnoreCase("RegularMeasureGroupDimension")) {
                    DummyObject dimensionGroupObject = getDimension(cubeDimensionID, cubeDimensionsVector);
                    if (dimensionGroupObject != null) {
                        Dimension dimension = (Dimension) dimensionGroupObject.getProperty("Dimension");
                        
                        AbstractMDTV fromMTV = (AbstractMDTV) cube.getTopView();

                        AbstractMDTV toMTV = (AbstractMDTV) dimension.getTopView();
                        if (fromMTV != null && toMTV != null) {
                            String rollupName = cube.getName() + "-" + dimension.getName() + "." + dimensionGroupObject.getName();
                            
                            Object linkObject = design.getMultidimensionalDesign().getRollupLinkSet().getByName(rollupName);
                            if (linkObject == null) {
                                Link link = design.getMultidimensionalDesign().createLink();
                                link.setSourceTV(fromMTV);
                                link.setTargetTV(toMTV);
                                
                                ((TVLink) link.getTopView()).addConnection();
                                
                                // The granularity attribute's first key column becomes the join
                                // attribute only when the cube dimension has a name and the link
                                // has a rollup link.
                                if (dimensionGroupObject.getName() != null && !"".equalsIgnoreCase(dimensionGroupObject.getName()) && link.getRollupLink() != null) {
                                    link.getRollupLink().setName(cube.getName() + "-" + dimension.getName() + "." + dimensionGroupObject.getName());
                                    
                                    ContainedObject attr = getGranularityAttribute(dimensionGroupElement, importLogger);
                                    if (attr != null) {
                                        link.getRollupLink().addChildToParentAttribute(attr);
                                    }
                                }
                            }
                        }
                    }
                } else if (type.equalsIgnoreCase("ReferenceMeasureGroupDimension")) {
                    DummyObject dimensionGroupObject = getDimension(cubeDimensionID, cubeDimensionsVector);
                    if (dimensionGroupObject != null) {
                        Dimension dimension = (Dimension) dimensionGroupObject.getProperty("Dimension");
                        
                        Object object = null;
                        Level fromLevel = null;
                        Level toLevel = null;
                        // Level From
                        String granularityAttributeID = getGranularityAttributeID(dimensionGroupElement);
                        if (granularityAttributeID != null) {
                            // dimensionAttributes is keyed by database dimension IDs, so this
                            // finds the attribute only when the cube dimension ID equals the
                            // database dimension ID.
                            Element granularityAttribute = (Element) dimensionAttributes.get(cubeDimensionID + ":" + granularityAttributeID);
                            if (granularityAttribute != null) {
                                List keyColumns = getKeyColumns(granularityAttribute);
                                if (keyColumns.size() > 0) {
                                    Element keyColumnElement = (Element) keyColumns.get(0);

                                    String tableID = getElementValue(keyColumnElement, "TableID");
                                    String columnID = getElementValue(keyColumnElement, "ColumnID");
                                    
                                    if (tableID != null && columnID != null) {
                                        ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                                        if (entity == null) {
                                            importLogger.addWarning("Entity/View: " + tableID + " Not Found", true);
                                        } else {
                                            ContainedObject attr = entity.getElementByName(columnID);
                                            if (attr != null) {
                                                fromLevel = getLevelForAttribute(dimension, attr);
                                            } else {
                                                importLogger.addWarning("Entity/View Attribute: " + columnID + " Not Found", true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        // Level To
                        if (fromLevel != null) {
                            // The target side is resolved only when the source level was found.
                            String intermediateCubeDimensionID = getElementValue(dimensionGroupElement, "IntermediateCubeDimensionID");
                            String intermediateGranularityAttributeID = getElementValue(dimensionGroupElement, "IntermediateGranularityAttributeID");
                            if (intermediateCubeDimensionID != null && intermediateGranularityAttributeID != null) {
                                // The intermediate dimension is also looked up by its cube
                                // dimension ID in the registry of database dimension IDs.
                                Dimension intermediateDimension = (Dimension) handledObjects.get(intermediateCubeDimensionID);
                                if (intermediateDimension != null) {
                                    Element intermediateGranularityAttribute = (Element) dimensionAttributes.get(intermediateCubeDimensionID + ":" + intermediateGranularityAttributeID);
                                    if (intermediateGranularityAttribute != null) {
                                        List keyColumns = getKeyColumns(intermediateGranularityAttribute);
                                        if (keyColumns.size() > 0) {
                                            Element keyColumnElement = (Element) keyColumns.get(0);
                                            String tableID = getElementValue(keyColumnElement, "TableID");
                                            String columnID = getElementValue(keyColumnElement, "ColumnID");
                                            
                                            if (tableID != null && columnID != null) {
                                                ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                                                if (entity == null) {
                                                    importLogger.addWarning("Entity/View: " + tableID + " Not Found", true);
                                                    // Moves on to the next dimension usage of the
                                                    // measure group.
                                                    continue;
                                                }

                                                ContainedObject attr = entity.getElementByName(columnID);
                                                if (attr != null) {
                                                    toLevel = getLevelForAttribute(intermediateDimension, attr);

                                                    // The link runs from the intermediate dimension's
                                                    // level to the referenced dimension's level and is
                                                    // created only when no such link exists yet.
                                                    if (toLevel != null && toLevel.getFirstLinkToTarget(fromLevel) == null) {
                                                        // Create Link
                                                        AbstractMDTV fromMTV = (AbstractMDTV) toLevel.getTopView();
                                                        AbstractMDTV toMTV = (AbstractMDTV) fromLevel.getTopView();
                                                        
                                                        Link link = design.getMultidimensionalDesign().createLink();
                                                        link.setSourceTV(fromMTV);
                                                        link.setTargetTV(toMTV);
                                                        
                                                        ((TVLink) link.getTopView()).addConnection();
                                                        
                                                        if (link.getRollupLink() != null) {
                                                            // The intermediate granularity column becomes the
                                                            // join attribute of the new link.
                                                            link.getRollupLink().addChildToParentAttribute(attr);
                                                        }
                                                    }
                                                } else {
                                                    importLogger.addWarning("Entity/View Attribute: " + columnID + " Not Found", true);
                                                }
                                            }
                                        }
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
     * Returns the first level of the dimension whose level key or descriptive attributes contain
     * the attribute, compared with equals, or null when none does.
     */
    private Level getLevelForAttribute(Dimension fromDimension, ContainedObject attr) {
        Iterator allLevels = fromDimension.getAllLevels().iterator();
        while (allLevels.hasNext()) {
            Level level = (Level) allLevels.next();
            List attrs = new ArrayList();
            attrs.addAll(level.getLevelKey());
            attrs.addAll(level.getDescriptiveAttributes());
            if (attrs.contains(attr)) {
                return level;
            }
        }
        return null;
    }
    /**
     * Returns the AttributeID of the first usage attribute whose Type is "Granularity" in any
     * case, or null.
     */
    private String getGranularityAttributeID(Element dimensionGroupElement) {
        List attributes = getDimensionAttributes(dimensionGroupElement);
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            Element attributeElement = (Element) iterator.next();
            
            String type = getElementValue(attributeElement, "Type");
            if (type != null && "Granularity".equalsIgnoreCase(type)) {
                String attributeID = getElementValue(attributeElement, "AttributeID");
                return attributeID;
            }
        }
        return null;
    }
    
    /**
     * Resolves the first usable granularity attribute to a model attribute via its first key
     * column. A missing entity moves on to the next attribute and a missing column is warned
     * about; null is returned when none resolves.
     */
    private ContainedObject getGranularityAttribute(Element dimensionGroupElement, ImportLogger importLogger) {
        List attributes = getDimensionAttributes(dimensionGroupElement);
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            Element attributeElement = (Element) iterator.next();
            
            String type = getElementValue(attributeElement, "Type");
            if (type != null && "Granularity".equalsIgnoreCase(type)) {

                List keyColumns = getKeyColumns(attributeElement);
                if (keyColumns.size() > 0) {
                    Element keyColumnElement = (Element) keyColumns.get(0);

                    String tableID = getElementValue(keyColumnElement, "TableID");
                    String columnID = getElementValue(keyColumnElement, "ColumnID");
                    
                    if (tableID != null && columnID != null) {
                        ContainerObject entity = (ContainerObject) handledObjects.get(tableID);
                        if (entity == null) {
                            importLogger.addWarning("Entity/View: " + tableID + " Not Found", true);
                            continue;
                        } 
                            
                        ContainedObject attr = entity.getElementByName(columnID);
                        if (attr != null) {
                            return attr;
                        } else {
                            importLogger.addWarning("Entity/View Attribute: " + columnID + " Not Found", true);
                        }
                        
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Finds the cube dimension whose ID equals cubeDimensionID exactly, case-sensitive unlike most
     * comparisons here, and wraps it in a DummyObject named after its own Name with the database
     * Dimension under "Dimension". That Dimension is null when its DimensionID was not imported;
     * null is returned when no cube dimension matches.
     */
    private DummyObject getDimension(String cubeDimensionID, List dimensionsGroupList) {
        Iterator iterator = dimensionsGroupList.iterator();
        while (iterator.hasNext()) {
             Element dimensionGroupElement = (Element) iterator.next();

            if (cubeDimensionID.equals(getElementValue(dimensionGroupElement, "ID"))) {
                String dimensionID = getElementValue(dimensionGroupElement, "DimensionID");

                Dimension dimension = (Dimension) handledObjects.get(dimensionID);
                
                DummyObject dummyObject = new DummyObject(getElementValue(dimensionGroupElement, "Name", true));
                dummyObject.setProperty("Dimension", dimension);
                return dummyObject;
            }
        }
        return null;
    }

    /**
     * Dimension elements of the first Dimensions descendant; used for cube dimensions and for
     * measure group dimension usages.
     */
    private List getDimensionsElements(Element cubeElement) {
        List dimensionsVector = new ArrayList();

        NodeList dimensionsList = cubeElement.getElementsByTagName("Dimensions");
        if (dimensionsList.getLength() > 0) {
            NodeList dimensionList = ((Element) dimensionsList.item(0)).getElementsByTagName("Dimension");
            for (int i = 0; i < dimensionList.getLength(); i++) {
                Element dimensionElement = (Element) dimensionList.item(i);
                dimensionsVector.add(dimensionElement);
            }
        }
        return dimensionsVector;
    }
    
    /**
     * Measure elements of the first Measures descendant, in document order.
     */
    private List getMeasuresElements(Element cubeElement) {
        List measuresVector = new ArrayList();

        NodeList measuresList = cubeElement.getElementsByTagName("Measures");
        if (measuresList.getLength() > 0) {
            NodeList measureList = ((Element) measuresList.item(0)).getElementsByTagName("Measure");
            for (int i = 0; i < measureList.getLength(); i++) {
                Element measureElement = (Element) measureList.item(i);
                measuresVector.add(measureElement);
            }
        }
        return measuresVector;
    }
    
    /**
     * MeasureGroup elements of the first MeasureGroups descendant, in document order.
     */
    private List getMeasureGroupElements(Element cubeElement) {
        List measureGroups = new ArrayList();

        NodeList measureGroupsList = cubeElement.getElementsByTagName("MeasureGroups");
        if (measureGroupsList.getLength() > 0) {
            NodeList measureGroupList = ((Element) measureGroupsList.item(0)).getElementsByTagName("MeasureGroup");
            for (int i = 0; i < measureGroupList.getLength(); i++) {
                Element measureGroupElement = (Element) measureGroupList.item(i);
                measureGroups.add(measureGroupElement);
            }
        }
        return measureGroups;
    }

    
    /**
     * Small named property bag used where no model object exists: a table's logical column with
     * its IsLogical flag and expression, and a cube dimension's name paired with its database
     * Dimension. Properties live in a TreeMap, so keys must be non-null and mutually comparable;
     * all keys used here are Strings.
     */
    private class DummyObject {
        Map map = new TreeMap();
        String name = "";
        
        public DummyObject(String name) {
            this.name = name;
        }
        
        public String getName() {
            return name;
        }
        
        public void setProperty(Object key, Object value) {
            map.put(key, value);
        }
        
        public Object getProperty(Object key) {
            return map.get(key);
        }
        
        public boolean hasProperty(Object key) {
            return map.containsKey(key);
        }
        
    }
    
    
    /**
     * Runs the whole import off the event thread: parse, layout, path restore, then cleanup in
     * nested finally blocks and an optional log report. Any exception escaping this sequence
     * destroys the partly built design and shows an error dialog.
     */
    private class Runner implements Runnable {
        public void run() {
            // Kept before parsing because the design field can be set to null, so the deferred
            // view update still refers to the design being imported.
            final Design importDesign = design;
            try {
                // Diagrams are closed before objects are added and are made visible again only in
                // the invokeLater block below.
                design.closeAllDiagrams();

                ImportLogger importLogger = new ImportLogger();
                try {
                    monitor = new ProgressDialog(appView, "", 0, 100);
                    try {
                        try {
                            monitor.setNote(Messages.getString("XMLAHandler.ParseFile"));
                            monitor.setProgress(10);
                            parseFile(currentFile, importLogger);
                            
                            // Layout failures are only logged; the imported model is kept without
                            // the rearranged diagrams.
                            try {
                                monitor.setNote(Messages.getString("XMLAHandler.RearrangeLogicalModel"));
                                monitor.setProgress(80);
                                design.getLogicalDesign().rearrangeEntities();
                                design.getLogicalDesign().rearrangeViews();

                                monitor.setNote(Messages.getString("XMLAHandler.RearrangeMultidimentionalModel"));
                                monitor.setProgress(90);
                                ((DPVMultidimensional) design.getMultidimensionalDesign().getMainView()).rearrangeDiagram(true);
                                monitor.setNote(Messages.getString("XMLAHandler.GenerateMultidimentionalModelCompactDiagram"));
                                monitor.setProgress(95);
                                design.getMultidimensionalDesign().getCompactDiagram().generateDiagram();
                            } catch (Exception e) {
                                LOGGER.error("Unable to rearrange Layout", e);
                            }
                            monitor.setProgress(100);
                                
                            // An existing design gets back the path it had before the import; a
                            // new design is left with an empty path.
                            if (inExistingDesign) {
                                appView.getCurrentDesign().setDesignPath(oldDesignPath);
                            } else {
                                appView.getCurrentDesign().setDesignPath("");
                            }
                            appView.synchronizeTitle();
                            System.gc();
                        } finally {
                            // The importing flag is cleared even when parsing or layout threw,
                            // before the progress dialog is closed.
                            appView.setImporting(false);
                        }
                    } finally {
                        monitor.close();
                    }
                } finally {
                    // Queued to the Swing event thread so view visibility and centering happen
                    // there, after the progress dialog has been closed by this thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            importDesign.getLogicalDesign().setMainViewVisible(true);
                            importDesign.getRelationalDesign().setMainViewVisible(true);
                            importDesign.getMultidimensionalDesign().setMainViewVisible(true);

                            appView.centerDesign();
                            importDesign.getMultidimensionalDesign().getMainView().centerDesign();
                        }
                    });
                }

                
                // The import log is shown only when the settings ask for it, in a 750 by 550
                // dialog built from all warnings and errors collected during parsing.
                if (appView.getSettings().showImportLog()) {
                    LogReport report = new LogReport(appView);
                    report.setLog(importLogger.generateReport(appView));
                    report.showDialog(new java.awt.Dimension(750, 550));
                }
            } catch (Exception e) {
                // The whole partial design is destroyed and the field cleared before the error is
                // logged and shown.
                design.destroyAll(false);
                design = null;
                LOGGER.error("Error Parsing File: " + designName, e);
                JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("XMLAHandler.UnableToImportTheFile")
                        , Messages.getString("XMLAHandler.ErrorImportingFile")
                        , JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
}
