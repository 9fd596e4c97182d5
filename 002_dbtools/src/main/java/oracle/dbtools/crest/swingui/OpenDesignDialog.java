/*
 * Modal dialog that lists the design's relational designs as check boxes. Clicking a row flips
 * that part's shouldBeOpen flag at once, and the renderer draws each row from that flag. A second
 * check box writes the "don't show again" choice to both the view settings and the modeling
 * preferences. OK only disposes the dialog, so choices take effect as they are clicked and there
 * is no cancel step.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.fcp.preferences.ModelingPreferences;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.ide.config.Preferences;

/**
 *  Dialog to choose design
 */
public class OpenDesignDialog extends JDialog{
  private ApplicationView view;
  private Design design;
  private JPanel mainPanel = new JPanel();
  private JPanel buttonsPanel;
  private JScrollPane jsp;
  private JButton okButton = new JButton(Messages.getString("OpenDesignDialog.OK"));//$NON-NLS-1$
  private JList list;
private JCheckBox chbDontShowAgain;
    private final Preferences p = Preferences.getPreferences();
  public OpenDesignDialog(ApplicationView view, Design design) {
    super(view.getFrame());
    this.view = view;
    this.design = design;
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(getCaption());

    initDialog();
    getRootPane().setDefaultButton(okButton);
    // pack must come before centerOnScreen, which reads the packed size.
    pack();
    centerOnScreen(this);
    setModal(true);
    setResizable(false);
  }

  private void initDialog(){
    mainPanel = new JPanel(new BorderLayout());
    // Sets the packed size of a dialog that is later made non-resizable.
    mainPanel.setPreferredSize(new Dimension(450, 300));
    initLogical();
    initRelational();
    initButtons();
    getContentPane().add(mainPanel, BorderLayout.CENTER);
  }

  private void initLogical() {
  }

  public String getCaption() {
    return Messages.getString("OpenDesignDialog.SelectRelationalModels");//$NON-NLS-1$
  }
  private void initRelational() {
    RelationalDesign[] d =
      (RelationalDesign[])((design
        .getRelationalDesigns().toArray()));
    MouseAdapter MouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Get the JList
        JList theList = (JList) e.getSource();
        // Toggle the clicked item
        int index = theList.locationToIndex(e.getPoint());
        // locationToIndex returns the nearest row even for clicks below the last one, so the click
        // point is also checked against that row's bounds before toggling.
        Rectangle r = theList.getCellBounds(index, index);
        Object o = theList.getModel().getElementAt(index);
        if (o != null && o instanceof DesignPart && r.contains(e.getPoint())){
          DesignPart part = (DesignPart)o;
          part.setShouldBeOpen(!part.isShouldBeOpen());
          theList.repaint(r);
        }
      }
    };
    list = new JList(d);
    list.setCellRenderer(new CBCellRenderer());
    list.addMouseListener(MouseListener);
    jsp =
      new JScrollPane(list);
    mainPanel.add(jsp, BorderLayout.CENTER);
  }

  /**
   * A single check box is reconfigured and returned for every row, and each value is cast to
   * DesignPart; it is opaque so the list background fills the cell.
   */
  class CBCellRenderer extends JCheckBox implements ListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        this.setText(value.toString());
        this.setSelected(((DesignPart)value).isShouldBeOpen());
        this.setEnabled(list.isEnabled());
        this.setFont(list.getFont());
        this.setBackground(list.getBackground());
        this.setForeground(list.getForeground());
        this.setOpaque(true);
        return this;
    }
  }

  private void initButtons(){
    // Two rows: the check box panel sits above the button panel.
    buttonsPanel = new JPanel(new GridLayout(2, 0));
    JPanel cbPanel = new JPanel();
    JPanel buttPanel = new JPanel();
    buttonsPanel.add(cbPanel);
    buttonsPanel.add(buttPanel);
    chbDontShowAgain = new JCheckBox(Messages.getString("OpenDesignDialog.DontShowDialogAgain"));
    // The box starts checked when the settings say not to show the dialog; each toggle writes the
    // inverse of its state to both stores.
    chbDontShowAgain.setSelected(!view.getSettings().showSelectRelModelDialog());
    chbDontShowAgain.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        view.getSettings()
            .setShowSelectRelModelDialog(!chbDontShowAgain.isSelected());
        ModelingPreferences.getInstance(p)
            .setShowSelectRelModelDialog(!chbDontShowAgain.isSelected());
      };
    });
    cbPanel.add(chbDontShowAgain);
    
    okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    okButton.setMnemonic('O');
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        OpenDesignDialog.this.dispose();
      }
    });
    buttPanel.add(okButton);
    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
  }

  /**
   * Centres horizontally but places the dialog a third of the way down the free space: a
   * 1080-pixel-high screen and a 300-pixel dialog give y = (1080 - 300) / 3 = 260.
   */
  public void centerOnScreen(JDialog d){
    Toolkit t = Toolkit.getDefaultToolkit();
    Dimension screenDim = t.getScreenSize();
    Dimension dlgSize = d.getSize();
    d.setLocation(new Point((screenDim.width-dlgSize.width)/2, (screenDim.height-dlgSize.height)/3));
  }
}
