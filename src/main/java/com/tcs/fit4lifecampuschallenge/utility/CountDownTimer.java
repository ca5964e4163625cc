package com.tcs.fit4lifecampuschallenge.utility;

/**
 * Count-down timer with the API of android.os.CountDownTimer: construct with the total time and
 * the tick interval in milliseconds, then start() and cancel(); subclasses implement onTick and
 * onFinish.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
