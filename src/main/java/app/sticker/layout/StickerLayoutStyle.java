/*
 * Fixed set of sticker layout styles, each carrying an int code from 1 to 9 in declaration order.
 */
package app.sticker.layout;

public enum StickerLayoutStyle {

    T1_B_T(1),
    T1_B_B(2),
    T2_B_TB(3),
    T1_T_T(4),
    T1_T_B(5),
    T2_T_TB(6),
    T1_T_T_B(7),
    T1_T_B_B(8),
    T2_T_TB_B(9),
    ;

    private int value;

    StickerLayoutStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
