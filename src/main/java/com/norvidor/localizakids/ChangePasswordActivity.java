/*
 * Screen where the user changes the account password. The Accept button checks on the device that
 * the new password is not empty and matches its confirmation, then runs the server call on an
 * AsyncTask behind a progress dialog. The task maps the numeric response code to a message; only
 * on success does the dialog's button close the screen.
 */
package com.norvidor.localizakids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ChangePasswordActivity extends Activity 
{

	EditText editTextCurrentPassword;
	EditText editTextNewPassword;
	EditText editTextNewPasswordConfirm;
	ApiManager apiManager;
	Button buttonAccept;
	Button buttonCancel;
	
	/**
	 * Read from the "username" extra; it stays null if the activity was started without extras.
	 */
	String user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		loadActivityParameters();
		
		apiManager = new ApiManager();
		editTextCurrentPassword = (EditText)findViewById(R.id.editTextCurrentPassword);
		editTextNewPassword = (EditText)findViewById(R.id.editTextNewPassword);
		editTextNewPasswordConfirm = (EditText)findViewById(R.id.editTextPasswordConfirm);
		buttonAccept = (Button)findViewById(R.id.buttonAccept);
		buttonCancel = (Button)findViewById(R.id.buttonCancel);

		buttonAccept.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				 
				// The current password is not checked here; the server decides whether it is
				// right.
				if(editTextNewPassword.getText().toString().isEmpty())
				{
					ShowAlertDialog(getResources().getString(R.string.no_new_password_typed));
				}
				else
				{
					// Compares exact strings, so letter case and extra spaces both count.
					if(!editTextNewPassword.getText().toString().equals(editTextNewPasswordConfirm.getText().toString()))
					{
						ShowAlertDialog(getResources().getString(R.string.passwords_doesnt_match));
					}
					else
					{
						BeginChangePassword();
					}
				}
			}
		});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() 
		{
			

			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
	}
	
	void loadActivityParameters()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			user = extras.getString("username");
		}
	}
	
	public void BeginChangePassword()
	{
		new ChangePasswordDataTask().execute();
	}
	
	/**
	 * Runs inside doInBackground, so it is off the main thread while it reads the field texts and
	 * calls the server.
	 */
	int changePasswordProcedure()
	{
		return apiManager.changePassword(user, editTextCurrentPassword.getText().toString(), editTextNewPassword.getText().toString());
	}
	
	void ShowAlertDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setPositiveButton("OK", null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The second setPositiveButton replaces the plain "OK" button set above, so the dialog shows
	 * one button that closes the activity.
	 */
	void ShowAlertDialogWithButton(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setPositiveButton("OK", null);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.drawer_close), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				finish();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	 public class ChangePasswordDataTask extends AsyncTask<String, Void, String> 
	   {
			private final ProgressDialog dialog = new ProgressDialog(ChangePasswordActivity.this);
			private int response;
			
		   @Override
		   protected void onPreExecute() 
		   {
			   dialog.setMessage(getResources().getString(R.string.please_wait));
			   dialog.show();
		   }

		   @Override
		   protected String doInBackground(String... strings) 
		   {
			   try
			   {
				   
				   response =  changePasswordProcedure();
				   
				   return "";
			   }
			   catch(Exception ex)
			   {
				   // Any exception becomes the error code, which onPostExecute shows with the
				   // generic error message.
				   response = ApiManager.ERROR_RESPONSE_CODE;
				   return "";
			   }
		   }

		   @Override
		   protected void onPostExecute(String result) 
		   {
			   if (dialog.isShowing())
				 {
					 dialog.dismiss();
				 }
			   
			   // Success shows the dialog that closes the screen, a wrong current password gets
			   // its own message, and every other code gets the generic error.
			   switch(response)
			   {
			   		case ApiManager.OK_RESPONSE_CODE:
			   			ShowAlertDialogWithButton(getResources().getString(R.string.password_changed_succesfully));
			   			break;
			   		case ApiManager.WRONG_PASSWORD_RESPONSE_CODE:
			   			ShowAlertDialog(getResources().getString(R.string.wrong_password));
			   			break;
			   		default:
			   			ShowAlertDialog(getResources().getString(R.string.error_changing_password));
			   			break;
			   }
		   }
		  }
}
