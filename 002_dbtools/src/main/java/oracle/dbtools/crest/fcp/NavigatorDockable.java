/*
 * Dockable window whose content is a lazily created BorderLayout panel holding at most one
 * navigator component. setNavigator swaps a component in and clearNavigator takes it out, and each
 * change refreshes the panel. Its default visibility depends on whether the running extension is
 * the Data Modeler.
 */
package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

import oracle.dbtools.crest.util.Extension;
import oracle.ide.Ide;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;

public class NavigatorDockable extends DockableWindow {
	public static final String VIEW_NAME = "DM_NAVIGATOR";
	public static final ViewId VIEW_ID = new ViewId(EXTDockableFactory.FAMILY, VIEW_NAME);
	private JPanel jpanel;
	private HelpInfo helpInfo;
	private Component navigator = null; 
	
	public NavigatorDockable() {
		super(Ide.getMainWindow(), VIEW_ID.getId());
	}

	@Override
	public int getDefaultVisibility(Layout layout) {
		if (!Extension.isDataModeler()) {
			return 0;
		}		
		return 3;
	}
	
	@Override
	public Component getGUI() {
		return getPanel();
	}

	@Override
    public String getTitleName() {
    	return Messages.getString("NavigatorDockable.DataModelingNavigator"); //$NON-NLS-1$
    }	
	
	@Override
    public String getTabName() {
        return getTitleName();
    }
	
    private JPanel getPanel() {
    	if (jpanel == null) {
    		jpanel = new JPanel(new BorderLayout());
    	}
    	return jpanel;
    }


    @Override
    public Icon getTabIcon() {
        return Icons.getNavigatorIcon();
    }
    
    public void setNavigator(Component navigator) {
    	// The comparison is by reference, so passing the component already shown does nothing. The
    	// component is added without a constraint, so BorderLayout puts it in the center; a null
    	// argument makes Container.add throw.
    	if (this.navigator != navigator){
    		if (this.navigator!=null) {
    			getPanel().remove(this.navigator);
    		}
    		getPanel().add(navigator);
    		this.navigator = navigator;
    		getPanel().updateUI();    		
    	}
    }
    
    public void clearNavigator(){
    	if (navigator!= null) {
    		getPanel().remove(navigator);
    		navigator = null;
    		getPanel().updateUI();
    	}
    }
    
	/**
	 * @return the helpInfo
	 */
	public HelpInfo getHelpInfo() {
		if (helpInfo == null) {
			// Created on first request and reused afterwards.
			helpInfo = new HelpInfo("NAVIGATOR_PANEL");
		}
		return helpInfo;
	}
}
