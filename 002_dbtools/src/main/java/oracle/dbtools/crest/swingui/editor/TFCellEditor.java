/*
 * A one-click text cell editor for a JTable that does not accept blank names and, in a
 * column-group table, names already in use. getTableCellEditorComponent loads the cell value and
 * remembers it as the original text. stopCellEditing then checks the trimmed entry. On failure it
 * warns the user, restores the original text, marks the field with a border, keeps focus there and
 * keeps editing open.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.relational.ColumnGroupsTableModel;

public class TFCellEditor extends DefaultCellEditor implements FocusListener {

    private static final long serialVersionUID = -1238416927237741284L;
    private JTextField tf;
    private String val;
    private  JTable tab;
        
	/**
	 * Registers itself as the field's focus listener and sets a single click to start editing,
	 * instead of DefaultCellEditor's usual two.
	 */
	public TFCellEditor (JTextField textField) {
	      super(textField);
	      tf=textField;
	      tf.addFocusListener(this);
	      super.setClickCountToStart(1);
	}

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // The value must not be null, since it is turned into a string without a check.
        tf.setText(value.toString());
        tf.selectAll();
        tf.setBorder(null);

        // The text at the moment editing starts; stopCellEditing restores it when a check fails.
        val = tf.getText();
        tab=table;
        return tf;
    }
	
    @Override
    public void focusGained(FocusEvent e) {
        tf.selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public boolean stopCellEditing()
    {
      JTextField text = (JTextField)getComponent();

      // The checks use the trimmed text. For example "  " counts as empty and is rejected.
      String v = text.getText().trim();
      if (v.length() == 0)
      {
            JOptionPane.showMessageDialog(null,
                    oracle.dbtools.crest.swingui.editor.relational.Messages.getString("TablePropertiesDialogEx.NameNotNull"), //$NON-NLS-1$
                    oracle.dbtools.crest.swingui.editor.relational.Messages.getString("TFCellEditor.TFCellEditor.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
            text.setText(val);
            text.setBorder(new LineBorder(Color.black));
            text.requestFocusInWindow();
            return false;
      }
      else if (tab.getModel() instanceof ColumnGroupsTableModel){
    	  int i = 0;
    	  Iterator<Table.ColumnGroup> it = ((ColumnGroupsTableModel)tab.getModel()).getColumnGroupList().iterator();
    	  
    	  while (it.hasNext() ){
    		  Table.ColumnGroup di = it.next();
              // A match with another group is rejected. If the entry equals the original value, it
              // is allowed, so a cell left unchanged can still be committed even though its own
              // group has that name.
              if (di.getName().equals(v) && !v.equals(val)) {
                  JOptionPane
                  .showMessageDialog(
                          null,
                          oracle.dbtools.crest.swingui.editor.relational.Messages.getString("TablePropertiesDialogEx.ColumnGrNameExists"), oracle.dbtools.crest.swingui.editor.relational.Messages.getString("TFCellEditor.TFCellEditor.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
                  text.setText(val);
                  text.setBorder(new LineBorder(Color.black));
                  text.requestFocusInWindow();
                  return false;}
    		  
    		  i++;}
      }

      return super.stopCellEditing();
    }

}
