package mobi.obvirix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.obvirix.view.LinkSpan;

final class PrivacyLinkClickListener extends LinkSpan
{
    final TermPrivacyActivity activity;

    PrivacyLinkClickListener(TermPrivacyActivity termprivacyactivity, String url)
    {
        super(url);
        activity = termprivacyactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.privacySpan.getUrl()));
        // The browser opens in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
