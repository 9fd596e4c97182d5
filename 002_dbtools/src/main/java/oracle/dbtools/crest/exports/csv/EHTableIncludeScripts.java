/*
 * Exports the four include scripts of every table in the selected relational designs: before
 * drop/rename, before create, after create and end of script. Each script is passed through
 * replaceString, then addScript cuts it into numbered chunks. One row is appended per chunk,
 * tagged with the table's IDs and the script's description.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHTableIncludeScripts extends ExportHandler {

	public EHTableIncludeScripts(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("Type").append(",");
		sb.append("Sequence").append(",");
		sb.append("Text");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			if (this.getCsvExporter().isModelSelected(design))
				for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
					Table t = (Table) i.next();
					addScript(t, header, "Before Drop/Rename", replaceString(t.getBeforeDrop()));
					addScript(t, header, "Before Create", replaceString(t.getBeforeCreate()));
					addScript(t, header, "After Create", replaceString(t.getAfterCreate()));
					addScript(t, header, "End of Script", replaceString(t.getEndOfScript()));
				}
		}
		saveToFile(header);
	}

	// Splits the script into numbered rows of at most 2000 characters each
	private void addScript(Table t, List<String> header, String description, String script) {
		if (!"".equalsIgnoreCase(script)) {
			// Sequence restarts at 1 for each script of each table.
			int n = 0;
			// Full 2000-character pieces are cut off while more than 2000 characters remain, and
			// the rest becomes the last row. For example, a 4500-character script gives rows 1 and
			// 2 of 2000 characters and row 3 of 500. A script of exactly 2000 characters gives a
			// single row.
			while (script.length() > 2000) {
				n++;
				String line = script.substring(0, 2000);
				script = script.substring(2000);
				StringBuffer sb = new StringBuffer();
				sb.append(t.getObjectID()).append(",");
				sb.append(t.getNumID()).append(",");
				sb.append(description).append(",");
				sb.append(n).append(",");
				sb.append(quotedString(line)).append(",");
				header.add(sb.toString());
			}
			// Adds the final, shorter chunk. A script whose length is an exact multiple of 2000
			// still ends here with a full 2000-character piece, because the loop stops at 2000.
			if (script.length() > 0) {
				n++;
				StringBuffer sb = new StringBuffer();
				sb.append(t.getObjectID()).append(",");
				sb.append(t.getNumID()).append(",");
				sb.append(description).append(",");
				sb.append(n).append(",");
				sb.append(quotedString(script));
				header.add(sb.toString());
			}
		}
	}

	@Override
	public String getFileName() {
		return "DM_Table_Include_Scripts.csv";
	}

}
