package com.talveto.app.bean;

/**
 * A picture of an inquiry product. It has the same keys and meaning as ImagePictureBean (id, image
 * as the stored path, images as the full URL), so it is that bean under the name the inquiry beans
 * use.
 */
public class InquiryProductImageBean extends ImagePictureBean {
}
