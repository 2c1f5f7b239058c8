package chatui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvavo.epk.R;

/**
 * The chat input bar: the text field, the send and "+" buttons, and a bottom panel that shows
 * either the emoji grid or the add (camera, album) panel in place of the keyboard. The panel takes
 * the keyboard's last measured height; while one replaces the other, the message list's height is
 * held so the screen doesn't jump.
 */
public class ChatUiHelper {

    private static final String PREFS = "chat_ui";
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";
    private static final String EMOJI_FRAGMENT = "com.fenvavo.epk.engli.core.ExpressionShowFragment";

    private final Activity activity;
    private final InputMethodManager inputManager;
    private final SharedPreferences prefs;

    private View contentLayout;
    private View sendButton;
    private EditText editText;
    private View bottomLayout;
    private LinearLayout emojiLayout;
    private LinearLayout addLayout;
    private View addButton;
    private ImageView emojiButton;

    private ChatUiHelper(Activity activity) {
        this.activity = activity;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    /** The view above the input bar (the message list's container) whose height is held. */
    public ChatUiHelper bindContentLayout(View contentLayout) {
        this.contentLayout = contentLayout;
        return this;
    }

    /** The send button, shown instead of "+" while the field holds text. */
    public ChatUiHelper bindttToSendButton(View sendButton) {
        this.sendButton = sendButton;
        return this;
    }

    /** Touching the field brings the keyboard back in place of an open panel. */
    public ChatUiHelper bindEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && bottomLayout != null && bottomLayout.isShown()) {
                lockContentHeight();
                hideBottomLayout(true);
                if (emojiButton != null) {
                    emojiButton.setImageResource(R.mipmap.ic_emoji);
                }
                unlockContentHeightDelayed();
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                if (sendButton != null) {
                    sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                }
                if (addButton != null) {
                    addButton.setVisibility(empty ? View.VISIBLE : View.GONE);
                }
            }
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(View bottomLayout) {
        this.bottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        this.emojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        this.addLayout = addLayout;
        return this;
    }

    /** "+" opens the add panel, or closes it back to the keyboard when it is already open. */
    public ChatUiHelper bindToAddButton(View addButton) {
        this.addButton = addButton;
        addButton.setOnClickListener(v -> togglePanel(addLayout, emojiLayout));
        return this;
    }

    /** The emoji button opens the emoji panel (its icon turns to a keyboard), or closes it. */
    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        this.emojiButton = emojiButton;
        emojiButton.setOnClickListener(v -> togglePanel(emojiLayout, addLayout));
        return this;
    }

    /** Fills the emoji panel with the app's expression picker. */
    public ChatUiHelper bindEmojiData() {
        FragmentActivity host = (FragmentActivity) activity;
        Fragment picker = host.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), EMOJI_FRAGMENT);
        host.getSupportFragmentManager().beginTransaction().replace(emojiLayout.getId(), picker).commit();
        return this;
    }

    /** Closes the bottom panel, and shows the keyboard when showSoftInput is true. */
    public void hideBottomLayout(boolean showSoftInput) {
        if (bottomLayout != null && bottomLayout.isShown()) {
            bottomLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        if (editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void togglePanel(LinearLayout panel, LinearLayout other) {
        if (bottomLayout.isShown()) {
            if (panel.isShown()) {
                lockContentHeight();
                hideBottomLayout(true);
                setEmojiIcon(false);
                unlockContentHeightDelayed();
            } else {
                showPanel(panel, other);
            }
        } else {
            showPanel(panel, other);
            if (isSoftInputShown()) {
                lockContentHeight();
                showBottomLayout();
                unlockContentHeightDelayed();
            } else {
                showBottomLayout();
            }
        }
    }

    private void showPanel(LinearLayout panel, LinearLayout other) {
        panel.setVisibility(View.VISIBLE);
        if (other != null) {
            other.setVisibility(View.GONE);
        }
        setEmojiIcon(panel == emojiLayout);
    }

    private void setEmojiIcon(boolean emojiOpen) {
        if (emojiButton != null) {
            emojiButton.setImageResource(emojiOpen ? R.mipmap.ic_keyboard : R.mipmap.ic_emoji);
        }
    }

    private void showBottomLayout() {
        int height = getSoftInputHeight();
        if (height <= 0) {
            height = prefs.getInt(KEY_SOFT_INPUT_HEIGHT, defaultPanelHeight());
        }
        hideSoftInput();
        bottomLayout.getLayoutParams().height = height;
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showSoftInput() {
        editText.requestFocus();
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    private boolean isSoftInputShown() {
        return getSoftInputHeight() > 0;
    }

    /** The keyboard's height now (0 when hidden), remembered for when it is hidden. */
    private int getSoftInputHeight() {
        Rect r = new Rect();
        View root = activity.getWindow().getDecorView();
        root.getWindowVisibleDisplayFrame(r);
        // The navigation bar also lies below the visible frame; it isn't the keyboard.
        int height = root.getRootView().getHeight() - r.bottom - navigationBarHeight();
        if (height > 0) {
            prefs.edit().putInt(KEY_SOFT_INPUT_HEIGHT, height).apply();
        }
        return Math.max(height, 0);
    }

    @SuppressWarnings("deprecation")
    private int navigationBarHeight() {
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(real.heightPixels - usable.heightPixels, 0);
    }

    private int defaultPanelHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260,
                activity.getResources().getDisplayMetrics());
    }

    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = contentLayout.getHeight();
        params.weight = 0f;
        contentLayout.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        editText.postDelayed(() -> {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.weight = 1f;
            contentLayout.setLayoutParams(params);
        }, 200L);
    }
}
