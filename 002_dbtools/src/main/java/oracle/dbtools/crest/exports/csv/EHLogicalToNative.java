/*
 * Builds a CSV listing that pairs every logical datatype in the design with every default RDBMS
 * type. For each pair, createDataType is asked for a native type, using the RDBMS type's name and
 * the logical type's physical mapping. A pair with no native type is skipped. Otherwise one row
 * records the native type name, the RDBMS product and version, and Y/N flags for a meaningful
 * size, precision and scale.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class EHLogicalToNative extends ExportHandler {
	public EHLogicalToNative(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Logical_To_Native.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
		StringBuffer header = new StringBuffer();
		header.append("Logical_Type_ID").append(",");
		header.append("LT_Name").append(",");
		header.append("Native_Type").append(",");
		header.append("RDBMS_Type").append(",");
		header.append("RDBMS_Version").append(",");
		header.append("Has_Size").append(",");
		header.append("Has_Precision").append(",");
		header.append("Has_Scale");
		
		lines.add(header.toString());
		
		for (Iterator<?> i = getDesign().getLogicalDatatypeSet().iterator(); i.hasNext();) {
			LogicalDatatype logicalDatatype = (LogicalDatatype) i.next();
			// The physical mapping is fetched once per logical type and reused for each RDBMS type
			// in the inner loop.
			Map<?, ?> ltp = logicalDatatype.getToPhysical();
			for(Iterator<?> j = getDesign().getDefaultRDBMSTypeSet().iterator(); j.hasNext();) {
				RDBMSType defaultRDBMSType = (RDBMSType) j.next();
				MDDataType md = logicalDatatype.createDataType(defaultRDBMSType.getName(), ltp);
				// A null result means there is no native type for this logical/RDBMS pair, so no
				// row is added for it.
				if(md == null) {
					continue;
				}

				StringBuffer logicalToNativeLine = new StringBuffer();
				logicalToNativeLine.append(logicalDatatype.getObjectID()).append(",");
				logicalToNativeLine.append(logicalDatatype.getName()).append(",");
				logicalToNativeLine.append(md.getName()).append(",");
				logicalToNativeLine.append(defaultRDBMSType.getProductName()).append(",");
				logicalToNativeLine.append(defaultRDBMSType.getVersionName()).append(",");
				// Has_Size is Y only when the native type supports a size and hasSize accepts the
				// size string. For example, "10" gives Y, while "0" or an empty string gives N.
				logicalToNativeLine.append((md.hasSize() && hasSize(md.getSize())) ? "Y" : "N").append(",");
				// Precision and scale need both support and a positive value. For example, a
				// supported scale of 0 still writes N.
				logicalToNativeLine.append((md.hasPrecision() && md.getPrecision() > 0) ? "Y" : "N").append(",");
				logicalToNativeLine.append((md.hasScale() && md.getScale() > 0) ? "Y" : "N").append(",");
				
				lines.add(logicalToNativeLine.toString());
			}
		}			
				
    	//File saving		
    	saveToFile(lines);
	}

	/**
	 * This returns false only for null, the empty string or exactly "0". Any other string, such as
	 * "00" or " 0", counts as having a size.
	 */
	private boolean hasSize(String size) {
		if((size == null ) || ("".equalsIgnoreCase(size)) || "0".equalsIgnoreCase(size)) {
			return false;
		}
		return true;
	}


}
