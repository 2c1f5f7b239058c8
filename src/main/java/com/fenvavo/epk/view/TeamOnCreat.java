/*
 * Implements a pop-up menu view whose two action rows slide up above a rotating toggle icon. The
 * host calls onclick with a Team. While the menu is closed, it opens only for a VIP team and
 * otherwise shows a VIP tip; while it is open, it closes. openAnimate and closeAnimate move each
 * row by a growing offset, and when each animation ends they show or hide the row according to the
 * shared expanded flag. The click handlers read the stored team, so onclick must run before any
 * row is tapped.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.bean.Team;
import com.fenvavo.epk.pk.utils.DeviceAppUtils;
import com.fenvavo.epk.show.OnCreatShowActivity;
import com.fenvavo.epk.utils.DensityUtils;
import com.fenvavo.epk.utils.ListPositionHolder;
import com.fenvavo.epk.utils.RxBus;
import com.fenvavo.epk.utils.TeamDialogUtilsKt;

public class TeamOnCreat extends RelativeLayout {
    /**
     * Used to start activities. The praise-row click casts it to BaseActivity, so the view must be
     * hosted in one.
     */
    private Context context;
    private Team team;

    private RelativeLayout showRow;

    private RelativeLayout praiseRow;

    private TextView showLabel;

    private TextView praiseLabel;

    private ImageView toggleIcon;

    private ImageView speechIcon;

    private ImageView praiseIcon;

    private ImageView addButton;

    /**
     * True is the closed state: closeAnimate sets it true and openAnimate sets it false. The
     * end-of-animation handlers read it when they fire, not when they are created.
     */
    private boolean expanded = true;

    public TeamOnCreat(Context context) {
        this(context, null);
    }

    public TeamOnCreat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamOnCreat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.team_oncreat_view, this);
        toggleIcon = (ImageView) findViewById(R.id.iv_toggle);
        speechIcon = (ImageView) findViewById(R.id.team_speech);
        addButton = findViewById(R.id.add_button);
        praiseIcon = (ImageView) findViewById(R.id.team_praise);
        showRow = (RelativeLayout) findViewById(R.id.rv_1);
        praiseRow = (RelativeLayout) findViewById(R.id.rv_2);
        showLabel = (TextView) findViewById(R.id.tv_show);
        praiseLabel = (TextView) findViewById(R.id.tv_praise);

        // Logs the tap, posts position 1 on the bus, then opens OnCreatShowActivity for the stored
        // team with is_thank "0". The speech icon below does the same but passes "1".
        showRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAppUtils.recordClick(context, addButton, "TeamAboutAddButton", "点击");

                RxBus.getDefault().post(new ListPositionHolder(1));
                Intent intent = new Intent(context, OnCreatShowActivity.class);
                intent.putExtra("team_id", team.getTeamid());
                intent.putExtra("team_name", team.getName());
                intent.putExtra("is_thank", "0");
                context.startActivity(intent);
            }
        });
        praiseRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts position 1 like the other rows, then routes to the team chooser with the
                // whole Team object.
                RxBus.getDefault().post(new ListPositionHolder(1));
                ((BaseActivity) context).startRouterWithObj("/team/TeamChooseActivity", team);
            }
        });

        speechIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(new ListPositionHolder(1));
                Intent intent = new Intent(context, OnCreatShowActivity.class);
                intent.putExtra("team_id", team.getTeamid());
                intent.putExtra("team_name", team.getName());
                intent.putExtra("is_thank", "1");
                context.startActivity(intent);
            }
        });
    }


    /**
     * Hides both labels at once, rotates the toggle, and slides each row from its open offset back
     * to 0.
     */
    public void closeAnimate() {
        expanded = true;
        showLabel.setVisibility(GONE);
        praiseLabel.setVisibility(GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", -45, -90);
        animator.setDuration(200);
        animator.start();
        int distanceY = 0;
        {
            // distanceY accumulates so the rows stack: the praise row sits one step up and the
            // show row two steps up. For example, with 120 px rows and 30 dp equal to 90 px, the
            // offsets are -210 and -420.
            distanceY += (praiseRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(praiseRow, "translationY", -distanceY, 0);
            startRowAnimation(praiseRow, praiseLabel, animatorButton, false);
        }

        {
            distanceY += (showRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(showRow, "translationY", -distanceY, 0);
            startRowAnimation(showRow, showLabel, animatorButton, false);
        }

    }

    /**
     * Runs the move over 200 ms. When it ends, the row and its label become VISIBLE if the menu is
     * open at that moment and INVISIBLE if it is closed. isList does not change the outcome.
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
     * Stores the team for later row clicks, then opens or closes the menu depending on the current
     * flag.
     */
    public void onclick(Team t) {
        this.team = t;
        if (expanded) {
            if (t.team_vip) {
                openAnimate();
            } else {
                TeamDialogUtilsKt.showVIPTip(t, getContext(), false);
            }
        } else {
            closeAnimate();
        }
    }

    /**
     * Makes each row visible before moving it. getHeight is 0 before layout, and in that case each
     * step is only the 30 dp gap.
     */
    public void openAnimate() {
        expanded = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", 0, 45f);
        animator.setDuration(200);
        animator.start();

        int distanceY = 0;

        {
            praiseRow.setVisibility(View.VISIBLE);
            distanceY += (praiseRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(praiseRow, "translationY", 0, -distanceY);
            startRowAnimation(praiseRow, praiseLabel, animatorButton, true);
        }

        {
            showRow.setVisibility(View.VISIBLE);
            distanceY = distanceY + (showRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(showRow, "translationY", 0, -distanceY);
            startRowAnimation(showRow, showLabel, animatorButton, true);
        }
    }


    /**
     * Changes the flag without animating, so the rows stay where they are. A null argument throws
     * when it is unboxed.
     */
    public void setCurrentState(Boolean s) {
        this.expanded = s;
    }
}
