/*
 * Shows two messages as centered labels stacked in a panel of fixed proportions. The constructor
 * first builds the labels and layout with placeholder text, then sets the given messages and
 * doubles the font, so both always end up with the caller's text and the larger font.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MessagePanel extends JPanel {

    private JLabel jLabel1;
    private JLabel jLabel2;

    public MessagePanel(String message1, String message2) {
        initComponents();
        jLabel1.setText(message1);
        jLabel2.setText(message2);
        Font textFont = jLabel1.getFont();
        // The new font is derived from the first label's font alone and applied to both, so both
        // labels match; e.g. a 12-point font becomes 24-point.
        Font textFont1 = textFont.deriveFont(textFont.getSize() * 2.0f);
        jLabel1.setFont(textFont1);
        jLabel2.setFont(textFont1);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("jLabel1");
        jLabel1.setMaximumSize(new Dimension(34, 34));

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("jLabel2");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally both labels get a preferred width of 512, with a 22-pixel gap before them
        // and a 40-pixel gap after, placed at the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 512, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 512, GroupLayout.PREFERRED_SIZE))
                .addGap(40, 40, 40))
        );

        // Linking keeps both labels the same width, the larger of their preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jLabel1, jLabel2 });

        // Vertically: a 36-pixel top gap, the first label 24 high, an 18-pixel gap, the second
        // label 24 high, then a bottom gap of at least 69 that stretches with the panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(69, Short.MAX_VALUE))
        );

        // Keeps the two label heights equal in the same way.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] { jLabel1, jLabel2 });

    }


}
