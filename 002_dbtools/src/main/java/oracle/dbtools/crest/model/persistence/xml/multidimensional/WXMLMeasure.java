/*
 * Serializes a multidimensional Measure into XML and computes its relative storage path. canWrite
 * caches any accepted Measure for getRelativePath, which needs that cache to add the design name
 * and design part prefix before the configured measurePath. appendDesignObjectInfo fills one
 * sorted property map, partly through appendOLAPMeasureProperties, and writes it. It then lists
 * the measure's attributes and an aggregation_functions block whose entries each carry their
 * dimensions and their summary levels from appendSummaryLevels.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * Writes Measure objects to XML.
 * 
 * <h4>Path</h4>
 * ${design.name}/multidimensional/${designPart.objectID}/ followed by the configured measure path
 */
public class WXMLMeasure extends AbstractWXMLDesignObject implements MDConstants {
    /**
     * Measure last accepted by canWrite; before the first accepting call it is null, and
     * getRelativePath then returns only the configured suffix.
     */
    private Measure measure = null;

    public WXMLMeasure(XMLPersistenceManager xmlPManager) {
        super(xmlPManager);
    }

    @Override
    public boolean canWrite(Object object) {
        boolean canWrite = object instanceof Measure;
        if (canWrite) {
            measure = (Measure) object;
        }
        return canWrite;
    }

    @Override
    public String getRelativePath() {
        StringBuffer sb = new StringBuffer();
        if (measure != null) {
            sb.append(measure.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional").append('/')
                    .append(StringUtilities.encodeAttributeValue(measure.getDesignPart().getObjectID())).append('/');
        }
        sb.append(getConfiguration().get("measurePath"));
        return sb.toString();
    }

    @Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
        if (designObject instanceof Measure) {
            Measure measure = (Measure) designObject;

            // TreeMap keeps the keys sorted; values wrapped in String.valueOf become the text
            // "null" when absent.
            Map<String, String> props = new TreeMap<String, String>();
            props.put("description", String.valueOf(measure.getDescription()));
            props.put("isformula", String.valueOf(measure.isFormula()));
            props.put("is_custom_formula", String.valueOf(measure.isCustomFormula()));
            props.put("formula", String.valueOf(measure.getFormula()));
            props.put("aw_formula_type", String.valueOf(measure.getOracleAWFormulaType()));
            props.put("act_as_fact_dimension", String.valueOf(measure.isActAsFactDimension()));
            props.put("aggregation_function", String.valueOf(measure.getDefaultAggregationFunction()));
            // where_clause and additivity are put without String.valueOf, so a null value stays a
            // real null entry in the map rather than the text "null".
            props.put("where_clause", measure.getWhereClause());
            props.put("additivity", measure.getAdditivity());

            // Adds the aw_ keys into the same map; it must run before appendProperties below so
            // that those keys are written.
            appendOLAPMeasureProperties(measure, props);

            // measure_fact is recorded only for non-formula measures that have a fact, so formula
            // measures never get it even when a fact is set.
            if (!measure.isFormula() && measure.getMeasureFact() != null) {
                props.put("measure_fact", StringUtilities.encodeAttributeValue(measure.getMeasureFact().getObjectID()));
            }
            appendProperties(parent, "attributes", props);

            // Attributes are written as objects under attributes_list, separate from the
            // attributes property block written just above.
            appendObjects(parent, measure.getAttributes().toArray(), "attributes_list");

            // The functions element is filled while still detached and is attached to parent once
            // all aggregation_function children are added.
            Element functionsED = parent.getOwnerDocument().createElement("aggregation_functions");
            appendAggrFunctions(functionsED, measure);
            parent.appendChild(functionsED);
        }
    }

    /**
     * Seven scalar OLAP values are always put, null ones as the text "null"; the four object
     * references are put as encoded ids only when set, so their keys are otherwise absent.
     */
    private void appendOLAPMeasureProperties(Measure measure, Map<String, String> props) {
        props.put("aw_operator", String.valueOf(measure.getOLAPOperator()));
        props.put("aw_offset", String.valueOf(measure.getOLAPOffset()));
        props.put("aw_start", String.valueOf(measure.getOLAPStart()));
        props.put("aw_step", String.valueOf(measure.getOLAPStep()));
        props.put("aw_stop", String.valueOf(measure.getOLAPStop()));
        props.put("aw_pd_operation", String.valueOf(measure.getOLAPPeriodToDateOperation()));
        props.put("aw_rank_direction", String.valueOf(measure.getRankDirectionCode()));
        if (measure.getOLAPDimension() != null) {
            props.put("aw_dimension", StringUtilities.encodeAttributeValue(measure.getOLAPDimension().getObjectID()));
        }
        if (measure.getOLAPHierarchy() != null) {
            props.put("aw_hierarchy", StringUtilities.encodeAttributeValue(measure.getOLAPHierarchy().getObjectID()));
        }
        if (measure.getOLAPLevel() != null) {
            props.put("aw_level", StringUtilities.encodeAttributeValue(measure.getOLAPLevel().getObjectID()));
        }
        if (measure.getUsedOLAPMeasure() != null) {
            props.put("aw_measure", StringUtilities.encodeAttributeValue(measure.getUsedOLAPMeasure().getObjectID()));
        }
    }

    /**
     * Writes one aggregation_function element per function with its id, name, alias, a default
     * flag, comma-joined dimension ids and nested summary_level children.
     */
    private void appendAggrFunctions(Element parent, Measure measure) {
        for (Measure.AggregateFunction function : (List<Measure.AggregateFunction>) measure.getAggregateFunctions()) {
            Element functionED = parent.getOwnerDocument().createElement("aggregation_function");
            functionED.setAttribute("id", StringUtilities.encodeAttributeValue(function.getObjectID()));
            functionED.setAttribute("function", function.name);
            functionED.setAttribute("measure_alias", function.measureAlias);
            // The default flag compares by reference with the measure's default function, so it is
            // "true" only for that exact object; two functions, the second being the default, give
            // "false" then "true".
            functionED.setAttribute("default", String.valueOf(function == measure.getDefaultAggregationFunction()));
            // Dimension ids are joined with commas and no trailing separator: dimensions D1 and D2
            // give "D1,D2", and no dimensions give an empty string.
            Iterator iter = function.dimensions.iterator();
            StringBuffer dimensionIds = new StringBuffer();
            boolean first = true;
            while (iter.hasNext()) {
                if (first) {
                    first = false;
                } else {
                    dimensionIds.append(',');
                }
                dimensionIds.append(StringUtilities.encodeAttributeValue(((DesignObject) iter.next()).getObjectID()));
            }
            functionED.setAttribute("dimensions", dimensionIds.toString());
            appendSummaryLevels(functionED, function);

            parent.appendChild(functionED);
        }
    }

    /**
     * Adds one summary_level element per level of the function, each carrying only the encoded
     * level id; the raw list cast assumes every entry is a Level.
     */
    private void appendSummaryLevels(Element parent, Measure.AggregateFunction function) {
        for (Level level : (List<Level>) function.levels) {
            Element levelED = parent.getOwnerDocument().createElement("summary_level");
            levelED.setAttribute("level_id", StringUtilities.encodeAttributeValue(level.getObjectID()));
            parent.appendChild(levelED);
        }
    }
}
