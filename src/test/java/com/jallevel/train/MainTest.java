/*
 * Runs Main with an unrecognised option and checks that it prints a usage banner naming the -s, -c
 * and -sc modes.
 */
package com.jallevel.train;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void printsTheUsageBannerWhenNoArgumentMatches() {
        // System.out is swapped for a UTF-8 buffer so the Chinese text compares exactly. It is
        // restored in finally even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[]{"-x"});
        } finally {
            System.setOut(out);
        }
        String banner = printed.toString(StandardCharsets.UTF_8);
        assertTrue(banner.contains("-s 开启服务端"), banner);
        assertTrue(banner.contains("-c 开启客户端"), banner);
        assertTrue(banner.contains("-sc 开启服务端和客户端"), banner);
    }
}
