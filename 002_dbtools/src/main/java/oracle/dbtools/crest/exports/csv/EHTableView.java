/*
 * Writes one CSV row per table view in every selected relational design, in the same style as the
 * table export. Each row holds identity and model IDs, the optional structured type, three Y/N
 * flags and the OID column text. The notes, comment and RDBMS comment of each view are registered
 * on the shared CSVExporter under the type label "TableView", keyed by the view's object ID and
 * numeric ID. The full list, header line first, is then passed to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;

public class EHTableView extends ExportHandler {

	public EHTableView(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("TableView_Name").append(",");
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("ImportID").append(",");
		sb.append("ModelID").append(",");
		sb.append("Num_ModelID").append(",");

		sb.append("Structured_Type_ID").append(",");
		sb.append("Num_Structured_Type_ID").append(",");
		sb.append("Structured_Type_Name").append(",");
		
		sb.append("User_Defined").append(",");
		sb.append("Engineer").append(",");
		sb.append("Allow_Type_Substitution").append(",");
		sb.append("OID_Columns");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			if (this.getCsvExporter().isModelSelected(design))
				for (Iterator i = design.getTableViewSet().iterator(); i.hasNext();) {
					TableView t = (TableView) i.next();
					StringBuffer out = new StringBuffer();
					out.append(t.getName()).append(",");
					out.append(t.getObjectID()).append(",");
					out.append(t.getNumID()).append(",");
					// A null imported ID becomes an empty field.
					out.append(t.getImportedId()== null ? "" : t.getImportedId()).append(",");
					out.append(design.getObjectID()).append(",");
					out.append(design.getNumID()).append(",");
					// Views based on a structured type write that type's object ID, numeric ID and
					// name. Other views write three empty fields so the later columns stay in
					// place.
					if (t.isBST()) {
						out.append(t.getBasedOnStructuredType().getObjectID()).append(",");
						out.append(t.getBasedOnStructuredType().getNumID()).append(",");
						out.append(t.getBasedOnStructuredType().getName()).append(",");
					} else {
						out.append("").append(",");
						out.append("").append(",");
						out.append("").append(",");
					}
					out.append(t.getUserDefined() ? "Y" : "N").append(",");
					out.append(t.getShouldEngineer() ? "Y" : "N").append(",");
					out.append(t.isAllowTypeSubstitution() ? "Y" : "N").append(",");
					// The OID column text is passed through replaceAndQuoteString before it is
					// written.
					out.append(replaceAndQuoteString(t.getOidText())).append(",");
					header.add(out.toString());
					this.getCsvExporter().addNote(t.getObjectID(), t.getNumID(), "TableView", t.getNotes());
					this.getCsvExporter().addComment(t.getObjectID(), t.getNumID(), "TableView", t.getComment());
					this.getCsvExporter().addCommentRDBMS(t.getObjectID(), t.getNumID(), "TableView", t.getCommentInRDBMS());
				}
		}
		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_TableViews.csv";
	}

}
