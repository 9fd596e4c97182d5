package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.util.string.StringUtilities;

// Temporary holder classes that collect data while parsing
// (sequences, view attributes, views, roll-up transforms, MTM transforms, PL/SQL sources,
// validation rules and default values).
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

	/**
	 * Non-static inner class, so each instance keeps a reference to the enclosing parser. All
	 * values stay as raw strings, and "" stands for a value that was never set.
	 */
	private class TempSequence {
		private String id;
		private String name;
		private String schemaName;
		private String definition;
		private String cacheCapacity;
		private String startingValue;
		private String incrementBy;
		private String maxValue;
		private String minValue;
		private String isCacheOn;
		private String isCycleOn;
		private String isMax;
		private String isMin;
		private String orderOn;

		/**
		 * Every field except id and name starts as "", so getters return "" rather than null until
		 * a setter is called. Setters accept null.
		 */
		public TempSequence(String id, String name) {
			this.id = id;
			this.name = name;
			this.schemaName = "";
			this.definition = "";
			this.cacheCapacity = "";
			this.startingValue = "";
			this.incrementBy = "";
			this.maxValue = "";
			this.minValue = "";
			this.isCacheOn = "";
			this.isCycleOn = "";
			this.isMax = "";
			this.isMin = "";
			this.orderOn = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setCacheCapacity(String cacheCapacity) {
			this.cacheCapacity = cacheCapacity;
		}

		public String getCacheCapacity() {
			return this.cacheCapacity;
		}

		public void setStartingValue(String startingValue) {
			this.startingValue = startingValue;
		}

		public String getStartingValue() {
			return this.startingValue;
		}

		public void setIncrementBy(String incrementBy) {
			this.incrementBy = incrementBy;
		}

		public String getIncrementBy() {
			return this.incrementBy;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setIsCacheOn(String isCacheOn) {
			this.isCacheOn = isCacheOn;
		}

		public String getIsCacheOn() {
			return this.isCacheOn;
		}

		public void setIsCycleOn(String isCycleOn) {
			this.isCycleOn = isCycleOn;
		}

		public String getIsCycleOn() {
			return this.isCycleOn;
		}

		public void setIsMax(String isMax) {
			this.isMax = isMax;
		}

		public String getIsMax() {
			return this.isMax;
		}

		public void setIsMin(String isMin) {
			this.isMin = isMin;
		}

		public String getIsMin() {
			return this.isMin;
		}

		public void setOrderOn(String orderOn) {
			this.orderOn = orderOn;
		}

		public String getOrderOn() {
			return this.orderOn;
		}
	}

	private class TempViewAttribute {
		private String id;
		private String name;
		private String type;
		private String physicalName;
		private String hideInLogical;
		private String hideInPhysical;
		private String parentAttrRef;
		private String parentRelRef;
		private String parentDomRef;
		private String logicalDatatype;
		private String physicalDatatype;
		private String definition;
		private String nullOptionType;
		private String fontRef;
		private String fontColor;
		private String comment;
		private String viewExpression;

		/**
		 * Fields other than id and name default to "", and the comment starts empty so setComment
		 * can tell its first call from later ones.
		 */
		public TempViewAttribute(String id, String name) {
			this.id = id;
			this.name = name;
			this.type = "";
			this.physicalName = "";
			this.hideInLogical = "";
			this.hideInPhysical = "";
			this.parentAttrRef = "";
			this.parentRelRef = "";
			this.parentDomRef = "";
			this.logicalDatatype = "";
			this.physicalDatatype = "";
			this.definition = "";
			this.nullOptionType = "";
			this.fontRef = "";
			this.fontColor = "";
			this.comment = "";
			this.viewExpression = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setPhysicalName(String physicalName) {
			// A name starting with "%" is ignored and the previous value is kept, which is "" if
			// no other name was set. A null argument throws NullPointerException.
			if (!physicalName.startsWith("%")) {
				this.physicalName = physicalName;
			}
		}

		public String getPhysicalName() {
			return this.physicalName;
		}

		public void setHideInLogical(String hideInLogical) {
			this.hideInLogical = hideInLogical;
		}

		public String getHideInLogical() {
			return this.hideInLogical;
		}

		public void setHideInPhysical(String hideInPhysical) {
			this.hideInPhysical = hideInPhysical;
		}

		public String getHideInPhysical() {
			return this.hideInPhysical;
		}

		public void setParentAttrRef(String parentAttrRef) {
			this.parentAttrRef = parentAttrRef;
		}

		public String getParentAttrRef() {
			return this.parentAttrRef;
		}

		public void setParentRelRef(String parentRelRef) {
			this.parentRelRef = parentRelRef;
		}

		public String getParentRelRef() {
			return this.parentRelRef;
		}

		public void setParentDomRef(String parentDomRef) {
			this.parentDomRef = parentDomRef;
		}

		public String getParentDomRef() {
			return this.parentDomRef;
		}

		public void setLogicalDatatype(String logicalDatatype) {
			this.logicalDatatype = logicalDatatype;
		}

		public String getLogicalDatatype() {
			return this.logicalDatatype;
		}

		public void setPhysicalDatatype(String physicalDatatype) {
			this.physicalDatatype = physicalDatatype;
		}

		public String getPhysicalDatatype() {
			return this.physicalDatatype;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setNullOptionType(String nullOptionType) {
			this.nullOptionType = nullOptionType;
		}

		public String getNullOptionType() {
			return this.nullOptionType;
		}

		public void setFontRef(String fontRef) {
			this.fontRef = fontRef;
		}

		public String getFontRef() {
			return this.fontRef;
		}

		public void setFontColor(String fontColor) {
			this.fontColor = fontColor;
		}

		public String getFontColor() {
			return this.fontColor;
		}

		public void setComment(String comment) {
			// The first call stores the text as is, and later calls append it after
			// StringUtilities.NEWLINE. Calls "a" then "b" give "a" + NEWLINE + "b". While the
			// stored comment is still "", the next call replaces it instead of appending, so empty
			// pieces add no separator.
			if ("".equals(this.comment)) {
				this.comment = comment;
			} else {
				this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
			}
		}

		public String getComment() {
			return this.comment;
		}

		public void setViewExpression(String viewExpression) {
			this.viewExpression = viewExpression;
		}

		public String getViewExpression() {
			return this.viewExpression;
		}
	}

	private class TempView {
		private String id;
		private String name;
		private String type;
		private String physicalName;
		private String schemaName;
		private String physicalOnly;
		private String logicalOnly;
		private String hideInLogical;
		private String hideInPhysical;
		private String definition;
		private String bgColorVal;
		private String outlineColorVal;
		private String nameFontID;
		private String nameColorVal;
		private String comment;
		private String sql;
		private List viewAttributes;
		private List viewTriggers;
		private List storedProcedureRefs;
		private List functionRefs;

		/**
		 * The four lists start empty, so the getters and add methods work without calling the init
		 * methods first.
		 */
		public TempView(String id, String name) {
			this.id = id;
			this.name = name;
			this.type = "";
			this.physicalName = "";
			this.schemaName = "";
			this.physicalOnly = "";
			this.logicalOnly = "";
			this.hideInLogical = "";
			this.hideInPhysical = "";
			this.definition = "";
			this.bgColorVal = "";
			this.outlineColorVal = "";
			this.nameFontID = "";
			this.nameColorVal = "";
			this.comment = "";
			this.sql = "";
			this.viewAttributes = new ArrayList();
			this.viewTriggers = new ArrayList();
			this.storedProcedureRefs = new ArrayList();
			this.functionRefs = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setPhysicalName(String physicalName) {
			// A name starting with "%" is ignored and the earlier value stays in place, initially
			// "". A null argument throws NullPointerException.
			if (!physicalName.startsWith("%")) {
				this.physicalName = physicalName;
			}
		}

		public String getPhysicalName() {
			return this.physicalName;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setPhysicalOnly(String physicalOnly) {
			this.physicalOnly = physicalOnly;
		}

		public String getPhysicalOnly() {
			return this.physicalOnly;
		}

		public void setLogicalOnly(String logicalOnly) {
			this.logicalOnly = logicalOnly;
		}

		public String getLogicalOnly() {
			return this.logicalOnly;
		}

		public void setHideInLogical(String hideInLogical) {
			this.hideInLogical = hideInLogical;
		}

		public String getHideInLogical() {
			return this.hideInLogical;
		}

		public void setHideInPhysical(String hideInPhysical) {
			this.hideInPhysical = hideInPhysical;
		}

		public String getHideInPhysical() {
			return this.hideInPhysical;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setBgColorVal(String bgColorVal) {
			this.bgColorVal = bgColorVal;
		}

		public String getBgColorVal() {
			return this.bgColorVal;
		}

		public void setOutlineColorVal(String outlineColorVal) {
			this.outlineColorVal = outlineColorVal;
		}

		public String getOutlineColorVal() {
			return this.outlineColorVal;
		}

		public void setNameFontID(String nameFontID) {
			this.nameFontID = nameFontID;
		}

		public String getNameFontID() {
			return this.nameFontID;
		}

		public void setNameColorVal(String nameColorVal) {
			this.nameColorVal = nameColorVal;
		}

		public String getNameColorVal() {
			return this.nameColorVal;
		}

		public void setComment(String comment) {
			// The first call stores the text as is, and later calls append it after
			// StringUtilities.NEWLINE, so repeated comment elements build up one multi-line
			// comment. While the stored comment is still "", the next call replaces it.
			if ("".equals(this.comment)) {
				this.comment = comment;
			} else {
				this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(comment);
			}
		}

		public String getComment() {
			return this.comment;
		}

		public void setSQL(String sql) {
			this.sql = sql;
		}

		public String getSQL() {
			return this.sql;
		}

		/**
		 * Replaces the list with a new empty one; a list returned earlier by getViewAttributes
		 * still holds the old entries.
		 */
		public void initViewAttributes() {
			this.viewAttributes = new ArrayList();
		}

		/**
		 * Returns the live list, not a copy, so changes made by the caller show up in this view.
		 */
		public List getViewAttributes() {
			return this.viewAttributes;
		}

		/**
		 * Throws IndexOutOfBoundsException for an index outside the list, and ClassCastException
		 * if something other than a TempViewAttribute was put in through the list returned by
		 * getViewAttributes.
		 */
		public TempViewAttribute getViewAttribute(int index) {
			return (TempViewAttribute) this.viewAttributes.get(index);
		}

		public void addViewAttribute(TempViewAttribute viewAttribute) {
			this.viewAttributes.add(viewAttribute);
		}

		public void initViewTriggers() {
			this.viewTriggers = new ArrayList();
		}

		public List getViewTriggers() {
			return this.viewTriggers;
		}

		/**
		 * Throws ClassCastException if the element at index is not a TempTrigger, which can happen
		 * only if something else was added through getViewTriggers.
		 */
		public TempTrigger getViewTrigger(int index) {
			return (TempTrigger) this.viewTriggers.get(index);
		}

		public void addViewTrigger(TempTrigger trigger) {
			this.viewTriggers.add(trigger);
		}

		public void initStoredProcedureRefs() {
			this.storedProcedureRefs = new ArrayList();
		}

		public List getStoredProcedureRefs() {
			return this.storedProcedureRefs;
		}

		public String getStoredProcedureRef(int index) {
			return (String) this.storedProcedureRefs.get(index);
		}

		public void addStoredProcedureRef(String storedProcedureRef) {
			this.storedProcedureRefs.add(storedProcedureRef);
		}

		public void initFunctionRefs() {
			this.functionRefs = new ArrayList();
		}

		public List getFunctionRefs() {
			return this.functionRefs;
		}

		public String getFunctionRef(int index) {
			return (String) this.functionRefs.get(index);
		}

		public void addFunctionRef(String functionRef) {
			this.functionRefs.add(functionRef);
		}
	}

	private class TempRollUpSubTransform {
		private String id;
		private String name;
		private String childTableRef;
		private String scratchChildTableRef;
		private List subSourceAssociations;
		private List subTargetAssociations;

		/**
		 * Both association lists start empty, and the table refs start as "".
		 */
		public TempRollUpSubTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.childTableRef = "";
			this.scratchChildTableRef = "";
			this.subSourceAssociations = new ArrayList();
			this.subTargetAssociations = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getChildTableRef() {
			return this.childTableRef;
		}

		public void setChildTableRef(String childTableRef) {
			this.childTableRef = childTableRef;
		}

		public String getScratchChildTableRef() {
			return this.scratchChildTableRef;
		}

		public void setScratchChildTableRef(String scratchChildTableRef) {
			this.scratchChildTableRef = scratchChildTableRef;
		}

		/**
		 * Replaces the list; a list returned earlier by getSubSourceAssociations keeps the old
		 * entries.
		 */
		public void initSubSourceAssociations() {
			this.subSourceAssociations = new ArrayList();
		}

		public List getSubSourceAssociations() {
			return this.subSourceAssociations;
		}

		public String getSubSourceAssociation(int index) {
			return (String) this.subSourceAssociations.get(index);
		}

		public void addSubSourceAssociation(String subSourceAssociation) {
			this.subSourceAssociations.add(subSourceAssociation);
		}

		public void initSubTargetAssociations() {
			this.subTargetAssociations = new ArrayList();
		}

		public List getSubTargetAssociations() {
			return this.subTargetAssociations;
		}

		public String getSubTargetAssociation(int index) {
			return (String) this.subTargetAssociations.get(index);
		}

		public void addSubTargetAssociation(String subTargetAssociation) {
			this.subTargetAssociations.add(subTargetAssociation);
		}
	}

	private class TempRollUpTransform {
		private String id;
		private String name;
		private String parentTableRef;
		private String scratchParentTableRef;
		private String denormalizedTableRef;
		private String scratchDenormalizedTableRef;
		private List sourceAssociations;
		private List targetAssociations;
		private List tempRollUpSubTransforms;

		/**
		 * Every list starts empty and every table ref starts as "", so a transform with no child
		 * elements still reads without null checks.
		 */
		public TempRollUpTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.parentTableRef = "";
			this.scratchParentTableRef = "";
			this.denormalizedTableRef = "";
			this.scratchDenormalizedTableRef = "";
			this.sourceAssociations = new ArrayList();
			this.targetAssociations = new ArrayList();
			this.tempRollUpSubTransforms = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getParentTableRef() {
			return this.parentTableRef;
		}

		public void setParentTableRef(String parentTableRef) {
			this.parentTableRef = parentTableRef;
		}

		public String getScratchParentTableRef() {
			return this.scratchParentTableRef;
		}

		public void setScratchParentTableRef(String scratchParentTableRef) {
			this.scratchParentTableRef = scratchParentTableRef;
		}

		public String getDenormalizedTableRef() {
			return this.denormalizedTableRef;
		}

		public void setDenormalizedTableRef(String denormalizedTableRef) {
			this.denormalizedTableRef = denormalizedTableRef;
		}

		public String getScratchDenormalizedTableRef() {
			return this.scratchDenormalizedTableRef;
		}

		public void setScratchDenormalizedTableRef(String scratchDenormalizedTableRef) {
			this.scratchDenormalizedTableRef = scratchDenormalizedTableRef;
		}

		/**
		 * Replaces the list; a list returned earlier by getSourceAssociations keeps the old
		 * entries.
		 */
		public void initSourceAssociations() {
			this.sourceAssociations = new ArrayList();
		}

		public List getSourceAssociations() {
			return this.sourceAssociations;
		}

		public String getSourceAssociation(int index) {
			return (String) this.sourceAssociations.get(index);
		}

		public void addSourceAssociation(String sourceAssociation) {
			this.sourceAssociations.add(sourceAssociation);
		}

		public void initTargetAssociations() {
			this.targetAssociations = new ArrayList();
		}

		public List getTargetAssociations() {
			return this.targetAssociations;
		}

		public String getTargetAssociation(int index) {
			return (String) this.targetAssociations.get(index);
		}

		public void addTargetAssociation(String targetAssociation) {
			this.targetAssociations.add(targetAssociation);
		}

		/**
		 * Replaces the list; sub-transforms added before this call are dropped from the holder.
		 */
		public void initTempRollUpSubTransforms() {
			this.tempRollUpSubTransforms = new ArrayList();
		}

		/**
		 * Returns the live list, in insertion order; callers that add to it bypass
		 * addTempRollUpSubTransform.
		 */
		public List getTempRollUpSubTransforms() {
			return this.tempRollUpSubTransforms;
		}

		public TempRollUpSubTransform getTempRollUpSubTransform(int index) {
			return (TempRollUpSubTransform) this.tempRollUpSubTransforms.get(index);
		}

		public void addTempRollUpSubTransform(TempRollUpSubTransform tempRollUpSubTransform) {
			this.tempRollUpSubTransforms.add(tempRollUpSubTransform);
		}
	}

	private class TempMTMTransform {
		private String id;
		private String name;
		private String associationTableRef;
		private String relationshipRef_1;
		private String relationshipRef_2;

		/**
		 * Both relationship refs start as "", which reads the same as a missing reference.
		 */
		public TempMTMTransform(String id, String name) {
			this.id = id;
			this.name = name;
			this.associationTableRef = "";
			this.relationshipRef_1 = "";
			this.relationshipRef_2 = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getAssociationTableRef() {
			return this.associationTableRef;
		}

		public void setAssociationTableRef(String associationTableRef) {
			this.associationTableRef = associationTableRef;
		}

		public String getRelationshipRef_1() {
			return this.relationshipRef_1;
		}

		public void setRelationshipRef_1(String relationshipRef_1) {
			this.relationshipRef_1 = relationshipRef_1;
		}

		public String getRelationshipRef_2() {
			return this.relationshipRef_2;
		}

		public void setRelationshipRef_2(String relationshipRef_2) {
			this.relationshipRef_2 = relationshipRef_2;
		}
	}

	private class TempPLSQLSource {
		private String id;
		private String name;
		private String definition;
		private String type;
		private String schemaName;
		private String codeKeyword;
		private String specKeyword;
		private String templateCode;
		private String templateSpec;

		/**
		 * All text fields start as "", so both body getters return "" when no template was set.
		 */
		public TempPLSQLSource(String id, String name) {
			this.id = id;
			this.name = name;
			this.definition = "";
			this.type = "";
			this.schemaName = "";
			this.codeKeyword = "";
			this.specKeyword = "";
			this.templateCode = "";
			this.templateSpec = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getType() {
			return this.type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setSchemaName(String schemaName) {
			this.schemaName = schemaName;
		}

		public String getSchemaName() {
			return this.schemaName;
		}

		public void setCodeKeyword(String codeKeyword) {
			this.codeKeyword = codeKeyword;
		}

		public String getCodeKeyword() {
			return this.codeKeyword;
		}

		public void setSpecKeyword(String specKeyword) {
			this.specKeyword = specKeyword;
		}

		public String getSpecKeyword() {
			return this.specKeyword;
		}

		public void setTemplateCode(String templateCode) {
			this.templateCode = templateCode;
		}

		public String getTemplateCode() {
			return this.templateCode;
		}

		/**
		 * Derived on each call from the stored template, never cached; setTemplateCode is
		 * reflected at once.
		 */
		public String getTemplateCodeBody() {
			return trimSource(this.templateCode, this.codeKeyword);
		}

		public void setTemplateSpec(String templateSpec) {
			this.templateSpec = templateSpec;
		}

		public String getTemplateSpec() {
			return this.templateSpec;
		}

		public String getTemplateSpecBody() {
			return trimSource(this.templateSpec, this.specKeyword);
		}

		// Strips a leading "CREATE", "OR" and "REPLACE" from the source.
		private String trimSource(String source, String keyword) {
			// The keyword argument does not affect the result; only the three fixed prefixes are
			// stripped, checked in the order CREATE, OR, REPLACE. Each check is independent, so
			// any subset in that order is removed, e.g. "  create or replace procedure p" becomes
			// "procedure p" and "OR REPLACE package x" becomes "package x". A null source throws
			// NullPointerException.
			String trimmedSource = source.trim();
			// Matching is on an upper-cased copy, but the substring is cut from trimmedSource
			// itself, so the remaining text keeps its original case. The prefix test has no word
			// boundary, so any text that begins with these letters is cut as well.
			if (trimmedSource.toUpperCase().startsWith("CREATE")) {
				// The cut lengths 6, 2 and 7 equal the lengths of "CREATE", "OR" and "REPLACE";
				// they must change together with the literals.
				trimmedSource = trimmedSource.substring(6).trim();
			}
			if (trimmedSource.toUpperCase().startsWith("OR")) {
				trimmedSource = trimmedSource.substring(2).trim();
			}
			if (trimmedSource.toUpperCase().startsWith("REPLACE")) {
				trimmedSource = trimmedSource.substring(7).trim();
			}
			return trimmedSource;
		}
	}

	private class TempValidationRule {
		private String id;
		private String name;
		private String definition;
		private String userRule;
		private String minValue;
		private String maxValue;
		private int type;
		private List validValueNames;
		private List validValueDefinitions;

		/**
		 * The type defaults to 0 and both valid-value lists start empty.
		 */
		public TempValidationRule(String id, String name) {
			this.id = id;
			this.name = name;
			this.definition = "";
			this.userRule = "";
			this.minValue = "";
			this.maxValue = "";
			this.type = 0;
			this.validValueNames = new ArrayList();
			this.validValueDefinitions = new ArrayList();
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getUserRule() {
			return this.userRule;
		}

		public void setUserRule(String userRule) {
			this.userRule = userRule;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public int getType() {
			return this.type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValidValueName(int index) {
			return (String) this.validValueNames.get(index);
		}

		public void addValidValueName(String name) {
			this.validValueNames.add(name);
		}

		public String getValidValueDefinition(int index) {
			return (String) this.validValueDefinitions.get(index);
		}

		public void addValidValueDefinition(String validValueDefinition) {
			this.validValueDefinitions.add(validValueDefinition);
		}

		// Replaces the definition of the most recently added valid value.
		public void setValidValueDefinition(String validValueDefinition) {
			// The index comes from the names list, so names and definitions must grow in step, one
			// addValidValueDefinition per addValidValueName. With no names the index is -1 and
			// ArrayList throws IndexOutOfBoundsException. If the lists differ in length, the entry
			// replaced is not the one paired with the last name.
			this.validValueDefinitions.set(getValidValuesSize() - 1, validValueDefinition);
		}

		/**
		 * Both lists are reset together so that names and definitions stay aligned by index.
		 */
		public void initValidValues() {
			this.validValueNames = new ArrayList();
			this.validValueDefinitions = new ArrayList();
		}

		/**
		 * Counts the names only; the definitions list is assumed to have the same length.
		 */
		public int getValidValuesSize() {
			return this.validValueNames.size();
		}
	}

	private class ValidationRuleHolder {
		private int type = 0;
		private String rule;
		private String minValue;
		private String maxValue;
		private String definition;
		private String name;
		/**
		 * A TreeMap keeps the values sorted by their natural String order, not in the order they
		 * were added. Adding the same value twice keeps only the last definition, and a null value
		 * throws NullPointerException.
		 */
		private Map valueList = new TreeMap();

		/**
		 * The type is fixed here and has no setter. The string fields start as "" so an unset
		 * field reads as empty.
		 */
		public ValidationRuleHolder(int type) {
			this.type = type;
			rule = "";
			minValue = "";
			maxValue = "";
			definition = "";
			name = "";
		}

		public String getRule() {
			return this.rule;
		}

		public void setRule(String rule) {
			this.rule = rule;
		}

		public String getMaxValue() {
			return this.maxValue;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public String getMinValue() {
			return this.minValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public int getType() {
			return this.type;
		}

		public String getDefinition() {
			return this.definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Map getValueList() {
			return this.valueList;
		}

		/**
		 * Replaces the definition of a value that is already present rather than adding a second
		 * entry.
		 */
		public void addValue(String value, String definition) {
			this.valueList.put(value, definition);
		}
	}

	private class TempDefaultValue {
		private String id;
		private String name;
		private int builtIn;
		private String serverValue;

		/**
		 * builtIn defaults to 0 and serverValue to "" until the setters are called.
		 */
		public TempDefaultValue(String id, String name) {
			this.id = id;
			this.name = name;
			this.builtIn = 0;
			this.serverValue = "";
		}

		public String getID() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public int getBuiltIn() {
			return this.builtIn;
		}

		public void setBuiltIn(int builtIn) {
			this.builtIn = builtIn;
		}

		public String getServerValue() {
			return this.serverValue;
		}

		public void setServerValue(String serverValue) {
			this.serverValue = serverValue;
		}
	}

}
