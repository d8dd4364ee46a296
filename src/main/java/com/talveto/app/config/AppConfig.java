/*
 * Interface fields are implicitly public static final, which makes BASE_HOST a shared constant.
 */
package com.talveto.app.config;

public interface AppConfig {
    String BASE_HOST = "https://www.app.example/";
}
