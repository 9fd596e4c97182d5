/*
 * Edits the tokenization part of a text transformation for one source column: the language or
 * languages, an optional stoplist, token count limits and the frequency weighting. The constructor
 * builds the Swing components, applies resource texts and icons, and then fills the controls from
 * the token of the given TextTransformationType or, when there is none, from the stored build-text
 * preferences. copySettings reads the controls back into a new token object, saves the chosen
 * languages and limits to preferences, and reports whether anything differs from the previous
 * token. The stoplist collection comes from the parent and is shared with it, so stoplists added
 * or edited here change the parent's list. _isAdjusting and the All/None flags keep the
 * multi-select language combo from reacting to its own programmatic selection changes.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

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
import oracle.javatools.ui.combo.CheckComboModel;
import oracle.javatools.ui.combo.JCheckCombo;

/**
 * Whether the controls are editable is decided once from the node type in the constructor;
 * setReadOnly only changes the flag, which takes effect the next time enableControls runs, for
 * example through refreshUI or a radio button handler.
 */
public class TextTransColumnSettingTokenPanel extends JPanel {

  /**
   * Used only in the constructor, to fetch the shared stoplists from a TextTransColumnSettingPanel
   * or TextTransColumnSettingPage.
   */
  private JPanel _parent;
  /**
   * Forms part of the policy and statistics table names that copySettings generates for a new
   * token; null contributes an empty string.
   */
  private String _sourceAttributeName = null;
  /**
   * Stays null when the parent is neither of the two accepted types; initStoplists dereferences it
   * during initUI, so the parent must be one of them. New and edited stoplists are written
   * straight into this shared list.
   */
  private TextNodeType.Stoplists _stoplists = null;
  /**
   * Passed to the stoplist dialog and cast to BuildTextNode for the new-stoplist wizard; any node
   * that is not a BuildTextNode makes the panel read-only.
   */
  private AbstractTextNode _node;
  /**
   * Used for the shared database connection and for the default-stoplist lookups and generation in
   * AbstractTextNode and BuildTextNode.
   */
  private Context _context;
  /**
   * When non-null the stoplist dialog is invoked with this model; otherwise it is invoked with the
   * context and node.
   */
  private PropertyModel _propertyModel;

  /**
   * The transformation last shown; refreshUI replaces it, and the single-language handler reads it
   * to restore the saved stoplist when the user returns to the saved language.
   */
  private TextTransformationType _textTransformation;
  /**
   * True while the code itself changes the single-byte selection, so
   * jSingleByteLanguageValueChanged ignores the events those changes fire.
   */
  private boolean _isAdjusting = false;
  /**
   * Whether the All entry was checked after the last handled change; lets the handler tell a newly
   * checked All from one that was already checked.
   */
  private boolean _isAllSelected = false;
  /**
   * Same as _isAllSelected but for the None entry; initUI and refreshUI resynchronize it after
   * setting the selection programmatically.
   */
  private boolean _isNoneSelected = false;
  /**
   * Both icons are static and are loaded by initRes, which the constructor runs before initUI
   * assigns them to the buttons.
   */
  private static Icon _editIcon;
  private static Icon _addIcon;
  private boolean _isReadOnly;
  /**
   * Starts false in the constructor; set to true by copySettings when a setting differs from the
   * old token and by a saved stoplist edit, and returned by copySettings.
   */
  private boolean _dirty;
  
  /**
   * LANG_ALL and LANG_NONE are the two pseudo-entries at indexes 0 and 1 of the single-byte list
   * and entry 0 of the multi-byte combo; reading the selection compares against them by equals.
   */
  private static String LANG_ALL =  DialogsLrb.get("BUILDTEXT_LANGUAGE_ALL");
  private static String LANG_NONE = DialogsLrb.get("BUILDTEXT_LANGUAGE_NONE");

  /**
   * Replaces the placeholder models from initComponents with the real language lists and spinner
   * models, installs the single-byte selection listener, and ends with refreshUI so saved or
   * preferred settings override the defaults set here. Needs initRes to have run first, because
   * the button icons come from there.
   */
  public void initUI() {
    // The text is cleared so the button shows only its icon.
    jEditStoplistButton.setText(null);
    jEditStoplistButton.setIcon(_editIcon);
    jEditStoplistButton.setToolTipText(DialogsLrb.get("BUILDTEXT_EDIT_STOPLIST_TOOLTIP"));

    jNewStoplistButton.setText(null);
    jNewStoplistButton.setIcon(_addIcon);
    jNewStoplistButton.setToolTipText(DialogsLrb.get("BUILDTEXT_ADD_STOPLIST_TOOLTIP"));
    // Evaluated once here; later enabling of this button is handled by enableControls.
    jNewStoplistButton.setEnabled(!_isReadOnly);
    
    // The combo shows display names produced by toHuman from schema keys; copySettings converts
    // the selection back with toSchema, so both directions must agree for every language listed.
    String[] languages = new String[]{ServerConstants.StoplistLanguage.toHuman("ARABIC"),
                             ServerConstants.StoplistLanguage.toHuman("BOKMAL"),  
                             ServerConstants.StoplistLanguage.toHuman("CATALAN"),
                             ServerConstants.StoplistLanguage.toHuman("SIMPLIFIED CHINESE"),
                             ServerConstants.StoplistLanguage.toHuman("TRADITIONAL CHINESE"),
                             ServerConstants.StoplistLanguage.toHuman("CROATIAN"),
                             ServerConstants.StoplistLanguage.toHuman("CZECH"),
                             ServerConstants.StoplistLanguage.toHuman("DANISH"),
                             ServerConstants.StoplistLanguage.toHuman("DUTCH"),
                             ServerConstants.StoplistLanguage.toHuman("ENGLISH"),                         
                             ServerConstants.StoplistLanguage.toHuman("FINNISH"),
                             ServerConstants.StoplistLanguage.toHuman("FRENCH"),
                             ServerConstants.StoplistLanguage.toHuman("GERMAN"),
                             ServerConstants.StoplistLanguage.toHuman("GREEK"),
                             ServerConstants.StoplistLanguage.toHuman("HEBREW"),                         
                             ServerConstants.StoplistLanguage.toHuman("HUNGARIAN"),
                             ServerConstants.StoplistLanguage.toHuman("ITALIAN"),
                             ServerConstants.StoplistLanguage.toHuman("JAPANESE"),
                             ServerConstants.StoplistLanguage.toHuman("KOREAN"),
                             ServerConstants.StoplistLanguage.toHuman("NYNORSK"),                         
                             ServerConstants.StoplistLanguage.toHuman("PERSIAN"),
                             ServerConstants.StoplistLanguage.toHuman("POLISH"),
                             ServerConstants.StoplistLanguage.toHuman("PORTUGUESE"),
                             ServerConstants.StoplistLanguage.toHuman("RUSSIAN"),
                             ServerConstants.StoplistLanguage.toHuman("SERBIAN"),
                             ServerConstants.StoplistLanguage.toHuman("SLOVENIAN"),
                             ServerConstants.StoplistLanguage.toHuman("SLOVAK"),                             
                             ServerConstants.StoplistLanguage.toHuman("SPANISH"),
                             ServerConstants.StoplistLanguage.toHuman("SWEDISH"),
                             ServerConstants.StoplistLanguage.toHuman("THAI"),                          
                             ServerConstants.StoplistLanguage.toHuman("TURKISH")};

    
    jSingleLanguageComboBox.setModel(new DefaultComboBoxModel<>(languages));

    // isSingle is fixed to true, so single-language mode with English is the state before
    // refreshUI runs; selecting English fires the language combo's action listener, which already
    // builds the stoplist list.
    boolean isSingle = true;
    jSingleAllDocsRadioButton.setSelected(isSingle);
    if (isSingle) {
      jSingleLanguageComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman("ENGLISH"));
    }

    // Order matters: All must be index 0 and None index 1, because refreshUI and
    // jSingleByteLanguageValueChanged select index 1 for None and the range 2..size-1 for all
    // languages. Only single-byte languages are listed; the four multi-byte ones go into
    // jMultiByteComboBox.
    DefaultListModel listModel = new DefaultListModel();
    listModel.addElement(LANG_ALL);
    listModel.addElement(LANG_NONE);
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("ARABIC"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("BOKMAL"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("CATALAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("CROATIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("CZECH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("DANISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("DUTCH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("ENGLISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("FINNISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("FRENCH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("GERMAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("GREEK"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("HEBREW"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("HUNGARIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("ITALIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("NYNORSK"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("PERSIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("POLISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("PORTUGUESE"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("RUSSIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("SERBIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("SLOVENIAN"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("SLOVAK"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("SPANISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("SWEDISH"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("THAI"));
    listModel.addElement(ServerConstants.StoplistLanguage.toHuman("TURKISH"));

    // None starts checked and _isNoneSelected matches it, so the first user click is not taken as
    // a fresh None selection.
    DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
    selectionModel.addSelectionInterval(1, 1);
    _isNoneSelected = true;

    CheckComboModel checkModel = new CheckComboModel(listModel, selectionModel);
    jSingleBtyeComboBox.setModel(checkModel);
 
    // Only final events (getValueIsAdjusting false) are forwarded, so a multi-step selection
    // change is handled once.
    jSingleBtyeComboBox.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting()) {
          jSingleByteLanguageValueChanged(evt);
        }
      }
    });

    // Unlike the single-byte list, at most one multi-byte language can be chosen, with None as the
    // first entry.
    jMultiByteComboBox.setModel(new DefaultComboBoxModel<>(new String[] { LANG_NONE, 
                                                               ServerConstants.StoplistLanguage.toHuman("SIMPLIFIED CHINESE"),
                                                               ServerConstants.StoplistLanguage.toHuman("TRADITIONAL CHINESE"),
                                                               ServerConstants.StoplistLanguage.toHuman("JAPANESE"),
                                                               ServerConstants.StoplistLanguage.toHuman("KOREAN")
     }));

    // Fills the stoplist combo without forcing a selection; the combo model then keeps whatever
    // entry it selected while items were added.
    initStoplists(null);

    // Per-document tokens: default 50, range 1..10000, step 100. All documents: default 300, range
    // 1..100000, step 1000. These replace the spinner models created in initComponents.
    jMaxNumPerDocSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(50), Integer.valueOf(1), Integer.valueOf(10000),
      Integer.valueOf(100)));
    jMaxNumAllDocsSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(300), Integer.valueOf(1), Integer.valueOf(100000),
      Integer.valueOf(1000)));
    
    refreshUI(_textTransformation);
  }
  
  /**
   * Maps each resource text to its component and hands the map to
   * UIResourceHelper.setComponentText, which applies the texts; the placeholder texts set in
   * initComponents are overwritten here.
   */
  public void initRes() {
    HashMap delegates = new HashMap();
    delegates.put(DialogsLrb.get("ADD_STOPWORD_LANGUAGE"), jLanguageLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_SINGLE_FOR_ALL_DOCS"), jSingleAllDocsRadioButton);
    delegates.put(DialogsLrb.get("BUILDTEXT_MULTI_PER_DOC"), jMultiPerDocRadioButton);
    delegates.put(DialogsLrb.get("BUILDTEXT_MULTI_SINGLE_BYTE"), jSingleByteLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_MULTI_MULTI_BYTE"), jMultiByteLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_STOPLIST"), jStoplistLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_STOPLIST_SELECTED"), jSelectedStoplistRadioButton);
    delegates.put(DialogsLrb.get("BUILDTEXT_STOPLIST_NONE"), jNoneStoplistRadioButton);
    delegates.put(DialogsLrb.get("BUILDTEXT_TOKENS"), jTokensLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_MAX_NUM_PER_DOC"), jMaxNumPerDocLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_MAX_NUM_ALL_DOCS"), jMaxNumAllDocsLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_FREQUENCY"), jFrequencyLabel);
    delegates.put(DialogsLrb.get("BUILDTEXT_FREQUENCY_TERM"), jTermFrequencyRadioButton);
    delegates.put(DialogsLrb.get("BUILDTEXT_FREQUENCY_TERM_IDF"), jTermFrequencyIDFRadioButton);

    UIResourceHelper.setComponentText(delegates);
    
    // The add icon is looked up by a resource name relative to PIComponentPanel; the edit icon
    // comes from InspectorArb.
    final Class c = PIComponentPanel.class;
    _editIcon = InspectorArb.getIcon(24);   
    _addIcon = UIResourceHelper.getImageIcon(c, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
  }

  /**
   * Rebuilds the stoplist combo: a Default entry first, only in single-language mode and only when
   * a default stoplist exists for the chosen language, then every other stoplist name in sorted
   * order. Example: stoplists "b", "Default", "a" with an English default available give
   * [toHuman("Default"), "a", "b"]; in multi-language mode the same input gives ["a", "b"].
   */
  private void initStoplists(String initSelectionName) {
    boolean hasDefStoplist = false;
    if (jSingleAllDocsRadioButton.isSelected()) {
      String lang = (String) jSingleLanguageComboBox.getSelectedItem();
      hasDefStoplist = AbstractTextNode.defaultStoplistExists(_context, ServerConstants.StoplistLanguage.toSchema(lang));
    }

    List<StoplistType> stoplists = _stoplists.getStoplist();
    ArrayList<String> names = new ArrayList<>();
    for (StoplistType s : stoplists) {
      // Entries named "Default" are skipped because whether a Default entry appears depends on the
      // current language, handled above.
      if (s.getName().equals("Default")) {
        continue;
      }
      names.add(s.getName());
    }

    // Natural String order, so the sort is case-sensitive and uppercase names come before
    // lowercase ones.
    Collections.sort(names);

    jSelectedStoplistComboBox.removeAllItems();
    if (hasDefStoplist) {
      jSelectedStoplistComboBox.addItem(ServerConstants.StoplistLanguage.toHuman("Default"));
    }
    for (String name : names) {
      jSelectedStoplistComboBox.addItem(name);
    }

    // A name that is not among the items leaves the combo's current selection in place, because a
    // non-editable JComboBox only selects items it contains.
    if (initSelectionName != null) {
      jSelectedStoplistComboBox.setSelectedItem(initSelectionName);
    }
  }

  /**
   * Returns a new list of the display names currently in the stoplist combo, including the
   * translated Default entry when it is present.
   */
  public ArrayList<String> getAvailableStoplists() {
    ArrayList  availableStoplists = new ArrayList();
    for (int i = 0; i < jSelectedStoplistComboBox.getItemCount(); i++) {
      availableStoplists.add((String) jSelectedStoplistComboBox.getItemAt(i));
    }
   
    return availableStoplists;
  }

  /**
   * Shows a transformation: with a token the controls mirror it; without one they are filled from
   * the build-text preferences. Either way enableControls runs last so the enabled state matches
   * the chosen radio buttons.
   */
  public void refreshUI(TextTransformationType textTransformation) {
    _textTransformation = textTransformation;
    // getToken() returns a wrapper whose own getToken() holds the actual token settings, hence the
    // double call throughout.
    if (textTransformation != null && textTransformation.getToken() != null) {
      List<TransformationTokenType.Token.Languages.Language> list = 
        _textTransformation.getToken().getToken().getLanguages().getLanguage();
      
      // The lexer type encodes the mode: copySettings writes "Basic" for a single language and
      // "Auto" for multiple, so any non-Basic lexer restores multi-language mode.
      if (_textTransformation.getToken().getToken().getLexer().getType().equals("Basic")) {
        jSingleAllDocsRadioButton.setSelected(true);
        // Takes only the first language; in Basic mode copySettings always writes exactly one.
        // Selecting it fires the language combo's handler, which may adjust the stoplist radios
        // before the stoplist code below sets them again.
        jSingleLanguageComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman(list.get(0).getName()));
      } else {
        jMultiPerDocRadioButton.setSelected(true);
        boolean found = false;
        // Set before clearing so the listener ignores the clear and the individual additions that
        // follow.
        _isAdjusting = true;
        ListSelectionModel singleModel = jSingleBtyeComboBox.getSelectionModel();
        singleModel.clearSelection();

        CheckComboModel checkModel = (CheckComboModel) jSingleBtyeComboBox.getCheckModel();

        // Reset first so that a token without a MultiByte language leaves None selected.
        jMultiByteComboBox.setSelectedItem(LANG_NONE);
        for (TransformationTokenType.Token.Languages.Language l : list) {
          // Matching is by display name; each SingleByte language checks its entry, and any other
          // type selects the multi-byte combo, so with several the last one wins.
          if (l.getType().equals("SingleByte")) {
            for (int i = 0; i < checkModel.getSize(); i++) {
              String lang =  (String) checkModel.getElementAt(i);
              if (lang.equals(ServerConstants.StoplistLanguage.toHuman(l.getName()))) {
                singleModel.addSelectionInterval(i, i);
                found = true;
              }
            }
          } else {
            jMultiByteComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman(l.getName()));
          }
        }

        // Falls back to None so the list is never left with nothing checked after loading.
        if (!found) {
          singleModel.addSelectionInterval(1, 1);
        }
        _isAdjusting = false;
        _isNoneSelected = singleModel.isSelectedIndex(1);

      }
      // Looks up the token's stoplist id in the shared list; a null id or an id with no match
      // selects the None radio. This runs after the language has been set, so it overrides what
      // the language handler chose.
      StoplistType stoplist = null;
      String stoplistId = textTransformation.getToken().getToken().getStoplistId();
      if (stoplistId != null) {
        for (StoplistType s : _stoplists.getStoplist()) {
          if (s.getId().equals(stoplistId)) {
            stoplist = s;
            break;
          }
        }
      }
      if (stoplist != null) {
        jSelectedStoplistComboBox.setSelectedItem(stoplist.getName());
      }
      jSelectedStoplistRadioButton.setSelected(stoplist != null);
      jNoneStoplistRadioButton.setSelected(stoplist == null);

      // Stored as BigInteger and narrowed with intValue; copySettings writes these values from
      // Integer spinners, so they fit in an int.
      int maxNumPerDoc = textTransformation.getToken().getToken().getMaxNumberPerDoc().intValue();
      jMaxNumPerDocSpinner.setValue(new Integer(maxNumPerDoc));
      int maxNumAllDocs = textTransformation.getToken().getToken().getMaxNumberAllDocs().intValue();
      jMaxNumAllDocsSpinner.setValue(new Integer(maxNumAllDocs));

      String freq = textTransformation.getToken().getToken().getFrequency();
      // Exactly one frequency button is selected when the stored value is "Terms" or "IDF".
      jTermFrequencyRadioButton.setSelected(freq.equals("Terms"));
      jTermFrequencyIDFRadioButton.setSelected(freq.equals("IDF"));
    } else {
      //load latest settings from preferences
      BuildTextPreferencesPanelSettings prefsPanel = BuildTextPreferencesPanelSettings.getInstance(Preferences.getPreferences());
      List<String> tokenLanguages = prefsPanel.getTokenLanguages();

      // More than one stored language means multi-language mode; one means single-language mode
      // with that language; none keeps single mode and the language already in the combo.
      if (tokenLanguages.size() > 1) {
        jMultiPerDocRadioButton.setSelected(true);
        boolean found = false;
        _isAdjusting = true;
        ListSelectionModel singleModel = jSingleBtyeComboBox.getSelectionModel();
        singleModel.clearSelection();

        CheckComboModel checkModel = (CheckComboModel) jSingleBtyeComboBox.getCheckModel();
        // Each entry is converted to its schema name and checked when that name is among the
        // stored languages.
        for (int i = 0; i < checkModel.getSize(); i++) {
          String lang =  (String) checkModel.getElementAt(i);
          if (tokenLanguages.contains(ServerConstants.StoplistLanguage.toSchema(lang))) {
            singleModel.addSelectionInterval(i, i);
            found = true;
          }
        }

        // Falls back to None when no stored language matches any single-byte entry.
        if (!found) {
          singleModel.addSelectionInterval(1, 1);
        }

        jMultiByteComboBox.setSelectedItem(LANG_NONE);
        // The first multi-byte entry whose schema name is stored gets selected; if none matches,
        // the None set just above remains.
        for (int i = 0; i < jMultiByteComboBox.getItemCount(); i++) {
          String lang =  (String) jMultiByteComboBox.getItemAt(i);
          if (tokenLanguages.contains(ServerConstants.StoplistLanguage.toSchema(lang))) {
            jMultiByteComboBox.setSelectedIndex(i);
            break;
          }
        }
        _isAdjusting = false;
        _isNoneSelected = singleModel.isSelectedIndex(1);
      } else {
        jSingleAllDocsRadioButton.setSelected(true);

        if (tokenLanguages.size() > 0) {
          jSingleLanguageComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman(tokenLanguages.get(0)));
        }
      }

      jMaxNumPerDocSpinner.setValue(new Integer(prefsPanel.getMaxNumPerDoc()));
      jMaxNumAllDocsSpinner.setValue(new Integer(prefsPanel.getMaxNumAllDocs()));

      // The frequency is not taken from preferences; this path always starts with TF-IDF.
      jTermFrequencyIDFRadioButton.setSelected(true);
    }
    enableControls();
  }

  /**
   * Validates, then builds a new token from the controls, replaces the transformation's token and
   * clears its theme, and returns _dirty. The limit check runs before anything is changed: per
   * document 500 with all documents 300 throws ValidationException and leaves the transformation
   * and preferences untouched.
   */
  public boolean copySettings(TextTransformationType textTransformation, TextNodeType.Stoplists stoplists) throws ValidationException {
    boolean isNewTable = false;
    
    Integer maxNumPerDoc = (Integer) jMaxNumPerDocSpinner.getValue();
    Integer maxNumAllDocs = (Integer) jMaxNumAllDocsSpinner.getValue();
    if (maxNumPerDoc.intValue() > maxNumAllDocs.intValue()) {
      throw new ValidationException(DialogsLrb.get("BUILDTEXT_MAX_NUM_PER_DOC_ERROR"));
    }
    TransformationTokenType.Token token = new TransformationTokenType.Token();
    TransformationTokenType.Token.Languages languages = new TransformationTokenType.Token.Languages();
    LexerType lexer = null;

    String policyName = null;
    String tableName = null;
    // An existing token keeps its policy and statistics table names; only a first-time token gets
    // new ones and skips the change detection below.
    if (textTransformation.getToken() != null) {
      policyName = textTransformation.getToken().getToken().getPolicy();
      tableName = textTransformation.getToken().getToken().getStatisticTable().getName();
    } else {
      isNewTable = true;
      Connection con = null;
      try {
        con = Connections.getSharedConnection(_context);
        // Both names start from "ODMR$" plus the source attribute name and are made unique against
        // the shared connection, with suffix "_PL" for the policy and "_FT" for the table. If this
        // throws, the exception is printed and both names stay null.
        policyName = DatabaseMetadataUtils.createUniqueTableName("ODMR$" + 
            (_sourceAttributeName == null ? "" : _sourceAttributeName), con, "_PL");
        tableName = DatabaseMetadataUtils.createUniqueTableName("ODMR$" + 
            (_sourceAttributeName == null ? "" : _sourceAttributeName), con, "_FT");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    token.setPolicy(policyName);

    ResultType statistics = new ResultType();
    // The creation date is cleared on the new statistics entry.
    statistics.setCreationDate(null);

    statistics.setName(tableName);
    token.setStatisticTable(statistics);

    BuildTextPreferencesPanelSettings prefSettings = BuildTextPreferencesPanelSettings.getInstance(Preferences.getPreferences());

    // Collects the schema names of the chosen languages so preferences can restore them through
    // refreshUI for the next new transformation.
    ArrayList<String> tokenLanguages = new ArrayList<>();
    // Single-language mode writes one SingleByte language and a "Basic" lexer, the pair refreshUI
    // recognizes as single mode.
    if (jSingleAllDocsRadioButton.isSelected()) {
      String single = (String) jSingleLanguageComboBox.getSelectedItem();
      tokenLanguages.add(ServerConstants.StoplistLanguage.toSchema(single));
      TransformationTokenType.Token.Languages.Language lang = new TransformationTokenType.Token.Languages.Language();
      lang.setName(ServerConstants.StoplistLanguage.toSchema(single));
      lang.setType("SingleByte");
      languages.getLanguage().add(lang);
      
      token.setLanguages(languages);
      lexer = new LexerType();
      lexer.setType("Basic");
      token.setLexer(lexer);
      lexer.setSettings(new LexerType.Settings());
    } else {
      String lang;

      // Multi-language mode: each checked entry except All and None becomes a SingleByte language,
      // and a multi-byte choice other than None becomes a MultiByte language; the lexer is "Auto".
      // Example: All, English and French checked with Japanese chosen yields English and French as
      // SingleByte and Japanese as MultiByte, because checking All also checks every language
      // entry.
      Object[] singleLangs = ((CheckComboModel) jSingleBtyeComboBox.getCheckModel()).getSelectedItem();
      for (Object singleLang : singleLangs) {
        lang = (String) singleLang;
        if (!lang.equals(LANG_ALL) && !lang.equals(LANG_NONE)) {
          TransformationTokenType.Token.Languages.Language singleByte = new TransformationTokenType.Token.Languages.Language();
          singleByte.setName(ServerConstants.StoplistLanguage.toSchema(lang));
          singleByte.setType("SingleByte");
          languages.getLanguage().add(singleByte);
          tokenLanguages.add(ServerConstants.StoplistLanguage.toSchema(lang));
        }
      }

      lang = (String) jMultiByteComboBox.getSelectedItem();
      if (!lang.equals(LANG_NONE)) {
        TransformationTokenType.Token.Languages.Language mLang = new TransformationTokenType.Token.Languages.Language();
        mLang.setName(ServerConstants.StoplistLanguage.toSchema(lang));
        mLang.setType("MultiByte");
        languages.getLanguage().add(mLang);
        tokenLanguages.add(ServerConstants.StoplistLanguage.toSchema(lang));
        lang = (String) jMultiByteComboBox.getSelectedItem();
      }
      token.setLanguages(languages);
      lexer = new LexerType();
            
      lexer.setType("Auto");
      token.setLexer(lexer);
      lexer.setSettings(new LexerType.Settings());
    }
    // Preferences are updated on every successful call, whether or not the settings changed.
    prefSettings.setTokenLanguages(tokenLanguages);
    
    // Stays null unless the Selected radio is on and the combo has a selection.
    token.setStoplistId(null);
    if (jSelectedStoplistRadioButton.isSelected()) {
      String stoplistName = (String) jSelectedStoplistComboBox.getSelectedItem();
      if (stoplistName != null) {
        // The Default entry only appears in single-language mode, so its language is read from the
        // single-language combo. A default stoplist already in the list is reused by id; otherwise
        // one is generated, given the next free id and appended to the shared list.
        if (stoplistName.equals(ServerConstants.StoplistLanguage.toHuman("Default"))) {
          String lang = ServerConstants.StoplistLanguage.toSchema((String) jSingleLanguageComboBox.getSelectedItem());
          StoplistType defaultStoplist = AbstractTextNode.findDefaultStoplist(stoplists, lang);
          String id;
          if (defaultStoplist == null) {
            defaultStoplist = AbstractTextNode.generateDefaultStoplist(_context, lang);
            id = AbstractTextNode.getStoplistNextId(stoplists) + "";
            defaultStoplist.setId(id);
            stoplists.getStoplist().add(defaultStoplist);
          } else {
            id = defaultStoplist.getId();
          }
          token.setStoplistId(id);
        } else {
          // Any other entry is resolved to its id by name in the same stoplist collection.
          token.setStoplistId(BuildTextNode.findStoplistId(stoplists, stoplistName));
        }
      }
    }

    // Each spinner value is written to the token as a BigInteger and saved to preferences as the
    // default for the next new transformation.
    Integer num = (Integer) jMaxNumPerDocSpinner.getValue();
    token.setMaxNumberPerDoc(BigInteger.valueOf(num.intValue()));
    prefSettings.setMaxNumPerDoc(num);

    num = (Integer) jMaxNumAllDocsSpinner.getValue();
    token.setMaxNumberAllDocs(BigInteger.valueOf(num.intValue()));
    prefSettings.setMaxNumAllDocs(num);

    // The Terms button gives "Terms"; any other state, including neither button selected, gives
    // "IDF".
    token.setFrequency(jTermFrequencyRadioButton.isSelected() ? "Terms"
      : "IDF");

    TransformationTokenType newTextTransformation = new TransformationTokenType();
    newTextTransformation.setToken(token);

    // For an existing token each setting is compared with the old one and any difference sets
    // _dirty; max counts compare as BigInteger values.
    if (!isNewTable) {
      if (!textTransformation.getToken().getToken().getFrequency().equals(
        newTextTransformation.getToken().getFrequency())) {
        _dirty = true;
      }

      if (!textTransformation.getToken().getToken().getMaxNumberAllDocs().equals(
        newTextTransformation.getToken().getMaxNumberAllDocs())) {
        _dirty = true;
      }

      if (!textTransformation.getToken().getToken().getMaxNumberPerDoc().equals(
        newTextTransformation.getToken().getMaxNumberPerDoc())) {
        _dirty = true;
      }

      // Null-aware id comparison: both null is no change, exactly one null is a change, otherwise
      // the ids are compared with equals.
      if (textTransformation.getToken().getToken().getStoplistId() != null || 
          newTextTransformation.getToken().getStoplistId() != null) {
        if (textTransformation.getToken().getToken().getStoplistId() == null && 
            newTextTransformation.getToken().getStoplistId() != null) {
          _dirty = true;
        } else if (textTransformation.getToken().getToken().getStoplistId() != null && 
          newTextTransformation.getToken().getStoplistId() == null) {
          _dirty = true;

        } else if (!textTransformation.getToken().getToken().getStoplistId().equals(
          newTextTransformation.getToken().getStoplistId())) {
          _dirty = true;
        }
      }

      List<TransformationTokenType.Token.Languages.Language> currentLangs = 
        textTransformation.getToken().getToken().getLanguages().getLanguage();

      List<TransformationTokenType.Token.Languages.Language> newLangs = 
        newTextTransformation.getToken().getLanguages().getLanguage();

      // Languages are compared by count and then by name: each old name must appear among the new
      // names. Order and the SingleByte/MultiByte type are not compared, so English and French in
      // either order is no change.
      if (currentLangs.size() != newLangs.size()) {
        _dirty = true;
      } else {
        for (TransformationTokenType.Token.Languages.Language l1 : currentLangs) {
          boolean match = false;
          for (TransformationTokenType.Token.Languages.Language l2 : newLangs) {
            if (l1.getName().equals(l2.getName())) {
              match = true;
            }
          }

          if (!match) {
            _dirty = true;
            break;
          }
        }
      }
    }
    // The new token replaces the old one in place on the caller's transformation object, and the
    // theme is cleared.
    textTransformation.setToken(newTextTransformation);
    textTransformation.setTheme(null);
 
    
    // May already be true from an earlier stoplist edit or an earlier call, because it is only
    // ever set, not cleared, after construction.
    return _dirty;
  }

  /**
   * First enables or disables every direct child by the read-only flag, then in editable mode
   * narrows that by the selected radio buttons. The edit button is decided last and also in
   * read-only mode, so a selected stoplist can still be opened; the edit handler then passes
   * canEdit false.
   */
  private void enableControls() {
    for (Component c : getComponents()) {
      c.setEnabled(!_isReadOnly);
    }

    if (!_isReadOnly) {
      // Single mode enables only the single-language combo; multi mode enables the two
      // language-type combos instead.
      boolean single = jSingleAllDocsRadioButton.isSelected();

      jSingleLanguageComboBox.setEnabled(single);
      jSingleBtyeComboBox.setEnabled(!single);
      jMultiByteComboBox.setEnabled(!single);

      jSingleLanguageComboBox.setEnabled(jSingleAllDocsRadioButton.isSelected());

      // The stoplist combo and the new-stoplist button are usable only while the Selected radio is
      // on.
      jSelectedStoplistComboBox.setEnabled(jSelectedStoplistRadioButton.isSelected());
      jNewStoplistButton.setEnabled(jSelectedStoplistRadioButton.isSelected());
    }
    // Needs at least one stoplist in the combo and the Selected radio on.
    jEditStoplistButton.setEnabled((jSelectedStoplistComboBox.getItemCount() > 0) &&
      (jSelectedStoplistRadioButton.isSelected()));
  }

  /**
   * Group 1 holds the language mode radios, group 2 the stoplist radios and group 3 the frequency
   * radios, so each set has one selection.
   */
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private ButtonGroup buttonGroup3;
  private JButton jEditStoplistButton;
  private JLabel jFrequencyLabel;
  private JLabel jLanguageLabel;
  private JLabel jMaxNumAllDocsLabel;
  private JSpinner jMaxNumAllDocsSpinner;
  private JLabel jMaxNumPerDocLabel;
  private JSpinner jMaxNumPerDocSpinner;
  private JComboBox jMultiByteComboBox;
  private JLabel jMultiByteLabel;
  private JRadioButton jMultiPerDocRadioButton;
  private JButton jNewStoplistButton;
  private JRadioButton jNoneStoplistRadioButton;
  private JComboBox jSelectedStoplistComboBox;
  private JRadioButton jSelectedStoplistRadioButton;
  private JRadioButton jSingleAllDocsRadioButton;
  /**
   * A check combo whose selection model allows several checked entries, unlike the other combos.
   */
  private JCheckCombo jSingleBtyeComboBox;
  private JLabel jSingleByteLabel;
  private JComboBox jSingleLanguageComboBox;
  private JLabel jStoplistLabel;
  private JRadioButton jTermFrequencyIDFRadioButton;
  private JRadioButton jTermFrequencyRadioButton;
  private JLabel jTokensLabel;

  /**
   * The order of the three init calls is required: initComponents creates the components that
   * initRes labels, and initRes loads the icons that initUI assigns before refreshUI fills in
   * values.
   */
  public TextTransColumnSettingTokenPanel(PropertyModel pmodel, Context context, JPanel parent, AbstractTextNode node, String atributeName, TextTransformationType t) {
    _propertyModel = pmodel;
    _node = node;
    _context = context;
    _parent = parent;
    
    // Stoplists are shared only with these two parent types; for any other parent _stoplists stays
    // null.
    if (parent instanceof TextTransColumnSettingPanel) {
      _stoplists = ((TextTransColumnSettingPanel) _parent).getStoplists();
    } else  if (parent instanceof TextTransColumnSettingPage) {
      _stoplists = ((TextTransColumnSettingPage) _parent).getStoplists();  
    }
    
    _sourceAttributeName = atributeName;
   
    _textTransformation = t;
    // Only a BuildTextNode can be edited; any other node type makes the panel read-only.
    _isReadOnly = !(node instanceof BuildTextNode);
    _dirty = false;
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Creates every component with placeholder texts and models, which initRes and initUI replace,
   * wires the action listeners and lays everything out with GroupLayout.
   */
  private void initComponents() {
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    buttonGroup3 = new ButtonGroup();
    jLanguageLabel = new JLabel();
    jSingleAllDocsRadioButton = new JRadioButton();
    jSingleLanguageComboBox = new JComboBox<>();
    jMultiPerDocRadioButton = new JRadioButton();
    jSingleByteLabel = new JLabel();
    jSingleBtyeComboBox = new JCheckCombo();
    jMultiByteLabel = new JLabel();
    jMultiByteComboBox = new JComboBox<>();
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
    jFrequencyLabel = new JLabel();
    jTermFrequencyRadioButton = new JRadioButton();
    jTermFrequencyIDFRadioButton = new JRadioButton();

    jLanguageLabel.setText("Language:");

    buttonGroup1.add(jSingleAllDocsRadioButton);
    jSingleAllDocsRadioButton.setText("Single language");
    jSingleAllDocsRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSingleAllDocsRadioButtonActionPerformed(evt);
      }
    });

    // Placeholder items; initUI installs the real language model.
    jSingleLanguageComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"English", "German", "French"}));
    jSingleLanguageComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSingleLanguageComboBoxActionPerformed(evt);
      }
    });

    buttonGroup1.add(jMultiPerDocRadioButton);
    jMultiPerDocRadioButton.setText("Multiple languages");
    jMultiPerDocRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jMultiPerDocRadioButtonActionPerformed(evt);
      }
    });

    jSingleByteLabel.setLabelFor(jSingleBtyeComboBox);
    jSingleByteLabel.setText("Single Byte");
    jSingleByteLabel.setMaximumSize(new Dimension(60, 14));
    jSingleByteLabel.setMinimumSize(new Dimension(60, 14));
    jSingleByteLabel.setPreferredSize(new Dimension(60, 14));

    // Placeholder model for the check combo; initUI replaces it with a CheckComboModel whose first
    // two entries are All and None.
    jSingleBtyeComboBox.setModel(new DefaultComboBoxModel(new String[] { "English", "German", "French" }));
    jSingleBtyeComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSingleBtyeComboBoxActionPerformed(evt);
      }
    });

    jMultiByteLabel.setLabelFor(jMultiByteComboBox);
    jMultiByteLabel.setText("Multi Byte");
    jMultiByteLabel.setMaximumSize(new Dimension(60, 14));
    jMultiByteLabel.setMinimumSize(new Dimension(60, 14));
    jMultiByteLabel.setPreferredSize(new Dimension(60, 14));

    jMultiByteComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "English", "German", "French" }));
    jMultiByteComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jMultiByteComboBoxActionPerformed(evt);
      }
    });

    jStoplistLabel.setText("Stoplist:");

    buttonGroup2.add(jSelectedStoplistRadioButton);
    jSelectedStoplistRadioButton.setText("Selected");
    jSelectedStoplistRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSelectedStoplistRadioButtonActionPerformed(evt);
      }
    });

    jSelectedStoplistComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3",
      "Item 4" }));
    jSelectedStoplistComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSelectedStoplistComboBoxActionPerformed(evt);
      }
    });

    jEditStoplistButton.setText("---");
    jEditStoplistButton.setMargin(new Insets(2, 2, 2, 2));
    jEditStoplistButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jEditStoplistButtonActionPerformed(evt);
      }
    });

    jNewStoplistButton.setText("+");
    jNewStoplistButton.setMargin(new Insets(2, 2, 2, 2));
    jNewStoplistButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jNewStoplistButtonActionPerformed(evt);
      }
    });

    buttonGroup2.add(jNoneStoplistRadioButton);
    jNoneStoplistRadioButton.setText("None");
    jNoneStoplistRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jNoneStoplistRadioButtonActionPerformed(evt);
      }
    });

    jTokensLabel.setText("Tokens:");

    jMaxNumPerDocLabel.setLabelFor(jMaxNumPerDocSpinner);
    jMaxNumPerDocLabel.setText("Max number per document");

    // Placeholder spinner models; initUI replaces both with different defaults and steps.
    jMaxNumPerDocSpinner.setModel(new SpinnerNumberModel(50, 1, 10000, 10));

    jMaxNumAllDocsLabel.setLabelFor(jMaxNumAllDocsSpinner);
    jMaxNumAllDocsLabel.setText("Max number across all documents");

    jMaxNumAllDocsSpinner.setModel(new SpinnerNumberModel(3000, 1, 100000, 100));

    jFrequencyLabel.setText("Frequency:");

    buttonGroup3.add(jTermFrequencyRadioButton);
    jTermFrequencyRadioButton.setText("Term Frequency");

    buttonGroup3.add(jTermFrequencyIDFRadioButton);
    jTermFrequencyIDFRadioButton.setText("Term Frequency - IDF");

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);

    // Each section label sits at the left edge, with its controls indented 10 pixels in a row
    // below it.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGap(10, 10, 10).addComponent(jMultiPerDocRadioButton)).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGap(21, 21, 21).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jMultiByteLabel, -2, 60, -2).addComponent(jSingleByteLabel, -2, 86, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jSingleBtyeComboBox, -2, 283, -2).addComponent(jMultiByteComboBox, -2, 283, -2))).addComponent(jStoplistLabel, GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jNoneStoplistRadioButton, GroupLayout.Alignment.LEADING, -1, -1, 32767).addComponent(jSelectedStoplistRadioButton, GroupLayout.Alignment.LEADING)).addGap(18, 18, 18).addComponent(jSelectedStoplistComboBox, -2, 216, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jEditStoplistButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jNewStoplistButton, -2, 26, -2)).addComponent(jTokensLabel, GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jMaxNumPerDocLabel, -1, -1, 32767).addComponent(jMaxNumAllDocsLabel)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jMaxNumPerDocSpinner, -2, -1, -2).addComponent(jMaxNumAllDocsSpinner, -2, -1, -2))).addComponent(jFrequencyLabel, GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jTermFrequencyRadioButton, GroupLayout.Alignment.LEADING, -1, -1, 32767).addComponent(jTermFrequencyIDFRadioButton, GroupLayout.Alignment.LEADING))).addComponent(jLanguageLabel, GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(jSingleAllDocsRadioButton, -1, -1, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSingleLanguageComboBox, -2, 261, -2))).addContainerGap(45, 32767)));

    // Links the horizontal sizes, so the two spinners get the same width and the two language-type
    // labels get the same width.
    layout.linkSize(0, new Component[] { jMaxNumAllDocsSpinner, jMaxNumPerDocSpinner });
    layout.linkSize(0, new Component[] { jMultiByteLabel, jSingleByteLabel });

    // Stacks the sections top to bottom: language, stoplist, token limits, then frequency, with
    // larger gaps between sections.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLanguageLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jSingleLanguageComboBox, -2, -1, -2).addComponent(jSingleAllDocsRadioButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jMultiPerDocRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jSingleByteLabel, -2, -1, -2).addComponent(jSingleBtyeComboBox, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jMultiByteLabel, -2, -1, -2).addComponent(jMultiByteComboBox, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jStoplistLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jSelectedStoplistRadioButton).addComponent(jSelectedStoplistComboBox, -2, -1, -2).addComponent(jNewStoplistButton).addComponent(jEditStoplistButton)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jNoneStoplistRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jTokensLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jMaxNumPerDocLabel).addComponent(jMaxNumPerDocSpinner, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jMaxNumAllDocsLabel).addComponent(jMaxNumAllDocsSpinner, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jFrequencyLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTermFrequencyRadioButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTermFrequencyIDFRadioButton).addContainerGap(-1, 32767)));
  }

  /**
   * Runs when the single language changes, including the programmatic selections in initUI and
   * refreshUI. It rebuilds the stoplist list for the new language, then restores the saved
   * stoplist if the transformation holds exactly this one language; otherwise it picks Default
   * when one exists for the language, else None. Example: saved English with stoplist "mylist";
   * switching to French picks Default or None, switching back restores "mylist".
   */
  private void jSingleLanguageComboBoxActionPerformed(ActionEvent evt) {
    initStoplists(null);

    String selectedLanguage = (String) jSingleLanguageComboBox.getSelectedItem();

    boolean setDefault = false;

    if (_textTransformation != null && _textTransformation.getToken() != null) {
      List<TransformationTokenType.Token.Languages.Language> list = 
          _textTransformation.getToken().getToken().getLanguages().getLanguage();
      
      // Only a saved single-language token can match; a saved multi-language token always falls
      // through to the Default-or-None choice.
      if (list.size() == 1) {
        if (list.get(0).getName().equals(ServerConstants.StoplistLanguage.toSchema(selectedLanguage))) {
          String stoplistId = _textTransformation.getToken().getToken().getStoplistId();
          if (stoplistId != null) {
            StoplistType stoplist = null;
            for (StoplistType s : _stoplists.getStoplist()) {
              if (s.getId().equals(stoplistId)) {
                stoplist = s;
                break;
              }
            }

            if (stoplist != null) {
              String stoplistName = stoplist.getName();
              jSelectedStoplistRadioButton.setSelected(true);
              jSelectedStoplistComboBox.setSelectedItem(stoplistName);
              setDefault = true;
            }
          }
        }
      }
    }

    if (!setDefault) {
      if (AbstractTextNode.defaultStoplistExists(_context, ServerConstants.StoplistLanguage.toSchema(selectedLanguage))) {
        jSelectedStoplistRadioButton.setSelected(true);
        jSelectedStoplistComboBox.setSelectedItem(ServerConstants.StoplistLanguage.toHuman("Default"));
      } else {
        jNoneStoplistRadioButton.setSelected(true);
      }
    }
    enableControls();
  }

  private void jSelectedStoplistComboBoxActionPerformed(ActionEvent evt) {
  }

  /**
   * Opens the stoplist dialog for the selected entry. A named stoplist is looked up in the shared
   * list and is editable unless the panel is read-only. The Default entry is generated for the
   * current single language behind a non-cancelable progress dialog and is always opened with
   * canEdit false.
   */
  private void jEditStoplistButtonActionPerformed(ActionEvent evt) {
    StoplistType editedStoplist = null;
    boolean canEdit = false;
    String selectedStoplistName = (String) jSelectedStoplistComboBox.getSelectedItem();
    if (!ServerConstants.StoplistLanguage.isDefault(ServerConstants.StoplistLanguage.toSchema(selectedStoplistName))) {
      for (StoplistType s : _stoplists.getStoplist()) {
        if (s.getName().equals(selectedStoplistName)) {
          editedStoplist = s;
          break;
        }
      }
      canEdit = !_isReadOnly;
    } else {
      final String lang = (String) jSingleLanguageComboBox.getSelectedItem();
      // Loads the default stoplist for the language behind a progress dialog
      class Loader extends ProgressRunnable {

        private String _language = null;
        private StoplistType _defaultStoplist = null;

        public Loader(String language) {
          super();
          _language = language;
        }

        @Override
        protected Object doWork() throws Exception {
          _defaultStoplist = BuildTextNode.generateDefaultStoplist(_context, ServerConstants.StoplistLanguage.toSchema(_language));

          return _defaultStoplist;
        }

        protected void finish(Object obj) {

        }

        public StoplistType getDefaultStoplist() {
          return _defaultStoplist;
        }
      }

      Loader loadDefaultStoplists = new Loader(lang);
      loadDefaultStoplists.setTitle(DialogsLrb.get("ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG"));
      loadDefaultStoplists.setMessage(DialogsLrb.get("STOPLIST_DEFAULT_LOADING"));
      loadDefaultStoplists.setCancelable(false);

      try {
        // If loading fails, the exception is printed and editedStoplist stays null, and the dialog
        // is opened with that null stoplist.
        loadDefaultStoplists.start(true);
        editedStoplist = loadDefaultStoplists.getDefaultStoplist();
      } catch (ProgressException e) {
        e.printStackTrace();
      }
    }
    StoplistDetailsDialog stoplistDialog = new StoplistDetailsDialog();
    // With a property model the dialog is invoked on that model, otherwise on the context and
    // node.
    if (_propertyModel != null) {
      stoplistDialog.invoke(_propertyModel, this, editedStoplist, canEdit);
    } else {
      stoplistDialog.invoke(_context, _node, this, editedStoplist, canEdit);
      
    }
    // Changes are taken back only when editing was allowed and the dialog's panel reports it
    // dirty.
    if (canEdit) {
      StoplistDetailsPanel stoplistPanel = stoplistDialog.getPanel();
      if (stoplistPanel.isDirty()) {
        StoplistType stoplist = stoplistPanel.getStoplist();
        // The edited stoplist replaces the first entry with the same id, keeping its position in
        // the shared list; with no matching id nothing is replaced.
        for (int i = 0; i < _stoplists.getStoplist().size(); i++) {
          if (_stoplists.getStoplist().get(i).getId().equals(stoplist.getId())) {
            _stoplists.getStoplist().set(i, stoplist);
            break;
          }
        }
        // Marks the panel changed so the next copySettings returns true even if no token setting
        // differs, then rebuilds the combo selecting the edited name.
        _dirty = true;
        initStoplists(stoplist.getName());
      }
    }
  }

  /**
   * On a completed wizard the new stoplist gets the next free id, is appended to the shared list
   * and becomes the selected entry. The cast requires a BuildTextNode; in read-only mode the
   * button that triggers this is disabled.
   */
  private void jNewStoplistButtonActionPerformed(ActionEvent evt) {
    StoplistWizard wizard = new StoplistWizard();
    if (wizard.runWizard(this, _propertyModel, _context, (BuildTextNode) _node, _sourceAttributeName)) {
      StoplistType stoplist = wizard.getModel().getStoplist();
      stoplist.setId(AbstractTextNode.getStoplistNextId(_stoplists) + "");
      _stoplists.getStoplist().add(stoplist);
      initStoplists(stoplist.getName());
    }
  }

  /**
   * Reuses the language handler so the stoplist list regains its Default entry and the stoplist
   * choice follows the current language.
   */
  private void jSingleAllDocsRadioButtonActionPerformed(ActionEvent evt) {
    jSingleLanguageComboBoxActionPerformed(evt);
    enableControls();
  }

  /**
   * Rebuilds the stoplist list without a Default entry, takes whatever entry the combo now
   * selects, and turns on the Selected radio only if that stoplist has a token in one of the
   * chosen languages; otherwise None is selected.
   */
  private void jMultiPerDocRadioButtonActionPerformed(ActionEvent evt) {
    initStoplists(null);
    String stoplistName = (String) jSelectedStoplistComboBox.getSelectedItem();
    
    StoplistType stoplist = null;
    if (stoplistName != null) {
      for (StoplistType s : _stoplists.getStoplist()) {
        if (s.getName().equals(stoplistName)) {
          stoplist = s;
          break;
        }
      }
    }
    
    ArrayList<String> languages = new ArrayList<>();
    // Collects the checked single-byte languages as schema names, skipping the All and None
    // pseudo-entries.
    Object[] singleLangs = ((CheckComboModel) jSingleBtyeComboBox.getCheckModel()).getSelectedItem();
    String lang;
    for (Object singleLang : singleLangs) {
      lang = (String) singleLang;
      if (!lang.equals(LANG_ALL) && !lang.equals(LANG_NONE)) {
        languages.add(ServerConstants.StoplistLanguage.toSchema(lang));
      }
    }
    
    // A multi-byte choice other than None is added as the combo's selected item.
    lang = (String) jMultiByteComboBox.getSelectedItem();
    if (!lang.equals(LANG_NONE)) {
      languages.add(lang);
    }

    // Both radios use the same check, so exactly one of them ends up selected.
    jNoneStoplistRadioButton.setSelected(!isStoplistCompatible(stoplist, languages));
    jSelectedStoplistRadioButton.setSelected(isStoplistCompatible(stoplist, languages));

    enableControls();
  }

  private void jSelectedStoplistRadioButtonActionPerformed(ActionEvent evt) {
    enableControls();
  }

  private void jNoneStoplistRadioButtonActionPerformed(ActionEvent evt) {
    enableControls();
  }

  private void jSingleBtyeComboBoxActionPerformed(ActionEvent evt) {
    return;

  }

  private void jMultiByteComboBoxActionPerformed(ActionEvent evt) {
    return;
  }

  /**
   * Enforces the All/None rules of the single-byte list. It walks the checked entries, read once
   * as an array, in list order (All, None, then languages): a newly checked None leaves only None;
   * a newly checked All clears None and checks every language from index 2 on; any other case
   * clears both All and None. Changes made here fire this listener again, and _isAdjusting makes
   * those calls return at once.
   */
  private void jSingleByteLanguageValueChanged(ListSelectionEvent e) {
    if (_isAdjusting) {
      return;
    }
    _isAdjusting = true;
    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
    CheckComboModel m = (CheckComboModel) jSingleBtyeComboBox.getCheckModel();
    
    Object[] values = m.getSelectedItem();
    for (Object value : values) {
      String s = (String) value;
      // Trace: None was checked and the user checks English; the entries are [None, English]. None
      // was already selected, so the else branch runs and clears indexes 0 and 1, leaving only
      // English.
      if (!_isNoneSelected && s.equals(LANG_NONE)) {
        lsm.clearSelection();
        lsm.addSelectionInterval(1, 1);
        _isNoneSelected = true;
        _isAllSelected = false;
        break;
      } else {
        // Trace: All and every language are checked and the user unchecks French; the first entry
        // is All with _isAllSelected true, so All and None are cleared and the other languages
        // stay checked.
        if (_isAllSelected || !s.equals(LANG_ALL)) {
          lsm.removeSelectionInterval(0, 0);
          _isAllSelected = false;  
          lsm.removeSelectionInterval(1, 1);
          _isNoneSelected = false;
        } else {
          // Trace: English is checked and the user checks All; the entries are [All, English], and
          // All is new, so None is cleared and indexes 2..size-1 are added, checking every
          // language.
          lsm.removeSelectionInterval(1, 1);
          lsm.addSelectionInterval(2, m.getSize()-1);
          _isAllSelected = true;
          _isNoneSelected = false;
          break;
        }
      }
    }
    // With nothing checked the loop does not run, the selection stays empty and both flags keep
    // their previous values.
    _isAdjusting = false;
  }

  /**
   * True only when the stoplist is non-null, has at least one stop token, the language list is
   * non-empty, and some token's language is in that list. Example: tokens tagged ENGLISH with
   * languages [ENGLISH, FRENCH] give true; an empty stoplist or a null stoplist gives false.
   */
  private boolean isStoplistCompatible(StoplistType stoplist, ArrayList<String> languages) {
    boolean compatible = false;
    if (stoplist != null) {
        if ((stoplist.getStopTokens().getToken().size() > 0) && (languages != null) && (languages.size() > 0)) {
          for (StoplistType.StopTokens.Token token : stoplist.getStopTokens().getToken()) {
            if (languages.contains(token.getLanguage())) {
              compatible = true;
              break;
            }
          }
        }
    }
    return compatible;
  }

  /**
   * Affects the names copySettings generates for a token that does not exist yet; existing tokens
   * keep their names.
   */
  public void setSourceAttributeName(String name) {
    this._sourceAttributeName = name;
  }

  /**
   * Only sets the flag; the controls change the next time enableControls runs.
   */
  public void setReadOnly(boolean isReadOnly) {
    _isReadOnly = isReadOnly;
  }

  public boolean isReadOnly() {
    return _isReadOnly;
  }

  /**
   * Returns the same shared object, so it includes stoplists added or replaced by this panel.
   */
  public TextNodeType.Stoplists getStoplists() {
    return _stoplists;
  }
}
