/*
 * Registers ReportEditor as the editor for report nodes. The editor cannot be duplicated and is
 * listed under the menu label from Messages; it claims weight 0.5 for a ReportEditorNode and NaN
 * for any other element.
 */
package oracle.dbtools.raptor.report.addin;

import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.navigatorV2.ReportEditorNode;
import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class ReportEditorAddin extends EditorAddin {
    public ReportEditorAddin() {
    }

    public boolean isDuplicable() {
        return false;
    }
    
	public Class<ReportEditor> getEditorClass()
	{
		return ReportEditor.class;
	}

    public MenuSpec getMenuSpecification() {
    	return new MenuSpec(Messages.getString("ReportEditorAddin.0"), null, null); //$NON-NLS-1$
    }

	public float getEditorWeight(Element element) {
		return element instanceof ReportEditorNode ? 0.5F : Float.NaN;
	}
}
