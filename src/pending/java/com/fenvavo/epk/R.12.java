package com.fenvavo.epk;

public final class R {

    public static final class styleable {
        public static final int AngleRoundImageView_left_bottom_radius = 0;
        public static final int AngleRoundImageView_left_top_radius = 1;
        public static final int AngleRoundImageView_radius2 = 2;
        public static final int AngleRoundImageView_right_bottom_radius = 3;
        public static final int AngleRoundImageView_right_top_radius = 4;
        public static final int BubbleView_angle = 0;
        public static final int BubbleView_arrowHeight = 1;
        public static final int BubbleView_arrowLocation = 2;
        public static final int BubbleView_arrowPosition = 3;
        public static final int BubbleView_arrowWidth = 4;
        public static final int BubbleView_bubbleColor = 5;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CircleImageView_civ_border_color = 2;
        public static final int CircleImageView_civ_border_overlay = 3;
        public static final int CircleImageView_civ_border_width = 4;
        public static final int CircleImageView_civ_fill_color = 5;
        /**
         * 按钮背景颜色
         */
        public static final int CircleProgressButton_circle_backGround = 0;
        /**
         * button是否能点击
         */
        public static final int CircleProgressButton_circle_enable = 1;
        public static final int CircleProgressButton_circle_iconDrawable = 2;
        public static final int CircleProgressButton_circle_innerColor = 3;
        /**
         * 外部虚线颜色
         */
        public static final int CircleProgressButton_circle_outlineColor = 4;
        public static final int CircleProgressButton_circle_outlineWidth = 5;
        /**
         * 进度条结束颜色
         */
        public static final int CircleProgressButton_circle_ringEndColor = 6;
        public static final int CircleProgressButton_circle_ringMargin = 7;
        public static final int CircleProgressButton_circle_ringStartColor = 8;
        public static final int CircleProgressButton_circle_ringWidth = 9;
        public static final int CircleProgressButton_circle_text = 10;
        public static final int CircleProgressButton_circle_textColor = 11;
        public static final int CircleProgressButton_circle_textSize = 12;
        public static final int CircleProgressButton_circle_textTopDrawable = 13;
        public static final int CircleProgressButton_circle_textTopMargin = 14;
        public static final int CustomTitleView_titleText = 0;
        /**
         * 文字颜色
         */
        public static final int CustomTitleView_titleTextColor = 1;
        public static final int CustomTitleView_titleTextSize = 2;
        public static final int ExpandTextView_showLines = 0;
        public static final int GpsStatusTextView_colorClosed = 0;
        public static final int GpsStatusTextView_colorFixed = 1;
        public static final int GpsStatusTextView_colorUnFixed = 2;
        public static final int IndicatorView_gravity = 0;
        /**
         * 默认指示器颜色
         */
        public static final int IndicatorView_indicatorColor = 1;
        public static final int IndicatorView_indicatorColorSelected = 2;
        public static final int IndicatorView_indicatorWidth = 3;
        public static final int IndicatorView_vpi_orientation = 4;
        public static final int IndicatorView_vpi_rtl = 5;
        public static final int IndicatorView_vpi_slide_mode = 6;
        /**
         * 指示器选中时颜色
         */
        public static final int IndicatorView_vpi_slider_checked_color = 7;
        public static final int IndicatorView_vpi_slider_normal_color = 8;
        /**
         * 指示器标签半径
         */
        public static final int IndicatorView_vpi_slider_radius = 9;
        public static final int IndicatorView_vpi_style = 10;
        public static final int LabelView_is_static = 0;
        public static final int LoweRelative_ratio = 0;
        public static final int MaterialHeader_mhPrimaryColor = 0;
        public static final int MaterialHeader_mhShadowColor = 1;
        public static final int MaterialHeader_mhShadowRadius = 2;
        public static final int MaterialHeader_mhShowBezierWave = 3;
        public static final int MaterialViewPager_viewpager_animatedHeaderImage = 0;
        public static final int MaterialViewPager_viewpager_color = 1;
        public static final int MaterialViewPager_viewpager_disableToolbar = 2;
        public static final int MaterialViewPager_viewpager_displayToolbarWhenSwipe = 3;
        public static final int MaterialViewPager_viewpager_enableToolbarElevation = 4;
        public static final int MaterialViewPager_viewpager_header = 5;
        public static final int MaterialViewPager_viewpager_headerAdditionalHeight = 6;
        public static final int MaterialViewPager_viewpager_headerAlpha = 7;
        public static final int MaterialViewPager_viewpager_headerHeight = 8;
        public static final int MaterialViewPager_viewpager_hideLogoWithFade = 9;
        public static final int MaterialViewPager_viewpager_hideToolbarAndTitle = 10;
        public static final int MaterialViewPager_viewpager_imageHeaderDarkLayerAlpha = 11;
        public static final int MaterialViewPager_viewpager_logo = 12;
        public static final int MaterialViewPager_viewpager_logoMarginTop = 13;
        public static final int MaterialViewPager_viewpager_pagerTitleStrip = 14;
        public static final int MaterialViewPager_viewpager_parallaxHeaderFactor = 15;
        public static final int MaterialViewPager_viewpager_transparentToolbar = 16;
        public static final int MaterialViewPager_viewpager_viewpager = 17;
        public static final int MaxHeightView_mhv_HeightDimen = 0;
        public static final int MaxHeightView_mhv_HeightRatio = 1;
        public static final int MixTextProgressBar_mixTextColor = 0;
        public static final int MixTextProgressBar_textColor = 1;
        public static final int MixTextProgressBar_textGravity = 2;
        public static final int MixTextProgressBar_textPadding = 3;
        /**
         * 文字大小
         */
        public static final int MixTextProgressBar_textSize = 4;
        public static final int NineGridLayout_ngl_gridSpace = 0;
        public static final int NineGridLayout_ngl_oneChildHeight = 1;
        public static final int NumIn_NumIntextColor = 0;
        public static final int NumIn_NumIntextSize = 1;
        public static final int NumIn_backgroundColor = 2;
        public static final int NumIn_emptyColor = 3;
        public static final int NumIn_emptyType = 4;
        /**
         * 输入位数
         */
        public static final int NumIn_inputCount = 5;
        /**
         * 是否是密文
         */
        public static final int NumIn_isPassword = 6;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        /**
         * tab分隔线贴边距离
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 2;
        /**
         * indicator指示器颜色
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 3;
        /**
         * indicator指示器高度
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 5;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 6;
        public static final int PagerSlidingTabStrip_pstsSelectedTabTextColor = 7;
        /**
         * 开关--tab是否填充布局
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 8;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 10;
        public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 11;
        public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 12;
        public static final int PagerSlidingTabStrip_pstsTabTextColor = 13;
        public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 14;
        public static final int PagerSlidingTabStrip_pstsTabTextSize = 15;
        public static final int PagerSlidingTabStrip_pstsTabTextStyle = 16;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 17;
        public static final int PagerSlidingTabStrip_pstsUnSelectedTabTextColor = 18;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 19;
        public static final int PagerSlidingTabStrip_pstsUnderlineEqualText = 20;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 21;
        public static final int PraiseButton_anim_scale_factor = 0;
        public static final int PraiseButton_circle_color = 1;
        public static final int PraiseButton_firework_color = 2;
        public static final int PraiseButton_icon_size = 3;
        public static final int PraiseButton_is_enabled = 4;
        public static final int PraiseButton_like_drawable = 5;
        public static final int PraiseButton_liked = 6;
        public static final int PraiseButton_unlike_drawable = 7;
        public static final int PraiseListView_item_color = 0;
        public static final int PraiseListView_item_selector_color = 1;
        public static final int QMUILoadingView_android_color = 0;
        public static final int QMUILoadingView_qmui_loading_view_size = 1;
        public static final int RatioFrameLayout_sizeRatio = 0;
        public static final int RoundCornerImageView_radius = 0;
        public static final int RoundImageView_radius = 0;
        public static final int SelectableTextView_forbiddenActionMenu = 0;
        public static final int SelectableTextView_textHeightColor = 1;
        public static final int SelectableTextView_textJustify = 2;
        public static final int StateButton_animationDuration = 0;
        public static final int StateButton_normalBackgroundColor = 1;
        public static final int StateButton_normalStrokeColor = 2;
        public static final int StateButton_normalStrokeWidth = 3;
        public static final int StateButton_normalTextColor = 4;
        public static final int StateButton_pressedBackgroundColor = 5;
        public static final int StateButton_pressedStrokeColor = 6;
        public static final int StateButton_pressedStrokeWidth = 7;
        public static final int StateButton_pressedTextColor = 8;
        public static final int StateButton_radius_bt = 9;
        public static final int StateButton_round_bt = 10;
        public static final int StateButton_strokeDashGap = 11;
        public static final int StateButton_strokeDashWidth = 12;
        public static final int StateButton_unableBackgroundColor = 13;
        public static final int StateButton_unableStrokeColor = 14;
        public static final int StateButton_unableStrokeWidth = 15;
        public static final int StateButton_unableTextColor = 16;
        public static final int TagFlowLayout_max_select = 0;
        public static final int TagFlowLayout_tag_gravity = 1;
        public static final int ZProgressBar_zpb_backgroundColor = 0;
        public static final int ZProgressBar_zpb_duration = 1;
        public static final int ZProgressBar_zpb_progressColor = 2;
        public static final int ZProgressBar_zpb_radius = 3;
        public static final int lwvWheelView_lwvAdditionalCenterMark = 0;
        public static final int lwvWheelView_lwvCenterMarkTextSize = 1;
        public static final int lwvWheelView_lwvCursorSize = 2;
        public static final int lwvWheelView_lwvHighlightColor = 3;
        public static final int lwvWheelView_lwvIntervalFactor = 4;
        public static final int lwvWheelView_lwvMarkColor = 5;
        public static final int lwvWheelView_lwvMarkRatio = 6;
        public static final int lwvWheelView_lwvMarkTextColor = 7;
        public static final int lwvWheelView_lwvMarkTextSize = 8;
        public static final int[] AngleRoundImageView = new int[]{R.attr.left_bottom_radius, R.attr.left_top_radius, R.attr.radius2, R.attr.right_bottom_radius, R.attr.right_top_radius};
        public static final int[] BubbleView = new int[]{R.attr.angle, R.attr.arrowHeight, R.attr.arrowLocation, R.attr.arrowPosition, R.attr.arrowWidth, R.attr.bubbleColor};
        public static final int[] CircleImageView = new int[]{R.attr.border_color, R.attr.border_width, R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color};
        public static final int[] CircleProgressButton = new int[]{R.attr.circle_backGround, R.attr.circle_enable, R.attr.circle_iconDrawable, R.attr.circle_innerColor, R.attr.circle_outlineColor, R.attr.circle_outlineWidth, R.attr.circle_ringEndColor, R.attr.circle_ringMargin, R.attr.circle_ringStartColor, R.attr.circle_ringWidth, R.attr.circle_text, R.attr.circle_textColor, R.attr.circle_textSize, R.attr.circle_textTopDrawable, R.attr.circle_textTopMargin};
        public static final int[] CustomTitleView = new int[]{R.attr.titleText, R.attr.titleTextColor, R.attr.titleTextSize};
        public static final int[] ExpandTextView = new int[]{R.attr.showLines};
        public static final int[] GpsStatusTextView = new int[]{R.attr.colorClosed, R.attr.colorFixed, R.attr.colorUnFixed};
        public static final int[] IndicatorView = new int[]{R.attr.gravity, R.attr.indicatorColor, R.attr.indicatorColorSelected, R.attr.indicatorWidth, R.attr.vpi_orientation, R.attr.vpi_rtl, R.attr.vpi_slide_mode, R.attr.vpi_slider_checked_color, R.attr.vpi_slider_normal_color, R.attr.vpi_slider_radius, R.attr.vpi_style};
        public static final int[] LabelView = new int[]{R.attr.is_static};
        public static final int[] LoweRelative = new int[]{R.attr.ratio};
        public static final int[] MaterialHeader = new int[]{R.attr.mhPrimaryColor, R.attr.mhShadowColor, R.attr.mhShadowRadius, R.attr.mhShowBezierWave};
        public static final int[] MaterialViewPager = new int[]{R.attr.viewpager_animatedHeaderImage, R.attr.viewpager_color, R.attr.viewpager_disableToolbar, R.attr.viewpager_displayToolbarWhenSwipe, R.attr.viewpager_enableToolbarElevation, R.attr.viewpager_header, R.attr.viewpager_headerAdditionalHeight, R.attr.viewpager_headerAlpha, R.attr.viewpager_headerHeight, R.attr.viewpager_hideLogoWithFade, R.attr.viewpager_hideToolbarAndTitle, R.attr.viewpager_imageHeaderDarkLayerAlpha, R.attr.viewpager_logo, R.attr.viewpager_logoMarginTop, R.attr.viewpager_pagerTitleStrip, R.attr.viewpager_parallaxHeaderFactor, R.attr.viewpager_transparentToolbar, R.attr.viewpager_viewpager};
        public static final int[] MaxHeightView = new int[]{R.attr.mhv_HeightDimen, R.attr.mhv_HeightRatio};
        public static final int[] MixTextProgressBar = new int[]{R.attr.mixTextColor, R.attr.textColor, R.attr.textGravity, R.attr.textPadding, R.attr.textSize};
        public static final int[] NineGridLayout = new int[]{R.attr.ngl_gridSpace, R.attr.ngl_oneChildHeight};
        public static final int[] NumIn = new int[]{R.attr.NumIntextColor, R.attr.NumIntextSize, R.attr.backgroundColor, R.attr.emptyColor, R.attr.emptyType, R.attr.inputCount, R.attr.isPassword};
        public static final int[] PagerSlidingTabStrip = new int[]{R.attr.pstsDividerColor, R.attr.pstsDividerPadding, R.attr.pstsDividerWidth, R.attr.pstsIndicatorColor, R.attr.pstsIndicatorHeight, R.attr.pstsPaddingMiddle, R.attr.pstsScrollOffset, R.attr.pstsSelectedTabTextColor, R.attr.pstsShouldExpand, R.attr.pstsTabBackground, R.attr.pstsTabPaddingLeftRight, R.attr.pstsTabTextAllCaps, R.attr.pstsTabTextAlpha, R.attr.pstsTabTextColor, R.attr.pstsTabTextFontFamily, R.attr.pstsTabTextSize, R.attr.pstsTabTextStyle, R.attr.pstsTextAllCaps, R.attr.pstsUnSelectedTabTextColor, R.attr.pstsUnderlineColor, R.attr.pstsUnderlineEqualText, R.attr.pstsUnderlineHeight};
        public static final int[] PraiseButton = new int[]{R.attr.anim_scale_factor, R.attr.circle_color, R.attr.firework_color, R.attr.icon_size, R.attr.is_enabled, R.attr.like_drawable, R.attr.liked, R.attr.unlike_drawable};
        public static final int[] PraiseListView = new int[]{R.attr.item_color, R.attr.item_selector_color};
        public static final int[] QMUILoadingView = new int[]{android.R.attr.color, R.attr.qmui_loading_view_size};
        public static final int[] RatioFrameLayout = new int[]{R.attr.sizeRatio};
        public static final int[] RoundCornerImageView = new int[]{R.attr.radius};
        public static final int[] RoundImageView = new int[]{R.attr.radius};
        public static final int[] SelectableTextView = new int[]{R.attr.forbiddenActionMenu, R.attr.textHeightColor, R.attr.textJustify};
        public static final int[] StateButton = new int[]{R.attr.animationDuration, R.attr.normalBackgroundColor, R.attr.normalStrokeColor, R.attr.normalStrokeWidth, R.attr.normalTextColor, R.attr.pressedBackgroundColor, R.attr.pressedStrokeColor, R.attr.pressedStrokeWidth, R.attr.pressedTextColor, R.attr.radius_bt, R.attr.round_bt, R.attr.strokeDashGap, R.attr.strokeDashWidth, R.attr.unableBackgroundColor, R.attr.unableStrokeColor, R.attr.unableStrokeWidth, R.attr.unableTextColor};
        public static final int[] TagFlowLayout = new int[]{R.attr.max_select, R.attr.tag_gravity};
        public static final int[] ZProgressBar = new int[]{R.attr.zpb_backgroundColor, R.attr.zpb_duration, R.attr.zpb_progressColor, R.attr.zpb_radius};
        public static final int[] lwvWheelView = new int[]{R.attr.lwvAdditionalCenterMark, R.attr.lwvCenterMarkTextSize, R.attr.lwvCursorSize, R.attr.lwvHighlightColor, R.attr.lwvIntervalFactor, R.attr.lwvMarkColor, R.attr.lwvMarkRatio, R.attr.lwvMarkTextColor, R.attr.lwvMarkTextSize};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082694;
        public static final int pref_data_sync = 2132082695;
        public static final int pref_develop = 2132082696;
        public static final int pref_general = 2132082697;
        public static final int rc_file_path = 2132082698;

        private xml() {
        }
    }
}
