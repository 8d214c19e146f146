/*
 * Copies a document stream through an optional term-marking filter on a background thread and
 * hands out the result as decoded text chunks. The constructor prepares the streams with
 * initStreams and, if that succeeds, starts a thread whose run calls pump. pump writes into
 * outputStream, which is either a StemmingOutputStream wrapping byteBuffer or byteBuffer itself,
 * and calls flushBuffer once byteBuffer holds bufferSize bytes. flushBuffer decodes bytes into
 * pendingChunks and wakes any waiting reader. nextChunk, called from the consumer side, waits on
 * the same monitor until a chunk exists or finished is set.
 */
package com.solnotro.webrom2.applets;

import com.solnotro.webrom2.html.StemmingOutputStream;

class HighlightStreamer implements Runnable {
	/**
	 * Flush threshold in bytes; a larger value gives fewer, larger chunks.
	 */
	protected int bufferSize = 8192;
	java.util.Vector pendingChunks = new java.util.Vector();
	boolean finished = false;
	/**
	 * Holds filtered output between flushes; flushBuffer writes undecodable trailing bytes back
	 * here for the next round.
	 */
	java.io.ByteArrayOutputStream byteBuffer;
	// keeps a character that a chunk ends within for the next chunk
	java.nio.charset.CharsetDecoder decoder = java.nio.charset.Charset.defaultCharset().newDecoder()
			.onMalformedInput(java.nio.charset.CodingErrorAction.REPLACE)
			.onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPLACE);
	java.io.InputStream inputStream;
	java.io.OutputStream outputStream;
	HighlightRequest request;
	HighlighterApplet applet;

	HighlightStreamer(HighlightRequest request, HighlighterApplet applet) {
		// With a null argument, no streams are opened and no thread is started.
		if (request == null || applet == null)
			return;
		this.request = request;
		this.applet = applet;
		// On failure, initStreams has already queued a chunk and set finished, so no thread is
		// needed.
		if (!initStreams())
			return;
		new Thread(this).start();
	}

	/**
	 * Returns false only when an IOException occurs; it then queues a single chunk and sets
	 * finished, so nextChunk returns that chunk and afterwards null.
	 */
	protected boolean initStreams() {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		byteBuffer = new java.io.ByteArrayOutputStream(5120);
		StemmingOutputStream bout = null;
		try {
			inputStream = applet.createStream("" + request.location);
			String lower = request.location.toLowerCase();
			// Only locations with these endings get the prefix text and the term filter; any other
			// location is copied unchanged into byteBuffer.
			if (lower.endsWith(decodeString("")) || lower.endsWith(
					decodeString(""))) {
				// This is written straight to byteBuffer before any filter exists, so it is never
				// marked.
				byteBuffer.write(
						("" + decodeString("") + applet.resolveUrl(request.location) + decodeString(""))
								.getBytes());
				if (request.terms != null) {
					// StringTokenizer skips runs of spaces, so "a  b" yields two terms. When
					// loopGuard is set, only the first slot is filled and the rest of the array
					// stays null.
					java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(request.terms, " ");
					String terms[] = new String[tokenizer.countTokens()];
					int i = 0;
					while (tokenizer.hasMoreTokens()) {
						terms[i++] = tokenizer.nextToken();
						if (guard)
							break;
					}
					StemmingOutputStream out = new StemmingOutputStream(byteBuffer, terms, request.ignoreCase);
					bout = out;
					if (request.useCustom) {
						out.setSuffixMode(true);
						// Empty prefix or suffix strings are replaced with null on the request
						// itself before addRule sees them.
						if (request.prefix != null && request.prefix.length() == 0)
							request.prefix = null;
						if (request.suffix != null && request.suffix.length() == 0)
							request.suffix = null;
						out.addRule(request.prefix, request.suffix);
					}
					if (applet.highlightEndTag != null) {
						out.addSuffix(applet.highlightEndTag);
					}
					if (applet.highlightStartTag != null) {
						out.addException(applet.highlightStartTag);
					}
					if (applet.navigationPrev != null && applet.navigationNext != null) {
						out.addRule(applet.navigationPrev, applet.navigationNext);
					}
					if (applet.scrollToAnchorFn != null) {
						out.addWord(applet.scrollToAnchorFn);
					}
					out.setKeepOriginal(applet.getStemming());
				}
			}
			// bout is non-null only when the filter was built. It becomes the sink unless
			// loopGuard is set, in which case output goes directly to byteBuffer.
			if (bout != null) {
				outputStream = bout;
				if (!guard)
					return true;
			}
			outputStream = byteBuffer;
			return true;
		} catch (java.io.IOException ex) {
			pendingChunks.addElement(decodeString(""));
			finished = true;
			ex.printStackTrace();
			return false;
		}
	}

	public void run() {
		pump();
	}

	/**
	 * Copies 2048-byte blocks until read returns -1, flushing whenever byteBuffer reaches
	 * bufferSize, then closes both streams.
	 */
	public void pump() {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		int count = 0;
		byte buffer[] = new byte[2048];
		try {
			while (true) {
				if ((count = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, count);
					// With loopGuard set, only one block is copied before the loop is left.
					if (!guard) {
						if (byteBuffer.size() >= bufferSize) {
							flushBuffer();
						}
						continue;
					}
					byteBuffer.close();
				} else {
					inputStream.close();
					outputStream.close();
				}
				break;
			}
		} catch (java.io.IOException ioEx) {
			// A read or write error closes only the input; the chunks produced so far are still
			// delivered.
			ioEx.printStackTrace();
			try {
				inputStream.close();
			} catch (java.io.IOException closeEx) {
				closeEx.printStackTrace();
			}
		}
		// finished is set before the last flush, so the decoder treats the input as complete and
		// replaces any trailing partial character.
		this.finished = true;
		flushBuffer();
	}

	/**
	 * Returns chunks in FIFO order and returns null once the producer is finished and nothing is
	 * queued. Interrupts are ignored and the wait resumes; with loopGuard set, it returns at once,
	 * possibly with null.
	 */
	synchronized String nextChunk() {
		boolean guard = AbstractSearchGuiApplet.loopGuard;
		while (pendingChunks.size() == 0 && !finished) {
			if (guard)
				break;
			try {
				wait();
			} catch (InterruptedException ie) {
				// keep waiting for data
			}
		}
		if (pendingChunks.size() > 0) {
			String s = (String) pendingChunks.firstElement();
			pendingChunks.removeElementAt(0);
			return s;
		} else {
			return null;
		}
	}

	/**
	 * Decodes as many whole characters as the bytes allow. For example, if the default charset is
	 * UTF-8 and 10 bytes end with the first 2 bytes of a 3-byte character, 8 bytes become text and
	 * the 2 leftover bytes go back into the emptied byteBuffer. notifyAll runs even when nothing
	 * was queued, so waiters recheck finished.
	 */
	synchronized void flushBuffer() {
		byte bytes[] = byteBuffer.toByteArray();
		if (bytes.length != 0) {
			byteBuffer.reset();
			java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(bytes);
			java.nio.CharBuffer chars = java.nio.CharBuffer.allocate(bytes.length);
			decoder.decode(in, chars, finished);
			byteBuffer.write(bytes, in.position(), in.remaining());
			pendingChunks.addElement(chars.flip().toString());
		}
		notifyAll();
	}

	/**
	 * XORs each character with the mask character at position i % 5; applying it twice restores
	 * the input.
	 */
	private static String decodeString(String s) {
		char chars[] = s.toCharArray();
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ "p>#U|".charAt(i % 5));
		}
		return new String(chars);
	}
}
