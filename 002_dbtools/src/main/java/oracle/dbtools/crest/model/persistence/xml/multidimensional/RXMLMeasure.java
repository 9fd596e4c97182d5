/*
 * Rebuilds one multidimensional measure from its XML element. instantiateDesignObject creates the
 * measure in the measure set under the decoded ID. recreateObject then copies values from the
 * "attributes" map: description, formula flags and text, additivity, fact attribute, where clause
 * and OLAP settings. Next it links logical attributes from "attributes_list" and rebuilds
 * aggregation functions with their dimensions and summary levels. Last, it sets the measure's .dmd
 * file path. Referenced objects are found by ID among objects already in the design, so they must
 * be loaded before the measure for the links to be made.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.DimensionSet;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLMeasure extends AbstractRXMLDesignObject implements MDConstants
{
	public RXMLMeasure(XMLPersistenceManager pm) {
		super(pm);
	}


	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject#instantiateDesignObject(java.lang.String, oracle.dbtools.crest.model.design.Design, org.w3c.dom.Element)
	 */
	protected DesignObject instantiateDesignObject(String elementObjectID, Design design, Element objectElement)
	{
		// The stored ID is decoded before the measure is created in the multidimensional design's
		// measure set.
		return design.getMultidimensionalDesign().getMeasureSet().createMeasure(
				StringUtilities.decodeAttributeValue(elementObjectID));
	}

	public Object recreateObject(Element objectElement,
								 Design design,
								 boolean createNew)
	{
		Measure measure = (Measure) super.recreateObject(objectElement, design, createNew);
		Map attributes = getProperties(objectElement, "attributes");
		measure.setDescription((String) attributes.get("description"));
		// Boolean.valueOf gives false for null or for any text other than "true" (case ignored),
		// so a missing isformula clears the flag; the check below can only set it. Example:
		// isformula="false" with is_custom_formula="TRUE" leaves the measure a formula.
		measure.setFormula(Boolean.valueOf((String) attributes.get("isformula")).booleanValue());
		String isCustomFormula = (String) attributes.get("is_custom_formula");
		if(isCustomFormula != null && "true".equalsIgnoreCase(isCustomFormula)) {
			measure.setFormula(true);
		}
		String formula = (String)attributes.get("formula");
		if(formula != null) {
			// The formula text is decoded the same way as IDs; when the key is absent, the earlier
			// formula text is left as it was.
			measure.setFormula(StringUtilities.decodeAttributeValue(formula));
		}
		// Set even when the key is absent, which passes null.
		measure.setAdditivity((String)attributes.get("additivity"));
		String factAttrID = (String)attributes.get("measure_fact");
		if(factAttrID != null) {
			// The fact attribute is looked up only in the logical attribute set; an unknown ID
			// leaves the measure fact unchanged.
			Attribute factAttr = (Attribute)design.getLogicalDesign()
					.getAttributeSet().getObjectByID(factAttrID);
			if(factAttr != null) {
				measure.setMeasureFact(factAttr);
			}
		}

		String oracleAWFormula = (String) attributes.get("aw_formula_type");
		// The literal text "null" counts as absent, the same as a missing key.
		if(oracleAWFormula != null && !"null".equalsIgnoreCase(oracleAWFormula)) {
			measure.setOracleAWFormulaType(oracleAWFormula);
		}
		String as_fact_dim = (String) attributes.get("act_as_fact_dimension");
		if(as_fact_dim != null && !"null".equalsIgnoreCase(as_fact_dim)) {
			// Any text other than "true" (case ignored) gives false here.
			measure.setActAsFactDimension(Boolean.valueOf(as_fact_dim));
		}
		String whereClause = (String) attributes.get("where_clause");
		if(whereClause != null) {
			measure.setWhereClause(whereClause);
		}
		appendOLAPMeasureProperties(measure,attributes);
		//append attributes
		Map attributeList = getProperties(objectElement, "attributes_list");
		// Only the values are used; each is an attribute ID, and IDs that match no attribute are
		// skipped.
		Object[] keys =attributeList.keySet().toArray();
		for(int i = 0; i < keys.length; i++) {
			String attrID = (String)attributeList.get(keys[i]);
			Attribute attribute = (Attribute)measure.getDesign()
					.getLogicalDesign().getAttributeSet().getObjectByID(attrID);
			if(attribute != null) {
				measure.addAttribute(attribute);
			}
		}
		//handle aggregation functions
		handleAggrFunctions(objectElement, measure);
		// The path is the design path plus '/' when there is an app view, then the relative path,
		// '/', the decoded object ID and ".dmd". Example: design path P, relative path R and ID X
		// give "P/R/X.dmd", or "R/X.dmd" with no app view.
		StringBuffer filePath = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath())
					.append('/');
		}
		filePath.append(getRelativePath()).append('/')
		.append(StringUtilities.decodeAttributeValue(measure.getObjectID()))
		.append(".dmd");
		measure.setFilePath(filePath.toString());
		return measure;
	}
	/**
	 * Each aw_* key is applied only when present, except aw_measure and aw_hierarchy, which are
	 * always set. Numeric keys go through Integer.valueOf, so text that is not an integer throws
	 * NumberFormatException and the load stops.
	 */
	private void appendOLAPMeasureProperties(Measure measure,Map attributes )
	{
		String awOperator =(String)attributes.get("aw_operator");
		if(awOperator != null)
		{
			measure.setOLAPOperator(awOperator);
		}
		String awOffset=(String)attributes.get("aw_offset");
		if(awOffset!=null)
		{
			measure.setOLAPOffset(Integer.valueOf(awOffset));
		}
		String awStart =(String)attributes.get("aw_start");
		if(awStart != null)
		{
			measure.setOLAPStart(Integer.valueOf(awStart));
		}
		String awStep=(String)attributes.get("aw_step");
		if(awStep!=null)
		{
			measure.setOLAPStep(Integer.valueOf(awStep));
		}
		String awStop=(String)attributes.get("aw_stop");
		if(awStop!=null)
		{
			measure.setOLAPStop(Integer.valueOf(awStop));
		}
		String awPD =(String)attributes.get("aw_pd_operation");
		if(awPD != null)
		{
			measure.setOLAPPeriodToDateOperation(awPD);
		}
		String dirCode =(String)attributes.get("aw_rank_direction");
		if(dirCode != null)
		{
			measure.setRankDirectionCode(dirCode);
		}
		String awMeasure = (String)attributes.get("aw_measure");
		measure.setUsedOLAPMeasureID(awMeasure);
		String awDimension =(String)attributes.get("aw_dimension");
		if(awDimension != null)
		{
			// The dimension is found in the measure's own design part, which the cast requires to
			// be a MultidimensionalDesign; an unknown ID passes null to the setter.
			Dimension dimension = (Dimension)((MultidimensionalDesign)measure.getDesignPart()).getDimensionSet().getObjectByID(awDimension);
			measure.setOLAPDimension(dimension);


		}
		String awTemplateHie =(String)attributes.get("aw_hierarchy");
		measure.setOlapHierarchyID(awTemplateHie);
		String awLevel=(String)attributes.get("aw_level");
		if(awLevel!=null)
		{
			Level olaplevel = (Level)((MultidimensionalDesign)measure.getDesignPart()).getLevelSet().getObjectByID(awLevel);
			measure.setOLAPLevel(olaplevel);
		}
	}

	/**
	 * Measures are read only one object at a time, so no whole design is built here.
	 */
	public Object recreateDesign(Document designDoc, DesignPart part, boolean createNew) {
		return null;
	}

	/**
	 * With an app view whose current design has at least one multidimensional design, the
	 * configured measurePath gets the prefix "<designName>/multidimensional/<mdDesignID>/".
	 * Example: "Sales" and "MD1" give "Sales/multidimensional/MD1/" followed by the configured
	 * value. Otherwise only the configured value is returned.
	 */
	public String getRelativePath()
	{
		StringBuffer path = new StringBuffer();
		if(getPersistenceManager().getAppView() != null &&
				getPersistenceManager().getAppView().
				getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mdDesignID = getPersistenceManager().getAppView().
			getCurrentDesign().getMultidimensionalDesign().getObjectID();

			path.append(designName).append('/').append("multidimensional").append('/')
			.append(mdDesignID).append('/');
		}
		path.append(getConfiguration().get("measurePath"));
		return path.toString();
	}

	/**
	 * handle the aggregation functions for the measure
	 * @param measureElement the measure element
	 * @param measure the measure object
	 */
	private void handleAggrFunctions(Element measureElement, Measure measure) {
		// Gets the dimension set through the app view when there is one, and otherwise from the
		// measure's own multidimensional design part.
		Element aggrFunctionsElement = getFirstChildByTagName(measureElement, "aggregation_functions");
		DimensionSet dimensionSet = getPersistenceManager().getAppView() != null
				? getPersistenceManager().getAppView().getCurrentDesign()
						.getMultidimensionalDesign().getDimensionSet()
				: ((MultidimensionalDesign) measure.getDesignPart()).getDimensionSet();
		// With no aggregation_functions child, no functions are added.
		if(aggrFunctionsElement != null) {
			// getElementsByTagName finds matching elements at any depth under the element, not
			// only direct children.
			NodeList aggrFuncNodes = aggrFunctionsElement.getElementsByTagName("aggregation_function");
			int length = aggrFuncNodes.getLength();
			List measuresAggrFuncitons = measure.getAggregateFunctions();
			for(int i = 0; i < length; i++) {
				Element aggrFuncElement = (Element) aggrFuncNodes.item(i);
				String aggrFunction = aggrFuncElement.getAttribute("function");
				String aggrFunctionID = aggrFuncElement.getAttribute("id");
				Measure.AggregateFunction measureAggFun;
				// DOM getAttribute returns an empty string for a missing attribute, so an absent
				// id takes the overload that takes no ID.
				if(aggrFunctionID != null && !"".equalsIgnoreCase(aggrFunctionID)) {
					measureAggFun = measure.createAggregateFunction(aggrFunction, aggrFunctionID);
				} else {
					measureAggFun = measure.createAggregateFunction(aggrFunction);
				}
				measureAggFun.measureAlias = aggrFuncElement.getAttribute("measure_alias");
				String dimensionsList = aggrFuncElement.getAttribute("dimensions");
				String isDefault = aggrFuncElement.getAttribute("default");
				// IDs are split on commas without trimming, so they must not have spaces around
				// them; IDs that match no dimension are skipped.
				String[] dimIDs = dimensionsList.split(",");
				for(int j = 0; j < dimIDs.length; j++) {
					Dimension d = (Dimension) dimensionSet.getObjectByID(dimIDs[j]);
					if(d != null) {
						measureAggFun.dimensions.add(d);
					}
				}
				// When several functions are marked default, the last one read is kept.
				if("true".equalsIgnoreCase(isDefault)) {
					measure.setDefaultAggregationFunction(measureAggFun);
				}

				//handle summary levels
				handleSummaryLevels(aggrFuncElement, measureAggFun, measure);
				// Each function is added to the list from getAggregateFunctions only after its
				// dimensions and summary levels are filled in.
				measuresAggrFuncitons.add(measureAggFun);
			}
		}
	}


	/**
	 * handle the aggregation functions summary levels
	 * @param aggrFunctionElement the aggregation function element
	 * @param aggrFunction the aggregation function
	 * @param measure the measure object
	 */
	private void handleSummaryLevels(Element aggrFunctionElement,
			Measure.AggregateFunction aggrFunction, Measure measure) {
		NodeList sumLevelsNodes = aggrFunctionElement.getElementsByTagName("summary_level");
		int length = sumLevelsNodes.getLength();
		for(int i = 0; i < length; i++) {
			Element summaryLevelElement = (Element) sumLevelsNodes.item(i);
			String lvlID = summaryLevelElement.getAttribute("level_id");
			// Levels always come from the measure's own design part, while dimensions may come
			// from the app view's design.
			Level lvl = (Level) ((MultidimensionalDesign) measure.getDesignPart())
					.getLevelSet().getObjectByID(lvlID);
			if(lvl != null) {
				aggrFunction.levels.add(lvl);
			}
		}
	}


	/**
	 * Only an exact class match counts; a subclass of Measure is not claimed.
	 */
	public boolean isReaderForClass(Class class1) {
		return class1 == Measure.class;
	}
}
