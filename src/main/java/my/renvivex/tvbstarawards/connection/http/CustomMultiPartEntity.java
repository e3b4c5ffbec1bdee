/*
 * Wraps the stream a multipart body is written to, so each write goes to the real stream first and
 * then reports the running byte total to the listener. The listener gets cumulative counts, not
 * per-write sizes.
 */
package my.renvivex.tvbstarawards.connection.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports how many bytes have been written.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new wrapper is made on each writeTo call, so its count starts again at zero.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			// Without this override, FilterOutputStream would write the block byte by byte through
			// write(int).
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
