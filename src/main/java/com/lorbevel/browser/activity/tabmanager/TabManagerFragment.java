/*
 * Tab-manager screen with two TabLayout tabs, position 0 for normal tabs and 1 for secret tabs.
 * Selecting a tab swaps a freshly built child fragment into R.id.contents and relabels the tab
 * with its store's count. The tab-layout position saved in SettingsStore chooses which list opens
 * first and is rewritten on every selection. The delete-all and new-tab buttons read it to pick
 * the store or mode they act on. onCreateView must run before anything else, since it sets
 * tabController, tabSettings and activity, which the other methods and the two package-level
 * dialog listeners read.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import app.util.AppUtils;
import app.cache.SettingsStore;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.TabEventListener;
import com.micromaxinfo.browser.R;

public class TabManagerFragment extends Fragment implements TabEventListener {


    private static final String TAG = TabManagerFragment.class.getSimpleName();
    /**
     * Replaced by a new instance each time showNormalTabs runs; null until then.
     */
    private NormalTabFragment normalFragment;
    private TabManagerAdapter secretAdapter;
    /**
     * Replaced by a new instance each time showSecretTabs runs; null until then.
     */
    private PrivateTabFragment secretFragment;
    private LinearLayout contentLayout;
    private ImageView backButton;
    private ImageView deleteAllButton;
    private ImageView newTabButton;
    private TabLayout tabLayout;
    private BrowserCallbacks tabController;
    private int selectedTab;
    private TabGridAdapter normalAdapter;
    private int initialMode;
    /**
     * Package-visible so DeleteAllConfirmListener and DismissDialogListener can dismiss it; a new
     * Dialog is assigned on every delete-all press.
     */
    Dialog dialog;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageView;
    /**
     * Package-visible because DeleteAllConfirmListener reads the saved position to choose which
     * store to clear.
     */
    SettingsStore tabSettings;
    Activity activity;

    @Override
    public void onTabSelected(int i) {

        // Each block runs only if its child fragment has ever been created, so both can run on one
        // call; each notifies its own adapter at i and refreshes that tab's count label.
        if (secretFragment != null && activity != null && isAdded()) {
            secretAdapter.notifyItemRemoved(i);
            int tabCount = tabController.getPrivateTabs().getCount();
            // The label is the resource string followed by the count in parentheses, for example "
            // (3)" for three tabs.
            tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + tabCount + ")");
        }

        if (normalFragment != null && activity != null && isAdded()) {
            normalAdapter.notifyItemRemoved(i);
            int tabCount = tabController.getNormalTabs().getCount();
            tabLayout.getTabAt(0).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + tabCount + ")");
        }

    }

    /**
     * This and the next two TabEventListener callbacks are left empty; only onTabSelected updates
     * this screen.
     */
    @Override
    public void onTabClosed(int i) {


    }

    @Override
    public void onTabsCleared() {


    }

    @Override
    public void onNewTab() {


    }


    public void showNormalTabs() {


        contentLayout.setBackground(activity.getResources().getDrawable(R.drawable.normal_tab_background));
        FragmentTransaction ft;
        // Each call builds a new child and replaces whatever R.id.contents holds, so switching
        // back and forth never reuses an old child fragment.
        if (getActivity() != null) {
            normalFragment = new NormalTabFragment();
            ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.contents, normalFragment, null);
            // commitAllowingStateLoss lets the swap go through even after state has been saved, at
            // the cost that the change may be lost on restore.
            ft.commitAllowingStateLoss();

            int tabCount = tabController.getNormalTabs().getCount();
            tabLayout.getTabAt(0).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + tabCount + ")");
        }
    }

    public void showSecretTabs() {


        contentLayout.setBackground(activity.getResources().getDrawable(R.drawable.private_tab_background));
        FragmentTransaction ft;
        if (getActivity() != null) {
            secretFragment = new PrivateTabFragment();
            ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.contents, secretFragment, null);
            ft.commitAllowingStateLoss();

            int tabCount = tabController.getPrivateTabs().getCount();
            tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + tabCount + ")");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        tabController = (BrowserCallbacks) getActivity();
        // The cast just above requires the host activity to implement BrowserCallbacks, or it
        // throws ClassCastException.
        tabSettings = SettingsStore.getInstance(getActivity());
        BrowserCallbacks tabController = this.tabController;
        if (tabController != null) {
            tabController.getActiveTabs();
        }
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_tab, container, false);

        // Read before either list is shown so the screen opens on the list saved last time.
        initialMode = tabSettings.getTabLayoutPosition();
        contentLayout = view.findViewById(R.id.content);
        backButton = view.findViewById(R.id.tab_manager_back);
        deleteAllButton = view.findViewById(R.id.tab_manager_delete_all);
        newTabButton = view.findViewById(R.id.tab_manager_new_tab);
        tabLayout = view.findViewById(R.id.tabLayout);
        contentLayout.setBackground(getResources().getDrawable(R.drawable.normal_tab_background));

        AppUtils.getTypeface();
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.micromax_orange));
        tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.micromax_orange));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Both labels get their counts up front, because only one show method runs below.
        int tabCount = this.tabController.getNormalTabs().getCount();
        tabLayout.getTabAt(0).setText(activity.getResources().getString(R.string.tab_manager_normal_tabs_text) + " (" + tabCount + ")");
        tabCount = this.tabController.getPrivateTabs().getCount();
        tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.tab_manager_secret_tab_text) + " (" + tabCount + ")");

        // select() runs before the selection listener is added further down, so it only moves the
        // indicator; the list itself comes from the direct show call.
        if (initialMode == 1) {
            showSecretTabs();
            if (tabLayout.getTabAt(initialMode) != null) {
                tabLayout.getTabAt(initialMode).select();
            }

        } else {
            showNormalTabs();
            if (tabLayout.getTabAt(initialMode) != null) {
                tabLayout.getTabAt(initialMode).select();
            }
        }

        // Built after the show call, so each adapter gets whichever child now exists; the child
        // for the mode not shown is still null here on a first create.
        this.normalAdapter = new TabGridAdapter(normalFragment, activity, tabController);
        this.secretAdapter = new TabManagerAdapter(secretFragment, activity, tabController);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 match no case and change nothing.
                selectedTab = tab.getPosition();
                switch (selectedTab) {
                    case 0:
                        // Saving after showing keeps the delete-all and new-tab buttons acting on
                        // the list now in view.
                        showNormalTabs();
                        (tabSettings).setTabLayoutPosition(selectedTab);

                        break;
                    case 1:
                        showSecretTabs();
                        (tabSettings).setTabLayoutPosition(selectedTab);

                        break;
                }
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // A fresh dialog and popup view are created on every press, and the button and
                    // message fields are overwritten to point into it.
                    dialog = new Dialog(activity);
                    View popupView = activity.getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(popupView);
                    confirmButton = popupView.findViewById(R.id.confirm_button);
                    cancelButton = popupView.findViewById(R.id.cancel_popup);
                    messageView = popupView.findViewById(R.id.message);


                    // The message names the list the confirm listener will clear, since both read
                    // the same saved position.
                    if ((tabSettings).getTabLayoutPosition() == 1) {
                        messageView.setText(R.string.tab_manager_delete_all_secret_message);

                    } else {
                        messageView.setText(R.string.tab_manager_delete_all_normal_message);
                    }

                    confirmButton.setOnClickListener(new DeleteAllConfirmListener(TabManagerFragment.this));
                    cancelButton.setOnClickListener(new DismissDialogListener(TabManagerFragment.this));
                    // The transparent background and width fit need the window; without one the
                    // dialog is never shown.
                    if (dialog != null && dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogHelper.fitDialogWidth(activity, dialog);
                        dialog.show();
                    }
                }
            }
        });

        newTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first argument is true for secret mode when the saved position is 1; the
                // other two arguments are the same in both branches.
                if ((tabSettings).getTabLayoutPosition() == 1) {
                    tabController.switchTabMode(true, null, true);
                } else {
                    tabController.switchTabMode(false, null, true);
                }
            }
        });


        return view;
    }


    @Override

    public void onDestroy() {
        super.onDestroy();
        // 0 is saved only while normalFragment is added; every other case, including when neither
        // child exists, saves 1.
        if (normalFragment != null && normalFragment.isAdded()) {
            (tabSettings).setTabLayoutPosition(0);

        } else {
            (tabSettings).setTabLayoutPosition(1);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (normalFragment != null && normalFragment.isAdded()) {
            (tabSettings).setTabLayoutPosition(0);
        } else {
            (tabSettings).setTabLayoutPosition(1);

        }

        // Closing any open delete-all dialog here keeps it from staying up over a paused screen.
        if (dialog != null)
            dialog.dismiss();
    }


}
