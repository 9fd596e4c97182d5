/*
 * canHandle accepts a view model object, or a proxy chosen by isHandledProxy whose database is set
 * and not a null instance. doAppend resolves either form to a proxy and its storageDesign, then
 * writes the header, options, query from getQuery, check option and GO into a local buffer with
 * the CREATE VIEW name prefix. Column comments follow when the settings ask for them.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes CREATE VIEW for a view of a database: the owner qualified name, the WITH options, the
 * query and the check option, each statement closed by GO, then the column comments as extended
 * properties.
 */
public class SSBViewSqlServerv2k extends AbstractSSBSqlServer {
	protected StorageDesign storageDesign;

	@Override
	public boolean canHandle(Object object) {
		// A plain view model object is accepted without the database checks made for proxies.
		if (object instanceof TableView) {
			return ((TableView) object).isMarkedGenerate();
		}
		return isHandledProxy(object) && ((TableViewProxySqlServer) object).isMarkedGenerate()
				&& ((TableViewProxySqlServer) object).getDataBase() != null
				&& !((TableViewProxySqlServer) object).getDataBase().isNullInstance();
	}

	/**
	 * Decides which proxy class this builder takes; a subclass can override it.
	 */
	protected boolean isHandledProxy(Object object) {
		return object instanceof TableViewProxySqlServerv2k;
	}

	@Override
	public void doAppend(StringBuffer buffer, Object object, boolean pretty) {
		TableViewProxySqlServer proxy;
		if (object instanceof TableView) {
			storageDesign = getStorageDesign(object);
			// A view with no proxy in its storage design writes nothing.
			proxy = (TableViewProxySqlServer) storageDesign.getProxy((TableView) object);
			if (proxy == null) {
				return;
			}
		} else {
			proxy = (TableViewProxySqlServer) object;
			storageDesign = proxy.getStorageDesign();
		}
		TableView view = (TableView) proxy.getObject();
		// Invalid SQL writes an error comment and counts an error, with no statement.
		if (!view.isValidSQL()) {
			appendStringWithSpace(buffer, "--  ERROR: Invalid View " + view.getName());
			DDLFileMaker.incrementErrors();
			appendNewLine(buffer, pretty, 0);
			return;
		}
		appendComment(buffer, view);
		appendDataBase(buffer, proxy.getDataBase(), pretty);

		StringBuffer sb = new StringBuffer();
		appendCreate(sb);
		appendStringWithSpace(sb, "VIEW");
		appendViewName(sb, proxy);
		// The prefix covers CREATE VIEW and the qualified name, before any options.
		String prefix = sb.toString();
		appendOptions(sb, proxy, pretty);
		appendNewLine(sb, pretty, 0);
		appendStringWithSpace(sb, "AS");
		appendNewLine(sb, pretty, 0);
		appendString(sb, getQuery(proxy.getDefinition()));
		if (proxy.getCheckOption()) {
			appendNewLine(sb, pretty, 0);
			appendStringWithSpace(sb, "WITH");
			appendStringWithSpace(sb, "CHECK");
			appendStringWithSpace(sb, "OPTION");
		}
		appendNewLine(sb, pretty, 0);
		appendString(sb, "GO");
		appendNewLine(sb, pretty, 0);
		appendToBuffer(buffer, sb, prefix);
		DDLFileMaker.incrementCreateView();

		// Column comments are written outside the local buffer, after the counted statement.
		if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			ContainedObject[] columns = view.getElements();
			for (int i = 0; i < columns.length; i++) {
				appendViewElementComment(buffer, columns[i], view, pretty);
			}
		}
		appendNewLine(buffer, pretty, 0);
	}

	/**
	 * The view name, after its owner when it has one.
	 */
	protected void appendViewName(StringBuffer sb, TableViewProxySqlServer proxy) {
		if (proxy.getUser() != null) {
			appendString(sb, storageDesign.getFormatedName(proxy.getUser().getName()));
			appendString(sb, '.');
		}
		appendStringWithSpace(sb, storageDesign.getFormatedName(proxy.getName()));
	}

	/**
	 * WITH ENCRYPTION, SCHEMABINDING and VIEW_METADATA, those set to YES, separated by commas.
	 */
	private void appendOptions(StringBuffer sb, TableViewProxySqlServer proxy, boolean pretty) {
		// Options are collected first, so WITH is written only if at least one is set; ENCRYPTION
		// and VIEW_METADATA give WITH ENCRYPTION, VIEW_METADATA.
		StringBuffer options = new StringBuffer();
		if ("YES".equalsIgnoreCase(proxy.getEncryption())) {
			options.append("ENCRYPTION");
		}
		if ("YES".equalsIgnoreCase(proxy.getSchemaBinding())) {
			options.append(options.length() > 0 ? ", " : "").append("SCHEMABINDING");
		}
		if ("YES".equalsIgnoreCase(proxy.getViewMetaData())) {
			options.append(options.length() > 0 ? ", " : "").append("VIEW_METADATA");
		}
		if (options.length() > 0) {
			appendNewLine(sb, pretty, 1);
			appendStringWithSpace(sb, "WITH");
			appendStringWithSpace(sb, options.toString());
		}
	}

	/**
	 * The query of a definition: a whole CREATE VIEW statement loses its header up to AS, and a
	 * closing semicolon is dropped.
	 */
	private String getQuery(String definition) {
		// The definition must not be null. Positions found on the upper-case copy are used to cut
		// the original text.
		String query = definition.trim();
		String upper = query.toUpperCase();
		// Example: for CREATE VIEW v AS SELECT 1; the search starts at VIEW, finds the blank
		// before AS, and cuts after AS to leave SELECT 1;. If no AS is found, the whole text is
		// kept.
		if (upper.startsWith("CREATE") && upper.indexOf("VIEW") > 0) {
			Matcher as = Pattern.compile("\\sAS\\b").matcher(upper);
			if (as.find(upper.indexOf("VIEW"))) {
				query = query.substring(as.end()).trim();
			}
		}
		// Only one trailing semicolon is removed, giving SELECT 1.
		if (query.endsWith(";")) {
			query = query.substring(0, query.length() - 1).trim();
		}
		return query;
	}
}
