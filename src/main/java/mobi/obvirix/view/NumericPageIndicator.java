/*
 * Builds a horizontal row of four tappable text buttons around a weighted page label. A
 * page-change listener keeps the label and button visibility in step with a ViewPager. Taps go to
 * a PageListener together with the pager currently followed. Style setters only store values, and
 * applyStyle or refresh pushes them to the views. Nothing is shown until setViewPager, and release
 * detaches so the bar stops updating and ignores taps.
 */
package mobi.obvirix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar under a ViewPager: the page label made from a text template ("#i" is the page number,
 * "#n" the page count) between first/skip buttons on the left and next/last buttons on the right.
 * The buttons report to the page listener, which moves the pager or ends. First is hidden on the
 * first page; skip and next are hidden on the last page.
 */
public class NumericPageIndicator extends LinearLayout {

    /**
     * Told which button was tapped, with the pager the indicator follows.
     */
    public interface PageListener {
        void onFirstButtonClicked(ViewPager pager);

        void onSkipButtonClicked(ViewPager pager);

        void onNextButtonClicked(ViewPager pager);

        void onLastButtonClicked(ViewPager pager);
    }

    private final TextView firstButton;
    private final TextView skipButton;
    private final TextView pageText;
    private final TextView nextButton;
    private final TextView lastButton;
    /**
     * Only selection changes refresh the label; scroll events are ignored.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            updatePage();
        }
    };
    private ViewPager pager;
    private PageListener listener;
    /**
     * On the third of ten pages this default reads "3 / 10".
     */
    private String textTemplate = "#i / #n";
    private int textColor = Color.BLACK;
    private int secondaryTextColor = Color.GRAY;
    private int highlightColor = Color.LTGRAY;
    /**
     * All three sizes start at the label's default text size, taken in the constructor, until a
     * setter changes them.
     */
    private float pageTextSize;
    private float buttonTextSize;
    private float secondaryButtonTextSize;

    public NumericPageIndicator(final Context context) {
        this(context, null);
    }

    public NumericPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are added left to right in this order, so the row reads first, skip, label,
        // next, last.
        firstButton = addButton();
        skipButton = addButton();
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the label take all the room the buttons leave, which
        // pushes the two button pairs to the ends.
        addView(pageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        nextButton = addButton();
        lastButton = addButton();
        // Keeps the TextView's default size so applyStyle does not change it when no size setter
        // was called.
        pageTextSize = pageText.getTextSize();
        buttonTextSize = pageTextSize;
        secondaryButtonTextSize = pageTextSize;
        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A tap before setPageListener or after release does nothing; the listener may get
                // a null pager if setViewPager was never called.
                if (listener != null) {
                    listener.onFirstButtonClicked(pager);
                }
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onSkipButtonClicked(pager);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onNextButtonClicked(pager);
                }
            }
        });
        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onLastButtonClicked(pager);
                }
            }
        });
    }

    private TextView addButton() {
        final TextView button = new TextView(getContext());
        // Converts 12 dp to pixels, with +0.5 rounding to the nearest pixel; at density 1.5 this
        // gives 18 px.
        final int padding = (int) (getResources().getDisplayMetrics().density * 12 + 0.5f);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Detaches from the previous pager first so it no longer drives this label.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageChangeListener);
        // Shows the current page at once instead of waiting for the next selection.
        updatePage();
    }

    public void setPageListener(final PageListener pageListener) {
        listener = pageListener;
    }

    public void setTextTemplate(final String template) {
        // The new template shows on the next page change or refresh.
        textTemplate = template;
    }

    public void setFirstButtonText(final String text) {
        firstButton.setText(text);
    }

    public void setSkipButtonText(final String text) {
        skipButton.setText(text);
    }

    public void setNextButtonText(final String text) {
        nextButton.setText(text);
    }

    public void setLastButtonText(final String text) {
        lastButton.setText(text);
    }

    /** Colour of the page label and the next/last buttons. */
    public void setTextColor(final int color) {
        // The colour and size setters below store values only; the views change on applyStyle or
        // refresh.
        textColor = color;
    }

    /** Colour of the first/skip buttons. */
    public void setSecondaryTextColor(final int color) {
        secondaryTextColor = color;
    }

    /** Background of a button while it is pressed. */
    public void setHighlightColor(final int color) {
        highlightColor = color;
    }

    /** Sizes are in pixels. */
    public void setPageTextSize(final float size) {
        pageTextSize = size;
    }

    public void setButtonTextSize(final float size) {
        buttonTextSize = size;
    }

    public void setSecondaryButtonTextSize(final float size) {
        secondaryButtonTextSize = size;
    }

    /**
     * Applies the colours and sizes set so far to the label and the buttons.
     */
    public void applyStyle() {
        pageText.setTextColor(textColor);
        // COMPLEX_UNIT_PX uses the stored pixel size as is, instead of reading it as sp.
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pageTextSize);
        styleButton(nextButton, textColor, buttonTextSize);
        styleButton(lastButton, textColor, buttonTextSize);
        // The first/skip pair takes the secondary colour and size.
        styleButton(firstButton, secondaryTextColor, secondaryButtonTextSize);
        styleButton(skipButton, secondaryTextColor, secondaryButtonTextSize);
    }

    private void styleButton(final TextView button, final int color, final float size) {
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // A new drawable is built on each call with the current highlightColor, so applyStyle must
        // run again after setHighlightColor.
        final StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(highlightColor));
        // The empty state set matches any state and StateListDrawable uses the first match, so
        // this entry must follow the pressed one.
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        button.setBackground(background);
    }

    /**
     * Applies the style and shows the pager's current page.
     */
    public void refresh() {
        applyStyle();
        updatePage();
    }

    /**
     * Stops following the pager and drops the listener.
     */
    public void release() {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
            pager = null;
        }
        listener = null;
    }

    private void updatePage() {
        // With no pager or no adapter, the label and buttons stay as they are.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        final int page = pager.getCurrentItem();
        final int count = pager.getAdapter().getCount();
        // With the template "#i / #n", index 2 of 5 pages gives "3 / 5".
        pageText.setText(textTemplate.replace("#i", String.valueOf(page + 1))
                .replace("#n", String.valueOf(count)));
        // Also true for an empty adapter (count 0, page 0), which hides skip and next.
        final boolean last = page >= count - 1;
        // INVISIBLE keeps the button's space so the label does not shift, while skip uses GONE and
        // gives its room to the label.
        firstButton.setVisibility(page > 0 ? VISIBLE : INVISIBLE);
        skipButton.setVisibility(last ? GONE : VISIBLE);
        nextButton.setVisibility(last ? INVISIBLE : VISIBLE);
    }
}
