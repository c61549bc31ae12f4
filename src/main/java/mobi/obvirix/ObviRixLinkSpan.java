package mobi.obvirix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.obvirix.view.LinkSpan;

/**
 * Opens its URL in a browser; the obvirix.com and dryicons.com links of the licences screen.
 */
final class ObviRixLinkSpan extends LinkSpan
{
    final OpenSourceLicensesActivity activity;

    ObviRixLinkSpan(OpenSourceLicensesActivity opensourcelicensesactivity, String url)
    {
        super(url);
        activity = opensourcelicensesactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
