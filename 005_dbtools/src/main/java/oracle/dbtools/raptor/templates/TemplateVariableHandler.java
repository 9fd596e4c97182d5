/*
 * Registry and base type for template variables. A static map binds each #name# token to a handler
 * class. getHandler creates a fresh instance per lookup through the class's no-argument
 * constructor and records the token, which subclasses read back in computeVariable to choose their
 * output. Unknown tokens or a failed instantiation yield null.
 */
package oracle.dbtools.raptor.templates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TemplateVariableHandler {

	public static final char VARIABLE_MARKER = '#';

	/**
	 * Insertion order is kept, so iteration lists #time#, #date#, #for#; #date# and #time# share
	 * one handler class.
	 */
	static Map<String, Class<? extends TemplateVariableHandler>> s_variablesMap = new LinkedHashMap<String, Class<? extends TemplateVariableHandler>>();

	static {
		s_variablesMap.put(DateTimeVarHandler.TIME_VAR, DateTimeVarHandler.class);
		s_variablesMap.put(DateTimeVarHandler.DATE_VAR, DateTimeVarHandler.class);
		s_variablesMap.put(LoopVarHandler.FOR_VAR, LoopVarHandler.class);
	}

	private String _variableName;

	/**
	 * Subclasses may throw IllegalArgumentException to reject the context; insertTemplate reports
	 * it to the user when the variable is expanded directly.
	 */
	protected abstract String computeVariable(Object context) throws IllegalArgumentException;

	/**
	 * @return the variables map
	 */
	public static Map<String, Class<? extends TemplateVariableHandler>> getVariablesMap() {
		return s_variablesMap;
	}

	public static Map<String, Class<? extends TemplateVariableHandler>> getHandlers() {
		return s_variablesMap;
	}

	public static TemplateVariableHandler getHandler(String contextVariable) {
		try {
			Class<? extends TemplateVariableHandler> h = s_variablesMap.get(contextVariable);
			if (h == null) {
				return null;
			}
			TemplateVariableHandler handler = h.newInstance();
			handler.setContextVariable(contextVariable);
			return handler;
		} catch (Exception e) {
			Logger.getLogger(TemplateVariableHandler.class.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
			return null;
		}
	}

	private void setContextVariable(String var) {
		_variableName = var;
	}

	public String getContextVariable() {
		return _variableName;
	}

	public String getDescription() {
		return Messages.getString("TemplateVariableHandler.0");
	}

}
