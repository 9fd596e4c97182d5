/*
 * Persists a naming standard rule set into an IDE preference HashStructure and reads it back.
 * getInstance wraps the structure stored under KEY. rebuildHashStructure turns the class-wide
 * static rule into a nested "naming_standard_rules" tree with logical, relational, domain,
 * glossaries and constraints sections, and loadToSettings walks that tree to refill the rule held
 * by a Settings object. Because namingRule is static, every wrapper reads and writes the same rule
 * object; loadFromSettings or setNamingRule replace it, and getNamingStandardRule creates it on
 * first use. Lists are saved as child structures keyed "1", "2", ... so their order survives the
 * round trip.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.GlossaryFile;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Preferences object for naming standard.
 */
public final class NamingStandardPreferences extends HashStructureAdapter {
    /**
     * Key under which the preference structure is looked up, or created, in the PropertyStorage.
     */
    private static final String KEY = "OSDDM_NamingStandardPP"; //$NON-NLS-1$
    /**
     * Per-instance listener registry; the add and remove methods below only forward to it.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Shared by all instances and serialized by rebuildHashStructure, so it must be non-null
     * before that method runs, or its first dereference throws NullPointerException.
     */
    private static NamingStandardRule namingRule;

    /**
     * Constructor
     *
     * @param hash
     */
    private NamingStandardPreferences(HashStructure hash) {
        super(hash);
    }

    /**
     * Gets instance for a property storage.   
     * @param storage Property storage. 
     * @return Returns naming standard preferences. 
     */
    public static NamingStandardPreferences getInstance(PropertyStorage storage) {
        // Each call builds a fresh wrapper, but the wrapped structure is whatever findOrCreate
        // returns for KEY in the given storage, so wrappers over the same storage see the same
        // stored data.
        return new NamingStandardPreferences(findOrCreate(storage, KEY));
    }

    /**
     * Rebuild naming standard rule. 
     */
    public void rebuildHashStructure() {
        // Builds a completely new tree and attaches it only at the end, so entries from an earlier
        // save, such as a word that has since been removed, do not survive. Needs namingRule to be
        // set first, through setNamingRule, loadFromSettings or getNamingStandardRule.
        HashStructure rules = HashStructure.newInstance();
                
                // ---- Logical div ----
                
                HashStructure logical = HashStructure.newInstance();
                
                logical.putString("separator", namingRule.getLogicalSep()); //$NON-NLS-1$
                logical.putString("char", namingRule.getLogicalChar()); //$NON-NLS-1$
                
                HashStructure entities = HashStructure.newInstance();
                
                Iterator iter = namingRule.getEntitiesList().iterator();
                // Keys are 1-based positions written as strings: an entities list [W1, W2] becomes
                // "1" -> {type of W1, mandatory of W1} and "2" -> {type of W2, ...}. An empty list
                // yields an empty "entities" structure.
                int j = 0;
                WordRule wr;
                HashStructure ent;
                while (iter.hasNext()) {
                    j++;
                    wr = (WordRule)iter.next();
                    ent = HashStructure.newInstance();
                    
                    ent.putString("type", wr.getWordType()); //$NON-NLS-1$
                    ent.putBoolean("mandatory", wr.isMandatory()); //$NON-NLS-1$
                    entities.putHashStructure(Integer.toString(j), ent);
                }
                
                logical.putHashStructure("entities", entities); //$NON-NLS-1$
                
                HashStructure attributes = HashStructure.newInstance();
                
                // Numbering restarts at 1 for attributes, and each list below repeats this
                // pattern.
                iter = namingRule.getAttributesList().iterator();
                j = 0;
                while (iter.hasNext()) {
                    j++;
                    wr = (WordRule)iter.next();
                    ent = HashStructure.newInstance();
                    
                    ent.putString("type", wr.getWordType()); //$NON-NLS-1$
                    ent.putBoolean("mandatory", wr.isMandatory()); //$NON-NLS-1$
                    attributes.putHashStructure(Integer.toString(j), ent);
                }
                
                logical.putHashStructure("attributes", attributes); //$NON-NLS-1$
                
            // ---- Adding the logical div to the rules div ----
        
            rules.putHashStructure("logical", logical); //$NON-NLS-1$

        
                // ---- Relational div ----
        
                HashStructure relational = HashStructure.newInstance();
                
                // The relational separator is held as a single char and stored as a one-character
                // string; loadToSettings hands that string back through setRelSep.
                relational.putString("separator", Character.toString(namingRule.getRelationalSeparatorChar())); //$NON-NLS-1$
                relational.putBoolean("abbreviated_only", namingRule.isAbbreviatedOnly());
                
                HashStructure tables = HashStructure.newInstance();
                
                iter = namingRule.getTablesList().iterator();
                j = 0;
                while (iter.hasNext()) {
                    j++;
                    wr = (WordRule)iter.next();
                    ent = HashStructure.newInstance();
                    
                    ent.putString("type", wr.getWordType()); //$NON-NLS-1$
                    ent.putBoolean("mandatory", wr.isMandatory()); //$NON-NLS-1$
                    tables.putHashStructure(Integer.toString(j), ent);
                }
                
                relational.putHashStructure("tables", tables); //$NON-NLS-1$
                
                HashStructure columns = HashStructure.newInstance();
                
                iter = namingRule.getColumnsList().iterator();
                j = 0;
                while (iter.hasNext()) {
                    j++;
                    wr = (WordRule)iter.next();
                    ent = HashStructure.newInstance();
                    
                    ent.putString("type", wr.getWordType()); //$NON-NLS-1$
                    ent.putBoolean("mandatory", wr.isMandatory()); //$NON-NLS-1$
                    columns.putHashStructure(Integer.toString(j), ent);
                }
                
                relational.putHashStructure("columns", columns); //$NON-NLS-1$
                
            // ---- Adding the relational div to the rules div ----
                    
            rules.putHashStructure("relational", relational); //$NON-NLS-1$
        
        
                // ---- Domain div ----
        
                HashStructure dom = HashStructure.newInstance();
                
                dom.putString("separator", namingRule.getDomainsSep()); //$NON-NLS-1$
                
                HashStructure domains = HashStructure.newInstance();
                
                iter = namingRule.getDomainsList().iterator();
                j = 0;
                while (iter.hasNext()) {
                    j++;
                    wr = (WordRule)iter.next();
                    ent = HashStructure.newInstance();
                    
                    ent.putString("type", wr.getWordType()); //$NON-NLS-1$
                    ent.putBoolean("mandatory", wr.isMandatory()); //$NON-NLS-1$
                    domains.putHashStructure(Integer.toString(j), ent);
                }
                
                dom.putHashStructure("domains", domains); //$NON-NLS-1$
                
            // ---- Adding the domain div to the rules div ----
        
            rules.putHashStructure("domain", dom); //$NON-NLS-1$

        
                // ---- Glossaries div ----
                
                HashStructure glossaries = HashStructure.newInstance();
                
                // Glossaries are numbered like the word lists, but each entry stores url, name and
                // description instead of type and mandatory.
                iter = namingRule.getGlossariesList().iterator();
                j = 0;
                HashStructure gloss;
                GlossaryFile gf;
                while (iter.hasNext()) {
                    j++;
                    gf = (GlossaryFile)iter.next();
                    gloss = HashStructure.newInstance();
                    
                    try {
                        // A path that parses as a URL is stored as a URL value. A path with no
                        // protocol, such as a bare file-system path, makes the URL constructor
                        // throw, and it is then kept as a plain string under the same "url" key.
                        gloss.putURL("url", new URL(gf.getFilePath())); //$NON-NLS-1$
                    } catch (MalformedURLException e) {
                        gloss.putString("url", gf.getFilePath()); //$NON-NLS-1$
                    }
                    gloss.putString("name", gf.getFileName()); //$NON-NLS-1$
                    gloss.putString("description", gf.getDescription()); //$NON-NLS-1$
                    
                    glossaries.putHashStructure(Integer.toString(j), gloss);
                }
                
            // ---- Adding the glossaries div to the rules div ----
                    
            rules.putHashStructure("glossaries", glossaries); //$NON-NLS-1$
        
        
                // Constraint naming templates are flat strings, one per key, with no numbering.
                HashStructure constraints = HashStructure.newInstance();
                
                constraints.putString("pk", namingRule.getPkConstr());
                constraints.putString("fk", namingRule.getFkConstr());
                constraints.putString("ck", namingRule.getCkConstr());
                constraints.putString("un", namingRule.getUnConstr());
                constraints.putString("idx", namingRule.getIdxConstr());
                constraints.putString("colck", namingRule.getColckConstr());
                constraints.putString("column_foreign_key", namingRule.getFkColumn());
                constraints.putString("ui", namingRule.getUIConstr());
                constraints.putString("relation_attribute", namingRule.getRelationAttribute());
                
            // ---- Adding the constraints div to the rules div ----

            rules.putHashStructure("constraints", constraints); //$NON-NLS-1$

        // Replaces the whole previous "naming_standard_rules" subtree in the wrapped preference
        // structure in one step.
        _hash.putHashStructure("naming_standard_rules", rules);
    }

    /**
     * Get naming standard. 
     * @return Returns naming standard.  
     */
    public NamingStandardRule getNamingStandardRule() {
    	// Lazily creates a default rule so callers never get null; because the field is static,
    	// this new rule becomes the one every instance and rebuildHashStructure use.
    	if (namingRule == null) {
    		namingRule = new NamingStandardRule();
    	}
        return namingRule;
    }
    
    /**
     * Set naming rule. 
     * @param newNamingRule Naming standard rule. 
     */
    public static void setNamingRule(NamingStandardRule newNamingRule) {
    	// Replaces the rule for all instances; passing null makes the next getNamingStandardRule
    	// create a fresh default.
    	namingRule = newNamingRule;
    }

    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    /**
     * Load naming settings to settings. 
     * @param settings Settings. 
     */
    public void loadToSettings(Settings settings) {
    	// Writes into the Settings object's own rule, not the static namingRule; the two are the
    	// same object after loadFromSettings has linked them.
    	NamingStandardRule rule = settings.getNamingStandardRule();
        HashStructure rules = _hash.getHashStructure("naming_standard_rules");

        // With no saved rules at all, the settings rule is left untouched. A missing section below
        // is skipped in the same way, while a present section clears its lists before refilling
        // them.
        if (rules != null) {
        		WordRule wr = null;
                HashStructure wordRule = null;
                
                // ---- Logical div ----
                
                HashStructure logical = rules.getHashStructure("logical");
                
                if (logical != null) {
                	rule.setLogicalSep(logical.getString("separator")); //$NON-NLS-1$
                	rule.setLogicalChar(logical.getString("char")); //$NON-NLS-1$
                	
                    List entities = rule.getEntitiesList();
                    // Cleared even when "entities" is absent, so a logical section without
                    // entities leaves an empty list rather than the old values.
                    entities.clear();
                	HashStructure logicalEntities = logical.getHashStructure("entities");
                	
                	if (logicalEntities != null) {
                		Set entNames = logicalEntities.keySet();
                		// Keys are parsed to Integer and kept in a TreeSet so they come back in
                		// numeric order: the string keys "1", "2", "10" would sort as 1, 10, 2,
                		// but here they give 1, 2, 10. A key that is not a decimal number makes
                		// new Integer throw NumberFormatException.
                		Set orderedEntKeys = new TreeSet();
                		
                		Iterator i = entNames.iterator();
                		while (i.hasNext()) {
                			orderedEntKeys.add(new Integer((String)i.next()));
                		}
                		
                		Iterator j = orderedEntKeys.iterator();
                		while (j.hasNext()) {
                			// Converting the Integer back with Integer.toString reproduces the
                			// stored key for plain decimal keys without leading zeros, which is
                			// how rebuildHashStructure writes them.
                			wordRule = logicalEntities.getHashStructure(Integer.toString(((Integer)j.next()).intValue()));
                			
                			// Boolean.valueOf(String) yields true only for "true" in any letter
                			// case, and false for anything else, including null.
                			entities.add(new WordRule(wordRule.getString("type"), 
                					Boolean.valueOf(wordRule.getString("mandatory")).booleanValue()));
                		}
                	}
                	
                	List attributes = rule.getAttributesList();
                	attributes.clear();
                	HashStructure logicalAttributes = logical.getHashStructure("attributes");
                	
                	if (logicalAttributes != null) {
                		Set attrNames = logicalAttributes.keySet();
                		Set orderedAttrKeys = new TreeSet();
                		
                		Iterator k = attrNames.iterator();
                		while (k.hasNext()) {
                			orderedAttrKeys.add(new Integer((String)k.next()));
                		}
                		
                		Iterator l = orderedAttrKeys.iterator();
                		while (l.hasNext()) {
                			wordRule = logicalAttributes.getHashStructure(Integer.toString(((Integer)l.next()).intValue()));
                			
                			attributes.add(new WordRule(wordRule.getString("type"), Boolean.valueOf(wordRule.getString("mandatory")).booleanValue()));
                		}
                	}
                }
                
        
                // ---- Relational div ----
        
                HashStructure relational = rules.getHashStructure("relational");
                
                if (relational != null) {
                	rule.setRelSep(relational.getString("separator"));
                	// Uses the same string-to-boolean rule as the mandatory flags, so a missing
                	// value gives false.
                	rule.setAbbreviatedOnly(Boolean.valueOf(relational.getString("abbreviated_only")));
                	
                	List tables = rule.getTablesList();
                	tables.clear();
                	HashStructure relationalTables = relational.getHashStructure("tables");
                	
                	if (relationalTables != null) {
                		Set tabNames = relationalTables.keySet();
                		Set orderedTabKeys = new TreeSet();
                		
                		Iterator q = tabNames.iterator();
                		while (q.hasNext()) {
                			orderedTabKeys.add(new Integer((String)q.next()));
                		}
                		
                		Iterator r = orderedTabKeys.iterator();
                		while (r.hasNext()) {
                			wordRule = relationalTables.getHashStructure(Integer.toString(((Integer)r.next()).intValue()));
                			
                			tables.add(new WordRule(wordRule.getString("type"), Boolean.valueOf(wordRule.getString("mandatory")).booleanValue()));
                		}
                	}
                	
                	List columns = rule.getColumnsList();
                	columns.clear();
                	HashStructure relationalColumns = relational.getHashStructure("columns");
                	
                	if (relationalColumns != null) {
                		Set colNames = relationalColumns.keySet();
                		Set orderedColKeys = new TreeSet();
                		
                		Iterator s = colNames.iterator();
                		while (s.hasNext()) {
                			orderedColKeys.add(new Integer((String)s.next()));
                		}
                		
                		Iterator t = orderedColKeys.iterator();
                		while (t.hasNext()) {
                			wordRule = relationalColumns.getHashStructure(Integer.toString(((Integer)t.next()).intValue()));
                			
                			columns.add(new WordRule(wordRule.getString("type"), Boolean.valueOf(wordRule.getString("mandatory")).booleanValue()));
                		}
                	}
                }
                
        
                // ---- Domain div ----
        
                HashStructure domain = rules.getHashStructure("domain");
                
                if (domain != null) {
            	    rule.setDomainsSep(domain.getString("separator"));
            	    
            	    List domains = rule.getDomainsList();
                	domains.clear();
                	HashStructure domainsHashStructure = domain.getHashStructure("domains");
                	
                	if (domainsHashStructure != null) {
                		Set domNames = domainsHashStructure.keySet();
                		Set orderedDomKeys = new TreeSet();
                		
                		Iterator u = domNames.iterator();
                		while (u.hasNext()) {
                			orderedDomKeys.add(new Integer((String)u.next()));
                		}
                		
                		Iterator v = orderedDomKeys.iterator();
                		while (v.hasNext()) {
                			wordRule = domainsHashStructure.getHashStructure(Integer.toString(((Integer)v.next()).intValue()));
                			
                			domains.add(new WordRule(wordRule.getString("type"), Boolean.valueOf(wordRule.getString("mandatory")).booleanValue()));
                		}
                	}
                }
                
                List glossaries = rule.getGlossariesList();
                // Unlike the other lists, glossaries are cleared whenever saved rules exist,
                // because they sit directly under the rules structure rather than inside a
                // section.
                glossaries.clear();
                HashStructure glossariesHashStructure = rules.getHashStructure("glossaries");
                
                if (glossariesHashStructure != null) {
                	Set glossNames = glossariesHashStructure.keySet();
            		Set orderedGlossKeys = new TreeSet();
            		
            		Iterator w = glossNames.iterator();
            		while (w.hasNext()) {
            			orderedGlossKeys.add(new Integer((String)w.next()));
            		}
            		
            		Iterator x = orderedGlossKeys.iterator();
            		while (x.hasNext()) {
            			wordRule = glossariesHashStructure.getHashStructure(Integer.toString(((Integer)x.next()).intValue()));
            			
            			// Only the stored url is read back; the name and description written by
            			// rebuildHashStructure are not used when rebuilding the GlossaryFile.
            			glossaries.add(new GlossaryFile(wordRule.getString("url")));
            		}
                }
                
                HashStructure constraints = rules.getHashStructure("constraints");
                
                if (constraints != null) {
                	rule.setPkConstr(constraints.getString("pk"));
                	rule.setFkConstr(constraints.getString("fk"));
                	rule.setCkConstr(constraints.getString("ck"));
                	rule.setUnConstr(constraints.getString("un"));
                	rule.setIdxConstr(constraints.getString("idx"));
                	rule.setColckConstr(constraints.getString("colck"));
                	rule.setFkColumn(constraints.getString("column_foreign_key"));
                	rule.setUIConstr(constraints.getString("ui"));
                    rule.setRelationAttribute(constraints.getString("relation_attribute"));

                }
        }
    }

    /**
     * Load naming standard rule from settings. 
     * @param settings Settings. 
     */
    public void loadFromSettings(Settings settings) {
    	// Makes the static rule the very object that Settings holds, so later edits through either
    	// reference, and the next rebuildHashStructure, see the same data.
    	NamingStandardPreferences.setNamingRule(settings.getNamingStandardRule());
    }
    
    /**
     * Add property change listener.
     * @param listener Property change listener. 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    /**
     * Remove property change listener. 
     * @param listener Property change listener. 
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
