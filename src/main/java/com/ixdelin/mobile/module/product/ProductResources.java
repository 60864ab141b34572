package com.ixdelin.mobile.module.product;

/**
 * Aliases of the product module's R that its code uses; each nested class stands for one
 * resource type, under the names the code was written with.
 */
public final class ProductResources {

    public static final class AnimRes {
        public static final int scale_bounce = R.anim.scale_bounce;
    }

    public static final class BackgroundRes {
        public static final int bg_tag_custom = R.drawable.bg_tag_custom;
    }

    public static final class BoolRes {
        public static final int showOriginPrice = R.bool.showOriginPrice;
        public static final int showPointDeduction = R.bool.showPointDeduction;
        public static final int showProductTag = R.bool.showProductTag;
    }

    public static final class ColorRes {
        public static final int bg_main = R.color.bg_main;
        public static final int color_product_area_group = R.color.color_product_area_group;
        public static final int color_product_area_panic = R.color.color_product_area_panic;
        public static final int hot_sale = R.color.hot_sale;
        public static final int normal_font_color = R.color.normal_font_color;
        public static final int normal_hint_color = R.color.normal_hint_color;
        public static final int panic_color = R.color.panic_color;
        public static final int prepare_stock = R.color.prepare_stock;
        public static final int r_color_major = R.color.r_color_major;
        public static final int r_color_minor = R.color.r_color_minor;
        public static final int recommend = R.color.recommend;
        public static final int red = R.color.red;
        public static final int scare_buying = R.color.scare_buying;
        public static final int special_offer = R.color.special_offer;
        public static final int text_color_high_light = R.color.text_color_high_light;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
        public static final int bg_home_module = R.drawable.bg_home_module;
        public static final int def_item = R.drawable.def_item;
        public static final int def_item_details = R.drawable.def_item_details;
        public static final int ic_arrow = R.drawable.ic_arrow;
        public static final int ic_home_more = R.drawable.ic_home_more;
        public static final int ic_home_snap = R.drawable.ic_home_snap;
        public static final int ic_home_spell = R.drawable.ic_home_spell;
        public static final int ic_indicator_primary_color = R.drawable.ic_indicator_primary_color;
        public static final int ic_user = R.drawable.ic_user;
    }

    public static final class IdRes {
        public static final int active_container = R.id.active_container;
        public static final int active_container_custom = R.id.active_container_custom;
        public static final int add_btn = R.id.add_btn;
        public static final int balance_layout_0 = R.id.balance_layout_0;
        public static final int balance_switch = R.id.balance_switch;
        public static final int balance_used = R.id.balance_used;
        public static final int banner_layout = R.id.banner_layout;
        public static final int bg_image = R.id.bg_image;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int category_icon = R.id.category_icon;
        public static final int category_name = R.id.category_name;
        public static final int confirm = R.id.confirm;
        public static final int custom_txt1 = R.id.custom_txt1;
        public static final int custom_txt2 = R.id.custom_txt2;
        public static final int custom_txt3 = R.id.custom_txt3;
        public static final int custom_txt_area1 = R.id.custom_txt_area1;
        public static final int custom_txt_area2 = R.id.custom_txt_area2;
        public static final int custom_txt_area3 = R.id.custom_txt_area3;
        public static final int custom_txt_title1 = R.id.custom_txt_title1;
        public static final int custom_txt_title2 = R.id.custom_txt_title2;
        public static final int custom_txt_title3 = R.id.custom_txt_title3;
        public static final int dialog_add_btn = R.id.dialog_add_btn;
        public static final int dialog_buy_btn = R.id.dialog_buy_btn;
        public static final int dialog_flow_container = R.id.dialog_flow_container;
        public static final int dialog_product_image = R.id.dialog_product_image;
        public static final int dialog_product_image2 = R.id.dialog_product_image2;
        public static final int dialog_product_price = R.id.dialog_product_price;
        public static final int dialog_stock_control = R.id.dialog_stock_control;
        public static final int express_type = R.id.express_type;
        public static final int extra_layout = R.id.extra_layout;
        public static final int fetch_address = R.id.fetch_address;
        public static final int fetched_num = R.id.fetched_num;
        public static final int flow_layout = R.id.flow_layout;
        public static final int flow_title = R.id.flow_title;
        public static final int freight_layout = R.id.freight_layout;
        public static final int goto_buy = R.id.goto_buy;
        public static final int group_layout = R.id.group_layout;
        public static final int group_member1 = R.id.group_member1;
        public static final int group_member2 = R.id.group_member2;
        public static final int group_purchase_go = R.id.group_purchase_go;
        public static final int group_recycler_view = R.id.group_recycler_view;
        public static final int head_image = R.id.head_image;
        public static final int head_indicator_layout = R.id.head_indicator_layout;
        public static final int head_layout = R.id.head_layout;
        public static final int head_layout_for_pic = R.id.head_layout_for_pic;
        public static final int head_more = R.id.head_more;
        public static final int head_name = R.id.head_name;
        public static final int head_view_pager = R.id.head_view_pager;
        public static final int integral_layout_0 = R.id.integral_layout_0;
        public static final int integral_layout_2 = R.id.integral_layout_2;
        public static final int integral_rule = R.id.integral_rule;
        public static final int integral_switch = R.id.integral_switch;
        public static final int integral_used = R.id.integral_used;
        public static final int item_order_no = R.id.item_order_no;
        public static final int item_order_product_attr = R.id.item_order_product_attr;
        public static final int item_order_product_group_tag = R.id.item_order_product_group_tag;
        public static final int item_order_product_icon = R.id.item_order_product_icon;
        public static final int item_order_product_no = R.id.item_order_product_no;
        public static final int item_order_product_price = R.id.item_order_product_price;
        public static final int item_order_product_title = R.id.item_order_product_title;
        public static final int item_order_products = R.id.item_order_products;
        public static final int item_order_state = R.id.item_order_state;
        public static final int iv_fast_cart = R.id.iv_fast_cart;
        public static final int iv_fast_cart_custom = R.id.iv_fast_cart_custom;
        public static final int label = R.id.label;
        public static final int label_pre_pay_used = R.id.label_pre_pay_used;
        public static final int layout1 = R.id.layout1;
        public static final int layout2 = R.id.layout2;
        public static final int layout_custom = R.id.layout_custom;
        public static final int layout_old = R.id.layout_old;
        public static final int left = R.id.left;
        public static final int limit_buy = R.id.limit_buy;
        public static final int ll_buyer_remark = R.id.ll_buyer_remark;
        public static final int load_more_footer = R.id.load_more_footer;
        public static final int manjian_layout = R.id.manjian_layout;
        public static final int manjian_value = R.id.manjian_value;
        public static final int member_discount = R.id.member_discount;
        public static final int member_level = R.id.member_level;
        public static final int middle = R.id.middle;
        public static final int middle_layout = R.id.middle_layout;
        public static final int minus_btn = R.id.minus_btn;
        public static final int order_btn_1 = R.id.order_btn_1;
        public static final int order_btn_2 = R.id.order_btn_2;
        public static final int order_btn_3 = R.id.order_btn_3;
        public static final int order_detail_info = R.id.order_detail_info;
        public static final int order_ts = R.id.order_ts;
        public static final int order_voucher_count = R.id.order_voucher_count;
        public static final int order_voucher_value = R.id.order_voucher_value;
        public static final int package_layout = R.id.package_layout;
        public static final int package_value = R.id.package_value;
        public static final int pic = R.id.pic;
        public static final int pic1 = R.id.pic1;
        public static final int pic2 = R.id.pic2;
        public static final int pic3 = R.id.pic3;
        public static final int pre_pay_card_layout = R.id.pre_pay_card_layout;
        public static final int pre_pay_switch = R.id.pre_pay_switch;
        public static final int product_bottom = R.id.product_bottom;
        public static final int product_comment_custom = R.id.product_comment_custom;
        public static final int product_count = R.id.product_count;
        public static final int product_count_add = R.id.product_count_add;
        public static final int product_count_layout = R.id.product_count_layout;
        public static final int product_count_minus = R.id.product_count_minus;
        public static final int product_count_number = R.id.product_count_number;
        public static final int product_deliver_status = R.id.product_deliver_status;
        public static final int product_detail_info = R.id.product_detail_info;
        public static final int product_earning = R.id.product_earning;
        public static final int product_earning_custom = R.id.product_earning_custom;
        public static final int product_image = R.id.product_image;
        public static final int product_image2 = R.id.product_image2;
        public static final int product_image_custom = R.id.product_image_custom;
        public static final int product_item_line = R.id.product_item_line;
        public static final int product_label = R.id.product_label;
        public static final int product_label_custom = R.id.product_label_custom;
        public static final int product_limit_buy = R.id.product_limit_buy;
        public static final int product_original_price_custom = R.id.product_original_price_custom;
        public static final int product_price = R.id.product_price;
        public static final int product_price2 = R.id.product_price2;
        public static final int product_price_custom = R.id.product_price_custom;
        public static final int product_privilege_custom = R.id.product_privilege_custom;
        public static final int product_sell_count = R.id.product_sell_count;
        public static final int product_sell_count_custom = R.id.product_sell_count_custom;
        public static final int product_title = R.id.product_title;
        public static final int product_title2 = R.id.product_title2;
        public static final int product_title_custom = R.id.product_title_custom;
        public static final int product_top = R.id.product_top;
        public static final int product_type_indicator_layout = R.id.product_type_indicator_layout;
        public static final int product_type_layout = R.id.product_type_layout;
        public static final int product_type_view_pager = R.id.product_type_view_pager;
        public static final int product_unit_custom = R.id.product_unit_custom;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right = R.id.right;
        public static final int rl_sell_cart = R.id.rl_sell_cart;
        public static final int self_fetch_layout = R.id.self_fetch_layout;
        public static final int tag_layout_custom = R.id.tag_layout_custom;
        public static final int timer_countdown = R.id.timer_countdown;
        public static final int timer_label = R.id.timer_label;
        public static final int timer_layout = R.id.timer_layout;
        public static final int title1 = R.id.title1;
        public static final int title2 = R.id.title2;
        public static final int tv_remark_content = R.id.tv_remark_content;
        public static final int type_model_select_tag = R.id.type_model_select_tag;
        public static final int type_model_type_name = R.id.type_model_type_name;
        public static final int view_cart = R.id.view_cart;
        public static final int view_pager = R.id.view_pager;
        public static final int vip_discount_layout = R.id.vip_discount_layout;
        public static final int vip_discount_value = R.id.vip_discount_value;
        public static final int vip_order_discount_layout = R.id.vip_order_discount_layout;
        public static final int vip_order_discount_value = R.id.vip_order_discount_value;
        public static final int voucher_layout = R.id.voucher_layout;
    }

    public static final class IntegerRes {
        public static final int afterPrice = R.integer.afterPrice;
        public static final int balance_available = R.integer.balance_available;
        public static final int fast_register = R.integer.fast_register;
        public static final int integral_available = R.integer.integral_available;
        public static final int member_level_buy_available = R.integer.member_level_buy_available;
        public static final int order_is_comment_available = R.integer.order_is_comment_available;
        public static final int order_is_remark_available = R.integer.order_is_remark_available;
        public static final int pay_on_delivery = R.integer.pay_on_delivery;
        public static final int pay_on_line = R.integer.pay_on_line;
        public static final int product_home_head_type = R.integer.product_home_head_type;
        public static final int quickCartStyle = R.integer.quickCartStyle;
        public static final int showCommentStyle = R.integer.showCommentStyle;
        public static final int show_distribution_profits = R.integer.show_distribution_profits;
        public static final int show_fast_cart = R.integer.show_fast_cart;
    }

    public static final class LayoutRes {
        public static final int mcommon_recyclerview_footer = R.layout.mcommon_recyclerview_footer;
        public static final int mcommon_view_active = R.layout.mcommon_view_active;
        public static final int mcommon_view_gap = R.layout.mcommon_view_gap;
        public static final int morder_item_order = R.layout.morder_item_order;
        public static final int morder_item_order_product = R.layout.morder_item_order_product;
        public static final int mproduct_bottom_sheet_gift = R.layout.mproduct_bottom_sheet_gift;
        public static final int mproduct_item_category_first = R.layout.mproduct_item_category_first;
        public static final int mproduct_item_home_ad = R.layout.mproduct_item_home_ad;
        public static final int mproduct_item_home_articles = R.layout.mproduct_item_home_articles;
        public static final int mproduct_item_home_banner = R.layout.mproduct_item_home_banner;
        public static final int mproduct_item_home_quick = R.layout.mproduct_item_home_quick;
        public static final int mproduct_item_home_roll_advert = R.layout.mproduct_item_home_roll_advert;
        public static final int mproduct_item_order_product = R.layout.mproduct_item_order_product;
        public static final int mproduct_item_prodcut_category_banner = R.layout.mproduct_item_prodcut_category_banner;
        public static final int mproduct_item_product_area = R.layout.mproduct_item_product_area;
        public static final int mproduct_item_product_category_header = R.layout.mproduct_item_product_category_header;
        public static final int mproduct_item_product_from_home = R.layout.mproduct_item_product_from_home;
        public static final int mproduct_item_product_small_one = R.layout.mproduct_item_product_small_one;
        public static final int mproduct_item_product_small_one_for_type = R.layout.mproduct_item_product_small_one_for_type;
        public static final int mproduct_item_second_category = R.layout.mproduct_item_second_category;
        public static final int mproduct_item_third_category_child_view = R.layout.mproduct_item_third_category_child_view;
        public static final int mproduct_item_third_category_view = R.layout.mproduct_item_third_category_view;
        public static final int mproduct_item_type_model_banner = R.layout.mproduct_item_type_model_banner;
        public static final int mproduct_item_type_model_type = R.layout.mproduct_item_type_model_type;
        public static final int mproduct_item_vip_discount = R.layout.mproduct_item_vip_discount;
        public static final int mproduct_layout_property_chose = R.layout.mproduct_layout_property_chose;
        public static final int mproduct_view_attr = R.layout.mproduct_view_attr;
        public static final int mproduct_view_flow = R.layout.mproduct_view_flow;
        public static final int mproduct_view_flow_count = R.layout.mproduct_view_flow_count;
    }

    public static final class MipmapRes {
        public static final int bg_home_module = R.mipmap.bg_home_module;
        public static final int def_item = R.mipmap.def_item;
    }

    public static final class StringRes {
        public static final int active_gift_fetch_already = R.string.active_gift_fetch_already;
        public static final int active_item_label_discount = R.string.active_item_label_discount;
        public static final int active_item_label_full_reduction = R.string.active_item_label_full_reduction;
        public static final int active_label_gift = R.string.active_label_gift;
        public static final int active_label_voucher = R.string.active_label_voucher;
        public static final int activity_cart_no_more = R.string.activity_cart_no_more;
        public static final int activity_cart_not_support_integral = R.string.activity_cart_not_support_integral;
        public static final int activity_my_order_order_time = R.string.activity_my_order_order_time;
        public static final int activity_my_order_product_no = R.string.activity_my_order_product_no;
        public static final int activity_my_order_product_price = R.string.activity_my_order_product_price;
        public static final int activity_my_order_summary_info = R.string.activity_my_order_summary_info;
        public static final int activity_my_order_total = R.string.activity_my_order_total;
        public static final int activity_my_order_vip = R.string.activity_my_order_vip;
        public static final int activity_order_confirm_dialog_title = R.string.activity_order_confirm_dialog_title;
        public static final int activity_product_detail_price = R.string.activity_product_detail_price;
        public static final int activity_product_detail_stock = R.string.activity_product_detail_stock;
        public static final int activity_reserve_order_state_delivered = R.string.activity_reserve_order_state_delivered;
        public static final int activity_reserve_order_state_not_delivered = R.string.activity_reserve_order_state_not_delivered;
        public static final int add_cart_products_not_valid = R.string.add_cart_products_not_valid;
        public static final int add_cart_some_products_not_valid = R.string.add_cart_some_products_not_valid;
        public static final int app_id = R.string.app_id;
        public static final int attr_limit_buy = R.string.attr_limit_buy;
        public static final int cart_limit_buy = R.string.cart_limit_buy;
        public static final int cart_promotion_gift = R.string.cart_promotion_gift;
        public static final int custom_field_miss_input = R.string.custom_field_miss_input;
        public static final int dialog_cancel = R.string.dialog_cancel;
        public static final int limit_buy_max = R.string.limit_buy_max;
        public static final int load_more_end_text_product = R.string.load_more_end_text_product;
        public static final int mcommon_level_limit_dialog_confirm = R.string.mcommon_level_limit_dialog_confirm;
        public static final int mcommon_level_limit_dialog_content = R.string.mcommon_level_limit_dialog_content;
        public static final int mcommon_level_limit_dialog_title = R.string.mcommon_level_limit_dialog_title;
        public static final int module_cart_name = R.string.module_cart_name;
        public static final int module_category_name = R.string.module_category_name;
        public static final int module_product_name = R.string.module_product_name;
        public static final int money_unit = R.string.money_unit;
        public static final int morder_activity_my_order_no = R.string.morder_activity_my_order_no;
        public static final int morder_activity_my_order_state_canceled = R.string.morder_activity_my_order_state_canceled;
        public static final int morder_activity_my_order_state_canceled_self = R.string.morder_activity_my_order_state_canceled_self;
        public static final int morder_activity_my_order_state_commented = R.string.morder_activity_my_order_state_commented;
        public static final int morder_activity_my_order_state_deliver = R.string.morder_activity_my_order_state_deliver;
        public static final int morder_activity_my_order_state_delivered = R.string.morder_activity_my_order_state_delivered;
        public static final int morder_activity_my_order_state_half_shipped = R.string.morder_activity_my_order_state_half_shipped;
        public static final int morder_activity_my_order_state_need_pay = R.string.morder_activity_my_order_state_need_pay;
        public static final int morder_activity_my_order_state_wait_group = R.string.morder_activity_my_order_state_wait_group;
        public static final int morder_buy_again = R.string.morder_buy_again;
        public static final int morder_cancel_order = R.string.morder_cancel_order;
        public static final int morder_delete_order = R.string.morder_delete_order;
        public static final int morder_group_detail = R.string.morder_group_detail;
        public static final int morder_group_invite = R.string.morder_group_invite;
        public static final int morder_group_join_again = R.string.morder_group_join_again;
        public static final int morder_received_confirm = R.string.morder_received_confirm;
        public static final int morder_review_order = R.string.morder_review_order;
        public static final int morder_see_express = R.string.morder_see_express;
        public static final int morder_summary_info = R.string.morder_summary_info;
        public static final int package_product_adapter_minus_toast = R.string.package_product_adapter_minus_toast;
        public static final int panic_buy_error = R.string.panic_buy_error;
        public static final int pay_button_title = R.string.pay_button_title;
        public static final int pro_activity_order_confirm_adapter_available_voucher_count = R.string.pro_activity_order_confirm_adapter_available_voucher_count;
        public static final int pro_activity_order_confirm_adapter_balance_used = R.string.pro_activity_order_confirm_adapter_balance_used;
        public static final int pro_activity_order_confirm_adapter_integral_no_support_show = R.string.pro_activity_order_confirm_adapter_integral_no_support_show;
        public static final int pro_activity_order_confirm_adapter_integral_rule = R.string.pro_activity_order_confirm_adapter_integral_rule;
        public static final int pro_activity_order_confirm_adapter_integral_used = R.string.pro_activity_order_confirm_adapter_integral_used;
        public static final int pro_activity_order_confirm_adapter_no_voucher = R.string.pro_activity_order_confirm_adapter_no_voucher;
        public static final int pro_activity_order_confirm_adapter_pre_pay_card_used = R.string.pro_activity_order_confirm_adapter_pre_pay_card_used;
        public static final int pro_activity_order_confirm_adapter_voucher_price = R.string.pro_activity_order_confirm_adapter_voucher_price;
        public static final int pro_fragment_product_info_detail_pic_desc_default = R.string.pro_fragment_product_info_detail_pic_desc_default;
        public static final int pro_product_adapter_limit_buy = R.string.pro_product_adapter_limit_buy;
        public static final int pro_product_adapter_wait_end = R.string.pro_product_adapter_wait_end;
        public static final int pro_product_adapter_wait_end_by_day = R.string.pro_product_adapter_wait_end_by_day;
        public static final int pro_product_adapter_wait_group_start = R.string.pro_product_adapter_wait_group_start;
        public static final int pro_product_adapter_wait_start = R.string.pro_product_adapter_wait_start;
        public static final int pro_product_adapter_wait_start_by_day = R.string.pro_product_adapter_wait_start_by_day;
        public static final int pro_product_adapter_wait_start_group_by_day = R.string.pro_product_adapter_wait_start_group_by_day;
        public static final int pro_product_adapter_will_start = R.string.pro_product_adapter_will_start;
        public static final int pro_vip_discount_desc = R.string.pro_vip_discount_desc;
        public static final int product_item_custom_comment = R.string.product_item_custom_comment;
        public static final int product_item_custom_deduction = R.string.product_item_custom_deduction;
        public static final int product_level_limit_dialog_content = R.string.product_level_limit_dialog_content;
        public static final int product_mini_buy_toast = R.string.product_mini_buy_toast;
        public static final int product_no_stock = R.string.product_no_stock;
        public static final int product_prepare_stock = R.string.product_prepare_stock;
        public static final int product_price = R.string.product_price;
        public static final int product_sell_count = R.string.product_sell_count;
        public static final int product_subscript_hot = R.string.product_subscript_hot;
        public static final int product_subscript_panic = R.string.product_subscript_panic;
        public static final int product_subscript_recommend = R.string.product_subscript_recommend;
        public static final int product_subscript_special = R.string.product_subscript_special;
        public static final int receipt_dialog_cancel = R.string.receipt_dialog_cancel;
        public static final int show_fast_cart_detail = R.string.show_fast_cart_detail;
        public static final int slide_image_transition_name = R.string.slide_image_transition_name;
        public static final int text_upper_level = R.string.text_upper_level;
        public static final int toast_limit_buy = R.string.toast_limit_buy;
        public static final int toast_no_more = R.string.toast_no_more;
        public static final int waimai_product_adapter_minus_attr_toast = R.string.waimai_product_adapter_minus_attr_toast;
    }

    public static final class StyleRes {
        public static final int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
        public static final int dialog_style = R.style.dialog_style;
        public static final int smart_dialog = R.style.smart_dialog;
    }
}
