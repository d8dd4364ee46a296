/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package com.talveto.app.bean;

public class WxPaySuccessMessage {
}
