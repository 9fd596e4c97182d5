package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBViewOraclev10g extends AbstractSSBOracle {
	private StorageDesign storageDesign;

	@Override
	public boolean canHandle(Object object) {
		if (object instanceof TableView) {
			if (((TableView) object).isMarkedGenerate()) {
				return true;
			}
		} else if (object instanceof TableViewProxyOraclev10g) {
			TableViewProxyOraclev10g tableViewProxy = (TableViewProxyOraclev10g) object;
			if (tableViewProxy.isMarkedGenerate()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean bPretty) {
		StringBuffer localBuffer = new StringBuffer();
		TableViewProxyOraclev10g viewProxy = null;
		TableView view = null;

		RDBMSSite rdbmsSite = null;
		if (object instanceof TableView) {
			view = (TableView) object;

			RelationalDesign relationalDesign = ((RelationalDesign) view.getDesignPart());
			rdbmsSite = relationalDesign.getSelectedRDBMSSite();
			if (relationalDesign.getStorageDesign(rdbmsSite) instanceof StorageDesignOraclev10g) {
				storageDesign = relationalDesign.getStorageDesign(rdbmsSite);
				viewProxy = (TableViewProxyOraclev10g) storageDesign.getProxy(view);
			}
		} else {
			viewProxy = (TableViewProxyOraclev10g) object;
			view = (TableView) viewProxy.getObject();
			storageDesign = viewProxy.getStorageDesign();
		}

		if (!view.isValidSQL()) {
			appendStringWithSpace(buffer, "--  ERROR: Invalid View " + view.getName());
			DDLFileMaker.incrementErrors();
			appendNewLine(buffer, bPretty, 0);
			appendNewLine(buffer, bPretty, 0);
			return;
		}

		if (viewProxy != null) {
			if (viewProxy.isCommentChanged()) {
				appendComment(buffer, viewProxy);
			} else {
				appendComment(buffer, view);
			}

			String definition = "";
			if (view.getBasedOnStructuredType() != null) {
				definition = view.getUserDefinedSQL();
			} else {
				definition = viewProxy.getDefinition();
			}
			definition = definition.trim();
			if (definition.endsWith(";")) {
				definition = definition.substring(0, definition.length() - 1).trim();
			}
			if (!"".equalsIgnoreCase(definition)) {
				String header = "";
				String aliases = "";
				// a full CREATE ... VIEW statement: keep its header and strip the view name and AS
				if (Token.getFirstToken(definition).equalsIgnoreCase("CREATE")) {
					int iViewPos = definition.toUpperCase().indexOf("VIEW");
					if (iViewPos > -1) {
						header = definition.substring(0, iViewPos + 4);
						definition = definition.substring(iViewPos + 4).trim();
						String wholeName = Token
								.getFirstName(definition.replaceAll("[\t\n\f\r\u000b]+", " "), '"', '"');
						int i = wholeName.indexOf('(');
						if (i > -1) {
							wholeName = wholeName.substring(0, i);
						}
						int j = wholeName.indexOf('.');
						if (j > -1) {
							wholeName = wholeName.substring(j + 1);
						}
						int k = definition.indexOf(wholeName, j);
						if (k > -1) {
							definition = definition.substring(k + wholeName.length());
							if (definition.startsWith("\"")) {
								definition = definition.substring(1);
							}
						}
						definition = definition.trim();
						if (definition.startsWith("(") && definition.indexOf(')') > -1) {
							aliases = ' ' + definition.substring(0, definition.indexOf(')') + 1);
							definition = definition.substring(aliases.length() - 1).trim();
						}
						if (definition.toUpperCase().startsWith("AS")) {
							definition = definition.substring(2).trim();
						}
					}
				}

				if ("YES".equalsIgnoreCase(viewProxy.getForce())) {
					if (!Token.startsWithString(header, "CREATE OR REPLACE FORCE")) {
						header = "CREATE OR REPLACE FORCE VIEW";
					}

				} else {
					if (!Token.startsWithString(header, "CREATE OR REPLACE")) {
						header = "CREATE OR REPLACE VIEW";
					}
				}

				String longName = "";
				if (storageDesign.isOpen()) {
					longName = viewProxy.getLongName();
				} else {
					longName = view.getLongName();
				}
				header = header + ' ' + storageDesign.getFormatedName(longName) + aliases;

				if (view.getBasedOnStructuredType() != null) {
					if (definition.toUpperCase().startsWith("OF")) {
						header = header + NEWLINE + ' ' + definition;
						definition = "";
					} else {
						String structuredTypeExpression = appendStructuredType(viewProxy);
						header = header + structuredTypeExpression;
					}
				}

				String outHeader = null;
				if (definition.equals("")) {
					outHeader = header;
				} else {
					outHeader = header + ' ' + "AS" + NEWLINE + definition;
				}

				appendBeforeCreateScript(buffer, bPretty, view);
				appendStringWithSpace(localBuffer, outHeader);
				appendWith(localBuffer, viewProxy);
				appendToBuffer(buffer, localBuffer, header);
				appendLineFinisher(localBuffer, bPretty);
				appendToBuffer(buffer, localBuffer, header);
				appendNewLine(buffer, bPretty, 0);
				DDLFileMaker.incrementCreateView();
				appendAfterCreateScript(buffer, bPretty, view);
				if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
					appendViewCommentOn(storageDesign, localBuffer, view, viewProxy, bPretty);
				}
				appendToBuffer(buffer, localBuffer, localBuffer.toString());
				appendPermissions(buffer, viewProxy, bPretty);
			} else {
				appendStringWithSpace(buffer, "--  ERROR: Invalid View " + view.getName() + " with empty body");
				DDLFileMaker.incrementErrors();
			}
			appendNewLine(buffer, bPretty, 0);
			appendNewLine(buffer, bPretty, 0);
		}
	}

	private String appendStructuredType(TableViewProxyOraclev10g viewProxy) {
		StringBuffer buffer = new StringBuffer();

		appendStringWithSpace(buffer, NEWLINE);
		appendStringWithSpace(buffer, "OF");

		StructuredTypeProxy proxy = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet()
				.getProxy((((TableView) viewProxy.getObject()).getBasedOnStructuredType()).getObjectID());
		appendStringWithSpace(buffer, storageDesign.getFormatedName(proxy.getLongName()));

		String superName = ((TableViewProxyOraclev10g) viewProxy).getLongSuperViewName();

		if (!"".equalsIgnoreCase(superName)) {
			appendStringWithSpace(buffer, "UNDER");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(superName));
		} else {
			appendStringWithSpace(buffer, "WITH");
			appendStringWithSpace(buffer, "OBJECT");
			appendStringWithSpace(buffer, "IDENTIFIER");
			if ((viewProxy.getOidAttributes() == null) || "".equalsIgnoreCase(viewProxy.getOidAttributes())) {
				appendStringWithSpace(buffer, "DEFAULT");
			} else {
				appendStringWithSpace(buffer, '(');
				appendStringWithSpace(buffer, ((StorageDesignOracle) storageDesign)
						.getFormattedNameList(((TableViewProxyOraclev10g) viewProxy).getOidAttributes()));
				appendStringWithSpace(buffer, ')');
			}
		}
		return buffer.toString();
	}

	private void appendWith(StringBuffer buffer, TableViewProxyOracle viewProxy) {
		if ("YES".equalsIgnoreCase(viewProxy.getReadOnly())) {
			if (buffer.indexOf("WITH READ ONLY") == -1) {
				buffer.append(NEWLINE).append("    ");
				buffer.append("WITH READ ONLY");
			}

		} else if (viewProxy.getCheckOption() && (viewProxy.getDefinition() != null)
				&& (viewProxy.getDefinition().trim().length() != 0)) {

			int idx = buffer.lastIndexOf("WITH CHECK OPTION");
			if (idx == -1) {
				buffer.append(NEWLINE).append("    ");
				appendStringWithSpace(buffer, "WITH CHECK OPTION");
			}

			if (!"".equalsIgnoreCase(viewProxy.getCheckOptionName())) {
				int tid = buffer.lastIndexOf("CONSTRAINT ");
				if (tid > idx && idx > -1) {
					buffer.delete(tid, buffer.length());
				}
				buffer.append("CONSTRAINT ").append(viewProxy.getCheckOptionName());
			}
		}
	}

	private void appendPermissions(StringBuffer buffer, TableViewProxyOracle viewProxy, boolean bPretty) {
		StringBuffer localBuffer = new StringBuffer();
		String header = "";

		Iterator permissionsIterator = ((StorageDesignOracle) storageDesign).getPermissionsSet().iterator();
		while (permissionsIterator.hasNext()) {
			PermissionsOraclev10g permissions = (PermissionsOraclev10g) permissionsIterator.next();

			if ((permissions.getView() != null) && (permissions.getView().equals(viewProxy))
					&& (!(permissions.getPrivileges().equalsIgnoreCase("")))) {
				appendNewLine(buffer, bPretty, 0);
				appendNewLine(buffer, bPretty, 0);
				appendComment(buffer, permissions);
				appendStringWithSpace(localBuffer, "GRANT");
				appendStringWithSpace(localBuffer, permissions.getPrivileges());
				appendObject(localBuffer, permissions);
				appendTo(localBuffer, permissions);
				header = localBuffer.toString();
				appendHierrarchyOption(localBuffer, permissions);
				appendToBuffer(buffer, localBuffer, header);
				appendNewLine(localBuffer, bPretty, 0);
				localBuffer.append(';');
				appendNewLine(localBuffer, bPretty, 0);
				appendToBuffer(buffer, localBuffer, header);
			}
			if ((permissions.getView() != null) && (permissions.getView().equals(viewProxy))
					&& (!(permissions.getPrivilegesWithGrantOption().equalsIgnoreCase("")))) {
				appendNewLine(localBuffer, bPretty, 0);
				appendNewLine(localBuffer, bPretty, 0);
				appendComment(localBuffer, permissions);
				appendStringWithSpace(localBuffer, "GRANT");
				appendStringWithSpace(localBuffer, permissions.getPrivilegesWithGrantOption());
				appendObject(localBuffer, permissions);
				appendTo(localBuffer, permissions);
				header = localBuffer.toString();
				appendHierrarchyOption(localBuffer, permissions);
				appendGrantOption(localBuffer, permissions);
				appendToBuffer(buffer, localBuffer, header);
				appendNewLine(localBuffer, bPretty, 0);
				localBuffer.append(';');
				appendNewLine(localBuffer, bPretty, 0);
				appendToBuffer(buffer, localBuffer, header);
			}
		}
	}

	private void appendObject(StringBuffer buffer, PermissionsOraclev10g permissions) {
		if (permissions.getView() != null) {
			buffer.append(NEWLINE);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permissions.getView().getLongName()));
		}
	}

	private void appendTo(StringBuffer buffer, PermissionsOraclev10g permissions) {
		appendStringWithSpace(buffer, "TO");

		if ("YES".equalsIgnoreCase(permissions.getPublic())) {
			appendStringWithSpace(buffer, "PUBLIC");
		} else {
			if (permissions.getUser() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permissions.getUser().getName()));
			} else if (permissions.getRole() != null) {
				appendStringWithSpace(buffer, storageDesign.getFormatedName(permissions.getRole().getName()));
			}
		}
	}

	private void appendGrantOption(StringBuffer buffer, PermissionsOraclev10g permissions) {
		if (permissions.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	}

	private void appendHierrarchyOption(StringBuffer buffer, PermissionsOraclev10g permissions) {
		if ("YES".equalsIgnoreCase(permissions.getHierarchyOption())) {
			buffer.append(NEWLINE);
			appendStringWithSpace(buffer, "WITH HIERARCHY OPTION");
		}
	}
}
