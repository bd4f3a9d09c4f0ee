package com.talbemex.digimarclib;

public final class R {
    public static final class array {
        public static final int audioProfile = 2131165187;
        public static final int imageProfile = 2131165186;
        public static final int logAndHistory = 2131165184;
        public static final int logAndHistoryValues = 2131165185;
        public static final int profileValues = 2131165188;
        public static final int resolverUrl = 2131165189;
        public static final int resolverUrlValues = 2131165190;
    }

    public static final class drawable {
        public static final int app_background = 2130837595;
        public static final int audio_icon = 2130837596;
        public static final int barcode_icon = 2130837597;
        public static final int circle_d_logo = 2130837599;
        public static final int circled_background = 2130837600;
        public static final int talbemex_logo = 2130837601;
        public static final int error_icon = 2130837602;
        public static final int gradient_bg = 2130837604;
        public static final int gradient_bg_hover = 2130837605;
        public static final int howitworks_background1 = 2130837607;
        public static final int howitworks_background2 = 2130837608;
        public static final int howitworks_handdown = 2130837609;
        public static final int howitworks_handsuccess = 2130837610;
        public static final int howitworks_handup = 2130837611;
        public static final int ic_action_about = 2130837612;
        public static final int ic_action_settings = 2130837613;
        public static final int ic_launcher = 2130837615;
        public static final int info_icon = 2130837617;
        public static final int list_selector = 2130837618;
        public static final int listitem_text_color_selector = 2130837619;
        public static final int listview_divider = 2130837620;
        public static final int qrcode_icon = 2130837625;
        public static final int question_icon = 2130837626;
        public static final int spinner_circle_d = 2130837627;
        public static final int spinner_step_1 = 2130837628;
        public static final int spinner_step_10 = 2130837629;
        public static final int spinner_step_11 = 2130837630;
        public static final int spinner_step_12 = 2130837631;
        public static final int spinner_step_2 = 2130837632;
        public static final int spinner_step_3 = 2130837633;
        public static final int spinner_step_4 = 2130837634;
        public static final int spinner_step_5 = 2130837635;
        public static final int spinner_step_6 = 2130837636;
        public static final int spinner_step_7 = 2130837637;
        public static final int spinner_step_8 = 2130837638;
        public static final int spinner_step_9 = 2130837639;
        public static final int tail_eight = 2130837644;
        public static final int tail_eleven = 2130837645;
        public static final int tail_fifteen = 2130837646;
        public static final int tail_five = 2130837647;
        public static final int tail_four = 2130837648;
        public static final int tail_fourteen = 2130837649;
        public static final int tail_nine = 2130837650;
        public static final int tail_one = 2130837651;
        public static final int tail_seven = 2130837652;
        public static final int tail_six = 2130837653;
        public static final int tail_sixteen = 2130837654;
        public static final int tail_ten = 2130837655;
        public static final int tail_thirteen = 2130837656;
        public static final int tail_three = 2130837657;
        public static final int tail_twelve = 2130837658;
        public static final int tail_two = 2130837659;
        public static final int warning_icon = 2130837660;
    }

    public static final class id {
        public static final int autofocus_message = 2131230720;
        public static final int cameraView = 2131230785;
        public static final int circleDView = 2131230787;
        public static final int crosshairView = 2131230786;
        public static final int errorIcon = 2131230806;
        public static final int errorMsgParagraph = 2131230807;
        public static final int imageview = 2131230816;
        public static final int infoButton = 2131230819;
        public static final int label = 2131230818;
        public static final int menu_eula = 2131230820;
        public static final int menu_settings = 2131230821;
        public static final int textview = 2131230817;
        public static final int webview = 2131230824;
    }

    public static final class layout {
        public static final int error_msg_layout = 2130903072;
        public static final int listview_item = 2130903075;
        public static final int main = 2130903076;
        public static final int menu = 2130903077;
        public static final int status_list = 2130903085;
        public static final int webview_layout = 2130903087;
    }

    public static final class string {
        public static final int DMSReadersConfig = 2131099648;
        public static final int app_name = 2131099649;
        public static final int image_view = 2131099650;
    }

    public static final class xml {
        public static final int preferences = 2131034112;
    }
}
