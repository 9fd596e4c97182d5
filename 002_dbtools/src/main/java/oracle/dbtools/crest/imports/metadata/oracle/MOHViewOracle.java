/*
 * Imports Oracle views into the design model in up to three steps. extract runs one dictionary
 * query per selected schema and returns a VIEW DBObject for each view, carrying its type data and
 * comment. generate takes a list of such objects, reads each view's text, and builds a TableView
 * with its schema, user, columns and triggers. Superview links are held in postProc until
 * postGenerateProcessing runs, because a superview may be built after its child. The dba_
 * dictionary views are queried when dbaUser is set, and the all_ views otherwise.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHView;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHViewOracle extends MOHView {
	private static final Logger LOGGER = new Logger(MOHViewOracle.class);
	/**
	 * Pending superview links: a new list on each generate call, read and cleared by
	 * postGenerateProcessing. It stays null until generate first runs, and postGenerateProcessing
	 * checks for that.
	 */
	private List postProc;
	/**
	 * Picks the dba_ dictionary views over the all_ ones in every query built here; the
	 * two-argument constructor leaves it false.
	 */
	protected boolean dbaUser = false;

	public MOHViewOracle(final AbstractDBMExtractionHandler extractionHandler, final ApplicationView workArea) {
		super(extractionHandler, workArea);
	}

	public MOHViewOracle(final AbstractDBMExtractionHandler extractionHandler, final ApplicationView workArea, final boolean dbaUser) {
		super(extractionHandler, workArea);
		this.dbaUser = dbaUser;
	}

	/**
	 * Prepares three statements once, reuses them for every VIEW object, and closes them after the
	 * loop.
	 */
	@Override
	public void generate(final Connection connection, final List objects, final ImportLogger importLogger) throws Exception {
		TimeLog.log("Views begin");
		postProc = new ArrayList();
		// SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, COMMENTS FROM ALL_TAB_COLUMNS a, ALL_COL_COMMENTS b WHERE a.TABLE_NAME=? AND a.OWNER=? AND a.OWNER=b.OWNER AND a.TABLE_NAME=b.TABLE_NAME AND a.COLUMN_NAME=b.COLUMN_NAME ORDER BY COLUMN_ID
		final StringBuffer columnNameBuffer = new StringBuffer();
		// Column query: joins column rows to comment rows on owner, table and column. It binds the
		// view name first and the owner second, and orders by COLUMN_ID so view elements are added
		// in the view's column order.
		columnNameBuffer.append("SELECT").append(' ');
		columnNameBuffer.append("a.").append("COLUMN_NAME").append(',');
		columnNameBuffer.append("DATA_TYPE").append(',');
		columnNameBuffer.append("DATA_LENGTH").append(',');
		columnNameBuffer.append("DATA_PRECISION").append(',');
		columnNameBuffer.append("DATA_SCALE").append(',');
		columnNameBuffer.append("COMMENTS").append(' ');
		columnNameBuffer.append("FROM").append(' ');
		columnNameBuffer.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ').append("a").append(',');
		columnNameBuffer.append(dbaUser ? "dba_col_comments" : "all_col_comments").append(' ').append("b").append(' ');
		columnNameBuffer.append("WHERE").append(' ');
		columnNameBuffer.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
		columnNameBuffer.append("AND").append(' ');
		columnNameBuffer.append("a.").append("OWNER").append('=').append(' ').append('?').append(' ');
		columnNameBuffer.append("AND").append(' ');
		columnNameBuffer.append("a.").append("OWNER").append('=');
		columnNameBuffer.append("b.").append("OWNER").append(' ');
		columnNameBuffer.append("AND").append(' ');
		columnNameBuffer.append("a.").append("TABLE_NAME").append('=');
		columnNameBuffer.append("b.").append("TABLE_NAME").append(' ');
		columnNameBuffer.append("AND").append(' ');
		columnNameBuffer.append("a.").append("COLUMN_NAME").append('=');
		columnNameBuffer.append("b.").append("COLUMN_NAME").append(' ');
		columnNameBuffer.append("ORDER BY").append(' ').append("COLUMN_ID");
		final PreparedStatement columnNameStatement = connection.prepareStatement(columnNameBuffer.toString());
		// SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE, TRIGGERING_EVENT, REFERENCING_NAMES, WHEN_CLAUSE, STATUS, DESCRIPTION, TRIGGER_BODY FROM ALL_TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?
		final StringBuffer triggerBuffer = new StringBuffer();
		triggerBuffer.append("SELECT").append(' ');
		triggerBuffer.append("OWNER").append(',');
		triggerBuffer.append("TRIGGER_NAME").append(',');
		triggerBuffer.append("TRIGGER_TYPE").append(',');
		triggerBuffer.append("TRIGGERING_EVENT").append(',');
		triggerBuffer.append("REFERENCING_NAMES").append(',');
		triggerBuffer.append("WHEN_CLAUSE").append(',');
		triggerBuffer.append("STATUS").append(',');
		triggerBuffer.append("DESCRIPTION").append(',');
		triggerBuffer.append("TRIGGER_BODY").append(' ');
		// This statement binds the owner first and the view name second, the reverse of the column
		// query; initViewTriggers follows that order.
		triggerBuffer.append("FROM").append(' ').append(dbaUser ? "dba_triggers" : "all_triggers").append(' ');
		triggerBuffer.append("WHERE").append(' ').append("TABLE_OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		triggerBuffer.append("AND").append(' ').append("TABLE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		final PreparedStatement triggerStatement = connection.prepareStatement(triggerBuffer.toString());
		// SELECT TEXT, OID_TEXT, SUPERVIEW_NAME FROM ALL_VIEWS WHERE VIEW_NAME = ? AND OWNER = ?
		final StringBuffer viewBuffer = new StringBuffer();
		viewBuffer.append("SELECT").append(' ');
		viewBuffer.append("TEXT").append(',');
		viewBuffer.append("OID_TEXT").append(',');
		viewBuffer.append("SUPERVIEW_NAME").append(' ');
		viewBuffer.append("FROM").append(' ');
		viewBuffer.append(dbaUser ? "dba_views" : "all_views").append(' ');
		viewBuffer.append("WHERE").append(' ');
		// View query: returns TEXT, OID_TEXT and SUPERVIEW_NAME, binding the view name first and
		// the owner second.
		viewBuffer.append("VIEW_NAME").append(' ').append('=').append(' ').append('?').append(' ');
		viewBuffer.append("AND").append(' ');
		viewBuffer.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
		final PreparedStatement viewStatement = connection.prepareStatement(viewBuffer.toString());
		DBObject dbObject;
		TableView tableView;
		TableViewProxyOracle tableViewProxy;
		StructuredTypeProxy structuredTypeProxy;
		UserOracle userOracle;
		ResultSet resultSetBySchema;
		ResultSet resultSetByName;
		String viewName;
		String text;
		String commentDML;
		String supViewName;
		String oidText;
		String schemaName;
		String columnName;
		String dataType;
		String dataLength;
		String dataPrecision;
		String dataScale;
		String comments;
		AbstractViewElement viewElement;
		// Only objects of type VIEW, matched case-insensitively, are processed, counted and marked
		// handled; all others are skipped.
		for (int i = 0; i < objects.size(); i++) {
			dbObject = (DBObject) objects.get(i);
			if ("VIEW".equalsIgnoreCase(dbObject.getType())) {
				resultSetByName = null;
				try {
					// SELECT TEXT, OID_TEXT, SUPERVIEW_NAME FROM ALL_VIEWS WHERE VIEW_NAME = ? AND OWNER = ?
					viewStatement.setString(1, dbObject.getName());
					viewStatement.setString(2, dbObject.getSchema());
					resultSetByName = viewStatement.executeQuery();
				} catch (final Exception e) {
					System.out.println(e.getMessage());
					LOGGER.error("MOHViewOracle.generate():", e);
				}
				if (resultSetByName != null) {
					// Only the first row is read; if there is no row, no TableView is created for
					// this object.
					if (resultSetByName.next()) {
						tableView = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
						viewName = dbObject.getName();
						tableView.setCommentInRDBMS(dbObject.getComments());
						schemaName = dbObject.getSchema();
						tableView.setSchema(schemaName);
						// The user is looked up by the schema name, and created and stamped when
						// absent, so userOracle is non-null from here on.
						userOracle = (UserOracle) ((StorageDesignOracle) getStorageDesign()).getUserSet().getByName(schemaName);
						tableViewProxy = (TableViewProxyOracle) getStorageDesign().getTableViewProxySet().getProxy(tableView.getObjectID());
						if (userOracle == null) {
							userOracle = (UserOracle) ((StorageDesignOracle) getStorageDesign()).getUserSet().createElement(null);
							userOracle.setName(schemaName);
							stampModelObject(userOracle, "", schemaName);
						}
						// The schema object is found or created by the same name. The view is then
						// tied to it whether or not it already existed.
						SchemaObjectSet schemaObjectSet = ((RelationalDesign) tableView.getDesignPart()).getSchemaObjectSet();
						SchemaObject schemaObject = (SchemaObject) schemaObjectSet.getByName(schemaName);
						if (schemaObject == null) {
							schemaObject = schemaObjectSet.createSchemaObject(null);
							schemaObject.setName(schemaName);
							stampModelObject(schemaObject, "", schemaName);
						}
						if (userOracle != null) {
							// A user with no schema object defaults to the one of the same name.
							// The proxy gets an explicit user only when that user is already
							// linked to a different schema object.
							if (userOracle.getSchemaObject() == null) {
								// NOTE: default: same name
								userOracle.setSchemaObject(schemaObject);
							}
							if (userOracle.getSchemaObject() != schemaObject) {
								tableViewProxy.setUser(userOracle);
							}
						}
						tableView.setSchemaObject(schemaObject);
						tableView.setName(viewName);
						// A non-null type name marks an object view. It is filled in only when a
						// matching structured type proxy with a type is found; otherwise the view
						// gets no SQL and no columns.
						if (dbObject.getTypeName() != null) {
							structuredTypeProxy = ((StructuredTypeProxySetOracle) getStorageDesign().getStructuredTypeProxySet()).getByLongName(dbObject.getTypeName(), dbObject.getTypeOwner());
							if (structuredTypeProxy != null && structuredTypeProxy.getStructuredType() != null) {
								tableView.setBasedOnStructuredType(structuredTypeProxy.getStructuredType());
								text = resultSetByName.getString("TEXT"); 
								commentDML = "CREATE OR REPLACE VIEW " + dbObject.getName();
								supViewName = resultSetByName.getString("SUPERVIEW_NAME");
								oidText = resultSetByName.getString("OID_TEXT");
								// The superview may not exist yet, so the link is queued and
								// resolved in postGenerateProcessing.
								if (supViewName != null) {
									final Temp temp = new Temp();
									temp.supViewName = supViewName;
									temp.tview = tableView;
									postProc.add(temp);
								}
								// OID_TEXT is stored on the view, and on the proxy when there is
								// one.
								if (oidText != null) {
									tableView.setOidText(oidText);
									if (tableViewProxy != null) {
										tableViewProxy.setOidAttributes(oidText);
									}
								}
								tableView.setUserDefinedSQL(commentDML + "\nAS \n" + text);
							}
						} else {
							// Relational view branch. The SQL text is trimmed, and trailing
							// clauses are found in an uppercase copy so they match in any case.
							tableView.setUserDefined(true);
							text = resultSetByName.getString("TEXT").trim();
							String uText = text.toUpperCase();
							String crest_section = "";
							int read_only_pos = uText.indexOf("WITH READ ONLY");
							// A READ ONLY clause is checked first, and the check option is looked
							// for only when it is absent. For example, "SELECT * FROM T WITH READ
							// ONLY" leaves the text "SELECT * FROM T " and sets the proxy
							// read-only flag to "YES". The clause itself is cut from the stored
							// SQL.
							if (read_only_pos > -1) {
								crest_section = text.substring(read_only_pos);
								text = text.substring(0, read_only_pos);
								tableViewProxy.setViewReadOnly("YES");
							} else {
								int with_check_option_pos = uText.indexOf("WITH CHECK OPTION");
								if (with_check_option_pos > -1) {
									crest_section = text.substring(with_check_option_pos);
									text = text.substring(0, with_check_option_pos);
									tableViewProxy.setCheckOption(true);
								}
							}
							if (!"".equals(crest_section)) {
							}
							// The stored SQL starts with the bare view name, without the schema,
							// then "AS" on its own line, then the body.
							commentDML = "CREATE OR REPLACE VIEW " + dbObject.getName();
							tableView.setUserDefinedSQL(commentDML + "\nAS \n" + text);
							resultSetBySchema = null;
							try {
								// SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, COMMENTS FROM ALL_TAB_COLUMNS a, ALL_COL_COMMENTS b WHERE a.TABLE_NAME=? AND a.OWNER=? AND a.OWNER=b.OWNER AND a.TABLE_NAME=b.TABLE_NAME AND a.COLUMN_NAME=b.COLUMN_NAME ORDER BY COLUMN_ID
								columnNameStatement.setString(1, dbObject.getName());
								columnNameStatement.setString(2, dbObject.getSchema());
								resultSetBySchema = columnNameStatement.executeQuery();
								if (resultSetBySchema != null) {
									// Each column row becomes a view element, with the column name
									// as both name and alias, and the comment set only when it is
									// non-null.
									while (resultSetBySchema.next()) {
										columnName = resultSetBySchema.getString(1);
										dataType = resultSetBySchema.getString(2);
										dataLength = resultSetBySchema.getString(3);
										dataPrecision = resultSetBySchema.getString(4);
										dataScale = resultSetBySchema.getString(5);
										comments = resultSetBySchema.getString(6);
										viewElement = tableView.createViewElement(tableView.getDesignPart());
										viewElement.setName(columnName);
										// The data type string is built from the dictionary
										// length, precision and scale; see createDataTypeString.
										viewElement.setDataType(createDataTypeString(dataType, dataLength, dataPrecision, dataScale));
										viewElement.setDesign(tableView.getDesign());
										viewElement.setAlias(columnName);
										viewElement.setContainer(tableView);
										if (comments != null) {
											viewElement.setCommentInRDBMS(comments);
										}
										tableView.add(viewElement);
										stampModelObject(viewElement, tableView.getName(), columnName);
									}
								}
							} catch (final Exception e) {
								System.out.println(e.getMessage());
								LOGGER.error("MOHViewOracle.generate() column names:", e);
							}
							if (resultSetBySchema != null) {
								resultSetBySchema.close();
							}
						}
						// Triggers are loaded on both branches, after setName, because the trigger
						// query binds tableView.getName().
						initViewTriggers(triggerStatement, tableView, dbObject.getSchema());
						stampModelObject(tableView, dbObject);
					}
					resultSetByName.close();
				}
				// Counted once per VIEW object, even when its query failed or returned no row.
				importLogger.incrementImportedStatements();
				addToHandledObjects(dbObject);
			}
		}
		// The statements are closed only after every object is processed.
		triggerStatement.close();
		columnNameStatement.close();
		viewStatement.close();
		TimeLog.log("End Views");
	}

	/**
	 * Treats null, "" and "0" as absent, so a scale or length of 0 adds nothing to the type
	 * string.
	 */
	private boolean isNotEmpty(final String value) {
		return value != null && !"".equalsIgnoreCase(value) && !"0".equalsIgnoreCase(value);
	}

	/**
	 * Appends the useful size parts in parentheses. For example, ("VARCHAR2","20",null,null) gives
	 * "VARCHAR2 (20)", and ("NUMBER","22","10","2") gives "NUMBER (10, 2)", because length is
	 * ignored for NUMBER. ("NUMBER","22",null,"0") gives "NUMBER", and ("DATE","7",null,null)
	 * gives "DATE (7)".
	 */
	private String createDataTypeString(final String dataType, final String dataLength, final String precission, final String scale) {
		// TIMESTAMP and INTERVAL types are returned as the dictionary gives them, with no sizes
		// added.
		if (dataType.startsWith("TIMESTAMP") || dataType.startsWith("INTERVAL")) {
			return dataType;
		}
		if (dataLength != null || precission != null || scale != null) {
			final StringBuffer buffer = new StringBuffer();
			boolean separator = false;
			// For NUMBER only precision and scale count, since its data length is not part of the
			// declared type.
			if (!"NUMBER".equalsIgnoreCase(dataType)) {
				if (isNotEmpty(dataLength)) {
					buffer.append(dataLength);
					separator = true;
				}
			}
			if (isNotEmpty(precission)) {
				if (separator) {
					buffer.append(',').append(' ');
				}
				buffer.append(precission);
				separator = true;
			}
			if (isNotEmpty(scale)) {
				if (separator) {
					buffer.append(',').append(' ');
				}
				buffer.append(scale);
				separator = true;
			}
			// An empty buffer means every part was absent, so the bare type is returned rather
			// than "TYPE ()".
			if (buffer.length() > 0) {
				buffer.append(')');
				return dataType + " (" + buffer.toString();
			}
		}
		return dataType;
	}

	/**
	 * Treats the name of each selected DBObject as a schema and returns a new VIEW DBObject for
	 * every view in those schemas. Unselected entries are ignored, and an empty result means no
	 * views were found.
	 */
	@Override
	public List extract(final Connection connection, List objects) throws Exception {
		// SELECT VIEW_NAME, VIEW_TYPE, a.VIEW_TYPE_OWNER, TYPECODE, SUPERTYPE_OWNER, SUPERTYPE_NAME, c.COMMENTS FROM ALL_VIEWS a, ALL_TYPES b, ALL_TAB_COMMENTS c WHERE a.OWNER = ? AND a.OWNER = c.OWNER AND a.VIEW_NAME = c.TABLE_NAME AND a.VIEW_TYPE_OWNER = b.OWNER (+) AND a.VIEW_TYPE = b.TYPE_NAME (+) ORDER BY VIEW_NAME
		PreparedStatement viewStatement = null;
		DBObject dbObject;
		String schema;
		List result = new ArrayList();
		for (Iterator i = objects.iterator(); i.hasNext();) {
			dbObject = (DBObject) i.next();
			if (dbObject.isSelected()) {
				schema = dbObject.getName();
				// The statement is prepared lazily on the first selected schema and reused for the
				// rest, so nothing is prepared when none is selected.
				if (viewStatement == null) {
					final StringBuffer viewBuffer = new StringBuffer();
					viewBuffer.append("SELECT").append(' ').append("VIEW_NAME").append(',').append(' ');
					viewBuffer.append("VIEW_TYPE").append(',').append(' ');
					viewBuffer.append("a.").append("VIEW_TYPE_OWNER").append(',').append(' ');
					viewBuffer.append("TYPECODE").append(',').append(' ');
					viewBuffer.append("SUPERTYPE_OWNER").append(',').append(' ');
					viewBuffer.append("SUPERTYPE_NAME").append(',').append(' ');
					viewBuffer.append("c.").append("COMMENTS").append(' ');
					viewBuffer.append("FROM").append(' ').append(dbaUser ? "dba_views" : "all_views").append(' ').append("a").append(',').append(' ');
					viewBuffer.append(dbaUser ? "dba_types" : "all_types").append(' ').append("b").append(',').append(' ');
					viewBuffer.append(dbaUser ? "dba_tab_comments" : "all_tab_comments").append(' ').append("c").append(' ');
					viewBuffer.append("WHERE").append(' ').append("a.").append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
					viewBuffer.append("AND").append(' ').append("a.").append("OWNER").append(' ').append('=').append(' ').append("c.").append("OWNER").append(' ');
					viewBuffer.append("AND").append(' ').append("a.").append("VIEW_NAME").append(' ').append('=').append(' ').append("c.").append("TABLE_NAME").append(' ');
					// The (+) outer joins to the types view keep plain relational views, which get
					// null type columns. The join to table comments is an inner one.
					viewBuffer.append("AND").append(' ').append("a.").append("VIEW_TYPE_OWNER").append(' ').append('=').append(' ').append("b.").append("OWNER").append("(+)").append(' ');
					viewBuffer.append("AND").append(' ').append("a.").append("VIEW_TYPE").append(' ').append('=').append(' ').append("b.").append("TYPE_NAME").append("(+)").append(' ');
					viewBuffer.append("ORDER BY").append(' ').append("VIEW_NAME");
					viewStatement = connection.prepareStatement(viewBuffer.toString());
				}
				ResultSet viewSet = null;
				try {
					// Binds only the owner, so one query returns every view of the schema, ordered
					// by view name.
					viewStatement.setString(1, dbObject.getName());
					viewSet = viewStatement.executeQuery();
				} catch (final Exception e) {
					LOGGER.error("MOHViewOracle.extract():", e);
				}
				if (viewSet != null) {
					while (viewSet.next()) {
						// SELECT VIEW_NAME, VIEW_TYPE, a.VIEW_TYPE_OWNER, TYPECODE, SUPERTYPE_OWNER,
						// SUPERTYPE_NAME, c.COMMENTS FROM ALL_VIEWS a, ALL_TYPES b, ALL_TAB_COMMENTS c
						// WHERE a.OWNER = ? AND a.OWNER = c.OWNER AND a.VIEW_NAME = c.TABLE_NAME AND
						// a.VIEW_TYPE_OWNER = b.OWNER (+) AND a.VIEW_TYPE = b.TYPE_NAME (+)
						final String viewName = viewSet.getString(1);
						final String typeName = viewSet.getString(2);
						final String typeOwner = viewSet.getString(3);
						final String typeCode = viewSet.getString("TYPECODE");
						final String superTypeOwner = viewSet.getString("SUPERTYPE_OWNER");
						final String superTypeName = viewSet.getString("SUPERTYPE_NAME");
						final String comments = viewSet.getString("COMMENTS");
						// The new object's selection flag comes from the handler's global
						// all-selected setting, not from the schema entry.
						dbObject = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), viewName, "VIEW", schema);
						dbObject.setTypeName(typeName);
						dbObject.setTypeOwner(typeOwner);
						dbObject.setTypeCode(typeCode);
						dbObject.setSuperTypeOwner(superTypeOwner);
						dbObject.setSuperTypeName(superTypeName);
						dbObject.setComments(comments);
						result.add(dbObject);
					}
					viewSet.close();
				}
			}
		}
		// viewStatement stays null when no schema was selected, hence the check.
		if (viewStatement != null) {
			viewStatement.close();
		}
		return result;
	}

	/**
	 * Adds an INSTEAD OF trigger to the view's proxy for each trigger row on this view. A failed
	 * query is logged, and the view is left without triggers.
	 */
	private void initViewTriggers(final PreparedStatement triggerStatement, final TableView tableView, final String tableSchema) throws Exception {
		ResultSet resultSet = null;
		try {
			// SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE, TRIGGERING_EVENT, REFERENCING_NAMES, WHEN_CLAUSE, STATUS, DESCRIPTION, TRIGGER_BODY FROM ALL_TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?
			triggerStatement.setString(1, tableSchema);
			triggerStatement.setString(2, tableView.getName());
			resultSet = triggerStatement.executeQuery();
		} catch (final Exception e) {
			LOGGER.error("MOHTableOracle.initTableConstraints():", e);
		}
		if (resultSet != null) {
			String owner, triggerName, actions, newTableName, condition, newName, oldName, parentName, actionBody;
			final StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
			// The proxy is fetched once and shared by every trigger of this view.
			final TableViewProxyOracle tableViewProxy = (TableViewProxyOracle) storageDesign.getTableViewProxySet().getProxy(tableView.getObjectID());
			while (resultSet.next()) {
				// SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE, TRIGGERING_EVENT, REFERENCING_NAMES, WHEN_CLAUSE, STATUS, DESCRIPTION, TRIGGER_BODY FROM ALL_TRIGGERS WHERE TABLE_OWNER = ? AND TABLE_NAME = ?
				owner = resultSet.getString(1);
				triggerName = resultSet.getString(2);
				actions = resultSet.getString(4);
				newTableName = resultSet.getString(5);
				condition = resultSet.getString(6);
				actionBody = resultSet.getString(9);
				final TriggerOracle trigger = storageDesign.getTriggerSet().createTrigger();
				// The owner is resolved by name among the users already in the storage design.
				trigger.setOwner((UserOracle) storageDesign.getUserSet().getByName(owner));
				trigger.setName(triggerName);
				trigger.setView(tableViewProxy);
				stampModelObject(trigger, tableViewProxy, triggerName);
				trigger.setTriggerTime("INSTEAD OF");
				// TRIGGERING_EVENT is searched for each keyword, and setActions is called once per
				// keyword found, in INSERT, UPDATE, DELETE order.
				if (actions.indexOf("INSERT") > -1) {
					trigger.setActions(Trigger.ACTION_TYPES[0]);
				}
				if (actions.indexOf("UPDATE") > -1) {
					trigger.setActions(Trigger.ACTION_TYPES[1]);
				}
				if (actions.indexOf("DELETE") > -1) {
					trigger.setActions(Trigger.ACTION_TYPES[2]);
				}
				newName = "NEW";
				oldName = "OLD";
				parentName = "PARENT";
				String value;
				// REFERENCING_NAMES is read for each alias. An alias is stored only when it
				// differs, case-insensitively, from the default name NEW, OLD or PARENT.
				if (newTableName.indexOf("NEW AS") > -1) {
					value = Token.getFirstToken(Token.getStringAfter(newTableName, "NEW AS"));
					if (!"NEW".equalsIgnoreCase(value)) {
						trigger.setRef_NEW_AS(value);
					}
				}
				if (newTableName.indexOf("OLD AS") > -1) {
					value = Token.getFirstToken(Token.getStringAfter(newTableName, "OLD AS"));
					if (!"OLD".equalsIgnoreCase(value)) {
						trigger.setRef_OLD_AS(value);
					}
				}
				if (newTableName.indexOf("PARENT AS") > -1) {
					value = Token.getFirstToken(Token.getStringAfter(newTableName, "PARENT AS"));
					if (!"PARENT".equalsIgnoreCase(value)) {
						trigger.setRef_PARENT_AS(value);
					}
				}
				// A null WHEN_CLAUSE leaves the condition unset; the body is always copied.
				if (condition != null) {
					trigger.setCondition(condition);
				}
				trigger.setBody(actionBody);
			}
			resultSet.close();
		}
	}

	/**
	 * Must run after generate. For each queued link, finds the superview by name among all table
	 * views and links the child and parent diagrams in the main view with a type substitution.
	 */
	@Override
	public void postGenerateProcessing(final Connection connection) {
		if (postProc != null) {
			TableViewSet tableViewSet = getDesign().getRelationalDesign().getTableViewSet();
			TableView tview;
			for (Iterator i = postProc.iterator(); i.hasNext();) {
				Temp temp = (Temp) i.next();
				// The lookup is by name only. An unknown superview, or one that resolves to the
				// child view itself, is skipped.
				tview = (TableView) tableViewSet.getByName(temp.supViewName);
				if (tview != null) {
					if (tview != temp.tview) {
						TypeSubstitution typeSubstitution = getDesign().getRelationalDesign().createTypeSubstitution();
						ContainerView childCV = (ContainerView) temp.tview
								.getFirstViewForDPV(getDesign().getRelationalDesign().getMainView());
						ContainerView parentCV = (ContainerView) tview
								.getFirstViewForDPV(getDesign().getRelationalDesign().getMainView());
						typeSubstitution.setChildCV(childCV);
						typeSubstitution.setParentCV(parentCV);
						typeSubstitution.addToAllDPVs();
					}
				}
			}
			// Clearing the list makes a second call do nothing until generate queues new links.
			postProc.clear();
		}
	}

	/**
	 * One queued link: the child view and the name of its superview, waiting for
	 * postGenerateProcessing.
	 */
	class Temp {
		TableView tview;
		String supViewName;
	}
}
