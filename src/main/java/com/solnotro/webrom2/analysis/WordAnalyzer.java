package com.solnotro.webrom2.analysis;

import syntax.parser.i;
import syntax.parser.j;
import a.a.a.a.b;
import a.a.a.a.d;
import a.a.a.a.g;
import a.a.a.a.h;
import a.a.a.a.k;

import java.io.Reader;
import java.util.Hashtable;

/**
 * Analyzes simple word content.
 * 
 */

public class WordAnalyzer extends b {

  private final boolean caseFolding = true;

  
  // ************************************************************************
  // Filtering attributes
  // ************************************************************************

  private boolean lowerCase = true;
  private final int minTokenLength = 2;
  private final int maxTokenLength = 80;
  private final boolean trimming = true;
  private Hashtable stopWords;
  
  public static boolean toggleState;
  
  // ************************************************************************
  // Constructors
  // ************************************************************************

  /**
   * Initializes the stop words hash table.
   */

  public WordAnalyzer() {
    super();
    boolean bln = toggleState;
    initStopWords();
    if (g.a_3) {
      toggleState = !bln;
    }
  }

  // ************************************************************************
  // Methods
  // ************************************************************************

  /**
   * Initializes the stop words hash table.
   */

  void initStopWords() {
    stopWords = k.a(d.b);
  }

  
  /**
   * Sets whether the text should be converted to lower case or not.
   * 
   * @param value
   *          This should be true or false.
   */

  public void setLowerCase(boolean value) {
    this.lowerCase = value;
  }

  
  /**
   * Gets whether the text should be converted to lower case or not.
   * 
   * @return true or false.
   */

  public boolean getLowerCase() {
    return lowerCase;
  }

  
  /**
   * Returns the filtered token stream for the given input.
   * 
   * @param reader
   *          A reader for the input stream.
   * @return A token stream.
   */

  public g a(Reader reader) {
    boolean bln = toggleState;
    a.a.a.a.i tokenizer = new a.a.a.a.i(new i(new j(reader)));
    
    h tokenStream = new k(tokenizer, stopWords);

    if (lowerCase) {
      tokenStream = new a.a.a.a.j(tokenStream);
    }

    tokenStream = new LengthFilter(this, tokenStream);

    if (bln) {
      g.a_3 = !g.a_3;
    }
    return tokenStream;
  }
  
}
