/*
 * Writes one three-column row for each logical datatype of the design: ObjectID, NumID and name.
 * No model selection check is made, so every logical datatype is listed before the lines go to
 * saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.LogicalDatatype;

public class EHLogicalType extends ExportHandler {
	public EHLogicalType(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Logical_Types.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
		StringBuffer header = new StringBuffer();
		header.append("Logical_Type_ID").append(",");
		header.append("Num_Logical_Type_ID").append(",");
		header.append("LT_Name");
		lines.add(header.toString());
		
		// The rows follow the iteration order of the design's logical datatype set.
		for (Iterator<?> i = getDesign().getLogicalDatatypeSet().iterator(); i.hasNext();) {
			LogicalDatatype logicalData = (LogicalDatatype) i.next();
			StringBuffer logicalDataLine = new StringBuffer();
			logicalDataLine.append(logicalData.getObjectID()).append(",");
			logicalDataLine.append(logicalData.getNumID()).append(",");
			logicalDataLine.append(logicalData.getName()).append(",");
			lines.add(logicalDataLine.toString());
		}
		
    	//File saving
    	saveToFile(lines);
	}

}
