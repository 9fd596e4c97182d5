/*
 * Exports a Diagram as an SVG file with Batik. The target file comes from the inherited getFile,
 * and nothing happens when that yields null. The diagram paints itself into an SVGGraphics2D
 * backed by a DOM document, which is then streamed to the file as UTF-8. Any failure is logged and
 * reported to the user in a generic error dialog.
 */
package oracle.dbtools.crest.swingui.printing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.RepaintManager;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.net.URLFilter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Svg generator.
 */
public class SVGExporter extends AbstractExporter
{
    private static final Logger LOGGER = new Logger(SVGExporter.class);

    public SVGExporter(ApplicationView appView)
    {
        super(appView);
        // Adds the SVG filter to the inherited filter list.
        getFilterList().add(new SVGFileFilter());
    }

    private class SVGFileFilter implements URLFilter
    {

        public boolean accept(URL file)
        {
            File theFile = new File(file.getPath());
            // Directories are always accepted.
            if (theFile.isDirectory())
                return true;
            String extension = getExtension(theFile);
            // A file with no extension is rejected.
            return extension != null && isSupportedExtension(extension);
        }

        public String toString()
        {
            return Messages.getString("SVGExporter.SVGFiles"); //$NON-NLS-1$
        }
    }

    public void export(Diagram diagram)
    {
        try
        {
            File file = getFile();
            if (file != null)
            {

                String fileName = getFileName(file);
                TimeLog.log("Export Started"); //$NON-NLS-1$
                DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
                Document doc = domImpl.createDocument(
                        "http://www.w3.org/2000/svg", "svg", null); //$NON-NLS-1$ //$NON-NLS-2$
                SVGGraphics2D svgGenerator = new SVGGraphics2D(doc);
                // Installs the handler that rethrows I/O errors and ignores runtime generation
                // errors.
                svgGenerator.getGeneratorContext().setErrorHandler(
                        new SVGErrorHandler());
                RepaintManager grp = RepaintManager.currentManager(diagram);
                // Double buffering is turned off so the diagram paints straight into the SVG
                // generator rather than an off-screen buffer; the finally block turns it back on.
                grp.setDoubleBufferingEnabled(false);
                // The progress dialog runs from 0 to 100 but is only ever moved to 1; it is closed
                // in the finally block even if the export fails.
                ProgressDialog pd = new ProgressDialog(getAppView(), "", 0,
                        100, true); //$NON-NLS-1$
                try
                {
                    pd.setNote(Messages.getString("SVGExporter.SavingFileWait")); //$NON-NLS-1$
                    pd.setProgress(1);
                    diagram.paint(svgGenerator);
                    FileOutputStream fos = new FileOutputStream(fileName);
                    Writer out = new OutputStreamWriter(fos, "UTF-8"); //$NON-NLS-1$
                    // The false argument writes styling as presentation attributes rather than
                    // CSS.
                    svgGenerator.stream(out, false);
                    out.close();
                    TimeLog.log("Export End"); //$NON-NLS-1$
                }
                finally
                {
                    grp.setDoubleBufferingEnabled(true);
                    pd.close();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, including file and encoding errors, lands here and is logged with its
            // stack trace.
            LOGGER.error("SVGExporter.export", e); //$NON-NLS-1$
            MessageDialogs.showErrorMessage("Error occures while saving SVG file.");
        }
    }

    protected String getDefaultExtension()
    {
        return ".svg"; //$NON-NLS-1$
    }

    protected String getTitle()
    {
        return Messages.getString("SVGExporter.SaveAsSVG"); //$NON-NLS-1$
    }

    @Override
    protected boolean isSupportedExtension(String extension)
    {
        // The extension must be exactly "svg" in lowercase, without a leading dot.
        return extension.equals("svg"); //$NON-NLS-1$
    }
}
