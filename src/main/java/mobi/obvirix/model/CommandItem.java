package mobi.obvirix.model;

/**
 * One row of a task's command menu: the command id (3 resume, 4 delete), its icon and the string
 * id of its title.
 */
public final class CommandItem {
    private final int id;
    private final int icon;
    private final int title;

    public CommandItem(final int id, final int iconRes, final int titleRes) {
        this.id = id;
        this.icon = iconRes;
        this.title = titleRes;
    }

    public final int getId() {
        return id;
    }

    public final int getIcon() {
        return icon;
    }

    public final int getTitle() {
        return title;
    }
}
