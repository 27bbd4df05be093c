/*
 * Item-click handler for one download row's options popup, bound to that item and the popup
 * dialog. Position 0 opens a second confirm dialog whose YES removes the download through the
 * fragment and whose cancel just closes it. Position 1 shares the file through a chooser, and
 * position 2 puts the adapter into select mode. The options popup is dismissed after any position.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.micromaxinfo.browser.R;

import app.download.item.DownloadItem;

import java.io.File;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final CompletedDownloadFragment fragment;
    final DownloadItem item;
    final Dialog dialog;

    PopupItemClickListener(CompletedDownloadFragment completedDownloadFragment, DownloadItem downloadItem, Dialog dialog) {
        this.fragment = completedDownloadFragment;
        this.item = downloadItem;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        switch (pos) {
            case 0: {
                Dialog removeDialog = new Dialog(this.fragment.getActivity());
                View popupView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.popup_item, null);
                removeDialog.setContentView(popupView);
                LinearLayout confirmLayout = (LinearLayout) popupView.findViewById(R.id.confirm_layout);
                TextView confirmButton = (TextView) popupView.findViewById(R.id.confirm_button);
                TextView cancelButton = (TextView) popupView.findViewById(R.id.cancel_popup);
                TextView titleText = (TextView) popupView.findViewById(R.id.title);
                TextView messageText = (TextView) popupView.findViewById(R.id.message);
                titleText.setText(this.item.fileName);
                messageText.setText("Do you want to delete this file from memory too?");
                confirmButton.setText("YES");
                // Both buttons get listeners bound to removeDialog, so they close the confirm
                // dialog, while the options popup is dismissed at the end of this method.
                confirmButton.setOnClickListener(new DeleteFileListener(this.fragment, this.item, removeDialog));
                cancelButton.setOnClickListener(new CancelListener(this.fragment, removeDialog));
                removeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                removeDialog.show();
                break;
            }
            case 1:
                if (this.item != null) {
                    Uri uri = Uri.fromFile(new File(this.item.filePath));
                    Intent intent = new Intent("android.intent.action.SEND");
                    switch (this.item.extension) {
                        case "mp4":
                        case "3gp":
                            intent.setType("video/*");
                            break;
                        case "mpeg":
                        case "x-wav":
                        case "mp3":
                            intent.setType("audio/*");
                            break;
                        default:
                            intent.setType("*/*");
                            break;
                    }
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // If no app can take the share intent, the exception is printed and the popup
                    // still closes.
                    try {
                        this.fragment.getActivity().startActivity(Intent.createChooser(intent, "Share Audio File"));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                // Enters select mode, then redraws so the rows show their checkboxes now that
                // selectAllBar is set.
                this.fragment.adapter.showSelectAllBar();
                this.fragment.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
