package com.torsarex.aixin;

import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Starts the backend stand-in (stubs/server) once when nothing listens on server.example, and waits for replies. */
public final class TestSupport {
    public static final File LOG = new File("target/stand-in.log");

    private TestSupport() {
    }

    public static synchronized void startBackend() throws Exception {
        if (listening(80) && listening(23203)) {
            return;
        }
        LOG.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + "/bin/java";
        String hosts = "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file");
        final Process server = new ProcessBuilder(java, hosts, "stubs/server/AiXinServer.java")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!(listening(80) && listening(23203))) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                fail("backend stand-in did not start, see " + LOG);
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName("server.example"), port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** The last SMS code the stand-in logged for this phone. */
    public static String smsCode(final String phone) throws Exception {
        final String[] code = new String[1];
        waitUntil(() -> {
            List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.startsWith("SMS " + phone + " ")) {
                    code[0] = line.substring(line.lastIndexOf(' ') + 1).trim();
                }
            }
            return code[0] != null;
        });
        return code[0];
    }
}
