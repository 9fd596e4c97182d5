/*
 * Writes a logical relation. canWrite accepts only objects whose class is exactly Relation and
 * remembers the object. getRelativePath places the file under "<design>/logical/" followed by the
 * configured "relationPath" entry. appendDesignObjectInfo extends the common object element with
 * two connection elements, the dominant role and the identifying flag.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * XML file writer for a CRest relation object.
 * 
 */
public class WXMLRelation extends AbstractWXMLDesignObject {

	/**
	 * Set by canWrite on acceptance and read by getRelativePath, so canWrite must run first for
	 * the path to carry the design name and "logical" folder.
	 */
	Relation relation = null;

	/**
	 * Constructor.
	 */
	public WXMLRelation(XMLPersistenceManager pm) {
		super(pm);
	}

	@Override
	public boolean canWrite(Object obj) {

		// Exact class comparison, unlike instanceof, so instances of Relation subclasses are not
		// accepted by this writer.
		boolean result = obj.getClass() == Relation.class;
		if (result)
			relation = (Relation) obj;
		return result;
	}
	
	@Override
	public String getRelativePath() {
		
		StringBuffer buffer = new StringBuffer();
		
		if(null != relation) {
			String designName = relation.getDesignPart().getAppView().getDesignName();
			buffer.append(designName).append('/').append("logical").append('/');
		}

		buffer.append(getConfiguration().get("relationPath"));

		return buffer.toString();
	}

	/* Adds the connections, the dominant role and the identifying flag of the relation */
	@Override
	protected void appendDesignObjectInfo(Element parentNode, DesignObject object) {

		// Any object that is not a Relation leaves the parent element unchanged.
		if (object instanceof Relation) {

			// Connections are written source first, then target, and each becomes its own
			// "connection" child.
			Relation relation = (Relation) object;

			// Connection
			appendConnectionInfo(parentNode,
			                     relation.getSourceConnection(),
			                     "source");
			appendConnectionInfo(parentNode,
			                     relation.getTargetConnection(),
			                     "target");

			// Dominant role
			Element dominantRole = parentNode.getOwnerDocument().createElement("dominant_role");
			// The dominant role is stored as the encoded object ID of the role object, as element
			// text rather than an attribute.
			dominantRole.appendChild(parentNode.getOwnerDocument().createTextNode(StringUtilities.encodeAttributeValue((relation.getDominantRole()).getObjectID())));
			parentNode.appendChild(dominantRole);

			// Identifying
			Element identifying = parentNode.getOwnerDocument().createElement("identifying");
			Text identifyingValue = null;
			// The flag is written as the encoded VALUE_TRUE or VALUE_FALSE constant inside an
			// "identifying" element.
			if (relation.isIdentifying()) {
				identifyingValue = parentNode.getOwnerDocument().createTextNode(StringUtilities.encodeAttributeValue(VALUE_TRUE));
			} else {
				identifyingValue = parentNode.getOwnerDocument().createTextNode(StringUtilities.encodeAttributeValue(VALUE_FALSE));
			}

			identifying.appendChild(identifyingValue);
			parentNode.appendChild(identifying);
		}
	}

	private void appendConnectionInfo(Element parent, Relation.Connection con, String endpoint) {

		// The element is attached to the parent before its attributes are set; the "endpoint"
		// value is what tells the two ends apart, and "allownull" is "true" or "false" taken from
		// isOptional.
		Element connection = parent.getOwnerDocument().createElement("connection");
		parent.appendChild(connection);
		connection.setAttribute("endpoint", endpoint);
		connection.setAttribute("card",
		                        con.getCardinality().toString());
		connection.setAttribute("entity", StringUtilities.encodeAttributeValue((con.getEntity()).getObjectID()));
		connection.setAttribute("allownull", String.valueOf(con.isOptional()));
	}
}
