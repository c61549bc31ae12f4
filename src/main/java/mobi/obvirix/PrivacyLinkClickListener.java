package mobi.obvirix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import mobi.obvirix.view.LinkSpan;

final class PrivacyLinkClickListener extends LinkSpan
{
    final TermPrivacyActivity activity;

    PrivacyLinkClickListener(TermPrivacyActivity termprivacyactivity, String s)
    {
        super(s);
        activity = termprivacyactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(activity.privacySpan.getUrl()));
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so the browser opens in its own task.
        intent.setFlags(0x10000000);
        activity.startActivity(intent);
    }
}
