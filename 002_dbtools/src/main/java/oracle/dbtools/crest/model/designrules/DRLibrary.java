package oracle.dbtools.crest.model.designrules;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngineManager;

import oracle.dbtools.crest.util.GUID;

/**
 * A library of script functions that custom design rules call: its script, the name of the script
 * engine that runs it and the names of its functions.
 */
public class DRLibrary {

	private String name;
	private String libraryId;
	private String engine;
	private String script = "";
	private List<String> functions = new ArrayList<String>();
	private ScriptEngineManager scriptEngineManager;

	/**
	 * A null or blank library ID is replaced with a newly generated GUID, so every library has an ID.
	 */
	public DRLibrary(String name, String libraryId) {
		// Example: a libraryId of "  " is blank, so a new GUID is used in its place.
		if (libraryId == null || libraryId.trim().length() == 0) {
			libraryId = new GUID().toString();
		}
		this.name = name;
		this.libraryId = libraryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLibraryId() {
		return libraryId;
	}

	/**
	 * @return the name of the script engine, as the ScriptEngineManager knows it.
	 */
	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public List<String> getFunctions() {
		// Returns the live list, so a caller's changes change this library.
		return functions;
	}

	public void setFunctions(List<String> functions) {
		this.functions = functions;
	}

	public ScriptEngineManager getScriptEngineManager() {
		return scriptEngineManager;
	}

	public void setScriptEngineManager(ScriptEngineManager scriptEngineManager) {
		this.scriptEngineManager = scriptEngineManager;
	}

	/**
	 * A copy with the same ID, so editing it and saving it back replaces this library.
	 */
	public DRLibrary copy() {
		DRLibrary lib = new DRLibrary(name, libraryId);
		lib.setEngine(engine);
		lib.setScript(script);
		// The function list is copied, so editing the copy's list leaves this library's list
		// alone. The engine manager is shared, not copied.
		lib.setFunctions(new ArrayList<String>(functions));
		lib.setScriptEngineManager(scriptEngineManager);
		return lib;
	}

	public String toString() {
		return name;
	}
}
