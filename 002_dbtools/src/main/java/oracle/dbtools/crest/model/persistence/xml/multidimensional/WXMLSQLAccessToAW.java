/*
 * Serializes a SQL-access-to-analytic-workspace definition into XML. appendDesignObjectInfo stores
 * the object, its cube and its slice in fields and writes a sorted property map. Next it writes
 * either measure wrappers (when a slice is set) or the cube's measures, and then the output SQL
 * attributes and one element per SQL dimension. The helpers read that shared state:
 * appendMeasureWrappers tests the slice field and getOtherOutAttributes reads the awSQL field, so
 * both rely on appendDesignObjectInfo setting them first. Each dimension nests its selected
 * attributes and hierarchies, and each hierarchy nests its optional label attribute and its
 * levels.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SQLAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLSQLAccessToAW extends AbstractWXMLDesignObject implements MDConstants {
	
	/**
	 * Set by both canWrite and appendDesignObjectInfo, so getRelativePath reflects whichever
	 * object was stored last.
	 */
	private SQLAccessToAW awSQL = null;
	/**
	 * slice and cube are refreshed on each appendDesignObjectInfo call, and slice decides which
	 * measure branch is written.
	 */
	private Slice slice;
	private Cube cube;
	
	public WXMLSQLAccessToAW(XMLPersistenceManager book) {
		super(book);
	}

	public boolean canWrite(Object design) {
		if(design instanceof SQLAccessToAW) {
			this.awSQL = (SQLAccessToAW)design;
			return true;
		}
		return false;
	}

	@Override
    public String getRelativePath() {
		StringBuffer sb = new StringBuffer();
		if(awSQL != null){
			sb.append(awSQL.getDesignPart().getAppView().getDesignName())
			  .append("/").append("multidimensional").append("/").append(StringUtilities.encodeAttributeValue(awSQL.getDesignPart().getObjectID())).append("/");
		}
		sb.append(getConfiguration().get("sqltoawPath"));
		return sb.toString();
	}

	@Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
		if(designObject instanceof SQLAccessToAW){
			awSQL = (SQLAccessToAW)designObject;
			// Called before any getter below is read, so the values written come from the object
			// as it stands after this call.
			awSQL.verifyDefinitions();
			cube = awSQL.getCube();
			slice = awSQL.getSlice();
			Map props = new TreeMap();
			props.put("description", String.valueOf(awSQL.getDescription()));
			props.put("aw_name", String.valueOf(awSQL.getAWName()));
			props.put("aw_include_gids", String.valueOf(awSQL.isGenerateGIDs()));
			props.put("aw_use_object_types", String.valueOf(awSQL.isUseObjectType()));
			props.put("aw_use_model_clause", String.valueOf(awSQL.isUseModelClause()));
			props.put("aw_include_row2cell", String.valueOf(awSQL.isUseRowToCellColumn()));
			props.put("aw_object_type_name", String.valueOf(awSQL.getObjectADTName()));
			props.put("aw_table_type_name", String.valueOf(awSQL.getTableADTName()));
			// Only one of slice_id and cube_id goes into the map, and a set slice takes precedence
			// over the cube.
			if(slice!=null){
				props.put("slice_id", StringUtilities.encodeAttributeValue(slice.getObjectID()));
			}
			else{
				props.put("cube_id", StringUtilities.encodeAttributeValue(cube.getObjectID()));
			}
			appendProperties(parent, "attributes", props);
			// The same slice test chooses the measure section. A slice gives a measure_wrappers
			// element with one child per wrapper; otherwise the cube's measures go to
			// appendObjects under "measures".
			if(slice!=null){
				Element measure_wrappers = parent.getOwnerDocument().createElement("measure_wrappers");
				appendMeasureWrappers(measure_wrappers, awSQL);
				parent.appendChild(measure_wrappers);
			}
			else{
				appendObjects(parent, awSQL.getMeasures().toArray(), "measures");
			}
			// The output attributes and the dimensions are each grouped under a wrapper element,
			// which is filled before it is attached to parent.
			Element aw_out_sql_attributes = parent.getOwnerDocument().createElement("aw_out_sql_attributes");
			appendOutAttributes(aw_out_sql_attributes, awSQL);
			parent.appendChild(aw_out_sql_attributes);
			Element aw_sql_dimensions = parent.getOwnerDocument().createElement("aw_sql_dimensions");
			appendSQLDimensions(aw_sql_dimensions, awSQL);
			parent.appendChild(aw_sql_dimensions);
		}
	}
	
	/**
	 * The awSQL parameter is not read here; the attributes come from getOtherOutAttributes, which
	 * uses the field.
	 */
	private void appendOutAttributes(Element parent, SQLAccessToAW awSQL)
	{
		Iterator outattrs = getOtherOutAttributes().iterator();
		while (outattrs.hasNext()){
			appendSQLAttribute(parent, (SQLAttribute)outattrs.next());
		}	
	}
	
	private void appendMeasureWrappers(Element parent, SQLAccessToAW awSQL){
		// This guard repeats the caller's slice test, so nothing is written when no slice was
		// stored.
		if(slice==null)return;
		Iterator measurewrappers = awSQL.getMeasureWrappers().iterator();
		while (measurewrappers.hasNext()){
			Slice.MeasureWrapper meas = (Slice.MeasureWrapper)measurewrappers.next();
			Element measureWrapper = parent.getOwnerDocument().createElement("measure_wrapper");
			// Every wrapper gets measure_id, while aggr_function_id is added only when the wrapper
			// has an aggregation function.
			measureWrapper.setAttribute("measure_id", StringUtilities.encodeAttributeValue(meas.getMeasure().getObjectID()));
			if(meas.getAggrFunction()!=null)
			{
				measureWrapper.setAttribute("aggr_function_id", StringUtilities.encodeAttributeValue(meas.getAggrFunction().getObjectID()));
			}
			parent.appendChild(measureWrapper);
		}
	}
	
	private void appendSQLDimensions(Element parent, SQLAccessToAW awSQL){
		Iterator sqldims = awSQL.getSqlDimensionDefinitions().iterator();
		while (sqldims.hasNext()){
			SQLAccessToAW.SQLDimension sqldim = (SQLAccessToAW.SQLDimension)sqldims.next();
			Element aw_sqldimension = parent.getOwnerDocument().createElement("aw_sqldimension");
			appendSQLDimension(aw_sqldimension, sqldim);
			parent.appendChild(aw_sqldimension);
		}
	}
	
	/**
	 * Writes the four selection flags and the encoded dimension ID as aw_sqldim_attributes. It
	 * then adds an aw_sql_attributes element holding every selected attribute and an
	 * aw_hierarchies element holding every selected hierarchy; both are attached even when empty.
	 */
	private void appendSQLDimension(Element parent, SQLAccessToAW.SQLDimension sqldim){
			Map props = new TreeMap();
			props.put("aw_use_long_desc", String.valueOf(sqldim.isSelectedLongDescAttr()));
			props.put("aw_use_short_desc", String.valueOf(sqldim.isSelectedShortDescAttr()));
			props.put("aw_use_level_name", String.valueOf(sqldim.isSelectedLevelNameAttr()));
			props.put("aw_use_dim_column", String.valueOf(sqldim.isSelectedDimensionID()));
		    props.put("dimension_id",String.valueOf(StringUtilities.encodeAttributeValue(sqldim.getDimension().getObjectID())));
			appendProperties(parent, "aw_sqldim_attributes", props);
			Iterator sqlattrs = sqldim.getAllSelectedAttributes().iterator();
			Element aw_sql_attributes = parent.getOwnerDocument().createElement("aw_sql_attributes");
			while (sqlattrs.hasNext()){
				appendSQLAttribute(aw_sql_attributes, (SQLAttribute)sqlattrs.next());
			}
			parent.appendChild(aw_sql_attributes);
			Element aw_hierarchies = parent.getOwnerDocument().createElement("aw_hierarchies");
			Iterator hiers = sqldim.getSelectedSQLHierarhies().iterator();
			while (hiers.hasNext()){
				appendSQLHierarchy(aw_hierarchies, (SQLAccessToAW.SQLHierarchy)hiers.next());
			}
			parent.appendChild(aw_hierarchies);
	}
	
	/**
	 * Builds a new list of only the output SQL attributes whose type equals ATTR_TYPE_MEASURE. For
	 * outputs typed measure, other, measure, the list keeps the first and third in their original
	 * order.
	 */
	private List getOtherOutAttributes(){
		List out = new ArrayList();
		Iterator outattrs = awSQL.getOutSQLAttributes().iterator();
		while (outattrs.hasNext()){
			SQLAttribute curr = (SQLAttribute)outattrs.next();
			if (SQLAccessToAW.ATTR_TYPE_MEASURE.equals(curr.getType())) out.add(curr);
		}	
		return out;
	}
	
	/**
	 * Name, type, datatype, output position and the editable flag are always written. Each
	 * referenced object below adds its key only when present, so a reader must treat an absent key
	 * as unset.
	 */
	private void appendSQLAttribute(Element parent, SQLAttribute sqlattr){
		Element aw_sql_attribute = parent.getOwnerDocument().createElement("aw_sql_attribute");
		Map attrs = new TreeMap();
		attrs.put("name", sqlattr.getName());
		attrs.put("type", sqlattr.getType());
		attrs.put("datatype", sqlattr.getDataType());
		attrs.put("aw_sql_attr_out_position", String.valueOf(sqlattr.getOutPosition()));
		if (sqlattr.getHierarchy()!=null) attrs.put("hierarchy_id", StringUtilities.encodeAttributeValue(sqlattr.getHierarchy().getObjectID()));
		if (sqlattr.getLevel()!=null) attrs.put("level_id", StringUtilities.encodeAttributeValue(sqlattr.getLevel().getObjectID()));
		if (sqlattr.getCube()!=null) attrs.put("cube_id", StringUtilities.encodeAttributeValue(sqlattr.getCube().getObjectID()));
		if (sqlattr.getSlice()!=null) attrs.put("slice_id", StringUtilities.encodeAttributeValue(sqlattr.getSlice().getObjectID()));
		if (sqlattr.getMeasure()!=null) attrs.put("measure", StringUtilities.encodeAttributeValue(sqlattr.getMeasure().getObjectID()));
		// Assumes a set measure wrapper always has a measure; its aggregation function is optional.
		if (sqlattr.getMeasureWrapper()!=null) {
				// The measure_wrapper key holds the wrapped measure's ID, not an ID of the wrapper
				// itself.
				attrs.put("measure_wrapper", StringUtilities.encodeAttributeValue(sqlattr.getMeasureWrapper().getMeasure().getObjectID()));
				if (sqlattr.getMeasureWrapper().getAggrFunction()!=null)
				attrs.put("aggr_function_id", StringUtilities.encodeAttributeValue(sqlattr.getMeasureWrapper().getAggrFunction().getObjectID()));
		}
		if (sqlattr.getSlowChangingAttribute()!=null) {
			// The object from getSlowChangingAttribute contributes two keys: the ID of its
			// underlying attribute and its own name.
			attrs.put("attribute", StringUtilities.encodeAttributeValue(sqlattr.getSlowChangingAttribute().getAttribute().getObjectID()));
			attrs.put("scattribute_name", sqlattr.getSlowChangingAttribute().getName());
		}
		attrs.put("aw_isname_editable", String.valueOf(sqlattr.isNameEditable()));
		appendProperties(aw_sql_attribute, "aw_sql_attribute_props", attrs);
		parent.appendChild(aw_sql_attribute);
	}
	
	/**
	 * Any label attribute is nested directly inside aw_hierarchy in the same aw_sql_attribute form
	 * used elsewhere, ahead of the levels list.
	 */
	private void appendSQLHierarchy(Element parent, SQLAccessToAW.SQLHierarchy sqlhier){
		Element aw_hierarchy = parent.getOwnerDocument().createElement("aw_hierarchy");
		Map props = new TreeMap();
		props.put("hierarchy_id", StringUtilities.encodeAttributeValue(sqlhier.getHierarchy().getObjectID()));
		props.put("aw_is_rollupform", String.valueOf(sqlhier.isRollupForm()));
		appendProperties(aw_hierarchy, "attributes", props);
		if(sqlhier.getLabelAttribute()!=null)
		{
			appendSQLAttribute(aw_hierarchy, sqlhier.getLabelAttribute());  
		}
		appendObjects(aw_hierarchy, sqlhier.getSelectedLevels().toArray(), "levels");
		parent.appendChild(aw_hierarchy);
	}
}
