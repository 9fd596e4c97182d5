/*
 * Adds two result-grid context-menu entries for a single SDO_GEOMETRY cell: one draws the shape as
 * a small image in a dialog, and the other hands it to the map viewer controller. canShow stores
 * the right-clicked cell's STRUCT in geomData and handleEvent reads it, so the menu check must
 * come before the action. The show-shape action loads a JGeometry in a background task and renders
 * a 100 by 100 icon into img for 2D polygons and multipolygons. On the Swing event thread it then
 * shows that icon or a warning dialog. The identify action loads and checks the geometry directly
 * on the calling thread, and one singleton instance shares geom, img and dlg across these steps.
 */
package oracle.dbtools.spatial.actions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.mapviewer.MapViewerController3;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.sdovis.XFViewPort;
import oracle.sdovis.style.StyleColor;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * _table, used throughout but not declared here, is the inherited grid the menu was opened on.
 */
public class SpatialShowGeometry extends GridContextMenuItem {
    private static SpatialShowGeometry _instance;
    public static final String SPATIAL_SHOW_GEOMETRY_TITLE = "SpatialShowGeometry";
    public static final int SPATIAL_SHOW_GEOMETRY_ID = Ide.findOrCreateCmdID(SPATIAL_SHOW_GEOMETRY_TITLE);
    public static IdeAction SPATIAL_SHOW_GEOMETRY = null;

    public static final String IDENTIFY_GEOMETRY_TITLE_IN_MAP = "IdentifyGeometryInMap";
    public static final int IDENTIFY_GEOMETRY_ID_IN_MAP = Ide.findOrCreateCmdID(IDENTIFY_GEOMETRY_TITLE_IN_MAP);
    /**
     * Both actions are static, created once in initAction and shared by every instance;
     * handleEvent tells the two entries apart by command id.
     */
    public static IdeAction IDENTIFY_GEOMETRY_IN_MAP = null;
    /**
     * Cell value captured by canShow; null when the clicked cell holds no STRUCT.
     */
    private STRUCT geomData = null;
    /**
     * Written by the background task and read on the event thread in taskFinished; reset to null
     * at the start of each handleEvent.
     */
    JGeometry geom = null;
    /**
     * Set only when a 2D polygon or multipolygon renders successfully; when it is null,
     * showGeomShape shows the Only2DShapes warning instead of an image.
     */
    ImageIcon img = null;
    /**
     * Kept in a field so the dialog's own action listener can dispose of it.
     */
    JEWTDialog dlg = null;

    private SpatialShowGeometry() {
        initAction();
    }

    private void initAction() {
        // Each action is created only if absent, so a repeated construction keeps the objects
        // already registered.
        if (SPATIAL_SHOW_GEOMETRY == null) {
            SPATIAL_SHOW_GEOMETRY =
                    createAction(SPATIAL_SHOW_GEOMETRY_ID, StringUtils.stripMnemonic(SpatialArb.getString("ShowGeometry")),
                                 null);
        }
        if (IDENTIFY_GEOMETRY_IN_MAP == null) {
            IDENTIFY_GEOMETRY_IN_MAP =
                    createAction(IDENTIFY_GEOMETRY_ID_IN_MAP, StringUtils.stripMnemonic(SpatialArb.getString("IdentifyGeometry")),
                                 null);
        }
    }

    public static SpatialShowGeometry getInstance() {
        if (_instance == null) {
            _instance = new SpatialShowGeometry();
        }
        return _instance;
    }

    protected boolean canShow(ContextMenu contextMenu) {
        // Cleared first so a stale value from an earlier menu cannot pass the checks below.
        geomData = null;

        Object o = contextMenu.getContext().getEvent().getSource();
        if (!(o instanceof ResultSetTable))
            return false;
        else {
            // Both the row and the column under the mouse are needed, because only the clicked
            // cell is tested.
            int row = _table.rowAtPoint(((MouseEvent) contextMenu.getContext().getEvent()).getPoint());
            int col = _table.columnAtPoint(((MouseEvent) contextMenu.getContext().getEvent()).getPoint());
            //row and column needs to be converted to model index
            row = _table.convertRowIndexToModel(row);
            // Column conversion matters once the user reorders columns; view column 0 may be model
            // column 3.
            col = _table.convertColumnIndexToModel(col);
            Object val = _table.getModel().getValueAt(row, col);
            try {
                // A non-STRUCT value leaves geomData null and falls through to return false.
                if (val instanceof oracle.sql.STRUCT)
                    geomData = (oracle.sql.STRUCT) val;

                if (geomData != null) {
                    // A STRUCT of any other object type hides the entries.
                    if (!geomData.getSQLTypeName().equals("MDSYS.SDO_GEOMETRY")) {
                        return false;
                    }
                } else
                    return false;

            } catch (Exception localException) {
                // Failure to read the type name also hides the entries.
                return false;
            }
        }

        return true;
    }

    protected void createAndShowMenu(ContextMenu contextMenu) {
        // Both items are added together, so either both entries appear or neither does.
        JMenuItem showGeom = contextMenu.createMenuItem(SPATIAL_SHOW_GEOMETRY);
        showGeom.setText(SpatialArb.getString("ShowGeometryShape"));
        contextMenu.add(showGeom);
        JMenuItem identifyGeom = contextMenu.createMenuItem(IDENTIFY_GEOMETRY_IN_MAP);
        identifyGeom.setText(SpatialArb.getString("IdentifyShapeInMap"));
        contextMenu.add(identifyGeom);
    }

    /**
     * Renders the geometry into a 100 by 100 RGB image with a white background, fitting its
     * bounding box into the inner area; returns null if styling the shape throws.
     */
    private ImageIcon generateGeometryIcon(JGeometry geom) {
        StyleColor sc = new StyleColor(Color.red, Color.black);

        int w = 100;
        int h = 100;

        Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);

        XFViewPort viewPort = new XFViewPort();
        // The device view leaves a 2-pixel margin on every side: origin (2, 2), width and height
        // 96.
        viewPort.setDeviceView(new Rectangle2D.Double(2, 2, w - 4, h - 4));

        // For a 2D geometry getMBR gives min x, min y, max x, max y. For example, [10, 20, 30, 60]
        // gives a data view at (10, 20) of width 20 and height 40, which the viewport's transform
        // maps onto the 96 by 96 device area.
        double[] mbr = geom.getMBR();
        double dw = mbr[2] - mbr[0];
        double dh = mbr[3] - mbr[1];
        Rectangle2D dataView = new Rectangle2D.Double(mbr[0], mbr[1], dw, dh);
        viewPort.setDataView(dataView);

        AffineTransform t = viewPort.getAffineTransform();
        // The shape is built with the viewport transform already applied, so its coordinates are
        // pixels in the image.
        Shape shp = geom.createShape(t, true);
        try {

            // Draws the shape on the image's graphics with the red and black style, passing the
            // geometry type.
            sc.apply(null, g, shp, geom.getType(), null);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return null;
        }
        // Graphics are released after drawing; the finished image is then wrapped in an icon.
        g.dispose();
        return new ImageIcon(image);

    }

    /**
     * Builds a one-page dialog with the message in a centred label, shows it centred on the IDE
     * main window, and disposes of it when the dialog reports an action.
     */
    private void warnGeomShapeNotDisplayed(String textStatus) {
        PropertyPanel panel = new PropertyPanel();
        String title = SpatialArb.getString("GenerateImageError");
        JLabel msgText = new JLabel(textStatus, JLabel.CENTER);
        panel.addSingleComp(msgText);
        panel.setBackground(UIManager.getColor("EWTDialog.background"));
        dlg = (JEWTDialog) OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
        dlg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dlg.dispose();
            }
        });
        Dimension d = panel.getPreferredSize();
        // The dialog is 100 pixels larger than the panel's preferred size in each direction; a 150
        // by 40 panel gives a 250 by 140 dialog.
        int height = (int) d.getHeight() + 100;
        int width = (int) d.getWidth() + 100;

        dlg.setSize(width, height);
        dlg.setPreferredSize(width, height);
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible(true);
    }

    /**
     * Displays img, the icon rendered by the background task, in a dialog sized and placed like
     * the warning; a null img falls back to the Only2DShapes warning.
     */
    private void showGeomShape(JGeometry geom) {
        PropertyPanel panel = new PropertyPanel();
        String title = SpatialArb.getString("GenerateImage");
        if (img == null) {
            warnGeomShapeNotDisplayed(SpatialArb.getString("Only2DShapes"));
            return;
        }

        panel.addSingleComp(new JLabel(img, JLabel.CENTER));
        panel.setBackground(UIManager.getColor("EWTDialog.background"));
        dlg = (JEWTDialog) OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);

        dlg.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    dlg.dispose();
                }
            });
        Dimension d = panel.getPreferredSize();
        int height = (int) d.getHeight() + 100;
        int width = (int) d.getWidth() + 100;

        dlg.setSize(width, height);
        dlg.setPreferredSize(width, height);
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible(true);
    }

    /**
     * Hands the geometry to the shared map viewer controller instance.
     */
    private void showGeometryShapeInMap(JGeometry geom) {
        MapViewerController3.getInstance().processNonMapviewerGeometry(geom);
    }

    public boolean handleEvent(IdeAction action, Context context) {
        // Cleared so that a failed load does not reuse a geometry from an earlier call.
        geom = null;
        if (action.getCommandId() == SPATIAL_SHOW_GEOMETRY_ID) {
            RaptorTask longTask =
                new RaptorTask<Object>("", false, IRaptorTaskRunMode.IDE_STATUSBAR) {
                    @Override
                    protected Object doWork() throws TaskException {
                        // Runs off the event thread: it loads the stored STRUCT into a JGeometry
                        // and renders an icon only for 2D polygons and multipolygons. Any
                        // throwable is logged, and the task still completes normally.
                        try {
                            geom = JGeometry.load(geomData);
                            if (geom.getDimensions() == 2) {
                                int type = geom.getType();
                                if ((type == JGeometry.GTYPE_POLYGON) ||
                                    (type == JGeometry.GTYPE_MULTIPOLYGON)) {
                                    img = generateGeometryIcon(geom);
                                }
                            }
                        } catch (Throwable t) {
                            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                            t.getStackTrace()[0].toString(), t);
                        }
                        return null;
                    }
                };
            // Only a normal finish shows any UI; failure and cancellation are logged.
            longTask.getDescriptor().addListener(new RaptorTaskAdapter() {
                        public void taskFailed(RaptorTaskEvent event) {
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                        }

                        public void taskCancelled(RaptorTaskEvent event) {
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
                                RaptorTaskUtils.getErrorMessage(event.getThrowable()));
                        }

                        public void taskFinished(RaptorTaskEvent event) {
                            // Dialogs are built on the Swing event thread. The same 2D polygon
                            // test as in doWork chooses between the image dialog and the warning,
                            // so points, lines and non-2D geometries get the warning.
                            SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            try {
                                                if (geom.getDimensions() == 2) {
                                                    int type = geom.getType();
                                                    if ((type == JGeometry.GTYPE_POLYGON) ||
                                                        (type == JGeometry.GTYPE_MULTIPOLYGON)) {
                                                        showGeomShape(geom);
                                                    } else {
                                                        warnGeomShapeNotDisplayed(SpatialArb.getString("Only2DShapes"));
                                                    }
                                                } else {
                                                    warnGeomShapeNotDisplayed(SpatialArb.getString("Only2DShapes"));
                                                }

                                            } catch (Exception localException) {
                                                // Exceptions here, including one raised when a
                                                // failed load left geom null, are logged with the
                                                // first stack frame as the message.
                                                Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                                                                localException.getStackTrace()[0].toString(),
                                                                                                localException);
                                            }
                                        }
                                    });
                        }
                    });
            RaptorTaskManager.getInstance().addTask(longTask);
            return true;
        } else if (action.getCommandId() == IDENTIFY_GEOMETRY_ID_IN_MAP) {
            System.out.println("action.getCommandId() =" + action.getCommandId());
            try {
                // This branch loads on the calling thread, unlike the show-shape branch; a load
                // failure is logged and the command is reported as not handled.
                geom = JGeometry.load(geomData);
            } catch (Throwable t) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, t.getStackTrace()[0].toString(), t);
                return false;
            }
            // Only 2D geometries go to the map; any other gets the warning and a false return.
            if (geom.getDimensions() != 2) {
                warnGeomShapeNotDisplayed(SpatialArb.getString("Only2DShapes"));

                return false;
            }

            showGeometryShapeInMap(geom);
            return true;
        }


        return false;
    }

    /**
     * Always enabled; canShow decides whether the entries appear.
     */
    public boolean update(IdeAction ideAction, Context context) {
        return true;
    }

}
