/*
 * Empty `FileProvider` subclass; every behavior is inherited from androidx `FileProvider`.
 */
package com.talveto.app.utils;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
