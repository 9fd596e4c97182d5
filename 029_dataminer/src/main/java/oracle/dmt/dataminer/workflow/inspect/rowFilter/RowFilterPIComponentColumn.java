/*
 * Inspector component that shows an OutputColumnPanel for the row filter output columns row.
 * onInitialize must run before onUpdate, because onUpdate casts _gui to OutputColumnPanel and
 * refreshes it from the property model.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.rowFilter.OutputColumnPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;

public class RowFilterPIComponentColumn extends PIComponent {

    public RowFilterPIComponentColumn() {
        super();
    }

    @Override
    public void onInitialize(final PropertyModel propertyModel) {
        _gui = new OutputColumnPanel(propertyModel);
    }

    @Override
    public void onUpdate(final PropertyModel propertyModel) {
        ((OutputColumnPanel)_gui).updatePI(propertyModel);
    }

}
