/*
 * Outcome of one routing step: the intent to continue with, or the exception that stopped it.
 */
package com.peldelin.juxiao.base.router;

import android.content.Intent;

import com.peldelin.juxiao.base.exception.BaseException;

public interface RouterCallback {
  void onSuccess(Intent intent);
  void onFailure(BaseException exception);
}
