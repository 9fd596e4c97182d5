/*
 * Panel that shows one PagePreview per model page in a wrapping grid and rebuilds all of them
 * whenever the model notifies. It registers as an observer in its constructor and at once asks the
 * model to notify it, so the pages exist as soon as it is built. getPreferredSize and doLayout
 * share the same grid arithmetic: the cell size comes from the first child's preferred size, the
 * column count from the parent's width, with gaps of 16 pixels horizontally and 10 vertically.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;

@SuppressWarnings("serial")
public class PrintPreviewView extends JPanel implements Observer
{
    private PrintPreviewModel model;

    public PrintPreviewView(PrintPreviewModel model)
    {
        this.model = model;
        this.model.addObserver(this);
        // Triggers update right away so the initial page previews are built.
        this.model.updateObservers(this);
    }

    /**
     * Maximum, minimum and preferred sizes are made equal so the enclosing scroll pane uses
     * exactly the grid size.
     */
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getPreferredSize()
    {
        int horzGap = 16;
        int vertGap = 10;
        int ncomponents = getComponentCount();
        if (ncomponents == 0)
            return new Dimension(horzGap, vertGap);

        Dimension comp0 = getComponent(0).getPreferredSize();
        int compwidth = comp0.width;
        int compheight = comp0.height;

        int rows, columns;
        // Example: a parent 800 wide with 61x79 previews gives (800-16)/77 = 10 columns; 23 pages
        // then need 3 rows, for a size of 10*77+16 = 786 by 3*89+10 = 277, plus insets.
        columns = Math.max((getParent().getSize().width
                - horzGap)
                / (compwidth + horzGap), 1);
        // Integer division rounds down, so one more row is added when some pages are left over.
        rows = ncomponents / columns;
        if (rows * columns < ncomponents)
            rows++;
        int ncwidth = columns * (compwidth + horzGap) + horzGap;
        int ncheight = rows * (compheight + vertGap) + vertGap;
        Insets insets = getInsets();

        return new Dimension(ncwidth + insets.left + insets.right,
                ncheight + insets.top + insets.bottom);
    }

    public void doLayout()
    {
        int horzGap = 16;
        int vertGap = 10;
        Insets insets = getInsets();
        int x = insets.left + horzGap;
        int y = insets.top + vertGap;
        int ncomponents = getComponentCount();
        if (ncomponents == 0)
            return;
        Dimension comp0 = getComponent(0).getPreferredSize();
        int compwidth = comp0.width;
        int compheight = comp0.height;
        int rows, columns;
        columns = Math.max((getParent().getSize().width
                - horzGap)
                / (compwidth + horzGap), 1);
        rows = ncomponents / columns;
        if (rows * columns < ncomponents)
            rows++;
        int component_id = 0;
        // The labelled break leaves both loops once every child has been placed, so the last row
        // may be partly filled.
        label: for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                if (component_id == ncomponents)
                    break label;
                getComponent(component_id++).setBounds(x, y, compwidth, compheight);
                x += compwidth + horzGap;
            }
            // Each new row starts again at the left inset plus one gap.
            x = insets.left + horzGap;
            y += compheight + vertGap;
        }
    }

    public void prepareGC()
    {
        Component[] components = getComponents();
        if (components != null)
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof PagePreview)
                {
                    if (components[i].getGraphics() != null)
                        components[i].getGraphics().dispose();
                    components[i] = null;
                }
        components = null;
        // Every child is removed before a rebuild, so update never adds previews twice.
        removeAll();
        repaint();
    }

    public void update(Observable o, Object arg)
    {
        // Any model change (format, scale or corners) rebuilds the full set of page previews.
        prepareGC();
        int n = model.getNumberOfPages();
        for (int j = 0; j < n; j++)
            add(new PagePreview(model, j));
        // Inside a JViewport the viewport's parent is validated instead, so the enclosing scroll
        // pane picks up the new size.
        Component c = getParent();
        if (c instanceof JViewport)
            c = c.getParent();
        if (c != null)
            c.validate();
    }

    /**
     * One page of the preview: a white sheet of the model's preview size with the page drawn on it
     * by the model.
     */
    static class PagePreview extends JPanel
    {
        private final PrintPreviewModel model;
        private final int page;

        PagePreview(PrintPreviewModel model, int page)
        {
            this.model = model;
            this.page = page;
            setBackground(Color.WHITE);
            setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }

        public Dimension getPreferredSize()
        {
            // Each sheet is sized from the model's preview scale, which is why a preview zoom
            // change resizes every page.
            return new Dimension(model.getPreviewWidth(), model.getPreviewHeight());
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // The model draws the page after the white background and border are painted.
            model.printPreview(g, page);
        }
    }
}
