package com.solnotro.webrom2.analysis;

import a.a.a.a.f;
import a.a.a.a.g;
import a.a.a.a.h;

import java.io.IOException;

/**
 * Passes on only tokens of 2 to 80 characters.
 */
class LengthFilter extends h {
  
  public LengthFilter(WordAnalyzer wordanalyzer, g tokenStream) {
    b = tokenStream;
  }

  
  public f a() throws IOException {
    f token;
    while (true) {
      token = b.a();
      if (token == null) {
        break;
      }
      int len = token.a().length();
      if (len >= 2 && len <= 80) {
        if (WordAnalyzer.toggleState) { break; }
        break;
      }
    }
    return token;
  }

}
