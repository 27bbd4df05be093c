package browser.permission;

/**
 * Marks the listener ActivityLifecycleNotifier relays to; QuickAccessPagerAdapter is the one
 * implementation.
 */
public interface VersionCallback {
}
