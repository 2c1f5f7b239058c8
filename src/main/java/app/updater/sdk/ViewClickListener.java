/*
 * Click listener base whose onClick passes every click straight to onViewClick, with no filtering.
 */
package app.updater.sdk;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }
}
