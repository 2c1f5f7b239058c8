// Stand-in for material-dialogs 0.9 (afollestad): the served 0.9.6.0 AAR is built against the old
// support library, which this AndroidX app has not. The builder members the app calls, shown as an
// AppCompat AlertDialog: title, content, a single-choice list, and positive/negative buttons.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private boolean alwaysCallSingleChoice;
        private ListCallbackSingleChoice singleChoiceCallback;
        private SingleButtonCallback onPositive;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int title) {
            return title(context.getText(title));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int content) {
            return content(context.getText(content));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * The theme argument is ignored in this stub; material-dialogs applies the light or dark
         * theme it is given.
         */
        public Builder theme(@NonNull Theme theme) {
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoice = true;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(@StringRes int text) {
            return positiveText(context.getText(text));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(@StringRes int text) {
            return negativeText(context.getText(text));
        }

        public Builder negativeText(@NonNull CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        private MaterialDialog build() {
            final MaterialDialog result = new MaterialDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (items != null) {
                // In this stub the list callback runs only after alwaysCallSingleChoiceCallback,
                // gets a null itemView, and its return value is ignored. Material-dialogs
                // otherwise calls it when the positive button is pressed, and uses the return
                // value to accept or reject the choice.
                builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> {
                    selectedIndex = which;
                    if (alwaysCallSingleChoice && singleChoiceCallback != null) {
                        singleChoiceCallback.onSelection(result, null, which, items[which]);
                    }
                });
            } else {
                // Content is dropped here whenever items are set, whereas material-dialogs shows
                // the content text above the list.
                builder.setMessage(content);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, w) -> {
                    if (onPositive != null) onPositive.onClick(result, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            result.dialog = builder.create();
            return result;
        }

        public MaterialDialog show() {
            MaterialDialog result = build();
            result.dialog.show();
            return result;
        }
    }
}
