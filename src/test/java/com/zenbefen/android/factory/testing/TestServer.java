package com.zenbefen.android.factory.testing;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the content server in stubs/ with its shipped data on the port that the config names. */
public class TestServer {

    public static ContentServer start() {
        try {
            String config = new String(Files.readAllBytes(new File("src/main/assets/config.json").toPath()), "UTF-8");
            Matcher m = Pattern.compile("//127\\.0\\.0\\.1:(\\d+)/").matcher(config);
            m.find();
            // Another test run on this machine may hold the port for a while: wait for it.
            for (int i = 0; ; i++) {
                try {
                    return ContentServer.start(Integer.parseInt(m.group(1)), new File("stubs/contentserver/data"));
                } catch (java.net.BindException e) {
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
}
