/*
 * Streams a URL's body into a local file in 4096-byte chunks, with no resume, timeout setting or
 * size check.
 */
package com.elvalia.clone.lib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileDownloadUtil
{
	public static void download(String url, String path) throws IOException
	{
		// Both streams close even when a read or write throws; an existing file at path is
		// overwritten, and a failure leaves whatever was written so far.
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path))
		{
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1; )
				out.write(buffer, 0, read);
		}
	}
}
