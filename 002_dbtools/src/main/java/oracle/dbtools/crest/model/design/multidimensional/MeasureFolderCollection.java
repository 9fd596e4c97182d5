/*
 * Declares an empty DesignObjectCollection subclass with no added behaviour.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectCollection;

public class MeasureFolderCollection extends DesignObjectCollection {

}
