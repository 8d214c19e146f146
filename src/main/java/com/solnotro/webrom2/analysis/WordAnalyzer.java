package com.solnotro.webrom2.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

import java.io.Reader;
import java.util.Hashtable;

/**
 * Analyzes simple word content.
 * 
 */

public class WordAnalyzer extends Analyzer {

  private final boolean caseFolding = true;

  
  // ************************************************************************
  // Filtering attributes
  // ************************************************************************

  private boolean lowerCase = true;
  final int minTokenLength = 2;
  final int maxTokenLength = 80;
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
    boolean guard = toggleState;
    initStopWords();
    if (toggleState) {
      toggleState = !guard;
    }
  }

  // ************************************************************************
  // Methods
  // ************************************************************************

  /**
   * Initializes the stop words hash table.
   */

  void initStopWords() {
    stopWords = StopFilter.makeStopTable(StopAnalyzer.ENGLISH_STOP_WORDS);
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

  public TokenStream tokenStream(Reader reader) {
    boolean guard = toggleState;
    StandardFilter tokenizer = new StandardFilter(new StandardTokenizer(reader));
    
    TokenFilter tokenStream = new StopFilter(tokenizer, stopWords);

    if (lowerCase) {
      tokenStream = new LowerCaseFilter(tokenStream);
    }

    tokenStream = new LengthFilter(this, tokenStream);

    if (guard) {
      toggleState = !toggleState;
    }
    return tokenStream;
  }
  
}
