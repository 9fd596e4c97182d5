/*
 * Writes one CSV row per table across all selected relational designs, with 27 columns. The
 * columns cover identity, the owning model, the structured type, volumes, growth, normalization
 * and engineering flags. Each row's values are appended purely by position, so their order must
 * follow the header line built first. For every table, the notes, comment and RDBMS comment are
 * also registered on the shared CSVExporter under the type label "Table", keyed by the table's
 * object ID and numeric ID. The collected list, header first, is passed to saveToFile even when no
 * design is selected.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHTable extends ExportHandler {

	public EHTable(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		// Holds the header line first and then one line per table.
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("Table_Name").append(",");
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("ImportID").append(",");
		sb.append("ModelID").append(",");
		sb.append("Num_ModelID").append(",");

		sb.append("Structured_Type_ID").append(",");
		sb.append("Num_Structured_Type_ID").append(",");
		sb.append("Structured_Type_Name").append(",");
		sb.append("Number_Data_Elements").append(",");
		
		sb.append("Classification_Type").append(",");
		sb.append("Allow_Type_Substitution").append(",");
		sb.append("Min_Volume").append(",");
		sb.append("Expected_Volume").append(",");
		sb.append("Max_Volume").append(",");
		sb.append("Growth_Rate_Percents").append(",");
		sb.append("Growth_Rate_Interval").append(",");
		sb.append("Normal_Form").append(",");
		sb.append("Temporary_Object_Scope").append(",");
		sb.append("Adequately_Normalized").append(",");
		sb.append("Substitution_Parent").append(",");
		sb.append("Num_Substitution_Parent").append(",");
		sb.append("Engineer").append(",");
		sb.append("Spatial_Table").append(",");
		sb.append("OID_is_PK").append(",");
		sb.append("OID_is_User_Defined").append(",");
		sb.append("Include_Scripts_Into_DDL");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			// Unselected designs are skipped entirely, but the header is still written.
			if (this.getCsvExporter().isModelSelected(design))
				for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
					Table t = (Table) i.next();
					// Table, ModelID,ImportID, Classification type, Min/Expected/Max volumes, Growth rate %/units, Normal form, scope, Engineer
					StringBuffer out = new StringBuffer();
					out.append(t.getName()).append(",");
					out.append(t.getObjectID()).append(",");
					out.append(t.getNumID()).append(",");
					// A null imported ID becomes an empty field.
					out.append(t.getImportedId()== null ? "" : t.getImportedId()).append(",");
					out.append(design.getObjectID()).append(",");
					out.append(design.getNumID()).append(",");
					// Tables based on a structured type write that type's object ID, numeric ID
					// and name. Other tables write three empty fields so the later columns keep
					// their positions.
					if (t.isBST()) {
						out.append(t.getBasedOnStructuredType().getObjectID()).append(",");
						out.append(t.getBasedOnStructuredType().getNumID()).append(",");
						out.append(t.getBasedOnStructuredType().getName()).append(",");
					} else {
						out.append("").append(",");
						out.append("").append(",");
						out.append("").append(",");
					}
					// Number_Data_Elements is the length of the table's element array.
					out.append(t.getElements().length).append(",");

					// Classification_Type is filled from getTypeID, and the growth interval below
					// from getGrowthType.
					out.append(t.getTypeID()).append(",");
					out.append(t.isAllowTypeSubstitution() ? "Y" : "N").append(",");
					out.append(t.getMinVolumes()).append(",");
					out.append(t.getExpectedVolumes()).append(",");
					out.append(t.getMaxVolumes()).append(",");
					out.append(t.getGrowthPercent()).append(",");
					out.append(t.getGrowthType()).append(",");
					out.append(t.getNormalForm()).append(",");
					out.append(t.getScope()).append(",");
					// Only the first character of the adequately-normalized value is written, so
					// that value is expected to be non-empty.
					out.append(t.getAdequatelyNormalized().charAt(0)).append(",");
					// The substitution parent's IDs are written only when a type substitution is
					// set; otherwise two empty fields fill those columns.
					if (t.getTypeSubstitution() != null) {
						out.append(t.getTypeSubstitution().getObjectID()).append(",");
						out.append(t.getTypeSubstitution().getNumID()).append(",");
					} else {
						out.append("").append(",");
						out.append("").append(",");
					}
					// The remaining boolean properties are written as Y or N.
					out.append(t.getShouldEngineer() ? "Y" : "N").append(",");
					out.append(t.isSpatialTable() ? "Y" : "N").append(",");
					out.append(t.isOidIsPK() ? "Y" : "N").append(",");
					out.append(t.isUserDefinedOid() ? "Y" : "N").append(",");
					out.append(t.getShouldGenerateScript() ? "Y" : "N").append(",");
					header.add(out.toString());
					this.getCsvExporter().addNote(t.getObjectID(), t.getNumID(), "Table", t.getNotes());
					this.getCsvExporter().addComment(t.getObjectID(), t.getNumID(), "Table", t.getComment());
					this.getCsvExporter().addCommentRDBMS(t.getObjectID(), t.getNumID(), "Table", t.getCommentInRDBMS());
				}
		}
		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_Tables.csv";
	}

}
