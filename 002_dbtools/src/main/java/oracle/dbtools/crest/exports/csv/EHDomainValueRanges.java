/*
 * Writes each domain's value ranges to DM_Domain_Value_Ranges.csv, one row per range object
 * returned by getAVTs. Each row holds the begin and end values and the description, all replaced
 * and quoted, plus the domain name. A domain with no ranges adds no rows.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.AVT;

public class EHDomainValueRanges extends ExportHandler
{
	public EHDomainValueRanges(CSVExporter csvExporter)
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
		sb.append("Begin_Value").append(",");
		sb.append("End_Value").append(",");
		sb.append("Short_Description").append(",");
		sb.append("Domain_Name");
		lines.add(sb.toString());

		for (Iterator iter = getDesign().getDomainSet().iterator(); iter.hasNext();)
		{
			Domain d = (Domain) iter.next();
			Iterator avts = d.getAVTs().iterator();
			// Numbering restarts for every domain, so a domain with three ranges gives sequences 1
			// to 3.
			int sequenceN = 0;
			while (avts.hasNext())
			{
				sequenceN++;
				AVT avt = (AVT) avts.next();
				sb = new StringBuffer();
				sb.append(d.getObjectID()).append(",");
				sb.append(d.getNumID()).append(",");
				sb.append(sequenceN).append(",");
				// Begin and end values are replaced and quoted like the description, so a comma
				// inside a value stays in its column.
				sb.append(this.replaceAndQuoteString(avt.getBeginValue())).append(",");
				sb.append(this.replaceAndQuoteString(avt.getEndValue())).append(",");
				sb.append(this.replaceAndQuoteString(avt.getDescription())).append(",");
				sb.append(d.getName()).append(",");
				lines.add(sb.toString());
			}
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Domain_Value_Ranges.csv";
	}
}
