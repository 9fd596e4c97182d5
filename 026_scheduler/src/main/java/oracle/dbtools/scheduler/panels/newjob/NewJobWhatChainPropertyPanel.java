/*
 * Lets the user pick a scheduler chain for a new job from a combo box and keeps that choice in
 * step with the shared panel model. The constructor builds the widgets, then refresh loads the
 * chain list and the current chain while the inherited refreshing flag is set, so the combo's
 * action listener ignores those programmatic changes. User selections go to the controller, and
 * model notifications come back through serviceProperty. The action handler and refresh both lock
 * on the model object.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobWhatChainPropertyPanel extends NewJobParentPanel {
    private JComboBox chainComboBox;

    private JLabel chainLabel;

    private JPanel whatTypeChainPanel;

    public NewJobWhatChainPropertyPanel(PanelType i, NewJobPropertyPanelModel m,NewJobPropertyPanelController c) {
        // refresh must run after initComponents because it fills the combo that initComponents
        // creates.
        super(i,m,c);
        try {
            
            initComponents();
        } catch (Exception e) {
        }
        refresh();    
    }
  

    private void initComponents()  {

        whatTypeChainPanel = new JPanel();
        chainComboBox = new JComboBox();
        chainLabel = new JLabel();
        setPreferredSize(new Dimension(230, 97));
        whatTypeChainPanel.setPreferredSize(new Dimension(260, 130));

        // refresh runs right after construction and clears these entries with removeAllItems; when
        // the model supplies a list, refresh swaps in a whole new combo model.
        chainComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        chainComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chainComboBoxActionPerformed(evt);
            }
        });

        chainLabel.setText("Select Chain");
        
        chainComboBox.setName("chainComboBox");
        chainLabel.setName("chainLabel");

        GroupLayout whatTypeChainPanelLayout = new GroupLayout(whatTypeChainPanel);
        whatTypeChainPanel.setLayout(whatTypeChainPanelLayout);
        // Horizontally, the label keeps its preferred width and is followed by a gap that prefers
        // 171 and can grow, while the combo (min 0, preferred 230) stretches across the full
        // width.
        whatTypeChainPanelLayout.setHorizontalGroup(whatTypeChainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(whatTypeChainPanelLayout.createSequentialGroup()
                .addComponent(chainLabel)
                .addContainerGap(171, Short.MAX_VALUE))
            .addComponent(chainComboBox, 0, 230, Short.MAX_VALUE));
        // Vertically, the order is: a container gap, the label, an unrelated-component gap, the
        // combo at its fixed preferred height, and a trailing gap that prefers 41 and can grow.
        whatTypeChainPanelLayout.setVerticalGroup(whatTypeChainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(whatTypeChainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chainLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chainComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(41, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        this.add(whatTypeChainPanel);
        // In this layout, the explicit preferred sizes of 230 wide and 97 high take the place of
        // the inner panel's own 260x130 preferred size, and Short.MAX_VALUE lets the inner panel
        // grow with its host.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(whatTypeChainPanel, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(whatTypeChainPanel, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
        );
       
    }

	public JPanel getPanel() {

        return this;
     } 


    /**
     * Sends the user's choice to the controller. Java monitors are reentrant, so action events
     * fired by refresh on the same thread still enter the block below and are dropped by the
     * refreshing check.
     */
    private void chainComboBoxActionPerformed(ActionEvent evt) {
        if (model==null){
            return;
        }
        if (controller==null ){
            return;
        }
        synchronized(model){
            if (refreshing)return;
            // ignore the model's notification about our own change
            ignoreNotificationList.add("jobWhatChains");
            try{
                // An index of -1 means nothing is selected, for example after removeAllItems or
                // after the model's chain was null; this is passed on as setChain(null).
                if( chainComboBox.getSelectedIndex() == -1 ) {
                    controller.setChain(null);
                  }
                  else {
                      String s=(String)chainComboBox.getSelectedItem();
                      controller.setChain(s); 
                  }
            
                }
            
            finally{
                // The name is removed in finally so that a failing controller call does not leave
                // jobWhatChains muted for later notifications.
                ignoreNotificationList.remove("jobWhatChains");
            }
            
        }



    }

	@Override
	public void refresh() {

    if (this.model==null){
        
     chainComboBox.removeAllItems();   
    }else{
        synchronized(this.model){
            try{
                refreshing=true;

                 chainComboBox.removeAllItems();
                 List l=this.model.getChainsList();
                 if (l!=null ){
                     // If getChainsList returns null, the combo stays empty after removeAllItems,
                     // because no new model is installed.
                     DefaultComboBoxModel dcbm= new DefaultComboBoxModel(l.toArray());
                     chainComboBox.setModel(dcbm);
                 }
                 chainComboBox.setSelectedItem(this.model.getChain());
            }catch(Exception e){
            }
            finally{
                // refreshing is reset in finally, so an exception that was swallowed above cannot
                // leave the panel ignoring later user selections.
                refreshing=false;
            }
        }
    }



    }
	
	@Override
	protected void serviceProperty(PropertyChangeEvent evt) {
        try{
            if (ignoreNotificationList.contains(evt.getPropertyName())) return;
            // An event whose old and new values are both null carries nothing to show.
            if(evt.getOldValue()==null && evt.getNewValue()==null) return;
        if (evt.getPropertyName().equals("setChainEvent")){
            // Changing the selection here fires chainComboBoxActionPerformed, which passes the
            // value back to the controller, because refreshing is not set on this path. A
            // non-String new value throws ClassCastException, which is caught and logged below.
            chainComboBox.setSelectedItem(  (String)evt.getNewValue() );    
        }   
        
         }
        catch(Throwable t) {
            Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, 
                    t.getLocalizedMessage(), t);           
              }

	}
}
