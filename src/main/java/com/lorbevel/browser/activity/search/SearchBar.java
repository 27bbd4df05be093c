/*
 * Drives the address and search entry. The constructor looks up the suggestion panel and main UI
 * views from the activity, themes the SearchView, and wires its dropdown to a SuggestionAdapter;
 * showSuggestions and hideSuggestions then swap which of the two panels is visible. The key,
 * editor-action and focus listeners are attached only in showSuggestions and removed in
 * hideSuggestions, so entry events reach SearchListener only while the panel is open. A
 * soft-keyboard action, the Enter key, or a tapped suggestion (through SuggestionClickListener)
 * each hide the keyboard and the panel and hand the text to activity.performSearch.
 */
package com.lorbevel.browser.activity.search;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.suggest.SuggestionAdapter;
import app.util2.BitmapUtils;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.view.BrowserTab;
import com.lorbevel.browser.view.SearchView;
import com.micromaxinfo.browser.R;

public class SearchBar {

    BrowserMainActivity activity;

    SearchView searchView;
    RelativeLayout suggestionView, uiLayout;
    Button suggestionCancel;
    ImageView urlDelete,backKey;
    private FrameLayout layoutCancel, layoutBack;

    private SuggestionAdapter suggestionAdapter;

    /**
     * Read once from activity.isAdBlockOrPrivate() in the constructor: true gives white text and
     * the dark hint colour, false gives black text. It is never re-read, so a theme change needs a
     * new SearchBar.
     */
    private boolean darkTheme;
    /**
     * A single instance serves as key, focus and editor-action listener; showSuggestions attaches
     * it and hideSuggestions detaches it.
     */
    SearchListener listener;

    public SearchBar(BrowserMainActivity activity) {
        this.activity = activity;

        // These lookups need the activity's content view to be set already; otherwise findViewById
        // returns null and the setOnClickListener calls below throw.
        suggestionView = activity.findViewById(R.id.suggestion_view);
        uiLayout = activity.findViewById(R.id.ui_layout);
        suggestionCancel = activity.findViewById(R.id.suggestion_cancel);
        urlDelete = activity.findViewById(R.id.url_delete);
        layoutCancel = activity.findViewById(R.id.layout_cancel);
        layoutBack = activity.findViewById(R.id.layout_back);
        backKey = activity.findViewById(R.id.backKey);

        suggestionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSuggestions();
            }
        });

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSuggestions();
            }
        });

        darkTheme = activity.isAdBlockOrPrivate();

        searchView = activity.findViewById(R.id.search_view);
        searchView.setHintTextColor(BitmapUtils.getHintColor(darkTheme));
        searchView.setTextColor(darkTheme ? 0xffffffff : 0xff000000);

        listener = new SearchListener();

        suggestionAdapter = new SuggestionAdapter(activity, darkTheme, activity.isPrivateTab());
        // A threshold of 1 queries the adapter from the first typed character. A width of -1 is
        // MATCH_PARENT, so the list spans the anchor view's width.
        searchView.setThreshold(1);
        searchView.setDropDownWidth(-1);
        searchView.setDropDownAnchor(R.id.suggestion_layout);

        // On API 24 and above the list wraps its content over a transparent background; older
        // releases fill the available height and keep the default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            searchView.setDropDownBackgroundResource(R.color.transparent);
        } else {
            searchView.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }


        // Taps on suggestions are handled by SuggestionClickListener, which reads the tapped row's
        // url and title views.
        searchView.setOnItemClickListener(new SuggestionClickListener(this, searchView));

        // Focusing selects the whole text, so the first keystroke replaces the shown URL.
        searchView.setSelectAllOnFocus(true);

        searchView.setAdapter(suggestionAdapter);


        // Setting empty text also fires onTextChanged with length 0, which applies the same
        // visibility pair as the two lines after it.
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setText("");
                urlDelete.setVisibility(View.GONE);
                suggestionCancel.setVisibility(View.VISIBLE);
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one of the two controls is visible: the cancel button, which closes the
                // panel, while the field is empty, and the delete icon while it has text.
                if(s.length() == 0) {
                    suggestionCancel.setVisibility(View.VISIBLE);
                    urlDelete.setVisibility(View.GONE);
                } else {
                    suggestionCancel.setVisibility(View.GONE);
                    urlDelete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Refreshes the suggestion on the search adapter
     */
    public void refreshSuggestions() {
        // Delegates to the adapter. The SearchView keeps the same adapter instance, so nothing has
        // to be re-attached.
        suggestionAdapter.refresh();
    }

    /**
     * Hides the suggestions and the soft keyboard and shows the main UI again
     */
    public void hideSuggestions() {
        // Restores the main UI and drops the three listeners set in showSuggestions, so Enter or a
        // focus loss no longer searches or touches the keyboard while the panel is closed.
        suggestionView.setVisibility(View.GONE);
        uiLayout.setVisibility(View.VISIBLE);
        searchView.setOnKeyListener(null);
        searchView.setOnFocusChangeListener(null);
        searchView.setOnEditorActionListener(null);
        // getSystemService may return null; in that case the keyboard is left as it is.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * A public method to determine if the suggestion view is currently showing
     */
    public boolean isSuggestionShown() {
        // isShown is true only when this view and every ancestor are visible and the view is
        // attached, so a hidden parent also yields false.
        return (suggestionView.isShown());
    }

    /**
     * A public method to show the search bar
     */
    public void showSuggestions() {

        suggestionView.setVisibility(View.VISIBLE);
        uiLayout.setVisibility(View.GONE);

        // Prefills the field with the current tab's URL. The blank data: page would show raw HTML,
        // so it, like a missing tab, leaves the field empty.
        BrowserTab mTabsAdapter = activity.getActiveTabs().getCurrentTab();

        if (mTabsAdapter != null && !mTabsAdapter.getUrl().contains("data:text/html,<html><body></body></html>")) {
            searchView.setText(mTabsAdapter.getUrl());
        } else {
            searchView.setText(null);
        }

        // Focus is requested before the listeners are attached, so onFocusChange does not fire for
        // this call. selectAll comes last, so the prefilled URL is selected when the keyboard
        // opens.
        searchView.requestFocus();
        searchView.setOnKeyListener(listener);
        searchView.setOnFocusChangeListener(listener);
        searchView.setOnEditorActionListener(listener);
        searchView.selectAll();

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(searchView, 0);
        }
    }

    /**
     * One object implements three listener interfaces, so every submit path shares the same
     * activity reference and hide logic.
     */
    private class SearchListener implements View.OnKeyListener,
            TextView.OnEditorActionListener,
            View.OnFocusChangeListener {

        /**
         * Starts a search with the entered text when an action key of the soft keyboard is triggered
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Each of these five action IDs submits, so whatever label the keyboard's action
            // button shows, it runs a search. Returning true consumes the action.
            switch(actionId) {
                // Starts a search with the entered text when an action key on the soft keyboard is triggered.
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    // The panel is closed before performSearch, so the search starts with the main
                    // UI restored.
                    hideSuggestions();
                    activity.performSearch(searchView.getText().toString());
                    return true;
                default:
                    break;
            }

            // Covers keyboards that report another action ID but pass the Enter key event. The
            // event is null for plain action callbacks, hence the null check.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                hideSuggestions();

                activity.performSearch(searchView.getText().toString());

                return true;
            }

            // Returning false leaves default handling to the view.
            return false;
        }

        /**
         * This listener is responsible for listening to changes in focus on the search bar. When the search bar
         * is selected, the whole URL is highlighted so that it can be copied or edited as the user wishes. When
         * the search bar loses focus, the soft keyboard is hidden.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus selects all text. Losing focus only hides the keyboard; the suggestion
            // panel stays as it is.
            if (hasFocus) {
                ((SearchView) v).selectAll();
            } else {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
        }

        /**
         * This listener is responsible for hiding the soft keyboard and starting the search when the enter key
         * is pressed on the physical keyboard.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The key action is not checked, but hideSuggestions detaches this listener, so after
            // the key-down submits, the matching key-up no longer reaches it.
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            // Here the search starts before the panel is closed, the reverse of the order in
            // onEditorAction.
            activity.performSearch(searchView.getText().toString());
            hideSuggestions();

            return true;
        }

    }
}
