package oracle.dbtools.raptor.utils;

import oracle.ide.util.SwingWorker;

/**
 * A swing worker whose thread carries a given name, so it can be told apart in thread dumps.
 */
public abstract class NamedSwingWorker extends SwingWorker {
    private final String _name;

    public NamedSwingWorker(String name) {
        _name = name;
    }

    @Override
    protected String getThreadName() {
        return _name;
    }
}
