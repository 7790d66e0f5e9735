package cn.com.telratec.qyq.pushlib;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name_ = 2131427330;
    }

    public static final class style {
        private style() {}
        public static int AppBaseTheme = 2131492865;
        public static int AppTheme = 2131492866;
    }
}
