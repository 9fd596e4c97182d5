package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.util.Map;

/**
 * A display whose rows give the binds of the actions run from it.
 */
public interface IDisplay {

    /**
     * @param point where in the display the action was asked for, or null
     * @return the binds of the row there, by name
     */
    Map<String, Object> getBinds(Point point);

    /**
     * @return the binds the display's query ran with, by name
     */
    Map<String, Object> getBindMap();

    /**
     * @return the ID of the display's model, or null
     */
    String getId();
}
