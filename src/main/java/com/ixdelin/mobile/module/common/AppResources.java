package com.ixdelin.mobile.module.common;

/**
 * Aliases of the common module's R that the shared code uses; each nested class stands for one
 * resource type, under the names the code was written with.
 */
public final class AppResources {

    public static final class CommonStringRes {
        public static final int activity_main_tab_account = R.string.activity_main_tab_account;
        public static final int activity_main_tab_bcart = R.string.activity_main_tab_bcart;
        public static final int activity_main_tab_bcategory = R.string.activity_main_tab_bcategory;
        public static final int activity_main_tab_border = R.string.activity_main_tab_border;
        public static final int activity_main_tab_bshop = R.string.activity_main_tab_bshop;
        public static final int activity_main_tab_business = R.string.activity_main_tab_business;
        public static final int activity_main_tab_cashier = R.string.activity_main_tab_cashier;
        public static final int activity_main_tab_circle = R.string.activity_main_tab_circle;
        public static final int activity_main_tab_coupon = R.string.activity_main_tab_coupon;
        public static final int activity_main_tab_feed = R.string.activity_main_tab_feed;
        public static final int activity_main_tab_forum = R.string.activity_main_tab_forum;
        public static final int activity_main_tab_gamble = R.string.activity_main_tab_gamble;
        public static final int activity_main_tab_im = R.string.activity_main_tab_im;
        public static final int activity_main_tab_live = R.string.activity_main_tab_live;
        public static final int activity_main_tab_mrcategory = R.string.activity_main_tab_mrcategory;
        public static final int activity_main_tab_order = R.string.activity_main_tab_order;
        public static final int activity_main_tab_pcart = R.string.activity_main_tab_pcart;
        public static final int activity_main_tab_pcategory = R.string.activity_main_tab_pcategory;
        public static final int activity_main_tab_product = R.string.activity_main_tab_product;
        public static final int activity_main_tab_reserve = R.string.activity_main_tab_reserve;
        public static final int activity_main_tab_shop = R.string.activity_main_tab_shop;
        public static final int activity_main_tab_support = R.string.activity_main_tab_support;
        public static final int activity_product_all_type_title = R.string.activity_product_all_type_title;
        public static final int activity_txt_all = R.string.activity_txt_all;
        public static final int app_id = R.string.app_id;
        public static final int cms_tab_homepage = R.string.cms_tab_homepage;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int dialog_confirm = R.string.dialog_confirm;
        public static final int mcommon_share = R.string.mcommon_share;
        public static final int module_account_full_activity_class_name = R.string.module_account_full_activity_class_name;
        public static final int module_account_full_fragment_class_name = R.string.module_account_full_fragment_class_name;
        public static final int module_account_name = R.string.module_account_name;
        public static final int module_bcart_full_activity_class_name = R.string.module_bcart_full_activity_class_name;
        public static final int module_bcart_full_fragment_class_name = R.string.module_bcart_full_fragment_class_name;
        public static final int module_bcart_name = R.string.module_bcart_name;
        public static final int module_bcategory_full_activity_class_name = R.string.module_bcategory_full_activity_class_name;
        public static final int module_bcategory_full_fragment_class_name = R.string.module_bcategory_full_fragment_class_name;
        public static final int module_bcategory_name = R.string.module_bcategory_name;
        public static final int module_border_full_activity_class_name = R.string.module_border_full_activity_class_name;
        public static final int module_border_full_fragment_class_name = R.string.module_border_full_fragment_class_name;
        public static final int module_border_name = R.string.module_border_name;
        public static final int module_bshop_full_activity_class_name = R.string.module_bshop_full_activity_class_name;
        public static final int module_bshop_full_fragment_class_name = R.string.module_bshop_full_fragment_class_name;
        public static final int module_bshop_name = R.string.module_bshop_name;
        public static final int module_business_full_activity_class_name = R.string.module_business_full_activity_class_name;
        public static final int module_business_full_fragment_class_name = R.string.module_business_full_fragment_class_name;
        public static final int module_business_name = R.string.module_business_name;
        public static final int module_cart_full_activity_class_name = R.string.module_cart_full_activity_class_name;
        public static final int module_cart_full_fragment_class_name = R.string.module_cart_full_fragment_class_name;
        public static final int module_cart_name = R.string.module_cart_name;
        public static final int module_cashier_full_activity_class_name = R.string.module_cashier_full_activity_class_name;
        public static final int module_cashier_full_fragment_class_name = R.string.module_cashier_full_fragment_class_name;
        public static final int module_cashier_name = R.string.module_cashier_name;
        public static final int module_category_full_activity_class_name = R.string.module_category_full_activity_class_name;
        public static final int module_category_full_fragment_class_name = R.string.module_category_full_fragment_class_name;
        public static final int module_category_name = R.string.module_category_name;
        public static final int module_circle_full_activity_class_name = R.string.module_circle_full_activity_class_name;
        public static final int module_circle_full_fragment_class_name = R.string.module_circle_full_fragment_class_name;
        public static final int module_circle_name = R.string.module_circle_name;
        public static final int module_cms_full_activity_class_name = R.string.module_cms_full_activity_class_name;
        public static final int module_cms_full_fragment_class_name = R.string.module_cms_full_fragment_class_name;
        public static final int module_coupon_full_activity_class_name = R.string.module_coupon_full_activity_class_name;
        public static final int module_coupon_full_fragment_class_name = R.string.module_coupon_full_fragment_class_name;
        public static final int module_coupon_name = R.string.module_coupon_name;
        public static final int module_feed_full_activity_class_name = R.string.module_feed_full_activity_class_name;
        public static final int module_feed_full_fragment_class_name = R.string.module_feed_full_fragment_class_name;
        public static final int module_feed_name = R.string.module_feed_name;
        public static final int module_formset_full_activity_class_name = R.string.module_formset_full_activity_class_name;
        public static final int module_formset_full_fragment_class_name = R.string.module_formset_full_fragment_class_name;
        public static final int module_forum_full_activity_class_name = R.string.module_forum_full_activity_class_name;
        public static final int module_forum_full_fragment_class_name = R.string.module_forum_full_fragment_class_name;
        public static final int module_forum_name = R.string.module_forum_name;
        public static final int module_gamble_full_activity_class_name = R.string.module_gamble_full_activity_class_name;
        public static final int module_gamble_full_fragment_class_name = R.string.module_gamble_full_fragment_class_name;
        public static final int module_gamble_name = R.string.module_gamble_name;
        public static final int module_im_full_activity_class_name = R.string.module_im_full_activity_class_name;
        public static final int module_im_full_fragment_class_name = R.string.module_im_full_fragment_class_name;
        public static final int module_im_name = R.string.module_im_name;
        public static final int module_live_full_activity_class_name = R.string.module_live_full_activity_class_name;
        public static final int module_live_full_fragment_class_name = R.string.module_live_full_fragment_class_name;
        public static final int module_live_name = R.string.module_live_name;
        public static final int module_mrcategory_full_activity_class_name = R.string.module_mrcategory_full_activity_class_name;
        public static final int module_mrcategory_full_fragment_class_name = R.string.module_mrcategory_full_fragment_class_name;
        public static final int module_mrcategory_name = R.string.module_mrcategory_name;
        public static final int module_order_full_activity_class_name = R.string.module_order_full_activity_class_name;
        public static final int module_order_full_fragment_class_name = R.string.module_order_full_fragment_class_name;
        public static final int module_order_name = R.string.module_order_name;
        public static final int module_product_full_activity_class_name = R.string.module_product_full_activity_class_name;
        public static final int module_product_full_fragment_class_name = R.string.module_product_full_fragment_class_name;
        public static final int module_product_name = R.string.module_product_name;
        public static final int module_reserve_full_activity_class_name = R.string.module_reserve_full_activity_class_name;
        public static final int module_reserve_full_fragment_class_name = R.string.module_reserve_full_fragment_class_name;
        public static final int module_reserve_name = R.string.module_reserve_name;
        public static final int module_store_full_activity_class_name = R.string.module_store_full_activity_class_name;
        public static final int module_store_full_fragment_class_name = R.string.module_store_full_fragment_class_name;
        public static final int module_store_name = R.string.module_store_name;
        public static final int module_support_full_activity_class_name = R.string.module_support_full_activity_class_name;
        public static final int module_support_full_fragment_class_name = R.string.module_support_full_fragment_class_name;
        public static final int module_support_name = R.string.module_support_name;
        public static final int money_unit = R.string.money_unit;
        public static final int pay_money_null = R.string.pay_money_null;
        public static final int point_not_enough_dialog_message = R.string.point_not_enough_dialog_message;
        public static final int product_area_01_default_name = R.string.product_area_01_default_name;
        public static final int product_area_02_default_name = R.string.product_area_02_default_name;
        public static final int product_area_03_default_name = R.string.product_area_03_default_name;
        public static final int product_area_04_default_name = R.string.product_area_04_default_name;
        public static final int product_area_group_default_name = R.string.product_area_group_default_name;
        public static final int product_area_panic_default_name = R.string.product_area_panic_default_name;
        public static final int product_area_recommend_default_name = R.string.product_area_recommend_default_name;
        public static final int product_share_earning = R.string.product_share_earning;
        public static final int product_share_earning_pre = R.string.product_share_earning_pre;
        public static final int product_unit_text = R.string.product_unit_text;
        public static final int scan_cashier_no_config = R.string.scan_cashier_no_config;
        public static final int time_ago_days = R.string.time_ago_days;
        public static final int time_ago_hours = R.string.time_ago_hours;
        public static final int time_ago_minutes = R.string.time_ago_minutes;
        public static final int time_ago_months = R.string.time_ago_months;
        public static final int time_ago_seconds = R.string.time_ago_seconds;
        public static final int time_ago_yesterday = R.string.time_ago_yesterday;
        public static final int time_days = R.string.time_days;
    }

    public static final class string {
        public static final int activity_circle_report_subtitle = R.string.activity_circle_report_subtitle;
        public static final int activity_detail_address_choose_not_support = R.string.activity_detail_address_choose_not_support;
        public static final int activity_order_confirm_common = R.string.activity_order_confirm_common;
        public static final int activity_order_confirm_deliver_home = R.string.activity_order_confirm_deliver_home;
        public static final int activity_order_confirm_ems = R.string.activity_order_confirm_ems;
        public static final int activity_order_confirm_express = R.string.activity_order_confirm_express;
        public static final int activity_order_confirm_free = R.string.activity_order_confirm_free;
        public static final int activity_order_confirm_self_fetch = R.string.activity_order_confirm_self_fetch;
        public static final int bbc_frag_cart_pager_title_deliver = R.string.bbc_frag_cart_pager_title_deliver;
        public static final int dialog_cart_delete_confirm_sure = R.string.dialog_cart_delete_confirm_sure;
        public static final int dialog_report_hint = R.string.dialog_report_hint;
        public static final int dialog_report_success = R.string.dialog_report_success;
        public static final int dialog_report_title = R.string.dialog_report_title;
        public static final int dialog_save_photo = R.string.dialog_save_photo;
        public static final int dialog_save_success = R.string.dialog_save_success;
        public static final int locate_error_info = R.string.locate_error_info;
        public static final int module_custom_full_activity_class_name = R.string.module_custom_full_activity_class_name;
        public static final int module_custom_full_fragment_class_name = R.string.module_custom_full_fragment_class_name;
    }

    public static final class CommonIntegerRes {
        public static final int account = R.integer.account;
        public static final int bcart = R.integer.bcart;
        public static final int bcategory = R.integer.bcategory;
        public static final int border = R.integer.border;
        public static final int bshop = R.integer.bshop;
        public static final int business = R.integer.business;
        public static final int cashier = R.integer.cashier;
        public static final int circle = R.integer.circle;
        public static final int coupon = R.integer.coupon;
        public static final int feed = R.integer.feed;
        public static final int forum = R.integer.forum;
        public static final int gamble = R.integer.gamble;
        public static final int im = R.integer.im;
        public static final int live = R.integer.live;
        public static final int main_layout = R.integer.main_layout;
        public static final int mrcategory = R.integer.mrcategory;
        public static final int not_login_hide_price = R.integer.not_login_hide_price;
        public static final int order = R.integer.order;
        public static final int pcart = R.integer.pcart;
        public static final int pcategory = R.integer.pcategory;
        public static final int product = R.integer.product;
        public static final int reserve = R.integer.reserve;
        public static final int shop = R.integer.shop;
        public static final int show_distribution_profits = R.integer.show_distribution_profits;
        public static final int support = R.integer.support;
    }

    public static final class IntegerRes {
        public static final int border = R.integer.border;
        public static final int business = R.integer.business;
        public static final int cashier = R.integer.cashier;
        public static final int circle = R.integer.circle;
        public static final int forum = R.integer.forum;
        public static final int gamble = R.integer.gamble;
        public static final int integral_buy_available = R.integer.integral_buy_available;
        public static final int main_layout = R.integer.main_layout;
        public static final int order = R.integer.order;
    }

    public static final class integer {
        public static final int business = R.integer.business;
        public static final int main_layout = R.integer.main_layout;
        public static final int product = R.integer.product;
    }

    public static final class CommonBoolRes {
        public static final int tab_mode_hidden_title_account = R.bool.tab_mode_hidden_title_account;
        public static final int tab_mode_hidden_title_bcart = R.bool.tab_mode_hidden_title_bcart;
        public static final int tab_mode_hidden_title_bcategory = R.bool.tab_mode_hidden_title_bcategory;
        public static final int tab_mode_hidden_title_border = R.bool.tab_mode_hidden_title_border;
        public static final int tab_mode_hidden_title_bshop = R.bool.tab_mode_hidden_title_bshop;
        public static final int tab_mode_hidden_title_business = R.bool.tab_mode_hidden_title_business;
        public static final int tab_mode_hidden_title_cashier = R.bool.tab_mode_hidden_title_cashier;
        public static final int tab_mode_hidden_title_circle = R.bool.tab_mode_hidden_title_circle;
        public static final int tab_mode_hidden_title_coupon = R.bool.tab_mode_hidden_title_coupon;
        public static final int tab_mode_hidden_title_feed = R.bool.tab_mode_hidden_title_feed;
        public static final int tab_mode_hidden_title_forum = R.bool.tab_mode_hidden_title_forum;
        public static final int tab_mode_hidden_title_gamble = R.bool.tab_mode_hidden_title_gamble;
        public static final int tab_mode_hidden_title_im = R.bool.tab_mode_hidden_title_im;
        public static final int tab_mode_hidden_title_live = R.bool.tab_mode_hidden_title_live;
        public static final int tab_mode_hidden_title_mrcategory = R.bool.tab_mode_hidden_title_mrcategory;
        public static final int tab_mode_hidden_title_order = R.bool.tab_mode_hidden_title_order;
        public static final int tab_mode_hidden_title_pcart = R.bool.tab_mode_hidden_title_pcart;
        public static final int tab_mode_hidden_title_pcategory = R.bool.tab_mode_hidden_title_pcategory;
        public static final int tab_mode_hidden_title_product = R.bool.tab_mode_hidden_title_product;
        public static final int tab_mode_hidden_title_reserve = R.bool.tab_mode_hidden_title_reserve;
        public static final int tab_mode_hidden_title_shop = R.bool.tab_mode_hidden_title_shop;
        public static final int tab_mode_hidden_title_support = R.bool.tab_mode_hidden_title_support;
    }

    public static final class CommonColorRes {
        public static final int color_limit_buy = R.color.color_limit_buy;
    }

    public static final class CommonLayoutRes {
        public static final int mcommon_dialog_product_filter = R.layout.mcommon_dialog_product_filter;
        public static final int mcommon_dialog_product_filter_category = R.layout.mcommon_dialog_product_filter_category;
        public static final int mcommon_dialog_product_filter_tag = R.layout.mcommon_dialog_product_filter_tag;
        public static final int mcommon_popup_voucher_dialog = R.layout.mcommon_popup_voucher_dialog;
        public static final int mcommon_recyclerview_footer = R.layout.mcommon_recyclerview_footer;
    }

    public static final class layout {
        public static final int mcommon_dialog_input_count = R.layout.mcommon_dialog_input_count;
        public static final int mcommon_dialog_input_info = R.layout.mcommon_dialog_input_info;
        public static final int mcommon_dialog_progress = R.layout.mcommon_dialog_progress;
    }

    public static final class CommonIdRes {
        public static final int category_back = R.id.category_back;
        public static final int close = R.id.close;
        public static final int left_side = R.id.left_side;
        public static final int recycler_view = R.id.recycler_view;
        public static final int recycler_view_category = R.id.recycler_view_category;
        public static final int right_container = R.id.right_container;
        public static final int tag_category_name = R.id.tag_category_name;
        public static final int tag_ok = R.id.tag_ok;
        public static final int tag_recycler_view = R.id.tag_recycler_view;
        public static final int tag_reset = R.id.tag_reset;
        public static final int title = R.id.title;
    }

    public static final class id {
        public static final int btn_add = R.id.btn_add;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_minus = R.id.btn_minus;
        public static final int buy_no = R.id.buy_no;
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int dialog_input = R.id.dialog_input;
        public static final int dialog_ok = R.id.dialog_ok;
        public static final int dialog_subtitle = R.id.dialog_subtitle;
        public static final int dialog_title = R.id.dialog_title;
    }

    public static final class CommonDrawableRes {
        public static final int btn_article_normal = R.mipmap.btn_article_normal;
        public static final int btn_cashier_normal = R.mipmap.btn_cashier_normal;
        public static final int btn_circle_normal = R.mipmap.btn_circle_normal;
        public static final int btn_coupon_normal = R.mipmap.btn_coupon_normal;
        public static final int btn_feed_normal = R.mipmap.btn_feed_normal;
        public static final int btn_formset_normal = R.mipmap.btn_formset_normal;
        public static final int btn_forum_normal = R.mipmap.btn_forum_normal;
        public static final int btn_gamble_normal = R.mipmap.btn_gamble_normal;
        public static final int btn_im_normal = R.mipmap.btn_im_normal;
        public static final int btn_live_normal = R.mipmap.btn_live_normal;
        public static final int btn_mall_normal = R.mipmap.btn_mall_normal;
        public static final int btn_mallshop_normal = R.mipmap.btn_mallshop_normal;
        public static final int btn_mcart_normal = R.mipmap.btn_mcart_normal;
        public static final int btn_mcategory_normal = R.mipmap.btn_mcategory_normal;
        public static final int btn_member_normal = R.mipmap.btn_member_normal;
        public static final int btn_morder_normal = R.mipmap.btn_morder_normal;
        public static final int btn_mrcategory_normal = R.mipmap.btn_mrcategory_normal;
        public static final int btn_order_normal = R.mipmap.btn_order_normal;
        public static final int btn_pcart_normal = R.mipmap.btn_pcart_normal;
        public static final int btn_pcategory_normal = R.mipmap.btn_pcategory_normal;
        public static final int btn_product_normal = R.mipmap.btn_product_normal;
        public static final int btn_reservation_normal = R.mipmap.btn_reservation_normal;
        public static final int btn_shop_normal = R.mipmap.btn_shop_normal;
        public static final int btn_support_normal = R.mipmap.btn_support_normal;
    }

    public static final class mipmap {
        public static final int btn_custom_normal = R.mipmap.btn_custom_normal;
        public static final int def_item_details = R.mipmap.def_item_details;
    }

    public static final class RawRes {
        public static final int custom = R.raw.custom;
    }

    public static final class raw {
        public static final int custom = R.raw.custom;
    }

    public static final class CommonRawRes {
        public static final int custom = R.raw.custom;
    }

    public static final class StyleRes {
        public static final int CustomizeDialog = R.style.CustomizeDialog;
    }

    public static final class style {
        public static final int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
        public static final int CustomizeDialog = R.style.CustomizeDialog;
    }

    public static final class CommonStyleRes {
        public static final int TagFilterDialog = R.style.TagFilterDialog;
    }

    public static final class CommonAnimRes {
        public static final int dialog_right_in = R.anim.dialog_right_in;
        public static final int dialog_right_out = R.anim.dialog_right_out;
    }
}
