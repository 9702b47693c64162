package co.velvitro.shared;

public final class R {
    public static final class array {
        public static int co_velvitro_faq_array = 0x7f050003;
        public static int co_velvitro_month_array = 0x7f050002;
        public static int co_velvitro_payments_array = 0x7f050000;
        public static int co_velvitro_year_array = 0x7f050001;
    }

    public static final class attr {
        public static int velvitroDividerWidth = 0x7f010000;
    }

    public static final class color {
        public static int co_velvitro_gray = 0x7f070001;
        public static int co_velvitro_light_red = 0x7f070003;
        public static int co_velvitro_red = 0x7f070000;
        public static int co_velvitro_white = 0x7f070002;
    }

    public static final class drawable {
        public static int co_velvitro_actionbar_icon = 0x7f020000;
        public static int co_velvitro_actionbar_up_indicator = 0x7f020001;
        public static int co_velvitro_btn_reset = 0x7f020002;
        public static int co_velvitro_btn_tick = 0x7f020003;
        public static int co_velvitro_button_background = 0x7f020004;
        public static int co_velvitro_button_info = 0x7f020005;
        public static int co_velvitro_button_info_normal = 0x7f020006;
        public static int co_velvitro_button_info_pressed = 0x7f020007;
        public static int co_velvitro_card = 0x7f020008;
        public static int co_velvitro_close = 0x7f020009;
        public static int co_velvitro_edit_text = 0x7f02000a;
        public static int co_velvitro_faq = 0x7f02000b;
        public static int co_velvitro_info = 0x7f02000c;
        public static int co_velvitro_overlay = 0x7f02000d;
        public static int co_velvitro_reset = 0x7f02000e;
        public static int co_velvitro_reset_pressed = 0x7f02000f;
        public static int co_velvitro_textfield_activated = 0x7f020010;
        public static int co_velvitro_textfield_default = 0x7f020011;
        public static int co_velvitro_textfield_disabled = 0x7f020012;
        public static int co_velvitro_textfield_disabled_focused = 0x7f020013;
        public static int co_velvitro_textfield_focused = 0x7f020014;
        public static int co_velvitro_tick = 0x7f020015;
        public static int co_velvitro_tick_pressed = 0x7f020016;
        public static int ic_launcher = 0x7f020017;
    }

    public static final class id {
        public static int address = 0x7f0a003d;
        public static int address1 = 0x7f0a002b;
        public static int address2 = 0x7f0a002c;
        public static int card = 0x7f0a0001;
        public static int city = 0x7f0a002d;
        public static int close = 0x7f0a0030;
        public static int cloth_categories = 0x7f0a0008;
        public static int colors = 0x7f0a0007;
        public static int country = 0x7f0a002e;
        public static int coupon_code = 0x7f0a0012;
        public static int coupon_code_apply = 0x7f0a0013;
        public static int coupon_field = 0x7f0a0011;
        public static int delivery_info = 0x7f0a0026;
        public static int delivery_info_label = 0x7f0a0037;
        public static int description = 0x7f0a0033;
        public static int discount_amount = 0x7f0a0023;
        public static int discount_amount_header = 0x7f0a0022;
        public static int discount_amount_row = 0x7f0a0021;
        public static int discount_amount_text = 0x7f0a003c;
        public static int discount_rate = 0x7f0a0020;
        public static int discount_rate_header = 0x7f0a001f;
        public static int discount_rate_row = 0x7f0a001e;
        public static int discount_rate_text = 0x7f0a003b;
        public static int email = 0x7f0a0028;
        public static int faq = 0x7f0a003f;
        public static int image = 0x7f0a0003;
        public static int info = 0x7f0a003e;
        public static int name = 0x7f0a0027;
        public static int next = 0x7f0a0009;
        public static int orderFragmentSizeTextViewTemplate = 0x7f0a0004;
        public static int order_fragment_container = 0x7f0a000a;
        public static int order_id = 0x7f0a0039;
        public static int order_id_label = 0x7f0a0038;
        public static int overlay = 0x7f0a0031;
        public static int paid_by = 0x7f0a0002;
        public static int payment = 0x7f0a0000;
        public static int payment_form = 0x7f0a0025;
        public static int phone = 0x7f0a002a;
        public static int phone_zip_code = 0x7f0a0029;
        public static int price = 0x7f0a0015;
        public static int product = 0x7f0a0014;
        public static int product_name = 0x7f0a003a;
        public static int reset = 0x7f0a0006;
        public static int ship_to = 0x7f0a0017;
        public static int ship_to_label = 0x7f0a0016;
        public static int shipping_cost = 0x7f0a0019;
        public static int shipping_description = 0x7f0a001a;
        public static int shipping_discount = 0x7f0a001d;
        public static int shipping_discount_header = 0x7f0a001c;
        public static int shipping_discount_row = 0x7f0a001b;
        public static int shipping_type = 0x7f0a0018;
        public static int size = 0x7f0a0036;
        public static int size_button = 0x7f0a000f;
        public static int size_label = 0x7f0a000e;
        public static int sizes = 0x7f0a0010;
        public static int style = 0x7f0a000d;
        public static int style_label = 0x7f0a000c;
        public static int tee_thumbnail = 0x7f0a000b;
        public static int tee_view = 0x7f0a0005;
        public static int thank_you = 0x7f0a0035;
        public static int title = 0x7f0a0032;
        public static int total = 0x7f0a0024;
        public static int web_view = 0x7f0a0034;
        public static int zip_code = 0x7f0a002f;
    }

    public static final class layout {
        public static int co_velvitro_fragment_payment_form = 0x7f030000;
        public static int co_velvitro_list_item_cloth_category = 0x7f030001;
        public static int co_velvitro_list_item_color_button = 0x7f030002;
        public static int co_velvitro_list_item_size_view = 0x7f030003;
        public static int co_velvitro_sdk_design = 0x7f030004;
        public static int co_velvitro_sdk_order = 0x7f030005;
        public static int co_velvitro_sdk_overlay = 0x7f030006;
        public static int co_velvitro_sdk_payment = 0x7f030007;
        public static int co_velvitro_sdk_receipt = 0x7f030008;
        public static int co_velvitro_sdk_web_view = 0x7f030009;
        public static int main = 0x7f03000a;
    }

    public static final class menu {
        public static int co_velvitro_menu_main = 0x7f090000;
        public static int co_velvitro_menu_order = 0x7f090001;
    }

    public static final class raw {
        public static int co_velvitro_sdk_default_style = 0x7f040000;
    }

    public static final class string {
        public static int alipay = 0x7f060005;
        public static int co_velvitro_add_coupon_code = 0x7f06000f;
        public static int co_velvitro_address = 0x7f060016;
        public static int co_velvitro_address1 = 0x7f060017;
        public static int co_velvitro_address2 = 0x7f060018;
        public static int co_velvitro_alipay = 0x7f06002a;
        public static int co_velvitro_apply = 0x7f060010;
        public static int co_velvitro_back_to_app = 0x7f060024;
        public static int co_velvitro_back_to_design = 0x7f060023;
        public static int co_velvitro_cancel = 0x7f060011;
        public static int co_velvitro_city = 0x7f060019;
        public static int co_velvitro_clothing = 0x7f060000;
        public static int co_velvitro_contact_velvitro = 0x7f06002b;
        public static int co_velvitro_credit_card = 0x7f060006;
        public static int co_velvitro_delivery_information = 0x7f060012;
        public static int co_velvitro_design = 0x7f060007;
        public static int co_velvitro_discount_amount = 0x7f06000e;
        public static int co_velvitro_email = 0x7f060014;
        public static int co_velvitro_error = 0x7f06001e;
        public static int co_velvitro_faq = 0x7f060027;
        public static int co_velvitro_free_shipping = 0x7f060025;
        public static int co_velvitro_name = 0x7f060013;
        public static int co_velvitro_next = 0x7f060009;
        public static int co_velvitro_ok = 0x7f060020;
        public static int co_velvitro_order = 0x7f060008;
        public static int co_velvitro_order_id = 0x7f06001b;
        public static int co_velvitro_order_more = 0x7f060022;
        public static int co_velvitro_payment = 0x7f060001;
        public static int co_velvitro_payment_success = 0x7f06001f;
        public static int co_velvitro_paypal = 0x7f06001d;
        public static int co_velvitro_phone = 0x7f060015;
        public static int co_velvitro_receipt = 0x7f06001c;
        public static int co_velvitro_ship_to = 0x7f06000c;
        public static int co_velvitro_shipping_type = 0x7f06000d;
        public static int co_velvitro_size = 0x7f06000a;
        public static int co_velvitro_style = 0x7f06000b;
        public static int co_velvitro_thank_you = 0x7f060021;
        public static int co_velvitro_your_card_is_invalid = 0x7f060026;
        public static int co_velvitro_zip_code = 0x7f06001a;
        public static int overlay_description = 0x7f060029;
        public static int overlay_title = 0x7f060028;
        public static int pay_by = 0x7f060002;
        public static int pay_pal = 0x7f060004;
        public static int use_another_card = 0x7f060003;
    }

    public static final class style {
        public static int VelvitroSDKActionBar = 0x7f080001;
        public static int VelvitroSDKActionBar_Text = 0x7f080002;
        public static int VelvitroSDKEditTextVelvitro = 0x7f080003;
        public static int Theme_VelvitroSDK = 0x7f080000;
    }

    public static final class styleable {
        public static final int[] HorizontalListView = {0x010100e0, 0x01010129, 0x010103a5, 0x7f010000};
        public static int HorizontalListView_android_divider = 1;
        public static int HorizontalListView_android_fadingEdgeLength = 0;
        public static int HorizontalListView_android_requiresFadingEdge = 2;
        public static int HorizontalListView_velvitroDividerWidth = 3;
    }
}
