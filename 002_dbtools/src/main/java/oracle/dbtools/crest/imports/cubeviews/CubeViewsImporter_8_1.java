/*
 * Reads a cube-model XML document and builds matching logical and multidimensional design objects
 * in the injected Design. parseXMLDocument runs one process method per tag group in a fixed order.
 * Each step records HelpNode entries in an instance list that later steps look up by XML name,
 * case-insensitively, so the order matters: joins and facts need attributes, facts need measures,
 * dimensions need hierarchies and joins, and cube models need dimensions, joins and the cubes
 * built from facts. Entities, attributes, relations and keys go into the logical design; cubes,
 * measures, levels, links and dimensions go into the multidimensional design.
 */
package oracle.dbtools.crest.imports.cubeviews;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CubeViewsImporter_8_1 extends CubeViewsImporter implements CVConstants {

	/**
	 * Each list holds the HelpNode records of one tag group. Its process method clears and refills
	 * it, and findNodeByName searches it; processFacts is the only step that clears nothing.
	 */
	private ArrayList attributes = new ArrayList();
	private ArrayList measures = new ArrayList();
	private ArrayList hierarchies = new ArrayList();
	private ArrayList dimensions = new ArrayList();
	private ArrayList joins = new ArrayList();
	private ArrayList cubemodels = new ArrayList();
	/**
	 * Used only by createDomain: factoryLogical resolves the logical datatype and factory builds
	 * the Domain around it.
	 */
	private DomainFactory factory = new DomainFactory();
	private LogicalDatatypeFactory factoryLogical = new LogicalDatatypeFactory();
        /**
         * Type tags for HelpNode2 operands built by getNameList; processSQLExpr treats a lone
         * COLUMN operand differently from formulas.
         */
        static int COLUMN = 0;
        static int ATTRIBUTE = 1;
        static int MEASURE = 2;

	public CubeViewsImporter_8_1( Design design ) {
		super(design);
	}
	
	@Override
	public void parseXMLDocument(Document xmlDoc){
		Element root = xmlDoc.getDocumentElement();
		NodeList list = root.getElementsByTagName("attribute");
		processAttributes(list);
		list = root.getElementsByTagName("measure");
		processMeasures(list);
		list = root.getElementsByTagName("join");
		processJoins(list);
		// Facts run after measures because each measureRef in a fact is resolved against the
		// measures list built just before.
		list = root.getElementsByTagName("facts");
		processFacts(list);
		list = root.getElementsByTagName("hierarchy");
		processHierarchies(list);
		list = root.getElementsByTagName("dimension");
		processDimensions(list);
		list = root.getElementsByTagName("cubeModel");
		processCubeModel(list);

	}

	/**
	 * 
	 * @param e the <code>Element</code> 
	 * @param tagname the tag of <code>Element<code> that we need
	 * @ return returns the first <code>Element<code> that has the given tag. If it cannot find one, it returns null.
	 */
	public static Element getFirstChildByTagName( Element e, String tagname ) {
	
		// Unlike getElementsByTagName, only direct children are examined; text and comment nodes
		// are skipped and the first element in document order with an exact tag match wins.
		NodeList list = e.getChildNodes();
		Element temp = null;
	
		int n = list.getLength();
		for (int i = 0; i < n; i++) {
		    Node node = list.item(i);
		    if (node.getNodeType() == Node.ELEMENT_NODE) {
			temp = (Element) node;
			if (temp.getTagName().equals(tagname)) {
			    // we got a match -- return the element
			    return temp;
			} // end if
		    } // end if
		} // end for
	
		// no match - return null
		return null;
    }

    /**
     * Expects each attribute element to contain a sqlExpression with a column child. The column's
     * tableName and name select the entity and attribute, and each is created when the lookup
     * yields null, so repeated references reuse one object.
     */
    private void processAttributes(NodeList list){
		attributes.clear();
		int length = list.getLength();
		EntitySet eset = getDesign().getLogicalDesign().getEntitySet();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			Element sqlex = (Element) elem.getElementsByTagName(
					"sqlExpression").item(0);
			String template = sqlex.getAttribute("template");
			Element column = (Element) sqlex.getElementsByTagName("column")
					.item(0);
			String colName = column.getAttribute("name");
			String tableName = column.getAttribute("tableName");
			// The schema is recorded but not used in the lookup, so same-named tables from
			// different schemas resolve to one entity.
			Entity e = (Entity) eset.getByName(tableName);
			if(e == null)
				e = getDesign().getLogicalDesign().createEntity(tableName);
			Attribute a = (Attribute) e.getElementByName(colName);
			if(a==null)
				a = e.createAttribute(colName);
			// if datatype is unknown
			if(a.getLogicalDatatype().getName().equalsIgnoreCase("unknown")
					&& template.equalsIgnoreCase("{$$1}")){
				// get datatype
				Element datatype = (Element) elem.getElementsByTagName(
					"datatype").item(0);
				// Reached only while the attribute's logical type is named unknown and the
				// template is exactly {$$1}, meaning the expression is the bare column. An
				// attribute that already has a type keeps its domain.
				if(datatype != null){
					String dName = datatype.getAttribute("name");
					String dLength = datatype.getAttribute("length");
					String dScale = datatype.getAttribute("scale");
					// The comparison ignores case, and any other value, including a missing
					// nullable attribute (which DOM returns as an empty string), allows nulls.
					if(datatype.getAttribute("nullable").equalsIgnoreCase("no"))
						a.setNullsAllowed(false);
					else
						a.setNullsAllowed(true);
					a.setDomain(createDomain(dName, 
							"DB2/UDB 8.1", dLength, dScale));
				}
			}
			// Keyed by the XML name, not the business name. findNodeByName returns the first
			// match, so a duplicate name later in the document is never found.
			HelpNode node = new HelpNode(name);
			node.bName = bName;
			node.colName = colName;
			node.tableName = tableName;
			node.schema = schema;
			node.attribute = a;
			attributes.add(node);
		}
	}
    
    /**
     * Returns the entity key whose elements equal l position by position, compared by identity.
     * The primary key is tried first and then the other keys. Example: with PK [A,B], l=[A,B]
     * returns the PK, while l=[B,A] does not match it. The result is null when no key matches.
     */
    private KeyObject getKey(Entity e, List l){
    	KeyObject parentKey = e.getPK();
    	if(parentKey != null){
    		ContainedObject[] parentKeyElements = parentKey.getElements();
    		// index counts the leading positions that match, so it reaches the key length only
    		// when every position matches.
    		if(parentKeyElements.length == l.size()){
    			int index = 0;
    			for (int k = 0; k < l.size(); k++) {
    				if(parentKeyElements[k]==l.get(k)){
    					index++;
    				}else
    					break;
				}
    			if(index == parentKeyElements.length)
    				return parentKey;
    		}
    	}
    	KeyObject[] keys = e.getKeys();
		for (int j = 0; j < keys.length; j++) {
			KeyObject parentKey2 = (KeyObject) keys[j];
			// Skips the primary key already tested above. When the entity has no PK, parentKey is
			// null and every key is examined.
			if(parentKey != parentKey2){
				ContainedObject[] parentKeyElements = parentKey2.getElements();
				if(parentKeyElements.length == l.size()){
					int index = 0;
					for (int k = 0; k < l.size(); k++) {
						if(parentKeyElements[k]==l.get(k)){
							index++;
						}else
							break;
					}
					if(index == parentKeyElements.length)
						return parentKey2;
				}
			}
		}
		return null;
    }
    
    /*
     * the attributes on the "n" side of the join become FK attributes whose generatorID is the relation;
     * the attributes on the "1" side form a key of their entity.
     */
    private void processJoins(NodeList list){
		// Cardinality is read as left:right, for example "n:1" or "1:n", and must contain a colon.
		// Attribute refs are paired by position, and the entity of the first left ref is called
		// parentEntity whatever its cardinality.
		joins.clear();
		int length = list.getLength();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			String card = elem.getAttribute("cardinality");
			String[] temp = card.split(":");
			String left = temp[0];
			String right = temp[1];
			NodeList list1 = elem.getElementsByTagName("leftAttributeRef");
			NodeList list2 = elem
					.getElementsByTagName("rightAttributeRef");
			int len = list1.getLength();
			// Joins whose left and right ref counts differ, or that have no refs, get no HelpNode,
			// so a later joinRef to them resolves to null.
			if(len != list2.getLength() || len == 0)
				continue;
			Attribute leftAttr = null;
			Attribute rightAttr = null;
			HelpNode node = (HelpNode)null;
			node = new HelpNode(name);
			
			Element elem1 = (Element) list1.item(0);
			Element elem2 = (Element) list2.item(0);
			// findAttributeByName can resolve only attributes recorded by processAttributes.
			leftAttr = findAttributeByName(elem1.getAttribute("name"));
			Entity parentEntity = (Entity)leftAttr.getContainer();
			rightAttr = findAttributeByName(elem2.getAttribute("name"));
			Entity childEntity = (Entity)rightAttr.getContainer();
			
			boolean createNew = false;
			// An existing relation between the two entities is reused. createNew marks whether its
			// ends and cardinalities still have to be set up.
			Relation r = getDesign().getLogicalDesign().getRelationSet().getRelationBetween(
					parentEntity, childEntity);
			if(r == null){
				r = getDesign().getLogicalDesign().createRelation();
				createNew = true;
			}
			KeyObject leftKey = null;
			KeyObject rightKey = null;
			// chEntity is the entity on the "n" side and parEntity the one on the "1" side.
			// Example: "n:1" with left refs on a sales table and right refs on a product table
			// gives chEntity sales and parEntity product. For "1:1" or "n:n" both stay null.
			if(left.equalsIgnoreCase("n")  && right.equalsIgnoreCase("1")){
				node.chEntity = parentEntity;
				node.parEntity = childEntity;
			}
			if(left.equalsIgnoreCase("1")  && right.equalsIgnoreCase("n")){
				node.chEntity = childEntity;
				node.parEntity = parentEntity;
			}
			
			List leftAttrs = new ArrayList();
			List rightAttrs = new ArrayList();
			// Unresolved ref names are dropped, so these lists can be shorter than len.
			for (int k = 0; k < len; k++) {
				elem1 = (Element) list1.item(k);
				elem2 = (Element) list2.item(k);
				leftAttr = findAttributeByName(elem1.getAttribute("name"));
				rightAttr = findAttributeByName(elem2.getAttribute("name"));
				
				if(leftAttr != null)
					leftAttrs.add(leftAttr);
				if(rightAttr != null)
					rightAttrs.add(rightAttr);
			}
			
			// The attributes on a "1" side must form a key: a key matching them in order is
			// reused, otherwise a new candidate key is created and filled in the loop below.
			if(left.equalsIgnoreCase("1")){
				leftKey = getKey(parentEntity, leftAttrs);
				if(leftKey == null){
					// get key
					leftKey = parentEntity.createCandidateKey();
				}
			}
			
			if(right.equalsIgnoreCase("1")){
				rightKey = getKey(childEntity, rightAttrs);
				if(rightKey == null){
					// get key
					rightKey = childEntity.createCandidateKey();
				}			
			}
			// The "1"-side attributes go into their key. Each "n"-side attribute gets the paired
			// attribute as its referenced attribute and the relation's object ID as generator ID,
			// which processDimensions and processCubeModel later use to find the foreign-key
			// attributes.
			for (int k = 0; k < len; k++) {
				if(k < leftAttrs.size())
					leftAttr = (Attribute)leftAttrs.get(k);
				rightAttr = (Attribute)rightAttrs.get(k);
				if(left.equalsIgnoreCase("1"))
					leftKey.add(leftAttr);
				if(right.equalsIgnoreCase("1"))
					rightKey.add(rightAttr);
				if(left.equalsIgnoreCase("n")  && right.equalsIgnoreCase("1")){
					leftAttr.setReferedAttribute(rightAttr.getObjectID());
					leftAttr.setGeneratorID(r.getObjectID());
				}
				if(left.equalsIgnoreCase("1")  && right.equalsIgnoreCase("n")){
					rightAttr.setReferedAttribute(leftAttr.getObjectID());
					rightAttr.setGeneratorID(r.getObjectID());
				}
			}
			// The "1"-side key becomes the primary key, named after its entity plus _PK. With
			// "1:1" neither branch runs, so both keys stay candidate keys.
			if(left.equalsIgnoreCase("1")  && right.equalsIgnoreCase("n")){
				leftKey.setPK(true);
				leftKey.setName(leftKey.getContainerWithKeyObject().
						getName() + "_PK");
			}		
			if(left.equalsIgnoreCase("n")  && right.equalsIgnoreCase("1")){
				rightKey.setPK(true);
				rightKey.setName(rightKey.getContainerWithKeyObject().
						getName() + "_PK");
			}
			// Only a new relation gets its ends and cardinality; an existing one keeps them. The
			// left entity is always the source. CARDINALITY_CHOICES[0] is used for "n" and [1]
			// otherwise, and change firing is off only while the optional flags and source
			// cardinality are set.
			if(createNew){
				r.setTargetEntity(childEntity);
				r.setSourceEntity(parentEntity);
				r.setSourceTV((TVEntity)parentEntity.getTopView());
				r.setTargetTV((TVEntity)childEntity.getTopView());
				
				r.setFireCardinalityChange(false);
				r.setOptionalSource(false);
				r.setOptionalTarget(false);
				
				if(left.equalsIgnoreCase("n"))
					r.setSourceCardinality(Relation.CARDINALITY_CHOICES[0]);
				else
					r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);
				
				r.setFireCardinalityChange(true);				
				if(right.equalsIgnoreCase("n"))
					r.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);
				else
					r.setTargetCardinality(Relation.CARDINALITY_CHOICES[1]);
				((TVRelation)r.getTopView()).addConnection();
			}
			node.bName = bName;
			node.relation = r;
			node.schema = schema;
				
			joins.add(node);
		}
	}
    
    /**
     * Goes from an XML attribute name to its HelpNode and then to the live Attribute by table and
     * column name. It returns null when the name was never recorded.
     */
    private Attribute findAttributeByName(String attrName){
    	HelpNode node = findNodeByName(attributes, attrName);
    	if(node != null){
    		Entity e = (Entity) getDesign().getLogicalDesign().
    		getEntitySet().getByName(node.tableName);
    		return (Attribute) e.getElementByName(node.colName);
    	}
    	return null;
    }

    /**
     * Same lookup-or-create as processAttributes, except that the column is optional because a
     * measure may be an expression over other measures. Without a column, colName and tableName
     * stay empty strings. getNameList keeps the operand order that processSQLExpr substitutes into
     * the template.
     */
    private void processMeasures(NodeList list){
		measures.clear();
		int length = list.getLength();
		EntitySet eset = getDesign().getLogicalDesign().getEntitySet();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			Element sqlex = (Element) elem.getElementsByTagName(
					"sqlExpression").item(0);
			List helpNode2List = getNameList(sqlex);
			String template = sqlex.getAttribute("template");
			Element column = (Element) sqlex.getElementsByTagName("column")
					.item(0);
			String colName = "";
			String tableName = "";
			if(column != null){
				colName = column.getAttribute("name");
				tableName = column.getAttribute("tableName");
				Entity e = (Entity) eset.getByName(tableName);
				if(e == null)
					e = getDesign().getLogicalDesign().createEntity(tableName);
				if(colName!=null){
					Attribute a = (Attribute) e.getElementByName(colName);
					if(a==null)
						a = e.createAttribute(colName);
					// if datatype is unknown
					if(a.getLogicalDatatype().getName().equalsIgnoreCase("unknown")
							&& template.equalsIgnoreCase("{$$1}")){
						// get datatype
						Element datatype = (Element) elem.getElementsByTagName(
							"datatype").item(0);
						if(datatype != null){
							String dName = datatype.getAttribute("name");
							String dLength = datatype.getAttribute("length");
							String dScale = datatype.getAttribute("scale");
							if(datatype.getAttribute("nullable").equalsIgnoreCase("no"))
								a.setNullsAllowed(false);
							else
								a.setNullsAllowed(true);
							a.setDomain(createDomain(dName, 
									"DB2/UDB 8.1", dLength, dScale));
						}
					}
				}
			}
			HelpNode node = new HelpNode(name);
			// Every aggregation descendant contributes its function name in document order;
			// addAggrFunctions makes the first one the default.
			NodeList aggregations = elem.getElementsByTagName(
					"aggregation");
			int len = aggregations.getLength();
			for (int k = 0; k < len; k++) {
				Element aggregation = (Element) aggregations.item(k);
				String aggrFun = "";
				if(aggregation!=null){
					aggrFun = aggregation.getAttribute("function");
					node.aggrFunctions.add(aggrFun);
				}
			}
			node.bName = bName;
			node.colName = colName;
			node.tableName = tableName;
			node.schema = schema;	
			node.helpNode2List = helpNode2List;
			node.template = template;
			measures.add(node);
		}
	}
	
	/**
	 * Reads only direct children of the sqlExpression, in order: column elements become COLUMN
	 * operands with their table, measureRef elements become MEASURE operands, and other tags are
	 * ignored. Position i maps to placeholder {$$i+1}. Example: children column PRICE and column
	 * QTY give {$$1}=PRICE and {$$2}=QTY.
	 */
	private List getNameList(Element e){
		List nameList = new ArrayList();
	    NodeList list = e.getChildNodes();
	    Element temp = null;

	    int len = list.getLength(); 
	    for (int i = 0; i < len; i++) {
	        Node node = list.item(i);
	        if (node.getNodeType() == Node.ELEMENT_NODE) {
	        	temp = (Element) node;
	        	if (temp.getTagName().equals("column")) {
		        	String name = temp.getAttribute("name");
		        	HelpNode2 helpNode2 = new HelpNode2(name, COLUMN);
		        	helpNode2.tablename = temp.getAttribute("tableName");
		        	nameList.add(helpNode2);
	            } else if (temp.getTagName().equals("measureRef")) {
		        	String name = temp.getAttribute("name");
		        	nameList.add(new HelpNode2(name, MEASURE));                	
	            }
		} // end if
	    } // end for
	    return nameList;
	}	
	
	/**
	 * Creates a new cube for each facts element, named by its name attribute, which
	 * processCubeModel later matches against factsRef names. The fact entity comes from the table
	 * of the first attributeRef. Each measureRef found in measures yields a new Measure, and
	 * unknown names are skipped.
	 */
	private void processFacts(NodeList list){
		int length = list.getLength();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String name = elem.getAttribute("name");
			Cube cube = (Cube)getDesign().getMultidimensionalDesign().
			createCube();
			cube.setName(name);
			Element attrRef = (Element) elem.getElementsByTagName(
					"attributeRef").item(0);
			if(attrRef != null){
				String attrName = attrRef.getAttribute("name");
				HelpNode node = findNodeByName(attributes, attrName);
				if(node != null && node.tableName != null){
					Entity e = (Entity) getDesign().getLogicalDesign().
					getEntitySet().getByName(node.tableName);
					if(e != null)
						cube.setFactEntity(e);
				}
			}
			NodeList list1 = elem.getElementsByTagName("measureRef");
			int len = list1.getLength();
			for (int k = 0; k < len; k++) {
				Element measureRef = (Element) list1.item(k);
				String measName = measureRef.getAttribute("name");
				HelpNode node = findNodeByName(measures, measName);
				if(node != null){
					Measure meas = (Measure)getDesign().getMultidimensionalDesign().
					createMeasure();
					meas.setName(node.name);
					addAggrFunctions(meas, node.aggrFunctions);
					cube.addMeasure(meas);
					// The fact entity may be null when there is no attributeRef; processSQLExpr
					// then attaches no attribute for a single-column measure.
					processSQLExpr(meas, node.helpNode2List, 
						node.template,
						cube.getFactEntity());
				}
			}
		}
	}
	
	/**
	 * Each function name becomes an AggregateFunction aliased to the measure's name, in list
	 * order. The first becomes the default; an empty list adds nothing and leaves the default
	 * untouched.
	 */
	private void addAggrFunctions(Measure meas, List List) {
		Iterator itr = List.iterator();
		while (itr.hasNext()) {
			String aggrFunc = (String) itr.next();
			Measure.AggregateFunction aggFunc = meas.createAggregateFunction(aggrFunc);
			aggFunc.measureAlias = meas.getName();
			meas.getAggregateFunctions().add(aggFunc);
		}
		if (List.size() > 0)
			meas.setDefaultAggregationFunction((Measure.AggregateFunction) meas
					.getAggregateFunctions().get(0));

	}
	
	/**
	 * A lone COLUMN operand links the measure to the fact entity element of that column name,
	 * ignoring its table name and the template, and sets no formula. Otherwise operand i replaces
	 * every {$$i+1} with its name cut at the first parenthesis, and the result becomes the
	 * formula. Example: "{$$1}*{$$2}" with PRICE and QTY gives "PRICE*QTY". With no operands the
	 * template is stored unchanged.
	 */
	private void processSQLExpr(Measure meas, List nodeList, String tpl,
			ContainerObject fact) {
		for (int i = 0; i < nodeList.size(); i++) {
			HelpNode2 helpNode2 = (HelpNode2) nodeList.get(i);
			if (i == 0 && helpNode2.type == COLUMN && nodeList.size() == 1) {
				if (fact != null) {
					ContainedObject obj = fact.getElementByName(helpNode2.name);
					if(obj != null)
						meas.getAttributes().add(obj);
				}
				return;
			}
			tpl = replace(tpl, "{$$" + Integer.toString(i + 1) + "}", 
					noBrackets(helpNode2.name));
			
		}
		meas.setFormula(true);
		meas.setFormula(tpl);
	} 	
	
    /**
     * Replaces every occurrence, searching again from the start after each replacement. Example:
     * "{$$1}+{$$1}" with "A" becomes "A+A".
     */
    private String replace(String orgTpl, String searchFor, String replaceWith){
    	String ret = orgTpl;
    	int len = searchFor.length();
    	int index = -1;
    	index = ret.indexOf(searchFor);
    	while(index > -1){
    		String str1 = "";
    		if(index != 0)
    			str1 = ret.substring(0, index);
    		ret = str1 + replaceWith + ret.substring(index + len);
    		index = ret.indexOf(searchFor);
    	}
    	return ret;
    }
    
    /**
     * One operand of a measure's SQL expression; tablename is set only for COLUMN operands.
     */
    class HelpNode2{
    	int type = -1; 
    	String name;
    	String tablename;
		HelpNode2(String name, int type){
			this.name = name;
			this.type = type;
		}
    }
    
    /**
     * Shared record for every tag group, identified by name. Which fields are filled depends on
     * the group: attributes set colName, tableName and attribute; measures add template,
     * helpNode2List and aggrFunctions; joins set relation, chEntity and parEntity; hierarchies set
     * levels and links; dimensions set dimension.
     */
    class HelpNode{
    	String name, colName, tableName, funcName, bName, schema;
    	ArrayList levels = new ArrayList();
    	ArrayList links = new ArrayList();
		List helpNode2List = new ArrayList();
		String template = "";
		Relation relation;
		Level level;
		Cube cube;
		List aggrFunctions = new ArrayList();
		boolean calculatedAttribute = false;
		Attribute attribute;
		Entity chEntity;
		Entity parEntity;
		Dimension dimension;
    	HelpNode(String name){
    		this.name = name;
    	}
    }

    /**
     * attributeRef elements are walked from last to first, so levels starts with the last ref, and
     * each level is linked from the one before it. Example: refs YEAR, MONTH, DAY give levels
     * [DAY, MONTH, YEAR] with links DAY to MONTH and MONTH to YEAR, so index 0 is the lowest level
     * that findLowestLevel and processDimensions rely on.
     */
    private void processHierarchies(NodeList list){
		hierarchies.clear();
		int length = list.getLength();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			// Generate relationships among descriptive attrs and levels.
			NodeList list1 = elem.getElementsByTagName(
					"attributeRelationshipRef");
			ArrayList attRelation = new ArrayList();
			ArrayList levels = new ArrayList();
			ArrayList links = new ArrayList();
			// Reversed as well, which sets the order in which descriptive attributes are added to
			// a level.
			for (int i = list1.getLength() - 1; i > -1; i--) { 
				String attRelationName = ((Element) list1.item(i)).getAttribute(
						"name");
				attRelation.add(attRelationName);
			}
			// Generate hierarchy levels && entities && link between levels 
			NodeList list2 = elem.getElementsByTagName("attributeRef");
			int len = list2.getLength();
			Level lower = (Level)null;
			for (int i = len - 1; i > -1; i--) {
				Element attRef = (Element) list2.item(i);
				String attRefName = attRef.getAttribute("name");
				HelpNode node = findNodeByName(attributes, attRefName);
				if(node != null){
					// Generate level
					Level level = (Level)getDesign().getMultidimensionalDesign().
						getLevelSet().getByName(node.name);;
					Entity e = (Entity)getDesign().getLogicalDesign().
					getEntitySet().getByName(node.tableName);
					if(level == null){
						level = (Level)getDesign().getMultidimensionalDesign().
							createLevel();
						if(e != null){
							level.setLevelEntity(e);
							ContainedObject obj = e.getElementByName(node.colName);
							// The level key is the attribute of the ref's column; with no entity
							// the level gets neither entity nor key.
							level.addToLevelKey((Attribute)obj);
						}
						level.setName(node.name);
					}
					levels.add(level);
					// set descriptive attributes for level
					Iterator itr1 = attRelation.iterator();
					while(itr1.hasNext()){
						String attRelName = (String)itr1.next();
						// Relationship names are split on "--". The left part must equal the level
						// name (case ignored), and the right part names an attribute of the
						// level's entity. Example: "CITY--POPULATION" adds POPULATION to level
						// CITY.
						String[] temp = attRelName.split("--");
						if(temp.length > 1 && node.name.equalsIgnoreCase(
								temp[0])){
							String attr = temp[1];
							if(e != null){
								Attribute attribute = (Attribute) e.
								getElementByName(attr);
								if(attribute != null){
									level.addDescriptiveAttribute(
									new SlowChangingAttribute(level, attribute));
								}
							}
						}
					}
					// An existing link between the two levels is reused. A new one is created only
					// when both top views exist, and otherwise the pair stays unlinked and is left
					// out of links.
					if(lower != null){
						Link link = lower.getFirstLinkToTarget(level);
						if(link == null){
							// Generate link
							AbstractMDTV sourceTV = (AbstractMDTV)lower.
							    getTopView();
							AbstractMDTV targetTV = (AbstractMDTV)level.
								getTopView();
							if(sourceTV != null && targetTV != null){
								link = getDesign().getMultidimensionalDesign().
								    createLink();
								link.setSourceTV(sourceTV);
								link.setTargetTV(targetTV);
								((TVLink)link.getTopView()).addConnection();
								links.add(link);
							}
						}else
							links.add(link);
					}
					// lower advances only for resolved refs, so an unknown name is skipped without
					// breaking the chain.
					lower = level;
				}
			}
			// generate hierarchy
			HelpNode node = new HelpNode(name);
			node.bName = bName;
			node.levels = levels;
			node.links = links;
			node.schema = schema;
			hierarchies.add(node);
		}
	}
    
    /**
     * Every hierarchyRef must name a recorded hierarchy with at least one level. The first level
     * of each referenced hierarchy takes part in choosing the lowest level, which the dimension
     * links to.
     */
    private void processDimensions(NodeList list){
		dimensions.clear();
		int length = list.getLength();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			String type = elem.getAttribute("type");
			// Generate Dimension
			Dimension d = getDesign().getMultidimensionalDesign().
			createDimension();
			d.setName(name);
			
			if(type.equalsIgnoreCase("time"))
				d.setTimeDimension(true);
			NodeList list1 = elem.getElementsByTagName("hierarchyRef");
			HelpNode node = new HelpNode(name);
			node.dimension = d;
			int len = list1.getLength();
			ArrayList levels = new ArrayList();
			for (int i = 0; i < len; i++) { 
				String hierarchyName = ((Element) list1.item(i)).getAttribute(
						"name");
				HelpNode temp = findNodeByName(hierarchies, hierarchyName);
				levels.add(temp.levels);
			}
			// find the lowest level in all hierarchies
			Level lowestLevel = findLowestLevel(levels);
			// link dimension with lowest level
			Link link = (Link)d.getFirstLinkToTarget(lowestLevel);
			if(link == null && lowestLevel != null){
				// Generate link
				AbstractMDTV sourceTV = (AbstractMDTV)d.
				    getTopView();
				AbstractMDTV targetTV = (AbstractMDTV)lowestLevel.
					getTopView();
				if(sourceTV != null && targetTV != null){
					link = (Link)getDesign().getMultidimensionalDesign().
					    createLink();
					link.setSourceTV(sourceTV);
					link.setTargetTV(targetTV);
					((TVLink)link.getTopView()).addConnection();
				}
			}
			// link the lowest level with the first level of every other hierarchy
			for (int i = 0; i < len; i++) { 
				String hierarchyName = ((Element) list1.item(i)).getAttribute(
						"name");
				HelpNode temp = findNodeByName(hierarchies, hierarchyName);
				Level toLevel = (Level)temp.levels.get(0);
				if(toLevel != lowestLevel){
					link = lowestLevel.getFirstLinkToTarget(toLevel);
					if(link == null){
						// Generate link
						AbstractMDTV sourceTV = (AbstractMDTV)lowestLevel.
						    getTopView();
						AbstractMDTV targetTV = (AbstractMDTV)toLevel.
							getTopView();
						if(sourceTV != null && targetTV != null){
							link = (Link)getDesign().getMultidimensionalDesign().
							    createLink();
							link.setSourceTV(sourceTV);
							link.setTargetTV(targetTV);
							((TVLink)link.getTopView()).addConnection();
						}
					}
				}
				// For hierarchy levels between levels, FK should be transformed to PK
				NodeList joinRefList = elem.getElementsByTagName("joinRef");
				int joinLen = joinRefList.getLength();
				for (int k = 0; k < joinLen; k++) {
					String joinRefName = ((Element)joinRefList.item(k)).getAttribute("name");
					HelpNode joinNode = findNodeByName(joins, joinRefName);
					if(joinNode != null){
						Iterator itr3 = temp.links.iterator();
						while(itr3.hasNext()){
							link = (Link)itr3.next();
							Level sourceLevel = (Level)link.getSourceMDObject();
							Level targetLevel = (Level)link.getTargetMDObject();
							// A link from the join's child-entity level to its parent-entity level
							// is re-keyed. The target level's old key moves to the front of its
							// descriptive attributes and is replaced by the parent entity's PK,
							// and the rollup's child attributes become the child entity attributes
							// the join's relation generated in processJoins. The parent entity
							// must have a PK.
							if(sourceLevel.getLevelEntity() == joinNode.chEntity && 
									targetLevel.getLevelEntity() == joinNode.parEntity){
								// set descriptive attributes, add old level key into descriptive list
								List levelKey = targetLevel.getLevelKey();
								List attrList = targetLevel.getDescriptiveAttributes();
								for (int m = 0; m < levelKey.size(); m++) {
									attrList.add(m, levelKey.get(m));
								}
								levelKey.clear();
								// set new key
								levelKey.addAll(joinNode.parEntity.getPK().getElementsCollection());
								List chToPaAttr = link.getRollupLink().getChildToParentAttributes();
								chToPaAttr.clear();
								Iterator itr2 = joinNode.chEntity.getAttributes().iterator();
								while(itr2.hasNext()){
									Attribute attr = (Attribute)itr2.next();
									if(attr.getGeneratorID().equalsIgnoreCase(
											joinNode.relation.getObjectID())) 
										chToPaAttr.add(attr);
								}
							}
						}						
					}
				}
			}
			node.bName = bName;
			node.schema = schema;
			dimensions.add(node);
		}
	}
    
    /**
     * Takes the first level of each hierarchy in turn and returns the first one that appears at no
     * position above 0 in any other hierarchy. Example: H1 [DAY, MONTH] and H2 [WEEK, DAY]: DAY is
     * at index 1 of H2 and is rejected, while WEEK is absent from H1 and is returned. An empty
     * list or no candidate gives null.
     */
    private Level findLowestLevel(List allLevels){
    	Level ret = (Level)null;
    	int len = allLevels.size();
    	for(int i = 0; i < len; i++){
    		ret = (Level)((List)allLevels.get(i)).get(0);
    		for(int j = 0; j < len; j++){
    			if(i!=j){
    				int index = ((List)allLevels.get(j)).indexOf(ret);
    				if(index > 0){
						ret = (Level)null;
						break;
    				}
    			}
    		}
    		if(ret != null)
    			break;
    	}
    	return ret;
    }
    
    // if cubemodel has one Cube, processing one; if more than one, not processing now
    private void processCubeModel(NodeList list){
		// A model with a factsRef count other than one, or whose fact names no cube, is only
		// recorded. Each dimensionInfo must contain dimensionRef and joinRef; when both resolve,
		// the cube is linked to the dimension. The fact attributes the join's relation generated
		// become the link's child attributes, and the matching first level is re-keyed.
		cubemodels.clear();
		int length = list.getLength();
		for (int j = 0; j < length; j++) {
			Element elem = (Element) list.item(j);
			String bName = elem.getAttribute("businessName");
			String name = elem.getAttribute("name");
			String schema = elem.getAttribute("schema");
			NodeList list1 = elem.getElementsByTagName("factsRef");
			int len = list1.getLength();
			if(len != 1){
				HelpNode node = new HelpNode(name);
				node.bName = bName;
				node.schema = schema;
				cubemodels.add(node);
				continue;
			}
			String factRefName = ((Element)list1.item(0)).getAttribute("name");
			// Matches the cube name that processFacts took from the facts element's name.
			Cube cub = (Cube)getDesign().getMultidimensionalDesign().
			getCubeSet().getByName(factRefName);
			if(cub == null){
				HelpNode node = new HelpNode(name);
				node.bName = bName;
				node.schema = schema;
				cubemodels.add(node);
				continue;
			}
			NodeList list2 = elem.getElementsByTagName("dimensionInfo");
			len = list2.getLength();
			for (int k = 0; k < len; k++) {
				Element dimenInfo = (Element) list2.item(k);
				Element dimenRef = (Element) dimenInfo.getElementsByTagName(
					"dimensionRef").item(0);
				Element joinRef = (Element) dimenInfo.getElementsByTagName(
					"joinRef").item(0);
				HelpNode dimeNode = findNodeByName(
				    dimensions, dimenRef.getAttribute("name"));
				HelpNode joinNode = findNodeByName(
				    joins, joinRef.getAttribute("name"));
				if(joinNode != null && dimeNode != null){
					// if joinRef exist, then link goes from cube to dimension. 
					Link link = cub.getFirstLinkToTarget(dimeNode.dimension);
					if(link == null){
						// Generate link
						AbstractMDTV sourceTV = (AbstractMDTV)cub.getTopView();
						AbstractMDTV targetTV = (AbstractMDTV)dimeNode.dimension.
							getTopView();
						if(sourceTV != null && targetTV != null){
							link = getDesign().getMultidimensionalDesign().
							    createLink();
							link.setSourceTV(sourceTV);
							link.setTargetTV(targetTV);
							((TVLink)link.getTopView()).addConnection();
						}
					}
					if(link != null){
						List chToPaAttr = link.getRollupLink()
						.getChildToParentAttributes();
						chToPaAttr.clear();
						// set children attributes, add foreign keys in fact entity into children
						ContainerObject e = cub.getFactEntity();
						if(e != null){
							ContainedObject[] attrs = e.getElements();
							for (int i = 0; i < attrs.length; i++) {
								ContainedObject attr = attrs[i];
								if(attr.getGeneratorID().equalsIgnoreCase(joinNode.relation.getObjectID())) 
									chToPaAttr.add(attr);
							}
						}
					}
					
					// use the PK of the join's parent entity as key of the matching first level
					setLevelKeys(dimeNode.dimension, joinNode.parEntity);
				}
			}
			HelpNode node = new HelpNode(name);
			node.bName = bName;
			node.schema = schema;
			cubemodels.add(node);
		}
	}

    /**
     * Only the first hierarchy, in the dimension's order, whose first level uses parEntity is
     * changed. Its old key moves to the front of the descriptive attributes and the parent PK's
     * elements replace it, so parEntity must have a PK.
     */
    private void setLevelKeys(Dimension dimension, Entity parEntity) {
    	Iterator itr = dimension.getHierarchies().iterator();
    	while(itr.hasNext()){
    		Hierarchy hierar = (Hierarchy)itr.next();
    		if(hierar.getLevels().size() > 0){
    			Level firstLevel = (Level)hierar.getLevels().get(0);
    			if(firstLevel.getLevelEntity() == parEntity){
    				// set descriptive attributes, add old level key into descriptive list
    				List levelKey = firstLevel.getLevelKey();
    				List attrList = firstLevel.getDescriptiveAttributes();
    				for (int m = 0; m < levelKey.size(); m++) {
    					attrList.add(m, levelKey.get(m));
    				}
    				levelKey.clear();
    				// set new key
    				levelKey.addAll(parEntity.getPK().getElementsCollection());
    				return;
    			}
    		}
    	}
	}

	/**
	 * Cuts the name at the first '(' so only the part before it goes into a formula. Example:
	 * "PRICE(x)" becomes "PRICE"; names without '(' are unchanged.
	 */
	private String noBrackets(String old){
    	int index = old.indexOf('(');
    	if(index > -1)
    		return old.substring(0, index);
    	else
    		return old;
    }   
       
	/**
	 * A linear, case-insensitive scan that returns the first matching record, or null when none
	 * matches, including for a null name.
	 */
	private HelpNode findNodeByName(ArrayList list, String name){
		Iterator itr = list.iterator();
		HelpNode temp = null;
		while(itr.hasNext()){
			temp = (HelpNode)itr.next();
			if(temp.name.equalsIgnoreCase(name))
				return temp;
		}
		return (HelpNode) null;
	}
	
	/**
	 * Types containing CHAR, GRAPHIC or BLOB with scale "0" carry their length in slot 2; all
	 * others carry length and scale in slots 0 and 1. Example: VARCHAR, length 20, scale 0 gives
	 * [null, null, "20"], and DECIMAL, 10, 2 gives ["10", "2", null]. The type name is mapped to a
	 * logical datatype name, found in the design, and a domain is built from it. A null type
	 * yields a null domain.
	 */
	private Domain createDomain(String dType, String platform, String lenth, String scale) {
        String snapType="";
        String [] params= new String[3];
        LogicalDatatype datatype;
        if (dType !=null){
            snapType = dType.toUpperCase();
            if (scale.equalsIgnoreCase("0") && (snapType.indexOf("CHAR")>-1 ||
                    snapType.indexOf("GRAPHIC")>-1 ||
                    snapType.indexOf("BLOB")>-1)) {
                params[2] = lenth;
            } else {
                params[0] = lenth;
                params[1] = scale;
            }
            String logDType = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(dType);
            datatype = factoryLogical.searchLogicalDatatype(getDesign(), logDType);
            return factory.getInstance(getDesign(), datatype, null, 
            		3, params, null);
        }
        return null;	
	}
}
