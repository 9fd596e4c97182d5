package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.spatial.SpatialArb;
import oracle.javatools.icons.OracleIcons;
import oracle.sdovis.XFViewPort;
import oracle.spatial.geometry.JGeometry;

/**
 *  Creates a container JPanel in which the rendered image of the
 *  map definition will be displayed. Supports panning and marquee zoom
 *  of the image, and, when the user right-clicks on the image, finds the
 *  geometry under that location and offers to show its context in a dialog.
 */

public class ImagePanel extends JPanel
{
    // Setup member attributes
    // Image that will be the pictorial representation of rendered data
    private Image image = null;
    // Image dimensions
    private int imageWidth = 0;
    private int imageHeight = 0;
    // Popup menu for this JPanel
    private JPopupMenu popup = null;
    // Menu-items for popup menu
    private JMenuItem menuItem1 = null;
    private JMenuItem menuItem2 = null;
    private JMenuItem menuItem3 = null;
    private JMenuItem menuItem4 = null;
    // Dialog object to render geometry attributes
    private ShowContextDialog showContextDialog = null;
    // Pointer where the user right-clicked on this image
    private Point validGeometryPoint = null;
    // Pointer to the geometry of this image
    private JGeometry validGeometry = null;
    // Pointer to the query used to generate the geometry
    private String validQuery = null;
    private ImageIcon pan_ico, pan_down_ico, crosswire_ico;

    private final int MAXIMAGESIZE = 15000;

    private boolean DEBUG = false;
    private boolean DEBUG1 = true;

    // Center of the image as last drawn, used to keep zoomed images in place
    private Point previousImageCenter = null;

    private static ImagePanel imgPanel = null;

    private Icon panIcon = OracleIcons.getIcon ("pan.png");

    int state;
    int ZOOM_IN = 50;
    int ZOOM_OUT = 50;


    Point startDragPoint = new Point(0,0);
    Point endDragPoint = new Point(0,0);
    Point diffPoint = new Point(0,0);
    Point offset = new Point(0,0);
    Point newPoint = new Point(0,0); //Current origin point

    Point startMarqueeZoomDragPoint = new Point(0,0);
    Point endMarqueeZoomDragPoint = new Point(0,0);


    private ImagePanel() {
        init();
    }

    /**
     * A lazily created single instance. The check is not synchronized, so it should only be called
     * from one thread, such as the event thread.
     */
    public static ImagePanel getInstance() {
        if(imgPanel == null) {
            imgPanel = new ImagePanel();
        }

        return imgPanel;
    }

    private void init() {
        // Construct sub-menu items for popup-menu
       ActionListener menuItemListener1 = new ActionListener()   {
           public void actionPerformed(ActionEvent e){
             if(DEBUG) System.out.println("ShowLocation.e.getSource="+e.getSource());
           }
       };

        ActionListener showContextListener = new ActionListener()   {
           public void actionPerformed(ActionEvent e){
              if(DEBUG) {
                  System.out.println("ShowContext.DialogListener.e.getSource="+e.getSource());
              }

              //If there is no image, then return with no operation.
              if(image == null) {
                  return;
              }

              if(DEBUG) {
                System.out.println("validQuery="+validQuery);
                System.out.println("validGeometry="+validGeometry);
                System.out.println("image="+image);
              }

              // Returns when the last right-click hit no geometry; both fields are null after such
              // a click.
              if((validQuery == null) || (validGeometry == null) ||
                 (image == null))
              {
                return;
              }
              // Show geometry in dialog
              showContextDialog = new ShowContextDialog(new JFrame(), true, validQuery, validGeometry);
              showContextDialog.addWindowListener(
                new WindowAdapter()
                {
                  public void windowClosing(WindowEvent e)
                  {
                    // Do nothing ...
                  }
                }
              );
              showContextDialog.setVisible(true);
              // The dialog is modal, so setVisible(true) blocks until it closes. These two setters
              // therefore run only after the dialog is dismissed.
              showContextDialog.setGeometry(validGeometry);
              showContextDialog.setQuery(validQuery);
           }
        };

        ActionListener zoomListener = new ActionListener()  {
           public void actionPerformed(ActionEvent e){
              if(DEBUG) System.out.println("e.getSource="+e.getSource());
           }
        };


        // Construct Popup menu
        popup = new JPopupMenu();
        popup.setBackground(java.awt.Color.white);
        popup.setVisible(true);

        // Add sub-menu items to popup-menu
        menuItem3 = new JMenuItem(SpatialArb.getString ("MapViewerImagePanelShowGeometryContext"));
        menuItem3.addActionListener(showContextListener);
        menuItem3.setEnabled(true);
        popup.add(menuItem3);

        // Setup mouse popup listener for this component
        addMouseListener(new PopupListener());

        //pan
        addMouseListener(new PanningMouseListener());
        addMouseMotionListener(new PanningMotionListener());

        //marquee zoom
        addMouseListener(new MarqueeZoomMouseListener());
        addMouseMotionListener(new MarqueeZoomMotionListener());

    }


    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if(e.isPopupTrigger()) {
                // Both press and release are checked because isPopupTrigger() is true on press on
                // some platforms and on release on others.
                popup.show(ImagePanel.this, e.getX(), e.getY());
                // Shows the menu before the hit test runs, so validGeometry is set before the user
                // can choose the menu item.
                imagePanelMouseClicked(e);
            }
        }
    }


 class PanningMouseListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isStateDefault()) {
            setPanCursor();
            startDragPoint = new Point(e.getX(),e.getY());
            // Saves the current origin so that each drag event adds the full drag distance to the
            // same starting point, not step by step.
            offset.x = newPoint.x;
            offset.y = newPoint.y;
        }
    }

    public void mouseReleased(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isStateDefault()) {
            endDragPoint = new Point(e.getX(),e.getY());

            diffPoint.x = endDragPoint.x-startDragPoint.x;
            diffPoint.y = endDragPoint.y-startDragPoint.y;
            //based on drag difference the image must move
            offset.x = newPoint.x;
            offset.y = newPoint.y;
            releasePanCursor();
        }
    }
 }

 class PanningMotionListener extends MouseMotionAdapter {
    public void mouseDragged(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isStateDefault()) {
            endDragPoint = new Point(e.getX(),e.getY());
            diffPoint.x = endDragPoint.x-startDragPoint.x;
            diffPoint.y = endDragPoint.y-startDragPoint.y;

            //based on drag difference the image must move
            newPoint.x = offset.x + diffPoint.x;
            newPoint.y = offset.y + diffPoint.y;
            repaint();
        }
    }
 }

 private void setPanCursor() {
     setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
 }

 private void releasePanCursor() {
   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
 }

 //marquee Zoom
 class MarqueeZoomMouseListener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isMarqueeZoomState()) {
            startMarqueeZoomDragPoint = new Point(e.getX(),e.getY());
            setMarqueeZoomCursor();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isMarqueeZoomState()) {
            endMarqueeZoomDragPoint = new Point(e.getX(),e.getY());
            releaseMarqueeZoomCursor();
            // 5 - zoom marquee, draw image
            setState(5);

            calculateMarqueeZoomedImage2(newPoint,
                                        startMarqueeZoomDragPoint,
                                        endMarqueeZoomDragPoint);

            repaint();

            //cleanup
            startMarqueeZoomDragPoint = null;
            endMarqueeZoomDragPoint = null;
        }
    }
 }

 class MarqueeZoomMotionListener extends MouseMotionAdapter {
    public void mouseDragged(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e) &&
           isMarqueeZoomState()) {
            endMarqueeZoomDragPoint = new Point(e.getX(),e.getY());
            repaint();
        }
    }
 }

 private void setMarqueeZoomCursor() {
     setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
 }

 private void releaseMarqueeZoomCursor() {
   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   (MapViewerPanel3.getInstance()).resetMarqueeButton();
 }

 private boolean isMarqueeZoomState() {
     // 4 - zoom marquee
     if(getState() == 4) {
         return true;
     }
     return false;
}

     protected void paintComponent(Graphics g) {
       super.paintComponent(g);

       if(DEBUG)
        System.out.println("ImagePanel.paintComponent()."+
                          "Entering paintComponent ...getState()="+getState());

       if ( image != null ) {
          if(DEBUG) {
             System.out.println("ImagePanel.paintComponent()."+
               "Entering paintComponent ...Image[Width="+
               getImageWidth()+", Height="+getImageHeight()+"]");
          }

                imageWidth = image.getWidth(null);
                imageHeight = image.getHeight(null);

          // 0 - MapViewerPanel3.STATE_DEFAULT |
          // 1 - MapViewerPanel3.STATE_ZOOM_IN |
          // 2 - MapViewerPanel3.STATE_ZOOM_OUT |
          // 3 - MapViewerPanel3.STATE_ZOOM_FULL |
          // 4 - MapViewerPanel3.STATE_ZOOM_MARQUEE
          // 5 - MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE

          switch(getState()) {
          case 0:
              //draw image only
                previousImageCenter = getCurrentImageCenterPoint(image);
              g.drawImage(image, newPoint.x, newPoint.y, this);

              if(DEBUG)
                System.out.println("ImagePanel.paintComponent()."+
                    "MapViewerPanel3.STATE_DEFAULT>"+
                    " newPoint.x ="+newPoint.x+", newPoint.y = "+newPoint.y);

              break;
          case 1:
              //draw image:
              recalculateOriginPoint(image,previousImageCenter);

                previousImageCenter = getCurrentImageCenterPoint(image);

                g.drawImage(image, newPoint.x, newPoint.y, this);

              setStateDefault();

              break;
          case 2:
              //draw image:
              recalculateOriginPoint(image,previousImageCenter);

                previousImageCenter = getCurrentImageCenterPoint(image);

                g.drawImage(image, newPoint.x, newPoint.y, this);
                setStateDefault();

              break;
          // Zoom-full resets the pan offset, so the image is drawn from the panel origin.
          case 3:
                newPoint.x = 0;
                newPoint.y = 0;
              //draw image:
                previousImageCenter = getCurrentImageCenterPoint(image);
              g.drawImage(image, newPoint.x, newPoint.y, this);
              setStateDefault();
              break;

          // In state 4 the state is kept as it is, so repeated repaints during the drag keep
          // drawing the rectangle.
          case 4:
              //marquee under progress
              //draw image
              g.drawImage(image, newPoint.x, newPoint.y, this);

              if(DEBUG) {
                              if(image == null)
                      System.out.println("ImagePanel.paintComponent()."+
                        "MapViewerPanel3.STATE_ZOOM_MARQUEE>"+
                        " (IMAGE == NULL) newPoint.x ="+newPoint.x+", newPoint.y = "+newPoint.y);
                              else
                      System.out.println("ImagePanel.paintComponent()."+
                        "MapViewerPanel3.STATE_ZOOM_MARQUEE>"+
                        " (IMAGE != NULL) newPoint.x ="+newPoint.x+", newPoint.y = "+newPoint.y);
               }

              //draw transparent rectangle on image
              if((endMarqueeZoomDragPoint != null) && (startMarqueeZoomDragPoint != null) ) {
                  int strx, stry, w, h;
                  g.setColor(java.awt.Color.yellow);
                  strx = startMarqueeZoomDragPoint.x;
                  stry = startMarqueeZoomDragPoint.y;
                  // A drag up or to the left gives a negative width or height. drawRect and
                  // fillRect then draw nothing.
                  w = endMarqueeZoomDragPoint.x-strx;
                  h = endMarqueeZoomDragPoint.y-stry;
                  g.drawRect(strx, stry, w, h);
                  g.setColor(new Color(0.5f, 0.5f, 0.5f, 0.2f));
                  g.fillRect(strx, stry, w, h);
              } else {
                  if(DEBUG) {
                      if(endMarqueeZoomDragPoint == null)
                          System.out.println("ImagePanel.paintComponent()."+
                            "MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE>"+
                            " endMarqueeZoomDragPoint == null");
                      else
                          System.out.println("ImagePanel.paintComponent()."+
                            "MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE>"+
                            " endMarqueeZoomDragPoint != null");

                      if(startMarqueeZoomDragPoint == null)
                          System.out.println("ImagePanel.paintComponent()."+
                            "MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE>"+
                            " startMarqueeZoomDragPoint == null");
                      else
                          System.out.println("ImagePanel.paintComponent()."+
                            "MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE>"+
                            " startMarqueeZoomDragPoint != null");
                  }
              }


              // do not set state to default

              break;
          case 5:
              //marquee finished, draw the zoomed image

              if(DEBUG) {
                  System.out.println("ImagePanel.paintComponent()."+
                    "MapViewerPanel3.STATE_ZOOM_MARQUEE_DRAWIMAGE>"+
                    " newPoint.x ="+newPoint.x+", newPoint.y = "+newPoint.y);
             }

                previousImageCenter = getCurrentImageCenterPoint(image);

                g.drawImage(image, newPoint.x, newPoint.y,
                                this);

              setStateDefault();

              break;

          default:
              break;
          //end of switch->STATE
          }

       } else {
          if(DEBUG) {
             System.out.println("ImagePanel.paintComponent(). Image is now null "+
                          "... no image was processed!");
          }
          // Here image is null, so this call only passes null to drawImage.
          g.drawImage(image, 0,0, this);

       }

       // The Graphics object is disposed here even though Swing passed it in for painting.
       g.dispose();

       if(DEBUG) {
          if ( image != null ) {
             System.out.println("ImagePanel.paintComponent()."+
               "Exiting paintComponent ...Image[Width="+
               getImageWidth()+", Height="+getImageHeight()+"]");
          } else {
             System.out.println("ImagePanel.paintComponent()."+
               "Exiting paintComponent ...Image [0,0]");
          }

          System.out.println("ImagePanel.paintComponent().Exiting paintComponent ...getState()="+getState());
       }
    }



    public int getImageWidth() {
       return imageWidth;
    }



    public int getImageHeight() {
       return imageHeight;
    }



    /**
     * Disabling the menu item stops the context action from running while no image is shown.
     * setImage turns it back on.
     */
    public synchronized void removeImage() {
       menuItem3.setEnabled(false);
       if ( image != null ) {
          image.flush();
          image = null;
          System.gc();
          repaint();
       }
    }



    /**
     * Removes and flushes the old image first. A null image causes an exception when its width is
     * read.
     */
    public void setImage(Image image) {
    removeImage();
    menuItem3.setEnabled(true);
        this.image = image;
        imageWidth = image.getWidth(null);
        imageHeight = image.getHeight(null);
        setPreferredSize(new Dimension(imageWidth,imageHeight));

        if(DEBUG) {
           System.out.println("ImagePanel.setImage()."+
             "Setting Image ... calling repaint() ...imageWidth ="+imageWidth+
             ", imageHeight="+imageHeight+",  getState()="+getState());
        }

        repaint();
        if(DEBUG) {
          System.out.println("ImagePanel.setImage(). "+
                      "After invoking repaint() ...");
        }
    }

    /**
     * Sets the origin before setImage so the repaint uses the new position.
     */
    public void setImage(Image image, Point atPoint) {
        this.newPoint = atPoint;
        this.setImage(image);
    }

    /**
     * Here setImage runs first, so the repaint it asks for may still use the old origin.
     */
    public void setImage(Image image, Point atPoint, boolean centerOnPoint)
    {
        this.setImage(image);
        // When centering, the given point is placed at the center of the panel
        if(!centerOnPoint) {
            this.newPoint = atPoint;
        } else {
            if(DEBUG) {
                System.out.println("ImagePanel.setImage."+
                    "(this.imageHeight/2)="+this.imageHeight/2+  ", IMAGE_H="+this.imageHeight);
                System.out.println("ImagePanel.setImage."+
                    "(this.imageWidth/2)="+this.imageWidth/2+  ", IMAGE_W="+this.imageWidth);
                System.out.println("ImagePanel.setImage."+
                    "(this.getHeight()/2)="+this.getHeight()/2+  ", this.getHeight()="+this.getHeight());
                System.out.println("ImagePanel.setImage."+
                    "(this.getWidth()/2)="+this.getWidth()/2+  ", this.getWidth()="+this.getWidth());
            }

            // Finds the origin that puts atPoint at the panel center. Example: an 800-wide panel
            // and atPoint.x 1000 give x = -(1000-400) = -600.
            int x = -(atPoint.x-(getWidth()/2));
            int y = -(atPoint.y-(getHeight()/2));

            if(DEBUG) {
                System.out.println("ImagePanel.setImage.atPoint.x="+atPoint.x);
                System.out.println("ImagePanel.setImage.atPoint.y="+atPoint.y);
                System.out.println("ImagePanel.setImage.x="+x);
                System.out.println("ImagePanel.setImage.y="+y);
            }
            this.newPoint = new Point(x, y);
            if(DEBUG) {
                System.out.println("ImagePanel.setImage.this.newPoint.x="+this.newPoint.x);
                System.out.println("ImagePanel.setImage.this.newPoint.y="+this.newPoint.y);
            }
        }
    }


    private void imagePanelComponentResized(ComponentEvent evt) {
       Point p = getLocationOnScreen();
    }



    private void imagePanelMouseClicked(MouseEvent evt) {
       Point p1;

       // Reset data associated with earlier valid groomed geometry
       validGeometry = null;
       validQuery = null;

       if(DEBUG) {
           System.out.println("ImagePanelMouseClicked.evt.getSource="+evt.getSource());
       }

       // Check which mouse-button was pushed
       if ( evt.getButton() == MouseEvent.BUTTON3 ) {
          // We want to process right-mouse clicks only for now ...

          // Grab current point in pixel space
          p1 = evt.getPoint();
          if(DEBUG) {
             System.out.println("ImagePanelMouseClicked.Point p1="+p1.toString());
          }

          // Establish a viewport to perform included points query on
          // points found in image
          XFViewPort viewPort = new XFViewPort();
          // Establish device extents to match image extent.
          viewPort.setDeviceView(new Rectangle2D.Double(2,2, getImageWidth(), getImageHeight()));
          // Establish strict data view extents to accurately map
          // center point of image on center of map geometry
          viewPort.setStrict(true);

          // Accumulate a list of all geometries to calculate
          // this viewport's boundries, which will correspond to
          // underlying map geometries MBR.
          Vector geomsList = new Vector();
          MapGeometry[] mapGeoms = getMapGeometries();

          // Returns before the loop so a missing cache cannot cause a NullPointerException. An
          // empty cache is handled after the geometries are collected.
          if(mapGeoms == null)
          {
            return;
          }

          for (int i=0; i<mapGeoms.length; i++)
          {
            AnnotatedGeometry[] ageoms = mapGeoms[i].getGeometries();
            for (int j=0; j<ageoms.length; j++)
            {
              geomsList.add(ageoms[j]);
            }
          }

          // Prepare to iterate thru geometry and establish data space
          // that will match the image's MBR space.
          AnnotatedGeometry[] geoms = new AnnotatedGeometry[geomsList.size()];
          geomsList.copyInto(geoms);
          if(geoms.length == 0)
          {
            return;
          }
          // Setup arrays to hold minx,miny,maxx,maxy for the entire set of geometries
          double minXArr[] = new double[geoms.length];
          double minYArr[] = new double[geoms.length];
          double maxXArr[] = new double[geoms.length];
          double maxYArr[] = new double[geoms.length];

          // Prepare to establish an MBR that captures this geometry's MBR space that will
          // match the range of the image MBR space ...
          for (int i=0; i<geoms.length; i++)
          {
             // Capture minx,miny,maxx,maxy for current sub-geometry
             double mbr[] = geoms[i].getGeometry().getMBR();
             minXArr[i] = mbr[0];
             minYArr[i] = mbr[1];
             maxXArr[i] = mbr[2];
             maxYArr[i] = mbr[3];
          }

          // Setup an array to hold the calculations of minx,miny,maxx,maxy
          // for this geometry's new MBR
          double newMBR[] = new double[4];

          // Sort and capture minx minimum from min sub-geometries.
          Arrays.sort(minXArr);
          newMBR[0] = minXArr[0];
          // Sort and capture miny minimum from min sub-geometries.
          Arrays.sort(minYArr);
          newMBR[1] = minYArr[0];
          // Sort and capture maxx maximum from min sub-geometries.
          Arrays.sort(maxXArr);
          newMBR[2] = maxXArr[geoms.length-1];
          // Sort and capture maxy maximum from min sub-geometries.
          Arrays.sort(maxYArr);
          newMBR[3] = maxYArr[geoms.length-1];

          // Since contents of geometries MBR change with every
          // change in data, reset the data view each time ...
          viewPort.setDataView(new Rectangle2D.Double( newMBR[0], newMBR[1], (newMBR[2]-newMBR[0]), (newMBR[3]-newMBR[1])));
          // Get the viewport's transform to render this geometry.
          AffineTransform vtrans = viewPort.getAffineTransform();
          // Vector to store all geometry pick candidates for the object
          // we want to point to ...
          Vector hits = new Vector();
          // Shape to grab the bounding box for the current geometry component
          Shape shp;
          // Shape to render a Point type geometry component
          Ellipse2D ellipse;

          //
          // First adjust this point to be relative to image's origin of 0,0
          // even though it could be elsewhere because the image was panned
          // around in the main viewport.
          //
          p1 = getPointRelativeToImage(p1);
          if(DEBUG) {
              System.out.println("ImagePanelMouseClicked.Point p1 "+
                  "after relative change ="+p1.toString());
          }

          // Check if mouse-point clicked actually was within the image
          if ((p1.getX() <= getImageWidth()) &&
              (p1.getY() <= getImageHeight()))
          {
             if(DEBUG) {
                  System.out.println("ImagePanelMouseClicked.Point (IN AREA) p1="+p1.toString()+"["+getImageWidth()+","+getImageHeight()+"]");
             }

             // Grab all current Map geometries so that we can validate
             // against them to see which of these geometries the user wanted
             // info on.
             MapGeometry mapGeometries[] = getMapGeometries();
             int currentLayerId = 0;
             int lowestLayerId = getLowestVisibleLayer();

             for (int i=0; i<mapGeometries.length; i++)
             {

                 // Setup sub-geometry (collection of geometries to render
                 // together.)
                 AnnotatedGeometry[] ageoms = mapGeometries[i].getGeometries();
                 currentLayerId = mapGeometries[i].getLayerNumber();
                 for (int j=0; j<ageoms.length; j++)
                 {
                   // Setup JGeometry to hold sub-geometry in
                   // pixel-space ...
                   JGeometry fgeom = null;

                   if(DEBUG) {
                        System.out.println("ageoms["+j+"].getType()="+ageoms[j].getGeometry().getType());
                   }
                   // Check if this is a point feature
                   if (ageoms[j].getGeometry().getType() == JGeometry.GTYPE_POINT)
                   {
                      // Capture point
                      double d[] = ageoms[j].getGeometry().getPoint();
                      // Draw a Ellipse2D to represent the point ...
                      ellipse = new Ellipse2D.Double(d[0], d[1], 0.1f, 0.1f);
                      // Set shape to created ellipse ...
                      shp = vtrans.createTransformedShape(ellipse);
                   } else {
                      fgeom = ageoms[j].getGeometry();
                      // Set shape to screen geometry ...
                      shp = fgeom.createShape(vtrans, true);
                      if(DEBUG) {
                              System.out.println("shp.x="+shp.getBounds().x+"/shp.y="+shp.getBounds().y+
                                        "/shp.width="+shp.getBounds().width+"/shp.height="+shp.getBounds().height);
                      }
                   }
                   boolean b1 = shp.contains(p1);
                   if(DEBUG) {
                       System.out.println("ImagePanelMouseClicked.Point (IS_POINT_CONTAINED) ="+b1+", currentLayerId="+currentLayerId+", lowestLayerId="+lowestLayerId);
                   }
                   // Only geometries on the lowest visible layer can be picked, even when a shape
                   // on another layer contains the point.
                   if((b1 == true) && (currentLayerId == lowestLayerId)){
                        // Stores the bounding-box area so that a small feature lying inside a
                        // larger one can win the pick.
                        hits.add(new GeomInfo(i, j, shp.getBounds2D().getWidth() * shp.getBounds2D().getHeight()));
                   }

                 }
             }

             if((hits == null) || (hits.size() == 0) ) {
                 return;
             }

             // Pick the hit with the smallest bounding area
             GeomInfo hit = (GeomInfo)hits.elementAt(0);

             for (int i=1; i<hits.size(); i++)
             {
               if (((GeomInfo)hits.elementAt(i)).getGeomArea() < hit.getGeomArea())
                 hit = (GeomInfo)hits.elementAt(i);
             }

             // Grab the geometry and its supporting query information
             // for later display inthe statistics dialog.
             validGeometryPoint = p1;

             // Copies the geometry and the query text so the dialog holds its own values. A later
             // right-click sets these fields to null before the new pick.
             validGeometry = (JGeometry)mapGeometries[hit.getMapNumber()].getGeometries()[hit.getMapIndex()].getGeometry().clone();
             validQuery = new String(mapGeometries[hit.getMapNumber()].getQuery());
          } else {
             if(DEBUG) {
                  System.out.println("ImagePanelMouseClicked.Point (NOT IN AREA) p1="+p1.toString()+"["+imageWidth+","+imageHeight+"]");
             }
          }
       }
    }

   private void calculateMarqueeZoomedImage2(Point newPoint,
                            Point sp, Point ep) {

    MapGeometry[] mapGeoms = getMapGeometries();

    if(mapGeoms == null) {
      return;
    }

    int clippedImageWidth = 0, clippedImageHeight = 0;


    Point panningOffset = new Point(newPoint.x, newPoint.y);
    Point startPoint = new Point(Math.min(sp.x, ep.x), Math.min(sp.y, ep.y));
    Point endPoint = new Point(Math.max(sp.x, ep.x), Math.max(sp.y, ep.y));

    double dragWidth = Math.abs(endPoint.x - startPoint.x);
    double dragHeight = Math.abs(endPoint.y - startPoint.y);

    // A click with no drag, or a drag along a straight line, has zero width or height. Returning
    // here avoids dividing by zero in the ratios below.
    if(dragWidth == 0 || dragHeight == 0) return;

    //Keeping the aspect ratio of the image intact as if changing the
    // java panel's image to new marquee zoomed image,
    // if the aspect ratio gets changed without formula like this, the
    // image looks odd

    int panelWidth = imgPanel.getWidth();
    int panelHeight = imgPanel.getHeight();

    double ratioHeight, ratioWidth, finalRatio;

    // Both divisions are floating point because dragWidth and dragHeight are double, and neither
    // is zero because of the earlier return. Example: a 400x300 panel and a 100x50 drag give
    // ratios 3.0 and 6.0.
    ratioHeight = (double)(panelHeight/dragHeight);
    ratioWidth = (double)(panelWidth/dragWidth);

    // Taking the smaller ratio keeps the whole dragged box inside the panel after the zoom. With
    // the example ratios 3.0 and 6.0, the image grows three times.
    finalRatio = Math.min(ratioHeight, ratioWidth);


    double[] mbr = getImageMBR();
    if(mbr == null) return;
    double newImageMBRWidth = mbr[2] - mbr[0];
    double newImageMBRHeight = mbr[3] - mbr[1];

    //Roundingoff to neareast whole number
    clippedImageWidth = Math.round((float)finalRatio * getImageWidth());

    // height follows the aspect ratio of the data MBR
    clippedImageHeight= Math.round((float)
                (clippedImageWidth * (newImageMBRHeight/newImageMBRWidth)));

    //check if the image size request can be met with the
    // free heap memory of the JVM.
    if(!isImageSizeAllowedInHeapMemory(clippedImageWidth,clippedImageHeight)) {
        clippedImageWidth = getImageWidth();
        clippedImageHeight= getImageHeight();
    }

    // Maps the marquee's top-left corner from panel space into the new, larger image so that corner
    // lands at the panel origin. Example: panning offset (-100,0), start x 200, image width 600,
    // new width 1200 gives (200+100)/600*1200 = 600, so newPoint.x is -600. The subtraction is
    // done in int before the float division.
    newPoint.x = -( Math.round((float)(startPoint.x-panningOffset.x)/getImageWidth() * clippedImageWidth) );
    newPoint.y = -( Math.round((float)(startPoint.y-panningOffset.y)/getImageHeight() * clippedImageHeight));

    MapViewerRenderer mapViewerRenderer1 = new MapViewerRenderer();

    Image clippedImage = mapViewerRenderer1.generateClippedImage(mapGeoms,
                            clippedImageWidth, clippedImageHeight,mbr);


        previousImageCenter = getCurrentImageCenterPoint(clippedImage);

    setImage(clippedImage);
   }



   private long getFreeHeapMemorySize() {
       return Runtime.getRuntime().freeMemory();
   }

   private boolean isImageSizeAllowedInHeapMemory(int w, int h) {
       // Allows a pixel count below a third of the free heap bytes. The long casts keep w*h from
       // overflowing int; for example, 50000*50000 needs 64 bits.
       if(((long)w * (long)h) >= (((long)(getFreeHeapMemorySize() / 3) ))) {
           //safer
          return false;
       }

       return true;
   }

   /**
    * Returns the union of the MBRs of all cached geometries as minX, minY, maxX, maxY. Returns
    * null when the cache is null or holds no geometries.
    */
   private double[] getImageMBR()
   {
     Vector geomsList = new Vector();

     MapGeometry[] mapGeoms = getMapGeometries();

     if(mapGeoms == null)
     {
       return null;
     }

     for (int i=0; i<mapGeoms.length; i++)
     {
       AnnotatedGeometry[] ageoms = mapGeoms[i].getGeometries();
       for (int j=0; j<ageoms.length; j++)
       {
         geomsList.add(ageoms[j]);
       }
     }

     // Prepare to iterate thru geometry and establish data space
     // that will match the image's MBR space.
     AnnotatedGeometry[] geoms = new AnnotatedGeometry[geomsList.size()];
     geomsList.copyInto(geoms);
     if(geoms.length == 0)
     {
       return null;
     }

     // Setup arrays to hold minx,miny,maxx,maxy for the entire set of geometries
     double minXArr[] = new double[geoms.length];
     double minYArr[] = new double[geoms.length];
     double maxXArr[] = new double[geoms.length];
     double maxYArr[] = new double[geoms.length];

     // Prepare to establish an MBR that captures this geometry's MBR space
     // that will match the range of the image MBR space ...
     for (int i=0; i<geoms.length; i++)
     {
       // Capture minx,miny,maxx,maxy for current sub-geometry
       double mbr[] = geoms[i].getGeometry().getMBR();
       minXArr[i] = mbr[0];
       minYArr[i] = mbr[1];
       maxXArr[i] = mbr[2];
       maxYArr[i] = mbr[3];
     }

     // Setup an array to hold the calculations of minx,miny,maxx,maxy
     // for this geometry's new MBR
     double newMBR[] = new double[4];

     // Sort and capture minx minimum from min sub-geometries.
     Arrays.sort(minXArr);
     newMBR[0] = minXArr[0];
     // Sort and capture miny minimum from min sub-geometries.
     Arrays.sort(minYArr);
     newMBR[1] = minYArr[0];
     // Sort and capture maxx maximum from min sub-geometries.
     Arrays.sort(maxXArr);
     newMBR[2] = maxXArr[geoms.length-1];
     // Sort and capture maxy maximum from min sub-geometries.
     Arrays.sort(maxYArr);
     newMBR[3] = maxYArr[geoms.length-1];

     if(DEBUG) {
         System.out.println("getImageMBR."+
            "newMBR[0]="+newMBR[0]+", newMBR[1]="+newMBR[1]+
            ", newMBR[2]="+newMBR[2]+", newMBR[3]="+newMBR[3]);
     }

     geomsList = null;
     mapGeoms = null;

     return newMBR;
   }


 public MapGeometry[] getMapGeometries() {
    return MapGeometryCache.getInstance().getMapCache();
 }


 private int getLowestVisibleLayer() {
     return ((MapGeometryCache.getInstance()).getLowestVisibleLayer());
 }


 protected void setState(int state) {
      this.state = state;
 }


 protected int getState() {
    return state;
 }


 protected boolean isStateDefault() {
     if(state == 0) {
         return true;
     } else
         return false;
 }


 protected void setStateDefault() {
     setState(0);
 }

 //Adjust the x,y point clicked by the user with reference
 //to the given location of origin of the image
 //that can be changed by panning and image replacement.
 //Here,it is as seen on screen from the point where the image is drawn by the JPanel
 private Point getPointRelativeToImage(Point p) {
       int x ,y;

       //current x of the point after panning
       //when point is to the left if origx, then it is negative
       //when point is to the right if origx, then it is positive

       x = p.x - newPoint.x;
       y = p.y - newPoint.y;

       if(DEBUG) {
           System.out.println("p.x="+p.x+"|p.y="+p.y+"|x="+x+"|y="+y);
       }

       return new Point(x,y);
 }


  class GeomInfo {
     int map   = 0;
     int index = 0;
     double area = 0.0D;

     public GeomInfo(int mapNumber, int mapIndex, double geomArea) {
         map   = mapNumber;
         index = mapIndex;
         area  = geomArea;
     }

     public int getMapNumber() { return map; }
     public int getMapIndex() { return index; }
     public double getGeomArea() { return area; }
     public void print() {
         System.out.println("Map#="+map+", Index="+index+", area="+area);
     }
 }



 /**
  * Returns the center in panel coordinates, using the current origin. Returns null for a null
  * image.
  */
 public Point getCurrentImageCenterPoint(Image img) {
     if(img == null) {
         return null;
     }

     Point p = new Point(newPoint.x + (img.getWidth(null)/2),newPoint.y + (img.getHeight(null)/2));
     return p;
 }



 private void printImageDetails(Image img, Point oldImageCenterPoint) {
   if((img != null) && (oldImageCenterPoint != null)) {
       System.out.println("---------------- Image Details --------------");
       int W = img.getWidth(null);
       int H = img.getHeight(null);
       Point p = getCurrentImageCenterPoint(img);
       System.out.println("Current image size = ["+W+","+H+"]");
       System.out.println("Current newPoint = ["+newPoint.x+", "+newPoint.y+"], newImageCenterPoint=["+p.x+", "+p.y+"], oldImageCenterPoint=["+oldImageCenterPoint.x+", "+oldImageCenterPoint.y+"]");
       System.out.println("=============================================");
   } else {
       if(img == null)
           System.out.println("img == null");

       if(oldImageCenterPoint == null)
           System.out.println("oldImageCenterPoint == null");
   }

 }


 /**
  * Moves the origin so the image center stays at oldImageCenterPoint. Example: center 300 and
  * width 1200 give an origin of -300.
  */
 private void recalculateOriginPoint(Image img, Point oldImageCenterPoint) {
   if((img != null) && (oldImageCenterPoint != null)) {
       newPoint.x = oldImageCenterPoint.x - (img.getWidth(null)/2);
       newPoint.y = oldImageCenterPoint.y - (img.getHeight(null)/2);
   }
 }


 }
