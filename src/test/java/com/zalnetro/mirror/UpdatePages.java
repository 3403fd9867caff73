/*
 * Gives each test its own empty folder served on a fresh port, with the named setting pointing at
 * it. before() creates the folder, starts the server and swaps the setting. after() puts the old
 * value back, stops the server and deletes the folder.
 */
package com.zalnetro.mirror;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import stubs.UpdateServer;

/**
 * For one test: a folder of update pages served by the update server stand-in, with the named server
 * setting pointed at it.
 */
public class UpdatePages extends ExternalResource {
    private final String setting;
    private final TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    private String before;

    public UpdatePages(String setting) {
        this.setting = setting;
    }

    @Override
    protected void before() throws IOException {
        folder.create();
        // Port 0 lets the system pick a free port, so tests never collide on one.
        server = new UpdateServer(folder.getRoot(), 0);
        // setProperty returns the previous value, kept so after() can put it back.
        before = System.setProperty(setting, server.url());
    }

    @Override
    protected void after() {
        System.setProperty(setting, before);
        server.stop();
        folder.delete();
    }

    /**
     * The name is resolved under the folder root; an existing file is overwritten, and any
     * subfolder in the name must already exist.
     */
    public void write(String name, byte[] content) throws IOException {
        Files.write(new File(folder.getRoot(), name).toPath(), content);
    }

    public String url() {
        return server.url();
    }

    /**
     * The server's live list, which keeps growing as requests arrive.
     */
    public List<String> requests() {
        return server.requests();
    }
}
