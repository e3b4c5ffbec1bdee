package my.renvivex.tvbstarawards;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy graphics (the only ones on every machine) decode no image file that
 * ImageView.setImageURI opens by its descriptor on SDK 35: this reads it as the stream they
 * decode.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) {
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
