package mobi.obvirix.filetype;

/**
 * Icon and category code of one extension in FileTypes (1000 audio, 2000 archive, 3000 CAD, 4000
 * documents, 5000 ebooks, 6000 images, 7000 office, 9000 vector, 10000 video, 99000 icon only).
 */
final class FileTypeInfo {
    final int icon;
    final int category;

    FileTypeInfo(final int iconRes, final int category) {
        this.icon = iconRes;
        this.category = category;
    }
}
