/*
 * State contract used by AbstractPropertiesDialog and its panels: load runs in the background, and
 * on OK the dialog calls confirm, clear, isModified, and then validate and finish only when
 * something changed.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.awt.Component;

import oracle.dmt.dataminer.ValidationException;
import oracle.ide.Context;

public interface AbstractPropertiesDialogState {

    public abstract Context getContext();

    public abstract void validate() throws ValidationException;
    
    public abstract boolean isModified() throws ValidationException;

    public abstract Object getUserObject();

    public abstract void finish() throws Exception;

    public abstract void clear();

    public abstract void load() throws Exception;
    
    public abstract boolean confirm(Component parent);
}
