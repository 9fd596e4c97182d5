/*
 * Loads the emulation package header and body as classpath resources and wraps them as a
 * translation result for a given base object. getEmulationPackage reads both texts, makes the
 * header the head object and puts the body in as the only element of the body list.
 * getEmulationManager hands out a fresh instance on each call.
 */
package oracle.dbtools.migration.parser.tsql;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.util.FileUtil;

public class EmulationManager {

	public static final String EMULATIONPKGNAME = "utils";
    public static final String EMULATIONPKGHEADER = "emulation/utils.pks";
    private static final String EMULATIONPKGBODY = "emulation/utils.pkb";
	private static EmulationManager m_em = null;
	
	/**
	 * Each call reads both resources again, and nothing is cached. The head and body objects both
	 * refer to baseObjectRef.
	 */
	public TranslationResult getEmulationPackage(TranslationDBObjectReference baseObjectRef,Object source, ITranslationContext context,  boolean isSchema) {
	    StringBuffer headerEmulationPkg = new StringBuffer();
		StringBuffer bodyEmulationPkg = new StringBuffer();
		StringBuffer tmpBodyEmulationPkg = getEmulationBody();
		StringBuffer tmpHeaderEmulationPkg = getEmulationHeader();
		 
        ArrayList<TranslationDBObject> bodyTranslationResult = new ArrayList<TranslationDBObject>();
		TranslationDBObject headTranslationResult = new TranslationDBObject(baseObjectRef, tmpHeaderEmulationPkg.toString());
		bodyTranslationResult.add(new TranslationDBObject(baseObjectRef, tmpBodyEmulationPkg.toString()));
        return new TranslationResult(headTranslationResult,bodyTranslationResult,null);
	}

	private StringBuffer getEmulationHeader() {
		return fileToString( EMULATIONPKGHEADER);
	}
	/**
	 * fileName is resolved through the class loader, so the path is relative to the classpath
	 * root, not to this package. If reading throws IOException, the method returns null.
	 */
	private StringBuffer fileToString(String fileName) {
		StringBuffer header = null;
        InputStream is = getClass().getClassLoader().getResourceAsStream(fileName);
        try {
	        header = new StringBuffer(FileUtil.inputStreamToString(is));
		}
		catch(IOException e) {
			
		}
		return header;
	}

	private StringBuffer getEmulationBody() {
		return fileToString(EMULATIONPKGBODY);
	}

	/**
	 * A new instance is built on every call. This is cheap because the class holds no instance
	 * fields.
	 */
	public static EmulationManager getEmulationManager() {
		return new EmulationManager();
	}
	public String getEmulationPackageName() {
		return EMULATIONPKGNAME;
	}
}
