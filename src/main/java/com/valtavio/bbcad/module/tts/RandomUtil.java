/*
 * Helpers for random numbers and strings that share one Random instance. getRandomNumber(min, max)
 * is the primitive that every other helper draws from.
 */
package com.valtavio.bbcad.module.tts;

import java.util.Random;

/**
 * 随机数工具类
 *
 */
public class RandomUtil {
    /**
     * These pools are meant to be passed as the allChar argument of getRandomString.
     */
    public static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMBER_CHAR = "0123456789";
    public static final String LETTER_CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static Random random=new Random();

    /**
     * 获取随机数字
     * @param digit 位数，由于 long 的取值范围，最多 18 位
     * @return
     */
    public static long getRandomNumber(int digit) throws Exception {
        // Outside 1 to 18 digits it returns 0. For digit 3, max is 999, so the result lies in
        // 0..999.
        if(digit>=1 && digit<=18){
            long max=(long)Math.pow(10,digit)-1;
            return getRandomNumber(0,max);
        }
        return 0;
    }

    /**
     * 获取随机数在一个区间内
     * @param min
     * @param max
     * @return
     */
    public static long getRandomNumber(long min, long max){
        // An equal or reversed range collapses to min.
        if(min>=max){
            return min;
        }

        // Scales a double in [0,1) by the count of values and truncates. For 0..15, 16*d falls in
        // [0,16), giving 0 to 15.
        return min + (long)((max-min+1) * random.nextDouble());
    }

    /**
     * 获取指定位数的大写16进制字符串
     * @param digit
     * @return
     */
    public static String getRandomHex(int digit){
        String str="";
        for(int i=0;i<digit;i++){
            long num=getRandomNumber(0,15);
            if(num<10){
                str+=String.valueOf(num);
            }else{
                // Maps 10..15 to code points 65..70. For example, 10 gives 'A' and 15 gives 'F'.
                str+=(char)(64+(num-10+1));
            }
        }
        return str;
    }

    /**
     * 获取由字符串组成的随机字符串
     * @param digit
     * @param allChar
     * @return
     */
    public static String getRandomString(int digit,String allChar){
        StringBuffer stringBuffer=new StringBuffer();
        for(int i=0;i<digit;i++){
            // The index lies in 0..length-1. An empty pool makes the range 0..-1, so the index
            // collapses to 0 and substring throws.
            int index=(int)getRandomNumber(0,allChar.length()-1);
            stringBuffer.append(allChar.substring(index, index+1));
        }
        return stringBuffer.toString();
    }

    /**
     * 获取由字符数组组成的随机字符串
     * @return
     */
    public static String getRandomString(int digit,char... params){
        char[] data=new char[digit];
        for(int i=0;i<digit;i++){
            data[i]=params[(int)getRandomNumber(0,params.length-1)];
        }
        return new String(data);
    }

    /*
     * 测试
     */
    public static void main(String[] args) {
        // Prints a four-character string drawn from digits only.
        System.out.println(getRandomString(4,RandomUtil.NUMBER_CHAR));
    }
}
