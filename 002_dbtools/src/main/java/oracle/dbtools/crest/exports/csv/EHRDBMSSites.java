/*
 * Writes one CSV row for each RDBMS site in the design, giving the site name and the name of its
 * RDBMS type. Every site is written, since no model selection applies.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;

public class EHRDBMSSites extends ExportHandler 
{
	public EHRDBMSSites(CSVExporter ce) {
		super(ce);	
	}
	
	@Override
	public void Export()
	{
		
		List<String> lstData = new ArrayList<String>();	
				
			StringBuffer sb = new StringBuffer();
			
			sb.append( "Site_Name" + ",");
			sb.append( "RDBMS_Type" );

			lstData.add(sb.toString());
		
		// With no sites, the file holds only the header row.
		Iterator i = getDesign().getRDBMSSiteSet().iterator();
		
		while ( i.hasNext() )
		{
			RDBMSSite s = (RDBMSSite) i.next();
			
			sb = new StringBuffer();
			
			sb.append(s.getName() + ",") ;
			sb.append(s.getType().getName() + ",");
			
			lstData.add(sb.toString());
		}
		
		saveToFile(lstData);		
	}
   
	@Override
	public String getFileName() {
		return "DM_RDBMS_Sites.csv"; 
	}
}
