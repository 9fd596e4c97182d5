/*
 * Builds a CSV listing of which attributes make up each candidate key in the logical model. It
 * writes one row per key element, so a key over three attributes yields three rows, each repeating
 * that key's IDs and name. Rows are written only when the exporter reports the logical model as
 * selected. No notes or comments are registered, and the lines go straight to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

public class EHKeyAttributes extends ExportHandler {
	public EHKeyAttributes(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Key_Attributes.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
    	StringBuffer header = new StringBuffer();
    	header.append("Key_ID").append(",");
    	header.append("Num_Key_ID").append(",");
    	header.append("AttributeID").append(",");
    	header.append("Num_AttributeID").append(",");
    	header.append("Entity_ID").append(",");
    	header.append("Num_Entity_ID").append(",");
    	header.append("Key_Name").append(",");
    	header.append("Entity_Name").append(",");
    	header.append("Attribute_Name");
      	lines.add(header.toString());
      	
      	
      	LogicalDesign logical = getDesign().getLogicalDesign();
      	if(getCsvExporter().isModelSelected(logical)){
      		Set<?> keys = logical.getGlobalCandidateKeySet();
      		for(Iterator<?> i = keys.iterator(); i.hasNext();) {
      			CandidateKey key = (CandidateKey) i.next();
      			// The key's elements are read in array order. A key with an empty element array
      			// adds no rows at all.
      			ContainedObject columns[] = key.getElements();
      			for(int j = 0; j < columns.length; j++) {
      				ContainedObject col = columns[j];
		    		StringBuffer entityLine = new StringBuffer();
		    		entityLine.append(key.getObjectID()).append(",");
		    		entityLine.append(key.getNumID()).append(",");
		    		entityLine.append(col.getObjectID()).append(",");
		    		entityLine.append(col.getNumID()).append(",");
		    		// The entity cells come from each element's own container rather than from the
		    		// key.
		    		entityLine.append(col.getContainer().getObjectID()).append(",");
		    		entityLine.append(col.getContainer().getNumID()).append(",");
		    		entityLine.append(key.getName()).append(",");
		    		entityLine.append(col.getContainer().getName()).append(",");
		    		entityLine.append(col.getName()).append(",");
		    		
		    		lines.add(entityLine.toString());
		    	}
	       }
      	}
      	
      	
    	//File saving
      	saveToFile(lines);
	}

}
