/*
 * Plays the splash animation: four views animate in parallel for SPLASH_DURATION_MS. The first
 * grows from nothing around its centre while fading in. The others slide into place from different
 * directions while fading in from fully transparent. Only the first set has
 * SplashAnimationListener attached, so its end alone drives what follows the splash.
 */
package com.mivetor.lead21;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class WelcomeActivity extends BaseActivity {

	private static final long SPLASH_DURATION_MS = 2000;
	// 动画播放完成的回调接口
	private Animation.AnimationListener animationListener = new SplashAnimationListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_welcome);
		
		// 第一个启动动画
		AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1);
		// 指定播放时间
		alphaAnim.setDuration(SPLASH_DURATION_MS);
		// 设置动画结束的效果
		alphaAnim.setFillAfter(true);
		
		// Scales from 0 to full size on both axes around the view's centre (0.5 of its own width
		// and height) and slows toward the end.
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(SPLASH_DURATION_MS);
		scaleAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		
		// false lets each child keep its own interpolator, so the scale decelerates while the fade
		// keeps its default.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(alphaAnim);
		// 设置动画播放完成的回调
		animSet.setAnimationListener(animationListener);
		findViewById(R.id.m_anim_1).startAnimation(animSet);
		
		// 第二个启动动画
		TranslateAnimation translateAnim2 = new TranslateAnimation(200, 0, -100, 0);
		translateAnim2.setDuration(SPLASH_DURATION_MS);
		translateAnim2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		
		AlphaAnimation alphaAnim2 = new AlphaAnimation(0, 1);
		alphaAnim2.setDuration(SPLASH_DURATION_MS);
		alphaAnim2.setFillAfter(true);
		
		AnimationSet animSet2 = new AnimationSet(false);
		animSet2.addAnimation(translateAnim2);
		animSet2.addAnimation(alphaAnim2);
		findViewById(R.id.m_anim_2).startAnimation(animSet2);
		
		// 第三个启动动画
		TranslateAnimation translateAnim3 = new TranslateAnimation(-200, 0, 100, 0);
		translateAnim3.setDuration(SPLASH_DURATION_MS);
		translateAnim3.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		
		AlphaAnimation alphaAnim3 = new AlphaAnimation(0, 1);
		alphaAnim3.setDuration(SPLASH_DURATION_MS);
		alphaAnim3.setFillAfter(true);
		
		AnimationSet animSet3 = new AnimationSet(false);
		animSet3.addAnimation(translateAnim3);
		animSet3.addAnimation(alphaAnim3);
		findViewById(R.id.m_anim_3).startAnimation(animSet3);
		
		// 第四个启动动画
		TranslateAnimation translateAnim4 = new TranslateAnimation(-200, 0, -100, 0);
		translateAnim4.setDuration(SPLASH_DURATION_MS);
		translateAnim4.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		
		AlphaAnimation alphaAnim4 = new AlphaAnimation(0, 1);
		alphaAnim4.setDuration(SPLASH_DURATION_MS);
		alphaAnim4.setFillAfter(true);
		
		AnimationSet animSet4 = new AnimationSet(false);
		animSet4.addAnimation(translateAnim4);
		animSet4.addAnimation(alphaAnim4);
		findViewById(R.id.m_anim_4).startAnimation(animSet4);
	}

	
}
