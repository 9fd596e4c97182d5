package oracle.dmt.dataminer.controls;

import oracle.bali.ewt.validate.AbstractValidationComponent;
import oracle.bali.ewt.validate.NullValidationPainter;
import oracle.dmt.javatools.ui.table.table.GenericTable;

/**
 * Validation wrapper for a GenericTable whose validated data is the table's model.
 */
public class GenericTableValidationComponent extends AbstractValidationComponent
{
    /**
     * Constructor  
     * @param theGenericTable the table to validate
     */
    public GenericTableValidationComponent(GenericTable theGenericTable)
    {
        // The table passed in becomes the wrapped component that getGenericTable casts back.
        super(theGenericTable);
        // set a null painting (painting handled by classes that derive from
        // GenericTable)
        setValidationPainter(NullValidationPainter.getValidationPainter());
    }

    public Object getData()
    {
        // The validation data is the TableModel itself, not a copy of its values.
        return getGenericTable().getModel();
    }
    
    public GenericTable getGenericTable()
    {
        return (GenericTable) super.getComponent();
    }
}
