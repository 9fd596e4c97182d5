/*
 * Builds an OLAP metadata XML document from a multidimensional design and saves it to an .xml file
 * the user picks. export reads the design, schema and optional storage and relational designs from
 * an options dialog. prepareContent then appends sections in a fixed order to one shared
 * StringBuffer: attributes, joins, levels, hierarchies, dimensions, measures, facts and cube
 * models. Earlier sections record the names they wrote in attrMap and measuresMap, and later
 * sections read those maps so that references match renamed duplicates. Logical objects are mapped
 * to storage proxies or relational tables and columns when those designs are given, which also
 * decides each schema attribute. saveOutput writes the finished buffer as UTF-8.
 */
package oracle.dbtools.crest.exports.cubeviews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * Holds the state of one export: the selected designs and schema, the growing XML buffer, and the
 * name maps that export fills and each add method reads in turn.
 */
public class CubeViewsExporter {
	/**
	 * Labels for the two export sources; exportType starts at the logical one and is read and
	 * written only through its getter and setter.
	 */
	public static String EXPORT_FROM_LOGICAL = "Export From Logical";
	public static String EXPORT_FROM_RELATIONAL = "Export From Relational";
	public static String[] EXPORT_TYPE = new String[] {
		EXPORT_FROM_LOGICAL,
		EXPORT_FROM_RELATIONAL
	};
	
	/**
	 * The whole output document; every add method appends to it, and saveOutput(File) writes it
	 * out as is.
	 */
	private StringBuffer content = new StringBuffer();
	private ApplicationView appView = null;
	private static final Logger LOGGER = new Logger(CubeViewsExporter.class);
    
    private MultidimensionalDesign mdmDesign = null;
    /**
     * Default schema for schema attributes; export replaces it with the dialog's choice, and
     * getSchema falls back to it when no owning schema is found.
     */
    private String schema = "CVSAMPLE";
    private String indent = "   ";
    private String exportType = EXPORT_FROM_LOGICAL;	
    
    /**
     * Keyed by plain attribute name and holding the name actually written, so a later object with
     * the same name can be detected and renamed.
     */
    private Map processedAttributes = new TreeMap();
    private Map processedMeasures = new TreeMap();
    /**
     * Keyed by getObjectId and holding the written attribute name, so that join, level, dimension
     * and fact references reuse the renamed form.
     */
    private Map attrMap = new TreeMap();
    /**
     * Keyed by measure object ID and holding the written measure name, read by measureRef elements
     * in formulas and facts.
     */
    private Map measuresMap = new TreeMap();
    /**
     * Working lists for sortMeasures: measures in output order, and every measure visited so far
     * in the depth-first walk.
     */
    private List sortedMeasures = new ArrayList();
    private List tracedMeasures = new ArrayList();
	/**
	 * Optional targets for getCorrespondentObject; when storDesign is set, lookups go through its
	 * proxies, otherwise through physDesign's tables and columns.
	 */
	private StorageDesign storDesign = null;
	private RelationalDesign physDesign = null;
	/**
	 * Current design, used only to name the default output file.
	 */
	private Design design = null;
	
	/**
	 * Dependency records for the cube being sorted and a flag that addToSorted sets when it meets
	 * a cycle; sortMeasures resets both for each cube.
	 */
	List measureDependencies = null;
	boolean cyclicRef = false;
	
	/**
	 * Takes the current design from the application view at construction, so the default file name
	 * reflects the design open at that moment.
	 */
	public CubeViewsExporter(ApplicationView appView) {
		this.appView = appView;
		design = (Design)appView.getCurrentDesign();
	}
	
	/**
	 * Shows the options dialog; on confirmation it stores the chosen designs and schema, then
	 * builds and saves the document. Cancelling only logs a message.
	 */
	public void export() {
		CVExportOptions options = new CVExportOptions(getApplicationView());
		if (options.showDialog()) {
		    this.mdmDesign = options.getMultidimensionalDesign();
		    this.schema = options.getSchema();
		    this.storDesign = options.getStorageDesign();
		    this.physDesign = options.getPhysicalDesign();
		    // When no multidimensional design was chosen, nothing is built or saved and nothing is
		    // logged.
		    if (this.mdmDesign!=null) {
		    	prepareContent();
		    	saveOutput();
		    }
		} else {
			ApplicationView.log(Messages.getString("CubeViewsExporter.ExportCanceled"));
		}		
	}
	
	/**
	 * The order matters: attributes fill attrMap before joins, levels and dimensions refer to
	 * them, and measures fill measuresMap before facts list measureRef elements.
	 */
	private void prepareContent() {
		addXMLVersion(content);
		addDBA4ALL_Title(content);
		addOlapBegin(content);
		addAttributes(content);
		addJoins(content);
		addLevels(content);
		addHierarchies(content);
		addDimensions(content);
		addMeasures(content);
		addFacts(content);
		addCubeModels(content);
		addOlapEnd(content);
	}
	
	private void addDBA4ALL_Title(StringBuffer content) {
		content.append("\n");
		content.append("<!-- ************************************************************************************** -->\n");
		content.append("<!-- This file contains IBM Cube Views metadata generated by Oracle SQL Developer Modeler  -->\n");
		content.append("<!-- After creating the database objects and enabling them for Cube Views,  \t\t\t\t-->\n");
		content.append("<!-- you should then import this metadata XML file in IBM Cube Views v8.2   \t\t\t\t-->\n");
		content.append("<!-- ************************************************************************************** -->\n");
	}
	
	private void addXMLVersion(StringBuffer content){
		MDConfiguration config = MDConfiguration.getDefaultInstance();
		content.append(config.get("xml.documenttype")).append("\n");
	}
	
	private void addOlapBegin(StringBuffer content){
		content.append("\n");
		content.append("<olap:metadata xmlns:olap=\"http://www.ibm.com/olap\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" version=\"8.2.0.1.0\">\n");
	}	
	
	private void addOlapEnd(StringBuffer content){
		content.append("\n");
		content.append("</olap:metadata>\n");
	}
	
	/**
	 * Writes the attributes of each level once: from the level entity if there is one, else from
	 * the level's own attribute list. It then writes every element of each cube's fact entity, and
	 * addAttribute renames any whose name was already used.
	 */
	private void addAttributes(StringBuffer content) {
		content.append("\n");		
		content.append("<!-- *********************** Attributes **************** -->\n");
		Map map = new TreeMap();
		Iterator it = mdmDesign.getLevelSet().iterator();
		while(it.hasNext()) {
			Level level = (Level)it.next();
			Iterator it1 = null;
			ContainerObject levelEntity = level.getLevelEntity();
			if(levelEntity!=null) {
				it1 = (Iterator)levelEntity.getElementsCollection().iterator();				
			} else {			
				it1 = level.getAllAttributes().iterator();
			}
			while(it1.hasNext()) {
				DesignObject designObject = (DesignObject)it1.next();
				// The local map stops the same object from being written twice when several levels
				// share an entity.
				if(map.get(getObjectId(designObject))==null) {
					addAttribute(content, designObject);											
					map.put(designObject.getObjectID(), designObject);
				}
			}
		}
		it = mdmDesign.getCubeSet().iterator();
		while(it.hasNext()) {
			Cube cube = (Cube)it.next();
			ContainerObject factEntity = cube.getFactEntity();
			if(factEntity != null) {
				Iterator it1 = factEntity.getElementsCollection().iterator();
				while(it1.hasNext()) {
					Attribute att = (Attribute)it1.next();
					addAttribute(content, att);											
				}				
			}
		}
	}
	
	/**
	 * Renames on a name clash. If an attribute ID from entity Customer was written first, a later
	 * ID from entity Product becomes "ID (Product)"; a calculated attribute takes its level's name
	 * instead. The businessName always keeps the plain name.
	 */
	private void addAttribute(StringBuffer content, DesignObject dObject) {
		String name = dObject.getName();
		if(isProcessed(dObject)) {
			if(dObject instanceof Attribute) {
				name = name + " (" + ((Attribute)dObject).getContainerWithKeyObject().getName() + ")";
			} else {
				name = name + " (" + ((CalculatedAttribute)dObject).getLevel().getName() + ")";
			}
		}
		// Records the plain name as used, and stores the written name under the object's key for
		// later references.
		processedAttributes.put(dObject.getName(), name);				
		attrMap.put(getObjectId(dObject), name);
		String schemaName = schema;
		content.append(indent + "<attribute name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + dObject.getName() + "\">\n");
		addDataType(content, dObject);
		addSQLExpression(content, dObject);				
		content.append(indent + "</attribute>\n");
	}
	
	/**
	 * Joins come from the outgoing links of every dimension level and every cube. Only links whose
	 * rollup link lists child-to-parent attributes qualify; addDimension and addCubeModel test the
	 * same condition before writing joinRef elements.
	 */
	private void addJoins(StringBuffer content) {
		content.append("\n");		
		content.append("<!-- *********************** Joins **************** -->\n");
		Iterator it = mdmDesign.getDimensionSet().iterator();
		while(it.hasNext()) {
			Dimension dim = (Dimension)it.next();
			Iterator it1 = dim.getAllLevels().iterator();
			while(it1.hasNext()) {
				Level level = (Level)it1.next();
				List links = level.getOutgoingLinks();
				Iterator it2 = links.iterator();
				while(it2.hasNext()) {
					Link link = (Link)it2.next();
					if((link.getRollupLink()!=null)&&(link.getRollupLink().getChildToParentAttributes().size() > 0)) {
						addJoin(content, link);
					}
				}				
			}
		}
		it = mdmDesign.getCubeSet().iterator();
		while(it.hasNext()) {
			Cube cube = (Cube)it.next();
			List links = cube.getOutgoingLinks();
			Iterator it2 = links.iterator();
			while(it2.hasNext()) {
				Link link = (Link)it2.next();
				if((link.getRollupLink()!=null)&&(link.getRollupLink().getChildToParentAttributes().size() > 0)) {
					addJoin(content, link);
				}
			}
		}
	}
	
	/**
	 * The parent level is the link target itself or, for a dimension target, its base level. A
	 * join is written only when the parent's key has as many attributes as the rollup link's child
	 * list. The i-th child attribute is paired with the i-th key attribute, so child attributes
	 * YEAR_ID, MONTH_ID and a two-part key give two attributeJoin elements.
	 */
	private void addJoin(StringBuffer content, Link link) {
		String name = link.getName();
		String schemaName = getSchema(link);
		RollupLink rollupLink = link.getRollupLink();
		Level parentLevel = null;
		if(link.getTargetMDObject() instanceof Dimension) {
			parentLevel = ((Dimension)link.getTargetMDObject()).getBaseLevel();
		} else if(link.getTargetMDObject() instanceof Level) {
			parentLevel = (Level)link.getTargetMDObject();
		}
		if((parentLevel!=null)&&(parentLevel.getLevelKey().size() == rollupLink.getChildToParentAttributes().size())) {
			content.append(indent + "<join name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + name + "\" type=\"inner\" cardinality=\"n:1\">\n");				
			List linkAttrs = rollupLink.getChildToParentAttributes();
			for(int i=0; i < linkAttrs.size(); i++) {
				DesignObject childAttribute = (DesignObject)linkAttrs.get(i);
				ModelIDObject childAttr = getCorrespondentObject(childAttribute);
				// Uses the name written by addAttribute when there is one, otherwise the name of
				// the mapped column or proxy.
				String childAttrName = (String)attrMap.get((childAttribute).getObjectID());
				if(childAttrName==null) {
					childAttrName = childAttr.getName();
				}
				DesignObject parentAttribute = (DesignObject)parentLevel.getLevelKey().get(i);
				ModelIDObject parentAttr = getCorrespondentObject(parentAttribute);
				String parentAttrName = (String)attrMap.get((parentAttribute).getObjectID());				
				// Both sides use the chosen schema, which is the schema addAttribute gives to
				// every attribute element.
				String leftAttrSchema = this.schema;
				String rightAttrSchema = this.schema;
				if(parentAttrName==null) {
					parentAttrName = parentAttr.getName();
				}
				if((parentAttrName!=null)&&(childAttrName!=null)) {
					content.append(indent + indent + "<attributeJoin operator=\"=\">\n");
					content.append(indent + indent + indent + "<leftAttributeRef name=\"" + childAttrName + "\" schema=\"" + leftAttrSchema +  "\"/>\n");
					content.append(indent + indent + indent + "<rightAttributeRef name=\"" + parentAttrName + "\" schema=\"" + rightAttrSchema +  "\"/>\n");
					content.append(indent + indent + "</attributeJoin>\n");
				}				
			}		
			content.append(indent + "</join>\n");				
		}		
	}
	
	/**
	 * Calculated attributes are keyed by level name plus object ID, so that the same ID used in
	 * different levels gets separate entries.
	 */
	private String getObjectId(ModelIDObject obj) {
		if(obj instanceof CalculatedAttribute) {
			return ((CalculatedAttribute)obj).getLevel().getName() + obj.getObjectID();
		}
		return obj.getObjectID();
	}
	
	/**
	 * Finds the entity that holds the attribute, through its container for plain attributes or its
	 * level's entity for calculated ones; any other type gives null.
	 */
	private ContainerObject getEntity(DesignObject dObject) {
		if (dObject instanceof Attribute) {
			return ((Attribute)dObject).getContainerWithKeyObject();			
		} 
		if (dObject instanceof CalculatedAttribute) {
			Level level = ((CalculatedAttribute)dObject).getLevel();
			return level.getLevelEntity();
		}
		return null;
	}

	/**
	 * A plain attribute becomes a one-placeholder template pointing at its mapped column, with the
	 * table and schema of its container.
	 */
	private void addSQLExpression(StringBuffer content, DesignObject dObject) {
		if (dObject instanceof Attribute) {
			content.append(indent + indent + "<sqlExpression template=\"{$$1}\">\n");
			ModelIDObject correspondentObj = getCorrespondentObject(dObject);
			String corrName = getSchema(dObject);
			String columnName = correspondentObj.getName();
			String tableName = getCorrespondentObject(getEntity(dObject)).getName();
			content.append(indent + indent + indent + "<column name=\"" + columnName + "\" tableSchema=\"" + corrName + "\" tableName=\"" + tableName + "\"/>\n");
			content.append(indent + indent + "</sqlExpression>\n");
		} else if (dObject instanceof CalculatedAttribute) {
			Level level = ((CalculatedAttribute)dObject).getLevel();
			String formula = ((CalculatedAttribute)dObject).getFunction();
			List columns = level.getAllAttributes();
			List entities = new ArrayList();
			int index = 0;
			String name = null;
			// Each other attribute of the level whose quoted, trimmed name occurs in the formula
			// gets the next placeholder number. For example, with attributes Price and Qty,
			// "\"Price\" * \"Qty\"" becomes "{$$1} * {$$2}", and entities keeps them in the same
			// order.
			Iterator it1 = columns.iterator();
			while(it1.hasNext()) {
				DesignObject dObject1 = (DesignObject)it1.next();
				if(dObject1 != dObject) {
					name = "\"" + (dObject1.getName()).trim() + "\"";
					if(formula.indexOf(name) > -1) {
						index++;
						String par = "{$$" + Integer.toString(index) + "}";
						entities.add(dObject1);
						formula = replace(formula, name, par);
					}
				}				
			}
			// If no attribute name occurs in the formula, no sqlExpression element is written.
			if(index > 0) {
				// The rewritten formula is encoded before it is placed inside the template
				// attribute.
				formula = StringUtilities.encodeAttributeValue(formula);
				content.append(indent + indent + "<sqlExpression template=\"" + formula + "\">\n");
				// Column elements follow in placeholder order for the entries that are Attribute
				// instances.
				Iterator it = entities.iterator();
				while(it.hasNext()) {
					DesignObject dObject1 = (DesignObject)it.next();
					if(dObject1 instanceof Attribute) {
						ModelIDObject correspondentObj = getCorrespondentObject(dObject1);
						String corrName = getSchema(dObject1);
						String columnName = correspondentObj.getName();
						String tableName = getCorrespondentObject(getEntity(dObject1)).getName();
						content.append(indent + indent + indent + "<column name=\"" + columnName + "\" tableSchema=\"" + corrName + "\" tableName=\"" + tableName + "\"/>\n");
					}
				}
				content.append(indent + indent + "</sqlExpression>\n");
			}
		}
	}
	
	/**
	 * Builds the sqlExpression of a measure. A non-formula measure points at its fact column. A
	 * formula measure has its referenced fact attributes, then its referenced sibling measures,
	 * replaced by numbered placeholders.
	 */
	private void addMeasureSQLExpression(StringBuffer content, Measure measure) {
		Cube cube = (Cube)measure.getCube();
		int index = 0;
		List attributes = new ArrayList();
		List measures = new ArrayList();
		String formula = measure.getFormula();
		// A non-formula measure with no measure fact gets no sqlExpression at all.
		if(!measure.isFormula()) {			
			if(measure.getMeasureFact()!=null) {
				ContainedObject obj = (ContainedObject)measure.getMeasureFact();
				content.append(indent + indent + "<sqlExpression template=\"{$$1}\">\n");
				ModelIDObject correspondentObj = getCorrespondentObject(obj);
				String corrName = getSchema(obj);
				String columnName = correspondentObj.getName();
				String tableName = getCorrespondentObject(getEntity(obj)).getName();
				content.append(indent + indent + indent + "<column name=\"" + columnName + "\" tableSchema=\"" + corrName + "\" tableName=\"" + tableName + "\"/>\n");
				content.append(indent + indent + "</sqlExpression>\n");
			}
		} else {
			String name = null;
			// Fact entity elements are numbered first; the sibling measure scan below continues
			// the same counter. So in "\"Sales\" - \"Cost\"", with Sales a fact attribute and Cost
			// a measure, Sales becomes {$$1} and Cost becomes {$$2}.
			if(cube.getFactEntity()!=null) {
				Iterator it1 = cube.getFactEntity().getElementsCollection().iterator();
				while(it1.hasNext()) {
					DesignObject obj = (DesignObject)it1.next();
					if(obj != measure) {
						name = "\"" + (obj.getName()).trim() + "\"";
						if(formula.indexOf(name) > -1) {
							index++;
							String par = "{$$" + Integer.toString(index) + "}";
							attributes.add(obj);
							formula = replace(formula, name, par);
						}
					}				
				}
			}
			Collection measuresOfCube = cube.getMeasures();
			Iterator it1 = measuresOfCube.iterator();
			while(it1.hasNext()) {
				Measure measure1 = (Measure)it1.next();
				if(measure1 != measure) {
					name = "\"" + (measure1.getName()).trim() + "\"";
					if(formula.indexOf(name) > -1) {
						index++;
						String par = "{$$" + Integer.toString(index) + "}";
						measures.add(measure1);
						formula = replace(formula, name, par);
					}
				}				
			}
			if(index > 0) {
				formula = StringUtilities.encodeAttributeValue(formula);
				content.append(indent + indent + "<sqlExpression template=\"" + formula + "\">\n");
				Iterator it = attributes.iterator();
				while(it.hasNext()) {
					DesignObject dObject1 = (DesignObject)it.next();
					if(dObject1 instanceof Attribute) {
						ModelIDObject correspondentObj = getCorrespondentObject(dObject1);
						String corrName = getSchema(dObject1);
						String columnName = correspondentObj.getName();
						String tableName = getCorrespondentObject(getEntity(dObject1)).getName();
						content.append(indent + indent + indent + "<column name=\"" + columnName + "\" tableSchema=\"" + corrName + "\" tableName=\"" + tableName + "\"/>\n");
					}
				}
				it = measures.iterator();
				while(it.hasNext()) {
					Measure measure1 = (Measure)it.next();
					String schemaName = schema;
					String measureName = measure1.getName();
					// Because measures are written in dependency order, a referenced measure has
					// usually been written already, and its possibly renamed name is taken from
					// measuresMap.
					if(measuresMap.get(measure1.getObjectID())!=null) {
						measureName = (String)measuresMap.get(measure1.getObjectID());
					}
					content.append(indent + indent + indent + "<measureRef name=\"" + measureName + "\" schema=\"" + schemaName + "\"/>\n");
				}				
			}			
			// The closing tag is guarded by the same count as the opening one, so a formula that
			// refers to nothing yields no element.
			if(index > 0) {
				content.append(indent + indent + "</sqlExpression>\n");
			}
		}
	}
	
	// Replaces every occurrence of the trimmed pattern, continuing the search after each inserted replacement
	private String replace(String sourceStr, String pattern, String replacement ) {
		pattern = pattern.trim();
		int index = sourceStr.indexOf(pattern);
		String tmp1 = sourceStr;
		String tmp2 = null;
		int lenTerm = pattern.length();
		int lenSTerm = 0;
		while(index > -1) {
			if(index == 0) {
				lenSTerm = 0;
				tmp2 = "";
			} else { 
				tmp2 = tmp1.substring(0, index);
				lenSTerm = tmp2.length();
			}			
			int lenTotal = lenSTerm + replacement.length(); 
			tmp1 = tmp2 + replacement + tmp1.substring((lenSTerm + lenTerm));
			// The search resumes after the inserted text, so a replacement that contains the
			// pattern is not scanned again. Replacing "\"A\"" by "{$$1}" in "\"A\"+\"A\"" gives
			// "{$$1}+{$$1}".
			index = tmp1.indexOf(pattern, lenTotal);
		}
		return tmp1;
	}
	
	// Maps a logical entity/attribute to its storage proxy or relational table/column when available
	private ModelIDObject getCorrespondentObject(ModelIDObject modelObject) {
		// With a storage design, a logical entity or attribute whose relational table or column is
		// found is replaced by its proxy. When none is found, control falls through and the
		// logical object itself is returned.
		if(this.storDesign!=null) {
			if(modelObject instanceof Entity) {
				Table table = ((Entity)modelObject).getEngTable(this.physDesign);
				if(table!=null) {
					return (TableProxy)this.storDesign.getTableProxySet().getProxy(table.getObjectID());
				}
			} else if(modelObject instanceof Attribute) {
				Column column = ((Attribute)modelObject).getEngColumn(this.physDesign);
				if(column!=null) {
					return this.storDesign.getColumnProxySet().getProxy(column.getObjectID());
				}				
			}
		} else if(this.physDesign!=null) {
			// Without a storage design, the relational table or column is returned directly when
			// found. Other object types are returned unchanged on every path.
			if(modelObject instanceof Entity) {
				Table table = ((Entity)modelObject).getEngTable(this.physDesign);
				if(table==null) {
					return modelObject;
				} else {
					return (Table)table;
				}
			} else if(modelObject instanceof Attribute) {
				Column column = ((Attribute)modelObject).getEngColumn(this.physDesign);
				if(column==null) {
					return modelObject;
				} else {
					return (Column)column;
				}				
			}
		}
		return modelObject;
	}
	
	/**
	 * Only a TableProxy supplies an owning schema here. Entities and attributes are first mapped,
	 * attributes through their container and calculated attributes through their level entity.
	 * Anything that does not end at a proxy with a user schema gets the chosen schema.
	 */
	private String getSchema(ModelIDObject modelObject) {
		ModelIDObject physObject = null;
		String sourceSchema = null;
		if(modelObject instanceof TableProxy) {
			sourceSchema = ((TableProxy)modelObject).getUserSchema()!=null?((TableProxy)modelObject).getUserSchema().getName():null;
		} else if (modelObject instanceof Entity) {
			physObject = getCorrespondentObject(modelObject);
			if(physObject instanceof TableProxy) {			
				sourceSchema = ((TableProxy)physObject).getUserSchema()!=null?((TableProxy)physObject).getUserSchema().getName():null;			
			}
		} else if (modelObject instanceof Attribute) {
			physObject = getCorrespondentObject(((Attribute)modelObject).getContainerWithKeyObject());
			if(physObject instanceof TableProxy) {			
				sourceSchema = ((TableProxy)physObject).getUserSchema()!=null?((TableProxy)physObject).getUserSchema().getName():null;			
			}
		} else if (modelObject instanceof CalculatedAttribute) {
			physObject = getCorrespondentObject(((CalculatedAttribute)modelObject).getLevel().getLevelEntity());
			if(physObject instanceof TableProxy) {			
				sourceSchema = ((TableProxy)physObject).getUserSchema()!=null?((TableProxy)physObject).getUserSchema().getName():null;			
			}
		}
		if(sourceSchema!=null) {
			return sourceSchema;
		}				
		return this.schema;
	}
	
	/**
	 * Checks by plain name across all objects written so far, regardless of type or container.
	 */
	private boolean isProcessed(DesignObject dObject) {
		if(processedAttributes.get(dObject.getName())!=null) {
			return true;
		}
		return false;
	}

	private void addLevels(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** Levels **************** -->\n");
		Iterator it = mdmDesign.getLevelSet().iterator();
		while(it.hasNext()){
			Level level = (Level)it.next();
			addLevel(content,level);
		}		
	}
	
	/**
	 * Writes the level key refs, one default attribute ref, and the remaining descriptive
	 * attributes as related refs.
	 */
	private void addLevel(StringBuffer content, Level level){
		String name = level.getName();
		String schemaName = getSchema(level);
		content.append(indent + "<level name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + level.getName() + "\" funcDep=\"no\" funcDepName=\"\">\n");
		addAttributeRefs(content, level.getLevelKey(), "levelKeyRef");
		DesignObject defaultAttribute = level.getDefaultAttribute();
		List relatedAttributes = new ArrayList();
		relatedAttributes.addAll(level.getDescriptiveAttributes());
		// Default choice: the explicit default attribute, removed from the related list; otherwise
		// the first descriptive attribute, also removed; otherwise the first key attribute. With
		// no descriptive attributes and an empty key, no default ref is written.
		if(defaultAttribute != null) {
			relatedAttributes.remove(defaultAttribute);
			List defaults = new ArrayList();
			defaults.add(defaultAttribute);
			addAttributeRefs(content, defaults, "defaultAttributeRef");
		} else {
			if(relatedAttributes.size()>0) {
				defaultAttribute = (DesignObject)relatedAttributes.get(0);
				relatedAttributes.remove(defaultAttribute);
				List defaults = new ArrayList();
				defaults.add(defaultAttribute);
				addAttributeRefs(content, defaults, "defaultAttributeRef");
			} else if(level.getLevelKey().size() > 0) {
				defaultAttribute = (DesignObject)level.getLevelKey().get(0);
				List defaults = new ArrayList();
				defaults.add(defaultAttribute);
				addAttributeRefs(content, defaults, "defaultAttributeRef");
			}					
		}		
		addAttributeRefs(content, relatedAttributes, "relatedAttributeRef");
		content.append(indent + "</level>\n");
	}
	
	/**
	 * Names come from attrMap when the attribute was written earlier, else from the mapped
	 * object's name. The schema is always the chosen one, as for attribute elements.
	 */
	private void addAttributeRefs(StringBuffer content, List attributes, String type){
		Iterator it = attributes.iterator();
		while(it.hasNext()){
			DesignObject att = (DesignObject)it.next();
			ModelIDObject correp = getCorrespondentObject(att);
			String attName = (String)attrMap.get(getObjectId(att));
			if(attName==null) {
				attName = correp.getName();
			}
			String schemaName = this.schema;
			content.append(indent + indent + "<" + type + " name=\"" + attName + "\" schema=\"" + schemaName +  "\"/>\n");
		}
	}
	
	/**
	 * Writes refs using each object's own name, with its schema resolved through getSchema.
	 */
	private void addObjectRefs(StringBuffer content, List objects, String type){
		Iterator it = objects.iterator();
		while(it.hasNext()){
			DesignObject obj = (DesignObject)it.next();
			String objName = obj.getName();
			String schemaName = getSchema(obj);
			content.append(indent + indent + "<" + type + " name=\"" + objName + "\" schema=\"" + schemaName +  "\"/>\n");
		}		
	}
	
	private void addHierarchies(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** Hierarchies **************** -->\n");
		Iterator it = mdmDesign.getHierarchySet().iterator();
		while(it.hasNext()){
			Hierarchy hierarchy = (Hierarchy)it.next();
			addHierarchy(content,hierarchy);
		}		
	}
	
	/**
	 * Every hierarchy is written with fixed balanced type and standard deployment, listing its
	 * levels in order.
	 */
	private void addHierarchy(StringBuffer content, Hierarchy hierarchy){
		String name = hierarchy.getName();
		String schemaName = getSchema(hierarchy);
		content.append(indent + "<hierarchy name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + hierarchy.getName() + "\" type=\"balanced\" deployment=\"standard\">\n");
		addObjectRefs(content,hierarchy.getLevels(), "levelRef");
		content.append(indent + "</hierarchy>\n");
	}
	
	private void addDimensions(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** Dimensions **************** -->\n");
		Iterator it = mdmDesign.getDimensionSet().iterator();
		while(it.hasNext()){
			Dimension dimension = (Dimension)it.next();
			addDimension(content,dimension);
		}		
	}
	
	/**
	 * A dimension is typed "time" when the model flags it as a time dimension, else "regular". Its
	 * joinRef elements come from the same level links that addJoins considered.
	 */
	private void addDimension(StringBuffer content, Dimension dimension){
		String name = dimension.getName();
		String schemaName = getSchema(dimension);
		String dimensionType = "regular";
		if(dimension.isTimeDimension()) {
			dimensionType = "time";
		}
		content.append(indent + "<dimension name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + dimension.getName() + "\" type=\"" + dimensionType + "\">\n");
		addAttributeRefs(content, dimension.getAllAttributes(), "attributeRef");
		Iterator it = dimension.getAllLevels().iterator();
		while(it.hasNext()) {
			Level dLevel = (Level)it.next();
			List links = dLevel.getOutgoingLinks();
			Iterator it2 = links.iterator();
			while(it2.hasNext()) {
				Link link = (Link)it2.next();
				if((link.getRollupLink()!=null)&&(link.getRollupLink().getChildToParentAttributes().size() > 0)) {
					addJoinRef(content, link);
				}
			}
		}
		ArrayList hierarchies = new ArrayList();
		// Copies the hierarchies into a list so that addObjectRefs can iterate them.
		dimension.getHierarchies().addAllElementsTo(hierarchies);
		addObjectRefs(content,hierarchies,"hierarchyRef");
		addObjectRefs(content, dimension.getAllLevels(), "levelRef");
		content.append(indent + "</dimension>\n");
	}
	
	private void addJoinRef(StringBuffer content, Link link){
		String name = link.getName();
		String schemaName = getSchema(link);
		content.append(indent + indent + "<joinRef name=\"" + name + "\" schema=\"" + schemaName + "\"/>\n");
	}
	
	/**
	 * Each cube's measures are sorted into dependency order before being written, so that formula
	 * refs can find names already stored in measuresMap.
	 */
	private void addMeasures(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** Measures **************** -->\n");
		Iterator it = mdmDesign.getCubeSet().iterator();
		while(it.hasNext()){
			Cube cube = (Cube)it.next();
			sortMeasures(cube.getMeasures());
			Iterator it1 = sortedMeasures.iterator();
			while(it1.hasNext()) {
				Measure measure = (Measure)it1.next();
				addMeasure(content,measure);
			}
		}		
	}
	
	/**
	 * Renames on a name clash across cubes: a second "Amount" in cube Sales becomes "Amount
	 * (Sales)". The written name is stored under the measure's ID for later refs.
	 */
	private void addMeasure(StringBuffer content, Measure measure){
		String name = measure.getName();
		if(processedMeasures.get(name)!=null) {
			name = name + " (" + measure.getCube().getName() + ")";
		}
		processedMeasures.put(measure.getName(),name);		
		measuresMap.put(measure.getObjectID(), name);
		String schemaName = this.schema;
		content.append(indent + "<measure name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + measure.getName() + "\">\n");
		addMeasureSQLExpression(content, measure);				
		addAggregations(content, measure);
		content.append(indent + "</measure>\n");
	}
	
	/**
	 * Writes an empty aggregation element for each aggregate function of the measure, skipping
	 * functions with an empty name.
	 */
	private void addAggregations(StringBuffer content, Measure measure){
		Iterator it = measure.getAggregateFunctions().iterator();
		while(it.hasNext()){
			Measure.AggregateFunction aggr = (Measure.AggregateFunction)it.next();
			if(!"".equalsIgnoreCase(aggr.name)) {
				content.append(indent + indent + "<aggregation function=\"" + aggr.name + "\">\n");
				content.append(indent + indent + "</aggregation>\n");
			}
		}
		
	}
	
	private void addFacts(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** Facts **************** -->\n");
		Iterator it = mdmDesign.getCubeSet().iterator();
		while(it.hasNext()){
			Cube cube = (Cube)it.next();
			addFact(content,cube);
		}		
	}
	
	/**
	 * The facts element takes the cube's name, which addCubeModel repeats in its factsRef. It
	 * lists the cube's measures and the foreign-key attributes of its fact entity.
	 */
	private void addFact(StringBuffer content, Cube cube){
		String name = cube.getName();
		String schemaName = getSchema(cube);
		content.append(indent + "<facts name=\"" + name + "\" schema=\"" + schemaName + "\" businessName=\"" + name + "\">\n");
		addMeasureRefs(content,cube);
		addAttributeRefs(content,getFKAttributes(cube),"attributeRef");
		content.append(indent + "</facts>\n");
	}
	
	/**
	 * Only elements flagged as foreign-key attributes are kept; a cube with no fact entity yields
	 * an empty list.
	 */
	private List getFKAttributes(Cube cube){
		List attributes = new ArrayList();
		if(cube.getFactEntity() != null) {
			Iterator it = (cube.getFactEntity().getElementsCollection().iterator());
			while (it.hasNext()) {
				Attribute att = (Attribute)it.next();
				if(att.isFKAttribute()){
					attributes.add(att);
				}
			}
		}
		return attributes;
	}
	
	private void addCubeModels(StringBuffer content){
		content.append("\n");		
		content.append("<!-- *********************** CubeModels **************** -->\n");
		Iterator it = mdmDesign.getCubeSet().iterator();
		while(it.hasNext()){
			Cube cube = (Cube)it.next();
			addCubeModel(content,cube);
		}		
	}
	
	/**
	 * A cube model refers to the cube's facts and to each of its dimensions. A joinRef is added
	 * only for the first link to that dimension, and only when that link lists child-to-parent
	 * attributes.
	 */
	private void addCubeModel(StringBuffer content, Cube cube){
		String mdmName = cube.getName();
		String schemaName = getSchema(cube); 
		content.append(indent + "<cubeModel name=\"" + mdmName + "\" schema=\"" + schemaName + "\" businessName=\"" + mdmName + "\">\n");
		
		content.append(indent + indent + "<factsRef name=\"" + mdmName + "\" schema=\"" + schemaName +  "\"" + "/>\n");
		
		Iterator it = cube.getDimensions().iterator();
		while(it.hasNext()){
			Dimension dimension = (Dimension)it.next();
			String dimensionName = dimension.getName();
			String schemaNameD = getSchema(dimension);
			content.append(indent + indent + "<dimensionInfo>\n");
			
			content.append(indent + indent + indent + "<dimensionRef name=\"" + dimensionName + "\" schema=\"" + schemaNameD +  "\"" + "/>\n");
			
			Link link = cube.getFirstLinkToTarget(dimension);
			if((link != null) && (link.getRollupLink()!= null) && (link.getRollupLink().getChildToParentAttributes().size() > 0)) {
				addJoinRef(content, link);
			}
			
			content.append(indent + indent + "</dimensionInfo>\n");
		}
		content.append(indent + "</cubeModel>\n");
	}

	/**
	 * Refs follow the cube's own measure order. A measure left out of the sorted list after a
	 * cycle was never written, so its plain name is used.
	 */
	private void addMeasureRefs(StringBuffer content, Cube cube){
		Iterator it = cube.getMeasures().iterator();
		while(it.hasNext()){
			Measure measure = (Measure)it.next();
			String name = measure.getName();
			if(measuresMap.get(measure.getObjectID())!=null) {
				name = (String)measuresMap.get(measure.getObjectID());
			}
			String schemaName = this.schema;
			content.append(indent + indent + "<measureRef name=\"" + name + "\" schema=\"" + schemaName +  "\"/>\n");
		}	
	}
	
	/**
	 * Only plain attributes produce a datatype element, using the type mapped for the database
	 * named in the call and the attribute's nullability. Measures and calculated attributes write
	 * nothing.
	 */
	private void addDataType(StringBuffer content, DesignObject dObject){
		MDDataType dType = null;
		String nullsAllowed = "no";
		if(dObject instanceof Measure) {
		} else if(dObject instanceof Attribute) {
			dType = (MDDataType)((Attribute) dObject).getDataType("DB2/UDB 8.1");
			nullsAllowed = ((Attribute)dObject).getNullsAllowed()?"yes":"no";
		} else if(dObject instanceof CalculatedAttribute) {
		}
		if(dType!=null) {
			String precision = "0";
			String scale = "0";			
			String schemaName = "SYSIBM";
			String name = dType.getName();
			String length = null;
			// Packed types report precision as the length along with their scale; other types
			// report their size, and the scale stays "0".
			if(dType.isPacked()) {
				length = String.valueOf(dType.getPrecision());
				scale = String.valueOf(dType.getScale());
			} else {
				length = dType.getSize();
			}
			content.append(indent + indent + "<datatype schema=\"" + schemaName + "\" name=\"" + name + "\" length=\"" + length + "\" scale=\"" + scale + "\" nullable=\"" + nullsAllowed + "\"/>\n");			
		}
	}
	
	/**
	 * Asks for a target file, starting in the default save path or else the user's home directory,
	 * with the design name plus ".xml" as the file name. It then writes the buffer.
	 */
	public void saveOutput() {
		try {
			// Lists only .xml files, plus directories so the user can navigate.
			URLFilter filter = new URLFilter(){
				public boolean accept( URL url ){
					File file = new File(url.getPath());
					return file.getName().toLowerCase().endsWith(".xml")||file.isDirectory(); //$NON-NLS-1$
				}
				public String toString() {
					return Messages.getString("CubeViewsExporter.XMLFiles");
				}
			};
	            
			URLChooser chooser = DialogUtil.newURLChooser();
			chooser.clearChooseableURLFilters();			
			chooser.setSelectionScope( 0 );
			chooser.setSelectionMode( 0 );
			chooser.setShowJarsAsDirs( false );
			chooser.setURLFilter( filter );

			String defaultPath = getApplicationView().getSettings().getDefaultSavePath();
			if (defaultPath!=null) {
				chooser.setSelectedURL(URLFactory.newDirURL(defaultPath));
			} else {
				URL userHome = getApplicationView().getUserHomeDirectory();
				if (userHome!=null) {
					chooser.setSelectedURL(userHome);
				}
			}

			String name = design.getName() + ".xml";//$NON-NLS-1$
			chooser.setFileNameURL( name );

			int choice = chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("CubeViewsExporter.SaveToXMLFile"));
			if (choice==JFileChooser.APPROVE_OPTION) {
				File file=new File(chooser.getSelectedURL().getPath());
				if (file != null && saveOutput(file)) {
					ApplicationView.log(Messages.getString("CubeViewsExporter.ExportedOk"));				
					JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("CubeViewsExporter.ExportedOk"));
				} else {
					ApplicationView.log(Messages.getString("CubeViewsExporter.ExportCanceled"));
				}
			} else {
				ApplicationView.log(Messages.getString("CubeViewsExporter.ExportCanceled"));
			}
		} catch (IOException e) {
			LOGGER.error("",e);//$NON-NLS-1$
			JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("CubeViewsExporter.CanNotWriteToFile"), e.getMessage() }, Messages.getString("CubeViewsExporter.WriteError"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
		} catch (Throwable t) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("CubeViewsExporter.UnexpectedError"), t.getMessage() }, Messages.getString("CubeViewsExporter.WriteError"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
		}		
	}

	private ApplicationView getApplicationView() {
		return appView;
	}

	/**
	 * Returns false, and the caller logs a cancel, when the file exists and the user does not answer
	 * Yes.
	 * Missing parent directories are created. The content is written as UTF-8.
	 */
	protected boolean saveOutput(File file) throws IOException {
		if (file.exists() && (JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("CubeViewsExporter.FileExists"), file.getAbsolutePath()), Messages.getString("CubeViewsExporter.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, getConfiguration().getIcon("SAVE_ICON", 32)))!=JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return false;
		}
		// Parent directories are created before opening the stream, so a new folder path typed in
		// the dialog still works.
		file.getParentFile().mkdirs();
		file.createNewFile();
		FileOutputStream output = new FileOutputStream(file);
		OutputStreamWriter stream=new OutputStreamWriter(output, "UTF-8"); //$NON-NLS-1$
		stream.write(content.toString());
		// Closing the writer also closes the underlying file stream.
		stream.close();
		return true;
	}

	public void setTempStatusMessage(String log) {
		appView.setTempStatusMessage(log);
	}

	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}
	
	public String getExportType() {
		return this.exportType;
	}
	
	public void setExportType(String exportType) {
		this.exportType = exportType;
	}	

	/**
	 * Builds one dependency record per measure. A formula measure depends on every other measure
	 * in the list whose quoted, trimmed name appears in its formula; a non-formula measure depends
	 * on none. If "Profit" has formula "\"Revenue\" - \"Cost\"", its record lists Revenue and
	 * Cost.
	 */
	private List getMeasureDependencies(List measuresList) {
		List depencies = new ArrayList();
		Iterator it = measuresList.iterator();
		while(it.hasNext()) {
			Measure measure = (Measure)it.next();
			MeasureDependence depency = new MeasureDependence(measure);
			if(!measure.isFormula()) {
				depencies.add(depency);
			} else {
				String formula = measure.getFormula();
				Iterator it1 = measuresList.iterator();
				while(it1.hasNext()) {
					Measure cubeMeasure = (Measure)it1.next();
					if(cubeMeasure!=measure) {
						String name = "\"" + (cubeMeasure.getName()).trim() + "\"";
						int index = formula.indexOf(name);
						if(index > -1) {
							depency.dependOn.add(cubeMeasure);
						}
					}
				}
				depencies.add(depency);
			}
		}
		return depencies;
	}
	
	// Orders measures so that each one follows the measures its formula refers to; stops on a cyclic reference
	private void sortMeasures(List measures) {
		// State is cleared per cube, so each cube's measures are sorted on their own.
		sortedMeasures.clear();
		tracedMeasures.clear();
		cyclicRef = false;
		measureDependencies = getMeasureDependencies(measures);		
		Iterator it = measures.iterator();
		while(it.hasNext()) {
			Measure measure = (Measure)it.next();
			addToSorted(measure);
			if(cyclicRef){
				return;
			}
		}
	}

	/**
	 * Depth-first placement. A measure is marked traced when first visited and added to the sorted
	 * list after all its dependencies. A dependency that is traced but not yet sorted lies on the
	 * current path, which means a cycle. For example, if A uses B and B uses A, the walk from A
	 * traces B, finds A unsorted, sets cyclicRef and shows the error dialog.
	 */
	private void addToSorted(Measure measure) {
		if(sortedMeasures.contains(measure)) {
			return;
		}
		MeasureDependence measureDependence = getMeasureDependence(measure, measureDependencies);
		if(measureDependence == null) {
			sortedMeasures.add(measure);
			tracedMeasures.add(measure);
			return;
		} else {
			if(measureDependence.dependOn.size() == 0) {
				sortedMeasures.add(measure);
				tracedMeasures.add(measure);
				return;
			} else {
				tracedMeasures.add(measure);
				Iterator it = measureDependence.dependOn.iterator();
				while(it.hasNext()) {
					Measure opMeasure = (Measure)it.next();
					// After this dialog, cyclicRef makes every pending call and sortMeasures
					// return, so the remaining measures are not written.
					if(tracedMeasures.contains(opMeasure)&&!sortedMeasures.contains(opMeasure)) {
						cyclicRef = true;
						JOptionPane.showOptionDialog(Ide.getMainWindow(), 
								MessageFormat.format(Messages.getString("CubeViewsExporter.CyclicReferenceForMeasure"), new Object[]{opMeasure.getCube().getName(),opMeasure.getName()}),
								Messages.getString("CubeViewsExporter.TheListOfMeasuresWillNotBeComplete"),
								JOptionPane.YES_OPTION,
								JOptionPane.ERROR_MESSAGE,
								null, new String[]{Messages.getString("CubeViewsExporter.Ok")}, Messages.getString("CubeViewsExporter.Ok"));
						return;
					}
					if(!sortedMeasures.contains(opMeasure)) {
						addToSorted(opMeasure);
						if(cyclicRef) {
							return;
						}
					}
				}
				sortedMeasures.add(measure);
			}
		}
	}	
	
	/**
	 * Matches by identity against the records built for the current cube; returns null when the
	 * measure has no record.
	 */
	private MeasureDependence getMeasureDependence(Measure measure, List measureDependence) {
		Iterator it = measureDependence.iterator();
		while(it.hasNext()) {
			MeasureDependence measDep = (MeasureDependence)it.next();
			if(measDep.measure == measure) {
				return measDep;
			}
		}
		return null;
	}
	
	/**
	 * Pairs a measure with the sibling measures its formula names, which are the edges addToSorted
	 * follows.
	 */
	class MeasureDependence {
		Measure measure = null;
		List dependOn = new ArrayList();
		MeasureDependence(Measure measure) { 
			this.measure = measure;
		}		
	}
}
