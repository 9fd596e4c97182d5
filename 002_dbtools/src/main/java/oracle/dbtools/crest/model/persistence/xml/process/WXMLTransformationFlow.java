/*
 * Writes a transformation flow into an XML element, and works out the folder path the flow's file
 * goes under. canWrite accepts only objects whose class is exactly TransformationFlow and keeps
 * that object in the flow field, which getRelativePath reads later, so getRelativePath gives a
 * per-flow path only after a successful canWrite. appendDesignObjectInfo adds the flow's synonym,
 * three connection elements, a sorted attribute map and its info structures.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLTransformationFlow extends AbstractWXMLDesignObject implements DFConstants {
	/**
	 * Set only by canWrite; a later canWrite that returns false leaves the earlier flow here.
	 */
	private Flow flow = null;
	
	public WXMLTransformationFlow(XMLPersistenceManager xmlPersistenceManager) {
		super(xmlPersistenceManager);
	}

	@Override
	public boolean canWrite(Object designObject) {
		// Compares exact classes, so a subclass of TransformationFlow is rejected even though it
		// is a Flow.
		boolean ret = TransformationFlow.class == designObject.getClass();
		if (ret)
			flow = (Flow)designObject;
		return ret;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer file = new StringBuffer();
		// For design name D, package ID P and path ID X this builds "D/pm/tp/P'/X/" (P' is the
		// encoded ID), then adds the configured flowPath. With no flow, only flowPath is returned.
		// The cast assumes the flow's design part is a TransformationTask.
		if (flow != null)
			file.append(flow.getDesignPart().getAppView().getDesignName()).append('/').append("pm/tp").append('/')
				.append(StringUtilities.encodeAttributeValue(((TransformationTask)flow.getDesignPart()).getTransformationPackage().getObjectID())).append('/')
				.append(flow.getDesignPart().getPathIDString()).append('/');
		file.append(getConfiguration().get("flowPath"));
		return file.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element parentElem, DesignObject designObject) {
		if (designObject instanceof Flow) {
			Flow tf = (Flow)designObject;
			parentElem.setAttribute("synonym", tf.getSynonym());
			appendConnectionInfo(parentElem, tf.getSourceConnection(), "source");
			appendConnectionInfo(parentElem, tf.getTargetConnection(), "target");
			appendParentInfo(parentElem, tf.getParentObject(), "parent");
			// A TreeMap yields its keys in sorted order: event, loggingflow, opCreate, opDelete,
			// opRead, opUpdate, systemobjective.
			final Map attributes = new TreeMap();
			// With no event, the literal string "null" is stored instead of an encoded ID.
			attributes.put("event", tf.getEvent() != null ? StringUtilities.encodeAttributeValue(tf.getEvent().getObjectID()) : "null");
			attributes.put("loggingflow", String.valueOf(tf.isLogging()));
			attributes.put("systemobjective", tf.getSystemObjective());
			attributes.put("opCreate", String.valueOf(tf.isOpCreate()));
			attributes.put("opRead", String.valueOf(tf.isOpRead()));
			attributes.put("opUpdate", String.valueOf(tf.isOpUpdate()));
			attributes.put("opDelete", String.valueOf(tf.isOpDelete()));
			appendProperties(parentElem, "attributes", attributes);
			appendObjects(parentElem, tf.getInfoStructures().toArray(), "infostructures");
		}
	}
	
	/**
	 * Each endpoint becomes its own connection element, whose dfobject is the encoded ID of the
	 * connected process object or the string "null".
	 */
	private void appendConnectionInfo(Element parentElem, Flow.Connection conn, String endPoint) {
		final Document doc = parentElem.getOwnerDocument();
		final Element conn_elem = doc.createElement("connection"); // No I18N
		parentElem.appendChild(conn_elem);
		conn_elem.setAttribute("endpoint", endPoint);
		conn_elem.setAttribute("dfobject", conn.getProcessObject() != null ? StringUtilities.encodeAttributeValue(conn.getProcessObject().getObjectID()) : "null");
	}

	/**
	 * Uses the same connection element name as the endpoints, so readers can tell the parent apart
	 * only by its endpoint value.
	 */
	private void appendParentInfo(Element parentElem, AbstractProcessObject parent, String endPoint) {
		final Document doc = parentElem.getOwnerDocument();
		final Element conn_elem = doc.createElement("connection");
		parentElem.appendChild(conn_elem);
		conn_elem.setAttribute("endpoint", endPoint);
		conn_elem.setAttribute("dfobject", parent != null ? StringUtilities.encodeAttributeValue(parent.getObjectID()) : "null");
	}

}
