/*
 * Converts JSON text into an instance of the given class, using one Gson created on first use.
 */
package com.solrinix.app.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;

public class ParseUtils {

    private  static  Gson gson;
    public static <T> T parseJson(String json, Class<T> clazz){
        if (gson==null){
            gson=new Gson();
        }
        T t=null;
        try {
            // On any parse failure, the exception message is shown as a toast and null is
            // returned, so callers must check for null.
            t = gson.fromJson(json, clazz);
        }catch (Exception e){
            ToastUtils.showShort(e.getMessage());
        }
        return t;
    }

}
