package oracle.dbtools.raptor.ui.actions;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

/**
 * An object action that opens a wizard on the object it is invoked on; the subclass's launch opens
 * it.
 */
public abstract class AbstractWizardAction extends AbstractMenuAction
{
}
