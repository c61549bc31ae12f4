package mobi.obvirix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.obvirix.view.LinkSpan;

/**
 * Opens the terms link in a browser, in its own task.
 */
final class TermsLinkClickListener extends LinkSpan
{
    final TermPrivacyActivity activity;

    TermsLinkClickListener(TermPrivacyActivity termprivacyactivity, String s)
    {
        super(s);
        activity = termprivacyactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
