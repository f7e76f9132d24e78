/*
 * Shows the administrator window once a password check passes. It obtains a database helper and
 * lays out buttons to start or stop the service and to add, delete, modify or query trains. Every
 * button press reaches actionPerformed, which tells the buttons apart by their current label text.
 * Add and modify open a TrainDialog whose callback splits the typed text into five fields for the
 * SQL helper, while delete asks for one ID. startServer and stopServer call ServerUtils and swap
 * the button label, which decides which of them the next press runs. Confirmed closing releases
 * the helper and exits the whole process.
 */
package com.jallevel.train.ui;

import com.jallevel.train.interfaces.MyWindowAdapter;
import com.jallevel.train.utils.SQLUtils;
import com.jallevel.train.utils.ServerUtils;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ServerUI extends MyWindowAdapter {

    private JLabel tvServerStatus;
    private JButton btStartServer;
    /**
     * Set once in the constructor and used by the add, delete and modify handlers and by
     * windowClosing. This is why the constructor exits if it cannot be obtained.
     */
    private SQLUtils sqlUtils;



    public ServerUI() {
        // Runs before any component is built. Cancelling returns null, which fails the check below
        // just as a wrong password does.
        String passwd = JOptionPane.showInputDialog(this, "请输入管理员密码", "提示", JOptionPane.QUESTION_MESSAGE);
        // The expected password comes from the train.admin.password system property, with a
        // fallback used when the property is unset.
        if (passwd == null || !passwd.equals(System.getProperty("train.admin.password", "admin"))) {
            JOptionPane.showMessageDialog(this, "管理员密码错误！", "错误！", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        // Components are built before the database helper is requested, but the window is shown
        // only after both succeed.
        initComponents();
        try {
            sqlUtils = ServerUtils.getSQLUtils();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        setVisible(true);
    }

    private void initComponents() {
        addWindowListener(this);

        setAlwaysOnTop(false);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setTitle("列车时刻表后台管理工具");
        Container contentPane = getContentPane();
        // Eleven rows of one column, filled in the order added below: the status row, the start
        // button row, then four button rows, each followed by an empty spacer panel.
        contentPane.setLayout(new GridLayout(11, 0));
        setSize(500, 550);
        setLocationRelativeTo(null);

        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        JPanel panel3 = new JPanel();
        JPanel panel4 = new JPanel();
        JPanel panel5 = new JPanel();
        JPanel panel6 = new JPanel();
        tvServerStatus = new JLabel();
        btStartServer = new JButton();
        JButton btAddTrain = new JButton();
        JButton btDelTrain = new JButton();
        JButton btModTrain = new JButton();
        JButton btQueryTrain = new JButton();

        // One listener serves all five buttons. The action command defaults to the label text set
        // below, so each label must match a case in actionPerformed.
        btStartServer.addActionListener(this);
        btAddTrain.addActionListener(this);
        btDelTrain.addActionListener(this);
        btModTrain.addActionListener(this);
        btQueryTrain.addActionListener(this);

        // Each row is a three-cell grid with empty panels at both sides, so the control sits in
        // the middle third.
        panel1.setLayout(new GridLayout());
        panel1.add(new JPanel(null));
        tvServerStatus.setText("服务状态：未开启");
        tvServerStatus.setHorizontalAlignment(SwingConstants.CENTER);
        tvServerStatus.setFont(new Font("JetBrains Mono Light", Font.PLAIN, 20));
        panel1.add(tvServerStatus);
        panel1.add(new JPanel(null));
        contentPane.add(panel1);
        panel2.setLayout(new GridLayout());
        panel2.add(new JPanel(null));
        btStartServer.setText("开启服务");
        panel2.add(btStartServer);
        panel2.add(new JPanel(null));
        contentPane.add(panel2);
        contentPane.add(new JPanel(null));
        panel3.setLayout(new GridLayout());
        panel3.add(new JPanel(null));
        btAddTrain.setText("添加车次");
        panel3.add(btAddTrain);
        panel3.add(new JPanel(null));
        contentPane.add(panel3);
        contentPane.add(new JPanel(null));
        panel4.setLayout(new GridLayout());
        panel4.add(new JPanel(null));
        btDelTrain.setText("删除车次");
        panel4.add(btDelTrain);
        panel4.add(new JPanel(null));
        contentPane.add(panel4);
        contentPane.add(new JPanel(null));
        panel5.setLayout(new GridLayout());
        panel5.add(new JPanel(null));
        btModTrain.setText("修改车次");
        panel5.add(btModTrain);
        panel5.add(new JPanel(null));
        contentPane.add(panel5);
        contentPane.add(new JPanel(null));
        panel6.setLayout(new GridLayout());
        panel6.add(new JPanel(null));
        btQueryTrain.setText("查询车次");
        panel6.add(btQueryTrain);
        panel6.add(new JPanel(null));
        contentPane.add(panel6);
        contentPane.add(new JPanel(null));
    }

    @Override
    public void windowClosing(WindowEvent e) {
        int option = JOptionPane.showConfirmDialog(this, "确定退出系统?", "提示", JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            dispose();
            // The helper is closed before exiting. The exit also ends any ClientUI windows opened
            // in this process.
            sqlUtils.close();
            System.exit(0);
        }
    }

    public void startServer() {
        try {

            ServerUtils.startServer();
            // Changing the label also changes the action command, so the next press of this button
            // reaches stopServer.
            btStartServer.setText("关闭服务");
            tvServerStatus.setText("服务状态：已开启");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the label stays unchanged, so the next press tries to start again.
            JOptionPane.showMessageDialog(this, e.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void stopServer(){
        try {
            ServerUtils.stopServer();
            // Restoring the label sends the next press back to startServer.
            btStartServer.setText("开启服务");
            tvServerStatus.setText("服务状态：未开启");
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Case labels must equal the button texts set in initComponents and the texts swapped by
        // startServer and stopServer.
        switch (e.getActionCommand()) {
            case "开启服务" -> startServer();
            case "关闭服务" -> stopServer();
            case "添加车次" -> new TrainDialog(this, edText -> {
                // Splits on single spaces into five fields. For example, "G1 A 08:00 B 12:00"
                // fills trainInfo[0] to [4]. Fewer fields throw ArrayIndexOutOfBoundsException,
                // which the catch reports like a database error. Extra fields are ignored.
                String[] trainInfo = edText.split(" ");
                try {
                    sqlUtils.insertTrainInfo(trainInfo[0], trainInfo[1], trainInfo[2], trainInfo[3], trainInfo[4]);
                    JOptionPane.showMessageDialog(this, "添加车次成功！", "提示", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception r) {
                    r.printStackTrace();
                    JOptionPane.showMessageDialog(this, r.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
                }
            }, "添加车次");
            case "删除车次" -> {
                String delTrainID = JOptionPane.showInputDialog(this, "请输入要删除的车次 ID");
                // Null means the dialog was cancelled and nothing happens; an empty string is
                // reported as an error instead.
                if (delTrainID == null)
                    return;
                else if (delTrainID.equals("")) {
                    JOptionPane.showMessageDialog(this, "请输入要删除的车次 ID！", "错误！", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                try {
                    sqlUtils.deleteTrainInfo(delTrainID);
                    JOptionPane.showMessageDialog(this, "删除车次成功！", "提示", JOptionPane.INFORMATION_MESSAGE);
                } catch (SQLException r) {
                    r.printStackTrace();
                    JOptionPane.showMessageDialog(this, r.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
                }
            }
            case "修改车次" -> new TrainDialog(this, edText -> {
                // Same five-field format as adding. The first field selects the train to modify.
                String[] trainInfo = edText.split(" ");
                try {
                    sqlUtils.modifyTrainInfo(trainInfo[0], trainInfo[1], trainInfo[2], trainInfo[3], trainInfo[4]);
                    JOptionPane.showMessageDialog(this, "修改车次成功！", "提示", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception r) {
                    r.printStackTrace();
                    JOptionPane.showMessageDialog(this, r.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
                }
            }, "修改车次");
            case "查询车次" -> {
                JOptionPane.showMessageDialog(this, "请移步客户端程序查询！", "提示", JOptionPane.INFORMATION_MESSAGE);
                // This opens a client in the same process. If the server is not running, the
                // connection fails and ClientUI shows the error without opening.
                new ClientUI();
            }
        }
    }
}
