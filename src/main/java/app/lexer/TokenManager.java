package app.lexer;

/**
 * A source of tokens.
 */
public interface TokenManager {

   /**
    * Returns the next token; its kind is 0 at the end of the input.
    */
   Token getNextToken();
}
