package oracle.dmt.dataminer.workflow.inspect;

import javax.ide.view.GUIPanel;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.find.ContainerSearch;
import oracle.ide.inspector.find.SearchableContainer;
import oracle.ide.inspector.layout.CustomGUIComponent;

/**
 * Property Inspector uses an extension of CustomGUIComponent to generate Components
 * the property inspector panel.
 *
 * One instance of this object is created for each component, and each instance is
 * associated with with particular TreeItem on the property inspector.
 *
 *
 */
public class CachePIComponent extends CustomGUIComponent implements SearchableContainer
{
    protected CachePIComponentPanel _gui = null;

    /**
     * The GUIPanel which encapsulates the user interface.
     */
    @Override
    public GUIPanel getGUIPanel()
    {
        // Wraps the panel built in onInitialize; called before that, it wraps null.
        return new GUIPanel(_gui);
    }

    @Override
    public void onInitialize(PropertyModel model)
    {
        _gui = new CachePIComponentPanel(model);
    }

    /**
     * This method will be called after a refresh event. (e.g. the underlying data changes.)
     *
     *
     * @param model
     */
    @Override
    public void onUpdate(PropertyModel model)
    {
        // Refreshes the existing panel in place rather than rebuilding it, so listeners and the
        // search attachment are kept.
        _gui.updateUI(model);
    }

    @Override
    public void onApply(PropertyModel model)
    {
        System.out.println("onApply");
    }

    private boolean _clearSearchState = true;

    @Override
    public boolean findText( String s, boolean direction, boolean wrap )
    {
        // Until onInitialize has built the panel there is nothing to search, so every search
        // misses.
        if (_gui != null)
        {
            // Empty search text resets the search state of the panel
            if ((s == null) || (s.length() == 0))
            {
                _clearSearchState = true;
            }

            if (direction == true)
            {
                return findTextSearchingForward( s, direction, wrap );
            }
            else
            {
                return findTextSearchingBackwards( s, direction, wrap );
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Searches for all matches
     */
    private boolean findTextSearchingForward( String s, boolean direction, boolean wrap )
    {
        ContainerSearch csSampling = getContainerSearch( _gui );

        // A pass that follows a reset or a miss first clears the old highlights with an empty
        // search, so each new term starts from the first match.
        if (_clearSearchState == true)
        {
            // clear out the highlight search state for sampling panel
            csSampling.findText( "", direction, wrap );
        }

        if (csSampling.findText( s, direction, wrap ))
        {
            // A hit keeps the state, so the next call with the same text moves on to the following
            // match rather than starting over.
            _clearSearchState = false;
            return true;
        }

        // No match reset search
        _clearSearchState = true;
        return false;
    }

    /**
     * Searches for all matches
     */
    private boolean findTextSearchingBackwards( String s, boolean direction, boolean wrap )
    {
        ContainerSearch csSampling = getContainerSearch( _gui );

        if (_clearSearchState == true)
        {
            // clear out the highlight search state for sampling panel
            csSampling.findText( "", direction, wrap );
        }

        if (csSampling.findText( s, direction, wrap ))
        {
            _clearSearchState = false;
            return true;
        }

        // No match; reset search
        _clearSearchState = true;
        return false;
    }


    /**
     * Reuses the ContainerSearch already attached to the panel, so the match position survives
     * between calls; a new one is made and attached only on first use.
     */
    private ContainerSearch getContainerSearch( JPanel pi )
    {
        ContainerSearch searchable = ContainerSearch.fromContainer( pi );
        if (searchable == null)
        {
            searchable = new ContainerSearch( pi ); // The ContainerSearch will search the whole component hierarchy within the provided JPanel
            searchable.attachTo( pi );
        }
        return searchable;
    }

}
