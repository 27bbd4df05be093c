/*
 * Shared suggestion-loading flag and the choice of search engines.
 */
package app.suggest;

class SuggestionState {
    static volatile boolean loading = false;
    public enum SearchEngine {
        GOOGLE, DUCK
    }

    static boolean isLoading() {
        return loading;
    }
}
