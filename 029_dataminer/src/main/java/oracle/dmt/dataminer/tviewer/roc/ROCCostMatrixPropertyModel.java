/*
 * Inspector property model with one row, the cost matrix, whose value is the tab state passed in
 * by ROCDataInspectable. getValueAt maps the column object at each index of COLUMNS to a field of
 * that row. It gives fixed answers for the writable and hidden columns, and returns DOES_NOT_EXIST
 * for out-of-range indices and unmapped columns. setValueAt range-checks its indices and prints
 * the column. The context is kept so getTargetDisplayName can read the result data stored under
 * the inspector factory's RESULT_DATA key.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.ActionGroup;
import oracle.bali.inspector.CustomEditorAction;
import oracle.bali.inspector.InspectorPropertyEditor;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.ide.Context;
import oracle.ide.model.Element;

public class ROCCostMatrixPropertyModel extends PropertyModel
{
  private static String _COSTMATRIX = PreferencesLrb.get( "PI_COST_MATRIX" );

  private Context _context;

  /**
   * This order fixes the index c used by getValueAt and setValueAt; for example, c = 1 is
   * COLUMN_VALUE and c = 11 is COLUMN_DISPLAY_VALUE, out of 14 entries.
   */
  protected static final Object[] COLUMNS =
    { COLUMN_ID, COLUMN_VALUE, COLUMN_VALUE_CLASS, COLUMN_GROUP,
      COLUMN_DISPLAY_NAME, COLUMN_NAME, COLUMN_DESCRIPTION,
      COLUMN_EDITOR_FACTORY, COLUMN_EDITOR_FACTORY_2, COLUMN_IS_READABLE,
      COLUMN_IS_WRITABLE, COLUMN_DISPLAY_VALUE, COLUMN_ACTIONS,
      COLUMN_IS_HIDDEN

    };

  public static final class RowIndex
  {
    /**
     * Position of the cost-matrix row in ROWS; the constructor inserts at this index while the
     * list is still empty.
     */
    public static final int COSTMATRIX = 0;

  }

  private static class Groups
  {
    /**
     * Created from the localized cost-matrix label when Groups is first used, in the first
     * constructor call.
     */
    public static final PropertyGroupImpl COST_MATRIX =
        new PropertyGroupImpl( _COSTMATRIX );
  }

  public final static String _PROPERTY_ID =
      "oracle.dmt.dataminer.tviewer.roc.costmatrix";

  /**
   * Sized for one row; the constructor adds the only entry.
   */
  private final List<Property> ROWS = new ArrayList<Property>( 1 );

  public List<Property> getRows()
  {
    return ROWS;
  }

  public Object[] getColumnMapping()
  {
    return COLUMNS;
  }

  public int getRowCount()
  {
    return ROWS.size();
  }

  public ROCCostMatrixPropertyModel( Context context, Object state )
  {
    super();

    _context = context;
    // The row's value is the state object itself, with an empty description.
    getRows().add(
        RowIndex.COSTMATRIX,
        new Property( _PROPERTY_ID, _COSTMATRIX, state, "",
            Groups.COST_MATRIX ) );
  }

  /**
   * Gets the display name of the single result data element in the context
   * 
   * @return the element's short label, or an empty string if there is not
   *         exactly one element
   */
  public String getTargetDisplayName()
  {
    Element[] elements =
        (Element[]) (Element[]) _context.getProperty( ROCCostMatrixInspectorFactory._RESULT_DATA );
    // Null, or any count other than exactly one element, yields an empty name.
    if( elements == null || elements.length != 1 )
      return "";

    return elements[0].getShortLabel();
  }

  public Object getValueAt( int r, int c )
  {
    Object[] columns = getColumnMapping();
    // Out-of-range indices return DOES_NOT_EXIST instead of throwing; with one row, r = 1 or c =
    // 14 both end here.
    if( r < 0 || r >= getRowCount() || c < 0 || c >= columns.length )
      return DOES_NOT_EXIST;

    Property row = getRows().get( r );
    Object column = columns[c];

    // Columns are compared by identity against the inherited constants, so COLUMNS must hold those
    // same objects.
    if( column == COLUMN_ID )
    {
      return row.getId();
    }
    else if( column == COLUMN_GROUP )
    {
      return row.getGroup();
    }
    else if( column == COLUMN_DISPLAY_NAME )
    {
      return row.getDisplayName();
    }
    else if( column == COLUMN_DISPLAY_VALUE )
    {
      // Display value and value both return the raw state object.
      return row.getValue();
    }
    else if( column == COLUMN_DESCRIPTION )
    {
      return row.getDescription();
    }
    else if( column == COLUMN_NAME )
    {
      // Name reuses the id, so both columns report the property id.
      return row.getId();
    }
    else if( column == COLUMN_VALUE )
    {
      return row.getValue();
    }
    else if( column == COLUMN_EDITOR_FACTORY_2 )
    {
      // A new editor is created on every request for this column.
      return new PropertyEditorFactory2( row );
    }
    else
    {
      if( column == COLUMN_IS_WRITABLE )
      {
        return true;
      }
      else
      {
        if( column == COLUMN_IS_HIDDEN )
        {
          return false;
        }

        // Listed but unhandled columns, such as VALUE_CLASS, IS_READABLE, EDITOR_FACTORY and
        // ACTIONS, also return DOES_NOT_EXIST.
        return DOES_NOT_EXIST;
      }
    }
  }

  @Override
  public void setValueAt( Object value, int r, int c )
  {
    if( r < 0 || r >= getRowCount() || c < 0 || c >= COLUMNS.length )
      return;

    // Reads COLUMNS directly rather than getColumnMapping; the value argument is not stored.
    Object column = COLUMNS[c];
    System.out.println( column );
  }

  public void invalidateValueData()
  {
  }

  /**
   * Editor holding a single value that is set through setValue or setAsText and read back through
   * getValue or getAsText.
   */
  class PropertyEditorFactory2 extends InspectorPropertyEditor
  {
    private Object value;

    public PropertyEditorFactory2( Property property )
    {
    }

    public void setValue( Object value )
    {
      this.value = value;
    }

    public Object getValue()
    {
      return value;
    }

    public void setAsText( String text )
        throws IllegalArgumentException
    {
      this.value = text;
    }

    public String getAsText()
    {
      // Throws NullPointerException if no value has been set yet.
      return value.toString();
    }

    public boolean isPaintable()
    {
      return false;
    }

    public void paintValue( Graphics g, Rectangle rectangle )
    {
    }

    public boolean hasInlineEditor()
    {
      return false;
    }

    public List<ActionGroup> getActionGroups()
    {
      return new ArrayList<ActionGroup>();
    }

    /**
     * Called by the inspector table to determine if this editor provides custom
     * actions.
     * 
     * @return true if this editor offers custom actions
     */
    public boolean hasActionGroups()
    {
      return true;
    }

    public String[] getTags()
    {
      return new String[0];
    }

    public void addPropertyChangeListener( PropertyChangeListener propertychangelistener )
    {

    }

    public void removePropertyChangeListener( PropertyChangeListener propertychangelistener )
    {

    }

    public void applyValueFrom( Component component )
    {

    }

    public CustomEditorAction customEditorAction()
    {
      return null;
    }

  }

}
