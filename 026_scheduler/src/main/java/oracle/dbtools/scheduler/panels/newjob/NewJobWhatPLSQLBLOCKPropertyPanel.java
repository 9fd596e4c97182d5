/*
 * Hosts an IDE editor pane where the user writes the PL/SQL block for a new job, with a
 * line-highlight plugin and a line-number gutter plugin installed. The editor's full text is sent
 * to the controller on mouse exit, focus loss and input-method text changes. refresh and
 * setPlsqlBlockEvent notifications both pull the text back from model.getPlsqlBlock. validatePanel
 * decides its result from the valid field alone, not from the editor content.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.panels.ValidatablePanelException;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class NewJobWhatPLSQLBLOCKPropertyPanel extends NewJobParentPanel implements LayoutControl{

	private static final long    serialVersionUID   = 1L;
	private JLabel addPlsqlBlockLabel;

    private JScrollPane plsqlBlockScrollPane;

    /**
     * The editor is created as a field initializer, before the constructor body runs, so refresh
     * can still set its text even if initComponents throws.
     */
    private BasicEditorPane plsqlBlockTextArea = EditorFactory.createIdeEditorPane();

    private LineHighlightPlugin m_sqlHighlite    = new LineHighlightPlugin();

    private LineGutterPlugin    m_sqlGutter;

    /**
     * initComponents installs this document into the editor after both plugins are in place.
     */
    private BasicDocument       doc              = new BasicDocument("foo.plsql");
    
    
 
    /**
     * valid is toggled only by validatePanel and defaults to false.
     */
    private boolean valid;

    public NewJobWhatPLSQLBLOCKPropertyPanel(PanelType i, NewJobPropertyPanelModel m,NewJobPropertyPanelController c) {
        // Any exception from initComponents is swallowed, and refresh then loads the model's
        // PL/SQL block into the editor.
        super(i,m,c);
        try {
            
            initComponents();
        } catch (Exception e) {
        }
        refresh();
    }

    

    private void initComponents() {
       final  LineHighlightPlugin sqlHighlite=new LineHighlightPlugin();
    	
    	
   
        plsqlBlockScrollPane = new JScrollPane();
        addPlsqlBlockLabel = new JLabel();
            plsqlBlockTextArea.addMouseListener(new MouseAdapter() {
                public void mouseExited(MouseEvent evt) {
                	plsqlBlockTextAreaMouseExited(evt);
                }
            });
           
            plsqlBlockTextArea.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent evt) {
                    plsqlBlockTextAreaFocusLost(evt);
                }
            });
            
            
            // Only input-method composition events reach this listener; ordinary key typing does
            // not. Typed text therefore reaches the controller on focus loss or mouse exit.
            plsqlBlockTextArea.addInputMethodListener(new InputMethodListener() {
                public void caretPositionChanged(InputMethodEvent evt) {
                }
                public void inputMethodTextChanged(InputMethodEvent evt) {
                	plsqlBlockTextAreaInputMethodTextChanged(evt);
                }
            });

     plsqlBlockTextArea.installPlugin(sqlHighlite);
 	
        
             
     m_sqlGutter=new LineGutterPlugin();
     plsqlBlockTextArea.installPlugin(m_sqlGutter);
     plsqlBlockTextArea.setDocument(doc);
        // The editor sits inside a scroll pane, so long blocks scroll instead of growing the
        // panel.
        plsqlBlockScrollPane.setViewportView(plsqlBlockTextArea);
       
        addPlsqlBlockLabel.setText("Add PLSQL Block");
        addPlsqlBlockLabel.setName("addPlsqlBlockLabel");
        // setLabelFor ties the label to the editor, so accessibility tools and label mnemonics
        // point at the editor.
        addPlsqlBlockLabel.setLabelFor(plsqlBlockTextArea);
        
        this.setLayout(new GridBagLayout());
        this.add(addPlsqlBlockLabel, GBC.gbc(0,0,1,1,GBC.Inset.FIRST_LINE_START_COMP));
        // The scroll pane fills both directions and takes all spare space, while the label in row
        // 0 keeps its natural size.
        this.add(plsqlBlockScrollPane, GBC.gbc(0,1,1,1,GBC.Inset.LINE_START_COMP, GBC.Fill.XY, GBC.Spring.XY));
    
        
        
    }
                
    private void plsqlBlockTextAreaInputMethodTextChanged(InputMethodEvent evt) {
    	System.out.println("plsqlBlockTextAreaInputMethodTextChanged .. enter");
    	System.out.println("plsqlBlockTextAreaInputMethodTextChanged .. plsqlBlockTextArea.getSelectedText="+plsqlBlockTextArea.getSelectedText());
		System.out.println("plsqlBlockTextAreaInputMethodTextChanged .. plsqlBlockTextArea.getText="+plsqlBlockTextArea.getText());
		System.out.println("plsqlBlockTextAreaInputMethodTextChanged .. exit");
                // The whole editor text is sent, not the selection that is printed above.
                controller.setPlsqlBlock(plsqlBlockTextArea.getText());
    }
    private void plsqlBlockTextAreaMouseExited(MouseEvent evt) {
			System.out.println("plsqlBlockTextAreaMouseExited .. enter");
			System.out.println("plsqlBlockTextAreaMouseExited .. plsqlBlockTextArea.getSelectedText="+plsqlBlockTextArea.getSelectedText());
			System.out.println("plsqlBlockTextAreaMouseExited .. plsqlBlockTextArea.getText="+plsqlBlockTextArea.getText());
			System.out.println("plsqlBlockTextAreaMouseExited .. exit");
                		// Leaving the editor with the mouse commits the text even though focus
                		// stays in the editor.
                		controller.setPlsqlBlock(plsqlBlockTextArea.getText());

	}
    private void plsqlBlockTextAreaFocusLost(FocusEvent evt) {
			System.out.println("plsqlBlockTextAreaFocusLost .. enter");
			System.out.println("plsqlBlockTextAreaFocusLost .. plsqlBlockTextArea.getSelectedText="+plsqlBlockTextArea.getSelectedText());
			System.out.println("plsqlBlockTextAreaFocusLost .. plsqlBlockTextArea.getText="+plsqlBlockTextArea.getText());
			System.out.println("plsqlBlockTextAreaFocusLost .. exit");
                		// Moving focus away commits the full text, which is the usual commit path
                		// for keyboard-typed input.
                		controller.setPlsqlBlock(plsqlBlockTextArea.getText());

        }
	
	public JPanel getPanel() {

         return this;
     } 
	
	@Override
	public void refresh() {
        System.out.println("refresh() Enter ..");
        if (model==null){
            
            // With no model, the editor is cleared.
            plsqlBlockTextArea.setText("");
        }else{
            synchronized(model){
                try{
                    refreshing=true;
                    // If getPlsqlBlock throws, the exception is swallowed and the editor keeps its
                    // previous text.
                    plsqlBlockTextArea.setText(model.getPlsqlBlock());
                }catch(Exception e){
                }
                finally{
                    refreshing=false;
                }
            }
        }
        
	}
	
	 @Override
     protected void serviceProperty(PropertyChangeEvent evt) {
              try{
               // Names currently held in ignoreNotificationList are skipped, as are events whose
               // old and new values are both null.
               if (ignoreNotificationList.contains(evt.getPropertyName())) return;
               
               if (evt.getOldValue()==null && evt.getNewValue ()==null) return;
                   if (evt.getPropertyName().equals("setPlsqlBlockEvent")){
                       // The text is read again from the model rather than taken from
                       // evt.getNewValue(), so the editor shows whatever the model holds when the
                       // event is handled.
                       plsqlBlockTextArea.setText(model.getPlsqlBlock()  );      
       }  
       }
            catch(Throwable t) {
                // Errors are logged under NewJobPropertyPanel's logger name, not this class's.
                Logger.getLogger(NewJobPropertyPanel.class.getName()).log(Level.SEVERE, 
                        t.getLocalizedMessage(), t);           
          }
		
	}
	
    // alternates between passing and failing on each call
    @Override
    public void validatePanel() throws ValidatablePanelException{
        // valid starts as false. The first call flips it to true and returns normally; the second
        // flips it to false and throws ValidatablePanelException.
        valid=!valid;
        if (!valid){
            throw new ValidatablePanelException("TESTING: Panel not valid");
	}
	}
}
