/*
 * Shows a four-tile dashboard built from rows in the local database, then opens the activity a
 * tile points to when it is tapped. onCreate sets the background from a saved preference, reads up
 * to four rows into the tiles and the parallel actions/ids lists, and asks makeImageRequest for
 * each tile's icon. makeImageRequest uses Volley's cache or the network and gives each icon
 * rounded corners. onClick reads the lists by tile index, makes the tile border blink and starts
 * an Intent whose action is the row's target. If there are no rows the activity broadcasts a
 * message and finishes; otherwise it broadcasts that the flash screen can end.
 */
package com.raldetra.mank;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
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

public class DashBoard_sliced extends MyBaseActivity implements View.OnClickListener
{
	private ActionBar actionBar;

	/**
	 * Each tile has a title, a border layout and a button whose top compound drawable shows the
	 * icon; all twelve views send their clicks to onClick.
	 */
	TextView tileTitle1,tileTitle2,tileTitle3,tileTitle4;
	RelativeLayout tileBorder1,tileBorder2,tileBorder3,tileBorder4;
	TextView tileButton1,tileButton2,tileButton3,tileButton4;
	ImageView im1,im2,im3,im4;
	RelativeLayout touch1;

	/**
	 * Filled in onCreate with exactly four entries each, null where a tile has no row, so onClick
	 * can call get(0) to get(3) without going out of range.
	 */
	ArrayList<String> actions;
	ArrayList<String> ids;

	Animation animBlink,animMove;
	BitmapDrawable launcher = null;
	ImageView postimage;
	/**
	 * Both are set by onClick for the tapped tile and read at its end.
	 */
	Intent launchIntent = null;

	public enum Entity{MENU,LINK,GENERAL_PROFILE,SPECIAL_PROFILE,GALLERY,MAP,CONTACTS,MESSAGE};
	
	String target_class;
	Entity target;
	String appname;
	Animation background1,background2,background3,background4;
	private View mTarget;
	private YoYo.YoYoString rope;

	RelativeLayout dashboard_layout,animLayout;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_sliced);
        
        dashboard_layout = (RelativeLayout)findViewById(R.id.layout);
        ImageView background = (ImageView)findViewById(R.id.background);
		// The literal "background" is both the default and the marker for the bundled image; any
		// other stored string is handed to Glide as the image source.
		String restoredText = getSharedPreferences("background", MODE_PRIVATE).getString("background", "background");
		Log.d("BACKGROUND", "BACKGROUND " + restoredText);
		if (restoredText.equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			// DiskCacheStrategy.SOURCE keeps the downloaded data on disk, so later launches can
			// reuse it.
			Glide.with(getApplicationContext()).load(restoredText).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(background);
		}
		
		actionBar=getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);

		animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);

		appname = getString(R.string.app_name);
        
		// List navigation mode takes the place of the title hidden above.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		tileTitle1 = (TextView) findViewById(R.id.tx1);
		tileTitle2 = (TextView) findViewById(R.id.tx2);
		tileTitle3 = (TextView) findViewById(R.id.tx3);
		tileTitle4 = (TextView) findViewById(R.id.tx4);
		tileBorder1 = (RelativeLayout) findViewById(R.id.main1_layout);
		tileBorder2 = (RelativeLayout) findViewById(R.id.main2_layout);
		tileBorder3 = (RelativeLayout) findViewById(R.id.main3_layout);
		tileBorder4 = (RelativeLayout) findViewById(R.id.main4_layout);
		tileButton1 = (TextView) findViewById(R.id.button1);
		tileButton2 = (TextView) findViewById(R.id.button2);
		tileButton3 = (TextView) findViewById(R.id.button3);
		tileButton4 = (TextView) findViewById(R.id.button4);

		tileTitle1.setOnClickListener(this);tileTitle2.setOnClickListener(this);tileTitle3.setOnClickListener(this);tileTitle4.setOnClickListener(this);
		tileButton1.setOnClickListener(this);tileButton2.setOnClickListener(this);tileButton3.setOnClickListener(this);tileButton4.setOnClickListener(this);
		tileBorder1.setOnClickListener(this);tileBorder2.setOnClickListener(this);tileBorder3.setOnClickListener(this);tileBorder4.setOnClickListener(this);

		launcher=new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));

		// The database stays open across both branches and is closed only after the cursor has
		// been read and closed.
		MySQLiteHelper db=new MySQLiteHelper(this);
		db.open();
		{
			Cursor c=db.getDashboard();
			// A null cursor and a cursor with no first row are both treated as an empty dashboard.
			if(c == null || !c.moveToFirst())
			{
				Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
				intent.putExtra("message","Dashboard Empty!"+"\n"+"Please connect to internet and try again." );
				sendBroadcast(intent);
				// finish() does not return, so the code below still runs and closes the cursor and
				// database.
				finish();
			}
			else
			{
				actions=new ArrayList<String>();
				ids=new ArrayList<String>();
				// Loop index i is both the tile number minus one and the position in actions/ids,
				// so onClick can look up entry i for tile i+1. Each case advances the cursor once,
				// so tile i shows row i. Tiles past the last row stay empty and open nothing.
				for(int i=0;i<4;i++)
				{
					if(c.isAfterLast())
					{
						actions.add(null);
						ids.add(null);
						continue;
					}
					// The "target" column is later used as an Intent action in onClick, and "_id"
					// is passed along as the "id" extra.
					actions.add(c.getString(c.getColumnIndex("target")));
					ids.add(c.getString(c.getColumnIndex("_id")));
					switch (i)
					{
						case 0:
							tileTitle1.setText(c.getString(c.getColumnIndex("name")));
							tileButton1.setTypeface(EntityUtils.app_font);

							//Caching images
							makeImageRequest(1,c.getString(c.getColumnIndex("icon")));

							c.moveToNext();
							break;
						case 1:
							tileTitle2.setText(c.getString(c.getColumnIndex("name")));
							tileButton2.setTypeface(EntityUtils.app_font);

							makeImageRequest(2,c.getString(c.getColumnIndex("icon")));

							c.moveToNext();
							break;
						case 2:
							tileTitle3.setText(c.getString(c.getColumnIndex("name")));
							tileButton3.setTypeface(EntityUtils.app_font);

							makeImageRequest(3,c.getString(c.getColumnIndex("icon")));

							c.moveToNext();
							break;
						case 3:
							tileTitle4.setText(c.getString(c.getColumnIndex("name")));
							tileButton4.setTypeface(EntityUtils.app_font);

							makeImageRequest(4,c.getString(c.getColumnIndex("icon")));

							c.moveToNext();
							break;
					}
				}
				//Ending the flash screen
				Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
				// Sent only when at least one row was found; the empty branch sends its message
				// broadcast instead.
				intent.putExtra("finishFlash",true);
				sendBroadcast(intent);
			}
			// The cursor is closed before db.close() below.
			if(c != null)
				c.close();
		}
		db.close();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private String getWidthXHeight()
	{
		// Returns a string such as "h:1920w:1080" for a 1080 by 1920 portrait screen. API 13 and
		// later use Display.getSize; older versions use the deprecated getHeight and getWidth.
		Point size = new Point();
		WindowManager w = getWindowManager();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			w.getDefaultDisplay().getSize(size);
			return "h:"+size.y + "w:" + size.x;
		}
		else {
			Display d = w.getDefaultDisplay();
			return "h:"+d.getHeight() + "w:" + d.getWidth();
		}
	}

	//Overlaying the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	//Check the option selected from menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for the three items handled here; any other item gets the result of the
		// superclass.
		boolean ret=true;
		Log.d("","Inside the menu selected");
		System.out.println("Inside the menu selected");
		switch (item.getItemId())
		{
			case R.id.share:
				ShareClick();
				break;
			case R.id.action_about:
				ClickAbout();
				break;
			case R.id.action_disclaimer:
				ClickDisclaimer();
				break;
			default:
				ret=super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	//Share a link
	private void ShareClick()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The shared text is the app name from the string resources followed by a fixed store
		// link.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey please check new "+appname+" App:"+ "https://play.google.com/store/apps/details?id=com.raldetra.mank&hl=en");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	//Launch the Disclaimer Activity
	private void ClickDisclaimer()
	{
		Intent i = new Intent(getBaseContext(), Disclaimer_Click.class);
		startActivity(i);
	}

	//Launch the About Activity
	private void ClickAbout()
	{
		Intent i = new Intent(getBaseContext(), About_Click.class);
		startActivity(i);
	}

	/**
	 * Empty body; nothing in this class calls it or registers it as a listener.
	 */
	public void onAnimationEnd(Animation animation) {
	}

	//Implementing round corner bitmap images using volley library
	public Drawable makeImageRequest(final int no,String url)
	{
		// A cache hit decodes the stored bytes right away and returns the drawable. A cache miss
		// returns null at once and sets the icon later in the listener. The tile number 1 to 4
		// selects the button; any other number changes no button.
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		Drawable d = null;

		Cache cache = AppController.getInstance().getRequestQueue().getCache();
		// Looks up the raw response bytes that the request queue's cache holds under this URL.
		Cache.Entry entry = cache.get(url);
		if(entry != null)
		{
			//Cached
			try
			{
				// This constructor declares UnsupportedEncodingException, and it is the only call
				// in the try block that does, which is why the catch below is needed.
				new String(entry.data, "UTF-8");
				byte[] dataSet = entry.data;
				Bitmap bm = BitmapFactory.decodeByteArray(dataSet,0,dataSet.length);
				Bitmap nbm = getRoundedCornerBitmap(bm);
				d =  new BitmapDrawable(getResources(), nbm);
				// setCompoundDrawables draws with the bounds set on the drawable, so the icon
				// takes an 80 by 80 pixel box whatever the bitmap's own size.
				d.setBounds(0, 0, 80, 80);

				switch (no)
				{
					case 1:
						tileButton1.setCompoundDrawables(null, d, null, null);
						break;
					case 2:
						tileButton2.setCompoundDrawables(null, d, null, null);
						break;
					case 3:
						tileButton3.setCompoundDrawables(null, d, null, null);
						break;
					case 4:
						tileButton4.setCompoundDrawables(null, d, null, null);
						break;
				}
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			//Not cached
			imageLoader.get(url,new ImageLoader.ImageListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{	Log.e("Nzm", "Image Load Error: " + error.getMessage());  }

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
				{
					// Volley's ImageLoader may call onResponse first with a null bitmap when the
					// image is not yet in its memory cache, then again with the loaded bitmap;
					// this check skips that first call.
					if(response.getBitmap() != null)
					{
						Log.d("Nzm","non catched img width:" + response.getBitmap().getWidth());
						Bitmap bm = response.getBitmap();
						Bitmap nbm = getRoundedCornerBitmap(bm);
						Drawable rounded =  new BitmapDrawable(getResources(), nbm);
						rounded.setBounds(0, 0, 80, 80);
						switch (no)
						{
							case 1:
								tileButton1.setCompoundDrawables(null, rounded, null, null);
								break;
							case 2:
								tileButton2.setCompoundDrawables(null, rounded, null, null);
								break;
							case 3:
								tileButton3.setCompoundDrawables(null, rounded, null, null);
								break;
							case 4:
								tileButton4.setCompoundDrawables(null, rounded, null, null);
								break;
						}
					}
				}
			});
		}
		// Non-null only on the cache-hit path.
		return d;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	//Implementing click method
	@Override
	public void onClick(View v)
	{
		// The button, title and border of one tile map to the same index: tile 2 uses index 1 in
		// all three cases. The id extra is built by string concatenation, so a null id becomes the
		// text "null".
		switch (v.getId())
		{
		case R.id.button1:
			target_class =actions.get(0);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(0));

			// The border blinks even when the tile has no target and nothing is launched.
			tileBorder1.setVisibility(View.VISIBLE);
			tileBorder1.startAnimation(animBlink);
			break;
		case R.id.button2:
			target_class =actions.get(1);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(1));

			tileBorder2.setVisibility(View.VISIBLE);
			tileBorder2.startAnimation(animBlink);
			break;
		case R.id.button3:
			target_class =actions.get(2);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(2));

			tileBorder3.setVisibility(View.VISIBLE);
			tileBorder3.startAnimation(animBlink);
			break;
		case R.id.button4:
			target_class =actions.get(3);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(3));

			tileBorder4.setVisibility(View.VISIBLE);
			tileBorder4.startAnimation(animBlink);
			break;
		case R.id.tx1:
			target_class =actions.get(0);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(0));

			tileBorder1.setVisibility(View.VISIBLE);
			tileBorder1.startAnimation(animBlink);
			break;
		case R.id.tx2:
			target_class =actions.get(1);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(1));

			tileBorder2.setVisibility(View.VISIBLE);
			tileBorder2.startAnimation(animBlink);
			break;
		case R.id.tx3:
			target_class =actions.get(2);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(2));

			tileBorder3.setVisibility(View.VISIBLE);
			tileBorder3.startAnimation(animBlink);
			break;
		case R.id.tx4:
			target_class =actions.get(3);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(3));

			tileBorder4.setVisibility(View.VISIBLE);
			tileBorder4.startAnimation(animBlink);
			break;
		case R.id.main1_layout:
			target_class =actions.get(0);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(0));

			tileBorder1.setVisibility(View.VISIBLE);
			tileBorder1.startAnimation(animBlink);
			break;
		case R.id.main2_layout:
			target_class =actions.get(1);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(1));

			tileBorder2.setVisibility(View.VISIBLE);
			tileBorder2.startAnimation(animBlink);
			break;
		case R.id.main3_layout:
			target_class =actions.get(2);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(2));

			tileBorder3.setVisibility(View.VISIBLE);
			tileBorder3.startAnimation(animBlink);
			break;
		case R.id.main4_layout:
			target_class =actions.get(3);
			launchIntent =new Intent(target_class);
			launchIntent.putExtra("id", ""+ids.get(3));

			tileBorder4.setVisibility(View.VISIBLE);
			tileBorder4.startAnimation(animBlink);
			break;
		}
		// target_class is set only in the twelve cases above, so a click on any other view uses
		// the value left by an earlier click.
		if(target_class==null)
			return;
		// Marks the launched activity as opened from the dashboard.
		launchIntent.putExtra("dashboard",true);
		startActivity(launchIntent);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{
		// Makes a transparent ARGB_8888 bitmap the same size as the source and draws an opaque
		// rounded rectangle with a 5 px corner radius. SRC_IN then keeps source pixels only where
		// that rectangle has alpha. A 100 by 100 input gives a 100 by 100 output with transparent
		// corners. Only the alpha of the grey paint matters, not its colour.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, 5.0f, 5.0f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
