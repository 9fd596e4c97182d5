/*
 * Rebuilds design-model objects from a persisted XML document by walking the element tree and
 * filling in objects that are either found in the Design by id or newly created. The public
 * recreateObject reads one object element, applies basic, colour, font and business-info links
 * (documents, responsible parties, change requests), creates any measurements, and for containers
 * reads contained items and then keys. Contained items and keys each get their own shared readers,
 * which apply constraints, value lists, AVTs, foreign-key bookkeeping, domains, index column sort
 * orders and primary-key flags. Subclasses supply instantiateDesignObject and may override the
 * empty hooks to read type-specific values, order-by and group-by.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared XML reader for design objects; subclasses create the concrete object and may extend
 * reading through the protected hooks, which run in a fixed order inside recreateObject.
 */
public abstract class AbstractRXMLDesignObject extends AbstractRXMLModelIDObject {
	private static final Logger LOGGER = new Logger(AbstractRXMLDesignObject.class);
	
	public AbstractRXMLDesignObject(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	/**
	 * Called only when the Design holds no object with this id, so existing objects are reused and
	 * updated in place rather than replaced.
	 */
	protected abstract DesignObject instantiateDesignObject(String id, Design design, Element propertiesElement);

	/**
	 * The default asks the container to create the item and ignores the design and element; the
	 * caller accepts a null result and then skips that item.
	 */
	protected ContainedObject instantiateContainedObject(String id, Design design, ContainerObject container, Element propertiesElement) {
		ContainedObject newContained = container.createContainedObject(id);
		return newContained;
	}

	/**
	 * Unlike contained items, the caller does not check this result for null before reading into
	 * it.
	 */
	protected KeyObject instantiateKeyObject(String id, ContainerWithKeyObject container) {
		KeyObject newKey = container.createKeyObject(id);
		return newKey;
	}
	
	/**
	 * Document-level entry point: reads the first child named object under the root element.
	 */
	@Override
	public Object recreateObject(Document doc, Design design, boolean isVersion) {
		Object designObject = null;
		try {
			// Any NullPointerException in the whole read, including a missing "object" child, is
			// caught and logged here, so callers get null rather than an exception for a malformed or
			// partly read document.
			designObject = this.recreateObject(getFirstChildByTagName(doc.getDocumentElement(), "object"), design, isVersion);
		} catch (NullPointerException ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
		return designObject;
	}

	public Object recreateObject(Element propertiesElement, Design design, boolean isVersion) {
		String id = propertiesElement.getAttribute("id");
		// Looking up by id first means reading the same id twice updates one object instead of
		// making a duplicate.
		DesignObject designObject = (DesignObject) design.getDesignObject(id);
		if (designObject == null) {
			designObject = instantiateDesignObject(id, design, propertiesElement);
		}
		String importedID = propertiesElement.getAttribute("imported_id");
		// An empty imported_id, which is also what getAttribute returns when the attribute is
		// absent, leaves the imported id unchanged.
		if (importedID != null && !"".equalsIgnoreCase(importedID)) {
			designObject.setImportedId(importedID);
		}
		readBasicObjectInfo(propertiesElement, designObject, isVersion);
		// TableView and EntityView skip readObjectInfo on this path; every other type gets it
		// right after the basic info.
		if (!(designObject instanceof TableView) && !(designObject instanceof EntityView)) {
			readObjectInfo(propertiesElement, designObject, isVersion);			
		}
		readColorInfo(propertiesElement, designObject);

		// Only the map's values are used, as design object ids; the keys only drive the loop. An
		// id that does not resolve is skipped, while one resolving to a non-document object throws
		// ClassCastException, which the document-level catch does not handle.
		Map docMap = getProperties(propertiesElement, "documents");
		Object[] docKeys = docMap.keySet().toArray();
		for (int i = 0; i < docKeys.length; i++) {
			DesignObject doc = (DesignObject) design.getDesignObject((String) docMap.get(docKeys[i]));
			if (doc != null) {
				designObject.addDocument((BIDocument) doc);
			}
		}

		Map responsiblePartyMap = getProperties(propertiesElement, "parties");
		Object[] responsibleKeys = responsiblePartyMap.keySet().toArray();
		for (int i = 0; i < responsibleKeys.length; i++) {
			DesignObject party = (DesignObject) design.getDesignObject((String) responsiblePartyMap.get(responsibleKeys[i]));
			if (party != null) {
				designObject.addResponsibleParty((BIResponsibleParty) party);
			}
		}

		Map changeRequestMap = getProperties(propertiesElement, "changerequests");
		Object[] changeRequestKeys = changeRequestMap.keySet().toArray();
		for (int i = 0; i < changeRequestKeys.length; i++) {
			DesignObject changeRequest = (DesignObject) design.getDesignObject((String) changeRequestMap.get(changeRequestKeys[i]));
			if (changeRequest != null) {
				designObject.addRequest((ChangeRequest) changeRequest);
			}
		}

		// A measurement is created only when its id is not yet in the Design, so reading a file
		// twice does not attach the same measurement twice.
		Element measurements = getFirstChildByTagName(propertiesElement, "measurements");
		if (getFirstChildByTagName(propertiesElement, "measurements") != null) {
			NodeList measurementList = measurements.getElementsByTagName("object");
			for (int i = 0, n = measurementList.getLength(); i < n; i++) {
				Element measurementElement = (Element) measurementList.item(i);
				if ((Measurement) design.getDesignObject(measurementElement.getAttribute("id")) == null) {
					Measurement measurement = instantiateMeasurement(measurementElement.getAttribute("id"), design, designObject, measurementElement);
					readMeasurementInfo(measurementElement, measurement, isVersion, design, designObject);
				}
			}
		}
		
		// Each Oracle name is set only when present in the oracle_names properties; a missing
		// entry keeps whatever name the object already has.
		if (designObject instanceof AbstractMDObject) {
			AbstractMDObject abstractMDObject = (AbstractMDObject) designObject;
			Map nameMap = getProperties(propertiesElement, "oracle_names");
			String oracleShortName = (String) nameMap.get("oracle_short_name");
			if (oracleShortName != null) {
				abstractMDObject.setOracleShortName(oracleShortName);
			}
			String oracleLongName = (String) nameMap.get("oracle_long_name");
			if (oracleLongName != null) {
				abstractMDObject.setOracleLongName(oracleLongName);
			}
			String oraclePluralName = (String) nameMap.get("oracle_plural_name");
			if (oraclePluralName != null) {
				abstractMDObject.setOraclePluralName(oraclePluralName);
			}
			String nameInOracleAW = (String) nameMap.get("name_in_oracle_aw");
			if (nameInOracleAW != null) {
				abstractMDObject.setNameInOracleAW(nameInOracleAW);
			}
		}
		
		readFontsInfo(propertiesElement, designObject);

		if (designObject instanceof ContainerObject) {
			ContainerObject container = (ContainerObject) designObject;
			// Keys are read only inside this block, so a container with no contained element never
			// has its keys read.
			Element contained = getFirstChildByTagName(propertiesElement, "contained");
			if (contained != null) {
				// getElementsByTagName searches all descendants, not just direct children, so
				// object elements nested deeper also land in this list; the type check drops those
				// marked Measurement.
				NodeList containedList = contained.getElementsByTagName("object");
				for (int i = 0, n = containedList.getLength(); i < n; i++) {
					Element containedElement = (Element) containedList.item(i);
					if (!"Measurement".equalsIgnoreCase(containedElement.getAttribute("type"))) {
						String containedID = containedElement.getAttribute("id");
						ContainedObject containedObject = (ContainedObject) design.getDesignObject(containedID);
						if (containedObject == null) {
							containedObject = instantiateContainedObject(containedID, design, container, containedElement);
						}
						if (containedObject != null) {
							// Basic values are read before the two subclass hooks, so overrides
							// see an object whose shared fields are already set.
							readBasicContainedObjectInfo(containedElement, containedObject, isVersion, design, container);
							readContainedObjectInfo(containedElement, containedObject, isVersion);
							readContainedObjectInfo(containedElement, container, containedObject, isVersion);
						}
					}
				}
				// For both view kinds the group-by and order-by hooks run only after the contained
				// loop has finished, so every item read above has already been processed when they
				// run.
				if (container instanceof TableView) {
					readGroupBy(propertiesElement, "groupby", container, ((AbstractView) container).getGroupByList());
					readOrderBy(propertiesElement, container);
				} else if (container instanceof EntityView) {
					readGroupBy(propertiesElement, "groupby", container, ((AbstractView) container).getGroupByList());
					readOrderBy(propertiesElement, container);
				}
				if (designObject instanceof ContainerWithKeyObject) {
					ContainerWithKeyObject keyContainer = (ContainerWithKeyObject) designObject;
					// If the properties element has no key child this throws NullPointerException,
					// which the document-level recreateObject catches and logs, returning null.
					NodeList keyList = getFirstChildByTagName(propertiesElement, "key").getElementsByTagName("object");
					for (int i = 0, n = keyList.getLength(); i < n; i++) {
						Element keyElement = (Element) keyList.item(i);
						if (!"Measurement".equalsIgnoreCase(keyElement.getAttribute("type"))) {
							String keyID = keyElement.getAttribute("id");
							KeyObject keyObject = (KeyObject) design.getDesignObject(keyID);
							if (keyObject == null) {
								keyObject = instantiateKeyObject(keyID, keyContainer);
							}
							readBasicKeyObjectInfo(keyElement, keyObject, isVersion);
							readKeyObjectInfo(keyElement, keyObject, isVersion);
						}
					}
					// For BST containers, after all keys are read, a primary key with exactly one
					// element that is flagged as OID gets marked as an OID key; a two-column PK or
					// a non-OID column leaves it unchanged.
					if (keyContainer.isBST()) {
						// a single-column primary key on the OID column becomes an OID key
						KeyObject keyObject = keyContainer.getPK();
						if (keyObject != null && keyObject.getElementsCollection().size() == 1) {
							if (keyObject.getElement(0).isOid()) {
								keyObject.setOidKey(true);
							}
						}
					}
				}
			}
		}

		// The returned object may be new or the one already registered in the Design under this
		// id.
		return designObject;
	}
	
	/**
	 * Each of the five child elements contributes the decoded value of its first child node; a
	 * missing element, an empty element or a null node value leaves that field untouched.
	 */
	private void readMeasurementInfo(Element objectElement, Measurement measurement, boolean isVersion, Design design, DesignObject parent) {
		readBasicObjectInfo(objectElement, measurement, isVersion);
		Element value = getFirstChildByTagName(objectElement, "value");
		if (value != null) {
			Node valueNode = value.getFirstChild();
			if (valueNode != null) {
				String val = valueNode.getNodeValue();
				if (val != null) {
					measurement.setValue(StringUtilities.decodeAttributeValue(val));
				}
			}
		}
		
		Element unit = getFirstChildByTagName(objectElement, "unit");
		if (unit != null) {
			Node unitNode = unit.getFirstChild();
			if (unitNode != null) {
				String uni = unitNode.getNodeValue();
				if (uni != null) {
					measurement.setUnit(StringUtilities.decodeAttributeValue(uni));
				}
			}
		}
		
		Element sort = getFirstChildByTagName(objectElement, "sort");
		if (sort != null) {
			Node sortNode = sort.getFirstChild();
			if (sortNode != null) {
				String sor = sortNode.getNodeValue();
				if (sor != null) {
					// The sort element's text is stored as the measurement's type.
					measurement.setType(StringUtilities.decodeAttributeValue(sor));
				}
			}
		}

		Element creation = getFirstChildByTagName(objectElement, "creationTime");
		if (creation != null) {
			Node  creationNode = creation.getFirstChild();
			if (creationNode != null) {
				String crea = creationNode.getNodeValue();
				if (crea != null) {
					measurement.setCreationDate(StringUtilities.decodeAttributeValue(crea));
				}
			}
		}
		
		Element effectiveTime = getFirstChildByTagName(objectElement, "effectiveTime");
		if (effectiveTime != null) {
			Node  effectiveNode = effectiveTime.getFirstChild();
			if (effectiveNode != null) {
				String eff = effectiveNode.getNodeValue();
				if (eff != null) {
					measurement.setEffectiveDate(StringUtilities.decodeAttributeValue(eff));
				}
			}
		}
	}
	
	/**
	 * The measurement takes its design part and design from its parent and is linked both ways: it
	 * points to the parent and the parent's measurement list gets it.
	 */
	private Measurement instantiateMeasurement(String id, Design design, DesignObject parent, Element objectElement) {
		Measurement measurement = new Measurement(((DesignObject) parent).getDesignPart());
		measurement.setObjectID(id);
		measurement.setDesign(((DesignObject) parent).getDesign());
		measurement.setObject(parent);
		parent.addMeasurement(measurement);
		return measurement;
	}

	// Override this for extra specialized values for subclasses of
	// ContainedObject
	protected void readContainedObjectInfo(Element containedElement, ContainedObject containedObject, boolean isVersion) {
	}

	// Override this for extra specialized values for subclasses of
	// ContainedObject, this one has access to the Container
	protected void readContainedObjectInfo(Element containedElement, ContainerObject container, ContainedObject containedObject, boolean isVersion) {
	}

	/**
	 * Shared reader for every contained item: basic info, then column flags, constraints,
	 * foreign-key bookkeeping, domain, business-info links and measurements, in that order.
	 */
	protected void readBasicContainedObjectInfo(Element containedElement, ContainedObject containedObject, boolean isVersion, Design design, ContainerObject container) {
		readBasicObjectInfo(containedElement, containedObject, isVersion);
		
		String unique = containedElement.getAttribute("unique");
		// A missing attribute comes back from getAttribute as an empty string, which
		// Boolean.valueOf reads as false, so an absent unique flag clears the value rather than
		// keeping the old one; the same applies to the other flags below.
		if (unique != null)
			containedObject.setUnique(Boolean.valueOf(unique)); 
		
		String allowNull = containedElement.getAttribute("allownull");
		if (allowNull != null)
			containedObject.setNullsAllowed(Boolean.valueOf(allowNull));
		
		String constraintName = containedElement.getAttribute("constraint_name");
		if (constraintName != null)
			containedObject.setConstraintName(StringUtilities.decodeAttributeValue(constraintName));
		
		String useDomainConstraints = containedElement.getAttribute("usedomainconstraints");
		if (useDomainConstraints != null)
			containedObject.setUseDomainConstraints(Boolean.valueOf(useDomainConstraints));
		
		String oid = containedElement.getAttribute("is_oid");
		if (oid != null) {
			containedObject.setOid(Boolean.valueOf(oid));
		}
		
		String attribute = containedElement.getAttribute("structured_attribute_id");
		if (attribute != null) {
			containedObject.setStructAttributeID(attribute);
		}
		
		attribute = containedElement.getAttribute("synonym");
		if (attribute != null)
			containedObject.setSynonym(StringUtilities.decodeAttributeValue(String.valueOf(attribute)));
		
		// Constraints and AVTs are read only when the item was just set not to use domain
		// constraints, so the usedomainconstraints attribute must be applied before this check.
		if (!containedObject.getUseDomainConstraints()) {
			readConstraint(containedElement, containedObject);
			readAVT(containedElement, containedObject);
		}
		
		String fk = containedElement.getAttribute("fk");
		// Only an fk value that Boolean.valueOf reads as true, ignoring case, makes this a
		// foreign-key column.
		if (fk != null && Boolean.valueOf(fk)) {
			String refer = containedElement.getAttribute("references");
			// The referenced id is kept on the column and, when the container has a refer map,
			// recorded there as referenced id to this column's id; the Design's FK map then maps
			// the column id to its name.
			containedObject.setReferedAttribute(refer);
			if (container.getReferIDMap() != null) {
				container.getReferIDMap().put(refer, containedObject.getObjectID());
			}
			design.getFKMap().put(containedObject.getObjectID(), containedObject.getName());
		}

		if (containedObject instanceof ContainedObjectWithDomain) {
			readBasicContainedObjectWithDomainInfo(containedElement, (ContainedObjectWithDomain) containedObject, isVersion);
		}

		Map docMap = getProperties(containedElement, "documents");
		Object[] docKeys = docMap.keySet().toArray();
		for (int i = 0; i < docKeys.length; i++) {
			DesignObject doc = (DesignObject) design.getDesignObject((String) docMap.get(docKeys[i]));
			if (doc != null) {
				containedObject.addDocument((BIDocument) doc);
			}
		}

		Map responsiblePartyMap = getProperties(containedElement, "parties");
		Object[] responsiblePartyKeys = responsiblePartyMap.keySet().toArray();
		for (int i = 0; i < responsiblePartyKeys.length; i++) {
			DesignObject party = (DesignObject) design.getDesignObject((String) responsiblePartyMap.get(responsiblePartyKeys[i]));
			if (party != null) {
				containedObject.addResponsibleParty((BIResponsibleParty) party);
			}
		}

		Map changeRequestMap = getProperties(containedElement, "changerequests");
		Object[] changeRequestKeys = changeRequestMap.keySet().toArray();
		for (int i = 0; i < changeRequestKeys.length; i++) {
			DesignObject changeRequest = (DesignObject) design.getDesignObject((String) changeRequestMap.get(changeRequestKeys[i]));
			if (changeRequest != null) {
				containedObject.addRequest((ChangeRequest) changeRequest);
			}
		}

		Element measurements = getFirstChildByTagName(containedElement, "measurements");
		if (getFirstChildByTagName(containedElement, "measurements") != null) {
			NodeList measurementList = measurements.getElementsByTagName("object");
			for (int i = 0, n = measurementList.getLength(); i < n; i++) {
				Element measurementElement = (Element) measurementList.item(i);
				if ((Measurement) design.getDesignObject(measurementElement.getAttribute("id")) == null) {
					Measurement measurement = instantiateMeasurement(measurementElement.getAttribute("id"), design, containedObject, measurementElement);
					readMeasurementInfo(measurementElement, measurement, isVersion, design, containedObject);
				}
			}
		}
	}

	/**
	 * The first constraint element found among all descendants is the primary one and an optional
	 * second is read the same way; both come from the Design's constraint set by type name. If
	 * both are check constraints, the second replaces the first on the column; a check followed by
	 * an enumerated String sets one of each.
	 */
	protected void readConstraint(Element containedElement, ContainedObject containedObject) {
		NodeList constraints = containedElement.getElementsByTagName("constraint");
		if (constraints.getLength() > 0) {
			Element constraintElement = (Element) constraints.item(0);
			String type = constraintElement.getAttribute("type");
			Constraint constraint = containedObject.getDesign().getConstraintSet().createConstraint(type);
			readConstraintInfo(constraintElement, constraint);
			readPropertiesListLocateRoot(constraintElement, constraint);
			// Type names are compared ignoring case, so "Check Constraint" matches too; any other
			// type is created and read but never attached to the column.
			if (type.equalsIgnoreCase("check constraint")) {
				readPropertiesListLocateRoot(constraintElement, constraint);
				containedObject.setCheck((CheckConstraint)constraint);
			} else if (type.equalsIgnoreCase("enumerated String")) {
				readConstraintEnumerationList(constraintElement, (ConstraintEnumeration)constraint);
				containedObject.setValueList((ConstraintEnumeration)constraint);
			}
			
			if (constraints.getLength() > 1) {
				Element defaultConstraintElement = (Element) constraints.item(1);
				type = defaultConstraintElement.getAttribute("type");
				constraint = containedObject.getDesign().getConstraintSet().createConstraint(type);
				readConstraintInfo(defaultConstraintElement, constraint);
				readPropertiesListLocateRoot(defaultConstraintElement, constraint);
				if (type.equalsIgnoreCase("check constraint")) {
					containedObject.setCheck((CheckConstraint)constraint);
				} else if (type.equalsIgnoreCase("enumerated String")) {
					readConstraintEnumerationList(defaultConstraintElement, (ConstraintEnumeration)constraint);
					containedObject.setValueList((ConstraintEnumeration)constraint);
				}
			}
		}
	}

	/**
	 * Only the first properties element under the constraint supplies the enumeration entries.
	 */
	private void readConstraintEnumerationList(Element constraintElement, ConstraintEnumeration constraint) {
		NodeList list = constraintElement.getElementsByTagName("properties");
		if (list.getLength() > 0) {
			Element cle = (Element) list.item(0);
			readConstraintEnumeration(cle, constraint);
		}
	}

	/**
	 * Each parameter element adds one value and description pair in document order; a missing
	 * attribute adds an empty string.
	 */
	private void readConstraintEnumeration(Element constraintEnumerationElement, ConstraintEnumeration constraint) {
		NodeList constraintEnumerationList = constraintEnumerationElement.getElementsByTagName("parameter");
		for (int i = 0, n = constraintEnumerationList.getLength(); i < n; i++) {
			Element constraintEnumerationParameterElement = (Element) constraintEnumerationList.item(i);
			constraint.add(constraintEnumerationParameterElement.getAttribute("value"), constraintEnumerationParameterElement.getAttribute("desc"));
		}
	}

	/**
	 * Only the first child node of the first name element becomes the constraint name; any
	 * exception while reading it is logged and the constraint keeps its prior name.
	 */
	protected void readConstraintInfo(Element containedElement, Constraint constraint) {
		try {
			// Read Name
			Element nameElement = getFirstChildByTagName(containedElement, "name");
			if (nameElement != null && nameElement.getFirstChild() != null)
				constraint.setName(nameElement.getFirstChild().getNodeValue());
		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the optional sort order and then one AVT per avt element found anywhere under the
	 * item.
	 */
	protected void readAVT(Element containedElement, ContainedObject containedObject) {
		String value = containedElement.getAttribute("avt_sort_order");
		// An empty or absent avt_sort_order is skipped, and a non-numeric value is ignored
		// silently, so the sort order keeps its old value.
		if (!"".equalsIgnoreCase(value))
			try {
				containedObject.setAVTSortOrder(Integer.parseInt(value));
			} catch (Exception ex) {
			}
		
		NodeList avts = containedElement.getElementsByTagName("avt");
		int length = avts.getLength();
		if (length > 0) {
			// Whichever of beginvalue, endvalue and description is found first creates the AVT
			// with empty strings for the rest; later parts fill in the existing one. For example,
			// only endvalue holding 9 yields an AVT with begin "", end 9, description "".
			for (int i = 0; i < length; i++) {
				Element avtElement = (Element) avts.item(i);
				AVT avt = null;
				Element beginNameElement = getFirstChildByTagName(avtElement, "beginvalue");
				if (beginNameElement != null && beginNameElement.getFirstChild() != null) {
					String val = beginNameElement.getFirstChild().getNodeValue();
					if (val != null) {
						avt = new AVT(StringUtilities.decodeAttributeValue(val), "", "");
					}
				}
				
				Element endNameElement = getFirstChildByTagName(avtElement, "endvalue");
				if (endNameElement != null && endNameElement.getFirstChild() != null) {
					String val = endNameElement.getFirstChild().getNodeValue();
					if (val != null) {
						if (avt != null) {
							avt.setEndValue(StringUtilities.decodeAttributeValue(val));
						} else {
							avt = new AVT("", StringUtilities.decodeAttributeValue(val), "");
						}
					}
				}
				
				Element descNameElement = getFirstChildByTagName(avtElement, "description");
				if (descNameElement != null && descNameElement.getFirstChild() != null) {
					String val = descNameElement.getFirstChild().getNodeValue();
					if (val != null) {
						if (avt != null) {
							avt.setDescription(StringUtilities.decodeAttributeValue(val));
						} else {
							avt = new AVT("", "", StringUtilities.decodeAttributeValue(val));
						}
					}
				}
				// An avt element with none of the three parts produces no AVT.
				if (avt != null) {
					containedObject.addAVT(avt);
				}
			}
		}
	}

	/**
	 * Final, so subclasses cannot change how a domain is resolved: the domain child's oid and file
	 * attributes are passed to the Design's getLoadDomain.
	 */
	protected final void readBasicContainedObjectWithDomainInfo(Element containedObjectWithDomainElement, ContainedObjectWithDomain containedObjectWithDomain, boolean isVersion) {
		Element element = getFirstChildByTagName(containedObjectWithDomainElement, "domain");
		if (element != null) {
			String oid = element.getAttribute("oid");
			String file = element.getAttribute("file");
			if (file != null && oid != null) {
				containedObjectWithDomain.setDomain(containedObjectWithDomain.getDesign().getLoadDomain(oid, file));
			}
		}
	}

	// Override this for extra specialized values for subclasses of KeyObject
	protected void readKeyObjectInfo(Element keyElement, KeyObject keyObject, boolean isVersion) {
	}

	/**
	 * Shared reader for keys: basic info, member columns, PK flag, key- or index-specific state,
	 * then business-info links and measurements.
	 */
	protected void readBasicKeyObjectInfo(Element keyElement, KeyObject keyObject, boolean isVersion) {
		readBasicObjectInfo(keyElement, keyObject, isVersion);
		// Column ids in the key are resolved against the top-level container, so the container's
		// contained items must already be read, which recreateObject ensures by reading keys after
		// them.
		ContainerObject parentContainer = keyObject.getTopLevelContainer();

		NodeList keyElementList = keyElement.getElementsByTagName("contains");
		int listSize = keyElementList.getLength();
		for (int i = 0; i < listSize; i++) {
			Element columnReference = (Element) keyElementList.item(i);
			// Each contains element's first child is taken as a column id; an empty contains
			// element throws NullPointerException here, and an id not found in the container is
			// skipped.
			ContainedObject column = parentContainer.getElementByID(columnReference.getFirstChild().getNodeValue());
			if (column != null) {
				keyObject.add(column);
				if (keyObject instanceof Index) {
					// For an index, an empty or missing sortorder attribute becomes ASC, so a
					// column written without one sorts ascending.
					String order = columnReference.getAttribute("sortorder");
					((Index) keyObject).setColumnSortOrder(column, order.length() > 0 ? order : "ASC");
				}
			}
		}

		String functional = "";
		// The functional expression is the first child node of the functional element, or an empty
		// string when it is absent or empty; only indexes use it.
		if (getFirstChildByTagName(keyElement, "functional") != null && getFirstChildByTagName(keyElement, "functional").getFirstChild() != null)
			functional = getFirstChildByTagName(keyElement, "functional").getFirstChild().getNodeValue();		

		// Only a pk value reading as true makes this key primary; false leaves the key's PK status
		// alone rather than clearing it.
		boolean isPK = Boolean.valueOf(keyElement.getAttribute("pk"));

		if (isPK) {
			keyObject.makePK();
		}

		// Candidate keys take key state and decoded synonym; indexes take index state and the
		// functional expression. Other key types get neither.
		if (keyObject instanceof CandidateKey) {
			((CandidateKey) keyObject).setKeyState(keyElement.getAttribute("keystate"));
			((CandidateKey) keyObject).setSynonym(StringUtilities.decodeAttributeValue(keyElement.getAttribute("synonym")));
		} else if (keyObject instanceof Index) {
			((Index) keyObject).setIndexState(keyElement.getAttribute("indexstate"));
			((Index) keyObject).setIndexExpression(functional);
		}

		// Business-info links are resolved through the key's own Design, not a passed-in one.
		Design design = keyObject.getDesign();
		Map docMap = getProperties(keyElement, "documents");
		Object[] docKeys = docMap.keySet().toArray();
		for (int i = 0; i < docKeys.length; i++) {
			DesignObject doc = (DesignObject) design.getDesignObject((String) docMap.get(docKeys[i]));
			if (doc != null) {
				keyObject.addDocument((BIDocument) doc);
			}
		}

		Map responsiblePartyMap = getProperties(keyElement, "parties");
		Object[] responsiblePartyKeys = responsiblePartyMap.keySet().toArray();
		for (int i = 0; i < responsiblePartyKeys.length; i++) {
			DesignObject party = (DesignObject) design.getDesignObject((String) responsiblePartyMap.get(responsiblePartyKeys[i]));
			if (party != null) {
				keyObject.addResponsibleParty((BIResponsibleParty) party);
			}
		}

		Map changeRequestMap = getProperties(keyElement, "changerequests");
		Object[] changeRequestKeys = changeRequestMap.keySet().toArray();
		for (int i = 0; i < changeRequestKeys.length; i++) {
			DesignObject changeRequest = (DesignObject) design.getDesignObject((String) changeRequestMap.get(changeRequestKeys[i]));
			if (changeRequest != null) {
				keyObject.addRequest((ChangeRequest) changeRequest);
			}
		}

		Element measurements = getFirstChildByTagName(keyElement, "measurements");
		if (getFirstChildByTagName(keyElement, "measurements") != null) {
			NodeList measurementList = measurements.getElementsByTagName("object");
			for (int i = 0, n = measurementList.getLength(); i < n; i++) {
				Element measurementElement = (Element) measurementList.item(i);
				if ((Measurement) design.getDesignObject(measurementElement.getAttribute("id")) == null) {
					Measurement measurement = instantiateMeasurement(measurementElement.getAttribute("id"), design, keyObject, measurementElement);
					readMeasurementInfo(measurementElement, measurement, isVersion, design, keyObject);
				}
			}
		}
	}
	
	/**
	 * Extends the inherited basic read with engineering flags, taken from the first engineering
	 * element found anywhere below the object.
	 */
	@Override
	protected void readBasicObjectInfo(Element objectElement, ModelIDObject modelIDObject, boolean isVersion) {
		super.readBasicObjectInfo(objectElement, modelIDObject, isVersion);
		NodeList list = objectElement.getElementsByTagName("engineering");
		if (list.getLength() > 0) {
			Element engineering = (Element) list.item(0);
			
			DesignObject designObject = ((DesignObject) modelIDObject);
			// Objects in a logical design carry one flag per relational design, keyed by its id; a
			// should value other than true, ignoring case, stores false.
			if (designObject.getDesignPart() instanceof LogicalDesign) {
				NodeList relationalDesignList = engineering.getElementsByTagName("relational_design");
				for (int i = 0; i < relationalDesignList.getLength(); i++) {
					Element relationalDesign = (Element) relationalDesignList.item(i);
					String id = relationalDesign.getAttribute("id");
					String should = relationalDesign.getAttribute("should");
					boolean shouldEngineerTo = Boolean.valueOf(should);
					((DesignObject) modelIDObject).setEngineerTo(id, shouldEngineerTo);
				}
			} else {
				String should = engineering.getAttribute("should");
				// Outside a logical design a single flag applies, set to true only when should
				// exactly equals VALUE_TRUE and otherwise forced to false.
				if (should != null && should.equals(VALUE_TRUE)) {
					modelIDObject.setShouldEngineer(true);
				} else {
					modelIDObject.setShouldEngineer(false);
				}
			}
		}		
	}

	/**
	 * Copies the six script texts and the include_in_ddl flag onto the container; an absent script
	 * element gives an empty string and an absent flag element gives false.
	 */
	protected void recreateScript(Element propertiesElement, ContainerObject container) {
		container.setBeforeDrop(getElementValue(propertiesElement, "beforeDrop"));
		container.setBeforeCreate(getElementValue(propertiesElement, "beforeCreate"));
		container.setBeforeAlter(getElementValue(propertiesElement, "beforeAlter"));
		container.setAfterCreate(getElementValue(propertiesElement, "afterCreate"));
		container.setAfterAlter(getElementValue(propertiesElement, "afterAlter"));
		container.setEndOfScript(getElementValue(propertiesElement, "endOfScript"));
		// include_in_ddl is true only when its value decodes to text that Boolean.parseBoolean
		// accepts as true.
		boolean include_in_ddl = getElementBooleanValue(propertiesElement, "include_in_ddl", false);
		container.setShouldGenerateScript(include_in_ddl);		
	}

	private String getElementValue(Element dbConnection, String valueType) {
		return getElementRawValue(dbConnection, valueType, "");
	}

	/**
	 * The default is turned into its string form so it goes through the same lookup as the stored
	 * value and then back through Boolean.parseBoolean.
	 */
	private boolean getElementBooleanValue(Element dbConnection, String valueType, boolean defaultValue) {
		return Boolean.parseBoolean(getElementRawValue(dbConnection, valueType, String.valueOf(defaultValue)));
	}
	
	/**
	 * The default is used only when no element of that tag exists anywhere below; otherwise the
	 * first match's decoded value attribute wins, even if that attribute is absent.
	 */
	private String getElementRawValue(Element dbConnection, String valueType, String defaultValue) {
		String value = defaultValue;
		NodeList list = dbConnection.getElementsByTagName(valueType);
		if (list.getLength() > 0) {
			Element valueElement = (Element) list.item(0);
			if (valueElement != null) {
				value = StringUtilities.decodeAttributeValue(valueElement.getAttribute("value"));
			}
		}
		return value;		
	}
	
	/**
	 * Subclasses should override this method to read an orderby
	 * @param propertiesElement
	 * @param container
	 */
	protected void readOrderBy(Element propertiesElement, ContainerObject container) {		
	}

	/**
	 * Subclasses should override this method to read groupbys
	 * @param propertiesElement
	 * @param groupBy
	 * @param container
	 * @param groupByList
	 */
	protected void readGroupBy(Element propertiesElement, String groupBy, ContainerObject container, List groupByList) {		
	}
}
