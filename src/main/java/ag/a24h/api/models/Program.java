/*
 * Fetches one program by id or the full list; both answers come through Api.get on the main
 * thread.
 */
package ag.a24h.api.models;

import ag.a24h.api.Api;

public class Program extends Product {

    public static void one(long id, Api.Loader<Program> l) {
        Api.get("programs/" + id, Program.class, l);
    }

    public static void list(Api.Loader<Program[]> l) {
        Api.get("programs", Program[].class, l);
    }
}
