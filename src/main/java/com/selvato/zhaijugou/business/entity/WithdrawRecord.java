/*
 * Holds one withdrawal record as Gson maps it, with a state code, a creation time string, a server
 * status name and an amount. Helpers build a status label and a shorter time string from these
 * fields.
 */
package com.selvato.zhaijugou.business.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawRecord {
    public static final int STATE_CHECKING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_REFUSE = 2;

    @SerializedName("f_status")
    public int state; // 1 - 成功  0 审核中 2 拒绝
    @SerializedName("created_at")
    public String time;
    @SerializedName("status_name")
    public String statusName;
    @SerializedName("f_amount")
    public double amount;

    /**
     * A non-empty statusName from the server wins. Otherwise state 1 gives the finished label, 2
     * gives the refused label, and 0 or any other value falls through to the in-review label.
     */
    public String getStateInfo() {
        if(!TextUtils.isEmpty(statusName)) {
            return statusName;
        }else if(STATE_FINISH == state) {
            return "完成";
        }else if(STATE_REFUSE == state) {
            return "拒绝";
        }
        return "审核中";
    }

    /**
     * Reformats time from yyyy-MM-dd HH:mm:ss to MM-dd HH:mm, dropping the year and the seconds;
     * if time is null or fails to parse, the raw string is returned.
     */
    public String getTime() {
        String result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
            result = sdf1.format(date);
        }catch (Exception e) {
            result = time;
        }
        return result;
    }
}
