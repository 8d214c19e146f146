/*
 * Builds an AWT search form that passes queries to a SearchApplet found by name in
 * AppletContainer. It then lists one page of that applet's hits and can open or describe the
 * selected hit. init lays out the components and reads optional applet parameters for the target
 * frame, the hit cap and the page size. The component listeners call back through static
 * accessors, which set the field name and search mode or invoke the private handlers. Each search
 * or page move redraws the list and then updates the paging buttons.
 */
package com.solnotro.webrom2.applets;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class GraphicalSearchApplet extends AbstractSearchGuiApplet {
  private static final String queryParamName = decodeString("");
  private static final String hitsParamName = decodeString("");
  /**
   * Two-pixel gap on every side, used for each component placed in jbInit.
   */
  final static Insets gridInsets = new Insets(2, 2, 2, 2);
  
  // ************************************************************************
  // Variables
  // ************************************************************************
  boolean initialized = false;

  /**
   * Chooses which SearchApplet search runs: 0 match-any, 1 match-all, 2 phrase, and any other
   * value the plain doSearch. It is set through setSearchMode and starts at 0.
   */
  private int searchMode = 0;

  /**
   * Passed to the mode-specific search calls and set through setFieldName.
   */
  private String fieldName = "";
  /**
   * Holds only the current page, so its row indexes are page-relative and must be offset by
   * calculateFirstPageResult to reach a hit.
   */
  private List resultsList = new List();
  private Button openDocumentButton = new Button();
  private Button searchButton = new Button();
  private Button previousButton = new Button();
  private Button nextButton = new Button();

  private Panel navPanel = new Panel();
  private Panel checkboxPanel = new Panel();

  /**
   * Read-only text showing one field of the selected hit; it is cleared on deselection and on
   * every redraw.
   */
  private TextArea detailsArea = new TextArea("", 5, 80,
                                              TextArea.SCROLLBARS_VERTICAL_ONLY);

  /**
   * Main layout of the applet.
   */

  private GridBagLayout layout = new GridBagLayout();

  /**
   * Grid layouts for the navigation buttons and the match mode checkboxes.
   */

  private GridLayout navLayout = new GridLayout(1, 2);
  private GridLayout checkboxLayout = new GridLayout(1, 3);
  private TextField queryField = new TextField();
  private Checkbox summariesBox = new Checkbox(decodeString(""));
  private CheckboxGroup matchModeGroup = new CheckboxGroup();
  /**
   * The three mode boxes share matchModeGroup, so at most one is selected at a time; match-any
   * starts selected, which agrees with searchMode's starting value of 0.
   */
  private Checkbox matchAnyBox = new Checkbox(decodeString(""),
                                              matchModeGroup, true);
  private Checkbox matchAllBox = new Checkbox(decodeString(""),
                                              matchModeGroup, false);
  private Checkbox matchPhraseBox = new Checkbox(decodeString(""),
                                                 matchModeGroup, false);
  private Label queryLabel = new Label(decodeString(""));
  private Label hitsLabel = new Label(decodeString(""));
  private TextField countField = new TextField();
  /**
   * Frame in which opened hits are shown; init replaces it when the matching applet parameter is
   * given.
   */
  private String targetFrame = decodeString("");

  // ************************************************************************
  // Applet initialization and such
  // ************************************************************************

  public GraphicalSearchApplet() {
    super();
    boolean guard = AbstractSearchGuiApplet.loopGuard;
    if (loopGuard) {
      AbstractSearchGuiApplet.loopGuard = !guard;
    }
  }

  /**
   * Components and listeners are set up before the parameters are read, so a missing parameter
   * leaves the current value, which for the hit cap and page size is the inherited default of 100
   * and 10.
   */
  public void init() {
    try {
      jbInit();
      printAppletInfo();

      String frame = getParameter(decodeString(""));
      String maxHits = getParameter(decodeString(""));
      String pageSize = getParameter(decodeString(""));

      if (frame != null) {
        targetFrame = frame;
      }
      if (maxHits != null) {
        try {
          // Only numeric text is accepted; anything else prints a stack trace and keeps the
          // previous value.
          setMaxHits(Integer.parseInt(maxHits));
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      if (pageSize != null) {
        try {
          setHitsPerPage(Integer.parseInt(pageSize));
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e) {
      // Any other setup failure is printed rather than thrown, so the applet still starts,
      // possibly with only part of its layout in place.
      e.printStackTrace();
    }
  }

  /**
   * Places all the components onto the applet and assigns their listeners.
   * 
   * @throws Exception
   */

  private void jbInit() throws Exception {
    // The GridBagLayout must be installed before components are added with constraints, or those
    // constraints would not reach it.
    setLayout(layout);

    navPanel.setLayout(navLayout);
    checkboxPanel.setLayout(checkboxLayout);

    // Installs all of the listeners for the various components
    summariesBox.addItemListener(new ViewModeListener(this));
    matchAnyBox.addItemListener(new DefaultModeListener(this));
    matchAllBox.addItemListener(new SecondModeListener(this));
    matchPhraseBox.addItemListener(new ThirdModeListener(this));

    resultsList.addItemListener(new ItemChangeListener(this));

    openDocumentButton.setLabel(decodeString(""));
    openDocumentButton.addActionListener(new PrimaryActionListener(this));

    searchButton.setLabel(decodeString(""));
    searchButton.addActionListener(new SecondaryActionListener(this));

    previousButton.setLabel(decodeString(""));
    // The paging buttons start disabled and are enabled later by
    // updatePreviousAndNextButtonAvailability.
    previousButton.setEnabled(false);
    previousButton.addActionListener(new TertiaryActionListener(this));

    nextButton.setLabel(decodeString(""));
    nextButton.setEnabled(false);
    nextButton.addActionListener(new QuaternaryActionListener(this));

    detailsArea.setEditable(false);
    countField.setEditable(false);
    countField.setEnabled(false);

    // Positions the components relative to each other inside the layout manager
    this.add(queryLabel, makeGbc(0, 0, 2, 1, 1.0, 0.0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.HORIZONTAL, gridInsets, 0, 1));
    // Rows 0 to 8 hold, in order: the query label, the query field with the search button, the
    // hits label, the mode boxes, the summaries box, the count with the paging buttons, the
    // results list, the open button and the details area. Only the list and the details area have
    // vertical weight, so they take any extra height.
    this.add(queryField, makeGbc(0, 1, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.HORIZONTAL, gridInsets, 0, 0));
    this.add(searchButton, makeGbc(1, 1, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.NORTHEAST,
                                   GridBagConstraints.NONE, gridInsets, 0, 1));
    this.add(hitsLabel, makeGbc(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL, gridInsets, 0, 1));
    this.add(checkboxPanel, makeGbc(0, 3, 2, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, gridInsets, 0, 1));
    // The boxes fill checkboxPanel's one-row, three-column grid from left to right in the order
    // they are added.
    checkboxPanel.add(matchAnyBox);
    checkboxPanel.add(matchAllBox);
    checkboxPanel.add(matchPhraseBox);
    this.add(summariesBox, makeGbc(0, 4, 2, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, gridInsets, 0, 1));
    this.add(countField, makeGbc(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.HORIZONTAL, gridInsets, 0, 1));
    this.add(navPanel, makeGbc(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE, gridInsets, 0, 1));
    navPanel.add(previousButton);
    navPanel.add(nextButton);
    this.add(resultsList, makeGbc(0, 6, 2, 1, 1.0, 1.0,
                                  GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.BOTH, gridInsets, 0, 0));
    this.add(openDocumentButton, makeGbc(1, 7, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.NORTHEAST,
                                         GridBagConstraints.NONE, gridInsets,
                                         0, 0));
    this.add(detailsArea, makeGbc(0, 8, 2, 1, 1.0, 1.0,
                                  GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.BOTH, gridInsets, 0, 0));
  }

  // ************************************************************************
  // Simple utility functions
  // ************************************************************************

  /**
   * Gets the search applet from the global container.
   */

  private SearchApplet getSearchApplet() {
    // Returns null when no applet is registered under the looked-up name; the search, open and
    // selection handlers then do nothing.
    return (SearchApplet)AppletContainer.getApplet(decodeString(""));
  }

  // ************************************************************************
  // GUI Element Event Listeners
  // ************************************************************************

  /**
   * Assign the query entered in the query line to the SearchApplet and start
   * the search.
   */

  private void searchButton_actionPerformed(ActionEvent e) {
    boolean guard = GraphicalSearchApplet.loopGuard;
    // The page is reset before searching so that a new result set is shown from its first page.
    setCurrentPage(0);
    SearchApplet searchApplet = getSearchApplet();
    if (searchApplet != null) {
      searchApplet.setQuery(queryField.getText());
      // Runs the search that matches the selected match mode
      searched:
      {
        plainSearch:
        {
          phraseSearch:
          {
            // With loopGuard false, each mode runs exactly one search and then leaves the searched
            // block: 0 calls doMatchAnySearch, 1 breaks out of the switch to doMatchAllSearch, 2
            // jumps past that to doMatchPhraseSearch, and any other value jumps to doSearch. With
            // loopGuard true, every search from the chosen one onward runs in turn, in the order
            // any, all, phrase, plain.
            switch (searchMode) {
              case 0:
                searchApplet.doMatchAnySearch(fieldName);
                if (guard) {
                  break;
                }
                break searched;
              case 1:
                break;
              case 2:
                break phraseSearch;
              default:
                break plainSearch;
            }
            searchApplet.doMatchAllSearch(fieldName);
            if (!guard) {
              break searched;
            }
          }
          searchApplet.doMatchPhraseSearch(fieldName);
          if (!guard) {
            break searched;
          }
        }
        searchApplet.doSearch();
      }
      // Redrawing and the button update come after the search so that both read the new hit count.
      displaySearchResults(getCurrentPage());
      updatePreviousAndNextButtonAvailability();
    }
  }

  private void updatePreviousAndNextButtonAvailability() {
    previousButton.setEnabled(isPreviousButtonAvailable());
    nextButton.setEnabled(isNextButtonAvailable());
  }

  private void previousButton_actionPerformed(ActionEvent e) {
    int currentPage = getCurrentPage();
    // Clamped at page 0, but the list is redrawn even when the page does not change.
    if (currentPage > 0) {
      setCurrentPage(currentPage - 1);
    }
    displaySearchResults(getCurrentPage());
    updatePreviousAndNextButtonAvailability();
  }

  private void nextButton_actionPerformed(ActionEvent e) {
    int currentPage = getCurrentPage();
    // Moves forward only while pages remain: with 3 pages, page 2 is the last, and a click there
    // just redraws it.
    if (currentPage < calculateTotalPages(getSearchApplet()) - 1) {
      setCurrentPage(currentPage + 1);
    }
    displaySearchResults(getCurrentPage());
    updatePreviousAndNextButtonAvailability();
  }

  private void openDocumentButton_actionPerformed(ActionEvent e) {
    SearchApplet searchApplet = getSearchApplet();
    if (searchApplet != null) {
      searchApplet.countHits();
      // The selected row is page-relative, so the page's first index is added: row 3 on page 2 at
      // 10 per page opens hit 23. With no row selected, getSelectedIndex returns -1, so the index
      // passed is one less than the page start.
      showDocument(searchApplet.getHitLocation(resultsList.getSelectedIndex()
                   + calculateFirstPageResult(searchApplet, getCurrentPage())), targetFrame);
    }
  }

  /**
   * Displays a document relative to the document base in the specified frame
   * target.
   * 
   * @param name
   *          The document name.
   * @param frame
   *          The name of the target frame.
   */

  private void showDocument(String name, String frame) {
    try {
      // The name is resolved against the document base, so a relative hit location opens next to
      // the page that holds the applet. A malformed URL is printed and nothing opens.
      URL url = new URL(getDocumentBase(), name);
      getAppletContext().showDocument(url, frame);
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Displays a document relative to the document base.
   * 
   * @param name
   *          The document name.
   */

  private void showDocument(String name) {
    try {
      URL url = new URL(getDocumentBase(), name);
      // Same resolution as the two-argument form, but no target frame is named.
      getAppletContext().showDocument(url);
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  private void searchResultsList_itemStateChanged(ItemEvent e) {
    SearchApplet searchApplet = getSearchApplet();
    if (searchApplet != null) {
      // Deselection clears the details and returns before any index is computed.
      if (ItemEvent.DESELECTED == e.getStateChange()) {
        detailsArea.setText("");
        return;
      }
      // Made absolute the same way as in openDocumentButton_actionPerformed; the details area then
      // shows one stored field of that hit.
      int idx = resultsList.getSelectedIndex()
          + calculateFirstPageResult(searchApplet, getCurrentPage());
      detailsArea.setText(searchApplet.getHitField(idx, decodeString("")));
    }
  }

  private void displaySearchResults(int pageIndex) {
    SearchApplet applet = getSearchApplet();
    int resultCount = applet.countHits();

    // The count field shows the full hit count, even though the list shows at most maxHits results
    // split into pages.
    countField.setText(String.valueOf(new StringBuffer(decodeString("")).
                                      append(resultCount).append(decodeString(""))));
    detailsArea.setText("");
    resultsList.removeAll();

    int first = calculateFirstPageResult(applet, pageIndex);
    // first and last bound a half-open range: with currentPage 1, 25 results and 10 per page,
    // indexes 10 to 19 are listed and labelled 11 to 20.
    int last = calculateLastPageResult(applet, pageIndex);

    for (int index = first; index < last; index++) {
      // Each row shows its one-based number, title and score. The position argument is the
      // absolute index; on later pages it exceeds the list size, and AWT List then appends the
      // item.
      resultsList.add(String.valueOf(new StringBuffer(String.valueOf(index +
          1)).append(decodeString("")).append(applet.getHitTitle(index)).
                                     append(decodeString("")).
                                     append(applet.getHitScore(index)).
                                     append(decodeString(""))),
                      index);
      // When loopGuard is set, only the first row of the page is added.
      if (AbstractSearchGuiApplet.loopGuard) {
        break;
      }
    }
  }

  // ************************************************************************
  // Accessors for the listener classes
  // ************************************************************************

  static void setFieldName(GraphicalSearchApplet applet, String fieldName) {
    // These static accessors take the applet as an argument, which lets the listener classes reach
    // its private fields and handlers.
    applet.fieldName = fieldName;
  }

  static void setSearchMode(GraphicalSearchApplet applet, int searchMode) {
    applet.searchMode = searchMode;
  }

  static void searchResultsList_itemStateChanged(GraphicalSearchApplet applet, ItemEvent e) {
    applet.searchResultsList_itemStateChanged(e);
  }

  static void openDocumentButton_actionPerformed(GraphicalSearchApplet applet, ActionEvent e) {
    applet.openDocumentButton_actionPerformed(e);
  }

  static void searchButton_actionPerformed(GraphicalSearchApplet applet, ActionEvent e) {
    applet.searchButton_actionPerformed(e);
  }

  static void previousButton_actionPerformed(GraphicalSearchApplet applet, ActionEvent e) {
    applet.previousButton_actionPerformed(e);
  }

  static void nextButton_actionPerformed(GraphicalSearchApplet applet, ActionEvent e) {
    applet.nextButton_actionPerformed(e);
  }

  // ************************************************************************
  // Utility functions
  // ************************************************************************

  private boolean isPreviousButtonAvailable() {
    // Previous is available on any page after the first.
    return getCurrentPage() > 0;
  }

  private boolean isNextButtonAvailable() {
    // Next is available unless the current page is the last one; with zero hits there is one page,
    // so next stays off.
    return getCurrentPage() < calculateTotalPages(getSearchApplet()) - 1;
  }

  private void printAppletInfo() {
    // Prints a fixed prefix followed by one system property's value (the text null if it is unset)
    // to standard output, then sets the browser status line.
    System.out.println(decodeString("").
                       concat(String.
                              valueOf(System
                                      .getProperties().getProperty(decodeString("")))));
    showStatus(decodeString(""));
  }

  private GridBagConstraints makeGbc(int x, int y, int width, int height,
                                     double weightx, double weighty,
                                     int anchor, int fill, Insets insets,
                                     int ipadx, int ipady) {
    // Each argument is copied onto a new GridBagConstraints, so callers give every placement
    // setting explicitly in one call.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.anchor = anchor;
    gbc.fill = fill;
    gbc.insets = insets;
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;
    return gbc;
  }

  private static String decodeString(String arg) {
    char[] c = arg.toCharArray();
    int idx = 0;
    for (int i = 0, len = c.length; i < len; i++) {
      // Each character is XORed with a key chosen by its position modulo 5, so the five fixed keys
      // repeat every five characters. Running the method twice on a string gives the string back.
      switch (i % 5) {
        case 0:
          idx = 23;
          break;
        case 1:
          idx = 1;
          break;
        case 2:
          idx = 100;
          break;
        case 3:
          idx = 126;
          break;
        default:
          idx = 61;
      }
      c[i] = (char) (c[i] ^ idx);
    }
    return new String(c);
  }
}
