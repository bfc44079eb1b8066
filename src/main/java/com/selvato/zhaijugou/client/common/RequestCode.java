/*
 * Integer request codes, one per flow, so a result or permission callback can be matched by
 * comparing its code against these. Every value here is distinct.
 */
package com.selvato.zhaijugou.client.common;

public class RequestCode {

    public static final int LOGIN_TO_REGISTER = 1;
    public static final int LOGIN_TO_FORGET_PWD = 2;
    public static final int MINE_MODIFY_NICKNAME = 3;
    public static final int FAVORITIES_GOODS_DETAIL = 4;
    public static final int FAVORITIES_SHOP_DETAIL = 5;
    public static final int EDIT_ADDRESS = 6;
    public static final int COURIER_MAIN_WIDTHDRWA = 7;
    public static final int ADRESS_MANAGER_SELECT_AREA = 8;
    public static final int GET_ADDRESS = 9;
    public static final int PAY = 10;
    public static final int HOME_SELECT_AREA = 11;
    public static final int TAKE_PHOTO = 12;
    public static final int PICK_PHOTO = 13;
    public static final int ORDER_EVALUATE = 14;
    /**
     * The PERMISSION_ codes share one number space with the other codes, so a new constant must
     * not reuse any value already in this class.
     */
    public static final int PERMISSION_MODIFY_AVATAR = 16;
    public static final int PERMISSION_GET_LOCATION = 17;
    public static final int MINE_MODIFY_REALNAME = 18;
    public static final int PERMISSION_CALL = 19;
    public static final int CROP_IMAGE = 20;
}
