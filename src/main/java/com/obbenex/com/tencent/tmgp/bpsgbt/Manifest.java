/*
 * Exposes one custom permission name as a compile-time constant inside the nested permission
 * class.
 */
package com.obbenex.com.tencent.tmgp.bpsgbt;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.obbenex.game.dkmtest.portrait.permission.MIPUSH_RECEIVE";
    }
}
