/*
 * Lets the user compose and publish a post: text with emoji, up to nine images, an optional run
 * record, one or more target teams and an optional link. Submitting validates the text and team,
 * then publishes at once when no images are attached; otherwise a worker thread Base64-encodes
 * every image into encodedImages and posts message 1 to uploadHandler on the main thread. The
 * handler uploads each string, collects the remote URLs in the original order and publishes once
 * every upload has answered. Results from the image picker (188), the run record list (1009) and
 * the team chooser (1010) update shared fields that the submit path reads. A global layout
 * listener tracks the soft keyboard and sizes the emoji panel to the last keyboard height, so the
 * panel and keyboard take turns in the same space.
 */
package com.fenvavo.epk.show;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.TeamChoice;
import com.fenvavo.epk.bean.TopicItemBean;
import com.fenvavo.epk.engli.core.ExpressionGridFragment;
import com.fenvavo.epk.engli.core.ExpressionShowFragment;
import com.fenvavo.epk.engli.core.widget.ExpressionEditText;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.run.BaseActivity2;
import com.fenvavo.epk.pk.utils.DeviceAppUtils;
import com.fenvavo.epk.utils.StatusBarUtils;
import com.fenvavo.epk.utils.StringUtils;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.utils.IdHolder;
import com.fenvavo.epk.utils.ShareTextUtils;
import com.fenvavo.epk.utils.ImageUtils2;
import com.fenvavo.epk.utils.ClickUtils;
import com.fenvavo.epk.utils.GlideEngine;
import com.fenvavo.epk.utils.RxBus;
import com.fenvavo.epk.view.FullyGridLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import toast.ToastUtils;

import com.luck.picture.lib.config.PictureMimeType;

// OnShow publish — hosts compose UI + topic
public class OnCreatShowActivity extends BaseActivity2 implements ExpressionGridFragment.OnExpressionClickListener, ExpressionGridFragment.OnExpressionDeleteListener {
    private SwitchCompat runSwitch;
    private LinearLayout runInfoLayout;
    private RecyclerView imageRecycler;
    private TextView wordCountView;
    private TextView headerTitleView;
    private ExpressionEditText contentEdit;
    private TextView runInfoText;
    private RelativeLayout rootLayout;
    private ImageView emojiToggle;
    private TextView teamInfoText;
    private FrameLayout emojiContainer;
    private LinearLayout emojiLayout;
    private ExpressionShowFragment emojiFragment;
    private LinearLayout teamSwitchLayout;
    private TextView submitButton;
    private EditText urlEdit;
    private ImageView backButton;
    private GridImageAdapter imageAdapter;
    /**
     * True while the emoji panel is the active input instead of the keyboard; set by
     * showEmojiPanel and cleared when the text field is tapped, the toggle is pressed again or the
     * keyboard appears.
     */
    private boolean emojiPanelShown;
    private boolean keyboardVisible;
    /**
     * Last measured soft keyboard height in pixels, zero until the keyboard has first been seen;
     * the emoji container is given this height.
     */
    private int keyboardHeight;
    private TeamChoice teamChoice;
    /**
     * Remote image URLs passed to publishArticle; it stays empty on the no-image path, and on the
     * upload path it first counts finished uploads and is then refilled in image order.
     */
    final List<String> uploadedUrls = new ArrayList<>();
    private long lastClickTime = 0;
    //选中的图片
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * These defaults, "" and "0", are what the server receives when no run record has been chosen.
     */
    private String runRecordPath = "";
    private String runDetailId = "0";
    private String pendingTeamId = "-1";
    //最多能够添加的个数
    private int maxSelectNum = 9;
    /**
     * "-1" means no team, which checkLegal rejects; onCreate replaces it from the intent, and a
     * team chooser result replaces it with the chosen ids joined by StringUtils.ListToString.
     */
    private String teamId = "-1";
    private String teamName = "";
    private String mediaPath = "";
    /**
     * Stays true until the team chooser first returns; while true, the team passed in by the
     * intent is added to teamChoice before the chooser opens.
     */
    private boolean teamAutoAdd = true;
    /**
     * One encoded string per attached image, in adapter order; written by createRun on the worker
     * thread and read by uploadHandler after message 1 arrives.
     */
    private List<String> encodedImages = new ArrayList<>();
    private String pixelBeanJson = "";
    private String resultDataDb = "";
    /**
     * "1" selects thanks mode (title, hint and sendMsgToGroup after publishing); "0" is an
     * ordinary post. Read from the intent in onCreate.
     */
    private String thankFlag = "0";
    private List<String> selectedTeams = new ArrayList<>();

    /**
     * getMetrics reports the usable height without system bars and getRealMetrics the full panel,
     * so the gap is the navigation bar; for example 2340 real minus 2214 usable gives 126. Returns
     * 0 when there is no gap. Needs API 17 for getRealMetrics.
     */
    @TargetApi(17)
    private int getNavigationBarHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        int smallHeight = dm.heightPixels;
        display.getRealMetrics(dm);
        int bigHeight = dm.heightPixels;

        if (bigHeight > smallHeight) {
            return bigHeight - smallHeight;
        }

        return 0;
    }

    /**
     * get keyboard height
     */
    private int getKeyboardHeight() {
        // Measures how much of the root view is covered below the visible frame; for example a
        // 2340 px root with the visible frame ending at 1400 gives 940, and after subtracting a
        // 126 px navigation bar the result is 814.
        Rect r = new Rect();
        Activity activity = this;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        // On API 20+ the navigation bar height is not part of the keyboard height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenHeight -= getNavigationBarHeight();
        }
        return screenHeight;
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView does not force the decor view to be created, and the window token check
        // skips the call when the window is not attached.
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Treats the window as having a keyboard only when more than 100 dp is covered at the bottom;
     * at density 3 that is 300 px, so a navigation bar alone does not count.
     */
    private boolean isKeyboardShown(View view) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int heightDiff = view.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * open keyboard
     */
    private void showKeyboard(Activity activity, View view) {
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(view, 0);
    }

    /**
     * Shows a toast for the first rule that fails only, checking in order: at most 800 characters,
     * at least 2 characters, then a team. Length is the raw string length, so emoji codes count by
     * their characters; a 1-character text fails the second rule.
     */
    private boolean checkLegal() {
        if (contentEdit.getText().toString().length() > 800) {
            ToastUtils.show("输入不能超过800个文字！");
            return false;
        } else if (contentEdit.getText().toString().length() < 2) {
            ToastUtils.show("请输入至少2个文字！");
            return false;
        } else if (teamId.equals("-1")) {
            ToastUtils.show("请添加发布跑团");
            return false;
        }


        return true;
    }


    /**
     * Looks up every view and attaches all listeners; onCreate must call it before it writes the
     * title, hint, team name or link.
     */
    private void initView() {
        runSwitch = findViewById(R.id.run_input_swich);//跑步记录的switch
        runInfoLayout = findViewById(R.id.run_info);
        imageRecycler = findViewById(R.id.imageRecycler);
        wordCountView = findViewById(R.id.tv_word_count);
        headerTitleView = findViewById(R.id.title);
        contentEdit = findViewById(R.id.ed_content);
        runInfoText = findViewById(R.id.tv_run_info);
        rootLayout = findViewById(R.id.rl_root);
        emojiToggle = findViewById(R.id.emoij_switch);
        urlEdit = findViewById(R.id.etTextUrl);
        emojiContainer = findViewById(R.id.fl_emogi);
        emojiLayout = findViewById(R.id.ll_emogi);
        teamInfoText = findViewById(R.id.tv_team_info);
        teamSwitchLayout = findViewById(R.id.team_swich);
        backButton = findViewById(R.id.back);
        submitButton = findViewById(R.id.commit);
        //返回键处理
        ClickUtils.setOnClickListeners(new ClickUtils.ClickAction() {
            @Override
            public void onClick(Object t) {
                AppManager.getAppManager().finishActivity();
            }
        }, backButton);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLegal() == false) {
                    return;
                }

                // Validation has passed, so the click is recorded and the loading indicator stays
                // up until a publish call returns.
                DeviceAppUtils.recordClick(OnCreatShowActivity.this, submitButton, "TeamAboutShowAddButtonOK", "提交");
                showLoading();
                List<LocalMedia> data = imageAdapter.getData();
                // Cleared before each attempt so URLs left from an earlier submit do not count
                // toward the completion check in uploadHandler.
                uploadedUrls.clear();
                if (data.size() != 0) {
                    // Decoding and compressing bitmaps runs off the main thread; network calls and
                    // view reads happen only after the handler receives message 1.
                    new Thread() {
                        @Override
                        public void run() {
                            createRun(data);
                            Message msg = new Message();
                            msg.what = 1;
                            uploadHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    // Without images the post goes out at once with the empty URL list.
                    ApiManager.getInstance().publishArticle(thankFlag, teamId, contentEdit.getText().toString(), runRecordPath, uploadedUrls, runDetailId, urlEdit.getText().toString())
                            .subscribe(new BaseNetSubscriber<JSONObject>(getContext()) {
                                @Override
                                public void onNext(JSONObject result) {
                                    super.onNext(result);
                                    hideLoading();
                                    // In thanks mode the new article id goes to sendMsgToGroup;
                                    // otherwise an IdHolder("1") event is posted on RxBus and the
                                    // screen closes.
                                    if (thankFlag.equals("1")) {
                                        sendMsgToGroup(result.getString("id"));
                                    } else {
                                        RxBus.getDefault().post(new IdHolder("1"));
                                        AppManager.getAppManager().finishActivity();
                                    }
                                }
                            });
                }


            }
        });
        // Created before the team click listener can run, so getTeam() is read from this object
        // until a chooser result replaces it.
        teamChoice = new TeamChoice();

        //跑步记录选择
        runInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1009 is matched in onActivityResult to read the chosen run record.
                startRouterWithCode("/show/RunShowListActivity", OnCreatShowActivity.this, 1009);
            }
        });

        runSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows the run row and opens the record list at once;
                // turning it off only hides the row.
                if (isChecked) {
                    runInfoLayout.setVisibility(View.VISIBLE);
                    startRouterWithCode("/show/RunShowListActivity", OnCreatShowActivity.this, 1009);
                } else {
                    runInfoLayout.setVisibility(View.GONE);
                }
            }
        });
        //跑团选择
        teamSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果用户还没有重新选择跑团，则将当前跑团加入已选列表
                if (!teamId.equals("-1") && teamAutoAdd && !teamChoice.getTeam().contains(teamId)) {
                    teamChoice.getTeam().add(teamId);
                }
                // Request code 1010 brings the chooser's TeamChoice back as JSON in
                // onActivityResult.
                startRouterWithObj("/show/TeamChoiceActivity", teamChoice, "-1", OnCreatShowActivity.this, 1010);
            }
        });
        FullyGridLayoutManager manager = new FullyGridLayoutManager(OnCreatShowActivity.this, 3, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(manager);
        // addPicListener is a field initializer, so it is already set when initView runs.
        imageAdapter = new GridImageAdapter(this, addPicListener);
        imageAdapter.setList(selectedMedia);
        // The adapter cap matches the picker's maxSelectNum, both nine.
        imageAdapter.setSelectMax(maxSelectNum);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);

                    int pictureType = PictureMimeType.getMimeType(media.getMimeType());
                    // Only media whose type code is 1 opens the full-screen preview, starting at
                    // the tapped position.
                    if (pictureType == 1) {
                        // 预览图片
                        PictureSelector.create(OnCreatShowActivity.this).themeStyle(R.style.picture_default_style).imageEngine(GlideEngine.INSTANCE).openExternalPreview(position, selectedMedia);
                    }
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text field returns to keyboard mode, so the flag and icon are reset
                // here.
                emojiPanelShown = false;
                emojiToggle.setImageResource(R.drawable.fabu_biaoqing_icon);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int number = charSequence.toString().length();
                // Uses the same length measure as checkLegal; 25 characters shows "25/800".
                wordCountView.setText(number + "/800");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        emojiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPanelShown) {
                    emojiPanelShown = false;
                    showKeyboard(OnCreatShowActivity.this, contentEdit);
                    emojiToggle.setImageResource(R.drawable.fabu_biaoqing_icon);
                } else {
                    emojiToggle.setImageResource(R.drawable.fabu_keyboard_icon);
                    showEmojiPanel();
                    hideKeyboard(OnCreatShowActivity.this);
                }
            }
        });

        setRootTouchListener();

        registerKeyboardListener();
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs on the worker thread started by submit. For each item it picks the cropped file when
     * only cropped, the compressed file when compressed, otherwise the original path. Large files
     * go through ImageUtils2.compressImage, whose result is used directly; smaller ones are
     * decoded, written as JPEG at quality 100 and Base64-encoded with DEFAULT flags, which break
     * lines every 76 characters.
     */
    public void createRun(List<LocalMedia> selList) {
        // Cleared so a repeated submit does not keep the previous attempt's strings.
        encodedImages.clear();

        for (LocalMedia media : selList) {
            String sdPath = "";
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                sdPath = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                sdPath = media.getCompressPath();
            } else {
                sdPath = media.getPath();
            }
            String encodeStr = "";

            if (ImageUtils2.isMaxLength(sdPath)) {
                encodeStr = ImageUtils2.compressImage(sdPath);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(sdPath).getPath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytes = stream.toByteArray();
                encodeStr = Base64.encodeToString(bytes, Base64.DEFAULT);

            }
            encodedImages.add(encodeStr);
        }
    }

    // 逐张上传编码后的图片，全部上传完成后发布
    android.os.Handler uploadHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final List<LocalMedia> data = imageAdapter.getData();
                // Indexed by each image's position so the final list keeps adapter order even when
                // uploads finish out of order.
                final String[] urls = new String[data.size()];
                int k = 0;
                for (String str : encodedImages) {
                    // A final copy of the loop counter so each callback writes to its own slot.
                    final int index = k;
                    ApiManager.getInstance().articleImgOss(str).subscribe(new BaseNetSubscriber<String>(OnCreatShowActivity.this) {
                        @Override
                        public void onNext(String remoteUrl) {
                            super.onNext(remoteUrl);
                            urls[index] = remoteUrl;
                            uploadedUrls.add(remoteUrl);
                            // Here uploadedUrls only counts answers; with three images answering
                            // in the order 2, 0, 1, the third answer finds three entries and
                            // replaces them with urls[0], urls[1], urls[2].
                            if (data.size() == uploadedUrls.size()) {
                                uploadedUrls.clear();
                                uploadedUrls.addAll(Arrays.asList(urls));
                                // Same publish call as the no-image path, now carrying the ordered
                                // URLs.
                                ApiManager.getInstance().publishArticle(thankFlag, teamId, contentEdit.getText().toString(), runRecordPath, uploadedUrls, runDetailId, urlEdit.getText().toString()).subscribe(new BaseNetSubscriber<JSONObject>(OnCreatShowActivity.this) {
                                    @Override
                                    public void onNext(JSONObject result) {
                                        super.onNext(result);
                                        hideLoading();
                                        if (thankFlag.equals("1")) {
                                            sendMsgToGroup(result.getString("id"));
                                        } else {
                                            ToastUtils.show("秀场发布成功");
                                            RxBus.getDefault().post(new IdHolder("1"));
                                            AppManager.getAppManager().finishActivity();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    k++;
                }
            }
            super.handleMessage(msg);
        }


    };

    /**
     * Receives the id returned by publishArticle when thankFlag is "1".
     */
    public void sendMsgToGroup(String articleId) {
    }

    /**
     * Opens the gallery for images only, allowing up to maxSelectNum with the camera and
     * compression enabled. Passing selectedMedia keeps earlier choices checked, and the result
     * comes back under request code 188.
     */
    private GridImageAdapter.OnAddPicClickListener addPicListener = new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // 打开相册选择图片
            PictureSelector.create(OnCreatShowActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.INSTANCE)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(2)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .cropCompressQuality(90)
                    .previewEggs(true)
                    .synOrAsy(true)
                    .isGif(true)
                    .freeStyleCropEnabled(true)
                    .openClickSound(true)
                    .selectionMedia(selectedMedia)
                    .minimumCompressSize(100)
                    .forResult(188, 0, 0);
        }
    };



    /**
     * Makes the container visible every time but adds the fragment only on the first call, since
     * emojiFragment is set from then on.
     */
    private void showEmojiPanel() {
        emojiPanelShown = true;
        emojiContainer.setVisibility(View.VISIBLE);
        if (emojiFragment == null) {
            FragmentManager fragManager = getSupportFragmentManager();
            emojiFragment = ExpressionShowFragment.newInstance();
            fragManager.beginTransaction().replace(R.id.fl_emogi,
                    ExpressionShowFragment.newInstance()).commit();
        }
    }

    /**
     * Runs on every layout pass of the root. While the keyboard is up it resizes the emoji
     * container to the keyboard height and returns to keyboard mode; once it has adjusted to a
     * height, later passes with the emoji row visible and the same height return early, so a
     * height of 814 px is applied only once, and a new height such as 900 is applied again.
     */
    private void registerKeyboardListener() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                keyboardVisible = isKeyboardShown(rootLayout);

                if (emojiContainer != null && emojiLayout != null) {
                    if (keyboardVisible) {
                        if (emojiLayout.getVisibility() == View.VISIBLE) {
                            if (keyboardHeight == getKeyboardHeight()) {
                                return;
                            }
                        }


                        emojiToggle.setImageResource(R.drawable.fabu_biaoqing_icon);
                        emojiPanelShown = false;

                        // The listener is detached while the container is resized and attached
                        // again afterwards.
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        keyboardHeight = getKeyboardHeight();
                        ViewGroup.LayoutParams params = emojiContainer.getLayoutParams();

                        params.height = keyboardHeight;
                        emojiContainer.requestLayout();

                        // The container is hidden while the keyboard covers that space, but
                        // emojiLayout stays visible.
                        emojiContainer.setVisibility(View.GONE);
                        emojiLayout.setVisibility(View.VISIBLE);

                        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

                    } else {
                        // When the keyboard closes and the emoji panel is not the active input,
                        // both emoji views are hidden; when it is active, the panel stays in the
                        // keyboard's place.
                        if (!emojiPanelShown) {
                            emojiContainer.setVisibility(View.GONE);
                            emojiLayout.setVisibility(View.GONE);
                            emojiToggle.setImageResource(R.drawable.fabu_biaoqing_icon);
                        }
                    }
                }
            }
        });
    }

    private void setRootTouchListener() {
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root hides the keyboard; returning false leaves the event
                // unconsumed for other handling.
                hideKeyboard(OnCreatShowActivity.this);
                return false;
            }
        });
    }

    @Override
    public void expressionClick(String code) {
        // Called by ExpressionGridFragment for each emoji tapped; inserts its code into the text
        // field.
        ExpressionShowFragment.input(contentEdit, code);
    }

    @Override
    public void expressionDeleteClick(View v) {
        ExpressionShowFragment.delete(contentEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling any picker leaves the current state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    imageAdapter.setList(selectedMedia);
                    break;
                case 1009:
                    runRecordPath = data.getStringExtra("path");
                    String time = data.getStringExtra("data");
                    String distance = data.getStringExtra("dis");
                    runDetailId = data.getStringExtra("detail_id");

                    pixelBeanJson = data.getStringExtra("pixelBean");
                    resultDataDb = data.getStringExtra("resultDataDb1");

                    // The distance is rounded half-up to two places, so "3.456" shows as 3.46 km
                    // next to the time text.
                    if (distance != null) {
                        BigDecimal bigDecimal = new BigDecimal(distance);
                        double value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        runInfoText.setText("已添加一条跑步记录（" + time + "   " + value + "km)");
                    }
                    break;
                case 1010:
                    // The chooser's result replaces teamChoice; names are joined for display, and
                    // the ids become teamId with automatic adding switched off.
                    teamChoice = JSON.parseObject(data.getStringExtra("mTeamChoice"), TeamChoice.class);
                    List<String> list = teamChoice.getTeamName();
                    selectedTeams = teamChoice.getTeam();

                    if (list != null) {
                        String nameStr = StringUtils.ListToString(list);
                        teamInfoText.setText(nameStr);
                    }
                    if (selectedTeams != null) {
                        teamId = "";
                        teamId = StringUtils.ListToString(selectedTeams);
                        teamAutoAdd = false;
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Both branches close the screen through AppManager; when the emoji panel or keyboard is
        // up, both are dismissed first.
        if (emojiPanelShown || isKeyboardShown(rootLayout)) {
            emojiContainer.setVisibility(View.GONE);
            emojiLayout.setVisibility(View.GONE);
            hideKeyboard(OnCreatShowActivity.this);
            AppManager.getAppManager().finishActivity();
        } else {
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before initView, so a media path given by the caller is already
        // in selectedMedia when the adapter receives the list.
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra("team_id");
        teamName = getIntent().getStringExtra("team_name");
        mediaPath = getIntent().getStringExtra("path");

        String link = getIntent().getStringExtra("shareUrl");
        String uid = getIntent().getStringExtra("uid");
        if (uid != null) {
            DeviceAppUtils.recordCardScreen(uid);
        }
        if (mediaPath != null && !mediaPath.equals("")) {
            AppLogger.e(mediaPath);
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(mediaPath);
            selectedMedia.add(localMedia);
        }
        thankFlag = getIntent().getStringExtra("is_thank");
        initView();
        teamInfoText.setText(teamName);
        // Title and hint are chosen by thankFlag after initView because they need the views.
        if (thankFlag.equals("0")) {
            headerTitleView.setText("编辑内容");
            contentEdit.setHint("分享新鲜事...");
        } else if (thankFlag.equals("1")) {
            headerTitleView.setText("编辑感言");
            contentEdit.setHint("说点什么吧");
        }
        Serializable info = getIntent().getSerializableExtra("topicItem");


        // A topic item takes precedence: its content and topic prefill the text when both are
        // non-empty, and its publicity_url fills the link; the shareUrl extra is used only without
        // a topic item.
        if (info != null) {
            TopicItemBean infoBean = (TopicItemBean) info;
            if (!TextUtils.isEmpty(infoBean.content) && !TextUtils.isEmpty(infoBean.topic)) {
                contentEdit.setText(ShareTextUtils.copyTopicText(infoBean.content, infoBean.topic, "onshow", ""));
            }
            String url = infoBean.publicity_url;
            if (url != null) {
                urlEdit.setText(url);
            }
        } else {
            if (!TextUtils.isEmpty(link)) {
                urlEdit.setText(link);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The loading indicator is hidden in case a request is still running, and
        // PictureSelector's image cache directory is deleted.
        super.onDestroy();
        hideLoading();
        com.luck.picture.lib.tools.PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage());
    }

    @Override
    protected void onPause() {
        // Hides the keyboard and both emoji views so the screen resumes with neither open.
        super.onPause();
        hideKeyboard(OnCreatShowActivity.this);
        emojiContainer.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false);
    }

    @Override
    public int getContentView() {
        return R.layout.a_show_creat;
    }

}
