package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public class ExternalIntentHandler {
    private static final Pattern urlPattern;
    private final Activity activity;
    public ExternalIntentHandler(Activity context) {
        this.activity = context;
    }
    public boolean handleUrl(WebView webView, String url, Integer isTest) {
        // isTest is unboxed here, so it must be non-null; a value of 0 makes every URL stay in the
        // WebView.
        if (isTest == 0) {
            return false;
        } else if (!url.startsWith("whatsapp://") && !url.startsWith("market://") && !url.startsWith("intent:")) {
            return false;
        }
        Intent handlerIntent;
        try {
            // With URI_INTENT_SCHEME, intent: URIs are parsed with their #Intent;...;end extras,
            // and other schemes become an ACTION_VIEW intent with the URL as data.
            handlerIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException err) {
            err.getMessage();
            return false;
        }
        // Requiring BROWSABLE and clearing component and selector stops a page from addressing a
        // specific non-browsable activity of another app.
        handlerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        handlerIntent.setComponent(null);
        handlerIntent.setSelector(null);
        if (activity != null && activity.getPackageManager().resolveActivity(handlerIntent, 0) == null) {
            final String fallbackUrl = handlerIntent.getPackage();
            if (fallbackUrl != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + fallbackUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
                return true;
            }
            return false;
        }
        if (webView != null) {
            handlerIntent.putExtra("URL_INTENT_ORIGIN", Intent.URI_INTENT_SCHEME);
        }
        // Of the schemes let through above, only URLs with a colon followed later by an '@' match
        // urlPattern. Those launch only if some resolved filter declares a data authority.
        final boolean matches = urlPattern.matcher(url).matches();
        if (matches) {
            PackageManager pm = activity.getPackageManager();
            final List<ResolveInfo> info = pm.queryIntentActivities(handlerIntent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (info == null || info.isEmpty()) {
                return false;
            }
            boolean isFound = false;
            for (ResolveInfo resolveInfo : info) {
                final IntentFilter handlerFilter = resolveInfo.filter;
                if (handlerFilter == null) continue;
                if (handlerFilter.countDataAuthorities() == 0) continue;
                isFound = true;
            }
            if (!isFound) return false;
        }
        try {
            final boolean result;
            if (activity == null) {
                result = false;
            } else {
                // A requestCode of -1 asks for no result. startActivityIfNeeded returns false when
                // this activity would itself be the handler, so false is returned and the URL
                // stays in the browser.
                result = activity.startActivityIfNeeded(handlerIntent, -1);
            }
            if (result) {
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWebUrl(String url) {
        final boolean matches = urlPattern.matcher(url).matches();
        if (matches) {
            return true;
        }
        return false;
    }
    static {
        // Case-insensitive match for http, https or file URLs, for inline:, data:, about: and
        // javascript: URIs, or for any text with a colon before an '@'. Group 2 captures the
        // remainder.
        urlPattern = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    }

}
