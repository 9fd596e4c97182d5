/*
 * Exports the entities of the logical model to DM_Entities.csv, one row per entity, with columns
 * that must follow the header order exactly. Optional links are the structured type, substitution
 * parent, supertype and engineering strategy. When one is absent it writes empty fields, so later
 * columns keep their positions. After each row, the entity's notes, comment and RDBMS comment are
 * handed to the exporter under type Entity, keyed by the row's IDs.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

public class EHEntity extends ExportHandler
{
	public EHEntity(CSVExporter csvExporter)
	{
		super(csvExporter);
	}

	public void Export()
	{
		List<String> lines = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		sb.append("Entity_Name").append(",");
		sb.append("ObjectID").append(",");
		sb.append("NumOID").append(",");
		sb.append("ImportID").append(",");
		sb.append("ModelID").append(",");
		sb.append("Num_ModelID").append(",");
		sb.append("Structured_Type_ID").append(",");
		sb.append("Num_Structured_Type_ID").append(",");
		sb.append("Structured_Type_Name").append(",");
		sb.append("Number_Data_Elements").append(",");
		sb.append("Classification_Type").append(",");
		sb.append("Allow_Type_Substitution").append(",");
		sb.append("Min_Volume").append(",");
		sb.append("Expected_Volume").append(",");
		sb.append("Max_Volume").append(",");
		sb.append("Growth_Rate_Percents").append(",");
		sb.append("Growth_Rate_Interval").append(",");
		sb.append("Normal_Form").append(",");
		sb.append("Temporary_Object_Scope").append(",");
		sb.append("Adequately_Normalized").append(",");
		sb.append("Substitution_Parent").append(",");
		sb.append("Num_Substitution_Parent").append(",");
		sb.append("Synonyms").append(",");
		sb.append("Synonym_To_Display").append(",");
		sb.append("Preferred_Abbreviation").append(",");
		sb.append("SuperTypeEntity_ID").append(",");
		sb.append("Num_SuperTypeEntity_ID").append(",");
		sb.append("Engineering_Strategy").append(",");
		sb.append("Owner").append(",");
		sb.append("Entity_Source");
		lines.add(sb.toString());
		
		LogicalDesign ld = getDesign().getLogicalDesign();
		// When the logical model is not selected, a file holding only the header is still written
		// before returning.
		if (!getCsvExporter().isModelSelected(ld))  {
		
			this.saveToFile(lines);
		
			return;
		}
		for (Iterator iter = ld.getEntitySet().iterator(); iter.hasNext();)
		{
			Entity e = (Entity) iter.next();
			sb = new StringBuffer();
			sb.append(e.getName()).append(",");
			sb.append(e.getObjectID()).append(",");
			sb.append(e.getNumID()).append(",");
			// A missing import ID is written as an empty field instead of the text null.
			sb.append(e.getImportedId()!=null?e.getImportedId():"").append(",");
			sb.append(ld.getObjectID()).append(",");
			sb.append(ld.getNumID()).append(",");
			// When the entity is not based on a structured type, three empty fields fill its ID,
			// number and name columns.
			if (e.isBST())
			{
				sb.append(e.getBasedOnStructuredType().getObjectID()).append(",");
				sb.append(e.getBasedOnStructuredType().getNumID()).append(",");
				sb.append(e.getBasedOnStructuredType().getName()).append(",");
			}
			else
			{
				sb.append("").append(",");
				sb.append("").append(",");
				sb.append("").append(",");
			}
			// The Number_Data_Elements column holds the count of the entity's elements.
			sb.append(e.getElements().length).append(",");
			sb.append(e.getTypeID()).append(",");
			sb.append(e.isAllowTypeSubstitution() ? "Y" : "N").append(",");
			sb.append(e.getMinVolumes()).append(",");
			sb.append(e.getExpectedVolumes()).append(",");
			sb.append(e.getMaxVolumes()).append(",");
			sb.append(e.getGrowthPercent()).append(",");
			sb.append(e.getGrowthType()).append(",");
			sb.append(e.getNormalForm()).append(",");
			sb.append(e.getScope()).append(",");
			// Only the first character of the adequately-normalized value is written.
			sb.append(e.getAdequatelyNormalized().charAt(0)).append(",");
			if (e.getTypeSubstitution() != null)
			{
				sb.append(e.getTypeSubstitution().getObjectID()).append(",");
				sb.append(e.getTypeSubstitution().getNumID()).append(",");
			}
			else
			{
				sb.append("").append(",");
				sb.append("").append(",");
			}
			sb.append(this.quotedString(e.getSynonym())).append(",");
			sb.append(e.getSynonymToDisplay()).append(",");
			sb.append(e.getPreferredAbbreviation()).append(",");

			// The hierarchical parent fills the SuperTypeEntity_ID and Num_SuperTypeEntity_ID
			// columns.
			if (e.getHierarchicalParent() != null)
			{
				sb.append(e.getHierarchicalParent().getObjectID()).append(",");
				sb.append(e.getHierarchicalParent().getNumID()).append(",");
			}
			else
			{
				sb.append("").append(",");
				sb.append("").append(",");
			}
			// Entities that are not of a hierarchical type get an empty strategy field, so Owner
			// and Entity_Source stay in their columns.
			if(e.isHierarchicalEntityType())
			   {
			     sb.append(e.getFwdEngineeringStrategyName()).append(",");
			   }
			else
			   {
			     sb.append("").append(",");
			   }			
			 sb.append(e.getOwner()).append(",");
		         sb.append(e.getSource()).append(",");       
			 lines.add(sb.toString());
		     getCsvExporter().addNote(e.getObjectID(), e.getNumID(), "Entity", e.getNotes());
		        getCsvExporter().addComment(e.getObjectID(), e.getNumID(), "Entity", e.getComment());
		        getCsvExporter().addCommentRDBMS(e.getObjectID(), e.getNumID(), "Entity", e.getCommentInRDBMS());
			
		}
		this.saveToFile(lines);

	}

	public String getFileName()
	{
		return "DM_Entities.csv";
	}
}
