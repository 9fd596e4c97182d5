/*
 * Writes one CSV row per spatial column definition of every table in each selected relational
 * design, after a 14-column header. Definitions are numbered per table in iteration order,
 * starting at 1. That number is written as Definition_ID and also stored back into the definition
 * object with setId. EHSpatialDimension reads that stored id, so its Definition_ID values line up
 * with these rows only when this export has run on the same objects first.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHSpatialColumnDefinition extends ExportHandler {

	public EHSpatialColumnDefinition(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("Table_ID").append(",");
		sb.append("Num_Table_ID").append(",");
		sb.append("Definition_ID").append(",");
		sb.append("Definition_Name").append(",");
		sb.append("Table_Name").append(",");
		sb.append("ColumnID").append(",");
		sb.append("Num_ColumnID").append(",");
		sb.append("Column_Name").append(",");
		sb.append("Use_Function").append(",");
		sb.append("Function_Expression").append(",");
		sb.append("Coordinate_System_ID").append(",");
		sb.append("Has_Spatial_Index").append(",");
		sb.append("Spatial_Index_ID").append(",");
		sb.append("Num_Spatial_Index_ID");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			if (this.getCsvExporter().isModelSelected(design))
				for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
					Table t = (Table) i.next();
					Iterator sdi = t.getSpatialDefinitions().iterator();
					// Numbering restarts at 1 for every table, so Definition_ID is unique only
					// together with the table IDs. For example, a table with two definitions gives
					// 1 and 2, and the next table starts again at 1.
					int n = 0;
					while (sdi.hasNext()) {
						n++;
						SpatialColumnDefObject sdo = (SpatialColumnDefObject) sdi.next();
						// This changes the model: the sequence number becomes the definition's id,
						// which later exports read.
						sdo.setId(n);
						StringBuffer out = new StringBuffer();
						out.append(t.getObjectID()).append(",");
						out.append(t.getNumID()).append(",");

						out.append(n).append(",");
						out.append(sdo.getName()).append(",");
						out.append(t.getName()).append(",");
						// When a definition has no spatial column, three empty fields keep the
						// following columns in place.
						if (sdo.getSpatialColumn() != null) {
							out.append(sdo.getSpatialColumn().getObjectID()).append(",");
							out.append(sdo.getSpatialColumn().getNumID()).append(",");
							out.append(sdo.getSpatialColumn().getName()).append(",");
						} else {
							out.append("").append(",");
							out.append("").append(",");
							out.append("").append(",");
						}
						out.append(sdo.isFunction() ? "Y" : "N").append(",");
						out.append(replaceAndQuoteString(sdo.getFuncExpression())).append(",");
						out.append(sdo.getSystemID()).append(",");
						// Has_Spatial_Index is Y followed by the index's object and numeric IDs,
						// or N followed by two empty fields.
						if (sdo.getSpatialIndex() != null) {
							out.append("Y").append(",");
							out.append(sdo.getSpatialIndex().getObjectID()).append(",");
							out.append(sdo.getSpatialIndex().getNumID()).append(",");
						} else {
							out.append("N").append(",");
							out.append("").append(",");
							out.append("").append(",");
						}

						header.add(out.toString());
					}
				}
		}
		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_Spatial_Column_Definition.csv";
	}

}
