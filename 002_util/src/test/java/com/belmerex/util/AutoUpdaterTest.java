/*
 * Runs AutoUpdater's main in this JVM against a local web server that offers version 1.0.1 as a
 * zip, and checks that the zip was unpacked into the working folder and that Client.main was
 * started with the same arguments. HTTP goes through that server by setting the proxy system
 * properties for the run only.
 */
package com.belmerex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import stubs.WebStandIn;

/**
 * Runs the updater against the web stand-in; the version.txt of the tests
 * names version 1 0 0 and {@link Client} as the application.
 */
public class AutoUpdaterTest
{
    /**
     * Set by Client.main, so the test can see that the updater started it and with which
     * arguments.
     */
    static String[] startedWith;

    /**
     * The application the updater starts.
     */
    public static class Client
    {
        public static void main(String[] args)
        {
            startedWith = args;
        }
    }

    @Test
    public void newerVersionIsDownloadedUnpackedAndStarted()
        throws Exception
    {
        // The updater unpacks into the working folder (the module's folder).
        File unpacked = new File("target/updated-by-test.txt");
        File zip = new File("target/update-test.zip");

        // Removed first so a file left by an earlier run can't make the test pass.
        unpacked.delete();

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            // The entry path is relative, so unpacking into the working folder puts it in target.
            out.putNextEntry(new ZipEntry("target/updated-by-test.txt"));
            out.write("version 1.0.1".getBytes(StandardCharsets.UTF_8));
        }

        WebStandIn standIn = new WebStandIn(0);

        // Version 1.0.1 is above 1.0.0, so the updater must download and unpack this zip.
        standIn.setUpdate("Test Product", 1, 0, 1, zip, true, false);
        standIn.start();
        // Every HTTP request the updater makes is sent to the local server through these proxy
        // settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));

        try
        {
            AutoUpdater.main(new String[] { "-d." });
        }
        finally
        {
            standIn.stop();
            // Cleared in finally so later tests in this JVM don't use the stopped server as proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        assertEquals("version 1.0.1", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        // The updater passes its own arguments on to the application it starts.
        assertArrayEquals(new String[] { "-d." }, startedWith);
    }
}
