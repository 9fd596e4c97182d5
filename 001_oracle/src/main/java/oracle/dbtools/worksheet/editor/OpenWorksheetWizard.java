/*
 * Wizard that opens a new temporary SQL worksheet for a database connection. invoke resolves a
 * connection name from the context property or from the selected element's database URL, passes it
 * to a connection selector, and hands the open to a background task; that task gets a connection,
 * optionally a private unshared one, locks it and opens the worksheet on the event thread.
 * openNewTempWorksheet creates a SqlNode at a worksheet URL, attaches an NL listener and opens a
 * Worksheet editor. NL deletes the temporary file on close or on rename to an ordinary file, and
 * when prompting is on asks for a save location and copies the content there after each save.
 */
package oracle.dbtools.worksheet.editor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.PlsNode;
import oracle.dbtools.worksheet.TextView;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.extension.WorksheetURLFileSystemHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;
import oracle.ide.wizard.Wizard;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Holder;
import oracle.jdeveloper.db.ConnectionException;

public class OpenWorksheetWizard extends Wizard {

    private static final Logger LOGGER = Logger.getLogger(OpenWorksheetWizard.class.getName());

    /**
     * 
     * @see oracle.ide.wizard.Wizard#getShortLabel()
     */
    public final String getShortLabel() {
        return null;
    }

    public final Icon getIcon() {
        return (getMenuSpecification() != null ? getMenuSpecification().getIcon() : null);
    }

    /**
     * Returns true in every case; the open itself runs later in a background task, so its failures
     * are reported through the exception handler rather than through this result.
     */
    public boolean invoke(Context context) {
        // The same property is set on every worksheet context by openNewTempWorksheet and
        // openNewWorksheet, so invoking from a worksheet reuses its connection without showing the
        // selector.
        String cName = (String) context.getProperty("Connections.db_name");

        if (cName == null) {
            Element element = context.getElement();
            if (element instanceof Locatable) {
                URL url = null;
                if (null == cName && element instanceof Locatable) {
                    // For a viewer node the URL is taken from its base node rather than from the
                    // element itself.
                    if (element instanceof IViewerNode) {
                        IViewerNode vN = (IViewerNode) element;
                        url = vN.getBaseNode().getURL();
                    } else {
                        url = ((Locatable) element).getURL();
                    }

                    // Only database URLs carry a connection name; any other URL leaves cName null
                    // when it reaches the selector.
                    if (null == cName && null != url && DBURLFormatHelper.isDBURL(url)) {
                        String connectionName = DBURLFormatHelper.getConnectionName(url);
                        if (null != connectionName) {
                            cName = connectionName;
                        }
                    }
                }
            }
            // The selector is shown whenever the context lacked the property; a null result here
            // skips the open entirely.
            cName = ConnectionSelectorUI.getConnection(ControlsArb.getString("TITLE_CONNECTION"),
                    ControlsArb.getString("MESSAGE_CONNECTION_PROMPT"), cName, false);
        }

        if (cName != null) {
            // Final copy so the anonymous task below can capture the name.
            final String finalName = cName;

            RaptorTask task =
                    new RaptorTask<Void>(ConnectionArb.getString("OPENING_WORKSHEET"), true,
                            IRaptorTaskRunMode.IDE_STATUSBAR) {

                        @Override
                        protected Void doWork() throws TaskException {
                            try {
                                open(finalName);
                            } catch (InterruptedException e) {
                            } catch (InvocationTargetException e) {
                            }
                            return null;
                        }
                    };
            // The task cannot be cancelled once queued.
            task.setCancellable(false);
            RaptorTaskManager.getInstance().addTask(task);

        }

        return true;
    }

    /**
     * Runs on the background task's thread. When UNSHAREDWORKSHEETOPEN is set and the named
     * connection is available, a private connection is created and its name becomes the
     * worksheet's connection name; otherwise the original name is used. The worksheet opens only
     * if the connection is non-null and the lock succeeds, and invokeAndWait keeps this thread
     * waiting until the editor is open on the event thread.
     */
    private void open(final String dbName) throws InterruptedException, InvocationTargetException {
        Connection jcon = null;
        try {
            ConnectionSelectorUI.SELECTOR_ACTIVE = true;
            boolean isUnshared =
                    DBConfig.getInstance().getBoolean("UNSHAREDWORKSHEETOPEN");
            jcon = Connections.getInstance().getConnection(dbName, false);
            String cName = dbName;
            if (jcon != null && isUnshared) {
                cName = Connections.getInstance().createPrivateConnection(dbName);
                jcon = Connections.getInstance().getConnection(cName);
            } else {
                jcon = Connections.getInstance().getConnection(dbName, true);
            }
            final String worksheetName = cName;
            if (jcon != null) {
                if (Connections.getInstance().lock(jcon)) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            openNewTempWorksheet(worksheetName);
                        }
                    });
                }
            }
            ConnectionSelectorUI.SELECTOR_ACTIVE = false;
        } catch (DBException e) {
            // Only a DBException caused by a SQLException is reported; the method then returns
            // without opening.
            Throwable t = e.getCause();
            if (t instanceof SQLException) {
                ExceptionHandler.handleException((SQLException) t);
            }
            return;
        } catch (ConnectionException e) {
            ExceptionHandler.handleException(e);
            return;
        } finally {
            // Runs on every exit path, after invokeAndWait has returned, so the connection is
            // unlocked once the worksheet is open.
            Connections.getInstance().unlock(jcon);
        }
    }

    private MenuSpec _menuSpec;

    /**
     * @see oracle.ide.wizard.Wizard#getMenuSpecification()
     */
    public MenuSpec getMenuSpecification() {
        // Built once and cached. The mnemonic is pulled out of the localized label and the label
        // is stripped of it; a code of 0 means no mnemonic, so null is passed instead.
        if (_menuSpec == null) {
            String menuLabel = ConnectionArb.getString("SQL_VIEWER_NAME");
            String strippedLabel = StringUtils.stripMnemonic(menuLabel);
            int mnemonicCode = StringUtils.getMnemonicKeyCode(menuLabel);

            _menuSpec =
                    new MenuSpec(strippedLabel, (mnemonicCode != 0 ? new Integer(mnemonicCode)
                            : null), null);
        }
        return _menuSpec;
    }

    /**
     * @see oracle.ide.wizard.Wizard#isAvailable(oracle.ide.Context)
     */
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * URL NodeListener Class
     * 
     */
    private static class NL extends NodeListener {

        /**
         * Static, so every NL instance shares it; it mirrors the PROMPTWHENCLOSE setting and is
         * kept current by the listener registered in the static block.
         */
        private static boolean s_prompt;
        /**
         * Target file chosen in nodeWillBeSaved; when non-null, nodeSaved copies the saved
         * worksheet there.
         */
        private URL m_url;
        /**
         * Selection written by the chooser runnable in getSaveURL and returned from it; null after
         * a cancel.
         */
        public URL m_temp_url;
        /**
         * Set when the user cancels the chooser or the overwrite prompt, and cleared at the start
         * of each save.
         */
        private boolean m_userCanceledSave;
        protected int m_saveState;

        // test for prompt-set and register for changes
        static {
            // Reads the setting once when the class loads, then registers for changes so later
            // edits to PROMPTWHENCLOSE take effect without reopening worksheets.
            DBConfig instance = DBConfig.getInstance();
            s_prompt = instance.getBoolean("PROMPTWHENCLOSE");
            instance.addStructureChangeListener(new StructureChangeListener() {

                public void structureValuesChanged(StructureChangeEvent sce) {
                    for (ChangeInfo ci : sce.getChangeDetails()) {
                        if ("PROMPTWHENCLOSE".equals(ci.getPropertyName())) {
                            s_prompt = ci.getNewValueAsBoolean();
                        }
                    }
                }
            });
        }

        /**
         * With prompting off, a closing node is marked clean on the event thread so the close does
         * not ask to save the temporary worksheet.
         */
        public void nodeDirtyStateChanged(NodeEvent sne, boolean isWillClose) {
            if (isWillClose) {
                if ( !s_prompt) {
                    final Node node = sne.getNode();
                    // make sure it does not get asked
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            node.markDirty(false);
                        }
                    });
                }
            }
        }

        /**
         * A rename from a worksheet URL to an ordinary URL means the content now lives in a real
         * file: the listener detaches, the temporary file is deleted and the node becomes
         * saveable.
         */
        public void nodeRenamed(NodeEvent sne, URL old_url, URL new_url) {
            if (WorksheetURLFileSystemHelper.isWorksheetURL(old_url)
                    && ( !WorksheetURLFileSystemHelper.isWorksheetURL(new_url))) {
                Node node = sne.getNode();
                node.removeNodeListener(this);
                deleteTempFile(old_url);
                node.getAttributes().set(ElementAttributes.SAVEABLE);
            }
        }

        /**
         * The cast holds because openNewTempWorksheet attaches NL only to SqlNodes; on close the
         * listener detaches and the temporary file is removed.
         */
        public void nodeWillClose(NodeEvent sne) {
            SqlNode node = (SqlNode) sne.getNode();
            node.removeNodeListener(this);
            deleteTempFile(sne.getNodeURL());
        }

        /**
         * Handles three cases. With a chosen target, the saved temporary file is copied there, the
         * node is repointed, a rename is fired on the event thread and the listener detaches since
         * the node is no longer temporary. After a cancel, the node is marked dirty again later so
         * its unsaved changes stay flagged. Otherwise the node is only marked save-as capable.
         */
        public void nodeSaved(NodeEvent event) {
            final Node node = event.getNode();
            if (m_url != null) {
                try {
                    URLFileSystem.copy(node.getURL(), m_url);
                    node.setURL(m_url);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            UpdateMessage.fireObjectRenamed(node);
                        }
                    });
                } catch (IOException exception) {
                    ExceptionHandler.handleException(exception);
                }
                node.getAttributes().set(ElementAttributes.EDITOR_SAVEABLE_AS);
                node.removeNodeListener(this);
            } else if (m_userCanceledSave) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        node.markDirty(true);
                    }
                });
            } else {
                node.getAttributes().set(ElementAttributes.EDITOR_SAVEABLE_AS);
            }
        }

        public void nodeWillBeSaved(NodeEvent event) {
            m_userCanceledSave = false;
            // only prompt for a location when prompting is on and the node is still a temporary worksheet
            if (s_prompt) {
                if (WorksheetURLFileSystemHelper.isWorksheetURL(event.getNodeURL())) {
                    // getSaveURL returns null when the user cancels, which nodeSaved treats
                    // through m_userCanceledSave.
                    m_url = getSaveURL();
                } else {
                    m_url = null;
                }
            }
        }

        private void deleteTempFile(URL url) {
            URLFileSystem.delete(url);
        }

        /**
         * Default location for the chooser: the configured script directory, or the user's home
         * directory if that does not exist, with a unique file name built from Untitled and .sql.
         */
        private URL getNewURL() {
            URL scriptdir = DBConfig.getInstance().getScriptDirectory();
            if ( !URLFileSystem.exists(scriptdir))
                scriptdir = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
            return URLFactory.newUniqueURL(scriptdir, new DefaultNameGenerator("Untitled", ".sql",
                    -1));
        }

        /**
         * Loops until done is set. The chooser and, for an existing file, the overwrite prompt run
         * on the event thread, directly if already there and through invokeAndWait otherwise;
         * Holder objects carry their results back to this thread.
         */
        private URL getSaveURL() {
            // return null if canceled
            boolean done = false;
            final Holder chooserResult = new Holder();
            Runnable showChooser = new Runnable() {
                // The chooser is created when the runnable is constructed, so each pass of the
                // loop reopens the same chooser instance.
                URLFileChooser tdlg = new URLFileChooser(getNewURL());

                public void run() {
                    tdlg.clearChooseableURLFilters();
                    tdlg.addChooseableURLFilter(PlsNode.PLS_FILTER);
                    tdlg.addChooseableURLFilter(PlsNode.PLB_FILTER);
                    tdlg.addChooseableURLFilter(URLFileChooser.ALL_FILES_FILTER);
                    tdlg.setURLFilter(SqlNode.SQL_FILTER);
                    chooserResult.set(tdlg.showSaveDialog(Ide.getMainWindow()));
                    m_temp_url = tdlg.getSelectedURL();
                }
            };
            while ( !done) {
                try {
                    if (SwingUtilities.isEventDispatchThread()) {
                        showChooser.run();
                    } else {
                        SwingUtilities.invokeAndWait(showChooser);
                    }
                    // 0 means a location was approved in the chooser
                    if (((Integer) chooserResult.get()).intValue() == 0) {
                        if (URLFileSystem.exists(m_temp_url)) {
                            final Holder holder = new Holder();
                            Runnable confirm = new Runnable() {
                                public void run() {
                                    holder.set(MessageDialog
                                            .confirmOrCancel(Ide.getMainWindow(),
                                                    WorksheetResources
                                                            .format(
                                                                    "WORKSHEET_OVERWRITE_PROMPT",
                                                                    URLFileSystem
                                                                            .getPlatformPathName(m_temp_url)),
                                                    WorksheetResources
                                                            .getString("WORKSHEET_OVERWRITE_TITLE")));
                                }
                            };
                            if (SwingUtilities.isEventDispatchThread()) {
                                confirm.run();
                            } else {
                                SwingUtilities.invokeAndWait(confirm);
                            }
                            // A prompt result of 0 leaves done false, so the chooser opens again;
                            // 1 accepts the existing file; any other value cancels the save and
                            // clears the selection.
                            switch (((Integer) holder.get()).intValue()) {
                            case 0:
                                break;
                            case 1:
                                done = true;
                                break;
                            default:
                                m_temp_url = null;
                                done = true;
                                m_userCanceledSave = true;
                                break;
                            }
                        } else {
                            done = true;
                        }
                    } else {
                        // A non-zero chooser result is treated as a cancel.
                        m_userCanceledSave = true;
                        done = true;
                        m_temp_url = null;
                    }
                } catch (Exception ignored) {
                }
            }
            return m_temp_url;
        }
    }

    // -------------------------------------------------------------------------
    // utility method
    // -------------------------------------------------------------------------
    public static View openNewTempWorksheet(String connectName) {
        // Opens a temporary worksheet with no initial text.
        return openNewTempWorksheet(connectName, null);
    }

    /**
     * Builds a worksheet URL from the connection name, picks the unshared or shared worksheet
     * icon, attaches a fresh NL listener and records the connection name on the editor's context.
     * Returns null when the opened editor is not a TextView or when opening fails by reflection;
     * otherwise any given text replaces the editor's contents.
     */
    public static View openNewTempWorksheet(String connectName, String text) {
        try {
            URL url = WorksheetURLFileSystemHelper.createWorksheetURL(connectName);
            SqlNode node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, url);
            node.setIcon(Connections.isUnsharedWorksheetConnection(connectName) ? CommonArb
                    .getIcon("UNSHAREDWORKSHEET_ICON") : CommonArb.getIcon("SQLWORKSHEET_ICON")); //$NON-NLS-1$ //$NON-NLS-2$
            node.addNodeListener(new NL());
            Context context = Context.newIdeContext(node);
            context.setProperty("Connections.db_name", connectName);
            OpenEditorOptions oeo = new OpenEditorOptions(context, Worksheet.class);
            Editor ed = (Editor) EditorManager.getEditorManager().openEditor(oeo);
            if ( !(ed instanceof TextView)) {
                return null;
            }
            // add any text to the view
            if (null != text) {
                ((TextView) ed).replaceText(text);
            }
            return ed;
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (InstantiationException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return null;
    }

    /**
     * Opens a worksheet on an existing URL; unlike openNewTempWorksheet it attaches no NL
     * listener, so no temporary-file handling applies, and it returns null on every path.
     */
    public static View openNewWorksheet(String connectName, URL url) {
        try {
            SqlNode node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, url);
            node.setIcon(Connections.isUnsharedWorksheetConnection(connectName) ? CommonArb
                    .getIcon("UNSHAREDWORKSHEET_ICON") : CommonArb.getIcon("SQLWORKSHEET_ICON")); //$NON-NLS-1$ //$NON-NLS-2$
            Context context = Context.newIdeContext(node);
            context.setProperty("Connections.db_name", connectName);
            OpenEditorOptions oeo = new OpenEditorOptions(context, Worksheet.class);
            EditorManager.getEditorManager().openEditor(oeo);
        } catch (IllegalAccessException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (InstantiationException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return null;
    }
}
