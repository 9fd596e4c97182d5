/*
 * Lists every column of every index in the selected relational models as rows of
 * DM_Constr_Index_Columns.csv. For each index in a model's global index set, each element becomes
 * a row. The row carries the index, column and owning table IDs and names, the element's 1-based
 * position and its sort order. Models the exporter does not report as selected add no rows, but
 * the header is still written.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHConstrIndexColumns extends ExportHandler
{
	public EHConstrIndexColumns(CSVExporter csvExporter)
	{
		super(csvExporter);
	}

	public void Export()
	{
		List<String> lines = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		sb.append("Index_ID").append(",");
		sb.append("Num_Index_ID").append(",");
		sb.append("ColumnID").append(",");
		sb.append("Num_ColumnID").append(",");
		sb.append("Table_ID").append(",");
		sb.append("Num_Table_ID").append(",");
		sb.append("Index_Name").append(",");
		sb.append("Table_Name").append(",");
		sb.append("Column_Name").append(",");
		sb.append("Sequence").append(",");
		sb.append("Sort_Order");
		lines.add(sb.toString());

		for (Iterator idesignIterator = getDesign().getRelationalDesigns().iterator(); idesignIterator.hasNext();)
		{
			RelationalDesign rd = (RelationalDesign) idesignIterator.next();
			// Unselected models are skipped whole, so none of their indexes appear.
			if (!getCsvExporter().isModelSelected(rd)) continue;
			for (Iterator iter = rd.getGlobalIndexSet().iterator(); iter.hasNext();)
			{
				Index in = (Index) iter.next();
				ContainedObject cobs[] = in.getElements();
				for (int i = 0; i < cobs.length; i++)
				{
					ContainedObject cob = cobs[i];
					sb = new StringBuffer();
					sb.append(in.getObjectID()).append(",");
					sb.append(in.getNumID()).append(",");
					sb.append(cob.getObjectID()).append(",");
					sb.append(cob.getNumID()).append(",");
					// The owning table is taken from the index's container object.
					sb.append(in.getContainerObject().getObjectID()).append(",");
					sb.append(in.getContainerObject().getNumID()).append(",");
					sb.append(in.getName()).append(",");
					sb.append(in.getContainerObject().getName()).append(",");
					sb.append(cob.getName()).append(",");
					// Sequence is the position in the element array plus one. An index on (A, B)
					// gives A sequence 1 and B sequence 2.
					sb.append(i + 1).append(",");
					sb.append(in.getColumnSortOrder(cob)).append(",");

					lines.add(sb.toString());
				}
			}
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Constr_Index_Columns.csv";
	}

}
