/*
 * Dialog base class whose dismiss never lets an exception from the base dismiss reach the caller.
 * When such an exception is thrown, dismiss uses reflection to find the Message objects that
 * Dialog keeps in three private fields, then clears their obj and what.
 */
package com.selvato.zhaijugou.client.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import java.lang.reflect.Field;

class BaseSafeDialog extends Dialog {
    public BaseSafeDialog(Context context) {
        super(context);
    }

    public BaseSafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseSafeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e){
            // The exception itself is discarded; only the Message clean-up follows.
            fixMesssageLeak(this);
        }
    }


    // 清除 Dialog 内部持有的 Message 引用，避免内存泄漏
    private static void fixMesssageLeak(Dialog dlg){
        if(null != dlg){
            String[] fieldNames = {"mDismissMessage","mCancelMessage","mShowMessage"};
            for(String fieldName : fieldNames){
                // Each field has its own try, so a missing or inaccessible field is printed and
                // the loop goes on to the next field.
                try {
                    Field f = Dialog.class.getDeclaredField(fieldName);
                    if(null != f){
                        if(!f.isAccessible()){
                            f.setAccessible(true);
                        }
                        Object value = f.get(dlg);
                        if (value instanceof Message) {
                            final Message msg = (Message)value;
                            // Only messages that still hold an obj are changed, and what is reset
                            // to 0 along with it.
                            if(null != msg.obj){
                                msg.obj = null;
                                msg.what = 0;
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
