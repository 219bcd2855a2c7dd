/*
 * Groups one ImageView and one TextView; package-private and without behaviour.
 */
package com.dralatec.xunhe.client.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 分类组的名称图标 */
class GroupHolder {
   ImageView imageView;
   TextView textView;
}
