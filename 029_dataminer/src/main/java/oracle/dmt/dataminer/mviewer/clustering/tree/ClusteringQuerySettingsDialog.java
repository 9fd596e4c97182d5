/*
 * Builds a small dialog that asks how many top attributes to query, with an option to store the
 * number as the clustering tree default. The caller sets the current number with
 * setTopNAttributes, shows the dialog, then reads isCancelled and getTopNAttributes. Apply checks
 * the text and closes only on a valid number. Cancel, or closing any other way, leaves the dialog
 * cancelled and the number as it was set.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.javatools.dialogs.MessageDialog;

/**
 * Asks how many of a cluster's top attributes the tree queries. Apply checks the number (at least
 * one) and can keep it as the default in the clustering tree preferences; the dialog counts as
 * cancelled unless Apply closed it.
 */
public class ClusteringQuerySettingsDialog extends JDialog
{
  private JTextField _topN = new JTextField(6);
  private JCheckBox _setAsDefault = new JCheckBox(ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.SET_AS_DEFAULT));
  /**
   * Starts true, so any close other than a successful Apply counts as a cancel.
   */
  private boolean _cancelled = true;
  private int _topNAttributes;

  public ClusteringQuerySettingsDialog(Frame owner, boolean modal)
  {
    super(owner, ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.QUERY_SETTINGS_TITLE), modal);
    JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel label = new JLabel(ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.TOPN_ATTRIBUTES));
    label.setLabelFor(_topN);
    fields.add(label);
    fields.add(_topN);
    fields.add(_setAsDefault);
    JButton apply = new JButton(ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.APPLY));
    JButton cancel = new JButton(ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.CANCEL));
    apply.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          apply();
        }
      });
    cancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(apply);
    buttons.add(cancel);
    fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    // Pressing Enter in the text field runs Apply.
    getRootPane().setDefaultButton(apply);
    pack();
    setLocationRelativeTo(owner);
  }

  private void apply()
  {
    String text = _topN.getText().trim();
    if (text.length() == 0)
    {
      MessageDialog.error(this, ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.ERROR_NO_INPUT),
                          ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.ERROR_NO_INPUT_TITLE), null);
      return;
    }
    // Text that is not an integer, such as "abc" or a number beyond int range, becomes 0 and so
    // gets the minimum-value error below rather than a message of its own.
    int value;
    try
    {
      value = Integer.parseInt(text);
    }
    catch (NumberFormatException e)
    {
      value = 0;
    }
    // Zero and negatives are refused: "0" or "-3" shows the minimum error and keeps the dialog
    // open.
    if (value < 1)
    {
      MessageDialog.error(this, ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.ERROR_MIN_VALUE),
                          ClusteringTreeEditorLrb.get(ClusteringTreeEditorLrb.ERROR_MIN_VALUE_TITLE), null);
      return;
    }
    _topNAttributes = value;
    // The default is stored only on a valid Apply with the box ticked.
    if (_setAsDefault.isSelected())
      ClusteringTreePreferencesSettings.getInstance().setTopNCentroidAttributes(value);
    _cancelled = false;
    dispose();
  }

  public void setTopNAttributes(int topNAttributes)
  {
    // Sets both the value returned and the field's text, so a cancelled dialog returns this value
    // unchanged.
    _topNAttributes = topNAttributes;
    _topN.setText(String.valueOf(topNAttributes));
  }

  public int getTopNAttributes()
  {
    return _topNAttributes;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }
}
