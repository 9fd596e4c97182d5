/*
 * Writes one CSV row per check constraint of every table in the selected relational designs. The
 * constraints of each table are numbered from 1 in iteration order, and that number fills the
 * Sequence column. The rule text passes through replaceAndQuoteString before it is written, and
 * the table name ends each row.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHTableConstraints extends ExportHandler {

	public EHTableConstraints(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("Sequence").append(",");
		sb.append("Constraint_Name").append(",");
		sb.append("Text").append(",");
		sb.append("Table_Name");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			if (this.getCsvExporter().isModelSelected(design))
				for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
					Table t = (Table) i.next();
					Iterator<TableLevelConstraint> ci = t.getCheckConstraints().iterator();
					// The counter is reset for each table, so Sequence identifies a constraint
					// only together with the table's ObjectID and NumOID. For example, two tables
					// with three constraints each both produce 1, 2 and 3.
					int n = 0;
					while (ci.hasNext()) {
						n++;
						TableLevelConstraint constraint = (TableLevelConstraint) ci.next();
						StringBuffer out = new StringBuffer();
						out.append(t.getObjectID()).append(",");
						out.append(t.getNumID()).append(",");
						out.append(n).append(",");
						out.append(constraint.getName()).append(",");
						out.append(replaceAndQuoteString(constraint.getRule())).append(",");
						out.append(t.getName()).append(",");
						header.add(out.toString());
					}

				}
		}
		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_Table_Constraints.csv";
	}

}
