/*
 * Lets the user type the executable for a new job into a text field and hands the text to the
 * controller. The same text is sent on three triggers: pressing Enter, the field losing focus, and
 * the mouse leaving the field. One edit can therefore reach the controller several times. In the
 * other direction, serviceProperty copies setExecutableEvent values into the field. refresh
 * reloads nothing, so the field starts empty.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;

public class NewJobWhatExecutablePropertyPanel extends NewJobParentPanel {
    private JLabel addExecutableLabel;

    private JTextField executableTextField;

    private JPanel headerPanel;

    private JPanel whatTypeExecutablePanel;

    
    public NewJobWhatExecutablePropertyPanel(PanelType i, NewJobPropertyPanelModel m,NewJobPropertyPanelController c) {
        super(i,m,c);
        try {
            
            initComponents();
        } catch (Exception e) {
        }   
        refresh();
    }

   

    private void initComponents()  {
        whatTypeExecutablePanel = new JPanel();
        headerPanel = new JPanel();
        addExecutableLabel = new JLabel();
        executableTextField = new JTextField();

        this.setLayout(new BorderLayout());

        whatTypeExecutablePanel.setLayout(new BorderLayout());

        addExecutableLabel.setText("Add Executable");
        addExecutableLabel.setName("addExecutableLabel");

        executableTextField.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent evt) {
                executableTextFieldMouseExited(evt);
            }
        });
        executableTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                executableTextFieldActionPerformed(evt);
            }
        });
        executableTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                executableTextFieldFocusLost(evt);
            }
        });

        whatTypeExecutablePanel.setLayout(new GridBagLayout());
        // The label sits in row 0 and the text field in row 1, filling horizontally. The glue in
        // row 2 has Fill.XY and Spring.XY, so it takes up the leftover space below them.
        whatTypeExecutablePanel.add(addExecutableLabel, LayoutControl.GBC.gbc(0,0,1,1,LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
        whatTypeExecutablePanel.add(executableTextField, LayoutControl.GBC.gbc(0,1,1,1,LayoutControl.GBC.Inset.LINE_START_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
        whatTypeExecutablePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0,2,1,1,LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY ));
        this.setLayout(new BorderLayout());
        // Placing the inner panel at CENTER of a BorderLayout makes it fill this whole panel.
        this.add(whatTypeExecutablePanel, BorderLayout.CENTER);
       
    }
   /**
    * Pressing Enter in the field commits its text.
    */
   private void executableTextFieldActionPerformed(ActionEvent evt) {
       System.out.println("executableTextFieldActionPerformed.enter");
     System.out.println("executableTextFieldActionPerformed="+executableTextField.getText());
     // JTextField.getText returns an empty string, not null, for an empty field, so the controller
     // receives an empty string in that case.
     controller.setExecutable(executableTextField.getText());
     System.out.println("executableTextFieldActionPerformed.exit");
     
 }

/**
 * Moving focus away commits the text, so an edit is saved even if the user never presses Enter.
 */
private void executableTextFieldFocusLost(FocusEvent evt) {
    System.out.println("executableTextFieldFocusLost.enter");
    System.out.println("executableTextFieldFocusLost="+executableTextField.getText());
    controller.setExecutable(executableTextField.getText());
    System.out.println("executableTextFieldFocusLost.exit");

}

/**
 * Moving the mouse out of the field commits the current text even while the field keeps keyboard
 * focus.
 */
private void executableTextFieldMouseExited(MouseEvent evt) {
  System.out.println("executableTextFieldMouseExited.enter");
  System.out.println("executableTextFieldMouseExited="+executableTextField.getText());
    controller.setExecutable(executableTextField.getText());
    System.out.println("executableTextFieldMouseExited.exit");  
}

    public JPanel getPanel() {

        return this;
     } 
    /**
     * Nothing is read from the model here, so after construction the field stays empty until a
     * setExecutableEvent arrives.
     */
    @Override
    public void refresh() {
        
        
    }

    @Override
    protected void serviceProperty(PropertyChangeEvent evt) {
         try{
            // Names currently held in the inherited ignoreNotificationList are skipped, as are
            // events whose old and new values are both null.
            if (ignoreNotificationList.contains(evt.getPropertyName())) return;
            if(evt.getOldValue()==null && evt.getNewValue()==null) return;
        
         if (evt.getPropertyName().equals("setExecutableEvent")){
            // Setting the text programmatically fires no action, focus or mouse event, so this
            // update is not sent back to the controller.
            executableTextField.setText((String)evt.getNewValue() );    
         }
         }catch(Throwable t) {
             Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, 
                     t.getLocalizedMessage(), t); 
         }
    }




}
