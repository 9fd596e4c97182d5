/*
 * Plugs a DB2 dialect into the migration parser framework. translate and the string-based entry
 * points pass source to the shared Db2TranslaterInvoke instance and turn its parser errors into
 * TranslationException. The emulation-package calls delegate to the EmulationManager singleton.
 * fingerprint lexes source with Db2Lexer and swaps each literal token for a numbered tag, using
 * the literal-type map filled in the constructor to decide which token types count as literals.
 */
package oracle.dbtools.migration.parser.db2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.dbtools.migration.parser.antlr3.Db2TranslaterInvoke;
import oracle.dbtools.migration.parser.antlr3.antlr3ext.ANTLRCaseInSensitiveStringStream;
import oracle.dbtools.migration.parser.grammar.antlr3.Db2Lexer;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.AbstractParserMain;
import oracle.dbtools.migration.parser.plugin.Fingerprint;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.ITranslationLogging;
import oracle.dbtools.migration.translation.api.ITranslationManager;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.TranslationSession;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.api.objects.TranslationObjectType;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

public class Db2ParserMain extends AbstractParserMain {
	public static final String DB2PARSER = "oracle.dbtools.migration.parser.db2.Db2ParserMain";
	/**
	 * Maps a lexer token type to the literal kind name that fingerprint puts into each tag;
	 * getLiteralTypes returns this same map, so changes to it affect later fingerprint calls on
	 * this instance.
	 */
	HashMap<Integer, String> m_literalTypes = new HashMap<>();
	
	public Db2ParserMain() {
		super();
		// lexer token types of the literal kinds
		m_literalTypes.put(709, "int");
		m_literalTypes.put(712, "decimal");
		m_literalTypes.put(713, "single_quoted_unicode");
		m_literalTypes.put(714, "double_quoted_unicode");
	}

    @SuppressWarnings("rawtypes")
	@Override
    public TranslationResult translate(TranslationDBObject osrc, ITranslationContext param,
    		ITranslationLogging logging, ITranslationManager translationManager, TranslationSession session) throws TranslationException {
    	TranslationResult result = null;
    	TranslationDBObject src = osrc;
    	TranslateResultWithASTs res = null;
    	// The context gets the emulation package name before the translator is invoked with it
    	// below.
    	param.setEmulationPackageName(EmulationManager.getEmulationManager().getEmulationPackageName());
		
    	Object os = null;
		try {
			os = param.getPersistableCopy(osrc.getDBObjectReference(),
					osrc.getOMWBObj());
		} catch (Exception e) {
			/* No persistable copy available from the context. */
		}

		// Without a persistable copy (the lookup threw or returned null), nothing is translated
		// and the method returns null.
		if (src != null && os != null ) {
			Db2TranslaterInvoke ti = Db2TranslaterInvoke.getInstance();
			try {
				// Procedure objects are rejected with a message-less TranslationException, which
				// the catch below rethrows unchanged.
				if (src.getType().equals(TranslationObjectType.PROCEDURE_TYPE)) {
					throw new TranslationException();
				}
				res = ti.invokeTranslatorWithContext(osrc, param, logging,
						translationManager,session);
				// src is the caller's osrc, so the caller's object has its DDL replaced by the
				// translated text as well as receiving it in the result.
				src.setDdl(res.getTargetString());
				result = new Db2TranslationResult(res.getTargetString(),src);
			} catch (RecognitionException re) {
				TranslationException te = new TranslationException(" > :" + re.getClass().toString() 
															+ " ->" + re.getLocalizedMessage() + 
															": Line " + re.line + " Column " + re.charPositionInLine);
				te .setStackTrace(re.getStackTrace());
				throw te;
			} catch (TranslationException e) {
				throw e;
			}

		}
		return result;
    }
        
	/**
	 * Translates raw text rather than a database object and returns the translator's result with
	 * its trees; unlike translateTests it first sets the emulation package name on the translator
	 * and converts any exception, not just parser errors, into TranslationException.
	 */
	public TranslateResultWithASTs translateAndGetASTS(String src) throws TranslationException{
		TranslateResultWithASTs res = null;
		Db2TranslaterInvoke ti = Db2TranslaterInvoke.getInstance();
		ti.setEmulationPackageName(EmulationManager.getEmulationManager().getEmulationPackageName());
		try {
			res = ti.invokeTranslator(src, false);
		} catch (RecognitionException re) {
				TranslationException te = new TranslationException(" > :" + re.getClass().toString() 
															+ " ->" + re.getLocalizedMessage() + 
															": Line " + re.line + " Column " + re.charPositionInLine);
				te .setStackTrace(re.getStackTrace());
				throw te;
		} catch (Exception e) {
			// Non-parser failures carry only class and message, since they have no line or column.
			TranslationException te = new TranslationException(" > :" + e.getClass().toString() 
														+ " ->" + e.getLocalizedMessage());
			te .setStackTrace(e.getStackTrace());
			throw te;
		}
		return res;
	}
	
	/**
	 * Same translator call as translateAndGetASTS, but it leaves the translator's emulation
	 * package name as it is and lets exceptions other than RecognitionException propagate
	 * unchanged.
	 */
	@Override
	public TranslateResultWithASTs translateTests(String src) throws TranslationException {
		Db2TranslaterInvoke ti = Db2TranslaterInvoke.getInstance();
		TranslateResultWithASTs res = null;
		try {
			res = ti.invokeTranslator(src, false);
		} catch (RecognitionException re) {
			TranslationException te = new TranslationException(" > :" + re.getClass().toString() 
														+ " ->" + re.getLocalizedMessage() + 
														": Line " + re.line + " Column " + re.charPositionInLine);
			te .setStackTrace(re.getStackTrace());
			throw te;
		}
		return res;
	}
	
	/**
	 * Both emulation-package methods build the package through EmulationManager and differ only in
	 * the final flag: false here, true for the schema variant.
	 */
	@Override
	public TranslationResult getEmulationPackageForConnection(
			Object connection, TranslationDBObjectReference ref, ITranslationContext param) throws TranslationException {
		TranslationResult res = EmulationManager.getEmulationManager().getEmulationPackage(ref,connection, param, false);
		return res;
	}
	@Override
	public TranslationResult getEmulationPackageForSchema(
			Object connection, TranslationDBObjectReference ref, ITranslationContext param) throws TranslationException {
		TranslationResult res = EmulationManager.getEmulationManager().getEmulationPackage(ref, connection, param, true);
		return res; 
	}

	@Override
	protected HashMap<Integer, String> getLiteralTypes() {
		return m_literalTypes;
	}

    /**
     * Returns the source with each literal token replaced by a tag built from its kind and a
     * running count starting at 1, plus a map from each tag to the literal text it replaced; for
     * blank text, or when lexing throws TranslationException, the text comes back unchanged with
     * an empty map.
     */
    public  Fingerprint fingerprint(String str) {
        StringBuffer sbsrc = new StringBuffer(str);
        StringBuffer outsrc = new StringBuffer();
        HashMap<String, String> lits = new HashMap<String, String>();

         try {
            ArrayList<Token> tokens = lexdb2(str);
            if (tokens != null) {
            int count = 1;
            int diff = 0;
            HashMap<Integer, String> literalTypes = getLiteralTypes();
            for (Token tok : tokens) {
            	CommonToken t = (CommonToken) tok;          
                if (literalTypes.containsKey(tok.getType())) {
                    String rtag = getTag("literal", literalTypes.get(tok.getType()), count);
                    String text = tok.getText();
                    
                    int stringDiff = sbsrc.length() - str.length();
                    
                    // diff tracks the shift caused by earlier replacements
                    sbsrc.replace(diff + t.getStartIndex(), diff  + t.getStopIndex() + 1, rtag);
                    // Token indices refer to the original string, so each replacement adds tag
                    // length minus literal length to diff; e.g. with a 10-character tag, replacing
                    // "12" at indices 7-8 makes diff 8, so a later literal at original index 11 is
                    // replaced starting at 19.
                    diff = (diff + rtag.length()) - (t.getStopIndex() - t.getStartIndex() + 1);
                    
                    // Repeated literal texts still get distinct tags because count grows with each
                    // literal.
                    lits.put(rtag, text);
                    count++;
                }
            }
            }
        } catch (TranslationException e) {
        }

        return new Fingerprint(sbsrc.toString(), lits);
    }
    
    /**
     * Lexes the whole definition with Db2Lexer over an ANTLRCaseInSensitiveStringStream and copies
     * the token stream's tokens into a new list; null or whitespace-only input yields null rather
     * than an empty list, which callers must check.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Token> lexdb2(String defn) throws TranslationException {
        if(defn != null && !defn.trim().equals("")){
            ArrayList<Token> ret = new ArrayList<Token>();
            ANTLRCaseInSensitiveStringStream pcs = new ANTLRCaseInSensitiveStringStream(defn) ;
			Db2Lexer lx = new Db2Lexer(pcs);

			CommonTokenStream tokens = new CommonTokenStream(lx);
			for (Token tok : (List<Token>) tokens.getTokens())
				ret.add(tok);

            return ret;
        }
        return null;
    }

}
