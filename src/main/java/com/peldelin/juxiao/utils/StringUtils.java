/*
 * Substring test that returns false when source or target is null or empty, so an empty target
 * never matches, unlike String.contains.
 */
package com.peldelin.juxiao.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean contains(String source,String target){
        if(!TextUtils.isEmpty(source)&&!TextUtils.isEmpty(target)){
            return source.contains(target);
        }
        return false;
    }
}
