/*
 * Seeds G1 in a fresh database copy, starts the service and talks to port 8099 as a client. A
 * found 车次 is answered with its row and then an empty line. An unknown one gets a single message
 * line. Stopping the service mid-connection still lets the client finish.
 */
package com.jallevel.train.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

class ServerUtilsTest {

    @Test
    void answersOneRowOrOneErrorLine() throws Exception {
        Files.copy(Path.of(System.getProperty("basedir"), "data.db"), Path.of("data.db"), StandardCopyOption.REPLACE_EXISTING);
        SQLUtils sqlUtils = new SQLUtils();
        sqlUtils.insertTrainInfo("G1", "北京", "08:00", "上海", "12:30");
        // The test's own connection is closed before the service starts.
        sqlUtils.close();

        ServerUtils.startServer();
        try (Socket socket = new Socket("127.0.0.1", 8099)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            Writer bw = new OutputStreamWriter(socket.getOutputStream());
            bw.write("G1\n");
            bw.flush();
            assertEquals("G1\t北京\t08:00\t上海\t12:30", br.readLine());
            // The empty line ends a found row's reply.
            assertEquals("", br.readLine());
            bw.write("G9\n");
            bw.flush();
            assertEquals("查不到该条信息！", br.readLine());
            // Stopped while this client is served, the service ends once the client leaves.
            ServerUtils.stopServer();
            // Once the client has sent its last line, the service closes the connection.
            socket.setSoTimeout(5000);
            // Shutting down output sends end of stream, so the service sees the client's last
            // line.
            socket.shutdownOutput();
            // -1 means the service closed its side of the connection.
            assertEquals(-1, br.read());
        }
    }
}
