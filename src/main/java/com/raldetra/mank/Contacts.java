/*
 * Lists the contacts of one stored entity. onCreate reads the entity id from the launching intent,
 * then getData loads that entity's property/value rows, groups the values by property name and
 * pairs them up by position into ContactModel rows for the ContactAdapter. The background is
 * either a bundled image or a blurred image that Glide loads from a stored preference. The Up
 * button reopens the stored dashboard activity.
 */
package com.raldetra.mank;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raldetra.mank.adapter.ContactAdapter;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.model.ContactModel;
import com.raldetra.mank.utils.EntityUtils;

import java.util.ArrayList;

public class Contacts extends ActionBarActivity {
    ContactAdapter adapter;
	int id;
	ListView view=null;
	ArrayList<ContactModel> contacts;
	RelativeLayout outerLayout;
	boolean dashboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar. setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Contacts");
		bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		setContentView(R.layout.simple_list);
		view=(ListView)findViewById(android.R.id.list);
		outerLayout = (RelativeLayout) findViewById(R.id.outerlayout1);

		// Getting the background image
		ImageView background = (ImageView) findViewById(R.id.background);
		// A preference value equal to its own default, "background", means nothing was stored, so
		// the bundled image is used; any other value is handed to Glide as the image source and
		// blurred.
		SharedPreferences settings = getSharedPreferences("background", MODE_PRIVATE);
		// Getting the shared preferences
		String restoredText = settings.getString("background", "background");
		Log.d("BACKGROUND", "BACKGROUND " + restoredText);
		if (restoredText.equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			Glide.with(getApplicationContext()).load(restoredText)
					.bitmapTransform(new BlurTransformation(getApplicationContext(), 25, 1))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(background);
		}
		// Fetching the values from intent
		if(getIntent().hasExtra("id")){
			try{
				// The dashboard passes the id as a string. When the extra is an int instead,
				// getStringExtra gives null, parseInt throws NumberFormatException, and the catch
				// reads it as an int. Without an id extra, id stays 0 and getData shows the empty
				// toast.
				id = Integer.parseInt(getIntent().getStringExtra("id"));
			}
			catch(NumberFormatException e){
				id =getIntent().getIntExtra("id",0);
				e.printStackTrace();
			}
		}


		// ---- check if the from intent or from dashboard
		if(getIntent().hasExtra("dashboard")){
			dashboard=getIntent().getBooleanExtra("dashboard", false);
		}

		contacts=getData();
		adapter=new ContactAdapter(this, R.layout.splprofile_listitem, contacts);
		view.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// Handle the menu item selected in menu
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			DashBoardItems();
			break;
		
		case R.id.action_refresh:
			Toast.makeText(this, "Action refresh selected", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void DashBoardItems(){
		MySQLiteHelper db=new MySQLiteHelper(this);
		db.open();
		String dashboard_name=db.getDashboardItems();
		db.close();
		DashBoard_Select dashboardSelect=new DashBoard_Select();
		Class activityClass=dashboardSelect.DashBoard_Activity(dashboard_name);
		Intent i = new Intent(getApplicationContext(), activityClass);
		startActivity(i);

	}

	private ArrayList<ContactModel> getData() {
		ArrayList<ContactModel> contacts=new ArrayList<ContactModel>();
		// Zero means no id; in that case no query is made and the returned list is empty.
		if(id!=0){
			MySQLiteHelper mySQLiteHelper=new MySQLiteHelper(this);
			mySQLiteHelper.open();
			Cursor c=mySQLiteHelper.getEntityContents(id);

			ArrayList<String> properties=EntityUtils.getProperties(c);
			ArrayList<String> values=EntityUtils.getValues(c);
			ArrayList<String> imgs = null;
			ArrayList<String> names = null;
			ArrayList<String> descs = null;
			ArrayList<String> phnos = null;
			// The four lists exist only when at least one property row came back; with none, the
			// loop below does nothing, names stays null and the result is empty.
			if(properties!=null && properties.size() > 0){
				imgs = new ArrayList<String>();
				names = new ArrayList<String>();
				descs = new ArrayList<String>();
				phnos = new ArrayList<String>();
			}

			// properties and values are parallel lists from the same cursor, so index i pairs a
			// property name with its value; property names other than the four matched ones,
			// compared case-insensitively, are ignored.
			for(int i=0;i<properties.size();i++){
				String property=properties.get(i);
				if(property.equalsIgnoreCase("images")){
					imgs.add(values.get(i));
				}
				else if(property.equalsIgnoreCase("names")){
					names.add(values.get(i));
				}
				else if(property.equalsIgnoreCase("relations")){
					descs.add(values.get(i));
				}
				else if(property.equalsIgnoreCase("phones")){
					phnos.add(values.get(i));
				}
			}

			if(names!=null){
				// Contact j takes the j-th entry of each list, and the number of names decides how
				// many contacts exist. For example 3 names, 3 images and 2 phones give 3 contacts,
				// the last without a phone number, while a fourth image would be dropped.
				for (int j = 0;j<names.size();j++) {
					ContactModel contact = new ContactModel();
					if(imgs.size() > j)
					contact.setImage_url(imgs.get(j));
					if (names.size() > j)
					contact.setName(names.get(j));
					if (descs.size() > j)
					contact.setDesc(descs.get(j));
					if(phnos.size() > j)
					contact.setPhno(phnos.get(j));
					contacts.add(contact);
				}
			}
			c.close();
			mySQLiteHelper.close();
		}
		else{
			Toast.makeText(this, "details empty", Toast.LENGTH_LONG).show();
		}
		return  contacts;
	}
}
