/*
 * Enum with no constants, so it can have no instances.
 */
package com.gartanix.wz.kingplatform.utils;

public enum MyEnum {
    ;
}
