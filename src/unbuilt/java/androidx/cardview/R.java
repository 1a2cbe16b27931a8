package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968723;
        public static final int cardCornerRadius = 2130968724;
        public static final int cardElevation = 2130968725;
        public static final int cardMaxElevation = 2130968726;
        public static final int cardPreventCornerOverlap = 2130968727;
        public static final int cardUseCompatPadding = 2130968728;
        public static final int cardViewStyle = 2130968729;
        public static final int contentPadding = 2130968796;
        public static final int contentPaddingBottom = 2130968797;
        public static final int contentPaddingLeft = 2130968798;
        public static final int contentPaddingRight = 2130968799;
        public static final int contentPaddingTop = 2130968800;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099725;
        public static final int cardview_light_background = 2131099726;
        public static final int cardview_shadow_end_color = 2131099727;
        public static final int cardview_shadow_start_color = 2131099728;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165264;
        public static final int cardview_default_elevation = 2131165265;
        public static final int cardview_default_radius = 2131165266;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131820560;
        public static final int CardView = 2131820745;
        public static final int CardView_Dark = 2131820746;
        public static final int CardView_Light = 2131820747;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            int[] iArr = new int[13];
            iArr[0] = 16843071;
            iArr[1] = 16843072;
            iArr[2] = R.attr.cardBackgroundColor;
            iArr[3] = R.attr.cardCornerRadius;
            iArr[4] = R.attr.cardElevation;
            iArr[5] = R.attr.cardMaxElevation;
            iArr[6] = R.attr.cardPreventCornerOverlap;
            iArr[7] = R.attr.cardUseCompatPadding;
            iArr[8] = R.attr.contentPadding;
            iArr[9] = R.attr.contentPaddingBottom;
            iArr[10] = R.attr.contentPaddingLeft;
            iArr[11] = R.attr.contentPaddingRight;
            iArr[12] = R.attr.contentPaddingTop;
            CardView = iArr;
        }

        private styleable() {
        }
    }
}
