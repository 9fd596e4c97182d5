/*
 * Maps T-SQL variable, parameter and alias names to target identifiers of at most 30 characters.
 * Variable names are trimmed, lose a leading @, are cut to 30 characters, get the configured
 * prefix, are made unique against names already issued and are cached in variableNameMap.
 * Parameter names go through the same formatting with the parameter prefix, but they are neither
 * cached nor checked for clashes.
 */
package oracle.dbtools.migration.parser.tsql;

import java.util.HashMap;

import oracle.dbtools.migration.parser.defaults.DefaultVariabletNameTranslator;
import oracle.dbtools.migration.workbench.core.preferences.ConfigurationData;
import oracle.ide.config.Preferences;

public class TSQLVariableNameTranslator extends DefaultVariabletNameTranslator {

	public static final String IDENTIFIER_SEPARATOR = ".";
	public static final String VARIABLE_PREFIX = "@";
	public static final String BRACKET_DELIMITER = "[]";
	public static final String ORACLE_QUOTED_DELIMITER = "\"";
	public static String PREPEND_VAR = "v_";
	public static final int MAXLENGTH = 30;
	/**
	 * Maps each source name to the name issued for it. translateVariableName reads it to reuse
	 * earlier results, and collisionManage reads it to find clashes; it grows for the life of the
	 * instance.
	 */
	public HashMap<String,String> variableNameMap =  new HashMap<String,String>();;
	
	public String translateVariableName(String tsqlVar){
		if (variableNameMap.containsKey(tsqlVar)) {
			return (String)variableNameMap.get(tsqlVar);
		}
		String dbname = translateToVarFormat(tsqlVar);
		String prefixedVar = prefixVarName(dbname);
		prefixedVar = (prefixedVar!=null)?prefixedVar:PREPEND_VAR + dbname;
		//Is there already a variable translated to the same name?
		prefixedVar = collisionManage(prefixedVar);
		prefixedVar = (prefixedVar!=null)?prefixedVar:PREPEND_VAR + tsqlVar;
		variableNameMap.put(tsqlVar, prefixedVar);
		return prefixedVar;
	}
	
	/**
	 * Appends the smallest counter, from 1 up, that gives an unused value. The base is cut so that
	 * base plus digits stays within MAXLENGTH: a 30-character name keeps its first 29 characters
	 * plus "1", and from 10 on it keeps its first 28 characters plus the number.
	 */
	private String collisionManage(String oracleVar) {
		int incrementor = 1;
		if (variableNameMap.containsValue(oracleVar)) {
			String modifiedVarName = oracleVar.substring(0, Math.min(oracleVar.length(), MAXLENGTH - new String("" + incrementor).length())) + "" +  incrementor; 
			while (variableNameMap.containsValue(modifiedVarName)) {
				incrementor = incrementor + 1;
				modifiedVarName = oracleVar.substring(0, Math.min(oracleVar.length(), MAXLENGTH - new String("" + incrementor).length())) + "" +  incrementor;
			}
			return modifiedVarName;
		}
		return oracleVar;
	}
	
	private String translateToVarFormat (String dbName1) {
		String dbName = dbName1;
		if (dbName.trim().startsWith(VARIABLE_PREFIX)) {
			dbName = dbName.trim().substring(1);
		} else {
			dbName = dbName.trim();
		}
		if (dbName.length() > MAXLENGTH) {
			dbName = dbName.substring(0, MAXLENGTH);
		}
		return dbName;
	}
	
	/**
	 * "'Amount'" becomes "Amount" before it is passed to the inherited translateIdentifierName. A
	 * quote on only one side is left in place.
	 */
	public String translateAliasName(String uniqueidentifier) {
		if (uniqueidentifier.trim().startsWith("'") && 
			uniqueidentifier.trim().endsWith("'")) {
			uniqueidentifier  = uniqueidentifier.trim().substring(1, uniqueidentifier.trim().length() - 1);
		}
		return translateIdentifierName(uniqueidentifier);
	}

	public String translateInParamName(String inParamName){
		return prefixInParamName(translateToVarFormat(inParamName));
	}

	
	/**
	 * Returns null when Preferences.getPreferences throws, and translateVariableName then falls
	 * back to PREPEND_VAR. With the prefix "v_" and a 30-character name, the name is cut to 28
	 * characters, so the result is exactly 30.
	 */
	public String prefixVarName(String varName) {
		Preferences pref=null;
		try {
			pref = Preferences.getPreferences();
		}
		catch(Exception e) {
			return null;
		}
	    ConfigurationData cd = ConfigurationData.getInstance(pref);
	    	String prefix = cd.getVarPrefix();
		    String oracleVar = prefix + varName;
		    if (oracleVar.length() > MAXLENGTH) {
		    	varName =varName.substring(0, MAXLENGTH - cd.getVarPrefix().length());
		    	oracleVar = cd.getVarPrefix() + varName;
		    }
		    return oracleVar;
	}

	/**
	 * Works like prefixVarName but uses the configured in-parameter prefix. A null returned on
	 * failure passes unchanged through translateInParamName to its caller.
	 */
	public String prefixInParamName(String varName) {
		Preferences pref=null;
		try {
			pref = Preferences.getPreferences();
		}
		catch(Exception e) {
			return null;
		}
	    ConfigurationData cd = ConfigurationData.getInstance(pref);
	    	String prefix = cd.getInParamPrefix();
		    String oracleVar = prefix + varName;
		    if (oracleVar.length() > MAXLENGTH) {
		    	varName =varName.substring(0, MAXLENGTH - prefix.length());
		    	oracleVar = prefix + varName;
		    }
		    return oracleVar;
	}
	
	public String getEmulationPackageName() {
		return EmulationManager.EMULATIONPKGNAME;
	}
	
}
