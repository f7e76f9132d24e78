/*
 * Starts with no rows and the given headers, and reports every cell read-only. Code can still fill
 * cells through setValueAt.
 */
package com.jallevel.train.interfaces;

import javax.swing.table.DefaultTableModel;

public class MyTableModel extends DefaultTableModel {
    public MyTableModel(String[] columns){
        super(new String[][]{}, columns);
    }

    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
}
