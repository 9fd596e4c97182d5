/*
 * Writes one CSV row per relation of the project's single logical design, preceded by a header
 * line of 21 column names. The header and all data rows are collected in one list, header first,
 * and the whole list is passed to saveToFile at the end. While each row is built, the relation's
 * notes, comment and RDBMS comment are also registered on the shared CSVExporter. These are keyed
 * by the relation's object ID and numeric ID under the type label "Relation".
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;

public class EHRelation extends ExportHandler {

	public EHRelation(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		// Despite its name, this list collects the header line followed by every data row. Each
		// data value is placed purely by position, so the order of appends below must match these
		// column names.
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("Relation_Name").append(",");
		sb.append("ModelID").append(",");
		sb.append("Num_ModelID").append(",");

		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("ImportID").append(",");
		sb.append("Source_Entity_Name").append(",");
		sb.append("Target_Entity_Name").append(",");
		sb.append("Source_Label").append(",");
		sb.append("Target_Label").append(",");
		sb.append("SourceTo_Target_Cardinality").append(",");
		sb.append("TargetTo_Source_Cardinality").append(",");
		sb.append("Source_Optional").append(",");
		sb.append("Target_Optional").append(",");
		sb.append("Dominant_Role").append(",");
		sb.append("Identifying").append(",");

		sb.append("Source_ID").append(",");
		sb.append("Num_Source_ID").append(",");
		sb.append("Target_ID").append(",");
		sb.append("Num_Target_ID").append(",");
		sb.append("Number_Of_Attributes");
		header.add(sb.toString());

		// loop trough LogicalDesigns
		LogicalDesign ld = getDesign().getLogicalDesign();
		// Only the one logical design is considered. If it is not selected in the exporter, no
		// rows are added and the list passed to saveToFile holds just the header.
		if (this.getCsvExporter().isModelSelected(ld))
			for (Iterator rs = ld.getRelationSet().iterator(); rs.hasNext();) {
				Relation r = (Relation) rs.next();
				StringBuffer out = new StringBuffer();
				out.append(r.getName()).append(",");
				out.append(ld.getObjectID()).append(",");
				out.append(ld.getNumID()).append(",");

				out.append(r.getObjectID()).append(",");
				out.append(r.getNumID()).append(",");
				// A null imported ID and null source or target labels are written as empty fields,
				// so each row still has all 21 values.
				out.append(r.getImportedId() == null ? "" : r.getImportedId()).append(",");
				out.append(r.getSourceEntity().getName()).append(",");
				out.append(r.getTargetEntity().getName()).append(",");
				out.append(r.getNameOnSource() == null ? "" : r.getNameOnSource()).append(",");
				out.append(r.getNameOnTarget() == null ? "" : r.getNameOnTarget()).append(",");
				// Cardinality text goes through quotedString before it is written.
				String c = r.getTargetCardinality().toString();
				out.append(quotedString(c)).append(",");
				c = r.getSourceCardinality().toString();
				out.append(quotedString(c)).append(",");
				out.append(r.isOptionalSource() ? "Y" : "N").append(",");
				out.append(r.isOptionalTarget() ? "Y" : "N").append(",");
				out.append(r.getDominantRole().getName()).append(",");
				out.append(r.isIdentifying() ? "Y" : "N").append(",");

				out.append(r.getSourceEntity().getObjectID()).append(",");
				out.append(r.getSourceEntity().getNumID()).append(",");
				out.append(r.getTargetEntity().getObjectID()).append(",");
				out.append(r.getTargetEntity().getNumID()).append(",");
				// For Number_Of_Attributes, when the relation reports a primary-key provider end
				// point, the first one is taken and the opposite end point is looked up. The
				// number of foreign-key attributes on that end is then written. With no end point
				// the field is left empty.
				int[] pkEnd = r.getPKProviderEndPoint();
				if (pkEnd.length > 0) {
					out.append(r.getFKAttributes(r.getOtherEndPoint(pkEnd[0])).length).append(",");
				} else
					out.append("").append(",");

				header.add(out.toString());
				// These three calls put text on the exporter rather than into this file's rows,
				// keyed by object ID, numeric ID and the type label.
				this.getCsvExporter().addNote(r.getObjectID(), r.getNumID(), "Relation", r.getNotes());
				this.getCsvExporter().addComment(r.getObjectID(), r.getNumID(), "Relation", r.getComment());
				this.getCsvExporter().addCommentRDBMS(r.getObjectID(), r.getNumID(), "Relation", r.getCommentInRDBMS());
			}
		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_Relations.csv";
	}

}
