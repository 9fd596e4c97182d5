/*
 * Collects static helpers for database object names and SQL text: quoting and unquoting, escaping
 * quotes, replacing substrings, chopping long strings, and checking or building names that meet
 * the unquoted naming rules. Byte-length checks go to the database over a supplied Connection.
 * Ordinary strings use a LENGTHB query; long text is written into a session temporary CLOB and
 * measured by a PL/SQL function. Both paths return 0 on failure. The name builders rely on
 * DBReservedWords for reserved-word checks and on DefaultNameGenerator for candidate names. Apart
 * from constants, no state is kept between calls.
 */
package oracle.dmt.dataminer.repository;

import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dmt.dataminer.controls.DefaultNameGenerator;
import oracle.i18n.text.OraUnicodeProperty;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

public class StringUtils {
    static final char DOLLAR_SIGN = '$';
    static final char POUND_SIGN = '#';
    static final char UNERSCORE = '_';

    static final char DOUBLE_QUOTE = '\"';
    static final char SINGLE_QUOTE = '\'';
    static final char DOT = '.';
    static final String ROWID = "ROWID"; //Exception to the database object naming rules
    /**
     * The <INPUT_STRING> token must be replaced by the text to measure before the block runs; its
     * single ? is an integer out parameter that receives the LENGTHB result.
     */
    static final String DB_CHAR_LENGTH_ANONYMOUS_BLOCK = "DECLARE\n  v_length_string integer := 0;\n  v_sql_stmt      VARCHAR2(32627);\nBEGIN\n  v_sql_stmt := 'SELECT LENGTHB(''<INPUT_STRING>'') FROM DUAL';\n  EXECUTE IMMEDIATE v_sql_stmt INTO v_length_string;\n  --DBMS_OUTPUT.PUT_LINE ('Length of string : ' || v_length_string );\n  ? := v_length_string;\nEND;";

    /**
     * Returns the first character of the input string, or 'Z' if it is empty.
      */
    public static char stripFirstCharFromString(String inputString){
        // 'Z' is the fallback for an empty string; a null input throws NullPointerException from
        // the StringBuffer constructor.
        char CharToReturn = 'Z';
        StringBuffer strBuff = new StringBuffer(inputString);
        if (inputString.length() > 0)
            CharToReturn = strBuff.charAt(0); 
        return CharToReturn;
    }
 
    public static boolean isDoubleQuotedString(String inputString)
    {
        boolean boolReturn = false;
        if (inputString == null)
            return boolReturn;
        // There is no length check here, so a string made of one double quote also counts as
        // quoted, because it both starts and ends with that character.
        if (inputString.startsWith("\"") && inputString.endsWith("\""))
            boolReturn = true;
        return boolReturn;
    }

    public static String addSingleQuotes(String inputString)
    {
        if (inputString == null) return inputString;
        String strReturn = "'" + inputString + "'";
        return strReturn;
    }

    public static String addDoubleQuotes(String inputString)
    {
        if (inputString == null) return inputString;
        String strReturn = "\"" + inputString + "\"";
        return strReturn;
    }
    
    public static String trimDoubleQuotes(String inputString)
    {
        if (inputString == null) return inputString;
        String strReturn = null;
        // The length check leaves a lone double quote unchanged. For example "SALES" in double
        // quotes gives SALES, while text quoted on one side only comes back as is.
        if (inputString.startsWith("\"") && inputString.endsWith("\"") && inputString.length() > 1)
            strReturn = inputString.substring(1, inputString.length() - 1);
        else
            strReturn = inputString;
        return strReturn;
    }
    
    public static boolean isSingleQuotedString(String inputString)
    {
        if (inputString == null) return false;
        boolean boolReturn = false;
        if (inputString.startsWith("'") && inputString.endsWith("'")&& inputString.length() > 1)
            boolReturn = true;
        return boolReturn;
    }
    
    public static boolean isGreater32BytesInDB(String inStr, Connection conn) { 
    	// True when the byte length reported by the database is above 30; a null string or a
    	// failed query gives 0 and so returns false.
    	return !checkStringDBLengthMax(inStr, conn, 30);    	
    }
    
    public static String trimSingleQuotes(String inputString)
    {
        if (inputString == null) return inputString;
        String strReturn = null;
        if (inputString.startsWith("'") && inputString.endsWith("'") && inputString.length() > 1)
            strReturn = inputString.substring(1, inputString.length() - 1);
        else
            strReturn = inputString;        
        return strReturn;
    }

    public static String removeBlankLines(String inputStr)
    {
        if (inputStr == null) return inputStr;
        String strReturn = inputStr;
        // Each run of two or more line feeds becomes one, which removes empty lines in line-feed
        // text; runs of carriage returns are collapsed the same way two steps below.
        strReturn = strReturn.replaceAll("\n{2,}","\n");
        strReturn = strReturn.replaceAll("\r\n{2,}","\r\n");
        strReturn = strReturn.replaceAll("\r{2,}","\r");
        return strReturn;
    }
   /**
     * Replaces every occurrence of oldString in inputString with newString.
     * @param inputString
     * @param oldString
     * @param newString
     * @return String
     */
    public static String getReplacedString(final String inputString, final String oldString, final String newString){
        try {
            String inString = inputString;
            int start = 0,  // index to indicate start of searching   
                where = 0;  // index to indicate start of the matching string
            // now replace the text
            StringBuffer buf = new StringBuffer();
            // An empty oldString would match at every index without advancing, so it is skipped
            // and the input is copied unchanged. Example: in "a.b.c" with "." replaced by "_", the
            // loop appends "a", "_", "b", "_", then the tail "c".
            if (oldString.length() > 0)
            { 
                // search for the next occurrence
                while ((where = inString.indexOf(oldString, start)) >= 0)
                {
                    buf.append(inString.substring(start, where));
                    buf.append(newString);
                    // Searching resumes after the match, so inserted text is never searched again;
                    // replacing "a" with "aa" in "aa" gives "aaaa" rather than looping forever.
                    start = where + oldString.length();
                }
            }

            // append remaining string
            buf.append(inString.substring(start));
            return buf.toString();
        }
        // In case of an exception return the original string        
        catch (Exception e) {
            // A null inputString or oldString raises NullPointerException inside the try, so the
            // input is returned as given.
            return inputString;
        }
    }

    /**
     * escapeCharacterForSQLScript.
     * @param mainString
     * @param charToEscape
     * @return String
     */
    static final String SQL_SCRIPT_ESCAPE_CHAR = "\\";
    public static String escapeCharacterForSQLScript(String mainString, String charToEscape)  
    {
        // Puts a backslash before every occurrence; for example "50%" with "%" gives "50\%".
        return getReplacedString(mainString, charToEscape, SQL_SCRIPT_ESCAPE_CHAR + charToEscape);

    }
 
    /**
     * escapeSingleQuotesForSQL
     * @param inputString
     * @return String
     */
    public static String escapeSingleQuotesForSQL(String inputString)
    {
      // Doubling each quote lets the text sit inside a SQL string literal: O'Neil becomes O''Neil.
      return getReplacedString(inputString, "'", "''");
    }
    
    /**
     * processQuotedName
     * @param inputString
     * @return String
     */
    public static String processQuotedName(String inputString)
    {
      // Trim quotes and escape single quotes.
      return getReplacedString(trimDoubleQuotes(inputString), "'", "''");
    }
    
    //-----------------------------------------------------------------
    // takes a query of the format "select * from <table name>"
    // and strips out the data source information
    //-----------------------------------------------------------------
    public static String stripDataSource(String inputString)  
    {
        // A null input fails inside the try and comes back as null.
        try {
            String strInput = inputString; 
            int where = 0;
            StringBuffer buf = new StringBuffer();
            // find the last index of FROM
            if (strInput.length() > 0) {
                where = strInput.lastIndexOf("FROM");
                // The match is case-sensitive and takes the last FROM, keeping the keyword and
                // dropping what follows: "SELECT * FROM T" gives "SELECT * FROM". With no
                // uppercase FROM, or an empty input, the result is an empty string.
                if (where >= 0) {
                    buf.append(strInput.substring(0, where + 4));
                }
            }    
            return buf.toString();    
        }
        catch (Exception ex) {
            // In case an exception occurs, return original string
            return inputString;
        }
    }

    //-----------------------------------------------------------------
    // Break a string into chunks of the given length; a chunk is extended
    // while the character after its end is a single quote
    //-----------------------------------------------------------------
    public static ArrayList<String> chopString(String inString, int length)
    {
        ArrayList<String> sArrList = new ArrayList<String>();
        int len = inString.length();
        int tmpLen = 0;
        // length must be positive, or the loop never ends. The next chunk starts where the last
        // one ended, so characters pulled in by the quote check are not repeated. "ab''cd" with
        // length 2 gives "ab''", "cd".
        for (int i = 0; i < len; i = tmpLen) {
             tmpLen = Math.min(length + i, len);
             // Quote characters right after the cut join the current chunk, so a doubled quote
             // pair that falls on the boundary stays in one chunk.
             while (tmpLen < len && (Character.toString(inString.charAt(tmpLen))).equals("'"))
                tmpLen++;
             sArrList.add(inString.substring(i, tmpLen));
        }
        return sArrList;
    }

    //-----------------------------------------------------------------
    // check string length and return true if length <= maxLength else false
    //-----------------------------------------------------------------
    public static boolean checkStringLength(String str, int maxLength) 
    {
        // A null string is reported the same as one over maxLength; the limit counts Java chars,
        // not bytes.
        if (str == null)
            return false;
        if (str.length() > maxLength) 
            return false;
        else return true;
    }
    
    public static int checkStringDBLengthLong(String str, Connection conn){
        int iLen = 0;
        // Null and empty strings return 0 without touching the database.
        if (str == null)
            return iLen;
        if(str.length() == 0)
            return iLen;
        CallableStatement stmt = null;
        CLOB tempClob = null;
        String strSql =  "begin ? := ODMR_UTIL.get_clob_byte_length(?); end;";
    
        try { 
            // The text is passed as a CLOB, and the server function returns its byte length into
            // out parameter 1; any failure is printed and the method returns 0.
            tempClob = getTempClob(str,conn);
            stmt = conn.prepareCall(strSql);
            stmt.registerOutParameter(1,java.sql.Types.INTEGER);
            stmt.setClob(2, tempClob);
            stmt.execute();
            iLen = stmt.getInt(1);
        }
        catch (Exception ex) {
           ex.printStackTrace();
        }
        finally {
            // free resources     
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception ignore) {}
            // The temporary CLOB lasts for the session unless freed, so it is freed here whether
            // or not the call succeeded.
            try {
                if(tempClob != null)
                    tempClob.freeTemporary();
            }
            catch (Exception ignore) {}
        }
        return iLen;
    } 
    
    public static CLOB getTempClob(String str, Connection conn)
    {
        CLOB tempClob = null;
        try {
            // A session-duration temporary LOB stays until freed or the session ends;
            // checkStringDBLengthLong frees it after use.
            tempClob = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
            tempClob.open(CLOB.MODE_READWRITE);
            Writer wtr = tempClob.setCharacterStream(0);
            // The writer is flushed and closed before the CLOB itself is closed, so the whole
            // string is in the LOB when it is returned.
            wtr.write(str);
            wtr.flush();
            wtr.close();
            tempClob.close();
        }
        catch (Exception ex) {
            // On failure the error is printed and the CLOB is returned in whatever state it
            // reached, which may be null or only partly written.
            System.out.println(" Error creating temporary clob to hold a string : " + ex.toString());
            ex.printStackTrace();
        }
        return tempClob;
    }

    
    public static int checkStringDBLength(String str, Connection conn)
    {
        int iLen = 0;

        if (str == null)
            return iLen;

        // LENGTHB counts bytes in the database character set, so text with multibyte characters
        // can measure more than its Java length.
        String strSql = "select LENGTHB(?) from DUAL";

        OraclePreparedStatement stmt = null;
        ResultSet rset = null;
        try {          
            stmt = (OraclePreparedStatement)conn.prepareStatement(strSql);
            stmt.setString(1, str);
            rset = stmt.executeQuery();
            // No row, or any exception, leaves the result at 0; a null string also returns 0
            // before any query is made.
            if (rset.next())
               iLen = rset.getInt(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // free resources
            try {
               if (rset != null)  {
                  rset.close();
               }
               if (stmt != null)  {
                  stmt.close();
               }
            }
            catch (Exception ignore) {}
        }
        return iLen;
    }

    public static boolean checkStringDBLengthMax(String str, Connection conn, int maxLength)
    {
        // A failed lookup yields 0, which is within any non-negative limit, so the check then
        // returns true.
        int iLen = checkStringDBLength(str, conn);
        if (iLen <= maxLength)
            return true;
        else return false;
    }

    public static boolean checkStringDBLengthMaxLong(String str, Connection conn, int maxLength)
    {
        // As with the short form, a failed or empty lookup yields 0 and passes any non-negative
        // limit.
        int iLen = checkStringDBLengthLong(str, conn);
        if (iLen <= maxLength)
            return true;
        else return false;
    }

    //-----------------------------------------------------------------
    // This function is used to get the mnemonic key. The mnemonic is
    // specified as a string (in the property file) and this function
    // returns its first character.
    //-----------------------------------------------------------------
    public static char getMnemonic(String mnemonic){
        //Mnemonics are single characters by definition
        assert(mnemonic.length() == 1): "Mnemonic key length not equal to 1.";
        // The assert runs only when assertions are enabled. Otherwise a longer string yields its
        // first character, and an empty one throws StringIndexOutOfBoundsException.
        return mnemonic.charAt(0);
    }

    //-------------------------------------------------------------------------
    // Builds an upper case name that is valid without quotes; invalid characters
    // become underscores and reserved words get a '1' appended
    public static String createNonQuotedCompliantName(String inputName)
    {
        //strip trailing blanks
        String strInputString = inputName.trim();
        //make upper case
        char chInputChars[] = strInputString.toUpperCase().toCharArray();
        // The trimmed input must be non-empty, because index 0 is read unconditionally; a null
        // input throws NullPointerException.
        char chOutputArray[] = new char[strInputString.length()];
        char firstChar;
        // If first char is not a letter, a prefix string is used.
        if (!(Character.isLetter(chInputChars[0]))) 
           firstChar = 'A';
        else
           firstChar = chInputChars[0];
       
        // The first character is replaced, not prefixed, so the length stays the same: "9lives"
        // becomes "ALIVES".
        chOutputArray[0] = firstChar;
        int i;
        char previousChar = ' ';
        // Later characters are copied, and anything other than a letter, digit, $, # or _ becomes
        // an underscore; " my col.x " gives "MY_COL_X".
        for (i = 1; i < chInputChars.length; i++) {
            previousChar = chInputChars[i];
            chOutputArray[i] = chInputChars[i];
            if (!(Character.isLetterOrDigit(previousChar))) {
                if (!((previousChar == DOLLAR_SIGN) || (previousChar == POUND_SIGN) || (previousChar == UNERSCORE))) {
                    previousChar = UNERSCORE;
                    chOutputArray[i] = UNERSCORE;                
                }
            } else {
                // Letters still lowercase after toUpperCase also become underscores, so every
                // position after the first holds a character isValidDBNameCharacter accepts.
                if (Character.isLetter(previousChar) && Character.isLowerCase(previousChar)) {
                    //not necessary to convert after the upper() but it doesn't hurt              
                    previousChar = UNERSCORE;
                    chOutputArray[i] = UNERSCORE;
                      continue;
                }
            }
        }     
        String rString = new String(chOutputArray);
        // A name equal to a reserved word gains a '1', and more are added while the result is
        // still reserved.
        while (StringUtils.isDBReservedWord(rString))
            rString += '1';
        return rString;
    }

    
    //-----------------------------------------------------------------
    // This function is used to check that the name of a schema object
    // does not clash with a reserved word.
    //-----------------------------------------------------------------
    public static boolean isDBReservedWord(String name)
    {
        return DBReservedWords.isReservedWord(name);
    }

    
    //-----------------------------------------------------------------
    public static boolean isValidNonQuotedDBObjectName(String inputString)
    {
        boolean validName = true;

        // Check for reserved word.
        validName = !isDBReservedWord(inputString);
        // A reserved word fails first; otherwise the character rules decide, and an empty string
        // passes those rules.
        if (validName) { 
            validName = containsOnlyValidDBNameCharacters(inputString);
        }
        return validName;
    }
    
  //-----------------------------------------------------------------
    public static boolean isValidQuotedDBObjectName(String inputString)
    {
        boolean validName = true;
        // Check for reserved word.
        validName = !isDBReservedWord(inputString);
        // Inside double quotes any character but a double quote is accepted; reserved words are
        // still rejected.
        if (validName) { 
            validName = containsNoDoubleQuotes(inputString);
        }
        return validName;
    }

    public static boolean isEqualToROWID(String name){
        // The comparison is case-sensitive, so only "ROWID" matches; a null name throws
        // NullPointerException.
        boolean returnVal = false;

        //comparison is case sensitive
        if (name.equals(ROWID))
            returnVal = true;
        return returnVal;
    }
 
   public static boolean containsNoDoubleQuotes(String inputName)
    {
        boolean containsDoubleQuotes = false;
        int length = 32;
        char ch;
        int i = 0;
        // Stops at the first double quote; an empty name contains none and returns true.
        while (i < inputName.length()) {
            ch = inputName.charAt(i);
            if (ch == DOUBLE_QUOTE) {
                containsDoubleQuotes = true;
                break;
            }
            ++i;
        }
        return !containsDoubleQuotes;
    }

  public static boolean containsDoubleQuote(String inputName)
    {
        boolean containsDoubleQuote = false;
        if (inputName.lastIndexOf(DOUBLE_QUOTE) != -1) 
           containsDoubleQuote = true; 
        return containsDoubleQuote;
    }
  
  
  public static boolean containsSingleQuote(String inputName)
    {
        boolean containsSingleQuote = false;
        if (inputName.lastIndexOf(SINGLE_QUOTE) != -1) 
           containsSingleQuote = true; 
        return containsSingleQuote;
    }
  
   public static boolean containsNoDot(String inputName)
    {
        boolean containsDot = false;
        int length = 32;
        char ch;
        int i = 1;
        while (i < inputName.length()) {
            ch = inputName.charAt(i);
            if (ch == DOT) {
                containsDot = true;
                break;
            }
            ++i;
        }
        return !containsDot; 
    }
 
    public static boolean hasMultibyteCharactes(String str){
        int i = 0;
        boolean bHasMultibyteChar = false;
        int length = 32;
        // Stops at the first character whose display width is not 1; an empty string returns
        // false.
        while (i < str.length()) {
            if (isMultibyteChar(str.charAt(i)) == true) {
                bHasMultibyteChar = true;
                break;
            }
            ++i;
        }
        return bHasMultibyteChar; 
    }
    
    public static boolean isMultibyteChar(char ch) {
          boolean retValue = false;
          char [] codePoint = new char[1];
          codePoint[0] = ch; 
          // Each char is examined alone, so for a character outside the Basic Multilingual Plane
          // the code point is a single surrogate value rather than the full character.
          int intCodePoint = Character.codePointAt(codePoint, 0);
          OraUnicodeProperty provider = OraUnicodeProperty.getInstance();
          
          try {
            // Any width other than 1 under EN_US, such as 0 or 2, counts as multibyte; an
            // exception is printed and counts as not multibyte.
            if(provider.getDisplayWidth(intCodePoint, "EN_US", false) != 1)
              retValue = true;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
      return retValue; 
    }
  
   //-----------------------------------------------------------------
    public static boolean containsOnlyValidDBNameCharacters(String inputName)
    {
        boolean retValue = true;

        // Null and empty names pass this check.
        if (inputName == null || inputName.length() == 0)
            return retValue;

        // First character has to be a letter.
        char ch = inputName.charAt(0);
        // Only isLetter is tested at index 0, so a lowercase first letter is accepted, while later
        // positions reject lowercase letters.
        retValue = Character.isLetter(ch);
        if (retValue) {
            int i = 1;
            int length = 32;
            // Scanning stops at the first rejected character.
            while ((i < inputName.length()) && retValue == true) {
                ch = inputName.charAt(i);
                retValue = isValidDBNameCharacter(ch);               
                ++i;
            }
        }
        return retValue;
    }

    public static boolean isValidDBNameCharacter(char ch)
    {
        boolean retValue = true;

        // Letters are tested only for being lowercase, so uppercase and caseless letters from any
        // script pass, as do all Unicode digits.
        if (!(Character.isLetterOrDigit(ch))) {
            // Not a letter or digit so allow exception $,#,_
            if (!((ch == DOLLAR_SIGN) || (ch == POUND_SIGN) || (ch == UNERSCORE))) {
                retValue = false;
            }
        }
        else {
            // Cannot allow lower case
            if (Character.isLetter(ch) && Character.isLowerCase(ch)){
                retValue = false;
            }
        }
        return retValue;
    }

    public static String generateUniqueName(String name, HashMap allObjHash)
    {
        String objName = name;
        // truncate the name if it is > 26 characters
        int maxLength = 26;
        // Names longer than 26 characters are cut before generating;
        // "ABCDEFGHIJKLMNOPQRSTUVWXYZ_X" keeps only its first 26 letters.
        if (objName.length() > maxLength) {
            objName = objName.substring(0, maxLength);
        }
        DefaultNameGenerator dnGen = new DefaultNameGenerator (objName,"", false);
        boolean duplicate;
        String newName= dnGen.nextName();
        do 
        {
           // Candidates are drawn from the generator until one is not a key of allObjHash; the
           // loop ends only when such a name comes up.
           if (allObjHash.containsKey(newName))
           {
               newName = dnGen.nextName();
               duplicate = true;
           }
           else
               duplicate=false;
        }
        while (duplicate);
        return newName;
    }

    
}
