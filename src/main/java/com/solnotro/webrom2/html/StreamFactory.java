package com.solnotro.webrom2.html;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies input streams on request.
 */
public interface StreamFactory {

	/**
	 * Creates a new stream.
	 * 
	 * @throws IOException
	 */
	public InputStream createStream(String location) throws IOException;
}
