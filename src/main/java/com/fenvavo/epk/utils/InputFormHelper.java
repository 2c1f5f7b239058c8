package com.fenvavo.epk.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in and sign-up forms' fields: a clear button and a show-password toggle per field, the
 * submit button coloured active once every shown field holds text, the 60-second countdown of the SMS button, and
 * the checks of the input. A field's tag tells its kind: 1 phone, 2 SMS code, 3 password.
 */
public class InputFormHelper {

    private static final int TAG_PHONE = 1;
    private static final int TAG_SMS = 2;
    private static final int TAG_PASSWORD = 3;

    private final List<EditText> fields = new ArrayList<>();
    private TextView button;
    private TextView smsButton;
    private CountDownTimer smsTimer;

    /** A tap on toggle shows or hides the password in edit. */
    public void setVisible(final EditText edit, final View toggle) {
        addField(edit);
        toggle.setOnClickListener(v -> {
            boolean show = !toggle.isSelected();
            toggle.setSelected(show);
            edit.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            edit.setSelection(edit.getText().length());
        });
    }

    /** clear shows while edit holds text and empties it when tapped. */
    public void setClear(final EditText edit, final View clear) {
        addField(edit);
        clear.setVisibility(edit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        clear.setOnClickListener(v -> edit.setText(""));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /** The submit button, coloured active once every shown field of the form holds text. */
    public void setBtn(TextView button) {
        this.button = button;
        updateButton();
    }

    /** The button that asks for an SMS code; getGetSmsTimer() counts it down. */
    public void setSmsBtn(TextView smsButton) {
        this.smsButton = smsButton;
    }

    /** Counts the SMS button down for 60 seconds, disabled, then gives it back. */
    public CountDownTimer getGetSmsTimer() {
        if (smsTimer == null) {
            smsTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (smsButton != null) {
                        smsButton.setEnabled(false);
                        smsButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
                    }
                }

                @Override
                public void onFinish() {
                    if (smsButton != null) {
                        smsButton.setEnabled(true);
                        smsButton.setText("获取验证码");
                    }
                }
            };
        }
        return smsTimer;
    }

    /** Enabled: the app's purple button with light text; else grey and not clickable. */
    public void setButtonColor(TextView button, boolean enabled) {
        button.setClickable(enabled);
        button.setBackgroundResource(enabled ? R.drawable.round_color1_radius18 : R.drawable.round_color6_radius18);
        button.setTextColor(Color.parseColor(enabled ? "#f7f7f7" : "#99212121"));
    }

    /** As setButtonColor, for the submit button given to setBtn. */
    public void setButtonColor(boolean enabled) {
        if (button != null) {
            setButtonColor(button, enabled);
        }
    }

    /** Whether edit holds a mobile number: 11 digits starting with 1. Says so by toast when not. */
    public boolean phoneInputCheck(EditText edit) {
        if (!isPhone(edit.getText().toString().trim())) {
            toast(edit, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** Phone, code and password (6 to 20 characters) of the form all valid. */
    public boolean inputLegal() {
        return check(true);
    }

    /** As inputLegal, the password checked only when withPassword (its row is shown). */
    public boolean inputLegal(boolean withPassword) {
        return check(withPassword);
    }

    /** As inputLegal without the password: signing in by SMS code. */
    public boolean inputLegal1() {
        return check(false);
    }

    public void onDestory() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
    }

    private boolean check(boolean withPassword) {
        for (EditText edit : fields) {
            int kind = kindOf(edit);
            String text = edit.getText().toString().trim();
            if (kind == TAG_PHONE && !phoneInputCheck(edit)) {
                return false;
            }
            if (kind == TAG_SMS && text.isEmpty()) {
                toast(edit, "请输入验证码");
                return false;
            }
            if (kind == TAG_PASSWORD && withPassword && (text.length() < 6 || text.length() > 20)) {
                toast(edit, "请输入6-20位密码");
                return false;
            }
        }
        return true;
    }

    private void addField(EditText edit) {
        if (fields.contains(edit)) {
            return;
        }
        fields.add(edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButton();
            }
        });
    }

    private void updateButton() {
        if (button == null) {
            return;
        }
        boolean filled = true;
        for (EditText edit : fields) {
            if (edit.isShown() && edit.getText().length() == 0) {
                filled = false;
            }
        }
        setButtonColor(button, filled);
    }

    private static int kindOf(EditText edit) {
        Object tag = edit.getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    private static boolean isPhone(String text) {
        return text.matches("1\\d{10}");
    }

    private static void toast(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
