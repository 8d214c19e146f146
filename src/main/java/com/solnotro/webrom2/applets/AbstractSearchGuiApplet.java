/*
 * Holds the paging state for a search GUI applet (current page, page size and a cap on shown hits)
 * and derives page boundaries from it. The displayed result count is the smaller of maxHits and
 * the SearchApplet's hit count. Every page calculation builds on that count, so each call asks the
 * SearchApplet for its hit count again.
 */
package com.solnotro.webrom2.applets;

import java.applet.Applet;

public abstract class AbstractSearchGuiApplet extends Applet {

  private int currentPage = 0;
  private int hitsPerPage = 10;
  private int maxHits = 100;
  private boolean showSummaries = true;
  
  public static boolean loopGuard;

  
  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  
  public int getCurrentPage() {
    return currentPage;
  }

  
  public void setHitsPerPage(int hitsPerPage) {
    this.hitsPerPage = hitsPerPage;
  }

  
  public int getHitsPerPage() {
    return hitsPerPage;
  }

  
  public synchronized void setMaxHits(int maxHits) {
    this.maxHits = maxHits;
  }

  
  public int getMaxHits() {
    return maxHits;
  }

  
  public boolean showingSummaries() {
    return showSummaries;
  }

  
  public void setShowingSummaries(boolean showSummaries) {
    this.showSummaries = showSummaries;
  }

  
  protected int calculateNumDisplayedResults(SearchApplet searchApplet) {
    int resultCount = searchApplet.countHits();
    return Math.min(maxHits, resultCount);
  }

  
  protected int calculateTotalPages(SearchApplet searchApplet) {
    int numDisplayedResults = calculateNumDisplayedResults(searchApplet);
    // Ceiling division: 25 displayed results at 10 per page gives 24/10+1 = 3 pages. Zero results
    // gives -1/10+1 = 1 page, because integer division truncates toward zero.
    return ((numDisplayedResults - 1) / hitsPerPage + 1);
  }

  
  protected int calculateFirstPageResult(SearchApplet searchApplet,
                                         int pageIndex) {
    // The start index comes from the stored currentPage, not from pageIndex: page 2 at 10 per page
    // starts at 20.
    return currentPage * hitsPerPage;
  }

  
  protected int calculateLastPageResult(SearchApplet searchApplet,
                                        int pageIndex) {
    int first = calculateFirstPageResult(searchApplet, pageIndex);
    int numDisplayedResults = calculateNumDisplayedResults(searchApplet);
    // The end index is exclusive and clipped to the displayed count: a start of 20, 10 per page
    // and 25 displayed results give 25.
    return Math.min(first + hitsPerPage, numDisplayedResults);
  }

}
