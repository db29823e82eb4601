/*
 * Shows the saved caller image, switches CallService on and off, and opens ImageActivity to choose
 * a new image. The image path comes from the "imagepath" key in the private "imagedata"
 * preferences, which ImageActivity writes and onResume reads each time this screen comes back to
 * the front. The toggle button's label stands for the service state and is set again from
 * CallService.isRunning in onCreate and onResume. onCreate and every button click request an
 * interstitial ad, which onReceiveAd shows once it has loaded.
 */
package iplay.fullscreencallerid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class gives the functionality to service.afer clicking on on or off
 * button it will start and stop the service
 */

public class MainActivity extends Activity implements AdListener {
	ImageView image;
	TextView settings;
	Button status, exit;
	Uri mImageCaptureUri;
	private String mPath;
	Button imagepick;
	/**
	 * onActivityResult checks for this code: only a result with code 1 is treated as an image
	 * result, and any other code gives the "Image not selected" toast.
	 */
	private int CAMERA_REQUEST = 1;
	private Bitmap mBitmap = null;
	InterstitialAd interstitialAds = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The ad unit id comes from a raw resource, and the first ad is requested right away, so
		// it can appear over the main screen at launch.
		interstitialAds = new InterstitialAd(this, readTxt());
		interstitialAds.setAdListener(this);
		AdRequest adr = new AdRequest();
		interstitialAds.loadAd(adr);

		// initilize all the views

		imagepick = (Button) findViewById(R.id.imgpicktext);
		settings = (TextView) findViewById(R.id.settings);
		image = (ImageView) findViewById(R.id.image);
		status = (Button) findViewById(R.id.status);
		exit = (Button) findViewById(R.id.exit);
		// The label names the action the button will take: "Off" while the service runs and "On"
		// while it does not.
		if (CallService.isRunning(getApplicationContext())) {
			status.setText("Off");
		} else {
			status.setText("On");

		}
		// Changing font face of text view
		Typeface font = Typeface.createFromAsset(getAssets(), "anudrg.ttf");
		Typeface font1 = Typeface.createFromAsset(getAssets(),
				"dynalightregular.otf");
		settings.setTypeface(font);
		imagepick.setTypeface(font1);
		status.setTypeface(font1);
		exit.setTypeface(font1);

		// this button open pop up screen from where the user can  choose image
		// either from galary or from camera
		imagepick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AdRequest adr = new AdRequest();
				interstitialAds.loadAd(adr);
				Intent myIntent = new Intent(MainActivity.this,
						ImageActivity.class);
				startActivity(myIntent);

			}
		});
		status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// this method will on or off the service
				AdRequest adr = new AdRequest();
				interstitialAds.loadAd(adr);
				// The branch reads the label text instead of asking the service, so it relies on
				// onCreate and onResume having set it; a label other than "On" or "Off" does
				// nothing.
				if (status.getText().equals("On")) {
					status.setText("Off");

					Intent myIntent = new Intent(MainActivity.this,
							CallService.class);
					startService(myIntent);
					Toast.makeText(getApplicationContext(), "startservice",
							Toast.LENGTH_SHORT).show();
				} else if (status.getText().equals("Off")) {
					status.setText("On");
					Intent myIntent = new Intent(MainActivity.this,
							CallService.class);
					stopService(myIntent);
					Toast.makeText(getApplicationContext(), "stopservice",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdRequest adr = new AdRequest();
				interstitialAds.loadAd(adr);
				// finish() closes only this screen, and a started CallService keeps running
				// because stopService is not called.
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label is set again here because the service may have started or stopped while this
		// screen was away, for example when OnBootReceiver started it.
		if (CallService.isRunning(getApplicationContext())) {
			status.setText("Off");
		} else {
			status.setText("On");

		}
		SharedPreferences preferences = getSharedPreferences("imagedata",
				Context.MODE_PRIVATE);
		// A saved path is made into a drawable straight from the file, and createFromPath returns
		// null when the file can't be decoded, which leaves no background; with no path, the
		// bundled placeholder drawable is shown.
		if (preferences.getString("imagepath", null) != null) {
			Drawable d1 = Drawable.createFromPath(preferences.getString(
					"imagepath", null));
			image.setBackgroundDrawable(null);
			image.setBackgroundDrawable(d1);

		} else {
			Drawable d1 = getResources().getDrawable(R.drawable.unknown);
			image.setBackgroundDrawable(null);
			image.setBackgroundDrawable(d1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences preferences = getSharedPreferences("imagedata",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = null;
		// Any other request code, whatever the result code, goes to the toast branch, because the
		// result code is not checked here.
		if (requestCode == CAMERA_REQUEST) { // from camera

			if (data != null) {
				mImageCaptureUri = data.getData();
				mPath = getRealPathFromURI(mImageCaptureUri); // from Gallery

				if (mPath == null)
					mPath = mImageCaptureUri.getPath(); // from File Manager
				if (mPath != null) {

					Bitmap bitmap = BitmapFactory.decodeFile(mPath);

					mBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					prefsEditor = preferences.edit();
					prefsEditor.putString("imagepath", mPath);
				}

				try {
					// The full-size image loaded through the content resolver replaces the 100x100
					// copy made above; if loading fails, mBitmap keeps its previous value.
					mBitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), mImageCaptureUri);
					Log.d("image", mBitmap + "");
				} catch (FileNotFoundException e) {
					Log.d("Exception", "FileNotFoundException");
					e.printStackTrace();
				} catch (IOException e) {
					Log.d("Exception", "IOException");
					e.printStackTrace();
				}
				image.setBackgroundDrawable(null);
				Drawable d = new BitmapDrawable(getResources(), mBitmap);
				image.setBackgroundDrawable(d);

				prefsEditor.commit();

			}

		} else

		{
			Toast.makeText(getApplicationContext(), "Image not selected ", 3000)
					.show();

		}
	}

	/**
	 * Gets the MediaStore file path for a content URI through a managed cursor, which the activity
	 * closes on its own. It returns null when the query gives no cursor, and getColumnIndexOrThrow
	 * throws if the DATA column is missing.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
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

	/**
	 * This is the same reader as in ImageActivity: the raw resource's bytes become a string in the
	 * default charset, cut short at any IOException.
	 */
	private String readTxt() {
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
