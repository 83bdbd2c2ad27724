/*
 * Declares an empty class holding no fields or methods.
 */
package com.gartanix.wz.kingplatform.listener;

public class IService {
}
