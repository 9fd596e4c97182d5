/*
 * A modal Swing dialog inside the IDE that edits one named spatial map query: a title, the SQL
 * text in an IDE editor pane, a line colour, a fill colour and an optional annotation column. The
 * constructors build the widgets through initComponents and can pre-fill title and text; the
 * updateFields overloads refill the widgets later. The annotation combo box is filled from
 * MapViewerGeometryResultSet each time its popup opens, or from a local SELECT-list parser when
 * updateFields is called. OK checks the title, its uniqueness in the supplied query list, and the
 * query's validity in that order, then copies the values into fields and disposes the dialog.
 * Cancel clears title and text; the getters read these fields.
 */
package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.spatial.SpatialArb;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class QueryEditDialog3 extends JDialog
{
  /**
   * Seeds the line chooser panel's background, so a query saved without opening the chooser gets
   * this colour from OK.
   */
  private static Color lineDefaultColor = new Color(112,112,89);
  /**
   * Seeds the fill chooser panel's background in the same way; getDefaultFillColor exposes it.
   */
  private static Color fillDefaultColor = new Color(248,249,204);
  /**
   * Holds the accepted title; it stays empty until OK passes every check and is reset to empty by
   * Cancel, so an empty value after the dialog closes means nothing was accepted.
   */
  private String queryTitleString = "";
  private String queryTextString = "";
  /**
   * Set from the chooser panels when OK succeeds and also set directly, possibly to null, by the
   * colour-click handlers.
   */
  private Color lineColor;
  private Color fillColor;
  /**
   * Updated on every combo box action; becomes the literal string "null" when the combo has no
   * selection, and is not cleared by Cancel.
   */
  private String annotatedColumnName="";
  private String notes="";
  /**
   * Uppercased, trimmed copy of the editor text taken each time the annotation popup opens.
   */
  private String sqlStmt = "";
  private boolean isAnnotated = false;
  private MapViewerGeometryResultSet mvrs = null;
  private static final boolean DEBUG = false;
  /* JList holding the existing map queries, used to check for duplicate titles */
  private JList mapQueryList = null;
  /**
   * When true, OK does not reject a title that already exists in mapQueryList, so an edited query
   * can keep its own title.
   */
  boolean editMode = false;
  
  public QueryEditDialog3(Frame parent, boolean mode, JList mapQueryList)
  {
    // The instance field initializers at the end of the class run right after this super call, so
    // queryTextArea and doc already exist when initComponents uses them.
    super(parent, mode);
    initComponents();
    // Centring happens before pack in initComponents has finished? No: initComponents ends with
    // pack, so the window already has its packed size when it is centred on the IDE main window.
    IdeUtil.centerWindow(Ide.getMainWindow(), this);
    this.mapQueryList = mapQueryList;
    this.editMode = false;
  }

  public QueryEditDialog3(Frame parent, boolean mode, JList mapQueryList, boolean editMode)
  {
    super(parent, mode);
    initComponents();
    IdeUtil.centerWindow(Ide.getMainWindow(), this);
    this.mapQueryList = mapQueryList;
    this.editMode = editMode;
  }

  /**
   * Pre-fills the editor and title; semiColonCheck calls trim on text, so text must not be null
   * here.
   */
  public QueryEditDialog3(Frame parent, boolean mode, String title, String text, JList mapQueryList)
  {
    super(parent, mode);
    initComponents();
    IdeUtil.centerWindow(Ide.getMainWindow(), this);
    // The text is stripped of semicolons before it reaches the editor, the same rule OK applies
    // before validation.
    this.queryTextArea.setText(semiColonCheck(text));
    this.queryTitleTextField.setText(title);
    this.mapQueryList = mapQueryList;
    this.editMode = false;
  }

  protected static Color getDefaultLineColor() {
    return lineDefaultColor;
  }
  
  protected static Color getDefaultFillColor() {
    return fillDefaultColor;
  }
  
  /** This method is called from within the constructor to
	 * initialize the form.
	 */
  private void initComponents()
  {
    // jPanel3, jScrollPane1 and jTextArea1 are created and laid out here but are not added to the
    // content pane below.
    jPanel3 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jTextArea1 = new JTextArea();
    okButton = new JButton();
    cancelButton = new JButton();
    queryDialogPanel = new JPanel();
    queryTitleLabel = new JLabel();
    queryTitleTextField = new JTextField();
    queryScrollPane = new JScrollPane();
    MappSettingsPanel = new JPanel();
    lineColorChooserPanel = new JPanel();
    lineColorLabel = new JLabel();
    fillColorLabel = new JLabel();
    fillColorChooserPanel = new JPanel();
    annotatedColumnLabel = new JLabel();
    annotationColumnComboBox = new JComboBox();
    helpButton = new JButton();      
    // This local plugin, not the m_sqlHighlite field, is the one installed on the editor pane.
    LineHighlightPlugin lhp = new LineHighlightPlugin();    

    GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
    
    jPanel3.setLayout(jPanel3Layout);
    
    jPanel3Layout.setHorizontalGroup(
        jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
    );
    jPanel3Layout.setVerticalGroup(
        jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
    );
    
    jTextArea1.setColumns(20);
    jTextArea1.setRows(5);
    jScrollPane1.setViewportView(jTextArea1);
    
    // Closing from the window frame disposes without running either button handler, so the title
    // and text fields keep whatever they held before.
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    this.setTitle(SpatialArb.getString("MapViewerQueryEditDialogTitle"));
    this.setIconImage(SpatialArb.getImage("LAYER_ICON"));
    // pack at the end replaces this 500 by 300 size with the size the GroupLayouts prefer.
    this.setBounds(new Rectangle(0,0,500,300));
    // The dialog is made modal whatever value the constructor's mode argument had.
    this.setModal(true);
    this.setResizable(false);
    // OK Button Initialization
    okButton.setText(StringUtils.stripMnemonic(SpatialArb.getString("MapViewerQueryEditDialogOK")));
    okButton.setMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("MapViewerQueryEditDialogOK")));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        okButtonActionPerformed(evt);
      }
    });
    okButton.setName("OkButtonQueryEditDialogMapViewer");
    
    // Cancel Button Inictialization
    cancelButton.setText(StringUtils.stripMnemonic(SpatialArb.getString("MapViewerQueryEditDialogCancel")));
    cancelButton.setMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("MapViewerQueryEditDialogCancel")));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        cancelButtonActionPerformed(evt);
      }
    });
    cancelButton.setName("CancelButtonQueryEditDialogMapViewer");
    
    
    queryTitleLabel.setText(SpatialArb.getString("MapViewerQueryEditDialogMapTitle"));
    
    queryTitleTextField.setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150)));
    
    // The titled border around the scroll pane serves as the editor's caption, since the editor
    // has no separate label.
    queryScrollPane.setBorder(BorderFactory.createTitledBorder(null, SpatialArb.getString("MapViewerQueryEditDialogMapQuery"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new Color(0, 0, 0)));
    queryTextArea.setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150)));
    // Typing into the editor may empty the annotation combo box, so stale column names are dropped
    // once the query is cleared.
    queryTextArea.addKeyListener(
        new KeyAdapter()
    {
      public void keyTyped(KeyEvent keyEvent)
      {
        queryTextAreaKeyTyped(keyEvent);
      }
    });

    queryScrollPane.setViewportView(queryTextArea);
    queryScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    queryScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    // Both plugins are installed before the document is set, so highlighting and the line-number
    // gutter apply to the document from the start.
    queryTextArea.installPlugin(lhp);
            m_sqlGutter = new LineGutterPlugin();
            queryTextArea.installPlugin(m_sqlGutter);
            queryTextArea.setDocument(doc);

    MappSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, SpatialArb.getString("MapViewerQueryEditDialogMapStyles"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(0, 0, 0)));
    lineColorChooserPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    // The panel's background is the working colour value; OK reads it back rather than reading the
    // lineColor field.
    lineColorChooserPanel.setBackground(getDefaultLineColor());
    lineColorChooserPanel.addMouseListener(
        new MouseAdapter()
    {
      public void mouseClicked(MouseEvent mouseEvent)
      {
        lineColorChooserPanelMouseClicked(mouseEvent);
      }
    });

    // The fixed gaps give the swatch a preferred size of 36 by 33 pixels; the fill swatch below
    // uses 35 by 31.
    GroupLayout lineColorChooserPanelLayout = new GroupLayout(lineColorChooserPanel);
    lineColorChooserPanel.setLayout(lineColorChooserPanelLayout);
    lineColorChooserPanelLayout.setHorizontalGroup(
            lineColorChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 36, Short.MAX_VALUE)
    );
    lineColorChooserPanelLayout.setVerticalGroup(
            lineColorChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 33, Short.MAX_VALUE)
    );

    lineColorLabel.setText(SpatialArb.getString("MapViewerQueryEditDialogLineColor"));
    
    fillColorLabel.setText(SpatialArb.getString("MapViewerQueryEditDialogFillColor"));
    
    fillColorChooserPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
    fillColorChooserPanel.setBackground(getDefaultFillColor());
    fillColorChooserPanel.addMouseListener(
        new MouseAdapter()
    {
      public void mouseClicked(MouseEvent mouseEvent)
      {
        fillColorChooserPanelMouseClicked(mouseEvent);
      }
    });

    GroupLayout fillColorChooserPanelLayout = new GroupLayout(fillColorChooserPanel);
    fillColorChooserPanel.setLayout(fillColorChooserPanelLayout);
    fillColorChooserPanelLayout.setHorizontalGroup(
            fillColorChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 35, Short.MAX_VALUE)
    );
    fillColorChooserPanelLayout.setVerticalGroup(
            fillColorChooserPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 31, Short.MAX_VALUE)
    );

    annotatedColumnLabel.setText(SpatialArb.getString("MapViewerQueryEditDialogAnnotationColumn"));
    
    // The combo box starts empty and is filled only by the popup handler or by updateFields.
    annotationColumnComboBox.setModel(new DefaultComboBoxModel(new String[] {}));
    annotationColumnComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        annotationColumnComboBoxActionPerformed(evt);
      }
    });
    
    // Only the about-to-show event does work; cancel and hide are deliberately empty so closing
    // the popup keeps the current model.
    annotationColumnComboBox.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuCanceled(PopupMenuEvent p1)
      {
      }
      
      public void popupMenuWillBecomeInvisible(PopupMenuEvent p1)
      {
      }
      
      public void popupMenuWillBecomeVisible(PopupMenuEvent p1)
      {
        annotationColumnComboBoxPopupMenuWillBecomeVisible(p1);
      }
    });
    
    GroupLayout MappSettingsPanelLayout = new GroupLayout(MappSettingsPanel);
    MappSettingsPanel.setLayout(MappSettingsPanelLayout);
    MappSettingsPanelLayout.setHorizontalGroup(
        MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(MappSettingsPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup( GroupLayout.Alignment.TRAILING, MappSettingsPanelLayout.createSequentialGroup()
                        .addComponent(annotationColumnComboBox, 0, 146, Short.MAX_VALUE)
                        .addContainerGap()
                    )
                    .addGroup(MappSettingsPanelLayout.createSequentialGroup()
                        .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(MappSettingsPanelLayout.createSequentialGroup()
                                .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(lineColorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(fillColorLabel, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
                                )
                                .addGap(36, 36, 36)
                                .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(lineColorChooserPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(fillColorChooserPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                            )
                            .addComponent(annotatedColumnLabel)
                        )
                        .addGap(14, 14, 14)
                    )
                )
            )
    );
    // Large fixed gaps (79, 90, 71) push the annotation label and combo box toward the bottom of
    // the styles panel.
    MappSettingsPanelLayout.setVerticalGroup(
        MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, MappSettingsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(lineColorChooserPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lineColorLabel)
                )
                .addGroup(MappSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(MappSettingsPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
                        .addComponent(fillColorLabel)
                        .addGap(79, 79, 79)
                        .addComponent(annotatedColumnLabel)
                        .addGap(6, 6, 6)
                    )
                    .addGroup(MappSettingsPanelLayout.createSequentialGroup()
                        .addGap(36, 36, 36)
                        .addComponent(fillColorChooserPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(90, 90, 90)
                    )
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(annotationColumnComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(71, 71, 71)
            )
    );
    
    GroupLayout queryDialogPanelLayout = new GroupLayout(queryDialogPanel);
    queryDialogPanel.setLayout(queryDialogPanelLayout);
    queryDialogPanelLayout.setHorizontalGroup(
        queryDialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(queryDialogPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(queryDialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(queryDialogPanelLayout.createSequentialGroup()
                        .addComponent(queryTitleLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(queryTitleTextField, GroupLayout.DEFAULT_SIZE, 561, Short.MAX_VALUE)
                    )
                    .addGroup( GroupLayout.Alignment.TRAILING, queryDialogPanelLayout.createSequentialGroup()
                        .addComponent(queryScrollPane, GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(MappSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                )
                .addContainerGap()
            )
    );
    // Title label and field share a baseline; the query scroll pane is fixed at 326 pixels high
    // beside the styles panel.
    queryDialogPanelLayout.setVerticalGroup(
        queryDialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(queryDialogPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(queryDialogPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(queryTitleLabel)
                    .addComponent(queryTitleTextField, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(18, 18, 18)
                .addGroup(queryDialogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(MappSettingsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(queryScrollPane, GroupLayout.PREFERRED_SIZE, 326, GroupLayout.PREFERRED_SIZE)
                )
                .addContainerGap()
            )
    );
    
 
  
    helpButton.setText(StringUtils.stripMnemonic(SpatialArb.getString("MapViewerQueryEditDialogHelp")));
    helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("MapViewerQueryEditDialogHelp")));
    helpButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        helpButtonActionPerformed(evt);
      }
    });
    helpButton.setName("HelpButtonQueryEditDialogMapViewer");
    
    GroupLayout getContentPaneLayout = new GroupLayout(this.getContentPane());
    this.getContentPane().setLayout(getContentPaneLayout);
    // Help sits at the left and OK and Cancel at the right, with a stretchable gap of at least 297
    // pixels between them.
    getContentPaneLayout.setHorizontalGroup(
        getContentPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(queryDialogPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup( GroupLayout.Alignment.TRAILING, getContentPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(helpButton, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 297, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
    );
    getContentPaneLayout.setVerticalGroup(
        getContentPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(getContentPaneLayout.createSequentialGroup()
                .addComponent(queryDialogPanel, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(getContentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                    .addComponent(helpButton)
                )
                .addContainerGap(23, Short.MAX_VALUE)
            )
    );
    
    // Sizes the dialog from the preferred sizes above; the 377-pixel query panel height dominates
    // the vertical size.
    pack();
  }

  private void queryTextAreaMouseReleased(MouseEvent mouseEvent)
  {
     if(queryTextArea.getText().length() ==0){
     annotationColumnComboBox.setModel(new DefaultComboBoxModel(new String[] {}));
    }
  }

  /**
   * Handles each typed key in the editor; it only clears the combo box and never fills it.
   */
  private void queryTextAreaKeyTyped(KeyEvent keyEvent)
  {
    char inputChar = keyEvent.getKeyChar(); 
    String query = queryTextArea.getText().trim();
    // Example: text "  Select " trims to "Select", which matches case-insensitively, so the column
    // list is emptied; "select a" does not match and the list is kept.
    if(query.length() ==0 || query.equalsIgnoreCase("select")){
     annotationColumnComboBox.setModel(new DefaultComboBoxModel(new String[] {}));
  }
  
}

  /**
   * Fires on each selection change in the combo box, including changes made by setSelectedItem in
   * updateFields.
   */
  private void annotationColumnComboBoxActionPerformed(ActionEvent actionEvent)
  {
    Object obj = actionEvent.getSource();
    // The cast holds because the source is the JComboBox, which implements ItemSelectable.
    annotatedColumnName =selectedString((ItemSelectable)obj);
    
   }

 private String selectedString(ItemSelectable selectable) {
     Object[] selected = selectable.getSelectedObjects();
     // With no selection this returns the four-character string "null", not a null reference;
     // otherwise the first selected object is cast to String.
     return ((selected.length == 0) ? "null" : (String)selected[0]);
 }

  /**
   * Rebuilds the annotation column list every time the popup opens, so it always reflects the
   * editor's current text.
   */
  private void annotationColumnComboBoxPopupMenuWillBecomeVisible(PopupMenuEvent p1)
  {
    
    // The whole statement is uppercased before lookup, so any quoted literals in it are uppercased
    // too.
    sqlStmt = queryTextArea.getText().toUpperCase().trim();
    
    
    JComboBox cmb = (JComboBox)p1.getSource();
    
    // The model is emptied first so an empty editor leaves an empty popup instead of columns from
    // an earlier query.
    cmb.setModel(new DefaultComboBoxModel(new String[] {}));
    
    if (sqlStmt!=null && sqlStmt.length()>0){
      mvrs = MapViewerGeometryResultSet.getInstance();
      // A null or empty result falls through to the empty model below.
      String[] colName =  mvrs.getColumnNames(sqlStmt);
      if (colName!=null && colName.length>0){
        // Column names are shown in alphabetical order, not in the order the query selects them.
        Arrays.sort(colName);
        cmb.setModel(new DefaultComboBoxModel(colName));
      }else{
        cmb.setModel(new DefaultComboBoxModel(new String[] {}));
      }
      // limit the popup to the combo box width and at most five rows
      int maxDropDownItems = 5;
      // For the basic combo UI the first accessible child is the popup; any other child leaves d
      // null and skips resizing.
      Accessible child = cmb.getUI().getAccessibleChild(cmb,0);
      Dimension d = null;
      
      if (child instanceof ComboPopup) {
        d = ((ComboPopup)child).getList().getPreferredSize();
      }
      if (d != null && child instanceof Container) {
        Component comp = ((Container)child).getComponent(0);
        if (comp instanceof JScrollPane) {
          d.width = cmb.getWidth();
          // Example: with a combo height of 20 pixels the cap is 5 * 20 = 100, so a list
          // preferring 180 pixels is shrunk to 100 and one preferring 60 keeps 60.
          if(d.height >=(maxDropDownItems * cmb.getHeight()))
          {
            d.height = maxDropDownItems *cmb.getHeight();
          }
          ((JScrollPane)comp).setPreferredSize(d);
        }
      }
    }
  }
  
  /**
   * Validates in a fixed order and returns after the first failure, leaving the dialog open and
   * every result field unchanged.
   */
  private void okButtonActionPerformed(ActionEvent actionEvent)
  {
    String title = queryTitleTextField.getText().trim();
    // The title is trimmed first, so a title made only of spaces counts as empty.
    if ((title == null)||(title.length() == 0))  {
      MessageDialog.critical(Ide.getMainWindow(), SpatialArb.getString("SpatialError13514"), SpatialArb.getString("MapViewerQueryEditDialogMapTitleErrorTitle"), null);
      return;
    }
    else   if (!editMode & (checkDuplicatesTitles(title))) {
      // Reached when not in edit mode and checkDuplicatesTitles found an exact, case-sensitive
      // match among the existing query titles.
      MessageDialog.critical(Ide.getMainWindow(), SpatialArb.getString("SpatialError13515"), SpatialArb.getString("MapViewerQueryTitleUniqnessError"), null);
      return;
    }
    // Semicolons are removed before validation, so "select ... ;" is checked and stored without
    // them.
    String text = semiColonCheck(queryTextArea.getText().trim());
    if(!MapViewerGeometryResultSet.getInstance().isValidSpatialQuery(text)){
      // Unlike the two title errors, this message is parented on the dialog itself rather than on
      // the IDE main window.
      MessageDialog.critical(this, SpatialArb.getString("SpatialError13516"), "", null);
      return;
    } 
    // Results are copied only after every check has passed, so a non-empty getQueryTitle means the
    // user accepted a valid query.
    queryTitleString = title;
    queryTextString = text;
    // Colours come from the swatch backgrounds, which overrides any null the click handlers may
    // have stored in the fields.
    lineColor = this.lineColorChooserPanel.getBackground();
    fillColor = this.fillColorChooserPanel.getBackground();
    this.dispose();
  }

  private void cancelButtonActionPerformed(ActionEvent actionEvent)
  {
    // Only title and text are cleared; the colour and annotation fields keep their earlier values.
    queryTitleString = "";
    queryTextString = "";
    this.dispose();
  }
  
  /**
   * Opens a modal colour dialog seeded with the current fill swatch colour and applies the choice
   * once it closes.
   */
  private void fillColorChooserPanelMouseClicked(MouseEvent evt) {
    Color testColor = fillColorChooserPanel.getBackground();
    JDialog dg =  new MapViewerColorDialog(new JFrame(), true, testColor);
    dg.addWindowListener(new WindowAdapter() {
      public void windowClosing( WindowEvent event) {
      }
    });
    // Because the dialog is modal, this call blocks until it closes, so getSelectedColor below
    // reads the final choice.
    dg.setVisible(true);
    Color newColor = ((MapViewerColorDialog)dg).getSelectedColor();
    // A null choice restores the previous colour, so the swatch never ends up without a
    // background.
    if (newColor != null)
      fillColorChooserPanel.setBackground(newColor);
    else
      fillColorChooserPanel.setBackground(testColor);
    // The field receives the raw choice, null included; OK later replaces it with the swatch's
    // background.
    setFillColor(newColor);
  }
  
  /**
   * Same flow as the fill chooser, applied to the line swatch and lineColor.
   */
  private void lineColorChooserPanelMouseClicked(MouseEvent evt) {
    Color testColor = lineColorChooserPanel.getBackground();
    JDialog dg = new MapViewerColorDialog(new JFrame(), true, testColor);
    dg.addWindowListener(new WindowAdapter() {
      public void windowClosing( WindowEvent event) {
      }
    });
    dg.setVisible(true);
    Color newColor =((MapViewerColorDialog)dg).getSelectedColor();
    if (newColor != null)
      lineColorChooserPanel.setBackground(newColor);
    else
      lineColorChooserPanel.setBackground(testColor);
    setLineColor(newColor);
  }
 
  private void helpButtonActionPerformed(ActionEvent evt) {
    // Opens the help topic named by getHelpInfo.
    HelpSystem.getHelpSystem().showHelp(getHelpInfo());
  }

 
  /**
   * Empty until OK succeeds and again after Cancel.
   */
  public String getQueryTitle()
  {
    return queryTitleString;
  }
    
  public String getQueryText()
  {
    return queryTextString;
  }

  /**
   * May hold "null" as text when the combo box had no selection.
   */
  public String getAnnotatedColumnName()
  {
    return annotatedColumnName;
  }

  /**
   * Sets the field only; the title text field on screen is not changed.
   */
  public void setQueryTitle(String str) {
    this.queryTitleString = str;
  }
  
  public void setQueryText(String str) {
    // Applies the same semicolon stripping as the editor, so a null argument is not accepted.
    this.queryTextString = semiColonCheck(str);
  }
  
  public void setAnnotatedColumn(String col) {
    this.annotatedColumnName=col;
  }
  
  /**
   * Fills the combo box with the local parser's result; a non-SELECT text gives a list of one
   * blank and one empty entry.
   */
  public void updateFields(String title, String text) {
    this.queryTitleTextField.setText(title);
    this.queryTextArea.setText(semiColonCheck(text));
    // getColumnNamesArray can return null when the text has no FROM, and that null is passed
    // straight to the model constructor.
    this.annotationColumnComboBox.setModel(new DefaultComboBoxModel( getColumnNamesArray(text)));
  }
  
  
  /**
   * Also seeds the two swatches; the lineColor and fillColor fields stay as they were until OK
   * reads the swatches.
   */
  public void updateFields(String title, String text, 
                           java.awt.Color lineColor, java.awt.Color fillColor) {
    this.queryTitleTextField.setText(title);
    this.queryTextArea.setText(semiColonCheck(text));
    this.lineColorChooserPanel.setBackground(lineColor);
    this.fillColorChooserPanel.setBackground(fillColor);
    // The combo box is replaced only when the parser yields a list, so a SELECT without FROM keeps
    // the previous entries.
    if(getColumnNamesArray(text)!=null)
    this.annotationColumnComboBox.setModel(new DefaultComboBoxModel( getColumnNamesArray(text)));
  }
  
  /**
   * Unlike the other overloads, this one asks MapViewerGeometryResultSet for the columns and then
   * preselects the stored annotation column.
   */
  public void updateFields(String title, String text, 
                           java.awt.Color lineColor, java.awt.Color fillColor, String annotatedcolumn) {
    this.queryTitleTextField.setText(title);
    this.queryTextArea.setText(semiColonCheck(text));
    this.lineColorChooserPanel.setBackground(lineColor);
    this.fillColorChooserPanel.setBackground(fillColor);
    // Empty text leaves the combo box unchanged; null text never gets here because semiColonCheck
    // above would already have thrown.
    if (text != null && text.length()>0){
      mvrs = MapViewerGeometryResultSet.getInstance();
      String[] colArr =  mvrs.getColumnNames(text);
      this.annotationColumnComboBox.setModel(new DefaultComboBoxModel(colArr));
      // Setting the selection fires the action listener, so annotatedColumnName is refreshed to
      // the selected item.
      this.annotationColumnComboBox.setSelectedItem(annotatedcolumn);
      
    }
    }

  /**
   * Strips every semicolon, not only the last, but only when the trimmed text ends with one:
   * "a;b;" becomes "ab" while "a;b" is returned unchanged.
   */
  private String semiColonCheck(String text) {
    if(text.trim().endsWith(";")) {
      text = text.replace(";", "");
    } 
    return text;
  }
  
  
  
  /**
   * Reads the SELECT list of a query text and returns one output name per line, or null when a
   * SELECT has no FROM.
   */
  private String getColumnNames(String text) {
    String columnList = null;
    String str = new String();
    String query = text.toUpperCase();
    // Text that does not start with SELECT skips the parsing and returns the empty string.
    if(query.trim().startsWith("SELECT")) {
    // Every occurrence of SELECT is removed, not just the leading keyword.
    columnList = query.replace("SELECT", "");
    if(columnList.contains("FROM")){
      // Example: "select a, b x from t" becomes " A, B X FROM T", then "A, B X" before the first
      // FROM, giving the pieces "A" and "B X".
      columnList = columnList.substring(0, columnList.indexOf("FROM")).trim();
      
    String query1 = columnList;
      System.out.println("query1=" + query1);
    String[] arr = query1.split(",");
    for (String col: arr) {
      System.out.println("col="+col);
      String newCol = col.trim();
      
      // a column followed by an alias is replaced by the alias
      if(newCol.contains(" ")){
        // "B X" splits into "B" and "X", and index 1 yields "X"; the example above therefore
        // returns "A\nX".
        newCol = newCol.split(" ")[1].trim();
        System.out.println("returning alias =" + newCol);
        
      }
      
      // Each name is followed by a newline, and the final trim removes the trailing one.
      str = str + newCol.trim() + "\n";
    }
    }else
      return null;
    }
    return str.trim();
  
}
  
  /**
   * Turns getColumnNames' lines into an array for the combo model, with a blank first entry; it
   * returns null when that method does.
   */
  private String[] getColumnNamesArray(String text) {
    
    String str = getColumnNames(text);
    System.out.println("str="+str);
    if (str ==null) return null;
    // For "A\nX" this gives ["A", "X"]; an empty string gives one empty element.
    String[] arr = str.split("\n");
    for (String col: arr) {
      System.out.println("col="+col + ", col.length=" + col.length());
      
    }
    // The leading single space becomes the first combo entry, so ["A", "X"] turns into [" ", "A",
    // "X"].
    String[] strArr = new String[] {" "};
    String[] newArr = new String[arr.length+1];
    System.arraycopy(strArr, 0, newArr, 0, strArr.length);
    // Copying starts at strArr.length, which is 1, so the parsed names follow directly after the
    // blank entry.
    System.arraycopy(arr, 0, newArr, strArr.length, arr.length);
    return newArr;
  }
  
 
  public String getNotes() {
    return notes;
  }
  /**
   * Null until OK or a colour click sets it.
   */
  public Color getLineColor() {
    return lineColor;
  }
  
  /**
   * Null until OK or a colour click sets it.
   */
  public Color getFillColor() {
    return fillColor;
  }

  public void setNotes(String s) {
    this.notes=s;
  }
  
public void setLineColor(Color c) {
  this.lineColor = c;
}

public void setFillColor(Color c) {
  this.fillColor = c;
}
  
  public HelpInfo getHelpInfo() {
    // The help system resolves this topic id when Help is pressed.
    return new HelpInfo("f1_mapquery_html");
  }
  // this function check for duplicates titles
  private boolean checkDuplicatesTitles(String title) {
    // Each model element must be a CheckQueryListItem, and mapQueryList must be non-null, or the
    // scan fails with an exception.
    for (int i = 0; i < mapQueryList.getModel().getSize(); i++) {
      String s = ((CheckQueryListItem)mapQueryList.getModel().getElementAt(i)).getQueryTitle();
      // The comparison is exact and case-sensitive, so "Roads" and "roads" are different titles.
      if (s.equals(title)) return true;
      }
    return false;
  }
  
  private JComboBox annotationColumnComboBox;
  private JPanel MappSettingsPanel;
  private JButton cancelButton;
  private JPanel fillColorChooserPanel;
  private JLabel fillColorLabel;
  private JPanel jPanel3;
  private JScrollPane jScrollPane1;
  private JTextArea jTextArea1;
  private JPanel lineColorChooserPanel;
  private JLabel lineColorLabel;
  private JLabel noteLabel;
  private JLabel columnLabel;
  private JLabel annotatedColumnLabel;
  private JTextField noteTextField;
  private JButton okButton;
  private JScrollPane queryScrollPane;
  private JLabel queryTitleLabel;
  private JTextField queryTitleTextField;
  private JScrollPane jScrollPane2;
    /**
     * Field initializers run before each constructor's body, which is why initComponents can
     * install plugins and the document on this pane.
     */
    private BasicEditorPane queryTextArea = EditorFactory.createIdeEditorPane();
    private LineHighlightPlugin m_sqlHighlite = new LineHighlightPlugin();
  private LineGutterPlugin m_sqlGutter;
    /**
     * This document is handed to queryTextArea in initComponents and holds the editor's text.
     */
    private BasicDocument doc = new BasicDocument("foo.plsql");
  private JButton helpButton;
  private JPanel queryDialogPanel;
    
}
