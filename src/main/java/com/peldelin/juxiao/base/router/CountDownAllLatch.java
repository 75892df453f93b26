/*
 * Adds countDownAll, which drops the count straight to zero and releases every waiter.
 */
package com.peldelin.juxiao.base.router;

import java.util.concurrent.CountDownLatch;

public class CountDownAllLatch extends CountDownLatch {
  public CountDownAllLatch(int count) {
    super(count);
  }

  public void countDownAll() {
    while (getCount() > 0) {
      countDown();
    }
  }
}
