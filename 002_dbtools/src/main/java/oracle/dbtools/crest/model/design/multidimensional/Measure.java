/*
 * Models one measure of a cube in a multidimensional design. It holds the measure's additivity,
 * the fact element or quoted-name formula that supplies its value, the aggregate functions defined
 * on it, and the settings used when it is calculated with an OLAP operator. Aggregate functions
 * are inner-class instances that share the measure's aggrFuncID counter, so every function ID
 * comes from one sequence per measure. Formula measures refer to fact elements and other measures
 * by double-quoted names. getMeasureExpression rewrites those references into element names, and
 * fillFactEntities walks the same references to collect the fact containers involved. The
 * aggregation function, OLAP hierarchy and used measure can each be stored as an ID and resolved
 * on the first get.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.swingui.editor.multidimensional.MeasurePropertiesDialogEx;

/**
 * Measures are the components of a cube that store quantitative facts.
 */
public class Measure extends AbstractMDObject{
	
	private boolean isFormula;
	private List attributes  = new ArrayList(); //objects of type ContainedObject
	private String formula = "";
	/**
	 * Cached default function; getDefaultAggregationFunction fills it from aggregationFunctionID,
	 * where the empty string means no ID was stored.
	 */
	private AggregateFunction aggregationFunction;	
	private String aggregationFunctionID = "";
	private Cube cube;
	
	/** Available additivity types. */
	public static String FULLY_ADDITIVE = "Fully-Additive";
	public static String SEMI_ADDITIVE = "Semi-Additive";
	public static String NON_ADDITIVE = "Non-Additive";
	
	/**  Oracle's Formula Types */
	public static String AW_BASE_FORMULA = "Base Formila";
	public static String AW_OLAP_FORMULA = "OLAP Formula";
	/* Microsoft Computed Formula */
	public static String MS_COMPUTED_FORMULA = "MS Computed";
	
	public static String AW_NONE = "NO";
		
	/* Period To Date Operations */
	public static String TD_OP_AVERAGE = "AVERAGE";
	public static String TD_OP_LARGEST = "LARGEST";
	public static String TD_OP_SMALLEST = "SMALLEST";
	public static String TD_OP_TOTAL = "TOTAL";
	
	/**
	 * Choice lists; AW_FORMULA_TYPES starts with AW_NONE, which isDefinedAsOracleAWCalculated
	 * reads as "not calculated".
	 */
	public static String[] ADDITIVITY_TYPES = {FULLY_ADDITIVE,SEMI_ADDITIVE,NON_ADDITIVE};
	public static String[] AW_FORMULA_TYPES = {AW_NONE,AW_BASE_FORMULA,AW_OLAP_FORMULA,MS_COMPUTED_FORMULA};	
	public static String[] PERIOD_TO_DATE_OPERATIONS = {TD_OP_AVERAGE, TD_OP_LARGEST, TD_OP_SMALLEST, TD_OP_TOTAL};
	
	/**
	 * Compared case-insensitively by isAdditive, isSemiAdditive and isNonAdditive; a value
	 * matching none of the three constants makes all of them return false, and a null value makes
	 * them throw.
	 */
	private String additivity = FULLY_ADDITIVE; // fully-additive	
	/**
	 * Next aggregate-function ID to hand out, starting at 1; explicit IDs passed to
	 * addAggregateFunction or createAggregateFunction(name, objectId) push it past themselves.
	 */
	private int aggrFuncID = 1;
	private List aggregateFunctions  = new ArrayList(); //objects of type AggregateFunction	
	
	//Non Additive Measure Options
	private ContainedObject measureFact;
	/**
	 * Only takes effect through isFactDimension, which also requires the additivity to be
	 * non-additive.
	 */
	private boolean actAsFactDimension = false;
	
	/** Oracle Measure Formula Options */	
	private String oracleAWFormulaType = AW_NONE ;
	private boolean customFormula;
	
	//fIELD FOR Oracle's BASE FORMULA
	private Dimension oLAPDimension;	
	private Hierarchy oLAPHierarchy;
	//fIELD FOR Oracle's OLAP FORMULA
	private static String rankDirectionCodeHL = "HL";
	private static String rankDirectionCodeLH = "LH";
	/**
	 * Stored as a two-letter code; the rankDir names are the display forms, and
	 * get/setRankDirectionName translate between the two.
	 */
	private String rankDirectionCode = rankDirectionCodeHL; 
	public static String rankDirNameHL = "Highest To Lowest";
	public static String rankDirNameLH = "Lowest To Highest";	
	public static String [] rankDirectionNames = {rankDirNameHL, rankDirNameLH};
	
	/** OLAP operators */
	public static String CUMULATIVE_TOTAL_PARENT = "Cumulative Total Parent";
	public static String CUMULATIVE_TOTAL_TOTAL = "Cumulative Total Total";	
	public static String LAG  = "Lag";
	public static String LEAD = "Lead";
	public static String MOVINGAVERAGE = "MovingAverage";
	public static String MOVINGMAX= "MovingMax";
	public static String MOVINGMIN = "MovingMin";
	public static String MOVINGTOTAL = "MovingTotal";
	public static String PERIOD_TO_DATE = "Period To Date";
	public static String FUTURE_PERIOD = "Future Period";
	public static String PRIOR_PERIOD = "Prior Period";
	public static String PRIOR_PERIOD_VARIANCE = "Prior Period Variance";
	public static String PRIOR_PERIOD_VARIANCE_PERCENTAGE = "Prior Period Variance Percent";
	public static String RANK_LEVEL = "Rank Level";
	public static String RANK_PARENT = "Rank Parent";
	public static String RANK_TOTAL = "Rank Total";
	public static String SAME_PERIOD_ANCESTORS_AGO = "Same Period Ancestors Ago";
	public static String SAME_PERIOD_ANCESTORS_AGO_VARIANCE = "Same Period Ancestors Ago Variance";
	public static String SAME_PERIOD_ANCESTORS_AGO_VARIANCE_PERCENT = "Same Period Ancestors Ago Variance Percent";
	public static String SAME_PERIOD_ANCESTORS_AGO_FVD = "Same Period Ancestors Ago FVD";
	public static String SHARE_TO_LEVEL = "Share to Level";
	public static String SHARE_TO_PARENT = "Share to Parent";
	public static String SHARE_TO_TOTAL = "Share to Total";
	public static String YEAR_TO_DATE = "Year To Date";
	
	public static String[] OLAP_OPERATORS = {
		CUMULATIVE_TOTAL_PARENT,CUMULATIVE_TOTAL_TOTAL,
		LAG,LEAD,
		MOVINGAVERAGE,MOVINGMAX,MOVINGMIN,MOVINGTOTAL,
		PERIOD_TO_DATE,FUTURE_PERIOD,
		PRIOR_PERIOD,PRIOR_PERIOD_VARIANCE,PRIOR_PERIOD_VARIANCE_PERCENTAGE,
		RANK_LEVEL,RANK_PARENT,RANK_TOTAL,
		SAME_PERIOD_ANCESTORS_AGO,SAME_PERIOD_ANCESTORS_AGO_VARIANCE,SAME_PERIOD_ANCESTORS_AGO_VARIANCE_PERCENT,SAME_PERIOD_ANCESTORS_AGO_FVD,
		SHARE_TO_LEVEL,SHARE_TO_PARENT,SHARE_TO_TOTAL,YEAR_TO_DATE};
	
	/**
	 * Defaults for a new calculated measure: operator LAG, window start 0, stop 1, step 1, and
	 * AVERAGE as the period-to-date operation.
	 */
	private String oLAPOperator = LAG;	
	private Level oLAPLevel;	
	private int oLAPOffset;	
	private int oLAPStart = 0;
	private int oLAPStop = 1;
	private int oLAPStep = 1;
	private String oLAPPeriodToDateOperation = TD_OP_AVERAGE;
	
	/**
	 * Resolved from usedOLAPMeasureID on the first call to getUsedOLAPMeasure when no object was
	 * set directly.
	 */
	private Measure usedOLAPMeasure;	
	private String usedOLAPMeasureID;
	
	private String olapHierarchyID; 
	
	/** Maintain the SQL Expression semantic into the OLAP measures */
	private String whereClause = "";
	
	public Measure(DesignPart dp) {
		super(dp);		
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix(){
		return TYPE_NAME;
	}

	public void showPropertyDialog() {
		// A second dialog is opened only when none is already showing for this measure;
		// initProperties runs before show so the dialog opens already filled from this measure.
		if (isDialogVisible()) {
			// the generated dialog is already visible, do nothing
		} else {
			MeasurePropertiesDialogEx d = new MeasurePropertiesDialogEx(getDesign().getAppView(),this);
			d.initProperties(this);			
			d.show();
		}
	}
	
	/**
	 * return the formula value
	 */
	public String getFormula(){
		return formula;
	}
	
	public void setFormula(String formula) {
		this.formula = formula;
	}
	
	public boolean isFormula() {
		return isFormula;
	}
	
	/**
	 * Sets the flag that getMeasureExpression, getFactEntity and fillFactEntities test to pick
	 * between the formula text and the fact element. It is distinct from setFormula(String), which
	 * sets the text.
	 */
	public void setFormula(boolean isFormula) {
		this.isFormula = isFormula;
	}	
	
	public boolean isNonAdditive(){
		return this.additivity.equalsIgnoreCase(NON_ADDITIVE);
	}
	
	public boolean isAdditive(){
		return this.additivity.equalsIgnoreCase(FULLY_ADDITIVE);
	}
	
	public boolean isSemiAdditive(){
		return this.additivity.equalsIgnoreCase(SEMI_ADDITIVE);
	}	
	
	/**
	 * Checks if the measure acts as dimension.
	 * @return True, if the measure is non-additive and acts as dimension.
	 */
	public boolean isFactDimension(){
		// Both conditions are required, so setActAsFactDimension(true) alone has no effect while
		// the measure is fully or semi additive.
		return (this.additivity.equalsIgnoreCase(NON_ADDITIVE) && this.actAsFactDimension);
	}
	
	public List getAttributes(){
		return this.attributes;
	}
	
	public void addAttribute(ContainedObject attr){
		this.attributes.add(attr);
	}
	
	public void removeAttribute(ContainedObject attr){
		this.attributes.remove(attr);
	}	
	
	/**
	 * First loads the cached function from the stored ID if needed, then falls back to a new blank
	 * function with an empty name, which is cached. For a fully or semi additive measure whose
	 * chosen function has an empty name, the first entry of aggregateFunctions is returned instead
	 * but not cached. Example: no stored ID, list [SUM] and additivity Fully-Additive gives SUM;
	 * the same list with Non-Additive gives the blank function.
	 */
	public AggregateFunction getDefaultAggregationFunction(){
		if (aggregationFunction == null){
			if ( !"".equals(aggregationFunctionID)){
				aggregationFunction = getAggregateFunctionById(aggregationFunctionID);
			}			
		}
		if (aggregationFunction == null){
			aggregationFunction = new AggregateFunction();
		}
		if (FULLY_ADDITIVE.equalsIgnoreCase(getAdditivity()) || SEMI_ADDITIVE.equalsIgnoreCase(getAdditivity())){			
			if ("".equalsIgnoreCase(aggregationFunction.name)){
				if (aggregateFunctions.size()!=0){
					return (AggregateFunction)aggregateFunctions.get(0);
				}
			}
		}
		return aggregationFunction;
	}
	
	public void setDefaultAggregationFunction(AggregateFunction function ){
		aggregationFunction = function;
	}
	
	public Cube getCube(){
		return cube;
	}
	
	public void setCube(Cube cube){
		this.cube = cube;
	}
	
	public String getAdditivity(){
		return additivity;
	}
	
	public void setAdditivity(String additivity){
		this.additivity = additivity;
	}
	/**
	 * 
	 * @return List of AggregateFunction items
	 */
	public List getAggregateFunctions(){
		return aggregateFunctions;
	}	
	
	/**
	 * The function's ID must parse as an integer. Example: counter 4 and ID "7" move the counter
	 * to 8; ID "2" leaves it at 4. A function without an ID draws one from the counter through
	 * getObjectID.
	 */
	public void addAggregateFunction(AggregateFunction func){
		aggregateFunctions.add(func);
		int newObjectId = Integer.valueOf(func.getObjectID());
		if (newObjectId >= aggrFuncID){
			aggrFuncID = newObjectId + 1; 
		}
	}
	
	/**
	 * Appends a function that keeps the given ID; the counter moves past it as described in
	 * createAggregateFunction(name, objectId).
	 */
	public AggregateFunction addAggregateFunction(String name, String objectId){
		AggregateFunction func = createAggregateFunction(name, objectId);
		aggregateFunctions.add(func);
		return func;
	}
	
	/**
	 * Default name is SUM, or OLAP when the measure is calculated, meaning its AW formula type is
	 * anything other than AW_NONE.
	 */
	public AggregateFunction createAggregateFunction(){
		String name = "SUM";
		if ( isDefinedAsOracleAWCalculated() ){
			name = "OLAP";
		}
		return createAggregateFunction(name);
	}
	
	
	/**
	 * The returned function is bound to this measure, takes the measure's current name as its
	 * alias and consumes one counter value. It is not added to aggregateFunctions.
	 */
	public AggregateFunction createAggregateFunction(String name){
		AggregateFunction func = new AggregateFunction();
		func.measure = this;
		func.name = name;
		func.measureAlias = getName();
		String objectId = Integer.toString(aggrFuncID);
		aggrFuncID++;
		func.setObjectID(objectId);
		return func;		
	}
	
	/**
	 * Example: with counter 3 and ID "5", the counter is set to 5, the inner call takes "5" and
	 * advances it to 6, and the ID is then set to "5". With ID "2", the inner call takes "3", the
	 * counter becomes 4, and the ID is overwritten with "2". The ID must parse as an integer.
	 */
	public AggregateFunction createAggregateFunction(String name, String objectId){		
		int newObjectId = Integer.valueOf(objectId);
		if (newObjectId > aggrFuncID){
			aggrFuncID = newObjectId; 
		}
		AggregateFunction func = createAggregateFunction(name);
		func.setObjectID(objectId);
		return func;
	}
	
	/**
	 * Linear scan with a case-insensitive match on ID; the first match wins and null means no
	 * match. Calling getObjectID can assign IDs to functions that lack one.
	 */
	public AggregateFunction getAggregateFunctionById(String objectId){		
		Iterator it = aggregateFunctions.iterator();		
		while (it.hasNext()){
			AggregateFunction func = (AggregateFunction)it.next();
			if ( func.getObjectID().equalsIgnoreCase(objectId)){
				return func;
			}			
		}		
		return null;
	}
	
	/**
	 * Gets the fact element that holds the measure.
	 * @return The fact element of the measure
	 */
	public ContainedObject getMeasureFact(){
		return measureFact;
	}
	
	public void setMeasureFact(ContainedObject measureFact){
		this.measureFact =measureFact;
	}
	
	/**
	 * Returns a list that always starts with a null entry, followed by every element of every fact
	 * entity of the cube except foreign-key attributes. With no cube or no fact entities, the list
	 * is just [null].
	 */
	public List getCandidateFactsAndNull(){
		List result = new ArrayList();
		result.add(null);
		if (getCube() != null && getCube().getFactEntities().size()>0){
			for (Iterator it = getCube().getFactEntities().iterator();it.hasNext(); ){
				ContainerObject factObject = (ContainerObject)it.next();
				for (Iterator iter = factObject.getElementsCollection().iterator();iter.hasNext();){
					Object o = iter.next();				
					if (! (o instanceof Attribute)){
						result.add(o);
					} else{
						if (!((Attribute)o).isFKAttribute()){							
							result.add(o);	
						}
					}	
				}								
			}
		}		
		return result;
	}
	
	
	private ModelIDObject getCorrespondentObject(ModelIDObject corObject){
		 return corObject;		
	}
	
	
	/**
	 * Works on the measure passed in, not on this one. With the empty boundaries and usesSchema
	 * false set below, each reference becomes a bare element name, or container.element when the
	 * cube has more than one fact entity. Example: with one fact entity, "\"Sales\" - \"Cost\"",
	 * where Sales is an element named SALES_AMT and Cost is a formula measure "\"PRICE\"*2", gives
	 * "SALES_AMT - (PRICE*2)".
	 */
	public String getMeasureExpression(Measure measure){
		String openBoundary;
		String closeBoundary;		
		boolean usesSchema = false;		
		String schemaName = "";
		closeBoundary = openBoundary = "";
		String expression = "";
		Cube cube = measure.getCube();
		String formula = measure.getFormula();
		// A non-formula measure yields its fact element's name, or "" when it has no fact element.
		if (!measure.isFormula()){
			if (measure.getMeasureFact() != null){
				ModelIDObject correspondentObject = getCorrespondentObject(measure.getMeasureFact()); 
				if (usesSchema){
					expression = schemaName +"."+ openBoundary + correspondentObject.getName()+ closeBoundary;
				}else{
					expression = openBoundary + correspondentObject.getName()+ closeBoundary;
				}
			}
			return expression;
		}
		
		// Fact elements are replaced before measures, so a quoted name matching both is taken as
		// the element. Each element is matched by its long name first, and by its short name only
		// when the long name is absent.
		if (cube.getFactEntities().size()>0){						
			for (Iterator it = cube.getFactEntities().iterator();it.hasNext(); ){
				ContainerObject factObject = (ContainerObject)it.next();
				for (Iterator iter = factObject.getElementsCollection().iterator();iter.hasNext();){
					DesignObject dobject = (DesignObject)iter.next();
					// Skips the measure being expanded so it is never replaced by itself.
					if ( dobject != measure ){
						String delim = "\"" + dobject.getLongName().trim() + "\"";	
						if (formula.indexOf(delim)> -1){
							ModelIDObject correspondentObject = getCorrespondentObject(dobject);
							if (usesSchema){
								formula = replace(formula,delim,schemaName +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
							}else{
								if (cube.getFactEntities().size()>1){
									// With several fact entities the container name is prefixed to
									// tell apart elements that share a name.
									formula = replace(formula,delim,openBoundary + factObject.getName().trim() + closeBoundary +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
								}else{
									formula = replace(formula,delim,openBoundary + correspondentObject.getName().trim() + closeBoundary);
								}
							}
						}else{
							delim = "\"" + dobject.getName().trim() + "\"";
							if (formula.indexOf(delim)>-1){								
								ModelIDObject correspondentObject = getCorrespondentObject(dobject);
								if (usesSchema){
									formula = replace(formula,delim,schemaName +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
								}else{
									if (cube.getFactEntities().size()>1){
										formula = replace(formula,delim,openBoundary + factObject.getName().trim() + closeBoundary +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
									}else{
										formula = replace(formula,delim,openBoundary + correspondentObject.getName().trim() + closeBoundary);
									}
								}
							}
						}
					}
				}				
			}
			
			List itemsList = cube.getMeasures();
			Iterator it = itemsList.iterator();
			while ( it.hasNext()){
				Measure m = (Measure)it.next();				
				if ( m != measure ) {
					String delim = "\"" + m.getName().trim() + "\"";
					if (formula.indexOf(delim)>-1){
						if (!m.isFormula()){
							if (m.getMeasureFact() != null){
								ContainedObject attribute = (ContainedObject)m.getMeasureFact();								
								ContainerObject containerObject = attribute.getContainer();
								ModelIDObject correspondentObject = getCorrespondentObject(attribute);
								if (usesSchema){
									formula = replace(formula,delim,schemaName +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
								}else{
									if (cube.getFactEntities().size()>1){
										formula = replace(formula,delim,openBoundary + containerObject.getName().trim() + closeBoundary +"."+ openBoundary + correspondentObject.getName().trim() + closeBoundary);
									}else{
										formula = replace(formula,delim,openBoundary + correspondentObject.getName().trim() + closeBoundary);
									}
								}
							}
						}else{
							// Formula measures are expanded recursively and wrapped in parentheses
							// to keep their operator precedence inside the outer formula.
							formula = replace(formula,delim,"("+getMeasureExpression(m)+")");
						}
					}
				}				
			}	
		}
		
		return formula;		
	}
	
	/**
	 * Replaces every occurrence of the trimmed search text and resumes searching after the
	 * inserted text, so a replacement containing the search text is not matched again. Example:
	 * "\"A\"+\"A\"" with "\"A\"" to "X" finds 0, builds "X+\"A\"", then searches from 1, finds 2
	 * and builds "X+X".
	 */
	private String replace(String inputString, String propertyName, String newName ){
		String searched = propertyName.trim();
		String aString = inputString;
		int index = aString.indexOf(searched);
		int length = searched.length();
		
		while (index > -1){			
			String front;
			if (index == 0){
				front = "";
			} else{
				front = aString.substring(0,index);
			}			
			index = front.length()+newName.length();
			aString = front + newName + aString.substring(index - newName.length() + length);					
			index = aString.indexOf(searched,index);
		}		
		return aString;		
	}
	
	
	/**
	 * Needs the cube to be set. A cube with exactly one fact entity always answers; otherwise the
	 * fact element or the formula decides, and null is returned when neither gives a result.
	 */
	public ContainerObject getFactEntity() {
		Cube cube = getCube();
		if (cube.getFactEntities().size()==1){
			return (ContainerObject)cube.getFactEntities().get(0);
		}
		if (!isFormula){
			if (getMeasureFact() != null){
				ContainedObject attribute = (ContainedObject)getMeasureFact();
				if (attribute.getContainer() != null){					
					// Looks up the element's container in the design by object ID and the element
					// in it by name. On success it rebinds measureFact to that element instance,
					// so the measure points at the design's own objects.
					ContainerObject entity = (ContainerObject)getDesign().getDesignObject((attribute.getContainer()).getObjectID());
					if (entity != null){
						ContainedObject attrib = (ContainedObject)entity.getElementByName(attribute.getName());
						if (attrib != null){
							measureFact = attrib;
							return entity;					
						}
					}
				}
			}			
		}else{			
			// A formula measure reports the first fact entity its formula references, or continues
			// to null if it references none.
			List factEntities = getFactEntities();		
			if (factEntities.size()>0){
				return (ContainerObject)factEntities.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Gets all fact entities used by the measure. 
	 */
	public List getFactEntities(){
		List factEntities = new ArrayList();
		fillFactEntities(this,factEntities);
		return factEntities;
	}

	/**
	 * Adds each container at most once to usedFactEntities, which the recursive calls for
	 * referenced formula measures share. Quoted references are resolved the same way
	 * getMeasureExpression resolves them: long name first, then short name.
	 */
	private void fillFactEntities(Measure measure, List usedFactEntities) {
		Cube cube = measure.getCube();
		if (cube.getFactEntities().size()==1 ) {
			ContainerObject entity = (ContainerObject)cube.getFactEntities().get(0);
			if (!usedFactEntities.contains(entity)){
				usedFactEntities.add(entity);
			}
			return;
		}
		String formula = measure.getFormula();			    	
    	if (!measure.isFormula()){
	    	if (measure.getMeasureFact() != null){	    		
	    		ContainerObject entity = measure.getMeasureFact().getContainer();
	    		if (!usedFactEntities.contains(entity)){
	    			usedFactEntities.add(entity);
	    		}	 
	    	}
	    	return;
    	}    		    	
    	if (cube.getFactEntities().size()>0){
    		// Once the list holds as many entries as the cube has fact entities, the scan is
    		// skipped.
    		if (usedFactEntities.size() < cube.getFactEntities().size() ){
		    	for (Iterator it = cube.getFactEntities().iterator();it.hasNext(); ){
		    		ContainerObject factObject = (ContainerObject)it.next();
		    		for (Iterator iter = factObject.getElementsCollection().iterator();iter.hasNext();){
		    			// Every element of every fact entity must be a ContainedObject here, since
		    			// the cast precedes any check.
		    			ContainedObject dobject = (ContainedObject)iter.next();
		    			String delim = "\"" + dobject.getLongName().trim() + "\"";
		    			if (formula.indexOf(delim)> -1){
		    				ContainerObject entity = dobject.getContainer();		    				
		    				if (!usedFactEntities.contains(entity)){
		    					usedFactEntities.add(entity);
			    			}	 
		    			}else{
			    			delim = "\"" + dobject.getName().trim() + "\"";
			    			if (formula.indexOf(delim)>-1){			    				
			    				ContainerObject entity = dobject.getContainer();			    				
			    				if (!usedFactEntities.contains(entity)){
			    					usedFactEntities.add(entity);
				    			}		    					   				
			    			}
			    		}
		    		}
		    	}    	
		    	List itemsList = cube.getMeasures();
		    	Iterator it = itemsList.iterator();
		    	while ( it.hasNext()){
		    		Measure m = (Measure)it.next();		    		
		    		if ( m != measure){
			    		String delim = "\"" + m.getName().trim() + "\"";
			    		if (formula.indexOf(delim)>-1){
			    			if (!m.isFormula()){
			    				if (m.getMeasureFact() != null){	    		
				    	    		ContainerObject entity = m.getMeasureFact().getContainer();	    				
				    	    		if (!usedFactEntities.contains(entity)){
				    	    			usedFactEntities.add(entity);
				    	    		}	 
				    	    	}								
			    			}else{
			    				// A referenced formula measure adds its own fact entities into the
			    				// same list.
			    				fillFactEntities(m,usedFactEntities);			    				
			    			}
			    		}
			    	}				
		    	}    			
    		}
    	}    	    	
	}
	
	public String getOracleAWFormulaType() {	
		return oracleAWFormulaType;
	}
	public void setOracleAWFormulaType(String awFormulaType) {		
		this.oracleAWFormulaType = awFormulaType;
	}
	
	public boolean isActAsFactDimension() {
		return actAsFactDimension;
	}
	public void setActAsFactDimension(boolean actAsFactDimension) {
		this.actAsFactDimension = actAsFactDimension;
	}
	
	public boolean isCustomFormula() {
		return customFormula;
	}
	
	public void setCustomFormula(boolean customFormula) {
		this.customFormula = customFormula;
	}
	
	public Dimension getOLAPDimension() {
		return oLAPDimension;
	}
	public void setOLAPDimension(Dimension dimension) {
		oLAPDimension = dimension;
	}
	
	public Hierarchy getOLAPHierarchy(){
		if (oLAPHierarchy == null){
			if (olapHierarchyID != null){
				// The cast requires the design part to be a MultidimensionalDesign. A hierarchy
				// set directly takes precedence over the ID, and a failed lookup stays null and is
				// retried on the next call.
				oLAPHierarchy = (Hierarchy)((MultidimensionalDesign)getDesignPart()).getHierarchySet().getObjectByID(olapHierarchyID);				
			}
		}
		return oLAPHierarchy;
		
	}
	
	public void setOLAPHierarchy(Hierarchy hierarchy) {
		oLAPHierarchy = hierarchy;
	}
	
	
	public Level getOLAPLevel() {
		return oLAPLevel;
	}
	
	public void setOLAPLevel(Level level) {
		oLAPLevel = level;
	}
	
	public int getOLAPOffset() {
		return oLAPOffset;
	}
	
	public void setOLAPOffset(int offset) {
		oLAPOffset = offset;
	}
	
	public String getOLAPPeriodToDateOperation() {
		return oLAPPeriodToDateOperation;
	}
	
	public void setOLAPPeriodToDateOperation(String operation) {
		oLAPPeriodToDateOperation = operation;
	}
	
	public int getOLAPStart() {
		return oLAPStart;
	}
	
	public void setOLAPStart(int start) {
		oLAPStart = start;
	}
	
	public int getOLAPStep() {
		return oLAPStep;
	}
	public void setOLAPStep(int step) {
		oLAPStep = step;
	}
	
	public int getOLAPStop() {
		return oLAPStop;
	}
	public void setOLAPStop(int stop) {
		oLAPStop = stop;
	}
	
	public String getRankDirectionCode() {
		return rankDirectionCode;
	}
	
	public void setRankDirectionCode(String direction) {
		rankDirectionCode = direction;
	}
	
	public String getRankDirectionName(){
		// Any code other than LH, compared case-insensitively, is reported as Highest To Lowest.
		if ( rankDirectionCode.equalsIgnoreCase(rankDirectionCodeLH)){
			return rankDirNameLH;
		}
		return rankDirNameHL;
	}
	
	public void setRankDirectionName(String name){
		// Any name other than the Lowest To Highest name, null included, sets the HL code.
		if ( rankDirNameLH.equalsIgnoreCase(name)){
			rankDirectionCode = rankDirectionCodeLH;
			return;
		}
		rankDirectionCode = rankDirectionCodeHL;
	}
	
	
	public String getOLAPOperator() {
		return oLAPOperator;
	}
	public void setOLAPOperator(String operator) {
		oLAPOperator = operator;
	}
	
	public Measure getUsedOLAPMeasure(){
		if (usedOLAPMeasure == null){
			if (usedOLAPMeasureID != null){
				// Same lazy lookup as getOLAPHierarchy, using the design part's measure set.
				usedOLAPMeasure = (Measure)((MultidimensionalDesign)getDesignPart()).getMeasureSet().getObjectByID(usedOLAPMeasureID);
			}
		}
		return usedOLAPMeasure;
		
	}
	
	public void setUsedOLAPMeasure(Measure measure) {
		usedOLAPMeasure = measure;
	}

	public void setUsedOLAPMeasureID(String usedOLAPMeasureID) {
		this.usedOLAPMeasureID = usedOLAPMeasureID;
	}
	
	public void setOlapHierarchyID(String olapHierarchyID) {
		this.olapHierarchyID = olapHierarchyID;
	}
	
	public boolean isDefinedAsOracleAWCalculated(){
		// Returns true for every type except AW_NONE, compared case-insensitively, so a null type
		// also counts as calculated.
		if ( AW_NONE.equalsIgnoreCase(oracleAWFormulaType)){
			return false;
		}
		return true;		
	}
	
	public String getWhereClause() {
		return whereClause;
	}
	
	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}	
	
	
	public String toString(){
		// Gives "Cube.Measure" once the measure is placed in a cube, and the bare name otherwise.
		if (cube == null){
			return getName();
		}else{
			return getCube().getName() + "." + getName();
		}		
	}
	
	public String getStorageName() {
		try{
			// Path is <storage path>/measure/<objectID>.xml, made canonical; null is returned when
			// the canonical path cannot be resolved.
			File f = new File(getDesignPart().getStoragePath(), "measure/"+getObjectID()+".xml");
			return f.getCanonicalPath();
		}catch(IOException ex){
			return null;
		}		
	}
	
	
	public String getAggregationFunctionID(){		
		// Once a function is cached, its ID is returned instead of the stored string; a cached
		// function without an ID takes the next counter value.
		if (aggregationFunction != null){
			return aggregationFunction.getObjectID();
		}
		return aggregationFunctionID;
	}
	
	public void setAggregationFunctionID(String id){
		this.aggregationFunctionID = id;
	}
	
	
	
	/**
	 * Non-static inner class, so every instance reads and advances the enclosing measure's
	 * aggrFuncID. The translate methods delegate to the measure field, which only
	 * createAggregateFunction sets.
	 */
	public class AggregateFunction implements ID_ObjectPropertyTranslator{
		public String name = "";
		public String measureAlias = ""; 
		public List dimensions = new ArrayList(); ;		
		public List  levels = new ArrayList();
		Measure measure;
		String  objectId;
				
		public String toString(){
			return name;
		}
		
		public String getObjectID(){
			// Assigned on the first call, so the order of getObjectID calls decides which function
			// gets which number.
			if (objectId == null){
				objectId = Integer.toString(aggrFuncID);
				aggrFuncID++;
			}
			return objectId;
		}
		
		public void setObjectID(String id){
			objectId = id;
		}
		
		public boolean isDefinedOnDimension(Dimension dimension){
			// Membership uses List.contains, so it depends on the dimension's equals.
			return dimensions.contains(dimension);
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public String getMeasureAlias() {
			return measureAlias;
		}

		public void setMeasureAlias(String measureAlias) {
			this.measureAlias = measureAlias;
		}		
		
		public List getDimensions(){
			return dimensions;
		}
		
		public List getLevels(){
			return levels;
		}
		
		public Object translateIdToObject(String propertyName, String propertyID) {			
			return measure.translateIdToObject(propertyName, propertyID);
		}		

		public String translateObjectToID(String propertyName, Object propertyObject) {
			return measure.translateObjectToID(propertyName, propertyObject);
		}		
		
	}	
	
	
	/**
	 * Serves both as the object type name and as the ID prefix for measures.
	 */
	public static final String TYPE_NAME = "Measure";
}
