package com.talveto.app.ui.widget;

/**
 * 图片选择项。UploadPhotoActivity only declares fields of this type and never uses them; picking
 * goes through Common.doSelectPhonePhoto, so the class has no members.
 */
public class PhotoSelect {
}
