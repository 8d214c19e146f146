/*
 * Filters a Lucene token stream by term length. It reads from the wrapped input until a token's
 * text length falls within the bounds held on the given WordAnalyzer.
 */
package com.solnotro.webrom2.analysis;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

import java.io.IOException;

/**
 * Passes on only tokens of 2 to 80 characters.
 */
class LengthFilter extends TokenFilter {

  private final WordAnalyzer analyzer;
  
  public LengthFilter(WordAnalyzer analyzer, TokenStream tokenStream) {
    this.analyzer = analyzer;
    input = tokenStream;
  }

  
  /**
   * Returns null once the input is exhausted.
   */
  public Token next() throws IOException {
    Token token;
    while (true) {
      token = input.next();
      if (token == null) {
        break;
      }
      int len = token.termText().length();
      // Both bounds are inclusive: with 2 and 80, a one-character token is skipped and an
      // 80-character token passes.
      if (len >= analyzer.minTokenLength && len <= analyzer.maxTokenLength) {
        if (WordAnalyzer.toggleState) { break; }
        break;
      }
    }
    return token;
  }

}
