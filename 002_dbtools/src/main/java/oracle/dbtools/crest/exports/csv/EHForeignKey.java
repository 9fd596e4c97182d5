/*
 * Builds a CSV listing of foreign keys across every relational model that the exporter reports as
 * selected. Each FK index association becomes one seventeen-column row. The row covers the owning
 * model, the child table (the container that holds the key), the referred table, and the referred
 * index with its column count. For each key, the notes and comment are registered with the shared
 * CSVExporter. The full list, header first, is then passed to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHForeignKey extends ExportHandler {
	public EHForeignKey(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_ForeignKeys.csv";
	}

	@Override
	public void Export() {

    	List<String> lines = new ArrayList<String>();
    	StringBuffer header = new StringBuffer();
    	header.append("FK_Name").append(",");
    	header.append("ModelID").append(",");
    	header.append("Num_ModelID").append(",");
    	header.append("ObjectID").append(",");
    	header.append("NumOID").append(",");
    	header.append("ImportID").append(",");
    	header.append("Child_Table_Name").append(",");
    	header.append("Referred_Table_Name").append(",");
    	header.append("Engineer").append(",");
    	header.append("Delete_Rule").append(",");
    	header.append("Child_Table_ID").append(",");
    	header.append("Num_Child_Table_ID").append(",");
    	header.append("Referred_Table_ID").append(",");
    	header.append("Num_Referred_Table_ID").append(",");
    	header.append("Referred_Key_ID").append(",");
    	header.append("Num_Referred_Key_ID").append(",");
    	header.append("Number_Of_Columns");
   		lines.add(header.toString());

    	// Each relational design is checked for selection on its own. Rows from several models
    	// collect in one list, and the ModelID cells tell them apart.
    	for(Iterator<?> i = getDesign().getRelationalDesigns().iterator(); i.hasNext();){
    		RelationalDesign modelRel = (RelationalDesign) i.next();
    		if(getCsvExporter().isModelSelected(modelRel)){
		    	Set<?> fks = modelRel.getFKIndexAssociationSet();
		    	for(Iterator<?> j = fks.iterator(); j.hasNext();){
		    		FKIndexAssociation fk = (FKIndexAssociation) j.next();
		    		StringBuffer fkLine = new StringBuffer();
		    		fkLine.append(fk.getName()).append(",");
		    		fkLine.append(modelRel.getObjectID()).append(",");
		    		fkLine.append(modelRel.getNumID()).append(",");
		    		fkLine.append(fk.getObjectID()).append(",");
		    		fkLine.append(fk.getNumID()).append(",");
		    		fkLine.append((fk.getImportedId() != null) ? fk.getImportedId() : "").append(",");
		    		// The container, remote table and remote index are dereferenced here with no
		    		// null check, so each exported association must have all three.
		    		fkLine.append(fk.getContainerWithKeyObject().getName()).append(",");
		    		fkLine.append(fk.getRemoteTable().getName()).append(",");
		    		fkLine.append(fk.getShouldEngineer() ? "Y" : "N").append(",");
		    		fkLine.append(fk.getDeleteRule()).append(",");
		    		fkLine.append(fk.getContainerWithKeyObject().getObjectID()).append(",");
		    		fkLine.append(fk.getContainerWithKeyObject().getNumID()).append(",");
		    		fkLine.append(fk.getRemoteTable().getObjectID()).append(",");
		    		fkLine.append(fk.getRemoteTable().getNumID()).append(",");
		    		fkLine.append(fk.getRemoteIndex().getObjectID()).append(",");
		    		fkLine.append(fk.getRemoteIndex().getNumID()).append(",");
		    		// Number_Of_Columns is the element count of the referred index. For example, a
		    		// referred key of two columns writes 2.
		    		fkLine.append(fk.getRemoteIndex().getElements().length).append(",");
		    		
		    		lines.add(fkLine.toString());
		    		// Foreign keys register only notes and comment here, under the label
		    		// "ForeignKey". No RDBMS comment is registered for them.
		    		getCsvExporter().addNote(fk.getObjectID(), fk.getNumID(), "ForeignKey", fk.getNotes());
		    		getCsvExporter().addComment(fk.getObjectID(), fk.getNumID(), "ForeignKey", fk.getComment());
		    	}
    		}
    	}
    	//File saving
    	saveToFile(lines);

	}

}
