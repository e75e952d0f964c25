/*
 * Builds a multipart/form-data POST by hand and returns the whole response body. Each entry of
 * params becomes a text part, then one file part carries the raw bytes, then the closing boundary
 * ends the body. send streams the request, reads the response into a byte array and disconnects on
 * every path. All inputs are fixed in the constructor.
 */
package com.daldato.screengrabber.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs form fields and one file as multipart/form-data and returns the response body.
 */
public class HttpMultipartRequest {

	/**
	 * Goes in the Content-Type header and, prefixed with "--", before every part; with "--" added
	 * after it, it closes the body.
	 */
	private static final String BOUNDARY = "----ScreenGrabberFormBoundary";

	private String url;
	private Hashtable<String, String> params;
	private String fileField;
	private String fileName;
	private String fileType;
	private byte[] fileBytes;

	public HttpMultipartRequest(String url, Hashtable<String, String> params, String fileField, String fileName, String fileType, byte[] fileBytes) {
		this.url = url;
		this.params = params;
		this.fileField = fileField;
		this.fileName = fileName;
		this.fileType = fileType;
		this.fileBytes = fileBytes;
	}

	/**
	 * An error status throws, as HttpURLConnection's input stream does.
	 */
	public byte[] send() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			try {
				// With null params only the file part is sent.
				if (params != null) {
					for (Map.Entry<String, String> param : params.entrySet()) {
						// Each text part is a boundary line, a disposition header, a blank line,
						// the value and a CRLF.
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n");
					}
				}
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + fileType + "\r\n\r\n");
				// Bytes go out as given. The CRLF written next ends the part before the closing
				// boundary.
				out.write(fileBytes);
				write(out, "\r\n--" + BOUNDARY + "--\r\n");
			} finally {
				// The output is closed before getInputStream so that the request body is complete.
				out.close();
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				// Copies in 8 KB chunks until read returns -1 at end of stream.
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				return body.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			// Runs even when writing or reading throws.
			connection.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
