package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * <b>Title</b>: SSBViewDB2v80<BR/>
 * <b>Description</b>: SSBViewDB2v80 class implements capability for creating DB2v80 <BR/>
 * TableView (SQL statement, dependencies, comments) <BR/>
 */
public class SSBViewDB2v80 extends AbstractSSBDB2 {

	private StorageDesignDB2v80 storageDesign;

	/**
	 * Method for checking whether this SQLStatementBuilder construct DDL
	 * statement for specified context object or not. This instance can support
	 * context in the following form:
	 * <ul>
	 * <li>{@link TableView} model component or </li>
	 * <li>{@link TableViewProxyDB2} storage component
	 * </ul>
	 * <p>
	 * 
	 * @param context
	 *            context object.
	 * @return boolean true if handler can construct DDL statement, false in other
	 *         case
	 */
	@Override
	public boolean canHandle(Object context) {
		// check if context is TableView
		if (context instanceof TableView && ((TableView)context).isMarkedGenerate()) {
			return true;
		}
		// check if context is TableViewProxyDB2
		if (context instanceof TableViewProxyDB2 && ((TableViewProxyDB2)context).isMarkedGenerate()) {
			return true;
		}
		return false;
	}

	/**
	 * Method for appending to given <code>StringBuffer</code> buffer SQL
	 * statement(s) depending on context.<BR/>
	 * 
	 * @param buffer
	 *            the output of this <code>SQLStatementBuilder</code>.
	 * @param context
	 *            context object.
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object context, boolean format) {
		// define model component
		TableView tableView = null;
		// define storage component
		TableViewProxyDB2 tableViewProxy = null;
		// check if context is a TableView
		if (context instanceof TableView) {
			// retrieve model component
			tableView = (TableView)context;
			// check if the storage design is a DB2 v8 one
			if (getStorageDesign(context) instanceof StorageDesignDB2v80) {
				// retrieve DB2 storage design from the context
				storageDesign = (StorageDesignDB2v80)getStorageDesign(context);
				// retrieve table view DB2 proxy from the storage design
				tableViewProxy = (TableViewProxyDB2)storageDesign.getProxy(tableView);
			}

		} else {
			// retrieve storage component
			tableViewProxy = (TableViewProxyDB2)context;
			// get model component
			tableView = (TableView)tableViewProxy.getObject();
			// retrieve DB2 storage design from the context
			storageDesign = (StorageDesignDB2v80)getStorageDesign(context);
		}

		// if SQL is not valid then generate a comment about this
		if (tableView.isValidSQL() == false) {
			// dump the error in form of:
			// -- ERROR: Invalid View XXX
			// <<NEW LINES>>
			// <<NEW LINES>>
			appendStringWithSpace(buffer, "--  ERROR: Invalid View " + tableView.getName());
			DDLFileMaker.incrementErrors();
			appendNewLine(buffer, format, 0);
			appendNewLine(buffer, format, 0);
			return;
		}

		// without a TableViewProxyDB2 instance only the comments are generated
		// from the model information
		if (tableViewProxy != null) {
			appendBeforeCreateScript(buffer, format, tableView);
			if (tableViewProxy.isCommentChanged()) {
				appendComment(buffer, tableViewProxy);
			} else {
				appendComment(buffer, tableView);
			}

			// remove a trailing semicolon from the definition
			String def = tableViewProxy.getDefinition().trim();
			if (def.endsWith(";")) {
				def = def.substring(0, def.length() - 1).trim();
			}

			// skip empty definitions
			if (!"".equalsIgnoreCase(def)) {
				// Prepend CREATE VIEW name AS string for the supplied
				// definition string
				// check first token in definition for "CREATE" keyword
				String trimmed = def;
				String viewCreateString = "";
				String aliases = "";
				if (Token.getFirstToken(trimmed).equalsIgnoreCase("CREATE")) {
					// upcase definition string for simple right index search
					String upcased = def.toUpperCase();
					// check now for text "VIEW" and trim out string preceding
					// "VIEW"
					int viewIndex = upcased.indexOf("VIEW");
					if (viewIndex > -1) {
						// found it
						viewCreateString = def.substring(0, viewIndex + 4);
						// remove this string in original definition
						trimmed = def.substring(viewIndex + 4).trim();
						// get the first word from "viewName (arg, ...) or
						// "AS", with [Tab], [LF], [FF], [CR], [VT] replaced by
						// spaces and double-quoted words treated as one word
						String firstWord = Token.getFirstName(trimmed.replaceAll("[\t\n\f\r\u000B]+", " "), '"', '"');
						// for arg brackets, find the bracket and trim to that
						int bracketIndex = firstWord.indexOf('(');
						if (bracketIndex > -1) {
							firstWord = firstWord.substring(0, bracketIndex);
						}
						// if it includes a period, a schema name and name
						int periodIndex = firstWord.indexOf('.');
						if (periodIndex > -1) {
							// strip up to period from firstWord
							firstWord = firstWord.substring(periodIndex + 1);
						}
						// now check for found name
						int firstWordIndex = trimmed.indexOf(firstWord, periodIndex);
						if (firstWordIndex > -1) {
							// get the remaining string after firstWord
							trimmed = trimmed.substring(firstWordIndex + firstWord.length());
							if (trimmed.startsWith("\"")) {
								trimmed = trimmed.substring(1);
							}
						}
						// get the trimmed remaining string
						trimmed = trimmed.trim();
						if (trimmed.startsWith("(") && trimmed.indexOf(')') > -1) {
							aliases = ' ' + trimmed.substring(0, trimmed.indexOf(')') + 1);
							trimmed = trimmed.substring(aliases.length() - 1).trim();
						}
						// check if it starts with "AS"
						if (trimmed.toUpperCase().startsWith("AS")) {
							// remove the "AS" string and trim
							trimmed = trimmed.substring(2).trim();
						}
					}
				}

				String viewCreate = "";
				if (Token.startsWithString(viewCreateString, "CREATE")) {
					viewCreate = viewCreateString;
				} else {
					viewCreate = "CREATE VIEW";
				}
				// Create view with owner
				String viewName;

				// if the storage design is there
				if (storageDesign.isOpen() == true) {
					// we will have to use proxy logical name
					viewName = tableViewProxy.getLongName();
				} else {
					// we will have to use model logical name
					viewName = tableView.getLongName();
				}
				viewCreate += ' ' + storageDesign.getFormatedName(viewName) + aliases;

				// append run-time SQL statement with a new line after AS
				appendStringWithSpace(buffer, viewCreate + ' ' + "AS" + NEWLINE + trimmed);

				// Appending WITH CHECK OPTION to the definition
				appendCheckOption(buffer, tableViewProxy, format);
				// Adding a NEW LINE
				appendNewLine(buffer, format, 0);
				// appending finisher (semi-colon)
				appendLineFinisher(buffer, format);
				DDLFileMaker.incrementCreateView();

				appendAfterCreateScript(buffer, format, tableView);

				if (tableView.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendViewCommentOn(storageDesign, buffer, tableView, tableViewProxy, format);
				}

				// append LABEL ON statement
				appendLabelOn(buffer, tableViewProxy, format);
			} else {
				// dump the error in form of:
				// -- ERROR: Invalid View XXX with empty body
				appendStringWithSpace(buffer, "--  ERROR: " + "Invalid View " + tableView.getName() + " with empty body");
				DDLFileMaker.incrementErrors();
			}
		} else {
			if (tableView.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
				appendViewCommentOn(storageDesign, buffer, tableView, tableViewProxy, format);
			}
			DDLFileMaker.incrementCreateView();
		}
	}

	/**
	 * Method for listing virtual table owner.
	 * 
	 * @param stmt
	 *            the statement to be appended with owner name
	 * @param tableViewProxy
	 *            tableViewProxy instance
	 * @return String new statement with owner name
	 */
	protected String appendOwner(String stmt, TableViewProxyDB2 tableViewProxy) {
		String retStr = stmt;

		String view = Token.getTokenAfter(retStr, "VIEW");
		if (view.indexOf('.') == -1 && tableViewProxy.getOwner() != null && !tableViewProxy.getOwner().getName().equalsIgnoreCase("[Implicit]")) {
			retStr = appendOwner(retStr, view, storageDesign.getFormatedName(tableViewProxy.getOwner().getName()));
		}

		return retStr;
	}

	/**
	 * Appends the WITH CHECK OPTION clause
	 * 
	 * @param buffer
	 *            the buffer
	 * @param proxy
	 *            TableViewProxyDB2 instance
	 * @param format
	 *            the format
	 */
	protected void appendCheckOption(StringBuffer buffer, TableViewProxyDB2 proxy, boolean format) {
		String checkOption = "";
		// append WITH <scope> CHECK OPTION if a definition exists and the
		// clause is not yet in the buffer
		if (!proxy.getDefinition().equalsIgnoreCase("") && proxy.getCheckOption()) {
			checkOption = "WITH " + proxy.getCheckOptionScope() + ' ' + "CHECK OPTION";
			if (buffer.indexOf(checkOption) == -1) {
				appendNewLine(buffer, format, 1);
				appendStringWithSpace(buffer, checkOption);
			}
		}
	}

	/**
	 * Appends the LABEL ON statement
	 * 
	 * @param buffer
	 *            the buffer
	 * @param proxy
	 *            TableViewProxyDB2 instance
	 * @param format
	 *            the format
	 */
	private void appendLabelOn(StringBuffer buffer, TableViewProxyDB2 proxy, boolean format) {
		String labelOn = proxy.getLabelOn();
		String viewName = proxy.getLongName();

		if (!labelOn.equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, "LABEL");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(viewName));
			appendStringWithSpace(buffer, "IS");
			appendStringWithSpace(buffer, "'" + replaceSingleQuote(labelOn) + "'");
			appendLineFinisher(buffer, format);
		}
	}
}
