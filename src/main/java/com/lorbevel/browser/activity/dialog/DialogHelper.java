package com.lorbevel.browser.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * Resize a dialog to the maximum dialog width, or to the screen width minus padding
     * if the screen is narrower than that.
     *
     * @param context Context
     * @param dialog The dialog to resize
     */
    public static void fitDialogWidth(Context context, Dialog dialog) {
        // Both dimensions are rounded to whole pixels because Window.setLayout takes ints.
        final int maxSize =
                Math.round(context.getResources().getDimension(R.dimen.dialog_max_size));
        final int screenWidthPadding =
                Math.round(context.getResources().getDimension(R.dimen.dialog_padding));
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int dialogWidth = maxSize;
        // Keep dialog_padding free on each side. For example, a 400px max on a 360px screen with
        // 16px padding gives 360 - 32 = 328px.
        if (maxSize > size.x - screenWidthPadding * 2) {
            dialogWidth = size.x - screenWidthPadding * 2;
        }

        // With no window the dialog keeps its default size.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * show dialog with a list in it and also resize it according to device screen width
     */
    public static void showListDialog(Activity activity, String title, ActionItem dialogItem,
                                      ActionItem... items) {

        final Activity fActivity = activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(fActivity);
        LayoutInflater inflater = LayoutInflater.from(fActivity);
        View layout = inflater.inflate(R.layout.list_dialog, null);
        TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
        ListView dialogList = (ListView) layout.findViewById(R.id.dialog_list);
        final ArrayAdapter adapter =
                new ArrayAdapter(fActivity, android.R.layout.simple_list_item_1);

        // Disabled items are left out. dialogItem comes first, then the varargs in order, so an
        // adapter row equals an actions index until rows are removed.
        final List<ActionItem> actions = new ArrayList<>(1);
        if (dialogItem.enabled) {
            actions.add(dialogItem);
        }
        // A null varargs array is accepted, and only dialogItem is listed.
        if (items != null) {
            for (ActionItem item : items) {
                if (item.enabled) {
                    actions.add(item);
                }
            }
        }

        for (ActionItem item : actions) {
            adapter.add(fActivity.getString(item.titleRes));
        }

        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }
        // Tab rows are removed from the adapter by matching their title text but stay in actions.
        // Adapter positions then run behind actions indices, which the click listener compensates
        // for.
        if(fActivity instanceof WebViewActivity)
        {
            String res=fActivity.getResources().getString(R.string.dialog_open_new_tab);
            adapter.remove(res);
            res=fActivity.getResources().getString(R.string.dialog_open_background_tab);
            adapter.remove(res);
        }
        dialogList.setAdapter(adapter);
        dialogList.setDivider(null);

        builder.setView(layout);

        final Dialog dialog = builder.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Sizing needs the window, so it runs only after the dialog has been built.
        fitDialogWidth(fActivity, dialog);

        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tab entries were removed from the adapter, so shift the position past them
                if (fActivity instanceof WebViewActivity) {
                    // The item count identifies the caller's menu, and all items must be enabled.
                    // With 4 (link menu), the tabs are indices 0 and 1, so rows 0 and 1 map to 2
                    // and 3. With 6 (image menu), the tabs are 2 and 3, so rows 2 and 3 map to 4
                    // and 5.
                    int size = actions.size();
                    if (size == 4) {
                        if (position == 0 || position == 1) {
                            position += 2;
                        }
                    } else if (size == 6) {
                        if (position == 2 || position == 3) {
                            position += 2;
                        }
                    }
                }

                actions.get(position).execute();
                dialog.dismiss();
            }
        });
    }

    /**
     * abstract class for the list of actions that are show in dialog
     */
    public abstract static class ActionItem {

        /**
         * String resource for the item title
         */
        private final int titleRes;

        /**
         * If the item is enabled or not
         */
        private boolean enabled = true;

        /**
         * Initialize the ActionItem with a title
         *
         * @param titleRes String Resource for the item title
         */
        public ActionItem(int titleRes) {
            // Must be a string resource ID. Its text is also what WebViewActivity's tab-row
            // removal matches.
            this.titleRes = titleRes;
        }

        /**
         * Run the action for this item
         */
        public abstract void execute();

    }

}
