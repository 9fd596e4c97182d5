/*
 * Inspector component that shows a FilterPanel for the row filter's filter row. onInitialize must
 * run before onUpdate, because onUpdate casts _gui to FilterPanel and refreshes it from the
 * property model.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.rowFilter.FilterPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class RowFilterPIComponentFilter extends PIComponent {

    public RowFilterPIComponentFilter() {
        super();
    }

    @Override
    public void onInitialize(final PropertyModel propertyModel) {
        _gui = new FilterPanel(propertyModel);
    }

    @Override
    public void onUpdate(final PropertyModel propertyModel) {
        ((FilterPanel)_gui).updatePI(propertyModel);
    }

}
