/*
 * Forward-engineers logical entity inheritance hierarchies and logical relations into tables and
 * foreign keys of one relational design. Each logical-to-relational link is recorded as an
 * XtdMapping in the design's ExtendedMap. processRoot or processInhEntity choose a strategy from
 * the entity's forward-engineering strategy name, delete tables mapped under a different
 * inheritance type, and create or refresh entity tables. inheritancePostProcessing then fills
 * those tables with columns and keys, and builds parent-child foreign keys for "Table for each
 * entity". processRelation maps each relation to foreign keys, or to an intersection table for
 * many-to-many, using the ExtendedMap, the target relational design and a comparators map shared
 * by every step.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TVConnector;

/**
 * The only state is the references set in the constructor plus the comparators map, so one
 * instance can process many entities and relations in sequence.
 */
public class FEEntityHierarchy {

	
	/**
	 * Object ID of the target relational design; every mapping lookup filters on it, so mappings
	 * into other relational designs are never touched.
	 */
	private String targetDesPartID;
	private RelationalDesign pdes;
	/**
	 * Receives per-entity attribute and key processing, deletion checks, delete-rule
	 * synchronization and graphical property copying.
	 */
	private FWDEngineering fwdEngineering;
	private ExtendedMap xmap;
	private Design design;
	/**
	 * Keys are a logical object ID concatenated with a relational object ID, and values are
	 * EngPropertiesComparator instances. It is read without a null check, so setComparatorsMap
	 * must run before processEntity or processRelation meets an existing mapping.
	 */
	private Map comparatorsMap;
	/**
	 * Suffix for surrogate key column names: a table named EMP gets a surrogate column EMP_ID.
	 */
	private static String _ID = "_ID";

	/**
	 * pdes must be non-null because its object ID is read immediately; the ExtendedMap is cached
	 * once from design.
	 */
	public FEEntityHierarchy(FWDEngineering fWDEngineering, Design design,
			RelationalDesign pdes) {
		this.fwdEngineering = fWDEngineering;
		this.targetDesPartID = pdes.getObjectID();
		this.pdes = pdes;
		this.design = design;
		this.xmap = design.getExtendedMap();
	}

	/**
	 * Handles one entity on its own, whereas processRoot walks a whole tree from its root.
	 * Strategy names are matched exactly, and an entity outside a hierarchy or with any other name
	 * is left untouched.
	 */
	public void processInhEntity(Entity ent) {
		if (ent.isHierarchicalEntityType()) {
			if ("Single Table".equals(ent.getFwdEngineeringStrategyName())) {
				singleTableInheritance(ent);
			} else if ("Table per child".equals(ent.getFwdEngineeringStrategyName())) {
				tablePerChildInheritance(ent);
			} else if ("Table for each entity".equals(ent.getFwdEngineeringStrategyName())) {
				processEntity(ent, 3);
			}
		}
	}

	/**
	 * Builds keys for every entity of a single-table hierarchy into the one shared table. It
	 * recurses only into children that already map to that table; processAttributes_Single creates
	 * those mappings and runs first.
	 */
	private void processKeys_Single(Entity ent, Table table, XtdMapping inhMap) {
		CandidateKey key = (CandidateKey) ent.getPK();
		fwdEngineering.processKeys(ent, table, inhMap);
		if (ent.isHierarchicalEntityType()) {
			int count = ent.getHierarchicalChildrenCount();
			for (int i = 0; i < count; i++) {
				Entity child = ent.getHierarchicalChild(i);
				XtdMapping map = child.getMappingFor(table);
				if (map != null) {
					processKeys_Single(child, table, map);
				}
			}
		}
		//final pass
		if (key != null) {
			Index index = key.getEngIndex(pdes);
			if (index != null) {
				index.setPK(true);
			}
		}
	}

	/**
	 * Processes the whole tree under the strategy named on the root; any entity that is not a
	 * hierarchical root is ignored.
	 */
	public void processRoot(Entity ent) {
		if (ent.isHierarchicalRoot()) {
			if ("Single Table".equals(ent.getFwdEngineeringStrategyName())) {
				processEntSingle(ent);
			} else if ("Table per child".equals(ent.getFwdEngineeringStrategyName())) {
				processEntLeaf(ent);
			} else if ("Table for each entity".equals(ent.getFwdEngineeringStrategyName())) {
				processEntAll(ent);
			}
		}
	}

	
	/**
	 * Works in two passes over the flattened tree: first every entity's wrong-type tables are
	 * deleted, then each entity gets a type 3 table. This way no table is created or refreshed
	 * while stale tables of other members still exist.
	 */
	private void processEntAll(Entity ent) {
		List<Entity> entities = new ArrayList<Entity>();
		addEntity(ent, entities);
		for (Entity entity : entities) {
			deleteMappedTables(entity, 3);
		}
		for (Entity entity : entities) {
			processEntity(entity, 3);
		}
	}

	/**
	 * Stale tables are removed for every member, but only the root is engineered, because its type
	 * 1 table is the single table for the hierarchy.
	 */
	private void processEntSingle(Entity ent) {
		List<Entity> entities = new ArrayList<Entity>();
		addEntity(ent, entities);
		for (Entity entity : entities) {
			deleteMappedTables(entity, 1);
		}
		processEntity(ent, 1);
	}

	/**
	 * Only entities without hierarchical children get type 2 tables; inner entities just lose
	 * their old tables. For root A with children B and C, where C has child D, the leaves are B
	 * and D.
	 */
	private void processEntLeaf(Entity ent) {
		List<Entity> entities = new ArrayList<Entity>();
		List<Entity> leafs = new ArrayList<Entity>();
		addEntity(ent, entities);
		for (Entity entity : entities) {
			deleteMappedTables(entity, 2);
			if (!entity.hasHierarchicalChildren()) {
				leafs.add(entity);
			}
		}
		for (Entity entity : leafs) {
			processEntity(entity, 2);
		}

	}

	/**
	 * Pre-order depth-first flattening puts each entity before its children, so the root is always
	 * the first element. Recursion depth equals the hierarchy depth.
	 */
	private void addEntity(Entity ent, List<Entity> entities) {
		entities.add(ent);
		int count = ent.getHierarchicalChildrenCount();
		for (int i = 0; i < count; i++) {
			Entity child = ent.getHierarchicalChild(i);
			addEntity(child, entities);
		}

	}

	/**
	 * Per-entity form of processEntSingle: the root gets its table, and every other member only
	 * has mismatched tables removed.
	 */
	private void singleTableInheritance(Entity ent) {
		if (ent.isHierarchicalEntityType()) {
			if (ent.isHierarchicalRoot()) {
				processEntity(ent, 1);
			} else {
				deleteMappedTables(ent, 1);
			}
		}
	}

	/**
	 * Removes each table mapped from ent whose mapping type differs from inheritanceType, together
	 * with FK associations on and to it and all mappings to the table and its contents. Matching
	 * mappings are kept. A type 0 mapping on a Single Table root is also kept, so a root's plain
	 * mapping survives a switch to type 1. Objects that are not tables, and tables that
	 * shouldDelete rejects, stay.
	 */
	private void deleteMappedTables(Entity ent, int inheritanceType) {
		List<XtdMapping> foundMappings = xmap.getMappingsForDesignPart(ent, targetDesPartID);
		for (XtdMapping xtdMapping : foundMappings) {
			int type = xtdMapping.getInheritanceType();
			if ((type == 0 && ent.isHierarchicalRoot() && "Single Table".equals(ent
					.getFwdEngineeringStrategyName()))
					|| type == inheritanceType) {
				continue;
			}
			DesignObject desOb = xtdMapping.getObjectMappedTo(ent);
			if (desOb instanceof Table) {
				Table table = (Table) desOb;
				if (table != null && fwdEngineering.shouldDelete(table)) {
					// The mappings are gathered before remove(), while the columns, keys and FK
					// associations are still reachable through the table.
					List<XtdMapping> llm = xmap.getMappingsForDesignPart(table, ent.getDesignPart().getObjectID());
					List<XtdMapping> encLMaps = getMappingsOfAllElements(table);
					llm.addAll(encLMaps);
					// Outgoing and incoming FK associations are removed before the table itself.
					table.removeAllFKAssociations();
					table.removeDependentFKAssociations();
					table.remove();
					for (XtdMapping xtdMapping2 : llm) {
						xmap.removeMapping(xtdMapping2);
					}
				}
			}

		}

	}

	/**
	 * Collects the logical-design mappings that point at the table's columns, at its keys and at
	 * every FK association touching the table in the target design. For a key that is an FK, the
	 * lookup goes through its FKIndexAssociation instead of the index. Every element of getKeys is
	 * cast to Index.
	 */
	private List getMappingsOfAllElements(Table table) {
		String logDesID = design.getLogicalDesign().getObjectID();
		List<XtdMapping> llm = new ArrayList<XtdMapping>();
		Collection<Column> cols = table.getElementsCollection();
		for (Column column : cols) {
			List<XtdMapping> maps = xmap.getMappingsForDesignPart(column, logDesID);
			llm.addAll(maps);
		}
		KeyObject[] keys = table.getKeys();
		for (int i = 0; i < keys.length; i++) {
			Index ind = (Index) keys[i];
			List<XtdMapping> maps = null;
			if (ind.isFK()) {
				FKIndexAssociation fk = ind.getFKAssociation();
				maps = xmap.getMappingsForDesignPart(fk, logDesID);
			} else {
				maps = xmap.getMappingsForDesignPart(ind, logDesID);
			}
			llm.addAll(maps);
		}
		Collection<FKIndexAssociation> fks = pdes.getFKIndexAssociationSet().getAssociationsWith(table);
		for (FKIndexAssociation fkIndexAssociation : fks) {
			List<XtdMapping> maps = xmap.getMappingsForDesignPart(fkIndexAssociation, logDesID);
			llm.addAll(maps);
		}
		return llm;
	}

	/**
	 * Per-entity form of processEntLeaf: a leaf gets its type 2 table, and an inner entity only
	 * has tables of other types removed.
	 */
	private void tablePerChildInheritance(Entity ent) {
		if (ent.isHierarchicalEntityType()) {
			if (!ent.hasHierarchicalChildren()) {
				processEntity(ent, 2);

			} else {
				//we have mappings for all inheritance types - need to remove the wrong ones.
				deleteMappedTables(ent, 2);

			}
		}
	}

	/**
	 * Creates or refreshes one entity's table. With no mapping to the target design, a table is
	 * created only if shouldBeEngineered holds; it is named by the logical-to-relational
	 * transform, mapped with inhMapType and filled from entity properties. With existing mappings,
	 * each mapping is retagged with inhMapType, and its table is either emptied or has selected
	 * properties recopied.
	 */
	private void processEntity(Entity entity, int inhMapType) {
		List<XtdMapping> foundMappings = xmap.getMappingsForDesignPart(entity, targetDesPartID);
		if (foundMappings.size() == 0) {
			if (entity.shouldBeEngineered()) {
				String tableName = entity.getDesign().transformNameFromLogicalToRelational(entity);
				Table table = pdes.createTable(tableName);
				XtdMapping map = xmap.createMapping(entity, table);
				map.setInheritanceType(inhMapType);
				map.initializeContained();
				copyPropertiesFromEntityToTable(entity, table);
				// Diagram coordinates are copied only when the design is set to engineer
				// coordinates.
				if (design.isEngineerCoordinates()) {
					fwdEngineering.setGraphicalPropertiesOnNewObject(entity, table);
				}
				// A deleted mapping is a record of an earlier table of this entity in this design
				// part. Its deleted ID is redirected to the new table's ID, and then the record
				// itself is removed.
				XtdMapping defMap = entity.getDeletedMapping(table.getDesignPartId());
				if (defMap != null) {
					entity.updateDeletedMappings(defMap.getDeletedID(), table.getObjectID(), table
							.getDesignPartId());
					xmap.removeMapping(defMap);
				}
			}
		} else {
			for (XtdMapping mapping : foundMappings) {
				//if we mapped first time per child and now we are mapping per all classes we should remove all columns and
				//all the constraints
				if ((inhMapType == 3 && mapping.getInheritanceType() != 3)
						|| (inhMapType == 2 && mapping.getInheritanceType() == 3)) {
					Table table = (Table) mapping.getObjectMappedTo(entity);
					if (table != null) {
						table.removeAllFKAssociations();
						table.removeAllKeys();
						table.removeAll();
						mapping.initializeContained();
					}
				} else {
					Table table = (Table) mapping.getObjectMappedTo(entity);
					if (table != null) {
						// The key is entity ID followed by table ID, the same concatenation used
						// for relations and intersection tables.
						EngPropertiesComparator cmp = (EngPropertiesComparator) comparatorsMap.get(entity
								.getObjectID()
								+ table.getObjectID());
						if (cmp != null) {
							cmp.copySelectedProperties();
						}
						if (design.isEngineerCoordinates()) {
							fwdEngineering.setGraphicalPropertiesOnNewObject(entity, table);
						}
					}

				}
				// Retagging happens after either branch, so the next run compares against the
				// current strategy's type.
				mapping.setInheritanceType(inhMapType);
			}
		}
	}

	/**
	 * Used only for newly created tables; the generator ID links the table back to the entity's
	 * object ID.
	 */
	private void copyPropertiesFromEntityToTable(Entity ent, Table table) {
		table.setGeneratorID(ent.getObjectID());
		table.setComment(ent.getComment());
		table.setNotes(ent.getNotes());
		table.setCommentInRDBMS(ent.getCommentInRDBMS());
		table.setTypeID(ent.getTypeID());
		table.setScope(ent.getScope());
		table.setBasedOnStructuredType(ent.getBasedOnStructuredType());
		copyVolumesProps(ent, table);

	}

	/**
	 * Copies sizing and normalization properties one to one from entity to table.
	 */
	private void copyVolumesProps(Entity ent, Table table) {
		table.setMinVolumes(ent.getMinVolumes());
		table.setExpectedVolumes(ent.getExpectedVolumes());
		table.setMaxVolumes(ent.getMaxVolumes());
		table.setGrowthPercent(ent.getGrowthPercent());
		table.setGrowthType(ent.getGrowthType());
		table.setNormalForm(ent.getNormalForm());
		table.setAdequatelyNormalized(ent.getAdequatelyNormalized());
	}

	/**
	 * we will create FK for "Table for each entity" type hierarchy
	 * 
	 * @param entities
	 */
	void inheritancePostProcessing(Object[] entities) {
		// The first pass fills every table mapped from a hierarchy entity, according to the
		// entity's strategy. Under Table for each entity, each entity is processed on its own.
		// Under Single Table, the whole tree goes into the root's table. Under Table per child,
		// each leaf table gets its ancestors' and its own content. Inner entities under the last
		// two strategies get nothing in this pass.
		for (int i = 0; i < entities.length; i++) {
			// The array is untyped, so every element must be an Entity or the cast throws.
			Entity ent = (Entity) entities[i];
			List<XtdMapping> maps = xmap.getMappingsForDesignPart(ent, targetDesPartID);
			for (XtdMapping mapping : maps) {
				DesignObject desOb = mapping.getObjectMappedTo(ent);
				if (desOb != null && desOb instanceof Table) {
					Table table = (Table) desOb;

					if (ent.isHierarchicalEntityType()) {
						if ("Table for each entity".equals(ent.getFwdEngineeringStrategyName())) {
							//usual processing - as for independent entity
							fwdEngineering.processAttributes(ent, table, mapping);
							fwdEngineering.processKeys(ent, table, mapping);
						} else if ("Single Table".equals(ent.getFwdEngineeringStrategyName())) {
							if (ent.isHierarchicalRoot()) {
								// Attributes go first because this pass creates missing child
								// mappings, which the key pass needs since it skips unmapped
								// children.
								processAttributes_Single(ent, table, mapping);
								processKeys_Single(ent, table, mapping);
							}
							//in case of single table, we do not need any further processing
						} else if ("Table per child".equals(ent.getFwdEngineeringStrategyName())) {
							if (!ent.hasHierarchicalChildren()) {
								//only the leafs will be engineered and processed
								processAttributes_Leaf(ent, table, mapping);
								processKeys_Leaf(ent, table, mapping);
							}
						}
					}

				}
			}

		}

		// The second pass must follow the first because parent-child FKs rely on the keys built
		// above. It starts only from roots of Table for each entity hierarchies; createFKeys walks
		// down from there.
		for (int i = 0; i < entities.length; i++) {
			Entity ent = (Entity) entities[i];
			if (ent.isHierarchicalEntityType() && "Table for each entity".equals(ent.getFwdEngineeringStrategyName())
					&& ent.isHierarchicalRoot()) {
				createFKeys(ent);
			}
		}
	}

	/**
	 * Acts only when the root maps to exactly one table in the target design. The key children
	 * refer to is chosen as the engineered index of the root's PK or unique key, else the table's
	 * own PK or unique key, else a new surrogate PK. A surrogate is mapped from the logical key
	 * with type 3 when a logical key exists. Each direct child then gets its FK through
	 * createFKey.
	 */
	private void createFKeys(Entity ent) {
		List<XtdMapping> maps = xmap.getMappingsForDesignPart(ent, targetDesPartID);
		if (maps.size() == 1) {
			XtdMapping map = maps.get(0);
			Table table = (Table) map.getObjectMappedTo(ent);
			if (table != null) {
				CandidateKey pk = (CandidateKey) ent.getPKorUnique();
				KeyObject key = null;
				if (pk != null) {
					key = pk.getEngIndex(pdes);
				}
				if (key == null) {
					key = table.getPKorUnique();
					if (key == null) {
						//need to create surrogate
						key = createSurrogatePKandColumn(table);
						if (pk != null && key != null) {
							XtdMapping km = xmap.createMapping(pk, key);
							km.setInheritanceType(3);
							km.setCreationTime(System.currentTimeMillis());
						}
					}
				}
				int count = ent.getHierarchicalChildrenCount();
				for (int i = 0; i < count; i++) {
					Entity child = ent.getHierarchicalChild(i);
					createFKey(child, pk, key);
				}
			}
		}
	}

	/**
	 * Adds a PK index over one new column named table name plus _ID, placed at position 0. The
	 * column is typed as the logical Numeric datatype, or else the first number datatype; if
	 * neither exists, it keeps no datatype and no use flag. The PK name follows the design's
	 * naming-standard rule.
	 */
	private Index createSurrogatePKandColumn(Table table) {
		Index ix = table.createIndex();
		ix.setPK(true);
		Column c = table.createColumn();
		c.setName(table.getName() + _ID);
		// check if "Numeric" exists otherwise pick first number data type
		LogicalDatatype dt = (LogicalDatatype) table.getDesign().getLogicalDatatypeSet().getByName("Numeric", false);
		if (dt == null)
			dt = table.getDesign().getLogicalDatatypeSet().getFirstNumberDataType();
		if (dt != null) {
			c.setLogicalDatatype(dt);
			c.setUse((short) 1);
		}
		
		//sets fwd. engineering definition for PK name
		ix.setName(ApplyNamingStandards.createPK_Name(
				table.getName(), table.getDesign().getDLSettings()
						.getNamingStandardRule(), table.getDesignPart()
						.getName(), table.getAbbreviation()));
		
		ix.add(c);
		table.moveToIndex(c, 0);
		return ix;
	}

	/**
	 * Links the child's table to its parent through an FK on localKey, then recurses down the
	 * child's subtree. The FK and its column mappings are made only when the inheritance relation
	 * has no mapping in the target design yet, and an existing FK on localKey is reused. PK
	 * propagation is switched on just for addFK and reset in finally, even if addFK throws.
	 */
	private void createFKey(Entity ent, CandidateKey pk, KeyObject localKey) {
		Table engTable = ent.getEngTable(pdes);
		if (engTable != null) {
			InheritanceRelation rel = (InheritanceRelation) ent.getInheritanceRelation();
			if (xmap.getMappingsForDesignPart(rel, targetDesPartID).size() == 0) {
				FKIndexAssociation fk = engTable.getFKIndexAssociationFor(localKey);
				if (fk == null) {
					design.setPropagatePKChahges(true);
					try {
						fk = engTable.addFK(localKey, rel);
					} finally {
						design.setPropagatePKChahges(false);
					}
				}
				// The mapping from the inheritance relation to its FK is tagged with inheritance
				// type 4.
				XtdMapping m = xmap.createMapping(rel, fk);
				m.setInheritanceType(4);
				m.setCreationTime(System.currentTimeMillis());
				
				//create dependent
				Iterator iter = fk.getLocalFKIndex().getElementsCollection().iterator();
				while (iter.hasNext()) {
					Column column = (Column) iter.next();
					Column c = column.getDelegate();
					if (c != null) {
						Attribute attr = c.getEngAttribute();
						if (attr != null) {
							Attribute orAttr = null;
							if(attr.isFKAttribute()){
								orAttr = attr.getOriginatingAttribute();
							}
							XtdMapping enm = null;
							if (orAttr != null){
								enm = (XtdMapping) xmap.createMapping(orAttr, column);
							}else{
								enm = (XtdMapping) xmap.createMapping(attr, column);	
							}
							enm.setInheritanceType(5);
							enm.setCreationTime(System.currentTimeMillis());
						}
					}
				}
			}
			// The mappings are re-read after the block above, so a mapping created just now is
			// seen.
			List<XtdMapping> mlist = xmap.getMappingsForDesignPart(rel, targetDesPartID);
			if (mlist.size() > 0) {
				XtdMapping m = mlist.get(0);
				FKIndexAssociation fk = engTable.getFKIndexAssociationFor(localKey);
				// Recursion continues only while the FK found on localKey is the very object the
				// relation maps to.
				if (fk != null && fk == m.getObjectMappedTo(rel)) {
					// The returned index holds the FK columns inside the child's PK and becomes
					// the key the grandchildren refer to; each grandchild passes its own PK if it
					// has one, otherwise the PK passed in.
					Index index = synchronizeFKandSetPK(fk, (Index) localKey, ent, pk);

					int count = ent.getHierarchicalChildrenCount();
					for (int i = 0; i < count; i++) {
						Entity child = ent.getHierarchicalChild(i);
						CandidateKey pk2 = (CandidateKey) child.getPK();
						if (pk2 != null) {
							createFKey(child, pk2, index);
						} else {
							createFKey(child, pk, index);
						}

					}
				}
			}
		}

	}

	/**
	 * might be an existing FK or child PK or existing child mapping(from the list of parent indexes to the list of parent PKs)
	 * 
	 * @param asoc
	 * @param localKey
	 * @param ent
	 * @param linkKey
	 * @return the index that holds the FK columns as primary key
	 */
	private Index synchronizeFKandSetPK(FKIndexAssociation asoc, Index localKey, Entity ent, CandidateKey linkKey) {
		// The child table is the one owning the FK; its FK columns are synchronized before any PK
		// membership is checked.
		Table table = (Table) asoc.getContainerWithKeyObject();
		asoc.synchronizeFKColumns();
		// The PK index is chosen in this order: the engineered index of the child's own PK, then
		// linkKey's index in this table, then the table's existing PK, and last a new PK index
		// named by the naming standard. Only that newly created index gets a type 3 mapping from
		// linkKey.
		CandidateKey pk = (CandidateKey) ent.getPK();
		Index pkIndex = null;
		if (pk != null) {
			pkIndex = pk.getEngIndex(pdes);
		} else if (linkKey != null) {
			pkIndex = linkKey.getEngIndex(pdes, table);
		}
		if (pkIndex != null) {
			Iterator lkeyElemIt = asoc.getLocalFKIndex().getElementsCollection().iterator();
			while (lkeyElemIt.hasNext()) {
				Column obElement = (Column) lkeyElemIt.next();
				if (!pkIndex.contains(obElement)) {
					pkIndex.add(obElement);
				}
			}
			return pkIndex;
		}
		Index index = (Index) table.getPK();
		if (index == null) {
			index = table.createIndex();
			index.setPK(true);
			//sets fwd. eng. definition for PK name
			index.setName(ApplyNamingStandards.createPK_Name(
					table.getName(), table.getDesign().getDLSettings()
							.getNamingStandardRule(), table.getDesignPart()
							.getName(), table.getAbbreviation()));
			// A newly created index is empty, so all FK columns are copied at once without the
			// contains check used in the other branches.
			index.getElementsCollection().addAll(asoc.getLocalFKIndex().getElementsCollection());
			if (linkKey != null && index != null) {
				XtdMapping km = xmap.createMapping(linkKey, index);
				km.setInheritanceType(3);
				km.setCreationTime(System.currentTimeMillis());
			}

		} else {
			Iterator lkeyElemIt = asoc.getLocalFKIndex().getElementsCollection().iterator();
			while (lkeyElemIt.hasNext()) {
				Column obElement = (Column) lkeyElemIt.next();
				if (!index.contains(obElement)) {
					index.add(obElement);
				}
			}
		}
		return index;
	}

	/**
	 * Walks the hierarchy top-down, putting every entity's attributes into the single table. A
	 * child with no mapping to that table first gets a new type 1 mapping, so after a run every
	 * descendant maps to the root's table.
	 */
	private void processAttributes_Single(Entity ent, Table targetTable, XtdMapping inhMap) {
		fwdEngineering.processAttributes(ent, targetTable, inhMap);
		if (ent.isHierarchicalEntityType()) {
			int count = ent.getHierarchicalChildrenCount();
			for (int i = 0; i < count; i++) {
				Entity child = ent.getHierarchicalChild(i);
				XtdMapping map = child.getMappingFor(targetTable);
				if (map != null) {
					processAttributes_Single(child, targetTable, map);
				} else {
					map = xmap.createMapping(child, targetTable);
					map.initializeContained();
					map.setInheritanceType(1);
					processAttributes_Single(child, targetTable, map);
				}
			}
		}
	}

	/**
	 * Recurses up to the root before processing ent, so attributes arrive root first and leaf
	 * last. An ancestor with no mapping to the leaf's table gets a type 2 mapping. For root A,
	 * child B and leaf C, C's table receives A's attributes, then B's, then C's.
	 */
	private void processAttributes_Leaf(Entity ent, Table targetTable, XtdMapping inhMap) {
		if (ent.isHierarchicalEntityType()) {
			Entity parent = ent.getHierarchicalParent();
			if (parent != null) {
				XtdMapping map = parent.getMappingFor(targetTable);
				if (map != null) {
					processAttributes_Leaf(parent, targetTable, map);
				} else {
					map = xmap.createMapping(parent, targetTable);
					map.initializeContained();
					map.setInheritanceType(2);
					processAttributes_Leaf(parent, targetTable, map);
				}
			}
		}
		fwdEngineering.processAttributes(ent, targetTable, inhMap);

	}

	/**
	 * Keys go leaf first and then up the ancestors, stopping at the first ancestor without a
	 * mapping to the table. processAttributes_Leaf runs first and creates those mappings.
	 */
	private void processKeys_Leaf(Entity ent, Table targetTable, XtdMapping inhMap) {
		fwdEngineering.processKeys(ent, targetTable, inhMap);
		if (ent.isHierarchicalEntityType()) {
			Entity parent = ent.getHierarchicalParent();
			if (parent != null) {
				XtdMapping map = parent.getMappingFor(targetTable);
				if (map != null) {
					processKeys_Leaf(parent, targetTable, map);
				}
			}
		}
		
	}

	/**
	 * relation mapping can be on few ends and for table per child it is taken into account
	 * 
	 * @param maps
	 * @param sourceEntity
	 * @param targetEntity
	 * @return the mappings for the given pair of entities
	 */
	private List getRelationMappingsFor(List maps, Entity sourceEntity, Entity targetEntity) {
		// First keeps the mappings whose recorded real source and target entity IDs equal the
		// given pair.
		List list = new ArrayList();
		Iterator iter = maps.iterator();
		while (iter.hasNext()) {
			XtdMapping map = (XtdMapping) iter.next();
			if (sourceEntity.getObjectID().equals(map.getRealSourceEntityID())
					&& targetEntity.getObjectID().equals(map.getRealTargetEntityID())) {
				list.add(map);
			}
		}
		// If nothing matched, it falls back to mappings that record neither ID, but only when
		// every mapping is like that. Example: maps [X(A,B), Y(null,null)] asked for pair (A,C)
		// have no exact match and only one of two unrecorded, so the result is empty.
		if (list.size() == 0) {
			iter = maps.iterator();
			while (iter.hasNext()) {
				XtdMapping map = (XtdMapping) iter.next();
				if (map.getRealSourceEntityID() == null && map.getRealTargetEntityID() == null) {
					list.add(map);
				}
			}
			if (list.size() != maps.size()) { //that means we have mixed version
				list.clear();
			}
			return list;
		}
		return list;
	}

	/**
	 * Chooses the entities whose tables stand for each end: all leaves under Table per child (2),
	 * the root under Single Table (1), the entity itself under Table for each entity (3), or the
	 * entity itself with type 0 outside hierarchies. Stale intersection tables are cleared, then
	 * every source and target pair is processed. Many-to-many pairs go through
	 * processRelationManyToMany and then also through the FK path.
	 */
	void processRelation(Relation relation) {
		List srcEntities = new ArrayList();
		List toEntities = new ArrayList();

		Entity srcEntity = relation.getSourceEntity();
		Entity destEntity = relation.getTargetEntity();

		int srcType = 0;
		int destType = 0;
		int relationType = 0;
		
		if(srcEntity.isHierarchicalEntityType()){
			if ("Table per child".equals(srcEntity.getFwdEngineeringStrategyName())) {
				srcEntities.addAll(srcEntity.getHierarchicalLeaves());
				srcType = 2;
			} else if ("Single Table".equals(srcEntity.getFwdEngineeringStrategyName())) {
				srcEntities.add(srcEntity.getHierarchicalRoot());
				srcType = 1;
			} else if ("Table for each entity".equals(srcEntity.getFwdEngineeringStrategyName())){
				srcEntities.add(srcEntity);
				srcType = 3;
			}
		} else {
			srcEntities.add(srcEntity);
		}

		if(destEntity.isHierarchicalEntityType()){

			if ("Table per child".equals(destEntity.getFwdEngineeringStrategyName())) {
				toEntities.addAll(destEntity.getHierarchicalLeaves());
				destType = 2;
			} else if ("Single Table".equals(destEntity.getFwdEngineeringStrategyName())) {
				toEntities.add(destEntity.getHierarchicalRoot());
				destType = 1;
			} else if ("Table for each entity".equals(destEntity.getFwdEngineeringStrategyName())){
				toEntities.add(destEntity);
				destType = 3;
				
			}
		} else {
			toEntities.add(destEntity);
		}
		
		// The source's type takes precedence when set. A plain source (0) with a Single Table
		// target (1) gives 1; a source of 2 with a target of 3 gives 2.
		if(srcType != 0 ){
			relationType = srcType;
		} else {
			relationType = destType;
		}
		
		List oldRelations = xmap.getMappingsForDesignPart(relation, targetDesPartID);
		clearPreviousIntermediateTables(relation, oldRelations, srcEntities, toEntities);
		for (int i = 0; i < srcEntities.size(); i++) {
			Entity e1 = (Entity) srcEntities.get(i);
			for (int j = 0; j < toEntities.size(); j++) {
				Entity e2 = (Entity) toEntities.get(j);
				if(relation.isManyToMany()){
					processRelationManyToMany(relation, e1, e2, relationType);
				}
				// For a self-relation the pair is always (e1, e1), so the target list only decides
				// how often that call repeats.
				if (srcEntity == destEntity) {
					processRelation(relation, e1, e1, relationType);
				} else {
					processRelation(relation, e1, e2, relationType);
				}
			}
		}
	}

	/**
	 * removes intermediate tables mapped for entity pairs that are no longer ends of the relation
	 * 
	 *  
	 * @param relation
	 * @param maps
	 * @param edges
	 * @param verticies
	 */
	private void clearPreviousIntermediateTables(Relation relation, List maps, List edges, List verticies) {
		for (Iterator iter = maps.iterator(); iter.hasNext();) {
			XtdMapping xtdLM = (XtdMapping) iter.next();
			DesignObject desOb = xtdLM.getObjectMappedTo(relation);
			// Mappings of type 0 are skipped, and only Table targets that shouldDelete accepts are
			// removed together with their mapping.
			if (desOb != null  && 0 != xtdLM.getInheritanceType()) {
				// edges holds the current source entities and verticies the current target
				// entities. A recorded ID missing from them, including a null ID, marks the table
				// as stale.
				if (!containsDesObject(edges, xtdLM.getRealSourceEntityID()) || !containsDesObject(verticies, xtdLM.getRealTargetEntityID())) {
					if(fwdEngineering.shouldDelete(desOb)){
						if (desOb instanceof Table) {
							desOb.remove();
							xmap.removeMapping(xtdLM);
						}
					}
				}
			}
		}

	}

	/**
	 * Linear search by object ID; a null ID never matches, so the result is false.
	 */
	private boolean containsDesObject(List edges, String realSourceEntityID) {
		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			DesignObject dObj = (DesignObject) iter.next();
			if (dObj.getObjectID().equals(realSourceEntityID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops the relation's deleted-mapping record for desOb's design part and object ID, if one
	 * exists.
	 */
	private void removeDeletedMapping(Relation relation, DesignObject desOb) {
		XtdMapping defMap = relation.getDeletedMapping(desOb.getDesignPartId(), desOb.getObjectID());
		if (defMap != null) {
			xmap.removeMapping(defMap);
		}
	}

	/**
	 * The intersection table takes the relation's name and comments, written between the two
	 * setTemporaryWriteable calls.
	 */
	private void copyPropertiesFromRelationToTable(Relation relation, Table table) {
		table.setTemporaryWriteable(true);
		table.setName(relation.getName());
		table.setComment(relation.getComment());
		table.setNotes(relation.getNotes());
		table.setCommentInRDBMS(relation.getCommentInRDBMS());
		table.setTemporaryWriteable(false);

	}
	
	/**
	 * finds the entity table mappings whose tables are connected by one of the FKs the relation is mapped to
	 * 
	 * @param relation conn
	 * @param oldRelations all mappings
	 * @param me entity
	 * @param starts list of possible candidates for edges or verticies
	 * @return list of matched mappings for current entity
	 */
	private List getMatched(Relation relation, List oldRelations, Entity me, List starts){
		List matched = new ArrayList();
		for (Iterator iter = oldRelations.iterator(); iter.hasNext();) {
			XtdMapping map = (XtdMapping) iter.next();
			DesignObject dObj = map.getObjectMappedTo(relation);
			if (dObj != null && dObj instanceof FKIndexAssociation){
				FKIndexAssociation fk = (FKIndexAssociation) dObj;
				for (Iterator iterator = starts.iterator(); iterator.hasNext();) {
					XtdMapping m = (XtdMapping) iterator.next();
					DesignObject fDes = m.getObjectMappedTo(me);
					if(fDes != null && fDes instanceof Table ){
						// A table matches when it is either end of an FK the relation maps to. It
						// is added once per matching FK, so the result can hold duplicates.
						if(fDes == fk.getRemoteTable() || fDes == fk.getContainerWithKeyObject()){
							matched.add(m);
						}
					}
				}
			}
		}
		return matched;
	}
	
	
	/**
	 * Keeps the relation mappings whose FK joins table1 and table2 in either direction; mappings
	 * to tables or other object kinds are skipped.
	 */
	private List getMappingsForTables(Relation relation, List oldRelations, Table table1, Table table2){
    	List list = new ArrayList();
		for (Iterator iter = oldRelations.iterator(); iter.hasNext();) {
			XtdMapping map = (XtdMapping) iter.next();
			DesignObject dObj = map.getObjectMappedTo(relation);
			if (dObj != null && dObj instanceof FKIndexAssociation){
				FKIndexAssociation fk = (FKIndexAssociation) dObj;
				if( (fk.getContainerWithKeyObject() == table1 &&  fk.getRemoteTable() == table2) || 
						(fk.getContainerWithKeyObject() == table2 &&  fk.getRemoteTable() == table1)){
					list.add(map);
			    }
			}
		}
		return list;
	}

	/**
	 * Reconciles the FKs of one relation for one entity pair. Candidate tables are the entities'
	 * engineered tables, narrowed to tables joined by an already mapped FK when such mappings
	 * exist for the pair. For each table pair, existing FKs are compared with the PK-provider end
	 * points: wrong ones are dropped, missing ones are created, and the rest are refreshed.
	 */
	private void processRelation(Relation relation, Entity edge, Entity vertex, int inhMapType) {
		List oldRelations = xmap.getMappingsForDesignPart(relation, targetDesPartID);
		Entity source = relation.getSourceEntity();
		Entity target = relation.getTargetEntity();

		List targetList = getRelationMappingsFor(oldRelations, edge, vertex);

		List srcTables = null;
		List trgTables = null;

		List srcFKableTables = edge.getEngTables(pdes);
		List trgFKableTables = vertex.getEngTables(pdes);
		if(targetList.size()>0) {
			srcTables = getMatched(relation, targetList, edge, srcFKableTables);			
			trgTables = getMatched(relation, targetList, vertex, trgFKableTables);			
		}else{
			srcTables = srcFKableTables;
			trgTables = trgFKableTables;
		}
		for (int i = 0; i < srcTables.size(); i++) {
			Table srcTable =(Table)((XtdMapping)srcTables.get(i)).getObjectMappedTo(edge);
			for (int j = 0; j < trgTables.size(); j++) {
				Table trgTable = (Table)((XtdMapping)trgTables.get(j)).getObjectMappedTo(vertex);
				if(srcTable == null || trgTable == null){
					continue;
				}
				// When no FK mapping remains, one FK is created per entry, so the length of this
				// array sets how many FKs the pair should have.
				int [] endPoints = relation.getPKProviderEndPoint();
				List maps = getMappingsForTables(relation, targetList, srcTable, trgTable);
				// A single mapping to a Table rather than an FK is removed and the list emptied,
				// so FKs are then created fresh below.
				if(maps.size() == 1){
					DesignObject des = ((XtdMapping) maps.get(0)).getObjectMappedTo(relation);
					if(des != null ){
						if(des instanceof Table){
							des.remove();
							removeDeletedMapping(relation, des);
							maps.clear();
						}
					}
				}

				// With no key-providing end, every deletable FK is removed; the loop runs over a
				// copy so that maps can shrink during it.
				if (maps.size() > 0 && endPoints.length == 0) {
					List listLocal = new ArrayList(maps);
					for (Iterator iter = listLocal.iterator(); iter.hasNext();) {
						XtdMapping map = (XtdMapping) iter.next();
						DesignObject desOb = map.getObjectMappedTo(relation);
						if (desOb != null) {
							if(fwdEngineering.shouldDelete(desOb)){
								if(desOb instanceof FKIndexAssociation){
									((FKIndexAssociation)desOb).setSilentRemove(true);
								}
								desOb.remove();
								removeDeletedMapping(relation, desOb);
								maps.remove(map);
							}
						}
					}

				} else if (maps.size() == 2 && endPoints.length == 1) {
						Entity e = relation.getEntity(endPoints[0]);
						Table table = null;
						if (e == source) {
							table = srcTable;
						} else if (e == target) {
							table = trgTable;
						}
						for (int z = 0; z < maps.size(); z++) {
							XtdMapping map = (XtdMapping) maps.get(z);
							DesignObject desOb = map.getObjectMappedTo(relation);
							if (desOb != null && desOb instanceof FKIndexAssociation) {
								FKIndexAssociation aso = (FKIndexAssociation) desOb;
								if (aso.getRemoteTable() != table) {
									if(fwdEngineering.shouldDelete(desOb)){
										aso.setSilentRemove(true);
										aso.remove();
										removeDeletedMapping(relation, desOb);
									}
								}
							}

						}
				} else if (maps.size() == 1 && endPoints.length == 2) {						
						DesignObject desOb = ((XtdMapping) maps.get(0)).getObjectMappedTo(relation);
						if (desOb != null && desOb instanceof FKIndexAssociation) {
							FKIndexAssociation aso = (FKIndexAssociation) desOb;
							Table remoteTable = aso.getRemoteTable();
							for (int i2 = 0; i2 < endPoints.length; i2++) {
								Entity e = relation.getEntity(endPoints[i2]);
								Table table = null;
								if (e == source) {
									table = srcTable;
								} else if (e == target) {
									table = trgTable;
								}
								if (remoteTable != table) {
									createFK(relation, source, target, srcTable, trgTable, edge, vertex,
											endPoints[i2]);
									break;
								}
							}
						}

				} else if (maps.size() == 1 && endPoints.length == 1) {
						Entity e = relation.getEntity(endPoints[0]);
						Table table = null;
						if (e == source) {
							table = srcTable;
						} else if (e == target) {
							table = trgTable;
						}
						DesignObject desOb = ((XtdMapping) maps.get(0)).getObjectMappedTo(relation);
						if (desOb != null && desOb instanceof FKIndexAssociation) {
							FKIndexAssociation aso = (FKIndexAssociation) desOb;
							if (aso.getRemoteTable() != table) {
								if(fwdEngineering.shouldDelete(desOb)){
									aso.setSilentRemove(true);
									aso.remove();
									removeDeletedMapping(relation, desOb);
								}
							}
						}

				}
				// FKs are created only when no FK mapping is left, one per end point.
				if (maps.size() == 0) {
					for (int i2 = 0; i2 < endPoints.length; i2++) {
						createFK(relation, source, target, srcTable, trgTable, edge, vertex,	endPoints[i2]);
					}
				}
				// Remaining FKs get comparator-selected properties. Many-to-many relations stop
				// there; all others then have columns, mandatory flag, delete rule and connector
				// points synchronized.
				for (Iterator iter = maps.iterator(); iter.hasNext();) {
					XtdMapping map = (XtdMapping) iter.next();
					DesignObject obj = map.getObjectMappedTo(relation);
					if (obj != null) {
						EngPropertiesComparator cmp = (EngPropertiesComparator) comparatorsMap.get(relation.getObjectID() + obj.getObjectID());
						RelationFKComparator cmp2 = null;
						// When the comparator reports a defined mandatory setting,
						// synchronizeFKColumns leaves the FK's mandatory flag unchanged.
						boolean isMandatoryDefined = false;
						if (cmp != null) {
							cmp.copySelectedProperties();
							if (cmp instanceof RelationFKComparator) {
								cmp2 = (RelationFKComparator) cmp;
								if (cmp2 != null && cmp2.isMandatoryDefined()) {
									isMandatoryDefined = true;
								}
							}
						}
						if (relation.isManyToMany()) {
							continue;
						}
						for (int i2 = 0; i2 < endPoints.length; i2++) {
							synchronizeFKColumns(map, relation, source, target, srcTable, trgTable, endPoints[i2], isMandatoryDefined);
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps at most one intersection table per entity pair, and returns at once if either entity
	 * has no engineered table. With several mappings, all deletable targets are removed and a new
	 * table is built. A single non-table mapping is replaced, and a single table is
	 * resynchronized.
	 */
	private void processRelationManyToMany(Relation relation, Entity edge, Entity vertex, int inhMapType) {
		List oldRelations = xmap.getMappingsForDesignPart(relation, targetDesPartID);
		List list = getRelationMappingsFor(oldRelations, edge, vertex);
		Table left = edge.getEngTable(pdes);
		Table right = vertex.getEngTable(pdes);
		if (left == null || right == null) {
			return;
		}
		if (relation.isManyToMany()) {
			if (list.size() > 1) {
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					XtdMapping xtdMapping = (XtdMapping) iter.next();
					DesignObject des = xtdMapping.getObjectMappedTo(relation);
					if (des != null && fwdEngineering.shouldDelete(des)) {
						des.remove();
						removeDeletedMapping(relation, des);
					}
				}
				list.clear();

			} else if (list.size() == 1) {
				DesignObject des = ((XtdMapping) list.get(0)).getObjectMappedTo(relation);
				if (des != null && !(des instanceof Table)) {
					if (fwdEngineering.shouldDelete(des)) {
						des.remove();
						removeDeletedMapping(relation, des);
					}
					list.clear();
				} else if (des != null && des instanceof Table) {
					Table intTable = (Table) des;
					synchronizeFK(left, right, intTable, relation);
					if (intTable != null) {
						EngPropertiesComparator cmp = (EngPropertiesComparator) comparatorsMap.get(relation
								.getObjectID()
								+ intTable.getObjectID());
						if (cmp != null) {
							cmp.copySelectedProperties();
						}
					}
				}
			}

			// A new intersection table records the pair's real entity IDs, so
			// getRelationMappingsFor finds it on later runs. Its PK is built from both FKs'
			// columns, and the FKs are added only if both end tables have a PK.
			if (list.size() == 0) {
				design.setPropagatePKChahges(true);
				try {
					Table intersectionTable = pdes.createTable();
					copyPropertiesFromRelationToTable(relation, intersectionTable);
					XtdMapping xtdLM = xmap.createMapping(relation, intersectionTable);
					xtdLM.setRealSourceEntityID(edge.getObjectID());
					xtdLM.setRealTargetEntityID(vertex.getObjectID());
					xtdLM.setInheritanceType(inhMapType);

					Index ix = intersectionTable.createIndex();
					ix.makePK();
					if (left.getPK() != null && right.getPK() != null) {
						addFKFor(left, right, intersectionTable, ix, relation);
						addFKFor(right, left, intersectionTable, ix, relation);
					}

					xtdLM.setCreationTime(System.currentTimeMillis());
				} finally {
					design.setPropagatePKChahges(false);
				}
			}
		}

	}

	private void synchronizeFKColumns(XtdMapping map, Relation relation, Entity source, Entity target,
			Table srcTable, Table destTable, int endPoint, boolean isMandatoryDefined) {
		// Acts only when the FK's remote table is the key-providing end's table and its owner is
		// the other end's table. It rebuilds the local FK index column by column from the
		// providing key index, then unlinks leftover columns and sets mandatory flag, delete rule
		// and connector points.
		DesignObject obj = map.getObjectMappedTo(relation);
		if (obj != null && obj instanceof FKIndexAssociation) {
			FKIndexAssociation asoc = (FKIndexAssociation) obj;
			//now we are able to synchronize FKs
			Entity e = relation.getEntity(endPoint);
			Entity e1 = relation.getEntity(relation.getOtherEndPoint(endPoint));
			Table table1 = null;
			Table table2 = null;
			if (e == source) {
				table1 = srcTable;
				table2 = destTable;
			} else if (e == target) {
				table1 = destTable;
				table2 = srcTable;
			}
			if (table1 != null && table1 == asoc.getRemoteTable() && table2 != null
					&& table2 == asoc.getContainerWithKeyObject()) {
				Attribute[] fkAttrs = relation.getFKAttributes(e1);
				Index ix = null;
				// The key is the entity's PK or unique key, else the hierarchical PK from an
				// ancestor, whose owner is kept as originEntity. If no engineered index results,
				// the table's own PK or unique key is used.
				CandidateKey ck = (CandidateKey) e.getPKorUnique();
				Entity originEntity = null;
				if (ck == null) {
					//we should check hierarchical pk
					ck = (CandidateKey) e.getHierarchicalPK();
					if (ck != null) {
						originEntity = (Entity) ck.getContainerWithKeyObject();
					}
				}
				if (ck != null) {
					ix = ck.getEngIndex(pdes, table1);
				}
				if (ix == null) {
					ix = (Index) table1.getPKorUnique();
				}
				if (ix != null) {
					ContainedObject[] cols = ix.getElements();
					// The index is cleared before the loop, so it ends with only the columns
					// matched below, in key column order.
					asoc.getLocalFKIndex().getElementsCollection().clear();
					for (int j = 0; j < cols.length; j++) {
						Column c = (Column) cols[j];
						// For each key column, the target is the delegate's column when the
						// attribute is an FK, else the column of the FK attribute delegating to
						// it, else the column already linked to c.
						Attribute attr = c.getEngAttribute(e);
						Column c2 = table2.getFKColumn(asoc, c);
						if (attr != null) {
							if (attr.isFKAttribute()) {
								Attribute a2 = attr.getDelegate();
								if (a2 != null) {
									Column col = a2.getEngColumn(pdes, table2);
									if (col != null && col.getContainer() == table2) {
										col.addFKAssociation(c, asoc);
										asoc.getLocalFKIndex().add(col);
										continue;
									}
								}
							}
							if (c2 == null) {
								Attribute a2 = getAttributeforDelegate(fkAttrs, attr);
								if (a2 != null) {
									Column col = a2.getEngColumn(pdes, table2);
									if (col != null && col.getContainer() == table2) {
										col.addFKAssociation(c, asoc);
										asoc.getLocalFKIndex().add(col);
									}
								}
							} else {
								Attribute a2 = getAttributeforDelegate(fkAttrs, attr);
								if (a2 != null) {
									Column col = a2.getEngColumn(pdes, table2);
									if (col != null && col.getContainer() == table2) {
										col.addFKAssociation(c, asoc);
										asoc.getLocalFKIndex().add(col);
									} else {
										asoc.getLocalFKIndex().add(c2);
									}
								}
							}
						} else {
							// For a key inherited through the hierarchy, the column's attribute
							// belongs to the ancestor, so the FK attribute is found through the
							// originating attribute.
							if (attr == null && originEntity != null) {
								Attribute orAttr = c.getEngAttribute(originEntity);
								if (orAttr != null) {
									attr = e1.getFKAttributeForOriginating(orAttr, relation);
								}
								if (c2 == null && attr != null) {
									Column col = attr.getEngColumn(pdes, table2);
									if (col != null && col.getContainer() == table2) {
										col.addFKAssociation(c, asoc);
										asoc.getLocalFKIndex().add(col);
									}
								} else if (c2 != null) {
									asoc.getLocalFKIndex().add(c2);
								}

							}

						}
					}
				}
				// Columns still linked to this FK but no longer in the rebuilt index lose the
				// link.
				Column[] columns = table2.getAllFKColumns(asoc);
				Index ixFK = asoc.getLocalFKIndex();
				for (int i = 0; i < columns.length; i++) {
					if (!ixFK.contains(columns[i])) {
						columns[i].removeFKAssociation(asoc.getObjectID());
					}

				}
			}
			if (asoc != null) {
				if (!isMandatoryDefined) {
					int otherEP = relation.getOtherEndPoint(endPoint);
					if(relation.getArc() != null) {
						// No null constraint for exclusive relations.
						asoc.setMandatory(false);
					} else {
						// Without an arc, the FK is mandatory exactly when the other end point is
						// not optional.
						asoc.setMandatory(!relation.isOptional(otherEP));
					}
				}

				fwdEngineering.synchronizeDeleteRule(relation, asoc, endPoint);

				TVConnector asocTVConnector = (TVConnector) asoc.getViewFor(asoc.getDesignPart().getMainView());
				TVConnector relationTVConnector = (TVConnector) relation.getViewFor(relation.getDesignPart()
						.getMainView());
				if (design.isEngineerCoordinates() && asocTVConnector != null && relationTVConnector != null) {
					ReverseEngineering.copyConnectionPoints(relationTVConnector, asocTVConnector);
				}

			}
		}
	}

	/**
	 * Returns the first FK attribute in fkAttrs whose delegate is attr, compared by identity; it
	 * returns null if none matches or the array is empty.
	 */
	private Attribute getAttributeforDelegate(ContainedObject[] fkAttrs, Attribute attr) {
		for (int i = 0; i < fkAttrs.length; i++) {
			Attribute fk = (Attribute) fkAttrs[i];
			if (fk.isFKAttribute() && fk.getDelegate() == attr) {
				return fk;
			}
		}
		return null;
	}

	private void createFK(Relation relation, Entity source, Entity target, Table srcTable, Table destTable,
			Entity edge, Entity vertex, int endPoint) {
		// Creates one FK from the non-providing end's table to the providing end's key index. The
		// FK is mapped from the relation with the pair's real entity IDs, its columns are filled,
		// and mandatory flag, delete rule, properties and connector points are copied. Nothing is
		// created when e is neither end or no candidate key or index is found.
		Entity e = relation.getEntity(endPoint);
		Entity e1 = relation.getEntity(relation.getOtherEndPoint(endPoint));
		Table table1 = null;
		Table table2 = null;
		if (e == source) {
			table1 = srcTable;
			table2 = destTable;
		} else if (e == target) {
			table1 = destTable;
			table2 = srcTable;
		}
		if (table1 != null) {
			Index ix = null;
			CandidateKey ck = (CandidateKey) e.getPKorUnique();
			if (ck == null) {
				//we should check hierarchical pk
				ck = (CandidateKey) e.getHierarchicalPK();
			}
			if (ck != null) {
				ix = ck.getEngIndex(pdes, table1);
				if (ix == null) {
					ix = (Index) table1.getPKorUnique();
				}
				if (ix != null) {
					FKIndexAssociation aso = table2.addFK(ix, relation);
					relation.getName();
					aso.setName(table2.getDesign().transformNameFromLogicalToRelational(relation));
					XtdMapping xtdLM = xmap.createMapping(relation, aso);
					xtdLM.setRealSourceEntityID(edge.getObjectID());
					xtdLM.setRealTargetEntityID(vertex.getObjectID());
					Attribute[] fkAttrs = relation.getFKAttributes(e1);
					//in case of FK target is src
					if (fkAttrs.length == 0 && e == e1) {
						fkAttrs = relation.getFKAttributes(relation.getOtherEndPoint(relation.getEndPointFor(e)));
					}
					if (fkAttrs.length == 0 && e.getBasedOnStructuredType() != null) {
						//last attempt where we re-create FK onto struct. type,
						Attribute attr = e1.getExactRefToStructurtedType(e.getBasedOnStructuredType(), e);
						if (attr != null) {
							fkAttrs = new Attribute[1];
							fkAttrs[0] = attr;
						}
					}
					addFKColumns(fkAttrs, e, ix, table2, aso, ck, relation);
					//set fk-s
					aso.setMandatory(!relation.isOptional(relation.getOtherEndPoint(endPoint)));
					fwdEngineering.synchronizeDeleteRule(relation, aso, endPoint);
					fwdEngineering.copyPropertiesFromRelationToFK(relation, aso);

					TVConnector asocTVConnector = (TVConnector) aso.getViewFor(aso.getDesignPart().getMainView());
					TVConnector relationTVConnector = (TVConnector) relation.getViewFor(relation.getDesignPart()
							.getMainView());
					if (design.isEngineerCoordinates() && asocTVConnector != null && relationTVConnector != null) {
						ReverseEngineering.copyConnectionPoints(relationTVConnector, asocTVConnector);
					}
					xtdLM.setCreationTime(System.currentTimeMillis());
				}
			}
		}
	}

	/**
	 * Adds an FK from the intersection table to left's PK or unique key, puts its columns into the
	 * intersection PK ix, and sets CASCADE delete. A self-association allows up to two FKs to the
	 * same key: for table T related to itself, two calls add one FK each and a later call adds
	 * none.
	 */
	private void addFKFor(Table left, Table right, Table intersectionTable, Index ix, Relation relation) {
		Index pk = (Index) left.getPK();
		if (pk == null) {
			pk = (Index) left.getPKorUnique();
		}
		// if we have two equal tables (self-association) we have to allow to have two non nullable FKs
		if (pk != null) {
			if ((left == right && intersectionTable.getNumberOfFKAssociationFor(pk) < 2)
					|| (left != right && !intersectionTable.hasFKAssociationFor(pk))) {
				FKIndexAssociation fk = intersectionTable.addFK(pk, relation);
				Column[] cols = fk.getColumns();
				for (int i = 0; i < cols.length; i++) {
					ix.add(cols[i]);
				}
				fk.setDeleteRule("CASCADE");
			}
		}

	}

	/**
	 * Makes sure an existing intersection table has a PK and an FK to each end table. It then
	 * resynchronizes each FK's columns and adds any that are missing to the intersection PK. PK
	 * propagation is on only around FK creation and is reset in finally.
	 */
	private void synchronizeFK(Table left, Table right, Table intersectionTable, Relation relation) {
		Index intersectionPK = (Index) intersectionTable.getPK();
		if (intersectionPK == null) {
			intersectionPK = intersectionTable.createIndex();
			intersectionPK.makePK();
		}
		design.setPropagatePKChahges(true);
		try {
			addFKFor(left, right, intersectionTable, intersectionPK, relation);
			addFKFor(right, left, intersectionTable, intersectionPK, relation);
		} finally {
			design.setPropagatePKChahges(false);
		}

		Index ix = (Index) left.getPKorUnique();
		if (ix != null) {
			FKIndexAssociation fk = intersectionTable
					.getFKIndexAssociationFor(left.getPKorUnique());
			if (fk != null) {
				fk.synchronizeFKColumns();
				Iterator iter = fk.getLocalFKIndex().getElementsCollection().iterator();
				while (iter.hasNext()) {
					Column column = (Column) iter.next();
					if (!intersectionPK.contains(column)) {
						intersectionPK.add(column);
					}
				}
			}
		}

		ix = (Index) right.getPKorUnique();
		if (ix != null) {
			FKIndexAssociation fk = intersectionTable
					.getFKIndexAssociationFor(ix);
			if (fk != null) {
				fk.synchronizeFKColumns();
				Iterator iter = fk.getLocalFKIndex().getElementsCollection().iterator();
				while (iter.hasNext()) {
					Column column = (Column) iter.next();
					if (!intersectionPK.contains(column)) {
						intersectionPK.add(column);
					}
				}
			}
		}
	}

	/**
	 * Maps each column of key index ix to a column of table2 and links it to fk. The key column's
	 * attribute is looked up on fkEntity, or failing that on the key's owning entity. If that
	 * attribute is an FK, its delegate's column is used; otherwise the FK attribute in fkAttrs
	 * delegating to it.
	 */
	private void addFKColumns(ContainedObject[] fkAttrs, Entity fkEntity, Index ix, Table table2,
			FKIndexAssociation fk, KeyObject objFK, Relation relation) {
		ContainedObject[] cols = ix.getElements();
		for (int j = 0; j < cols.length; j++) {
			Column c = (Column) cols[j];
			Attribute attr = c.getEngAttribute(fkEntity);
			if (attr == null) {
				attr = c.getEngAttribute((Entity) objFK.getContainerWithKeyObject());
			}
			if (attr != null) {
				if (attr.isFKAttribute()) {
					Attribute a2 = attr.getDelegate();
					if (a2 != null) {
						Column col = a2.getEngColumn(pdes, table2);
						if (col != null && col.getContainer() == table2) {
							col.addFKAssociation(c, fk);
							fk.getLocalFKIndex().add(col);
							continue;
						}
					}
				}
				Attribute a2 = getAttributeforDelegate(fkAttrs, attr);
				if (a2 != null) {
					Column col = a2.getEngColumn(pdes, table2);
					if (col != null && col.getContainer() == table2) {
						// When the target column already serves another FK of this relation, a new
						// FK column with the same name is created instead of sharing it.
						if(col.hasOtherFK_forRelation(fk,relation)){
							Column errorCol = table2.createColumnFK(c, fk);
							errorCol.setName(col.getName());
						}else{
							col.addFKAssociation(c, fk);
							fk.getLocalFKIndex().add(col);
						}
					}
				}
			}
		}
	}

	/**
	 * Must be called before processing entities or relations that already have mappings, because
	 * the map is dereferenced without a null check.
	 */
	public void setComparatorsMap(Map comparatorsMap) {
		this.comparatorsMap = comparatorsMap;
	}

}
