/*
 * For each relational design, records a fresh GUID as its OVID and exports its model row through
 * the inherited model export. It then runs the schema, table, column, index, key, view and
 * view-column exporters over the whole design in that order, setting a localized progress note
 * before each step. All steps share ovidTable and the connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;

public class RSRelationalModel extends RSModel {

	public RSRelationalModel() {
		super();
	}

	public static void export(Design design, Map ovidTable, Connection con, ProgressDialog progress) throws Exception {
		Iterator<RelationalDesign> e = design.getRelationalDesigns().iterator();
		while (e.hasNext()) {
			RelationalDesign rm = e.next();

			// A new GUID is stored for every relational design and replaces any OVID already held
			// under its object ID, so later lookups of the model find this value.
			String ovid = (new GUID()).toString();
			ovidTable.put(rm.getObjectID(), ovid);

			export(rm, ovidTable, con, "Relational", null);
		}

		// progress must be non-null; the notes are set even when the design has no relational
		// designs.
		progress.setNote(Messages.getString("RSRelationalModel.ExportingSchemas")); //$NON-NLS-1$
		RSSchemaObject.export(design, ovidTable, con);
		progress.setNote(Messages.getString("RSRelationalModel.ExportingTables")); //$NON-NLS-1$
		RSTables.export(design, ovidTable, con);

		progress.setNote(Messages.getString("RSRelationalModel.ExportingColumns")); //$NON-NLS-1$
		RSColumns.export(design, ovidTable, con);
		progress.setNote(Messages.getString("RSRelationalModel.ExportingIndexes")); //$NON-NLS-1$
		RSIndexes.export(design, ovidTable, con);
		
		progress.setNote(Messages.getString("RSRelationalModel.ExportingKeys")); //$NON-NLS-1$
		RSFKeys.export(design, ovidTable, con);
		
		progress.setNote(Messages.getString("RSRelationalModel.ExportingViews")); //$NON-NLS-1$
		RSTableViews.export(design, ovidTable, con);
		
		progress.setNote(Messages.getString("RSRelationalModel.ExportingViewColumns")); //$NON-NLS-1$
		RSViewColumns.export(design, ovidTable, con);
	}

}
