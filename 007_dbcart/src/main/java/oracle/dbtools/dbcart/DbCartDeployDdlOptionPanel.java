/*
 * Builds a titled panel with two radio buttons that choose how DDL is deployed: keep the
 * destination objects as they are, or replace them. The buttons are fields created with the object
 * and can be read or set at any time, while getPanel builds new layout panels around them on each
 * call. getPanel also sets their text, mnemonics and tooltips from the resource bundle, groups
 * them and selects "do not replace". That means a call to getPanel resets any selection made
 * earlier through the setters.
 */
package oracle.dbtools.dbcart;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.util.ResourceUtils;

/**
 * Panel with the DDL deploy options: keep or replace the destination objects.
 */
public class DbCartDeployDdlOptionPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  private JPanel m_ddlDeployPanel = new JPanel();
  private JLabel m_labelDeployDDL = new JLabel();
  private JRadioButton m_jRdoNotReplaceDest = new JRadioButton();
  private JRadioButton  m_jRdoReplaceDest  = new JRadioButton();
  private JWrappedLabel m_jRdoNotReplaceDestText = new JWrappedLabel();
  private JWrappedLabel m_jRdoReplaceDestText   = new JWrappedLabel();
  private ItemListener  m_ddlDeployListener;
  private boolean       m_ddlDeployListenerAdded = false;
  /**
   * Either PREFERENCES or WIZARD, stored by the constructor; the layout built by getPanel is the
   * same for both.
   */
  private int m_usage;
  
  /**
   * Usage codes for the constructor.
   */
  public static int PREFERENCES = 0;
  public static int WIZARD      = 1; 
  
  /**
   * Defaults the usage to WIZARD.
   */
  public DbCartDeployDdlOptionPanel() {
    this(DbCartDeployDdlOptionPanel.WIZARD );
  }
  
  public DbCartDeployDdlOptionPanel(int usage) {
    m_usage = usage;
  }
  
  /**
   * Each call replaces m_ddlDeployPanel with a new panel and re-adds the same button instances to
   * it. Swing removes a component from its old parent when it is added to a new one, so only the
   * latest returned panel shows the buttons.
   */
  public JPanel getPanel() {
    m_ddlDeployPanel = new JPanel(new GridBagLayout());
    final String dirs = (m_usage == DbCartDeployDdlOptionPanel.WIZARD) ? 
                                   DbCartAddinArb.getString("DDL_OPTION") : 
                                   DbCartAddinArb.getString("DDL_OPTION");
   
    ResourceUtils.resButton( m_jRdoNotReplaceDest, DbCartAddinArb.getString("DO_NOT_REPLACE_DEST"));
    ResourceUtils.resButton( m_jRdoReplaceDest,    DbCartAddinArb.getString("DO_REPLACE_DEST")   );
    m_labelDeployDDL.setText(DbCartAddinArb.getString("DDL_OPTION"));
    
    /*
     * Create  Radio button  group: DeployDDL 
     */
    m_jRdoNotReplaceDest.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST")));
    m_jRdoNotReplaceDest.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST")));
    // Makes "do not replace" the selection each time the panel is built.
    m_jRdoNotReplaceDest.setSelected(true);
    m_jRdoNotReplaceDest.setToolTipText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_NOT_REPLACE_DEST_TIP")));
    
    m_jRdoReplaceDest.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_REPLACE_DEST")));
    m_jRdoReplaceDest.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("DO_REPLACE_DEST")));
    m_jRdoReplaceDest.setToolTipText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DO_REPLACE_TIP")));
    
    // Once grouped, selecting one button clears the other, so the getters below never both return
    // true from user input.
    ButtonGroup group = new ButtonGroup();
    group.add(m_jRdoNotReplaceDest);
    group.add(m_jRdoReplaceDest);

    JPanel jPnlUpperRadioButtons = new JPanel();
    jPnlUpperRadioButtons.setLayout(new GridBagLayout());
    
    // The second button sits at gridy 2 and row 1 is empty. GridBagLayout gives an empty row no
    // height, so the two buttons still stack directly.
    jPnlUpperRadioButtons.add(m_jRdoNotReplaceDest, new GridBagConstraints(0,0,1,1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 15, 0, 0), 0, 0));
    jPnlUpperRadioButtons.add(m_jRdoReplaceDest,  new GridBagConstraints(0,2,1,1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 15, 0, 0), 0, 0));
    // add blank space at end
    JPanel pnlUpperBlank = new JPanel();
    // The blank panel takes all spare space (weight 1.0, fill BOTH) and keeps the buttons packed
    // at the top-left.
    jPnlUpperRadioButtons.add(pnlUpperBlank, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));
    pnlUpperBlank.setBorder(BorderFactory.createEmptyBorder());
    
    
    JPanel jPnlRadioButtons = new JPanel(new BorderLayout());
    jPnlRadioButtons.add(jPnlUpperRadioButtons,  BorderLayout.CENTER);
    
    // The DDL_OPTION label becomes the title of the bordered pane around the buttons.
    TitledPane ddlDeployOptionsPane = new TitledPane(m_labelDeployDDL, jPnlRadioButtons);
    
    m_ddlDeployPanel.setLayout(new BorderLayout());
    m_ddlDeployPanel.add(ddlDeployOptionsPane,  BorderLayout.CENTER);
    
    return m_ddlDeployPanel;
  }
  
  /**
   * Reads the live button state, so it reflects the user's choice as soon as it is made.
   */
  public boolean getDoNotReplaceDest() {
    return m_jRdoNotReplaceDest.isSelected();
  }

  public boolean getDoReplaceDest() {
    return m_jRdoReplaceDest.isSelected();
  }
  
  /**
   * After getPanel has grouped the buttons, selecting this one also deselects the replace button.
   */
  public void setDoNotReplaceDest(boolean b) {
    m_jRdoNotReplaceDest.setSelected(b);
  }
  
  public void setDoReplaceDest(boolean b) {
     m_jRdoReplaceDest.setSelected(b);
  }
  
  /**
   * Sets both buttons explicitly, so the result is the same whether or not getPanel has already
   * grouped them.
   */
  public void setDefault() {
     m_jRdoNotReplaceDest.setSelected(true);
     m_jRdoReplaceDest.setSelected(false);
  }
  
}
