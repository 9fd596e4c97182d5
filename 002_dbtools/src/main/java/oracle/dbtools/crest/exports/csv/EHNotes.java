/*
 * Writes the notes that other handlers registered with the shared CSVExporter, splitting long
 * texts over several rows numbered by Sequence from 1. The notes are read when Export runs, so
 * notes added afterwards are not written by that run.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EHNotes extends ExportHandler
{

	public EHNotes(CSVExporter ce)
	{
		super(ce);

	}

	@Override
	public void Export()
	{

		List<String> lstData = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();

		sb.append("ObjectID" + ",");
		sb.append("NumOID" + ",");
		sb.append("Type" + ",");
		sb.append("Sequence" + ",");
		sb.append("Text");

		lstData.add(sb.toString());

		Iterator i = getCsvExporter().getNotes().iterator();

		while (i.hasNext())
		{
			CSVExporter.ObjDesc od = (CSVExporter.ObjDesc) i.next();

			String smdt = replaceString(od.getText());

			// A text that is empty after replaceString gives no rows at all.
			if( !"".equalsIgnoreCase(smdt) ) 
			{
				int seq = 0;

				// split the text into chunks of at most 2000 UTF-8 bytes
				while (smdt.length() > 2000)
				{
					seq++;

					String s = smdt.substring(0, 2000);

					int l = 2000;

					try
					{
						l = (s.getBytes("UTF-8")).length;
					} catch (Exception e)
					{
					}

					// Example: if 2000 chars encode to 2600 bytes, the excess is 600 and the chunk
					// shrinks to 1400 chars. With 5000 bytes, 2000 minus the excess is negative,
					// so the floor of 666 chars is used. If the encoding call fails, l stays 2000
					// and the chunk keeps all 2000 chars.
					if (l > 2000)
					{
						l -= 2000;

						// a char takes at most three UTF-8 bytes, so 2000 / 3 chars always fit
						l = Math.max(2000 - l, 2000 / 3);
						s = smdt.substring(0, l);

						smdt = smdt.substring(l);
					} else
					{
						smdt = smdt.substring(2000);
					}

					sb = new StringBuffer();

					sb.append(od.getObjectID() + ",");
					sb.append(od.getNumOID() + ",");
					sb.append(od.getType() + ",");
					sb.append(seq + ",");
					sb.append(quotedString(s) + ",");

					lstData.add(sb.toString());

				}

				// The remainder, at most 2000 chars, becomes the last row and takes the next
				// sequence number.
				if (smdt.length() > 0)
				{
					seq++;

					sb = new StringBuffer();

					sb.append(od.getObjectID() + ",");
					sb.append(od.getNumOID() + ",");
					sb.append(od.getType() + ",");
					sb.append(seq + ",");
					sb.append(quotedString(smdt) + ",");

					lstData.add(sb.toString());
				}
			}
		}

		saveToFile(lstData);
	}

	@Override
	public String getFileName()
	{
		return "DM_Notes.csv";
	}

}
