/*
 * Embeds a visual query builder in a Swing layer and keeps it in step with a SQL text component in
 * both directions. Text is parsed into the builder when the panel is shown after edits. Builder
 * changes are formatted and written back through a PlainTextSQLBuilder listener, which is switched
 * off while text is being loaded. Metadata for the chosen connection is loaded by a background
 * task, guarded by the dirty, refreshing and loaded flags; under just-in-time loading only the
 * objects a query or a drop names are fetched, with one filter per database. Navigator nodes
 * dropped on the builder become qualified names that are resolved and added to the diagram, and a
 * lockable layer shows loading, unsupported-connection and parse-error messages over the builder.
 */
package oracle.dbtools.raptor.controls.query;

import com.adbs.ast.AstTokenIdentifier;
import com.adbs.ast.BaseSQLContext;
import com.adbs.ast.KeywordFormat;
import com.adbs.ast.MetadataContainer;
import com.adbs.ast.MetadataFilter;
import com.adbs.ast.MetadataFilterItem;
import com.adbs.ast.MetadataObject;
import com.adbs.ast.ParsingException;
import com.adbs.ast.SQLIdentifiersCollection;
import com.adbs.ast.SQLQualifiedName;
import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.AddObjectDialogOptions;
import com.adbs.querybuilder.CriteriaListOptions;
import com.adbs.querybuilder.DataSource;
import com.adbs.querybuilder.DataSourceObject;
import com.adbs.querybuilder.DataSourceQuery;
import com.adbs.querybuilder.DataSourceType;
import com.adbs.querybuilder.DatasourceGroup;
import com.adbs.querybuilder.DiagramPane;
import com.adbs.querybuilder.FieldListOptions;
import com.adbs.querybuilder.FieldListSortType;
import com.adbs.querybuilder.GetDiagramObjectWidthEvent;
import com.adbs.querybuilder.GetDiagramObjectWidthEventListener;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryBuilderException;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.querybuilder.SQLUpdatedEvent;
import com.adbs.querybuilder.SQLUpdatedEventListener;
import com.adbs.querybuilder.SubQuery;
import com.adbs.querybuilder.UnionGroup;
import com.adbs.querybuilder.UnionSubQuery;
import com.adbs.querybuilder.ValidatePopupMenuEvent;
import com.adbs.querybuilder.ValidatePopupMenuEventListener;
import com.adbs.syntax.AccessSyntaxProvider;
import com.adbs.syntax.AutoSyntaxProvider;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.DB2SyntaxProvider;
import com.adbs.syntax.MSSQLCESyntaxProvider;
import com.adbs.syntax.MSSQLSyntaxProvider;
import com.adbs.syntax.MySQLSyntaxProvider;
import com.adbs.syntax.OracleSyntaxProvider;
import com.adbs.syntax.SybaseSyntaxProvider;
import com.adbs.utils.Helpers;
import com.adbs.utils.Localizer;
import com.adbs.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.parser.plsql.SyntaxError;
import oracle.dbtools.proformatter.treePreferences.NameAndDatabase;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManager;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManagerImpl;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleSQLOptions;
import oracle.dbtools.proformatter.treePreferences.style.profile.ProfileRepository;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DeferUIOperationTask;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.DatabaseElementTransferable;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.dbtools.raptor.utils.TextLockableUI;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Dirtyable;
import oracle.ide.model.Displayable;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ide.util.dnd.TransferablesList;
import oracle.ideimpl.explorer.dnd.MultiTransferable;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.ModelUtil;

import org.jdesktop.jxlayer.JXLayer;

public class QueryBuilderEditPanel implements Dirtyable {
    private static final long serialVersionUID = 1L;

    protected static final Logger LOGGER = Logger.getLogger(QueryBuilderEditPanel.class.getName());
    /**
     * When true, metadata is fetched per object on demand rather than all at once: it picks the
     * just-in-time lock message, skips the full refresh in QBDirectLoader.directLoad, and removes
     * the diagram pane's add-object menu entry.
     */
    private static boolean JIT_METADATA_LOADING = true;

    /**
     * Boolean.getBoolean reads the system property, so the debug menu entries appear only when
     * sqldev.debug is set to true, case ignored.
     */
    private static boolean DEBUG = Boolean.getBoolean("sqldev.debug");

    /**
     * Logs at WARNING with the message followed by the top stack frame, so the log line shows
     * where the throwable was raised even when its message is null.
     */
    protected static void log(Throwable t) {
        String msg = t.getMessage() + " - " + t.getStackTrace()[0].toString();
        LOGGER.log(Level.WARNING, msg, t);
    }

    protected static void info(String msg) {
        LOGGER.log(Level.INFO, msg);
    }

    private static final String LOADING_MSG = ControlsArb.getString("QueryBuilderEditorPanel_LoadingMsg");
    private static final String JIT_LOADING_MSG =
        ControlsArb.getString("QueryBuilderEditorPanel_JITLoadingMsg");
    private static final String GENERIC_EXCEPTION_MSG =
        ControlsArb.getString("QueryBuilderEditorPanel_GenericExceptionMsg");
    /**
     * Kept as keys rather than resolved text because setParseError formats them through
     * ControlsArb.format with the error detail as the argument.
     */
    private static final String NOT_VALID_SELECT_MSG_KEY = "QueryBuilderEditorPanel_NotValidSelectMsg";
    private static final String UNSUPPORTED_SYNTAX_MSG_KEY =
        "QueryBuilderEditorPanel_UnsupportedSyntaxMsg";
    private static final String CONN_NOT_SUPPORTED_MSG =
        ControlsArb.getString("QueryBuilderEditorPanel_NotSupportedMsg");
    private static final String MESSAGE_DIALOG_TITLE =
        ControlsArb.getString("QueryBuilderEditorPanel_MessageDialogTitle");
    private static final String SORT_FIELDS_MENU_TEXT =
        ControlsArb.getString("QueryBuilderEditorPanel_SortFieldsMenuText");

    /**
     * Shared by all panels. Each init copies the locked cursor of its fresh TextLockableUI here,
     * and setLockedImpl puts it back whenever a busy cursor is requested.
     */
    private static Cursor BUSY_CURSOR = null;

    /**
     * Only registers the document listener. The builder, the layer and the listeners on them are
     * created lazily by the first getGUI call.
     */
    public QueryBuilderEditPanel(JTextComponent textComponent) {
        assert textComponent != null;
        this.setTextComponent(textComponent);

    }

    /**
     * Every accessor that reaches the builder or the lock UI goes through here, so whichever
     * method touches them first triggers init.
     */
    public JXLayer<JComponent> getGUI() {
        if (null == _jxLayer) {
            init();
        }
        return _jxLayer;
    }

    /**
     * A null name counts as a change every time, even when no connection was set, so closing a
     * connection always marks the panel dirty. If metadata was loaded before, the reload starts at
     * once; otherwise it waits for the next setSQL, which calls refreshMetadata itself.
     */
    public void setConnection(String name) {
        if (null == name || !name.equals(_connName)) {
            _connName = name;
            markDirty(true);
            if (isMetadataLoaded()) {
                refreshMetadata();
            }

        }
    }

    /**
     * Keeps _connName in step with the connection registry. Closing or removing the current
     * connection clears it through setConnection(null), which marks the panel dirty; a rename only
     * swaps the stored name and leaves the loaded metadata in place.
     */
    private ConnectionListener _connListener = new ConnectionListener() {
        @Override
        public void connectionOpened(ConnectionEvent cevt) {
        }

        @Override
        public void connectionAdded(ConnectionEvent cevt) {
        }

        @Override
        public void connectionClosed(ConnectionEvent cevt) {
            processConnectionClosed(cevt.getConnectionName());
        }

        @Override
        public void connectionRemoved(ConnectionEvent cevt) {
            processConnectionClosed(cevt.getConnectionName());
        }

        @Override
        public void connectionRenamed(ConnectionEvent cevt) {
            processConnectionRename(cevt.getOldName(), cevt.getConnectionName());
        }

        // A modification is treated as a rename only when the old and new names differ; any other
        // change to the connection is ignored here.
        @Override
        public void connectionModified(ConnectionEvent cevt) {
            String oldName = cevt.getOldName();
            String newName = cevt.getConnectionName();
            if (ModelUtil.areDifferent(oldName, newName)) {
                processConnectionRename(oldName, newName);
            }
        }

        private void processConnectionRename(String oldName, String newName) {
            if (ModelUtil.areEqual(oldName, getConnectionName())) {
                _connName = newName;
            }
        }

        private void processConnectionClosed(String name) {
            if (ModelUtil.areEqual(name, getConnectionName())) {
                setConnection(null);
            }
        }
    };
    private JXLayer<JComponent> _jxLayer;

    /**
     * Tears down in reverse of init. Listeners come off the builder and the SQL builder before the
     * builder is cleared and detached from the layer, and the text component's listener is removed
     * last. Each field is nulled so the panel keeps no references to these objects.
     */
    public void dispose() {
        QueryBuilder queryBuilder = getQueryBuilder();

        Connections.getInstance().removeConnectionListener(_connListener);
        _connListener = null;

        getGUI().removeComponentListener(_cListener);
        _cListener = null;

        queryBuilder.removeGetDiagramObjectWidthEventListener(_objectWidthListener);
        _objectWidthListener = null;

        queryBuilder.removeValidatePopupMenuEventListener(_popupListener);
        _popupListener = null;

        _plainTextSQLBuilder.removeSQLUpdatedEventListener(_sqlListener);
        _plainTextSQLBuilder = null;
        _sqlListener = null;

        queryBuilder.clear();
        getGUI().setView(null);
        getGUI().setUI(null);
        _jxLayer = null;

        _textComponent.getDocument().removeDocumentListener(_textListener);
        _textComponent = null;
        _textListener = null;
    }

    /**
     * _jxLayer must be assigned before any getGUI call, since getGUI runs init whenever the field
     * is null. Assigning it first makes the nested getGUI calls below return this layer instead of
     * entering init again.
     */
    private void init() {
        _jxLayer = new JXLayer<JComponent>();
        getGUI().setView(new QueryBuilder());
        getGUI().setUI(new TextLockableUI());
        // Captured right after the UI is created, while it still holds its own locked cursor,
        // because setLockedImpl later overwrites the UI's locked cursor with this value or with
        // the main window's cursor.
        BUSY_CURSOR = getTextLockableUI().getLockedCursor();

        QueryBuilder queryBuilder = getQueryBuilder();

        try {
            // All option changes sit inside one beginUpdate/endUpdate pair, with endUpdate in
            // finally so the builder leaves update mode even if a setter throws. Such a failure is
            // only logged, and the listener wiring after the block still runs.
            queryBuilder.beginUpdate();

            // Initialize drop targets for the query builder so that
            // navigator objects may be drag-n-dropped onto the QueryBuilder.
            QueryBuilderDropTargetListener editPanelDropTargetListener =
                new QueryBuilderDropTargetListener(queryBuilder);
            // Both drop targets sit on the layer and share one listener, so drops on the builder
            // and on its diagram pane take the same path through QueryBuilderDropTargetListener.
            queryBuilder.setDropTarget(new DropTarget(getGUI(), editPanelDropTargetListener));
            queryBuilder.setCustomDiagramPaneDropTarget(new DropTarget(getGUI(),
                                                                       editPanelDropTargetListener));

            QueryStructureTreeOptions qsOpts = queryBuilder.getQueryStructureTreeOptions();
            qsOpts.beginUpdate();
            qsOpts.setTreeVisible(false);
            qsOpts.setFieldIcon(OracleIcons.getIcon("field.png"));
            qsOpts.setFieldsIcon(OracleIcons.getIcon("folder.png"));
            qsOpts.setFromIcon(RaptorImage.getIcon("table_folder.png"));
            qsOpts.setFromObjIcon(OracleIcons.getIcon("table.png"));
            qsOpts.setQueriesIcon(OracleIcons.getIcon("schema_folder.png"));
            qsOpts.endUpdate();

            MetadataTreeOptions mtOpts = queryBuilder.getMetadataTreeOptions();
            mtOpts.beginUpdate();
            mtOpts.setTreeVisible(false);
            mtOpts.setShowSystemProcedures(true);
            mtOpts.setShowSystemSynonyms(true);
            mtOpts.setShowSystemTables(true);
            mtOpts.setShowSystemViews(true);
            mtOpts.endUpdate();

            AddObjectDialogOptions aoOpts = queryBuilder.getAddObjectDialogOptions();
            aoOpts.beginUpdate();
            aoOpts.setTablesIcon(OracleIcons.getIcon("table.png"));
            aoOpts.setViewsIcon(OracleIcons.getIcon("view.png"));
            aoOpts.setProceduresIcon(RaptorImage.getIcon("procedure.png"));
            aoOpts.setSynonymsIcon(RaptorImage.getIcon("synonym.png"));
            aoOpts.endUpdate();

            CriteriaListOptions clOpts = queryBuilder.getCriteriaListOptions();
            clOpts.beginUpdate();
            clOpts.setInitialOrColumnsCount(1);
            clOpts.setExpressionColumnWidth(200);
            clOpts.setShowNullOrderingInSortTypeColumn(true);
            clOpts.endUpdate();
        } catch (Exception e) {
            log(e);
        } finally {
            queryBuilder.endUpdate();
        }

        // The SQL builder renders the query with upper-case keywords. Its update listener is not
        // added here but by enableSQLUpdatedEventListener(true) after the first load, so nothing
        // is written back to the text before then.
        _plainTextSQLBuilder.setKeywordFormat(KeywordFormat.UpperCase);
        _plainTextSQLBuilder.setQueryBuilder(queryBuilder);

        queryBuilder.addValidatePopupMenuEventListener(_popupListener);
        queryBuilder.addGetDiagramObjectWidthEventListener(_objectWidthListener);

        getGUI().addComponentListener(_cListener);
        Connections.getInstance().addConnectionListener(_connListener);

        Localizer.init(getGUI().getLocale());
    }

    /**
     * Serves as the hook for just-in-time metadata: whenever the diagram asks for an object's
     * width, each named data source still lacking metadata is resolved. Names already in the
     * loaded container are attached at once; the rest are fetched together by
     * loadMetadataByNameInfo and then attached through refreshDataSourceMetadata. Exceptions are
     * logged and not rethrown.
     */
    private GetDiagramObjectWidthEventListener _objectWidthListener =
        new GetDiagramObjectWidthEventListener() {
            @Override
            public void getDiagramObjectWidthEventOccurred(GetDiagramObjectWidthEvent event) {
                try {
                    QueryBuilder queryBuilder = getQueryBuilder();
                    List<DataSource> dataSources = getDataSources();
                    List<NameInfo> unloadedNames = new ArrayList<NameInfo>();
                    for (DataSource dataSource : dataSources) {
                        // Query data sources, sources that already carry metadata, and object
                        // sources of type Other are skipped, so only unresolved named sources
                        // reach the name lookup.
                        if (dataSource instanceof DataSourceQuery) {
                            continue;
                        }

                        if (null != dataSource.getMetadataObject()) {
                            continue;
                        }

                        if (dataSource instanceof DataSourceObject) {
                            DataSourceObject dataSourceObject = (DataSourceObject)dataSource;
                            if (DataSourceType.Other == dataSourceObject.getDatasourceType()) {
                                continue;
                            }
                        }

                        NameInfo nameInfo = new NameInfo(queryBuilder, dataSource);
                        MetadataObject metadataObject = nameInfo.getMetadataObject();
                        if (null == metadataObject) {
                            unloadedNames.add(nameInfo);
                        } else {
                            dataSource.getDatasourceAST().setMetadataObject(metadataObject);
                            dataSource.refreshMetadata();
                        }
                    }
                    // Returns at once for an empty list. Otherwise each database gets one filtered
                    // load, after which each name is looked up again and attached only if it is
                    // now found.
                    loadMetadataByNameInfo(queryBuilder, unloadedNames);
                    for (NameInfo ni : unloadedNames) {
                        ni.refreshDataSourceMetadata();
                    }

                } catch (Exception e) {
                    log(e);
                }
            }
        };

    /**
     * Adjusts each popup menu the builder is about to show. A checkbox that toggles name sorting
     * of field lists is inserted, a debug-only metadata editor entry may be appended, and under
     * just-in-time loading the diagram pane's add-object entry is removed, or only tagged in debug
     * mode.
     */
    private ValidatePopupMenuEventListener _popupListener =
        new ValidatePopupMenuEventListener() {
            private String PROPERTIES_KEY = "strEdit";
            private String ADD_OBJECT_KEY = "strAddObject";

            // Matches by the shown text, so the key is first translated, with itself as the
            // fallback. Returns the position among all menu components, separators included, or -1
            // when no JMenuItem has that text. For example, if the edit item is the third
            // component, 2 is returned and the sort checkbox is inserted in front of it.
            private int findMenuItemIndex(JPopupMenu menu, String text) {
                int index = -1;
                int i = -1;
                text = Helpers.localizer.getString(text, text);
                for (Component c : menu.getComponents()) {
                    ++i;
                    if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText())) {
                        index = i;
                        break;
                    }
                }

                return index;
            }

            private JMenuItem findMenuItem(JPopupMenu menu, String text) {
                JMenuItem mi = null;
                int index = findMenuItemIndex(menu, text);
                if (index != -1) {
                    mi = (JMenuItem)menu.getComponent(index);
                }
                return mi;
            }

            @Override
            public void validatePopupMenuEventOccurred(ValidatePopupMenuEvent event) {
                Component component = event.component;
                final JPopupMenu menu = event.menu;
                final QueryBuilder qb = getQueryBuilder();
                // Starts checked when field lists are already sorted by name. A fresh checkbox is
                // built for every popup, so its state always mirrors the current option.
                final JCheckBoxMenuItem nameSort =
                    new JCheckBoxMenuItem(SORT_FIELDS_MENU_TEXT,
                                          qb.getFieldListOptions().getSortType() ==
                                          FieldListSortType.Name);
                nameSort.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        FieldListOptions fl = qb.getFieldListOptions();
                        fl.beginUpdate();
                        if (nameSort.isSelected()) {
                            fl.setSortType(FieldListSortType.Name);
                        } else {
                            fl.setSortType(FieldListSortType.None);
                        }
                        fl.endUpdate();
                        // Each data source is refreshed so the new sort type is applied to fields
                        // already on the diagram.
                        refreshDataSourcesMetadata();
                    }
                });
                int index = findMenuItemIndex(menu, PROPERTIES_KEY);
                if (index != -1) {
                    // Placed just before the edit entry when that exists, otherwise at the end of
                    // the menu.
                    menu.add(nameSort, index);
                } else {
                    menu.add(nameSort);
                }

                if (DEBUG) {
                    menu.add(new AbstractAction("(DEBUG)Edit Metadata...") {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public void actionPerformed(ActionEvent e) {

                            QueryBuilder.editMetadataContainer(Ide.getMainWindow(),
                                                               getQueryBuilder().getMetadataContainer(),
                                                               false, null);
                        }

                    });
                }
                // Only the diagram pane's menu is trimmed; popups from other components keep their
                // add-object entry.
                if (JIT_METADATA_LOADING && (component instanceof DiagramPane)) {
                    JMenuItem menuItem = findMenuItem(menu, ADD_OBJECT_KEY);
                    if (menuItem != null) {
                        if (DEBUG) {
                            menuItem.setText("(DEBUG)" + menuItem.getText());
                        } else {
                            menu.remove(menuItem);
                        }
                    }
                }

                if (component instanceof DiagramPane) {
                }
            }
        };

    /**
     * Reparses the text into the builder on the first show, and on any later show after the text
     * changed while hidden. Hiding resets the flag, so edits made while the panel is visible do
     * not by themselves cause a reload on the next show.
     */
    private ComponentAdapter _cListener = new ComponentAdapter() {
        @Override
        public void componentShown(ComponentEvent e) {
            if (textChanged || !componentShown) {
                componentShown = true;
                setSQL(getText());
            }
        }

        @Override
        public void componentHidden(ComponentEvent evt) {
            textChanged = false;
        }
    };
    private boolean componentShown;
    private boolean textChanged;

    /**
     * Insert and remove events mark the text as changed; attribute-only changes reported through
     * changedUpdate are ignored.
     */
    private DocumentListener _textListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent evt) {
            textChanged = true;
        }

        @Override
        public void removeUpdate(DocumentEvent evt) {
            textChanged = true;
        }

        @Override
        public void changedUpdate(DocumentEvent evt) {
            // NOOP
        }
    };
    private PlainTextSQLBuilder _plainTextSQLBuilder = new PlainTextSQLBuilder();
    /**
     * Writes the builder's query back into the text component, but only while the builder is
     * visible; an empty query yields an empty string. The formatter is picked at event time, from
     * the current syntax provider, and the formatting and setText are deferred to the event thread
     * with invokeLater.
     */
    private SQLUpdatedEventListener _sqlListener =
        new SQLUpdatedEventListener() {
            @Override
            public void sqlUpdatedEventOccurred(SQLUpdatedEvent event) {
                QueryBuilder queryBuilder = getQueryBuilder();
                if (queryBuilder.isVisible()) {
                    try {
                        String sql;
                        if (Helpers.isQueryEmpty(queryBuilder.getResultQueryAST())) {
                            sql = "";
                        } else {
                            sql = getSQL();
                        }

                        // getSQL may return null, in which case the text component is left
                        // untouched.
                        if (null != sql) {
                            final CodingStyleSQLOptions formatter = getSQLFormatter();
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    checkQuery();
                                    setText(formatter.format(sql));
                                }
                            });
                        }
                    } catch (QueryBuilderException qbe) {
                        log(qbe);
                    }
                }
            }
        };
    private String _connName;

    private String getConnectionName() {
        return _connName;
    }

    private QueryBuilder getQueryBuilder() {
        return (QueryBuilder)getGUI().getView();
    }

    /**
     * Loaders call this with false around any change they make to the builder from text, so that
     * change is not echoed back into the text component.
     */
    private void enableSQLUpdatedEventListener(boolean enabled) {
        if (enabled) {
            _plainTextSQLBuilder.addSQLUpdatedEventListener(_sqlListener);
        } else {
            _plainTextSQLBuilder.removeSQLUpdatedEventListener(_sqlListener);
        }
    }

    private static final String QB_SETSQL = "QB-setSQL ";
    /**
     * _isRefreshing is true while a QBDirectLoader is queued or running, and keeps refreshMetadata
     * from queuing a second one. _isMetadataLoaded becomes true after the first load completes and
     * lets setConnection reload right away.
     */
    private boolean _isRefreshing;
    private boolean _isMetadataLoaded;

    /**
     * Load the query builder with the given sql statement
     */
    public void setSQL(String sql) {
        // Parsing starts here only when refreshMetadata reports the metadata ready. When it queues
        // a load instead, QBDirectLoader.invokeLater calls setSQL again with the current text once
        // loading ends, so the sql passed in now is not used.
        if (refreshMetadata()) {
            NamedSwingWorker worker = new NamedSwingWorker(QB_SETSQL) {
                @Override
                public Object construct() {
                    long before = System.currentTimeMillis();
                    Ide.getWaitCursor().show(1000);
                    try {
                        enableSQLUpdatedEventListener(false);
                        // The update listener is off during parsing so the builder's regeneration
                        // does not overwrite the text being parsed, and on success the lock layer
                        // is cleared. A failure is logged and handed to setParseError, which
                        // reports it and locks the panel.
                        getQueryBuilder().setSQL(sql);
                        enableSQLUpdatedEventListener(true);
                        setLocked(false, false, "");
                    } catch (Exception e) {
                        log(e);
                        setParseError(e, sql);
                    } finally {
                        Ide.getWaitCursor().hide();
                        long after = System.currentTimeMillis();
                        long msecs = after - before;
                        info(QB_SETSQL + msecs + " ms ");
                    }
                    return null;
                }
            };
            worker.start();
        }
    }

    private String getSQL() {
        return getQueryBuilder().getSQL();
    }

    private boolean isRefreshing() {
        return _isRefreshing;
    }

    private void setIsRefreshing(boolean isRefreshing) {
        _isRefreshing = isRefreshing;
    }

    private boolean isMetadataLoaded() {
        return _isMetadataLoaded;
    }

    private void setMetadataLoaded(boolean isMetadataLoaded) {
        _isMetadataLoaded = isMetadataLoaded;
    }

    /**
     * Returns true only when the builder can be used at once: the metadata is current, or there is
     * no connection to load from. Returns false when the connection is unsupported (the panel is
     * locked with a notice), when a load is already under way, or after queuing a new
     * QBDirectLoader, whose completion calls setSQL.
     */
    private boolean refreshMetadata() {
        if (isUnsupportedConnection()) {
            setLocked(true, false, CONN_NOT_SUPPORTED_MSG);
            return false;
        }
        if (isDirty()) {
            // if we are currently refreshing then we do nothing.
            if (isRefreshing()) {
                return false;
            }
            setIsRefreshing(true);
            String msg = LOADING_MSG;
            if (JIT_METADATA_LOADING) {
                msg = JIT_LOADING_MSG;
            }
            // The panel is locked with a busy cursor and the loading text before the
            // null-connection check, so that branch has to unlock it again after clearing the
            // dirty and refreshing flags.
            setLocked(true, true, msg);
            if (null == getConnectionName()) {
                markDirty(false);
                setIsRefreshing(false);
                setLocked(false, false, msg);
                return true;
            }

            RaptorTaskManager.getInstance().addTask(new QBDirectLoader(this));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Connections for which Connections.isTimesTen returns true are reported as unsupported, which
     * makes refreshMetadata lock the panel.
     */
    private boolean isUnsupportedConnection() {
        // Disable for TimesTen
        if (Connections.getInstance().isTimesTen(getConnectionName())) {
            return true;
        }
        return false;
    }

    private TextLockableUI getTextLockableUI() {
        return (TextLockableUI)getGUI().getUI();
    }

    private void setLocked(final boolean locked, final boolean setBusyCursor, final String msg) {
        setLocked(locked, setBusyCursor, msg, null);
    }

    /**
     * Every lock change goes through maybeInvokeLater so the Swing UI is touched only on the event
     * thread. Callers already on that thread get the change immediately, while other callers have
     * it queued.
     */
    private void setLocked(final boolean locked, final boolean setBusyCursor, final String msg,
                           final Font font) {
        maybeInvokeLater(new Runnable() {
            @Override
            public void run() {
                setLockedImpl(locked, setBusyCursor, msg, font);
            }
        });
    }

    private void maybeInvokeLater(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Resets the font to REGULAR_FONT when none is given, so a monospaced font set for a parse
     * error does not carry over to later messages. The message text is visible only while the
     * layer is locked.
     */
    private void setLockedImpl(boolean locked, boolean setBusyCursor, String msg, Font font) {
        TextLockableUI textLockableUI = getTextLockableUI();
        if (font != null) {
            textLockableUI.setFont(font);
        } else {
            textLockableUI.setFont(TextLockableUI.REGULAR_FONT);
        }
        if (setBusyCursor) {
            textLockableUI.setLockedCursor(BUSY_CURSOR);
        } else {
            textLockableUI.setLockedCursor(Ide.getMainWindow().getCursor());
        }
        textLockableUI.setTextVisible(locked);
        // If the UI is already in the requested state, it is first flipped the other way, so the
        // final setLocked call is always a real transition.
        if (locked == textLockableUI.isLocked()) {
            textLockableUI.setLocked(!locked);
        }
        textLockableUI.setLocked(locked);
        textLockableUI.setText(msg);
    }

    private static final String DASHES40 = "\n----------------------------------------\n";

    /**
     * Builds the error report for a failed parse. The cause chain is walked until a
     * ParsingException is found, stopping at a throwable that is its own cause. Only a parse
     * failure echoes the SQL between two dashed lines; any other failure is reported with the
     * generic message.
     */
    private void setParseError(Exception e, String sql) {
        String emsg = e.getLocalizedMessage();
        StringBuilder queryText = new StringBuilder();
        Throwable throwable = null;
        String msg = null;
        boolean isParsingException = false;
        for (throwable = e; null != throwable; throwable = throwable.getCause()) {
            if (throwable instanceof ParsingException) {
                isParsingException = true;
                break;
            }
            if (throwable.getCause() == throwable) {
                break;
            }
        }

        if (!isParsingException) {
            emsg = GENERIC_EXCEPTION_MSG;
        } else {
            queryText.append(DASHES40).append(sql).append(DASHES40);
        }

        // For OracleSyntaxProvider the SQL is also checked with SyntaxError.checkSQLQuerySyntax.
        // If that accepts it, the statement is valid but not handled by the builder, so the
        // unsupported-syntax text wraps the builder's message; if it rejects it, its detailed
        // message is shown and the SQL echo is dropped. Other providers always get the not-valid
        // text with the builder's message.
        SyntaxError se = null;
        BaseSyntaxProvider syntaxProvider = getQueryBuilder().getSyntaxProvider();
        if (syntaxProvider instanceof OracleSyntaxProvider) {
            se = SyntaxError.checkSQLQuerySyntax(sql);
            if (null == se) {
                msg = ControlsArb.format(UNSUPPORTED_SYNTAX_MSG_KEY, emsg);
            } else {
                msg = ControlsArb.format(NOT_VALID_SELECT_MSG_KEY, se.getDetailedMessage());
                queryText.setLength(0);
            }
        } else {
            msg = ControlsArb.format(NOT_VALID_SELECT_MSG_KEY, emsg);
        }
        // The final true makes the dialog lock the panel with this message once it closes.
        showMessageDialog(getGUI(), msg, queryText.toString(), true);
    }

    /**
     * Shows msg followed by extraMsg in a read-only text area inside a dialog from
     * OnePageWizardDialogFactory. When lock is true, after runDialog returns, the builder's SQL is
     * cleared and the panel is locked, showing msg in the same monospaced font.
     */
    private void showMessageDialog(final Component parent, final String msg,
                                   final String extraMsg, final boolean lock) {
        maybeInvokeLater(new Runnable() {
            @Override
            public void run() {
                JTextArea textArea = new JTextArea();
                Font font = Font.decode("Monospaced");
                // Monospaced keeps the echoed SQL and the dashed rules aligned; the size is taken
                // from the text area's default font, so only the family changes.
                font = font.deriveFont((float)textArea.getFont().getSize());
                textArea.setFont(font);
                textArea.setText(msg + extraMsg);
                textArea.setEditable(false);
                JScrollPane scrollPane = new JScrollPane(textArea);

                JPanel panel = new JPanel(new BorderLayout());
                panel.add(scrollPane, BorderLayout.CENTER);


                JEWTDialog dialog =
                    OnePageWizardDialogFactory.createJEWTDialog(parent, panel, null,
                                                                MESSAGE_DIALOG_TITLE,
                                                                16);
                dialog.setMinimumSize(new Dimension(300, 120));
                WizardLauncher.runDialog(dialog);

                if (lock) {
                    getQueryBuilder().setSQL("");
                    setLocked(true, false, msg, font);
                    // Toggle visibility so the locked layer is revalidated after the dialog
                    getGUI().setVisible(false);
                    getGUI().setVisible(true);
                }
            }
        });
    }

    // abstraction of textComponent ----------------------------

    private JTextComponent _textComponent;

    /**
     * The document listener is attached here rather than in init, so text edits are tracked from
     * construction on, before the GUI exists.
     */
    private void setTextComponent(JTextComponent textComponent) {
        _textComponent = textComponent;
        _textComponent.getDocument().addDocumentListener(_textListener);
    }

    private JTextComponent getTextComponent() {
        return _textComponent;
    }

    private void setText(String text) {
        getTextComponent().setText(text);
    }

    private String getText() {
        return getTextComponent().getText();
    }

    /**
     * Dirty means the builder's metadata does not match the current connection. setConnection sets
     * it; it is cleared only when a load finishes or when refreshMetadata finds no connection.
     */
    private boolean _dirty;

    public boolean isDirty() {
        return _dirty;
    }

    @Override
    public void markDirty(boolean b) {
        _dirty = b;
    }

    private void checkQuery() {
        // Query validation is currently disabled.
    }

    /**
     * Accepts drags of navigator nodes offered in any of three flavours, and on drop adds their
     * objects to the diagram from a background worker.
     */
    public static class QueryBuilderDropTargetListener extends DropTargetAdapter {
        private static DataFlavor[] _supportedFlavors =
            new DataFlavor[] { TransferablesList.TRANSFERABLE_LIST_FLAVOR, TransferableTreeNode.TREE_NODE_FLAVOR, DatabaseElementTransferable.FLAVOR };

        /**
         * Object types that may be dropped, compared against ObjectNode.getObjectType; the list is
         * filled once in the static block below.
         */
        private static List<String> _supportedTypes = new ArrayList<String>();

        final static String TABLE = "TABLE";
        final static String VIEW = "VIEW";
        final static String MATERIALIZED_VIEW = "MATERIALIZED VIEW";
        final static String PROCEDURE = "PROCEDURE";
        final static String SYNONYM = "SYNONYM";
        final static String PUBLIC_SYNONYM = "PUBLIC_SYNONYM";
        final static String SYSTEM_TABLE = "SYSTEM TABLE";
        final static String ALIASES = "ALIASES";

        static {
            _supportedTypes.add(TABLE);
            _supportedTypes.add(VIEW);
            _supportedTypes.add(MATERIALIZED_VIEW);
            _supportedTypes.add(SYNONYM);
            _supportedTypes.add(PUBLIC_SYNONYM);
            _supportedTypes.add(SYSTEM_TABLE);

            _supportedTypes.add(ALIASES);
        }

        private QueryBuilder qb;

        public QueryBuilderDropTargetListener(QueryBuilder qb) {
            assert null != qb;
            this.qb = qb;
        }

        /**
         * Only the first supported flavour found triggers the type check. The drag is accepted
         * with its own drop action when that check passes and rejected otherwise, including when
         * no flavour matches. An exception while reading the data is logged, and neither accept
         * nor reject is called.
         */
        @Override
        public void dragOver(DropTargetDragEvent event) {
            Transferable transferable = event.getTransferable();
            boolean supported;
            try {
                supported = false;
                for (DataFlavor flavor : _supportedFlavors) {
                    if (transferable.isDataFlavorSupported(flavor)) {
                        supported = isTypeSupported(getUserObjects(transferable));
                        break;
                    }
                }
                if (supported) {
                    event.acceptDrag(event.getDropAction());
                } else {
                    event.rejectDrag();
                }
            } catch (Exception e) {
                log(e);
            }
        }

        @Override
        public void drop(DropTargetDropEvent event) {
            Transferable transferable = event.getTransferable();
            try {
                // Any exception while reading the transfer data or starting the worker is logged,
                // and nothing is added.
                handleNodeDrop(getUserObjects(transferable));
            } catch (Exception e) {
                log(e);
            }
        }

        /**
         * Entries that are not ObjectNodes, such as folders, are ignored. The result is true only
         * if at least one ObjectNode is present and every ObjectNode has a listed type: a table
         * and a view give true, a table and a procedure give false, and a list of folders alone
         * gives false.
         */
        private boolean isTypeSupported(List<Displayable> userObjects) {
            boolean result = false;
            for (Displayable displayable : userObjects) {
                if (!(displayable instanceof ObjectNode)) {
                    // skip over folders and anything else that is not an ObjectNode
                    continue;
                }

                // verify this is a supported node type
                // if we find any error than return false;
                ObjectNode objectNode = (ObjectNode)displayable;
                objectNode.ensureOpen();
                String type = objectNode.getObjectType();
                if (!_supportedTypes.contains(type)) {
                    result = false;
                    break;
                }
                result = true;
            }
            return result;
        }

        private static final String QB_HANDLEDROP = "QB-handleDrop ";

        /**
         * Adds the dropped navigator objects to the diagram in the background
         *
         * @param userObjects
         */
        private void handleNodeDrop(final List<Displayable> userObjects) {
            // Runs off the event thread in a NamedSwingWorker. All dropped names are resolved and
            // their metadata fetched in one batch first, and only then is each object added to the
            // diagram, so each addition finds in the container whatever that load returned.
            NamedSwingWorker worker = new NamedSwingWorker(QB_HANDLEDROP) {
                @Override
                public Object construct() {
                    Ide.getWaitCursor().show(1000);
                    long before = System.currentTimeMillis();
                    try {
                        List<NameInfo> unloadedNames = new ArrayList<NameInfo>();
                        for (Displayable displayable : userObjects) {
                            if (!(displayable instanceof ObjectNode)) {
                                // skip over folders and anything else that is not an ObjectNode
                                continue;
                            }
                            ObjectNode objectNode = (ObjectNode)displayable;
                            NameInfo nameInfo = new NameInfo(qb, objectNode);
                            unloadedNames.add(nameInfo);
                        }

                        loadMetadataByNameInfo(qb, unloadedNames);
                        for (NameInfo nameInfo : unloadedNames) {
                            nameInfo.addObjectToDiagram();
                        }
                    } catch (Exception e) {
                        log(e);
                    } finally {
                        Ide.getWaitCursor().hide();
                        long after = System.currentTimeMillis();
                        long msecs = after - before;
                        info(QB_HANDLEDROP + msecs + " ms ");
                    }
                    return null;
                }
            };
            worker.start();

        }

        /**
         * Retrieve the user objects in the Transferable object
         *
         * @param transferable
         * @return The list of user objects in the Transferable object
         */
        private List<Displayable> getUserObjects(Transferable transferable) {
            // Unpacks the transfer into a flat list. The flavours are tried in a fixed order
            // (list, then tree node, then database element), and only the first supported one is
            // read. Multi-transferables and tree nodes yield their tree node's user object, while
            // database elements are added directly. A failing item is logged and skipped, and a
            // failure reading the transfer returns whatever was collected, possibly an empty list.
            List<Displayable> result = new ArrayList<Displayable>();
            Object transferableData = null;
            DefaultMutableTreeNode treeNode = null;
            try {
                transferableData = null;
                List dataList = new ArrayList();
                // Obtain the list of transfer data
                if (transferable.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
                    transferableData =
                            (TransferablesList)transferable.getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR);
                    dataList.addAll((TransferablesList)transferableData);
                } else if (transferable.isDataFlavorSupported(TransferableTreeNode.TREE_NODE_FLAVOR)) {
                    transferableData =
                            (DefaultMutableTreeNode)transferable.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
                    dataList.add(transferableData);
                } else if (transferable.isDataFlavorSupported(DatabaseElementTransferable.FLAVOR)) {
                    transferableData =
                            (DatabaseElement)transferable.getTransferData(DatabaseElementTransferable.FLAVOR);
                    dataList.add(transferableData);
                }

                // collect the user objects from the transfer data
                if (null != dataList && dataList.size() > 0) {
                    for (Object dataClass : dataList) {
                        treeNode = null;
                        try {
                            if (dataClass instanceof MultiTransferable) {
                                treeNode =
                                        (DefaultMutableTreeNode)((MultiTransferable)dataClass).getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
                            } else if (dataClass instanceof DefaultMutableTreeNode) {
                                treeNode = (DefaultMutableTreeNode)dataClass;
                            } else if (dataClass instanceof DatabaseElementTransferable) {
                                Object element =
                                    ((DatabaseElementTransferable)dataClass).getTransferData(DatabaseElementTransferable.FLAVOR);
                                result.add((Displayable)element);
                            } else if (dataClass instanceof DatabaseElement) {
                                result.add((Displayable)dataClass);
                            }
                        } catch (Exception e) {
                            log(e);
                        }
                        // get user object from the tree node
                        if (null != treeNode) {
                            result.add((Displayable)treeNode.getUserObject());
                        }
                    }
                }
            } catch (Exception e) {
                log(e);
            }
            return result;
        }
    }

    /**
     * Holds a database, schema and object name, taken either from a navigator node or from a data
     * source already in the query, and turns them into identifiers the metadata container can
     * search. The identifiers are parsed lazily by initAti and reused by every lookup.
     */
    private static class NameInfo {
        private String name;
        private String schema = "";
        private String database = "";
        private AstTokenIdentifier atiName;
        private AstTokenIdentifier atiSchema;
        private SQLQualifiedName sqnDatabase;
        private QueryBuilder qb;
        private DataSource dataSource;

        public NameInfo(QueryBuilder qb, ObjectNode node) {
            assert null != qb;
            assert null != node;
            this.qb = qb;
            node.ensureOpen();
            // CATALOG is read as a node property; when it is absent the database stays an empty
            // string.
            String db = (String)node.getProperty("CATALOG");
            this.database = (db != null) ? db : this.database;
            String sc = node.getSchemaName();
            // A schema equal to the provider's empty-schema-name token is treated as no schema, so
            // it is neither quoted nor used as a qualifier.
            AstTokenIdentifier atiEmptyName =
                this.qb.getSyntaxProvider().getEmptySchemaName(this.qb.getSQLContext());
            String atiEmptyNamestr = ((null == atiEmptyName) ? "" : atiEmptyName.getToken());
            if (atiEmptyNamestr.equals(sc)) {
                sc = "";
            }
            this.schema = (sc != null) ? sc : this.schema;

            this.name = node.getObjectName();
            this.database = quoteIdentifierFromTree(this.database);
            this.schema = quoteIdentifierFromTree(this.schema);
            this.name = quoteIdentifierFromTree(this.name);
        }

        public NameInfo(QueryBuilder qb, DataSource dataSource) {
            assert null != qb;
            assert null != dataSource;

            this.qb = qb;
            this.dataSource = dataSource;

            BaseSyntaxProvider syntaxProvider = this.qb.getSyntaxProvider();
            // The auto provider is swapped for the one it detected, since the case-sensitivity and
            // quote rules used below must come from the concrete dialect.
            if (syntaxProvider instanceof AutoSyntaxProvider) {
                syntaxProvider = ((AutoSyntaxProvider)syntaxProvider).getDetectedSyntaxProvider();
            }

            String sql = this.dataSource.getResultSQL();
            String alias = this.dataSource.getAlias();
            // Removes the alias and the one character before it. For example, 'HR.EMPLOYEES e'
            // with alias 'e' has length 14, so the first 14 - 1 - 1 = 12 characters remain:
            // 'HR.EMPLOYEES'.
            if (!Str.IsNullOrEmpty(alias)) {
                sql = sql.substring(0, sql.length() - alias.length() - 1);
            }
            String[] part = sql.split("\\.");

            // Under a case-sensitive dialect, unquoted parts are folded the way the dialect folds
            // them, upper or lower. Once a part starting with the begin quote is met, that part
            // and every later one keep their case: with upper folding, hr followed by a quoted Emp
            // becomes HR followed by the quoted Emp unchanged.
            if (syntaxProvider.isIdentifiersCaseSensitive()) {
                boolean isQuoted = false;
                String quoteb = syntaxProvider.getQuoteBegin();
                for (int i = 0; i < part.length; i++) {
                    String pstr = part[i];
                    if (pstr.startsWith(quoteb)) {
                        isQuoted = true;
                    }
                    if (!isQuoted) {
                        if (syntaxProvider.isNonQuotedIdentifiersToUpperCase()) {
                            pstr = pstr.toUpperCase();
                        } else {
                            pstr = pstr.toLowerCase();
                        }
                    }
                    part[i] = pstr;
                }
            }

            // Parts are taken from the left. Three or more give database, schema and name from the
            // first three, two give schema and name, and one gives only the name. For
            // 'HR.EMPLOYEES' the schema is HR and the name is EMPLOYEES, while the database keeps
            // its empty default.
            int index = 0;
            this.database = (part.length > 2) ? part[index++] : this.database;
            this.schema = (part.length > 1) ? part[index++] : this.schema;
            this.name = (part.length > 0) ? part[index++] : this.name;
        }

        /**
         * Attaches the found object to the data source's AST and refreshes it. Does nothing when
         * this instance came from a navigator node or when the object is still unknown.
         */
        public void refreshDataSourceMetadata() {
            MetadataObject mo = this.getMetadataObject();
            if (null != this.dataSource && null != mo) {
                this.dataSource.getDatasourceAST().setMetadataObject(mo);
                this.dataSource.refreshMetadata();
            }
        }

        /**
         * Returns null for null, and returns the trimmed part unchanged when it already starts
         * with the begin quote. Otherwise the part is wrapped in the provider's quotes when it has
         * whitespace, mixes lower and upper case, or, in a case-sensitive dialect, contains
         * letters of the case the dialect does not fold to. In a case-sensitive upper-folding
         * dialect, EMP stays bare, while emp, Emp and MY TAB are quoted.
         */
        private String quoteIdentifierFromTree(String part) {
            if (null == part) {
                return null;
            }

            BaseSyntaxProvider syntaxProvider = this.qb.getSyntaxProvider();
            String quoteb = syntaxProvider.getQuoteBegin();
            String quotee = syntaxProvider.getQuoteEnd();
            String p = part.trim();
            if (p.startsWith(quoteb)) {
                return p;
            }
            boolean needQuote = p.matches(".*\\p{javaWhitespace}.*");
            if (!needQuote) {
                needQuote =
                        p.matches(".*\\p{javaLowerCase}.*") && p.matches(".*\\p{javaUpperCase}.*");
            }
            if (!needQuote && syntaxProvider.isIdentifiersCaseSensitive()) {
                if (syntaxProvider.isNonQuotedIdentifiersToUpperCase()) {
                    needQuote = p.matches(".*\\p{javaLowerCase}.*");
                } else {
                    needQuote = p.matches(".*\\p{javaUpperCase}.*");
                }
            }
            return (needQuote) ? (quoteb + p + quotee) : p;
        }

        /**
         * Tries the exact parsed name first. On a miss, it retries every pairing of database
         * candidates with schema candidates, with databases in the outer loop, and the first hit
         * wins. Database candidates are the given one, then the default database if the dialect
         * has databases and it differs. Schema candidates are the given one, then each default
         * schema and the empty schema name, without repeats. Returns null when none matches.
         */
        public MetadataObject getMetadataObject() {
            initAti();

            MetadataObject mo = null;

            MetadataContainer mc = this.qb.getMetadataContainer();
            mo = (MetadataObject)mc.findObjectByName(atiName, atiSchema, sqnDatabase);
            BaseSQLContext context;
            if (null == mo) {
                BaseSyntaxProvider syntaxProvider = this.qb.getSyntaxProvider();
                context = this.qb.getSQLContext();

                @SuppressWarnings("unchecked")
                ArrayList<SQLQualifiedName> dbNames = new ArrayList<SQLQualifiedName>();
                dbNames.add((SQLQualifiedName)sqnDatabase);
                if (syntaxProvider.isSupportDatabases()) {
                    SQLQualifiedName defaultDbName =
                        (SQLQualifiedName)syntaxProvider.getDefaultDatabaseName(context);
                    if (null != defaultDbName && !defaultDbName.equals(sqnDatabase)) {
                        dbNames.add(defaultDbName);
                    }
                }
                @SuppressWarnings("unchecked")
                ArrayList<AstTokenIdentifier> schemaNames = new ArrayList<AstTokenIdentifier>();
                schemaNames.add((AstTokenIdentifier)atiSchema);
                if (syntaxProvider.isSupportSchemas()) {
                    SQLIdentifiersCollection collSchema =
                        new SQLIdentifiersCollection(context);
                    syntaxProvider.getDefaultSchemaNames(context, collSchema);
                    for (int i = 0, size = collSchema.getCount(); i < size; i++) {
                        AstTokenIdentifier atiSC = (AstTokenIdentifier)collSchema.get(i);
                        if (!schemaNames.contains(atiSC)) {
                            schemaNames.add(atiSC);
                        }
                    }
                    AstTokenIdentifier atiEmptySN =
                        syntaxProvider.getEmptySchemaName(context);
                    if (null != atiEmptySN && !schemaNames.contains(atiEmptySN)) {
                        schemaNames.add(atiEmptySN);
                    }
                }
                loop:
                for (SQLQualifiedName qn : dbNames) {
                    for (AstTokenIdentifier sn : schemaNames) {
                        mo = (MetadataObject)mc.findObjectByName(atiName, sn, qn);
                        if (null != mo) {
                            break loop;
                        }
                    }
                }
            }
            return mo;
        }


        /**
         * Parses the three parts only while atiName is still null. An empty database becomes an
         * empty SQLQualifiedName instead of a parsed one. A ParsingException is logged, and any
         * field not reached before it stays unset.
         */
        private void initAti() {
            if (null == this.atiName) {
                try {
                    BaseSQLContext context = this.qb.getSQLContext();
                    this.atiName = context.parseIdentifierQuoteIfNeed(name);
                    this.atiSchema = context.parseIdentifierQuoteIfNeed(schema);
                    this.sqnDatabase =
                            (Str.IsNullOrEmpty(database)) ? new SQLQualifiedName(context) :
                            (SQLQualifiedName)context.parseQualifiedNameQuoteIfNeed(database);
                } catch (ParsingException e) {
                    log(e);
                }
            }
        }

        /**
         * Adds one filter entry matching this object by name and by schema, both using the
         * dialect's case sensitivity; an empty schema token is passed as a null schema mask.
         */
        public void addFilterItem(MetadataFilter filter) {
            initAti();

            boolean isCaseSensitive = this.qb.getSyntaxProvider().isIdentifiersCaseSensitive();
            MetadataFilterItem item = (MetadataFilterItem)filter.add();
            item.setObjectMask(atiName.getToken());
            item.setObjectMaskCaseSensitive(isCaseSensitive);
            item.setSchemaMask(Str.IsNullOrEmpty(atiSchema.getToken()) ? null :
                               atiSchema.getToken());
            item.setSchemaMaskCaseSensitive(isCaseSensitive);
        }

        public SQLQualifiedName getQualifiedDbName() {
            initAti();
            return sqnDatabase;
        }

        /**
         * Prefers the full name and alternative name of the object found in metadata. Without one,
         * the dotted name is built from the stored parts: schema HR and name EMP give 'HR.EMP', an
         * empty schema gives just 'EMP', and when a database is set all three parts are joined
         * even if the schema is empty. The object is added to the active union subquery at point
         * (0, 0).
         */
        public void addObjectToDiagram() {
            MetadataObject mo = getMetadataObject();
            String fullName;
            String altname = "";
            if (null != mo) {
                fullName = mo.getFullNameStr();
                altname = mo.getAltName();
            } else {
                if (this.database.isEmpty()) {
                    fullName =
                            this.schema.isEmpty() ? this.name : (this.schema + '.' + this.name);
                } else {
                    fullName =
                            this.database + '.' + this.schema + '.' + this.name;
                }
            }
            this.qb.getActiveSubquery().getActiveUnionSubquery().addObjectWithFKAt(fullName,
                                                                                   new Point(0, 0),
                                                                                   altname);
        }
    }

    private static final String QB_LOADMETADATABYNAMEINFO =
        "QB-loadMetadataByNameInfo %d ms";

    /**
     * Fetches metadata for names the container cannot yet resolve, grouping them by qualified
     * database name so each database gets one loadMetadataByFilter call carrying all of its filter
     * items. Names already found are skipped, an empty list returns before any timing, and the
     * elapsed time is logged at INFO.
     */
    private static void loadMetadataByNameInfo(QueryBuilder qb, List<NameInfo> unloadedNames) {
        assert null != qb;
        if (unloadedNames.isEmpty()) {
            return;
        }
        long before = System.currentTimeMillis();
        Map<SQLQualifiedName, MetadataFilter> filterMap =
            new HashMap<SQLQualifiedName, MetadataFilter>(unloadedNames.size());
        for (NameInfo nameInfo : unloadedNames) {
            if (null != nameInfo.getMetadataObject()) {
                continue;
            }
            SQLQualifiedName qualifiedDbName = nameInfo.getQualifiedDbName();
            MetadataFilter filter = filterMap.get(qualifiedDbName);
            if (null == filter) {
                filter = new MetadataFilter();
                filterMap.put(qualifiedDbName, filter);
            }
            nameInfo.addFilterItem(filter);
        }
        for (SQLQualifiedName qn : filterMap.keySet()) {
            MetadataFilter filter = filterMap.get(qn);
            qb.getMetadataContainer().loadMetadataByFilter(filter, qn);
        }

        long after = System.currentTimeMillis();
        long msecs = after - before;
        info(String.format(QB_LOADMETADATABYNAMEINFO, msecs));
    }

    /**
     * Background task that connects the builder to the panel's connection. doWork loads under the
     * connection lock, and invokeLater then clears the dirty and refreshing flags, marks the
     * metadata loaded, and reparses the current text.
     */
    static class QBDirectLoader extends DeferUIOperationTask {
        private QueryBuilderEditPanel qbpanel;

        public QBDirectLoader(QueryBuilderEditPanel qbpanel) {
            // The task name carries the connection name as it stood when the task was built.
            super("QBDirectLoader(QB-init)" + "-" + qbpanel.getConnectionName());
            this.qbpanel = qbpanel;
        }


        @Override
        protected Object doWork() throws TaskException {
            long before = System.currentTimeMillis();

            // If the connection lock cannot be obtained, the task fails with a TaskException and
            // directLoad is not run.
            if (Connections.getInstance().lock(this.getConnectionName())) {
                directLoad();
                Connections.getInstance().unlock(this.getConnectionName());

                long after = System.currentTimeMillis();
                long msecs = after - before;
                info(this.toString() + ' ' + msecs + " ms ");
            } else {
                throw new TaskException(new Exception());
            }
            return null;
        }

        @Override
        protected void invokeLater() {
            // The flags are cleared before setSQL, so its refreshMetadata call finds the panel not
            // dirty and returns true, which lets the parse start.
            qbpanel.markDirty(false);
            qbpanel.setIsRefreshing(false);
            qbpanel.setMetadataLoaded(true);
            qbpanel.setSQL(qbpanel.getText());
            // Release the panel so it can be garbage collected.
            qbpanel = null;
        }

        @Override
        public String getConnectionName() {
            return qbpanel.getConnectionName();
        }

        /**
         * Resets the builder for a new connection. An AutoSyntaxProvider is installed first so it
         * can detect the dialect through the SQL context once the JDBC metadata provider is set.
         * The detected provider then replaces it and detects the server version. Without
         * just-in-time loading, all metadata is refreshed here, with garbage collection requested
         * before and after.
         */
        private void directLoad() {
            try {
                QueryBuilder queryBuilder = qbpanel.getQueryBuilder();

                // The update listener is off while the builder is cleared and rebuilt; the finally
                // block turns it back on whether or not loading succeeded.
                qbpanel.enableSQLUpdatedEventListener(false);
                queryBuilder.clear();

                AutoSyntaxProvider autoSyntaxProvider = new AutoSyntaxProvider();
                queryBuilder.setSyntaxProvider(autoSyntaxProvider);

                Connection connection = Connections.getInstance().getConnection(getConnectionName());
                JdbcMetadataProvider jdbcMetadataProvider = new JdbcMetadataProvider();
                jdbcMetadataProvider.setConnection(connection);
                queryBuilder.setMetadataProvider(jdbcMetadataProvider);

                autoSyntaxProvider.detectSyntaxProvider(queryBuilder.getSQLContext());
                BaseSyntaxProvider detectedSyntaxProvider =
                    autoSyntaxProvider.getDetectedSyntaxProvider();
                queryBuilder.setSyntaxProvider(detectedSyntaxProvider);
                BaseSyntaxProvider syntaxProvider = queryBuilder.getSyntaxProvider();
                syntaxProvider.doDetectServerVersion(jdbcMetadataProvider);
                if (!JIT_METADATA_LOADING) {
                    try {
                        System.gc();
                        queryBuilder.refreshMetadata();
                    } catch (Exception e) {
                        log(e);
                    } finally {
                        System.gc();
                    }
                }
            } catch (Exception e) {
                log(e);
            } finally {
                qbpanel.enableSQLUpdatedEventListener(true);
            }
        }
    }

    /**
     * Maps a detected syntax provider class to a database code used by getSQLFormatter for its
     * profile lookup. Providers not listed, OracleSyntaxProvider and AutoSyntaxProvider among
     * them, fall back to the default SQL options.
     */
    private static Map<Class<? extends BaseSyntaxProvider>, Integer> codingStyleMap =
        new HashMap<Class<? extends BaseSyntaxProvider>, Integer>();

    static {
        codingStyleMap.put(AccessSyntaxProvider.class, 4);
        codingStyleMap.put(DB2SyntaxProvider.class, 2);
        codingStyleMap.put(MSSQLCESyntaxProvider.class, 5);
        codingStyleMap.put(MSSQLSyntaxProvider.class, 5);
        codingStyleMap.put(MySQLSyntaxProvider.class, 6);
        codingStyleMap.put(SybaseSyntaxProvider.class, 3);

    }

    /**
     * Registers a CodingStyleManagerImpl on first use if no manager exists. A mapped provider
     * selects the "SQL" profile for its database code from the profile repository; any other
     * provider gets the manager's default SQL options.
     */
    private CodingStyleSQLOptions getSQLFormatter() {
        // use the profile of the detected database if known, otherwise the default SQL options
        CodingStyleSQLOptions codingStyle = null;
        if (CodingStyleManager.getCodingStyleManager() == null) {
            CodingStyleManager.setCodingStyleManager(new CodingStyleManagerImpl());
        }
        Class<? extends BaseSyntaxProvider> qbClass =
            getQueryBuilder().getSyntaxProvider().getClass();
        Integer database = codingStyleMap.get(qbClass);
        if (database != null) {
            NameAndDatabase nameAndDatabase = new NameAndDatabase("SQL", database);
            codingStyle =
                    ProfileRepository.getProfileRepository().getProfile(nameAndDatabase);
        } else {
            codingStyle = CodingStyleManager.getCodingStyleManager().getCodingStyleSQLOptions();
        }
        return codingStyle;
    }

    /**
     * Recursively flattens a from clause. Data sources are collected in order, and nested groups
     * are walked depth first; a null group adds nothing.
     */
    private void getDataSourcesInDatasourceGroup(DatasourceGroup group, List<DataSource> dataSources) {
        if (null == group) {
            return;
        }
        for (int i = 0; i < group.getCount(); i++) {
            if (group.get(i) instanceof DataSource) {
                dataSources.add((DataSource)group.get(i));
            } else if (group.get(i) instanceof DatasourceGroup) {
                getDataSourcesInDatasourceGroup((DatasourceGroup)group.get(i), dataSources);
            }
        }
    }

    /**
     * Walks a union tree, descending into nested union groups and collecting the from-clause data
     * sources of each UnionSubQuery.
     */
    private void getDataSourcesInUnionGroup(UnionGroup group, List<DataSource> dataSources) {
        for (int i = 0; i < group.getCount(); i++) {
            if (group.get(i) instanceof UnionGroup) {
                getDataSourcesInUnionGroup((UnionGroup)group.get(i), dataSources);
            } else if (group.get(i) instanceof UnionSubQuery) {
                getDataSourcesInDatasourceGroup(((UnionSubQuery)group.get(i)).getFromClause(), dataSources);
            }
        }
    }

    /**
     * Collects the data sources of this subquery's union branches, then recurses into each nested
     * subquery, so the list covers the whole query tree with the outer query's sources first.
     */
    private void getDataSources(SubQuery subQuery, List<DataSource> dataSources) {
        getDataSourcesInUnionGroup(subQuery, dataSources);
        for (int i = 0; i < subQuery.getSubQueryCount(); i++) {
            getDataSources((SubQuery)subQuery.subQueries.get(i), dataSources);
        }
    }

    /**
     * Builds a new list on each call, starting from the builder's top query; it is used both for
     * just-in-time resolution and for the refresh after a sort change.
     */
    private List<DataSource> getDataSources() {
        List<DataSource> dataSources = new ArrayList<DataSource>();
        getDataSources(getQueryBuilder().getQuery(), dataSources);
        return dataSources;
    }

    /**
     * Refreshes every data source inside one update batch, with endUpdate in finally so an
     * exception from any refresh still ends the batch.
     */
    private void refreshDataSourcesMetadata() throws QueryBuilderException {
        QueryBuilder queryBuilder = getQueryBuilder();
        queryBuilder.beginUpdate();
        try {
            for (DataSource dataSource : getDataSources()) {
                dataSource.refreshMetadata();
            }
        } finally {
            queryBuilder.endUpdate();
        }
    }
}
