/*
 * Supplies the DB2 emulation package through one lazily created instance. It loads the header and
 * body SQL scripts from the class path, normalises their line endings, wraps each in the base
 * class's start and end markers, and returns them as one TranslationResult under the package
 * reference given by the caller.
 */
package oracle.dbtools.migration.parser.db2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.migration.parser.plugin.AbstractEmulationManager;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.util.FileUtil;

public class EmulationManager extends AbstractEmulationManager {

	private static EmulationManager m_em = null;
	private static final String EMULATIONFILEBODY = "emulation/DB2_EMULATION_BODY.sql";
	private static final String EMULATIONFILEHEADER = "emulation/DB2_EMULATION_HEADER.sql";

	public static final String EMULATIONPKGNAME = "DB2_UTILITIES";

	
	   @Override
	   public StringBuffer addPrivateFunctions(ArrayList<String> privatemethods, StringBuffer _header){
	      return null;
	   }

	public String getEmulationFile() {
		return EMULATIONFILEBODY;
	}

	public String getEmulationPackageName() {
		return EMULATIONPKGNAME;
	}

	
	public static EmulationManager getEmulationManager(){
		if (m_em == null) {
			m_em = new EmulationManager();
		}
		return m_em;
		
	}
	
	/**
	 * Reads the header script from the class path and normalises line endings to \n, e.g.
	 * "a\r\nb\rc" becomes "a\nb\nc"; on IOException it logs a warning and returns null.
	 * getEmulationBody does the same for the body script.
	 */
	public String getEmulationHeader() {
		InputStream emu = null;
		emu = getClass().getClassLoader().getResourceAsStream(
		EMULATIONFILEHEADER);
		String s;
		try {
			s = FileUtil.inputStreamToString(emu);
			Pattern pattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
			Matcher m = pattern.matcher(s);
			// find() only skips the rewrite when the text has no line break; replaceAll resets the
			// matcher first, so the match already found is still replaced.
			if (m.find()) {
				s = m.replaceAll("\n");
			}
		} catch (IOException e) {
			Logger l = Logger.getLogger(this.getClass().getName()); 
			l.log(Level.WARNING,e.getStackTrace()[0].toString(),e);
			s = null;
		}
		
		return s;
	}
	
	public String getEmulationBody(){
		InputStream emu = null;
		emu = getClass().getClassLoader().getResourceAsStream(
		EMULATIONFILEBODY);
		String s;
		try {
			s = FileUtil.inputStreamToString(emu);
			Pattern pattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
			Matcher m = pattern.matcher(s);
			if (m.find()) {
				s = m.replaceAll("\n");
			}
		} catch (IOException e) {
			Logger l = Logger.getLogger(this.getClass().getName()); 
			l.log(Level.WARNING,e.getStackTrace()[0].toString(),e);
			s = null;
		}
		
		return s;
		
	}
	
	/**
	 * The primary object is the marked-up header and the single secondary object is the marked-up
	 * body, both under pkgRef; the scripts are reread from the class path on each call.
	 */
	public  TranslationResult getEmulationPackage(TranslationDBObjectReference pkgRef,Object connection, ITranslationContext param, boolean commit){
		StringBuffer _header = new StringBuffer(
				getEmulationHeader());
		StringBuffer _body = new StringBuffer(
				getEmulationBody());

		StringBuffer embdhdr = new StringBuffer(EMULATIONHEADERSTART+_header.toString()+EMULATIONHEADEREND);
		StringBuffer embdbdy = new StringBuffer(EMULATIONBODYSTART+_body.toString()+EMULATIONBODYEND);

		ArrayList<TranslationDBObject> embdObject = new ArrayList<TranslationDBObject>();
		
		TranslationDBObject retObject = new TranslationDBObject(pkgRef,embdhdr.toString());
		embdObject.add(new TranslationDBObject(pkgRef,embdbdy.toString()));
		
		TranslationResult trs = new TranslationResult(retObject, embdObject, null);
		return trs;
	}


}
