// Stand-in for com.hipmob.gifanimationdrawable.GifAnimationDrawable (Hipmob's GIF drawable), which no
// served registry has. It shows the first frame of the GIF as a one-frame AnimationDrawable.
package com.hipmob.gifanimationdrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifAnimationDrawable extends AnimationDrawable {

	/** Frame duration in ms, as a GIF without a delay is usually shown. */
	private static final int FRAME_DURATION = 100;

	public GifAnimationDrawable(InputStream source) throws IOException {
		try {
			Bitmap first = BitmapFactory.decodeStream(source);
			if (first == null) {
				throw new IOException("not a decodable GIF");
			}
			addFrame(new BitmapDrawable(first), FRAME_DURATION);
		} finally {
			source.close();
		}
	}
}
