/*
 * Shows the text passed in the "Codes" intent extra in one TextView, and closes the screen from
 * the action-bar back item.
 */
package com.norvidor.localizakids;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class CodesActivity extends Activity 
{
	private TextView textViewCodes;
	private String mCodes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codes);
		
		loadActivityParameters();
		
		
		textViewCodes = (TextView)findViewById(R.id.textViewCodes);
		
		textViewCodes.setText(mCodes);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.codes, menu);
		return true;
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
		 // Calls finish and then still hands the item to the superclass.
		 if (item.getItemId() == R.id.action_back) 
		 {
		        finish();
		 }
		 return super.onOptionsItemSelected(item);
	 }
	 
	 protected void loadActivityParameters()
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null) 
			{
				mCodes = extras.getString("Codes");
			}
		}

}
