/*
 * Toolbar panel that drives a PrintPreviewModel. Two editable zoom combos set the print scale and
 * the on-screen preview scale, buttons open page setup and start printing, and a label shows the
 * page count. Every control reports to this panel's actionPerformed, which dispatches on the event
 * source. Print-scale and page-format changes alter the page layout, so both refresh the
 * page-count label afterward; preview zoom does not. The Close button disposes whatever dialog was
 * handed in through setDialog.
 */
package oracle.dbtools.crest.swingui.printing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.Diagram;

@SuppressWarnings("serial")
public class PrintPreviewController extends JPanel implements ActionListener
{
    /**
     * Shared with the preview view; every change made here goes through the model's setters, which
     * notify that view.
     */
    private PrintPreviewModel model;
    /**
     * Created once and reused, so the printer picked in the page-setup print dialog stays on the
     * job that print() later uses.
     */
    private PrinterJob        prnJob;

    private JLabel            jlblZoomPrint;
    private JComboBox         jedtZoomPrint;
    private JLabel            jlblZoomPreview;
    private JComboBox         jedtZoomPreview;
    private JButton           jactPageSetup;
    private JButton           jactPrint;

    /**
     * Source of the toolbar button icons.
     */
    GUIConfiguration          config = GUIConfiguration.getInstance();
    private JLabel            lbNbrPages;
    /**
     * Stays null until setDialog is called; until then the Close button does nothing.
     */
    private JDialog           dialog = null;

    public PrintPreviewController(PrintPreviewModel model)
    {
        this.model = model;
        initGUIComponents();
        // The job is fetched after the components are built; no listener fires during
        // construction, so nothing reaches prnJob before it is set.
        prnJob = PrinterJob.getPrinterJob();
        updateNumberOfPagesLabel(model.getNumberOfPages());
    }

    private void initGUIComponents()
    {
        setLayout(new BorderLayout());
        JPanel aPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        jlblZoomPreview = new JLabel(Messages.getString("PrintPreviewController.Zoom")); //$NON-NLS-1$
        // One preset list serves both combos; because both are editable, any typed text can also
        // arrive and is checked by validateZoomFactor.
        String[] zoomStrings = {"25%", "50%", "75%", "100%", "200%", "400%"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        jedtZoomPreview = new JComboBox(zoomStrings);
        // Preferred, minimum and maximum sizes are pinned to 70x20 so the combo keeps that size.
        jedtZoomPreview.setPreferredSize(new Dimension(70, 20));
        jedtZoomPreview.setMinimumSize(jedtZoomPreview.getPreferredSize());
        jedtZoomPreview.setMaximumSize(jedtZoomPreview.getPreferredSize());
        jedtZoomPreview.setEditable(true);
        // An editable combo shows a value even when it is not in the preset list, so the default
        // preview factor of 10 appears as "10%".
        jedtZoomPreview.setSelectedItem(model.getPreviewXScalingFactor() + "%"); //$NON-NLS-1$
        // The listener is added only after the initial selection, so setting the starting item
        // does not run zoomPreview.
        jedtZoomPreview.addActionListener(this);
                
        jlblZoomPrint = new JLabel(Messages.getString("PrintPreviewController.PrintScale")); //$NON-NLS-1$
        jedtZoomPrint = new JComboBox(zoomStrings);
        jedtZoomPrint.setPreferredSize(new Dimension(70, 20));
        jedtZoomPrint.setMinimumSize(jedtZoomPrint.getPreferredSize());
        jedtZoomPrint.setMaximumSize(jedtZoomPrint.getPreferredSize());
        jedtZoomPrint.setEditable(true);
        jedtZoomPrint.setSelectedItem(model.getPrintXScalingFactor() + "%"); //$NON-NLS-1$
        jedtZoomPrint.addActionListener(this);

        Icon icon = config.getIcon("PAGE_SETUP_ICON"); //$NON-NLS-1$
        jactPageSetup = new JButton(Messages.getString("PrintPreviewController.PageSetup"), icon); //$NON-NLS-1$
        jactPageSetup.addActionListener(this);
        icon = config.getIcon("PRINT_ICON"); //$NON-NLS-1$
        jactPrint = new JButton(Messages.getString("PrintPreviewController.Print"), icon); //$NON-NLS-1$
        // The Print button takes the Page Setup button's preferred size so both buttons match; the
        // Close button below does the same.
        jactPrint.setPreferredSize(jactPageSetup.getPreferredSize());
        jactPrint.addActionListener(this);

        lbNbrPages = new JLabel();

        aPanel1.add(jlblZoomPrint);
        aPanel1.add(jedtZoomPrint);
        // Empty JPanels act as spacers between the groups in the left-aligned FlowLayout.
        aPanel1.add(new JPanel());
        aPanel1.add(jlblZoomPreview);
        aPanel1.add(jedtZoomPreview);
        aPanel1.add(new JPanel());
        aPanel1.add(jactPageSetup);        
        aPanel1.add(new JPanel());
        aPanel1.add(jactPrint);
        aPanel1.add(new JPanel());
        aPanel1.add(lbNbrPages);
        add(aPanel1, BorderLayout.CENTER);
        JPanel closePanel = new JPanel();
        JButton closeButton = new JButton(Messages.getString("PrintPreviewController.Close")); //$NON-NLS-1$
        // Disposes the dialog only when one was supplied through setDialog.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        });
        closeButton.setPreferredSize(jactPageSetup.getPreferredSize());
        closePanel.add(closeButton);
        add(closePanel, BorderLayout.EAST);
    }

    /** update label displaying the number of pages.
     * @param nbPages number of pages.
     */
    private void updateNumberOfPagesLabel(int nbPages) {
        // The localized text is a String.format pattern that receives the page count.
        lbNbrPages.setText(String.format(Messages.getString("PrintPreviewController.Pages"), nbPages)); //$NON-NLS-1$
    }
    
    public void actionPerformed(final ActionEvent ae)
    {
        Object source = ae.getSource();
        // Sources are compared by identity; an event from any other source is ignored.
        if (source == jactPageSetup)
            pageSetup();
        else
        if (source == jedtZoomPrint)
            zoomPrint();
        else
        if (source == jedtZoomPreview)
            zoomPreview();
        else
        if (source == jactPrint)
            print();
    }

    private void zoomPrint()
    {
        try {
            // The selected item may be text the user typed rather than a preset entry, so it is
            // parsed rather than looked up.
            int newZoom = validateZoomFactor(jedtZoomPrint.getSelectedItem().toString());
            // The same factor goes to both axes, which keeps the aspect ratio; the model then
            // marks its layout for recomputation, so the page count is read again.
            model.setPrintScalingFactors(newZoom, newZoom);
            updateNumberOfPagesLabel(model.getNumberOfPages());
        }
        catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(PrintPreviewController.this, nfe.getMessage());
            // After the message is shown, the combo is reset to the factor the model still holds,
            // so the rejected text does not stay visible.
            jedtZoomPrint.setSelectedItem(model.getPrintXScalingFactor() + "%"); //$NON-NLS-1$
            return;
        }
    }

    private void zoomPreview()
    {
        try {
            int newZoom = validateZoomFactor(jedtZoomPreview.getSelectedItem().toString());
            // Preview scale only changes how pages are drawn, not how many there are, so the
            // page-count label is left alone.
            model.setPreviewScalingFactors(newZoom, newZoom);
        }
        catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(PrintPreviewController.this, nfe.getMessage());
            jedtZoomPreview.setSelectedItem(model.getPreviewXScalingFactor() + "%"); //$NON-NLS-1$
            return;
        }
    }

    public void pageSetup()
    {
        // The page dialog opens only after the user accepts the print dialog; cancelling that
        // first dialog leaves everything unchanged.
        if (prnJob.printDialog())
        {
            PageFormat current = model.getPageFormat();
            PageFormat pf = prnJob.pageDialog(current);
            // PrinterJob.pageDialog returns the very object it was given when the user cancels, so
            // the identity check detects a real change.
            if (pf != current)
            {
                model.setPageFormat(pf);
                updateNumberOfPagesLabel(model.getNumberOfPages());
            }
        }
    }

    public void print()
    {
        try
        {
            // Diagrams are printed through SVGPrinter with this job and the model; any other
            // object is printed with the model itself as the Pageable.
            if (model.getObjectToPrint() instanceof Diagram) {
                SVGPrinter printer = new SVGPrinter(prnJob, model);
                printer.print();
            }
            else {
                prnJob.setPageable(model);
                // Printing starts only if the user confirms the print dialog.
                if (prnJob.printDialog()) {
                    prnJob.print();
                }
            }
        }
        catch (PrinterException pe)
        {
            // Printer failures are reported to the user with the exception's own message.
            JOptionPane.showMessageDialog(this, pe.getMessage());
        }
    }

    /**
     * Strips one trailing percent sign, trims blanks and parses the rest; the result must lie
     * between 2 and 1000 inclusive. For example, " 150 %" becomes " 150 " and then "150", giving
     * 150, while "1%" and "abc" are both rejected.
     */
    private int validateZoomFactor(String zoomFactor) throws NumberFormatException {
        if (zoomFactor.endsWith("%")) //$NON-NLS-1$
            zoomFactor = zoomFactor.substring(0, zoomFactor.length()-1);
        zoomFactor = zoomFactor.trim();
        int nb = 0;
        try {
            nb = Integer.parseInt(zoomFactor);
        } catch (NumberFormatException nfe) {
            // A parse failure and an out-of-range value throw the same localized message, which
            // the zoom handlers show in a dialog.
            throw new NumberFormatException(Messages.getString("PrintPreviewController.EnterZoomFactorBetween")); //$NON-NLS-1$
        }
        if ((nb < 2) || (nb > 1000))
        {
            throw new NumberFormatException(Messages.getString("PrintPreviewController.EnterZoomFactorBetween")); //$NON-NLS-1$
        }
        return nb;
    }
    
    /** initialize dialog, needed to know to close the dialog.
     * @param dialog the dialog used to display controller.
     */
    public void setDialog(JDialog dialog) {
        this.dialog  = dialog;
    }

}
