/*
 * Serves as the base for diagram views of design datatypes: it keeps a set of top-view listeners
 * that fireChange notifies, binds to a DesignObject model by moving its object-listener
 * registration, and names itself after the model plus a view number. remove(true) deletes the
 * model itself after a usage check or user confirmation, while remove(false) only detaches this
 * view and its cell from the design part view.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * A base class for all the distinct datatype topviews. This class implements
 * some of the common methods for any distinct datatype.
 */
public abstract class AbstractDTTV extends ContainerView
{

	/**
	 * Being a set, a listener added twice is stored once and notified once.
	 */
	protected Set listeners = new HashSet();

	protected static Logger LOGGER = new Logger( AbstractDTTV.class );

	/**
	 * Constructor.
	 * 
	 * @param applicationView
	 *            the base window view where this datatype will be displayed.
	 * 
	 * @param designPartView
	 *            the design part view in which this datatype is displayed.
	 */
	public AbstractDTTV( ApplicationView applicationView, DesignPartView designPartView )
	{
		super( applicationView, designPartView );
	}

	@Override
	public void addTopViewListener( TopViewListener tvl )
	{
		listeners.add( tvl );
	}

	@Override
	public void removeTopViewListener( TopViewListener tvl )
	{
		listeners.remove( tvl );
	}

	@Override
	public void setModel( DesignObject p )
	{
		// Unregisters from the previous model first so it stops notifying this view; p must be
		// non-null because setTopView is called on it.
		if (model != null)
		{
			model.removeObjectListener( this );
		}
		model = p;
		p.setTopView( this );
		model.addObjectListener( this );
	}

	@Override
	public DesignPartView getDesignPartView()
	{
		// Falls back to the application's current design part view when none was given.
		if (dpv == null)
		{
			return getApplicationView().getCurrentDPV();
		}
		else
		{
			return dpv;
		}
	}

	public String toString()
	{
		int viewNum = getModel().getViewNumber( this );
		// View number 2 of a model named "Addr" gives "Addr:2"; number 0 gives just "Addr".
		String suffix = viewNum == 0 ? "" : ":" + Integer.toString( viewNum );
		return getModel().getName() + suffix;
	}

	protected void fireChange( ObjectChangeEvent oce )
	{
		// Iterates over an array copy, so a listener may add or remove listeners during
		// notification without disturbing the loop.
		TopViewListener[] lists = (TopViewListener[])( (TopViewListener[])listeners
			.toArray( new TopViewListener[0] ) );
		for (int i = 0; i < lists.length; i++)
		{
			// A failing listener is logged and the remaining listeners are still notified.
			try
			{
				lists[i].changed( this, oce );
			}
			catch (Exception e)
			{
				LOGGER.error( "Listener caused exception: ", e );
			}
		}
	}

	
	public void remove(boolean db) {
		boolean ok = false;
		int rc = 0;
		if ( db ) {
			// Only StructuredType models can be deleted here; for others ok stays false and
			// nothing is removed.
			if ( getModel() instanceof StructuredType) {
				rc = DesignUtilities.checkNotUsedIn( getApplicationView().getCurrentDesign(), getModel());
				// A result of 0 deletes without asking, -1 asks the user first, and any other code
				// leaves the model in place.
				if ( rc == 0 ) {
					ok = true;
				} else if ( rc == -1 ) {
					int result = JOptionPane.showConfirmDialog( Ide.getMainWindow(), MessageFormat.format( Messages.getString("AbstractDTTV.WantToDelete"), getModel().getName()), //$NON-NLS-1$
																Messages.getString("AbstractDTTV.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION ); //$NON-NLS-1$
					if ( result == JOptionPane.YES_OPTION) {
						ok = true;
					}
				}
			}
			if ( ok ) {
				getModel().remove();
				getDesignPartView().getWorkSpace().repaint();
			}
		} else {
			// Without db only this view leaves the diagram; the model is not removed.
			doPrivateActions();
			getDesignPartView().removeView(this);
			if (getCellView() != null) {
				Object[] toDelete = { getCellView().getCell() };
				getDesignPartView().getWorkSpace().removeCells(toDelete);
				getDesignPartView().getWorkSpace().repaint();
			}
		}
	}
}
