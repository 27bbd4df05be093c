/*
 * Callback through which a suggestion fetcher hands back its result list.
 */
package app.suggest;

import com.lorbevel.browser.beans.SuggestionBean;

import java.util.List;

interface SuggestionCallback {
    void onResult(List<SuggestionBean> result);
}
