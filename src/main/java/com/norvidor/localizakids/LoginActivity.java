package com.norvidor.localizakids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The launcher: signs in against the back-end, keeps the credentials, starts BackgroundService and
 * opens the map.
 */
public class LoginActivity extends Activity {

	private EditText editTextEmail;
	private EditText editTextPassword;
	private ApiManager apiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		apiManager = new ApiManager();
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		Button buttonLogin = (Button) findViewById(R.id.buttonLogin);

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoginDataTask().execute(editTextEmail.getText().toString(), editTextPassword.getText().toString());
			}
		});
	}

	public class LoginDataTask extends AsyncTask<String, Void, String> {
		private String user;
		private String password;

		@Override
		protected String doInBackground(String... strings) {
			user = strings[0];
			password = strings[1];
			apiManager.getServerURL(user, password);
			return apiManager.verifyUser(user, password);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("OK")) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString("user", user);
				editor.putString("password", password);
				editor.commit();

				Intent service = new Intent(LoginActivity.this, BackgroundService.class);
				service.putExtra("user", user);
				service.putExtra("password", password);
				startService(service);

				startActivity(new Intent(LoginActivity.this, MapsActivity.class));
				finish();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
				alert.setMessage(getResources().getString(R.string.wrong_login));
				alert.setTitle(getResources().getString(R.string.app_name));
				alert.setPositiveButton("OK", null);
				alert.create().show();
			}
		}
	}
}
