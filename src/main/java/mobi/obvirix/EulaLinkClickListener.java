/*
 * Clickable link span that opens EULAActivity when tapped; the URL given to the constructor is
 * passed to LinkSpan, but onClick does not read it.
 */
package mobi.obvirix;

import android.content.Intent;
import android.view.View;

import mobi.obvirix.view.LinkSpan;

final class EulaLinkClickListener extends LinkSpan
{
    final TermPrivacyActivity activity;

    EulaLinkClickListener(TermPrivacyActivity termprivacyactivity, String url)
    {
        super(url);
        activity = termprivacyactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, EULAActivity.class);
        activity.startActivity(intent);
    }
}
