/*
 * Serializes a slice into XML. canWrite keeps the accepted Slice for getRelativePath, which
 * prefixes the configured slicePath value with the design name and the encoded design part ID.
 * appendDesignObjectInfo uses its parameter instead and writes, in order, a sorted property map,
 * the levels and selection criterias through appendObjects, and then measure_wrappers,
 * selected_levels and slice_mappings elements. Each of the last three sections is built as a
 * detached element, filled by a private helper and then attached to parent, with referenced
 * objects written as encoded object IDs.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLSlice extends AbstractWXMLDesignObject implements MDConstants {
	
	/**
	 * Used only for the path; the local variable in appendDesignObjectInfo shadows it.
	 */
	private Slice slice = null;
	
	public WXMLSlice(XMLPersistenceManager book) {
		super(book);
	}

	public boolean canWrite(Object design) {
		if(design instanceof Slice) {
			this.slice = (Slice)design;
			return true;
		}
		return false;
	}

	@Override
    public String getRelativePath() {
		StringBuffer sb = new StringBuffer();
		if(slice != null){
			sb.append(slice.getDesignPart().getAppView().getDesignName())
			  .append("/").append("multidimensional").append("/").append(StringUtilities.encodeAttributeValue(slice.getDesignPart().getObjectID())).append("/");
		}
		sb.append(getConfiguration().get("slicePath"));
		return sb.toString();
	}

	@Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
		if(designObject instanceof Slice){
			Slice slice = (Slice)designObject;
			Map props = new TreeMap();
			props.put("description", String.valueOf(slice.getDescription()));
			props.put("readonly", String.valueOf(slice.isReadOnlySlice()));
			props.put("fullyrealized", String.valueOf(slice.isFullyRealized()));
			
			props.put("entity", String.valueOf(slice.getEntity()!=null?StringUtilities.encodeAttributeValue(slice.getEntity().getObjectID()):"null"));
			
			appendProperties(parent, "attributes", props);
			
			appendObjects(parent,slice.getLevels().toArray(),"levels");
			appendObjects(parent,slice.getSelectionCriterias().toArray(),"selectioncriterias");
			Element measure_wrappers_el = parent.getOwnerDocument().createElement("measure_wrappers");
			appendMeasureWrappers(measure_wrappers_el, slice);
			parent.appendChild(measure_wrappers_el);
			Element sel_levels_el = parent.getOwnerDocument().createElement("selected_levels");
			appendSelectedLevels(sel_levels_el, slice);
			parent.appendChild(sel_levels_el);
			appendSliceMappings(parent, slice);
			
		}
	}
	
	/**
	 * Iterates only the selected measure wrappers. measure_id and aggr_function_id are each added
	 * only when set, so a wrapper may be written with neither.
	 */
	private void appendMeasureWrappers(Element parent, Slice slice){
		Iterator measwrappers = slice.getSelectedMeasureWrappers().iterator();
		while (measwrappers.hasNext()){
			Slice.MeasureWrapper meas = (Slice.MeasureWrapper)measwrappers.next();
			Element measureWrapper = parent.getOwnerDocument().createElement("measure_wrapper");
			if (meas.getMeasure()!=null) measureWrapper.setAttribute("measure_id", StringUtilities.encodeAttributeValue(meas.getMeasure().getObjectID()));
			if(meas.getAggrFunction()!=null)
			{
				measureWrapper.setAttribute("aggr_function_id", StringUtilities.encodeAttributeValue(meas.getAggrFunction().getObjectID()));
			}
			// Summary levels are added to the wrapper element before it is attached, so they nest
			// under measure_wrapper.
			appendSummaryLevels(measureWrapper, meas);
			parent.appendChild(measureWrapper);
		}
	}

	private void appendSummaryLevels(Element parent, Slice.MeasureWrapper meas){
		// Reads the wrapper's levels field directly and writes one summary_level child per level,
		// in iteration order.
		Iterator sumlevels = meas.levels.iterator();
		while (sumlevels.hasNext()){
			Level level = (Level)sumlevels.next();
			Element summarylevel = parent.getOwnerDocument().createElement("summary_level");
			summarylevel.setAttribute("level_id", StringUtilities.encodeAttributeValue(level.getObjectID()));
			parent.appendChild(summarylevel);
		}
	}
	
	private void appendSelectedLevels(Element parent, Slice slice){
		Iterator sellevels = slice.getSelectedLevels().iterator();
		while (sellevels.hasNext()){
			Slice.SelectedLevel sellevel = (Slice.SelectedLevel)sellevels.next();
			Element selectedlevel = parent.getOwnerDocument().createElement("selected_level");
			// Dimension, hierarchy and level are dereferenced without checks, so each selected
			// level needs all three set; the rollup link below is the only optional reference.
			selectedlevel.setAttribute("dimension_id", StringUtilities.encodeAttributeValue(sellevel.getDimension().getObjectID()));
			selectedlevel.setAttribute("hierarchy_id", StringUtilities.encodeAttributeValue(sellevel.getHierarchy().getObjectID()));
			selectedlevel.setAttribute("level_id", StringUtilities.encodeAttributeValue(sellevel.getLevel().getObjectID()));
			selectedlevel.setAttribute("selected_attributes", sellevel.getSelAttrIDs());
			if (sellevel.rollupLink!=null) selectedlevel.setAttribute("rolluplink", StringUtilities.encodeAttributeValue(sellevel.rollupLink.getObjectID()));
			parent.appendChild(selectedlevel);
		}
	}

	/**
	 * Unlike the other sections, the slice_mappings element is created inside this helper and
	 * attached to parent at the end, even when there are no mappings.
	 */
	private void appendSliceMappings(Element parent, Slice slice)
	{
		Document doc = parent.getOwnerDocument();
		Element e_mappings = doc.createElement("slice_mappings");
		Iterator it = slice.getSliceMappings().iterator();
		while (it.hasNext()){
			Slice.SliceMapping curr = (Slice.SliceMapping)it.next();
			Element contained = doc.createElement("contained");
			contained.setAttribute("oid", StringUtilities.encodeAttributeValue(curr.getAttribute().getObjectID()));
			// When no mapping is set, the attribute is still written with an empty value, so every
			// contained element carries both oid and mappingid.
			contained.setAttribute("mappingid", ((curr.getMapping()!=null)?StringUtilities.encodeAttributeValue(curr.getMapping().getObjectID()):""));
			e_mappings.appendChild(contained);
		}
		parent.appendChild(e_mappings);
	}
}
