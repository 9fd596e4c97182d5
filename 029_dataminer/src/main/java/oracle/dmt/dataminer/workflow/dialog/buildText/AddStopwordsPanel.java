/*
 * Edits a stoplist by appending comma-separated stopwords typed by the user, each tagged with a
 * language picked from a combo box. The constructor builds the Swing components, fills in
 * localized text, then sets the language choice from the stoplist's type. AddStopwordsDialog calls
 * doWork when its dialog closes; doWork merges the new words with the existing tokens, rewrites
 * the token list in sorted order and warns about skipped entries. getStoplist exposes the edited
 * stoplist, and _dirty records whether any word was added. WStringTokenizer splits the text on the
 * whole delimiter string and keeps empty pieces so they can be reported.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A custom panel to edit Add Stopwords.
 *
 */
public class AddStopwordsPanel
    extends AbstractDialogPanel
{
  /** Parent panel */
  private JPanel _parent = null;
  
  /**
   * Holds the object returned by MetaDataHelper.copyMetadataObject rather than the caller's
   * argument; all edits go to this object.
   */
  private StoplistType _stoplist;
  /**
   * doWork sets this to true only when at least one new key is added, and never resets it.
   */
  private boolean _dirty;
  
  /** GUI Components */
  private JScrollPane jDescScrollPane;
  private JComboBox jLanguageComboBox;
  private JLabel jLanguageLabel;
  private JScrollPane jStopwordScrollPane;
  private JTextArea jStopwordTextArea;

  private boolean _isAdjusting;
  
  /** Ctor */
  public
  AddStopwordsPanel(Context context, BuildTextNode node, JPanel parent, StoplistType stoplist)
  {
    super(context, node);
    assert(context != null) : "Context must not be null.";
    init(node, parent, stoplist);
  }

  private void
  init(BuildTextNode node, JPanel parent, StoplistType stoplist)
  {
    _parent = parent;
    _dirty = false;
    _stoplist = (StoplistType) MetaDataHelper.copyMetadataObject(stoplist);
    
    // Init components
    initComponents();
    
    // Init resources
    initRes();
    // initComponents must come first, because initRes and initUI dereference the label, combo box
    // and scroll pane it creates and would throw NullPointerException otherwise.
    initUI();
  }
  
  public void
  initRes()
  {
    HashMap resourceMap = new HashMap();
    resourceMap.put(DialogsLrb.get("ADD_STOPWORD_LANGUAGE"), jLanguageLabel);
    
    // The map keys are localized strings and the values are the components that receive them; here
    // the only entry is the language label.
    UIResourceHelper.setComponentText(resourceMap);
  }

  public void
  initUI()
  {
    _isAdjusting = true;
    
    HelpUtils.setHelpID(this, "stopword");
    
    JMultiLineLabel descText  = new JMultiLineLabel();
    descText.setText(DialogsLrb.get("ADD_STOPWORD_DESC"));
    jDescScrollPane.getViewport().add(descText);

    // Replaces the one-entry placeholder model from initComponents with the display names of "All"
    // and twelve languages. Each is mapped through toHuman so the items match the values the
    // selection code below looks up.
    jLanguageComboBox.setModel(new DefaultComboBoxModel<String>(new String [] {
                                                                ServerConstants.StoplistLanguage.toHuman("All"),
                                                                ServerConstants.StoplistLanguage.toHuman("SIMPLIFIED CHINESE"),
                                                                ServerConstants.StoplistLanguage.toHuman("TRADITIONAL CHINESE"),
                                                                ServerConstants.StoplistLanguage.toHuman("DANISH"),
                                                                ServerConstants.StoplistLanguage.toHuman("DUTCH"),
                                                                ServerConstants.StoplistLanguage.toHuman("ENGLISH"),
                                                                ServerConstants.StoplistLanguage.toHuman("FINNISH"),
                                                                ServerConstants.StoplistLanguage.toHuman("FRENCH"),
                                                                ServerConstants.StoplistLanguage.toHuman("GERMAN"),
                                                                ServerConstants.StoplistLanguage.toHuman("ITALIAN"),
                                                                ServerConstants.StoplistLanguage.toHuman("PORTUGUESE"),
                                                                ServerConstants.StoplistLanguage.toHuman("SPANISH"),
                                                                ServerConstants.StoplistLanguage.toHuman("SWEDISH")}));
    
    Object selectedItem = null;
    // For a "Basic" stoplist the combo box shows the stoplist's own language and is disabled, so
    // new words take that language. Any other type defaults to "All" and lets the user choose.
    // getType must not return null here.
    if (_stoplist.getType().equals("Basic")) {
      String lang = _stoplist.getLanguage();
      selectedItem = ServerConstants.StoplistLanguage.toHuman(lang);
      jLanguageComboBox.setSelectedItem(selectedItem);
      jLanguageComboBox.setEnabled(false);
    } else {
      selectedItem = ServerConstants.StoplistLanguage.toHuman("All");
      jLanguageComboBox.setSelectedItem(selectedItem);
      jLanguageComboBox.setEnabled(true);
    }
    
    _isAdjusting = false;
    
    enableControls();
  }

  private void
  enableControls()
  {
  }

  public boolean
  isDirty()
  {
    return _dirty;
  }

  public void
  setDirty(boolean value)
  {
    _dirty = value;
  }

  /**
   * ok is never changed, so doWork returns true; duplicate and empty entries only produce warnings
   * and never block the close.
   */
  public boolean
  doWork()
  {
    boolean ok = true;
    boolean duplicated = false;
    boolean emptyToken = false;
    // Keys are "language:item" strings, so the TreeMap both detects duplicates and sorts the
    // rebuilt list by language, then by item, in case-sensitive String order.
    TreeMap tokens = new TreeMap();
    
    // add current list of stopwords after processing
    for (StoplistType.StopTokens.Token token : _stoplist.getStopTokens().getToken())
    {
      String item = token.getItem();
      String language = token.getLanguage();
      
      // using Language:Item as key to sort language
      tokens.put(language + ":" + item, true);
    }
    
    // This is to ensure "All" is saved in the schema, otherwise, it saved the
    // human readable value
    String selectedItem = ServerConstants.StoplistLanguage.toSchema((String) jLanguageComboBox.getSelectedItem());
    
    // process new stopwords
    String stopwords = jStopwordTextArea.getText();
    // The text is split at each comma. Adjacent or trailing commas give empty tokens, and an empty
    // text area yields one empty token, which sets emptyToken and shows the empty-entries warning.
    WStringTokenizer st = new WStringTokenizer(stopwords, ",");
    while (st.hasMoreTokens())
    {
      String token = st.nextToken().trim();
      // Example: with ENGLISH selected, an existing key ENGLISH:a and the text "the, ,and,the",
      // "the" and "and" are added. The blank piece sets emptyToken, and the second "the" sets
      // duplicated because its key is already present.
      if (token.length() == 0) {
        emptyToken = true;
        continue;
      }
      
      String key = selectedItem + ":" + token;
      if (tokens.containsKey(key)) {
        duplicated = true;
        continue;
      }
      
      tokens.put(key, true);
      _dirty = true;
    }
    
    // save all process tokens
    _stoplist.getStopTokens().getToken().clear();
    // The token list was cleared just above and is rebuilt from every key, so existing tokens come
    // back in sorted order alongside the new ones; the example above gives ENGLISH:a, ENGLISH:and,
    // ENGLISH:the.
    Iterator it = tokens.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      // Splitting at the first colon keeps any colon inside the item: ENGLISH:a:b gives language
      // ENGLISH and item a:b.
      int ind = key.indexOf(":");
      
      String language = key.substring(0, ind);
      String item = key.substring(ind + 1);
      
      StoplistType.StopTokens.Token newToken = new StoplistType.StopTokens.Token();
      newToken.setItem(item);
      newToken.setLanguage(language);
      
      // if contains space, it is theme type
      int i_space = item.indexOf(' ');
      // The type is recomputed for every token, old ones included, so "new york" becomes Theme and
      // "york" becomes Word.
      newToken.setType(i_space == -1 ? "Word" : "Theme");
      
      _stoplist.getStopTokens().getToken().add(newToken);
    }
    
    // The warnings appear after the list is saved, so the stoplist is already updated when the
    // user sees them.
    if (duplicated) {
      MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("ADD_STOPWORD_DUPLICATED_REMOVED"),
              DialogsLrb.get("WARNING_TITLE"), null);
    }
    
    if (emptyToken) {
      MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("ADD_STOPWORD_EMPTY_REMOVED"),
              DialogsLrb.get("WARNING_TITLE"), null);
    }
    
    return ok;
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {

    jDescScrollPane = new JScrollPane();
    jLanguageLabel = new JLabel();
    jLanguageComboBox = new JComboBox();
    jStopwordScrollPane = new JScrollPane();
    jStopwordTextArea = new JTextArea();

    // In the layout below, the description stays 50 pixels high while the stopword area starts at
    // 215 and takes any extra height. Both stretch horizontally from a preferred width of 480.
    setPreferredSize(new Dimension(500, 341));

    jDescScrollPane.setBorder(null);
    jDescScrollPane.setOpaque(false);

    jLanguageLabel.setLabelFor(jLanguageComboBox);
    jLanguageLabel.setText("Language:");

    // Placeholder model, replaced in initUI.
    jLanguageComboBox.setModel(new DefaultComboBoxModel(new String[] { "Traditional Chinese" }));

    jStopwordTextArea.setColumns(20);
    jStopwordTextArea.setRows(5);
    jStopwordScrollPane.setViewportView(jStopwordTextArea);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jDescScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .addComponent(jStopwordScrollPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
              .addComponent(jLanguageLabel)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(jLanguageComboBox, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)))
          .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jDescScrollPane, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLanguageLabel)
            .addComponent(jLanguageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
          .addComponent(jStopwordScrollPane, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
          .addContainerGap())
    );
  }
  
  /**
   * Returns the edited stoplist, including any tokens merged by doWork.
   */
  public StoplistType getStoplist() {
    return _stoplist;
  }
  
  // Enumeration for StringTokenizer, which handles multi-byte character delimiter.
  public class WStringTokenizer extends StringTokenizer {
    /**
     * tbt is the text being split, d is the delimiter matched as one whole string, and startpos is
     * the index where the next token begins. These overrides do not use the tokenizing state set
     * up by the StringTokenizer constructor.
     */
    private String tbt;
    private String d;
    private int startpos = 0;
 
    public 
    WStringTokenizer(String str, String delim){
      super(str,delim);
      tbt = new String(str);
      d = new String(delim);
    }
 
    public int
    countTokens() {
      // Counts by consuming tokens until nextToken throws, then restores startpos, so counting
      // does not advance the tokenizer; each call scans all the remaining text.
      int count = 0, sp = startpos;
      try { while (true){ nextToken(); count++; }} 
      catch (NoSuchElementException e) { startpos = sp; return count; }
    }
 
    // Implements 'Enumeration' interface
    public boolean
    hasMoreElements(){ 
      return hasMoreTokens(); 
    }
 
    public  boolean
    hasMoreTokens() { 
      // True while nextToken can still return a piece, including an empty one.
      if (countTokens() > 0) { 
        return true;
      }
      return false; 
    }
 
    // Implements 'Enumeration' interface
    public Object
    nextElement() { 
      return d;
    }
 
    public String
    nextToken() throws NoSuchElementException {
      int cpos;
      String ret;
      // startpos passes the length only after the last piece. For "a,b" the calls return "a"
      // (startpos becomes 2), then "b" (startpos becomes 4, past length 3), and the next call
      // throws.
      if (startpos > tbt.length()) throw new NoSuchElementException();
      cpos = tbt.indexOf(d, startpos);
      // With no further delimiter, the token runs to the end of the text.
      cpos = cpos < 0 ? tbt.length() : cpos;
      ret = new String (tbt.substring(startpos, cpos));
      startpos = cpos + d.length();
      return ret;
    }
 
    // Switches to a new delimiter, then returns the next token
    public String
    nextToken(String delim) throws NoSuchElementException {
      d = delim;
      return nextToken();
    }
  }
}
