/*
 * Handler for the #date# and #time# variables. computeVariable formats the current moment in the
 * default locale, as a short date for #date# and a default-style time for #time#; any other
 * variable name is returned unchanged.
 */
package oracle.dbtools.raptor.templates;

import java.text.DateFormat;
import java.util.Date;

import oracle.dbtools.raptor.dialogs.DialogResources;

public class DateTimeVarHandler extends TemplateVariableHandler {

	static final String DATE_VAR = "#date#";
	static final String TIME_VAR = "#time#";

	@Override
	protected String computeVariable(Object context) {
		Date date = new Date();

		if (getContextVariable().equals(DATE_VAR)) {
			return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		} else if (getContextVariable().equals(TIME_VAR)) {
			return DateFormat.getTimeInstance().format(date);
		}
		return getContextVariable();
	}

	public String getDescription() {
	    return DialogResources.getString("CODE_TEMPLATE_DATE_TIME_DESCR");
	  }
}
