package mobi.obvirix.converter;

import java.util.Collection;

/**
 * One sibling converter app: its store key (package "mobi.obvirix." + appKey + "converter"), its
 * shown name, the extension it converts to and the extensions it accepts.
 */
public final class ConvertItem {
    public String appKey;
    public String appName;
    public String targetExtension;
    public Collection<String> inputExtensions;

    ConvertItem(final String appKey, final String appName, final String targetExtension,
            final Collection<String> inputExtensions) {
        this.appKey = appKey;
        this.appName = appName;
        this.targetExtension = targetExtension;
        this.inputExtensions = inputExtensions;
    }
}
