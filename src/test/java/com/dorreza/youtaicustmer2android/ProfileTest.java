/*
 * Exercises the profile editor end to end and then checks the patient record that the backend
 * stored. The head photo comes either from the gallery, whose content URI the Gallery provider
 * answers with a file written by ImageIO, or from the camera, whose output file the test writes
 * itself. crop() plays the crop screen's part: it builds CropImageActivity from the intent the
 * profile started, taps a button and feeds the result back. The area is changed by tapping the
 * city wheel, and saving is checked both on the backend and on the resumed mine tab.
 */
package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend.Patient;

import com.dorreza.youtaicustmer2android.activity.CropImageActivity;
import com.dorreza.youtaicustmer2android.activity.DoctorGeRenZiLiaoActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;

/** The profile with its photo (gallery or camera, then the crop screen) and its area. */
public class ProfileTest extends AppTestCase {

	/** The media store as the gallery's answer reaches it: the picked picture's file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered. Every query answers with this path,
		 * whatever the URI.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column, which holds a file path, is served; projection, selection and
			// sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPhotoCroppedAreaPickedAndSavedShowInMineTab() throws Exception {
		Patient p = backend.addPatient("13908000011", "123456");
		ActivityController<MainActivity> main = openMine(p.mobile);
		DoctorGeRenZiLiaoActivity profile = open(main, R.id.layout_gerenxinxi_mine, DoctorGeRenZiLiaoActivity.class).get();
		// no city stored: the location fills the area
		waitFor(() -> "上海市上海市浦东新区".equals(text(profile, R.id.edt_city_value_gerenxinxi)));

		click(profile, R.id.img_user_head_gerenxinxi);
		tapInDialog("本地相册");
		// The pick is started for a result, so this same intent must be handed back to
		// receiveResult.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Gallery.path = picture(profile, 120, 80).getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		File cropped = crop(profile, R.id.okBtn);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds set, BitmapFactory reads only the width and height, without
		// decoding pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cropped.getPath(), size);
		// The 120 x 80 gallery picture is expected to come back from the crop as 80 x 80.
		assertEquals(80, size.outWidth);
		assertEquals(80, size.outHeight);

		click(profile, R.id.edt_city_value_gerenxinxi);
		// Tapping one row below the middle of the city wheel is expected to choose the area that
		// the save shows as 天津市天津市河西区.
		tapWheelRow(R.id.wheelcity_ccity, 1);
		tapInDialog("保存");
		assertEquals("天津市天津市河西区", text(profile, R.id.edt_city_value_gerenxinxi));
		type(profile, R.id.edt_user_name_gerenxinxi, "王小明");
		type(profile, R.id.edt_suozaishequ, "科技园1号");
		click(profile, R.id.btn_save_gerenxinxi);
		// The screen closes after saving, so the patient's fields are read only once it is
		// finishing.
		waitFor(profile::isFinishing);
		assertEquals("王小明 天津市 天津市 河西区 科技园1号", p.name + " " + p.province + " " + p.city + " " + p.district + " " + p.detailAdress);
		// The backend names an uploaded photo /upload/head/<id>_<millis>, ending in .png only for
		// a .png upload and in .jpg otherwise.
		assertTrue(p.headPhoto.endsWith(".jpg"));

		// Resuming the main activity is expected to reload the profile. The head image counts as
		// loaded once its bitmap is 80 pixels wide, like the cropped upload.
		main.resume();
		assertEquals("王小明", text(main.get(), R.id.tv_user_name_mine));
		ImageView head = main.get().findViewById(R.id.img_user_head_mine);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 80);
	}

	@Test
	public void savingNameOnlyKeepsAreaAndPhotoWhenCameraCropIsCancelled() throws Exception {
		Patient p = backend.addPatient("13908000012", "123456");
		p.name = "赵六";
		p.province = "江苏省";
		p.city = "南京市";
		p.district = "玄武区";
		p.headPhoto = "/upload/head/old.jpg";
		logIn(p.mobile, "123456");
		ActivityController<DoctorGeRenZiLiaoActivity> c = Robolectric.buildActivity(DoctorGeRenZiLiaoActivity.class).setup();
		DoctorGeRenZiLiaoActivity profile = c.get();
		waitFor(() -> "江苏省南京市玄武区".equals(text(profile, R.id.edt_city_value_gerenxinxi)));

		// External storage is reported as mounted before the camera option is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(profile, R.id.img_user_head_gerenxinxi);
		tapInDialog("相机拍照");
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 60 x 90 picture at the URI in the camera intent's EXTRA_OUTPUT, where a camera
		// would save its photo.
		picture((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 60, 90);
		// The camera answers with no data intent, so the profile has to use the file it asked for
		// in EXTRA_OUTPUT.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		// Cancelling the crop gives no result intent, so crop() returns null and no new photo is
		// uploaded.
		assertNull(crop(profile, R.id.cancelBtn));

		type(profile, R.id.edt_user_name_gerenxinxi, "赵六六");
		click(profile, R.id.btn_save_gerenxinxi);
		waitFor(profile::isFinishing);
		// The area and the old head photo must survive a save that changed only the name.
		assertEquals("赵六六 江苏省 南京市 玄武区 /upload/head/old.jpg",
				p.name + " " + p.province + " " + p.city + " " + p.district + " " + p.headPhoto);
	}

	/** Writes a width x height PNG, as a camera or gallery holds it. */
	private static File picture(Activity a, int width, int height) throws Exception {
		// Each call overwrites picture.png in the activity's files directory.
		return picture(Uri.fromFile(new File(a.getFilesDir(), "picture.png")), width, height);
	}

	private static File picture(Uri uri, int width, int height) throws Exception {
		File file = new File(uri.getPath());
		// The directory named by the URI may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		// A blank RGB image is enough, since only its size is checked later.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Opens the crop screen the profile started, taps button and hands its answer back; the file it returned, or null. */
	private static File crop(Activity profile, int button) {
		Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
		// The profile must hand the crop screen, in its PATH extra, a file that already exists.
		assertTrue(new File(intent.getStringExtra("PATH")).exists());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		click(crop, button);
		// Either button must finish the crop screen, otherwise no result would be delivered.
		assertTrue(crop.isFinishing());
		Intent result = shadowOf(crop).getResultIntent();
		// Both the result code and a possibly null intent go back to the profile, as Android would
		// deliver them.
		shadowOf(profile).receiveResult(intent, shadowOf(crop).getResultCode(), result);
		return result == null ? null : new File(result.getStringExtra("PATH"));
	}

	/** Taps the row rows below the middle of a wheel in the area dialog. */
	private static void tapWheelRow(int wheel, int rows) {
		View v = ShadowDialog.getLatestDialog().findViewById(wheel);
		// Each row is counted as 40 dp. With a density of 1.5, one row lies 60 px below the
		// wheel's centre.
		float y = v.getHeight() / 2f + rows * 40 * v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap rather than a drag; x = 10 lies inside
		// the wheel's left edge.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
