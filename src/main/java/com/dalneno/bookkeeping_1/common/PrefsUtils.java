/*
 * Typed get and put over the private "book_share" SharedPreferences file, choosing the typed call
 * by the simple class name of the value or default. Supported types are String, Integer, Boolean,
 * Float and Long.
 */
package com.dalneno.bookkeeping_1.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static void  putValue(Context context,String key, Object o){
        // o must be non-null, since its class is read before the try.
        String type = o.getClass().getSimpleName();
        SharedPreferences sp=context.getSharedPreferences("book_share",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        try {
            if(type!=null){
                //通过编辑器对象，去存储数据
                if("String".equals(type)){
                    edit.putString(key,(String)o);
                }else if("Integer".equals(type)){
                    edit.putInt(key,(Integer)o);
                }else if("Boolean".equals(type)){
                    edit.putBoolean(key,(Boolean)o);
                }else if("Float".equals(type)){
                    edit.putFloat(key,(Float)o);
                }else if("Long".equals(type)){
                    edit.putLong(key,(Long)o);
                }
                // Commits synchronously even when the type matched none of the branches; in that
                // case nothing is written.
                edit.commit();    //提交
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Object  getValue(Context context,String key, Object o){
        // The default decides the stored type, e.g. false reads a Boolean and "" reads a String; a
        // null key or null default returns null.
        if(key==null||o==null){
            return null;
        }
        String type = o.getClass().getSimpleName();
        SharedPreferences sp=context.getSharedPreferences("book_share",Context.MODE_PRIVATE);
        try {
            if(type!=null){
                if("String".equals(type)){
                    return  sp.getString(key,(String)o);
                }else if("Integer".equals(type)){
                    return  sp.getInt(key,(Integer)o);
                }else if("Boolean".equals(type)){
                    return  sp.getBoolean(key,(Boolean)o);
                }else if("Float".equals(type)){
                    return  sp.getFloat(key,(Float)o);
                }else if("Long".equals(type)){
                    return  sp.getLong(key,(Long)o);
                }
            }
        } catch (Exception e) {
            // A stored value of another type makes the typed getter throw, which lands here, and
            // null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
