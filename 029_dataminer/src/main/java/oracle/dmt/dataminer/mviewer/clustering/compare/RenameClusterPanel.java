/*
 * Panel inside RenameClusterDialog with a single text field for a cluster's new name. The
 * constructor builds the widgets first, then applies the localized label, the accessible
 * description and a length-limited document, and finally fills the field with the current name.
 * The dialog calls doWork when it is about to close. doWork either rejects the input with a
 * message owned by parentDlg or stores it as the new current name.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.ide.Context;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

public class RenameClusterPanel extends JPanel implements DataminerGUIPanel
{
  private String _currentName;
  private Context _context;
  /**
   * Viewer state that doWork queries through isClusterLabelUniquieNew.
   */
  private CompareClusterViewerState state;
  private JEWTDialog parentDlg;
  public RenameClusterPanel(Context context,CompareClusterViewerState state,String currentName)
  {
    super();
    this._context = context;
    this._currentName = currentName;
    this.state =state;
    initComponents();
   //执行本地化和ADA扩展工作 
    initRes();
    //初始化UI
    initUI();
  }
  private JLabel _jRenameLabel;
  private JTextField _jRenameValue;

  /**
   * The label keeps a fixed preferred width of 115 while the text field starts at 261 and grows
   * with the panel; both share one baseline row with flexible space below.
   */
  private void initComponents()
  {
    _jRenameLabel = new JLabel();
    _jRenameValue = new JTextField();
    _jRenameLabel.setText("Rename To:");

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup
        (layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(_jRenameLabel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(_jRenameValue, GroupLayout.DEFAULT_SIZE, 261, 
                      Short.MAX_VALUE)
        .addContainerGap()));
    layout.setVerticalGroup
        (layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(_jRenameLabel)
        .addComponent(_jRenameValue, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(33, Short.MAX_VALUE)));
  }

  @Override
  public void initRes()
  {
     ResourceUtils.resLabel(_jRenameLabel, _jRenameValue, CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_RENAME_TO_LABEL));
     this._jRenameLabel.getAccessibleContext().setAccessibleDescription(CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_RENAME_TO_LABEL_ADA));
     // The document is replaced before initUI sets the text, because setDocument would discard any
     // text already in the field.
     this._jRenameValue.setDocument(new TextFieldLimit(30));
  }

  @Override
  public void initUI()
  {
    this._jRenameValue.setText(_currentName);
  }

  public boolean doWork()
  {
    // Checks run in order and the first failure returns false: blank after trimming, longer than
    // 4000 characters, unchanged from the current name, or isClusterLabelUniquieNew returning
    // true; the last two show the same "already used" message. For example, "  Cluster 2 " is
    // trimmed to "Cluster 2" and, if that is the current name, stops at the third check.
    String newName = _jRenameValue.getText().trim();
    if(newName.isEmpty())
    {
      MessageDialog.error(this.parentDlg, CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_NAME_EMPTY),
                          CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_ERROR_TITLE),null);
      return false;
     }
    if(newName.length()>4000)
    {
      MessageDialog.error(this.parentDlg, CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_NAME_TOO_LONG),
                          CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_ERROR_TITLE),null);
      return false;
     }
    if(newName.equals(_currentName))
    {
     MessageDialog.information(this.parentDlg,CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_NAME_ALREADY_USED),
                               CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_ERROR_TITLE),null);
     return false;
    }
    if(state.isClusterLabelUniquieNew(newName))
    {
    MessageDialog.information(this.parentDlg,
                              CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_NAME_ALREADY_USED),
                              CompareClustersLrb.get(CompareClustersLrb.COMPARE_CLUSTERS_ERROR_TITLE),null);
    return false;
    }
    // Only a name that passes every check replaces _currentName, which getCurrentName then hands
    // back to the dialog.
    this._currentName = newName;
    return true;
   }

  public String getCurrentName()
  {
    return _currentName;
  }

  public void setParentDlg( JEWTDialog parentDlg )
  {
    this.parentDlg = parentDlg;
  }

  public JEWTDialog getParentDlg()
  {
    return parentDlg;
  }
}
