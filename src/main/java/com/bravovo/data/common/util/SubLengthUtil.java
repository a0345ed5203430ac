package com.bravovo.data.common.util;

public class SubLengthUtil {

    public static String Subbb(String linebreak,int size){
        if (linebreak!=null){
            String  Str   =linebreak;

            if(size>=0&&Str.length()>size){
                Str =Str.substring(0,size);
            }
            return  Str;
        }else{
            return "";
        }

    }

}
