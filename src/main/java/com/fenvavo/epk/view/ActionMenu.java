package com.fenvavo.epk.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The custom action menu that an ActionMenuCallback fills: a row of items.
 */
public class ActionMenu extends LinearLayout {

    public ActionMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
