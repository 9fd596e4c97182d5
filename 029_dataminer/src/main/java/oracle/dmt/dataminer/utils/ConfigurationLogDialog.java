/*
 * Builds, shows and disposes of a modal dialog from its constructor alone. The dialog holds the
 * given editor in a scroll pane, the log file's name above it when one is given, and a close
 * button. The constructor returns only after the user hides the dialog.
 */
package oracle.dmt.dataminer.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.javatools.editor.BasicEditorPane;

/**
 * Shows the log of a repository configuration run, and the file it is kept in.
 */
public class ConfigurationLogDialog {

    public ConfigurationLogDialog(Component parent, BasicEditorPane editor, String logFileName) {
        // Owned by the window that contains parent, so it stays in front of that window.
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), UtilsLrb.get("SHOW_LOG"));
        dialog.setModal(true);
        JScrollPane scroll = new JScrollPane(editor);
        scroll.setPreferredSize(new Dimension(600, 400));
        dialog.getContentPane().add(scroll, BorderLayout.CENTER);
        if (logFileName != null) {
            dialog.getContentPane().add(new JLabel(logFileName), BorderLayout.NORTH);
        }
        JButton close = new JButton(UtilsLrb.get("LOG_CLOSE"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding the dialog ends the blocking setVisible(true) call below, which lets the
                // constructor dispose of it.
                dialog.setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(close);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Blocks here while the dialog is open, since it is modal.
        dialog.setVisible(true);
        dialog.dispose();
    }
}
