/*
 * Offers a combo box of named programs for a new job and mirrors the selection to and from the
 * shared model. It follows the same pattern as the chain panel: refresh loads the list and the
 * current value with refreshing set, user selections go to controller.setNamedProgram, and
 * serviceProperty applies model notifications. It also reacts to jobWhatNamedPrograms by handing
 * the new list, together with the model's current named program, to the inherited replaceItems.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobWhatNamedProgramPropertyPanel extends NewJobParentPanel implements LayoutControl{
    private JComboBox namedProgramComboBox;

    private JLabel namedProgramLabel;

    private JPanel whatTypeNamedProgramPanel;

    
    public NewJobWhatNamedProgramPropertyPanel(PanelType i, NewJobPropertyPanelModel m,NewJobPropertyPanelController c) {
        super(i,m,c);
        try {
            
            initComponents();
        } catch (Exception e) {
        }  
        refresh();
    }

    

    private void initComponents()  {

        whatTypeNamedProgramPanel = new JPanel();
        namedProgramComboBox = new JComboBox();
        namedProgramLabel = new JLabel();

        namedProgramComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        namedProgramComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                namedProgramComboBoxActionPerformed(evt);
            }
           
        });

        namedProgramLabel.setText("Select Named Program");

        namedProgramComboBox.setName("namedProgramComboBox");
        namedProgramLabel.setName("namedProgramLabel");

        whatTypeNamedProgramPanel.setLayout(new GridBagLayout());

        // GBC resolves without qualification because this class implements LayoutControl.
        whatTypeNamedProgramPanel.add(namedProgramLabel, GBC.gbc(0,0,1,1,GBC.Inset.FIRST_LINE_START_COMP));
        // The combo has no Fill or Spring, so it keeps its preferred width rather than stretching
        // across the panel.
        whatTypeNamedProgramPanel.add(namedProgramComboBox, GBC.gbc(0,1,1,1,GBC.Inset.LINE_START_COMP));
        whatTypeNamedProgramPanel.add(Box.createGlue(), GBC.gbc(0,2,1,1,GBC.Inset.NONE, GBC.Fill.XY, GBC.Spring.XY));
        this.setLayout(new BorderLayout());
        this.add(whatTypeNamedProgramPanel, BorderLayout.CENTER);
           
    }


	public JPanel getPanel() {

         return this;
     } 
    
    
   /**
    * Sends the user's choice to the controller. No name is added to ignoreNotificationList here,
    * so no notification caused by this change is filtered by that list.
    */
   private void namedProgramComboBoxActionPerformed(ActionEvent evt) {
    if (model==null){
        return;
    }
    if (controller==null ){
        return;
    }
    synchronized(model){
            // The refreshing check drops action events fired by refresh's own removeAllItems,
            // setModel and setSelectedItem calls, which reenter this lock on the same thread.
            if (refreshing)return;
            // An index of -1 means nothing is selected; it is passed on as setNamedProgram(null).
            if( namedProgramComboBox.getSelectedIndex() == -1 ) {
                 controller.setNamedProgram(null);
              }
              else {
                  String s=(String)namedProgramComboBox.getSelectedItem();
                  controller.setNamedProgram(s); 
              }
        
    }

    }

    @Override
    public void refresh() {

    if (this.model==null){
         // With no model, the combo is just emptied.
         namedProgramComboBox.removeAllItems();   
    }else{
        synchronized(this.model){
            try{
                refreshing=true;

                namedProgramComboBox.removeAllItems();
                 List l=this.model.getNamedProgramsList();
                 if (l!=null ){
                     // A fresh DefaultComboBoxModel replaces the old one in a single step. If the
                     // list is null, the combo stays empty.
                     DefaultComboBoxModel dcbm= new DefaultComboBoxModel(l.toArray());
                     namedProgramComboBox.setModel(dcbm);
                 }
                 namedProgramComboBox.setSelectedItem(this.model.getNamedProgram());
            }catch(Exception e){
            }
            finally{
                // refreshing is reset in finally, so a swallowed exception cannot leave user
                // selections ignored.
                refreshing=false;
            }
        }
    }


    }
    @Override
   protected void serviceProperty(PropertyChangeEvent evt) {
            try{
                System.out.println("serviceProperty:evt.getPropertyName()="+evt.getPropertyName() );
                if (ignoreNotificationList.contains(evt.getPropertyName())) {
                    System.out.println("serviceProperty:ignoreList.evt.getPropertyName()="+evt.getPropertyName() );                
                    return;
                }    
                // An event whose old and new values are both null carries nothing to show.
                if(evt.getOldValue()==null && evt.getNewValue()==null) return;
           
            if (evt.getPropertyName().equals("setNamedProgramEvent")){
               // This path does not set refreshing, so the selection change fires
               // namedProgramComboBoxActionPerformed and is sent back to the controller.
               namedProgramComboBox.setSelectedItem(  (String)evt.getNewValue() );    
            }else if (evt.getPropertyName().equals("jobWhatNamedPrograms")){
                // The event's new value is cast to List and used as the item source. The item to
                // keep is read from the model, not from the event.
                replaceItems(namedProgramComboBox, (List)evt.getNewValue(), model.getNamedProgram());
            }
        }
           catch(Throwable t) {
               Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, 
                       t.getLocalizedMessage(), t); 
           }

    }


}
