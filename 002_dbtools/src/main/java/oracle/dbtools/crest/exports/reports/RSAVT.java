/*
 * Writes one DMRS_AVT row for each allowed value in each object's value list, batching inserts
 * 1000 at a time. Values are numbered from 1 within each object. Each description is looked up in
 * the value list's description map, and the object, container and design OVIDs come from map by
 * object ID.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;

public class RSAVT extends RSGeneral {

	public static void export (Connection con, List lst, Map map, String cont_type) throws Exception
	{
		Iterator i;
		int idx;
		int cnt=0;
		ContainedObject co;

		PreparedStatement ps = con.prepareStatement("INSERT INTO DMRS_AVT " +
				"(DataElement_ID, " +
				"DataElement_OVID, " +
				"Type, " +
				"Sequence, " +
				"Value, " +
				"Short_Description, " +
				"Container_ID, " +
				"Container_OVID, " +
				"Container_Name, " +
				"DataElement_Name, " +
				"Design_OVID) VALUES " +
		"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		for (Iterator iter = lst.iterator(); iter.hasNext();)
		{
			co = (ContainedObject) iter.next();
			idx=0;

			if (co.getValueList()!=null)
			{
				// idx restarts for every object, so the Sequence column numbers values 1, 2, 3 and
				// so on within that object alone.
				for (i=co.getValueList().values(); i.hasNext();)
				{
					String sValue="";
					idx++;

					Object o = i.next();
					sValue=(String)co.getValueList().getValuesDescriptionMap().get(o);

					ps.setString(1, co.getObjectID());
					// Any ID missing from map gives a null OVID in that column.
					ps.setString(2, (String) map.get(co.getObjectID()));
					ps.setString(3, cont_type);
					ps.setInt(4, idx);
					ps.setString(5, o.toString());
					ps.setString(6, sValue);
					ps.setString(7, co.getContainer().getObjectID());
					ps.setString(8, (String)map.get(co.getContainer().getObjectID()));
					ps.setString(9, co.getContainer().getName());
					ps.setString(10, co.getName());
					ps.setString(11, (String)map.get(co.getDesign().getObjectID()));

					ps.addBatch();
					cnt++;
					// cnt counts rows across all objects, so a batch can mix values from several
					// objects. Rows left over after the last full batch of 1000 are sent after the
					// loop.
					if (cnt == 1000)
					{
						cnt = 0;
						ps.executeBatch();
					}
				}
			}

		}

		if (cnt > 0)
		{
			idx = 0;
			ps.executeBatch();
		}

		ps.close();
		ps = null;
	}

}
