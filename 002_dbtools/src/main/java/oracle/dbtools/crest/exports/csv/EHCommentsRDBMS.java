/*
 * Exports the RDBMS comment descriptors collected by the CSV exporter to DM_CommentsRDBMS.csv,
 * using the same layout and splitting as the plain comments. After a header row, each descriptor
 * whose replaced text is non-empty yields one quoted row per piece of up to 2000 characters.
 * Pieces are numbered from 1 for each object.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EHCommentsRDBMS extends ExportHandler
{

	public EHCommentsRDBMS(CSVExporter csvExporter)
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

		for (Iterator iter = this.getCsvExporter().getCommentsRDBMS().iterator(); iter.hasNext();)
		{
			CSVExporter.ObjDesc desc = (CSVExporter.ObjDesc) iter.next();
			String comment = desc.getText();
			String text = replaceString(comment);
			if ("".equalsIgnoreCase(text)) continue;
			int sequenceN = 0;
			while (text.length() > 2000)
			{
				sequenceN++;
				String split = text.substring(0, 2000);
				
				int byteSize = 2000;
				try
				{
					byteSize = split.getBytes("UTF-8").length;
				}
				catch (Exception ex)
				{
					//Ignore
				}
				// A piece whose UTF-8 form exceeds 2000 bytes is shortened. With 2500 bytes the
				// cut is 1500 characters, and the rest stays in text for the next pass.
				if (byteSize > 2000)
				{
					int cut = 2000 - (byteSize - 2000);
					// A cut below 1 means the piece took 4000 bytes or more. Scaling by
					// 2000/byteSize keeps the cut positive; for example, 8000 bytes gives 500
					// characters.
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

			// The remainder, at most 2000 characters, becomes the last numbered row.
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
		return "DM_CommentsRDBMS.csv";
	}
}
