/*
 * Shows a small progress window only when an operation looks long enough to need one. setProgress
 * ignores steps smaller than about one percent of the range. Until a bar exists, it projects the
 * total time from elapsed time and progress, then builds and shows an undecorated window with
 * icon, note and bar once both thresholds are met. Later updates only move the bar. close hides
 * and disposes the window and clears the bar, so a later update can raise a new window.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;

import oracle.dbtools.crest.util.logging.Logger;

public class ProgressDialog {
  private ProgressDialog root;
  private JWindow dialog;
  private ProgressOptionPane pane;
  private JProgressBar myBar;
  private JLabel noteLabel;
  private Component parentComponent;
  private String note;
  private long to;
  /**
   * Both thresholds start at 0, so unless the setters run first, the first accepted update shows
   * the window.
   */
  private int millisToDecideToPopup = 0;
  private int millisToPopup = 0;
  private int min;
  private int max;
  private int lastDisp;
  private int reportDelta;
  private ApplicationView view;

  private boolean indeterminateMode = false;

  private static final Logger LOGGER = new Logger(ProgressDialog.class);


  public ProgressDialog(ApplicationView view, String note, int min, int max) {
      this(view, note, min, max, false);
  }
  public ProgressDialog(ApplicationView view, String note, int min, int max, boolean indeterminate) {
      // view is set after the delegate constructor; the pane's icon lookup reads it only when the
      // window is built later.
      this(view.getFrame(), note, min, max, null);
      this.view = view;
      indeterminateMode = indeterminate;
  }

  private ProgressDialog(Component parentComponent, String note, int min,
                int max, ProgressDialog root) {
    this.min = min;
    this.max = max;
    this.parentComponent = parentComponent;
    // Smallest step between displayed values: a range of 0 to 500 gives 5, while 0 to 50 gives 0,
    // which is raised to 1.
    reportDelta = (max - min) / 100;
    if (reportDelta < 1)
      reportDelta = 1;
    this.note = note;
    // The public constructors pass no root, so the start time is taken here; given a root, the
    // outermost root's start time and window are shared.
    if (root != null) {
      this.root = root.root != null ? root.root : root;
      to = this.root.to;
      dialog = this.root.dialog;
    } else
      to = System.currentTimeMillis();
  }

  public void increaseProgress(int addValue){
    // Adds to lastDisp, the last value displayed, not to the last value requested.
    setProgress(lastDisp + addValue);
  }

  public void setProgress(int nuval) {
    try{
      // Values at or above max, and values less than reportDelta beyond the last displayed one,
      // are ignored.
      if (nuval < max) { 
        if (nuval >= lastDisp + reportDelta) {
          lastDisp = nuval;
          if (myBar != null)
            myBar.setValue(nuval);
          else {
            long taken = (int)(System.currentTimeMillis() - to);
            if (taken >= millisToDecideToPopup) {
              int toBeTaken;
              if (nuval > min)
                toBeTaken = (int)(taken * (max - min) / (nuval - min));
              else
                toBeTaken = millisToPopup;
              if (toBeTaken >= millisToPopup) {
                myBar = new JProgressBar();
                myBar.setPreferredSize(new Dimension(250, 18));
                myBar.setMinimum(min);
                myBar.setForeground(new Color(64, 140, 245));
                myBar.setMaximum(max);
                myBar.setValue(nuval);
  
                myBar.setIndeterminate(indeterminateMode);
  
                if (note != null) {
                  noteLabel = new JLabel(note);
                  noteLabel.setHorizontalAlignment(JLabel.CENTER);
                  noteLabel.setVerticalAlignment(JLabel.CENTER);
                }
                pane = new ProgressOptionPane(noteLabel, myBar);
                dialog = pane.createDialog(parentComponent);
                dialog.setVisible(true);
              }
            }
          }
        }
      }
    }catch(Exception e){
        LOGGER.error("Error updating ProgressMonitor!", e);
    }
  }
  
  public void close(){
    try{
      if (dialog != null){
        dialog.setVisible(false);
        dialog.dispose();
        dialog = null;
        pane = null;
        myBar = null;
      }
    }catch(Exception e){
        LOGGER.error("Error closing ProgressMonitor!", e);
    }
  }

  public int getMinimum() {
    return min;
  }

  /**
   * Only the stored bound changes; reportDelta and any bar already shown keep their old values.
   */
  public void setMinimum(int min) {
    this.min = min;
  }

  public int getMaximum() {
    return max;
  }

  public void setMaximum(int max) {
    this.max = max;
  }

  public void setMillisToDecideToPopup(int millisToDecideToPopup) {
    this.millisToDecideToPopup = millisToDecideToPopup;
  }

  public int getMillisToDecideToPopup() {
    return millisToDecideToPopup;
  }

  public void setMillisToPopup(int millisToPopup) {
    this.millisToPopup = millisToPopup;
  }

  public int getMillisToPopup() {
    return millisToPopup;
  }

  public void setNote(String note) {
    this.note = note;
    // A window already on screen shows the new text at once.
    if (noteLabel != null)
      noteLabel.setText(note);
  }

  public String getNote() {
    return note;
  }

  public void setParentComponent(Component parentComponent) {
    this.parentComponent = parentComponent;
  }

  private class ProgressOptionPane {
    private JLabel label;
    private JProgressBar bar;
    /**
     * Read from the view's configuration each time a pane is built.
     */
    private Icon icon = view.getConfiguration().getIcon("PROGRESS_ICON");

    ProgressOptionPane(JLabel label, JProgressBar bar) {
      this.label = label;
      this.bar = bar;

    }

    /**
     * Raised bevel frame with the icon in the centre and the note stacked above the bar at the
     * line end, positioned relative to the parent.
     */
    public JWindow createDialog(Component parentComponent) {
      Frame owner = JOptionPane.getFrameForComponent(parentComponent);
      JWindow di = new JWindow(owner);
      Container chain = di.getContentPane();
      chain.setLayout(new BorderLayout());
      JPanel outside = new JPanel(new BorderLayout());
      outside.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      JPanel imagePanel = new JPanel();
      JLabel pic = new JLabel(icon);
      imagePanel.add(pic);
      outside.add(imagePanel, BorderLayout.CENTER);
      JPanel all = new JPanel(new GridLayout(0, 1));
      JPanel top = new JPanel(new BorderLayout());
      top.add(label);
      all.add(top);
      JPanel progressPanel = new JPanel();
      progressPanel.add(bar);
      all.add(progressPanel);
      outside.add(all, BorderLayout.LINE_END);
      chain.add(outside, BorderLayout.CENTER);
      di.pack();
      di.setLocationRelativeTo(parentComponent);
      return di;
    }

  }

  public JWindow getDialog() {
    return dialog;
  }
}
