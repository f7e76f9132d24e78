/*
 * Opens the server window, the client window or both, depending on the command-line arguments, and
 * prints a usage banner when no argument matches. The static server field is shared state:
 * ClientUI reads it to decide whether closing or failing ends the whole process.
 */
package com.jallevel.train;

import com.jallevel.train.ui.ClientUI;
import com.jallevel.train.ui.ServerUI;

public class Main {
    /**
     * Stays null in client-only mode. A server window that exits during its own constructor never
     * reaches this assignment.
     */
    public static ServerUI server;

    public static void main(String[] args) {
        boolean findFlag = false;
        for (String arg: args){
            arg = arg.trim().toLowerCase();
            // Any argument holding both letters, such as -sc or -cs, matches here, before the
            // exact -s and -c tests. The break makes the first matching argument win, and other
            // arguments are skipped.
            if (arg.contains("s") && arg.contains("c")) {
                findFlag = true;
                // The server is stored, so the client's close handler keeps the process alive.
                server = new ServerUI();
                // Started before ClientUI is built, because the client connects inside its
                // constructor.
                server.startServer();
                new ClientUI();
                break;
            }else if (arg.equals("-s")){
                findFlag = true;
                // Server-only mode shows the window without starting the service, which waits for
                // the button.
                server = new ServerUI();
                break;
            }else if (arg.equals("-c")){
                findFlag = true;
                new ClientUI();
                break;
            }
        }

        // Reached with no arguments, or with none that match.
        if (!findFlag) {
            System.out.println("**********************************************");
            System.out.println("****** 欢迎使用 Mr.X 列车时刻表管理系统 ******");
            System.out.println("************ 本程序可用参数如下 **************");
            System.out.println("*****           -s 开启服务端           ******");
            System.out.println("*****           -c 开启客户端           ******");
            System.out.println("*****      -sc 开启服务端和客户端       ******");
            System.out.println("**********************************************");
        }
    }
}
