/*
 * Implements a pop-up menu view with a PK row and a copy row that slide up above a rotating toggle
 * icon. onclick stores the Team and opens or closes the menu, with no VIP check. The PK icon opens
 * OnCreatPKActivity with the team serialized as JSON. The copy button asks the server to clone the
 * previous match and announces success on the RxBus. Both animations set the shared expanded flag
 * first, and every row's end handler reads it to decide whether the row stays visible.
 */
package com.fenvavo.epk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.Team;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.ProgressNetSubscriber;
import com.fenvavo.epk.pk.OnCreatPKActivity;
import com.fenvavo.epk.utils.DensityUtils;
import com.fenvavo.epk.utils.IdHolder;
import com.fenvavo.epk.utils.ListPositionHolder;
import com.fenvavo.epk.utils.RxBus;

import toast.ToastUtils;

public class TeamOnCreatPk extends RelativeLayout {

    private Context context;

    private RelativeLayout pkRow;

    private RelativeLayout copyRow;

    private TextView pkLabel;

    private TextView copyLabel;

    private ImageView toggleIcon;

    private ImageView copyIcon;

    private ImageView pkIcon;

    /**
     * True is the closed state: closeAnimate sets it true and openAnimate sets it false.
     */
    private boolean expanded = true;

    private Activity activity;

    /**
     * Set only by onclick. Both click handlers read it, so onclick has to run before either button
     * is used.
     */
    private Team team;

    public TeamOnCreatPk(Context context) {
        this(context, null);
    }

    public TeamOnCreatPk(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private LinearLayout pkButton, copyButton;

    public TeamOnCreatPk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.team_oncreat_pk, this);
        toggleIcon = (ImageView) findViewById(R.id.iv_pk_toggle);
        copyIcon = (ImageView) findViewById(R.id.iv_copy);
        pkIcon = (ImageView) findViewById(R.id.iv_pk);
        pkRow = (RelativeLayout) findViewById(R.id.rv_2);
        copyRow = (RelativeLayout) findViewById(R.id.rv_3);
        copyLabel = (TextView) findViewById(R.id.tv_copy);
        pkLabel = (TextView) findViewById(R.id.tv_pk);
        copyButton = (LinearLayout) findViewById(R.id.lv_copy);
        pkButton = (LinearLayout) findViewById(R.id.lv_pk);

        pkIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts position 0, then passes the team to OnCreatPKActivity as a fastjson string
                // under the "team" extra.
                RxBus.getDefault().post(new ListPositionHolder(0));
                context.startActivity(new Intent(context, OnCreatPKActivity.class)
                        .putExtra("team", JSON.toJSONString(team)));
            }
        });

        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts position 0 before the network call starts, so the position is sent whether
                // or not the clone succeeds.
                RxBus.getDefault().post(new ListPositionHolder(0));
                clonePreviousMatch();
            }
        });
    }

    /**
     * Requests a clone of the previous match for the stored team's id. On success it posts
     * IdHolder("0") on the bus. On failure it shows the error message as a toast after the base
     * subscriber's own error handling.
     */
    private void clonePreviousMatch() {
        ApiManager.getInstance().clonePrevMatch(team.getTeamid())
                .subscribe(new ProgressNetSubscriber<JsonObject>(context) {
                    @Override
                    public void onNext(JsonObject o) {
                        super.onNext(o);
                        RxBus.getDefault().post(new IdHolder("0"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(e.getMessage());
                    }
                });
    }


    /**
     * Hides both labels immediately, rotates the toggle, and slides the copy row and then the PK
     * row from their open offsets down to 0.
     */
    public void closeAnimate() {
        expanded = true;
        pkLabel.setVisibility(GONE);
        copyLabel.setVisibility(GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", -45, -90);
        animator.setDuration(200);
        animator.start();
        int distanceY = 0;
        {
            // The offsets accumulate: the copy row moves one step (row height plus 30 dp) and the
            // PK row two steps. For example, with 100 px rows and a 90 px gap, the offsets are
            // -190 and -380.
            distanceY += (copyRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(copyRow, "translationY", -distanceY, 0);
            animateRowCollapse(copyRow, copyLabel, animatorButton);
        }

        {
            distanceY += (pkRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(pkRow, "translationY", -distanceY, 0);
            animateRowCollapse(pkRow, pkLabel, animatorButton);
        }

    }

    /**
     * Runs the move over 200 ms. On end, the row and its label are VISIBLE if the menu is open at
     * that moment and INVISIBLE otherwise.
     */
    private void animateRowCollapse(final View v, final View v2, ObjectAnimator show) {
        show.setDuration(200);
        show.start();
        show.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setRowVisibility(v, v2, !expanded);
            }
        });
    }

    /**
     * Has the same body as animateRowCollapse, so choosing between the two does not change what
     * happens to a row.
     */
    private void animateRowExpand(final View v, final View v2, ObjectAnimator show) {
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
     * Stores both the activity and the team before toggling.
     */
    public void onclick(Activity a, Team t) {
        this.team = t;
        this.activity = a;
        if (expanded) {
            openAnimate();
        } else {
            closeAnimate();
        }
    }

    /**
     * Sets the flag to open before starting the animations, so each end handler leaves its row
     * visible.
     */
    public void openAnimate() {
        expanded = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(toggleIcon, "rotation", 0, 45f);
        animator.setDuration(200);
        animator.start();

        int distanceY = 0;

        {
            // Made visible before measuring. getHeight is 0 before the first layout, and then only
            // the 30 dp gap separates the rows.
            copyRow.setVisibility(View.VISIBLE);
            distanceY += (copyRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(copyRow, "translationY", 0, -distanceY);
            animateRowCollapse(copyRow, copyLabel, animatorButton);
        }

        {
            pkRow.setVisibility(View.VISIBLE);
            distanceY = distanceY + (pkRow.getHeight() + DensityUtils.dp2px(context, 30));
            ObjectAnimator animatorButton = ObjectAnimator.ofFloat(pkRow, "translationY", 0, -distanceY);
            animateRowExpand(pkRow, pkLabel, animatorButton);
        }
    }

}
