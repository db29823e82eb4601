/*
 * Each test gets a fresh Robolectric application, so the imagedata and default preferences start
 * empty and no save leaks into another test. The tests drive the activities, CallService and the
 * boot broadcast through clicks, intents and telephony states. They then read the results back
 * from shadows: started and stopped services, toasts, log lines and the global list of window
 * views. Native graphics makes bitmaps and PNG files real, so a shown picture can be identified by
 * its decoded width.
 */
package iplay.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** One test for each of the app's jobs, through the classes as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same private preferences file that CallService reads the picture path from.
	 */
	SharedPreferences imagedata = app.getSharedPreferences("imagedata", Context.MODE_PRIVATE);

	/** A 3x2 picture file, told apart from the 96x96 placeholder by its width. */
	void picture(OutputStream out) throws Exception {
		// PNG is lossless and ignores the quality value, so the decoded width is exactly 3.
		// Closing also flushes streams, such as the provider's, that nothing else closes.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	int shownWidth(View view) {
		// A background that is not a BitmapDrawable throws ClassCastException, which fails the
		// test too.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getWidth();
	}

	/** The chooser saved the picture's path and brought back MainActivity, which shows it. */
	void assertSavedAndShown(ImageActivity chooser, File file) {
		assertEquals(file.getPath(), imagedata.getString("imagepath", null));
		assertEquals(MainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// A new MainActivity loads the saved path during setup, so a width of 3 proves that it
		// decoded that file.
		assertEquals(3, shownWidth(Robolectric.setupActivity(MainActivity.class).image));
	}

	@Test
	public void startShowsPlaceholderOnLabelAndRequestsAd() {
		// setupActivity runs create, start and resume, so everything done on opening has already
		// happened.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The label names the next action: On while the service is not running.
		assertEquals("On", main.status.getText());
		assertEquals(main.getResources().getDrawable(R.drawable.unknown).getIntrinsicWidth(),
				main.image.getBackground().getIntrinsicWidth());
		// The ad stub logs every load with its unit id, so the first entry shows that MainActivity
		// requested an ad on opening.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.endsWith("interstitial-test-unit"));
	}

	@Test
	public void statusStartsAndStopsCallService() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The shadow only records the start and stop intents; the service itself never runs during
		// these clicks.
		main.status.performClick();
		assertEquals("Off", main.status.getText());
		assertEquals("startservice", ShadowToast.getTextOfLatestToast());
		assertEquals(CallService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		main.status.performClick();
		assertEquals("On", main.status.getText());
		assertEquals("stopservice", ShadowToast.getTextOfLatestToast());
		assertEquals(CallService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

		// onCreate writes the running flag, and a new MainActivity then shows Off, so the label
		// follows the stored flag, not the clicks.
		Robolectric.buildService(CallService.class).create();
		assertEquals("Off", Robolectric.setupActivity(MainActivity.class).status.getText());
	}

	@Test
	public void ringingShowsSavedPictureFullScreenUntilIdle() throws Exception {
		File file = new File(app.getFilesDir(), "caller.png");
		picture(new FileOutputStream(file));
		imagedata.edit().putString("imagepath", file.getPath()).commit();
		// create() runs only onCreate, which registers the listener and sets the flag.
		ServiceController<CallService> service = Robolectric.buildService(CallService.class).create();
		assertTrue(CallService.isRunning(app));
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// The shadow tells registered listeners at once, so the view is up without idling the
		// looper.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		assertEquals(1, views.size());
		assertEquals(3, shownWidth(views.get(0)));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Idling runs anything the change queued on the main thread before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WindowManagerGlobal.getInstance().getWindowViews().isEmpty());

		// Ringing again puts the picture back, so destroy is tested against a view that is
		// actually showing.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WindowManagerGlobal.getInstance().getWindowViews().isEmpty());
		assertFalse(CallService.isRunning(app));
		// The listener was unregistered in onDestroy, so this ring adds nothing.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		assertTrue(WindowManagerGlobal.getInstance().getWindowViews().isEmpty());
	}

	@Test
	public void bootStartsCallServiceOnlyWhenItWasRunning() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so idling lets OnBootReceiver run first.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		// Writes the flag that CallService would write, so no service has to run here.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("running", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void galleryPictureIsSavedAndShown() throws Exception {
		ImageActivity chooser = Robolectric.setupActivity(ImageActivity.class);
		chooser.gallery.performClick();
		Intent get = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		// A gallery whose answer is empty, then holds no DATA column: no path, nothing saved.
		MatrixCursor[] answer = { new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }) };
		Uri picked = Uri.parse("content://gallery/1");
		// The gallery authority maps to a provider whose query returns whatever answer[0] holds at
		// that moment. The one-slot array lets the test swap cursors, because an anonymous class
		// can capture only effectively final locals.
		ShadowContentResolver.registerProviderInternal("gallery", new MyFileContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return answer[0];
			}
		});
		shadowOf(chooser).receiveResult(get, Activity.RESULT_OK, new Intent().setData(picked));
		answer[0] = new MatrixCursor(new String[] { "_display_name" });
		answer[0].addRow(new Object[] { "1" });
		shadowOf(chooser).receiveResult(get, Activity.RESULT_OK, new Intent().setData(picked));
		// Only the second result's toast is checked, but neither result may leave a saved path.
		assertEquals("Error while loading image", ShadowToast.getTextOfLatestToast());
		assertNull(imagedata.getString("imagepath", null));

		File file = new File(app.getFilesDir(), "chosen.png");
		picture(new FileOutputStream(file));
		shadowOf(chooser).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertSavedAndShown(chooser, file);
	}

	@Test
	public void cameraWritesThroughProviderAndIsSaved() throws Exception {
		ImageActivity chooser = Robolectric.setupActivity(ImageActivity.class);
		chooser.camera.performClick();
		Intent capture = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// With the provider's URI as output, the camera writes into newImage.jpg in the files
		// directory.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(MyFileContentProvider.CONTENT_URI, output);

		// A successful result before any file exists gives the capture-error toast and saves
		// nothing.
		shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("Error while capturing image", ShadowToast.getTextOfLatestToast());
		assertNull(imagedata.getString("imagepath", null));

		// Acting as the camera: the resolver opens a write stream through
		// MyFileContentProvider.openFile, which creates newImage.jpg.
		picture(app.getContentResolver().openOutputStream(output));
		File file = new File(app.getFilesDir(), "newImage.jpg");
		// No data intent comes back, so the chooser has to find the picture in the provider's
		// file.
		shadowOf(chooser).receiveResult(capture, Activity.RESULT_OK, null);
		assertSavedAndShown(chooser, file);
	}

	@Test
	public void exitFinishesMainScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.exit.performClick();
		assertTrue(main.isFinishing());
	}
}
