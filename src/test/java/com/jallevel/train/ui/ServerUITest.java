/*
 * Starts one "-sc" process and walks its windows through six tests in a fixed order. Each test
 * depends on the state the one before leaves: the G1 row seeded before all, the open client, the
 * running service, and G2 as added and then modified. The helpers poll the window tree for showing
 * components and click on the event thread without waiting. They return dialog text so each step
 * can be asserted.
 */
package com.jallevel.train.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jallevel.train.Main;
import com.jallevel.train.utils.SQLUtils;
import com.jallevel.train.utils.ServerUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives the windows of one "-sc" process in order, as a user would: each button is clicked and
 * each dialog answered with its first button (OK or Yes).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerUITest {

    @BeforeAll
    static void putATrainInACopyOfTheDatabase() throws Exception {
        // The tests work on a copy of the database in the working directory, replaced each run. G1
        // is inserted here; the first test queries it and deletesATrain removes it.
        Files.copy(Path.of(System.getProperty("basedir"), "data.db"), Path.of("data.db"), StandardCopyOption.REPLACE_EXISTING);
        SQLUtils sqlUtils = new SQLUtils();
        sqlUtils.insertTrainInfo("G1", "北京", "08:00", "上海", "12:30");
        sqlUtils.close();
    }

    @Test
    @Order(1)
    void serverAndClientStartTogether() throws Exception {
        System.setProperty("train.admin.password", "set-in-a-test");
        // main runs on its own thread so the test thread stays free to find and answer the windows
        // it opens.
        new Thread(() -> Main.main(new String[]{"-sc"})).start();
        // The first dialog must ask for the password; it is answered with the same value set as
        // the property above.
        assertEquals("请输入管理员密码", answer("set-in-a-test"));
        find(null, JLabel.class, label -> label.getText().equals("服务状态：已开启"));

        JFrame client = query("G1");
        // query only queues the click, so find waits until the table's first cell holds G1.
        JTable table = find(client, JTable.class, shown -> "G1".equals(shown.getValueAt(0, 0)));
        assertEquals(List.of("G1", "北京", "08:00", "上海", "12:30"), row0(table));
        query("G9");
        assertEquals("查不到该条信息！", answer(null));
        // An empty invokeAndWait lets the event thread finish pending work, so the table's state
        // is settled before it is checked.
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(table.isShowing());
    }

    @Test
    @Order(2)
    void stopsTheServiceClosesTheClientAndStartsTheServiceAgain() throws Exception {
        // Stopped while the client is served, the service ends once the client leaves.
        click("关闭服务");
        find(null, JLabel.class, label -> label.getText().equals("服务状态：未开启"));
        JFrame client = find(null, JFrame.class, frame -> frame.getTitle().equals("列车时刻表查询"));
        // WINDOW_CLOSING is dispatched on the event thread, as a close click would be, so the
        // modal confirmation it raises blocks that thread and not the test.
        SwingUtilities.invokeLater(() -> client.dispatchEvent(new WindowEvent(client, WindowEvent.WINDOW_CLOSING)));
        assertEquals("确定退出系统?", answer(null));
        // Main.server is set, so closing the client leaves this process running.
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(client.isDisplayable());
        // Binding 8099 succeeds only once the stopped service has let the port go. Tries 0 to 50
        // give 51 binds with 100 ms sleeps, about five seconds, and the last failure is rethrown.
        // The socket closes at once.
        for (int tries = 0; ; tries++) {
            try (ServerSocket port = new ServerSocket(8099)) {
                break;
            } catch (IOException e) {
                if (tries == 50)
                    throw e;
                Thread.sleep(100);
            }
        }

        click("开启服务");
        find(null, JLabel.class, label -> label.getText().equals("服务状态：已开启"));
        find(null, JButton.class, button -> button.getText().equals("关闭服务"));
        // Connecting shows the port listens again after the restart.
        new Socket("127.0.0.1", 8099).close();
    }

    @Test
    @Order(3)
    void addsATrain() throws Exception {
        click("添加车次");
        // TrainDialog's first component is a label, not a JOptionPane, so answer returns its
        // title.
        assertEquals("添加车次", answer("G2 北京 07:00 广州 15:00"));
        assertEquals("添加车次成功！", answer(null));
        assertEquals("G2\t北京\t07:00\t广州\t15:00\n", ServerUtils.getSQLUtils().queryTrainInfo("G2"));

        click("添加车次");
        answer("G3 北京");
        // With two fields the message shown is the text of an index failure at index 2.
        assertEquals("Index 2 out of bounds for length 2", answer(null));
    }

    @Test
    @Order(4)
    void modifiesATrain() throws Exception {
        click("修改车次");
        assertEquals("修改车次", answer("G2 天津 09:00 南京 13:00"));
        assertEquals("修改车次成功！", answer(null));
        assertEquals("G2\t天津\t09:00\t南京\t13:00\n", ServerUtils.getSQLUtils().queryTrainInfo("G2"));

        click("修改车次");
        answer("G9 天津 09:00 南京 13:00");
        // An unknown 车次 brings the same message that modifyTrainInfo's exception carries in
        // SQLUtilsTest.
        assertEquals("修改车次失败，可能是该车次不存在！", answer(null));
    }

    @Test
    @Order(5)
    void deletesATrain() throws Exception {
        click("删除车次");
        answer("");
        assertEquals("请输入要删除的车次 ID！", answer(null));

        click("删除车次");
        assertEquals("请输入要删除的车次 ID", answer("G1"));
        assertEquals("删除车次成功！", answer(null));
        // A missing row comes back as this message string, not as an exception.
        assertEquals("查不到该条信息！", ServerUtils.getSQLUtils().queryTrainInfo("G1"));

        click("删除车次");
        answer("G1");
        assertEquals("删除车次失败，可能是该车次不存在！", answer(null));
    }

    @Test
    @Order(6)
    void queryButtonOpensAClient() throws Exception {
        click("查询车次");
        assertEquals("请移步客户端程序查询！", answer(null));
        // After the message is dismissed a client frame is found; querying G2 shows the values
        // modifiesATrain wrote.
        JTable table = find(query("G2"), JTable.class, shown -> "G2".equals(shown.getValueAt(0, 0)));
        assertEquals(List.of("G2", "天津", "09:00", "南京", "13:00"), row0(table));
    }

    private static void click(String text) throws InterruptedException {
        // The click is queued, not awaited, because it may open a modal dialog that would block
        // the caller.
        SwingUtilities.invokeLater(find(null, JButton.class, button -> button.getText().equals(text))::doClick);
    }

    /** Types the input, if any, into the showing dialog, clicks its first button (OK or Yes) and returns its message or title. */
    private static Object answer(String input) throws InterruptedException {
        JDialog dialog = find(null, JDialog.class, shown -> true);
        if (input != null)
            find(dialog, JTextField.class, field -> true).setText(input);
        // The first content component is taken before the click, while the dialog is still
        // showing.
        Component content = dialog.getContentPane().getComponent(0);
        // The search is breadth-first, so the first button found is OK or Yes.
        SwingUtilities.invokeLater(find(dialog, JButton.class, button -> true)::doClick);
        // This waits without a time limit until the dialog is hidden.
        while (dialog.isShowing())
            Thread.sleep(50);
        return content instanceof JOptionPane pane ? pane.getMessage() : dialog.getTitle();
    }

    /** Types the 车次 into the open client and clicks 开始查询. */
    private static JFrame query(String trainID) throws InterruptedException {
        JFrame client = find(null, JFrame.class, frame -> frame.getTitle().equals("列车时刻表查询"));
        find(client, JTextField.class, field -> true).setText(trainID);
        SwingUtilities.invokeLater(find(client, JButton.class, button -> true)::doClick);
        return client;
    }

    private static List<Object> row0(JTable table) {
        // Reads columns 0 to 4 of the first row in order.
        return IntStream.range(0, 5).mapToObj(column -> table.getValueAt(0, column)).toList();
    }

    /** Waits up to ten seconds for a showing component of the type, inside the given one or any window, that matches. */
    private static <T extends Component> T find(Component inside, Class<T> type, Predicate<T> match) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            // Each round restarts from all windows, or from the given component. pop takes from
            // the front and addAll appends, so the walk is breadth-first.
            Deque<Component> todo = new ArrayDeque<>(inside == null ? List.of(Window.getWindows()) : List.of(inside));
            while (!todo.isEmpty()) {
                Component component = todo.pop();
                if (type.isInstance(component) && component.isShowing() && match.test(type.cast(component)))
                    return type.cast(component);
                if (component instanceof Container container)
                    todo.addAll(List.of(container.getComponents()));
            }
            Thread.sleep(100);
        }
        // After 100 rounds of 100 ms, about ten seconds, the test fails.
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }
}
