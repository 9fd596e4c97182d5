/*
 * Combo box whose renderer shows model objects by their long name, or by toString once
 * standardType is set.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.dbtools.crest.model.ModelObject;

public class JLNComboBox extends JComboBox {
	/**
	 * Read by the renderer at paint time, so a change shows on the next repaint.
	 */
	private boolean standardType=false;
    public JLNComboBox() {
        super();
        this.setRenderer(new ComboBoxRenderer());
    }

    public JLNComboBox(Object[] items) {
        super(items);
        this.setRenderer(new ComboBoxRenderer());
    }
    
    public JLNComboBox(Vector items) {
        super(items);
        this.setRenderer(new ComboBoxRenderer());
    }
    
    public JLNComboBox(ComboBoxModel aModel) {
        super(aModel);
        this.setRenderer(new ComboBoxRenderer());
    }
    
    public boolean isStandardType() {
		return standardType;
	}

	public void setStandardType(boolean standardType) {
		this.standardType = standardType;
	}

	class ComboBoxRenderer extends JLabel implements ListCellRenderer {
       
        public ComboBoxRenderer() {
            
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, 
            boolean isSelected, boolean cellHasFocus) {
           // A null item renders as a single space. Non-model items, and every item while
           // standardType is true, use toString.
           String txt=" ";
           if (value!=null) {
        	   if(!standardType && value instanceof ModelObject){
        		   txt=((ModelObject)value).getLongName();
        	   }else{
        		   txt=value.toString(); 
        	   }
            
            }
            
            // Only the text is set on this one shared label, which is returned for every cell.
            // isSelected and cellHasFocus are not used, so its colours do not change with
            // selection.
            setText(txt);
            
            return this;
        }
        
    }
}
