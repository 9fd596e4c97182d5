/*
 * Renders a title command string into a fixed-width block of text for one page, and separately
 * reports a title's on/off state and text. getTitle reads the line size and heading separator from
 * the ScriptRunnerContext and starts the buffer with one blank padded line. It then repeatedly
 * takes the first token of the remaining command and dispatches on it. Justification and column
 * keywords are stored in an ordered option map. Text, SQL.PNO, FORMAT and SKIP tokens flush that
 * map, with some text, through applyPrintSpec, which overwrites characters on the buffer's last
 * line. The position arithmetic relies on every buffered line having exactly m_linesize characters
 * including the separator, and getTitle must run first because it sets m_linesize, m_headsepchar
 * and m_parsedList, which the helpers share.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.NUMBER;

public class Title extends CommandListener {
    
     /**
      * Line separator of the running JVM; every buffered line ends with it and its length is
      * counted into m_linesize, so all offsets assume exactly one separator per line.
      */
     protected final static String m_lineSeparator = System.getProperty ( "line.separator" );

    
    /**
     * Matches le, lef or left as a whole word in any case; a lone "l" does not match.
     */
    private final static String LEFTPTRN = "(?i:\\bl(?:e|ef|eft)\\b)";
    /**
     * LEFT followed by a quoted string and SQL.PNO, a quoted string alone, or SQL.PNO alone; the
     * dot in sql.pno is a regex any-character, so it matches any single character there.
     */
    private final static String LEFTCMDPTRN = "(?i:"+LEFTPTRN+"\\s+(?:'[^']+'\\s+(?i:sql.pno)|'[^']+'|(?i:sql.pno)))";
    
    /**
     * Matches ri, rig, righ or right as a whole word in any case.
     */
    private static final String RIGHTPTRN = "(?i:\\br(?:i|ig|igh|ight)\\b)";
    private static final String RIGHTCMDPTRN = "(?i:"+RIGHTPTRN+"\\s+(?:\\'[^\\']+\\'\\s+(?i:sql.pno)|\\'[^\\']+\\'|(?i:sql.pno)))";
     
    /**
     * Matches ce through center as a whole word in any case.
     */
    private final static String CENTERPTRN = "(?i:\\bc(?:e|en|ent|ente|enter)\\b)";
    private final static String CENTERCMDPTRN = "(?i:"+CENTERPTRN+"\\s+(?:\\'[^\\']+\\'\\s+(?i:sql.pno)|\\'[^\\']+\\'|(?i:sql.pno)))";
    
    /**
     * Matches sk, ski or skip as a whole word in any case.
     */
    private final static String SKIPPTRN = "(?i:\\bs(?:k|ki|kip)\\b)";
    /**
     * SKIP followed, with or without whitespace, by a count or by the end of the input.
     */
    private final static String SKIPCMDPTRN = "(?i:"+SKIPPTRN+"(?:|\\s+)(?:\\d+|\\z))";
    
    private final static String FORMATPTRN = "(?i:\\bformat\\b)";
    private final static String COLPTRN = "(?i:\\bcol\\b)";
    /**
     * COL, whitespace, an optional FORMAT word, then either quoted text or the rest of the line.
     */
    private final static String COLCMDPTRN = "(?:"+COLPTRN+"\\s+(?:|"+FORMATPTRN+"\\s+)"+
            "(?:'[^']+'|'[^']+'\\s+(?i:sql.pno)|.+))"; // for col 1 format A15 'abcdefghijklm' sql.pno p2 mm 15
    
    private final static String FONTPTRN = "(?i:\\bfont\\b)";
    private final static String TABPTRN = "(?i:\\btab\\b)";
    private static final String JUSTIFY = "justify";
    private static final String COL = "col";
    private static final String FORMAT = "format";
    private static final String SKIP = "skip";
    private static final String SQLPNO = "SQL.PNO";
    
    /**
     * Any of the three justification words; getTitle tests whole tokens against it.
     */
    private final static String JUSTIFYPTRN = "(?:"+LEFTPTRN+"|"+CENTERPTRN+"|"+RIGHTPTRN+")";
    
    /**
     * Case-insensitive page-number placeholder, embedded inside larger patterns.
     */
    private final static String CURRPAGENO = "(?i:sql.pno)";
    
    /**
     * Column count used when the context's line size plus separator is below ten.
     */
    private final static int LINESIZE = 80;
    
    /**
     * Stride between line starts in the buffer, separator included; for line size 80 and "\n" it
     * is 81. It stays -1 until getTitle sets it.
     */
    protected int m_linesize = -1;
    
    /**
     * Raw title command that getTitle tokenizes and getMatch searches; while it is empty, getTitle
     * outputs only the leading blank line.
     */
    protected String m_titleCmd = "";
    protected String CMD = "";
    
    /**
     * Matches already returned by getMatch; getTitle replaces it with an empty list on each call.
     */
    protected ArrayList<String> m_parsedList = null;
    
    /**
     * Heading separator character taken from the context; applyHeadSep splits text into lines on
     * it.
     */
    protected String m_headsepchar = "";
    
   
    public Title () {
        super ();
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // not implemented yet
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // not implemented yet
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // not implemented yet
        return false;
    }

    
    ///////////////////////////////////////////
    // if left, centered, right justifying requested
    //  i.e. "ttitle left ....
    //
    // if skip, i.e. ttitle skip 1 left .....
    //
    // can also do the same for 'format an30'
    //
    //so far handle when sql.pno is
    //1) at the very end
    //2) in the middle
    //  
    //
    
    public StringBuffer getTitle (ScriptRunnerContext ctx, Integer pno)  {
        
        // The buffer grows only by whole padded lines from addLine, and text is then written over
        // characters of the last of those lines.
        StringBuffer sb = new StringBuffer("");
        // Options pending since the last flush; the LinkedHashMap keeps insertion order, so
        // applyPrintSpec handles e.g. COL before JUSTIFY if COL came first in the command.
        LinkedHashMap<String,String> specialOptions = new LinkedHashMap<String, String>();
        m_parsedList  = new ArrayList<String>();
        
        m_headsepchar = (String)ctx.getProperty ("script.runner.setheadsepchar");
        // Adds the separator length so m_linesize is the full line stride; a context line size of
        // 80 with "\n" gives 81.
        m_linesize = ((Integer)(ctx.getProperty ("script.runner.setlinesize"))).intValue() + 
                    m_lineSeparator.length ();
        // Sizes under ten, separator included, fall back to the 80-column default.
        if ( m_linesize <10 ){
           m_linesize = LINESIZE + m_lineSeparator.length ();
        }
            
        if ( m_linesize > 1 ){
            // This first blank line gives applyPrintSpec a last line to write into; positions are
            // m_linesize times the line index.
            sb.append ( addLine() );

            String[] str = m_titleCmd.split("\\s+");
            // there is stuff to parse thru
            String cmd = m_titleCmd;
            
             //there is a TTITLE cmd to prepare.
            while ( cmd.split("\\s+").length > 0 && cmd.length() > 0) {
                // A quoted group such as 'abc def' counts as one token with its quotes kept; each
                // branch below removes what it consumed from the front of cmd so that the loop
                // advances.
                String word = splitStr(cmd)[0];
                // Justification is only stored here; it takes effect when a later text, SQL.PNO or
                // FORMAT token flushes the options.
                if ( word.matches(JUSTIFYPTRN) ){
                    // STORE IT.
                    // pick up 1 right, 1 left, or 1 center   
                    specialOptions.put(JUSTIFY, word);
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        cmd= cmd.substring(word.length(), cmd.length()).trim();
                    }
                }else if ( word.matches(SKIPPTRN) ){
                    // cmd begins with the SKIP word, so the first match starts at its front; e.g.
                    // "skip 2 left 'X'" yields "skip 2".
                    String skipPart = extractFirst(cmd, SKIPPTRN+"\\s*\\d*");
                    if ( skipPart.isEmpty() == false ){
                        String[] tmp1 = skipPart.split("\\s+");
                        // A SKIP with no count is stored as "0", which applyPrintSpec treats the
                        // same as 1.
                        if ( tmp1.length == 2 ){
                             specialOptions.put(SKIP, tmp1[1]);
                        }else{
                             specialOptions.put(SKIP, "0");
                        }
                    }
                    // This is a problem because we could have multiple skips with text on the same line
                    // so we have to push out the junk we have first
                    String styledTxtStr = "";
                    // The flush uses empty text, so pending JUSTIFY or COL entries write nothing
                    // and only the SKIP has an effect: new blank lines are appended, and later
                    // text lands on the last of them.
                    applyPrintSpec(sb,specialOptions,styledTxtStr);
                    specialOptions.clear();
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        if ( skipPart.isEmpty() ){
                            cmd= cmd.substring(word.length(), cmd.length()).trim();
                        }else{
                            cmd= cmd.substring(skipPart.length(), cmd.length()).trim();
                        }
                    }
                }else if ( word.matches(COLPTRN) ){
                    // "col 12" stores COL "12"; a COL with no number after it stores nothing, and
                    // only the word is removed.
                    String colPart = extractFirst(cmd, COLPTRN+"\\s+\\d+");
                    if ( colPart.isEmpty() == false ){
                        String[] tmp2 = colPart.split("\\s+");
                        if ( tmp2.length == 2 ){
                             specialOptions.put(COL, tmp2[1]);
                        }
                    }
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        if ( colPart.isEmpty()){
                            cmd= cmd.substring(word.length(), cmd.length()).trim();
                        }else{
                        	cmd= cmd.substring(colPart.length(), cmd.length()).trim();
                        }
                    }
                }else if ( word.matches(FORMATPTRN) ){
                    
                    String unitFmtPtrn = FORMATPTRN+"\\s+[\\w.,$\\d]+\\s+"+CURRPAGENO; // format a15 sql.pno
                    String fmtPtrn = FORMATPTRN+"\\s+[\\w.,$\\d]+\\s+.+\\s+"+CURRPAGENO; //ttitle col 2 format a12 "abcdefghijklm" FORMAT a15 "cdefghijklm" SQL.PNO
                    String fmt2Ptrn = ".+\\s+"+FORMATPTRN+"\\s+[\\w.,$\\d]+\\s+"+CURRPAGENO; // ttitle "a string" SQL.PNO FORMAT a23 
                    String fmtPart = "";
                    String[] tmp2 = null;
                    String styledTxtStr = "";
                    // The three forms are tried in order: the page number directly after the
                    // format, text between the format and SQL.PNO, then text before FORMAT. If
                    // none matches, styledTxtStr stays empty.
                    if ( cmd.matches (unitFmtPtrn+"(?s:\\s.*)?") ){
                        fmtPart = extractFirst(cmd, unitFmtPtrn);
                        if ( fmtPart.isEmpty() == false ){
                            tmp2 = fmtPart.split("\\s+");
                            String formatStr = tmp2[1];
                            // With format a5 and page 3, this gives "3" padded to five characters.
                            styledTxtStr = getFormattedStr(pno.toString(),formatStr);
                        }
                    }else if ( cmd.matches(fmtPtrn ) ){
                        fmtPart = extractFirst(cmd, fmtPtrn);
                        if ( fmtPart.isEmpty() == false ){
                            // Strips every "format X " clause, then below the page placeholder and
                            // the quotes, leaving only the text; the formatted page number follows
                            // five spaces.
                            String title = cmd.replaceAll(FORMATPTRN+"\\s+[\\w.,$\\d]+\\s+","").trim();
                            
                            // TODO: Space padding is hardcoded this needs to be 
                            // looked at later.
                            
                            title = title.replaceAll("\\s+"+CURRPAGENO, "").trim(); //ttitle col 2 format a12 "abcdefghijklm"
                            title = title.replaceAll("['\"]","").trim();
                            tmp2 = fmtPart.split("\\s+");
                            String formatStr = tmp2[1];
                            styledTxtStr = title+"     "+getFormattedStr(pno.toString(),formatStr);
                        }
                    }else if ( cmd.matches(fmt2Ptrn ) ){
                        fmtPart = extractFirst(cmd, fmt2Ptrn);
                        if ( fmtPart.isEmpty() == false ){
                            String title = cmd.replaceAll( "\\s+"+unitFmtPtrn,"").trim();
                            title = title.replaceAll("['\"]", "").trim();
                            tmp2 = fmtPart.split("\\s+");
                            // The format value is taken as the third token, which holds when one
                            // whitespace-free token precedes FORMAT.
                            String formatStr = tmp2[2];
                            styledTxtStr = title+"          " + getFormattedStr(pno.toString(),formatStr);
                        }
                    }
                    // pick up ttitle justification here ! i.e.
                    //  ttitle right format a35 "this is a really long name " RIGHT  :left, center, right
                    // apply left when format is present but no justification specified;
                    if ( specialOptions.size() == 0 ){
                        // Stores the text itself as the justification value; unless it is a
                        // justify word, applyPrintSpec falls to its default left placement.
                        specialOptions.put(JUSTIFY, styledTxtStr);
                    }
                    applyPrintSpec(sb,specialOptions,styledTxtStr);
                    specialOptions.clear();
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        if ( fmtPart.isEmpty() ){
                            cmd= cmd.substring(word.length(), cmd.length()).trim();
                        }else{
                            cmd= cmd.substring(fmtPart.length(), cmd.length()).trim();
                        }
                    }
                }else if ( word.equalsIgnoreCase (SQLPNO ) ){
                    // process the pno;
                    applyPrintSpec(sb,specialOptions,pno.toString());
                    // The page number above is written only through pending options, so with none
                    // pending nothing is written; clearing stops options from applying to later
                    // text.
                    specialOptions.clear();
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        cmd= cmd.substring(word.length(), cmd.length()).trim();
                    }
                }else if ( word.matches(FONTPTRN ) ){
                    //throw away for now.
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        cmd= cmd.substring(word.length(), cmd.length()).trim();
                    }
                }else if ( word.matches(TABPTRN ) ){
                    //throw away for now.
                    String tabPtrn = TABPTRN+"\\s+\\d+";
                    
                    // Only the TAB word is removed here, so a count after it is read as the next
                    // token and printed as text.
                    if ( word.equals(cmd) ){
                        cmd = "";
                    }else{
                        cmd= cmd.substring(word.length(), cmd.length()).trim();
                    }
                }else{
                    // it is text
                    // analyze rest of line for info;
                    String styledTxtStr = word.replaceAll("['\"]", "");
                    String[] tmp2 = splitStr(cmd); //split by space or quote group i.e. 'abc def'
                    if ( tmp2.length >= 2 ){ // e.g. make sure cmd is atleast 2 items (i.e. TEXT SQl.PNO currpage)
                        if ( tmp2[1].equalsIgnoreCase( SQLPNO) ){
                            String txtPtrn = word+"\\s+"+CURRPAGENO; //CURRPAGENO = "(?i:sql.pno)"
                            // On page 4, 'Page' SQL.PNO gives "Page   4".
                            styledTxtStr += "   " + pno.toString();
                            if ( tmp2[1].equals(cmd) || cmd.matches(txtPtrn ) ){
                                cmd = "";
                            }else{
                                // Rebuilds cmd as the word followed by whatever came after
                                // SQL.PNO, so the common removal of word below consumes both
                                // tokens; this assumes SQL.PNO directly follows the word.
                                cmd= word + " " + cmd.substring(word.length(), cmd.length()).trim().substring(tmp2[1].length()).trim();
                            }
                        }else if ( tmp2[1].equalsIgnoreCase(FORMAT) ){
                           // \w already covers digits, so numeric formats such as 999 match here
                           // as well.
                           String fmtPtrn = FORMATPTRN+"\\s+[\\w.,$]+\\s+"+CURRPAGENO;
                           String fmtStr = "";
                           String fmtPart = extractFirst(cmd, fmtPtrn);
                           if ( fmtPart.isEmpty() == false ){
                               String[] fmtTokens = fmtPart.split("\\s+");
                               // Only a three-token match (FORMAT, the format value, SQL.PNO) is
                               // applied.
                               if ( fmtTokens.length == 3 ){
                                   fmtStr = fmtTokens[1];
                                   styledTxtStr += getFormattedStr(pno.toString(),fmtStr);
                                   if (fmtPart.equals(cmd) ){
                                       cmd = "";
                                   }else if ( fmtPart.isEmpty() ){
                                       cmd= cmd.substring(tmp2[1].length(), cmd.length()).trim();
                                   }else{
                                       // Same rebuild as for SQL.PNO: the word stays in front so
                                       // the removal below also drops the consumed format clause.
                                       cmd= word + " " + cmd.substring(word.length(), cmd.length()).trim().substring(fmtPart.length()).trim();
                                   }
                               }
                           }
                        }
                    }else{
                        //assume this is a justification call //text (ttitle with only spaces
                        if (specialOptions.size() == 0 ){
                            // Text with no pending option is stored as its own justification value
                            // and gets the default left placement.
                            specialOptions.put(JUSTIFY, styledTxtStr);
                        }
                    }
                    
                     if ( word.equals(cmd) ){
                         cmd = "";
                     }else{
                         // cmd may already have been emptied above, in which case there is no word
                         // left to remove.
                         if ( cmd.length() > 0 ){ 
                             cmd= cmd.substring(word.length(), cmd.length()).trim();
                         }
                     }
                    
                    // Flushes the text, with any page number appended, using the options gathered
                    // before it.
                    applyPrintSpec(sb,specialOptions,styledTxtStr);
                    specialOptions.clear();
                }
            }
        }
        
        return sb;
    }
    
    /**
     * Writes styledTxtStr onto the last line of sb once for each pending option, in insertion
     * order, while a SKIP entry appends blank lines instead. The last line starts at m_linesize ×
     * (line count − 1).
     */
    private void applyPrintSpec (
            StringBuffer sb, 
            LinkedHashMap<String, String> specialOptions, 
            String styledTxtStr) {
        
        String txtLine = "";
        if( specialOptions != null ){
            for ( Map.Entry<String, String> e : specialOptions.entrySet()) {
                String prop = e.getKey();
                String propval = e.getValue();
                // Splits the text on the heading separator into lines joined by the line
                // separator, each cut to m_linesize.
                String headSepTxt = applyHeadSep(styledTxtStr);
               
                // hop out text to sb
                if ( prop.equals (JUSTIFY ) ){
                    // need to check sb's last line 
                    // (i.e. after last lineSeparator) to see of spOptions match
                    if ( propval.matches(LEFTPTRN) ){
                        // The field width excludes the separator, so the text is placed within the
                        // visible columns only.
                        txtLine = justify_left (headSepTxt, m_linesize - m_lineSeparator.length () );
                    }else if ( propval.matches(RIGHTPTRN) ){
                        txtLine = justify_right (headSepTxt, m_linesize - m_lineSeparator.length () );
                    }else if ( propval.matches(CENTERPTRN) ){
                       txtLine = justify_center (headSepTxt, m_linesize - m_lineSeparator.length () ); 
                    }else{
                        // default to left justification
                        txtLine = justify_left (headSepTxt, m_linesize );
                    }
                    // Offset of the text inside the justified line; right-justifying "Page 4" (6
                    // chars) in 80 columns gives 74.
                    int i = txtLine.indexOf(headSepTxt);
                    String[] s3 = sb.toString().split(m_lineSeparator);
                   
                    // relative to this.
                    if ( i>= 0 && s3.length > 0 ){
                       // add position of last line in buffer
                       int ii = i+m_linesize*((s3.length-1));
                       int linepos = m_linesize*((s3.length-1));
                       // Index of the last visible column of the last line; for linepos 0 and
                       // m_linesize 81 it is 79.
                       int headpos = linepos + m_linesize - (m_lineSeparator.length()+1);
                       // blank out an earlier copy of the text on the last line
                       int l = sb.indexOf(headSepTxt);
                       if ( l > -1 && l >= linepos && l <= headpos ){
                           String blanked = String.format("%1$-"+headSepTxt.length()+"s", "");
                           sb.replace(l, l+headSepTxt.length(), blanked);
                       }
                       sb.replace(ii, ii + headSepTxt.length(), headSepTxt);
                    }
                }else if ( prop.equals (COL ) ){
                    // relative to absolute buffer position since we can be in the middle of a previous fill and 'col jump'
                    int insPos = Integer.valueOf(propval);
                    String[] s3 = sb.toString().split(m_lineSeparator);
                    int linepos = m_linesize*((s3.length-1));
                    insPos = linepos + insPos - 1;
                    int headpos = linepos + m_linesize - (m_lineSeparator.length()+1);
                    
                    // blank out an earlier copy of the text on the last line
                    int l = sb.indexOf(headSepTxt);
                    if ( l > -1 && l >= linepos && l <= headpos ){
                        String blanked = String.format("%1$-"+headSepTxt.length()+"s", "");
                        sb.replace(l, l+headSepTxt.length(), blanked);
                    }
                    
                    // Offsets outside the last line are ignored. Text that runs past headpos is
                    // cut: col 75 (offset 74) with 10 characters and headpos 79 writes only 5
                    // characters.
                    if ( insPos >= linepos && insPos <= headpos ){
                        if ( insPos + headSepTxt.length () <= headpos ) {
                            sb.replace (insPos, insPos + headSepTxt.length (), headSepTxt);
                        }else{
                            //means the tail starts near insPos but the text stretches beyond the end of the line
                            String tt = headSepTxt.substring (0, (headpos - insPos));
                            sb.replace (insPos, insPos + tt.length (), tt);
                        }
                    }
              }else if ( prop.equals (SKIP ) ){
                  // A count of 0 or 1 appends one line; 3 appends three.
                  int t1 = Integer.valueOf (propval);
                  if ( t1 <= 1 ){
                      sb.append ( addLine() );
                  }else{
                      for ( int i = 0; i < t1; i++ ){
                          sb.append ( addLine() );
                      }
                  }
              }
        }
      }
    }

    
    /**
     * Returns the first match of ptrn anywhere in cmd, or "" when there is none; the pattern is
     * compiled on every call.
     */
    protected String extractFirst (String cmd, String ptrn)  {
         
         Pattern p1 = null;
         Matcher m1 = null;
         String foundedPart = "";
         
         p1 = Pattern.compile(ptrn); //1st part
         if ( p1 != null ){
             m1 = p1.matcher(cmd);
             if ( m1 != null && m1.find() ){
                 // we're done here
                 foundedPart = m1.group();
             }
         }

         return foundedPart;
 
     }

    /**
     * Tokens are quoted groups in either quote kind, kept with their quotes and closed only by the
     * same quote character and not by a backslash-escaped one, or runs of non-whitespace. Returns
     * null when the source yields no token.
     */
    private String[] splitStr(String source) {
        
        String quotegrpcmd = "(?:(['\"])(.*?)(?<!\\\\)(?>\\\\\\\\)*\\1|([^\\s]+))";
       ArrayList<String> originalStr = new ArrayList<String>();
       Pattern splitp1 = null;
       Matcher splitm1 = null;
       
       String[] originalStrArr = null;
       
       splitp1 = Pattern.compile(quotegrpcmd); //1st part
       if ( splitp1 != null ){
           splitm1 = splitp1.matcher(source);
           if ( splitm1 != null ){
               while ( splitm1.find() ){
                      originalStr.add(splitm1.group());
               }
           }
           if ( originalStr.size() > 0 ){    
              originalStrArr = originalStr.toArray(new String[originalStr.size()]);
           }
       }
       
        return originalStrArr;
    }

    private String applyHeadSep (String str)  {
        
        // With "|" as separator, "Sales|Report" becomes "Sales", a line separator, then "Report".
        String[] s = str.split("[\\"+m_headsepchar+"]");
        String tmpTxt ="";
        for (int j = 0; j < s.length; j++) {
            if ( s[j].length() > m_linesize ) {
                tmpTxt += s[j].substring (0, m_linesize);
            }else{
                tmpTxt += s[j];
            }
            if ( j != s.length-1 ){
                tmpTxt += m_lineSeparator;
            }
        }
        // When every piece is empty the original string is returned unchanged.
        if ( tmpTxt.length() == 0  ){
            tmpTxt = str;
        }
        return tmpTxt;
    }
    
    /**
     * Appends blank lines for the next unread match of pattern in m_titleCmd, after stripping pre
     * and the quotes. A numeric remainder N appends N lines but never fewer than one; a
     * non-numeric remainder appends one line, and no match appends nothing.
     */
    private void skip (StringBuffer sb, String pattern, String pre)  {
        
        String str = getMatch(pattern);
        if ( str != null && str.isEmpty() == false ){
            int a = 0;
            str = str.trim().replaceAll(pre,"").trim().replaceAll("['\"]","");
            // An empty remainder is treated as non-numeric.
            boolean a1 = str.equals("")?false:Pattern.matches("^\\d*$", str);
            if ( a1 == true ){
                a = new Integer(str);
                if ( a <=1 ){
                    sb.append(addLine());
                }else{
                    for ( int i=0; i< a;i++){
                        sb.append(addLine());
                    }
                }
            }else{
                    sb.append(addLine());
            }
        }    
    }
    
    /**
     * Places the next unread match of pattern on the last line of sb, after stripping pre and the
     * quotes. The alignment is chosen by which command pattern was passed in. A match of "left
     * 'Page' sql.pno" on page 4 becomes "Page      4", because SQL.PNO is replaced by five spaces
     * and the number.
     */
    private void justify (StringBuffer sb, String pattern, String pre, Integer pno)  {
        String leftFormatRetStr = "";

        String str = getMatch(pattern);
        if ( str != null && str.isEmpty() == false ){
            str = str.trim().replaceAll(pre,"").trim().replaceAll("['\"]","");
            // The placeholder is replaced only when it appears after position 0, so a bare page
            // number is left as written.
            if ( str.toUpperCase().indexOf("SQL.PNO") > 0 ){
                str = str.replaceAll(CURRPAGENO, "     "+pno.toString());
            }
            String justifyStr = "";
            if ( pattern.equals (LEFTCMDPTRN) ){
                justifyStr = justify_left (str, m_linesize - m_lineSeparator.length () );
            }else if ( pattern.equals (RIGHTCMDPTRN) ){
                justifyStr = justify_right (str, m_linesize - m_lineSeparator.length () );
            }else if ( pattern.equals (CENTERCMDPTRN) ){
               justifyStr = justify_center (str, m_linesize - m_lineSeparator.length () ); 
            }else{
                // default to left justification
                justifyStr = justify_left (str, m_linesize );
            }
            int i = justifyStr.indexOf(str);
            String[] s3 = sb.toString().split(m_lineSeparator);
           
            // relative to this.
            if ( i>= 0 && s3.length > 0 ){
               // add position of last line in buffer
               int ii = i+m_linesize*((s3.length-1));
               // Unlike applyPrintSpec, this overwrites without first blanking an earlier copy of
               // the text.
               sb.replace(ii, ii + str.length(), str);
            }
        }
    }
    
    /**
     * Builds text from the next unread COL match. A number sets the zero-based offset, FORMAT
     * takes the following token, SQL.PNO adds the formatted page number after five spaces, and any
     * other token is appended. Quoted text is then prefixed. The offset is used as a buffer index
     * and is written only when it falls between linepos and headpos.
     */
    private void col (StringBuffer sb, String pattern, String pre, Integer pno)  {
        int linepos = 0;
        int headpos = 0;
        String styledTxtStr = "";
        int insPos = 0;
        
        String[] s4 = sb.toString().split(m_lineSeparator);
      
        linepos = m_linesize*((s4.length-1));
        headpos = linepos + m_linesize - (m_lineSeparator.length()+1);
        
        String str = getMatch(pattern);
        String part5 = "";
        if ( str != null && str.isEmpty() == false ){
            
            // Splitting on the quoted run removes it from the tokens; it is recovered through m5
            // below.
            String[] tmp1 = str.split("(?:\\s+|['\"].+['\"])"); // quoted text is picked up separately below
            if ( tmp1.length >= 3 ){
                insPos = 0;
                String formatStr = "";
                styledTxtStr = "";
                String padding = "";
                 for ( int i = 1; i < tmp1.length ;i++){
                     part5 = tmp1[i];
                     if ( part5.matches ("^\\d+$") ){
                         //got the column
                         insPos = (new Integer(part5))-1; //user want 'col 3' return 2 characters to system as position
                     }else if ( part5.equalsIgnoreCase (FORMAT) ){
                         //does not assume the FORMAT is in a particular position
                         i = i + 1;
                         formatStr = tmp1[i];
                         continue;
                     }else if ( part5.equalsIgnoreCase (SQLPNO ) ){
                        // process the pno;
                        String pnoStr = getFormattedStr(pno.toString(),formatStr);
                        // Once any SQL.PNO token is seen, the same padding is also put in front of
                        // the whole text below.
                        padding = "     ";
                        styledTxtStr = styledTxtStr + padding + pnoStr;
                     }else{
                         styledTxtStr = styledTxtStr + part5;
                     }

                 }
                 Matcher m5 = Pattern.compile("['\"].+['\"]").matcher (str);
                 if ( m5.find() ){
                     part5 = m5.group();
                     styledTxtStr = part5+styledTxtStr;
                 }
                 // remove the quotes given by user if any;
                 styledTxtStr  = getFormattedStr(styledTxtStr.replaceAll("['\"]", ""),formatStr);
                 styledTxtStr = padding + styledTxtStr;
                  
                int ii = insPos;
                if ( ii >= linepos && ii <= headpos ){
                    if ( ii + styledTxtStr.length () <= headpos ){ //row end 
                        sb.replace (ii, ii + styledTxtStr.length (), styledTxtStr);
                     }else{
                     //means the tail starts near insPos but the styledTxtStr stretches beyond the end of the line
                     String tt = styledTxtStr.substring (0, (headpos - ii));
                     sb.replace (ii, ii + tt.length (), tt);
                     }
                }
            }else{
                return;
            }
        }//e.g. no match found
        return ;
    }

    
    /**
     * Scans m_titleCmd from the start and returns the first match not yet in m_parsedList,
     * recording it, so successive calls with one pattern return successive distinct occurrences.
     * Textually identical repeats count as already returned. When every match is already recorded,
     * the last one found is returned, and "" is returned when nothing matches.
     */
    private String getMatch (String ptrn) {
        
        String foundedPart = "";
        
        Pattern pp = Pattern.compile(ptrn); //1st part
        if ( pp != null ){
            Matcher mm = pp.matcher(m_titleCmd);
            while ( mm.find() ){
                foundedPart = mm.group();
                if ( m_parsedList.size() == 0 ){
                    m_parsedList.add (foundedPart);
                    return foundedPart;
                }else{
                  if ( m_parsedList.contains (foundedPart) ){
                      continue;
                  }else{
                      m_parsedList.add (foundedPart);
                      return foundedPart;
                  }
                }
            }
        }
        
        return foundedPart;

    }


    private String addLine () {
        String linestr = "";
        // One blank line of m_linesize characters, spaces followed by the separator, e.g. 80
        // spaces and "\n"; the offset arithmetic depends on this exact length.
        linestr = justify_left (" ", m_linesize - m_lineSeparator.length ());
        return linestr + m_lineSeparator;
    }

    
    private String justify_left(String yourString, int fieldSize) {
        String leftStr = "";
        // Pads on the right with spaces; a longer string is not truncated.
        leftStr = String.format("%1$-"+fieldSize+"s", yourString);
        return leftStr;
    }
    
    private String justify_right(String yourString, int fieldSize) {
        String rightStr = "";
        // Pads on the left with spaces; a longer string is not truncated.
        rightStr = String.format("%1$"+fieldSize+"s", yourString);
        return rightStr;
    }
    
    private String justify_center(String yourString, int fieldsize){
        
        String centerStr = "";
        
        String temp = yourString.trim();
        // When the trimmed text is wider than the field, the original untrimmed string is returned
        // as is.
        if ( fieldsize < temp.length () ) {
            return yourString; // cannot justify
        }
        int padSize = fieldsize - temp.length ();
        // Left padding is half the spare space, rounded down; "Page" in 80 columns gets 38 spaces
        // before and 38 after.
        int size = padSize/2 + temp.length ();
        centerStr = String.format("%1$"+size+"s", temp);
        // now justify the entire string to consider the leftpad.
        return String.format("%1$-"+fieldsize+"s", centerStr);
    }

    private String getFormattedStr (String data, String formatStr)  {

        NUMBER num = null;
        String formattedStr = "";

        // An A-format uses the digits after its leading letters as a left-justified width, so
        // "a15" pads to 15. Any other format parses the data as an integer into an Oracle NUMBER
        // and formats it with toFormattedText, falling back to its plain string on any exception.
        if ( formatStr.startsWith("a") || formatStr.startsWith("A")  ){
            formatStr = formatStr.replaceAll("^\\D*","").trim(); //number
            formattedStr = justify_left (data, (new Integer(formatStr)));
        }else{
            // Non-integer data throws NumberFormatException here, before the try block.
            num = new NUMBER (new Integer(data).intValue ());
            try {
                formattedStr = num.toFormattedText (formatStr, null);
            } catch (Exception e) {
                formattedStr = num.stringValue ();
            }
        }
        
        return formattedStr;
        
    }
    
    // remote cmd
    private String getFormattedNumber (Connection conn, NUMBER data, String fmt)  {
       
       // Asks the database to apply TO_CHAR with fmt to the value through a SELECT from dual.
       // Single quotes in fmt are doubled so they stay inside the literal, and the first column of
       // the last row returned is used.
       String resultStr = "";
       ResultSetWrapper resWrap = null;
       String RSQL = "SELECT TO_CHAR("+data.stringValue()+",";
        RSQL +="'"+fmt.replace("'", "''")+"'"+") from dual";
       
       // Without a connection the result is an empty string.
       if ( conn == null || RSQL.equals("") ){
           return resultStr;
       
       }else{
           try {
            resWrap =  DBUtil.getInstance (conn).executeOracleQuery (RSQL, null);
              ResultSet resSet = resWrap.getResultSet ();
              while ( resSet.next() ){
                  resultStr = resSet.getString (1);
              }
             }
           catch (Exception e) {
                  // Any query failure falls back to the driver-independent string form of the
                  // number.
                  resultStr = DataTypesUtil.stringValue (data, conn);
           }
           finally {
               // Runs in the finally block, so the wrapper is closed whether the query succeeded
               // or failed.
               if ( resWrap != null ){
                   resWrap.close ();
               }
           }
       }
       
       return resultStr;
   }

    public String getCommand () {
        return m_titleCmd;
    }

    /**
     * Describes a title for display. The passed-in title's runtime type, not this object, chooses
     * between ttitle and btitle and which flag and command are read from ctx; any other type
     * yields "". On/off and empty/non-empty select one of four messages, and a non-empty text is
     * followed by the text itself on its own line.
     */
    public String buildShowTitle (Title title, ScriptRunnerContext ctx) {
        
        String sb = "";
        String title_flag = "";
        int title_len = 0;
        boolean title_on = false;
        String title_txt = "";

        if ( title instanceof TopTitle ) {
            title_flag = "ttitle";
            title_on = ctx.getTTitleFlag ();
            title_txt = ctx.getTTitleCmd ();
        }else if ( title instanceof BottomTitle ) {
            title_flag = "btitle";
            title_on = ctx.getBTitleFlag ();
            title_txt = ctx.getBTitleCmd ();
        }else{
            return sb;
        }
        
        if ( title_on ){
            if ( title_txt.equals ("") ){
                sb = title_flag+" "+Messages.getString ("Title.1") + m_lineSeparator; //no sql.title
            }else{
                // The message receives the text length; a 12-character title passes 12.
                sb = title_flag+" "+MessageFormat.format(Messages.getString ("Title.2"), title_txt.length ()) + m_lineSeparator;
                sb += title_txt+m_lineSeparator;
            }
        }else{
            if ( title_txt.equals ("") ){
                sb = title_flag+" "+Messages.getString ("Title.3") + m_lineSeparator; //no sql.title
            }else{
                sb = title_flag+" "+MessageFormat.format(Messages.getString ("Title.4"), title_txt.length ()) + m_lineSeparator;
                sb += title_txt+m_lineSeparator;
            }
        }
        
        return sb;
        
    }

    
}//eof Title
