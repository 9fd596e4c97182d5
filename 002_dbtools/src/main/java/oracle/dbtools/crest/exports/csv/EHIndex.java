/*
 * Builds a CSV listing of the global indexes of every relational model that the exporter reports
 * as selected, one fifteen-column row per index. Each row holds the index identity, its table, its
 * state, and its functional expression. It also holds the engineer flag and the spatial settings.
 * For each index, the notes, comment and RDBMS comment are registered with the shared CSVExporter.
 * The collected lines, header first, are passed to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHIndex extends ExportHandler {
	public EHIndex(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Indexes.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
    	StringBuffer header = new StringBuffer();
    	header.append("Index_Name").append(",");
    	header.append("ObjectID").append(",");
    	header.append("NumOID").append(",");
    	header.append("ImportID").append(",");
    	header.append("ContainerID").append(",");
    	header.append("Num_ContainerID").append(",");
    	header.append("State Type").append(",");
    	header.append("Functional").append(",");
    	header.append("Expression").append(",");
    	header.append("Engineer").append(",");
    	header.append("Table_Name").append(",");
    	header.append("Spatial_Index").append(",");
    	header.append("Spatial_Layer_Type").append(",");
    	header.append("Geodetic_Index").append(",");
    	header.append("Number_Of_Dimensions");
    	lines.add(header.toString());
    	
    	for(Iterator<?> i = getDesign().getRelationalDesigns().iterator(); i.hasNext();){
    		RelationalDesign modelRel = (RelationalDesign) i.next();
    		if(getCsvExporter().isModelSelected(modelRel)){
	        	// Only the global index set of each selected model is read, and indexes from all
	        	// selected models share one list.
	        	Set<?> indexes = modelRel.getGlobalIndexSet();
	        	for(Iterator<?> j = indexes.iterator(); j.hasNext();){
	        		Index index = (Index) j.next();
	        		StringBuffer indexLine = new StringBuffer();
	        		indexLine.append(index.getName()).append(",");
	        		indexLine.append(index.getObjectID()).append(",");
	        		indexLine.append(index.getNumID()).append(",");
		    		indexLine.append((index.getImportedId() != null) ? index.getImportedId() : "").append(",");
	        		// The index's container object supplies both the ContainerID cells and,
	        		// further on, the Table_Name cell.
	        		indexLine.append(index.getContainerObject().getObjectID()).append(",");
	        		indexLine.append(index.getContainerObject().getNumID()).append(",");
	        		indexLine.append(index.getIndexState()).append(",");
	        		// Functional is Y whenever an index expression exists. The expression text
	        		// itself goes through the inherited replaceAndQuoteString helper, unlike the
	        		// plain cells around it.
	        		indexLine.append(index.hasIndexExpression()?"Y":"N").append(",");
	        		indexLine.append(replaceAndQuoteString(index.getIndexExpression())).append(",");
	        		indexLine.append(index.getShouldEngineer()?"Y":"N").append(",");
	        		indexLine.append(index.getContainerObject().getName()).append(",");
	        		indexLine.append(index.isSpatialIndex() ? "Y" : "N").append(",");
	        		// The three spatial cells are filled only for spatial indexes. Non-spatial
	        		// indexes get three empty cells, so each row keeps the same column count.
	        		if(index.isSpatialIndex()){
	        			indexLine.append((index.getLayerType() != null) ? index.getLayerType() : "").append(",");
		        		// Only the first character of the geodetic value is written, so a value
		        		// starting with Y writes Y. An empty value would throw
		        		// StringIndexOutOfBoundsException here.
		        		indexLine.append(index.getGeodetic().charAt(0)).append(",");
		            	indexLine.append(index.getDimensionsNumber()).append(",");
	        		} 
	        		else{
	    	        	indexLine.append("").append(",");
	    	        	indexLine.append("").append(",");
	    	        	indexLine.append("").append(",");
	        		}
	        		lines.add(indexLine.toString());
	        		// All three kinds of annotation are registered under the index's ObjectID, its
	        		// NumID and the label "Index".
	        		getCsvExporter().addNote(index.getObjectID(), index.getNumID(), "Index", index.getNotes());
	        		getCsvExporter().addComment(index.getObjectID(), index.getNumID(), "Index", index.getComment());
	        		getCsvExporter().addCommentRDBMS(index.getObjectID(), index.getNumID(), "Index", index.getCommentInRDBMS());
	        	}
    		}
    	}
    	//File saving
		saveToFile(lines);

	}

}
