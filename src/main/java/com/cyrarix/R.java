package com.cyrarix;

public final class R {

    public static final class layout {
        public static final int bookmark_item = 2130903041;
        public static final int bookmark = 2130903042;
        public static final int dlg_comic_del = 2130903056;
        public static final int myorder = 2130903082;
        public static final int share_activity = 2130903089;
    }

    public static final class id {
        public static final int bm_chapter_name = 2131165207;
        public static final int bm_chapter_page = 2131165208;
        public static final int bmslist_play_notifier = 2131165212;
        public static final int bmnotify = 2131165213;
        public static final int bookmarkscrollview = 2131165215;
        public static final int genrallayout = 2131165216;
        public static final int btn_del_cancle = 2131165333;
        public static final int btn_del_save = 2131165334;
        public static final int rl_order_listview = 2131165467;
        public static final int btn_writemessage = 2131165502;
        public static final int btn_sendemail = 2131165503;
        public static final int iv_icon1 = 2131165522;
        public static final int tv_title = 2131165523;
    }

    public static final class drawable {
        public static final int closeicon = 2130837525;
        public static final int nn_vip_detail_line = 2130837669;
    }

    public static final class string {
        public static final int no_bookmarks = 2131230722;
    }
}
