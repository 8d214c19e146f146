package com.solnotro.webrom2.applets;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.InputStream;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.OutputStream;
import org.apache.lucene.store.RAMDirectory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * An index directory whose files lie at URLs relative to a base URL (a file:
 * or http: codebase). Each file is read when it is first asked for and kept
 * in memory, where the locks and the rest are served too.
 */
class UrlDirectory extends Directory {

    private final URL base;

    private final RAMDirectory files = new RAMDirectory();

    UrlDirectory(URL base) {
        this.base = base;
    }

    /** Reads the named file from its URL, unless it was read already. */
    private synchronized void load(String name) throws IOException {
        if (files.fileExists(name)) {
            return;
        }
        java.io.InputStream in = new URL(base, name).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        OutputStream out = files.createFile(name);
        out.writeBytes(bytes.toByteArray(), bytes.size());
        out.close();
    }

    public String[] list() {
        return files.list();
    }

    public boolean fileExists(String name) {
        try {
            load(name);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public long fileModified(String name) throws IOException {
        load(name);
        return files.fileModified(name);
    }

    public void touchFile(String name) throws IOException {
        files.touchFile(name);
    }

    public void deleteFile(String name) {
        files.deleteFile(name);
    }

    public void renameFile(String from, String to) {
        files.renameFile(from, to);
    }

    public long fileLength(String name) throws IOException {
        load(name);
        return files.fileLength(name);
    }

    public OutputStream createFile(String name) {
        return files.createFile(name);
    }

    public InputStream openFile(String name) throws IOException {
        load(name);
        return files.openFile(name);
    }

    public Lock makeLock(String name) {
        return files.makeLock(name);
    }

    public void close() {
        files.close();
    }
}
