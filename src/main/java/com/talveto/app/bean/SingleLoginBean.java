package com.talveto.app.bean;

/**
 * Result of the single-login status check. No field of it is read.
 */
public class SingleLoginBean {
}
