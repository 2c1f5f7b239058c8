/*
 * A floating menu: a toggle icon with three option rows (show, praise, speech) that slide up above
 * it when opened and back down when closed. onclick(Team) stores the team, then looks at the
 * shared closed flag. If the menu is closed, it opens only when the team's team_vip flag is set;
 * otherwise a VIP tip dialog is shown. If the menu is open, it closes. Each row click posts
 * ListPositionHolder(2) on RxBus, starts OnCreatRunActivity with the team's id and name plus a
 * type code, then clicks the toggle icon. Row and label visibility is settled as each slide ends,
 * from the value closed has at that moment.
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
import com.fenvavo.epk.bean.Team;
import com.fenvavo.epk.show.OnCreatRunActivity;
import com.fenvavo.epk.utils.DensityUtils;
import com.fenvavo.epk.utils.ListPositionHolder;
import com.fenvavo.epk.utils.RxBus;
import com.fenvavo.epk.utils.TeamDialogUtilsKt;

public class TeamOnCreatYueP extends RelativeLayout {


    private RelativeLayout showLayout;
    private RelativeLayout praiseLayout;
    private RelativeLayout speechLayout;
    public ImageView toggleIcon;
    private ImageView speechIcon;
    private ImageView praiseIcon, extraIcon;
    private TextView showText;
    private TextView praiseText;
    private TextView speechText;
    /**
     * Kept from the constructor; used to start activities and to convert dp gaps to pixels.
     */
    private Context context;

    /**
     * Set only by onclick, and read by every row click handler, so onclick must run before a row
     * can be tapped.
     */
    private Team team;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.team_oncreat_yuepao, this);
        toggleIcon = (ImageView) findViewById(R.id.fab);
        speechIcon = (ImageView) findViewById(R.id.team_speech);
        extraIcon = (ImageView) findViewById(R.id.fab_t);
        praiseIcon = (ImageView) findViewById(R.id.team_praise);
        showLayout = (RelativeLayout) findViewById(R.id.rv_1);
        praiseLayout = (RelativeLayout) findViewById(R.id.rv_2);
        showText = (TextView) findViewById(R.id.tv_show);
        praiseText = (TextView) findViewById(R.id.tv_praise);
        speechLayout = (RelativeLayout) findViewById(R.id.rv_3);
        speechText = (TextView) findViewById(R.id.tv_speech);
        showLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Type codes sent with the intent: 1 for show, 0 for praise (below), 2 for speech.
                RxBus.getDefault().post(new ListPositionHolder(2));

                Intent i = new Intent(context, OnCreatRunActivity.class);


                    i.putExtra("str", "1");
                    i.putExtra("str2", team.getTeamid());
                    i.putExtra("str3", team.getName());
                    i.putExtra("type", 1);
                    context.startActivity(i);


                // performClick runs whatever click listener the toggle icon has; none is set in
                // this class.
                toggleIcon.performClick();


            }
        });
       //赞
        praiseLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(new ListPositionHolder(2));

                Intent i = new Intent(context, OnCreatRunActivity.class);

                    i.putExtra("str", "1");
                    i.putExtra("str2", team.getTeamid());
                    i.putExtra("str3", team.getName());
                    i.putExtra("type", 0);
                    context.startActivity(i);


                toggleIcon.performClick();


            }
        });

        //喊话
        speechLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(new ListPositionHolder(2));

                Intent i = new Intent(context, OnCreatRunActivity.class);

                    i.putExtra("str", "1");
                    i.putExtra("str2", team.getTeamid());
                    i.putExtra("str3", team.getName());
                    i.putExtra("type", 2);
                    context.startActivity(i);


                toggleIcon.performClick();


            }
        });
    }

    /**
     * Starts true. openAnimate, closeAnimate and setCurrentState change it, and pending
     * animation-end listeners read it.
     */
    private boolean closed = true;


    /**
     * Runs the slide for 200 ms. When it ends, the row and its label become VISIBLE if closed is
     * false at that time, else INVISIBLE, so a toggle during the slide decides the final state.
     */
    private void animateSlide(final View view, final View text, ObjectAnimator objectAnimator, final boolean bool) {
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibilities(view, text, closed ? false : true);
            }
        });
    }

    private static void setVisibilities(View view, View text, boolean bool) {
        view.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
        text.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * The show and praise labels are hidden at once, while the speech label is left to the
     * end-of-slide listener. The icon turns from -45 to -90 degrees.
     */
    public void closeAnimate() {
        closed = true;
        showText.setVisibility(GONE);
        praiseText.setVisibility(GONE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                toggleIcon, "rotation", -45, -90);
        animator.setDuration(200);
        animator.start();

        // Offsets add up row by row, so higher rows travel further. With rows 100 px tall and 30
        // dp equal to 90 px, speech slides from -190, praise from -380 and show from -570, each
        // back to 0. Before layout, getHeight is 0 and only the dp gaps count.
        int dis = speechLayout.getHeight() + DensityUtils.dp2px(context, 30);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(speechLayout, "translationY", -dis, 0);
        animateSlide(speechLayout, speechText, objectAnimator, false);

        dis += praiseLayout.getHeight() + DensityUtils.dp2px(context, 30);
        ObjectAnimator objectAnimatorp = ObjectAnimator.ofFloat(praiseLayout, "translationY", -dis, 0);
        animateSlide(praiseLayout, praiseText, objectAnimatorp, false);

        dis += +showLayout.getHeight() + DensityUtils.dp2px(context, 30);
        ObjectAnimator objectAnimato = ObjectAnimator.ofFloat(showLayout, "translationY", -dis, 0);
        animateSlide(showLayout, showText, objectAnimato, false);

    }

    /**
     * True means the menu is closed.
     */
    public boolean isCurrentState() {
        return closed;
    }

    public void onclick(Team t) {
        team = t;

        if (closed == true) {

            if (t.team_vip)
                openAnimate();
            else {
                // A closed menu stays closed for non-VIP teams; only the tip is shown.
                TeamDialogUtilsKt.showVIPTip(t, context, false);
            }
        } else {
            closeAnimate();
        }
    }

    /**
     * Mirror of closeAnimate: the icon turns 0 to 45 degrees and the rows slide from 0 up to the
     * same summed offsets.
     */
    public void openAnimate() {
        closed = false;


        ObjectAnimator animator = ObjectAnimator.ofFloat(
                toggleIcon, "rotation", 0, 45);
        animator.setDuration(200);
        animator.start();
        // Rows are made visible before sliding so they can be seen while they move. Labels appear
        // only when each slide ends.
        speechLayout.setVisibility(VISIBLE);
        int dis = speechLayout.getHeight() + DensityUtils.dp2px(context, 30);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(speechLayout, "translationY", 0, -dis);
        animateSlide(speechLayout, speechText, objectAnimator, true);
        praiseLayout.setVisibility(VISIBLE);
        dis += praiseLayout.getHeight() + DensityUtils.dp2px(context, 30);
        ObjectAnimator objectAnimatorp = ObjectAnimator.ofFloat(praiseLayout, "translationY", 0, -dis);
        animateSlide(praiseLayout, praiseText, objectAnimatorp, true);
        showLayout.setVisibility(VISIBLE);
        dis += +showLayout.getHeight() + DensityUtils.dp2px(context, 30);
        ObjectAnimator objectAnimato = ObjectAnimator.ofFloat(showLayout, "translationY", 0, -dis);
        animateSlide(showLayout, showText, objectAnimato, true);
    }

    /**
     * Changes the flag without animating. This changes which branch the next onclick takes and
     * what pending slide listeners show.
     */
    public void setCurrentState(Boolean bool) {
        this.closed = bool;
    }

    public TeamOnCreatYueP(Context context) {
        this(context, null);
    }

    public TeamOnCreatYueP(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamOnCreatYueP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView, because the click handlers it installs use this field.
        this.context = context;
        initView();
    }
}
