package oracle.dmt.dataminer.dprofiler;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dmt.dataminer.teditor.AbstractDataEditor;
import oracle.dmt.dataminer.teditor.data.DataLrb;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.ResourceUtils;

public class DataProfilerEditor extends AbstractDataEditor implements Controller {
    
    // The filter label to display in front of text box
    private JLabel filterLabel;
    
    // The text box used to filter columns
    private JTextField filter;
    
    
    /**
     * This text is a placeholder shown when the field is empty. The focus handlers below swap it
     * in and out.
     */
    private static final String DEFAULT_FILTER_TEXT = DataLrb.get("DATA_VIEWER_FILTER_WHERE_CLAUSE");
    /**
     * Creates the data profiler editor and its filter controls.
     */
    public DataProfilerEditor() throws Exception {

        _context = getContext();
   
        createActions();
        
        filterLabel = new JLabel();
         
        // The field starts showing the placeholder in the disabled color to mark it as a hint, not
        // a real filter.
        filter = new JTextField(DataProfilerEditor.DEFAULT_FILTER_TEXT);
        
         //To set the grey color to indicate this is default text 
         filter.setForeground(filter.getDisabledTextColor());    
         
         ResourceUtils.resLabel(filterLabel, filter, DataLrb.get("DATA_VIEWER_FILTER_LABEL"));
         filterLabel.getAccessibleContext().setAccessibleDescription(DataLrb.get("DATA_VIEWER_FILTER_LABEL_ADA"));
         filterLabel.setToolTipText(DataLrb.get("DATA_VIEWER_FILTER_LABEL_ADA"));


        filter.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    if(e.getKeyChar() == '\n') {
                        
                     if (_gui != null)
                     {
                     }
                    }
                }
        });
        
        filter.addFocusListener(new FocusAdapter() {
              public void focusGained( FocusEvent e ) {
            
            // The comparison trims and ignores case, so the placeholder is cleared even if its
            // case or spacing changed.
            if (filter.getText().trim().toUpperCase().equals(DataProfilerEditor.DEFAULT_FILTER_TEXT.toUpperCase())) {
                
                filter.setText("");
                filter.setForeground(filter.getCaretColor());    
                
            } 
          }
          public void focusLost( FocusEvent e ) {
            
            // Only a completely empty field gets the placeholder back. Text made only of spaces is
            // kept.
            if (filter.getText().equals("")) {
                
                filter.setText(DataProfilerEditor.DEFAULT_FILTER_TEXT);
                filter.setForeground(filter.getDisabledTextColor());
                
            }
          }
        });    
   
    }
 
    /** Retrieves the context menu listener.
     *
     *  @return the context menu listener
     */ 
    public ContextMenuListener getContextMenuListener() {
      return null; 
    }
    
  /** Retrieves the GUI representing this instance. If gui is null it will create
     * the data profile view panel.
     *
     *  @return the GUI object
     */ 
    public Component getGUI() {
      try{
        
        if ( _gui == null )
        {
             // The panel is built lazily on first request and reused after that. If building
             // fails, the error is printed and null is returned.
             _gui = new DataProfileViewPanel(this, getContext());
        }
      }catch (Exception e){
          e.printStackTrace();
      }
      return _gui;
    }

    public void initialize() {
       _context = getContext();
   }

    /**
     * Closes the profile panel too, so it stops listening to the preference settings.
     */
    public void close() {
        super.close();
        if (_gui != null) {
            ((DataProfileViewPanel) _gui).close();
        }
    }

   private void createActions() {
       
   }

   public boolean handleEvent(IdeAction ideAction, Context context) {
       return false;
   }

   public boolean update(IdeAction ideAction, Context context) {
       return false;
   }
    public void refresh() {
    }
    
     /**
     * get the help info for this editor
     */
    public HelpInfo getHelpInfo()
    {
       assert(_gui != null) :
                "getHelpInfo can not be called if _gui has not been loaded.";                    
       // The help topic is fixed; the assertion requires the GUI to have been created first.
       return new HelpInfo("data_profile_viewer_statistics");
    }
    
}
