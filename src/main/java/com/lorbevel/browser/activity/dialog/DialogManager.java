/*
 * Builds the browser's long-press menus, a progress spinner, the update popup and the rate-us
 * popup. The image and link menus pass lists of ActionItem objects to DialogHelper.showListDialog,
 * and each item's execute runs later, on click, reading the browserMain or webActivity field that
 * the latest call stored. checkForUpdate compares a fixed current version with a given min/max
 * range, uses SettingsStore to remember which range it already showed, and builds its own Dialog.
 * The progress dialog lives in a field, so showProgress is meant to be followed by
 * dismissProgress.
 */
package com.lorbevel.browser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.cache.SettingsStore;
import app.util.AppUtils;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.WebViewCallbacks;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.view.MultiModeDownloadListener;
import com.micromaxinfo.browser.R;

public class DialogManager {

    /**
     * Holds only the dialog from the latest showProgress call; it is null before any call and
     * after dismissProgress.
     */
    private ProgressDialog progressDialog = null;

    private SettingsStore prefs;

    /**
     * These callback fields are overwritten by every menu or update call, and the item actions
     * read them at click time, so they follow whichever activity was passed most recently.
     */
    private BrowserCallbacks browserMain;

    private WebViewCallbacks webActivity;

    Drawable imageDrawable;

    /**
     * Injection goes through the app component cast to DaggerAppComponent; any other component
     * type makes this cast throw ClassCastException.
     */
    public DialogManager() {
        ((DaggerAppComponent) BrowserApplication.getAppComponent()).injectCallbacks(this);
    }
    /**
     * show the dialog after long click on an image view. Dialog contains items {view image,
     * download image}
     */
    public void showImageMenu(final Activity activity, final String link, final String imageUrl, final String userAgent) {

        prefs = SettingsStore.getInstance(activity);

        // Only one of the two callback fields is set here; the other keeps whatever an earlier
        // call left in it.
        if (activity instanceof BrowserMainActivity) {
            browserMain = ((BrowserCallbacks) activity);
        } else if (activity instanceof WebViewActivity) {
            webActivity = ((WebViewCallbacks) activity);
        }
        DialogHelper.showListDialog(activity, link.replace("http://", ""),
                new DialogHelper.ActionItem(R.string.dialog_view_image) {
                    @Override
                    public void execute() {
                        // In WebViewActivity the image URL is passed to onTitleChanged, and
                        // elsewhere it is loaded through openUrl.
                        if (activity instanceof WebViewActivity) {
                            webActivity = (WebViewCallbacks) activity;
                            webActivity.onTitleChanged(imageUrl);
                        } else {
                            browserMain.openUrl(imageUrl, false, false, 0, 0, 0);
                        }
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_download_image) {
                    @Override
                    public void execute() {
                        // Starts a download of the image URL, not the page link, with the page's
                        // user agent, an "attachment" disposition, a null MIME type and a length
                        // of 0.
                        new MultiModeDownloadListener(activity).onDownloadStart(
                                imageUrl, userAgent, "attachment", null, 0);
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_open_new_tab) {
                    @Override
                    public void execute() {
                        browserMain.openUrlInNewTab(link, true);
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_open_background_tab) {
                    @Override
                    public void execute() {
                        browserMain.openUrlInNewTab(link, false);
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_copy_link) {
                    @Override
                    public void execute() {
                        BrowserApplication.copyToClipboard(activity, link);
                        Toast.makeText(activity, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_image_link_share) {
                    @Override
                    public void execute() {
                        // Does nothing when either URL is null.
                        if (imageUrl != null && link != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            // The subject is the first 20 characters of the page link, or the
                            // whole link when it is shorter: a 35-character link gives its first
                            // 20, an 8-character link all 8. The shared text is the image URL.
                            share.putExtra(Intent.EXTRA_SUBJECT, link.substring(0, Math.min(20, link.length())));
                            share.putExtra(Intent.EXTRA_TEXT, imageUrl);
                            activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.dialog_image_link_share)));
                        }
                    }
                });
    }

    /**
     * show the dialog after long click on a link. Dialog contains items {open in new tab,
     * open in background tab, copy link, share link}
     */
    public void showLinkMenu(final Activity activity, final String link) {

        prefs = SettingsStore.getInstance(activity);
        if (activity instanceof BrowserMainActivity) {
            browserMain = ((BrowserCallbacks) activity);
        } else if (activity instanceof WebViewActivity) {
            webActivity = ((WebViewCallbacks) activity);
        }
        // Four items. In WebViewActivity only copy and share are listed, and showListDialog shifts
        // clicks on rows 0 and 1 to items 2 and 3.
        DialogHelper.showListDialog(activity, link,
                new DialogHelper.ActionItem(R.string.dialog_open_new_tab) {
                    @Override
                    public void execute() {
                        browserMain.openUrlInNewTab(link, true);
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_open_background_tab) {
                    @Override
                    public void execute() {
                        browserMain.openUrlInNewTab(link, false);
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_copy_link) {
                    @Override
                    public void execute() {
                        BrowserApplication.copyToClipboard(activity, link);
                        Toast.makeText(activity, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    }
                }, new DialogHelper.ActionItem(R.string.dialog_link_share) {
                    @Override
                    public void execute() {
                        // A null link makes this item do nothing; otherwise the subject follows
                        // the same 20-character rule as the image share.
                        if (link != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_SUBJECT, link.substring(0, Math.min(20, link.length())));
                            share.putExtra(Intent.EXTRA_TEXT, link);
                            activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.dialog_link_share)));
                        }
                    }
                });
    }

    /**
     * Show a progress dialog
     *
     * @param netLoad message shown in the dialog
     */
    public void showProgress(Context context, String netLoad) {
        // The final true makes the spinner indeterminate. A second call before dismissProgress
        // replaces this reference, so only the newest dialog stays reachable.
        progressDialog = ProgressDialog.show(context, null, netLoad, true);
        AppUtils.checkTheme();
        imageDrawable = context.getResources().getDrawable(R.drawable.mcustom_progress_background);
        progressDialog.setIndeterminateDrawable(imageDrawable);
        // Touching outside closes the dialog without going through dismissProgress, so the field
        // can still point at a dismissed dialog; the isShowing check in dismissProgress covers
        // that case.
        progressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Method used to dismiss the progress dialog
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so repeated calls do nothing more.
        progressDialog = null;
    }

    /**
     * Checks the current app version against the given version range and shows the update popup
     *
     * @param context context
     * @param minVersion min eligible version for popup
     * @param maxVersion max eligible version for popup
     */
    public void checkForUpdate(final Context context, String minVersion, String maxVersion, boolean autoUpdateFromMachine, boolean showAlert) {
        prefs = SettingsStore.getInstance(context);
        // This cast happens before any check, so context must implement BrowserCallbacks. The
        // update button later calls exitForUpdate through this field.
        browserMain = ((BrowserCallbacks) context);
        int minCode;
        int maxCode;

        // If either bound is missing, the method returns without a check and without a popup.
        if (minVersion == null || maxVersion == null) {
            return ;
        }
        // The current version is this fixed literal, and all comparisons below use its three
        // parts.
        String version = "3.0.9";   //CURRENT APP VERSION
        // Dots become spaces before the split, so "3.0.9" yields {"3","0","9"}. A version with
        // fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        String[] frstSplit = version.replace(".", " ").split(" ");
        String[] secondSplit = minVersion.replace(".", " ").split(" ");
        String[] thirdSplit = maxVersion.replace(".", " ").split(" ");

        Integer majorV = Integer.parseInt(frstSplit[0]);
        Integer minorV = Integer.parseInt(frstSplit[1]);
        Integer patchV = Integer.parseInt(frstSplit[2]);

        Integer majorMin = Integer.parseInt(secondSplit[0]);
        Integer minorMin = Integer.parseInt(secondSplit[1]);
        Integer patchMin = Integer.parseInt(secondSplit[2]);

        Integer majorMax = Integer.parseInt(thirdSplit[0]);
        Integer minorMax = Integer.parseInt(thirdSplit[1]);
        Integer patchMax = Integer.parseInt(thirdSplit[2]);

        // Codes drop the dots, so "3.1.0" becomes 310. They serve only as the stored key for a
        // range, which means "3.10.1" and "31.0.1" both give 3101.
        minCode = Integer.parseInt(minVersion.replace(".", ""));
        maxCode = Integer.parseInt(maxVersion.replace(".", ""));

        // First gate: when the current version is at or above maxVersion, there is nothing to
        // offer. With max "3.0.9" the patch test 9 >= 9 returns; with max "3.1.0" minor 0 < 1
        // falls through. The toast appears only when autoUpdateFromMachine is false and showAlert
        // is true.
        if (majorV > majorMax) {
            // current major is greater
            if (autoUpdateFromMachine == false && showAlert)
                Toast.makeText(context.getApplicationContext(), "You already have Latest App.", Toast.LENGTH_SHORT).show();

            return;
        } else if (majorV.equals(majorMax)) {
            if (minorV > minorMax) {
                if (autoUpdateFromMachine == false && showAlert)
                    Toast.makeText(context.getApplicationContext(), "You already have Latest App.", Toast.LENGTH_SHORT).show();
                return;
            } else if (minorV.equals(minorMax)) {
                if (patchV >= patchMax) {
                    if (autoUpdateFromMachine == false && showAlert)
                        Toast.makeText(context.getApplicationContext(), "You already have Latest App.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Second gate: at or above minVersion the update is optional, and the popup appears once
        // per range. If the stored codes match this range, the method returns; otherwise it stores
        // them and goes on. With min "3.0.5" and max "3.1.0", the first call stores 305 and 310
        // and shows the popup, and later calls with the same range stop here. Below minVersion
        // this block is skipped, nothing is stored, and the popup appears on every call.
        if (majorV > majorMin) {

            int majorMinPref=prefs.getMinimumPopupVersion();
            int majorMaxPref=prefs.getMaximumPopupVersion();
            if(majorMinPref==minCode && majorMaxPref==maxCode)
                return;
            else {
                prefs.setMinimumPopupVersion(minCode);
                prefs.setMaximumPopupVersion(maxCode);
            }
        } else if (majorV.equals(majorMin)) {
            if (minorV > minorMin) {

                int majorMinPref=prefs.getMinimumPopupVersion();
                int majorMaxPref=prefs.getMaximumPopupVersion();
                if(majorMinPref==minCode && majorMaxPref==maxCode)
                    return;
                else {
                    prefs.setMinimumPopupVersion(minCode);
                    prefs.setMaximumPopupVersion(maxCode);
                }
            } else if (minorV.equals(minorMin)) {
                if (patchV >= patchMin) {

                    int majorMinPref=prefs.getMinimumPopupVersion();
                    int majorMaxPref=prefs.getMaximumPopupVersion();
                    if(majorMinPref==minCode && majorMaxPref==maxCode)
                        return;
                    else {
                        prefs.setMinimumPopupVersion(minCode);
                        prefs.setMaximumPopupVersion(maxCode);
                    }
                }
            }
        }


        // Neither an outside touch nor back closes this dialog, so the user has to press one of
        // its buttons.
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View popup = inflater.inflate(R.layout.update_popup_item, null);
        dialog.setContentView(popup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView updateButton = (TextView) popup.findViewById(R.id.update_button);
        TextView ignoreButton = (TextView) popup.findViewById(R.id.ignore_button);
        TextView message = (TextView) popup.findViewById(R.id.message);
        AppUtils.checkTheme();
        updateButton.setTextColor(context.getResources().getColor(R.color.micromax_orange));
        ignoreButton.setTextColor(context.getResources().getColor(R.color.micromax_orange));
        message.setText(R.string.update_micromax);
        // Below the minimum version the update cannot be ignored
        if (majorV < majorMin) {
            ignoreButton.setVisibility(View.GONE);
        } else if (majorV.equals(majorMin)) {
            if (minorV < minorMin) {
                ignoreButton.setVisibility(View.GONE);
            } else if (minorV.equals(minorMin)) {
                if (patchV < patchMin) {
                    ignoreButton.setVisibility(View.GONE);
                }
            }
        }
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme opens the store app. If no activity handles it, the web
                    // store page opens instead; a failure there is not caught.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
                // The update click always ends with browserMain.exitForUpdate, since context is a
                // BrowserCallbacks.
                browserMain.exitForUpdate();
            }
        });
        // Reachable only at or above minVersion. It just closes the dialog, and the range stored
        // earlier keeps the popup from returning for the same range.
        ignoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is sized and shown only when it has a window; without one, checkForUpdate
        // shows nothing.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogHelper.fitDialogWidth(context, dialog);
            dialog.show();
        }
    }

    /**
     * Shows a rating popup whose submit button stays disabled until at least one whole star is
     * chosen. Submit then closes the popup and opens the rating page through AppUtils.openRating,
     * while "later" only closes the popup.
     */
    public void showRateUs(final Activity activity) {

        final Dialog dialog;
        final Dialog fDialg;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.rate_us_popup, null);

        final RatingBar bar = layout.findViewById(R.id.ratingBar);
        final TextView laterView = layout.findViewById(R.id.later);
        final Button submitButton=layout.findViewById(R.id.submit);
        // Starts disabled; the rating listener below is what enables it.
        submitButton.setEnabled(false);


        builder.setView(layout);

        AppUtils.checkTheme();
        laterView.setTextColor(activity.getResources().getColor(R.color.micromax_orange));
        submitButton.getBackground().setColorFilter(activity.getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.MULTIPLY);
        bar.getProgressDrawable().setColorFilter(activity.getResources().getColor(R.color.micromax_orange), PorterDuff.Mode.SRC_ATOP);

        dialog = builder.show();
        // A final copy of the dialog so the click listeners below can reach it.
        fDialg = dialog;
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                DialogHelper.fitDialogWidth(activity, dialog);
            }
        }
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so a rating of 0.5 gives 0 and keeps submit disabled, while
                // 1.5 gives 1 and enables it.
                int x= (int)ratingBar.getRating();
                if(x>=1)
                    submitButton.setEnabled(true);
                else
                    submitButton.setEnabled(false);
            }
        });

        laterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fDialg != null && fDialg.isShowing()) {
                    fDialg.dismiss();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rating is checked again here. Below one star the else branch only closes the
                // dialog without opening the rating page.
                if( (int) bar.getRating() >=1 ){
                    if (fDialg != null && fDialg.isShowing()) {
                        fDialg.dismiss();
                    }
                    AppUtils.openRating(activity);
                }
                else{
                    if (fDialg != null && fDialg.isShowing()) {
                        fDialg.dismiss();
                    }
                }
            }
        });
    }
}
