/*
 * Builds and drives a Swing form for the theme settings of one text transformation column: one
 * language, a stoplist choice (a named stoplist, the per-language Default entry, or none),
 * per-document and all-document theme limits, the theme type and the frequency measure. The
 * constructor creates the components, applies localized text and icons, fills the stoplist combo
 * from the stoplist collection it shares with its parent, and loads values through refreshUI,
 * either from the transformation's existing theme or from global Build Text preferences.
 * copySettings writes the controls back as a new theme on a given transformation, asks the
 * database for policy and statistic table names only when no theme exists yet, saves language and
 * limits to preferences, and returns a dirty flag. Editing or adding a stoplist through the
 * buttons changes the shared collection in place, and a saved edit also marks the panel dirty.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.preferences.BuildTextPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.LexerType;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ideimpl.inspector.InspectorArb;

/**
 * This panel is used in the Text Transform Column dialog to specify the stoplist
 * settings and theme settings used for Build Text.
 *
 */
public class TextTransColumnSettingThemePanel extends JPanel
{
  /**
   * Container that created this panel; the stoplists are taken from it only when it is a
   * TextTransColumnSettingPanel or a TextTransColumnSettingPage.
   */
  private JPanel _parent;
  private String _sourceAttributeName = null;
  /**
   * The same stoplist collection the parent holds, not a copy: stoplists added or edited here are
   * written straight into it, so the parent sees them. It stays null for any other parent type,
   * and initStoplists needs it non-null.
   */
  private TextNodeType.Stoplists _stoplists = null;
  private AbstractTextNode _node;
  private Context _context;
  /**
   * When non-null, the stoplist details dialog is invoked with this model; otherwise it is invoked
   * with the context and node.
   */
  private PropertyModel _propertyModel;
  /**
   * Transformation last shown by refreshUI; when it is null or has no theme, the controls show
   * preference defaults instead.
   */
  private TextTransformationType _textTransformation;
  private boolean _isAdjusting;
  /**
   * Static, so shared by all instances; initRes reassigns both icons each time a panel is built,
   * and initUI reads them, so initRes must run before initUI.
   */
  private static Icon _editIcon;
  private static Icon _addIcon;
  /**
   * True when the node is not a BuildTextNode; it disables every control placed directly on this
   * panel and opens stoplists for viewing only.
   */
  private boolean _isReadOnly;
  /**
   * Set by copySettings when a field differs from the existing theme and by a saved stoplist edit;
   * nothing in this class clears it, so once true it stays true for this panel.
   */
  private boolean _dirty;

  /**
   * Constructor.
   * @param node
   */
  public TextTransColumnSettingThemePanel(PropertyModel propertyModel,
                                          Context context, JPanel parent,
                                          AbstractTextNode node,
                                          String sourceAttributeName,
                                          TextTransformationType textTransformation)
  {
    _propertyModel = propertyModel;
    _node = node;
    _context = context;
    _parent = parent;

    // Taking the collection from the parent makes both work on one list; the parent must already
    // hold its stoplists when this panel is constructed.
    if (parent instanceof TextTransColumnSettingPanel)
      _stoplists = ((TextTransColumnSettingPanel)parent).getStoplists();
    else if (parent instanceof TextTransColumnSettingPage)
      _stoplists = ((TextTransColumnSettingPage)parent).getStoplists();

    _sourceAttributeName = sourceAttributeName;
    _textTransformation = textTransformation;
    // Only a BuildTextNode gets an editable panel; any other AbstractTextNode is shown read-only.
    _isReadOnly = !(node instanceof BuildTextNode);
    _dirty = false;
    // The order is required: initComponents creates the components, initRes sets their localized
    // text and loads the icons, and initUI then uses those icons and sets the models and values.
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Initialize the UI.
   */
  public void initUI()
  {
    // Raised for the duration of the setup below and lowered at its end.
    _isAdjusting = true;

    //
    // Initialize the components.
    //
    jEditStoplistButton.setText(null);
    // Text is cleared so the buttons show only their icon, with the meaning carried by the
    // localized tooltip.
    jEditStoplistButton.setIcon(_editIcon);
    jEditStoplistButton.
      setToolTipText(DialogsLrb.get("BUILDTEXT_EDIT_STOPLIST_TOOLTIP"));

    jNewStoplistButton.setText(null);
    jNewStoplistButton.setIcon(_addIcon);
    jNewStoplistButton.
      setToolTipText(DialogsLrb.get("BUILDTEXT_ADD_STOPLIST_TOOLTIP"));
    // Enabled here only for editable nodes; refreshUI later calls enableControls, which also ties
    // it to the Selected stoplist radio button.
    jNewStoplistButton.setEnabled(!_isReadOnly);

    // Replaces the initial combo items with two language choices in human-readable form;
    // copySettings turns the selection back into schema form with toSchema.
    jSingleLanguageComboBox.
      setModel(new DefaultComboBoxModel<>(new String[] {
        ServerConstants.StoplistLanguage.toHuman("ENGLISH"),
        ServerConstants.StoplistLanguage.toHuman("FRENCH")
        }));
    jSingleLanguageComboBox.
      setSelectedItem(ServerConstants.StoplistLanguage.
                        toHuman("ENGLISH"));
    
    // Null leaves the first added item, the Default entry, selected; refreshUI sets the real
    // selection right after.
    initStoplists(null);

    // Replaces the spinner models: per document 1 to 10000 starting at 50 in steps of 100, across
    // all documents 1 to 100000 starting at 300 in steps of 1000; refreshUI then sets the actual
    // values.
    jMaxNumPerDocSpinner.setModel(new SpinnerNumberModel(50, 1, 10000, 100));
    jMaxNumAllDocsSpinner.setModel(new SpinnerNumberModel(300, 1, 100000, 1000));

    refreshUI(_textTransformation);

    _isAdjusting = false;
  }

  /**
   * Maps each localized string to the component that should show it and passes the map to
   * UIResourceHelper.setComponentText, which applies the text; then loads the two static icons
   * that initUI puts on the stoplist buttons.
   */
  public void initRes()
  {
    Map<String, Object> res = new HashMap<String, Object>();

    res.put(DialogsLrb.get("ADD_STOPWORD_LANGUAGE"), jLanguageLabel);
    res.put(DialogsLrb.get("BUILDTEXT_SINGLE_FOR_ALL_DOCS"),  jSingleAllDocsLabel);
    res.put(DialogsLrb.get("BUILDTEXT_STOPLIST"), jStoplistLabel);
    res.put(DialogsLrb.get("BUILDTEXT_STOPLIST_SELECTED"), jSelectedStoplistRadioButton);
    res.put(DialogsLrb.get("BUILDTEXT_STOPLIST_NONE"), jNoneStoplistRadioButton);
    res.put(DialogsLrb.get("BUILDTEXT_THEMES"), jTokensLabel);
    res.put(DialogsLrb.get("BUILDTEXT_MAX_NUM_PER_DOC"), jMaxNumPerDocLabel);
    res.put(DialogsLrb.get("BUILDTEXT_MAX_NUM_ALL_DOCS"), jMaxNumAllDocsLabel);
    res.put(DialogsLrb.get("BUILDTEXT_THEME_TYPE"), jThemeTypeLabel);
    res.put(DialogsLrb.get("BUILDTEXT_THEME_SINGLE_TYPE"), jThemeTypeSingleRadioButton);
    res.put(DialogsLrb.get("BUILDTEXT_THEME_FULL_TYPE"), jThemeTypeFullRadioButton);
    res.put(DialogsLrb.get("BUILDTEXT_FREQUENCY"), jFrequencyLabel);
    res.put(DialogsLrb.get("BUILDTEXT_FREQUENCY_TERM"), jTermFrequencyRadioButton);
    res.put(DialogsLrb.get("BUILDTEXT_FREQUENCY_TERM_IDF"), jTermFrequencyIDFRadioButton);
    
    UIResourceHelper.setComponentText(res);

    // The add icon is looked up relative to the PIComponentPanel class, with its resource name
    // taken from PropertyLrb.
    Class pkgClass = PIComponentPanel.class;
    _editIcon = InspectorArb.getIcon(24);
    _addIcon = UIResourceHelper.getImageIcon(pkgClass,
                                             PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
  }
  
  /**
   * Init the combo box for the stoplists.
   */
  private void initStoplists(String selectedName)
  {
    // Precondition: _stoplists must be non-null here, which holds only for the two parent types
    // the constructor recognises.
    List<StoplistType> list = _stoplists.getStoplist();
    
    ArrayList<String> names = new ArrayList<String>();
    for (StoplistType s : list)
    {
      names.add(s.getName());
    }
    // Names are sorted before the Default entry is added, so Default always comes first; for
    // example stoplists named B and A give the order Default, A, B.
    Collections.sort(names); // sort by name
    // Clearing and refilling fires the combo's action listener, whose handler is empty, so
    // rebuilding has no other effect.
    jSelectedStoplistComboBox.removeAllItems();

    // Add "Default" item
    String nameHuman = ServerConstants.StoplistLanguage.toHuman("Default");
    jSelectedStoplistComboBox.addItem(nameHuman);
    
    for (String name : names)
    {
      jSelectedStoplistComboBox.addItem(name);
    }
    
    // JComboBox selects the given name only if it is in the list; otherwise, and when null is
    // passed, the Default entry added first stays selected.
    if (selectedName != null)
    {
      jSelectedStoplistComboBox.setSelectedItem(selectedName);
    }
  }
  
  /**
   * Get the names of the available stoplists.
   * @return ArrayList<String> of the available stoplist names
   */
  public ArrayList<String> getAvailableStoplists()
  {
    // Reads the combo itself, so the result starts with the human-readable Default entry, followed
    // by the stoplist names in sorted order.
    ArrayList<String> names = new ArrayList<String>();
    for (int f = 0; f < jSelectedStoplistComboBox.getItemCount(); f++)
      names.add((String)jSelectedStoplistComboBox.getItemAt(f));
    
    return names;
  }
  
  /**
   * Refresh the UI.
   */
  public void refreshUI(TextTransformationType textTransformation)
  {
    // Stored so the panel keeps track of the transformation whose values it now shows.
    _textTransformation = textTransformation;
    if (_textTransformation == null || _textTransformation.getTheme() == null)
    {
      // Get the default settings from preferences.  These are global settings,
      // not specific to the currently selected Build Text node.
      BuildTextPreferencesPanelSettings prefs =
        BuildTextPreferencesPanelSettings.
          getInstance(Preferences.getPreferences());
      
      // Preferences are only read here; copySettings is what writes them back.
      List<String> languageList = prefs.getThemeLanguages();
      // The panel offers a single language, so only the first preferred language is used; with an
      // empty list the combo keeps its current selection.
      if (languageList.size() > 0)
      {
        jSingleLanguageComboBox.
          setSelectedItem(ServerConstants.StoplistLanguage.
                            toHuman(languageList.get(0)));
      }
      
      // Default stoplist
      String selectedStoplist = ServerConstants.StoplistLanguage.
                                  toHuman("Default");
      // A new theme starts on the Default entry with the Selected radio button on, so copySettings
      // resolves a per-language default stoplist unless the user changes this.
      jSelectedStoplistComboBox.setSelectedItem(selectedStoplist);
      jSelectedStoplistRadioButton.setSelected(true);

      jMaxNumPerDocSpinner.setValue(new Integer(prefs.getMaxNumPerDoc()));
      jMaxNumAllDocsSpinner.setValue(new Integer(prefs.getMaxNumAllDocs()));

      jTermFrequencyIDFRadioButton.setSelected(true);
      jThemeTypeSingleRadioButton.setSelected(true);
    }
    else
    {
      // theme
      List<TransformationTokenType.Token.Languages.Language> languages;
      languages =
          _textTransformation.getTheme().getToken().getLanguages().getLanguage();
      // Only the first stored language is shown, so the theme must carry at least one language.
      String l = languages.get(0).getName();
      jSingleLanguageComboBox.
        setSelectedItem(ServerConstants.StoplistLanguage.toHuman(l));

      String stoplistId =
        textTransformation.getTheme().getToken().getStoplistId();
      StoplistType stoplist = null;
      // The theme stores its stoplist by id; the id is matched against the shared stoplists to
      // find the name shown in the combo. A null id, or an id that matches no stoplist, selects
      // None instead.
      if (stoplistId != null)
      {
        for (StoplistType s : _stoplists.getStoplist())
        {
          if (s.getId().equals(stoplistId))
          {
            stoplist = s;
            break;
          }
        }
      }
      if (stoplist != null)
        jSelectedStoplistComboBox.setSelectedItem(stoplist.getName());
      // Both radio buttons are set explicitly from the same test, so exactly one of the pair ends
      // up selected.
      jSelectedStoplistRadioButton.setSelected(stoplist != null);
      jNoneStoplistRadioButton.setSelected(stoplist == null);

      // Both limits are stored as BigInteger in the theme and are narrowed to int for the
      // spinners.
      int maxNumberPerDoc =
         textTransformation.getTheme().getToken().getMaxNumberPerDoc().intValue();
      jMaxNumPerDocSpinner.setValue(new Integer(maxNumberPerDoc));

      int maxNumberAllDocs =
         textTransformation.getTheme().getToken().getMaxNumberAllDocs().intValue();
      jMaxNumAllDocsSpinner.setValue(new Integer(maxNumberAllDocs));

      String frequency = textTransformation.getTheme().getToken().getFrequency();
      // The stored value "Terms" selects term frequency and "IDF" selects TF-IDF, the same strings
      // copySettings writes back.
      jTermFrequencyRadioButton.setSelected(frequency.equals("Terms"));
      jTermFrequencyIDFRadioButton.setSelected(frequency.equals("IDF"));

      String textTransformationType =
        textTransformation.getTheme().getType();
      // "Single" and "Full" are matched the same way against the theme type that copySettings
      // writes.
      jThemeTypeSingleRadioButton.
        setSelected(textTransformationType.equals("Single"));
      jThemeTypeFullRadioButton.
        setSelected(textTransformationType.equals("Full"));
    }

    // Runs last so the stoplist combo and buttons follow the stoplist radio button just chosen,
    // and every control follows the read-only flag.
    enableControls();
  }

  /**
   * Copy the UI settings to the TextTransformationType.
   * @param textTransformation - the object to receive the settings
   */
  public boolean copySettings(TextTransformationType textTransformation,
                              TextNodeType.Stoplists stoplists) throws ValidationException
  {
    // Policy and statistic table names are either kept from the existing theme or freshly created;
    // newTheme records which case applies for the change checks below.
    String policy = null;
    boolean newTheme = false;
    String statisticTableName = null;

    Integer maxNumberPerDoc = (Integer) jMaxNumPerDocSpinner.getValue();
    Integer maxNumberAllDocs = (Integer) jMaxNumAllDocsSpinner.getValue();
    // Checked before anything is built or written, so an invalid entry changes nothing: 500 per
    // document with 300 overall throws, while equal limits are accepted.
    if (maxNumberPerDoc.intValue() > maxNumberAllDocs.intValue())
    {
      throw new ValidationException(DialogsLrb.
                                      get("BUILDTEXT_MAX_NUM_PER_DOC_ERROR"));
    }

    TransformationTokenType.Token token =
      new TransformationTokenType.Token();

    TransformationTokenType.Token.Languages languages =
      new TransformationTokenType.Token.Languages();

    TransformationTokenType.Token.Languages.Language language =
      null;

    // An existing theme keeps its policy and statistic table names so the same database objects
    // stay in use; only a new theme gets new names.
    if (textTransformation.getTheme() != null)
    {
      policy = textTransformation.getTheme().getToken().getPolicy();
      statisticTableName =
        textTransformation.getTheme().getToken().getStatisticTable().getName();
    }
    else
    {
      // For a new theme the comparison with old values below is skipped, so creating a theme does
      // not by itself set _dirty.
      newTheme = true;

      Connection conn = null;

      try
      {
        // Both names are requested over the shared connection from createUniqueTableName, each
        // built from a fixed prefix plus the source attribute name (empty when null), with suffix
        // _PL for the policy and _FT for the statistic table.
        conn = Connections.getSharedConnection(_context);

        policy = DatabaseMetadataUtils.
                    createUniqueTableName("ODMR$" +
                                          (_sourceAttributeName == null ?
                                           "" :
                                           _sourceAttributeName),
                                          conn,
                                          "_PL");

        statisticTableName =
        DatabaseMetadataUtils.
          createUniqueTableName("ODMR$" +
                                (_sourceAttributeName == null ?
                                 "" :
                                 _sourceAttributeName),
                                conn,
                                "_FT");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {

      }
    }

    token.setPolicy(policy);

    // The statistic table name is wrapped in a ResultType before it is stored on the token.
    ResultType statisticTable = new ResultType();
    statisticTable.setName(statisticTableName);
    token.setStatisticTable(statisticTable);

    // Create Build Text preferences panel object for operations that work
    // at that level, e.g., languages and numbers
    BuildTextPreferencesPanelSettings prefs =
      BuildTextPreferencesPanelSettings.
        getInstance(Preferences.getPreferences());

    // The human-readable selection is converted back to schema form; the same value goes into the
    // token as its single language entry and into the preference list, so later new themes start
    // with it.
    ArrayList<String> listOfSelectedLanguages = new ArrayList<String>();
    String language2 = (String)jSingleLanguageComboBox.getSelectedItem();
    listOfSelectedLanguages.add(ServerConstants.StoplistLanguage.toSchema(language2));
    language = new TransformationTokenType.Token.Languages.Language();
    language.setName(ServerConstants.StoplistLanguage.toSchema(language2));
    language.setType("SingleByte");
    languages.getLanguage().add(language);
    token.setLanguages(languages);

    // The lexer is always Basic with an empty settings object; none of the controls here affect
    // it.
    LexerType lexer = new LexerType();
    lexer.setType("Basic");
    token.setLexer(lexer);

    LexerType.Settings settings = new LexerType.Settings();
    lexer.setSettings(settings);

    // Writes the chosen language to the global Build Text preferences; the limits are written to
    // them further down.
    prefs.setThemeLanguages(listOfSelectedLanguages);

    // Cleared first so choosing None, or a null combo selection, leaves the token with no
    // stoplist.
    token.setStoplistId(null);
    if (jSelectedStoplistRadioButton.isSelected())
    {
      String stoplistName  = (String)jSelectedStoplistComboBox.getSelectedItem();
      if (stoplistName != null)
      {
        // If the selected stoplist is the default stoplist, then need to find
        //  or create a default stoplist for the selected language and set the
        //  TransformationTokenType.Token.setStoplistId with its id.
        if (stoplistName.equals(ServerConstants.StoplistLanguage.toHuman("Default")))
        {
          language2 = (String)jSingleLanguageComboBox.getSelectedItem();
          language2 = ServerConstants.StoplistLanguage.toSchema(language2);
          StoplistType defaultStplist = null;
          // The default stoplist is looked up in the stoplists argument, not in this panel's
          // field. If none exists for the language, one is generated, given the id from
          // getStoplistNextId and appended, so a later copy with the same language finds and
          // reuses it.
          defaultStplist = AbstractTextNode.findDefaultStoplist(stoplists, language2);
          String defaultStplistId;
          if (defaultStplist == null)
          {
            StoplistType newDefaultStplist =  AbstractTextNode.generateDefaultStoplist(_context,language2);
            defaultStplistId = AbstractTextNode.getStoplistNextId(stoplists) + "";

            newDefaultStplist.setId(defaultStplistId);
            stoplists.getStoplist().add(newDefaultStplist);
          } else
          {
            defaultStplistId = defaultStplist.getId();
          }

          token.setStoplistId(defaultStplistId);
        } else
        {
          // Any other entry is a named stoplist, resolved to its id by name with
          // BuildTextNode.findStoplistId.
          token.setStoplistId(BuildTextNode.findStoplistId(stoplists,
                                                               stoplistName));

        }

      } // if (stoplistName != null) exist in the select stop list combo box.

    }

    // Each limit is stored twice: as a BigInteger on the token and as the new global preference
    // default.
    maxNumberPerDoc = (Integer) jMaxNumPerDocSpinner.getValue();
    token.setMaxNumberPerDoc(BigInteger.valueOf(maxNumberPerDoc.intValue()));
    prefs.setMaxNumPerDoc(maxNumberPerDoc);

    maxNumberAllDocs = (Integer) jMaxNumAllDocsSpinner.getValue();
    token.setMaxNumberAllDocs(BigInteger.valueOf(maxNumberAllDocs.intValue()));
    prefs.setMaxNumAllDocs(maxNumberAllDocs);

    // Writes the strings refreshUI reads back; with the term frequency button not selected the
    // value is "IDF".
    token.setFrequency(jTermFrequencyRadioButton.isSelected() ? "Terms" : "IDF");

    // Likewise "Single" when that button is selected and "Full" otherwise.
    String tt =
      jThemeTypeSingleRadioButton.isSelected() ?
      "Single" :
      "Full";
    // A new Theme object is built instead of editing the stored one, so the old theme is still at
    // hand for the comparison below.
    TextTransformationType.Theme theme = new TextTransformationType.Theme();
    theme.setToken(token);
    theme.setType(tt);

    // For an existing theme each stored field is compared with the new one, and any difference
    // sets _dirty. For example, an old per-document limit of 50 and a spinner value of 60 give
    // BigInteger 50 and 60, which are not equal, so the panel becomes dirty.
    if (!newTheme)
    {
      if (!textTransformation.getTheme().getType().equals(theme.getType()))
      {
        _dirty = true;
      }
      if (!textTransformation.getTheme().getToken().getFrequency().
            equals(theme.getToken().getFrequency()))
      {
        _dirty = true;
      }
      if (!textTransformation.getTheme().getToken().getMaxNumberAllDocs().
            equals(theme.getToken().getMaxNumberAllDocs()))
      {
        _dirty = true;
      }
      if (!textTransformation.getTheme().getToken().getMaxNumberPerDoc().
            equals(theme.getToken().getMaxNumberPerDoc()))
      {
        _dirty = true;
      }
      // No change is seen when both stoplist ids are null; one null and one set counts as a
      // change, and when both are set the strings are compared.
      if (!(textTransformation.getTheme().getToken().getStoplistId() == null &&
            theme.getToken().getStoplistId() == null))
      {
        if (textTransformation.getTheme().getToken().getStoplistId() == null &&
            theme.getToken().getStoplistId() != null)
        {
           _dirty = true;
        }
        else
        if (textTransformation.getTheme().getToken().getStoplistId() != null &&
            theme.getToken().getStoplistId() == null)
        {
           _dirty = true;
        }
        else
        if (!textTransformation.getTheme().getToken().getStoplistId().
              equals(theme.getToken().getStoplistId()))
        {
          _dirty = true;
        }
      }

      // Only the first language of each theme is compared.
      List<TransformationTokenType.Token.Languages.Language> lastLanguages =
          textTransformation.getTheme().getToken().getLanguages()
                            .getLanguage();
      List<TransformationTokenType.Token.Languages.Language> currentLanguages =
          theme.getToken().getLanguages()
                            .getLanguage();
      if (!lastLanguages.get(0).getName().equals( (currentLanguages.get(0).getName())))
      {
        _dirty = true;
      }
    }

    // The new theme replaces the old one and the plain token is set to null, so the transformation
    // is left with theme settings only.
    textTransformation.setTheme(theme);
    textTransformation.setToken(null);
    // The result may already be true from a stoplist edit or an earlier call, since the flag is
    // never reset.
    return _dirty;
  }

  /**
   * Enable/disable the editing controls.  If the node is read-only, all of the
   * controls must be disabled.
   */
  private void enableControls()
  {
    // Disable all components if in read-only mode
    for (Component c: getComponents())
    {
      // Covers only the components added directly to this panel, which the layout makes all of the
      // form's controls.
      c.setEnabled(!_isReadOnly);
    }

    // But, if not read-only, determine which buttons should be enabled
    if (!_isReadOnly)
    {
      // When editable, the stoplist combo and the add button follow the Selected radio button, so
      // choosing None disables them.
      jSelectedStoplistComboBox.setEnabled(jSelectedStoplistRadioButton.isSelected());
      jNewStoplistButton.setEnabled(jSelectedStoplistRadioButton.isSelected());
    }

    // make an exception for editing in that it doesn't depend on the input model mode.
    jEditStoplistButton.setEnabled(jSelectedStoplistRadioButton.isSelected());
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {//GEN-BEGIN:initComponents
    // Creates every component, gives them initial text and models, connects the radio and button
    // listeners, and lays them out with GroupLayout; initRes and initUI replace the text, the
    // combo models, the spinner models and the button icons afterwards.
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    buttonGroup3 = new ButtonGroup();
    buttonGroup4 = new ButtonGroup();
    jLanguageLabel = new JLabel();
    jSingleAllDocsLabel = new JLabel();
    jSingleLanguageComboBox = new JComboBox<>();
    jStoplistLabel = new JLabel();
    jSelectedStoplistRadioButton = new JRadioButton();
    jSelectedStoplistComboBox = new JComboBox<>();
    jEditStoplistButton = new JButton();
    jNewStoplistButton = new JButton();
    jNoneStoplistRadioButton = new JRadioButton();
    jTokensLabel = new JLabel();
    jMaxNumPerDocLabel = new JLabel();
    jMaxNumPerDocSpinner = new JSpinner();
    jMaxNumAllDocsLabel = new JLabel();
    jMaxNumAllDocsSpinner = new JSpinner();
    jThemeTypeLabel = new JLabel();
    jThemeTypeSingleRadioButton = new JRadioButton();
    jThemeTypeFullRadioButton = new JRadioButton();
    jFrequencyLabel = new JLabel();
    jTermFrequencyRadioButton = new JRadioButton();
    jTermFrequencyIDFRadioButton = new JRadioButton();
    
    jLanguageLabel.setText("Language:");
    
    jSingleAllDocsLabel.setLabelFor(jSingleLanguageComboBox);
    jSingleAllDocsLabel.setText("Single language:");
    
    jSingleLanguageComboBox.setModel(new DefaultComboBoxModel<>(new String[] {
      "Item 1",
      "Item 2",
      "Item 3",
      "Item 4"}));
    
    jStoplistLabel.setText("Stoplist:");
    
    // Selected and None share buttonGroup2 so only one stoplist option is on at a time; both of
    // their listeners call enableControls.
    buttonGroup2.add(jSelectedStoplistRadioButton);
    jSelectedStoplistRadioButton.setText("Selected");
    jSelectedStoplistRadioButton.addActionListener(new ActionListener()
        { 
        public void actionPerformed(ActionEvent evt) 
      { 
        jSelectedStoplistRadioButtonActionPerformed(evt); 
      } 
        });
    
    jSelectedStoplistComboBox.setModel(new DefaultComboBoxModel<>(new String[] {
      "Item 1",
      "Item 2",
      "Item 3",
      "Item 4"}));
    jSelectedStoplistComboBox.addActionListener(new ActionListener()
        { 
        public void actionPerformed(ActionEvent evt) 
      { 
        jSelectedStoplistComboBoxActionPerformed(evt); 
      } 
        });
    
    jEditStoplistButton.setText("---");
    jEditStoplistButton.setMargin(new Insets(2, 2, 2, 2));
    jEditStoplistButton.addActionListener(new ActionListener()
        { 
        public void actionPerformed(ActionEvent evt) 
      { 
        jEditStoplistButtonActionPerformed(evt); 
      } 
        });
    
    jNewStoplistButton.setText("+");
    jNewStoplistButton.setMargin(new Insets(2, 2, 2, 2));
    jNewStoplistButton.addActionListener(new ActionListener()
        { 
        public void actionPerformed(ActionEvent evt) 
      { 
        jNewStoplistButtonActionPerformed(evt); 
      } 
        });
    
    buttonGroup2.add(jNoneStoplistRadioButton);
    jNoneStoplistRadioButton.setText("None");
    jNoneStoplistRadioButton.addActionListener(new ActionListener()
        { 
        public void actionPerformed(ActionEvent evt) 
      { 
        jNoneStoplistRadioButtonActionPerformed(evt); 
      } 
        });
    
    jTokensLabel.setText("Themes:");
    
    jMaxNumPerDocLabel.setLabelFor(jMaxNumPerDocSpinner);
    jMaxNumPerDocLabel.setText("Max number per document");
    
    // This model, and the all-documents one below, is replaced in initUI with different defaults
    // and step sizes.
    jMaxNumPerDocSpinner.setModel(new SpinnerNumberModel(50, 1, 10000, 10));
    
    jMaxNumAllDocsLabel.setLabelFor(jMaxNumAllDocsSpinner);
    jMaxNumAllDocsLabel.setText("Max number across all documents");
    
    jMaxNumAllDocsSpinner.setModel(new SpinnerNumberModel(3000, 1, 100000, 100));
    
    jThemeTypeLabel.setText("Theme Type:");
    
    // The theme type buttons share buttonGroup3 and the frequency buttons share buttonGroup4, so
    // each pair allows a single selection.
    buttonGroup3.add(jThemeTypeSingleRadioButton);
    jThemeTypeSingleRadioButton.setText("Single");
    
    buttonGroup3.add(jThemeTypeFullRadioButton);
    jThemeTypeFullRadioButton.setText("Full");
    
    jFrequencyLabel.setText("Frequency:");
    
    buttonGroup4.add(jTermFrequencyRadioButton);
    jTermFrequencyRadioButton.setText("Term Frequency");
    
    buttonGroup4.add(jTermFrequencyIDFRadioButton);
    jTermFrequencyIDFRadioButton.setText("Term Frequency - IDF");
    
    // Horizontally, the section labels sit at the left margin and their controls are indented by
    // 10 pixels; the stoplist combo, edit and add buttons form one row beside the stoplist radio
    // buttons.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addGroup(layout.createSequentialGroup().
      addContainerGap().
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addComponent(jLanguageLabel).
      addComponent(jStoplistLabel).
      addComponent(jThemeTypeLabel).
      addGroup(layout.createSequentialGroup().
      addGap(10, 10, 10).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addComponent(jThemeTypeFullRadioButton, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE).
      addComponent(jThemeTypeSingleRadioButton, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE))).
      addComponent(jTokensLabel).
      addGroup(layout.createSequentialGroup().
      addGap(10, 10, 10).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
      addComponent(jMaxNumAllDocsLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
      addComponent(jMaxNumPerDocLabel, GroupLayout.DEFAULT_SIZE, 171, Short.MAX_VALUE)).
      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addComponent(jMaxNumPerDocSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
      addComponent(jMaxNumAllDocsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).
      addComponent(jFrequencyLabel).
      addGroup(layout.createSequentialGroup().
      addGap(10, 10, 10).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addComponent(jTermFrequencyIDFRadioButton, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE).
      addComponent(jTermFrequencyRadioButton, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE))).
      addGroup(layout.createSequentialGroup().
      addGap(10, 10, 10).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
      addComponent(jNoneStoplistRadioButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
      addComponent(jSelectedStoplistRadioButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
      addComponent(jSingleAllDocsLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
      addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().
      addComponent(jSelectedStoplistComboBox, GroupLayout.PREFERRED_SIZE, 173, GroupLayout.PREFERRED_SIZE).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jEditStoplistButton).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jNewStoplistButton)).
      addComponent(jSingleLanguageComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).
      addGap(0, 26, Short.MAX_VALUE))).
      addContainerGap()));
    // Gives both spinners one shared width so they line up.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jMaxNumAllDocsSpinner, jMaxNumPerDocSpinner});
    
    // Vertically the sections run language, stoplist, theme limits, theme type, then frequency,
    // with each label and its control aligned on one baseline.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING).
      addGroup(layout.createSequentialGroup().
      addContainerGap().
      addComponent(jLanguageLabel).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
      addComponent(jSingleAllDocsLabel).
      addComponent(jSingleLanguageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
      addComponent(jStoplistLabel).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
      addComponent(jSelectedStoplistRadioButton).
      addComponent(jSelectedStoplistComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
      addComponent(jEditStoplistButton).
      addComponent(jNewStoplistButton)).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jNoneStoplistRadioButton).
      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
      addComponent(jTokensLabel).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
      addComponent(jMaxNumPerDocLabel).
      addComponent(jMaxNumPerDocSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
      addComponent(jMaxNumAllDocsLabel).
      addComponent(jMaxNumAllDocsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
      addComponent(jThemeTypeLabel).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jThemeTypeSingleRadioButton).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jThemeTypeFullRadioButton).
      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
      addComponent(jFrequencyLabel).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jTermFrequencyRadioButton).
      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
      addComponent(jTermFrequencyIDFRadioButton).
      addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
  }//GEN-END:initComponents

  /**
   * Does nothing; the combo selection is read only when settings are copied or a stoplist is
   * opened.
   */
  private void jSelectedStoplistComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_jSelectedStoplistComboBoxActionPerformed
  {//GEN-HEADEREND:event_jSelectedStoplistComboBoxActionPerformed
  }//GEN-LAST:event_jSelectedStoplistComboBoxActionPerformed

  /**
   * Edit currently selected stoplist.
   * @param evt
   */
  private void jEditStoplistButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jEditStoplistButtonActionPerformed
  {
    // The selection is converted to schema form so the Default entry can be recognised by
    // isDefault.
    String name = (String)jSelectedStoplistComboBox.getSelectedItem();

    boolean editable = false;
    StoplistType stoplist = null;

    // For the Default entry, the stoplist for the chosen language is generated behind a progress
    // dialog and shown with editable still false; it is not added to the shared stoplists.
    if (ServerConstants.StoplistLanguage.isDefault(ServerConstants.StoplistLanguage.toSchema(name)))
    {
      String languageName = (String)jSingleLanguageComboBox.getSelectedItem();

      // Runs generateDefaultStoplist for the given language as a ProgressRunnable task and keeps
      // the result for getDefaultStoplist; finish does nothing with it.
      class Loader extends ProgressRunnable
      {
        private String _language = null;
        private StoplistType _defaultStoplist = null;

        public Loader(String language)
        {
          super();
          _language = language;
        }

        @Override
        protected Object doWork() throws Exception
        {

        	_defaultStoplist =
    			BuildTextNode.generateDefaultStoplist(_context,ServerConstants.StoplistLanguage.toSchema(_language));

          return _defaultStoplist;
        }

        protected void finish(Object finishReturn)
        {
        }

        public StoplistType getDefaultStoplist()
        {
          return _defaultStoplist;
        }
      }

      Loader loader = new Loader(languageName);
      loader.setTitle(DialogsLrb.get("ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG"));
      loader.setMessage(DialogsLrb.get("STOPLIST_DEFAULT_LOADING"));
      // Cancelling is turned off, so the progress dialog cannot be dismissed while the stoplist is
      // being generated.
      loader.setCancelable(false);

      try
      {
        // The result is read right after start; on a ProgressException the trace is printed and
        // stoplist stays null.
        loader.start(true);
        stoplist = loader.getDefaultStoplist();
      }
      catch (ProgressException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      // A named stoplist is found by name in the shared collection and is editable only when the
      // panel is not read-only.
      for (StoplistType s : _stoplists.getStoplist())
      {
        if (s.getName().equals(name))
        {
          stoplist = s;
          break;
        }
      }

      editable = !_isReadOnly;
    }

    StoplistDetailsDialog dlg = new StoplistDetailsDialog();

    // With a property model the dialog is invoked with it; otherwise the context and node are
    // passed instead.
    if (_propertyModel != null)
      dlg.invoke(_propertyModel, this, stoplist, editable);
    else
      dlg.invoke(_context, _node, this, stoplist, editable);

    // After invoke returns, a changed stoplist replaces the entry with the same id in the shared
    // collection, marks the panel dirty, and the combo is rebuilt with the stoplist's current,
    // possibly renamed, name selected.
    if (editable)
    {
      StoplistDetailsPanel panel = dlg.getPanel();
      if (panel.isDirty())
      {
        StoplistType modified = panel.getStoplist();
        for (int f = 0; f < _stoplists.getStoplist().size(); f++)
        {
          StoplistType s = _stoplists.getStoplist().get(f);
          if (s.getId().equals(modified.getId()))
          {
            _stoplists.getStoplist().set(f, modified);
            break;
          }
        }

        _dirty = true;

        initStoplists(modified.getName());
      }
    }
  }//GEN-LAST:event_jEditStoplistButtonActionPerformed

  /**
   * Create a new stoplist.
   * @param evt
   */
  private void jNewStoplistButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jNewStoplistButtonActionPerformed
  {
    // The node is cast to BuildTextNode; the constructor makes the panel editable, and this button
    // usable, only for that node type.
    StoplistWizard wizard = new StoplistWizard();

    if (wizard.runWizard(this, _propertyModel, _context, (BuildTextNode) _node, _sourceAttributeName))
    {
      StoplistType stoplist = wizard.getModel().getStoplist();
      // The new stoplist is given the id from getStoplistNextId before it is appended, and the
      // combo is rebuilt with it selected; unlike a saved edit, this does not set _dirty.
      int nextId = AbstractTextNode.getStoplistNextId(_stoplists);
      stoplist.setId(nextId + "");
      _stoplists.getStoplist().add(stoplist);

      initStoplists(stoplist.getName());
    }
  }//GEN-LAST:event_jNewStoplistButtonActionPerformed

  /**
   * Each stoplist radio button refreshes which stoplist controls are enabled.
   */
  private void jSelectedStoplistRadioButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jSelectedStoplistRadioButtonActionPerformed
  {//GEN-HEADEREND:event_jSelectedStoplistRadioButtonActionPerformed
    enableControls();
  }//GEN-LAST:event_jSelectedStoplistRadioButtonActionPerformed

  private void jNoneStoplistRadioButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_jNoneStoplistRadioButtonActionPerformed
  {//GEN-HEADEREND:event_jNoneStoplistRadioButtonActionPerformed
    enableControls();
  }//GEN-LAST:event_jNoneStoplistRadioButtonActionPerformed

  /**
   * Affects the table names made by later copySettings calls for a new theme and the name passed
   * to the stoplist wizard.
   */
  public void setSourceAttributeName(String an)
  {
    _sourceAttributeName = an;
  }

  /**
   * Only stores the flag; the controls change state on the next enableControls call, from
   * refreshUI or a stoplist radio button.
   */
  public void setReadOnly(boolean flag)
  {
    _isReadOnly = flag;
  }

  public boolean isReadOnly()
  {
    return _isReadOnly;
  }


  /**
   * Returns the shared collection itself, including any stoplists added or edited through this
   * panel.
   */
  public TextNodeType.Stoplists getStoplists()
  {
    return _stoplists;
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private ButtonGroup buttonGroup3;
  private ButtonGroup buttonGroup4;
  private JButton jEditStoplistButton;
  private JLabel jFrequencyLabel;
  private JLabel jLanguageLabel;
  private JLabel jMaxNumAllDocsLabel;
  private JSpinner jMaxNumAllDocsSpinner;
  private JLabel jMaxNumPerDocLabel;
  private JSpinner jMaxNumPerDocSpinner;
  private JButton jNewStoplistButton;
  private JRadioButton jNoneStoplistRadioButton;
  /**
   * A raw JComboBox holding String items, which are cast back to String wherever they are read.
   */
  private JComboBox jSelectedStoplistComboBox;
  private JRadioButton jSelectedStoplistRadioButton;
  private JLabel jSingleAllDocsLabel;
  private JComboBox jSingleLanguageComboBox;
  private JLabel jStoplistLabel;
  private JRadioButton jTermFrequencyIDFRadioButton;
  private JRadioButton jTermFrequencyRadioButton;
  private JRadioButton jThemeTypeFullRadioButton;
  private JLabel jThemeTypeLabel;
  private JRadioButton jThemeTypeSingleRadioButton;
  private JLabel jTokensLabel;
  // End of variables declaration//GEN-END:variables

}
