/*
 * Describes a group of logical attributes carried by flows, together with sizing data: a volume
 * and a growth rate per Day, Month or Year. Flow membership is not stored on this object.
 * getInfoFlows recomputes it on each call by scanning every flow in the data flow designs and in
 * the tasks of the transformation packages, and removeFromFlows uses that scan to detach this
 * structure from each flow. The GROWTH_RATE_UNITS arrays are index-aligned, like the other
 * display/internal pairs.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.editor.process.InfoStructurePropertiesDialogEx;

public class InfoStructure extends AbstractProcessObject {
	/*
	 * Growth Rate Unit: Day, Month, Year. Localized display strings.
	 */
	public static final String GROWTH_RATE_UNITS_DISPLAY[] = new String[] {
			/* 0 */Messages.getString("InfoStructure.Day"),
			/* 1 */Messages.getString("InfoStructure.Month"),
			/* 2 */Messages.getString("InfoStructure.Year") };

	/*
	 * Internal values, independent of the locale.
	 */
	public static final String GROWTH_RATE_UNITS[] = new String[] {
			/* 0 */"Day",
			/* 1 */"Month",
			/* 2 */"Year" };

	/**
	 * Attributes in insertion order. addAttribute does not check for duplicates.
	 */
	private List attributes;

	private int volume;

	private int growthRatePercent;

	private String growthRateUnit;

	/**
	 * Scratch list that getInfoFlows clears and refills on each call. A list returned earlier
	 * changes when the method runs again.
	 */
	private List flows;

	public static final String TYPE_NAME = "InfoStructure";

	public InfoStructure(DesignPart designPart) {
		super(designPart);
		attributes = new ArrayList();
		volume = 0;
		growthRatePercent = 0;
		growthRateUnit = GROWTH_RATE_UNITS[0];
		flows = new ArrayList();
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	@Override
	public String getIDPrefix() {
		return "ISTR";
	}

	/**
	 * Returns the live list.
	 */
	public List getAttributes() {
		return attributes;
	}

	public void addAttribute(Attribute attribute) {
		attributes.add(attribute);
	}

	public void removeAttribute(Attribute attribute) {
		attributes.remove(attribute);
	}

	// Not implemented; always returns null.
	public List getProcesses() {
		return null;
	}

	/**
	 * Scans the flows of every data flow design, then those of every task in every transformation
	 * package, and collects each flow that lists this structure. A flow found twice is kept once.
	 * The result is the shared flows field, not a new list.
	 */
	public List getInfoFlows() {
		flows.clear();
		for (Iterator iter = getDesign().getProcessModel().getDataFlowDesigns().iterator(); iter
				.hasNext();) {
			DataFlowDesign dfd = ((DataFlowDesign) iter.next());
			for (Iterator flowiter = dfd.getFlowSet().iterator(); flowiter.hasNext();) {
				Flow flow = (Flow) flowiter.next();
				if (flow.getInfoStructures().contains(this)) {
					if (!flows.contains(flow)) {
						flows.add(flow);
					}
				}
			}
		}

		for (Iterator packageIter = getDesign().getProcessModel().getTransformationPackageSet()
				.iterator(); packageIter.hasNext();) {
			TransformationPackage tfp = (TransformationPackage) packageIter.next();
			for (Iterator taskIter = tfp.getTransformationTaskSet().iterator(); taskIter.hasNext();) {
				TransformationTask task = (TransformationTask) taskIter.next();
				for (Iterator flowIter = task.getFlowSet().iterator(); flowIter.hasNext();) {
					Flow flow = (Flow) flowIter.next();
					if (flow.getInfoStructures().contains(this)) {
						if (!flows.contains(flow)) {
							flows.add(flow);
						}
					}
				}
			}
		}
		return flows;
	}

	/**
	 * Only each flow's structure list is modified, not the list being iterated, so the loop is not
	 * disturbed. The flows field keeps the old flows until getInfoFlows runs again.
	 */
	public void removeFromFlows() {
		for (Iterator flowiter = getInfoFlows().iterator(); flowiter.hasNext();) {
			Flow flow = (Flow) flowiter.next();
			flow.getInfoStructures().remove(this);
		}
	}

	public int getGrowthRatePercent() {
		return growthRatePercent;
	}

	public void setGrowthRatePercent(int growthRatePercent) {
		this.growthRatePercent = growthRatePercent;
	}

	public String getGrowthRateUnit() {
		return growthRateUnit;
	}

	public void setGrowthRateUnit(String growthRateUnit) {
		this.growthRateUnit = growthRateUnit;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			InfoStructurePropertiesDialogEx dlg = new InfoStructurePropertiesDialogEx(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * Resolves to <storage path>/infostructure/<object ID>.xml in canonical form. An IOException
	 * yields null.
	 */
	@Override
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(), "infostructure/"
					+ getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Linear search by object ID. Returns null when no attribute matches.
	 */
	public Attribute getAttributeByID(String id) {
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			Attribute attribute = (Attribute) iter.next();
			if (attribute.getObjectID().equals(id)) {
				return attribute;
			}
		}
		return null;
	}
}
