package com.rc.fileslick;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import app.browse.FileNode;

/**
 * Marks the touched row's file as the search root or as the file to open on a swipe, and plays a
 * hint. Returns false, so the touch is not consumed.
 */
final class SwipeHintTouchListener implements View.OnTouchListener {

	private FileSlickActivity activity;
	private boolean startsSearch;
	private boolean searchContents;

	public SwipeHintTouchListener(FileSlickActivity activity, boolean startsSearch, boolean searchContents) {
		this.activity = activity;
		this.startsSearch = startsSearch;
		this.searchContents = searchContents;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		activity.inputManager.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
		activity.searchContents = searchContents;
		// Exactly one of searchRoot and swipeNode is set and the other is cleared. currentNode
		// follows whichever was set.
		if(startsSearch) {
			activity.searchRoot = (FileNode)view.getTag(R.id.file);
			activity.swipeNode = null;
			activity.currentNode = activity.searchRoot;
		} else {
			activity.swipeNode = (FileNode)view.getTag(R.id.file);
			activity.searchRoot = null;
			activity.currentNode = activity.swipeNode;
		}
		View swipeView = view.findViewById(R.id.swipe);
		if(swipeView != null) {
			// A GONE view has no size, so it becomes INVISIBLE. It is then laid out and drawn only
			// while its animation runs.
			if(swipeView.getVisibility() == View.GONE) {
				swipeView.setVisibility(View.INVISIBLE);
			}
			Animation current = swipeView.getAnimation();
			if(current == null || current.hasEnded()) {
				// The hint slides from 85% to 50% of its own width over 1200 ms. It fades in over
				// the first 500 ms and out from 500 to 1000 ms.
				AnimationSet swipeSet = new AnimationSet(false);
				
				TranslateAnimation swipeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 0.5f, 0, 0, 0, 0);
				swipeAnim.setDuration(1200);
				swipeSet.addAnimation(swipeAnim);
				
				AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1.0f);
				fadeInAnim.setDuration(500);
				swipeSet.addAnimation(fadeInAnim);
				
				AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0f);
				fadeOutAnim.setDuration(500);
				fadeOutAnim.setStartOffset(500);
				swipeSet.addAnimation(fadeOutAnim);
								
				swipeView.startAnimation(swipeSet);
			}
		}
		return false;
	}
}
