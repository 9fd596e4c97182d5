/*
 * Builds the titled data-options section of a deploy dialog: a truncate checkbox always, and
 * optionally a disable-constraints checkbox and an export format options panel.
 * showDisableConstraints and showFormatOptions only set flags that getPanel reads while building,
 * so they must be called before getPanel to have any effect. The getters and setters read and
 * write the checkbox states directly, and enableOptions turns the controls on or off after the
 * panel is built.
 */
package oracle.dbtools.dbcart;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.export.wizard.ExportFormatOptionsPanel;

public class DbCartDeployDataOptionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

/**
 * Usage codes for the constructor; the no-argument constructor selects WIZARD.
 */
public static int PREFERENCES = 0;   // use from preferences
public static int WIZARD = 1;     // use from wizard

private JPanel m_dataDeployPanel = new JPanel();
private JLabel m_labelDeployData = new JLabel();
private JCheckBox m_chkbxTruncData = new JCheckBox();
private JCheckBox m_chkbxDisableConstraints = new JCheckBox();
/**
 * Stays null unless format options were requested before getPanel, which is why enableOptions
 * checks it.
 */
ExportFormatOptionsPanel m_formatOptions;

/**
 * Both default to false, so a panel built without calling the show methods contains only the
 * truncate checkbox.
 */
private boolean m_showDisableConstraints = false;
private boolean m_showFormatOptions = false;

/*-----------------------------------------------------------------------
| What is using the panel? Acceptable values are
|    WIZARD or PREFERENCES
-----------------------------------------------------------------------*/

private int m_usage;

/*-----------------------------------------------------------------------
| Constructor
-----------------------------------------------------------------------*/
public DbCartDeployDataOptionPanel()
{
  this(WIZARD);
}

public DbCartDeployDataOptionPanel(int usage)
{
  m_usage = usage;
}

/*-----------------------------------------------------------------------
| Build the panel
-----------------------------------------------------------------------*/
public JPanel getPanel()
{
  // Replaces m_dataDeployPanel with a new instance on each call; the checkboxes are fields and
  // keep their state across calls.
  m_dataDeployPanel = new JPanel(new GridBagLayout());
  // build the panel

  //----------------
  m_labelDeployData.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DEPLOY_DATA_OPTION")));

  m_chkbxTruncData.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("TRUNCATE_DATA")));
  m_chkbxTruncData.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("TRUNCATE_DATA")));
  m_chkbxTruncData.setToolTipText(DbCartAddinArb.getString("TRUNCATE_DATA_TIP"));

  m_chkbxDisableConstraints.setText(StringUtils.stripMnemonic(DbCartAddinArb.getString("DISABLE_CONSTRAINTS")));
  m_chkbxDisableConstraints.setMnemonic(StringUtils.getMnemonicKeyCode(DbCartAddinArb.getString("DISABLE_CONSTRAINTS")));
  m_chkbxDisableConstraints.setToolTipText(DbCartAddinArb.getString("DISABLE_CONSTRAINTS_TIP"));
  // Selected by default even when the checkbox is not shown, so getChkbxDisableConstraints returns
  // true unless a caller changes it.
  m_chkbxDisableConstraints.setSelected(true);

  //----------------
  JPanel dataPanel = new JPanel();
  dataPanel.setLayout(new GridBagLayout());
  dataPanel.add(m_chkbxTruncData, new GridBagConstraints(0, 0, 1, 1,
                                                         0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(6, 8, 0, 0), 0, 0));

  if (m_showDisableConstraints)
    dataPanel.add(m_chkbxDisableConstraints, new GridBagConstraints(0, 1, 0, 1,
                                                         0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(6, 8, 0, 0), 0, 0));
  if (m_showFormatOptions)
  {
    // Built here rather than in the constructor, for the CART format with the lower-cased name
    // "LOADER"; its format panel goes in row 2.
    m_formatOptions = new ExportFormatOptionsPanel(BaseDataFormat.CART, "LOADER".toLowerCase());
    dataPanel.add(m_formatOptions.getFormatPanel(), new GridBagConstraints(0, 2, 1, 1,
                                                         0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(16, 8, 0, 0), 0, 0));
  }

  // An empty panel in row 4 with full weight in both directions absorbs the spare space, pushing
  // the checkboxes and format options to the top of the section.
  JPanel dummy = new JPanel();
  dataPanel.add(dummy, new GridBagConstraints(0, 4, 1, 1,
                                                 1.0, 1.0,
                                                 GridBagConstraints.PAGE_END,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 0, 0));
  dummy.setBorder(BorderFactory.createEmptyBorder());    


  //----------------
  JPanel panel = new JPanel(new BorderLayout());
  panel.add(dataPanel, BorderLayout.CENTER);

  // The deploy-data label becomes the TitledPane title and is toggled together with the checkboxes
  // in enableOptions.
  TitledPane pane = new TitledPane(m_labelDeployData, panel);

  m_dataDeployPanel.setLayout(new BorderLayout());
  m_dataDeployPanel.add(pane, BorderLayout.CENTER);



  return m_dataDeployPanel;
}


public boolean getChkbxTruncData()
{
  return m_chkbxTruncData.isSelected();
}

public void setChkbxTruncData(boolean value)
{
  m_chkbxTruncData.setSelected(value);
}

public boolean getChkbxDisableConstraints()
{
  return m_chkbxDisableConstraints.isSelected();
}

public void setChkbxDisableConstraints(boolean value)
{
  m_chkbxDisableConstraints.setSelected(value);
}

/**
 * Takes effect only on the next getPanel call.
 */
public void showDisableConstraints(boolean value)
{
  m_showDisableConstraints = value;
}

public void showFormatOptions(boolean value)
{
  m_showFormatOptions = value;
}

/*-----------------------------------------------------------------------
|  Enable/disable the controls on this panel.  It would be nice to recurse
|  but the child panel is not returned from a method....
-----------------------------------------------------------------------*/
void enableOptions(boolean enable)
{
   m_labelDeployData.setEnabled(enable); // this label is not in a child panel
   m_chkbxTruncData.setEnabled(enable);
   m_chkbxDisableConstraints.setEnabled(enable);
   
   // Whatever value is passed, the format component itself is set disabled after the rest of the
   // format options are enabled or disabled.
   if (m_formatOptions != null)
   {
     m_formatOptions.enableOptions(enable);
     m_formatOptions.getFormatComponent().setEnabled(false);
   }
}

}
