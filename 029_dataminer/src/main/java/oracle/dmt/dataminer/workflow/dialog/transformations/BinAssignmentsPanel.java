/*
 * Lists a copy of the given values and, through doWork, captures the user's selection as strings.
 * Because the values are copied at construction, later changes to the caller's list do not reach
 * the panel. The owning dialog calls doWork on close and reads getSelValues afterwards.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;

public class BinAssignmentsPanel extends JPanel {
  private List<String> unassignedValues;
  private List<String> selValues;
  
  public BinAssignmentsPanel(List<String> values) {
    unassignedValues = new ArrayList<String>(values); //copy them
    initComponents();
    initRes();
    initUI();
  }
  
  /**
   * The label sits above the scroll pane. Both stretch horizontally from 191 px, and the scroll
   * pane takes the extra height from 246 px.
   */
  private void initComponents() {

    jScrollPane1 = new JScrollPane();
    jList1 = new JList<String>();
    jLabelAvalable = new JLabel();

    jScrollPane1.setViewportView(jList1);

    jLabelAvalable.setText("Available values");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jLabelAvalable, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                                .addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
                                 .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                 .addContainerGap()
                                 .addComponent(jLabelAvalable)
                                 .addPreferredGap(ComponentPlacement.RELATED)
                                 .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                                 .addContainerGap()));
  }

  /**
   * Replaces the placeholder label text set in initComponents with the resource text.
   */
  public void initRes() {
    jLabelAvalable.setText(XformDialogsLrb.get("CUSTOM_TRANSFORMATION_CATEGORIC_AVAILABLE_VALUES"));
  }
  
  /**
   * Builds a fresh list model in the copied order; duplicate values stay as separate rows.
   */
  public void initUI() {
    //Fill in the list with the unassigned values. 
    DefaultListModel model = new DefaultListModel();
    for(String val : unassignedValues) {
      model.addElement(val);
    }
    
    jList1.setModel(model);
  }

  /**
   * Returns false and leaves selValues untouched when nothing is selected. Otherwise it replaces
   * selValues with the selected values in ascending row order, converted with toString. For
   * example, selecting zero-based rows 3 and 1 of A, B, C, D gives [B, D].
   */
  public boolean doWork() {
    Object[] values = jList1.getSelectedValues();
    
    if(values == null || values.length == 0) 
      return false; //No list values selected
    
    selValues = new ArrayList<String>();
    for(int i=0; i< values.length; i++) {
      selValues.add(values[i].toString());
    }
    
    
    return true;
  }
  
  /**
   * Null until doWork succeeds. It returns the stored list itself, not a copy.
   */
  public List<String> getSelValues() {
    return selValues;
  }
  
  private JList jList1;
  private JScrollPane jScrollPane1;
  private JLabel jLabelAvalable;
}
