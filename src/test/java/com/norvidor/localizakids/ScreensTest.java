package com.norvidor.localizakids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppSetup {

	@Test
	public void codesShowsItsExtraAndBackFinishes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodesActivity.class).putExtra("Codes", "7016-AB");
		CodesActivity activity = Robolectric.buildActivity(CodesActivity.class, intent).setup().get();
		assertEquals("7016-AB", ((TextView) activity.findViewById(R.id.textViewCodes)).getText().toString());
		shadowOf(activity).clickMenuItem(R.id.action_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextImageCyclesThroughTheTwelveAvatars() {
		AddFamilyMemberActivity activity = Robolectric.buildActivity(AddFamilyMemberActivity.class).setup().get();
		ImageSwitcher switcher = activity.findViewById(R.id.imageSwitcher1);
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
			assertEquals(activity.getResources().getIdentifier("coche_" + (7016 + i), "drawable", activity.getPackageName()), shown[i]);
		}
		assertEquals(R.drawable.coche_7016, shown[12]);
	}

	@Test
	public void changePasswordChecksTheNewPasswordBeforeTheServer() {
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		activity.findViewById(R.id.buttonAccept).performClick();
		assertEquals(activity.getString(R.string.no_new_password_typed), alertMessage());

		((EditText) activity.findViewById(R.id.editTextNewPassword)).setText("nueva1");
		((EditText) activity.findViewById(R.id.editTextPasswordConfirm)).setText("nueva2");
		activity.findViewById(R.id.buttonAccept).performClick();
		assertEquals(activity.getString(R.string.passwords_doesnt_match), alertMessage());
	}
}
