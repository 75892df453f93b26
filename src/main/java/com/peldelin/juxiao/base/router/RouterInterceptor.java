/*
 * One routing step; it must answer through the callback, or the chain waits until its timeout.
 */
package com.peldelin.juxiao.base.router;

import android.content.Intent;

public interface RouterInterceptor {
  void intercept(Intent routerIntent, RouterCallback callback);
}
