/*
 * Properties dialog for a data flow design, built on the shared model properties dialog. The name
 * field can be edited only when the data flow has no process; help uses its own index key.
 */
package oracle.dbtools.crest.swingui.editor.process;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class DataFlowModelPropertiesDialog extends ModelPropertiesDialogEx
{
	public DataFlowModelPropertiesDialog(ApplicationView appView, ModelIDObject dobj)
	{
		super(appView, dobj);
		tfName.setEnabled(((DataFlowDesign)dobj).getProcess() == null);
	}

	protected String getHelpIndex()
	{
		return "DATA_FLOW_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}
}
