/*
 * Exposes one permission-name string constant through a nested holder class.
 */
package com.torsarex.aixin;

/**
 * 扩展主包下清单文件参数设置
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torsarex.aixin.permission.JPUSH_MESSAGE";
    }
}
