/*
 * Modal dialog in which the user picks single-model or mapped-models import, the source VAR format
 * from a combo box, and whether to import the process model. The radio buttons report to
 * actionPerformed, which sets dbType, while OK and Cancel set result and dispose the dialog. A
 * caller calls showDialog, which blocks because the dialog is modal, then reads getResult,
 * getdbType, getComboIndex and importProcessModel.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ImportTypeSelector extends CustomDialog implements ActionListener
{
  public static final String SINGLE_LABEL = Messages.getString("ImportTypeSelector.ImportSingleModel"); //$NON-NLS-1$
  public static final String DOUBLE_LABEL = Messages.getString("ImportTypeSelector.ImportMappedModels"); //$NON-NLS-1$
  public static final int SINGLE_TYPE = 1;
  public static final int DOUBLE_TYPE = 2;

  /**
   * Starts at SINGLE_TYPE to match the radio button preselected in the constructor, since
   * setSelected fires no action event.
   */
  private int dbType = 1;
  private JComboBox jcomboBox;
  private JDialog dialog;

  /**
   * Stays CANCEL_OPTION unless the OK button is pressed.
   */
  private int result = JOptionPane.CANCEL_OPTION;
  private JButton bnOK;
  private JCheckBox chbImportProcess;

  public ImportTypeSelector (ApplicationView view)
  {
    super( view );
    setLayout(new BorderLayout());
    JPanel panelmain = new JPanel (new BorderLayout());
    panelmain.setBorder( BorderFactory.createEtchedBorder() );

    JRadioButton jradioButton = new JRadioButton( SINGLE_LABEL);
      jradioButton.setMnemonic( KeyEvent.VK_S );
      // The action command equals the label, because actionPerformed tells the buttons apart by
      // comparing it with SINGLE_LABEL and DOUBLE_LABEL.
      jradioButton.setActionCommand( SINGLE_LABEL );
      jradioButton.setSelected( true );
    JRadioButton jradioButton2 = new JRadioButton(DOUBLE_LABEL);
      jradioButton2.setMnemonic( KeyEvent.VK_T );
      jradioButton2.setActionCommand( DOUBLE_LABEL );

      ButtonGroup objButtonGroup = new ButtonGroup();
        objButtonGroup.add( jradioButton );
        objButtonGroup.add( jradioButton2 );

        jradioButton.addActionListener( this );
        jradioButton2.addActionListener( this );

    JPanel typeGroup = new JPanel();
    typeGroup.setLayout(new GridLayout(0, 1));
    typeGroup.add( jradioButton );
        typeGroup.add( jradioButton2 );
     typeGroup.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panelmain.add(typeGroup, BorderLayout.NORTH);

    JPanel p = new JPanel(new BorderLayout(0, 5));

    JPanel chbPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    chbImportProcess = new JCheckBox(Messages.getString("ImportTypeSelector.ImportProcessModel")); //$NON-NLS-1$
    p.add(chbImportProcess, BorderLayout.NORTH);
    p.add(new JLabel(Messages.getString("ImportTypeSelector.SelectVARType")), BorderLayout.CENTER);
    String dbTypes[] ;
    // In logical-only mode the mapped-models choice is disabled and the first entry of the full
    // list is left out, so the same combo index names a different format in each mode.
    if (ApplicationView.LOGICAL_MODEL_ONLY){
      jradioButton2.setEnabled(false);
        
      dbTypes = new String[]{
        "Sterling Bsnteam V7.2", //$NON-NLS-1$
        "Cayenne Bsnteam V7.2", //$NON-NLS-1$
      };
    } else {
    dbTypes = new String[]{
      "Sterling COOL:DBA V2.1", //$NON-NLS-1$
      "Sterling Bsnteam V7.2", //$NON-NLS-1$
      "Cayenne Bsnteam V7.2", //$NON-NLS-1$
    };
    }
    jcomboBox = new JComboBox( dbTypes );
    jcomboBox.setPreferredSize( new Dimension( 250, 23 ) );
    p.add(jcomboBox, BorderLayout.SOUTH);
    chbPanel.add(p);
    panelmain.add( chbPanel, BorderLayout.CENTER );

    add( panelmain, BorderLayout.CENTER );
    JPanel jpBtn = new JPanel();
    bnOK = new JButton( Messages.getString("ImportTypeSelector.OK") ); //$NON-NLS-1$
      bnOK.setMnemonic( KeyEvent.VK_O );
      // OK and Cancel each record their choice before close disposes the window, so getResult is
      // valid once showDialog returns.
      bnOK.addActionListener( new ActionListener ()
      {
        public void actionPerformed (ActionEvent evt)
        {
          result = JOptionPane.OK_OPTION;
          close();
        }
      } );

    JButton bnCancel = new JButton( Messages.getString("ImportTypeSelector.Cancel") ); //$NON-NLS-1$
      bnCancel.setMnemonic( KeyEvent.VK_C );
      bnCancel.addActionListener( new ActionListener ()
      {
        public void actionPerformed (ActionEvent evt)
        {
          result = JOptionPane.CANCEL_OPTION;
          close();
        }
      } );
      
    JButton btnHelpBut = new JButton(getHelpAction());
      btnHelpBut.setMnemonic(KeyEvent.VK_H);
      
    bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    btnHelpBut.setPreferredSize(MessageDialogs.BUTTON_SIZE); 
    
    jpBtn.add( bnOK );
    jpBtn.add( bnCancel );
    jpBtn.add( btnHelpBut );
    add( jpBtn, BorderLayout.SOUTH );
  }

  protected void close ()
  {
    getDialog().dispose();
  }

  public void showDialog()
  {
    getDialog().show();
  }

  protected Window getDialog ()
  {
    // The window is built on first use and then reused; the panel itself is its content.
    if (dialog == null)
    {
      dialog = new JDialog( getApplicationView().getFrame(), Messages.getString("ImportTypeSelector.SelectTheTypeOfImport") );
      dialog.getContentPane().add( this );
      setDefaultActions( dialog );
      dialog.pack();
      dialog.setResizable( false );
      // Being modal, the dialog makes showDialog block until close is called.
      dialog.setModal( true );
      CommonUtil.centerOnScreen( dialog );
    }
    return dialog;
  }

  protected String getHelpIndex ()
  {
    return "IMPORT_VAR_FILES_DIALOG";
  }


  public void actionPerformed (ActionEvent evt)
  {
    if(evt.getActionCommand().equalsIgnoreCase( SINGLE_LABEL ))
    {
      dbType = SINGLE_TYPE;
    }
    else if(evt.getActionCommand().equalsIgnoreCase( DOUBLE_LABEL ))
    {
      dbType = DOUBLE_TYPE;
    }
  }

  public int getdbType()
  {
    return dbType;
  }

  /**
   * Callers must read this index against the list built for the current mode.
   */
  public int getComboIndex(){
    return jcomboBox.getSelectedIndex();
  }

  public int getResult ()
  {
      return result;
  }
  
  public boolean importProcessModel()
  {
    return chbImportProcess.isSelected();
  }

}
