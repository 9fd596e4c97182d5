package oracle.dbtools.raptor.timesten;

import java.awt.GridBagConstraints;

/*
 Helper class for generating a serie of GridBagLayout constraints, which
 represent two panels for each row of a panel. Methodes new_row and col2
 should be use in order to set the constraints. See example in code below.
 This class will not handle colspan and rowspan.
 
 Example:
 int row = 0;
 int col = 0;
 TT2ColGridBagConstraints constraints = new TT2ColGridBagConstraints();
 row++;
 col = 0;
 //Add constraint to column 1
 constraints.new_row();
 setLayout(bgl);
 add(jLabel1, constraints);
 <code to add jComboBox1 to this panel>
 //Add constraint to column 2
 constraints.col2();
 add(jComboBox1, constraints);
 //Add constraint to column 3 and 4 on a new row
 constraints.new_row(col);
 constraints.gridwidth = 2;
 add(jButton1,constraints);
*/
public class TT2ColGridBagConstraints extends GridBagConstraints{
    /**
     * Counts rows started by new_row; it is kept beside gridy but nothing shown reads it.
     */
    int row = 0;
    double weight_left = 0.2;
    /**
     * The two column weights sum to 1, so the label column gets 20% of extra width and the field
     * column 80%.
     */
    double weight_right = 1-weight_left;

    public TT2ColGridBagConstraints() {
        super();
        this.fill = GridBagConstraints.BOTH;
        this.anchor = GridBagConstraints.NORTHWEST;
        this.gridy = 0;
        this.gridx = 0;
        this.weightx = weight_left;
        row = 0;
    }
    
    /**
     * Starts the next row in column 0 with the left weight and a single-cell width, undoing any
     * gridwidth set for the previous component.
     */
    public void new_row() {
        gridy++;
        gridx = 0;
        weightx = weight_left;
        gridwidth = 1;
        row++;
    }

    /**
     * Same as new_row but places the next component in the given column, for a component that does
     * not start at column 0.
     */
    public void new_row(int col) {
        new_row();
        gridx = col;
    }

    /**
     * Moves one cell right and switches to the right weight; gridwidth is reset so a span set
     * earlier does not leak into this cell.
     */
    public void col2() {
        gridx++;
        weightx = weight_right;  
        gridwidth = 1;
    }
}
