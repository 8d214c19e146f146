/*
 * Drives GraphicalSearchApplet through its AWT controls in a real Frame, with a recording
 * SearchApplet started on the same TestSite. The controls are private fields reached by
 * reflection, and clicks and box choices are simulated by dispatching events on them. The test
 * checks that the search button passes the query on and runs the match mode chosen by the boxes.
 * The site folder holds no index, and the count field is expected to read -1 with both paging
 * buttons disabled.
 */
package com.solnotro.webrom2.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphicalSearchAppletTest {

    /** A SearchApplet that notes which search ran last. */
    static class NotingSearchApplet extends SearchApplet {
        String lastSearch;

        public synchronized int doMatchAnySearch(String fieldName) {
            lastSearch = "any";
            return super.doMatchAnySearch(fieldName);
        }

        public synchronized int doMatchAllSearch(String fieldName) {
            lastSearch = "all";
            return super.doMatchAllSearch(fieldName);
        }

        public synchronized int doMatchPhraseSearch(String fieldName) {
            lastSearch = "phrase";
            return super.doMatchPhraseSearch(fieldName);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a private field of the applet by name; if the field is renamed, getDeclaredField
     * throws NoSuchFieldException and the test fails.
     */
    private static Component component(GraphicalSearchApplet applet, String name) throws Exception {
        Field field = GraphicalSearchApplet.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Component) field.get(applet);
    }

    /**
     * Delivers an ACTION_PERFORMED event straight to the button's listeners, as a click would,
     * without any mouse input.
     */
    private static void press(Component button) {
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * Sends a SELECTED item event to the box, so that the applet's item listeners see that box as
     * chosen.
     */
    private static void select(Component box) {
        box.dispatchEvent(new ItemEvent((Checkbox) box, ItemEvent.ITEM_STATE_CHANGED, box,
                ItemEvent.SELECTED));
    }

    @Test
    public void searchButtonRunsTheChosenSearchAndShowsItsCount() throws Exception {
        TestSite site = new TestSite(tmp.newFolder());
        NotingSearchApplet search = site.start(new NotingSearchApplet());
        GraphicalSearchApplet screen = site.start(new GraphicalSearchApplet());
        // The applet is shown in a visible window, so the test needs a display; the finally block
        // disposes of the frame even when an assertion fails.
        Frame frame = new Frame();
        frame.add(screen);
        frame.setSize(500, 600);
        frame.setVisible(true);
        try {
            Component searchButton = component(screen, "searchButton");
            ((TextField) component(screen, "queryField")).setText("quick fox");
            // Before any box is chosen, the press is expected to run the match-any search with the
            // typed query, and to leave both paging buttons off.
            press(searchButton);
            assertEquals("quick fox", search.getQuery());
            assertEquals("any", search.lastSearch);
            assertEquals("-1", ((TextField) component(screen, "countField")).getText());
            assertFalse(((Button) component(screen, "previousButton")).isEnabled());
            assertFalse(((Button) component(screen, "nextButton")).isEnabled());

            // Each box choice sets the mode used by the next press, and choosing match-any again
            // switches back.
            select(component(screen, "matchAllBox"));
            press(searchButton);
            assertEquals("all", search.lastSearch);
            select(component(screen, "matchPhraseBox"));
            press(searchButton);
            assertEquals("phrase", search.lastSearch);
            select(component(screen, "matchAnyBox"));
            press(searchButton);
            assertEquals("any", search.lastSearch);
        } finally {
            frame.dispose();
        }
    }
}
