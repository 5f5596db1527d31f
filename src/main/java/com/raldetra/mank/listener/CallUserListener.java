/*
 * When its view is clicked, opens the phone dialer with the number stored for one entity, looking
 * up that entity's properties in the database at click time.
 */
package com.raldetra.mank.listener;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.utils.EntityUtils;

import java.util.ArrayList;

public class CallUserListener implements View.OnClickListener {

	int id;
	Context con;

	public CallUserListener(int pos, Context vcon){
		id=pos;
		con=vcon;
	}
	@Override
	public void onClick(View v) {
		// An id of 0 means there is no entity, so the click does nothing.
		if(id!=0){
			MySQLiteHelper db = new MySQLiteHelper(con);
    		db.open();
    		Cursor c = db.getEntityContents(id);
    		ArrayList<String> properties=EntityUtils.getProperties(c);
    		ArrayList<String> values=EntityUtils.getValues(c);
    		c.close();
    		db.close();
    		String number="";
    		// Takes the value at the index where "phones" appears in the property list; with no
    		// such property, the dialer opens with an empty tel: URI.
    		int phone=properties.indexOf("phones");
    		if(phone>=0){
    			number=values.get(phone);
    		}
			Intent intent=new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+number)); 
			con.startActivity(intent);
		}
	}

}
