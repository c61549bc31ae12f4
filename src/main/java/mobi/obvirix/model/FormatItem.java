package mobi.obvirix.model;

import mobi.obvirix.adapter.MenuAdapter;
import mobi.obvirix.prefs.AppPrefs;

/**
 * One entry of the main menu: the file browser (type 0, no key) or a format group (type 1, keyed by
 * the group name such as "audio").
 */
public final class FormatItem {
    private final String title;
    private final int iconRes;
    private final int type;
    private String key;

    public FormatItem(final String title, final int iconRes, final int type) {
        this.title = title;
        this.iconRes = iconRes;
        this.type = type;
    }

    public final FormatItem setKey(final String key) {
        this.key = key;
        return this;
    }

    public final String getKey() {
        return key;
    }

    public final String getTitle() {
        return title;
    }

    public final int getIconRes() {
        return iconRes;
    }

    /**
     * The output extension of the group as its menu row shows it: the saved default, else the
     * group's built-in one. The browser entry has no group and gives null, so the file browser
     * opens without an output extension.
     */
    public final String getExtension() {
        return key != null ? AppPrefs.getDefaultExtension(key, MenuAdapter.builtInExtension(key, null)) : null;
    }
}
