package mobi.obvirix.view;

import android.text.style.ClickableSpan;

/**
 * A clickable text span that keeps the address it links to; subclasses decide what a tap does.
 */
public abstract class LinkSpan extends ClickableSpan {
    private final String url;

    public LinkSpan(final String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
