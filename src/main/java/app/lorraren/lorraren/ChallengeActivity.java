/*
 * Runs one exercise challenge. It looks up the exercise named by the launching intent and builds a
 * full-screen camera preview, with a header showing progress toward the target and a footer with
 * cues and a stop button. It starts the camera provider once camera permission is held; otherwise
 * it requests the permission with code 8 and waits for onRequestPermissionsResult. The pose engine
 * exists from construction and is always closed in onDestroy, and the camera provider is unbound
 * there once it has been assigned.
 */
package app.lorraren.lorraren;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import unnamed.ActionClickListener;
import unnamed.BaseActivity;
import unnamed.CameraFuture;
import unnamed.CameraProvider;
import unnamed.CameraRuntime;
import unnamed.ChallengeCatalog;
import unnamed.DetectorContext;
import unnamed.DirectExecutor;
import unnamed.ExecutorFactory;
import unnamed.ExerciseConfig;
import unnamed.FunctionWrapper;
import unnamed.FutureAdapter;
import unnamed.FutureUtils;
import unnamed.ImplementationMode;
import unnamed.MainExecutors;
import unnamed.MultiCallback;
import unnamed.PoseEngine;
import unnamed.PoseOptions;
import unnamed.PoseOptionsBuilder;
import unnamed.PreviewView;
import unnamed.ProviderCallback;
import unnamed.RepCounterState;
import unnamed.ScaleType;
import unnamed.TaskCallback;
import unnamed.TransformedFuture;
import unnamed.Transformer;

// Camera challenge screen: live preview with on-device pose detection feeding
// RepCounterState. No video is saved.
public final class ChallengeActivity extends BaseActivity {

    /**
     * Set only when the catalog has an entry for the intent's id; otherwise onCreate finishes
     * before this or any view field is assigned.
     */
    public ExerciseConfig exercise;
    /**
     * Stays null if onCreate finishes early, which is why onResume checks it before calling
     * resume.
     */
    public RepCounterState counter;
    public PreviewView cameraView;
    public TextView counterView;
    public TextView cueView;
    /**
     * Uses elapsedRealtime, which is monotonic and unaffected by the user changing the wall clock.
     */
    public long startedAt;

    /**
     * Built in the constructor, so it exists even when onCreate bails out; onDestroy closes it
     * without a null check and relies on that.
     */
    public final PoseEngine poseEngine;
    /**
     * Null until assigned through the provider callback chain; onDestroy unbinds only when it is
     * set.
     */
    public CameraProvider cameraProvider;
    public boolean resumed;
    public boolean busy;
    public boolean finishing;
    public int pendingCount;

    /**
     * The constructor runs before the activity has a Context attached, so the engine takes
     * DetectorContext.getDefault() rather than this.
     */
    public ChallengeActivity() {
        PoseOptionsBuilder builder = new PoseOptionsBuilder(0);
        builder.mode = 1;
        // Both paths are asset-relative model files loaded by the pose engine.
        builder.setModels("mlkit_pose/pose_person_detector_f16.tflite",
                "mlkit_pose/pose_landmark_detector_lite_f16_inf.tflite",
                true);
        PoseOptions options = new PoseOptions(builder);
        poseEngine = new PoseEngine(DetectorContext.getDefault(), options);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent or unknown id gives no match, and the screen closes without building any
        // layout or asking for permission.
        ExerciseConfig match = (ExerciseConfig) ChallengeCatalog.CHALLENGES.get(getIntent().getStringExtra("exercise"));
        if (match == null) {
            finish();
            return;
        }
        exercise = match;
        counter = new RepCounterState(match.id);
        // Keeps the display awake for the whole challenge, because the cue tells the user to set
        // the phone down and stop touching it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        var root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        cameraView = new PreviewView(this);
        cameraView.setImplementationMode(ImplementationMode.COMPATIBLE);
        cameraView.setScaleType(ScaleType.FIT_CENTER);
        root.addView(cameraView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        var header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding(24, 46, 24, 20);
        header.setBackgroundColor(0xDD111510);
        header.addView(label(this, "LORRAREN  /  " + exercise.name.toUpperCase(Locale.ROOT), 16));
        // Starts at zero reps against the exercise target, e.g. "0 / 20" for a target of 20.
        counterView = label(this, "0 / " + exercise.target, 44);
        counterView.setTextColor(Color.rgb(211, 255, 77));
        header.addView(counterView);
        header.addView(label(this, "+" + exercise.coins + " COINS · ON-DEVICE VERIFICATION", 12));
        root.addView(header, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        var footer = new LinearLayout(this);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(24, 18, 24, 32);
        footer.setBackgroundColor(0xEE111510);
        // Only the "squats" id gets the side-on cue; every other exercise is told to face the
        // camera.
        String stance = exercise.id.equals("squats") ? "Turn sideways to the camera."
                : "Face the camera.";
        cueView = label(this, "Set your phone down. Full body in frame.\n" + stance, 17);
        footer.addView(cueView);
        footer.addView(label(this, "Live frames are processed here. No video is saved.", 12));
        var stop = new Button(this);
        stop.setText("Stop challenge");
        stop.setOnClickListener(new ActionClickListener(this, 2));
        footer.addView(stop);
        root.addView(footer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        setContentView(root);
        // Taken after the layout is set but before the permission check, so time spent in the
        // permission dialog counts toward the elapsed time.
        startedAt = SystemClock.elapsedRealtime();

        // With permission already granted, detection starts immediately and no request is made.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPoseDetection();
        } else {
            // Code 8 must match the check in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 8);
        }
    }

    /**
     * The size is in sp because setTextSize(float) uses scaled pixels, while the padding is in raw
     * pixels.
     */
    public static final TextView label(ChallengeActivity ctx, String text, float sp) {
        TextView view = new TextView(ctx);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 6, 0, 6);
        return view;
    }

    /**
     * Gets or creates the shared provider init future, then chains a transform and a completion
     * listener onto it; calling it again reuses the same future.
     */
    public final void startPoseDetection() {
        // Lazily create the shared camera provider future under its lock.
        CameraProvider provider = CameraProvider.INSTANCE;
        CameraFuture future;
        // A later call, such as the one after a permission grant, finds initFuture already set and
        // builds no second CameraRuntime.
        synchronized (provider.lock) {
            future = provider.initFuture;
            if (future == null) {
                CameraRuntime runtime = new CameraRuntime(this);
                future = FutureAdapter.getFuture(new MultiCallback(5, provider, runtime));
                provider.initFuture = future;
            }
        }
        ProviderCallback callback = new ProviderCallback(0, this);
        FunctionWrapper wrapper = new FunctionWrapper(10, callback);
        DirectExecutor executor = ExecutorFactory.direct();
        // The transform runs on a direct executor, while the listener below gets the executor from
        // MainExecutors.of(this).
        TransformedFuture ready = FutureUtils.transform(future, new Transformer(19, wrapper), executor);
        ready.addListener(new TaskCallback(8, this, ready), MainExecutors.of(this));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant needs the matching code 8, a non-empty result array (it is empty when the
        // request was interrupted) and a first entry of PERMISSION_GRANTED; anything else,
        // including another request code, shows the declined message.
        boolean granted = requestCode == 8
                && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            startPoseDetection();
        } else {
            cueView.setText("Camera permission was declined. No coins were awarded. "
                    + "You can earn with steps instead.");
        }
    }

    @Override
    public final void onPause() {
        // Cleared before super so the flag is already false while the rest of the pause runs.
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // counter is still null if onCreate never found the exercise.
        if (counter != null) {
            counter.resume();
        }
    }

    @Override
    public final void onDestroy() {
        // The provider is unbound only if it was ever obtained; the pose engine is closed in every
        // case.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        poseEngine.close();
        super.onDestroy();
    }
}
