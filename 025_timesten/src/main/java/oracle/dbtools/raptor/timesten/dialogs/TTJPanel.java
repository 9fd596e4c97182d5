/*
 * Builds dialog forms in a two-column grid bag layout, with labels on the left and values on the
 * right or a single component spanning both columns. Every addRow overload funnels into one of two
 * base methods, addRow(Component, Component) or addRow(Component), and these share a single
 * constraints object, so rows appear in the order they are added. getPanels hands this panel, a
 * caller-supplied prompts panel and an optional north panel to a dialog. A dialog reference stored
 * through setPDialog lets checkIsCancelled abort work once the user cancels.
 */
package oracle.dbtools.raptor.timesten.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TT2ColGridBagConstraints;
import oracle.dbtools.raptor.utils.DBObject;

// panel being managed has 2 column with labels and values (can span)
// and tabs with prompts and SQL
@SuppressWarnings("serial")
public class TTJPanel extends JPanel {

      protected GridBagLayout gridbag;
      /**
       * Shared constraints reused for every row, so each addRow call carries forward any settings
       * earlier calls left on it.
       */
      protected TT2ColGridBagConstraints c;

      protected boolean _applicable = true;

      /**
       * Reports the stored flag, which starts true; applicable(DBObject) below answers separately
       * and always returns true here.
       */
      public boolean is_applicable() {
            return _applicable;
      }

      /**
       * Stays null unless set elsewhere, which decides whether getPanels returns two or three
       * panels.
       */
      protected JPanel _northPanel = null;
      JEWTDialog _pDialog;
      public TTJPanel() {
            super();
            gridbag = new GridBagLayout();
            c = new TT2ColGridBagConstraints();
            // Aligns all cells along the north side
            c.anchor = GridBagConstraints.NORTH;
            setLayout(gridbag);
      }
      
      public TTJPanel(String title) {
    	  this();
    	  setBorder(BorderFactory.createTitledBorder(title));
      }

      public boolean applicable(DBObject dbo) {
            return true;
      }

      /**
       * Order matters to the caller: this form first, then the prompts panel, then the north panel
       * only when one exists.
       */
      public JPanel[] getPanels(JPanel prompts) {
            if (_northPanel == null) {
                  return new JPanel[] { this, prompts };
            }
            return new JPanel[] { this, prompts, _northPanel };
      }

      // tabTitles typically prompt and SQL
      public String[] getTabTitles() {
            return new String[] {
                        Messages.getString("TTJpanel.prompts"), Messages.getString("TTJpanel.SQL") };
      }

      /**
       * With a label, the label goes in a new row's first column and the value follows in the
       * second; with a null label, new_row(1) positions the value alone; a null value leaves just
       * the label.
       */
      public void addRow(Component label, Component value) {
            if (label != null) {
                  c.new_row();
                  gridbag.setConstraints(label, c);
                  add(label);
                  c.col2();
            } else {
                  c.new_row(1);
            }
            if (value != null) {
                  gridbag.setConstraints(value, c);
                  add(value);
            }
            
      }
      
      /**
       * Adds a spacer row, a single-space label that spans both columns through addRow(Component).
       */
      public void addRow() {
    	  addRow(new JLabel(" "));
      }

      /**
       * When formQual is true the label is wrapped in a left-aligned vertical BoxLayout panel
       * before being placed; when false it behaves exactly like addRow(String, Component).
       */
      public void addRow(String labelS, Component value, boolean formQual) {
    	  if (formQual == false) {
    		  addRow(labelS, value);
    		  return;
    	  }
          JPanel panel1 = new JPanel(); 
          // Use BoxLayout along the page axis
          panel1.setLayout(new BoxLayout(panel1, BoxLayout.PAGE_AXIS));
          panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
          panel1.add(new JLabel(labelS));
          addRow(panel1, value);  
      }
      
      public void addRow(String labelS, Component value) {
            addRow(new JLabel(labelS), value);
      }
      
      public void addRow(String labelS, String valueS) {
        addRow(new JLabel(labelS), new JLabel(valueS));
      }

      /**
       * Spans both columns by writing gridwidth 2 onto the shared constraints.
       */
      public void addRow(Component value) {
            c.new_row();
            c.gridwidth = 2;
            gridbag.setConstraints(value, c);
            add(value);
      }
      
      public void addRow(String value) {
        addRow(new JLabel(value));
  }

      protected void addOwnerAndName(Map<String, Object> row) {
            // OBJECT_OWNER must be present, because toString on a missing entry throws; the name
            // row is added only when OBJECT_NAME is present.
            String ownerS = row.get("OBJECT_OWNER").toString(); //$NON-NLS-1$
            addRow(Messages.getString("TimesTen.common.owner"), ownerS); //$NON-NLS-1$ 
            Object nameS = row.get("OBJECT_NAME"); //$NON-NLS-1$
            if (nameS != null) {
                  addRow(Messages.getString("TimesTen.common.name"), nameS.toString()); //$NON-NLS-1$
            }
      }

      public void addFull(Component value) {
            setLayout(gridbag);
            // A fresh local constraints object shadows the shared field, so this placement neither
            // reads nor changes the row settings.
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(2, 2, 2, 2);
            c.anchor = GridBagConstraints.NORTH;
            // Weights of 1.0 and fill BOTH make the component at cell (0,0) take up all the spare
            // space in both directions.
            c.weightx = 1.0;
            c.weighty = 1.0;
            gridbag.setConstraints(value, c);
            add(value);
      }

      public String getConfirmMessage() {
            return ""; //$NON-NLS-1$
      }


      public void doCancel() {
        System.out.println("FOO");
      }

      /**
       * Both accessors lock on the panel, so a dialog set on one thread is seen by
       * checkIsCancelled on another.
       */
      public synchronized void setPDialog(JEWTDialog pDialog) {
            _pDialog = pDialog;
      }

      public synchronized JEWTDialog getPDialog() {
            return _pDialog;
      }

      protected void checkIsCancelled() throws Exception {
            JEWTDialog pDialog = getPDialog();
            // Throws a plain Exception only when a dialog is set and reports cancellation; with no
            // dialog, work never stops here.
            if ( pDialog != null && pDialog.isCancelled()) {
                throw new Exception();
            }
      }
      
}
