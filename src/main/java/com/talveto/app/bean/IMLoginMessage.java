/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.talveto.app.bean;

public class IMLoginMessage {
}
