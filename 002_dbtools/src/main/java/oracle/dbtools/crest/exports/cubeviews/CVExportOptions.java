/*
 * Builds and runs a modal options panel for exporting cube views metadata, where the user enters a
 * default schema and picks a dimensional model, an optional relational model and an optional DB2
 * UDB storage model. The constructor lays out the rows and wires the buttons, and a listener on
 * the relational combo refills the storage combo from that design's open storage designs.
 * showDialog wraps the panel in a modal JDialog on first use and blocks until OK or Cancel calls
 * close. Only a successful OK runs checkSettings, which copies the selections into the fields that
 * the getters return.
 */
package oracle.dbtools.crest.exports.cubeviews;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

public class CVExportOptions extends CustomDialog
{
  private File logicalFile = null;
  private JDialog dialog;
  /**
   * Starts false and becomes true only when checkSettings passes on OK, so showDialog reports
   * false for Cancel or for closing the window another way.
   */
  private boolean result;
  private DefaultListModel listModel;
  private static final int FIELD_WIDTH = 200;
  private static final int FIELD_HEIGHT = 20;
  private Dimension prefDimension = new Dimension(200, 20);
  private JTextField tfSchema;
  private JComboBox cbMDM;
  private JComboBox cbRelDes;
  private JComboBox cbStorage;
  /**
   * Read once in the constructor to fill the combos; the three fields after it stay null until
   * checkSettings succeeds.
   */
  private Design design;
  private RelationalDesign physicalDesign;
  private StorageDesign storageDesign;
  private MultidimensionalDesign multidimensionalDesign;

  /**
   * Starts empty, so getSchema returns "" if OK never succeeded.
   */
  private String schema = "";

  public CVExportOptions(ApplicationView applicationView)
  {
    super(applicationView);
    this.setLayout(new BorderLayout());
    result = false;
    design = getApplicationView().getCurrentDesign();
    // defaults
    JPanel panel = new JPanel(new BorderLayout());

    JPanel top = new JPanel(new GridLayout(0,1));
    TitledBorder tb = BorderFactory.createTitledBorder("");
    top.setBorder(tb);

    JLabel schemaLabel = new JLabel(Messages.getString("CVExportOptions.DefaultSchema")); //$NON-NLS-1$
    schemaLabel.setPreferredSize(prefDimension);
    schemaLabel.setToolTipText(Messages.getString("CVExportOptions.UsedForDimensionalObjectsAndTables")); //$NON-NLS-1$
    tfSchema = new JTextField("");  //$NON-NLS-1$
    tfSchema.setPreferredSize(prefDimension);
    tfSchema.setToolTipText(Messages.getString("CVExportOptions.UsedForDimensionalObjectsAndTables")); //$NON-NLS-1$

    top.add(newRow(schemaLabel, tfSchema));

    // select multi dim Designs
    MultidimensionalDesign df = design.getMultidimensionalDesign();
    JLabel dfLabel2 = new JLabel(Messages.getString("CVExportOptions.DimensionalModel")); //$NON-NLS-1$
    dfLabel2.setPreferredSize(prefDimension);
    // The combo lists every multidimensional design of the current design, and the next lines
    // preselect the design's current one; a non-editable JComboBox ignores setSelectedItem for an
    // item that is not in its model.
    Object[] futureDesigns2 = design.getMultidimensionalDesigns().toArray();
    cbMDM = new JComboBox(futureDesigns2);
    cbMDM.setFont(cbMDM.getFont().deriveFont(Font.PLAIN));
    cbMDM.setPreferredSize(prefDimension);
    cbMDM.setSelectedItem(df);

    top.add(newRow(dfLabel2, cbMDM));

    // select relational Designs
    JLabel relLabel = new JLabel(Messages.getString("CVExportOptions.RelationalModel")); //$NON-NLS-1$
    List list = new ArrayList();
    list.add(null);
    design.getRelationalDesigns().addAllElementsTo(list);
    relLabel.setPreferredSize(prefDimension);

    cbRelDes = new JComboBox(list.toArray());
    cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
    cbRelDes.setPreferredSize(prefDimension);
    cbRelDes.setSelectedItem(null);

    top.add(newRow(relLabel, cbRelDes));

    // storage
    JLabel storageLabel = new JLabel(Messages.getString("CVExportOptions.PhysicalDB2UDBModel")); //$NON-NLS-1$
    storageLabel.setPreferredSize(prefDimension);
    // Starts with an empty model and gets entries only from the relational combo's listener, so no
    // storage design can be chosen until a relational design is selected.
    cbStorage = new JComboBox();
    cbStorage.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
    cbStorage.setPreferredSize(prefDimension);
    cbStorage.setSelectedItem(null);

    // listener...
    cbRelDes.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        // A selected relational design yields [null, its open UDB storage designs]; for example,
        // one UDB and one other storage design give [null, UDB]. Choosing the null entry empties
        // the storage combo again.
        Object selectedRD = cbRelDes.getSelectedItem();
        if(selectedRD != null && selectedRD instanceof RelationalDesign)
        {
          RelationalDesign rd = (RelationalDesign)selectedRD;
          List sdList = new ArrayList();
          sdList.add(null);
          StorageDesign[] sdA = rd.getStorageDesignFactory().getOpenStorageDesigns();
          for(int i=0; i<sdA.length; i++)
          {
            StorageDesign sd = sdA[i];
            if(sd instanceof StorageDesignUDB)
            {
              // cubeviews need only UDB
              sdList.add(sd);
            }
          }
          // A new DefaultComboBoxModel selects its first element, so each change of relational
          // design resets the storage choice to the null entry.
          cbStorage.setModel(new DefaultComboBoxModel(sdList.toArray()));
        }
        else if(selectedRD == null)
        {
          // null entry
          cbStorage.setModel(new DefaultComboBoxModel(new Object[0]));
        }
      }
    });

    top.add(newRow(storageLabel, cbStorage));


    JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton buttonOk = new JButton(Messages.getString("CVExportOptions.OK")); //$NON-NLS-1$
    buttonOk.setMnemonic(KeyEvent.VK_O);
    buttonOk.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        // On failure the dialog stays open with result false, so the user can correct the schema
        // and press OK again.
        result = checkSettings();
        if(result)
        {
          CVExportOptions.this.close();
        }
      }
    });
    bottom.add(buttonOk);
    JButton buttonCancel = new JButton(Messages.getString("CVExportOptions.Cancel")); //$NON-NLS-1$
    buttonCancel.setMnemonic(KeyEvent.VK_C);
    buttonCancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        result = false;
        CVExportOptions.this.close();
      }
    });
    bottom.add(buttonCancel);
    // help
    JButton buttonHelp = new JButton(getHelpAction());
    buttonHelp.setMnemonic(KeyEvent.VK_H);
    bottom.add(buttonHelp);

    buttonOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    buttonHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

    // add together
    panel.add(top, BorderLayout.CENTER);
    panel.add(bottom, BorderLayout.SOUTH);
    this.add(panel);
  }


  /**
   * Disposing the modal dialog ends the blocking setVisible call in showDialog, which then returns
   * result.
   */
  protected void close()
  {
    getDialog().dispose();
  }


  protected Window getDialog()
  {
    // Built once and reused, so later calls to showDialog show the same dialog holding this panel.
    if(dialog == null)
    {
      dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("CVExportOptions.CubeViewsMetadataExportOptions")); //$NON-NLS-1$
      dialog.getContentPane().add(this);
      setDefaultActions(dialog);
      dialog.setModal(true);
      dialog.pack();
      dialog.setResizable(false);
      CommonUtil.centerOnScreen(dialog);
    }

    return dialog;
  }

  protected String getHelpIndex()
  {
    return "EXPORT_CUBE_VIEWS_METADATA_DIALOG"; //$NON-NLS-1$
  }

  /**
   * Blocks here because the dialog is modal, and returns only after close runs.
   */
  public boolean showDialog()
  {
    getDialog().setVisible(true);
    return result;
  }

  public File getLogicalFile()
  {
    return logicalFile;
  }

  public Object[] getRelationalFiles()
  {
    return listModel.toArray();
  }


  /**
   * The only check is on the schema text; the design selections are accepted even when null.
   */
  private boolean checkSettings()
  {
    // default schema
    schema = tfSchema.getText();
    // Only an exactly empty string is rejected, so a schema made of spaces passes.
    if ("".equalsIgnoreCase(schema))
    {
      JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages
          .getString("CVExportOptions.SetDefaultSchema"), Messages.getString("CVExportOptions.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$

      return false;
    }
    // Both casts accept null, which is what the relational null entry and an empty or
    // null-selected storage combo give.
    physicalDesign = (RelationalDesign)cbRelDes.getSelectedItem();
    storageDesign = (StorageDesign)cbStorage.getSelectedItem();
    multidimensionalDesign = (MultidimensionalDesign)cbMDM.getSelectedItem();
    return true;
  }


  /**
   * Create a new row holding a label and a component.
   * @param label the Label of the Row.
   * @param comp the Component to be added to the Row.
   * @return JPanel row
   */
  private JPanel newRow(JLabel label, Component comp)
  {
    // A new JPanel uses FlowLayout, so the label and the component sit side by side at their
    // preferred 200 by 20 size.
    JPanel row = new JPanel();
    row.add(label);
    row.add(comp);
    return row;
  }

  /** getter methods **/

  public RelationalDesign getPhysicalDesign()
  {
    // Null until OK succeeds, and also null when the user kept the empty relational entry.
    return physicalDesign;
  }

  public String getSchema()
  {
    return schema;
  }

  public StorageDesign getStorageDesign()
  {
    // Null unless a relational design was chosen and a UDB storage design was then picked from its
    // list.
    return storageDesign;
  }

  public MultidimensionalDesign getMultidimensionalDesign()
  {
    // Holds the combo's selection at the time OK succeeded, which is the preselected design unless
    // the user changed it.
    return multidimensionalDesign;
  }

}
