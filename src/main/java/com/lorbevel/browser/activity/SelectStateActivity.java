/*
 * Screen the country picker opens for India, where the user picks a state. The state is turned
 * into a city name and a news language in SettingsStore before the main browser opens. Row taps
 * store the selected index; continue reads it back, checks connectivity and that a row is chosen,
 * then maps the state name to a language. Skip stores All India and runs the same mapping. The
 * network receiver feeds the connected flag between onResume and onPause. While it reports
 * offline, both buttons swap the list for a no-connection panel that retry can dismiss.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.micromaxinfo.browser.R;
import app.cache.SettingsStore;
import app.util.AppUtils;

import java.util.ArrayList;

public class SelectStateActivity extends AppCompatActivity {
    ListView stateList;
    LinearLayout stateContainer;
    LinearLayout noConnectionContainer;
    Button continueButton;
    /**
     * Set only by the network receiver. It is false until the receiver's first report, so skip and
     * continue show the offline panel until then.
     */
    boolean connected;
    SettingsStore settings;
    Button skipButton;
    /**
     * Index of the tapped row, -1 for none. Continue refreshes it from the stored position before
     * using it.
     */
    Integer selectedState = -1;
    Button retryButton;
    StateAdapter stateAdapter;
    ArrayList<String> states;

    private final NetworkReceiver networkReceiver = new NetworkReceiver() {
        @Override
        public void onNetworkChanged(boolean connected) {
            SelectStateActivity.this.connected = connected;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(getApplicationContext());
        setContentView(R.layout.activity_select_state);
        stateContainer = (LinearLayout) findViewById(R.id.statelist);
        noConnectionContainer = (LinearLayout) findViewById(R.id.no_connection);
        retryButton = (Button) findViewById(R.id.retryButton);
        continueButton = (Button) findViewById(R.id.continueButton);
        skipButton = (Button) findViewById(R.id.skipButton);
        stateList = (ListView) findViewById(R.id.stateList);
        Window window = getWindow();
        View decorView = window.getDecorView();

        // The light-status-bar flag exists from API 23 (M) and darkens the status-bar icons so
        // they stay visible on white. Older versions get a gray bar and cleared UI flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.WHITE);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.setStatusBarColor(Color.GRAY);
            decorView.setSystemUiVisibility(0);
        }

        AppUtils.isBrandedBuild();
        skipButton.setBackgroundColor(this.getResources().getColor(R.color.micromax_orange));
        continueButton.setBackgroundColor(this.getResources().getColor(R.color.micromax_orange));
        retryButton.setBackgroundColor(this.getResources().getColor(R.color.micromax_orange));

        // Index 0 is All India. Stored positions index into this list, so its order must stay
        // fixed once positions have been saved. Each name must match a case label below exactly to
        // get its own language.
        states = new ArrayList<String>();
        states.add("All India");
        states.add("Andhra Pradesh");
        states.add("Bihar");
        states.add("Delhi NCR Region");
        states.add("Gujarat");
        states.add("Karnataka");
        states.add("Kerala");
        states.add("Madhya Pradesh");
        states.add("Maharashtra");
        states.add("Orissa");
        states.add("Punjab");
        states.add("Rajasthan");
        states.add("Tamil Nadu");
        states.add("Telangana");
        states.add("Uttar Pradesh");
        states.add("West Bengal");

        stateAdapter = new StateAdapter(states, SelectStateActivity.this);
        stateList.setAdapter(stateAdapter);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connected) {
                    // The switch reads the city name back right after storing All India; with that
                    // value it lands on the English case.
                    settings.setNewCityName("All India");
                    // This language table is repeated in the continue handler. A mapping change
                    // must be made in both switches, or skip and continue will disagree.
                    switch (settings.getNewCityName()) {
                        case "Andhra Pradesh":
                        case "Telangana": {
                            settings.setNewLanguageName("Telugu");
                            break;
                        }
                        case "Bihar":
                        case "Uttar Pradesh": {
                            settings.setNewLanguageName("Hindi");
                            break;
                        }
                        case "Tamil Nadu": {
                            settings.setNewLanguageName("Tamil");
                            break;
                        }
                        case "Karnataka": {
                            settings.setNewLanguageName("Kannada");
                            break;
                        }
                        case "Kerala": {
                            settings.setNewLanguageName("Malayalam");
                            break;
                        }
                        case "West Bengal": {
                            settings.setNewLanguageName("Bengali");
                            break;
                        }
                        case "Maharashtra": {
                            settings.setNewLanguageName("Marathi");
                            break;
                        }
                        case "Gujarat": {
                            settings.setNewLanguageName("Gujarati");
                            break;
                        }
                        case "Orissa": {
                            // Orissa and Punjab depend on the stored news option. "pv" in any
                            // case, such as "PV", gives Hindi; anything else gives the regional
                            // language. A null news option would throw here.
                            if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                                settings.setNewLanguageName("Hindi");
                            } else {
                                settings.setNewLanguageName("Odia");
                            }
                            break;
                        }
                        case "Punjab": {
                            if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                                settings.setNewLanguageName("Hindi");
                            } else {
                                settings.setNewLanguageName("Punjabi");
                            }
                            break;
                        }
                        // These four names get English. United Kingdom and Other Indian States are
                        // not rows in this screen's list.
                        case "All India":
                        case "Delhi NCR Region":
                        case "United Kingdom":
                        case "Other Indian States": {
                            settings.setNewLanguageName("English");
                            break;
                        }
                        // Madhya Pradesh and Rajasthan, the two rows with no case of their own,
                        // fall here and get Hindi.
                        default: {
                            settings.setNewLanguageName("Hindi");
                            break;
                        }
                    }
                    // Marks the user as first-time before leaving; the continue path does the
                    // same.
                    settings.setFirstTimeUsers(true);
                    Intent homePage = new Intent(SelectStateActivity.this, BrowserMainActivity.class);
                    // This is the same extra value the country screen sends on its direct paths to
                    // the main activity.
                    homePage.putExtra("changeCountry", 36);
                    finish();
                    startActivity(homePage);
                } else {
                    stateContainer.setVisibility(View.GONE);
                    noConnectionContainer.setVisibility(View.VISIBLE);
                }

            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only reflects the receiver's last report; it does not check the network
                // itself.
                if (connected) {
                    stateContainer.setVisibility(View.VISIBLE);
                    noConnectionContainer.setVisibility(View.GONE);
                } else {
                    stateContainer.setVisibility(View.GONE);
                    noConnectionContainer.setVisibility(View.VISIBLE);

                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored position is the source of truth; a tap in this session has already
                // saved it.
                selectedState = settings.getStateSelectedPosition();

                // Connectivity is checked before the selection, so offline users see the panel
                // even when nothing is picked.
                if (connected) {
                    if (selectedState == -1) {
                        Toast.makeText(getApplicationContext(), "Select a State to continue!", Toast.LENGTH_LONG).show();
                    } else {
                        settings.setFirstTimeUsers(true);
                        Intent homePage = new Intent(SelectStateActivity.this, BrowserMainActivity.class);
                        // "Others" is compared case-insensitively and stored as All India; any
                        // other row name is stored as it stands.
                        if (states.get(selectedState).equalsIgnoreCase("Others")) {
                            settings.setNewCityName("All India");
                        } else {
                            settings.setNewCityName(states.get(selectedState));
                        }

                        // For example, Telangana at index 13 stores city Telangana and, through
                        // the case it shares with Andhra Pradesh, language Telugu.
                        switch (settings.getNewCityName()) {
                            case "Andhra Pradesh":
                            case "Telangana": {
                                settings.setNewLanguageName("Telugu");
                                break;
                            }
                            case "Bihar":
                            case "Uttar Pradesh": {
                                settings.setNewLanguageName("Hindi");
                                break;
                            }
                            case "Tamil Nadu": {
                                settings.setNewLanguageName("Tamil");
                                break;
                            }
                            case "Karnataka": {
                                settings.setNewLanguageName("Kannada");
                                break;
                            }
                            case "Kerala": {
                                settings.setNewLanguageName("Malayalam");
                                break;
                            }
                            case "West Bengal": {
                                settings.setNewLanguageName("Bengali");
                                break;
                            }
                            case "Maharashtra": {
                                settings.setNewLanguageName("Marathi");
                                break;
                            }
                            case "Gujarat": {
                                settings.setNewLanguageName("Gujarati");
                                break;
                            }
                            case "Orissa": {
                                if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                                    settings.setNewLanguageName("Hindi");
                                } else {
                                    settings.setNewLanguageName("Odia");
                                }
                                break;
                            }
                            case "Punjab": {
                                if (settings.getNewsOption().equalsIgnoreCase("pv")) {
                                    settings.setNewLanguageName("Hindi");
                                } else {
                                    settings.setNewLanguageName("Punjabi");
                                }
                                break;
                            }
                            case "All India":
                            case "Delhi NCR Region":
                            case "United Kingdom":
                            case "Other Indian States": {
                                settings.setNewLanguageName("English");
                                break;
                            }
                            default: {
                                settings.setNewLanguageName("Hindi");
                                break;
                            }
                        }
                        finish();
                        // The extra is attached after finish() but before startActivity, which is
                        // the call that sends the intent.
                        homePage.putExtra("changeCountry", 36);
                        startActivity(homePage);

                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    noConnectionContainer.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * Adapter for the state rows. It ticks the row whose index matches the stored position, and a
     * tap writes the new position.
     */
    private class StateAdapter extends BaseAdapter {
        ArrayList<String> states;
        Context context;
        LayoutInflater inflater;

        public StateAdapter(ArrayList<String> states, Context context) {
            this.states = states;
            this.context = context;
        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the state name.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only without a recycled row. A reused row gets its tag, text and listener
            // rebound below.
            if (view == null) {
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.selectstaterow, null);
            }

            TextView stateName = (TextView) view.findViewById(R.id.stateText);
            ImageView checkButton = (ImageView) view.findViewById(R.id.checkButton);
            LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.itemText);

            // Only the row matching the stored position gets the selected icon; -1 leaves every
            // row unselected.
            if (i == settings.getStateSelectedPosition()) {
                AppUtils.isBrandedBuild();
                checkButton.setImageResource(R.drawable.mic_done_venus_blue_24px);
            } else {
                checkButton.setImageResource(R.drawable.ic_done_white_24px);
            }
            itemContainer.setTag(i);
            stateName.setText(states.get(i));
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Unlike the country screen, a tap saves the position with no connectivity
                    // check; the connection gate sits on continue and skip.
                    selectedState = (Integer) view.getTag();
                    settings.setStateSelectedPosition(selectedState);

                    // Rebinds every row so the selected icon moves to the tapped one.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // An IllegalArgumentException from unregistering a receiver that is not registered is
            // swallowed.
            BrowserApplication.from(this).unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException exception) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context and paired with the unregister in onPause.
        BrowserApplication.from(this).registerReceiver(networkReceiver, filter);
    }
}
