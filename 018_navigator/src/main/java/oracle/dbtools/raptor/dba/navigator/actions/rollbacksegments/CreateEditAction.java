/*
 * Builds the dialog for creating, copying or altering a rollback segment, and turns its values
 * into a CREATE or ALTER ROLLBACK SEGMENT statement. The action's argument string picks the
 * operation. createControls queries the undo management mode and, unless creating a new segment,
 * the source segment's storage settings, then builds the controls and sets two fields.
 * allowApplyScript reads those fields to refuse applying, so createControls must run first.
 * getScript reads each control's value back by its key constant.
 */
package oracle.dbtools.raptor.dba.navigator.actions.rollbacksegments;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControl;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class CreateEditAction extends ActionDialog
{
  /**
   * Keys under which each control is created and under which getScript reads its value back;
   * renaming a key in only one of those places leaves getScript without that value.
   */
  private static final String WARNING = "Warning";
  private static final String SEGMENT_NAME = "SegmentName";
  private static final String TABLESPACE = "Tablespace";
  private static final String PUBLIC = "Public";
  private static final String INITIAL_SIZE = "InitialSize";
  private static final String NEXT_SIZE = "NextSize";
  private static final String DEFAULT_OPTIMAL = "DefaultOptimal";
  private static final String OPTIMAL_SIZE = "OptimalSize";
  private static final String MIN_EXTENTS = "MinExtents";
  private static final String UNLIMITED_MAX_EXTENTS = "UnlimitedMaxExtents";
  private static final String MAX_EXTENTS = "MaxExtents";

  /**
   * Set true when the undo management query returns AUTO; it makes every control read-only and
   * blocks applying.
   */
  private boolean _automaticUndoManagement;
  /**
   * Turns false only when an edited segment's allocation type is not USER; that locks the storage
   * controls and blocks applying.
   */
  private boolean _canSpecifyExtent;

  public CreateEditAction()
  {
  }

  protected String getTitle()
  {
    String retVal = null;

    if (getOperation() == Operation.EDIT)
      retVal = DbaNavigatorResources.getString("EDIT_ROLLBACK_SEGMENT_TITLE");
    else
      retVal = DbaNavigatorResources.getString("CREATE_ROLLBACK_SEGMENT_TITLE");

    return retVal;
  }

  private enum Operation
  {
    CREATE_NEW, CREATE_LIKE, EDIT
  }

  /**
   * Parses the action argument; an argument that is not one of the three names makes valueOf throw
   * IllegalArgumentException.
   */
  private Operation getOperation()
  {
    return Operation.valueOf(this.getArgs());
  }

  protected List<ActionControl> createControls(Connection conn)
  {
    Operation operation = getOperation();
    String objectName = getObjectName();
    String segmentName = DbaNavigatorResources.getString("ENTER_VALUE_PROMPT");
    String tablespaceName = null;
    boolean isPublic = false;
    // Defaults used for CREATE_NEW; for the other operations the segment query overwrites the
    // fields it loads, while optimalSize stays 100 because no column feeds it.
    long initialSize = 100;
    long nextSize = 1000;
    boolean defaultOptimal = true;
    long optimalSize = 100;
    long minExtents = 10;
    boolean unlimitedMaxExtents = true;
    long maxExtents = 100;

    // Reset on every call so that an earlier edit of a segment whose allocation type is not USER
    // does not carry over.
    _canSpecifyExtent = true;

    {
      Connections conns = Connections.getInstance();
      // If the connection cannot be locked, the query is skipped and _automaticUndoManagement
      // keeps its previous value, which is false on first use.
      if (conns.lock(conn))
      {
        ResultSetWrapper rsw = null;

        try
        {
          Map params = new HashMap();
          DBUtil util = DBUtil.getInstance(conn);
          util.setRaiseError(true);

          String query = getQuery(conn, "getUndoManagement");
          rsw = util.executeOracleQuery(query, params);

          if (rsw != null)
          {
            ResultSet rs = rsw.getResultSet();

            // With several rows, the last one decides.
            while (rs.next())
            {
              _automaticUndoManagement = "AUTO".equals(rs.getString("VALUE"));
            }

            rsw.close();
          }
        }
        catch (SQLException se)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, se.getStackTrace()[0].toString(), se);
        }
        finally
        {
          if (rsw != null)
            rsw.close();

          conns.unlock(conn);
        }
      }
    }

    // CREATE_LIKE and EDIT both copy storage settings from the selected segment; only EDIT also
    // takes its name and allocation type, so a copy starts with the prompt text as its name and
    // its extents stay editable.
    if (operation != Operation.CREATE_NEW)
    {
      // initialize default values for 'Create Like' and 'Edit'
      defaultOptimal = false;
      unlimitedMaxExtents = false;

      Connections conns = Connections.getInstance();
      if (conns.lock(conn))
      {
        ResultSetWrapper rsw = null;

        try
        {
          Map params = new HashMap();
          DBUtil util = DBUtil.getInstance(conn);
          util.setRaiseError(true);

          params.put("SEGMENT_NAME", objectName);

          String query = getQuery(conn, "getSegment");
          rsw = util.executeOracleQuery(query, params);

          if (rsw != null)
          {
            ResultSet rs = rsw.getResultSet();

            while (rs.next())
            {
              if (operation == Operation.EDIT)
              {
                segmentName = rs.getString("SEGMENT_NAME");
                _canSpecifyExtent = "USER".equals(rs.getString("ALLOCATION_TYPE"));
              }

              isPublic = "PUBLIC".equals(rs.getString("OWNER"));
              tablespaceName = rs.getString("TABLESPACE_NAME");
              initialSize = rs.getLong("INITIAL_EXTENT");
              nextSize = rs.getLong("NEXT_EXTENT");
              minExtents = rs.getLong("MIN_EXTENTS");
              maxExtents = rs.getLong("MAX_EXTENTS");
            }
          }
        }
        catch (SQLException se)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, se.getStackTrace()[0].toString(), se);
        }
        finally
        {
          if (rsw != null)
            rsw.close();

          conns.unlock(conn);
        }
      }
    }

    LabelActionControl warning = null;

    if (_automaticUndoManagement)
    {
      warning = new LabelActionControl(WARNING, DbaNavigatorResources.getString("UNDO_MGMT_MODE_ERROR"));
    }

    ActionControl segmentNameControl = new TextBoxActionControl(SEGMENT_NAME, DbaNavigatorResources.getString("SEGMENT_NAME_LABEL"), segmentName);
    ActionControl tablespaceControl = new SqlComboBoxActionControl(TABLESPACE, DbaNavigatorResources.getString("TABLESPACE_LABEL"), conn, getQuery(conn, "getTablespaceNames"), tablespaceName);
    ActionControl isPublicControl = new BooleanCheckBoxActionControl(PUBLIC, DbaNavigatorResources.getString("PUBLIC_LABEL"), isPublic);
    // Sizes are multiplied by 1024 before they reach the control, e.g. the default initial size
    // 100 becomes 102400.
    ActionControl initialSizeControl = new FileSizeActionControl(INITIAL_SIZE, DbaNavigatorResources.getString("INITIAL_SIZE_LABEL"), initialSize * 1024);
    ActionControl nextSizeControl = new FileSizeActionControl(NEXT_SIZE, DbaNavigatorResources.getString("NEXT_SIZE_LABEL"), nextSize * 1024);
    final ActionControl defaultOptimalControl = new BooleanCheckBoxActionControl(DEFAULT_OPTIMAL, DbaNavigatorResources.getString("DEFAULT_OPTIMAL_LABEL"), defaultOptimal);
    final ActionControl optimalSizeControl = new FileSizeActionControl(OPTIMAL_SIZE, DbaNavigatorResources.getString("OPTIMAL_SIZE_LABEL"), optimalSize * 1024);
    final ActionControl minExtentsControl = new TextBoxActionControl(MIN_EXTENTS, DbaNavigatorResources.getString("MIN_EXTENTS_LABEL"), Long.toString(minExtents), TextBoxActionControl.getIntegerFormat());
    final ActionControl unlimitedMaxExtentsControl = new BooleanCheckBoxActionControl(UNLIMITED_MAX_EXTENTS, DbaNavigatorResources.getString("UNLIMITED_MAX_EXTENTS_LABEL"), unlimitedMaxExtents);
    final ActionControl maxExtentsControl = new TextBoxActionControl(MAX_EXTENTS, DbaNavigatorResources.getString("MAX_EXTENTS_LABEL"), Long.toString(maxExtents), TextBoxActionControl.getIntegerFormat());

    // getScript writes no TABLESPACE or INITIAL clause for EDIT and uses the name only to identify
    // the segment, so these fields are shown read-only.
    if (operation == Operation.EDIT)
    {
      segmentNameControl.setEditable(false);
      tablespaceControl.setEditable(false);
      initialSizeControl.setEditable(false);
    }

    // When extents are not user-specified, every storage field is read-only and no listeners are
    // attached.
    if (_canSpecifyExtent == false)
    {
      isPublicControl.setEditable(false);
      initialSizeControl.setEditable(false);
      nextSizeControl.setEditable(false);
      defaultOptimalControl.setEditable(false);
      optimalSizeControl.setEditable(false);
      minExtentsControl.setEditable(false);
      unlimitedMaxExtentsControl.setEditable(false);
      maxExtentsControl.setEditable(false);
    }
    else
    {
      // A size field starts enabled only when its companion box is unchecked; a new segment has
      // both boxes checked, so both size fields start disabled.
      optimalSizeControl.enableUI(!defaultOptimal);
      maxExtentsControl.enableUI(!unlimitedMaxExtents);

      defaultOptimalControl.addPropertyChangeListener(new PropertyChangeListener()
      {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
          // The checkbox value comes back as a string; an unchecked box parses to false, which
          // enables the optimal size field.
          boolean useDefaultOptimal = !Boolean.parseBoolean(defaultOptimalControl.getValue().get());
          optimalSizeControl.enableUI(useDefaultOptimal);
        }
      });

      unlimitedMaxExtentsControl.addPropertyChangeListener(new PropertyChangeListener()
      {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
          boolean useUnlimited = !Boolean.parseBoolean(unlimitedMaxExtentsControl.getValue().get());
          maxExtentsControl.enableUI(useUnlimited);
        }
      });
    }

    ArrayList<ActionControl> components = new ArrayList<ActionControl>();

    // The warning label is added first so it appears above the fields.
    if (_automaticUndoManagement)
      components.add(warning);

    components.add(segmentNameControl);
    components.add(tablespaceControl);
    components.add(isPublicControl);
    components.add(initialSizeControl);
    components.add(nextSizeControl);
    components.add(defaultOptimalControl);
    components.add(optimalSizeControl);
    components.add(minExtentsControl);
    components.add(unlimitedMaxExtentsControl);
    components.add(maxExtentsControl);

    // Under automatic undo management every control, the warning included, is made read-only.
    if (_automaticUndoManagement)
    {
      for (ActionControl component : components)
        component.setEditable(false);
    }

    return components;
  }

  /**
   * Shows one error and returns false when either field blocks applying; automatic undo is tested
   * first, so when both hold only its message appears.
   */
  protected boolean allowApplyScript()
  {
    boolean retVal = true;

    if (_automaticUndoManagement)
    {
      retVal = false;
      showErrorDialog(DbaNavigatorResources.getString("UNDO_MGMT_MODE_ERROR"));
    }
    else if (_canSpecifyExtent == false)
    {
      retVal = false;
      showErrorDialog(DbaNavigatorResources.getString("CANT_MODIFY_EXTENT_ERROR"));
    }

    return retVal && !_automaticUndoManagement && _canSpecifyExtent;
  }

  /**
   * Builds the statement from the control values; for CREATE_NEW with Public checked, segment R1
   * and tablespace T1, it starts CREATE PUBLIC ROLLBACK SEGMENT "R1", puts TABLESPACE "T1" on the
   * next line and follows with a STORAGE block.
   */
  protected String getScript(Values values)
  {
    StringBuffer script = new StringBuffer();

    if (getOperation() != Operation.EDIT)
    {
      script.append("CREATE ");

      if (Boolean.parseBoolean(values.get(PUBLIC)))
        script.append("PUBLIC ");

      script.append("ROLLBACK SEGMENT \"");
      script.append(values.get(SEGMENT_NAME));
      script.append("\"\nTABLESPACE \"");
      script.append(values.get(TABLESPACE));
    }
    else
    {
      script.append("ALTER ROLLBACK SEGMENT \"");
      script.append(values.get(SEGMENT_NAME));
    }

    script.append("\"\nSTORAGE");
    script.append("\n(");

    // Only create statements get INITIAL, matching the initial size field that is read-only for
    // EDIT.
    if (getOperation() != Operation.EDIT)
    {
      script.append("\n    INITIAL ");
      script.append(values.get(INITIAL_SIZE, "SizeClause"));
    }

    script.append("\n    NEXT ");
    script.append(values.get(NEXT_SIZE, "SizeClause"));
    script.append("\n    OPTIMAL ");

    // A checked default-optimal box writes OPTIMAL NULL instead of a size.
    if (Boolean.parseBoolean(values.get(DEFAULT_OPTIMAL)))
      script.append("NULL");
    else
      script.append(values.get(OPTIMAL_SIZE, "SizeClause"));

    script.append("\n    MINEXTENTS ");
    script.append(values.get(MIN_EXTENTS));
    script.append("\n    MAXEXTENTS ");

    // A checked unlimited box writes MAXEXTENTS UNLIMITED and ignores the max extents field.
    if (Boolean.parseBoolean(values.get(UNLIMITED_MAX_EXTENTS)))
      script.append("UNLIMITED");
    else
      script.append(values.get(MAX_EXTENTS));

    script.append("\n)");

    return script.toString();
  }
}
