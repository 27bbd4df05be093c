/*
 * Hosts the settings screens: onCreate adds the base SettingsFragment once, as the first
 * back-stack entry, and onBackPressed finishes the activity when only that entry remains,
 * otherwise popping the top screen.
 */
package com.lorbevel.browser.activity.Settings;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.micromaxinfo.browser.R;

public class SettingsActivity extends ThemableBrowserActivity {

	@Override
	public void onBackPressed() {
		int fragmentCount = getSupportFragmentManager().getBackStackEntryCount(); //returns fragments added on stack

		// A count of 1 means only the base entry is left; popping it would leave the container
		// empty, so the activity finishes instead.
		if (fragmentCount == 1)
			finish();
		else if ( fragmentCount > 1)
			getSupportFragmentManager().popBackStack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
		// On recreation the fragment manager restores the fragments itself, so adding again would
		// stack a duplicate.
		if (savedInstanceState != null) return;

		SettingsFragment fragment;
		fragment = new SettingsFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.settings_container, fragment);
		transaction.addToBackStack("Base Settings");
		transaction.commit();

	}
}
