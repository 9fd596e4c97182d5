/*
 * Design rule whose check runs a user script in a javax.script engine chosen by name. The checked
 * object is bound under a configured variable name. Without a library the rule's own script is
 * run; with a library, the library script is evaluated and a named function is invoked with the
 * object. Script and lookup failures are shown in a Swing error dialog and recorded in
 * hasEvalError instead of being thrown, and doCheck returns null on every path. init resets the
 * cached compile and evaluation state between runs.
 */
package oracle.dbtools.crest.model.designrules;

import java.text.MessageFormat;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.util.GUID;

public class DRCustomScript extends DesignRule {

	protected String name;
	protected String ruleId;
	protected String purpose;
	protected String object;
	protected String engineName;
	protected String script;
	protected String variable;
	protected DRLibrary library;
	protected String function;
	protected String resultType;
	protected ScriptEngineManager scriptEngineManager;
	protected boolean hasEvalError = false;

	protected ScriptEngine engine;
	
	protected Compilable  compilingEngine;
	public CompiledScript compiledScript;
	
	protected boolean eval = false;

	public DRCustomScript(String name, String ruleId, String purpose) {
		// A null or blank id such as "  " is replaced by a fresh GUID, so every rule built here
		// has a non-empty id.
		if (ruleId == null || ruleId.trim().length() == 0) {
			ruleId = new GUID().toString();
		}
		this.name = name;
		this.ruleId = ruleId;
		this.purpose = purpose;
		// The description is taken from the name once; a later setName does not change it.
		setDescription(getName());
		
	}
	public DRCustomScript(String name, String ruleId, String purpose,
			String object, String engineName, String script,
			String variable, ScriptEngineManager scriptEngineManager, DRLibrary library, String function) {
		this(name, ruleId, purpose);
		this.object = object;
		this.engineName = engineName;
		this.script = script;
		this.variable = variable;
		this.scriptEngineManager = scriptEngineManager;
		this.library = library;
		this.function = function;
	}

	@Override
	public void init() {
		hasEvalError  = false;
		eval = false;
		compiledScript  = null;
		// A fresh engine lookup discards the compiled script and the library-evaluated flag, so
		// the next doCheck recompiles or re-evaluates. If no engine matches, doCheck retries the
		// lookup.
		engine = scriptEngineManager.getEngineByName(getEngineName());
	}
	
	@Override
	public CheckResult doCheck(Object df) {
		try {
			if (engine==null) {
				engine = scriptEngineManager.getEngineByName(getEngineName());
			}
			// Bound before any branch, so both the inline script and library code can read the
			// checked object under the variable name.
			engine.put(getVariable(), df);
			if(getLibrary() == null) {
				if (engine instanceof Compilable) { 
					// The script is compiled once per init and the compiled form is reused on
					// later doCheck calls.
					if (compiledScript == null) {					
						compilingEngine = (Compilable) engine;
						compiledScript = compilingEngine.compile(getScript());
					}
					compiledScript.eval();
				} else {
					engine.eval(getScript());
				}
				return null;
			} 
			if (engine instanceof Compilable) { 
				if (compiledScript == null) {					
					compilingEngine = (Compilable) engine;
					compiledScript = compilingEngine.compile(getLibrary().getScript());
				}
				if (engine instanceof Invocable) {
					// The eval flag makes the library's top-level code run once per init, with
					// only the function invoked on later calls.
					if (!eval) {
						engine.eval(getLibrary().getScript());
						eval = true;
					}
					((Invocable) engine).invokeFunction(getFunction(), df);
			    } else {
					JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("DRCustomScript.EnginNotSupportingInvocable"),getEngineName()), Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
					hasEvalError = true;
			    }
				return null;
				
			}
			// For an engine that is not Compilable, the library script is evaluated again on every
			// call before the function is invoked.
			if (engine instanceof Invocable) {
				engine.eval(getLibrary().getScript());
				((Invocable) engine).invokeFunction(getFunction(), df);
			} else {
				JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("DRCustomScript.EnginNotSupportingInvocable"),getEngineName()), Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
				hasEvalError = true;
			}
			return null;
		} catch (ScriptException e) {
			// Line and column come from ScriptException and are -1 when the engine gives no
			// position.
			JOptionPane.showMessageDialog(null, Messages.getString("DRCustomScript.EvaluateError") + "\n\nName     : "+ getName() + "\n\nLine        : "+ e.getLineNumber() + "\nColumn   : "+ e.getColumnNumber()+"\nMessage : "+ e.getMessage() , Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
			hasEvalError = true;
			return null;
		} catch (NoSuchMethodException e) {
			JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("DRCustomScript.NoSuchMethod"),getFunction()), Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
			hasEvalError = true;
			return null;
		}		
	}


	@Override
	public String getRuleId() {
		return ruleId;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	// 0 = error, 1 = warning, 2 = custom
	public int getType() {
		// Comparison ignores case, and null or any other text gives 2; for example "WARNING" gives
		// 1.
		if ("Error".equalsIgnoreCase(getResultType())) {//$NON-NLS-1$
			return 0;
		} else if ("Warning".equalsIgnoreCase(getResultType())) {//$NON-NLS-1$
			return 1;
		} else {
			return 2;
		}
	}	
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	
	public String getObject() {
		return object;
	}
	public void setObject(String object) {
		this.object = object;
	}
	
	public String getEngineName() {
		return engineName;
	}
	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
	
	public String getVariable() {
		return variable;
	}
	public void setVariable(String variable) {
		this.variable = variable;
	}
	
	public DRLibrary getLibrary() {
		return library;
	}
	public void setLibrary(DRLibrary library) {
		this.library = library;

	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	
	
	public void setScriptEngineManager(ScriptEngineManager scriptEngineManager) {
		this.scriptEngineManager = scriptEngineManager;
	}
	public boolean hasEvalError() {
		return hasEvalError;
	}
	/**
	 * @return the resultType
	 */
	public String getResultType() {
		return resultType;
	}
	/**
	 * @param resultType the resultType to set
	 */
	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
	public DRCustomScript copy() {
		// The copy carries configuration and result type but no engine, compiled script or flags,
		// so it starts as if just built; it keeps the same rule id unless that id is blank.
		DRCustomScript copy = new DRCustomScript(name, ruleId, purpose, object,engineName,  script, variable,scriptEngineManager,library, function);
		copy.setResultType(resultType);
		return copy;
	}

	
	
}
