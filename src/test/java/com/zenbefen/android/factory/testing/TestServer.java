/*
 * Starts the stub content server on the port written in the shipped config, so the app's own
 * requests reach it, and lets tests query the rows it stored. start always stops any earlier
 * server first, and kept reads from whichever server was started last, so kept must follow a
 * start.
 */
package com.zenbefen.android.factory.testing;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the content server in stubs/ with its shipped data on the port that the config names. */
public class TestServer {
    private static ContentServer server;

    /** A new server, so that no test sees what another posted. */
    public static ContentServer start() {
        try {
            if (server != null) {
                server.stop();
            }
            String config = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), "UTF-8");
            Matcher m = Pattern.compile("//127\\.0\\.0\\.1:(\\d+)/").matcher(config);
            m.find();
            // Another test run on this machine may hold the port for a while: wait for it.
            for (int i = 0; ; i++) {
                try {
                    return server = ContentServer.start(Integer.parseInt(m.group(1)), new File("stubs/contentserver/data"));
                } catch (java.net.BindException e) {
                    // One first try plus 300 retries, with a one second sleep before each retry,
                    // so this gives up with the bind error after about five minutes.
                    if (i == 300) {
                        throw e;
                    }
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows the server kept as kind whose keys hold the values (key, value, key, value…). */
    public static List<Map<String, String>> kept(String kind, String... keyValues) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : server.kept(kind)) {
            boolean match = true;
            // keyValues is read in pairs; a row matches only if every named key holds an equal
            // value. A key the row lacks gives null, which never equals. With no pairs every row
            // matches.
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1].equals(row.get(keyValues[i]));
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }
}
