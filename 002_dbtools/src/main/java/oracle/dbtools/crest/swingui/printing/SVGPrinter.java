/*
 * Prints a diagram by rendering each page of the print preview model into its own SVG file, then
 * printing those files through a Batik print transcoder that also serves as the printer job's
 * Pageable. print() first calls writeSVG, which empties an "svg" folder under the system temp
 * directory and fills fileList with the absolute file paths in page order. print then hands each
 * file to the transcoder in that order and gives the job a cloned page format whose imageable area
 * covers the whole paper. Errors in either step are logged, and print also shows an error dialog.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SVGPrinter {
    private PrintPreviewModel model;
    private PrinterJob prnJob;
    private List<String> fileList;
    private static final Logger LOGGER = new Logger(SVGPrinter.class);

    public SVGPrinter(final PrinterJob prnJob, final PrintPreviewModel model) {
        this.prnJob = prnJob;
        this.model = model;
        fileList = new ArrayList<String>();
    }

    private boolean writeSVG(Diagram diagram) {
        try {
            // Drops paths from an earlier call, so print only transcodes the files written in this
            // run.
            fileList.clear();
            // Get a DOMImplementation
            DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

            // Create an instance of org.w3c.dom.Document
            String svgNS = "http://www.w3.org/2000/svg";
            Document document = domImpl.createDocument(svgNS, "svg", null);

            // Create an instance of the SVG Generator
            SVGGraphics2D graphics = new SVGGraphics2D(document);
            // Errors raised while generating SVG are routed to this handler instead of the
            // generator context's default.
            SVGErrorHandler errHandler = new SVGErrorHandler();
            graphics.getGeneratorContext().setErrorHandler(errHandler);

            // Export each page of model to SVG
            int numOfPages = model.getNumberOfPages();
            // The target folder is "<java.io.tmpdir>/svg", and the same folder is reused on every
            // call.
            File svgFolder = new File(System.
                        getProperty("java.io.tmpdir"), "svg");
            // Existing files are deleted rather than the folder being recreated, so no file from a
            // previous, longer print is left behind.
            if (svgFolder.exists()) {
                File[] files = svgFolder.listFiles();
                for (int i = files.length - 1; i >= 0; i--){
                    files[i].delete();
                }
            } else {
                svgFolder.mkdir();
            }

            // For each page index i, the model paints page i into the shared generator with a null
            // page format, and the result is streamed to temp_i.svg; for example, three pages give
            // temp_0.svg, temp_1.svg and temp_2.svg.
            for (int i = 0; i < numOfPages; i++) {
                model.print(graphics, null, i);
                String fName = String.format("temp_%d.svg", i);
                File svgFile = new File(svgFolder, fName);
                FileOutputStream fos = new FileOutputStream(svgFile);
                Writer out = new OutputStreamWriter(fos, "UTF-8");
                // The false argument is Batik's useCss flag, so styling is written as presentation
                // attributes rather than CSS style attributes.
                graphics.stream(out, false);
                out.close();
                // Paths are appended in page order, and print relies on that order.
                fileList.add(svgFile.getAbsolutePath());
            }

            graphics.dispose();
            return true;
        } catch (Exception exp) {
            LOGGER.error("SVGPrinter.writeSVG", exp);
        }
        // Reached after any exception; print then prints nothing, and the failure is only logged.
        return false;
    }

    public void print() {
        try {
            // A model whose printed object is not a Diagram throws ClassCastException here, which
            // the catch below reports.
            Diagram diagram = ((Diagram) model.getObjectToPrint());

            // Create the transcoder and its input
            if (writeSVG(diagram)) {
                PageablePrintTranscoder transcoder = new PageablePrintTranscoder();
                Iterator<String> iter = fileList.iterator();
                while (iter.hasNext()) {
                    File f = new File(iter.next());
                    TranscoderInput input = new TranscoderInput(f.toURL().toString());
                    // The output is null because pages go to the printer rather than to a stream;
                    // the order of these calls decides the page order.
                    transcoder.transcode(input, null);
                }

                // The clone keeps the model's own page format unchanged, and the paper must be set
                // back because the modified Paper is a separate object.
                PageFormat pf = (PageFormat) model.getPageFormat().clone();
                Paper paper = pf.getPaper();
                // The imageable area is widened to the full sheet; for example, a 612 x 792 point
                // paper gets an imageable area of 0, 0, 612, 792.
                paper.setImageableArea(0.0, 0.0, 
                        (float) paper.getWidth(), (float) paper.getHeight());
                pf.setPaper(paper);

                // This count matches the number of SVG files written, because both come from
                // model.getNumberOfPages().
                transcoder.setNumberOfPages(model.getNumberOfPages());
                transcoder.setPageFormat(pf);

                // The job asks the transcoder for each page's format and Printable.
                prnJob.setPageable(transcoder);
                prnJob.setJobName(diagram.getDesignPartView().getDesign().getName());
                prnJob.print();
            }
        } catch (Exception exc) {
            LOGGER.error("SVGPrinter.export", exc);
            MessageDialogs.showErrorMessage("Error occures while printing diagram.");
        }
    }

    /**
     * Adds the Pageable contract to the transcoder, with one shared PageFormat for every page and
     * itself as the Printable for every valid index. setNumberOfPages must be called before
     * printing, because while the count is 0 every getPrintable call throws.
     */
    private class PageablePrintTranscoder extends PrintTranscoder implements 
                  Pageable {

        private PageFormat pageFormat;
        private int nbrPages = 0;

        public PageablePrintTranscoder() {
            super();
        }

        @Override
        public int getNumberOfPages() {
            return nbrPages;
        }

        @Override
        public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
            // Returns the same format for any index, including indexes that are out of range.
            return pageFormat;
        }

        @Override
        public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
            // Valid indexes are 0 to nbrPages - 1; for example, with 3 pages, index 3 throws.
            if (pageIndex >= nbrPages) {
                throw new IndexOutOfBoundsException("Number of pages : " + 
                        nbrPages + " Requested pageindex : " + pageIndex);
            }
            return this;
        }

        public void setPageFormat(PageFormat pf) {
            pageFormat = pf;
        }

        public void setNumberOfPages(int val) {
            nbrPages = val;
        }
    }
}
