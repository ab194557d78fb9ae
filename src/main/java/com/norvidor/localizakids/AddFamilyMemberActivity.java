/*
 * Collects a code, a name and a phone number for a new family member, plus an icon chosen by
 * cycling through a fixed set of images, and sends them to the account through ApiManager on a
 * background task. The login user and password come from the launching intent's extras and travel
 * with every request. The next-image button moves currentIndex, and the add button turns that
 * index into the member's icon code. A result of "1" shows a confirmation whose OK sets
 * RELOAD_DEVICES and closes the screen; other results show an error dialog and keep the screen
 * open.
 */
package com.norvidor.localizakids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class AddFamilyMemberActivity extends Activity {
	
	/**
	 * Result code passed to setResult after a successful add, so the calling screen can tell it
	 * should refresh its device list.
	 */
	public static final int RELOAD_DEVICES = 11;
	
	private Button buttonAdd;
	private Button buttonCancel;
	private Button buttonNextImage;
	private EditText editTextFamilyMemberCode;
	private EditText editTextFamilyMemberName;
	private EditText editTextFamilyMemberPhone;
	/**
	 * Filled from the "User" and "Password" extras; both stay null when the intent has no extras,
	 * and are passed as they are to the API call.
	 */
	private String mUser;
	private String mPassword;
	/**
	 * Kept so the anonymous listeners and the inner task can build dialogs on this activity.
	 */
	private Activity currentActivity;
	private ApiManager mApiManager;
	
	private ImageSwitcher imageSwitcher;
	
	 /**
	  * Twelve icons in order; a position in this array is what currentIndex walks through and what
	  * the add button turns into the icon code.
	  */
	 int imageIds[]={R.drawable.coche_7016,R.drawable.coche_7017,R.drawable.coche_7018
			 ,R.drawable.coche_7019,R.drawable.coche_7020,R.drawable.coche_7021
			 ,R.drawable.coche_7022,R.drawable.coche_7023,R.drawable.coche_7024
			 ,R.drawable.coche_7025,R.drawable.coche_7026,R.drawable.coche_7027
	  };

	int imageCount = imageIds.length;
	/**
	 * Index of the icon now on screen; starts at 0 to match the first image set in onCreate.
	 */
	int currentIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family_member);
		
		currentActivity = this;
		
		// Must run before any add request, since the task reads mUser and mPassword.
		loadActivityParameters();
		
		mApiManager = new ApiManager();
		  
		imageSwitcher =(ImageSwitcher)findViewById(R.id.imageSwitcher1);
	    // The switcher asks this factory for the views it flips between; each one fills its frame
	    // and stretches the image to fit.
	    imageSwitcher.setFactory(new ViewSwitcher.ViewFactory(){

	      @Override
	      public View makeView() {
	       ImageView myView = new ImageView(getApplicationContext());
	       myView.setScaleType(ImageView.ScaleType.FIT_XY);
	       myView.setLayoutParams(new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	       return myView;
	      } 
	     });

	    Animation in = AnimationUtils.loadAnimation(this,
	      android.R.anim.slide_in_left);
	    Animation out = AnimationUtils.loadAnimation(this,
	      android.R.anim.slide_out_right);
	   
	    imageSwitcher.setInAnimation(in);
	    imageSwitcher.setOutAnimation(out);

	    // Shows the first icon so the display matches currentIndex 0 before any click.
	    imageSwitcher.setImageResource(imageIds[0]);
		
		editTextFamilyMemberCode = (EditText) findViewById(R.id.edit_text_child_code);
		editTextFamilyMemberName = (EditText) findViewById(R.id.edit_text_child_name);
		editTextFamilyMemberPhone = (EditText) findViewById(R.id.edit_text_child_phone);
		buttonAdd = (Button) findViewById(R.id.buttonAddFamilyMember);
		buttonCancel = (Button) findViewById(R.id.buttonCancelFamilyMember);
		buttonNextImage =(Button)findViewById(R.id.buttonNextImage);		
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strCode = editTextFamilyMemberCode.getText().toString();
				String strName = editTextFamilyMemberName.getText().toString();
				// Replaces lower-case accented vowels and ñ with plain letters, so "José Muñoz"
				// becomes "Jose Munoz"; upper-case accented letters are left as typed.
				strName = strName.replaceAll("á", "a");
				strName = strName.replaceAll("é", "e");
				strName = strName.replaceAll("í", "i");
				strName = strName.replaceAll("ó", "o");
				strName = strName.replaceAll("ú", "u");
				strName = strName.replaceAll("ñ", "n");
				String strPhone = editTextFamilyMemberPhone.getText().toString();
				// The icon code is the index plus 7016, the number of the image shown. For example,
				// index 0 gives 7016 and index 11 gives 7027.
				FamilyMember newFamilyMember = new FamilyMember(strCode, strName, strPhone, currentIndex+7016);
				BeginCreateFamilyMember(newFamilyMember);
			}
		});
		
		buttonNextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Steps forward and wraps: from index 11 the increment gives 12, which equals
				// imageCount and resets to 0, so the first icon shows again.
				currentIndex++;
				if (currentIndex == imageCount) {
					currentIndex = 0;
				}
				
				 imageSwitcher.setImageResource(imageIds[currentIndex]);
				 Log.i("localiza info", "Index: " + currentIndex);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_family_member, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_back) {
			finish();
		}
		// Still hands the item to the superclass after finish, so other items keep their default
		// handling.
		return super.onOptionsItemSelected(item);
	}
	
	protected void loadActivityParameters() {
		   Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mUser = extras.getString("User");
				mPassword = extras.getString("Password");
			}	
		}
	
	/**
	 * Each call builds and runs a new task, so every tap on the add button sends its own request.
	 */
	public void BeginCreateFamilyMember(FamilyMember familyMember) {
		CreateFamilyMemberDataTask createFamilyMemberDataTask = new CreateFamilyMemberDataTask();
	    createFamilyMemberDataTask.execute(familyMember);
	}
	
	public class CreateFamilyMemberDataTask extends AsyncTask<FamilyMember, Void, String> {
		/**
		 * Built with the activity as its context; shown in onPreExecute and dismissed once the
		 * result arrives.
		 */
		private final ProgressDialog dialog = new ProgressDialog(AddFamilyMemberActivity.this);
		
		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Procesando. Espere por favor...");
			this.dialog.show();
		}
		
		@Override
		protected String doInBackground(FamilyMember... arg0) {
			Log.v("LocalizaMovil", "CreateFamilyMemberDataTask");
			// Stays "-1" when the call throws, which lands in the generic error branch of
			// onPostExecute.
			String result = "-1";
			try {
				// Runs off the UI thread; the return value is turned into its string form so
				// onPostExecute can compare it with "1", "3" and "4".
				result = String.valueOf(mApiManager.associateDeviceInAccount(mUser, mPassword, arg0[0]));
			} catch (Exception e) {
				Log.e("LocalizaMovil", "Excepcion DownloadInitialTerminalDataTask" + e.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			try {
				
				// Closed first so the progress dialog does not stay on screen under the result
				// dialog.
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
				
				// Success case; the dialog cannot be cancelled, so the screen closes only through
				// its OK button.
				if (result.equals("1")) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(currentActivity);
					alertBuilder.setMessage(getResources().getString(R.string.family_member_created));
					alertBuilder.setTitle(getResources().getString(R.string.app_name));
					alertBuilder.setCancelable(false);
					
					alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							Intent data = new Intent();
			        		// The intent carries no data; only the result code tells the caller to
			        		// reload.
			        		setResult(RELOAD_DEVICES, data);
			        		finish();
						}
					});
					
					AlertDialog alert = alertBuilder.create();
					alert.show();
				} else if (result.equals("3")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
					alert.setMessage(getResources().getString(R.string.error_permisions_creating_family_member));
					alert.setTitle(getResources().getString(R.string.app_name));
					alert.setPositiveButton("OK", null);
					alert.setCancelable(false);
					alert.create().show();
				} else if (result.equals("4")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
					alert.setMessage(getResources().getString(R.string.error_permisions_joining_family));
					alert.setTitle(getResources().getString(R.string.app_name));
					alert.setPositiveButton("OK", null);
					alert.setCancelable(false);
					alert.create().show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
					alert.setMessage(getResources().getString(R.string.error_creating_family_member));
					alert.setTitle(getResources().getString(R.string.app_name));
					alert.setPositiveButton("OK", null);
					alert.setCancelable(false);
					alert.create().show();
				}
			} catch (Exception e) {
				// Failures while building the dialogs are only logged, and the screen stays open.
				Log.e("localizaMovil", "Excepcion onPostExecute CreateFamilyMemberDataTask" + e.getMessage());
			}
		}
	}
}
