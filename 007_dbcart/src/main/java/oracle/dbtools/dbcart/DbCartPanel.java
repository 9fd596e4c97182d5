/*
 * Lays out the cart window's content: a toolbar filled by DbCartController, the reorderable cart
 * table, and options for a pre-deploy and a post-deploy script. Each script option is a checkbox
 * that enables its file path control. The constructor only sets the layout. init builds everything
 * once, so the model, table, toolbar and script controls stay null until init has run, and the
 * accessors fail before then. Drops on the table area go to DbCartDropListener, which adds rows to
 * this panel's model through DbCartUtil.
 */
package oracle.dbtools.dbcart;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.wizard.TargetOptionsPanel;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.controls.FilePathActionControl;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpSystem;

/**
 *
 * This class is a JPanel with the cart table, its toolbar and the pre/post script options.
 */


public class DbCartPanel extends JPanel {
      
      /**
       * Identifiers passed to the pre and post file path controls.
       */
      public final static String PRE_SCRIPT_FILE_PATH  = "PRE_DBCART_FILE_PATH";
      public final static String POST_SCRIPT_FILE_PATH = "POST_DBCART_FILE_PATH";
      
      private Toolbar        _toolbar      ;
      /**
       * Guards init so repeated calls, such as each getGUI on a visible window, build the content
       * only once.
       */
      private boolean        _init   = false;
      private DBCartReorderableTableModel _model;
      private JPanel         _panel    = new JPanel(new GridBagLayout());
      private DbCartListReorderableTableWithTitleBar _reorderableTable; 
      /**
       * Backing list model wrapped by the cart table model created in init.
       */
      private ExtractListModel  _extractListModel = new ExtractListModel();
      private TargetOptionsPanel _preScriptOptions;
      private TargetOptionsPanel _postScriptOptions;
      private JCheckBox _preScriptCheckBox = new JCheckBox();
      private JCheckBox _postScriptCheckBox = new JCheckBox();;
      private FilePathActionControl _preFilePathCtl;
      private FilePathActionControl _postFilePathCtl;
      
      
      public DbCartPanel() {
        super(new GridBagLayout());
      }
      /**
       * Builds the model, the table, the script controls, the toolbar and the layout on the first
       * call only; later calls return at once.
       */
      public void init() {
         if (!_init) {
           _init = true;

           _model = new DBCartReorderableTableModel(_extractListModel);
           _reorderableTable = new DbCartListReorderableTableWithTitleBar(_model);
              
          // ______________________________________
          // File Path
          TargetFormat tf = new TargetFormat(1, 4);
          tf.setSaveAsType(1);
          tf.setSaveAs(tf.getDefaultSaveAs());
          // The default save-as path becomes the initial value of both script path controls.
          final String orig = tf.getDefaultSaveAs();
          
          _preFilePathCtl = new FilePathActionControl(PRE_SCRIPT_FILE_PATH, DbCartAddinArb.getString("SCRIPT_FILE"),orig,0);  
          _postFilePathCtl = new FilePathActionControl(POST_SCRIPT_FILE_PATH, DbCartAddinArb.getString("SCRIPT_FILE"),orig, 0); 
          // ______________________________________
              
              
              
               _preScriptCheckBox.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("PRE_SCRIPT")));
              _preScriptCheckBox.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("PRE_SCRIPT")));
              _preScriptCheckBox.setToolTipText(DbCartAddinArb.getString("PRE_SCRIPT_TIP"));
              // Each script option starts unchecked with its path control disabled and not
              // editable. Ticking the checkbox enables the control again through the listener
              // below.
              _preScriptCheckBox.setSelected(false);
              _preFilePathCtl.enableUI(false);
              _preFilePathCtl.setEditable(false);
              
            // Keeps the path control's enabled state in step with the checkbox whenever the user
            // toggles it.
            _preScriptCheckBox.addActionListener (new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    JCheckBox  myJCheckBox  = ((JCheckBox)ae.getSource());
                    _preFilePathCtl.enableUI(myJCheckBox.isSelected());
                }
            });
            
            _postScriptCheckBox.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("POST_SCRIPT")));
            _postScriptCheckBox.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("POST_SCRIPT")));
            _postScriptCheckBox.setToolTipText(DbCartAddinArb.getString("POST_SCRIPT_TIP"));
            _postScriptCheckBox.setSelected(false);
            _postFilePathCtl.enableUI(false);
            _postFilePathCtl.setEditable(false);
             
            _postScriptCheckBox.addActionListener (new ActionListener(){
                public void actionPerformed(ActionEvent ae2){
                    
                    JCheckBox  myJCheckBox2  = ((JCheckBox)ae2.getSource());
                    _postFilePathCtl.enableUI(myJCheckBox2.isSelected());
                }
            });
              
              
              
          
          JPanel options = new JPanel(new GridBagLayout());
          
          // Each script option is one row: the checkbox in column 0 and the path control spanning
          // four columns, which takes the spare width.
          options.add(_preScriptCheckBox, new GridBagConstraints(0,0,1,1,0.0, 0.0,GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE, new Insets(8, 0, 0, 6), 0, 0));
           
          options.add(_preFilePathCtl.getUI(), new GridBagConstraints(1,0,4,1,1.0, 1.0,GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 6), 0, 0));
          options.add(_postScriptCheckBox, new GridBagConstraints(0,1,1,1,0.0, 0.0,GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE, new Insets(8, 0, 0, 6), 0, 0));
           
          options.add(_postFilePathCtl.getUI(), new GridBagConstraints(1,1,4,1,1.0, 1.0,GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 6), 0, 0));
          
          // accept drops both on the titled table panel and on the table itself
          new DropTarget(_reorderableTable.getReorderableTableWithTitleBar(), new DbCartDropListener());
          // Two drop targets, each with its own listener, so a drop works on the titled table
          // panel and on the table itself.
          new DropTarget(_reorderableTable.getTable(), new DbCartDropListener());
          
          _panel.add(_reorderableTable.getReorderableTableWithTitleBar(), 
          new GridBagConstraints(0,0,1,1,1.0, 1.0,GridBagConstraints.NORTH,
                                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
          
          // The field must be set before installToolbar, because getToolbar returns this field to
          // the controller.
          _toolbar= new Toolbar();
          DbCartController.getInstance().installToolbar(getToolbar());
          
          add(_toolbar,new GridBagConstraints(0,0,5,1,0.0, 0.0,GridBagConstraints.NORTH,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
          
          
          // Rows are toolbar (0), table (1) and script options (2). Only the table row has weight,
          // so it takes all extra height when the window is resized.
          add(_panel,new GridBagConstraints(0,1,5,1,1.0, 1.0,GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
          
          add(options,new GridBagConstraints(0,2,5,1,0.0, 0.0,GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 6, 8, 0), 0, 0));
         // Registers the F1 help topic for this panel.
         HelpSystem.getHelpSystem().registerTopic(this, "f1_dbcartpanel_html");
        }

      }     
      public DBCartReorderableTableModel getTableModel() {
        return _model;
      }
      
      public JTable getTable() {
        // Comes from the model rather than from _reorderableTable, so it needs init to have
        // created _model.
        return _model.getTable();
      }
      
      public Toolbar getToolbar() {
        return _toolbar;
      }
      
      public boolean isPreScript() {
        return _preScriptCheckBox.isSelected();
      }

      /**
       * Setter for the pre-script flag. Changing the selection in code does not fire the
       * checkbox's ActionListener, so the path control is enabled here by hand to keep the two in
       * step.
       */
      public void isPreScript(boolean b) {
        _preScriptCheckBox.setSelected(b);
       _preFilePathCtl.enableUI(b);
      }

      public boolean isPostScript() {
        return _postScriptCheckBox.isSelected();
      }
      
      /**
       * Post-script counterpart of isPreScript(boolean), with the same manual enabling of the path
       * control.
       */
      public void isPostScript(boolean b) {
        _postScriptCheckBox.setSelected(b);
        _postFilePathCtl.enableUI(b);
      }
      
      public String getPreScriptName() {
        // Returns the path held by the control even when the pre-script checkbox is off; callers
        // check isPreScript first.
        return _preFilePathCtl.getValue().get();
      }
      
      public void setPreScriptName(String value) {
        _preFilePathCtl.set(value);;
      }
      
      public String getPostScriptName() {
        return _postFilePathCtl.getValue().get();
      }
      
      public void setPostScriptName(String value) {
        _postFilePathCtl.set(value);;
      }
      
      
      
}
