/*
 * Handler for the #for# variable, which wraps the editor's selected query in a FOR loop. With a
 * BasicEditorPane context whose selection starts with "select " in any case, "select * from t"
 * becomes "for rec in (select * from t) loop", a line separator, and "end loop;"; otherwise the
 * variable name is returned.
 */
package oracle.dbtools.raptor.templates;

import oracle.dbtools.raptor.dialogs.DialogResources;
import oracle.javatools.editor.BasicEditorPane;

public class LoopVarHandler extends TemplateVariableHandler {

	public static final String FOR_VAR = "#for#";

	/**
	 * generate FOR block, wrapping the current selected SELECT statement
	 */
	@Override
	protected String computeVariable(Object context) {
		if (context instanceof BasicEditorPane) {
			String selectText = ((BasicEditorPane) context).getSelectedText();
			if (selectText != null && selectText.toLowerCase().startsWith("select ")) {
				StringBuffer sb = new StringBuffer("for rec in (");
				sb.append(selectText);
				sb.append(") loop");
				sb.append(System.getProperty("line.separator"));
				sb.append("end loop;");
				return sb.toString();
			}
		}
		return getContextVariable();
	}

	@Override
	public String getDescription() {
		return DialogResources.getString("CODE_TEMPLATE_FOR_DESCR");
	}

}
