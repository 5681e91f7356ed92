/*
 * Shows the images in mThumbIds one at a time and fills three banner slots with ads. The shared
 * static Var.ps holds the current position and Var.max the last valid index, and setImg is the one
 * place that turns Var.ps into the displayed bitmap and title. The previous and next buttons, the
 * slideshow thread (through handlerShow) and the menu all move or read that position. onCreate
 * must run initAdParams before initad, because initguoheadAd and its helpers read the fields of
 * Var.adinfo. The menu can also set the current image as the wallpaper or save it as a JPEG under
 * external storage.
 */
package com.selmetia.f;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetia.f14.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.madhouse.android.ads.AdManager;
import com.mt.airad.AirAD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class Main extends PubActivity
{
	protected ImageView imgView;
	/**
	 * Copy of Var.ps taken in setImg; the menu actions read it to pick the image that is on
	 * screen.
	 */
	protected Integer iNow = 0;
	protected ImageButton next;
	protected ImageButton pre;
	/**
	 * Picks which entry of Var.AdArray becomes Var.adinfo in initAdParams.
	 */
	protected int adnow = 0;
	/**
	 * Read by the slideshow thread and by handlerShow; it is cleared by a button press, by opening
	 * the menu and in onDestroy.
	 */
	protected boolean isAutoShow = false;
	protected Thread threadShow;
	LinearLayout layout1;
	/**
	 * The bitmap currently shown; setImg recycles it before decoding the next one, so only one
	 * full image is held at a time.
	 */
	Bitmap showBitmap=null;

	// what 3: advance the slideshow, what 4: ask about the wallpaper
	private Handler handlerShow = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The isAutoShow check drops steps already queued after the show was stopped. With 10
			// images Var.max is 9, so a step at position 9 shuffles the list and restarts at 0,
			// giving a new order on each pass.
			if (msg.what == 3 && isAutoShow) {
				if (Var.ps >= Var.max) {
					ShuffleImgs();
					Var.ps = 0;
				} else {
					Var.ps++;
				}
				setImg();
			} else if (msg.what == 4) {
				showDialog(getRs(R.string.WappuTitle), getRs(R.string.WappuMsg),
						getRs(R.string.confirm), getRs(R.string.cancel), Main.this);
			}
		}
	};

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			// Failures are only printed, and startup carries on.
			initAdParams();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Last valid index, for example 19 for 20 images; setImg and both buttons' wrap-around
		// depend on it, so it is set before the first setImg.
		Var.max = mThumbIds.length - 1;
		setContentView(R.layout.main);
		initvar();
		imgView = findViewById(R.id.imgView);
		setImg();
		pre = findViewById(R.id.igbPre);
		pre.getBackground().setAlpha(0);
		pre.setAlpha(150);
		pre.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				try {
					isAutoShow = false;
					// Wraps from the first image to the last.
					if (Var.ps <= 0) {
						Var.ps = mThumbIds.length - 1;
					}
					else {
						Var.ps--;
					}
					setImg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		pre.setAlpha(Var.ibtnVisitable);
		next = findViewById(R.id.next);
		next.getBackground().setAlpha(0);
		next.setAlpha(150);
		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				try {
					isAutoShow = false;
					if (Var.ps >= Var.max) {
						Var.ps = 0;
					} else {
						// The checks run before the increment and repeat every 50 positions.
						// Leaving positions 4, 54, 104… starts Airpush, and leaving 6, 56… posts a
						// notification built from Var.adinfo fields 3 and 4 joined by a colon.
						if (Var.ps % 50 == 4) {
							AirpushPub.CreateAirpush(Main.this);
						}
						
						if (Var.ps % 50 == 6) {
							showNotification(Main.this,
									Var.adinfo[3] + ":" + Var.adinfo[4]);
						}
						Var.ps++;
					}
					setImg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		next.setAlpha(Var.ibtnVisitable);

		// The centre button is set up but stays hidden.
		ImageButton button = findViewById(R.id.image_ImageView_Center);
		button.setImageResource(R.drawable.startsmall);
		button.getBackground().setAlpha(0);
		button.setAlpha(150);
		button.setVisibility(View.GONE);
		try {
			initad();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes from mThumbIds at Var.ps. The title shows a 1-based position, so position 0 of 20
	 * images reads "(1/20)".
	 */
	public void setImg()
	{
		recycle(showBitmap);
		showBitmap=readBitMap(this, mThumbIds[Var.ps]);
		imgView.setImageBitmap(showBitmap);
		iNow=Var.ps;
		setTitle(Var.Title + " (" + (iNow + 1) + "/" + (Var.max + 1) + ")");
	}

	public void ShuffleImgs() {
		// Arrays.asList is backed by the array itself, so the shuffle reorders mThumbIds in place.
		// Var.ps afterwards points into the new order.
		List<Integer> list = Arrays.asList(mThumbIds);

		Collections.shuffle(list);
		mThumbIds = list.toArray(new Integer[mThumbIds.length]);
	}

	/**
	 * Var.AD_Code lives in a static field, so the lookup runs once per process. The primary URL is
	 * tried first, then the backup URL, then the default code; a reply of "error" in any letter
	 * case moves on to the next source. Each entry of Var.AdArray is a colon-separated record
	 * whose field 0 selects the ad network.
	 */
	public void initAdParams() throws ClientProtocolException, IOException {

		if (Var.AD_Code == null) {

			String pgName = getPackageName();
			Var.AD_Code = getParam(Var.Url_AD, pgName).trim();
			if (Var.AD_Code.toLowerCase().equals("error")) {
				Var.AD_Code = getParam(Var.bak_url_ad, pgName).trim();
			}
			if (Var.AD_Code.toLowerCase().equals("error")) {
				Var.AD_Code = Var.Default_AD_Code;
			}
			Var.AdArray = Var.AD_Code.split(Var.AdArraySplit);

		}
		// Runs even when the code is already cached, so every new activity gets Var.adinfo again.
		Var.adinfo = Var.AdArray[adnow].split(":");
		if (!Var.adinfo[2].equals("0"))
			if (!Var.adinfo[2].equals("1")) {
			}
	}

	public void initvar() {
	}

	/**
	 * Clearing the flag and interrupting the thread both end the slideshow loop, whichever it is
	 * checking.
	 */
	protected void onDestroy() {
		isAutoShow = false;
		if (threadShow != null)
			threadShow.interrupt();
		super.onDestroy();
	}

	/**
	 * All three slots use the same Var.adinfo entry. Thread.sleep pauses the calling thread, here
	 * the UI thread inside onCreate, for 200 ms between slots.
	 */
	public void initad() throws ClientProtocolException, IOException,
			InterruptedException {

		LinearLayout layout = findViewById(R.id.adView4);
		initguoheadAd(layout, this);

		Thread.sleep(200);
		layout = findViewById(R.id.adView5);
		initguoheadAd(layout, this);
		Thread.sleep(200);
		layout = findViewById(R.id.adView6);
		initguoheadAd(layout, this);
	}

	public void initGoogle(LinearLayout layout) {
		// Field 1 of Var.adinfo is the ad unit id; the listener only logs whether an ad arrived or
		// failed.
		AdView adview = new AdView(this, AdSize.BANNER, Var.adinfo[1]);
		layout.addView(adview);
		adview.loadAd(new AdRequest());
		adview.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				Log.v("kafei", "gs");
			}

			@Override
			public void onPresentScreen(Ad arg0) {

			}

			@Override
			public void onLeaveApplication(Ad arg0) {

			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				Log.v("kafei", "gf");
			}

			@Override
			public void onDismissScreen(Ad arg0) {

			}
		});
	}

	/**
	 * Skips null and already-recycled bitmaps, so calling it twice or before the first image is
	 * harmless.
	 */
	public void recycle(Bitmap bmp){
		if(bmp!=null&&!bmp.isRecycled()){
			bmp.recycle();
			System.gc();
		}
	}
	/**
	 * RGB_565 needs 2 bytes per pixel instead of 4 for ARGB_8888, so a 1080×1920 image takes about
	 * 4 MB rather than 8 MB.
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}



	/**
	 * The second argument is the item id handled in onOptionsItemSelected, and the third sets
	 * display order. Opening the menu also stops the slideshow.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 7, 1, getRs(R.string.AutoShow))
				.setIcon(android.R.drawable.ic_popup_sync);
		menu.add(0, 6, 6, getRs(R.string.apps)).setIcon(
				android.R.drawable.ic_menu_gallery);
		menu.add(0, 2, 5, getRs(R.string.setWallpaper)).setIcon(
				android.R.drawable.ic_input_add);
		menu.add(0, 3, 2, getRs(R.string.about)).setIcon(
				android.R.drawable.arrow_down_float);
		menu.add(0, 4, 6, getRs(R.string.exit)).setIcon(
				android.R.drawable.ic_menu_help);
		isAutoShow = false;
		return true;
	}

	/**
	 * Acts on iNow, the image on screen, and returns false for every item.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		InputStream in;
		switch (item.getItemId()) {
			case 2 :
				try {
					in = getResources().openRawResource(mThumbIds[iNow]);
					// This decodes the full resource with default options rather than through
					// readBitMap.
					BitmapDrawable bmpDraw = new BitmapDrawable(in);
					in.close();
					Bitmap bmp = bmpDraw.getBitmap();
					setWallpaper(bmp);
					Show(getRs(R.string.confirm_cussess));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case 3 :
				in = getResources().openRawResource(mThumbIds[iNow]);
				BitmapDrawable bmpDraw = new BitmapDrawable(in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bmp = bmpDraw.getBitmap();
				// The file name uses the index, so image 4 is stored as a4.jpg and overwrites any
				// earlier save of it. The "success:" or "fail:" result string is shown to the
				// user.
				Show(storeImageToFile("a" + iNow + ".jpg", bmp));
				break;

			case 4 :
				showDialog(this);
				break;
			case 6:
				// Opens a store search for all apps of Var.marketdeveloper.
				Uri uri = Uri.parse("market://search?q=pub:"
						+ Var.marketdeveloper);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case 7:
				autoShow();
				break;
		}
		return false;
	}

	/**
	 * The thread posts one step every 3 s to handlerShow, which changes views on the UI thread; it
	 * ends once isAutoShow is false or the thread is interrupted.
	 */
	public void autoShow() {
		// A show already running ends here, so only one thread posts steps.
		if (threadShow != null)
			threadShow.interrupt();
		threadShow = new Thread(new Runnable()
		{
			public void run()
			{
				isAutoShow = true;
				while (isAutoShow) {
					try {
						Message msg = new Message();
						msg.what = 3;
						// Sleeping before sending means the first step comes 3 s after the show
						// starts.
						Thread.sleep(3000);
						handlerShow.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		threadShow.start();
	}

	protected String getSdcardDirectory() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * mkdir creates only the last directory level, so the parent must already exist.
	 */
	public void creatSDDir(String dirName) {
		File dir = new File(dirName);
		dir.mkdir();
	}

	protected String storeImageToFile(String filename, Bitmap bitmap) {

		if (!isFileExist(getSdcardDirectory() + Var.sdcardDir)) {
			creatSDDir(getSdcardDirectory() + Var.sdcardDir);

		}

		// The three parts are joined with no separator added, so Var.sdcardDir has to supply them.
		String path = getSdcardDirectory() + Var.sdcardDir + filename;
		File file = new File(path);

		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 100; try-with-resources closes the stream on every path.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "fail:" + e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "fail:" + e.toString();
		}
		return "success:" + path;
	}

	/**
	 * Uses ARGB_8888 when the drawable has transparency and RGB_565 when it is opaque, then draws
	 * it at its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false leaves the key to default handling as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(this);
		}
		return false;
	}

	public void initad(LinearLayout layout) {
		// Devices whose default locale country is CN always get AirAD; any other country falls
		// back to the network code in Var.adinfo.
		if (Locale.getDefault().getCountry().equals("CN"))
			layouairad(layout);
		else
			initguoheadAd(layout, this);

	}

	/**
	 * Holds the most recently created AirAD view.
	 */
	protected AirAD ad;

	public void layouairad(final LinearLayout layout) {
		ad = new AirAD(this);
		// Clears the slot first, so the AirAD view is its only child.
		layout.removeAllViews();
		ad.setBackgroundAutoHidden(true);
		layout.addView(ad);
		ad.setAirADListener(new AirAD.AirADListener() {

			@Override
			public void onAirADFailed() {
				Log.v("kafei", "onAirADFailed");

				// On either failure the slot is emptied and handed to initlimei.
				layout.removeAllViews();
				initlimei(layout);
			}

			@Override
			public void onAdReceivedFailed() {
				Log.v("kafei", "onAdReceivedFailed");
				layout.removeAllViews();
				initlimei(layout);
			}

			@Override
			public void onAdReceived() {
				Log.v("kafei", "onAdReceived");
				// This lookup hides the layout parameter and always targets adView4, whichever
				// slot received the ad. It is shown only when the network code in field 0 is "5".
				LinearLayout layout = findViewById(R.id.adView4);
				if (Var.adinfo != null && Var.adinfo[0].equals("5")) {
					layout.setVisibility(View.VISIBLE);
				} else
					layout.setVisibility(View.GONE);

			}

			@Override
			public void onAdContentWillShow() {
				Log.v("kafei", "onAdContentWillShow");
			}

			@Override
			public void onAdContentWillDismiss() {
				Log.v("kafei", "onAdContentWillDismiss");
			}

			@Override
			public void onAdContentLoadFinished() {
				Log.v("kafei", "onAdContentLoadFinished");
			}

			@Override
			public void onAdContentDidShow() {
				Log.v("kafei", "onAdContentDidShow");
			}

			@Override
			public void onAdContentDidDismiss() {
				Log.v("kafei", "onAdContentDidDismiss");
			}

			@Override
			public void onAdBannerWillShow() {
				Log.v("kafei", "onAdBannerWillShow");
			}

			@Override
			public void onAdBannerWillDismiss() {
				Log.v("kafei", "onAdBannerWillDismiss");
			}

			@Override
			public void onAdBannerDidShow() {
				Log.v("kafei", "onAdBannerDidShow");
			}

			@Override
			public void onAdBannerDidDismiss() {
				Log.v("kafei", "onAdBannerDidDismiss");
			}

			@Override
			public void onAdBannerClicked() {
				Log.v("kafei", "onAdBannerClicked");
			}
		});
	}

	public void initlimei(LinearLayout layout) {
	}

	public void initguoheadAd(LinearLayout layout, Context thiscontext) {
		layout.removeAllViews();

		// Codes other than 1, 5, 6 and 7 leave the slot empty after removeAllViews.
		if (Var.adinfo[0].equals("1"))
			initlimei(layout);
		else if (Var.adinfo[0].equals("5")) {
			// Field 1 holds the AirAD id, which is set globally before the view is created.
			AirAD.setGlobalParameter(Var.adinfo[1], false);
			layouairad(layout);
		}
		else if (Var.adinfo[0].equals("6"))
			inityidong(layout);
		else if (Var.adinfo[0].equals("7"))
			initGoogle(layout);
	}

	public void inityidong(LinearLayout layout) {
		// Field 1 holds two values split by '#': the text before the first '#' is the application
		// id, and the text after it is the ad space id. A value without '#' throws
		// ArrayIndexOutOfBoundsException on the second split.
		AdManager.setApplicationId(this, Var.adinfo[1].split("#")[0].trim());
		com.madhouse.android.ads.AdView adview = new com.madhouse.android.ads.AdView(
				this, null, 0, Var.adinfo[1].split("#")[1].trim(), 20, 0, false);
		layout.addView(adview);
	}
}
