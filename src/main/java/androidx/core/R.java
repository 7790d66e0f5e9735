package androidx.core;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha = 2130903040;
    public static int font = 2130903041;
    public static int fontProviderAuthority = 2130903042;
    public static int fontProviderCerts = 2130903043;
    public static int fontProviderFetchStrategy = 2130903044;
    public static int fontProviderFetchTimeout = 2130903045;
    public static int fontProviderPackage = 2130903046;
    public static int fontProviderQuery = 2130903047;
    public static int fontStyle = 2130903048;
    public static int fontVariationSettings = 2130903049;
    public static int fontWeight = 2130903050;
    public static int ttcIndex = 2130903051;
    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2130968581;
    public static int notification_icon_bg_color = 2130968582;
    public static int ripple_material_light = 2130968583;
    public static int secondary_text_default_material_light = 2130968584;
    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131034114;
    public static int compat_button_inset_vertical_material = 2131034115;
    public static int compat_button_padding_horizontal_material = 2131034116;
    public static int compat_button_padding_vertical_material = 2131034117;
    public static int compat_control_corner_material = 2131034118;
    public static int compat_notification_large_icon_max_height = 2131034119;
    public static int compat_notification_large_icon_max_width = 2131034120;
    public static int notification_action_icon_size = 2131034121;
    public static int notification_action_text_size = 2131034122;
    public static int notification_big_circle_margin = 2131034123;
    public static int notification_content_margin_start = 2131034124;
    public static int notification_large_icon_height = 2131034125;
    public static int notification_large_icon_width = 2131034126;
    public static int notification_main_column_padding_top = 2131034127;
    public static int notification_media_narrow_margin = 2131034128;
    public static int notification_right_icon_size = 2131034129;
    public static int notification_right_side_padding_top = 2131034130;
    public static int notification_small_icon_background_padding = 2131034131;
    public static int notification_small_icon_size_as_large = 2131034132;
    public static int notification_subtext_size = 2131034133;
    public static int notification_top_pad = 2131034134;
    public static int notification_top_pad_large_text = 2131034135;
    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131099661;
    public static int notification_bg = 2131099662;
    public static int notification_bg_low = 2131099663;
    public static int notification_bg_low_normal = 2131099664;
    public static int notification_bg_low_pressed = 2131099665;
    public static int notification_bg_normal = 2131099666;
    public static int notification_bg_normal_pressed = 2131099667;
    public static int notification_icon_background = 2131099668;
    public static int notification_template_icon_bg = 2131099669;
    public static int notification_template_icon_low_bg = 2131099670;
    public static int notification_tile_bg = 2131099671;
    public static int notify_panel_notification_icon_bg = 2131099672;
    private drawable() {}
  }

  public static final class id {
    public static int accessibility_action_clickable_span = 2131165184;
    public static int accessibility_custom_action_0 = 2131165185;
    public static int accessibility_custom_action_1 = 2131165186;
    public static int accessibility_custom_action_10 = 2131165187;
    public static int accessibility_custom_action_11 = 2131165188;
    public static int accessibility_custom_action_12 = 2131165189;
    public static int accessibility_custom_action_13 = 2131165190;
    public static int accessibility_custom_action_14 = 2131165191;
    public static int accessibility_custom_action_15 = 2131165192;
    public static int accessibility_custom_action_16 = 2131165193;
    public static int accessibility_custom_action_17 = 2131165194;
    public static int accessibility_custom_action_18 = 2131165195;
    public static int accessibility_custom_action_19 = 2131165196;
    public static int accessibility_custom_action_2 = 2131165197;
    public static int accessibility_custom_action_20 = 2131165198;
    public static int accessibility_custom_action_21 = 2131165199;
    public static int accessibility_custom_action_22 = 2131165200;
    public static int accessibility_custom_action_23 = 2131165201;
    public static int accessibility_custom_action_24 = 2131165202;
    public static int accessibility_custom_action_25 = 2131165203;
    public static int accessibility_custom_action_26 = 2131165204;
    public static int accessibility_custom_action_27 = 2131165205;
    public static int accessibility_custom_action_28 = 2131165206;
    public static int accessibility_custom_action_29 = 2131165207;
    public static int accessibility_custom_action_3 = 2131165208;
    public static int accessibility_custom_action_30 = 2131165209;
    public static int accessibility_custom_action_31 = 2131165210;
    public static int accessibility_custom_action_4 = 2131165211;
    public static int accessibility_custom_action_5 = 2131165212;
    public static int accessibility_custom_action_6 = 2131165213;
    public static int accessibility_custom_action_7 = 2131165214;
    public static int accessibility_custom_action_8 = 2131165215;
    public static int accessibility_custom_action_9 = 2131165216;
    public static int action_container = 2131165217;
    public static int action_divider = 2131165218;
    public static int action_image = 2131165219;
    public static int action_text = 2131165220;
    public static int actions = 2131165221;
    public static int async = 2131165222;
    public static int blocking = 2131165223;
    public static int chronometer = 2131165225;
    public static int dialog_button = 2131165226;
    public static int forever = 2131165230;
    public static int icon = 2131165233;
    public static int icon_group = 2131165234;
    public static int info = 2131165239;
    public static int italic = 2131165241;
    public static int line1 = 2131165243;
    public static int line3 = 2131165244;
    public static int normal = 2131165250;
    public static int notification_background = 2131165251;
    public static int notification_main_column = 2131165252;
    public static int notification_main_column_container = 2131165253;
    public static int right_icon = 2131165258;
    public static int right_side = 2131165259;
    public static int tag_accessibility_actions = 2131165271;
    public static int tag_accessibility_clickable_spans = 2131165272;
    public static int tag_accessibility_heading = 2131165273;
    public static int tag_accessibility_pane_title = 2131165274;
    public static int tag_screen_reader_focusable = 2131165275;
    public static int tag_transition_group = 2131165276;
    public static int tag_unhandled_key_event_manager = 2131165277;
    public static int tag_unhandled_key_listeners = 2131165278;
    public static int text = 2131165279;
    public static int text2 = 2131165280;
    public static int time = 2131165281;
    public static int title = 2131165284;
    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131230720;
    private integer() {}
  }

  public static final class layout {
    public static int custom_dialog = 2131296261;
    public static int notification_action = 2131296267;
    public static int notification_action_tombstone = 2131296268;
    public static int notification_template_custom_big = 2131296269;
    public static int notification_template_icon_group = 2131296270;
    public static int notification_template_part_chronometer = 2131296271;
    public static int notification_template_part_time = 2131296272;
    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131427565;
    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131492867;
    public static int TextAppearance_Compat_Notification_Info = 2131492868;
    public static int TextAppearance_Compat_Notification_Line2 = 2131492869;
    public static int TextAppearance_Compat_Notification_Time = 2131492870;
    public static int TextAppearance_Compat_Notification_Title = 2131492871;
    public static int Widget_Compat_NotificationActionContainer = 2131492873;
    public static int Widget_Compat_NotificationActionText = 2131492874;
    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha = 2;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_color = 0;
    public static int[] ColorStateListItem = { android.R.attr.color, android.R.attr.alpha, 2130903040 };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int[] FontFamilyFont = {
      android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
      android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130903041,
      2130903048, 2130903049, 2130903050, 2130903051
    };
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFetchStrategy = 2;
    public static int FontFamily_fontProviderFetchTimeout = 3;
    public static int FontFamily_fontProviderPackage = 4;
    public static int FontFamily_fontProviderQuery = 5;
    public static int[] FontFamily = {
      2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047
    };
    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;
    public static int[] GradientColorItem = { android.R.attr.color, android.R.attr.offset };
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_startColor = 0;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_type = 2;
    public static int[] GradientColor = {
      android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
      android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
      android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX,
      android.R.attr.startY, android.R.attr.endX, android.R.attr.endY
    };
    private styleable() {}
  }
}
