/*
 * Shows a four-tile dashboard built from stored rows and launches the screen each tile names.
 * onCreate reads up to four rows from the dashboard cursor, writes each row's name to a label and
 * starts an icon load for its button. It keeps each row's target action and id in the parallel
 * lists actions and ids, indexed by tile. makeImageRequest takes icons from the Volley cache when
 * present and otherwise loads them asynchronously, rounding their corners with
 * getRoundedCornerBitmap before setting them as top drawables. onClick maps any view of a tile to
 * its index and starts an Intent built from that tile's action string, while the options menu
 * offers share, disclaimer and about.
 */
package com.raldetra.mank;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.YoYo;
import com.raldetra.mank.app.AppController;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.utils.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DashBoardRight_List extends MyBaseActivity implements View.OnClickListener {
	public enum Entity {
		MENU, LINK, GENERAL_PROFILE, SPECIAL_PROFILE, GALLERY, MAP, CONTACTS, MESSAGE
	}

	 Entity target;
	/**
	 * Reused across clicks: each tile click replaces it, and onClick starts it.
	 */
	Intent i = null;
	RelativeLayout dashboard_layout;
	ImageView postimage;
	BitmapDrawable launcher = null;
	private ActionBar actionBar;
	String target_class;
	String appname;
	TextView b1, b2, b3, b4, t1, t2, t3, t4;
	RelativeLayout touch1, bdr1, bdr2, bdr3, bdr4;
	Animation background1, background2, background3, background4;
	Animation animMove;
	ImageView im1, im2, im3, im4;
	/**
	 * Parallel per-tile lists that always hold four entries after a non-empty load, with null for
	 * tiles that had no row.
	 */
	ArrayList<String> actions,ids;
	Animation animBlink;
	private YoYo.YoYoString rope;
	private View mTarget;
	RelativeLayout animLayout;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_right_list);
		dashboard_layout=(RelativeLayout)findViewById(R.id.layout);

		// Getting the background image
		ImageView background=(ImageView)findViewById(R.id.background);
		SharedPreferences settings = getSharedPreferences("background", MODE_PRIVATE);
		// Getting the shared preferences
		String restoredText = settings.getString("background", "background");
		Log.d("BACKGROUND", "BACKGROUND " + restoredText);
		// The default value means no stored image, as in the other screens; here the Glide image
		// is shown unblurred and only its source is disk-cached.
		if (restoredText.equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			Glide.with(getApplicationContext()).load(restoredText)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(background);

		}

		// Uses the platform action bar in list navigation mode with its title hidden.
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		appname = getString(R.string.app_name);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		t1 = (TextView) findViewById(R.id.tx1);
		t2 = (TextView) findViewById(R.id.tx2);
		t3 = (TextView) findViewById(R.id.tx3);
		t4 = (TextView) findViewById(R.id.tx4);
		bdr1 = (RelativeLayout) findViewById(R.id.main1_layout);
		bdr2 = (RelativeLayout) findViewById(R.id.main2_layout);
		bdr3 = (RelativeLayout) findViewById(R.id.main3_layout);
		bdr4 = (RelativeLayout) findViewById(R.id.main4_layout);
		b1 = (TextView) findViewById(R.id.button1);
		b2 = (TextView) findViewById(R.id.button2);
		b3 = (TextView) findViewById(R.id.button3);
		b4 = (TextView) findViewById(R.id.button4);
		// End of buttons loading from xml
		// Set onCLick listener
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		t3.setOnClickListener(this);
		t4.setOnClickListener(this);

		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		bdr1.setOnClickListener(this);
		bdr2.setOnClickListener(this);
		bdr3.setOnClickListener(this);
		bdr4.setOnClickListener(this);

		launcher = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_launcher));

		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		Cursor c = db.getDashboard();

		// A null or empty cursor skips the tile setup entirely, leaving actions and ids null.
		if(c!=null && c.moveToFirst()) {

			actions = new ArrayList<String>();
			ids = new ArrayList<String>();

			// There are exactly four tiles: rows after the fourth are never read, and missing rows
			// fill the lists with null so indexes 0 to 3 stay valid. For example two rows give
			// actions [a, b, null, null].
			for (int i = 0; i < 4; i++) {
				// Tiles past the last row stay empty and open nothing
				if (c.isAfterLast()) {
					actions.add(null);
					ids.add(null);
					continue;
				}
				actions.add(c.getString(c.getColumnIndex("target")));
				ids.add(c.getString(c.getColumnIndex("_id")));

				// Each case fills tile i+1 and advances the cursor, so the isAfterLast check above
				// sees the next row on the next pass.
				switch (i) {
					case 0:
						t1.setText(c.getString(c.getColumnIndex("name")));
						b1.setTypeface(EntityUtils.app_font);
						makeImageRequest(1, c.getString(c.getColumnIndex("icon")));
						c.moveToNext();
						break;
					case 1:
						t2.setText(c.getString(c.getColumnIndex("name")));
						b2.setTypeface(EntityUtils.app_font);
						makeImageRequest(2, c.getString(c.getColumnIndex("icon")));
						c.moveToNext();
						break;
					case 2:
						t3.setText(c.getString(c.getColumnIndex("name")));
						b3.setTypeface(EntityUtils.app_font);
						makeImageRequest(3, c.getString(c.getColumnIndex("icon")));
						c.moveToNext();
						break;
					case 3:
						t4.setText(c.getString(c.getColumnIndex("name")));
						b4.setTypeface(EntityUtils.app_font);
						makeImageRequest(4, c.getString(c.getColumnIndex("icon")));
						c.moveToNext();
						break;
				}
			}
			// A successful load broadcasts finishFlash=true. The empty branch instead broadcasts a
			// message and finishes this activity, so onClick never runs with null lists.
			Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
			intent.putExtra("finishFlash", true);
			sendBroadcast(intent);
		}else{
			Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
			intent.putExtra("message", "Dashboard Empty!\nPlease connect to internet and try again.");
			sendBroadcast(intent);
			finish();
		}
		// The cursor may be null here, hence the check before closing.
		if (c != null)
			c.close();
		db.close();
	}

	/**
	 * Returns the default display size as text, using getSize on API 13 and later and the
	 * deprecated getWidth/getHeight before that; a 1080 by 1920 portrait display gives
	 * "h:1920w:1080".
	 */
	@SuppressLint("NewApi")
	private String getWidthXHeight() {
		Point size = new Point();
		int measuredWidth = 0;
		int measuredHeight = 0;
		WindowManager w = getWindowManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			w.getDefaultDisplay().getSize(size);
			measuredWidth = size.x;
			measuredHeight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			measuredWidth = d.getWidth();
			measuredHeight = d.getHeight();
		}
		String val = "h:" + measuredHeight + "w:" + measuredWidth;
		return val;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the three known items count as handled; anything else returns what the superclass
		// reports.
		boolean handled = true;
		Log.d("", "Inside the menu selected");
		System.out.println("Inside the menu selected");
		int id = item.getItemId();

		switch (id) {
		case R.id.share:
			ShareClick();
			break;

		case R.id.action_disclaimer:
			ClickDisclaimer();
			break;
		case R.id.action_about:
			ClickAbout();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	private void ShareClick() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// Hands plain text with the app name and a store link to whatever app handles ACTION_SEND.
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Hey please check new "+appname+" App:https://play.google.com/store/apps/details?id=com.raldetra.mank&hl=en");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	private void ClickDisclaimer() {
		Intent i = new Intent(getBaseContext(), Disclaimer_Click.class);
		startActivity(i);
	}

	private void ClickAbout() {
		Intent i = new Intent(getBaseContext(), About_Click.class);
		startActivity(i);
	}

	public void onAnimationEnd(Animation animation) {

	}

	// ----------- download and show an image on a dashboard button.
	public Drawable makeImageRequest(final int no, String url) {
		// no is the tile number 1 to 4 whose button gets the icon; other values set nothing. The
		// drawable is returned only on a cache hit; on the network path the icon arrives later in
		// the listener and null is returned.
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		Drawable d = null;
		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// A cached entry's bytes are decoded synchronously, so an icon already fetched once shows
		// without waiting for the request queue.
		Cache.Entry entry = cache.get(url);
		if(entry != null){
			//Completes the request using Cache.
			try {
				String data = new String(entry.data, "UTF-8");
				Bitmap bm=BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
				Bitmap nbm = getRoundedCornerBitmap(bm);
				d = new BitmapDrawable(getResources(), nbm);
				// setCompoundDrawables draws with the drawable's own bounds, so this 80 by 80 box
				// is the size at which the icon appears.
				d.setBounds(0, 0, 80, 80);
				switch(no){
					case 1:b1.setCompoundDrawables(null,d,null,null);
						break;
					case 2:b2.setCompoundDrawables(null,d,null,null);
						break;
					case 3:b3.setCompoundDrawables(null,d,null,null);
						break;
					case 4:b4.setCompoundDrawables(null,d,null,null);
						break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else{
			//Completes the request using ImageLoader.
			imageLoader.get(url, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Nzm", "Image Load Error: " + error.getMessage());
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					if (response.getBitmap() != null) {
						Log.d("Nzm", "non catched img width:"+response.getBitmap().getWidth());
						Bitmap bm  = response.getBitmap();
						Bitmap nbm = getRoundedCornerBitmap(bm);
						Drawable d = new BitmapDrawable(getResources(), nbm);
						d.setBounds(0, 0, 80, 80);
						switch(no){
							case 1:b1.setCompoundDrawables(null,d,null,null);
								break;
							case 2:b2.setCompoundDrawables(null,d,null,null);
								break;
							case 3:b3.setCompoundDrawables(null,d,null,null);
								break;
							case 4:b4.setCompoundDrawables(null,d,null,null);
								break;
						}
					}
				}
			});
		}
		return d;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Every clickable view of a tile resolves to the same index: button1, main1_layout and tx1
		// go to 0, and so on. Each case builds the Intent from the stored action string, passes
		// the row id as a string extra and blinks that tile's border.
		switch(v.getId()){
			case R.id.button1:
				target_class=actions.get(0);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(0) + "");
				bdr1.setVisibility(View.VISIBLE);
				bdr1.startAnimation(animBlink);
				break;

			case R.id.button2:
				target_class=actions.get(1);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(1)+"");
				bdr2.setVisibility(View.VISIBLE);
				bdr2.startAnimation(animBlink);
				break;

			case R.id.button3:
				target_class=actions.get(2);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(2)+"");
				bdr3.setVisibility(View.VISIBLE);
				bdr3.startAnimation(animBlink);
				break;

			case R.id.button4:
				target_class=actions.get(3);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(3)+"");
				bdr4.setVisibility(View.VISIBLE);
				bdr4.startAnimation(animBlink);
				break;


			case R.id.main1_layout:
				target_class=actions.get(0);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(0)+"");
				bdr1.setVisibility(View.VISIBLE);

				bdr1.startAnimation(animBlink);
				break;
			case R.id.main2_layout:
				target_class=actions.get(1);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(1)+"");
				bdr2.setVisibility(View.VISIBLE);
				bdr2.startAnimation(animBlink);
				break;
			case R.id.main3_layout:
				target_class=actions.get(2);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(2)+"");
				bdr3.setVisibility(View.VISIBLE);
				bdr3.startAnimation(animBlink);
				break;
			case R.id.main4_layout:
				target_class=actions.get(3);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(3)+"");
				bdr4.setVisibility(View.VISIBLE);
				bdr4.startAnimation(animBlink);
				break;
			case R.id.tx1:
				target_class=actions.get(0);
				 i = new Intent(target_class);
				i.putExtra("id", ids.get(0)+"");
				bdr1.setVisibility(View.VISIBLE);
				bdr1.startAnimation(animBlink);
				break;
			case R.id.tx2:
				target_class=actions.get(1);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(1)+"");
				bdr2.setVisibility(View.VISIBLE);
				bdr2.startAnimation(animBlink);
				break;
			case R.id.tx3:
				target_class=actions.get(2);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(2)+"");
				bdr3.setVisibility(View.VISIBLE);
				bdr3.startAnimation(animBlink);
				break;
			case R.id.tx4:
				target_class=actions.get(3);
				i = new Intent(target_class);
				i.putExtra("id", ids.get(3)+"");
				bdr4.setVisibility(View.VISIBLE);
				bdr4.startAnimation(animBlink);
				break;


			default:
				break;
		}
		// A tile with no dashboard row has a null action, so clicking it opens nothing.
		if (target_class == null)
			return;
		// The dashboard flag tells the started screen it was opened from here; Contacts reads it.
		i.putExtra("dashboard", true);
		startActivity(i);
	}
	/**
	 * Returns a copy of the bitmap at the same size with 5-pixel rounded corners made transparent.
	 * A rounded rectangle is painted first, then SRC_IN draws the bitmap only where that shape is
	 * opaque, so the paint color matters only for its alpha.
	 */
	public static  Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 5;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
