// Stand-in for a value type of the pose detection library.
package com.google.android.gms.internal.mlkit_vision_mediapipe;

public final class zzhv {
}
