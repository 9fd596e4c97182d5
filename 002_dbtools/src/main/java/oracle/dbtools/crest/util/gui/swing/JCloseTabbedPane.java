/*
 * Tabbed pane that fixes scroll tab layout and its own UI object, moves a tab into a separate
 * frame and back, and notifies close and right-click popup listeners. Close-icon settings are
 * delegated to the UI object created in the constructor. fireCloseTabEvent stores the tab index in
 * overTabIndex before notifying, so close listeners can read it through getOverTabIndex during the
 * callback.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.TabbedPaneUI;

public class JCloseTabbedPane extends JTabbedPane
{
	private int overTabIndex = -1;
	private CloseTabbedPaneUI paneUI;

	public JCloseTabbedPane()
	{
		// Goes through super because this class's own setTabLayoutPolicy, setTabPlacement and
		// setUI ignore every call. That also swallows the setUI call JTabbedPane makes from
		// updateUI, so this UI stays installed across look-and-feel changes.
		super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		paneUI = new CloseTabbedPaneEnhancedUI();
		super.setUI(paneUI);
	}

	public int getOverTabIndex()
	{
		return overTabIndex;
	}

	public boolean isCloseEnabled()
	{
		return paneUI.isCloseEnabled();
	}

	public void setTabLayoutPolicy(int tabLayoutPolicy)
	{}

	public void setTabPlacement(int tabPlacement)
	{}

	public void setUI(TabbedPaneUI ui)
	{}

	public void setCloseIcon(boolean closeIcon)
	{
		paneUI.setCloseIcon(closeIcon);
	}

	public void detachTab(int index)
	{
		if (index < 0 || index >= getTabCount()) {
			return;
		}

		final JFrame frame = new JFrame();

		Window w = SwingUtilities.windowForComponent(this);

		final int tabIndex = index;

		// Tab content must be a JComponent or the cast fails. Title, icon, tooltip and border are
		// captured before removeTabAt, which discards the tab's data.
		final JComponent component = (JComponent) getComponentAt(tabIndex);
		final Icon icon = getIconAt(tabIndex);
		final String title = getTitleAt(tabIndex);
		final String toolTip = getToolTipTextAt(tabIndex);
		final Border border = component.getBorder();

		removeTabAt(index);

		// Fixing the preferred size at the current size makes pack() size the frame to what the
		// tab showed.
		component.setPreferredSize(component.getSize());

		frame.setTitle(title);
		frame.getContentPane().add(component);
		frame.setLocation(w.getLocation());
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{
				frame.dispose();
				// Reinsertion is capped at the current count. A tab detached from index 3, with
				// only 2 tabs left, goes back at 2, the end.
				insertTab(title, icon, component, toolTip, Math.min(tabIndex, getTabCount()));
				component.setBorder(border);
				setSelectedComponent(component);
			}
		});
		frame.addWindowFocusListener(new WindowFocusListener() {
			long start;
			long end;

			public void windowGainedFocus(WindowEvent e)
			{
				start = System.currentTimeMillis();
			}

			public void windowLostFocus(WindowEvent e)
			{
				end = System.currentTimeMillis();
				// Only the first focus loss is checked. If it comes within 100 ms of gaining
				// focus, the frame is raised again, and then the listener removes itself.
				if (end - start < 100) {
					frame.toFront();
				}
				frame.removeWindowFocusListener(this);
			}
		});

		frame.show();
		frame.toFront();
	}

	public synchronized void addRightPopupListener(RightPopupListener l)
	{
		listenerList.add(RightPopupListener.class, l);
	}

	public synchronized void removeRightPopupListener(RightPopupListener l)
	{
		listenerList.remove(RightPopupListener.class, l);
	}

	public synchronized void addCloseListener(CloseListener l)
	{
		listenerList.add(CloseListener.class, l);
	}

	public synchronized void removeCloseListener(CloseListener l)
	{
		listenerList.remove(CloseListener.class, l);
	}

	public void fireCloseTabEvent(MouseEvent e, int tabIndex)
	{
		overTabIndex = tabIndex;
		EventListener[] listeners = getListeners(CloseListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((CloseListener) listeners[i]).closeOperation(e);
		}
	}

	public void fireRightPopupTabEvent(MouseEvent e)
	{
		overTabIndex = -1;
		EventListener[] listeners = getListeners(RightPopupListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((RightPopupListener) listeners[i]).popupOperation(e);
		}
	}
}
