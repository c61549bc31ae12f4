package mobi.obvirix;

import android.support.v4.view.ViewPager;

import mobi.obvirix.view.NumericPageIndicator;

/**
 * Drives the product tour from its indicator buttons: first and next move the pages, last jumps
 * to the last page and, when already there, ends the tour like skip does.
 */
final class TourPageListener implements NumericPageIndicator.PageListener {
    final ProductTour tour;

    TourPageListener(final ProductTour tour) {
        this.tour = tour;
    }

    @Override
    public final void onFirstButtonClicked(final ViewPager pager) {
        pager.setCurrentItem(0);
    }

    @Override
    public final void onSkipButtonClicked(final ViewPager pager) {
        tour.finish();
    }

    @Override
    public final void onNextButtonClicked(final ViewPager pager) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public final void onLastButtonClicked(final ViewPager pager) {
        final int lastPage = pager.getAdapter().getCount() - 1;
        if (pager.getCurrentItem() >= lastPage) {
            tour.finish();
        } else {
            pager.setCurrentItem(lastPage);
        }
    }
}
