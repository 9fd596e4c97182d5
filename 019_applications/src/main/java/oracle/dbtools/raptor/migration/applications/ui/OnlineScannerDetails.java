/*
 * Turns wizard input into ScannerDetails for the file processor. The context constructor copies
 * traversal-context entries into a new MigrationDetails under option keys such as appname, type
 * and dir, and then sets the current capture model. The repository, default-repository and
 * directory-based checks always return true.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import oracle.dbtools.migration.command_line.MigrationDetails;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.ide.panels.TraversableContext;

public class OnlineScannerDetails extends ScannerDetails {
	
	public OnlineScannerDetails(MigrationDetails migrationDetails) {
		super();
		setOptions(migrationDetails);
	}
	
	public OnlineScannerDetails(TraversableContext ctx) {
		super();
		this.setOptions(new MigrationDetails()); 
		getMigrationDetails().put("appname", (String) ctx.get("APPLICATION_NAME"));
		getMigrationDetails().put("appdesc", (String) ctx.get("APPLICATION_DESC"));
		getMigrationDetails().put("type", (String) ctx.get("DATABASE_TYPE"));
		getMigrationDetails().put("dir", (String) ctx.get("INPUT_DIR"));
		getMigrationDetails().put("ignore", (String) ctx.get("IGNORE_LIST"));
		// The output option is added only when INPLACE is present, is not "true", and OUTPUT_DIR
		// is in the context; for example INPLACE "false" with OUTPUT_DIR set gives an output
		// entry, while INPLACE "true" does not.
		if (ctx.get("INPLACE") != null ) {
			getMigrationDetails().put("inplace", (String) ctx.get("INPLACE"));
			if (!((String) ctx.get("INPLACE")).equals("true") && ctx.contains("OUTPUT_DIR")) {
				getMigrationDetails().put("output", (String) ctx.get("OUTPUT_DIR"));
			}
		}

		// rulesdir is added only when the key is present and its value is not null.
		if (ctx.contains("RULESDIR")) {
			if (ctx.get("RULESDIR") != null) {
				getMigrationDetails().put("rulesdir", (String) ctx.get("RULESDIR"));
			}
		}
		// The id placed in the namespace by AppScanWiz.setNode; without a node it is null.
		String id = (String) ctx.get(AppScanWiz.CAPTURED_MODEL_ID); // Passed in
		getMigrationDetails().setCurrentCaptureModel(id);
	}

	@Override
	public boolean isRepositorySpecified() {
		return true;
	}
	@Override
	public boolean isDefaultRepo() {
		return true;
	}
	@Override
	public boolean isDirBased() {
		return true;
	}
}
