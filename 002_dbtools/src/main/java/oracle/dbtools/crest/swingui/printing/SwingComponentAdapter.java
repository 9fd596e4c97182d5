/*
 * Adapts a PrintPreviewModel to the SwingComponentPrinter interface: it builds the model from a
 * component and its drawing size, creates the preview view and the button-panel controller over it
 * on demand, and converts the model's page format to and from Properties using the interface keys.
 * setComponentToPrint must come first, because the view, button panel and preference methods throw
 * IllegalStateException while model is null. prepareGC puts the adapter back into that state.
 * setDialog only reaches the controller once getButtonPanel has created it.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * SwingComponentAdapter is an adapter for use when the printer dialog is
 * shown as a Swing component.
 */
public class SwingComponentAdapter implements SwingComponentPrinter {
    /**
     * The preview view. This field is not equal to null only if
     * getViewComponent has been called.
     */
    private PrintPreviewView view;
    /**
     * The model used by the window.
     */
    private PrintPreviewModel model;
    /**
     * The button panel controller. This field is not equal to null only if
     * getButtonPanel has been called.
     */
    private PrintPreviewController control;

    public SwingComponentAdapter() {
        super();
    }

    @Override
    public void setComponentToPrint(Component componentToPrint, Dimension sizeOfDrawingArea) {
        // A view or controller that already exists is not rebuilt here.
        model = new PrintPreviewModel(componentToPrint, sizeOfDrawingArea);
    }

    @Override
    public Component getViewComponent() {
        if (model == null) {
            throw new IllegalStateException(Messages.getString("SwingComponentAdapter.PrinterModelNotYetInitialized")); //$NON-NLS-1$
        }
        // Created once and then reused, so every call returns the same view until prepareGC clears
        // it.
        if (view == null) {
            view = new PrintPreviewView(model);
        }
        return view;
    }

    @Override
    public Component getButtonPanel() {
        if (model == null) {
            throw new IllegalStateException(Messages.getString("SwingComponentAdapter.PrinterModelNotYetInitialized")); //$NON-NLS-1$
        }
        if (control == null) {
            control = new PrintPreviewController(model);
        }
        return control;
    }

    @Override
    public void setPreferences(Properties prefs) {
        if (model == null) {
            throw new IllegalStateException(Messages.getString("SwingComponentAdapter.PrinterModelNotYetInitialized")); //$NON-NLS-1$
        }
        // A null argument leaves the page format unchanged.
        if (prefs == null) {
            return;
        }

        // Changes are made on a clone and reach the model only through setPageFormat at the end.
        PageFormat pf = (PageFormat) model.getPageFormat().clone();

        Paper paper = pf.getPaper();
        // Starting from the current values means any key missing from prefs keeps its present
        // setting.
        int orientation = pf.getOrientation();
        double width = paper.getWidth();
        double height = paper.getHeight();
        double x = paper.getImageableX();
        double y = paper.getImageableY();
        double w = paper.getImageableWidth();
        double h = paper.getImageableHeight();

        // Keys are matched ignoring case, and unknown keys are skipped; for example,
        // "PageFormat.Width" = " 612 " sets width to 612. A value that cannot be parsed throws
        // NumberFormatException before anything is applied.
        Enumeration e = prefs.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString().trim();
            String value = prefs.get(key).toString().trim();

            if (ORIENTATION.equalsIgnoreCase(key)) {
                // PageFormat.setOrientation later throws IllegalArgumentException unless this
                // value is one of its orientation constants.
                orientation = Integer.parseInt(value);
            } else if (WIDTH.equalsIgnoreCase(key)) {
                width = Double.parseDouble(value);
            } else if (HEIGHT.equalsIgnoreCase(key)) {
                height = Double.parseDouble(value);
            } else if (IMAGEABLEX.equalsIgnoreCase(key)) {
                x = Double.parseDouble(value);
            } else if (IMAGEABLEY.equalsIgnoreCase(key)) {
                y = Double.parseDouble(value);
            } else if (IMAGEABLEWIDTH.equalsIgnoreCase(key)) {
                w = Double.parseDouble(value);
            } else if (IMAGEABLEHEIGHT.equalsIgnoreCase(key)) {
                h = Double.parseDouble(value);
            }
        }

        pf.setOrientation(orientation);
        // The paper size is set before the imageable area, so the area is applied to the new
        // dimensions.
        paper.setSize(width, height);
        paper.setImageableArea(x, y, w, h);
        // getPaper returns a copy, so the changed paper must be set back
        pf.setPaper(paper);
        model.setPageFormat(pf);
    }

    @Override
    public Properties getPreferences() {
        if (model == null) {
            throw new IllegalStateException(Messages.getString("SwingComponentAdapter.PrinterModelNotYetInitialized")); //$NON-NLS-1$
        }
        // Values are written as strings through concatenation, for example 612.0 becomes "612.0",
        // which setPreferences can parse back, so the two methods round-trip.
        PageFormat pageFormat = model.getPageFormat();
        Paper paper = pageFormat.getPaper();

        Properties prefs = new Properties();
        prefs.put(ORIENTATION, pageFormat.getOrientation() + ""); //$NON-NLS-1$
        prefs.put(WIDTH, paper.getWidth() + ""); //$NON-NLS-1$
        prefs.put(HEIGHT, paper.getHeight() + ""); //$NON-NLS-1$
        prefs.put(IMAGEABLEX, paper.getImageableX() + ""); //$NON-NLS-1$
        prefs.put(IMAGEABLEY, paper.getImageableY() + ""); //$NON-NLS-1$
        prefs.put(IMAGEABLEWIDTH, paper.getImageableWidth() + ""); //$NON-NLS-1$
        prefs.put(IMAGEABLEHEIGHT, paper.getImageableHeight() + ""); //$NON-NLS-1$
        return prefs;
    }

    @Override
    public void prepareGC() {
        // set everything to default state (null)
        model = null;
        // After this, the model-dependent methods throw until setComponentToPrint is called again.
        view = null;
        control = null;
    }

    @Override
    public void setDialog(JDialog dialog) {
        // Does nothing if getButtonPanel has not yet been called.
        if (control != null) {
            control.setDialog(dialog);
        }
    }
}
