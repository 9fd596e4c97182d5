/*
 * Stores text-build settings in a hash structure kept in property storage: per-document and
 * all-document term limits, plus token and theme language lists. Each getter falls back to a
 * default when its key is absent, and each remove method clears a key so that the default is
 * returned again. Language lists are kept as one string joined with "|" and split again when read.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

/**
 * Stored preference settings for text building: term limits and token/theme languages.
 */
public class BuildTextPreferencesPanelSettings extends HashStructureAdapter   {

    private static final String DATA_KEY =
        "oracle.dmt.dataminer.workflow.preferences.BuildTextPreferencesPanelSettings";
    
    private static final String MAXNUMPERDOC = "MaxNumPerDoc";
    private static final String MAXNUMALLDOCS = "MaxNumAllDocs";
    private static final String TOKENLANGUAGES = "TokenLanguages";
    private static final String THEMELANGUAGES = "ThemeLanguages";
    
    /**
     * Defaults for the two limits: 50 terms per document and 3000 across all documents.
     */
    private static int MAX_NUM_PER_DOC = 50;
    private static int MAX_NUM_ALL_DOCS = 3000;
    /**
     * Default language string used by both language getters when no list is stored.
     */
    private static String DEFAULT_LANGUAGE;
    
    
    static {
        DEFAULT_LANGUAGE = "ENGLISH";
    }
    
    static BuildTextPreferencesPanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
        
    }

    private BuildTextPreferencesPanelSettings(HashStructure delegate) {
        super(delegate);
    }

    public static BuildTextPreferencesPanelSettings
            getInstance(PropertyStorage storage) {
        // A fresh adapter is built on every call; state is held in the structure found under
        // DATA_KEY, so adapters over the same storage share it.
        return new BuildTextPreferencesPanelSettings(findOrCreate(storage,
                                                         DATA_KEY));
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        _hash.addStructureChangeListener(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        _hash.removeStructureChangeListener(l);
    }

    public int getMaxNumPerDoc() {
        return _hash.getInt(MAXNUMPERDOC,MAX_NUM_PER_DOC );
    }

    public void setMaxNumPerDoc(int maxNumPerDoc) {
        _hash.putLong(MAXNUMPERDOC,maxNumPerDoc);
    }
    
    /**
     * After removal getMaxNumPerDoc returns 50 again.
     */
    public void removeMaxNumPerDoc() {
        _hash.remove(MAXNUMPERDOC);
    }
    
    public int getMaxNumAllDocs() {
        return _hash.getInt(MAXNUMALLDOCS,MAX_NUM_ALL_DOCS);
    }

    public void setMaxNumAllDocs(int maxNumAllDocs) {
        _hash.putLong(MAXNUMALLDOCS,maxNumAllDocs);
    }
    
    /**
     * After removal getMaxNumAllDocs returns 3000 again.
     */
    public void removeMaxNumAllDocs() {
        _hash.remove(MAXNUMALLDOCS);
    }
        
    public void setTokenLanguages(List<String> tokenlanguageList) {
        // Joins the names with "|" and no leading or trailing separator, e.g. ["ENGLISH",
        // "FRENCH"] becomes "ENGLISH|FRENCH". An empty list stores an empty string.
        StringBuffer sb = new StringBuffer();
        for (String s: tokenlanguageList) {
          if ( sb.length() > 0 ) {
              sb.append("|");
          }
          sb.append(s);
        }
        _hash.putString(TOKENLANGUAGES,sb.toString());
        
    }

    public List<String> getTokenLanguages() {
        String tokenLanguages =  _hash.getString(TOKENLANGUAGES, DEFAULT_LANGUAGE);
        // With no stored value the default gives ["ENGLISH"]. StringTokenizer drops empty tokens,
        // so "A||B" reads back as ["A", "B"], and a name that itself contains "|" comes back as
        // two entries.
        StringTokenizer st = new StringTokenizer(tokenLanguages, "|", false);
        List<String> tokenLanguageList = new ArrayList<String>();
        while ( st.hasMoreTokens() )
          tokenLanguageList.add(st.nextToken());
          
        return tokenLanguageList;
    }

    
    public void removeTokenLanguages() {
        _hash.remove(TOKENLANGUAGES);
    }
    
    
    /**
     * Same joining rule as setTokenLanguages, but under the theme key.
     */
    public void setThemeLanguages(List<String> themelanguageList) {
        StringBuffer sb = new StringBuffer();
        for (String s: themelanguageList) {
          if ( sb.length() > 0 ) {
              sb.append("|");
          }
          sb.append(s);
        }
        _hash.putString(THEMELANGUAGES,sb.toString());

    }

    public List<String> getThemeLanguages() {
        // Falls back to ["ENGLISH"] when no theme list is stored; splitting works as in
        // getTokenLanguages.
        String themeLanguages =  _hash.getString(THEMELANGUAGES, DEFAULT_LANGUAGE);
        StringTokenizer st = new StringTokenizer(themeLanguages, "|", false);
        List<String> tokenLanguageList = new ArrayList<String>();
        while ( st.hasMoreTokens() )
          tokenLanguageList.add(st.nextToken());

        return tokenLanguageList;
    }
    
    public void removeThemeLanguages() {
        _hash.remove(THEMELANGUAGES);
    }
}
