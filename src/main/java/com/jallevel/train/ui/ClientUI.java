/*
 * Opens a query window that connects once to a local server, sends the typed train number as one
 * line and shows the two-line reply in a table. The constructor builds the frame first, then opens
 * the socket, and shows the frame only if that succeeds. The query button calls getTrainInfo and
 * spreads the reply across the table's first row. Closing asks for confirmation, closes the socket
 * and ends the process only when Main.server is null, so a server window in the same process keeps
 * running.
 */
package com.jallevel.train.ui;

import com.jallevel.train.Main;
import com.jallevel.train.interfaces.MyTableModel;
import com.jallevel.train.interfaces.MyWindowAdapter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class ClientUI extends MyWindowAdapter {

    private JFrame frame;
    private JTextField edTrainNum;
    private JTable tbResult;

    private Socket socket;
    private final String[] columns = {"车次", "始发站", "始发时间", "终点站", "到达时间"};

    /**
     * Create the application.
     */
    public ClientUI() {
        initialize();
        String serverIP = "127.0.0.1";
        try {
            // Connects once to port 8099 on this machine, and every later query reuses this
            // socket. On failure the error is shown and the frame never appears; the process
            // exits unless the server window shares it.
            socket = new Socket(serverIP, 8099);
        } catch (Exception e){
            JOptionPane.showMessageDialog(frame, e.getMessage(), "错误！", JOptionPane.ERROR_MESSAGE);
            if (Main.server == null)
                System.exit(0);
            return;
        }
        frame.setVisible(true);
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        frame = new JFrame();
        frame.setTitle("列车时刻表查询");
        frame.setAlwaysOnTop(false);
        frame.setResizable(false);
        frame.setBounds(100, 100, 850, 512);
        // Closing is routed to windowClosing below, which asks for confirmation first.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setLocationRelativeTo(null);

        // Null layout: the setBounds calls fix every component's place and size, so the
        // setPreferredSize calls do not change placement.
        frame.getContentPane().setLayout(null);

        frame.addWindowListener(this);

        JButton btQuery = new JButton("开始查询");
        btQuery.setBounds(305, 171, 219, 50);
        frame.getContentPane().add(btQuery);
        btQuery.setPreferredSize(new Dimension(200, 50));

        edTrainNum = new JTextField();
        edTrainNum.setFont(new Font("宋体", Font.PLAIN, 20));
        edTrainNum.setToolTipText("输入要查询的车次");
        edTrainNum.setBounds(305, 90, 219, 50);
        frame.getContentPane().add(edTrainNum);
        edTrainNum.setPreferredSize(new Dimension(100, 40));
        edTrainNum.setColumns(10);

        JLabel lbTitle = new JLabel("列车时刻表查询");
        lbTitle.setBounds(305, 38, 219, 24);
        frame.getContentPane().add(lbTitle);
        lbTitle.setFont(new Font("宋体", Font.BOLD, 20));
        lbTitle.setHorizontalAlignment(SwingConstants.CENTER);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(21, 231, 800, 230);
        frame.getContentPane().add(scrollPane);

        tbResult = new JTable();
        // 设置表头
        JTableHeader head = tbResult.getTableHeader(); // 获取表格标题对象
        head.setFont(new Font("楷体",Font.PLAIN,25));//设置表头的字体和字体大小
        // 设置行高
        tbResult.setRowHeight(30);
        // 设置表格内容的字体和字体大小
        tbResult.setFont(new Font("微软雅黑",Font.PLAIN,25));


        // 设置表格的行数和列数
        DefaultTableModel model = new MyTableModel(columns);
        // Eight blank rows under the five headers; queries only ever write row 0.
        model.setRowCount(8);
        model.setColumnCount(5);
        // 设置居中
        DefaultTableCellRenderer render = new DefaultTableCellRenderer();
        render.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        tbResult.setDefaultRenderer(String.class, render);

        tbResult.setModel(model);
        // Hidden until a query returns a reply; a failed query hides it again.
        scrollPane.setVisible(false);
        scrollPane.setViewportView(tbResult);

        btQuery.addActionListener(e -> {
            String res = getTrainInfo(edTrainNum.getText());
            if (res == null) {
                scrollPane.setVisible(false);
                return;
            }else
                scrollPane.setVisible(true);
            // The two reply lines were joined with a newline, so splitting on single whitespace
            // characters spreads both lines across row 0. For example, "G1 A 08:00" plus "B 12:00"
            // gives five values for columns 0 to 4. Two adjacent spaces would give an empty value
            // that shifts the later ones.
            String[] values = res.split("\\s");
            for (int i = 0; i < values.length; i++)
                tbResult.setValueAt(values[i], 0, i);
        });
    }

    private String getTrainInfo(String trainID){
        try {
            // A fresh reader and writer wrap the shared socket on each query and use the platform
            // default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream())); //获得服务器上的数据
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            bw.write(trainID);
            bw.newLine();
            bw.flush();
            String result = br.readLine();
            // A first line shorter than ten characters is taken as an error text from the server
            // and shown by the catch below. If the connection was closed, readLine returns null
            // and the failure lands in the same catch.
            if (result.length() < 10)
                throw new RuntimeException(result);
            // A valid reply spans two lines; the second is read only after the first passes the
            // length check.
            result += "\n" + br.readLine();
            return result;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, e.getMessage(), "错误!", JOptionPane.ERROR_MESSAGE);
        }
        // Null tells the button handler to hide the table.
        return null;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        int option = JOptionPane.showConfirmDialog(frame, "确定退出系统?", "提示", JOptionPane.YES_NO_OPTION);
        if(option == JOptionPane.YES_OPTION){
            frame.dispose();
            try {
                // The frame is already disposed; closing the socket ends this client's connection.
                socket.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            if (Main.server == null)
                System.exit(0);
        }
    }
}
