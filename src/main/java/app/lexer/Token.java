/*
 * Plain token record filled in by TokenLexer.buildToken: kind number, begin and end line and
 * column, text image, and references to further tokens.
 */
package app.lexer;

public class Token {
   public int kind;
   public int beginLine;
   public int beginColumn;
   public int endLine;
   public int endColumn;
   public String image;
   public Token next;
   public Token specialToken;
   public static int debugFlag = 0;

   public final String toString() {
      return this.image;
   }

   public static final Token newToken(int ofKind) {
      return new Token();
   }
}
