/*
 * Writes one CSV row per value range of each attribute and column, under a fixed header row.
 * Export first gathers every attribute of the logical design and every column of each relational
 * design whose model the exporter reports as selected. It then walks each gathered object's value
 * ranges in order, numbering them per object. Finally it hands the finished lines to saveToFile,
 * which names the file from getFileName.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHValueRanges extends ExportHandler {

	/**
	 * Holds the attributes and columns gathered by Export before any rows are built; each entry is
	 * later cast to ContainedObject.
	 */
	private List elements = new ArrayList();
	
	public EHValueRanges(CSVExporter exp) {
		super(exp);
	}

	public void Export() {
		List lines = new ArrayList();
		StringBuffer line = new StringBuffer();
		line.append("DataElement_ID").append(",");
		line.append("Num_DataElement_ID").append(",");
		line.append("Type").append(",");
		line.append("Sequence").append(",");
		line.append("Begin_Value").append(",");
		line.append("End_Value").append(",");
		line.append("Short_Description").append(",");
		line.append("Container_Name").append(",");
		line.append("DataElement_Name");
		lines.add(line.toString());
		
		LogicalDesign ld = getDesign().getLogicalDesign();
		if (getCsvExporter().isModelSelected(ld)) {
			Iterator it = ld.getAttributeSet().iterator();
			while (it.hasNext()) {
				elements.add(it.next());
			}
		}

		Iterator it = getDesign().getRelationalDesigns().iterator();
		while (it.hasNext()) {
			RelationalDesign rd = (RelationalDesign) it.next();
			if (getCsvExporter().isModelSelected(rd)) {
				Iterator it1 = rd.getColumnSet().iterator();
				while (it1.hasNext()) {
					elements.add(it1.next());
				}
			}
		}
		
		Iterator elementIt = elements.iterator();
		while (elementIt.hasNext()) {
			ContainedObject object = (ContainedObject) elementIt.next();
			Iterator it2 = object.getAVTs().iterator();
			// Sequence restarts at 1 for each object: an object with three ranges yields rows
			// numbered 1, 2 and 3.
			int counter = 0;
			while (it2.hasNext()) {
				counter++;
				AVT avt = (AVT) it2.next();
				line = new StringBuffer();
				line.append(object.getObjectID()).append(",");
				line.append(object.getNumID()).append(",");
				// Anything that is not an Attribute is labelled Column, which covers the entries
				// taken from the relational column sets.
				if (object instanceof Attribute) {
					line.append("Attribute").append(",");
				} else {
					line.append("Column").append(",");
				}
				line.append(counter).append(",");
				// Begin and end values are quoted, so a comma inside a value stays in its column.
				line.append(replaceAndQuoteString(avt.getBeginValue())).append(",");
				line.append(replaceAndQuoteString(avt.getEndValue())).append(",");
				// A null or empty description gives an empty field with no quotes around it.
				line.append(replaceAndQuoteString(avt.getDescription())).append(",");
				line.append(object.getContainer().getName()).append(",");
				line.append(object.getName()).append(",");
				lines.add(line.toString());
			}
		}
		saveToFile(lines);
	}

	public String getFileName() {
		return "DM_Value_Ranges.csv";
	}
}
