/*
 * Runs a user-supplied script as a design rule check and turns its outcome into a CheckResult.
 * init clears the compiled-script cache and flags, then fetches the engine named by getEngineName.
 * doCheck binds the target under getVariable and either runs the rule's own script or evaluates a
 * library script and invokes getFunction on the target. It then reads the script variables
 * ruleMessage and errType to choose the result kind. Script or lookup failures are shown in an
 * error dialog, set hasEvalError and yield null, which collectCheckResults records on the rule
 * handler.
 */
package oracle.dbtools.crest.model.designrules;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.Invocable;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;

import org.mozilla.javascript.Undefined;

public class DRCustomValidationScript extends DRCustomScript {
    private RuleHandler ruleHandler = null;
    /**
     * Holds at most one compiled script, under the key "cs". It is reused on every doCheck until
     * init clears it, so a changed script is only recompiled after init.
     */
    private Map<String, CompiledScript> compiledScripts = new HashMap<String, CompiledScript>();

    public DRCustomValidationScript(String name, String ruleId, String purpose) {
        super(name, ruleId, purpose);
        ruleHandler=getRuleHandler();
    }

    public DRCustomValidationScript(String name, String ruleId, String purpose, String object,
                                    String engineName, String script, String variable,
                                    String resultType, RuleHandler ruleHandler,
                                    ScriptEngineManager scriptEngineManager, DRLibrary library,
                                    String function) {
        this(name, ruleId, purpose);
        this.object = object;
        this.engineName = engineName;
        this.script = script;
        this.variable = variable;
        this.resultType = resultType;
        this.ruleHandler = ruleHandler;
        this.scriptEngineManager = scriptEngineManager;
        this.library = library;
        this.function = function;
    }

    @Override
    public void init() {
        // Clearing the cache and the eval flag here makes the next doCheck recompile and
        // re-evaluate the script or library.
        compiledScripts.clear();
        eval = false;
        hasEvalError = false;    
        engine = scriptEngineManager.getEngineByName(getEngineName());
    }

    @Override
    public CheckResult doCheck(Object target) {
        boolean b = false;
        Object value1 = null;
        Object value2 = null;
        Object value3 = null;
        Object result;
        Object ruleMessage;
        Object errType;
        
        try {
        	// Covers calls made before init has set the engine.
        	if(engine == null) {
        		engine = scriptEngineManager.getEngineByName(getEngineName());
        	}
            
        	// Exposes the checked object to the script under the configured variable name, before
        	// any script runs.
        	engine.put(getVariable(), target);

        	// without library
        	if(getLibrary() == null) {
                // Without a library the whole script is the check. A compiling engine compiles it
                // once and evaluates the cached copy; any other engine re-parses the text on every
                // call.
                if(engine instanceof Compilable) {
                    CompiledScript script = compiledScripts.get("cs");
                    if (script == null) {
                        compilingEngine = (Compilable)engine;
                        script = compilingEngine.compile(getScript());
                        compiledScripts.put("cs", script);
                    }
                    result = script.eval();
                    
                } else
        		    result = engine.eval(getScript());
                
            // with library
        	} else {
        	    if((engine instanceof Compilable)) {
        	        if((CompiledScript)compiledScripts.get("cs") == null) {
                        compilingEngine = (Compilable)engine;
                        CompiledScript script = compilingEngine.compile(getLibrary().getScript());
                        compiledScripts.put("cs", script);
                    }
        	        
        	        if(!(engine instanceof Invocable)) {
                        JOptionPane.showMessageDialog(
                            null, 
                            MessageFormat.format(Messages.getString("DRCustomScript.EnginNotSupportingInvocable"), getEngineName()),
                            Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);
                        hasEvalError = true;
                        return null;
                    }

                    // The library is evaluated in the engine only once per init, so its function
                    // definitions stay in the engine for later calls.
                    if(!eval) {
                        engine.eval(getLibrary().getScript());
                        eval = true;
                    }
                
                    // The named library function receives the target as its single argument, and
                    // its return value becomes the result; a missing function ends in the
                    // NoSuchMethodException handler.
                    result = ((Invocable)engine).invokeFunction(getFunction(), target);                                                             
        	    } else {
                    if(!(engine instanceof Invocable)) {
                        JOptionPane.showMessageDialog(
                            null, 
                            MessageFormat.format(Messages.getString("DRCustomScript.EnginNotSupportingInvocable"), getEngineName()),
                            Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);
                        hasEvalError = true;
                        return null;
                    }
                    
                    // On an engine that cannot compile, the library text is evaluated again on
                    // every call before the function is invoked.
                    engine.eval(getLibrary().getScript());
                    result = ((Invocable)engine).invokeFunction(getFunction(), target);
        	    }
            }
        	// The script reports a custom message and severity by setting these engine variables,
        	// which are read after the run.
        	ruleMessage = engine.get("ruleMessage");
            errType = engine.get("errType");            
        	
        } catch (ScriptException e) {
            JOptionPane.showMessageDialog(
                null, 
                Messages.getString("DRCustomScript.EvaluateError") + "\n\n" +
                "Name     : " + getName() + "\n\n" +
                "Line        : " + e.getLineNumber() + "\n" +
                "Column   : " + e.getColumnNumber() + "\n" +
                "Message : " + e.getMessage(),
                Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);                        
            hasEvalError = true;
            return null;
        } catch (NoSuchMethodException e) {
            JOptionPane.showMessageDialog(
                null, 
                MessageFormat.format(Messages.getString("DRCustomScript.NoSuchMethod"), getFunction()), 
                Messages.getString("DRCustomScript.Error"), JOptionPane.ERROR_MESSAGE);                                        
            hasEvalError = true;
            return null;
        }

        // Only a Boolean true passes; false, null or any non-Boolean result falls through to a
        // failure of some kind.
        if(result instanceof Boolean) 
            b = (Boolean)result;        
        if(b)
            return CheckResult.createOk(target, this, Messages.getString("DRCustomScript.ValidationOK"));         

        String message=null;
        // A blank or whitespace-only message is treated as absent, so the rule name is shown
        // instead.
        if (ruleMessage!= null && (ruleMessage instanceof String) && !(ruleMessage instanceof Undefined)) {
        	message= ((String)ruleMessage).trim().length()>0?((String)ruleMessage).trim():null;
        }
        // errType compares without regard to case: "warning" gives a warning and "ERROR" a
        // failure. Any other text, for example "Info", becomes a custom result whose type is that
        // text.
        if (errType!=null && errType instanceof String) {
        	String errTypeName =((String)errType);
        	if (errTypeName.equalsIgnoreCase("Warning")) {
        		return CheckResult.createWarning(target, this, message!=null?message:getName());
        	} else if (errTypeName.equalsIgnoreCase("Error")) {
        		return CheckResult.createFailed(target, this, message!=null?message:getName());
        	} else {
        		return CheckResult.createCustom(target, this, message!=null?message:getName(),errTypeName);
        	}
		} else {
        	// Without an errType the configured result type decides: exactly "Error" fails, and
        	// any other value warns.
        	if (getResultType().equals("Error")) {
        		return CheckResult.createFailed(target, this, message!=null?message:getName());
			} else {
				return CheckResult.createWarning(target, this, message!=null?message:getName());
			}
        }
    }
        
    @Override
    public RuleHandler getRuleHandler() {
        return ruleHandler;
    }

    @Override
    public void setRuleHandler(RuleHandler ruleHandler) {
        this.ruleHandler = ruleHandler;
    }

    @Override
    public DRCustomValidationScript copy() {
        // The copy shares the handler, engine manager and library references but starts with its
        // own empty compiled-script cache.
        return new DRCustomValidationScript(name, ruleId, purpose, object, engineName, script, variable, resultType, ruleHandler, 
            scriptEngineManager, library, function);
    }
    
    @Override
    public void collectCheckResults(Collection collection, Object target) {
        // doCheck(target) might raise an exception!
        try {
            CheckResult result = doCheck(target);
            // Only non-OK results are collected. A null result means the failure was already shown
            // in a dialog, so the handler's hasEvalErr flag is set instead of adding a result.
            if(result != null && !result.isOk())
                collection.add(result);
            if(result == null)
                ruleHandler.hasEvalErr = true;
        } catch(Throwable e) {
            // Any exception or error escaping doCheck is reported as a failed result carrying its
            // text.
            collection.add(CheckResult.createFailed(target, this, e.toString()));
        }
    }
}
