/*
 * Pops up a floating palette over the results panel that shows the statement's connection and SQL,
 * with a link that copies the SQL to the system clipboard. Each action event replaces the palette
 * held in the owner's shared gp field, hiding any previous one first. The palette is placed at the
 * panel's location, sized to half the panel, and shown on the IDE main window's layered pane.
 */
package oracle.dbtools.worksheet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.ui.ghost.GhostPalette;
import oracle.javatools.ui.ghost.UIConstants;

// Shows the statement's SQL in a ghost palette with a button to copy it
class StatementRunnerResultsPanel3Closure implements ActionListener {

	private final StatementRunnerResultsPanel3 owner;

	StatementRunnerResultsPanel3Closure(StatementRunnerResultsPanel3 panel)
	{
		this.owner= panel;
	}

	@Override
	  public void actionPerformed(ActionEvent e)
	  {
	    // When the results panel is not on screen there is nowhere to anchor the palette, so the
	    // event is ignored.
	    if (!this.owner._resultsPanel.isShowing()) {
	      return;
	    }
	    // The gp reference is overwritten just below, so an open palette must be hidden now or it
	    // would stay visible with nothing pointing to it.
	    if ((this.owner.gp != null) && (this.owner.gp.isShowing())) {
	    	this.owner.gp.setVisible(false);
	    }
	    this.owner.gp = new GhostPalette(this.owner._resultsPanel);
	    this.owner.gp.setHideOnLoseFocus(true);
	    this.owner.gp.fadeInOut(true);
	    this.owner.gp.setLook(UIConstants.Look.LIGHT);
	    
	    // The panel's location is converted with a null target, which gives screen coordinates for
	    // the palette.
	    int pX = this.owner._resultsPanel.getLocation().x;
	    int pY = this.owner._resultsPanel.getLocation().y;
	    Point pPoint = new Point(pX, pY);
	    pPoint = SwingUtilities.convertPoint(this.owner._resultsPanel, pPoint, null);
	    this.owner.gp.setLocation(pPoint);
	    this.owner.gp.setTitle(this.owner.getTabLabel() + " SQL");
	    
	    MultiLineLabel statement = new MultiLineLabel();
	    statement.setTextWrapper(WordWrapper.getTextWrapper());
	    // The label shows the connection's display name before the SQL, but the copy link below
	    // copies only the SQL text.
	    statement.setText(Connections.getDisplayName(this.owner.getConnectionName()) + " : " + this.owner.m_command.getSql());

	    JScrollPane js = new JScrollPane(statement, 20, 30);
	    js.setPreferredSize(new Dimension(this.owner._resultsPanel.getSize().width / 2, this.owner._resultsPanel.getSize().height / 2));
	    final HyperlinkButton copy = new HyperlinkButton(Messages.getString("StatementRunnerResultsPanel.2"));
	    copy.setBorder(BorderFactory.createEmptyBorder());
	    copy.addActionListener (new ActionListener() {
	      @Override
	      public void actionPerformed(ActionEvent event)
	      {
	        // copy to clipboard
	        StringSelection ss = new StringSelection(owner.m_command.getSql());
	        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	        // Called before setContents so the clipboard stack receives the contents that are
	        // about to be replaced.
	        ClipboardStack.pushCurrentClipboard();
	        clipboard.setContents(ss, ss);
	        // Clears the link's selected state after each copy.
	        copy.setSelected(false);
	      }
	    });
	    JPanel jp = new JPanel(new BorderLayout());
	    jp.add(js, "Center");
	    jp.add(copy, "South");
	    this.owner.gp.add(jp);
	    this.owner.gp.setSize(js.getPreferredSize());
	    // Shown on the main window's layered pane rather than inside the results panel itself.
	    this.owner.gp.show(Ide.getMainWindow().getLayeredPane(), false, false);
	  }
}
