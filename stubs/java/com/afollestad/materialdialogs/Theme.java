// Stand-in for material-dialogs 0.9 (afollestad): see MaterialDialog. The dialog themes.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
