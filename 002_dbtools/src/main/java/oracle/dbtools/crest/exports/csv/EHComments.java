/*
 * Writes the comment descriptors held by the CSV exporter to DM_Comments.csv, after a header row.
 * Each text goes through replaceString, and it is skipped if that yields an empty string. Longer
 * text is split into pieces, and each piece becomes its own quoted row. The sequence number
 * restarts at 1 for every object.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EHComments extends ExportHandler
{
	public EHComments(CSVExporter csvExporter)
	{
		super(csvExporter);
	}

	public void Export()
	{
		List<String> lines = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("Type").append(",");
		sb.append("Sequence").append(",");
		sb.append("Text");
		lines.add(sb.toString());

		for (Iterator iter = this.getCsvExporter().getComments().iterator(); iter.hasNext();)
		{
			CSVExporter.ObjDesc desc = (CSVExporter.ObjDesc) iter.next();
			String comment = desc.getText();
			String text = replaceString(comment);
			if ("".equalsIgnoreCase(text)) continue;
			int sequenceN = 0;
			// Each pass removes one piece of at most 2000 characters. For example, 4500 ASCII
			// characters give pieces of 2000 and 2000 here, then 500 after the loop, numbered 1 to
			// 3.
			while (text.length() > 2000)
			{
				sequenceN++;
				String split = text.substring(0, 2000);
				
				// If the UTF-8 encoding throws, the size stays 2000, so the full 2000-character
				// piece is used.
				int byteSize = 2000;
				try
				{
					byteSize = split.getBytes("UTF-8").length;
				}
				catch (Exception ex)
				{
					//Ignore
				}
				if (byteSize > 2000)
				{
					// Trims the piece by its byte overflow, so 2300 bytes gives a cut of 1700.
					// From 4000 bytes up this result drops below 1, so the piece is scaled
					// instead; for example, 6000 bytes gives 666.
					int cut = 2000 - (byteSize - 2000);
					if (cut < 1)
					{
						// mostly multi-byte text: scale the chunk down to the byte limit
						cut = Math.max(1, 2000 * 2000 / byteSize);
					}
					split = text.substring(0, cut);
					text = text.substring(cut);
				}
				else
				{
					text = text.substring(2000);
				}
				sb = new StringBuffer();
				sb.append(desc.getObjectID()).append(",");
				sb.append(desc.getNumOID()).append(",");
				sb.append(desc.getType()).append(",");
				sb.append(sequenceN).append(",");
				sb.append(this.quotedString(split)).append(",");
				lines.add(sb.toString());
			}

			if (text.length() > 0)
			{
				sequenceN++;
				sb = new StringBuffer();
				sb.append(desc.getObjectID()).append(",");
				sb.append(desc.getNumOID()).append(",");
				sb.append(desc.getType()).append(",");
				sb.append(sequenceN).append(",");
				sb.append(this.quotedString(text)).append(",");
				lines.add(sb.toString());
			}
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Comments.csv";
	}
}
