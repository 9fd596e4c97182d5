/*
 * Writes a CSV that maps native datatype names to logical types for every RDBMS type in the
 * design's default type set. For each type it walks all possible native names and keeps only those
 * that come back unchanged from a round trip through the standard-name helpers. It writes one row
 * for each kept name that has a logical type. Unlike the model-based handlers, it applies no model
 * selection.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class EHNativeToLogical extends ExportHandler
	{

		public EHNativeToLogical(CSVExporter ce)
		{
			super(ce);
		}

		@Override
		public void Export()
		{ 

           List<String> lstData = new ArrayList<String>();
          
           StringBuffer sb = new StringBuffer();
          
           sb.append("RDBMS_Type" + ",");
           sb.append("RDBMS_Version" + ",");
           sb.append("Native_Type" + ",");
           sb.append("LT_Name" + ",");
           sb.append("Logical_Type_ID");
          
           lstData.add(sb.toString());
          
           Iterator iSet = getDesign().getDefaultRDBMSTypeSet().iterator();
           
           while(iSet.hasNext())
           {
        	   RDBMSType rp = (RDBMSType) iSet.next();
        	           
        	   String[] possibleDatatypes = StandardDatatypeNames.getAllPossibleDatatypes(rp);
        	      
        	   for (int i=0; i<possibleDatatypes.length;i++)
        	   {
        		   String ndt = possibleDatatypes[i];
        	    
        		   // The comparison ignores case, so "unknown" in any casing is skipped.
        		   if (ndt.equalsIgnoreCase("UNKNOWN"))
        		   {
        			   continue;
        		   }
        	    
        		   // The round trip maps the native name to its used standard name and then back
        		   // to the name for this RDBMS type. The check below uses equals, so a name that
        		   // comes back in a different case is also dropped.
        		   String s = StandardDatatypeNames.getUsedDatatypeName(ndt);
        		   String modndt = StandardDatatypeNames.getTransformedDatatypeName(s, rp);
        	    
        		   if (!ndt.equals(modndt))
        			   continue;  // No reverse mapping
        	    
        		   LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rp, modndt);
        		   if (ldt == null)
        		   {
        			   ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rp, ndt);
        		   }
        		   // A name with no logical type gives no row, so a native name can be missing
        		   // from the file even though the RDBMS type lists it.
        		   if (ldt == null)
        		   {
        			   continue; // No logical type mapped
        		   }
        	  
        		   sb = new StringBuffer();
        		  
        		   sb.append(rp.getProductName() + ",");
        		   sb.append(rp.getVersionName() + ",");
        		   sb.append(ndt + ",");
        		   sb.append(ldt.getName() + ",");
        		   sb.append(ldt.getObjectID() + ",");
        		  
        		   lstData.add(sb.toString());
        		   
        	   }
           }
          
          
           saveToFile(lstData);

		}


		@Override
		public String getFileName()
		{
			return "DM_Native_To_Logical.csv";
		}

	}
