/*
 * Holds one grid row as a persistent entity keyed by its row index, together with its cells and
 * edit-state flags. The new, deleted and error flags are changed by package code and by setError,
 * while isUpdated is worked out from the cells each time it is called.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.persist.model.Entity;
import com.sleepycat.persist.model.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

    @Entity
    public class RaptorGridRowModel implements Serializable, RaptorGridRow {
        @PrimaryKey
        int rowIndex; 
        private List<RaptorGridCell> _row = new ArrayList<RaptorGridCell>();
        
        private boolean _new = false;
        private boolean _deleted = false;
        private boolean _error;

        private String _errorMessage = null;

        public RaptorGridRowModel(List<? extends RaptorGridCell> row) {
            // The cells are copied into the row's own list, so later changes to the argument list
            // do not change the row.
            _row.addAll(row);
        }

        public RaptorGridRowModel(List<? extends RaptorGridCell> row, int rowIndex) {
            this(row);
            this.rowIndex = rowIndex;
        }
        
        /**
         * Lets the persistence library create instances before it fills in the fields.
         */
        public RaptorGridRowModel() {
            
        }
        
        public int getRowIndex(){
            return this.rowIndex;
        }
        public int getColumnCount() {
            return _row.size();
        }
       

        public List<? extends RaptorGridCell> getRow() {
            return _row;
        }

        /**
         * Replaces the contents in place, so a list returned earlier by getRow sees the new cells.
         */
        void setRow(List<? extends RaptorGridCell> row) {
            _row.clear();
            _row.addAll(row);
        }

        // Creates a row with one empty cell per grid column.
        public static RaptorGridRowModel getNewRow(AbstractRaptorGridModel model) {
            
            List<RaptorGridCell> row = new ArrayList<RaptorGridCell>();
            if (model != null) {
                // Each new cell starts with an empty string.
                for (int i = 0; i < model.getGridColumns().size(); i++) {
                    row.add(new RaptorGridCell(""));
                }
            }
            return new RaptorGridRowModel(row);
        }

        void resetFlags() {
            _new = false;
            _deleted = false;
            _error = false;
            _errorMessage = null;
        }

        public boolean isNew() {
            return _new;
        }

        /**
         * Clears the deleted flag, so a row is not both new and deleted.
         */
        void setNew() {
            _deleted = false;
            _new = true;
        }
        // updated but not new or deleted
        public boolean isUpdated() {
            // ORs the cells' flags; a new or deleted row reports false even with edited cells, and
            // a row with no cells reports false.
            boolean updated = false;
            if (!_new && !_deleted) {
                for (RaptorGridCell rgc : _row) {
                    updated = updated || rgc.isUpdated();
                }
            }
            return updated;
        }

        public boolean isDeleted() {
            return _deleted;
        }

        void setDeleted(boolean delete) {
            _deleted = delete;
        }

        public boolean getError() {
            return _error;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }

        public void setError(String errorMessage) {
            // A non-null message sets the error flag and a null one clears it, keeping flag and
            // message consistent.
            if (errorMessage != null) {
                _error = true;
            } else {
                _error = false;
            }
            _errorMessage = errorMessage;
        }

        /**
         * Changes only the flag; the message is left as it was.
         */
        public void setError(boolean error) {
            _error = error;
        }
    }
