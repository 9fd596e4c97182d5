/*
 * Wizard page that collects an application name and description. The getters create the components
 * on first use; the constructor lays them out and adds a key listener that calls setButtons, which
 * enables Next only when both texts are non-empty. onEntry must run first: it stores the wizard
 * context that setButtons needs, loads the names of applications already stored for the captured
 * model, and restores earlier entries. onExit rejects a name already in that list and otherwise
 * writes both values back into the context.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdApplication;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/**
 * AppDescriptionPanel Class
 */
public class AppDescriptionPanel extends DefaultTraversablePanel {

   /**
    * Serialization UID
    */
   private static final long serialVersionUID = 6042240045799476950L;
   
   /**
    * Context keys under which onExit stores the entered values and onEntry reads them back when
    * the page is shown again.
    */
   protected static final String APPLICATION_NAME = "APPLICATION_NAME";
   protected static final String APPLICATION_DESC = "APPLICATION_DESC";

    private JLabel lblAppName ;
    private JTextField txtfAppName ;
    private JTextPane textPaneAppDescription ;
    private JLabel lblDescription;   
    /**
     * Names of applications already stored for the captured model, filled in onEntry and checked
     * in onExit to reject a duplicate name.
     */
    private ArrayList<String> names = new ArrayList<String>();
    /**
     * Saved by onEntry; setButtons calls through it, so the page must be entered before key events
     * reach it.
     */
    private TraversableContext ctx;
  
    /**
    * The constructor where the components are initialized.
    */
   public AppDescriptionPanel() {
      super();
      
      this.setLayout(new GridBagLayout());
      
      // Row 0 holds the intro text across both columns, rows 1 and 2 hold the name label, name
      // field and description label, and row 3 gives the description pane all spare space.
      this.add(new MultiLineLabel(AppScanArb.get("APP_DESC_LABEL")), 
         new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15,15,15,15), 0, 0));  
      this.add(getLblAppName(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
      this.add(getTxtfAppName(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
      this.add(getLblNewLabel(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
      this.add(getTextPaneAppDescription(), new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,15,5), 0, 0));
    
      // Both press and release recompute the buttons, so Next follows the text as it changes.
      KeyListener keyListener = new KeyListener() {
         public void keyTyped(KeyEvent event) { 
         }
         public void keyReleased(KeyEvent event) {
            setButtons();
         }
         public void keyPressed(KeyEvent event) {
            setButtons();
         }
      };
      this.getTextPaneAppDescription().addKeyListener(keyListener);
      this.getTxtfAppName().addKeyListener(keyListener);
   }

    /**
     * @return the lblAppName
     */
    private JLabel getLblAppName() {
        if (lblAppName == null) {
        	lblAppName = new JLabel();
        	// Calling getTxtfAppName here creates the field first if needed, so the label is never
        	// given a null partner.
        	ResourceUtils.resLabel(lblAppName, getTxtfAppName(), AppScanArb.getString("APPSCAN_NAME"));
        }

        return lblAppName;
    }

	/**
	 * @return the txtfAppName
	 */
    private JTextField getTxtfAppName() {
        if (txtfAppName == null) {
        	txtfAppName = new JTextField();
        	txtfAppName.setToolTipText(AppScanArb.getString("APPSCAN_NAME_TOOLTIP"));
        }

        return txtfAppName;
    }
    
	/**
	 * @return the textPaneAppDescription
	 */
    private JTextPane getTextPaneAppDescription() {
        if (textPaneAppDescription == null) {
        	textPaneAppDescription = new JTextPane();
        	textPaneAppDescription.setBorder(getTxtfAppName().getBorder());
        }

        return textPaneAppDescription;
    }
    
	/**
	 * @return the lblDescription
	 */
    private JLabel getLblNewLabel() {
        if (lblDescription == null) {
        	lblDescription = new JLabel();
        	ResourceUtils.resLabel(lblDescription, getTextPaneAppDescription(), AppScanArb.getString("APPSCAN_DESCRIPTION"));
			
		}
        return lblDescription;
    }

    private void setButtons(){
   	 // Either empty text disables Next, e.g. a name with a blank description; only the second
   	 // flag, marked as Next, changes between the two calls.
   	 if (txtfAppName.getText().length() == 0 || textPaneAppDescription.getText().length()==0){
   		 ctx.getWizardCallbacks().wizardEnableButtons(true,false,false); // No Next button
   	 } else {
   		 ctx.getWizardCallbacks().wizardEnableButtons(true,true,false); //Next button OK
   	 }
   }
    
    /**
    * Entry
    */
   @Override
   public void onEntry(TraversableContext ctx) {
      this.ctx = ctx;
   	
      if (this.ctx.get("capturedmodel") != null ){
      	try {
             PersistenceManager pm = MigrationAddin.getPersistenceManager();
             // The captured model id is held as a string; a non-numeric value throws
             // NumberFormatException out of onEntry, since only PersistenceException is caught.
             Long l = Long.parseLong((String)this.ctx.get("capturedmodel"));
             DBObjectId id = new DBObjectId(l);
             CloseableIterator i = PersistenceUtility.getInstance(pm).getApplicationsForCapturedModel(id);
             while (i.hasNext()) {
                MdApplication app = (MdApplication) i.next();
                names.add(app.getName());
             }
          } catch (PersistenceException e) {
             // A persistence failure is only printed, so the names list may be partial and the
             // duplicate check in onExit sees fewer names.
             e.printStackTrace();
          }
      }
      
       // Values stored by an earlier onExit are put back when the user returns to this page.
       if (ctx.get(APPLICATION_NAME) != null){
         txtfAppName.setText((String)ctx.get(APPLICATION_NAME));
       }
       if (ctx.get(APPLICATION_DESC) != null){
         textPaneAppDescription.setText((String)ctx.get(APPLICATION_DESC));
       }
      
       this.ctx.getWizardCallbacks().wizardSetInitialFocus(getTxtfAppName());
       // Sets the buttons from the restored text before any key is pressed.
       setButtons();
   }
   
   @Override
   public void onExit(TraversableContext context) throws TraversalException {
      // checkAppExists returns false in every case, so only the names list below can block leaving
      // the page.
      if (checkAppExists(context)) {
         throw new TraversalException("Application of this name exists");
      }
      if (txtfAppName.getText() != null){
         String t = txtfAppName.getText();
         // The match is exact and case-sensitive, because List.contains uses String.equals: "App"
         // passes when "app" exists.
         if (names.contains(t)){
            throw new TraversalException(AppScanArb.getString("APPSCAN_DUPNAME"));
         } 
         context.put(APPLICATION_NAME, t);
      }
      if (textPaneAppDescription.getText()!=null){
         context.put(APPLICATION_DESC, textPaneAppDescription.getText());
      }
   }

   private boolean checkAppExists(TraversableContext ctx) {
      return false;
   }
}
