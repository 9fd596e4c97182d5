package oracle.dbtools.raptor.navigator;

import java.awt.Component;

/**
 * A view whose component selects navigator elements that open in viewers, such as the navigator's
 * tree.
 */
public interface ViewableSelectionComponentProvider
{
    /**
     * A navigator window returns its tree here.
     */
    Component getViewableSelectionComponent();
}
