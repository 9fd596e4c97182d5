/*
 * Rebuilds a measure folder from its XML element. The folder is created under its decoded ID and
 * given its description. It is added as a subfolder of its parent folder when that folder is
 * found. Its contents are then filled from the "measure_wrappers" and "measures" children, and its
 * .dmd file path is set. Each entry becomes an MFElement that pairs a parent design object either
 * with a measure or, when the parent is a Slice, with that slice's measure wrapper for the measure
 * and aggregation function ID.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLMeasureFolder extends AbstractRXMLDesignObject implements MDConstants
{
	public RXMLMeasureFolder(XMLPersistenceManager pm) {
		super(pm);
	}


	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject#instantiateDesignObject(java.lang.String, oracle.dbtools.crest.model.design.Design, org.w3c.dom.Element)
	 */
	protected DesignObject instantiateDesignObject(String elementObjectID, Design design, Element objectElement)
	{
		return design.getMultidimensionalDesign().getMeasureFolderSet().createMeasureFolder(
				StringUtilities.decodeAttributeValue(elementObjectID));
	}

	public Object recreateObject(Element objectElement,
			Design design,
			boolean createNew)
	{
		MeasureFolder measureFolder = (MeasureFolder) super.recreateObject(objectElement, design, createNew);
		Map attributes = getProperties(objectElement, "attributes");
		measureFolder.setDescription((String) attributes.get("description"));

		//parent folder
		String parentElementID = (String)attributes.get("parent_folder");
		// When parent_folder matches no folder in the set, the folder is not attached to any
		// parent.
		MeasureFolder parentMeasureFolder = (MeasureFolder)measureFolder.getDesign()
				.getMultidimensionalDesign().getMeasureFolderSet().getObjectByID(parentElementID);
		if(parentMeasureFolder != null) {
			parentMeasureFolder.addSubfolders(measureFolder);
		}
		//measure wrappers
		appendObject(getFirstChildByTagName(objectElement, "measure_wrappers"),
				measureFolder, "measure_wrapper");

		//measures
		appendObject(getFirstChildByTagName(objectElement, "measures"),
				measureFolder, "measure");

		// Built the same way as the measure path: an optional design path and '/', then the
		// relative path, the decoded ID and ".dmd".
		StringBuffer filePath = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath())
					.append('/');
		}
		filePath.append(getRelativePath()).append('/')
		.append(StringUtilities.decodeAttributeValue(measureFolder.getObjectID()))
		.append(".dmd");
		measureFolder.setFilePath(filePath.toString());
		return measureFolder;
	}

	/**
	 * append the elements with the specified tag as MFElements of the measure folder
	 * @param measuresElement the father element
	 * @param measureFolder the measure folder
	 * @param measureTag the tag of the child elements
	 */
	private void appendObject(Element measuresElement, MeasureFolder measureFolder,
			String measureTag) {
		// A missing container element adds nothing.
		if(measuresElement != null) {
			NodeList measuresElements = measuresElement.getElementsByTagName(measureTag);
			int length = measuresElements.getLength();
			for(int i = 0; i < length; i++) {
				Element measure_element = (Element) measuresElements.item(i);
				String measureID = measure_element.getAttribute("measure_id");
				String parentID = measure_element.getAttribute("mfelement_parent_id");
				Measure measure = (Measure)measureFolder.getDesign().getMultidimensionalDesign()
						.getMeasureSet().getObjectByID(measureID);
				// The parent is looked up across the whole design, not in one set, so it can be a
				// Slice or any other design object.
				DesignObject parent = measureFolder.getDesign().getDesignObject(parentID);
				MeasureFolder.MFElement mfElement = null;
				// Under a Slice the entry is resolved through the slice's wrapper for this measure
				// and aggr_function_id; otherwise the measure itself must exist.
				if(parent instanceof Slice) {
					String aggrFuncID = measure_element.getAttribute("aggr_function_id");
					Slice.MeasureWrapper mw = ((Slice) parent).getMeasureWrapper(measure, aggrFuncID);
					if(mw != null) {
						mfElement = measureFolder.new MFElement(parent, mw);
					}
				} else {
					if(measure != null) {
						mfElement = measureFolder.new MFElement(parent, measure);
					}
				}
				// Entries that resolve to neither a wrapper nor a measure are dropped.
				if(mfElement != null) {
					measureFolder.addMeasure(mfElement);
				}
			}
		}
	}


	public Object recreateDesign(Document designDoc, DesignPart part, boolean createNew) {
		return null;
	}

	/**
	 * Same prefix rule as the other readers, ending in the configured measureFolderPath.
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
		path.append(getConfiguration().get("measureFolderPath"));
		return path.toString();
	}

	public boolean isReaderForClass(Class class1) {
		return class1 == MeasureFolder.class;
	}
}
