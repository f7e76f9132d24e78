/*
 * Runs a line-based TCP lookup service on port 8099. One background thread serves clients one
 * after another and answers each received line with the train lookup for that trimmed text.
 * stopServer clears the shared flag and makes a local connection so the blocked accept returns and
 * the loop ends.
 */
package com.jallevel.train.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerUtils {
    private static final int port = 8099;
    /**
     * Volatile so the serving thread sees the write made in stopServer.
     */
    private static volatile boolean isServerAlive = false;
    public static SQLUtils utils;
    public static void startServer() throws IOException {
        ServerSocket serverSocket = new ServerSocket(port); // 监听 8099 端口
        System.out.println("服务器启动成功,正在监听 "+port+" 端口");
        isServerAlive = true;
        new Thread(()->{
            while (isServerAlive){
                String userName = "";
                try (Socket socket = serverSocket.accept()) {
                    // Once utils is set, the same SQLUtils is reused for later connections.
                    utils =  getSQLUtils();
                    userName = socket.getInetAddress().getHostName();
                    System.out.println("有新用户加入连接："+userName);
                    // 进入监听读取用户输入后，在服务器中输出。
                    BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    String line;
                    // A null from readLine means the client closed its side, which ends this
                    // session without an exception.
                    while((line = br.readLine()) != null){
                        System.out.println(line);
                        bw.write(utils.queryTrainInfo(line.trim()));
                        bw.newLine();
                        bw.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(userName+" 客户端已断开连接");
                }
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("服务已关闭！");
        }).start();

    }

    public static void stopServer() throws IOException {
        isServerAlive = false;
        // The throwaway connection wakes accept; that session reads null at once, and the loop
        // then sees the cleared flag.
        new Socket("127.0.0.1",port).close();
    }

    /**
     * Does not store the new instance itself; the caller assigns it to utils.
     */
    public static SQLUtils getSQLUtils() throws Exception {
        if(utils != null)
            return utils;
        else
            return new SQLUtils();
    }
}
