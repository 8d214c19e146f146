/*
 * Serves SearchGuiApplet's templates from a local HTTP server at its codebase, one template per
 * request in the order that init reads them. It then checks which templates each kind of page
 * joins together. A SearchApplet started on a folder with no index runs a search that returns -1
 * first, and the results pages are expected to include the error template.
 */
package com.solnotro.webrom2.applets;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchGuiAppletTest {

    /** The templates in the order in which init reads them. */
    static final String[] TEMPLATES = {"header", "search box", "advanced form", "footer",
        "advanced footer", "page info", "summary", "result", "no hits", "error <$ x $>",
        "pager", "previous", "next", "end"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    /**
     * Counts the requests answered with a template and also indexes the next one to serve.
     */
    private int served = 0;

    /** Serves the next template at the codebase, one a request, over http. */
    @Before
    public void serveTemplates() throws IOException {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Only the codebase path is served, and only until the templates run out; any
                // other request gets 404 with no body, which length -1 declares.
                boolean found = "/site/".equals(exchange.getRequestURI().getPath())
                        && served < TEMPLATES.length;
                byte[] body = found ? TEMPLATES[served++].getBytes("UTF-8") : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void buildsEachPageFromTheTemplatesReadAtItsCodebase() throws Exception {
        URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/site/");
        SearchGuiApplet pages = new TestSite(base).start(new SearchGuiApplet());
        // By the time start returns, init must have fetched every template, one request each.
        assertEquals(TEMPLATES.length, served);
        SearchApplet search = new TestSite(tmp.newFolder()).start(new SearchApplet());
        search.setQuery("fox");
        // This search fails, and the results pages below then include the error template with its
        // "<$ x $>" left as written.
        assertEquals(-1, search.doMatchAnySearch(""));

        // Each template is followed by a blank line; the advanced pages swap in the advanced form
        // and the advanced footer for the search box and the footer.
        assertEquals("header\n\nsearch box\n\nfooter\n\nend\n\n", pages.buildSearchPage());
        assertEquals("header\n\nadvanced form\n\nadvanced footer\n\nend\n\n",
                pages.buildAdvancedSearchPage());
        assertEquals("header\n\nsearch box\n\nfooter\n\nerror <$ x $>\n\nend\n\n",
                pages.buildResultsPage(0));
        assertEquals("header\n\nadvanced form\n\nadvanced footer\n\nerror <$ x $>\n\nend\n\n",
                pages.buildAdvancedResultsPage(0));
    }
}
