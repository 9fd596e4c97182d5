/*
 * Supplies completion suggestions for a grid filter text field and writes the chosen one back into
 * the field's document. getInsightData reads the text before the caret, offers the
 * GridFilterField's saved filters that match that whole text, then offers its column names matched
 * against the word being typed. completeInsight either replaces that word, appends after trailing
 * whitespace, or overwrites the whole document when there is no earlier space. Document read and
 * write failures are logged at WARNING and otherwise ignored.
 */
package oracle.dbtools.raptor.controls.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.ui.search.SearchMatcher;

public class GridFilterInsightProvider implements FieldInsightProvider {

    private GridFilterField _field;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public GridFilterInsightProvider(GridFilterField field) {
        _field = field;
    }
    
    private DefaultListCellRenderer _renderer;
    
    /**
     * Suggestions come back with matching saved filters first, then column names, except that a
     * column accepted by the prefix matcher after whitespace is moved ahead of everything.
     */
    public Object[] getInsightData(Document document, int i) {
        ArrayList ret = new ArrayList();
        try {
            
            String text = document.getText(0, i);
            List<String> persistedFilters =  _field.getPersistedFilters();
            if(persistedFilters != null) {
                for (String persistedFilter : persistedFilters) {
                    if(SearchMatcher.getSubstringMatcher(text, true).matches(persistedFilter)) {
                        ret.add(persistedFilter);
                    }
                }
                
            }
            List<String> columnNames = _field.getColumnNames();
               if(columnNames != null) {
                   for (String columnName : columnNames) {
                       // When the caret ends a word, only the text after the last space is
                       // matched; with no space lastIndexOf gives -1, so "ab" is matched as "ab"
                       // and "x = ab" also as "ab".
                       if(text.length() != 0 && !Character.isWhitespace(text.charAt(text.length()-1)))  {
                         int index = text.lastIndexOf(" ");
                           if(SearchMatcher.getSubstringMatcher(text.substring(index +1, text.length()), true).matches(columnName)) {
                             ret.add(columnName);
                           }
                       } else {
                           // Empty text or a trailing space offers every column; each one the
                           // prefix matcher accepts is inserted at index 0, so later matches end
                           // up before earlier ones.
                           if (SearchMatcher.getPrefixMatcher(text, true, true).matches(columnName)) {
                               //Carat on an empty space
                               ret.add(0, columnName);
                           } else {
                               ret.add(columnName);
                           }
                       }
                }
            }
        } catch (BadLocationException e) {
            logger.log(Level.WARNING, "", e);
        }// end try-catch
        return ret.toArray();
    }

    /**
     * Insight is offered at every caret position, and isAutoPopupChar below accepts every
     * character.
     */
    public boolean handlesInsight(Document document, int i) {
        return true;
    }

    public void completeInsight(Document document, int i, Object obj) {
        try {
            String text = document.getText(0, i);
            // A space only at index 0 fails this test, so " x" is overwritten as a whole, like
            // text with no space.
            if(text.length() > 0 && text.lastIndexOf(" ") > 0) {
               if(Character.isWhitespace(text.charAt(text.length()-1))) {
                   //Add to the end of the document.
                   document.insertString(i, (String)obj, null);
               } else {
                   if(i-1 > -1) {
                       // Removal runs from just after the last space before the caret to the end
                       // of the document, so text after the caret goes too; e.g. "a = b" with the
                       // caret at the end drops "b" at offset 4 and inserts the choice there.
                       document.remove(text.lastIndexOf(" ") + 1,document.getLength() - text.lastIndexOf(" ") -1 );
                       document.insertString(text.lastIndexOf(" ") + 1, (String)obj, null);
                   }
               }
            } else {
                //Overwrite the entire document
                document.remove(0,document.getLength());
                document.insertString(0, (String)obj, null);
            }
        } catch (BadLocationException e) {
            logger.log(Level.WARNING, "", e);
        } 
    }
     /**
      * Created on the first call and reused by every later call.
      */
     public ListCellRenderer getCellRenderer() {
        if (_renderer == null) {
            _renderer = new DefaultListCellRenderer();
        }

        return _renderer;
    }

    public boolean isAutoPopupChar(char c) {
      return true;
      }
}
