package app.lexer;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.queryParser.FastCharStream;

/**
 * The characters that TokenLexer reads, from a Reader. At the end of the
 * input readChar and beginToken throw IOException without moving.
 */
public class CharStream {

   private final FastCharStream stream;

   public CharStream(Reader reader) {
      stream = new FastCharStream(reader);
   }

   public char readChar() throws IOException {
      return stream.readChar();
   }

   /** Starts a new token at the next character and returns it. */
   public char beginToken() throws IOException {
      return stream.BeginToken();
   }

   /** Steps back over the given number of characters. */
   public void backup(int amount) {
      stream.backup(amount);
   }

   /** Returns the characters of the current token. */
   public String getImage() {
      return stream.GetImage();
   }

   public int getBeginLine() {
      return stream.getBeginLine();
   }

   public int getBeginColumn() {
      return stream.getBeginColumn();
   }

   public int getEndLine() {
      return stream.getEndLine();
   }

   public int getEndColumn() {
      return stream.getEndColumn();
   }
}
