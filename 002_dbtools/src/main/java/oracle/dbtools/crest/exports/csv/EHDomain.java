/*
 * Writes one row per domain of the design to DM_Domains.csv, with no model-selection filter. Each
 * row joins the domain's IDs and name with its logical type and with its size, precision, scale
 * and native type name. The synonym text is quoted. While building the rows it hands each domain's
 * notes and comment to the exporter under type Domain, keyed by the same IDs as the row.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;

public class EHDomain extends ExportHandler
{
	public EHDomain(CSVExporter csvExporter)
	{
		super(csvExporter);
	}

	public void Export()
	{
		List<String> lines = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		sb.append("Domain_ID").append(",");
		sb.append("Domain_Name").append(",");
		sb.append("Num_Domain_ID").append(",");
		sb.append("Synonyms").append(",");
		sb.append("Logical_Type_ID").append(",");
		sb.append("Num_Logical_Type_ID").append(",");
		sb.append("T_Size").append(",");
		sb.append("T_Precision").append(",");
		sb.append("T_Scale").append(",");
		sb.append("Native_Type").append(",");
		sb.append("LT_Name");
		lines.add(sb.toString());

		for (Iterator iter = getDesign().getDomainSet().iterator(); iter.hasNext();)
		{
			Domain d = (Domain) iter.next();

			sb = new StringBuffer();
			sb.append(d.getObjectID()).append(",");
			sb.append(d.getName()).append(",");
			sb.append(d.getNumID()).append(",");
			sb.append(this.quotedString(d.getSynonym())).append(",");
			sb.append(d.getLogicalDatatype().getObjectID()).append(",");
			sb.append(d.getLogicalDatatype().getNumID()).append(",");
			sb.append(d.getSize()).append(",");
			sb.append(d.getPrecision()).append(",");
			sb.append(d.getScale()).append(",");
			// The native type column takes the name of getDataType, while LT_Name below takes the
			// logical datatype's name.
			sb.append(d.getDataType().getName()).append(",");
			sb.append(d.getLogicalDatatype().getName()).append(",");

			lines.add(sb.toString());

			getCsvExporter().addNote(d.getObjectID(), d.getNumID(), "Domain", d.getNotes());
			getCsvExporter().addComment(d.getObjectID(), d.getNumID(), "Domain", d.getComment());

		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Domains.csv";
	}
}
