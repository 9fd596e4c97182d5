/*
 * Builds and drives one shared Swing panel that shows a map of spatial query results beside a
 * checkable list of saved queries. Each list item carries a title, SQL text, line and fill colors,
 * an annotation column and a layer number. Checked items are run through the shared
 * MapViewerGeometryResultSet, wrapped as MapGeometry arrays and drawn by MapViewerRenderer into
 * the shared ImagePanel. Choosing a connection in the combo box clears the list and reloads the
 * items stored for that connection name in MapViewerHistoryDB. Adding, editing and removing
 * queries write back to that store, keyed by title and connection. The zoom buttons change the
 * render size and the state value that ImagePanel also receives.
 */
package oracle.dbtools.spatial.mapviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.spatial.SpatialArb;
import oracle.ide.Ide;
import oracle.ide.help.HelpInfo;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.spatial.geometry.JGeometry;

/**
 * The constructor is private, so getInstance is the only way to obtain the panel, and every caller
 * shares one instance together with the static imagePanel.
 */
public class MapViewerPanel3 extends DropTargetJPanel {

	private final boolean DEBUG = false;

	/**
	 * Container handed in by the host through setContentPane; this class only stores it and
	 * returns it.
	 */
	Container parentContentPane = null;

	/**
	 * Geometries from the last queryAllGeometries run. Zoom, fit and marquee redraw from these
	 * without querying again. When this is null or empty, those buttons still remove the current
	 * image, so the map is left blank.
	 */
	MapGeometry[] allGeoms = null;
	/**
	 * Query text of the last checked item that queryAllGeometries looked at, or null when that
	 * query failed isValidSpatialQuery.
	 */
	String selectedQuery = "";
	/**
	 * Shared query cache. getUniqueName checks candidate titles against this cache, not against
	 * the list.
	 */
	QueryListCache queryCache = null;
	/**
	 * Static and the same object that ImagePanel.getInstance() returns. cleanStaticReferences sets
	 * it to null, and the drawing methods fetch it again before they use it.
	 */
	private static ImagePanel imagePanel = null;

	/**
	 * Pixel size of the last rendered image, or of the panel when a refresh starts. The zoom
	 * buttons add ZOOM_IN to it or subtract ZOOM_OUT from it.
	 */
	int currentImageWidth = 0;
	int currentImageHeight = 0;

	CheckQueryListItem qits[];
	int currentLayerIndex = 0;

	/**
	 * Holds the shared MapViewerGeometryResultSet. Its database connection is the one every query
	 * in this panel runs on.
	 */
	MapViewerGeometryResultSet mvrs = null;
	/**
	 * Connection selector built in initDBConnectionComboBox. Its current name is the key for
	 * reading and writing query history.
	 */
	DBConnectionComboBox dbSelector;
	MapViewerHistoryDB historyDB;
	String previousConnectionName = null;
	/**
	 * Raised only while MarqueeZoomButtonActionPerformed redraws. The zoom and fit buttons clear
	 * it and put back the plain marquee icon.
	 */
	boolean isMarqueeZoomStateActive = false;

	/**
	 * Mode values passed to ImagePanel through setState, which sets this class's copy and the
	 * panel's copy together.
	 */
	protected static final int STATE_DEFAULT = 0;
	protected static final int STATE_ZOOM_IN = 1;
	protected static final int STATE_ZOOM_OUT = 2;
	protected static final int STATE_ZOOM_FIT = 3;
	protected static final int STATE_ZOOM_MARQUEE = 4;
	protected static final int STATE_ZOOM_MARQUEE_DRAWIMAGE = 5;

	/**
	 * Pixel step for one zoom click, applied to both width and height. For example, a 400x300
	 * image zooms in to 450x350 and zooms out to 350x250.
	 */
	protected static final int ZOOM_IN = 50;
	protected static final int ZOOM_OUT = 50;

	int state = STATE_DEFAULT;

	/**
	 * Singleton holder, filled by the first getInstance call.
	 */
	private static MapViewerPanel3 mapViewerPanel3  = null;

	/**
	 * The order of these calls matters. dbSelector must exist before initComponents lays out its
	 * JComboBox. setState must come after initComponents, because it calls imagePanel.setState and
	 * imagePanel is assigned inside initComponents. Any exception is only logged, which can leave
	 * a partly built panel in place.
	 */
	private MapViewerPanel3() {
		try {
			queryCache = QueryListCache.getInstance();
			initDBConnectionComboBox();
			initMapHistoryDB();
			initComponents();
			setState(STATE_DEFAULT);
			imagePanel = ImagePanel.getInstance();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	/**
	 * Creates the panel on the first call and returns that same object on every later call.
	 */
	public static MapViewerPanel3 getInstance() {
		if (mapViewerPanel3 == null) {
			mapViewerPanel3 = new MapViewerPanel3();

		}
		return mapViewerPanel3;

	}

	public void setContentPane(Container parentContentPane) {
		this.parentContentPane = parentContentPane;
	}

	public Container getContentPane() {
		return (parentContentPane);
	}

	/**
	 * Builds the connection selector that initComponents later places in the query toolbar. The
	 * override drops any name for which Connections.isOracle returns false, so
	 * setUserPreferredConnection cannot add such a name either.
	 */
	private void initDBConnectionComboBox() {
		dbSelector = new DBConnectionComboBox() {
			// skip non Oracle database in connection combo box
			@Override
			public void addConnection(String connectionName) {
				if (Connections.getInstance().isOracle(connectionName)) {
					super.addConnection(connectionName);
				}
			}
		};
		// Every selection change reloads the query list from history for the chosen connection.
		dbSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dataSourceComboBoxActionPerformed(e);
			}
		});
	}

	private void initMapHistoryDB() {
		historyDB = MapViewerHistoryDB.getDatabase();
	}

	/**
	 * Asks the shared history store directly instead of going through historyDB. When it returns
	 * true, the add, edit and remove buttons stay disabled.
	 */
	private boolean isMapHistoryDBReadOnly() {
		return MapViewerHistoryDB.getDatabase().isReadOnly();
	}

	/**
	 * Must run before initComponents assigns icons to the toolbar buttons, otherwise the buttons
	 * would receive null icons.
	 */
	private void loadIcons() {
		zoomInIcon = SpatialArb.getIcon("ZOOM_IN_BUTTON_ICON");
		zoomOutIcon = SpatialArb.getIcon("ZOOM_OUT_BUTTON_ICON");
		fitIcon = SpatialArb.getIcon("FIT_BUTTON_ICON");
		newQueryIcon = OracleIcons.getIcon("add.png");
		editQueryIcon = OracleIcons.getIcon("edit.png");
		removeQueryIcon = OracleIcons.getIcon("delete.png");
		submitQueryIcon = OracleIcons.getIcon("refresh.png");

		marqueeOverIcon = SpatialArb.getIcon("MARQUEE_ZOOM_BUTTON_OVER_ICON");
		marqueeDownIcon = SpatialArb.getIcon("MARQUEE_ZOOM_BUTTON_DOWN_ICON");
		marqueeZoomIcon = SpatialArb.getIcon("MARQUEE_ZOOM_BUTTON_ICON");
		panIcon = OracleIcons.getIcon("pan.png");
	}

	/**
	 * Sets this class's state and ImagePanel's state together. imagePanel must be non-null at this
	 * point.
	 */
	private void setState(int state) {
		this.state = state;
		imagePanel.setState(this.state);
	}

	private int getState() {
		return (state);
	}

	/**
	 * Lays out a split pane. The left side holds the map: the zoom toolbar sits above ImagePanel.
	 * The right side holds the query list, with the query toolbar and the connection selector
	 * above it.
	 */
	private void initComponents() {
		topMostPanel = new JPanel();
		MapQueryPanel = new JPanel();
		MapQuerySplitPane = new JSplitPane();
		MapPanel = new JPanel();
		MapToolBar = new JToolBar();
		ZoomInButton = new JButton();
		ZoomOutButton = new JButton();
		FillButton = new JButton();
		MarqueeZoomButton = new JButton();
		imagePanel = ImagePanel.getInstance();
		QueryListPanel = new JPanel();
		QueryPanel = new JPanel();
		queryLabel = new JLabel();

		jScrollPane1 = new JScrollPane();
		jList1 = new QueryListHandler(this);
		QueryListToolBar = new JToolBar();
		newQueryButton = new JButton();
		editQueryButton = new QueryButton();
		removeQueryButton = new JButton();
		submitButton = new JButton();
		dataSourcePanel = new JPanel();
		dataSourceComboBox = new JComboBox<String>();

		loadIcons();

		MapQuerySplitPane.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
		// The map side starts 700 pixels wide.
		MapQuerySplitPane.setDividerLocation(700);
		MapQuerySplitPane.setDividerSize(10);
		MapQuerySplitPane.setLastDividerLocation(500);
		// todo remove the above hard-coded size

		MapPanel.setLayout(new BorderLayout());

		MapToolBar.setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150)));
		MapToolBar.setFloatable(false);
		MapToolBar.setBorderPainted(true);
		MapToolBar.setFocusable(false);
		MapToolBar.setOpaque(false);

		ZoomInButton.setIcon(zoomInIcon);
		ZoomInButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipZoomIn")); // NOI18N
		ZoomInButton.setBorder(null);
		ZoomInButton.setFocusable(false);
		ZoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
		ZoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		ZoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ZoomInButtonActionPerformed(e);
			}
		});

		ZoomInButton.setName("ZoomInButtonMainMapViewer"); // NOI18N
		MapToolBar.add(ZoomInButton);

		ZoomOutButton.setIcon(zoomOutIcon);
		ZoomOutButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipZoomOut")); // NOI18N
		ZoomOutButton.setBorder(null);
		ZoomOutButton.setFocusable(false);
		ZoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
		ZoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		ZoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ZoomOutButtonActionPerformed(e);
			}
		});

		ZoomOutButton.setName("ZoomOutButtonMainMapViewer"); // NOI18N
		MapToolBar.add(ZoomOutButton);

		FillButton.setIcon(fitIcon);
		FillButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipFit")); // NOI18N
		FillButton.setBorder(null);
		FillButton.setFocusable(false);
		FillButton.setHorizontalTextPosition(SwingConstants.CENTER);
		FillButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		FillButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FillButtonActionPerformed(e);
			}
		});

		FillButton.setName("FitButtonMainMapViewer"); // NOI18N
		MapToolBar.add(FillButton);

		MarqueeZoomButton.setIcon(marqueeZoomIcon);
		MarqueeZoomButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipMarqueeZoom")); // NOI18N
		MarqueeZoomButton.setBorder(null);
		MarqueeZoomButton.setFocusable(false);
		MarqueeZoomButton.setHorizontalTextPosition(SwingConstants.CENTER);
		MarqueeZoomButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		MarqueeZoomButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MarqueeZoomButtonActionPerformed(e);
			}
		});

		MarqueeZoomButton.setName("MarqueeButtonMainMapViewer"); // NOI18N
		MapToolBar.add(MarqueeZoomButton);

		MapPanel.add(MapToolBar, BorderLayout.NORTH);

		imagePanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		imagePanel.setPreferredSize(new Dimension(100, 100));

		// This GroupLayout holds no child components. It only gives ImagePanel a default size of
		// 697x312 that can stretch to any larger size.
		GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
		imagePanel.setLayout(imagePanelLayout);
		imagePanelLayout.setHorizontalGroup(
				imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 697, Short.MAX_VALUE));
		imagePanelLayout.setVerticalGroup(
				imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 312, Short.MAX_VALUE));

		MapPanel.add(imagePanel, BorderLayout.CENTER);

		MapQuerySplitPane.setLeftComponent(MapPanel);
		MapPanel.getAccessibleContext().setAccessibleParent(MapQuerySplitPane);

		QueryListPanel.setLayout(new BorderLayout());

		queryLabel.setText(SpatialArb.getString("MapViewerPanelQueryList")); // NOI18N

		// The starting model reads its own empty qits array, which hides the field of the same
		// name. getSize therefore returns 0 and the list starts empty. Because addElement on this
		// model would never show, every later change builds a fresh DefaultListModel.
		jList1.setModel(new DefaultListModel() {
			CheckQueryListItem qits[] = new CheckQueryListItem[] {};

			public int getSize() {
				return (qits.length);
			}

			public Object getElementAt(int i) {
				return (qits[i]);
			}
		});

		// A left click toggles an item's check box and a right click opens the edit dialog; both
		// are handled in jList1MouseClicked.
		jList1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jList1MouseClicked(e);
			}
		});

		jList1.setCellRenderer(new CheckQueryListRenderer(this));
		// Single selection, because the edit and remove actions work only on getSelectedIndex.
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(jList1);

		GroupLayout QueryPanelLayout = new GroupLayout(QueryPanel);
		QueryPanel.setLayout(QueryPanelLayout);
		QueryPanelLayout.setHorizontalGroup(QueryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(QueryPanelLayout.createSequentialGroup().addContainerGap().addGroup(
						QueryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(queryLabel).addComponent(jScrollPane1,
								GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE))
				.addContainerGap()));
		QueryPanelLayout.setVerticalGroup(QueryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(QueryPanelLayout.createSequentialGroup().addContainerGap().addComponent(queryLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
						.addContainerGap()));

		QueryListPanel.add(QueryPanel, BorderLayout.CENTER);

		QueryListToolBar.setRollover(true);

		newQueryButton.setIcon(newQueryIcon);
		newQueryButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipNewQuery")); // NOI18N
		newQueryButton.setBorder(null);
		newQueryButton.setFocusable(false);
		newQueryButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newQueryButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newQueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newQueryButtonActionPerformed(e);
			}
		});

		newQueryButton.setName("NewQueryButtonMainMapViewer"); // NOI18N
		// New queries can be added only when the history store is writable.
		if (isMapHistoryDBReadOnly()) {
			newQueryButton.setEnabled(false);
		} else {
			newQueryButton.setEnabled(true);
		}
		QueryListToolBar.add(newQueryButton);
		newQueryButton.getAccessibleContext().setAccessibleParent(MapToolBar);

		editQueryButton.setIcon(editQueryIcon);
		editQueryButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipEditQuery")); // NOI18N
		editQueryButton.setBorder(null);
		editQueryButton.setFocusable(false);
		editQueryButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editQueryButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		editQueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editQueryButtonActionPerformed(e);
			}
		});

		editQueryButton.setName("EditQueryButtonMainMapViewer"); // NOI18N
		if (isMapHistoryDBReadOnly()) {
			editQueryButton.setEnabled(false);
		} else {
			editQueryButton.setEnabled(true);
		}
		QueryListToolBar.add(editQueryButton);
		editQueryButton.getAccessibleContext().setAccessibleParent(MapToolBar);
		// The edit button starts disabled whatever the check above decided. It is turned on later
		// by enableEditButton or by enableOrDisableEditAndDeleteButtonBasedOnListStatus once a
		// query is added or checked.
		editQueryButton.setEnabled(false);

		removeQueryButton.setIcon(removeQueryIcon);
		removeQueryButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipRemoveQuery")); // NOI18N
		removeQueryButton.setBorder(null);
		removeQueryButton.setFocusable(false);
		removeQueryButton.setHorizontalTextPosition(SwingConstants.CENTER);
		removeQueryButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// The read-only check just below decides the remove button's final enabled state.
		removeQueryButton.setEnabled(false);
		removeQueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeQueryButtonActionPerformed(e);
			}
		});

		removeQueryButton.setName("RemoveQueryButtonMainMapViewer"); // NOI18N
		if (isMapHistoryDBReadOnly()) {
			removeQueryButton.setEnabled(false);
		} else {
			removeQueryButton.setEnabled(true);
		}
		QueryListToolBar.add(removeQueryButton);
		removeQueryButton.getAccessibleContext().setAccessibleParent(MapToolBar);

		submitButton.setIcon(submitQueryIcon);
		submitButton.setToolTipText(SpatialArb.getString("MapViewerPanelToolTipRefresh")); // NOI18N
		submitButton.setBorder(null);
		submitButton.setFocusable(false);
		submitButton.setHorizontalTextPosition(SwingConstants.CENTER);
		submitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submitButtonActionPerformed(e);
			}
		});

		submitButton.setName("RefreshQueryButtonMainMapViewer"); // NOI18N
		QueryListToolBar.add(submitButton);
		submitButton.getAccessibleContext().setAccessibleParent(MapToolBar);

		GroupLayout dataSourcePanelLayout = new GroupLayout(dataSourcePanel);
		dataSourcePanel.setLayout(dataSourcePanelLayout);
		// Right-aligns the 82-pixel-wide connection combo box inside the toolbar. A flexible gap
		// of at least 164 pixels sits to its left.
		dataSourcePanelLayout
				.setHorizontalGroup(dataSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						GroupLayout.Alignment.TRAILING, dataSourcePanelLayout.createSequentialGroup().addContainerGap(164,
								Short.MAX_VALUE).addComponent(dbSelector.getJComboBox(), GroupLayout.PREFERRED_SIZE, 82,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		dataSourcePanelLayout.setVerticalGroup(dataSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				dbSelector.getJComboBox(), GroupLayout.PREFERRED_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

		QueryListToolBar.add(dataSourcePanel);

		QueryListPanel.add(QueryListToolBar, BorderLayout.NORTH);

		MapQuerySplitPane.setRightComponent(QueryListPanel);

		GroupLayout MapQueryPanelLayout = new GroupLayout(MapQueryPanel);
		MapQueryPanel.setLayout(MapQueryPanelLayout);
		MapQueryPanelLayout
				.setHorizontalGroup(MapQueryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
						MapQuerySplitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 300,
						Short.MAX_VALUE));
		MapQueryPanelLayout.setVerticalGroup(MapQueryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				MapQuerySplitPane, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE));

		GroupLayout topMostPanelLayout = new GroupLayout(topMostPanel);
		topMostPanel.setLayout(topMostPanelLayout);
		topMostPanelLayout.setHorizontalGroup(topMostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(MapQueryPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE));
		topMostPanelLayout.setVerticalGroup(topMostPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				MapQueryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(topMostPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(topMostPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
	}

	private void newQueryButtonActionPerformed(ActionEvent evt) {
		invokeNewQueryDialog();
	}

	/**
	 * Opens the query dialog and, if it returns a non-empty title, appends a new item to the list.
	 * The existing items are copied into a new model rather than added to the current one, because
	 * the starting model would hide any addition. The new item's layer number is the old list
	 * size, so with 3 items it gets layer 3.
	 */
	private void invokeNewQueryDialog() {
		if (!ensureConnection()) {
			return;
		}
		queryDialog = new oracle.dbtools.spatial.mapviewer.QueryEditDialog3(new JFrame(), true, jList1);
		queryDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
			}
		});
		queryDialog.setVisible(true);

		// The title and the SQL are trimmed. A blank title adds nothing, but showCache and the
		// save call below still run, with the blank title.
		String queryTitle = queryDialog.getQueryTitle().trim();
		String queryText = queryDialog.getQueryText().trim();
		String annotatedColumn = queryDialog.getAnnotatedColumnName();
		Color fillColor = queryDialog.getFillColor();
		Color lineColor = queryDialog.getLineColor();

		if (queryTitle.length() > 0) {
			DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();

			// copy
			for (int i = 0; i < jList1.getModel().getSize(); i++) {
				listModel.addElement(jList1.getModel().getElementAt(i));
			}
			// add new
			int size = jList1.getModel().getSize();
			listModel.addElement(new CheckQueryListItem(queryTitle, queryText, lineColor, fillColor, annotatedColumn, size));

			// paint
			jList1.setModel(listModel);
		}
		queryCache.showCache();
		saveQueryTitleToSleepyCatDB(queryTitle);
	}

	/**
	 * Shorthand with no connection name, so ensureConnection supplies the connection.
	 */
	@Override
	public void invokeNewQueryDialog(String title, String query, boolean ask) {
		invokeNewQueryDialog(title, query, ask, null);
	}

	/**
	 * Adds a query through the dialog when ask is true, or directly from the given title and SQL
	 * when ask is false. It returns at once when the history store is read-only. With ask false,
	 * the default colors and an empty annotation column are used, and a title that clashes with
	 * one in the list is renamed. With ask true, a clashing title is refused with an error dialog.
	 * Every existing item is unchecked and the new one is checked, so the executeQueries call at
	 * the end draws only the new query.
	 */
	public void invokeNewQueryDialog(String title, String query, boolean ask, String connName) {
		String queryText = null;
		Color fillColor = null;
		Color lineColor = null;
		String annotatedColumn = null;
		String queryTitle = null;
		boolean query_title_exists = false;
		if (isMapHistoryDBReadOnly()) {
			return;
		}
		// set the connection to the Oracle associateed with the geom/sdo
		// column
		if (connName != null && connName.length() > 0) {
			setUserPreferredConnection(connName);
		} else {
			if (!ensureConnection()) {
				return;
			}
		}

		if (ask) {
			oracle.dbtools.spatial.mapviewer.QueryEditDialog3 dialog = new oracle.dbtools.spatial.mapviewer.QueryEditDialog3(
					new JFrame(), true, title, query, jList1);
			queryDialog = dialog;
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
				}
			});

			dialog.setVisible(true);

			queryTitle = dialog.getQueryTitle();
			queryText = dialog.getQueryText();
			String originalQueryText = dialog.getQueryText();
			fillColor = dialog.getFillColor();
			lineColor = dialog.getLineColor();
			annotatedColumn = dialog.getAnnotatedColumnName();

		} else {
			queryTitle = title;
			queryText = query;
			String originalQueryText = "";
			fillColor = QueryEditDialog3.getDefaultFillColor();
			lineColor = QueryEditDialog3.getDefaultLineColor();
			annotatedColumn = "";
			query_title_exists = true;
		}
		MapViewerGeometryResultSet mvrs = MapViewerGeometryResultSet.getInstance();
		// check if it is good query
		if (!mvrs.isValidSpatialQuery(queryText)) {
			return;
		}

		if (queryTitle.length() > 0) {
			DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();

			// copy
			for (int i = 0; i < jList1.getModel().getSize(); i++) {
				CheckQueryListItem cq = (CheckQueryListItem) jList1.getModel().getElementAt(i);
				cq.setSelected(false);
				listModel.addElement(cq);
			}
			// no-ask case: if the same title already exists in the list,
			// change the title to a unique one.
			if (query_title_exists) {
				for (int i = 0; i < listModel.getSize(); i++) {
					CheckQueryListItem _cq = (CheckQueryListItem) listModel.getElementAt(i);
					if (_cq.getQueryTitle().equals(queryTitle)) {
						queryTitle = getUniqueName(title);
					}
				}
			} else {
				for (int i = 0; i < listModel.getSize(); i++) {
					CheckQueryListItem _cq = (CheckQueryListItem) listModel.getElementAt(i);
					if (_cq.getQueryTitle().equals(queryTitle)) {
						// With ask true, a duplicate title shows an error and leaves the list and
						// the history store unchanged.
						MessageDialog.critical(Ide.getMainWindow(), SpatialArb.getString("SpatialError13515"),
								SpatialArb.getString("MapViewerQueryTitleUniqnessError"), null);
						return;
					}
				}
			}

			// add new
			int size = jList1.getModel().getSize();
			// The layer number is the old list size, which places the new item after all existing
			// layers.
			CheckQueryListItem item = new CheckQueryListItem(queryTitle, queryText, lineColor, fillColor, annotatedColumn, size);
			item.setSelected(true);
			listModel.addElement(item);

			// make current query to be high-lighted
			CheckQueryListRenderer renderer = (CheckQueryListRenderer) jList1.getCellRenderer();
			int index = jList1.getModel().getSize() - 1;
			renderer.getListCellRendererComponent(jList1, item, index, true, true);

			// paint
			jList1.setModel(listModel);
			// A query was just added and checked, so edit and remove can be enabled without
			// scanning the list.
			enableEditButton(true);
			enableRemoveButton(true);
		}
		// set focus
		int index = jList1.getModel().getSize() - 1;
		jList1.setSelectedIndex(index);

		// Saves the new item under the current connection before drawing.
		saveQueryTitleToSleepyCatDB(queryTitle);

		// for drag and drop case
		executeQueries();

	}

	private void editQueryButtonActionPerformed(ActionEvent evt) {
		invokeEditQueryButtonDialog();
	}

	/**
	 * Opens the dialog filled from the selected item, then replaces that item at the same index
	 * with the edited values. The new item uses the list index as its layer number. Nothing
	 * changes when no item is selected or the item is grayed out. In the history store, the old
	 * title is deleted if the title changed; then the new title is deleted and saved again,
	 * leaving one entry for it under the current connection.
	 */
	private void invokeEditQueryButtonDialog() {
		if (!ensureConnection()) {
			return;
		}
		queryDialog = new oracle.dbtools.spatial.mapviewer.QueryEditDialog3(new JFrame(), true, jList1, true);
		queryDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
			}
		});

		int index = jList1.getSelectedIndex();
		if (index == -1) {
			return;
		}
		CheckQueryListItem cqItem = (CheckQueryListItem) jList1.getModel().getElementAt(index);
		if (cqItem.isGrayedOut()) {
			return;
		}
		String existingQueryTitle = cqItem.toString();
		String query = cqItem.getQuery();
		String annotatedColumn = cqItem.getAnnotatedColumn();
		Color fillColor = cqItem.getFillColor();
		Color lineColor = cqItem.getLineColor();
		queryDialog.updateFields(existingQueryTitle, query, lineColor, fillColor, annotatedColumn);
		queryDialog.setVisible(true);

		String queryTitle = queryDialog.getQueryTitle();
		String queryText = queryDialog.getQueryText();
		fillColor = queryDialog.getFillColor();
		lineColor = queryDialog.getLineColor();
		annotatedColumn = queryDialog.getAnnotatedColumnName();

		if (queryTitle.length() > 0) {
			// The edit button keeps the last edited text and title.
			editQueryButton.setQueryText(queryText);
			editQueryButton.setQueryTitle(queryTitle);

			// index selected before the dialog was opened
			int queryIndex = index;

			// create vector of query result set objects
			Vector v = new Vector();

			// copy existing list elements
			for (int i = 0; i < jList1.getModel().getSize(); i++) {
				v.add((CheckQueryListItem) jList1.getModel().getElementAt(i));
			}

			// edit vector element pointing to selected query
			// replace query in existing element in index
			if (queryIndex > -1) {
				v.removeElementAt(queryIndex);
				((CheckQueryListItem) jList1.getModel().getElementAt(queryIndex)).remove();
				CheckQueryListItem item = new CheckQueryListItem(queryTitle, queryText, lineColor, fillColor, annotatedColumn,
						queryIndex);
				item.setSelected(true);
				v.insertElementAt(item, queryIndex);
			}
			// update the query list box
			DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();
			for (int i = 0; i < jList1.getModel().getSize(); i++) {
				listModel.addElement(v.elementAt(i));
			}
			jList1.setModel(listModel);
			if (!existingQueryTitle.equals(queryTitle)) {

				System.out.println("existingQueryTitle=" + existingQueryTitle);
				removeQueryTitleFromSleepyCatDB(existingQueryTitle);
			}
			// Deleting before saving stops an unchanged title from being stored twice.
			removeQueryTitleFromSleepyCatDB(queryTitle);
			saveQueryTitleToSleepyCatDB(queryTitle);

		}
	}

	/**
	 * Removing needs a connection, because the history rewrite is keyed by the current connection
	 * name.
	 */
	private void removeQueryButtonActionPerformed(ActionEvent evt) {
		if (!ensureConnection()) {
			return;
		}
		removeQueryFromList();
	}

	/**
	 * Drops the selected item, then rewrites the history for the current connection. All entries
	 * for that connection are deleted, and each remaining item is saved again with its new
	 * position as its layer number, so layers stay numbered 0 to n-1 with no gaps. For example,
	 * removing the middle item of layers 0, 1, 2 leaves the other two as layers 0 and 1.
	 */
	private void removeQueryFromList() {

		DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();
		// copy
		for (int i = 0; i < jList1.getModel().getSize(); i++) {
			listModel.addElement((CheckQueryListItem) jList1.getModel().getElementAt(i));
		}
		// Without a selection nothing is removed, and the copy made above is discarded.
		int queryIndex = jList1.getSelectedIndex();
		if (queryIndex == -1) {
			return;
		}
		CheckQueryListItem cqItem = (CheckQueryListItem) jList1.getModel().getElementAt(queryIndex);

		if (cqItem.isGrayedOut()) {
			return;
		}

		if (queryIndex > -1) {
			// The title is deleted from history before the item's own remove() runs.
			removeQueryTitleFromSleepyCatDB(cqItem.getQueryTitle());
			cqItem.remove();
		}
		if (queryIndex > -1) {
			listModel.remove(queryIndex);
		}

		removeConnectionInstancesFromSleepyCatDB(getCurrentConnectionName());

		// put in new layer numbers
		for (int i = 0; i < listModel.getSize(); i++) {
			CheckQueryListItem cqitem = (CheckQueryListItem) listModel.getElementAt(i);
			cqitem.setLayerNumber(i);

			// put them back into the SleepyCat history
			saveQueryTitleToSleepyCatDB(cqitem.getQueryTitle());
		}

		// remove item from jList
		jList1.setModel(listModel);
		enableOrDisableEditAndDeleteButtonBasedOnListStatus();
	}

	/**
	 * Calls remove() on each item, empties the model and installs a new empty one. The cast holds
	 * because every model set in this class, the starting anonymous one included, is a
	 * DefaultListModel.
	 */
	private void cleanQueryLists() {

		DefaultListModel list = (DefaultListModel) jList1.getModel();

		int size = list.getSize();
		int i = 0;
		for (i = 0; i < size; i++) {
			CheckQueryListItem temp = (CheckQueryListItem) list.get(i);
			if (temp != null) {
				temp.remove();
			}
		}
		list.clear();
		DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();
		jList1.setModel(listModel);
	}

	/**
	 * Leaves marquee mode, switches to the fit state and redraws the last geometries at the
	 * panel's current size.
	 */
	private void FillButtonActionPerformed(ActionEvent evt) {
		isMarqueeZoomStateActive = false;
		MarqueeZoomButton.setIcon(marqueeZoomIcon);
		setState(STATE_ZOOM_FIT);
		refreshImage();
	}

	/**
	 * Reads the current image size before removing the image, then redraws 50 pixels larger in
	 * each direction. With no geometries the image is still removed, so the map is left blank.
	 */
	private void ZoomInButtonActionPerformed(ActionEvent evt) {
		int increment = ZOOM_IN;

		if (imagePanel != null) {
			currentImageWidth = imagePanel.getImageWidth();
			currentImageHeight = imagePanel.getImageHeight();
			imagePanel.removeImage();
		}

		isMarqueeZoomStateActive = false;
		MarqueeZoomButton.setIcon(marqueeZoomIcon);
		setState(STATE_ZOOM_IN);
		if (allGeoms != null && allGeoms.length > 0) {
			drawImage(allGeoms, (currentImageWidth + increment), (currentImageHeight + increment));
		}

	}

	/**
	 * Works like zoom in, but redraws 50 pixels smaller in each direction.
	 */
	private void ZoomOutButtonActionPerformed(ActionEvent evt) {
		int decrement = ZOOM_OUT;

		if (imagePanel != null) {
			currentImageWidth = imagePanel.getImageWidth();
			currentImageHeight = imagePanel.getImageHeight();
			imagePanel.removeImage();
		}

		isMarqueeZoomStateActive = false;
		MarqueeZoomButton.setIcon(marqueeZoomIcon);
		setState(STATE_ZOOM_OUT);
		if (allGeoms != null && allGeoms.length > 0) {
			drawImage(allGeoms, (currentImageWidth - decrement), (currentImageHeight - decrement));
		}

	}

	/**
	 * Reruns the checked queries, but only once a usable connection is in place.
	 */
	private void submitButtonActionPerformed(ActionEvent evt) {
		if (!ensureConnection()) {
			return;
		}
		executeQueries();
	}

	/**
	 * Reruns every checked query and redraws in the fit state. If the panel has not been laid out
	 * yet, so its width and height are both 0, the preferred size of 100x100 set in initComponents
	 * is used instead. If no query returns geometries, the old image has already been removed and
	 * allGeoms becomes null, so the map stays blank.
	 */
	private void executeQueries() {
		if (imagePanel != null) {
			imagePanel.removeImage();
		} else {
			imagePanel = ImagePanel.getInstance();
		}
		setState(STATE_ZOOM_FIT);
		allGeoms = queryAllGeometries();
		if (allGeoms != null && allGeoms.length > 0) {
			currentImageWidth = imagePanel.getWidth();
			currentImageHeight = imagePanel.getHeight();
			if ((currentImageWidth == 0) && (currentImageHeight == 0)) {
				Dimension pDim = imagePanel.getPreferredSize();
				if (pDim != null) {
					currentImageWidth = pDim.width;
					currentImageHeight = pDim.height;
				}
			}
			drawImage(allGeoms, currentImageWidth, currentImageHeight);
		}
	}

	/**
	 * Switches to the marquee state and redraws at the current image size. The flag is raised only
	 * while that redraw runs.
	 */
	private void MarqueeZoomButtonActionPerformed(ActionEvent evt) {
		if (!isMarqueeZoomStateActive) {
			isMarqueeZoomStateActive = true;
			currentImageWidth = imagePanel.getImageWidth();
			currentImageHeight = imagePanel.getImageHeight();
			setState(STATE_ZOOM_MARQUEE);
			if (allGeoms != null && allGeoms.length > 0) {
				drawImage(allGeoms, currentImageWidth, currentImageHeight);
			}
			isMarqueeZoomStateActive = false;
		} else {
			MarqueeZoomButton.setIcon(marqueeZoomIcon);
			isMarqueeZoomStateActive = false;
			setState(STATE_DEFAULT);
		}
	}

	/**
	 * Handles clicks on the query list. A left click toggles the clicked item's check box; a right
	 * click checks it and opens the edit dialog. Afterwards, the edit and remove buttons follow
	 * whether any item is now checked.
	 */
	private void jList1MouseClicked(MouseEvent evt) {
		JList list = (JList) evt.getSource();
		if (list.getModel().getSize() == 0) {
			return;
		}

		// Get index of item clicked
		int index = list.locationToIndex(evt.getPoint());
		// A click on an empty list area can give a negative index, so such clicks are ignored.
		if (index < 0) {
			return;
		}
		Rectangle r = list.getCellBounds(index, index);
		if (r == null) {
			return;
		}
		// locationToIndex returns the nearest cell even for a click below the last item. This
		// bounds check keeps such clicks from toggling that item.
		if (!r.contains(evt.getPoint())) {
			return;
		}

		// Toggle selected state
		CheckQueryListItem qit = (CheckQueryListItem) list.getModel().getElementAt(index);

		// set right mouse button to bring click and bring up modify dialog
		if (SwingUtilities.isRightMouseButton(evt)) {
			// A right click always checks the item, never unchecks it, before the edit dialog
			// opens.
			qit.setSelected(true);
			list.setSelectedIndex(index);
			list.repaint(list.getCellBounds(index, index));
			invokeEditQueryButtonDialog();
		} else {
			qit.setSelected(!qit.isSelected());
			list.setSelectedIndex(index);
			list.repaint(list.getCellBounds(index, index));
		}
		enableOrDisableEditAndDeleteButtonBasedOnListStatus();
	}

	// make sure there is an open database connection, asking the user to
	// choose one if none is set
	private boolean ensureConnection() {
		// Three cases are handled. With no connection, the user is asked to pick one. With a
		// closed connection, it is dropped and the map is blanked. With an open connection,
		// nothing changes. Any failure shows an error dialog whose text is the Messages prefix
		// plus the exception message, and the method returns false.
		try {
			mvrs = MapViewerGeometryResultSet.getInstance();
			if (mvrs.getDatabaseConnection() == null) {

				String selectedConnName = ConnectionSelectorUI.getConnection(
						ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"),
						ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), null, true, true);

				// A cancelled chooser returns null. The message thrown here ends up in the error
				// dialog.
				if (selectedConnName == null) {
					throw new Exception(SpatialArb.getString("SpatialError13500"));
				}

				this.setUserPreferredConnection(selectedConnName);

			} else if (mvrs.getDatabaseConnection().isClosed()) {
				// Clearing the closed connection sends the next call down the prompting branch.
				mvrs.setDatabaseConnection(null);
				drawEmptyImage();
				throw new Exception(SpatialArb.getString("SpatialError13517"));

			}

		} catch (Exception e) {
			String connectionErrorStr = "";
			MessageDialog.error(Ide.getMainWindow(), Messages.getString("ConnectionDialog.7") + e.getMessage(), connectionErrorStr,
					null);
			return false;
		}
		return true;
	}

	/**
	 * Never returns null. An empty string means there is no selector or no current connection, and
	 * callers test for it before touching history.
	 */
	@Override
	public String getCurrentConnectionName() {
		if (dbSelector != null) {
			String connName = dbSelector.getCurrentConnectionName();
			if (connName == null) {
				return "";
			}
			return connName;
		}
		return "";
	}

	/**
	 * Fetches the named connection and registers it in the selector; the override skips names that
	 * fail isOracle. It then makes it the result set's connection and the selector's current item.
	 * A null name changes nothing and still returns true. A DBException is logged and the method
	 * returns false.
	 */
	public boolean setUserPreferredConnection(String selectedConnectionName) {
		if (selectedConnectionName != null) {
			try {
				Connection conn;
				// set the Oracle Spatial Connection
				conn = Connections.getInstance().getConnection(selectedConnectionName);
				dbSelector.addConnection(selectedConnectionName);
				mvrs = MapViewerGeometryResultSet.getInstance();
				mvrs.setDatabaseConnection(conn);
				dbSelector.setCurrentConnection(selectedConnectionName);
			} catch (DBException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				return false;

			}
		}
		return true;
	}

	/**
	 * Switching connections discards the list and the image, then loads the queries stored under
	 * the new name. On a DBException, the result set's connection is cleared, so ensureConnection
	 * will prompt next time, and the list and image are cleared without loading any history.
	 */
	private void dataSourceComboBoxActionPerformed(ActionEvent evt) {
		String connName = (String) ((JComboBox) evt.getSource()).getSelectedItem();
		Connections conns = Connections.getInstance();
		try {
			Connection conn = conns.getConnection(connName);
			mvrs = MapViewerGeometryResultSet.getInstance();
			mvrs.setDatabaseConnection(conn);
			cleanQueryLists();
			drawEmptyImage();
			LoadEntireCacheFromSleepyCatDB(connName);
		} catch (DBException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			mvrs = MapViewerGeometryResultSet.getInstance();
			mvrs.setDatabaseConnection(null);
			cleanQueryLists();
			drawEmptyImage();
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}

	}

	// save to mapViewer history SleepyCatDB
	public void saveQueryTitleToSleepyCatDB(String queryTitle) {

		// Writes the list items whose title equals queryTitle, stored under the current connection
		// name. Colors are stored as Color.toString() text, which colorDecode parses back on load.
		// Nothing is written without a usable connection or when the list is empty.
		if (!ensureConnection()) {
			return;
		}
		// save your query title, sql, and the current connection name to
		// SleepyCat
		String sessionConnectionName = getCurrentConnectionName();
		if (sessionConnectionName != null && !sessionConnectionName.equals("")) {

		}
		// save each query item with connectionName
		// make sure you do not get a null pointer
		if (jList1 != null) {
			ListModel lm = jList1.getModel();
			if (lm.getSize() == 0) {
				return;
			}
			ArrayList qit = new ArrayList();

			for (int i = 0; i < lm.getSize(); i++) {
				MapViewerHistoryItem mlhis = new MapViewerHistoryItem();

				CheckQueryListItem cqli = (CheckQueryListItem) lm.getElementAt(i);
				if (cqli != null && cqli.getQueryTitle().equals(queryTitle)) {
					mlhis.setTitle(cqli.getQueryTitle());
					if (cqli.getQuery() == null) {
						mlhis.setSql("");
					} else {
						mlhis.setSql(cqli.getQuery());
					}
					// The line and fill colors must be non-null here. Their text looks like
					// java.awt.Color[r=255,g=0,b=0].
					mlhis.setLineColor(cqli.getLineColor().toString());
					mlhis.setFillColor(cqli.getFillColor().toString());
					mlhis.setAnnotationColumn(cqli.getAnnotatedColumn());
					mlhis.setConn(sessionConnectionName);
					// The stored layer number restores the item's place when history is loaded
					// again.
					mlhis.setLayerNumber(cqli.getLayerNumber());
					historyDB.put(mlhis);

				}
			}
		}
	}

	/**
	 * Writes every list item under the given connection name, without the ensureConnection check
	 * that the single-title save makes. With saveAndFlushCache true, each item's remove() is
	 * called after it is stored, while the list model itself keeps the items.
	 */
	public void saveEntireCacheToSleepyCatDB(String connName, boolean saveAndFlushCache) {
		if (jList1 != null) {
			ListModel lm = jList1.getModel();
			if (lm.getSize() == 0) {
				return;
			}
			ArrayList qit = new ArrayList();

			for (int i = 0; i < lm.getSize(); i++) {
				MapViewerHistoryItem mlhis = new MapViewerHistoryItem();

				CheckQueryListItem cqli = (CheckQueryListItem) lm.getElementAt(i);
				if (cqli != null) {
					mlhis.setTitle(cqli.getQueryTitle());
					if (cqli.getQuery() == null) {
						mlhis.setSql("");
					} else {
						mlhis.setSql(cqli.getQuery());
					}
					mlhis.setLineColor(cqli.getLineColor().toString());
					mlhis.setFillColor(cqli.getFillColor().toString());
					mlhis.setAnnotationColumn(cqli.getAnnotatedColumn());
					mlhis.setConn(connName);
					mlhis.setLayerNumber(cqli.getLayerNumber());
					historyDB.put(mlhis);
					if (saveAndFlushCache) {
						cqli.remove();
					}
				}
			}
		}
	}

	// load from mapViewer history SleepyCatDB
	public void LoadEntireCacheFromSleepyCatDB(String connName) {
		// clean the cache
		cleanQueryLists();

		// Rebuilds the list from every history item with a non-empty title whose connection
		// matches connName, ignoring case. Only the first item seen for each title is kept, so
		// repeated entries with the same title and connection become one. The kept items are
		// sorted with CheckQueryListItemComparator and keep the layer numbers read from history.
		DefaultListModel listModel = new DefaultListModel<CheckQueryListItem>();
		Vector _vtitle = new Vector();
		MapViewerHistoryItem[] mvHistArray = historyDB.getAllHistoryItems();
		Vector vHist = new Vector(mvHistArray.length);

		for (int i = 0; i < mvHistArray.length; i++) {
			MapViewerHistoryItem mhi = mvHistArray[i];
			if (mhi != null) {
				String _title = mhi.getTitle();
				if (_title != null && _title.length() > 0) {
					String _sql = mhi.getSql();
					String _anno_column = mhi.getAnnotationColumn();
					Color _line_color = colorDecode(mhi.getLineColor());
					Color _fill_color = colorDecode(mhi.getFillColor());
					String _conn = mhi.getConn();
					int _layer_number = mhi.getLayerNumber();

					// connName must be non-null. A stored connection that is null simply does not
					// match.
					if (connName.equalsIgnoreCase(_conn)) {
						if (!_vtitle.contains(_title)) {
							_vtitle.add(_title);
							vHist.add(new CheckQueryListItem(_title, _sql, _line_color, _fill_color, _anno_column, _layer_number));
						}
					}
				}
			}
		}

		CheckQueryListItem[] cqis = new CheckQueryListItem[vHist.size()];

		vHist.copyInto(cqis);
		//sort by showing position
		Arrays.sort(cqis, new CheckQueryListItemComparator());
		for (int i = 0; i < cqis.length; i++) {
			listModel.addElement(cqis[i]);
		}

		// paint
		jList1.setModel(listModel);
	}

	// remove mapViewer history from SleepyCatDB
	public void removeQueryTitleFromSleepyCatDB(String queryTitle) {
		// Deletes the title only for the current connection. With no current connection name,
		// nothing is deleted.
		if (!ensureConnection()) {
			return;
		}
		// remove the query title stored for the current connection
		String sessionConnectionName = getCurrentConnectionName();
		if (sessionConnectionName != null && !sessionConnectionName.equals("")) {

			historyDB.deleteByTitle(queryTitle, sessionConnectionName);
		}

	}

	// remove mapViewer history from SleepyCatDB
	private void removeConnectionInstancesFromSleepyCatDB(String connName) {
		// remove every entry stored for the given connection
		if (connName != null && !connName.equals("")) {
			// A null or empty name deletes nothing.
			historyDB.deleteByConnection(connName);

		}

	}

	/**
	 * Prints the query cache and the full history store to standard output between marker lines,
	 * with markText identifying the call site.
	 */
	public void showSleepCatHistoryAndQueryCache(String markText) {

		System.out.println("/////////////////////////////////////////////////////////////////////////////////");
		System.out.println("showSleepCatHistoryAndQueryCache: " + markText + " =============================================================");
		System.out.println("- showSleepCatHistoryAndQueryCache - (show Query cache) ------------------ ");
		queryCache.showCache();
		System.out.println("- showSleepCatHistoryAndQueryCache - (end  Query cache) ------------------ ");
		System.out.println("                                  ************ ");
		System.out.println("- showSleepCatHistoryAndQueryCache - Begin SleepyCat history ==============");
		historyDB.showHistory();
		System.out.println("- showSleepCatHistoryAndQueryCache - End SleepyCat history ================");
		System.out.println("showSleepCatHistoryAndQueryCache: " + markText + " =============================================================");
		System.out.println("//////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * Redraws the last geometries at the panel's actual size rather than at currentImageWidth and
	 * currentImageHeight, so after zooming this returns to an image the size of the panel.
	 */
	public void refreshImage() {
		if (imagePanel != null) {
			imagePanel.removeImage();
			int width = imagePanel.getWidth();
			int height = imagePanel.getHeight();
			if (allGeoms != null && allGeoms.length > 0) {
				drawImage(allGeoms, width, height);
			}

		}
	}

	/**
	 * Runs each checked item's query in list order and wraps each result in a MapGeometry,
	 * together with that item's colors, annotation column and layer number. Returns null when no
	 * query produced geometries; otherwise it also stores the array in MapGeometryCache.
	 */
	public MapGeometry[] queryAllGeometries() {
		// retrieve map data
		int items = jList1.getModel().getSize();
		MapViewerGeometryResultSet mvrs = MapViewerGeometryResultSet.getInstance();
		Vector allGeometryListVec = new Vector();
		for (int i = 0; i < items; i++) {
			if (((CheckQueryListItem) jList1.getModel().getElementAt(i)).isSelected()) {
				selectedQuery = ((CheckQueryListItem) jList1.getModel().getElementAt(i)).getQuery();
				Color lc = ((CheckQueryListItem) jList1.getModel().getElementAt(i)).getLineColor();
				Color fc = ((CheckQueryListItem) jList1.getModel().getElementAt(i)).getFillColor();
				String col = ((CheckQueryListItem) jList1.getModel().getElementAt(i)).getAnnotatedColumn();
				int layerNo = ((CheckQueryListItem) jList1.getModel().getElementAt(i)).getLayerNumber();
				// check if it is good query
				if (!mvrs.isValidSpatialQuery(selectedQuery)) {
					selectedQuery = null;
				}

				if (selectedQuery != null && selectedQuery.length() > 0) {
					try {

						// setQuery and getGeometryObjects share the result set's state, so the
						// queries run one after another.
						mvrs.setQuery(selectedQuery);
						AnnotatedGeometry[] anotatedGeomArray = mvrs.getGeometryObjects();
						if (anotatedGeomArray != null) {
							allGeometryListVec.add(new MapGeometry(selectedQuery, lc, fc, anotatedGeomArray, col, layerNo));
						}
					} catch (SQLException e) {
						// On an SQL error the results collected so far are dropped and the error
						// message is shown.
						allGeometryListVec = null;
						Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
						MessageDialog.error(Ide.getMainWindow(), e.getMessage(), "", null);
					} catch (Exception e) {
						allGeometryListVec = null;
						Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
						MessageDialog.error(Ide.getMainWindow(), e.getMessage(), "", null);
					}
				}
			}
		}
		if (allGeometryListVec == null || allGeometryListVec.size() == 0) {
			return null;
		}

		MapGeometry[] geometryList = new MapGeometry[allGeometryListVec.size()];
		allGeometryListVec.copyInto(geometryList);
		allGeometryListVec = null;
		MapGeometryCache.getInstance().setMapCache(geometryList);
		return (geometryList);
	}

	/**
	 * Renders the geometries into an image of the given size and hands it to ImagePanel. The size
	 * actually rendered becomes currentImageWidth and currentImageHeight, which the zoom buttons
	 * and drawImage(geometryList) build on. A null image leaves the panel as it was; any error is
	 * logged and shown in a dialog.
	 */
	public void drawImage(MapGeometry[] geometryList, int width, int height) {
		try {

			Image image2 = new MapViewerRenderer().getImage2(geometryList, width, height);
			if (image2 == null) {
				return;
			}
			imagePanel = ImagePanel.getInstance();
			imagePanel.setImage(image2);
			currentImageWidth = image2.getWidth(null);
			currentImageHeight = image2.getHeight(null);
			image2.flush();
			image2 = null;
			System.gc();
		} catch (Exception e2) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e2.getStackTrace()[0].toString(), e2);
			MessageDialog.critical(this, SpatialArb.getString("MapViewerWarning") + e2.getMessage(), "", null);
		}

	}

	/**
	 * Redraws at the last rendered size.
	 */
	public void drawImage(MapGeometry[] geometryList) {

		drawImage(geometryList, currentImageWidth, currentImageHeight);
	}

	/**
	 * Queries the checked items again. When the MapGeometry built for the external geometry
	 * reports that it contains them, the map is blanked and redrawn with the external geometry
	 * highlighted. With no results, or no containment, the current image stays.
	 */
	public void highLightExternalGeometryInMap(JGeometry externalGeometry) {
		MapGeometry[] geometryList = queryAllGeometries();
		if (geometryList == null || geometryList.length == 0) {
			return;
		}

		// The external geometry gets no query text and is colored red and black.
		MapGeometry[] externalMapGeometryList = new MapGeometry[] { new MapGeometry(null, Color.red, Color.black,
				new AnnotatedGeometry[] { new AnnotatedGeometry(externalGeometry) }) };

		MapGeometry externalMapGeometry = externalMapGeometryList[0];

		if (externalMapGeometry.contains(geometryList)) {
			drawEmptyImage();
			drawHighLightedImage(geometryList, externalMapGeometry);
		}

	}

	/**
	 * Renders at three times the panel size, so a 600x400 panel gives a 1800x1200 image. The point
	 * from getHiLiteCoordinates is passed to ImagePanel along with the image. Errors are only
	 * logged; no dialog is shown.
	 */
	public void drawHighLightedImage(MapGeometry[] geometryList, MapGeometry externalMapGeometry) {
		int zoomFactor = 3;
		try {
			imagePanel = ImagePanel.getInstance();
			MapViewerRenderer mvRenderer = new MapViewerRenderer();
			Image image = mvRenderer.getHighLightedImage(geometryList, externalMapGeometry, (imagePanel.getWidth() * zoomFactor),
					(imagePanel.getHeight() * zoomFactor));
			if (image == null) {
				return;
			}
			Point highlightedMapPoint = mvRenderer.getHiLiteCoordinates();
			imagePanel.setImage(image, highlightedMapPoint, true);
			currentImageWidth = image.getWidth(null);
			currentImageHeight = image.getHeight(null);
			image.flush();
			image = null;
			System.gc();
		} catch (Exception e2) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e2.getStackTrace()[0].toString(), e2);
		}
	}

	/**
	 * Fetches the panel again, so this works even after cleanStaticReferences.
	 */
	public void drawEmptyImage() {
		imagePanel = ImagePanel.getInstance();
		imagePanel.removeImage();
	}

	/**
	 * Parses the text written by saveQueryTitleToSleepyCatDB back into a Color. For example,
	 * "java.awt.Color[r=255,g=0,b=0]" loses its prefix and closing bracket, giving
	 * "r=255,g=0,b=0"; that is split on commas and the r=, g= and b= labels are removed, giving
	 * new Color(255, 0, 0). Text with fewer than three parts, or parts that are not numbers,
	 * throws.
	 */
	private Color colorDecode(String rgbValue) {
		// Strip the class name prefix of the Color.toString() form
		String implClassName = "javax.swing.plaf.ColorUIResource";
		String val = "";
		if (rgbValue.startsWith(implClassName)) {
			val = rgbValue.replace(implClassName + "[", "");
		} else {
			val = rgbValue.replace("java.awt.Color[", "");
		}
		val = val.replace("]", "");
		val = val.trim();

		// Parse the parts that are like r=0 ..etc as well
		StringTokenizer tokens = new StringTokenizer(val, ",");
		String sr, sg, sb;
		sr = tokens.nextToken().trim();
		sg = tokens.nextToken().trim();
		sb = tokens.nextToken().trim();

		// Strip the component names and parse the integer values
		sr = sr.replace("r=", "");
		sg = sg.replace("g=", "");
		sb = sb.replace("b=", "");
		int r = Integer.parseInt(sr);
		int g = Integer.parseInt(sg);

		int b = Integer.parseInt(sb);
		Color ret = new Color(r, g, b);

		return ret;
	}

	/**
	 * Lets the shared image panel be released. Later draws fetch it again from
	 * ImagePanel.getInstance.
	 */
	public static void cleanStaticReferences() {
		imagePanel = null;
	}

	public HelpInfo getHelpInfo() {
		// Help topic id for this panel.
		return new HelpInfo("f1_mapview_html");
	}

	/**
	 * Puts back the plain marquee icon.
	 */
	protected void resetMarqueeButton() {
		MarqueeZoomButton.setIcon(marqueeZoomIcon);
	}

	/**
	 * Appends _0, _1 and so on to s until queryCache no longer contains the name. A name not in
	 * the cache is returned unchanged.
	 */
	private String getUniqueName(String s) {
		int i = 0;
		String s1 = s;
		while (queryCache.containsKey(s1)) {
			s1 = s + "_" + i++;
		}
		return s1;
	}

	public void enableRemoveButton(boolean b) {
		removeQueryButton.setEnabled(b);
	}

	public void enableEditButton(boolean b) {
		editQueryButton.setEnabled(b);
	}

	/**
	 * If the history store is read-only, both buttons are disabled. Otherwise they are enabled
	 * exactly when at least one list item is checked, whether or not any item is selected.
	 */
	private void enableOrDisableEditAndDeleteButtonBasedOnListStatus() {
		if (isMapHistoryDBReadOnly()) {
			enableEditButton(false);
			enableRemoveButton(false);
			return;
		}
		boolean atLeastOneQueryIsSelected = false;
		// enable the edit and remove buttons only if there are selections
		for (int indexItem = 0; indexItem < jList1.getModel().getSize(); indexItem++) {
			if (((CheckQueryListItem) jList1.getModel().getElementAt(indexItem)).isSelected()) {
				atLeastOneQueryIsSelected = true;
				break;
			}
		}
		if (atLeastOneQueryIsSelected == true) {
			this.enableEditButton(true);
			this.enableRemoveButton(true);
		} else {
			this.enableEditButton(false);
			this.enableRemoveButton(false);
		}
	}

	// Variables declaration - do not modify

	private JPanel QueryListPanel;
	private JPanel dataSourcePanel;
	private JLabel dataSourcesLabel;
	private JComboBox dataSourceComboBox;
	private JButton FillButton;
	private JToolBar MapToolBar;
	private JPanel MapPanel;
	private JSplitPane MapQuerySplitPane;
	private JPanel MapQueryPanel;
	/**
	 * The query list, holding CheckQueryListItem entries. Each change installs a new model rather
	 * than editing the current one.
	 */
	private QueryListHandler jList1;
	private JScrollPane jScrollPane1;
	private JLabel queryLabel;
	private JButton newQueryButton;
	/**
	 * Edit button that also keeps the title and text of the last edit.
	 */
	private QueryButton editQueryButton;
	private JButton removeQueryButton;
	private JButton submitButton;
	private JToolBar QueryListToolBar;
	private JLabel mapHeightLabel;
	private JTextField mapHeightTextField;
	private JLabel mapWidthLabel;
	private JToolBar jToolBar1;
	private JTextField mapWidthTextField;
	private JPanel toolbarPanel;
	private JPanel QueryPanel;
	private JButton ZoomInButton;
	private JButton ZoomOutButton;
	private JButton MarqueeZoomButton;
	private JPanel topMostPanel;
	// End of variables declaration

	private QueryEditDialog3 queryDialog;

	private Icon panIcon;
	private Icon zoomInIcon;
	private Icon zoomOutIcon;
	private Icon fitIcon;
	private Icon marqueeOverIcon;
	private Icon marqueeDownIcon;
	private Icon marqueeZoomIcon;
	private Icon newQueryIcon;
	private Icon editQueryIcon;
	private Icon removeQueryIcon;
	private Icon submitQueryIcon;

}
