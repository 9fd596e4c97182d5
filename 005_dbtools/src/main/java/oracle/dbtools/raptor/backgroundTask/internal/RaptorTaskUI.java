/*
 * Lays out the task panel in three grid rows: the name with its status in parentheses across the
 * top, the status icon beside the inherited simple task view in the middle, and a timestamped
 * message at the bottom. setState extends the superclass update by refreshing the icon, name and
 * message from the descriptor. getName and setName read and write the name label instead of the
 * component name.
 */
package oracle.dbtools.raptor.backgroundTask.internal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolTip;

import oracle.bali.ewt.text.MultiLineToolTip;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

/**
 * Task UI for RaptorTasks. Shows the task name, a status icon, a progress bar
 * and a label for displaying status updates.
 */
public class RaptorTaskUI extends SimpleRaptorTaskUI {
    /**
     * Used only to size the demo frame in main.
     */
    private static final Dimension PANEL_DIMENSION = new Dimension(400, 100);

    protected JLabel statusLabel;
    protected JLabel nameLabel;
    protected JLabel messageLable;
    protected IRaptorTaskStatus _status;

    public RaptorTaskUI(RaptorTaskDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Calls super first, then refreshes the labels. The message reads "[", the formatted time, "]
     * ", then the descriptor message; with a null message only the bracketed time remains. The
     * name becomes, for example, "Task 1 (status value)", with the cancelled text replacing the
     * status value once the descriptor is cancelled. Unlike setMessage and setName, this does not
     * touch the tooltips.
     */
    protected void setState(RaptorTaskDescriptor descriptor) {
        super.setState(descriptor);
        
        statusLabel.setIcon(descriptor.getIcon());
        String message = "[" + getFormattedTime(descriptor) + "] ";
        if (descriptor.getMessage() != null)
            message +=  descriptor.getMessage();
        messageLable.setText(message);
        String description = descriptor.getStatus().value();
        if (descriptor.isCancelled()) {
        	description = Messages.getString("SimpleRaptorTaskUI.Cancelled");
        }
        nameLabel.setText(descriptor.getName() + " (" + description +")");
    }

    protected void initGUI() {
        // The status and message labels use a multi-line tooltip with a word wrapper, so long
        // tooltip text is wrapped.
        statusLabel = new JLabel() {
            public JToolTip createToolTip() {
                MultiLineToolTip tip = new MultiLineToolTip();
                tip.setTextWrapper(WordWrapper.getTextWrapper());
                return tip;
            }
        };
        nameLabel = new JLabel();

        messageLable = new JLabel() {
            public JToolTip createToolTip() {
                MultiLineToolTip tip = new MultiLineToolTip();
                tip.setTextWrapper(WordWrapper.getTextWrapper());
                return tip;
            }
        };

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new GridBagLayout());
        setOpaque(true);
        setBackground(Color.white);

        // Row 0: the name spans both columns and stretches horizontally.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 2, 0, 2);
        add(nameLabel, gbc);

    	// Row 1, column 0: the icon keeps its natural size and gets no extra width.
    	GridBagConstraints gbc2 = new GridBagConstraints();
    	gbc2.insets = new Insets(0, 2, 0, 2);
    	gbc2.fill = GridBagConstraints.NONE;
    	gbc2.gridy = 1;
    	gbc2.gridx = 0;
    	gbc2.anchor = GridBagConstraints.WEST;
    	add(statusLabel, gbc2);
    	
    	// Row 1, column 1: the inherited simple task view takes all spare width beside the icon.
    	GridBagConstraints gbc3 = new GridBagConstraints();
    	gbc3.insets = new Insets(0, 2, 0, 2);
        gbc3.fill = GridBagConstraints.HORIZONTAL;
        gbc3.gridy = 1;
        gbc3.gridx = 1;
        gbc3.weightx = 1;
        gbc3.anchor = GridBagConstraints.WEST;
        add(createSimpleTaskUI(), gbc3);

        // Turns off the string painted on the inherited progress component.
        _progressComp.setStringPainted(false);

        // Row 2: the message spans both columns.
        GridBagConstraints gbc4 = new GridBagConstraints();
        gbc4.insets = new Insets(0, 2, 0, 2);
        gbc4.fill = GridBagConstraints.HORIZONTAL;
        gbc4.gridy = 2;
        gbc4.gridx = 0;
        gbc4.weightx = 1;
        gbc4.gridwidth = 2;
        gbc4.anchor = GridBagConstraints.WEST;
        add(messageLable, gbc4);
    }

    public String getMessage() {
        return messageLable.getText();
    }

    /**
     * Overrides Component.getName and returns the label text, so callers asking for the component
     * name get the displayed name and status.
     */
    public String getName() {
        return nameLabel.getText();
    }

    /**
     * Also sets the tooltip to the full text.
     */
    public void setMessage(String message) {
        messageLable.setText(message);
        messageLable.setToolTipText(message);
    }

    public void setName(String name) {
        this.nameLabel.setText(name);
        this.nameLabel.setToolTipText(name);
    }

    /**
     * Standalone demo showing a task at 80 percent progress in a 400 by 100 frame; closing the
     * frame exits the JVM.
     */
    public static void main(String[] args) {
        RaptorTaskDescriptor descriptor = new RaptorTaskDescriptor("Task 1");
        descriptor.setMessage("Running");
        descriptor.setProgress(80);
        RaptorTaskUI taskUI = new RaptorTaskUI(descriptor);
        JFrame jf = new JFrame("TaskUI Demo");
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.add(taskUI);
        jf.setSize(PANEL_DIMENSION);
        jf.setVisible(true);
    }
}
