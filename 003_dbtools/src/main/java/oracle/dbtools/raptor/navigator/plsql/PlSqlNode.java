/*
 * Edits PL/SQL source held either as a database object URL or as a local file, and compiles it
 * against a connection on save. Opening calls parseURL, then applies the auto-pin and read-only
 * settings. Saving resolves name, type and owner from the first tokens of the background parser's
 * text, compiles through PlSqlTranslator, records INVALID and PLSQL_DEBUG properties, logs a
 * summary and refreshes overlays and registered observers. For files, the compiled source has REM
 * lines, SHOW ERRORS and a trailing slash stripped, and the file-to-database mapping is stored
 * only when compilation had no errors. Members are parsed from the text buffer on demand and
 * cached; body members that do not appear in the matching spec are flagged private.
 */
package oracle.dbtools.raptor.navigator.plsql;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.compiler.PlSqlErrorInfo;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ViewerOpener;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.NavWindow;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.EquippedWithParser;
import oracle.dbtools.raptor.plsql.PLSQLAddin;
import oracle.dbtools.raptor.runner.ArgusHelper;
import oracle.dbtools.raptor.runner.DBSourceFinder;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Service;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.db.model.DBObjectPlSqlNode;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.log.LogPage;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.Debugger;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.ojc.interfaces.Storage;

public class PlSqlNode extends RunnableSourceNode implements DBObjectPlSqlNode, Comparable<PlSqlNode>, EquippedWithParser {

	/**
	 * Cached members of the source; an empty list is treated as "not parsed yet", so a source with
	 * no members is reparsed on each initMembers or addMembersTo call.
	 */
	private List<Member> members = new LinkedList<Member>();
	/**
	 * Supplies the token list (src) or raw text read by parseNameTypeOwner and offset(String).
	 */
	private BackgroundParser parser = new BackgroundParser();

	/**
	 * Nodes cannot be renamed in place but can be saved under another name.
	 */
	public PlSqlNode() {
		super();
		Attributes a = getAttributes();
		a.unset(ElementAttributes.RENAMEABLE);
		a.set(ElementAttributes.SAVEABLE_AS);
	}

	@Override
	protected void openImpl() throws IOException {
		// The wait cursor covers parseURL and the superclass open, and is reset at the end of the
		// method.
		Ide.getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		parseURL();
		super.openImpl();
		// Pinning happens only when the setting is on and the URL's file part does not contain
		// "anon_block".
		if (DBConfig.getInstance().getBoolean("AUTOPINPLSQLEDITORS")
				&& !getURL().getFile().contains("anon_block"))
			PLSQLAddin.pin(this);

		// Read-only state is reloaded from settings on every open, discarding any earlier
		// toggleReadOnly.
		readOnly = DBConfig.getInstance().getBoolean("READONLYSQLEDITORS");
		Ide.getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	protected void closeImpl() throws IOException {
		// An expired buffer is ignored so that unpinning below still runs.
		try {
			super.closeImpl();
		} catch (ExpiredTextBufferException e) {
			// assume that the buffer is no more since we're to close the node.
		}
		PLSQLAddin.unpin(this);
	}

	public boolean mayHaveChildren() {
		return DBURLFormatHelper.isDBURL(getURL());
	}

	/**
	 * Icons are tried in order: the connection type's icon for m_node, then the node instance
	 * descriptor's icon for database URLs other than anonymous blocks, then the superclass icon.
	 */
	public Icon getIcon() {
		Icon i = null;
		if (m_node != null && m_node.getObjectFactory() != null) {
			i = m_node.getObjectFactory().getConnectionTypeDescriptor().getImpl().getIcon(m_node);
		}
		if (i == null && DBURLFormatHelper.isDBURL(getURL()) && getNodeInstance() != null && !"BLOCK".equals(m_type)
				&& getNodeInstance().getDescriptor() != null) {
			i = getNodeInstance().getDescriptor().getIcon();
		} else if (i == null) {
			i = super.getIcon();
		}
		return i;
	}

	public boolean isBody() {
		// For example, a base type of "PACKAGE BODY" gives true; file URLs with no base type give
		// false.
		String bt = DBURLFormatHelper.getBaseType(getURL());
		return bt != null && bt.contains("BODY");
	}

	/**
	 * Builds "$Oracle.<argus name>.<schema>". The schema comes from the URL, then the owner, then
	 * the connection's user name or, with no connection, the single database URL mapped to the
	 * file; with zero or several mappings it stays null and the key ends in "null".
	 */
	public String getPackage(oracle.ide.model.Project project) {
		URL url = getURL();
		String objectType = DBURLFormatHelper.getBaseType(url);
		if (objectType == null) {
			// fall back to the type parsed from the source
			objectType = getType();
		}
		String argusName = ArgusHelper.getArgusNameForType(objectType);
		String schema = DBURLFormatHelper.getSchema(url);
		if (schema == null) {
			schema = getOwner();
		}
		if (schema == null) {
			try {
				String connectionName = getConnectionName();
				if (connectionName == null) {
					// only use the schema if the file is mapped to exactly one
					// database URL
					Set dburls = Project.getInstance().getDbURL(url.toString());
					if (dburls.size() == 1) {
						for (Iterator iterator = dburls.iterator(); iterator.hasNext();) {
							String dburl = (String) iterator.next();
							schema = DBURLFormatHelper.getSchema(new URL(dburl));
						}
					}
				} else {
					schema = Connections.getInstance().getDatabase(connectionName, false).getUserName();
				}
			} catch (Exception e) {
				// Any failure while looking up connection details yields null instead of a key.
				return null; // no point + no connection info
			}
		}

		StringBuilder key = new StringBuilder();
		key.append("$Oracle.");
		key.append(argusName);
		key.append(".");
		key.append(schema);
		return key.toString();
	}

	/**
	 * For example, a NAME of "emp_pkg.sql" gives "emp_pkg.pls"; only text before the first dot is
	 * kept, so "a.b.sql" gives "a.pls".
	 */
	public String getSourceFile() {
		String name = (String) getProperty("NAME"); //$NON-NLS-1$
		String s = ModelUtil.hasLength(name) ? name : URLFileSystem.getFileName(getURL());
		if (s.indexOf('.') >= 0)
			s = s.substring(0, s.indexOf('.'));
		return s + ".pls";
	}

	/**
	 * Results of parseNameTypeOwner; null means not parsed or not found, so getters re-run the
	 * parse on each call while the value stays null.
	 */
	private String m_parsedOwner = null;
	private String m_parsedType = null;
	private String m_parsedName = null;

	public String getType() {
		if (m_parsedType == null)
			parseNameTypeOwner();
		return m_parsedType;
	}

	public String getName() {
		if (m_parsedName == null)
			parseNameTypeOwner();
		return m_parsedName;
	}

	/**
	 * Return the OWNER. If the objects is a file, it will be parsed from source
	 * 
	 * @return the owner
	 */
	public String getOwner() {
		// A SCHEMA property, which saveImpl writes, takes precedence over the owner parsed from
		// source.
		Object o = getProperty("SCHEMA");
		if (o != null)
			return (String) o;
		else {
			if (m_parsedOwner == null) {
				parseNameTypeOwner();
			}
			return m_parsedOwner;
		}
	}

	/**
	 * Will construct a DBURL based on contents of source - good for files
	 * 
	 * @return matching URL
	 */
	public URL matchingDbUrl() {
		// Builds a navigator URL from the parsed name and type; if no owner can be parsed, the
		// connection's user name is used, and a DBException leaves the owner null.
		String name = getName();
		String type = getType();
		String owner = getOwner();
		if (owner == null) {
			try {
				owner = Connections.getInstance().getDatabase(getConnectionName(), true).getUserName();
			} catch (DBException e) {
				// ignore
			}
		}
		URL stub = DBURLFormatHelper.getURL("sqldev.nav", getConnectionName(), null, owner, type);
		return DBURLFormatHelper.getURL(stub, name);
	}

	/**
	 * When a file is saved, compilation follows only if this flag is set; it is reset once
	 * compilation starts.
	 */
	public boolean invokedFromToolbar = false;

	@Override
	protected void saveImpl() throws IOException {
		URL origURL = getURL();
		// File nodes first check that the file still exists and write it to disk; database nodes
		// go straight to compilation.
		if (!DBURLFormatHelper.isDBURL(origURL)) {
			if (!validated(origURL)) {
				if (MessageDialog.confirm(null, "File pathname has changed, reload?", "", null))
					close();
				return;
			}

			super.saveImpl();

			if (!invokedFromToolbar)
				return;
		}

		// Cleared here so the next plain save of a file does not compile again.
		invokedFromToolbar = false;

		String connectionName = getConnectionName();
		if (connectionName == null) {
			MessageDialog.error(Ide.getMainWindow(),
					DatabaseNavigatorResources.getString("PLSQLNODE_CONN_SELECT_PROMPT"), null,
					null);
			return;
		}

		// Parsing again picks up edits to the CREATE header made since the last parse.
		parseNameTypeOwner(); // always reparse since user could change it in
								// the code

		if (m_parsedOwner == null) {
			// getOwner returns the SCHEMA property or reparses (which again finds no owner), so
			// the connection's user name is the final fallback.
			if (getOwner() != null) {
				m_parsedOwner = getOwner();
			} else {
				try {
					m_parsedOwner = Connections.getInstance().getDatabase(connectionName, true).getUserName();
				} catch (DBException e) {
					// leave blank
				}
			}
		}
		setProperty("SCHEMA", m_parsedOwner);

		// A quoted owner such as "\"hr\"" has its outer quotes removed and the inner text passed
		// to Service.addDoubleQuote; unquoted owners pass through unchanged.
		String owner = m_parsedOwner;
		if (owner != null) {
			int idx = owner.length();
			if ((owner.charAt(0) == '"') && (idx > 1) && (owner.charAt(idx - 1) == '"')) {
				owner = Service.addDoubleQuote(owner.substring(1, idx - 1));
			}
		}

		// If the header gave no name, the node's own m_name is used in the target URL.
		String name = m_parsedName;
		if (name == null)
			name = m_name;
		URL newURL = DBURLFormatHelper.getURL(
				DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, owner, m_parsedType), name);

		// Do not allow save while debugging
		if (Debugger.getDebugger().isDebugging())
			throw (new IOException(ConnectionArb.getString("ERROR_SAVING_WHILE_DEBUGGING")));

		// The modified flag is cleared before compilation, after the debugger check has had a
		// chance to abort the save.
		final TextBuffer buf = getTextBufferDirectly();
		if (buf != null)
			buf.clearModified();

		oracle.ide.compiler.Compiler compiler = oracle.ide.compiler.Compiler.getCompiler();
		PlSqlTranslator trans = new PlSqlTranslator();
		Storage storage = new IdeStorage(this);
		storage.setProperty("PlSqlCompilerPage.URL", newURL);
		final IdeLog cLog = new IdeLog();
		// The compiler error page is emptied and attached to the log for the duration of
		// translate, then detached below.
		LogPage plsqlcompilerLog = PlSqlCompilerPage.getErrorLog();
		plsqlcompilerLog.clearAll();
		cLog.registerAsynchronousLogPage(plsqlcompilerLog);
		cLog.setProject(NavWindow.getProject(connectionName));
		cLog.setWorkspace(NavWindow.getWorkspace());
		cLog.clear(storage);
		trans.setLog(cLog);
		List<PlSqlErrorInfo> plsqlErrors = trans.translate(this);

		// INVALID starts as "false" and becomes "true" on the first non-warning error; messages
		// starting with "ORA-02303: can't" count as warnings.
		setProperty("INVALID", "false");
		boolean hasWarnings = false;
		boolean hasErrors = false;
		for (PlSqlErrorInfo pei : plsqlErrors) {
			if (pei.isWarning() || pei.getErrorMessage().startsWith("ORA-02303: can't")) {
				hasWarnings = true;
			} else {
				hasErrors = true;
				setProperty("INVALID", "true");
			}
		}

		// For example, an optimization level of 1 gives "true" and a level of 2 gives "false".
		setProperty("PLSQL_DEBUG", DBConfig.getInstance().getInt("PLSQLOPTIMLEVEL") < 2 ? "true" : "false");

		trans.setLog(null);
		cLog.completed();
		cLog.unregisterAsynchronousLogPage(plsqlcompilerLog);

		// The message key reflects both flags: errors and warnings, errors only, warnings only, or
		// plain success.
		String key = "PLSQLNODE_COMPILED";
		if (hasErrors && hasWarnings) {
			key = "PLSQLNODE_ERRORS_AND_WARNINGS";
		} else if (hasErrors) {
			key = "PLSQLNODE_ERRORS";
		} else if (hasWarnings) {
			key = "PLSQLNODE_WARNINGS";
		}
		compiler.getOutputLog().log(DatabaseNavigatorResources.format(key, getShortLabel()));

		DatabaseOverlayClient.updateOverlay(this); // need to force overlay
													// update

		setURL(newURL);

		// A changed database URL, such as a new owner or name in the header, is announced as a
		// rename before observers are refreshed.
		if (DBURLFormatHelper.isDBURL(origURL)) {
			if (!newURL.equals(origURL))
				UpdateMessage.fireObjectRenamed(this);

			updateNavigator();
			for (Observer o : listeners)
				o.update(this, null);

		} else {
			// only record the file to database mapping if there were no errors
			if (!hasErrors)
				Project.getInstance().save(origURL.toString(), newURL.toString());
			setURL(origURL);

			updateNavigator();
			DBSourceFinder.resetWarning(this);
			for (Observer o : listeners)
				o.update(this, null);
		}
	}

	/**
	 * Fires a structure change and revalidates and repaints this node's overlay icon when an
	 * overlay tracker exists.
	 */
	private void updateNavigator() {
		UpdateMessage.fireStructureChanged(this);

		IconOverlayTracker iot = DatabaseOverlayClient.getTracker();
		if (iot != null) {
			iot.validateOverlay(this);
			iot.repaintOverlays();
		}
	}

	/**
	 * Resets the three cached fields and scans at most the first ten tokens, using parser.src or,
	 * failing that, the lexed first 10000 characters of parser.text; without either, all three
	 * stay null. Scanning stops at "(", RETURN, IS, AS, BEFORE or AFTER. For tokens CREATE OR
	 * REPLACE PACKAGE BODY hr . emp_pkg AS: PACKAGE and BODY give type "PACKAGE BODY", hr becomes
	 * the name HR, the dot moves it to owner, emp_pkg becomes name EMP_PKG, and AS ends the scan.
	 */
	public void parseNameTypeOwner() {
		m_parsedName = null;
		m_parsedType = null;
		m_parsedOwner = null;
		List src = parser.src;
		if (src == null) {
			if (parser.text == null) {
				return; // nothing worth parsing!
			}
			String parseMe = parser.text.length() > 10000 ? parser.text.substring(0, 10000) : parser.text;
			src = LexerToken.parse(parseMe);
		}
		String prevtok = null;
		for (int i = 0; i < src.size() && i < 10; ++i) {
			LexerToken tok = (LexerToken) src.get(i);
			if ("(".equalsIgnoreCase(tok.content) || "RETURN".equalsIgnoreCase(tok.content)
					|| "IS".equalsIgnoreCase(tok.content) || "AS".equalsIgnoreCase(tok.content)
					|| "BEFORE".equalsIgnoreCase(tok.content) || "AFTER".equalsIgnoreCase(tok.content))
				break;
			else if (prevtok == null && "PACKAGE".equalsIgnoreCase(tok.content))
				prevtok = tok.content.toUpperCase();
			else if (prevtok == null && "PROCEDURE".equalsIgnoreCase(tok.content))
				prevtok = tok.content.toUpperCase();
			else if (prevtok == null && "FUNCTION".equalsIgnoreCase(tok.content))
				prevtok = tok.content.toUpperCase();
			else if (prevtok == null && "TRIGGER".equalsIgnoreCase(tok.content))
				prevtok = tok.content.toUpperCase();
			else if (prevtok == null && "TYPE".equalsIgnoreCase(tok.content))
				prevtok = tok.content.toUpperCase();
			else if (prevtok != null && "BODY".equalsIgnoreCase(tok.content))
				prevtok += " " + tok.content.toUpperCase();
			else if (prevtok != null && !"BODY".equalsIgnoreCase(tok.content) && m_parsedName == null) {
				m_parsedName = tok.content;
				if (m_parsedName != null) {
					// Quoted identifiers keep their case without quotes, for example "\"Emp\""
					// gives Emp; unquoted ones are upper-cased.
					if (m_parsedName.startsWith("\"") && m_parsedName.endsWith("\""))
						m_parsedName = m_parsedName.substring(1, m_parsedName.length() - 1);
					else
						m_parsedName = m_parsedName.toUpperCase();
				}
			} else if (".".equalsIgnoreCase(tok.content)) {
				m_parsedOwner = m_parsedName;
				m_parsedName = null;
			}
		}

		// The type was reset above, so it is the keyword found in the header, or null if none
		// appeared in the first ten tokens.
		if (m_parsedType == null) {
			m_parsedType = prevtok;
		}
	}

	/**
	 * Observers updated after each compile in saveImpl; addListener ignores duplicates.
	 */
	private LinkedList<Observer> listeners = new LinkedList<Observer>();

	public void addListener(Observer o) {
		if (!listeners.contains(o))
			listeners.add(o);
	}

	public void removeListener(Observer o) {
		listeners.remove(o);
	}

	// Member methods

	public void initMembers() {
		if (members.size() == 0)
			parseMembers();
	}

	/**
	 * Reads the whole buffer between acquire and release, lexes it with whitespace and comments
	 * removed, and replaces the cached list in place; the returned list is that cache.
	 */
	public List<Member> parseMembers() {
		TextBuffer buf = acquireTextBuffer();
		String text = buf.getString(0, buf.getLength());
		releaseTextBuffer();
		List<LexerToken> ltoks = LexerToken.parse(text, false);
		members.clear();
		members.addAll(parseMembers(ltoks));
		return members;
	}

	/**
	 * Parse the list of members into a tree graph
	 * 
	 * 
	 * @param src
	 *            The token list for the source. Expects whitespace and comments
	 *            to already have been removed!
	 * @return A list of Member objects describing the children of this type
	 */
	private List<Member> parseMembers(List<LexerToken> src) {
		PlsqlStructureParser result = new PlsqlStructureParser();
		// The structure parser yields the top-level children, ordered by PlSqlArguments.sort.
		result.parse(src, PlSqlArguments.sort);
		List<Member> ret = new LinkedList<Member>();
		ret.addAll(result.children);

		// For a body, the spec URL is built from the base type's first word, for example "PACKAGE
		// BODY" gives "PACKAGE", and the spec node's members are parsed if still empty. Functions
		// and procedures are matched by name only, case-insensitively, so any overload named in
		// the spec makes every body overload of that name public.
		if (isBody()) {
			// artificially add the "private"-ness of the type members by
			// comparing the members from the body to
			// those in the members of the type itself
			URL url = this.getURL();
			String t = DBURLFormatHelper.getBaseType(url);
			URL nodeURL = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(
					"sqldev.nav",
					DBURLFormatHelper.getConnectionName(url),
					"",
					DBURLFormatHelper.getSchema(url),
					t.substring(0, t.indexOf(' '))), DBURLFormatHelper
					.getName(url));
			PlSqlNode specNode = (PlSqlNode) DatabaseNavigatorElementFactory.getObjectNode(nodeURL);
			if (specNode.members.size() == 0) {
				specNode.parseMembers();
			}
			for (Member m : ret) {
				if ("FUNCTION".equals(m.type) || "PROCEDURE".equals(m.type)) {
					boolean isPrivate = true;
					for (Member s : specNode.members) {
						if (("FUNCTION".equals(s.type) || "PROCEDURE".equals(s.type))
								&& s.name.equalsIgnoreCase(m.name)) {
							isPrivate = false;
							break;
						}
					}
					if (isPrivate)
						m.isPrivate = true;
				}
			}

		}

		return ret;
	}

	public void addMembersTo(Collection<Member> target) {
		if (members.size() == 0) {
			parseMembers();
		}
		for (Member m : members) {
			target.add(m);
		}
	}

	/**
	 * Searches only the cached members with a case-sensitive name match, and does not trigger
	 * parsing, so it returns null until members have been parsed.
	 */
	public Member getMember(String name) {
		for (Member m : members) {
			if (m.name.equals(name))
				return m;
		}
		return null;
	}

	@Override
	final public String getSource() {
		// File sources are shown with script commands around them, which the compiler must not
		// receive.
		String src = super.getSource().trim();
		if (!DBURLFormatHelper.isDBURL(getURL())) {
			// we use a different format when presenting a file to the user -
			// strip the script-only parts before compiling
			src = trimRemErrorsSlash(src);
		}
		return src;
	}

	/**
	 * Works on a token list that keeps whitespace and comments, so the appended tokens rebuild the
	 * text exactly apart from removed parts.
	 */
	private String trimRemErrorsSlash(String src) {
		// Find any rem errors or show errors in the source
		// and remove them
		StringBuilder sb = new StringBuilder();
		List<LexerToken> ltoks = LexerToken.parse(src, true);
		LexerToken last = null;
		for (LexerToken tok : ltoks) {
			// Remove REM lines
			if (tok.type == Token.LINE_COMMENT && tok.content.toLowerCase().startsWith("rem")) {
				continue;
			}
			// Remove show errors - remove from the word show onwards
			if (tok.content.equalsIgnoreCase("errors") && last != null && last.content.equalsIgnoreCase("show")) { // show
																													// errors
				sb.delete(last.begin, sb.length()); // it is faster delete the
													// range than iterate
				continue;
			}

			sb.append(tok.content);
			if (tok.type != Token.WS) {
				last = tok;
			}
		}
		// The filtered text is lexed again so token offsets match the buffer; for example
		// "END;\n/\n" ends with a slash token and becomes "END;\n\n".
		List<LexerToken> filteredToks = LexerToken.parse(sb.toString(), true);
		last = null;
		for (LexerToken tok : filteredToks) {
			if (tok.type != Token.WS && tok.type != Token.LINE_COMMENT && tok.type != Token.COMMENT) {
				last = tok;
			}
		}
		if (last != null && "/".equals(last.content)) { // we have / last token
			sb.delete(last.begin, last.end);
		}
		return sb.toString();
	}

	/**
	 * Counts the lines before the first token that starts the object
	 * declaration (or, for triggers, the first begin/declare).
	 */
	public static int offset(String src, String type) {
		List<LexerToken> ltoks = LexerToken.parse(src, true);

		int start = -1;
		for (LexerToken ltok : ltoks) {
			if ("procedure".equalsIgnoreCase(ltok.content) || "function".equalsIgnoreCase(ltok.content)
					|| "package".equalsIgnoreCase(ltok.content) || "type".equalsIgnoreCase(ltok.content)
					|| "trigger".equalsIgnoreCase(type)
					&& ("begin".equalsIgnoreCase(ltok.content) || "declare".equalsIgnoreCase(ltok.content))) {
				start = ltok.begin;
				break;
			}
		}

		if (start == -1) {
			return 0;
		}

		// Find the number of newlines that come before that offset
		int cnt = 0;
		for (int i = 0; i < start; ++i) {
			if ('\n' == src.charAt(i))
				cnt++;
		}
		return cnt;
	}

	public int offset(String type) {
		return offset(parser.text, type);
	}

	@Override
	public Object getProperty(String name) {
		// Anonymous blocks report a fixed short name instead of a stored one.
		if ("SHORT_NAME".equals(name) && "BLOCK".equals(m_type))
			return "ANONYMOUS_BLOCK";
		return super.getProperty(name);
	}

	public String getShortLabel() {
		String label = super.getShortLabel();
		// For example, "EMP_PKG" becomes "EMP_PKG Body" when the base type contains BODY.
		if (isBody())
			return label + " Body";
		return label;
	}

	@Override
	public int compareTo(PlSqlNode o) {
		// Nodes are ordered by URL text, so a spec and its body sort as separate entries.
		return getURL().toString().compareTo(o.getURL().toString());
	}

	@Override
	public BackgroundParser getParser() {
		return parser;
	}

	private boolean readOnly = false;

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * The toggled state lasts until the next open reloads it from settings.
	 */
	public void toggleReadOnly() {
		readOnly = !readOnly;
	}

	public boolean dictionarySupported() {
		return true;
	}

	static {
		// Registers this node class with the code editor as PL/SQL, so its editors use PL/SQL
		// handling.
		CodeEditor.registerNodeType(PlSqlNode.class, CodeEditor.TYPE_PLSQL);
	}

	/**
	 * Shared by all instances and set through registerViewerOpener.
	 */
	private static ViewerOpener viewerOpener;

	public boolean hasBody() {
		// Queries ALL_OBJECTS with the SCHEMA and NAME properties and BODY_TYPE, defaulting to
		// "PACKAGE BODY"; only a single-column result of "1" counts as having a body. No query is
		// run unless canHaveBody is true.
		String sql = "SELECT 1 FROM SYS.ALL_OBJECTS \n" + "WHERE OWNER = :SCHEMA AND OBJECT_TYPE = :OBJECT_TYPE";
		boolean canHaveBody = canHaveBody();
		String type = null;
		boolean hasBody = false;
		if (canHaveBody) {
			type = (String) getProperty("BODY_TYPE");
			if (type == null)
				type = "PACKAGE BODY";
			sql += " and object_name = :NAME";
			DBUtil util = DBUtil.getInstance(getConnectionName());
			HashMap map = new HashMap();
			map.put("SCHEMA", (String) getProperty("SCHEMA"));
			map.put("OBJECT_TYPE", type);
			map.put("NAME", (String) getProperty("NAME"));
			hasBody = "1".equals(util.executeReturnOneCol(sql, map));
		}

		return hasBody;
	}

	public boolean canHaveBody() {
		// A missing BODY_ALLOWED property parses as false; parseBoolean ignores case, so "TRUE"
		// also counts.
		return Boolean.parseBoolean((String) getProperty("BODY_ALLOWED"));
	}

	public static void registerViewerOpener(ViewerOpener vOpener) {
		viewerOpener = vOpener;
	}

	/**
	 * Checks that the file behind the URL still exists on disk before a file save.
	 */
	private boolean validated(URL url) {
		String path = URLFileSystem.getPath(url);
		File f = new File(path);
		return f.exists();
	}

	@Override
	public void notifyObservers(Object paramObject, UpdateMessage updateMessage) {
		// Close notifications are dropped; every other message is passed to the superclass.
		int messageID = updateMessage.getMessageID();
		if (messageID == UpdateMessage.OBJECT_CLOSED) {
			return;
		}
		super.notifyObservers(paramObject, updateMessage);
	}

	@Override
	protected String getTypeImpl() {
		// Falls back to the superclass type when the source header has no recognized keyword.
		String ty = getType();
		if (ty == null) {
			ty = super.getTypeImpl();
		}

		return ty;
	}
}
