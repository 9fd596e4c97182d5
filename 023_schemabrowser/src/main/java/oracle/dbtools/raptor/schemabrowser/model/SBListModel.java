/*
 * A ListModel that also takes bulk additions and clearing; SBComboBoxModel implements it.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.Collection;

import javax.swing.ListModel;

import oracle.ide.model.Displayable;

public interface SBListModel<T extends Displayable> extends ListModel {
    public void addElements(Collection<T> objs);
    public void clear();

}
