/*
 * Builds a CSV listing of the candidate keys in the logical model, one row per key from the
 * model's global candidate key set. Rows are written only when the exporter reports the logical
 * model as selected. Each row carries the key identity, the key state, the synonym, and the owning
 * entity's IDs and name. For each key, the notes and comment are registered with the shared
 * CSVExporter before all lines are passed to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

public class EHKey extends ExportHandler {
  	public	EHKey(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Keys.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
		StringBuffer header = new StringBuffer();
		header.append("Key_Name").append(",");
		header.append("ObjectID").append(",");
		header.append("NumOID").append(",");
		header.append("ImportID").append(",");
		header.append("ContainerID").append(",");
		header.append("Num_ContainerID").append(",");
		header.append("State Type").append(",");
		header.append("Synonyms").append(",");
		header.append("Entity_Name");
		lines.add(header.toString());
		
		LogicalDesign logical = getDesign().getLogicalDesign();
		if(getCsvExporter().isModelSelected(logical)){
			Set<?> candidateKeys = logical.getGlobalCandidateKeySet();
			for(Iterator<?> i = candidateKeys.iterator(); i.hasNext();){
				CandidateKey key = (CandidateKey) i.next();
				StringBuffer keyLine = new StringBuffer();
				keyLine.append(key.getName()).append(",");
				keyLine.append(key.getObjectID()).append(",");
				keyLine.append(key.getNumID()).append(",");
				keyLine.append((key.getImportedId() != null) ? key.getImportedId() : "").append(",");
				// The key's container object supplies ContainerID, Num_ContainerID and, at the end
				// of the row, Entity_Name.
				keyLine.append(key.getContainerObject().getObjectID()).append(",");
				keyLine.append(key.getContainerObject().getNumID()).append(",");
				keyLine.append(key.getKeyState()).append(",");
				// The synonym is the only value passed through the inherited quotedString helper.
				// Every other cell is appended as-is.
				keyLine.append(quotedString(key.getSynonym())).append(",");
				keyLine.append(key.getContainerObject().getName()).append(",");
				lines.add(keyLine.toString());
				// Keys register only notes and comment, under the label "Key".
				getCsvExporter().addNote(key.getObjectID(), key.getNumID(), "Key", key.getNotes());
				getCsvExporter().addComment(key.getObjectID(), key.getNumID(), "Key", key.getComment());
			}
		}	
    	//File saving
    	saveToFile(lines);
	}
}
