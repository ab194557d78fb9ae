/*
 * Checks single screens against the local back-end: the codes screen, the avatar switcher, the
 * change-password form and the add-family-member form. Local checks are asserted before any server
 * answer is needed, and server outcomes are read from the alert each screen shows. The
 * addFamilyMember helper resolves the server URL that ApiManager instances share, then fills the
 * form and submits it, leaving the caller to read the alert. Results are checked again through
 * ApiManager calls, so the back-end's state proves what the screen sent.
 */
package com.norvidor.localizakids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppSetup {

	@Test
	public void codesShowsItsExtraAndBackFinishes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodesActivity.class).putExtra("Codes", "7016-AB");
		CodesActivity activity = Robolectric.buildActivity(CodesActivity.class, intent).setup().get();
		assertEquals("7016-AB", ((TextView) activity.findViewById(R.id.textViewCodes)).getText().toString());
		// The back menu item must finish the screen.
		shadowOf(activity).clickMenuItem(R.id.action_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextImageCyclesThroughTheTwelveAvatars() {
		AddFamilyMemberActivity activity = Robolectric.buildActivity(AddFamilyMemberActivity.class).setup().get();
		ImageSwitcher switcher = activity.findViewById(R.id.imageSwitcher1);
		// Thirteen slots: the twelve avatars plus one more click to show the wrap-around.
		int[] shown = new int[13];
		for (int i = 0; i < 13; i++) {
			if (i > 0) {
				activity.findViewById(R.id.buttonNextImage).performClick();
			}
			// Robolectric's ViewAnimator shadow keeps its own displayed child, so the switcher loads
			// each image into the view it takes as the next one
			shown[i] = shadowOf(((ImageView) switcher.getNextView()).getDrawable()).getCreatedFromResId();
		}
		for (int i = 0; i < 12; i++) {
			// Avatar i must be coche_(7016 + i); for example i = 3 gives coche_7019.
			assertEquals(activity.getResources().getIdentifier("coche_" + (7016 + i), "drawable", activity.getPackageName()), shown[i]);
		}
		// The twelfth click goes back to the first avatar.
		assertEquals(R.drawable.coche_7016, shown[12]);
	}

	@Test
	public void changePasswordChecksTheNewPasswordBeforeTheServer() {
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// With empty fields the alert names the missing new password before any server call.
		activity.findViewById(R.id.buttonAccept).performClick();
		assertEquals(activity.getString(R.string.no_new_password_typed), alertMessage());

		((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("nueva1");
		((EditText) activity.findViewById(R.id.editTextPasswordConfirm)).setText("nueva2");
		activity.findViewById(R.id.buttonAccept).performClick();
		// Different new and confirm passwords are rejected locally as well.
		assertEquals(activity.getString(R.string.passwords_doesnt_match), alertMessage());
	}

	static AddFamilyMemberActivity addFamilyMember(String user, String password, String code, String name) {
		// Without this the screen's API calls would have no server URL to go to.
		new ApiManager().getServerURL(user, password);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFamilyMemberActivity.class)
				.putExtra("User", user).putExtra("Password", password);
		AddFamilyMemberActivity activity = Robolectric.buildActivity(AddFamilyMemberActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_text_child_code)).setText(code);
		((EditText) activity.findViewById(R.id.edit_text_child_name)).setText(name);
		((EditText) activity.findViewById(R.id.edit_text_child_phone)).setText("600000999");
		activity.findViewById(R.id.buttonAddFamilyMember).performClick();
		return activity;
	}

	@Test
	public void addFamilyMemberLinksTheDeviceAndAsksForAReload() {
		// The accented name is stored without accents below, so the app strips them before
		// sending.
		AddFamilyMemberActivity activity = addFamilyMember("elena@example.com", "elena123", "356000000000201", "Lucía Peña");
		assertEquals(activity.getString(R.string.family_member_created), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the alert finishes the screen with RELOAD_DEVICES, which tells the map to
		// reload its devices.
		assertEquals(AddFamilyMemberActivity.RELOAD_DEVICES, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// Reads the account's devices back from the server to check what the screen sent.
		Terminal added = new ApiManager().getTerminalList("elena@example.com", "elena123", activity, null).get(0);
		assertEquals("Lucia Pena", added.getNombre());
		assertEquals("600000999", added.getTelefono());
		// the first avatar shown, coche_7016, is sent as icon code 7016
		assertTrue(added.getImageURL().endsWith("/7016.png"));
	}

	@Test
	public void addFamilyMemberShowsEachError() {
		// A wrong password gives the permissions error.
		AddFamilyMemberActivity activity = addFamilyMember("elena@example.com", "mal", "356000000000202", "Ana");
		assertEquals(activity.getString(R.string.error_permisions_creating_family_member), alertMessage());
		// This code belongs to a device already linked to another account.
		activity = addFamilyMember("elena@example.com", "elena123", "356000000000301", "Ana");
		assertEquals(activity.getString(R.string.error_permisions_joining_family), alertMessage());
		// An unknown device code gives the generic error, and the screen stays open.
		activity = addFamilyMember("elena@example.com", "elena123", "000", "Ana");
		assertEquals(activity.getString(R.string.error_creating_family_member), alertMessage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void changePasswordChangesItOnTheServer() {
		ApiManager api = new ApiManager();
		api.getServerURL("marta@example.com", "marta123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("username", "marta@example.com");
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("otra");
		((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("marta456");
		((EditText) activity.findViewById(R.id.editTextPasswordConfirm)).setText("marta456");
		activity.findViewById(R.id.buttonAccept).performClick();
		// A wrong current password is caught by the server and nothing changes.
		assertEquals(activity.getString(R.string.wrong_password), alertMessage());

		((EditText) activity.findViewById(R.id.editTextCurrentPassword)).setText("marta123");
		activity.findViewById(R.id.buttonAccept).performClick();
		assertEquals(activity.getString(R.string.password_changed_succesfully), alertMessage());
		// After the change, only the new password is accepted.
		assertEquals("OK", api.verifyUser("marta@example.com", "marta456"));
		assertEquals("WRONG PASSWORD", api.verifyUser("marta@example.com", "marta123"));
	}
}
