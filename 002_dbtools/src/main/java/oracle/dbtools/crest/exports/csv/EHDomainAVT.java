/*
 * Writes each domain's allowed values to DM_Domain_AVT.csv, one row per value with its short
 * description. Values appear in the order the value list's iterator returns them. Domains without
 * a value list add no rows.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;

public class EHDomainAVT extends ExportHandler
{
	public EHDomainAVT(CSVExporter csvExporter)
	{
		super(csvExporter);
	}

	public void Export()
	{
		List<String> lines = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		sb.append("Domain_ID").append(",");
		sb.append("Num_Domain_ID").append(",");
		sb.append("Sequence").append(",");
		sb.append("Value").append(",");
		sb.append("Short_Description").append(",");
		sb.append("Domain_Name");
		lines.add(sb.toString());

		for (Iterator iter = getDesign().getDomainSet().iterator(); iter.hasNext();)
		{
			Domain d = (Domain) iter.next();
			if (d.getValueList() != null)
			{
				Iterator valuesIterator = d.getValueList().values();
				// The sequence restarts at 1 for each domain, so a domain with values X and Y
				// gives rows 1 and 2.
				int sequenceN = 0;
				while (valuesIterator.hasNext())
				{
					sequenceN++;
					Object value = valuesIterator.next();
					// The description is looked up in the value list's description map, keyed by
					// the value object itself.
					String shortDesc = (String) d.getValueList().getValuesDescriptionMap().get(value);
					sb = new StringBuffer();
					sb.append(d.getObjectID()).append(",");
					sb.append(d.getNumID()).append(",");
					sb.append(sequenceN).append(",");
					// The value is written as its string form, without the replacement and quoting
					// applied to the description.
					sb.append(value).append(",");
					sb.append(this.replaceAndQuoteString(shortDesc)).append(",");
					sb.append(d.getName()).append(",");
					lines.add(sb.toString());
				}
			}
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Domain_AVT.csv";
	}
}
