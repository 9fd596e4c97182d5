/*
 * Turns TimesTen driver error messages into readable ones. It removes the bracketed TimesTen tags
 * and any text from " -- " to the end of the line, and it can rewrite a character position as a
 * line and column in the SQL. The instance methods return null unless Connections identifies the
 * driver or connection as TimesTen; otherwise they pass the exception's localized message to the
 * static scrubber.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.dialogs.SQLExceptionScrubber;
import oracle.dbtools.raptor.utils.Connections;

public class TTSQLExceptionScrubber implements SQLExceptionScrubber {
	private static final String theRegEx = "\\[TimesTen[^\\]]*\\]";
	private static final String theDetails = "\\s+--\\s+.*";
	private static Logger theLogger = Logger.getLogger(TTSQLExceptionScrubber.class.getPackage().getName());
	private static TTSQLExceptionScrubber theInstance;

	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls share one
	 * object.
	 */
	public static synchronized TTSQLExceptionScrubber getInstance() {
		if (theInstance == null)
			theInstance = new TTSQLExceptionScrubber();

		return theInstance;
	}

	private TTSQLExceptionScrubber() {}

	public String getMessage(String inDriverName, SQLException inException) {
		return getMessage(inDriverName, null, inException);
	}

	public String getMessage(String inDriverName, String inSQLText, SQLException inException) {
	  Connections connections = Connections.getInstance();
		String message = null;
		
		if (connections == null)
		  message = null;
	  else if (inDriverName == null)
			message = null;
		else if (!connections.isTimesTen(inDriverName))
			message = null;
		else
			message = getMessage(inException.getLocalizedMessage(), inSQLText);
	
		return message;
	}
	
	public String getMessage(Connection inConnection, String inSQLText, SQLException inException) {
	  Connections connections = Connections.getInstance();
	  String message;
	  	  
	  if (connections == null)
	    message = null;
	  else if (!connections.isTimesTen(inConnection))
			message = null;
		else
			message = getMessage(inException.getLocalizedMessage(), inSQLText);
	
		return message;
	}
	
	public static String getMessage(String inSQLText, String inMessage) {
		return getMessage(inSQLText, inMessage, theLogger);
	}

	/**
	 * Despite its name, the first argument is the message that is searched, and callers here pass
	 * the exception text there. With no tag it is returned unchanged and not logged. For example,
	 * "[TimesTen x]Bad column -- detail" becomes "Bad column". A position is converted only when
	 * the second argument holds a newline.
	 */
	public static String getMessage(String inSQLText, String inMessage, Logger inLogger) {
		Pattern pat = Pattern.compile(theRegEx);
		Matcher mat = pat.matcher(inSQLText);
		boolean hasMatched = mat.find();

		if (!hasMatched)
			return inSQLText;

		if (inLogger != null)
			inLogger.log(Level.SEVERE, inSQLText);

		inSQLText = mat.replaceAll("");
		inSQLText = inSQLText.replaceAll(theDetails, "");

		if (inMessage == null || !inMessage.contains("\n"))
			return inSQLText;

		if (!inSQLText.contains(" character position: "))
			return inSQLText;

		return fixLineCol(inMessage, inSQLText);
	}
	
	private static String fixLineCol(String inMessage, String inSQLText) {
		int column = 0; // 0-based
		int line = 1;// 1-based
		int index = 0;

		if (inSQLText.matches(".+character position: [0-9]+")) {
			String group = inSQLText.replaceAll(".+character position: ([0-9]+)", "$1");

			try {
				index = Integer.parseInt(group);
			} catch (NumberFormatException nfe) {
				return inSQLText;
			}
		}

		char[] chars = inMessage.toCharArray();

		// A '\r' adds no column unless it is the first character on its line, so CRLF and LF text
		// give the same column.
		for (int i = 0; i < Math.min(index, chars.length); i++) {
			char c = chars[i];

			if (c == '\n') {
				line++;
				column = 0;
			} else
				column++;

			if (c == '\r' && column > 1)
				column--;
		}

		return inSQLText.replaceAll(", character position: ([0-9]+)", "\nError at Line: " + line + " Column: " + column);
	}

	/**
	 * Keeps the SQLState and error code and replaces only the message.
	 */
	public static SQLException cloneScrubbedSQLException(SQLException inException, String inSQLText) {
		String message = getMessage(inException.getLocalizedMessage(), inSQLText);
		SQLException scrubbedException = new SQLException(message, inException.getSQLState(), inException.getErrorCode());
		return scrubbedException;
	}
}
