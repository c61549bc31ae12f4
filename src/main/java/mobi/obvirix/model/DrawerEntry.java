package mobi.obvirix.model;

/**
 * One drawer row. The type picks the row layout (0 and 1 login, 7 and 8 checkbox) and is also the
 * command the click listeners run.
 */
public final class DrawerEntry {
    private final String title;
    private final int icon;
    private final int type;
    private String subtitle;

    public DrawerEntry(final String title, final int iconRes, final int type) {
        this.title = title;
        this.icon = iconRes;
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final int getIcon() {
        return icon;
    }

    public final int getType() {
        return type;
    }

    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
}
