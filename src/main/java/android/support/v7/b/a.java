/*
 * Holds integer resource ids for card-view colors, dimensions, styles and attributes, grouped by
 * resource kind into nested classes. It also holds the CardView styleable id array and the index
 * constants that locate each attribute's position in that array. Nothing here has behavior; every
 * value is a fixed constant.
 */
package android.support.v7.b;

public final class a
{
	public static final class color
	{
		public static final int cardview_dark_background = 0x7f060026;
		public static final int cardview_light_background = 0x7f060027;
		public static final int cardview_shadow_end_color = 0x7f060028;
		public static final int cardview_shadow_start_color = 0x7f060029;
	}

	public static final class dimen
	{
		public static final int cardview_compat_inset_shadow = 0x7f07004e;
		public static final int cardview_default_elevation = 0x7f07004f;
		public static final int cardview_default_radius = 0x7f070050;
	}

	public static final class style
	{
		public static final int Base_CardView = 0x7f110010;
		public static final int CardView = 0x7f1100c7;
		public static final int CardView_Dark = 0x7f1100c8;
		public static final int CardView_Light = 0x7f1100c9;
	}

	public static final class attr
	{
		public static final int cardBackgroundColor = 0x7f040060;
		public static final int cardCornerRadius = 0x7f040061;
		public static final int cardElevation = 0x7f040062;
		public static final int cardMaxElevation = 0x7f040063;
		public static final int cardPreventCornerOverlap = 0x7f040064;
		public static final int cardUseCompatPadding = 0x7f040065;
		public static final int cardViewStyle = 0x7f040066;
		public static final int contentPadding = 0x7f0400a3;
		public static final int contentPaddingBottom = 0x7f0400a4;
		public static final int contentPaddingLeft = 0x7f0400a5;
		public static final int contentPaddingRight = 0x7f0400a6;
		public static final int contentPaddingTop = 0x7f0400a7;
	}

	public static final class styleable
	{
		/**
		 * From index 2 on, the entries repeat the attr ids above in the same order. For example,
		 * index 2 holds 0x7f040060, which is attr.cardBackgroundColor and matches
		 * CardView_cardBackgroundColor = 2. Reordering this array without changing the index
		 * constants below would make each index point at a different attribute.
		 */
		public final static int[] CardView = { 0x101013f, 0x1010140, 0x7f040060,
												0x7f040061, 0x7f040062, 0x7f040063, 0x7f040064, 0x7f040065, 0x7f0400a3,
												0x7f0400a4, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7 };
		/**
		 * Indexes 0 and 1 refer to the two entries whose ids have no constant in attr. minHeight
		 * is index 1 and minWidth is index 0, which follows array order, not the order these lines
		 * are declared in.
		 */
		public static final int CardView_android_minHeight = 0x1;
		public static final int CardView_android_minWidth = 0x0;
		public static final int CardView_cardBackgroundColor = 0x2;
		public static final int CardView_cardCornerRadius = 0x3;
		public static final int CardView_cardElevation = 0x4;
		public static final int CardView_cardMaxElevation = 0x5;
		public static final int CardView_cardPreventCornerOverlap = 0x6;
		public static final int CardView_cardUseCompatPadding = 0x7;
		public static final int CardView_contentPadding = 0x8;
		public static final int CardView_contentPaddingBottom = 0x9;
		public static final int CardView_contentPaddingLeft = 0xa;
		public static final int CardView_contentPaddingRight = 0xb;
		public static final int CardView_contentPaddingTop = 0xc;

	}

}
