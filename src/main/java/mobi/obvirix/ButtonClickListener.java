/*
 * Click listener that forwards every click, whichever view it came from, to
 * converter.handleButtonClick.
 */
package mobi.obvirix;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final ShinosukeConverter converter;

    ButtonClickListener (final ShinosukeConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void onClick (final View v) {
        this.converter.handleButtonClick ();
    }

}
