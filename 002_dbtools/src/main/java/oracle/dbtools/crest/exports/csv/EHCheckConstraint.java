/*
 * Exports check-constraint texts to a CSV file. Export first gathers the logical design's
 * attributes and every selected relational design's columns into the elements list. For each
 * element that has a check constraint, it then writes one row for the generic constraint text and
 * one row per database type that has its own implementation text. All rows are saved together at
 * the end.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class EHCheckConstraint extends ExportHandler {

	/**
	 * Holds the attributes and columns collected by Export before any row is written; the list is
	 * created once, in the constructor.
	 */
	private List elements;

	public EHCheckConstraint(CSVExporter csvexporter) {
		super(csvexporter);
		elements = new ArrayList();
	}

	@Override
	public void Export() {
		List lines = new ArrayList();
		StringBuffer line = null;
		
		line = new StringBuffer();
		line.append("DataElement_ID").append( ",");
		line.append("Num_DataElement_ID").append( ",");
		line.append("Type").append( ",");
		line.append("Sequence").append( ",");
		line.append("Constraint_Name").append( ",");
		line.append("Text").append( ",");
		line.append("Database_Type").append(  ",");
		line.append("Container_Name").append( ",");
		line.append("DataElement_Name");
		lines.add(line.toString());

		// Attributes are added only if the logical design is selected, and columns only from
		// selected relational designs.
		final LogicalDesign ld = getDesign().getLogicalDesign();
		if (getCsvExporter().isModelSelected(ld)) {
			for (Iterator it = ld.getAttributeSet().iterator(); it.hasNext();) {
				elements.add(it.next());
			}
		}
		// find all columns
		for (Iterator eit = getDesign().getRelationalDesigns().iterator(); eit
				.hasNext();) {
			RelationalDesign rd = (RelationalDesign) eit.next();
			if (getCsvExporter().isModelSelected(rd)) {
				for (Iterator it = rd.getColumnSet().iterator(); it.hasNext();) {
					elements.add(it.next());
				}
			}
		}

		for (Iterator it = elements.iterator(); it.hasNext();) {
			ContainedObject co = (ContainedObject) it.next();
			CheckConstraint cc = co.getCheck();
			// Sequence restarts for each element and counts only rows actually written. Generic
			// text plus two database-specific texts gives 1, 2, 3; with empty generic text, the
			// first specific row gets 1.
			int sequence = 0;
			if (cc != null) {
				String value = cc.getGenericConstraint();
				// Null or empty text produces no row.
				if(value!=null && !"".equalsIgnoreCase(value)) {
					sequence++;
					line = new StringBuffer();
					line.append(co.getObjectID()).append( ",");
					line.append(co.getNumID()).append( ",");
					// The Type column tells the two element kinds apart: Attribute instances are
					// labelled Attribute, and everything else is labelled Column.
					if(co instanceof Attribute){
						line.append("Attribute").append(",");
					}else{
						line.append("Column").append(",");
					}
					line.append(sequence).append( ",");
					line.append(cc.getName()).append( ",");
					line.append(replaceAndQuoteString(value)).append(",");
					// The generic row's Database_Type is the name of the constraint's selected
					// RDBMS type.
					line.append(cc.getSelectedRDBMSType().getName()).append(",");
					line.append(co.getContainer().getName()).append(",");
					line.append(co.getName()).append(",");
					lines.add(line.toString());
				}
				// Each type from getTypes that has a non-empty implementation adds a row labelled
				// with that type's name.
				Object types[] = cc.getTypes();
				for(int i=0;i<types.length;i++) {
					RDBMSType ty = (RDBMSType)types[i];
					value = cc.getImplementationFor(ty);
					if(value!=null && !"".equalsIgnoreCase(value)) {
						sequence++;
						line = new StringBuffer();
						line.append(co.getObjectID()).append( ",");
						line.append(co.getNumID()).append( ",");
						if(co instanceof Attribute){
							line.append("Attribute").append(",");
						}else{
							line.append("Column").append(",");
						}
						line.append(sequence).append( ",");
						line.append(cc.getName()).append( ",");
						line.append(replaceAndQuoteString(value)).append(",");
						line.append(ty.getName()).append(",");
						line.append(co.getContainer().getName()).append(",");
						line.append(co.getName()).append(",");
						lines.add(line.toString());						
					}
				}
			}
		}
		saveToFile(lines);
	}

	public String getFileName(){
		return "DM_Check_Constraints.csv";
	}
}
