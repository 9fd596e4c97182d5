/*
 * Customizes the IDE at startup, but only in standalone mode. It trims and rearranges menus, and
 * wires in formatter, URL-chooser and database-provider hooks. It also warns about unsupported
 * Java versions, rebuilds the Code Editor options tree, and adjusts debugger and run actions.
 * Finally it registers a recognizer that maps PL/SQL database objects and PL/SQL-looking source
 * files to PlSqlNode. All of this happens in initialize, which uses the moveSourceMenu and
 * removeMenuItem helpers. The nested JavaVersion decides whether the running Java version is
 * supported, and StubController neutralizes chosen actions.
 */
package oracle.dbtools.raptor.standalone;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.PlsqlCYK;
import oracle.dbtools.proformatter.ConfigProFormat;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.config.CodeCompletionOptionsPanel;
import oracle.dbtools.raptor.config.ConfigFormatChangeListener;
import oracle.dbtools.raptor.config.EditorOptionsPanel;
import oracle.dbtools.raptor.config.NonUserConfigOptions;
import oracle.dbtools.raptor.config.SyntaxColorsOptionsPanel;
import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.dbtools.raptor.navigator.NavWindow;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.standalone.connection.RaptorConnectionCreator;
import oracle.dbtools.raptor.utils.URLChooserShortcuts;
import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ProductInformation;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.ceditor.options.CaretOptions;
import oracle.ide.ceditor.options.CaretOptionsPanel;
import oracle.ide.ceditor.options.DisplayOptions;
import oracle.ide.ceditor.options.DisplayOptionsPanel;
import oracle.ide.ceditor.options.EditorOptions;
import oracle.ide.ceditor.options.FontSizeOptions;
import oracle.ide.ceditor.options.FontSizeOptionsPanel;
import oracle.ide.ceditor.options.GutterOptionsPanel;
import oracle.ide.ceditor.options.OptionsArb;
import oracle.ide.ceditor.options.PrintingHTMLOptions;
import oracle.ide.ceditor.options.PrintingHTMLOptionsPanel;
import oracle.ide.ceditor.options.PrintingOptions;
import oracle.ide.ceditor.options.PrintingOptionsPanel;
import oracle.ide.ceditor.options.UndoOptions;
import oracle.ide.ceditor.options.UndoOptionsPanel;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.MenuItem;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.PlSql;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.PlatformUtils;
import oracle.javatools.util.Version;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.db.adapter.DatabaseProviderClassLoaderFactory;
import oracle.jdevimpl.bookmarks.BookmarkOptions;
import oracle.jdevimpl.bookmarks.BookmarkOptionsPanel;
import oracle.jdevimpl.bookmarks.resource.BookmarkArb;
import oracle.jdevimpl.runner.debug.BreakpointsWindowSettings;
import oracle.jdevimpl.runner.debug.JDebugger;
import oracle.jdevimpl.runner.debug.SharedActions;
import oracle.jdevimpl.runner.run.JRunner;

public class RaptorStandaloneAddin implements Addin {
	/**
	 * A single shared controller that silences actions. stubAction attaches INSTANCE to an action
	 * and records the action's command id in the static set. Afterwards, update disables any
	 * action whose id is in the set, and handleEvent claims its events without doing anything. Ids
	 * not in the set return false from both methods, so other controllers still handle them.
	 */
	private static class StubController implements Controller {
		/**
		 * Static and only ever added to, so a stubbed command id stays stubbed for the life of the
		 * class.
		 */
		private static Set<Integer> s_actions = new HashSet<Integer>();
		private static StubController INSTANCE = new StubController();
		static void stubAction(IdeAction action) {
			action.addController(INSTANCE);
			s_actions.add(action.getCommandId());
		}
		@Override
		public boolean handleEvent(IdeAction action, Context context) {
			// Returning true reports the event as handled, so the stubbed action has no effect.
			if (s_actions.contains(action.getCommandId())) return true;
			return false;
		}
		@Override
		public boolean update(IdeAction action, Context context) {
			if (s_actions.contains(action.getCommandId())) {
				action.setEnabled(false);
				return true;
			}
			return false;
		}
	}
	@Override
	public void initialize() {
		// Every customization below applies only to the standalone product; in any other mode the
		// addin does nothing.
		if (!RaptorExtensionConstants.isStandAlone()) return;

		Menubar menubar = Ide.getMenubar();

		// remove "reopen" menu
		JMenu fileReopen = MenuManager.getJMenu("FileReopen");
		// The menu is removed through its own parent rather than the menubar, so this works
		// wherever the menu is nested.
		fileReopen.getParent().remove(fileReopen);

		// Remove Reload from the File menu
		Component reloadItem = menubar.getChildById(MenuManager.getJMenu("File"), IdeActions.getFileReloadNodesAction().getCommandId());
		reloadItem.getParent().remove(reloadItem);

		// Matched by visible label, so the text must equal the item's text exactly; only the first
		// match is removed.
		removeMenuItem(MenuManager.getJMenu("View"), "Refresh");

		// Move the "Source" menu to the Edit menu
		moveSourceMenu();

		// The Swing menubar is needed so a container listener can be attached to each top-level
		// menu.
		JMenuBar mainMenu = (JMenuBar)menubar.getGUI(true);

		// Remove the garbage collection and tooltip insight items as they are added to the menus
		final ContainerListener listener = new ContainerListener() {

			@Override
			public void componentAdded(ContainerEvent e) {
				Object source = e.getSource();
				// The listener is registered on both each JMenu and its popup, but it only acts
				// when the source is a popup and the added child is an IDE MenuItem.
				if (e.getSource() instanceof JPopupMenu && e.getChild() instanceof MenuItem) {
					MenuItem mi = (MenuItem)e.getChild();
					// The cast assumes every such MenuItem carries an IdeAction.
					IdeAction action = (IdeAction)mi.getAction();
					// The garbage-collection item is recognized by comparing command ids with the
					// shared debugger GC action.
					if (action.getCommandId() == SharedActions.getInstance().getGcAction().getCommandId())
						((JPopupMenu)e.getSource()).remove(e.getChild());
					else if (action.getCommand() != null && action.getCommand().equals("tooltip-insight"))
						((JPopupMenu)e.getSource()).remove(e.getChild());
				}
			}

			@Override
			public void componentRemoved(ContainerEvent e) {}
		};
		// Only the top-level menus present at this moment get the listener; items are removed as
		// they are added later, not retroactively.
		for (int i = 0; i <  mainMenu.getMenuCount(); i++) {
			JMenu menu = mainMenu.getMenu(i);
			menu.addContainerListener(listener);

			menu.getPopupMenu().addContainerListener(listener);
		}

		// Force menus components creation
		menubar.getGUI(true);

		// Add the configured user agent extras to the product information
		if (NonUserConfigOptions.get("raptor.user.agent.extras") != null){
			// The extras are read from the non-user configuration and passed through unchanged.
			ProductInformation.getProductInformation()
				.setUserAgentExtras(NonUserConfigOptions.get("raptor.user.agent.extras"));
		}


		// Listen for formatter structure changes and set up the editor tab
		ConfigProFormat.getInstance().addStructureChangeListener(new ConfigFormatChangeListener());
		// The editor tab is set up only after the listener is attached, so later formatter
		// structure changes are also picked up.
		ConfigFormatChangeListener.setEditorTab();

		// Add URL Chooser shortcuts
		DialogUtil.addURLChooserShortcutProvider(new URLChooserShortcuts());

		// Set up the ClassLoader factory for the Database Provider
		DatabaseProvider.setClassLoaderFactory(new DatabaseProviderClassLoaderFactory() {
			@Override
			public ClassLoader getClassLoader(String providerName) {
				// Each database provider gets a class loader chosen by its name through
				// RaptorClassLoader.
				return RaptorClassLoader.findClassLoader(providerName);
			}
		});
		// Oracle connections are opened by the Raptor connection creator
		DatabaseProvider.registerConnectionCreator("oraJDBC", new RaptorConnectionCreator());

		// Java 6 version check
		final JavaVersion ver = new JavaVersion();
		// A failed check only schedules the dialog, and startup continues. The dialog waits for
		// mainWindowOpened so it appears once the main window exists.
		if (!ver.isSupported()) {
			Ide.addIdeListener(new IdeListener() {
				@Override
				public void addinsLoaded(IdeEvent event) {}
				@Override
				public void mainWindowClosing(IdeEvent event) {}
				@Override
				public void mainWindowOpened(IdeEvent event) {
					// The message is filled with the current version, the minimum supported 1.6
					// version and the minimum 1.5 version, in that order.
					MessageDialog.critical(null, ExtrasArb.format("JDK_VERSION_ERROR", ver.currentVersion(), ver.minSupportedJava6Version(), ver.minJava5Version()), ExtrasArb.getString("JDK_VERSION_ERROR_TITLE"), null);
				}
			});
		}

		// Reorganize the Code Editor pages of the Options dialog.
		// First we need to deregister the CodeEditor options from the Options dialog
		Preferences preferences = Preferences.getPreferences();
		// The addin manager can return null here; in that case the Options dialog keeps the stock
		// Code Editor pages.
		CodeEditorAddin ceAddin = (CodeEditorAddin)AddinManager.getAddinManager().getAddin(CodeEditorAddin.class);
		if (ceAddin != null) {
			// The stock editor page is deregistered before the replacement tree is registered, so
			// the dialog does not show two editor roots.
			ClientSetting.deregisterUI(ceAddin.getEditorNavigable());
			String name = OptionsArb.getString(0);
			new Navigable(Messages.getString("RaptorStandaloneAddin.1"), EditorOptionsPanel.class);
			Navigable editorNavigable = new Navigable(name, EditorOptionsPanel.class);
			ClientSetting.registerUI(editorNavigable);

			// Each panel's applyOptions is called with the options instance loaded from the same
			// Preferences object, before the dialog is opened.
			EditorOptionsPanel.applyOptions(EditorOptions.getInstance(preferences));

			name = BookmarkArb.getString(32);
			editorNavigable.addChildNavigable(new Navigable(name, BookmarkOptionsPanel.class));
			BookmarkOptionsPanel.applyOptions(BookmarkOptions.getInstance(preferences));

			name = OptionsArb.getString(137);
			editorNavigable.addChildNavigable(new Navigable(name, CaretOptionsPanel.class));
			CaretOptionsPanel.applyOptions(CaretOptions.getInstance(preferences));

			name = OptionsArb.getString(16);
			editorNavigable.addChildNavigable(new Navigable(name, DisplayOptionsPanel.class));
			DisplayOptions displayOpts = DisplayOptions.getInstance(preferences);
			DisplayOptionsPanel.applyOptions(displayOpts);

			name = OptionsArb.getString(34);
			editorNavigable.addChildNavigable(new Navigable(name, GutterOptionsPanel.class));
			// The gutter page shares the DisplayOptions instance with the display page rather than
			// loading its own.
			GutterOptionsPanel.applyOptions(displayOpts);

			name = OptionsArb.getString(60);
			editorNavigable.addChildNavigable(new Navigable(name, FontSizeOptionsPanel.class));
			FontSizeOptionsPanel.applyOptions(FontSizeOptions.getInstance(preferences));

			name = Messages.getString("RaptorStandaloneAddin.3");
			// The syntax colors and code completion pages are added without an applyOptions call.
			editorNavigable.addChildNavigable(new Navigable(name, SyntaxColorsOptionsPanel.class));

			name = Messages.getString("RaptorStandaloneAddin.2");
			editorNavigable.addChildNavigable(new Navigable(name, CodeCompletionOptionsPanel.class));


			name = OptionsArb.getString(167);
			editorNavigable.addChildNavigable(new Navigable(name, PrintingOptionsPanel.class));
			PrintingOptionsPanel.applyOptions(PrintingOptions.getInstance(preferences));

			name = OptionsArb.getString(179);
			editorNavigable.addChildNavigable(new Navigable(name, PrintingHTMLOptionsPanel.class));
			PrintingHTMLOptionsPanel.applyOptions(PrintingHTMLOptions.getInstance(preferences));

			name = OptionsArb.getString(72);
			editorNavigable.addChildNavigable(new Navigable(name, UndoOptionsPanel.class));
			UndoOptionsPanel.applyOptions(UndoOptions.getInstance(preferences));
		}


		// Default the Breakpoint Scope to project if it is not set
		BreakpointsWindowSettings bws = BreakpointsWindowSettings.getInstance(preferences);
		// The scope is written only when the key is absent, so a value the user already chose is
		// kept.
		if (bws != null && !bws.containsKey("breakpointScope"))
			bws.setBreakpointScope("project");		  //$NON-NLS-1$

		// Now remove the first item from the toolbar of the Breakpoint Window
		try {
			// Reflection reaches the non-public debugger window factory and the breakpoints window
			// class. Any failure in this block, such as a missing member or an access error, is
			// printed to stderr and startup continues.
			final JDebugger debugger = JDebugger.getInstance();
			Method getOrCreateDebuggerWindow = JDebugger.class.getDeclaredMethod("getOrCreateDebuggerWindow", String.class);
			getOrCreateDebuggerWindow.setAccessible(true);
			Object bw = getOrCreateDebuggerWindow.invoke(debugger, "Debugger.BreakpointsWindow");
			Class clazz = Class.forName("oracle.jdevimpl.runner.debug.BreakpointsWindow");
			Method getGUI = clazz.getDeclaredMethod("getGUI");
			getGUI.setAccessible(true);
			// getGUI is invoked first so the window builds its components, which populates the
			// toolbar field read next.
			getGUI.invoke(bw);
			Field toolBar = clazz.getDeclaredField("toolbar");
			toolBar.setAccessible(true);
			Toolbar tool = (Toolbar)toolBar.get(bw);
			// Removes whatever component sits at index 0 of the toolbar.
			tool.remove(0);
		} catch (Exception e) {
			System.err.println("Failed to customize Breakpoint Window toolbar " + e.getMessage());
		}

		// Disable the "Run Project" action
		IdeAction ideaction = JRunner.getInstance().getActionRunProject();
		// The run action can be absent; when it exists, it is permanently disabled through the
		// stub controller.
		if (ideaction != null) {
			StubController.stubAction(ideaction);
		}

		// Use the Raptor context support in the navigator
		NavWindow.setContextSupportClass(RaptorContextSupport.class);

		// Recognize PL/SQL database objects and PL/SQL source files
		Recognizer.registerLowPriorityRecognizer(new Recognizer() {
			@SuppressWarnings("unchecked")
			@Override
			public Class<? extends Node> recognize(URL url) {
				if (DBURLFormatHelper.isDBURL(url)) {
					String type = DBURLFormatHelper.getBaseType(url);
					if (PlSql.isPlSql(type) ||
							"PACKAGE BODY".equals(type) ||
							"TYPE BODY".equals(type) ||
							"BLOCK".equals(type)) {
						return PlSqlNode.class;
					}
				} else if (!url.getProtocol().startsWith("ide.") && URLFileSystem.isRegularFile(url)) {
					InputStream in = null;
					try {
						long now = System.currentTimeMillis();
						in = URLFileSystem.openInputStream(url);
						String encoding = IdeUtil.getIdeEncoding();
						InputStreamReader input = new InputStreamReader(in, encoding);
						// At most 5000 characters are read in one call. Slots the read does not
						// fill stay as zero characters and become part of the string handed to the
						// lexer.
						char text[] = new char[5000];
						input.read(text, 0, 5000);

						List<LexerToken> tokens = LexerToken.parse(new String(text), false);

						if (tokens.size() == 0) {
							return null;
						}
						// Only a leading CREATE, PROCEDURE, FUNCTION, PACKAGE, TYPE or TRIGGER
						// keyword (compared in upper case) lets the file reach the parser.
						String t = tokens.get(0).content.toUpperCase();
						if (!("CREATE".equals(t) ||
								"PROCEDURE".equals(t) ||
								"FUNCTION".equals(t) ||
								"PACKAGE".equals(t) ||
								"TYPE".equals(t) ||
								"TRIGGER".equals(t))) {
							return null;
						}

						// just use first lines
						if (tokens.size() > 50) {
							// Capping the list at 50 tokens limits the cost of the CYK parse,
							// which grows quickly with token count.
							tokens = tokens.subList(0, 50);
						}

						// optimization check: must have 'is' or 'as'
						boolean isAsAbsent = true;
						// The scan covers only the first 50 tokens, so a header whose IS or AS
						// falls later is rejected.
						for (LexerToken lt: tokens) {
							if ("is".equalsIgnoreCase(lt.content) ||
									"as".equalsIgnoreCase(lt.content)) {
								isAsAbsent = false;
							}
						}
						if (isAsAbsent) return null;

						// The chart is built from the tokens and closed over the range 0 to n+1.
						// forest then extracts the root parse node that decides acceptance.
						Matrix m = PlsqlCYK.getInstance().initArray1(tokens);

						int n = m.size();

						PlsqlCYK.getInstance().closure(m, 0, n + 1, null, -1);

						ParseNode statement = PlsqlCYK.getInstance().forest(tokens, m);
						long now2 = System.currentTimeMillis();

						Logger.getLogger(this.getClass().getName()).info("src recognition time = " + (now2 - now));
						if (statement.isAuxiliary()) {
							// accept if any child spans at least 10 tokens
							for (ParseNode pn : statement.children()) {
								// Example: a child spanning from 3 to 13 covers 10 tokens and is
								// accepted, while one from 3 to 12 is not.
								if (pn.to - pn.from >= 10) {
									return PlSqlNode.class;
								}
							}
							return null;
						}
						return PlSqlNode.class;
					} catch (IOException ioe) {
						;
					} catch (NullPointerException npe) {
						;
					} finally {
						// The stream is closed in every path, and close errors are ignored.
						if (in != null) try { in.close(); } catch (Exception ignore) {}
					}
				}
				return null;
			}
		});
	}

	/**
	 * Compares each top-level menu's text with the mnemonic-stripped localized Source label. A
	 * matching menu is taken off the bar, given the mnemonic from the same resource string, and
	 * appended as the last item of the Edit menu.
	 */
	private void moveSourceMenu() {
		Container mainMenu = Ide.getMenubar().getGUI(false);
		for (int i = 0; i < mainMenu.getComponentCount(); i++) {
			Component item = mainMenu.getComponent(i);
			if (item instanceof JMenu) {
				JMenu menu = (JMenu) item;
				String sourceMenuText = StringUtils.stripMnemonic(Messages.getString("Source")); //$NON-NLS-1$
				Integer mnemonic = StringUtils.getMnemonicKeyCode(Messages.getString("Source")); //$NON-NLS-1$
				if (sourceMenuText.equals(menu.getText())) {
					JMenu editMenu = MenuManager.getJMenu("Edit");
					mainMenu.remove(menu);
					menu.setMnemonic(mnemonic);
					// next line will put the Source menu in the Edit menu as last item
					editMenu.add(menu);
				}
			}
		}
	}

	/**
	 * Checks only IDE MenuItem components of the menu and removes the first one whose text equals
	 * name, then stops.
	 */
	private void removeMenuItem(final JMenu menu, final String name) {
		for (Component component : menu.getMenuComponents()) {
			if (component instanceof MenuItem) {
				MenuItem item = (MenuItem)component;
				if (name.equals(item.getText())) {
					menu.remove(item);
					break;
				}
			}
		}
	}


	/**
	 * Privately shared Java version-checking code.
	 */
	private static final class JavaVersion {

		String minUnsupportedJava6Version() {
			return "1.6";
		}

		String minSupportedJava6Version() {
			return "1.6.0_04";
		}

		String minJava5Version() {
			// The ide.java.minversion system property overrides the default minimum, and the
			// default itself depends on the platform.
			return System.getProperty("ide.java.minversion", defaultMinVersion());
		}

		private String defaultMinVersion() {
			return PlatformUtils.isWindows() ? "1.5.0_06" : "1.5.0";
		}

		String currentVersion() {
			return System.getProperty("java.version");
		}

		private Version normalizedMinUnsupportedJava6Version() {
			return normalize(minUnsupportedJava6Version());
		}

		private Version normalizedMinSupportedJava6Version() {
			return normalize(minSupportedJava6Version());
		}

		private Version normalizedCurrentVersion() {
			return normalize(currentVersion());
		}

		/**
		 * Return true if a version of java is supported.<br>
		 * Versions from normalized {@link #minUnsupportedJava6Version()} up to normalized
		 * {@link #minSupportedJava6Version()} are unsupported; older and newer versions are supported.
		 * @return true if java version is supported
		 */
		boolean isSupported() {
			boolean supported = true;
			final Version minUnsupported = normalizedMinUnsupportedJava6Version();
			final Version minSupported = normalizedMinSupportedJava6Version();
			final Version currentVersion = normalizedCurrentVersion();
			// support this version?
			final boolean supportMinUnsupported = minUnsupported.compareTo(currentVersion) > 0;
			final boolean supportMinSupported = minSupported.compareTo(currentVersion) <= 0;
			if (!(supportMinUnsupported || supportMinSupported)) {
				supported = false;
			}
			return supported;
		}

		/**
		 * Given a string that may contain weird format nuances.<br>
		 * int normalization<br>
		 * separate portions with .<br>
		 * remove hyphen and anything after.
		 * @param version String representation of version.
		 * @return Version represented in the String
		 */
		private Version normalize(String version) {
			// Everything from the first hyphen is discarded, so "1.6.0_10-rc" becomes "1.6.0_10".
			if (version.contains("-")) {
				version = version.substring(0, version.indexOf("-"));
			}
			// change format nuances into kinder styles
			final String base = version.trim();
			StringBuilder to = new StringBuilder();
			StringBuilder sb = null;
			boolean firstUnderscore = true;
			for (int j = 0; j < base.length(); j++) {
				char c = base.charAt(j);
				// Digits and dots go to the main part until the first underscore, and to the
				// update buffer after it.
				if (Character.isDigit(c) || c == '.') {
					if (sb == null) {
						to.append(c);
					} else {
						sb.append(c);
					}
				} else {
					// an '_' starts the update part; any later non-digit drops that part
					if (sb != null) {
						// Once an update part has started, any further non-digit character,
						// including a second underscore, marks it to be dropped. For example,
						// "1.6.0_04b" yields "1.6.0".
						firstUnderscore = false;
					} else {
						// Before an underscore, other non-digit characters are skipped, so letters
						// mixed into the main part are ignored.
						if (c == '_') {
							sb = new StringBuilder();
						}
					}
				}
			}
			if (sb != null && firstUnderscore) {
				to.append('.').append(sb);
			}

			Version normalizedVersion = new Version(to.toString());
			return normalizedVersion;
		}

	}

}
