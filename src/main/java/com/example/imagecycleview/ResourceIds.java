/*
 * Groups int constants for layout and view identifiers into two nested classes, one for each kind,
 * and has no logic. Every member is a public static final int set to a literal, so the compiler
 * copies the values into any code that uses them. Code that uses them must therefore be recompiled
 * when a value changes.
 */
package com.example.imagecycleview;

public final class ResourceIds {

  /**
   * Layout identifiers, listed in name order with values that go up along with the names.
   */
  public static final class LayoutIds {

    public static final int abc_action_bar_title_item = 2131296256;

    public static final int abc_action_bar_up_container = 2131296257;

    public static final int abc_action_bar_view_list_nav_layout = 2131296258;

    public static final int abc_action_menu_item_layout = 2131296259;

    public static final int abc_action_menu_layout = 2131296260;

    public static final int abc_action_mode_bar = 2131296261;

    public static final int abc_action_mode_close_item_material = 2131296262;

    public static final int abc_activity_chooser_view = 2131296263;

    public static final int abc_activity_chooser_view_list_item = 2131296264;

    public static final int abc_alert_dialog_button_bar_material = 2131296265;

    public static final int abc_alert_dialog_material = 2131296266;

    public static final int abc_alert_dialog_title_material = 2131296267;

    public static final int abc_dialog_title_material = 2131296268;

    public static final int abc_expanded_menu_layout = 2131296269;

    public static final int abc_list_menu_item_checkbox = 2131296270;

    public static final int abc_list_menu_item_icon = 2131296271;

    public static final int abc_list_menu_item_layout = 2131296272;

    public static final int abc_list_menu_item_radio = 2131296273;

    public static final int abc_popup_menu_header_item_layout = 2131296274;

    public static final int abc_popup_menu_item_layout = 2131296275;

    public static final int abc_screen_content_include = 2131296276;

    public static final int abc_screen_simple = 2131296277;

    public static final int abc_screen_simple_overlay_action_mode = 2131296278;

    public static final int abc_screen_toolbar = 2131296279;

    public static final int abc_search_dropdown_item_icons_2line = 2131296280;

    public static final int abc_search_view = 2131296281;

    public static final int abc_select_dialog_material = 2131296282;

    /**
     * Has the same name as the layout that ImageCycleView inflates through R.
     */
    public static final int ad_cycle_view = 2131296338;

    public static final int notification_action = 2131296377;

    public static final int notification_action_tombstone = 2131296378;

    public static final int notification_media_action = 2131296379;

    public static final int notification_media_cancel_action = 2131296380;

    public static final int notification_template_big_media = 2131296381;

    public static final int notification_template_big_media_custom = 2131296382;

    public static final int notification_template_big_media_narrow = 2131296383;

    public static final int notification_template_big_media_narrow_custom = 2131296384;

    public static final int notification_template_custom_big = 2131296385;

    public static final int notification_template_icon_group = 2131296386;

    public static final int notification_template_lines_media = 2131296387;

    public static final int notification_template_media = 2131296388;

    public static final int notification_template_media_custom = 2131296389;

    public static final int notification_template_part_chronometer = 2131296390;

    public static final int notification_template_part_time = 2131296391;

    public static final int select_dialog_item_material = 2131296396;

    public static final int select_dialog_multichoice_material = 2131296397;

    public static final int select_dialog_singlechoice_material = 2131296398;

    public static final int support_simple_spinner_dropdown_item = 2131296399;

    public static final int tooltip = 2131296400;
  }

  /**
   * View identifiers, listed in name order with values that go up along with the names; keeping
   * that order makes a duplicate value easy to spot.
   */
  public static final class ViewIds {

    public static final int action0 = 2131165241;

    public static final int action_bar = 2131165242;

    public static final int action_bar_activity_content = 2131165243;

    public static final int action_bar_container = 2131165244;

    public static final int action_bar_root = 2131165245;

    public static final int action_bar_spinner = 2131165246;

    public static final int action_bar_subtitle = 2131165247;

    public static final int action_bar_title = 2131165248;

    public static final int action_container = 2131165249;

    public static final int action_context_bar = 2131165250;

    public static final int action_divider = 2131165251;

    public static final int action_image = 2131165252;

    public static final int action_menu_divider = 2131165253;

    public static final int action_menu_presenter = 2131165254;

    public static final int action_mode_bar = 2131165255;

    public static final int action_mode_bar_stub = 2131165256;

    public static final int action_mode_close_button = 2131165257;

    public static final int action_text = 2131165258;

    public static final int actions = 2131165260;

    public static final int activity_chooser_view_content = 2131165261;

    public static final int ad_rl = 2131165262;

    public static final int add = 2131165263;

    /**
     * Has the same name as the pager id that ImageCycleView looks up through R.
     */
    public static final int adv_pager = 2131165264;

    public static final int alertTitle = 2131165265;

    public static final int async = 2131165270;

    public static final int blocking = 2131165308;

    public static final int buttonPanel = 2131165318;

    public static final int cancel_action = 2131165319;

    public static final int checkbox = 2131165340;

    public static final int chronometer = 2131165341;

    public static final int contentPanel = 2131165353;

    public static final int custom = 2131165362;

    public static final int customPanel = 2131165363;

    public static final int decor_content_parent = 2131165382;

    public static final int default_activity_button = 2131165383;

    public static final int edit_query = 2131165399;

    public static final int end_padder = 2131165401;

    public static final int expand_activities_button = 2131165402;

    public static final int expanded_menu = 2131165403;

    public static final int forever = 2131165404;

    public static final int home = 2131165410;

    public static final int icon = 2131165429;

    public static final int icon_group = 2131165430;

    public static final int image = 2131165435;

    public static final int info = 2131165453;

    public static final int italic = 2131165464;

    public static final int line1 = 2131165481;

    public static final int line3 = 2131165482;

    public static final int listMode = 2131165487;

    public static final int list_item = 2131165488;

    public static final int media_actions = 2131165528;

    public static final int message = 2131165531;

    public static final int multiply = 2131165542;

    public static final int none = 2131165553;

    public static final int normal = 2131165554;

    public static final int notification_background = 2131165555;

    public static final int notification_main_column = 2131165556;

    public static final int notification_main_column_container = 2131165557;

    public static final int parentPanel = 2131165564;

    public static final int progress_circular = 2131165600;

    public static final int progress_horizontal = 2131165601;

    public static final int radio = 2131165659;

    public static final int right_icon = 2131165668;

    public static final int right_side = 2131165669;

    public static final int screen = 2131165682;

    public static final int scrollIndicatorDown = 2131165683;

    public static final int scrollIndicatorUp = 2131165684;

    public static final int scrollView = 2131165685;

    public static final int search_badge = 2131165686;

    public static final int search_bar = 2131165687;

    public static final int search_button = 2131165688;

    public static final int search_close_btn = 2131165689;

    public static final int search_edit_frame = 2131165690;

    public static final int search_go_btn = 2131165691;

    public static final int search_mag_icon = 2131165692;

    public static final int search_plate = 2131165693;

    public static final int search_src_text = 2131165694;

    public static final int search_voice_btn = 2131165695;

    public static final int select_dialog_listview = 2131165696;

    public static final int shortcut = 2131165703;

    public static final int spacer = 2131165719;

    public static final int split_action_bar = 2131165720;

    public static final int src_atop = 2131165723;

    public static final int src_in = 2131165724;

    public static final int src_over = 2131165725;

    public static final int status_bar_latest_event_content = 2131165728;

    public static final int submenuarrow = 2131165729;

    public static final int submit_area = 2131165730;

    public static final int tabMode = 2131165744;

    public static final int text = 2131165745;

    public static final int text2 = 2131165746;

    public static final int textSpacerNoButtons = 2131165747;

    public static final int textSpacerNoTitle = 2131165748;

    public static final int time = 2131165753;

    public static final int title = 2131165759;

    public static final int titleDividerNoCustom = 2131165760;

    public static final int title_template = 2131165762;

    public static final int topPanel = 2131165764;

    public static final int uniform = 2131165815;

    public static final int up = 2131165816;

    /**
     * Has the same name as the indicator container id that ImageCycleView looks up through R.
     */
    public static final int viewGroup = 2131165825;

    public static final int wrap_content = 2131165839;
  }
}
