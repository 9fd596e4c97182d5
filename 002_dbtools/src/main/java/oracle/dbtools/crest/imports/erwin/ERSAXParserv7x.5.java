package oracle.dbtools.crest.imports.erwin;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;

/**
 * Builds logical and relational design objects from parsed ERwin data. References that point to
 * data not parsed yet are held in waiting lists until they can be resolved.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

	//Prefixes to use in generated IDs
	private static String ID_PREFIX_ATTRIBUTE 		= "ATT-";
	private static String ID_PREFIX_CANDIDATE_KEY 	= "CKY-";
	private static String ID_PREFIX_COLUMN 			= "COL-";
	private static String ID_PREFIX_INDEX 			= "IND-";
	private static String ID_PREFIX_PK_INDEX		= "XPK-";

	private StorageDesignOracle oracleStorage = null;

	//The structures used to store the parsed data
	private Map logicalObjects = new TreeMap();
	/**
	 * Both maps are keyed by the source ID string, so later lookups by a reference use the same
	 * IDs.
	 */
	private Map relationalObjects = new TreeMap();

	private List logicalFKElements = new ArrayList();
	private List relationalFKElements = new ArrayList();

	private Map domains = new TreeMap();
	/**
	 * Object IDs of domains attached to at least one attribute or column, each listed once.
	 */
	private List usedDomains = new ArrayList();

	private Map defaultValues = new TreeMap();
	private Map validationRules = new TreeMap();

	//The objects that were not yet available and needed to be stored temporarily
	private List domainWaitingList = new ArrayList();
	private List schemaWaitingList = new ArrayList();
	private List tablespaceWaitingList = new ArrayList();
	private List defaultValueWaitingList = new ArrayList();
	private List validationRuleWaitingList = new ArrayList();

	private class DefaultValueWaitingListEntry {

		private DesignObject designObject;
		private String defaultValueRef;

		public DefaultValueWaitingListEntry(DesignObject designObject, String defaultValueRef) {
			this.designObject = designObject;
			this.defaultValueRef = defaultValueRef;
		}

		public DesignObject getDesignObject() {
			return designObject;
		}

		public String getDefaultValueRef() {
			return defaultValueRef;
		}
	}

	/**
	 * Holds a DesignObject, a RelationalObjectProxy or a StorageObject; the getter for any other
	 * kind returns null.
	 */
	private class SchemaWaitingListEntry {

		private String schemaName;
		private Object object; //DesignObject, RelationalObjectProxy, StorageObject

		public SchemaWaitingListEntry(String schemaName, Object object) {
			this.schemaName = schemaName;
			this.object = object;
		}

		public String getSchemaName() {
			return schemaName;
		}

		public DesignObject getDesignObject() {
			if (object instanceof DesignObject) {
				return (DesignObject) object;
			} else {
				return null;
			}
		}

		public RelationalObjectProxy getProxyObject() {
			if (object instanceof RelationalObjectProxy) {
				return (RelationalObjectProxy) object;
			} else {
				return null;
			}
		}

		public StorageObject getStorageObject() {
			if (object instanceof StorageObject) {
				return (StorageObject) object;
			} else {
				return null;
			}
		}
	}

	private class DomainWaitingListEntry {

		private DesignObject designObject;
		private String parentDomainRef;
		/**
		 * Carries whether a data type was already parsed, so deferred resolution can skip the
		 * domain in the same way the direct path does.
		 */
		private boolean datatypeOK;

		public DomainWaitingListEntry(DesignObject designObject, String parentDomainRef, boolean datatypeOK) {
			this.designObject = designObject;
			this.parentDomainRef = parentDomainRef;
			this.datatypeOK = datatypeOK;
		}

		public DesignObject getDesignObject() {
			return designObject;
		}

		public String getParentDomainRef() {
			return parentDomainRef;
		}

		public boolean isDatatypeOK() {
			return datatypeOK;
		}
	}

	private class ValidationRuleWaitingListEntry {

		private DesignObject designObject;
		private String validationRuleRef;
		/**
		 * Every call site shown passes false.
		 */
		private boolean isTableLevel;

		public ValidationRuleWaitingListEntry(DesignObject designObject, String validationRuleRef, boolean isTableLevel) {
			this.designObject = designObject;
			this.validationRuleRef = validationRuleRef;
			this.isTableLevel = isTableLevel;
		}

		public DesignObject getDesignObject() {
			return designObject;
		}

		public String getValidationRuleRef() {
			return validationRuleRef;
		}

		public boolean isTableLevel() {
			return isTableLevel;
		}
	}

	//Helper classes used during the parsing
	private class TempKeyMember {

		private String id;
		private String name;
		private String attributeRef;
		private String sortOrder;

		public TempKeyMember(String id, String name) {
			this.id = id;
			this.name = name;
			// Defaults to "" rather than null, so the "" comparisons made by callers need no null
			// check.
			attributeRef = "";
			sortOrder = "";
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setAttributeRef(String attributeRef) {
			this.attributeRef = attributeRef;
		}

		public String getAttributeRef() {
			return attributeRef;
		}

		public void setSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
		}

		public String getSortOrder() {
			return sortOrder;
		}
	}

	private class FKElement {

		private String id;
		private String parentAttributeID;
		private String parentRelationshipID;
		private String logicalRef;
		/**
		 * logicalRef and physicalRef stay null until their setters are called.
		 */
		private String physicalRef;

		public FKElement(String id, String parentAttributeID, String parentRelationshipID) {
			this.id = id;
			this.parentAttributeID = parentAttributeID;
			this.parentRelationshipID = parentRelationshipID;
		}

		public String getID() {
			return id;
		}

		public String getParentAttributeID() {
			return parentAttributeID;
		}

		public String getParentRelationshipID() {
			return parentRelationshipID;
		}

		public String getLogicalRef() {
			return logicalRef;
		}

		public void setLogicalRef(String logicalRef) {
			this.logicalRef = logicalRef;
		}

		public String getPhysicalRef() {
			return physicalRef;
		}

		public void setPhysicalRef(String physicalRef) {
			this.physicalRef = physicalRef;
		}
	}

	private void parseAttributes(TempEntity entity, Entity logicalEntity) {

		Attribute logicalAttribute = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			// Attributes hidden in the logical model or produced by a transform get no Attribute
			// and no map entry, so keys and views that refer to them skip them.
			if (!"true".equalsIgnoreCase(tempAttr.getHideInLogical()) && tempAttr.getTargetOfTransforms().isEmpty()) {

				// An FK element is recorded only when both the parent attribute and the parent
				// relationship refs are present.
				if (!"".equals(tempAttr.getParentAttrRef()) && !"".equals(tempAttr.getParentRelRef())) {
					FKElement fkElement = new FKElement(id, tempAttr.getParentAttrRef(), tempAttr.getParentRelRef());
					fkElement.setLogicalRef(tempAttr.getLogicalRef());
					fkElement.setPhysicalRef(tempAttr.getPhysicalRef());
					logicalFKElements.add(fkElement);
				}

				//Get a Attribute object in the parent Entity
				logicalAttribute = logicalEntity.createAttribute(tempAttr.getName());
				logicalAttribute.setObjectID(deriveObjectID(ID_PREFIX_ATTRIBUTE, id));

				//Put the object in the Attributes map using the ID as key
				logicalObjects.put(id, logicalAttribute);

				if (!"".equals(tempAttr.getDefinition())) {
					logicalAttribute.setComment(tempAttr.getDefinition());
				}

				if (!"".equals(tempAttr.getComment())) {
					logicalAttribute.setNotes(tempAttr.getComment());
				}

				// Only "0" means nullable; any other value, including an empty one, makes the
				// attribute mandatory.
				if ("0".equals(tempAttr.getNullOptionType())) {
					logicalAttribute.setNullsAllowed(true);
				} else {
					logicalAttribute.setNullsAllowed(false);
				}

				boolean datatypeOK = false;

				if (!"".equals(tempAttr.getLogicalDataType())) {
					datatypeOK = parseDataType(logicalAttribute, tempAttr.getLogicalDataType());
				}

				//Skip the domains named "<root>", "<default>", "<unknown>" or "Unknown"
				if (!"".equals(tempAttr.getParentDomRef())) {
					// An empty domain map is read as not yet parsed, so the attribute is queued
					// with its datatype outcome and resolved later under the same rule. A model
					// with no domains at all also ends up queued.
					if (domains.isEmpty()) {
						//The domains list is not yet populated. Put the object in the waiting list.
						domainWaitingList.add(new DomainWaitingListEntry(logicalAttribute, tempAttr.getParentDomRef(), datatypeOK));
					} else {
						Domain domain = (Domain) domains.get(tempAttr.getParentDomRef());
						if (domain != null && !domain.getName().equalsIgnoreCase("<root>")
								&& !domain.getName().equalsIgnoreCase("<default>")
								&& !domain.getName().equalsIgnoreCase("<unknown>")
								&& !domain.getName().equalsIgnoreCase("Unknown")) {
							// A data type that parsed successfully takes precedence, and the
							// domain is then not attached.
							if (!datatypeOK) {
								logicalAttribute.setDomain(domain);
								logicalAttribute.setUse((short) 0);
								// usedDomains holds each domain object ID once.
								if (!usedDomains.contains(domain.getObjectID())) {
									usedDomains.add(domain.getObjectID());
								}
							}
						}
					}
				}

				if (!"".equals(tempAttr.getValidRuleRef())) {
					if (validationRules.isEmpty()) {
						//The validation rules list is not yet populated. Put the object in the waiting list.
						validationRuleWaitingList.add(new ValidationRuleWaitingListEntry(logicalAttribute, tempAttr.getValidRuleRef(), false));
					} else {
						//Make the attribute use the new constraint instead of the domain constraint.
						logicalAttribute.setUseDomainConstraints(false);
						applyValidationRule(logicalAttribute, tempAttr.getValidRuleRef());
					}
				}

				if (!"".equals(tempAttr.getDefaultRef())) {
					if (defaultValues.isEmpty()) {
						//The default value list is not yet populated. Put the object in the waiting list.
						defaultValueWaitingList.add(new DefaultValueWaitingListEntry(logicalAttribute, tempAttr.getDefaultRef()));
					} else {
						//Set the used default value.
						String value = (String) defaultValues.get(tempAttr.getDefaultRef());
						// An unknown default ref leaves the attribute without a default value.
						if (value != null) {
							logicalAttribute.setUsesDefaultValue(true);
							logicalAttribute.setDefaultValue(value);
						}
					}
				}

				setAttributeFontAndColor(logicalEntity, tempAttr.getFontRef(), tempAttr.getFontColor(), true);
			}
		}
	}

	private void parseKeys(TempEntity entity, Entity logicalEntity) {

		CandidateKey ck = null;
		Attribute attribute = null;

		for (Iterator it = entity.getKeys().iterator(); it.hasNext();) {

			TempKey tempKey = (TempKey) it.next();

			String id = tempKey.getID();
			String keyType = tempKey.getType();

			// Keys whose type starts with "IF", in any case, and keys without members create no
			// candidate key.
			if (!keyType.toUpperCase().startsWith("IF") && tempKey.getKeyMembers().size() > 0) {

				ck = logicalEntity.createCandidateKey(deriveObjectID(ID_PREFIX_CANDIDATE_KEY, id));
				ck.setName(tempKey.getName());

				logicalObjects.put(id, ck);

				if (!"".equals(tempKey.getDefinition())) {
					ck.setComment(tempKey.getDefinition());
				}

				for (Iterator it2 = tempKey.getKeyMembers().iterator(); it2.hasNext();) {
					TempKeyMember tempKeyMember = (TempKeyMember) it2.next();
					String attributeRef = tempKeyMember.getAttributeRef();

					// Members whose attribute was skipped or not yet parsed are dropped without
					// notice.
					attribute = (Attribute) logicalObjects.get(attributeRef);
					if (attribute != null) {
						ck.add(attribute);
					}
				}

				// makePK runs only after all members have been added.
				if (keyType.equalsIgnoreCase("PK")) {
					ck.makePK();
				}
			}
		}
	}

	private void parseColumns(TempEntity entity, Table table) {

		Column column = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			// Attributes that are the source of a transform produce no column.
			if (tempAttr.getSourceOfTransforms().isEmpty()) {

				String name = tempAttr.getName();
				// The physical name, when set, overrides the logical name.
				if (!"".equals(tempAttr.getPhysicalName())) {
					name = tempAttr.getPhysicalName();
				}

				// Recorded before the hidden check, so FK elements are collected even for columns
				// hidden in the physical model.
				if (!"".equals(tempAttr.getParentAttrRef()) && !"".equals(tempAttr.getParentRelRef())) {
					FKElement fkElement = new FKElement(id, tempAttr.getParentAttrRef(), tempAttr.getParentRelRef());
					fkElement.setLogicalRef(tempAttr.getLogicalRef());
					fkElement.setPhysicalRef(tempAttr.getPhysicalRef());
					relationalFKElements.add(fkElement);
				}

				if (!"true".equalsIgnoreCase(tempAttr.getHideInPhysical())) {

					//Get a Column object in the parent Table
					column = table.createColumn(name, deriveObjectID(ID_PREFIX_COLUMN, id));

					relationalObjects.put(id, column);

					if (!"".equals(tempAttr.getDefinition())) {
						column.setComment(tempAttr.getDefinition());
					}

					if (!"".equals(tempAttr.getComment())) {
						column.setNotes(tempAttr.getComment());
					}

					// Only "0" means nullable; any other value, including an empty one, makes the
					// column mandatory.
					if ("0".equals(tempAttr.getNullOptionType())) {
						column.setNullsAllowed(true);
					} else {
						column.setNullsAllowed(false);
					}

					boolean datatypeOK = false;

					if (!"".equals(tempAttr.getPhysicalDataType())) {
						// The physical data type is tried first, and the logical one only if that
						// fails.
						datatypeOK = parsePhysicalDataType(column, tempAttr.getPhysicalDataType());
					}

					if (!datatypeOK && !"".equals(tempAttr.getLogicalDataType())) {
						datatypeOK = parseDataType(column, tempAttr.getLogicalDataType());
					}

					//Skip the domains named "<root>", "<default>", "<unknown>" or "Unknown"
					if (!"".equals(tempAttr.getParentDomRef())) {
						// An empty domain map is read as not yet parsed; the column is queued
						// together with its datatype outcome.
						if (domains.isEmpty()) {

							//The domains list is not yet populated. Put the object in the waiting list.
							domainWaitingList.add(new DomainWaitingListEntry(column, tempAttr.getParentDomRef(), datatypeOK));
						} else {
							Domain domain = (Domain) domains.get(tempAttr.getParentDomRef());
							if (domain != null && !domain.getName().equalsIgnoreCase("<root>")
									&& !domain.getName().equalsIgnoreCase("<default>")
									&& !domain.getName().equalsIgnoreCase("<unknown>")
									&& !domain.getName().equalsIgnoreCase("Unknown")) {
								// A data type that parsed successfully takes precedence over the
								// domain.
								if (!datatypeOK) {
									column.setDomain(domain);
									column.setUse((short) 0);
									if (!usedDomains.contains(domain.getObjectID())) {
										usedDomains.add(domain.getObjectID());
									}
								}
							}
						}
					}

					if (!"".equals(tempAttr.getValidRuleRef())) {
						if (validationRules.isEmpty()) {
							//The validation rules list is not yet populated. Put the object in the waiting list.
							validationRuleWaitingList.add(new ValidationRuleWaitingListEntry(column, tempAttr.getValidRuleRef(), false));
						} else {
							//Make the column use the new constraint instead of the domain constraint.
							column.setUseDomainConstraints(false);
							applyValidationRule(column, tempAttr.getValidRuleRef());
						}
					}

					if (!"".equals(tempAttr.getDefaultRef())) {
						if (defaultValues.isEmpty()) {
							//The default value list is not yet populated. Put the object in the waiting list.
							defaultValueWaitingList.add(new DefaultValueWaitingListEntry(column, tempAttr.getDefaultRef()));
						} else {
							//Set the used default value.
							String value = (String) defaultValues.get(tempAttr.getDefaultRef());
							// An unknown default ref leaves the column without a default value.
							if (value != null) {
								column.setUsesDefaultValue(true);
								column.setDefaultValue(value);
							}
						}
					}

					setAttributeFontAndColor(table, tempAttr.getFontRef(), tempAttr.getFontColor(), false);
				}
			}
		}
	}

	private void parseIndexes(TempEntity entity, Table table) {

		for (Iterator it = entity.getKeys().iterator(); it.hasNext();) {

			TempKey tempKey = (TempKey) it.next();

			String id = tempKey.getID();
			String keyType = tempKey.getType();

			if (!keyType.toUpperCase().startsWith("IF") && tempKey.getKeyMembers().size() > 0) {

				String indexName = tempKey.getName();
				if (!"".equals(tempKey.getPhysicalName())) {
					indexName = tempKey.getPhysicalName();
				}

				String id2 = deriveObjectID(ID_PREFIX_INDEX, id);

				// A primary key gets the XPK- prefix in place of IND-, so its object ID is kept
				// apart from ordinary indexes on the same source ID.
				if (keyType.equalsIgnoreCase("PK")) {
					id2 = deriveObjectID(ID_PREFIX_PK_INDEX, id);
				}

				Index index = table.createIndex(id2);
				index.setName(indexName);

				relationalObjects.put(id, index);

				if (!"".equals(entity.getSchemaName())) {
					// The schema is queued for the index here and again for its storage proxy
					// below.
					schemaWaitingList.add(new SchemaWaitingListEntry(entity.getSchemaName(), index));
				}

				if (!"".equals(tempKey.getDefinition())) {
					index.setComment(tempKey.getDefinition());
				}

				for (Iterator it2 = tempKey.getKeyMembers().iterator(); it2.hasNext();) {
					TempKeyMember tempKeyMember = (TempKeyMember) it2.next();
					String attributeRef = tempKeyMember.getAttributeRef();

					// Only columns already registered by parseColumns can be added; other members
					// are skipped.
					Column column = (Column) relationalObjects.get(attributeRef);

					if (column != null) {
						index.add(column);
						// Only ASC or DESC, in any case, is stored, in upper case; any other sort
						// order keeps the index default.
						if ("ASC".equalsIgnoreCase(tempKeyMember.getSortOrder())
								|| "DESC".equalsIgnoreCase(tempKeyMember.getSortOrder())) {
							index.setColumnSortOrder(column, tempKeyMember.getSortOrder().toUpperCase());
						}
					}
				}

				if (keyType.equalsIgnoreCase("PK")) {
					index.makePK();
				} else if (keyType.toUpperCase().startsWith("AK")) {
					//Alternate keys become unique constraints
					index.setIndexState("Unique Constraint");
				}

				// Storage proxies are handled only when Oracle storage is present and a proxy
				// exists for this index's object ID.
				if (oracleStorage != null) {
					IndexProxyOracle indexProxy = (IndexProxyOracle) oracleStorage.getIndexProxySet().getProxy(index.getObjectID());

					if (indexProxy != null) {
						indexProxy.setName(indexName);

						if (!"".equals(entity.getSchemaName())) {
							schemaWaitingList.add(new SchemaWaitingListEntry(entity.getSchemaName(), indexProxy));
						}

						// One tablespace entry is queued for each physical storage that names a
						// tablespace, so an index can get several.
						for (Iterator it3 = entity.getPhysicalStorages().iterator(); it3.hasNext();) {
							TempPhysicalStorage physicalStorage = (TempPhysicalStorage) it3.next();
							if (!"".equals(physicalStorage.getTablespaceRef())) {
								tablespaceWaitingList.add(new TablespaceWaitingListEntry(physicalStorage.getTablespaceRef(), indexProxy));
							}
						}
					}
				}
			}
		}
	}

	private void parseEntityViews() {

		EntityView view = null;
		TempEntity tempEntity = null;

		for (Iterator it = logicalViews.iterator(); it.hasNext();) {
			tempEntity = (TempEntity) it.next();
			String id = tempEntity.getID();

			// Views are found by entity ID in logicalObjects; a view not registered there is
			// skipped.
			view = (EntityView) logicalObjects.get(id);
			if (view != null) {
				parseViewAttributes(tempEntity, view);
			}
		}
	}

	private void parseTableViews() {

		TableView view = null;
		TempEntity tempEntity = null;

		for (Iterator it = relationalViews.iterator(); it.hasNext();) {
			tempEntity = (TempEntity) it.next();
			String id = tempEntity.getID();

			// Views are found by entity ID in relationalObjects; a view not registered there is
			// skipped.
			view = (TableView) relationalObjects.get(id);
			if (view != null) {
				parseViewColumns(tempEntity, view);
			}
		}
	}

	private void parseViewAttributes(TempEntity entity, EntityView logicalView) {

		AttributeView attributeView = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			if (!"true".equalsIgnoreCase(tempAttr.getHideInLogical())) {

				//Create an AttributeView object in the parent EntityView
				attributeView = (AttributeView) logicalView.createContainedObject(deriveObjectID(ID_PREFIX_ATTRIBUTE_VIEW, id));
				attributeView.setName(tempAttr.getName());

				// An expression takes precedence over the parent attribute ref.
				if (!"".equals(tempAttr.getViewExpression())) {
					attributeView.setExpression(tempAttr.getViewExpression());
					attributeView.setEntityAlias(logicalView.getName());
				} else if (!"".equals(tempAttr.getParentAttrRef())) {
					Attribute attribute = (Attribute) logicalObjects.get(tempAttr.getParentAttrRef());
					if (attribute != null) {
						attributeView.setReferencedAttribute(attribute);
						attributeView.setDataType(attribute.getDataType().toString());
						attributeView.setEntity((Entity)attribute.getContainer());
						// The referenced attribute's entity is added as a source container of the
						// view.
						logicalView.addToContainers(attribute.getContainer(), attribute.getContainer().getName());
					}
				}

				setAttributeFontAndColor(logicalView, tempAttr.getFontRef(), tempAttr.getFontColor(), true);
			}
		}
	}

	private void parseViewColumns(TempEntity entity, TableView tableView) {

		ColumnView columnView = null;
		TempAttribute tempAttr = null;

		for (Iterator it = entity.getAttributes().iterator(); it.hasNext();) {

			tempAttr = (TempAttribute) it.next();
			String id = tempAttr.getID();

			if (!"true".equalsIgnoreCase(tempAttr.getHideInPhysical())) {
				columnView = (ColumnView) tableView.createContainedObject(deriveObjectID(ID_PREFIX_COLUMN_VIEW, id));

				// The physical name, when set, overrides the logical name.
				if (!"".equals(tempAttr.getPhysicalName())) {
					columnView.setName(tempAttr.getPhysicalName());
				} else {
					columnView.setName(tempAttr.getName());
				}

				// An expression takes precedence over the parent column ref.
				if (!"".equals(tempAttr.getViewExpression())) {
					columnView.setExpression(tempAttr.getViewExpression());
					columnView.setTableAlias(tableView.getName());
				} else if (!"".equals(tempAttr.getParentAttrRef())) {
					Column column = (Column) relationalObjects.get(tempAttr.getParentAttrRef());
					if (column != null) {
						columnView.setReferencedColumn(column);
						columnView.setDataType(column.getDataType().toString());
						columnView.setTable((Table)column.getContainer());
						tableView.addToContainers(column.getContainer(), column.getContainer().getName());
					}
				}

				setAttributeFontAndColor(tableView, tempAttr.getFontRef(), tempAttr.getFontColor(), false);
			}
		}
	}

	private void parseTrigger(TempTrigger tempTrigger, TriggerOracle trigger) {

		if (!"".equals(tempTrigger.getDefinition())) {
			trigger.setComment(tempTrigger.getDefinition());
		}

		if (!"".equals(tempTrigger.getType())) {
			try {
				int triggerTypeValue = Integer.parseInt(tempTrigger.getType());
				// The type is a bit mask, so several actions can be set from one value: "3" gives
				// UPDATE and INSERT, "7" gives all three.
				if ((triggerTypeValue & 0x01) == 0x01) {
					trigger.setActions("UPDATE");
				}
				if ((triggerTypeValue & 0x02) == 0x02) {
					trigger.setActions("INSERT");
				}
				if ((triggerTypeValue & 0x04) == 0x04) {
					trigger.setActions("DELETE");
				}
			} catch (NumberFormatException nfe) {}
		}

		// Only fire types 0, 1 and 4 are mapped; any other value leaves the trigger time unset.
		if ("0".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("AFTER");
		} else if ("1".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("BEFORE");
		} else if ("4".equalsIgnoreCase(tempTrigger.getFireType())) {
			trigger.setTriggerTime("INSTEADOF");
		}

		if ("1".equalsIgnoreCase(tempTrigger.getScope())) {
			trigger.setScope("FOREACHROW");
		}

		if (!"".equals(tempTrigger.getOldAs())) {
			trigger.setRef_OLD_AS(tempTrigger.getOldAs());
		}

		if (!"".equals(tempTrigger.getNewAs())) {
			trigger.setRef_NEW_AS(tempTrigger.getNewAs());
		}

		// Only status 0 and 1 are mapped; other values leave the state unchanged.
		if (!"".equals(tempTrigger.getStatus())) {
			if ("0".equalsIgnoreCase(tempTrigger.getStatus())) {
				trigger.setState("ENABLE");
			} else if ("1".equalsIgnoreCase(tempTrigger.getStatus())) {
				trigger.setState("DISABLE");
			}
		}

		if (!"".equals(tempTrigger.getBody())) {
			String body = tempTrigger.getBody().trim();
			// A full CREATE statement is cut down to its block, starting at DECLARE when it comes
			// before BEGIN, otherwise at BEGIN. For "CREATE TRIGGER t ... DECLARE x NUMBER; BEGIN
			// ... END;" the body becomes "DECLARE x NUMBER; BEGIN ... END;".
			if (body.toUpperCase().startsWith("CREATE")) {
				int indexDECLARE = body.toUpperCase().indexOf("DECLARE");
				int indexBEGIN = body.toUpperCase().indexOf("BEGIN");
				// When BEGIN is absent its index is -1, so a DECLARE alone never qualifies and the
				// body is kept whole.
				if (indexDECLARE != -1 && indexDECLARE < indexBEGIN) {
					indexBEGIN = indexDECLARE;
				}
				if (indexBEGIN > 0) {
					body = body.substring(indexBEGIN).trim();
				}
			}
			trigger.setBody(body);
		}

		if (!"".equals(tempTrigger.getWhen())) {
			trigger.setCondition(tempTrigger.getWhen());
		}

		Column column = null;
		// Column refs resolve only against columns already in relationalObjects, so parseColumns
		// must have run for the table first; unknown refs are skipped.
		for (Iterator it = tempTrigger.getColumnRefs().iterator(); it.hasNext();) {
			String columnRef = (String) it.next();
			column = (Column) relationalObjects.get(columnRef);
			if (column != null) {
				trigger.setColumns(column.getObjectID());
			}
		}
	}
}
