package mobi.obvirix;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import mobi.obvirix.view.LinkSpan;

/**
 * Shared by the brankic1979 and graphicloads texts, so it opens the link text it covers in the
 * tapped view rather than the one URL it was built with.
 */
final class IconLinkSpan extends LinkSpan
{
    final OpenSourceLicensesActivity activity;

    IconLinkSpan(OpenSourceLicensesActivity opensourcelicensesactivity, String url)
    {
        super(url);
        activity = opensourcelicensesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Spanned text = (Spanned) ((TextView) view).getText();
        String url = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
