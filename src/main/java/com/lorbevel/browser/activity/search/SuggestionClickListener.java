/*
 * Handles a tap on a suggestion row. It reads the row's url view, and when that text is null or
 * starts with the localized suggestion prefix it takes the title text instead, because search-term
 * rows carry their query there. The chosen text goes into the input, SearchBar hides the keyboard
 * and the panel, and the text is passed to the package-visible searchBar.activity for
 * performSearch.
 */
package com.lorbevel.browser.activity.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.micromaxinfo.browser.R;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final AutoCompleteTextView urlInput;
    final SearchBar searchBar;

    SuggestionClickListener(SearchBar searchBar, AutoCompleteTextView urlInput) {
        this.searchBar = searchBar;
        this.urlInput = urlInput;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gets the url from the suggestion
        String url;

        TextView urlView = view.findViewById(R.id.url);
        CharSequence urlText = urlView.getText();
        url = urlText != null ? urlText.toString() : null;
        // Search suggestions carry the text to search for in the title
        if (url == null || url.startsWith(searchBar.activity.getString(com.micromaxinfo.browser.R.string.suggestion))) {
            TextView searchView = view.findViewById(R.id.title);
            CharSequence searchText = searchView.getText();
            if (searchText != null) {
                url = searchText.toString();
            }
        }


        // If neither view yields text, the tap is ignored and the panel stays open.
        if (url == null) {
            return;
        }

        urlInput.setText(url);
        InputMethodManager imm = (InputMethodManager) searchBar.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
        }
        searchBar.hideSuggestions();

        searchBar.activity.performSearch(url);
    }
}
