/*
 * Declares a class with no fields or methods.
 */
package com.talveto.app.bean;

public class NullableBean {
}
