/*
 * Builds and shows a modal dialog with a prompt, one text field and a centred 确定 button. Clicking
 * 确定 disposes the dialog first and then passes the raw field text to the callback. The text is
 * neither split nor checked here.
 */
package com.jallevel.train.ui;

import com.jallevel.train.interfaces.CallBack;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A modal dialog that takes one train as five space-separated fields. Only 确定 hands the text to
 * the callback; closing the dialog otherwise calls nothing.
 */
public class TrainDialog extends JDialog {

    /**
     * The constructor both builds and shows the dialog, so creating it is all a caller does.
     */
    public TrainDialog(JFrame owner, CallBack callBack, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        setSize(500, 200);
        setLocationRelativeTo(owner);
        Container contentPane = getContentPane();
        // Zero columns lets GridLayout derive them: three components in three rows give one
        // column, so the prompt, the field and the button row each take a third of the height.
        contentPane.setLayout(new GridLayout(3, 0));

        JLabel lbFormat = new JLabel("请输入：车次 始发站 始发时间 终点站 到达时间（以空格分隔）");
        lbFormat.setHorizontalAlignment(SwingConstants.CENTER);
        contentPane.add(lbFormat);
        JTextField edTrainInfo = new JTextField();
        contentPane.add(edTrainInfo);

        // The default GridLayout puts one row of equal cells; the empty panels on either side
        // leave 确定 in the middle cell, about a third of the 500-pixel width.
        JPanel panel = new JPanel(new GridLayout());
        panel.add(new JPanel(null));
        JButton btYes = new JButton("确定");
        btYes.addActionListener(e -> {
            dispose();
            callBack.onYesClicked(edTrainInfo.getText());
        });
        panel.add(btYes);
        panel.add(new JPanel(null));
        contentPane.add(panel);
        // The dialog is modal, so this call blocks until the dialog is closed.
        setVisible(true);
    }
}
