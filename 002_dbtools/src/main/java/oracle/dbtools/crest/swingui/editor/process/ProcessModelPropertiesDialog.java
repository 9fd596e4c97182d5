/*
 * Properties dialog for a process model. It passes its arguments to ModelPropertiesDialogEx
 * unchanged, including showProperties in the three-argument form, and supplies only its own help
 * key.
 */
package oracle.dbtools.crest.swingui.editor.process;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class ProcessModelPropertiesDialog extends ModelPropertiesDialogEx {
	public ProcessModelPropertiesDialog( ApplicationView parent, ModelIDObject aModel ) {
		super( parent, aModel );
	}
	
	public ProcessModelPropertiesDialog( ApplicationView parent, ModelIDObject aModel, boolean showProperties ) {
		super( parent, aModel, showProperties );
	}

	protected String getHelpIndex() { return "PROCESS_MODEL_PROPERTIES_DIALOG"; }

}
