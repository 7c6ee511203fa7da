package net.quareria.wanu;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int purple_200 = 0x7f05004c;
        public static int purple_500 = 0x7f05004d;
        public static int purple_700 = 0x7f05004e;
        public static int teal_200 = 0x7f05005b;
        public static int teal_700 = 0x7f05005c;
        public static int white = 0x7f050061;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f07005e;
        public static int ic_launcher_foreground = 0x7f07005f;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class string {
        public static int ago = 0x7f0d001b;
        public static int app_name = 0x7f0d001d;
        public static int back = 0x7f0d001e;
        public static int beta_label = 0x7f0d001f;
        public static int breaks_on = 0x7f0d0020;
        public static int cancel = 0x7f0d0028;
        public static int configuration = 0x7f0d002b;
        public static int country = 0x7f0d002c;
        public static int country_10 = 0x7f0d002d;
        public static int country_20 = 0x7f0d002e;
        public static int country_21 = 0x7f0d002f;
        public static int country_22 = 0x7f0d0030;
        public static int country_23 = 0x7f0d0031;
        public static int country_24 = 0x7f0d0032;
        public static int country_25 = 0x7f0d0033;
        public static int country_26 = 0x7f0d0034;
        public static int country_27 = 0x7f0d0035;
        public static int country_28 = 0x7f0d0036;
        public static int country_29 = 0x7f0d0037;
        public static int country_30 = 0x7f0d0038;
        public static int country_31 = 0x7f0d0039;
        public static int country_32 = 0x7f0d003a;
        public static int country_33 = 0x7f0d003b;
        public static int country_40 = 0x7f0d003c;
        public static int country_41 = 0x7f0d003d;
        public static int country_42 = 0x7f0d003e;
        public static int country_44 = 0x7f0d003f;
        public static int country_49 = 0x7f0d0040;
        public static int country_50 = 0x7f0d0041;
        public static int country_51 = 0x7f0d0042;
        public static int country_52 = 0x7f0d0043;
        public static int country_53 = 0x7f0d0044;
        public static int country_54 = 0x7f0d0045;
        public static int country_55 = 0x7f0d0046;
        public static int country_56 = 0x7f0d0047;
        public static int country_57 = 0x7f0d0048;
        public static int country_58 = 0x7f0d0049;
        public static int country_59 = 0x7f0d004a;
        public static int country_60 = 0x7f0d004b;
        public static int country_61 = 0x7f0d004c;
        public static int country_62 = 0x7f0d004d;
        public static int country_65 = 0x7f0d004e;
        public static int country_66 = 0x7f0d004f;
        public static int country_67 = 0x7f0d0050;
        public static int country_68 = 0x7f0d0051;
        public static int country_70 = 0x7f0d0052;
        public static int country_71 = 0x7f0d0053;
        public static int country_72 = 0x7f0d0054;
        public static int country_73 = 0x7f0d0055;
        public static int country_74 = 0x7f0d0056;
        public static int country_75 = 0x7f0d0057;
        public static int country_76 = 0x7f0d0058;
        public static int country_78 = 0x7f0d0059;
        public static int country_79 = 0x7f0d005a;
        public static int country_80 = 0x7f0d005b;
        public static int country_81 = 0x7f0d005c;
        public static int country_82 = 0x7f0d005d;
        public static int country_83 = 0x7f0d005e;
        public static int country_84 = 0x7f0d005f;
        public static int country_85 = 0x7f0d0060;
        public static int country_86 = 0x7f0d0061;
        public static int country_87 = 0x7f0d0062;
        public static int country_88 = 0x7f0d0063;
        public static int country_90 = 0x7f0d0064;
        public static int country_91 = 0x7f0d0065;
        public static int country_92 = 0x7f0d0066;
        public static int country_93 = 0x7f0d0067;
        public static int country_94 = 0x7f0d0068;
        public static int country_95 = 0x7f0d0069;
        public static int country_96 = 0x7f0d006a;
        public static int country_97 = 0x7f0d006b;
        public static int country_98 = 0x7f0d006c;
        public static int country_99 = 0x7f0d006d;
        public static int country_uic = 0x7f0d006e;
        public static int country_unknown = 0x7f0d006f;
        public static int create = 0x7f0d0070;
        public static int delete = 0x7f0d0073;
        public static int dialog_new_train_id_label = 0x7f0d0074;
        public static int dialog_new_train_title = 0x7f0d0075;
        public static int info = 0x7f0d0079;
        public static int input_duplicate_id = 0x7f0d007a;
        public static int input_invalid_checksum = 0x7f0d007b;
        public static int just_now = 0x7f0d007c;
        public static int label = 0x7f0d007d;
        public static int label_settings_breaks_unusable = 0x7f0d007e;
        public static int label_settings_create_label = 0x7f0d007f;
        public static int label_settings_edit_label = 0x7f0d0080;
        public static int label_settings_error_long_name_empty = 0x7f0d0081;
        public static int label_settings_error_short_name_empty = 0x7f0d0082;
        public static int label_settings_error_short_name_exists = 0x7f0d0083;
        public static int label_settings_long_name = 0x7f0d0084;
        public static int label_settings_save = 0x7f0d0085;
        public static int label_settings_short_name = 0x7f0d0086;
        public static int label_settings_title = 0x7f0d0087;
        public static int manage_labels = 0x7f0d00c1;
        public static int more = 0x7f0d00c2;
        public static int new_train = 0x7f0d00c4;
        public static int new_wagon = 0x7f0d00c5;
        public static int no = 0x7f0d00c6;
        public static int no_trains_yet = 0x7f0d00c7;
        public static int no_wagons_yet = 0x7f0d00c8;
        public static int none = 0x7f0d00c9;
        public static int pdf_date = 0x7f0d00cb;
        public static int pdf_id_length_error = 0x7f0d00cc;
        public static int pdf_save_error = 0x7f0d00cd;
        public static int pdf_saved_to_downloads = 0x7f0d00ce;
        public static int pdf_share_error = 0x7f0d00cf;
        public static int pdf_share_no_app = 0x7f0d00d0;
        public static int pdf_train_id = 0x7f0d00d1;
        public static int pdf_wagon_order = 0x7f0d00d2;
        public static int reverse_list = 0x7f0d00d5;
        public static int reverse_list_dialog_text = 0x7f0d00d6;
        public static int reverse_list_dialog_title = 0x7f0d00d7;
        public static int save_pdf = 0x7f0d00d8;
        public static int settings = 0x7f0d00db;
        public static int settings_category_general = 0x7f0d00dc;
        public static int settings_category_label = 0x7f0d00dd;
        public static int settings_duplicate_check_desc = 0x7f0d00de;
        public static int settings_duplicate_check_title = 0x7f0d00df;
        public static int settings_manage_labels = 0x7f0d00e0;
        public static int settings_title = 0x7f0d00e1;
        public static int settings_uic_check_desc = 0x7f0d00e2;
        public static int settings_uic_check_title = 0x7f0d00e3;
        public static int settings_version_label = 0x7f0d00e4;
        public static int share_pdf = 0x7f0d00e5;
        public static int train_wagons_title = 0x7f0d00ef;
        public static int wagon_number = 0x7f0d00f0;
        public static int wagons = 0x7f0d00f1;
        public static int yes = 0x7f0d00f2;

        private string() {}
    }

    public static final class style {
        public static int Theme_Wanu = 0x7f0e010f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;
        public static int file_paths = 0x7f100002;

        private xml() {}
    }

}
