package com.js671.weishopcopy.widget;

/** The other version's name for MessageToast (show). */
public class ToastUtils extends MessageToast {
}
