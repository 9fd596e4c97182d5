package oracle.dbtools.raptor.navigator.impl;

import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

/**
 * A navigator element that can be opened in a viewer; the viewer finds it again by its URL.
 */
public interface ViewableElement extends Element, Locatable
{
}
