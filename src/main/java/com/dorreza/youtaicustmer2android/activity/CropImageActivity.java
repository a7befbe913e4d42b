/*
 * Decodes the image once into bitmap, which both the view and the OK handler use. A click on
 * either button ends the screen, and only a completed crop sets a result.
 */
package com.dorreza.youtaicustmer2android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorreza.youtaicustmer2android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at the extra "PATH"; OK saves its centred square as a JPEG in the cache and
 * returns that file's path in "PATH", cancel returns nothing.
 */
public class CropImageActivity extends Activity implements OnClickListener {

	/**
	 * Null when the file could not be decoded; OK then crops nothing.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("PATH"));
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn && bitmap != null) {
			// The largest centred square, e.g. for 400x300 size is 300, the left offset
			// (400-300)/2 = 50 and the top offset 0.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
			// Each crop writes the same cache file, so a new crop overwrites the previous result.
			File file = new File(getCacheDir(), "crop.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// Reached only after the JPEG is written and closed; an IOException skips it, so
				// the caller gets a cancel.
				setResult(RESULT_OK, new Intent().putExtra("PATH", file.getAbsolutePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs for OK, for cancel and when no image was decoded.
		finish();
	}
}
