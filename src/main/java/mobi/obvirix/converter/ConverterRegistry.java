package mobi.obvirix.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.obvirix.adapter.MenuAdapter;
import mobi.obvirix.filetype.FileTypes;

/**
 * Catalogue of the sibling converter apps, one per format group: each converts the group's
 * extensions (FileTypes) to the group's built-in output extension (MenuAdapter), e.g. the "mp3"
 * converter takes every audio extension but mp3. Keyed by appKey.
 */
public final class ConverterRegistry {
    private static ConverterRegistry instance;
    private final HashMap<String, ConvertItem> converters = new HashMap<String, ConvertItem>();

    private ConverterRegistry() {
        add("audio", FileTypes.audioExtensions);
        add("archive", FileTypes.archiveExtensions);
        add("cad", FileTypes.cadExtensions);
        add("document", FileTypes.documentExtensions);
        add("ebook", FileTypes.ebookExtensions);
        add("image", FileTypes.imageExtensions);
        add("presentation", FileTypes.officeExtensions);
        add("spreadsheet", FileTypes.officeExtensions);
        add("video", FileTypes.videoExtensions);
        add("vector", FileTypes.vectorExtensions);
    }

    private void add(final String group, final List<String> groupExtensions) {
        final String target = MenuAdapter.builtInExtension(group, null);
        final ArrayList<String> inputs = new ArrayList<String>(groupExtensions);
        inputs.remove(target);
        converters.put(target, new ConvertItem(target, target, target, inputs));
    }

    public static synchronized ConverterRegistry getInstance() {
        if (instance == null) {
            instance = new ConverterRegistry();
        }
        return instance;
    }

    public HashMap getConverters() {
        return converters;
    }
}
