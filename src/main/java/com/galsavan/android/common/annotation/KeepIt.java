package com.galsavan.android.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class that shrinkers must keep. */
@Retention(RetentionPolicy.CLASS)
public @interface KeepIt {
}
