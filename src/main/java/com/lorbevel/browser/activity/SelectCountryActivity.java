/*
 * First-run screen that lets the user pick a country from a fixed list and then routes on. The
 * adapter's click handler stores the chosen row index in SettingsStore, and the continue button
 * reads it back and maps it to a country by position in the same list. India leads to the state
 * picker. The other two countries save country and language and open the main browser, but only
 * while the network receiver reports a connection; otherwise an offline panel replaces the list
 * until retry sees one. The receiver is registered in onResume and unregistered in onPause.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.micromaxinfo.browser.R;
import app.cache.SettingsStore;
import app.util.AppUtils;

import java.util.ArrayList;

public class SelectCountryActivity extends AppCompatActivity {

    ListView countryList;
    private LinearLayout countryContainer;
    private LinearLayout noConnectionContainer;
    SettingsStore settings;
    Button continueButton;
    /**
     * Last row index picked, with -1 meaning none. Continue overwrites it from the stored
     * position, so the stored value, not this field, decides where the user goes.
     */
    Integer selectedCountry = -1;
    Button retryButton;
    CountryAdapter countryAdapter;
    ArrayList<String> countries;


    /**
     * Written only by the network receiver. It is false from creation until the receiver first
     * reports, so connection-gated steps treat that window as offline.
     */
    private boolean connected;
    private final NetworkReceiver networkReceiver = new NetworkReceiver() {
        @Override
        public void onNetworkChanged(boolean connected) {
            SelectCountryActivity.this.connected = connected;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(getApplicationContext());
        setContentView(R.layout.activity_country_state);
        continueButton = (Button) findViewById(R.id.continueButton);
        countryContainer = (LinearLayout) findViewById(R.id.countryLayout);
        noConnectionContainer = (LinearLayout) findViewById(R.id.noConnectionLayout);
        retryButton = (Button) findViewById(R.id.retryButton);
        countryList = (ListView) findViewById(R.id.stateList);

        AppUtils.isBrandedBuild();
        continueButton.setBackgroundColor(this.getResources().getColor(R.color.micromax_orange));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        // Row order matters: stored selection positions index into this list, so inserting or
        // reordering entries changes which country a saved position means. The adapter's flag
        // switch also matches these exact names.
        countries = new ArrayList<String>();
        countries.add("India");
        countries.add("Bangladesh");
        countries.add("Russia");

        countryAdapter = new CountryAdapter(countries, SelectCountryActivity.this);
        countryList.setAdapter(countryAdapter);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCountry = settings.getCountrySelectedPosition();
                // -1 means no row has been saved yet, for example when every tap so far happened
                // while offline.
                if(selectedCountry == -1){
                    Toast.makeText(getApplicationContext(),"Select a Country to continue!",Toast.LENGTH_LONG).show();
                }
                else {
                    // The India path has no connection check here; the state screen gates its own
                    // buttons on connectivity.
                    if (countries.get(selectedCountry).equalsIgnoreCase("India")) {
                        settings.setChangeCountry("India");
                        Intent listOfStates = new Intent( SelectCountryActivity.this, SelectStateActivity.class);
                        finish();
                        startActivity(listOfStates);
                    }else if(countries.get(selectedCountry).equalsIgnoreCase("Bangladesh")){
                        settings.setChangeCountry("Bangladesh");
                        // Bangladesh stores Bengali as both the language and the city name, with
                        // no state step.
                        settings.setNewLanguageName("Bengali");
                        settings.setNewCityName("Bengali");
                        if (connected) {
                            Intent homePage = new Intent(SelectCountryActivity.this, BrowserMainActivity.class);
                            // This is the same changeCountry extra value the state screen sends
                            // when it opens the main activity.
                            homePage.putExtra("changeCountry", 36);
                            finish();
                            startActivity(homePage);
                        } else {
                            countryContainer.setVisibility(View.GONE);
                            noConnectionContainer.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        // Any position that is neither India nor Bangladesh (in this list only
                        // Russia) stores the lowercase country name and English, and sets no city
                        // name.
                        settings.setChangeCountry("russia");
                        settings.setNewLanguageName("English");
                        if (connected) {
                            Intent homePage = new Intent(SelectCountryActivity.this, BrowserMainActivity.class);
                            homePage.putExtra("changeCountry", 36);
                            finish();
                            startActivity(homePage);
                        } else {
                            countryContainer.setVisibility(View.GONE);
                            noConnectionContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every saved selection, including the India path and the offline
                    // case where this screen stays open.
                    PushTopicManager pushTopicManager = new PushTopicManager(getApplicationContext());
                    pushTopicManager.subscribeCampaignTopics();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does not probe the network. It shows the list or the offline panel
                // according to the last state the receiver reported.
                if (connected) {
                    countryContainer.setVisibility(View.VISIBLE);
                    noConnectionContainer.setVisibility(View.GONE);
                } else {
                    noConnectionContainer.setVisibility(View.VISIBLE);
                    countryContainer.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Adapter over the country names. Selection state is not held here; it is read from
     * SettingsStore on every bind.
     */
    private class CountryAdapter extends BaseAdapter {
        ArrayList<String> countries;
        LayoutInflater inflater;
        Context context;

        CountryAdapter(ArrayList<String> countries, Context context) {
            super();
            this.countries = countries;
            this.context = context;
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the name, so callers that want the country
            // must index the list.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when there is no recycled row. A reused row keeps its old tag and
            // listener until they are overwritten below.
            if (view == null) {
                inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.selectcountryrow, null);
            }
            TextView stateName = (TextView) view.findViewById(R.id.stateText);
            ImageView checkButton = (ImageView) view.findViewById(R.id.checkButton);
            ImageView flag = (ImageView) view.findViewById(R.id.country_flag_image);
            LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.itemText);
            // Any name other than India or Bangladesh falls to the default branch and gets the
            // Russia flag.
            switch (countries.get(i)) {
                case "India": {
                    flag.setBackground(getResources().getDrawable(R.drawable.ic_india));
                }
                break;
                case "Bangladesh": {
                    flag.setBackground(getResources().getDrawable(R.drawable.ic_bangladesh));
                }
                break;
                default: {
                    flag.setBackground(getResources().getDrawable(R.drawable.ic_russia_icon));
                    break;
                }
            }
            // A row is checked when its index equals the stored position, so only the saved row
            // shows the check; with -1, no row does.
            if (i == settings.getCountrySelectedPosition()) {
                AppUtils.isBrandedBuild();
                checkButton.setImageResource(R.drawable.micromax_country_checked);
            } else {
                    checkButton.setImageResource(R.drawable.country_check_box);
            }
            // The tag carries the position into the click handler, because recycled row views are
            // rebound to different indices.
            itemContainer.setTag(i);
            stateName.setText(countries.get(i));
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedCountry = (Integer) view.getTag();
                    // An offline tap still updates selectedCountry but does not persist it, and it
                    // hides the list. Continue later reads the stored position, so such a tap does
                    // not count.
                    if (connected) {
                        settings.setCountrySelectedPosition(selectedCountry);
                    } else {
                        countryContainer.setVisibility(View.GONE);
                        noConnectionContainer.setVisibility(View.VISIBLE);
                    }

                    // Rebinds all rows so the check mark moves to the newly saved row.
                    notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is swallowed so pausing does not fail.
        try {
            BrowserApplication.from(this).unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException exception) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so onPause must unregister on that same context.
        // Pairing with onPause gives one registration per resume.
        BrowserApplication.from(this).registerReceiver(networkReceiver, filter);
    }
}
