/*
 * Base for progress tasks that collect tree elements: subclasses fill _result, which getResult
 * returns, and may set _canceled.
 */
package oracle.dmt.dataminer.navigator;

import java.util.ArrayList;

import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.model.Element;

public abstract class TreeLoader extends ProgressRunnable {
    protected ArrayList<Element> _result;
    protected boolean _canceled;

    public TreeLoader() {
        _result = new ArrayList<Element>();
    }

    public ArrayList<Element> getResult() {
        return _result;
    }
}
