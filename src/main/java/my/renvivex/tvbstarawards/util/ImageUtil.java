package my.renvivex.tvbstarawards.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns a photo file into the JPEG bytes that an upload sends.
 */
public class ImageUtil {

	private static final ImageUtil M_INSTANCE = new ImageUtil();

	public static ImageUtil getInstance() {
		return M_INSTANCE;
	}

	/**
	 * Decodes the file and hands its JPEG bytes to the listener; a file that does not decode is
	 * not reported.
	 */
	public void loadBitmapFromFile(String path, onImageListener listener) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			listener.onBitmapConstructed(out.toByteArray());
		}
	}

	public interface onImageListener {
		void onBitmapConstructed(byte[] bitmapArray);
	}
}
