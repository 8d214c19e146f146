package com.solnotro.webrom2.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class HtmlCompressor {
	protected static final int TEXT_STATE = 1, TAG_STATE = 2,
			DOUBLE_QUOTE_STATE = 3, SINGLE_QUOTE_STATE = 4, COMMENT_STATE = 5;
	protected int state = TEXT_STATE;
	protected boolean inScript = false;
	protected boolean inAnchor = false;
	protected String anchorTag;
	protected ByteArrayOutputStream buffer = new ByteArrayOutputStream(6144);
	protected byte previousByte = 0, currentByte = 0;
	protected StemmingOutputStream context;
	protected EntityTextFilter output;

	public void process(EntityTextFilter output, StemmingOutputStream context,
			byte[] bytes) throws IOException {
		this.output = output;
		this.context = context;
		this.previousByte = 0;

		/*
		 * The buffer holds current text segment or tag. They are written to the
		 * context stream on "safe" points.
		 */

		for (int i = 0; i < bytes.length; i++) {
			currentByte = bytes[i];
			switch (state) {
				case TEXT_STATE:
					/*
					 * The segment until a tag (the previous one or the current)
					 * is sent to the context stream.
					 */
					handleText();
					break;
				case TAG_STATE:
					/*
					 * End of tag. Tag and attributes are sent to the context
					 * stream.
					 */
					handleTag();
					break;
				case DOUBLE_QUOTE_STATE:
					handleDoubleQuoted();
					break;
				case SINGLE_QUOTE_STATE:
					handleSingleQuoted();
					break;
				case COMMENT_STATE:
					// comment bytes are sent to the context once the comment closes.
					handleComment();
					break;
			}
		} // for

		// If closed this stream stuff has to be sent to the context stream.
		if (context.closed && (state == DOUBLE_QUOTE_STATE || state == SINGLE_QUOTE_STATE)) {
			state = TEXT_STATE;
		}

		if (context.closed && buffer.size() > 0) {
			if (state == TEXT_STATE) {
				writeSegment(buffer.toByteArray());
				flushPending();
				return;
			}
			context.getStream().write(buffer.toByteArray());
		}
	} // process

	/*
	 * Writes any pending entity text to the context stream and ends the
	 * filter's buffering.
	 */

	void flushPending() throws IOException {
		StringBuffer pending = output.pending;
		OutputStream stream = context.getStream();

		if (pending.length() > 0) {
			output.writeEntry(pending, stream);
		}
		pending.setLength(0);
		output.buffering = false;
	}

	final void handleText() throws IOException {
		// Save next tag segment
		if (currentByte == '<') {
			writeSegment(buffer.toByteArray());
			buffer.reset();
			buffer.write(currentByte);
			state = TAG_STATE;
			return;
		}
		buffer.write(currentByte);
	} // handleText

	final void handleTag() throws IOException {
		flushPending();
		if (currentByte == '>') {
			buffer.write(currentByte);
			writeTag(buffer.toByteArray());
			buffer.reset();
			state = TEXT_STATE;
			return;
		}
		if (currentByte == '\"') {
			buffer.write(currentByte);
			previousByte = 0;
			state = DOUBLE_QUOTE_STATE;
			return;
		}
		if (currentByte == '\'') {
			buffer.write(currentByte);
			previousByte = 0;
			state = SINGLE_QUOTE_STATE;
			return;
		}
		buffer.write(currentByte);
		// must detect comment start
		if (buffer.size() == 4) {
			byte[] b = buffer.toByteArray();
			if (b[0] == '<' && b[1] == '!' && b[2] == '-' && b[3] == '-') {
				state = COMMENT_STATE;
			}
		}
	} // handleTag

	final void handleDoubleQuoted() throws IOException {
		flushPending();
		buffer.write(currentByte);
		if (currentByte == '"' && previousByte != '\\') {
			// end of double quoted attribute
			state = TAG_STATE;
		}
		previousByte = currentByte;
	} // handleDoubleQuoted

	final void handleSingleQuoted() throws IOException {
		flushPending();
		buffer.write(currentByte);
		if (currentByte == '\'' && previousByte != '\\') {
			// end of single quoted attribute
			state = TAG_STATE;
		}
		previousByte = currentByte;
	} // handleSingleQuoted

	final void handleComment() throws IOException {
		flushPending();
		buffer.write(currentByte);
		byte[] b = buffer.toByteArray();
		int l = b.length;
		if (b[l - 1] == '>' && b[l - 2] == '-' && b[l - 3] == '-') {
			context.getStream().write(b);
			buffer.reset();
			state = TEXT_STATE;
		}
	}

	protected void writeSegment(byte[] buffer) throws IOException {
		// write the txt segment to output.
		if (isEmpty(buffer)) {
			return;
		}
		if (isNewline(buffer)) {
			// replace with space
			context.getStream().write(' ');
			return;
		}
		if (inScript) {
			// don't tokenize script text
			context.getStream().write(buffer);
			return;
		}
		String text = new String(buffer);
		output.writeText(text, context.getStream());
	} // writeSegment

	protected void writeTag(byte[] curBuf) throws IOException {
		String tag = new String(curBuf);
		if (tag.equalsIgnoreCase(xorDecode(""))) {
			inScript = true;
		}
		if (tag.equalsIgnoreCase(xorDecode(""))) {
			inScript = false;
		}

		if (curBuf.length > 2) {
			if ((curBuf[1] == 'a' || curBuf[1] == 'A')
					&& Character.isWhitespace((char) curBuf[2])) {
				inAnchor = true;
				anchorTag = tag;
				if (!StemmingOutputStream.lenient) {
					context.getStream().write(curBuf);
					return;
				}
			}
			if (curBuf[1] == '/'
					&& (curBuf[2] == 'a' || curBuf[2] == 'A')
					&& (curBuf[3] == '>' || Character
							.isWhitespace((char) curBuf[3]))) {
				inAnchor = false;
			}
		}

		context.getStream().write(curBuf);

	} // writeTag

	final boolean isEmpty(byte[] buffer) {
		return buffer.length == 0;
	}

	final boolean isNewline(byte[] buffer) {
		int l = buffer.length;
		return (l == 1 && buffer[0] == '\n')
				|| (l == 2 && buffer[0] == '\r' && buffer[1] == '\n');
	}

	/*
	 * Decodes a string by XOR with a repeating five-character key.
	 */

	private static String xorDecode(String s) {
		char[] chars = s.toCharArray();
		int key, len = chars.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
				case 1:
					key = 'P';
					break;
				case 2:
					key = 'Z';
					break;
				case 3:
					key = '0';
					break;
				case 4:
					key = '/';
					break;
				default: // 0th case
					key = '.';
			}

			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
