package jp.co.velbemex.android.applicenselib;

public final class R {
    public static final class color {
        public static final int AccountIndSet_back_color = 0x7f050001;
        public static final int AccountIndSet_text_color = 0x7f050002;
        public static final int Waitting_Seen_back_color = 0x7f050003;
        public static final int Waitting_Seen_text_color = 0x7f050004;
        public static final int color_barkgreen = 0x7f05001d;
        public static final int color_black = 0x7f050006;
        public static final int color_brightblue = 0x7f05001b;
        public static final int color_brown = 0x7f05001e;
        public static final int color_deepblue = 0x7f05001c;
        public static final int color_gray = 0x7f050007;
        public static final int color_green = 0x7f05001f;
        public static final int color_lightgrey = 0x7f050019;
        public static final int color_profile_1 = 0x7f050009;
        public static final int color_profile_10 = 0x7f050012;
        public static final int color_profile_11 = 0x7f050013;
        public static final int color_profile_12 = 0x7f050014;
        public static final int color_profile_13 = 0x7f050015;
        public static final int color_profile_14 = 0x7f050016;
        public static final int color_profile_15 = 0x7f050017;
        public static final int color_profile_16 = 0x7f050018;
        public static final int color_profile_2 = 0x7f05000a;
        public static final int color_profile_3 = 0x7f05000b;
        public static final int color_profile_4 = 0x7f05000c;
        public static final int color_profile_5 = 0x7f05000d;
        public static final int color_profile_6 = 0x7f05000e;
        public static final int color_profile_7 = 0x7f05000f;
        public static final int color_profile_8 = 0x7f050010;
        public static final int color_profile_9 = 0x7f050011;
        public static final int color_silver = 0x7f050008;
        public static final int color_slateblue = 0x7f05001a;
        public static final int color_white = 0x7f050005;
        public static final int color_widget_frame = 0x7f050020;
        public static final int main_title = 0x7f050000;
    }
    public static final class id {
        public static final int RangeLayout = 0x7f090008;
        public static final int RangeView = 0x7f090007;
        public static final int button_QRcode = 0x7f090031;
        public static final int button_Registration = 0x7f090032;
        public static final int scroller = 0x7f090005;
        public static final int serial_editText = 0x7f090030;
        public static final int serial_text = 0x7f09002f;
        public static final int surface_view01 = 0x7f090006;
        public static final int tvCapCancelbutton = 0x7f09000a;
        public static final int tvCaptureText = 0x7f090009;
    }
    public static final class layout {
        public static final int capture = 0x7f030001;
        public static final int ui_serial_number_input = 0x7f03000b;
    }
    public static final class string {
        public static final int button_text_QRcode = 0x7f060004;
        public static final int button_text_Registration = 0x7f060005;
        public static final int lbCapCancelText = 0x7f060001;
        public static final int lbCaptureText = 0x7f060000;
        public static final int license_initial_error = 0x7f060007;
        public static final int msg_err_Not_QRCode = 0x7f060006;
        public static final int okay_action = 0x7f060009;
        public static final int progress_exp_processing = 0x7f06000b;
        public static final int progress_title_regist = 0x7f06000a;
        public static final int text_consent_serial = 0x7f060002;
        public static final int text_consent_serial_hint = 0x7f060003;
        public static final int text_error = 0x7f060008;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int CaptureText = 0x7f070002;
    }
}
