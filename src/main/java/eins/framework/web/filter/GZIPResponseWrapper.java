/*
 * Collects the body in memory until a write would bring it to threshold bytes, then switches to a
 * gzip stream on the real response. Writes through getOutputStream and getWriter both pass through
 * target, which picks the buffer or the gzip stream for each write. finishResponse must be called
 * after the chain, or a short body is never sent and a gzip stream is never finished. Length
 * headers from the chain are dropped, because the final length is known only at the end.
 */
package eins.framework.web.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Buffers the body until it reaches threshold bytes. A shorter body is written as it is by
 * finishResponse; a longer one is sent gzip-compressed with "Content-Encoding: gzip" and without
 * the Content-Length the chain may have set.
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

	private int threshold;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private GZIPOutputStream gzipStream;
	private ServletOutputStream stream;
	private PrintWriter writer;

	public GZIPResponseWrapper(HttpServletResponse response, int threshold) {
		super(response);
		this.threshold = threshold;
	}

	/**
	 * Completes the response: flushes the writer, then either finishes the gzip stream or writes
	 * the buffered plain body.
	 */
	public void finishResponse() throws IOException {
		if (writer != null) {
			writer.flush();
		}
		// An empty body writes nothing and sets no length.
		if (gzipStream != null) {
			gzipStream.finish();
		} else if (buffer.size() > 0) {
			// The length is set only while headers can still change; super bypasses this class's
			// own no-op setContentLength.
			if (!getResponse().isCommitted()) {
				super.setContentLength(buffer.size());
			}
			buffer.writeTo(getResponse().getOutputStream());
		}
		getResponse().flushBuffer();
	}

	private OutputStream target(int len) throws IOException {
		// Example: with threshold 1000 and 600 bytes buffered, a 300-byte write stays in the
		// buffer; a following 100-byte write reaches 1000, so the headers change, the 900 buffered
		// bytes enter gzip first and the 100 new bytes follow. Once gzipStream exists it stays the
		// target.
		if (gzipStream == null && buffer.size() + len >= threshold) {
			HttpServletResponse response = (HttpServletResponse) getResponse();
			// Calls the wrapped response directly, so this class's own Content-Length filter in
			// setHeader does not apply.
			response.setHeader("Content-Length", null);
			response.setHeader("Content-Encoding", "gzip");
			gzipStream = new GZIPOutputStream(response.getOutputStream());
			buffer.writeTo(gzipStream);
		}
		return gzipStream != null ? gzipStream : buffer;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (stream == null) {
			stream = new ServletOutputStream() {
				@Override
				public void write(int b) throws IOException {
					target(1).write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					target(len).write(b, off, len);
				}

				@Override
				public boolean isReady() {
					return true;
				}

				@Override
				public void setWriteListener(WriteListener writeListener) {
				}
			};
		}
		return stream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			// Encodes with the response's character encoding, so that encoding must be set before
			// the first getWriter call.
			writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return writer;
	}

	@Override
	public void flushBuffer() throws IOException {
		// Only pushes the writer's characters into the buffer or gzip stream; the wrapped response
		// is not flushed, so its headers stay open until the threshold is crossed or
		// finishResponse runs.
		if (writer != null) {
			writer.flush();
		}
	}

	/**
	 * Ignored, as are setContentLengthLong and a Content-Length header, because a body compressed
	 * later would have a different length.
	 */
	@Override
	public void setContentLength(int len) {
	}

	@Override
	public void setContentLengthLong(long len) {
	}

	@Override
	public void setHeader(String name, String value) {
		if (!"Content-Length".equalsIgnoreCase(name)) {
			super.setHeader(name, value);
		}
	}
}
