/*
 * Pairs a zzhv value with a boxed Long timestamp; nothing here rejects a null for either field.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;

public final class TimedValue {
    public final zzhv value;
    public final Long timestamp;

    public TimedValue(zzhv value, Long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
