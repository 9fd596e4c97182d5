/*
 * Rebuilds a Slice from its saved XML element. super.recreateObject supplies the Slice, and
 * recreateObject then reads the "attributes", "levels" and "selectioncriterias" property maps and
 * the nested measure-wrapper, selected-level and slice-mapping elements. Each stored ID is
 * resolved against object sets already present in the design, and any reference that cannot be
 * found is skipped rather than reported. The entity must be resolved before handleSliceMappings
 * runs, because mappings are only read for a slice that has an entity. Last, the slice's file path
 * is built from the current design path, getRelativePath and the decoded object ID.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLSlice extends AbstractRXMLDesignObject implements MDConstants {

	public RXMLSlice(XMLPersistenceManager xml) {
		super(xml);
	}

	protected DesignObject instantiateDesignObject(String obID, Design design, Element elem) {
		obID = StringUtilities.decodeAttributeValue(obID);
		return design.getMultidimensionalDesign().getSliceSet().createSlice(obID);

	}

	public Object recreateObject(Element elem, Design design, boolean creatingDefaultName) {
		Slice sl = (Slice) super.recreateObject(elem, design, creatingDefaultName);

		// set Attributes
		Map hm = getProperties(elem, "attributes");
		sl.setDescription((String) hm.get("description"));
		// Boolean.valueOf(String) gives false for null or for any text other than "true" in any
		// case, so a missing readonly or fullyrealized property loads as false.
		sl.setReadOnlySlice(Boolean.valueOf((String) hm.get("readonly")).booleanValue());
		sl.setFullyRealized(Boolean.valueOf((String) hm.get("fullyrealized")).booleanValue());

		String entity_id = (String) hm.get("entity");
		// The literal text "null" in any case means no entity. A missing property gives a null ID,
		// which still passes this test and is looked up.
		if (!"null".equalsIgnoreCase(entity_id)) {
			// The lookup is in the logical design's entity set, so that set must already be
			// populated. An unknown ID leaves the entity unset, which later also skips every slice
			// mapping.
			Entity ent = (Entity) sl.getDesign().getLogicalDesign().getEntitySet().getObjectByID(entity_id);
			if (ent != null) {
				sl.setEntity(ent);
			}
		}

		// levels
		Map lm = getProperties(elem, "levels");
		// Only the map values, which are level IDs, are used; the keys just enumerate the entries.
		// Levels are added in the key set's iteration order.
		Object[] names = lm.keySet().toArray();
		for (int i = 0; i < names.length; i++) {
			String ol_id = (String) lm.get(names[i]);
			Level lev = (Level) sl.getDesign().getMultidimensionalDesign().getLevelSet().getObjectByID(ol_id);
			if (lev != null) {
				sl.addLevel(lev);
			}
		}
		// selection criterias
		Map scm = getProperties(elem, "selectioncriterias");
		Object[] selnames = scm.keySet().toArray();
		for (int i = 0; i < selnames.length; i++) {
			String sc_id = (String) scm.get(selnames[i]);
			SelectionCriteria sc = (SelectionCriteria) sl.getDesign().getMultidimensionalDesign()
					.getSelectionCriteriaSet().getObjectByID(sc_id);
			if (sc != null) {
				// The link is set in both directions: the criteria points back to this slice, and
				// the slice lists the criteria.
				sc.setSlice(sl);
				sl.addSelectionCriteria(sc);
			}
		}
		// add specific information
		handleAggrFunctions(elem, sl);
		handleSelectedLevels(elem, sl);
		handleSliceMappings(elem, sl);

		StringBuffer fs = new StringBuffer();
		if (getPersistenceManager().getAppView() != null) {
			fs.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}

		// With design path "/w", design name "D", multidimensional ID "M", slicePath "slices" and
		// object ID "S", the result is "/w/D/multidimensional/M/slices/S.dmd".
		fs.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(sl.getObjectID()))
				.append(".dmd");
		sl.setFilePath(fs.toString());
		return sl;
	}

	public Object recreateDesign(Document doc, DesignPart partElement, boolean creatingDefaultName) {
		return null;
	}

	public String getRelativePath() {

		StringBuffer fs = new StringBuffer();
		// The design and multidimensional prefix is added only when an app view exists and the
		// current design has at least one multidimensional design. Otherwise the result is just
		// the configured slicePath.
		if (getPersistenceManager().getAppView() != null
				&& getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String dName = getPersistenceManager().getAppView().getDesignName();
			String moID = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign()
					.getObjectID();
			fs.append(dName).append('/').append("multidimensional").append('/').append(moID).append('/');
		}
		fs.append(getConfiguration().get("slicePath"));
		return fs.toString();
	}

	private void handleAggrFunctions(Element elem, Slice sl) {
		Element mwrappers = getFirstChildByTagName(elem, "measure_wrappers");
		if (mwrappers != null) {
			// getElementsByTagName matches descendants at any depth, not only direct children.
			// Each match becomes a MeasureWrapper appended to the list returned by
			// getSelectedMeasureWrappers.
			NodeList mwl = mwrappers.getElementsByTagName("measure_wrapper");
			int swn = mwl.getLength();
			List mwlist = sl.getSelectedMeasureWrappers();
			for (int i = 0; i < swn; i++) {
				Element me = (Element) mwl.item(i);
				Slice.MeasureWrapper mw = sl.createMeasureWrapper(me.getAttribute("measure_id"),
						me.getAttribute("aggr_function_id"));
				// Summary levels are attached to the wrapper before the wrapper is added to the
				// slice's list.
				handleSummaryLevels(me, mw, sl);
				mwlist.add(mw);
			}

		}
	}

	private void handleSummaryLevels(Element mwElem, Slice.MeasureWrapper mwrap, Slice slice) {
		NodeList mwl = mwElem.getElementsByTagName("summary_level");
		int swn = mwl.getLength();
		for (int i = 0; i < swn; i++) {
			Element me = (Element) mwl.item(i);
			String lev_id = me.getAttribute("level_id");
			// The slice's design part is cast to MultidimensionalDesign, and level IDs that are
			// not found are dropped.
			Level lev = (Level) ((MultidimensionalDesign) slice.getDesignPart()).getLevelSet().getObjectByID(lev_id);
			if (lev != null) {
				mwrap.levels.add(lev);
			}
		}
	}

	private void handleSelectedLevels(Element elem, Slice slice) {
		Element selLevels = getFirstChildByTagName(elem, "selected_levels");
		if (selLevels != null) {
			NodeList mwl = selLevels.getElementsByTagName("selected_level");
			int swn = mwl.getLength();
			List mwlist = slice.getSelectedLevels();
			for (int i = 0; i < swn; i++) {
				Element me = (Element) mwl.item(i);
				String dim_id = me.getAttribute("dimension_id");
				String hier_id = me.getAttribute("hierarchy_id");
				String lev_id = me.getAttribute("level_id");
				String sa_ids = me.getAttribute("selected_attributes");
				String rl_id = me.getAttribute("rolluplink");

				// SelectedLevel is an inner class, so it is created through the slice instance and
				// receives the dimension, hierarchy and level IDs as raw attribute strings.
				Slice.SelectedLevel sl = slice.new SelectedLevel(dim_id, hier_id, lev_id, slice);

				if (sa_ids != null) {
					sl.setSelAttrIDs(sa_ids);
				}
				if (rl_id != null) {
					// A rollup link ID that does not resolve leaves rollupLink null, and the
					// selected level is still added.
					sl.rollupLink = (RollupLink) ((MultidimensionalDesign) slice.getDesignPart()).getRollupLinkSet()
							.getObjectByID(rl_id);
				}

				mwlist.add(sl);
			}

		}
	}

	private void handleSliceMappings(Element elem, Slice slice) {
		// Mapped attributes are looked up inside the slice's entity by "oid", so without an entity
		// there is nothing to resolve against.
		if (slice.getEntity() != null) {
			Element slmals = getFirstChildByTagName(elem, "slice_mappings");
			if (slmals != null) {
				NodeList alist = slmals.getElementsByTagName("contained");
				int swn = alist.getLength();
				for (int i = 0; i < swn; i++) {
					Element me = (Element) alist.item(i);
					String attr_oi = me.getAttribute("oid");
					String attr_id = me.getAttribute("mappingid");

					Attribute attr = (Attribute) slice.getEntity().getElementByID(attr_oi);
					if (attr != null) {
						// The mapping target is looked up across the whole design by "mappingid".
						// Both ends must resolve, or the mapping is dropped.
						DesignObject attr_elem = slice.getDesign().getDesignObject(attr_id);
						if (attr_elem != null) {
							Slice.SliceMapping mapping = slice.new SliceMapping(attr, attr_elem);
							slice.getSliceMappings().add(mapping);
						}
					}
				}

			}

		}
	}

	/**
	 * The check is an exact class match, so subclasses of Slice are not claimed by this reader.
	 */
	public boolean isReaderForClass(Class clazz) {
		return (clazz == Slice.class);
	}

}
