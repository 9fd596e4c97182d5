/*
 * Writes the model list CSV: a header row, then one row for the logical design, one per relational
 * design and one for the data types design. Each row is written only when the exporter reports
 * that model as selected. Each exported model also has its notes and comment texts registered with
 * the shared CSVExporter under type "Model", so handlers that read those collections later can
 * write them. All rows are gathered in memory and passed to saveToFile in one call at the end.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class EHModel extends ExportHandler


{

	public EHModel(CSVExporter ce)
	{
		super(ce);
	}

	@Override
	public void Export()
	{

		List<String> lstData = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();

		sb.append("ModelID" + ",");
		sb.append("Num_ModelID" + ",");
		sb.append("Model_Name" + ",");
		sb.append("Model_Type" + ",");
		sb.append("RDBMS_Type");

		lstData.add(sb.toString());

		// The logical design is a single object, so it yields at most one row, and its RDBMS_Type
		// field is left empty.
		LogicalDesign ld = getDesign().getLogicalDesign();

		if (getCsvExporter().isModelSelected(ld) )
		{
			sb = new StringBuffer();

			sb.append(ld.getObjectID() + ",");
			sb.append(ld.getNumID() + ",");
			sb.append(ld.getName() + ",");
			sb.append("Logical" + ",");
			sb.append("" + ",");

			lstData.add(sb.toString());

			getCsvExporter().addNote(ld.getObjectID(), ld.getNumID(), "Model", ld.getNotes());
			getCsvExporter().addComment(ld.getObjectID(), ld.getNumID(), "Model", ld.getNotes());
			getCsvExporter().addCommentRDBMS(ld.getObjectID(), ld.getNumID(), "Model", ld.getNotes());
		}

		// There can be many relational designs. Each selected one gives a row whose RDBMS_Type is
		// the name of its selected RDBMS type. With none selected, only the header and any logical
		// or data types rows are written.
		Iterator iRD = getDesign().getRelationalDesigns().iterator();

		while (iRD.hasNext())
		{
			RelationalDesign rd = (RelationalDesign) iRD.next();

			if (getCsvExporter().isModelSelected(rd) )
			{
				sb = new StringBuffer();

				sb.append(rd.getObjectID() + ",");
				sb.append(rd.getNumID() + ",");
				sb.append(rd.getName() + ",");
				sb.append("Relational" + ",");
				sb.append(rd.getSelectedRDBMSType().getTypeName() + ",");

				lstData.add(sb.toString());

				getCsvExporter().addNote(rd.getObjectID(), rd.getNumID(), "Model", rd.getNotes());
				getCsvExporter().addComment(rd.getObjectID(), rd.getNumID(), "Model", rd.getNotes());
				getCsvExporter().addCommentRDBMS(rd.getObjectID(), rd.getNumID(), "Model", rd.getNotes());
			}
		}

		DataTypesDesign dtd = getDesign().getDataTypesDesign() ;
		
		if (getCsvExporter().isModelSelected(dtd) )
		{
			sb = new StringBuffer();

			sb.append(dtd.getObjectID() + ",");
			sb.append(dtd.getNumID() + ",");
			sb.append(dtd.getName() + ",");
			sb.append("Data Types" + ",");
			sb.append("" + ",");

			lstData.add(sb.toString());

			getCsvExporter().addNote(dtd.getObjectID(), dtd.getNumID(), "Model", dtd.getNotes());
			getCsvExporter().addComment(dtd.getObjectID(), dtd.getNumID(), "Model", dtd.getComment());
			getCsvExporter().addCommentRDBMS(dtd.getObjectID(), dtd.getNumID(), "Model", dtd.getCommentInRDBMS());
		}


		saveToFile(lstData);

	}


	@Override
	public String getFileName()
	{
		return "DM_Models.csv";
	}

}
