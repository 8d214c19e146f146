/*
 * Stand-in for the browser's Java plug-in and the page's script, which host
 * the applets; no such browser exists here. It is each applet's AppletStub
 * and AppletContext, with the SITE folder as code and document base, and it
 * calls the applets' public methods as a page's script would. showStatus and
 * showDocument print what they are given.
 *
 * Usage:
 *   AppletHost gui SITE [name=value...]
 *   AppletHost page SITE search|advanced|results|advanced-results [QUERY [any|all|phrase|plain [PAGE]]] [name=value...]
 *   AppletHost highlight SITE LOCATION TERMS [ignoreCase] [name=value...]
 */

import com.solnotro.webrom2.applets.GraphicalSearchApplet;
import com.solnotro.webrom2.applets.HighlighterApplet;
import com.solnotro.webrom2.applets.SearchApplet;
import com.solnotro.webrom2.applets.SearchGuiApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {

    private final URL base;

    private final Map<String, String> parameters = new HashMap<String, String>();

    private final Vector<Applet> applets = new Vector<Applet>();

    AppletHost(URL base) {
        this.base = base;
    }

    /** Sets the host as the applet's stub, then calls init() and start(). */
    void start(Applet applet) {
        applet.setStub(this);
        applets.add(applet);
        applet.init();
        applet.start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            usage();
        }
        String mode = args[0];
        URL site = new File(args[1]).getAbsoluteFile().toURI().toURL();
        if (!site.getPath().endsWith("/")) {
            site = new URL(site, site.getPath() + "/");
        }
        AppletHost host = new AppletHost(site);
        List<String> words = new ArrayList<String>();
        for (int i = 2; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            if (equals > 0) {
                host.parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
            } else {
                words.add(args[i]);
            }
        }
        if ("gui".equals(mode)) {
            host.gui();
        } else if ("page".equals(mode) && words.size() >= 1) {
            System.out.print(host.page(words));
        } else if ("highlight".equals(mode) && words.size() >= 2) {
            boolean ignoreCase = words.size() > 2 && "ignoreCase".equals(words.get(2));
            host.highlight(words.get(0), words.get(1), ignoreCase);
        } else {
            usage();
        }
    }

    private static void usage() {
        System.err.println("usage: AppletHost gui SITE [name=value...]\n"
                + "       AppletHost page SITE search|advanced|results|advanced-results"
                + " [QUERY [any|all|phrase|plain [PAGE]]] [name=value...]\n"
                + "       AppletHost highlight SITE LOCATION TERMS [ignoreCase] [name=value...]");
        System.exit(2);
    }

    /** Shows GraphicalSearchApplet, over SearchApplet, in a window. */
    void gui() {
        final SearchApplet search = new SearchApplet();
        start(search);
        final GraphicalSearchApplet screen = new GraphicalSearchApplet();
        start(screen);
        final Frame frame = new Frame("GraphicalSearchApplet");
        frame.add(screen);
        frame.setSize(500, 600);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                screen.stop();
                search.stop();
                frame.dispose();
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /** Runs the search given in the words and returns the page they name. */
    String page(List<String> words) {
        SearchGuiApplet pages = new SearchGuiApplet();
        start(pages);
        // Both applets register under the same name: the search applet goes
        // second, so that it is the one that stays registered.
        SearchApplet search = new SearchApplet();
        start(search);
        String kind = words.get(0);
        String matchMode = words.size() > 2 ? words.get(2) : "any";
        int page = words.size() > 3 ? Integer.parseInt(words.get(3)) : 0;
        if (words.size() > 1) {
            search.setQuery(words.get(1));
            if ("any".equals(matchMode)) {
                search.doMatchAnySearch("");
            } else if ("all".equals(matchMode)) {
                search.doMatchAllSearch("");
            } else if ("phrase".equals(matchMode)) {
                search.doMatchPhraseSearch("");
            } else {
                search.doSearch();
            }
        }
        if ("search".equals(kind)) {
            return pages.buildSearchPage();
        } else if ("advanced".equals(kind)) {
            return pages.buildAdvancedSearchPage();
        } else if ("results".equals(kind)) {
            return pages.buildResultsPage(page);
        } else if ("advanced-results".equals(kind)) {
            return pages.buildAdvancedResultsPage(page);
        }
        usage();
        return null;
    }

    /** Prints the document at LOCATION with the TERMS marked, page by page. */
    void highlight(String location, String terms, boolean ignoreCase) {
        HighlighterApplet highlighter = new HighlighterApplet();
        start(highlighter);
        long id = highlighter.openDocument(location, terms, ignoreCase);
        String page;
        while ((page = highlighter.readPage(id)) != null) {
            System.out.print(page);
        }
        System.out.println();
    }

    // AppletStub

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
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext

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
        return applets.elements();
    }

    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument: " + url + " in " + target);
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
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
