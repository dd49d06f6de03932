/*
 * Scrapes an image search results page on a background task, downloads the image behind each of up
 * to 40 result items, scales each to half the screen size, and lets the user browse them by
 * buttons or horizontal swipes, set the shown one as wallpaper, or save it to the gallery. The
 * shared list alImage and the index count link the task to the handlers; onCreate must create the
 * list before starting the task, and both handlers return early while it is empty.
 */
package com.norsarex.salmankhanwallpapers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class SalmanKhanWallpapers extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	ProgressDialog pd;

	ImageView iv;
	ImageButton ibLeft, ibRight;
	Button bSave, bSetWallpaper;
	/**
	 * Touch-down coordinates go in x1/y1 and touch-up in x2/y2; only the horizontal difference
	 * decides a swipe.
	 */
	float x1, x2;
	float y1, y2;
	/**
	 * Half the display size; every downloaded bitmap is scaled to exactly this, so a 1080x1920
	 * display yields 540x960 images.
	 */
	int width, height;
	String siteUrl = "http://in.images.search.yahoo.com/search/images?p=Salman%27s%20kick%20Sherkhan";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salman_ki_jai_ho);

		iv = findViewById(R.id.iv);
		ibLeft = findViewById(R.id.ibLeft);
		ibRight = findViewById(R.id.ibRight);
		bSave = findViewById(R.id.bSave);
		bSetWallpaper = findViewById(R.id.bSetWallpaper);
		findViewById(R.id.rl).setOnTouchListener(this);
		bSetWallpaper.setOnClickListener(this);
		bSave.setOnClickListener(this);
		ibLeft.setOnClickListener(this);
		ibRight.setOnClickListener(this);
		pd = new ProgressDialog(this);

		alImage = new ArrayList<Bitmap>();

		height = getWindowManager().getDefaultDisplay().getHeight() / 2;
		width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		new MyTaskDetailed().execute(siteUrl);
	}

	String xPath = "";
	String xPath1 = "";
	boolean b = true;
	ArrayList<Bitmap> alImage;
	public String link;
	Bitmap bmp;
	/**
	 * Index of the image in alImage currently shown; it wraps at both ends of the list.
	 */
	int count = 0;

	@Override
	public void onClick(View v) {
		// Without this guard, get(count) would throw on an empty list before loading finishes or
		// when nothing decoded.
		if (alImage.isEmpty())
			return;
		switch (v.getId()) {
		case R.id.ibLeft:
			// Wraps backwards: with 5 images, pressing left at index 0 shows index 4.
			if (count == 0) {
				count = alImage.size() - 1;
				Log.d("", "" + count);
			} else {
				count--;
				Log.d("", "" + count);
			}
			iv.setImageBitmap(alImage.get(count));
			break;
		case R.id.ibRight:
			if (count == alImage.size() - 1) {
				count = 0;
				Log.d("", "" + count);
			} else {
				count++;
				Log.d("", "" + count);
			}
			iv.setImageBitmap(alImage.get(count));
			break;
		case R.id.bSetWallpaper:
			try {
				getApplicationContext().setWallpaper(alImage.get(count));
				Toast.makeText(getBaseContext(), "Wallpaper sucessfully saved.",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.bSave:
			// The index goes into the title, so saving image 3 stores it as "Salman Khan 3".
			MediaStore.Images.Media.insertImage(getContentResolver(),
					alImage.get(count), "Salman Khan " + count, "Salman Khan wallpaper");
			Toast.makeText(getBaseContext(), "Wallpaper saved to pictures.",
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * Minimum horizontal travel in pixels for a swipe: a 150 px left-to-right drag steps back like
	 * ibLeft, while a 60 px drag changes nothing.
	 */
	float THRESHOLD = 100;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (alImage.isEmpty())
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			Log.d("Touched Down", x1 + " " + y1);
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			if (x2 - x1 >= THRESHOLD) {
				if (count == 0) {
					count = alImage.size() - 1;
					Log.d("", "" + count);
				} else {
					count--;
					Log.d("", "" + count);
				}
				Log.d("Touched up", "Left to Right");
				iv.setImageBitmap(alImage.get(count));
			}
			if (x2 - x1 <= -1 * THRESHOLD) {
				if (count == alImage.size() - 1) {
					count = 0;
					Log.d("", "" + count);
				} else {
					count++;
					Log.d("", "" + count);
				}

				Log.d("Touched up", "Right to Left");
				iv.setImageBitmap(alImage.get(count));
			}
			break;

		}
		// Returning true consumes ACTION_DOWN, which is what makes the view deliver the matching
		// ACTION_UP here.
		return true;
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground fetches and decodes
	 * off it, and onPostExecute dismisses the dialog back on the UI thread.
	 */
	public class MyTaskDetailed extends
			AsyncTask<String, Integer, ArrayList<Bitmap>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setTitle("Please wait");
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(String... params) {
			HtmlCleaner htmlCleaner;
			CleanerProperties props;

			try {
				htmlCleaner = new HtmlCleaner();
				props = htmlCleaner.getProperties();
				/* Set some properties to non-default values */
				props.setAllowHtmlInsideAttributes(false);
				props.setAllowMultiWordAttributes(true);
				props.setRecognizeUnicodeChars(true);
				props.setUseCdataForScriptAndStyle(true);
				props.setOmitComments(true);

				URL url = new URL(params[0]);
				URLConnection con;
				InputStream is;
				Log.d("webget", "geturl");
				TagNode root = htmlCleaner.clean(url);
				Log.d("webget", "geturl");
				for (int i = 1; i <= 40; i++) {
					String xPath1 = "//*[@id='sres']/li[";
					String xPath2 = "]/a/img/@src";
					String in = String.valueOf(i);
					String xPath3 = xPath1 + in + xPath2;
					Log.d("in", in + "\n" + xPath3);
					Object[] statenode = root.evaluateXPath(xPath3);
					Log.d("lentgh", statenode.length + "");
					if (statenode.length > 0) {
						link = statenode[0].toString();
						Log.d("webget", link + "");
					}
					// Skips iterations until some item has yielded a link.
					if (null == link)
						continue;
					url = new URL(link);
					con = url.openConnection();
					is = con.getInputStream();
					bmp = BitmapFactory.decodeStream(is);
					is.close();
					// A stream that fails to decode leaves bmp null, and nothing is added.
					if (null != bmp) {
						bmp = Bitmap.createScaledBitmap(bmp, width, height,
								true);
						alImage.add(bmp);
					}
					Log.d("webget", "bmp");
				}
				// Returns the same list the click and touch handlers read, so the images are
				// already in alImage when onPostExecute runs.
				return alImage;
			} catch (Exception e) {
				Log.d("webget", "e\n" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Only a null result counts as failure; a load that found no images raises no message.
			if (null == result)
				Toast.makeText(getBaseContext(), "Loading failed.",
						Toast.LENGTH_LONG).show();
		}
	}
}
