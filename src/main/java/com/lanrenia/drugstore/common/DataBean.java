/*
 * Holds app-wide static values and string keys that other classes read and change directly,
 * without creating any instance.
 */
package com.lanrenia.drugstore.common;

import java.io.Serializable;

//存储数据
public class DataBean implements Serializable {
    /**
     * CommonPresenter uses this as the SharedPreferences key when it reads the token sent with
     * uploads.
     */
    public static String    Authori = "Authori";//TOKEN

    public static String    ZhangHao = "Zhanghao";//账户

    public static String    titles;//标题

    public static int        MunuS = 10;

    public static int id1=0;

    public static int id2;

    public static int MM=0;

    public static String TuAddress = "TuAddress";//图片地址

    public static String Types = "0";
}
