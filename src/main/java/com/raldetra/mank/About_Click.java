/*
 * Shows an about screen with two tappable web links and an Up button. onCreate fills the two
 * TextViews from HTML anchor markup. The Up action reads the stored dashboard name from the
 * database and starts whichever activity DashBoard_Select returns for it.
 */
package com.raldetra.mank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetra.mank.data.MySQLiteHelper;

public class About_Click extends ActionBarActivity {


    RelativeLayout about_layout;
    TextView ripples, trletz;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_click);

        // Show the Up button in the action bar.
        ActionBar bar= getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar. setDisplayHomeAsUpEnabled(true);
        bar.setTitle("About");


        trletz = (TextView) findViewById(R.id.trletz);
        ripples = (TextView) findViewById(R.id.ripples);

        // Html.fromHtml turns the anchor into a URLSpan, but the span only reacts to taps once
        // LinkMovementMethod is set as the movement method.
        trletz.setClickable(true);
        trletz.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://app-home.example'>http://app-home.example</a>";
        trletz.setText(Html.fromHtml(text));

        ripples.setClickable(true);
        ripples.setMovementMethod(LinkMovementMethod.getInstance());
        String te = "<a href='http://www.studio-site.example'> http://studio-site.example </a>";
        ripples.setText(Html.fromHtml(te));

        Log.i("AboutScreen",  te );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up does not finish this activity; it starts the dashboard activity fresh and then
            // still falls through to the superclass handler.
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

    /**
     * Opens the activity that matches the stored dashboard.
    */
    private void DashBoardItems(){
        // The database is opened only long enough to read the dashboard name and is closed before
        // the activity lookup, so no connection stays open while the next screen starts.
        MySQLiteHelper db=new MySQLiteHelper(this);
        db.open();
        String dashboard_name=db.getDashboardItems();
        db.close();
        DashBoard_Select dashboardSelect=new DashBoard_Select();
        Class activityClass=dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), activityClass);
        startActivity(i);

    }
}
