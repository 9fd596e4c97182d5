/*
 * Writes the classification types from the design's settings to a CSV file: a Type_ID,Type_Name
 * header, then one row per ClassificationType in list order, saved in one call at the end.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ClassificationType;

public class EHClassificationType extends ExportHandler {

	public EHClassificationType(CSVExporter csvexporter) {
		super(csvexporter);
	}

	@Override
	public void Export() {
		List lines = new ArrayList();
		StringBuffer line = null;
		
		line = new StringBuffer();
		line.append("Type_ID").append( ",");
		line.append("Type_Name");
		lines.add(line.toString());
		// No model-selection check applies here; the list is read straight from the design's
		// settings.
		Iterator it = getCsvExporter().getDesign().getDLSettings().getClassificationTypeList().iterator();
		for(;it.hasNext();){
			ClassificationType ct = (ClassificationType) it.next();
			line = new StringBuffer();
			line.append(ct.getTypeID()).append(",");
			line.append(ct.getTypeName()).append(",");
			lines.add(line.toString());
		}
		saveToFile(lines);
	}
	
	public String getFileName(){
		return "DM_Classification_Types.csv";
	}
}
