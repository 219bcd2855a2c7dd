/*
 * An empty class that has no fields and no methods.
 */
package com.dralatec.xunhe.client.beans;

public class Bool {
}
