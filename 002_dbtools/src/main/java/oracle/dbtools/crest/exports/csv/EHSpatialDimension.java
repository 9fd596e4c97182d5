/*
 * Writes one CSV row per dimension of each spatial column definition, walking the selected
 * relational designs, their tables and each table's spatial definitions. Rows are tied to their
 * definition only through sdo.getId(). That id is the per-table sequence set by
 * EHSpatialColumnDefinition, so that export has to run first for the ids to match its rows.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;

public class EHSpatialDimension extends ExportHandler {

	public EHSpatialDimension(CSVExporter e) {
		super(e);
	}

	@Override
	public void Export() {
		List<String> header = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append("Definition_ID").append(",");
		sb.append("Definition_Name").append(",");
		sb.append("Low_Boundary").append(",");
		sb.append("Upper_Boundary").append(",");
		sb.append("Tolerance");
		header.add(sb.toString());

		// loop trough Designs
		List<RelationalDesign> rdList = this.getDesign().getRelationalDesigns();
		for (Iterator d = rdList.iterator(); d.hasNext();) {
			RelationalDesign design = (RelationalDesign) d.next();
			if (this.getCsvExporter().isModelSelected(design)) {
				for (Iterator i = design.getTableSet().iterator(); i.hasNext();) {
					Table t = (Table) i.next();
					Iterator<SpatialColumnDefObject> sdi = t.getSpatialDefinitions().iterator();
					while (sdi.hasNext()) {
						SpatialColumnDefObject sdo = sdi.next();
						List<SpatialColumnDefObject.TableDimension> l = sdo.getTableDimensions();
						Iterator<SpatialColumnDefObject.TableDimension> tdi = l.iterator();
						while (tdi.hasNext()) {
							SpatialColumnDefObject.TableDimension td = tdi.next();
							StringBuffer out = new StringBuffer();
							// Definition_ID comes from the id stored on the definition object, not
							// from a counter kept here. The Definition_Name column is filled with
							// the dimension's own name.
							out.append(sdo.getId()).append(",");
							out.append(td.getName()).append(",");
							out.append(td.getLowBoundary()).append(",");
							out.append(td.getUpperBoundary()).append(",");
							out.append(td.getTolerance()).append(",");
							header.add(out.toString());
						}
					}
				}
			}
		}

		saveToFile(header);
	}

	@Override
	public String getFileName() {
		return "DM_Spatial_Dimensions.csv";
	}

}
