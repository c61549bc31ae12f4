package mobi.obvirix.model;

import java.io.File;

/**
 * One listed file and whether it is selected. The file lists draw their checkbox from the flag and
 * AddDownloadTasksTask queues only the selected items.
 */
public final class FileItem {
    private final File file;
    private boolean selected;

    public FileItem(final File file, final boolean selected) {
        this.file = file;
        this.selected = selected;
    }

    public final File getFile() {
        return file;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
