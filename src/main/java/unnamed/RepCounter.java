/*
 * Counts exercise repetitions from per-frame pose landmarks for a ChallengeActivity, shows
 * progress and a coaching cue, and finishes the activity once the target is reached. Each frame's
 * landmarks become a map from joint id to JointPoint. The needed joints are checked for
 * visibility, and the pose is classified as top (1), bottom (2) or neutral (0) by rules chosen by
 * the exercise id. The state in activity.counter persists across frames. A rep counts only after a
 * stable top arms the counter, then a stable bottom, then a stable top again.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.widget.TextView;

import app.lorraren.lorraren.ChallengeActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs once per frame as a Processor and always returns UnitValue.INSTANCE. Nothing happens while
 * the activity is not resumed or is already finishing.
 */
public final class RepCounter implements Processor
{
	public final ChallengeActivity activity;

	public RepCounter(ChallengeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Object process(Object input)
	{
		FrameInput frame = (FrameInput) input;

		// Once finishing is set after the target is reached, every later frame skips all of this,
		// so the workout completion runs once.
		if (activity.resumed && !activity.isFinishing() && !activity.finishing)
		{
			activity.pendingCount = 0;

			PoseLandmarks landmarks = frame.landmarks;

			// The map is sized from the landmark count, with a floor of 16.
			int capacity = MapUtil.capacity(CollectionUtil.size(landmarks));
			LinkedHashMap joints = new LinkedHashMap(capacity < 16 ? 16 : capacity);
			var iterator = landmarks.listIterator(0);
			while (iterator.hasNext())
			{
				var entry = iterator.next();
				PointF point = entry.point;
				// A repeated joint id keeps only the last entry, because put overwrites the
				// earlier one.
				joints.put(entry.id, new JointPoint(point.x, point.y, entry.presence));
			}

			RepCounterState counter = activity.counter;
			if (counter == null)
			{
				Checks.throwUninitialized("counter");
				throw null;
			}
			long now = SystemClock.elapsedRealtime();
			String id = counter.exerciseId;
			float minVisibility = 0.65F;
			int leftShoulder = 11;
			int rightShoulder = 12;
			int leftHip = 23;
			int rightHip = 24;
			int leftKnee = 25;
			int rightKnee = 26;
			int leftAnkle = 27;
			int rightAnkle = 28;
			int leftWrist = 15;
			int rightWrist = 16;

			int bottomState = 2;
			int topState = 1;

			// A gap of more than 900 ms since the last processed frame resets the counter, e.g.
			// lastSeenTime 1000 and now 2000 gives 1000 > 900. A lastSeenTime of 0 marks the first
			// frame, which never resets.
			if (counter.lastSeenTime > 0 && now - counter.lastSeenTime > 900)
				counter.reset();
			counter.lastSeenTime = now;

			// These are the joints that must all pass the 0.65 check. Squats use an empty list
			// here because they run their own check on whichever side is more visible.
			List<Integer> ids;
			if (id.equals("jacks"))
				ids = ArraysUtil.toList(new Integer[]{leftShoulder, rightShoulder, leftWrist, rightWrist, leftHip, rightHip, leftKnee, rightKnee, leftAnkle, rightAnkle});
			else if (id.equals("squats"))
				ids = EmptyList.INSTANCE;
			else
				ids = ArraysUtil.toList(new Integer[]{leftShoulder, rightShoulder, leftHip, rightHip, leftKnee, rightKnee, leftAnkle, rightAnkle});

			int repCount;
			evaluate:
			{
				for (int jointId : ids)
				{
					var point = (JointPoint) joints.get(jointId);
					float visibilityScore = (point != null ? point.score : 0F);
					// A missing joint scores 0, so absence fails the check just like low
					// visibility.
					if (visibilityScore < minVisibility)
					{
						// BAD, RESET
						counter.reset();
						repCount = counter.reps;
						break evaluate;
					}
				}

				int currentState;
				int side;
				if (id.equals("squats"))
				{
					List<Integer> leftMeasureIds = ArraysUtil.toList(new Integer[]{leftShoulder, leftHip, leftKnee, leftAnkle});
					List<Integer> rightMeasureIds = ArraysUtil.toList(new Integer[]{rightShoulder, rightHip, rightKnee, rightAnkle});

					// A side's visibility is the lowest score among its shoulder, hip, knee and
					// ankle, with missing joints counting as 0.
					Iterator<Integer> leftIterator = leftMeasureIds.iterator();
					if (!(leftIterator.hasNext()))
						throw new NoSuchElementException();
					var first = (JointPoint) joints.get(leftIterator.next());
					float visibilityScore = ((first != null) ? first.score : 0F);
					while (leftIterator.hasNext())
					{
						var p = (JointPoint) joints.get(leftIterator.next());
						float score = (p != null) ? p.score : 0F;
						visibilityScore = Math.min(visibilityScore, score);
					}
					float leftScore = visibilityScore;

					Iterator<Integer> rightIterator = rightMeasureIds.iterator();
					if (!rightIterator.hasNext())
						throw new NoSuchElementException();
					first = (JointPoint) joints.get(rightIterator.next());
					visibilityScore = (first != null) ? first.score : 0F;
					while (rightIterator.hasNext())
					{
						var p = (JointPoint) joints.get(rightIterator.next());
						float score = (p != null) ? p.score : 0F;
						visibilityScore = Math.min(visibilityScore, score);
					}
					float rightScore = visibilityScore;
					// Ties keep the left side; otherwise the list switches to the side whose
					// weakest joint is more visible.
					if (!(leftScore >= rightScore))
						leftMeasureIds = rightMeasureIds;

					for (int jointId : leftMeasureIds)
					{
						var point = (JointPoint) joints.get(jointId);
						float score = (point != null) ? point.score : 0F;
						// The chosen side must clear a stricter 0.7 threshold on every joint, or
						// the counter resets.
						if (score < 0.7F)
						{
							counter.reset();
							repCount = counter.reps;
							break evaluate;
						}
					}

					// Indices 1 to 3 of the side list are hip, knee and ankle; the shoulder at
					// index 0 only served the visibility checks.
					JointPoint hip = (JointPoint) MapUtil.require(joints, leftMeasureIds.get(1));
					JointPoint knee = (JointPoint) MapUtil.require(joints, leftMeasureIds.get(2));
					JointPoint ankle = (JointPoint) MapUtil.require(joints, leftMeasureIds.get(3));
					double hx = hip.x;
					double kx = knee.x;
					double hy = hip.y;
					double ky = knee.y;
					double ax = ankle.x;
					double ay = ankle.y;

					double angle; // degrees

					// The knee angle comes from the dot product of the knee-to-hip and
					// knee-to-ankle vectors divided by the product of their lengths.
					double thighLen = Math.hypot((hx - kx), (hy - ky));
					double shinLen = Math.hypot((ax - kx), (ay - ky));
					double denom = thighLen * shinLen;
					// When the points nearly coincide the angle is undefined, so it is treated as
					// a straight leg (180) instead of dividing by a tiny value.
					if (denom < 1.0)
					{
						angle = 180.0;
					}
					else
					{
						double cosTheta = ((hx - kx) * (ax - kx) + (hy - ky) * (ay - ky)) / denom;

						// Rounding can push the ratio slightly outside [-1, 1], where acos would
						// return NaN.
						if (cosTheta < -1.0)
						{
							cosTheta = -1.0;
						}
						else if (cosTheta > 1.0)
						{
							cosTheta = 1.0;
						}

						angle = ((Math.acos(cosTheta) * 180.0) / Math.PI);
					}

					double standAngle = 158;
					double deepSquatAngle = 110;

					// For hip (0,0), knee (0,100) and ankle (0,200), the cosine is -1 and the
					// angle is 180, which is above 158, giving top. With the ankle at (100,100),
					// the dot product is 0 and the angle is 90, which is below 110, giving bottom.
					// Angles from 110 to 158 are neutral.
					if (angle > standAngle)
					{
						currentState = topState;
					}
					else if (angle < deepSquatAngle)
					{
						currentState = bottomState;
					}
					else
					{
						currentState = 0;
					}

					// The cue depends on atBottom as set by earlier frames, before this frame's
					// state is applied.
					counter.cue = counter.atBottom ? "Stand tall to finish the rep." : "Lower comfortably. Keep feet planted.";
					side = 0;
				}
				else
				{
					var leftShoulderPoint = (JointPoint) MapUtil.require(joints, leftShoulder);
					var rightShoulderPoint = (JointPoint) MapUtil.require(joints, rightShoulder);
					var leftHipPoint = (JointPoint) MapUtil.require(joints, leftHip);
					var rightHipPoint = (JointPoint) MapUtil.require(joints, rightHip);

					// The torso height is the vertical gap between the mean hip y and the mean
					// shoulder y, floored at 20. It scales the thresholds so they follow the
					// body's size in the image.
					float torso = Math.abs((leftHipPoint.y + rightHipPoint.y - leftShoulderPoint.y - rightShoulderPoint.y) / 2.0F);
					if (torso < 20)
						torso = 20;
					if (id.equals("jacks"))
					{
						var leftAnklePoint = (JointPoint) MapUtil.require(joints, leftAnkle);
						var rightAnklePoint = (JointPoint) MapUtil.require(joints, rightAnkle);
						var leftWristPoint = (JointPoint) MapUtil.require(joints, leftWrist);
						var rightWristPoint = (JointPoint) MapUtil.require(joints, rightWrist);

						float ankleSpan = Math.abs(rightAnklePoint.x - leftAnklePoint.x);
						float shoulderSpan = Math.abs(leftShoulderPoint.x - rightShoulderPoint.x);
						float wristOverhead = torso * 0.3F;
						// Smaller y means higher here: both wrists must sit more than 0.3 torso
						// above their shoulders, while arms down needs both more than 0.5 torso
						// below them.
						boolean hasOverheadArms =
							leftWristPoint.y < leftShoulderPoint.y - wristOverhead && rightWristPoint.y < rightShoulderPoint.y - wristOverhead;
						boolean hasFloorArms = leftWristPoint.y > leftShoulderPoint.y + torso * 0.5F && rightWristPoint.y > rightShoulderPoint.y + torso * 0.5F;

						// The shoulder span is floored at half the torso. For torso 100 and
						// shoulder span 40, the floor gives 50. Bottom then needs arms overhead
						// with an ankle span above 75, top needs arms down with an ankle span
						// below 60, and anything else is neutral.
						float scaledShoulderSpan = (shoulderSpan < torso * 0.5F) ? torso * 0.5F : shoulderSpan;
						if (hasOverheadArms && ankleSpan > scaledShoulderSpan * 1.5)
							currentState = bottomState;
						else
						{
							currentState = hasFloorArms && ankleSpan < scaledShoulderSpan * 1.2 ? topState : 0;
						}

						counter.cue = counter.atBottom ? "Feet together. Arms down." : "Open feet. Both arms overhead.";
						side = 0;
					}
					else
					{
						var leftKneePoint = (JointPoint) MapUtil.require(joints, leftKnee);
						var rightKneePoint = (JointPoint) MapUtil.require(joints, rightKnee);
						// A knee counts as lifted when its y is less than the hip y plus 0.38
						// torso. Side 1 means only the left knee is lifted, side 2 only the right,
						// and 0 means neither or both.
						float liftBand = torso * 0.38F;
						boolean leftLifted = leftKneePoint.y < leftHipPoint.y + liftBand;
						boolean rightLifted = rightKneePoint.y < rightHipPoint.y + liftBand;

						if (leftLifted && !rightLifted)
							side = 1;
						else side = (rightLifted && !leftLifted) ? 2 : 0;

						// Bottom needs a single lifted knee on a side other than counter.side, the
						// side of the last counted rep, so lifts must alternate. With counter.side
						// 1, lifting the left knee alone gives side 1 and a neutral state. No lift
						// gives top.
						currentState = side != 0 && side != counter.side ? bottomState : (leftLifted || rightLifted) ? 0 : topState;
						// The cue names the knee opposite to the last counted side, or "first"
						// before any side is recorded.
						counter.cue = counter.atBottom ? "Lower your foot with control." :
							Errors.concat("Lift the ", (counter.side == 1) ? "right" : ((counter.side == 2) ? "left" : "first"), " knee toward hip height.");
					}
				}

				// A neutral frame breaks the streak, so the next non-neutral frame starts counting
				// from 1.
				if (currentState == 0)
				{
					counter.stableCount = 0;
					counter.lastState = 0;
					repCount = counter.reps;
				}
				else
				{
					// stableCount counts consecutive frames in the same non-neutral state. Only
					// the third such frame, for example top, top, top, lets the state take effect.
					counter.stableCount =
						(currentState == counter.lastState) ? (counter.stableCount + 1) : 1;
					counter.lastState = currentState;
					if (counter.stableCount < 3)
					{
						repCount = counter.reps;
					}
					else
					{
						// The first stable top arms the counter; bottoms seen before this are
						// ignored.
						if (currentState == topState && !counter.ready)
						{
							counter.ready = true;
							counter.cue = "Ready. Let's move!";
						}

						// The side of the bottom is held in pendingSide until the rep completes.
						if (currentState == bottomState && counter.ready)
						{
							counter.atBottom = true;
							if (side != 0)
							{
								counter.pendingSide = side;
							}
						}

						// A stable top after a bottom counts a rep only if at least 650 ms have
						// passed since the last one. lastRepTime 10000 and now 10500 gives 500, so
						// no rep is counted. atBottom is cleared either way, so a rep that comes
						// too soon is dropped rather than counted later.
						if (currentState == topState && counter.ready && counter.atBottom)
						{
							if (now - counter.lastRepTime >= 650)
							{
								counter.reps += 1;
								counter.lastRepTime = now;
								// The counted rep's side becomes counter.side, which the knee-lift
								// rule uses to demand the other knee next.
								counter.side = counter.pendingSide;
							}
							counter.atBottom = false;
						}

						repCount = counter.reps;
					}
				}
			}

			TextView progressView = activity.counterView;
			if (progressView == null)
			{
				Checks.throwUninitialized("progress");
				throw null;
			}
			var exercise = activity.exercise;
			if (exercise == null)
			{
				Checks.throwUninitialized("exercise");
				throw null;
			}
			// Shows the count against the target, e.g. "3 / 10".
			progressView.setText(String.valueOf(repCount) + " / " + String.valueOf(exercise.target));

			TextView cueView = activity.cueView;
			if (cueView == null)
			{
				Checks.throwUninitialized("cue");
				throw null;
			}
			var counter2 = activity.counter;
			if (counter2 == null)
			{
				Checks.throwUninitialized("counter");
				throw null;
			}
			cueView.setText(counter2.cue);

			var exercise2 = activity.exercise;
			if (exercise2 == null)
			{
				Checks.throwUninitialized("exercise");
				throw null;
			}
			// finishing is set before saving, so later frames stay skipped even if the save
			// throws.
			if (repCount >= exercise2.target)
			{
				activity.finishing = true;
				try
				{
					var store = new WorkoutStore(activity);
					exercise = activity.exercise;
					if (exercise == null)
					{
						Checks.throwUninitialized("exercise");
						throw null;
					}
					// completeWorkout takes the exercise id and returns the coin amount.
					int coins = store.completeWorkout(exercise.id);
					// The coins from completeWorkout go back as the "coins" extra.
					activity.setResult(Activity.RESULT_OK, new Intent().putExtra("coins", coins));
					activity.finish();
				}
				catch (Exception exception)
				{
					// If saving fails, the activity is not finished. The error message replaces
					// the cue, the pose engine is closed when present, and finishing stays true.
					TextView cue = activity.cueView;
					if (cue == null)
					{
						Checks.throwUninitialized("cue");
						throw null;
					}
					cue.setText(exception.getMessage());
					var detector = activity.poseEngine;
					if (detector != null)
					{
						detector.close();
					}
				}
			}
		}

		// The return value carries no data.
		return UnitValue.INSTANCE;
	}
}
