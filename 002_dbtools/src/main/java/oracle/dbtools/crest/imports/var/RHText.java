package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * RowHandler to read ANLTEXT and TEXT(comments) lines.
 * The lines are kept as selected lines so other rowhandlers can
 * fill their objects with the comments.
 */
public class RHText extends RowHandler {
	/**
	 * TEXT lines are matched to partitions by general_id through RHText.OBJECT_TYPE, in
	 * fillCommont.
	 */
	public static final String OBJECT_TYPE = "TEXT";
	public static final String OBJECT_TYPE2 = "ANLTEXT";
	
	private static final Logger LOGGER = new Logger(RHText.class);
	
	/**
	 * Constructor
	 * 
	 * @param design design
	 * @param fields TEXT fields
	 * @param selectedLines selected lines
	 * @param warnings warnings
	 */
	public RHText(Design design, Fields fields, List selectedLines, Map createdObjects, 
			List lines, List handledLines, Map fieldConstants, List importedObjects, List warnings) {
		
		super(design, fields, selectedLines, createdObjects, lines, handledLines, fieldConstants, importedObjects, warnings);
	}

	/*
	 * Overwritten method which handles the lines including this search objecttype.
	 * Lines which can be created are stored to be used in next handle.
	 * Lines which cannot be created are forwarded to next rowhandler to handle.
	 * 
	 * @param line the line which need to be handled
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE) || 
				line.getType().equalsIgnoreCase(OBJECT_TYPE2)) {
			
			addSelectedLine(line);
		}
		else
			nextRead(line);
	}

	/*
	 * Returns a list of all the objecttypes which are read/handled by this rowhandler
	 * 
	 * @return list of strings with all the types
	 */
	public List getAllTypes() {
		
		List allTypes = new ArrayList();
		allTypes.add(OBJECT_TYPE);
		allTypes.add(OBJECT_TYPE2);
		
		return allTypes;
	}

	/*
	 * Text lines are not handled here; every line is passed on to the next rowhandler.
	 * 
	 * @param line the current line
	 * @param errorOccurred already an error occurred on this design
	 */
	public void handle(VarFileLine line, boolean errorOccurred) {
		// TEXT lines are only kept as selected lines for other handlers to read, so nothing is
		// created here.
		nextHandler(line, errorOccurred);
	}
	
	/**
	 * Method which adds a line to the selectedLines list. When the last selected line is of type TEXT or ANLTEXT
	 * and its comment is not complete yet, this line is appended to it instead of being added.
	 * 
	 */
	public void addSelectedLine(VarFileLine line) {
		// A comment can run across several physical lines. While the previous selected
		// TEXT/ANLTEXT line has an unclosed quoted comment, each new line is glued onto it with a
		// newline instead of being stored as a separate line.
		VarFileLine lastSelectedLine = getLastSelectedLine();
		
		if (lastSelectedLine != null) {
			if (lastSelectedLine.getType().equalsIgnoreCase(OBJECT_TYPE) || lastSelectedLine.getType().equalsIgnoreCase(OBJECT_TYPE2)) {
				//  the comment of the last line may continue on this line
				//  extend the comment as long as it is not complete
				String lastSelectedLineValue = lastSelectedLine.getLine();

				// Any line arriving here is appended while the comment is open, even one of
				// another type, because read only sends TEXT/ANLTEXT lines to this method.
				if (!isComplete(lastSelectedLine)) {
					lastSelectedLine.setLine(lastSelectedLineValue + "\n" + line.getLine());
				
					return;
				}
			}
		}		

		super.addSelectedLine(line);
	}
	
	private boolean isComplete(VarFileLine line) {
		String comment = getComment(line, "text_comment").trim();
		
		// A quoted comment is complete when it is at least two characters long and ends with a
		// double quote. A lone quote counts as incomplete, so the next line would be merged; an
		// empty or unquoted comment is complete.
		if (comment.length() > 1)
			return !comment.startsWith("\"") || comment.endsWith("\"");
		
		return !comment.startsWith("\"");
	}

	/**
	 * This method reads out a comment in a line.
	 * 
	 * If the comment field starts with a double quote but does not end with one, the following
	 * comma separated tokens are appended until a token ends with a double quote.
	 * If line is like that -> KEY,""inte"vertellen dat,\"
	 * 
	 * @param line the line
	 * @param fieldName the field where the comment is stored
	 * @return string containing comments
	 */
	protected String getComment(VarFileLine line, String fieldName) {
		return getComment(line.getLine(), getFieldConstants().get(fieldName));
	}
	
	/**
	 * Columns are 1-based. A null index or an empty line gives an empty string; the empty line
	 * also logs an error. StringTokenizer skips empty columns, so ",," shifts the column count.
	 */
	protected String getComment(String line, Object indexObj) {
		boolean startAppendingAfterComma = false;
		StringBuffer commentBuff = new StringBuffer();
		
		Integer index = (Integer)indexObj;
		
		if (!"".equalsIgnoreCase(line)) {
			StringTokenizer tokenizer = new StringTokenizer(line, ",");
	
			// read line and separate columns
			for (int start=1; tokenizer!=null && tokenizer.hasMoreTokens() && index!=null; start++) { 
				String currentToken = tokenizer.nextToken().trim();
				
				if (start==index.intValue()) {
					commentBuff.append(currentToken);
					// A quoted value that does not close in its own column continues into the
					// following columns until one ends with a quote. The joining commas are
					// kept: "a,b" stays "a,b".
					if ((commentBuff.toString().startsWith("\"")) && (!commentBuff.toString().endsWith("\""))) {
						startAppendingAfterComma = true;
						continue;
					}
				}
	
				if (start>index.intValue()) {
					if (startAppendingAfterComma) {
						String temp = currentToken.trim();
						commentBuff.append(",").append(temp.trim());
						if (temp.trim().endsWith("\"")) {
							startAppendingAfterComma = false;
							break;
						}
							
					}
				}
			}
		}
		else {
			String warning = new String("Field cannot be found because there is no line");
			LOGGER.error(warning);
			importLog.addError(warning);
		}

		return commentBuff.toString();
	}
}
