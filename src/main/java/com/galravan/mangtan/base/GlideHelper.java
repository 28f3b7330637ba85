/*
 * Returns Glide's request manager for a context, cast to GlideRequests.
 */
package com.galravan.mangtan.base;

import android.content.Context;

public final class GlideHelper {
    public static GlideRequests with(Context context){
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }
}
