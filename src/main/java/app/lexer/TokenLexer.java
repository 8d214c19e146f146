/*
 * Splits characters from a CharStream into Token objects, one per getNextToken call. getNextToken
 * marks each token start with beginToken. startState settles single-character operators at once
 * and hands any other first character to runNfa. runNfa advances a set of numbered states one
 * character at a time, keeps the last position where some state accepted, and prefers the lowest
 * kind number. getNextToken then backs the stream up to the end of that match, discards kinds
 * whose accept bit is clear, and builds the token or throws TokenMgrError. All scan progress lives
 * in shared instance fields, which reInit resets for a new stream.
 */
package app.lexer;

import java.io.IOException;

import org.apache.lucene.queryParser.TokenMgrError;

public class TokenLexer implements TokenManager {
   /**
    * One 64-bit word per 64-character block, indexed by (c & 255) >> 6; with every bit set, each
    * character at or above 128 passes the table test in states 14, 20, 23, 27 and 28.
    */
   static final long[] highCharMask = { -1L, -1L, -1L, -1L };
   /**
    * Successor lists reached by index range: addStateSpan(0, 2) pushes states 27, 28 and 29,
    * addStateRange(3, 4) pushes 20 and 21, (5, 6) pushes 23 and 24, (7, 8) pushes 14 and 15, and
    * (9, 10) pushes 28 and 29.
    */
   static final int[] nextStates = { 27, 28, 29, 20, 21, 23, 24, 14, 15, 28, 29 };
  /**
   * Indexed by kind number; buildToken uses a non-null entry as the token image and takes the
   * stream's matched text for null entries.
   */
  public static final String[] tokenImages = {
   "",
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   null,
   "",
   "",
   "",
   "",
   "",
   "",
   "",
   null,
   null,
   null,
   "",
   null,
   null,
   null,
   null,
};
   public static final String[] defaultLabels = {
      decodeString("")
   };

   /**
    * Bit (kind & 63) of word (kind >> 6) decides whether getNextToken returns a matched kind or
    * discards it and scans again; kind 15, for example, tests bit 15 of word 0.
    */
   static final long[] acceptMaskLow = {
      134216705L
   };

   static final long[] acceptMaskHigh = {
      134217728L
   };
private CharStream charStream;
/**
 * For each of the 30 states, the stamp of the step in which addState last pushed it, so addState
 * can skip a state already queued on the current character.
 */
private final int[] visitedStates = new int[30];
/**
 * Two halves of 30 slots: runNfa reads the current step's states from one half while pushing the
 * next step's states into the other, swapping roles after every character.
 */
private final int[] stateStack = new int[60];
/**
 * Character under examination, shared by startState, runNfa and the error report in getNextToken.
 */
protected char currentChar;
int lexState = 0;
int defaultLexState = 0;
/**
 * Next free slot in the half that is receiving states for the next step.
 */
int stackSize;
/**
 * Step counter compared against visitedStates; runNfa increments it once per character.
 */
int stamp;
/**
 * Offset from the token start of the last character of the best match so far; getNextToken uses it
 * to decide how far to back up.
 */
int matchBegin;
/**
 * Kind of the best match so far; Integer.MAX_VALUE means nothing has matched.
 */
int matchKind;

private final int stepState(int pos, long active) {
   return -1;
}

private final int stepAndRun(int pos, long active) {
   return runNfa(stepState(pos, active), pos + 1);
}

/**
 * Records a match of the given kind ending at pos and returns the number of characters consumed,
 * which startState passes back as the scan length.
 */
private final int setMatch(int pos, int kind) {
   matchKind = kind;
   matchBegin = pos;
   return pos + 1;
}

private final int matchAndRun(int pos, int kind, int state) {
   matchKind = kind;
   matchBegin = pos;

   try {
      currentChar = charStream.readChar();
   } catch (IOException e) {
      return pos + 1;
   }

   return runNfa(state, pos + 1);
}

/**
 * Resolves the eight single-character operators to a one-character match without reading further;
 * any other first character starts runNfa in state 2 at position 0. For '(' the result is
 * matchKind 15, matchBegin 0 and a return of 1, so getNextToken backs up nothing.
 */
private final int startState() {
   switch(currentChar) {
   case '(':
      return setMatch(0, 15);
   case ')':
      return setMatch(0, 16);
   case '*':
      return setMatch(0, 19);
   case '+':
      return setMatch(0, 13);
   case '-':
      return setMatch(0, 14);
   case ':':
      return setMatch(0, 17);
   case '^':
      return setMatch(0, 18);
   case '~':
      return setMatch(0, 23);
   default:
      return runNfa(2, 0);
   }
}

/**
 * Pushes a state into the next step's half unless visitedStates shows it was already pushed under
 * the current stamp, so duplicate successors do not multiply the work.
 */
private final void addState(int state) {
   if (visitedStates[state] != stamp) {
      stateStack[stackSize++] = state;
      visitedStates[state] = stamp;
   }
}

private final void addStatePairAt(int index) {
   addState(nextStates[index]);
   addState(nextStates[index + 1]);
}

/**
 * Pushes nextStates[start] through nextStates[end] inclusive, without the visited check that
 * addState applies.
 */
private final void addStateRange(int start, int end) {
   while (true) {
      stateStack[stackSize++] = nextStates[start];
      while (start++ == end) {
         if (Token.debugFlag == 0) {
            return;
         }
      }
   }
}

private final void addStatePair(int state1, int state2) {
   addState(state1);
   addState(state2);
}

/**
 * Same inclusive walk over nextStates as addStateRange, but each push goes through addState, so a
 * state already queued this step is not repeated.
 */
private final void addStateSpan(int start, int end) {
   while (true) {
      addState(nextStates[start]);
      while (start++ == end) {
         if (Token.debugFlag == 0) {
            return;
         }
      }
   }
}

// Runs the state machine from the given state; returns the position after the last character consumed.
private final int runNfa(int initialState, int pos) {
   boolean debug = Token.debugFlag != 0;
   // Bottom of the half being read; it starts at 0 while the first step's pushes go to slot 30 and
   // up.
   int startAt = 0;
   stackSize = 30;
   // Counts down over the current half; on the first step only slot 0, the initial state, is read.
   int index = 1;
   stateStack[0] = initialState;
   // Lowest kind accepted by any state on the current character; MAX_VALUE means none accepted
   // yet.
   int kind = Integer.MAX_VALUE;

   while (true) {
      scanned: {
         lowChars: {
            // A fresh stamp per character makes every visitedStates entry stale at once; near
            // overflow, clearStates restarts the stamp and wipes the table so no old entry can
            // equal a reused stamp.
            if (++stamp == Integer.MAX_VALUE) {
               clearStates();
               if (debug) {
                  break lowChars;
               }
            }

            // Characters below 64 are tested as the single bit 1L << c against each state's 64-bit
            // class constant; '(' (40), for example, is bit 40.
            if (currentChar < '@') {
               long mask = 1L << currentChar;

               do {
                  switch (stateStack[--index]) {
                  // State 2 is the start state: each class or literal it recognises either records
                  // an accepting kind or queues the states that continue that token.
                  case 2:
                     firstMatch: {
                        if ((0x3ff000000000000L & mask) != 0L) {
                           // An accepting state replaces kind only when its own number is lower,
                           // so the smallest kind accepted on this character wins.
                           if (kind > 22) {
                              kind = 22;
                           }
                           addStateSpan(0, 2);
                           if (!debug) {
                              break firstMatch;
                           }
                        }
                        if ((0x100000200L & mask) != 0L) {
                           if (kind <= 27) {
                              break firstMatch;
                           }
                           kind = 27;
                           if (!debug) {
                              break firstMatch;
                           }
                        }
                        if (currentChar == '"') {
                           addState(14);
                           if (!debug) {
                              break firstMatch;
                           }
                        }
                        if (currentChar == '!') {
                           if (kind <= 12) {
                              break firstMatch;
                           }
                           kind = 12;
                           if (!debug) {
                              break firstMatch;
                           }
                        }
                        if (currentChar == '&') {
                           // '&' queues state 3, where a second '&' records kind 10.
                           stateStack[stackSize++] = 3;
                        }
                     }
                     if ((0x3ff000000000000L & mask) == 0L) {
                        continue;
                     }
                     // The class tested for kind 22 above also starts states 16 and 17, so both
                     // readings advance in parallel and each records its kind when it accepts.
                     addStatePair(16, 17);
                     if (!debug) {
                        continue;
                     }
                  case 3:
                     if (currentChar != '&' || kind <= 10) {
                        continue;
                     }
                     kind = 10;
                     if (!debug) {
                        continue;
                     }
                  case 4:
                     if (currentChar != '&') {
                        continue;
                     }
                     stateStack[stackSize++] = 3;
                     if (!debug) {
                        continue;
                     }
                  case 12:
                     if (currentChar != '!' || kind <= 12) {
                        continue;
                     }
                     kind = 12;
                     if (!debug) {
                        continue;
                     }
                  case 13:
                     if (currentChar != '"') {
                        continue;
                     }
                     addState(14);
                     if (!debug) {
                        continue;
                     }
                  // States 14 and 15 follow a '"' from state 2: state 14 keeps itself and 15
                  // queued for each character its class allows, and state 15 records kind 20 when
                  // a closing '"' arrives.
                  case 14:
                     if ((~0x400000000L & mask) == 0L) {
                        continue;
                     }
                     addStatePair(14, 15);
                     if (!debug) {
                        continue;
                     }
                  case 15:
                     if (currentChar != '"' || kind <= 20) {
                        continue;
                     }
                     kind = 20;
                     if (!debug) {
                        continue;
                     }
                  case 16:
                     if ((0x3ff000000000000L & mask) == 0L) {
                        continue;
                     }
                     addStatePair(16, 17);
                     if (!debug) {
                        continue;
                     }
                  // From a run in state 16, a '.' moves to state 18, which records kind 21 and
                  // keeps looping while its class matches.
                  case 17:
                     if (currentChar != '.') {
                        continue;
                     }
                     addState(18);
                     if (!debug) {
                        continue;
                     }
                  case 18:
                     if ((0x3ff000000000000L & mask) == 0L && !debug) {
                        continue;
                     }
                     if (kind > 21) {
                        kind = 21;
                     }
                     addState(18);
                     if (!debug) {
                        continue;
                     }
                  // Inside a bracketed run every character below 64 keeps states 20 and 21 queued;
                  // the closing ']' (93) is checked in the 64–127 branch.
                  case 20:
                     addStateRange(3, 4);
                     if (!debug) {
                        continue;
                     }
                  case 23:
                     addStateRange(5, 6);
                     if (!debug) {
                        continue;
                     }
                  case 25:
                     if ((0x100000200L & mask) == 0L || kind <= 27) {
                        continue;
                     }
                     kind = 27;
                     if (!debug) {
                        continue;
                     }
                  case 26:
                     if ((0x3ff000000000000L & mask) == 0L && !debug) {
                        continue;
                     }
                     if (kind > 22) {
                        kind = 22;
                     }
                     addStateSpan(0, 2);
                     if (!debug) {
                        continue;
                     }
                  // State 27 extends a kind-22 run by one character and re-queues itself, so the
                  // run lasts as long as each character passes its class.
                  case 27:
                     if ((0x7bfff8bafffffdffL & mask) == 0L && !debug) {
                        continue;
                     }
                     if (kind > 22) {
                        kind = 22;
                     }
                     addState(27);
                     if (!debug) {
                        continue;
                     }
                  // States 28 and 29 run together: 28 keeps both queued while its class matches,
                  // and 29 records kind 24 on a character in its own class.
                  case 28:
                     if ((0xfbfffcbafffffdffL & mask) == 0L) {
                        continue;
                     }
                     addStatePair(28, 29);
                     if (!debug) {
                        continue;
                     }
                  case 29:
                     if ((0x3ff000000000000L & mask) != 0L && kind > 24) {
                        kind = 24;
                     }
                     break;
                  default:
                     break;
                  }
               } while (index != startAt);
               // This character is handled; the branches for higher characters are skipped.
               break scanned;
            }
         }

         // For 64–127 the bit comes from the low six bits, so 'A' (65) tests bit 1 of the state's
         // class constant.
         if (currentChar < 128) {
            long mask = 1L << (currentChar & 63);

            do {
               switch (stateStack[--index]) {
               case 2:
                  firstMatch: {
                     if ((0x7fffffe87fffffeL & mask) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }
                        addStateSpan(0, 2);
                        if (!debug) {
                           break firstMatch;
                        }
                     }
                     if (currentChar == '{') {
                        addState(23);
                        if (!debug) {
                           break firstMatch;
                        }
                     }
                     if (currentChar == '[') {
                        addState(20);
                        if (!debug) {
                           break firstMatch;
                        }
                     }
                     if (currentChar == '|') {
                        stateStack[stackSize++] = 7;
                     }
                  }
                  // Word operators are chains of single-character states: 'A' queues 1, 'N' in
                  // state 1 queues 0, and 'D' in state 0 records kind 10; 'O' then 'R' gives kind
                  // 11, and 'N', 'O', 'T' through states 10 and 9 gives kind 12.
                  if (currentChar == 'N') {
                     stateStack[stackSize++] = 10;
                     if (!debug) {
                        continue;
                     }
                  }
                  if (currentChar == 'O') {
                     stateStack[stackSize++] = 5;
                     if (!debug) {
                        continue;
                     }
                  }
                  if (currentChar != 'A') {
                     continue;
                  }
                  stateStack[stackSize++] = 1;
                  if (!debug) {
                     continue;
                  }
               case 0:
                  if (currentChar != 'D' || kind <= 10) {
                     continue;
                  }
                  kind = 10;
                  if (!debug) {
                     continue;
                  }
               case 1:
                  if (currentChar != 'N') {
                     continue;
                  }
                  stateStack[stackSize++] = 0;
                  if (!debug) {
                     continue;
                  }
               case 5:
                  if (currentChar != 'R' || kind <= 11) {
                     continue;
                  }
                  kind = 11;
                  if (!debug) {
                     continue;
                  }
               case 6:
                  if (currentChar != 'O') {
                     continue;
                  }
                  stateStack[stackSize++] = 5;
                  if (!debug) {
                     continue;
                  }
               // Second '|' of a pair queued by state 2 or 8; records kind 11, the same kind as
               // the word chain 'O','R'.
               case 7:
                  if (currentChar != '|' || kind <= 11) {
                     continue;
                  }
                  kind = 11;
                  if (!debug) {
                     continue;
                  }
               case 8:
                  if (currentChar != '|') {
                     continue;
                  }
                  stateStack[stackSize++] = 7;
                  if (!debug) {
                     continue;
                  }
               case 9:
                  if (currentChar != 'T' || kind <= 12) {
                     continue;
                  }
                  kind = 12;
                  if (!debug) {
                     continue;
                  }
               case 10:
                  if (currentChar != 'O') {
                     continue;
                  }
                  stateStack[stackSize++] = 9;
                  if (!debug) {
                     continue;
                  }
               case 11:
                  if (currentChar != 'N') {
                     continue;
                  }
                  stateStack[stackSize++] = 10;
                  if (!debug) {
                     continue;
                  }
               case 14:
                  addStateRange(7, 8);
                  if (!debug) {
                     continue;
                  }
               case 19:
                  if (currentChar != '[') {
                     continue;
                  }
                  addState(20);
                  if (!debug) {
                     continue;
                  }
               case 20:
                  if ((~0x20000000L & mask) == 0L) {
                     continue;
                  }
                  addStatePair(20, 21);
                  if (!debug) {
                     continue;
                  }
               // Closing ']' ends a bracketed run with kind 25; '}' in state 24 likewise ends a
               // braced run with kind 26.
               case 21:
                  if (currentChar != ']' || kind <= 25) {
                     continue;
                  }
                  kind = 25;
                  if (!debug) {
                     continue;
                  }
               case 22:
                  if (currentChar != '{') {
                     continue;
                  }
                  addState(23);
                  if (!debug) {
                     continue;
                  }
               case 23:
                  if ((0xdfffffffffffffffL & mask) == 0L) {
                     continue;
                  }
                  addStatePair(23, 24);
                  if (!debug) {
                     continue;
                  }
               case 24:
                  if (currentChar != '}' || kind <= 26) {
                     continue;
                  }
                  kind = 26;
                  if (!debug) {
                     continue;
                  }
               case 26:
                  if ((0x7fffffe87fffffeL & mask) == 0L && !debug) {
                     continue;
                  }
                  if (kind > 22) {
                     kind = 22;
                  }
                  addStateSpan(0, 2);
                  if (!debug) {
                     continue;
                  }
               case 27:
                  if ((0x87ffffff97ffffffL & mask) == 0L && !debug) {
                     continue;
                  }
                  if (kind > 22) {
                     kind = 22;
                  }
                  addState(27);
                  if (!debug) {
                     continue;
                  }
               case 28:
                  if ((0x87ffffff97ffffffL & mask) == 0L) {
                     continue;
                  }
                  addStatePair(28, 29);
                  if (!debug) {
                     continue;
                  }
               case 29:
                  if ((0x7fffffe87fffffeL & mask) != 0L && kind > 24) {
                     kind = 24;
                  }
                  break;
               default:
                  break;
               }
            } while (index != startAt);
         } else {
            // From 128 up, the word of highCharMask is chosen by (c & 255) >> 6 and the bit by c &
            // 63; 'é' (233) uses word 3, bit 41.
            int wordIndex = (currentChar & 255) >> 6;
            long mask = 1L << (currentChar & 63);

            do {
               switch (stateStack[--index]) {
               case 14:
                  if ((highCharMask[wordIndex] & mask) == 0L) {
                     continue;
                  }
                  addStateRange(7, 8);
                  if (!debug) {
                     continue;
                  }
               case 20:
                  if ((highCharMask[wordIndex] & mask) == 0L) {
                     continue;
                  }
                  addStateRange(3, 4);
                  if (!debug) {
                     continue;
                  }
               case 23:
                  if ((highCharMask[wordIndex] & mask) == 0L) {
                     continue;
                  }
                  addStateRange(5, 6);
                  if (!debug) {
                     continue;
                  }
               case 27:
                  if ((highCharMask[wordIndex] & mask) == 0L && !debug) {
                     continue;
                  }
                  if (kind > 22) {
                     kind = 22;
                  }
                  stateStack[stackSize++] = 27;
                  if (!debug) {
                     continue;
                  }
               // State 28 re-queues states 28 and 29 through nextStates 9 and 10.
               case 28:
                  if ((highCharMask[wordIndex] & mask) != 0L) {
                     addStateRange(9, 10);
                  }
                  break;
               default:
                  break;
               }
            } while (index != startAt);
         }
      }

      // Committing after every character keeps the longest match: a later accepting step
      // overwrites matchKind and matchBegin, and a step without one leaves the earlier match in
      // place.
      if (kind != Integer.MAX_VALUE) {
         matchKind = kind;
         matchBegin = pos;
         kind = Integer.MAX_VALUE;
      }

      ++pos;
      // Swap halves: the states just pushed become the current set, read downward from stackSize,
      // and the emptied half takes the next pushes. If nothing was pushed, stackSize still equals
      // the new startAt and the scan ends.
      int nextCount = index = stackSize;
      stackSize = startAt;
      if (nextCount == (startAt = 30 - startAt)) {
         return pos;
      }

      // End of input also ends the scan, returning the count of characters read so far.
      try {
         currentChar = charStream.readChar();
      } catch (IOException e) {
         return pos;
      }
   }
}

public TokenLexer(CharStream stream) {
   charStream = stream;
}

/**
 * Routes the initial state through setLexState, so any state other than 0 throws.
 */
public TokenLexer(CharStream stream, int lexState) {
   this(stream);
   setLexState(lexState);
}

/**
 * Points the lexer at a new stream and resets the match offset, lexical state and visited-state
 * stamps so nothing from the previous stream counts as already queued.
 */
public void reInit(CharStream stream) {
   stackSize = 0;
   matchBegin = 0;
   lexState = defaultLexState;
   charStream = stream;
   clearStates();
}

/**
 * Starts the stamp one above Integer.MIN_VALUE and fills visitedStates with MIN_VALUE, so after
 * runNfa's first increment no entry equals the stamp.
 */
private final void clearStates() {
   stamp = -2147483647;

   int index = 30;
   while (index-- > 0) {
      visitedStates[index] = Integer.MIN_VALUE;
      if (Token.debugFlag != 0) {
         break;
      }
   }

}

/**
 * Same as reInit followed by the lexical-state check in setLexState.
 */
public void reInitWithState(CharStream stream, int lexState) {
   reInit(stream);
   setLexState(lexState);
}

/**
 * Only lexical state 0 is accepted; any other value throws TokenMgrError with error code 2 and a
 * message carrying the rejected number.
 */
public void setLexState(int state) {
   if (state >= 1 || state < 0) {
      throw new TokenMgrError(String.valueOf((new StringBuffer(decodeString(""))).append(state).append(decodeString(""))), 2);
   } else {
      lexState = state;
   }
}

/**
 * Copies matchKind and the stream's current begin and end coordinates into a new token; it has to
 * run after getNextToken backs the stream up, so the text and end position cover only the match.
 */
private final Token buildToken() {
   Token token = Token.newToken(matchKind);
   token.kind = matchKind;
   String literal = tokenImages[matchKind];
   token.image = literal == null ? charStream.getImage() : literal;
   token.beginLine = charStream.getBeginLine();
   token.beginColumn = charStream.getBeginColumn();
   token.endLine = charStream.getEndLine();
   token.endColumn = charStream.getEndColumn();
   return token;
}

public final Token getNextToken() {
   boolean debug = Token.debugFlag != 0;
   Token matchedToken = null;

   nextToken:
   while(true) {
      try {
         // beginToken marks the token start and supplies its first character; end of input here
         // yields a kind-0 token instead of an error.
         currentChar = charStream.beginToken();
      } catch (IOException e) {
         matchKind = 0;
         matchedToken = buildToken();
         return matchedToken;
      }

      // Reset before each attempt so a match left over from a discarded token cannot leak into
      // this one.
      matchKind = Integer.MAX_VALUE;
      matchBegin = 0;
      int curPos = startState();

      while (matchKind != Integer.MAX_VALUE) {
         // Returns the characters read past the end of the match: with curPos 5 and matchBegin 2
         // the match is 3 long, so 2 are backed up. A scan that stopped right at its match needs
         // no backup.
         if (matchBegin + 1 < curPos) {
            charStream.backup(curPos - matchBegin - 1);
         }

         // A kind whose accept bit is clear is consumed and dropped, and scanning restarts at the
         // next character.
         if ((acceptMaskLow[matchKind >> 6] & 1L << (matchKind & 63)) == 0L) {
            continue nextToken;
         }

         matchedToken = buildToken();
         if (!debug) {
            return matchedToken;
         }
      }

      // No state accepted, so the error position is reported; one character is read ahead and
      // returned to learn whether input has ended.
      int line = charStream.getEndLine();
      int column = charStream.getEndColumn();
      String errorAfter = null;
      boolean eofSeen = false;

      try {
         charStream.readChar();
         charStream.backup(1);
      } catch (IOException e) {
         eofSeen = true;
         // A scan of one character or fewer reports no preceding text; otherwise the stream's
         // current image is included.
         errorAfter = curPos <= 1 ? "" : charStream.getImage();
         // At end of input after a line break, the error moves to the start of the next line;
         // otherwise it sits one column past the last.
         if (currentChar == '\n' || currentChar == '\r') {
            ++line;
            column = 0;
            if (debug) {
               ++column;
            }
         } else {
            ++column;
         }
      }

      if (!eofSeen) {
         charStream.backup(1);
         errorAfter = curPos <= 1 ? "" : charStream.getImage();
      }

      // Error code 0, with the end-of-input flag, lexical state, position, preceding text and
      // offending character.
      throw new TokenMgrError(eofSeen, lexState, line, column, errorAfter, currentChar, 0);
   }
}

// XORs each character with a fixed five-value key cycle.
private static String decodeString(String encoded) {
   char[] chars = encoded.toCharArray();
   int index = 0;

   for(int length = chars.length; index < length; ++index) {
      char current = chars[index];
      int key;
      switch(index % 5) {
      case 0:
         key = 118;
         break;
      case 1:
         key = 123;
         break;
      case 2:
         key = 75;
         break;
      case 3:
         key = 35;
         break;
      default:
         key = 18;
      }

      chars[index] = (char)(current ^ key);
   }

   return new String(chars);
}
}
