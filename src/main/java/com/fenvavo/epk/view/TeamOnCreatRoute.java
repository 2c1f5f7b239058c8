/*
 * Implements a pop-up menu view with three rows that fan out above a rotating toggle icon: record,
 * upload and choose file. onclick stores the Team and, while the menu is closed, opens it only for
 * a VIP team and otherwise shows a VIP tip; while the menu is open, it closes it. The record row
 * opens Record1Activity in choose mode. The upload and choose-file rows launch a system file
 * picker whose result returns to the hosting Activity. After each of these three actions, the row
 * click also fires toggleIcon's click.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.Team;
import com.fenvavo.epk.my.Record1Activity;
import com.fenvavo.epk.utils.DensityUtils;
import com.fenvavo.epk.utils.ListPositionHolder;
import com.fenvavo.epk.utils.RxBus;
import com.fenvavo.epk.utils.TeamDialogUtilsKt;

import toast.ToastUtils;

public class TeamOnCreatRoute extends RelativeLayout {

    private Context context;
    private Team team;

    /**
     * The rows and the toggle icon are public, so the host can reach them directly, for example to
     * attach a listener to toggleIcon.
     */
    public RelativeLayout recordRow;

    public RelativeLayout uploadRow;

    public RelativeLayout chooseFileRow;

    private TextView recordLabel;

    private TextView uploadLabel;

    private TextView chooseFileLabel;

    public ImageView toggleIcon;

    /**
     * True is the closed state: closeAnimate sets it true and openAnimate sets it false.
     * End-of-animation handlers read it when they fire.
     */
    private boolean expanded = true;

    public TeamOnCreatRoute(Context context) {
        this(context, null);
    }

    public TeamOnCreatRoute(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamOnCreatRoute(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.team_oncreat_route, this);
        toggleIcon = (ImageView) findViewById(R.id.iv_toggle);
        recordRow = (RelativeLayout) findViewById(R.id.rv_1);
        uploadRow = (RelativeLayout) findViewById(R.id.rv_2);
        chooseFileRow = (RelativeLayout) findViewById(R.id.rv_3);
        recordLabel = (TextView) findViewById(R.id.tv_show);
        uploadLabel = (TextView) findViewById(R.id.tv_praise);
        chooseFileLabel = (TextView) findViewById(R.id.tv_3);

        recordRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳轉Record1Activity 並顯示選擇List
                Intent intent = new Intent(context, Record1Activity.class);
                // Opens the record list in choose mode for the stored team. team must have been
                // set through onclick first.
                intent.putExtra("isChoose", true);
                intent.putExtra("team_id", team.getTeamid());
                intent.putExtra("teamName", team.getName());
                context.startActivity(intent);

                // Runs whatever click listener is attached to toggleIcon. This class attaches none
                // to it itself.
                toggleIcon.performClick();
            }
        });
        chooseFileRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is accepted. CATEGORY_OPENABLE limits the picker to content that
                // can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Requires the context to be an Activity. The result arrives in that Activity's
                // onActivityResult with request code 10000. If no app can handle the chooser, a
                // toast is shown instead.
                try {
                    ((Activity) context).startActivityForResult(
                            Intent.createChooser(intent, "Select a File"),
                            10000);
                } catch (ActivityNotFoundException ex) {
                    ToastUtils.show("没有文件管理器");
                }
                toggleIcon.performClick();
            }
        });
        uploadRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the choose-file row, except that it first posts position 2 on
                // the bus.
                RxBus.getDefault().post(new ListPositionHolder(2));
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    ((Activity) context).startActivityForResult(
                            Intent.createChooser(intent, "Select a File"),
                            10000);
                } catch (ActivityNotFoundException ex) {
                    ToastUtils.show("没有文件管理器");
                }
                toggleIcon.performClick();
            }
        });
    }


    /**
     * Hides the record and upload labels immediately. The choose-file label is left for its end
     * handler, which makes it INVISIBLE once the slide finishes.
     */
    public void closeAnimate() {
        expanded = true;
        recordLabel.setVisibility(GONE);
        uploadLabel.setVisibility(GONE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", -45, -90);
        animator.setDuration(200);
        animator.start();
        int distanceY = 0;

        {
            // Offsets accumulate row by row: choose-file one step up, upload two steps and record
            // three. For example, with 100 px rows and a 90 px gap, the offsets are -190, -380 and
            // -570.
            distanceY += (chooseFileRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(chooseFileRow, "translationY", -distanceY, 0);
            startRowAnimation(chooseFileRow, chooseFileLabel, animatorButton, false);
        }

        {
            distanceY += (uploadRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(uploadRow, "translationY", -distanceY, 0);
            startRowAnimation(uploadRow, uploadLabel, animatorButton, false);
        }

        {
            distanceY += (recordRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(recordRow, "translationY", -distanceY, 0);
            startRowAnimation(recordRow, recordLabel, animatorButton, false);
        }

    }

    /**
     * Runs the move over 200 ms. When it ends, the row and label are VISIBLE if the menu is open
     * and INVISIBLE if it is closed. isList has no effect.
     */
    private void startRowAnimation(final View v, final View v2, ObjectAnimator show, boolean isList) {
        show.setDuration(200);
        show.start();
        show.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setRowVisibility(v, v2, !expanded);
            }
        });
    }


    private void setRowVisibility(View v, View v2, boolean visibility) {
        v.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        v2.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isCurrentState() {
        return this.expanded;
    }

    /**
     * Stores the team for the row clicks, then opens the menu for a VIP team, shows the VIP tip
     * for any other team, or closes the menu if it is open.
     */
    public void onclick(Team t) {
        this.team = t;
        if (expanded) {
            if (t.team_vip) {
                openAnimate();
            } else {
                TeamDialogUtilsKt.showVIPTip(t, context, false);
            }
        } else {
            closeAnimate();
        }
    }

    /**
     * Sets the open state first so that every end handler keeps its row visible. Each row is made
     * visible before it starts moving.
     */
    public void openAnimate() {
        expanded = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", 0, 45f);
        animator.setDuration(200);
        animator.start();

        int distanceY = 0;

        {
            chooseFileRow.setVisibility(View.VISIBLE);
            distanceY += (chooseFileRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(chooseFileRow, "translationY", 0, -distanceY);
            startRowAnimation(chooseFileRow, chooseFileLabel, animatorButton, true);
        }

        {
            uploadRow.setVisibility(View.VISIBLE);
            distanceY = distanceY + (uploadRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(uploadRow, "translationY", 0, -distanceY);
            startRowAnimation(uploadRow, uploadLabel, animatorButton, true);
        }

        {
            recordRow.setVisibility(View.VISIBLE);
            distanceY = distanceY + (recordRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(recordRow, "translationY", 0, -distanceY);
            startRowAnimation(recordRow, recordLabel, animatorButton, true);
        }
    }


    /**
     * Changes the flag without animating. A null argument throws when it is unboxed.
     */
    public void setCurrentState(Boolean s) {
        this.expanded = s;
    }
}
