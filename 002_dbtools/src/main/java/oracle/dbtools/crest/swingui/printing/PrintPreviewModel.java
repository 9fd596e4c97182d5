/*
 * Holds one component together with its size, splits it into a grid of page-sized pieces, and
 * paints any single piece either to a printer or scaled down for preview. It is at once the
 * Pageable and the Printable handed to a PrinterJob. The layout (columns, rows, piece size, page
 * count) is cached and recomputed lazily by computePrintLayout, but only after the page format or
 * the print scale changes. Every setter notifies the registered Observers, such as the preview
 * view, which rebuilds its pages on each notification.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.RepaintManager;

@SuppressWarnings("serial")
public class PrintPreviewModel extends Observable implements Pageable, Printable
{
    /**
     * The component to print; painting falls back to NO_SUCH_PAGE when this is null.
     */
    private Object object = null;
    /**
     * Unscaled size of the object, used for layout and clipping in place of any size the component
     * reports itself.
     */
    private Dimension objectDimension = null;
    private PageFormat pageformat;
    private boolean pageCornersEnabled = true;
    /**
     * Scale factors are percentages: 100 means actual size, and the preview starts at 10.
     */
    private int printXScalingFactor = 100;
    private int printYScalingFactor = 100;
    private int previewXScalingFactor = 10;
    private int previewYScalingFactor = 10;
    /**
     * Dirty flag; while it is false, computePrintLayout returns the cached layout fields
     * unchanged.
     */
    private boolean computeRequired = false;
    private int numberOfPages;
    private int numberOfColumns;
    private int numberOfRows;
    /**
     * Width and height of the slice of the object that fits on one page, in unscaled object units.
     */
    private int widthPieceOfObject;
    private int heightPieceOfObject;

    public PrintPreviewModel(final Component component, Dimension objectDimension)
    {
        pageformat = new PageFormat();     
        object = component;
        this.objectDimension = objectDimension;
        // Marked dirty so the first query computes the layout.
        computeRequired = true;
    }

    /** compute the total number of pages.
     * @return the number of pages.
     */
    public int getNumberOfPages()
    {
        // Page count is derived lazily, so it always reflects the current format and print scale.
        computePrintLayout();
        return numberOfPages;
    }

    public void setPageCorners(boolean state)
    {
        pageCornersEnabled = state;
        updateObservers();
    }

    public boolean getPageCorners()
    {
        return pageCornersEnabled;
    }

    public void setPageFormat(PageFormat pf)
    {
        pageformat = pf;
        computeRequired = true;
        updateObservers();
    }

    public PageFormat getPageFormat()
    {
        return pageformat;
    }

    public PageFormat getPageFormat(int pageIndex)
            throws IndexOutOfBoundsException
    {
        computePrintLayout();
        // Only the upper bound is checked; the message pattern receives the page count and the
        // requested index.
        if (pageIndex >= numberOfPages)
            throw new IndexOutOfBoundsException(MessageFormat.format(Messages.getString("PrintPreviewModel.NumberOfPages"), //$NON-NLS-1$
                                                                     numberOfPages, pageIndex));
        // Every page shares the single stored format.
        return pageformat;
    }

    /**
     * Page height times the preview percentage; for example, a height of 792 at 10% gives 79.
     */
    public int getPreviewHeight()
    {
        // TODO: Review dimension computation...
        return (int) (pageformat.getHeight() * (previewYScalingFactor / 100.00));
    }

    public void setPreviewScalingFactors(int newXScalingFactor, int newYScalingFactor)
    {
        previewXScalingFactor = newXScalingFactor;
        // Preview scale does not change the page grid, so computeRequired is left as it is.
        previewYScalingFactor = newYScalingFactor;
        updateObservers();
    }

    public int getPreviewWidth()
    {
        // TODO: Review dimension computation...
        return (int) (pageformat.getWidth() * (previewXScalingFactor / 100.00));
    }

    public int getPreviewXScalingFactor()
    {
        return previewXScalingFactor;
    }

    public int getPreviewYScalingFactor()
    {
        return previewYScalingFactor;
    }

    public void setPrintScalingFactors(int newXScalingFactor, int newYScalingFactor)
    {
        printXScalingFactor = newXScalingFactor;
        printYScalingFactor = newYScalingFactor;
        // Print scale changes both the piece size and the page count, so the layout must be
        // recomputed.
        computeRequired = true;
        updateObservers();
    }

    public int getPrintXScalingFactor()
    {
        return printXScalingFactor;
    }

    public int getPrintYScalingFactor()
    {
        return printYScalingFactor;
    }

    public Printable getPrintable(int pageIndex)
            throws IndexOutOfBoundsException
    {
        computePrintLayout();
        if (pageIndex >= numberOfPages)
            throw new IndexOutOfBoundsException("Number of pages : " + //$NON-NLS-1$
                                                numberOfPages +
                                                " Requested pageindex : " + //$NON-NLS-1$
                                                pageIndex);
        else
            return this;
    }

    public int print(Graphics g, PageFormat pf, int page)
    {
        // The passed PageFormat is not used; the stored pageformat decides margins and piece size.
        return printPieceOfObject(g, page, false);
    }

    public int printPreview(Graphics g, int page)
    {
        return printPieceOfObject(g, page, true);
    }

    public void updateObservers()
    {
        setChanged();
        // notifyObservers is called only when at least one observer is registered.
        if (countObservers() != 0)
            notifyObservers();
    }

    public void updateObservers(Observer observer)
    {
        setChanged();
        // The observer travels only as the notification argument; every registered observer is
        // still notified.
        notifyObservers(observer);
    }

    private boolean isDoubleBufferingEnabled()
    {
        // Double buffering is a RepaintManager setting, so it only applies when the object is a
        // Component.
        if (object instanceof Component)
            return RepaintManager.currentManager((Component)object).isDoubleBufferingEnabled();
        else
            return false;
    }

    /**
     * Example: a 1000x700 object at 100% on a 468x648 imageable area gives ceil(1000/468)=3
     * columns and ceil(700/648)=2 rows, so 6 pages, each covering 468x648 object units. At 200%
     * the scaled width 2000 needs 5 columns, and each piece covers only 234 units of width.
     */
    private void computePrintLayout()
    {
        if (!computeRequired)
            return;
        if (object == null) {
            // With nothing to print the page count is zero, and the dirty flag stays set.
            numberOfPages = 0;
            return;
        }
        // Compute the real scaled size of the component...
        int scaledWidth = (int) (objectDimension.width * (printXScalingFactor / 100.0));
        int scaledHeight = (int) (objectDimension.height * (printYScalingFactor / 100.0));
        int iw = (int)pageformat.getImageableWidth();
        int ih = (int)pageformat.getImageableHeight();
        // Each axis is held to at least one page, so a zero-sized object still yields one page.
        numberOfColumns = Math.max((int)Math.ceil(scaledWidth / (double) iw), 1);
        numberOfRows = Math.max((int)Math.ceil(scaledHeight / (double) ih), 1);
        // The imageable size is divided by the scale to get object units, so higher zoom means
        // smaller slices and more pages.
        widthPieceOfObject = (int) (iw / (printXScalingFactor / 100.0));
        heightPieceOfObject = (int) (ih / (printYScalingFactor / 100.0));
        numberOfPages = numberOfColumns * numberOfRows;
        computeRequired = false;
    }

    private void disableDoubleBuffering()
    {
        if (object instanceof Component)
            RepaintManager.currentManager((Component)object).setDoubleBufferingEnabled(false);
    }

    private void enableDoubleBuffering()
    {
        if (object instanceof Component)
            RepaintManager.currentManager((Component)object).setDoubleBufferingEnabled(true);
    }

    private int printPieceOfObject(Graphics g, int pageindex, boolean previewing)
    {
        computePrintLayout();
        // NO_SUCH_PAGE tells the PrinterJob that printing is finished.
        if (pageindex >= numberOfPages || object == null)
            return Printable.NO_SUCH_PAGE;

        boolean isDoubleBuffered = false;

        // Double buffering is switched off while painting so the component draws straight onto the
        // supplied Graphics, not into an off-screen buffer; it is turned back on at the end only
        // if it was on before.
        if (isDoubleBufferingEnabled())
        {
            disableDoubleBuffering();
            isDoubleBuffered = true;
        }

        Graphics2D g2g = (Graphics2D)g;
        double xfactor = 1.00, xfactor1 = 1.00;
        double yfactor = 1.00, yfactor1 = 1.00;
        // The incoming transform is saved so the content and the corner marks can each start again
        // from it.
        AffineTransform at0 = g2g.getTransform();

        if (previewing)
        {
            // xfactor1 is the preview scale alone; it positions the page's imageable origin and
            // the corner marks.
            xfactor1 = previewXScalingFactor / 100.0;
            yfactor1 = previewYScalingFactor / 100.0;
        }

        xfactor = printXScalingFactor / 100.0;
        yfactor = printYScalingFactor / 100.0;

        if (previewing)
        {
            // The content factor multiplies print and preview scales; for example, print 200% with
            // preview 50% draws the object at 1.0.
            xfactor *= previewXScalingFactor / 100.0;
            yfactor *= previewYScalingFactor / 100.0;
        }

        // Pages run row by row; with 3 columns, page 4 is column 1, row 1.
        int column = pageindex % numberOfColumns;
        int row = pageindex / numberOfColumns;

        int x = column * widthPieceOfObject;
        int y = row * heightPieceOfObject;
        // The last row or column is clamped to what remains of the object; in the 1000x700
        // example, page 4 starts at (468,648) and is 468 wide but only 700-648=52 high.
        int w = Math.min(widthPieceOfObject, objectDimension.width - x);
        int h = Math.min(heightPieceOfObject, objectDimension.height - y);

        // For an Image, the source rectangle x..x+w-1 by y..y+h-1 is copied to the page origin
        // under the scale.
        if (object instanceof Image) {
        	// translate to upper left corner of page
            g2g.translate(pageformat.getImageableX() * xfactor1,
                          pageformat.getImageableY() * yfactor1);
            // do the scaling.
            g2g.scale(xfactor, yfactor);
            // draw picture.
            g2g.drawImage((Image) object, 0, 0, w - 1, h - 1, x, y, x
                    + w - 1, y + h - 1, null);
        }
        else
        {
        	// translate to upper left corner of page
            g2g.translate(pageformat.getImageableX() * xfactor1,
                          pageformat.getImageableY() * yfactor1);

            // do translations.
            g2g.translate(-x * xfactor, -y * yfactor);

            // do the scaling.
            g2g.scale(xfactor, yfactor);

            // The existing clip is saved and restored after painting, so later drawing on this
            // Graphics is not confined to the piece.
            Shape shp = g2g.getClip();

            // clip the object.
            g2g.clipRect(x, y, w, h);
            ((Component)object).paint(g2g);

            g2g.setClip(shp);
        }

        g2g.setTransform(at0);

        // draw corners.
        // translate to upper left corner of the page.
        g2g.translate(pageformat.getImageableX() * xfactor1, pageformat.getImageableY() *
                yfactor1);

        // Scaling by the preview factor alone lets the corner marks use imageable-area units,
        // which shrink with the preview.
        g2g.scale(xfactor1, yfactor1);

        int iw = (int)pageformat.getImageableWidth();
        int ih = (int)pageformat.getImageableHeight();
        int cornerSize = 20;
        
        // Marks of 20 units are drawn at all four corners of the imageable area, but only when
        // corners are enabled and the object spans more than one page.
        if (pageCornersEnabled && numberOfPages > 1)
        {
            g2g.setColor(Color.black);

            g2g.drawLine(0, 0, cornerSize, 0);
            g2g.drawLine(0, 0, 0, cornerSize);
            g2g.drawLine(iw, 0, iw - cornerSize, 0);
            g2g.drawLine(iw, 0, iw, cornerSize);
            g2g.drawLine(0, ih, cornerSize, ih);
            g2g.drawLine(0, ih, 0, ih - cornerSize);
            g2g.drawLine(iw, ih, iw - cornerSize, ih);
            g2g.drawLine(iw, ih, iw, ih - cornerSize);
        }
        g2g.setTransform(at0);
        // The "row / col" label is drawn in unscaled page coordinates, centred horizontally and 20
        // units above the page's bottom edge.
        if (numberOfPages > 1)
        {
            FontMetrics metrics = g.getFontMetrics();
            String s = "row " + (row + 1) + " / col " + (column + 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            int width = (int)pageformat.getWidth();
            int height = (int)pageformat.getHeight();
            int fontWidth = metrics.stringWidth(s);
            g2g.drawString(s, (width - fontWidth) / 2, (int) height - 20);
        }
        if (isDoubleBuffered)
            enableDoubleBuffering();

        return Printable.PAGE_EXISTS;
    }

    /** Recompute the print layout settings.
     */
    public void computeSettings() {
        // Public entry point to the lazy layout computation; it does nothing unless the layout is
        // marked dirty.
        computePrintLayout();
    }
    
    /** provide the object that need to be printed.
     * @return the object that need to be printed.
     */
    public Object getObjectToPrint() {
        return object;
    }

    /** provide the number of columns.
     * @return the number of coluns.
     */
    public int getNumberOfColumns() {
        // This getter and the three below return cached layout values, which are only current
        // after the layout has been computed.
        return numberOfColumns;
    }

    /** provide the number of rows.
     * @return the number of rows (horizontal bands).
     */
    public int getNumberOfRows() {
        return numberOfRows;
    }
    
    /** provide the width of each page.
     * @return the width of page (or last page).
     */
    public int getPageWidth() {
        return widthPieceOfObject;
    }

    /** provide the height of each page.
     * @return the height of each page (but the last).
     */
    public int getPageHeight() {
        return heightPieceOfObject;
    }
}
