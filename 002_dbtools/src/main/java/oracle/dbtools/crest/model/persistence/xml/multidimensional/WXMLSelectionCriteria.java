/*
 * Serializes a selection criteria object into XML. canWrite accepts a SelectionCriteria and keeps
 * it, so that getRelativePath can prefix the configured selcriteriaPath value with the design name
 * and the encoded ID of its design part. Without a prior canWrite, only the configured value is
 * returned. appendDesignObjectInfo writes the criteria text, description, entity, partition, and
 * the measure and aggregation function of the measure wrapper as one sorted property map, with no
 * child object lists.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLSelectionCriteria extends AbstractWXMLDesignObject implements MDConstants {
	
	private SelectionCriteria sc = null;
	
	public WXMLSelectionCriteria(XMLPersistenceManager book) {
		super(book);
	}

	public boolean canWrite(Object design) {
		if(design instanceof SelectionCriteria) {
			this.sc = (SelectionCriteria)design;
			return true;
		}
		return false;
	}

	@Override
    public String getRelativePath() {
		StringBuffer sb = new StringBuffer();
		if(sc != null){
			sb.append(sc.getDesignPart().getAppView().getDesignName())
			  .append("/").append("multidimensional").append("/").append(StringUtilities.encodeAttributeValue(sc.getDesignPart().getObjectID())).append("/");
		}
		sb.append(getConfiguration().get("selcriteriaPath"));
		return sb.toString();
	}

	@Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
		if(designObject instanceof SelectionCriteria){
			SelectionCriteria sc = (SelectionCriteria)designObject;
			Map props = new TreeMap();
			// String.valueOf turns a null criteria, description or partition into the text "null",
			// which matches the placeholder used for missing references.
			props.put("selectioncriteria", String.valueOf(sc.getSelectionCriteria()));
			props.put("description", String.valueOf(sc.getDescription()));
			
			// The entity reference is encoded only when present; otherwise the literal "null" is
			// stored.
			props.put("entity", String.valueOf(sc.getEntity()!=null?StringUtilities.encodeAttributeValue(sc.getEntity().getObjectID()):"null"));
			props.put("partition", String.valueOf(sc.getPartition()));
			
			// Measure and aggregation function come from the same wrapper; each is "null" when no
			// wrapper is set or when the wrapper does not hold it.
			props.put("measure_id", String.valueOf(sc.getMeasureWrapper()!=null&&sc.getMeasureWrapper().getMeasure()!=null?StringUtilities.encodeAttributeValue(sc.getMeasureWrapper().getMeasure().getObjectID()):"null"));
			props.put("aggr_function_id", String.valueOf(sc.getMeasureWrapper()!=null&&sc.getMeasureWrapper().getAggrFunction()!=null?StringUtilities.encodeAttributeValue(sc.getMeasureWrapper().getAggrFunction().getObjectID()):"null"));
			
			appendProperties(parent, "attributes", props);
		}
	}
}
