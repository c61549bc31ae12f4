/*
 * Renders conversion tasks as rows whose text, colors, blinking and icons all come from the task's
 * integer status code. An extra retry-countdown mode applies when the stored minute count is 1 or
 * less. A shared countdown snapshot is taken at class load and again on every setItems call, so
 * rows show the value from the last refresh and not a live clock. Clicks on the overflow icon
 * reach the registered OverflowListener through a per-row OverflowClickListener.
 */
package mobi.obvirix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.obvirix.database.ConvertTask;
import mobi.obvirix.prefs.AppPrefs;
import mobi.obvirix.prefs.MidnightCountdown;
import mobi.obvirix.threegpp2wmaconverter.R;
import mobi.obvirix.view.FileSizeFormat;

public final class TaskAdapter extends BaseAdapter {
    /**
     * Package-private so OverflowClickListener can read it at click time. Null means overflow
     * clicks are ignored.
     */
    OverflowListener listener;
    /**
     * Static, so all TaskAdapter instances share one snapshot, and the latest setItems call on any
     * of them replaces it.
     */
    private static MidnightCountdown retryStats;
    private List items;
    private final LayoutInflater inflater;
    private Context context;
    private AppPrefs prefs;
    private Animation blinkAnimation;

    public TaskAdapter(Context context1) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context1);
        context = context1;
        // The instance is stored, but rows read preferences through the static AppPrefs getters.
        prefs = AppPrefs.getInstance(context);
        // One animation object is shared by every blinking row.
        blinkAnimation = AnimationUtils.loadAnimation(context1, R.anim.blinking);
    }

    public final void clearListener() {
        listener = null;
    }

    public final void setItems(List list) {
        items = list;
        // The countdown is refreshed together with the data, so the redrawn rows show current
        // hours and minutes.
        retryStats = MidnightCountdown.untilMidnight();
        notifyDataSetChanged();
    }

    public final void setListener(OverflowListener overflowlistener) {
        listener = overflowlistener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        TaskViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.task_item_layout, viewgroup, false);
            holder = new TaskViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TaskViewHolder) view.getTag();
        }
        ConvertTask converttask = (ConvertTask) getItem(i);
        holder.fileName.setText(converttask.getOutFilename());
        int status = converttask.getStatus();
        // For status 0 with a stored minute count of 1 or less, such as 1, the row shows the retry
        // countdown and an alarm icon. Any other non-error status shows the creation time.
        if (status != -1) {
            if (AppPrefs.getMinute() <= 1 && status == 0) {
                holder.timeCreated.setText(context.getString(R.string.msg_daily_retry, new Object[] {
                    Integer.valueOf(retryStats.hoursLeft), Integer.valueOf(retryStats.minutesLeft)
                }));
                holder.fileIcon.setImageResource(R.drawable.ic_action_alarms);
            } else {
                Date date = new Date(converttask.getCreateTime());
                holder.timeCreated.setText(DateFormat.format("MMM dd, yyyy - kk:mm:ss", date));
            }
        } else {
            // For an error task, a non-empty result message comes first. Without one, the
            // countdown is shown when the minute count is 1 or less, and the creation time
            // otherwise.
            String resultMsg = converttask.getResultMsg();
            if (resultMsg != null && !TextUtils.isEmpty(resultMsg)) {
                holder.timeCreated.setText(resultMsg);
            } else if (AppPrefs.getMinute() <= 1) {
                holder.timeCreated.setText(context.getString(R.string.msg_daily_retry, new Object[] {
                    Integer.valueOf(retryStats.hoursLeft), Integer.valueOf(retryStats.minutesLeft)
                }));
                holder.fileIcon.setImageResource(R.drawable.ic_action_alarms);
            } else {
                Date date = new Date(converttask.getCreateTime());
                holder.timeCreated.setText(DateFormat.format("MMM dd, yyyy - kk:mm:ss", date));
            }
        }

        // Statuses 6 and 9 share the downloading label, and any code not listed is labelled as an
        // error.
        TextView statusView = holder.taskStatus;
        int statusText;
        switch (status) {
            case -1:
                statusText = R.string.convert_task_status_error;
                break;
            case 0:
                statusText = R.string.convert_task_status_new;
                break;
            case 1:
                statusText = R.string.convert_task_status_cancel;
                break;
            case 2:
                statusText = R.string.convert_task_status_inputing;
                break;
            case 3:
                statusText = R.string.convert_task_status_inputed;
                break;
            case 4:
                statusText = R.string.convert_task_status_wait;
                break;
            case 5:
                statusText = R.string.convert_task_status_converting;
                break;
            case 6:
                statusText = R.string.convert_task_status_downloading;
                break;
            case 7:
                statusText = R.string.convert_task_status_uploading;
                break;
            case 8:
                statusText = R.string.convert_task_status_uploaded;
                break;
            case 9:
                statusText = R.string.convert_task_status_downloading;
                break;
            case 10:
                statusText = R.string.convert_task_status_downloaded;
                break;
            case 9999:
                statusText = R.string.convert_task_status_done;
                break;
            default:
                statusText = R.string.convert_task_status_error;
                break;
        }
        statusView.setText(statusText);

        // Tasks that are still in progress blink
        RelativeLayout iconLayout = holder.iconLayout;
        TextView statusLabel = holder.taskStatus;
        int k;
        switch (status) {
            case -1:
            case 0:
            case 1:
            case 10:
            case 9999:
                k = 0;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                k = 1;
                break;
            default:
                k = 0;
                break;
        }
        // Rows that do not blink must call clearAnimation, because views are reused and a finished
        // row would otherwise keep blinking from its earlier use.
        if (k == 1) {
            statusLabel.startAnimation(blinkAnimation);
            iconLayout.startAnimation(blinkAnimation);
        } else {
            statusLabel.clearAnimation();
            iconLayout.clearAnimation();
        }
        // A new listener is attached on each bind, so a reused view's overflow icon always refers
        // to the task now shown.
        holder.detailIcon.setOnClickListener(new OverflowClickListener(this, converttask));

        RelativeLayout colorLayout = holder.iconLayout;
        // The values are packed ARGB ints for setBackgroundColor. Statuses 2, 3, 7 and 8 share one
        // color, 5 and 6 share one, 9 and 10 share one, and unknown codes reuse the error color.
        int badgeColor;
        switch (status) {
            case -1:
                badgeColor = -40648;
                break;
            case 0:
                badgeColor = -1712896;
                break;
            case 1:
                badgeColor = -13295557;
                break;
            case 2:
                badgeColor = -1209301;
                break;
            case 3:
                badgeColor = -1209301;
                break;
            case 4:
                badgeColor = -3192272;
                break;
            case 5:
                badgeColor = -3589120;
                break;
            case 6:
                badgeColor = -3589120;
                break;
            case 7:
                badgeColor = -1209301;
                break;
            case 8:
                badgeColor = -1209301;
                break;
            case 9:
                badgeColor = -4211951;
                break;
            case 10:
                badgeColor = -4211951;
                break;
            case 9999:
                badgeColor = -7556606;
                break;
            default:
                badgeColor = -40648;
                break;
        }
        colorLayout.setBackgroundColor(badgeColor);

        // A done task shows the first letter of its output name upper-cased, so "song.wma" gives
        // "S". An empty or missing name gives "D".
        if (status == 9999) {
            String letter = converttask.getOutFilename();
            if (letter == null || letter.length() <= 0) {
                letter = "D";
            } else {
                letter = letter.substring(0, 1).toUpperCase();
            }
            holder.stateText.setText(letter);
        } else {
            TextView stateView = holder.stateText;
            int stateText;
            // Statuses 6 and 9 share the downloading state text, and unknown codes fall back to
            // the error text.
            switch (status) {
                case -1:
                    stateText = R.string.convert_task_state_error;
                    break;
                case 0:
                    stateText = R.string.convert_task_state_new;
                    break;
                case 1:
                    stateText = R.string.convert_task_state_cancel;
                    break;
                case 2:
                    stateText = R.string.convert_task_state_inputing;
                    break;
                case 3:
                    stateText = R.string.convert_task_state_inputed;
                    break;
                case 4:
                    stateText = R.string.convert_task_state_wait;
                    break;
                case 5:
                    stateText = R.string.convert_task_state_converting;
                    break;
                case 6:
                    stateText = R.string.convert_task_state_downloading;
                    break;
                case 7:
                    stateText = R.string.convert_task_state_uploading;
                    break;
                case 8:
                    stateText = R.string.convert_task_state_uploaded;
                    break;
                case 9:
                    stateText = R.string.convert_task_state_downloading;
                    break;
                case 10:
                    stateText = R.string.convert_task_state_downloaded;
                    break;
                case 9999:
                    stateText = R.string.convert_task_state_done;
                    break;
                default:
                    stateText = R.string.convert_task_state_error;
                    break;
            }
            stateView.setText(stateText);
        }

        // Visibility is set in every branch because views are reused. An error row switches the
        // icon to replay and replaces any alarm icon set above, so status -1 with a count of 1 and
        // no message shows replay, not the alarm. Status 0 with a count of 1 or less keeps the
        // alarm icon from the time step. All other rows hide the icon and show the state text.
        if (status == -1) {
            holder.fileIcon.setVisibility(View.VISIBLE);
            holder.fileIcon.setImageResource(R.drawable.ic_action_replay);
            holder.stateText.setVisibility(View.INVISIBLE);
        } else if (AppPrefs.getMinute() <= 1 && status == 0) {
            holder.fileIcon.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.INVISIBLE);
        } else {
            holder.fileIcon.setVisibility(View.INVISIBLE);
            holder.stateText.setVisibility(View.VISIBLE);
        }
        // The converted size is formatted for display in the outputExt view.
        holder.outputExt.setText(FileSizeFormat.format(converttask.getConvertSize()));
        return view;
    }

    static  {
        // Gives rows a snapshot before any setItems call.
        retryStats = MidnightCountdown.untilMidnight();
    }
}
