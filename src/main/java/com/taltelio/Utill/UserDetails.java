package com.taltelio.Utill;

/**
 * The chat's two sides: the logged-in user and the user chatted with.
 */
public class UserDetails {
    public static String username = "";
    public static String chatWith = "";
}
