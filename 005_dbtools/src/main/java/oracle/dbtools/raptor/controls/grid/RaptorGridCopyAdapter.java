/*
 * Moves cell text between a RaptorGridTable selection and the system clipboard as tab-separated
 * rows. Copy walks every selected row across all columns, takes only cells the grid reports
 * selected, quotes values holding tabs or line breaks, and pushes the old clipboard onto
 * ClipboardStack before setting the new text; a cut also blanks each editable copied cell. Paste
 * splits clipboard text with the inner ClipBoardPasteAdapter, which reads that quoting back, and
 * writes fields outward from the first selected cell. Subclasses can change text, header and
 * editability lookups through getValue, getColumnName and valueCanBePasted.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;

import oracle.javatools.clipboard.ClipboardStack;

public class RaptorGridCopyAdapter {

    /**
     * The table every copy, cut and paste reads from and writes to; set once in the constructor.
     */
    protected final RaptorGridTable _grid;

    /**
     * Text used for null cells when copying and for a null display value in getValue; empty until
     * setNullString changes it.
     */
    protected String _nullValue = "";

    public RaptorGridCopyAdapter(final RaptorGridTable table) {
        _grid = table;
    }

    public void setNullString(String nullString) {
        _nullValue = nullString;
    }

    public String getNullString() {
        return _nullValue;
    }

    /**
     * Copy needs at least one selected row, plus either row selection enabled on the grid or at
     * least one selected column.
     */
    public boolean canCopy() {
        return isSelectionSizeOk(_grid.getSelectedRowCount(), _grid.getSelectedRows()) &&
                (_grid.getRowSelectionAllowed() ||
                    isSelectionSizeOk(_grid.getSelectedColumnCount(),
                                      _grid.getSelectedColumns())
                );
    }

    /**
     * Cut and paste are offered only on an editable grid; cut also needs a selection that canCopy
     * accepts.
     */
    public boolean canCut() {
        return (_grid.isEditable() ? canCopy() : false);
    }

    public boolean canPaste() {
        return (_grid.isEditable() ? true : false);
    }

    /**
     * Both short overloads copy without a header row.
     */
    public boolean copyToClipboard() {
        return copyToClipboard(false, false); // add false for header
    }
    public boolean copyToClipboard(final boolean cut) {
        return copyToClipboard(cut, false); // add false for header
    }

    /**
     * Puts only the names of the columns selected in the first selected row on the clipboard,
     * joined by ", " and quoted like cell values; with no selected row, reading rowsSelected[0]
     * throws ArrayIndexOutOfBoundsException.
     */
    public void copyHeadertoClipboard() {
        final int MAX_CELL_CHARS = 10; // just to build buffer
   
        int numRows = _grid.getSelectedRowCount();
        int[] rowsSelected = _grid.getSelectedRows();
        int columnCount = _grid.getColumnCount();;
        int[] colsSelected = _grid.getSelectedColumns();
        Object data = null;
        int dataCount = 0;
        StringBuilder buf = new StringBuilder(numRows * columnCount * MAX_CELL_CHARS);
 // then append column header to show what it is that you are copying       
             dataCount = 0;
            for (int j = 0; j < columnCount; ++j) {
                   	 if (_grid.isCellSelected(rowsSelected[0], j)) {
                data = getColumnName(j);
                        String stringValue = sanitizeStringForCopy(new String(data.toString()));
                        // dataCount never reaches columnCount inside this loop, so the separator
                        // goes before every name but the first.
                        if (dataCount != 0 && dataCount <= columnCount - 1) {
                    buf.append(", ");
                }
                buf.append(stringValue);
                dataCount ++;
                		} // end if column select
            }       // end for       
      StringSelection ss = new StringSelection(buf.toString());
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        ClipboardStack.pushCurrentClipboard();
        cb.setContents(ss, ss);
    }
    
    public boolean copyToClipboard(final boolean cut, final boolean hdrinc) {
        final int MAX_CELL_CHARS = 10; // just to build buffer
   
        int[] rowsSelected = _grid.getSelectedRows();
        int[] colsSelected = _grid.getSelectedColumns();
        Object data = null;
        int dataCount = 0;
        int numRows = _grid.getSelectedRowCount();
        int columnCount = _grid.getColumnCount();
        // The capacity is only a starting hint, e.g. 3 rows by 4 columns reserve 120 chars; the
        // builder grows as needed.
        StringBuilder buf = new StringBuilder(numRows * columnCount * MAX_CELL_CHARS);
        // first append the column names
        if (hdrinc&&rowsSelected.length>0) {
            // The header lists, tab-separated, the names of columns selected in the first selected
            // row, and is written only when some row is selected.
            dataCount = 0;
            for (int j = 0; j < columnCount; ++j) {
           	 if (_grid.isCellSelected(rowsSelected[0], j)) {
                data = getColumnName(j);
                String stringValue = sanitizeStringForCopy(new String(data.toString()));
                if (dataCount != 0 && dataCount <= columnCount - 1) {
                    buf.append("\t");
                }
                buf.append(stringValue);
                dataCount ++;
            		} // end if column select
            }       // end for       
            // if only copying one line then add a carriage return
            if (rowsSelected.length ==1&&buf.length()>0) {
                // With a single row the newline ending the header is added here; with several rows
                // the row loop adds it before each row instead.
                buf.append("\n");
            }
            
        }
         // Rows are separated by a newline written before each row once the buffer has text, so
         // nothing trails the last row; e.g. two rows A,B and C,D with a header give
         // "H1\tH2\nA\tB\nC\tD".
         for (int i : rowsSelected) {
        	 // if more than one row then add carriage return
        	 if (rowsSelected.length>1&&buf.length()>0) {
                 buf.append("\n");
                 
             }

            dataCount = 0;
            for (int j = 0; j < columnCount; ++j) {
           	 if (_grid.isCellSelected(i, j)) {
                if (dataCount != 0 && dataCount <= columnCount - 1) {
                    buf.append("\t");
                }
                ++dataCount;
                data = _grid.getValueAt(i, j);
                String stringValue;
                // Cells holding a JLabel are copied from the label itself rather than through
                // getValue.
                if (data instanceof JLabel) {
                    JLabel lbl = (JLabel) data;
                    stringValue = lbl.getText();
                    // Grab the accessible name or description if the label text is empty.
                    if ((stringValue==null) || (stringValue.length() == 0)) {
                        AccessibleContext actx = lbl.getAccessibleContext();
                        stringValue = actx.getAccessibleName();
                        if ((stringValue==null) || (stringValue.length() == 0)) {
                            stringValue = actx.getAccessibleDescription();
                        }
                    }
                } else {
                    // Other non-null values go through getValue with Integer.MAX_VALUE as the
                    // width; null values become _nullValue directly.
                    stringValue = (data!=null)?getValue(i, j, Integer.MAX_VALUE):_nullValue;
                }
                buf.append(sanitizeStringForCopy(stringValue));
                // Each editable cell is cleared right after it is read. An active editor is
                // cancelled first so its pending value is dropped rather than written back.
                if (cut && _grid.isEditable() && valueCanBePasted(i, j)) {
                    if (_grid.isEditing()) {
                        _grid.getCellEditor().cancelCellEditing();
                    }
                    // A cut cell is set to an empty string, not to null.
                    _grid.setValueAt("", i, j);
                }
            	} // end if column select
            }
        }
   
        StringSelection ss = new StringSelection(buf.toString());
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        ClipboardStack.pushCurrentClipboard();
        cb.setContents(ss, ss);
        // Only a cut changes cells, so only a cut needs the repaint.
        if (cut) {
            _grid.repaint();
        }

        // Always returns true.
        return true;
    }

    /**
     * Does nothing unless the grid is editable and at least one row is selected; fields are placed
     * from the first selected row and first selected column (column 0 when none), in one of three
     * ways chosen by the shape of the selection.
     */
    public void pasteToJTable() {
        if (_grid.isEditable()) {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            int[] rowSelectedIndex = _grid.getSelectedRows();
            int[] colSelectedIndex = _grid.getSelectedColumns();
            int rowStart = 0;
            int columnStart = 0;
            if (rowSelectedIndex.length > 0) {

                rowStart = rowSelectedIndex[0];
                columnStart = colSelectedIndex.length > 0 ? colSelectedIndex[0] : 0;
                
                try {
                    // Clipboard content without a string flavor throws here; this and any later
                    // failure is logged at WARNING with the first stack frame as message, and
                    // pasting stops, keeping cells already written.
                    String xyz = (String) cb.getContents(this).getTransferData(DataFlavor.stringFlavor);
                    ClipBoardPasteAdapter gmCsv = new  ClipBoardPasteAdapter(xyz);  
                    List list= gmCsv.readAllRows();
                    int startRow = 0;
                    int startCol = 0;
                    // Field j of clipboard row i targets cell (rowStart + i, columnStart + j);
                    // e.g. anchor (5,2) and a 2 by 3 block cover rows 5-6 and columns 2-4.
                    for (int i = startRow; i < list.size(); i++) {
                    	String porf[] = ((String[]) list.get(i));
                        for (int j = startCol; j < porf.length; j++) {
                            Object data = porf[j];
                        	// With several rows selected, a field is written only if its target
                        	// cell is selected, inside the grid and editable, so the selection
                        	// clips the pasted block.
                        	if (rowSelectedIndex.length>1){
                        		if (_grid.isCellSelected(rowStart + i, columnStart + j)) {
                            if ((rowStart + i < _grid.getRowCount()) &&
                                (columnStart + j < _grid.getColumnCount())) {
                                if (valueCanBePasted(rowStart + i, columnStart + j)) {
                                    _grid.setValueAt(data, rowStart + i,
                                                             columnStart + j);
                                }
                            }
                                	}
                        		 // ONLY one row selected so look at the copied data
                        	}  else if (rowSelectedIndex.length==1) {
                        		// One row with several selected columns is clipped by the
                        		// selection the same way.
                        		if (colSelectedIndex.length>1){
                        			if (_grid.isCellSelected(rowStart + i, columnStart + j)) {
                                        if ((rowStart + i < _grid.getRowCount()) &&
                                            (columnStart + j < _grid.getColumnCount())) {
                                            if (valueCanBePasted(rowStart + i, columnStart + j)) {
                                                _grid.setValueAt(data, rowStart + i,
                                                                         columnStart + j);
                                            }
                                        }
                                    			}

                        		} else {
                        			// only one row and column selected, so paste data into table until either the data or the rows or cols are exhausted
			                              if ((rowStart + i < _grid.getRowCount()) &&
			                                  (columnStart + j < _grid.getColumnCount())) {
			                                  // One row and at most one column selected: the block
			                                  // is pasted from the anchor, clipped only by the
			                                  // grid edges and editability, and any open editor is
			                                  // cancelled before each write so its pending value
			                                  // is dropped.
			                                  if (valueCanBePasted(rowStart + i, columnStart + j)) {
			                                      if (_grid.isEditing()) {
			                                          _grid.getCellEditor().cancelCellEditing();
			                                      }
			                                      _grid.setValueAt(data, rowStart + i,
			                                                               columnStart + j);
			                                  }
			                              }
			                          }
                        }
                        }
                    } // end loop
                    gmCsv.close();
                    _grid.repaint();
                } catch (Exception e) {
                	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e
                            .getStackTrace()[0].toString(), e);
                }
            }
        }
    }

    /**
     * Splits pasted text into rows of tab-separated fields, line by line; a field starting with a
     * double quote may span lines until a quote followed by a tab or the line end closes it.
     */
    private class ClipBoardPasteAdapter {

        private BufferedReader _reader;

        /**
         * Flag indicating if all rows have been read
         */
        public boolean _hasMore = true;

        private char _separator = '\t';

        private char _quotechar = '"';

        /**
         *  Create a CSV reader instance based on the passed in sting
         *  passed into the Stringreader
         * 
         * @param scp Clipboard containing
         *            data
         */
        public ClipBoardPasteAdapter(String scp) {
            this(new BufferedReader(new StringReader(scp)));

        }
            
        /**
         * Create a CSV reader instance based on the passed in reader
         * 
         */
        public ClipBoardPasteAdapter(BufferedReader reader) {
            _reader = reader;

        }

        /**
         * Stand up the reader and read all the rows into a list.
         */
        public List readAllRows() throws IOException {
            // Reads until the reader is exhausted; the null returned at end of input is not added
            // as a row.
            List res = new ArrayList();
            // Process the rest of the file
            while (_hasMore) {
                String[] row = this.readNextRow();
                if (row != null) {
                    res.add(row);
                }
            }
            return res;
        }
        public String[] readNextRow() throws IOException {
            return parseRow(getNextRow());
        }
        /**
         * readLine strips a trailing \n, \r or \r\n; once it returns null, _hasMore turns false
         * and stays false.
         */
        private String getNextRow() throws IOException {
            String next = _reader.readLine();
            if (next == null) {
                _hasMore = false;
            }
            return   _hasMore ? next : null;
        }
        /**
         * Returns null only for a null line; otherwise at least one field, so an empty line gives
         * a single empty field.
         */
        private String[] parseRow(String nextLine) throws IOException {
            if (nextLine == null) return null;
            List<String> resList = new ArrayList();
            StringBuffer sb = new StringBuffer();
            boolean inQuotes = false;
            // E.g. line a<TAB>"x followed by line y"<TAB>b parses as three fields: "a", "x\ny" and
            // "b".
            do {
                // Still inside quotes at a line end: the break becomes "\n" in the field (so a
                // copied \r\n comes back as \n) and the next line continues it; if input ends
                // first, the field keeps what was gathered.
                if (inQuotes) {
                    // continuing a quoted section, reappend newline
                    sb.append("\n");
                    nextLine = getNextRow();
                    if (nextLine == null) break;
                }
                for (int i = 0; i < nextLine.length(); i++) {

                    char c = nextLine.charAt(i);
                    // Opening and closing quotes are dropped, while any other quote, including one
                    // inside a quoted field not followed by a tab or line end, is kept as text; a
                    // tab inside quotes falls through to the final branch and stays in the field.
                    if (c == _quotechar && !inQuotes && sb.length() == 0) {
                        inQuotes = true; // quoted field opens at its start
                    } else if (c == _quotechar && inQuotes
                               && (i + 1 == nextLine.length() || nextLine.charAt(i + 1) == _separator)) {
                        inQuotes = false; // quoted field closes before a separator or line end
                    } else if (c == _separator && !inQuotes) {
                        resList.add(sb.toString()); //end of this field
                        sb = new StringBuffer(); // start work on next tokens
                    } else {
                        sb.append(c);
                    }
                }
            } while (inQuotes);

            // The last field has no tab after it, so it is added here; a line ending in a tab
            // yields a final empty field.
            resList.add(sb.toString());           
            
            return resList.toArray(new String[0]);
        }

        /**
         * Close the reader
         * 
         * @throws IOException -
         *             exception from reader
         */
        public void close() throws IOException {
            _reader.close();
        }
    }
    //
    // Model interface
    //
    protected static int[] _getColumnList(final RaptorGridTable table) {
        // Returns the column indexes 0 to n-1, e.g. {0, 1, 2} for three columns, or an empty array
        // for a null table.
        if (table == null)
            return new int[0];

        int columns = table.getColumnCount();
        int[] colums = new int[columns];

        for (int col = 0; col < columns; ++col)
            colums[col] = col;

        return colums;
    }

    protected String getValue(final int row, final int column, int width) {
        // Display text at the given width, with null replaced by _nullValue.
        String value = _grid.getDisplayValueAt(row,column,width);
        return (value!=null?value:_nullValue);
    }

    protected String getColumnName(final int column) {

        return _grid.getColumnName(column);

    }

    protected boolean valueCanBePasted(final int row, final int column) {


        // Paste and cut touch only cells the grid reports editable.
        return _grid.isCellEditable(row, column);
    }

    public static boolean isSelectionSizeOk(final int planned, final int[] colums) {

        // planned is ignored; the result only depends on the array having at least one entry.
        if (colums == null || colums.length == 0)
            return false;
     
        return true;
    }
    /*
     * sanitizeStringForCopy
     * Some strings have characters that are also used as seperators;
     */
    private String sanitizeStringForCopy(String orig) {
        // if this string contains the column seperator (or record / row termination) then encase the string in quotes.
        Matcher m1 = Pattern.compile("\r\n|[\r\n\u2028\u2029\u0085]|\t").matcher(orig);
          // Wraps the value in double quotes when it holds a tab, CR, LF, CRLF, U+2028, U+2029 or
          // U+0085, so the paste parser reads it back as one field.
          if (m1.find()) {
            return "\""+orig+"\"";
        }
        return orig;
    }
}
