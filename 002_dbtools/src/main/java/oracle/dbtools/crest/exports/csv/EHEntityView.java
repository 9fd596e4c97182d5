/*
 * Builds a CSV listing of the entity views in the design's logical model. It starts with a header
 * row, then adds one comma-joined row per entity view. For each view it also hands the notes,
 * comment and RDBMS comment to the shared CSVExporter. All rows then go to the inherited
 * saveToFile. Views are exported only when the exporter reports the logical model as selected;
 * otherwise only the header row is passed on.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

public class EHEntityView extends ExportHandler {
	public EHEntityView(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_EntityViews.csv";
	}

	@Override
	public void Export() {
		// The eleven header names must stay in the same order as the appends in each row below,
		// from EntityView_Name to View_Type.
		List<String> lines = new ArrayList<String>();
		StringBuffer header = new StringBuffer();
		header.append("EntityView_Name").append(",");
		header.append("ObjectID").append(",");
		header.append("NumOID").append(",");
		header.append("ImportID").append(",");
		header.append("ModelID").append(",");
		header.append("Num_ModelID").append(",");
		header.append("Structured_Type_ID").append(",");
		header.append("Num_Structured_Type_ID").append(",");
		header.append("Structured_Type_Name").append(",");
		header.append("User_Defined").append(",");
		header.append("View_Type");
		lines.add(header.toString());
		
		// The logical model is fetched once, and its ObjectID and NumID fill the ModelID and
		// Num_ModelID cells of every row.
		LogicalDesign logical = getDesign().getLogicalDesign();
		if(getCsvExporter().isModelSelected(logical)){
			for(Iterator<?> i = logical.getEntityViewSet().iterator(); i.hasNext();) {
				EntityView entityView = (EntityView) i.next();
				StringBuffer entityViewLine = new StringBuffer();
				entityViewLine.append(entityView.getName()).append(",");
				entityViewLine.append(entityView.getObjectID()).append(",");
				entityViewLine.append(entityView.getNumID()).append(",");
				// A null imported id becomes an empty cell, because appending a null String to a
				// StringBuffer writes the text "null".
				entityViewLine.append((entityView.getImportedId() != null) ? entityView.getImportedId() : "").append(",");
				entityViewLine.append(logical.getObjectID()).append(",");
				entityViewLine.append(logical.getNumID()).append(",");
				// Only views based on a structured type fill the three structured-type cells.
				// Every other view gets three empty cells, so User_Defined and View_Type stay in
				// their columns.
				if(entityView.isBST()) {
					entityViewLine.append(entityView.getBasedOnStructuredType().getObjectID()).append(",");
					entityViewLine.append(entityView.getBasedOnStructuredType().getNumID()).append(",");
					entityViewLine.append(entityView.getBasedOnStructuredType().getName()).append(",");
				} else {
					entityViewLine.append("").append(",");
					entityViewLine.append("").append(",");
					entityViewLine.append("").append(",");
				}
				entityViewLine.append(entityView.getUserDefined() ? "Y" : "N").append(",");
				entityViewLine.append(entityView.getViewType()).append(",");
				
				lines.add(entityViewLine.toString());
				// The notes and comments are registered with the exporter under the view's
				// ObjectID, its NumID and the type label "EntityView".
				getCsvExporter().addNote(entityView.getObjectID(), entityView.getNumID(), "EntityView", entityView.getNotes());
				getCsvExporter().addComment(entityView.getObjectID(), entityView.getNumID(), "EntityView", entityView.getComment());
				getCsvExporter().addCommentRDBMS(entityView.getObjectID(), entityView.getNumID(), "EntityView", entityView.getCommentInRDBMS());
			}
		}
		
		//File saving
		saveToFile(lines);
	}

}
