/*
 * Keeps one process-wide wrapper around the private "tornetia" preferences file, and stores and
 * reads string values by key. getInstance creates it on the first call, and later calls reuse the
 * context that was passed first.
 */
package com.tornetia.education.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Shared {

    private Context context ;
    private static  Shared instance = null ;
    private SharedPreferences sharedPreferences ;
    private SharedPreferences.Editor editor ;
    public  static final String DEFAULT ="1" ;

    private Shared(Context context){
        this.context = context ;
        sharedPreferences = context.getSharedPreferences("tornetia", Context.MODE_PRIVATE);
    }

    public static Shared getInstance(Context context){
        if (instance ==null)
            instance =new Shared(context) ;
        return instance;
    }

    public void save(String key , String value){
        editor = sharedPreferences.edit();
        editor.putString(key , value);
        editor.commit();
    }


    /**
     * A missing key yields DEFAULT, "1", never null.
     */
    public String load(String key){
        return sharedPreferences.getString(key , DEFAULT) ;
    }
}
