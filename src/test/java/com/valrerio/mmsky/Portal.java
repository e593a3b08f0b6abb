package com.valrerio.mmsky;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the portal stand-in (stubs/portal) in its own JVM on port 443 and keeps its console lines.
 * Each start replaces the running server, so a test class begins from the seed.
 */
public final class Portal {
    private static Process process;
    private static final List<String> console = new CopyOnWriteArrayList<>();

    private Portal() {
    }

    public static synchronized void start(String... options) throws Exception {
        stop();
        console.clear();
        List<String> command = new java.util.ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", "target/test-classes", "portal.PortalServer"));
        command.addAll(List.of(options));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        CountDownLatch ready = new CountDownLatch(1);
        Process started = process;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    console.add(line);
                    if (line.contains("PORTAL READY")) ready.countDown();
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("portal did not start: " + console);
    }

    public static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor(10, TimeUnit.SECONDS);
            process = null;
        }
    }

    /**
     * The last OTP the server's console (the SMS gateway's stand-in) printed for this mobile,
     * waiting for its line; the line is then forgotten, so an OTP is never taken twice.
     */
    public static String otp(String mobile) {
        Pattern pattern = Pattern.compile("OTP for " + mobile + " \\(role \\d\\): (\\d{6})");
        for (int wait = 0; wait < 500; wait++) {
            String otp = null;
            for (String line : console) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    otp = matcher.group(1);
                    console.remove(line);
                }
            }
            if (otp != null) return otp;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no OTP for " + mobile);
    }

    /** Whether the server's console printed a line containing the text. */
    public static boolean printed(String text) {
        return console.stream().anyMatch(line -> line.contains(text));
    }

    /** How many lines of the server's console contain the text. */
    public static long count(String text) {
        return console.stream().filter(line -> line.contains(text)).count();
    }

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (process != null) process.destroy();
        }));
    }
}
