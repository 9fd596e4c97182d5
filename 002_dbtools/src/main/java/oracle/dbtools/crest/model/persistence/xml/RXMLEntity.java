/*
 * Rebuilds a logical-model entity and its attributes from XML elements, as a reader plugged into
 * the shared design-object reading path. instantiateDesignObject creates the entity through the
 * logical design. readObjectInfo copies the entity element's XML attributes onto it, and
 * readContainedObjectInfo fills each contained attribute from its child elements. recreateObject
 * runs that path through the superclass and then gives the entity its .dmd file path. For files
 * loaded below version 1.0, hierarchical parent links are not set directly: they are queued on the
 * persistence manager as ConnectHierarchicalParentTask objects, which resolve the parent by id
 * when executed.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Map;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLEntity extends AbstractRXMLDesignObject {

	public RXMLEntity(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	@Override
	public String getRelativePath() {
		// Yields "<designName>/logical/<entityPath>" when an application view exists, otherwise
		// only the configured entityPath; e.g. design "Sales" and entityPath "entity" give
		// "Sales/logical/entity".
		StringBuffer sb = new StringBuffer();

		if(getPersistenceManager().getAppView() != null) {
			sb.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("logical").append('/');
		}
		sb.append(getConfiguration().get("entityPath"));

		return sb.toString();
	}

	@Override
	protected DesignObject instantiateDesignObject(String objectID, Design design, Element element) {
		// The stored object ID is encoded for XML attribute use, so it is decoded before the
		// logical design recreates the entity under that ID.
		return design.getLogicalDesign().recreateEntity(StringUtilities.decodeAttributeValue(objectID));
	}

	@Override
	protected void readObjectInfo(Element element, ModelIDObject designObject, boolean isSubDesignObject) {

		// Only Entity objects are filled in; any other object passed here is left untouched.
		if(designObject instanceof Entity) {
			Entity entity = (Entity)designObject;

			// A DOM getAttribute call returns an empty string for an absent attribute, so values
			// guarded only by a null check are set to "" when missing, while owner, synonym and
			// similar values are skipped when empty.
			String strategy = element.getAttribute("strategy");
			if(strategy!=null ) {
				entity.setFwdEngineeringStrategyName(strategy);
			}
			
			String owner = element.getAttribute("owner");
			if(owner!=null && !"".equalsIgnoreCase(owner)){
				// Free-text values are stored encoded in the XML and decoded before being set on
				// the entity.
				entity.setOwner(StringUtilities.decodeAttributeValue(owner));
			}

			String synonym = element.getAttribute("synonym");
			if(synonym!=null && !"".equalsIgnoreCase(synonym)){
				entity.setSynonym(StringUtilities.decodeAttributeValue(synonym));
			}

			String synonymToDisplay = element.getAttribute("synonym_to_display");
			if(synonymToDisplay!=null && !"".equalsIgnoreCase(synonymToDisplay)){
				entity.setSynonymToDisplay(StringUtilities.decodeAttributeValue(synonymToDisplay));
			}

			String source = element.getAttribute("entsource");
			if(source!=null && !"".equalsIgnoreCase(source)){
				entity.setSource(StringUtilities.decodeAttributeValue(source));
			}

			String minVolumes = element.getAttribute("minVolumes");
			if(minVolumes!=null){
				entity.setMinVolumes(minVolumes);
			}

			String expectedVolumes = element.getAttribute("expectedVolumes");
			if(expectedVolumes!=null){
				entity.setExpectedVolumes(expectedVolumes);
			}

			String maxVolumes = element.getAttribute("maxVolumes");
			if(maxVolumes!=null){
				entity.setMaxVolumes(maxVolumes);
			}

			String growthPercent = element.getAttribute("growthPercent");
			if(growthPercent!=null){
				entity.setGrowthPercent(growthPercent);
			}

			String growthType = element.getAttribute("growthType");
			if(growthType!=null){
				entity.setGrowthType(growthType);
			}

			String normalize = element.getAttribute("normalForm");
			if(normalize!=null){
				entity.setNormalForm(normalize);
			}

            String classificationTypeName = element.getAttribute("entitytype");
			if(classificationTypeName!=null) {
				// A "consolidated" entity type is mapped to the type ID of the summary
				// classification type rather than looked up by its own text.
				if(ContainerObject.TYPE_CONSOLIDATED.equalsIgnoreCase(classificationTypeName)) {
					entity.setTypeID(entity.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
				} else if (entity.getDesign().getLoadedVersion()<2.2f) {
                    if (entity.getDesign().getDLSettings().getClassificationTypeByName(classificationTypeName)!=null){
                        entity.setTypeID(entity.getDesign().getDLSettings().getClassificationTypeByName(classificationTypeName).getTypeID());
                    } else {
                        entity.setTypeID("");
                    }
                } else {
                    if (entity.getDesign().getDLSettings().getClassificationTypeByID(classificationTypeName)!=null){
                        entity.setTypeID(entity.getDesign().getDLSettings().getClassificationTypeByID(classificationTypeName).getTypeID());
                    } else {
                        entity.setTypeID("");
                    }
                }
            }

			String scope = element.getAttribute("scope");
			if(scope!=null && !"".equalsIgnoreCase(scope)){
				entity.setScope(StringUtilities.decodeAttributeValue(scope));
			}

			String structuredType = element.getAttribute("structuredType");
			if(structuredType!=null){
				// The structured type is resolved by ID from the design's structured type set and
				// assigned as the type the entity is based on.
				entity.setBasedOnStructuredType((StructuredType)designObject.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(structuredType));
			}

			String prefAbbreviation = element.getAttribute("pref_abbreviation");
			if(prefAbbreviation!=null && !"".equalsIgnoreCase(prefAbbreviation)){
				entity.setPreferredAbbreviation(StringUtilities.decodeAttributeValue(prefAbbreviation));
			}
			
			String shortName = element.getAttribute("short_name");
			if(shortName!=null && !"".equalsIgnoreCase(shortName)){
				entity.setShortName(StringUtilities.decodeAttributeValue(shortName));
			}
			
			String allowTypeSubstitution = element.getAttribute("allow_type_substitution");
			if (allowTypeSubstitution != null) {
				// Boolean.valueOf gives true only for "true" in any letter case; an absent
				// attribute ("") gives false.
				entity.setAllowTypeSubstitution(Boolean.valueOf(allowTypeSubstitution));
			}
			
			// Pre-1.0 files record hierarchy as "parent" elements. getElementsByTagName matches
			// descendants at any depth, not only direct children.
			if(entity.getLoadedVersion() < 1.0f) {
				NodeList parentNodeList = element.getElementsByTagName("parent");
				for(int i = 0, l = parentNodeList.getLength(); i < l; i++) {
					Element parentElement = (Element)parentNodeList.item(i);
    			
					String isHierarchical = parentElement.getAttribute("inherits");
					if(VALUE_TRUE.equals(isHierarchical)){
						String parentID = parentElement.getAttribute("id");	
						// Only parents marked with inherits equal to VALUE_TRUE become tasks; the
						// parent is looked up by id later, when the persistence manager runs the
						// task.
						ConnectHierarchicalParentTask task = new ConnectHierarchicalParentTask(entity, parentID);
						getPersistenceManager().addTask(task);
					}
				}
			}
		}
	}

	@Override
	public String getIdStartSequence() {
		// New entity IDs start with the prefix held under "entity id prefix" in the default
		// preferences.
		return MDPreferences.getDefaultInstance().get("entity id prefix");
	}

	@Override
	protected void readContainedObjectInfo(Element element, ContainedObject node, boolean isSubDesignObject) {
		// Contained nodes of an entity are read as Attribute objects; the cast fails for any other
		// kind of node.
		Attribute attribute = (Attribute)node;

		// use codes: 0 domain, 1 logical type, 2 distinct, 3 structured, 4 collection
		Element useElement = getFirstChildByTagName(element, "use");
		// A "use" element takes priority over the "usedomain" flag. A value matching none of the
		// five names leaves the attribute's use unchanged.
		if(useElement != null) {
			String useID = useElement.getAttribute("value");
			if(useID != null) {
				if(useID.equalsIgnoreCase("domain")) {
					attribute.setUse((short) 0);
				} else if(useID.equalsIgnoreCase("logical type")) {
					attribute.setUse((short) 1);
				} else if(useID.equalsIgnoreCase("distinct type")) {
					attribute.setUse((short) 2);
				} else if(useID.equalsIgnoreCase("structured type")) {
					attribute.setUse((short) 3);
				} else if(useID.equalsIgnoreCase("collection type")) {
					attribute.setUse((short) 4);
				}
			}
		} else { 
			// fallback to the usedomain flag when no use element is present
			Element useDomainElement = getFirstChildByTagName(element, "usedomain");
			if(useDomainElement != null) {
				String attrValue = useDomainElement.getAttribute("value");
				if(attrValue != null) {
					// Any value other than "true" (ignoring case) selects use 1, the logical type.
					if(Boolean.valueOf(attrValue)) {
						attribute.setUse((short) 0);
					} else {
						attribute.setUse((short) 1);
					}
				}
			}
		}

		Element logicalTypeElement = getFirstChildByTagName(element, "logicaltype");
		if(logicalTypeElement != null) {
			String dttypeString = logicalTypeElement.getAttribute("dttype");
			String typeID = logicalTypeElement.getAttribute("oid");

			if(dttypeString != null || typeID != null) {	
				// The dttype and oid values are passed together, and
				// LogicalDatatype.getLogicalDatatype resolves the logical datatype from them.
				attribute.setLogicalDatatype(LogicalDatatype.getLogicalDatatype(attribute.getDesign(), dttypeString, typeID));
			}
		}

		Element dataTypeElement = getFirstChildByTagName(element, "datatype");
		if(dataTypeElement != null) {
			String dttypeString = dataTypeElement.getAttribute("dttype");
			String typeNameString = dataTypeElement.getAttribute("typename");
			// dttype decides which type set typename is looked up in. Any other dttype, including
			// an absent one, is read as a plain type whose size, precision and scale are each
			// stored only when non-empty.
			if(dttypeString != null && dttypeString.equalsIgnoreCase("distinct")) {
				attribute.setDistinctType((DistinctType)attribute.getDesign().getDataTypesDesign().getDistinctTypeSet().getObjectByID(typeNameString));
			} else if(dttypeString != null && dttypeString.equalsIgnoreCase("structured")) {
				attribute.setStructuredType((StructuredType)attribute.getDesign().getDataTypesDesign().getStructuredTypeSet().getObjectByID(typeNameString));
			} else if(dttypeString != null && dttypeString.equalsIgnoreCase("collection")) {
				attribute.setCollectionType((CollectionType)attribute.getDesign().getDataTypesDesign().getCollectionTypeSet().getObjectByID(typeNameString));
			} else {
				String attValue = dataTypeElement.getAttribute("size");
				if (attValue!=null && !attValue.equalsIgnoreCase("")) {
					attribute.setDataTypeParameter("size", attValue);
				}

				attValue = dataTypeElement.getAttribute("precision");
				if (attValue!=null && !attValue.equalsIgnoreCase("")) {
					attribute.setDataTypeParameter("precision", attValue);
				}

				attValue = dataTypeElement.getAttribute("scale");
				if (attValue!=null && !attValue.equalsIgnoreCase("")) {
					attribute.setDataTypeParameter("scale", attValue);
				}

			}
		}

		Element referenceElement = getFirstChildByTagName(element, "reference");
		if(referenceElement!=null) {
			String value = referenceElement.getAttribute("value");	
			if(value != null) {
				// The reference flag is true only for a value of "true", ignoring case.
				attribute.setReference(Boolean.valueOf(value));
			}
		}
		
		Element sourceTypeElement = getFirstChildByTagName(element, "sourcetype");
		if(sourceTypeElement!=null) {
			String sort = sourceTypeElement.getAttribute("sort");	
			if(sort != null) {
				attribute.setSourceType(sort);
			}
		}
		
		Element formulaElement = getFirstChildByTagName(element, "formula");
		if(formulaElement!=null) {
			String desc = formulaElement.getAttribute("desc");
			if(desc != null) {
				attribute.setFormulaDesc(StringUtilities.decodeAttributeValue(desc));
			}
		}
		
		Element prefAbbreviationElement = getFirstChildByTagName(element, "pref_abbreviation");
		if(prefAbbreviationElement!=null) {
			String abbreviation = prefAbbreviationElement.getAttribute("abbreviation");
			if(abbreviation != null) {
				attribute.setPreferredAbbreviation(StringUtilities.decodeAttributeValue(abbreviation));
			}
		}
		
		Element subtypeSubstitutionElement = getFirstChildByTagName(element, "subtypeSubstitution");
		if(subtypeSubstitutionElement!=null) {
			String subtypeValue = subtypeSubstitutionElement.getAttribute("value");
			if(subtypeValue != null) {
				attribute.setAllowSubtypeSubstitution(Boolean.valueOf(subtypeValue));
			}
		}
		
		Element restrictedTypeSubstitutionElement = getFirstChildByTagName(element, "restricted_substitution");
		if(restrictedTypeSubstitutionElement!=null) {
			String restrictedValue = restrictedTypeSubstitutionElement.getAttribute("value");
			if(restrictedValue != null) {
				attribute.setRestrictedTypeSubstitution(Boolean.valueOf(restrictedValue));
				if(attribute.isRestrictedTypeSubstitution()) {
					// Permitted subtypes are read only when restricted substitution is on. Each
					// property value under "permitted_types" is taken as a design object ID; IDs
					// that resolve to no object are skipped.
					Map valuesMap = getProperties(restrictedTypeSubstitutionElement, "permitted_types");
					Object[] keys = valuesMap.keySet().toArray();
					for(int i = 0; i < keys.length; i++) {
						String permittedTypeValue = (String)valuesMap.get(keys[i]);
						StructuredType permittedStructuredType = (StructuredType)attribute.getDesign().getDesignObject(permittedTypeValue);
						if(permittedStructuredType != null) {
							// Found types are added to the attribute's existing permitted list, so
							// reading the same element twice would add them again.
							attribute.getPermittedSubTypes().add(permittedStructuredType);
						}
					}
				}
			}
		}
		
		
		Element scopeElement = getFirstChildByTagName(element, "scope");
		if(scopeElement!=null) {
			String scope = scopeElement.getAttribute("objectid");	
			if(scope != null) {
				// The scope is kept as an object ID string, not resolved to an object here.
				attribute.setScopeId(scope);
			}
		}
		
		Element sourceElement = getFirstChildByTagName(element, "source");
		if(sourceElement!=null) {
			String source = sourceElement.getAttribute("value");	
			if(source != null) {
				attribute.setSource(source);
			}
		}
	}

	@Override
	public Object recreateDesign(Document doc, DesignPart part, boolean isSubDesignObject) {
		// Always returns null and reads nothing from the document or design part.
		return null;
	}

	@Override
	public Object recreateObject(Element element, Design design, boolean isSubDesignElement) {
		// The superclass builds and fills the entity; only the file path is added here.
		Entity entity = (Entity)super.recreateObject(element, design, isSubDesignElement);

		StringBuffer sb = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			// The path is the current design's path, then the relative path, then the decoded ID
			// with ".dmd". For example, design path "/m/Sales", relative path
			// "Sales/logical/entity" and ID "E1" give "/m/Sales/Sales/logical/entity/E1.dmd".
			sb.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}
		sb.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(entity.getObjectID())).append(".dmd");
		entity.setFilePath(sb.toString());
		return entity;
	}

	/**
	 * Deferred link from a child entity to its hierarchical parent. It is created while the file
	 * is read and executed later through the persistence manager's task list.
	 */
	public static class ConnectHierarchicalParentTask implements Task {

		private Entity childEntity;
		private String parentID;

		/**
		 * Both arguments are required; a null child or parent ID is rejected with a localized
		 * message.
		 */
		ConnectHierarchicalParentTask(Entity child, String parentID) {
			if(child==null) {
				throw new IllegalArgumentException(Messages.getString("RXMLEntity.ChildEntityCanNotBeNull"));
			}
			if(parentID==null) {
				throw new IllegalArgumentException(Messages.getString("RXMLEntity.ParentIdCanNotBeNull"));
			}

			this.childEntity = child;
			this.parentID = parentID;
		}
		
		/**
		 * Returns false when no design object has the stored parent ID, and keeps its fields so a
		 * later call can try again. After a successful link the fields are cleared, so any further
		 * call returns true without doing anything.
		 */
		public boolean execute() {
			if (this.childEntity != null && this.parentID != null) {
				// The object found under parentID is cast to Entity, so the ID must name an
				// entity.
				Entity parentEntity = (Entity)childEntity.getDesign().getDesignObject(parentID);
				if (parentEntity!=null) {
					childEntity.setHierarchicalParent(parentEntity);
				} else {
					return false;
				}
				childEntity = null;
				parentID = null;
			}
			return true;
		}
	}

	public boolean isReaderForClass(Class clazz) {
		// Matches Entity itself only; subclasses of Entity are not claimed by this reader.
		return clazz==Entity.class;
	}
}
