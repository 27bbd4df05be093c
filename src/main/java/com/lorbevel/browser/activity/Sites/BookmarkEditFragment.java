/*
 * Edit form for one bookmark. onCreateView fills the name and URL fields from the bookmark given
 * to setBookmark. saveBookmark writes the trimmed field text back into that same object and hands
 * it to the host activity. setBookmark must come before the view is created for the fields to be
 * filled. saveBookmark works only after onCreateView, which sets both the fields and the callback.
 */
package com.lorbevel.browser.activity.Sites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.beans.BookMarkBean;
import com.micromaxinfo.browser.R;

public class BookmarkEditFragment extends Fragment {
    private EditText nameEdit;
    private EditText urlEdit;
    private BookMarkBean bookmark;
    private View rootView;
    private EditCallback listener;

    public void setBookmark(BookMarkBean bookmark) {
        this.bookmark = bookmark;
    }


    public void saveBookmark() {
        bookmark.setUrl(urlEdit.getText().toString().trim());
        bookmark.setTitle(nameEdit.getText().toString().trim());
        listener.onBookmarkSaved(bookmark);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null && getActivity() != null) {
            // Clearing first leaves only the edit menu's items in the menu.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.bookmark_edit_menu, menu);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bookmarks_edit_layout,null);

        nameEdit = (EditText)rootView.findViewById(R.id.et_name);//this is name TextField
        urlEdit = (EditText)rootView.findViewById(R.id.et_url);//this is url TextField

        if(bookmark!=null){
            nameEdit.setText(bookmark.getTitle());//set current bookmark Name
            urlEdit.setText(bookmark.getUrl());//set corresponding url
        }

        // The host activity must implement EditCallback, or this cast throws a ClassCastException.
        listener= (EditCallback)getActivity();
       return rootView;
    }

    /**
     * Implemented by the host activity. Only onBookmarkSaved is called from this fragment.
     */
    public interface EditCallback{
        void onBookmarkAdded(BookMarkBean bookmark);
        void onBookmarkSaved(BookMarkBean bookmark);
    }
}
