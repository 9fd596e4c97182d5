/*
 * Exports domain check constraints to DM_Domain_Check_Constraints.csv. For each domain that has a
 * check constraint, it writes the generic constraint text as a GENERIC row, then one row per
 * database type whose implementation text is non-empty. Each row carries the constraint name, the
 * replaced and quoted text, and the database type name. Domains without a check constraint add no
 * rows.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class EHDomainCheckConstraint extends ExportHandler
{
	public EHDomainCheckConstraint(CSVExporter csvExporter)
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
		sb.append("Constraint_Name").append(",");
		sb.append("Text").append(",");
		sb.append("Database_Type").append(",");
		sb.append("Domain_Name");
		lines.add(sb.toString());

		for (Iterator iter = getDesign().getDomainSet().iterator(); iter.hasNext();)
		{
			Domain d = (Domain) iter.next();
			CheckConstraint cc = d.getCheck();
			// One counter is shared by the generic row and all database-specific rows of a domain,
			// so they number in one run starting at 1.
			int sequenceN = 0;
			if (cc != null)
			{
				String gem = cc.getGenericConstraint();
				// A null or empty generic text writes no GENERIC row, but the database-specific
				// rows still follow.
				if (gem != null && !"".equalsIgnoreCase(gem))
				{
					sequenceN++;
					sb = new StringBuffer();
					sb.append(d.getObjectID()).append(",");
					sb.append(d.getNumID()).append(",");
					sb.append(sequenceN).append(",");
					sb.append(cc.getName()).append(",");
					sb.append(this.replaceAndQuoteString(gem)).append(",");
					sb.append("GENERIC").append(",");
					sb.append(d.getName()).append(",");
					lines.add(sb.toString());
				}

				// Suppose there is generic text plus types P and Q, and Q's text is empty. Then
				// GENERIC gets 1, P gets 2 and Q is skipped.
				Object rts[] = cc.getTypes();
				for (int i = 0; i < rts.length; i++)
				{
					RDBMSType rt = (RDBMSType) rts[i];
					String imple = cc.getImplementationFor(rt);
					if (imple != null && !"".equalsIgnoreCase(imple))
					{
						sequenceN++;
						sb = new StringBuffer();
						sb.append(d.getObjectID()).append(",");
						sb.append(d.getNumID()).append(",");
						sb.append(sequenceN).append(",");
						sb.append(cc.getName()).append(",");
						sb.append(this.replaceAndQuoteString(imple)).append(",");
						sb.append(rt.getName()).append(",");
						sb.append(d.getName()).append(",");
						lines.add(sb.toString());
					}
				}
			}
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Domain_Check_Constraints.csv";
	}
}
