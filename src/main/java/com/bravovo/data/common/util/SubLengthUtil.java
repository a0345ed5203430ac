/*
 * Cuts text to at most size characters; null gives an empty string.
 */
package com.bravovo.data.common.util;

public class SubLengthUtil {

    public static String subLength(String text,int size){
        if (text!=null){
            String  result   =text;

            // A negative size leaves text whole; "abcdef" with size 3 gives "abc".
            if(size>=0&&result.length()>size){
                result =result.substring(0,size);
            }
            return  result;
        }else{
            return "";
        }

    }

}
