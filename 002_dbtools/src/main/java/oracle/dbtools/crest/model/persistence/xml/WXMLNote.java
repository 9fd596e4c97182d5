/*
 * Writes a note design object to its own file location. canWrite accepts any Note and remembers
 * it, and getRelativePath reads that remembered note to build a folder from the design name and
 * the kind of design part holding the note, then appends the configured "notePath" entry. canWrite
 * must therefore run with the note before getRelativePath is called. If no note has been
 * remembered, the path is only the configured entry.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * XML file writer for a CRest note.
 * 
 */
public class WXMLNote extends AbstractWXMLDesignObject {

	/**
	 * Set only when canWrite accepts a Note; a later rejected object leaves the previous note in
	 * place, so getRelativePath still uses it.
	 */
	Note note = null;

	/**
	 * Constructor.
	 */
	public WXMLNote(XMLPersistenceManager pm) {
		super(pm);
	}

	@Override
	public boolean canWrite(Object obj) {

		boolean result = obj instanceof Note;
		if (result)
			note = (Note) obj;
		return result;
	}

	@Override
	public String getRelativePath() {
		StringBuffer buffer = new StringBuffer();

		if (null != note) {
			// Example: a note in a logical design of design "D" yields "D/logical/" followed by
			// the notePath value.
			String designName = note.getDesignPart().getAppView().getDesignName();

			// Stays empty when the design part matches none of the kinds below, which gives "D//"
			// before the configured entry.
			String notePlacement = "";

			if (note.getDesignPart() instanceof LogicalDesign) {
				notePlacement = "logical";
			}
			else if (note.getDesignPart() instanceof RelationalDesign) {
				notePlacement = "rel/" + note.getDesignPart().getPathIDString();
			}
			else if (note.getDesignPart() instanceof DataFlowDesign) {
				notePlacement = "pm/dflows/" + StringUtilities.encodeAttributeValue(note.getDesignPart().getObjectID());
			}
			else if (note.getDesignPart() instanceof MultidimensionalDesign) {
				notePlacement = "multidimensional/" + StringUtilities.encodeAttributeValue(note.getDesignPart().getObjectID());
			}
			else if (note.getDesignPart() instanceof DataTypesDesign) {
				notePlacement = "datatypes";
			}
			else if (note.getDesignPart() instanceof TransformationTask) {
				
				// Transformation task notes nest under the encoded object ID of their package and
				// then the task's own encoded ID, e.g. "pm/tp/<package id>/<task id>".
				notePlacement =   "pm/tp/"
						     + StringUtilities.encodeAttributeValue(((TransformationTask)note.getDesignPart()).getTransformationPackage().getObjectID()) 
						     + "/"
				             + StringUtilities.encodeAttributeValue(note.getDesignPart().getObjectID());			
			}
				
			buffer.append(designName).append('/').append(notePlacement).append('/');
		}

		buffer.append(getConfiguration().get("notePath"));

		return buffer.toString();
	}
}
