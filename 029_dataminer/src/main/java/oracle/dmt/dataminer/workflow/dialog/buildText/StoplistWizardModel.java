/*
 * Holds the state of the stoplist wizard and builds the StoplistType it produces. The constructor
 * picks a default name that is unique among the stoplists held by the parent panel. loadStoplists
 * lists candidate sources from three places: default language lists in
 * ODMR_USER_DEFAULT_STOPLISTS, database stoplists in ctxsys.ctx_stoplists, and stoplists already
 * defined in the workflow. After entries are marked selected, generateStopwords merges the words
 * of every selected entry into one sorted, duplicate-free token set; generateEmptyStopwords
 * instead makes a stoplist with no tokens. Either result is kept as the current stoplist.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType.StopTokens;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.ide.Context;

/**
 * Stoplist Wizard model. Collects Stoplist wizard data.
 */
public class StoplistWizardModel extends WizardModel
{
    /**
     * Volatile, so a value written by setWizardCancelled is visible to reads made on other
     * threads.
     */
    private volatile boolean _wizardIsCancelled;

    
    private WorkflowBuildTextNodePropertyProxyModel _propertyModel;
    private Context _context;
    private JPanel _parent;
    private BuildTextNode _node;
    private String _stoplistName;
    /**
     * The most recently generated or set stoplist; each generate call replaces it with a new
     * object.
     */
    private StoplistType _stoplist;
    private Entry _selectStoplist;
    private boolean _emptyStoplist;
    private String _emptyStoplistLanguage;


    /**
     * Fires wizardCancelled changes; PropertyChangeSupport sends no event when the old and new
     * values are equal.
     */
    private final java.beans.PropertyChangeSupport _changeSupport =
        new java.beans.PropertyChangeSupport(this);
    
    /**
     * Used when no base name is given; getUniqueName still makes it unique.
     */
    private static final String DEFAULT_STOPLIST = DialogsLrb.get("BUILDTEXT_DEFAULT_STOPLIST_NAME");
    private static final String STOPLIST_SUFFIX = "_SLTS";
    /**
     * Longest name getUniqueName builds once it adds a numeric suffix; a name that is already
     * unique is returned at any length.
     */
    private static final int MAX_COLUMN_LEN = 30;

    /**
      * Constructor.
      */
    public StoplistWizardModel(JPanel parent, PropertyModel propertyModel, Context context, BuildTextNode node,
                               String baseName)
    {
        _context = context;
        _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)propertyModel;
        _parent = parent;
        _node = node;
        String stoplistName = baseName == null ? DEFAULT_STOPLIST : baseName + STOPLIST_SUFFIX;
        _stoplistName =  getUniqueName(stoplistName);
    }
    
    public void setWizardCancelled(boolean isCancelled)
    {
        boolean oldValue = _wizardIsCancelled;
        _wizardIsCancelled = isCancelled;
        _changeSupport.firePropertyChange("wizardCancelled", oldValue, isCancelled);
    }

    /**
     * Returns stoplistName unchanged if no stoplist of the parent panel has that name, otherwise
     * the first free name of the form name_1, name_2 and so on. When a suffixed candidate exceeds
     * MAX_COLUMN_LEN, the base is shortened so the result is exactly 30 characters. For a
     * 28-character base and i = 10, the 31-character candidate loses one base character, giving 27
     * characters plus "_10". The parent must be one of the three panel types, since the stoplists
     * are read from it.
     */
    private String getUniqueName(String stoplistName)
    {
        String uniqueName = null;
        Map<String, Boolean> stoplists = new HashMap<String, Boolean>();
        TextNodeType.Stoplists _stoplist = null;
        if(_parent instanceof StoplistPanel) {
            _stoplist = ((StoplistPanel)_parent).getStoplists();
        }
        else if(_parent instanceof TextTransColumnSettingThemePanel) {
            _stoplist = ((TextTransColumnSettingThemePanel)_parent).getStoplists();
        }
        else if(_parent instanceof TextTransColumnSettingTokenPanel) {
            _stoplist = ((TextTransColumnSettingTokenPanel)_parent).getStoplists();
        }
        // Names go into a map used as a set, so duplicate names among the panel's stoplists
        // collapse into one key.
        for (StoplistType st : (List<StoplistType>)(List)_stoplist.getStoplist())
        {
          stoplists.put(st.getName(), Boolean.TRUE);
        }
        uniqueName = stoplistName;
        int i = 0;
        while (stoplists.containsKey(uniqueName))
        {
            i++; 
            uniqueName = stoplistName + "_" + i;
            int nLen = uniqueName.length();
            if(nLen > MAX_COLUMN_LEN) {
                uniqueName = 
                    stoplistName.substring(0, stoplistName.length()-(nLen-MAX_COLUMN_LEN)) + "_" + i;
            }
            
        }
        return uniqueName;
    }
    
    /**
     * Makes an exact, case-sensitive comparison against each stoplist name of the parent panel; it
     * returns true when none matches, including when the panel holds no stoplists.
     */
    public boolean isNameUnique(String stoplistName){
        TextNodeType.Stoplists _stoplist = null;
        if(_parent instanceof StoplistPanel) {
            _stoplist = ((StoplistPanel)_parent).getStoplists();
        }
        else if(_parent instanceof TextTransColumnSettingThemePanel) {
            _stoplist = ((TextTransColumnSettingThemePanel)_parent).getStoplists();
        }
        else if(_parent instanceof TextTransColumnSettingTokenPanel) {
            _stoplist = ((TextTransColumnSettingTokenPanel)_parent).getStoplists();
        }
        for (StoplistType st : (List<StoplistType>)(List)_stoplist.getStoplist())
        {
          if( st.getName().compareTo(stoplistName) == 0)
             return false;
        }
        return true;
    }

    @Override
    public Context getContext()
    {
        return _context;
    }

    public JPanel getParent()
    {
        return _parent;
    }

    
    /**
     * Returns entries in a fixed order: default languages, then database stoplists, then workflow
     * stoplists. A failure in either query is printed and skips only that group. If the shared
     * connection cannot be obtained, both database groups are skipped, but workflow stoplists are
     * still listed.
     */
    public List<Entry> loadStoplists()
    {
        List<Entry> list = new ArrayList<Entry>();
        
        Connection conn = null;
        SQLHelper helper = new SQLHelper();
        try
        {  
            conn = Connections.getSharedConnection(_context);
        
            // display ODMR stoplists        
            try
            {
                // For default entries the language serves as both name and language, and
                // loadDefaultStopwords later filters on it.
                helper.pstmt = conn.prepareStatement("SELECT DISTINCT LANGUAGE FROM ODMR_USER_DEFAULT_STOPLISTS ORDER BY LANGUAGE");  
                helper.rs = helper.pstmt.executeQuery();
                String language = null;
                while(helper.rs.next())
                {
                    language = helper.rs.getString("LANGUAGE");
                    Entry e = new Entry();
                    e.setSourceType("Default");
                    e.setName(language);
                    e.setSource("Default");
                    e.setLanguage(language);
                    list.add(e);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Closing here frees the helper so it can carry the second query.
                helper.close();
            }         
                
            // Display the stoplists from the database
            try
            {
                helper.pstmt = conn.prepareStatement("select SPL_OWNER, SPL_NAME, SPL_TYPE from ctxsys.ctx_stoplists WHERE SPL_NAME NOT LIKE 'ODMR$%' ORDER BY SPL_TYPE");  
                helper.rs = helper.pstmt.executeQuery();
                while(helper.rs.next())
                {
                    String name = helper.rs.getString("SPL_OWNER");
                    String stoplistName = helper.rs.getString("SPL_NAME");
                    String type = helper.rs.getString("SPL_TYPE");

                    Entry e = new Entry();
                    e.setSourceType("DB");
                    e.setName(stoplistName);
                    // The owner is kept after the "DB." prefix; loadDBStopwords reads it back as
                    // the text after the first dot, so "DB.CTXSYS" gives CTXSYS.
                    e.setSource("DB." + name);
                    // Any SPL_TYPE other than BASIC_STOPLIST is shown as Multi.
                    if(type.equals("BASIC_STOPLIST") == true)
                        e.setLanguage("Basic");
                    else
                        e.setLanguage("Multi");
                    list.add(e);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                helper.close();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        // Display the stoplists in the workflow    
        Map<String, StoplistType> stoplists = _node.getModel().getAllStoplists();
        Set<Map.Entry<String, StoplistType>> condEntrySet = stoplists.entrySet();
        for (Map.Entry<String, StoplistType> entry: condEntrySet)
        {
            String nodeName = entry.getKey();    
            StoplistType value = (StoplistType)entry.getValue();
            
            Entry e = new Entry();
            e.setSourceType("WF");
            e.setName(value.getName());
            // The map key is the node name and goes into the source. The StoplistType itself is
            // kept as the user object, so loadCustomStopwords can read its tokens without a query.
            e.setSource("WF." + nodeName);
            if(value.getType().equals("Basic"))
                e.setLanguage("Basic");
            else
                e.setLanguage("Multi");
            e.setUserObject(value);
            list.add(e);
        }
        
        return list;
    }
    
    
    /**
     * Builds one ? placeholder per selected Default entry, so two selected languages give IN (?,
     * ?), and binds the languages in the same order. Each returned word is added under the key
     * LANGUAGE:word. With nothing selected, no query runs.
     */
    private void loadDefaultStopwords(List<Entry> list, Map<String, Boolean> stopwords)
    {
        StringBuffer cond = new StringBuffer();
        List<String> params = new ArrayList<String>();
        for(Entry data : list)
        {
            boolean selected = data.getSelected();
            if(selected == true)
            {
                if(data.getSourceType() == "Default")
                {
                    if(cond.length() > 0)
                        cond.append(", ");
                     
                    cond.append("?");
                    params.add(data.getLanguage());
                }
            }                  
        }
        
        if(cond.length() > 0)
        {
            Connection conn = null;
            SQLHelper helper = new SQLHelper();
            try
            {
                conn = Connections.getSharedConnection(_context);
                helper.pstmt = conn.prepareStatement("SELECT DISTINCT WORD, LANGUAGE FROM ODMR_USER_DEFAULT_STOPLISTS WHERE LANGUAGE IN (" + 
                                                      cond.toString() + ")");          
                // JDBC placeholders are numbered from 1, hence i + 1.
                for(int i = 0; i < params.size(); i++)
                    helper.pstmt.setString(i + 1, params.get(i));
                helper.rs = helper.pstmt.executeQuery();
                while(helper.rs.next())
                {
                   
                    String word = helper.rs.getString("WORD");
                    String language = helper.rs.getString("LANGUAGE");
                    String key = language + ":" + word;
                    // A key already present from another entry is left as it is, so a word shared
                    // by several selected sources yields one key.
                    if(stopwords.containsKey(key) != true)
                        stopwords.put(key, true);         
                    
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                helper.close();
            } 
        } 
    }
    
    /**
     * Reads tokens straight from the StoplistType kept on selected WF entries, with no database
     * access. Keys use each token's own language, so the same word in two languages stays as two
     * keys.
     */
    private void loadCustomStopwords(List<Entry> list, Map<String, Boolean> stopwords)
    {
        // Get stopwords from this workflow
        for(Entry data : list)
        {
            boolean selected = data.getSelected();
            if(selected == true)
            {
                if(data.getSourceType() == "WF")
                {
                    StoplistType stoplist = (StoplistType)data.getUserObject();          
                    List<StopTokens.Token> stopTokens = (List<StopTokens.Token>)(List)stoplist.getStopTokens().getToken();
                    Iterator<StopTokens.Token> it = stopTokens.iterator() ; 
                    while(it.hasNext())
                    {
                        StopTokens.Token token = it.next();  
                        String item = token.getItem();
                        String language = token.getLanguage();
                     
                        String key = language + ":" + item;
                        if(stopwords.containsKey(key) != true)
                            stopwords.put(key, true);
                     
                    }  
                }
            }                  
        }
    }
    
    /**
     * Each selected DB entry adds an owner-and-name pair joined by or; two entries give "spw_owner
     * = ? and spw_stoplist = ? or spw_owner = ? and spw_stoplist = ?". In SQL, and binds tighter
     * than or, which keeps each pair together without parentheses. Parameters are added in the
     * same pairs, so the binding loop fills placeholders by position.
     */
    private void loadDBStopwords(List<Entry> list, Map<String, Boolean> stopwords)
    {
        StringBuffer cond = new StringBuffer();
        List<String> params = new ArrayList<String>();
        for(Entry data : list)
        {
            boolean selected = data.getSelected();
            if(selected == true)
            {
                if(data.getSourceType() == "DB")
                {
                    if(cond.length() > 0)
                        cond.append(" or ");
                     
                    cond.append("spw_owner = ? and spw_stoplist = ?");
                    params.add(data.getSource().substring(data.getSource().indexOf(".")+1));
                    params.add(data.getName());
                }
            }                  
        }
        
        if(cond.length() > 0)
        {
            Connection conn = null;
            SQLHelper helper = new SQLHelper();
            try
            {
                conn = Connections.getSharedConnection(_context);
                helper.pstmt = conn.prepareStatement("SELECT DISTINCT spw_word, spw_language FROM ctxsys.ctx_stopwords WHERE " + cond.toString());          
                for(int i = 0; i < params.size(); i++)
                    helper.pstmt.setString(i + 1, params.get(i));
                helper.rs = helper.pstmt.executeQuery();
                while(helper.rs.next())
                {
                   
                    String word = helper.rs.getString("spw_word");
                    String language = helper.rs.getString("spw_language");
                    String key = language + ":" + word;
                    if(stopwords.containsKey(key) != true)
                        stopwords.put(key, true);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                helper.close();
            } 
         }   
    }
    
    /**
     * Replaces the current stoplist with one that is named after _stoplistName and has an empty
     * token list. lang is mapped to its schema form by ServerConstants; only the mapped value
     * Multi gives type Multi, and any other value gives Basic.
     */
    public StoplistType generateEmptyStopwords(String lang)
    {
        _stoplist = new StoplistType();
        _stoplist.setName(_stoplistName);
        _stoplist.setDBName("");
        String language = ServerConstants.StoplistLanguage.toSchema(lang);        
        _stoplist.setLanguage(language);
        
        if(language.equals("Multi"))
            _stoplist.setType("Multi");
        else
            _stoplist.setType("Basic");
        
        StoplistType.StopTokens stopTokens = new StoplistType.StopTokens();
        _stoplist.setStopTokens(stopTokens);
        
        return _stoplist;
    }   
    
    /**
     * Merges the selected sources, in the order default, workflow, database, into a TreeMap, so
     * tokens come out sorted by LANGUAGE:word and each key appears once.
     */
    public StoplistType generateStopwords(List<Entry> list)
    {
        _stoplist = new StoplistType();
        _stoplist.setName(_stoplistName);
        _stoplist.setDBName("");
        
        StopTokens stopTokens = new StopTokens();
        Map<String, Boolean> stopwords = new TreeMap<String, Boolean>();
        loadDefaultStopwords(list, stopwords);
        loadCustomStopwords(list, stopwords);
        loadDBStopwords(list, stopwords);
        String pre_language = null;
        String stoplistType = "Basic";
        // The type turns Multi as soon as any key's language differs from the first key's. Keys
        // ENGLISH:a and FRENCH:le give type Multi and stoplist language Multi; keys ENGLISH:a and
        // ENGLISH:the give type Basic with language ENGLISH.
        for(String key : stopwords.keySet())
        {
            // The key is split at its first colon, so a word that contains a colon keeps it.
            int index = key.indexOf(":");
            String language = key.substring(0, index);
            
            if(pre_language == null)
                pre_language = language;
            else
            {
                if(pre_language.equals(language) != true)
                    stoplistType = "Multi";
            }
            
            String word = key.substring(index+1);
            StopTokens.Token token = new StopTokens.Token();
            token.setItem(word);
            // A token language of Multi is stored as All; a word containing a space is typed
            // Theme, otherwise Word.
            token.setLanguage("Multi".equals(language)?"All":language);
            token.setType(word.indexOf(' ') == -1? "Word" : "Theme");
            stopTokens.getToken().add(token);
        }
        
        _stoplist.setStopTokens(stopTokens);
        _stoplist.setType(stoplistType);
        
        // With no stopwords at all, the stoplist stays Basic with language ENGLISH.
        if(pre_language == null)
            pre_language = "ENGLISH";
        _stoplist.setLanguage(stoplistType=="Multi"?"Multi":pre_language);

        return _stoplist;
    }

    public StoplistType getStoplist()
    {
        return _stoplist;
    }

    public String getStoplistName()
    {
        return _stoplistName;
    }

    /**
     * Changes only the name used by later generate calls; a stoplist that was already generated
     * keeps its old name.
     */
    public void setStoplistName(String stoplistName)
    {
        _stoplistName = stoplistName;
    }
    
    public void setStoplist(StoplistType stoplist)
    {
        _stoplist = stoplist;
    }

    public void setSelectStoplist(Entry entry)
    {
        _selectStoplist = entry;
    }

    public void setEmptyStoplist(boolean isEmpty)
    {
        _emptyStoplist = isEmpty;
    }
    
    public boolean isEmptyStoplist()
    {
        return _emptyStoplist;
    }

    public void setEmptyStoplistLanguage(String language)
    {
        _emptyStoplistLanguage = language;
    }
    
    public String getEmptyStoplistLanguage()
    {
        return _emptyStoplistLanguage;
    }

    /**
     * One row of the source list. loadStoplists sets sourceType to Default, DB or WF, and the load
     * methods filter on it; only WF entries carry a user object. selected starts as FALSE, so an
     * entry takes part in generateStopwords only after it is marked selected.
     */
    public static class Entry
    {
        private Boolean selected = Boolean.FALSE;
        private String name;
        private String source;
        private String language;
        private Object userObject;
        private String sourceType;
        
        public void setSelected(Boolean selected)
        {
            this.selected = selected;
        }
        
        public Boolean getSelected()
        {
            return this.selected;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getName()
        {
            return this.name;
        }
        
        public void setSource(String source)
        {
            this.source = source;
        }
        
        public String getSource()
        {
            return this.source;
        }
        
        public void setLanguage(String language)
        {
            this.language = language;
        }
        
        public String getLanguage()
        {
            return this.language;
        }
        
        public void setUserObject(Object object)
        {
            this.userObject = object;
        }
        
        public Object getUserObject()
        {
            return this.userObject;
        }
        
        public void setSourceType(String sourceType)
        {
            this.sourceType = sourceType;
        }
        
        public String getSourceType()
        {
            return this.sourceType;
        }
    }
}
