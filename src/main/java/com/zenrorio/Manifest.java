/*
 * Holds the JPush message permission name as a nested string constant.
 */
package com.zenrorio;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zenrorio.permission.JPUSH_MESSAGE";
    }
}
