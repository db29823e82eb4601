/*
 * Lets the user pick a gallery image or take a photo, then stores that file's path under
 * "imagepath" in the private "imagedata" preferences and returns to MainActivity, whose onResume
 * reads the key to show the image. Each button click first requests an interstitial ad, which
 * onReceiveAd shows once it is loaded, then starts the picker or the camera for a result.
 * onActivityResult tells the two results apart by request code and checks the file before it saves
 * the path.
 */
package iplay.fullscreencallerid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * View that provides buttons to take or choose a photo
 */
public class ImageActivity extends Activity implements AdListener {
	Button gallery, camera;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
	 * result from a camera result, so they must stay distinct.
	 */
	final int CAMERA_REQUEST = 100, GAL_REQUEST = 302;
	private Bitmap mBitmap;
	private String mPath;
	private Uri mImageCaptureUri;
	InterstitialAd interstitialAds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageselect);
		gallery = (Button) findViewById(R.id.gallery);
		camera = (Button) findViewById(R.id.camera);
		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"dynalightregular.otf");
		gallery.setTypeface(font1);
		camera.setTypeface(font1);
		// The ad unit id is read from a raw resource, and this one InterstitialAd serves both
		// buttons and onReceiveAd.
		interstitialAds = new InterstitialAd(this, readTxt());
		interstitialAds.setAdListener(this);
		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdRequest adr = new AdRequest();
				// This only requests the ad, and onReceiveAd shows it later, while the gallery
				// picker is started at once.
				interstitialAds.loadAd(adr);
				Intent galIntent = new Intent(Intent.ACTION_GET_CONTENT);
				galIntent.setType("image/*");
				startActivityForResult(galIntent, GAL_REQUEST);
			}
		});
		camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AdRequest adr = new AdRequest();
				interstitialAds.loadAd(adr);
				openCamera();

			}
		});

	}

	private void openCamera() {
		// create Intent to take a picture and return control to the calling
		// application
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is told to write to this provider URI, but the result is then looked for as
		// newImage.jpg in getFilesDir(), so both must name the same file.
		Uri fileUri = MyFileContentProvider.CONTENT_URI;

		// set the image file name
		i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(i, CAMERA_REQUEST);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences preferences = getSharedPreferences("imagedata",
				Context.MODE_PRIVATE);
		Editor prefsEditor;
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			Log.d("requesst........", "100..............");
			File out = new File(getFilesDir(), "newImage.jpg");
			// If the file is absent, nothing is saved and the previously stored path stays in
			// preferences.
			if (!out.exists()) {

				Toast.makeText(getBaseContext(),
						"Error while capturing image", Toast.LENGTH_LONG)
						.show();

				return;
			}
			prefsEditor = preferences.edit();
			prefsEditor.putString("imagepath", out.getAbsolutePath());
			// commit() writes synchronously, so the path is stored before MainActivity resumes and
			// reads it.
			prefsEditor.commit();
			Intent i=new Intent(getApplicationContext(),MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity, this one included,
			// so Back does not return to the picker.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

		}

		if (requestCode == GAL_REQUEST && resultCode == RESULT_OK) {
			Log.d("requesst........", "302..............");
			if (data != null) {
				mImageCaptureUri = data.getData();
				// The MediaStore DATA path is tried first; if the URI gives none, the URI's own
				// path is used instead.
				mPath = getRealPathFromURI(mImageCaptureUri); // from Gallery

				if (mPath == null) {
					mPath = mImageCaptureUri.getPath(); // from File Manager
				}
				if (mPath != null) {
					// Decoding checks that the path is a readable image, and a null bitmap stops
					// before the path is saved.
					Bitmap bitmap = BitmapFactory.decodeFile(mPath);
					if (bitmap == null) {
						Toast.makeText(getBaseContext(),
								"Error while loading image", Toast.LENGTH_LONG)
								.show();
						return;
					}
					// Example: a 1920x1080 image is stretched to 100x100 here; only the path, not
					// this bitmap, goes to preferences.
					mBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					prefsEditor = preferences.edit();
					prefsEditor.putString("imagepath", mPath);
					prefsEditor.commit();
					Intent i=new Intent(getApplicationContext(),MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
		}

	}

	private String getRealPathFromURI(Uri contentURI) {
		String result;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getApplicationContext().getContentResolver().query(
				contentURI, proj, null, null, null);
		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			boolean found = cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			// No row or no DATA column gives no path, and the caller falls back to the URI's path.
			result = found && idx != -1 ? cursor.getString(idx) : null;
			cursor.close();
		}
		return result;
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (interstitialAds.isReady()) {
			interstitialAds.show();
		}

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
	

	}

	@Override
	public void onPresentScreen(Ad ad) {
	

	}

	@Override
	public void onDismissScreen(Ad ad) {
	

	}

	@Override
	public void onLeaveApplication(Ad ad) {
		

	}

	/** this method is used to read the data from "txt" file */
	private String readTxt() {
		// Reads the raw resource one byte at a time and returns it as text in the platform's
		// default charset; on IOException it returns the bytes read so far.
		InputStream inputStream = getResources().openRawResource(R.raw.idad);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}

}
