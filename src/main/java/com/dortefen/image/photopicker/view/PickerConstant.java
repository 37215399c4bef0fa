/*
 * Package-private holder for the preview_select key shared within the view package.
 */
package com.dortefen.image.photopicker.view;

class PickerConstant {

    static final String EXTRA_PREVIEW_SELECT = "preview_select";


}
