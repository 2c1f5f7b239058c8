// Stand-in for material-dialogs 0.9 (afollestad): the served 0.9.6.0 AAR is built against the old
// support library, which this AndroidX app has not. The buttons a callback is told about.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
