/*
 * Turns a view about its vertical axis for flip effects. t goes from 0 to 1. The angle moves
 * linearly from fromDegrees to toDegrees; for example, 0 to 90 gives 45 degrees at t 0.5. The
 * depth shrinks from depthZ to 0, or grows from 0 to depthZ when reverse is set.
 */
package com.drararo.advideo;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from one angle to another,
 * pushed back by depthZ at the start (reverse: at the end).
 */
final class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	/**
	 * Made in initialize, which Animation calls before any frame, so applyTransformation always
	 * has it.
	 */
	private Camera camera;

	Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float t, Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// save and restore leave the camera unchanged between frames, so each frame starts from no
		// rotation.
		camera.save();
		// Positive z moves the view away, so the view looks smaller while pushed back.
		camera.translate(0, 0, depthZ * (reverse ? t : 1 - t));
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * t);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin first and back afterwards makes the turn happen about
		// (centerX, centerY) instead of the view's corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
