/*
 * Episode or program record with one static current content; getCurrentId answers 0 when none is
 * set.
 */
package ag.a24h.api.models.contents;

import ag.a24h.api.models.settings.AgeTime;
import ag.common.data.DataObject;

/** An episode or a program; parent, linked by the client, has the age of the episode's video. */
public class Content extends DataObject {
    private static Content current;
    public long id;
    public String name;
    public int age;
    public Content parent;

    public static Content getCurrent() {
        return current;
    }

    public static void setCurrent(Content c) {
        current = c;
    }

    public static long getCurrentId() {
        return current == null ? 0 : current.id;
    }

    @Override
    public long getId() {
        return id;
    }

    public Content getParent() {
        return parent;
    }

    public boolean ageAccess() {
        // Under 18 always passes; 18 and up passes only inside the window of the last accepted
        // code, e.g. five minutes after a code with 15 minutes chosen.
        return age < 18 || !AgeTime.notAccess();
    }
}
