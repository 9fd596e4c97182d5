/*
 * Splits a DDL script file into separate statement strings. setFile opens the file through a
 * StreamTokenizer set up so that a word token runs across most punctuation and blanks, which makes
 * each token roughly one line, and each line end comes back as the ENCODED_CR marker.
 * getDDLStatements calls getDDLStatement repeatedly, and each call pulls cleaned tokens from
 * nextToken and gathers them until the rules for the integer type code accept a terminator.
 * Depending on the code, that terminator is a ';', a GO token, a '/', or an END that balances the
 * BEGINs counted by the matchNumber helpers, while isValidEnd decides when a ';' is still inside a
 * block. The reader fields are shared state: setFile must come before getDDLStatements, which
 * closes them when it is done.
 */
package oracle.dbtools.crest.imports.ddl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.util.IdeUtil;

/**
 * Holds one open file at a time, and the type argument picks the splitting rules. Codes 7, 8 and
 * 10 share block-aware rules that also accept '/' and skip client command lines. Codes 1, 2, 5 and
 * 6 share a BEGIN/END-aware ';' rule. Code 4 and any other value end at ';' or GO.
 */
public class DDLFileHandler extends BaseDDLFileHandler {
    /**
     * Marker that nextToken puts in place of every line end, so a statement keeps its line breaks
     * inside one string; numberOf looks for it directly before a keyword.
     */
    public static final String ENCODED_CR = "$%@*$";
    /**
     * The same marker with each character escaped, for use where a regular expression is expected.
     */
    public static final String ENCODED_CR_PATTERN = "\\$\\%\\@\\*\\$";
    /**
     * Block prefixes for codes 7, 8 and 10, compared against the upper-cased buffer to choose
     * which end rules apply.
     */
    private static final String CREATE_PACKAGE = "CREATE PACKAGE";
    private static final String CREATE_OR_REPLACE_PACKAGE = "CREATE OR REPLACE PACKAGE";
    private static final String CREATE_PACKAGE_BODY = "CREATE PACKAGE BODY";
    private static final String CREATE_OR_REPLACE_PACKAGE_BODY = "CREATE OR REPLACE PACKAGE BODY";
    private static final String CREATE_TYPE_BODY = "CREATE TYPE BODY";
    private static final String CREATE_OR_REPLACE_TYPE_BODY = "CREATE OR REPLACE TYPE BODY";
    private static final String CREATE_TRIGGER = "CREATE TRIGGER";
    private static final String CREATE_OR_REPLACE_TRIGGER = "CREATE OR REPLACE TRIGGER";
    private static final String CREATE_PROCEDURE = "CREATE PROCEDURE";
    private static final String CREATE_OR_REPLACE_PROCEDURE = "CREATE OR REPLACE PROCEDURE";
    private static final String BEGIN = "BEGIN";
    private static final String END = "END";
    private static final String LOOP = "LOOP";
    private static final String CREATE = "CREATE";
    private static final String FUNCTION = "FUNCTION";
    /**
     * Padded with spaces so only the standalone word matches; isValidEnd refuses a ';' end for a
     * CREATE buffer containing it, except under codes 1, 2, 5 and 6.
     */
    private static final String[] RESERVED_WORDS = {" TRIGGER "};
    /**
     * Tokenizer and reader chain rebuilt by setBuffer for each file and closed by
     * getDDLStatements; tokens are read from it only in nextToken.
     */
    private StreamTokenizer st;
    private InputStream is;
    private InputStreamReader isr;
    private BufferedReader in;
    /**
     * Set by setFile; setBuffer opens a new stream on it.
     */
    private File file;
    /**
     * Static set of client command words, filled once by the static initializer. Only the presence
     * of a key is checked, under codes 7, 8 and 10, to skip lines whose first upper-cased word is
     * one of them.
     */
    private static Map oracleStartWithMap = new TreeMap();
    private static final Logger LOGGER = new Logger(DDLFileHandler.class);

    static {
        // Runs once at class load, so the map is filled before any instance reads statements.
        initStartWithMap();
    }

    /**
     * Builds the reader chain for the current file, decoded with the IDE encoding, and configures
     * the tokenizer. Each listed code becomes a word character, so it stays inside the surrounding
     * word instead of arriving as a separate token, and a word runs on until a line end or an
     * unlisted character. eolIsSignificant makes each line end its own token. An IOException is
     * only logged; if opening fails, none of the fields is replaced.
     */
    private void setBuffer() {
        try {
            this.is = new FileInputStream(this.file);
            this.isr = new InputStreamReader(this.is, IdeUtil.getIdeEncoding());
            this.in = new BufferedReader(this.isr);
            this.st = new StreamTokenizer(this.in);
            this.st.commentChar(45);
            this.st.slashStarComments(true);
            this.st.eolIsSignificant(true);
            this.st.wordChars(95, 95);
            this.st.wordChars(44, 44);
            this.st.wordChars(9, 9);
            this.st.wordChars(32, 32);
            this.st.wordChars(40, 41);
            this.st.wordChars(59, 59);
            this.st.wordChars(61, 61);
            this.st.wordChars(62, 62);
            this.st.wordChars(60, 60);
            this.st.wordChars(34, 34);
            this.st.wordChars(39, 39);
            this.st.wordChars(58, 58);
            this.st.wordChars(92, 92);
            this.st.wordChars(36, 36);
            this.st.wordChars(38, 38);
            this.st.wordChars(47, 47);
            this.st.wordChars(64, 64);
            this.st.wordChars(45, 45);
            this.st.wordChars(43, 43);
            this.st.wordChars(37, 37);
            this.st.wordChars(91, 91);
            this.st.wordChars(93, 93);
            this.st.wordChars(42, 42);
            this.st.wordChars(124, 124);
            this.st.wordChars(35, 35);
            this.st.wordChars(33, 33);
            this.st.wordChars(63, 63);
        } catch (IOException e) {
            LOGGER.error("ERROR reading file in DDLFileHandler.setBuffer()", e);
        }
    }

    /**
     * Must precede getDDLStatements: it stores the file and opens a fresh reader chain, which the
     * statement read then uses up and closes.
     */
    @Override
    public void setFile(File file) {
        this.file = file;
        setBuffer();
    }

    /**
     * Decides whether a ';' may end the statement gathered so far in buffer. A buffer starting
     * with BEGIN is never ended this way. Under codes 7, 8 and 10, CREATE PROCEDURE is never ended
     * by ';'. Under codes other than 1, 2, 5 and 6, a CREATE buffer holding ' TRIGGER ' is not
     * ended by ';' either. Example: 'CREATE TABLE t (a INT' gives true, and 'CREATE FUNCTION f
     * RETURN INT IS BEGIN' gives false.
     */
    private boolean isValidEnd(int type, String buffer) {
        String bufferUppercase = DDLStatementHandler.clearCR(buffer).toUpperCase();
        if (bufferUppercase.startsWith("CREATE")) {
            // Checked before the PROCEDURE and TRIGGER rules, so a CREATE buffer that mentions
            // FUNCTION anywhere is judged only by whether a BEGIN token has been seen yet.
            if (buffer.toUpperCase().indexOf("FUNCTION") > -1) {
                if (Token.hasToken(buffer, "BEGIN")) {
                    return false;
                }
                return true;
            } else if ((type == 7 || type == 8 || type == 10) && (bufferUppercase.startsWith("CREATE PROCEDURE") || bufferUppercase.startsWith("CREATE OR REPLACE PROCEDURE"))) {
                return false;
            } else if (type != 1 && type != 5 && type != 2 && type != 6) {
                for (int i = 0; i < RESERVED_WORDS.length; i++) {
                    if (bufferUppercase.indexOf(RESERVED_WORDS[i]) > -1) {
                        return false;
                    }
                }
            }
        } else if (bufferUppercase.startsWith("BEGIN")) {
            return false;
        }
        return true;
    }

    /**
     * Cuts a token at its first '--' and trims what is left. A token that starts with '--' becomes
     * empty. Example: 'a INT, -- key' gives 'a INT,'. Any exception, such as from a null buffer,
     * is logged and gives the empty string.
     */
    private String removeComments(String buffer) {
        try {
            int comment = buffer.indexOf("--");
            if (comment <= -1) {
                return buffer;
            }
            if (comment == 0) {
                return "";
            }
            return buffer.substring(0, comment).trim();
        } catch (Exception e) {
            LOGGER.error("DDLFileHandler.removeComments()", e);
            return "";
        }
    }

    /**
     * Keys and values are the same word, and callers test only for a non-null get. Short and full
     * spellings are both listed because lookup is by the exact upper-cased first word, with no
     * prefix matching.
     */
    private static void initStartWithMap() {
        oracleStartWithMap.put("APPEND", "APPEND");
        oracleStartWithMap.put("CHANGE", "CHANGE");
        oracleStartWithMap.put("CONNECT", "CONNECT");
        oracleStartWithMap.put("DEL", "DEL");
        oracleStartWithMap.put("INPUT", "INPUT");
        oracleStartWithMap.put("LIST", "LIST");
        oracleStartWithMap.put("EDIT", "EDIT");
        oracleStartWithMap.put("GET", "GET");
        oracleStartWithMap.put("REM", "REM");
        oracleStartWithMap.put("REMARK", "REMARK");
        oracleStartWithMap.put("SAV", "SAV");
        oracleStartWithMap.put("SAVE", "SAVE");
        oracleStartWithMap.put("STA", "STA");
        oracleStartWithMap.put("START", "START");
        oracleStartWithMap.put("WHENEVER", "WHENEVER");
        oracleStartWithMap.put("ACC", "ACC");
        oracleStartWithMap.put("ACCEPT", "ACCEPT");
        oracleStartWithMap.put("DEF", "DEF");
        oracleStartWithMap.put("DEFINE", "DEFINE");
        oracleStartWithMap.put("PAU", "PAU");
        oracleStartWithMap.put("PAUSE", "PAUSE");
        oracleStartWithMap.put("PROMPT", "PROMPT");
        oracleStartWithMap.put("UNDEF", "UNDEF");
        oracleStartWithMap.put("UNDEFINE", "UNDEFINE");
        oracleStartWithMap.put("PRINT", "PRINT");
        oracleStartWithMap.put("VAR", "VAR");
        oracleStartWithMap.put("VARIABLE", "VARIABLE");
        oracleStartWithMap.put("SET", "SET");
        oracleStartWithMap.put("SHOW", "SHOW");
    }

    /**
     * Returns the next complete statement, or the empty string once nextToken runs out. Tokens are
     * appended to buffer with a trailing space; under codes 7, 8 and 10, a token ending in ';'
     * gets a line break instead. A terminator token is kept in the result when text precedes the
     * terminator (end > 0). When the terminator opens the token (end == 0), the buffer alone is
     * returned, or the token is skipped if the buffer is still empty.
     */
    private String getDDLStatement(int type) {
        int pos = 0;
        StringBuffer buffer = new StringBuffer();
        String token = nextToken().trim();
        // Leading comment lines are dropped before the first token is taken as the statement
        // start. Codes 7, 8 and 10 also drop leading lines whose first word is a key of
        // oracleStartWithMap, such as a PROMPT line.
        if (type == 7 || type == 8 || type == 10) {
            for (String t = Token.getFirstToken(token.trim().toUpperCase()); (token.trim().startsWith("--") || oracleStartWithMap.get(t) != null) && token.trim() != ""; t = Token.getFirstToken(token.trim().toUpperCase())) {
                token = nextToken().trim();
            }
        } else {
            while (token.trim().startsWith("--") && token.trim() != "") {
                token = nextToken().trim();
            }
        }
        // An empty token marks the end of input; the loop stops and the method returns the empty
        // string whatever buffer holds.
        while (!"".equalsIgnoreCase(token)) {
            int end = -1;
            // last is the position of the token's first ';', or -1. The scan below clears it when
            // that ';' lies inside an open quotation.
            int last = token.indexOf(';');
            if (last > -1) {
                // The scan covers the buffer plus this token because a quotation opened on an
                // earlier line may still be open here.
                String tmp = buffer.toString() + token;
                if (tmp.indexOf('\"') > -1 || tmp.indexOf('\'') > -1) {
                    // a ';' inside an unclosed quotation does not end the statement
                    tmp = tmp.substring(0, tmp.lastIndexOf(';'));
                    // Walks the text up to the last ';' one quotation at a time, skipping
                    // whichever quote kind comes first together with its closing partner. Example:
                    // for "VALUES ('a;b');" the pair around a;b is skipped and last stays. For
                    // "VALUES ('a;" no closing quote follows, so last becomes -1.
                    boolean isNotInQuotation = false;
                    while (!isNotInQuotation) {
                        int lastDoubleQuotationMark = tmp.indexOf('\"');
                        int searchEnd;
                        if (lastDoubleQuotationMark >= 0) {
                            searchEnd = lastDoubleQuotationMark;
                        } else {
                            searchEnd = tmp.length();
                        }
                        // A single quote counts only if it comes before the first double quote, so
                        // the earlier of the two kinds opens the next pair.
                        int lastSimpleQuotationMark = tmp.substring(0, searchEnd).indexOf('\'');
                        int closing;
                        if (lastSimpleQuotationMark >= 0) {
                            tmp = tmp.substring(lastSimpleQuotationMark + 1);
                            closing = tmp.indexOf('\'');
                        } else if (lastDoubleQuotationMark >= 0) {
                            tmp = tmp.substring(lastDoubleQuotationMark + 1);
                            closing = tmp.indexOf('\"');
                        } else {
                            closing = -1;
                            isNotInQuotation = true;
                        }
                        if (closing >= 0) {
                            tmp = tmp.substring(closing + 1);
                        } else if (!isNotInQuotation) {
                            last = -1;
                            isNotInQuotation = true;
                        }
                    }
                }
            }
            // pos marks a '/' terminator and is set to -1 when Token.isBetweenQuotes reports it
            // quoted; only codes 7, 8 and 10 use it.
            if (token.indexOf('/') > -1 && Token.isBetweenQuotes(token, "/")) {
                pos = -1;
            } else {
                pos = token.indexOf('/');
            }
            int goPointComaPos = -1;
            // Under code 4 and the default rules, a GO token ends the statement when the token has
            // no ';'. Position 0 makes it the end == 0 case, so the GO token is left out of the
            // result.
            if (Token.hasToken(token.trim(), "GO")) {
                goPointComaPos = 0;
            }
            int endFound = -1;
            // endFound flags a token starting with END, which is where the BEGIN/END balance is
            // checked.
            if (token.trim().toUpperCase().startsWith("END")) {
                endFound = 0;
            }
            switch (type) {
                // Codes 1, 2, 5 and 6 follow the same steps and differ only in the code passed to
                // isValidEnd.
                case 1:
                    // While ';' cannot end the statement, an END token closes it once
                    // matchNumberPointComma finds one fewer END-then-';' than the BEGIN matches,
                    // so this END closes the outermost block; the END token is kept. Example: 2
                    // BEGINs and one earlier 'END ;' gives 1 == 2 - 1.
                    if (!isValidEnd(1, buffer.toString()) && endFound >= 0) {
                        int endNumber = matchNumberPointComma(buffer.toString(), "END");
                        int beginNumber = matchNumber(buffer.toString(), BEGIN);
                        if (endNumber == beginNumber - 1) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        }
                    }
                    // A ';' ends the statement only when isValidEnd agrees; otherwise end stays -1
                    // and the token joins the buffer.
                    if (last >= 0 && isValidEnd(1, buffer.toString())) {
                        end = last;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().trim().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                case 2:
                    if (!isValidEnd(2, buffer.toString()) && endFound >= 0) {
                        int endNumber = matchNumberPointComma(buffer.toString(), "END");
                        int beginNumber = matchNumber(buffer.toString(), BEGIN);
                        if (endNumber == beginNumber - 1) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        }
                    }
                    if (last >= 0 && isValidEnd(2, buffer.toString())) {
                        end = last;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().trim().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                // Code 4 ends at any ';' or GO token, with no BEGIN/END counting and no regard for
                // blocks.
                case 4:
                    if (last >= 0) {
                        end = last;
                    } else if (goPointComaPos > -1) {
                        end = goPointComaPos;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end != -1) {
                        token = buffer.toString().trim();
                        return token;
                    } else {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    }
                    break;
                case 5:
                    if (!isValidEnd(5, buffer.toString()) && endFound >= 0) {
                        int endNumber = matchNumberPointComma(buffer.toString(), "END");
                        int beginNumber = matchNumber(buffer.toString(), BEGIN);
                        if (endNumber == beginNumber - 1) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        }
                    }
                    if (last >= 0 && isValidEnd(5, buffer.toString())) {
                        end = last;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().trim().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                case 6:
                    if (!isValidEnd(6, buffer.toString()) && endFound >= 0) {
                        int endNumber = matchNumberPointComma(buffer.toString(), "END");
                        int beginNumber = matchNumber(buffer.toString(), BEGIN);
                        if (endNumber == beginNumber - 1) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        }
                    }
                    if (last >= 0 && isValidEnd(6, buffer.toString())) {
                        end = last;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().trim().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                case 7: {
                    // Upper-cased buffer used only for the prefix tests that pick the rule set
                    // below.
                    String bufferStr = Token.replaceAll(DDLStatementHandler.clearCR(buffer.toString()), " ", " ").trim().toUpperCase();
                    boolean continueOP = false;
                    // Package, trigger, procedure and anonymous BEGIN blocks go to the else
                    // branch. Type bodies, and statements whose ';' isValidEnd refuses, are
                    // handled inside this branch. Anything else reaches the ';' and '/' tests
                    // further down.
                    if (!bufferStr.startsWith(CREATE_PACKAGE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE) && !bufferStr.startsWith(CREATE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_TRIGGER) && !bufferStr.startsWith(CREATE_OR_REPLACE_TRIGGER) && !bufferStr.startsWith(CREATE_PROCEDURE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PROCEDURE) && !bufferStr.startsWith("BEGIN ")) {
                        if (bufferStr.startsWith(CREATE_TYPE_BODY) || bufferStr.startsWith(CREATE_OR_REPLACE_TYPE_BODY)) {
                            continueOP = true;
                            // Inside a type body, any unquoted '/' ends the statement with the
                            // token kept.
                            if (pos >= 0) {
                                buffer.append(token);
                                return buffer.toString().trim();
                            } else if (endFound >= 0 || token.toUpperCase().equals("END")) {
                                String bodyStr = DDLStatementHandler.clearCR(buffer.toString() + token);
                                if (matchNumberToken(bodyStr, "END") == matchNumberToken(bodyStr, BEGIN) + numberOf(buffer.toString(), "IF ") + numberOf(buffer.toString(), "LOOP ") + numberOf(buffer.toString(), "CASE ") + 1) {
                                    buffer.append(token);
                                    buffer.append(nextToken().trim());
                                    return buffer.toString().trim();
                                }
                            }
                        } else if (!isValidEnd(7, buffer.toString())) {
                            // When isValidEnd refuses ';', a '/' as the token's last character
                            // sets end and leaves the switch without returning; a lone '/' is
                            // first replaced by the next token.
                            if (pos == token.trim().length() - 1) {
                                end = pos;
                                if (token.trim().length() == 1) {
                                    token = nextToken().trim();
                                }
                                break;
                            } else if (endFound >= 0) {
                                int endNumber = matchNumberPointComma(buffer.toString(), "END");
                                int beginNumber = matchNumber(buffer.toString(), BEGIN);
                                if (endNumber == beginNumber - 1) {
                                    buffer.append(token);
                                    buffer.append(nextToken().trim());
                                    token = buffer.toString().trim();
                                    return token;
                                }
                            }
                        }
                    } else {
                        continueOP = true;
                        // For package, trigger, procedure and BEGIN blocks, any unquoted '/' in
                        // the token ends the statement, with the token kept.
                        if (pos >= 0) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        } else if (endFound >= 0) {
                            // An END token also ends it when matchNumberEndPackage, which counts
                            // END followed by ';' or by the package name, equals the BEGIN matches
                            // in the buffer; the following token is appended as well.
                            if (matchNumberEndPackage(buffer.toString() + token, "END") == matchNumber(buffer.toString(), BEGIN)) {
                                buffer.append(token);
                                buffer.append(nextToken().trim());
                                return buffer.toString().trim();
                            }
                        }
                    }
                    // Only statements outside every block prefix reach these two tests: a ';' ends
                    // them where isValidEnd agrees, and so does a '/' that is the token's last
                    // character.
                    if (last >= 0 && isValidEnd(7, buffer.toString()) && !bufferStr.startsWith(CREATE_PACKAGE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE) && !bufferStr.startsWith(CREATE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_TYPE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_TYPE_BODY) && !bufferStr.startsWith(CREATE_TRIGGER) && !bufferStr.startsWith(CREATE_OR_REPLACE_TRIGGER) && !bufferStr.startsWith(CREATE_PROCEDURE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PROCEDURE) && !bufferStr.startsWith("BEGIN ")) {
                        end = last;
                    }
                    if (pos == token.trim().length() - 1 && isValidEnd(7, buffer.toString()) && !bufferStr.startsWith(CREATE_PACKAGE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE) && !bufferStr.startsWith(CREATE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_TYPE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_TYPE_BODY) && !bufferStr.startsWith(CREATE_TRIGGER) && !bufferStr.startsWith(CREATE_OR_REPLACE_TRIGGER) && !bufferStr.startsWith(CREATE_PROCEDURE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PROCEDURE) && !bufferStr.startsWith("BEGIN ")) {
                        end = pos;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        // After a token ending in ';' a line break is used instead of a space, so
                        // clause boundaries remain line breaks in the result.
                        if (token.endsWith(";")) {
                            buffer.append('\n');
                        } else {
                            buffer.append(" ");
                        }
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        String startWith;
                        // skip comments and SQL*Plus commands between statements
                        for (startWith = Token.getFirstToken(token.trim().toUpperCase()); (token.trim().startsWith("--") || (!continueOP ? startWith.equalsIgnoreCase("SET") : false) || oracleStartWithMap.get(startWith) != null) && token != ""; startWith = Token.getFirstToken(token.trim().toUpperCase())) {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                }
                // Codes 8 and 10 follow the code 7 rules with these differences: bufferStr skips
                // Token.replaceAll, and the prefix tests use Token.startsWithString. Both codes
                // pass code 8 to isValidEnd. The '/' and END checks for a refused ';' run only on
                // a token starting with END.
                case 8:
                case 10: {
                    String bufferStr = DDLStatementHandler.clearCR(buffer.toString()).toUpperCase();
                    boolean continueOP = false;
                    if (!bufferStr.startsWith(CREATE_PACKAGE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE) && !bufferStr.startsWith(CREATE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_OR_REPLACE_PACKAGE_BODY) && !bufferStr.startsWith(CREATE_TRIGGER) && !bufferStr.startsWith(CREATE_OR_REPLACE_TRIGGER) && !bufferStr.startsWith(CREATE_PROCEDURE) && !bufferStr.startsWith(CREATE_OR_REPLACE_PROCEDURE) && !bufferStr.startsWith("BEGIN ")) {
                        if (Token.startsWithString(bufferStr, CREATE_TYPE_BODY) || Token.startsWithString(bufferStr, CREATE_OR_REPLACE_TYPE_BODY)) {
                            continueOP = true;
                            if (pos >= 0) {
                                buffer.append(token);
                                return buffer.toString().trim();
                            } else if (endFound >= 0 || token.toUpperCase().equals("END")) {
                                String bodyStr = DDLStatementHandler.clearCR(buffer.toString() + token);
                                if (matchNumberToken(bodyStr, "END") == matchNumberToken(bodyStr, BEGIN) + numberOf(buffer.toString(), "IF ") + numberOf(buffer.toString(), "LOOP ") + numberOf(buffer.toString(), "CASE ") + 1) {
                                    buffer.append(token);
                                    buffer.append(nextToken().trim());
                                    return buffer.toString().trim();
                                }
                            }
                        } else if (!isValidEnd(8, buffer.toString()) && endFound >= 0) {
                            if (pos == token.trim().length() - 1) {
                                end = pos;
                                if (token.trim().length() == 1) {
                                    token = nextToken().trim();
                                }
                                break;
                            } else {
                                int endNumber = matchNumberPointComma(buffer.toString(), "END");
                                int beginNumber = matchNumber(buffer.toString(), BEGIN);
                                if (endNumber == beginNumber - 1) {
                                    buffer.append(token);
                                    buffer.append(nextToken().trim());
                                    token = buffer.toString().trim();
                                    return token;
                                }
                            }
                        }
                    } else {
                        continueOP = true;
                        if (pos >= 0) {
                            buffer.append(token);
                            return buffer.toString().trim();
                        } else if (endFound >= 0) {
                            if (matchNumberEndPackage(buffer.toString() + token, "END") == matchNumber(buffer.toString(), BEGIN)) {
                                buffer.append(token);
                                buffer.append(nextToken().trim());
                                return buffer.toString().trim();
                            }
                        }
                    }
                    if (last >= 0 && isValidEnd(8, buffer.toString()) && !Token.startsWithString(bufferStr, CREATE_PACKAGE) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PACKAGE) && !Token.startsWithString(bufferStr, CREATE_PACKAGE_BODY) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PACKAGE_BODY) && !Token.startsWithString(bufferStr, CREATE_TYPE_BODY) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_TYPE_BODY) && !Token.startsWithString(bufferStr, CREATE_TRIGGER) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_TRIGGER) && !Token.startsWithString(bufferStr, CREATE_PROCEDURE) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PROCEDURE) && !Token.startsWithString(bufferStr, BEGIN)) {
                        end = last;
                    }
                    if (pos == token.trim().length() - 1 && isValidEnd(8, buffer.toString()) && !Token.startsWithString(bufferStr, CREATE_PACKAGE) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PACKAGE) && !Token.startsWithString(bufferStr, CREATE_PACKAGE_BODY) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PACKAGE_BODY) && !Token.startsWithString(bufferStr, CREATE_TYPE_BODY) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_TYPE_BODY) && !Token.startsWithString(bufferStr, CREATE_TRIGGER) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_TRIGGER) && !Token.startsWithString(bufferStr, CREATE_PROCEDURE) && !Token.startsWithString(bufferStr, CREATE_OR_REPLACE_PROCEDURE) && !Token.startsWithString(bufferStr, BEGIN)) {
                        end = pos;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end == -1) {
                        buffer.append(token);
                        if (token.endsWith(";")) {
                            buffer.append('\n');
                        } else {
                            buffer.append(" ");
                        }
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        String startWith;
                        // skip comments and SQL*Plus commands between statements
                        for (startWith = Token.getFirstToken(token.trim().toUpperCase()); (token.trim().startsWith("--") || (!continueOP ? startWith.equalsIgnoreCase("SET") : false) || oracleStartWithMap.get(startWith) != null) && token != ""; startWith = Token.getFirstToken(token.trim().toUpperCase())) {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    } else if (buffer.toString().equalsIgnoreCase("")) {
                        token = nextToken().trim();
                        break;
                    } else {
                        token = buffer.toString().trim();
                        return token;
                    }
                    break;
                }
                // Same steps as code 4.
                default:
                    if (last >= 0) {
                        end = last;
                    } else if (goPointComaPos > -1) {
                        end = goPointComaPos;
                    }
                    if (end > 0) {
                        buffer.append(token);
                        token = buffer.toString().trim();
                        return token;
                    } else if (end != -1) {
                        token = buffer.toString().trim();
                        return token;
                    } else {
                        buffer.append(token);
                        buffer.append(" ");
                        token = nextToken().trim();
                        StringBuffer comments = new StringBuffer();
                        while (token.trim().startsWith("--") && token != "") {
                            token = nextToken().trim();
                        }
                        String rem = comments.toString();
                        if (!"".equalsIgnoreCase(rem)) {
                            comments.delete(0, comments.length() - 1);
                            token = comments.append('\n').append(rem).append('\n').append(token).toString();
                        }
                    }
                    break;
            }
        }
        return "";
    }

    /**
     * Collects the file's statements in order by calling getDDLStatement until it returns the
     * empty string. Each statement is normalised: tabs become spaces, and right single quotation
     * marks (U+2019) and backticks become apostrophes. One trailing ';' is removed, and under
     * codes 7, 8 and 10 a trailing '/' too. The reader chain is closed at the end.
     */
    @Override
    public List getDDLStatements(int type) {
        LinkedList statements = new LinkedList();
        String ddlStatement = getDDLStatement(type);
        // Applied after the boundary is found, so the quote and terminator scans in
        // getDDLStatement see the raw characters.
        ddlStatement = Token.replaceAll(ddlStatement, "\t", " ");
        ddlStatement = Token.replaceAll(ddlStatement, String.valueOf('\u2019'), "'");
        ddlStatement = Token.replaceAll(ddlStatement, "`", "'");
        if (type == 7 || type == 8 || type == 10) {
            // Only one character is removed: 'END p;' becomes 'END p', and 'x;/' becomes 'x;'.
            if (ddlStatement.endsWith(";") || ddlStatement.endsWith("/")) {
                ddlStatement = ddlStatement.substring(0, ddlStatement.length() - 1).trim();
            }
            while (!ddlStatement.equals("")) {
                // A comment or blank statement is dropped without ending the loop; the loop ends
                // only on an empty string after trimming.
                if (!ddlStatement.trim().startsWith("--") && !DDLStatementHandler.clearCR(ddlStatement).trim().equalsIgnoreCase("")) {
                    statements.addLast(ddlStatement);
                }
                ddlStatement = getDDLStatement(type);
                ddlStatement = Token.replaceAll(ddlStatement, "\t", " ");
                ddlStatement = Token.replaceAll(ddlStatement, String.valueOf('\u2019'), "'");
                ddlStatement = Token.replaceAll(ddlStatement, "`", "'");
                if (ddlStatement.endsWith(";") || ddlStatement.endsWith("/")) {
                    ddlStatement = ddlStatement.substring(0, ddlStatement.length() - 1).trim();
                }
            }
        } else {
            if (ddlStatement.endsWith(";")) {
                ddlStatement = ddlStatement.substring(0, ddlStatement.length() - 1).trim();
            }
            while (!ddlStatement.equals("")) {
                // Same loop without the '/' rule; here the '--' test is made on the untrimmed
                // statement.
                if (!ddlStatement.startsWith("--") && !DDLStatementHandler.clearCR(ddlStatement).trim().equalsIgnoreCase("")) {
                    statements.addLast(ddlStatement);
                }
                ddlStatement = getDDLStatement(type);
                ddlStatement = Token.replaceAll(ddlStatement, "\t", " ");
                ddlStatement = Token.replaceAll(ddlStatement, String.valueOf('\u2019'), "'");
                ddlStatement = Token.replaceAll(ddlStatement, "`", "'");
                if (ddlStatement.endsWith(";")) {
                    ddlStatement = ddlStatement.substring(0, ddlStatement.length() - 1).trim();
                }
            }
        }
        // Closed from the outermost reader inward; a failure is logged, and the statements already
        // read are still returned.
        if (this.in != null) {
            try {
                this.in.close();
                this.isr.close();
                this.is.close();
            } catch (IOException e) {
                LOGGER.error("ERROR closing file in DDLFileHandler.getDDLStatements()", e);
            }
        }
        return statements;
    }

    /**
     * Reads the next line token; line ends are returned as ENCODED_CR,
     * line comments are dropped and block comments are stripped.
     */
    private String nextToken() {
        String token = "";
        try {
            // Loops past tokens that end up empty, such as dropped comment lines, until a
            // non-empty token or the end of input, where the empty string comes back.
            while (token == "" && this.st.nextToken() != -1) {
                // -3 is StreamTokenizer.TT_WORD, -2 is TT_NUMBER, 10 is TT_EOL and -1 is TT_EOF.
                if (this.st.ttype == -3) {
                    token = this.st.sval;
                }
                if (this.st.ttype == -2) {
                    // A number token keeps only its integer part, so 2.75 gives '2'.
                    token = Integer.toString(new Double(this.st.nval).intValue());
                }
                if (this.st.ttype == 10) {
                    token = ENCODED_CR;
                }
                // A token starting with '--', with REM followed by a space or tab, or consisting
                // of REM alone is emptied, so the loop reads on.
                if (!(!token.trim().startsWith("--") && !token.toUpperCase().trim().startsWith("REM\t") && !token.toUpperCase().trim().startsWith("REM ") && !token.equalsIgnoreCase("REM"))) {
                    token = "";
                } else if (token.indexOf("/*") > -1) {
                    StringBuffer newToken = new StringBuffer();
                    if (token.indexOf("*/") > -1) {
                        newToken.append(token.substring(0, token.indexOf("/*")).trim());
                        newToken.append(' ').append(token.substring(token.lastIndexOf("*/") + 2, token.length()).trim());
                        newToken.append(ENCODED_CR);
                    } else {
                        newToken.append(token.substring(0, token.indexOf("/*")));
                        token = "";
                        boolean stillComment = token.indexOf("*/") == -1;
                        int openComment = 1;
                        int closeComment = 0;
                        while (stillComment && this.st.nextToken() != -1) {
                            if (this.st.ttype == -3) {
                                token = this.st.sval;
                            }
                            if (this.st.ttype == -2) {
                                token = Integer.toString(new Double(this.st.nval).intValue());
                            }
                            if (this.st.ttype == 10) {
                                token = ENCODED_CR;
                            }
                            stillComment = token.indexOf("*/") == -1;
                            if (token.indexOf("/*") > -1) {
                                openComment++;
                            }
                            if (token.indexOf("*/") > -1) {
                                closeComment++;
                            }
                            if (openComment > closeComment) {
                                stillComment = true;
                            }
                        }
                        if (token.indexOf("*/") > -1) {
                            newToken.append(' ').append(token.substring(token.lastIndexOf("*/") + 2));
                        }
                        newToken.append(ENCODED_CR);
                    }
                    token = newToken.toString();
                }
            }
        } catch (IOException e) {
            LOGGER.error("ERROR reading file in DDLFileHandler.nextToken()", e);
        }
        // Every result, including ENCODED_CR and the empty end-of-input string, passes through
        // removeComments, which also cuts a trailing '--' comment.
        return removeComments(token);
    }

    /**
     * Counts non-overlapping, case-insensitive occurrences of word as a substring, so a word
     * inside a longer identifier counts too. Example: 'BEGIN x; begin y;' with BEGIN gives 2.
     */
    private int matchNumber(String buffer, String word) {
        int number = 0;
        while (buffer.toUpperCase().indexOf(word.toUpperCase()) > -1) {
            number++;
            buffer = buffer.substring(buffer.toUpperCase().indexOf(word.toUpperCase()) + word.length());
        }
        return number;
    }

    /**
     * Counts block openers for the type-body END check: occurrences of ' '+word whose preceding
     * text does not end with END. word is passed with a trailing space, such as 'IF ', and
     * WordLenth, the length of ' '+word, is how far each match advances the search.
     */
    private int numberOf(String buffer, String word) {
        int number = 0;
        int WordLenth = word.length() + 1;
        String newEncodedCrWord = ENCODED_CR + word.toUpperCase();
        int newEncodedCrloc = buffer.toUpperCase().indexOf(newEncodedCrWord);
        // An ENCODED_CR directly before the word, as at a line start, is replaced by a space, so
        // that occurrence is found by the ' '+word search below.
        while (newEncodedCrloc > -1) {
            StringBuffer newToken = new StringBuffer();
            newToken.append(buffer.substring(0, newEncodedCrloc));
            newToken.append(' ').append(buffer.substring(newEncodedCrloc + ENCODED_CR.length(), buffer.length()).trim());
            buffer = newToken.toString();
            newEncodedCrloc = buffer.toUpperCase().indexOf(newEncodedCrWord);
        }
        while (buffer.toUpperCase().indexOf(' ' + word.toUpperCase()) > -1) {
            String properLongWord = Token.getStringBefore(buffer, ' ' + word);
            // "END IF", "END LOOP" and "END CASE" do not open a block
            if (!properLongWord.trim().toUpperCase().endsWith(END)) {
                number++;
            }
            buffer = buffer.substring(buffer.toUpperCase().indexOf(' ' + word.toUpperCase()) + WordLenth);
        }
        return number;
    }

    /**
     * Counts matches of word for which Token.getFirstToken, applied to the text starting one
     * character past the match, returns ';'. getDDLStatement reads the result as the number of
     * blocks already closed, comparing it with the BEGIN count from matchNumber.
     */
    private int matchNumberPointComma(String buffer, String word) {
        int number = 0;
        while (buffer.toUpperCase().indexOf(word.toUpperCase()) > -1) {
            buffer = buffer.substring(buffer.toUpperCase().indexOf(word.toUpperCase()) + 1);
            if (Token.getFirstToken(buffer).equalsIgnoreCase(";")) {
                number++;
            }
        }
        return number;
    }

    /**
     * Takes the first token after PACKAGE, skipping BODY, as the package name, keeping only the
     * text after the last character code 46 in it. It then counts END matches by the token that
     * follows each one. getDDLStatement compares the count with the BEGIN count to find the
     * package's closing END.
     */
    private int matchNumberEndPackage(String buffer, String word) {
        int number = 0;
        String afterBuffer = Token.getStringAfter(buffer, "PACKAGE");
        if (Token.getFirstToken(afterBuffer).equalsIgnoreCase("BODY")) {
            afterBuffer = Token.cutFirstToken(afterBuffer);
        }
        String packageName = Token.getFirstToken(afterBuffer);
        if (packageName.indexOf(46) > -1) {
            packageName = packageName.substring(packageName.lastIndexOf(46) + 1);
        }
        while (buffer.toUpperCase().indexOf(word.toUpperCase()) > -1) {
            buffer = Token.cutFirstToken(buffer.substring(buffer.toUpperCase().indexOf(word.toUpperCase())));
            // counts "END;", "END name" and "END name;"
            if (Token.getFirstToken(buffer).equalsIgnoreCase(";") || Token.getFirstToken(buffer).equalsIgnoreCase(packageName)
                    || Token.getFirstToken(buffer).equalsIgnoreCase(packageName + ";")) {
                number++;
            }
        }
        return number;
    }

    /**
     * Counts space-separated tokens equal to word, ignoring case, and only when Token.hasToken
     * finds the word at all; glued forms such as 'END;' do not count. Example: 'BEGIN x; END ;
     * END' with END gives 2.
     */
    private int matchNumberToken(String buffer, String word) {
        int number = 0;
        String token = "";
        if (Token.hasToken(buffer, word)) {
            StringTokenizer stk = new StringTokenizer(buffer, " ");
            while (stk.hasMoreTokens()) {
                token = stk.nextToken();
                if (token.trim().equalsIgnoreCase(word)) {
                    number++;
                }
            }
        }
        return number;
    }
}
