package com.example.liuyao2026;

public final class R {
  public static final class drawable {
    public static int app_logo = 0x7f040000;
    public static int app_store_badge = 0x7f040001;
    public static int classic_10tg = 0x7f040002;
    public static int classic_12dz = 0x7f040003;
    public static int classic_12dz_yue = 0x7f040004;
    public static int classic_bg = 0x7f040005;
    public static int classic_bh = 0x7f040006;
    public static int classic_copy = 0x7f040007;
    public static int classic_copy1 = 0x7f040008;
    public static int classic_cy0 = 0x7f040009;
    public static int classic_cy1 = 0x7f04000a;
    public static int classic_dong = 0x7f04000b;
    public static int classic_dong1 = 0x7f04000c;
    public static int classic_dragon = 0x7f04000d;
    public static int classic_gl = 0x7f04000e;
    public static int classic_gz = 0x7f04000f;
    public static int classic_help_dong = 0x7f040010;
    public static int classic_help_list = 0x7f040011;
    public static int classic_help_paipan = 0x7f040012;
    public static int classic_help_reset = 0x7f040013;
    public static int classic_help_tj = 0x7f040014;
    public static int classic_laoyang = 0x7f040015;
    public static int classic_laoyang_simple = 0x7f040016;
    public static int classic_laoying = 0x7f040017;
    public static int classic_laoying_simple = 0x7f040018;
    public static int classic_memo = 0x7f040019;
    public static int classic_memo1 = 0x7f04001a;
    public static int classic_money = 0x7f04001b;
    public static int classic_phoneyao = 0x7f04001c;
    public static int classic_previous = 0x7f04001d;
    public static int classic_ql = 0x7f04001e;
    public static int classic_result_bg = 0x7f04001f;
    public static int classic_save = 0x7f040020;
    public static int classic_ss1 = 0x7f040021;
    public static int classic_ss2 = 0x7f040022;
    public static int classic_switch0 = 0x7f040023;
    public static int classic_switch1 = 0x7f040024;
    public static int classic_tiger = 0x7f040025;
    public static int classic_tjyao = 0x7f040026;
    public static int classic_tonew = 0x7f040027;
    public static int classic_xw = 0x7f040028;
    public static int classic_y1 = 0x7f040029;
    public static int classic_y2 = 0x7f04002a;
    public static int classic_y3 = 0x7f04002b;
    public static int classic_y4 = 0x7f04002c;
    public static int classic_y5 = 0x7f04002d;
    public static int classic_y6 = 0x7f04002e;
    public static int classic_yangyao = 0x7f04002f;
    public static int classic_yaobg = 0x7f040030;
    public static int classic_yingyao = 0x7f040031;
    public static int classic_yuandz = 0x7f040032;
    public static int classic_yuandz1 = 0x7f040033;
    public static int classic_zq = 0x7f040034;
    public static int home_bk = 0x7f040035;
    public static int home_bk_dark = 0x7f040036;
    public static int ic_tab_m1 = 0x7f04003d;
    public static int ic_tab_m2 = 0x7f04003e;
    public static int ic_tab_m3 = 0x7f04003f;
    public static int ic_tab_m4 = 0x7f040040;

    private drawable() {}
  }

  public static final class font {
    public static int fan_wun_ming_tw_h = 0x7f050000;
    public static int fan_wun_ming_tw_sb = 0x7f050001;
    public static int gen_ki_min2_h = 0x7f050002;
    public static int gen_ki_min2_sb = 0x7f050003;
    public static int gen_ki_min2_tc_h = 0x7f050004;
    public static int gen_ki_min2_tc_sb = 0x7f050005;

    private font() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f0c0000;
    public static int data_extraction_rules = 0x7f0c0001;

    private xml() {}
  }

  public static final class string {
    public static int app_name = 0x7f090001;

    private string() {}
  }

  public static final class style {
    public static int Theme_Liuyao2026 = 0x7f0a0008;

    private style() {}
  }

  private R() {}
}
