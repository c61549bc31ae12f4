/*
 * Builds, once at class initialization, a static lookup from extension text to a FileTypeInfo,
 * which pairs a drawable resource with a second integer. It also builds ten public lists that
 * group the same extensions by kind. The static block fills the map first and the lists after it.
 * iconFor reads only the map, while callers read the lists directly, so the two agree only because
 * each extension is written into both places by hand. Keys are compared exactly, case included,
 * and the extensions given the value 99000 are in the map but in no list.
 */
package mobi.obvirix.filetype;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.obvirix.threegpp2wmaconverter.R;

public final class FileTypes {

    /**
     * Filled once in the static block with the extensions whose map entry carries 2000. final
     * fixes only the reference, so code elsewhere can still add or remove entries, and such
     * changes never reach extensionInfo.
     */
    public static final ArrayList<String> archiveExtensions        = new ArrayList<String>();

    /**
     * Holds the eight extensions mapped with 1000. wma and midi have map entries but are not in
     * this list.
     */
    public static final ArrayList<String> audioExtensions        = new ArrayList<String>();

    /**
     * Holds only dwg and dxf, both mapped with 3000.
     */
    public static final ArrayList<String> cadExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 4000. txt and rtf are here, but csv sits in the office
     * lists.
     */
    public static final ArrayList<String> documentExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 5000, pdf among them.
     */
    public static final ArrayList<String> ebookExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 6000, xps among them.
     */
    public static final ArrayList<String> imageExtensions        = new ArrayList<String>();

    /**
     * Receives the same fourteen extensions, in the same order, as officeExtensions. They are
     * separate ArrayList objects, so a change to one does not show in the other.
     */
    public static final ArrayList<String> webOfficeExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 7000, the same entries as webOfficeExtensions.
     */
    public static final ArrayList<String> officeExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 9000.
     */
    public static final ArrayList<String> vectorExtensions        = new ArrayList<String>();

    /**
     * Holds the extensions mapped with 10000, ogg and oga among them.
     */
    public static final ArrayList<String> videoExtensions        = new ArrayList<String>();

    /**
     * Raw HashMap from extension string to FileTypeInfo. Because it is untyped, iconFor has to
     * cast each value it reads. It is private and written only in the static block below, so its
     * contents do not change through this class after initialization.
     */
    private static HashMap extensionInfo = new HashMap();
    static {
        // Entries carrying 99000 are the only ones that no list below repeats. A second put with a
        // key already present would silently replace the earlier FileTypeInfo, so each extension
        // must be entered once.
        extensionInfo.put("accdb", new FileTypeInfo (R.drawable.ic_accdb, 99000));
        extensionInfo.put("css", new FileTypeInfo (R.drawable.ic_css, 99000));
        extensionInfo.put("fla", new FileTypeInfo (R.drawable.ic_fla, 99000));
        extensionInfo.put("ind", new FileTypeInfo (R.drawable.ic_ind, 99000));
        extensionInfo.put("ini", new FileTypeInfo (R.drawable.ic_ini, 99000));
        extensionInfo.put("jsf", new FileTypeInfo (R.drawable.ic_jsf, 99000));
        extensionInfo.put("midi", new FileTypeInfo (R.drawable.ic_midi, 99000));
        extensionInfo.put("proj", new FileTypeInfo (R.drawable.ic_proj, 99000));
        extensionInfo.put("pst", new FileTypeInfo (R.drawable.ic_pst, 99000));
        extensionInfo.put("pub", new FileTypeInfo (R.drawable.ic_pub, 99000));
        extensionInfo.put("wma", new FileTypeInfo (R.drawable.ic_wma, 99000));
        // Ebook group, each with 5000. Some entries reuse another extension's drawable: azw3 takes
        // ic_azw and htmlz takes ic_html. Drawables are therefore not unique per key.
        extensionInfo.put("azw", new FileTypeInfo (R.drawable.ic_azw, 5000));
        extensionInfo.put("azw3", new FileTypeInfo (R.drawable.ic_azw, 5000));
        extensionInfo.put("cbc", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("cbr", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("cbz", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("chm", new FileTypeInfo (R.drawable.ic_chm, 5000));
        extensionInfo.put("epub", new FileTypeInfo (R.drawable.ic_epub, 5000));
        extensionInfo.put("fb2", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("htmlz", new FileTypeInfo (R.drawable.ic_html, 5000));
        extensionInfo.put("lit", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("lrf", new FileTypeInfo (R.drawable.ic_lrf, 5000));
        extensionInfo.put("mobi", new FileTypeInfo (R.drawable.ic_mobi, 5000));
        extensionInfo.put("oeb", new FileTypeInfo (R.drawable.ic_oeb, 5000));
        extensionInfo.put("pdb", new FileTypeInfo (R.drawable.ic_pdb, 5000));
        extensionInfo.put("pdf", new FileTypeInfo (R.drawable.ic_pdf, 5000));
        extensionInfo.put("pml", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("prc", new FileTypeInfo (R.drawable.ic_prc, 5000));
        extensionInfo.put("rb", new FileTypeInfo (R.drawable.ic_rb, 5000));
        extensionInfo.put("snb", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("tcr", new FileTypeInfo (R.drawable.ic_file, 5000));
        extensionInfo.put("tztz", new FileTypeInfo (R.drawable.ic_file, 5000));
        // Archive group, each with 2000. Compound keys such as tar.gz contain a dot.
        // FileUtils.getExtension returns only the text after the last dot, so for archive.tar.gz
        // it yields gz. A lookup with that result reaches the gz entry, and the tar.gz entry is
        // found only when the caller builds the compound key itself.
        extensionInfo.put("7z", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("ace", new FileTypeInfo (R.drawable.ic_ace, 2000));
        extensionInfo.put("alz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("arc", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("arj", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("bz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("bz2", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("cab", new FileTypeInfo (R.drawable.ic_cab, 2000));
        extensionInfo.put("cpio", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("deb", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("dmg", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("eml", new FileTypeInfo (R.drawable.ic_eml, 2000));
        extensionInfo.put("gz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("img", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("iso", new FileTypeInfo (R.drawable.ic_iso, 2000));
        extensionInfo.put("jar", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("lha", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("lz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("lzma", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("lzo", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("rar", new FileTypeInfo (R.drawable.ic_rar, 2000));
        extensionInfo.put("rpm", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("rz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.7z", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.bz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.bz2", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.gz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.lzo", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tar.xz", new FileTypeInfo (R.drawable.ic_file, 2000));
        // tar.Z and tZ keep an upper-case letter as written. A lookup must use that exact case to
        // find them, because HashMap compares keys with String.equals.
        extensionInfo.put("tar.Z", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tbz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tbz2", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tgz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tZ", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("tzo", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("xz", new FileTypeInfo (R.drawable.ic_file, 2000));
        extensionInfo.put("z", new FileTypeInfo (R.drawable.ic_file, 2000));
        // zip has its own drawable, but only in lower case. iconFor("zip") gives ic_zip, while
        // iconFor("ZIP") misses the map and gives ic_file.
        extensionInfo.put("zip", new FileTypeInfo (R.drawable.ic_zip, 2000));
        // Audio group, each with 1000. aif and m4b map to ic_file, the same drawable iconFor
        // returns for unknown keys. For them the entry changes only the second integer, not the
        // icon shown.
        extensionInfo.put("aac", new FileTypeInfo (R.drawable.ic_aac, 1000));
        extensionInfo.put("ac3", new FileTypeInfo (R.drawable.ic_ac3, 1000));
        extensionInfo.put("aif", new FileTypeInfo (R.drawable.ic_file, 1000));
        extensionInfo.put("flac", new FileTypeInfo (R.drawable.ic_flac, 1000));
        extensionInfo.put("m4a", new FileTypeInfo (R.drawable.ic_m4a, 1000));
        extensionInfo.put("m4b", new FileTypeInfo (R.drawable.ic_file, 1000));
        extensionInfo.put("mp3", new FileTypeInfo (R.drawable.ic_mp3, 1000));
        extensionInfo.put("wav", new FileTypeInfo (R.drawable.ic_wav, 1000));
        // CAD group, each with 3000.
        extensionInfo.put("dwg", new FileTypeInfo (R.drawable.ic_dwg, 3000));
        extensionInfo.put("dxf", new FileTypeInfo (R.drawable.ic_dxf, 3000));
        // Document group, each with 4000. doc and docx share ic_doc, so the two are
        // indistinguishable by icon.
        extensionInfo.put("djvu", new FileTypeInfo (R.drawable.ic_file, 4000));
        extensionInfo.put("doc", new FileTypeInfo (R.drawable.ic_doc, 4000));
        extensionInfo.put("docx", new FileTypeInfo (R.drawable.ic_doc, 4000));
        extensionInfo.put("lwp", new FileTypeInfo (R.drawable.ic_file, 4000));
        extensionInfo.put("odt", new FileTypeInfo (R.drawable.ic_odt, 4000));
        extensionInfo.put("pages", new FileTypeInfo (R.drawable.ic_file, 4000));
        extensionInfo.put("rtf", new FileTypeInfo (R.drawable.ic_rtf, 4000));
        extensionInfo.put("sdw", new FileTypeInfo (R.drawable.ic_file, 4000));
        extensionInfo.put("txt", new FileTypeInfo (R.drawable.ic_txt, 4000));
        extensionInfo.put("wpd", new FileTypeInfo (R.drawable.ic_file, 4000));
        extensionInfo.put("wps", new FileTypeInfo (R.drawable.ic_file, 4000));
        // Image group, each with 6000. jpeg and jpg, and tif and tiff, each get a separate
        // drawable even though they are paired spellings.
        extensionInfo.put("bmp", new FileTypeInfo (R.drawable.ic_bmp, 6000));
        extensionInfo.put("gif", new FileTypeInfo (R.drawable.ic_gif, 6000));
        extensionInfo.put("ico", new FileTypeInfo (R.drawable.ic_file, 6000));
        extensionInfo.put("jpeg", new FileTypeInfo (R.drawable.ic_jpeg, 6000));
        extensionInfo.put("jpg", new FileTypeInfo (R.drawable.ic_jpg, 6000));
        extensionInfo.put("odd", new FileTypeInfo (R.drawable.ic_file, 6000));
        extensionInfo.put("png", new FileTypeInfo (R.drawable.ic_png, 6000));
        extensionInfo.put("psd", new FileTypeInfo (R.drawable.ic_psd, 6000));
        extensionInfo.put("tif", new FileTypeInfo (R.drawable.ic_tif, 6000));
        extensionInfo.put("tiff", new FileTypeInfo (R.drawable.ic_tiff, 6000));
        extensionInfo.put("webp", new FileTypeInfo (R.drawable.ic_file, 6000));
        extensionInfo.put("xcf", new FileTypeInfo (R.drawable.ic_file, 6000));
        extensionInfo.put("xps", new FileTypeInfo (R.drawable.ic_file, 6000));
        // Office group, each with 7000. xls and xlsx both point at icon_xlsx, a name outside the
        // ic_ pattern used everywhere else in this table.
        extensionInfo.put("html", new FileTypeInfo (R.drawable.ic_html, 7000));
        extensionInfo.put("key", new FileTypeInfo (R.drawable.ic_file, 7000));
        extensionInfo.put("odp", new FileTypeInfo (R.drawable.ic_file, 7000));
        extensionInfo.put("ppt", new FileTypeInfo (R.drawable.ic_ppt, 7000));
        extensionInfo.put("pptx", new FileTypeInfo (R.drawable.ic_pptx, 7000));
        extensionInfo.put("sda", new FileTypeInfo (R.drawable.ic_file, 7000));
        extensionInfo.put("swf", new FileTypeInfo (R.drawable.ic_swf, 7000));
        extensionInfo.put("csv", new FileTypeInfo (R.drawable.ic_csv, 7000));
        extensionInfo.put("numbers", new FileTypeInfo (R.drawable.ic_file, 7000));
        extensionInfo.put("ods", new FileTypeInfo (R.drawable.ic_ods, 7000));
        extensionInfo.put("sdc", new FileTypeInfo (R.drawable.ic_file, 7000));
        extensionInfo.put("xhtml", new FileTypeInfo (R.drawable.ic_xhtml, 7000));
        extensionInfo.put("xls", new FileTypeInfo (R.drawable.icon_xlsx, 7000));
        extensionInfo.put("xlsx", new FileTypeInfo (R.drawable.icon_xlsx, 7000));
        // Vector group, each with 9000. Only eps has a dedicated drawable; the other seven use
        // ic_file.
        extensionInfo.put("cdr", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("cgm", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("eps", new FileTypeInfo (R.drawable.ic_eps, 9000));
        extensionInfo.put("ps", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("sk", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("sk1", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("svg", new FileTypeInfo (R.drawable.ic_file, 9000));
        extensionInfo.put("wmf", new FileTypeInfo (R.drawable.ic_file, 9000));
        // Video group, each with 10000. ogg and oga are placed here, not with the audio entries.
        extensionInfo.put("3gp", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("avi", new FileTypeInfo (R.drawable.ic_avi, 10000));
        extensionInfo.put("cavs", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("dv", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("flv", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("m2ts", new FileTypeInfo (R.drawable.ic_m2ts, 10000));
        extensionInfo.put("m4v", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("mkv", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("mov", new FileTypeInfo (R.drawable.ic_mov, 10000));
        extensionInfo.put("mp4", new FileTypeInfo (R.drawable.ic_mp4, 10000));
        extensionInfo.put("mpeg", new FileTypeInfo (R.drawable.ic_mpeg, 10000));
        extensionInfo.put("mpg", new FileTypeInfo (R.drawable.ic_mpg, 10000));
        extensionInfo.put("mts", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("mxf", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("ogg", new FileTypeInfo (R.drawable.ic_ogg, 10000));
        extensionInfo.put("oga", new FileTypeInfo (R.drawable.ic_oga, 10000));
        extensionInfo.put("rm", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("ts", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("vob", new FileTypeInfo (R.drawable.ic_vob, 10000));
        extensionInfo.put("webm", new FileTypeInfo (R.drawable.ic_file, 10000));
        extensionInfo.put("wmv", new FileTypeInfo (R.drawable.ic_wmv, 10000));

        // The lists repeat the map keys group by group, in the same order as the put calls above.
        // A new extension must be added both to extensionInfo and to the matching list, because
        // nothing derives one from the other.
        archiveExtensions.add("7z");
        archiveExtensions.add("ace");
        archiveExtensions.add("alz");
        archiveExtensions.add("arc");
        archiveExtensions.add("arj");
        archiveExtensions.add("bz");
        archiveExtensions.add("bz2");
        archiveExtensions.add("cab");
        archiveExtensions.add("cpio");
        archiveExtensions.add("deb");
        archiveExtensions.add("dmg");
        archiveExtensions.add("eml");
        archiveExtensions.add("gz");
        archiveExtensions.add("img");
        archiveExtensions.add("iso");
        archiveExtensions.add("jar");
        archiveExtensions.add("lha");
        archiveExtensions.add("lz");
        archiveExtensions.add("lzma");
        archiveExtensions.add("lzo");
        archiveExtensions.add("rar");
        archiveExtensions.add("rpm");
        archiveExtensions.add("rz");
        archiveExtensions.add("tar");
        archiveExtensions.add("tar.7z");
        archiveExtensions.add("tar.bz");
        archiveExtensions.add("tar.bz2");
        archiveExtensions.add("tar.gz");
        archiveExtensions.add("tar.lzo");
        archiveExtensions.add("tar.xz");
        archiveExtensions.add("tar.Z");
        archiveExtensions.add("tbz");
        archiveExtensions.add("tbz2");
        archiveExtensions.add("tgz");
        archiveExtensions.add("tZ");
        archiveExtensions.add("tzo");
        archiveExtensions.add("xz");
        archiveExtensions.add("z");
        archiveExtensions.add("zip");

        // Same eight keys as the 1000 entries in the map.
        audioExtensions.add("aac");
        audioExtensions.add("ac3");
        audioExtensions.add("aif");
        audioExtensions.add("flac");
        audioExtensions.add("m4a");
        audioExtensions.add("m4b");
        audioExtensions.add("mp3");
        audioExtensions.add("wav");

        cadExtensions.add("dwg");
        cadExtensions.add("dxf");

        // Same eleven keys as the 4000 entries in the map.
        documentExtensions.add("djvu");
        documentExtensions.add("doc");
        documentExtensions.add("docx");
        documentExtensions.add("lwp");
        documentExtensions.add("odt");
        documentExtensions.add("pages");
        documentExtensions.add("rtf");
        documentExtensions.add("sdw");
        documentExtensions.add("txt");
        documentExtensions.add("wpd");
        documentExtensions.add("wps");

        // Same twenty-one keys as the 5000 entries in the map.
        ebookExtensions.add("azw");
        ebookExtensions.add("azw3");
        ebookExtensions.add("cbc");
        ebookExtensions.add("cbr");
        ebookExtensions.add("cbz");
        ebookExtensions.add("chm");
        ebookExtensions.add("epub");
        ebookExtensions.add("fb2");
        ebookExtensions.add("htmlz");
        ebookExtensions.add("lit");
        ebookExtensions.add("lrf");
        ebookExtensions.add("mobi");
        ebookExtensions.add("oeb");
        ebookExtensions.add("pdb");
        ebookExtensions.add("pdf");
        ebookExtensions.add("pml");
        ebookExtensions.add("prc");
        ebookExtensions.add("rb");
        ebookExtensions.add("snb");
        ebookExtensions.add("tcr");
        ebookExtensions.add("tztz");

        imageExtensions.add("bmp");
        imageExtensions.add("gif");
        imageExtensions.add("ico");
        imageExtensions.add("jpeg");
        imageExtensions.add("jpg");
        imageExtensions.add("odd");
        imageExtensions.add("png");
        imageExtensions.add("psd");
        imageExtensions.add("tif");
        imageExtensions.add("tiff");
        imageExtensions.add("webp");
        imageExtensions.add("xcf");
        imageExtensions.add("xps");

        // This block and the officeExtensions block are identical, so an edit to one must be
        // copied to the other to keep them equal.
        webOfficeExtensions.add("html");
        webOfficeExtensions.add("key");
        webOfficeExtensions.add("odp");
        webOfficeExtensions.add("ppt");
        webOfficeExtensions.add("pptx");
        webOfficeExtensions.add("sda");
        webOfficeExtensions.add("swf");
        webOfficeExtensions.add("csv");
        webOfficeExtensions.add("numbers");
        webOfficeExtensions.add("ods");
        webOfficeExtensions.add("sdc");
        webOfficeExtensions.add("xhtml");
        webOfficeExtensions.add("xls");
        webOfficeExtensions.add("xlsx");

        officeExtensions.add("html");
        officeExtensions.add("key");
        officeExtensions.add("odp");
        officeExtensions.add("ppt");
        officeExtensions.add("pptx");
        officeExtensions.add("sda");
        officeExtensions.add("swf");
        officeExtensions.add("csv");
        officeExtensions.add("numbers");
        officeExtensions.add("ods");
        officeExtensions.add("sdc");
        officeExtensions.add("xhtml");
        officeExtensions.add("xls");
        officeExtensions.add("xlsx");

        vectorExtensions.add("cdr");
        vectorExtensions.add("cgm");
        vectorExtensions.add("eps");
        vectorExtensions.add("ps");
        vectorExtensions.add("sk");
        vectorExtensions.add("sk1");
        vectorExtensions.add("svg");
        vectorExtensions.add("wmf");

        // Same twenty-one keys as the 10000 entries in the map.
        videoExtensions.add("3gp");
        videoExtensions.add("avi");
        videoExtensions.add("cavs");
        videoExtensions.add("dv");
        videoExtensions.add("flv");
        videoExtensions.add("m2ts");
        videoExtensions.add("m4v");
        videoExtensions.add("mkv");
        videoExtensions.add("mov");
        videoExtensions.add("mp4");
        videoExtensions.add("mpeg");
        videoExtensions.add("mpg");
        videoExtensions.add("mts");
        videoExtensions.add("mxf");
        videoExtensions.add("ogg");
        videoExtensions.add("oga");
        videoExtensions.add("rm");
        videoExtensions.add("ts");
        videoExtensions.add("vob");
        videoExtensions.add("webm");
        videoExtensions.add("wmv");
    }

    /**
     * Returns the drawable for an exact key match, or ic_file when the key is absent. For example,
     * iconFor("pdf") gives ic_pdf, while iconFor("PDF") and iconFor(".pdf") both miss and give
     * ic_file. A null argument passes through containsKey, which HashMap allows, and yields
     * ic_file because no null key is stored.
     */
    public static int iconFor(String extension) {
        // Checking containsKey before get keeps the cast from running on a missing entry. Only the
        // icon field is read here; the second integer of FileTypeInfo plays no part in this
        // method.
        return extensionInfo.containsKey(extension) ? ((FileTypeInfo)extensionInfo.get(extension)).icon : R.drawable.ic_file;
    }
}
