/*
 * Panel that shows one message label in the center of a BorderLayout, with an empty label at the
 * top.
 */
package oracle.dmt.dataminer.mviewer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModelMessagePanel extends JPanel {
    public ModelMessagePanel(String message) {
        super();
        setLayout(new BorderLayout());
        JLabel label1 = new JLabel("");
        JLabel label2 = new JLabel("");
        JLabel dbmsg = new JLabel(message);
        add(label1, BorderLayout.NORTH);
        // BorderLayout keeps one component per region, so label2 takes NORTH in place of label1.
        add(label2, BorderLayout.NORTH);
        add(dbmsg, BorderLayout.CENTER);
    }
}
