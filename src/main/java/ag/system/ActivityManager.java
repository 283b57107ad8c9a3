/*
 * Public static fields a caller reads to choose which activity to start. Single and multi both
 * point at VideoActivity, and the fields are not final, so they can be reassigned.
 */
package ag.system;

import ag.a24h._leanback.activities.ProgramActivity;
import ag.a24h._leanback.activities.VideoActivity;

/** The activities that show a program and play a video (one or many episodes). */
public class ActivityManager {
    public static Class<?> programActivity = ProgramActivity.class;
    public static Class<?> singleActivity = VideoActivity.class;
    public static Class<?> multiActivity = VideoActivity.class;
}
