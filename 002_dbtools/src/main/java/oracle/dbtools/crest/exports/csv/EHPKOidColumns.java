/*
 * Writes one CSV row for each OID primary key column of every table in each selected relational
 * design. Each row pairs the column's IDs and name with those of its table. Tables without such
 * columns add no rows, and a design that is not selected is skipped with all its tables.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHPKOidColumns extends ExportHandler

{

	public EHPKOidColumns(CSVExporter ce)
	{
		super(ce);
	}

	@Override
	public void Export()
	{

		List<String> lstData = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();

		sb.append("ColumnID" + ",");
		sb.append("Num_ColumnID" + ",");
		sb.append("Table_ID" + ",");
		sb.append("Num_Table_ID" + ",");
		sb.append("Table_Name" + ",");
		sb.append("Column_Name");

		lstData.add(sb.toString());

		Iterator iRD = getDesign().getRelationalDesigns().iterator();

		while (iRD.hasNext())
		{
			RelationalDesign rd = (RelationalDesign) iRD.next();

			if (getCsvExporter().isModelSelected(rd))
			{
				Iterator iTab = rd.getTableSet().iterator();

				while (iTab.hasNext())
				{
					Table tab = (Table) iTab.next();
	
					Iterator iCol = tab.getOidPKColumns().iterator();

					while (iCol.hasNext())
					{
						// Columns are read through ContainedObject, so only its ID and name
						// getters are used.
						ContainedObject col = (ContainedObject) iCol.next();

						sb = new StringBuffer();

						sb.append(col.getObjectID() + ",");
						sb.append(col.getNumID() + ",");
						sb.append(tab.getObjectID() + ",");
						sb.append(tab.getNumID() + ",");
						sb.append(tab.getName() + ",");
						sb.append(col.getName() + ",");

						lstData.add(sb.toString());
					}
				}
			}
		}

		saveToFile(lstData);

	}

	@Override
	public String getFileName()
	{
		return "DM_PK_OID_Columns.csv";
	}

}
