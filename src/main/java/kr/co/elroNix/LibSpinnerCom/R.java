package kr.co.elroNix.LibSpinnerCom;

/**
 * Resource IDs used by libSpinnerCom.
 */
public final class R {
	/**
	 * String resource IDs
	 *
	 */
        public static final class string {
                public static final int net_3g=0x7f060000;
                public static final int net_wifi=0x7f060001;
                public static final int net_unknown=0x7f060002;
        }
}
