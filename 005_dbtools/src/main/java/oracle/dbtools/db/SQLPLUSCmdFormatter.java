/*
 * Renders a JDBC result set as a fixed-width text report, shaped by SET options (pagesize,
 * linesize, colsep, headsep, heading, wrap, long) and per-column COLUMN commands read from the
 * ScriptRunnerContext. rset2sqlplus first sizes each column with getColumnSize and builds the
 * heading and dash lines, splitting headings on the heading separator through
 * convertToMultiLineHeader and multilineHeader. It then fits those lines to the line and page size
 * with adjustToLineandPageSize or adjustHeaderToLineandPageSize. Each row is read, NUMBER values
 * go through FORMAT masks, and each value is wrapped or truncated by checkFormatOptions, wrap,
 * wordwrap or truncate. The pieces are laid out line by line, folding columns past the linesize
 * and repeating titles and headings at page breaks, and each row's text is written to the target
 * as soon as it is built. The settings, heading buffers and column sizes live in fields that the
 * helper methods read during the call.
 */
package oracle.dbtools.db;

import java.awt.FontMetrics;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;
import oracle.dbtools.raptor.newscriptrunner.commands.BottomTitle;
import oracle.dbtools.raptor.newscriptrunner.commands.TopTitle;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.jdbc.OracleResultSet;
import oracle.sql.Datum;
import oracle.sql.NUMBER;

public class SQLPLUSCmdFormatter extends ResultSetFormatter {
	// private map to determine conversion nls format correct length
	private HashMap<Integer, Integer> m_nls_formats = new HashMap();
	/**
	 * Platform line separator, used to join and split every header and value line; line counts and
	 * the per-line budget both depend on its length.
	 */
	private static final String m_lineSeparator = System.getProperty("line.separator");
    /**
     * Negative values for linesize and pagesize mean the setting was not given; rset2sqlplus
     * reloads both from the context on each call.
     */
    private int m_linesize = -1;
    private int m_pagesize = -1;
    private String m_colsep = "";
    private String m_headsep = "";
    private String m_headsepchar = "";
    private String m_heading = "";
    private String m_wrap = "";
    private int m_long = -1;
    private TopTitle m_TopTitle = null;
    private BottomTitle m_BottomTitle = null;
    private StringBuffer m_header = new StringBuffer();
    private StringBuffer m_headerLine = new StringBuffer();
    private String [] m_columns = null;
    private Integer[] m_colsizes = null;
    /**
     * Width budget for one output line: linesize plus the separator length, so with linesize 80
     * and a one-character separator it is 81. It is widened when a column cannot fit the linesize.
     */
    private int m_delim_lnsize = -1;
    private StringBuffer m_empty_page = null;
    /**
     * Set once any row has had to fold onto more than one output line because the line budget ran
     * out.
     */
    private boolean m_foldedrows = false;

    
    /**
     * Builds its own empty ScriptRunnerContext, so all SET values and COLUMN commands come from
     * that fresh context.
     */
    public SQLPLUSCmdFormatter() {
    	super(new ScriptRunnerContext());
     }

    public SQLPLUSCmdFormatter(ScriptRunnerContext ctx) {
    	super(ctx);
    }
     
    /**
     * Writes the heading block once, then lays out each row and writes it, paging and folding by
     * the SET values, and returns how many rows were written. Rows are read from the cursor's
     * current position, and output stops at s_maxRows.
     */
    @Override
    public int rset2sqlplus(ResultSet rset, Connection conn, Object target, StringBuffer errBuff) throws IOException, SQLException {
        int rowCnt = 0;

        ResultSetMetaData metadata = rset.getMetaData();
        int colCnt = metadata.getColumnCount();
        Integer[] columnSize = new Integer[colCnt + 1];
        String[] columns = new String[colCnt + 1];
        String[] rowVals = null;
        StringBuffer columnsLines = new StringBuffer("");
        String columnDashes = null;
        String columnDashes1 = null;
        
        // COLUMN commands keyed by lower-case column name; each list holds that column's options
        // in the order given, and an option list whose first entry is "off" disables its
        // attributes.
        HashMap<String, ArrayList<String>> storedFormatCmds = m_scriptRunnerContext.getStoredFormatCmds();
        // These casts unbox Integer values, so the context must hold each of these settings with
        // exactly these types.
        m_pagesize = (Integer) m_scriptRunnerContext.getProperty("script.runner.setpagesize");
        m_linesize = (Integer) m_scriptRunnerContext.getProperty("script.runner.setlinesize");
        m_colsep = (String) m_scriptRunnerContext.getProperty("script.runner.setcolsep");
        m_headsep = (String) m_scriptRunnerContext.getProperty("script.runner.setheadsep");
        m_headsepchar = (String) m_scriptRunnerContext.getProperty("script.runner.setheadsepchar");
        m_heading = (String) m_scriptRunnerContext.getProperty("script.runner.setheading");
        m_wrap = (String) m_scriptRunnerContext.getProperty("script.runner.setwrap");
        m_long = (Integer) m_scriptRunnerContext.getProperty("script.runner.setlong");
        m_TopTitle = m_scriptRunnerContext.getTTitle();
        m_BottomTitle = m_scriptRunnerContext.getBTitle();
        // Starting width budget for a row line; it can be widened below when the linesize is too
        // small for the widest column.
        m_delim_lnsize = m_linesize + m_lineSeparator.length();
        Integer current_lns_per_page = 0;
        Integer Total_lns_per_page = 0;

        boolean multiline_headers;
        // if no rows are returned set the buffer to display that no rows were
        // selected and return
        if (!rset.isBeforeFirst()) {
            // isBeforeFirst is false when the set has no rows, so the no-rows message is written
            // and zero is returned without any heading.
            String message = ScriptRunnerDbArb.getString("NOROWS_SELECTED");
            write(target, message + m_lineSeparator + m_lineSeparator);
            return rowCnt;
        } else {
            // detect headsep and set multiline_headers
        	multiline_headers = hasMultiLineHeaders(storedFormatCmds, metadata);
            
            // set the column heading with ColumnName -- if the columnName
            // exceeds the heading Size, use the heading size in the row

            for (int num = 1; num < colCnt + 1; num++) {
            	String heading = "";
                String columnName = metadata.getColumnName(num).toLowerCase();
                int metaColumnType = metadata.getColumnType(num);
                // The width here (display size, FORMAT length or heading length) is the width used
                // for the heading, the dashes and every value of the column.
                columnSize[num] = getColumnSize(conn, metadata,num, storedFormatCmds);
                heading = getHeading(columnName, storedFormatCmds);
                // The raw column name is cut to the column width; a HEADING option, if present,
                // replaces it below.
                columns[num] = metadata.getColumnName(num).length() > columnSize[num]?metadata.getColumnName(num).substring(0, columnSize[num]):metadata.getColumnName(num);
                if (heading.equals("")) {
                    columns[num] = (metadata.getColumnName(num).length() > columnSize[num])?metadata.getColumnName(num).substring(0,columnSize[num]):metadata.getColumnName(num);
                    columnSize[num] = columnSize[num];
                } 
                // In multi-line mode a heading such as "Emp|Name" with '|' as the separator
                // becomes two lines, each cut to the column width; without multi-line mode the
                // heading text is only truncated.
                if (multiline_headers) {
                	String headingBuffer = "";
                	if (heading.equals("")) {
                	    headingBuffer = columns[num];
                	} else {
                	    headingBuffer = heading;
                	}
                    if (displayColumnAttributes(storedFormatCmds, columnName)) {
                    	convertToMultiLineHeader(columnSize[num], num, headingBuffer, columns);
                    }
                } else {
                	// truncate the heading to the column size
                    if (!heading.equals("") ) {
                        columns[num] = (heading.length() > columnSize[num])?heading.substring(0, columnSize[num]):heading;
                    }
                }
                // Columns marked NOPRINT add nothing to the heading or dash line; NUMERIC headings
                // are right-aligned to match right-aligned numbers, and the rest follow any
                // JUSTIFY option.
                if (printColumn(storedFormatCmds, columnName)) {
                	// numeric column headers are right justified
                	if (metaColumnType == Types.NUMERIC)
                		m_header.append(justify_right(columns[num], columnSize[num]));
                	else
                		m_header.append(justifyHeaders(storedFormatCmds, columnName.toLowerCase(), columns[num], columnSize[num]));
                }   
                // The dash underline is exactly as wide as the column, so a 10-wide column gets
                // ten dashes.
                char[] charBuff1 = new char[columnSize[num]];
                Arrays.fill(charBuff1, '-');
                if (printColumn(storedFormatCmds, columnName)) {
                    m_headerLine.append(charBuff1);
                    // In multi-line mode m_header is rebuilt from scratch by multilineHeader, so
                    // separators here go only into the dash line.
                    if (!multiline_headers) {
                        if (num < colCnt) {
                           m_header.append(m_colsep);
                           m_headerLine.append(m_colsep);
                        }
                    } else {
                        if (num < colCnt) {
                           m_headerLine.append(m_colsep);
                        }
                    }
                }
            }
            // Lays the per-column heading pieces side by side and bottom-aligns shorter headings,
            // replacing the single-line header built in the loop.
            if (multiline_headers) {
            	m_header = multilineHeader(
                        metadata,
                        storedFormatCmds, 
                        columnSize,
                        columns, 
                        getFontMetrics(), columns,true);
            } else {
            	// just in case, ensure no extra colsep is appended at the end of the header
            	if (m_header.length() > 0 && m_colsep.equals(m_header.substring(m_header.length() - 1)))
            		m_header.deleteCharAt(m_header.length() - 1);
            }
        	
            // columnsLines is the unpaged heading block: header line(s), separator, dash line,
            // separator.
            columnsLines.append(m_header);

            columnsLines.append(m_lineSeparator);

            if (m_headerLine.length() > 0 && m_colsep.equals(m_headerLine.substring(m_headerLine.length() - 1)))
            	m_headerLine.deleteCharAt(m_headerLine.length() - 1);

            columnsLines.append(m_headerLine);

            columnsLines.append(m_lineSeparator);
        }

        int screenSize = 0;

        StringBuffer rowVal = new StringBuffer("");
        // set initial buffer value
        StringBuffer allTextLeft = null;
        int pagelimit = 1;
        Integer pageNum = 0;
        Integer topTtl = 0;

        Integer bottomTtlLength = 0;

        // Copied to fields so that isAValidLinesize and the header-splitting helpers can see the
        // column widths.
        m_columns = columns;
        m_colsizes = columnSize;

        int num_newlines = 0;

        int pageheader_break_flag = 0;

        // compose the top title and column header page
        StringBuffer entireLinesBuff = new StringBuffer("");

        StringBuffer pageHeader = new StringBuffer("");

        if (m_heading.equalsIgnoreCase("ON")) {
            // With neither pagesize nor linesize set, the heading is written once and rows follow
            // with no paging.
            if (m_pagesize < 0 && m_linesize < 0) {
                write(target, columnsLines.toString());
            } else if (m_linesize == 0) {
                String message = ScriptRunnerDbArb.getString("ZERO_LNSIZE");
                write(target, message + m_lineSeparator + m_lineSeparator);
                return rowCnt;
            } else {
                // pageHeader contains the validated text to be put out to the
                // screen
                topTtl = getTotTitleLines();
                int offset = 0;
                StringBuffer tempPage = new StringBuffer("");

                // this is for column dashes issue
                if (multiline_headers) {
                	// The return value is a line counter from the header builder, reused as a
                	// break flag; pageHeader stays empty only when no column prints, so the
                	// unsplit header is used instead.
                	pageheader_break_flag = adjustHeaderToLineandPageSize(metadata, storedFormatCmds, m_colsizes, m_columns,pageHeader, pageNum);
                	if (pageHeader.length() == 0) {
                		pageHeader = columnsLines;
                	}
                } else {
                    // Splitting the single-line header across lines is done only when every column
                    // fits the linesize on its own; otherwise pageHeader stays empty here and is
                    // handled below.
                    if (isAValidLinesize()) {
                        pageheader_break_flag = adjustToLineandPageSize(
                    			metadata,
                    			storedFormatCmds, 
                    			m_colsizes,
                                m_header, 
                                m_headerLine, 
                                pageHeader, 
                                offset);
                    }
                }

                // now get adjusted pagesize back
                Total_lns_per_page = getAdjustedPagesize(pageHeader,topTtl);



                // Reached when at least one column is wider than the linesize, so the header could
                // not be split by column.
                if (m_pagesize >= 0 && !isAValidLinesize()) {
                    // test if we have a sequential linesizes greater than m_pagesize
                    int max_Linesize_PerLine = 0;
                    // A page needs more than four lines to show titles plus heading, or more than
                    // two without titles, before the unsplit heading is used.
                    if (m_pagesize > 2) {

                        if (m_scriptRunnerContext.getBTitleFlag() || m_scriptRunnerContext.getTTitleFlag()) {
                            if (m_pagesize > 4)
                                pageHeader = columnsLines;
                        } else {
                            if (m_pagesize > 2)
                                pageHeader = columnsLines;
                        }
                    }
                    // Sums the widths with a separator after every column except the last; widths
                    // 10 and 30 with colsep "|" give 10+1+30 = 41.
                    for (int i = 1; i < columnSize.length; i++) {
                        if (i < m_colsizes.length - 1) {
                            max_Linesize_PerLine = max_Linesize_PerLine + m_colsizes[i] + m_colsep.length();
                        }

                        else {
                            max_Linesize_PerLine = max_Linesize_PerLine + m_colsizes[i];
                        }
                    }

                    // When the full row is at most ten linesizes wide, every column wider than the
                    // linesize is narrowed to it; with linesize 20 and 41 total, 41/20 = 2 passes
                    // the test.
                    if (m_linesize > 0 && max_Linesize_PerLine / m_linesize <= 10) {
                        for (int i = 1; i < columnSize.length; i++) {

                            if (m_linesize < columnSize[i]) {
                                if (i < m_colsizes.length - 1)
                                    columnSize[i] = m_linesize + m_colsep.length();
                                else
                                    columnSize[i] = m_linesize;
                            }
                        }
                        m_delim_lnsize = m_linesize + m_lineSeparator.length();
                        StringBuffer Header_Tmp = new StringBuffer("");
                        // Each non-empty heading line is cut to its first linesize characters, and
                        // empty lines are dropped.
                        String[] headers = pageHeader.toString().split(m_lineSeparator);
                        for (int i = 0; i < headers.length; i++) {
                            if (headers[i].length() > 0) {
                                Header_Tmp.append(headers[i].substring(0, m_linesize));
                                Header_Tmp.append(m_lineSeparator);

                            }
                        }
                        pageHeader = Header_Tmp;
                    }

                    // A row wider than the linesize raises the budget to the full row width plus
                    // the separator, so a row is not folded by the budget test.
                    if (max_Linesize_PerLine > m_linesize)
                        m_delim_lnsize = max_Linesize_PerLine + m_lineSeparator.length();
                }
            }
        }

        // The first page starts with the top title and heading; current_lns_per_page counts lines
        // from here onward.
        StringBuffer top_ttlstr = getTopTitleAndHeader(pagelimit, pageHeader);
        entireLinesBuff.append(top_ttlstr);

        current_lns_per_page = numberofLines(top_ttlstr);
        bottomTtlLength = numberofLines(getBottomTitle(pagelimit));

        // One buffer per column, index 0 unused, holding the text of that column still to be
        // printed for the current row.
        ArrayList<StringBuffer> aList = new ArrayList<StringBuffer>();
        for (int i = 0; i < colCnt + 1; i++) {
            aList.add(i, new StringBuffer());
        }
        int lengthOfRowValue = 0;
        int firstColumnLength = 0;
        int remaining_delim_lnsize = 0;
        String older_column_delim = "";

        while (rset.next() && rowCnt < s_maxRows) {
            // Called once per row so the base class can stop a long output between rows.
            checkCanProceed();
            rowCnt++;
            Object columnObject = null;
            for (int colNum = 1; colNum < colCnt + 1; colNum++) {
                String value = "";
                columnObject = null;
                String columnName = metadata.getColumnName(colNum).toLowerCase();
                // Oracle result sets give Datum objects, so NUMBER values can be recognised and
                // formatted; if that read fails the plain JDBC value is used.
                if (rset instanceof OracleResultSet) {
                	try {
                        columnObject = ((OracleResultSet) rset).getOracleObject(colNum);
                	} catch (SQLException exx) {
                		columnObject = rset.getObject(colNum);
                	}
                } else {
                        columnObject = rset.getObject(colNum);
                }
                
				// With SET NULL text configured, a SQL NULL is shown as that text instead of an
				// empty value.
				if (m_scriptRunnerContext != null && columnObject == null) {
					String setNullStr = (String) m_scriptRunnerContext
							.getProperty("script.runner.setnull");
					if (setNullStr != null
							&& !setNullStr.equals(""))
						columnObject = setNullStr;
				}

                
				/*
				 * first handle any FORMAT options since they will do the formatting of the number
				 * if they are numbers
				 */
				if (storedFormatCmds.containsKey(columnName) && columnObject instanceof NUMBER) {
					// Only the first "format" token found in any option applies the mask; a first
					// option starting with "off" leaves the number in plain form.
					ArrayList<String> options = storedFormatCmds.get(columnName);
					for (int i = 0; i < options.size(); i++) {
		                if (i == 0 && (options.get(i).equalsIgnoreCase("off") || options.get(i).startsWith("off"))) {
		                	value = DataTypesUtil.stringValue(columnObject, conn);
		                	break;	 
		                }
		                String [] cmdArr = options.get(i).split(" ");
		                for (int indx=0; indx < cmdArr.length; indx++) {
							// The token after "format" is used as a number mask unless it starts
							// with 'a' or 'A'; "format 999.99" formats through the mask, "format
							// a20" only sets a width elsewhere.
							if (cmdArr[indx].equalsIgnoreCase("format") && cmdArr[indx+1].charAt(0) != 'a' && cmdArr[indx+1].charAt(0) != 'A') {
								String fmt = cmdArr[indx+1];
								// The NUMBER is read again through the Oracle getter so the mask
								// can be applied by toFormattedText.
								oracle.sql.NUMBER theNum =  ((OracleResultSet) rset).getNUMBER(colNum);
								try {
									value = theNum.toFormattedText(fmt, null);
								}  catch (SQLException ex){
									// The exception message text selects the fallback: masks that
									// toFormattedText does not handle go to the Roman and
									// hexadecimal code below.
									if (ex.getMessage().equalsIgnoreCase("Unimplemented method called")) {
										// Roman and Hexadecimal formats are converted here
										if (fmt.length() == 2 && ((fmt.startsWith("r") || fmt.startsWith("R")))) {
											value = RomanUtil.getRomanFmt(theNum.ceil().intValue(), columnSize[colNum]);
											if (Character.isLowerCase(fmt.charAt(0)))
												value = value.toLowerCase();
										} else if ((fmt.startsWith("x") || fmt.startsWith("X"))) {
											// Hexadecimal output uses the value rounded up; a
											// negative value cannot be shown, so it fills mask
											// length plus one with '#'.
											if (theNum.ceil().intValue() < 0) {
												char[] charBuff1 = new char[fmt.length()+1];
		                        				Arrays.fill(charBuff1, '#');
		                        				value = String.copyValueOf(charBuff1);
											} else if (Character.isLowerCase(fmt.charAt(0))) {
												value = String.format("%x", theNum.ceil().bigIntegerValue());
											} else {
 												value = String.format("%X", theNum.ceil().bigIntegerValue());
											}
										}
									} else if (ex.getMessage().equalsIgnoreCase("Invalid Oracle Number")) {
		                        		// A value that does not fit the mask is shown as a run of
		                        		// '#' as wide as the mask's formatted width.
		                        		char[] charBuff1 = new char[formattedNUMBERLength(fmt)];
		                        		Arrays.fill(charBuff1, '#');
		                        		value = String.copyValueOf(charBuff1);
									} else {
										// just default if not those couple of cases above
										value = DataTypesUtil.stringValue(columnObject, conn);
									}
								}
							}
		                }
					}
	                // just in case we exited and no value set use object
	                if (value.equals(""))
	                	value = DataTypesUtil.stringValue(columnObject, conn);
				} else {
					value = DataTypesUtil.stringValue(columnObject, conn);
				}
				StringBuffer columnVals = new StringBuffer();
				if (value != null)
					columnVals = new StringBuffer(DataTypesUtil.stringValue(value, rset.getStatement().getConnection()).replace("\r\n", m_lineSeparator));
                // rowVals is reused for every row, so after the loop it holds the values of the
                // last row read.
                if (m_scriptRunnerContext != null) {
                    if (rowVals == null) {
                        rowVals = new String[colCnt + 1];
                    }
                    rowVals[colNum] = columnVals.toString();
                }

                // Stores the column's full text; the layout loop below consumes it piece by piece.
                aList.set(colNum, columnVals);
            }
            boolean newLine_flag = false;
            boolean notDone_rowValue = false;
            boolean first_column = false;

            FontMetrics fontMetrics = getFontMetrics();
            remaining_delim_lnsize = 0;

            // completedColumns lists columns whose value was already split at a line break, so
            // later passes print their leftover text without reformatting it.
            Integer v = 0;
            ArrayList<Integer> completedColumns = new ArrayList<Integer>();
            // Each pass produces one output line of the row, possibly folded; another pass runs
            // while any column still has text after a line break.
            while (notDone_rowValue == false) {
                remaining_delim_lnsize = m_delim_lnsize;
                // next row
                notDone_rowValue = true;
                boolean lastColumn = false;
                for (int i = 1; i < colCnt + 1; i++) {
                    int metaColumnType = -1;
                    StringBuffer columnValStrBuff = new StringBuffer();
                    // Despite the name, true means the column is printed, and false means it is
                    // NOPRINT.
                    boolean skip_this_column = printColumn(storedFormatCmds, metadata.getColumnName(i).toLowerCase());
                    metaColumnType = metadata.getColumnType(i);
                    Datum colObj = null;
                    if (skip_this_column) {
                        try {
                        	// The Datum is read only to decide whether the value is a NUMBER; any
                        	// failure leaves it null and the value is treated as text.
                        	colObj = ((OracleResultSet) rset).getOracleObject(i);
                        }  catch (Exception e1) {
                        	// ok ignore we just reset to colObj to null 
                        	colObj = null;
                        }
                        if (completedColumns.contains(i)) {
                            columnValStrBuff = aList.get(i);
                        } else 
                            columnValStrBuff = checkFormatOptions(
                            		metadata, 
                            		i, 
                            		storedFormatCmds, 
                            		columnSize, 
                                    aList);
                        
                        // An empty buffer means no COLUMN option shaped the value; NUMBER values
                        // are then used as formatted above, and other values follow SET WRAP,
                        // except long columns, which are truncated.
                        if (columnValStrBuff.length() == 0) {
                        	if (colObj != null && colObj instanceof NUMBER) {
                              columnValStrBuff = aList.get(i);
                        	} else {
	                            if (m_wrap.equalsIgnoreCase("ON") && !isLongColumn(metaColumnType)) {
	                                columnValStrBuff = wrap(metaColumnType, columnSize[i], aList.get(i));
	                            } else {
	                                columnValStrBuff = truncate(metaColumnType, columnSize[i], aList.get(i));
	                            }
                        	}
                        }

                        int m_end_pos = columnValStrBuff.indexOf("\n");
                        // On Windows a bare "\n" not preceded by "\r" is widened to the platform
                        // separator so the split below matches.
                        if (System.getProperty("os.name").startsWith("Windows") && m_end_pos > 0) {
                        	if (!columnValStrBuff.substring(m_end_pos-1, m_end_pos).equals("\r"))
                        		columnValStrBuff = new StringBuffer(columnValStrBuff.toString().replaceAll("\\n", m_lineSeparator));
                        }
                        // Only the first line is printed in this pass; the rest goes back into
                        // aList and notDone_rowValue forces another pass.
                        m_end_pos = columnValStrBuff.indexOf(m_lineSeparator);
                        if (m_end_pos != -1) {
                            newLine_flag = true;
                            completedColumns.add(i);
                            StringBuffer longBuff = columnValStrBuff;
                            columnValStrBuff = new StringBuffer(columnValStrBuff.substring(0, m_end_pos));

                            StringBuffer rstStr;
                            if (longBuff.length() - 1 > m_end_pos) {
                            	rstStr = new StringBuffer(longBuff.substring(m_end_pos + m_lineSeparator.length()));
                            }
                            else
                            	rstStr = new StringBuffer("");
                                
                            aList.set(i, rstStr);
                            notDone_rowValue = false;
                            
                        } else {
                            aList.set(i, new StringBuffer(""));
                        }
                        // Pads the text with spaces until it reaches the column width measured in
                        // the font's space width.
                        font_width_adjustment(columnValStrBuff, fontMetrics, columnSize[i]);

                        // Numbers are right-aligned and everything else left-aligned, each within
                        // the width reached after padding.
                        if (colObj != null && colObj instanceof NUMBER)  {
                            // numbers are right justified
                            String right_justify = columnValStrBuff.toString();

                            columnValStrBuff = new StringBuffer(justify_right(right_justify.trim(), right_justify.length()));
                        } else {
                            // everything else is left justified
                        	String right_justify = columnValStrBuff.toString();
                            columnValStrBuff = new StringBuffer(justify_left(right_justify.trim(), right_justify.length()));
							
                        }

                    }
                    if (i == colCnt) {

                        lastColumn = true;
                    }
                    // Either both pagesize and linesize are set, or the column is not printed;
                    // otherwise the value is appended unpaged in the else branch.
                    if ((m_pagesize >= 0 && m_linesize >= 0) || skip_this_column == false) {
                        // A two-line heading with a column wider than the linesize uses simple
                        // paging: at each row's first column, the heading is repeated after a
                        // blank line once the page's lines are used.
                        if (numberofLines(pageHeader) == 2 && !isAValidLinesize() && skip_this_column ) {
                            if (current_lns_per_page >= m_pagesize * pagelimit && i == 1 ) {
                                pagelimit++;
                                entireLinesBuff.append(m_lineSeparator);
                                current_lns_per_page++;

                                // add the header again on page wrap
                                entireLinesBuff.append(pageHeader.toString());
                                current_lns_per_page = current_lns_per_page + numberofLines(pageHeader);
                            }
                            // A single-space separator follows every column, the last one
                            // included; any other separator goes only between columns.
                            if (m_colsep.equals(" "))
                                columnValStrBuff.append(m_colsep);
                            else if (i < colCnt)
                                columnValStrBuff.append(m_colsep);
                            older_column_delim = columnValStrBuff.toString();
                            entireLinesBuff.append(older_column_delim);
                            
                        } else if (m_pagesize >= 0 || m_linesize > 0) {
                            // The budget is reduced by the column width plus separator before the
                            // fit test, so a value of 0 or less means this column overflows the
                            // line.
                            if (skip_this_column)
                                remaining_delim_lnsize = remaining_delim_lnsize - (columnSize[i] + m_colsep.length());

                            // The column fits in the remaining line budget, which already had this
                            // column's width and separator subtracted; a column as wide as the line
                            // is printed alone on an empty line.
                            if (((remaining_delim_lnsize > 0 || remaining_delim_lnsize + columnSize[i] + m_colsep.length() == m_delim_lnsize) && !lastColumn)) {
                                if (skip_this_column) {
                                    String old_colDelm = "";
                                    // The last column carries no separator; older_column_delim
                                    // remembers the text just written so its trailing separator
                                    // can be blanked later.
                                    if (i == columnSize.length - 1)
                                        old_colDelm = columnValStrBuff.toString();
                                    else
                                        old_colDelm = columnValStrBuff.toString() + m_colsep;
                                    older_column_delim = old_colDelm;
                                    int min_lines_per_page = 0;
                                    int max_lines_per_page = 0;

                                    // With pagesize under 3, each new row at the first column
                                    // moves on to the next page count.
                                    if (m_pagesize < 3 && m_pagesize <= Total_lns_per_page && i == 1 && rowCnt > 1) 
                                        pagelimit++;

                                    // Page break test on the running line count: with 14 lines per
                                    // page, no bottom title and pagelimit 2, a new page starts
                                    // once 27 lines have been written.
                                    if (Total_lns_per_page > 0  && current_lns_per_page >= Total_lns_per_page * pagelimit - bottomTtlLength - 1) {
                                        if (bottomTtlLength > 0) {
                                        	entireLinesBuff.append(getBottomTitle(pagelimit));
                                            current_lns_per_page = current_lns_per_page + bottomTtlLength;
                                        }
                                        entireLinesBuff.append(m_lineSeparator);
                                        current_lns_per_page++;
                                        pagelimit++;
                                        // The next page begins with its top title and heading,
                                        // preceded by a blank line when that header has any lines.
                                        StringBuffer rowBuff = getTopTitleAndHeader(pagelimit, pageHeader);
                                        int headlens = numberofLines(rowBuff);

                                        if (headlens > 0) {
                                            entireLinesBuff.append(m_lineSeparator);
                                        }
                                        entireLinesBuff.append(rowBuff);

                                        current_lns_per_page = current_lns_per_page + headlens;
                                    }
                                    entireLinesBuff.append(old_colDelm);
                                    older_column_delim = old_colDelm;
                                    // detect new rowline size
                                    if (i == columnSize.length - 1 && colCnt == 1 && newLine_flag == true) {
                                        remaining_delim_lnsize = m_delim_lnsize;
                                        newLine_flag = false;
                                        break;
                                    }
                                    // When the row has already folded, the last column ends its
                                    // line and i-- re-enters the loop once more with lastColumn
                                    // set.
                                    if (i == columnSize.length - 1 && first_column == true) {
                                        entireLinesBuff.append(m_lineSeparator);
                                        if (m_pagesize > 0)
                                            current_lns_per_page++;
                                        i--;
                                        lastColumn = true;
                                    }
                                }
                            } else {
                                // The line ends before this column, so the separator after the
                                // previous chunk is replaced with spaces in the buffer.
                                if (remaining_delim_lnsize <= 0 && m_colsep.length() > 0 && !m_colsep.equals(" ")) {
                                    int position = -1;
                                    int old_lenth = 0;
                                    String str = older_column_delim;
                                    position = entireLinesBuff.lastIndexOf(str);
                                    str = replaceColSep(str);

                                    if (position > -1) {
                                    	old_lenth = str.length();
                                    	entireLinesBuff.replace(position, position + old_lenth, str);
                                    }
                                }
                                if (remaining_delim_lnsize <= 0)
                                    m_foldedrows = true;
                                // If an earlier column of this pass broke at a line separator and
                                // the budget ran out, the pass ends and this column's trimmed text
                                // is kept for the next pass.
                                if (newLine_flag == true && remaining_delim_lnsize <= 0) {
                                    // detect end line size and write to screen after the first column
                                    if (!first_column) {
                                    	entireLinesBuff.append(m_lineSeparator);
                                        if (m_pagesize > 0)
                                            current_lns_per_page++;
                                    }

                                    remaining_delim_lnsize = m_delim_lnsize;
                                    newLine_flag = false;
                                    allTextLeft = new StringBuffer(columnValStrBuff.toString().trim());

                                    if (aList.get(i).length() == 0)
                                        aList.set(i, allTextLeft);
                                    first_column = true;
                                    break;
                                } 
                                else if (remaining_delim_lnsize <= 0 && !lastColumn) {
                                    // Marks that the row is folding, so later columns start on a
                                    // new output line.
                                    first_column = true;
                                }
                                // i-- re-examines the same column on the next output line with its
                                // text trimmed, after the budget is reset below.
                                if (i <= columnSize.length - 1 && !lastColumn) {
                                    columnValStrBuff = new StringBuffer(columnValStrBuff.toString().trim());
                                    aList.set(i, columnValStrBuff);
                                    i--;
                                }
                                // Starts the new output line for the folded column and counts it
                                // toward the page when pagesize is positive.
                                if (first_column && !lastColumn ) {
                                	entireLinesBuff.append(m_lineSeparator);
                                
                                    if (m_pagesize > 0)
                                        current_lns_per_page++;
                                }

                                // The last printed column of a folded row is written directly,
                                // since no separator follows it.
                                if (lastColumn && skip_this_column) {
                                    if (first_column)
                                        first_column = false;
                                    if (columnValStrBuff.length() > 0) {
                                    	entireLinesBuff.append(columnValStrBuff.toString());
                                    	older_column_delim = columnValStrBuff.toString();
                                    }
                                }
                                
                                // Every overflow resets the budget, so the retried column is
                                // measured against a fresh line.
                                remaining_delim_lnsize = m_delim_lnsize;
                            }
                        }
                    } else {
                        // Without paging settings the value is appended directly, with the same
                        // separator rule as above.
                        if (m_colsep.equals(" "))
                            columnValStrBuff.append(m_colsep);
                        else if (i < colCnt)
                            columnValStrBuff.append(m_colsep);
                        older_column_delim = columnValStrBuff.toString();
                        entireLinesBuff.append(older_column_delim);
                    }
                }
                // After each output line, the separator trailing the last chunk written is turned
                // into spaces.
                if (m_colsep.length() > 0 && !m_colsep.equals(" ")) {
                    int position = -1;
                    int new_lenth = 0;
                    String str = older_column_delim;
                    position = entireLinesBuff.lastIndexOf(str);
                    if (position > -1) {
                        str = replaceColSep(str);
                        new_lenth = str.length();
                        entireLinesBuff.replace(position, position + new_lenth, str);
                    }
                }

                // A folded row has already ended its line, so only unfolded lines get their line
                // ending here.
                if (first_column == false) {
                	entireLinesBuff.append(m_lineSeparator);
                    current_lns_per_page++;
                }
            }
            // A row that broke at a line separator gets a blank line after it, unless it also
            // folded.
            if (newLine_flag == true && first_column == false) {
            	entireLinesBuff.append(m_lineSeparator);
                current_lns_per_page++;
            }
            // Each row is written as soon as it is finished and the buffer is cleared, so memory
            // does not grow with the row count.
            write(target, entireLinesBuff.toString());
            entireLinesBuff.setLength(0);
        }
        // Blank lines fill the last page down to where the bottom title starts, then the bottom
        // title is written.
        if(bottomTtlLength > 0 && m_scriptRunnerContext.getBTitleFlag()) {
            while (current_lns_per_page <= m_pagesize * pagelimit - bottomTtlLength) {
                write(target, m_lineSeparator.toString());
                current_lns_per_page++;
            }
            write(target, getBottomTitle(pagelimit).toString());
        }
        // After the cap is reached, one more next() tests whether rows remain; the notice goes to
        // errBuff when given, otherwise to the target.
        if (rowCnt == s_maxRows && rset.next()) {
            if (null == errBuff) {
                logMaxReached(target);
            } else {
                logMaxReached(errBuff);
            }
        }

        // Passes the final headings and the last row's values back to the context.
        if (this.m_scriptRunnerContext != null) {
            m_scriptRunnerContext.updateColumn(columns, rowVals);
        }
        return rowCnt;
    }
/*
 *  getColumn actual size based on Connection, ResultSetmetaData, column number and stored format commands
 *  any format based commands, head specification is used to set the column-size
 */
    private int getColumnSize(Connection conn, ResultSetMetaData metadata,
			int columnNumber, HashMap<String, ArrayList<String>> storedFormatCmds) throws SQLException {
   /*
    * a FORMAT An option sets the column size to n; a numeric format sets it to the
    * formatted length (or the heading/column name length if longer)
    */
		int column_size = metadata.getColumnDisplaySize(columnNumber);
		// COLUMN commands are keyed by the lower-cased name, so the lookup uses the same form.
		String columnName = metadata.getColumnName(columnNumber).toLowerCase();
		String format_header = "";
	    int fmt_lenth = -1;
		int metaColumnType = metadata.getColumnType(columnNumber);
		// Options are read only when the column's first option is not "off".
		if (storedFormatCmds.containsKey(columnName)) {
            // check that is allowed to display
            ArrayList<String> options = storedFormatCmds.get(columnName);
            if (displayColumnAttributes(storedFormatCmds,columnName)) {
                for (int i = 0; i < options.size(); i++) {
            	    String [] cmdArr = options.get(i).split(" ");
            	    // Only options starting with "format" count, and only their last token is read
            	    // as the mask.
            	    if (cmdArr[0].equalsIgnoreCase("format") && cmdArr[cmdArr.length -1] != null) {
            	    	if (cmdArr[cmdArr.length -1].charAt(0) == 'a' || cmdArr[cmdArr.length -1].charAt(0) == 'A'  ) {
            	    		// "format a20" gives width 20 by parsing the digits after the leading
            	    		// letter.
            	    		fmt_lenth = Integer.parseInt(cmdArr[cmdArr.length -1].substring(1, cmdArr[cmdArr.length -1].length()));
            	    	} else {
                            // only numbers are handled for other formats
            	    		if (metaColumnType == Types.NUMERIC) {
            	              // Last value might be a potential length of format intended
            	              fmt_lenth= formattedNUMBERLength(cmdArr[cmdArr.length -1]);

            	              // For numeric masks the width grows to the heading length, or else
            	              // to the column name length, whichever of those is longer than the
            	              // mask.
            	              format_header = getHeading(columnName, storedFormatCmds);
              
            	              if (format_header.length() > 0 && format_header.length() >= fmt_lenth) {
            	            	  fmt_lenth = format_header.length();
            	              } else if (columnName.length() > fmt_lenth) {
            	            	  fmt_lenth = columnName.length();
            	              }
            	    		} else 
            	    			fmt_lenth = -1;
            	    	}
            	    }
    		    }
            }
        }
		int metaDisplaySize = column_size;
		// NUMERIC columns use the larger of precision and name length; NUMBER(5) named SALARY
		// gives 6.
		if (metaColumnType == Types.NUMERIC) {
			int precision = metadata.getPrecision(columnNumber);

			metaDisplaySize = (precision > (metadata.getColumnName(columnNumber).length())) ?
					precision
					: (metadata.getColumnName(columnNumber).length());
		}


		// These are Oracle specific types that provide different column type
		// display
		int nlsDisplaySize = 0;
		column_size = 0;
        // Date and time types take their width from the session NLS format; a result of 0 means no
        // NLS width applies.
        nlsDisplaySize = (getDateTimeDisplaySize(conn, metaColumnType) == 0) ? metaDisplaySize
                : getDateTimeDisplaySize(conn, metaColumnType);

        column_size = nlsDisplaySize;
		// VARBINARY doubles the width, two display characters per byte.
		if (metadata.getColumnType(columnNumber) == Types.VARBINARY) {
			column_size = column_size * 2;
		}
		// LONG and LOB types take the SET LONG width instead.
		if (isLongColumn(metaColumnType) == true) {
			column_size = m_long;
		}
		// Widths above 4000, or zero and negative ones (such as an unset SET LONG), are clamped to
		// 4000.
		if ((column_size > 4000) || (column_size <= 0)) {
			column_size = 4000;
		}

		// Non-long columns are at least as wide as their name; a VARCHAR2(5) named DESCRIPTION
		// gets 11.
		if ((column_size < metadata.getColumnName(columnNumber).length())
				&& isLongColumn(metaColumnType) == false) {
			column_size = metadata.getColumnName(columnNumber).length();
		}
        // a format length overrides the computed size
        if (fmt_lenth != -1 )
            column_size = fmt_lenth;
        
		return column_size;
	}
    
    /*  basically return the heading for a specified column
     * 
     */
    private String getHeading(String colName, HashMap<String, ArrayList<String>> formatHash) {
  
        // Joins the words after "heading" with single spaces; text from more than one HEADING
        // option is run together in option order.
        String heading = "";
        // Returns an empty string when the column has no options or its first option is "off".
        if (displayColumnAttributes(formatHash,colName) && formatHash.containsKey(colName)) {
            ArrayList<String> options = formatHash.get(colName);
            for (int i = 0; i < options.size(); i++) {
                String [] cmdArr = options.get(i).split("\\s");
                if(cmdArr[0].equalsIgnoreCase("heading")) {
                    for (int j=1; j<cmdArr.length;j++) {
                        if (j==cmdArr.length-1)
                            heading = heading + cmdArr[j];
                        else
                            heading = heading + cmdArr[j] + " " ;
                    }
                }
            }
        }
         return heading;
    }
    
    /**
     * Returns true as soon as a printed-attribute column has a HEADING whose first word contains
     * the heading separator character; columns whose first option is "off" are skipped.
     */
    private boolean hasMultiLineHeaders(HashMap<String, ArrayList<String>> formatHash, ResultSetMetaData metaData) throws IOException, SQLException {
        int colCnt = metaData.getColumnCount();

        for (int i = 1; i < colCnt+1; i++) {
            String column_name = metaData.getColumnName(i).toLowerCase();
            ArrayList<String> v = formatHash.get(column_name);
            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    if (j == 0 && v.get(j).matches("(?i:" + "off" + ")"))
                        break;
                    if (v.get(j).matches("(?i:" + "heading" + "\\s+.+)")) {
                        // Only the first space-separated word after "heading" is searched for the
                        // separator character.
                        String[] headingSplit = v.get(j).split(" ");
                        if (headingSplit.length>1 && headingSplit[1].indexOf(m_headsepchar)> -1) {
                            return true;
                        }                   
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Writes the column's heading into columns[num]: with SET HEADSEP on, each separator-delimited
     * part is cut to the width and the parts are joined by line separators; otherwise the whole
     * heading is cut to the width.
     */
    private void convertToMultiLineHeader(int column_size, int num, String columnHeader, String [] columns) {
        if (columnHeader.equals("") == false && ((String)m_scriptRunnerContext.getProperty("script.runner.setheadsep")).equalsIgnoreCase("on")) {
            columns[num] = "";
            // The separator character sits in a bracketed character class, escaped, so regex
            // metacharacters such as '|' split literally.
            String [] headerSplit = columnHeader.split("[\\" + m_headsepchar + "]");
            if (headerSplit.length > 0) {
                for (int i = 0; i < headerSplit.length; i++) {
                    String val = headerSplit[i]; // this just adds all the long header values together
                    if (val.length() > column_size) {
                        val = val.substring(0,column_size);
                    }
                    columns[num] = columns[num] + val;
                    if (i != headerSplit.length - 1) {
                        columns[num] = columns[num] + m_lineSeparator;
                    }
                }
            }
        } else {
            if (columnHeader.length() > 0) {
                StringBuffer heading = new StringBuffer(columnHeader);

                if (heading.length() > column_size) {
                    heading = heading.delete(column_size, heading.length());
                }
                columns[num] = heading.toString();
            }
        }
    }
    
    
    
    
    
    /**
     * Builds a multi-line header block: each pass prints the next line of every column's heading,
     * padded and justified to the column width, and shorter headings are then pushed down so all
     * end on the last line.
     */
    private StringBuffer multilineHeader(
            ResultSetMetaData metaData,
            HashMap<String, ArrayList<String>> formatHash, 
            Integer [] columnSize, 
            String [] headers,
            FontMetrics fm, 
            String [] headersCopy, 
            boolean columnAttributes) throws SQLException {

        StringBuffer result = new StringBuffer("");

        StringBuffer columnVal = null;
        // Holds each column's heading text not yet printed; null means the column has not been
        // started.
        ArrayList<StringBuffer> aList = new ArrayList<StringBuffer> ();
        for (int i = 0; i < headers.length; i++) {
            aList.add(i, null);
        }
        int metaColumnType = -99;
        boolean notDone_rowValue = false;
        int numnewlines_trigger = 0;
        // A pass repeats while any column still had a line break, so the output has as many lines
        // as the tallest heading.
        while (notDone_rowValue == false) {
            notDone_rowValue = true;
            numnewlines_trigger = 0;

            for (int i = 1; i < headers.length; i++) {
                if (headers[i] == null) {
                    continue;
                }
                
                String column = metaData.getColumnName(i).toLowerCase();
                if (columnAttributes == true) {
                    if (!printColumn(formatHash, column))
                        continue;
                }
                int column_size = columnSize[i];

                columnVal = null;
                if (aList.get(i) == null) {
                    // First visit: the whole heading becomes the pending text and the working copy
                    // of the current line.
                    aList.add(i, new StringBuffer(headers[i]));
                    columnVal = new StringBuffer(headers[i]);
                } else {
                    columnVal = aList.get(i);
                }
                // Everything before the first separator is printed in this pass; the remainder is
                // stored for the next pass.
                int q = columnVal.indexOf(m_lineSeparator);

                if (q != -1) {
                    numnewlines_trigger = 1;
                    StringBuffer longBuff = columnVal;
                    columnVal = new StringBuffer(columnVal.substring(0, q));
                    StringBuffer rstStr;
                    if (longBuff.length() - 1 > q)
                        rstStr = new StringBuffer(longBuff.substring(q + m_lineSeparator.length()));
                    else
                        rstStr = new StringBuffer("");
                    aList.set(i, rstStr);
                    notDone_rowValue = false;
                } else {
                    aList.set(i, new StringBuffer(""));
                }
                // font_width_adjustment and truncation
                font_width_adjustment(columnVal, fm,column_size);
                metaColumnType = -99;
                // When the arrays differ, headers is a subset, so the column type is found by
                // matching the heading text in the full array.
                if (headersCopy != headers) {
                    for (int iIn = 1; iIn < headersCopy.length; iIn++) {
                        if (headers[i].equals(headersCopy[iIn])) {
                            metaColumnType = metaData.getColumnType(iIn);
                            break;
                        }
                    }
                } else {
                    metaColumnType = metaData.getColumnType(i);
                }
                
                // NUMERIC headings are right-aligned within their padded width; the rest follow
                // any JUSTIFY option.
                if (metaColumnType == Types.NUMERIC) {
                    columnVal = new StringBuffer(String.format(
                            "%1$" + columnVal.toString().length() + "s",
                            columnVal.toString().trim()));
                } else  {
                    columnVal = new StringBuffer(justifyHeaders(formatHash, metaData.getColumnName(i).toLowerCase(), columnVal.toString().trim(), columnVal.toString().length()));
                }

                if (i<headers.length - 1) {
                    columnVal.append(m_colsep);
                }
                result.append(columnVal.toString());
            }

            // drop a trailing column separator
            String check_lastvalue = result.substring(result.length() -1);
            // A one-character separator left after the final column is removed.
            if (m_colsep.equals(check_lastvalue)) {
                result.deleteCharAt(result.length() -1);
            }
            if (numnewlines_trigger == 1) {
                result.append(m_lineSeparator);
            }
        }
        // lnnum is the number of header lines built.
        int lnnum = result.toString().split(m_lineSeparator).length;
        if (lnnum > 1) {
            // depthNum is the length of one header line plus its separator, so position p on line
            // k is p + k*depthNum when all lines are the same length.
            int depthNum = result.indexOf(m_lineSeparator) + m_lineSeparator.length();
            for (int i = 1; i < headers.length; i++) {
                if (headers[i] == null)
                    continue;
                String columnName = metaData.getColumnName(i).toLowerCase();
                if (columnAttributes == true) {
                    if (!printColumn(formatHash,columnName))
                        continue;
                }
                // move single line headers to the last header line
                if (headers[i].indexOf(m_lineSeparator) == -1) {
                    // A one-line heading is blanked on the first line and rewritten on the last:
                    // with lines of 12 characters plus a one-character separator, offset 5 moves
                    // to 5 + 2*13 = 31 in a three-line header.
                    int old_pos = result.indexOf(headers[i]);
                    if (old_pos != -1) {
                        String emptyColumnVal = "";
                        Integer xdx = new Integer(headers[i].length());
                        emptyColumnVal = String.format("%1$-" + xdx.toString() + "s", emptyColumnVal);
                        result.replace(old_pos, old_pos+headers[i].length(), emptyColumnVal);

                        int moved_pos = old_pos + (lnnum-1) * depthNum;
                        result.replace(moved_pos, moved_pos +headers[i].length(), headers[i]);
                    }
                } else {
                    // A multi-line heading shorter than the header is shifted down by lnnum - size
                    // lines, keeping its own line order.
                    String [] lstHeader = headers[i].split(m_lineSeparator);
                    int size = lstHeader.length;
                    if (size < lnnum) {

                        int old_pos = -1;
                        int old_firstparlen = -1;

                        // The heading's lines are blanked first, recording where its first line
                        // starts.
                        for (int k = 0; k < size; k++) {
                            String one_txt = lstHeader[k];
                            int pos = -1;
                            if (old_pos > -1)
                                pos = old_pos + k * depthNum;
                            else
                                pos = result.indexOf(one_txt, old_pos); // search only first time

                            if (pos >=0) {
                                int kpos = pos;
                                String emptyColumnVal = "";
                                Integer xdx = new Integer(one_txt.length());
                                emptyColumnVal = String.format("%1$-" + xdx.toString() + "s", emptyColumnVal);
                                result.replace(pos, pos+one_txt.length(), emptyColumnVal);
                                if (old_pos == -1)
                                    old_pos = kpos;
                            }
                        }

                        int torepacer = lnnum - size;
                        for (int k = 0; k < size; k++) {
                            String one_txt = lstHeader[k];
                            int pos = -1;
                            int kpos = torepacer + k;
                            if (old_pos > -1 && kpos <= lnnum -1) {
                                pos = old_pos + kpos * depthNum;
                                result.replace(pos, pos+one_txt.length(), one_txt);

                            } 
                        }
                    }
                }
            }
        }
        return result;
    }
 
    /*
     * method that attempts to mimic sqlplus WORD_WRAPPED text wrapping:
     * lines are broken at the last space before the column size,
     * existing newlines start a new line count
     */
    private StringBuffer wordwrap(int metaColumnType, int column_size, StringBuffer columnText) {
        StringBuffer columnVal = columnText;
        int pos = 0;
        int prev_space_pos = -1;
        int prev_line_pos = 0;
        // BLOB values and type -13 are cut into fixed-width pieces with wrap instead of being
        // broken at spaces.
        if (metaColumnType == Types.BLOB || metaColumnType == -13) {
            if (column_size < columnText.length() ) {
                return wrap(metaColumnType, column_size,columnText);
            }
        }
        if (column_size < columnText.length() ) {
            for (int i=0; i < columnVal.length() ; i++) {
                // Remembers the last space followed by a non-space as the preferred break point.
                if (columnVal.charAt(i) == ' ' && i + 1 < columnVal.length() && columnVal.charAt(i+1) != ' ') {
                    prev_space_pos = i;
                }
                // A separator character already in the text starts a new line count.
                if ( m_lineSeparator.length() > 0 && (columnVal.charAt(i) == m_lineSeparator.toCharArray()[0])) {
                    prev_space_pos = -1;
                    prev_line_pos = i + 1;
                }
                // Once the line reaches the width, the remembered space becomes a line break;
                // without one the break is forced at i. With width 5 and a one-character
                // separator, "ab cd ef" becomes "ab cd", then "ef".
                if (i > prev_line_pos + column_size - 1) {
                    if (prev_space_pos != -1) {
                        columnVal.delete(prev_space_pos,prev_space_pos+1);
                        columnVal.insert(prev_space_pos,m_lineSeparator.toCharArray());
                        prev_line_pos = prev_space_pos + 1;
                        prev_space_pos = -1;
                    } else {
                        columnVal.insert(i,m_lineSeparator.toCharArray());
                        prev_line_pos = i + 1;
                    }
                }
            }
        }
        return columnVal;
    }
    
    /**
     * Cuts the text to the column width; text that already fits is returned as the same buffer.
     */
    private StringBuffer truncate(int metacolumnType, int column_size, StringBuffer columnText) {
        StringBuffer wrappedText = new StringBuffer("");
        if (column_size < columnText.length() ) {

            wrappedText.append(columnText.toString().substring(0, column_size));
        } else {
            return columnText;
        }
        return wrappedText;
    }

    /**
     * Cuts text into pieces of the column width joined by line separators; "abcdefg" at width 3
     * gives "abc", "def", "g". Every character, separators included, counts toward the width.
     */
    private StringBuffer wrap(int metacolumnType, int column_size, StringBuffer columnText) {
        StringBuffer wrappedText = new StringBuffer("");
        int start_pos = 0;
        StringBuffer textWithEscapedOutNewLines;
        int count = 0;
        String substr = "";
        textWithEscapedOutNewLines = new StringBuffer("");
        // The two-character text backslash-n in the data is turned into a real line separator
        // first.
        textWithEscapedOutNewLines.append(columnText.toString().replace("\\n", m_lineSeparator));
        count = textWithEscapedOutNewLines.toString().split(m_lineSeparator).length;

        for (int i = 0; i < textWithEscapedOutNewLines.length(); i++) {
            if (i > start_pos + column_size - 1) {
                wrappedText.append(textWithEscapedOutNewLines.substring(start_pos, start_pos + column_size));
                if (count >= 1) {
                    wrappedText.append(m_lineSeparator);
                }
                start_pos = i;
                substr = "" + textWithEscapedOutNewLines.charAt(i);
            } else {
                substr = substr + textWithEscapedOutNewLines.charAt(i);
            }

        }
        if (substr.length() > 0) {
            wrappedText.append(substr);
        }

        // Empty input returns the original buffer.
        if (wrappedText.length() == 0)
            return columnText;

        return wrappedText;
    }

    /**
     * Appends spaces so the text's pixel width reaches column_size widths of a space; with 7-pixel
     * characters, width 5 and "ab" (14 pixels), 21/7 = 3 spaces are added.
     */
    private void font_width_adjustment(StringBuffer columnVal, FontMetrics fm,int column_size) {

        int width = SwingUtilities.computeStringWidth(fm, " ");
        int lng = SwingUtilities.computeStringWidth(fm, columnVal.toString());

        if (lng < column_size * width) {
            int nw = column_size * width - lng;

            columnVal.append(justify_left(" ", nw / width));

        }
    }

    private String justify_left(String str, int padding) {
        return String.format("%1$-" + padding + "s", str);
    }

    private String justify_right(String str, int padding) {
        return String.format("%1$" + padding + "s", str);

    }

    /**
     * Centres by padding left to half the spare room plus the text length, then right; "ab" in 6
     * gives "  ab  ". Text longer than the width is returned untouched.
     */
    private String justify_center(String str, int padding) {
        String pad = str.trim();

        if (padding < pad.length())
            return str;
        int px = (padding - pad.length()) / 2 + pad.length();

        pad = String.format("%1$" + px + "s", pad);

        return String.format("%1$-" + padding + "s", pad);
    }

    /**
     * The first JUSTIFY option found decides the alignment; unrecognised JUSTIFY values and
     * columns with no option are left-aligned.
     */
    private String justifyHeaders(HashMap<String, ArrayList<String>> formatHash,String column_name,String columnTxt,
            int column_size) {
        ArrayList<String> v = formatHash.get(column_name);
        if (v != null && displayColumnAttributes(formatHash,column_name)) {
            for (int i = 0; i < v.size(); i++) {
                if (v.get(i).equalsIgnoreCase("justify right"))
                    return justify_right(columnTxt,column_size);
                if (v.get(i).equalsIgnoreCase("justify center"))
                    return justify_center(columnTxt,column_size);
                if (v.get(i).toLowerCase().startsWith("justify"))
                    return justify_left(columnTxt,column_size);
            }
        }
        return justify_left(columnTxt, column_size);
    }

    /**
     * Only the first option matters: false when it equals or starts with "off", true otherwise,
     * including columns with no options.
     */
    private boolean displayColumnAttributes(HashMap<String, ArrayList<String>> formatHash, String columnName) {
        ArrayList<String> v = formatHash.get(columnName);
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                if (i == 0 && (v.get(i).equalsIgnoreCase("off") || v.get(i).startsWith("off")))
                    return false;// no attributes may follow
                else
                    return true;
            }
        }
        return true;
    }

    /*
     * checkFormatOptions analyzes the actual column and its format options stored in storedFormatCmds
     * returns the columnValue -- a new/old depending on options
     * columnSize - column_size values
     * columVals - column object values
     */
    private StringBuffer checkFormatOptions(
    		ResultSetMetaData metadata, 
    		int colNum,
    		HashMap<String, ArrayList<String>> storedFormatCmds, 
    		Integer[] columnSizes,
            ArrayList<StringBuffer> columVals) throws SQLException {
        // Returns an empty buffer when no option shapes the value, which tells the caller to apply
        // its own wrap or truncate rule.
        StringBuffer columnValStrBuff = new StringBuffer("");
        String columnName = metadata.getColumnName(colNum).toLowerCase();
        int metaColumnType = metadata.getColumnType(colNum);
        boolean calculate_again = false;
        if (storedFormatCmds.containsKey(columnName)) {
            // check that is allowed to display
            ArrayList<String> options = storedFormatCmds.get(columnName);
            // Options are tested in order; "word_wrapped" is checked before "wrapped" because it
            // contains that word, and a later wrapping option overrides an earlier one.
            for (int i = 0; i < options.size(); i++) {
                String cmd = options.get(i);
                // A first option of "off" disables all of them, so the value is left to the
                // caller.
                if (i == 0 && (cmd.equalsIgnoreCase("off") || cmd.startsWith("off"))) {
                    return columnValStrBuff;
                } else if (cmd.startsWith("heading") || cmd.startsWith("format") || cmd.startsWith("justify")) {

                } else {
                    // check for any none wrapping commands
                    if (cmd.indexOf("truncated") > -1) {
                        columnValStrBuff = truncate(metaColumnType,columnSizes[colNum],columVals.get(colNum));
                        calculate_again = true;
                    } else if (cmd.indexOf("word_wrapped") > -1) {
                        columnValStrBuff = wordwrap(metaColumnType,columnSizes[colNum],columVals.get(colNum));
                        calculate_again = true;
                    } else if (cmd.indexOf("wrapped") > -1) {
                        columnValStrBuff = wrap(metaColumnType, columnSizes[colNum], columVals.get(colNum));
                        calculate_again = true;
                    } else { // check for null
                        // A NULL option applies only when the value is empty or a single space and
                        // the option has exactly two words; the second word becomes the shown
                        // text.
                        if (cmd.indexOf("null") > -1) {
                            if (((columVals.get(colNum)).toString() == null) || ((columVals.get(colNum)).toString().equals(""))
                                    || ((columVals.get(colNum)).toString().equals(" "))) {
                                // got null
                                String[] null_txt = cmd.split("\\s+");
                                if (null_txt.length == 2)
                                    columnValStrBuff = new StringBuffer(null_txt[1]);
                            }
                        } else {
                            // Any other option applies SET WRAP unless a wrapping option already
                            // shaped the value.
                            if (calculate_again == true)
                                continue;

                            if (m_wrap.equalsIgnoreCase("ON"))
                                columnValStrBuff = wrap(metaColumnType, columnSizes[colNum], columVals.get(colNum));
                            else
                                columnValStrBuff = truncate(metaColumnType, columnSizes[colNum], columVals.get(colNum));
                        }
                    }
                }
            }
        }
        return columnValStrBuff;
    }

    /**
     * The first "off" or "noprint" entry in the list decides; "off" keeps the column printed and
     * no entry means printed.
     */
    private boolean printColumn(HashMap<String, ArrayList<String>> formatHash, String columnName) {
        ArrayList<String> v = formatHash.get(columnName);
        if (v != null) {
            for (int i = 0; i < v.size(); i++) {
                if (v.get(i).equalsIgnoreCase("off"))
                    return true;
                if (v.get(i).equalsIgnoreCase("noprint"))
                    return false;
            }
        }
        return true;
    }

	/**
	 * NLS display widths are cached per JDBC type for the life of the formatter, so each parameter
	 * is queried at most once.
	 */
	private int getDateTimeDisplaySize(Connection conn, int columnType) {
		if (m_nls_formats.containsKey(columnType)) {
			return m_nls_formats.get(columnType);
		}
		else {
			String sql = "";
			int formatLength = 0;
			
			if (columnType == java.sql.Types.DATE)
				sql = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_DATE_FORMAT'";
			else if (columnType == java.sql.Types.TIME)
				sql = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_TIME_FORMAT'";
			else if (columnType == java.sql.Types.TIMESTAMP)
				sql = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_TIMESTAMP_FORMAT'";
			else if (columnType == oracle.jdbc.OracleTypes.TIMESTAMPTZ)
				sql = "SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_TIMESTAMP_TZ_FORMAT'";
			else if (columnType == oracle.jdbc.OracleTypes.TIMESTAMPLTZ) {
				// fixed display size for local time zone timestamps
				m_nls_formats.put(columnType, 35);
				return 35;
			}
			// Types with no NLS parameter pass an empty query, get width 0, and the caller falls
			// back to the metadata width.
			formatLength = queryFormatLength(conn, sql);
			m_nls_formats.put(columnType, formatLength);
			
			return formatLength;
		}
	}
    
	/**
	 * Reads the NLS format mask and converts its length to a display width; a failed query or null
	 * connection gives 0.
	 */
	private int queryFormatLength(Connection conn, String sql) {
		String format = "";
		ResultSetWrapper m_result = null;
		if (conn != null && !sql.equals("")) {
			try {
				m_result = DBUtil.getInstance(conn).executeOracleQuery(sql, null);
				ResultSet rs = m_result.getResultSet();
				while (rs.next()) {
					format = rs.getString(1);
				}
			} catch (SQLException e) {
			} finally {
				if (m_result != null )
					m_result.close();
			}
		}
		// Mask elements print wider than they are written: XFF adds 6, TZR adds 3, AM or PM adds
		// 1, so "HH.MI.SSXFF AM" (14) gives 21.
		int lenX = 0;
		if (format.toLowerCase().contains("xff")) lenX = lenX + 6;
		if (format.toLowerCase().contains("tzr")) lenX = lenX + 3;
		if (format.toLowerCase().contains("pm") || (format.toLowerCase().contains("am"))) lenX = lenX + 1;
		
		return format.length() + lenX ;
	}   
	
    /**
     * Formats the number through the database with TO_CHAR and bind values; on failure the plain
     * string form is returned, and a null connection gives an empty string.
     */
    private String getFormattedNumber(Connection conn, NUMBER num, String fmt) {
        String format = "";
        ResultSetWrapper m_result = null;
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("NUMVAL", num.stringValue());
        paramsMap.put("FMT", fmt);
        String sql = "SELECT TO_CHAR(:NUMVAL, :FMT) FROM DUAL";
        if (conn != null && !sql.equals("")) {
            try {
                m_result = DBUtil.getInstance(conn).executeOracleQuery(sql, paramsMap);
                ResultSet rs = m_result.getResultSet();
                while (rs.next()) {
                    format = rs.getString(1);
                }
            } catch (Exception e) {
                // don't format -- return as is
              format = DataTypesUtil.stringValue(num, conn);
            } finally {
                if (m_result != null )
                    m_result.close();
            }
        }
        return format;
    }

    /**
     * Both paths need linesize above 0 and pagesize 0 or more; otherwise an empty buffer is
     * returned.
     */
    private StringBuffer getTopTitleAndHeader(int pagenum, StringBuffer pageHeader) {
        int columnsLines_lenth = 0;
        int top_ttl_length = 0;
        StringBuffer topttl = new StringBuffer("");
        StringBuffer topttlheading = new StringBuffer("");
        StringBuffer str = new StringBuffer("");
        // now add top title and header to each page
        if (m_linesize > 0 && m_pagesize >= 0) {
            if(m_TopTitle != null && m_scriptRunnerContext.getTTitleFlag() && m_pagesize > 0)
                topttl =  m_TopTitle.getTitle(m_scriptRunnerContext, pagenum);

            if (m_scriptRunnerContext.getTTitleFlag()) {
                // With a top title, the heading is added only if title and heading lines together
                // fit the page.
                if( m_pagesize <= numberofLines(pageHeader))
                    str.append(topttl);
                else {
                str.append(topttl);
        
                int ttlColumns = numberofLines(topttl)+ numberofLines(pageHeader);
                if( m_pagesize >= ttlColumns)
                    str.append(pageHeader);
                }
            } else {
                // Without a title, the heading needs a page of more than two lines.
                if( m_pagesize > 2)
                    str.append(pageHeader);
            }
        }
         return str;
    }

    /**
     * The bottom title is preceded by a line of linesize spaces so it stands apart from the last
     * row.
     */
    private StringBuffer getBottomTitle(int pagenum) {
        StringBuffer bottomTtl_str = null;
        StringBuffer str = new StringBuffer("");
        // now add bottom title to each page
        if (m_linesize > 0 && m_pagesize >=0) {
            if(m_BottomTitle != null && m_scriptRunnerContext.getBTitleFlag() && m_pagesize > 0) {

               StringBuffer m_bottomTItle = m_BottomTitle.getTitle(
                        m_scriptRunnerContext, pagenum);         
                   String a_pad = justify_left(" ", m_linesize);

                   StringBuffer bottomTtl = new StringBuffer("");
                   bottomTtl.append(a_pad);
                   bottomTtl.append(m_lineSeparator);
                   bottomTtl.append(m_bottomTItle);
                   
                   bottomTtl_str = bottomTtl;
            }

            if (m_scriptRunnerContext.getBTitleFlag() && m_pagesize > 0) {
                str.append(bottomTtl_str);
            }
        }
        return str;
    }

    /**
     * Counts page-1 top and bottom title lines, only when pagesize is positive.
     */
    private int getTotTitleLines() {
        Integer top_ttl_length = 0;

        if (m_pagesize > 0) {
            if (m_scriptRunnerContext.getTTitleFlag()) {
                top_ttl_length = top_ttl_length + numberofLines(m_TopTitle.getTitle(m_scriptRunnerContext, 1));
            }
            if (m_scriptRunnerContext.getBTitleFlag()) {
                top_ttl_length = top_ttl_length + numberofLines(m_BottomTitle.getTitle(m_scriptRunnerContext, 1));
            }
        }
        return top_ttl_length;
    }

    private int getTopTitleLength() {
        int top_ttl_length = 0;
        if (m_pagesize > 0) {
            if (m_scriptRunnerContext.getTTitleFlag()) {
                top_ttl_length = top_ttl_length + numberofLines(m_TopTitle.getTitle(m_scriptRunnerContext, 1));
            }
        }
        return top_ttl_length;
    }

    /*
     * Adjust Header to Linesize and Pagesize
     */
    private Integer adjustToLineandPageSize(
    		ResultSetMetaData metadata,
    		HashMap<String, ArrayList<String>> storedFormatCmds,
    		Integer[] column_size, 
            StringBuffer columnsLines, 
            StringBuffer m_headerLine, 
            StringBuffer pageHeader, 
            Integer pageNum) throws SQLException {
        // start_pos walks the single-line header; columnValStrBuff holds the offset where the
        // current output line began in it.
        int start_pos = 0;
        int end_pos = 0;
        int string_length = 0;
        int previous_rownum = 0;
        int previous_previous_end_posnum = 0;
        // Same budget rule as the row layout: linesize plus separator length.
        int remaining_delim_lnsize = m_delim_lnsize;
        boolean ColumnEndFlag = false;
        int columnValStrBuff = 0;
        String columnValStrBuff1 = "";
        String insert_value = "";
        if ((columnsLines != null) || (columnsLines.length() > 0)) {
            for (int i = 1; i < column_size.length; i++) {
                boolean skip_this_column = printColumn(storedFormatCmds, metadata.getColumnName(i).toLowerCase());
                if (skip_this_column) {
                    if (i == column_size.length - 1)
                        remaining_delim_lnsize = remaining_delim_lnsize - column_size[i];
                    else
                        remaining_delim_lnsize = remaining_delim_lnsize - (column_size[i] + m_colsep.length());
                } else {
                    if (i == column_size.length - 1)
                        ColumnEndFlag = true;
                }

                // A column that fits the remaining budget, or that starts an empty line, is copied
                // into the current header line.
                if ((remaining_delim_lnsize > 0 || start_pos == columnValStrBuff) && ColumnEndFlag == false) {
                    if (skip_this_column) {
                        end_pos = start_pos + column_size[i];
                        if (i == column_size.length - 1) {
                            if (end_pos > columnsLines.length()) {
                                end_pos = columnsLines.length();
                            }
                            insert_value = columnsLines.substring(start_pos, end_pos);
                        } else
                            insert_value = columnsLines.substring(start_pos, end_pos) + m_colsep;

                        // end_pos becomes the last index copied, so the next column starts right
                        // after it.
                        end_pos = start_pos + insert_value.length() - 1;
                        if (string_length < m_delim_lnsize * pageNum)
                            string_length = m_delim_lnsize * pageNum;

                        pageHeader.append( insert_value);
                        string_length = string_length + insert_value.length();
                        previous_previous_end_posnum = end_pos + 1;

                        start_pos = end_pos + 1;
                    }

                    if (i == column_size.length - 1) {
                        if (skip_this_column)
                            i--;

                        ColumnEndFlag = true;
                    }
                } else {
                    // The column did not fit, so the separator closing this line is blanked and
                    // i-- retries the column on a new line.
                    previous_rownum = pageHeader.indexOf(insert_value);
                    if (i <= column_size.length - 1 && ColumnEndFlag == false) {
                        i--;
                        insert_value = replaceColSep(insert_value);

                        pageHeader.replace(previous_rownum, previous_rownum + insert_value.length(),insert_value);
                    }
                    pageNum++;
                    if (m_headerLine != null) {
                        if (m_colsep.equals(pageHeader.substring(pageHeader.length() - 1)))
                        	pageHeader.deleteCharAt(pageHeader.length() - 1);
                        pageHeader.append(m_lineSeparator);
                        // The dash line is cut from the line's start offset to the end of its last
                        // fitted column, with its trailing separator blanked too.
                        if (m_headerLine.lastIndexOf(m_colsep) > -1 && ColumnEndFlag == false)
                            columnValStrBuff1 = replaceColSep(m_headerLine.substring(columnValStrBuff, previous_previous_end_posnum));
                        else
                            columnValStrBuff1 = m_headerLine.substring(columnValStrBuff);
                        try {
                            if (string_length < m_delim_lnsize * pageNum)
                                string_length = m_delim_lnsize * pageNum;
                            else if (string_length == m_delim_lnsize * pageNum)
                                string_length++;
                            
                            pageHeader.append(columnValStrBuff1).append(m_lineSeparator);
                            
                            string_length = string_length + columnValStrBuff1.length();

                            columnValStrBuff = end_pos + 1;
                            pageNum++;
                        } catch (Exception e) {
                            String mt = e.getMessage();
                        }
                    }
                    remaining_delim_lnsize = m_delim_lnsize;

                }

            }

        }
        // A header that ended up on one line still gets its line ending.
        if (pageHeader.length() > 0 ){
            if ((numberofLines(pageHeader) == 1) && ((pageHeader.indexOf(m_lineSeparator)) == -1))
            	pageHeader.append(m_lineSeparator);
        }
        return pageNum;
    }

 
    /*
     * Adjust multi-line Header to Linesize and Pagesize
     */
    private Integer adjustHeaderToLineandPageSize(
    		ResultSetMetaData metadata,
    		HashMap<String, ArrayList<String>> storedFormatCmds,
    		Integer[] column_size, 
            String[] columns, 
            StringBuffer pageHeader, 
            Integer pageNum) throws SQLException {

        // Groups printed columns into lines that fit the budget and renders each group through
        // multilineHeader, followed by its own dash line.
        int remaining_delim_lnsize = m_delim_lnsize;
        boolean ColumnEndFlag = false;
        int m_linesep_pos =  0;
        ArrayList<String> atmpList = null;
        ArrayList<Integer> atmpList1 = null;
        StringBuffer output_text = new StringBuffer("");
        StringBuffer buff_text = new StringBuffer("");
        String columnName = "";
        for (int i = 1; i < column_size.length; i++) {
            boolean skip_this_column = printColumn(storedFormatCmds, metadata.getColumnName(i).toLowerCase());
            // A last column that does not print still ends the header, so the columns gathered
            // since the last break are written out.
            if (!skip_this_column && i == column_size.length - 1 && buff_text.length() > 0)
                ColumnEndFlag = true;
            if (skip_this_column || ColumnEndFlag) {
                // As in the row layout, width plus separator is subtracted before the fit test.
                remaining_delim_lnsize = remaining_delim_lnsize - (column_size[i] + m_colsep.length());

                if ((remaining_delim_lnsize > 0 || buff_text.length() == 0) && ColumnEndFlag == false) {
                    columnName = columns[i];
                    if (atmpList == null) {
                        atmpList = new ArrayList<String>();
                        atmpList.add("");
                    }
                    if (atmpList1 == null) {
                        atmpList1 = new ArrayList<Integer>();
                        atmpList1.add(0);
                    }
                    // Index 0 of both lists holds a placeholder so the arrays passed to
                    // multilineHeader keep column numbers starting at 1.
                    atmpList.add(columnName);
                    atmpList1.add(column_size[i]);
                    
                    // dashes line based on the column_length
                    char[] charBuff1 = new char[column_size[i]];
                    Arrays.fill(charBuff1, '-');
                    buff_text.append(String.copyValueOf(charBuff1));
                    buff_text = buff_text.append(m_colsep);
                    if (i == column_size.length - 1) {
                        i--;
                        ColumnEndFlag = true;
                    }
                } else {
                    // The column that overflowed is retried as the first of the next group.
                    if (i <= column_size.length - 1 && ColumnEndFlag == false)
                        i--;
                    buff_text = new StringBuffer(buff_text.toString().trim());
                    String [] atmpList_array = new String [atmpList.size()];
                    for (int p=0; p< atmpList.size();p++)
                        atmpList_array[p] = atmpList.get(p);
                    atmpList = null;
                    atmpList = new ArrayList<String>();
                    atmpList.add("");
                    
                    Integer [] atmpList_array1 = new Integer [atmpList1.size()];
                    for (int p=0; p< atmpList1.size();p++)
                        atmpList_array1[p] = atmpList1.get(p);
                    atmpList1 = null;
                    atmpList1 = new ArrayList<Integer> ();
                    atmpList1.add(0);
                    
                    // Passing the full columns array as headersCopy lets multilineHeader find each
                    // grouped column's type by heading text.
                    String [] tmpArr = multilineHeader(
                            metadata,
                            storedFormatCmds, 
                            atmpList_array1,
                            atmpList_array, 
                            getFontMetrics(), columns,false).toString().split(m_lineSeparator);

                    for (int p =0; p< tmpArr.length; p++) {
                        output_text.append(tmpArr[p]);
                        output_text.append(m_lineSeparator);
                        pageNum++;
                    }

                    // The dash line loses its final separator before it is added below the group's
                    // heading lines.
                    if (buff_text.substring(buff_text.length()-1, buff_text.length()).equals(m_colsep) ) {
                        buff_text.delete(buff_text.length()-1, buff_text.length());
                    }
                    output_text.append(buff_text.toString());
                    output_text.append(m_lineSeparator);
                    pageNum++;
                    buff_text = new StringBuffer("");
                    remaining_delim_lnsize = m_delim_lnsize;
                }
            }
        }
        pageHeader.append(output_text);
        return pageNum;

    }

    /**
     * Replaces the last colsep-length characters with spaces; "abc|" with "|" becomes "abc ". Text
     * with no separator returns an empty string.
     */
    private String replaceColSep(String column_str_val) {
        String tmp = "";
        if (column_str_val.length() > 0) {
            if (column_str_val.indexOf(m_colsep) > -1) {
                tmp = column_str_val.substring(0,
                        column_str_val.length() - m_colsep.length());
                for (int i = 0; i < m_colsep.length(); i++) {
                    tmp = tmp + " ";
                }
            }
        }
        return tmp;
    }

    private boolean isLongColumn(int metaColumnType) {
        // -13 and 2007 are Oracle specific type codes
        if ((metaColumnType == Types.LONGVARCHAR || metaColumnType == Types.BLOB
                || metaColumnType == -13
                || metaColumnType == Types.CLOB || metaColumnType == 2007)) {
            return true;
        }
        return false;
    }

    /**
     * True only when every column width fits within the linesize; index 0 of m_colsizes is
     * skipped.
     */
    private boolean isAValidLinesize() {
        for (int i = 1; i < m_colsizes.length; i++) {
            if (m_linesize < m_colsizes[i])
                return false;
        }
        return true;
    }

    /**
     * StringTokenizer treats each separator character as a delimiter and skips empty tokens, so
     * blank lines are not counted: "a", blank, "b" counts 2.
     */
    private int numberofLines(StringBuffer columnsLines) {
        if(columnsLines == null || columnsLines.length()==0)
            return 0;
        else  {
            int numOfTokens = (new StringTokenizer(columnsLines.toString(),
                m_lineSeparator)).countTokens();
            return numOfTokens;
          }
    }

    /**
     * Lines per page, raised when titles and heading would not fit the page so each page still
     * holds them.
     */
    private Integer getAdjustedPagesize(StringBuffer pageHeader, int topTtl) {
        Integer m_Total_lns_per_page = 0;
        Integer bottomTtlLength = 0;
        Integer topTtlLength = 0;

        // Despite its name, this holds the lines of the title-plus-heading block and the bottom
        // title together.
        bottomTtlLength = numberofLines(getTopTitleAndHeader(0,pageHeader)) + numberofLines(getBottomTitle(0));
        m_Total_lns_per_page = m_pagesize;

        // large title line counts override the pagesize definition
        // to include all lines
        if (m_pagesize > 0) {
            // A pagesize of 1 becomes 2 plus the title lines.
            if (m_pagesize == 1)
                // special case '1'
                m_Total_lns_per_page = m_pagesize + 1 + topTtl;

            else if (m_pagesize > 1) {

                // Pagesize 2 with a two-line heading and no titles: the heading block needs
                // pagesize above 2, so it counts 0 and 2 is kept.
                if (m_pagesize <= topTtl)
                    m_Total_lns_per_page = 2 + topTtl;
                else if (m_pagesize <= bottomTtlLength)
                    m_Total_lns_per_page = 2 + bottomTtlLength;
            }
        }
        return m_Total_lns_per_page;
    }

    /**
     * Counts how many characters of str equal the one-character replaceStr.
     */
    private int strCount(String replaceStr, String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {

            String ch = str.substring(i, i + 1);
            if (replaceStr.equals(ch))
                count++;
        }
        return count;
    }
 
    /*
    //
    //  ROMAN FORMATTER
    */
    static class RomanUtil {
        /**
         * Insertion order of the map runs from the largest value down, which the greedy conversion
         * depends on.
         */
        private static LinkedHashMap<Integer, String> m_int_to_roman = new LinkedHashMap<Integer, String>();

        private static String getRomanValue(Integer number) {
            // Values outside 1 to 3999 have no form here and give an empty string.
            if (number > 3999 || number < 1)
                return "";
            m_int_to_roman.put(1000, "M");
            m_int_to_roman.put(900, "CM");
            m_int_to_roman.put(500, "D");
            m_int_to_roman.put(400, "CD");
            m_int_to_roman.put(100, "C");
            m_int_to_roman.put( 90, "XC");
            m_int_to_roman.put( 50, "L");
            m_int_to_roman.put( 40, "XL");
            m_int_to_roman.put( 10, "X");
            m_int_to_roman.put(  9, "IX");
            m_int_to_roman.put(  5, "V");
            m_int_to_roman.put(  4, "IV");
            m_int_to_roman.put(  1, "I");



            Set<Map.Entry<Integer, String>> entrySet = m_int_to_roman.entrySet();
            StringBuffer builder = new StringBuffer("");
            // Greedy subtraction: 1994 gives M, CM, XC, IV, so "MCMXCIV".
            for (Map.Entry<Integer, String> entry : entrySet) {
                while (number >= entry.getKey()) {
                    number -= entry.getKey();
                    builder.append(entry.getValue());
                }
            }
            return builder.toString();
        }

        private static String getRomanFmt(Integer number, int m_len) {
            String roman = getRomanValue(number);
            // Numerals wider than the column, or a value out of range, fill the width with '#';
            // otherwise they are right-aligned.
            if (roman.length() > m_len || roman.equals("")) {
                char[] charBuff1 = new char[m_len];
                Arrays.fill(charBuff1, '#');
                return String.copyValueOf(charBuff1);
            }
            return String.format("%1$" + m_len + "s", roman);
        }
    }
    /* end Roman formatter */

    private int formattedNUMBERLength(String format) {
        // The mask is applied to the sample value 10 and the length of the result is used as the
        // column width.
        int value = 10; // a sane arbitrary number incl. sign
        String format_value = "";
        int column_length = 0;
        // A mask that cannot format the sample gives width 0.
        oracle.sql.NUMBER theNum =  new oracle.sql.NUMBER(value);
        try {
            format_value= theNum.toFormattedText(format, null);
            column_length = format_value.length();
        }  catch (SQLException ex){
            // if we have a problem we return zero
        }
        return column_length;
    }
}
