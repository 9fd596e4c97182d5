/*
 * Turns the delimited text dumps of an offline SQL Server capture into XML files, with one <er>
 * element per row holding one <ec> element per cell. All the work happens in the constructor. It
 * first reads the complete column and row delimiters from COLUMN.TXT and ROW.TXT, taken from the
 * folder of the map's first key. It then converts every text file listed in each ObjectStatusList
 * into a sibling .XML file written as UTF-8. Each line passes through removeBadChars, is split on
 * the row delimiter by breakup, and has each cell escaped by processString. Text after the last
 * column delimiter of a line is carried in m_carriedToken into the next cell, so values spanning
 * lines are joined.
 */
package oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.dbtools.migration.capture.offline.OfflineCaptureException;

public class GenerateDSMLFormattedFiles
{
    /**
     * Escaped cell text that ran past a line end, with its newlines kept. It is written at the
     * start of the next <ec> and then cleared.
     */
    private StringBuffer m_carriedToken = new StringBuffer();
	/**
	 * Maps each key of m_dSMLMap to the XML files made from its text files, in iteration order.
	 * Filled by generateDSMLFiles.
	 */
	private HashMap<File,ArrayList<File>> m_dbXMLMetadataList = new HashMap();
	private HashMap<File, ObjectStatusList> m_dSMLMap = null;
	/**
	 * Both delimiters hold the entire content of ROW.TXT and COLUMN.TXT, including any trailing
	 * newline.
	 */
	private String m_endRow = "";
	private String m_endCol = "";
    /**
     * Charset used to read the dump and delimiter files; null means the platform default. Output
     * files are always UTF-8.
     */
    private String m_encoding = null;
    
    public GenerateDSMLFormattedFiles(HashMap<File, ObjectStatusList> dSMLMap, String enc)
            throws OfflineCaptureException {
        // the delimiter files sit in the folder of the first captured file
        Iterator<File> it = dSMLMap.keySet().iterator();
        // An empty map makes next() throw NoSuchElementException before any file is read.
        String folder = it.next().getParentFile().getAbsolutePath();

        this.m_encoding = enc;
        BufferedReader r = null;
        try {
            if (this.m_encoding == null) {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(
                        folder + File.separator + "COLUMN.TXT")));
            } else {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(
                        folder + File.separator + "COLUMN.TXT"), this.m_encoding));
            }
            // Reads one character at a time until end of file. An empty file raises
            // OfflineCaptureException naming the file.
            int ret = 0;
            while ((ret) != -1) {
                ret = r.read();
                if (ret == -1 && m_endCol.equals(""))
                    throw new OfflineCaptureException(new Exception(
                            folder + File.separator + "COLUMN.TXT"));
                if (ret != -1)
                    m_endCol = m_endCol + new Character((char) (ret)).toString();
            }
            if (this.m_encoding == null) {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(
                        folder + File.separator + "ROW.TXT")));
            } else {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(
                        folder + File.separator + "ROW.TXT"), this.m_encoding));
            }
            ret = 0;
            while ((ret) != -1) {
                ret = r.read();
                if (ret == -1 && m_endRow.equals(""))
                    throw new OfflineCaptureException(new Exception(
                            folder + File.separator + "ROW.TXT"));
                if (ret != -1)
                    m_endRow = m_endRow + new Character((char) (ret)).toString();
            }

        } catch (FileNotFoundException e) {
            throw new OfflineCaptureException(e);
        } catch (IOException e) {
            throw new OfflineCaptureException(e);
        }
        // The map must be stored before generateDSMLFiles runs, because that method iterates it.
        m_dSMLMap = dSMLMap;
        generateDSMLFiles();
    }
	
	/**
	 * Fills the {n} placeholders from params through MessageFormat. For example, "{0}" with
	 * {"UTF-8"} gives UTF-8.
	 */
	public static String getMessage(String format, Object[] params) {
		  MessageFormat formatter = new MessageFormat(format);
		  StringBuffer strb = new StringBuffer();
		  formatter.format(params, strb, null);
		  return strb.toString();
	}
	
    /**
     * Returns the text before the last dot, or null when there is no dot or the dot is the first
     * or last character. "EMP.TXT" gives "EMP", while ".TXT" and "EMP." give null.
     */
    public static String getUnqualifiedName(String name)
    {
      String retval = null;
      
      int beginLastPart = name.lastIndexOf('.');
      if ((beginLastPart > 0) && (beginLastPart < name.length() - 1)) {
        retval = name.substring(0, beginLastPart);
      }
      return retval;
    }
	
	private void generateDSMLFiles() throws OfflineCaptureException {
		ArrayList<File> transFileList = null;
		int ecCount = 0;
		// Cleared so that the table holds only this run's results.
		m_dbXMLMetadataList.clear();
	    try
	    {
	    	for(File dsmlFile : m_dSMLMap.keySet())
	    	{
	    		ObjectStatusList       set = m_dSMLMap.get(dsmlFile);
	    		transFileList = new ArrayList();
	    		int index = 0;
	    		Iterator<File> it1 = set.getKeys();
	    		while (it1.hasNext())
	    		{
	    			File txtFile = (File)it1.next();
	    	        Writer bw = null;
	    			String txtFilename = "";
	            	BufferedReader br = null;

	    			String fullpath = txtFile.getPath();
	    			String actualPath = txtFile.getParent();
	    			String aPart = getUnqualifiedName(txtFile.getName());
	    			String newFile = aPart + ".XML";
	    			// The XML file sits beside its source, so /cap/EMP.TXT becomes /cap/EMP.XML.
	    			String newDFile = actualPath + File.separator + newFile;
	    			txtFile = new File(fullpath);
	    	        File dsmlDestFile = new File(newDFile);
		            txtFilename = "";
		            String charEncoding = "UTF-8";
		            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dsmlDestFile), charEncoding));
		            if(this.m_encoding == null)
		            	br = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile))); 
		            else
		                br = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile), this.m_encoding));
		            bw.write(getMessage("<?xml version=\"1.0\" encoding=\"{0}\" ?>", new Object[] {charEncoding}));
	            	// Opens the document and its first row. Each row end closes one <er> and opens
	            	// the next, and the closing tags at the end finish whichever row is open.
	            	bw.write("<START><er>");
	    			String strLine;
		            Object token; 
			        while ((strLine = br.readLine()) != null)
		  		    {
		  		    	// Characters not allowed in XML 1.0 are removed before the line is split,
		  		    	// so they never reach a cell.
		  		    	strLine = this.removeBadChars(strLine);
		  		    	// breakup returns the row delimiter as a token of its own, so a row end is
		  		    	// recognised by the check below.
		  		    	Iterator<String> it = breakup(strLine, m_endRow);
				        while (it.hasNext())
				        {
                            token = (String) it.next();
				            // A token equal to the row delimiter closes the current row; the tokens
				            // after it on the line are read next.
				            if (((String) token).indexOf(m_endRow) != -1)
				            {
				                ecCount = 0;
	                            bw.write("</er><er>");
				                continue;
				            }
			                int beg = 0, end = 0;
			                boolean firstEC = true;
			    	    	int elemLen = 0;
			    	    	String cellVal = "";
			           	    elemLen = ((String) token).length();
				            // Loops while another column delimiter is found or text remains.
				            // Example with delimiter "|": token "a | b |" gives cells "a" and "b",
				            // and beg ends at 7, the token length.
				            while (((end = ((String) token).indexOf(m_endCol, beg)) != -1) || (beg < elemLen ))
				            {
	                            if (end != -1)
				                {
	                                ecCount++;
				                    // After the first cell, one extra character following the
				                    // previous delimiter is also skipped.
				                    if (!firstEC)
				                        beg++;
                                    // end - 1 leaves out the space that the dump writes before
                                    // the column delimiter.
                                    cellVal = ((String) token).substring(beg, end - 1);
	                                bw.write("<ec>");
	                                // Carried text goes first in this cell and is written as is,
	                                // because it was already escaped when it was carried.
	                                if(this.m_carriedToken.length() != 0)
	                                {
	                                	bw.write(this.m_carriedToken.toString());
	                                	this.m_carriedToken.setLength(0);
	                                }
	                                // processString returns a shared static buffer, so its content
	                                // is copied into a String at once, before the next call reuses
	                                // the buffer.
	                                cellVal = processString(cellVal, false).toString();

		                              if(cellVal.length() != 0)
			                          {
				                        String sub_xml = cellVal.toString();
					                    bw.write(sub_xml);
						              }
		                            bw.write("</ec>");
	                                beg = end+m_endCol.length();
	                                firstEC = false;
	                                
				                }
	                            else
	                            {
	                            	// rest of the line has no column end; carry it over to the next cell
	                            	if (!firstEC)
	                            		beg++;
	                                    // If text remains, it is escaped and carried with a
	                                    // newline. If the whole line ended exactly at a delimiter,
	                                    // only the newline is carried, so the line break lands
	                                    // inside the next cell.
	                                    if (beg != elemLen)
	                                    {
	                                    	StringBuffer sb = processString(((String) token).substring(beg, elemLen), false);
                                            this.m_carriedToken.append(sb.toString());
                                            this.m_carriedToken.append("\n");
	                                    }
	                                    else
	                                    {
	                                      if (strLine.length() == elemLen)
	                                      {
		                                    this.m_carriedToken.append("\n");
	                                      }
	                                    }
				       		    	// Nothing in this token is left to scan once the remainder has
				       		    	// been carried.
				       		    	break;
				                }
				            }
				            if(token.toString().endsWith(m_endRow))
	                          bw.write("</er><er>");
				        }
		  		    }
			        bw.write("</er></START>");
			        bw.flush();
			        bw.close();
			        // A file is listed only after it has been fully written and closed.
			        transFileList.add(dsmlDestFile);
	    			index++;
	    		}
	    		m_dbXMLMetadataList.put(dsmlFile, transFileList);
	    	}
	    } catch (Exception ee) {
	    	// Any failure on any file ends the whole run, and no list is stored for the key being
	    	// processed.
	    	throw new OfflineCaptureException(ee);
	    }
	} 
	
	
	/**
	 * Keeps each char that isBadChar accepts, checking the string one index at a time.
	 */
	private String removeBadChars(String aString)
	{
		StringBuffer buff = new StringBuffer();
		for(int z = 0; z < aString.length(); z++)
		{
			if(!isBadChar(aString, z))
			{
				buff.append(aString.charAt(z));
			}
		}
		return buff.toString();
	}

	
	private boolean isBadChar(String aString, int indx)
	{
		int ucode;
		boolean isBad = true;
		// Indexing by char means both halves of a supplementary pair are checked; each half of a
		// valid pair is judged by the full code point, so the pair is kept together.
		ucode = aString.codePointAt(indx);
		if (indx > 0 && Character.isLowSurrogate(aString.charAt(indx))
				&& Character.isHighSurrogate(aString.charAt(indx - 1)))
			ucode = aString.codePointAt(indx - 1);
		 
		switch (ucode) {
	    case 9:
	    case 10:
	    case 13: isBad = false;
	    }
		// Keeps tab, LF, CR and the XML 1.0 character ranges; unpaired surrogate halves and
		// 0xFFFE/0xFFFF are dropped.
		if((ucode >= 32) && (ucode <= 55295))
			isBad = false;
		if((ucode >= 57344) && (ucode <= 65533))
			isBad = false;
		if((ucode >= 65536) && (ucode <= 1114111))
			isBad = false;
		return isBad;
	}
	
	Iterator<String> breakup(String str, String delim)
	{
		// Splits str on delim and returns the delimiter as a token between pieces. "a#b#" with "#"
		// gives "a","#","b","#", and "#a" gives "","#","a". Null or empty input gives an empty
		// iterator.
		ArrayList<String> tokens = new ArrayList();
		if (str != null && !str.equals(""))
		{
			int beg = 0;
			int end = 0;
			while ((end = str.indexOf(delim, beg)) != -1)
			{
				Object token;
		         if(beg == end)
		            token = "";
		         else
                    token = str.substring(beg, end);
				tokens.add((String)token);
				tokens.add(delim);
				beg = end + delim.length();
			}

			// A final piece is added only when text follows the last delimiter.
			if(beg != str.length())
				tokens.add((String)str.substring(beg));
		}
		return tokens.iterator();
	}
	/**
	 * Shared by all calls and all instances. Each processString call clears it first, so its
	 * content holds only until the next call.
	 */
	private static StringBuffer s_strBuff = new StringBuffer();
	
	/**
	 * Escapes the five XML special characters as entities and drops the listed control characters,
	 * and doTag wraps the result in <ec></ec>. For example, a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	private static StringBuffer processString(String unprocessedString, boolean doTag)
    {
      
      int stringLength = unprocessedString.length();
      
      s_strBuff.setLength(0);
      
      if (doTag) {
            s_strBuff.append("<ec>");
      }
      
      for (int i = 0; i < stringLength; i++)
      {
        char c = unprocessedString.charAt(i);
        if (c == '<') {
          s_strBuff.append("&lt;");
        } else if (c == '>') {
          s_strBuff.append("&gt;");
        } else if (c == '\'') {
          s_strBuff.append("&apos;");
        } else if (c == '"') {
          s_strBuff.append("&quot;");
        } else if (c == '&') {
          s_strBuff.append("&amp;");
        } else if ( ( c == 0)||(  c == 7)||(  c == 14)||(  c == 20)||(  c == 21)||(  c == 15) ) {
        	  // these control characters are dropped
          
        } else {
          s_strBuff.append(c);
        }
      }
      if (doTag) {
        s_strBuff.append("</ec>");
      }
      return s_strBuff;
    }
	
    /**
     * Filled only once the constructor has finished converting. Maps each input key to its
     * generated XML files.
     */
    public HashMap<File,ArrayList<File>> getDSMLFormattedFilesTable() {
		return m_dbXMLMetadataList;
	}
}
