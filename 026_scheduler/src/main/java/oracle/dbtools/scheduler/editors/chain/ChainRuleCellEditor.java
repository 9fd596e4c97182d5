/*
 * Builds the Swing component that edits one cell of a table holding a single chain rule, and
 * chooses the component by row index. The condition row gets a completion field that offers
 * ChainGraphModel's reserved words as the user types. The action and comments rows get editable
 * text fields, and every other row gets a read-only one. A null value is shown as the text "NULL".
 * The component built is kept in the renderer field, and getValue reads the edit back from it, so
 * getComponent must run for a cell before getValue.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.raptor.controls.celleditor.ICellEditor;
import oracle.javatools.controls.completionfield.CompletionTextField;
import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.ui.search.SearchMatcher;

public class ChainRuleCellEditor implements ICellEditor {

	/**
	 * These are compared with the row argument, not the column, so each table row carries one
	 * property of the rule, in this order.
	 */
	final static public int COL_OWNER=0; 
	final static public int COL_CHAIN_NAME=1; 
	final static public int COL_RULE_OWNER=2; 
	final static public int COL_RULE_NAME=3; 
	final static public int COL_CONDITION=4; 
	final static public int COL_ACTION=5; 
	final static public int COL_COMMENTS=6; 
		
	/**
	 * Holds the component getComponent built last. getValue reads from it and returns null while
	 * it is still null.
	 */
	JComponent renderer = null;
	
	public ChainRuleCellEditor() {
	}

	@Override
	public JComponent getComponent(JTable table, Object value, int row, int column) {
		renderer=null;
		System.out.println("ChainStepCellEditor("+row+", "+column+")");
		// True only for rows 4, 5 and 6, so every other row ends in the default branch as a
		// read-only field.
		boolean editable = row==COL_CONDITION||row==COL_ACTION||row==COL_COMMENTS;
		switch (row) {
		case COL_CONDITION: {
			FieldInsightProvider insightProvider =
			    new FieldInsightProvider() {
			      private Logger logger = Logger.getLogger(getClass().getName());
			      private DefaultListCellRenderer listRenderer;
			      
			      // Replaces the word being typed before the caret with the chosen item. For
			      // example, text "A AND ST" with the caret at 8 has its last space at 5, so the 2
			      // characters "ST" from index 6 are removed and the item is inserted at 6. When
			      // the text ends in whitespace, the item is simply inserted at the caret. When
			      // there is no space after index 0, the whole document, including any text after
			      // the caret, is replaced by the item.
			      public void completeInsight(Document document, int offset, Object item) {
			        try {
			        	final String text = document.getText(0, offset);
			        	if(text.length()>0&& text.lastIndexOf(" ")>0) {
			        		if(Character.isWhitespace(text.charAt(text.length()-1))) {
				        		document.insertString(offset, (String)item, null);
			        		}else {
			        			if(offset-1>-1) {
			        				// Removes only the partial word up to the caret; any text
			        				// after the caret is kept.
			        				document.remove(text.lastIndexOf(" ")+1, offset-text.lastIndexOf(" ")-1);
			        				document.insertString(text.lastIndexOf(" ")+1, (String)item, null);
			        			}
			        		}
			        	}else {
			        		document.remove(0, document.getLength());
			        		document.insertString(0, (String)item, null);
			        	}
			        } catch (BadLocationException e) {
			          logger.log(Level.WARNING, "", e);
			        }
			      }

			      @Override
			      public ListCellRenderer getCellRenderer() {
			        if (listRenderer == null) {
			          listRenderer = new DefaultListCellRenderer();
			        }
			        return listRenderer;
			      }

			      @Override
			      public Object[] getInsightData(Document document, int offset) {
			        ArrayList<String> data = new ArrayList<String>();

			        try {
			          String text = document.getText(0, offset);
			          List<String> words = Arrays.asList(ChainGraphModel.getReservedWords());
			          if (words != null) {
			            for (String cf : words) {
			            	// at the start of a word offer every word, prefix matches first
			            	if (text.length() == 0 ||Character.isWhitespace(text.charAt(text.length()-1))) {
				            	if (SearchMatcher.getPrefixMatcher(text, true, true).matches(cf)) {
					                data.add(0, cf); // exact beginning goes first
					            } else {
					                data.add(cf);
					            }
			            	} else {
			            		// otherwise only words containing the last typed word
				            	int start=0;
				            	// A space at index 0, or no space at all, leaves start at 0.
				            	if(text.lastIndexOf(" ")>0&&text.lastIndexOf(" ")<text.length()) {
				            		start=text.lastIndexOf(" ");
				            	}
				            	if (SearchMatcher.getSubstringMatcher(text.substring(start+1, text.length()), true).matches(cf)) {
				            		data.add(cf);
				            	}		            		
			            	}
			            }
			          }
			        }catch (BadLocationException e) {
			            logger.log(Level.WARNING, "", e);
			          }
			        return data.toArray();
			      }
			      @Override
				public boolean isAutoPopupChar(char p_char) {
					// constant trigger
					return true;
				}
			      @Override
			      public boolean handlesInsight(Document document, int offset) {
			        // This claims every offset, and isAutoPopupChar accepts every character, so
			        // insight is never withheld because of caret position or the key typed.
			        return true;
			      }
			    };
			final CompletionTextField textField = new CompletionTextField();
			// A null value is shown as the text "NULL", which getValue returns as null.
			textField.setText(value==null ? "NULL" : value.toString());
			textField.setEditable(true);
			textField.getPopupHandler().registerInsightProvider(insightProvider);
			renderer=textField;
			break;
		}
		// These rows are editable, because editable is true for them.
		case COL_ACTION: case COL_COMMENTS: 
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);
			break;
		// Rows other than 4, 5 and 6 arrive here with editable false, so they are displayed but
		// cannot be changed.
		default:
			renderer = new JTextField(value==null ? "NULL" : value.toString());
			((JTextField)renderer).setEditable(editable);	

		}
		return renderer;
	}

	


	/**
	 * Reads the edit back from whatever component getComponent last built; "NULL" becomes null.
	 */
	public Object getValue() {
		if(renderer instanceof JTextField){
		String text=((JTextField)renderer).getText();
		return "NULL".equals(text) ? null : text;
	}else if(renderer instanceof JComboBox){
		// A combo box's "NULL" item or an empty selection is read back as null, the same as in the
		// text-field branch.
		Object value=((JComboBox)renderer).getSelectedItem();
		if(value == null || value.equals("NULL")) value = null;
		return value;
	}else if(renderer instanceof JSpinner){
		return ((JSpinner)renderer).getValue();
	}else 
		return null;
	}

	/**
	 * A non-Boolean value goes through Boolean.valueOf on its upper-cased text, which gives true
	 * only for "true" in any case; "Y" or "1" select false. A null value keeps the box's first
	 * item, true, selected.
	 */
	protected static JComponent getBoolean(Object value, boolean editable) {
		JComboBox box = new JComboBox<Boolean>(new Boolean[]{true,false});
		if(value!=null){
			if(value instanceof Boolean)
				box.setSelectedItem(value);
			else
				box.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
		}
		box.setEditable(editable);
		return box;
	}
}
