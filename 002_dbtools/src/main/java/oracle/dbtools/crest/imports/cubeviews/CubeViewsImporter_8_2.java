/*
 * Builds logical and multidimensional design objects from an XML cube-view document. It creates or
 * reuses entities, attributes, keys and relations, then levels, hierarchies, dimensions, cubes,
 * measures and slices. parseXMLDocument runs one processing step per element kind in a fixed
 * order. Each step records what it parsed as HelpNode entries in instance lists, and later steps
 * look those entries up by name, case-insensitively, with the first match winning. Most steps
 * clear their own list first, so each parse starts from the state rebuilt in that run.
 */
package oracle.dbtools.crest.imports.cubeviews;

import java.util.ArrayList;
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
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CubeViewsImporter_8_2 extends CubeViewsImporter implements CVConstants {
	/**
	 * One HelpNode per "attribute" element, in document order. It holds the resolved column
	 * Attribute, its table and column names, and the expression template and parts. Joins, levels
	 * and facts resolve attribute refs through this list.
	 */
	private ArrayList attributes = new ArrayList();
	/**
	 * One HelpNode per "measure" element, holding its aggregation function names, template and
	 * expression parts. processFacts turns these into Measure objects.
	 */
	private ArrayList measures = new ArrayList();
	/**
	 * One HelpNode per hierarchy. Its levels list is in reversed levelRef order, and links holds
	 * the level-to-level links between consecutive entries.
	 */
	private ArrayList hierarchies = new ArrayList();
	/**
	 * One HelpNode per dimension, holding the created Dimension and, in hiers, the hierarchy
	 * HelpNodes it references.
	 */
	private ArrayList dimensions = new ArrayList();
	/**
	 * One HelpNode per join, holding the relation plus the child (n side) and parent (1 side)
	 * entities when the cardinality is one-to-many.
	 */
	private ArrayList joins = new ArrayList();
	/**
	 * One HelpNode per cubeModel element, holding the cube found through its single factsRef, or
	 * null.
	 */
	private ArrayList cubemodels = new ArrayList();
	/**
	 * One HelpNode per level, holding the Level object that processHierarchies looks up by
	 * levelRef name.
	 */
	private ArrayList levelslist = new ArrayList();
	/**
	 * One HelpNode per cubeFacts element; its levels list holds measureRef names, not levels.
	 */
	private ArrayList cubeFacts = new ArrayList();
	/**
	 * One HelpNode per cube dimension that has exactly one dimensionRef, holding the Dimension the
	 * slices select levels from.
	 */
	private ArrayList cubeDimensions = new ArrayList();
	private DomainFactory factory = new DomainFactory();
	private LogicalDatatypeFactory factoryLogical = new LogicalDatatypeFactory();
	/**
	 * Type codes stored in HelpNode2.type; getNameList assigns COLUMN to column parts and MEASURE
	 * to measureRef parts.
	 */
	static int COLUMN = 0;
	static int ATTRIBUTE = 1;
	static int MEASURE = 2;

	public CubeViewsImporter_8_2(Design relationalDesign) {
		super(relationalDesign);
	}

	@Override
	public void parseXMLDocument(Document document) {
		// getElementsByTagName matches at any depth below the root, so each step sees every
		// element of its kind in document order.
		Element docElement = document.getDocumentElement();
		// processing all columns and tables
		NodeList attributes = docElement.getElementsByTagName("attribute");
		// Attributes go first because joins, levels and facts all resolve attribute refs through
		// this.attributes; measures must precede facts for the same reason.
		processAttributes(attributes);
		NodeList measures = docElement.getElementsByTagName("measure");
		processMeasures(measures);
		NodeList joins = docElement.getElementsByTagName("join");
		processJoins(joins);
		NodeList facts = docElement.getElementsByTagName("facts");
		processFacts(facts);
		// Levels must exist before hierarchies link them, and hierarchies before dimensions read
		// their level lists and links.
		NodeList levels = docElement.getElementsByTagName("level");
		processLevels(levels);
		NodeList hierarchies = docElement.getElementsByTagName("hierarchy");
		processHierarchies(hierarchies);
		NodeList dimensions = docElement.getElementsByTagName("dimension");
		processDimensions(dimensions);
		// processCubeModel renames the cube that processFacts created to the cube model's name.
		// processCubes can then find it through a cubeModelRef, so this step must come before
		// processCubes.
		NodeList cubeModel = docElement.getElementsByTagName("cubeModel");
		processCubeModel(cubeModel);
		// Cube dimensions need the dimensions list, and cube facts must be collected before
		// processCubes reads them for slice measures.
		NodeList cubeDimensions = docElement.getElementsByTagName("cubeDimension");
		processCubeDimensions(cubeDimensions);
		NodeList cubeFact = docElement.getElementsByTagName("cubeFacts");
		processCubeFacts(cubeFact);
		NodeList cubes = docElement.getElementsByTagName("cube");
		processCubes(cubes);
		// Runs last so that names are applied only after every dimension, level and link has been
		// created.
		resetHierarchiesName();
	}

	/**
	 * Unlike getElementsByTagName, only direct element children are searched. The tag name is
	 * compared case-sensitively, and null is returned when no child matches.
	 */
	public static Element getFirstChildByTagName(Element parent, String tagName) {
		NodeList nodes = parent.getChildNodes();
		int nlen = nodes.getLength();
		for (int i = 0; i < nlen; i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) node).getTagName().equals(tagName)) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	private void processAttributes(NodeList attributes) {
		this.attributes.clear();
		String name;
		String bName;
		String colName;
		String tableName;
		String template;
		Attribute attribute;
		Element expr;
		Element column;
		// Each attribute element must contain an sqlExpression with at least one column. Both are
		// dereferenced without a null check, and the first column decides the entity and
		// attribute.
		int len = attributes.getLength();
		EntitySet entitySet = getDesign().getLogicalDesign().getEntitySet();
		for (int i = 0; i < len; i++) {
			Element attribute_e = (Element) attributes.item(i);
			bName = attribute_e.getAttribute("businessName");
			name = attribute_e.getAttribute("name");
			String schema = attribute_e.getAttribute("schema");
			expr = (Element) attribute_e.getElementsByTagName("sqlExpression").item(0);
			template = expr.getAttribute("template");
			List nodes2 = getNameList(expr);
			column = (Element) expr.getElementsByTagName("column").item(0);
			colName = column.getAttribute("name");
			tableName = column.getAttribute("tableName");
			// A missing table or column is created under the name given in the document, so later
			// lookups by table and column name in findAttributeByName resolve.
			Entity entity = (Entity) entitySet.getByName(tableName);
			if (entity == null) {
				//create new table
				entity = getDesign().getLogicalDesign().createEntity(tableName);
			}
			HelpNode help = new HelpNode(name);
			attribute = (Attribute) entity.getElementByName(colName);
			if (attribute == null) {
				//create new column
				attribute = entity.createAttribute(colName);
			}
			// Only a plain column reference with an untyped attribute receives a domain. For
			// example, template "{$$1}" on an attribute typed "unknown" takes the datatype
			// element's type, length and scale, while an already typed attribute keeps its domain.
			if (attribute.getLogicalDatatype().getName().equalsIgnoreCase("unknown") && template.equalsIgnoreCase("{$$1}")) {
				Element datatype = (Element) attribute_e.getElementsByTagName("datatype").item(0);
				if (datatype != null) {
					String type = datatype.getAttribute("name");
					String length = datatype.getAttribute("length");
					String scale = datatype.getAttribute("scale");
					// Only "no", compared case-insensitively, makes the attribute mandatory; any
					// other value, including an absent nullable attribute, allows nulls.
					if (datatype.getAttribute("nullable").equalsIgnoreCase("no")) {
						attribute.setNullsAllowed(false);
					}
					else
						attribute.setNullsAllowed(true);
					Domain domain = createDomain(type, "DB2/UDB 8.1", length, scale);
					attribute.setDomain(domain);
				}
			}
			else {
				// calculatedAttribute ends up true exactly when the template is not "{$$1}". For
				// example, "{$$1} || {$$2}" is calculated, and processLevels then builds a
				// CalculatedAttribute instead of a descriptive one.
				if (!template.equalsIgnoreCase("{$$1}"))
					help.calculatedAttribute = true;
			}
			help.bName = bName;
			help.colName = colName;
			help.tableName = tableName;
			help.schema = schema;
			// help.attribute is the first column's Attribute even for calculated attributes, so
			// levels still take their level entity from it.
			help.attribute = attribute;
			help.template = template;
			help.helpNode2List = nodes2;
			this.attributes.add(help);
		}
	}

	/**
	 * Looks for a key whose elements are identical objects to the given attributes, in the same
	 * order. The primary key is tried first, then every other key. For example, a key on [A, B]
	 * does not match the list [B, A]. The inner loop stops at the first mismatch, so count equals
	 * the length only when every position matches. Returns null when nothing matches.
	 */
	private KeyObject getKey(Entity entity, List arrayOfAtt) {
		KeyObject k = entity.getPK();
		if (k != null) {
			ContainedObject[] atts = k.getElements();
			if (atts.length == arrayOfAtt.size()) {
				int count = 0;
				for (int i = 0; i < arrayOfAtt.size(); i++) {
					if (atts[i] == arrayOfAtt.get(i))
						count++;
					else
						break;
				}
				if (count == atts.length)
					return k;
			}
		}
		KeyObject[] keys = entity.getKeys();
		for (int j = 0; j < keys.length; j++) {
			KeyObject key = (KeyObject) keys[j];
			if (k == key)
				continue;
			ContainedObject[] atts = key.getElements();
			if (atts.length == arrayOfAtt.size()) {
				int count = 0;
				for (int i = 0; i < arrayOfAtt.size(); i++) {
					if (atts[i] == arrayOfAtt.get(i))
						count++;
					else
						break;
				}
				if (count == atts.length)
					return key;
			}
		}
		return null;
	}

	/**
	 * Turns each join into a relation between the entities of its first left and right attribute
	 * refs. An existing relation between those two entities is reused; otherwise a new one is
	 * created. A side with cardinality "1" gets a key over its ref attributes. For one-to-many
	 * joins, the n-side attributes get the relation's object ID as generator ID, which
	 * processDimensions and processCubeModel later match to find foreign-key attributes.
	 */
	private void processJoins(NodeList joins_nl) {
		joins.clear();
		int len = joins_nl.getLength();
		String name;
		String bName;
		for (int i = 0; i < len; i++) {
			Element join = (Element) joins_nl.item(i);
			bName = join.getAttribute("businessName");
			name = join.getAttribute("name");
			String schema = join.getAttribute("schema");
			String card = join.getAttribute("cardinality");
			// For example, "n:1" gives leftCard "n" and rightCard "1". All later cardinality
			// comparisons ignore case.
			String[] card1 = card.split(":");
			String leftCard = card1[0];
			String rightCard = card1[1];
			NodeList LeftRefs = join.getElementsByTagName("leftAttributeRef");
			NodeList RightRefs = join.getElementsByTagName("rightAttributeRef");
			int length2 = LeftRefs.getLength();
			// Joins whose left and right ref counts differ, or that have no refs, are skipped and
			// get no HelpNode.
			if (length2 != RightRefs.getLength())
				continue;
			if (length2 <= 0)
				continue;
			KeyObject key = null;
			KeyObject key2 = null;
			Relation r = null;
			Entity leftEntity = null, rightEntity = null;
			HelpNode help1 = new HelpNode(name);
			Attribute leftAtt = null;
			Attribute rightAtt = null;
			Element LeftRef = (Element) LeftRefs.item(0);
			Element RightRef = (Element) RightRefs.item(0);
			// The first ref pair alone decides both entities; the names are attribute element
			// names resolved through this.attributes.
			leftAtt = findAttributeByName(LeftRef.getAttribute("name"));
			leftEntity = (Entity) leftAtt.getContainer();
			rightAtt = findAttributeByName(RightRef.getAttribute("name"));
			rightEntity = (Entity) rightAtt.getContainer();

			boolean relCreated = false;
			r = getDesign().getLogicalDesign().getRelationSet().getRelationBetween(leftEntity, rightEntity);
			if (r == null) {
				r = getDesign().getLogicalDesign().createRelation();
				relCreated = true;
			}

			// The n side becomes the child entity. For "1:1" or "n:n", chEntity and parEntity stay
			// null, so processDimensions finds no matching link for such joins.
			if (leftCard.equalsIgnoreCase("n") && rightCard.equalsIgnoreCase("1")) {
				help1.chEntity = leftEntity;
				help1.parEntity = rightEntity;
			}
			if (leftCard.equalsIgnoreCase("1") && rightCard.equalsIgnoreCase("n")) {
				help1.chEntity = rightEntity;
				help1.parEntity = leftEntity;
			}

			// Refs that resolve to no attribute are left out, so these lists can be shorter than
			// length2.
			List arrayOfLeftAtt = new ArrayList();
			List arrayOfRightAtt = new ArrayList();
			for (int k = 0; k < length2; k++) {
				LeftRef = (Element) LeftRefs.item(k);
				RightRef = (Element) RightRefs.item(k);
				leftAtt = findAttributeByName(LeftRef.getAttribute("name"));
				rightAtt = findAttributeByName(RightRef.getAttribute("name"));
				if (leftAtt != null)
					arrayOfLeftAtt.add(leftAtt);
				if (rightAtt != null)
					arrayOfRightAtt.add(rightAtt);
			}
			// On a "1" side, an existing key over exactly these attributes in this order is
			// reused; otherwise a new candidate key is created.
			if (leftCard.equalsIgnoreCase("1")) {
				key = getKey(leftEntity, arrayOfLeftAtt);
				if (key == null) {
					key = leftEntity.createCandidateKey();
				}
			}
			if (rightCard.equalsIgnoreCase("1")) {
				key2 = getKey(rightEntity, arrayOfRightAtt);
				if (key2 == null) {
					key2 = rightEntity.createCandidateKey();
				}
			}

			for (int j = 0; j < length2; j++) {
				if (j < arrayOfLeftAtt.size())
					leftAtt = (Attribute) arrayOfLeftAtt.get(j);
				rightAtt = (Attribute) arrayOfRightAtt.get(j);
				if (leftCard.equalsIgnoreCase("1")) {
					key.add(leftAtt);
				}
				if (rightCard.equalsIgnoreCase("1")) {
					key2.add(rightAtt);
				}
				// With "n:1", each left attribute points at the right attribute in the same
				// position and records the relation as its generator; "1:n" does the mirror image.
				if (leftCard.equalsIgnoreCase("n") && rightCard.equalsIgnoreCase("1")) {
					leftAtt.setReferedAttribute(rightAtt.getObjectID());
					leftAtt.setGeneratorID(r.getObjectID());
				}
				if (leftCard.equalsIgnoreCase("1") && rightCard.equalsIgnoreCase("n")) {
					rightAtt.setReferedAttribute(leftAtt.getObjectID());
					rightAtt.setGeneratorID(r.getObjectID());
				}
			}
			// The key on the 1 side of a one-to-many join is promoted to primary key and named
			// after its entity, for example "CUSTOMER" gives "CUSTOMER_PK". For "1:1", both keys
			// stay candidate keys.
			if (leftCard.equalsIgnoreCase("1") && rightCard.equalsIgnoreCase("n")) {
				key.setPK(true);
				key.setName(key.getContainerWithKeyObject().getName() + "_PK");
			}
			if (leftCard.equalsIgnoreCase("n") && rightCard.equalsIgnoreCase("1")) {
				key2.setPK(true);
				key2.setName(key2.getContainerWithKeyObject().getName() + "_PK");
			}

			// Only a relation created here gets its endpoints and cardinalities. A reused relation
			// keeps whatever it already had.
			if (relCreated) {
				r.setTargetEntity(rightEntity);
				r.setSourceEntity(leftEntity);
				r.setSourceTV((TVEntity) leftEntity.getTopView());
				r.setTargetTV((TVEntity) rightEntity.getTopView());
				r.setFireCardinalityChange(false);
				r.setOptionalSource(false);
				r.setOptionalTarget(false);
				// Index 0 of CARDINALITY_CHOICES is used for an "n" side and index 1 for any other
				// value. Change firing is off while the source cardinality is set and back on
				// before the target cardinality is set.
				if (leftCard.equalsIgnoreCase("n"))
					r.setSourceCardinality(Relation.CARDINALITY_CHOICES[0]);
				else
					r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);
				r.setFireCardinalityChange(true);
				if (rightCard.equalsIgnoreCase("n"))
					r.setTargetCardinality(Relation.CARDINALITY_CHOICES[0]);
				else
					r.setTargetCardinality(Relation.CARDINALITY_CHOICES[1]);
				((TVRelation) r.getTopView()).addConnection();
			}

			help1.bName = bName;
			help1.relation = r;
			help1.schema = schema;

			joins.add(help1);
		}
	}

	/**
	 * The argument is matched against the attribute element's name, not its column name. The
	 * attribute is then fetched again by the stored table and column names. Returns null when no
	 * attribute element has that name.
	 */
	private Attribute findAttributeByName(String colName) {
		HelpNode help = findNodeByName(attributes, colName);
		if (help != null) {
			EntitySet entitySet = getDesign().getLogicalDesign().getEntitySet();
			Entity entity = (Entity) entitySet.getByName(help.tableName);
			return (Attribute) entity.getElementByName(help.colName);
		}
		return null;
	}

	/**
	 * Works like processAttributes, except that the column is optional: without one, colName and
	 * tableName stay empty strings and no entity or attribute is touched. Every aggregation
	 * element's function name is collected in document order.
	 */
	private void processMeasures(NodeList measures) {
		this.measures.clear();
		int len = measures.getLength();

		EntitySet entitySet = getDesign().getLogicalDesign().getEntitySet();
		for (int i = 0; i < len; i++) {
			Element measure = (Element) measures.item(i);
			String bName = measure.getAttribute("businessName");
			String name = measure.getAttribute("name");
			String schema = measure.getAttribute("schema");
			//processing sqlExpression
			Element expr = (Element) measure.getElementsByTagName("sqlExpression").item(0);
			List nodes2 = getNameList(expr);
			String template = expr.getAttribute("template");
			Element column = (Element) expr.getElementsByTagName("column").item(0);
			String colName = "", tableName = "";
			if (column != null) {
				colName = column.getAttribute("name");
				tableName = column.getAttribute("tableName");
				Entity entity = (Entity) entitySet.getByName(tableName);
				if (entity == null) {
					//create new table
					entity = getDesign().getLogicalDesign().createEntity(tableName);
				}
				if (colName != null) {
					Attribute att = (Attribute) entity.getElementByName(colName);
					if (att == null) {
						//create new column
						att = entity.createAttribute(colName);
					}
					// A domain is set only for an untyped attribute referenced by a plain "{$$1}"
					// template, exactly as for attributes.
					if (att.getLogicalDatatype().getName().equalsIgnoreCase("unknown")) {
						if (template.equalsIgnoreCase("{$$1}")) {
							Element datatype = (Element) measure.getElementsByTagName("datatype").item(0);
							if (datatype != null) {
								String type = datatype.getAttribute("name");
								String length = datatype.getAttribute("length");
								String scale = datatype.getAttribute("scale");
								if (datatype.getAttribute("nullable").equalsIgnoreCase("no")) {
									att.setNullsAllowed(false);
								}
								else
									att.setNullsAllowed(true);
								Domain domain = createDomain(type, "DB2/UDB 8.1", length, scale);
								att.setDomain(domain);
							}
						}
					}
				}
			}
			HelpNode measure2 = new HelpNode(name);
			//processing functions
			NodeList list2 = measure.getElementsByTagName("aggregation");
			int length = list2.getLength();
			for (int j = 0; j < length; j++) {
				Element aggr = (Element) list2.item(j);
				String functionName = "";
				if (aggr != null) {
					functionName = aggr.getAttribute("function");
					measure2.aggrFunctions.add(functionName);
				}
			}
			// The HelpNode keeps names and expression parts rather than a Measure. processFacts
			// creates the Measure once the owning cube is known.
			measure2.bName = bName;
			measure2.colName = colName;
			measure2.tableName = tableName;
			measure2.schema = schema;
			measure2.helpNode2List = nodes2;
			measure2.template = template;
			this.measures.add(measure2);
		}
	}

	/**
	 * Collects the direct column and measureRef children of an expression in order. Position i
	 * corresponds to the placeholder {$$i+1} in the template, so children column PRICE and column
	 * QTY with template "{$$1}*{$$2}" give [PRICE, QTY]. Other child elements are ignored.
	 */
	private List getNameList(Element e) {
		List list = new ArrayList();
		NodeList children = e.getChildNodes();
		String name;
		int plen = children.getLength();
		for (int k = 0; k < plen; k++) {
			Node node = children.item(k);
			if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals("column")) {
				name = ((Element) node).getAttribute("name");
				HelpNode2 help = new HelpNode2(name, COLUMN);
				help.tablename = ((Element) node).getAttribute("tableName");
				list.add(help);
			}
			else if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals("measureRef")) {
				name = ((Element) node).getAttribute("name");
				HelpNode2 help = new HelpNode2(name, MEASURE);
				list.add(help);
			}
		}
		return list;
	}

	/**
	 * Finds or creates a Level by name, then fills it from three ref kinds in order: key
	 * attributes, default attributes and related attributes. The level entity comes from the first
	 * resolvable ref across those kinds that finds the level without one.
	 */
	private void processLevels(NodeList levels) {
		levelslist.clear();
		String bName;
		String name;
		int len = levels.getLength();
		for (int i = 0; i < len; i++) {
			Element level_e = (Element) levels.item(i);
			bName = level_e.getAttribute("businessName");
			name = level_e.getAttribute("name");
			String schema = level_e.getAttribute("schema");
			Level level = (Level) getDesign().getMultidimensionalDesign().getLevelSet().getByName(name);
			if (level == null) {
				level = (Level) getDesign().getMultidimensionalDesign().createLevel();
				level.setName(name);
			}
			NodeList levelKeys = level_e.getElementsByTagName("levelKeyRef");
			String name2;
			int length2 = levelKeys.getLength();
			Element lk_el;
			// Every resolvable levelKeyRef attribute is added to the level key. Unknown names are
			// skipped silently.
			for (int k = 0; k < length2; k++) {
				lk_el = (Element) levelKeys.item(k);
				name2 = lk_el.getAttribute("name");
				HelpNode help = findNodeByName(attributes, name2);
				if (help != null) {
					level.addToLevelKey(help.attribute);
					if (level.getLevelEntity() == null) {
						level.setLevelEntity(help.attribute.getContainerWithKeyObject());
					}
				}
			}
			SlowChangingAttribute sca;
			HelpNode help;
			NodeList defAtt = level_e.getElementsByTagName("defaultAttributeRef");
			length2 = defAtt.getLength();
			for (int k = 0; k < length2; k++) {
				lk_el = (Element) defAtt.item(k);
				name2 = lk_el.getAttribute("name");
				help = findNodeByName(attributes, name2);
				// A calculated default becomes a new CalculatedAttribute that is also the default.
				// A plain default already in the level key is neither added as descriptive nor
				// made the default.
				if (help != null && help.calculatedAttribute) {
					CalculatedAttribute calc_a = createCalculatedAttribute(level, help);
					level.addCalculatedAttribute(calc_a);
					level.setDefaultAttribute(calc_a);
				}
				else if (help != null && !level.getLevelKey().contains(help.attribute)) {
					sca = new SlowChangingAttribute(level, help.attribute);
					level.addDescriptiveAttribute(sca);
					level.setDefaultAttribute(help.attribute);
					if (level.getLevelEntity() == null) {
						level.setLevelEntity(help.attribute.getContainerWithKeyObject());
					}
				}
			}
			NodeList attRef = level_e.getElementsByTagName("relatedAttributeRef");
			length2 = attRef.getLength();
			for (int k = 0; k < length2; k++) {
				lk_el = (Element) attRef.item(k);
				name2 = lk_el.getAttribute("name");
				help = findNodeByName(attributes, name2);
				// Related attributes are added as calculated or descriptive attributes according
				// to the flag set in processAttributes; the key is not checked here.
				if (help != null) {
					if (help.calculatedAttribute) {
						CalculatedAttribute calc_a = createCalculatedAttribute(level, help);
						level.addCalculatedAttribute(calc_a);
					}
					else {
						sca = new SlowChangingAttribute(level, help.attribute);
						level.addDescriptiveAttribute(sca);
					}
					if (level.getLevelEntity() == null) {
						level.setLevelEntity(help.attribute.getContainerWithKeyObject());
					}
				}
			}

			HelpNode help1 = new HelpNode(name);
			help1.bName = bName;
			help1.level = level;
			help1.schema = schema;
			levelslist.add(help1);
		}

	}

	/**
	 * The calculated attribute is named after the attribute element, and its function is the
	 * template with the attribute's expression parts filled in.
	 */
	private CalculatedAttribute createCalculatedAttribute(Level level, HelpNode help) {
		CalculatedAttribute calc_a = level.createCalculatedAttribute(help.name);
		processSQLExpr(calc_a, help.helpNode2List, help.template);
		return calc_a;
	}

	/**
	 * Creates a new Cube for every facts element, named after that element; processCubeModel later
	 * renames it. The fact entity is the table of the first attributeRef's attribute. Each
	 * measureRef matching a parsed measure becomes a Measure on that cube.
	 */
	private void processFacts(NodeList facts) {
		String name;

		int len = facts.getLength();
		for (int i = 0; i < len; i++) {
			Element fact_e = (Element) facts.item(i);
			name = fact_e.getAttribute("name");
			Cube cube = getDesign().getMultidimensionalDesign().createCube();
			cube.setName(name);
			// Only the first attributeRef is considered, and the fact entity is set only when its
			// table name resolves to an entity.
			Element ar = (Element) fact_e.getElementsByTagName("attributeRef").item(0);
			if (ar != null) {
				String name_ar = ar.getAttribute("name");
				HelpNode help_ar = findNodeByName(attributes, name_ar);
				if (help_ar != null) {
					if (help_ar.tableName != null) {
						Entity entity = (Entity) getDesign().getLogicalDesign().getEntitySet().getByName(help_ar.tableName);
						if (entity != null)
							cube.setFactEntity(entity);
					}
				}
			}
			NodeList measures_nl = fact_e.getElementsByTagName("measureRef");
			int length2 = measures_nl.getLength();
			for (int k = 0; k < length2; k++) {
				Element measure_e = (Element) measures_nl.item(k);
				String name2 = measure_e.getAttribute("name");
				HelpNode help = findNodeByName(this.measures, name2);
				if (help != null) {
					Measure measure = getDesign().getMultidimensionalDesign().createMeasure();
					// The fact entity is already set at this point, so processSQLExpr can resolve
					// a single-column measure to that entity's attribute.
					measure.setName(noBrackets(help.name));
					addAggrFunctions(measure, help.aggrFunctions);
					cube.addMeasure(measure);
					processSQLExpr(measure, help.helpNode2List, help.template, cube.getFactEntity());
				}
			}
		}
	}

	/**
	 * Only measureRef names are stored, in the HelpNode's levels list. processSliceMeasurements
	 * reads them back by the cubeFacts element name.
	 */
	private void processCubeFacts(NodeList fx) {
		cubeFacts.clear();
		int len = fx.getLength();
		String name;
		for (int i = 0; i < len; i++) {
			Element cubefacts_e = (Element) fx.item(i);
			name = cubefacts_e.getAttribute("name");
			HelpNode help = new HelpNode(name);
			NodeList measures_nl = cubefacts_e.getElementsByTagName("measureRef");
			String name2;
			int length2 = measures_nl.getLength();
			for (int k = 0; k < length2; k++) {
				Element mes_e = (Element) measures_nl.item(k);
				name2 = mes_e.getAttribute("name");
				help.levels.add(name2);
			}
			cubeFacts.add(help);
		}
	}

	/**
	 * Only cube dimensions with exactly one dimensionRef are kept. A single hierarchyRef replaces
	 * the looked-up dimension with the parsed dimension that holds the hierarchy of that name.
	 */
	private void processCubeDimensions(NodeList cds) {
		cubeDimensions.clear();
		int len = cds.getLength();
		String name;
		for (int i = 0; i < len; i++) {
			Element cd_e = (Element) cds.item(i);
			name = cd_e.getAttribute("name");
			NodeList dimension = cd_e.getElementsByTagName("dimensionRef");
			int length2 = dimension.getLength();
			if (length2 == 1) {
				Element mes_e = (Element) dimension.item(0);
				HelpNode help = new HelpNode(name);
				String name2 = mes_e.getAttribute("name"); //ref to dimension

				// The lookup uses the design's dimension set, whose dimensions processDimensions
				// created under their element names. The result may be null if no dimension has
				// that name.
				help.dimension = (Dimension) getDesign().getMultidimensionalDesign().getDimensionSet().getByName(name2);
				NodeList hier = cd_e.getElementsByTagName("hierarchyRef");
				length2 = hier.getLength();
				if (length2 == 1) {
					Element hier_e = (Element) hier.item(0);
					String hLev = hier_e.getAttribute("name");
					// The first parsed dimension whose hierarchies include the referenced name,
					// compared case-insensitively, overrides the lookup above. If none matches,
					// the dimensionRef result stays.
					for (HelpNode dim : (ArrayList<HelpNode>) dimensions) {
						if (findNodeByName(dim.hiers, hLev) != null) {
							help.dimension = dim.dimension;
							break;
						}
					}
				}
				cubeDimensions.add(help);
			}
		}
	}

	/**
	 * Each cube element with exactly one cubeModelRef becomes a read-writable precalculated Slice
	 * on the cube that has the model's name. Its measures come from the cubeFactsRef, and its
	 * selected levels come from each direct cubeDimensionRef child. Cube elements whose model cube
	 * is not found are skipped.
	 */
	private void processCubes(NodeList cubes) {
		String name;
		int len = cubes.getLength();
		for (int i = 0; i < len; i++) {
			Element fact_e = (Element) cubes.item(i);
			name = fact_e.getAttribute("name");
			NodeList cubeModel = fact_e.getElementsByTagName("cubeModelRef");
			int length2 = cubeModel.getLength();
			if (length2 == 1) {
				Element mes_e = (Element) cubeModel.item(0);
				String name2 = mes_e.getAttribute("name");
				Cube cube = (Cube) getDesign().getMultidimensionalDesign().getCubeSet().getByName(name2);
				if (cube != null) {
					Slice slice = ((MultidimensionalDesign) cube.getDesignPart()).createSlice();
					cube.addPrecalculatedSlice(slice);
					slice.setReadWritable(true);
					slice.setName(name);
					//measures
					processSliceMeasurements(slice, fact_e);
					// Only direct children are read here, unlike the descendant search used for
					// cubeModelRef and cubeFactsRef.
					List hier = getNodesByTagName(fact_e, "cubeDimensionRef");
					length2 = hier.size();
					for (int k = 0; k < length2; k++) {
						Element hier_e = (Element) hier.get(k);
						String hLev = hier_e.getAttribute("name");
						HelpNode nHier = findNodeByName(cubeDimensions, hLev);
						if (nHier != null) {
							addDimHierLevel(slice, nHier);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the direct element children with the given tag in document order, or an empty list
	 * when there are none.
	 */
	private List getNodesByTagName(Element e, String tagName) {
		List list = new ArrayList();
		int i = 0;
		NodeList children = e.getChildNodes();
		int length = children.getLength();
		Node node = null;
		for (i = 0; i < length; i++) {
			node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) node).getTagName().equals(tagName))
					list.add(node);
			}
		}
		return list;
	}

	/**
	 * Selects the first level of the dimension's first hierarchy. Nothing is added when the
	 * dimension is null, has no hierarchies, or that hierarchy has no levels.
	 */
	private void addDimHierLevel(Slice slice, HelpNode nHier) {
		if (nHier.dimension != null && nHier.dimension.getHierarchies().size() > 0) {
			Hierarchy hier = (Hierarchy) nHier.dimension.getHierarchies().getElement(0);
			if (hier.getLevels().size() > 0) {
				Level level = (Level) hier.getLevels().get(0);
				Slice.SelectedLevel sLevel = slice.new SelectedLevel(nHier.dimension, hier, level, slice);
				slice.getSelectedLevels().add(sLevel);
			}
		}
	}

	/**
	 * Requires exactly one cubeFactsRef. Each stored measure name is looked up on the slice's
	 * cube, and names with no matching measure are skipped. Each match is wrapped with the
	 * measure's default aggregation function, which addAggrFunctions set to the first listed
	 * function.
	 */
	private void processSliceMeasurements(Slice slice, Element fact_e) {
		NodeList cubeFactsRef = fact_e.getElementsByTagName("cubeFactsRef");
		int length2 = cubeFactsRef.getLength();
		if (length2 == 1) {
			Element measures_e = (Element) cubeFactsRef.item(0);
			String name = measures_e.getAttribute("name");
			HelpNode help = findNodeByName(cubeFacts, name);
			if (help != null) {
				Measure measure = null;
				Slice.MeasureWrapper mWrapper = null;
				for (String measureName : (ArrayList<String>) help.levels) {
					measure = slice.getCube().getMeasureByName(noBrackets(measureName));
					if (measure != null) {
						mWrapper = slice.createMeasureWrapper(measure, measure.getDefaultAggregationFunction());
						slice.getSelectedMeasureWrappers().add(mWrapper);
					}
				}
			}
		}
	}

	/**
	 * Adds one AggregateFunction per name, aliased by the measure name, in list order, and makes
	 * the first one the default. For example, ["SUM", "MAX"] gives default SUM; an empty list
	 * leaves the default unset.
	 */
	private void addAggrFunctions(Measure measure, List tokenList) {
		for (String aggrName : (List<String>) tokenList) {
			Measure.AggregateFunction af = measure.createAggregateFunction(aggrName);
			af.measureAlias = measure.getName();
			measure.getAggregateFunctions().add(af);
		}
		if (tokenList.size() > 0)
			measure.setDefaultAggregationFunction((Measure.AggregateFunction) measure.getAggregateFunctions().get(0));
	}

	/**
	 * When the expression is exactly one column, the measure maps straight to the fact entity's
	 * attribute with that column name and gets no formula. The method returns even if the entity
	 * or attribute is missing. Otherwise each part is substituted as a quoted name, so
	 * "{$$1}*{$$2}" with parts [PRICE, QTY] becomes "\"PRICE\"*\"QTY\"". A lone measureRef part
	 * also takes the formula path.
	 */
	private void processSQLExpr(Measure measure, List nodes2, String template, ContainerObject entity) {
		String s;
		HelpNode2 help;
		for (int i = 0; i < nodes2.size(); i++) {
			help = (HelpNode2) nodes2.get(i);
			if (i == 0 && help.type == COLUMN && nodes2.size() == 1) {
				if (entity != null) {
					Attribute att = (Attribute) entity.getElementByName(help.name);
					if (att != null) {
						measure.getAttributes().add(att);
						measure.setMeasureFact(att);
					}
				}
				return;
			}
			// The closing brace keeps "{$$1}" from matching inside "{$$10}" when there are ten or
			// more parts.
			s = "{$$" + Integer.toString(i + 1) + "}";
			String name = noBrackets(help.name);
			template = replace(template, s, "\"" + name + "\"");
		}
		measure.setFormula(true);//make sure it is formula
		measure.setFormula(template);
	}

	/**
	 * Unlike the measure version, every part is substituted with its name trimmed, with no
	 * direct-column case. A template without placeholders is stored unchanged as the function.
	 */
	private void processSQLExpr(CalculatedAttribute calc_a, List nodes2, String template) {
		String s;
		HelpNode2 help;
		for (int i = 0; i < nodes2.size(); i++) {
			help = (HelpNode2) nodes2.get(i);
			s = "{$$" + Integer.toString(i + 1) + "}";
			String name1 = noBrackets(help.name).trim();
			template = replace(template, s, "\"" + name1 + "\"");
		}
		calc_a.setFunction(template);
	}

	/**
	 * Replaces every occurrence by splicing in the replacement and searching again from the start.
	 * For example, replacing "{$$1}" in "{$$1}+{$$1}" with "\"A\"" yields "\"A\"+\"A\"".
	 */
	private String replace(String parent, String target, String replacement) {
		String newstr = parent;
		int targetlen = target.length();
		int index = newstr.indexOf(target);
		while (index > -1) {
			String prefix;
			if (index == 0)
				prefix = "";
			else
				prefix = newstr.substring(0, index);
			newstr = prefix + replacement + newstr.substring(index + targetlen);
			index = newstr.indexOf(target);
		}
		return newstr;
	}

	/**
	 * Reads each hierarchy's levelRefs from last to first and links consecutive levels. For
	 * example, levelRefs Year, Quarter, Month give the levels list [Month, Quarter, Year] with
	 * links Month→Quarter and Quarter→Year. Index 0 is therefore the level that processDimensions
	 * and findLowestLevel treat as lowest.
	 */
	private void processHierarchies(NodeList hier) {
		hierarchies.clear();
		String bName;
		String name;
		int len = hier.getLength();
		for (int i = 0; i < len; i++) {
			Element hier_e = (Element) hier.item(i);
			bName = hier_e.getAttribute("businessName");
			name = hier_e.getAttribute("name");
			String schema = hier_e.getAttribute("schema");
			NodeList attrRel = hier_e.getElementsByTagName("attributeRelationshipRef");

			ArrayList attrRels = new ArrayList();
			ArrayList levels = new ArrayList();
			ArrayList links = new ArrayList();
			Level lev;
			String levRef, lRel;
			int length2 = attrRel.getLength();
			for (int k = length2 - 1; k > -1; k--) {
				Element lk_el = (Element) attrRel.item(k);
				lRel = lk_el.getAttribute("name");
				attrRels.add(lRel);
			}
			NodeList lev_el = hier_e.getElementsByTagName("levelRef");
			length2 = lev_el.getLength();
			Element l_ref = null;
			Level lastLevel = null;
			for (int k = length2 - 1; k > -1; k--) {
				l_ref = (Element) lev_el.item(k);
				levRef = l_ref.getAttribute("name");
				// A levelRef that matches no parsed level is skipped, and lastLevel keeps the
				// previous level, so the chain bridges the gap.
				HelpNode help = findNodeByName(levelslist, levRef);
				if (help != null) {
					lev = help.level;
					levels.add(lev);
					if (lastLevel != null) {
						// An existing link between the two levels is reused. A new link is created
						// only when both levels have top views, and only links that exist end up
						// in the hierarchy's list.
						Link link = lastLevel.getFirstLinkToTarget(lev);
						if (link == null) {
							AbstractMDTV tv1 = (AbstractMDTV) lastLevel.getTopView();
							AbstractMDTV tv2 = (AbstractMDTV) lev.getTopView();
							if (tv1 != null && tv2 != null) {
								link = getDesign().getMultidimensionalDesign().createLink();
								link.setSourceTV(tv1);
								link.setTargetTV(tv2);
								((TVLink) link.getTopView()).addConnection();
								links.add(link);
							}
						}
						else {
							links.add(link);
						}
					}
					lastLevel = lev;
				}
			}
			HelpNode help = new HelpNode(name);
			help.bName = bName;
			help.levels = levels;
			help.links = links;
			help.schema = schema;
			hierarchies.add(help);
		}
	}

	/**
	 * Creates a new Dimension per element, flagged as a time dimension when its type is "time",
	 * compared case-insensitively. It links the dimension to the common lowest level and to each
	 * hierarchy's first level, then fills rollup attributes on hierarchy links from the
	 * dimension's joinRefs.
	 */
	private void processDimensions(NodeList dims) {
		dimensions.clear();
		String bName;
		String name;
		int len = dims.getLength();
		for (int i = 0; i < len; i++) {
			Element dim_e = (Element) dims.item(i);
			bName = dim_e.getAttribute("businessName");
			name = dim_e.getAttribute("name");
			String schema = dim_e.getAttribute("schema");
			String type = dim_e.getAttribute("type");
			Dimension dimension = getDesign().getMultidimensionalDesign().createDimension();
			dimension.setName(name);
			if (type.equalsIgnoreCase("time"))
				dimension.setTimeDimension(true);
			NodeList hier_el = dim_e.getElementsByTagName("hierarchyRef");

			HelpNode help = new HelpNode(name);
			help.dimension = dimension;
			int length2 = hier_el.getLength();
			List hierLevels = new ArrayList();
			for (int k = 0; k < length2; k++) {
				Element hierRef_e = (Element) hier_el.item(k);
				String hierName = hierRef_e.getAttribute("name");
				// Every hierarchyRef must name a parsed hierarchy, because nHier is dereferenced
				// for its levels without a null check.
				HelpNode nHier = findNodeByName(hierarchies, hierName);
				help.hiers.add(nHier);
				hierLevels.add(nHier.levels);
			}
			Level fLevel = findLowestLevel(hierLevels);

			//Dimension -- Level relation
			if (dimension.getFirstLinkToTarget(fLevel) == null) {
				if (fLevel != null) {
					AbstractMDTV tv1 = (AbstractMDTV) dimension.getTopView();
					AbstractMDTV tv2 = (AbstractMDTV) fLevel.getTopView();
					if (tv1 != null && tv2 != null) {
						Link link = getDesign().getMultidimensionalDesign().createLink();
						link.setSourceTV(tv1);
						link.setTargetTV(tv2);
						((TVLink) link.getTopView()).addConnection();
					}
				}
			}
			//Dimension -- level relation
			for (int k = 0; k < length2; k++) {
				Element hierRef_e = (Element) hier_el.item(k);
				String hierName = hierRef_e.getAttribute("name");
				HelpNode nHier = findNodeByName(hierarchies, hierName);
				// Each referenced hierarchy must hold at least one resolved level, because index 0
				// is read without a size check.
				Level lowest = (Level) nHier.levels.get(0);
				if (dimension.getFirstLinkToTarget(lowest) == null) {
					AbstractMDTV tv1 = (AbstractMDTV) dimension.getTopView();
					AbstractMDTV tv2 = (AbstractMDTV) lowest.getTopView();
					if (tv1 != null && tv2 != null) {
						Link link = getDesign().getMultidimensionalDesign().createLink();
						link.setSourceTV(tv1);
						link.setTargetTV(tv2);
						((TVLink) link.getTopView()).addConnection();
					}
				}

				//set inter-level links 
				NodeList joins_nl = dim_e.getElementsByTagName("joinRef");
				int length3 = joins_nl.getLength();
				for (int r = 0; r < length3; r++) {
					Element joins_ref = (Element) joins_nl.item(r);
					String name1 = joins_ref.getAttribute("name");
					HelpNode help_ar = findNodeByName(joins, name1);
					if (help_ar != null) {
						for (final Link l : (ArrayList<Link>) nHier.links) {
							Level lev1 = (Level) l.getSourceMDObject();
							Level lev2 = (Level) l.getTargetMDObject();
							// A link matches when its source level lies on the join's child entity
							// and its target level on the parent entity. Its rollup attributes are
							// then replaced by the child attributes that processJoins stamped with
							// this relation's object ID.
							if (lev1.getLevelEntity() == help_ar.chEntity && lev2.getLevelEntity() == help_ar.parEntity) {
								//set joins and relationship between entities
								List att = l.getRollupLink().getChildToParentAttributes();
								att.clear();
								for (final Attribute attribute : (List<Attribute>) help_ar.chEntity.getAttributes()) {
									if (attribute.getGeneratorID().equalsIgnoreCase(help_ar.relation.getObjectID())) {
										att.add(attribute);
									}
								}
							}
						}
					}
				}
			}

			help.bName = bName;
			help.schema = schema;
			dimensions.add(help);
		}
	}

	/**
	 * Returns the first hierarchy's first level that sits at index 0 or is absent in every other
	 * hierarchy. For example, with H1 [Day, Month] and H2 [Week, Day], Day fails because it is at
	 * index 1 in H2, and Week is returned. Returns null for an empty list or when every candidate
	 * fails.
	 */
	private Level findLowestLevel(List hierLevels) {
		Level fLevel = null;
		int len_l1 = hierLevels.size();
		for (int i = 0; i < len_l1; i++) {
			fLevel = (Level) ((List) hierLevels.get(i)).get(0);
			for (int j = 0; j < len_l1; j++) {
				if (i == j)
					continue;
				if (((List) hierLevels.get(j)).indexOf(fLevel) > 0) {
					//failed - find other Lowest level
					fLevel = null;
					break;
				}
			}
			if (fLevel != null)
				return fLevel;
		}
		return fLevel;
	}

	/**
	 * Each cubeModel with exactly one factsRef finds the cube created by processFacts under the
	 * facts name and renames it to the model name. For each dimensionInfo carrying both a
	 * dimensionRef and a joinRef, it links the cube to the parsed dimension.
	 */
	private void processCubeModel(NodeList cubeModel) {
		cubemodels.clear();
		String bName;
		String name;
		int len = cubeModel.getLength();
		for (int i = 0; i < len; i++) {
			Element cubeModel_e = (Element) cubeModel.item(i);
			bName = cubeModel_e.getAttribute("businessName");
			name = cubeModel_e.getAttribute("name");
			String schema = cubeModel_e.getAttribute("schema");
			NodeList factsRef = cubeModel_e.getElementsByTagName("factsRef");
			HelpNode help = new HelpNode(name);
			int length2 = factsRef.getLength();
			String name2;
			if (length2 == 1) {
				Element mes_e = (Element) factsRef.item(0);
				name2 = mes_e.getAttribute("name");
				Cube cube = (Cube) getDesign().getMultidimensionalDesign().getCubeSet().getByName(name2);
				help.cube = cube;
				if (cube != null) {
					cube.setName(name);
					NodeList dimensionInfo = cubeModel_e.getElementsByTagName("dimensionInfo");
					if (dimensionInfo != null) {
						length2 = dimensionInfo.getLength();
						for (int k = 0; k < length2; k++) {
							Element dim_el = (Element) dimensionInfo.item(k);
							Element dim = (Element) dim_el.getElementsByTagName("dimensionRef").item(0);
							if (dim != null) {
								NodeList joinRef = dim_el.getElementsByTagName("joinRef");
								if (joinRef != null) {
									Element join = (Element) joinRef.item(0);
									if (join != null) {
										String dimName = dim.getAttribute("name");
										String joinName = join.getAttribute("name");
										HelpNode dim_hn = findNodeByName(dimensions, dimName);
										HelpNode join_hn = findNodeByName(joins, joinName);
										if (join_hn != null && dim_hn != null) {
											// With no existing cube-to-dimension link, a new one
											// is created when both top views exist.
											Link link = cube.getFirstLinkToTarget(dim_hn.dimension);
											if (link == null) {
												AbstractMDTV tv1 = (AbstractMDTV) cube.getTopView();
												AbstractMDTV tv2 = (AbstractMDTV) dim_hn.dimension.getTopView();
												if (tv1 != null && tv2 != null) {
													link = getDesign().getMultidimensionalDesign().createLink();
													link.setSourceTV(tv1);
													link.setTargetTV(tv2);
													((TVLink) link.getTopView()).addConnection();
												}
											}
											else {
												// When a link already exists, its rollup attributes
												// are replaced by the fact entity's elements that
												// processJoins stamped with the join's relation ID.
												List att = link.getRollupLink().getChildToParentAttributes();
												att.clear();
												if (cube.getFactEntity() != null) {
													ContainedObject[] atts = cube.getFactEntity().getElements();
													for (int j = 0; j < atts.length; j++) {
														ContainedObject at = atts[j];
														if (at.getGeneratorID().equalsIgnoreCase(join_hn.relation.getObjectID()))
															att.add(at);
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
			help.bName = bName;
			help.schema = schema;
			cubemodels.add(help);
		}
	}

	/**
	 * Asks each dimension for the hierarchy built from a parsed hierarchy's level list and gives
	 * it the document's hierarchy name. Level lists with no matching hierarchy are skipped.
	 */
	private void resetHierarchiesName() {
		for (HelpNode dim : (ArrayList<HelpNode>) this.dimensions) {
			for (HelpNode helpHier : (ArrayList<HelpNode>) dim.hiers) {
				Hierarchy hier = dim.dimension.getHierarchyDefinedByLevels(helpHier.levels);
				if (hier != null) {
					hier.setName(helpHier.name);
				}
			}
		}
	}

	private String noBrackets(String name2) {
		return name2;
	}

	/**
	 * Linear search with a case-insensitive match, returning the first hit. A null name matches
	 * nothing and yields null.
	 */
	private HelpNode findNodeByName(ArrayList list, String name_ar) {
		HelpNode help_ar;
		String name1;
		for (final Object element : list) {
			help_ar = (HelpNode) element;
			name1 = help_ar.name;
			if (name1.equalsIgnoreCase(name_ar))
				return help_ar;
		}
		return null;
	}

	/**
	 * One part of an SQL expression, either a column (with its table name) or a measure reference.
	 * Its position in the list fixes its {$$n} placeholder.
	 */
	class HelpNode2 {
		int type = -1;
		String name;
		String tablename;

		HelpNode2(String name, int type) {
			this.name = name;
			this.type = type;
		}
	};

	/**
	 * Record shared by every parsed element kind, with each list filling only the fields it needs.
	 * Attributes use the column, template and calculated fields; measures use aggrFunctions; joins
	 * use relation and the two entities; levels use level; hierarchies use levels and links;
	 * dimensions use dimension and hiers.
	 */
	class HelpNode {
		String name;
		String colName;
		String tableName;
		String funcName;
		String bName;
		String schema;
		/**
		 * Holds Level objects for hierarchies, but measureRef names for cube facts.
		 */
		ArrayList levels = new ArrayList();
		ArrayList links = new ArrayList();

		/**
		 * For dimensions, the hierarchy HelpNodes in hierarchyRef order.
		 */
		ArrayList hiers = new ArrayList();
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

		HelpNode(String name) {
			this.name = name;
		}

	}; //END of HelpNode class

	/**
	 * Builds a domain whose size values go in a three-slot array. For types whose name contains
	 * CHAR, GRAPHIC or BLOB, with scale "0", the length goes in slot 2; for example, VARCHAR with
	 * length 30 gives [null, null, "30"]. Any other type puts length and scale in slots 0 and 1;
	 * for example, DECIMAL 10,2 gives ["10", "2", null]. Returns null when type is null.
	 */
	private Domain createDomain(String type, String db2_81, String length, String sc) {
		String[] dim = new String[3];

		if (type != null) {
			String upperType = type.toUpperCase();
			if (sc.equalsIgnoreCase("0") && (upperType.indexOf("CHAR") > -1 || upperType.indexOf("GRAPHIC") > -1 || upperType.indexOf("BLOB") > -1))
				dim[2] = length;
			else {
				dim[0] = length;
				dim[1] = sc;
			}

			// The document's type name is mapped to a logical datatype name, and the design's
			// matching LogicalDatatype is looked up for the new domain.
			String nameLogicalDatatype = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(type);
			LogicalDatatype lgd = factoryLogical.searchLogicalDatatype(getDesign(), nameLogicalDatatype);
			return factory.getInstance(getDesign(), lgd, null, 3, dim, null);
		}
		return null;

	}

}
