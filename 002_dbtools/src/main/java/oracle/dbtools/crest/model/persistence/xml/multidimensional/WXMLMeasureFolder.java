/*
 * Serializes a MeasureFolder into XML and computes its relative storage path. canWrite caches the
 * accepted folder so getRelativePath can prefix the configured measureFolderPath with the design
 * name and design part id. appendDesignObjectInfo writes a sorted attributes map, then a
 * measure_wrappers block and a measures block. appendMeasureWrappers and appendMeasures fill these
 * from the folder's two separate element lists, and wrapper entries also get nested summary
 * levels.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * Writes MeasureFolder objects to XML.
 * 
 * <h4>Path</h4>
 * ${design.name}/multidimensional/${designPart.objectID}/ followed by the configured measure folder path
 */
public class WXMLMeasureFolder extends AbstractWXMLDesignObject implements MDConstants {
    /**
     * Folder last accepted by canWrite; only getRelativePath reads it.
     */
    private MeasureFolder measureFolder = null;

    public WXMLMeasureFolder(XMLPersistenceManager xmlPManager) {
        super(xmlPManager);
    }

    @Override
    public boolean canWrite(Object object) {
        boolean canWrite = object instanceof MeasureFolder;
        if (canWrite) {
            measureFolder = (MeasureFolder) object;
        }
        return canWrite;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sb = new StringBuffer();
        if (measureFolder != null) {
            sb.append(measureFolder.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional").append('/')
                    .append(StringUtilities.encodeAttributeValue(measureFolder.getDesignPart().getObjectID()))
                    .append('/');
        }
        sb.append(getConfiguration().get("measureFolderPath"));
        return sb.toString();
    }

    @Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
        if (designObject instanceof MeasureFolder) {
            MeasureFolder measureFolder = (MeasureFolder) designObject;

            Map<String, String> props = new TreeMap<String, String>();
            props.put("description", String.valueOf(measureFolder.getDescription()));
            // A parent folder is written as its encoded id. Without one, String.valueOf(null)
            // yields the text "null", so parent_folder is always present; a top-level folder, for
            // example, gives parent_folder = "null".
            if (measureFolder.getParentFolder() != null) {
                props.put("parent_folder",
                        StringUtilities.encodeAttributeValue(String.valueOf(measureFolder.getParentFolder()
                                .getObjectID())));
            } else {
                props.put("parent_folder", String.valueOf(measureFolder.getParentFolder()));
            }

            appendProperties(parent, "attributes", props);
            // Both container elements are added even when their lists are empty, with wrappers
            // before measures.
            Element wrappersED = parent.getOwnerDocument().createElement("measure_wrappers");
            appendMeasureWrappers(wrappersED, measureFolder);
            parent.appendChild(wrappersED);

            Element measuresED = parent.getOwnerDocument().createElement("measures");
            appendMeasures(measuresED, measureFolder);
            parent.appendChild(measuresED);
        }
    }

    private void appendMeasureWrappers(Element parent, MeasureFolder folder) {
        // Each element from getOnlyMeasureWrapper must hold a Slice.MeasureWrapper, or the cast on
        // the next lines fails with ClassCastException.
        for (MeasureFolder.MFElement element : (List<MeasureFolder.MFElement>) folder.getOnlyMeasureWrapper()) {
            Element measureEl = parent.getOwnerDocument().createElement("measure_wrapper");
            Slice.MeasureWrapper measure = (Slice.MeasureWrapper) element.getMeasure();
            // The id written is that of the wrapped measure, not of the wrapper. It sits alongside
            // the id of the element's parent, so getParent must return non-null.
            measureEl.setAttribute("measure_id",
                    StringUtilities.encodeAttributeValue(measure.getMeasure().getObjectID()));
            measureEl.setAttribute("mfelement_parent_id",
                    StringUtilities.encodeAttributeValue(element.getParent().getObjectID()));
            // aggr_function_id is omitted when the wrapper has no aggregation function.
            if (measure.getAggrFunction() != null) {
                measureEl.setAttribute("aggr_function_id",
                        StringUtilities.encodeAttributeValue(measure.getAggrFunction().getObjectID()));
            }
            // Summary levels are nested inside the wrapper's own element before it is attached to
            // the measure_wrappers container.
            appendSummaryLevels(measureEl, measure);

            parent.appendChild(measureEl);
        }
    }

    private void appendMeasures(Element parent, MeasureFolder folder) {
        // Plain measures record just their id and the element's parent id; the cast requires
        // getOnlyMeasures to supply elements whose measure is a Measure.
        for (MeasureFolder.MFElement element : (List<MeasureFolder.MFElement>) folder.getOnlyMeasures()) {
            Element measureEl = parent.getOwnerDocument().createElement("measure");
            measureEl.setAttribute("measure_id",
                    StringUtilities.encodeAttributeValue(((Measure) element.getMeasure()).getObjectID()));
            measureEl.setAttribute("mfelement_parent_id",
                    StringUtilities.encodeAttributeValue(element.getParent().getObjectID()));
            parent.appendChild(measureEl);
        }
    }

    /**
     * Produces the same summary_level output as WXMLMeasure, but reads the levels stored on the
     * wrapper rather than on an aggregation function; one element carrying the encoded level id is
     * written per level.
     */
    private void appendSummaryLevels(Element parent, Slice.MeasureWrapper measure) {
        for (Level level : (List<Level>) measure.levels) {
            Element levelED = parent.getOwnerDocument().createElement("summary_level");
            levelED.setAttribute("level_id", StringUtilities.encodeAttributeValue(level.getObjectID()));
            parent.appendChild(levelED);
        }
    }
}
