/*
 * Draws spatial geometries into in-memory RGB images, either one geometry scaled to its own
 * bounding box or whole arrays of MapGeometry layers. For layer arrays, each drawing method fills
 * a background, builds an XFViewPort that maps data coordinates to pixels, and then paints each
 * layer with a StyleColor made from that layer's line and fill colours. Where a layer names an
 * annotation column, the matching annotation value is written at each geometry's box centre. The
 * layer colours are written into the shared style and fill fields and stay there after the call,
 * so they also change what a later single-geometry icon uses. The highlighted render also records
 * where the highlighted shape lands in pixels.
 */
package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import oracle.sdovis.XFViewPort;
import oracle.sdovis.style.StyleColor;
import oracle.spatial.geometry.JGeometry;

public class MapViewerRenderer {

    /**
     * Caller-chosen or layer-set colours. While null, getStyleColor and getFillColor fall back to
     * the default colours.
     */
    private Color sColor = null;
    private Color fColor = null;

    private Color defaultStyleColor;
    private Color defaultFillColor;
    /**
     * The RGB that the drawing methods fill behind each map.
     */
    private Color backgroundColor;

    /**
     * The size used by generateGeometryIcon(JGeometry). The getters raise any value below the 500
     * default back to 500.
     */
    private int mapWidth = 0;
    private int mapHeight = 0;

    private int defaultMapWidth = 0;
    private int defaultMapHeight = 0;

    private MapViewerGeometryResultSet mvgrs = null;

    /**
     * Pixel centre of the last highlight shape that generatetHighLightedImageMapGeometryIcon drew
     * without error. It is null until then.
     */
    private Point hiLiteCoordinates= null;

    final private boolean DEBUG = false;

    public MapViewerRenderer() {

        mvgrs = MapViewerGeometryResultSet.getInstance();

        // Default colours, returned by getStyleColor/getFillColor until a colour is set.
        defaultStyleColor = Color.blue;
        defaultFillColor = Color.black;
        backgroundColor = new Color(153, 204, 255);
        // 500 serves both as the starting size and as the floor that getMapWidth and getMapHeight
        // enforce.
        defaultMapWidth = mapWidth = 500;
        defaultMapHeight = mapHeight = 500;
    }

    public void setStyleColor(Color c) {
        sColor = c;
    }

    public void setFillColor(Color c) {
        fColor = c;
    }

    public Color getStyleColor() {
        if (sColor == null) {
            return defaultStyleColor;
        } else {
            return sColor;
        }
    }

    public Color getFillColor() {
        if (fColor == null) {
            return defaultFillColor;
        } else {
            return fColor;
        }
    }

    public Color getDefaultStyleColor() {
        return defaultStyleColor;
    }

    public Color getDefaultFillColor() {
        return defaultFillColor;
    }

    public void setHiLiteCoordinates(Point val){
        hiLiteCoordinates = val;
    }

    public Point getHiLiteCoordinates(){
        return hiLiteCoordinates;
    }

    /**
     * A zoom of 1 or less returns the stored point unchanged. A larger zoom multiplies both axes,
     * e.g. zoom 3 on (10,20) gives (30,60). With zoom above 1 the stored point must already be
     * set, or the dereference throws.
     */
    public Point getZoomedHiLiteCoordinates(int zoom){
        if (zoom <= 1){
            return getHiLiteCoordinates();
        }
        else{
            return new Point(zoom * getHiLiteCoordinates().x, zoom * getHiLiteCoordinates().y);
        }
    }

    public void setMapWidth(int value) {
        mapWidth = value;
    }

    public void setMapHeight(int value) {
        mapHeight = value;
    }

    /**
     * A value below 500 is overwritten in the field with 500, so setMapWidth(300) followed by
     * getMapWidth() yields 500. Values of 500 or more pass through unchanged.
     */
    public int getMapWidth() {
        if (mapWidth < defaultMapHeight) {
            mapWidth = defaultMapWidth;
        }
        return mapWidth;
    }

    public int getMapHeight() {
        // Same floor as the width: a height below 500 is stored back as 500 before it is returned.
        if (mapHeight < defaultMapHeight) {
            mapHeight = defaultMapHeight;
        }
        return mapHeight;
    }

    public ImageIcon generateGeometryIcon(JGeometry jg) {
        // Always renders at the current size, which the getters keep at 500 by 500 or larger.
        return generateGeometryIcon(jg, getMapWidth(), getMapHeight());
    }

    /**
     * Returns null only when jg is null, because sc is freshly constructed. Otherwise the whole
     * geometry is fitted into an image of mapW by mapH.
     */
    private ImageIcon generateGeometryIcon(JGeometry jg, int mapW, int mapH) {

        StyleColor sc = new StyleColor(getFillColor(), getStyleColor());

        if (sc != null && jg != null) {

            Image i = new BufferedImage(mapW, mapH, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = (Graphics2D) i.getGraphics();
            g2.setColor(new Color(153, 204, 255));
            g2.fillRect(0, 0, mapW, mapH);

            XFViewPort xfvp = new XFViewPort();
            // The device rectangle starts at (2,2) but keeps the full image size, so the drawing
            // target is shifted two pixels from the image origin.
            xfvp.setDeviceView(new Rectangle2D.Double(2, 2, mapW, mapH));
            // getMBR is read as minX, minY, maxX, maxY, as the width and height subtractions below
            // assume.
            double[] bMBR = jg.getMBR();
            double width = bMBR[2] - bMBR[0];
            double height = bMBR[3] - bMBR[1];

            xfvp.setStrict(true);
            xfvp.setDataView(new Rectangle2D.Double(bMBR[0], bMBR[1], width, height));

            // The view port's transform turns data coordinates into pixels while the shape is
            // built.
            Shape s = jg.createShape(xfvp.getAffineTransform(), true);

            try {
                // The image is still returned if painting fails part-way.
                sc.apply(null, g2, s, jg.getType(), null);
            } catch (Exception ex) {
                // drawing errors are ignored, the icon is returned as far as it was drawn
            }

            g2.dispose();
            sc = null;
            return new ImageIcon(i);
        }
        return null;
    }

    /**
     * Produces a w by h image filled with a fixed dark grey. It draws no geometry.
     */
    public Image getEmptyImage(int w, int h){
        Image i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) i.getGraphics();
        g2.setColor(new Color(64, 64, 64));
        g2.fillRect(0, 0, w, h);
        g2.dispose();
        return i;
    }

    public Image getImage(ImageIcon ii) {
        return ii.getImage();
    }

    public Image getImage(JGeometry jg) {
        return getImage(generateGeometryIcon(jg));
    }

    public Image getImage(JGeometry jg, int w, int h) {
        return getImage(generateGeometryIcon(jg, w, h));
    }

    public Image getHighLightedImage(MapGeometry[] mgArray,
                                     MapGeometry mgHighLight,
                                     int w,
                                     int h) {
        return getImage(generatetHighLightedImageMapGeometryIcon(mgArray, mgHighLight, w, h));
    }

    /**
     * Draws every layer of mgArray fitted to the union box of all their geometries, then paints
     * mgHighLight's geometries on top in a separate style within the same frame. If mgArray holds
     * no geometries, the envelope step reads index 0 of empty arrays and throws
     * ArrayIndexOutOfBoundsException.
     */
    public ImageIcon generatetHighLightedImageMapGeometryIcon(MapGeometry[] mgArray,
                                                     MapGeometry mgHighLight,
                                                     int w,
                                                     int h) {
        double[] bMBR = new double[4];
        Color c1 = null;
        Color c2 = null;
        AnnotatedGeometry[] agArray;
        Image i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D) i.getGraphics();
        g2.setColor(new Color(153, 204, 255));
        g2.fillRect(0, 0, w, h);
        XFViewPort xfvp = new XFViewPort();
        xfvp.setDeviceView(new Rectangle2D.Double(2, 2, w, h));
        xfvp.setStrict(true);
        Shape s;
        StyleColor sc;

        // First we find encloding envelope of the layers
        Vector agVector = new Vector();

        // All layers are flattened into one list so that the envelope covers every geometry of
        // every layer.
        for (int i1 = 0; i1 < mgArray.length; i1++) {

            agArray = mgArray[i1].getGeometries();

            for (int j = 0; j < agArray.length; j++) {
                agVector.add(agArray[j]);
            }
        }

        agArray = new AnnotatedGeometry[agVector.size()];
        agVector.copyInto(agArray);
        double[] x1s = new double[agArray.length];
        double[] x2s = new double[agArray.length];
        double[] y1s = new double[agArray.length];
        double[] y2s = new double[agArray.length];

        double[] tempMBR;

        for (int j = 0; j < agArray.length; j++) {
            tempMBR = agArray[j].getGeometry().getMBR();
            x1s[j] = tempMBR[0];
            y1s[j] = tempMBR[1];
            x2s[j] = tempMBR[2];
            y2s[j] = tempMBR[3];
        }


        // Sorting each coordinate list ascending puts the smallest minimum first and the largest
        // maximum last. For example, boxes (0,0,2,1) and (-1,3,4,5) give the envelope (-1,0,4,5).
        Arrays.sort(x1s);
        bMBR[0] = x1s[0];
        Arrays.sort(y1s);
        bMBR[1] = y1s[0];
        Arrays.sort(x2s);
        bMBR[2] = x2s[agArray.length - 1];
        Arrays.sort(y2s);
        bMBR[3] = y2s[agArray.length - 1];

        tempMBR = null;

        double width = bMBR[2] - bMBR[0];
        double height = bMBR[3] - bMBR[1];

        xfvp.setDataView(new Rectangle2D.Double(bMBR[0], bMBR[1], width, height));

        AffineTransform at = xfvp.getAffineTransform();

        // Each layer writes its own line and fill colours into the shared fields before its
        // StyleColor is built. The highlight step below overwrites them again.
        for (int j = 0; j < mgArray.length; j++) {

            agArray = mgArray[j].getGeometries();

            // NEED TO CHECK amongst other datatypes too

            // create layer color (instead of each style color)
            c1 = mgArray[j].getLineColor();
            c2 = mgArray[j].getFillColor();
            setStyleColor(c1);
            setFillColor(c2);
            sc = new StyleColor(getFillColor(), getStyleColor());

            // A blank or empty column name turns annotations off for this layer, because the
            // trimmed value fails the length test below.
            String anColumn = mgArray[j].getAnnotationColumn().trim();

            for (int k = 0; k < agArray.length; k++) {
                // A point is given a 0.1 by 0.1 data-unit ellipse with its corner at the point, so
                // that it has an area to paint once transformed. Other types are shaped directly
                // by createShape.
                if (agArray[k].getGeometry().getType() == JGeometry.GTYPE_POINT) {
                    double x = agArray[k].getGeometry().getPoint()[0];
                    double y = agArray[k].getGeometry().getPoint()[1];
                    s = new Ellipse2D.Double(x, y, .1f, .1f);
                    s = at.createTransformedShape(s);
                }
                else {
                    s = agArray[k].getGeometry().createShape(at, true);
                }
                // A failure on one geometry, including a malformed annotation, is logged, and the
                // loop moves on to the next geometry.
                try {
                    sc.apply(null, g2, s, agArray[k].getGeometry().getType(), null);

                    //apply annotation
                    if (anColumn != null && anColumn.length() > 0) {
                        String[] annotations = agArray[k].getAnnotations();
                        String annotation = "";

                        // The first annotation that starts with the column name is used. The text
                        // between its first and second '=' is drawn, e.g. "NAME=Paris" with column
                        // NAME draws "Paris". An entry with no '=' throws and is logged by the
                        // catch.
                        for (String annotation1 : annotations) {

                            if (annotation1.startsWith(anColumn)) {

                                annotation = annotation1.split("=")[1].trim();

                                break;
                            }
                        }

                        if (annotation.length() > 0) {
                            //get X,Y from the centre coordinates of the geometry
                            double[] mbr = agArray[k].getGeometry().getMBR();
                            // The label is anchored where the data-space box centre lands in
                            // pixels. The x and y come from the bounds of a tiny transformed
                            // ellipse.
                            double[] centrecoordinates = getShapeCenter(mbr);
                            Shape pointShape = at.createTransformedShape(new Ellipse2D.Double(centrecoordinates[0], centrecoordinates[1], .1f, .1f));
                            g2.drawString(annotation, pointShape.getBounds().x, pointShape.getBounds().y);
                        }
                    }
                }
                catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                }
            }
        }
        agArray = null;

        agArray = mgHighLight.getGeometries();

        // create layer color (instead of each style color)
        c1 = mgHighLight.getLineColor();
        // Alpha 128 makes half-transparent copies of the highlight layer's colours. These go into
        // the shared colour fields, but painting below uses its own StyleColor.
        Color tempLineColor = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), 128);

        c2 = mgHighLight.getFillColor();
        Color tempFillColor = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), 128);

        setStyleColor(tempLineColor);
        setFillColor(tempFillColor);

        c1 = null;
        c2 = null;
        tempLineColor = new Color(1f, 1f, 0f, .5f); // 50% transparency
        tempFillColor = Color.darkGray;

        // Half-transparent yellow and dark grey. The yellow takes the first argument position,
        // which the layer loops fill with the fill colour.
        sc = new StyleColor(tempLineColor, tempFillColor);

        for (int k = 0; k < agArray.length; k++) {
            if (agArray[k].getGeometry().getType() == JGeometry.GTYPE_POINT) {
                double x = agArray[k].getGeometry().getPoint()[0];
                double y = agArray[k].getGeometry().getPoint()[1];
                s = new Ellipse2D.Double(x, y, .1f, .1f);
                s = at.createTransformedShape(s);
            }
            else {
                s = agArray[k].getGeometry().createShape(at, true);
            }
            try {
                // Only a highlight shape painted without an exception updates the recorded centre.
                // With several highlight geometries, the last one painted is kept.
                sc.apply(null, g2, s, agArray[k].getGeometry().getType(), null);
                //set the coordinates of the geometry, this is used to show the spatial data in the geometry tree
                setHiLiteCoordinates(getShapeCenter(s));
            }
            catch (Exception ex) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
            }
        }
        agArray = null;
        c1 = null;
        c2 = null;
        tempLineColor = null;
        tempFillColor = null;
        g2.dispose();
        sc = null;
        s = null;
        return new ImageIcon(i);
    }

    /**
     * Draws all layers into a w by h image, using the caller's bMBR (minX, minY, maxX, maxY) as
     * the visible data area, so parts outside it fall beyond the image edges. Here the device view
     * starts at (0,0), and the Image is returned directly rather than as an ImageIcon.
     */
    public Image generateClippedImage(MapGeometry[] mgArray,
        int w, int h, double[] bMBR) {

        Image i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int imgWidth = i.getWidth(null);
        int imgHeight = i.getHeight(null);
        Graphics2D g2 = (Graphics2D) i.getGraphics();

        g2.setColor(new Color(153, 204, 255));
        g2.fillRect(0, 0, imgWidth, imgHeight);

        XFViewPort xfvp = new XFViewPort();
        xfvp.setDeviceView(new Rectangle2D.Double(0, 0, imgWidth, imgHeight));
        xfvp.setStrict(true);

        // first we flatten the layers to one layer
        Vector agVector = new Vector();
        AnnotatedGeometry[] agArray;

        for (int j = 0; j < mgArray.length; j++) {
            agArray = (AnnotatedGeometry[]) mgArray[j].getGeometries();
            for (int k = 0; k < agArray.length; k++) {
                agVector.add(agArray[k]);
            }
        }
        agArray = null;
        agArray = new AnnotatedGeometry[agVector.size()];
        agVector.copyInto(agArray);

        StyleColor sColor = null;
        Shape s;

        double width = bMBR[2] - bMBR[0];
        double height = bMBR[3] - bMBR[1];
        xfvp.setDataView(new Rectangle2D.Double(bMBR[0], bMBR[1], width, height));
        AffineTransform at = xfvp.getAffineTransform();

        // Colouring, point handling, annotation and per-geometry error logging follow the same
        // steps as the highlighted render.
        for (int j = 0; j < mgArray.length; j++) {
            agArray = null;
            agArray = (AnnotatedGeometry[]) mgArray[j].getGeometries();
            setStyleColor(mgArray[j].getLineColor());
            setFillColor(mgArray[j].getFillColor());

            // get map geometry layers annotation setting
            String anColumn = mgArray[j].getAnnotationColumn().trim();

            sColor = new StyleColor(getFillColor(), getStyleColor());
            for (int k = 0; k < agArray.length; k++) {
                if (agArray[k].getGeometry().getType() == JGeometry.GTYPE_POINT) {
                    double x = agArray[k].getGeometry().getPoint()[0];
                    double y = agArray[k].getGeometry().getPoint()[1];
                    s = new Ellipse2D.Double(x, y, .1f, .1f);
                    s = at.createTransformedShape(s);
                }
                else {
                    s = agArray[k].getGeometry().createShape(at, true);
                }
                try {
                    sColor.apply(null, g2, s, agArray[k].getGeometry().getType(), null);

                    //apply annotation
                    if (anColumn != null && anColumn.length() > 0) {
                        String[] annotations = agArray[k].getAnnotations();
                        String annotation = "";

                        for (String annotation1 : annotations) {

                            if (annotation1.startsWith(anColumn)) {

                                annotation = annotation1.split("=")[1].trim();

                                break;
                            }
                        }

                        if (annotation.length() > 0) {
                            //get X,Y from the centre coordinates of the geometry
                            double[] mbr = agArray[k].getGeometry().getMBR();
                            double[] centrecoordinates = getShapeCenter(mbr);

                            Shape pointShape = at.createTransformedShape(new Ellipse2D.Double(centrecoordinates[0], centrecoordinates[1], .1f, .1f));
                            g2.drawString(annotation, pointShape.getBounds().x, pointShape.getBounds().y);
                        }
                    }
                }
                catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                }
            }
        }
        agArray = null;
        agVector = null;
        g2.dispose();
        g2 = null;
        xfvp = null;
        s = null;
        sColor = null;

        return i;
    }

    /**
     * Midpoint of a box in data units, e.g. (0,0,4,2) gives (2,1).
     */
    private double[] getShapeCenter(double[] mbr){
        double[] coordinates = new double[2];
        coordinates[0] = (mbr[0] + mbr[2])/2;
        coordinates[1] = (mbr[1] + mbr[3])/2;
        return coordinates;
    }

    /**
     * Centre of the shape's integer pixel bounds, truncated to int, e.g. bounds at x 10 with width
     * 5 give centre x 12.
     */
    private Point getShapeCenter(Shape shape){
        return new Point((int)shape.getBounds().getCenterX(), (int)shape.getBounds().getCenterY());
    }

    /**
     * Computes the envelope of all layers and renders them at a size that keeps its aspect ratio
     * within w by h.
     */
    public Image getImage2(MapGeometry[] mapGeometryArray, int w, int h) {
        ImageIcon imageIcon = createFlattenMapImageIcon(mapGeometryArray, w, h, getFlattenMapMBR(mapGeometryArray));
        if (imageIcon == null) {
            return null;
        }
        else {
            return getImage(imageIcon);
        }
    }

    /**
     * Returns the union box as minX, minY, maxX, maxY over every geometry of every layer, using
     * the same sort-and-pick step as the highlighted render. With no geometries it throws on index
     * 0.
     */
    public double[] getFlattenMapMBR(MapGeometry[] mgArray) {

        AnnotatedGeometry[] agArray;

        // First we find encloding envelope
        Vector agVector = new Vector();
        for (int i = 0; i < mgArray.length; i++) {
            agArray = mgArray[i].getGeometries();

            for (int j = 0; j < agArray.length; j++) {
                agVector.add(agArray[j]);
            }
        }
        agArray = new AnnotatedGeometry[agVector.size()];
        agVector.copyInto(agArray);
        double[] x1s = new double[agArray.length];
        double[] x2s = new double[agArray.length];
        double[] y1s = new double[agArray.length];
        double[] y2s = new double[agArray.length];
        double[] bMBR = new double[4];
        double[] tempMBR;

        for (int j = 0; j < agArray.length; j++) {
            tempMBR = agArray[j].getGeometry().getMBR();
            x1s[j] = tempMBR[0];
            y1s[j] = tempMBR[1];
            x2s[j] = tempMBR[2];
            y2s[j] = tempMBR[3];
        }
        agVector = null;

        Arrays.sort(x1s);
        bMBR[0] = x1s[0];
        Arrays.sort(y1s);
        bMBR[1] = y1s[0];
        Arrays.sort(x2s);
        bMBR[2] = x2s[agArray.length - 1];
        Arrays.sort(y2s);
        bMBR[3] = y2s[agArray.length - 1];

        tempMBR = null;
        x1s = null;
        y1s = null;
        x2s = null;
        y2s = null;
        agArray = null;

        return bMBR;
    }

    /**
     * w and h are limits rather than the output size. The longer side of bMBR gets the full
     * matching window dimension, and the other side is scaled to keep the ratio.
     */
    public ImageIcon createFlattenMapImageIcon(MapGeometry[] mgArray,
                                                          int w,
                                                          int h, double[] bMBR) {
        int mapWidth = 0;
        int mapHeight = 0;
        double mapSizeRatio = 0;
        double aspectRatio = 0;
        double mbrWidth = bMBR[2] - bMBR[0];
        double mbrHeight = bMBR[3] - bMBR[1];

        /*
         * calculate the size of the map image by fitting the
         * aspect ratio of the envelope into the given window size
         */
        double width;
        double height;
        // A box 200 wide and 100 high with w of 400 gives 400 by 200. A square box takes the else
        // branch and becomes h by h.
        if (mbrWidth > mbrHeight) {
            width = w;
            height = (int) (mbrHeight / mbrWidth * w);
        }
        else {
            height = h;
            width = (int) (mbrWidth / mbrHeight * h);
        }
        mapHeight = (int) height;
        mapWidth = (int) width;

        // A side under 10 pixels is raised to 10 and the other side rescaled from the box ratio,
        // so the result can exceed the window. For example, a box 1000 by 10 with w of 400 first
        // gives 400 by 4, then becomes 1000 by 10.
        if ((mapWidth < 10) && mapWidth <= mapHeight) {
            mapWidth = 10;
            mapHeight = (int) (mbrHeight / mbrWidth * mapWidth);
        }
        else if ((mapHeight < 10) && mapHeight <= mapWidth) {
            mapHeight = 10;
            mapWidth = (int) (mbrWidth / mbrHeight * mapHeight);
        }

        XFViewPort xfvp = new XFViewPort();
        // As in the single-geometry icon, the device rectangle begins at (2,2) with the full image
        // size.
        xfvp.setDeviceView(new Rectangle2D.Double(2, 2, mapWidth, mapHeight));
        xfvp.setStrict(true);
        xfvp.setDataView(new Rectangle2D.Double(bMBR[0],
                                                bMBR[1],
                                                mbrWidth,
                                                mbrHeight));

        // ===========================
        Image i = new BufferedImage(mapWidth, mapHeight, BufferedImage.TYPE_INT_RGB); //width, height
        Graphics2D g2 = (Graphics2D) i.getGraphics();
        g2.setColor(new Color(153, 204, 255));
        g2.fillRect(0, 0, mapWidth, mapHeight); //width, height

        AffineTransform at = xfvp.getAffineTransform();

        Shape s;

        // create layer color (instead of each style color)
        Color lineColor;
        Color fillColor;
        StyleColor sColor = null;

        //set annotation column
        String anColumn = "";

        // Reset for each geometry before the search, so a label from a previous geometry is not
        // drawn again.
        String annotation = "";
        String[] annotations;

        AnnotatedGeometry[] agArray = null;

        for (int j = 0; j < mgArray.length; j++) {
            agArray = mgArray[j].getGeometries();

            // NEED TO CHECK amongst other datatypes too

            // create layer color (instead of each style color)
            lineColor = mgArray[j].getLineColor();
            fillColor = mgArray[j].getFillColor();
            setStyleColor(lineColor);
            setFillColor(fillColor);

            // get map geometry layers annotation setting
            anColumn = mgArray[j].getAnnotationColumn().trim();

            sColor = new StyleColor(getFillColor(), getStyleColor());

            for (int k = 0; k < agArray.length; k++) {
                // The type is read once and reused for both the point test and painting.
                int geomType = agArray[k].getGeometry().getType();

                // points are drawn as small ellipses
                if (geomType == JGeometry.GTYPE_POINT) {
                    double x = agArray[k].getGeometry().getPoint()[0];
                    double y = agArray[k].getGeometry().getPoint()[1];
                    s = new Ellipse2D.Double(x, y, .1f, .1f); // draw point at (x,y)
                    s = at.createTransformedShape(s);
                }
                else {
                    s = agArray[k].getGeometry().createShape(at, true);
                }
                try {
                    // Painting, annotation lookup and label placement follow the same rules as in
                    // the highlighted render. A failure is logged, and drawing continues with the
                    // next geometry.
                    sColor.apply(null, g2, s, geomType, null);

                    //apply annotation
                    if (anColumn != null && anColumn.length() > 0) {
                        annotations = agArray[k].getAnnotations();
                        annotation = "";

                        for (String annotation1 : annotations) {

                            if (annotation1.startsWith(anColumn)) {

                                annotation = annotation1.split("=")[1].trim();

                                break;
                            }
                        }

                        if (annotation.length() > 0) {
                            //get X,Y from the centre coordinates of the geometry
                            double[] mbr = agArray[k].getGeometry().getMBR();
                            double[] centrecoordinates = getShapeCenter(mbr);

                            Shape pointShape = at.createTransformedShape(new Ellipse2D.Double(centrecoordinates[0], centrecoordinates[1], .1f, .1f));
                            g2.drawString(annotation, pointShape.getBounds().x, pointShape.getBounds().y);
                        }
                    }
                }
                catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                }
            }
        }
        agArray = null;
        g2.dispose();
        s = null;
        sColor = null;

        return new ImageIcon(i);
    }
}
