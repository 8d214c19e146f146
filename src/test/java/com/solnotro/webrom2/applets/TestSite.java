package com.solnotro.webrom2.applets;

import com.solnotro.webrom2.analysis.WordAnalyzer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * The applets' host in the tests: a site at a base URL, which is each
 * applet's code and document base.
 */
class TestSite implements AppletStub, AppletContext {

    final URL base;

    TestSite(URL base) {
        this.base = base;
    }

    TestSite(File folder) throws IOException {
        this(folder.toURI().toURL());
    }

    /** Hosts the applet and calls its init(), as the browser does. */
    <T extends Applet> T start(T applet) {
        applet.setStub(this);
        applet.init();
        return applet;
    }

    /** Writes a page into the site folder. */
    static void write(File folder, String name, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Writes an index into the empty site folder, a document for each value,
     * each under the field name that SearchApplet reads.
     */
    static void index(File folder, String... values) throws IOException {
        IndexWriter writer = new IndexWriter(folder, new WordAnalyzer(), true);
        for (int i = 0; i < values.length; i++) {
            Document doc = new Document();
            doc.add(Field.Text("", values[i]));
            writer.addDocument(doc);
        }
        writer.close();
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return null;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.<Applet>emptyList());
    }

    public void showDocument(URL url) {
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }
}
